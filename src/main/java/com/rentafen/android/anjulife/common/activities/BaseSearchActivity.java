/*
 * Base for search screens: a toolbar with a back button, a text field whose edits are debounced
 * into calls to the abstract search method, and a list whose clicks are passed on with
 * header-adjusted positions. Each edit stores the text in searchText and schedules a task to run
 * 500 ms later on a thread pool. That task posts its query to a Handler only if the query still
 * equals searchText, so search runs once on the main thread after typing pauses. onCreate must
 * bind the views and create the handler before the listeners and the loading view are set up.
 */
package com.rentafen.android.anjulife.common.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.uicomponent.DeletableEditText;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BaseSearchActivity extends BaseActivity {

    @Bind(R.id.base_search_toolbar)
    protected Toolbar toolbar;

    @Bind(R.id.base_search_et)
    protected DeletableEditText searchEt;

    @Bind(R.id.base_search_content_fl)
    protected FrameLayout contentFl;

    @Bind(R.id.base_search_lv)
    protected ListView mListView;
    /**
     * Created in onCreate, so the show methods must not be called before that.
     */
    public LoadingView loadingView;

    /**
     * Runs the delayed debounce tasks off the main thread. It is shut down in onDestroy, and after
     * that new tasks are rejected.
     */
    ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(5);
    /**
     * Written on the main thread for each edit, and read by pool threads to tell whether a pending
     * task is stale.
     */
    String searchText;
    private Drawable clearIcon;

    private SearchHandler handler;

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive; if it has been
     * collected, the message is dropped.
     */
    private static class SearchHandler extends Handler {
        private final WeakReference<BaseSearchActivity> activityRef;

        public SearchHandler(BaseSearchActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                activityRef.get().showSearchTip(msg);
            }
        }
    }

    /**
     * Example: typing "a" then "ab" within 500 ms schedules two tasks; the "a" task finds
     * searchText is "ab" and does nothing, and the "ab" task posts a message.
     */
    class SearchTipThread implements Runnable {

        String query;

        public SearchTipThread(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Only search if the text has not changed since this task was scheduled
            if (query != null && query.equals(searchText)) {
                handler.sendMessage(handler.obtainMessage(1, query));
            }
        }
    }

    private void showSearchTip(Message msg) {
        // Reads the query that SearchTipThread put in msg.obj; msg.what is not checked.
        search((String) (msg.obj));
    }

    /**
     * Receives text that stayed unchanged for 500 ms, including an empty string when the field is
     * cleared.
     */
    protected abstract void search(String query);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUseDefaultToolbar(false);
        // The layout must be set before bind, because binding looks the views up in it.
        setContentView(R.layout.activity_base_search);
        ButterKnife.bind(this);
        // Must exist before any text change can schedule a task that uses it.
        handler = new SearchHandler(this);

        initToolbar();
        initSearchListener();
        initListListener();
        initLoadingView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scheduler.shutdown();
    }

    private void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private void initLoadingView() {
        loadingView = new LoadingView(this);
        contentFl.addView(loadingView.getRootView());
    }

    private void initSearchListener() {
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                onSearchTextChanged(s);
                updateClearIcon();
                // Set before scheduling, so only this newest task will match and every older
                // pending task is skipped.
                searchText = searchEt.getText().toString();
                // Debounce: search after 500 ms if the text is still the same
                scheduler.schedule(new SearchTipThread(searchText), 500, TimeUnit.MILLISECONDS);
            }
        });

    }

    private void updateClearIcon() {
        // Any text of one or more characters shows the right-hand clear icon.
        final boolean isClearIconVisible = (searchEt.getText().toString().length() >= 1);
        // Kept here, since the view holds null while the field is empty
        if (searchEt.getCompoundDrawables()[2] != null) {
            clearIcon = searchEt.getCompoundDrawables()[2];
        }
        final Drawable rightIcon = (isClearIconVisible ? clearIcon : null);
        // Only the right slot (index 2) changes; the other three drawables are passed back
        // unchanged.
        searchEt.setCompoundDrawables(
                searchEt.getCompoundDrawables()[0],
                searchEt.getCompoundDrawables()[1],
                rightIcon,
                searchEt.getCompoundDrawables()[3]);
    }

    protected void onSearchTextChanged(final Editable s) {
    }

    private void initListListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
                // Make the position relative to the adapter items, skipping header views
                position = position - mListView.getHeaderViewsCount();
                // Example: with one header, tapping the first data row arrives as 1 and is passed
                // on as 0, while tapping the header gives -1.
                onListItemClick(parent, view, position, id);
            }
        });
    }

    protected abstract void onListItemClick(AdapterView<?> parent, View view, int position, long id);

    public void showResults(final BaseAdapter adapter) {
        // Shows the content state and the list; a null adapter only skips the refresh.
        loadingView.setContentState();
        mListView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void showLoading() {
        loadingView.setLoadingState();
        // Hides the list so that only the loading state shows.
        mListView.setVisibility(View.GONE);
    }

    public void showNoNetwork() {
        loadingView.setNoNetworkState();
        // Unlike loading, this leaves the list visible alongside the no-network state.
        mListView.setVisibility(View.VISIBLE);
    }

}
