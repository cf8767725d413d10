package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;

import zenrero.reporter.ErChart;
import zenrero.reporter.ErCitrixOverviewBean;
import zenrero.reporter.ErUserData;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.zefer.pd4ml.PD4Constants;
import org.zefer.pd4ml.PD4ML;

public class ErCitrixOverviewReportC extends HttpServlet{

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {		
		EgReportInfo EgrRptInfo = new EgReportInfo("manager");
		String eljayISEnabled = EgrRptInfo.getValue("MISC", "isHighChartExportEnable");
		try{
			
			String userName= (String)req.getParameter("usr");
			String er_timeline = req.getParameter("er_timeline");	
			String startDate = req.getParameter("startDate");
			String endDate = req.getParameter("endDate");
			String startHr = req.getParameter("startHr");
			String endHr = req.getParameter("endHr");
			String startMin= req.getParameter("hourFromUI");
			String endMin= req.getParameter("minFromUI");
			String endHour= req.getParameter("hourToUI");
			String endMinute= req.getParameter("minToUI");
			String excludeDate = req.getParameter("exclweek");
			String throughSchedule= req.getParameter("throughSchedule");	
			String eR_View = req.getParameter("er_view");
			String eR_reportgeneration = req.getParameter("er_reportgenration");
			String userID= (String)req.getParameter("uid");
			String bId=(String)req.getParameter("buttonId");
			String panelname=(String)req.getParameter("panelName");
			String templateType=(String)req.getParameter("templateType");
			String experienceAllWedget= (String)req.getParameter("experAllWidget");
			int i =0;
			boolean isBackGroundSchedule = false;
			HttpSession session = req.getSession();
			User loggeduser = UserRegistry.getInstance().getUser(session.getId());
			if ("true".equalsIgnoreCase(throughSchedule) && loggeduser == null && ErSchedulerdummy.fromThisMachine(req)) {
 				isBackGroundSchedule = true;
 				ErUserData Euser = new ErUserData(userID, false);
 				loggeduser = Euser.getUser(userID);
 			}
			String loginid = loggeduser.getLoginID();
			String language = loggeduser.getLanguage();
			String savePrint = req.getParameter("savePrint");
			String siteName = "";
			ErCitrixOverviewBean citrixOverviewBean = new ErCitrixOverviewBean(loggeduser,language,loginid);
			String reportDetail = (String) session.getAttribute("Report_Query_String");
			HashMap requestmap=null;
			if (reportDetail !=null) {
				requestmap = ErUtils.parseQueryString(reportDetail);
			}
			if ("submit".equals(eR_View)) {
				if (session.getAttribute("tRequestMap") == null)
					setRequestMapData(req, session); // the sections, tabs and widgets of the overview, as a scheduled run reads them
				citrixOverviewBean.initRequest(req, requestmap);
				citrixOverviewBean.setRequestMap((Map) session.getAttribute("tRequestMap"));
				Object widget = templateType == null && panelname != null ? ((Map) session.getAttribute("tRequestMap")).get(panelname) : null;
				if (widget != null) // the tab's widget gives its type when the request does not
					citrixOverviewBean.setWidgetInfoFromBackgroudShedule(bId, panelname, (JSONObject) JSONSerializer.toJSON(widget));
				Map allDataMap = citrixOverviewBean.getReportData();
				Map selectionDetailMap = citrixOverviewBean.getSelectionDetails();
			    req.setAttribute("allData", allDataMap);
				if (session.getAttribute("allData") != null) {
					Map allDataMap1 = (Map)session.getAttribute("allData");
					allDataMap1.putAll(allDataMap);
					session.setAttribute("allData", allDataMap1);
				}else {
					session.setAttribute("allData", allDataMap);
				}
			    req.setAttribute("selectionDetail", selectionDetailMap);
				if (session.getAttribute("selectionDetail") == null) {
					session.setAttribute("selectionDetail", selectionDetailMap);
				}
				getServletContext().getRequestDispatcher("/reporter/ErCtxOverviewJSON.jsp").forward(req,res);
				return;
			}else if ("print".equals(eR_View)) {
				String cType = req.getParameter("widgetName");
				getChartData((Map)session.getAttribute("allData"),cType,req,res,eljayISEnabled);
				return;
			}else if ("CSV".equals(eR_View)) {
				Map allDataMap = (Map)session.getAttribute("allData");
				Map selectionDetailMap = (Map)session.getAttribute("selectionDetail");
				List list = new ArrayList(); // each widget of the overview: its name, its columns, then its rows
				for (Iterator it = allDataMap == null ? new ArrayList().iterator() : allDataMap.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					JSONObject widget = e.getValue() instanceof JSONObject ? (JSONObject) e.getValue() : null;
					if (widget == null || !widget.containsKey("rows"))
						continue;
					list.add(String.valueOf(e.getKey()));
					list.add(new Vector((List) widget.get("columns")));
					for (Object row : (List) widget.get("rows"))
						list.add(new Vector((List) row));
				}
				session.setAttribute("list", list);
				getServletContext().getRequestDispatcher("/servlet/zenrero.reporter.SaveInCSVFormat").forward(req,res);
				return;
			}
			else if("true".equalsIgnoreCase(throughSchedule)){
				setRequestMapData(req,session);
				session.removeAttribute("allData"); // this run's widgets only, not another report's data
				session.removeAttribute("selectionDetail");
				Map requestMap = (Map)session.getAttribute("tRequestMap");
				citrixOverviewBean.initRequest(req, requestmap);
				citrixOverviewBean.setRequestMap(requestMap);
				
				List<String> avilableSections = new ArrayList<String>();
				if(experienceAllWedget != null && experienceAllWedget.equalsIgnoreCase("true")){

					avilableSections.add("citrixUserExperience");
					avilableSections.add("citrixSessions");
					avilableSections.add("citrixApplications");
					avilableSections.add("citrixEvents");
					avilableSections.add("citrixServer");
					avilableSections.add("citrixLicense");
					if(requestMap != null  && requestMap.get("needLicenseTab") != null && requestMap.get("needLicenseTab").toString().equalsIgnoreCase("no")){
						avilableSections.remove("citrixLicense");
					}
				}else{
					avilableSections.add(bId);
				}

				// each section lists its tabs comma separated; every tab holds its widget settings as JSON
				for (int i1 = 0; i1 < avilableSections.size(); i1++) {
					String sectionName = avilableSections.get(i1);
					String currentTabs = (String) requestMap.get(sectionName);
					List tabList = Arrays.asList(currentTabs.split(","));
					for (int j = 0; j < tabList.size(); j++) {
						String tabListName = (String) tabList.get(j);
						citrixOverviewBean.setWidgetInfoFromBackgroudShedule(sectionName, tabListName, (JSONObject) JSONSerializer.toJSON((String) requestMap.get(tabListName)));
						Map allDataMap = citrixOverviewBean.getReportData();
						Map selectionDetailMap = citrixOverviewBean.getSelectionDetails();
						if (session.getAttribute("allData") != null) {
							Map allDataMap1 = (Map) session.getAttribute("allData");
							allDataMap1.putAll(allDataMap);
							session.setAttribute("allData", allDataMap1);
						} else {
							session.setAttribute("allData", allDataMap);
						}
						if (session.getAttribute("selectionDetail") == null) {
							session.setAttribute("selectionDetail", selectionDetailMap);
						}
					}
				}
				
				String saveFormat= (String)req.getParameter("SaveFormat");
				if(!"CSV".equals(saveFormat)){
					getServletContext().getRequestDispatcher("/reporter/ErCtxOverviewPrint.jsp").forward(req,res);
					return;
				}else{
					return;
				}
			}
			else if ("background".equalsIgnoreCase(eR_reportgeneration) || ("background-csv".equalsIgnoreCase(eR_reportgeneration))) {
				
				 res.setContentType("html/text; charset=UTF-8");
				JSONObject bkgroundObj = null; 
				 
				 bkgroundObj = citrixOverviewBean.prepareBackgroundURL((String)req.getAttribute("bggroundStr") ,(String)req.getAttribute("status")); 
				 JSONObject json = new JSONObject();
				 json.put("reportType","background");
				 json.put("reportVal",bkgroundObj);
				 res.getWriter().write(json.toString());	
				return;
			}
		
		}catch(Exception e){ 
			e.printStackTrace();
		}		
		
	}
 
