/*
 * Base fragment that inflates the layout a subclass names in getLayoutId and binds that subclass's
 * ButterKnife fields to it, then unbinds them when the view is destroyed. The host is kept in
 * baseActivity only while attached, and only if it is a BaseActivity; otherwise the field stays
 * null.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.rentafen.android.anjulife.common.activities.BaseActivity;

public abstract class AbstractBaseFragment extends Fragment {

    public View rootView;
    public BaseActivity baseActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here nulls the bound view fields, so subclasses must not touch them between
        // onDestroyView and the next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        // Cleared before super.onDetach, so code running after detach sees null rather than a
        // stale host.
        baseActivity = null;
        super.onDetach();
    }

    public abstract int getLayoutId();

}
