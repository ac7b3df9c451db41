/*
 * Callback for Weibo login results, delivered as a string map.
 */
package com.rentafen.android.share;

import java.util.HashMap;

public interface  WBAuthListener {
    void onComplete(HashMap<String, String> values);
    void onCancel();
    void onException(String message);
}
