/*
 * Serves as the base for the database-specific subscriber stores. It declares the insert and
 * update that differ per database and implements the shared reads, the status updates and the
 * fan-out of alert details into push messages. Every database method follows one pattern:
 * inherited getConnection, one statement built with escapeSql, executeQuery or executeUpdate,
 * errors printed and swallowed, and releaseConnection in finally, so callers get 0, null or an
 * empty list rather than an exception. sendPushNotification calls getUserData first, then cuts the
 * detail list into fixed-size groups handed to OneSignalMessageProcessor for mobile or
 * ChromeMessageProcessor for web.
 */
package com.zenrero.monitor.mobile.dao;

import com.zenrero.DAOBase;
import com.zenrero.monitor.mobile.service.ChromeMessageProcessor;
import com.zenrero.monitor.mobile.service.EgPushNotificationUser;
import com.zenrero.monitor.mobile.service.OneSignalMessageProcessor;

import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

import net.sf.json.JSONObject;

public abstract class PushNotificationDAO extends DAOBase {
	/**
	 * Reassigned by getPushRegistrationInfo, getUserDetails and getUserData, so after a call it
	 * holds the last user built.
	 */
	EgPushNotificationUser egUser = null;
	Vector userinfos = new Vector();
	ArrayList userregid = new ArrayList();
	JSONObject jsonPush = new JSONObject();
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
		/**
		 * Implemented per database; callers get whatever executeUpdate returns, or 0 if the
		 * statement failed.
		 */
		public abstract int insertUserDetails(String registrationId, String emailId,
				String platform, String userName, String pushNotificationStatus,
				String userFrom);
		
		/**
		 * In both implementations the mobile form keys on user_name and user_from, and the web
		 * form adds platform.
		 */
		public abstract int updateUserDetails(String registrationId, String emailId,
				String platform, String userName, String pushNotificationStatus,
				String userFrom);

