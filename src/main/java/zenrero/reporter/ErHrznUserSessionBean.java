package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class ErHrznUserSessionBean extends ErBasicBean {

	private String DD_MM_YYYY;

	{
		DD_MM_YYYY = "dd/MM/yyyy";
	}

	private HashMap resultMap = null;

	private ErReqData erd;
	private ErUserData UBean = null;

	private User usr = null;

	private EgMappingInfo intlmap = null;

	private String user_id = null;
	private String userFormat = null;
	private String thisLanguage = null;

	private String strTimezone = null;
	private String mgrTimeZone = null;

	private String templateFor = null;
	private String er_option = null;
	private String er_compType = null;
	private String er_site = null;

	private String er_userTxt = null;
	private String []er_components = null;
	private List componentList  = null;
	private String er_show = null;
	private String weekends = null;
	private String t_st_hr = null,t_ed_hr = null;
	private String t_st_min = null,t_ed_min = null;
	private String s_stdate = null,s_enddate = null;
	private String s_sthr = null, s_endhr = null;
	private String s_startmin = null, s_endmin = null;
	private String s_start_time = null, s_end_time = null;
	private String er_timeline =null;
	private String tfrom = null, tto = null;
	private String er_inidate = null;
	private boolean logDbQuery = false;

	private IniFile templateIni = null;

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo  specsInfo = new EgSpecsInfo("manager");
	private EgDbInfo     dbInfo = new EgDbInfo("manager");

	private LinkedHashMap selectionDetails = new LinkedHashMap();

	private ErUtils erUtils = new ErUtils();

	HashMap compOnlyMap = new HashMap();
	HashMap desktopMap = null;
	long start = 0;

	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	IniFile dbaseUI = new IniFile(s_iniFile_dir + "eg_dbase.ini");

	ErInfo erInfo = new ErInfo(true);

	public List lst = new LinkedList();
	private ArrayList er_userList = new ArrayList();

	public ErHrznUserSessionBean() { super(); }


	// To initialize the Request, and original initialize
	public void initRequest(HttpServletRequest request) {
		initialize(request);

		erd = new ErReqData(request);

		user_id = erd.userId;

		UBean = new ErUserData(user_id, false);
		usr = UBean.getUser(user_id);

		thisLanguage = usr.getLanguage();

		intlmap = new EgMappingInfo(thisLanguage);

		userFormat = usr.getUserDateFormat();

		strTimezone = usr.getUserTimeZone();
		mgrTimeZone = EgInstallInfo.timeZoneId;
		populate();
	}

	public void initRequest(Hashtable hashtable) {
		initialize(hashtable);
		this.erd = new ErReqData(hashtable);
		this.user_id = this.erd.userId;
		this.UBean = new ErUserData(user_id, false);
		this.usr = this.UBean.getUser(this.user_id);
		this.thisLanguage = usr.getLanguage();
		this.intlmap = new EgMappingInfo(thisLanguage);
		this.userFormat = usr.getUserDateFormat();
		this.strTimezone = usr.getUserTimeZone();
		this.mgrTimeZone = EgInstallInfo.timeZoneId;
		populate();
	}

	private void populate() {
		templateIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportTemplate.ini");

		templateFor = getParam("templateFor");

		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_userTxt = getParam("er_user");
		er_show = getParam("er_show");

		er_components = getParams("er_component");
		er_timeline = getParam("er_timeline");

		er_inidate = erd.s_inidate;

		if (er_userTxt != null) {
			er_userTxt = erUtils.specialCharDecode(er_userTxt);
		} else {
			er_userTxt = "*";
		}
		er_userList = ErUtils.egTokenizer(er_userTxt.toLowerCase(), ",");

		if (er_inidate == null) {
			er_inidate = userFormat;
		}

		if (er_inidate == null) {
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}

		erd.s_stdate = getParam("er_stdate");
		if (this.erd.s_stdate != null) {
			try {
				this.erd.s_stdate = EgURLDecoder.decode(this.erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + this.erd.s_stdate);
			}
		}
		this.erd.s_enddate = getParam("er_enddate");
		if (this.erd.s_enddate != null) {
			try {
				this.erd.s_enddate = EgURLDecoder.decode(this.erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + this.erd.s_enddate);
			}
		}
		s_stdate = DateUtil.changeDateFormat(this.erd.s_stdate,er_inidate, DD_MM_YYYY);
		s_enddate = DateUtil.changeDateFormat(this.erd.s_enddate,er_inidate, DD_MM_YYYY);

		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");

		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");

		s_start_time = s_stdate+" "+s_sthr+":"+s_startmin+":00";
		s_end_time   = s_enddate+" "+s_endhr+":"+s_endmin+":00";

		String sData = getParam("er_excwe");

		ErReportHelper erReportHelper = new ErReportHelper();

		if ("Yes".equalsIgnoreCase(sData)) {
			weekends = erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days")==null?"Friday,Sunday":erReportHelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
		} else {
			weekends="No";
		}

		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");

		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");

		tfrom = t_st_hr+":"+t_st_min+":00";
		tto = t_ed_hr+":"+t_ed_min+":00";
		if (tto.equals("24:00:00")) {
			tto = "23:59:59";
			String logDbQuery_ = templateIni.getValue(templateFor, "LogDbQuery");
			if(logDbQuery_ != null && (logDbQuery_.equalsIgnoreCase("Yes") || logDbQuery_.equalsIgnoreCase("true"))) {
				logDbQuery = true;
			}
		}
		processData();
	}

	public void processData() {
		try {
			String reportLbl = templateIni.getValue(templateFor, "reportName");
			if (reportLbl == null || reportLbl.length() == 0) {
				reportLbl = templateFor;
			}

			lst.add(intlmap.getTextDescription("reporter.common."+reportLbl));

			if (er_components != null) {
				componentList = new ArrayList();
				componentList.addAll(Arrays.asList(er_components));
			}

			ErEsxVMutils erESXVmutils = new ErEsxVMutils();
			List compList = null;
			ErComponentsUtils erCompUtils = new ErComponentsUtils(user_id);
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Analyze By"), er_option);
			if (componentList != null && componentList.contains("all")) {
				componentList = new ArrayList();
				ArrayList tmpCompList = getComponentsList(templateFor, templateIni);
				if (tmpCompList == null || tmpCompList.size() == 0) {
					tmpCompList = new ArrayList();
					Vector comVct = erCompUtils.getAllUserComponents1();
					String tmpStr = null;
					String comType = null;
					for (int i = 0; i < comVct.size(); i++) {
						tmpStr = (String) comVct.get(i);
						comType = tmpStr.substring(tmpStr.lastIndexOf(":") + 1);
						if (!tmpCompList.contains(comType)) {
							tmpCompList.add(comType);
						}
					}
				}

				Hashtable sitetable = erESXVmutils.getGroups(null, tmpCompList, usr, user_id, "Yes", true);
				ArrayList groupsList = erESXVmutils.getOptions(sitetable);

				if (groupsList != null && !groupsList.contains(er_option)) {
					er_option = (String) groupsList.get(0);
				}

				if(er_option != null && !er_option.equalsIgnoreCase("Component")) {
					List groupList = erESXVmutils.getGroupsName(sitetable, er_option);
					if(er_site == null || (groupList != null && !groupList.contains(er_site))) {
						er_site = (String) groupList.get(0);
					}
					compList = erESXVmutils.getComponentForGroup(sitetable, er_option, er_site);
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+ er_option), er_site);
					lst.add(intlmap.getTextDescription("reporter.common."+ er_option) + ":" + er_site);
				} else {
					compList = erESXVmutils.getComponentForGroup(sitetable, er_option, null);
				}

				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					componentList = compList;
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					String comType = null, comName = null;
					if (compList != null) {
						int siz = compList.size();
						for (int i = 0; i < siz; i++) {
							comName = (String) compList.get(i);
							comType = comName.substring(comName.lastIndexOf(":") + 1);
							if (comType.equalsIgnoreCase(er_compType)) {
								componentList.add(comName);
							}
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+ er_option), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common."+er_option) + ":" + intlmap.getComponentTypeDescription(er_compType));
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
				lst.add(intlmap.getTextDescription("reporter.common.Component") + ":" + intlmap.getTextDescription("reporter.common.All Components"));
			} else {
				if (er_compType != null && er_compType.equalsIgnoreCase("all")) {
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"), intlmap.getTextDescription("reporter.common.All Component Type"));
					lst.add(intlmap.getTextDescription("reporter.common.Component Type") + ":" + intlmap.getTextDescription("reporter.common.All Component Type"));
				} else {
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+ er_option), intlmap.getComponentTypeDescription(er_compType));
					lst.add(intlmap.getTextDescription("reporter.common."+er_option) + ":" + intlmap.getComponentTypeDescription(er_compType));
				}
				if (componentList != null && componentList.size() > 0) {
					String compStr = null;
					String comp = null, tmpComp = null, tmpComType = null;
					for (int i = 0; i < componentList.size(); i++) {
						tmpComp = (String) componentList.get(i);
						comp = tmpComp.substring(0, tmpComp.lastIndexOf(":"));
						tmpComType = tmpComp.substring(tmpComp.lastIndexOf(":") + 1);
						if (comp.endsWith(":NULL")) {
							comp = comp.substring(0, comp.lastIndexOf(":"));
						}

						if (compStr == null) {
							compStr = comp;
						} else {
							compStr = compStr + "," + comp;
						}

						// Shorten the component list shown in the selection details
						if (compStr.length() > 33) {
							compStr = compStr.substring(0, 32) + "...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), compStr);
					lst.add(intlmap.getTextDescription("reporter.common.Components") + ":" + compStr);
				}
			}

			if (compList == null) {
				compList = componentList;
			}

			selectionDetails.put(intlmap.getTextDescription("reporter.common.Time Period"), StringEscapeUtils.escapeHtml(t_st_hr)+":"+StringEscapeUtils.escapeHtml(t_st_min)+"<span class='font_bold'>  "+intlmap.getTextDescription("reporter.common.to") +" </span> "+StringEscapeUtils.escapeHtml(t_ed_hr)+":"+StringEscapeUtils.escapeHtml(t_ed_min));
			selectionDetails.put(intlmap.getTextDescription("reporter.common.Timeline"), StringEscapeUtils.escapeHtml(erd.s_stdate)+" "+StringEscapeUtils.escapeHtml(s_sthr)+" "+intlmap.getTextDescription("reporter.common.hrs")+ " <span class='font_bold'>"+intlmap.getTextDescription("reporter.common.to")+"</span> "+StringEscapeUtils.escapeHtml(erd.s_enddate)+" "+StringEscapeUtils.escapeHtml(s_endhr)+" "+intlmap.getTextDescription("reporter.common.hrs"));
			lst.add(intlmap.getTextDescription("reporter.common.Time Period") +" - " +t_st_hr+":"+t_st_min+" "+intlmap.getTextDescription("reporter.common.to") +" "+t_ed_hr+":"+t_ed_min);
			lst.add(intlmap.getTextDescription("reporter.common.Timeline") +" - "+erd.s_stdate+" "+s_sthr+" "+intlmap.getTextDescription("reporter.common.hrs")+ " "+intlmap.getTextDescription("reporter.common.to")+" "+erd.s_enddate+" "+s_endhr+" "+intlmap.getTextDescription("reporter.common.hrs"));

			long recCount = 0;
			String query = null;

			if (componentList != null && componentList.size() > 0) {
				HashMap rsMap = new HashMap();
				HashMap detailMap = new HashMap();
				List compListWise = splitComponent(componentList, 250);

				query = templateIni.getValue(templateFor, er_compType);

				HashMap sessionMap = new HashMap();
				LinkedHashMap userSessCol = new LinkedHashMap();
				Vector userSessSummHeader = new Vector();
				Vector userSessDetHeader = new Vector();
				List userSessSumm = new LinkedList();
				List userSessDet = new LinkedList();
				try {
					getAdapter();

					ArrayList compList1 = null;
					if (componentList != null && componentList.size() == 1) {
						compList1 = new ArrayList();
						compList1.addAll(componentList);
					}

					String querymsmt = "";
					ArrayList cfgtmpArr = ErUtils.egTokenizer(templateIni.getValue(templateFor, query), ",");

					String tmpStr = null;
					StringTokenizer st = null;
					String key = null;
					String values = null;
					ArrayList listfinal = new ArrayList();
					// Each entry is COLUMN#Label; columns with a label become grid columns
					for (int j = 0; j < cfgtmpArr.size(); j++) {
						tmpStr = (String) cfgtmpArr.get(j);
						st = new StringTokenizer(tmpStr,"#");
						key = null;
						values = null;
						while (st.hasMoreTokens()) {
							key = st.nextToken();
							if (st.hasMoreTokens()) {
								values = st.nextToken();
							}
						}
						if (values != null) {
							if (!key.equalsIgnoreCase("SESSION_ID")) {
								if (key.equalsIgnoreCase("LOGOUT_TIME")) {
									userSessCol.put("SESSSION_START_TIME", "Session Start Time");
									userSessCol.put("SESSSION_END_TIME", "Session End Time");

									userSessDetHeader.add("Session Start Time");
									userSessDetHeader.add("Session End Time");
								} else {
									userSessCol.put(key, values);
									userSessDetHeader.add(values);
								}
							}
						}
						listfinal.add(key);
					}

					listfinal.add("MSMT_TIME");

					querymsmt = egDb.getReporterDataQuery(compList1, null, listfinal, s_start_time, s_end_time, tfrom, tto, weekends, query, null, null, "TRGT_HOST,USER_NAME,CLIENT_IP,SESSION_ID,MSMT_TIME DESC", null);

					String tmpVal = null;
					HashMap tmpMap = null;
					HashMap userDetailsMap = null;
					String key1 = null;
					int for1 = 0;
					String measure = null;

					if (logDbQuery) {
						ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "] Query 1 : " + querymsmt);
					}
					long queryStart = System.currentTimeMillis();
					egDb.dbsel(querymsmt);
					if (logDbQuery) {
						ErEsxVMutils.logToTempFile((new Date()) + " [" + templateFor + "] Query 1 : " + (System.currentTimeMillis() - queryStart));
					}
					if (((EgDbAdapterR) egDb).rs != null) {
						while(((EgDbAdapterR) egDb).rs.next()) {
							for1   = 1;
							int tmpFor = 0;
							String trgt_host = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
							String userName = ((EgDbAdapterR) egDb).rs.getString("USER_NAME");
							if(compOnlyMap!=null && compOnlyMap.get(trgt_host)==null)continue;

							// User filter, entries may start and/or end with a '*' wildcard
							if(!er_userTxt.equals("*")) {
								tmpFor = 0;
								userName = userName.toLowerCase();
								for(int i=0;i<er_userList.size();i++) {
									tmpStr = (String)er_userList.get(i);
									if(tmpStr.startsWith("*") && tmpStr.endsWith("*")) {
										if(userName.indexOf(tmpStr.substring(1,tmpStr.length()-1)) > -1) {
											tmpFor = 1;
											break;
										}
									} else if(tmpStr.startsWith("*")) {
										if(userName.endsWith(tmpStr.substring(1))) {
											tmpFor = 1;
											break;
										}
									} else if(tmpStr.endsWith("*")) {
										if(userName.startsWith(tmpStr.substring(0,tmpStr.length()-1))) {
											tmpFor = 1;
											break;
										}
									} else if(userName.equals(tmpStr)) {
										tmpFor = 1;
										break;
									}
								}
								if(tmpFor == 0) continue;
							}

							userDetailsMap = new HashMap();
							key            = "";
							for(int j=0; j < listfinal.size(); j++) {
								key1     	= (String)listfinal.get(j);
								tmpVal   	= ((EgDbAdapterR) egDb).rs.getString(key1);
								if(key1.equalsIgnoreCase("TRGT_HOST")) {
									String portNo  	= ((EgDbAdapterR) egDb).rs.getString("PORT_NO");
									if(portNo != null && !portNo.equalsIgnoreCase("NULL")) {
										tmpVal   	= tmpVal+ ":" +portNo;
									}
								}
								if(!key1.equalsIgnoreCase("PORT_NO")) {
									if(!key1.equalsIgnoreCase("LOGOUT_TIME") && !key1.equalsIgnoreCase("DURATION") && !key1.equalsIgnoreCase("MEASURE") && !key1.equalsIgnoreCase("MSMT_TIME")) {
										key = key + tmpVal +',';
									}
									userDetailsMap.put(key1, tmpVal);
								}
							}
							// Login and logout rows of the same session are merged into one entry
							if(sessionMap.get(key) != null) {
								tmpMap  = (HashMap) sessionMap.get(key);
								tmpVal  = (String) tmpMap.get("MEASURE");
								String logoutTime = (String) userDetailsMap.get("LOGOUT_TIME");
								String duration = (String)userDetailsMap.get("DURATION");
								if(tmpVal.equalsIgnoreCase("Login")) {
									tmpMap.put("SESSSION_END_TIME", logoutTime);
									tmpMap.put("DURATION", duration);
								} else {
									tmpMap.put("SESSSION_START_TIME", logoutTime);
								}
								for1     = 0;
							} else {
								String logoutTime = (String) userDetailsMap.get("LOGOUT_TIME");
								measure = (String)userDetailsMap.get("MEASURE");
								if(measure.equalsIgnoreCase("Login")) {
									userDetailsMap.put("SESSSION_START_TIME", logoutTime);

									userDetailsMap.remove("LOGOUT_TIME");
									userDetailsMap.remove("DURATION");
								} else {
									userDetailsMap.put("SESSSION_END_TIME", logoutTime);

									userDetailsMap.remove("LOGOUT_TIME");
								}
							}
							if(for1 == 0) continue;
							sessionMap.put(key, userDetailsMap);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeRsAndPs();
					releaseAdapter();
				}
				try {
					ArrayList hostsList = new ArrayList();
					ArrayList activeSessList = new ArrayList();
					HashSet uniqueUsers  = new HashSet();
					HashSet uniqueServer  = new HashSet();
					if (sessionMap.size() > 0) {
						for (String key : (Set<String>) sessionMap.keySet()) {
							HashMap tmpMap  = (HashMap) sessionMap.get(key);

							String trgtHost = (String) tmpMap.get("TRGT_HOST");
							String userName = (String) tmpMap.get("USER_NAME");
							String startTime = (String) tmpMap.get("SESSSION_START_TIME");
							String endTime = (String) tmpMap.get("SESSSION_END_TIME");
							String duration = (String) tmpMap.get("DURATION");

							if (startTime == null) {
								tmpMap.put("SESSSION_START_TIME", "-");
							}
							if (endTime == null) {
								endTime = "-";
								tmpMap.put("SESSSION_END_TIME", endTime);
							}
							// A session without a valid duration is still active
							if (duration == null || duration.startsWith("-")) {
								endTime = "-";
								tmpMap.put("DURATION", "-");
							}

							if (endTime.equals("-")) {
								activeSessList.add(tmpMap);
							}

							if (er_show != null && er_show.equalsIgnoreCase("Active_Sessions") && !endTime.equals("-")) continue;

							uniqueUsers.add(userName);
							uniqueServer.add(trgtHost);

							hostsList.add(tmpMap);

							for (String col : (Set<String>) userSessCol.keySet()) {
								String colVal = (String) tmpMap.get(col);
								if (colVal == null || colVal.startsWith("-")) {
									colVal = "-";
								}
								userSessDet.add(colVal);
							}
						}

						if (hostsList.size() > 0) {
							resultMap = new HashMap();

							resultMap.put("Active_Sessions", activeSessList.size());
							resultMap.put("Total_Sessions", sessionMap.size());
							resultMap.put("uniqueUser", uniqueUsers.size());
							resultMap.put("uniqueServer", uniqueServer.size());
							resultMap.put("gridCol", userSessCol);
							resultMap.put("gridData", hostsList);

							userSessSummHeader.add("Total Session");
							userSessSummHeader.add("Active Session");
							userSessSummHeader.add("Unique User");
							userSessSummHeader.add("Unique Server");

							userSessSumm.add(sessionMap.size()+ "");
							userSessSumm.add(activeSessList.size()+ "");
							userSessSumm.add(uniqueUsers.size()+"");
							userSessSumm.add(uniqueServer.size()+"");

							String compCategory = intlmap.getTextDescription("reporter.common.Summary");
							Hashtable tmpTable = new Hashtable();
							Hashtable catgHt = new Hashtable();
							catgHt.put(userSessSummHeader, userSessSumm);
							tmpTable.put(compCategory, catgHt);
							lst.add(tmpTable);

							compCategory = intlmap.getTextDescription("reporter.common.User Details");
							tmpTable = new Hashtable();
							catgHt = new Hashtable();
							catgHt.put(userSessDetHeader, userSessDet);
							tmpTable.put(compCategory, catgHt);
							lst.add(tmpTable);
						} else {
							lst.add(intlmap.getTextDescription("reporter.common.No Measure Available"));
						}
					} else {
						lst.add(intlmap.getTextDescription("reporter.common.No Measure Available"));
					}

					if (resultMap != null && resultMap.size() > 0) {
						resultMap.put("selectionDetails", selectionDetails);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeRsAndPs() {
		try {
			if(((EgDbAdapterR) egDb).rs != null ) {
				try {
					((EgDbAdapterR) egDb).rs.close();
				} catch (Exception e) {}
			}
			if(egDb.ps != null ) {
				try {
					egDb.ps.close();
				} catch (Exception e) {}
			}
		} catch(Exception e) {}
	}

	public HashMap getResultMap() {
		return resultMap;
	}

	private List splitComponent(List componentList, int length) {
		List compStrsList = new ArrayList();
		if (componentList.size() <= length) {
			compStrsList.add(componentList);
			for (int i = 0; i < componentList.size(); i++) {
				String COMPONENT = (String) componentList.get(i);
				COMPONENT = COMPONENT.substring(0, COMPONENT.indexOf(":"));
				compOnlyMap.put(COMPONENT, COMPONENT);
			}
		} else {
			List tempList = null;
			int i = 0;
			while (i < componentList.size()) {
				tempList = new ArrayList();
				for (int j = i; (j < (i + length)) && j < componentList.size(); j++) {
					String COMPONENT = (String) componentList.get(j);
					tempList.add(COMPONENT);
					COMPONENT = COMPONENT.substring(0, COMPONENT.indexOf(":"));
					compOnlyMap.put(COMPONENT, COMPONENT);
				}
				compStrsList.add(tempList);
				i += length;
			}
		}
		if (compOnlyMap.size() == 1) {
			compOnlyMap = null;
		}
		return compStrsList;
	}

	private ArrayList getComponentsList(String secNm, IniFile accSumIniFile) {
		ArrayList compArr = null;
		String compStr = accSumIniFile.getValue(secNm, "Components");
		if (compStr != null && compStr.length() > 0) {
			compArr = ErUtils.egTokenizer(compStr, ",");
		}
		return compArr;
	}

}
