/*
 * Declares an empty interface with no members or methods.
 */
package com.rentafen.android.anjulife.chat.adapter;

public interface MsgItemStyle {
}
