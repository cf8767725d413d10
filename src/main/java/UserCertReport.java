import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;

import zenrero.EgDbAdapterUI;
import zenrero.UserBean;
import zenrero.reporter.ErEsxVMutils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class UserCertReport {

	private String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
	private boolean isOracleDB = false;
	private List userTestNames = new ArrayList();
	private long totalNoOfUsers = 0;
	private int serversCount = 0;
	private ArrayList vdiMonitors = new ArrayList();
	private ArrayList xenNTermMonitors = new ArrayList();
	EgDiscInfo discInfo = new EgDiscInfo("manager");

	/**
	 * Counts the monitored servers of the given types. Type 1 records them as
	 * XenApp/Terminal monitors, type 2 as VDI monitors.
	 */
	private int getMonitorCountForServers(ArrayList nicksForServers, int type){
		ArrayList appNicks = nicksAlone(discInfo.getAllApps());
		ArrayList monitors = new ArrayList();

		for (int i = 0; i < nicksForServers.size(); i++) {
			String server = nicksForServers.get(i).toString();
			String[] serversForType = discInfo.getAllServersOfType(server, true);
			for (int k = 0; k < serversForType.length; k++)
				serversForType[k] = server + ":" + serversForType[k];
			ArrayList nicks = new ArrayList();
			if (serversForType != null) {
				nicks = nicksAlone(Arrays.asList(serversForType));
			}
			for (int j = 0; j < nicks.size(); j++) {
				String serverName = nicks.get(j).toString();
				if (appNicks.contains(serverName)) {
					monitors.add(serverName);
				}
			}
		}
		if (type == 1) {
			this.xenNTermMonitors.addAll(monitors);
		} else if (type == 2) {
			this.vdiMonitors.addAll(monitors);
		}
		return monitors.size();
	}

	private ArrayList nicksAlone(List list) {
		ArrayList nicksList = new ArrayList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String nick = list.get(i).toString();
				nick = nick.substring(nick.indexOf(":") + 1);
				nicksList.add(nick.substring(0, nick.indexOf(":")));
			}
		}
		return nicksList;
	}

	private int getXenNVdiPremiumCount() {
		ArrayList nicks = new ArrayList();
		for (int i = 0; i < vdiMonitors.size(); i++) {
			String server = vdiMonitors.get(i).toString();

			if (!nicks.contains(server)) {
				nicks.add(server);
			}
		}
		for (int i = 0; i < xenNTermMonitors.size(); i++){
			String server = xenNTermMonitors.get(i).toString();
			if(!nicks.contains(server)){
				nicks.add(server);
			}
		}
		return nicks.size();
	}

	public void doProcess() {
		findDBType();
		getUserTests();
		boolean isEsx = false;
		int uptoDays = 90;
		IniFile dbIni = new IniFile(this.iniFileDir
				+ "eg_dbase.ini");
		for (int i = 0; i < userTestNames.size(); i++) {
			String userTest = userTestNames.get(i).toString();
			String dynTable = dbIni.getValue("DYN_TABLES", userTest);
			if (dynTable != null
					&& (dynTable.equalsIgnoreCase("yes") || dynTable
							.equalsIgnoreCase("true"))) {
				isEsx = userTest.equalsIgnoreCase("EsxGuestTest");
				totalNoOfUsers += getUserCount(userTest, isEsx, uptoDays);
			}
		}
		System.out.println("Total No of named users :" + totalNoOfUsers);
	}

	/** A date "MM/dd/yyyy" (ErEsxVMutils.getDateTime) as "dd/MM/yyyy", the form the queries read (CONVERT 103, TO_DATE dd/mm/yyyy). */
	private static String dayFirst(Object monthFirst) {
		return ((String) monthFirst).replaceFirst("(\\d+)/(\\d+)", "$2/$1");
	}

	private void findDBType() {
		IniFile dbIni = new IniFile(this.iniFileDir + "eg_db.ini");
		String dbType = dbIni.getValue("DB_PROPERTIES", "DB_Server_Type");
		if (dbType != null && dbType.equalsIgnoreCase("EgOracleAdapter")) {
			this.isOracleDB = true;
		} else {
			this.isOracleDB = false;
		}
	}

	private void getUserTests() {
		this.userTestNames.add("TermUserTest");
		this.userTestNames.add("CtxXpUserTest");
		this.userTestNames.add("EsxGuestTest");
		this.userTestNames.add("HvGuestTest");
		this.userTestNames.add("RHEVGuestTest");
		this.userTestNames.add("VmGuestTest");
		this.userTestNames.add("XenGuestTest");
	}

	private int getUserCount(String testName, boolean isEsx, int uptoDays) {
		int userCount = 0;
		Vector tempUsers = new Vector();
		EgDbAdapterUI dbConn = EgDbAdapterTypeUI.getObject();
		try {
			dbConn.setConnection();
			ResultSet rs = null;

			String query = "";
			if (isOracleDB)
			{
				query = buildOracleQueryforUserDetails(testName, "info", isEsx, uptoDays,
						false);
			} else {
				query = buildSQLQueryforUserDetails(testName, "info", isEsx, uptoDays,
						false);
			}

			rs = dbConn.dbselect(query);

			if (rs != null) {
				while (rs.next()) {
					String user = rs.getString(1);
					if (isEsx) {
						if ((user != null) && (user.indexOf("_on_") > -1)) {
							user = user.substring(0, user.indexOf("_on_"));
						} else {
							user = null;
						}
					}
					if ((user != null) && (!tempUsers.contains(user))) {
						tempUsers.add(user);
					}
				}

			}
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbConn.release_Connection(true);
			EgDbAdapterTypeUI.releaseObject(dbConn);
		}
		if ((tempUsers != null) && (tempUsers.size() > 0)) {
			userCount = tempUsers.size();
		}
		return userCount;
	}

	private String buildOracleQueryforUserDetails(String tName,
			String uniqueCol, boolean isEsxType, int uptoDays, boolean addTime) {
		StringBuffer query = new StringBuffer();
		query.append("Select DISTINCT(" + uniqueCol + ") from " + tName);

		if (isEsxType) {
			query.append(" WHERE info like '%_on_%'");
		}
		if (uptoDays != -1) {
			ErEsxVMutils esxUtil = new ErEsxVMutils();
			HashMap dateTime = esxUtil.getDateTime(uptoDays + " days", "Yes");
			String startDate = dayFirst(dateTime.get("dbstartdate"));
			String endDate = dayFirst(dateTime.get("dbenddate"));
			String sDate = startDate;
			String eDate = endDate;
			if (addTime) {
				String startHour = (String) dateTime.get("startHour");
				String endHour = (String) dateTime.get("endHour");
				String startMin = (String) dateTime.get("startMin");
				String endMin = (String) dateTime.get("endMin");
				sDate = sDate + " " + startHour + ":" + startMin + ":" + "00";
				eDate = eDate + " " + endHour + ":" + endMin + ":" + "00";
			} else {
				sDate = sDate + " " + "00:00:00";
				eDate = eDate + " " + "00:00:00";
			}
			if (isEsxType) {
				query.append(" AND ");
			} else {
				query.append(" WHERE ");
			}
			query.append(" MSMT_TIME >=  TO_DATE('" + sDate
					+ "','dd/mm/yyyy hh24:mi:ss') AND MSMT_TIME <  TO_DATE('"
					+ eDate + "','dd/mm/yyyy hh24:mi:ss') ");
		}
		return query.toString();
	}

	private String buildSQLQueryforUserDetails(String tName, String uniqueCol,
			boolean isEsxType, int uptoDays, boolean addTime) {

		StringBuffer query = new StringBuffer();
		query.append("Select DISTINCT(" + uniqueCol + ") from " + tName);

		if (isEsxType) {
			query.append(" WHERE info like '%_on_%'");
		}

		if (uptoDays != -1) {
			ErEsxVMutils esxUtil = new ErEsxVMutils();
			HashMap dateTime = esxUtil.getDateTime(uptoDays + " days", "Yes");
			String startDate = dayFirst(dateTime.get("dbstartdate"));
			String endDate = dayFirst(dateTime.get("dbenddate"));
			String sDate = startDate;
			String eDate = endDate;
			if (addTime) {
				String startHour = (String) dateTime.get("startHour");
				String endHour = (String) dateTime.get("endHour");
				String startMin = (String) dateTime.get("startMin");
				String endMin = (String) dateTime.get("endMin");
				sDate = sDate + " " + startHour + ":" + startMin + ":" + "00";
				eDate = eDate + " " + endHour + ":" + endMin + ":" + "00";
			} else {
				sDate = sDate + " " + "00:00:00";
				eDate = eDate + " " + "00:00:00";
			}
			if (isEsxType) {
				query.append(" AND ");
			} else {
				query.append(" WHERE ");
			}
			query.append(" msmt_time >=  CONVERT(datetime,'" + sDate
					+ "',103) AND  msmt_time < CONVERT(datetime,'" + eDate
					+ "',103) ");
		}
		return query.toString();
	}

	public static void main(String[] args) {
		UserCertReport uReport = new UserCertReport();
		uReport.doProcess();

		ArrayList nickQuery = new ArrayList();
		nickQuery.add("Citrix_server");
		nickQuery.add("Terminal_server");		
		int xenNTermServerCount = uReport.getMonitorCountForServers(nickQuery, 1);
		System.out.println("Number of XenApp/Terminal servers monitored :" + xenNTermServerCount);

		EgExternalInfo extInfo = new EgExternalInfo("manager");
		ArrayList vdiQuery = new ArrayList(extInfo.getVirtualServers());
		int vdiServerCount = uReport.getMonitorCountForServers(vdiQuery, 2);
		System.out.println("Number of VDI servers monitored :" + vdiServerCount);

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		EgDiscInfo discInfo = new EgDiscInfo("manager");

		String[] externalAgentsTypes = specsInfo.getAllExternalServerTypes();
		String serverTypes[] = discInfo.getServerTypes();

		ArrayList baseTypes = EgInstallInfo.getBasicTypes();

		ArrayList extAgent_List = new ArrayList();
		if (externalAgentsTypes != null) {
			extAgent_List = new ArrayList(Arrays.asList(externalAgentsTypes));
		}

		ArrayList serverTypes_List = new ArrayList();
		if (serverTypes != null) {
			serverTypes_List = new ArrayList(Arrays.asList(serverTypes));
		}
		serverTypes_List.removeAll(extAgent_List);
		serverTypes_List.removeAll(nickQuery);
		serverTypes_List.removeAll(vdiQuery);
		serverTypes_List.removeAll(baseTypes);
		int othersCount = uReport.getMonitorCountForServers(serverTypes_List, 3);
		System.out.println("Number of other applications monitored :"+othersCount);

		UserBean bean = new UserBean();
		int basicMonitorsCount = bean.getBasicMonitorsCount();
		int premiumMonitorsCount = bean.getPremiumMonitorsCount();
		int count = (basicMonitorsCount + premiumMonitorsCount) - uReport.getXenNVdiPremiumCount();
		System.out.println("Total number of licensed monitors including external agents :" + count);
		System.out.println("(Not including XenApp/Terminal/VDI servers)");
		System.out
				.println("Total number of monitors being currently used :"
						+ (basicMonitorsCount + premiumMonitorsCount));
		System.out.println("(Including XenApp/Terminal/VDI)");
	}
}
