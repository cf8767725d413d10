package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.ResultSetMetaData;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

public class ErLeastActiveUserBean extends ErBasicBean
{


	private String DD_MM_YYYY = "dd/MM/yyyy";


	private String DD_MM_YYYY_HH_MM_SS = DD_MM_YYYY+ " HH:mm:ss";


	private HashMap resultMap = null;
	private ErReqData erd;
	private ErUserData UBean = null;
	private User usr = null;
	private EgMappingInfo intlmap = null;
	private String user_id = null;
	private String userFormat = null;
	private String thisLanguage = null;
	private String strTimezone = null;
	private String templateFor = null;
	private String er_option = null;
	private String er_site = null;
	private String er_compType = null;
	private String[] er_components = null;

	private String[] er_FixedServices = null;
	private String er_leastActiveUserDays = null;

	private List componentList = null;
	private String weekends = null;
	private String t_st_hr = null;
	private String t_ed_hr = null;
	private String t_st_min = null;
	private String t_ed_min = null;
	private String s_stdate = null;
	private String s_enddate = null;
	private String s_sthr = null;
	private String s_endhr = null;
	private String s_startmin = null;
	private String s_endmin = null;
	private String s_start_time = null;
	private String s_end_time = null;
	private String mgrTimeZone = null;
	private Long s_start_time_ms = null;
	private Long s_end_time_ms = null;
	private String tfrom = null;
	private String tto = null;
	private long diffDays = 0l;

	private String er_inidate = null;

	private boolean logDbQuery = false;

	private IniFile templateIni = null;
	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	private EgTablesInfo tablesInfo = new EgTablesInfo("manager");

	private LinkedHashMap selectionDetails = new LinkedHashMap();
	private ErUtils erUtils = new ErUtils();
	private InfoHandler infoHandler = new InfoHandler(2);
	private ErTimeZoneConverter converter = null;

    EgDateInfo dateInfo				=	new  EgDateInfo();
    long			  curDateLong		=	dateInfo.egetUTCDate();
    Date currentDate = new Date(curDateLong);
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

