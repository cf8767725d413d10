/*
 * Sends, as one Java-serialized Hashtable, data read from serialized files in the manager config
 * folder. When the from parameter is sentAlarms (any case), two ArrayLists are read from
 * SentAlarmsID.save and SentAlarmsID__OtherManager.save; otherwise two Hashtables are read from
 * integrationMapping.save and TTIntegration_OtherManager.save. Each loader returns an empty
 * collection when its file is missing or unreadable, so both entries are present in the reply
 * unless writing fails. GET requests are handled exactly as POST.
 */
package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;

public class DownloadTTIntegrationData extends HttpServlet {
	public static String sync = new String("TTIntegration");
	/**
	 * Built once per servlet instance from the install directory; each loader appends only a file
	 * name to this path, so the path must end with a slash.
	 */
	String tmpFolder = EgInstallInfo.getInstallDir()
			+ "/manager/config/";

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		Object varSentAlarmsID = null;
		Object varTTIntegration = null;
		String from = request.getParameter("from");
		try {
			// A null from, or any value other than sentAlarms, selects the integration-mapping
			// branch.
			if (from != null
					&& from.equalsIgnoreCase("sentAlarms")) {
				ObjectOutputStream out = new ObjectOutputStream(response
						.getOutputStream());
				ArrayList sentAlarms = loadSentAlarmsIDData();
				ArrayList otherSentAlarms = loadOtherManagerSentAlarmsIDData();
				// The loaders return an empty list on failure, so null here can only come from a
				// file whose serialized object is null; it is replaced so the client never
				// receives a null entry.
				if (otherSentAlarms == null) {
					otherSentAlarms = new ArrayList();
				}
				if (sentAlarms == null) {
					sentAlarms = new ArrayList();
				}
				// The key otherManagerSentAlarmData holds the list read from SentAlarmsID.save,
				// and thisManagerSentAlarmData holds the one from SentAlarmsID__OtherManager.save.
				Hashtable sentAlaramIDOfBothManager = new Hashtable();
				sentAlaramIDOfBothManager.put("otherManagerSentAlarmData",
						sentAlarms);
				sentAlaramIDOfBothManager.put("thisManagerSentAlarmData",
						otherSentAlarms);
				out.writeObject(sentAlaramIDOfBothManager);
				out.close();
			} else {
				ObjectOutputStream out = new ObjectOutputStream(response
						.getOutputStream());
				Hashtable mappedData = loadTTIntegrationData();
				Hashtable mappedDataOfOtherManager = loadOtherManagerTTIntegrationData();
				if (mappedDataOfOtherManager == null) {
					mappedDataOfOtherManager = new Hashtable();
				}
				if (mappedData == null) {
					mappedData = new Hashtable();
				}
				Hashtable mappedDataOfBothManager = new Hashtable();
				// The key otherManagerTTIntegrationData holds the table from
				// integrationMapping.save, and thisManagerTTIntegrationData holds the one from
				// TTIntegration_OtherManager.save.
				mappedDataOfBothManager.put("otherManagerTTIntegrationData",
						mappedData);
				mappedDataOfBothManager.put("thisManagerTTIntegrationData",
						mappedDataOfOtherManager);
				out.writeObject(mappedDataOfBothManager);
				out.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Hashtable loadTTIntegrationData() {
		FileInputStream fin = null;
		ObjectInputStream ois = null;
		Hashtable mappedData = new Hashtable();
		try {
			fin = new FileInputStream(tmpFolder
					+ "integrationMapping.save");
			ois = new ObjectInputStream(fin);
			// Any exception, including a missing file or a failed cast, is swallowed, and the
			// empty Hashtable created above is returned.
			mappedData = (Hashtable) ois.readObject();
			ois.close();
		} catch (Exception e) {
		}
		return mappedData;
	}

	private Hashtable loadOtherManagerTTIntegrationData() {
		FileInputStream fin = null;
		ObjectInputStream ois = null;
		Hashtable mappedData = new Hashtable();
		try {
			fin = new FileInputStream(tmpFolder
					+ "TTIntegration_OtherManager.save");
			ois = new ObjectInputStream(fin);
			mappedData = (Hashtable) ois.readObject();
			ois.close();
		} catch (Exception e) {
		}
		return mappedData;
	}

	private ArrayList loadSentAlarmsIDData() {
		FileInputStream fin = null;
		ObjectInputStream ois = null;
		ArrayList mappedData = new ArrayList();
		try {
			fin = new FileInputStream(tmpFolder + "SentAlarmsID.save");
			ois = new ObjectInputStream(fin);
			// On failure the empty list is kept, and only a console message is printed.
			mappedData = (ArrayList) ois.readObject();
			ois.close();
		} catch (Exception e) {
			System.out
					.println("Exception DownloadTTIntegrationData servlet happened while loading  the Sent AlarmsID List object...");
		}
		return mappedData;
	}

	private ArrayList loadOtherManagerSentAlarmsIDData() {
		FileInputStream fin = null;
		ObjectInputStream ois = null;
		ArrayList mappedData = new ArrayList();
		try {
			fin = new FileInputStream(tmpFolder
					+ "SentAlarmsID__OtherManager.save");
			ois = new ObjectInputStream(fin);
			mappedData = (ArrayList) ois.readObject();
			ois.close();
		} catch (Exception e) {
			System.out
					.println(" Exception Inside loadOtherManagerSentAlarmsIDData servlet method --------> ");
		}
		return mappedData;
	}

	/**
	 * Delegates so that GET and POST produce identical responses.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}
}
