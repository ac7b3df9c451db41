/*
 * Adapts a list of Photo objects to a grid, showing each one's url in the imageView of an
 * item_net_image cell.
 */
package com.rentafen.android.anjulife.useraccount.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.api.request.user.Photo;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

/**
 * Grid of the server's default avatars; each cell holds the picture and a hidden "chosen" mark.
 */
public class NetImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held by reference, so changes the owner makes show after notifyDataSetChanged.
     */
    private final List<Photo> photos;

    public NetImageAdapter(Context context, List<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Photo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are inflated once and then reused; the image is set on every bind, so a reused
        // cell gets this position's picture.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_net_image, parent, false);
        }
        LifeImageLoader.displayImage(photos.get(position).getUrl(), (ImageView) convertView.findViewById(R.id.imageView));
        return convertView;
    }
}
