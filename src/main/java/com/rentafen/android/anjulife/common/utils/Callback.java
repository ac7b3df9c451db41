/*
 * One-method callback that receives a single value of type T.
 */
package com.rentafen.android.anjulife.common.utils;

public interface Callback<T> {
    void call(T data);
}
