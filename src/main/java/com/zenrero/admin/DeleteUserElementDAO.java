package com.zenrero.admin;

import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.DAOBase;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Finds the users and organisations whose validity has run out, for the automatic deletion of
 * expired users (AutoDeleteExpiredUsersThread). A user's validity is USER_INFO.USER_VALID_TILL;
 * an organisation's, its date in eg_uuid.ini [ORG_EXPIRY_DATE] (org=MM/dd/yyyy, valid through that
 * day). With "crossed" the lists hold those whose validity has passed, with anything else those
 * whose validity is still to come; users and organisations without one are in neither.
 */
public class DeleteUserElementDAO extends DAOBase {

	public DeleteUserElementDAO() {
	}

	/** The admin's user, address and session, as the other admin classes take them; the lookups do not depend on them. */
	public DeleteUserElementDAO(String userName, String remoteIP, String sessionID) {
	}

	/** The ids of the users (USER_INFO) whose validity has "crossed" now, or has not. */
	public ArrayList getUsersInfoForAutoDelete_enterprise(String mode) {
		ArrayList users = new ArrayList();
		boolean crossed = "crossed".equalsIgnoreCase(mode);
		try {
			getConnection();
			if (con == null)
				return users;
			PreparedStatement ps = con.prepareStatement("select user_id from user_info where user_valid_till is not null and user_valid_till "
					+ (crossed ? "<" : ">=") + " ? order by user_id");
			try {
				ps.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					users.add(rs.getString(1));
				rs.close();
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			System.err.println("DeleteUserElementDAO: " + e.getMessage());
		} finally {
			releaseConnection();
		}
		return users;
	}

	/** The organisations of eg_uuid.ini whose validity has "crossed" now, or has not. */
	public ArrayList getUsersInfoForAutoDelete_organisations(String mode) {
		ArrayList orgs = new ArrayList();
		boolean crossed = "crossed".equalsIgnoreCase(mode);
		IniFile uuid = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_uuid.ini");
		String[] names = uuid.getVariables("ORG_EXPIRY_DATE");
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		f.setLenient(false);
		Date now = new Date();
		for (int i = 0; names != null && i < names.length; i++) {
			String date = uuid.getValue("ORG_EXPIRY_DATE", names[i]);
			if (date == null || date.trim().length() == 0)
				continue;
			try {
				Date end = f.parse(date.trim() + " 23:59:59");
				if (end.before(now) == crossed)
					orgs.add(names[i]);
			} catch (ParseException e) {
				// not a date (an organisation that never expires)
			}
		}
		return orgs;
	}
}
