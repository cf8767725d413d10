package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgURLDecoder;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 *
 *  Bean class for ActiveIdle User Report
 *
 **/


public class ErActiveIdleUserReportBean extends ErBasicBean {

    private static final String DD_MM_YYYY = "dd/MM/yyyy";
    private static final String DD_MM_YYYY_HH_MM_SS = "dd/MM/yyyy HH:mm:ss";
    private static final String COLON = ":";
    private static final String BLANK_SPACE = " ";
    private static final String UTF_8 = "UTF-8";
    private static final String PLUS = "+";
    private static final String COMA = ",";
    private static final String MANAGER = "manager";
    private static final String ACTIVEIDLE_USER_REPORT = "ACTIVEIDLE_USERS";

    private static final long[] boundaryLimits = { 31536000, 2592000, 86400, 3600, 60, 1 };
    private static final String[] boundaries = { "Year", "Month", "Day", "Hour", "Min", "Sec" };

    private EgReportInfo reportInfo = new EgReportInfo(MANAGER);
    private ErUtils erUtils = new ErUtils();
    private ErInfo erInfo = new ErInfo(true);
    ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();

    String s_iniFile_dir = com.eg.EgInstallInfo.getInstallDir() + "/manager/config/";
    com.eg.IniFile testsIni = new com.eg.IniFile(s_iniFile_dir + "eg_tests.ini");
    com.eg.IniFile dbaseIni = new com.eg.IniFile(s_iniFile_dir + "eg_dbase.ini");
    boolean logDbQuery = false;
    private String er_zone;
    private String currentDateFormat;
    private String strDateFormat;
    private String er_type;
    private String er_componentType;
    private String[] er_component;
    private String[] er_server;
    private String[] er_poolType;
    private String er_info;
    private String er_username;

    private String s_end_time;
    private String s_start_time;
    private String tfrom;
    private String tto;
    private String t_from_hr;
    private String t_from_min;
    private String t_to_hr;
    private String t_to_min;
    private String s_sthr;
    private String s_endhr;
    private String eruserid;
    private String er_excludeWeekEnd;
    private String er_inidate;
    private String weekends = "";
    private String s_stdate;
    private String s_startmin;
    private String s_enddate;
    private String s_endmin;

    private String er_top;
    private String er_option;
    private String er_site;
    private String WVD_reports;
    String er_adGroup[];
    String strGroup;
    List adGroupUserList = null;
    public Hashtable hm_ADbasedUser = null;
    private Hashtable htAdUserList = null;
    private Hashtable htAdUserListWithDomain = null;
    private Hashtable adGroupUserMap = null;

    public HashMap resultMap = new HashMap();
    public HashMap compMap = null;
    ArrayList resultList = new ArrayList();
    ArrayList er_infoList = new ArrayList();
    ArrayList er_infoList_star= new ArrayList();
    ArrayList er_usernameList = new ArrayList();

    int uniqueAppCount = 0;
    double idleTimeLimit = 20.0 ;

    List componentList = new ArrayList();

    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    HttpSession session = null;
    boolean nextAppLevel = false;
    boolean showADShortName = false;
    EgMappingInfo intlmap = null;
    ErEsxVMutils erEsxUtils = new ErEsxVMutils();
    double graphMaxValue = 0;

    HashMap WVDserverMp = null;

    String onlyCompTpye = null;

 
    // Resets the bean state from the given request.
    public void initRequest(HttpServletRequest request){
        initialize(request);
        session = request.getSession();
        populate();
    }

    // Same as above, with the request parameters given as a Hashtable.
    public void initRequest(Hashtable hashtable){
        initialize(hashtable);
        populate();
    }

