/*
 * Shows the nearby-people list for a logged-in user once the device location is known, and turns
 * the feature on or off on the server. onCreate sends users who are not logged in to the login
 * screen, then asks for one location fix and adds a NearbyListFragment built from it. showError
 * switches between that list and a lazily inflated prompt whose button turns the feature on.
 * setNearbyState sends the on/off request and then either tells the fragment or closes the screen.
 * The toolbar's menu item opens a popup whose items setupPopupMenu may replace.
 */
package com.rentafen.android.anjulife.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rentafen.android.anjulife.MainActivity;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.fragment.NearbyListFragment;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.location.AnjuLifeLocationListener;
import com.rentafen.android.anjulife.common.location.AnjuLifeLocationManager;
import com.rentafen.android.anjulife.common.location.LocationInfo;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.anjulife.useraccount.activities.UserAccountMainActivity;
import com.rentafen.android.api.ApiClient;
import com.rentafen.android.api.callbacks.HttpRequestCallback;

import retrofit.RetrofitError;

public class NearbyActivity extends BaseActivity {

    /**
     * Holds the list fragment and is hidden while the prompt is shown.
     */
    private View nearbyContainer;
    /**
     * Inflated from the ViewStub the first time showError(true) runs, then reused on later calls.
     */
    private View errorView;

    /**
     * Set after the first showError call that leaves the state unchanged, so that branch runs
     * setupPopupMenu only once.
     */
    private boolean menuInitialized;
    /**
     * Last state applied by showError; it starts false, so a first call with false takes the
     * unchanged branch.
     */
    private boolean errorShown;

    /**
     * 设置popupMenu
     */
    private void setupPopupMenu(boolean showError) {
        // Replaces the popup items with two labels and icons only when no prompt is shown; with
        // showError true the current items stay as they are.
        if (!showError) {
            String[] labels = {"个人主页", "清除位置信息"};
            int[] icons = {R.mipmap.sy_icon_personal, R.mipmap.location_clear};
            getLifePopupMenu().setItems(icons, labels);
        }
    }

