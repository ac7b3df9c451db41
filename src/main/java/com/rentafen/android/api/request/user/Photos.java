/*
 * Wraps a list of Photo objects in a field named photos, a name that fastjson's JSONField also
 * pins.
 */
package com.rentafen.android.api.request.user;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 用户的照片列表
 * 
 */
public class Photos {

	@JSONField(name = "photos")
	private List<Photo> photos;

	
	public List<Photo> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	
}
