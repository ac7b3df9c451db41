package com.rentafen.android.anjulife.interest.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.interest.adapter.MyInterestGroupPagerAdapter;

/**
 * The user's groups in two tabs: joined (page 0) and created (page 1). The pager sits in a
 * ScrollView, so its height is set to the height of the page shown.
 */
public class MyInterestGroupActivity extends InterestBaseActivity {

    public static final int REQUEST_GROUP_DETAIL = 101;

    private ViewPager viewPager;
    private View[] tabs;
    private MyInterestGroupPagerAdapter pagerAdapter;
    private int[] listCounts = new int[2];
    private int[] pageNums = new int[2];
    private boolean[] loadFinished = new boolean[2];

    @Override
    protected void setupPageId() {
        setPageId("1-160000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interest_group);
        toolbarHelper.setCenterTitle(getString(R.string.interest_title_my_group));
        setToolbarBackIcon();
        viewPager = (ViewPager) findViewById(R.id.my_interest_group_pager);
        tabs = new View[]{findViewById(R.id.my_interest_group_tab_joined), findViewById(R.id.my_interest_group_tab_created)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                changeViewPagerHeight(position);
            }
        });
        loadPages(getIntent().getIntExtra("page", 0));
    }

    private void loadPages(int page) {
        listCounts = new int[2];
        pageNums = new int[]{1, 1};
        loadFinished = new boolean[2];
        pagerAdapter = new MyInterestGroupPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(page);
        selectTab(page);
    }

    private void selectTab(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A group was joined or left in its detail screen.
        if (requestCode == REQUEST_GROUP_DETAIL && resultCode == RESULT_OK) {
            loadPages(getWhichPage());
        }
    }

    public int getCurrentListItemCount(int page) {
        return listCounts[page];
    }

    public void appendListCount(int page, int count) {
        listCounts[page] += count;
    }

    public void pageLoadFinished(int page) {
        loadFinished[page] = true;
    }

    public void increaseOneForPageNum(int page) {
        pageNums[page]++;
    }

    public int getWhichPage() {
        return viewPager.getCurrentItem();
    }

    public void checkAndSetEmptyViewPagerHeight() {
        if (getCurrentListItemCount(getWhichPage()) == 0) {
            changeViewPagerHeight(getWhichPage());
        }
    }

    /** Sizes the pager to the content of the given page. */
    public void changeViewPagerHeight(int page) {
        final View content = pagerAdapter.getItem(page).rootView;
        if (content == null) {
            return;
        }
        content.post(new Runnable() {
            @Override
            public void run() {
                content.measure(View.MeasureSpec.makeMeasureSpec(viewPager.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                params.height = content.getMeasuredHeight();
                viewPager.setLayoutParams(params);
            }
        });
    }
}