	// doubles single quotes so a value cannot break out of its SQL string literal
	protected static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien. Null passes through unchanged, so the
		// concatenating callers write the text null inside the quotes, giving 'null'.
		return value == null ? null : value.replace("'", "''");
	}

	// fetch the registration ids from user_notification table
	public Vector getPushRegistrationInfo() {
		// A new local list is filled and returned, separate from the userregid field. Each element
		// is a user carrying only its registration id, one per table row, and the list is empty if
		// the query fails.
		Vector userregid = new Vector();
		try {
			getConnection();
			ResultSet rs = null;
			String query = "";
			query = "select registration_id from user_notification";
			rs = executeQuery(query);
			while (rs.next()) {
				egUser = new EgPushNotificationUser();
				egUser.setRegisterId(rs.getString("registration_id"));
				userregid.add(egUser);
			}
			rs.close();
			rs = null;
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return userregid;
	}

	// fetch the user details from user_notification table
	public Vector getUserDetails() {
		// Builds a local list rather than using the userinfos field. It holds one user per table
		// row, with every column except user_from, and is empty on failure.
		Vector userinfos = new Vector();
		System.out.println("Getting user details");
		try {
			getConnection();
			ResultSet rs = null;
			String query = "";
			query = "select user_id,registration_id,email_id,platform,user_name,"
					+ "push_notification_status "
					+ " from user_notification";
			rs = executeQuery(query);
			while (rs.next()) {
				egUser = new EgPushNotificationUser();
				egUser.setUserId(rs.getString("user_id"));
				egUser.setRegisterId(rs.getString("registration_id"));
				egUser.setPlatform(rs.getString("platform"));
				egUser.setEmailId(rs.getString("email_id"));
				egUser.setUserName(rs.getString("user_name"));
				egUser.setPushNotificationStatus(rs
						.getString("push_notification_status"));

				userinfos.add(egUser);
			}
			rs.close();
			rs = null;
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return userinfos;
	}

	// replace an existing registration id in user_notification
	public void updateUserDetails(String registrationId, String existingRegId) {
		int retCode = 0;
		try {
			getConnection();
			// Rewrites every row holding the old id across users and sources, so a renewed
			// registration replaces the old one everywhere. The update result is not returned to
			// the caller.
			String query = "update user_notification set registration_id='"
					+ escapeSql(registrationId) + "' where registration_id='"
					+ escapeSql(existingRegId) + "'";
			retCode = executeUpdate(query);
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
	}

	// send the details as push notifications, 7 entries per mobile message and 13 per web message
		public void sendPushNotification(Vector vecMyAOTDetails, PushNotificationDAO pushNotDAO, String userName, String userFrom, String platform) {

			// DB call to getUserData
			EgPushNotificationUser userObj = getUserData(userName, userFrom, platform);
			// count numbers the messages from 1 across the whole list and is passed to each
			// processor; for a 21-entry mobile list it takes the values 1, 2 and 3.
			int count = 0;

				// getUserData never returns null, but a user with no matching row has empty
				// fields, so both branches test the registration id before sending. Mobile also
				// requires the status to be yes, in any case.
				if (userFrom.equalsIgnoreCase("mobile")) {
					if (null != userObj.getPushNotificationStatus() && userObj.getPushNotificationStatus().length() > 0
							&& userObj.getPushNotificationStatus().equalsIgnoreCase("yes")) {
						// A registration id of 0 counts as no registration.
						if (null != userObj.getRegisterId() && userObj.getRegisterId().length() > 0
								&& !userObj.getRegisterId().equalsIgnoreCase("0")) {
							OneSignalMessageProcessor androidPush = new OneSignalMessageProcessor();
							if (null != vecMyAOTDetails && !vecMyAOTDetails.isEmpty()) {
								// Entries come in groups of seven per mobile message: group k
								// covers indexes 7k to 7k+6, so 14 entries send two messages.
								for (int i = 0; i < vecMyAOTDetails.size(); i += 7) {

									Vector vec = new Vector();
									vec.add((String) vecMyAOTDetails.get(i));
									vec.add((String) vecMyAOTDetails.get(i + 1));
									vec.add((String) vecMyAOTDetails.get(i + 2));
									vec.add((String) vecMyAOTDetails.get(i + 3));
									vec.add((String) vecMyAOTDetails.get(i + 4));
									vec.add((String) vecMyAOTDetails.get(i + 5));
									vec.add((String) vecMyAOTDetails.get(i + 6));
									count++;
									androidPush.sendNotification(vec, userObj, pushNotDAO, count);

								}
							}
						}

					}
				} else if (userFrom.equalsIgnoreCase("web")) {
					// Web sends do not check push_notification_status, only the registration id
					// and a non-empty list.
					ChromeMessageProcessor chromePush = new ChromeMessageProcessor();
					if (null != userObj.getRegisterId() && userObj.getRegisterId().length() > 0
							&& !userObj.getRegisterId().equalsIgnoreCase("0") && null != vecMyAOTDetails
							&& !vecMyAOTDetails.isEmpty()) {
						// Each web message takes thirteen entries: 26 entries give messages built
						// from indexes 0 to 12 and 13 to 25.
						for (int j = 0; j < vecMyAOTDetails.size(); j += 13) {
							Vector vec = new Vector();
							vec.add((String) vecMyAOTDetails.get(j));
							vec.add((String) vecMyAOTDetails.get(j + 1));
							vec.add((String) vecMyAOTDetails.get(j + 2));
							vec.add((String) vecMyAOTDetails.get(j + 3));
							vec.add((String) vecMyAOTDetails.get(j + 4));
							vec.add((String) vecMyAOTDetails.get(j + 5));
							vec.add((String) vecMyAOTDetails.get(j + 6));
							vec.add((String) vecMyAOTDetails.get(j + 7));
							vec.add((String) vecMyAOTDetails.get(j + 8));
							vec.add((String) vecMyAOTDetails.get(j + 9));
							vec.add((String) vecMyAOTDetails.get(j + 10));
							vec.add((String) vecMyAOTDetails.get(j + 11));
							vec.add((String) vecMyAOTDetails.get(j + 12));
							count++;
							// Each web send is caught on its own, so a failure skips only that
							// message. The ten-second pause after each successful send spaces them
							// out, so three messages take at least about 30 seconds.
							try {
								chromePush.sendNotification(vec, userObj, pushNotDAO, count);
								Thread.sleep(10000L);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}

		}

	// update Push Notification status in Database
	public int updatePushNotificationStatus(String userName,
			String pushNotificationStatus, String userFrom, String platform) {
		int retCode = 0;
		try {
			getConnection();
			String query = "";
			// Mobile matches by name and source across all platforms. Web also matches platform,
			// so only that browser's row changes.
			if (userFrom.equalsIgnoreCase("mobile")) {
				query = "update user_notification set "
						+ "push_notification_status='" + escapeSql(pushNotificationStatus)
						+ "' where user_name='" + escapeSql(userName)
						+ "' AND user_from='" + escapeSql(userFrom) + "'";
			} else if (userFrom.equalsIgnoreCase("web")) {
				query = "update user_notification set "
						+ "push_notification_status='" + escapeSql(pushNotificationStatus)
						+ "' where user_name='" + escapeSql(userName)
						+ "' AND user_from='" + escapeSql(userFrom) + "' AND platform='"
						+ escapeSql(platform) + "' ";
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
	
	// update Push Notification status in Database
	public int updatePushNotificationStatus(String userName,
			String pushNotificationStatus) {
		int retCode = 0;
		try {
			getConnection();
			String query = "";
			// No source or platform filter is applied, so every row for the user gets the new
			// status, mobile and web alike.
			query = "update user_notification set "
					+ "push_notification_status='" + escapeSql(pushNotificationStatus)
					+ "' where user_name='" + escapeSql(userName) + "'";
			retCode = executeUpdate(query);
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return retCode;
	}

	// get Push Notification status from Database
	public String getPushNotificationStatusDB(String userName, String userFrom) {
		String retCode = null;
		try {
			getConnection();
			ResultSet rs = null;
			String query = "";
			query = "select push_notification_status from user_notification where user_name='"
					+ escapeSql(userName) + "' AND user_from='" + escapeSql(userFrom) + "'";
			rs = executeQuery(query);
			// With several matching rows, for example one per web platform, the last row read
			// wins. The result is null if none match or the query fails.
			while (rs.next()) {

				retCode = rs.getString("push_notification_status");
			}
			rs.close();
			rs = null;
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return retCode;
	}

	// get Push Notification status from Database
	public String getPushNotificationStatusDBWeb(String userName,
			String userFrom, String platform) {
		String retCode = null;
		try {
			getConnection();
			ResultSet rs = null;
			String query = "";
			query = "select push_notification_status from user_notification where user_name='"
					+ escapeSql(userName)
					+ "' AND user_from='"
					+ escapeSql(userFrom)
					+ "' AND platform='" + escapeSql(platform) + "'";
			rs = executeQuery(query);
			// The platform filter normally narrows this to one row, but if several match, the last
			// one read is kept.
			while (rs.next()) {

				retCode = rs.getString("push_notification_status");
			}
			rs.close();
			rs = null;
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		return retCode;
	}

	public EgPushNotificationUser getUserData(String userName, String userFrom,
			String platform) {
		// Created before the try so that a failed query still returns an object, never null.
		egUser = new EgPushNotificationUser();
		try {
			getConnection();
			ResultSet rs2 = null;
			String query = "";
			query = "select user_id,registration_id,email_id,platform,user_name,"
					+ "push_notification_status "
					+ " from user_notification"
					+ " where user_name='"
					+ escapeSql(userName)
					+ "' "
					+ "AND user_from='" + escapeSql(userFrom) + "'";
			// Web users are keyed by platform as well; for mobile, the platform argument is
			// ignored and any platform matches.
			if (userFrom.equalsIgnoreCase("web")) {
				query += " AND platform='" + escapeSql(platform) + "'";
			}
			rs2 = executeQuery(query);
			// Each row replaces egUser, so with several matches the last one is returned.
			while (rs2.next()) {
				egUser = new EgPushNotificationUser();
				egUser.setUserId(rs2.getString("user_id"));
				egUser.setRegisterId(rs2.getString("registration_id"));
				egUser.setPlatform(rs2.getString("platform"));
				egUser.setEmailId(rs2.getString("email_id"));
				egUser.setUserName(rs2.getString("user_name"));
				egUser.setPushNotificationStatus(rs2
						.getString("push_notification_status"));

			}
			rs2.close();
			rs2 = null;
		} catch (Exception e) {
			System.out.println("Error On DB page : " + e.getMessage());
			e.printStackTrace();
		} finally {
			releaseConnection();
		}
		// A user without a registration when no row matches.
		return egUser;
	}

}
