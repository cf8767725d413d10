package com.zenrero.util.multipart;

import java.io.IOException;
import java.nio.charset.Charset;

import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload2.core.FileItemInput;
import org.apache.commons.fileupload2.core.FileItemInputIterator;
import org.apache.commons.fileupload2.core.FileUploadSizeException;
import org.apache.commons.fileupload2.jakarta.servlet5.JakartaServletFileUpload;

/**
 * Reads a multipart/form-data request part by part, in the order the form sent them. The
 * parsing is Apache Commons FileUpload's streaming API. A request larger than maxSize bytes is
 * refused with an IOException "Posted content length of N exceeds limit of M" (EgMaintenanceServlet
 * looks for that text).
 */
public class MultipartParser {

	private FileItemInputIterator items;
	private String encoding;
	private int maxSize;

	public MultipartParser(HttpServletRequest request, int maxSize) throws IOException {
		this.maxSize = maxSize;
		long length = request.getContentLengthLong();
		if (length > maxSize) {
			throw new IOException("Posted content length of " + length + " exceeds limit of " + maxSize);
		}
		encoding = request.getCharacterEncoding();
		if (encoding == null) {
			encoding = "UTF-8";
		}
		JakartaServletFileUpload upload = new JakartaServletFileUpload();
		upload.setMaxSize(maxSize);
		// browsers send the file names of the part headers in the page's encoding
		upload.setHeaderCharset(Charset.forName(encoding));
		try {
			items = upload.getItemIterator(request);
		} catch (FileUploadSizeException e) {
			throw new IOException("Posted content length of " + e.getActualSize() + " exceeds limit of " + maxSize);
		}
	}

	/** The next part of the request, or null after the last one. */
	public Part readNextPart() throws IOException {
		try {
			if (!items.hasNext()) {
				return null;
			}
			FileItemInput item = items.next();
			if (item.isFormField()) {
				return new ParamPart(item.getFieldName(), item.getInputStream().readAllBytes(), encoding);
			}
			return new FilePart(item.getFieldName(), item.getName(), item.getInputStream());
		} catch (FileUploadSizeException e) {
			throw new IOException("Posted content length of " + e.getActualSize() + " exceeds limit of " + maxSize);
		}
	}
}
