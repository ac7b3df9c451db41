/*
 * Fills a GroupAdapter.ViewHolder from a list cell by looking up the group icon and name views by
 * id and assigning them to the holder's fields. ButterKnife requires both views to exist. unbind
 * sets both fields back to null.
 */
package com.rentafen.android.anjulife.useraccount.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;

public class GroupAdapter$ViewHolder$$ViewBinder<T extends GroupAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_interest_group_icon, "field 'myInterestGroupIcon'");
    target.myInterestGroupIcon = finder.castView(view, R.id.my_interest_group_icon, "field 'myInterestGroupIcon'");
    view = finder.findRequiredView(source, R.id.my_interest_group_name, "field 'myInterestGroupName'");
    target.myInterestGroupName = finder.castView(view, R.id.my_interest_group_name, "field 'myInterestGroupName'");
  }

  @Override public void unbind(T target) {
    target.myInterestGroupIcon = null;
    target.myInterestGroupName = null;
  }
}
