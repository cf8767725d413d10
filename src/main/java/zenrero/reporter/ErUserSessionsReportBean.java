package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;

import zenrero.EgDbAdapterR;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class ErUserSessionsReportBean extends ErBasicBean

{

	private String compType				= null;
	
	private String startTime	= null;
	private String endTime		= null;
	private String startHour	= null;
	private String endHour		= null;
	private String startMin		= null;
	private String endMin		= null;
	private String iniDate		= null; 
	private EgTimeZoneConverter timezoneConv = null;
	
	private ArrayList components = null;
	private User usr			 = null;
	private String userId		 = null;
	private static String DD_MM_YYYY = "dd/MM/yyyy";

	private String timefrom		 = null;
	private String minfrom		 = null;
	private String timeto		 = null;
	private String minto		 = null;
	
	private String templateFor = null;
	/**
	 * Read once when the class loads and shared by all instances.
	 */
	private static final String installDir = EgInstallInfo.getInstallDir();
	private static final IniFile		templateIni   = new IniFile(installDir + "/manager/config/eg_reportTemplate.ini");
	
	private EgMappingInfo mapInfo = null; 
	/**
	 * Holds "label:value" selection lines from processData, then the CSV tables added by
	 * createCsv.
	 */
	public List lst = new LinkedList();
	private static ErUtils utils = new ErUtils();
	private HashMap returnMap=new HashMap();
	
	private String er_option = null;
	private String er_site = null;
	private String userName = null;
	private HashMap resultMap = new HashMap();
	private HttpServletRequest req = null;
	private HttpSession session = null;
	


			
	public ErUserSessionsReportBean(Hashtable params)
	//-----------------------------------------
	{
		initialize(params);
		
		init();
	}
	
	/**
	 * Only this constructor keeps the request, so session is set only here.
	 */
	public ErUserSessionsReportBean(HttpServletRequest req){
		this.req = req;
		initialize(req);
		init();
	}

	/**
	 * Returns null when the template section has no Components entry or it is empty.
	 */
	private ArrayList getComponentsList(String templateFor, IniFile templateIni) {
	ArrayList complist = null;
	String _complist = templateIni.getValue(templateFor, "Components");
	if(_complist != null && _complist.length() > 0)
		complist = ErUtils.egTokenizer(_complist,",");
	return complist;	
}

	
	//-----------------------------------------
	public void init()
	//-----------------------------------------
	{
		er_option = getParam("er_option");
		
		compType	= getParam("er_compType");
		startTime	= getParam("er_stdate");
		endTime		= getParam("er_enddate");
		startHour	= getParam("er_sthr");
		endHour		= getParam("er_endhr");
		startMin	= getParam("er_stmin");
		endMin		= getParam("er_endmin");
		userId		= getParam("userID");
	//--- get User's Preferences ---//
		usr 			 		= (new ErUserData(userId,false)).getUser(userId);
		String userDateFormat	= usr.getUserDateFormat();
		iniDate	= getParam("inidate");
		er_site =  getParam("er_site");
		// The date format comes from the request first, then the user's preference, then the
		// current default.
		if(iniDate == null )
			iniDate = userDateFormat;
			
			if(iniDate == null)
			iniDate = ErReportUtil.getCurrentDateFormat();
		
		// Rewrites the start date into dd/MM/yyyy and appends the hour and minute, e.g. "...
		// 14:05".
		startTime = DateUtil.changeDateFormat(startTime,iniDate,DD_MM_YYYY);	
		startTime   += " "+startHour+":"+startMin;

		endTime = DateUtil.changeDateFormat(endTime,iniDate,DD_MM_YYYY);
		endTime     += " "+endHour+":"+endMin;
		timefrom 			= getParam("timefrom");

		timeto 				= getParam("timeto");
		minfrom 			= getParam("minfrom");

		minto 				= getParam("minto");
		
		// Builds HH:MM:SS from separate fields, e.g. "9" and "30" give "9:30:00".
		timefrom=timefrom+":"+minfrom+":00";
		timeto=timeto+":"+minto+":00";
		
		
		// Hour 24 is not a valid time of day, so "24:00:00" becomes the last second of the day.
		// Only that exact value is rewritten.
		if(timeto.equals("24:00:00")){
			timeto="23:59:59";
		}
	
	
		
		mapInfo	= new EgMappingInfo(usr.getLanguage());	
		
		templateFor = getParam("templateFor");
		userName = getParam("er_user");
		
		// the Hashtable constructor has no request
		if(req != null)
			session = req.getSession();
	} // init


	//-----------------------------------------
	public void processData()
	//-----------------------------------------
	{
		
		String[] complistarr = getParams("er_component");
		// Copied into an ArrayList so the list is modifiable.
		ArrayList complist = new ArrayList(Arrays.asList(complistarr));
		ErComponentsUtils utils = new ErComponentsUtils(usr.getLoginID());
		ErEsxVMutils mutils =  new ErEsxVMutils();
		ArrayList customList = new ArrayList();

		String esxOption = templateIni.getValue(templateFor, "needGroupOption");

		JSONObject selectionDetails = new JSONObject();

		if(esxOption != null && esxOption.equalsIgnoreCase("yes"))
			mutils.setNeedGroupTire(true);
		
		if(complist != null && complist.contains("all"))
			{
				// if all option is selected then check the ini template for component
				// if it is defined in ini template take it otherwise get all the usercomponents
				complist = new ArrayList();
				ArrayList clist = getComponentsList(templateFor,  templateIni);
				if(clist == null || clist.size() == 0)
					{
						clist = new ArrayList();
						Vector ucomp = utils.getAllUserComponents1();
						for(int as=0;as<ucomp.size();as++)
							{
								String comp = (String)ucomp.get(as);
								// The component type is the text after the last ':'. Each type is
								// added once.
								String ct = comp.substring(comp.lastIndexOf(":") +1);
								if(!clist.contains(ct))
									clist.add(ct);
							}
						
					}
				Hashtable groups = mutils.getGroups(null, clist,usr,userId, "Yes",true);
				ArrayList poptions =  mutils.getOptions(groups); 
				// If the requested option is not offered for these groups, the first offered
				// option is used.
				if(poptions != null && !poptions.contains(er_option))
					er_option = (String)poptions.get(0);
				ArrayList vec = new ArrayList();
				// For any option other than "Component", components come from a single group,
				// defaulting to the first one listed.
				if(er_option != null && er_option.equalsIgnoreCase("Component") == false){
					List pgroups = mutils.getGroupsName(groups, er_option);
					if(er_site == null || pgroups != null && !pgroups.contains(er_site))
						er_site = (String)pgroups.get(0);
					vec = mutils.getComponentForGroup(groups,er_option,er_site);
					

					selectionDetails.put(mapInfo.getTextDescription("reporter.common."+er_option), er_site);

					lst.add(mapInfo.getTextDescription("reporter.common."+er_option)+":"+er_site);
				}else		
					vec = mutils.getComponentForGroup(groups,er_option,null);
				
				// "all" takes every component of the group. Any other type keeps only components
				// whose type suffix matches, ignoring case.
				if(compType != null && compType.equalsIgnoreCase("all")){
					complist = vec;

					selectionDetails.put(mapInfo.getTextDescription("reporter.common.Component Type"), mapInfo.getTextDescription("reporter.common.All Component Type"));

					lst.add(mapInfo.getTextDescription("reporter.common.Component Type")+":"+mapInfo.getTextDescription("reporter.common.All Component Type"));

				}else{
					if(vec != null)
						{
							int len = vec.size();
							for(int i=0;i<len;i++)
								{
									String comp = (String)vec.get(i);
									String ct = comp.substring(comp.lastIndexOf(":") +1);
									if(ct.equalsIgnoreCase(compType))
										{
											complist.add(comp);
										}
								}
						}

					selectionDetails.put(mapInfo.getTextDescription("reporter.common.Component Type"), mapInfo.getComponentTypeDescription(compType));
					lst.add(mapInfo.getTextDescription("reporter.common."+er_option)+":"+mapInfo.getComponentTypeDescription(compType));
				}
				
				selectionDetails.put(mapInfo.getTextDescription("reporter.common.Component"), mapInfo.getTextDescription("reporter.common.All Components"));				

				lst.add(mapInfo.getTextDescription("reporter.common.Component")+":"+mapInfo.getTextDescription("reporter.common.All Components"));

			
			}else{
				if(compType != null && compType.equalsIgnoreCase("all")){

					selectionDetails.put(mapInfo.getTextDescription("reporter.common.Component Type"), mapInfo.getTextDescription("reporter.common.All Component Type"));
					lst.add(mapInfo.getTextDescription("reporter.common.Component Type")+":"+mapInfo.getTextDescription("reporter.common.All Component Type"));

				}else{

					selectionDetails.put(mapInfo.getTextDescription("reporter.common."+er_option), mapInfo.getComponentTypeDescription(compType));

					lst.add(mapInfo.getTextDescription("reporter.common."+er_option)+":"+mapInfo.getComponentTypeDescription(compType));
				}
				if(complist != null && complist.size() > 0){
					String arr = null;
					for(int i=0;i<complist.size();i++){
						
						String compstr = (String)complist.get(i);
						// A component string is split at its last ':'. A trailing ":NULL" on the
						// server part is also dropped, so "web1:NULL:Tomcat" shows as "web1".
						String server = compstr.substring(0, compstr.lastIndexOf(":"));
						String instance = compstr.substring(compstr.lastIndexOf(":") +1);
						if(server.endsWith(":NULL")){
							server = server.substring(0, server.lastIndexOf(":"));
						}
						if(arr == null)
							arr = server;
						else
							arr += ","+server;
						// Caps the server summary: once the joined text exceeds 33 characters it
						// is cut to the first 32 and "..." is appended, so a 40-character list
						// becomes 35 characters and the remaining components are not listed.
						if(arr != null && arr.length() > 33){
							arr = arr.substring(0, 32);
							arr += "...";
							break;
						}
					}

					selectionDetails.put(mapInfo.getTextDescription("reporter.common.Components"), arr);

					lst.add(mapInfo.getTextDescription("reporter.common.Components")+":"+arr);
				}
			}
			
		timefrom=timefrom+":"+minfrom+":00";
		timeto=timeto+":"+minto+":00";
		
		
		HashMap componentsMap = null;
		// Keys are the names before the first ':' of each selected component. Query rows are kept
		// only if their measure value is one of them.
		componentsMap = splitComponent(complist);
		String isExludeWe 			= getParam("er_excwe");

		String excool = null;
		// Weekend exclusion uses the template's EXCLUDE_WEEKEND days, else "Friday,Sunday". "No"
		// turns it off.
		if("Yes".equalsIgnoreCase(isExludeWe))
						{
							String exp = "EXCLUDE_WEEKEND";
							String exVal = templateIni.getValue(templateFor, exp);
							excool = exVal==null? "Friday,Sunday":exVal;
						}else{

							excool="No";
						}
		// template value has the form <db>:<comma separated measures>
		String md = templateIni.getValue(templateFor, compType);
		String dbName = md;
		
		String compName = null;
		// Without a ':' the whole value is taken as the database name and no measures are set.
		if(md != null && md.indexOf(":") > -1)

			{
				compName = md.substring(md.indexOf(":")+1);
				dbName = md.substring(0, md.indexOf(":"));
			}

		
			ArrayList vals =   ErUtils.egTokenizer(compName,",");
			// With no measures configured there is nothing to query, so processData returns and
			// leaves resultMap unchanged.
			if(vals == null || vals != null && vals.size() == 0)
				return;

			// compTypeSession names the component type whose hosts bound the report. Rows whose
			// TRGT_HOST is not among them are skipped.
			String compTypeForSessions = templateIni.getValue(templateFor, "compTypeSession");
				
			ArrayList usercomplist = new ArrayList();
				
			usercomplist.add(compTypeForSessions);

			HashMap userComponentMap = splitComponent(utils.getUserComponents(usercomplist));

			
		Map usersMap = null;
		userName = new ErUtils().specialCharDecode(userName);
		boolean haswildcard = false;
		List patterns = null;
		
		// "*" means no user filter; usersMap stays null, so every user is accepted.
		if(!userName.equalsIgnoreCase("*"))
			{
				usersMap = new HashMap();
				 ArrayList vec = ErUtils.egTokenizer(userName, ",");
				int cnt = 0;
				if(vec != null && vec.size() > 0)
					{
						
						for(int j=0;j<vec.size();j++)
							{
								String un = (String)vec.get(j);
								
								// haswildcard becomes true once any listed name contains "*"; cnt
								// only keeps it from being set twice. patterns holds every listed
								// name, plain ones included.
								if(un.indexOf("*") > -1 && cnt == 0){
									haswildcard = true;
									cnt++;
								}
								
								usersMap.put(un, un);
								
							}
					}

				Set set = usersMap.keySet();

				patterns = new ArrayList(set);
				
			}
			
		String condition = null;
		String portalCondition = null;

		try
		{
			// A failure here is only printed; egDb is used immediately after.
			getAdapter();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		String selectMsrs = null;

		if(vals != null && vals.size() > 0)
			{
				for(int i=0;i<vals.size();i++)
					{
						String compVal = (String)vals.get(i);
						if(compVal != null)
							{
								String fld = new EgDbInfo("manager").getColumnForMeasure(dbName, compVal);
								if(selectMsrs == null)
									selectMsrs = fld;
								else
									selectMsrs += ","+fld;
								
							}
					}
			}
				// Drops a leading comma left when the first measure maps to an empty column name.
				if(selectMsrs != null && selectMsrs.startsWith(","))
					selectMsrs = selectMsrs.substring(1);

			// Rows are read by TRGT_HOST below, so the column is prepended when the measure list
			// lacks it. The check ignores case.
			if(selectMsrs != null && (selectMsrs.toUpperCase().indexOf("TRGT_HOST") == -1))
			{
				String s = selectMsrs.trim();
				selectMsrs = "TRGT_HOST," + s;
			}
			
		String query = egDb.getReporterDataQuery(null, null, vals,
		startTime, endTime, timefrom, timeto, excool,
		dbName, condition, selectMsrs, portalCondition,
		null);

		System.out.println("query ________ " + query);
		
		// measureToCheck names the column holding the component name that is matched against
		// componentsMap.
		String measure = templateIni.getValue(templateFor, "measureToCheck");

		try 
		{
			JSONArray gridColumn = new JSONArray();
			gridColumn.add(mapInfo.getTextDescription("reporter.common.Server"));
			gridColumn.add(mapInfo.getTextDescription("reporter.common.User Name"));	
			
			egDb.dbsel(query);
			Map hostUsersMap = new HashMap();
			
		
			
			System.out.println("compMap ______ " + componentsMap);
			System.out.println("usersMap ______ " + usersMap);
			System.out.println("userMapComp ______ " + userComponentMap);

			if(((EgDbAdapterR)egDb).rs != null){
			while(((EgDbAdapterR)egDb).rs.next() == true)
				{			
					String hostName = ((EgDbAdapterR)egDb).rs.getString("TRGT_HOST");
					String userName = ((EgDbAdapterR)egDb).rs.getString("Username");
					String compNameObj = ((EgDbAdapterR)egDb).rs.getString(measure);
					
					// Rows missing the component, user or host value are skipped.
					if(compNameObj == null || userName == null || hostName == null)
						continue;
						
					if(componentsMap != null && componentsMap.get(compNameObj) == null)
						continue;

					// user not listed by name: accept only if it matches a wildcard pattern
					if(usersMap != null && usersMap.get(userName) == null)
					{	
						
						boolean isValidName = false;
						
						if(patterns != null && patterns.size() > 0)
						{

							// When no listed name contains "*", a name absent from usersMap is
							// rejected outright without scanning patterns.
							if(!haswildcard)	
									continue;

								for(int j=0;j<patterns.size();j++){
                                                                        String user = (String)patterns.get(j);

                                                                        if(user == null)
                                                                                continue;
									
									if(user.indexOf("*") > -1){
                                                                        	// Wildcard rules: "*x*" matches names containing x,
                                                                        	// ignoring case; "*x" is a case-sensitive suffix
                                                                        	// match and "x*" a case-sensitive prefix match. A
                                                                        	// "*" only in the middle matches nothing. For
                                                                        	// example, "*adm*" accepts "SysAdmin", but "adm*"
                                                                        	// rejects "Administrator".
                                                                        	if(user.startsWith("*") && user.endsWith("*")){
									String name = user.substring(1,user.length() - 1);
									if(userName.toLowerCase().indexOf(name.toLowerCase()) > -1)
										{
											isValidName = true;
											break;
										}
									}else if(user.startsWith("*")){
										String pattPart =  user.substring( user.indexOf("*") +1);
										if(pattPart != null && userName.endsWith(pattPart)) {
											isValidName = true;
											break;
										}
									}else if(user.endsWith("*")){
										String pattPart =  user.substring(0, user.indexOf("*"));
										if(pattPart != null && userName.startsWith(pattPart)) {
											isValidName = true;
											break;
										}
									}
								} 
                                                                                                                                               
                                                                   }
				
							if(!isValidName)		
								continue;
								
						}						
					}
					
					if(userComponentMap != null && userComponentMap.get(hostName) == null)
						continue;
					
					// Keyed by component name. The set drops repeated user names, so the summary
					// count is the number of distinct users per component.
					if(hostUsersMap != null && hostUsersMap.get(compNameObj) != null)
					{
						Set uList = (Set)hostUsersMap.get(compNameObj);
						uList.add(userName);	
						hostUsersMap.put(compNameObj, uList);						
					}else
					{
						if(hostUsersMap == null)
							hostUsersMap = new HashMap();
						Set users = new HashSet();
						users.add(userName);
						hostUsersMap.put(compNameObj, users);
					}					
					
				}
			}
				
				JSONArray gridData = new JSONArray();
				
				JSONArray summaryInfoColumns = new JSONArray();
				summaryInfoColumns.add(mapInfo.getTextDescription("reporter.common.Server"));
				summaryInfoColumns.add(mapInfo.getTextDescription("reporter.common.Unique User Count"));
			
				// resultMap is filled only when at least one row passed every filter. Otherwise it
				// stays empty and createCsv adds nothing.
				if(hostUsersMap != null && hostUsersMap.size() > 0)
					{
						Iterator keyItr = hostUsersMap.keySet().iterator();
						JSONArray summaryInfo = new JSONArray();
						while(keyItr.hasNext())
							{
								JSONArray gridRow = new JSONArray();
								String key  = (String)keyItr.next();
								Set users = (Set)hostUsersMap.get(key);
								int size = 0;
								if(users != null && users.size() > 0)
									size = users.size();

								gridRow.add(key);
								gridRow.add(String.valueOf(size));
								summaryInfo.add(gridRow);
								
								for(int i=0;i<size;i++)
								{

									JSONArray gridRowTemp = new JSONArray();
									// Detail rows follow the set's iteration order, so they are
									// not sorted.
									List usersList = new ArrayList(users);
									String userName = (String)usersList.get(i);
									gridRowTemp.add(key);
									gridRowTemp.add(userName);
									gridData.add(gridRowTemp);								
								}							
								
							}

						resultMap.put("summaryInfo", summaryInfo);
						resultMap.put("summaryInfoColumns", summaryInfoColumns);
						resultMap.put("summaryTitle", mapInfo.getTextDescription("reporter.common.Summary Of Users Sessions"));
						resultMap.put("gridColumn", gridColumn);
						resultMap.put("gridData", gridData);
						resultMap.put("gridDataTitle", mapInfo.getTextDescription("reporter.common.Details Of Users Sessions"));
						resultMap.put("selectionDetails", selectionDetails);
						
					}

		} 
	catch(Exception e1){
			e1.printStackTrace();
			
		}
} // processData


/**
 * Empty when processData returned early or found no matching rows.
 */
public HashMap getResultMap()
{
	return resultMap;
}


//=================================================
  //maps each component's name (the part before the first ':') to itself.
	private HashMap<String, String> splitComponent(List clist)

    //-----------------------------------------
    {
		HashMap map = new HashMap();
		for (int i=0;i<clist.size();i++)
        {
		String compName = (String)clist.get(i);
		String cmpName = compName.substring(0,compName.indexOf(":"));
		map.put(cmpName,cmpName);
		}

	return map;

	}
//==================================================
	//adds the summary and detail tables of the result to lst for CSV export.
//==================================================
	public void createCsv(){
		Vector vec = new Vector();
		List resultList = new LinkedList();
		Hashtable tbl = new Hashtable();
		Hashtable vectorTbl = new Hashtable();

		if(resultMap != null && resultMap.size() > 0){
			JSONArray summaryInfo = (JSONArray)resultMap.get("summaryInfo");
			if(summaryInfo != null && summaryInfo.size() >0){
				
				vec.add(mapInfo.getTextDescription("reporter.common.Server"));

				vec.add(mapInfo.getTextDescription("reporter.common.Unique User Counts"));

	
				for(int i=0;i< summaryInfo.size();i++){
					JSONArray vector = (JSONArray)summaryInfo.get(i);
					if(vector != null && vector.size() > 0){
						resultList.add((String)vector.get(0));
						resultList.add((String)vector.get(1));
					
					}
				}

			}
			
			tbl.put(vec, resultList);
			vectorTbl.put(mapInfo.getTextDescription("reporter.common.Summary Of Users Session"), tbl);
			lst.add(vectorTbl);
			
			Hashtable tbl1 = new Hashtable();
			Vector vec1 = new Vector();
			List resultList1 = new LinkedList();
			Hashtable vectorTbl1 = new Hashtable();
			lst.add("");

			JSONArray gridColumn = (JSONArray)resultMap.get("gridColumn");

			if(gridColumn != null && gridColumn.size() > 0){
				for(int i=0;i<gridColumn.size();i++){
					String column = (String)gridColumn.get(i);
					if(column != null && column.length() > 0)
						vec1.add(column);
				}
			}
			
			JSONArray gridData = (JSONArray)resultMap.get("gridData");
			if(gridData != null && gridData.size() > 0){
				for(int i=0;i<gridData.size();i++){
					JSONArray row = (JSONArray)gridData.get(i);				
					if(row != null && row.size() > 0){
						resultList1.add((String)row.get(0));
						resultList1.add((String)row.get(1));
					}
				}
			}

			tbl1.put(vec1, resultList1);
			vectorTbl1.put(mapInfo.getTextDescription("reporter.common.Details Of Users Session"), tbl1);
			lst.add(vectorTbl1);
			
			tbl1 = new Hashtable();
			vec1 = new Vector();
			resultList1 = new LinkedList();
			vectorTbl1 = new Hashtable();
			lst.add("");

		}

	}
	
	

} // class ErUserSessionsReportBean
