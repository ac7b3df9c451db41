/*
 * Declares an empty Constants class that holds no members.
 */
package com.rentafen.android.chat;

public class Constants {
}
