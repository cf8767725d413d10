package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgUuidInfo;
import com.eg.IniFile;

import zenrero.EgDbAdapterUI;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Deletes users and organisations (OUs) of the manager. The entries are laid out in eg_uuid.ini:
 * [ORGANIZATION_MAPPING] name=parent OU, for users and OUs alike; [ORG_EXPIRY_DATE] one line an
 * OU; [ORG_UUID] one line a super OU. A user's account is its row of USER_INFO and USER_PREF,
 * its licence share eg_usercompmapping.ini [Users_Allowed_Count] and its components the
 * eg_usercompmapping.ini section of its name; everything else the user owns (alarm and mail
 * settings, dashboards, reports, element associations) EgUuidInfo.deleteAllUserAssociatedMappings
 * removes.
 *
 * The bean is given the entries examined (users) and, among them, those to delete
 * (usersToDelete). An examined entry that stays but whose parent OU is deleted is taken out of
 * that OU (its [ORGANIZATION_MAPPING] line goes).
 */
public class DeleteUserBean
{
	private static final String USER_ORG_MAPPING = "ORGANIZATION_MAPPING";
	private static final String ORG_DETAILS = "ORG_EXPIRY_DATE";
	private static final String ORG_UUID = "ORG_UUID";

	private String[] users = null;
	private TreeSet usersToDelete = null;
	private String userName = null;
	private String remoteIP = null;
	private String sessionID = null;

	/** The admin's user, address and session are written to the audit log; all null for the manager's own deletion. */
	public DeleteUserBean(String[] users, TreeSet usersToDelete, String userName, String remoteIP, String sessionID)
	{
		this.users = users == null ? new String[0] : users;
		this.usersToDelete = usersToDelete == null ? new TreeSet() : usersToDelete;
		this.userName = userName;
		this.remoteIP = remoteIP;
		this.sessionID = sessionID;
	}

	/**
	 * Deletes the entries to delete. autoDelete: the manager deletes expired entries by itself
	 * (written so to the audit log). containsSuperOrg and containsOrg: super OUs and OUs are among
	 * them, whose [ORG_UUID] and [ORG_EXPIRY_DATE] lines go too. sharedLabels: OUs and users that
	 * other OUs share; they are not deleted.
	 */
	public void deleteUser(boolean autoDelete, boolean containsSuperOrg, boolean containsOrg, TreeSet sharedLabels)
	{
		TreeSet deleted = new TreeSet();
		Iterator it = usersToDelete.iterator();
		while (it.hasNext())
		{
			String id = (String) it.next();
			if (id == null || id.trim().length() == 0)
				continue;
			if (sharedLabels != null && sharedLabels.contains(id))
				continue;
			deleted.add(id);
		}
		if (deleted.isEmpty())
			return;

		IniFile uuidIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");
		try
		{
			// entries that stay lose their parent when it is deleted
			for (int i = 0; i < users.length; i++)
			{
				if (users[i] == null || deleted.contains(users[i]))
					continue;
				String parent = uuidIni.getValue(USER_ORG_MAPPING, users[i]);
				if (parent != null && deleted.contains(parent))
					uuidIni.deleteValue(USER_ORG_MAPPING, users[i]);
			}
			it = deleted.iterator();
			while (it.hasNext())
			{
				String id = (String) it.next();
				uuidIni.deleteValue(USER_ORG_MAPPING, id);
				if (containsOrg || containsSuperOrg)
					uuidIni.deleteValue(ORG_DETAILS, id);
				if (containsSuperOrg)
					uuidIni.deleteValue(ORG_UUID, id);
			}
			uuidIni.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(uuidIni);
		}

		IniFile userCompMap = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
		try
		{
			it = deleted.iterator();
			while (it.hasNext())
			{
				String id = (String) it.next();
				userCompMap.deleteValue("Users_Allowed_Count", id);
				userCompMap.deleteSubject(id);
			}
			userCompMap.saveFile();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(userCompMap);
		}

		EgUuidInfo uuidInfo = new EgUuidInfo();
		it = deleted.iterator();
		while (it.hasNext())
		{
			String id = (String) it.next();
			uuidInfo.deleteAllUserAssociatedMappings(id);
			deleteAccount(id);
		}
		setAuditLog(new ArrayList(deleted), autoDelete);
	}

	/** The user's rows of USER_INFO and USER_PREF. */
	private void deleteAccount(String id)
	{
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		try
		{
			db.setConnection();
			if (db.conn == null)
				return;
			List tables = Arrays.asList(new String[] {"user_info", "user_pref"});
			for (int i = 0; i < tables.size(); i++)
			{
				try (PreparedStatement ps = db.conn.prepareStatement("DELETE FROM " + tables.get(i) + " WHERE user_id = ?"))
				{
					ps.setString(1, id);
					ps.executeUpdate();
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Exception : [DeleteUserBean.java] [deleteAccount()] " + id + " : " + e.getMessage());
		}
		finally
		{
			db.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(db);
		}
	}

	private void setAuditLog(List deleted, boolean autoDelete)
	{
		AuditLogThread alThread = new AuditLogThread();
		alThread.setValue("User_id", userName == null ? "admin" : userName);
		alThread.setValue("Category", "Admin");
		alThread.setValue("Module", "Delete Users");
		alThread.setValue("Interface", autoDelete ? "Auto Delete by Manager" : "Web");
		// the manager's own deletion has no address or session
		if (remoteIP != null)
			alThread.setValue("Host_ip", remoteIP);
		if (sessionID != null)
			alThread.setValue("Session_id", sessionID);
		alThread.setValue("Activity", "Delete Users");
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < deleted.size(); i++)
		{
			if (i > 0)
				sb.append(", ");
			sb.append(deleted.get(i));
		}
		alThread.setValue("Description", "The users " + sb + " have been deleted");
		alThread.sendItToDB();
	}
}
