package com.zenrero.admin;

import com.eg.EgInstallInfo;
import com.eg.EgMgrInit;
import com.eg.EgUuidInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * This class is used to delete the users who are expired
 */


public class AutoDeleteExpiredUsersThread extends Thread {

	private static boolean isRunning = false;

	private static String sync = new String("EXPIRED_USERS_THREAD");

	private ArrayList expiredUsers = new ArrayList();

	/**
	 * The constructor starts the thread itself. The static isRunning flag is checked again under
	 * the lock, so only one cleanup runs at a time. Objects built while one is running are never
	 * started.
	 */
	public AutoDeleteExpiredUsersThread() {
		setName("AutoDeleteExpiredUsersThread");
		setDaemon(true);
		if (!isRunning) {
			synchronized (sync) {
				if (!isRunning) {
					isRunning = true;
					start();
				}
			}
		}
	}

	public void run() {
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
		String autoDel = iniFile.getValue("MISC_ARGS", "AutoDeleteExpiredUsers");

		// The switch accepts yes, true, y or t, trimmed and in any case. A missing or other value
		// skips the cleanup, but the running flag is still cleared below.
		if (null != autoDel && (autoDel.trim().equalsIgnoreCase("yes") || autoDel.trim().equalsIgnoreCase("true") || autoDel.trim().equalsIgnoreCase("y") || autoDel.trim().equalsIgnoreCase("t"))) {
			String modelType = EgMgrInit.eGMgrModel;
			DeleteUserElementDAO delUserDao = new DeleteUserElementDAO(null, null, null);
			// The msp model reads expired organisations, while every other model reads enterprise
			// users.
			if (modelType != null && modelType.equalsIgnoreCase("msp"))
				expiredUsers = delUserDao.getUsersInfoForAutoDelete_organisations("crossed");
			else
				expiredUsers = delUserDao.getUsersInfoForAutoDelete_enterprise("crossed");

			TreeSet delUsersSet = new TreeSet();
			TreeSet sharedLabels = new TreeSet();

			boolean contains_OrgFlag = false;
			boolean contains_SuperOrgFlag = false;
			if (!expiredUsers.isEmpty()) {
				EgUuidInfo uuidInfo = new EgUuidInfo();

				// Super orgs are expanded to all their sub orgs and users. The TreeSet drops
				// duplicates that arise when an expired entry also sits under an expired super
				// org.
				TreeSet set = new TreeSet();
				for (int i = 0; i < expiredUsers.size(); i++) {
					String userUUID = (String) expiredUsers.get(i);
					if (uuidInfo.isSuperOrg(userUUID)) {
						ArrayList suborgs_and_users = uuidInfo.getAllSubOrgsAndUsers(userUUID, true);
						if (suborgs_and_users != null && !suborgs_and_users.isEmpty()) {
							set.addAll(suborgs_and_users);
						}
					}
					set.add(userUUID);
				}
				expiredUsers.clear();
				expiredUsers.addAll(set);

				boolean deleteAllLevels_mappedOrgsFlag = false;
				boolean deleteSubLevels_mappedOrgsFlag = false;
				// For msp, AllowDeleteOrg must be on; DeleteOrg then picks all levels, and
				// anything else picks sub levels. Other models only ever get sub levels, through
				// DeleteSubOU.
				if (modelType != null && modelType.trim().equalsIgnoreCase("msp")) {
					String allow = iniFile.getValue("MISC_ARGS", "AllowDeleteOrg");
					if (allow != null
							&& (allow.trim().equalsIgnoreCase("yes") || allow
									.trim().equalsIgnoreCase("true") || allow
									.trim().equalsIgnoreCase("y") || allow
									.trim().equalsIgnoreCase("t"))) {
						String val = iniFile.getValue("MISC_ARGS", "DeleteOrg");
						if (val != null
								&& (val.trim().equalsIgnoreCase("yes")
										|| val.trim().equalsIgnoreCase("true")
										|| val.trim().equalsIgnoreCase("y") || val
										.trim().equalsIgnoreCase("t"))) {
							deleteAllLevels_mappedOrgsFlag = true;
						} else {
							deleteSubLevels_mappedOrgsFlag = true;
						}
					}
				} else {
					String val = iniFile.getValue("MISC_ARGS", "DeleteSubOU");
					if (val != null
							&& (val.trim().equalsIgnoreCase("yes")
									|| val.trim().equalsIgnoreCase("true")
									|| val.trim().equalsIgnoreCase("y") || val
									.trim().equalsIgnoreCase("t"))) {
						deleteSubLevels_mappedOrgsFlag = true;
					}
				}

				ArrayList usersAndOrgs = new ArrayList();
				TreeSet allUsersinDependentOUs = new TreeSet();
				ArrayList orgs = new ArrayList();


				String[] expiredUsersArray = new String[expiredUsers.size()];
				expiredUsersArray = (String[]) expiredUsers
						.toArray(expiredUsersArray);

				for (int i = 0; i < expiredUsersArray.length; i++) {
					String userUUID = expiredUsersArray[i];
					if (uuidInfo.isSuperOrg(userUUID)) {
						if (deleteAllLevels_mappedOrgsFlag
								|| deleteSubLevels_mappedOrgsFlag) {
							orgs.add(userUUID);
						}
						contains_SuperOrgFlag = true;
					} else if (uuidInfo.isOrg(userUUID)) {
						if (deleteSubLevels_mappedOrgsFlag) {
							usersAndOrgs.add(userUUID);
							ArrayList suborgs_and_users = uuidInfo
									.getAllSubOrgsAndUsers(userUUID);
							if (suborgs_and_users != null
									&& !suborgs_and_users.isEmpty()) {
								for (int j = 0; j < suborgs_and_users.size(); j++) {
									usersAndOrgs.add(suborgs_and_users.get(j));
								}
							}
						}

						contains_OrgFlag = true;
					}

					// Other orgs sharing this entry (its own id removed) and their shared users go
					// into sharedLabels, which is passed to deleteUser.
					List dependentOrgLabels = uuidInfo.getOrgNames(userUUID,
							true);
					if (dependentOrgLabels != null
							&& !dependentOrgLabels.isEmpty()) {
						dependentOrgLabels.remove(userUUID);
						if (!dependentOrgLabels.isEmpty()) {
							sharedLabels.addAll(dependentOrgLabels);

							HashMap allSharedUsersMap = uuidInfo
									.getSharedUsersForAllOrgs();

							for (int k = 0; k < dependentOrgLabels.size(); k++) {

								sharedLabels
										.addAll((ArrayList) allSharedUsersMap
												.get(dependentOrgLabels.get(k)));

							}
						}
					}

					allUsersinDependentOUs.add(userUUID);
					ArrayList suborgs_and_users = uuidInfo
							.getAllSubOrgsAndUsers(userUUID, true);
					if (suborgs_and_users != null
							&& !suborgs_and_users.isEmpty()) {
						allUsersinDependentOUs.addAll(suborgs_and_users);
					}
				}

				TreeSet userUUIDSet = new TreeSet();
				ArrayList userUUIDList = null;

				// Each collected entry is expanded once more without the flag, and the entry
				// itself is always kept.
				Iterator itObj = allUsersinDependentOUs.iterator();
				while (itObj.hasNext()) {
					String userUUID = (String) itObj.next();
					userUUIDList= uuidInfo.getAllSubOrgsAndUsers(userUUID);
					if (userUUIDList != null && !userUUIDList.isEmpty()) {
						userUUIDSet.addAll(userUUIDList);
					}
					userUUIDSet.add(userUUID);
				}
				userUUIDList = null;

				ArrayList usersArrayList = new ArrayList();
				userUUIDList = new ArrayList();
				userUUIDList.addAll(userUUIDSet);
				// These four fixed names are removed, so they reach neither usersArray nor the
				// delete set.
				userUUIDList.remove("admin");
				userUUIDList.remove("supermonitor");
				userUUIDList.remove("egsm");
				userUUIDList.remove("egenterprise");

				usersArrayList.addAll(userUUIDList);

				for (int i = 0; i < userUUIDList.size(); i++) {
					String userUUID = (String) userUUIDList.get(i);
					// With all levels on, an entry is deleted when it has no super-most parent or
					// that parent is a collected super org.
					if (deleteAllLevels_mappedOrgsFlag) {
						String superMostParent = uuidInfo.getSuperOU(userUUID,
								true);
						if (superMostParent == null
								|| superMostParent.length() == 0
								|| orgs.contains(superMostParent)) {
							delUsersSet.add(userUUID);
						}
					} else {
						// With sub levels on, collected orgs and super orgs are deleted directly,
						// as are entries whose immediate parent is a collected org. Otherwise the
						// super-most-parent rule applies.
						if (deleteSubLevels_mappedOrgsFlag
								&& ((uuidInfo.isOrg(userUUID) && usersAndOrgs
										.contains(userUUID)) || (uuidInfo
										.isSuperOrg(userUUID) && orgs
										.contains(userUUID)))) {
							delUsersSet.add(userUUID);
						} else {
							boolean is_directDependentOU = false;
							String immediateParent = uuidInfo
									.getDirectDependentOU(userUUID);
							if (deleteSubLevels_mappedOrgsFlag) {
								if (usersAndOrgs.contains(immediateParent)) {
									is_directDependentOU = true;
									delUsersSet.add(userUUID);
								}
							}

							if (!is_directDependentOU) {
								if (deleteAllLevels_mappedOrgsFlag
										|| deleteSubLevels_mappedOrgsFlag) {
									String superMostParent = uuidInfo
											.getSuperOU(userUUID, true);
									if (superMostParent == null
											|| superMostParent.length() == 0
											|| orgs.contains(superMostParent)) {
										delUsersSet.add(userUUID);
									}
								}
							}
						}
					}
				}

				String[] usersArray = (String[]) usersArrayList
						.toArray(new String[usersArrayList.size()]);
				DeleteUserBean delUserBean = new DeleteUserBean(
						usersArray, delUsersSet, null, null, null);

				delUserBean.deleteUser(true, contains_SuperOrgFlag, contains_OrgFlag, sharedLabels);
			}
		}

		// Clearing the flag under the same lock lets a later construction start a new run.
		synchronized (sync) {
			isRunning = false;
		}
	}

	public static void main(String[] args) {
		AutoDeleteExpiredUsersThread aUsersThread = new AutoDeleteExpiredUsersThread();
	}
}
