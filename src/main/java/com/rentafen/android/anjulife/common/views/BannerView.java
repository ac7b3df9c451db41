/*
 * Builds a 150dp banner strip in code: a ViewPager with a row of page dots over its bottom edge,
 * hidden until updateData gets at least one banner. updateData makes one cropped image and one dot
 * per banner, and uses a looping adapter when there is more than one banner. A Handler task turns
 * one page every four seconds between startAutoScroll and stopAutoScroll. The page listener lights
 * the matching dot and reports user swipes to the BannerAction. A tap reports click to the action
 * and then opens the banner's target.
 */
package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentafen.android.anjulife.common.activities.NormalWebViewActivity;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.api.response.comm.Banner;
import com.rentafen.android.uicomponent.loopviewpager.LoopViewAdapter;
import com.rentafen.android.utils.imageloader.LifeImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of banner pictures that pages by itself; a tap opens the banner's target page (login
 * first where the banner asks for it).
 */
public class BannerView {

    /**
     * Tracking hooks: click fires on every banner tap before the target opens, and slide fires
     * only when a page change followed a user drag.
     */
    public interface BannerAction {
        void click();

        void slide();
    }

    /**
     * No-op action for callers that track nothing.
     */
    public static class DefaultAction implements BannerAction {
        @Override
        public void click() {
        }

        @Override
        public void slide() {
        }
    }

    /**
     * Milliseconds between automatic page turns, and before the first turn.
     */
    private static final long SCROLL_INTERVAL = 4000;

    private final Context context;
    private final BannerAction action;
    private final FrameLayout bannerLayout;
    private final ViewPager viewPager;
    private final LinearLayout dots;
    /**
     * Bound to the looper of the thread that constructs this object, so scrollTask and its reposts
     * run on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Replaced by updateData with the caller's list; scrollTask reads its size.
     */
    private List<Banner> banners = new ArrayList<Banner>();
    /**
     * Set when a drag starts and cleared by the next page selection, so slide() is reported for
     * swipes but not for scrollTask's programmatic moves.
     */
    private boolean dragged;
    /**
     * Guards startAutoScroll so scrollTask is never queued twice, which would turn pages twice as
     * often.
     */
    private boolean scrolling;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With one banner the task keeps rescheduling without moving, so paging starts by
            // itself once updateData brings more banners.
            if (banners.size() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public BannerView(Context context, BannerAction action) {
        this.context = context;
        this.action = action;
        float density = context.getResources().getDisplayMetrics().density;
        bannerLayout = new FrameLayout(context);
        // AbsListView params let the strip go into a list view; at density 3.0 the 150dp height is
        // 450px.
        bannerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (150 * density)));
        viewPager = new ViewPager(context);
        bannerLayout.addView(viewPager);
        dots = new LinearLayout(context);
        FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotsParams.bottomMargin = (int) (8 * density);
        bannerLayout.addView(dots, dotsParams);
        bannerLayout.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragged = true;
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Runs for every selection, whether it comes from a swipe or from scrollTask.
                showDot(position);
                if (dragged) {
                    dragged = false;
                    BannerView.this.action.slide();
                }
            }
        });
    }

    public View getBannerLayout() {
        return bannerLayout;
    }

    public void updateData(List<Banner> banners) {
        this.banners = banners;
        List<View> views = new ArrayList<View>();
        dots.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // Images and dots are rebuilt from scratch, so dot i always belongs to banner i.
        for (final Banner banner : banners) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LifeImageLoader.displayImage(banner.getImage(), image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // click() is reported before open(), even when the banner has no target and
                    // open returns at once.
                    action.click();
                    open(banner);
                }
            });
            views.add(image);

            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (6 * density), (int) (6 * density));
            params.leftMargin = params.rightMargin = (int) (3 * density);
            dots.addView(dot, params);
        }
        // A single banner gets a plain adapter, and no dots are shown.
        boolean loop = banners.size() > 1;
        viewPager.setAdapter(new LoopViewAdapter(views, loop ? LoopViewAdapter.ViewType.Loop : LoopViewAdapter.ViewType.Normal));
        // Loop mode starts far from 0 so that paging back works too.
        int start = loop ? banners.size() * 1000 : 0;
        // Example: with 3 banners the pager starts at 3000, and 3000 % 3 is 0, so the first dot is
        // lit; false jumps there without animation.
        viewPager.setCurrentItem(start, false);
        showDot(start);
        dots.setVisibility(loop ? View.VISIBLE : View.GONE);
        bannerLayout.setVisibility(banners.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showDot(int position) {
        // With no banners the dot row is empty and the loop body never runs, so the modulo below
        // never divides by zero.
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The modulo maps a large loop position back to a dot, e.g. position 3001 with 3 dots
            // lights dot 1; the lit dot is opaque white and the others are partly transparent.
            dot.setColor(i == position % dots.getChildCount() ? 0xFFFFFFFF : 0x88FFFFFF);
            dots.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private void open(Banner banner) {
        // A banner without a target URL is only shown, never opened.
        if (banner.getTarget_url() == null || banner.getTarget_url().length() == 0) {
            return;
        }
        // A logged-out user on a login-only banner goes only to the login screen; this code does
        // not open the target afterwards.
        if (banner.isLogin_required() && !UserAccountCenter.getInstance().isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else if (banner.getOut_target() == 1) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getTarget_url())));
        } else {
            NormalWebViewActivity.launchActivity(context, banner.getTarget_url(), banner.getText());
        }
    }

    public void startAutoScroll() {
        if (!scrolling) {
            scrolling = true;
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
    }

    public void stopAutoScroll() {
        scrolling = false;
        // Removes the queued run so no page turns after stopping; a later start waits a full
        // interval again.
        handler.removeCallbacks(scrollTask);
    }
}