	public void initRequest(HttpServletRequest request)
	{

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

	public void initRequest(Hashtable hashtable)
	{

		initialize(hashtable);
		erd = new ErReqData(hashtable);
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

	private void populate()
	{

		templateIni = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_reportTemplate.ini");
		templateFor = getParam("templateFor");
		er_option = getParam("er_option");
		er_site = getParam("er_site");
		er_compType = getParam("er_compType");
		er_components = getParams("er_component");
		er_FixedServices = getParams("er_FixedServices");
		er_leastActiveUserDays = getParam("er_leastActiveUserDays");

		if (er_compType == null && er_components != null && er_components.length > 0)
		{
			String s = er_components[0];
			er_compType = s.substring(s.lastIndexOf(":") + 1);
		}


		er_inidate = erd.s_inidate;

		if (er_inidate == null)
		{
			er_inidate = userFormat;
		}
		if (er_inidate == null)
		{
			er_inidate = ErReportUtil.getCurrentDateFormat();
		}
		erd.s_stdate = getParam("er_stdate");
		if ( erd.s_stdate != null) {
			try {
				erd.s_stdate = EgURLDecoder.decode(erd.s_stdate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_stdate);
			}
		}
		erd.s_enddate = getParam("er_enddate");
		if ( erd.s_enddate != null) {
			try {
				erd.s_enddate = EgURLDecoder.decode(erd.s_enddate, "UTF-8");
			} catch (Exception e) {
				System.out.println("Decoding is not supported: " + s_enddate);
			}
		}

		s_stdate = DateUtil.changeDateFormat( erd.s_stdate , er_inidate,DD_MM_YYYY );
		s_enddate =  DateUtil.changeDateFormat(erd.s_enddate, er_inidate,DD_MM_YYYY);

		try{
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		Date strtdate=sdf.parse(s_stdate);
		Date enddate=sdf.parse(s_enddate);
		long diff=  enddate.getTime()-strtdate.getTime() ;
		diffDays= diff /(24 * 60 * 60 * 1000);
		}catch(Exception e){

		}

		s_sthr = getParam("er_sthr");
		s_endhr = getParam("er_endhr");
		s_startmin = getParam("er_stmin");
		s_endmin = getParam("er_endmin");

		s_start_time = s_stdate + " " + s_sthr + ":" + s_startmin + ":00";
		s_end_time = s_enddate + " " + s_endhr + ":" + s_endmin + ":00";

		String param = getParam("er_excwe");
		ErReportHelper helper = new ErReportHelper();
		if ("Yes".equalsIgnoreCase(param))
		{
			weekends = helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days") == null ? "Friday,Sunday": helper.getExcludeWeekends("EXCLUDE_WEEKEND", "Days");

		}
		else
		{
			weekends = "No";
		}
		t_st_hr = getParam("timefrom");
		t_ed_hr = getParam("timeto");

		t_st_min = getParam("minfrom");
		t_ed_min = getParam("minto");
		tfrom = t_st_hr + ":" + t_st_min + ":00";
		tto = t_ed_hr + ":" + t_ed_min + ":00";
		if (tto.equals("24:00:00"))
		{
			tto = "23:59:59";
		}


		String value = templateIni.getValue(templateFor, "LogDbQuery");
		if (value != null && (value.equalsIgnoreCase("Yes") || value.equalsIgnoreCase("true")))
		{
			logDbQuery = true;
			System.out.println("er_option ___________ "+er_option);
			System.out.println("er_site ___________ "+er_site);
			System.out.println("er_compType ___________ "+er_compType);
			System.out.println("er_FixedServices ___________ "+Arrays.asList(er_FixedServices));
			System.out.println("er_components ___________ "+Arrays.asList(er_components));
			System.out.println("er_inidate ___________ "+er_inidate);
			System.out.println("s_start_time ___________ "+s_start_time);
			System.out.println("s_end_time ___________ "+s_end_time);
			System.out.println("templateFor ___________ "+templateFor);
			System.out.println("diffDays____________>>>"+diffDays);

		}

		processData();
	}

	public void processData()
	{


		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat(er_inidate+ " HH:mm:ss");

			if (er_components != null)
			{
				componentList = Arrays.asList(er_components);
			}

			String componentStr = "";
			IniFile dbIniFile = null;
			ErComponentsUtils utils = new ErComponentsUtils(user_id);
			ErEsxVMutils mutils = new ErEsxVMutils();
			dbIniFile = new IniFile( EgInstallInfo.getInstallDir()+ "/manager/config/eg_dbase.ini");
			if (componentList != null && componentList.contains("all"))
			{

				componentList = new ArrayList();
				ArrayList components = getComponentsList(templateFor, templateIni);
				if(components == null || components.size() == 0)
				{
					components	=	new ArrayList();
					Vector eachUserComponents = utils.getAllUserComponents1();
					for (int i = 0; i < eachUserComponents.size(); i++)
					{
							String string = (String) eachUserComponents.get(i);
							String compTemp = string.substring(string.lastIndexOf(":") + 1);
							if (!components.contains(compTemp))
							{
								components.add(compTemp);
							}
					}

				}

				Hashtable groups = mutils.getGroups(null, components, usr,user_id, "Yes", true);
				ArrayList options = mutils.getOptions(groups);

			       if (options != null && !options.contains(er_option))
			       {
			        er_option = (String) options.get(0);
			       }

				List components1 = null;
				if (er_option != null && !er_option.equalsIgnoreCase("Component"))
				{

					List list = mutils.getGroupsName(groups, er_option);
					if (er_site == null || (list != null && !list.contains(er_site)))
					{
						er_site = (String) list.get(0);
					}
					components1 = mutils.getComponentForGroup(groups, er_option,er_site);

					selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), er_site);

				}
				else
				{

					components1 = mutils.getComponentForGroup(groups, er_option,null);

				}
				if (components1 != null)
				{
					int size = components1.size();
					for (int i = 0; i < size; i++)
					{
						String tempStr = (String) components1.get(i);
						String temp2 = tempStr.substring(tempStr.lastIndexOf(":") + 1);
						if (temp2.equalsIgnoreCase(er_compType))
						{
							componentList.add(tempStr);
						}
					}
				}
				selectionDetails.put(intlmap.getTextDescription("reporter.common." + er_option), intlmap.getComponentTypeDescription(er_compType));
				selectionDetails.put(intlmap.getTextDescription("reporter.common.Component"), intlmap.getTextDescription("reporter.common.All Components"));
			}
			else
			{
				if (er_compType != null && er_compType.equalsIgnoreCase("all"))
				{
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Component Type"),intlmap.getTextDescription("reporter.common.All Component Type"));
				}
				else
				{
					selectionDetails.put(intlmap.getTextDescription("reporter.common."+ er_option),intlmap.getComponentTypeDescription(er_compType));
				}
				if (componentList != null && componentList.size() > 0)
				{
					String tempStr = null;
					for (int i = 0; i < componentList.size(); i++)
					{
						String compStr = (String) componentList.get(i);
						String temp1 = compStr.substring(0, compStr.lastIndexOf(":"));
						String temp2 = compStr.substring(compStr.lastIndexOf(":") + 1);
						if (temp1.indexOf(":") != -1 && temp1.substring(temp1.indexOf(":") + 1).equalsIgnoreCase("null"))
						{
							temp1 = temp1.substring(0, temp1.indexOf(":"));
						}
						if(tempStr == null)
						{
							tempStr = temp1;
						}
						else
						{
							tempStr = tempStr+","+temp1;
						}
						if (tempStr.length() > 33)
						{
							tempStr = tempStr.substring(0, 32) + "...";
							break;
						}
					}
					selectionDetails.put(intlmap.getTextDescription("reporter.common.Components"), tempStr);
				}
			}


			Map map = new LinkedHashMap();
			if (componentList != null && componentList.size() > 0)
			{
				resultMap = new HashMap();
				ArrayList widgetList = ErUtils.egTokenizer(templateIni.getValue(templateFor, "widgetList"), ",");
				for (int i = 0; i < widgetList.size(); i++)
				{
					String widgetId = (String) widgetList.get(i);
					JSONObject widgetJson = (JSONObject) JSONSerializer.toJSON(templateIni.getValue(templateFor, widgetId));

					String chartType = "";
					String type = "";
					if (widgetJson.get("chartType") != null) {
						chartType = (String) widgetJson.get("chartType");
					}
					Map tempMap1 = null;
					if (widgetJson.get("type") != null) {
						type = (String) widgetJson.get("type");
					}
					if (chartType.equals("bar"))
					{
						tempMap1 = getBarChartForLeastActiveUser(widgetJson, widgetId);

					}
					else if (chartType.equals("table"))
					{
						tempMap1 = getGridDataForLeastActiveUser(widgetJson, widgetId);

					}

					if (tempMap1 != null)
					{
						tempMap1.put("type", type);
					}
					map.put(widgetId, tempMap1);
				}
				if (map != null && map.size() > 0)
				{

					resultMap.put("selectionDetails", selectionDetails);
				}
			}
			resultMap.put("panelObj", map);
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}

