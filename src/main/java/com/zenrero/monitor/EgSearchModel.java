package com.zenrero.monitor;

import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.eg.supermanager.EgSMDBHelper;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErReqData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgSearchModel {

	EgServerDashBoardDAO serverDAO = new EgServerDashBoardDAO();
    HttpServletRequest request = null;
    ErReqData erd = null;
    UserRegistry registry = UserRegistry.getInstance();
    private String sessionId = "";
    private User givenUser = null;
    long msecsPerHour = 60*60*1000L;
    EgDateInfo egDt = new EgDateInfo();
    EgSpecsInfo specsInfo = null;
    public EgSearchModel(){
    	specsInfo = new EgSpecsInfo("manager");
    }
    
    public EgSearchModel(String sessionId){
    	specsInfo = new EgSpecsInfo("manager");
    	this.sessionId = sessionId;
    }

    public EgSearchModel(User user){
    	specsInfo = new EgSpecsInfo("manager");
    	givenUser = user;
    }
    public void  initRequest(HttpServletRequest request) {
		this.request = request;
		sessionId = request.getSession(false).getId();
    }

    String s_start_time = "";
    String s_end_time = "";
    String s_enddate = "";
    String s_stdate = "";
    String s_timeline = "";
    String s_sthr = "";
    String s_endhr = "";
    String s_start_time2 = "";
    String s_end_time2 = "";
    private Hashtable timelineTbl;

    public void initsettings(){

		String iniFileName = "eg_ui.ini";
		String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile uiini = new IniFile(iniFileDir + iniFileName);

    	String dateFmt = uiini.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
    	String enddate = "";
        String stdate = "";

		String tbound = request.getParameter("eg_tbound");
    	s_timeline = request.getParameter("eg_timeline");
        if(s_timeline == null)
    	    s_timeline = uiini.getValue("SEARCH_DISPLAY" , "Timeline");

        if(s_timeline == null || s_timeline.equals("Recent"))
        	return;
        else if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
           // convert the timeline to hours
           if(s_timeline.endsWith("days") || s_timeline.endsWith("day")){
        	   s_timeline = s_timeline.substring(0,s_timeline.lastIndexOf(" "));
        	   s_timeline = String.valueOf(Integer.parseInt(s_timeline)*24);
           }else if(s_timeline.endsWith("week") || s_timeline.endsWith("weeks")){
        	   s_timeline = s_timeline.substring(0,s_timeline.lastIndexOf(" "));
        	   s_timeline = String.valueOf(Integer.parseInt(s_timeline)*7*24);
           }else if(s_timeline.endsWith("month") || s_timeline.endsWith("months")){
        	   s_timeline = s_timeline.substring(0,s_timeline.lastIndexOf(" "));
        	   s_timeline = String.valueOf(Integer.parseInt(s_timeline)*ErUtils.getMaxDaysInMonth()*24);
           }else if(s_timeline.endsWith("hour") || s_timeline.endsWith("hours")){
        	   s_timeline = s_timeline.substring(0,s_timeline.lastIndexOf(" "));
           }

	       Date date 		= new Date(egDt.egetUTCDate());
	       Calendar calendar = new GregorianCalendar();
	       calendar.setTime(date);

	       long curTimeInMsecs = calendar.getTime().getTime();

	       s_end_time = egDt.egetDate(curTimeInMsecs);
	       s_start_time = egDt.egetDate(curTimeInMsecs - (Integer.parseInt(s_timeline) * msecsPerHour));
	       s_start_time2 = egDt.egetDate(curTimeInMsecs - (Integer.parseInt(s_timeline) * msecsPerHour));

	       s_start_time = (String) s_start_time.substring(0,s_start_time.lastIndexOf(":")+1) + "00";
	       s_start_time2 = (String) s_start_time2.substring(0,s_start_time2.lastIndexOf(":")+1) + "00";

		   String creationRawDt = (String) s_start_time2.substring(0,s_start_time2.indexOf(" "));
		   String creationRawTm = (String) s_start_time2.substring(s_start_time2.indexOf(" ")+1);
		   String dt1 = DateUtil.changeDateFormat(creationRawDt, "dd/MM/yyyy", "MM/dd/yyyy");
		   s_start_time2 = dt1 + " " + creationRawTm;

	       s_end_time = (String) s_end_time.substring(0,s_end_time.lastIndexOf(":")+1) + "00";
	       s_end_time2 = (String) s_end_time;
		   String creationRawDt1 = (String) s_end_time2.substring(0,s_end_time2.indexOf(" "));
		   String creationRawTm1 = (String) s_end_time2.substring(s_end_time2.indexOf(" ")+1);
		   String dt2 = DateUtil.changeDateFormat(creationRawDt1, "dd/MM/yyyy", "MM/dd/yyyy");
		   s_end_time2 = dt2 + " " + creationRawTm1;

        } else {
	       String stTime = request.getParameter("eg_stdate_h");
           String endTime = request.getParameter("eg_enddate_h");

           String stHr  = request.getParameter("starthr_h");
           String stMin = request.getParameter("startmin_h");
           String endHr = request.getParameter("endhr_h");
           String endMin = request.getParameter("endmin_h");

           if(stHr == null)
               stHr = request.getParameter("starthr");

           if(endHr == null)
               endHr = request.getParameter("endhr");

           if (stMin == null) {
               stMin = request.getParameter("startmin");
           }

           if (stMin == null)
               stMin = "00";

           if (endMin == null) {
               endMin = request.getParameter("endmin");
           }

           if (endMin == null)
               endMin = "00";

           if(stTime == null || endTime == null) {
               stTime = request.getParameter("eg_stdate");
	           endTime = request.getParameter("eg_enddate");
           }

	       stdate = DateUtil.changeDateFormat(stTime, dateFmt, "dd/MM/yyyy");
	       String stdate2 = DateUtil.changeDateFormat(stTime, dateFmt, "MM/dd/yyyy");

	       enddate = DateUtil.changeDateFormat(endTime, dateFmt, "dd/MM/yyyy");
	       String enddate2 = DateUtil.changeDateFormat(endTime, dateFmt, "MM/dd/yyyy");

	   	   s_start_time = stdate + " " + stHr + ":" + stMin + ":00";
	   	   s_start_time2 = stdate2 + " " +stHr + ":" + stMin + ":00";

	   	   s_end_time = enddate + " " + endHr + ":" + endMin + ":00";
	   	   s_end_time2 = enddate2 + " " + endHr + ":" + endMin + ":00";
        }


    }
	public Hashtable processUserData(String userId) {

		userId = StringUtils.replace(StringUtils.replace(userId, "|quots|", "'"), "|hash|", "#");
		initsettings();
		ResultSet set = null;
		boolean isConnected = false;
		String connectionStatus = "";
		String externalFileName = "eg_external.ini";
		String externalFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile externalFile = new IniFile(externalFileDir + externalFileName);
		String[] selectedTypes = externalFile.getVariables("VdiUser_Search_Types");
		List userTypes = Arrays.asList(selectedTypes);
		EgDbAdapterUI dbAdapter = EgDbAdapterTypeUI.getObject();
		User user = null;
		if (sessionId != null && sessionId.length() != 0)
			user = registry.getUser(sessionId);
		else
			user = givenUser;
		Vector all = new Vector();
		if (user != null) {
			all.addAll(user.getServers(false));
		}

		Hashtable userdata = new Hashtable();
		Vector pcData = new Vector();
		String iniFileName = "eg_ui.ini";
		String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile uiini = new IniFile(iniFileDir + iniFileName);
		String tbound = request.getParameter("eg_tbound");
    	s_timeline = request.getParameter("eg_timeline");
        if(s_timeline == null){
    	    s_timeline = uiini.getValue("SEARCH_DISPLAY" , "Timeline");
    		if (tbound == null)
          	  tbound = "Fixed"; //set to a default.
    	}

		ArrayList servers = new ArrayList();
		for (int i=0; i<all.size(); i++) {
			String str = (String) all.get(i);
			String serverType = str.substring(0, str.indexOf(":"));
			servers.add(serverType);
		}

        if (s_timeline != null && s_timeline.equals("Recent")) {
        	userdata = getRecentData(servers, userId);
        } else {
		try {
			connectionStatus = dbAdapter.setConnection();
			if (connectionStatus.equals("CONNECTED")) {
				isConnected = dbAdapter.getState();
				if (userId != null) {

					try {
						set = dbAdapter.getDataforTermUser(userId, s_start_time, s_end_time);
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String info = set.getString("info");
								String last_access_time = set.getString("last_access_time");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverType = str.substring(0, str.indexOf(":"));
									if (userTypes.contains(serverType) && specsInfo.isTestRelevantForServer(serverType, "TermUserTest") && str.substring(str.indexOf(":") + 1).equalsIgnoreCase(termServer)) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Terminal" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Terminal" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}

					try {
						set = dbAdapter.getDataforCtxUser(userId, s_start_time, s_end_time);
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String last_access_time = set.getString("last_access_time");
								String info = set.getString("info");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									if (userTypes.contains(str.substring(0, str.indexOf(":"))) && serverIp.equalsIgnoreCase(termServer)) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Ctx" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Ctx" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}
					
					try {
						set = dbAdapter.getDataforCitrixxenApps(userId, s_start_time, s_end_time);
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String last_access_time = set.getString("last_access_time");
								String info = set.getString("info");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									if (userTypes.contains(str.substring(0, str.indexOf(":"))) && serverIp.equalsIgnoreCase(termServer)) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Citrix" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Citrix" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}
					
					try {
						set = dbAdapter.getDataforCtxUser(userId, s_start_time, s_end_time, "VDIBoxDesktopTest", "STATE");
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String last_access_time = set.getString("last_access_time");
								String info = set.getString("info");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									String serverType = str.substring(0, str.indexOf(":"));
									if (userTypes.contains(serverType) && serverIp.equalsIgnoreCase(termServer) &&
											serverType.equalsIgnoreCase("Xen_VDI_Box")) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|VDI in a Box" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|VDI in a Box" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}					
					
					try {
						set = dbAdapter.getDataforCitrixUser(userId, s_start_time, s_end_time);
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String last_access_time = set.getString("last_access_time");
								String info = set.getString("info");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									if (userTypes.contains(str.substring(0, str.indexOf(":"))) && serverIp.equalsIgnoreCase(termServer)) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Citrix" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|Citrix" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}
					
					try {
						set = dbAdapter.getDataforHyperVdiUser(userId, s_start_time, s_end_time);
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String last_access_time = set.getString("last_access_time");
								String info = set.getString("info");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									if (userTypes.contains(str.substring(0, str.indexOf(":"))) && serverIp.equalsIgnoreCase(termServer)) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|HyperVdi" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|HyperVdi" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}					
					
					try {
						set = dbAdapter.getDataforHyperVdiUser(userId, s_start_time, s_end_time, "VDIBoxDesktopTest", "STATE");
						if (set != null) {
							while (set.next()) {
								String termServer = set.getString("server");
								String last_access_time = set.getString("last_access_time");
								String info = set.getString("info");
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									String serverType = str.substring(0, str.indexOf(":"));
									if (userTypes.contains(serverType) && serverIp.equalsIgnoreCase(termServer) &&
											serverType.equalsIgnoreCase("HyperV_VDI_Box")) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|VDI in a Box" + "|" + info);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + last_access_time + "|" + str + "|VDI in a Box" + "|" + info);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}				

					if (userId.indexOf("_on_") > -1)
						userId = userId.substring(0, userId.indexOf("_on_"));

					try {
						set = dbAdapter.getDataforUser(userId, s_start_time, s_end_time, "VmGuestTest");
						if (set != null) {
							while (set.next()) {
								String vmServerHost = set.getString("server");
								String epochTime = set.getString("last_access_time");
								String GuestName = set.getString("info").substring(1);
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									if (userTypes.contains(str.substring(0, str.indexOf(":"))) && !str.startsWith("Vmware_esx_server") && serverIp.equalsIgnoreCase(vmServerHost)) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + epochTime + "|" + str + "|Vdi" + "|" + GuestName);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + epochTime + "|" + str + "|Vdi" + "|" + GuestName);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}

					try {
						set = dbAdapter.getDataforUser(userId, s_start_time, s_end_time, "EsxGuestTest");
						if (set != null) {
							while (set.next()) {
								String vmServerHost = set.getString("server");
								String epochTime = set.getString("last_access_time");
								String info = set.getString("info");
								String poweredOn = getPoweredonStatus(epochTime, info, "EsxGuestTest");
								poweredOn = EgDbInfo.formatValue(poweredOn);
								String GuestName = info.substring(1);
								String onoff = "off";
								try {
									if (poweredOn != null) {
										if (Integer.parseInt(poweredOn) == 1)
											onoff = "on";
									}
								} catch (Exception e) {
									onoff = "off";
								}
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									String serverType = str.substring(0, str.indexOf(":"));
									if (userTypes.contains(serverType) && !str.startsWith("Vmware_esx_server") &&
											serverIp.equalsIgnoreCase(vmServerHost) && serverType.equalsIgnoreCase("VmVdi_i_server")) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + epochTime + "|" + str + "|VmVdi" + "|" + GuestName + "|" + onoff);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + epochTime + "|" + str + "|VmVdi" + "|" + GuestName + "|" + onoff);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}
					
					try {
						set = dbAdapter.getDataforUser(userId, s_start_time, s_end_time, "VDIBoxDesktopTest", "STATE");
						if (set != null) {
							while (set.next()) {
								String vmServerHost = set.getString("server");
								String epochTime = set.getString("last_access_time");
								String GuestName = set.getString("info").substring(1);
								for (int i = 0; i < all.size(); i++) {
									String str = (String) all.get(i);
									String serverIp = str.substring(str.indexOf(":") + 1);
									String serverType = str.substring(0, str.indexOf(":"));
									if (userTypes.contains(serverType) && !str.startsWith("Vmware_esx_server") && serverIp.equalsIgnoreCase(vmServerHost) &&
											serverType.equalsIgnoreCase("VMWare_VDI_Box")) {
										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
											pcData.add(s_timeline + "|" + s_start_time2 + "|" + epochTime + "|" + str + "|VDI in a Box" + "|" + GuestName);
										} else
											pcData.add("Any" + "|" + s_start_time2 + "|" + epochTime + "|" + str + "|VDI in a Box" + "|" + GuestName);
									}
								}
							}
						}
						if (set != null) {
							set.close();
						}
						set = null;
					} catch (Exception e) {
						if (set != null) {
							set.close();
						}
						set = null;
						e.printStackTrace();
					}					

					Collections.sort(pcData);
					if (pcData != null && pcData.size() > 0) {
						userdata.put(userId, pcData);
						if(s_end_time2 != null && !s_end_time2.equals(""))
							userdata.put("endDateTime", s_end_time2);
					}
						
				}
			}
			dbAdapter.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			if (!connectionStatus.equals("CONNECTED")) {
				System.out.println("Could not establish connection");
			} else {
				if (!isConnected) {
					System.out.println(
						"An unknown error occured while fetching records from CtxXpusertest table");
				}
				if (set != null) {
					try { set.close(); } catch (Exception e2) {};
				}
				dbAdapter.releaseConnection(true);
				EgDbAdapterTypeUI.releaseObject(dbAdapter);
			}
		}
        }
		return userdata;
	}
	
	public Hashtable getRecentData(ArrayList servers, String searchTerm){
		
		Hashtable rawData = new Hashtable();
		EgDbAdapterUI dbAdapter = null;		
		try {
			String iniFileName = "eg_ui.ini";
			String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile uiini = new IniFile(iniFileDir + iniFileName);		
			String epochTime = request.getParameter("eg_timeline");
			if (epochTime == null)
				epochTime = uiini.getValue("SEARCH_DISPLAY", "Timeline");
	
	    	boolean isComponentVMAssigned = false;
	    	User user = null;
			if (sessionId != null && sessionId.length() != 0){
				user = UserRegistry.getInstance().getUser(request.getSession(false).getId());
			} else {
				user = givenUser;
			}			
			List userCompVMs = null;
			Vector allServers = new Vector();
			if (user != null) {
				allServers.addAll(user.getServers(false));
				userCompVMs = user.getOnlyVMs();
				if (user.isOnlyVMAssigned() || user.isVMAssigned()) {
					if (userCompVMs != null && userCompVMs.size() > 0) {
						isComponentVMAssigned = true;
					}
				}
			}
			dbAdapter = EgDbAdapterTypeUI.getObject();
			
			String externalFileName = "eg_external.ini";
			String externalFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile externalFile = new IniFile(externalFileDir + externalFileName);
			
			String types = "VMSearch_Types";
			String vmSearch_Types_Measure = "VMSearch_Measure";
			String[] selectedTypes = externalFile.getVariables(types);
	
			String connectionStatus = dbAdapter.setConnection();
	
	        String serverType = "";	
	    	String userName = "";
			
			Vector dataRows = new Vector();
			boolean vmSearch = false;
			
			if (isComponentVMAssigned == false) {
				userName = (String)request.getParameter("searchuser");
				if(userName != null && userName.trim().length() > 0){
					if((userName.toLowerCase().trim().indexOf("vm") == 0)){
						vmSearch = true;
						serverType = request.getParameter("componentType");
						if (serverType == null || serverType.trim().length() <= 0) {
					    	for (int i=0; i<selectedTypes.length; i++) {
					    		serverType = selectedTypes[i];
					    		if (servers.contains(serverType)) {
					    				selectedTypes = new String[]{serverType};
					    				break;
					    	    	    }
					    	}
						} else {
							selectedTypes = new String[]{serverType};
						}
					}
				}
			}
	
	        if (connectionStatus != null && connectionStatus.equals("CONNECTED")) {
	        	for (int i=0; i<selectedTypes.length; i++) {
	        		String standardQuery = "";
	            	Hashtable hashtable = null;
	        		serverType = selectedTypes[i];
	        		if (servers.contains(serverType)) {
	        			String subTestName = externalFile.getValue(types, serverType);
		            	if (searchTerm == null || !searchTerm.equals("*")) {
		            		String[] allSpChars = new String[] {"_", "!", "@", "#", "$", "^", "(", ")", "-", "~", "[", "]", "|", "\\", ":", ";", "'", 
	            				"{", "}", "<", ">", "/", "?", ".", ",", "`", "="};
		            		boolean spCharFound = false;
		            		for (int j=0; j<allSpChars.length;j++) {
		            			char[] chars = allSpChars[j].toCharArray();
		            			for (int k=0; k<chars.length; k++) {
		            				char searchSpecialChar = (char) searchTerm.charAt(k);
		            				if (searchSpecialChar == chars[k])
		            					spCharFound = true;
		            			}	
		            			if (spCharFound) 
		            				break;
		            		}
		            		// quotes are doubled so the term stays inside the SQL literal
		            		String likeTerm = searchTerm.replace("'", "''");
	
		            		if (spCharFound) {
						         if (EgInstallInfo.isSuperManager){
									String OracleQuery = "SELECT distinct INFO,TEST_NAME,TO_CHAR(MSMT_TIME,'mm/dd/yyyy hh24:mi:ss') as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
								+ subTestName+"'and INFO like '%\\"+likeTerm+"%' escape '\\'";
								
									String sqlQuery = "SELECT distinct INFO,TEST_NAME,convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108) as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
								+ subTestName+"'and INFO like '%\\"+likeTerm+"%' escape '\\'"; 
	
									hashtable = new Hashtable();
									hashtable.put("OracleQuery",OracleQuery);
									hashtable.put("SqlQuery",sqlQuery); 
									hashtable.put("targetDateFormat","MM/dd/yyyy HH:mm:ss");
									hashtable.put("dateColumnIndex",new int[]{2});
								}else if(EgDbInfo.isOraAdapter) {
									standardQuery = "SELECT distinct INFO,TEST_NAME,TO_CHAR(MSMT_TIME,'mm/dd/yyyy hh24:mi:ss') as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
				                        + subTestName+"'and INFO like '%\\"+likeTerm+"%' escape '\\'"; 
								}
								else {
		           	            	standardQuery = "SELECT distinct INFO,TEST_NAME,convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108) as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
		           						+ subTestName+"'and INFO like '%\\"+likeTerm+"%' escape '\\'"; 
								}
	
		            		}
			            	else {
				                if (EgInstallInfo.isSuperManager){
									String OracleQuery = "SELECT distinct INFO,TEST_NAME,TO_CHAR(MSMT_TIME,'mm/dd/yyyy hh24:mi:ss') as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
																			+ subTestName+"'and INFO like '%"+likeTerm+"%'"; 
									String sqlQuery = "SELECT distinct INFO,TEST_NAME,convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108) as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
																			+ subTestName+"'and INFO like '%"+likeTerm+"%'"; 
	
									hashtable = new Hashtable();
									hashtable.put("OracleQuery",OracleQuery);
									hashtable.put("SqlQuery",sqlQuery); 
									hashtable.put("targetDateFormat","MM/dd/yyyy HH:mm:ss");
									hashtable.put("dateColumnIndex",new int[]{2});          
				                }else if(EgDbInfo.isOraAdapter) {
				                    standardQuery = "SELECT distinct INFO,TEST_NAME,TO_CHAR(MSMT_TIME,'mm/dd/yyyy hh24:mi:ss') as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
			                        								+ subTestName+"'and INFO like '%"+likeTerm+"%'"; 
								}
								else {
		           	            	standardQuery = "SELECT distinct INFO,TEST_NAME,convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108) as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
							                        						+ subTestName+"'and INFO like '%"+likeTerm+"%'"; 
								}
			            	}
		            	} else {
			                 if (EgInstallInfo.isSuperManager){
								String OracleQuery = "SELECT distinct INFO,TEST_NAME,TO_CHAR(MSMT_TIME,'mm/dd/yyyy hh24:mi:ss') as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
                                + subTestName+"'"; 

								String sqlQuery = "SELECT distinct INFO,TEST_NAME,convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108) as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
                                                                    + subTestName+"'"; 

								hashtable = new Hashtable();
								hashtable.put("OracleQuery",OracleQuery);
								hashtable.put("SqlQuery",sqlQuery); 
								hashtable.put("targetDateFormat","MM/dd/yyyy HH:mm:ss");
								hashtable.put("dateColumnIndex",new int[]{2});          
                        	}else if(EgDbInfo.isOraAdapter) {
                            standardQuery = "SELECT distinct INFO,TEST_NAME,TO_CHAR(MSMT_TIME,'mm/dd/yyyy hh24:mi:ss') as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
                             + subTestName+"'"; 
                        	}
                        	else {
	           	            	standardQuery = "SELECT distinct INFO,TEST_NAME,convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108) as MSMT_TIME,MSMT_HOST,TRGT_HOST,PORT_NO FROM  measure_last WHERE TEST_NAME ='"
	           				                         + subTestName+"'"; 
                        	}
		            	}
		            	
		    			try {
		    				ResultSet resultSet = null;
		    	            if(EgInstallInfo.isSuperManager){
		    					 resultSet = new EgSMDBHelper().getResultSet(hashtable);

		    				} else {
		    					resultSet = dbAdapter.dbselect(standardQuery);
		    				}
		        		
		        			if(resultSet != null) {
		                	    
		        				while(resultSet.next()) {
		        					String testName = resultSet.getString("TEST_NAME");                    
		        					String msmtDateTime = resultSet.getString("MSMT_TIME");
		        					String msmtHost = resultSet.getString("MSMT_HOST");
		        					String trgtHost = resultSet.getString("TRGT_HOST");
		        					String portNo = resultSet.getString("PORT_NO");
		        					String host =resultSet.getString("INFO");
									boolean isExceededCutoffFactor = serverDAO.isTestExceededCutOffFactor(serverType,
		            													trgtHost, portNo, testName, msmtHost, host);
									if (isExceededCutoffFactor)
								    	   continue;
									
									if ( isComponentVMAssigned == false && vmSearch == true && allServers != null) {
										if (!allServers.contains(serverType + ":" + trgtHost + ":" + portNo))
											continue;
									}								
									
								  	String guestMeasure = externalFile.getValue(vmSearch_Types_Measure, serverType);
								  	if (guestMeasure != null && guestMeasure.trim().length() > 0) {
								  		if (guestMeasure.indexOf(":") > -1) {
								  			guestMeasure = guestMeasure.substring(guestMeasure.indexOf(":") + 1);
								  	    	StringTokenizer stringTokenizer = new StringTokenizer(guestMeasure, ",");
								  	    	if (stringTokenizer.countTokens() > 0) {
								  	    		guestMeasure = stringTokenizer.nextToken();
								  	    	}
								  		}
								  	}
								  	
								  	String poweredOn = EgDbInfo.formatValue(getPoweredonStatus(msmtDateTime, host, testName, guestMeasure));
			
				                    if (epochTime != null && epochTime.length() >0) {
				                        String temp = epochTime + "|" + msmtDateTime + "|" + serverType + ":" + trgtHost + ":" + portNo + "|" +
												serverType + "|" + host + "|" + poweredOn;												
										if (!dataRows.contains(temp))
											dataRows.add(temp);
				                    }
				                }
				            }
		        			if (resultSet != null) {
								resultSet.close();
		        			}
		    				}catch (Exception e){
		    					e.printStackTrace();
		    				}											
	        			}
					
	                Collections.sort(dataRows);
	                if(dataRows != null && dataRows.size() > 0) {
						rawData.put(searchTerm,dataRows);
	                }
	            }
	        }
        } catch (Throwable t) {
			t.printStackTrace();
			return rawData;
		} finally{
			dbAdapter.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
		}
		return rawData;
	}

	public Hashtable getVmDetails(String userId) {
		userId = StringUtils.replace(StringUtils.replace(userId, "|quots|", "'"), "|hash|", "#");
		User user = null;
		if (sessionId != null && sessionId.length() != 0)
			user = UserRegistry.getInstance().getUser(request.getSession(false).getId());
		else
			user = givenUser;			
		initsettings();

		String externalFileName = "eg_external.ini";
		String externalFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile externalFile = new IniFile(externalFileDir + externalFileName);
		
		String types = "VMSearch_Types";
		String vmSearch_Types_Measure = "VMSearch_Measure";
		String[] selectedTypes = externalFile.getVariables(types);
		
		ResultSet resultSet = null;
		boolean isConnected = false;
		String connectionStatus = "";
		
		Vector dataRows = new Vector();
		EgDbAdapterUI dbAdapter = EgDbAdapterTypeUI.getObject();
		Vector allServers = new Vector();
		Vector componentServers = new Vector();
		
		boolean isComponentVMAssigned = false;
    	
		List userCompVMs = null;
		if (user != null) {
			allServers.addAll(user.getServers(false));
			componentServers.addAll(user.getServers(false));
			userCompVMs = user.getOnlyVMs();
			if (user.isOnlyVMAssigned() || user.isVMAssigned()) {
				if (userCompVMs != null && userCompVMs.size() > 0) {
					isComponentVMAssigned = true;
					allServers.addAll(user.getOnlyVMServers());
				}
			}				
		}

		Hashtable userdata = new Hashtable();
		ArrayList keyList = new ArrayList();
		String state = request.getParameter("state");
		String iniFileName = "eg_ui.ini";
		String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile uiini = new IniFile(iniFileDir + iniFileName);
		String tbound = request.getParameter("eg_tbound");
    	s_timeline = request.getParameter("eg_timeline");
		if (s_timeline == null) {
			s_timeline = uiini.getValue("SEARCH_DISPLAY", "Timeline");
			if (tbound == null)
				tbound = "Fixed";
		}
		
		int showVMMigration = 0;
		String vmMigration = uiini.getValue("SEARCH_DISPLAY", "ShowVMMigration");
		if (vmMigration != null && vmMigration.trim().length() > 0) {
			if (vmMigration.equalsIgnoreCase("yes") || vmMigration.equalsIgnoreCase("true")) {
				showVMMigration = 1;
			}
		}

		ArrayList componentTypes = new ArrayList();
		ArrayList rawServers = new ArrayList();
		for (int i=0; i<allServers.size(); i++) {
			String str = (String) allServers.get(i);
			String serverType = str.substring(0, str.indexOf(":"));
			componentTypes.add(serverType);
			if (componentServers != null && componentServers.contains(str))
				rawServers.add(str.substring(str.indexOf(":") + 1));					
		}
		String serverType = "";	
    	Vector searchTypes = new Vector();	    	
		if (isComponentVMAssigned == false) {
			String componentType = request.getParameter("componentType");
        	for (int i=0; i<selectedTypes.length; i++) {
        		String type = selectedTypes[i];
        		if (componentTypes.contains(type)) {
	    				searchTypes.add(type);
                }
        	} 		
			if (searchTypes.size() <= 0)
				return new Hashtable();
			serverType = (String) searchTypes.get(0);
			if (componentType != null && componentType.trim().length() > 0) {
				if (componentTypes.contains(componentType)) {
					serverType = componentType;
				}
			}

			userdata.put("Type", serverType);
			userdata.put("Options", searchTypes);
        	selectedTypes = new String[]{serverType};				
		}
		
        if (s_timeline != null && s_timeline.equals("Recent")) {
        	userdata = getRecentData(componentTypes, userId);
			if (isComponentVMAssigned == false) {
				userdata.put("Type", serverType);
				userdata.put("Options", searchTypes);
			}
        } else {
			String time = DateUtil.changeDateFormat(s_start_time, "dd/MM/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm:ss");
		try {  
			List vmTypes = Arrays.asList(selectedTypes);
			connectionStatus = dbAdapter.setConnection();
			for (int i=0; i<selectedTypes.length; i++) {
				serverType = selectedTypes[i];
	    		if (componentTypes.contains(serverType)) {
    				String typeName = externalFile.getValue(types, serverType);
        			if (connectionStatus != null && connectionStatus.equals("CONNECTED")) {
    					isConnected = dbAdapter.getState();
    					if (userId != null) {
    						if (typeName != null) {
	                        	String member_loc = externalFile.getValue(vmSearch_Types_Measure, serverType);
	                        	if (member_loc != null && member_loc.trim().length() > 0) {
	                        		if (member_loc.indexOf(":") > -1) {
	                        			member_loc = member_loc.substring(member_loc.indexOf(":") + 1);
	                        	    	StringTokenizer stringTokenizer = new StringTokenizer(member_loc, ",");
	                        	    	if (stringTokenizer.countTokens() > 0) {
	                        	    		member_loc = stringTokenizer.nextToken();
	                        	    	}
	                        		}
	                        	}	                        	
    				            resultSet = dbAdapter.getDataforVm(userId, s_start_time, s_end_time, typeName);
    				            if(resultSet != null) {
                        			while (resultSet.next()) {
                                         
                                        String isUserOnVM = "false";
                                        
                                        String vmHost_str = resultSet.getString("server");
                                        String vmInfo = resultSet.getString("info");
                                        String last_accesstime = resultSet.getString("last_access_time");
                                        
             				            String guestName = vmInfo;
             				            if (guestName.startsWith("+"))
             				            	guestName = guestName.substring(1);
             				            if (guestName.indexOf(":") > -1) 
             				            	guestName = guestName.substring(0, guestName.indexOf(":"));
	                          		    
            				            if (isComponentVMAssigned == true && ((rawServers != null && rawServers.size() > 0) ? (!rawServers.contains(vmHost_str) && userCompVMs != null && userCompVMs.contains(guestName) == false) : (userCompVMs != null && userCompVMs.contains(guestName) == false)))
            				            	continue;

            				            String vmPoweredon = getPoweredonStatus(last_accesstime, vmInfo, typeName, member_loc);
										vmPoweredon = EgDbInfo.formatValue(vmPoweredon);
                                          
										if(state!=null && state.equals("on") && vmPoweredon!=null && vmPoweredon.equals("0"))
											continue;

                                        for (int j=0; j<allServers.size(); j++) {
                                            String str = (String) allServers.get(j);
                                            String vmHost = str.substring(0, str.indexOf(":"));
                                            if (vmTypes.contains(vmHost)) {
	                            				String vmName = str.substring(0, str.indexOf(":"));
	                            				vmHost = str.substring(str.indexOf(":") + 1);
		                                        if (specsInfo.isTestRelevantForServer(vmName, typeName) && vmHost.equalsIgnoreCase(vmHost_str)) {
		                                        	if (showVMMigration == 1) {
		                                        		if (vmInfo.indexOf("_on_") > 0) {
		                                        			isUserOnVM = "true";
		                                        			vmInfo = vmInfo.substring(vmInfo.indexOf("_on_") + 4);
		                                        		} else if (vmInfo.startsWith("+")) {
		                                        			vmInfo = vmInfo.substring(1);
		                                        		}
		                                        		if (userdata.containsKey(vmName + "~#~" + vmHost_str + "~#~" + vmInfo) == true) {
		                                        			ArrayList temp = (ArrayList) userdata.get(vmName + "~#~" + vmHost_str + "~#~" + vmInfo);
		                                        			if ((temp == null || temp.contains(vmHost_str) == false) && (temp == null || temp.contains(vmName) == true)) {
			    												if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
				                                        			temp.add(tbound);
			    												} else
				                                        			temp.add("Any");
		                                        				temp.add(vmHost_str);
		                                        				temp.add(vmName);
		                                        				temp.add(vmPoweredon);
		                                        				temp.add(last_accesstime);
		                                        				temp.add(isUserOnVM);
		                                        				userdata.put(vmName + "~#~" + vmHost_str + "~#~" + vmInfo, temp);	                                        				
			                                    				if (keyList.contains(vmName + "~#~" + vmHost_str + "~#~" + vmInfo) == false)
		                                        					keyList.add(vmName + "~#~" + vmHost_str + "~#~" + vmInfo);	                                        				
		                                        			}
	                                        			} else {
		                                        			ArrayList temp = new ArrayList();
			    											if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
		                                        				temp.add(tbound);
			    											} else
		                                        				temp.add("Any");
	                                        				temp.add(vmHost_str);
	                                        				temp.add(vmName);
	                                        				temp.add(vmPoweredon);
	                                        				temp.add(last_accesstime);
	                                        				temp.add(isUserOnVM);
	                                         				userdata.put(vmName + "~#~" + vmHost_str + "~#~" + vmInfo, temp);
	                                    					if (keyList.contains(vmName + "~#~" + vmHost_str + "~#~" + vmInfo) == false)
                                        						keyList.add(vmName + "~#~" + vmHost_str + "~#~" + vmInfo);	                                        				
	                                        			}
		                                        	} else {
			    										if (tbound != null && tbound.equalsIgnoreCase("Fixed") && (s_timeline != null && s_timeline.length() > 0)) {
			    											if (dataRows.contains(s_timeline + "|" + s_start_time2 + "|" + last_accesstime + "|" + str + "|" + vmName + "|" + vmInfo + "|" + vmPoweredon) == false)
				                                        		dataRows.add(s_timeline + "|" + s_start_time2 + "|" + last_accesstime + "|" + str + "|" + vmName + "|" + vmInfo + "|" + vmPoweredon);
			    										} else {
			    											if (dataRows.contains("Any" + "|" + s_start_time2 + "|" + last_accesstime + "|" + str + "|" + vmName + "|" + vmInfo + "|" + vmPoweredon) == false)
			                                        			dataRows.add("Any" + "|" + s_start_time2 + "|" + last_accesstime + "|" + str + "|" + vmName + "|" + vmInfo + "|" + vmPoweredon);
			    										}
		                                        	}
		                                        }
                                            }
                                        }               
                                    }
            				    }
    						}

							if (keyList != null && keyList.size() > 0) {
								userdata.put("keyList", keyList);
								userdata.put("startTime", time);
							}
						
    				        Collections.sort(dataRows);
    				        if(dataRows != null && dataRows.size() > 0) {
    				        	userdata.put(userId,dataRows);
    				        	if(s_end_time2 != null && !s_end_time2.equals(""))
    				        		userdata.put("endDateTime",s_end_time2);
    				        }
    				    }
				    }
				}
			}
				if (resultSet != null) {
					resultSet.close();
				}
				resultSet = null;
				if (connectionStatus != null && connectionStatus.equals("CONNECTED"))
					dbAdapter.releaseConnection(false);
			} catch (Exception e) {
				e.printStackTrace();
				if (!connectionStatus.equals("CONNECTED")) {
					System.out.println("Could not establish connection");
					return userdata;
				}
				if (!isConnected) {
					System.out.println(
						"An unknown error occured while fetching records from CtxXpusertest table");
				}
				if (resultSet != null) {
					try { resultSet.close(); } catch (Exception e2) {};
				}
				dbAdapter.releaseConnection(true);
			} finally {
				EgDbAdapterTypeUI.releaseObject(dbAdapter);
			}       		
        }
        
		return userdata;
	}

	public String getPoweredonStatus(String last_access, String vmName, String typeName){
		EgDbAdapterUI  dbAdapter = EgDbAdapterTypeUI.getObject();
		ResultSet set = null;
		boolean isConnected = false;
		String connectionStatus = null;
		String poweredOn = null;
		try{
			connectionStatus = dbAdapter.setConnection();
			if (connectionStatus.equals("CONNECTED")) {
				isConnected = dbAdapter.getState();
			    set = dbAdapter.getStatusofVm(vmName, last_access, typeName);
				if (set != null) {                            
					while(set.next()) {
						poweredOn = set.getString("powered_on");
						// values other than the plain on/off flags are resolved from the session count
						if(poweredOn != null && !poweredOn.equals("") && !poweredOn.equals("1") && !poweredOn.equals("0") && !poweredOn.startsWith("1.0") && !poweredOn.startsWith("0.0")) {
							if (typeName.equals("LdomsGuestTest") || typeName.equals("LparinfoTest")) {
								poweredOn = "0";
							} else {
								if(typeName.equals("XenGuestTest"))
									poweredOn = set.getString("sessions"); 
								else if(typeName.equals("HvGuestTest"))
									poweredOn = set.getString("current_session");
								else
									poweredOn = set.getString("current_sessions");
								if (poweredOn == null || poweredOn.equals("-5") || poweredOn.startsWith("-5.0")) {
									poweredOn = "0";
								}
							}
						}
					}
				}
			}
			if (set != null) {
				set.close();
			}
			set = null;
			dbAdapter.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			if (!connectionStatus.equals("CONNECTED")) {
				System.out.println("Could not establish connection");
				return poweredOn;
			}
			if (!isConnected) {
				System.out.println(
					"An unknown error occured while fetching records from CtxXpusertest table");
			}
			if (set != null) {
				try { set.close(); } catch (Exception e2) {};
			}
			dbAdapter.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
		}
		return poweredOn;
	}	

    public String getPoweredonStatus(String last_access, String vmName, String typeName,
    								String member_loc) {
        EgDbAdapterUI  dbAdapter = EgDbAdapterTypeUI.getObject();
        ResultSet set = null;
        boolean isConnected = false;
        String poweredOn = null;
        String connectionStatus = null;
        try{
        		
            connectionStatus = dbAdapter.setConnection();
            if (connectionStatus.equals("CONNECTED")) {
                isConnected = dbAdapter.getState();
                set = dbAdapter.getStatusofVm(vmName, last_access, typeName, member_loc);
                
                if (set != null) {                            
                    while (set.next()) {
                       
                        poweredOn = set.getString(member_loc);
				            if(poweredOn != null && !poweredOn.equals("") && !poweredOn.equals("1") && !poweredOn.equals("0") && !poweredOn.startsWith("1.0") && !poweredOn.startsWith("0.0")) {
							if (typeName.equals("LdomsGuestTest") || typeName.equals("LparinfoTest"))
								poweredOn = "0";
							else {
								if(typeName.equals("XenGuestTest"))
									poweredOn = set.getString("sessions"); 
								else if(typeName.equals("HvGuestTest"))
									poweredOn = set.getString("current_session");
								else
									poweredOn = set.getString("current_sessions");

								if (poweredOn == null || poweredOn.equals("-5") || poweredOn.startsWith("-5.0"))
									poweredOn = "0";
								}
							}
                    }
                }
            }
            if (set != null) {
                set.close();
            }
            set = null;
            dbAdapter.releaseConnection(false);
            EgDbAdapterTypeUI.releaseObject(dbAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            if (!connectionStatus.equals("CONNECTED")) {
                System.out.println("Could not establish connection");
                return poweredOn;
            }
            if (!isConnected) {
                System.out.println(
                    "An unknown error occured while fetching records from CtxXpusertest table");
            }
            if (set != null) {
                try { set.close(); } catch (Exception e2) {};
            }
            dbAdapter.releaseConnection(true);
            EgDbAdapterTypeUI.releaseObject(dbAdapter);
        }
        return poweredOn;
    }    
   
    public Hashtable getTopNUserSessions(String userId) {
        Hashtable userdata = new Hashtable();
        userId = StringUtils.replace(StringUtils.replace(userId, "|quots|", "'"), "|hash|", "#");
        initsettings();
        ResultSet set = null;
        boolean isConnected = false;
        String connectstatus = "";
        ErUtils erUtils = new ErUtils();
        EgDbInfo egDbInfo = new EgDbInfo("manager");
        IniFile externalFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini");        
    	User user = null;
		if (sessionId != null && sessionId.length() != 0)
			user = registry.getUser(sessionId);
		else
			user = givenUser;		
    	
    	boolean isComponentVMAssigned = false;
		Vector onlyServers = new Vector();
		Vector all = new Vector();
		List userCompVMs = null;
		if (user != null) {
			all.addAll(user.getServers(false));
			userCompVMs = user.getAlluserDesktopVms();
			if (user.isOnlyVMAssigned() || user.isVMAssigned()) {
				if (userCompVMs != null && userCompVMs.size() > 0) {
					isComponentVMAssigned = true;
				}
			}
		}
		
		ArrayList componentTypes = new ArrayList();
		ArrayList servers = new ArrayList();
		for (int i=0; i<all.size(); i++) {
			String str = (String) all.get(i);
			String serverType = str.substring(0, str.indexOf(":"));
			String serverName = str.substring(str.indexOf(":") + 1);
			componentTypes.add(serverType);
			servers.add(serverName);					
		}
		if (user != null)
			onlyServers.addAll(user.getServers(true));
    	
    	Vector validTypes = new Vector();
        String typesToQuery = externalFile.getValue("USER_SESSION_DETAILS", "Types");
        String excludedTypes = externalFile.getValue("USER_SESSION_DETAILS", "GuestNotSupportTypes");
        ArrayList exGuestNotSupport = StringUtils.egTokenizer(excludedTypes,",", false, false, true);                
        StringTokenizer stringTokenizer = null;
        String subTestName = "";
        
        if (typesToQuery != null && typesToQuery.trim().length() > 0) {
    	    stringTokenizer = new StringTokenizer(typesToQuery, ",");
    		while (stringTokenizer.hasMoreTokens()) {
    			String token_str = stringTokenizer.nextToken();
    			if (token_str != null && token_str.trim().length() > 0) {
    				if (token_str.indexOf(":") > 0) {
    					String displayName = token_str.substring(0, token_str.indexOf(":"));
    					String testName = token_str.substring(token_str.indexOf(":") + 1);
    					validTypes.add(displayName);
    					validTypes.add(testName);
    				}
    			}
    		}
        }
        
        List serverTypes = Arrays.asList(externalFile.getVariables("Virtual_Desktops"));
        String componentType = request.getParameter("componentType");

        Vector searchTypes = getTypesForSearchUser(validTypes, userId, serverTypes);
		
        if (componentType != null && !componentType.equalsIgnoreCase("null") && componentType.trim().length() > 0) {
        	if (searchTypes != null && searchTypes.size() > 0 && searchTypes.contains(componentType) == false) {
            	componentType = (String) searchTypes.get(0);
        	}
        }

        if (searchTypes == null || searchTypes.size() == 0)
    		return new Hashtable();
        if (componentType == null || componentType.trim().length() == 0) {
            componentType = (String) searchTypes.get(0);
			subTestName = (String) validTypes.get(validTypes.indexOf(componentType) + 1);            
		} else {
			subTestName = (String) validTypes.get(validTypes.indexOf(componentType) + 1);
        }
		userdata.put("Type", componentType);
        userdata.put("Options", searchTypes);        
        
        String protocolbased = externalFile.getValue("USER_SESSION_PROTOCOL_BASED",componentType);
        ArrayList prslist = new ArrayList();
        Hashtable ctxddmTable = new Hashtable();
        boolean isddmRequired = false;
        
        // Store the protocol based data in hashtable
        if (protocolbased != null && protocolbased.trim().length() > 0) {
        	isddmRequired = true;
        	prslist = StringUtils.egTokenizer(protocolbased.trim(),",",false,true,true);
        	int prslsize = prslist.size();
        	for (int i=0; i<prslsize; i++) {
        		String ctxdtls = (String)prslist.get(i);
                String spiltdtls = externalFile.getValue("USER_SESSION_PROTOCOL_BASED",ctxdtls);
                String testname= "";
                String fieldTokens = "";
                String Fields= "";
                if (spiltdtls != null && spiltdtls.indexOf("#") > -1) {
                	testname    = spiltdtls.substring(0,spiltdtls.indexOf("#")); 
                	fieldTokens = spiltdtls.substring(spiltdtls.indexOf("#")+1);
                }
	            
	            StringTokenizer stringTokens = new StringTokenizer(fieldTokens,"~");
	            while (stringTokens.hasMoreTokens()) {
	            	String tempFields = stringTokens.nextToken();
	                Fields= Fields  + "," + tempFields;
	            }
	            if(Fields == null || Fields.trim().length() == 0)
	            	Fields = spiltdtls.substring(spiltdtls.indexOf("#")+1);
	            
	            if (Fields != null && Fields.startsWith(","))
	            	Fields = Fields.substring(1);
	            
	            ctxddmTable.put(ctxdtls+"_DDTestName",testname);
	            ctxddmTable.put(ctxdtls+"_DDClientDetails",Fields);
        	}
        }
        
    	boolean isVdi = false;
    	if (serverTypes != null && serverTypes.size() > 0 && serverTypes.contains(componentType))
    		isVdi = true;
    	
    	boolean isVm = false;
    	String vmClients = externalFile.getValue("MISC", "VMWareComponent");
    	ArrayList measureList = new ArrayList();
    	if (vmClients != null && vmClients.length() > 0) {
    		StringTokenizer stringTokens = new StringTokenizer(vmClients,",");
    		while (stringTokens.hasMoreTokens()) {
    			String tempFields = stringTokens.nextToken();
    			measureList.add(tempFields.toUpperCase().trim());
    		}
    	}
    	if (measureList != null && measureList.size() > 0) {
    		if (measureList.contains(componentType.toUpperCase()))
    			isVm = true;
    	}
    	userdata.put("isVm", new Boolean(isVm));
    	
		
		String columnlist = "";
		String DDTestname = "";        	
        String clientDetailsList = "";
        String clientDetails = "";
		ArrayList fields        = new ArrayList();
        String DetailsTypes = externalFile.getValue("USER_SESSION_DETAILS", "ClientDetails");

        if (DetailsTypes != null && DetailsTypes.trim().length() > 0) {
        	stringTokenizer = new StringTokenizer(DetailsTypes, ",");
        	while (stringTokenizer.hasMoreTokens()) {
    			String token_str = stringTokenizer.nextToken();
        		if (token_str != null && token_str.startsWith(componentType)) {
        			clientDetailsList = token_str;
        			break;
        		}
        	}
        }
    	if (clientDetailsList != null && clientDetailsList.length() > 0) {
        	stringTokenizer = new StringTokenizer(clientDetailsList, ":");
        	stringTokenizer.nextToken();
        	if (isVm == false)
        	{
            	while (stringTokenizer.hasMoreTokens()) {
        			String token_str = stringTokenizer.nextToken();
        			if (token_str != null && token_str.indexOf("#") > -1)
        				token_str = token_str.substring(0, token_str.indexOf("#"));
                	fields.add(token_str);
                	columnlist = columnlist + ","+token_str;
        	    }
        	} else {
                if(exGuestNotSupport!=null && exGuestNotSupport.contains(componentType) == true) {
               	 	if(exGuestNotSupport!=null && exGuestNotSupport.contains(componentType) == true)
                       columnlist = columnlist + ",info";
                    }
                else {
                	columnlist = columnlist + ",guestname";
                }
                String token_str = stringTokenizer.nextToken();
    			String protocol = "";
                if (token_str != null && token_str.indexOf("#") > -1) {
                	DDTestname = token_str.substring(0,token_str.indexOf("#"));
        			protocol = token_str.substring(token_str.indexOf("#") + 1);
                }
        	    StringTokenizer stringTokens = new StringTokenizer(protocol,"~");
                while(stringTokens.hasMoreTokens()) {
                    String tempFields = stringTokens.nextToken();
                    clientDetails= clientDetails + "," + tempFields;
                }       
                if(clientDetails == null || clientDetails.trim().length() == 0)
                	clientDetails = token_str.substring(token_str.indexOf("#")+1);
                
                if (clientDetails != null && clientDetails.startsWith(","))
                	clientDetails = clientDetails.substring(1);
        	}
    	}
		int topN = 0;
		boolean returnAll = false;
		String toplimit      = externalFile.getValue("USER_SESSION_DETAILS", "SortBy");
		String topValue      = externalFile.getValue("USER_SESSION_DETAILS", "TOPN");
		if(topValue != null && !topValue.equals("") && topValue.trim().length() > 0) {
		    if (topValue.equalsIgnoreCase("All"))
		        returnAll=true;
			else
		        topN= Integer.parseInt(topValue);
		}
        else
            topN=10;
		
		String[] measures = externalFile.getVariables("USER_SESSION_DETAILS");
		String showCurrentSessions = externalFile.getValue("USER_SESSION_DETAILS", "IncludeCurrentSessions");
		boolean iscurrent = false;
		if (showCurrentSessions != null && showCurrentSessions.trim().length() > 0) {
			if (showCurrentSessions.equalsIgnoreCase("true") || showCurrentSessions.equalsIgnoreCase("yes")) {
				iscurrent = true;
			}
		}
		
		String iniFileName = "eg_ui.ini";
		String iniFileDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile uiIni = new IniFile(iniFileDir + iniFileName);
		String tbound = request.getParameter("eg_tbound");
		s_timeline = request.getParameter("eg_timeline");
		if (s_timeline == null) {
			s_timeline = uiIni.getValue("SEARCH_DISPLAY", "Timeline");
			if (tbound == null)
				tbound = "Fixed";
		}			
		ArrayList allUtilData = new ArrayList();
		ArrayList checkForDuplicateUserSessions = new ArrayList();
	    Hashtable userVsdurationTbl = new Hashtable();

		String username = "";
        String sessionKeyValue = "";
        int topNDynamic = 0;
        
        String enableLocDetails = externalFile.getValue("USER_SESSION_DETAILS", "enableLocDetails");
		String locHost = "";
		ArrayList locparams = new ArrayList();

        boolean islocReq = false;
        if (enableLocDetails != null && enableLocDetails.trim().length() > 0 && enableLocDetails.equalsIgnoreCase("true")) {
        	islocReq = true;
        }
        if (islocReq) {
    		String clientLocReq = externalFile.getValue("USER_SESSION_DETAILS", "LocSupportTypes");
    		ArrayList clienttype= null;
    		if(clientLocReq != null && clientLocReq.trim().length() > 0 && !clientLocReq.equalsIgnoreCase("NULL")) {
    			clienttype = StringUtils.egTokenizer(clientLocReq,",",false,true,true);
            }
            if(clienttype != null && clienttype.size() > 0 && componentType != null && clienttype.contains(componentType) == true) {
        		String clientLocNames = externalFile.getValue("USER_SESSION_DETAILS", "ClientLocDetails");
        		stringTokenizer = null;
        		if(clientLocNames != null && clientLocNames.trim().length() > 0 && !clientLocNames.equalsIgnoreCase("NULL")) {
        			stringTokenizer = new StringTokenizer(clientLocNames,",");
        		}
    			while(stringTokenizer != null && stringTokenizer.hasMoreTokens()) {
    				String locHost_vector = stringTokenizer.nextToken();
    				if(locHost_vector == null || locHost_vector.trim().length() <= 0 || locHost_vector.equalsIgnoreCase("NULL")) {
    					continue;
    				} 
    				ArrayList v1 = StringUtils.egTokenizer(locHost_vector,"~#~",false,true,true);
    				String HostVector = "";
    				String locparamsVector = "";
    				if (v1 != null && v1.size() > 0) {
    					HostVector = (String)v1.get(0);
    					locparamsVector = (String)v1.get(1);
    				}
                    if (HostVector != null && HostVector.trim().length() > 0 && !HostVector.equalsIgnoreCase("NULL") && HostVector.indexOf(":") > -1) {
                   	 	locHost = HostVector.substring(HostVector.indexOf(":")+1);
                    }
                     
                    if(islocReq && locparamsVector != null && locparamsVector.trim().length() > 0 && !locparamsVector.equalsIgnoreCase("NULL")) {
                   	 	StringTokenizer stringTokenizer1 = new StringTokenizer(locparamsVector,"^$^");
                   	 	while(stringTokenizer1.hasMoreTokens()) {
                   	 		String locParam = stringTokenizer1.nextToken();
                   	 		if (locParam != null && locParam.trim().length() > 0 && !locParam.equalsIgnoreCase("NULL") && locParam.indexOf(":") > -1) {
                   	 			String locColumn = locParam.substring(0, locParam.indexOf(":"));
                   	 			if (locColumn != null && locparams != null && locparams.contains(locColumn) == false) {
                   	 				locparams.add(locColumn);
                   	 			}
                   	 			continue;
                   	 		}
                   	 		if (locParam != null && locparams != null && locparams.contains(locParam) == false)
                   	 			locparams.add(locParam);
                   	 	}
                    }
    			}
            }
        }
        if(columnlist != null && columnlist.trim().length() > 0 && !columnlist.equalsIgnoreCase("NULL")) {
        	String columnnDetails = "";
        	if(columnlist.startsWith(",")==true)
        		columnnDetails = columnlist.substring(columnlist.indexOf(",")+1);
            StringUtils.egTokenizer(columnnDetails,",",false,true,true);
        }
 		EgDbAdapterUI dbAdapter1 = EgDbAdapterTypeUI.getObject();
        if (s_timeline != null && !s_timeline.equals("Recent")) {
			try {
				connectstatus = dbAdapter1.setConnection();
				if (connectstatus.equals("CONNECTED")) {
					isConnected = dbAdapter1.getState();
					if (userId != null) {
						set = dbAdapter1.getCtxUserSessionDetails(subTestName, userId, s_start_time,
	                                           s_end_time, columnlist, toplimit, isVdi);
						if(set != null) {
							while(set.next() && (topNDynamic < topN || returnAll)) { 
					          	HashMap temp = new HashMap();
								String trgtHost = set.getString("trgt_host");
								String portNo = set.getString("port_no");
								String logintime = set.getString("login_time");
								String duration = set.getString("duration");
								String msmt_time = set.getString("msmt_time");
								username = set.getString("username");
								if (isVdi && !isVm)
									set.getString("guestname");
								if (islocReq && locparams != null && locparams.size() > 0)
									sessionKeyValue = set.getString("session_key");
								if (onlyServers != null && onlyServers.size() > 0 && !onlyServers.contains(trgtHost + ":" + portNo)
										|| !iscurrent && (duration.equals("-1") || duration.equals("-5") || duration.equals("-")))
									continue;
								if (duration.equals("-"))
									duration = "-1";
								String trgt_hostKey = trgtHost + ":" + portNo;
								String sessionEntry = trgt_hostKey +"~!~"+ username +"~!~"+ logintime;
								if (checkForDuplicateUserSessions != null && checkForDuplicateUserSessions.size() > 0 && checkForDuplicateUserSessions.contains(sessionEntry))
									continue;
								temp.put("trgt_host", trgt_hostKey);
        						String roundedDuration = String.valueOf((long) Math.round(Float.parseFloat((duration == null) ? "-" : erUtils.round(Float.parseFloat(duration), 2))));
								temp.put("user", username);
			                    temp.put("login_time", logintime);
			                    temp.put("msmttime", msmt_time);
			                    if (sessionKeyValue != null && sessionKeyValue.trim().length() > 0 && !sessionKeyValue.equalsIgnoreCase("NULL"))
									temp.put("sessionKey", sessionKeyValue);
								if (isVm == true) {
									String guestName = "-5";
			                    	if(exGuestNotSupport!=null && exGuestNotSupport.contains(componentType) == true) {
			                    		if(exGuestNotSupport!=null && exGuestNotSupport.contains(componentType) == true) {
			                    			guestName = set.getString("info");
			                    			if (guestName != null && guestName.startsWith("+"))
			                    				guestName = guestName.substring(1);
			                    		}
			                        } else {
			                    		guestName = set.getString("guestname");
			                    	}
								    temp.put("guestname", guestName);
		                            String vm_name = username + "_on_" + guestName;
									if (isComponentVMAssigned == true && ((servers != null && servers.size() > 0) ? (!servers.contains(trgt_hostKey) && userCompVMs != null && userCompVMs.contains(guestName) == false && userCompVMs.contains(vm_name) == false) : (userCompVMs != null && userCompVMs.contains(guestName) == false && userCompVMs.contains(vm_name) == false)))
											continue;
								} else if (isVdi && !isVm) {
									temp.put("guestname", set.getString("guestname"));
								}
								if (onlyServers != null && onlyServers.size() > 0) {
						            if ((onlyServers.contains(trgt_hostKey) == false))
										continue;
								}
								
								if (fields != null && fields.size() > 0) {
								    for (int j=0; j<fields.size(); j++) {
								    	String key_detail = (String) fields.get(j);
								    	String value_detail = set.getString(key_detail);
								        if (key_detail.equalsIgnoreCase("Client_IP_Address") && value_detail.equalsIgnoreCase("-5"))
								        	value_detail = "-";
           								temp.put(key_detail,value_detail);
									}
							    }
								if (Integer.parseInt(roundedDuration) < 0) {
									temp.put("duration","-");
        							String durationKey = username+"$"+logintime+"$"+trgt_hostKey;
    								try { 
										if (logintime != null && !logintime.equalsIgnoreCase("null") && logintime.trim().length() > 0 && logintime.indexOf(":") > -1 && (new StringTokenizer(logintime, ":")).countTokens() == 2)
											logintime = logintime + ":00";
        							} catch (Exception e) {
									}
        							String loginDate = DateUtil.changeDateFormat(logintime, "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss");	                    				
	        			        	userVsdurationTbl.put(durationKey, loginDate + "$-");
								} else {
									checkForDuplicateUserSessions.add(sessionEntry);
									temp.put("duration",roundedDuration);
									String Cur_date = "";
        							if (msmt_time != null) {
										StringTokenizer st = new StringTokenizer(msmt_time,"- :");
					        			String hr = "";
					        			String min = "";
					        			String dt = "";
					        			String mth = "";
					        			String yr = "";
					        			String sec = "";
					        			if (st.hasMoreTokens()) {
					        				dt = st.nextToken();
					        				mth = st.nextToken();
					        				yr = st.nextToken();
					        				hr = st.nextToken();
					        				min = st.nextToken();
					        				sec = st.nextToken();
					        				if (st.hasMoreTokens()) {
					        					st.nextToken();
					        				}
					        			}
					        			Cur_date = dt + "/" + mth + "/" + yr + " " + hr + ":" + min + ":" + sec;
									}
        							long creation_time = egDt.egetUTCDate(Cur_date);
									String endDate = egDt.egetDate(creation_time);
        							String durationKey = username+"$"+logintime+"$"+trgt_hostKey+"$"+roundedDuration;
    								try { 
										if (logintime != null && !logintime.equalsIgnoreCase("null") && logintime.trim().length() > 0 && logintime.indexOf(":") > -1 && (new StringTokenizer(logintime, ":")).countTokens() == 2)
											logintime = logintime + ":00";
        							} catch (Exception e) {
									}
        							String loginDate = DateUtil.changeDateFormat(logintime, "MM/dd/yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss");	                    	    			         
	        			        	userVsdurationTbl.put(durationKey, loginDate + "$" + endDate);
	        			        }
							    if (temp != null)
									allUtilData.add(temp);	    
								topNDynamic++;
							}
						}

						if (set != null) {
							set.close();
						}
						set = null;		
						
						userdata.put("ClientData", allUtilData);
						userdata.put("Duration", userVsdurationTbl);
	
						if (allUtilData != null && allUtilData.size() > 0) {
							String locSessionKey = "";
							String protocolTest = null;
							int allUtilDatasize = allUtilData.size();
							for (int j=0; j<allUtilDatasize; j++) {
						    	HashMap tempData = (HashMap) allUtilData.get(j);
						    	username = (String) tempData.get("user");
		                        if(username == null || username.length() == 0) {
		        				     username = userId;
		                        }
						    	String vm = (String) tempData.get("trgt_host");
						    	String hostKey = vm;
						    	String logintime = (String) tempData.get("login_time");
						    	String duration = (String) tempData.get("duration");
								if (tempData.containsKey("sessionKey")) {
									locSessionKey = (String) tempData.get("sessionKey");
								}
				                if(isVm == false && isVdi == false) {
									if(islocReq == true && locparams != null && locparams.size() > 0) {
	                                     if (vm != null && vm.indexOf(":") > -1) 
	                                        vm = vm.substring(0, vm.indexOf(":"));
										set = dbAdapter1.getCtxUserSessionLocDetails(locHost, locparams, username, s_start_time, s_end_time, locSessionKey, vm);
										if (set != null) {
											while (set.next()) {
											    for(int k=0;k<locparams.size();k++) {
											    	String loc_str = (String)locparams.get(k);
											    	if(loc_str != null && loc_str.trim().length() > 0 && !loc_str.equalsIgnoreCase("NULL")) {
											    		String locValues = set.getString(loc_str);
											    		if(locValues != null && locValues.trim().length() > 0 && !locValues.equalsIgnoreCase("NULL")) {
											    			tempData.put(loc_str,locValues);
											    		}
								                    }  
                                                 }
							    	        }
							    			set.close();
										}
									}
								} else {
									String guestName = (String) tempData.get("guestname");
					    			String vm_name = username + "_on_" + guestName;
					    			String durationKey = username + "$" + logintime + "$" + vm;
					    			if (duration != null && !duration.equals("-"))
					    				durationKey = durationKey + "$" + duration;
                                    String loginTimes = (String) userVsdurationTbl.get(durationKey);
                                    String startTime;
                                    String endTime;
                                    if (loginTimes != null && loginTimes.trim().length() > 0) {
                                    	startTime = loginTimes.substring(0, loginTimes.indexOf("$"));
                                    	endTime = loginTimes.substring(loginTimes.indexOf("$") + 1);
                                    } else {
                                    	startTime = loginTimes.substring(0, loginTimes.indexOf("$"));
                                    	endTime = s_end_time;
                                    }
                                    if (vm != null && vm.indexOf(":") > -1)
                                    	vm = vm.substring(0, vm.indexOf(":"));
                                    if (isddmRequired == true && prslist.size() > 1 && protocolTest == null) {
                                    	protocolTest = serverDAO.getProtocolTestForUserSession(hostKey, componentType, prslist, "+" + vm_name);
                                    }
								    if(protocolTest != null) {
							            String ddTestName = (String)ctxddmTable.get(protocolTest+"_DDTestName");
							            String ddClientDetails = (String)ctxddmTable.get(protocolTest+"_DDClientDetails");
							            if(ddTestName != null) {
								             DDTestname = ddTestName;
								             clientDetails = ddClientDetails;
								        }
								    }
                                	String ddm = dbAdapter1.getVDIClientDetails(DDTestname, vm, vm_name, startTime, endTime, clientDetails);            
								    ArrayList ddmVector       = StringUtils.egTokenizer(clientDetails.trim(),",",false,true,true);
								      
								    ArrayList fieldvalues = StringUtils.egTokenizer(ddm.trim(),",",false,true,true);
								      
								    int fieldsval = 0;
								    if(ddmVector != null)
								        fieldsval = ddmVector.size();
								    for(int k=0;k<fieldsval;k++) {
								    	String clientProperty_val=(String)ddmVector.get(k);
								        String value_defined         = "-";
								        try {
								        	value_defined = (String)fieldvalues.get(k);
								    	} catch(Exception exec) {
								    		value_defined = "-";
								    	}
								        if (clientProperty_val != null && (clientProperty_val.equalsIgnoreCase("Client_ipaddress") || clientProperty_val.equalsIgnoreCase("Client_IP_Address") || clientProperty_val.equalsIgnoreCase("ClientIp")))
								              tempData.put("Client_IP_Address",value_defined);
								        else if (clientProperty_val != null && (clientProperty_val.equalsIgnoreCase("Client_name") || clientProperty_val.equalsIgnoreCase("Clientname") ||  clientProperty_val.equalsIgnoreCase("ClientMachne") || clientProperty_val.equalsIgnoreCase("Client_machine")))
								              tempData.put("Client_name",value_defined);
					                }
								}
							}
						}
		
						// test name -> (metric column -> "display name#aggregation types")
						Hashtable ctrdetails       = null;
						String metricName = "";
						if (measures != null && measures.length > 0) {
							int measuresize = measures.length;
							for (int k=0; k<measuresize; k++) {
							   String metricvalues = (String) measures[k];
							   if (metricvalues != null && !metricvalues.startsWith(componentType))
							   		continue;
                               StringTokenizer stringTkns = new StringTokenizer(metricvalues,":");
                               String metricDef = "";
                               while(stringTkns.hasMoreTokens()) {
                                   stringTkns.nextToken();
                                   metricName         = stringTkns.nextToken();
                                   metricDef     = stringTkns.nextToken();
                               }
                               String metricCol = "";
                               String displayName = "";
                               if (metricDef != null && metricDef.trim().length() > 0 && metricDef.indexOf("#") > 0) {
                                   metricCol = metricDef.substring(0,metricDef.indexOf("#"));
		                           displayName = metricDef.substring(metricDef.indexOf("#") + 1);
                               } else {
                                   metricCol = metricDef;                                          
                                   displayName = metricDef;
                               }
							   String aggrTypes = externalFile.getValue("USER_SESSION_DETAILS", measures[k]);
							   String metricStr = displayName + "#" + aggrTypes;
                               if(ctrdetails == null) {
                                  ctrdetails = new Hashtable();
                                  Hashtable metricsTbl = new Hashtable();
                                  metricsTbl.put(metricCol, metricStr);
								  ctrdetails.put(metricName,metricsTbl);
							   } else if(ctrdetails.containsKey(metricName)) {
                                   Hashtable metricsTbl = (Hashtable)ctrdetails.get(metricName);
								   if(metricsTbl != null && metricsTbl.size() > 0 && metricsTbl.contains(metricCol) == false) {
                                       metricsTbl.put(metricCol, metricStr);
								   }
								   ctrdetails.put(metricName,metricsTbl);
                               } else {
                                  Hashtable metricsTbl = new Hashtable();
                                  metricsTbl.put(metricCol, metricStr);
                                  ctrdetails.put(metricName,metricsTbl);
                               }
						    }
						}
						Hashtable metricDatas = new Hashtable();
						if (userVsdurationTbl != null && userVsdurationTbl.size() > 0) {
							Enumeration sessionKeys = userVsdurationTbl.keys();
							while (sessionKeys.hasMoreElements()) {
                                 String durationKey = (String) sessionKeys.nextElement();
                                 String loginTimes = (String) userVsdurationTbl.get(durationKey);
                                 String strt_time = "";
                                 String end_times = "";
                                 StringTokenizer stringTkns = new StringTokenizer(durationKey,"$");
                                 if(stringTkns.countTokens() == 4) {
                                     strt_time = loginTimes.substring(0,loginTimes.indexOf("$"));
                                     end_times = loginTimes.substring(loginTimes.indexOf("$") + 1);
                                 } else if (stringTkns.countTokens() == 3) {
                                     strt_time = loginTimes.substring(0,loginTimes.indexOf("$"));
                                     end_times = s_end_time;
                                 }
                                 stringTkns.nextToken();
                                 stringTkns.nextToken();
                                 String vm = stringTkns.nextToken();
                                 Hashtable mtcStore = new Hashtable();
                                 if(ctrdetails != null && ctrdetails.size() > 0) {
                                      Enumeration ctrKeys = ctrdetails.keys();
                                      if(ctrKeys.hasMoreElements()) {
                                    	  String testName = (String) ctrKeys.nextElement();
                                    	  Hashtable ctrs = (Hashtable)ctrdetails.get(testName);
                                    	  String query = "";
                                    	  String columns = "";
                                    	  if(ctrs != null && ctrs.size() > 0) {
                                    		  Enumeration ctrCols = ctrs.keys();
                                    		  StringBuffer strBuffer = new StringBuffer();
                                    		  StringBuffer aliasBuffer = new StringBuffer();
                                    		  while (ctrCols.hasMoreElements()) {
                                    			  String ctr_key = (String) ctrCols.nextElement();
                                    			  String values = (String) ctrs.get(ctr_key);
                                    			  String columnForMeasure = egDbInfo.getColumnForMeasure(testName, ctr_key);
                                    			  String alias = ctr_key;
                                    			  if (columnForMeasure != null && !columnForMeasure.equals(""))
                                    				  alias = columnForMeasure;
                                    			  StringTokenizer st3 = new StringTokenizer(values, "#");
                                    			  if (st3.countTokens() >= 2) {
                                    				  st3.nextToken();
                                    				  String aggrTypes = st3.nextToken();
                                    				  if(aggrTypes != null && aggrTypes.equals("") == false) {
                                    					  StringTokenizer st4 = new StringTokenizer(aggrTypes,",");
                                    					  while(st4.hasMoreTokens()) {
                                    						  String aggrType = st4.nextToken();
                                    						  String aliasNames = "";
                                    						  if(aggrType.indexOf("Pct") > -1)
                                    							  aggrType = "Max";
                                    						  if(aggrType.equalsIgnoreCase("AVG"))
                                    							  aliasNames = " as "+ ctr_key + "_Average";
                                    						  if(aggrType.equalsIgnoreCase("MAX"))
                                    							  aliasNames = " as "+ ctr_key + "_Maximum";
                                    						  if(aliasNames != null && aliasNames.equals("")==false) {
                                    							  strBuffer.append(aggrType+" ("+alias+")"+ aliasNames);
                                    							  strBuffer.append(",");
                                    						  }
                                    					  }
                                    				  }
                                    			  }
                                    			  aliasBuffer.append(alias);
                                    			  aliasBuffer.append(",");
                                    		  }
                                    		  String temp_query = strBuffer.toString();
                                    		  query = temp_query.substring(0,temp_query.length()-1);
                                    		  String temp_query1 = aliasBuffer.toString();
                                    		  columns = temp_query1.substring(0,temp_query1.length()-1);
                                    	  }
                                    	  set = dbAdapter1.getCtxMetricsData(testName, query, username, vm.substring(0, vm.indexOf(":")), strt_time, end_times, columns, isVm);
                                    	  if(set != null) {
                                    		  while(set.next()) {
                                    			  String trgtHost = set.getString("trgt_host");
                                    			  String portNo =  set.getString("port_no");
                                    			  if(vm.equals(trgtHost+":"+portNo) == false)
                                    				  continue;

                                    			  String infoValueofStr =  set.getString("info");
                                    			  if (infoValueofStr != null && infoValueofStr.equals("")) {
                                    				  infoValueofStr = "-";
                                    			  }
                                    			  Enumeration ctrCols = ctrs.keys();
                                    			  while (ctrCols.hasMoreElements()) {
                                    				  String metricValue = "";
                                    				  String ctr_key     = (String) ctrCols.nextElement();
                                    				  String values      = (String) ctrs.get(ctr_key);
                                    				  if(values != null && values.trim().length() > 0) {
                                    					  String aliasNames1 = values.substring(0,values.indexOf("#"));
                                    					  String str_context = values.substring(values.indexOf("#")+1);
                                    					  if(str_context != null && str_context.trim().length() > 0) {
                                    						  if(str_context.equalsIgnoreCase("Avg")) {
                                    							  String AverResult = set.getString(ctr_key+"_Average");
                                    							  AverResult = (String)((AverResult == null)?"-":erUtils.round(Float.parseFloat(AverResult),2));
                                    							  metricValue  = testName + "$" +ctr_key + "$" +"Avg"+"$"+AverResult;
                                    						  } else if(str_context.equalsIgnoreCase("Max") ) {
                                    							  String MaxResult = set.getString(ctr_key+"_Maximum");
                                    							  MaxResult = (String)((MaxResult == null)?"-":erUtils.round(Float.parseFloat(MaxResult),2));
                                    							  metricValue  = testName + "$" +ctr_key + "$" +"Max" +"$"+MaxResult;
                                    						  } else if(str_context.equalsIgnoreCase("Pct") ) {
                                    							  String MaxResult = set.getString(ctr_key+"_Maximum");
                                    							  MaxResult = (String)((MaxResult == null)?"-":erUtils.round(Float.parseFloat(MaxResult),2));
                                    							  metricValue = testName + "$" +ctr_key + "$" +"Pct" + "$" + MaxResult;
                                    						  }
                                    						  mtcStore.put(aliasNames1, metricValue);
                                    						  metricDatas.put(durationKey,mtcStore);
                                    					  }
                                    				  }
                                    			  }
                                    		  }
                                    	  }
                                    	  if (set != null) {
                                    		  set.close();
                                    	  }
                                    	  set = null;
                                    	  if(metricDatas.containsKey(durationKey) == false) {
                                    		  Enumeration ctrCols = ctrs.keys();
                                    		  while (ctrCols.hasMoreElements()) {
                                    			  String metricValue = "";
                                    			  String ctr_key = (String) ctrCols.nextElement();
                                    			  String values = (String) ctrs.get(ctr_key);
                                    			  if(values != null && values.trim().length() > 0) {
                                    				  String aliasNames1 = values.substring(0,values.indexOf("#"));
                                    				  String str_context = values.substring(values.indexOf("#")+1);
                                    				  String metric_str   = "-";
                                    				  if(str_context != null && str_context.trim().length() > 0) {
                                    					  if(str_context.equalsIgnoreCase("Avg")) 
                                    						  metricValue  = testName + "$" +ctr_key + "$" +"Avg" + "$" + metric_str;
                                    					  else if(str_context.equalsIgnoreCase("Max") ) 
                                    						  metricValue  = testName + "$" +ctr_key + "$" +"Max" + "$" + metric_str;
                                    					  else if(str_context.equalsIgnoreCase("Pct") ) 
                                    						  metricValue  = testName + "$" +ctr_key + "$" +"Pct" + "$" + metric_str;
                                    					  mtcStore.put(aliasNames1, metricValue);
                                    					  metricDatas.put(durationKey,mtcStore);
                                    				  }
                                    			  }
                                    		  }
                                    	  }
                                      }
                                 }
							}
							userdata.put("MetricsData", metricDatas);
						}

					}
                 }
				dbAdapter1.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(dbAdapter1);
			} catch (Exception e) {
				e.printStackTrace();
				if (!connectstatus.equals("CONNECTED")) {
					System.out.println("Could not establish connection");
					return userdata;
				}
				if (!isConnected) {
					System.out.println(
						"An unknown error occured while fetching records from CtxXpusertest table");
				}
				if (set != null) {
					try { set.close(); } catch (Exception e2) {};
				}
				dbAdapter1.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(dbAdapter1);
			}
        }
        return userdata;
    }

	public Vector getTypesForSearchUser(Vector testAndType, String userId) {
		return getTypesForSearchUser(testAndType, userId, null);
	}
		    
	public Vector getTypesForSearchUser(Vector testAndType, String userId, List exServerTypes) {
		 Vector serverTypes = new Vector();
		 EgDbAdapterUI dbAdapter = EgDbAdapterTypeUI.getObject();
		 String connectStatus = ""; 
		 boolean isConnected = false;
		 
		 User user = null;
		 if (sessionId != null && sessionId.length() != 0)
			user = registry.getUser(sessionId);
		 else
			user = givenUser;
		 List userServerTypes = new LinkedList();
		 if (user.isOnlyVMAssigned()) {
			userServerTypes = (LinkedList) user.getServerTypes();
			List onlyVMs = (LinkedList) user.getOnlyVMTypes();
			if (onlyVMs != null && onlyVMs.size() > 0)
				userServerTypes.addAll(onlyVMs);
		 } else {
			userServerTypes = (LinkedList) user.getServerTypes();
			List onlyVMs = (LinkedList) user.getOnlyVMTypes();
			if (onlyVMs != null && onlyVMs.size() > 0)
				userServerTypes.addAll(onlyVMs);
		 }
		 boolean exServer = false;
     	 try {
       	 	connectStatus = dbAdapter.setConnection();
       	 	if (connectStatus.equals("CONNECTED")) {
				isConnected = dbAdapter.getState();
				if (userId != null && testAndType != null && testAndType.size() > 0) {
					// entries come in pairs: server type followed by its test name
					for (int i=0; i<testAndType.size(); i=i+2) {
						exServer = false;
						String serverType = (String) testAndType.get(i);
						if (serverType == null || serverType.trim().length() <= 0 || userServerTypes.contains(serverType) == false)
							continue;
						if (exServerTypes != null && exServerTypes.size() > 0) {
							if (exServerTypes.contains(serverType)) {
								exServer = true;
							}
						}
						if (dbAdapter.checkUser((String) testAndType.get(i + 1), userId, s_start_time, s_end_time, exServer)) {
							serverTypes.add(serverType);
						}
					}
				}
			}
        } catch (Exception e) {
			e.printStackTrace();
			if (!connectStatus.equals("CONNECTED")) {
				System.out.println("Could not establish connection");
				return serverTypes;
			}
			if (!isConnected) {
				System.out.println(
					"An unknown error occured while fetching records from CtxXpusertest table");
			}
			return serverTypes;
		} finally {
			dbAdapter.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
		}
		 return serverTypes;
	}
	
}
