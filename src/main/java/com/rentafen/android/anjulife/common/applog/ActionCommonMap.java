/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.rentafen.android.anjulife.common.applog;

public class ActionCommonMap {
}
