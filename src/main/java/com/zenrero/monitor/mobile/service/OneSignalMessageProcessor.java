/*
 * Builds a push notification for one mobile user from a list of problem records and posts it as
 * JSON to the push service URL taken from configuration. It sends either directly with
 * HttpURLConnection or through an HTTP proxy with Apache HttpClient. sendNotification rereads
 * eg_services.ini and eg_db.ini on every call and stores the log and proxy settings in instance
 * fields, which the proxy sender and the log rolling code then read, so it has to run before them.
 * The problem JSON from EgPushNotificationStringTokenizer is reshaped by getNotificationJSON and
 * its string helpers into the payload's headings, contents and data sections. Outcomes go to a
 * rolling PushNotification log under the install directory, which is opened near the start of a
 * call and closed in its finally block.
 */
package com.zenrero.monitor.mobile.service;

import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.monitor.mobile.dao.PushNotificationDAO;
import com.zenrero.util.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Scanner;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/* This class prepares the JSON format when calling the notification */

public class OneSignalMessageProcessor {
	/**
	 * Shared writer for the PushNotification log. It is null while logging is off, and log and
	 * logToErrorFile write nothing while it is null.
	 */
	private PrintWriter pw;
	private EgPushNotificationStringTokenizer monitorMessage;

	/**
	 * Raw config strings. checkRollLog parses logMaxSize as megabytes, defaulting to 2, and
	 * logMaxFiles as the number of rolled files, where blank or 0 turns rolling off.
	 */
	private String logMaxSize = null;
	private String logMaxFiles = null;
	/**
	 * Set by sendNotification before any logging happens, and read as a guard by the helpers and
	 * by the proxy sender.
	 */
	private boolean isLogEnabled = false;
	private String oneSignalPushUrl = "";

	// Proxy Settings
	private boolean isProxyEnabled = false;
	/**
	 * These fields are filled from MOBILE_APP_SETTINGS only when useProxyforPushGW is Yes. On a
	 * call with the proxy off they keep their earlier values, but the proxy path that reads them
	 * is not taken.
	 */
	private String useProxyforPushGW = "";
	private String proxyAuthentication = "";
	private boolean isProxyAuth = false;
	private String proxyHostName = "";
	private String proxyPort = "";
	private String proxyUserName = "";
	private String proxyPassword = "";

