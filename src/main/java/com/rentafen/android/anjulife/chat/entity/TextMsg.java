package com.rentafen.android.anjulife.chat.entity;

/**
 * 文字消息
 * 
 */
public class TextMsg {

	/**
	 * Raw type tag. Callers must set a value that fits a text body, since nothing here enforces
	 * it.
	 */
	private String msg_type;

	private BodyEntity body;

	public TextMsg() {
	}

	public TextMsg(String type, BodyEntity body) {
		this.msg_type = type;
		this.body = body;
	}

	/**
	 * @return the body
	 */
	public BodyEntity getBody() {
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
	public void setBody(BodyEntity body) {
		this.body = body;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setMsg_type(String type) {
		this.msg_type = type;
	}

	/**
	 * Keeps the text one level under body, the same nesting ImgMsg uses for its body.
	 */
	public static class BodyEntity {
		private String text;

		public BodyEntity() {
		}

		public BodyEntity(String text) {
			this.text = text;
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * @param text
		 *            the text to set
		 */
		public void setText(String text) {
			this.text = text;
		}

	}
}