    /**
     * 开启或关闭附近的人
     */
    final void setNearbyState(final boolean open) {
        // Sends state 1 to open and 2 to close for the logged-in user. The reply has an effect
        // only when the returned status is 1. Opening then calls afterOpen on the
        // NearbyListFragment in nearby_container if one is there, and closing finishes the screen.
        // Other statuses do nothing, and errors only show a toast.
        long userId = UserAccountCenter.getInstance().getLoginedUser().getUser_id();
        int state = open ? 1 : 2;
        ApiClient.chatService
                .setNearbyState(userId, state, new HttpRequestCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer statusCode) {
                        if (statusCode == 1) {
                            if (open) {
                                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.nearby_container);
                                if (fragment != null && fragment instanceof NearbyListFragment) {
                                    ((NearbyListFragment)fragment).afterOpen();
                                }
                            } else {
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        toast(message);
                    }

                    @Override
                    public void onFailure(RetrofitError error) {
                        toast("网络异常");
                    }
                });
    }

    private void initToolbar() {
        toolbarDelegate.setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        toolbarDelegate.setCenterTitle("附近的人");
    }

    /**
     * Starts the login screen and returns false when no user is logged in; onCreate then finishes
     * this screen.
     */
    private boolean checkLoggedIn() {
        // 进入我附近的人页面进行判断
        boolean canContinue = true;
        if (!UserAccountCenter.getInstance().isLogin()) {
            // 未登陆跳转登陆
            canContinue = false;
            startActivity(new Intent(this, LoginActivity.class));
        }
        return canContinue;
    }

    //返回首页、个人主页、清除
    private void initPopupMenu() {
        // Sets a single home item, then a listener that acts on the position alone. Position 0
        // opens the main screen and closes this one, 1 opens the logged-in user's account page,
        // and 2 asks for confirmation before turning the feature off. Each choice logs its own
        // event id.
        String[] labels = {"首页"};
        int[] icons = {R.mipmap.xqz_xl_icon_home};
        getLifePopupMenu().setItems(icons, labels);
        getLifePopupMenu().setOnMenuItemClickListener(new LifePopupMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // 首页
                        startActivity(new Intent(NearbyActivity.this, MainActivity.class));
                        finish();

                        log("7-720004");
                        break;
                    case 1:
                        UserAccountMainActivity.start(NearbyActivity.this, UserAccountCenter.getInstance().getLoginedUser().getUser_id());

                        log("7-720005");
                        break;
                    case 2: {
                        // 清除
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(NearbyActivity.this);

                        log("7-720006");
                        builder.content("清除后将关闭此功能，是否清除？")
                                .positiveText("清除")
                                .negativeText("取消")
                                .autoDismiss(true)
                                .callback(new MaterialDialog.ButtonCallback() {
                                    // Only the positive button turns the feature off, which
                                    // finishes the screen on success; autoDismiss closes the
                                    // dialog for either button.
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        setNearbyState(false);
                                    }

                                    @Override public void onNegative(MaterialDialog dialog) {
                                        super.onNegative(dialog);
                                    }
                                })
                                .show();
                        break;
                    }
                }
            }
        });
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NearbyActivity.class));
    }

    @Override
    protected void initViews() {
        setPageId("7-720000");
    }

    /**
     * Returns right after finish when not logged in, so no layout, toolbar or location request is
     * set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_nearby);
        initToolbar();

        nearbyContainer = findViewById(R.id.nearby_container);
        // Requests one location fix. On success the fragment is built from latitude and longitude
        // and added with commitAllowingStateLoss, which does not throw if the fix arrives after
        // the state has been saved. The listener then unregisters itself.
        AnjuLifeLocationManager.getInstance().startLocationOnce(this, new AnjuLifeLocationListener() {
            @Override
            public void onSuccessLocation(LocationInfo locationInfo) {
                double longitude = locationInfo.getLongitude();
                double latitude =  locationInfo.getLatitude();  //纬度
                Fragment fragment = NearbyListFragment.newInstance(latitude, longitude);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.nearby_container, fragment)
                        .commitAllowingStateLoss();

                AnjuLifeLocationManager.getInstance().unRegisterLocationListener(this);
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nearby_list, menu);
        // initPopupMenu runs on every menu creation and resets the popup items and click listener.
        // The more icon is set up before it.
        initMoreIconView(menu);
        initPopupMenu();
        return true;
    }

    /**
     * The nearby menu item shows the popup anchored to the toolbar and logs an event; every item
     * still goes on to the base handler.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.item_nearby_menu:
                getLifePopupMenu().show(toolbarDelegate.getToolbar());

                log("7-720003");
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only when the requested state differs from the current one. True inflates the prompt if
     * needed, hides the list and retitles the toolbar, and false does the reverse. Either way the
     * popup items are refreshed afterwards. A call with an unchanged state runs setupPopupMenu
     * only the first time and does nothing after that.
     */
    public void showError(boolean shown) {
        if (errorShown != shown) {
            if (shown) {
                if (errorView == null) {
                    errorView = ((ViewStub) findViewById(R.id.error_view)).inflate();
                    // The open button asks the server to turn the feature on and logs an action
                    // event; it does not hide the prompt itself.
                    errorView.findViewById(R.id.open_btn).setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            setNearbyState(true);
                            UserUtil.getInstance().setActionEvent("7-710000", "7-710002");
                        }
                    });
                }
                errorView.setVisibility(View.VISIBLE);
                nearbyContainer.setVisibility(View.GONE);
                toolbarDelegate.setCenterTitle("开启附近的人");

                UserUtil.getInstance().setActionEvent("7-710000", "7-710001");
            } else {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                nearbyContainer.setVisibility(View.VISIBLE);
                toolbarDelegate.setCenterTitle("附近的人");

                log("7-720001");
            }
            errorShown = shown;
            setupPopupMenu(shown);
        } else {
            if (!menuInitialized) {
                setupPopupMenu(shown);
                menuInitialized = true;
            }
        }
    }
}
