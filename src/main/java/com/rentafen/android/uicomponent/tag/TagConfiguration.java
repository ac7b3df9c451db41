/*
 * Reads the TagLayout styleable attributes once into plain fields, which the setters can later
 * overwrite. Missing attributes default to 4 columns, at most 100 chosen tags and zero spacing
 * between tags and between lines. The spacings are read as pixel sizes.
 */
package com.rentafen.android.uicomponent.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.rentafen.android.uicomponent.R;

public class TagConfiguration
{

	public TagConfiguration(Context context, AttributeSet attrs)
	{

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.TagLayout);
		try
		{
			columnCount = ta.getInteger(R.styleable.TagLayout_columnCount, 4);
			maxChooseCount = ta.getInteger(
					R.styleable.TagLayout_maxChooseCount, 100);
			tagSpacing = ta.getDimensionPixelSize(
					R.styleable.TagLayout_tagSpacing, 0);
			lineSpacing = ta.getDimensionPixelSize(
					R.styleable.TagLayout_lineSpacing, 0);
		} finally
		{
			// The TypedArray is recycled in finally so it is released even when a lookup throws.
			ta.recycle();
		}
	}

	private int columnCount;
	private int maxChooseCount;
	private int tagSpacing;
	private int lineSpacing;

	public int getColumnCount()
	{
		return columnCount;
	}

	public int getLineSpacing()
	{
		return lineSpacing;
	}

	public int getMaxChooseCount()
	{
		return maxChooseCount;
	}

	public int getTagSpacing()
	{
		return tagSpacing;
	}

	public void setColumnCount(int columnCount)
	{
		this.columnCount = columnCount;
	}

	public void setLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	public void setMaxChooseCount(int maxChooseCount)
	{
		this.maxChooseCount = maxChooseCount;
	}

	public void setTagSpacing(int tagSpacing)
	{
		this.tagSpacing = tagSpacing;
	}

}
