package com.zenrero.util.multipart;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file of a multipart upload. Its content is read from the request as it streams, so it must
 * be written out (writeTo) before the next part is read; a part left unread is skipped.
 */
public class FilePart extends Part {

	private String fileName;
	private InputStream content;

	FilePart(String name, String fileName, InputStream content) {
		super(name);
		this.fileName = fileName;
		this.content = content;
	}

	/**
	 * The name of the uploaded file without the folders that some browsers send with it
	 * ("C:\docs\a.cer" gives "a.cer"); null when the form's file field was left empty.
	 */
	public String getFileName() {
		if (fileName == null) {
			return null;
		}
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		return name.length() == 0 ? null : name;
	}

	/** Copies the file's content to out. */
	public void writeTo(OutputStream out) throws IOException {
		content.transferTo(out);
	}

	public boolean isFile() {
		return true;
	}
}
