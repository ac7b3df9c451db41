/*
 * Plain mutable holder for one share: the page URL, title, description, image URL and a pm key,
 * each null until set. Only toString adds logic, printing all five fields for logging.
 */
package com.rentafen.android.share;

public class ShareDataItem {
    /**
     * ShareUtil's download task uses this value as the image cache key, and the share methods read
     * only fixed keys, so pm must match the key of the channel being shared.
     */
    private String pm;
    private String title;
    private String description;
    /**
     * URL of the image that DownloadImgTask fetches over HTTP and caches.
     */
    private String image;
    private String url;

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }


    public String getPm() {
        return pm;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setPm(String pm) {
        this.pm = pm;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "ShareDataItem [pm=" + pm + ", title=" + title
                + ", description=" + description + ", image=" + image
                + ", url=" + url + "]";
    }

}
