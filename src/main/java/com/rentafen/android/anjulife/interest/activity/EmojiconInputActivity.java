/*
 * Base activity that adds an emoji panel under an EmojiconEditText, plus a checkbox that switches
 * between the panel and the soft keyboard. editText and inputMethodManager are dereferenced
 * throughout, so both must be set before these methods run; editText follows focus through
 * inputComponentFocusChanged. Emoji and backspace clicks from EmojiconsFragment go to the current
 * editText. Back hides both inputs and clears focus. Checkbox changes made in code carry the tag
 * "code-trigger", so the listener acts on them only while the window has a decor view.
 */
package com.rentafen.android.anjulife.interest.activity;

import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.OnCheckedChanged;

import com.rentafen.android.anjulife.R;
import com.rentafen.android.anjulife.common.activities.BaseActivity;
import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * 添加表情键盘
 */
@Deprecated
public abstract class EmojiconInputActivity extends BaseActivity implements
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconsFragment.OnEmojiconClickedListener {

  @Bind(R.id.emojicon_input_panel)
  View emojiconInputPanel;

  /**
   * 切换表情盘与软键盘
   */
  @Bind(R.id.change_input_mode_cbx)
  CheckBox changeInputModeCbx;
  private boolean firstFocusPending = true;

  /** 输入法键盘的高度 */
  int keyboardHeight;
  /** 输入框 */
  EmojiconEditText editText;

  /** 系统软键盘 */
  InputMethodManager inputMethodManager;

  /**
   * 由代码改变选中状态时 tag 为 "code-trigger"，此时只在窗口存在时切换
   */
  @OnCheckedChanged(R.id.change_input_mode_cbx)
  /* package */ void emojiconModeChanged(CheckBox buttonView, boolean isChecked) {
    Object tagObject = buttonView.getTag();
    // A user tap has no marker tag and toggles at once. A change made in code resets the tag to
    // the string "null", so the next user tap is treated normally.
    if (tagObject == null || !tagObject.toString().equals("code-trigger")) {
      toggleInputMethod(isChecked);
      return;
    }
    buttonView.setTag("null");
    if (getWindow().peekDecorView() != null) {
      toggleInputMethod(isChecked);
    }
  }

  private void toggleInputMethod(boolean emojiconMode) {
    if (emojiconMode) {
      showEmojiconPanel();
    } else {
      showSoftKeyboard();
    }
  }

  /**
   * 收起软键盘后显示表情面板
   */
  private void showEmojiconPanel() {
    // Two 200 ms steps run on the calling thread's looper. The first hides the keyboard and clears
    // focus, and the second shows the panel and restores focus, so the panel appears about 400 ms
    // after the tap, once the keyboard has been asked to hide.
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
        emojiconInputPanel.postDelayed(new Runnable() {
          @Override
          public void run() {
            emojiconInputPanel.setVisibility(View.VISIBLE);
            editText.requestFocus();
          }
        }, 200);
      }
    };
    handler.postDelayed(runnable, 200);
  }

  /**
   * 显示软键盘
   */
  private void showSoftKeyboard() {
    // SHOW_FORCED opens the keyboard even when the user did not explicitly request it.
    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    editText.requestFocus();
  }

  protected void setEditText(EmojiconEditText editText) {
    this.editText = editText;
  }

  /**
   * 隐藏表情面板和软键盘
   */
  protected void hideInputPanels() {
    if (changeInputModeCbx != null) {
      // The tag must be set before setChecked so that the listener sees the change as code-made.
      changeInputModeCbx.setTag("code-trigger");
      changeInputModeCbx.setChecked(false);
    }
    findViewById(R.id.change_input_mode_container).setVisibility(View.GONE);
    emojiconInputPanel.setVisibility(View.GONE);

    // The keyboard is hidden only while the window and the edit text's window token exist.
    if (getWindow().peekDecorView() != null && editText.getWindowToken() != null) {
      inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    editText.clearFocus();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Both the down and the up event of a first press have a repeat count of 0, and onKeyDown and
    // onBackPressed also hide the panels, so one back press can run hideInputPanels several times.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      hideInputPanels();
    }
    return super.dispatchKeyEvent(event);
  }

  public void inputComponentFocusChanged(View v, boolean hasFocus) {
    // The first focus change shows only the panel; each later one also reveals the mode-switch
    // container.
    if (firstFocusPending) {
      firstFocusPending = false;
    } else {
      findViewById(R.id.change_input_mode_container).setVisibility(View.VISIBLE);
    }
    emojiconInputPanel.setVisibility(View.VISIBLE);
    // v must be an EmojiconEditText because of the cast below; a different field resets the
    // checkbox to keyboard mode before editText is replaced.
    if (editText != v) {
      // 切换到另一个输入框时恢复为软键盘模式
      changeInputModeCbx.setTag("code-trigger");
      changeInputModeCbx.setChecked(false);
    }
    setEditText((EmojiconEditText) v);
  }

  @Override
  public void onBackPressed() {
    // super is not called, so back hides the inputs instead of finishing the activity.
    hideInputPanels();
  }

  @Override
  public void onEmojiconClicked(Emojicon emojicon) {
    EmojiconsFragment.input(editText, emojicon);
  }

  @Override
  public void onEmojiconBackspaceClicked(View v) {
    EmojiconsFragment.backspace(editText);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      hideInputPanels();
    }
    return super.onKeyDown(keyCode, event);
  }


  // 监听布局变化以获得软键盘的高度
  private static class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Both fields must be assigned before the listener is registered, because onGlobalLayout
     * dereferences them.
     */
    EmojiconInputActivity activity;
    View targetView;

    @Override
    public void onGlobalLayout() {

      Rect r = new Rect();
      View view = activity.getWindow().getDecorView();
      view.getWindowVisibleDisplayFrame(r);
      int screenHeight = view.getRootView().getHeight();// 获取屏幕的高度
      // For example, a root height of 1920 with a visible bottom of 1100 gives 820, which counts
      // as an open keyboard; the panel height is then set to 820 and saved.
      int heightDifference = screenHeight - r.bottom;// 获取键盘高度
      if (heightDifference > 300) {// 说明键盘是显示状态
        if (activity.keyboardHeight != heightDifference) {
          activity.keyboardHeight = heightDifference;
          //修改表情面板的高度
          ViewGroup.LayoutParams layoutParams = activity.emojiconInputPanel.getLayoutParams();
          layoutParams.height = activity.keyboardHeight;
          //保存键盘高度
          KeyboardHeightUtils.setKeyboardHeight(activity.keyboardHeight);
        }
        // The listener removes itself after the first layout that shows the keyboard; layouts
        // without the keyboard keep it registered.
        targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      }

    }
  }
}
