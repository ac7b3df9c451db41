package com.rentafen.android.anjulife.chat.entity;

import com.rentafen.android.api.response.comm.UploadImageEntity;

/**
 * 图片消息
 * 
 */
public class ImgMsg {

	/**
	 * Raw type tag. Nothing here checks that it matches the kind of body.
	 */
	private String msg_type;

	/**
	 * The body reuses the upload image response entity as is.
	 */
	private UploadImageEntity body;

	public ImgMsg() {
	}

	public ImgMsg(String type, UploadImageEntity body) {
		this.msg_type = type;
		this.body = body;
	}

	/**
	 * @return the body
	 */
	public UploadImageEntity getBody() {
		return body;
	}

	/**
	 * @return the type
	 */
	public String getMsg_type() {
		return msg_type;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(UploadImageEntity body) {
		this.body = body;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setMsg_type(String type) {
		this.msg_type = type;
	}

}
