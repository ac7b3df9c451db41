/*
 * Carries an error's numeric code, message, causing exception and raw JSON error object as one
 * mutable value. All four can be given at construction or set later. The empty constructor leaves
 * the code at 0 and the other three null.
 */
package com.rentafen.android.anjulife.chat.exception;

import org.json.JSONObject;

public class BackendError {

	private int errorCode;
	private String errorMessage;
	private Exception exception;
	private JSONObject error;

	public BackendError() {}

	public BackendError(int errorCode, String errorMessage, Exception exception, JSONObject error) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.exception = exception;
		this.error = error;
	}

	public JSONObject getError() {
		return error;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public Exception getException() {
		return exception;
	}

	public void setError(JSONObject error) {
		this.error = error;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

}
