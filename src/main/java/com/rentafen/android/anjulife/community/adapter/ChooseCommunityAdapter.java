/*
 * Feeds a mixed community list in which String entries are section titles and Community entries
 * are rows with a name and an address. getItemViewType picks the kind for each entry. getView
 * builds title rows afresh, while item rows are recycled through ViewHolder and styled by
 * bindItem. swapType sets the shared iconHidden and keyword state and invalidates the list, after
 * which bindItem picks one of three looks: location style, gray default style, or default style
 * with the keyword in red. Changing those two fields directly does not redraw any row; only
 * swapType does.
 */
package com.rentafen.android.anjulife.community.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.api.response.community.Community;
import com.rentafen.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseCommunityAdapter extends BaseAdapter {
    /**
     * Controls whether location rows show their icon. It is read only by applyLocationStyle and
     * set through swapType.
     */
    boolean iconHidden = true;
    Context context;
    LayoutInflater inflater;

    /**
     * Entries are either String titles or Community rows. The constructor replaces this initial
     * list with the caller's list, which may be null.
     */
    List<Object> items = new ArrayList<>();
    public final int typeTitle = 0;
    public final int typeItem = 1;
    /**
     * Search text. When it is null or empty, rows get the plain location or default style instead
     * of highlighting.
     */
    String keyword;

    public ChooseCommunityAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Every path resets icon visibility, text sizes and colors, because a recycled row may still
     * carry the look of another entry. With a keyword set, every row uses the default style plus
     * highlighting, including a location row.
     */
    private void bindItem(int position, Community comm, ViewHolder holder) {
        if (comm == null) {
            return;
        }

        if (TextUtils.isEmpty(keyword)) {
            if (comm.isLocationComm()) {
                applyLocationStyle(holder);
            } else {
                applyDefaultStyle(holder);
            }
            holder.nameView.setText(comm.getName());
            holder.addressView.setText(comm.getAddress());
        } else { //高亮显示关键词
            applyDefaultStyle(holder);
            highlightKeyword(holder, comm, keyword);
        }
    }

    //定位样式：按需显示定位图标，字号与红色
    private void applyLocationStyle(ViewHolder holder) {
        if (!iconHidden) {
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        holder.nameView.setTextColor(context.getResources().getColor(R.color.alRedColor));
        holder.addressView.setTextColor(context.getResources().getColor(R.color.alRedColor));
    }

    //高亮显示title及address中关键词样式
    private void highlightKeyword(ViewHolder holder, Community comm, String keyword) {
        // Only the first match is colored, since indexOf finds a single occurrence. For example,
        // the name "阳光花园" with keyword "花园" gets red on characters 2 to 4. comm.getName() must be
        // non-null. A null or empty address is set as is, without a span.
        String commName = comm.getName();
        SpannableString titleSS = new SpannableString(commName);

        if (commName.contains(keyword)) {
            int start = commName.indexOf(keyword);
            int end = start + keyword.length();
            titleSS.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.alRedColor)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.nameView.setText(titleSS);

        String address = comm.getAddress();
        if (!TextUtils.isEmpty(address)) {
            SpannableString addressSS = new SpannableString(address);

            if (address.contains(keyword)) {
                int start = address.indexOf(keyword);
                int end = start + keyword.length();
                addressSS.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.alRedColor)), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            holder.addressView.setText(addressSS);
        } else {
            holder.addressView.setText(address);
        }
    }

    //默认样式：不带定位图标，字号与灰色
    private void applyDefaultStyle(ViewHolder holder) {
        holder.iconView.setVisibility(View.GONE);

        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        holder.addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        holder.nameView.setTextColor(context.getResources().getColor(R.color.alDarkGrayColor));
        holder.addressView.setTextColor(context.getResources().getColor(R.color.alMediumGrayColor));
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (items != null && !items.isEmpty()) ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (!(getItem(position) instanceof Community) && getItem(position) instanceof String) {
            return typeTitle;
        }
        return typeItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        switch (getItemViewType(position)) {
            case typeTitle:
                // Title rows ignore convertView and inflate a new view each time. That view is
                // full width and 28dp tall, the height converted through DensityUtils.
                convertView = View.inflate(context, R.layout.comm_list_title, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 28.0F)));
                TextView tv = (TextView) convertView.findViewById(R.id.comm_list_title);
                tv.setText((String) getItem(position));
                break;
            case typeItem:
                // Item rows are recycled: the view and its ViewHolder are created once, then read
                // back from the tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.view_choose_community_list_item, parent, false);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.choose_community_list_item_iv);
                    holder.nameView = (TextView) convertView.findViewById(R.id.choose_community_list_item_name_tv);
                    holder.addressView = (TextView) convertView.findViewById(R.id.choose_community_list_item_address_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                bindItem(position, (Community) getItem(position), holder);
                break;
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Clears the keyword, so rows go back to the location or default style.
     */
    public void swapType(boolean iconHidden) {
        swapType(iconHidden, null);
    }

    /**
     * notifyDataSetInvalidated asks the list to redraw its rows, which runs bindItem again with
     * the new iconHidden and keyword.
     */
    public void swapType(boolean iconHidden, String keyword) {
        this.iconHidden = iconHidden;
        this.keyword = keyword;

        notifyDataSetInvalidated();
    }

    class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView addressView;
    }
}
