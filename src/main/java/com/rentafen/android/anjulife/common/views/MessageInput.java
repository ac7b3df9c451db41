/*
 * A chat-style input bar that pairs an emoji-capable edit text and send button with an emoji panel
 * sized to the soft keyboard height. Two flags, faceShow and immShow, record whether the panel or
 * the keyboard was last asked to be up, and showFace and showImm switch them; showFace(true) hides
 * the keyboard first and reveals the panel 50 ms later. A face-button click or a touch on the edit
 * field first requires a logged-in user and otherwise opens the login screen. Send and
 * keyboard-hide events go to an OnOperationListener, and public emoji callbacks type into or
 * delete from the edit text.
 */
package com.rentafen.android.anjulife.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;
import com.rentafen.android.anjulife.login.activities.LoginActivity;
import com.rentafen.android.anjulife.useraccount.UserAccountCenter;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

public class MessageInput extends FrameLayout implements View.OnClickListener,
        View.OnTouchListener {
    private EmojiconEditText editText;
    FrameLayout faceLayout;
    ImageButton faceButton;
    private TextView sendView;
    private View inputLayout;
    private OnOperationListener operationListener;
    private Context context;
    /**
     * Set at once when showFace runs, even though the panel only turns visible after the 50 ms
     * delay.
     */
    private boolean faceShow = false;
    /**
     * Requested keyboard state; the host can overwrite it through setIsImmShow without touching
     * the keyboard.
     */
    private boolean immShow = false;
    /**
     * Last known keyboard height in pixels, used as the height of the emoji panel.
     */
    private int immHeight;
    private InputMethodManager inputMethodManager;

    public MessageInput(Context context) {
        this(context, null);
    }

    public MessageInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read before initView because initView applies it to the emoji panel's layout params.
        immHeight = KeyboardHeightUtils.getKeyboardHeight();
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.message_input, this);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        editText = (EmojiconEditText) findViewById(R.id.reply_edit);
        sendView = (TextView) findViewById(R.id.reply_send);
        faceLayout = (FrameLayout) findViewById(R.id.faceLayout);
        faceButton = (ImageButton) findViewById(R.id.bt_face);
        inputLayout = findViewById(R.id.reply_input_lay);
        // A zero or negative stored height leaves the panel at the height the layout gives it.
        if (immHeight > 0) {
            faceLayout.getLayoutParams().height = immHeight;
        }
        sendView.setOnClickListener(this);
        editText.setOnTouchListener(this);
        faceButton.setOnClickListener(this);
    }

    /**
     * Returns the login state, and when the user is not logged in also starts LoginActivity, so
     * callers just skip their own action on false.
     */
    private boolean checkLogin() {
        boolean isLogin = UserAccountCenter.getInstance().isLogin();
        if (!isLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
        return isLogin;
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public TextView getSend() {
        return sendView;
    }

    public boolean isFaceShow() {
        return faceShow;
    }

    public boolean isImmShow() {
        return immShow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_face:
                if (checkLogin()) {
                    // Acts as a toggle: with the panel up it swaps back to the keyboard, otherwise
                    // showFace(true) brings the panel up and hides the keyboard itself.
                    if (faceShow) {
                        showFace(false);
                        showImm(true);
                    } else {
                        showFace(true);
                    }
                }
                break;

            case R.id.reply_send:
                String message = editText.getText().toString();
                // The listener is used without a null check, so it must be set before the send
                // view can be clicked; the text is passed as typed and may be empty.
                operationListener.onSend(message);
                break;

            default:
                break;
        }
    }

    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(editText);
    }

    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editText, emojicon);
    }

    public void onImmHide() {
        // Reports true when the field holds no text; this path also needs the listener to be set.
        operationListener.onHideImm(editText.getEditableText().length() <= 0);
    }

    /**
     * Closes both the panel and the keyboard and restores the face icon; unlike onImmHide it
     * tolerates a missing listener.
     */
    public void onPause() {
        showFace(false);
        showImm(false);
        faceButton.setImageResource(R.drawable.btn_face);
        if (operationListener != null) {
            operationListener.onHideImm(editText.getEditableText().length() <= 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch of a gesture reacts; later move and up events are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.reply_edit:
                    // When the keyboard is already marked as shown, the touch changes nothing
                    // here.
                    if (checkLogin() && !immShow) {
                        showFace(false);
                        showImm(true);
                        faceButton.setImageResource(R.drawable.btn_face);
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false leaves the touch unconsumed, so the edit text still handles focus and
        // cursor placement itself.
        return false;
    }

    public void removeOperationListener() {
        operationListener = null;
    }

    public void removeTextChangedListener(TextWatcher textWatcher) {
        editText.removeTextChangedListener(textWatcher);
    }

    public void setHint(String hint, String text) {
        editText.setHint(hint);
        editText.setText(text);
    }

    public void setImmHeight(int height) {
        // Only new heights above 300 px are accepted: 250 is ignored, while 800 replaces a stored
        // 600.
        if (immHeight != height && height > 300) {
            immHeight = height;
            faceLayout.getLayoutParams().height = immHeight;
        }
    }

    public void setIsImmShow(boolean isImmShow) {
        immShow = isImmShow;
    }

    public void setOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setSendEnabled(boolean enabled) {
        sendView.setEnabled(enabled);
    }

    /**
     * Calling showImm(false) also clears immShow, so after showFace(true) neither flag claims the
     * keyboard; the face button switches to the keyboard icon once the panel is shown.
     */
    public void showFace(boolean flag) {
        faceShow = flag;
        if (faceShow) {
            showImm(false);
            // Show the emoji panel after the soft keyboard has had time to hide
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    faceLayout.setVisibility(View.VISIBLE);
                    faceButton.setImageResource(R.drawable.btn_imm);
                }
            }, 50L);
        } else {
            faceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Showing focuses the edit text before asking the input method manager for the keyboard, and
     * resets the face button to the emoji icon; hiding uses the edit text's window token.
     */
    public void showImm(boolean flag) {
        immShow = flag;
        if (immShow) {
            editText.requestFocus();
            inputMethodManager
                    .showSoftInputFromInputMethod(editText.getWindowToken(), 0);
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            faceButton.setImageResource(R.drawable.btn_face);
        } else {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
                    0);
        }
    }

    /**
     * onHideImm receives true when the input is empty; onSend receives the raw text of the field.
     */
    public interface OnOperationListener {
        public void onHideImm(boolean isEmprty);

        public void onSend(String message);
    }
}
