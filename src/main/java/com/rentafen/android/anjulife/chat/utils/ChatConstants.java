/*
 * Declares no members and holds no constants in this shown form.
 */
package com.rentafen.android.anjulife.chat.utils;

public interface ChatConstants {
}
