/*
 * Declares no members, so implementing or referencing it provides no constants.
 */
package com.rentafen.android.anjulife.interest.util;

public interface Constants {
}
