/*
 * Base list adapter that holds a mutable item list and lets subclasses either supply an item
 * layout id, which it inflates and then binds through a view-holder tag, or return layout id 0 and
 * build every row themselves with buildView and getCustomedViewCount. The append and reset methods
 * change the shared list in place and notify observers.
 */
package com.rentafen.android.anjulife.common.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    private int layoutId;
    protected List<T> items;
    protected Resources resources;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // This abstract call runs before subclass fields are initialized, so getItemLayoutId must not
        // depend on them.
        this.layoutId = getItemLayoutId();
        this.resources = context.getResources();
    }

    /**
     * 添加项集合到尾部
     */
    public void appendAllAndRefresh(List<T> list) {
        if (list != null && list.size() != 0) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    protected abstract void bindItemView(View convertView, int position);

    protected abstract void bindViewHolder(Object viewHolder, T item, int position);

    public View buildView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    /**
     * Unlike the append and reset methods, this does not notify observers.
     */
    public void clear() {
        items.clear();
    }

    public int getActualLen() {
        int len = 0;
        if (items != null) {
            // Layout id 0 switches the count to getCustomedViewCount, which is 0 unless
            // overridden, so such subclasses must override both it and buildView.
            len += (getItemLayoutId() == 0 ? getCustomedViewCount() : items.size());
        }
        return len;
    }

    protected abstract int getItemLayoutId();

    @Override
    public int getCount() {
        return getActualLen();
    }

    public int getCustomedViewCount() {
        return 0;
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions or a null list give null rather than throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getListData() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemLayoutId() == 0) {
            convertView = buildView(position, convertView, parent);
        } else {
            // A fresh view is inflated when none is recycled or the recycled one has no tag;
            // bindItemView is expected to set the holder tag that bindViewHolder then receives.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(getItemLayoutId(), null);
                bindItemView(convertView, position);
            }

            bindViewHolder(convertView.getTag(), getItem(position), position);

        }
        return convertView;
    }

    public boolean isDataEmpty() {
        return items.isEmpty();
    }

    @Override
    public boolean isEmpty() {
        return isDataEmpty();
    }

    /**
     * Observers are notified even when the new list is null or empty, which leaves the adapter
     * empty.
     */
    public void resetDataAndRefresh(List<T> list) {
        items.clear();
        if (list != null && list.size() > 0) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

}
