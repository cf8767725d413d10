package com.zenrero.admin;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgServicesInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * This <Code>AuditLogThread</Code> class is used to send the values through <code>AuditLogDAO</code> to database
 */

public class AuditLogThread extends Thread {

	Hashtable current = new Hashtable();

	Hashtable previous = new Hashtable();

	Hashtable normal = new Hashtable();

	public static TreeSet switchUser = new TreeSet();

	EgServicesInfo serviceInfo = new EgServicesInfo("manager");
	
	AuditLogHashtable previousAuditValue = new AuditLogHashtable();
	AuditLogHashtable currentAuditValue = new AuditLogHashtable();
	
	public boolean override = false;

	private AuditLogDAO dao;

	public AuditLogThread() {
		if (serviceInfo.isAuditlogEnabled()) {
			dao = AdminDAOFactory.getAuditLogDAO();
		}
		setName("AuditLogThread");
		setDaemon(true);
	}

	public void setValue(String key, String value) {
		normal.put(key, value);
		// When this session id is in switchUser, the Interface entry is overwritten with the
		// switch-profile marker. A later setValue for Interface replaces it again, so Session_id
		// has to be set after Interface.
		if (key.equalsIgnoreCase("Session_id") && switchUser.contains(value)) {
			normal.put("Interface", "Web - Switch Profile");
		}
	}
	
	/**
	 * Null or blank keys are dropped. Repeated keys collect their values in call order, so index i
	 * here pairs with index i of the same key in currentAuditValue.
	 */
	public void setPreviousValue(String key, String value) {
		if(key == null || key.trim().length() == 0) {
			return;
		}
		if(previousAuditValue != null) {
			if(previousAuditValue.containsKey(key)) {
				ArrayList<String> tempArrList = (ArrayList<String>) previousAuditValue.get(key);
				tempArrList.add(value);
				previousAuditValue.put(key, tempArrList);
				tempArrList = null;
			} else {
				ArrayList<String> tempArrList = new ArrayList<String>();
				tempArrList.add(value);
				previousAuditValue.put(key, tempArrList);
				tempArrList = null;
			}
		}
	}
	
	/**
	 * Unlike setPreviousValue, blank keys are not filtered here.
	 */
	public void setCurrentValue(String key, String value) {
		if(currentAuditValue != null) {
			if(currentAuditValue.containsKey(key)) {
				ArrayList<String> tempArrList = (ArrayList<String>) currentAuditValue.get(key);
				tempArrList.add(value);
				currentAuditValue.put(key, tempArrList);
				tempArrList = null;
			} else {
				ArrayList<String> tempArrList = new ArrayList<String>();
				tempArrList.add(value);
				currentAuditValue.put(key, tempArrList);
				tempArrList = null;
			}
		}
	}

	/**
	 * To bind values to Hashtables
	 * 
	 * @param type
	 *            key under which the data is stored
	 * @param data
	 *            audit values to add
	 */
	public void setObjectValue(String type, AuditLogHashtable data) {
		normal.put(type, data);
		// The entries in data also take part in the previous/current comparison in sendItToDB.
		currentAuditValue.putAll(data);
	}

	/**
	 * To insert the values received in this class
	 */
	public void sendItToDB() {
		normal.put("Update_Time", new EgDateInfo().egetDateUS());
		// Keys whose previous and current lists have the same size and equal entries at every
		// index are removed, so only changed values are logged. The loop stops early once
		// EgConfigInfo.todie is set.
		Iterator iter = currentAuditValue.iterator();
		boolean removeFlag = false;
		while (iter.hasNext() && !EgConfigInfo.todie) {
			Object key = iter.next();
			if(previousAuditValue.containsKey(key)) {
				Object prevVal = previousAuditValue.get(key);
				Object currVal = currentAuditValue.get(key);
				if (prevVal instanceof ArrayList && currVal instanceof ArrayList) {
					String prevString = "";
					String currString = "";
					removeFlag = true;
					ArrayList<String> currArray = (ArrayList<String>) currVal;
					ArrayList<String> prevArray = (ArrayList<String>) prevVal;
					if(prevArray.size() == currArray.size()) {
						for(int index=0; index < prevArray.size(); index++) {
							prevString = prevArray.get(index);
							currString = currArray.get(index);
							// A null on either side counts as a match, so previous [null] and
							// current ["x"] are treated as unchanged.
							if (prevString!=null && currString!=null && !prevString.equals(currString)) {
								removeFlag = false;
								break;
							}
						}
					} else {
						// Lists of different length are always kept as a change.
						continue;
					}
					if(removeFlag) {
						previousAuditValue.remove(key);
						currentAuditValue.remove(key);
					}
				}
			}
		}

		normal.put("Previous_Value", previousAuditValue);
		normal.put("Current_Value", currentAuditValue);
		if (serviceInfo.isAuditlogEnabled()) {
			dao.insertLogEntry(normal);
		} else if (override) {
			dao = AdminDAOFactory.getAuditLogDAO();
			dao.insertLogEntry(normal);
			override = false;
			dao = null;
		}
		
	}

	public void run() {

		if (EgConfigInfo.todie) {
			// eG Manager is shutting down
			return;
		}

		if (serviceInfo.isAuditlogEnabled()) {

			// run only closes open sessions, and does nothing while the manager is shutting down.
			dao.closeAllOpenedSessions();

		}

	}

	public void setOnSessionTimeOut(Hashtable hValues) {
		if (serviceInfo.isAuditlogEnabled()) {
			dao.setOnSessionTimeOut(hValues);
		}

	}

}
