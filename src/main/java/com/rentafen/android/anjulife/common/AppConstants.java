/*
 * An interface with no members, so referencing or implementing it adds nothing.
 */
package com.rentafen.android.anjulife.common;

public interface AppConstants {

}
