/*
 * A GridView that grows to the full height of all its rows and takes no touches. It intercepts
 * every touch event, so its cells never get them. Its own onTouchEvent declines them, so the
 * gesture goes back to the parent views. The AT_MOST spec with a very large size makes the grid
 * measure every row instead of scrolling.
 */
package com.rentafen.android.uicomponent.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class TouchInterceptGridView extends GridView {    
    public TouchInterceptGridView(Context context) {        
    	super(context);    
    }    
    
    public TouchInterceptGridView(Context context, AttributeSet attrs) {        
    	super(context, attrs);    
    }    
    
    public TouchInterceptGridView(Context context, AttributeSet attrs, int defStyle) {        
    	super(context, attrs, defStyle);    
    }    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {        
    	return true;    
    }    
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {        
    	super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));    
    }    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {        
    	return false;    
    }
}
