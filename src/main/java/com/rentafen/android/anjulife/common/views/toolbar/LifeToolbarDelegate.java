/*
 * Wraps an Activity's support Toolbar and the child views inside it (a center container, a center
 * title, a left text, a right text and an icon beside the center title) so that a screen can set
 * titles, icons, text, colors and click listeners in one place. setToolbar finds those child views
 * by id and stores them. Calling it first matters: until then the child fields stay null, and most
 * setters check for null and do nothing. The center title text goes through Activity.setTitle,
 * while the center container only receives listeners.
 */
package com.rentafen.android.anjulife.common.views.toolbar;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.UIUtils;

public class LifeToolbarDelegate {
    private Activity activity;
    private Toolbar toolbar;
    private LinearLayout centerLl;

    /**
     * Loaded on the first rotate request and then reused, so a later call with rotate false
     * cancels the same instance that was started.
     */
    private RotateAnimation rotateAnimation;

    private TextView leftTitleTv;
    private TextView centerTitleTv;
    private ImageView centerTitleLeftIv;
    private TextView rightTitleTv;

    /**
     * The activity supplies titles, resources, drawables and the rotate animation.
     */
    public LifeToolbarDelegate(Activity activity){
        this.activity = activity;
    }

    public LinearLayout getCenterLl() {
        return centerLl;
    }

    public ImageView getCenterTitleLeftIv() {
        return centerTitleLeftIv;
    }

    public TextView getCenterTitleTv() {
        return centerTitleTv;
    }

    public TextView getLeftTitleTv() {
        return leftTitleTv;
    }

    public TextView getRightTitleTv() {
        return rightTitleTv;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Replaces the container found by setToolbar, so later title listeners attach to this view
     * instead.
     */
    public void setCenterLl(LinearLayout centerLl) {
        this.centerLl = centerLl;
    }

    public void setCenterTitle(CharSequence title){
        setCenterTitle(title,null);
    }

    /**
     * A null listener leaves any listener set earlier on the container in place rather than
     * clearing it.
     */
    public void setCenterTitle(CharSequence title, @Nullable View.OnClickListener onClickListener){
        activity.setTitle(title);
        if(centerLl != null && onClickListener != null){
            centerLl.setOnClickListener(onClickListener);
        }

    }

    /**
     * Does nothing if the icon view was never found. With pressedResId 0, a resId of 0 clears the
     * image and any other value shows that one image. Otherwise a pressed/unpressed pair is built,
     * so (a, b, false) shows a, shows b while pressed, and stops any running rotation.
     */
    public void setCenterTitleLeftIcon(int resId, int pressedResId, boolean rotate){
        if(centerTitleLeftIv != null){


            if(pressedResId == 0){
                if(resId == 0) {
                    centerTitleLeftIv.setImageDrawable(null);
                }else{
                    centerTitleLeftIv.setImageResource(resId);
                }

            }else {
                StateListDrawable stateListDrawable = new StateListDrawable();
                // StateListDrawable checks entries in order, and a negated attribute matches when
                // the state is absent. An unpressed view therefore stops here, and a pressed one
                // falls through to the next entry.
                stateListDrawable.addState(new int[]{-android.R.attr.state_pressed},activity.getResources().getDrawable(resId));
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, activity.getResources().getDrawable(pressedResId));
                centerTitleLeftIv.setImageDrawable(stateListDrawable);
            }


            if(rotate){
                if(rotateAnimation == null){
                    rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(activity,R.anim.circle_rotate);
                }
                centerTitleLeftIv.startAnimation(rotateAnimation);
            }else{
                // If rotation was never requested, the animation was never loaded and there is
                // nothing to cancel.
                if(rotateAnimation != null){
                    rotateAnimation.cancel();
                }
            }
        }

    }

    public void setCenterTitleLeftIv(ImageView centerTitleLeftIv) {
        this.centerTitleLeftIv = centerTitleLeftIv;
    }

    public void setCenterTitleTv(TextView centerTitleTv) {
        this.centerTitleTv = centerTitleTv;
    }

    /**
     * Same as setCenterTitle except that it attaches a long-click listener, again only when both
     * the container and the listener are non-null.
     */
    public void setCenterTitleWithLongClick(CharSequence title, @Nullable View.OnLongClickListener onLongClickListener) {
        activity.setTitle(title);
        if(centerLl != null && onLongClickListener != null){
            centerLl.setOnLongClickListener(onLongClickListener);
        }
    }

    public void setLeftIcon(int resId){
        setLeftIcon(resId,null);
    }

