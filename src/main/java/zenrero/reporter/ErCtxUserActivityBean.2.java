package zenrero.reporter;

import com.eg.EgAgentInfo;
import com.eg.EgDbInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class ErCtxUserActivityBean extends ErBasicBean {

	boolean ent = false;

	User usr = null;

	ErUserData UBean = null;

	Vector v_comp = new Vector();
	Vector v_zonelist = new Vector();
	ErUtils utils = new ErUtils();

	ErReqData erd;

	ServletRequest request = null;

	EgAgentInfo agentInfo = new EgAgentInfo("manager");
	EgReportInfo reportInfo = new EgReportInfo("manager");
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");
	EgExternalInfo extInfo = new EgExternalInfo("manager");
	ErEsxVMutils eresxvmutils = new ErEsxVMutils();
	ErInfo erInfo = new ErInfo(true);

	public Vector resp_data = null;
	public Vector report_data = null;

	public Hashtable ht_data = null;
	public Hashtable ht_user = new Hashtable();

	Hashtable graph_ht = new Hashtable();
	Hashtable computeMeasure = new Hashtable();
	Hashtable computeUnit = new Hashtable();

	public Vector v_getdata = null;
	Vector graph_repdata = null;
	ArrayList aListSupportedComponentType = reportInfo
			.getComponentsList("CITRIX_USER_ACTIVITY_REPORT", false);
	ArrayList aListAlltype = new ArrayList();

	boolean logDbQuery;

	String dbEndTime = null;

	ErUtils erp = new ErUtils();

	EgDbInfo dbInfo = new EgDbInfo("manager");

	String reportFrom = "";

	public String e_server = null;

	public String e_workgroupserver[] = null;

	HashMap WVD_serverMp = null;

	public int getReportData() {
		String testSearchTxt = null;
		if (request != null)
			testSearchTxt = request.getParameter("dsktp_searchTxt");
		else
			testSearchTxt = erd.getParam("dsktp_searchTxt");
		// quoted instance list of the batch currently being reported
		String currentInstList = "";
		// component type -> comma separated quoted hosts
		HashMap getSorteddata = new HashMap();
		String install_dir = com.eg.EgInstallInfo.getInstallDir();
		IniFile reportIni = new IniFile(install_dir
				+ "/manager/config/eg_report.ini");

		String appsearch = getParam("er_application");
		if (appsearch != null && appsearch.length() > 0) {
			appsearch = erp.specialCharDecode(appsearch);
		}
		ArrayList<String> instList_sel = new ArrayList<String>();

		String server = getParam("er_server");
		e_server = getParam("er_server");
		String workgroupselect[] = getParams("er_workgroupserver");
		e_workgroupserver = getParams("er_workgroupserver");
		String workgoup_name = getParam("er_workgrpname");
		getParam("select_testmes");
		String select_farm = getParam("select_farm");
		String reqtestType = getParam("er_comptype");
		ArrayList selectedServerList = new ArrayList();
		if (workgroupselect != null && workgroupselect.length > 0) {
			selectedServerList.addAll(Arrays.asList(workgroupselect));
		}
		boolean vmComponent = false;
		String startTime = getParam("timefrom");
		String endTime = getParam("timeto");
		String startmin = getParam("minfrom");
		String endmin = getParam("minto");
		String startTimeNew = "";
		String endTimeNew = "";
		startTimeNew = startTime + ":" + startmin + ":00";
		endTimeNew = endTime + ":" + endmin + ":00";
		if (endTimeNew.equals("24:00:00")) {
			endTimeNew = "23:59:59";
		}
		String endTimeOld = erd.s_end_time;

		String sort_on_option = getParam("er_sortby");
		String top_nLimit = "10";
		String warningLevel = getParam("er_priority");
		String order_by = getParam("er_uisortby");
		String order_by_type = getParam("arrangeOrderBy");
		String sumORavg = getParam("er_perserver");
		if (selectedServerList.size() == 1) {
			sumORavg = null;
		}
		String downloadOpted = getParam("optt");
		String isMailOpted = getParam("er_type");
		String sortIndex = getParam("er_sort_index");
		if (((downloadOpted != null && downloadOpted.equalsIgnoreCase("data")) || (isMailOpted != null && isMailOpted
				.equalsIgnoreCase("Yes")))
				&& (workgroupselect == null || workgroupselect.length == 0)
				&& workgoup_name != null
				&& !workgoup_name.equalsIgnoreCase("Any")) {
			String wrkGrpCompType = reportInfo.getTestName(
					"CITRIX_USER_ACTIVITY_REPORT", reqtestType, false);
			selectedServerList.addAll(erInfo.getServersForWorkGroup(
					wrkGrpCompType, workgoup_name, true));
		}
		String sh_timeinuse = getParam("sh_timeinuse");
		reportFrom = getParam("reportFrom");
		boolean sort_top = true;
		if (warningLevel != null && !warningLevel.equals("")) {
			if (warningLevel.indexOf("-") >= 0) {
				sort_top = warningLevel.toUpperCase().startsWith("TOP");
				top_nLimit = warningLevel.substring(warningLevel.indexOf("-")
						+ 2);
			} else if (warningLevel.equalsIgnoreCase("ALL")) {
				top_nLimit = warningLevel;
			}
		}
		int top_n = 10;
		try {
			top_n = Integer.parseInt(top_nLimit);
		} catch (Exception e) {
			top_n = 10;
		}
		boolean sumneeded = false;
		if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes"))
			sumneeded = true;
		Vector tempList = null;
		String ap_hidden_flag = getParam("showSearch");
		if (ap_hidden_flag != null && ap_hidden_flag.equalsIgnoreCase("true")) {
			appsearch = getParam("er_tapplication");
		}
		if (appsearch != null) {
			appsearch = utils.specialCharDecode(appsearch);
		}
		if (server != null && !server.equals("") && !server.equals("-1")) {
			String component = "";
			if (server != null && server.indexOf(":") > -1)
				component = server.substring(server.lastIndexOf(":") + 1);
			if (server.indexOf("All ") > -1)
				component = server.substring(server.lastIndexOf("All ")
						+ "All ".length());
			try {
				if (aListSupportedComponentType != null
						&& aListSupportedComponentType.contains(component)) {
					String wrkGrpCompType = reportInfo.getTestName(
							"CITRIX_USER_ACTIVITY_REPORT", component, false);
					if (reportInfo.isVmComponent(component)) {
						vmComponent = true;
						tempList = new Vector();
					} else
						tempList = erInfo.getInfosForTest("NULL", wrkGrpCompType,
								server);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ErUtils.formatString(tempList, "$0+$1", "$1");
		}
		if (workgoup_name != null && !workgoup_name.equalsIgnoreCase("Any")) {
			appsearch = "";
			server = "-1";
			Vector hid_workgrp_instList = new Vector();
			Vector temp = new Vector();
			if (selectedServerList != null && selectedServerList.size() > 0) {
				for (int i = 0; i < selectedServerList.size(); i++) {
					String temp_Server = (String) selectedServerList.get(i);
					String temp_compType = temp_Server;
					String temp_hostPort = temp_Server;
					if (temp_Server.lastIndexOf(":") > -1) {
						temp_compType = temp_Server.substring(temp_Server
								.lastIndexOf(":") + 1);
						temp_hostPort = temp_Server.substring(0,
								temp_Server.lastIndexOf(":"));
					}
					String wrkGrpCompType = reportInfo.getTestName(
							"CITRIX_USER_ACTIVITY_REPORT", temp_compType, false);
					if (workgoup_name != null
							&& !workgoup_name.equalsIgnoreCase("Any")) {
						ArrayList templist = erInfo.getApplicationForWorkgroup(
								wrkGrpCompType, workgoup_name, temp_hostPort);
						if (templist != null)
							temp.addAll(templist);
					} else {
						temp.addAll(erInfo.getInfosForTest("NULL",
								wrkGrpCompType, temp_Server));
					}
				}
			}

			for (int i = 0; i < temp.size(); i++) {
				String hid_server = (String) temp.get(i);
				String hid_temp_Server = workgoup_name + ":" + hid_server;
				if (appsearch != null && appsearch.equals("")) {
					appsearch = appsearch + "'+" + hid_temp_Server + "'";
				} else {
					appsearch = appsearch + "'+" + hid_temp_Server + "',";
				}
				hid_workgrp_instList.add(hid_temp_Server);
			}
			UBean.removeDuplicates(hid_workgrp_instList);
		}

		ArrayList variables = reportInfo.getVariables("INFOS_TO_BE_OMITTED");
		String uid = getParam("uid");
		if (getParam("schtype") != null) {
			if (getParam("schtype").equalsIgnoreCase("yes")) {
				String erField_userid = getParam("er_userid");
				if (erField_userid != null) {
					erField_userid = utils.specialCharDecode(erField_userid);
				}
				UBean = new ErUserData(erField_userid, ent);
				usr = UserRegistry.getInstance().getUserByName(erField_userid);
				if (usr == null) {
					usr = UBean.getUser(erField_userid);
				}
			}
		} else {
			if (uid != null) {
				uid = utils.specialCharDecode(uid);
			}
			UBean = new ErUserData(uid, ent);
			usr = UserRegistry.getInstance().getUserByName(uid);
			if (usr == null) {
				usr = UBean.getUser(uid);
			}
		}

		ErComponentsUtils errComp = new ErComponentsUtils(usr.getLoginID());
		v_comp = errComp.getAllUserComponents1();
		List zonelist = errComp.getUserZones();
		v_zonelist.addAll(zonelist);
		String segmentby = getParam("er_option");
		if (segmentby == null
				|| (segmentby != null && segmentby.length() == 0)) {
			segmentby = "Zone";
		}
		ErEsxVMutils ervmutils = new ErEsxVMutils();
		ervmutils.setNeedGroupTire(true);
		Hashtable ht_completeComp = new Hashtable();
		if (segmentby != null
				&& (segmentby.equalsIgnoreCase("Group")
						|| segmentby.equalsIgnoreCase("Segment")
						|| segmentby.equalsIgnoreCase("Service") || segmentby
							.equalsIgnoreCase("Zone")))
			ht_completeComp = ervmutils.getGroups(null,
					aListSupportedComponentType, usr, uid, "Yes", true);
		else
			ht_completeComp = ervmutils.getGroups(reqtestType,
					aListSupportedComponentType, usr, uid, "Yes", true);
		List grpList = ervmutils.getGroupsName(ht_completeComp, segmentby);
		List instComplist = null;
		if (!segmentby.equalsIgnoreCase("Component")) {
			if ((select_farm == null && grpList != null && grpList.size() > 0)
					|| (select_farm != null && !grpList.contains(select_farm)
							&& grpList != null && grpList.size() > 0))
				select_farm = (String) grpList.get(0);
			instComplist = ervmutils.getComponentForGroup(ht_completeComp,
					segmentby, select_farm);
		} else
			instComplist = ervmutils.getComponentForGroup(ht_completeComp,
					segmentby, null);
		instComplist = new ArrayList(instComplist);
		// host, port and component type of each selected component
		String[] serv = null;
		String[] wrk_server = null;
		String[] comp = null;
		if (selectedServerList != null && selectedServerList.size() > 0) {
			serv = new String[selectedServerList.size()];
			wrk_server = new String[selectedServerList.size()];
			comp = new String[selectedServerList.size()];
		} else {
			serv = new String[instComplist.size()];
			wrk_server = new String[instComplist.size()];
			comp = new String[instComplist.size()];
		}

		int retFulcount = 0;
		for (int i = 0; i < instComplist.size(); i++) {
			String restComponentList = (String) instComplist.get(i);
			StringTokenizer st = new StringTokenizer(restComponentList, ":");
			if (st.countTokens() >= 3) {
				String s_id = st.nextToken();
				String maname = st.nextToken();
				String temp_compName = st.nextToken();
				if (aListSupportedComponentType != null
						&& aListSupportedComponentType
								.contains(temp_compName)) {
					if (reqtestType != null
							&& temp_compName.equalsIgnoreCase(reqtestType)) {
						if (selectedServerList != null
								&& selectedServerList.size() > 0) {
							if (selectedServerList.contains(s_id + ":" + maname
									+ ":" + temp_compName)) {
								serv[retFulcount] = s_id;
								wrk_server[retFulcount] = maname;
								comp[retFulcount] = temp_compName;
								instList_sel.add(serv[retFulcount] + ':'
										+ wrk_server[retFulcount]);
								retFulcount++;
							}
						} else {
							serv[retFulcount] = s_id;
							wrk_server[retFulcount] = maname;
							comp[retFulcount] = temp_compName;
							instList_sel.add(serv[retFulcount] + ':'
									+ wrk_server[retFulcount]);
							retFulcount++;
						}
					}
				}
			}
		}

		// batches of "type:'host'" entries separated by "!", at most 300 per batch
		ArrayList emptyArray = new ArrayList();
		ArrayList hid_hosts = new ArrayList();
		StringBuffer host = new StringBuffer();
		HashMap hshTestComp_hid = null;
		HashMap hshCompTest_hid = null;
		int tcnt = 0;
		if (serv != null && serv.length > 0) {
			if (serv.length > 1) {
				hshTestComp_hid = new HashMap();
				hshCompTest_hid = new HashMap();
			}
			for (int i = 0; i < serv.length; i++) {
				if (comp[i] != null
						&& (aListSupportedComponentType == null || aListSupportedComponentType
								.contains(comp[i]))) {
					tcnt++;
					String wrk_host = comp[i] + ":" + serv[i] + ":" + wrk_server[i];
					if (hshTestComp_hid != null) {
						hshTestComp_hid.put(wrk_host, wrk_host);
						hshCompTest_hid.put(serv[i], serv[i]);
					}
					if (!hid_hosts.contains(wrk_server[i])) {
						hid_hosts.add(wrk_server[i]);
					}
					if (tcnt > 0 && tcnt % 300 == 0 && host.length() > 0) {
						emptyArray.add(host.toString());
						host = new StringBuffer();
					}
					if (tcnt != 0 && host.length() != 0) {
						host.append("!");
						instList_sel.add(serv[i] + ":" + wrk_server[i]);
						host.append(comp[i]);
						host.append(":");
						host.append("'");
						host.append(serv[i]);
						host.append("'");
					} else {
						instList_sel.add(serv[i] + ":" + wrk_server[i]);
						host.append(comp[i]);
						host.append(":");
						host.append("'");
						host.append(serv[i]);
						host.append("'");
					}
				}
			}
		} else {
			host.append("'");
			host.append(server.substring(0, server.indexOf(':')));
			host.append("'");

			StringTokenizer st = new StringTokenizer(server, ":");
			if (st.countTokens() >= 2) {
				st.nextToken();
				String maname = st.nextToken();
				if (!hid_hosts.contains(maname)) {
					hid_hosts.add(maname);
				}
			}
		}
		if (host.length() > 0) {
			emptyArray.add(host.toString());
		}
		String workgroup_server_list = "";

		for (int i = 0; i < hid_hosts.size(); i++) {
			if (i == 0 || workgroup_server_list.length() == 0) {
				workgroup_server_list = "'" + hid_hosts.get(i) + "'";
			} else {
				workgroup_server_list += ", " + "'" + hid_hosts.get(i) + "'";
			}
		}
		String wrkgroup_includeWorkeekEnd = "";
		String exclude_day = getParam("er_excwe");
		if ("Yes".equalsIgnoreCase(exclude_day)) {
			if (reportInfo
					.getExcludeWeekend("CITRIX_USER_ACTIVITY_REPORT") == null) {
				wrkgroup_includeWorkeekEnd = "Saturday,Sunday";
			} else {
				wrkgroup_includeWorkeekEnd = reportInfo
						.getExcludeWeekend("CITRIX_USER_ACTIVITY_REPORT");
			}
		} else {
			wrkgroup_includeWorkeekEnd = "No";
		}

		report_data = new Vector();
		String hid_AutoDiv_qyer = "";
		String report_type = "CITRIX_USER_ACTIVITY_REPORT";
		ArrayList cattribute = reportInfo.getVariables(report_type);
		// user names picked by the top-N queries
		Vector topUsers = new Vector();
		// component qualified keys of the top-N users
		Vector topUserKeys = new Vector();
		try {
			String temp_AutoDiv_qry = "";
			String testType = "";
			int thrshExist = 1;
			int workVal = 0;
			if (((downloadOpted != null && downloadOpted.equalsIgnoreCase("data")) || (isMailOpted != null && isMailOpted
					.equalsIgnoreCase("Yes")))) {
				hid_AutoDiv_qyer = erd.getParam("er_test");
				testType = erd.getParam("er_meas");
				temp_AutoDiv_qry = erd.getParam("er_dismeas");
				if (temp_AutoDiv_qry != null
						&& !temp_AutoDiv_qry.equals("Number of unique users"))
					thrshExist = 0;
			}
			if (appsearch != null
					&& (appsearch.toUpperCase().indexOf("ALL") > -1
							|| appsearch.equals("*") || appsearch.equals("-1"))) {
				workVal = 1;
			}
			if (top_nLimit != null && top_nLimit.equalsIgnoreCase("ALL")) {
				workVal = 0;
			}
			ArrayList testlist = new ArrayList();
			ArrayList measlist = new ArrayList();
			if (temp_AutoDiv_qry != null && !temp_AutoDiv_qry.equals("")
					&& hid_AutoDiv_qyer.equals("") && testType.equals("")) {
				String temp_Slice[] = temp_AutoDiv_qry.split(",");
				for (int hh = 0; hh < temp_Slice.length; hh++) {
					String t_slice_val = temp_Slice[hh];
					String temp_testName = t_slice_val.substring(0,
							t_slice_val.indexOf(":"));
					String temp_measName = t_slice_val.substring(t_slice_val
							.indexOf(":") + 1);
					testlist.add(temp_testName);
					measlist.add(temp_measName);
				}
			} else {
				testlist.add(hid_AutoDiv_qyer);
				measlist.add(testType);
			}
			if (testlist != null && testlist.size() > 0 && measlist != null
					&& measlist.size() > 0) {
				for (int ww = 0; ww < testlist.size(); ww++) {
					String tmp_test = (String) testlist.get(ww);
					String tmp_meas = (String) measlist.get(ww);
					if (thrshExist != 0) {
						ResultSet tempAutodiv_rse = null;
						getAdapter();
						for (int ee = 0; ee < emptyArray.size(); ee++) {
							try {
								String inst = (String) emptyArray.get(ee);
								String temp_instList = "";
								String lastCompType = "";
								if (((selectedServerList != null && selectedServerList
										.size() > 0) || (workgoup_name == null
										|| workgoup_name.equalsIgnoreCase("NULL") || workgoup_name
										.equalsIgnoreCase("Any")))
										&& workVal == 0) {
									StringTokenizer st_inst = new StringTokenizer(
											inst, "!");
									while (st_inst.hasMoreTokens()) {
										String inst_temp = st_inst.nextToken();
										String compType = inst_temp.substring(0,
												inst_temp.indexOf(":"));
										String quotedHost = inst_temp
												.substring(inst_temp.indexOf(":") + 1);
										String ht_port = (String) getSorteddata
												.get(compType);
										if (ht_port != null) {
											getSorteddata.put(compType, ht_port + ","
													+ quotedHost);
										} else {
											getSorteddata.put(compType, quotedHost);
										}
										if (temp_instList != null
												&& temp_instList.equals("")) {
											temp_instList = inst_temp
													.substring(inst_temp.indexOf(":") + 1);
											continue;
										}
										temp_instList = temp_instList + ","
												+ inst_temp.substring(inst_temp
														.indexOf(":") + 1);
									}

									if (getSorteddata != null
											&& getSorteddata.size() > 0
											&& workVal != 0) {
										ResultSet rs_stats = null;
										Iterator iter = getSorteddata.keySet()
												.iterator();
										while (iter.hasNext()) {
											vmComponent = false;
											String key = (String) iter.next();
											String values = (String) getSorteddata
													.get(key);
											if (hshTestComp_hid != null)
												values = null;
											try {
												String testName = "";
												String temp_measName = "";
												String temp_info = "";
												Vector tmp_Vec = getTopUserComputeTestAndMeasure(
														cattribute, sort_on_option,
														key);
												if (reportInfo.isVmComponent(key))
													vmComponent = true;
												if (tmp_Vec != null
														&& tmp_Vec.size() == 3) {
													testName = (String) tmp_Vec.get(0);
													temp_measName = (String) tmp_Vec
															.get(1);
													temp_info = (String) tmp_Vec.get(2);
												}
												if (hshTestComp_hid != null)
													temp_info = temp_measName;

												String queryT;
												if (testSearchTxt != null
														&& testSearchTxt.length() > 0)
													queryT = egDb
															.buildTopUserQueryForCtxUserActivityReport(
																	testName, values,
																	sort_on_option,
																	erd.s_start_time,
																	dbEndTime,
																	wrkgroup_includeWorkeekEnd,
																	startTimeNew,
																	endTimeNew,
																	temp_info,
																	top_nLimit,
																	sort_top,
																	temp_measName,
																	vmComponent,
																	testSearchTxt);
												else
													queryT = egDb
															.buildTopUserQueryForCtxUserActivityReport(
																	testName, values,
																	sort_on_option,
																	erd.s_start_time,
																	dbEndTime,
																	wrkgroup_includeWorkeekEnd,
																	startTimeNew,
																	endTimeNew,
																	temp_info,
																	top_nLimit,
																	sort_top,
																	temp_measName,
																	vmComponent);
												if (logDbQuery)
													ErEsxVMutils
															.logToTempFile(new Date()
																	+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 1 : "
																	+ queryT);

												egDb.dbsel(queryT);
												rs_stats = ((EgDbAdapterR) egDb).rs;
												if (rs_stats != null) {
													LinkedHashMap lhp_inst = new LinkedHashMap();
													while (rs_stats.next()) {
														String infotemp_switch = rs_stats
																.getString("INFO");
														if (hshTestComp_hid != null) {
															String tr_host = rs_stats
																	.getString("trgt_host");
															if (hshTestComp_hid.get(key
																	+ ":" + tr_host) == null) {
																continue;
															}
														}
														if (WVD_serverMp != null) {
															String info_temp = infotemp_switch;
															if (info_temp != null
																	&& info_temp
																			.indexOf("_on_") > -1)
																info_temp = info_temp
																		.substring(info_temp
																				.indexOf("_on_") + 4);
															if (WVD_serverMp
																	.get(info_temp) == null) {
																continue;
															}
														}
														if (vmComponent) {
															if (infotemp_switch == null
																	|| infotemp_switch
																			.indexOf("_on_") <= -1
																	|| testSearchTxt != null
																	&& testSearchTxt
																			.length() > 0
																	&& !isMatched(
																			testSearchTxt,
																			infotemp_switch
																					.substring(infotemp_switch
																							.indexOf("_on_") + 4)))
																continue;
															infotemp_switch = infotemp_switch
																	.substring(0,
																			infotemp_switch
																					.indexOf("_on_"));
														}
														String auto_diff_column = rs_stats
																.getString(2);
														if (lhp_inst.get(infotemp_switch) == null) {
															ArrayList listAuto = new ArrayList();
															listAuto.add(auto_diff_column);
															lhp_inst.put(infotemp_switch,
																	listAuto);
															continue;
														}
														((ArrayList) lhp_inst
																.get(infotemp_switch))
																.add(auto_diff_column);
													}
													if (hshTestComp_hid != null) {
														lhp_inst = processManualAgg(
																lhp_inst, "AVG", true);
													}
													for (String cur_keyword : (Set<String>) lhp_inst
															.keySet()) {
														if (cur_keyword != null
																&& cur_keyword.length() > 0
																&& top_n >= topUsers.size()) {
															if (topUsers != null
																	&& !topUsers
																			.contains(cur_keyword)) {
																topUsers.add(cur_keyword);
															}
															String tar_autodiv = key + ":"
																	+ cur_keyword;
															if (cur_keyword != null
																	&& cur_keyword
																			.startsWith("+"))
																tar_autodiv = key
																		+ ":"
																		+ cur_keyword.substring(1,
																				cur_keyword.length());
															if (topUserKeys != null)
																topUserKeys.add(tar_autodiv);
														}
													}
													topUserKeys = UBean
															.removeDuplicates(topUserKeys);
													if (((EgDbAdapterR) egDb).rs != null) {
														try {
															((EgDbAdapterR) egDb).rs.close();
															((EgDbAdapterR) egDb).rs = null;
														} catch (Exception sql) {
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (rs_stats != null) {
													try {
														rs_stats.close();
														rs_stats = null;
													} catch (Exception sql) {
													}
												}
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception sql) {
													}
												}
											}
										}
									}
								} else if (((selectedServerList != null && selectedServerList
										.size() > 0) || (workgoup_name == null
										|| workgoup_name.equalsIgnoreCase("NULL") || workgoup_name
										.equalsIgnoreCase("Any")))
										&& workVal != 0) {
									try {
										String component = reqtestType;
										StringTokenizer st_inst = new StringTokenizer(
												inst, "!");
										while (st_inst.hasMoreTokens()) {
											String inst_temp = st_inst.nextToken();
											lastCompType = inst_temp.substring(0,
													inst_temp.indexOf(":"));
											String quotedHost = inst_temp
													.substring(inst_temp.indexOf(":") + 1);
											String ht_port = (String) getSorteddata
													.get(lastCompType);
											if (ht_port != null) {
												getSorteddata.put(lastCompType,
														ht_port + "," + quotedHost);
											} else {
												getSorteddata.put(lastCompType,
														quotedHost);
											}
											if (temp_instList != null
													&& temp_instList.equals("")) {
												temp_instList = inst_temp
														.substring(inst_temp
																.indexOf(":") + 1);
												continue;
											}
											temp_instList = temp_instList
													+ ","
													+ inst_temp.substring(inst_temp
															.indexOf(":") + 1);
										}
										String testName = "";
										String temp_measName = "";
										String temp_info = "";
										if (reportInfo.isVmComponent(component)) {
											vmComponent = true;
										}
										Vector tmp_Vec = getTopUserComputeTestAndMeasure(
												cattribute, sort_on_option, component);
										if (tmp_Vec != null && tmp_Vec.size() == 3) {
											testName = (String) tmp_Vec.get(0);
											temp_measName = (String) tmp_Vec.get(1);
											temp_info = (String) tmp_Vec.get(2);
										}
										if (hshTestComp_hid != null) {
											temp_instList = null;
										}
										if (hshTestComp_hid != null) {
											temp_info = temp_measName;
										}
										String queryT;
										if (testSearchTxt != null
												&& testSearchTxt.length() > 0)
											queryT = egDb
													.buildTopUserQueryForCtxUserActivityReport(
															testName, temp_instList,
															sort_on_option,
															erd.s_start_time,
															dbEndTime,
															wrkgroup_includeWorkeekEnd,
															startTimeNew, endTimeNew,
															temp_info, top_nLimit,
															sort_top, temp_measName,
															vmComponent, testSearchTxt);
										else
											queryT = egDb
													.buildTopUserQueryForCtxUserActivityReport(
															testName, temp_instList,
															sort_on_option,
															erd.s_start_time,
															dbEndTime,
															wrkgroup_includeWorkeekEnd,
															startTimeNew, endTimeNew,
															temp_info, top_nLimit,
															sort_top, temp_measName,
															vmComponent);
										if (logDbQuery)
											ErEsxVMutils
													.logToTempFile(new Date()
															+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 2 : "
															+ queryT);
										egDb.dbsel(queryT);
										tempAutodiv_rse = ((EgDbAdapterR) egDb).rs;
										if (tempAutodiv_rse != null) {
											LinkedHashMap lhp_inst = new LinkedHashMap();
											while (tempAutodiv_rse.next()) {
												String infotemp_switch = tempAutodiv_rse
														.getString("INFO");
												if (hshTestComp_hid != null) {
													String tr_host = tempAutodiv_rse
															.getString("trgt_host");
													if (hshTestComp_hid.get(lastCompType
															+ ":" + tr_host) == null) {
														continue;
													}
												}
												if (WVD_serverMp != null) {
													String info_temp = infotemp_switch;
													if (info_temp != null
															&& info_temp.indexOf("_on_") > -1)
														info_temp = info_temp
																.substring(info_temp
																		.indexOf("_on_") + 4);
													if (WVD_serverMp.get(info_temp) == null) {
														continue;
													}
												}
												if (vmComponent) {
													if (infotemp_switch == null
															|| infotemp_switch
																	.indexOf("_on_") <= -1
															|| testSearchTxt != null
															&& testSearchTxt.length() > 0
															&& !isMatched(
																	testSearchTxt,
																	infotemp_switch
																			.substring(infotemp_switch
																					.indexOf("_on_") + 4)))
														continue;
													infotemp_switch = infotemp_switch
															.substring(0, infotemp_switch
																	.indexOf("_on_"));
												}
												String auto_diff_column = tempAutodiv_rse
														.getString(2);
												if (lhp_inst.get(infotemp_switch) == null) {
													ArrayList listAuto = new ArrayList();
													listAuto.add(auto_diff_column);
													lhp_inst.put(infotemp_switch, listAuto);
													continue;
												}
												((ArrayList) lhp_inst.get(infotemp_switch))
														.add(auto_diff_column);
											}
											if (hshTestComp_hid != null) {
												lhp_inst = processManualAgg(lhp_inst,
														"AVG", true);
											}
											for (String cur_keyword : (Set<String>) lhp_inst
													.keySet()) {
												if (cur_keyword != null
														&& cur_keyword.length() > 0
														&& top_n > topUsers.size()) {
													if (topUsers != null
															&& !topUsers.contains(cur_keyword)) {
														topUsers.add(cur_keyword);
													}
													String tar_autodiv = lastCompType + ":"
															+ cur_keyword;
													if (cur_keyword != null
															&& cur_keyword.startsWith("+")) {
														if (lastCompType != null
																&& lastCompType.length() > 0) {
															tar_autodiv = lastCompType
																	+ ":"
																	+ cur_keyword.substring(1,
																			cur_keyword.length());
														} else
															tar_autodiv = cur_keyword
																	.substring(1, cur_keyword
																			.length());
													}
													if (topUserKeys != null)
														topUserKeys.add(tar_autodiv);
												}
											}
											topUserKeys = UBean
													.removeDuplicates(topUserKeys);
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception sql) {
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										if (tempAutodiv_rse != null) {
											try {
												tempAutodiv_rse.close();
												tempAutodiv_rse = null;
											} catch (Exception sql) {
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception sql) {
											}
										}
									}
								}
							} catch (Exception e) {
							}
							tempAutodiv_rse = null;
							// with manual aggregation all hosts are queried at once
							if (hshTestComp_hid != null) {
								break;
							}
						}
						releaseAdapter();
						Iterator itr = ht_user.keySet().iterator();
						v_getdata = new Vector();
						while (itr.hasNext()) {
							graph_repdata = new Vector();
							String obj = (String) itr.next();
							ArrayList arlusers = (ArrayList) ht_user.get(obj);
							String scoring;
							if (arlusers != null && arlusers.size() > 0) {
								scoring = String.valueOf(arlusers.size());
							} else {
								scoring = "-5.0";
							}
							if (!graph_repdata.contains(obj)) {
								graph_repdata.add(obj);
								graph_repdata.add(new Float(Float.parseFloat(scoring)));
							}
							v_getdata.add(graph_repdata);
						}

						if (temp_AutoDiv_qry != null) {
							String tmp_key = tmp_test + "/" + temp_AutoDiv_qry;
							if (reportFrom != null
									&& reportFrom.equalsIgnoreCase("horizon"))
								tmp_key = tmp_test + "/" + tmp_meas;
							if (graph_ht != null)
								graph_ht.put(tmp_key, v_getdata);
							computeMeasure.put(tmp_key, temp_AutoDiv_qry);
							computeUnit.put(tmp_key, "Number");
						}
						if (topUsers != null && topUsers.size() > 0) {
							String tmp = null;
							for (int y = 0; y < topUsers.size(); y++) {
								if (tmp == null) {
									tmp = "'" + topUsers.get(y) + "',";
								} else {
									tmp = tmp + "'" + topUsers.get(y) + "',";
								}
							}
							if (tmp != null && tmp.endsWith(",")) {
								tmp = tmp.substring(0, tmp.length() - 1);
							}
							if (tmp != null && tmp.length() > 0)
								appsearch = tmp;
							if (vmComponent)
								appsearch = "";
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			releaseAdapter();
		}

		String aggTypes = "";
		String measureToken = "";
		String pctPrefix = "";
		String trgtHost = "";
		String portNo = "";
		String rowKey = "";
		ht_data = new Hashtable();
		ArrayList listinst = new ArrayList();
		ArrayList listinsts = new ArrayList();
		for (int q = 0; q < emptyArray.size(); q++) {
			String inst = (String) emptyArray.get(q);
			ArrayList serv_port = new ArrayList();
			StringTokenizer st_inst1 = new StringTokenizer(inst, "!");
			ArrayList hid_instList = new ArrayList();
			LinkedHashSet hidInst_all = new LinkedHashSet();
			while (st_inst1.hasMoreTokens()) {
				String inst_temp = st_inst1.nextToken();
				if (inst_temp != null && inst_temp.indexOf(":") > -1) {
					inst_temp = inst_temp.substring(inst_temp.indexOf(":") + 1);
				}
				String port_server_str = inst_temp.substring(1,
						inst_temp.length() - 1);
				serv_port.add(port_server_str);
				hidInst_all.add(port_server_str);
			}
			hid_instList.addAll(hidInst_all);
			String updatedInsatnce1 = "";
			for (int xx = 0; xx < hid_instList.size(); xx++) {
				String inst_hid = (String) hid_instList.get(xx);
				updatedInsatnce1 = updatedInsatnce1 + "'" + inst_hid + "',";
			}
			if (updatedInsatnce1.length() > 0) {
				updatedInsatnce1 = updatedInsatnce1.substring(0,
						updatedInsatnce1.length() - 1);
			}
			listinst.add(serv_port);
			listinsts.add(updatedInsatnce1);
		}
		calculateSamplepoint(startTimeNew, endTimeNew);
		if ((downloadOpted != null && downloadOpted.equalsIgnoreCase("data"))
				|| (isMailOpted != null && isMailOpted.equalsIgnoreCase("Yes"))) {
			Hashtable resultsByKey = new Hashtable();
			String erTest = erd.getParam("er_test");
			String erMeas = erd.getParam("er_meas");
			String erDisMeas = erd.getParam("er_dismeas");
			ArrayList dataTests = new ArrayList();
			ArrayList dataMeasures = new ArrayList();
			if (erDisMeas != null && erTest.equals("") && erMeas.equals("")) {
				String slices[] = erDisMeas.split(",");
				for (int i = 0; i < slices.length; i++) {
					String slice = slices[i];
					dataTests.add(slice.substring(0, slice.indexOf(":")));
					dataMeasures.add(slice.substring(slice.indexOf(":") + 1));
				}
			} else {
				dataTests.add(erTest);
				dataMeasures.add(erMeas);
			}
			String compTypeName = "";
			boolean showInfoOnly = true;
			boolean hasTestAndMeasure = false;
			if (dataTests != null && dataTests.size() > 0 && dataMeasures != null
					&& dataMeasures.size() > 0) {
				for (int i10 = 0; i10 < dataTests.size(); i10++) {
					String test = (String) dataTests.get(i10);
					String measure = (String) dataMeasures.get(i10);
					if (test != null && !test.equals("") && measure != null
							&& !measure.equals("")) {
						hasTestAndMeasure = true;
					}
					if (hasTestAndMeasure) {
						graph_ht = new Hashtable();
						graph_repdata = new Vector();
						v_getdata = new Vector();
						if (erDisMeas.indexOf("*") > -1) {
							erDisMeas = erDisMeas.replace('*', '%');
						}
						String testMeasure = test + ":" + measure;
						for (int i11 = 0; i11 < cattribute.size(); i11++) {
							String attr = (String) cattribute.get(i11);
							if (attr.indexOf(testMeasure) > -1) {
								StringTokenizer tokenizer = new StringTokenizer(attr, ":");
								compTypeName = tokenizer.nextToken();
								tokenizer.nextToken();
								aggTypes = reportInfo.getValue(report_type, attr);
							}
						}
					}
					if (aggTypes.equals("")) {
						aggTypes = "Avg";
					}
					String graphAgg;
					if (aggTypes.indexOf(",") > -1) {
						graphAgg = aggTypes.substring(0, aggTypes.indexOf(","));
					} else {
						graphAgg = aggTypes;
					}
					String measName = measure;
					String columnForMeasure = dbInfo.getColumnForMeasure(test, measure);
					String unitForMeasure = tablesInfo.getUnitForMeasure(test, measure);
					String omitKey = test + ":" + columnForMeasure;
					String omitInfos = "";
					for (int i11 = 0; i11 < variables.size(); i11++) {
						if (((String) variables.get(i11)).equalsIgnoreCase(omitKey)) {
							omitInfos = reportInfo.getValue("INFOS_TO_BE_OMITTED",
									(String) variables.get(i11));
							break;
						}
					}
					ArrayList omitList = new ArrayList();
					StringTokenizer omitTokenizer = new StringTokenizer(omitInfos, ",");
					while (omitTokenizer.hasMoreTokens()) {
						String omit = omitTokenizer.nextToken().trim();
						if (!omitList.contains(omit)) {
							omitList.add(omit);
						}
					}
					String currentKey = "";
					try {
						getAdapter();
						int avgIdx = aggTypes.indexOf("Avg");
						int maxIdx = aggTypes.indexOf("Max");
						int minIdx = aggTypes.indexOf("Min");
						int pctIdx = aggTypes.indexOf("Pct");
						String selectCols = "";
						String aggSelectCols = "";
						if (minIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " Min(" + columnForMeasure + ") as Minimum";
							} else {
								selectCols = selectCols + " , Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " , Min(" + columnForMeasure + ") as Minimum";
							}
						}
						if (maxIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Maximum";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Maximum";
							}
						}
						if (pctIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Pct";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Pct";
							}
						}
						for (int i12 = 0; i12 < emptyArray.size(); i12++) {
							try {
								String inst = (String) emptyArray.get(i12);
								StringTokenizer instTokenizer = new StringTokenizer(inst, "!");
								String hostList = " ";
								while (instTokenizer.hasMoreTokens()) {
									String inst_temp = instTokenizer.nextToken();
									String compType = inst_temp.substring(0, inst_temp.indexOf(":"));
									if (aListSupportedComponentType != null
											&& !aListSupportedComponentType.contains(compType)) {
										continue;
									}
									String quotedHost = inst_temp.substring(inst_temp.indexOf(":") + 1);
									String ht_port = (String) getSorteddata.get(compType);
									if (ht_port != null) {
										getSorteddata.put(compType, ht_port + "," + quotedHost);
									} else {
										getSorteddata.put(compType, quotedHost);
									}
									if (hostList != null && hostList.equals("")) {
										hostList = inst_temp.substring(inst_temp.indexOf(":") + 1);
										continue;
									}
									hostList = hostList + "," + inst_temp.substring(inst_temp.indexOf(":") + 1);
								}
								String msmtCount = "";
								ArrayList msmtCounts = new ArrayList();
								String compType = reqtestType;
								String compHosts = (String) getSorteddata.get(compType);
								if (reportInfo.isVmComponent(compType)) {
									vmComponent = true;
								}
								if (hshTestComp_hid != null) {
									compHosts = null;
								}
								if (avgIdx > -1 && sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
									String countQuery;
									if (testSearchTxt != null && testSearchTxt.length() > 0 || vmComponent) {
										countQuery = egDb.buildQueryForMsmtCount(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
												wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure, workgroup_server_list, true, testSearchTxt);
									} else {
										countQuery = egDb.buildQueryForMsmtCount(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
												wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure, workgroup_server_list);
									}
									if (logDbQuery) {
										ErEsxVMutils.logToTempFile(new Date()
												+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 12 : " + countQuery);
									}
									egDb.dbsel(countQuery);
									ResultSet countRs = ((EgDbAdapterR) egDb).rs;
									try {
										if (countRs != null) {
											LinkedHashMap countsByInfo = new LinkedHashMap();
											while (countRs.next()) {
												if (hshCompTest_hid != null && hshCompTest_hid.get(countRs.getString("TRGT_HOST")) == null) {
													continue;
												}
												msmtCount = countRs.getString("msmt_time_count");
												String info = countRs.getString("INFO");
												if (WVD_serverMp != null) {
													String info_temp = info;
													if (info_temp != null && info_temp.indexOf("_on_") > -1) {
														info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
													}
													if (WVD_serverMp.get(info_temp) == null) {
														continue;
													}
												}
												if (countsByInfo.get(info) == null) {
													ArrayList counts = new ArrayList();
													counts.add(msmtCount);
													countsByInfo.put(info, counts);
												} else {
													((ArrayList) countsByInfo.get(info)).add(msmtCount);
												}
												if (hshTestComp_hid != null) {
													countsByInfo = processManualAgg(countsByInfo, "COUNT", true);
												}
												for (String infoKey : (Set<String>) countsByInfo.keySet()) {
													ArrayList counts = (ArrayList) countsByInfo.get(infoKey);
													msmtCount = counts.get(0) + "";
													msmtCounts.add(msmtCount);
												}
											}
											if (msmtCounts != null && msmtCounts.size() > 0) {
												msmtCount = utils.getMaximum(msmtCounts);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										if (countRs != null) {
											try {
												countRs.close();
												countRs = null;
											} catch (Exception e) {
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception e) {
											}
										}
									}
									if (avgIdx > -1) {
										if (selectCols.length() == 0) {
											selectCols = selectCols + "Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ") as Sum";
											} else {
												aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											}
										} else {
											selectCols = selectCols + " , Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												aggSelectCols = aggSelectCols + " ,Sum(" + columnForMeasure + ") as Sum";
											} else {
												aggSelectCols = aggSelectCols + " ,Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
											}
										}
									}
								} else if (avgIdx > -1) {
									if (selectCols.length() == 0) {
										selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
										if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											aggSelectCols = aggSelectCols + "Sum (" + columnForMeasure + ") as Sum, Count("
													+ columnForMeasure + ") as Count ";
										} else {
											aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average";
										}
									} else {
										selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average";
										if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											aggSelectCols = aggSelectCols + ", Sum (" + columnForMeasure + ") as Sum, Count("
													+ columnForMeasure + ") as Count ";
										} else {
											aggSelectCols = aggSelectCols + ", Avg(" + columnForMeasure + ") as Average";
										}
									}
								}
								if (hshTestComp_hid != null) {
									selectCols = aggSelectCols;
								}
								String reportQuery;
								if (testSearchTxt != null && testSearchTxt.length() > 0) {
									reportQuery = egDb.buildQueryForCtxAppReport(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
											wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, selectCols, columnForMeasure,
											workgroup_server_list, true, testSearchTxt);
								} else {
									reportQuery = egDb.buildQueryForCtxAppReport(test, compHosts, appsearch, erd.s_start_time, dbEndTime,
											wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, selectCols, columnForMeasure,
											workgroup_server_list);
								}
								if (logDbQuery) {
									ErEsxVMutils.logToTempFile(new Date()
											+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 3 : " + reportQuery);
								}
								egDb.dbsel(reportQuery);
								ResultSet rs = ((EgDbAdapterR) egDb).rs;
								try {
									if (rs != null) {
										ArrayList rows = new ArrayList();
										ArrayList dataRows = new ArrayList();
										LinkedHashMap grouped = new LinkedHashMap();
										while (rs.next()) {
											LinkedHashMap row = new LinkedHashMap();
											if (hshCompTest_hid != null) {
												String tr_host = rs.getString("trgt_host");
												if (hshCompTest_hid.get(tr_host) == null) {
													continue;
												}
												row.put("trgt_host", tr_host);
											}
											String info = rs.getString("info");
											if (WVD_serverMp != null) {
												String info_temp = info;
												if (info_temp != null && info_temp.indexOf("_on_") > -1) {
													info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
												}
												if (WVD_serverMp.get(info_temp) == null) {
													continue;
												}
											}
											if (sumORavg == null || sumORavg.equalsIgnoreCase("No")) {
												row.put("port_no", rs.getString("port_no"));
											}
											row.put("info", info);
											if (avgIdx > -1) {
												if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													if (hshCompTest_hid != null) {
														if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															row.put("Sum", rs.getString("Sum"));
														} else {
															row.put("Sum", rs.getString("Sum"));
															row.put("Count", rs.getString("Count"));
														}
													} else {
														row.put("Average", rs.getString("Average"));
													}
												} else {
													row.put("Average", rs.getString("Average"));
												}
											}
											if (maxIdx > -1) {
												row.put("Maximum", rs.getString("Maximum"));
											}
											if (minIdx > -1) {
												row.put("Minimum", rs.getString("Minimum"));
											}
											if (pctIdx > -1) {
												row.put("Pct", rs.getString("Pct"));
											}
											dataRows.add(row);
										}
										for (int i15 = 0; i15 < dataRows.size(); i15++) {
											LinkedHashMap row = (LinkedHashMap) dataRows.get(i15);
											LinkedHashMap outRow = new LinkedHashMap();
											String info = (String) row.get("info");
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												if (avgIdx > -1) {
													String avgVal;
													if (hshCompTest_hid != null) {
														if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															avgVal = (String) row.get("Sum");
														} else {
															avgVal = (String) row.get("Sum") + "#" + (String) row.get("Count");
														}
													} else {
														avgVal = (String) row.get("Average");
													}
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(avgVal);
														aggMap.put("Average", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Average")).add(avgVal);
													}
												}
												if (maxIdx > -1) {
													String maxVal = (String) row.get("Maximum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(maxVal);
														aggMap.put("Maximum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Maximum")).add(maxVal);
													}
												}
												if (minIdx > -1) {
													String minVal = (String) row.get("Minimum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(minVal);
														aggMap.put("Minimum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Minimum")).add(minVal);
													}
												}
												if (pctIdx > -1) {
													String pctVal = (String) row.get("Pct");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(pctVal);
														aggMap.put("Pct", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Pct")).add(pctVal);
													}
												}
											} else {
												String tr_host = (String) row.get("trgt_host");
												String port_no = (String) row.get("port_no");
												if (avgIdx > -1) {
													outRow.put("Average", (String) row.get("Average"));
												}
												if (maxIdx > -1) {
													outRow.put("Maximum", (String) row.get("Maximum"));
												}
												if (minIdx > -1) {
													outRow.put("Minimum", (String) row.get("Minimum"));
												}
												if (pctIdx > -1) {
													outRow.put("Pct", (String) row.get("Pct"));
												}
												outRow.put("trgt_host", tr_host);
												outRow.put("info", info);
												outRow.put("port_no", port_no);
												rows.add(outRow);
											}
										}
										if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											for (String info : (Set<String>) grouped.keySet()) {
												HashMap aggMap = (HashMap) grouped.get(info);
												Iterator aggIter = aggMap.keySet().iterator();
												LinkedHashMap outRow = new LinkedHashMap();
												outRow.put("info", info);
												while (aggIter.hasNext()) {
													String aggName = (String) aggIter.next();
													ArrayList aggList = (ArrayList) aggMap.get(aggName);
													if (aggName.equalsIgnoreCase("Average")) {
														String avgVal;
														if (hshCompTest_hid != null) {
															if (avgIdx > -1 && sh_timeinuse != null
																	&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																String sumVal = utils.calculateSum(aggList);
																avgVal = Double.parseDouble(sumVal) / Double.parseDouble(msmtCount) + "";
															} else {
																avgVal = utils.calculateAvgBySum(aggList, "#");
															}
														} else if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															String sumVal = utils.calculateSum(aggList);
															avgVal = Double.parseDouble(sumVal) / Double.parseDouble(msmtCount) + "";
														} else {
															avgVal = utils.calculateAvg(aggList);
														}
														outRow.put(aggName, avgVal);
													}
													if (aggName.equalsIgnoreCase("Maximum")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
													if (aggName.equalsIgnoreCase("Minimum")) {
														outRow.put(aggName, utils.getMinimum(aggList));
													}
													if (aggName.equalsIgnoreCase("Pct")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
												}
												rows.add(outRow);
											}
										}
										for (int i15 = 0; i15 < rows.size(); i15++) {
											LinkedHashMap row = (LinkedHashMap) rows.get(i15);
											String info = (String) row.get("info");
											if (vmComponent) {
												if (info != null && info.indexOf("_on_") == -1) {
													continue;
												}
												if (info != null && info.indexOf("_on_") > -1) {
													info = info.substring(0, info.indexOf("_on_"));
												}
											}
											if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
												String resultKey;
												if (selectedServerList != null && selectedServerList.size() > 1) {
													if (showInfoOnly) {
														resultKey = info.substring(1);
													} else {
														String tr_host = (String) row.get("trgt_host");
														String port_no = (String) row.get("port_no");
														resultKey = tr_host + ":" + port_no + " / " + info.substring(1);
													}
												} else {
													resultKey = info.substring(1);
												}
												Hashtable values = new Hashtable();
												if (avgIdx > -1) {
													String avgVal = (String) row.get("Average");
													values.put("Avg", eresxvmutils.getRoundOf(test, measure, avgVal));
												}
												if (maxIdx > -1) {
													values.put("Max", (String) row.get("Maximum"));
												}
												if (minIdx > -1) {
													values.put("Min", (String) row.get("Minimum"));
												}
												if (pctIdx > -1) {
													values.put("Pct", (String) row.get("Pct"));
												}
												resultsByKey.put(resultKey, values);
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception e) {
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									if (rs != null) {
										try {
											rs.close();
											rs = null;
										} catch (Exception e) {
										}
									}
									if (((EgDbAdapterR) egDb).rs != null) {
										try {
											((EgDbAdapterR) egDb).rs.close();
											((EgDbAdapterR) egDb).rs = null;
										} catch (Exception e) {
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (hshTestComp_hid != null) {
								break;
							}
						}
						releaseAdapter();
						// values used for keys without data
						Hashtable defaultValues = new Hashtable();
						if (avgIdx > -1) {
							defaultValues.put("Avg", "-5.0");
						}
						if (maxIdx > -1) {
							defaultValues.put("Max", "-5.0");
						}
						if (minIdx > -1) {
							defaultValues.put("Min", "-5.0");
						}
						if (pctIdx > -1) {
							defaultValues.put("Pct", "-5.0");
						}
						String numProcessForComponent = reportInfo.getNumProcessForComponent(compTypeName, report_type);
						if (numProcessForComponent != null && !numProcessForComponent.equals("")
								&& measName.equalsIgnoreCase(numProcessForComponent)) {
							defaultValues.put("Process", "-5.0");
							defaultValues.put("Msmt_time", "-5.0");
						}
						if ((appsearch == null || appsearch.length() == 0 || appsearch.equals("-1")) && resultsByKey != null
								&& resultsByKey.size() > 0) {
							if (server != null && !server.equals("") && !server.equals("-1")
									&& aListAlltype.contains(server)) {
								for (int i12 = 0; i12 < topUserKeys.size(); i12++) {
									String userKey = (String) topUserKeys.get(i12);
									if (!resultsByKey.containsKey(userKey)) {
										resultsByKey.put(userKey, defaultValues);
									}
								}
							} else if (select_farm != null && !select_farm.equals("")) {
								for (int i12 = 0; i12 < serv.length; i12++) {
									String hostPort = serv[i12] + ":" + wrk_server[i12];
									String component = "";
									if (server != null && server.indexOf(":") > -1) {
										component = server.substring(server.lastIndexOf(":") + 1);
									}
									if (server.indexOf("All ") > -1) {
										component = server.substring(server.lastIndexOf("All ") + "All ".length());
									}
									if (aListSupportedComponentType != null && aListSupportedComponentType.contains(component)) {
										String testName = reportInfo.getTestName("CITRIX_USER_ACTIVITY_REPORT", component,
												false);
										topUserKeys = erInfo.getInfosForTest("NULL", testName, hostPort + ":" + comp[i12]);
									} else {
										String testName = reportInfo.getTestName("CITRIX_USER_ACTIVITY_REPORT", compTypeName,
												false);
										topUserKeys = erInfo.getInfosForTest("NULL", testName, hostPort + ":" + comp[i12]);
									}
									topUserKeys = ErUtils.formatString(topUserKeys, "$0+$1", "$1");
									for (int i13 = 0; i13 < topUserKeys.size(); i13++) {
										String userKey;
										if (showInfoOnly) {
											userKey = (String) topUserKeys.get(i13);
										} else {
											userKey = hostPort + "/" + (String) topUserKeys.get(i13);
										}
										if (!resultsByKey.containsKey(userKey)) {
											resultsByKey.put(userKey, defaultValues);
										}
									}
								}
							}
						}
						Iterator iterator = resultsByKey.keySet().iterator();
						String graphMeasure = "";
						report_data = new Vector();
						v_getdata = new Vector();
						while (iterator.hasNext()) {
							graph_repdata = new Vector();
							currentKey = (String) iterator.next();
							if (!graph_repdata.contains(currentKey)) {
								graph_repdata.add(currentKey);
							}
							Hashtable values = (Hashtable) resultsByKey.get(currentKey);
							StringTokenizer aggTokenizer = new StringTokenizer(aggTypes, ",");
							while (aggTokenizer.hasMoreTokens()) {
								String agg = aggTokenizer.nextToken();
								String avgVal = (String) values.get("Avg");
								if (avgVal != null && agg.equalsIgnoreCase("Avg")) {
									String rounded = avgVal != null && !avgVal.equals("-") && !avgVal.equals("")
											? utils.round(Float.parseFloat(avgVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(currentKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(currentKey, report_data);
									}
									if (graphAgg.equalsIgnoreCase("Avg")) {
										if (!graph_repdata.contains(f)) {
											graph_repdata.add(f);
											v_getdata.add(graph_repdata);
										}
										graphMeasure = "Avg";
									}
								}
								String pctVal = (String) values.get("Pct");
								if (pctVal != null && agg.equalsIgnoreCase("Pct")) {
									try {
										String rounded = pctVal != null && !pctVal.equals("-") && !pctVal.equals("")
												? utils.round(Float.parseFloat(pctVal), 2) : "-5.0";
										Float f = new Float(Float.parseFloat(rounded));
										report_data = (Vector) ht_data.get(currentKey);
										if (report_data != null) {
											report_data.add(f);
										} else {
											report_data = new Vector();
											report_data.add(f);
											ht_data.put(currentKey, report_data);
										}
										if (graphAgg.indexOf("Pct") > -1) {
											if (!graph_repdata.contains(f)) {
												graph_repdata.add(f);
												v_getdata.add(graph_repdata);
											}
											graphMeasure = pctPrefix + " Pct";
										}
									} catch (Exception e) {
										e.printStackTrace();
										report_data.add("-");
									}
								}
								String maxVal = (String) values.get("Max");
								if (maxVal != null && agg.equalsIgnoreCase("Max")) {
									String rounded = maxVal != null && !maxVal.equals("-") && !maxVal.equals("")
											? utils.round(Float.parseFloat(maxVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(currentKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(currentKey, report_data);
									}
									if (graphAgg.equalsIgnoreCase("Max")) {
										if (!graph_repdata.contains(f)) {
											graph_repdata.add(f);
											v_getdata.add(graph_repdata);
										}
										graphMeasure = "Max";
									}
								}
								String minVal = (String) values.get("Min");
								if (minVal != null && agg.equalsIgnoreCase("Min")) {
									String rounded = minVal != null && !minVal.equals("-") && !minVal.equals("")
											? utils.round(Float.parseFloat(minVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(currentKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(currentKey, report_data);
									}
									if (graphAgg.equalsIgnoreCase("Min")) {
										if (!graph_repdata.contains(f)) {
											graph_repdata.add(f);
											v_getdata.add(graph_repdata);
										}
										graphMeasure = "Min";
									}
								}
							}
							graph_ht.put(test + "/" + erDisMeas, v_getdata);
							computeMeasure.put(test + "/" + erDisMeas, graphMeasure);
							computeUnit.put(test + "/" + erDisMeas, unitForMeasure);
						}
					} catch (Exception e) {
						releaseAdapter();
						e.printStackTrace();
						if (measName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeName, report_type))) {
							report_data = (Vector) ht_data.get(currentKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(currentKey, report_data);
							}
						}
						if (aggTypes.indexOf("Avg") > -1 || aggTypes.length() == 0 || aggTypes.indexOf("Pct") > -1
								|| aggTypes.indexOf("Max") > -1) {
							report_data = (Vector) ht_data.get(currentKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(currentKey, report_data);
							}
						}
					}
				}
			}
		} else {
			// number of report attributes processed so far
			int attrCount = 0;
			String prevAggValue = "";
			// key -> total access duration
			HashMap durationByKey = null;
			HashMap sumCount = null;
			boolean firstPass = true;
			String s_start_time = erd.s_start_time;
			String s_end_time1 = erd.s_end_time;
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			Date date = null;
			Date date1 = null;
			try {
				date = format.parse(s_start_time);
				date1 = format.parse(s_end_time1);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// report period in minutes
			long periodMinutes = (date1.getTime() - date.getTime()) / 60000L;
			for (int i10 = 0; i10 < cattribute.size(); i10++) {
				Hashtable resultsByKey = new Hashtable();
				HashMap sumCountByKey = new HashMap();
				String attrKey = (String) cattribute.get(i10);
				String attrLower = attrKey.toLowerCase();
				String compTypeSel = reqtestType;
				if (reqtestType == null || reqtestType.equals("")) {
					compTypeSel = "All";
				}
				String compTypeTrim = compTypeSel.trim();
				String compTypeLower = compTypeSel.toLowerCase();
				if (attrLower.indexOf(compTypeLower) != -1 || compTypeLower.equalsIgnoreCase("All")) {
					attrCount++;
					String testName = "CtxAppTest";
					StringTokenizer attrTokenizer = new StringTokenizer(attrKey, ":");
					if (attrTokenizer.countTokens() >= 2) {
						attrTokenizer.nextToken();
						testName = attrTokenizer.nextToken();
						measureToken = attrTokenizer.nextToken();
					}
					boolean vmTest = false;
					if (reportInfo.isVmComponent(reqtestType)) {
						vmTest = true;
					}
					if (firstPass) {
						try {
							durationByKey = new HashMap();
							firstPass = false;
							String compHosts = (String) getSorteddata.get(reqtestType);
							List testMeasures = Arrays.asList(dbInfo.getMeasurementsForTest(testName));
							String sessionsFilter = "";
							if (testMeasures != null
									&& (testMeasures.contains("No_of_sessions") || testMeasures.contains("NO_OF_SESSIONS"))) {
								sessionsFilter = " AND NO_OF_SESSIONS > 0";
							}
							getAdapter();
							String measurePeriodValue = reportInfo.getValue("CITRIX_USER_ACTIVITY_REPORT", "TestMeasurePeriod");
							if (hshTestComp_hid != null) {
								compHosts = null;
							}
							String durationQuery = egDb.buildQueryForDurationOfAccess(testName, compHosts, appsearch, erd.s_start_time,
									dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, workgroup_server_list,
									vmTest, testSearchTxt, sessionsFilter);
							if (logDbQuery) {
								ErEsxVMutils.logToTempFile(new Date() + " [CITRIX_USER_ACTIVITY_REPORT] Query - 11 : "
										+ durationQuery);
							}
							egDb.dbsel(durationQuery);
							if (((EgDbAdapterR) egDb).rs != null) {
								ArrayList durationRows = new ArrayList();
								LinkedHashMap durationsByInfo = new LinkedHashMap();
								while (((EgDbAdapterR) egDb).rs.next()) {
									LinkedHashMap row = new LinkedHashMap();
									if (hshCompTest_hid != null
											&& hshCompTest_hid.get(((EgDbAdapterR) egDb).rs.getString("trgt_host")) == null) {
										continue;
									}
									String info = ((EgDbAdapterR) egDb).rs.getString("info");
									if (WVD_serverMp != null) {
										String info_temp = info;
										if (info_temp != null && info_temp.indexOf("_on_") > -1) {
											info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
										}
										if (WVD_serverMp.get(info_temp) == null) {
											continue;
										}
									}
									if (vmTest && (info == null || info.indexOf("_on_") <= -1 || testSearchTxt != null
											&& testSearchTxt.length() > 0
											&& !isMatched(testSearchTxt, info.substring(info.indexOf("_on_") + 4))
											|| appsearch != null && !appsearch.equals("") && !appsearch.equals("--All--")
											&& !appsearch.equals("null") && !appsearch.equals("-1")
											&& !isMatched(appsearch, info.substring(1, info.indexOf("_on_"))))) {
										continue;
									}
									String duration = ((EgDbAdapterR) egDb).rs.getString("Duration");
									if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
										if (durationsByInfo.get(info) == null) {
											ArrayList durations = new ArrayList();
											durations.add(duration);
											durationsByInfo.put(info, durations);
											continue;
										}
										((ArrayList) durationsByInfo.get(info)).add(duration);
										continue;
									}
									String tr_host = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
									String port_no = ((EgDbAdapterR) egDb).rs.getString("port_no");
									row.put("Duration", duration);
									row.put("trgt_host", tr_host);
									row.put("info", info);
									row.put("port_no", port_no);
									durationRows.add(row);
								}
								if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes") && hshTestComp_hid != null) {
									LinkedHashMap aggregated = processManualAgg(durationsByInfo, "COUNT", false);
									for (String info : (Set<String>) aggregated.keySet()) {
										ArrayList durations = (ArrayList) aggregated.get(info);
										String duration = durations.get(0) + "";
										LinkedHashMap row = new LinkedHashMap();
										row.put("info", info);
										row.put("Duration", duration);
										durationRows.add(row);
									}
								}
								for (int i11 = 0; i11 < durationRows.size(); i11++) {
									LinkedHashMap row = (LinkedHashMap) durationRows.get(i11);
									String info = (String) row.get("info");
									String duration = (String) row.get("Duration");
									if (info != null && info.contains("_on_")) {
										info = info.substring(0, info.indexOf("_on_"));
									}
									String durationKey;
									if (selectedServerList != null && selectedServerList.size() > 1) {
										if (sumneeded) {
											durationKey = reqtestType + ":" + info.substring(1);
										} else {
											String tr_host = (String) row.get("trgt_host");
											String port_no = (String) row.get("port_no");
											durationKey = reqtestType + ":" + tr_host + ":" + port_no + " / " + info.substring(1);
										}
									} else {
										durationKey = info.substring(1);
									}
									if (topUsers == null || topUsers.size() <= 0 || topUsers.contains(info)) {
										Vector durationData = new Vector();
										float parseFloat = Float.parseFloat(duration);
										try {
											float f = parseFloat * Integer.parseInt(measurePeriodValue);
											if (ht_data != null && ht_data.containsKey(durationKey)) {
												float f1 = 0.0F;
												Vector existing = (Vector) ht_data.get(durationKey);
												if (existing != null && existing.size() > 0) {
													f1 = (Float) existing.get(0);
												}
												f += f1;
											}
											durationData.add(new Float(f));
											durationByKey.put(durationKey, new Float(f));
										} catch (Exception e) {
										}
										ht_data.put(durationKey, durationData);
									}
								}
							}
							firstPass = false;
							releaseAdapter();
						} catch (Exception e) {
							releaseAdapter();
							e.printStackTrace();
						}
					}
					StringTokenizer measTokenizer = new StringTokenizer(measureToken, "#");
					String measure;
					if (measTokenizer.hasMoreTokens()) {
						measure = measTokenizer.nextToken();
					} else {
						measure = measureToken;
					}
					if (measTokenizer.hasMoreTokens()) {
						measTokenizer.nextToken();
					}
					String aggValue = reportInfo.getValue(report_type, attrKey);
					if (aggValue.equals("")) {
						aggValue = "Avg";
					}
					String measureName = measure;
					String columnForMeasure = dbInfo.getColumnForMeasure(testName, measure);
					String omitKey = testName + ":" + columnForMeasure;
					String omitInfos = "";
					for (int i11 = 0; i11 < variables.size(); i11++) {
						if (((String) variables.get(i11)).equalsIgnoreCase(omitKey)) {
							omitInfos = reportInfo.getValue("INFOS_TO_BE_OMITTED", (String) variables.get(i11));
							break;
						}
					}
					ArrayList omitList = new ArrayList();
					StringTokenizer omitTokenizer = new StringTokenizer(omitInfos, ",");
					while (omitTokenizer.hasMoreTokens()) {
						String omit = omitTokenizer.nextToken().trim();
						if (!omitList.contains(omit)) {
							omitList.add(omit);
						}
					}
					String dataKey = "";
					try {
						int measurePeriod = 0;
						getAdapter();
						int avgIdx = aggValue.indexOf("Avg");
						int maxIdx = aggValue.indexOf("Max");
						int minIdx = aggValue.indexOf("Min");
						int pctIdx = aggValue.indexOf("Pct");
						String selectCols = "";
						String aggSelectCols = "";
						if (maxIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Maximum";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Maximum";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Maximum";
							}
						}
						if (minIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " Min(" + columnForMeasure + ") as Minimum";
							} else {
								selectCols = selectCols + " , Min(" + columnForMeasure + ") as Minimum";
								aggSelectCols = aggSelectCols + " , Min(" + columnForMeasure + ") as Minimum";
							}
						}
						if (pctIdx > -1) {
							if (selectCols.length() == 0) {
								selectCols = selectCols + " Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " Max(" + columnForMeasure + ") as Pct";
							} else {
								selectCols = selectCols + " , Max(" + columnForMeasure + ") as Pct";
								aggSelectCols = aggSelectCols + " , Max(" + columnForMeasure + ") as Pct";
							}
						}
						for (int i12 = 0; i12 < emptyArray.size(); i12++) {
							try {
								String instQuoted = (String) listinsts.get(i12);
								currentInstList = instQuoted;
								String msmtCount = "";
								ArrayList msmtCounts = new ArrayList();
								// number of values summed per key for vm components
								Hashtable avgCounts = new Hashtable();
								boolean vmComp = false;
								if (selectedServerList != null && selectedServerList.size() > 0) {
									String compName = attrKey.substring(0, attrKey.indexOf(":"));
									String compHosts = (String) getSorteddata.get(compName);
									if (reportInfo.isVmComponent(compName)) {
										vmComp = true;
									}
									if (compHosts != null && !compHosts.equals("")) {
										if (hshTestComp_hid != null) {
											compHosts = null;
										}
										if (avgIdx > -1 && sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
											String countQuery;
											if (testSearchTxt != null && testSearchTxt.length() > 0 || vmComp) {
												countQuery = egDb.buildQueryForMsmtCount(testName, compHosts, appsearch, erd.s_start_time,
														dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
														workgroup_server_list, true, testSearchTxt);
											} else {
												countQuery = egDb.buildQueryForMsmtCount(testName, compHosts, appsearch, erd.s_start_time,
														dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
														workgroup_server_list);
											}
											if (logDbQuery) {
												ErEsxVMutils.logToTempFile(new Date()
														+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 10 : " + countQuery);
											}
											egDb.dbsel(countQuery);
											ResultSet countRs = ((EgDbAdapterR) egDb).rs;
											try {
												if (countRs != null) {
													LinkedHashMap countsByInfo = new LinkedHashMap();
													while (countRs.next()) {
														if (hshCompTest_hid != null && hshCompTest_hid.get(countRs.getString("TRGT_HOST")) == null) {
															continue;
														}
														msmtCount = countRs.getString("msmt_time_count");
														String info = countRs.getString("INFO");
														if (WVD_serverMp != null) {
															String info_temp = info;
															if (info_temp != null && info_temp.indexOf("_on_") > -1) {
																info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
															}
															if (WVD_serverMp.get(info_temp) == null) {
																continue;
															}
														}
														if (countsByInfo.get(info) == null) {
															ArrayList counts = new ArrayList();
															counts.add(msmtCount);
															countsByInfo.put(info, counts);
														} else {
															((ArrayList) countsByInfo.get(info)).add(msmtCount);
														}
														if (hshTestComp_hid != null) {
															countsByInfo = processManualAgg(countsByInfo, "COUNT", true);
														}
														for (String infoKey : (Set<String>) countsByInfo.keySet()) {
															ArrayList counts = (ArrayList) countsByInfo.get(infoKey);
															msmtCount = counts.get(0) + "";
															msmtCounts.add(msmtCount);
														}
													}
													if (msmtCounts != null && msmtCounts.size() > 0) {
														msmtCount = utils.getMaximum(msmtCounts);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (countRs != null) {
													try {
														countRs.close();
														countRs = null;
													} catch (Exception e) {
													}
												}
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception e) {
													}
												}
											}
											if (avgIdx > -1) {
												if (selectCols.length() == 0) {
													if (vmComp) {
														selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average,sum("
																+ columnForMeasure + ") as Sum,count(*) as Count";
														if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
															aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ") as Sum";
														} else {
															aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average,sum("
																	+ columnForMeasure + ") as Sum,count(*) as Count";
														}
													} else {
														selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
														if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
															aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ") as Sum";
														} else {
															aggSelectCols = aggSelectCols + "Sum(" + columnForMeasure + ")/" + msmtCount
																	+ " as Average";
														}
													}
												} else if (vmComp) {
													selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average,sum("
															+ columnForMeasure + ") as Sum,count(*) as Count";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + " ,sum(" + columnForMeasure
																+ ") as Sum,count(*) as Count ";
													} else {
														aggSelectCols = aggSelectCols + " , Avg(" + columnForMeasure + ") as Average,sum("
																+ columnForMeasure + ") as Sum,count(*) as Count ";
													}
												} else {
													selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + ",Sum(" + columnForMeasure + ") as Sum";
													} else {
														aggSelectCols = aggSelectCols + ",Sum(" + columnForMeasure + ")/" + msmtCount
																+ " as Average";
													}
												}
											}
										} else if (avgIdx > -1) {
											if (selectCols.length() == 0) {
												if (vmComp) {
													selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average,sum("
															+ columnForMeasure + ") as Sum,count(*) as Count";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + "Sum (" + columnForMeasure + ") as Sum, Count("
																+ columnForMeasure + ") as Count ";
													} else {
														aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average,sum("
																+ columnForMeasure + ") as Sum,count(*) as Count";
													}
												} else {
													selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														aggSelectCols = aggSelectCols + "Sum (" + columnForMeasure + ") as Sum, Count("
																+ columnForMeasure + ") as Count ";
													} else {
														aggSelectCols = aggSelectCols + "Avg(" + columnForMeasure + ") as Average";
													}
												}
											} else if (vmComp) {
												selectCols = selectCols + ",Avg(" + columnForMeasure + ") as Average,sum("
														+ columnForMeasure + ") as Sum,count(*) as Count";
												if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													aggSelectCols = aggSelectCols + ",Sum (" + columnForMeasure + ") as Sum, Count("
															+ columnForMeasure + ") as Count ";
												} else {
													aggSelectCols = aggSelectCols + ",Avg(" + columnForMeasure + ") as Average,sum("
															+ columnForMeasure + ") as Sum,count(*) as Count";
												}
											} else {
												selectCols = selectCols + ",Avg(" + columnForMeasure + ") as Average";
												if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													aggSelectCols = aggSelectCols + ",Sum (" + columnForMeasure + ") as Sum, Count("
															+ columnForMeasure + ") as Count ";
												} else {
													aggSelectCols = aggSelectCols + ",Avg(" + columnForMeasure + ") as Average";
												}
											}
										}
										if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											selectCols = aggSelectCols;
										}
										String reportQuery;
										if (testSearchTxt != null && testSearchTxt.length() > 0) {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, compHosts, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp, testSearchTxt);
										} else {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, compHosts, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp);
										}
										if (logDbQuery) {
											ErEsxVMutils.logToTempFile(new Date()
													+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 4 : " + reportQuery);
										}
										egDb.dbsel(reportQuery);
										ResultSet rs = ((EgDbAdapterR) egDb).rs;
										try {
											if (rs != null) {
												ArrayList rows = new ArrayList();
												ArrayList dataRows = new ArrayList();
												LinkedHashMap grouped = new LinkedHashMap();
												while (rs.next()) {
													LinkedHashMap row = new LinkedHashMap();
													if (hshCompTest_hid != null) {
														String tr_host = rs.getString("trgt_host");
														if (hshCompTest_hid.get(tr_host) == null) {
															continue;
														}
														row.put("trgt_host", tr_host);
													}
													String info = rs.getString("info");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													// vm system and disk tests report only their summary/total rows
													if (vmComp && (info == null || info.indexOf("_on_") <= -1 || (testName
															!= null && testName.equalsIgnoreCase("VmgSystemTest")
															? !info.endsWith(":Summary")
															: testName != null && testName.equalsIgnoreCase("VmgDiskSpaceTest")
															&& !info.endsWith(":Total")) || testSearchTxt != null
															&& testSearchTxt.length() > 0 && !isMatched(testSearchTxt,
															info.substring(info.indexOf("_on_") + 4)) || appsearch
															!= null && !appsearch.equals("") && !appsearch.equals("--All--")
															&& !appsearch.equals("null") && !appsearch.equals("-1")
															&& !isMatched(appsearch,
															info.substring(1, info.indexOf("_on_"))))) {
														continue;
													}
													if (sumORavg == null || sumORavg.equalsIgnoreCase("No")) {
														row.put("port_no", rs.getString("port_no"));
													}
													row.put("info", info);
													if (avgIdx > -1) {
														if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
															if (hshCompTest_hid != null) {
																if (avgIdx > -1 && sh_timeinuse != null
																		&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																	row.put("Sum", rs.getString("Sum"));
																} else {
																	row.put("Sum", rs.getString("Sum"));
																	row.put("Count", rs.getString("Count"));
																}
															} else {
																row.put("Average", rs.getString("Average"));
																if (vmComp) {
																	try {
																		row.put("Sum", rs.getString("Sum"));
																		row.put("Count", rs.getString("Count"));
																	} catch (Exception e) {
																	}
																}
															}
														} else {
															row.put("Average", rs.getString("Average"));
															if (vmComp) {
																try {
																	row.put("Sum", rs.getString("Sum"));
																	row.put("Count", rs.getString("Count"));
																} catch (Exception e) {
																}
															}
														}
													}
													if (maxIdx > -1) {
														row.put("Maximum", rs.getString("Maximum"));
													}
													if (minIdx > -1) {
														row.put("Minimum", rs.getString("Minimum"));
													}
													if (pctIdx > -1) {
														row.put("Pct", rs.getString("Pct"));
													}
													dataRows.add(row);
												}
												for (int i14 = 0; i14 < dataRows.size(); i14++) {
													LinkedHashMap row = (LinkedHashMap) dataRows.get(i14);
													LinkedHashMap outRow = new LinkedHashMap();
													String info = (String) row.get("info");
													if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
														if (avgIdx > -1) {
															String avgVal;
															if (hshCompTest_hid == null && !vmComp) {
																avgVal = (String) row.get("Average");
															} else if (avgIdx > -1 && sh_timeinuse != null
																	&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																avgVal = (String) row.get("Sum");
															} else {
																avgVal = (String) row.get("Sum") + "#" + (String) row.get("Count");
															}
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(avgVal);
																aggMap.put("Average", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Average")).add(avgVal);
															}
														}
														if (maxIdx > -1) {
															String maxVal = (String) row.get("Maximum");
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(maxVal);
																aggMap.put("Maximum", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Maximum")).add(maxVal);
															}
														}
														if (minIdx > -1) {
															String minVal = (String) row.get("Minimum");
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(minVal);
																aggMap.put("Minimum", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Minimum")).add(minVal);
															}
														}
														if (pctIdx > -1) {
															String pctVal = (String) row.get("Pct");
															if (grouped.get(info) == null) {
																ArrayList aggList = new ArrayList();
																HashMap aggMap = new HashMap();
																aggList.add(pctVal);
																aggMap.put("Pct", aggList);
																grouped.put(info, aggMap);
															} else {
																((ArrayList) ((HashMap) grouped.get(info)).get("Pct")).add(pctVal);
															}
														}
													} else {
														String tr_host = (String) row.get("trgt_host");
														String port_no = (String) row.get("port_no");
														if (avgIdx > -1) {
															outRow.put("Average", (String) row.get("Average"));
															if (vmComp) {
																outRow.put("Sum", (String) row.get("Sum"));
																outRow.put("Count", (String) row.get("Count"));
															}
														}
														if (maxIdx > -1) {
															outRow.put("Maximum", (String) row.get("Maximum"));
														}
														if (minIdx > -1) {
															outRow.put("Minimum", (String) row.get("Minimum"));
														}
														if (pctIdx > -1) {
															outRow.put("Pct", (String) row.get("Pct"));
														}
														outRow.put("trgt_host", tr_host);
														outRow.put("info", info);
														outRow.put("port_no", port_no);
														rows.add(outRow);
													}
												}
												if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
													for (String info : (Set<String>) grouped.keySet()) {
														HashMap aggMap = (HashMap) grouped.get(info);
														Iterator aggIter = aggMap.keySet().iterator();
														LinkedHashMap outRow = new LinkedHashMap();
														outRow.put("info", info);
														while (aggIter.hasNext()) {
															String aggName = (String) aggIter.next();
															ArrayList aggList = (ArrayList) aggMap.get(aggName);
															if (aggName.equalsIgnoreCase("Average")) {
																String avgVal;
																if (hshCompTest_hid == null && !vmComp) {
																	if (avgIdx > -1 && sh_timeinuse != null
																			&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																		String sumVal = utils.calculateSum(aggList);
																		avgVal = Double.parseDouble(sumVal)
																				/ Double.parseDouble(msmtCount) + "";
																	} else {
																		avgVal = utils.calculateAvg(aggList);
																	}
																} else if (avgIdx > -1 && sh_timeinuse != null
																		&& sh_timeinuse.equalsIgnoreCase("Yes")) {
																	String sumVal = utils.calculateSum(aggList);
																	avgVal = Double.parseDouble(sumVal)
																			/ Double.parseDouble(msmtCount) + "";
																} else {
																	avgVal = utils.calculateAvgBySum(aggList, "#");
																}
																outRow.put(aggName, avgVal);
															}
															if (aggName.equalsIgnoreCase("Sum")) {
																outRow.put(aggName, utils.calculateSum(aggList));
															}
															if (aggName.equalsIgnoreCase("Count")) {
																outRow.put(aggName, utils.calculateSum(aggList));
															}
															if (aggName.equalsIgnoreCase("Maximum")) {
																outRow.put(aggName, utils.getMax(aggList));
															}
															if (aggName.equalsIgnoreCase("Minimum")) {
																outRow.put(aggName, utils.getMinimum(aggList));
															}
															if (aggName.equalsIgnoreCase("Pct")) {
																outRow.put(aggName, utils.getMax(aggList));
															}
														}
														rows.add(outRow);
													}
												}
												for (int i14 = 0; i14 < rows.size(); i14++) {
													LinkedHashMap row = (LinkedHashMap) rows.get(i14);
													String info = (String) row.get("info");
													if (vmComp) {
														if (info != null && info.indexOf("_on_") == -1) {
															continue;
														}
														if (info != null && info.indexOf("_on_") > -1) {
															info = info.substring(0, info.indexOf("_on_"));
														}
														if (topUsers != null && topUsers.size() > 0
																&& !topUsers.contains(info)) {
															continue;
														}
													}
													if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
														if (selectedServerList != null && selectedServerList.size() > 1) {
															if (sumneeded) {
																if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + info.substring(1);
																}
															} else {
																trgtHost = (String) row.get("trgt_host");
																portNo = (String) row.get("port_no");
																if (!instList_sel.contains(trgtHost + ':' + portNo)) {
																	continue;
																}
																if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + trgtHost + ":" + portNo + " / "
																			+ info.substring(1);
																}
															}
														} else {
															rowKey = info.substring(1);
														}
														Hashtable values = null;
														boolean merged = false;
														if (vmComp) {
															values = (Hashtable) resultsByKey.get(rowKey);
															if (values != null) {
																merged = true;
															}
														}
														if (values == null) {
															values = new Hashtable();
														}
														if (avgIdx > -1) {
															String avgVal = (String) row.get("Average");
															if ((sumORavg == null || !sumORavg.equalsIgnoreCase("Yes"))
																	&& vmComp) {
																String sumVal = (String) row.get("Sum");
																String countVal = (String) row.get("Count");
																double sum = 0.0;
																double count = 0.0;
																if (sumVal != null && !sumVal.equalsIgnoreCase("-")) {
																	sum = Double.parseDouble(sumVal);
																}
																if (countVal != null && !countVal.equalsIgnoreCase("-")) {
																	count = Double.parseDouble(countVal);
																}
																if (merged) {
																	String prevAvg = (String) values.get("Avg");
																	if (prevAvg != null && prevAvg.length() > 0
																			&& !prevAvg.equals("-")) {
																		try {
																			double parseDouble = Double.parseDouble(prevAvg);
																			double parseDouble1 = Double.parseDouble(avgVal);
																			String total = parseDouble + parseDouble1 + "";
																			String roundOf = (String) eresxvmutils.getRoundOf(testName,
																					measure, total);
																			Integer prevCount = (Integer) avgCounts.get(rowKey);
																			Integer newCount;
																			if (prevCount == null) {
																				newCount = new Integer(2);
																			} else {
																				int intValue = prevCount;
																				intValue++;
																				newCount = new Integer(intValue);
																			}
																			avgCounts.put(rowKey, newCount);
																		} catch (Exception e) {
																		}
																	}
																	if (sumCountByKey != null) {
																		if (sumCountByKey.containsKey(rowKey)) {
																			sumCount = (HashMap) sumCountByKey.get(rowKey);
																		}
																		Double prevSum = (Double) sumCount.get("sum");
																		Double prevCnt = (Double) sumCount.get("cnt");
																		sum += prevSum;
																		count += prevCnt;
																	}
																}
																if (count > 0.0) {
																	avgVal = sum / count + "";
																} else {
																	avgVal = "0";
																}
																sumCount = new HashMap();
																sumCount.put("sum", sum);
																sumCount.put("cnt", count);
																sumCountByKey.put(rowKey, sumCount);
															}
															double parseDouble = Double.parseDouble(avgVal);
															if (sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
																// weight the value by the share of the period the user was active
																double d = ((Float) durationByKey.get(rowKey)).floatValue();
																parseDouble = Double.parseDouble(avgVal) * d / periodMinutes;
															}
															values.put("Avg", eresxvmutils.getRoundOf(testName, measure,
																	String.valueOf(parseDouble)));
														}
														if (maxIdx > -1) {
															String maxVal = (String) row.get("Maximum");
															if (vmComp && merged) {
																String prevMax = (String) values.get("Max");
																if (prevMax != null && prevMax.length() > 0 && !prevMax.equals("-")) {
																	ArrayList pair = new ArrayList();
																	pair.add(prevMax);
																	pair.add(maxVal);
																	maxVal = utils.getMaximum(pair);
																}
															}
															values.put("Max", maxVal);
														}
														if (minIdx > -1) {
															String minVal = (String) row.get("Minimum");
															if (vmComp && merged) {
																String prevMin = (String) values.get("Min");
																if (prevMin != null && prevMin.length() > 0 && !prevMin.equals("-")) {
																	ArrayList pair = new ArrayList();
																	pair.add(prevMin);
																	pair.add(minVal);
																	minVal = utils.getMinimum(pair);
																}
															}
															values.put("Min", minVal);
														}
														if (pctIdx > -1) {
															values.put("Pct", (String) row.get("Pct"));
														}
														resultsByKey.put(rowKey, values);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (rs != null) {
												try {
													rs.close();
													rs = null;
												} catch (Exception e) {
												}
											}
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
										if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compName, report_type))) {
											String timePrefix = "";
											String timeCols;
											if (timePrefix.length() == 0) {
												timeCols = timePrefix + " count( distinct msmt_time ) as msmt_time";
											} else {
												timeCols = timePrefix + " , count(distinct msmt_time ) as msmt_time";
											}
											try {
												String timeQuery = egDb.buildQueryForCtxAppTime(testName, compHosts, appsearch,
														erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew,
														sumORavg, timeCols, measureName);
												if (logDbQuery) {
													ErEsxVMutils.logToTempFile(new Date()
															+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 5 : " + timeQuery);
												}
												egDb.dbsel(timeQuery);
												if (((EgDbAdapterR) egDb).rs != null) {
													while (((EgDbAdapterR) egDb).rs.next()) {
														trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
														if (hshTestComp_hid != null && hshCompTest_hid.get(trgtHost) == null) {
															continue;
														}
														portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
														String info = ((EgDbAdapterR) egDb).rs.getString("info");
														if (WVD_serverMp != null) {
															String info_temp = info;
															if (info_temp != null && info_temp.indexOf("_on_") > -1) {
																info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
															}
															if (WVD_serverMp.get(info_temp) == null) {
																continue;
															}
														}
														if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
															if (selectedServerList != null && selectedServerList.size() > 1) {
																if (sumneeded) {
																	if (attrKey.indexOf(compName) > -1) {
																		rowKey = compName + ":" + info.substring(1);
																	}
																} else if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + trgtHost + ":" + portNo + " / "
																			+ info.substring(1);
																}
															} else {
																rowKey = info.substring(1);
															}
															String[] externalAgentsForHost = extInfo.getExternalAgentsForHost(trgtHost);
															String showUnmanaged = reportInfo.getValue("MISC", "showUnmanagedComp");
															if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
																List externalAgentForUnmanagedHost = errComp.getExternalAgentForUnmanagedHost(trgtHost
																		+ ":" + portNo + ":" + compName);
																System.out.println("extenalAgntFrUnmanagedComp _____ "
																		+ externalAgentForUnmanagedHost);
																if (externalAgentForUnmanagedHost != null
																		&& externalAgentForUnmanagedHost.size() > 0) {
																	externalAgentsForHost = (String[]) externalAgentForUnmanagedHost.toArray(new String[externalAgentForUnmanagedHost.size()]);
																}
															}
															String agent;
															if (externalAgentsForHost != null && externalAgentsForHost.length > 0) {
																agent = externalAgentsForHost[0];
															} else {
																agent = extInfo.getRemoteAgentForHost(trgtHost);
																if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
																	List remoteAgentForUnmanagedHost = errComp.getRemoteAgentForUnmanagedHost(trgtHost
																			+ ":" + portNo + ":" + compName);
																	if (remoteAgentForUnmanagedHost != null
																			&& remoteAgentForUnmanagedHost.size() > 0) {
																		agent = (String) remoteAgentForUnmanagedHost.get(0);
																	}
																}
															}
															measurePeriod = agentInfo.getMeasurePeriod("CtxAppTest", trgtHost, portNo,
																	"+", agent);
															String msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
															Hashtable values = (Hashtable) resultsByKey.get(rowKey);
															if (values != null) {
																String prevTime = (String) values.get("Msmt_time");
																if (prevTime != null) {
																	values.put("Msmt_time",
																			String.valueOf(Integer.parseInt(prevTime)
																			+ Integer.parseInt(msmtTime)));
																	continue;
																}
																values.put("Msmt_time", msmtTime);
																continue;
															}
															Hashtable newValues = new Hashtable();
															newValues.put("Msmt_time", msmtTime);
															resultsByKey.put(rowKey, newValues);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception e) {
													}
												}
											}
											String processPrefix = "";
											String processCols;
											if (processPrefix.length() == 0) {
												processCols = processPrefix + " count( " + columnForMeasure + ") as process";
											} else {
												processCols = processPrefix + " ,count(" + columnForMeasure + ") as process";
											}
											try {
												String processQuery = egDb.buildQueryForCtxAppProcess(testName, compHosts, appsearch,
														erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew,
														sumORavg, processCols, measureName);
												if (logDbQuery) {
													ErEsxVMutils.logToTempFile(new Date()
															+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 6 : " + processQuery);
												}
												egDb.dbsel(processQuery);
												if (((EgDbAdapterR) egDb).rs != null) {
													while (((EgDbAdapterR) egDb).rs.next()) {
														trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
														if (hshCompTest_hid != null && hshCompTest_hid.get(trgtHost) == null) {
															continue;
														}
														portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
														if (!instList_sel.contains(trgtHost + ':' + portNo)) {
															continue;
														}
														String info = ((EgDbAdapterR) egDb).rs.getString("info");
														if (WVD_serverMp != null) {
															String info_temp = info;
															if (info_temp != null && info_temp.indexOf("_on_") > -1) {
																info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
															}
															if (WVD_serverMp.get(info_temp) == null) {
																continue;
															}
														}
														if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
															if (selectedServerList != null && selectedServerList.size() > 1) {
																if (sumneeded) {
																	if (attrKey.indexOf(compName) > -1) {
																		rowKey = compName + ":" + info.substring(1);
																	}
																} else if (attrKey.indexOf(compName) > -1) {
																	rowKey = compName + ":" + trgtHost + ":" + portNo + " / "
																			+ info.substring(1);
																}
															} else {
																rowKey = info.substring(1);
															}
															String process = ((EgDbAdapterR) egDb).rs.getString("process");
															Hashtable values = (Hashtable) resultsByKey.get(rowKey);
															if (values != null) {
																String prevProcess = (String) values.get("Process");
																if (prevProcess != null) {
																	values.put("Process",
																			String.valueOf(Integer.parseInt(prevProcess)
																			+ Integer.parseInt(process)));
																	continue;
																}
																values.put("Process", process);
																continue;
															}
															Hashtable newValues = new Hashtable();
															newValues.put("Process", process);
															resultsByKey.put(rowKey, newValues);
														}
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												if (((EgDbAdapterR) egDb).rs != null) {
													try {
														((EgDbAdapterR) egDb).rs.close();
														((EgDbAdapterR) egDb).rs = null;
													} catch (Exception e) {
													}
												}
											}
										}
									}
								} else {
									String component = "";
									if (server != null && server.indexOf(":") > -1) {
										component = server.substring(server.lastIndexOf(":") + 1);
									}
									if (reportInfo.isVmComponent(component)) {
										vmComp = true;
									}
									if (avgIdx > -1 && sh_timeinuse != null && sh_timeinuse.equalsIgnoreCase("Yes")) {
										String countQuery;
										if (testSearchTxt != null && testSearchTxt.length() > 0 || vmComp) {
											countQuery = egDb.buildQueryForMsmtCount(testName, instQuoted, appsearch, erd.s_start_time,
													dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
													workgroup_server_list, true, testSearchTxt);
										} else {
											countQuery = egDb.buildQueryForMsmtCount(testName, instQuoted, appsearch, erd.s_start_time,
													dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, columnForMeasure,
													workgroup_server_list);
										}
										if (logDbQuery) {
											ErEsxVMutils.logToTempFile(new Date()
													+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 13 : " + countQuery);
										}
										egDb.dbsel(countQuery);
										ResultSet countRs = ((EgDbAdapterR) egDb).rs;
										try {
											if (countRs != null) {
												LinkedHashMap countsByInfo = new LinkedHashMap();
												while (countRs.next()) {
													if (hshCompTest_hid != null && hshCompTest_hid.get(countRs.getString("TRGT_HOST")) == null) {
														continue;
													}
													msmtCount = countRs.getString("msmt_time_count");
													String info = countRs.getString("INFO");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													if (countsByInfo.get(info) == null) {
														ArrayList counts = new ArrayList();
														counts.add(msmtCount);
														countsByInfo.put(info, counts);
													} else {
														((ArrayList) countsByInfo.get(info)).add(msmtCount);
													}
													if (hshTestComp_hid != null) {
														countsByInfo = processManualAgg(countsByInfo, "COUNT", true);
													}
													for (String infoKey : (Set<String>) countsByInfo.keySet()) {
														ArrayList counts = (ArrayList) countsByInfo.get(infoKey);
														msmtCount = counts.get(0) + "";
														msmtCounts.add(msmtCount);
													}
												}
												if (msmtCounts != null && msmtCounts.size() > 0) {
													msmtCount = utils.getMaximum(msmtCounts);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (countRs != null) {
												try {
													countRs.close();
													countRs = null;
												} catch (Exception e) {
												}
											}
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
										if (avgIdx > -1) {
											if (selectCols.length() == 0) {
												selectCols = selectCols + "Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
												aggSelectCols = aggSelectCols + "(" + columnForMeasure + ") as Average";
											} else {
												selectCols = selectCols + " , Sum(" + columnForMeasure + ")/" + msmtCount + " as Average";
												aggSelectCols = aggSelectCols + " , (" + columnForMeasure + ") as Average";
											}
										}
									} else if (avgIdx > -1) {
										if (selectCols.length() == 0) {
											selectCols = selectCols + "Avg(" + columnForMeasure + ") as Average";
											aggSelectCols = aggSelectCols + "(" + columnForMeasure + ") as Average";
										} else {
											selectCols = selectCols + " , Avg(" + columnForMeasure + ") as Average";
											aggSelectCols = aggSelectCols + " , (" + columnForMeasure + ") as Average";
										}
									}
									if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
										selectCols = aggSelectCols;
									}
									if (!columnForMeasure.equals("")) {
										String reportQuery;
										if (testSearchTxt != null && testSearchTxt.length() > 0) {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, instQuoted, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp, testSearchTxt);
										} else {
											reportQuery = egDb.buildQueryForCtxUserActivityReport(testName, instQuoted, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													selectCols, columnForMeasure, workgroup_server_list, vmComp);
										}
										if (logDbQuery) {
											ErEsxVMutils.logToTempFile(new Date()
													+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 7 : " + reportQuery);
										}
										egDb.dbsel(reportQuery);
									}
									ResultSet rs = ((EgDbAdapterR) egDb).rs;
									if (rs != null) {
										ArrayList rows = new ArrayList();
										LinkedHashMap grouped = new LinkedHashMap();
										while (rs.next()) {
											LinkedHashMap row = new LinkedHashMap();
											if (hshCompTest_hid != null && hshCompTest_hid.get(rs.getString("trgt_host")) == null) {
												continue;
											}
											String info = rs.getString("info");
											if (WVD_serverMp != null) {
												String info_temp = info;
												if (info_temp != null && info_temp.indexOf("_on_") > -1) {
													info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
												}
												if (WVD_serverMp.get(info_temp) == null) {
													continue;
												}
											}
											if (vmComp && (info == null || info.indexOf("_on_") <= -1 || (testName != null
													&& testName.equalsIgnoreCase("VmgSystemTest")
													? !info.endsWith(":Summary")
													: testName != null && testName.equalsIgnoreCase("VmgDiskSpaceTest")
													&& !info.endsWith(":Total")) || testSearchTxt != null
													&& testSearchTxt.length() > 0 && !isMatched(testSearchTxt,
													info.substring(info.indexOf("_on_") + 4)) || appsearch != null
													&& !appsearch.equals("") && !appsearch.equals("--All--")
													&& !appsearch.equals("null") && !appsearch.equals("-1")
													&& !isMatched(appsearch, info.substring(1, info.indexOf("_on_"))))) {
												continue;
											}
											if (sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
												if (avgIdx > -1) {
													String avgVal = rs.getString("Average");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(avgVal);
														aggMap.put("Average", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Average")).add(avgVal);
													}
												}
												if (maxIdx > -1) {
													String maxVal = rs.getString("Maximum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(maxVal);
														aggMap.put("Maximum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Maximum")).add(maxVal);
													}
												}
												if (minIdx > -1) {
													String minVal = rs.getString("Minimum");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(minVal);
														aggMap.put("Minimum", aggList);
														grouped.put(info, aggMap);
													} else {
														((ArrayList) ((HashMap) grouped.get(info)).get("Minimum")).add(minVal);
													}
												}
												if (pctIdx > -1) {
													String pctVal = rs.getString("Pct");
													if (grouped.get(info) == null) {
														ArrayList aggList = new ArrayList();
														HashMap aggMap = new HashMap();
														aggList.add(pctVal);
														aggMap.put("Pct", aggList);
														grouped.put(info, aggMap);
														continue;
													}
													((ArrayList) ((HashMap) grouped.get(info)).get("Pct")).add(pctVal);
												}
												continue;
											}
											String tr_host = rs.getString("trgt_host");
											String port_no = rs.getString("port_no");
											if (avgIdx > -1) {
												row.put("Average", rs.getString("Average"));
											}
											if (maxIdx > -1) {
												row.put("Maximum", rs.getString("Maximum"));
											}
											if (minIdx > -1) {
												row.put("Minimum", rs.getString("Minimum"));
											}
											if (pctIdx > -1) {
												row.put("Pct", rs.getString("Pct"));
											}
											row.put("trgt_host", tr_host);
											row.put("info", info);
											row.put("port_no", port_no);
											rows.add(row);
										}
										if (hshCompTest_hid != null && sumORavg != null && sumORavg.equalsIgnoreCase("Yes")) {
											for (String info : (Set<String>) grouped.keySet()) {
												HashMap aggMap = (HashMap) grouped.get(info);
												Iterator aggIter = aggMap.keySet().iterator();
												LinkedHashMap outRow = new LinkedHashMap();
												outRow.put("info", info);
												while (aggIter.hasNext()) {
													String aggName = (String) aggIter.next();
													ArrayList aggList = (ArrayList) aggMap.get(aggName);
													if (aggName.equalsIgnoreCase("Average")) {
														String avgVal = utils.calculateAvg(aggList);
														if (avgIdx > -1 && sh_timeinuse != null
																&& sh_timeinuse.equalsIgnoreCase("Yes")) {
															String sumVal = utils.calculateSum(aggList);
															outRow.put(aggName,
																	Double.parseDouble(sumVal) / Double.parseDouble(msmtCount)
																	+ "");
														} else {
															outRow.put(aggName, avgVal);
														}
													}
													if (aggName.equalsIgnoreCase("Maximum")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
													if (aggName.equalsIgnoreCase("Minimum")) {
														outRow.put(aggName, utils.getMinimum(aggList));
													}
													if (aggName.equalsIgnoreCase("Pct")) {
														outRow.put(aggName, utils.getMax(aggList));
													}
												}
												rows.add(outRow);
											}
										}
										for (int i14 = 0; i14 < rows.size(); i14++) {
											LinkedHashMap row = (LinkedHashMap) rows.get(i14);
											String info = (String) row.get("info");
											if (vmComp) {
												if (info != null && info.indexOf("_on_") == -1) {
													continue;
												}
												if (info != null && info.indexOf("_on_") > -1) {
													info = info.substring(0, info.indexOf("_on_"));
												}
												if (topUsers != null && topUsers.size() > 0 && !topUsers.contains(info)) {
													continue;
												}
											}
											if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
												if (selectedServerList != null && selectedServerList.size() > 1) {
													if (sumneeded) {
														rowKey = info.substring(1);
													} else {
														trgtHost = (String) row.get("trgt_host");
														portNo = (String) row.get("port_no");
														if (!instList_sel.contains(trgtHost + ':' + portNo)) {
															continue;
														}
														rowKey = trgtHost + ":" + portNo + " / " + info.substring(1);
													}
												} else {
													rowKey = info.substring(1);
												}
												Hashtable values = null;
												boolean merged = false;
												if (vmComp) {
													values = (Hashtable) resultsByKey.get(rowKey);
													if (values != null) {
														merged = true;
													}
												}
												if (values == null) {
													values = new Hashtable();
												}
												if (avgIdx > -1) {
													String avgVal = (String) row.get("Average");
													if (vmComp && merged) {
														String prevAvg = (String) values.get("Avg");
														if (prevAvg != null && prevAvg.length() > 0 && !prevAvg.equals("-")) {
															try {
																double parseDouble = Double.parseDouble(prevAvg);
																double parseDouble1 = Double.parseDouble(avgVal);
																avgVal = (parseDouble + parseDouble1) / 2.0 + "";
																avgVal = (String) eresxvmutils.getRoundOf(testName, measure, avgVal);
															} catch (Exception e) {
															}
														}
													}
													values.put("Avg", eresxvmutils.getRoundOf(testName, measure, avgVal));
												}
												if (maxIdx > -1) {
													String maxVal = (String) row.get("Maximum");
													if (vmComp && merged) {
														String prevMax = (String) values.get("Max");
														if (prevMax != null && prevMax.length() > 0 && !prevMax.equals("-")) {
															ArrayList pair = new ArrayList();
															pair.add(prevMax);
															pair.add(maxVal);
															maxVal = utils.getMaximum(pair);
														}
													}
													values.put("Max", maxVal);
												}
												if (pctIdx > -1) {
													values.put("Pct", (String) row.get("Pct"));
												}
												resultsByKey.put(rowKey, values);
											}
										}
										if (((EgDbAdapterR) egDb).rs != null) {
											try {
												((EgDbAdapterR) egDb).rs.close();
												((EgDbAdapterR) egDb).rs = null;
											} catch (Exception e) {
											}
										}
									}
									if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeTrim, report_type))) {
										String timePrefix = "";
										String timeCols;
										if (timePrefix.length() == 0) {
											timeCols = timePrefix + " count( distinct msmt_time ) as msmt_time";
										} else {
											timeCols = timePrefix + " ,count(distinct msmt_time ) as msmt_time";
										}
										try {
											String timeQuery = egDb.buildQueryForCtxAppTime(testName, instQuoted, appsearch, erd.s_start_time,
													dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg, timeCols,
													measureName);
											if (logDbQuery) {
												ErEsxVMutils.logToTempFile(new Date()
														+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 9 : " + timeQuery);
											}
											egDb.dbsel(timeQuery);
											if (((EgDbAdapterR) egDb).rs != null) {
												while (((EgDbAdapterR) egDb).rs.next()) {
													trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
													if (hshTestComp_hid != null && hshCompTest_hid.get(trgtHost) == null) {
														continue;
													}
													portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
													String hostPort = trgtHost + ':' + portNo;
													String info = ((EgDbAdapterR) egDb).rs.getString("info");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
														if (selectedServerList != null && selectedServerList.size() > 1) {
															if (sumneeded) {
																rowKey = info.substring(1);
															} else {
																rowKey = trgtHost + ":" + portNo + " / " + info.substring(1);
															}
														} else {
															rowKey = info.substring(1);
														}
														String[] externalAgentsForHost = extInfo.getExternalAgentsForHost(trgtHost);
														String showUnmanaged = reportInfo.getValue("MISC", "showUnmanagedComp");
														if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
															List externalAgentForUnmanagedHost = errComp.getExternalAgentForUnmanagedHost(hostPort
																	+ ":" + component);
															System.out.println("extenalAgntFrUnmanagedComp _____ "
																	+ externalAgentForUnmanagedHost);
															if (externalAgentForUnmanagedHost != null
																	&& externalAgentForUnmanagedHost.size() > 0) {
																externalAgentsForHost = (String[]) externalAgentForUnmanagedHost.toArray(new String[externalAgentForUnmanagedHost.size()]);
															}
														}
														String agent;
														if (externalAgentsForHost != null && externalAgentsForHost.length > 0) {
															agent = externalAgentsForHost[0];
														} else {
															agent = extInfo.getRemoteAgentForHost(trgtHost);
															if (showUnmanaged != null && showUnmanaged.equalsIgnoreCase("Yes")) {
																List remoteAgentForUnmanagedHost = errComp.getRemoteAgentForUnmanagedHost(hostPort
																		+ ":" + component);
																System.out.println("remoteAgentFrUnmanagedComp _____ "
																		+ remoteAgentForUnmanagedHost);
																if (remoteAgentForUnmanagedHost != null
																		&& remoteAgentForUnmanagedHost.size() > 0) {
																	agent = (String) remoteAgentForUnmanagedHost.get(0);
																}
															}
														}
														measurePeriod = agentInfo.getMeasurePeriod(testName, trgtHost, portNo, "+", agent);
														String msmtTime = ((EgDbAdapterR) egDb).rs.getString("msmt_time");
														Hashtable values = (Hashtable) resultsByKey.get(rowKey);
														if (values != null) {
															values.put("Msmt_time", msmtTime);
															continue;
														}
														Hashtable newValues = new Hashtable();
														newValues.put("Msmt_time", msmtTime);
														resultsByKey.put(rowKey, newValues);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
										String processPrefix = "";
										String processCols;
										if (processPrefix.length() == 0) {
											processCols = processPrefix + " count( " + columnForMeasure + ") as process";
										} else {
											processCols = processPrefix + " , count(" + columnForMeasure + ") as process";
										}
										if (hshCompTest_hid.get(trgtHost) == null) {
											processCols = processCols + " " + columnForMeasure + " as process";
										}
										try {
											String processQuery = egDb.buildQueryForCtxAppProcess(testName, instQuoted, appsearch,
													erd.s_start_time, dbEndTime, wrkgroup_includeWorkeekEnd, startTimeNew, endTimeNew, sumORavg,
													processCols, measureName);
											if (logDbQuery) {
												ErEsxVMutils.logToTempFile(new Date()
														+ " [CITRIX_USER_ACTIVITY_REPORT] Query - 8 : " + processQuery);
											}
											egDb.dbsel(processQuery);
											if (((EgDbAdapterR) egDb).rs != null) {
												while (((EgDbAdapterR) egDb).rs.next()) {
													trgtHost = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
													if (hshCompTest_hid != null && hshCompTest_hid.get(trgtHost) == null) {
														continue;
													}
													portNo = ((EgDbAdapterR) egDb).rs.getString("port_no");
													String info = ((EgDbAdapterR) egDb).rs.getString("info");
													if (WVD_serverMp != null) {
														String info_temp = info;
														if (info_temp != null && info_temp.indexOf("_on_") > -1) {
															info_temp = info_temp.substring(info_temp.indexOf("_on_") + 4);
														}
														if (WVD_serverMp.get(info_temp) == null) {
															continue;
														}
													}
													if (!erp.checkInfostoOmit(info.substring(1), omitList)) {
														if (selectedServerList != null && selectedServerList.size() > 1) {
															if (sumneeded) {
																rowKey = info.substring(1);
															} else {
																rowKey = trgtHost + ":" + portNo + " / " + info.substring(1);
															}
														} else {
															rowKey = info.substring(1);
														}
														String process = ((EgDbAdapterR) egDb).rs.getString("process");
														Hashtable values = (Hashtable) resultsByKey.get(rowKey);
														if (values != null) {
															values.put("Process", process);
															continue;
														}
														Hashtable newValues = new Hashtable();
														newValues.put("Process", process);
														resultsByKey.put(rowKey, newValues);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											if (rs != null) {
												try {
													rs.close();
													rs = null;
												} catch (Exception e) {
												}
											}
											if (((EgDbAdapterR) egDb).rs != null) {
												try {
													((EgDbAdapterR) egDb).rs.close();
													((EgDbAdapterR) egDb).rs = null;
												} catch (Exception e) {
												}
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (hshTestComp_hid != null) {
								break;
							}
						}
						releaseAdapter();
						// values used for keys without data
						Hashtable defaultValues = new Hashtable();
						if (avgIdx > -1) {
							defaultValues.put("Avg", "-5.0");
						}
						if (maxIdx > -1) {
							defaultValues.put("Max", "-5.0");
						}
						if (minIdx > -1) {
							defaultValues.put("Min", "-5.0");
						}
						if (pctIdx > -1) {
							defaultValues.put("Pct", "-5.0");
						}
						if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeTrim, report_type))) {
							defaultValues.put("Process", "-5.0");
							defaultValues.put("Msmt_time", "-5.0");
						}
						if (topUserKeys != null && topUserKeys.size() > 0) {
							for (int i12 = 0; i12 < topUserKeys.size(); i12++) {
								String userKey = (String) topUserKeys.get(i12);
								if (!resultsByKey.containsKey(userKey)) {
									resultsByKey.put(userKey, defaultValues);
								}
							}
						}
						if (selectedServerList != null && selectedServerList.size() > 0
								&& (appsearch == null || appsearch.length() == 0 || appsearch.equals("-1")) && resultsByKey != null
								&& resultsByKey.size() > 0) {
							if (server != null && !server.equals("") && !server.equals("-1")) {
								for (int i12 = 0; i12 < topUserKeys.size(); i12++) {
									String userKey = (String) topUserKeys.get(i12);
									if (!resultsByKey.containsKey(userKey) && server != null) {
										resultsByKey.put(userKey, defaultValues);
									}
								}
							} else if (select_farm != null && select_farm.equals("")) {
								for (int i12 = 0; i12 < serv.length; i12++) {
									String hostPort = serv[i12] + ":" + wrk_server[i12];
									String component = "";
									if (server != null && server.indexOf(":") > -1) {
										component = server.substring(server.lastIndexOf(":") + 1);
									}
									if (aListSupportedComponentType != null && aListSupportedComponentType.contains(component)) {
										String wrkGrpCompType = reportInfo.getTestName("CITRIX_USER_ACTIVITY_REPORT", component,
												false);
										if (reportInfo.isVmComponent(server)) {
											topUserKeys.addAll(reportInfo.getUserNameAlonefromVM(wrkGrpCompType, server));
										} else {
											topUserKeys = erInfo.getInfosForTest("NULL", wrkGrpCompType, server);
										}
									}
									topUserKeys = ErUtils.formatString(topUserKeys, "$0+$1", "$1");
									for (int i13 = 0; i13 < topUserKeys.size(); i13++) {
										String userKey;
										if (sumneeded) {
											userKey = (String) topUserKeys.get(i13);
										} else {
											userKey = hostPort + " / " + (String) topUserKeys.get(i13);
										}
										if (!resultsByKey.containsKey(userKey)) {
											resultsByKey.put(userKey, defaultValues);
										}
									}
								}
							}
						}
						Iterator iterator = resultsByKey.keySet().iterator();
						report_data = new Vector();
						if (compTypeTrim != null && compTypeTrim.equals("-1") && attrKey.indexOf(":") > -1) {
							compTypeTrim = attrKey.substring(0, attrKey.indexOf(":"));
						}
						String numProcessForComponent = reportInfo.getNumProcessForComponent(compTypeTrim, report_type);
						while (iterator.hasNext()) {
							dataKey = (String) iterator.next();
							Hashtable values = (Hashtable) resultsByKey.get(dataKey);
							if (measureName.equalsIgnoreCase(numProcessForComponent)) {
								try {
									String msmtTime = (String) values.get("Msmt_time");
									String process = (String) values.get("Process");
									if (measurePeriod > 0 && msmtTime != null && process != null) {
										double d = 0.0;
										if (msmtTime != null) {
											if (Float.parseFloat(msmtTime) > 0.0F) {
												d = Double.parseDouble(msmtTime);
											}
											double d1 = 1.0;
											if (process != null) {
												d1 = Double.parseDouble(process);
											}
											double d2 = d1 / d * 100.0;
											if (server == null || server.equals("") || server.equals("-1")) {
												int instCount = 1;
												if (sumneeded && currentInstList != null && currentInstList.length() > 0) {
													StringTokenizer instTokenizer = new StringTokenizer(currentInstList, ",");
													if (instTokenizer != null) {
														instCount = instTokenizer.countTokens() > 0 ? instTokenizer.countTokens()
																: 1;
													}
												}
												d2 /= (double) instCount;
											}
											String rounded = utils.round(d2, 4);
											Float f = new Float(Float.parseFloat(rounded));
											report_data = (Vector) ht_data.get(dataKey);
											if (report_data != null) {
												report_data.add(f);
											} else {
												report_data = new Vector();
												report_data.add(f);
												if (!report_data.contains("0.5")) {
													ht_data.put(dataKey, report_data);
												}
											}
										}
									} else {
										report_data = (Vector) ht_data.get(dataKey);
										if (report_data != null) {
											report_data.add(new Float("-5.0"));
										} else {
											report_data = new Vector();
											report_data.add(new Float("-5.0"));
											if (!report_data.contains("0.5")) {
												ht_data.put(dataKey, report_data);
											}
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (ht_user != null && ht_user.size() > 0) {
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										ArrayList users = (ArrayList) ht_user.get(dataKey);
										Float f1;
										if (users != null && users.size() > 0) {
											f1 = new Float(users.size());
										} else {
											f1 = new Float(-5.0);
										}
										report_data.add(f1);
									} else {
										report_data = new Vector();
										ArrayList users = (ArrayList) ht_user.get(dataKey);
										Float f2;
										if (users != null && users.size() > 0) {
											f2 = new Float(users.size());
										} else {
											f2 = new Float(-5.0);
										}
										report_data.add(f2);
										ht_data.put(dataKey, report_data);
									}
								} else {
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										Float f1 = new Float(-5.0);
										report_data.add(f1);
									} else {
										report_data = new Vector();
										Float f1 = new Float(-5.0);
										report_data.add(f1);
										ht_data.put(dataKey, report_data);
									}
								}
							}
							if (topUserKeys != null) {
								topUserKeys.add(dataKey);
							}
							StringTokenizer aggTokenizer = new StringTokenizer(aggValue, ",");
							while (aggTokenizer.hasMoreTokens()) {
								String agg = aggTokenizer.nextToken();
								String avgVal = (String) values.get("Avg");
								if (avgVal != null && agg.equalsIgnoreCase("avg")) {
									String rounded = avgVal != null && !avgVal.equals("-") && !avgVal.equals("")
											? utils.round(Float.parseFloat(avgVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									// pad the columns of earlier attributes that had no value for this key
									if (attrCount > 1) {
										if (!ht_data.containsKey(dataKey)) {
											Vector padded = new Vector();
											for (int i12 = 1; i12 < attrCount; i12++) {
												StringTokenizer prevTokenizer = new StringTokenizer(prevAggValue, ",");
												while (prevTokenizer.hasMoreTokens()) {
													padded.add(new Float(-5.0F));
													prevTokenizer.nextToken();
												}
											}
											ht_data.put(dataKey, padded);
										} else {
											report_data = (Vector) ht_data.get(dataKey);
											int size = report_data.size();
											if (size < attrCount) {
												for (int i12 = size; i12 < attrCount; i12++) {
													StringTokenizer prevTokenizer = new StringTokenizer(prevAggValue, ",");
													while (prevTokenizer.hasMoreTokens()) {
														report_data.add(new Float(-5.0F));
														prevTokenizer.nextToken();
													}
												}
											}
										}
									}
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(dataKey, report_data);
									}
								}
								String pctVal = (String) values.get("Pct");
								if (pctVal != null && agg.equalsIgnoreCase("Pct")) {
									try {
										String rounded = pctVal != null && !pctVal.equals("-") && !pctVal.equals("")
												? utils.round(Float.parseFloat(pctVal), 2) : "-5.0";
										Float f = new Float(Float.parseFloat(rounded));
										report_data = (Vector) ht_data.get(dataKey);
										if (report_data != null) {
											report_data.add(f);
										} else {
											report_data = new Vector();
											report_data.add(f);
											ht_data.put(dataKey, report_data);
										}
									} catch (Exception e) {
										System.out.println("Exception while calc percentile .." + e);
										e.printStackTrace();
										report_data.add("-");
									}
								}
								String maxVal = (String) values.get("Max");
								if (maxVal != null && agg.equalsIgnoreCase("Max")) {
									String rounded = maxVal != null && !maxVal.equals("-") && !maxVal.equals("")
											? utils.round(Float.parseFloat(maxVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(dataKey, report_data);
									}
								}
								String minVal = (String) values.get("Min");
								if (minVal != null && agg.equalsIgnoreCase("Min")) {
									String rounded = minVal != null && !minVal.equals("-") && !minVal.equals("")
											? utils.round(Float.parseFloat(minVal), 2) : "-5.0";
									Float f = new Float(Float.parseFloat(rounded));
									report_data = (Vector) ht_data.get(dataKey);
									if (report_data != null) {
										report_data.add(f);
									} else {
										report_data = new Vector();
										report_data.add(f);
										ht_data.put(dataKey, report_data);
									}
								}
							}
						}
						topUserKeys = UBean.removeDuplicates(topUserKeys);
					} catch (Exception e) {
						System.out.println("Exception is " + e);
						e.printStackTrace();
						if (measureName.equalsIgnoreCase(reportInfo.getNumProcessForComponent(compTypeTrim, report_type))) {
							report_data = (Vector) ht_data.get(dataKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(dataKey, report_data);
							}
						}
						if (aggValue.indexOf("Avg") > -1 || aggValue.length() == 0 || aggValue.indexOf("Pct") > -1
								|| aggValue.indexOf("Max") > -1) {
							report_data = (Vector) ht_data.get(dataKey);
							if (report_data != null) {
								report_data.add(new Float(-5.0));
							} else {
								report_data = new Vector();
								report_data.add(new Float(-5.0));
								ht_data.put(dataKey, report_data);
							}
						}
					}
					prevAggValue = aggValue;
				}
			}
		}
		try {
			if (sortIndex != null && !sortIndex.equals("")) {
				int parseInt = Integer.parseInt(sortIndex);
				if (parseInt > 0) {
					ErSort.index = parseInt;
				} else {
					ErSort.index = 0;
				}
			} else if (order_by != null && !order_by.equals("")) {
				int parseInt = Integer.parseInt(order_by);
				if (parseInt > 0) {
					ErSort.index = parseInt;
				} else {
					ErSort.index = 0;
				}
			}
			if (order_by_type != null && order_by_type.equals("asc")) {
				ErSort.order = 1;
			} else {
				ErSort.order = 0;
			}
			Iterator iterator = ht_data.keySet().iterator();
			resp_data = new Vector();
			while (iterator.hasNext()) {
				int emptyCount = 0;
				Vector row = new Vector();
				String key = (String) iterator.next();
				Vector rowData = (Vector) ht_data.get(key);
				boolean skipRow = false;
				for (int i = 0; i < rowData.size(); i++) {
					if (downloadOpted != null) {
						skipRow = false;
					} else if (rowData.get(i).equals(new Float(-5.0))) {
						emptyCount++;
					}
				}
				// rows without any value are left out of the report
				if (emptyCount == rowData.size()) {
					skipRow = true;
				}
				if (skipRow) {
					continue;
				}
				row.add(key);
				row.addAll(rowData);
				resp_data.add(row);
			}
			if (warningLevel != null && !warningLevel.equals("")) {
				if (warningLevel.indexOf("LAST") >= 0) {
					ErSort.order = 1;
				} else {
					ErSort.order = 0;
				}
			} else {
				ErSort.order = 0;
			}
			Collections.sort(resp_data, new ErSort());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

}
