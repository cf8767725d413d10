package com.eg;

import java.net.HttpURLConnection;
import java.net.URL;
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
		EgManagersIniForManager managers = EgManagersIniForManager.getInstance();
		ArrayList others = managers.getOtherManagers();
		for (int i = 0; others != null && i < others.size(); i++) {
			EgManagerInfo info = managers.getManagerlInfo((String) others.get(i), false);
			if (info == null || info.getURL() == null)
				continue;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(info.getURL() + SERVLET).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				if (info.isAuthenticationRequired() && info.getProxyUserName() != null && info.getProxyPassword() != null)
					conn.setRequestProperty("Proxy-Authorization",
							"Basic " + Base64Coder.encodeString(info.getProxyUserName() + ":" + info.getProxyPassword()));
				ConnectionThread thread = new ConnectionThread(conn, false, null, false, null, image, false);
				thread.join(EgConfigInfo.getResponseCodeTimeout);
				if (!thread.done)
					thread.interrupt();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
