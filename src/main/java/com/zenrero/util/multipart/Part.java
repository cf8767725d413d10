package com.zenrero.util.multipart;

/**
 * One part of a multipart/form-data upload, as MultipartParser.readNextPart() returns it: a
 * form field (ParamPart) or a file (FilePart).
 */
public abstract class Part {

	private String name;

	Part(String name) {
		this.name = name;
	}

	/** The form field name of the part. */
	public String getName() {
		return name;
	}

	public boolean isFile() {
		return false;
	}

	public boolean isParam() {
		return false;
	}
}
