/*
 * Shows a full-screen intro pager of three background images with a row of dots, where the last
 * page carries an enter button that leaves the guide. onCreate builds the pages first, which also
 * creates enterButton, and then the dots, which start with the first one enlarged. Page changes
 * arrive in onPageSelected, which moves the enlarged dot through selectPage and shows the enter
 * button only on the final page. Pressing enter clears the show-guide flag in shared preferences,
 * starts MainActivity and closes this screen.
 */
package com.rentafen.android.anjulife.common.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.preferences.Preferences;
import com.rentafen.android.uicomponent.loopviewpager.LoopViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    @Bind(R.id.guide_viewpager)
    ViewPager mViewPager;

    @Bind(R.id.guide_dot_layout)
    LinearLayout mDotLayout;

    private List<View> pageViews = new ArrayList<View>();
    private LoopViewAdapter pagerAdapter;
    private Button enterButton;
    /**
     * Index of the page whose dot is currently enlarged; selectPage keeps it in step with the
     * pager.
     */
    private int currentPage;

    /**
     * The length of this array sets the number of pages, the number of dots and which index counts
     * as the last page.
     */
    private static final int[] pageBackgrounds = {
            R.mipmap.comm_intro_bg_p1,
            R.mipmap.comm_intro_bg_p2,
            R.mipmap.comm_intro_bg_p3
    };

    private ImageView[] dotViews;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_enter:
                toNextPage();
                break;
        }
    }

    @Override
    protected void initViews() {
        setPageId("");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press closes the guide before the default key handling runs, without writing the
        // guide flag.
        finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full-screen mode and the toolbar setting are applied before the layout is set; binding
        // must come before initPages and initDots because both use the bound views.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setUseDefaultToolbar(false);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);

        initPages();
        initDots();
    }

    private void selectPage(int position) {
        // Out-of-range positions and a repeat of the current page are ignored, so a call never
        // shrinks and enlarges the same dot.
        if (position < 0 || position > pageBackgrounds.length - 1 || currentPage == position) {
            return;
        }
        animateDots(position, currentPage);
        currentPage = position;
    }

    /**
     * Enlarges the dot at selected and returns the one at previous to normal size. An index of -1
     * or any out-of-range index is skipped.
     */
    private void animateDots(int selected, int previous) {
        if (selected >= 0 && selected < dotViews.length) {
            dotViews[selected].animate().scaleX(1.25F).scaleY(1.25F).setDuration(200).start();
        }

        if (previous >= 0 && previous < dotViews.length) {
            dotViews[previous].animate().scaleX(1.0F).scaleY(1.0F).setDuration(200).start();
        }
    }

    private void updateEnterButton(int position) {
        // With three backgrounds the button is hidden at positions 0 and 1 and visible at position
        // 2.
        enterButton.setVisibility(position < pageBackgrounds.length - 1 ? View.GONE : View.VISIBLE);
    }

    private void initPages() {

        for (int i = 0; i < pageBackgrounds.length; i++) {
            int pageBackground = pageBackgrounds[i];
            // Every page but the last is a plain image filling the pager; the last one is inflated
            // from a layout so that it also holds the enter button.
            if (i < pageBackgrounds.length - 1) {
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundResource(pageBackground);
                imageView.setLayoutParams(lp);
                pageViews.add(imageView);
            } else {
                FrameLayout guideFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_guide_button, null);
                ImageView imageView = (ImageView) guideFrameLayout.findViewById(R.id.guide_image);
                // enterButton is assigned only here, on the last loop pass, so updateEnterButton
                // depends on initPages having run.
                enterButton = (Button) guideFrameLayout.findViewById(R.id.guide_enter);
                imageView.setBackgroundResource(pageBackground);
                enterButton.setOnClickListener(this);
                pageViews.add(guideFrameLayout);
            }
        }

        pagerAdapter = new LoopViewAdapter(pageViews, LoopViewAdapter.ViewType.Normal);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
    }


    private void initDots() {
        dotViews = new ImageView[pageBackgrounds.length];
        for (int i = 0; i < pageBackgrounds.length; i++) {
            LinearLayout.LayoutParams vParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            vParams.setMargins(9, 9, 9, 9); // 设置每个小圆点的外边距
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.start_anim_selector);
            imageView.setLayoutParams(vParams);
            dotViews[i] = imageView;
            dotViews[i].setTag(i); // 设置位置tag，方便取出与当前位置对应
            dotViews[i].setOnClickListener(this);
            mDotLayout.addView(dotViews[i]); // 加入到容器中
        }
        // Passing -1 as the previous index makes animateDots skip the shrink step, so only the
        // first dot is enlarged at start.
        currentPage = 0;
        animateDots(currentPage, -1);
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectPage(position);
        updateEnterButton(position);
    }

    public void toNextPage() {
        // apply writes the preference asynchronously, so the next activity starts without waiting
        // for the write.
        Preferences.getSharedPreferences().edit().putBoolean("SP_KEY_IS_SHOW_USER_GUIDE", false).apply();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
