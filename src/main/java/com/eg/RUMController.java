package com.eg;

import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgThreadLocal;
import com.eg.supermanager.SmSessionData;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.RUMBean;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class RUMController extends HttpServlet{
	
	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException{		
		String fromRequest = req.getParameter("fromMobile");
		int fromMobile = 0;
		// the mobile form (user named by uname, no session) only for the manager's own run; any other needs a signed-in session
		if(fromRequest !=null && fromRequest.equalsIgnoreCase("yes") && ErSchedulerdummy.fromThisMachine(req))
			fromMobile = 1;
		PrintWriter pw = res.getWriter();
		if(!req.getMethod().equalsIgnoreCase("POST") && fromMobile ==0){
			pw.println(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			return;
		}
		User usr = null;		
		res.setContentType("application/json;charset=UTF-8");
		RUMBean bean = new RUMBean();
		
		String uname = "admin"; //default user name.
		HttpSession session = null;
		
		if(fromMobile == 0){
		   session = req.getSession(false);
		}
		UserRegistry registry = UserRegistry.getInstance();
		boolean isValid = false;
		if(session!=null)
		   isValid = registry.isSessionValid(session.getId());
				
		if(fromMobile==0 && (session==null || !isValid)){
			res.reset();
		    res.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		if(fromMobile !=0){	
		    uname = req.getParameter("uname");
			session = req.getSession(true);
			ErUserData userData = new ErUserData(uname,false);
            if(userData!=null){           
                usr = userData.usr;
                if(usr==null){
                    usr = userData.getUser(uname);
                }  
            }
		}
		else{
			if(session!=null)
	       		usr =  registry.getUser(session.getId());
		}
		
		boolean isSuperManager=EgInstallInfo.isSuperManager;
		if(isSuperManager)
		{
			
			String sessionID=session.getId();
			SmSessionData sd=null;
			ArrayList managerIds;
			String componentName=req.getParameter("comp");
			if( componentName != null )
			{
				if(componentName.indexOf(":") > -1)
					componentName = componentName.substring(0,componentName.indexOf(":"));
				// get managerIDs for the desired component
				managerIds = EgElementInfo.getInstance().getManagerIDs("component", componentName);
				if( (  managerIds != null ) && ( !managerIds.isEmpty() ) )
				{
					sd = new SmSessionData(sessionID, managerIds);
					EgThreadLocal redirectTo = new EgThreadLocal();
					redirectTo.set(sd);
				}
			}
			
			String siteName=req.getParameter("site");
			if( siteName != null )
			{
				// get managerIDs for the desired site
				managerIds = EgElementInfo.getInstance().getManagerIDs("service", siteName);
				if( (  managerIds != null ) && ( !managerIds.isEmpty() ) )
				{
					sd = new SmSessionData(sessionID, managerIds);
					EgThreadLocal redirectTo = new EgThreadLocal();
					redirectTo.set(sd);
				}
			}
						
		}
		
		
		 String iniName = "eg_ui.ini";		 
		 String iniPath = EgInstallInfo.getInstallDir() + "/manager/config/";
		 IniFile ini = new IniFile(iniPath + iniName);
		 
		 //getting date format
		 	String strDateFormat = ini.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
		 	
		    String dateTime = strDateFormat;
		    dateTime+=" HH:mm";
		    
		    IniUI iniObj = IniUI.getInstance();
		    String userLanguage = iniObj.getDefaultLanguage();
			if(usr != null) {
				String language = usr.getLanguage();
				if(language != null && !language.equalsIgnoreCase("NULL") ){
					userLanguage = language;
				}
			}	
		    
			EgTopoInfo topoInfo = new EgTopoInfo("manager");
			JSONObject obj1 = new JSONObject();
			//get component name as input
			String siteName = req.getParameter("site");
			String compName=req.getParameter("comp");
			String accessType=req.getParameter("accessType");	
			String geoView =req.getParameter("geoview");
			if(geoView== null || geoView.trim().length() == 0){
				geoView = "Country";
			}
			String info = req.getParameter("info");
			if(info== null || info.trim().length() == 0){
				info = "";
			}
			String getSites=req.getParameter("getSites");		
			String getComponents=req.getParameter("getComponents");
			String accessData = req.getParameter("accessData");
			String getGraphUrls = req.getParameter("getGraphUrls");
			String view = req.getParameter("view");
			String geoMeasure = req.getParameter("geoMeasure");
			String panelRegion = req.getParameter("panelRegion");
			String tabName = req.getParameter("tab");
			tabName  = req.getParameter("tabName");
			String panelNo = req.getParameter("panelNo");
			String genericPanel = req.getParameter("genericPanel");
			String getPanels = req.getParameter("getPanels");
			String selectedOpt = req.getParameter("selectedOpt");
			String selectedMeasures=req.getParameter("selectedMeasures");
			String fromService = req.getParameter("fromService");
			String totalMiddlePanels = req.getParameter("totalMiddlePanels");
			String totalBottomPanels = req.getParameter("totalBottomPanels");
			String rumRefreshFlag=req.getParameter("rumRefreshFlag");
			Hashtable afsHash = new Hashtable();
			Hashtable afsDrillDownHash = new Hashtable();
			afsHash = (Hashtable)session.getAttribute("descriptorsHash");		
			afsDrillDownHash = (Hashtable)session.getAttribute("descriptorsDDHash");		
			String reqFrom = req.getParameter("reqfrom");
			String countryname=req.getParameter("countryName");
			
			if(accessType!=null && accessType.trim().length() > 0){								
				String testsName = "" ;
				if(accessType.equalsIgnoreCase("users")){
					String tempValue = ini.getValue("RUM_AccessType_Tests", "Users");					
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMDeviceTest";
				}else if(accessType.equalsIgnoreCase("groupedRequest")){
					String tempValue = ini.getValue("RUM_AccessType_Tests", "GroupedRequest");					
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMGrpTest";					
					if(selectedMeasures==null || selectedMeasures.trim().length()==0)
					{
						tempValue = ini.getValue("RUM_PAGES_REQUESTS", "GroupPanel:Measures:Combo:Default");
						selectedMeasures = (tempValue != null && tempValue.trim().length() != 0) ? selectedMeasures=tempValue:"Slow_Requests"+","+"Error_Requests";
					}										
				}else if(accessType.equalsIgnoreCase("PagesAndAjaxDD")){					
					String tempValue = ini.getValue("RUM_PAGES_REQUESTS", "DD:Details:Colume:Test");					
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMGrpTest";					
					
				}else if(accessType.equalsIgnoreCase("map") || accessType.equalsIgnoreCase("overviewMap") || accessType.equalsIgnoreCase("GeoResponse")){
					String tempValue = ini.getValue("RUM_GEO_MAP", "GeoMap:Test");				
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMLocationTest";
					if(reqFrom !=null && reqFrom.equalsIgnoreCase("city")){
						testsName = "RUMCityTest";
					}
					if(reqFrom !=null && reqFrom.equalsIgnoreCase("region")){
						testsName = "RUMRegionTest";
					}
				}else if(accessType.equalsIgnoreCase("map") || accessType.equalsIgnoreCase("overviewMap1")|| accessType.equalsIgnoreCase("GeoResponse")){
					String tempValue = ini.getValue("RUM_GEO_MAP", "GeoMap:Test");				
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMLocationTest";
					if(reqFrom !=null && reqFrom.equalsIgnoreCase("city")){
						testsName = "RUMCityTest";
					}
					if(reqFrom !=null && reqFrom.equalsIgnoreCase("region")){
						testsName = "RUMRegionTest";
					}
				}else if(accessType.equalsIgnoreCase("PieChart")){					
					String tempValue = ini.getValue("RUM_GEO_MAP_DETAILS", "PieChart:" + geoView+":Test");				
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMAppTest";				
				}else if(accessType.equalsIgnoreCase("getPanelCount")){
					JSONObject panelCountObj = bean.getPanelCount(tabName,panelRegion);
					obj1 = panelCountObj;
				}else{
					String tempValue = ini.getValue("RUM_AccessType_Tests", "AllAccessType");					
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMAppTest,RUMDeviceTest,RUMGrpTest,RUMLocationTest";
				}
				
				if(afsHash==null || afsHash.size()==0){
					
					String tempValue = ini.getValue("RUM_AccessType_Tests", "AllAccessType");
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMAppTest,RUMDeviceTest,RUMGrpTest,RUMLocationTest";
					afsHash			 = bean.getDescriptorsCutOffFactorData(siteName,usr,testsName,"measure_last");		
				}			
					if(genericPanel!=null && genericPanel.trim().length() > 0 && genericPanel.equalsIgnoreCase("yes")){
						EgMappingInfo egmapping = new EgMappingInfo(userLanguage);	
						if(accessType.equalsIgnoreCase("genericPanel")){
							 JSONObject middleJsonObj= new JSONObject();
							 if(panelRegion!= null && panelRegion.trim().length() >0){
								 StringTokenizer st = new StringTokenizer(panelRegion,",");
								 while(st.hasMoreTokens()){
									 String region = st.nextToken();
									 int totMiddlePnl = 0;
									 if(region!= null && region.equalsIgnoreCase("middle") && (totalMiddlePanels!=null && totalMiddlePanels.trim().length()>0)){
										 try{
											totMiddlePnl = Integer.parseInt(totalMiddlePanels);
										 }catch(Exception ex){
											totMiddlePnl = 0;
										 } 
									 }else if(region!= null && region.equalsIgnoreCase("bottom") && (totalBottomPanels!=null && totalBottomPanels.trim().length()>0)){
										 try{
											totMiddlePnl = Integer.parseInt(totalBottomPanels);
										 }catch(Exception ex){
											totMiddlePnl = 0;
										 } 
									 }
									 JSONArray jsonArr = new JSONArray();
									 for(int j = 1; j<=totMiddlePnl; j++){
										 String isSelectedPanel = "";
										 String ddchartldMeaName = "";
										 String rumRefreshOnRDv = "";
										 if(rumRefreshFlag!= null && rumRefreshFlag.trim().length()>0 && rumRefreshFlag.equalsIgnoreCase("true")){
											 isSelectedPanel="yes";
											 ddchartldMeaName = String.valueOf(j);
										 }else{
											 isSelectedPanel = "no";
										 }
										 JSONObject jsonobj = new JSONObject();
										 ArrayList alPnlInfo	=	bean.getPanelInfo(tabName, region, String.valueOf(j));
										 if(alPnlInfo.size()==3 ){
											String chType = bean.getRumChartType((String)alPnlInfo.get(0));
											if(chType.equals("line") || chType.equals("column")){
												String chartTitle = (String)alPnlInfo.get(2);
												String chartTimeLineTitle = bean.getTitleAndAxisName(chartTitle,true);
												String tmBar = bean.getTitleAndAxisName(chartTitle,false);
												int initCount = bean.getChartTotalByType(tabName,panelRegion,chType);
												jsonobj = bean.getTimelineUrls(compName, usr, view, false, (String)alPnlInfo.get(1));											
												jsonobj.put("chartType",chType);
												jsonobj.put("chartDispTitle",chartTimeLineTitle);
												jsonobj.put("chartDispAxisTitle",tmBar);
												jsonobj.put("iniChartCount", new Integer(initCount));
												
											}else if(chType.equals("combination")){
												int initCount = bean.getChartTotalByType(tabName,panelRegion,chType);
												jsonobj = bean.getCombinationChartUrls(compName, usr, view, false,(String) alPnlInfo.get(1),"");
												jsonobj.put("chartType",chType);
												jsonobj.put("chartDispTitle",(String)alPnlInfo.get(2));
												jsonobj.put("iniChartCount", new Integer(initCount));
												
											}
											else if(chType.equals("area") || chType.equals("stackedarea")){
												int initCount = bean.getChartTotalByType(tabName,panelRegion,chType);
												String chartTitle = (String)alPnlInfo.get(2);
												String chartTimeLineTitle = bean.getTitleAndAxisName(chartTitle,true);
												String tmBar = bean.getTitleAndAxisName(chartTitle,false);
												jsonobj= bean.getTimelineUrls(compName, usr, view, false, (String)alPnlInfo.get(1));
												jsonobj.put("chartType",chType);
												jsonobj.put("chartDispTitle",chartTimeLineTitle);
												jsonobj.put("chartDispAxisTitle",tmBar);
												jsonobj.put("iniChartCount", new Integer(initCount));											
											}
											else if(chType.equals("heatmap")){											
												String chartTitle = (String)alPnlInfo.get(2);
												String chDispTime = bean.getTitleAndAxisName(chartTitle,true);
												jsonobj= bean.getHeatMapData(compName, usr, view, false,(String) alPnlInfo.get(1),afsHash);
												String heatchartTitle = bean.getHeatMapApdexData(compName, usr, view, false,"RUMAppTest:Apdex_Score",afsHash);
												if(heatchartTitle != null && heatchartTitle.trim().length() > 0){
													jsonobj.put("heatApdexTitle", heatchartTitle);
												}
												jsonobj.put("chartType",chType);
												jsonobj.put("chartDispTitle",chDispTime);
											}else if(chType.equals("pie")){
												String testName = bean.getTestMeasure((String) alPnlInfo.get(1),true);
												StringBuffer measuresList = new StringBuffer();
												String measures = siteName;
												if(panelRegion!=null && panelRegion.trim().length() > 0 && panelRegion.equalsIgnoreCase("bottom")){	
													List measureList = (List)afsHash.get(testName);
													if(measureList!=null && measureList.size() > 0){
														for(int k=0; k < measureList.size(); k++){
															if(k>0)
																measuresList.append(",");
															measuresList.append((String)measureList.get(k));
														}													
													}
													measures = measuresList.length()>0 ? measuresList.toString():siteName;
												}
												String groupName = bean.getTestMeasure((String) alPnlInfo.get(1),false);
												String chartTitle = (String)alPnlInfo.get(2);
												
												boolean refreshonRDV = (isSelectedPanel!= null && isSelectedPanel.trim().length() > 0 && (isSelectedPanel.equalsIgnoreCase("yes") || isSelectedPanel.equalsIgnoreCase("true"))) ? true:false;
												HttpSession chkrefreshSession = req.getSession(true);
												Integer pieclrSequence = (Integer)chkrefreshSession.getAttribute("rumPieColorCounter");
												int colorCounter = 0;
												if(!refreshonRDV){																
													
													if(pieclrSequence!=null){
														colorCounter = pieclrSequence.intValue();
													}
												}else if(refreshonRDV){													
													int noChart = bean.getChartTotalByType(tabName,panelRegion,chType);
													if(noChart>0){
														pieclrSequence = (Integer)chkrefreshSession.getAttribute("rumPieColorCounter");
														Integer panelNo1 = (Integer)chkrefreshSession.getAttribute("rumPieChartRefreshCounter");
														if(pieclrSequence!=null){
															if(panelNo1!=null){
																colorCounter = pieclrSequence.intValue();
																int tempPanelNo = panelNo1.intValue();
																if(noChart <= (tempPanelNo+1)){
																	chkrefreshSession.setAttribute("rumPieChartRefreshCounter",null);
																}else{
																	chkrefreshSession.setAttribute("rumPieChartRefreshCounter",new Integer(tempPanelNo+1));											
																}												
															}else{
																chkrefreshSession.setAttribute("rumPieColorCounter",new Integer(0));
																chkrefreshSession.setAttribute("rumPieChartRefreshCounter",new Integer(1));
															}														
														}else{													
															chkrefreshSession.setAttribute("rumPieColorCounter",new Integer(0));
														}
													}	
												}
												jsonobj = bean.getPieChartData(compName, usr, testName,measures, afsHash,groupName,colorCounter );
												if(jsonobj!=null && jsonobj.size() >0){												
													JSONObject pieobj = jsonobj.getJSONObject("pieChart");
													if(pieobj!=null && pieobj.size()> 0){															
														if(pieobj.has("pieTotalVal")){
															int pieTotalVal = pieobj.getInt("pieTotalVal");	
															int pieSequenceNo = 0; 
															pieclrSequence = (Integer)chkrefreshSession.getAttribute("rumPieColorCounter");
															if(pieclrSequence!=null){															
																pieSequenceNo = pieclrSequence.intValue();
																pieSequenceNo +=pieTotalVal;															
															}else{															
																pieSequenceNo = pieTotalVal;
															}												
															chkrefreshSession.setAttribute("rumPieColorCounter",new Integer(pieSequenceNo));
														}
													}												
												}
												jsonobj.put("chartType",chType);
												jsonobj.put("chartDispTitle",chartTitle);
											}else if(chType.equals("bar")){
												
												String testName = bean.getTestMeasure((String) alPnlInfo.get(1),true);
												StringBuffer measuresList = new StringBuffer();
												String measures = siteName;
												if(panelRegion!=null && panelRegion.trim().length() > 0 && panelRegion.equalsIgnoreCase("bottom")){	
													List measureList = (List)afsHash.get(testName);
													if(measureList!=null && measureList.size() > 0){
														for(int k=0; k < measureList.size(); k++){
															if(k>0)
																measuresList.append(",");
															measuresList.append((String)measureList.get(k));
														}													
													}
													measures = measuresList.length()>0 ? measuresList.toString():siteName;
												}
												String groupName = bean.getTestMeasure((String) alPnlInfo.get(1),false);
												String chartTitle = (String)alPnlInfo.get(2);											
												jsonobj = bean.getbarChartData(compName, usr, testName,measures, afsHash,groupName );
												jsonobj.put("chartType",chType);
												jsonobj.put("chartDispTitle",chartTitle);
											}else if(chType.equals("grid")){
												
												String chartTitle = ini.getValue("RUM_APPLICATIONS", "Overview_Grid");
												chartTitle	     =(chartTitle != null && chartTitle.trim().length() != 0) ? chartTitle:null;
												String tempValue = (String)alPnlInfo.get(1);		
												String chartAxisTitle = (String)alPnlInfo.get(2);	
												String chRefName = bean.getTitleAndAxisName(chartAxisTitle,true);
												String chartDispTitle = bean.getTitleAndAxisName(chartAxisTitle,false);							
												String groupName  = tempValue.substring(0,tempValue.indexOf("~#~"));						
												String para = tempValue.substring(tempValue.indexOf("~#~")+3);
												ArrayList paramList = StringUtils.egTokenizer(para,",",false,true,true);											
												List serviceTempList = new ArrayList();
												List displayName = new ArrayList();										
												if(paramList!=null && paramList.size()>0){
													for(int k=0;k<paramList.size();k++){
														String cParaName = (String)paramList.get(k);	
														if(cParaName.indexOf(":")>-1){
															String testName1 = cParaName.substring(0,cParaName.indexOf(":"));
															String measurename = cParaName.substring(cParaName.indexOf(":")+1);
															serviceTempList.add(testName1);
															displayName.add(measurename);
														}else{														
															String dispName = egmapping.getMeasureDescription(groupName,cParaName);
															serviceTempList.add(cParaName);
															displayName.add(dispName);
														}
													}
												}
												
												jsonobj = bean.getTopNData(compName,chartTitle, usr, groupName, serviceTempList, null,afsHash,displayName,chRefName,chartDispTitle);
												
												jsonobj.put("gridNo",String.valueOf(j));
											}		
										 }
									jsonArr.add(jsonobj);
									 }
								
								middleJsonObj.put(region,jsonArr);
								}
							 }
							if(tabName!=null && tabName.trim().length() > 0 && tabName.equals("rumOverview") && (fromService!=null && fromService.trim().length() > 0)  && !fromService.equalsIgnoreCase("true")){
										session.setAttribute("monitorLastSession","/final/monitor/realUserMonitorsDashboard.jsp?drilldown=true&compName="+compName); 			 
							}else if(accessData!=null && accessData.equals("allAccessType") && (fromService!=null && fromService.trim().length() > 0) && !fromService.equalsIgnoreCase("true")){
										session.setAttribute("monitorLastSession","/final/monitor/realUserMonitorsDashboard.jsp");	
							}
					
							pw.println(middleJsonObj.toString());
							return;	
							
						}else{
								ArrayList alPnlInfo	=	bean.getPanelInfo(tabName,panelRegion,panelNo);
								if(alPnlInfo.size()==3 ){
									String chType = bean.getRumChartType((String)alPnlInfo.get(0));
									if(chType.equals("line") || chType.equals("column")){
										String chartTitle = (String)alPnlInfo.get(2);
										String chartTimeLineTitle = bean.getTitleAndAxisName(chartTitle,true);
										String tmBar = bean.getTitleAndAxisName(chartTitle,false);
										int initCount = bean.getChartTotalByType(tabName,panelRegion,chType);
										obj1 = bean.getTimelineUrls(compName, usr, view, false, (String)alPnlInfo.get(1));
										obj1.put("chartType",chType);
										obj1.put("chartDispTitle",chartTimeLineTitle);
										obj1.put("chartDispAxisTitle",tmBar);
										obj1.put("iniChartCount", new Integer(initCount));
									}else if(chType.equals("combination")){
										int initCount = bean.getChartTotalByType(tabName,panelRegion,chType);
										obj1 = bean.getCombinationChartUrls(compName, usr, view, false,(String) alPnlInfo.get(1),"");
										obj1.put("chartType",chType);
										obj1.put("chartDispTitle",(String)alPnlInfo.get(2));
										obj1.put("iniChartCount", new Integer(initCount));
									}
									else if(chType.equals("area") || chType.equals("stackedarea")){
										int initCount = bean.getChartTotalByType(tabName,panelRegion,chType);
										String chartTitle = (String)alPnlInfo.get(2);
										String chartTimeLineTitle = bean.getTitleAndAxisName(chartTitle,true);
										String tmBar = bean.getTitleAndAxisName(chartTitle,false);
										obj1= bean.getTimelineUrls(compName, usr, view, false, (String)alPnlInfo.get(1));									
										obj1.put("chartType",chType);
										obj1.put("chartDispTitle",chartTimeLineTitle);
										obj1.put("chartDispAxisTitle",tmBar);
										obj1.put("iniChartCount", new Integer(initCount));
									}
									else if(chType.equals("heatmap")){											
										String chartTitle = (String)alPnlInfo.get(2);
										String chDispTime = bean.getTitleAndAxisName(chartTitle,true);
										obj1 = bean.getHeatMapData(compName, usr, view, false,(String) alPnlInfo.get(1),afsHash);
										String heatchartTitle = bean.getHeatMapApdexData(compName, usr, view, false,"RUMAppTest:Apdex_Score",afsHash);
										if(heatchartTitle != null && heatchartTitle.trim().length() > 0){
											obj1.put("heatApdexTitle", heatchartTitle);
										}
										obj1.put("chartType",chType);
										obj1.put("chartDispTitle",chDispTime);											
									}else if(chType.equals("pie")){
										String testName = bean.getTestMeasure((String) alPnlInfo.get(1),true);
										StringBuffer measuresList = new StringBuffer();
										String measures = siteName;
										if(panelRegion!=null && panelRegion.trim().length() > 0 && panelRegion.equalsIgnoreCase("bottom")){	
											List measureList = (List)afsHash.get(testName);
											if(measureList!=null && measureList.size() > 0){
												for(int k=0; k < measureList.size(); k++){
													if(k>0)
														measuresList.append(",");
													measuresList.append((String)measureList.get(k));
												}													
											}
											measures = measuresList.length()>0 ? measuresList.toString():siteName;
										}
										String groupName = bean.getTestMeasure((String) alPnlInfo.get(1),false);
										String chartTitle = (String)alPnlInfo.get(2);
										String rumRefresh =req.getParameter("rumRefresh");
										String rumRefPanel = req.getParameter("rumRefPanel");
										boolean refreshonRDV = (rumRefresh!= null && rumRefresh.trim().length() > 0 && (rumRefresh.equalsIgnoreCase("yes") || rumRefresh.equalsIgnoreCase("true"))) ? true:false;
										HttpSession chkrefreshSession = req.getSession(true);
										Integer pieclrSequence = (Integer)chkrefreshSession.getAttribute("rumPieColorCounter");
										int colorCounter = 0;
										if(!refreshonRDV){																
											
											if(pieclrSequence!=null){
												colorCounter = pieclrSequence.intValue();
											}
										}else if(refreshonRDV){													
											int noChart = bean.getChartTotalByType(tabName,panelRegion,chType);
											if(noChart>0){
												pieclrSequence = (Integer)chkrefreshSession.getAttribute("rumPieColorCounter");
												Integer panelNo1  = (Integer)chkrefreshSession.getAttribute("rumPieChartRefreshCounter");
												if(pieclrSequence!=null){
													if(panelNo1!=null){
														colorCounter = pieclrSequence.intValue();
														int tempPanelNo = panelNo1.intValue();
														if(noChart <= (tempPanelNo+1)){
															chkrefreshSession.setAttribute("rumPieChartRefreshCounter",null);
														}else{
															chkrefreshSession.setAttribute("rumPieChartRefreshCounter",new Integer(tempPanelNo+1));											
														}												
													}else{
														chkrefreshSession.setAttribute("rumPieColorCounter",new Integer(0));
														chkrefreshSession.setAttribute("rumPieChartRefreshCounter",new Integer(1));
													}														
												}else{													
													chkrefreshSession.setAttribute("rumPieColorCounter",new Integer(0));
												}
											}	
											
										}
										obj1 = bean.getPieChartData(compName, usr, testName,measures, afsHash,groupName,colorCounter );
										if(obj1!=null && obj1.size() >0){												
											JSONObject pieobj = obj1.getJSONObject("pieChart");
											if(pieobj!=null && pieobj.size()> 0){															
												if(pieobj.has("pieTotalVal")){
													int pieTotalVal = pieobj.getInt("pieTotalVal");	
													int pieSequenceNo = 0; 
													pieclrSequence = (Integer)chkrefreshSession.getAttribute("rumPieColorCounter");
													if(pieclrSequence!=null){															
														pieSequenceNo = pieclrSequence.intValue();
														pieSequenceNo +=pieTotalVal;															
													}else{															
														pieSequenceNo = pieTotalVal;
													}												
													chkrefreshSession.setAttribute("rumPieColorCounter",new Integer(pieSequenceNo));
												}
											}												
										}
										obj1.put("chartType",chType);
										obj1.put("chartDispTitle",chartTitle);
									}else if(chType.equals("bar")){
										
										String testName = bean.getTestMeasure((String) alPnlInfo.get(1),true);
										StringBuffer measuresList = new StringBuffer();
										String measures = siteName;
										if(panelRegion!=null && panelRegion.trim().length() > 0 && panelRegion.equalsIgnoreCase("bottom")){	
											List measureList = (List)afsHash.get(testName);
											if(measureList!=null && measureList.size() > 0){
												for(int k=0; k < measureList.size(); k++){
													if(k>0)
														measuresList.append(",");
													measuresList.append((String)measureList.get(k));
												}													
											}
											measures = measuresList.length()>0 ? measuresList.toString():siteName;
										}
										String groupName = bean.getTestMeasure((String) alPnlInfo.get(1),false);
										String chartTitle = (String)alPnlInfo.get(2);											
										obj1 = bean.getbarChartData(compName, usr, testName,measures, afsHash,groupName );
										obj1.put("chartType",chType);
										obj1.put("chartDispTitle",chartTitle);
									}else if(chType.equals("grid")){
										
										String chartTitle = ini.getValue("RUM_APPLICATIONS", "Overview_Grid");
										chartTitle	     =(chartTitle != null && chartTitle.trim().length() != 0) ? chartTitle:null;
										String tempValue = (String)alPnlInfo.get(1);		
										String chartAxisTitle = (String)alPnlInfo.get(2);	
										String chartTimeLineTitle = bean.getTitleAndAxisName(chartAxisTitle,true);
										if(chartTimeLineTitle !=null && chartTimeLineTitle.trim().length() > 0 && chartTitle != null &&	chartTitle.trim().length() > 0){
											chartTimeLineTitle = chartTitle + " "+chartTimeLineTitle;
										}
										String chartDispTitle = bean.getTitleAndAxisName(chartAxisTitle,false);							
										String groupName  = tempValue.substring(0,tempValue.indexOf("~#~"));						
										String para = tempValue.substring(tempValue.indexOf("~#~")+3);
										ArrayList paramList = StringUtils.egTokenizer(para,",",false,true,true);										
										List serviceTempList = new ArrayList();
										List displayName = new ArrayList();										
										if(paramList!=null && paramList.size()>0){
											for(int k=0;k<paramList.size();k++){
												String cParaName = (String)paramList.get(k);	
												if(cParaName.indexOf(":")>-1){
													String testName1 = cParaName.substring(0,cParaName.indexOf(":"));
													String measurename = cParaName.substring(cParaName.indexOf(":")+1);
													serviceTempList.add(testName1);
													displayName.add(measurename);
												}else{														
													String dispName = egmapping.getMeasureDescription(groupName,cParaName);
													serviceTempList.add(cParaName);
													displayName.add(dispName);
												}
											}
										}
										
										obj1 = bean.getTopNData(compName,chartTitle, usr, groupName, serviceTempList, null,afsHash,displayName,chartTimeLineTitle,chartDispTitle);
										obj1.put("gridNo",panelNo);
									}
								}

						
						}
					}
					
					if (accessType.equalsIgnoreCase("allAccessType"))
					 {					
						if(afsHash!=null && afsHash.size()> 0 && siteName!=null && siteName.trim().length() > 0) 
						   obj1 = bean.getJSONData(siteName,usr,accessType,afsHash);						
						else 
						   obj1 = bean.getJSONData(usr,accessType,afsHash);
						
						JSONObject objObj = new JSONObject();
						JSONObject objObj1 = new JSONObject();
						JSONObject objPanelCount = bean.getPanelCount("rumOverview","middle");
						JSONObject objPanelCount1 = bean.getPanelCount("rumOverview","bottom");
						if(objPanelCount!=null && objPanelCount.size() >0)
							obj1.put("getMiddlePanelCount",objPanelCount);
						else
							obj1.put("getMiddlePanelCount","0");	
						if(objPanelCount1!=null && objPanelCount1.size() >0)
							obj1.put("getBottomPanelCount",objPanelCount1);
						else
							obj1.put("getBottomPanelCount","0");	
						
					}
					else if (accessType.equalsIgnoreCase("users")) {
						if(afsHash!=null && afsHash.size() > 0)							
							obj1 = bean.getJSONChartsForUsers(siteName,usr,"RUMDeviceTest",accessType,afsHash);								
					}
					else if(accessType.equalsIgnoreCase("browserDD")){
						if(selectedOpt!= null && selectedOpt.trim().length() > 0  && tabName!= null && tabName.trim().length() > 0){
							JSONObject objObj = bean.getTabPanels(tabName,selectedOpt,true);
							obj1 = bean.getBrowserDeviceDD(siteName,usr,tabName,selectedOpt);
						}
					}
					else if(accessType.equalsIgnoreCase("tabInfo")){
						if(selectedOpt!= null && selectedOpt.trim().length() > 0  && tabName!= null && tabName.trim().length() > 0){
							JSONObject obj = new JSONObject();
							JSONObject objObj = bean.getTabPanels(tabName,selectedOpt,true);
							String value = objObj.getString(selectedOpt);
							ArrayList al = StringUtils.egTokenizer(value,"~!~",false,true,true);
							String tabRow = (String)al.get(1);	
							String testName = tabRow.substring(0,tabRow.indexOf(":"));
							JSONArray jsonArr = new JSONArray();
							if(afsHash!=null && afsHash.size() > 0){
								List tempList = (List)afsHash.get(testName);
								if(tempList!=null && tempList.size() > 0){
									for(int k=0;k<tempList.size();k++){
										String desc = (String)tempList.get(k);
										ArrayList alist = StringUtils.egTokenizer(desc,"$#$",false,true,true);
										String deviceName = (String)alist.get(alist.size()-2);
										if(deviceName!=null && deviceName.startsWith("+"))
											deviceName = deviceName.substring(1);										
										if((deviceName.equalsIgnoreCase("Desktop") || deviceName.equalsIgnoreCase("Mobile") || deviceName.equalsIgnoreCase("Tablet")) && !jsonArr.contains(deviceName)){
											jsonArr.add(deviceName);
										}
									}
								}
							}	
							obj.put("devices",jsonArr);
							obj1 = obj;						
						}					
					}
					else if(accessType.equalsIgnoreCase("lineChart")){
						if(afsHash!=null && afsHash.size()> 0){
							String showSite = siteName;
							String defaultMeasure = bean.getSubjectByTab(tabName);
							if(selectedOpt!= null && selectedOpt.trim().length() > 0  && tabName!= null && tabName.trim().length() > 0){
								JSONObject objObj = bean.getTabPanels(tabName,selectedOpt,true);
								String value = objObj.getString(selectedOpt);
								ArrayList al = StringUtils.egTokenizer(value,"~!~",false,true,true);
								String tabRow = (String)al.get(1);	
								String testName = tabRow.substring(0,tabRow.indexOf(":"));
								List tempList = (List)afsHash.get(testName);
								if(tempList!=null && tempList.size() > 0){
									String desc1 = (String)tempList.get(0);
									ArrayList alist = StringUtils.egTokenizer(desc1,"$#$",false,true,true);
									String site = (String)alist.get(3);
									if(site!=null && site.startsWith("+"))
										site = site.substring(1);
									showSite = (info != null && info.trim().length() > 0) ? info:site; 
								}
								
								obj1 = bean.getTimelineUrls(siteName,usr,selectedOpt,false,tabRow,defaultMeasure,showSite);
							}																	
						}				
					}
					else if(accessType.equalsIgnoreCase("PieChart")){
						if(afsHash!=null && afsHash.size() > 0){
							String iniSection = "GeoMap_PieChart_Country_Measures";
							String panelTag = "Panel_1";
							StringBuffer sb = new StringBuffer();
							String sitesName = siteName;
							if(info!= null && info.trim().length() > 0){
								sitesName = info;
							}
							if(selectedOpt!= null && selectedOpt.trim().length() > 0  && tabName!= null && tabName.trim().length() > 0){
								JSONObject objObj = bean.getTabPanels(tabName,selectedOpt,true);
								String value = objObj.getString(selectedOpt);
								ArrayList alTemp = StringUtils.egTokenizer(value,"~!~",false,true,true);
								String tabRow = (String)alTemp.get(1);
								String bottomRow = (String)alTemp.get(2);						
								String testName = tabRow.substring(0,tabRow.indexOf(":"));
								String groupName = tabRow.substring(tabRow.indexOf(":")+1);
								List tempList = (List)afsHash.get(testName);
								if(tempList!=null && tempList.size() > 0){
									sb = new StringBuffer();
									for(int k=0;k<tempList.size();k++){
										String desc = (String)tempList.get(k);
										ArrayList alist = StringUtils.egTokenizer(desc,"$#$",false,true,true);
										String site = (String)alist.get(alist.size()-2);
										if( k > 0 )
											sb.append(",");
										sb.append(site);
									}												
									String sites = sb.toString();
									sitesName = (info != null && info.trim().length() > 0) ? info:sites; 
								}
								
								
								obj1 = bean.getPieChartData(siteName,usr,testName,sitesName,afsHash,groupName,"",bottomRow);
							}else{
								
								if(panelRegion!=null && panelRegion.trim().length() > 0 && panelRegion.equalsIgnoreCase("bottom")){
									sb = new StringBuffer();
									ArrayList al = bean.getPanelInfo(tabName,panelRegion,panelNo);									
									if(al.size()==3 ){
										String testName = bean.getTestMeasure((String) al.get(1),true);
										List measureList = (List)afsHash.get(testName);
										if(measureList!=null && measureList.size() > 0){
											for(int k=0; k < measureList.size(); k++){
												if(k>0)
													sb.append(",");
												sb.append((String)measureList.get(k));
											}													
										}
									}
									sitesName = sb.length()>0 ? sb.toString():siteName;
								}
								obj1 = bean.getPieChartData(siteName,usr,testsName,sitesName,afsHash,"",geoView,"");
							}				
						}
						
					}
					else if(accessType.equalsIgnoreCase("GeoResponse")){						
						if(afsHash!=null && afsHash.size() > 0)
							obj1 = bean.getTopNDetailsData(siteName,usr,view,info,afsHash);								
					}
					else if(accessType.equalsIgnoreCase("map")){
						if(afsHash!=null && afsHash.size() > 0)							
							obj1 = bean.getJSONDataForMap(siteName,usr,testsName,accessType,afsHash,geoView,info);
					}else if(accessType.equalsIgnoreCase("overviewMap")){
						if(reqFrom !=null && reqFrom.equalsIgnoreCase("region") ){
							String geoviewRegion = "Region";
							if(afsHash!=null && afsHash.size() > 0)							
								obj1 = bean.getJSONDataForIOverviewMap1(siteName,usr,testsName,accessType,afsHash,geoviewRegion,info,countryname);
						}else if(reqFrom !=null && reqFrom.equalsIgnoreCase("city") ){
							String geoviewCity = "City";
							if(afsHash!=null && afsHash.size() > 0)							
								obj1 = bean.getJSONDataForIOverviewMap1(siteName,usr,testsName,accessType,afsHash,geoviewCity,info,countryname);
						}else{
							String geoviewCountry = "Country";
							if(afsHash!=null && afsHash.size() > 0)							
								obj1 = bean.getJSONDataForIOverviewMap1(siteName,usr,testsName,accessType,afsHash,geoviewCountry,info,countryname);
						}
					}else if(accessType.equalsIgnoreCase("overviewMap1")){
						if(reqFrom !=null && reqFrom.equalsIgnoreCase("region") ){
							String geoviewRegion = "City";
							if(afsHash!=null && afsHash.size() > 0)							
								obj1 = bean.getJSONDataForIOverviewMap1(siteName,usr,testsName,accessType,afsHash,geoviewRegion,info,countryname);
						}else if(reqFrom !=null && reqFrom.equalsIgnoreCase("city") ){
							String geoviewCity = "City";
							String regionName=req.getParameter("region");
							if(regionName!=null && regionName.trim().length() > 0)
								countryname =	regionName+" - "+countryname;
							if(afsHash!=null && afsHash.size() > 0)							
								obj1 = bean.getJSONDataForIOverviewMap1(siteName,usr,testsName,accessType,afsHash,geoviewCity,info,countryname);
						}else{
							String geoviewCountry = "Country";
							if(afsHash!=null && afsHash.size() > 0)							
								obj1 = bean.getJSONDataForIOverviewMap1(siteName,usr,testsName,accessType,afsHash,geoviewCountry,info,countryname);
						}
					}
					else if(accessType.equalsIgnoreCase("groupedRequest")){						
						if(afsHash!=null && afsHash.size() > 0)							
							obj1 = bean.getJSONMeasuresForGroupedRequest(siteName,usr,testsName,accessType,afsHash,selectedMeasures);						
					}else if(accessType.equalsIgnoreCase("particularAccessType")){
						if(afsHash!=null && afsHash.size() > 0)							
							obj1 = bean.getJSONMeasuresData(siteName,usr,accessType,afsHash);
					}
					else if(accessType.equalsIgnoreCase("alarmDetails"))
				    {
						obj1 = bean.getJSONAlarmsForRUM(usr,dateTime,userLanguage,siteName,"RUMGrpTest",info);
					}
					else if(accessType.equalsIgnoreCase("PagesAndAjaxDD")){
						 String cname = req.getParameter("cname");											
						 String test = req.getParameter("test");
						 String meas = req.getParameter("meas");
						 String des = req.getParameter("des");
						 String mhost = req.getParameter("mhost");
						String compType = req.getParameter("compType");
						String drillDownMeasure=req.getParameter("selectedDDMeasures");
						if(meas==null || meas.trim().length()==0)
						{
							meas = ini.getValue("RUM_PAGES_REQUESTS", "DD:Measures:Combo:Default");
							meas = (meas != null && meas.trim().length() != 0) ? meas:"Page_Requests";
						}
						meas = StringUtils.replace(meas,"|hash|", "#");
						
						if(drillDownMeasure!=null && drillDownMeasure.trim().length() >0 && !drillDownMeasure.equals("SlowAndError") && !drillDownMeasure.equalsIgnoreCase("Slow And Error")){
							meas=drillDownMeasure;	
							
						}
						else if(drillDownMeasure!=null && (drillDownMeasure.equals("SlowAndError") || drillDownMeasure.equalsIgnoreCase("Slow And Error"))) {
							meas="Slow_Requests#Error_Requests";
							
						}
						else if(drillDownMeasure!=null && drillDownMeasure.equals("All")){
							meas="Page_Requests";
							
						}
						obj1= bean.getLatestDetailedDiagnosis(usr,cname,siteName,test,meas,des,mhost,compType,true,"RUM_PAGES_REQUESTS","DD:Colume",afsHash);
						
						
					}
					else if(accessType.equalsIgnoreCase("dd")){
						 String cname = req.getParameter("cname");											
						 String test = req.getParameter("test");
						 String meas = req.getParameter("meas");
						 String des = req.getParameter("des");
						 String groupName=req.getParameter("groupName");
						 String mhost = req.getParameter("mhost");
						String compType = req.getParameter("compType");
						String selectedDD = req.getParameter("selectedDD");
						String treeCity=req.getParameter("city");
						String treeCountry=req.getParameter("country");
						String treeRegion=req.getParameter("region");
						
						if(selectedDD!=null && (selectedDD.equals("Slow_Requests") || selectedDD.equals("Error_Requests")))
							 meas = selectedDD;
						else if (selectedDD==null || selectedDD.equals("SlowAndError")) 
							 meas = "Slow_Requests,Error_Requests"; 
							
						obj1= bean.getLatestDetailedDiagnosis(cname,siteName,test,meas,des,mhost,compType,treeCity,treeCountry,treeRegion);
						
					}
			}else if(getSites!=null && usr !=null && (getSites.equalsIgnoreCase("yes")|| getSites.equalsIgnoreCase("true")))
			{
				obj1 = bean.getRUMSites(usr);
				
				session.removeAttribute("descriptorsHash");
				String testsName = "";
				String tempValue = ini.getValue("RUM_AccessType_Tests", "AllAccessType");					
					testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMAppTest,RUMDeviceTest,RUMGrpTest,RUMLocationTest,RUMBrowserTest";
				Hashtable tempafsHash = bean.getDescriptorsCutOffFactorData(null,usr,testsName,"measure_last");
				if(tempafsHash!=null && tempafsHash.size() > 0)
					session.setAttribute("descriptorsHash",tempafsHash);
				if(afsDrillDownHash!=null && afsDrillDownHash.size() > 0)
					session.setAttribute("descriptorsDDHash",afsDrillDownHash);
				JSONObject objObj = new JSONObject();
				JSONObject objObj1 = new JSONObject();
				JSONObject objPanelCount = bean.getPanelCount("rumOverview","middle");
				JSONObject objPanelCount1 = bean.getPanelCount("rumOverview","bottom");
				if(objPanelCount!=null && objPanelCount.size() >0)
					obj1.put("getMiddlePanelCount",objPanelCount);
				else
					obj1.put("getMiddlePanelCount","0");	
				if(objPanelCount1!=null && objPanelCount1.size() >0)
					obj1.put("getBottomPanelCount",objPanelCount1);
				else
					obj1.put("getBottomPanelCount","0");
			}else if(getComponents!=null && usr !=null && (getComponents.equalsIgnoreCase("yes") || getComponents.equalsIgnoreCase("true")))
			{
				obj1 = bean.getRUMComponents(usr);
				if(fromMobile ==0){
					session.removeAttribute("descriptorsHash");
					String testsName = "";
					String tempValue = ini.getValue("RUM_AccessType_Tests", "AllAccessType");					
						testsName	     =(tempValue != null && tempValue.trim().length() != 0) ? tempValue:"RUMAppTest,RUMDeviceTest,RUMGrpTest,RUMLocationTest,RUMBrowserTest";
					Hashtable tempafsHash = bean.getDescriptorsCutOffFactorData(null,usr,testsName,"measure_last");
					if(tempafsHash!=null && tempafsHash.size() > 0)
						session.setAttribute("descriptorsHash",tempafsHash);
					if(afsDrillDownHash!=null && afsDrillDownHash.size() > 0)
						session.setAttribute("descriptorsDDHash",afsDrillDownHash);
					JSONObject objObj = new JSONObject();
					JSONObject objObj1 = new JSONObject();
					JSONObject objPanelCount = bean.getPanelCount("rumOverview","middle");
					JSONObject objPanelCount1 = bean.getPanelCount("rumOverview","bottom");
					if(objPanelCount!=null && objPanelCount.size() >0)
						obj1.put("getMiddlePanelCount",objPanelCount);
					else
						obj1.put("getMiddlePanelCount","0");	
					if(objPanelCount1!=null && objPanelCount1.size() >0)
						obj1.put("getBottomPanelCount",objPanelCount1);
					else
						obj1.put("getBottomPanelCount","0");
				}					
			}else if(getGraphUrls!= null && usr!=null && (getGraphUrls.equalsIgnoreCase("yes") || getGraphUrls.equalsIgnoreCase("true"))){					
				if(geoView !=null && geoView.trim().length() > 0)
					  obj1 = bean.getTimelineUrls(siteName,usr,view,true,"","RUM_GEO_MAP_DETAILS",info);					
				  else 
					  obj1 = bean.getTimelineUrls(siteName,usr,view,true,"");
			}else if(getPanels!= null && usr !=null && (getPanels.equalsIgnoreCase("yes") || getPanels.equalsIgnoreCase("true"))){
				obj1 = bean.getTabPanels(tabName,selectedOpt,false);
			}
	                
			if(fromMobile ==0){
			if(tabName!=null && tabName.trim().length() > 0 && tabName.equals("rumOverview") & (fromService!=null && fromService.trim().length() > 0) && !fromService.equalsIgnoreCase("true")){
						session.setAttribute("monitorLastSession","/final/monitor/realUserMonitorsDashboard.jsp?drilldown=true&compName="+compName); 			 
			}else if(accessData!=null && accessData.equals("allAccessType") && (fromService!=null && fromService.trim().length() > 0) && !fromService.equalsIgnoreCase("true")){
						session.setAttribute("monitorLastSession","/final/monitor/realUserMonitorsDashboard.jsp");	
			}			
			}
			pw.println(obj1.toString());
			
		
	}	
}