	private void setRequestMapData(HttpServletRequest req, HttpSession session) {
		
		Map requestMap = new HashMap();
		String compType = req.getParameter("templateCompType");
		if(compType == null || compType.length() == 0){
			compType = "Citrix_XcXenApp_server";
		}
		if(compType != null && compType.toString().length() > 0 ){
			String installDirPath = EgInstallInfo.getInstallDir();
			IniFile iniFile = new IniFile(installDirPath+"/manager/config/eg_report.ini", true);
			List citrixXenAppVariables = new ArrayList(Arrays.asList(iniFile.getVariables("CitrixXenApp_OverView")));
			List compVariables = new ArrayList(Arrays.asList(iniFile.getVariables(compType+"_OverView")));
			List	compDetailVariables = new ArrayList(Arrays.asList(iniFile.getVariables(compType+"_OverView_detail")));
			JSONArray jsonArr = null;
			
			for(int i = 0 ; i < compVariables.size() ; i++ ){
				String variableName = (String)compVariables.get(i);
				if(variableName != null && variableName.indexOf("orderDetail") != -1){
					String values = iniFile.getValue(compType+"_OverView", variableName);
					try{
						jsonArr = (JSONArray)JSONSerializer.toJSON(values);
						requestMap.put(variableName, jsonArr);
					}catch(Exception e){
						e.printStackTrace();
					}
				}else
				requestMap.put(variableName, iniFile.getValue(compType+"_OverView", variableName));
			}
			for(int i = 0 ; i < citrixXenAppVariables.size() ; i++ ){
				String variableName = (String)citrixXenAppVariables.get(i);
				requestMap.put(variableName, iniFile.getValue("CitrixXenApp_OverView", variableName));
			}
			for(int i = 0 ; i < compDetailVariables.size() ; i++ ){
				String variableName = (String)compDetailVariables.get(i);
				requestMap.put(variableName, iniFile.getValue(compType+"_OverView_detail", variableName));
			}
		}
		session.setAttribute("tRequestMap", requestMap);
	}
	
