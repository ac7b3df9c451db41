/*
 * Holds one process-wide mutable int, notificationId, starting at zero.
 */
package com.rentafen.mobile.pushclient;

public class Consts {
	public static int notificationId = 0;
}
