/*
 * Bean pairing a user ID with a list of Image objects to upload; the constructor keeps the given
 * list reference directly.
 */
package com.rentafen.android.api.request.user;

import com.rentafen.android.api.request.interest.Image;

import java.util.List;

public class UploadAlbumParams {

	private long user_id;
	
	private List<Image> album;

	public UploadAlbumParams(long user_id, List<Image> album) {
		this.user_id = user_id;
		this.album = album;
	}

	public List<Image> getAlbum() {
		return album;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setAlbum(List<Image> album) {
		this.album = album;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}
}