	private  void generatePDF(String strURL, ByteArrayOutputStream newout, boolean print ) {
		String fileSeparator = System.getProperty("file.separator");
		try{ 
			PD4ML pd4ml = new PD4ML();   
			pd4ml.setPageInsets(new java.awt.Insets (5, 10, 10, 10));
				
			pd4ml.setHtmlWidth(1024);
			pd4ml.pd4mlNew.asyncResourceLoader(-1) ;
			String strfontpath = EgInstallInfo.getInstallDir() + fileSeparator + "manager"
						+  fileSeparator + "fonts";
			if(strfontpath != null && strfontpath.length() > 0){
				pd4ml.useTTF(strfontpath, true);
			}
			pd4ml.setPageSize(pd4ml.changePageOrientation( PD4Constants.A4));
			Map pd4mlParams = new HashMap();
			pd4mlParams.put("pd4ml.cache.enable", false);
			pd4ml.setDynamicParams(pd4mlParams);
			pd4ml.clearCache();
			String crossPage = "TABLE TR {page-break-inside: avoid !important}";
			pd4ml.enableTableBreaks(false);
			pd4ml.enableSmartTableBreaks(true);
			pd4ml.enableImgSplit(false);
			pd4ml.generateOutlines(true);
			pd4ml.addStyle(crossPage, true);
			pd4ml.render(strURL , newout); 		
		}catch(Exception e){
			System.out.println("===strURL=e==generatepdf=="+e);
			e.printStackTrace();
		}
	}
	
