/*
 * Accepts agent discovery uploads sent as a stream of serialized Java objects, limited by a
 * deserialization filter, and applies them on the manager. The body holds, in order, a list of
 * apps to auto-manage, a list to auto-delete, an optional list for service creation and naming,
 * and an optional agent nick and IP list. After the APM configuration is refreshed, apps are added
 * and then deleted, and the group ids freed by the deletions go to service naming, so deletion
 * must run first. Each step checks its own configuration flag and logs failures instead of
 * throwing; the reply is the serialized string "OK".
 */
package com.eg;

import com.eg.apm.APMManagerUtils;
import com.eg.apm.AppflowServiceAutoNaming;
import com.eg.apm.EgApmConfigManager;
import com.zenrero.admin.ComponentDelete;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgApmBtmDiscoveryServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final String loggerPrefix = "[EgApmBtmDiscoveryServlet]";
	/**
	 * Only classes under java.lang, java.util, and com.eg with its subpackages may be
	 * deserialized; the trailing !* rejects every other class.
	 */
	private static final ObjectInputFilter discoveryDataFilter = ObjectInputFilter.Config
			.createFilter("java.lang.*;java.util.*;com.eg.**;!*");

	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

	/**
	 * @see HttpServlet#HttpServlet()
	 */
	public EgApmBtmDiscoveryServlet() {
		super();

	}

	/**
	 *  Do get method
	 *  @param request - HTTP Servlet Request
	 *  @param response - HTTP Servlet Response
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {

		try {
			// GET is handled exactly like POST, and any exception is logged rather than returned
			// to the caller.
			doPost(request, response);
		} catch (Exception e) {

			APMManagerUtils.discoveryLogger.error("{} Exception occurred : ",loggerPrefix, e);
		}
	}

	/**
	 *  Do Post method
	 *  @param request - HTTP Servlet Request
	 *  @param response - HTTP Servlet Response
	 *  @throws ServletException - Servlet Exception
	 *  @throws IOException - IO Exception
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		processRequest(request, response);
	}

	private void processRequest(HttpServletRequest request, HttpServletResponse response){

		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(request.getInputStream());
			// The filter has to be set before the first readObject, because the stream does not
			// accept a filter once reading has begun.
			ois.setObjectInputFilter(discoveryDataFilter);

			APMManagerUtils.discoveryLogger.trace("{} ois : {} ",loggerPrefix, ois);

			// The first two objects are required; if either read fails, all processing is skipped
			// and no OK is written.
			Object obj1 = ois.readObject();
			Object obj2 = ois.readObject();
			Object obj3 = null;
			Object obj4 = null;

			try {
				
				// The third object is optional; if it cannot be read it stays null and service
				// creation does nothing.
				obj3 = ois.readObject();
			} catch (Exception e) {
			}

			try {
				
				obj4 = ois.readObject();
			} catch (Exception e) {

				// Without a fourth object, a default is built: a list that holds the same empty
				// list twice, so autoDelete falls back to the nick "-".
				String remoteAddr = request.getRemoteAddr();
				ArrayList nickIps = new ArrayList();
				obj4 = new ArrayList();
				((ArrayList) obj4).add(nickIps);
				((ArrayList) obj4).add(nickIps);
			}

			if (APMManagerUtils.discoveryLogger.isInfoEnabled()) {

				APMManagerUtils.discoveryLogger.info("{} Agent Nick & Ip List : {}", loggerPrefix, obj4);
				APMManagerUtils.discoveryLogger.info("{} Auto Manage List : {}", loggerPrefix, obj1);
				APMManagerUtils.discoveryLogger.info("{} Auto Delete List : {}", loggerPrefix, obj2);
				APMManagerUtils.discoveryLogger.info("{} Auto Service List : {}", loggerPrefix, obj3);
			}

			// Configuration is refreshed once per request, so every flag read below sees the
			// current settings.
			EgApmConfigManager.getInstance().checkForUpdate();
			// Auto manage the discovered apps if auto manage is enabled
			autoManage(obj1, obj4);
			// call the auto delete method and autoservice creation
			autoServiceCreate(obj3, autoDelete(obj2, obj4), obj4);

			// The OK reply is written only after all three steps have returned.
			response.setContentType("text/plain");
			oos = new ObjectOutputStream(response.getOutputStream());
			oos.writeObject("OK");
			oos.flush();
		} catch (Exception e) {

			APMManagerUtils.discoveryLogger.warn("{} Unable to get BTM Discovery data : ", loggerPrefix, e);
		} finally {

			// Both streams are closed here whether or not processing succeeded.
			try {
				if (ois != null)
					ois.close();
				if (oos != null)
					oos.close();

			} catch (Exception e) {

				APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
			}
		}
	}

	/*
	 * Auto manage the discovered apps if auto manage is enabled
	 */

	private void autoManage(Object appsList, Object agentNickAndIpList) {

		try {

			boolean isAutoManageEnabled = EgApmConfigManager.getInstance()
					.IsEgApmBtmDiscoveryServletAutoManageEnabled();

			APMManagerUtils.discoveryLogger.trace("{} IsEgApmBtmDiscoveryServletAutoManageEnabled : {} ", loggerPrefix,
					isAutoManageEnabled);

			// Anything other than an ArrayList, including null, is ignored; the elements are
			// copied into a Vector for the docker container add call.
			if (isAutoManageEnabled && (appsList instanceof ArrayList)) {

				ArrayList apps = (ArrayList) appsList;
				APMManagerUtils.discoveryLogger.trace("{}  Discovery data -  {}", loggerPrefix, apps);
				if (apps != null && apps.size() > 0) {

					Vector appsVector = new Vector();
					appsVector.addAll(apps);

					DockerContainerAppDiscovery dockerApps = new DockerContainerAppDiscovery(true);
					dockerApps.doCompAdd(appsVector, true);
				}
			}
		} catch (Exception e) {
			APMManagerUtils.discoveryLogger.warn("{} autoManage() Exception occurred : ", loggerPrefix, e);
		}
	}

	/*
	 * perform delete
	 */

	private ArrayList autoDelete(Object appsList, Object agentNickAndIpList) {

		// Collects the group ids returned for components that were deleted. An empty list comes
		// back when there is nothing to delete or auto delete is off. Reaching an empty entry also
		// returns the list at once, which stops work on the entries after it.
		ArrayList AppToDeleteList = null;
		ArrayList deletedGroupIds = new ArrayList();
		ArrayList nickAndIpList = new ArrayList();

		if (appsList instanceof ArrayList)
			AppToDeleteList = (ArrayList) appsList;

		if (agentNickAndIpList instanceof ArrayList)
			nickAndIpList = (ArrayList) agentNickAndIpList;

		if (AppToDeleteList != null && AppToDeleteList.size() != 0) {

			APMManagerUtils.discoveryLogger.trace("{}  autoDelete -  {}", loggerPrefix,
					EgApmConfigManager.getInstance().isApmDiscoveryAutoDeleteEnabled());

			if (!EgApmConfigManager.getInstance().isApmDiscoveryAutoDeleteEnabled())
				return deletedGroupIds;
			String userID = "AutoSessionID";
			String userName = "admin";
			String eGServer = specsInfo.getEGServer();
			String agentNick = "-";
			// The nick is the first element of the first inner list; if that list is empty or has
			// an unexpected shape, the label keeps "-".
			try {
				if (nickAndIpList.size() > 0) {

					ArrayList nickAndIpListTmp = (ArrayList) nickAndIpList.get(0);
					agentNick = (String) nickAndIpListTmp.get(0);
				}
			} catch (Exception e) {

			}

			// Deletions run as the admin user with a fixed session id, and the agent nick is shown
			// as the source of the deletion.
			ComponentDelete componentDelete = new ComponentDelete(userName, eGServer, userID);
			componentDelete.setUserInterface("Auto Delete by Agent - (" + agentNick + ")");

			String componentDeleteStatus = null;
			try {

				if (AppToDeleteList instanceof ArrayList && AppToDeleteList.size() > 0) {
					for (int i = 0; i < AppToDeleteList.size(); i++) {

						try {

							ArrayList deleteEntryList = (ArrayList) AppToDeleteList.get(i);

							if (deleteEntryList == null || deleteEntryList.size() == 0)
								return deletedGroupIds;
							// Each entry is read by position: name, port, type, app flag,
							// container id, group name.
							String appName = (String) deleteEntryList.get(0);
							String appPort = (String) deleteEntryList.get(1);
							String appType = (String) deleteEntryList.get(2);
							boolean isApp = ((Boolean) deleteEntryList.get(3)).booleanValue();
							String containerID = (String) deleteEntryList.get(4);
							String groupName = (String) deleteEntryList.get(5);
							Hashtable paramHash = new Hashtable();
							paramHash.put("componenttype", appType);
							paramHash.put("componentname", appName);
							paramHash.put("port", appPort);
							// DontCheckSegment is passed as a Boolean, not a string, next to the
							// type, name and port that identify the component.
							paramHash.put("DontCheckSegment", true);
							componentDeleteStatus = componentDelete.delete(paramHash);

							// Example: type T, name app and port 8080 give T:app:8080, and the
							// group lookup key T:app:8080#grp for group grp.
							String componentName = appType + ":" + appName + ":" + appPort;

							APMManagerUtils.discoveryLogger.info("{} Delete status of {} - {}, params - {}",
									loggerPrefix, appName, componentDeleteStatus, paramHash);
							// Only status eG_CLI_0027 counts as a successful delete and adds a
							// group id. A status containing @@@ is logged again with the full
							// component name. A null status throws, is logged by the per-entry
							// catch, and processing moves on to the next entry.
							if (componentDeleteStatus.equals("eG_CLI_0027")) {

								deletedGroupIds.add(APMManagerUtils.getIniHelper("GROUP_DETAILS",
										appType + ":" + appName + ":" + appPort + "#" + groupName, groupName));
								APMManagerUtils.discoveryLogger.info(
										"{} >>> {}  - Component deleted successfully...", loggerPrefix,
										componentName);
							} else if (componentDeleteStatus.contains("@@@")) {
								APMManagerUtils.discoveryLogger.info("{} Delete status of {} - {}, params - {}",
										loggerPrefix, componentName, componentDeleteStatus, paramHash);
							}
						} catch (Exception e) {
							APMManagerUtils.discoveryLogger.error("{} autoDelete() Exception occurred : ",loggerPrefix, e);
						}
					}
				}
			} catch (Exception e) {

				APMManagerUtils.discoveryLogger.warn("{} autoDelete() Exception occurred : ", loggerPrefix, e);
			}
		}

		return deletedGroupIds;
	}

	/*
	 * Perform service creation and naming
	 */

	private void autoServiceCreate(Object appsList, ArrayList deletedApps, Object agentNickAndIpList) {

		ArrayList servicesList = null;

		if (appsList instanceof ArrayList)
			servicesList = (ArrayList) appsList;

		if (servicesList != null && servicesList.size() != 0) {

			boolean autoServiceCreation = EgApmConfigManager.getInstance().isAutoServiceCreationEnabled();
			boolean autoAppNameCreation = EgApmConfigManager.getInstance().isAutoAppNameCreationEnabled();

			APMManagerUtils.discoveryLogger.trace("{}  autoServiceCreation -  {}, autoAppNameCreation : {}",
					loggerPrefix, autoServiceCreation, autoAppNameCreation);

			// Service naming runs when either auto service creation or auto app name creation is
			// enabled, and it receives the group ids freed by autoDelete.
			if (autoServiceCreation || autoAppNameCreation) {
				try {

					if (servicesList != null && servicesList.size() > 0) {
						AppflowServiceAutoNaming appflowServiceAutoNaming = new AppflowServiceAutoNaming();
						appflowServiceAutoNaming.processServiceNamesAndAppflowNames(servicesList, deletedApps);

					}

				} catch (Exception e) {

					APMManagerUtils.discoveryLogger.warn("{} autoServiceCreate() Exception occurred : ", loggerPrefix,
							e);
				}
			}
		}
	}
}
