package com.eg;

import java.util.ArrayList;

/**
 * Passes an image a user put on this manager (a logo, a cloned user's images, an alert sound) on
 * to the other managers of the cluster, so that each serves the same file: to each it posts one
 * serialized ArrayList {path relative to the install directory, the file's bytes} to
 * <manager URL>com.eg.UploadImage, which stores it there. A manager that does not answer within
 * the response time-out is left out; it takes the file with the next one.
 */
public class UploadCustomImage {

	static final String SERVLET = "com.eg.UploadImage";

	public void getCustomImage(String relativePath, byte[] content) {
		if (relativePath == null || content == null)
			return;
		ArrayList image = new ArrayList();
		image.add(relativePath);
		image.add(content);
		UpdateAndTransmitImages.sendToOtherManagers(SERVLET, image);
	}
}
