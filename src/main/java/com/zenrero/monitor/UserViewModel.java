package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * The users configured in the manager (table user_info): getUsers() maps each user id to its role
 * (user_type, "" when it has none). A user of a directory domain has the id "domain/user".
 */
public class UserViewModel extends DAOBase {

	/** {user id: role} of every configured user; empty when there is no connection. */
	public Hashtable getUsers() {
		Hashtable users = new Hashtable();
		try {
			getConnection();
			ResultSet rs = executeQuery("SELECT user_id, user_type FROM user_info");
			while (rs != null && rs.next()) {
				String user = rs.getString(1);
				String type = rs.getString(2);
				if (user != null)
					users.put(user, type == null ? "" : type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return users;
	}
}
