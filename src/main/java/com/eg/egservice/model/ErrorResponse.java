package com.eg.egservice.model;

/**
 * The body of a REST error: the HTTP status code and the message. Serialized to JSON by its field names.
 */
public class ErrorResponse {

	private int code;
	private String error;

	public ErrorResponse() {
	}

	public ErrorResponse(int code, String error) {
		this.code = code;
		this.error = error;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setError(String error) {
		this.error = error;
	}
}