	public void sendNotification(Vector problemInfoList, EgPushNotificationUser pushUser,
			PushNotificationDAO pushNotificationDAO, int criticalityId) {

		HttpURLConnection mobilePushGWConnection = null;
		ByteArrayOutputStream baos = null;
		URL pushGatewayURL = null;
		
		// WEB URL
		String manager_url = "";
		String egOneSignalPushConfigFile = "eg_services.ini";
		String egDBConfigFile = "eg_db.ini";
		// Both ini files are read from <installDir>/manager/config/ on every call, so a changed
		// setting applies to the next notification.
		String egOneSignalPushServerUrl = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniONe = new IniFile(egOneSignalPushServerUrl + egOneSignalPushConfigFile);
		IniFile iniDB = new IniFile(egOneSignalPushServerUrl + egDBConfigFile);
		// ManagerUrl from the DB ini is passed to the tokenizer together with the problem list,
		// platform and user name.
		manager_url = iniDB.getValue("DB_PROPERTIES", "ManagerUrl");
		
		String isLogFileAvaiable = iniONe.getValue("MOBILE_APP_SETTINGS", "enablePushNotificationLog");
		oneSignalPushUrl = iniONe.getValue("MOBILE_APP_SETTINGS", "oneSignalPushUrl");
		String oneSignalAppId = iniONe.getValue("MOBILE_APP_SETTINGS", "oneSingnal_app_id");
		useProxyforPushGW = iniONe.getValue("MOBILE_APP_SETTINGS", "useProxyforPushGW");
		logMaxSize = iniONe.getValue("MOBILE_APP_SETTINGS", "mobilelogMaxSize");
		logMaxFiles = iniONe.getValue("MOBILE_APP_SETTINGS", "mobilelogMaxFiles");

		try {
			// Only yes or true, in any case, enables logging. Any other value, including a missing
			// key, closes the log, so nothing is written during this call.
			if (isLogFileAvaiable != null && (isLogFileAvaiable.equalsIgnoreCase("yes")
					|| isLogFileAvaiable.equalsIgnoreCase("true"))) {
				initLog();
				isLogEnabled = true;
			} else {
				stopLog();
				isLogEnabled = false;
			}
			
			// Only Yes, in any case, enables the proxy; unlike the log switch, true is not
			// accepted here.
			if (useProxyforPushGW != null && useProxyforPushGW.equalsIgnoreCase("Yes")) 		// Proxy Settings
				isProxyEnabled = true;
			else
				isProxyEnabled = false;
			
				if (isProxyEnabled) { 
					proxyHostName = iniONe.getValue("MOBILE_APP_SETTINGS", "proxyHost");
					proxyPort = iniONe.getValue("MOBILE_APP_SETTINGS", "proxyPort");
					proxyAuthentication = iniONe.getValue("MOBILE_APP_SETTINGS", "proxyAuthentication");

					if (proxyAuthentication != null && proxyAuthentication.equalsIgnoreCase("Yes")) {
						isProxyAuth = true;
					} else
						isProxyAuth = false;

					if (isProxyAuth) {
						proxyUserName = iniONe.getValue("MOBILE_APP_SETTINGS", "proxyUserName");
						proxyPassword = iniONe.getValue("MOBILE_APP_SETTINGS", "proxyPassword");
						// The configured password is passed through EgCrypt.decrypt before it is
						// kept for the proxy credentials.
						proxyPassword = EgCrypt.decrypt(proxyPassword);
					}
				}

			// A null user or an empty or null platform is reported by throwing and at once
			// catching an IllegalArgumentException. This gives the error log a stack trace, and
			// nothing is sent.
			if (pushUser != null) {
				String mobilePlatform = pushUser.getPlatform();
				String playerId = pushUser.getRegisterId();

				if (mobilePlatform != null && !(mobilePlatform.equals(""))) {
					monitorMessage = new EgPushNotificationStringTokenizer();

					// A malformed URL is logged here and pushGatewayURL stays null. The direct
					// path dereferences it later, and the exception that follows ends in the outer
					// generic catch.
					try {
						pushGatewayURL = new URL(oneSignalPushUrl);
					} catch (MalformedURLException e) {
						if (isLogEnabled) {
							logToErrorFile("ERROR - MalformedURLException ", "Failed to send Push Notification : ",
									e.toString() + " " + getStackTraceAsString(e));
						}
						e.printStackTrace();
					}

					JSONObject jsonData = new JSONObject();

					// The tokenizer returns the problem JSON. playersId and app_id are added to it
					// so getNotificationJSON can copy them into include_player_ids and app_id.
					JSONObject problemData = monitorMessage.applicationTokenizer(problemInfoList, mobilePlatform, manager_url, pushUser.getUserName());
					problemData.put("playersId", playerId);
					problemData.put("app_id", oneSignalAppId);
					
					// Only Android and ios, in any case, get a built payload; getNotificationJSON
					// adds the SHARE button for ios only.
					if (mobilePlatform != null && (mobilePlatform.equalsIgnoreCase("Android")
							|| mobilePlatform.equalsIgnoreCase("ios"))) {
						if (isLogEnabled) {
							log(getCurrentTime() + " INFO  Sending Push notification to User  :"
									+ pushUser.getUserName() + " and " + mobilePlatform + " Players Id  : "	+ playerId);
						}
						jsonData = getNotificationJSON(problemData, mobilePlatform);
					} else {
						// For any other platform jsonData stays the empty object created above,
						// and that object is what is serialized and posted below.
						try {
							throw new IllegalArgumentException("Invalid Mobile Platform ");
						} catch (IllegalArgumentException httpe) {
							if (isLogEnabled) {
								logToErrorFile("ERROR - IllegalArgumentException - Invalid Mobile Platform ", "Failed to send Push Notification : ",
										httpe.toString() + " " + getStackTraceAsString(httpe));
							}
							httpe.printStackTrace();
						}
					}

					String msg = "";
					String json = jsonData.toString();
					
					if (isLogEnabled) {
						log(getCurrentTime() + " INFO Push Message to One Signal  : " + json);
					}

					// Proxy Settings
					if (isProxyEnabled) {
						// Both proxy host and port must be non-null for the proxy send. Otherwise
						// only an error line is logged and no request is made.
						if (!StringUtils.isNull(proxyHostName) && !StringUtils.isNull(proxyPort)) {
							msg = sendOneSignalPushMessageViaProxy(json);
						} else {
							if (isLogEnabled) {
								log(getCurrentTime() +" ERROR :  Failed to send Push Notification - ProxyIP/Host or ProxyPort not provided");
							}
						}
					} else {
						mobilePushGWConnection = (HttpURLConnection) pushGatewayURL.openConnection();
						baos = new ByteArrayOutputStream();

						// The request is made on this connection. The fixed-length streaming mode
						// set below means the body written must match sendBytes exactly.
						URL url = new URL(oneSignalPushUrl);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setUseCaches(false);
						con.setDoOutput(true);
						con.setDoInput(true);

						con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
						con.setRequestMethod("POST");

						byte[] sendBytes = json.getBytes("UTF-8");
						// The length is the UTF-8 byte count, not the character count. For
						// example, a name containing é is one character but adds two bytes.
						con.setFixedLengthStreamingMode(sendBytes.length);

						OutputStream outputStream = con.getOutputStream();
						outputStream.write(sendBytes);

						// getResponseCode completes the request and reads the status. Codes 200 to
						// 399 count as success; any other code reads the error stream instead.
						int httpResponse = con.getResponseCode();
						if (isLogEnabled) {
							log(getCurrentTime() + " INFO One Singal Response  : " + httpResponse);
						}

						if (httpResponse >= HttpURLConnection.HTTP_OK && httpResponse < HttpURLConnection.HTTP_BAD_REQUEST) {
							Scanner scanner = new Scanner(con.getInputStream(), "UTF-8");
							// The \\A delimiter makes the whole stream a single token, so next()
							// returns the full body. An empty body gives the empty string.
							String push_response = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
							scanner.close();

							if (isLogEnabled) {
								log(getCurrentTime() + " INFO Push Noticication Success Response- " + push_response);
							}
						} else {
							Scanner scanner = new Scanner(con.getErrorStream(), "UTF-8");
							String failure_response = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
							scanner.close();
							
							if (isLogEnabled) {
								log(getCurrentTime() + " INFO Failed to send Push Notification : Invalid Request");
							}
							if (failure_response != null) {
								if (isLogEnabled) {
									log(getCurrentTime() + " INFO Failure Response : " + failure_response);
								}
							}
						}
					}
				} else {
					 try {
						 throw new IllegalArgumentException("Invalid Mobile Platform ");
					 } catch (IllegalArgumentException httpe) {
						 if (isLogEnabled) {
							 logToErrorFile("ERROR - IllegalArgumentException ", "Failed to send Push Notification : ",
									 httpe.toString() + " " + getStackTraceAsString(httpe));
						 }
						 httpe.printStackTrace();
					 }
				}
			} else {
				 try {
					 throw new IllegalArgumentException("Invalid Push User Object");
				 } catch (IllegalArgumentException httpe) {
					 if (isLogEnabled) {
						 logToErrorFile("ERROR - IllegalArgumentException ", "Failed to send Push Notification : ",
								 httpe.toString() + " " + getStackTraceAsString(httpe));
					 }
					 httpe.printStackTrace();
				 }
			 }
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (isLogEnabled) {
				logToErrorFile("ERROR - MalformedURLException ", "Failed to send Push Notification : ",
						e.toString() + " " + getStackTraceAsString(e));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			if (isLogEnabled) {
				logToErrorFile("ERROR - UnsupportedEncodingException ", "Failed to send Push Notification : ",
						e.toString() + " " + getStackTraceAsString(e));
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (isLogEnabled) {
				logToErrorFile("ERROR - IOException ", "Failed to send Push Notification : ",
						e.toString() + " " + getStackTraceAsString(e));
			}
		} catch (Exception e) {
			// Any exception not caught above ends here, for example one raised while building the
			// payload. It is logged without printing a stack trace.
			if (isLogEnabled) {
				logToErrorFile("ERROR - Exception ", "Failed to send Push Notification : ", e.toString() + " "
						+ getStackTraceAsString(e));
			}
		} finally {
			// The writer is closed after every call, so the next notification reopens the file in
			// append mode through initLog.
			stopLog();
		}
	}

	/**
	 * Timestamp for log lines, built from EgDateInfo's UTC date. logToErrorFile uses
	 * egetDate(false) instead.
	 */
	public String getCurrentTime() {
		EgDateInfo dInfo = new EgDateInfo();
		return dInfo.egetDate(dInfo.egetUTCDate(true));
	}

	/**
	 * Assembles the payload. headings.en holds the problem description, and contents.en holds the
	 * component name and start time on two lines. data carries priority, component, layer,
	 * problem, start time and the share text.
	 */
	private JSONObject getNotificationJSON(JSONObject jsonData, String platform) {
		JSONObject obj = new JSONObject();
		JSONObject data = new JSONObject();
		JSONArray players = new JSONArray();
		JSONObject headings = new JSONObject();
		JSONObject content = new JSONObject();
		JSONArray buttons = new JSONArray();
		JSONObject share = new JSONObject();
		String message = null;
		String notification = null;

		message = getProblemDescription(jsonData);
		notification = getNotificationData(jsonData);

		// The priority is mapped and then lowercased, so HIGH becomes critical. An unrecognised
		// value stays a single space.
		data.put("priority", getPriority(jsonData.getString("priority")).toLowerCase());
		data.put("componentName", jsonData.getString("componentName"));
		data.put("componentType", jsonData.getString("componentType"));
		data.put("startTime", jsonData.getString("startTime"));
		data.put("layer", jsonData.getString("layer"));
		data.put("problem", jsonData.getString("problem"));
		data.put("shareMessage", getSharingMessage(jsonData));
		// include_player_ids takes an array, so the single player id is wrapped in a one-element
		// JSONArray.
		players.add(jsonData.getString("playersId"));
		headings.put("en", message);
		content.put("en", notification);

		/*For IOS Notification*/
		share.put("id", "share");
		share.put("text", "SHARE");
		buttons.add(share);

		obj.put("app_id", jsonData.getString("app_id"));
		obj.put("data",data);
		obj.put("include_player_ids", players);
		obj.put("headings", headings);
		obj.put("contents", content);
		// The SHARE button is attached only for ios, so Android payloads have no buttons key.
		if(platform.equalsIgnoreCase("ios")) {
			obj.put("buttons", buttons);
		}

		return obj; 
	}

	/**
	 * Maps HIGH, MEDIUM, LOW and UNKNOWN, in any case, to Critical, Major, Minor and Unknown. A
	 * null or any other value returns a single space, not null.
	 */
	private String getPriority(String fullPriority) {
		String priority = " ";

		if(fullPriority != null && fullPriority.equalsIgnoreCase("HIGH")) {
			priority = "Critical";
		} else if(fullPriority != null && fullPriority.equalsIgnoreCase("MEDIUM")) {
			priority = "Major";
		} else if(fullPriority != null && fullPriority.equalsIgnoreCase("LOW")) {
			priority = "Minor";
		} else if(fullPriority != null && fullPriority.equalsIgnoreCase("UNKNOWN")) {
			priority = "Unknown";
		}

		return priority;
	}

	/**
	 * Joins every problem string of every details entry with commas and appends the info strings
	 * in braces, skipping info that is empty or a lone +. Example: details [{problem:[Disk full],
	 * info:[+, 95%]}] builds ,Disk full and ,95%, drops each leading comma, and returns Disk full
	 * { 95% } with a trailing space.
	 */
	private String getProblemDescription(JSONObject jsonData) {
		JSONArray details = jsonData.getJSONArray("details"); 
		JSONArray problemArray = null;
		JSONArray infoArray = null;
		String problem = "";
		String info = "";

		for(int x = 0; x < details.size(); x++) {
			problemArray = details.getJSONObject(x).getJSONArray("problem");
			infoArray = details.getJSONObject(x).getJSONArray("info");

			for(int y = 0; y < problemArray.size(); y++) {
				problem = problem + ("," + problemArray.getString(y));
			}

			for(int y = 0; y < infoArray.size(); y++) {
				if(infoArray.getString(y) != null && !infoArray.getString(y).equals("") && !infoArray.getString(y).equals("+")) {
					info = info + ("," + infoArray.getString(y));
				}
			}
		}

		// Each item is appended with a leading comma, so only the first comma needs removing. An
		// empty list leaves the empty string.
		if(problem != null && problem.indexOf(",") == 0) {
			problem = problem.substring(1);
		}

		if(info != null && info.indexOf(",") == 0) {
			info = info.substring(1);
		}

		// Trimming after the comma strip means info made only of spaces counts as empty and adds
		// no braces.
		info = info.trim();

		if(info != null && !info.equals("")) {
			problem = problem + " { " + info + " } ";
		}

		return problem;
	}

	/**
	 * Uses the same comma join as getProblemDescription, over each details entry's test array,
	 * without skipping empty entries.
	 */
	private String getTestForProblem(JSONObject jsonData) {
		JSONArray details = jsonData.getJSONArray("details"); 
		JSONArray testArray = null;
		String test = "";

		for(int x = 0; x < details.size(); x++) {
			testArray = details.getJSONObject(x).getJSONArray("test");

			for(int y = 0; y < testArray.size(); y++) {
				test = test + ("," + testArray.getString(y));
			}
		}

		if(test != null && test.indexOf(",") == 0) {
			test = test.substring(1);
		}

		return test;
	}

	/**
	 * Comma join of every measure value, used only for the Measure line of the share text.
	 */
	private String getMeasureForProblem(JSONObject jsonData) {
		JSONArray details = jsonData.getJSONArray("details"); 
		JSONArray measureArray = null;
		String measure = "";

		for(int x = 0; x < details.size(); x++) {
			measureArray = details.getJSONObject(x).getJSONArray("measure");

			for(int y = 0; y < measureArray.size(); y++) {
				measure = measure + ("," + measureArray.getString(y));
			}
		}

		if(measure != null && measure.indexOf(",") == 0) {
			measure = measure.substring(1);
		}

		return measure;
	}

	/**
	 * Body text of the notification: the component name, a newline, then the start time.
	 */
	private String getNotificationData(JSONObject jsonData) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(jsonData.getString("componentName") + "\n");
		sBuffer.append(jsonData.getString("startTime"));

		return sBuffer.toString();
	}

	/**
	 * The share text is a Priority - description line, a blank line, then the labelled details.
	 * Here the priority keeps its capital, unlike data.priority.
	 */
	private String getSharingMessage(JSONObject jsonData) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(getPriority(jsonData.getString("priority")) + " - " + getProblemDescription(jsonData) + "\n");
		sBuffer.append("\n");
		sBuffer.append(getSharingData(jsonData));

		return sBuffer.toString();
	}

