package com.zenrero.util.multipart;

import java.io.UnsupportedEncodingException;

/** A form field of a multipart upload. */
public class ParamPart extends Part {

	private byte[] value;
	private String encoding;

	ParamPart(String name, byte[] value, String encoding) {
		super(name);
		this.value = value;
		this.encoding = encoding;
	}

	/** The field's value, decoded in the request's character encoding. */
	public String getStringValue() throws UnsupportedEncodingException {
		return new String(value, encoding);
	}

	public boolean isParam() {
		return true;
	}
}
