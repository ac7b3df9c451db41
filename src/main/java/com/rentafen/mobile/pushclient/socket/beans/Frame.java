package com.rentafen.mobile.pushclient.socket.beans;

/**
 * Header fields start with fixed defaults; payload stays null until assigned.
 */
public class Frame {

	public int magic = 0x0091;
	public int flag = 0x0000;
	public byte[] payload;

}