	private Map getMapObj(String str, boolean isVal)
	{

		Map tempMap = new HashMap();
		ArrayList tokens = ErUtils.egTokenizer(str, "|");
		for (int j = 0; j < tokens.size(); j++) {
			String Objval = (String) tokens.get(j);
			if (Objval !=null && Objval.indexOf("$$")!=-1) {

				String token = Objval.substring(0, Objval.indexOf("$$"));

				String type = Objval.substring(Objval.indexOf("$$") + 2);
				if (isVal)
				{
					tempMap.put(type, token);
				}
				else
				{
					tempMap.put(token, type);
				}
			}
		}
		return tempMap;
	}

	private Map getGridDataForLeastActiveUser(JSONObject obj,String panelId)
	{

		Map panel2Map = new HashMap();


		long count = 0;
		if (er_FixedServices !=null && er_FixedServices.length >0) {
			List list = Arrays.asList(er_FixedServices);
			ArrayList selectedFixedServices = new ArrayList();
			if (list.size() == 1 && list.get(0).toString().equalsIgnoreCase("all")) {
				selectedFixedServices = ErUtils.egTokenizer(templateIni.getValue(templateFor, "fixedServices"), ",");
			} else {
				selectedFixedServices.addAll(list);
			}

			String lastActivityDate = templateIni.getValue(templateFor, "lastActivityDate");
			Map tempMap = getMapObj(lastActivityDate, false);
			Map tempMap2 = getMapObj(lastActivityDate, true);
			String licenseAssignDate = templateIni.getValue(templateFor, "licenseAssignDate");
			Map licAssignDatetempMap = getMapObj(licenseAssignDate, false);
			Map licAssignDatetempMap2 = getMapObj(licenseAssignDate, true);
			String hasLicense =  templateIni.getValue(templateFor, "hasLicense") ;
			Map hasLictempMap = getMapObj(hasLicense, false);
			Map hasLictempMap2 = getMapObj(hasLicense, true);

			List componentTypeMeasureList = new ArrayList();
			List licAssignDateMeasureList = new ArrayList();
			List hasLicMeasureList = new ArrayList();
			for(int ls=0;ls<selectedFixedServices.size();ls++){
				String serviceName = (String) selectedFixedServices.get(ls);
				if (tempMap.get(serviceName) !=null ) {
					componentTypeMeasureList.add(tempMap.get(serviceName));
				}
				if (licAssignDatetempMap.get(serviceName) !=null ) {
					licAssignDateMeasureList.add(licAssignDatetempMap.get(serviceName));
				}
				if (hasLictempMap.get(serviceName) !=null ) {
					hasLicMeasureList.add(hasLictempMap.get(serviceName));
				}


			}

			if (obj.get("functionMeasure") !=null) {
				ArrayList functionMeasure = ErUtils.egTokenizer((String)obj.get("functionMeasure"), "|");
				Map testNameMap = new HashMap();
				List uniqueMeasureList = new ArrayList();
				for (int i = 0; i < functionMeasure.size(); i++) {
					ArrayList functionMeasureList = ErUtils.egTokenizer((String)functionMeasure.get(i), "*");
					Map testNameMapObj = new HashMap();
					for (int measudeIndex = 0; measudeIndex < functionMeasureList.size(); measudeIndex++) {
						String str = (String) functionMeasureList.get(measudeIndex);
						if (str !=null && str.indexOf("$$") !=-1) {
							testNameMapObj.put(str.substring(0, str.indexOf("$$")),
									str.substring(str.indexOf("$$") + 2));
						}
					}
					if (testNameMapObj.get("test") !=null && testNameMapObj.get("measure") !=null) {
						String testName = (String)testNameMapObj.get("test");
						ArrayList measureList = ErUtils.egTokenizer((String)testNameMapObj.get("measure"), ",");
						if (testName.equalsIgnoreCase("O365UsersLicnsDtls_DDD")) {
							measureList.addAll(componentTypeMeasureList);
							measureList.addAll(licAssignDateMeasureList);
						}
						else if (testName.equalsIgnoreCase("O365UsersLicnsDtls")) {
							measureList.addAll(hasLicMeasureList);
						}
						uniqueMeasureList.addAll(measureList);
						try {

							getAdapter();


								String qry = egDb.getQueryForLeastActiveUser(testNameMapObj, measureList,componentList, s_start_time, s_end_time, tfrom, tto,weekends);
								if (logDbQuery)
								{
									ErEsxVMutils.logToTempFile(new Date() + " [LeastActiveUser]  Query 2 : " + qry);
								}
								long time = System.currentTimeMillis();
								egDb.dbsel(qry);
								if (logDbQuery)
								{
									ErEsxVMutils.logToTempFile(new Date() + " [LeastActiveUser]  Query 2 Time taken   : "+ (System.currentTimeMillis() - time));
								}

							testNameMap = getResultSetForGrid(testNameMap);

						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							releaseAdapter();
						}

					}
				}

				JSONObject gridCollection = new JSONObject();
				JSONArray gridData = new JSONArray();

				JSONArray gridHeaderObj = getcolumnObject(obj,"displayOrder", uniqueMeasureList);
				JSONArray gridSubTableHeaderObj = getcolumnObject(obj,"displaySubTable", uniqueMeasureList);

				double gridDataLimit = 0;
				boolean showAllData = false;

				if(er_leastActiveUserDays !=null && !er_leastActiveUserDays.equalsIgnoreCase("all"))
				{
					gridDataLimit = Double.parseDouble(er_leastActiveUserDays);
				}
				else
				{
					showAllData = true;
				}


				if (gridHeaderObj !=null && gridHeaderObj.size() >0) {
					for (Object key : testNameMap.keySet()) {
							Map gridRowObj = (Map) testNameMap.get(key);

							// a row is shown only if some last activity date is older than the selected number of days
							boolean isLeastActive = false;
							for (int m = 0; m < componentTypeMeasureList.size(); m++) {
								String measure = (String) componentTypeMeasureList.get(m);
								if (gridRowObj.get(measure) != null) {
									String lastActivity = gridRowObj.get(measure).toString();
									String inactiveDays;
									try {
										Date lastDate = formatter.parse(lastActivity);
										inactiveDays = String.valueOf((currentDate.getTime() - lastDate.getTime()) / (1000 * 60 * 60 * 24));
									} catch (ParseException e) {
										inactiveDays = "-";
									}
									if (!inactiveDays.equalsIgnoreCase("null") && !inactiveDays.equalsIgnoreCase("-")) {
										double days = Double.parseDouble(inactiveDays);
										if ((gridDataLimit != 0 && days > gridDataLimit) || showAllData) {
											isLeastActive = true;
										}
									}
								}
							}
							if (!isLeastActive) {
								continue;
							}

								JSONObject gridRow = new JSONObject();
								JSONArray subColumnObj = new JSONArray();
								for (int j=0;j<gridHeaderObj.size();j++) {
									Map columnName = (Map) gridHeaderObj.get(j);

									if (columnName.get("subColumn") != null) {
										JSONArray subCol = (JSONArray) columnName.get("subColumn");
										for (int i = 0; i < subCol.size(); i++) {
											JSONObject subColObj = (JSONObject) subCol.get(i);
											String fetchField = (String) subColObj.get("colName");
											if (gridRowObj.get(fetchField) != null) {
												gridRow.put (fetchField,  gridRowObj.get(fetchField));

											}
											else {
												gridRow.put (fetchField,  "-" );
											}
										}

									} else {
										String fetchField = (String) columnName.get("colName");

										if (gridRowObj.get(fetchField) != null) {
											gridRow.put (fetchField,  gridRowObj.get(fetchField));

										}
										else {
											gridRow.put (fetchField,  "-" );
										}
									}
								}

								gridRow.put("subTableHeader", gridSubTableHeaderObj);

								JSONObject subTableRow = new JSONObject();
								for (int col = 0; col < gridSubTableHeaderObj.size(); col++) {
									Map subTablecolumnObj = (Map) gridSubTableHeaderObj.get(col);

									String subTablefetchField = (String) subTablecolumnObj.get("colName");

									if (gridRowObj.get(subTablefetchField) != null)
									{
										subTableRow.put(subTablefetchField, gridRowObj.get(subTablefetchField));
									}
									else
									{
										subTableRow.put(subTablefetchField, "-");
									}
								}

								gridRow.put("subTableData" ,  subTableRow);

								gridData.add(gridRow);
							}
				}

				String sortIndex =  null;
				String sortIndexDirection = null;
				if(obj.get("sortIndex") !=null)
				{
					sortIndex = (String) obj.get("sortIndex");
				}
				if(obj.get("sortIndexDirection") !=null)
				{
					sortIndexDirection = (String) obj.get("sortIndexDirection");
				}
				
				String isData = "no";
				if (gridData.size() > 0)
				{
					isData = "yes";
				}

				gridCollection.put("gridData", gridData);
				gridCollection.put("gridColumn", gridHeaderObj);
				int gridSortIndex = 0;
				if(sortIndex != null)
				{
					gridSortIndex = Integer.parseInt(sortIndex);
				}
				gridCollection.put("sortIndex", gridSortIndex);

				String gridSortDirection = "DSC";
				if(sortIndexDirection != null)
				{
					gridSortDirection = sortIndexDirection;
				}
				gridCollection.put("sortIndexDirection", gridSortDirection);

				panel2Map.put("gridCollection", gridCollection);
				panel2Map.put("isData", isData);
			}
		}


		String title = "";
		if (obj.get("title") != null)
		{
			title = (String) obj.get("title");
		}

		panel2Map.put("title", title);
		return panel2Map;
	}


