/*
 * Holds two image strings, a small and a big one, as plain mutable fields; the no-argument
 * constructor leaves both null until the setters fill them.
 */
package com.rentafen.android.anjulife.chat.entity;

public class ImageBody {

	private String pic_small;
	private String pic_big;

	public ImageBody() {
	}

	public ImageBody(String pic_small, String pic_big) {
		this.pic_small = pic_small;
		this.pic_big = pic_big;
	}

	public String getPic_big() {
		return pic_big;
	}

	public String getPic_small() {
		return pic_small;
	}

	public void setPic_big(String pic_big) {
		this.pic_big = pic_big;
	}

	public void setPic_small(String pic_small) {
		this.pic_small = pic_small;
	}

}
