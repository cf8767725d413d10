package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.ErSchedulerdummy;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErHorizonDeviceUsageBean extends ErBasicBean {
	
	private String analyzeBy;
	private String compType;
	private String clientVersion;
	private String[] component;
	
	private String startDate;
	private String endDate;
	private String startHour;
	private String endHour;
	private String startMin;
	private String endMin;
	
	private HttpServletRequest request;
	private User user;
	
	private String hourFrom;
	private String minFrom;
	private String hourTo;
	private String minTo;
	
	private HttpSession session;
	
	private static final String installDir = EgInstallInfo.getInstallDir();
	private static String templateFor ;
	private static final IniFile iniFileSubject = new IniFile( installDir + "/manager/config/eg_reportTemplate.ini");
	
	private EgMappingInfo mappingInfo;
	
	private String start_date;
	private String end_date;
	private String start_Hour;
	private String end_Hour;
	private String start_Min;
	private String end_Min;
	
	private String currentDateFormat;
	
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private String[] infos;
	
	private String exclude_weekends;
	private EgTimeZoneConverter timeZoneStart;
	private EgTimeZoneConverter timeZoneEnd;
	private ArrayList colorTokesn= new ArrayList();
	
	private HashMap returnMap=null;
	private List infoList = new ArrayList();
	private String testName;
	private HashSet testMeasures1=new HashSet();
	private ArrayList tokenizedTestName;
	private String er_site;
	private String loginid;
	private List list= new LinkedList();
	
	public ErHorizonDeviceUsageBean(HttpServletRequest request) throws IOException {
		this.request=request;
		setData(this.request);
	}
	
	public HashMap getReportData(){
		return returnMap;
	}
	
	private HashMap splitComponent(List components){
		HashMap map = new HashMap();
		String compType = null;
		int size = components.size();
		for(int i=0; i < size; i++ ) {
			compType = (String) components.get(i);
			String colon = ":";
			compType = compType.substring(0, compType.indexOf(colon));
			map.put(compType,compType);
		}
		return map;
	}// end of splitComponent

	public void setData(HttpServletRequest request) throws IOException {
		
		templateFor = request.getParameter("templateFor");
		analyzeBy = request.getParameter("er_option");
		compType = request.getParameter("er_compType");
		clientVersion = request.getParameter("er_clientVersion");
		component = request.getParameterValues("er_component");
		String userId = request.getParameter("userID");
		if( userId == null ) {
			userId = getParam("eruserid");
		}
		if( userId == null ) {
			userId = getParam("uid");
		}
		if( userId == null ) {
			userId = getParam("er_userid");
		}
		
		testName = iniFileSubject.getValue(templateFor,compType) ;
		session = request.getSession();
		er_site = request.getParameter("er_site");
		
		ErUserData ubean = (ErUserData) session.getAttribute("UBean");
		// The signed-in user (a schedule's run is signed in as its user, ErSchedulerdummy); the user the request names only without a sign-in, for the manager's own run.
			if(ubean != null){
				userId = ubean.getUserId();
			}else if(!ErSchedulerdummy.fromThisMachine(request)){
				userId = null;
			}
		user = UserRegistry.getInstance().getUserByName(userId);
		if (user == null) {
			user = ubean.getUser(userId);
		}
		loginid = userId;
			
		ErComponentsUtils comps = new ErComponentsUtils(userId);
	    ErInfo eginfo = new ErInfo(true);
		
		infos = request.getParameterValues("er_info");
		List tempList = null;
		
		if(infos == null || infos[0].equalsIgnoreCase("ALL")){
			ArrayList testWithColumnList = new ArrayList();
			// get all info
			String testWithColumns = (String)iniFileSubject.getValue(templateFor,compType);
			if(testWithColumns != null && testWithColumns.indexOf("$") >-1){
				StringTokenizer tempTokenizer = new StringTokenizer(testWithColumns,"$");
				while (tempTokenizer.hasMoreTokens()){
					String testWithColum= (String)tempTokenizer.nextToken();
					if(testWithColum!= null && testWithColum.indexOf(":") > -1){
						String testName = testWithColum.substring(0, testWithColum.indexOf(":"));
						if(testName!= null && testName.indexOf("#") > -1){
							testName = testName.substring(0, testName.indexOf("#"));
						}
						String columnName = testWithColum.substring(testWithColum.indexOf(":")+1);
						if(columnName!= null && columnName.indexOf("#") > -1){
							columnName = columnName.substring(0, columnName.indexOf("#"));
						}
						if(!testWithColumnList.contains(testName)){
							testWithColumnList.add(testName);
						}
						if(!testWithColumnList.contains(columnName)){
							testWithColumnList.add(columnName);
						}
					}
					
				}
				
			}
			System.out.println("testList ______ " + testWithColumnList);
			
			tempList = eginfo.getDistinctDataForReport(testWithColumnList, "INFO",null,false,0,null, null, null, null, null,"No",null);
			infoList.addAll(tempList);
		}else{
			infoList = new ArrayList(Arrays.asList(infos));
		}
		
		// Timeline from ErDeviceUsage form.
		currentDateFormat = request.getParameter("inidate");
		if (currentDateFormat == null || currentDateFormat.length()==0) {
			currentDateFormat = user.getUserDateFormat();
		}
		start_date = request.getParameter("startdate");
		end_date = request.getParameter("enddate");
		start_Hour = request.getParameter("starthr");
		end_Hour = request.getParameter("endhr");
		start_Min = request.getParameter("startmin");
		end_Min = request.getParameter("endmin");
		startDate = DateUtil.changeDateFormat(start_date, currentDateFormat,"dd/MM/yyyy");
		endDate = DateUtil.changeDateFormat(end_date, currentDateFormat, "dd/MM/yyyy");
		startDate = startDate+" "+start_Hour+":"+start_Min;
		endDate = endDate+" "+end_Hour+":"+end_Min;
			
		hourFrom = request.getParameter("timefrom");
		minFrom = request.getParameter("minfrom");
		hourTo = request.getParameter("timeto");
		minTo = request.getParameter("minto");
		hourFrom = hourFrom+":"+minFrom+":00";
		minFrom = hourTo+":"+minTo+":00";
		
		if(minFrom.equalsIgnoreCase("24:00:00"))
			minFrom = "23:59:59";
		
		
		
		// Display labels that will print in report instead of tag values.
		String languageSelected = IniUI.getInstance().getDefaultLanguage();
		if (user != null)
			languageSelected = user.getLanguage();
		
		/** To get the Text description from Mesages. (egmapping) */
        mappingInfo = new EgMappingInfo(languageSelected);
        
        // GMT date. for showing date time zone labels.
        timeZoneStart= new EgTimeZoneConverter(start_date+" "+start_Hour+":"+start_Min,user);
        timeZoneEnd= new EgTimeZoneConverter(end_date+" "+end_Hour+":"+end_Min,user);
        
        // chart colors from the report template ini file.
         colorTokesn= ErUtils.egTokenizer(iniFileSubject.getValue(templateFor,"ChartColor"),",");
         // test measures listed for the component type in the report template ini file.
         String testAndColumn = iniFileSubject.getValue(templateFor,compType+":test");
 		 StringTokenizer testAndColumnTokenizer = new StringTokenizer(testAndColumn,":");
 		 while (testAndColumnTokenizer.hasMoreTokens()){
 			String mesure= (String)testAndColumnTokenizer.nextToken();
 			
 			ArrayList m = null;
 			 
 			if(mesure !=null && mesure.length() >0){
 				m=ErUtils.egTokenizer(iniFileSubject.getValue(templateFor,mesure),",");
 				testMeasures1.addAll(m);
 			}
 		 }

 		tokenizedTestName = ErUtils.egTokenizer(iniFileSubject.getValue(templateFor,compType),"$");
         
        
		
	}// end of setData method.
	
	public void processData(){
		returnMap = new HashMap();
		exclude_weekends = request.getParameter("er_excwe");
		if(exclude_weekends!= null && !exclude_weekends.equalsIgnoreCase("NO")){
			exclude_weekends= (String)reportInfo.getValue("EXCLUDE_WEEKEND", "Days");
		}
		String tempVersinClient = clientVersion;
		if(tempVersinClient != null && tempVersinClient.indexOf("*") > -1 && tempVersinClient.length() > 1){
			tempVersinClient= tempVersinClient.substring(0, tempVersinClient.indexOf("*"));
		}
		
        list.add(mappingInfo.getTextDescription("reporter.common.Device Usage"));
        list.add(mappingInfo.getTextDescription("reporter.common.Component Type - ")+mappingInfo.getComponentTypeDescription(compType));
		
        JSONObject SelDetails = new JSONObject();
		SelDetails.put(mappingInfo.getTextDescription("reporter.common.Analyze By"), mappingInfo.getTextDescription("reporter.common."+analyzeBy));
		SelDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getTextDescription("reporter.common."+compType));
		SelDetails.put(mappingInfo.getTextDescription("reporter.common.Client Version"), clientVersion);
		
		
		List components = new ArrayList(Arrays.asList(component));
		ErComponentsUtils comps = new ErComponentsUtils(user);
		ErEsxVMutils osv = new ErEsxVMutils();
		ArrayList nodeNames = new ArrayList();
		
		String needGroupTire=iniFileSubject.getValue(templateFor,"needGroupOption");
		if(needGroupTire != null && needGroupTire.equalsIgnoreCase("yes")){
			osv.setNeedGroupTire(true);
		}
		
		if(components != null && components.contains("all")){
			components= new ArrayList();
			ArrayList tiersList = getComponentsList(templateFor,iniFileSubject);
			if(tiersList == null || tiersList.size() ==0 ){
				tiersList = new ArrayList();
				Vector componentsList =comps.getAllUserComponents1();
				for(int i=0; i < componentsList.size(); i++){
					String compNAme = (String)componentsList.get(i);
					compNAme=compNAme.substring(compNAme.lastIndexOf(":")+1);
					if(!tiersList.contains(compNAme)){
						tiersList.add(compNAme);
					}
					
				}
			}
			
			Hashtable groupTree = osv.getGroups(null,tiersList,user,loginid,"Yes",true);
			ArrayList groupOptions = osv.getOptions(groupTree);	
			if(groupOptions!= null && !groupOptions.contains(analyzeBy)){
				  					
				analyzeBy = (String)groupOptions.get(0);
			}
			ArrayList componentForGroup;
			if(analyzeBy == null || analyzeBy.equalsIgnoreCase("Component")){
				componentForGroup = osv.getComponentForGroup(groupTree,analyzeBy,null);
			}else{	
				
				List groups = osv.getGroupsName(groupTree,analyzeBy);
				if(er_site == null || (groups != null && !groups.contains(er_site))){
					er_site = (String)groups.get(0);
				}
				componentForGroup = osv.getComponentForGroup(groupTree,analyzeBy,er_site);
				SelDetails.put(mappingInfo.getTextDescription("reporter.common."+analyzeBy), er_site);
				list.add(mappingInfo.getTextDescription("reporter.common."+analyzeBy)+":"+er_site);
			}
			
			if(compType != null && compType.equalsIgnoreCase("all")){
				components = componentForGroup;
				SelDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getTextDescription("reporter.common.All Component Type"));
				list.add(mappingInfo.getTextDescription("reporter.common.Component Type")+":"+mappingInfo.getTextDescription("reporter.common.All Component Type"));
			}else{
				if (componentForGroup != null){
					int len = componentForGroup.size() ;
					String comptype = null;
					for(int i=0; i < len; i++ ) {
						String compNAme = (String) componentForGroup.get(i);
						comptype = compNAme.substring(compNAme.lastIndexOf(":") + 1) ;
						if(comptype.equalsIgnoreCase(comptype)) {
							components.add(compNAme);
						}
					}// end for
				}
				
				
				SelDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getComponentTypeDescription(compType));
				list.add(mappingInfo.getTextDescription("reporter.common."+analyzeBy)+":"+mappingInfo.getComponentTypeDescription(compType));
			}
			
			SelDetails.put(mappingInfo.getTextDescription("reporter.common.Component"), mappingInfo.getTextDescription("reporter.common.All Components"));
			list.add(mappingInfo.getTextDescription("reporter.common.Component")+":"+mappingInfo.getTextDescription("reporter.common.All Components"));
		 
		}else{
		
		if(compType != null && compType.equalsIgnoreCase("all")){
			SelDetails.put(mappingInfo.getTextDescription("reporter.common.Component Type"), mappingInfo.getTextDescription("reporter.common.All Component Type"));
			list.add(mappingInfo.getTextDescription("reporter.common.Component Type")+":"+mappingInfo.getTextDescription("reporter.common.All Component Type"));
		}else{
			SelDetails.put(mappingInfo.getTextDescription("reporter.common."+analyzeBy), mappingInfo.getComponentTypeDescription(compType));
			list.add(mappingInfo.getTextDescription("reporter.common."+analyzeBy)+":"+mappingInfo.getComponentTypeDescription(compType));
		}
		if(components!= null && components.size() >0){
			String tempNode = null;
			for (int i=0; i < components.size(); i++ ) {
				String component = (String) components.get(i);
				String compTpe = component.substring(component.lastIndexOf(":")+1);
				component = component.substring(0, component.lastIndexOf(":"));	
				if(component.endsWith(":NULL")){
					component = component.substring(0, component.lastIndexOf(":"));
				}
					
				if(tempNode == null){
					tempNode = component;
				}else{
					tempNode = tempNode+","+component;
				}
					
				if(tempNode.length() >  33){
					tempNode = tempNode.substring(0, 32)+"...";
					break;
				}
					
			}
			SelDetails.put(mappingInfo.getTextDescription("reporter.common.Components"),tempNode);
			list.add(mappingInfo.getTextDescription("reporter.common.Components")+":"+tempNode);
		}
		}
		String timeLine = "<span class='font_bold'> </span>  "+start_date+" "+start_Hour+" "+start_Min+"  "+mappingInfo.getTextDescription("reporter.common.hrs")+" <span class='font_bold'>  "+mappingInfo.getTextDescription("reporter.common.to")+"  </span> "+end_date+" "+end_Hour+" "+end_Min+"  "+mappingInfo.getTextDescription("reporter.common.hrs");
		SelDetails.put(mappingInfo.getTextDescription("reporter.common.Timeline"), timeLine);
		
		HashMap nodeNamesMap = splitComponent(components);
		
		
		
		try{
			// code to show number of unique entites.
			getAdapter();
			
			// queryGenerator for generating querry against summary and details region starts here 
			ArrayList testWithColumnList = new ArrayList();
			String testWithColumns = (String)tokenizedTestName.get(0);
			if(testWithColumns != null && testWithColumns.indexOf(":") >-1){
				StringTokenizer tempTokenizer = new StringTokenizer(testWithColumns,":");
				while (tempTokenizer.hasMoreTokens()){
					testWithColumnList.add(tempTokenizer.nextToken());
				}
			}
			System.out.println("testWithColumnList ___111__ " + testWithColumnList);
			
			String summaryDataQuery = egDb.buildQueryForDeviceUsage(compType,testWithColumnList,startDate, endDate,hourFrom,minFrom,exclude_weekends,null);
			System.out.println("summaryDataQuery ------>>> "+summaryDataQuery);
			egDb.dbsel(summaryDataQuery);
			
			String session_type = null;
			String user_Name = null;
			String client_Version =null;
			String infoName = null;
			String totalGridData=null;
			HashMap summaryTableData =new HashMap();
			JSONArray summaryDataArr = new JSONArray();
			
			
			while(((EgDbAdapterR) egDb).rs.next()){
				session_type= ((EgDbAdapterR) egDb).rs.getString("Session_type");
				user_Name= ((EgDbAdapterR) egDb).rs.getString("User_name");
				client_Version = ((EgDbAdapterR) egDb).rs.getString("clientVersion");
				infoName=((EgDbAdapterR) egDb).rs.getString("Info");
				if(infoName!= null && infoName.startsWith("+")){
					infoName =infoName.substring(infoName.indexOf("+")+1);
				}
				
				String ms=((EgDbAdapterR) egDb).rs.getString("Measure");
				String target_host = ((EgDbAdapterR) egDb).rs.getString("trgt_host");
				if(target_host == null || (nodeNamesMap != null && nodeNamesMap.get(target_host) == null)){
					continue;
				}
				if((ms != null && testMeasures1 != null && !testMeasures1.contains(ms)) ){
					
					continue;
				}
				// check user choice Instance.
				if(infoName != null && infoList != null && !infoList.contains(infoName)){
					continue;
				}
				
				if(client_Version == null || client_Version.contains("-5") || client_Version.contains("-")){ 
					continue;
				}
				System.out.println("clientVersion _____ "+client_Version);
				
				if(session_type == null || session_type.contains("-5") || session_type.contains("-")){
					continue;
				}
				
				// Don't pass on any unidentified users also.
				if(user_Name == null || user_Name.contains("-5") || user_Name.contains("-")){
					continue;
				}
				if(summaryTableData != null && summaryTableData.get(infoName+"#"+session_type) != null){
					ArrayList summaryUniquecounts  = (ArrayList) summaryTableData.get(infoName+"#"+session_type);
					ArrayList uniqueclientVersionCountdata  =(ArrayList) summaryUniquecounts.get(0);
					ArrayList uniqueUserdata =  (ArrayList) summaryUniquecounts.get(1);
					if(uniqueclientVersionCountdata != null && !uniqueclientVersionCountdata.contains(client_Version)){
						uniqueclientVersionCountdata.add(client_Version);
					}
					if(uniqueUserdata != null && !uniqueUserdata.contains(user_Name)){
						uniqueUserdata.add(user_Name);
					}
					ArrayList tempSumdata = new ArrayList();
					tempSumdata.add(uniqueclientVersionCountdata);
					tempSumdata.add(uniqueUserdata);
					summaryTableData.put(infoName+"#"+session_type, tempSumdata);
					
				}else{
					ArrayList uniqueuserData= new ArrayList();
					uniqueuserData.add(user_Name);
					ArrayList uniqueclientVersionData= new ArrayList();
					uniqueclientVersionData.add(client_Version);
					ArrayList totaLData= new ArrayList();
					totaLData.add(uniqueclientVersionData);
					totaLData.add(uniqueuserData);
					summaryTableData.put(infoName+"#"+session_type, totaLData);
				}
			}
			System.out.println("summaryTableData -------->>>>>> "+summaryTableData);
			if(summaryTableData != null && summaryTableData.size() > 0){
				Set keys = summaryTableData.keySet();
				Iterator iter = keys.iterator();
				while(iter.hasNext()){
					HashMap gridData=new HashMap();
					infoName = (String) iter.next();
					if(infoName == null || infoName.length() <=0){
						continue;
					}
					ArrayList summaryUniquecounts  = (ArrayList) summaryTableData.get(infoName);
					
					if(infoName != null && infoName.indexOf("#") >-1){
						infoName= infoName.substring(0, infoName.indexOf("#"));
					}
						
					ArrayList uniqueclientVersionCountdata  =(ArrayList) summaryUniquecounts.get(0);
					ArrayList uniqueUserdata =  (ArrayList) summaryUniquecounts.get(1);
										
					gridData.put("infos", infoName);
					gridData.put("Unique User Count", uniqueUserdata.size());
					gridData.put("Unique Client Version", uniqueclientVersionCountdata.size());
					summaryDataArr.add(gridData);
				}
			
				returnMap.put("summaryDataMap", summaryDataArr);
			}
			System.out.println("summaryDataArr -------->>>>>> "+summaryDataArr);
			
			// queryGenerator for generating querry against summary and details region Ends here
			
			// stacked Bar chart starts here.
			getStackedBarChartForUniqueUserCount(nodeNamesMap);
			
			// stacked Bar chart End here.
			
			// queryGenerator for generating querry against Derver Population and details region starts here	
			
			ArrayList testWithColumnList1 = new ArrayList();
			String testWithColumns1 = (String)tokenizedTestName.get(1);
			if(testWithColumns1 != null && testWithColumns1.indexOf(":") >-1){
				StringTokenizer tempTokenizer = new StringTokenizer(testWithColumns1,":");
				while (tempTokenizer.hasMoreTokens()){
					testWithColumnList1.add(tempTokenizer.nextToken());
				}
			}
			System.out.println("testWithColumnList ___222__ " + testWithColumnList1);
			String query = egDb.buildQueryForDeviceUsage(compType,testWithColumnList1,startDate, endDate,hourFrom,minFrom,exclude_weekends,null);
			System.out.println("query _______ " + query);
			egDb.dbsel(query);
			
			String clientType = null;
			String uniqClientversion = null;
			String clientName = null;
			String clientAddress = null;
			String userName = null;

			
			boolean isData = false;
			
			HashMap sessionTypetoUserList = new  HashMap();
			
			ArrayList usersCount = new ArrayList();
			
			HashMap DesktoppoolDetails = new HashMap();
			
			while(((EgDbAdapterR) egDb).rs.next()){
				isData = true;
				clientType = ((EgDbAdapterR) egDb).rs.getString("CLIENTTYPE");
				
				if(clientType == null || clientType.equalsIgnoreCase("-") || clientType.equalsIgnoreCase("-5")){
					continue;
				}
				uniqClientversion = ((EgDbAdapterR) egDb).rs.getString("CLIENTVERSION");
				if(uniqClientversion == null || uniqClientversion.equalsIgnoreCase("-") || uniqClientversion.equalsIgnoreCase("-5")){
					continue;
				}
				if(!tempVersinClient.contains("*")){
					if(!uniqClientversion.startsWith(tempVersinClient)){
						continue;
					}
				}
				userName = ((EgDbAdapterR) egDb).rs.getString("USER_NAME");
				clientName = ((EgDbAdapterR) egDb).rs.getString("CLIENTNAME");
				clientAddress =((EgDbAdapterR) egDb).rs.getString("CLIENTADDRESS");
				
				infoName=((EgDbAdapterR) egDb).rs.getString("INFO");
				if(infoName!= null && infoName.startsWith("+")){
					infoName =infoName.substring(infoName.indexOf("+") +1);
				}
				String srcHost =((EgDbAdapterR) egDb).rs.getString("trgt_host");
				
				if(srcHost == null || (nodeNamesMap != null && nodeNamesMap.get(srcHost) == null)){
					continue;
				}
				if(infoName != null && infoList.contains(infoName)){
					String testMeasure  =((EgDbAdapterR) egDb).rs.getString("Measure");
					if(testMeasure != null && testMeasures1 != null && !testMeasures1.contains(testMeasure)){
						continue;
					}
				}else{
					continue;
				}
				
				if(userName == null || userName.contains("-5") || userName.contains("-")){ 
					continue;
				}
				String client_Type_Client_Version = uniqClientversion+"#"+clientType;
				if(sessionTypetoUserList != null && sessionTypetoUserList.get(client_Type_Client_Version) != null){
					JSONArray userdata  = (JSONArray) sessionTypetoUserList.get(client_Type_Client_Version);
					if(userdata != null && !userdata.contains(userName)){
						userdata.add(userName);
					}
					sessionTypetoUserList.put(client_Type_Client_Version, userdata);
				}else{
					JSONArray tempUserList = new JSONArray();
					tempUserList.add(userName);
					sessionTypetoUserList.put(client_Type_Client_Version, tempUserList);
				}
				
				
				if(DesktoppoolDetails != null && DesktoppoolDetails.get(client_Type_Client_Version) != null){
					ArrayList poolData = (ArrayList) DesktoppoolDetails.get(client_Type_Client_Version);
					boolean idPresent = false;
					if(poolData!= null && poolData.size() > 0){
						for( int j=0 ; j< poolData.size(); j++){
							HashMap userAndSessionMap = (HashMap)poolData.get(j);
							if(userAndSessionMap != null){
								String tempClientname = (String)userAndSessionMap.get("clientName");
								String tempClientIPadd  = (String)userAndSessionMap.get("clientIpAdd");
								String tempUserName  = (String)userAndSessionMap.get("userName");
								if(tempClientname!= null && tempClientIPadd!= null && tempUserName != null ){
									if(tempClientname.equalsIgnoreCase(clientName) && tempClientIPadd.equalsIgnoreCase(clientAddress) && tempUserName.equalsIgnoreCase(userName) ){
										idPresent=true;
										break;
									}
								}
							}
						}
					}
						
						if(!idPresent){
							HashMap userAndSessionMap = new HashMap();
							userAndSessionMap.put("clientName", clientName);
							userAndSessionMap.put("clientIpAdd", clientAddress);
							userAndSessionMap.put("userName", userName);
							poolData.add(userAndSessionMap);
							DesktoppoolDetails.put(client_Type_Client_Version, poolData);
						}
							
				}else{
						ArrayList poolData = new ArrayList();
						HashMap userAndSessionMap = new HashMap();
						userAndSessionMap.put("clientName", clientName);
						userAndSessionMap.put("clientIpAdd", clientAddress);
						userAndSessionMap.put("userName", userName);
						poolData.add(userAndSessionMap);
						DesktoppoolDetails.put(client_Type_Client_Version, poolData);
				}
			}
			System.out.println("usersCount _________ " + sessionTypetoUserList);
			
			LinkedHashMap keysInDesc = getSortedMapInDesc(sessionTypetoUserList);
			System.out.println("keysInDesc ________ "+keysInDesc);
			
			JSONObject totalGridInfo = new JSONObject();
			JSONArray data = new JSONArray();
			JSONObject seriesData = new JSONObject();
			JSONArray dataSet = new JSONArray();
			
			JSONObject chartInfo = new JSONObject();  
			JSONArray xAxischartdata = new JSONArray();
			
			JSONArray dataArray = new JSONArray();
			
			JSONObject gridDatacolumns = new JSONObject();
			gridDatacolumns.put("clientVersion", mappingInfo.getTextDescription("reporter.common.Client Version"));
			gridDatacolumns.put("clientType", mappingInfo.getTextDescription("reporter.common.Client Type"));
			gridDatacolumns.put("uniqueUserCount", mappingInfo.getTextDescription("reporter.common.Unique User Count"));
			
			if(keysInDesc != null && keysInDesc.size() > 0){
				Set keys = keysInDesc.keySet();
				Iterator iter = keys.iterator();
				int k=0;
				colorTokesn= ErUtils.egTokenizer(iniFileSubject.getValue(templateFor,"ChartColor"),",");
				while(iter.hasNext()){
					JSONObject datas = new JSONObject();
					JSONObject xAxislabelValues = new JSONObject();
					String key = (String) iter.next();
					JSONArray usersdata = (JSONArray)keysInDesc.get(key);
					
					ArrayList userAndSessionids = (ArrayList) DesktoppoolDetails.get(key);
					String clientversn1= key;
					String clientTyp="";
					if(clientversn1!= null && clientversn1.indexOf("#") >-1){
						clientTyp = clientversn1.substring(clientversn1.indexOf("#")+1);
						clientversn1 = clientversn1.substring(0, clientversn1.indexOf("#"));
					}
					int totalUsersCount = usersdata.size();
					xAxislabelValues.put("name", clientversn1);
					xAxislabelValues.put("y", totalUsersCount);
					xAxislabelValues.put("color", (String)colorTokesn.get(k));
					dataArray.add(xAxislabelValues);
					k++;
					
					if(!xAxischartdata.contains(clientversn1)){
						xAxischartdata.add(clientversn1);
					}
					

					totalGridData = Integer.toString(totalUsersCount);
					
					datas.put("clientVersion", clientversn1);
					datas.put("clientType", clientTyp);
					datas.put("uniqueUserCount",totalGridData);
					datas.put("usersList", usersdata);
					datas.put("userDetails", userAndSessionids);
					data.add(datas);
				}
				seriesData.put("data", dataArray);
				seriesData.put("name", "");
				dataSet.add(seriesData);
				
				chartInfo.put("DataSet", dataSet);
				chartInfo.put("xAxisLabel", xAxischartdata);
				chartInfo.put("barAlignment", "horizontal");
				chartInfo.put("chartType", "bar");
				chartInfo.put("chartWidth", "500");
				chartInfo.put("chartHeight", "250");
				chartInfo.put("allowDecimal", false);
				
				
				totalGridInfo.put("gridData", data);
				totalGridInfo.put("gridColumns", gridDatacolumns);
				
				returnMap.put("gridInfo", totalGridInfo);
				returnMap.put("barInfo", chartInfo);
				returnMap.put("isNodataFound", isData);
				returnMap.put("selectionDetails", SelDetails);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			releaseAdapter();
		}
	}// End of processData method
	
	public LinkedHashMap getSortedMapInDesc(HashMap hmap) { 

		LinkedHashMap resultMap = new LinkedHashMap(); 

		HashMap sortedMap = new HashMap();
		List<Integer> keyAsList =new ArrayList<Integer>();
		// Iterate key set & store in to Map with the user count as key
		if(hmap != null && hmap.size() > 0){
			
			Set keys = hmap.keySet();
			Iterator iter = keys.iterator();
			while(iter.hasNext()){
				String key = (String) iter.next();
				JSONArray ForUsercount = (JSONArray) hmap.get(key);
				int usersCount= ForUsercount.size();
				if(sortedMap != null && sortedMap.get(usersCount) != null){
					
					String tempKeys = (String) sortedMap.get(usersCount);
					if(tempKeys != null){
						tempKeys= tempKeys+","+key;
					}
					sortedMap.put(usersCount, tempKeys);
					
				}else{
					 sortedMap.put(usersCount, key);
				}
				if(!keyAsList.contains(usersCount)){
					keyAsList.add(usersCount);
				}
			}
		}

		//Sort keys in descending order
		Collections.sort(keyAsList, Collections.reverseOrder());

		
		System.out.println("list_array ______ " + keyAsList);
		// Copy the original entries in the order of the sorted counts
		if(keyAsList != null && keyAsList.size() > 0){
			for(int i=0; i <keyAsList.size();i++){
				Integer userCount = (Integer) keyAsList.get(i);
				if(userCount == null || sortedMap.get(userCount) == null){
					continue;
				}
				String keys = (String) sortedMap.get(userCount);
				if(keys != null && keys.indexOf(",") >-1){
					StringTokenizer multiple_keys = new StringTokenizer(keys,",");
					while(multiple_keys.hasMoreTokens()){
						String singleKey= (String) multiple_keys.nextToken();
						resultMap.put(singleKey, (JSONArray) hmap.get(singleKey));
					}
				}else{
					resultMap.put(keys, (JSONArray) hmap.get(keys));
				}
			}
		}

		return resultMap; 
	}// end of getSortedMapInDesc method.
	
	public void getStackedBarChartForUniqueUserCount(HashMap nodeNamesMap){
		ArrayList testWithColumnList = new ArrayList();
		String testWithColumns = (String)tokenizedTestName.get(2);
		if(testWithColumns != null && testWithColumns.indexOf(":") >-1){
			StringTokenizer tempTokenizer = new StringTokenizer(testWithColumns,":");
			while (tempTokenizer.hasMoreTokens()){
				testWithColumnList.add(tempTokenizer.nextToken());
			}
		}
		System.out.println("testWithColumnList ___333__ " + testWithColumnList);
		try{
			Date startDate1= null;
			Date endDate1= null;
			long days = 0;
			long mseconds = 0;
			SimpleDateFormat sdf = new SimpleDateFormat(currentDateFormat + " HH:mm");
			startDate1= sdf.parse(start_date+" "+start_Hour+":"+start_Min);
			endDate1=sdf.parse(end_date+" "+end_Hour+":"+end_Min);
			
			mseconds = endDate1.getTime() - startDate1.getTime();
			days=mseconds / (1000 * 60 * 60 * 24);
			
			String[] monthNamesArr = null;
			if (days > 30){
				monthNamesArr = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sept","Oct","Nov","Dec"};
			}
			
			
			
			String queryForUniqueUser = egDb.buildQueryForDeviceUsage(compType,testWithColumnList,startDate, endDate,hourFrom,minFrom,exclude_weekends,"MSMT_TIME DESC");
			
			System.out.println("queryForUniqueUser ___________ " + queryForUniqueUser);
			egDb.dbsel(queryForUniqueUser);
			
			
			
			HashMap dateWithUserDAta = new HashMap();
			
			
			String msmtTime = null;
			
			LinkedHashMap clientVersionWithDateUser = new LinkedHashMap();
			
			Calendar c_msmtTime = Calendar.getInstance();
			String userName = null;
			String version = null;
			String trgtHost = null;
			String infoName = null;
			List dateTimeList = new ArrayList();
			String tempVersinClient = clientVersion;
			if(tempVersinClient != null && tempVersinClient.indexOf("*") > -1 && tempVersinClient.length() > 1){
				tempVersinClient= tempVersinClient.substring(0, tempVersinClient.indexOf("*"));
			}
			System.out.println("tempVersinClient ____________ " + tempVersinClient);
			
			while(((EgDbAdapterR) egDb).rs.next()){
				msmtTime = ((EgDbAdapterR) egDb).rs.getString("MSMT_TIME");		
				version = ((EgDbAdapterR) egDb).rs.getString("CLIENTVERSION");
				if(version == null || version.equalsIgnoreCase("-") || version.equalsIgnoreCase("-5")){
					continue;
				}
				if(!tempVersinClient.contains("*")){
					if(!version.startsWith(tempVersinClient)){
						continue;
					}
				}	
				userName = ((EgDbAdapterR) egDb).rs.getString("USER_NAME");
				infoName = ((EgDbAdapterR) egDb).rs.getString("INFO");
				if(infoName != null && infoName.startsWith("+")){
					infoName = infoName.substring(infoName.indexOf("+")+1);
				}
				if(infoName == null || !infoList.contains(infoName)){
					continue;
				}
				String measureTest = ((EgDbAdapterR) egDb).rs.getString("Measure");
				if(measureTest!= null && testMeasures1 != null && !testMeasures1.contains(measureTest)){
					continue;
				}
				
				trgtHost = ((EgDbAdapterR) egDb).rs.getString("TRGT_HOST");
				if(trgtHost == null || (nodeNamesMap != null && nodeNamesMap.get(trgtHost) == null)){
					continue;
				}
				
					
				if(days > 30){
					String timemask = msmtTime.substring(0, msmtTime.indexOf(" "));
					String date = timemask.substring(timemask.indexOf("-")+1, timemask.lastIndexOf("-"));
					String month= timemask.substring(0, timemask.indexOf("-"));
					
					if(clientVersionWithDateUser !=null && clientVersionWithDateUser.get(version) != null){
						HashMap DateWpUser= (HashMap) clientVersionWithDateUser.get(version);
						if(DateWpUser != null && DateWpUser.get(date +"-"+month) != null){
							ArrayList userData  = (ArrayList) DateWpUser.get(date +"-"+month);
							if(userData != null && !userData.contains(userName)){
								userData.add(userName);
							}
							DateWpUser.put(date +"-"+month, userData);
							clientVersionWithDateUser.put(version, DateWpUser);
						}else{
							ArrayList userData = new ArrayList();
							userData.add(userName);
							DateWpUser.put(date +"-"+month, userData);
							clientVersionWithDateUser.put(version, DateWpUser);
						}
					}else{
						HashMap DateWpUser= new HashMap();
						ArrayList userData = new ArrayList();
						userData.add(userName);
						DateWpUser.put(date +"-"+month, userData);
						clientVersionWithDateUser.put(version, DateWpUser);
					}
					
					if(!dateTimeList.contains(date +"-"+month)){
						dateTimeList.add(date +"-"+month);
					}
				}else if( days > 1 && days <= 30){
					String timemask = msmtTime.substring(0, msmtTime.indexOf(" "));
					if(clientVersionWithDateUser !=null && clientVersionWithDateUser.get(version) != null){
						HashMap DateWpUser= (HashMap) clientVersionWithDateUser.get(version);
						if(DateWpUser != null && DateWpUser.get(timemask) != null){
							ArrayList userData  = (ArrayList) DateWpUser.get(timemask);
							if(userData != null && !userData.contains(userName)){
								userData.add(userName);
							}
							DateWpUser.put(timemask, userData);
							clientVersionWithDateUser.put(version, DateWpUser);
						}else{
							ArrayList userData = new ArrayList();
							userData.add(userName);
							DateWpUser.put(timemask, userData);
							clientVersionWithDateUser.put(version, DateWpUser);
						}
					}else{
						HashMap DateWpUser= new HashMap();
						ArrayList userData = new ArrayList();
						userData.add(userName);
						DateWpUser.put(timemask, userData);
						clientVersionWithDateUser.put(version, DateWpUser);
					}
					
					if(!dateTimeList.contains(timemask)){
						dateTimeList.add(timemask);
					}
					
				}else{
					String timeTohandle=null;
					if(msmtTime != null && msmtTime.indexOf(":") >-1){
						timeTohandle=msmtTime.substring(msmtTime.indexOf(" ") + 1 ,msmtTime.indexOf(":"));
						msmtTime = msmtTime.substring(0, msmtTime.indexOf(" "));
					}
					String Mastkey= DateUtil.changeDateFormat(msmtTime, "yyyy-MM-dd", "dd/MM/yyyy");
					Mastkey= Mastkey+" "+timeTohandle;
					if(clientVersionWithDateUser !=null && clientVersionWithDateUser.get(version) != null){
						HashMap DateWpUser= (HashMap) clientVersionWithDateUser.get(version);
						if(DateWpUser != null && DateWpUser.get(Mastkey) != null){
							ArrayList userData  = (ArrayList) DateWpUser.get(Mastkey);
							if(userData != null && !userData.contains(userName)){
								userData.add(userName);
							}
							DateWpUser.put(Mastkey, userData);
							clientVersionWithDateUser.put(version, DateWpUser);
						}else{
							ArrayList userData = new ArrayList();
							userData.add(userName);
							DateWpUser.put(Mastkey, userData);
							clientVersionWithDateUser.put(version, DateWpUser);
						}
					}else{
						HashMap DateWpUser= new HashMap();
						ArrayList userData = new ArrayList();
						userData.add(userName);
						DateWpUser.put(Mastkey, userData);
						clientVersionWithDateUser.put(version, DateWpUser);
					}
					
					if(!dateTimeList.contains(Mastkey)){
						dateTimeList.add(Mastkey);
					}
					
					
				}
				
			}// end of while()
			
			
			
			System.out.println("dateWithUser ______ " + clientVersionWithDateUser);
			
			JSONArray dataSet = new JSONArray();
			JSONArray xAxiscategoryData = new JSONArray();
			
			JSONObject chartInfo = new JSONObject();    
	   
			
			JSONObject dataLabel=null;   
			dataLabel=new JSONObject();    
			dataLabel.put("enabled", new Boolean(false));    
			
			// TreeSet orders the time keys ascending.
			Set s = new TreeSet(dateTimeList);
			List sortedDateTimeList = new ArrayList(s);
			
			if(clientVersionWithDateUser != null && clientVersionWithDateUser.size() > 0){
				Set keys = clientVersionWithDateUser.keySet();
				Iterator iter = keys.iterator();
				int k=0;
				while(iter.hasNext()){
					JSONArray xAxisLabelValues = new JSONArray();
					JSONObject data = new JSONObject();
					
					String key = (String) iter.next();

					
					HashMap DateWithUsers = (HashMap)clientVersionWithDateUser.get(key);
					TreeMap treeMapSorted = new TreeMap( DateWithUsers); 

					if(treeMapSorted != null && treeMapSorted.size() > 0 && sortedDateTimeList != null && sortedDateTimeList.size() > 0){
					
						for(int i=0; i< sortedDateTimeList.size(); i++){
							JSONObject dButiNU = new JSONObject();
							String timeMask = (String) sortedDateTimeList.get(i);
									    					
							if(timeMask == null || timeMask.length() == 0){
								continue;
							}
							String params =""; 
							if(k == 0){
								String axisLabel;
								if(days > 30){
									String datetime = timeMask.substring(0,timeMask.indexOf("-"));
									String time = timeMask.substring(timeMask.indexOf("-")+1);
									String month = monthNamesArr[Integer.parseInt(datetime)-1];
									axisLabel = month+" "+time;
								}else if( days > 1 && days <= 30){
									axisLabel = DateUtil.changeDateFormat(timeMask, "yyyy-MM-dd", currentDateFormat);
									if(axisLabel != null && axisLabel.indexOf(",") > -1){
										String temp = axisLabel.substring(0,axisLabel.indexOf(",") );
										axisLabel=temp;
									}
								}else{
									String hoursFormat = timeMask.substring(timeMask.indexOf(" ")+1);
									
									axisLabel = hoursFormat +":00";
								}
								xAxiscategoryData.add(axisLabel);
							}
							
							
							if(treeMapSorted != null && treeMapSorted.get(timeMask) != null){
								
								ArrayList userInfo = (ArrayList) treeMapSorted.get(timeMask);
								
								int displayUsers = userInfo.size();
								dButiNU.put("y", displayUsers);
																
							}else {
								dButiNU.put("y", 0);
								dButiNU.put("dataLabels", dataLabel);
							}
							
							xAxisLabelValues.add(dButiNU);
							
						}// for
						
					}// if treemap
					
					data.put("data", xAxisLabelValues);
					data.put("name", key);
					data.put("color", (String)colorTokesn.get(k));
					
					dataSet.add(data);
					k++;
				}// while loop
				
				
				chartInfo.put("DataSet", dataSet);
				
				chartInfo.put("chartHeight", 350);
				chartInfo.put("chartWidth", 450);
				chartInfo.put("chartType", "column");
				chartInfo.put("chartSubType", "stacked");
				
				chartInfo.put("xAxisLabel", xAxiscategoryData);
				chartInfo.put("legend", "true");
				if(days <= 1){
					chartInfo.put("xAxisLabelText", "Hours");
				}else if(days > 30){
					chartInfo.put("xAxisLabelText", "Months");
				}else{
					chartInfo.put("xAxisLabelText", "Days");
				}
				
				chartInfo.put("yAxisLabel", "Number");
				chartInfo.put("inside", "true");
				
				returnMap.put("stackedBarChartCollection", chartInfo);
				
				
			}// end of if
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	// Builds the CSV rows for the summary and the details grids.
	public List createCsvData(HashMap reportData){
		Hashtable gridData = new Hashtable();
		Hashtable headColmnAndGridData = new Hashtable();
		Vector vecColumns = new Vector();
		List linkedData = new LinkedList();
		String timeDate = mappingInfo.getTextDescription("reporter.common.Start time : ")+timeZoneStart.getDateTime()+" and "+mappingInfo.getTextDescription("reporter.common.End time : ") +timeZoneEnd.getDateTime();
		list.add("");
		list.add(timeDate);
		list.add("");
		if(reportData != null && reportData.get("summaryDataMap") != null){
			JSONArray dataArr = (JSONArray) reportData.get("summaryDataMap");
			if(dataArr !=null && dataArr.size() > 0){
				
				vecColumns.add(mappingInfo.getTextDescription("reporter.common.Application/Desktop Pools"));
				vecColumns.add(mappingInfo.getTextDescription("reporter.common.Unique User Count"));
				vecColumns.add(mappingInfo.getTextDescription("reporter.common.Unique Client Version Count"));
				
				for(int i=0; i < dataArr.size(); i++){
					JSONObject dataInfo = (JSONObject) dataArr.get(i);
					if(dataInfo != null && dataInfo.size() >0){
						Integer uniqueUserCount = (Integer) dataInfo.get("Unique User Count");
						Integer uniqueClientVersion = (Integer) dataInfo.get("Unique Client Version");
						linkedData.add(dataInfo.get("infos"));
						linkedData.add(Integer.toString(uniqueUserCount));
						linkedData.add(Integer.toString(uniqueClientVersion));
					}
				}
			}
		}
		// create summary data columns and grid data and add to iterator.
		headColmnAndGridData.put(vecColumns, linkedData);
		gridData.put("Summary",headColmnAndGridData);
		list.add(gridData);
		
		// create details data columns and grid data starts here.
		Hashtable detailsData = new Hashtable();
		Hashtable detailsDataheadColmnAndGridData = new Hashtable();
		Vector detailsVecColumns = new Vector();
		List detailsLinkedData = new LinkedList();
		list.add("");
		if( reportData != null && reportData.size() >0 && reportData.get("gridInfo") != null ){
			JSONObject gridInfo = (JSONObject) reportData.get("gridInfo");
			JSONObject gridColumns = (JSONObject) gridInfo.get("gridColumns");
			JSONArray GridDataArr = (JSONArray) gridInfo.get("gridData");
			if(GridDataArr != null && GridDataArr.size() > 0){
				for(int i=0; i< GridDataArr.size(); i++){
					JSONObject dataInfo = (JSONObject) GridDataArr.get(i);
					JSONArray userListArr = (JSONArray) dataInfo.get("usersList");
					JSONArray userDataArr = (JSONArray) dataInfo.get("userDetails");
						
					for (String mapKey : (Set<String>) dataInfo.keySet() ) {
						if (mapKey != null && !mapKey.equalsIgnoreCase("usersList") 
								&& !mapKey.equalsIgnoreCase("userDetails") && !mapKey.equalsIgnoreCase("uniqueUserCount")){
							
							if(i==0){
								detailsVecColumns.add((String)gridColumns.get(mapKey));
							}
							Object valColm = dataInfo.get(mapKey);
							if(valColm !=null && valColm instanceof String){
								detailsLinkedData.add((String)valColm);
							}	
						}
					}
					System.out.println("vecColumns  ___beforehande_ " +detailsVecColumns);
						if(i==0){
							detailsVecColumns.add(mappingInfo.getTextDescription("reporter.common.User Name"));
							detailsVecColumns.add(mappingInfo.getTextDescription("reporter.common.Client IP Address"));
							detailsVecColumns.add(mappingInfo.getTextDescription("reporter.common.Client Name"));
						}
						if(userDataArr != null && userDataArr.size() > 0){
							
							for  (int index=0; index < userDataArr.size(); index++) 
							{
								JSONObject userData = (JSONObject)userDataArr.get(index);
								
								detailsLinkedData.add(userData.get("userName"));
								detailsLinkedData.add(userData.get("clientIpAdd"));
								detailsLinkedData.add(userData.get("clientName"));
								if(index != userDataArr.size()-1)
								{
									detailsLinkedData.add("");
									detailsLinkedData.add("");
								}
								
							}// end of userDataArr for loop.
						}// end of userDataArr.
						list.add("");
						System.out.println("vecColumns _____ " + detailsVecColumns);
						System.out.println("linkedData _____ " + detailsLinkedData);
					
				}// end of GridDataArr for loop.
				// create details data columns and grid data and add to iterator.
				
				detailsDataheadColmnAndGridData.put(detailsVecColumns, detailsLinkedData);
				detailsData.put("Details",detailsDataheadColmnAndGridData);
				list.add(detailsData);
				// create details data columns and grid data ends here.
			}// end of if GridDataArr
		}// end of reportData.get("gridInfo") 
		
		
		
		return list;
	}
	
	private ArrayList getComponentsList(String templateFor, IniFile iniFileSubject) {
		ArrayList dataList = null;
		String dataListStringFormat = null;
	
			dataListStringFormat = iniFileSubject.getValue(templateFor, "Components");
			if(dataListStringFormat != null && dataListStringFormat.length() > 0){
				dataList = (ArrayList)ErUtils.egTokenizer(dataListStringFormat, ",");
			}

		return dataList;
	}
}
