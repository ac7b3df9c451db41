package com.rentafen.android.anjulife.common.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentafen.android.anjulife.LifeApplication;
import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.applog.AppLogService;
import com.rentafen.android.anjulife.common.applog.UserUtil;
import com.rentafen.android.anjulife.common.message.ChatUnreadMsgManager;
import com.rentafen.android.anjulife.common.message.PushMessageDispatcher;
import com.rentafen.android.anjulife.common.views.toolbar.LifePopupMenu;
import com.rentafen.android.anjulife.common.views.toolbar.LifeToolbarDelegate;
import com.rentafen.android.anjulife.common.views.toolbar.MoreIconView;
import com.rentafen.android.api.response.comm.MessageCount;
import com.rentafen.android.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Wraps each screen in activity_base with a toolbar unless setUseDefaultToolbar(false) is called
 * before setContentView. Every outgoing intent carries this page's pageId as "bp".
 */
public abstract class BaseActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    ProgressDialog progressDialog;
    public String pageId;
    public String bp = "";
    private LifePopupMenu popupMenu;
    public LifeToolbarDelegate toolbarDelegate;
    private Toast toast;
    private boolean useDefaultToolbar = true;
    private MoreIconView moreIconView;
    private PushMessageDispatcher.RedIconUpdateListener pushRedIconListener;
    private ChatUnreadMsgManager.RedIconUpdateListener chatRedIconListener;

    public BaseActivity() {
        pageId = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bp is read before initViews so subclass setup can already use it.
        readBpFromIntent();
        initViews();
        applyMiuiStatusBarStyle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dispatchers register listeners through static methods, and each listener captures
        // this activity. Unregistering here stops callbacks from reaching a destroyed activity.
        if (pushRedIconListener != null) {
            PushMessageDispatcher.removeRedIconUpdateListener(pushRedIconListener);
        }
        if (chatRedIconListener != null) {
            ChatUnreadMsgManager.removeRedIconUpdateListener(chatRedIconListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        List<CharSequence> titles = getLifePopupMenu().getTitles();
        // Listeners of an earlier prepare are dropped before new ones are registered
        if (pushRedIconListener != null) {
            PushMessageDispatcher.removeRedIconUpdateListener(pushRedIconListener);
        }
        if (chatRedIconListener != null) {
            ChatUnreadMsgManager.removeRedIconUpdateListener(chatRedIconListener);
        }

        // The menu variant is recognised by its item titles. Every branch needs "首页", so the more
        // specific checks must come before the plain one. Dot 0 shows a summed count, and dot 1
        // shows only the group count.
        if (titles.contains("首页") && titles.contains("小组消息")) {
            int msgCount = ChatUnreadMsgManager.getUnreadMsgCount()
                    + PushMessageDispatcher.getMessageCount().getProperty_count();
            getLifePopupMenu().displayOrHideRedDot(0, msgCount);
            getLifePopupMenu().setRedDotCount(1,
                    PushMessageDispatcher.getMessageCount().getGroup_count());

            // Kept in fields so onDestroy can unregister them.
            pushRedIconListener = new PushMessageDispatcher.RedIconUpdateListener() {
                @Override
                public void onRedIconUpdate(int messageType, MessageCount messageCount) {

                    getLifePopupMenu().displayOrHideRedDot(
                            0,
                            ChatUnreadMsgManager.getUnreadMsgCount()
                                    + messageCount.getProperty_count());
                    getLifePopupMenu().setRedDotCount(1,
                                                      messageCount.getGroup_count());
                }
            };
            chatRedIconListener = new ChatUnreadMsgManager.RedIconUpdateListener() {
                @Override
                public void onRedIconUpdate(int msgCount) {
                    // The chat count arrives as the argument, and the push count is read fresh
                    // from the dispatcher.
                    msgCount += PushMessageDispatcher.getMessageCount().getProperty_count();
                    getLifePopupMenu().displayOrHideRedDot(0, msgCount);
                }
            };
            PushMessageDispatcher.addRedIconUpdateListener(pushRedIconListener);
            ChatUnreadMsgManager.addRedIconUpdateListener(chatRedIconListener);
        } else if (titles.contains("首页") && (titles.contains("最近联系人") || titles.contains("聊天设置"))) {
            int msgCount = PushMessageDispatcher.getMessageCount().getProperty_count()
                    + PushMessageDispatcher.getMessageCount().getGroup_count();
            getLifePopupMenu().displayOrHideRedDot(0, msgCount);
            pushRedIconListener = new PushMessageDispatcher.RedIconUpdateListener() {
                @Override
                public void onRedIconUpdate(int messageType, MessageCount messageCount) {

                    getLifePopupMenu().displayOrHideRedDot(
                            0,
                            messageCount.getGroup_count() + messageCount.getProperty_count());
                }
            };
            PushMessageDispatcher.addRedIconUpdateListener(pushRedIconListener);

        } else if (titles.contains("首页")) {
            int msgCount = ChatUnreadMsgManager.getUnreadMsgCount()
                    + PushMessageDispatcher.getMessageCount().getProperty_count()
                    + PushMessageDispatcher.getMessageCount().getGroup_count();
            getLifePopupMenu().displayOrHideRedDot(0, msgCount);
            pushRedIconListener = new PushMessageDispatcher.RedIconUpdateListener() {
                @Override
                public void onRedIconUpdate(int messageType, MessageCount messageCount) {

                    getLifePopupMenu().displayOrHideRedDot(
                            0,
                            ChatUnreadMsgManager.getUnreadMsgCount()
                                    + messageCount.getGroup_count() + messageCount.getProperty_count());
                }
            };
            chatRedIconListener = new ChatUnreadMsgManager.RedIconUpdateListener() {
                @Override
                public void onRedIconUpdate(int msgCount) {
                    msgCount += PushMessageDispatcher.getMessageCount().getProperty_count() + PushMessageDispatcher.getMessageCount().getGroup_count();
                    getLifePopupMenu().displayOrHideRedDot(0, msgCount);
                }
            };
            PushMessageDispatcher.addRedIconUpdateListener(pushRedIconListener);
            ChatUnreadMsgManager.addRedIconUpdateListener(chatRedIconListener);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // The isActive flag makes only the first resume after the app went inactive start
        // AppLogService, not every switch between screens.
        if (!LifeApplication.getInstance().isActive()) {
            LifeApplication.getInstance().setIsActive(true);
            AppLogService.start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Closes any loading dialog so it does not outlive the visible screen.
        dismissLoading();
        // When moving to another screen of this app, the next activity has already resumed, so the
        // process still counts as foreground and logging keeps running.
        LifeApplication.getInstance().setIsActive(isAppInForeground());
        if (!LifeApplication.getInstance().isActive()) {
            AppLogService.stop(this);
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);

        // The action bar title is hidden in initToolbar, so titles are mirrored into the centred
        // TextView when one exists.
        if (toolbarDelegate != null && toolbarDelegate.getCenterTitleTv() != null) {
            toolbarDelegate.getCenterTitleTv().setText(title);
        }
    }


    /**
     * 绑定事件
     */
    public void bindEvent() {

    }

    /**
     * 绑定数据显示UI
     */
    public void bindUI() {

    }

    public void dismissLoading() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public String getBp() {
        return bp;
    }

    /**
     * 获取当前页面的弹出菜单
     * 
     * @return
     */
    public LifePopupMenu getLifePopupMenu() {
        // Created lazily. The more icon is rebound on every call because initMoreIconView may run
        // after the menu was first created.
        if (popupMenu == null) {
            popupMenu = new LifePopupMenu(this);
        }
        if (moreIconView != null) {
            popupMenu.setMoreIconView(moreIconView);
        }
        return popupMenu;
    }

    public String getPageId() {
        return pageId;
    }

    public int getToolBarHeight() {
        // Needs the default toolbar; toolbarDelegate is null when it was turned off. The height
        // reads 0 before the first layout pass.
        return toolbarDelegate.getToolbar().getHeight();
    }

    public void goToMainAndFinish() {
        Intent intent = new Intent("com.rentafen.android.anjulife.action.MAIN");
        // Goes through the overriding startActivity, so bp is attached.
        startActivity(intent);
        finish();
    }

    /**
     * 隐藏 Toolbar 底线
     */
    public void hideToolbarBottomLine() {
        // Only works with the activity_base layout, where this line view exists.
        findViewById(R.id.base_bottom_line).setVisibility(View.GONE);
    }

    /**
     * 初始化Activity中的View
     */
    protected abstract void initViews();

    /**
     * 初始化MoreIconView组
     * 
     * @param menu
     */
    public void initMoreIconView(Menu menu) {
        // Takes the first item that has an action view. Its clicks are forwarded to
        // onOptionsItemSelected because a custom action view does not trigger it by itself.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            moreIconView = (MoreIconView) item.getActionView();
            if (moreIconView != null) {
                moreIconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(item);
                    }
                });
                break;
            }
        }
    }

    public void log(String act) {
        UserUtil.getInstance().setActionEvent(pageId, act);
    }

    public void log(String act, String content) {
        UserUtil.getInstance().setActionEvent(pageId, act, content);
    }

    public void makeToast(String msg) {
        // Appending "" turns a null message into the text "null".
        ToastUtils.showNormalToastLong(this, msg + "");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置 Toolbar 返回按钮
     */
    public void setToolbarBackIcon() {
        toolbarDelegate.setLeftIcon(R.drawable.icon_back,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                        }
                                    });
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!useDefaultToolbar) {
            super.setContentView(layoutResID);
            return;
        }
        super.setContentView(R.layout.activity_base);
        LinearLayout container = (LinearLayout) findViewById(R.id.content_ll);
        // Inflating against the container without attaching keeps the layout's XML LayoutParams,
        // which are then passed to addView.
        View child = LayoutInflater.from(this).inflate(layoutResID, container, false);
        container.addView(child, child.getLayoutParams());
        initToolbar();
    }

    @Override
    public void setContentView(View layoutView) {
        if (!useDefaultToolbar) {
            super.setContentView(layoutView);
            return;
        }
        super.setContentView(R.layout.activity_base);
        LinearLayout container = (LinearLayout) findViewById(R.id.content_ll);
        // With no params given, the view gets the container's default LayoutParams.
        container.addView(layoutView);
        initToolbar();
    }

    /**
     * 是否自动包含toolbar，可在setContentView前调用此方法
     * 
     * @param useDefaultToolbar
     */
    public void setUseDefaultToolbar(boolean useDefaultToolbar) {
        this.useDefaultToolbar = useDefaultToolbar;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (!useDefaultToolbar) {
            super.setContentView(view, layoutParams);
            return;
        }
        super.setContentView(R.layout.activity_base);
        LinearLayout container = (LinearLayout) findViewById(R.id.content_ll);
        container.addView(view, layoutParams);
        initToolbar();
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void showloading(final String msg) {
        // The dialog is shown from a posted Runnable, so the calling thread needs a Looper. The
        // check inside keeps at most one dialog showing, and it can be cancelled by the user.
        if (!isFinishing()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog == null
                            || !progressDialog.isShowing()) {
                        progressDialog = ProgressDialog.show(BaseActivity.this, null,
                                                             msg, true, true);
                    }
                }
            });
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // 设置bp
        intent.putExtra("bp", pageId);
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // 设置bp
        intent.putExtra("bp", pageId);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 设置bp
        intent.putExtra("bp", pageId);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // 设置bp
        intent.putExtra("bp", pageId);
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        // Called after every wrapped setContentView, so toolbarDelegate is replaced each time the
        // content is set.
        toolbarDelegate = new LifeToolbarDelegate(this);
        toolbarDelegate.setToolbar((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbarDelegate.getToolbar());
        if (getSupportActionBar() != null) {
            // Title text is shown by the delegate's centre TextView instead; see onTitleChanged.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void readBpFromIntent() {
        Intent intent = getIntent();
        // bp stays "" when the intent has no such extra.
        if (intent != null && intent.hasExtra("bp")) {
            bp = intent.getStringExtra("bp");
        }
    }

    private boolean isAppInForeground() {
        ActivityManager ams = (ActivityManager) (getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE));

        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> procInfos = ams.getRunningAppProcesses();
        // A null process list counts as background. Only a process named exactly like the package
        // with foreground importance counts as foreground.
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                if (appProcess.processName.equals(packageName)
                        && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void applyMiuiStatusBarStyle() {
        // Runs only when the manufacturer string is exactly "Xiaomi". The same mask is passed as
        // both value and mask, so both status bar flags are switched on.
        if ("Xiaomi".equals(android.os.Build.MANUFACTURER)) {
            Window window = getWindow();
            Class clazz = window.getClass();
            try {
                int tranceFlag = 0;
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_TRANSPARENT");
                tranceFlag = field.getInt(layoutParams);
                field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                extraFlagField.invoke(window, tranceFlag | darkModeFlag, tranceFlag | darkModeFlag);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    public void toast(String msg) {
        // One Toast is reused, so rapid calls replace the text instead of queueing several toasts.
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(msg);
        toast.show();
    }

}
