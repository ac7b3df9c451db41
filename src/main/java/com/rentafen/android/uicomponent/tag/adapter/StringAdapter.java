/*
 * Adapts a list of strings, showing each string as the text of the tag_btn button in the inflated
 * tag layout. Item ids are just the positions.
 */
package com.rentafen.android.uicomponent.tag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.rentafen.android.uicomponent.R;

import java.util.ArrayList;
import java.util.List;

public class StringAdapter extends BaseAdapter
{

	private Context context;
	private List<String> items;

	public StringAdapter(Context context, ArrayList<String> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public String getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	static class ViewHolder
	{
		Button button;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new view is inflated only when no view is passed in for reuse. A reused view carries
		// its ViewHolder in its tag, so the button lookup runs once per view. TagLayout always
		// passes null, so there every call inflates.
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.tag, null);
			holder = new ViewHolder();
			holder.button = (Button) view.findViewById(R.id.tag_btn);
			view.setTag(holder);
		} else
		{
			holder = (ViewHolder) view.getTag();
		}
		String item = getItem(position);
		holder.button.setText(item);
		return view;
	}

}
