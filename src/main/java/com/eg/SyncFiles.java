package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The stored-data files and the transfer shared by SyncDB and SyncDDDB.
 */
class SyncFiles {

	/**
	 * The stored file of lowest number whose name is prefix + number; null when there is none.
	 */
	static File firstFile(String dir, String prefix) {
		String[] names = new File(dir).list();
		File first = null;
		int lowest = Integer.MAX_VALUE;
		if (names == null) {
			return null;
		}
		for (int i = 0; i < names.length; i++) {
			if (!names[i].startsWith(prefix)) {
				continue;
			}
			try {
				int n = Integer.parseInt(names[i].substring(prefix.length()));
				if (n < lowest) {
					lowest = n;
					first = new File(dir, names[i]);
				}
			} catch (NumberFormatException e) {
			}
		}
		return first;
	}

	/** The lock the writer of a stored file takes, made as the writer makes it. */
	static Object lockFor(Hashtable syncHash, String path) {
		synchronized (syncHash) {
			Object lock = syncHash.get(path);
			if (lock == null) {
				syncHash.put(path, path);
				lock = path;
			}
			return lock;
		}
	}

	/** The non-empty lines of a stored file. */
	static ArrayList readLines(File file) throws Exception {
		ArrayList lines = new ArrayList();
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} finally {
			in.close();
		}
		return lines;
	}

	/** A gzip POST to the servlet of the manager, as the upload threads open it. */
	static HttpURLConnection open(EgManagerInfo manInfo, String servlet) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(manInfo.getURL() + servlet).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setRequestProperty("Content-Type", "application/x-gzip");
		conn.setRequestProperty("Content-Encoding", "gzip");
		String name = manInfo.getProxyUserName();
		String password = manInfo.getProxyPassword();
		if (manInfo.isAuthenticationRequired() && name != null && password != null) {
			conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64Coder.encodeString(name + ":" + password));
		}
		return conn;
	}

	/**
	 * Waits for a transfer; true when the manager took the data (a 2xx code and an answer). A
	 * transfer still running after timeout is stopped and counts as failed.
	 */
	static boolean waitFor(ConnectionThread thread, long timeout) {
		long start = System.currentTimeMillis();
		while (!thread.done && thread.isAlive() && System.currentTimeMillis() - start < timeout) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		if (!thread.done) {
			thread.interrupt();
			return false;
		}
		return thread.code >= 200 && thread.code < 300 && thread.data != null && thread.data.size() > 0;
	}
}
