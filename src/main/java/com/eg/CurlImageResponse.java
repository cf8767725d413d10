package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONTokener;

import org.apache.commons.codec.binary.Base64;

@SuppressWarnings({ "static-access", "deprecation" })
public class CurlImageResponse {
	// Zero makes the first call always fetch a token.
	public static long tokenExpires = 0;
	private static String accessToken = "";
	// A distinct String instance, so this lock is never shared with code locking the interned
	// "accessToken" literal.
	private static String accessTokenSync = new String("accessToken");
	public static String fileSeparator = System.getProperty("file.separator");

	public void getAccessToken(String client_id, String client_secret,
			String grant_type, String resource, String tenantId) {
		// Defaults to 1000 ms for both the connect and read timeouts.
		getAccessToken(client_id, client_secret, grant_type, resource,
				tenantId, 1000);
	}

	public void getAccessToken(String client_id, String client_secret,
			String grant_type, String resource, String tenantId,
			int timeInterval) {
		// The outer check skips the lock while the token is valid. The inner check stops threads
		// that queued on the lock from fetching again after another thread has refreshed it.
		if (System.currentTimeMillis() > tokenExpires) {
			synchronized (accessTokenSync) {
				if (System.currentTimeMillis() > tokenExpires) {
					try {
						ArrayList arrList = null;
						String getUrl = "https://login.microsoftonline.com/"
								+ tenantId + "/oauth2/token";
						String postData = "grant_type=" + grant_type
								+ "&client_id=" + client_id + "&client_secret="
								+ client_secret + "&resource=" + resource;

						HttpURLConnection conn = (HttpURLConnection) new URL(
								getUrl).openConnection();
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
						conn.setConnectTimeout(timeInterval);
						conn.setReadTimeout(timeInterval);

						PrintWriter out = new PrintWriter(
								conn.getOutputStream());
						out.print(postData);
						out.flush();
						out.close();

						ConnectionThread con = new ConnectionThread(conn, false);
						int response = 0;

						// Waits up to 60000 ms for the reader thread. On timeout arrList stays
						// null, the token is left as it was, and the next call tries again.
						if (checkForTimeout(con, 60000)) {
							response = con.code;
							arrList = con.data;
						}

						con = null;
						conn.disconnect();
						conn = null;
						if (arrList != null && !arrList.isEmpty()) {
							try {
								String access = (String) arrList.get(0);
								if (access != null) {
									JSONObject jsonobject = new JSONObject();
									JSONTokener t = new JSONTokener(access);
									// If the body holds several JSON values, only the last one is
									// used.
									while (t.more()) {
										jsonobject = (JSONObject) t
												.nextValue();
									}
									accessToken = (String) jsonobject
											.get("access_token");
									// expires_in is in seconds. For example, "3599" sets the
									// expiry to now + 3,599,000 ms. A parse failure is caught
									// below, and tokenExpires keeps its old value.
									tokenExpires = System.currentTimeMillis()
											+ Integer.parseInt((String) jsonobject
													.get("expires_in")) * 1000;
								}
							} catch (Throwable t) {
								t.printStackTrace();
							}
						}
						arrList = null;
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		}
	}

	public String getImagePath(String access_token, String emp, int timeInterval) {
		String response = "";
		HttpURLConnection urlConn = null;
		InputStream animageStream;
		OutputStream outStream;
		String filePath = "";
		try {
			File tmpDir = new File(EgInstallInfo.getInstallDir()
					+ fileSeparator + "tmp");
			String imagePath = EgInstallInfo.getInstallDir() + fileSeparator
					+ "tmp" + fileSeparator + emp + ".gif";
			// Compares canonical paths so an emp value cannot write outside tmp. In that case ""
			// is returned.
			if (!isInsideFolder(tmpDir, new File(imagePath))) {
				return response;
			}
			String getUrl = "https://graph.microsoft.com/v1.0/users/" + emp
					+ "/photo/$value";

			urlConn = (HttpURLConnection) new URL(getUrl).openConnection();
			urlConn.setRequestMethod("GET");
			urlConn.setRequestProperty("Authorization", "Bearer "
					+ access_token);
			urlConn.setConnectTimeout(timeInterval);
			urlConn.setReadTimeout(timeInterval);
			urlConn.connect();
			int responseCode = urlConn.getResponseCode();
			filePath = "";
			// Only a 200 response writes a file. Otherwise filePath stays empty and "" is
			// returned.
			if (responseCode == 200) {
				animageStream = urlConn.getInputStream();
				filePath = imagePath;
				outStream = new FileOutputStream(filePath);
				byte[] buffer = new byte[2048];
				int length;
				while ((length = animageStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, length);
				}
				animageStream.close();
				outStream.close();
			}

			if (urlConn != null) {
				urlConn.disconnect();
			}
			urlConn = null;

			if (filePath != null && filePath.trim().length() > 0) {
				response = "data:image/gif;base64,";
				// The temporary image is deleted once it has been encoded.
				response += getEncodedFileContentBytes(filePath, true);
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
			urlConn = null;
		}
		return response;
	}

	public String getEncodedFileContentBytes(String filepath,
			boolean deleteOnComplete) {

		String encodedFileData = "";
		File fileobj = null;
		try {

			fileobj = new File(filepath);
			if (fileobj != null && fileobj.exists()) {
				FileInputStream fis = new FileInputStream(fileobj);
				byte[] buffer = new byte[(int) fileobj.length()];
				fis.read(buffer);
				encodedFileData = new String(Base64.encodeBase64(buffer),
						"UTF-8");
				fis.close();

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {

			if (fileobj != null && deleteOnComplete) {
				fileobj.delete();
			}
		}
		return encodedFileData;
	}

	public String getResponseFromImage(Hashtable authSettings) {
		String profilePic = "";
		try {
			if (authSettings != null) {
				String tenantId = (String) authSettings.get("tenentId");
				String grant_type = (String) authSettings.get("grant_type");
				String client_id = (String) authSettings.get("client_id");
				String client_secret = (String) authSettings
						.get("client_secret");
				String resource = (String) authSettings.get("resource");
				String emp = (String) authSettings.get("emailId");

				// A missing or non-numeric value throws here, and the empty picture is returned.
				int timeInterval = Integer.parseInt((String) authSettings
						.get("timeIntervalforImage"));
				getAccessToken(client_id, client_secret, grant_type, resource,
						tenantId, timeInterval);
				// Uses the shared static token, which is still the previous one if the refresh
				// above did not succeed.
				profilePic = getImagePath(accessToken, emp, timeInterval);
			}

		} catch (Exception ex) {
		}

		return profilePic;
	}

	private static boolean isInsideFolder(File folder, File file)
			throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator keeps a sibling such as "tmp2" from matching the "tmp" prefix.
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	// Polls every 250 ms, shortening the last step so the total wait equals timeOut. For 1100 ms
	// that is four 250 ms steps, then 100 ms. Also returns false once shutdown is flagged.
	private boolean checkForTimeout(ConnectionThread con, long timeOut) {
		long waitTime = 0, waitIncrement = 250, maxWaitTime = timeOut;
		while (!EgConfigInfo.todie) {
			suspendForPeriod(waitIncrement);
			if (con.done) {

				// successfully finished
				return true;
			}
			waitTime += waitIncrement;
			if (waitTime >= maxWaitTime) {

				// timed out: interrupt first
				con.interrupt();
				Thread.yield();
				// then forcibly go away
				con.stop(); // Deprecated

				return false;
			} else if (maxWaitTime - waitTime < waitIncrement)
				waitIncrement = maxWaitTime - waitTime;
		}
		return false;
	}

	private void suspendForPeriod(long period) {
		// Skips the sleep during shutdown so the polling loop exits quickly.
		if (EgConfigInfo.todie)
			return;

		try {
			Thread.sleep(period);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}

	}

	public static void main(String[] args) {
	}

}
