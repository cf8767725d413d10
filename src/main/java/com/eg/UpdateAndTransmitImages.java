package com.eg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Stores an image uploaded to this manager (UploadImage: from an agent, or from the primary
 * manager of the cluster passing on one of its own, see UploadCustomImage) and, on the primary
 * manager of a cluster, passes it on to the other managers so that each serves the same file.
 * The upload is a serialized ArrayList {path relative to the install directory, the file's bytes}.
 * An image is taken only where its senders keep one: the user images a cloned user gets
 * (EgCloneUser: the eg_images and images folders of the admin, monitor, reporter and config
 * pages), and an alert sound, a .wav file that EgFileUploadForAudio put under the web folder
 * (manager/tomcat/webapps/final), from where a page can play it.
 * A secondary manager stores what it gets and passes nothing on.
 */
public class UpdateAndTransmitImages {

	static final String SERVLET = "com.eg.UploadImage";

	static final String[] IMAGE_FOLDERS = { "manager/tomcat/webapps/final/admin/eg_images", "manager/tomcat/webapps/final/monitor/eg_images",
			"manager/tomcat/webapps/final/reporter/images", "manager/tomcat/webapps/final/config/images" };

	/** False when the image is not of the form above, can't be stored, or a manager did not take it. */
	public boolean addImage(ArrayList image) {
		if (image == null || image.size() < 2 || !(image.get(0) instanceof String) || !(image.get(1) instanceof byte[]))
			return false;
		if (!isImagePlace((String) image.get(0)) || !store((String) image.get(0), (byte[]) image.get(1)))
			return false;
		if (EgInstallInfo.isClusterSupported && EgManagersIniForManager.getInstance().isPrimaryManager())
			return sendToOtherManagers(SERVLET, image);
		return true;
	}

	/** Whether the path (relative to the install directory) is in one of IMAGE_FOLDERS or is a .wav file under the web folder. */
	static boolean isImagePlace(String relativePath) {
		try {
			File installDir = new File(EgInstallInfo.getInstallDir()).getCanonicalFile();
			File file = new File(installDir, relativePath).getCanonicalFile();
			if (file.getName().toLowerCase().endsWith(".wav"))
				return file.toPath().startsWith(new File(installDir, "manager/tomcat/webapps/final").toPath());
			for (int i = 0; i < IMAGE_FOLDERS.length; i++)
				if (file.getParentFile().toPath().startsWith(new File(installDir, IMAGE_FOLDERS[i]).toPath()))
					return true;
		} catch (IOException e) {
		}
		System.err.println("[UpdateAndTransmitImages] Refused " + relativePath + ": not where images are kept");
		return false;
	}

	/** Writes content to the path under the install directory; a path that leads out of it is refused. */
	static boolean store(String relativePath, byte[] content) {
		try {
			File installDir = new File(EgInstallInfo.getInstallDir()).getCanonicalFile();
			File file = new File(installDir, relativePath).getCanonicalFile();
			if (!file.toPath().startsWith(installDir.toPath())) {
				System.err.println("[UpdateAndTransmitImages] Refused " + relativePath + ": not under the install directory");
				return false;
			}
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				out.write(content);
			}
			return true;
		} catch (IOException e) {
			System.err.println("[UpdateAndTransmitImages] Could not store " + relativePath + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Posts data, serialized, to &lt;manager URL&gt;servlet of each other manager of the cluster
	 * (eg_managers.ini); true when every one of them took it (HTTP 200) within the response time-out.
	 */
	static boolean sendToOtherManagers(String servlet, ArrayList data) {
		EgManagersIniForManager managers = EgManagersIniForManager.getInstance();
		ArrayList others = managers.getOtherManagers(true);
		boolean allTook = true;
		for (int i = 0; others != null && i < others.size(); i++) {
			EgManagerInfo info = managers.getManagerlInfo((String) others.get(i), false);
			if (info == null || info.getURL() == null)
				continue;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(info.getURL() + servlet).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "application/octet-stream");
				if (info.isAuthenticationRequired() && info.getProxyUserName() != null && info.getProxyPassword() != null)
					conn.setRequestProperty("Proxy-Authorization",
							"Basic " + Base64Coder.encodeString(info.getProxyUserName() + ":" + info.getProxyPassword()));
				ConnectionThread thread = new ConnectionThread(conn, false, null, false, null, data, false);
				thread.join(EgConfigInfo.getResponseCodeTimeout);
				if (!thread.done)
					thread.interrupt();
				conn.disconnect();
				if (thread.code != HttpURLConnection.HTTP_OK) {
					System.err.println("[UpdateAndTransmitImages] Manager " + others.get(i) + " did not take it: "
							+ (thread.done ? "HTTP " + thread.code + " " + thread.exceptionMessage : "no answer"));
					allTook = false;
				}
			} catch (Exception e) {
				System.err.println("[UpdateAndTransmitImages] Manager " + others.get(i) + ": " + e.getMessage());
				allTook = false;
			}
		}
		return allTook;
	}
}
