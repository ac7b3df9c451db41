/*
 * Feeds a grid of user album cells, each drawn in one of five display modes taken from the album's
 * ui_type, and tracks a set of checked cells by adapter position. getView inflates or reuses a
 * cell, caches its child views in a ViewHolder stored as the view's tag, and passes it to
 * bindAlbumItem. bindAlbumItem sets visibility through updateItemVisibility and then loads the
 * image. Checking goes through setItemChecked and clearCheckedItemList, which can refresh single
 * visible cells through updateView instead of redrawing the whole grid. The checked list is
 * created lazily and stays null until first needed.
 */
package com.rentafen.android.anjulife.useraccount.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.api.response.user.Album;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用户相册适配器
 */
public class UserAlbumAdapter extends BaseAdapter {

    public static final String[] defaultImageUrls = {
            "http://c.hiphotos.baidu.com/image/w%3D230/sign=4c1432bb0b2442a7ae0efaa6e143ad95/2f738bd4b31c870173cebade237f9e2f0708ff8a.jpg",
            "http://e.hiphotos.baidu.com/image/pic/item/cdbf6c81800a19d8c8d9853d37fa828ba61e462b.jpg",
            "http://b.hiphotos.baidu.com/image/pic/item/f603918fa0ec08fae8a153a65bee3d6d55fbda0a.jpg",
            "http://g.hiphotos.baidu.com/image/w%3D230/sign=a158b4c9cafcc3ceb4c0ce30a244d6b7/4afbfbedab64034f9eb8faedadc379310b551de7.jpg",
            "http://imgt6.bdstatic.com/it/u=2,1229568408&fm=25&gp=0.jpg"
    };

    private Context context;
    private List<Album> albums;

    // 选中状态
    private List<Integer> checkedItemList;
    private LayoutInflater inflater;