	private String getSharingData(JSONObject jsonData) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("Component : ").append(jsonData.getString("componentName")).append("\n");
		sBuilder.append("Component Type : ").append(jsonData.getString("componentType")).append("\n");
		sBuilder.append("Layer : ").append(jsonData.getString("layer")).append("\n");
		sBuilder.append("Test : ").append(getTestForProblem(jsonData)).append("\n");
		sBuilder.append("Measure : ").append(getMeasureForProblem(jsonData)).append("\n");
		sBuilder.append("Start Time :").append(jsonData.getString("startTime"));

		return sBuilder.toString();
	}

	/**
	 * Opens the log in append mode with UTF-8 and autoflush, and does nothing if a writer is
	 * already open. An open failure is swallowed, leaving pw null, so later log calls write
	 * nothing.
	 */
	private void initLog() {
		try {
			if (pw == null) {
				pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
								EgInstallInfo.getInstallDir() + "/manager/logs/PushNotification", true), "UTF-8"),true);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Flushes and closes the writer, then clears pw so initLog can reopen it. Any exception here
	 * is swallowed.
	 */
	private void stopLog() {
		try {
			if (pw != null) {
				pw.flush();
			}

			pw.close();
			pw = null;
		} catch (Exception e) {

		}
	}

	/**
	 * Rollover is checked before the line is written, so once the size limit is reached the line
	 * goes into a fresh file.
	 */
	public void log(String msg) {
		if (pw != null) {
			checkRollLog();
			pw.println(msg);
			pw.flush();
		}
	}

	public void checkRollLog() {
		// Get the Mobile Log filesize
		double maxfileSize = 2.0 * 1024 * 1024;
		String maxSizeValue = logMaxSize;
		if (maxSizeValue == null || maxSizeValue.length() == 0) {
			maxSizeValue = "2";
		}
		try {
			double mMaxfileSize = Double.parseDouble(maxSizeValue);
			maxfileSize = mMaxfileSize * 1024 * 1024;
		} catch (NumberFormatException e) {
			System.out.println("Invalid LogMaxRollSize entry in service file. continue with maximum size 2 MB  ");
		}

		File mobileErrorLog = new File(EgInstallInfo.getInstallDir() + "/manager/logs/PushNotification");

		if (mobileErrorLog.exists()) {
			if (mobileErrorLog.length() >= maxfileSize) {
				int fileIndex = 0;
				int maxFiles = 0;

				String maxFilesValue = logMaxFiles;
				if (maxFilesValue == null || maxFilesValue.trim().length() == 0) {
					maxFilesValue = "0";
				}

				try {
					maxFiles = Integer.parseInt(maxFilesValue);
				} catch (NumberFormatException e) {
					System.out.println(
							"Invalid entry in services file   _MAX_FILES Entry ... Continuing with Max file entry to 10");
				}

				// A maxFiles of 0, from a blank, missing or non-numeric setting, skips rolling,
				// and the live file keeps growing.
				if (maxFiles == 0)
					return;

				// The highest existing suffix is capped at maxFiles - 1, so the shift never makes
				// a suffix above maxFiles. Example: maxFiles 5 with .1 to .3 gives fileIndex 3,
				// moving .3 to .4, .2 to .3 and .1 to .2. With .1 to .7 present, fileIndex is 4
				// and the shift moves .4 to .5.
				int curFileNumber = findLastFileNumber("PushNotification");
				if (curFileNumber < maxFiles) {
					fileIndex = curFileNumber;
				} else {
					fileIndex = maxFiles - 1;
				}

				// Shift the rolled files up by one
				int i;
				// Renames run from the highest index down, so each file moves into a slot that was
				// already vacated.
				for (i = fileIndex; i > 0; i--) {
					EgInstallInfo.fileRename(
							EgInstallInfo.getInstallDir() + "/manager/logs/PushNotification." + i,
							EgInstallInfo.getInstallDir() + "/manager/logs/PushNotification." + (i + 1));
				}

				// The loop always leaves i at 0, so the live file is then renamed to .1.
				if (i == 0) {
					EgInstallInfo.fileRename(EgInstallInfo.getInstallDir() + "/manager/logs/PushNotification",
							EgInstallInfo.getInstallDir() + "/manager/logs/PushNotification.1");
				}

				// The writer is closed before the file is touched. If the live file still exists
				// after the rename, it is truncated and deleted, and initLog opens a new one.
				stopLog();
				if (mobileErrorLog.exists()) {
					createEmptyFile(mobileErrorLog.getAbsolutePath());
					mobileErrorLog.delete();
				}

				initLog();
			}
		}
	}

	/**
	 * Returns the largest numeric suffix among files in the log directory whose names start with
	 * fileName, or 0 when there is none or on any error. PushNotification.4 yields 4, while the
	 * live PushNotification file has no dot and is ignored.
	 */
	private int findLastFileNumber(String fileName) {
		int lastNumber = 0;
		String temp;
		int pos = 0;
		File logDir = null;
		File matchingFiles[] = null;

		try {
			logDir = new File(EgInstallInfo.getInstallDir() + "/manager/logs");
			// Check if the directory exists
			if (logDir == null || !logDir.exists())
				return 0;

			matchingFiles = logDir.listFiles();

			if (matchingFiles == null || matchingFiles.length <= 0)
				return 0;

			int count = matchingFiles.length;
			for (int i = 0; i < count; i++) {
				// Leave out directories
				if (matchingFiles[i].isDirectory())
					continue;

				temp = matchingFiles[i].getName();
				// Find the rolled files named <fileName>.<number>
				if ((temp.startsWith(fileName)) && (temp.lastIndexOf(".") >= 0)) {
					temp = temp.substring(temp.lastIndexOf(".") + 1);
					try {
						pos = Integer.parseInt(temp);
					} catch (Exception e) {
						// Skip files without a numeric suffix
						matchingFiles[i] = null;
						continue;
					}
					if (lastNumber < pos)
						lastNumber = pos;
					matchingFiles[i] = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lastNumber;

	}

	/**
	 * Opening a FileWriter without append truncates the file to zero length, and the writer is
	 * closed straight away.
	 */
	private void createEmptyFile(String name) {
		PrintWriter pwComp = null;

		try {
			pwComp = new PrintWriter(new FileWriter(name));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}
		pwComp.close();
	}

	/**
	 * This method is used to log errors and takes the message
	 */
	public synchronized void logToErrorFile(String code, String shortDesc, String longDesc) {
		EgDateInfo dinfo = new EgDateInfo();
		String timeStamp = dinfo.egetDate(false);

		try {
			if (pw != null) {
				checkRollLog();
				String logLine = new String(timeStamp + " " + code + " " + shortDesc + " " + longDesc);
				pw.println(logLine);
				pw.close();
			}
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
		}
	}

	/**
	 * Joins the frame strings with semicolons so a whole trace fits on one log line. A trace with
	 * no frames gives the empty string, and any failure falls back to ex.toString().
	 */
	public String getStackTraceAsString(Throwable ex) {
		try {
			StackTraceElement elements[] = ex.getStackTrace();
			String buffer = "";
			for (int n = 0; n < elements.length; n++) {
				if (n != 0)
					buffer = buffer + "; " + elements[n].toString();
				else
					buffer = elements[n].toString();

			}
			return buffer;
		} catch (Exception e) {
			return ex.toString();
		}
	}

	// Proxy Methods
	public String sendOneSignalPushMessageViaProxy(String postDataParam) {
		// Posts the JSON through the configured proxy with Apache HttpClient and returns the
		// response body, or the empty string on failure. It reads the proxy fields and
		// isProxyAuth, so sendNotification must set them first.
		String msg = "";
		DefaultHttpClient proxyClient = null; // Create new http client
		HttpResponse response = null;
		BufferedReader reader = null;
		String line = "";
		StringBuffer responseBuffer = null;

		try {
			proxyClient = new DefaultHttpClient();

			int proxyPortNumber = 0;

			// A non-numeric port leaves proxyPortNumber at 0, and the request still proceeds.
			if (proxyPort != null && !proxyPort.equals("")) {
				try {
					proxyPortNumber = Integer.parseInt(proxyPort);
				} catch (NumberFormatException e) {
					if (isLogEnabled)
						System.out.println("Error: Proxy port should be number. Given proxy port is " + proxyPort);
				}
			}

			if (proxyHostName != null && proxyHostName.indexOf(":") > 0) {
				if (proxyHostName.length() > (proxyHostName.indexOf(":") + 3))
					proxyHostName = proxyHostName.substring(proxyHostName.indexOf(":") + 3);
			}

			HttpHost proxy = new HttpHost(proxyHostName, proxyPortNumber);
			proxyClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

			// Credentials are scoped to the proxy's own host and port.
			if (isProxyAuth) {
				UsernamePasswordCredentials userpass = new UsernamePasswordCredentials(proxyUserName, proxyPassword);
				proxyClient.getCredentialsProvider().setCredentials(
						new AuthScope(proxyHostName, proxyPortNumber), userpass);
			}

			// Set up the HttpPost object with URL
			HttpPost postMethod = new HttpPost(oneSignalPushUrl);
			// Add header accept (for RESTful )
			postMethod.setHeader("Accept", "application/json");
			// Add content type (for RESTful )
			postMethod.setHeader("Content-Type", "application/json; charset=UTF-8");
			StringEntity entity = new StringEntity(postDataParam, "UTF-8");
			postMethod.setEntity(entity);

			// Perform the client POST operation
			response = proxyClient.execute(postMethod); // HttpResponse
			int responseCode = response.getStatusLine().getStatusCode();

			log(getCurrentTime() + " INFO One Singal Response  : " + responseCode);

			// Body lines are concatenated without separators, so a multi-line response becomes a
			// single string.
			reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			line = "";
			responseBuffer = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				responseBuffer.append(line);
			}

			if (responseBuffer.toString() != null)
				msg = responseBuffer.toString();

			// Only 200, 201 and 204 count as success. 407 and 400 get their own messages and any
			// other code gets a generic failure, each followed by the body.
			if (responseCode == 200 || responseCode == 201 || responseCode == 204) {
				if (isLogEnabled)
					log(getCurrentTime() + " INFO Push Noticication Success Response  : " + msg);
			} else if (responseCode == 407) {
				if (isLogEnabled)
					log(getCurrentTime() + " INFO Failed to send Push Notification : Please enter valid proxy credentials");
				if (msg != null) {
					if (isLogEnabled)
						log(getCurrentTime() + " INFO Failure Response : " + msg);
				}
			} else if (responseCode == 400) {
				if (isLogEnabled)
					log(getCurrentTime() + " INFO Failed to send Push Notification : Bad Request");
				if (msg != null) {
					if (isLogEnabled)
						log(getCurrentTime() + " INFO Failure Response : " + msg);
				}
			} else {
				if (isLogEnabled)
					log(getCurrentTime() + " INFO Failed to send Push Notification");
				if (msg != null) {
					if (isLogEnabled)
						log(getCurrentTime() + " INFO Failure Response : " + msg);
				}
			}
		} catch (HttpHostConnectException he) {
			if (isLogEnabled)
				logToErrorFile("ERROR ", "Failed to send Push Notification : ",
						he.toString() + " " + getStackTraceAsString(he));

			he.printStackTrace();
		} catch (Exception e) {
			if (isLogEnabled)
				logToErrorFile("ERROR ", "Failed to send Push Notification : ",
						e.toString() + " " + getStackTraceAsString(e));

			e.printStackTrace();
		} finally {
			// The connection manager is shut down on every path, releasing the client's
			// connections.
			if (proxyClient != null)
				proxyClient.getConnectionManager().shutdown();
		}
		return msg;
	}
}
