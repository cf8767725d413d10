package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.UpdateAndTransmitTopoInfo;
import com.zenrero.EgUserRole;
import com.zenrero.User;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Gives components to a user: rows of USER_SERV (serv_name "host:port", serv_type), written
 * through UpdateAndTransmitTopoInfo so that the other managers of a cluster get them too; and puts
 * a user's new component into the user's zones that associate new components by themselves
 * (eg_group.ini [ZONE_ASSOCIATION] zone=checked).
 */
public class UserAssociateComponent {

	private final String userName;
	private final String remoteIP;
	private final String sessionID;
	private String configFrom = "web";

	public UserAssociateComponent(String userName, String remoteIP, String sessionID) {
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
	}

	public void setUserInterface(String configFrom) {
		this.configFrom = configFrom;
	}

	/**
	 * Gives the user ("userid") the components ("components", a comma list of "host:port") of a
	 * type ("componenttype"); components it already has are left as they are.
	 */
	public void AssociateComponent(Hashtable params) {
		String user = (String) params.get("userid");
		String type = (String) params.get("componenttype");
		List components = EgMaintenanceUtility.getList((String) params.get("components"));
		if (user == null || type == null || components.isEmpty())
			return;
		List has = new User(user).getServersForType(type);
		UpdateAndTransmitTopoInfo topo = new UpdateAndTransmitTopoInfo();
		ArrayList added = new ArrayList();
		for (int i = 0; i < components.size(); i++) {
			String comp = (String) components.get(i);
			if (has.contains(comp))
				continue;
			topo.insertToDb("insert into user_serv (user_id, serv_name, serv_type) values ('" + q(user) + "','" + q(comp) + "','" + q(type) + "')");
			added.add(comp);
		}
		if (added.isEmpty())
			return;
		AuditLogThread audit = new AuditLogThread();
		audit.setValue("User_id", userName);
		audit.setValue("Host_ip", remoteIP);
		audit.setValue("Interface", configFrom);
		audit.setValue("Session_id", sessionID);
		audit.setValue("Category", "Admin");
		audit.setValue("Module", "Users");
		audit.setValue("Activity", "Associate Components");
		audit.setValue("Description", "Components " + EgMaintenanceUtility.getString(added) + " of type " + type
				+ " have been associated with the user " + user);
		audit.sendItToDB();
	}

	/**
	 * Puts a component ("stype", "compname" as "host:port") into each zone of the user
	 * ("userid") that associates new components by itself.
	 */
	public void AutoAssociateComponentToZone(Hashtable params) {
		String user = (String) params.get("userid");
		String element = params.get("stype") + ":" + params.get("compname");
		List zones = new User(user).getZones();
		IniFile ini = EgConfigFilesSync.getInstance(EgComponentGroup.groupIni());
		try {
			boolean changed = false;
			for (int i = 0; i < zones.size(); i++) {
				String zone = (String) zones.get(i);
				if ("checked".equalsIgnoreCase(ini.getValue(EgComponentZone.ASSOCIATION, zone))
						&& ini.getValue(EgComponentZone.DETAILS, element + EgComponentZone.HASH + zone) == null) {
					ini.setValue(EgComponentZone.DETAILS, element + EgComponentZone.HASH + zone, zone);
					changed = true;
				}
			}
			if (changed)
				ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * The admin permissions of the user's role, by name: the names of eg_permissions.ini
	 * [ADMIN_PERMISSIONS] (name=bit number, the numbering of the role's admin mask) whose bit the
	 * role holds.
	 */
	public ArrayList getAllAdminPermissionForUser(String user) {
		ArrayList names = new ArrayList();
		EgUserRole role = new User(user).getUserRole();
		if (role == null)
			return names;
		long mask = role.getAdminPerm();
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_permissions.ini");
		String[] perms = ini.getVariables("ADMIN_PERMISSIONS");
		for (int i = 0; perms != null && i < perms.length; i++) {
			String bit = ini.getValue("ADMIN_PERMISSIONS", perms[i]);
			if (bit != null && bit.trim().length() > 0 && (mask & (1L << Integer.parseInt(bit.trim()))) != 0)
				names.add(perms[i]);
		}
		return names;
	}

	private static String q(String value) {
		return value == null ? "" : value.replace("'", "''");
	}
}
