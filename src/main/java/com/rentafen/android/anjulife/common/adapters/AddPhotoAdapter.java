/*
 * Adapts a list of house images to a grid of photo cells capped at a maximum count, adding one
 * trailing plus cell while there is room for more photos. getCount decides whether that extra cell
 * exists, and getView treats the last position as the plus cell only when the list is below the
 * cap. Each photo cell shows the image's local path when it has one, otherwise its image URI,
 * through the shared image loader.
 */
package com.rentafen.android.anjulife.common.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.models.HouseBaseImage;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

public class AddPhotoAdapter extends BaseAdapter {
    private Context context;
    private List<HouseBaseImage> images;

    /**
     * Photo cap, default 9; once the list reaches it, no plus cell is added.
     */
    private int maxItemCount = 9;

    public AddPhotoAdapter(Context context, List<HouseBaseImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        int itemCount = 0;
        if (images != null) {
            itemCount = images.size();
            // A plus cell is added only for a non-empty list below the cap: 3 images with cap 9
            // give 4 cells, 9 images give 9, and an empty list gives 0, so no plus cell shows at
            // all.
            if (itemCount > 0 && itemCount < maxItemCount) {
                itemCount++;
            }
        }
        return itemCount;
    }

    @Override
    public HouseBaseImage getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_photo, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The last position is the plus cell only below the cap; at or above it, position size-1
        // is a real image and is drawn like any other.
        if (position == getCount() - 1) {
            if (images.size() < maxItemCount) {
                viewHolder.photoView.setVisibility(View.GONE);
                viewHolder.plusView.setVisibility(View.VISIBLE);
            } else if (images.size() >= maxItemCount) {
                viewHolder.photoView.setVisibility(View.VISIBLE);
                viewHolder.plusView.setVisibility(View.GONE);
                HouseBaseImage houseBaseImage = images.get(position);
                String path = TextUtils.isEmpty(houseBaseImage.getPath()) ? houseBaseImage.getImage_uri() : houseBaseImage.getPath();
                LifeImageLoader.displayImage(path, viewHolder.photoView);
            }
        } else {
            viewHolder.photoView.setVisibility(View.VISIBLE);
            viewHolder.plusView.setVisibility(View.GONE);
            HouseBaseImage houseBaseImage = images.get(position);
            String path = TextUtils.isEmpty(houseBaseImage.getPath()) ? houseBaseImage.getImage_uri() : houseBaseImage.getPath();
            LifeImageLoader.displayImage(path, viewHolder.photoView);
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.item_image)
        ImageView photoView;
        @Bind(R.id.image_plus)
        ImageView plusView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * This does not refresh the list; call notifyDataSetChanged after changing the cap so getCount
     * is asked again.
     */
    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }
}
