/*
 * Feeds a sticky-header city list in which each row shows a City name and headers come from the
 * same list. getHeaderId and getHeaderView classify each city the same way: a LOCATION-type city
 * goes under a GPS header, and every other city goes under the first letter of its pinyin. The two
 * methods must therefore change together. getPositionForSection lets a letter side bar jump to the
 * first city for a letter, and it keeps its last hit in lastSectionPosition. The list passed to
 * the constructor is held by reference.
 */
package com.rentafen.android.anjulife.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.api.response.community.City;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ChooseCityAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
    private List<City> cities;
    private LayoutInflater inflater;

    /**
     * Position returned by the last successful getPositionForSection lookup. It starts at 0 and is
     * the fallback when a letter has no city.
     */
    int lastSectionPosition;

    public ChooseCityAdapter(Context context, List<City> cities) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public long getHeaderId(int i) {
        if (cities == null || cities.isEmpty()) {
            return -1;
        }

        City city = cities.get(i);
        if (city.getType() == City.Type.LOCATION) { //定位城市节点为0
            return 0;
        }

        // Other cities are grouped by the char code of the pinyin's first character. For example,
        // "beijing" gives 98 ('b'). No letter has code 0, so 0 stays free for the location node.
        // A city with an empty pinyin goes under '#', as on the side bar.
        return TextUtils.isEmpty(city.getCity_pinyin()) ? '#' : city.getCity_pinyin().charAt(0);
    }

    @Override
    public View getHeaderView(int i, View convertView, ViewGroup viewGroup) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.view_city_list_group_item, viewGroup, false);
            holder.headerView = (TextView) convertView.findViewById(R.id.city_list_item_group_tv);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if (cities == null || cities.isEmpty()) {
            return convertView;
        }

        City city = cities.get(i);
        if (city.getType() == City.Type.LOCATION) {
            holder.headerView.setText("GPS定位城市");
        } else if (TextUtils.isEmpty(city.getCity_pinyin())) {
            holder.headerView.setText("#");
        } else {
            holder.headerView.setText("" + city.getCity_pinyin().toUpperCase().charAt(0));
        }

        return convertView;
    }

    @Override
    public Object getItem(int i) {
        return (cities != null && !cities.isEmpty()) ? cities.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getPositionForSection(int i) {
        for (int n = 0; n < cities.size(); n++) {
            String pinyin = cities.get(n).getCity_pinyin();
            if (!TextUtils.isEmpty(pinyin) && pinyin.toUpperCase().charAt(0) == i) {
                lastSectionPosition = n;
                return n;
            }
        }

        return lastSectionPosition;
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_city_list_item, viewGroup, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.city_list_item_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (cities == null || cities.isEmpty()) {
            return convertView;
        }

        City city = cities.get(position);
        holder.nameView.setText(city.getCity_name());

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
    }

    class HeaderViewHolder {
        TextView headerView;
    }

}
