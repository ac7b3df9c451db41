package com.rentafen.android.anjulife.interest.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.rentafen.android.anjulife.common.utils.KeyboardHeightUtils;

// 监听布局变化以获得软键盘的高度
class EmojiconInputActivity$1 implements ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * activity and targetView must be set before this listener is registered.
   */
  EmojiconInputActivity activity;
  View targetView;

  @Override
  public void onGlobalLayout() {

    Rect r = new Rect();
    View view = activity.getWindow().getDecorView();
    view.getWindowVisibleDisplayFrame(r);
    int screenHeight = view.getRootView().getHeight();// 获取屏幕的高度
    // Part of the root view covered by the keyboard. For example, a 1920 root with a visible
    // bottom of 1200 gives 720.
    int heightDifference = screenHeight - r.bottom;// 获取键盘高度
    if (heightDifference > 300) {// 说明键盘是显示状态
      // The panel is resized and the height stored only when it differs from the last value.
      if (activity.keyboardHeight != heightDifference) {
        activity.keyboardHeight = heightDifference;
        //修改表情面板的高度
        ViewGroup.LayoutParams layoutParams = activity.emojiconInputPanel.getLayoutParams();
        layoutParams.height = activity.keyboardHeight;
        //保存键盘高度
        KeyboardHeightUtils.setKeyboardHeight(activity.keyboardHeight);
      }
      // Removed after the first frame over 300 px, so later keyboard height changes are not
      // tracked.
      targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

  }
}
