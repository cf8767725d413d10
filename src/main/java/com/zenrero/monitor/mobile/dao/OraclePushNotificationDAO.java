/*
 * Handles push-notification subscribers in user_notification for Oracle. The insert supplies its
 * own user_id, chosen at random, while updates match rows the same way as the other database
 * variant. Every method takes a connection via getConnection and runs one escaped statement
 * through executeUpdate. It logs and swallows any exception and releases the connection in
 * finally, so a failure yields a return of 0.
 */
package com.zenrero.monitor.mobile.dao;

import java.util.Random;

public class OraclePushNotificationDAO extends PushNotificationDAO {

	// insert values to user_notification table
	public int insertUserDetails(String registrationId, String emailId,
			String platform, String userName, String pushNotificationStatus,
			String userFrom) {
		int retCode = 0;
		int userId = 0;
		int randomNumber = 1;
		try {
			getConnection();
			// The id is 1, plus 0 or 10000, plus a value from 0 to 9999. For example, draws of 1
			// and 42 give 1 + 10000 + 42 = 10043.
			Random rand = new Random(System.currentTimeMillis());
			// random user id between 1 and 20000
			userId = randomNumber + (rand.nextInt(2) * 10000)
					+ rand.nextInt(10000);
			// user_id is written as a bare number; the other columns are written as quoted,
			// escaped strings.
			String query2 = "insert into user_notification"
					+ "(user_id,registration_id,email_id,platform,user_name,push_notification_status,user_from) values "
					+ "("
					+ userId
					+ ",'"
					+ escapeSql(registrationId)
					+ "','"
					+ escapeSql(emailId)
					+ "','"
					+ escapeSql(platform)
					+ "','"
					+ escapeSql(userName)
					+ "','"
					+ escapeSql(pushNotificationStatus)
					+ "','"
					+ escapeSql(userFrom) + "')";
			retCode = executeUpdate(query2);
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
		int userId = 0;
		int randomNumber = 1;
		try {
			getConnection();
			String query2 = "";
			// Only mobile and web, compared without regard to case, build a statement. A web
			// update also matches platform, so it touches one browser's row and sets platform to
			// the value it already has.
			if (userFrom.equalsIgnoreCase("mobile")) {
				query2 = "UPDATE user_notification SET " + "registration_id='"
						+ escapeSql(registrationId) + "',email_id='" + escapeSql(emailId) + "',"
						+ "platform='" + escapeSql(platform) + "',"
						+ "push_notification_status='"
						+ escapeSql(pushNotificationStatus) + "' where " + "user_name='"
						+ escapeSql(userName) + "' AND user_from='" + escapeSql(userFrom) + "'";
			} else if (userFrom.equalsIgnoreCase("web")) {
				query2 = "UPDATE user_notification SET " + "registration_id='"
						+ escapeSql(registrationId) + "',email_id='" + escapeSql(emailId) + "',"
						+ "platform='" + escapeSql(platform) + "',"
						+ "push_notification_status='"
						+ escapeSql(pushNotificationStatus) + "' where " + "user_name='"
						+ escapeSql(userName) + "' AND user_from='" + escapeSql(userFrom) + "'"
						+ " AND platform='" + escapeSql(platform) + "'";
			}
			retCode = executeUpdate(query2);
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return retCode;
	}

}
