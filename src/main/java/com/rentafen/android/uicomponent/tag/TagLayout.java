/*
 * Shows an adapter's tags as toggle buttons in a fixed-column grid and tracks which are chosen.
 * setAdapter resets the selection flags, then builds one button per adapter item, so indexes in
 * btns and chooses match. Each click flips that flag and the chosen count. At maxChooseCount the
 * unchosen buttons are disabled, and dropping one from a full set enables them all again.
 * onMeasure sizes every child to one column's width less tagSpacing, and onLayout places them row
 * by row.
 */
package com.rentafen.android.uicomponent.tag;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.rentafen.android.uicomponent.R;

import java.util.ArrayList;
import java.util.List;

public class TagLayout extends ViewGroup
{
	private int columnCount;
	private int tagSpacing;
	private int lineSpacing;
	private BaseAdapter adapter;
	private List<Button> btns;
	/**
	 * maxChooseCount, chooseTagCount and chooses are package-private and shared with the click
	 * listeners; chooses holds one flag per adapter position.
	 */
	int maxChooseCount;
	int chooseTagCount;
	List<Boolean> chooses;
	private TagConfiguration config;

	public TagLayout(Context context)
	{
		super(context);
		init(context, null);
	}

	public TagLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public TagLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void initButtons()
	{
		// With no adapter or no items nothing is built and btns keeps its earlier value.
		if (adapter == null || adapter.getCount() == 0)
		{
			return;
		}
		btns = new ArrayList<Button>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View view = adapter.getView(i, null, null);
			// Only the view with id tag_btn is added as a child, not the view the adapter
			// returned, so each adapter view must contain that id.
			final Button button = (Button) view.findViewById(R.id.tag_btn);
			btns.add(button);
			final int position = i;
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if (chooses.get(position))
					{// 如果该按钮已被选中
						// The full check runs before the decrement. Leaving a full set, for
						// example 2 of 2 chosen, re-enables every button, and the count then drops
						// to 1.
						if (chooseTagCount == maxChooseCount)
						{
							setButtonsEnabled(1);// 全部可点
						}
						chooseTagCount--;
						chooses.set(position, false);
						button.setSelected(false);
						button.setTextColor(Color.parseColor("#969696"));
						button.setBackgroundResource(R.drawable.tag_unchoose);
					} else
					{
						chooseTagCount++;
						chooses.set(position, true);
						button.setSelected(true);
						button.setBackgroundResource(R.drawable.tag_choose);
						button.setTextColor(Color.WHITE);
						// For example, with maxChooseCount 2 the second choice makes
						// chooseTagCount 2 and disables every unchosen button, so no third can be
						// picked.
						if (isFull()) // 如果满足最大选择数就把所以按钮遍历,不能被选中的变成不可点击
						{
							setButtonsEnabled(0);
						}
					}
				}
			});
			addView(button);
		}
	}

	final void setButtonsEnabled(int status)
	{// 全部变成可选or不可选
		// Status 0 disables only the unchosen buttons; any other value enables every button.
		if (status == 0)
		{
			for (int j = 0; j < chooses.size(); j++)
			{
				if (!chooses.get(j))
				{
					btns.get(j).setEnabled(false);
				}
			}
		} else
		{// 当用户有某一项没有选中，并且没达到最大可以选择的数目时，所有按钮可点
			for (int i = 0; i < chooses.size(); i++)
			{
				btns.get(i).setEnabled(true);
			}
		}
	}

	private void init(Context context, AttributeSet attrs)
	{
		config = new TagConfiguration(context, attrs);

		columnCount = config.getColumnCount();
		maxChooseCount = config.getMaxChooseCount();
		tagSpacing = config.getTagSpacing();
		lineSpacing = config.getLineSpacing();
	}

	final boolean isFull()
	{
		if (chooseTagCount == maxChooseCount)
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Returns the chosen items in adapter order; setAdapter must have run first, since this reads
	 * both adapter and chooses.
	 */
	public List<Object> getChooseList()
	{
		List<Object> chooseList = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			if (chooses.get(i))
			{
				chooseList.add(adapter.getItem(i));
			}
		}
		return chooseList;
	}

	public BaseAdapter getmAdapter()
	{
		return adapter;
	}

	public List<Button> getmBtns()
	{
		return btns;
	}

	public int getmChooseTagCount()
	{
		return chooseTagCount;
	}

	public List<Boolean> getmChooses()
	{
		return chooses;
	}

	public int getmColumnCount()
	{
		return columnCount;
	}

	public TagConfiguration getmConfig()
	{
		return config;
	}

	public int getmLineSpacing()
	{
		return lineSpacing;
	}

	public int getmMaxChooseCount()
	{
		return maxChooseCount;
	}

	public int getmTagSpacing()
	{
		return tagSpacing;
	}

	/**
	 * A new row begins every columnCount children, for example index 4 with 4 columns. It moves y
	 * down by that child's height plus lineSpacing and resets x to the left padding. Within a row,
	 * x advances by each child's width plus tagSpacing.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int paddingL = getPaddingLeft();
		int paddingT = getPaddingTop();
		int paddingR = getPaddingRight();
		int paddingB = getPaddingBottom();

		int x = paddingL;

		int y = paddingT;

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();

			if ((i % columnCount) == 0)
			{
				if (i != 0)
				{
					y += ch + lineSpacing;
				}
				x = paddingL;
			}

			child.layout(x, y, x + cw, y + ch);

			x += cw + tagSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = resolveSize(0, widthMeasureSpec);

		int paddingL = getPaddingLeft();
		int paddingR = getPaddingRight();
		int paddingT = getPaddingTop();
		int paddingB = getPaddingBottom();

		int measuredHeight = 0;

		int measuredWidth = MeasureSpec.getSize(width);
		// Each column gets an equal share of the width; columnCount must not be 0 here. For
		// example, 400 pixels with 4 columns gives 100, and each child is asked for 100 minus
		// tagSpacing, which is 90 with spacing 10.
		int cw = measuredWidth / columnCount;

		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			LayoutParams layoutParams = child.getLayoutParams();

			int ms = getChildMeasureSpec(widthMeasureSpec, paddingL + paddingR,
					cw - tagSpacing);
			int lms = getChildMeasureSpec(heightMeasureSpec,
					paddingT + paddingB, layoutParams.height);

			child.measure(ms, lms);

			int ch = child.getMeasuredHeight();
			// The height adds one child height plus lineSpacing per row, using the first child of
			// each row.
			if ((i % columnCount) == 0)
			{
				measuredHeight += ch + lineSpacing;
			}
		}

		setMeasuredDimension(width, resolveSize(measuredHeight, heightMeasureSpec));
	}

	/**
	 * Resets every selection to false and the count to zero, removes the old buttons, then builds
	 * buttons for the new adapter.
	 */
	public void setAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
		chooseTagCount = 0;
		removeAllViews();
		chooses = new ArrayList<Boolean>();
		// chooses is filled with one false flag per item before initButtons, so every button's
		// click index has a flag to read.
		for (int i = 0; i < this.adapter.getCount(); i++)
		{
			chooses.add(i, false);
		}
		initButtons();
	}

	public void setmAdapter(BaseAdapter adapter)
	{
		this.adapter = adapter;
	}

	public void setmBtns(List<Button> btns)
	{
		this.btns = btns;
	}

	public void setmChooseTagCount(int chooseTagCount)
	{
		this.chooseTagCount = chooseTagCount;
	}

	public void setmChooses(List<Boolean> chooses)
	{
		this.chooses = chooses;
	}

	public void setmColumnCount(int columnCount)
	{
		this.columnCount = columnCount;
	}

	public void setmConfig(TagConfiguration config)
	{
		this.config = config;
	}

	public void setmLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	public void setmMaxChooseCount(int maxChooseCount)
	{
		this.maxChooseCount = maxChooseCount;
	}

	public void setmTagSpacing(int tagSpacing)
	{
		this.tagSpacing = tagSpacing;
	}

}
