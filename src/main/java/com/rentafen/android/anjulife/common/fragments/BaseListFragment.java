/*
 * Loads one list and shows it in a ListView with a loading indicator laid over it. onCreateView
 * binds listView through ButterKnife, and onActivityCreated then builds the loading view and the
 * adapter before it starts loading. Loading shows the loading state, runs fetchData inside
 * AjkExecutor.execute, and hands the result to the activity's UI thread. There a non-empty list
 * goes into the adapter with the content state, while a null, empty or throwing fetch shows the
 * no-data state. Subclasses supply the adapter, the data and the item click handling.
 */
package com.rentafen.android.anjulife.common.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.utils.HandlerUtil;
import com.rentafen.android.anjulife.common.adapters.BaseListAdapter;
import com.rentafen.android.anjulife.common.utils.AjkExecutor;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.utils.DebugUtil;

import java.util.List;

public abstract class BaseListFragment<T extends BaseListAdapter, E> extends AbstractBaseFragment {

    protected T adapter;
    /**
     * Not bound from the layout; setupViews creates it on each call.
     */
    LoadingView loadingView;
    /**
     * Package-private so the generated binder can assign it; it is null again after onDestroyView.
     */
    @Bind(R.id.list) ListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_base_listfragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews must come first, because loadData and its callbacks use loadingView and
        // adapter.
        setupViews();
        loadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here makes listView available before onActivityCreated calls setupViews.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears listView after the view is gone, so it must not be used until the next
        // onCreateView.
        ButterKnife.unbind(this);
    }

    protected abstract T createAdapter();

    protected abstract List<E> fetchData();

    protected abstract void onItemClick(AdapterView<?> parent, View view, int position, long id);

    private void setupViews() {
        loadingView = new LoadingView(getActivity());
        // The loading view is attached only to a RelativeLayout root; with any other root it is
        // still created and its state calls still run, but it is never shown.
        if (rootView instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) rootView).addView(loadingView.getRootView(), params);
        }

        // The adapter is created anew on every setupViews call, before the first fetch, so each
        // load starts from a fresh adapter.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BaseListFragment.this.onItemClick(parent, view, position, id);
            }
        });
    }

    private void loadData() {
        // When the fragment is not attached, nothing happens at all: no loading state and no
        // fetch.
        if (getActivity() != null && isAdded()) {
            HandlerUtil.post(new Runnable() {
                @Override
                public void run() {
                    loadingView.setLoadingState();
                }
            });

            AjkExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // fetchData runs inside the executor's runnable, so an exception it throws
                        // reaches the catch below.
                        final List<E> list = fetchData();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the UI side, because the fragment may have been
                                // detached while fetchData ran.
                                if (getActivity() != null && isAdded()) {
                                    // For example, a list of 3 items shows content and is
                                    // appended; a null list or one of size 0 shows the no-data
                                    // state.
                                    if (null != list && list.size() > 0) {
                                        HandlerUtil.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingView.setContentState();
                                            }
                                        });
                                        adapter.appendAllAndRefresh(list);
                                    } else {
                                        HandlerUtil.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingView.setNoDataState();
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Catches only what is thrown before the UI runnable is posted; anything
                        // thrown later inside that runnable is not handled here.
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.setNoDataState();
                            }
                        });
                        // Only the exception message is logged, not the stack trace.
                        DebugUtil.i("list request exception:" + e.getMessage());
                    }
                }
            });
        }
    }
}
