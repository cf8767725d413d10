/*
 * Stores push-notification subscribers in the user_notification table without sending a user_id,
 * so the insert supplies no id value. Each method opens a connection through the inherited
 * getConnection and builds one statement with every value passed through escapeSql. It then runs
 * the statement and releases the connection in finally. Failures are printed and swallowed, so the
 * method returns 0.
 */
package com.zenrero.monitor.mobile.dao;

public class MsSqlPushNotificationDAO extends PushNotificationDAO {

	// insert values to user_notification table
	public int insertUserDetails(String registrationId, String emailId,
			String platform, String userName, String pushNotificationStatus,
			String userFrom) {
		int retCode = 0;
		try {
			getConnection();
			// user_id is absent from the column list, unlike the Oracle variant, so no id value is
			// written by this insert.
			String query = "insert into user_notification"
					+ "(registration_id,email_id,platform,user_name,push_notification_status,user_from) values " + "('"
					+ escapeSql(registrationId) + "','" + escapeSql(emailId) + "','" + escapeSql(platform)
					+ "','" + escapeSql(userName) + "','" + escapeSql(pushNotificationStatus) + "','"
					+ escapeSql(userFrom) + "')";
			retCode = executeUpdate(query);
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return retCode;
	}

	// update values in user_notification table
	public int updateUserDetails(String registrationId, String emailId,
			String platform, String userName, String pushNotificationStatus,
			String userFrom) {
		int retCode = 0;
		try {
			getConnection();
			String query = "";
			// Mobile rows are matched by user name and source alone, so a mobile update may change
			// their platform. Web rows below also match on platform, which keeps a user's
			// per-browser rows apart and leaves the platform column as it was. A null userFrom
			// throws here, and the method returns 0.
			if (userFrom.equalsIgnoreCase("mobile")) {
				query = "UPDATE user_notification SET " + "registration_id='"
						+ escapeSql(registrationId) + "',email_id='" + escapeSql(emailId) + "',"
						+ "platform='" + escapeSql(platform) + "',"
						+ "push_notification_status='"
						+ escapeSql(pushNotificationStatus) + "' where " + "user_name='"
						+ escapeSql(userName) + "' AND user_from='" + escapeSql(userFrom) + "'";
			} else if (userFrom.equalsIgnoreCase("web")) {
				query = "UPDATE user_notification SET " + "registration_id='"
						+ escapeSql(registrationId) + "',email_id='" + escapeSql(emailId) + "',"
						+ "platform='" + escapeSql(platform) + "',"
						+ "push_notification_status='"
						+ escapeSql(pushNotificationStatus) + "' where " + "user_name='"
						+ escapeSql(userName) + "' AND user_from='" + escapeSql(userFrom) + "'"
						+ " AND platform='" + escapeSql(platform) + "'";
			}
			retCode = executeUpdate(query);
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return retCode;
	}

}
