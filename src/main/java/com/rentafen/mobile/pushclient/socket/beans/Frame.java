package com.rentafen.mobile.pushclient.socket.beans;

/**
 * Header fields start with fixed defaults; data stays null until assigned.
 */
public class Frame {

	public int headerByte = 0x0091;
	public int optionByte = 0x0000;
	public byte[] data;

}