	private JSONArray getcolumnObject(JSONObject obj, String key, List testNameMap)
	{

		JSONArray columnNameObject = new JSONArray();
		Map tempMap = null;
		ArrayList columnName = ErUtils.egTokenizer((String) obj.get(key), "|");
		String dispName = null;
		String colName = null;
		for (int i = 0; i < columnName.size(); i++)
		{

			ArrayList colList = ErUtils.egTokenizer((String) columnName.get(i), "$$");
			Map tempMap2 = new HashMap();
			for (int j = 0; j < colList.size(); j++)
			{
				String column = (String) colList.get(j);
				if (column.indexOf("#") != -1)
				{
					tempMap2.put(column.substring(0, column.indexOf("#")),
							column.substring(column.indexOf("#") + 1));
				}
			}
			if (tempMap2.get("subColumn") != null)
			{
				ArrayList col2List = ErUtils.egTokenizer((String) tempMap2.get("subColumn"), "$");

				JSONArray subtableRow = new JSONArray();
				for (int subtabInd = 0; subtabInd < col2List.size(); subtabInd++)
				{
					ArrayList subtableCol = ErUtils.egTokenizer((String) col2List.get(subtabInd), "~");
					JSONObject subtableCol2 = new JSONObject();
					for (int subtableColInd = 0; subtableColInd < subtableCol.size(); subtableColInd++)
					{

						String str = (String) subtableCol.get(subtableColInd);

						if (str.indexOf("*") != -1)
						{
							subtableCol2.put(str.substring(0, str.indexOf("*")), str.substring(str.indexOf("*") + 1));
						}
					}
					if (subtableCol2.get("colName") !=null && testNameMap.contains((String)subtableCol2.get("colName"))) {
						subtableRow.add(subtableCol2);
					}

				}
				tempMap2.put("subColumn", subtableRow);
			}
			columnNameObject.add(tempMap2);



		}
		return columnNameObject;
	}
	
