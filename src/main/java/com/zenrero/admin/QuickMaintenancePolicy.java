package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.IniFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A quick (unplanned) maintenance policy: one window, once, for a set of components or their
 * tests, written to eg_maintenance.ini as
 * <pre>
 * [UNPLANNED_POLICIES]       policy=dd/MM/yyyy HH:mm-dd/MM/yyyy HH:mm
 * [UNPLANNED_POLICY_MAPPING] element=policy,policy      element "host", or "host#test"
 * </pre>
 * The window comes in as the bulk upload's key "HH:mm-HH:mm#MM/dd/yyyy|MM/dd/yyyy" (start time,
 * end time, start date, end date), or two such parts joined by a comma for a window split at
 * midnight; the policy runs from the first part's start to the last part's end.
 */
public class QuickMaintenancePolicy {

	private final String userName;
	private final String remoteIP;
	private final String sessionID;

	private AuditLogThread auditLogThread = null;

	private String type;
	private String policyName;
	private String combination;
	private String components;
	private String dissociateComponents;
	private String windowKey;
	private String existingComponents;
	private String tests;
	private String operation;

	private List elements = new ArrayList();
	private List dissociated = new ArrayList();
	private String window = null;

	public QuickMaintenancePolicy(String userName, String remoteIP, String sessionID) {
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
	}

	/** Starts the audit entry of one policy made by a bulk upload. */
	public void initBulkServerMaintenanceAuditLog() {
		auditLogThread = new AuditLogThread();
		auditLogThread.setValue("User_id", userName);
		auditLogThread.setValue("Host_ip", remoteIP);
		auditLogThread.setValue("Interface", "Web - Bulk Operation");
		auditLogThread.setValue("Session_id", sessionID);
		auditLogThread.setValue("Category", "Admin");
		auditLogThread.setValue("Module", "Quick Maintenance Policies");
		auditLogThread.setValue("Activity", "Define and Associate Policies");
	}

	/**
	 * @param components the hosts, comma separated, that the policy is for
	 * @param windowKey the window, as described above
	 * @param existingComponents elements already associated, kept
	 * @param dissociateComponents elements to take out of the policy
	 * @param tests the tests, comma separated, of a policy for tests
	 */
	public void setParams(String type, String policyName, String combination, String compType, String comp,
			String components, String dissociateComponents, String windowKey, String existingComponents,
			String tests, String infraTypeName, String serverType, String operation) {
		this.type = type;
		this.policyName = policyName;
		this.combination = combination;
		this.components = components;
		this.dissociateComponents = dissociateComponents;
		this.windowKey = windowKey;
		this.existingComponents = existingComponents;
		this.tests = tests;
		this.operation = operation;
	}

	/** Works out, from the parameters, the elements to associate and the window. */
	public void setParamsForMaintenancePolicyHelper() {
		elements = new ArrayList();
		List testList = EgMaintenanceUtility.getList(tests);
		boolean forTests = combination != null && combination.startsWith("Test") && !testList.isEmpty();
		List hosts = EgMaintenanceUtility.getList(existingComponents);
		List added = EgMaintenanceUtility.getList(components);
		for (int i = 0; i < added.size(); i++) {
			if (!hosts.contains(added.get(i)))
				hosts.add(added.get(i));
		}
		for (int h = 0; h < hosts.size(); h++) {
			String host = (String) hosts.get(h);
			if (host.indexOf('#') > -1 || !forTests) {
				elements.add(host);
				continue;
			}
			for (int t = 0; t < testList.size(); t++)
				elements.add(host + "#" + testList.get(t));
		}
		dissociated = EgMaintenanceUtility.getList(dissociateComponents);
		elements.removeAll(dissociated);
		window = toWindow(windowKey);
	}

	/** Writes the policy and its associations, then its audit entry. */
	public void updateIni() {
		if (policyName == null || window == null)
			throw new IllegalStateException("Quick maintenance policy without a name or a valid window: " + policyName + " " + windowKey);
		IniFile ini = EgConfigFilesSync.getInstance(EgMaintenanceUtility.iniPath());
		try {
			ini.setValue(EgMaintenanceUtility.UNPLANNED_POLICIES, policyName, window);
			for (int i = 0; i < dissociated.size(); i++) {
				String element = (String) dissociated.get(i);
				List policies = EgMaintenanceUtility.getList(ini.getValue(EgMaintenanceUtility.UNPLANNED_POLICY_MAPPING, element));
				if (policies.remove(policyName)) {
					if (policies.isEmpty())
						ini.deleteValue(EgMaintenanceUtility.UNPLANNED_POLICY_MAPPING, element);
					else
						ini.setValue(EgMaintenanceUtility.UNPLANNED_POLICY_MAPPING, element, EgMaintenanceUtility.getString(policies));
				}
			}
			for (int i = 0; i < elements.size(); i++)
				EgMaintenanceUtility.addToValue(ini, EgMaintenanceUtility.UNPLANNED_POLICY_MAPPING, (String) elements.get(i), policyName);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		if (auditLogThread != null) {
			String name = policyName.indexOf("|$|") > -1 ? policyName.substring(0, policyName.indexOf("|$|")) : policyName;
			auditLogThread.setValue("Description", "Quick Maintenance Policy " + name + " ("
					+ window + ") has been " + ("modify".equalsIgnoreCase(operation) ? "modified" : "created")
					+ " for " + EgMaintenanceUtility.getString(elements));
			auditLogThread.sendItToDB();
		}
	}

	/**
	 * "HH:mm-HH:mm#MM/dd/yyyy|MM/dd/yyyy[,...]" as "dd/MM/yyyy HH:mm-dd/MM/yyyy HH:mm"; null when
	 * it cannot be read.
	 */
	static String toWindow(String key) {
		if (key == null)
			return null;
		SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy HH:mm");
		in.setLenient(false);
		SimpleDateFormat out = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date from = null;
		Date to = null;
		StringTokenizer parts = new StringTokenizer(key, ",");
		try {
			while (parts.hasMoreTokens()) {
				String part = parts.nextToken().trim();
				int hash = part.indexOf('#');
				int bar = part.indexOf('|', hash);
				int dash = part.indexOf('-');
				if (hash < 0 || bar < 0 || dash < 0 || dash > hash)
					return null;
				Date start = in.parse(part.substring(hash + 1, bar).trim() + " " + part.substring(0, dash).trim());
				Date end = in.parse(part.substring(bar + 1).trim() + " " + part.substring(dash + 1, hash).trim());
				if (from == null)
					from = start;
				to = end;
			}
		} catch (ParseException e) {
			return null;
		}
		if (from == null || !to.after(from))
			return null;
		return out.format(from) + "-" + out.format(to);
	}
}
