/*
 * Supplies a two-page pager of group list fragments, created up front with arguments 0 and 1, each
 * titled by the string at the same index. getItem returns the stored fragment rather than a new
 * one, and the page count comes from the fragment array.
 */
package com.rentafen.android.anjulife.interest.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rentafen.android.anjulife.interest.fragment.MyInterestGroupListFragment;

public class MyInterestGroupPagerAdapter extends FragmentStatePagerAdapter {

    private MyInterestGroupListFragment[] fragments = new MyInterestGroupListFragment[2];
    /**
     * Titles are matched to fragments by index, so both arrays must keep the same order and
     * length.
     */
    private String[] titles = {"我加入的小组", "我创建的小组"};

    public MyInterestGroupPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments[0] = MyInterestGroupListFragment.newInstance(0);
        fragments[1] = MyInterestGroupListFragment.newInstance(1);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public MyInterestGroupListFragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