	private Map  getBarChartForLeastActiveUser(JSONObject obj,String panelId)
	{

		Map barChartMap = new HashMap();
		List pgBarchartObjList = new ArrayList();


		long count = 0;
		
		if (er_FixedServices !=null && er_FixedServices.length >0) {
			List list = Arrays.asList(er_FixedServices);
			ArrayList selectedFixedServices = new ArrayList();
			if (list.size() == 1 && list.get(0).toString().equalsIgnoreCase("all")) {
				selectedFixedServices = ErUtils.egTokenizer(templateIni.getValue(templateFor, "fixedServices"), ",");
			} else {
				selectedFixedServices.addAll(list);
			}

			List fixedServicesMeasureList = new ArrayList();

			String lastActivityDate = templateIni.getValue(templateFor, "lastActivityDate");
			Map tempMap = getMapObj(lastActivityDate, false);
			Map tempMap2 = getMapObj(lastActivityDate, true);


			for(int ls=0;ls<selectedFixedServices.size();ls++){
				String serviceName = (String) selectedFixedServices.get(ls);
				if (tempMap.get(serviceName) !=null ) {
					fixedServicesMeasureList.add(tempMap.get(serviceName));
				}
			}
			Map functionMeasureTempMap = new HashMap();
			List measureList = new ArrayList();
			if (obj.get("functionMeasure") !=null) {
				functionMeasureTempMap = getMapObj((String) obj.get("functionMeasure"), false);
				if (functionMeasureTempMap.get("measure") !=null) {
					measureList.add(functionMeasureTempMap.get("measure"));
					measureList.addAll(fixedServicesMeasureList);
				}

			}
				try {

					getAdapter();


						String qry = egDb.getQueryForLeastActiveUser(functionMeasureTempMap, measureList,componentList, s_start_time, s_end_time, tfrom, tto,weekends);
						if (logDbQuery)
						{
							ErEsxVMutils.logToTempFile(new Date() + " [LeastActiveUser]  Query 1 : " + qry);
						}
						long time = System.currentTimeMillis();
						egDb.dbsel(qry);
						if (logDbQuery)
						{
							ErEsxVMutils.logToTempFile(new Date() + " [LeastActiveUser]  Query 1 Time taken   : "+ (System.currentTimeMillis() - time));
						}

					Map resultSetMap = getResultSets(fixedServicesMeasureList);
					List<Map.Entry> lents = new ArrayList<Map.Entry>(resultSetMap.entrySet());

					if(lents.size() > 0) {
						for (int ls=0;ls<fixedServicesMeasureList.size();ls++) {
							String eachServiceLastActivity =   fixedServicesMeasureList.get(ls).toString().toLowerCase();
							// most inactive users (largest number of days) first
							Collections.sort(lents, new Comparator() {

								@Override
								public int compare(Object o1, Object o2)
								{
										Map.Entry<String, Map> tempEntry1 = (Map.Entry<String, Map>) o1;
										Map.Entry<String, Map> tempEntry2 = (Map.Entry<String, Map>) o2;
										Map map1 = (Map) tempEntry1.getValue();
										Map map2 = (Map) tempEntry2.getValue();

											if (map1.get(eachServiceLastActivity) == null){
												map1.put(eachServiceLastActivity,"0");
											}
											if (map2.get(eachServiceLastActivity) == null){
												map2.put(eachServiceLastActivity,"0");
											}
											double num1 = Double.parseDouble((String) map1.get(eachServiceLastActivity));
											double num2 = Double.parseDouble((String) map2.get(eachServiceLastActivity));
											 if(num1 == num2){
														return 0;
													}
													else if(num1 < num2){
														return 1;
													}
													else{
														return -1;
													}

								}
							});

							JSONArray dataArr = null;
							List<Map> dataArrList = new ArrayList<Map>();
							List xAxisValues = new ArrayList();
							List yAxisValues = new ArrayList();
							List DataSetArray = new ArrayList();
							Map barChartObj = new HashMap() ;

							double gridDataLimit = 0;
							int l = 0;
							List<String> colors = null;
							String chartColor = templateIni.getValue(templateFor, "ChartColor");
							if (chartColor != null && chartColor.length() >0) {
								colors = Arrays.asList(chartColor.split(","));
								l = colors.size();
							}

							boolean showAllData = false;

								if(er_leastActiveUserDays !=null && !er_leastActiveUserDays.equalsIgnoreCase("all"))
								{
									gridDataLimit = Double.parseDouble(er_leastActiveUserDays);
								}
								else
								{
									showAllData = true;
								}

							int colorCount = 0;
							for(int ls1=0;ls1<lents.size();ls1++) {
								Map.Entry temp = (Map.Entry) lents.get(ls1);
								String key = (String) temp.getKey();
								Map value =  (Map) temp.getValue();

								if (key.startsWith("+")) {
									key = key.substring(1);
								}

								double yAxisVal = 0;

								if (value.get(eachServiceLastActivity) !=null) {
									double  yAxisVall  =   Double.parseDouble(value.get(eachServiceLastActivity).toString());
									
									if ((gridDataLimit != 0 && yAxisVall > gridDataLimit) || showAllData)
									{
									xAxisValues.add(key);
									Map obje = new HashMap();
									obje.put("y",yAxisVall);
									colorCount = colorCount == l ? 0 : colorCount;
									obje.put("color",colors.get(colorCount));
									dataArrList.add(obje);
									colorCount++;
									if (xAxisValues.size() == 10)
									{
										break;
									}

								   }
								}

							}

							if (dataArrList.size() > 0) {
								Map obj1 = new HashMap();
								obj1.put("data",dataArrList);
								DataSetArray.add(obj1);
								barChartObj.put("isData", "yes");
							}
							else
							{
								barChartObj.put("isData", "no");
							}
							barChartObj.put("DataSet", DataSetArray);
							barChartObj.put("chartType", "bar");
							barChartObj.put("xAxisLabel", xAxisValues);
							barChartObj.put("chartHeight", 300);
							barChartObj.put("chartWidth", 300);
							barChartObj.put("yAxisLabel",obj.get("yAxisLabel")) ;
							barChartObj.put("titleStr",intlmap.getComponentTypeDescription(tempMap2.get(fixedServicesMeasureList.get(ls).toString()).toString()) + " - "+obj.get("title")) ;
							pgBarchartObjList.add(barChartObj);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseAdapter();
				}

		}

		barChartMap.put("barChartObjList", pgBarchartObjList);

		String title = "";
		if (obj.get("title") != null)
		{
			title = (String) obj.get("title");
		}

		barChartMap.put("title", title);

		return barChartMap;
	}

	private Map getResultSetForGrid(Map testNameMap) {
		ResultSetMetaData metaData = null;
		int colCount = 0;
		if (((EgDbAdapterR) egDb).rs != null) {
			Map rowData = null;

			String infoData = "";
			try {
				metaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				colCount = metaData.getColumnCount();
				while (((EgDbAdapterR) egDb).rs.next()) {
					rowData = new HashMap();
					for (int i = 1; i <= colCount; i++)
					{
						String attrName = metaData.getColumnName(i);
						String attrVal = ((EgDbAdapterR) egDb).rs.getString(i);
						rowData.put(attrName.toLowerCase(), attrVal);
					}
					if (rowData.get("info") !=null) {
						infoData = (String)rowData.get("info");
					}
					else if (rowData.get("userprincpalnam") !=null) {
						infoData = (String)rowData.get("userprincpalnam");

					}
					if (infoData.startsWith("+")) {
						infoData = infoData.substring(1);
					}
					rowData.put("info",infoData);
					if (testNameMap.get(infoData) == null) {
						testNameMap.put(infoData, rowData);
					} else {
						((Map) testNameMap.get(infoData)).putAll(rowData);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return  testNameMap;
	}

	private Map getResultSets(List componentTypeMeasureList) {
		ResultSetMetaData metaData = null;
		int colCount = 0 ;
		Map rowData = null;
		Map testNameMap = new LinkedHashMap();
		if (((EgDbAdapterR) egDb).rs != null) {
			try {
				metaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				colCount = metaData.getColumnCount();
				Map infoData = null;
				String componentName = "";
				Map resultSetObj = null;
				Map resultSetObjMap = null;
				while (((EgDbAdapterR) egDb).rs.next()) {
					rowData = new HashMap();
					for (int i = 1; i <= colCount; i++)
					{
						String attrName = metaData.getColumnName(i);
						String attrVal = ((EgDbAdapterR) egDb).rs.getString(i);

						try
						{

							if(attrName.equalsIgnoreCase("info") || attrVal.equals("-") || attrVal.equalsIgnoreCase("null")){

							}else{
								// date values become the number of days since that date
								Date lastDate;
								 try {
										lastDate = formatter.parse(attrVal);
										long diff = currentDate.getTime() - lastDate.getTime();
										attrVal = String.valueOf(diff / (1000 * 60 * 60 * 24));
								 }
								 catch(ParseException e) {
									 attrVal = "-";
								 }
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						rowData.put(metaData.getColumnName(i).toLowerCase(), attrVal);
					}
					if (rowData.get("info") !=null) {
						if (testNameMap.get(rowData.get("info")) == null) {
							resultSetObj = new HashMap();
							componentName = (String) rowData.get("info");
							for (int j = 0; j < componentTypeMeasureList.size();j++ ) {
								String val = componentTypeMeasureList.get(j).toString().toLowerCase();
								String value1 = (String) rowData.get(val);
								if (!value1.equals("-") && !value1.equalsIgnoreCase("null")) {

									resultSetObj.put(val,value1);
								}

							}
							testNameMap.put(componentName, resultSetObj);
						}
						else {
							resultSetObjMap = (Map) testNameMap.get(rowData.get("info"));
							for (int j = 0; j < componentTypeMeasureList.size();j++ ) {
								String val = componentTypeMeasureList.get(j).toString().toLowerCase();
								String value1 = (String) rowData.get(val);
								if (!value1.equals("-") && !value1.equalsIgnoreCase("null")) {
									if (resultSetObjMap.get(val) == null) {
										resultSetObjMap.put(val, value1);
									}
									else {
										double temp = Double.parseDouble((String) resultSetObjMap.get(val));
										double curval = Double.parseDouble(value1);
										if (curval > temp) {
											temp = curval;
										}
										resultSetObjMap.put(val, temp+ "");
									}

								}


							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return testNameMap;
	}






	private ArrayList getComponentsList(String cptTem, IniFile iniFile)
	{

		ArrayList components = null;
		String value = iniFile.getValue(cptTem, "Components");
		if (value != null && value.length() > 0)
		{
			components = ErUtils.egTokenizer(value, ",");
		}
		return components;
	}

	public HashMap getResultMap()
	{
		return resultMap;
	}


	public List createDataForCSV(HashMap hmap, HttpServletRequest request) {

		List list = new LinkedList();
		String str = "";
		String fnameVal = request.getParameter("er_bgreportfrom");
		String startTime = request.getParameter("startdate")+" "+request.getParameter("starthr")+":"+request.getParameter("startmin");
		String endTime = request.getParameter("enddate")+" "+request.getParameter("endhr")+":"+request.getParameter("endmin");

		if (fnameVal == null) {
			fnameVal = "Least Active User";
		}

		list.add(fnameVal);

		Vector gfvState = new Vector();
		str = "\"Timeline : " + startTime + " hrs to " + endTime
				+ " hrs\"";
		gfvState.add(str);

		if (hmap != null && hmap.size() > 0) {

			Map panelObj = null;
			if (hmap.get("panelObj") != null) {
				panelObj = (HashMap)hmap.get("panelObj");
			}

			if(panelObj.get("panel2") !=null) {
				Map panel2 = (Map)panelObj.get("panel2");

				if (panel2.get("isData") !=null && panel2.get("isData").toString().equalsIgnoreCase("yes") && panel2.get("gridCollection") !=null) {
					JSONObject gridCollection = (JSONObject) panel2.get("gridCollection");
					JSONArray gridData = (JSONArray) gridCollection.get("gridData");


					JSONArray gridColumn = (JSONArray) gridCollection.get("gridColumn");
					Hashtable hTblUM = new Hashtable();
					Hashtable hTblUM1 = new Hashtable();
					List list2 = new LinkedList();
					Vector header = new Vector();
					List gridCols = new ArrayList();
					for (int i=0 ; i<gridColumn.size(); i++) {
						JSONObject eachColumn = (JSONObject) gridColumn.get(i);
						String colName = (String) eachColumn.get("dispName");

						if (eachColumn.get("subColumn") !=null ) {
							JSONArray subcolumns = (JSONArray) eachColumn.get("subColumn");
							for (int j=0;j<subcolumns.size();j++) {
								JSONObject subcolume = (JSONObject) subcolumns.get(j);
								header.addElement(colName + " - "+subcolume.get("dispName"));
								gridCols.add(subcolume.get("colName"));

							}
						}
						else {
							header.addElement(colName);
							gridCols.add(eachColumn.get("colName"));
						}
					}

					if (gridData.size() >0) {
						JSONObject gridDataRow = (JSONObject) gridData.get(0);
						if (gridDataRow.get("subTableHeader") !=null &&  gridDataRow.get("subTableData") !=null) {
							JSONArray sutableHeadearArray = (JSONArray) gridDataRow.get("subTableHeader");
							JSONObject subtableDataObj = (JSONObject) gridDataRow.get("subTableData");
							for (int j=0; j<sutableHeadearArray.size(); j++) {
							JSONObject subtable = (JSONObject) sutableHeadearArray.get(j);
							header.addElement(subtable.get("dispName"));
							}
						}
					}


					for (int k=0;k<gridData.size();k++) {

						JSONObject gridRow = (JSONObject) gridData.get(k);
						for (int l=0;l<gridCols.size(); l++) {
							list2.add(gridRow.get((String) gridCols.get(l)));
						}
						if (gridRow.get("subTableHeader") !=null &&  gridRow.get("subTableData") !=null) {
							JSONArray sutableHeadearArray = (JSONArray) gridRow.get("subTableHeader");
							JSONObject subtableDataObj = (JSONObject) gridRow.get("subTableData");
							for (int j=0; j<sutableHeadearArray.size(); j++) {
								JSONObject subtable = (JSONObject) sutableHeadearArray.get(j);
								list2.add(subtableDataObj.get(((String) subtable.get("colName" ))));

							}
						}
					}
					hTblUM1.put(header, list2);
					hTblUM.put("", hTblUM1);
					list.add(hTblUM);

				}
				else {
					list.add("No Measure Available");
					list.add("");
				}

			}
		}
		else {
			list.add("No Measure Available");
			list.add("");
		}

		return list;
	}
}
