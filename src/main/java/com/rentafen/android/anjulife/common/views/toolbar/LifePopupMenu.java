/*
 * An overflow menu shown in a PopupWindow, listing icon-and-text rows from a list of
 * PopupMenuItem. The adapter holds that same list instance, so methods change the list and then
 * call notifyDataSetChanged to redraw. Each item can carry a message-count badge or a bare red
 * dot; whenever a badge is set or cleared, the scan in hideRedDot and setRedDotCount keeps the
 * MoreIconView's dot (when attached) on while any item has either. Most setters return this so
 * calls can be chained.
 */
package com.rentafen.android.anjulife.common.views.toolbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.utils.DensityUtils;
import com.rentafen.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LifePopupMenu {

	PopupWindow popupWindow;
	private InterestMenuListAdapter adapter;
	private ListView listView;
	private List<PopupMenuItem> items = new ArrayList<>();
	private Context context;
	private MoreIconView moreIconView;

	public LifePopupMenu(Context context) {
		this.context = context;
		initView(context);
	}

	/**
	 * Indices at or past the end of the list are ignored; a negative index makes items.get throw.
	 */
	private LifePopupMenu showRedDot(int index) {
		if (items.size() > index) {
			if (moreIconView != null) {
				moreIconView.setRedDotVisible(true);
			}
			items.get(index).setDisplayOnlyRedDot(true);
			adapter.notifyDataSetChanged();
		}
		return this;
	}

	private void initView(Context context) {
		listView = new ListView(context);
		listView.setSelector(R.drawable.al_list_item_selector);
		listView.setBackgroundResource(R.drawable.comm_xl_bg);
		popupWindow = new PopupWindow(listView,
				DensityUtils.dp2px(context, 179.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A colour of 0 is fully transparent, so only the list's own background is visible.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		adapter = new InterestMenuListAdapter(context, items);
		listView.setAdapter(adapter);
	}

	/**
	 * Clears this item's dot flag, then the icon's dot goes off only if no item still has a count
	 * above 0 or a dot flag; e.g. with item 0 holding count 3, hiding item 1's dot keeps the icon
	 * dot on.
	 */
	private LifePopupMenu hideRedDot(int index) {
		if (items.size() > index) {
			items.get(index).setDisplayOnlyRedDot(false);
			adapter.notifyDataSetChanged();
			boolean isAllClear = true;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getMessageCount() > 0
						|| items.get(i).isDisplayOnlyRedDot()) {
					isAllClear = false;
					break;
				}
			}
			if (isAllClear && moreIconView != null) {
				moreIconView.setRedDotVisible(false);
			}
		}
		return this;
	}

	public LifePopupMenu addItem(int resId, CharSequence text) {
		PopupMenuItem item = new PopupMenuItem();
		item.setResId(resId);
		item.setText(text);
		items.add(item);
		adapter.notifyDataSetChanged();
		return this;
	}

	/**
	 * Does not notify the adapter, so the shown rows refresh only on the next call that does.
	 */
	public LifePopupMenu clearItems() {
		items.clear();
		return this;
	}

	/**
	 * Only a bare dot is set or cleared here; the number itself is not stored, which is what
	 * setRedDotCount does.
	 */
	public LifePopupMenu displayOrHideRedDot(int index, int redDotCount) {
		if (redDotCount > 0) {
			showRedDot(index);
		} else {
			hideRedDot(index);
		}
		return this;
	}

	public MoreIconView getMoreIconView() {
		return moreIconView;
	}

	public List<CharSequence> getTitles() {
		List<CharSequence> titles = new ArrayList<>();
		for (PopupMenuItem item : items) {
			// Null entries are left out of the result.
			if (item != null) {
				titles.add(item.getText());
			}
		}
		return titles;
	}

	public LifePopupMenu setItems(int[] resIds, CharSequence[] texts) {
		// Arrays pair by index up to the longer length; a missing icon leaves resId at 0 and a
		// missing text leaves it null.
		int len = Math.max(resIds.length, texts.length);
		for (int i = 0; i < len; i++) {
			PopupMenuItem item = new PopupMenuItem();
			if (i < resIds.length) {
				item.setResId(resIds[i]);
			}
			if (i < texts.length) {
				item.setText(texts[i]);
			}
			// Items compare equal by text alone, so existing items with the same text keep their
			// badges; e.g. with ["A"] present, texts ["A", "B"] add only "B".
			if (!items.contains(item)) {
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		return this;
	}

	public void setMoreIconView(MoreIconView moreIconView) {
		this.moreIconView = moreIconView;
	}

	public LifePopupMenu setOnMenuItemClickListener(
			final OnMenuItemClickListener listener) {
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// With a null listener, clicks neither report nor dismiss the popup.
					if (listener != null) {
						listener.onItemClick(parent, view, position, id);
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				}
			});
		}
		return this;
	}

	public LifePopupMenu setRedDotCount(int index, int messageCount) {
		// Stores the count, turns the icon dot on for a positive count, then rescans all items
		// before it may turn it off again.
		if (items.size() > index) {
			if (moreIconView != null && messageCount > 0) {
				moreIconView.setRedDotVisible(true);
			}
			items.get(index).setMessageCount(messageCount);
			adapter.notifyDataSetChanged();
			boolean isAllClear = true;
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).getMessageCount() > 0
						|| items.get(i).isDisplayOnlyRedDot()) {
					isAllClear = false;
					break;
				}
			}
			if (isAllClear && moreIconView != null) {
				moreIconView.setRedDotVisible(false);
			}
		}
		return this;
	}

	public void show(View view) {
		if (popupWindow != null) {
			// The x offset is measured from the anchor's left edge: with the anchor at the
			// screen's left edge, the 179 dp popup ends 1 dp short of the right edge, and the -15
			// dp y offset lifts it over the anchor's bottom.
			popupWindow.showAsDropDown(view, ScreenUtils.getScreenWidth(context)
					- DensityUtils.dp2px(context, 180.0F),
					-DensityUtils.dp2px(context, 15.0F));
			// Focus and outside-touch settings are made after showing, and update() applies them
			// to the popup already on screen.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
		}
	}

	public LifePopupMenu updateTopicMenu(int resId, CharSequence text) {
		// The fourth item (index 3) is replaced when it exists; otherwise the new item is
		// appended, landing at index 3 only when exactly three items exist.
		if (items.size() > 3) {
			PopupMenuItem item = items.get(3);
			item.setResId(resId);
			item.setText(text);
		} else {
			PopupMenuItem item = new PopupMenuItem();
			item.setResId(resId);
			item.setText(text);
			items.add(item);
		}
		adapter.notifyDataSetChanged();
		return this;
	}

	public static class InterestMenuListAdapter extends BaseAdapter {

		Context context;
		List<PopupMenuItem> items;

		public InterestMenuListAdapter(Context context,
				List<PopupMenuItem> items) {
			this.context = context;
			this.items = items;
		}

		@Override
		public int getCount() {
			// Tolerates a null list by reporting no rows.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_interest_popup_menu_item, parent, false);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.interest_popup_menu_item_icon_iv);
				holder.text = (TextView) convertView
						.findViewById(R.id.interest_popup_menu_item_text_tv);
				holder.redDot = (TextView) convertView
						.findViewById(R.id.interest_popup_menu_item_red_dot_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PopupMenuItem item = items.get(position);
			if (item != null) {
				holder.icon.setImageResource(item.getResId());
				holder.text.setText(item.getText());
				// A count takes priority over the bare dot flag; counts above 99 show "99", so 150
				// shows "99" and 7 shows "7".
				if (item.getMessageCount() > 0) {
					holder.redDot.setVisibility(View.VISIBLE);
					holder.redDot
							.setText(item.getMessageCount() > 99 ? "99" : ""
									+ item.getMessageCount());
				} else if (item.isDisplayOnlyRedDot()) {
					holder.redDot.setVisibility(View.VISIBLE);
					holder.redDot.setText("");
				} else {
					holder.redDot.setVisibility(View.GONE);
				}
			}
			return convertView;
		}

		/**
		 * Caches a row's three subviews in its tag so recycled rows skip findViewById.
		 */
		static class ViewHolder {
			ImageView icon;
			TextView text;
			TextView redDot;
		}
	}

	public interface OnMenuItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}

	public static class PopupMenuItem {
		private int resId;
		private CharSequence text;
		private int messageCount;
		private boolean displayOnlyRedDot;

		/**
		 * Equality looks only at the text, null matching null; icon, count and dot flag are
		 * ignored, which is what lets setItems skip items whose text is already listed.
		 */
		@Override
		public boolean equals(Object o) {
			return o != null && o instanceof PopupMenuItem ? (text == null
					? ((PopupMenuItem) o).getText() == null
					: text.equals(((PopupMenuItem) o).getText())) : false;
		}

		public int getMessageCount() {
			return messageCount;
		}

		public int getResId() {
			return resId;
		}

		public CharSequence getText() {
			return text;
		}

		public boolean isDisplayOnlyRedDot() {
			return displayOnlyRedDot;
		}

		public void setDisplayOnlyRedDot(boolean displayOnlyRedDot) {
			this.displayOnlyRedDot = displayOnlyRedDot;
		}

		public void setMessageCount(int messageCount) {
			this.messageCount = messageCount;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}

		public void setText(CharSequence text) {
			this.text = text;
		}
	}
}