    /**
     * Hides the left text so only the navigation icon shows. A null listener is passed through and
     * replaces the toolbar's navigation listener.
     */
    public void setLeftIcon(int resId, @Nullable View.OnClickListener onClickListener){
        if(leftTitleTv != null)
        leftTitleTv.setVisibility(View.GONE);
        if(toolbar != null){
            toolbar.setNavigationIcon(resId);
            toolbar.setNavigationOnClickListener(onClickListener);
        }
    }

    public void setLeftIconAndText(int resId,CharSequence text, @Nullable View.OnClickListener onClickListener){
        if(leftTitleTv != null){
            leftTitleTv.setVisibility(View.VISIBLE);

            // setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized
            // to its intrinsic width and height first.
            Drawable drawableLeft = activity.getResources().getDrawable(resId);
            drawableLeft.setBounds(0,0,drawableLeft.getIntrinsicWidth(),drawableLeft.getIntrinsicHeight());
            leftTitleTv.setCompoundDrawables(drawableLeft,null,null,null);
            // Puts a 4dp gap, converted to pixels, between the icon and the text.
            leftTitleTv.setCompoundDrawablePadding(UIUtils.dip2px(activity, 4.0F));
            leftTitleTv.setText(text);

            // Unlike setLeftText, this replaces the listener even when it is null.
            leftTitleTv.setOnClickListener(onClickListener);
        }
    }

    public void setLeftText(CharSequence text) {
        setLeftText(text,null);
    }

    /**
     * A null listener keeps whatever listener the left text already had.
     */
    public void setLeftText(CharSequence text, @Nullable View.OnClickListener onClickListener){
        if(leftTitleTv != null){
            leftTitleTv.setVisibility(View.VISIBLE);
            leftTitleTv.setText(text);
            if (onClickListener != null) {
                leftTitleTv.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * The int goes straight to TextView.setTextColor, which treats it as a color value, not as a
     * resource id.
     */
    public void setLeftTextColor(int resId) {
        leftTitleTv.setTextColor(resId);
    }

    public void setLeftTextColor(ColorStateList colors) {
        leftTitleTv.setTextColor(colors);
    }

    public void setLeftTitleTv(TextView leftTitleTv) {
        this.leftTitleTv = leftTitleTv;
    }

    public void setRightClickable(boolean clickable) {
        if(rightTitleTv != null) {
            rightTitleTv.setClickable(clickable);
        }
    }

    /**
     * The intrinsic-bounds variant sizes the drawable itself. Visibility is left unchanged, so the
     * right view shows only if it is already visible, for example after setRightText.
     */
    public void setRightIcon(int resId,@Nullable View.OnClickListener onClickListener){
        if(rightTitleTv != null){
            rightTitleTv.setCompoundDrawablesWithIntrinsicBounds(ActivityCompat.getDrawable(activity,resId),null,null,null);
            rightTitleTv.setOnClickListener(onClickListener);
        }

    }

    /**
     * The listener is always replaced, so a null argument clears a listener set earlier.
     */
    public void setRightText(CharSequence text, @Nullable View.OnClickListener onClickListener){
        if(rightTitleTv != null){
            rightTitleTv.setVisibility(View.VISIBLE);
            rightTitleTv.setText(text);
            rightTitleTv.setOnClickListener(onClickListener);
        }
    }

    public void setRightText(String text){
        setRightText(text,null);
    }

    public void setRightTextColor(int resId) {
        if(rightTitleTv != null) {
            rightTitleTv.setTextColor(resId);
        }
    }

    public void setRightTextColor(ColorStateList colors) {
        if(rightTitleTv != null) {
            rightTitleTv.setTextColor(colors);
        }
    }

    public void setRightTitleTv(TextView rightTitleTv) {
        this.rightTitleTv = rightTitleTv;
    }

    /**
     * The toolbar must be non-null. Each lookup searches only the toolbar's own view tree, and it
     * overwrites any view passed earlier through the individual setters.
     */
    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        centerLl = (LinearLayout) toolbar.findViewById(R.id.toolbar_center_ll);
        centerTitleTv = (TextView) toolbar.findViewById(R.id.toolbar_center_title);
        leftTitleTv =(TextView) toolbar.findViewById(R.id.toolbar_left_title);
        rightTitleTv = (TextView) toolbar.findViewById(R.id.toolbar_right_title);
        centerTitleLeftIv = (ImageView) toolbar.findViewById(R.id.toolbar_center_title_left_icon);
    }
}
