/*
 * Wraps a subclass's layout in a shared frame that adds an emoji panel and a button for switching
 * between the soft keyboard and that panel. setContentView sets the frame, inflates the given
 * layout into its content area, and only then finds the views and attaches the listeners, so the
 * view fields are null before that call. A resize listener on the root layout reads keyboard
 * opening and closing from height changes of more than 300 px. It sizes the emoji container to the
 * first keyboard height it sees and shows the switch. The switch's tag records which mode a tap
 * enters, and tapping swaps the keyboard for the panel or back again.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.uicomponent.views.ResizeLayout;

public class EmojiActivity extends InterestBaseActivity {

    /**
     * FACE_KEYBOARD on the switch means a tap opens the emoji panel, and IM_KEYBOARD means a tap
     * returns to the soft keyboard; both are compared with equals, so only their contents matter.
     */
    private static final String FACE_KEYBOARD = "com.rentafen.android.anjulife.interest.activity.PublishTopicActivity.FACE_KEYBOARD";
    private static final String IM_KEYBOARD = "com.rentafen.android.anjulife.interest.activity.PublishTopicActivity.IM_KEYBOARD";
    /**
     * 表情容器的高度是否已调整
     */
    boolean heightApplied;
    /**
     * The last visibility asked of the emoji panel; a delayed show runs only while it is true.
     */
    boolean emojiconWanted;
    /**
     * 表情盘的容器
     */
    FrameLayout emojiconContainer;
    RelativeLayout keyboardSwitchContainer;
    ImageView keyboardSwitchIv;
    private ResizeLayout resizeLayout;

    /**
     * Sets both the tag and the matching icon; a tag that matches neither constant is still stored
     * but leaves the icon unchanged.
     */
    private void updateKeyboardSwitch(String tag) {
        keyboardSwitchIv.setTag(tag);
        if (tag.equals(IM_KEYBOARD)) {
            keyboardSwitchIv.setImageResource(R.drawable.btn_imm);
        } else if (tag.equals(FACE_KEYBOARD)) {
            keyboardSwitchIv.setImageResource(R.drawable.btn_face);
        }
    }

    private void bindListeners() {
        resizeLayout.setResizeListener(new ResizeLayout.SizeChangeListener() {
            @Override
            public void onResize(int width, int height, int oldWidth, int oldHeight) {
                // A positive value means the layout shrank, e.g. an old height of 1800 and a new
                // one of 1000 give 800, which is read as the keyboard opening; changes of 300 px
                // or less in either direction are ignored.
                int changedHeight = oldHeight - height;
                if (changedHeight > 300) { // 软键盘弹出
                    // heightApplied is set here and not cleared in this class, so the panel keeps
                    // the first keyboard height measured.
                    if (!heightApplied) {
                        // 表情容器的高度与软键盘一致
                        emojiconContainer.getLayoutParams().height = changedHeight;
                        heightApplied = true;
                    }
                    setKeyboardSwitchVisible(true);
                    updateKeyboardSwitch(FACE_KEYBOARD);
                } else if (changedHeight < -300) { // 软键盘收起
                    // When the keyboard closed because the emoji panel replaced it, the tag is
                    // already IM_KEYBOARD, so the switch stays visible and the user can get back
                    // to the keyboard.
                    if (keyboardSwitchIv.getTag() != null && keyboardSwitchIv.getTag().equals(FACE_KEYBOARD)) {
                        keyboardSwitchContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        keyboardSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IM_KEYBOARD: the panel is hidden before the keyboard opens, and the tag returns
                // to FACE_KEYBOARD when the next keyboard opening reaches onResize.
                if (keyboardSwitchIv.getTag().equals(IM_KEYBOARD)) {
                    setEmojiconVisible(false);
                    showKeyboard(true);
                } else if (keyboardSwitchIv.getTag().equals(FACE_KEYBOARD)) {
                    // The tag is switched before the keyboard is hidden, so the resize caused by
                    // closing the keyboard sees IM_KEYBOARD and leaves the switch on screen; the
                    // panel then appears after its 100 ms delay.
                    updateKeyboardSwitch(IM_KEYBOARD);
                    showKeyboard(false);
                    setEmojiconVisible(true);
                }
            }
        });
    }

    /**
     * These ids belong to the frame layout set in setContentView, so this runs only after
     * super.setContentView.
     */
    private void findViews() {
        resizeLayout = (ResizeLayout) findViewById(R.id.root_view);
        keyboardSwitchIv = (ImageView) findViewById(R.id.keyboard_switch_iv);
        keyboardSwitchContainer = (RelativeLayout) findViewById(R.id.keyboard_switch_container_rl);
        emojiconContainer = (FrameLayout) findViewById(R.id.emojicon_container);
    }

    /**
     * 控制切换表情键盘的切换隐藏
     */
    protected void setKeyboardSwitchVisible(boolean visible) {
        if (visible) {
            keyboardSwitchContainer.setVisibility(View.VISIBLE);
        } else {
            keyboardSwitchContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 控制表情键盘的显示隐藏，显示时延迟100ms
     */
    protected void setEmojiconVisible(boolean visible) {
        emojiconWanted = visible;
        if (visible) {
            // Showing waits 100 ms, while hiding is immediate. A hide call made within those 100
            // ms keeps the delayed show from running.
            emojiconContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (emojiconWanted) {
                        emojiconContainer.setVisibility(View.VISIBLE);
                    }
                }
            }, 100);
        } else {
            emojiconContainer.setVisibility(View.GONE);
        }
    }

    /**
     * @return 表情键盘是否显示
     */
    protected boolean isEmojiconShowing() {
        // During the 100 ms delay after setEmojiconVisible(true), this still returns false.
        return emojiconContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The caller's layout is not set directly; the frame is set first and the layout is
        // inflated into content_view_fl with attachToRoot true, so it becomes a child of that
        // FrameLayout.
        super.setContentView(R.layout.activitt_emoji);
        FrameLayout contentViewFl = (FrameLayout) findViewById(R.id.content_view_fl);
        LayoutInflater.from(this).inflate(layoutResID, contentViewFl, true);
        findViews();
        bindListeners();
    }

    /**
     * Opening asks for input on whichever view has focus; closing does nothing unless a focused
     * view with a window token exists.
     */
    public void showKeyboard(boolean open) {
        if (open) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getCurrentFocus(), 0);
        } else {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

}