    public UserAlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Album getItem(int position) {
        // An empty or null list yields null, which bindAlbumItem treats as nothing to draw. A
        // position past the end of a non-empty list goes to List.get unchanged.
        if (albums != null && !albums.isEmpty()) {
            return albums.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated cell looks up its children; a recycled one reuses the holder
        // from its tag, so every cell from this layout must carry one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_user_album_item, parent, false);
            holder = new ViewHolder();
            holder.albumImage = (ImageView) convertView.findViewById(R.id.user_album_item_iv);
            holder.checkedIcon = (ImageView) convertView.findViewById(R.id.user_album_item_checked_iv);
            holder.uploadMask = convertView.findViewById(R.id.user_album_item_upload_mask);
            holder.tipText = (TextView) convertView.findViewById(R.id.user_album_item_tip_tv);
            holder.uploadProgress = (ProgressBar) convertView.findViewById(R.id.user_albumg_item_upload_progress_pb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Album item = getItem(position);
        bindAlbumItem(holder, item, position);

        return convertView;
    }

    /**
     * Applies the checked icon first for every ui_type, then the mode's visibility: 0 and 4 show
     * only the image, 1 and 3 add the mask and tip, and 2 also adds the progress bar. Any other
     * value leaves those four views as the recycled cell had them.
     */
    private void updateItemVisibility(int ui_type, ViewHolder holder, int position) {
        if (checkedItemList != null && checkedItemList.contains(position)) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }
        switch (ui_type) {
            case 0:
            case 4:
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.GONE);
                holder.uploadMask.setVisibility(View.GONE);
                holder.uploadProgress.setVisibility(View.GONE);
                break;
            case 1:
            case 3:
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.uploadMask.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.uploadProgress.setVisibility(View.GONE);
                break;
            case 2:
                holder.albumImage.setVisibility(View.VISIBLE);
                holder.uploadMask.setVisibility(View.VISIBLE);
                holder.tipText.setVisibility(View.VISIBLE);
                holder.uploadProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindAlbumItem(ViewHolder holder, Album item, int position) {
        if (item != null) {
            updateItemVisibility(item.getUi_type(), holder, position);
            // Mode 0 prefers the local path and falls back to the album URL when the local path is
            // empty. Modes 1 to 3 show the local file together with the tip text and progress
            // value.
            switch (item.getUi_type()) {
                case 0:
                    holder.albumImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LifeImageLoader.displayImage(TextUtils.isEmpty(item.getLocalPath())?item.getAlbum_url():item.getLocalPath(), holder.albumImage);
                    break;
                case 1:
                case 2:
                case 3:
                    holder.albumImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.tipText.setText(item.getUploadTip());
                    holder.uploadProgress.setProgress(item.getUploadProgress());
                    LifeImageLoader.displayImage(item.getLocalPath(), holder.albumImage);
                    break;
                // Cancels any image load still tied to this reused ImageView before showing the
                // fixed icon.
                case 4:
                    holder.albumImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    LifeImageLoader.cancelDisplayTask(holder.albumImage);
                    holder.albumImage.setImageResource(R.mipmap.grzy_icon_photo);
                    break;
            }
        }
    }

    /**
     * Toggles one position and refreshes only that cell's checked icon. The Integer cast makes
     * remove match by value: with [3, 7], toggling 7 removes the element 7, while remove(7) would
     * take index 7 and throw.
     */
    public void setItemChecked(GridView gridView, int position) {
        if (checkedItemList == null) {
            checkedItemList = new ArrayList<Integer>();
        }
        if (checkedItemList.contains(position)) {
            checkedItemList.remove((Integer) position);
        } else {
            checkedItemList.add(position);
        }
        updateView(gridView, position, true);
    }

    /**
     * With single false, every check is dropped and the whole grid redraws. With single true,
     * positions are removed one at a time from the front, so each visible cell has its icon hidden
     * without a full redraw.
     */
    public void clearCheckedItemList(GridView gridView, boolean single) {
        if (checkedItemList != null) {
            // 清除所有并更新整个视图
            if (!single) {
                checkedItemList.clear();
                notifyDataSetChanged();

            } else {
                while (checkedItemList.size() > 0) {
                    int removeItem = checkedItemList.get(0);
                    checkedItemList.remove((Integer) removeItem);
                    updateView(gridView, removeItem, true);
                }
            }
        }
    }

    /**
     * Returns the live list, so changes the caller makes alter what the adapter shows as checked
     * on the next bind.
     */
    public List<Integer> getCheckedItemList() {
        if (checkedItemList == null) {
            checkedItemList = new ArrayList<Integer>();
        }
        return checkedItemList;
    }

    /**
     * Only visible positions have a child view, and child indexes count from the first visible
     * position: with first 10 and item 12, the cell is child 2. radioOnly refreshes just the
     * checked icon; otherwise the whole cell is rebound from getItem.
     */
    public void updateView(GridView gridView, int item, boolean radioOnly) {
        // 可见范围
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();

        if (item >= first && item <= last) {
            View view = gridView.getChildAt(item - first);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                // 重新绑定视图
                holder.albumImage = (ImageView) view.findViewById(R.id.user_album_item_iv);
                holder.checkedIcon = (ImageView) view.findViewById(R.id.user_album_item_checked_iv);
                holder.tipText = (TextView) view.findViewById(R.id.user_album_item_tip_tv);
                holder.uploadProgress = (ProgressBar) view.findViewById(R.id.user_albumg_item_upload_progress_pb);

                if (radioOnly) {
                    if (checkedItemList != null && checkedItemList.contains(item)) {
                        holder.checkedIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.checkedIcon.setVisibility(View.GONE);
                    }
                } else {
                    bindAlbumItem(holder, getItem(item), item);
                }
            }
        }
    }

    class ViewHolder {
        View uploadMask;
        ImageView albumImage;
        ImageView checkedIcon;
        TextView tipText;
        ProgressBar uploadProgress;
    }
}
