/*
 * Feeds a grid with square image cells, one per URL, capped at nine. The constructor sizes the
 * cells from the screen width and trims the list. getView inflates or reuses a cell, loads its URL
 * through LifeImageLoader and applies the shared square layout params.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.UIUtils;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.List;

public class SimplePhotoAdapter extends BaseAdapter {

    private Context context;
    private List<String> photoUrls;

    public SimplePhotoAdapter(Context context, List<String> photoUrls){
        this.context = context;
        this.photoUrls = photoUrls;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(dm);
        // Three columns share the screen width minus a 148dp margin. On a 1080px screen where
        // dip2px gives 444, each cell is (1080 - 444) / 3 = 212px, and the height copies the width
        // to keep cells square. itemLayoutParams is already non-null here because field
        // initialisers run before the constructor body.
        itemLayoutParams.width = (dm.widthPixels - UIUtils.dip2px(context,148.0F)) / 3;
        itemLayoutParams.height = itemLayoutParams.width;
        trimPhotos();
    }

    // show at most nine photos
    private void trimPhotos() {
        // subList returns a view backed by the caller's list, not a copy. A null list passes
        // through and makes getCount return 0.
        if (photoUrls != null && photoUrls.size() > 9) {
            photoUrls = photoUrls.subList(0, 9);
        }
    }

    /**
     * One LayoutParams instance is shared by every cell, so all cells get the same size.
     */
    private AbsListView.LayoutParams itemLayoutParams = new AbsListView.LayoutParams(0, 0);

    @Override
    public int getCount() {
        return photoUrls == null ? 0 : photoUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return photoUrls == null ? null : photoUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All positions report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_interest_detail_photo, null);
            viewHolder = new ViewHolder();
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getView is only asked for positions below getCount, so photoUrls is non-null here.
        LifeImageLoader.displayImage(photoUrls.get(position), viewHolder.photo);
        // Params are reapplied on every call, so reused cells keep the square size.
        viewHolder.photo.setLayoutParams(itemLayoutParams);

        return convertView;
    }

    public static class ViewHolder{
        ImageView photo;
    }
}
