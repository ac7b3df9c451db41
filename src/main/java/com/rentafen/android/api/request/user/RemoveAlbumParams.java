/*
 * Bean naming a user and a list of integer album entries to remove; the constructor stores the
 * given list reference rather than a copy.
 */
package com.rentafen.android.api.request.user;

import java.util.List;

/**
 * 删除相册接口的参数
 * 
 */
public class RemoveAlbumParams {

	private long user_id;
	
	private List<Integer> album;

	public RemoveAlbumParams(long user_id, List<Integer> album) {
		this.user_id = user_id;
		this.album = album;
	}

	public List<Integer> getAlbum() {
		return album;
	}
	public long getUser_id() {
		return user_id;
	}
	public void setAlbum(List<Integer> album) {
		this.album = album;
	}
	public void setUser_id(long user_id) {
		this.user_id = user_id;
	}

}