    /**
     * populate() populate all the parameters from request
     */
    public void populate(){        
        er_option = getParam("er_option");
        ArrayList descendants = new ArrayList();
        er_adGroup = getParams("er_adGroup");
        strGroup = getParam("er_organize");
        er_componentType = getParam("er_compType");
        er_component = getParams("er_component");
        er_poolType=getParams("er_poolType");
        er_server=getParams("er_server");
        if(er_server!=null && er_server.length>0 && !er_server[0].equalsIgnoreCase("all")){
            WVDserverMp = new HashMap();
            for(int w=0;w<er_server.length;w++)
                WVDserverMp.put(er_server[w], er_server[w]);
        }
        er_site = getParam("er_site");
        er_info = getParam("er_info");
        WVD_reports = getParam("WVD_reports");
        er_username = getParam("er_username");
        eruserid = getParam("eruserid");
        er_type = getParam("er_type");
        er_inidate = getParam("inidate");
        er_excludeWeekEnd = getParam("er_excwe");
        ArrayList EndpointList = new ArrayList();
        if (strGroup != null && strGroup.equalsIgnoreCase("AD") && er_adGroup != null ) {

            List adGroupList = Arrays.asList(er_adGroup);
            System.out.println("adGroupList -----check1------->>> " + adGroupList);
            if (!adGroupList.contains("All")) {
                this.adGroupUserList = getuserListforAD(adGroupList, "");
            }
            this.hm_ADbasedUser = new Hashtable();
        }
System.out.println("adGroupUserList ----check--->>>> " + adGroupUserList);
        Set s = new HashSet();
        List userList = new ArrayList();
        if (adGroupUserList != null) {
            s = new HashSet(adGroupUserList);
        }
        if (s != null) {
            userList = new ArrayList(s);
        }
        if (userList != null && userList.size() > 0) {
            adGroupUserList = userList;
        }
        String strDiscKey = null;
        com.eg.IniFile iniServ = new com.eg.IniFile(com.eg.EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
        String strDiscValue = iniServ.getValue("AD_XENUSER_REPORT", "ShowEntities");
        System.out.println("strDiscValue ---------->>>> "+strDiscValue);
        if (strDiscValue != null && !strDiscValue.equalsIgnoreCase("descriptive")) {
            showADShortName = true;
        }

        currentDateFormat = ErReportUtil.getCurrentDateFormat();
        String s_date_format = currentDateFormat;
        String s_month_format = currentDateFormat;

        strDateFormat = getParam("inidate");  //selected date format by user
        if (er_info == null) {
          er_info = "*";
	}
	else {
          er_info = erUtils.specialCharDecode(er_info);
	}
	if (er_username == null) {
          er_username = "*";
	}
	else {
          er_username = erUtils.specialCharDecode(er_username);
	}

        StringTokenizer st = new StringTokenizer(er_info, ",");
        while(st.hasMoreTokens()) {
          String name = st.nextToken().trim();
          er_infoList_star.add(name);
          if (name.startsWith("*") ) {
            name = name.substring(1);
          }
          if (name.endsWith("*") ) {
            name = name.substring(0, (name.length()-1) );
          }
          er_infoList.add(name);
	}

        st = new StringTokenizer(er_username, ",");
        while(st.hasMoreTokens()) {
          String name = st.nextToken().trim();
          if (name.length() >0 ) {
            er_usernameList.add(name.toLowerCase());
          }
          if (er_usernameList.contains("*")) {
            er_usernameList = new ArrayList();
            er_username = "*";
          }
	}

        if (strDateFormat != null) {
           try {
             strDateFormat = EgURLDecoder.decode(strDateFormat ,UTF_8);
           } catch (UnsupportedEncodingException e) {
             System.out.println("Decoding is not supported: " + strDateFormat);
          }
          currentDateFormat = strDateFormat;
          s_date_format = currentDateFormat;
        }

        s_stdate = getParam("startdate"); 	//Selected start date
        if (s_stdate != null) {
           try {
             s_stdate =  EgURLDecoder.decode(s_stdate, UTF_8);
           } catch (UnsupportedEncodingException e){
             System.out.println("Decoding is not supported: " + s_stdate);
           }
        }

        s_sthr = getParam("starthr");	    	//Selected start hour
        if (s_sthr == null) {
           s_sthr = "00";
        }

        s_startmin = getParam("startmin");	//Selected start minute
	if (s_startmin == null) {
           s_startmin = "00";
        }

//      Report Date  start date

        s_stdate = DateUtil.changeDateFormat(s_stdate, s_date_format, DD_MM_YYYY);
        s_start_time = s_stdate+BLANK_SPACE+s_sthr+COLON+s_startmin+":00";

	s_enddate = getParam("enddate");
	if (s_enddate != null) {
          try {
              s_enddate = EgURLDecoder.decode(s_enddate, UTF_8);
          } catch (UnsupportedEncodingException e){
              System.out.println("Decoding is not supported: " + s_enddate);
          }
        }
//  		report date  end date
        s_date_format = currentDateFormat;
        if(strDateFormat != null && !strDateFormat.equals(s_date_format)){
            s_date_format = strDateFormat;
        }
        s_enddate = DateUtil.changeDateFormat(s_enddate, s_date_format, DD_MM_YYYY);

        s_endhr = getParam("endhr");
	s_endmin = getParam("endmin");
	if (s_endmin == null) {
          s_endmin = "59";
	} 
        s_end_time = s_enddate+BLANK_SPACE+s_endhr+COLON+s_endmin+":00";

        ErReportHelper erReporthelper = new ErReportHelper();
        if("Yes".equalsIgnoreCase(getParam("er_excwe"))) {
            weekends = erReporthelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days") == null?"Friday,Sunday":erReporthelper.getExcludeWeekends("EXCLUDE_WEEKEND","Days");
	} else {
            weekends = "No";
	}

//To get 24 hour time from user
	t_from_hr = getParam("timefrom"); 	//Selected start time
	t_to_hr = getParam("timeto");  		//Selected end time
	t_from_min = getParam("minfrom");  	//Selected start minute
	t_to_min = getParam("minto");  		//Selected end minute

	tfrom = t_from_hr+COLON+t_from_min+":00";
	tto = t_to_hr+COLON+t_to_min+":00";
	if(tto.equals("24:00:00")) {
           tto = "23:59:59";
	}
        String timeLimit = getParam("idleTimeLimit");
	if (timeLimit == null || timeLimit.trim().equals("") ) {
            timeLimit = reportInfo.getValue(ACTIVEIDLE_USER_REPORT, "idleTimeLimit");
	}
	if (timeLimit != null && timeLimit.length() > 0) {
          try {
            idleTimeLimit = Double.parseDouble(timeLimit);
          } catch (Exception e) {
            idleTimeLimit = 20.0;
          }
        }

	String logValue = reportInfo.getValue(ACTIVEIDLE_USER_REPORT, "LogDbQuery");
        if (logValue != null && ( logValue.equalsIgnoreCase("Yes") || logValue.equalsIgnoreCase("true") ) ) {
            logDbQuery = true;
        }

        onlyCompTpye=getParam("onlyCompTpye");
    }


    public HashMap getResultMap(){
        return resultMap;
    }
    public int getUniqueAppCount(){
        return uniqueAppCount;
    }
    public Hashtable gethm_ADbasedUser(){
        return this.hm_ADbasedUser;
    }

    public void processData() {

	erEsxUtils.setNeedGroupTire(true);
        if (logDbQuery) {
            ErEsxVMutils.logToTempFile(new java.util.Date() + " [" +ACTIVEIDLE_USER_REPORT + "] ###START###");
        }

        String installDir = EgInstallInfo.getInstallDir();
        com.eg.IniFile iniReport = new com.eg.IniFile(installDir + "/manager/config/eg_report.ini");
        ArrayList reportComponents = reportInfo.getComponentsList(ACTIVEIDLE_USER_REPORT, false);
        if (onlyCompTpye !=null && !onlyCompTpye.equalsIgnoreCase("undefined")) {
          ArrayList onlyCompTpyeComp = erUtils.egTokenizer(onlyCompTpye, ",");
          if (onlyCompTpyeComp != null && onlyCompTpyeComp.size() > 0) {
            reportComponents = new ArrayList();
            reportComponents.addAll(onlyCompTpyeComp);
          }
        }

        ErUserData userData = new ErUserData(eruserid, false);
        User loggedUser = UserRegistry.getInstance().getUserByName(eruserid);

        if( loggedUser == null ) {
          loggedUser = userData.getUser(eruserid);
        }

        ErComponentsUtils erComponentsUtils = new ErComponentsUtils(loggedUser.getLoginID());
        List tempComp = new ArrayList();

        tempComp = erComponentsUtils.getAllUserComponents1();
        tempComp = erComponentsUtils.getTypeModifyComponents(tempComp, 2);  //To show Components with conponent Type

        intlmap = new EgMappingInfo(loggedUser.getLanguage());

        ArrayList componentlist = new ArrayList();
        if(er_component != null) {
          componentList = Arrays.asList(er_component);
        } else {
          componentList.add("all");
        }

        ArrayList variables = reportInfo.getVariables("ACTIVEIDLE_USERS");
        
        Hashtable filteredDomainComp = null;
        Hashtable domainNotSep = erEsxUtils.getGroups(filteredDomainComp,reportComponents,loggedUser,eruserid,"Yes",true);
        int hasMyDesktop = 0;
        int hasOtherDesktop = 0;
        List desktopVMlist=new LinkedList();
        List allDesktopVms = loggedUser.getAlluserDesktopVms();
        if(allDesktopVms !=null && allDesktopVms.size()>0){
            for(int i=0;i<allDesktopVms.size();i++){
                String vmName = (String)allDesktopVms.get(i);
                if(vmName !=null && vmName.indexOf("_on_") > -1) {
                    vmName = vmName.substring(vmName.indexOf("_on_")+4);
                }
                if(!desktopVMlist.contains(vmName)) {
                   if (er_info.equals("*")) {
                      desktopVMlist.add(vmName);
                   }
                   else { // er_info will not be equal to '*'
                     for (int j=0;j<er_infoList.size();j++) {
                       String compName = (String)er_infoList.get(j);
                       if (vmName.indexOf(compName) > -1) {
                         desktopVMlist.add(vmName);
                       }
                     }
                   }
                }
            }
            hasMyDesktop = 1;
        }
        if (er_option == null ||  ( er_option != null && er_option.trim().equals("") ) || er_option.equalsIgnoreCase("null")) {
            er_option = "Component";
        }

        ArrayList filteredSiteComp = null;
        if(er_option.equalsIgnoreCase("Component")) {
            filteredSiteComp = erEsxUtils.getComponentForGroup(domainNotSep,er_option,null);
        } else {
            filteredSiteComp = erEsxUtils.getComponentForGroup(domainNotSep,er_option,er_site);
        }

        if (hasMyDesktop==1 && (filteredSiteComp == null || filteredSiteComp.size() == 0) ) {
            hasOtherDesktop = 1;
        }
        if(hasMyDesktop == 1) {
            if(filteredSiteComp==null || er_componentType.equalsIgnoreCase("Virtual_Machine")) {
                filteredSiteComp = new ArrayList();
            }
            if(desktopVMlist != null && desktopVMlist.size()>0){
                for(int i=0;i<desktopVMlist.size();i++){
                    ArrayList vmHistory = loggedUser.getVMHostHistory((String)desktopVMlist.get(i));
                    if(vmHistory != null && vmHistory.size()>0) {
                        for(int k=0; k<vmHistory.size();k++) {
                            String hostComp = (String)vmHistory.get(k);
                            if(!filteredSiteComp.contains(hostComp)) {
                                filteredSiteComp.add(hostComp);
                            }
                        }
                    }
                }
            }
        } else {
                desktopVMlist = null;
        }

        ArrayList newFilteredSiteComp = new ArrayList();
        HashSet compTypeSet = new HashSet();
        String tempCompName = null;
        for(int i=0;i<filteredSiteComp.size();i++) {
           tempCompName = (String)filteredSiteComp.get(i);
           String compType = tempCompName.substring(tempCompName.lastIndexOf(":")+1);
           String compName = tempCompName.substring(0,tempCompName.lastIndexOf(":"));
           if(componentList !=null && componentList.size()==1 && componentList.contains("all")) {
              if(er_componentType!=null && (er_componentType.equalsIgnoreCase("all") || er_componentType.equalsIgnoreCase("Virtual_Machine") || er_componentType.equalsIgnoreCase(compType))) {
                 newFilteredSiteComp.add(tempCompName);
                 compTypeSet.add(compType);
              }
           } else {
               if(componentList != null && componentList.contains(tempCompName)) {
                  newFilteredSiteComp.add(tempCompName);
                  compTypeSet.add(compType);
               }
           }
        }

        String compTypeList = "";
        Iterator itr = compTypeSet.iterator();
        while(itr.hasNext()) {
           String compType = (String)itr.next();
           String loginCol = reportInfo.getValue(ACTIVEIDLE_USER_REPORT, compType+"_login");
           if (loginCol != null && loginCol.length() > 0) {
             compTypeList = compTypeList + loginCol + ",";
           }
        }
        if (compTypeList.endsWith(",")) {
           compTypeList = compTypeList.substring(0, compTypeList.length()-1);
        }
        com.eg.IniFile dbaseIni = new com.eg.IniFile(installDir + "/manager/config/eg_dbase.ini");
        ArrayList dynTableLoginCol = new ArrayList(); 

        if (compTypeList != null && compTypeList.length() > 0) {
          StringTokenizer st = new StringTokenizer(compTypeList, ",");
          while (st.hasMoreTokens()) {
          	String loginTemp = st.nextToken();
          	String checkDyn = dbaseIni.getValue("DYN_TABLES", loginTemp);
						if(StringUtils.isNull(checkDyn)) {
							continue;
						}
						dynTableLoginCol.add(loginTemp);
          }
        }

        boolean isContainGuestname =false;
        if (newFilteredSiteComp.size() > 0) {
          String testMeasureStr = "";
          
          if (er_componentType != null && (er_componentType.equalsIgnoreCase("all") || er_componentType.equalsIgnoreCase("Virtual_Machine") ) ) {
          	  testMeasureStr ="TRGT_HOST,USERNAME,GUESTNAME,DURATION,IDLE_TIME,PCT_IDLE_TIME";
        	} else {
		          testMeasureStr = reportInfo.getValue(ACTIVEIDLE_USER_REPORT, er_componentType+":testMeasure");
          }

      	  try {
		          ArrayList componentsList=splitComponent(newFilteredSiteComp,250) ;

		          ArrayList alAllData = new ArrayList();

		          getAdapter();


                        String sqlct = "";
                        if(er_componentType !=null && (er_componentType.equalsIgnoreCase("Citrix_XcXenDesktop_Site") || er_componentType.equalsIgnoreCase("Citrix_XcXenDesktop_Director"))) {
                            String query = "select TRGT_HOST,PORT_NO,DESKTOP_COMPTYPE,DESKTOP_TRGT_HOST,DESKTOP_PORT_NO,POOL_ID from POOL_DESKTOP_DETAILS where COMPTYPE='"+er_componentType.replace("'", "''")+"'";
                            if (compMap == null) {
                                String firstComp = (String)newFilteredSiteComp.get(0);
                                query = query +" and trgt_host='"+firstComp.substring(0, firstComp.indexOf(COLON)) + "' and port_no='"+firstComp.substring(firstComp.indexOf(COLON)+1, firstComp.lastIndexOf(COLON))+"'";
                            }

                            HashMap pools=null;
                            if(er_poolType!=null && er_poolType.length>0 && !er_poolType[0].equalsIgnoreCase("all")){
                                pools=new HashMap();
                                for(int w=0;w<er_poolType.length;w++)
                                    pools.put(er_poolType[w], er_poolType[w]);
                                if(pools.size()==1) {
                                    query += " and POOL_ID='"+er_poolType[0].replace("'", "''")+"'";
                                    pools=null;
                                }
                            }

                            if (logDbQuery) {
                                ErEsxVMutils.logToTempFile(new java.util.Date() + " [ACTIVEIDLE_USER] Desktop query 1 : " + query);
                            }
                            long start = System.currentTimeMillis();
                            egDb.dbsel(query);
                            if (logDbQuery) {
                                ErEsxVMutils.logToTempFile(new java.util.Date() + " [ACTIVEIDLE_USER] Desktop query 1 Time taken   : " + (System.currentTimeMillis() - start));
                            }
                            HashMap compTypeWiseComp=new HashMap();
                            HashMap pooltype=new HashMap();
                            while(((EgDbAdapterR)egDb).rs.next()) {
                                String tempTrgtHost = ((EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
                                String tempPortNo = ((EgDbAdapterR)egDb).rs.getString("PORT_NO");
                                String temp_desktopComptype = ((EgDbAdapterR)egDb).rs.getString("DESKTOP_COMPTYPE");
                                String temp_desktopTrgt = ((EgDbAdapterR)egDb).rs.getString("DESKTOP_TRGT_HOST");
                                String temp_desktopPortNo = ((EgDbAdapterR)egDb).rs.getString("DESKTOP_PORT_NO");
                                String poolid = ((EgDbAdapterR)egDb).rs.getString("POOL_ID");
                                String nextlevelcomp = temp_desktopTrgt+":"+temp_desktopPortNo+":"+temp_desktopComptype;
                                if( (compMap != null && compMap.get(tempTrgtHost+":"+tempPortNo+":"+er_componentType)==null)  || (pools!=null && pools.get(poolid)==null))
                                    continue;
                                if(compTypeWiseComp.get(temp_desktopComptype)==null)
                                {
                                    ArrayList arrcomp=new ArrayList();
                                    arrcomp.add(nextlevelcomp);
                                    compTypeWiseComp.put(temp_desktopComptype, arrcomp);
                                }else
                                {
                                    ArrayList arrcomp=(ArrayList)compTypeWiseComp.get(temp_desktopComptype);
                                    arrcomp.add(nextlevelcomp);
                                }
                                pooltype.put(temp_desktopComptype+":"+temp_desktopTrgt, poolid);
                            }

                            System.out.println("compTypeWiseComp____________ "+compTypeWiseComp);
                            if(compTypeWiseComp.size()>0){
                                Iterator it=compTypeWiseComp.keySet().iterator();
                                while(it.hasNext())
                                {
                                    String compTyp=(String)it.next();
                                    ArrayList detailscomp=(ArrayList)compTypeWiseComp.get(compTyp);
                                    HashMap vmhost=null;
                                    ArrayList nextlevelcomp=new ArrayList();
                                    if(detailscomp.size()>1){
                                        vmhost=new HashMap();
                                        for(int w=0;w<detailscomp.size();w++)
                                        {
                                            String vm=(String)detailscomp.get(w);
                                            String vmldap=vm.substring(0, vm.indexOf(":"));
                                            vmhost.put(vmldap, vmldap);
                                        }
                                    }else
                                        nextlevelcomp.addAll(detailscomp);
                                    ArrayList arrTemp = new ArrayList();
                                    String loginTemp = reportInfo.getValue(ACTIVEIDLE_USER_REPORT, compTyp+"_login");
                                    if (loginTemp == null || loginTemp.length() == 0 || StringUtils.isNull(dbaseIni.getValue("DYN_TABLES", loginTemp))) {
                            						continue;
                          					}
                                    arrTemp.add(loginTemp);
                                    testMeasureStr = reportInfo.getValue(ACTIVEIDLE_USER_REPORT, compTyp+":testMeasure");
                                    try{
                                        sqlct = egDb.buildQueryForActiveIdleUserReport(nextlevelcomp, s_start_time, s_end_time,tfrom, tto, weekends, arrTemp, testMeasureStr, er_infoList_star);
                                        if(sqlct != null && sqlct.length() >0) {

                                            if (logDbQuery) {
                                                ErEsxVMutils.logToTempFile(new java.util.Date() + " [ACTIVEIDLE_USER] pooltype Query 2 : " + sqlct);
                                            }
										                        start = System.currentTimeMillis();
                                        egDb.dbsel(sqlct);
                                            if (logDbQuery) {
                                                ErEsxVMutils.logToTempFile(new java.util.Date() + " [ACTIVEIDLE_USER] pooltype Query 2 Time taken   : " + (System.currentTimeMillis() - start));
                                            }
                                            while(((EgDbAdapterR)egDb).rs.next()) {
                                                HashMap resultBeanMap=new HashMap();
                                                StringTokenizer st = new StringTokenizer(testMeasureStr, ",");
                                                if(testMeasureStr.indexOf("GUESTNAME") > -1) {
                                                    isContainGuestname = true;
                                                }
                                                String temptStr = null;
                                                while(st.hasMoreTokens()) {
                                                    temptStr = st.nextToken();
                                                    resultBeanMap.put(temptStr,((EgDbAdapterR)egDb).rs.getString(temptStr));
                                                }

                                                resultBeanMap.put("COMPTYPE", compTyp);
                                                String vmhostname = (String)resultBeanMap.get("TRGT_HOST");
                                                if(vmhost!=null && vmhost.get(vmhostname)==null)
                                                    continue;
                                                resultBeanMap.put("POOL_ID", (String)pooltype.get(compTyp+":"+vmhostname));
                                                temptStr = (String)resultBeanMap.get("DURATION");
                                                if(temptStr== null ||(temptStr != null && temptStr.startsWith("-")) ) {
                                                    continue;
                                                }
                                                if(resultBeanMap.get("GUESTNAME")==null)
                                                        resultBeanMap.put("GUESTNAME","-");

                                                    alAllData.add(resultBeanMap);

                                            }
                                    }
                                    }catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }

                            }


                        }else{
                        if (componentsList != null) {
                            if (testMeasureStr.indexOf("GUESTNAME") > -1) {
                                isContainGuestname = true;
                            }
                            for (int i = 0; i < componentsList.size(); i++) {
                                newFilteredSiteComp = (ArrayList) componentsList.get(i);
                                sqlct = egDb.buildQueryForActiveIdleUserReport(newFilteredSiteComp, s_start_time, s_end_time, tfrom, tto, weekends, dynTableLoginCol, testMeasureStr, er_infoList_star);
                                if (sqlct != null && sqlct.length() > 0) {

                                    if (logDbQuery) {
                                        ErEsxVMutils.logToTempFile(new java.util.Date() + " [ACTIVEIDLE_USER] Query 1 : " + sqlct);
                                    }
                                    long start = System.currentTimeMillis();
                                    egDb.dbsel(sqlct);
                                    if (logDbQuery) {
                                        ErEsxVMutils.logToTempFile(new java.util.Date() + " [ACTIVEIDLE_USER] Query 1 Time taken   : " + (System.currentTimeMillis() - start));
                                    }
                                    while (((EgDbAdapterR) egDb).rs.next()) {
                                        HashMap resultBeanMap = new HashMap();
                                        StringTokenizer st = new StringTokenizer(testMeasureStr, ",");
                                        String temptStr = null;
                                        boolean isGuestnameMapped = true;
                                        while (st.hasMoreTokens()) {
                                            temptStr = st.nextToken();
                                            String vmNames = ((EgDbAdapterR) egDb).rs.getString(temptStr);
                                            if (WVDserverMp != null && temptStr.equalsIgnoreCase("GUESTNAME") && WVDserverMp.get(vmNames) == null) {
                                                isGuestnameMapped = false;
                                                break;
                                            }
                                            resultBeanMap.put(temptStr, vmNames);

                                        }

                                        temptStr = (String) resultBeanMap.get("DURATION");
                                        String userName = (String) resultBeanMap.get("USERNAME");
                                        if (userName == null) {
                                            userName = (String) resultBeanMap.get("USER_NAME");
                                        }
                                        if (!er_username.equals("*")) {
                                            boolean isUserMatch = false;
                                            String lowerName = userName.toLowerCase();
                                            for (int j = 0; j < er_usernameList.size(); j++) {
                                                String preName = (String) er_usernameList.get(j);
                                                if (preName.startsWith("*") && preName.endsWith("*")) {
                                                    if (lowerName.indexOf(preName.substring(1, preName.length() - 1)) > -1) {
                                                        isUserMatch = true;
                                                        break;
                                                    }
                                                } else if (preName.startsWith("*")) {
                                                    if (lowerName.endsWith(preName.substring(1))) {
                                                        isUserMatch = true;
                                                        break;
                                                    }
                                                } else if (preName.endsWith("*")) {
                                                    if (lowerName.startsWith(preName.substring(0, preName.length() - 1))) {
                                                        isUserMatch = true;
                                                        break;
                                                    }
                                                } else if (lowerName.equals(preName)) {
                                                    isUserMatch = true;
                                                    break;
                                                }
                                            }
                                            if (!isUserMatch) {
                                                continue;
                                            }
                                        }
                                        if (userName != null) {
                                            userName = userName.toUpperCase();
                                            if (adGroupUserList != null && adGroupUserList.size() > 0 && !adGroupUserList.contains(userName)) {
                                                System.out.println("adgroup list inside Uname "+userName);
                                                continue;
                                            }
                                        }
                                        if((temptStr== null ||(temptStr != null && temptStr.startsWith("-")) )) {
                                            continue;
                                        }
                                        if (isGuestnameMapped) {
                                            alAllData.add(resultBeanMap);
                                        }
                                    }

                                }

                            }
                        }
                        }
		          int total_sessions = 0;
		          Set tempSet = new HashSet();
		          HashSet highIdleUsers = new HashSet();

		          int pd = 0;
                          int ipd = 0;
                          double durationSum = 0.0;
                          double pctIdlesum = 0.0;

		          HashMap temp_desktopMap = new HashMap();
		          HashMap temp_userMap = new HashMap();
                            double idleTimeSum = 0.0;
		          if (alAllData.size() > 0) {


		            int alAllDataSize = alAllData.size();

		            for (int i = 0; i < alAllDataSize; i++) {
                              HashMap arrTemp = (HashMap) (alAllData.get(i));
                              String desktopId = (String)arrTemp.get("USERNAME");
                              String vmName = (String)arrTemp.get("GUESTNAME");
                              String duration = (String) arrTemp.get("DURATION");
                              String pctidleTime = (String) arrTemp.get("PCT_IDLE_TIME");
                              String idletime=(String)arrTemp.get("IDLE_TIME");
                              String info=(String)arrTemp.get("INFO");
                              String poolId=(String)arrTemp.get("POOL_ID");
                              if(!(desktopVMlist == null || desktopVMlist.contains(vmName))) {
                                  continue;
                              }
                              String desktopWithVm = desktopId;
                                  if(isContainGuestname) {
                                      desktopWithVm = desktopId + "~" + vmName;
                                  }
                              if(desktopId != null && !desktopId.equals("-")) {
                                  tempSet.add(desktopId);
                              }

                              if (duration != null && !duration.startsWith("-")) {
                                  total_sessions = total_sessions + 1;
                                  try {
                                    durationSum  = durationSum + Double.parseDouble(duration);
                                  } catch (Exception ee) {
                                  }
		              }
                                  if(idletime!=null && !idletime.startsWith("-")) {
                                      double idleTime=Double.parseDouble(idletime);
                                      idleTimeSum += idleTime;
                                      if(idleTime>0){
                                          double durDouble = Double.parseDouble(duration);
                                          arrTemp.put("ACTIVETIME", (durDouble-idleTime)+"");
                                      }else
                                          arrTemp.put("ACTIVETIME", duration);
                                  }
		              if (pctidleTime != null && !pctidleTime.startsWith("-")) {
                                        double tempIdleTime=0.0;
                                        double pd1 = Double.parseDouble(pctidleTime);
                                        if (pd1 >= idleTimeLimit) {
                                            pd = pd + 1;
                                            if(desktopId != null && !desktopId.equals("-")) {
                                                highIdleUsers.add(desktopId);
                                            }
                                            arrTemp.put("HIGHIDLESESSION", desktopId);
		                }
                                        
		                pctIdlesum = pctIdlesum + pd1;

		                ipd = ipd + 1;
                            }
                          if(strGroup !=null && strGroup.equalsIgnoreCase("AD") && er_adGroup != null ){
                            arrTemp.put("ADUSERGROUP", getAdGroupNameForUser(desktopId));
                          }
                              Object obj=temp_desktopMap.get(desktopWithVm);
                              ArrayList tempAlist=new ArrayList();
                              if(obj==null)
                              {
                                  tempAlist=new ArrayList();
                                  tempAlist.add(arrTemp);
                                  temp_desktopMap.put(desktopWithVm, tempAlist);
                              }
                              else
                              {
                                  tempAlist=(ArrayList) obj;
                                  tempAlist.add(arrTemp);
                                  temp_desktopMap.put(desktopWithVm, tempAlist);
                              }

                              obj=temp_userMap.get(desktopId);

                              if(obj==null)
                              {
                                  tempAlist=new ArrayList();
                                  tempAlist.add(arrTemp);
                                  temp_userMap.put(desktopId, tempAlist);
                              }
                              else
                              {
                                  tempAlist=(ArrayList) obj;
                                  tempAlist.add(arrTemp);
                                  temp_userMap.put(desktopId, tempAlist);
                              }

                        }

                        // gridMap_AdUserGroup is stored before the next processGridMap call,
			// which replaces hm_ADbasedUser

			ArrayList tempList = processGridMap(temp_desktopMap);
                        resultMap.put("gridMap_AdUserGroup",this.hm_ADbasedUser);
                        resultMap.put("gridMap", tempList);

			tempList = processGridMap(temp_userMap);
                        resultMap.put("gridMap_user", tempList);
                        resultMap.put("uniqueUserCount", tempSet.size()+"");
			resultMap.put("totalSession", total_sessions+"");
			resultMap.put("highIdleSessionCount", pd+"");
                        resultMap.put("graphMaxValue", graphMaxValue+"");
                        resultMap.put("haveGuestName",isContainGuestname);

		            	if (highIdleUsers.size() ==0) {
			              resultMap.put("highIdleUserCount","0");
		            	} else {
                            resultMap.put("highIdleUserCount", highIdleUsers.size()+"");
		            	}

		            	if (pctIdlesum >0 && ipd>0) {
			              resultMap.put("totalIdlePer", ((idleTimeSum/ durationSum)*100 )+"");
		            	} else {
		              resultMap.put("totalIdlePer", "0");
		            	}
		          } else {
		            resultMap.put("NO_DATA", "yes");

		          }
		      } catch (Exception e) {
                            e.printStackTrace();
		        resultMap.put("NO_DATA", "yes");
		      }finally {
		    	  closeRsAndPs();
                          releaseAdapter();
		      }
        } else {
            resultMap.put("NO_DATA", "yes");
        }
    }

    private ArrayList processGridMap(HashMap complist)
    {
        ArrayList tempList=new ArrayList();
        this.hm_ADbasedUser = new Hashtable();
        if(complist!=null && complist.size()>0){
            Iterator it=complist.keySet().iterator();
            while(it.hasNext())
            {
                String key=(String)it.next();
                String desktopId=key;
                String vm=null;
                if(desktopId.indexOf("~")>-1){
                    vm=key.substring(key.indexOf("~")+1);
                    desktopId=key.substring(0, key.indexOf("~"));
                }
                ArrayList alist=(ArrayList)complist.get(key);
                if(alist!=null && alist.size()>0){
                    HashMap desktop=new HashMap();
                    desktop.put("USERNAME", desktopId);
                    if(vm!=null)
                        desktop.put("GUESTNAME", vm);
                    desktop.put("TOTAL_SESSION", alist.size()+"");
                    desktop.put("ICON", "");
                    if(alist.size()==1){
                        HashMap tempmap=(HashMap)alist.get(0);
                        if(tempmap.get("HIGHIDLESESSION")==null)
                            desktop.put("HIGHIDLESESSION", "0");
                        else
                            desktop.put("HIGHIDLESESSION", "1");
                        double duration=getDoubleValue((String)tempmap.get("DURATION"));
                        double activeTime=getDoubleValue((String)tempmap.get("ACTIVETIME"));
                        double idleTime=getDoubleValue((String)tempmap.get("IDLE_TIME"));
                        desktop.put("DURATIONUI",getDateDifferenceString(Math.round(duration*60)));
                        desktop.put("ACTIVETIMEUI",getDateDifferenceString(Math.round(activeTime*60)));
                        desktop.put("IDLE_TIMEUI",getDateDifferenceString(Math.round(idleTime*60)));
                        desktop.put("DURATION", tempmap.get("DURATION"));
                        desktop.put("ACTIVETIME", tempmap.get("ACTIVETIME"));
                        desktop.put("IDLE_TIME", tempmap.get("IDLE_TIME"));
                        double perIdle=getDoubleValue((String)tempmap.get("PCT_IDLE_TIME"));
                        desktop.put("PCT_IDLE_TIME", erUtils.roundOffDigit(perIdle,2)+"");
                        if(idleTimeLimit <= perIdle)
                            desktop.put("ICON", "iconUserHighIdleTime16");

                        // Group the rows by AD group
                        if (this.strGroup != null && this.strGroup.equalsIgnoreCase("AD") && er_adGroup != null) {

                            desktop.put("ADUSERGROUP", (String) tempmap.get("ADUSERGROUP"));

                            ArrayList alData = (ArrayList) this.hm_ADbasedUser.get((String) tempmap.get("ADUSERGROUP"));
                            if (alData != null) {
                                alData.add(desktop);
                            } else {
                              alData = new ArrayList();
                              alData.add(desktop);
                              this.hm_ADbasedUser.put((String) tempmap.get("ADUSERGROUP"), alData);
                            }
                        }
                        double maxgraphTemp = activeTime;
                        if (graphMaxValue <= maxgraphTemp) {
                          graphMaxValue = maxgraphTemp;
                        }
                        maxgraphTemp = idleTime;
                        if (graphMaxValue <= maxgraphTemp) {
                          graphMaxValue = maxgraphTemp;
                        }

                    }else
                    {
                        int totalHigh=0;
                        double duration=0;
                        double activetime=0;
                        double idletime=0;
                        for(int i=0;i<alist.size();i++)
                        {
                            HashMap tempmap=(HashMap)alist.get(i);
                            if(tempmap.get("HIGHIDLESESSION")!=null)
                                totalHigh++;
                            duration+=getDoubleValue((String)tempmap.get("DURATION"));
                            activetime+=getDoubleValue((String)tempmap.get("ACTIVETIME"));
                            idletime+=getDoubleValue((String)tempmap.get("IDLE_TIME"));

                        }
                        desktop.put("HIGHIDLESESSION", totalHigh+"");
                        desktop.put("DURATIONUI", getDateDifferenceString(Math.round(duration*60)));
                        desktop.put("ACTIVETIMEUI", getDateDifferenceString(Math.round(activetime*60)));
                        desktop.put("IDLE_TIMEUI", getDateDifferenceString(Math.round(idletime*60)));
                        desktop.put("DURATION", duration+"");
                        desktop.put("ACTIVETIME", activetime+"");
                        desktop.put("IDLE_TIME", idletime+"");
                        if (idletime > 0) {
                            double per=(idletime/duration)*100;
                            desktop.put("PCT_IDLE_TIME", erUtils.roundOffDigit(per,2)+"");
                            if(idleTimeLimit <= per) {
                              desktop.put("ICON", "iconUserHighIdleTime16");
                            }
                        } else {
                            desktop.put("PCT_IDLE_TIME", "0");
                        }

                        double maxgraphTemp = activetime;
                        if (graphMaxValue <= maxgraphTemp) {
                          graphMaxValue = maxgraphTemp;
                        }
                        maxgraphTemp = idletime;
                        if (graphMaxValue <= maxgraphTemp) {
                          graphMaxValue = maxgraphTemp;
                        }

                    }
                    tempList.add(desktop);
                }
            }

        }
        return tempList;
    }
    private void closeRsAndPs() {
        try {

	      if (((EgDbAdapterR)egDb).rs != null) {
	        try {
	          ((EgDbAdapterR)egDb).rs.close();
	        } catch (Exception exp) {}
	      }

	      if (egDb.ps != null) {
	        try {
	          egDb.ps.close();
	        } catch (Exception exp1) {}
	      }
        } catch (Exception exp) {
		}
    }

    private TreeMap doSort(Map sortedmap) {
        Comparator comparator = new Comparator() {
          public int compare(Object o1, Object o2) {
        	int x=Integer.parseInt((String)o1);
        	int y=Integer.parseInt((String)o2);
		    if(x < y ) {
            	return 1;
		    } else if(x > y ) {
                return -1;
		    } else  {
                return 0;
		    }
          }
        };
        TreeMap treemap = new TreeMap(comparator);
        treemap.putAll(sortedmap);
        return treemap;
    }

    private double getDoubleValue(String s){
	double d=0;
	try{
	    d=Double.parseDouble(s);
	}catch(Exception e){

	}
	return d;
    }

    private String getDateDifferenceString(long diff){

	int i;
	StringBuffer output = new StringBuffer();
	for(i=0; i < boundaryLimits.length ; i++){
	    if(diff >= boundaryLimits[i]){
		long q = diff / boundaryLimits[i];
		diff = diff % boundaryLimits[i];
		output.append(q);
		output.append(" ");
		output.append(boundaries[i]);
		if (q > 1)
		    output.append("s");
		output.append(" ");
	    }
	}
	if (diff > 0 && i > 0){
	    output.append(diff);
	    output.append(" ");
	    output.append(boundaries[i]);
	    if (diff > 1)
		output.append("s");
	    output.append(" ");
	}
	
	if (output.toString().equals(""))
	    output.append("-");
	return output.toString();
    }
    private ArrayList splitComponent(ArrayList newFilteredSiteComp, int number)
    {
          ArrayList components = new ArrayList();
        compMap=new HashMap();
          if (newFilteredSiteComp.size() <= number) {
            for (int i=0;i<newFilteredSiteComp.size();i++)
            {
              String tempCompName = (String) newFilteredSiteComp.get(i);
              compMap.put(tempCompName, tempCompName);
            }
            components.add(newFilteredSiteComp);
          }
          else {
            ArrayList arrTemp = null;
            for (int i = 0; i < newFilteredSiteComp.size(); i += number) {

              arrTemp = new ArrayList();

              for (int j = i; j < (i + number); j++) {
                if (j < newFilteredSiteComp.size()) {
                  String tempCompName = (String) newFilteredSiteComp.get(j);
                  arrTemp.add(tempCompName);
                  compMap.put(tempCompName, tempCompName);
                }
                else {
                  break;
                }
              }
              components.add(arrTemp);

          }
        }
        if (compMap.size() == 1) {
          compMap = null;
        }
        return components;
    }

    private String getAdGroupNameForUser(String userName){
        if(this.htAdUserList == null || this.htAdUserList.size() == 0){
          FullADUserList();
        }
        String groupName = (String)this.htAdUserList.get(userName.toUpperCase());
        if(groupName == null || groupName.length() == 0){
          groupName = (String)this.htAdUserListWithDomain.get(userName.toUpperCase());
        }
        if(er_adGroup != null && groupName != null){
          List adgrouplist = Arrays.asList(er_adGroup);
          if(adgrouplist != null && adgrouplist.size() > 0 && !adgrouplist.contains("All") && !adgrouplist.contains(groupName) && this.adGroupUserMap != null && this.adGroupUserMap.size() > 0){
            for(int i=0;i< adgrouplist.size();i++){
              String gpName = (String)adgrouplist.get(i);
              ArrayList userlist = (ArrayList)this.adGroupUserMap.get(gpName);
              if(userlist != null && userlist.size() >0 && userlist.contains(userName.toUpperCase())){
                groupName = gpName;
                break;
              }
            }
          }
        }
          if(groupName == null || groupName.length() == 0){
            groupName = "Default";
        }
      System.out.println("showADShortName --------->>>>"+this.showADShortName);
      if (this.showADShortName && groupName != null && groupName.indexOf(COMA) > -1) {
        StringTokenizer stnew = new StringTokenizer(groupName, COMA);
        if (stnew.countTokens() > 1) {
          String sttmp = stnew.nextToken();
          if (sttmp != null && sttmp.indexOf("=") > -1) {
            groupName = sttmp.substring(sttmp.indexOf("=")+ 1);
          }
        }
      }
        return groupName;
      }


    private void FullADUserList() {
      System.out.println("inside fullADLIST");
        this.htAdUserList = new Hashtable();
        this.htAdUserListWithDomain = new Hashtable();
        this.adGroupUserMap = new Hashtable();
        String userName;
        String groupName;
        String domainName;
        try {

          String query = "Select USER_NAME,SECURITY_GROUP_NAME,DESC1 from XEN_AD_USER_INFO";
          ResultSet rs;
          egDb.dbsel(query);
          rs = ((EgDbAdapterR)egDb).rs;

          if (rs != null) {
            while (rs.next()) {
              userName = rs.getString("USER_NAME");
              groupName = rs.getString("SECURITY_GROUP_NAME");
              domainName = rs.getString("DESC1");
              ArrayList adGroup = (ArrayList)this.adGroupUserMap.get(groupName);
              if(adGroup != null){
                adGroup.add(userName.toUpperCase());
                if(domainName != null && !domainName.equalsIgnoreCase("N/A")){
                  adGroup.add((domainName + "\\" + userName).toUpperCase());
                }
              }else{
                adGroup = new ArrayList();
                adGroup.add(userName.toUpperCase());
                if(domainName != null && !domainName.equalsIgnoreCase("N/A")){
                  adGroup.add((domainName + "\\" + userName).toUpperCase());
                }
              }
              this.adGroupUserMap.put(groupName, adGroup);
              this.htAdUserList.put(userName.toUpperCase(), groupName);
              if(domainName != null && !domainName.equalsIgnoreCase("N/A"))
                this.htAdUserListWithDomain.put((domainName+"\\"+userName).toUpperCase(), groupName);
            }
          }
                    System.out.println("htAdUserList ------------>>>> " + this.htAdUserList);
                    System.out.println("htAdUserListWithDomain ------------>>>> " + this.htAdUserListWithDomain);
        } catch (Exception exp) {
          exp.printStackTrace();
        }
    }

    private List getuserListforAD(List adGroupList, String strAdUser) {
      List listAdUser = new ArrayList();
      String query = "Select USER_NAME, DESC1 ";
      ResultSet rs = null;
      try {
        query = query + "from XEN_AD_USER_INFO where SECURITY_GROUP_NAME IN(";
        for (int i = 0; i < adGroupList.size(); i++) {
          if (i == (adGroupList.size() - 1)) {
            query = query + "'" + ((String) adGroupList.get(i)).trim().replace("'", "''") + "')";
          }
          else {
            query = query + "'" + ((String) adGroupList.get(i)).trim().replace("'", "''") + "', ";
          }
        }

        getAdapter();
        egDb.dbsel(query);
        rs = ((EgDbAdapterR)egDb).rs;
        if (rs != null) {
          while (rs.next()) {
            String strUserName = rs.getString("USER_NAME");
            String domain = rs.getString("DESC1");
            String userNameWithdomain = strUserName;
            String newStrAdUser = strAdUser;
            if (domain != null && !domain.equalsIgnoreCase("N/A")) {
              userNameWithdomain = domain + "\\" + strUserName;
            }
            if (strAdUser != null && strAdUser.length() > 0 &&
                !strAdUser.equals("*")) {
              boolean isMatch = false;
              if (strAdUser.startsWith("*") && strAdUser.endsWith("*")) {
                String strMatch = strAdUser.substring(1, strAdUser.length() -
                    1);
                if (strUserName != null && (strUserName.toLowerCase()).indexOf(
                    strMatch.toLowerCase()) > -1) {
                  isMatch = true;
                }
                if (userNameWithdomain != null &&
                    (userNameWithdomain.toLowerCase()).indexOf(
                        strMatch.toLowerCase()) > -1) {
                  isMatch = true;
                }
              }
              else if (strAdUser.startsWith("*")) {
                String strMatch = strAdUser.substring(1);
                if (strUserName != null &&
                    (strUserName.toLowerCase()).endsWith(
                        strMatch.toLowerCase())) {
                  isMatch = true;
                }
                if (userNameWithdomain != null &&
                    (userNameWithdomain.toLowerCase()).endsWith(
                        strMatch.toLowerCase())) {
                  isMatch = true;
                }
              }
              else if (strAdUser.endsWith("*")) {
                String strMatch = strAdUser.substring(0, strAdUser.length() -
                    1);
                if (strUserName != null &&
                    (strUserName.toLowerCase()).startsWith(
                        strMatch.toLowerCase())) {
                  isMatch = true;
                }
                if (userNameWithdomain != null &&
                    (userNameWithdomain.toLowerCase()).startsWith(
                        strMatch.toLowerCase())) {
                  isMatch = true;
                }
              }
              else {
                if (strUserName != null &&
                    (strUserName.toLowerCase()).equals(
                        strAdUser.toLowerCase())) {
                  isMatch = true;
                }
                if (userNameWithdomain != null &&
                    (userNameWithdomain.toLowerCase()).equals(
                        strAdUser.toLowerCase())) {
                  isMatch = true;
                }
              }
              if (isMatch) {
                if (domain != null && !domain.equalsIgnoreCase("N/A")) {
                  listAdUser.add((domain + "\\" + strUserName).toUpperCase());
                }
                if (strUserName != null) {
                  listAdUser.add(strUserName.toUpperCase());
                }
              }
            }
            else {
              // no user filter (null, empty or "*")
              if (domain != null && !domain.equalsIgnoreCase("N/A")) {
                listAdUser.add((domain + "\\" + strUserName).toUpperCase());
              }
              if (strUserName != null) {
                listAdUser.add(strUserName.toUpperCase());
              }
            }
          }
        }
      }
      catch (Exception exp) {
        exp.printStackTrace();
      }
      finally {
              if (((EgDbAdapterR)egDb).rs != null) {
          try {
            ((EgDbAdapterR)egDb).rs.close();
                                ((EgDbAdapterR)egDb).rs=null;
          }
          catch (Exception e) {}
        }

		releaseAdapter();
      }

      return listAdUser;
    }

    public void finalize() {
      System.out.println("---Active Idle User Bean Garbage Collected done!----");
    }

}