	private void getChartData(Map allDataMap, String cType, HttpServletRequest req,
			HttpServletResponse res,String eljayStatus) throws IOException ,FileNotFoundException{
		boolean isData = false;
		JSONObject anyChartObj = null;
		JSONArray anyChartObjArr = null;
		String licenseGraphIndex ="";
		String donutChart ="";
		licenseGraphIndex = (String)req.getParameter("licenseGraphIndex");
		donutChart = (String)req.getParameter("donutChart");
		int graphIndex = -1;
		if(licenseGraphIndex != null && licenseGraphIndex.length() > 0){
			graphIndex = Integer.parseInt(licenseGraphIndex);
		}
		if (allDataMap.get(cType) != null) {
			JSONObject returnObj = (JSONObject) allDataMap.get(cType);
			isData = (Boolean) returnObj.get("isData");
			if(returnObj != null && returnObj.get("anyChartObj") != null){
				if(returnObj.get("anyChartObj") instanceof JSONObject){
					anyChartObj = (JSONObject) returnObj.get("anyChartObj");
				}else if(graphIndex > -1){
					anyChartObjArr = (JSONArray) returnObj.get("anyChartObj");
					anyChartObj = (JSONObject) anyChartObjArr.get(graphIndex);
					if(donutChart != null && donutChart.equalsIgnoreCase("yes")){
						JSONObject summaryObj = (JSONObject) anyChartObj.get("summaryObj");
						anyChartObj = (JSONObject) summaryObj.get("donutChartObj");
					}
				}
			} 
		}
		if (isData && anyChartObj !=  null ){
			Hashtable newProperties =  new Hashtable();
			String charAppletClass = "com.objectplanet.chart.ChartApplet";
			if ((eljayStatus != null) && ((eljayStatus.equalsIgnoreCase("Yes"))||(eljayStatus.equalsIgnoreCase("True")))) {
				res.setContentType("image/svg+xml;charset=UTF-8"); 
			}else {
				res.setContentType("image/gif;charset=UTF-8"); 
				
			}
			OutputStream OutStream = res.getOutputStream();
			newProperties.put("reportType",	"CitrixOverview");
			String width = req.getParameter("width");
			String height = req.getParameter("height");
			if(width == null){
				width = "300";
			} 
			if(height == null){
				height = "300";
			}
			ErChart objChart = new ErChart(anyChartObj);
			objChart.writeImageToStream(Integer.parseInt(width), Integer.parseInt(height), OutStream) ;
		
			OutStream.flush();
			OutStream.close();
		}else{
		
			if ((eljayStatus != null) && ((eljayStatus.equalsIgnoreCase("Yes"))||(eljayStatus.equalsIgnoreCase("True")))) {
				res.setContentType("image/svg+xml;charset=UTF-8"); 
			}else {
				res.setContentType("image/png;charset=UTF-8"); 
				
			}
			
			// no chart data: send the "no measures" placeholder image
			OutputStream OutStream = res.getOutputStream();
			String noMeasuresUrl = (String) getServletContext().getAttribute("reporterNoMeasuresUrl");
			if(noMeasuresUrl == null || noMeasuresUrl == ""){
				noMeasuresUrl = "images/Light/nomeasures_custom.png";
			}
			String url = getServletContext().getRealPath(noMeasuresUrl);
			FileInputStream fstream = new FileInputStream(url);
			try { 
				int dsize = fstream.available();
				byte data[] = new byte[dsize];
				fstream.read(data);
				OutStream.write(data); 
				 
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				fstream.close();
				OutStream.flush();
				OutStream.close();
			}
			
		}
	}
	
}
