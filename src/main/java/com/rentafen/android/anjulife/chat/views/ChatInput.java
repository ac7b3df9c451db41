/*
 * Builds a chat input bar: an emoji-capable edit box with face, add and send buttons, plus a panel
 * area below that shows either an emoji panel or a grid of extra actions, sized to the last known
 * keyboard height. Taps on the face or add button, and touches on the edit box, first pass a login
 * check and then switch between the soft keyboard and one panel. The state lives in
 * customPanelShow, facePanelShow, morePanelShow and immShow, and a panel appears 80 ms after the
 * keyboard is asked to hide. The host supplies listeners for sending, keyboard hiding, layout
 * adjustment and click logging, and feeds emoji events, keyboard height, keyboard visibility and
 * pause in through public methods.
 */
package com.rentafen.android.anjulife.chat.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.chat.utils.HandlerUtil;
import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rentafen.android.uicomponent.UIUtils;
import com.rentafen.android.utils.ScreenUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class ChatInput extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener {

    private Context context;

    EmojiconEditText replyEdit;
    ImageButton faceButton;
    private ImageButton addButton;
    private TextView sendButton;
    private InputMethodManager inputMethodManager;

    View inputLayoutTxt;
    View inputLayoutMulti;
    FrameLayout faceLayout;
    FrameLayout moreLayout;
    private GridView moreGrid;

    private OnOperationListener operationListener;

    AdjustListener adjustListener;

    /**
     * These are compile-time constants because they are final with constant initializers, and only
     * that lets them serve as case labels in showCustomPanel.
     */
    private final int typeFace = 0;
    private final int typeMore = 1;

    /**
     * Set to true as soon as a panel is requested, before the 80 ms delay runs, so a second tap
     * within that window already sees a panel as showing.
     */
    private boolean customPanelShow = false;
    private boolean immShow = false;

    boolean morePanelShow = false; // 多功能面板是否显示
    boolean facePanelShow = false; // 表情面板是否显示
    /**
     * The panel still waiting for its 80 ms delay. hideCustomPanel removes it so that it does not
     * show up after the hide.
     */
    private Runnable pendingPanel;

    /**
     * Read once at construction; a value of zero or less leaves the panels at their layout height
     * (see applyPanelHeight) until setImmHeight supplies one.
     */
    private int keyboardHeight = KeyboardHeightUtils.getKeyboardHeight(); // 单位是像素

    public ChatInput(Context context) {
        this(context, null);
    }

    public ChatInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Waits 50 ms so btn_container has been measured, then gives the edit box and its underline
     * the screen width minus the button container minus 32 dp; e.g. 1080 px screen, 300 px
     * container, density 3 gives 1080 - 300 - 96 = 684 px.
     */
    private void adjustEditWidth() {
        View outerLayout = inputLayoutTxt.findViewById(R.id.btn_container);
        outerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = inputLayoutTxt.getContext();
                int outerWidth = inputLayoutTxt.findViewById(R.id.btn_container).getWidth();
                int editWidth = ScreenUtils.getScreenWidth(context) - outerWidth - UIUtils.dip2px(context, 32);
                replyEdit.getLayoutParams().width = editWidth;
                inputLayoutTxt.findViewById(R.id.input_et_bottom_line).getLayoutParams().width = editWidth;
            }
        }, 50);
    }

    /**
     * 显示自定义面板
     */
    private void showCustomPanel(final int panelType) {
        customPanelShow = true;
        // The keyboard is hidden first and the panel shown later, so the two never take the bottom
        // space at the same time.
        showImm(false);
        // The runnable is kept so hideCustomPanel can cancel it if the user changes their mind
        // within the delay.
        pendingPanel = HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputLayoutMulti.setVisibility(VISIBLE);
                switch (panelType) {
                    case typeFace:
                        facePanelShow = true;
                        morePanelShow = false;
                        moreLayout.setVisibility(View.GONE);
                        faceLayout.setVisibility(View.VISIBLE);
                        // While the emoji panel is up, the face button shows the keyboard icon,
                        // because tapping it again brings back the keyboard.
                        faceButton.setImageResource(R.drawable.btn_imm);
                        break;
                    case typeMore:
                        facePanelShow = false;
                        morePanelShow = true;
                        faceLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.VISIBLE);
                        faceButton.setImageResource(R.drawable.btn_face);
                        break;
                    default:
                        break;
                }
                // ↑ 对非法值无反应，什么都不改变

                if (adjustListener != null) {
                    adjustListener.adjust();
                }
            }
        }, 80);
    }

    private void initViews(Context context) {
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflating into this view must come before every findViewById below, or they would all
        // return null.
        LayoutInflater.from(context).inflate(R.layout.chat_input, this, true);
        inputLayoutTxt = findViewById(R.id.input_layout_txt);
        replyEdit = (EmojiconEditText) findViewById(R.id.reply_edit);
        faceButton = (ImageButton) findViewById(R.id.bt_face);
        addButton = (ImageButton) findViewById(R.id.bt_add);
        sendButton = (TextView) findViewById(R.id.reply_send);
        inputLayoutMulti = findViewById(R.id.input_layout_multi);
        faceLayout = (FrameLayout) findViewById(R.id.face_layout);
        moreLayout = (FrameLayout) findViewById(R.id.more_layout);
        moreGrid = (GridView) findViewById(R.id.gv_more);

        applyPanelHeight();
        bindListeners();
        adjustEditWidth();
    }

    private void bindListeners() {
        replyEdit.setOnTouchListener(this);
        faceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    /**
     * 按已保存的键盘高度设置面板高度
     */
    private void applyPanelHeight() {
        if (keyboardHeight > 0) {
            faceLayout.getLayoutParams().height = keyboardHeight;
            moreLayout.getLayoutParams().height = keyboardHeight;
        }
    }

    private void sendText() {
        String text = replyEdit.getText().toString();
        // Passes the raw text, possibly empty, and does not clear the box; operationListener must
        // be set before the send button is tapped.
        operationListener.onSend(text);
    }

    // 表情面板与多功能面板不会同时显示

    private void toggleFacePanel() {
        if (checkLoggedIn()) {
            // Face panel showing: go back to the keyboard. More panel showing, or no panel: show
            // the face panel. hideCustomPanel leaves facePanelShow and morePanelShow as they were,
            // so customPanelShow is checked first.
            if (customPanelShow && !morePanelShow) {
                // 已经显示了表情面板：弹出键盘
                hideCustomPanel();
                showImm(true);
            } else {
                showCustomPanel(typeFace);
            }
        }
    }

    private void toggleMorePanel() {
        if (checkLoggedIn()) {
            if (customPanelShow && !facePanelShow) {
                // 已经显示了多功能面板：弹出键盘
                hideCustomPanel();
                showImm(true);
            } else {
                showCustomPanel(typeMore);
            }
        }
    }

    /**
     * 判断是否登录，未登录时跳转登录页
     * @return true：已登录；false：未登录
     */
    private boolean checkLoggedIn() {
        // Starting the login screen is a side effect; every caller does nothing further when this
        // returns false.
        boolean flag = true;
        if (!UserAccountCenter.getInstance().isLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            flag = false;
        }
        return flag;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        replyEdit.addTextChangedListener(watcher);
    }

    public void clearText() {
        replyEdit.setText("");
    }

    public void hideCustomPanel() {
        customPanelShow = false;
        // Cancels a panel still waiting on its delay; the face and more flags keep their last
        // values.
        HandlerUtil.removeCallback(pendingPanel);
        inputLayoutMulti.setVisibility(GONE);
    }

    public boolean isCustomPanelShow() {
        return customPanelShow;
    }

    /**
     * Reports the last value set by showImm or setIsImmShow, not the keyboard's measured state.
     */
    public boolean isImmShow() {
        return immShow;
    }

    @Override
    public void onClick(View v) {
        // The log callback is optional and always runs before the action for the same button.
        switch (v.getId()) {
            case R.id.bt_face:
                if (logCallback != null) {
                    logCallback.logForFaceBtn();
                }
                toggleFacePanel();
                break;
            case R.id.reply_send:
                if (logCallback != null) {
                    logCallback.logForSendBtn();
                }
                sendText();
                break;
            case R.id.bt_add:
                if (logCallback != null) {
                    logCallback.logForAddBtn();
                }
                toggleMorePanel();
                break;
            default:
                break;
        }
    }

    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(replyEdit);
    }

    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(replyEdit, emojicon);
    }

    /**
     * 给外部用于通知 隐藏输入法的键盘
     */
    public void onImmHide() {
        // isEmpty is true when the box holds zero characters.
        operationListener.onHideImm(replyEdit.getEditableText().length() <= 0);
    }

    /**
     * Closes the panel and keyboard, resets the face icon, and tells the listener whether the box
     * is empty, so the bar resumes in its idle state.
     */
    public void onPause() {
        hideCustomPanel();
        showImm(false);
        faceButton.setImageResource(R.drawable.btn_face);
        // 恢复初始状态
        operationListener.onHideImm(replyEdit.getEditableText().length() <= 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only on ACTION_DOWN and returns false, so the edit box still handles the touch
        // itself (focus, cursor); if the keyboard is already marked shown, nothing changes.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.reply_edit:
                    if (checkLoggedIn()) {
                        if (!immShow) {
                            hideCustomPanel();
                            showImm(true);
                            faceButton.setImageResource(R.drawable.btn_face);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public void removeOperationListener() {
        operationListener = null;
    }

    public void removeTextChangedListener(TextWatcher watcher) {
        replyEdit.removeTextChangedListener(watcher);
    }

    public void setAddBtnVisibility(boolean visible) {
        addButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAdjustListener(AdjustListener adjustListener) {
        this.adjustListener = adjustListener;
    }

    public void setEditTextOnClickListener(OnClickListener listener) {
        replyEdit.setOnClickListener(listener);
    }

    public void setHint(String hint, String extra) {
        replyEdit.setHint(hint);
        replyEdit.setText(extra);
    }

    public void setImmHeight(int height) {
        // 不大于300的高度视为无效
        if (keyboardHeight != height && height > 300) {
            keyboardHeight = height;
            faceLayout.getLayoutParams().height = keyboardHeight;
            moreLayout.getLayoutParams().height = keyboardHeight;
        }
    }

    public void setIsImmShow(boolean isImmShow) {
        this.immShow = isImmShow;
    }

    public void setLogCallback(LogCallback logCallback) {
        this.logCallback = logCallback;
    }

    /**
     * Optional; every use is guarded by a null check.
     */
    private LogCallback logCallback;

    public void setMoreAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
        moreGrid.setAdapter(adapter);
        moreGrid.setOnItemClickListener(listener);
    }

    public void setOperationListener(OnOperationListener listener) {
        this.operationListener = listener;
    }

    public void setSendBtnEnabled(boolean enabled) {
        sendButton.setEnabled(enabled);
    }

    public void setSendBtnVisibility(boolean visible) {
        sendButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void showImm(boolean show) {
        // The flag is set before the input method is called, whatever the keyboard then actually
        // does.
        immShow = show;
        if (show) {
            // state -> immShow
            replyEdit.requestFocus();
            inputMethodManager.showSoftInputFromInputMethod(replyEdit.getWindowToken(), 0);
            // 切换键盘可见性
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            faceButton.setImageResource(R.drawable.btn_face);
            if (adjustListener != null) {
                adjustListener.adjust();
            }
        } else {
            // state -> !immShow
            inputMethodManager.hideSoftInputFromWindow(replyEdit.getWindowToken(), 0);
        }
    }

    /**
     * Invoked after a panel becomes visible and after the keyboard is requested, letting the host
     * re-lay out its content.
     */
    public interface AdjustListener {
        void adjust();
    }

    public interface LogCallback {
        void logForAddBtn();
        void logForFaceBtn();
        void logForSendBtn();
    }

    /**
     * onHideImm gets true when the text box is empty; onSend gets the box's text unchanged.
     */
    public interface OnOperationListener {
        void onHideImm(boolean isEmpty);
        void onSend(String content);
    }
}
