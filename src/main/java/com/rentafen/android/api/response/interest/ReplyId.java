/*
 * Holds the post id returned for a reply as an int, whereas Reply stores post ids as long.
 */
package com.rentafen.android.api.response.interest;

public class ReplyId {

	private int postId;

	public int getPost_id() {
		return postId;
	}

	public void setPost_id(int postId) {
		this.postId = postId;
	}

}
