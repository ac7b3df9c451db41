/*
 * Shows the logged-in user's temporary friends, as returned by FriendDao.queryTempFriends, in a
 * swipeable list. The nested loader runs the query off the main thread under LoaderManager id 0,
 * and onLoadFinished copies the result into the list that backs the adapter. The loading view
 * switches between its loading, content and no-data states. A local "add_black_action" broadcast
 * forces a reload, a row click opens that friend's account page, and the toolbar's more button
 * opens a popup with a single entry that goes to MainActivity.
 */
package com.rentafen.android.anjulife.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.adapter.RecentContactsAdapter;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.views.LoadingView;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.chat.dao.FriendDao;
import com.rentafen.android.chat.model.Friend;
import com.rentafen.android.uicomponent.swipemenulistview.SwipeMenuListView;

import java.sql.SQLException;
import java.util.ArrayList;

public class RecentContactsActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Object> {
    @Bind(R.id.rootView)
    FrameLayout rootView;
    @Bind(R.id.listView)
    SwipeMenuListView swipeMenuListView;

    /**
     * Filled in place by onLoadFinished, and item clicks index into it by list position.
     */
    private ArrayList<Friend> friends = new ArrayList<>();
    private RecentContactsAdapter adapter;
    private LoadingView loadingView;
    /**
     * The receiver calls forceLoad on it and checks it for null before doing so.
     */
    RecentContactsLoader loader;//添加黑名单时，要更新对话列表。

    /**
     * Must run after ButterKnife.bind, since rootView and swipeMenuListView are null until then.
     * The loading view is added on top of the list inside rootView.
     */
    private void initList() {
        loadingView = new LoadingView(this);
        loadingView.setNoDataText("暂无联系人");
        rootView.addView(loadingView.getRootView());

        adapter = new RecentContactsAdapter(this, friends);
        swipeMenuListView.setAdapter(adapter);

        // Kept in a field so the broadcast receiver can force a reload, and onCreateLoader returns
        // this same instance. After a rotation onCreate replaces it with the retained loader.
        loader = new RecentContactsLoader(this);
    }

    private void initPopupMenu() {
        getLifePopupMenu().addItem(R.mipmap.xqz_xl_icon_home, "首页").setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int clickPosition, long id) {
                // Only position 0 is handled, which is the one item added above.
                switch (clickPosition) {
                    case 0:
                        Intent intent = new Intent(RecentContactsActivity.this, MainActivity.class);
                        RecentContactsActivity.this.startActivity(intent);
                        log("5-520005");
                        break;
                }
            }
        });
    }

    @Override
    protected void initViews() {
        setPageId("5-520000");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_contacts);
        // Fills rootView and swipeMenuListView, which initList uses next.
        ButterKnife.bind(this);

        setToolbarBackIcon();
        initList();

        // Must come after initList, since onCreateLoader uses the loader and
        // loading view created there.
        loader = (RecentContactsLoader) (Loader) getSupportLoaderManager().initLoader(0, null, this);

        // The receiver is registered once loader is set, so a broadcast always finds a loader, and
        // it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("add_black_action");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        log("5-520001", bp);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // LoaderManager calls this only when it holds no loader for the id. Any id other than 0
        // returns null. For id 0 the loading state is shown before the prepared loader is handed
        // over.
        Loader loader = null;
        switch (id) {
            case 0:
                loadingView.setLoadingState();
                loader = this.loader;
                break;
        }
        return loader;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        initMoreIconView(menu);
        initPopupMenu();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // data is the list from loadInBackground. Example: an empty list clears the rows and shows
        // the no-data text, while three friends show the content state.
        switch (loader.getId()) {
            case 0:
                friends.clear();
                friends.addAll((ArrayList<Friend>) data);
                adapter.notifyDataSetChanged();
                if (friends.size() > 0) {
                    loadingView.setContentState();
                } else {
                    loadingView.setNoDataState();
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_more is handled here, and any other item falls through to BaseActivity.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_more:
                getLifePopupMenu().show(toolbarDelegate.getToolbar());
                log("5-520004");
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @OnItemClick(R.id.listView)
    public void onRecentContactsListItemClick(int position) {
        // The position maps straight into friends, so it must match the order the adapter was
        // given.
        UserAccountMainActivity.start(this, friends.get(position).getUserId());
    }

    /**
     * Other actions are ignored. forceLoad runs loadInBackground again, and the new list reaches
     * onLoadFinished through deliverResult.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "add_black_action":
                    if (loader != null) {
                        loader.forceLoad();
                    }
                    break;
            }
        }
    };

    /**
     * Static, so it keeps no implicit reference to the activity instance.
     */
    static class RecentContactsLoader extends AsyncTaskLoader<ArrayList<Friend>> {
        private ArrayList<Friend> results;
        private FriendDao friendDao;

        public RecentContactsLoader(Context context) {
            super(context);
            friendDao = new FriendDao(context);
        }

        /**
         * Caches the result so onStartLoading() can hand it back again; it is delivered only while the loader
         * is started.
         */
        @Override
        public void deliverResult(ArrayList<Friend> data) {
            results = data;
            if (isStarted()) {
                super.deliverResult(results);
            }
        }

        @Override
        protected void onStartLoading() {//开始加载
            // A cached list, even an empty one, is delivered again without querying. Only a null
            // cache, as after onStopLoading, starts a new background load.
            if (results != null && results.size() >= 0) {
                deliverResult(results);
            } else {
                forceLoad();
            }
        }

        /**
         * Cancels any running load and drops the cache, so the next onStartLoading() queries again.
         */
        @Override
        protected void onStopLoading() {//停止加载
            super.onStopLoading();
            cancelLoad();
            results = null;
        }

        public FriendDao getFriendDao() {
            return friendDao;
        }

        @Override
        public ArrayList<Friend> loadInBackground() {
            // On SQLException the empty list is returned, so onLoadFinished shows the no-data
            // state.
            ArrayList<Friend> data = new ArrayList<>();

            try {
                // The cast requires the DAO to return an ArrayList.
                data = (ArrayList<Friend>) friendDao.queryTempFriends(UserAccountCenter.getInstance().getLoginedUser().getUser_id());
            } catch (SQLException e) {
                e.printStackTrace();
            }

            return data;
        }
    }
}
