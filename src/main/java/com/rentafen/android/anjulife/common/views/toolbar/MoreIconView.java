/*
 * Builds a 48dp square clickable frame with the more icon centred in it and an 8dp red oval dot
 * near the top-right corner. The dot starts hidden, and only setRedDotVisible switches it between
 * visible and gone.
 */
package com.rentafen.android.anjulife.common.views.toolbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentafen.android.anjulife.R;

/**
 * Action view of the toolbar's "more" item: the more icon with a red dot that LifePopupMenu shows
 * while an entry of its popup has news.
 */
public class MoreIconView extends FrameLayout {

    private final View redDot;

    public MoreIconView(Context context) {
        this(context, null);
    }

    public MoreIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 48dp is set both as layout params and as minimum width and height, so the square stays
        // 48dp even if a parent replaces the layout params.
        int size = (int) (48 * density);
        setLayoutParams(new LayoutParams(size, size));
        setMinimumWidth(size);
        setMinimumHeight(size);
        setClickable(true);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.toolbar_icon_more);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(getResources().getColor(R.color.alRedColor));
        redDot = new View(context);
        redDot.setBackgroundDrawable(dot);
        redDot.setVisibility(GONE);
        LayoutParams dotParams = new LayoutParams((int) (8 * density), (int) (8 * density), Gravity.TOP | Gravity.RIGHT);
        // The 10dp top and right margins place the dot 10dp in from the top-right corner instead
        // of at the frame's very edge.
        dotParams.setMargins(0, (int) (10 * density), (int) (10 * density), 0);
        addView(redDot, dotParams);
    }

    public void setRedDotVisible(boolean visible) {
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }
}
