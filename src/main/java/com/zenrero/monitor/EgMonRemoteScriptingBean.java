package com.zenrero.monitor;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgName;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgTopoInfo;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;
import zenrero.reporter.ErReportHelper;
import zenrero.reporter.ErUserData;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import com.eg.EgAPMInfo;
import com.eg.MappingNameComparator;
import com.zenrero.Server;
import zenrero.reporter.ErInfo;
import java.util.Arrays;
import com.eg.EgUtils;
import java.util.HashMap;
import java.util.Set;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgExternalInfo;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErUtils;
import java.sql.ResultSet;
import zenrero.EgCrawler;
import com.eg.EgFormatInfo;
import com.eg.EgMetaThread;
import com.zenrero.util.EgSorter;
import java.util.HashSet;
import com.eg.EgGroupInfo;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.EgUserRole;
import com.zenrero.util.DateUtil;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.eg.EgAgentInfo;
import com.eg.EgReportInfo;
import zenrero.reporter.uptime.ErUptimeReportBean;

/**
 * Serves the lookup lists for monitor screens: services, sites, tests, components and measures.
 * Results are either tab-delimited strings or JSON option lists of displayField/valueField pairs,
 * scoped to the user in userData and shown in that user's language.
 */
public class EgMonRemoteScriptingBean implements RemoteMethod
{
    private ErUserData userData ;
    private EgTesterInfo testerInfo ;
    private IniUI iniui =IniUI.getInstance();		
    Hashtable siteTable	=	new Hashtable() ;
    Hashtable compTable	=	new Hashtable() ;
    Hashtable outerTable	=	new Hashtable() ;
    ArrayList testList = new ArrayList();
    ArrayList allComponentsAccessUsers = new ArrayList();
    EgDateInfo egDt = null ;
    String layerDescription = null ;
    String measureDescription = null ;
    MappingNameSorter sorter ;
    String thisLanguage =	iniui.getDefaultLanguage();	
    EgMappingInfo mappingInfo = null ; 
    private User user;
    MonitorUtilities monUtil = null;
    /**
     * Stays empty for users with all-component access, because init replaces it only for
     * restricted users. For those users the VM type yields no options.
     */
    List  a_userVMs  = new LinkedList();
    String vmType =  "";
    String dashConfigFile = "eg_dashboardConfig.ini";
    String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile dashConfigIniFile = new IniFile(s_iniFile_dir  + dashConfigFile);
    
    String serviceFile = "eg_services.ini";
	IniFile egserviceIni = new IniFile(s_iniFile_dir  + serviceFile);
	EgTablesInfo tableInfo = new EgTablesInfo("manager");	

	public EgMonRemoteScriptingBean ( String site )
	{
		userData = new ErUserData ( site, false ) ;
		init();
	}

	public EgMonRemoteScriptingBean ( ErUserData userData )
	{
		this.userData = userData ;
		init();
	}
	
	/**
	 * thisLanguage must be settled before mappingInfo and sorter are built, since both take it.
	 * With a null user the default language is kept.
	 */
	private void init()
	{
		user = userData.usr ;
		if(user != null ){
			boolean allAccess = user.getUserRole().hasAllComponentAccess() ;
		    vmType =  user.getVMType();
		    String thisLang = user.getLanguage();
		    // The text "NULL" counts as no language set.
		    if ( thisLang != null && !thisLang.equalsIgnoreCase("NULL") )
		        this.thisLanguage = thisLang;
		    
			if(!allAccess) {
			a_userVMs = user.getAlluserDesktopVms();
			}
		}
		testerInfo = new EgTesterInfo ( "manager" );
		mappingInfo = new EgMappingInfo(thisLanguage);
		sorter = new MappingNameSorter(thisLanguage);  
	    monUtil = new MonitorUtilities(user);
	}

	/**
	 * Combines the contents of a Vector into a String.
	 *
	 * @param vec    Vector containing Strings
	 * @param delim  use this to separate out elements of the Vector
	 *
	 * @return	String containing the delimited contents of the Vector
	 */

	private String combine( Vector vec, char delim )
	{
		if ( vec == null )	return "" ;
		int vecSize = vec.size();

		if ( vecSize == 0 )	return "" ;

		StringBuffer sbuf = new StringBuffer() ;
		// The first element goes in without a delimiter, so ["a","b"] gives "a\tb". Elements must
		// be Strings or the cast throws.
		sbuf.append ( (String) vec.get(0) ) ;

		for ( int i=1; i<vecSize; i++ )
		{
			sbuf.append ( delim ) ;  
			sbuf.append ( (String) vec.get(i) ) ;
		}
		return sbuf.toString() ;
	}

	/**
	 * Combines the contents of a Collection into a String.
	 *
	 * @param coll    Collection containing Strings
	 * @param delim   use this to separate out elements of the Collection
	 *
	 * @return	String containing the delimited contents of the Collection
	 */

	private String combine ( Collection coll, String delim )
	{ 
		if ( coll == null || coll.size() == 0 )
			return "" ;

		String sts="" ;
		Iterator it = coll.iterator() ;
		while (it.hasNext() )
		{
			// For example, ["a","b"] with "\t" builds "\ta\tb".
			sts = sts + delim + (String) it.next();
		}
		// substring(1) drops the leading delimiter, so delim is expected to be one character, as
		// "\t" is at every call shown. trim also strips whitespace at the outer ends.
		return sts.substring(1).trim() ;
	}

	// Joins the layers sorted by their descriptions as "values@descriptions".
	private String combine1 ( Collection coll,String layerPrefix )
	{ 
		String layers ="" ;
		Iterator it = null;
		String sts="" ;
		String sts2="" ;

		Object ks = null;
		String keys = "";
		String finalValue = "";
		
		// Sorts case-insensitively and breaks ties case-sensitively, so keys that differ only in
		// case stay separate entries instead of overwriting each other.
		TreeMap tm = new TreeMap( new Comparator(){
	    public int compare( Object o1, Object o2 ) {

	        int result = ((String)o1).compareToIgnoreCase((String)o2);        
	        if(result == 0)
	                result = ((String)o1).compareTo((String)o2);        
	            return result;
	        }
	    });
	    
	    if ( coll != null && coll.size() != 0 )
		{
			it = coll.iterator();
			while (it.hasNext() )
			{	
				String key = (String) it.next();
				layerDescription=	mappingInfo.getLayerDescription(key);
				// Each entry is keyed by its prefixed description, so two layers with the same
				// description keep only the later one. This also overwrites the layerDescription
				// field.
				tm.put(layerPrefix + layerDescription,layerPrefix + key);
			}
		}
		else
			return "";
		
		Iterator kv = tm.entrySet().iterator();

		while (kv.hasNext()) {

                Map.Entry me = (Map.Entry) kv.next();

                keys = (String)me.getKey();
				layers = (String)me.getValue();
				if(keys!=null && layers!=null)
				{
					// For example, with prefix "\t", layers x ("B") and y ("A") give values
					// "\ty\tx" and keys "\tA\tB". The result is "y\tx@A\tB".
					finalValue = finalValue + layers;	
					sts2 = sts2 + keys;
				}
		}
		
		if(sts2!=null && !sts2.equals("") && finalValue!=null && !finalValue.equals(""))
		{
		
			finalValue = finalValue.trim();
			sts2 = sts2.trim();
			sts = finalValue + "@" + sts2;
		}
		return sts ;
	}
	

	/**
	 * Combines the contents of a String array into a String.
	 *
	 * @param strAry  String [] containing Strings
	 * @param delim   use this to separate out elements of the array
	 *
	 * @return	String containing the delimited contents of the array
	 */

	private String combine ( String[] strAry, String delim )
	{ 
		if ( strAry == null || strAry.length == 0 )
			return "" ;

		String sts="" ;
		for ( int i=0 ; i<strAry.length ; i++ )
		{
			sts = sts + delim + strAry[i];
		}
		return sts.substring(1).trim() ;
	}

	/**
	 * Combines the contents of a Collection into a String.
	 *
	 * @param coll    Collection containing Strings
	 * @param delim   use this to separate out elements of the Collection
	 *
	 * @return	String containing the delimited contents of the Collection
	 */

	private String combine ( Collection coll, String delim,String keyName )
	{ 
	
		String sts="" ;
		String layerDescription = "";
		String measureDescription = "";
		String sts1 = "";
		String sts2 = "";
		String keys = "";
		String tests = "";
		Iterator it = null;
		String ks = "";

		
		if ( coll == null || coll.size() == 0 )
			return "" ;

		it = coll.iterator();
		
		TreeMap tm = new TreeMap( new Comparator(){
	    public int compare( Object o1, Object o2 ) {

	        int result = ((String)o1).compareToIgnoreCase((String)o2);        
	        if(result == 0)
	                result = ((String)o1).compareTo((String)o2);        
	            return result;
	        }
	    });
	    
		while (it.hasNext() )
		{
			String key = (String) it.next();
			if ( keyName.equalsIgnoreCase("layers") )
			{
				layerDescription=	mappingInfo.getLayerDescription(key);
				ks = layerDescription ;
			}
			else if ( keyName.equalsIgnoreCase("tests") )
			{
				String testName = key;
				measureDescription=	mappingInfo.getTestDescription(testName);
				ks = measureDescription;
			}
			else if ( keyName.equalsIgnoreCase("measures") )
			{
				String measureName = key;
				measureDescription=	mappingInfo.getTestDescription(measureName);
				ks = measureDescription;
			}
			else if ( keyName.equalsIgnoreCase("components") )
			{
				String newKey = "";
				String cmpName=	"";
				String cmpType	=	"";
				String subCompType	=	"";
				String typeName = "";
		        String cmpDescription="";
		        newKey = key;
		        int counter = 0;
				// A component key must have at least three colon-separated parts,
				// "type:name:typeName", or "type:name:subType:typeName" when there are four or
				// more. Parts past the fourth are ignored, and a key with fewer than three parts
				// throws NoSuchElementException.
				StringTokenizer strTok = new StringTokenizer( newKey,":");
				counter = strTok.countTokens();
				if (counter > 0)
			    {
					if ( counter > 3 )
					{
					    if ( strTok.hasMoreTokens() )
						{
							cmpType = strTok.nextToken ();
							cmpName = strTok.nextToken ();
							subCompType = strTok.nextToken ();
							typeName = strTok.nextToken ();
						}
					}
					else
					{
						if ( strTok.hasMoreTokens() )
					    {
						    cmpType = strTok.nextToken ();
						    cmpName = strTok.nextToken ();
						    typeName = strTok.nextToken ();
					    }
					}
			    }

				// get the description for this component
				cmpDescription	=	mappingInfo.getComponentTypeDescription(typeName);
				// subCompType starts as "" and is set only for keys with four or more parts, so
				// this branch handles three-part keys. If cmpName is "NULL", the name is left out
				// of the description.
				if(subCompType != null && (subCompType == null || subCompType.trim().length() == 0) )	
					ks = cmpName.equalsIgnoreCase("NULL")?(cmpType + ":" + cmpDescription):(cmpType + ":" + cmpName + ":" + cmpDescription) ; 
				else if(subCompType != null && subCompType.trim().length() > 0 && !subCompType.trim().equalsIgnoreCase("null")) 
					ks = cmpName.equalsIgnoreCase("NULL")?(cmpType + ":" + cmpDescription):(cmpType + ":" + cmpName + ":" + subCompType + ":" + cmpDescription) ; 
			}
			// The delimiter is prefixed to both the sort key and the value, so plain concatenation
			// later yields delimited lists. Entries whose descriptions are equal (case included)
			// replace one another.
			tm.put(delim + ks,delim + key);
		}

		Iterator kv = tm.entrySet().iterator();

		while (kv.hasNext()) {

                Map.Entry me = (Map.Entry) kv.next();

                keys = (String)me.getKey();
				tests = (String)me.getValue();
				if(keys!=null && tests!=null)
				{
					sts1 = sts1 + tests;	
					sts2 = sts2 + keys;
				}
		}
		
		if(sts2!=null && !sts2.equals("") && sts1!=null && !sts1.equals(""))
		{
			sts1 = sts1.trim();
			sts2 = sts2.trim();
			// For example, T2 described "Alpha" and T1 described "Beta" give "\tT2\tT1" and
			// "\tAlpha\tBeta". After trim the result is "T2\tT1*Alpha\tBeta".
			sts = sts1 + "*" + sts2;
		}
			
		return sts ;
	}

	@Override
	public String getAllServices()
	{
		return combine ( userData.getSites(), "\t" ) ;
	}

	@Override
	public String getAllSites()
	{
		// Keeps only the user's sites that the topology lists as sites, in the user's order.
		EgTopoInfo topoInfo = new EgTopoInfo("manager");
		Vector sites = new Vector(userData.getSites());
		sites.retainAll(topoInfo.getAllSitesOnly());
		return combine ( sites, "\t" ) ;
	}
	public String getTemplateForSite(String site)
	{
		ErReportHelper dbhelper = new ErReportHelper() ;
		Vector siteTemplates = dbhelper.getMetaTemplateForSite(site);
		Collections.sort( siteTemplates,  String.CASE_INSENSITIVE_ORDER);
		return combine ( siteTemplates, "\t" ) ;
	}	
	@Override
	public String getTestsForSite(String site)
	{
		ErReportHelper dbhelper = new ErReportHelper() ;
		Vector siteTests = dbhelper.getMetaTestsForSite(site);
		Map tests = userData.getTests();
		Vector siteTestClone =  (Vector) siteTests.clone();
		Vector actualTests = new Vector();
		
		// Only site tests present in the user's test map are kept. A null map gives "".
		if(tests!= null && siteTestClone!= null && !siteTestClone.isEmpty()){
			for(int i=0; i < siteTestClone.size(); i++){
				if(tests.containsKey((String)siteTestClone.get(i))){
					actualTests.add((String)siteTestClone.get(i));
				}
			}
		}
		Collections.sort( actualTests,  String.CASE_INSENSITIVE_ORDER);
		return combine ( actualTests, "\t" ) ;
	}
	@Override
	public String getAllTests()
	{
		ErReportHelper dbhelper = new ErReportHelper() ;
		Vector tests = dbhelper.getAllMetaTests();
		Collections.sort( tests,  String.CASE_INSENSITIVE_ORDER);
		return combine ( tests,"\t" ) ;
	}	

	public JSONObject getComponentsForType(String cmpType) 
	{	
		JSONArray cmp_opts = new JSONArray();
		JSONObject cmp_obj = new JSONObject();
		JSONObject optsObj = new JSONObject();
		// "-1" means no type chosen. The result is then an empty object with no compOptsJson key.
		if(cmpType == null || cmpType.equals("-1"))
		{
			return cmp_obj;
		}		
		
		if(cmpType.equals(vmType)) {
			if(a_userVMs!=null) {
				int arraylist_size =	a_userVMs.size();
				if(arraylist_size >0)
				{
					// Sorts the instance list in place, so the order persists for later calls on
					// this bean.
					Collections.sort(a_userVMs,  String.CASE_INSENSITIVE_ORDER);
					for(int i = 0; i < arraylist_size; i++)
					{
						String thisVM = (String) a_userVMs.get(i);
						optsObj.put("displayField", thisVM);
						optsObj.put("valueField", thisVM);
						cmp_opts.add(optsObj);
					}
				}
			}			
		}
		else {
			List servers = user.getServersForType(cmpType)	;				

			Collections.sort(servers,  String.CASE_INSENSITIVE_ORDER);				
			Iterator it = servers.iterator() ;
			while (it.hasNext() )
			{
				String thisServer = (String) it.next();
				if ( thisServer != null )
				{
					// Server entries look like "prefix:server" or "prefix:server:NULL". For
					// example, "T:web1:NULL" becomes "web1:NULL" and then "web1".
					thisServer = thisServer.substring ( thisServer.indexOf(":") + 1 ) ;
					if ( thisServer != null )
					{
						if ( thisServer.endsWith (":NULL") )
							thisServer =	thisServer.substring ( 0, thisServer.indexOf(":") ) ;
					}
				}
				
				optsObj.put("displayField", thisServer);
				optsObj.put("valueField", thisServer);
				cmp_opts.add(optsObj);
			}
		}
	
		cmp_obj.put("compOptsJson", cmp_opts);	
		return cmp_obj ;
	}	
	
	@Override
	public String getComponentsForTest(String testType) 
	{	
		return getComponentsForTest(null, testType);
	}

	public String getAllTestsForComponentType ( String cmpType )
	{
		ErReportHelper dbhelper =	new ErReportHelper() ;
		String tester	=	"manager" ;
		EgSpecsInfo specsInfo =	new EgSpecsInfo (tester) ;
		StringBuffer optsbuf = new StringBuffer() ;
		Vector enabledTests = new Vector();
		Vector allTests =  dbhelper.getAllMetaTests();
		
		String testsForServer[] = specsInfo.getTestsForServer ( cmpType ) ;
		
		// Tests missing from the meta table and config tests are excluded.
		for ( int i=0; i < testsForServer.length; i++ )
		{
			if ( !allTests.contains (testsForServer[i]) || 
				EgInstallInfo.isConfigTest(testsForServer[i]) )
					continue ;
					
			enabledTests.add(testsForServer[i]);
	    }
	    

		if ( enabledTests != null && enabledTests.size() > 0 )
			Collections.sort( enabledTests,  String.CASE_INSENSITIVE_ORDER);
	
		// The result is in the "values*descriptions" form, ordered by test description.
		return combine ( enabledTests, "\t","tests" ) ;
	}

	public JSONObject getDDTestsAsJSONForComponent(String cmpType) 
	{	
		EgSpecsInfo specsInfo =	new EgSpecsInfo ("manager") ;
		String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		String formatFile = "eg_format.ini";
		IniFile formatConfigFile = new IniFile(s_iniFile_dir  + formatFile);
		JSONArray obj2 = new JSONArray();
		
		String compType = new String();
		
		Vector formatTestList = new Vector();
		
		// Each entry keeps just the name before its first colon. Entries with no colon, or with
		// one at position 0, are skipped.
		String formatTests[] = formatConfigFile.getVariables("FORMAT");
		String commonDDTests[] = formatConfigFile.getVariables("COMMON_DD_MAPPING");

		for(int i=0; i< formatTests.length; i++)
		{
			String test = formatTests[i].trim();
			if(test.indexOf(":") > 0 )
			{
				formatTestList.addElement(test.substring(0,test.indexOf(":")));
			}
		}

		for(int i=0; i< commonDDTests.length; i++)
		{
			String test = commonDDTests[i].trim();
			if(test.indexOf(":") > 0 )
			{
				formatTestList.addElement(test.substring(0,test.indexOf(":")));
			}
		}
		
		String hiddenTests[] = null;
		ArrayList hideTests = new ArrayList();
		
		// Only Hide_Measures_UI entries whose value is "All" hide a whole test. Other values are
		// per-measure lists, read in getDDMeasuresJSON.
		hiddenTests = dashConfigIniFile.getVariables("Hide_Measures_UI");
		if(hiddenTests !=null && hiddenTests.length > 0) {
			for(int i=0; i < hiddenTests.length; i++) {
				String thisComp = dashConfigIniFile.getValue("Hide_Measures_UI", hiddenTests[i]);
				if(thisComp !=null && thisComp.equalsIgnoreCase("All")) {
					hideTests.add(hiddenTests[i]);
				}
			}
		}
		
		Hashtable metaTask = getMetaTest();
		
		if ( metaTask != null && !metaTask.isEmpty() )
		{
			Hashtable tasks = (Hashtable) metaTask.get(cmpType);
			// cmpType must contain a colon ("host:component..."); without one, substring(0, -1)
			// throws. A third part is replaced by ":NULL" for the host-system lookup, so "h:c:x"
			// is looked up as "Host_system:c:NULL".
			String hostName = cmpType.substring ( 0, cmpType.indexOf(":") );
			String instpComp = cmpType.substring ( cmpType.indexOf(":") + 1 );
			String instComp = instpComp;
			if ( instpComp != null)
			{
				if(instpComp.indexOf(":") > 0)
					instComp = instpComp.substring ( 0, instpComp.indexOf(":") ) + ":NULL" ;
			}
			
			Hashtable systemTests = (Hashtable) metaTask.get("Host_system:" + instComp);
			ArrayList tempTestList = new ArrayList();
			String testName = "";
			String tmFlag = "";
			String xpFlag = "";
			if(systemTests != null && !systemTests.isEmpty())
				tempTestList.addAll(systemTests.keySet());
			if(tasks != null && !tasks.isEmpty())	
				tempTestList.addAll(tasks.keySet());
			
			if(tempTestList != null && !tempTestList.isEmpty())
			{
				ArrayList sortedTest = sorter.getSortedTestList(tempTestList);
				Iterator it = sortedTest.iterator();
			
				while (it.hasNext() )
				{
					EgName eg =  (EgName) it.next();
					testName = eg.getActualName();
					String localName = eg.getLocalName();
					if (hideTests !=null && hideTests.size() > 0 && testName !=null && hideTests.contains(testName) )
						continue;
					boolean remoteFlag =	specsInfo.isTestRelevantForServer ( hostName, testName ) ;
					if (!remoteFlag )
						continue ;

					// Beyond the filters in getTestsAsJSONForComponent, only tests named in the
					// FORMAT or COMMON_DD_MAPPING sections are listed.
					if(formatTestList.indexOf(testName) > -1 )
					{
						JSONObject optsObj = new JSONObject();
						optsObj.put("displayField", mappingInfo.getTestDescription(localName));
						optsObj.put("valueField", testName);
						obj2.add(optsObj);
					}
				}
			}
		}
		JSONObject obj = new JSONObject();
		obj.put("runningTestsForServer", obj2);
		return obj;
	}
	

	public JSONObject getTestsAsJSONForComponent(String cmpType, String getDispTests) 
	{	
		EgSpecsInfo specsInfo =	new EgSpecsInfo ("manager") ;
		String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
		String formatFile = "eg_format.ini";
		IniFile formatConfigFile = new IniFile(s_iniFile_dir  + formatFile);
		JSONArray obj2 = new JSONArray();

		ArrayList hideTests = new ArrayList();
		String hiddenTests[] = dashConfigIniFile.getVariables("Hide_Measures_UI");
		if(hiddenTests !=null && hiddenTests.length > 0) {
			for(int i=0; i < hiddenTests.length; i++) {
				String thisComp = dashConfigIniFile.getValue("Hide_Measures_UI", hiddenTests[i]);
				if(thisComp !=null && thisComp.equalsIgnoreCase("All")) {
					hideTests.add(hiddenTests[i]);
				}
			}
		}
		
		
		Hashtable metaTask = getMetaTest();
		
		if ( metaTask != null && !metaTask.isEmpty() )
		{
			Hashtable tasks = (Hashtable) metaTask.get(cmpType);
			String hostName = cmpType.substring ( 0, cmpType.indexOf(":") );
			String instpComp = cmpType.substring ( cmpType.indexOf(":") + 1 );
			String instComp = instpComp;
			String finalTests[] = null;
			
			boolean dispRegTests  = false;
			
			if(getDispTests != null && getDispTests.equals("true"))
			{
				EgDbInfo egDbInfo = new EgDbInfo ("manager") ;
				EgTablesInfo tabInfo = new EgTablesInfo ("manager") ;
				dispRegTests = true;
			}

			
			if(instpComp != null)
			{
				if(instpComp.indexOf(":") > 0)
					instComp = instpComp.substring ( 0, instpComp.indexOf(":") ) + ":NULL" ;
			}
			
			Hashtable systemTests = (Hashtable) metaTask.get("Host_system:" + instComp);
			ArrayList tempTestList = new ArrayList();
			String testName = "";
			String tmFlag = "";
			String xpFlag = "";

				
			if(systemTests != null && !systemTests.isEmpty())
				tempTestList.addAll(systemTests.keySet());
			if(tasks != null && !tasks.isEmpty())	
				tempTestList.addAll(tasks.keySet());
			
			if(tempTestList != null && !tempTestList.isEmpty())
			{
				ArrayList sortedTest = sorter.getSortedTestList(tempTestList);
				Iterator it = sortedTest.iterator();
				while (it.hasNext() )
				{
					EgName eg =  (EgName) it.next();
					testName = eg.getActualName();
					String localName = eg.getLocalName();

					if (hideTests !=null && hideTests.size() > 0 && testName !=null && hideTests.contains(testName) )
						continue;
					boolean remoteFlag =	specsInfo.isTestRelevantForServer ( hostName, testName ) ;
					if (!remoteFlag )
						continue ;
						
					JSONObject optsObj1 = new JSONObject();
					optsObj1.put("displayField", mappingInfo.getTestDescription(localName));
					optsObj1.put("valueField", testName);
					obj2.add(optsObj1);
				}
			}
		}
		JSONObject obj = new JSONObject();
		obj.put("runningTestsForServer", obj2);
		return obj;

	}
	
	public JSONObject getTestsAsJSONForComponent(String cmpType) 
	{	
		return getTestsAsJSONForComponent(cmpType,"");
	}

	
	public JSONObject getMeasuresAndDesriptorsForTest(String urlParams, String descString, String singleCompVal)
	{
		return getMeasuresAndDesriptorsForTest( urlParams,  descString,  singleCompVal, "", "" );
	}
	
	public JSONObject getMeasuresAndDesriptorsForTest(String urlParams, String descString, String singleCompVal, String isLiveMeasure, String classId)
	{
		JSONObject measureDescriptors = new JSONObject(); 
		JSONArray desPropValue = new JSONArray();
		JSONArray jsonMeasureValue;
		// Only an isLiveMeasure value starting with "liveMeasuresBox" takes the live-measure path
		// with classId.
		if(!StringUtils.isNull(isLiveMeasure) && isLiveMeasure.startsWith("liveMeasuresBox") )
			jsonMeasureValue = getMeasuresJSONForTest(singleCompVal, "", isLiveMeasure, classId);
		else
			jsonMeasureValue = getMeasuresJSONForTest(singleCompVal);
		
		JSONObject descriptorsJObj = getDescriptorsForServersJSON( urlParams, descString, singleCompVal );	
			
		measureDescriptors.put("measuresOpts", jsonMeasureValue);
		// The output key is spelled "descpritorList", unlike the input's "descriptorsList", and is
		// added only when descriptors were found.
		if(descriptorsJObj!=null && descriptorsJObj.containsKey("descriptorsList") )
			measureDescriptors.put("descpritorList", (JSONArray)descriptorsJObj.get("descriptorsList"));
			
		return measureDescriptors;
		
	}

	public JSONObject getDDMeasuresJSON(String singleCompVal) 
	{	
		JSONObject diagutil_o = new JSONObject();
		EgDiagnosisBean diagBean = new EgDiagnosisBean();
		Vector measureNames = diagBean.populateMeasures(singleCompVal);
		
		ArrayList hideMeasures = new ArrayList();
		ArrayList alist= new ArrayList();
		ArrayList tmpMData = new ArrayList();
		
		String hiddenKey = singleCompVal ;
		// The value is a comma-separated list of measures to hide for this component. "All" is
		// skipped here because it is applied at test level.
		String hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI",hiddenKey);
		if(hiddenMeasures != null && hiddenMeasures.trim().length() > 0 && !hiddenMeasures.equalsIgnoreCase("All"))
			hideMeasures = StringUtils.egTokenizer(hiddenMeasures,",",false,true,false);
		
		JSONArray msr_opts = new JSONArray();

       Collections.sort(measureNames,String.CASE_INSENSITIVE_ORDER);       
       Iterator measures = measureNames.iterator() ;
       while(measures.hasNext())
       {
            String measure = (String)measures.next();
            // Each measure is prefixed with the component value so the sorter can resolve
            // descriptions. getActualName then returns the bare measure used as valueField.
            alist.add(singleCompVal+":"+measure);
       }

		ArrayList arList = sorter.getSortedMeasureList(alist);	
           for(int i=0;i<arList.size();i++)
           {
			String measureOption = ((EgName)arList.get(i)).getActualName();	
			if(hideMeasures != null && hideMeasures.size() > 0) 
			{
				if(measureOption != null && !hideMeasures.contains(measureOption)) 
				{
					JSONObject optsObj = new JSONObject();
					optsObj.put("displayField", mappingInfo.getMeasureDescription(singleCompVal,measureOption));
					optsObj.put("valueField", measureOption);
					msr_opts.add(optsObj);												
				}
			}
			else if(hideMeasures != null && hideMeasures.size() == 0)
			{
			   JSONObject optsObj = new JSONObject();
					optsObj.put("displayField", mappingInfo.getMeasureDescription(singleCompVal,measureOption));
					optsObj.put("valueField", measureOption);
					msr_opts.add(optsObj);			
			}
		}
			diagutil_o.put("ddMeasureOpts", msr_opts);	
			return diagutil_o;
	}
	
	
	public JSONObject getDDColumnsJSON(String singleCompVal, String measureSelected) 
	{	
		// Empty strings fill the omitted trailing arguments.
		return getDDColumnsJSON(singleCompVal, measureSelected, "","","");
	}

	public JSONObject getDDColumnsJSON(String singleCompVal, String measureSelected, String s2, String s3) 
	{	
		return getDDColumnsJSON(singleCompVal, measureSelected, s2, s3, "");
	}

public JSONObject getDDColumnsJSON(String test, String sub, String host, String comments, String guidReports){
		
		JSONObject jb = new JSONObject();
		EgDiagnosisBean bean = new EgDiagnosisBean();
		String configDir = EgInstallInfo.getInstallDir()+"/manager/config/";
		IniFile ini = new IniFile(configDir + "eg_format.ini");
		String comp="";
		JSONArray ddcolAry = new JSONArray();
		String mappingComponent = ini.getValue("COMMON_DDTEST_MAPPING", test + ":" + sub);
		String mappingTest = "";
		String mappingInstance = "";
		boolean mapping = false;
		String dddate="";
		String ddmeas="";
		String ddTimeStampColumnName="";
		IniFile ini_ui = new IniFile(configDir + "eg_ui.ini");
		EgDbInfo dbInfo = new EgDbInfo("manager");
		EgAPMInfo apmInfo=new EgAPMInfo("manager");
	    EgDiagnosisBean BeanNew=new EgDiagnosisBean();
		boolean flag=false;
		boolean isAPM=false;
		
			if(apmInfo != null && apmInfo.isAPMTest(test)){
				isAPM =true;
			}
		String os="";
		String osDepVars[] = ini.getVariables("OS_DEPENDENT_DD_TEST");
		String key="";
		String server = comments;
		// When comments holds a colon after its first character, only its first comma-separated
		// token is passed as the server to the OS lookup.
		if(comments != null && comments.indexOf(":") > 0){
			StringTokenizer st = new StringTokenizer(comments,",");
			if(st.hasMoreTokens()){
				server = st.nextToken();
			}
		}
		
		ArrayList osDepTestList = new ArrayList();
		if(osDepVars != null && osDepVars.length > 0)
			osDepTestList = new ArrayList (Arrays.asList( osDepVars )) ;
		
		// The OS is looked up only for tests listed under OS_DEPENDENT_DD_TEST. flag is set only
		// when the lookup returns a non-blank name, which is then lowercased for the prefix checks
		// below.
		if(osDepTestList != null && test != null && osDepTestList.contains(test)){
			os = Server.getOSName(host,server);
			if(os!= null &&  os.trim().length() > 0){
				os=os.toLowerCase();
				flag=true;
			}
		}
		// The mapping value is read as test:instance, split at the first colon. From then on,
		// table and exclusion keys use the mapped test and instance instead of the request's own.
		if ((mappingComponent != null) && (mappingComponent.length() > 0)) {
			mappingTest = mappingComponent.substring(0,
					mappingComponent.indexOf(":"));
			mappingInstance = mappingComponent
					.substring(mappingComponent.indexOf(":") + 1);
			mapping = true;
			comp = ini.getValue("DDD_TESTS", mappingTest);
			dddate = ini.getValue("DDD_DATE", mappingTest + ":" + "EvtDate");

		} else {
			comp = ini.getValue("DDD_TESTS", test);
			dddate = ini.getValue("DDD_DATE", test + ":" + "EvtDate");
		}
		String testTmp  = (mapping)?mappingTest :test;
		String instTmp = (mapping)?mappingInstance: sub;
     	String ddmeasArray[] = null;
     	boolean isExternal = false;
     	String uimtest = "";
     	boolean isUitman = false;
     	
     	
     	String runTest = ini_ui.getValue("RUM_DD", "RUM_DETAILS");
 			// RUM_DETAILS is a comma list of test names, matched case-insensitively. A match
 			// routes this test to the shared RUM_DETAILS columns.
 			if(runTest != null && runTest.trim().length() > 0&&test!=null&&test.trim().length()>0){
                StringTokenizer st = new StringTokenizer(runTest, ",");
                while (st.hasMoreTokens()) {
                    String checkTest = st.nextToken();
                    if (checkTest.equalsIgnoreCase(test)) {
                        isUitman = true;
                    }
                 }
 			}
     	/* External DD tests map to their own DDD table; not looked up for RUM or APM tests */
     	if(!isUitman && !isAPM){
	     	uimtest = ini.getValue("EXTERNAL_DD_TESTS_TABLE_MAPPING", test);
	     	if(uimtest != null && !uimtest.equals("")){
	     		isExternal= true;
	     	}
	     }
     	if(isUitman){
     		comp = ini.getValue("DDD_TESTS", "RUM_DETAILS");
     		uimtest = "RUM_DETAILS";
     	}
     	
     	
     	ArrayList alist=new ArrayList();
     	if((comp!=null)&&(!comp.equals("")))
		    {
     	if(isUitman){
     		
     		if(comp != null && comp.trim().length() > 0){
	     		StringTokenizer tkTmp = new StringTokenizer(comp, ",");
	     		// The array is sized to the token count. Whitespace-only tokens are skipped, which
	     		// leaves their slots null at the end of the array.
	     		ddmeasArray = new String[tkTmp.countTokens()];
	     		int ddCnt = 0;
	     		while(tkTmp.hasMoreTokens()){
	     			String tmpStr = tkTmp.nextToken();
	     			if(tmpStr != null && tmpStr.trim().length() > 0){
	     				ddmeasArray[ddCnt++] = tmpStr;
	     			}
	     		}
     		}
     	}
     	else if(isExternal && !isAPM){
		    String uimMeas = ini.getValue("DDD_TESTS", uimtest);
		    // Only an empty string, not a missing value, falls back to the test-qualified key
		    // test:uimtest.
		    if(uimMeas!=null&&uimMeas.equals("")){
		    	uimMeas = ini.getValue("DDD_TESTS", test + ":" + uimtest);
		    }
		    if(uimMeas != null && uimMeas.trim().length() > 0){
	     		StringTokenizer tkTmp = new StringTokenizer(uimMeas, ",");
	     		ddmeasArray = new String[tkTmp.countTokens()];
	     		int ddCnt = 0;
	     		while(tkTmp.hasMoreTokens()){
	     			String tmpStr = tkTmp.nextToken();
	     			if(tmpStr != null && tmpStr.trim().length() > 0){
	     				ddmeasArray[ddCnt++] = tmpStr;
	     			}
	     		}
     		}
     		
     	}
     	else{	
     		// Default columns come from the database table named after the test with a _DDD
     		// suffix.
     		ddmeasArray = dbInfo.getMeasurementColumnsForTest(testTmp + "_DDD");
     	}
			if(!comp.equals("")){
			String column = null;
			String ddmeasDesc=null;
			// Guid reports first map test:sub through COMMON_DD_MAPPING. Every path falls back to
			// a display order keyed by the test alone.
			if(!StringUtils.isNull(guidReports) && guidReports.equalsIgnoreCase("true")){
				String tmpTest = ini.getValue("COMMON_DD_MAPPING", test + ":" + sub);
				if(StringUtils.isNull(tmpTest)) tmpTest=test + ":" + sub;
				ddmeasDesc = ini.getValue("DD_Data_Display_Order", tmpTest);
			}else{
					ddmeasDesc = ini.getValue("DD_Data_Display_Order", test + ":" + sub);
				}
				if(StringUtils.isNull(ddmeasDesc)) ddmeasDesc = ini.getValue("DD_Data_Display_Order", test); 

			 StringTokenizer tkb=null;
			List list = null;
			
			if(!StringUtils.isNull(ddmeasDesc)){
				tkb=new StringTokenizer(ddmeasDesc,",");
				list = StringUtils.egTokenizer(ddmeasDesc, ",",false, false, true);
		
				if((list!=null)&&(list.size()>0)){
				ArrayList listDDColumns=new ArrayList();
				String collName=null;
				
				for(int i=0;i<list.size();i++){
					String ddColumn=null;
					String ddColumnName=(String)list.get(i);
					if((ddColumnName!=null)&&(ddColumnName.trim().length()>0)){
						// Guid reports take display-order names as column names. Otherwise each
						// name is resolved to its database column, and the raw name is kept if
						// that lookup is blank.
						if(!StringUtils.isNull(guidReports) && guidReports.equalsIgnoreCase("true"))
								collName = ddColumnName;
						else
								collName=dbInfo.getColumnForMeasure(test + "_DDD",ddColumnName,false);
						if(collName==null||collName.trim().length()==0)	
							collName=ddColumnName;
						if((collName!=null)&&(collName.trim().length()>0)){
							listDDColumns.add(collName);
						}
					}
				}
				// The display order replaces the column array only when at least one column
				// resolves. Otherwise the earlier array is kept.
				if((listDDColumns!=null)&&(listDDColumns.size()>0)){
					ddmeasArray = (String[])listDDColumns.toArray(new String[listDDColumns.size()]);
				}
			}
			}
			else
			{
					// Without a display order, the display names are the whitespace-separated
					// words after the first colon of the first description string.
					String key1[]=null;
					if(!isUitman && !isExternal)
					key1 = BeanNew.getDescription(test, sub);
					else
					key1 = BeanNew.getDescription(uimtest, sub);
				String str=key1[0];
			   String substr=str.substring(str.indexOf(":")+1);
			    tkb=new StringTokenizer(substr);
			}
	
	if(ddmeasArray!=null&&ddmeasArray.length>0){
			String emptyFieldToExclude=null;
			// The OS-specific exclusion key adds Windows, Linux or Solaris to testTmp_DDD:instTmp,
			// chosen by the prefix of the lowercased OS name.
			if(flag){
				if(os!=null&&os.startsWith("win"))
					emptyFieldToExclude=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp+":"+"Windows");
				else if(os!=null&&os.startsWith("lin"))
					emptyFieldToExclude=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp+":"+"Linux");
				else if(os!=null&&os.startsWith("sol"))
					emptyFieldToExclude=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp+":"+"Solaris");
			}
			String emptyColToExcludeWithComp=ini.getValue("DDD_EmptyColumns_List", testTmp + "_DDD:"+instTmp );
			// The generic list comes first and the OS-specific list is appended. For example, a
			// generic "A,B" and a Linux "C" give "A,B,C".
			if(emptyFieldToExclude!=null&&emptyFieldToExclude.trim().length()>0){
				String temp=(emptyColToExcludeWithComp==null)?"":emptyColToExcludeWithComp;
				if(temp!=null&&temp.trim().length()>0)
					emptyColToExcludeWithComp=temp+","+emptyFieldToExclude;
				else
					emptyColToExcludeWithComp=emptyFieldToExclude;
				
			}
			
		for(int k=0;k<ddmeasArray.length;k++){
					boolean showMeasure = true;
					String columnName = ddmeasArray[k];
					
					if ((test != null) && (columnName != null)) {
						if (((test.equalsIgnoreCase("JavaTransactionsTest")) && (columnName
								.equalsIgnoreCase("URL_Tree")))) {
							showMeasure = false;
						}
					}	
					// APM tests hide their time zone and GUID columns
					if(isAPM){
						if(columnName != null && ((columnName.equalsIgnoreCase("TIME_ZONE")) 
								|| (columnName.equalsIgnoreCase("EG_GUID"))
								))
							showMeasure = false;
				}		
					// RUM tests hide their time zone, GUID and user experience columns
					if(isUitman){
					if(columnName!=null&&(columnName.equalsIgnoreCase("REQUEST_TIME_ZONE")||columnName.equalsIgnoreCase("GUID")
						||columnName.equalsIgnoreCase("User Experience")))
					showMeasure = false;
					}
					if(showMeasure)
					{
		
					dbInfo.getColumnForMeasure(testTmp+"_DDD", columnName);
					
					String ddcolName = columnName;
					// A display-name token is taken for each column that passes the hide checks,
					// even one the exclusion list drops below. When the tokens run out, the column
					// name doubles as its display name.
					if(tkb.hasMoreTokens())
						ddcolName=tkb.nextToken();
					
					// The '#' characters are removed from both the value name and the display name
					// before they are used as keys or output.
					if(columnName!=null&&columnName.indexOf("#")>-1){
						columnName=StringUtils.replace(columnName,"#","");
					}
					if(ddcolName!=null&&ddcolName.indexOf("#")>-1){
						ddcolName=StringUtils.replace(ddcolName,"#","");
					}
					
					// A list that contains a comma is compared, case-insensitively, with the
					// measure's database column, or with the name itself if that column is blank.
					// A single entry is compared with the column name directly.
					if((emptyColToExcludeWithComp!=null)&&(emptyColToExcludeWithComp.indexOf(",")>-1)){
						List list1=StringUtils.egTokenizer(emptyColToExcludeWithComp, ",",true, false, true);
					String emptyCheck=dbInfo.getColumnForMeasure(testTmp + "_DDD", columnName);
					if(StringUtils.isNull(emptyCheck))
						emptyCheck=columnName;	
							boolean ddvalue=false;
								for (int n=0;n < list1.size(); n++){
									String measureCheckEmpty=(String)list1.get(n);
									
									if(measureCheckEmpty.equalsIgnoreCase(emptyCheck)){
										ddvalue=true;
										break;
									}
								}
								if(ddvalue)
									continue;
					
					}
					else{
						if(emptyColToExcludeWithComp.equalsIgnoreCase(columnName))
							continue;
					}
					
					String ddcolDesc;
					// Ordinary tests look up descriptions by display name. APM and RUM tests look
					// them up by column name.
					if(isAPM==false&&isUitman==false)
					ddcolDesc = mappingInfo.getTextDescription("monitor.detaileddiagnosis."+ddcolName);
					else
					ddcolDesc = mappingInfo.getTextDescription("monitor.detaileddiagnosis."+columnName);
					String key1=ddcolDesc;
					alist.add(new EgName(columnName,key1));
					}
     			}
	    	}
		}
			}
		else{
		// With no DDD_TESTS entry, the columns are the whitespace-separated words after the first
		// colon of the first description string. Each is described by its own name.
		String [] description=bean.getDescription(test, sub);
		if(description!=null&&description.length>0){
			String str=description[0];
			String displaystr=description[1];
			String substr=str.substring(str.indexOf(":")+1);
			StringTokenizer tkst=new StringTokenizer(substr);
			while(tkst.hasMoreTokens()){
				String columnName=tkst.nextToken();
				if(columnName!=null&&columnName.indexOf("#")>-1){
					columnName=StringUtils.replace(columnName,"#","");
				}
				String keyy=mappingInfo.getTextDescription("monitor.detaileddiagnosis."+columnName);
				alist.add(new EgName(columnName,keyy));
			}
		}
		}
		
		// Output order comes from MappingNameComparator, not from configuration order. Each entry
		// sends the local name as displayField and the actual name as valueField.
		Collections.sort (alist,new MappingNameComparator());
		
		String dddesc=null;
		String ddcolName=null;
		
		for(int n=0;n<alist.size();n++){
			String colActName=null;
			String colLocalName=null;
			EgName egName=(EgName)alist.get(n);
			colActName=egName.getActualName();
			colLocalName=egName.getLocalName();
			JSONObject ddjsonobj = new JSONObject();
			ddjsonobj.put("displayField", colLocalName);
			ddjsonobj.put("valueField", colActName);
			ddcolAry.add(ddjsonobj);
		}
		jb.put("ddColumns", ddcolAry);
		return jb;
	}

/**
 * Returns the internal names of the tests configured for the layers mapped to a component type.
 */
public String getTestsForComponentType(String componentType) {
	EgTablesInfo etInfo = new EgTablesInfo("manager");
	EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
	ErInfo measuresInfo = new ErInfo();
	Vector testsTmp = new Vector();
	String configDir = EgInstallInfo.getInstallDir();
	IniFile ui_ini = new IniFile(configDir + "/manager/config/"+"eg_ui.ini");
	IniFile ext_ini = new IniFile(configDir + "/manager/config/"+"eg_external.ini");				
	String mappedLayer = 	ui_ini.getValue("Layer_for_ComponentType", componentType);
	String insideviewLayer =ext_ini.getValue("VMSearch_InsideviewLayer",componentType);
	int extrasCount = 0;
	ArrayList mappedLayerTestList = new ArrayList();
	ArrayList insideviewLayerTestList = new ArrayList();
	StringBuffer testsBuffer = new StringBuffer();
	String testsString = "";
	// Get tests for the mapped layer and the insideview layer of the component type
	mappedLayerTestList = etInfo.getTestsForLayer(mappedLayer,componentType);
	insideviewLayerTestList = etInfo.getTestsForLayer(insideviewLayer,componentType);
	// Tests from both layers are quoted and comma-joined. For example, T1 and T2 give
	// "'T1','T2',", and the trailing comma is cut below.
	for (int j=0; j < mappedLayerTestList.size(); j++) {
		testsBuffer.append("'"+mappedLayerTestList.get(j)+"',");
	 }
	for (int i =0; i < insideviewLayerTestList.size(); i++) {
		testsBuffer.append("'"+insideviewLayerTestList.get(i)+"',");
	}
	if ((testsBuffer != null) && (testsBuffer.length() > 0)) {
		String str2 = (testsBuffer).toString();
		testsString = str2.substring(0,str2.lastIndexOf(","));
	}
	// The virtual-test lookup runs only when at least one layer returned a test.
	if((testsString != null) && (testsString.trim().length() > 0)) {
		testsTmp = measuresInfo.getTestForVirtual(testsString);
	}
	if((testsTmp != null) && (testsTmp.size() > 0)) {
		Collections.sort(testsTmp, String.CASE_INSENSITIVE_ORDER);
	}
	return combine(testsTmp,"\t","tests");
	}

/**
 * Returns the tests listed in the given section and key of the dashboard configuration.
 */
public String getTestsForDelComponentType(String section,String key,String comptype) {
	ErReportHelper reportHelper = new ErReportHelper();
	EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
	String configDir = EgInstallInfo.getInstallDir();
	String configs = "";
	Vector tests = new Vector();
	// Each entry is read as test:instance:..., and the test name is the text before the first
	// colon. Each test is kept once, then sorted case-insensitively.
	configs = dashConfigIniFile.getValue(section, key);
	StringTokenizer st2 = new StringTokenizer(configs,",");
	while(st2.hasMoreTokens()){
		String str3 = st2.nextToken();
		String tmpTest  = str3.substring(0,str3.indexOf(":"));
		if(!tests.contains(tmpTest)){
			tests.add(tmpTest);
		}
		String tmpIns = str3.substring(str3.indexOf(":")+1,str3.lastIndexOf(":"));
	}
	Collections.sort(tests, String.CASE_INSENSITIVE_ORDER);

	return combine(tests,"\t","tests");
	}

public String getTestsForDelComponentTypeSummary(String section,String key,String comptype) {
	ErReportHelper reportHelper = new ErReportHelper();
	EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
	String configDir = EgInstallInfo.getInstallDir();
	IniFile ui_ini = new IniFile(configDir + "/manager/config/"+"eg_ui.ini");
	Vector tests = null;
	// Only the VM_GUEST and VM_HOST sections are redirected, to their Summary_AtaGlance sections.
	// For any other section, tests stays null and is passed to combine as null.
	if(comptype != null && comptype.trim().length() > 0 && !comptype.equals("") && section != null && section.trim().length() > 0 && !section.equals("") && section.equals("VM_GUEST")){
		section = "Summary_AtaGlance_VM" ;
			tests = new Vector();
		String configs = dashConfigIniFile.getValue(section, key);
		StringTokenizer st2 = new StringTokenizer(configs,",");
		while(st2.hasMoreTokens()){
			String str3 = st2.nextToken();
			String tmpTest  = str3.substring(0,str3.indexOf(":"));
			if(!tests.contains(tmpTest)){
				tests.add(tmpTest);
			}
			String tmpIns = str3.substring(str3.indexOf(":")+1,str3.lastIndexOf(":"));
		}
		Collections.sort(tests, String.CASE_INSENSITIVE_ORDER);
	}
	else if(comptype != null && comptype.trim().length() > 0 && !comptype.equals("") && section != null && section.trim().length() > 0 && !section.equals("") && section.equals("VM_HOST")){
		section = "Summary_AtaGlance_HOST" ;
		tests = new Vector();
		String configs = dashConfigIniFile.getValue(section, key);
		StringTokenizer st2 = new StringTokenizer(configs,",");
		while(st2.hasMoreTokens()){
			String str3 = st2.nextToken();
			String tmpTest  = str3.substring(0,str3.indexOf(":"));
			if(!tests.contains(tmpTest)){
				tests.add(tmpTest);
			}
			String tmpIns = str3.substring(str3.indexOf(":")+1,str3.lastIndexOf(":"));
		}
		Collections.sort(tests, String.CASE_INSENSITIVE_ORDER);
	}
	return combine(tests,"\t","tests");
	}

public String getComponentsForTest(String siteid,String testname){
		EgSpecsInfo eInfo = new  EgSpecsInfo("manager");
		Vector compList = userData.getAllUserComponents(3);
		Vector sitesForUser  = new Vector();
		// The site ids NONE, -1 and NULL (any case) and a null id all select every component of
		// the user instead of one site's components.
		if (siteid != null && !siteid.equalsIgnoreCase("NONE") && !siteid.equalsIgnoreCase("-1") && !siteid.equalsIgnoreCase("NULL")) {
			EgTopoInfo tInfo = new EgTopoInfo("manager");
			sitesForUser = tInfo.getComponentsForSite(siteid);
		} 
		else
			sitesForUser = userData.getAllUserComponents(3);

		compList = sitesForUser;
			
		// The list is walked backwards so that removeElementAt does not shift entries that have
		// not been checked yet. The component type is the text after the last colon.
		for (int i = compList.size()-1; i>=0 ; i--) {
				
				String comp = (String)compList.get(i);
				boolean check = eInfo.isTestRelevantForServer(comp.substring(comp.lastIndexOf(":")+1),testname);
				if(!check){
					compList.removeElementAt(i);
				}
		}
		
		Collections.sort(compList, String.CASE_INSENSITIVE_ORDER);

		return combine(compList,"\t");
}

/*
 * Returns the list of all measurements for a given test
 */
@Override
public String getMeasuresForTest(String test) { 
	ErInfo measuresInfo = new ErInfo();
	Vector measures = new Vector();
	measures = measuresInfo.getMeasuresForTest(1,test);
	
	if((measures != null) && (measures.size() > 0)) {
		Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
	}
	
	return combine(measures,"\t");
}

public String getMeasuresForTest1(String test){
	// test must not be null, since it is trimmed before any check.
	test=test.trim();
	ErInfo measuresInfo = new ErInfo();
	Vector measures = new Vector();
	measures = measuresInfo.getMeasuresForTest(1,test);
	String measureStr1="";
	String arr="";
	List measureList=new ArrayList();
	
    if(measures!=null){
    	Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
    	if(testList!=null){
    		// The sorted names are regrouped into EgName entries and stored in the testList field.
    		// The result therefore replaces that field's contents on every call with non-null
    		// measures.
    		testList=sorter.getSortedTestList(measures);
    	}
    	
    	for(int k=0;k<testList.size();k++){
    		EgName erName=(EgName)testList.get(k);
        	String actualName=erName.getActualName();
        	String localName=erName.getLocalName();
        	// Each entry has the form actualName*description, for example "Cpu*CPU usage".
        	measureList.add(actualName+"*"+mappingInfo.getMeasureDescription(test, actualName));
        	}
    	
    	}
	return combine(measureList, "\t");
	
}

public JSONArray getMeasuresJSONForTest(String test){
	// The shorter overloads pass empty strings for the arguments they omit.
	return getMeasuresJSONForTest(test,"","","");
}

public JSONArray getMeasuresJSONForTest(String test, String detailsKey){
	return getMeasuresJSONForTest(test,detailsKey,"","");
}

	public JSONArray getMeasuresJSONForTest(String testName,
			String isUnitsEnabled, String measurePanelId,
			String dashBoardNickName) {

		String customDashBoardIniFileName = "eg_customdashboard.ini";
		HashMap<String,String> measureLabels = new HashMap<String,String>();

		if (!StringUtils.isNull(dashBoardNickName)
				&& !StringUtils.isNull(measurePanelId)
				&& measurePanelId.startsWith("liveMeasuresBox")) {
			String installDir = EgInstallInfo.getInstallDir();
			String configDir = installDir + "/manager/config/";
			IniFile iniFile = new IniFile(configDir
					+ customDashBoardIniFileName);

			String dashBoardLoginID = this.user.getLoginID();

			ArrayList dashboardNickLoginArray = null;
			dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
					"|USRSEP|", false, false, false);

			if (dashboardNickLoginArray != null
					&& dashboardNickLoginArray.size() == 2) {
				dashBoardNickName = (String) dashboardNickLoginArray.get(0);
				dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
			}
			String measureConfig = iniFile.getValue(dashBoardLoginID + "_multi_" + dashBoardNickName,
					measurePanelId + "_Config");

			if (!StringUtils.isNull(measureConfig)) {

				ArrayList list = EgUtils.egTokenizer(measureConfig, "|@|", false, false,false);

				String sensorsWithLabels = "";
				if (list != null && list.size() == 3) {
					sensorsWithLabels =  (String) list.get(1);
				}
				StringTokenizer sensorLabelTokens = new StringTokenizer(sensorsWithLabels, ",");

				// Each entry is "label$test:measure"; map the measure to its custom label
				for(int i = 0, total = sensorLabelTokens.countTokens(); i < total; i++ ){
					String sensorLabelName = sensorLabelTokens.nextToken();
					if(sensorLabelName != null && sensorLabelName.indexOf("$") != -1){
						String sensorName = sensorLabelName.substring(sensorLabelName.indexOf("$") + 1);
						int sensorNameIndex = sensorName.indexOf(":");
						String labelName = sensorLabelName.substring(0, sensorLabelName.indexOf("$"));
						measureLabels.put(sensorName.substring(sensorNameIndex + 1), labelName);
					}
				}
			}
		}

		String dashboardConfigIni = "eg_dashboardConfig.ini";
		String installDir = EgInstallInfo.getInstallDir();
		String configDir = installDir + "/manager/config/";
		IniFile iniFile = new IniFile(configDir+dashboardConfigIni);

		JSONArray items = new JSONArray();

		TreeMap availableTestsOrMeasuresSortedMap = new TreeMap(new Comparator(){
			public int compare(Object o1,Object o2) {
				int caseSensitiveResult = ((String)o1).compareToIgnoreCase((String)o2);
				if(caseSensitiveResult == 0)
					return ((String)o1).compareTo((String)o2);
				return caseSensitiveResult;
			}

		});

		String testOrMonitor = testName.trim();
		ErInfo erInfo = new ErInfo();

		int isMeasure = 1;
		Vector measuresForTest = erInfo.getMeasuresForTest(isMeasure, testOrMonitor);
		String compType = "";
		String selectedCompName = "";
		List availableComponentsForType = new ArrayList();
		List selectedComponentsForType = new ArrayList();

		boolean shouldDisplayUnits=false;
		EgTablesInfo tablesInfo = null;

		if(isUnitsEnabled != null && isUnitsEnabled.equals("true")){
			tablesInfo = new EgTablesInfo("manager");
			shouldDisplayUnits=true;
		}
		if(measuresForTest != null ) {
			Collections.sort(measuresForTest, String.CASE_INSENSITIVE_ORDER);
			ArrayList nameList = sorter.getSortedTestList(measuresForTest);
			for(int nameIter = 0; nameIter < nameList.size(); nameIter++){
				EgName name = (EgName)nameList.get(nameIter);
				String actualTestName = name.getActualName();
				String localName = name.getLocalName();
				if(shouldDisplayUnits){
					String unit = tablesInfo.getUnitForMeasure(testOrMonitor, actualTestName);
					if(!StringUtils.isNull(unit)){
						localName = mappingInfo.getMeasureDescription(testOrMonitor, actualTestName)+"" +
						" ("+unit+")";
						actualTestName = actualTestName + "|" + unit;
					}
				}else{
					if(measureLabels != null && !measureLabels.isEmpty() && measureLabels.containsKey(actualTestName)){
						localName = (String)measureLabels.get(actualTestName);
					}else{
						localName = mappingInfo.getMeasureDescription(testOrMonitor,actualTestName);
					}
				}
				availableTestsOrMeasuresSortedMap.put(localName, actualTestName);
			}

			Set availableTestsOrMeasuresSet = availableTestsOrMeasuresSortedMap.entrySet();
			Iterator availableTestsOrMeasuresIter = availableTestsOrMeasuresSet.iterator();
			while(availableTestsOrMeasuresIter.hasNext()){
				Map.Entry availableTestsEntry = (Map.Entry) availableTestsOrMeasuresIter.next();
				String key = (String)availableTestsEntry.getKey();
				String value = (String)availableTestsEntry.getValue();
				JSONObject displayOption = new JSONObject();
				displayOption.put("displayField", key);
				displayOption.put("valueField", value);
				items.add(displayOption);
			}
		}
		return items;
	}

	public JSONObject getMeasuresAsJSONForTest(String testName) {
		return  getMeasuresAsJSONForTest(testName,"");
	}

	public JSONObject getMeasuresAsJSONForTest(String testName,String isUnitsEnabled) {
		JSONObject measuresJson = new JSONObject();
		boolean shouldDisplayUnits=false;
		EgTablesInfo tablesInfo = null;
		if(isUnitsEnabled != null && isUnitsEnabled.equals("true")){
			tablesInfo = new EgTablesInfo("manager");
			shouldDisplayUnits=true;
		}


		JSONArray items = new JSONArray();

		String testOrMonitor = testName.trim();
		ErInfo erInfo = new ErInfo();

		int isMeasure = 1;
		Vector measuresForTest = erInfo.getMeasuresForTest(isMeasure, testOrMonitor);

		String compType = "";
		String selectedCompName = "";
		ArrayList availableComponentsForType = new ArrayList();
		ArrayList selectedComponentsForType = new ArrayList();
		ArrayList measuresForTestList = new ArrayList();

		if(measuresForTest != null ) {
			Collections.sort(measuresForTest, String.CASE_INSENSITIVE_ORDER);

			Iterator iter = measuresForTest.iterator();
			while(iter.hasNext()) {
				String temp = (String)iter.next();
				temp = testOrMonitor+":"+temp;
				measuresForTestList.add(temp);
			}

			ArrayList nameList = sorter.getSortedMeasureList(measuresForTestList);



			for(int nameIter = 0; nameIter < nameList.size(); nameIter++){
				EgName name = (EgName)nameList.get(nameIter);
				String actualName = name.getActualName();
				String localName = name.getLocalName();
				if(shouldDisplayUnits){
					String unit = tablesInfo.getUnitForMeasure(testOrMonitor, actualName);
					if(unit != null && !(unit.trim().equals("%") || unit.trim().equalsIgnoreCase("percent"))){
						continue;
					}
				}

				JSONObject displayOption = new JSONObject();
				displayOption.put("displayField", mappingInfo.getMeasureDescription(testOrMonitor,actualName));
				displayOption.put("valueField", actualName);
				items.add(displayOption);
			}
		}
		measuresJson.put("measureOpts",items);
		return  measuresJson;
	}

	public JSONObject getCompTypesForPieChartTemplate(String templateName, String dashBoardNickName) {
		String specsToExclude = "";
		if(!StringUtils.isNull(templateName)){
			int hashIndex = templateName.indexOf("#");
			int colonIndex = templateName.indexOf(":");
			if(hashIndex > 0 && colonIndex > 0){
				specsToExclude = templateName.substring(hashIndex + 1, colonIndex);
			}
		}
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

		JSONObject dropDown = new JSONObject();
		List selectedServers = null;
		try {
			JSONArray opts = new JSONArray();
			ArrayList availableComponentsForType = new ArrayList();
			if(!StringUtils.isNull(dashBoardNickName)){
				String customDashBoardIniFileName = "eg_customdashboard.ini";
				String installDir = EgInstallInfo.getInstallDir();
				String configDir = installDir + "/manager/config/";
				IniFile iniFile = new IniFile(configDir
						+ customDashBoardIniFileName);

				String dashBoardLoginID = this.user.getLoginID();
				ArrayList dashboardNickLoginArray = null;

				dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
						"|USRSEP|", false, false, false);

				if (dashboardNickLoginArray != null
						&& dashboardNickLoginArray.size() == 2) {
					dashBoardNickName = (String) dashboardNickLoginArray.get(0);
					dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
				}

				List<String> selectedFilters = null;
				String compFilterType = "SelectedComponentFilterType";
				String selectedComponentFilterType = iniFile.getValue(dashBoardLoginID + "_multi_"+dashBoardNickName,compFilterType);
				String filterByElementName = null;

				if(!StringUtils.isNull(selectedComponentFilterType) && !(selectedComponentFilterType == null || selectedComponentFilterType.indexOf(":") == -1)){
					if(selectedComponentFilterType.indexOf(":") > 0){
						filterByElementName = selectedComponentFilterType.substring(0,selectedComponentFilterType.indexOf(":"));
						selectedComponentFilterType = selectedComponentFilterType.substring(selectedComponentFilterType.indexOf(":") + 1);
					}
				}else{
					filterByElementName = "Components";
				}
				if(filterByElementName != null && (filterByElementName.equals("zone") || filterByElementName.equals("segment") || filterByElementName.equals("service"))){
					selectedServers = getServerTypesForElement(filterByElementName,selectedComponentFilterType);
				}else{
					selectedServers = user.getAllServerType();
				}
			}else{
				selectedServers = user.getAllServerType();
			}

			if(selectedServers == null || selectedServers.isEmpty()){
				JSONObject option = new JSONObject();
				option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
				option.put("valueField", "-1");
				opts.add(option);
			}else{
				JSONObject option1 = new JSONObject();
				option1.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Please choose a Component Type"));
				option1.put("valueField", "-1");
				opts.add(option1);
				ArrayList sortedSelectedServers = sorter.getSortedCompTypeList(selectedServers);
				for(int i = 0; i < sortedSelectedServers.size(); i++){
					EgName egName = (EgName)sortedSelectedServers.get(i);
					String serverType = egName.getActualName();
					String serverLocalName = egName.getLocalName();
					boolean isTestRelevantForServer = specsInfo.isTestRelevantForServer(serverType, specsToExclude);
					if(isTestRelevantForServer && !serverLocalName.equalsIgnoreCase("Host_system")){
						JSONObject option = new JSONObject();
						option.put("displayField",serverLocalName);
						option.put("valueField", serverType);
						opts.add(option);
					}
				}
			}
			selectedServers = null;

			dropDown.put("compTypeOpts",opts);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return dropDown;
	}

	public JSONArray getServerTypesJSONForTest(String testNameOrAllServers,String displayAllTypes, String dashBoardNickName) {

		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

		JSONArray opts = new JSONArray();
		List selectedServers = new ArrayList();
		if(!StringUtils.isNull(dashBoardNickName)){
			String customDashBoardIniFileName = "eg_customdashboard.ini";
			String installDir = EgInstallInfo.getInstallDir();
			String configDir = installDir + "/manager/config/";
			IniFile iniFile = new IniFile(configDir
					+ customDashBoardIniFileName);

			String dashBoardLoginID = this.user.getLoginID();
			ArrayList dashboardNickLoginArray = null;
			dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
					"|USRSEP|", false, false, false);

			if (dashboardNickLoginArray != null
					&& dashboardNickLoginArray.size() == 2) {
				dashBoardNickName = (String) dashboardNickLoginArray.get(0);
				dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
			}
			List<String> selectedFilters = null;
			String compFilterType = "SelectedComponentFilterType";
			String selectedComponentFilterType = iniFile.getValue(dashBoardLoginID + "_multi_"+dashBoardNickName,compFilterType);
			String filterByElementName = null;
			if(!StringUtils.isNull(selectedComponentFilterType) && !(selectedComponentFilterType == null || selectedComponentFilterType.indexOf(":") == -1)){
				if(selectedComponentFilterType.indexOf(":") > 0){
					filterByElementName = selectedComponentFilterType.substring(0,selectedComponentFilterType.indexOf(":"));
					selectedComponentFilterType = selectedComponentFilterType.substring(selectedComponentFilterType.indexOf(":") + 1);
				}
			}else{
				filterByElementName = "Components";
			}
			if(filterByElementName != null && (filterByElementName.equals("zone") || filterByElementName.equals("segment") || filterByElementName.equals("service"))){
				selectedServers = getServerTypesForElement(filterByElementName,selectedComponentFilterType);
			}else{
				selectedServers = user.getAllServerType();
			}
		}else{
			selectedServers = user.getAllServerType();
		}
		if(selectedServers == null || selectedServers.isEmpty()){
			JSONObject option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
			option.put("valueField", "-1");
			opts.add(option);
		}else{
			JSONObject option1 = new JSONObject();
			option1.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Please choose a Component Type"));
			option1.put("valueField", "-1");
			opts.add(option1);

			if(displayAllTypes != null && displayAllTypes.equalsIgnoreCase("true")){
				//All Types option to be displayed
				JSONObject option2 = new JSONObject();
				option2.put("displayField",this.mappingInfo.getTextDescription("monitor.common.All Types"));
				option2.put("valueField", "allTypes");
				opts.add(option2);
			}
			ArrayList sortedSelectedServers = sorter.getSortedCompTypeList(selectedServers);
			for(int i = 0; i < sortedSelectedServers.size(); i++){
				EgName egName = (EgName)sortedSelectedServers.get(i);
				String serverType = egName.getActualName();
				String serverLocalName = egName.getLocalName();
				boolean isTestRelevantForServer = specsInfo.isTestRelevantForServer(serverType, testNameOrAllServers);
				if(isTestRelevantForServer && !serverLocalName.equalsIgnoreCase("Host_system")){
					JSONObject option = new JSONObject();
					option.put("displayField",serverLocalName);
					option.put("valueField", serverType);
					opts.add(option);
				}
			}
		}
		selectedServers = null;
		return opts;
	}

	public JSONObject getServerTypesJSONForTemplate() {
		JSONObject dropDown = new JSONObject();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

		JSONArray opts = new JSONArray();
		List selectedServers = new ArrayList();
		selectedServers = user.getAllServerType();

		if(selectedServers == null || selectedServers.isEmpty()){
			JSONObject option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
			option.put("valueField", "-1");
			opts.add(option);
		}else{

			JSONObject option = new JSONObject();
			//Added All option
			option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("monitor.common.All"));
			option.put("valueField", "ALL");
			opts.add(option);

			ArrayList sortedSelectedServers = sorter.getSortedCompTypeList(selectedServers);
			for(int i = 0; i < sortedSelectedServers.size(); i++){
				EgName egName = (EgName)sortedSelectedServers.get(i);
				String serverType = egName.getActualName();
				String serverLocalName = egName.getLocalName();
				if(serverLocalName.equalsIgnoreCase("Host_system")){
					continue;
				}
				JSONObject option1 = new JSONObject();
				option1.put("displayField",serverLocalName);
				option1.put("valueField", serverType);
				opts.add(option1);
			}
		}
		selectedServers = null;

		dropDown.put("optionsForType",opts);
		return dropDown;
	}

	public JSONObject getCompTypeAndMeasuresJSONForTest(String testOrMonitor) {
		return getCompTypeAndMeasuresJSONForTest(testOrMonitor , "", "", "");
	}

	public JSONObject getCompTypeAndMeasuresJSONForTest(String testOrMonitor , String displayAllTypes, String dashBoardNickName) {
		return getCompTypeAndMeasuresJSONForTest(testOrMonitor , displayAllTypes, dashBoardNickName, "");
	}

	public JSONObject getCompTypeAndMeasuresJSONForTest(String testOrMonitor , String displayAllTypes, String dashBoardNickName, String nickName) {
		// Get the measure information
		JSONArray measures = getMeasuresJSONForMyDashboardTestSelection(testOrMonitor,"",dashBoardNickName,nickName);
		JSONArray compTypes = getServerTypesJSONForTest(testOrMonitor,displayAllTypes,dashBoardNickName);

		JSONObject measuresAndCompTypes = new JSONObject();
		measuresAndCompTypes.put("measureOpts",measures);
		measuresAndCompTypes.put("compTypeOpts",compTypes);
		return measuresAndCompTypes;
	}

	public JSONArray getCompsJSONForTest(String testOrMonitor) {
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray opts = new JSONArray();

		List availableServers = new ArrayList();
		availableServers = user.getServers(false);
		if(availableServers == null || availableServers.isEmpty()){
			JSONObject option = new JSONObject();
			option.put("displayField",this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
			option.put("valueField", "-1");
			opts.add(option);
		}else{
			JSONObject option1 = new JSONObject();
			ArrayList sortedServers = sorter.getSortedCompTypesWithNick(availableServers);
			for(int i = 0; i < sortedServers.size(); i++){
				String serverType = (String)sortedServers.get(i);
				if(serverType == null)
					continue;

				int indexPresent = serverType.indexOf(":");
				if(indexPresent <= 0){
					continue;
				}

				serverType = serverType.substring(0,indexPresent);
				String serverName = ((String)sortedServers.get(i)).substring(indexPresent + 1);
				boolean isTestRelevantForServer = specsInfo.isTestRelevantForServer(serverType, testOrMonitor);
				if(isTestRelevantForServer && !serverType.equalsIgnoreCase("Host_system")){
					if(serverName != null && serverName.endsWith(":NULL")){
						indexPresent = serverName.indexOf(":");
						serverName = serverName.substring(0,indexPresent);
					}
					JSONObject option = new JSONObject();
					option.put("displayField",mappingInfo.getComponentTypeDescription(serverType)+":"+serverName);
					option.put("valueField", sortedServers.get(i));
					opts.add(option);
				}
			}
		}
		availableServers = null;
		return opts;
	}

	public JSONObject getCompsAndMeasuresJSONForTest(String testName) {
		// Get the measure information
		JSONArray measures = getMeasuresJSONForTest(testName);
		// Get the components the test applies to.
		JSONArray components = getCompsJSONForTest(testName);

		JSONObject measuresAndComps = new JSONObject();
		measuresAndComps.put("measureOpts",measures);
		measuresAndComps.put("compsOpts",components);
		return measuresAndComps;
	}

	public JSONArray getMeasuresJSONForMyDashboardTestSelection(String testOrMonitor, String isUnitsEnabled, String dashBoardNickName,String nickName) {

		String customDashBoardIniFileName = "eg_customdashboard.ini";
		String installDir = EgInstallInfo.getInstallDir();
		String configDir = installDir + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + customDashBoardIniFileName);

		JSONArray items = new JSONArray();

		TreeMap availableMeasuresSortedMap = new TreeMap(new Comparator() {
			public int compare(Object o1, Object o2) {
				int caseSensitiveResult = ((String) o1)
						.compareToIgnoreCase((String) o2);
				if (caseSensitiveResult == 0)
					return ((String) o1).compareTo((String) o2);
				return caseSensitiveResult;
			}

		});

		testOrMonitor = testOrMonitor.trim();
		ErInfo erInfo = new ErInfo();

		int isMeasure = 1;
		Vector measuresForTest = erInfo.getMeasuresForTest(isMeasure,
				testOrMonitor);
		String compType = "";
		String selectedCompName = "";
		ArrayList availableComponentsForType = new ArrayList();
		ArrayList selectedComponentsForType = new ArrayList();
		String dashBoardLoginID = this.user.getLoginID();

		ArrayList dashboardNickLoginArray = null;
		dashboardNickLoginArray = EgUtils.egTokenizer(dashBoardNickName,
				"|USRSEP|", false, false, false);

		if (dashboardNickLoginArray != null
				&& dashboardNickLoginArray.size() == 2) {
			dashBoardNickName = (String) dashboardNickLoginArray.get(0);
			dashBoardLoginID = (String) dashboardNickLoginArray.get(1);
		}
		String existingMetrics = iniFile.getValue(dashBoardLoginID + "_multi_"
				+ dashBoardNickName, nickName + "_metrics");

		Hashtable labelHashtable = new Hashtable();
		if (!StringUtils.isNull(existingMetrics)) {
			StringTokenizer metricTokens = new StringTokenizer(existingMetrics,
					",");
			while (metricTokens.hasMoreTokens()) {
				String tempString = metricTokens.nextToken();
				if (tempString != null && tempString.indexOf("$") > 0) {
					String labelName = tempString.substring(0, tempString
							.indexOf("$"));
					String sensorName = tempString.substring(tempString
							.indexOf("$") + 1, tempString.length());
					labelHashtable.put(sensorName, labelName);
				}
			}
		}
		boolean shouldDisplayUnits = false;
		EgTablesInfo tablesInfo = null;

		if (isUnitsEnabled != null && isUnitsEnabled.equals("true")) {
			tablesInfo = new EgTablesInfo("manager");
			shouldDisplayUnits = true;
		}

		Hashtable editedDisplayLabelHashtable = new Hashtable();
		if (measuresForTest != null) {
			Collections.sort(measuresForTest, String.CASE_INSENSITIVE_ORDER);
			ArrayList nameList = sorter.getSortedTestList(measuresForTest);
			for (int nameIter = 0; nameIter < nameList.size(); nameIter++) {
				EgName name = (EgName) nameList.get(nameIter);
				String actualName = name.getActualName();
				String localName = name.getLocalName();
				String measureName = testOrMonitor + ":" + actualName;
				String editedName = "";
				if (shouldDisplayUnits) {
					String unit = tablesInfo.getUnitForMeasure(testOrMonitor,
							actualName);
					if (!StringUtils.isNull(unit)) {
						if (labelHashtable != null
								&& labelHashtable.containsKey(measureName)) {
							editedName = (String) labelHashtable
									.get(measureName);
							editedName = editedName + " (" + unit + ")";
						}
						localName = mappingInfo.getMeasureDescription(
								testOrMonitor, actualName)
								+ " (" + unit + ")";
						actualName = actualName + "|" + unit;
					}
				} else {
					if (labelHashtable != null
							&& labelHashtable.containsKey(measureName)) {
						editedName = (String) labelHashtable.get(measureName);
					}
					localName = mappingInfo.getMeasureDescription(
							testOrMonitor, actualName);
				}

				availableMeasuresSortedMap.put(localName, actualName);
				if (!StringUtils.isNull(editedName)) {
					editedDisplayLabelHashtable.put(actualName, editedName);
				}
			}

			Set availableMeasureSortedSet = availableMeasuresSortedMap
					.entrySet();
			Iterator availableMeasureIter = availableMeasureSortedSet
					.iterator();
			while (availableMeasureIter.hasNext()) {
				Map.Entry availableMeasureEntry = (Map.Entry) availableMeasureIter
						.next();
				String key = (String) availableMeasureEntry.getKey();
				String value = (String) availableMeasureEntry.getValue();

				String editedFieldName = key;
				if (editedDisplayLabelHashtable != null
						&& editedDisplayLabelHashtable.containsKey(value)) {
					editedFieldName = (String)editedDisplayLabelHashtable.get(value);
				}
				JSONObject displayOption = new JSONObject();
				displayOption.put("displayField", key);
				displayOption.put("valueField", value);
				displayOption.put("editedFieldName", editedFieldName);
				items.add(displayOption);
			}
		}
		return items;
	}

	public JSONObject getComponentsJSONForType(String allCompTypes) {
		return getComponentsJSONForType(allCompTypes , "","","");
	}

	public JSONObject getComponentsJSONForType(String allCompTypes, String availableComponentsForType) {
		return getComponentsJSONForType(allCompTypes , "","",availableComponentsForType);
	}

	public JSONObject getComponentsJSONForType(String allCompTypes, String availableComponentsForType, String dashboardNickName) {
		return getComponentsJSONForType(allCompTypes , "","",availableComponentsForType,dashboardNickName);
	}

	public JSONObject getComponentsJSONForType(String allCompTypes, String componentsList, String compArray, String rfilter) {
		return getComponentsJSONForType(allCompTypes , componentsList,compArray,rfilter,"");
	}

    public JSONObject getComponentsJSONForType(String type, String nodeOnly, String testName, String selectedUserTab, String currentSectionType) {
        EgSpecsInfo specs = null ;
        JSONArray compOptsJson = new JSONArray();
        List compTypes = new ArrayList();
        Collections.sort(compTypes,  String.CASE_INSENSITIVE_ORDER);
        List instanceList = null ;
        boolean getDefaultComponent = false ;
        boolean b_servers = false ;

        if (!StringUtils.isNull(selectedUserTab)) {
            instanceList = user.getServersForType(type) ;
        }

        // Condition to get only nodes
        if ((nodeOnly != null) && nodeOnly.equalsIgnoreCase("true")) {
            if ((type!=null) && (type.equalsIgnoreCase("allTypes"))) {
                specs = new EgSpecsInfo("manager") ;
                getDefaultComponent = true ;

            }
        }

        Hashtable h_displayNames = null ;
        if (!StringUtils.isNull(selectedUserTab))
        {
        	
        	String egInstallDir=EgInstallInfo.getInstallDir() ;
            String confDir = egInstallDir + "/manager/config/" ;
            IniFile iniFile = new IniFile(confDir + "eg_customdashboard.ini") ;

            String logID = user.getLoginID() ;
            ArrayList nameList = EgUtils.egTokenizer(selectedUserTab, "|USRSEP|", false, false, false);
            if (nameList!=null && nameList.size()==2) {
                selectedUserTab = (String)nameList.get(0) ;
                logID = (String)nameList.get(1) ;
            }
           
            String eg_dashsection= logID + "_multi_" + selectedUserTab ;
            String componentTypeFilter = iniFile.getValue(eg_dashsection, "SelectedComponentFilterType") ;

            // Get Custom Dashboard Names
            String editedNames = "" ;
            if (!StringUtils.isNull(currentSectionType)) {
                editedNames = iniFile.getValue(eg_dashsection, currentSectionType+"_ComponentDisplayNames") ;
            }

            String token = null ;
            String key = null ;
            String value = null ;

            if (!StringUtils.isNull(editedNames)) {
                h_displayNames = new Hashtable() ;

                StringTokenizer tokens = new StringTokenizer(editedNames, ",") ;
                while ((tokens!=null) && (tokens.hasMoreTokens())) {
                    token = (String)tokens.nextToken() ;

                    if ((token!=null) && (token.indexOf("$") > 0)) {

                        if ((token!=null) && (token.indexOf("!HYPEN!") > 0)) {
                            token = token.substring(0, token.indexOf("!HYPEN!")) ;
                        }

                        key = token.substring(0, token.indexOf("$")) ;
                        value = token.substring(token.indexOf("$")+1, token.length()) ;

                        h_displayNames.put(key, value) ;
                    }
                }
            }

            // the filter is stored as "<filterType>:<filterValue>"
            String filterValue = componentTypeFilter ;
            if (StringUtils.isNull(componentTypeFilter) || (componentTypeFilter!=null && componentTypeFilter.indexOf(":")==-1)) {
                componentTypeFilter="Components";
            } else {
                if (componentTypeFilter.indexOf(":")>0) {
                    componentTypeFilter = componentTypeFilter.substring(0, componentTypeFilter.indexOf(":")) ;
                    filterValue = filterValue.substring(filterValue.indexOf(":")+1) ;
                }
            }

            if (componentTypeFilter!=null && (componentTypeFilter.equalsIgnoreCase("zone") || componentTypeFilter.equalsIgnoreCase("segment") || componentTypeFilter.equalsIgnoreCase("service"))) {
                if (getDefaultComponent) {
                    type = "allTypes" ;
                }
                instanceList = getServersForElement(componentTypeFilter, filterValue, type) ;
            } else {
            	if(getDefaultComponent){
            		instanceList = user.getServers(b_servers);
            	}else{
            		instanceList = user.getServersForType(type) ;
            	}
            }
        } else {
        	if(getDefaultComponent){
        		instanceList = user.getServers(b_servers);
        	}else{
        		instanceList = user.getServersForType(type) ;
        	}
        }

        if ((instanceList!=null) && (!instanceList.isEmpty())) {
            compTypes = sorter.getSortedCompTypesWithNick(instanceList) ;
            Iterator it_comps = compTypes.iterator() ;
            String compName = null ;
            String tmpCompName = null ;
            String dispName = null ;
            
            /**
             * Special condition added for Health, we need to add All components
             */
            if(!StringUtils.isNull(currentSectionType) && currentSectionType.indexOf("health")!=-1){
            	
            	 JSONObject 	obj = new JSONObject() ;
            	 obj.put("displayField", mappingInfo.getTextDescription("monitor.common.All Components"));
            	 obj.put("valueField", type+":allServers");
            	 obj.put("editedFieldName", mappingInfo.getTextDescription("monitor.common.All Components"));
            	 compOptsJson.add(obj);
            }

            while ((it_comps!=null) && (it_comps.hasNext())) {
                compName = (String)it_comps.next() ;

                tmpCompName = compName ;
                dispName = tmpCompName ;

                if ((dispName!=null) && (dispName.indexOf(":")!=-1)) {
                    dispName = dispName.substring(dispName.indexOf(":")+1) ;

                    if ((dispName!=null) && (dispName.endsWith(":NULL")) && (dispName.endsWith(":NULL"))) {
                        dispName = dispName.substring(0, dispName.indexOf(":")) ;
                    }
                }
                if (getDefaultComponent && !specs.isTestRelevantForServer(compName.substring(0, compName.indexOf(":")), testName)) {

                    continue ;
                }


                String editedName = dispName ;                

                if ((h_displayNames!=null) && (h_displayNames.containsKey(compName))) {
                    editedName = (String)h_displayNames.get(compName) ;
                }
                JSONObject 	obj = new JSONObject() ;
                obj.put("displayField",  dispName);
                obj.put("valueField",  compName);
                obj.put("editedFieldName",  editedName);
                compOptsJson.add(obj);

                

            }
        }

        JSONObject latestMsmrJSON = new JSONObject();
        latestMsmrJSON.put("compOptsJson", compOptsJson);
        
        return latestMsmrJSON ;
    }

    public String getMeasuresForTest2(String userTab, String diagrpt, String testName, String compName) {
    	ErReportHelper  erReportHelper= new ErReportHelper();
    	EgSpecsInfo  specs = new EgSpecsInfo("manager");
    	 String egInstallDir=EgInstallInfo.getInstallDir() ;
    	 IniFile dashConfigIniFile = new IniFile(egInstallDir + "/manager/config/eg_dashboardConfig.ini") ;
    	Vector measures=new Vector();
    	String testMeasures = dashConfigIniFile.getValue(userTab, diagrpt) ;
    	 StringTokenizer keys = new StringTokenizer(testMeasures, ",") ;
    	 while (keys.hasMoreTokens()) {
    	 String testKey = (String)keys.nextToken() ;
    		 String testForKey = testKey.substring(0, testKey.indexOf(":")) ;
    		 if(testForKey.equals(testName)){
    			 String measureName = testKey.substring(testKey.indexOf(":")+1, testKey.lastIndexOf(":")) ; 
    			 measures.add(measureName+"*"+mappingInfo.getMeasureDescription(testForKey,measureName) ) ;
    		 }
    	 }
    	 Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
    	return combine(measures,"\t");
    }

    public String getMeasuresForTestSummary(String tabName, String diagRpt, String testName, String instanceName) {
    	ErReportHelper  erReportHelper= new ErReportHelper();
    	EgSpecsInfo  specs = new EgSpecsInfo("manager");
    	 String egInstallDir=EgInstallInfo.getInstallDir() ;
    	 IniFile dashConfigIniFile = new IniFile(egInstallDir + "/manager/config/eg_dashboardConfig.ini") ;
    	Vector measures=new Vector();
    	
    	 if(instanceName!=null && instanceName.trim().length()>0 && !instanceName.equals("")) {
    		 if(tabName!=null && tabName.trim().length()>0 && !tabName.equals("")) {
    			 if(tabName.equals("VM_GUEST")) {
    	    	String testMeasures = dashConfigIniFile.getValue("Summary_AtaGlance_VM", diagRpt) ;
    	    	 StringTokenizer keys = new StringTokenizer(testMeasures, ",") ;
    	    	 while (keys.hasMoreTokens()) {
    	    	 String testKey = (String)keys.nextToken() ;
    	    		 String testForKey = testKey.substring(0, testKey.indexOf(":")) ;
    	    		 if(testForKey.equals(testName)){
    	    			 String measureName = testKey.substring(testKey.indexOf(":")+1, testKey.lastIndexOf(":")) ; 
    	    			 measures.add(measureName+"*"+mappingInfo.getMeasureDescription(testForKey,measureName) ) ;
    	    		 }
    	    	 }
    	    	 Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
    	    	 }
    			 else if(tabName.equals("VM_HOST")) {
        	    	String testMeasures = dashConfigIniFile.getValue("Summary_AtaGlance_HOST", diagRpt) ;
        	    	 StringTokenizer keys = new StringTokenizer(testMeasures, ",") ;
        	    	 while (keys.hasMoreTokens()) {
        	    	 String testKey = (String)keys.nextToken() ;
        	    		 String testForKey = testKey.substring(0, testKey.indexOf(":")) ;
        	    		 if(testForKey.equals(testName)){
        	    			 String measureName = testKey.substring(testKey.indexOf(":")+1, testKey.lastIndexOf(":")) ; 
        	    			 measures.add(measureName+"*"+mappingInfo.getMeasureDescription(testForKey,measureName) ) ;
        	    		 }
        	    	 }
        	    	 Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);
        	    	 }
    			
    	       }
    	   }
       	return combine(measures,"\t");
    }

    @Override
    public String getMeasuresForGraph(String testName) {
        ErInfo erInfo = new ErInfo() ;
        String egInstallDir=EgInstallInfo.getInstallDir() ;
        IniFile iniFile = new IniFile(egInstallDir + "/manager/config/eg_db.ini") ;
        int componentType = 1 ;
        Vector measures = new Vector() ;
        Vector measureNames = erInfo.getMeasuresForTest(componentType, testName) ;
        String tmpMsmt = null ;
        if ((measureNames!=null) && (measureNames.size()>0)) {
            String columnName = null ;
            for (int i=0; i<measureNames.size(); i++) {
                columnName = iniFile.getValue("MEASUREMENT_DB_MAPPING", testName+":"+(String)measureNames.get(i)) ;
                tmpMsmt = (String)measureNames.get(i)+":"+columnName ;

                if (measures.isEmpty() || !measures.contains(tmpMsmt)) {
                    measures.add(tmpMsmt) ;
                }
            }
        }

        return combine(measures, "\t") ;
    }

    @Override
    public String getMeasuresForGraph1(String testName) {
    	ErInfo erInfo = new ErInfo() ;
        String egInstallDir=EgInstallInfo.getInstallDir() ;
        IniFile iniFile = new IniFile(egInstallDir + "/manager/config/eg_db.ini") ;
        Vector measures = new Vector() ;
        Vector measureNames = erInfo.getMeasuresForTest(1, testName) ;
        if ((measureNames!=null) && (measureNames.size()>0)) {
        	String columnName = null ;
        	for (int i=0; i<measureNames.size(); i++) {
    	    	String measureKey=testName+":"+(String)measureNames.get(i);
    	        measureDescription=mappingInfo.getMeasureDescription(testName,(String)measureNames.get(i));	
    	        columnName =iniFile.getValue("MEASUREMENT_DB_MAPPING", measureKey) ;
    	        measures.add(measureDescription+":"+columnName) ;
              }
        }
        return combine(measures, "\t") ;
    }

    @Override
    public String getMeasuresForGraph1(String webReportType, String type) {
    	EgDbInfo dbInfo=new EgDbInfo("manager");
    	String[] colNames=null;
    	String hiddenMeasures = null ;
        if (webReportType!=null && type!=null) {
        	colNames=dbInfo.getColumnNamesForTest(webReportType, type);
        	hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI", webReportType) ;
        }
        Vector tmp = new Vector();
        Vector measures = new Vector() ;
        ArrayList hiddenMsmtList=new ArrayList();
        String tmpMsmt = null ;
        if (hiddenMeasures!=null && hiddenMeasures.trim().length()>0 && !hiddenMeasures.equalsIgnoreCase("All")) {
           hiddenMsmtList = StringUtils.egTokenizer(hiddenMeasures, ",", false,true,false) ;
        }
        if(colNames!=null && colNames.length>0){
        	String columnName = null ;
        	dbInfo.checkForUpdate();
        	for (int i=0; i<colNames.length; i=i+2) {
        		if (colNames[i]!=null && colNames[i].trim().length()>0 && !colNames[i].equalsIgnoreCase("null")){	
        			columnName = dbInfo.getMeasureForColumn(webReportType, colNames[i],false) ;
        			if(hiddenMsmtList!=null && hiddenMsmtList.size()>0){
	        			if(columnName!=null && !hiddenMsmtList.contains(columnName)){
		        			measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);					
		        			tmpMsmt=measureDescription+":"+colNames[i];
		        			if(EgInstallInfo.isSuperManager) {
		    	  				// skip measures that differ only in case
		    	  				String tmpMsmt1=tmpMsmt.toLowerCase();
		    	  				if (tmp.isEmpty() || !tmp.contains(tmpMsmt1)) {
			    	  				tmp.add(tmpMsmt1) ;
			    	  				measures.add(tmpMsmt) ;
		    	  				}
		    	  			}else{
			    	  			measures.add(tmpMsmt) ;
			    	  		}
	        			}
        			}else if(hiddenMsmtList!=null && hiddenMsmtList.size()==0){
        				measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);					
            			tmpMsmt=measureDescription+":"+colNames[i];
            			if(EgInstallInfo.isSuperManager) {
    	  				String tmpMsmt1=tmpMsmt.toLowerCase();
    	  				if (tmp.isEmpty() || !tmp.contains(tmpMsmt1)) {
	    	  				tmp.add(tmpMsmt1) ;
	    	  				measures.add(tmpMsmt) ;
    	  				}
    	  			}else{
	    	  			measures.add(tmpMsmt) ;
	    	  		}
        			}	
	        	}	
        	 }
        }
      Collections.sort(measures, String.CASE_INSENSITIVE_ORDER);    
      return combine(measures, "\t") ;
    }

    @Override
    public String getMeasuresForDD(String webReportType, String type) {
    	EgDiagnosisBean diabean = new EgDiagnosisBean();
    	EgDbInfo dbInfo=new EgDbInfo("manager");
    	String[] colNames=null;
        if (webReportType!=null && type!=null) {
        	colNames=dbInfo.getColumnNamesForTest(webReportType, type);        	    	
        }
        Vector measures = new Vector() ;
        if(colNames!=null && colNames.length>0){
        	String columnName = null ;
        	dbInfo.checkForUpdate();
        	for (int i=0; i<colNames.length; i=i+2) {
        		columnName=colNames[i];
        		boolean validmeasure=false; 
        		Vector tests=new Vector();
        		tests=diabean.populateMeasures(webReportType);
        		for(int k=0;k<tests.size();k++){	     	   
        			String columnName1 = (String)tests.get(k);
        			String columnNames1 =dbInfo.getColumnForMeasure(webReportType,columnName1);
        			if( columnNames1==null || columnNames1.trim().length()==0){
        				columnNames1 = columnName1;
        			}
        			if(columnNames1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        			}
        			if(!validmeasure){
        			if(columnName1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        				colNames[i]=columnNames1;
        			}
        		  }
        		}
        		if(validmeasure){
        		if (colNames[i]!=null && colNames[i].trim().length()>0 && !colNames[i].equalsIgnoreCase("null")){						
        			columnName = dbInfo.getMeasureForColumn(webReportType, colNames[i],false) ;			    
        			ArrayList hiddenMsmtList=new ArrayList();		    
        			String hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI", webReportType) ;
        			if (hiddenMeasures!=null && hiddenMeasures.trim().length()>0 && !hiddenMeasures.equalsIgnoreCase("All")) {
        			   hiddenMsmtList = StringUtils.egTokenizer(hiddenMeasures, ",", false,true,false) ;
        			}
        			if(hiddenMsmtList!=null && hiddenMsmtList.size()>0){
            			if(columnName!=null && !hiddenMsmtList.contains(columnName)){
            				measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
        				    measures.add(measureDescription+":"+colNames[i]) ;
            			}
            		}else if(hiddenMsmtList!=null && hiddenMsmtList.size()==0){
            			measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
        				measures.add(measureDescription+":"+colNames[i]) ;
            		}					
            	 }
        		}	
        	 }
        }
      
      return combine(measures, "\t") ;
    }

    @Override
    public String getMeasuresForDD(String webReportType, String type, String tab) {
    	EgDiagnosisBean diabean = new EgDiagnosisBean();
    	EgDbInfo dbInfo=new EgDbInfo("manager");
    	String[] colNames=null;
        if (webReportType!=null && type!=null) {
        	colNames=dbInfo.getColumnNamesForTest(webReportType, type);        	    	
        }
        Vector measures = new Vector() ;
        if(colNames!=null && colNames.length>0){
        	String columnName = null ;
        	dbInfo.checkForUpdate();
        	for (int i=0; i<colNames.length; i=i+2) {
        		columnName=colNames[i];
        		boolean validmeasure=false; 
        		Vector tests=new Vector();
        		tests=diabean.populateMeasures(webReportType);
        		for(int k=0;k<tests.size();k++){	     	   
        			String columnName1 = (String)tests.get(k);
        			String columnNames1 =dbInfo.getColumnForMeasure(webReportType,columnName1);
        			if( columnNames1==null || columnNames1.trim().length()==0){
        				columnNames1 = columnName1;
        			}
        			if(columnNames1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        			}
        			if(!validmeasure){
        			if(columnName1.equalsIgnoreCase(columnName)){
        				validmeasure=true;
        				colNames[i]=columnNames1;
        			}
        		  }
        		}
        		if(validmeasure){
        		if (colNames[i]!=null && colNames[i].trim().length()>0 && !colNames[i].equalsIgnoreCase("null")){						
        			columnName = dbInfo.getMeasureForColumn(webReportType, colNames[i],false) ;
        			colNames[i] = dbInfo.getMeasureForColumn(webReportType, colNames[i]);
        			ArrayList hiddenMsmtList=new ArrayList();		    
        			String hiddenMeasures = dashConfigIniFile.getValue("Hide_Measures_UI", webReportType) ;
        			if (hiddenMeasures!=null && hiddenMeasures.trim().length()>0 && !hiddenMeasures.equalsIgnoreCase("All")) {
        			   hiddenMsmtList = StringUtils.egTokenizer(hiddenMeasures, ",", false,true,false) ;
        			}
        			if(hiddenMsmtList!=null && hiddenMsmtList.size()>0){
            			if(columnName!=null && !hiddenMsmtList.contains(columnName)){
            				measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
            				measures.add(measureDescription+":"+colNames[i]) ;
            			}
            		}else if(hiddenMsmtList!=null && hiddenMsmtList.size()==0){
            			measureDescription=mappingInfo.getMeasureDescription(webReportType, columnName);			
                        measures.add(measureDescription+":"+colNames[i]) ;
            		}					
            	 }
        	 	
        		}	
        	 }
        }
      return combine(measures, "\t") ;
    }

    public String getMsmtHosts(String compname, String compType,String testname) {
        Vector measures = new Vector() ;
        EgExternalInfo externalInfo = new EgExternalInfo("manager");
        List msmtHosts =externalInfo.getAgentsFor(testname, compname, compType);
        String tmpMsmt = null ;
        for (int i=0; i< msmtHosts.size(); i++) {
        	String msmtHost=(String)msmtHosts.get(i);            	
            tmpMsmt = msmtHost+":"+msmtHost ;
            measures.add(tmpMsmt) ;
         }
        return combine(measures, "\t") ;
    }

    @Override
    public String selectMsmtHostForGraph(String compName,String compType, String instName,String testName) throws Exception {

        ResultSet resultSet = null;
        EgDbAdapterUI adapter = null;
        Vector vectValues = new Vector();
         Vector msmtHosts = new Vector();
         try {
             adapter = EgDbAdapterTypeUI.getObject();
             adapter.setConnection();
             String compType1=compType.substring(compType.lastIndexOf(":")+1);
             resultSet = adapter.SelectEgGraphGen_2(compName, compType.substring(0, compType.lastIndexOf(":")), instName, compType1);
             if(null != resultSet) {
                 while(resultSet.next()) {
                  String test_name = resultSet.getString("test_name");
                  String msmtHost = resultSet.getString("msmt_host");
                  if( msmtHost!=null && msmtHost.length()>1 && testName.equalsIgnoreCase(test_name) && !msmtHosts.contains(msmtHost)){
                	  msmtHosts.add( msmtHost);
                  }
                  }
              }
             
             if(msmtHosts.size()>0 ){
                	for(int i = 0; i <msmtHosts.size();i++) {
                	    vectValues.add((String)msmtHosts.get(i)+":"+(String)msmtHosts.get(i));
                	} 
            } 
             resultSet.close();
             adapter.release_Connection(false);
             EgDbAdapterTypeUI.releaseObject(adapter);
         } catch(Exception oException) {
             adapter.release_Connection(false);
             EgDbAdapterTypeUI.releaseObject(adapter);
         }
         return combine(vectValues, "\t");
    }

    @Override
    public String getInfos(String testname, String compType, String compName) {
        Vector infos = new Vector() ;
        ErInfo erInfo = new ErInfo() ;
        infos = erInfo.getInfosForTest(testname, compType, compName) ;
        Vector msmtHosts = erInfo.getMsmtHostForTest(testname, compType, compName);
        Vector finalInfos = ErUtils.formatString(infos,"$0+$1","$1");
        Collections.sort(finalInfos, String.CASE_INSENSITIVE_ORDER);
        
        //Check for Not exceeding the infos limit
        ErReportHelper erReportHelper = new ErReportHelper() ;
        int maxInfos = erReportHelper.getMaxInfos("INFOS","MaxInfosForComparison");
        if(finalInfos.size() > maxInfos){
        	return	"Infos More";
        }
        Vector infosToshow=new Vector();
        // infos for multiple msmt-hosts
        if (msmtHosts.size()>1) {
            if (finalInfos.size()>0) {
                for (int i=0; i<finalInfos.size(); i++) {
                    for (int j=0;j<msmtHosts.size(); j++) {
                        infosToshow.add(finalInfos.get(i)+"("+msmtHosts.get(j)+")");
                    }
                }
            } else {
                for (int i=0; i<msmtHosts.size(); i++) {
                    infosToshow.add("("+msmtHosts.get(i)+")");
                }
            }
        } else {
            if (finalInfos.size()>0) {
                for (int i=0; i<finalInfos.size(); i++) {
                    infosToshow.add((String)finalInfos.get(i));
                }
            }
        }
        return combine((Vector)infosToshow.clone(),'\t');
    }

    public Vector getInfosForGraph(String testName, String compType, String compName) {
    Vector infos = new Vector() ;
    ErInfo erInfo = new ErInfo() ;
    
    infos = erInfo.getInfosForGraph(testName, compType, compName) ;
    Vector msmtHosts = erInfo.getMsmtHostForGraph(testName, compType, compName) ;
    Collections.sort(infos, String.CASE_INSENSITIVE_ORDER);
    
    //Check for Not exceeding the infos limit   
    ErReportHelper erReportHelper = new ErReportHelper() ;
    int maxInfos = erReportHelper.getMaxInfos("INFOS","MaxInfosForComparison");
    if(infos.size() > maxInfos){
    	 Vector infoMore= new Vector();
    	 infoMore.add("Infos More");
    	 return infoMore;
    }    
    Vector infosToshow=new Vector();
    if (msmtHosts.size()>1) {
        if (infos.size()>0) {
            for (int i=0; i<infos.size(); i++) {
                for (int j=0;j<msmtHosts.size(); j++) {
                	infosToshow.add(infos.get(i)+"("+msmtHosts.get(j)+")");
                }
            }
        }
    } else {
        if (infos.size()>0) {
            for (int i=0; i<infos.size(); i++) {
            	infosToshow.add((String)infos.get(i));
            }
        }
    }
    return (Vector)infosToshow.clone();    
   }

    /**
     * This method returns a list of sites as String
     * @return Sites as String
     */
    public String selectSites() throws Exception {

        StringBuffer buffer = new StringBuffer();
        try {
            Vector siteList = userData.getSites();
            if(siteList.size() > 0) {
                Collections.sort(siteList);

                buffer.append("Please choose a service").append("*");

                for(int i = 0; i < siteList.size(); i++) {
                    if(i == (siteList.size() -1)) {
                        buffer.append(siteList.get(i));
                    } else {
                        buffer.append(siteList.get(i)).append("*");
                    }

                }

            } else {
                buffer.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
            }
        } catch(Exception ex) {
            System.out.println("Error in selectSites() ="+ex);
        }
        return buffer.toString();
    }

  // Builds the '*'-separated list of components, either of the user or associated with the given site
	public String selectComponents(String associat) throws Exception {

		EgCrawler crawler = new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
		StringBuffer comp_list = new StringBuffer();
		   Vector allComponents = new Vector();
		   String cmp_list = "", cmp_type = "" ,cmpObj = "";

		try {
			if (associat.equals("no")) {
				allComponents = userData.getAllUserComponents(3);
			} else {
				allComponents = crawler.getAssociates(associat);
				for (int i=0; i<allComponents.size();i++)
				{
					cmp_list = (String) allComponents.elementAt(i);
					// Associates come as "type:name" and are turned into "name:type". The split is
					// at the first ':', so "T:host:80" becomes "host:80:T". Later lookups use the
					// last ':' and get "T" back. An entry with no ':' throws, and the method then
					// returns an empty string.
					cmp_type = cmp_list.substring(0, cmp_list.indexOf(":"));
					cmpObj = cmp_list.substring(cmp_list.indexOf(":")+1);
					cmp_list = cmpObj + ":" + cmp_type;
					allComponents.setElementAt(cmp_list,i);
				}
			}
			// An empty list gives the Not Applicable text followed by '!' instead of a prompt.
			if (allComponents.size() > 0) {
				Collections.sort(allComponents);
				// The first entry is a prompt, and the real choices follow it in sorted order.
				comp_list.append("Please choose a component").append("*");
				for (int i = 0; i < allComponents.size(); i++) {
					if (i == allComponents.size() - 1) {
						comp_list.append(allComponents.get(i));
					} else {
						comp_list.append(allComponents.get(i)).append("*");
					}
				}
			} else {
				comp_list.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");

			}

		} catch (Exception e) {
			System.out.println("Error in selectComponents() =" + e);

		}
		return comp_list.toString();
	}

	/**
	 * Builds the '*'-separated list of layers for the type part of the component, with a leading
	 * prompt.
	 */
	public String selectLayers(String component) throws Exception {
		StringBuffer layer_string = new StringBuffer();
		EgTablesInfo egtablesInfo = new EgTablesInfo("manager");
		Vector layers = new Vector();
		// The component is "name:type", and the part after the last ':' is the type whose layers
		// are listed. Without a ':' the whole string is used.
		String component_name = component.substring(component.lastIndexOf(":") + 1);
		try {

			ArrayList tableList = egtablesInfo.getSortedLayersForComponent(component_name, "desc");
			if (tableList != null) {
				for (int i = 0; i < tableList.size(); i++) {
					String currT = (String) tableList.get(i);
					if (currT != null) {
						// Names are trimmed, and blank names are skipped.
						currT = currT.trim();
						if (currT.length() > 0) {
							layers.add(currT);
						}
					}
				}
			}

			if (layers.size() > 0) {
				Collections.sort(layers);
				layer_string.append("Please choose a layer").append("*");
				for (int i = 0; i < layers.size(); i++) {
					if (i == layers.size() - 1) {
						layer_string.append(layers.get(i));
					} else {
						layer_string.append(layers.get(i)).append("*");
					}
				}
			} else {
				layer_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}

		} catch (Exception e) {
			System.out.println("Error in selectLayers() =" + e);
		}
		return layer_string.toString();
	}

  //This method selects the test name  from the result set depending upon the selected component
	public String selectTests(String site,String component,String layer) throws Exception {
		StringBuffer test_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		try {
			// Both splits use the last ':', so a name that contains ':' stays whole. With no ':',
			// the second substring throws, and the caught error leaves an empty result.
			String component_name = component.substring(component.lastIndexOf(":") + 1);
			String comp_component = component.substring(0, component.lastIndexOf(":"));
			Vector tests = new Vector();

			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();

			ResultSet test_set = eg.SelectEgGraphGen_2(site,comp_component,layer,component_name);

			// The query can return several rows for one test, so each name is kept once.
			while (test_set.next()) {
				String test1 = test_set.getString("test_name");
				if (!tests.contains(test1)){
					tests.addElement(test1);
				}
			}
			if(tests.size() > 0){
				Collections.sort(tests);
				test_string.append("Please choose a test").append("*");
				for(int i=0; i<tests.size(); i++){
					if(i==tests.size()-1){
						test_string.append(tests.get(i));
					} else {
						test_string.append(tests.get(i)).append("*");
					}
				}
			} else {
				test_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}
			test_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
		} catch (Exception e) {
			// eg stays null when getting the adapter fails, and only an obtained adapter is
			// released.
			if (eg != null) {
				eg.release_Connection(false);
				EgDbAdapterTypeUI.releaseObject(eg);
			}
			System.out.println("Error in selectTests() =" + e);
		}
		return test_string.toString();
	}

  // Builds the '*'-separated list of measures of the given test
	public String selectMeasures(String measure,String tName) throws Exception
	{
		StringBuffer measure_string = new StringBuffer();
		try
		{
			ErInfo erInfo = new ErInfo();
			Vector measureNames = erInfo.getMeasuresForTest(1,tName);
			if (measureNames != null && measureNames.size()>0)
			{
					// Measures are sorted ignoring case, while the other select lists use the
					// natural String order.
					Collections.sort(measureNames,String.CASE_INSENSITIVE_ORDER);
					measure_string.append("Please choose a measure").append("*");
					for (int i = 0 ; i < measureNames.size(); i++) {
						measure_string.append((String)measureNames.get(i)).append("*");
					}
					// This drops the '*' added after the last measure. The list is non-empty here,
					// so [a, b] gives "Please choose a measure*a*b".
					measure_string.deleteCharAt(measure_string.length()-1);
			}
			else
			{
				measure_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in selectMeasures() ="+e);
		}
		return measure_string.toString();
	}

  //This method select the descriptor from the result set
	public String selectDescriptors(String site,String component,String layer,String tName)throws Exception
	{
		StringBuffer descriptor_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		Vector descriptors = new Vector();
		Vector hosts = new Vector();
		String template = null;
		String msmtHost = null;
		int maxInfos ;
		EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
		try {
			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();
			String component_name = component.substring(component.lastIndexOf(":") + 1);

			template = component.substring(0, component.lastIndexOf(":"));
			ResultSet descriptor_set = eg.SelectEgGraphGen_2(site,template,layer,component_name);
			if (descriptor_set != null) {
				while (descriptor_set.next()) {
					String temp = descriptor_set.getString("test_name");
					String descriptor = descriptor_set.getString("info");
					// external tests also report the measurement host

					if(egSpecsInfo.isTestExternal(temp))
					{
						// Only external tests read msmt_host. The value is not reset for each row.
						msmtHost = descriptor_set.getString("msmt_host");
					}
					if(msmtHost != null && msmtHost.length() > 1){
						if (!hosts.contains(msmtHost))
							hosts.add(msmtHost);
					}
					// the descriptor is stored with a leading character that is dropped here
					if(descriptor != null && descriptor.length() > 1){
						// Rows count only for the requested test, matched ignoring case. The first
						// character is dropped, so "Xdisk1" is stored as "disk1". The length check
						// above leaves at least one character, and each descriptor is kept once.
						if (tName.equalsIgnoreCase(temp)&& !descriptors.contains(descriptor.substring(1,descriptor.length()))){
							descriptors.add(descriptor.substring(1,descriptor.length()));
						}
					}
				}
			}
			Vector list = new Vector();
			// Host names are added to descriptors only when more than one host was seen. Two
			// descriptors and two hosts give four entries, such as "d1(h1)". With a single host
			// the plain descriptors are listed, and the host is not shown.
			if (hosts.size() > 1) {
				if (descriptors.size() > 0) {
					for (int i = 0; i < descriptors.size(); i++) {
						for (int j = 0; j < hosts.size(); j++) {
							list.add(descriptors.get(i)+"("+hosts.get(j)+")");
						}
					}
				} else {
					for (int i = 0; i < hosts.size(); i++) {
						list.add("("+hosts.get(i)+")");
					}
				}
			} else {
				if (descriptors.size() > 0) {
					for (int i = 0; i < descriptors.size(); i++) {
						list.add((String) descriptors.get(i));
					}
				}
			}
			Vector final_v = (Vector) list.clone();
			if(final_v.size() > 0){
				Collections.sort(final_v);
				// The first entry is "All", ahead of the sorted descriptors.
				descriptor_string.append("All").append("*");
				for(int i=0; i<final_v.size(); i++){
					if(i==final_v.size()-1){
						descriptor_string.append(final_v.get(i));
					} else {
						descriptor_string.append(final_v.get(i)).append("*");
					}
				}
			} else {
				descriptor_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}
			// Resources are released before the size check, so the early "Infos More" return does
			// not keep the connection.
			descriptor_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
			ErReportHelper erHelper = new ErReportHelper();
			maxInfos =erHelper.getMaxInfos("INFOS","MaxInfosForComparison");
			// A list longer than the configured limit is replaced by the marker "Infos More", and
			// the built list is discarded.
			if(final_v.size()>maxInfos)
				return "Infos More";
		} catch (Exception e) {
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
			System.out.println("Error in selectDescriptors() =" + e);
		}
		return descriptor_string.toString();
	}

	/**
	 * Builds the '*'-separated list of measurement hosts for one test, with "All" first.
	 */
	public String selectMsmtHost(String site,String component,String layer,String test)throws Exception
	{
		StringBuffer host_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		Vector hostList = new Vector();
		int i;
		String msmtHost = null;

		try {
			// collect the measurement hosts reported for the given test
			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();
			String component_name = component.substring(component.lastIndexOf(":") + 1);
			String comp_component = component.substring(0, component.lastIndexOf(":"));

			ResultSet host_set = eg.SelectEgGraphGen_2(site,comp_component,layer,component_name);
			if (host_set != null) {
				while (host_set.next()) {
					EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
					String temp = host_set.getString("test_name");
					// external tests also report the measurement host

					if(egSpecsInfo.isTestExternal(temp))
					{
						msmtHost = host_set.getString("msmt_host");
					}
					// A host counts only when it is longer than one character and the row is for
					// the requested test.
					if(msmtHost != null && msmtHost.length() > 1)
						if (test.equalsIgnoreCase(temp)&& !hostList.contains(msmtHost))
							hostList.add(msmtHost);
				}
			}


			if(hostList.size() > 0){
				Collections.sort(hostList);
				// The first entry is "All", ahead of the sorted hosts.
				host_string.append("All").append("*");
				for(i=0; i<hostList.size(); i++){
					if(i == hostList.size()-1){
						host_string.append(hostList.get(i));
					}
					else {
						host_string.append(hostList.get(i)).append("*");
					}
				}
			} else {
				host_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}

			host_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
		} catch (Exception e) {
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
			System.out.println("Error in selectMsmtHost() =" + e);
		}
		return host_string.toString();
	}

	/**
	 * Lists components joined by tabs. Each entry is "display*original", so the raw value survives
	 * after the first '*'.
	 */
	@Override
	public String getComponentsForSite(String site) throws Exception {

		EgCrawler crawler = new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
		StringBuffer comp_list = new StringBuffer();
		   Vector allComponents = new Vector();
		   String cmp_list = "", cmp_type = "" ,cmpObj = "";

		try {
			if (site.equals("no")) {
				allComponents = userData.getAllUserComponents(3);

				for (int i=0; i<allComponents.size();i++)
				{
					cmp_list = (String) allComponents.elementAt(i);

					String temp = "";
					String temp_cmpName = "";

					if( cmp_list.indexOf(":") > -1 )
					{
						temp_cmpName = cmp_list.substring(cmp_list.lastIndexOf(":")+1);
						temp = cmp_list.substring(0, cmp_list.lastIndexOf(":"));
					}
					else
					{
						temp_cmpName = cmp_list ;
					}
					// The literal text "null" is treated like an empty part. An entry with no
					// usable part is left unchanged.
					if (!temp_cmpName.equalsIgnoreCase("null") && temp_cmpName.length() > 0)
					{
						if (temp!=null && !temp.equalsIgnoreCase("null") && temp.length() > 0)
						{
							// The entry becomes "display*original". "T" with prefix "p" becomes
							// "p:" plus the description of T, then "*p:T", so the original stays
							// after the first '*'.
							allComponents.setElementAt(temp + ":"+mappingInfo.getComponentTypeDescription(temp_cmpName) +"*"+ cmp_list ,i);
						}
						else
						{
							allComponents.setElementAt(mappingInfo.getComponentTypeDescription(temp_cmpName)+"*"+cmp_list ,i);
						}
					}
					else
					{
						if (temp!=null && !temp.equalsIgnoreCase("null") && temp.length() > 0)
						{
							allComponents.setElementAt(temp + "*" + cmp_list,i);
						}
					}

				}
			} else {
				allComponents = crawler.getAssociates(site);
				if(allComponents != null)
				{
					for (int i=0; i<allComponents.size();i++)
					{
						cmp_list = (String) allComponents.elementAt(i);
						cmp_type = cmp_list.substring(0, cmp_list.indexOf(":"));
						cmpObj = cmp_list.substring(cmp_list.indexOf(":")+1);
						cmp_list = cmpObj + ":" + cmp_type;
						String cmp_description = "";

						if (cmp_type!=null && !cmp_type.equalsIgnoreCase("null") && cmp_type.length() > 0)
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj + ":"+ mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
							else
							{
							  cmp_description = mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
						}
						else
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj;
							}

						}
						// The entry becomes "description*name:type". When both parts are empty or
						// "null", the entry starts with '*'.
						allComponents.setElementAt( cmp_description + "*" + cmp_list,i);

					}
				}
			}
			if (allComponents.size() > 0) {

				// The sort covers the whole entry, so the list is ordered by the display text
				// before the '*'.
				Collections.sort(allComponents,String.CASE_INSENSITIVE_ORDER);
			}

		} catch (Exception e) {
			System.out.println("Error in selectComponents() =" + e);

		}

		return combine( allComponents , "\t" );
	}

	/**
	 * Same list as getComponentsForSite, kept only when the entry contains every
	 * whitespace-separated criteria word.
	 */
	@Override
	public String getComponentsForSearch( String strCmp )throws Exception
	{
		// The input is "site#criteria". Without '#', the criteria stay empty. An empty input makes
		// nextToken throw here, outside the try, so the caller gets the exception.
		StringTokenizer st = new StringTokenizer(strCmp,"#");
		String site = "";
		String criteria = "";
		if(st.countTokens()>1)
		{
			site =st.nextToken();
			criteria = st.nextToken();
		}
		else
		{
			site =st.nextToken();
		}


		EgCrawler crawler = new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
		StringBuffer comp_list = new StringBuffer();
		   Vector allComponents = new Vector();
		   String cmp_list = "", cmp_type = "" ,cmpObj = "";

		try {
			if (site.equals("no")) {
				allComponents = userData.getAllUserComponents(3);

				for (int i=0; i<allComponents.size();i++)
				{
					cmp_list = (String) allComponents.elementAt(i);

					String temp1 = "";
					String temp_cmpName = "";

					if( cmp_list.indexOf(":") > -1 )
					{
						temp_cmpName = cmp_list.substring(cmp_list.lastIndexOf(":")+1);
						temp1 = cmp_list.substring(0, cmp_list.lastIndexOf(":"));
					}
					else
					{
						temp_cmpName = cmp_list ;
					}
					if (!temp_cmpName.equalsIgnoreCase("null") && temp_cmpName.length() > 0)
					{
						if (temp1!=null && !temp1.equalsIgnoreCase("null") && temp1.length() > 0)
						{
							allComponents.setElementAt(temp1 + ":"+mappingInfo.getComponentTypeDescription(temp_cmpName) +"*"+ cmp_list ,i);
						}
						else
						{
							allComponents.setElementAt(mappingInfo.getComponentTypeDescription(temp_cmpName)+"*"+cmp_list ,i);
						}
					}
					else
					{
						if (temp1!=null && !temp1.equalsIgnoreCase("null") && temp1.length() > 0)
						{
							allComponents.setElementAt(temp1 + "*" + cmp_list,i);
						}
					}

				}
			} else {
				allComponents = crawler.getAssociates(site);
				if(allComponents != null)
				{
					for (int i=0; i<allComponents.size();i++)
					{
						cmp_list = (String) allComponents.elementAt(i);
						cmp_type = cmp_list.substring(0, cmp_list.indexOf(":"));
						cmpObj = cmp_list.substring(cmp_list.indexOf(":")+1);
						cmp_list = cmpObj + ":" + cmp_type;
						String cmp_description = "";

						if (cmp_type!=null && !cmp_type.equalsIgnoreCase("null") && cmp_type.length() > 0)
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj + ":"+ mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
							else
							{
							  cmp_description = mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
						}
						else
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj;
							}

						}
						allComponents.setElementAt( cmp_description + "*" + cmp_list,i);

					}
				}
			}


			// Criteria split on whitespace. With no words, cntToken is 0, so every component
			// passes the filter below.
			StringTokenizer st1 = new StringTokenizer(criteria);

			ArrayList critList = new ArrayList();

			Vector vtemp2 = new Vector();
			int cntToken = st1.countTokens(), flag1 = 0  ;
			String temp2 = "";
			String temp3 = " " ;

			while( st1.hasMoreTokens() )
			{
				critList.add( st1.nextToken() ) ;
			}

			// keep only the components that contain every search word
			if( allComponents != null  && allComponents.size() > 0 )
			{

			    for( int i=0; i< allComponents.size(); i++  )
			    {
			       temp2 = (String)allComponents.get(i);

			       for( int j=0 ; j< critList.size() ; j++ )
			       {
			          temp3 = (String) critList.get( j ) ;

			          // Each word is matched as a substring, ignoring case, against the whole
			          // entry, so a word can match the description or the raw "name:type".
			          if( ( temp2.toLowerCase() ).indexOf( temp3.toLowerCase() ) > -1 )
			       	   flag1 ++ ;

				   }
			       if( flag1 == cntToken )
				     vtemp2.add( temp2 ) ;
				    flag1 = 0 ;
			    }
			}
			allComponents  = vtemp2;
			if( allComponents != null && allComponents.size() > 0 )
			{
				Collections.sort(allComponents,String.CASE_INSENSITIVE_ORDER);
			}
		}
		    catch(Exception e)
		{
		  System.out.println("Error in selectComponentsForSearch() ="+e);
	    }


	    return combine( allComponents , "\t" )	 ;
	}

	/**
	 * Lists all meta tests whose names contain every word of strInfo, ignoring case, joined by
	 * tabs.
	 */
	public String getTestsForSearch( String strInfo )throws Exception
	{
		// This lookup runs outside the try, so its exception goes to the caller.
		Vector vMetatests = new ErReportHelper().getAllMetaTests();
		Vector vreturn = new Vector() ;
		try
		{

			StringTokenizer st = new StringTokenizer(strInfo);

			ArrayList critList = new ArrayList();

			boolean flag = false ;
			String temp = "";
			int i = 0 , cntToken = st.countTokens() ;

			while( st.hasMoreTokens() )
			{
				critList.add( st.nextToken() ) ;
			}

			// keep only the tests that contain every search word
			if( vMetatests != null  && vMetatests.size() > 0 )
			{

			    for( int j=0; j< vMetatests.size(); j++  )
			    {
			       temp = (String)vMetatests.get(j);

			       for( int k=0 ; k< critList.size() ; k++ )
			       {
			          String temp1 = (String) critList.get( k ) ;
			          temp1 = temp1.toLowerCase();

			          // Every word must occur, and the first miss stops the check. With no words,
			          // flag stays false and no test is returned, unlike the component search
			          // where no words match everything.
			          if( temp.toLowerCase().indexOf( temp1 ) > -1 )
			       	   flag = true ;
			          else
			          {
			       	   flag = false ;
			       	   break ;
			          }

				   }
			       if( flag == true )
				     vreturn.add( temp ) ;
			    }
			}

			if(vreturn != null && vreturn.size()>0)
				Collections.sort( vreturn , String.CASE_INSENSITIVE_ORDER) ;
		}
		catch( Exception e )
		{
			System.out.println( "Error in getTestsForSearch():erRemoteScriptingBean.java") ;
			e.printStackTrace() ;
		}
		return combine( vreturn , "\t" ) ;
	}

	@Override
	public String getLayersForComponent(String component) throws Exception {
		StringBuffer layer_string = new StringBuffer();
		EgTablesInfo egtablesInfo = new EgTablesInfo("manager");
		Vector layers = new Vector();
		String component_name = component.substring(component.lastIndexOf(":") + 1);
		try {

			ArrayList tableList = egtablesInfo.getSortedLayersForComponent(component_name, "desc");
			if (tableList != null) {
				for (int i = 0; i < tableList.size(); i++) {
					String currT = (String) tableList.get(i);
					// Blank names are skipped, but kept names are not trimmed. They stay in the
					// order returned for "desc", with no resort.
					if (currT != null && currT.trim().length() > 0) {
						layers.add(currT);
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error in selectLayers() =" + e);
		}
		return combine1( layers , "\t" );
	}

	/**
	 * Lists the distinct test names for the component and layer, sorted ignoring case and joined
	 * by tabs.
	 */
	public String getTestsForLayer(String site, String component,String layer) throws Exception {
		Vector tests = new Vector();
		StringBuffer test_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		try {
			String component_name = component.substring(component.lastIndexOf(":") + 1);
			String comp_component = component.substring(0, component.lastIndexOf(":"));

			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();
			ResultSet test_set = eg.SelectEgGraphGen_2(site,comp_component,layer,component_name);
			while (test_set.next()) {
				String test_t = test_set.getString("test_name");
				if (!tests.contains(test_t))
				{
					tests.addElement(test_t);
				}
			}
			if(tests.size() > 0){
				Collections.sort(tests,String.CASE_INSENSITIVE_ORDER);
			}
			test_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
		} catch (Exception e) {
			if (eg != null) {
				eg.release_Connection(false);
				EgDbAdapterTypeUI.releaseObject(eg);
			}
			System.out.println("Error in getTestsForLayer =" + e);
		}
			return combine( tests , "\t" ) ;
	}

    public String getTestsForGraph(String graphType, String comp, String category) throws Exception {
        Vector vTests = new Vector();
        StringBuffer sbData = new StringBuffer();
        IniFile mapsIni = null;
        EgTesterInfo testerInfo = null;
        String str = null;
        EgDbAdapterUI dbAdp = null;
        String user = null;

        Vector result = new Vector();
        Set treeSet = new HashSet();
        Set treeSetNames = new HashSet();

        try {
            String mclass = null;
            // comp is split at its last colon. For "h1:80:Web", pcomponent is "h1:80" and mclass
            // is "Web". A comp with no colon makes substring(0, -1) throw, which the catch turns
            // into an empty list.
            int index3 = comp.lastIndexOf(":");
            mclass = comp.substring(index3 + 1);
            String pcomponent = null;
            pcomponent = comp.substring(0, index3);
            String nullHosts = "";
            String tName = "";
            String moi = "";

            dbAdp = EgDbAdapterTypeUI.getObject();
            dbAdp.setConnection();
            ResultSet rs = dbAdp.SelectEgGraphGen_2(graphType, pcomponent, category, mclass);
            String[] disabled_tests = dashConfigIniFile.getVariables("Hide_Measures_UI");
            ArrayList list = new ArrayList();
            // A test listed under Hide_Measures_UI is hidden only when its value is "All" in any
            // case. Any other value leaves it listed.
            if (disabled_tests != null && disabled_tests.length > 0) {
                for (int i = 0; i < disabled_tests.length; i++) {
                    String testName = dashConfigIniFile.getValue("Hide_Measures_UI", disabled_tests[i]);
                    if (testName != null && testName.equalsIgnoreCase("All")) {
                        list.add(disabled_tests[i]);
                    }
                }
            }
            if (rs != null) {
                while (rs.next()) {
                    String tName_inner = rs.getString("test_name");
                    String info = rs.getString("info");
                    String mysqlhost = rs.getString("msmt_host");
                    if (list != null && list.size() > 0 && tName_inner != null && list.contains(tName_inner)) {
                        //do not add the name of the test that is a disabled test  
                    }
                    else if (tName_inner != null && tName_inner.trim().length() > 0 && info != null && info.trim().length() > 0) {
                        // The first character of the info column is dropped before use. What
                        // remains is compared with "+", and that value marks a row with no
                        // descriptor. For example, test "T" with info "xA" becomes key "T-+A", and
                        // info "x+" becomes key "T-+".
                        info = info.substring(1);
                        String tDesc = mappingInfo.getTestDescription(tName_inner);
                        if (!info.equals("+")) {
                            String key = tName_inner + "-+" + info;
                            String value = "";
                            value += tDesc + "";
                            // only the first entry per test description is listed
                            if (!(treeSetNames.contains(tDesc))) {
                                if (!(treeSet.contains(key + "&^" + value))) {
                                    treeSet.add(key + "&^" + value);
                                }
                                treeSetNames.add(tDesc);
                            }
                        }
                        else {

                            String key = tName_inner + "-+";
                            String value = "";
                            value += tDesc + "";

                            if (!(treeSetNames.contains(tDesc))) {
                                if (!(treeSet.contains(key + "&^" + value))) {
                                    treeSet.add(key + "&^" + value);
                                }
                                treeSetNames.add(tDesc);
                            }
                        }
                    }
                }
            }

            // With no qualifying rows, result stays empty.
            if (treeSet != null && treeSet.size() > 0) {
                List list_graph = Arrays.asList(treeSet.toArray());
                result.addAll(list_graph);
            }
            // Errors from closing the result set are ignored so that the connection is still
            // released below.
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception e) {
            }
            dbAdp.release_Connection(false);
            // The sort runs over the whole "key&^label" string, so entries order by test name
            // first, ignoring case.
            java.util.Collections.sort((List) result, String.CASE_INSENSITIVE_ORDER);

        }
        catch (Exception exp) {
            exp.printStackTrace();
            dbAdp.release_Connection(false);
            System.out.println("Error in getTestsForGraph() =" + exp);
        }
        finally {
            // The adapter is returned on both the success and the failure path.
            EgDbAdapterTypeUI.releaseObject(dbAdp);
        }
        return combine(result, "\t");
    }

    public String getTestListsForGraph(String graphType, String comp, String category) throws Exception {
        // A null mode is treated as not "measureGraph", so trend filtering applies.
        return (this.getTestListsForGraph(graphType, comp, category, null));
    }

    public String getTestListsForGraph_old(String graphType, String comp, String category, String msmtMode) throws Exception {
        Vector vTests = new Vector();
        StringBuffer sbData = new StringBuffer();
        IniFile mapsIni = null;
        String str = null;
        EgDbAdapterUI dbAdp = null;
        String user = null;

        Vector result = new Vector();
        ArrayList list = new ArrayList();
        Set treeSet = new HashSet();

        String enableTrendStr = null;
        enableTrendStr = egserviceIni.getValue("MISC_ARGS", "DisableTrendComputation");

        boolean disableTrend = false;
        if (enableTrendStr != null && enableTrendStr.trim().length() > 0 && (enableTrendStr.equalsIgnoreCase("true") || enableTrendStr.equalsIgnoreCase("yes"))) {
            //trend is disabled here
            disableTrend = true;
        }

        boolean msmttype = false;
        if (msmtMode != null && msmtMode.trim().length() > 0 && msmtMode.equalsIgnoreCase("measureGraph")) {
            msmttype = true;
        }

        // This read sits outside the try block, so an exception here leaves the method instead of
        // producing an empty list.
        ArrayList disabledTrendTests = testerInfo.getDisabledTrendTests();

        try {
            String mclass = null;
            int index3 = comp.lastIndexOf(":");
            mclass = comp.substring(index3 + 1);
            String pcomponent = null;
            pcomponent = comp.substring(0, index3);
            String nullHosts = "";
            String tName = "";
            String moi = "";

            dbAdp = EgDbAdapterTypeUI.getObject();
            dbAdp.setConnection();

            String[] disabled_tests = dashConfigIniFile.getVariables("Hide_Measures_UI");

            if (disabled_tests != null && disabled_tests.length > 0) {
                for (int i = 0; i < disabled_tests.length; i++) {
                    String testName = dashConfigIniFile.getValue("Hide_Measures_UI", disabled_tests[i]);
                    if (testName != null && testName.equalsIgnoreCase("All")) {
                        list.add(disabled_tests[i]);
                    }
                }
            }

            ResultSet rs = dbAdp.SelectEgGraphGen_2(graphType, pcomponent, category, mclass);
            if (rs != null) {
                while (rs.next()) {
                    String tName_inner = rs.getString("test_name");
                    String info = rs.getString("info");
                    String mysqlhost = rs.getString("msmt_host");
                    if (list != null && list.size() > 0 && tName_inner != null && list.contains(tName_inner)) {
                        //do not add the name of the test that is a disabled test
                    }
                    else if (msmttype == false && ((disableTrend == true) || (disabledTrendTests != null
                            && tName_inner != null && tName_inner.trim().length() > 0 && disabledTrendTests.contains(tName_inner)))) {
                        //skip tests whose trend computation is disabled
                    }
                    else if (tName_inner != null && tName_inner.trim().length() > 0 && info != null && info.trim().length() > 0) {
                        info = info.substring(1);
                        String tDesc = mappingInfo.getTestDescription(tName_inner);
                        if (!info.equals("+")) {
                            // Both branches add the same entry, keyed by test name alone. Several
                            // infos for one test therefore yield a single entry.
                            treeSet.add(tName_inner + "&^" + tDesc);
                        }
                        else {
                            treeSet.add(tName_inner + "&^" + tDesc);
                        }
                    }
                }
            }

            if (treeSet != null && treeSet.size() > 0) {
                List list_graph = Arrays.asList(treeSet.toArray());
                result = new Vector(list_graph);
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception e) {
            }
            dbAdp.release_Connection(false);
            java.util.Collections.sort((List) result, String.CASE_INSENSITIVE_ORDER);

        }
        catch (Exception exp) {
            exp.printStackTrace();
            dbAdp.release_Connection(false);
            System.out.println("Error in getTestsForGraph() =" + exp);
        }
        finally {
            EgDbAdapterTypeUI.releaseObject(dbAdp);
        }
        return combine(result, "\t");
    }

    public Hashtable getMetaHashByComp(String key) {

        Hashtable subHt = null;

        try {
            // Any failure in the lookup, including a missing key, yields null rather than an
            // exception.
            subHt = (Hashtable) EgMetaThread.metaTest.get(key);
        }
        catch (Exception ex) {
        }
        return subHt;
    }

    public Hashtable getMetaTestInfo(String component, String mclass) {

        Hashtable metaFinal = new Hashtable();

        try {
            Hashtable metaHash = getMetaHashByComp(component + ":" + mclass);
            if (metaHash != null && metaHash.size() > 0) {
                metaFinal.putAll(metaHash);
            }

            // get the metainfo needed host monitors.
            String host = null;

            // The host is the part of mclass before its first colon. For "h1:80" the host is "h1"
            // and the lookup key is "Host_system:h1:NULL". Without a colon this throws, and only
            // the first lookup's entries are returned.
            host = mclass.substring(0, mclass.indexOf(":"));

            // The host-level entries are merged after the component entries. For a test name
            // present in both, the host-level list replaces the component one.
            metaHash = getMetaHashByComp("Host_system:" + host + ":" + "NULL");
            if (metaHash != null && metaHash.size() > 0) {
                metaFinal.putAll(metaHash);
            }
        }
        catch (Exception ex) {
        }
        return metaFinal;
    }

    public String getTestListsForGraph(String graphType, String comp, String category, String msmtMode) throws Exception {

        Vector vTests = new Vector();
        StringBuffer sbData = new StringBuffer();

        Vector result = new Vector();

        Set treeSet = new HashSet();

        String enableTrendStr = null;
        enableTrendStr = egserviceIni.getValue("MISC_ARGS", "DisableTrendComputation");

        boolean disableTrend = false;
        if (enableTrendStr != null && enableTrendStr.trim().length() > 0 && (enableTrendStr.equalsIgnoreCase("true") || enableTrendStr.equalsIgnoreCase("yes"))) {
            //trend is disabled here
            disableTrend = true;
        }

        boolean msmttype = false;
        if (msmtMode != null && msmtMode.trim().length() > 0 && msmtMode.equalsIgnoreCase("measureGraph")) {
            msmttype = true;
        }

        ArrayList disabledTrendTests = testerInfo.getDisabledTrendTests();

        try {

            String mclass = null;
            int index3 = comp.lastIndexOf(":");
            mclass = comp.substring(index3 + 1);
            String pcomponent = null;
            pcomponent = comp.substring(0, index3);

            ArrayList list = new ArrayList();

            String[] disabled_tests = dashConfigIniFile.getVariables("Hide_Measures_UI");

            if (disabled_tests != null && disabled_tests.length > 0) {
                for (int i = 0; i < disabled_tests.length; i++) {
                    String testName = dashConfigIniFile.getValue("Hide_Measures_UI", disabled_tests[i]);
                    if (testName != null && testName.equalsIgnoreCase("All")) {
                        list.add(disabled_tests[i]);
                    }
                }
            }

            //get the test names for a given component
            ArrayList tests = tableInfo.getTestsForLayer(category, mclass);

            if (tests != null && tests.size() > 0) {

                // The merged meta info is looked up per test name. Tests without meta entries add
                // nothing.
                Hashtable metaFinal = getMetaTestInfo(mclass, pcomponent);

                if (metaFinal != null) {
                    int tSize = tests.size();
                    for (int i = 0; i < tSize; i++) {
                        String tName_inner = null;

                        tName_inner = (String) tests.get(i);

                        if ((list != null && list.size() > 0 && (tName_inner != null && list.contains(tName_inner)))) {
                        //do not add the name of the test that is a disabled test
                        }
                        else if (msmttype == false && ((disableTrend == true) || (disabledTrendTests != null
                                && (tName_inner != null && disabledTrendTests.contains(tName_inner))))) {
                        //do not add the name of the test that is a disabled test
                        }
                        else {
                            String key = null;
                            String info = null;
                            ArrayList alist = (ArrayList) metaFinal.get(tName_inner);
                            if (alist != null) {
                                int tsize = alist.size();
                                // Each test's meta list is read as triples. Element l is the key,
                                // l+1 is the info and l+2 is not read, so a list of 6 yields 2
                                // entries. A list whose size is not a multiple of 3 throws here,
                                // and the outer catch then returns an empty list.
                                for (int l = 0; l < tsize; l = l + 3) {
                                    info = (String) alist.get(l + 1);
                                    key = (String) alist.get(l);
                                    if (info != null && info.trim().length() > 0) {
                                        // The same first-character drop applies here as for the
                                        // database rows. A remaining "+" still produces the plain
                                        // "name&^description" entry.
                                        info = info.substring(1);
                                        String tDesc = mappingInfo.getTestDescription(tName_inner);

                                        if (!info.equals("+")) {
                                            String value = "";
                                            value += tDesc + "";

                                            // The entry is built from the test name and
                                            // description only. However many descriptors a test
                                            // has, it collapses to one "name&^description" entry.
                                            treeSet.add(tName_inner + "&^" + value);
                                        }
                                        else {
                                            String value_inner = "" + tDesc + "";

                                            treeSet.add(tName_inner + "&^" + value_inner);
                                        }
                                    } //end of info length
                                }
                            }
                        }
                    }
                }
            }

            if (treeSet != null && treeSet.size() > 0) {
                List list_graph = Arrays.asList(treeSet.toArray());
                result = new Vector(list_graph);
            }

            java.util.Collections.sort((List) result, String.CASE_INSENSITIVE_ORDER);

        }
        catch (Exception exp) {
            exp.printStackTrace();

            System.out.println("Error in getTestListsForGraph() =" + exp);
        }

        return combine(result, "\t");
    }

    public String getTestDescriptorsForGraph(String graphType, String comp, String category, String testName) throws Exception {

        String str = null;
        EgDbAdapterUI dbAdp = null;

        ArrayList treeset = null;
        Set treeSet = new HashSet();
        EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
        EgFormatInfo formatInfo = new EgFormatInfo("manager");

        Vector monvector = new Vector();
        boolean is_allowed_infos_exist = false;
        ArrayList allowed_infos_list = formatInfo.getAllowedInfosList(testName);
        if (allowed_infos_list != null && allowed_infos_list.size() > 0) {
            is_allowed_infos_exist = true;
        }
        try {
            String mclass = null;
            int index3 = comp.lastIndexOf(":");
            mclass = comp.substring(index3 + 1);
            String pcomponent = null;
            pcomponent = comp.substring(0, index3);

            String nullHosts = "";
            String tName = "";
            String moi = "";
            String port_atr = "";

            boolean portrelevancetest = specsInfo.isPortRelevantForTest(testName);

            // the third of four colon-separated parts of the component is its port
            StringTokenizer st = new StringTokenizer(comp, ":");
            // StringTokenizer skips empty fields, so "a::b:c" counts as three tokens and no port
            // is taken. For "h1:x:7001:Oracle_server" the port is "7001".
            if (st.countTokens() == 4) {
                int count = 0;
                while (st.hasMoreTokens()) {
                    count++;
                    String st_token = st.nextToken();
                    if (count == 3) {
                        port_atr = st_token;
                    }
                }
            }

            dbAdp = EgDbAdapterTypeUI.getObject();
            dbAdp.setConnection();

            ResultSet rs = dbAdp.SelectEgGraphGen_2(graphType, pcomponent, category, mclass);
            if (rs != null) {
                while (rs.next()) {
                    String tName_inner = rs.getString("test_name");
                    String info = rs.getString("info");
                    String mysqlhost = rs.getString("msmt_host");
                    // Only rows for the requested test count, compared case-sensitively.
                    if (tName_inner != null && tName_inner.trim().length() > 0 && info != null && info.trim().length() > 0 && testName.equals(tName_inner)) {
                        info = info.substring(1);
                        if (info != null && !info.equals("") && !info.equals("+")) {
                            // The allowed-infos filter applies only when the list is non-empty.
                            // The info is lowercased before the check.
                            if (is_allowed_infos_exist && !ErInfo.infoCheck(allowed_infos_list, (info.toLowerCase()))) {
                                continue;
                            }
                            String key = "";
                            // For port-relevant tests on Oracle_server, the port prefixes the key
                            // so that descriptors on different ports stay apart. Port "7001" and
                            // info "A" give "7001*A&^A".
                            if (portrelevancetest && mclass.equals("Oracle_server")) {

                                key = port_atr + "*" + info;
                            }
                            else {
                                key = info;
                            }
                            key = key + "&^" + info;

                            treeSet.add(key);
                        }
                        // Hosts are collected for every row of the requested test, even rows whose
                        // descriptor is "+". Each host appears once, in row order.
                        if (!monvector.contains(mysqlhost)) {
                            monvector.add(mysqlhost);
                        }
                    }
                }
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception e) {
            }
            dbAdp.release_Connection(false);

            if (treeSet != null && treeSet.size() > 0) {
                ArrayList list_graph = new ArrayList(treeSet);

                EgSorter s = new EgSorter(list_graph, 1);
                treeset = (ArrayList) s.sort(1, "String", "asc");
            }

            str = combine(treeset, "\t");
            // The output is the descriptor entries, then "~!~", then the tab-joined host list.
            str = str + "~!~" + combine(monvector, "\t");
        }
        catch (Exception exp) {
            exp.printStackTrace();
            dbAdp.release_Connection(false);
            System.out.println("Error in getTestsForGraph() =" + exp);
        }
        finally {
            EgDbAdapterTypeUI.releaseObject(dbAdp);
        }

        return str;
    }

    public String getTestsForDD(String graphType, String comp, String category) throws Exception {
        Vector vTests = new Vector();
        StringBuffer sbData = new StringBuffer();
        IniFile mapsIni = null;
        EgTesterInfo testerInfo = null;
        String str = null;
        EgDbAdapterUI dbAdp = null;
        String user = null;

        Vector result = new Vector();
        Set treeSet = new HashSet();

        try {
            String mclass = null;
            int index3 = comp.lastIndexOf(":");
            mclass = comp.substring(index3 + 1);
            String pcomponent = null;
            pcomponent = comp.substring(0, index3);

            dbAdp = EgDbAdapterTypeUI.getObject();
            dbAdp.setConnection();
            ResultSet rs = dbAdp.SelectEgGraphGen_2(graphType, pcomponent, category, mclass);
            if (rs != null) {
                while (rs.next()) {
                    String tName_inner = rs.getString("test_name");
                    String info = rs.getString("info");
                    String mysqlhost = rs.getString("msmt_host");
                    if (tName_inner != null && tName_inner.trim().length() > 0 && info != null && info.trim().length() > 0) {
                        info = info.substring(1);
                        String tDesc = mappingInfo.getTestDescription(tName_inner);
                        if (!info.equals("+")) {
                            String key = tName_inner + "-+" + info;
                            String value = "";
                            // Unlike getTestListsForDD, the label is the description alone.
                            // Entries are not deduped by description, so each distinct descriptor
                            // of a test is kept.
                            value += tDesc + "";
                            treeSet.add(key + "&^" + value);
                        }
                        else {

                            String key = tName_inner + "-+";
                            String value = "";
                            value += tDesc + "";

                            treeSet.add(key + "&^" + value);

                        }
                    }
                }
            }

            if (treeSet != null && treeSet.size() > 0) {
                List list_graph = Arrays.asList(treeSet.toArray());
                result = new Vector(list_graph);
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception e) {
            }
            dbAdp.release_Connection(false);
            java.util.Collections.sort((List) result, String.CASE_INSENSITIVE_ORDER);

        }
        catch (Exception exp) {
            exp.printStackTrace();
            dbAdp.release_Connection(false);
            System.out.println("Error in getTestsForGraph() =" + exp);
        }
        finally {
            EgDbAdapterTypeUI.releaseObject(dbAdp);
        }
        return combine(result, "\t");
    }

    public String getTestListsForDD(String graphType, String comp, String category) throws Exception {
        Vector vTests = new Vector();
        StringBuffer sbData = new StringBuffer();
        IniFile mapsIni = null;
        EgDbAdapterUI dbAdp = null;

        Vector result = new Vector();
        Set treeSet = new HashSet();

        try {
            String mclass = null;
            int index3 = comp.lastIndexOf(":");
            mclass = comp.substring(index3 + 1);
            String pcomponent = null;
            pcomponent = comp.substring(0, index3);

            dbAdp = EgDbAdapterTypeUI.getObject();
            dbAdp.setConnection();

            ResultSet rs = dbAdp.SelectEgGraphGen_2(graphType, pcomponent, category, mclass);
            if (rs != null) {
                while (rs.next()) {
                    String tName_inner = rs.getString("test_name");
                    String info = rs.getString("info");
                    String mysqlhost = rs.getString("msmt_host");
                    if (tName_inner != null && tName_inner.trim().length() > 0 && info != null && info.trim().length() > 0) {
                        info = info.substring(1);
                        String tDesc = mappingInfo.getTestDescription(tName_inner);
                        if (!info.equals("+")) {
                            String key = tName_inner + "-+" + info;
                            String value = info;
                            // The label here is the descriptor followed by the description in
                            // parentheses. Info "A" with description "Disk" gives "T-+A&^A(Disk)",
                            // and a "+" row gives "T-+&^(Disk)".
                            value += "(" + tDesc + ")";
                            treeSet.add(key + "&^" + value);
                        }
                        else {

                            String key = tName_inner + "-+";
                            String value = "";
                            value += "(" + tDesc + ")";

                            treeSet.add(key + "&^" + value);

                        }
                    }
                }
            }

            if (treeSet != null && treeSet.size() > 0) {
                List list_graph = Arrays.asList(treeSet.toArray());
                result = new Vector(list_graph);
            }

            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
            }
            catch (Exception e) {
            }
            dbAdp.release_Connection(false);
            java.util.Collections.sort((List) result, String.CASE_INSENSITIVE_ORDER);

        }
        catch (Exception exp) {
            exp.printStackTrace();
            dbAdp.release_Connection(false);
            System.out.println("Error in getTestsForGraph() =" + exp);
        }
        finally {
            EgDbAdapterTypeUI.releaseObject(dbAdp);
        }
        return combine(result, "\t");
    }

	public String getValidUsers(String filterString, String calledFor)throws Exception{
		String entity = "" , entryName="", entityType = "";
		TreeSet userSet = new TreeSet() , filterSet = new TreeSet(); StringBuffer selectEntity = new StringBuffer();
		StringTokenizer stTok = new StringTokenizer(filterString , "*") ;	
		String[] valueStringArr = new String[stTok.countTokens()]; 
		int j = 0;
		userSet.clear(); filterSet.clear();
		while(stTok.hasMoreTokens()){
			valueStringArr[j++] = stTok.nextToken();			
		}
		String siteToCompare = "" ; 
		for(int i = 0; i<valueStringArr.length; i++){
			// Each "*"-separated token must contain "=>" followed later by "|", or substring
			// throws. For "x=>S1|T:N|rest" the site is "S1", and "T:N" becomes the filter entry
			// "N:T" (name first, then type). The site "NULL" is skipped so that it does not
			// constrain users.
			siteToCompare = valueStringArr[i].substring(valueStringArr[i].indexOf("=>")+2, valueStringArr[i].indexOf("|"));
			if(!siteToCompare.equals("NULL"))
				userSet.add(siteToCompare) ;
			entryName = valueStringArr[i].substring(valueStringArr[i].indexOf("=>")+2);
			entityType = entryName.substring(entryName.indexOf("|") +1 );
			entity = entityType.substring(0, entityType.indexOf("|"));
			entityType = entity.substring(0, entity.lastIndexOf(":"));
			entity = entity.substring(entity.lastIndexOf(":")+1);
			selectEntity.setLength(0);
			selectEntity.append(entity);
			selectEntity.append(":");
			selectEntity.append(entityType);
			filterSet.add(selectEntity.toString());
		}
		//siteTable and outerTable are initialialzed in usersAndSites() and getAllComponentsOfTheseUsers(...)
		usersAndSites() ;
		Vector validUsersForSiteSelection = new Vector() ;
		Enumeration siteKeys = siteTable.keys();
		while(siteKeys.hasMoreElements()){
			Object tempKey = siteKeys.nextElement();
			Vector compareSet = (Vector)siteTable.get(tempKey) ;
			if(userSet!= null && userSet.size()>0 && compareSet!= null && compareSet.size()>0)
				if(compareSet.containsAll(userSet))
					validUsersForSiteSelection.add(tempKey) ;
		}
		Vector filteredLiveGraphUsers = null;
		if (calledFor.equals("livegraph")) {
			filteredLiveGraphUsers = EgCompareGraphView.getLiveGraphUsers(33554432L);
		} else {
			filteredLiveGraphUsers = EgCompareGraphView.getQuickInsightUsers(137438953472L);
		}
		
		if(filteredLiveGraphUsers == null || filteredLiveGraphUsers.size() == 0)
			return "";
		
		TreeSet commonUsers = new TreeSet() ;
		// If no user's sites cover the selected sites, whether none were selected or none matched,
		// every user from the feature list is used.
		if(validUsersForSiteSelection.size()>0){
			for(int i=0; i<validUsersForSiteSelection.size(); i++){
				String temp = (String) validUsersForSiteSelection.get(i);			
				if(filteredLiveGraphUsers.contains(temp))
					commonUsers.add(temp) ;
			}
		} else
			commonUsers.addAll(filteredLiveGraphUsers);

		if(commonUsers.size() == 0) {
			return "";
		}
		
		String[] valueString = new String[commonUsers.size()] ; 
		commonUsers.toArray(valueString);
		
		populateAllComponentAccessUsers();
		
		getAllComponentsOfTheseUsers(valueString) ; 
		
		// start with the users having access to all the components.
		EgGroupInfo egGroupInfo = new EgGroupInfo();
		EgTopoInfo topoInfoObj = egGroupInfo.getTopoInfoObject();
		TreeSet finalUsers = new TreeSet();
		// Users whose role grants all-component access are kept without checking their entities
		// against filterSet.
		if(allComponentsAccessUsers != null && allComponentsAccessUsers.size() > 0)
			finalUsers.addAll(allComponentsAccessUsers);
		
		// Remove the currently logged in user name from the user list.
		finalUsers.remove(userData.getUserId());
		
		// Add each user whose components cover all the filtered entities.
		Enumeration usersKeyEnum = outerTable.keys();
		while(usersKeyEnum.hasMoreElements()) {
			Object userId = usersKeyEnum.nextElement();
			Hashtable subTable = (Hashtable) outerTable.get(userId);
			TreeSet compsSelUser = new TreeSet();
			ArrayList groupSelUser = null;
			ArrayList servicesSelUser = null;
			ArrayList segmentSelUser =  null;
			ArrayList indepSelUser =  null;
			
			if(subTable.containsKey("zone"))
				groupSelUser =  (ArrayList) subTable.get("zone");
			else
				groupSelUser = new ArrayList();

			if(subTable.containsKey("service"))
				servicesSelUser = (ArrayList) subTable.get("service");
			else
				servicesSelUser = new ArrayList();
			
			if(subTable.containsKey("segment"))
				segmentSelUser =  (ArrayList) subTable.get("segment") ;
			else
				segmentSelUser = new ArrayList();
			
			if(subTable.containsKey("indep"))
				indepSelUser = (ArrayList)  subTable.get("indep");
			else
				indepSelUser = new ArrayList();

			// if zone name then find its ungrouped components
			for(int i=0; i < groupSelUser.size() ; i++) {
				ArrayList allDeps = egGroupInfo.getAllComponentsUnderZone(groupSelUser.get(i).toString());
				if(allDeps != null && allDeps.size() > 0){
					Vector vectAllDependants = new Vector();
					vectAllDependants.addAll(allDeps);
					Vector ungrpDeps = egGroupInfo.getUngroupedVector(vectAllDependants, "NOGROUP");
					if(ungrpDeps != null && ungrpDeps.size() > 0)
						compsSelUser.addAll(ungrpDeps);
				}
			}
			
			// if service/profile name then find its dependant
			for(int i=0; i < servicesSelUser.size() ; i++) {
				Vector compsOfService = topoInfoObj.getAssociatesForSite(servicesSelUser.get(i).toString());
				if(compsOfService != null && compsOfService.size() > 0) {
					compsSelUser.addAll(compsOfService);
				}
			}

			// if segment name then find its dependant
			for(int i=0; i < segmentSelUser.size() ; i++) {
				Vector compsOfSegment = topoInfoObj.getAssociatesForSegment(segmentSelUser.get(i).toString(), 2);
				if(compsOfSegment != null && compsOfSegment.size() > 0) {
					compsSelUser.addAll(compsOfSegment);
				}
			}
			
			// if independent services then add them directly
			for(int i=0; i < indepSelUser.size() ; i++) {
				compsSelUser.add(indepSelUser.get(i).toString());
			}
			
			// the user's components must include all the filtered entities
			if(compsSelUser.containsAll(filterSet)){
				finalUsers.add(userId);
			}
		}
		
		// Remove the currently logged in user name from the user list.
		finalUsers.remove(userData.getUserId());
		
		StringBuffer stringBuffer = new StringBuffer();
		// The result is ascending (TreeSet order), tab-separated and trimmed, with no trailing
		// tab. An empty set gives "".
		if(finalUsers != null && finalUsers.size() > 0){
			Iterator iterator = finalUsers.iterator() ;
			while(iterator.hasNext()){
				String s = (String) iterator.next() ;
				stringBuffer.append(s.trim()) ;
				stringBuffer.append("\t");
			}
		}
		if(stringBuffer.length() > 0 )
			stringBuffer.deleteCharAt(stringBuffer.length() - 1 );
		else
			return "";
		return stringBuffer.toString() ;
		
	}

	/**	This method populates the site table which gives for each USER_ID (key), the list of sites
	* on which it has access.
	*/
	private void usersAndSites() throws Exception{
		Vector elementVector = new Vector() ;
		Vector tempVector = new Vector() ;
		Vector sitesVector = new Vector() ;
		String result = null;
		EgDbAdapterUI adapter = null;
		ResultSet rs = null;
		boolean state = false;
		try{
			adapter = EgDbAdapterTypeUI.getObject();
			result = adapter.setConnection() ;
			state = adapter.getState() ;
			rs = adapter.SelectExec("select USER_ID, SITE_NAME from USER_SITE") ;
				if(rs != null){
					while(rs.next()){
						String temp = rs.getString("USER_ID") ;
						String sn = rs.getString("SITE_NAME");
						if(siteTable.containsKey(temp)){
							Vector oldVector = null ;
							oldVector = (Vector)siteTable.get(temp);
							oldVector.add(sn) ;
							siteTable.put(temp ,oldVector) ;
						}else{
							Vector valueVector = new Vector();
							valueVector.add(sn);
							siteTable.put(temp , valueVector) ;
						}
					}
				}
				rs.close() ;
				adapter.releaseConnection(false) ;
		}catch(Exception ex){
			System.out.println("Exception in ErRemoteScriptingBean.java") ;
			// result is null if getObject or setConnection threw. The adapter is released with
			// true on this path and with false on success.
			if(!result.equals("CONNECTED")){
				System.out.println("Connection could not be established");
			}
			if(!state==true){
				System.out.println("Error in sql query");
			}
			if(rs != null){
				try{
					rs.close() ;
				}catch(Exception lEx){
					lEx.printStackTrace();
				}
			}
			adapter.release_Connection(true) ;
		} finally {
			EgDbAdapterTypeUI.releaseObject(adapter);
		}
	}

	/**	This method populates the outer table which gives for each USER_ID (key), a table of its
	* zones, services, segments and independent components.
	*/
	private void getAllComponentsOfTheseUsers(String[] param) throws Exception{
		Vector elementVector = new Vector() ;
		Vector tempVector = new Vector() ;
		Vector sitesVector = new Vector() ;
		EgDbAdapterUI adapter = null;
		String result = null;
		boolean state = false;
		try{
			adapter = EgDbAdapterTypeUI.getObject();
			result = adapter.setConnection() ;
			state = adapter.getState() ;
			Hashtable userOcomp = null ;
			for(int i=0;i<param.length ;i++){
				userOcomp = new Hashtable();
				
				ArrayList groupFilters = new ArrayList() ;
				ArrayList siteFilters = new ArrayList(); 
				ArrayList segFilters = new ArrayList(); 
				ArrayList servFilters = new ArrayList() ;
				// quotes doubled so the user id stays inside the SQL string literal
				String quotedUserId = param[i].replace("'", "''");
				
	//Zone
				ResultSet rs = adapter.dbselect("select ZONE_NAME from USER_ZONE where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					groupFilters.add(rs.getString(1));
				}
				// A key is stored only when its list is non-empty, which is why getValidUsers
				// defaults missing keys to empty lists.
				if(groupFilters != null && groupFilters.size() > 0)
					userOcomp.put("zone" , groupFilters) ;
				rs.close() ;
	//Service
				rs = adapter.dbselect("select SITE_NAME from USER_SITE where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					siteFilters.add(rs.getString(1));
				}
				if(siteFilters != null && siteFilters.size() > 0)
					userOcomp.put("service" , siteFilters) ;
				rs.close() ;
	//Segment
				rs = adapter.dbselect("select SEG_NAME from USER_SEG where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					segFilters.add(rs.getString(1));
				}
				if(segFilters != null && segFilters.size() > 0)
					userOcomp.put("segment" , segFilters) ;
				rs.close() ;
	// Independent services.
				rs = adapter.dbselect("select SERV_TYPE + ':'+SERV_NAME from USER_SERV where user_id='"
					+ quotedUserId + "'");
				while(rs.next()){
					servFilters.add(rs.getString(1));
				}
				if(servFilters != null && servFilters.size() > 0)
					userOcomp.put("indep" , servFilters) ;
				rs.close() ;
				
				// Store the user's entities in the outer table.
				if(userOcomp != null && userOcomp.size() > 0)
					outerTable.put(param[i], userOcomp) ;
			}
		}catch(Exception ex){
			if((result != null) && (!result.equals("CONNECTED"))){
				System.out.println("Database is not Connected.");
			}
			if(!state==true){
				System.out.println("Error in sql query");
			}
			ex.printStackTrace();
			System.out.println("Error in getAllComponentsOfTheseUsers()");
		}finally{
			// The connection is released only when setConnection reported "CONNECTED". The adapter
			// object is always returned.
			if((result != null) && (result.equals("CONNECTED")))
				adapter.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(adapter);
		}
	}

	/**
	 * This collects the trimmed ids of users whose USER_TYPE maps to a role with all-component
	 * access.
	 */
	private void populateAllComponentAccessUsers() throws Exception{
		String result = null;
		EgDbAdapterUI adapter = null;
		ResultSet rs = null;
		boolean state = false;
		Hashtable tableUserTypes = new Hashtable();
		try{
			adapter = EgDbAdapterTypeUI.getObject();
			result = adapter.setConnection() ;
			state = adapter.getState() ;
			rs = adapter.SelectExec("select USER_ID,USER_TYPE from USER_INFO") ;
			if(rs != null){
				while(rs.next()){
					Object temp1 = rs.getString("USER_ID") ;
					Object temp2 = rs.getString("USER_TYPE") ;
					tableUserTypes.put(temp1, temp2);
				}
			}
			if(rs != null)
				rs.close() ;
			adapter.release_Connection(false) ;
			if(tableUserTypes != null && tableUserTypes.size() > 0){
				Enumeration enum1 = tableUserTypes.keys();
				while(enum1.hasMoreElements()){
					String userId = ((String) enum1.nextElement()).toString().trim();
					
					// The lookup uses the trimmed id as the key, while the keys were stored
					// exactly as read from USER_INFO.
					EgUserRole egRole = EgUserRole.getRoleObject((String)tableUserTypes.get(userId));
					if(egRole.hasAllComponentAccess()){
						allComponentsAccessUsers.add(userId);
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace() ;
			System.out.println("Exception in populateAllComponentAccessUsers().java") ;
			if(!result.equals("CONNECTED")){
				System.out.println("Connection could not be established");
			}
			if(!state==true){
				System.out.println("Error in sql query");
			}
			if(rs != null){
				try{
					rs.close() ;
				}catch(Exception lEx){
					lEx.printStackTrace() ;
				}
			}
			adapter.release_Connection(true) ;
		} finally {
			EgDbAdapterTypeUI.releaseObject(adapter);
		}
	}

	@Override
	public String getTime(String getTimeString, String startDate, String endDate, String startTime, String endTime, String reqDateFormat) {
		
		String graphType = getGraphType(getTimeString, startDate, endDate, startTime, endTime, reqDateFormat);
		
		String startMinute = "";
		String endMinute = "";
		String dateFormat = "MM/dd/yyyy";
		
		String startChangedDate = "";
		String endChangedDate = "";
		
		
		Vector returnVector = new Vector();
		
		User loggedInUser = userData.usr;
		
		int startHour, endHour;
		String startDateTime = "";
		String endDateTime = "";
		String currentDateTime = "";
		String loc_endDate = endDate;
		String loc_startDate = startDate;
		String loc_startTime = startTime;
		String loc_endTime = endTime;
		
		if(getTimeString != null && !getTimeString.equals("Any")) {
			int spaceIndex = getTimeString.indexOf(" ");
			if(spaceIndex > 0) {
				SimpleDateFormat sdfmt = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date currentDate = new Date();
				currentDateTime = sdfmt.format(currentDate);
				// getTimeString is "<number> <unit>". Units starting with h, d, w or mo scale the
				// number to seconds, and any other unit leaves it as seconds. For example, "2
				// days" gives 2 * 86400 = 172800 seconds. The product is computed as int before it
				// is widened to long.
				int spanTime = Integer.parseInt(getTimeString.substring(0, spaceIndex));
				String timeFormat = getTimeString.substring(spaceIndex + 1).toLowerCase();
				if(timeFormat.startsWith("h")) {
					spanTime *= 3600;
				} else if (timeFormat.startsWith("d")) {
					spanTime *= 3600 * 24;
				} else if(timeFormat.startsWith("w")) {
					spanTime *= 3600 * 24 * 7;
				} else if(timeFormat.startsWith("mo")) {
					// The month length comes from ErUtils.getMaxDaysInMonth(), not from the
					// calendar.
					spanTime *= 3600 * 24 * ErUtils.getMaxDaysInMonth();
				}
				long nSecs = spanTime;
				Date oldDate = new Date();
				oldDate.setTime(currentDate.getTime() - (nSecs * 1000));
				startDateTime = sdfmt.format(oldDate);
			}
			if(startDateTime != null && currentDateTime != null) {
				// These strings use "MM/dd/yyyy HH:mm": the text between the space and the colon
				// is the hour, and the text after the last colon is the minute. parseInt drops
				// leading zeros, so "07" becomes "7". startHour and endHour are reused here to
				// hold minutes.
				startHour = Integer.parseInt(startDateTime.substring(startDateTime.indexOf(" ") + 1,
						startDateTime.indexOf(":")));
				endHour = Integer.parseInt(currentDateTime.substring(currentDateTime.indexOf(" ") + 1, currentDateTime.indexOf(":")));
				loc_endDate = currentDateTime.substring(0, currentDateTime.indexOf(" "));
				loc_startDate = startDateTime.substring(0, startDateTime.indexOf(" "));
				loc_startTime = String.valueOf(startHour);
				loc_endTime = String.valueOf(endHour);
				startHour = Integer.parseInt(startDateTime.substring(startDateTime.lastIndexOf(":")+1));
				endHour = Integer.parseInt(currentDateTime.substring(currentDateTime.lastIndexOf(":")+1));
				startMinute = String.valueOf(startHour);
				endMinute = String.valueOf(endHour);
			}
		} else {
			String currentTime = ""; 
			try {
				// In this pattern k is the hour of day from 1 to 24, and hh is the 12-hour clock.
				currentTime = (new SimpleDateFormat ("MM/dd/yyyy k 'at' hh:mm")).format(new java.util.Date());
			} catch (Exception e) {
				System.out.println("Exception is"+ e);
			}
			String start_Date 	= currentTime.substring(0,currentTime.indexOf(" "));
			// lastIndexOf("") is the string length, so this takes everything from the first space,
			// keeps 3 characters (" k" plus one more), and the result is trimmed before use.
			String start_Time 	= currentTime.substring(currentTime.indexOf(" "),currentTime.lastIndexOf("")).substring(0,3);
			String start_Minute = currentTime.substring(currentTime.indexOf(":") + 1);
			
			if( (loc_startDate == null) || (loc_startDate.trim().length() == 0) )
				loc_startDate = start_Date;
			
			if( (loc_endDate == null) || (loc_endDate.trim().length() == 0) )
				loc_endDate = start_Date;
			
			if( (loc_startTime == null) || (loc_startTime.trim().length() == 0) )
				loc_startTime = String.valueOf(Integer.parseInt(start_Time.trim()) - 1);
			
			if( (loc_endTime == null) || (loc_endTime.trim().length() == 0) ) 
				loc_endTime = start_Time.trim();
			
			if( (startMinute == null) || (startMinute.trim().length() == 0) )
				startMinute = start_Minute;
			
			if( (endMinute == null) || (endMinute.trim().length() == 0) ) 
				endMinute = start_Minute;
		}
		
		// A date that parses as MM/dd/yyyy is converted from that form. Any other date is taken to
		// be already in reqDateFormat.
		if(DateUtil.isDate(loc_startDate, "MM/dd/yyyy"))
			dateFormat = "MM/dd/yyyy";
		else
			dateFormat = reqDateFormat;
		
		
		startChangedDate = DateUtil.changeDateFormat(loc_startDate, dateFormat, reqDateFormat);
		
		if(DateUtil.isDate(loc_endDate, "MM/dd/yyyy"))
			dateFormat = "MM/dd/yyyy";
		else
			dateFormat = reqDateFormat;
		
		endChangedDate = DateUtil.changeDateFormat(loc_endDate, dateFormat, reqDateFormat);
		
		// Each converter is built from "<date> <hour>:<minute>" for the logged-in user. Its hour,
		// date and minute are returned next to the unconverted values.
		EgTimeZoneConverter tzc = new EgTimeZoneConverter(startChangedDate + " " + loc_startTime + ":" + startMinute, loggedInUser);
		EgTimeZoneConverter tzc2 = new EgTimeZoneConverter(endChangedDate + " " + loc_endTime + ":" + endMinute, loggedInUser);
		int iStartTime 	= Integer.parseInt(tzc.getHour());
		int iEndTime 		= Integer.parseInt(tzc2.getHour());
		// The 13 tab-joined fields are in this order: start/end date, start/end hour, start/end
		// minute, converted start/end date, converted start/end hour, converted start/end minute,
		// graph type. Callers split the result by position.
		returnVector.add(startChangedDate);
		returnVector.add(endChangedDate);
		returnVector.add(loc_startTime);
		returnVector.add(loc_endTime);
		returnVector.add(startMinute);
		returnVector.add(endMinute);
		returnVector.add((String) tzc.getDate(false));
		returnVector.add((String) tzc2.getDate(false));
		returnVector.add("" + iStartTime);
		returnVector.add("" + iEndTime);
		returnVector.add(tzc.getMinute());
		returnVector.add(tzc2.getMinute());
		returnVector.add(graphType);		
		return combine(returnVector,"\t");
	}

	public JSONObject getTimeJSON(String getTimeString,	String startDate, String endDate, String startTime, String endTime, String dateFormat) {
		// This overload passes "0" for both extra trailing arguments.
		return getTimeJSON(getTimeString, startDate, endDate, startTime, endTime, dateFormat, "0", "0");
	}

  /**
   * Function: getTimeJSON
   * 
   * @return JSON object with the selected start and end date, hour and minute.
   *         Description: the values are taken from a relative range like
   *         "2 hours" or, when the range is "Any", from the given dates converted
   *         to the user's time zone
   * @param rangeEnabled
   *          String
   * @param _startDate
   *          String
   * @param _endDate
   *          String
   * @param _startHour
   *          String
   * @param _endHour
   *          String
   * @param dateFormat
   *          String
   * @param _startMin
   *          String
   * @param _endMin
   *          String
   */
  public JSONObject getTimeJSON(String rangeEnabled, String _startDate, String _endDate, String _startHour, String _endHour,
      String dateFormat, String _startMin, String _endMin) {
    User usr = userData.usr;
    String start = "";
    String end = "";
    String endDate = _endDate;
    String startDate = _startDate;
    String startHour = _startHour;
    String endHour = _endHour;
    String startMin = _startMin;
    String endMin = _endMin;

    if (rangeEnabled != null && !rangeEnabled.equals("Any")) {
      int idx1 = rangeEnabled.indexOf(" ");

      if (idx1 > 0) {
        SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date d = new Date();
        end = dtf.format(d);
        // The count is the text before the first space, so "2 hours" gives num 2 and unit "hours".
        // Units h, d, w and mo are scaled to seconds; any other unit leaves num unscaled.
        int num = Integer.parseInt(rangeEnabled.substring(0, idx1));
        String type = rangeEnabled.substring(idx1 + 1).toLowerCase();

        if (type.startsWith("h")) {
          num *= 3600;
        } else if (type.startsWith("d")) {
          num *= 3600 * 24;
        } else if (type.startsWith("w")) {
          num *= 3600 * 24 * 7;
        } else if (type.startsWith("mo")) {
          // A month counts as ErUtils.getMaxDaysInMonth() days.
          num *= (3600 * 24 * ErUtils.getMaxDaysInMonth());
        }

        // The seconds are widened to long before they become milliseconds: "2 hours" is 7200 s,
        // which is 7,200,000 ms.
        long time = num;
        Date d2 = new Date();
        d2.setTime(d.getTime() - time * 1000);
        start = dtf.format(d2);
      }

      if (start != null && end != null) {
        // Hour and minute are parsed from "MM/dd/yyyy HH:mm", so a time of 09:07 becomes hour "9"
        // and minute "7" without leading zeros.
        int startHr = Integer.parseInt(start.substring(start.indexOf(" ") + 1, start.indexOf(":")));
        int endHr = Integer.parseInt(end.substring(end.indexOf(" ") + 1, end.indexOf(":")));
        endDate = end.substring(0, end.indexOf(" "));
        startDate = start.substring(0, start.indexOf(" "));
        startHour = String.valueOf((startHr));
        endHour = String.valueOf((endHr));
        int startMinutes = Integer.parseInt(start.substring(start.lastIndexOf(":") + 1));
        int endMinutes = Integer.parseInt(end.substring(end.lastIndexOf(":") + 1));
        startMin = String.valueOf((startMinutes));
        endMin = String.valueOf((endMinutes));
      }
    } else {
      String timeStr = "";

      try {
        // "k" is hour-of-day 1-24 and "hh" is a 12-hour clock, so only the part before " at" gives
        // the 24-hour hour. At 14:30 the default start hour is 13 and the end hour is 14; at
        // midnight k is 24, so the start hour is 23.
        timeStr = new SimpleDateFormat("MM/dd/yyyy k 'at' hh:mm").format(new Date());
      } catch (Exception e) {
        System.out.println("Exception is" + e);
      }

      String presentDate = timeStr.substring(0, timeStr.indexOf(" "));

      // lastIndexOf("") is the string length, so this takes everything after the first space and
      // keeps three characters, such as " 9 " or " 14"; the value is trimmed before it is parsed.
      String presentHour = timeStr.substring(timeStr.indexOf(" "), timeStr.lastIndexOf("")).substring(0, 3);

      // Everything after the first ':' is the minutes of the "hh:mm" part.
      String timeMins = timeStr.substring(timeStr.indexOf(":") + 1);
      String defaultHr = "";

      if (startDate != null) {
        // The given date, hour and minute are converted to the user's time zone. The null
        // fallbacks below only fill values that are still null afterwards.
        EgTimeZoneConverter dateSelect = new EgTimeZoneConverter(startDate + " " + startHour.trim() + ":" + startMin.trim(), usr, true);
        startDate = (String) dateSelect.getDate(false);
        startHour = dateSelect.getHour();
        startMin = dateSelect.getMinute();
      }

      if (endDate != null) {
        EgTimeZoneConverter dateSelect = new EgTimeZoneConverter(endDate + " " + endHour.trim() + ":" + endMin.trim(), usr, true);
        endDate = (String) dateSelect.getDate(false);
        endHour = dateSelect.getHour();
        endMin = dateSelect.getMinute();
      }

      if (startDate == null) {
        startDate = presentDate;
      }

      if (endDate == null) {
        endDate = presentDate;
      }

      if (startHour == null) {
        presentHour = presentHour.trim();
        defaultHr = String.valueOf(Integer.parseInt(presentHour) - 1);
        startHour = defaultHr;
      }

      if (endHour == null) {
        presentHour = presentHour.trim();
        endHour = presentHour;
      }

      if (startMin == null) {
        startMin = timeMins;
      }

      if (endMin == null) {
        endMin = timeMins;
      }
    }

    String userCurT = "";
    String selectedStartHour;
    String selectedEndHour;
    String givStartDate;
    String givEndDate;

    // A date may arrive as MM/dd/yyyy from the relative-range branch, or already in dateFormat.
    // Either way it is normalised to dateFormat.
    if (DateUtil.isDate(startDate, "MM/dd/yyyy")) {
      givStartDate = "MM/dd/yyyy";
    } else {
      givStartDate = dateFormat;
    }

    String newStartDate = DateUtil.changeDateFormat(startDate, givStartDate, dateFormat);

    if (DateUtil.isDate(endDate, "MM/dd/yyyy")) {
      givEndDate = "MM/dd/yyyy";
    } else {
      givEndDate = dateFormat;
    }

    String newEndDate = DateUtil.changeDateFormat(endDate, givEndDate, dateFormat);

    EgTimeZoneConverter usrCurT = new EgTimeZoneConverter(newStartDate.trim() + " " + startHour.trim() + ":" + startMin.trim(), usr);
    EgTimeZoneConverter servCurT = new EgTimeZoneConverter(newEndDate.trim() + " " + endHour.trim() + ":" + endMin.trim(), usr);
    selectedStartHour = usrCurT.getHour().trim();
    selectedEndHour = servCurT.getHour().trim();

    Vector values = new Vector();
    values.add(newStartDate);
    values.add(newEndDate);
    values.add(startHour);
    values.add(endHour);
    values.add(startMin);
    values.add(endMin);
    values.add((String) usrCurT.getDate(false));
    values.add((String) servCurT.getDate(false));
    values.add("" + (Integer.parseInt(selectedStartHour)));
    values.add("" + (Integer.parseInt(selectedEndHour)));
    values.add(usrCurT.getMinute());
    values.add(servCurT.getMinute());

    // Callers split this on tabs, so the order of the twelve fields and the trailing tab must be
    // kept. The converted hours pass through parseInt, which drops leading zeros.
    String tempstr = (newStartDate + "\t" + newEndDate + "\t" + startHour.trim() + "\t" + endHour.trim() + "\t" + startMin.trim() + "\t"
        + endMin.trim() + "\t" + (String) usrCurT.getDate(false) + "\t" + (String) servCurT.getDate(false) + "\t"
        + (Integer.parseInt(selectedStartHour)) + "\t" + (Integer.parseInt(selectedEndHour)) + "\t" + usrCurT.getMinute().trim() + "\t"
        + servCurT.getMinute().trim() + "\t");

    JSONObject jsonObj = new JSONObject();
    jsonObj.put("getTime", tempstr);
    jsonObj.put("selectedStartDate", newStartDate);
    jsonObj.put("selectedEndDate", newEndDate);
    jsonObj.put("selectedStartHour", startHour);
    jsonObj.put("selectedEndHour", endHour);
    jsonObj.put("selectedStartMin", startMin);
    jsonObj.put("selectedEndMin", endMin);
    return jsonObj;
  }

  /**
   * Function: getTime
   * 
   * @return start date, end date, start hour and end hour, tab-separated.
   *         Description: the start date is worked out from a relative range like
   *         "2 days"; the given dates and hours are not used
   * @param rangeEnabled
   *          String
   * @param range
   *          String
   * @param startDate
   *          String
   * @param startHour
   *          String
   * @param endDate
   *          String
   * @param endHour
   *          String
   * @param dateFormatType
   *          String
   */
  @Override
  public String getTime(String rangeEnabled, String range, String startDate, String startHour, String endDate, String endHour,
      String dateFormatType) {
    String startMin = "";
    String endMin = "";
    egDt = new EgDateInfo();
    long t = 3600 * 1000; // for 1 hour
    Date d = new Date(egDt.egetUTCDate());
    Calendar now = new GregorianCalendar();
    now.setTime(d);
    now.add(Calendar.DATE, 0);
    now.add(Calendar.HOUR_OF_DAY, 0);
    Calendar gCal = (Calendar) now.clone();
    long g = gCal.getTime().getTime();
    String pastDays1 = egDt.egetDate(g);
    String targetStartDate = "";
    String targetEndDate = "";
    String presentDate = pastDays1.substring(0, pastDays1.indexOf(" "));
    String presentHour = pastDays1.substring(pastDays1.indexOf(" ") + 1, pastDays1.indexOf(":"));
    StringTokenizer st = new StringTokenizer(presentDate, "/");
    String month = st.nextToken();
    String day = st.nextToken();
    String year = st.nextToken();
    // The first two slash-separated fields are swapped. The start date below gets the same swap,
    // so both dates end up with the same field order.
    presentDate = day + "/" + month + "/" + year;
    String en = "";
    targetEndDate = "";
    targetStartDate = "";
    startHour = "";
    endHour = "";

    if (rangeEnabled != null) {
      if (range != null && !range.equals("Any")) {
        int idx1 = range.indexOf(" ");

        if (idx1 > 0) {
          SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
          Date d1 = new Date();
          en = dtf.format(d1);
          int num = Integer.parseInt(range.substring(0, idx1));
          String type = range.substring(idx1 + 1).toLowerCase();
          startHour = "0";
          endHour = "0";

          if (type.startsWith("h")) {
            // An hour range always ends at hour 0 of today and starts on the previous day at 24 -
            // num, so "3 hours" gives 21 to 0 whatever the current time is; num == 1 yields 23,
            // the same as the formula.
            if (num == 1)
              startHour = "23";
            else
              startHour = String.valueOf((24 - num));

            Calendar now1 = new GregorianCalendar();
            now1.setTime(d);
            now1.add(Calendar.DATE, -1);
            now1.add(Calendar.HOUR_OF_DAY, 0);
            Calendar gCal1 = (Calendar) now1.clone();
            long g1 = gCal1.getTime().getTime();
            targetStartDate = egDt.egetDate(g1);
          } else if (type.startsWith("d")) {
            // num * 24 is an int, and multiplying by t makes it long: "2 days" moves back 2 * 24 *
            // 3,600,000 = 172,800,000 ms.
            g = (g - (num * 24 * t));
            targetStartDate = egDt.egetDate(g);
          } else if (type.startsWith("w")) {
            g = (g - (num * 24 * 7 * t));
            targetStartDate = egDt.egetDate(g);
          } else if (type.startsWith("mo")) {
            // A month range counts the real calendar days back from the current date through
            // ErUtils.getTotalDays.
            int days = ErUtils.getTotalDays(dtf.format(egDt.egetRealDate()), num);
            g = (g - (days * 24 * t));
            targetStartDate = egDt.egetDate(g);
          }

          targetEndDate = presentDate;
          String str = targetStartDate;
          String pastDate = str.substring(0, str.indexOf(" "));
          StringTokenizer st1 = new StringTokenizer(pastDate, "/");
          String presentDay = st1.nextToken();
          String presentMonth = st1.nextToken();
          String presentYear = st1.nextToken();
          targetStartDate = presentMonth + "/" + presentDay + "/" + presentYear;
        }
      } else {
        if (targetStartDate == null) {
          String pastDate = "";
          pastDays1 = egDt.egetDate(g - (24 * t));
          pastDate = pastDays1.substring(0, pastDays1.indexOf(" "));
          StringTokenizer st1 = new StringTokenizer(pastDate, "/");
          String presentDay = st1.nextToken();
          String presentMonth = st1.nextToken();
          String presentYear = st1.nextToken();
          targetStartDate = presentMonth + "/" + presentDay + "/" + presentYear;
        }

        if (startHour == null) {
          startHour = "23";
        }

        if (targetEndDate == null) {
          targetEndDate = presentDate;
        }

        if (endHour == null) {
          endHour = "0";
        }
      }
    }

    String userCurT = "";
    String givStartDate;
    String givEndDate;

    if (DateUtil.isDate(targetStartDate, "MM/dd/yyyy")) {
      givStartDate = "MM/dd/yyyy";
    } else {
      givStartDate = dateFormatType;
    }

    String newStartDate = DateUtil.changeDateFormat(targetStartDate, givStartDate, dateFormatType);

    if (DateUtil.isDate(targetEndDate, "MM/dd/yyyy")) {
      givEndDate = "MM/dd/yyyy";
    } else {
      givEndDate = dateFormatType;
    }

    String newEndDate = DateUtil.changeDateFormat(targetEndDate, givEndDate, dateFormatType);

    Vector values = new Vector();
    values.add(newStartDate);
    values.add(newEndDate);
    values.add(startHour);
    values.add(endHour);
    return combine(values, "\t");
  }

  /**
   * Function: getGraphsExistingUsers
   * 
   * @return the ids of the other users linked to the graph, tab-separated
   * @param graphName
   *          String
   * @param tableName
   *          String
   */
  public String getGraphsExistingUsers(String graphName, String tableName) throws Exception {
    String connectionSt = null;
    ResultSet rs = null;
    EgDbAdapterUI db = null;
    boolean flag = false;
    StringBuffer returnSB = new StringBuffer();
    Vector connectedUIUserIds = new Vector();

    // The table name cannot be quoted like a value, so it must pass isTableName. The literal
    // string "null" counts as no graph.
    if ((graphName != null) && !graphName.equalsIgnoreCase("null") && (graphName.length() > 0) && isTableName(tableName)) {
      try {
        db = EgDbAdapterTypeUI.getObject();

        // DB code starts here
        connectionSt = db.setConnection();
        flag = db.getState(); // get the connection state

        // quotes in the graph name are doubled so that they stay inside the literal
        String qry = "select USER_ID from " + tableName + " where graphName='" + graphName.replace("'", "''") + "'";
        rs = db.SelectExec(qry);

        while (rs.next()) {
          String user_id = rs.getString("USER_ID");
          connectedUIUserIds.add(user_id);
        }

        if (rs != null) {
          rs.close();
        }

        // The connection is released with false on success and with true on the error path.
        db.release_Connection(false);

        if ((connectedUIUserIds != null) && (connectedUIUserIds.size() > 0)) {
          String loginUserName = userData.getUserId();

          for (int i = 0; i < connectedUIUserIds.size(); i++) {
            String ConnectedUIUser = ((String) (connectedUIUserIds.get(i))).trim();

            // Ids are trimmed and compared case-sensitively, which leaves out the logged-in user.
            if (!ConnectedUIUser.equals(loginUserName)) {
              returnSB.append(ConnectedUIUser).append("\t");
            }
          }

          if (returnSB.length() > 0) {
            // Removes the tab after the last id.
            returnSB.deleteCharAt(returnSB.length() - 1);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();

        if (!connectionSt.equals("CONNECTED"))
          System.out.println("Connection could not be established");
        if (!flag)
          System.out.println("Error in sql query");

        if (rs != null) {
          try {
            rs.close();
          } catch (Exception ec) {
            ec.printStackTrace();
          }
        }

        db.release_Connection(true);
      } finally {
        EgDbAdapterTypeUI.releaseObject(db);
        // returning here also drops any error, leaving the users collected so far
        return returnSB.toString();
      }
    }

    return "";
  }

  /**
   * Accepts only letters, digits and '_', '.', '$', '#'. The '.' allows a schema-qualified name.
   * Character.isLetterOrDigit also accepts non-ASCII letters.
   */
  private static boolean isTableName(String name) {
    if ((name == null) || (name.length() == 0)) {
      return false;
    }

    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);

      if (!Character.isLetterOrDigit(c) && (c != '_') && (c != '.') && (c != '$') && (c != '#')) {
        return false;
      }
    }

    return true;
  }

  @Override
  public String getAllStates() {
    return "";
  }

  /**
   * Function: getMetaTest
   * 
   * @return a copy of the metaTest Hashtable
   */
  public Hashtable getMetaTest() {
    Hashtable metaTest = EgMetaThread.metaTest;

    if (metaTest != null) {
      // Hashtable.clone is shallow, so the nested tables are still shared with EgMetaThread.
      return (Hashtable) metaTest.clone();
    } else {
      return new Hashtable();
    }
  }

  /**
   * Function: getDescriptorsForServersJSON
   * 
   * @return JSONObject containing descriptors
   * @param type
   *          String
   * @param servers
   *          String
   * @param testName
   *          String
   */
  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName) {
    return getDescriptorsForServersJSON(type, servers, testName, "", false, null);
  }

  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName, String layerName, String usrName) {

    Hashtable displayNames = new Hashtable();

    try {
      String userName = user.getLoginID();

      // layerName may carry "layer|USRSEP|user". Only when there are exactly two parts do they
      // replace the layer and the login user.
      ArrayList userName1 = EgUtils.egTokenizer(layerName, "|USRSEP|", false, false, false);

      if ((userName1 != null) && (userName1.size() == 2)) {

        // get users logged in user name and associated component name
        layerName = (String) userName1.get(0);
        userName = (String) userName1.get(1);
      }

      // The section is "<user>_multi_<layer>" and the key is "<usrName>_DescriptorDisplayNames".
      // The value is a comma list of "field!^!display name" pairs; an entry with an empty field
      // name is skipped.
      String section = userName + "_multi_" + layerName;
      String iniPath = EgInstallInfo.getInstallDir() + "/manager/config/";
      IniFile ini = new IniFile(iniPath + "eg_customdashboard.ini");
      String value = ini.getValue(section, usrName + "_" + "DescriptorDisplayNames");
      StringTokenizer st1 = null;

      if (!StringUtils.isNull(value)) {
        st1 = new StringTokenizer(value, ",");

        while (st1.hasMoreTokens()) {
          String val = st1.nextToken();

          if (!StringUtils.isNull(val)) {
            int markIdx = val.indexOf("!^!");

            if ((val != null) && (markIdx > 0)) {
              displayNames.put(val.substring(0, markIdx), val.substring(markIdx + 3, val.length()));
            }
          }
        }
      }
    } catch (Throwable t) {
      // On error, whatever names were already collected are still used.
      t.printStackTrace();
    }

    // The layer is passed as "", so the relevant layer is picked from the test's first measure.
    return getDescriptorsForServersJSON(type, servers, testName, "", true, displayNames);
  }

  /**
   * Function: getDescriptorsForServersJSON
   * 
   * @return JSONObject containging descriptors
   * @param type
   *          String
   * @param servers
   *          String
   * @param testName
   *          String
   * @param layerName
   *          String
   */
  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName, String layerName) {
    return this.getDescriptorsForServersJSON(type, servers, testName, layerName, false, null);
  }

  /**
   * Function: getDescriptorsForServersJSON
   * 
   * @return JSONObject with the sorted descriptors of the test on the given
   *         servers, or a "Not Applicable" entry when there are none
   */
  public JSONObject getDescriptorsForServersJSON(String type, String servers, String testName, String layerName, boolean displayNamesApplicable,
      Hashtable displayNames) {
    JSONObject jsonObj = null;
    JSONArray mainArr = null;

    EgTablesInfo tablesInfo = new EgTablesInfo("manager");
    String layer = tablesInfo.getLayerForTest(testName);

    // A comma means the test belongs to several layers. The relevant one is chosen by measure, by
    // default the test's first measure with any prefix up to ':' removed.
    if ((layer != null) && (layer.indexOf(",") > 0)) {
      String selMeasure = layerName;

      if (StringUtils.isNull(selMeasure)) {
        ErInfo einfo = new ErInfo();
        Vector selMeasures = einfo.getMeasuresForTest(1, testName);

        if ((selMeasures != null) && (!selMeasures.isEmpty())) {
          selMeasure = (String) selMeasures.get(0);

          if ((selMeasure != null) && (selMeasure.indexOf(":") > 0)) {
            selMeasure = selMeasure.substring(selMeasure.indexOf(":") + 1, selMeasure.length());
          }
        }
      }

      String selLayer = tablesInfo.getRelevantLayer(type, testName, selMeasure);

      if (!StringUtils.isNull(selLayer)) {
        layer = selLayer;
      }
    }

    ArrayList sysLayers = tablesInfo.getLayersForComponent("Host_system");

    // Host-system layers are stored under the "Host_system" type, and the metaTest keys below are
    // matched on that type.
    if ((sysLayers != null) && (sysLayers.contains(layer))) {
      type = "Host_system";
    }

    // check if port is specified for test
    EgSpecsInfo ifo = new EgSpecsInfo("manager");
    boolean isPortSpecifiedForTest = (ifo.isPortRelevantForTest(testName)) ? true : false;

    boolean descAvailable = false;
    Hashtable descs = null;

    // get descriptors based on servers available
    StringTokenizer st = null;
    mainArr = new JSONArray();

    try {
      ArrayList<String> typeList = null;
      String availServer;
      List availServerList = new ArrayList();

      // prepare server list upfront
      if ((servers != null) && (servers.endsWith(":allServers"))) {
        String selType = servers.substring(0, servers.indexOf(":"));
        typeList = (ArrayList<String>) user.getServersForType(selType);

        for (String server : typeList) {
          // Entries look like "<type>:<host>:<port>", and the part after the first ':' is kept.
          // When the port is irrelevant to the test it becomes "NULL", so "T:h:80" turns into
          // "h:NULL", matching how the metaTest keys are built.
          availServer = server.substring(server.indexOf(":") + 1);

          if (!isPortSpecifiedForTest) {
            availServer = availServer.substring(0, availServer.indexOf(":")) + ":NULL";
          }

          availServerList.add(availServer);
        }
      } else {
        st = new StringTokenizer(servers, ",");

        while (st.hasMoreTokens()) {
          String availServerStr = st.nextToken();
          availServer = availServerStr.substring(availServerStr.indexOf(":") + 1);

          if (!isPortSpecifiedForTest) {
            availServer = availServer.substring(0, availServer.indexOf(":")) + ":NULL";
          }

          availServerList.add(availServer);
        }
      }

      Hashtable metaTest = EgMetaThread.metaTest;

      if ((metaTest != null) && (!metaTest.isEmpty())) {

        // putting the descriptors in a set so as to eliminate duplicates
        HashSet<String> finalDescList = new HashSet<String>();

        for (Object key : metaTest.keySet()) {
          String keyStr = (String) key;
          // Keys are "<component type>:<host>:<port>".
          String compType = keyStr.substring(0, keyStr.indexOf(":"));

          if ((compType != null) && (compType.equals(type))) {
            String mesIpport = keyStr.substring(keyStr.indexOf(":") + 1);

            if (availServerList.contains(mesIpport)) {
              Hashtable mesForIpport = (Hashtable) metaTest.get(key);

              if ((mesForIpport != null) && (!mesForIpport.isEmpty())) {
                ArrayList testList = (ArrayList) mesForIpport.get(testName);

                if ((testList != null) && (!testList.isEmpty())) {
                  int count = testList.size();

                  // testList holds triples, with the descriptor at the middle position. "+" marks
                  // an entry without a descriptor.
                  for (int i = 0; i < count; i = i + 3) {
                    String desc = (String) testList.get(i + 1);

                    if ((desc != null) && (!desc.equals("+"))) {
                      finalDescList.add(desc);
                    }
                  }
                }
              }
            }
          }
        }

        if ((finalDescList != null) && (!finalDescList.isEmpty())) {
          ArrayList<String> descl = new ArrayList<String>(finalDescList);
          // The set removes duplicates across servers; the sort ignores case.
          Collections.sort(descl, String.CASE_INSENSITIVE_ORDER);

          for (String value : descl) {
            String descriptor = value;

            // Stored descriptors carry one leading character, which is dropped for display. The
            // display names are keyed on the descriptor without its leading '+'.
            if (descriptor.length() > 1) {
              descriptor = descriptor.substring(1, descriptor.length());
            }

            String desc = descriptor;

            if (displayNamesApplicable) {
              String fieldName = value;

              if ((fieldName != null) && (!fieldName.equals("+")) && (fieldName.indexOf("+") == 0)) {
                fieldName = fieldName.substring(1);
              }

              if ((displayNames != null) && (displayNames.containsKey(fieldName))) {
                String fieldName1 = (String) displayNames.get(fieldName);

                if (!StringUtils.isNull(fieldName1)) {
                  desc = fieldName1;
                }
              }
            }

            // Only valueField has '$' replaced by "!DLR!", and only when '$' is not the first
            // character.
            if ((value != null) && (value.indexOf("$") > 0)) {
              value = StringUtils.replace(value, "$", "!DLR!");
            }

            jsonObj = new JSONObject();
            jsonObj.put("displayField", descriptor);
            jsonObj.put("valueField", value);
            jsonObj.put("editedFieldName", desc);
            mainArr.add(jsonObj);
            descAvailable = true;
          }
        }
      }
    } catch (Throwable t) {
      // On error, the descriptors already added are still returned.
      t.printStackTrace();
    }

    // The "-1" value marks the Not Applicable placeholder.
    if (!descAvailable) {
      JSONObject jsonObj1 = new JSONObject();
      jsonObj1.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
      jsonObj1.put("valueField", "-1");
      mainArr.add(jsonObj1);
    }

    JSONObject mainObj = new JSONObject();
    mainObj.put("descriptorsList", mainArr);

    return mainObj;
  }

  /**
   * Function: getOptionsForTypeJSON
   * 
   * @return JSONObject containing the options for the type and the selected type
   *         value
   * @param type
   *          String
   * @param loggedinUser
   *          String
   */
  public JSONObject getOptionsForTypeJSON(String type, String loggedinUser) {
    JSONObject jsonObj = new JSONObject();

    JSONArray jsonArr = getOptionsForType(type);
    jsonObj.put("optionsForType", jsonArr);

    String usrCompTypeKey = user.getLoginID() + "_multi_" + loggedinUser;
    String iniPath = EgInstallInfo.getInstallDir() + "/manager/config/";
    IniFile ini = new IniFile(iniPath + "eg_customdashboard.ini");

    String selCompConfigFile = ini.getValue(usrCompTypeKey, "SelectedComponentFilterType");

    // A saved value is used only when it contains ':', and then only the text after the first ':'.
    // Otherwise the first option's valueField is selected.
    if (!StringUtils.isNull(selCompConfigFile) && ((selCompConfigFile == null) || (selCompConfigFile.indexOf(":") != -1))) {
      if (selCompConfigFile.indexOf(":") > 0) {
        selCompConfigFile = selCompConfigFile.substring(selCompConfigFile.indexOf(":") + 1);
      }
    } else if ((jsonArr != null) && (!jsonArr.isEmpty())) {
      // select the first entry
      JSONObject localJsonObj = (JSONObject) jsonArr.get(0);
      selCompConfigFile = (String) localJsonObj.get("valueField");
    }

    jsonObj.put("selectedTypeValue", selCompConfigFile);
    return jsonObj;
  }

	/**
	 * Builds the category options for a dashboard together with the value to preselect.
	 * @param optionsFor
	 * @param dashBoardName
	 * @return JSON object holding "optionsForType" and "selectedTypeValue"
	 */
	public JSONObject getCategoryOptionsForTypeJSON(String optionsFor, String dashBoardName) {
		String selectedTypeValue = "";
		String iniFileName = "";
		String selectedComponentFilterType = "";
		JSONObject jsonObject = new JSONObject();

		IniFile iniFile = null;

		JSONArray optionsForType = new JSONArray();
		if (!StringUtils.isNull(optionsFor) && optionsFor.indexOf("Template") > -1) {
			iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini";
			iniFile = new IniFile(iniFileName);
			// Templates are keyed by login plus dashboard. Custom dashboards below use login +
			// "_multi_" + dashboard instead.
			String sectionName = user.getLoginID()+"_"+dashBoardName;
			String keyName = "Template_Associated_elements";
			selectedComponentFilterType = iniFile.getValue(sectionName, keyName);
			// Only the template branch strips a suffix. For example, "zone:Template" becomes
			// "zone" before the options are built.
			if (!StringUtils.isNull(optionsFor) && optionsFor.indexOf(":") > -1) {
				optionsFor = optionsFor.substring(0, optionsFor.indexOf(":"));
			}
			iniFile = null;

		} else {
			String sectionName = user.getLoginID() + "_multi_" + dashBoardName;
			iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
			iniFile = new IniFile(iniFileName);
			selectedComponentFilterType = iniFile.getValue(sectionName, "SelectedComponentFilterType");
			iniFile = null;
		}

		optionsForType = getCategoryOptionsForType(optionsFor, selectedComponentFilterType);

		jsonObject.put("optionsForType", optionsForType);



		// A stored value without a colon preselects the first option. getCategoryOptionsForType
		// always returns at least one entry, so that is either "ALL" or "-1".
		if (StringUtils.isNull(selectedComponentFilterType) || (selectedComponentFilterType != null && selectedComponentFilterType.indexOf(":") == -1)) {
			if (optionsForType != null && !optionsForType.isEmpty()) {
//select first value instead of By Components
				JSONObject c = (JSONObject) optionsForType.get(0);
				selectedTypeValue = (String) c.get("valueField");
			} else {
				selectedTypeValue = selectedComponentFilterType;
			}
		} else {
			selectedTypeValue = selectedComponentFilterType;
			// "zone:East" preselects "East". A leading colon fails "> 0", so ":East" is used
			// whole.
			if (selectedComponentFilterType.indexOf(":") > 0) {
				selectedTypeValue = selectedComponentFilterType.substring(selectedComponentFilterType.indexOf(":") + 1);
			}
		}
		jsonObject.put("selectedTypeValue", selectedTypeValue);

		return jsonObject;
	}

	/**
	 * Lists the user's zones, segments or services (with sites) as options, led by "All".
	 * @param optionsFor
	 * @return JSONArray
	 */
	public JSONArray getOptionsForType(String optionsFor) {
		JSONArray optionsForType = new JSONArray();
		List optionsMember_list = new ArrayList();

		if (!StringUtils.isNull(optionsFor)) {
			// Service options merge the user's services and sites into one list.
			if (optionsFor != null && optionsFor.equalsIgnoreCase("zone")) {
				optionsMember_list = user.getZones();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("segment")) {
				optionsMember_list = user.getSegments();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("service")) {
				optionsMember_list = user.getServices();
				optionsMember_list.addAll(user.getSites());			
				}
			
			}
		// With no members the list is a single "Not Applicable" entry valued "-1", with no "All".
		if (optionsMember_list == null || optionsMember_list.isEmpty()) {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
			jsonObject1.put("valueField", "-1");
			optionsForType.add(jsonObject1);
		}
		else{
			List sortingList = null;
			// Sorting happens before "All" is added, so "All" always stays first.
			Collections.sort(optionsMember_list, String.CASE_INSENSITIVE_ORDER);
			Iterator valuesIter = optionsMember_list.iterator();

			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", "All");
			jsonObject1.put("valueField", "ALL");
			optionsForType.add(jsonObject1);
			while (valuesIter.hasNext()) {
				String selectedMember = (String) valuesIter.next();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", selectedMember);
				jsonObject2.put("valueField", selectedMember);
				optionsForType.add(jsonObject2);
			}
		}

		return optionsForType;
	}

	/**
	 * Lists the members of the category type, narrowed to the last selected member where it applies.
	 * @param optionsFor
	 * @param lastSelectedType
	 * @return JSONArray
	 */
	public JSONArray getCategoryOptionsForType(String optionsFor, String lastSelectedType) {
		JSONArray optionsForType = new JSONArray();
		String selectedType = lastSelectedType;
		String selectedValue = lastSelectedType;
		List optionsMember_list = new ArrayList();
		// lastSelectedType is "type:value". With no colon, the selection falls back to
		// Components/ALL. For example, "segment:Retail" splits into type "segment" and value
		// "Retail". A leading colon fails the "> 0" test, so ":x" stays whole and no narrowing
		// applies.
		if (StringUtils.isNull(selectedType) || (selectedType != null && selectedType.indexOf(":") == -1)) {
			selectedType = "Components";
			selectedValue = "ALL";

		} else {
			if (selectedType.indexOf(":") > 0) {
				selectedValue = selectedType.substring(selectedType.indexOf(":") + 1);
				selectedType = selectedType.substring(0, selectedType.indexOf(":"));
			}
			// A Components selection never narrows by member, whatever value follows the colon.
			if(selectedType.equalsIgnoreCase("components")){
			selectedValue = "ALL";
			}
		}
		if (!StringUtils.isNull(optionsFor)) {
			if (optionsFor != null && optionsFor.equalsIgnoreCase("zone")) {
				optionsMember_list = user.getZones();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("segment")) {
				optionsMember_list = user.getSegments();
			} else if (optionsFor != null && optionsFor.equalsIgnoreCase("service")) {
				optionsMember_list = user.getServices();
				optionsMember_list.addAll(user.getSites());
			}
		}
		// Narrowing runs only when the stored type is zone, segment or service. A specific value
		// keeps just the member equal to it, ignoring case, with duplicates dropped. If nothing
		// matches, the full list is kept. For example, "zone:East" with zones East and West gives
		// All, East.
		if (!selectedType.equalsIgnoreCase("components")) {
			if (selectedType.equalsIgnoreCase("zone") || selectedType.equalsIgnoreCase("segment") || selectedType.equalsIgnoreCase("service")) {
				List updatedOptionsMember_list = new ArrayList();
				if (optionsMember_list != null && !optionsMember_list.isEmpty()) {
					Iterator optionsMemberIter = optionsMember_list.iterator();
					while (optionsMemberIter.hasNext()) {
						String selectedMember = (String) optionsMemberIter.next();
						if (!selectedValue.equalsIgnoreCase("ALL")) {
							if (selectedMember != null && selectedValue != null && selectedValue.equalsIgnoreCase(selectedMember)) {
								if (updatedOptionsMember_list != null && !updatedOptionsMember_list.contains(selectedMember)) {
									updatedOptionsMember_list.add(selectedMember);
								}
							}
						}
					}
				}
				if (updatedOptionsMember_list != null && !updatedOptionsMember_list.isEmpty()) {
					optionsMember_list = new ArrayList();
					Iterator updatedOptionsMemberIter = updatedOptionsMember_list.iterator();
					while (updatedOptionsMemberIter.hasNext()) {
						optionsMember_list.add((String) updatedOptionsMemberIter.next());
					}
				}
				// A stored type that differs from optionsFor empties the list, so the result is
				// the single "Not Applicable" entry. For example, optionsFor "zone" with
				// "segment:Retail" stored. If optionsFor is null the list is already empty.
				if (!StringUtils.isNull(optionsFor)) {
					if (!optionsFor.equalsIgnoreCase(selectedType)) {
						optionsMember_list = new ArrayList();
					}
				}
			}
		}
		if (optionsMember_list == null || optionsMember_list.isEmpty()) {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
			jsonObject1.put("valueField", "-1");
			optionsForType.add(jsonObject1);
		} else {
			List sortingList = null;
			Collections.sort(optionsMember_list, String.CASE_INSENSITIVE_ORDER);
			Iterator valuesIter = optionsMember_list.iterator();
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("displayField", "All");
			jsonObject1.put("valueField", "ALL");
			optionsForType.add(jsonObject1);
			while (valuesIter.hasNext()) {
				String selectedMember = (String) valuesIter.next();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", selectedMember);
				jsonObject2.put("valueField", selectedMember);
				optionsForType.add(jsonObject2);
			}

		}
		return optionsForType;
	}

	/**
	 * Returns the component types found under the given zone, segment or service.
	 * @param optionsFor
	 * @param memberType
	 * @return List
	 */
	public List getServerTypesForElement(String optionsFor, String memberType) {
		List optionsMember_list = new ArrayList();

			// The HashSet removes repeated types, so the returned list has no defined order.
			HashSet serverList = new HashSet();
			// optionsFor is matched case-sensitively here, unlike getOptionsForType, so "Zone"
			// yields an empty list.
			if (optionsFor != null && (optionsFor.equals("zone") || optionsFor.equals("segment") || optionsFor.equals("service"))) {
				if (optionsFor.equals("zone")) {
					List<String> componentsList = monUtil.getComponents("zone", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							// Every component string must contain ":". The type is the text before
							// the first colon, and an entry without one makes substring throw.
							String type = component.substring(0, component.indexOf(":"));
							serverList.add(type);
						}
					}

				} else if (optionsFor.equals("segment")) {
					List<String> componentsList = monUtil.getComponents("segment", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							serverList.add(type);
						}
					}

				} else if (optionsFor.equals("service")) {
					List<String> componentsList = monUtil.getComponents("service", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							serverList.add(type);
						}
					}
				}
			}
			if (serverList != null && serverList.size() > 0) {
				optionsMember_list.addAll(serverList);
			}

		return optionsMember_list;
	}

	/**
	 * Returns the components under the given zone, segment or service, filtered by type unless
	 * filterServer is "allTypes". Components with no third field get ":NULL" appended.
	 * @param optionsFor
	 * @param memberType
	 * @param filterServer
	 * @return List
	 */
	public List getServersForElement(String optionsFor, String memberType, String filterServer) {
		List optionsMember_list = new ArrayList();
		boolean allTypes = false;
		if (filterServer != null && filterServer.equalsIgnoreCase("allTypes")) {
			allTypes = true;
		}
			HashSet serverList = new HashSet();
			if (optionsFor != null && (optionsFor.equals("zone") || optionsFor.equals("segment") || optionsFor.equals("service"))) {
				if (optionsFor.equals("zone")) {
					List<String> componentsList = monUtil.getComponents("zone", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							// Types are compared to filterServer case-sensitively. "allTypes" in
							// any case disables the filter.
							if (allTypes || (type == null || type.equals(filterServer))) {
								String str = component.substring(component.indexOf(":") + 1, component.length());
								// Entries are padded to three fields. "Web:host1" becomes
								// "Web:host1:NULL", while "Web:host1:8080" is unchanged.
								if (str != null && str.indexOf(":") < 0) {
									component += ":NULL";
								}
								serverList.add(component);
							}
						}
					}

				} else if (optionsFor.equals("segment")) {
					List<String> componentsList = monUtil.getComponents("segment", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							if (allTypes || (type == null || type.equals(filterServer))) {
								String str = component.substring(component.indexOf(":") + 1, component.length());
								if (str != null && str.indexOf(":") < 0) {
									component += ":NULL";
								}
								serverList.add(component);
							}
						}
					}

				} else if (optionsFor.equals("service")) {
					List<String> componentsList = monUtil.getComponents("service", memberType, true);
					if (componentsList != null && componentsList.size() > 0) {
						for (int i = 0; i < componentsList.size(); i++) {
							String component = (String) componentsList.get(i);
							String type = component.substring(0, component.indexOf(":"));
							if (allTypes || (type == null || type.equals(filterServer))) {
								String str = component.substring(component.indexOf(":") + 1, component.length());
								if (str != null && str.indexOf(":") < 0) {
									component += ":NULL";
								}
								serverList.add(component);
							}
						}
					}
				}
			}
			if (serverList != null && serverList.size() > 0) {
				optionsMember_list.addAll(serverList);
			}

		return optionsMember_list;
	}

	/**
	 * Returns "highcharts" when the range lies within the CHART_TYPE limit configured in eg_ui.ini,
	 * otherwise "easycharts".
	 */
	public String getGraphType(String currentRange, String fromdate, String todate, String timeFrom, String timeTo, String formatDate) {
		String cannedDateRanges[] = { "Any", "1 hour", "3 hours", "6 hours", "9 hours", "12 hours", "15 hours", "18 hours", "21 hours", "24 hours",
				"2 days", "3 days", "4 days", "5 days", "6 days", "1 week", "2 weeks", "3 weeks", "4 weeks", "1 month", "2 months" };
		HashSet chartIn = new HashSet();
		String easyChart = "";
		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_ui.ini";
		IniFile iniUtilities = new IniFile(iniFileName);
		String currentLimit = iniUtilities.getValue("CHART_TYPE", "Timeline");
		if (currentRange != null && !(currentRange.equalsIgnoreCase("Any"))) {
			// The CHART_TYPE/Timeline value must be "<number> <unit>", for example "2 days".
			// Without a space, substring throws, and a non-numeric count makes parseInt throw. The
			// unit is recognised by its first two letters: ho, da, we or mo.
			String currentVal = currentLimit.substring(0, currentLimit.indexOf(" "));
			String currentTypeString = currentLimit.substring(currentLimit.indexOf(" ") + 1);
			int currentTypeInt = Integer.parseInt(currentVal);
			if (currentTypeString.startsWith("ho")) { // if you are checking for hours
				// Canned ranges are scanned from shortest to longest. "Any" and every range of a
				// finer unit are always accepted. Same-unit ranges are accepted up to the limit,
				// and the scan stops at an exact match. With "2 days" the accepted set is Any,
				// every hour range and 2 days. With "5 hours" it is Any, 1 hour and 3 hours.
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);
						if (typeString.startsWith("ho") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("ho") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			} else if (currentTypeString.startsWith("da")) { // if you are checking for day
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);
						if (typeString.startsWith("ho")) {// if less than max limit then highcharts
							chartIn.add(nextString);
						} else if (typeString.startsWith("da") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("da") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			} else if (currentTypeString.startsWith("we")) { // if you are checking for week
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);

						if (typeString.startsWith("ho") || typeString.startsWith("da")) {// if less than max limit then highcharts
							chartIn.add(nextString);
						} else if (typeString.startsWith("we") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("we") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			} else if (currentTypeString.startsWith("mo")) { // if you are checking for month
				for (int j = 0; j < cannedDateRanges.length; j++) {
					String nextString = cannedDateRanges[j];
					if (nextString.equalsIgnoreCase("any")) {
						chartIn.add(nextString);
					} else {
						String val = nextString.substring(0, nextString.indexOf(" "));
						String typeString = nextString.substring(nextString.indexOf(" ") + 1);
						int typeInt = Integer.parseInt(val);

						if (typeString.startsWith("ho") || typeString.startsWith("da") || typeString.startsWith("we")) {// if less than max limit then
																														// highcharts
							chartIn.add(nextString);
						} else if (typeString.startsWith("mo") && typeInt == currentTypeInt) {// if equal to max limit then highcharts
							chartIn.add(nextString);
							break;
						} else if (typeString.startsWith("mo") && typeInt <= currentTypeInt) {// if less than max limit then highcharts
							chartIn.add(nextString);
						}
					}
				}
			}
			// contains is case-sensitive, so a range like "1 Hour" falls back to easycharts.
			easyChart = chartIn != null && chartIn.contains(currentRange) ? "highcharts" : "easycharts";
		} else if (currentRange == null) {
			String def = "1 hour";
			for (int i = 0; i < cannedDateRanges.length; i++) {
				chartIn.add(cannedDateRanges[i]);
			}
			easyChart = chartIn != null && chartIn.contains(def) ? "highcharts" : "easycharts";
		} else if (currentRange != null && currentRange.equalsIgnoreCase("Any")) {
			for (int i = 0; i < cannedDateRanges.length; i++) {
				chartIn.add(cannedDateRanges[i]);
			}
			easyChart = chartIn != null && chartIn.contains(currentRange) ? "highcharts" : "easycharts";
		}
		String currentFromDate = DateUtil.changeDateFormat(fromdate, formatDate, "MM/dd/yyyy");
		String currentToDate = DateUtil.changeDateFormat(todate, formatDate, "MM/dd/yyyy");
		String fromTimeWithDate = currentFromDate + " " + timeFrom + ":00:00";
		String toTimeWithDate = currentToDate + " " + timeTo + ":00:00";
		return easyChart;

	}

	/**
	 * @return tab-separated list of the analysis options available to the user
	 * @throws Exception
	 */
	@Override
	public String getAnalysisBy() throws Exception {
		// "Component" is always offered. After the case-insensitive sort, the order is Component,
		// Segment, Service, Zone, each present only if the user has some. For example, a user with
		// zones and sites gets Component, Service, Zone.
		ArrayList analyBy = new ArrayList();

		try {
			// get User zones, services and segments. if zones/services/segments exist
			// for the user, include that in
			// the display.
			User usr = userData.usr;

			// Zones come from the user, while segments and services come from userData, where
			// services are its sites.
			Vector zones = new Vector(), services = new Vector(), segments = new Vector();
			zones.addAll(usr.getZones());
			segments = userData.getSegments();
			services = userData.getSites();

			if (zones != null && zones.size() > 0) {
				analyBy.add("Zone");
			}
			if (services != null && services.size() > 0) {
				analyBy.add("Service");
			}
			if (segments != null && segments.size() > 0) {
				analyBy.add("Segment");
			}
			analyBy.add("Component");
			Collections.sort(analyBy, String.CASE_INSENSITIVE_ORDER);

		}

		catch (Exception e) {
			System.out.println("Exception in EgMonremoteScriptingBean--------->");
		}
		return combine(analyBy, "\t");

	}

	/**
	 * Lists the tests of the layer mapped to compType in eg_external.ini. Only tests in the master
	 * list that are not config tests are kept. The result always starts with a "-1" prompt entry.
	 */
	public JSONArray getInsideViewTestsForComponentTypeJSON(String compType) {
		ErReportHelper reportHelper = new ErReportHelper();
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray optionsForType = new JSONArray();
		StringBuffer whereClauseBuffer = new StringBuffer();
		ArrayList insideViewTests = new ArrayList();
		Vector masterTestList = reportHelper.getAllMetaTests();

		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini";
		IniFile iniFile = new IniFile(iniFileName);
		String layerName = iniFile.getValue("VMSearch_InsideviewLayer", compType);
		List testsForAppLayer = tablesInfo.getTestsForLayer(layerName, compType);
		String s = null;
		if (testsForAppLayer != null && testsForAppLayer.size() > 0) {
			for (int i = 0; i < testsForAppLayer.size(); i++) {
				s = (String) testsForAppLayer.get(i);
				if (masterTestList.contains(s)) {
					if (!EgInstallInfo.isConfigTest(s))
						insideViewTests.add(s);
				}
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
		jsonObject.put("valueField", "-1");
		optionsForType.add(jsonObject);

		if (insideViewTests != null && !insideViewTests.isEmpty()) {
			String testName = "";
			String nvNameLocal = "";

			// The sorter yields EgName entries. The value is the actual test name, and the label
			// comes from the local name.
			ArrayList sortedTestList = sorter.getSortedTestList(insideViewTests);
			for (Iterator iterator = sortedTestList.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();

				testName = egName.getActualName();
				nvNameLocal = egName.getLocalName();

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", mappingInfo.getTestDescription(nvNameLocal));
				jsonObject2.put("valueField", testName);
				optionsForType.add(jsonObject2);

			}

		}

		return optionsForType;
	}

	/**
	 * Builds the end-user test choices for compType. The layer value may list several layers
	 * separated by commas. A null value from either ini lookup makes StringTokenizer throw.
	 */
	public JSONArray getInsideViewTestsForComponentTypeJSONForEndUser(String compType, String parmName) {
		ErReportHelper reportHelper = new ErReportHelper();
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray optionsForType = new JSONArray();
		StringBuffer whereClauseBuffer = new StringBuffer();
		ArrayList insideViewTests = new ArrayList();
		Vector masterTestList = reportHelper.getAllMetaTests();

		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_endUserDetails.ini";
		IniFile iniFile = new IniFile(iniFileName);
		String layerName = iniFile.getValue("USER_DESKTOP_CONFIG_LAYERS", compType);

		String testsForType = iniFile.getValue("USER_DESKTOP_TYPES_TEST_CONFIG", parmName);
		// Only the part before the first colon is a comma-separated test list. For example,
		// "A,B:x" gives A and B.
		if (testsForType != null && testsForType.indexOf(":") > -1) {
			testsForType = testsForType.substring(0, testsForType.indexOf(":"));
		}

		ArrayList testListForType = new ArrayList();
		StringTokenizer parmNames = new StringTokenizer(testsForType, ",");
		while (parmNames.hasMoreTokens()) {
			testListForType.add(parmNames.nextToken());
		}

		List testsForAppLayer = new ArrayList();
		StringTokenizer layerTokens = new StringTokenizer(layerName, ",");
		while (layerTokens.hasMoreTokens()) {
			// Tests from all listed layers are concatenated, so a test found in two layers appears
			// twice.
			testsForAppLayer.addAll(tablesInfo.getTestsForLayer(layerTokens.nextToken(), compType));
		}

		String s = null;
		if (testsForAppLayer != null && testsForAppLayer.size() > 0) {
			for (int i = 0; i < testsForAppLayer.size(); i++) {
				s = (String) testsForAppLayer.get(i);
				if (masterTestList.contains(s)) {
					// For VDI, ESX, AWS, PDESK and IGEL, tests are picked by the "Vmg" prefix, and
					// IGEL also takes the "IGEL" prefix. These prefixes are case-sensitive. Other
					// types take only the tests listed for them.
					if (parmName != null && (parmName.equalsIgnoreCase("VDI") || parmName.equalsIgnoreCase("ESX") || parmName.equalsIgnoreCase("AWS") || parmName.equalsIgnoreCase("PDESK")||parmName.equalsIgnoreCase("IGEL"))) {
						if ((!EgInstallInfo.isConfigTest(s)) && s.startsWith("Vmg")) {
							insideViewTests.add(s);
						}else if((!EgInstallInfo.isConfigTest(s)) && parmName.equalsIgnoreCase("IGEL") && s.startsWith("IGEL")){
								insideViewTests.add(s);
						}
					} else if (!EgInstallInfo.isConfigTest(s) && testListForType.contains(s)) {
						insideViewTests.add(s);
					}
				}
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
		jsonObject.put("valueField", "-1");
		optionsForType.add(jsonObject);

		if (insideViewTests != null && !insideViewTests.isEmpty()) {
			String testName = "";
			String nvNameLocal = "";

			ArrayList sortedTestList = sorter.getSortedTestList(insideViewTests);
			for (Iterator iterator = sortedTestList.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();

				testName = egName.getActualName();
				nvNameLocal = egName.getLocalName();

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", mappingInfo.getTestDescription(nvNameLocal));
				jsonObject2.put("valueField", testName);
				optionsForType.add(jsonObject2);

			}

		}

		return optionsForType;
	}

	/**
	 * The key's value is comma-separated "test:..." entries. The test names are returned with a
	 * "-1" prompt first.
	 */
	public JSONArray getTestsForDeleteComponentTypeJSONForEndUser(String section, String key) {
		ErReportHelper reportHelper = new ErReportHelper();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		JSONArray optionsForType = new JSONArray();

		String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_endUserDetails.ini";
		IniFile iniFile = new IniFile(iniFileName);
		ArrayList testNames = new ArrayList();

		String valueOfKey = iniFile.getValue(section, key);
		StringTokenizer teststring = new StringTokenizer(valueOfKey, ",");

		while (teststring.hasMoreTokens()) {

			String testString = teststring.nextToken();
			StringTokenizer testTokens = new StringTokenizer(testString, ":");
			// Entries with more than three colon-separated fields are skipped. StringTokenizer
			// ignores empty fields, so "A::b" counts as two. Given "Cpu:x:y,Cpu:z,Mem:a:b:c", only
			// Cpu is returned.
			if (testTokens.countTokens() > 3) {
				continue;
			}
			// An entry without a colon makes substring throw here.
			String testName = testString.substring(0, testString.indexOf(":"));

			// Repeated test names are kept once, in first-seen order.
			if (!testNames.contains(testName)) {
				testNames.add(testName);
			}
		}

		JSONObject jsonObject = new JSONObject();
		jsonObject.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
		jsonObject.put("valueField", "-1");
		optionsForType.add(jsonObject);

		if (testNames != null && !testNames.isEmpty()) {
			String testName = "";
			String nvNameLocal = "";
			ArrayList sortedTestList = sorter.getSortedTestList(testNames);
			for (Iterator iterator = sortedTestList.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();
				testName = egName.getActualName();
				nvNameLocal = egName.getLocalName();

				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("displayField", mappingInfo.getTestDescription(nvNameLocal));
				jsonObject2.put("valueField", testName);
				optionsForType.add(jsonObject2);

			}

		}

		return optionsForType;
	}

	public JSONArray getTestsForGroupJSON(String cGroupLevel, String cGroupId)
    {
        JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        ArrayList testArray = new ArrayList();
        String testInfo = endUserIni.getValue(cGroupLevel, cGroupId);
        // The group must have an entry in the ini file, because the value is tokenized without a
        // null check. Every entry must contain ':', or substring(0, -1) throws.
        StringTokenizer st = new StringTokenizer(testInfo, ",");
        while(st.hasMoreTokens())
        {
            String solt = st.nextToken();
            String testName = solt.substring(0, solt.indexOf(":"));
            // Test names are deduplicated in first-seen order; sorting happens afterwards.
            if(!testArray.contains(testName))
                testArray.add(testName);
        }
        JSONObject obj = new JSONObject();
        obj.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
        obj.put("valueField", "-1");
        outJsonArray.add(obj);
        if(testArray != null && !testArray.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList testList = sorter.getSortedTestList(testArray);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForGroupTestJSON(String cGroupLevel, String cGroupId, String testName)
    {
        JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        ArrayList measureArray = new ArrayList();
        Hashtable measureNames = new Hashtable();
        String measureInfo = endUserIni.getValue(cGroupLevel, cGroupId);
        StringTokenizer st = new StringTokenizer(measureInfo, ",");
        while(st.hasMoreTokens())
        {
            String solt = st.nextToken();
            String testName1 = solt.substring(0, solt.indexOf(":"));
            if(testName1.equals(testName))
            {
                String measureName = solt.substring(solt.indexOf(":") + 1);
                String measureDesc = "";
                // "T1:M1:Response time" splits into measure "M1" and description "Response time".
                // With no second colon the description comes from the mapping info.
                if(measureName != null && measureName.length() > 0 && measureName.indexOf(":") > -1)
                {
                    measureDesc = measureName.substring(measureName.indexOf(":") + 1);
                    measureName = measureName.substring(0, measureName.indexOf(":"));
                } else
                {
                    measureDesc = mappingInfo.getMeasureDescription(testName, measureName);
                }
                measureArray.add(measureName);
                // A measure listed twice keeps the description of its last entry, but measureArray
                // keeps both names.
                measureNames.put(measureName, measureDesc);
            }
        }

        JSONObject obj = new JSONObject();
        obj.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj.put("valueField", "-1");
        outJsonArray.add(obj);
        if(measureArray != null && !measureArray.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList measureList = sorter.getSortedTestList(measureArray);
            for(Iterator iter = measureList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                // The local name is overwritten by the description from the map, keyed by the
                // actual name.
                testDispName = (String)measureNames.get(attrName);
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForAddJSON(String curTestName)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }

        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForAddJSON(String curTestName, String cGroupLevel, String cGroupId)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        ArrayList clearedChartTypeList = new ArrayList();
        ArrayList compMeasures = new ArrayList();
        ArrayList checkedMeasuresVec = new ArrayList();
        String installDir = EgInstallInfo.getInstallDir();
        String compName = "";
        compName = curTestName;
        IniFile inifile = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        String testValue = inifile.getValue(cGroupLevel, cGroupId);
        // An absent or blank group entry excludes nothing, and all measures of the test are
        // offered.
        if(testValue != null && testValue.trim().length() > 0)
        {
            ArrayList testInfo = StringUtils.egTokenizer(testValue, ",", false, true, true);
            if(testInfo != null && testInfo.size() > 0)
            {
                for(int m = 0; m < testInfo.size(); m++)
                {
                    String strComp = "";
                    String tempCompStr = (String)testInfo.get(m);
                    if(tempCompStr != null && tempCompStr.indexOf(":") > -1)
                    {
                        ArrayList tempCompList = StringUtils.egTokenizer(tempCompStr, ":", false, true, true);
                        String tempCompName = (String)tempCompList.get(0);
                        strComp = (String)tempCompList.get(1);
                        // The test match here ignores case, unlike the exact match in the other
                        // group methods. The second token of each entry is taken as the measure
                        // name.
                        if(compName != null && tempCompName != null && tempCompName.equalsIgnoreCase(compName))
                            checkedMeasuresVec.add(strComp);
                    }
                }

            }
        }
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                // Measures already configured for this test in the group are left out, and so are
                // measures without a local name.
                if(!checkedMeasuresVec.contains(attrName) && testDispName != null)
                {
                    JSONObject object = new JSONObject();
                    object.put("displayField", testDispName);
                    object.put("valueField", attrName);
                    outJsonArray.add(object);
                }
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForAddJSON(String curTestName, ArrayList existingMeasures)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                JSONObject object = new JSONObject();
                // measures already present in the given list are left out
                if(existingMeasures != null && testDispName != null && !existingMeasures.contains(attrName))
                {
                    object.put("displayField", testDispName);
                    object.put("valueField", attrName);
                    outJsonArray.add(object);
                }
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForGroupAddJSON(String cGroupLevel, String cGroupId, String curTestName)
    {
        curTestName = curTestName.trim();
        ErInfo info = new ErInfo();
        JSONArray outJsonArray = new JSONArray();
        Vector measureVector = info.getMeasuresForTest(1, curTestName);
        ArrayList lhsMeasuresList = new ArrayList();
        String installDir = EgInstallInfo.getInstallDir();

        IniFile inifile = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        String testValue = inifile.getValue(cGroupLevel, cGroupId);
        if(testValue != null && testValue.trim().length() > 0)
        {
            StringTokenizer st = new StringTokenizer(testValue, ",");
            while(st.hasMoreTokens())
            {
                String testMeasAttr = st.nextToken();
                String testName = testMeasAttr.substring(0, testMeasAttr.indexOf(":"));
                if(testName != null && curTestName != null && curTestName.equals(testName))
                {
                    String measure = testMeasAttr.substring(testMeasAttr.indexOf(":") + 1);
                    // Strips anything after '#', or else after ':', so "M1#x" and "M1:Desc" both
                    // give "M1". Only the bare measure name is compared against the test's
                    // measures below.
                    if(measure != null && measure.length() > 0 && measure.indexOf("#") > -1)
                        measure = measure.substring(0, measure.indexOf("#"));
                    else
                    if(measure != null && measure.length() > 0 && measure.indexOf(":") > -1)
                        measure = measure.substring(0, measure.indexOf(":"));
                    lhsMeasuresList.add(measure);
                }
            }
        }
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureVector != null && !measureVector.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList list1 = new ArrayList(measureVector);
            ArrayList testList = sorter.getSortedMeasureList(curTestName, list1);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                testDispName = egobj.getLocalName();
                // Drops measures the group already holds for this test.
                if(lhsMeasuresList != null && lhsMeasuresList.size() != 0 && lhsMeasuresList.contains(attrName))
                    continue;
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getMeasuresForTestForDeleteJSON(String cGroupLevel, String cGroupId, String curTestName)
    {
        ErReportHelper erReportHelper = new ErReportHelper();
        EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
        JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        ArrayList measureArray = new ArrayList();
        Hashtable measureNames = new Hashtable();
        String measureInfo = endUserIni.getValue(cGroupLevel, cGroupId);
        StringTokenizer st = new StringTokenizer(measureInfo, ",");
        while(st.hasMoreTokens())
        {
            String solt = st.nextToken();
            String testName = solt.substring(0, solt.indexOf(":"));
            if(testName.equals(curTestName))
            {
                String measureDesc = "";
                String measureName = solt.substring(solt.indexOf(":") + 1);
                // "#" is checked before ':', so "M1#x:y" gives "M1" with an empty description. For
                // such entries the loop below then looks the description up by local name.
                if(measureName != null && measureName.length() > 0 && measureName.indexOf("#") > -1)
                    measureName = measureName.substring(0, measureName.indexOf("#"));
                else
                if(measureName != null && measureName.length() > 0 && measureName.indexOf(":") > -1)
                {
                    measureDesc = measureName.substring(measureName.indexOf(":") + 1);
                    measureName = measureName.substring(0, measureName.indexOf(":"));
                } else
                {
                    measureDesc = mappingInfo.getMeasureDescription(curTestName, measureName);
                }
                measureArray.add(measureName);
                measureNames.put(measureName, measureDesc);
            }
        }
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        if(measureArray != null && !measureArray.isEmpty())
        {
            String attrName = "";
            String testDispName = "";
            ArrayList testList = sorter.getSortedTestList(measureArray);
            for(Iterator iter = testList.iterator(); iter.hasNext();)
            {
                EgName egobj = (EgName)iter.next();
                attrName = egobj.getActualName();
                String localName = egobj.getLocalName();
                testDispName = (String)measureNames.get(attrName);
                // Entries with no stored description fall back to the mapping description of the
                // local name.
                if(testDispName == null || testDispName.trim().length() == 0)
                    testDispName = mappingInfo.getMeasureDescription(curTestName, localName);
                JSONObject object = new JSONObject();
                object.put("displayField", testDispName);
                object.put("valueField", attrName);
                outJsonArray.add(object);
            }
        }
        return outJsonArray;
    }

    public JSONArray getGroupForDataPanelJSON(String cGroupLevel, String cGroupId, String panelCatName)
    {
    	JSONArray outJsonArray = new JSONArray();
        String installDir = EgInstallInfo.getInstallDir();
        IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
        JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Group"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
        // Panels are stored in a separate "<level>_Panels" section, not under the group level
        // itself.
        cGroupLevel = cGroupLevel + "_Panels";
        String[] keyVars = endUserIni.getVariables(cGroupLevel);
        int grpIdx = 0;
        for(int m = 0; m < keyVars.length; m++)
        {
            String value1 = endUserIni.getValue(cGroupLevel, (String)keyVars[m]);
            if(value1 != null && value1.length() > 0 && value1.indexOf(":") > -1)
            {
                String tst = value1.substring(0, value1.indexOf(":"));
                String D1 = value1.substring(value1.indexOf(":") + 1);
                if(tst.equals(panelCatName))
                {
                    String displayname = D1;
                    String groupName = displayname;
                    // Text before "~!~" is the value and text after it is the label.
                    // "Group_Metrics:V1~!~Sales" gives value "V1" and label "Sales". Without the
                    // marker both are the whole remainder.
                    if(displayname != null && displayname.indexOf("~!~") > -1)
                    {
                    	groupName = displayname.substring(displayname.indexOf("~!~") + 3);
                    	displayname = displayname.substring(0, displayname.indexOf("~!~"));
                    }
                    JSONObject object = new JSONObject();
                    object.put("displayField", groupName);
                    object.put("valueField", displayname);
                    // Only the first matching group is marked selected.
                    if(grpIdx == 0)
                    	object.put("selected", groupName);
                    outJsonArray.add(object);
                    grpIdx++;
                }
            }
        }
        
        return outJsonArray;
    }

    /**
     * @description : Get tests for particular Group Level and Group Id for End User Dashboard
     * @param : mGroupLevel - String, mGroupId - String
     * @return : the tests
     */
    public String getTestsForDelComponentTypeForEndUserDB(String mGroupLevel, String mGroupId)
    {
      ErReportHelper erReportHelper = new ErReportHelper();
      EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      String installDir = EgInstallInfo.getInstallDir();
      IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      Vector vec = new Vector();
      String value = endUserIni.getValue(mGroupLevel, mGroupId);
      StringTokenizer st = new StringTokenizer(value, ",");
      while(st.hasMoreTokens()) 
      {
      	String solt = st.nextToken();
      	String mTestName = solt.substring(0, solt.indexOf(":"));
      	if(!vec.contains(mTestName)) 
      	{
      		vec.add(mTestName);	
		}
      }
      // Tests are deduplicated and then ordered case-insensitively.
      Collections.sort(vec, String.CASE_INSENSITIVE_ORDER);
      return combine(vec, "\t", "tests");
    }

    public String getMeasuresForTestForDeleteEndUser(String cGroupLevel, String cGroupId, String testName)
    {
      ErReportHelper erReportHelper = new ErReportHelper();
      EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      String installDir = EgInstallInfo.getInstallDir();
      IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      Vector vec = new Vector();
      String value = endUserIni.getValue(cGroupLevel, cGroupId);
      StringTokenizer st = new StringTokenizer(value, ",");
      while(st.hasMoreTokens()) 
      {
      	String solt = st.nextToken();
      	String mTestName = solt.substring(0, solt.indexOf(":"));
      	if(mTestName.equals(testName)) 
      	{
      		// Takes the text between the first and the last colon, so each entry needs at least
      		// two colons. "T1:M1:Resp" gives "M1" and "T1:M:X:Y" gives "M:X". For "T1:M1" the
      		// start passes the end and substring throws.
      		String mMeasureName = solt.substring(solt.indexOf(":") + 1, solt.lastIndexOf(":"));
      		String mMeasureDisplayName = "";
      	    mMeasureDisplayName = mappingInfo.getMeasureDescription(mTestName, mMeasureName);
      		// Each element is "name*description", for example "M1*Response time". Sorting by the
      		// whole string orders by measure name first.
      		vec.add(mMeasureName + "*" + mMeasureDisplayName);	
		}
      }
      Collections.sort(vec, String.CASE_INSENSITIVE_ORDER);
      return combine(vec, "\t");
    }

    public JSONObject getChartTypePanels(String cGroupLevel, String chartType)
    {
      	ErReportHelper erReportHelper = new ErReportHelper();
      	EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      	String installDir = EgInstallInfo.getInstallDir();
      	IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      	JSONArray outJsonArray = new JSONArray();
      	String key_panels = cGroupLevel + "_Panels";
      	String key_timelines = cGroupLevel + "_Timelines";
      	String[] keyVars = endUserIni.getVariables(key_panels);
      	String comps = "";
      	String firstPanel = "";
      	JSONObject obj1 = new JSONObject();
        obj1.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a panel"));
        obj1.put("valueField", "-1");
        outJsonArray.add(obj1);
      	int panelIndex = 0;
      	for(int m = 0; m < keyVars.length; m++) 
      	{
      		String panelName = keyVars[m];
      		String id = endUserIni.getValue(key_panels, panelName);
          	if(!chartType.equals("Other_Metrics")) 
          	{
          		if(id != null && id.length() > 0 && id.indexOf(":") > -1) 
          		{
                	String tst = id.substring(0, id.indexOf(":"));
                	String D1 = id.substring(id.indexOf(":") + 1);
	                if(tst.equals(chartType)) 
	                {
	                	if(panelIndex == 0) 
	                	{
	                		firstPanel = panelName;
	                		// comps keeps the whole value after the type, including any "~!~"
	                		// label. That is harmless below, because each '#' segment is cut at
	                		// its first colon. "T1:M1#T2:M2~!~Title" yields tests T1 and T2.
	                		comps = D1;
	                	}
	                	String displayname = D1;
	                	if(displayname != null) 
	                   	{
	                		if(displayname.indexOf("~!~") > -1) 
	                   		{
	                   			displayname = displayname.substring(displayname.indexOf("~!~") + 3);
	                   		}
	                   	}
	                	if(chartType.equals("Bar_Metrics")) 
	                   	{
	                		
	                   		if(displayname != null && displayname.indexOf("#") > -1) 
	                   		{
	                   			displayname = displayname.substring(0, displayname.indexOf("#"));
	                   		}
	                   		// Keeps the part after the last colon. "T1:M1#x" is first cut to
	                   		// "T1:M1" and then gives "M1". With no colon, lastIndexOf is -1 and
	                   		// the whole string is kept.
	                   		displayname = displayname.substring(displayname.lastIndexOf(":")+1);
	                   	}
	                   	JSONObject object = new JSONObject();
	                   	object.put("displayField", displayname);
	                   	object.put("valueField", panelName);
	                   	// Only the first matching panel is marked selected, and it is the same
	                   	// panel recorded in firstPanel.
	                   	if(panelIndex == 0)
	                   		object.put("selected", displayname);
	                    outJsonArray.add(object);
	                   	panelIndex++;
	                }
            	}
        	}
          	else 
          	{
          		// Other_Metrics mode lists every panel except the four chart types.
          		// "Pie_Metrics:a~!~Title" gives type "Pie_Metrics" and label "Title". A prefix
          		// without ':' is used whole as the type. Values without "~!~" are ignored.
          		if(id != null && id.indexOf("~!~") > -1) 
          		{
          			String tst = id.substring(0, id.indexOf("~!~"));
          			if(tst != null && tst.length() > 0 && tst.indexOf(":") > -1) 
          			{
          				tst = tst.substring(0, tst.indexOf(":"));
          			}
	                String displayname = id.substring(id.indexOf("~!~") + 3);
	                if(tst.equals("Group_Metrics") || tst.equals("Area_Metrics") || tst.equals("Line_Metrics") || tst.equals("Bar_Metrics"))
	                {
	                
	                }
	                else
	                {
		                JSONObject object = new JSONObject();
	                    object.put("displayField", displayname);
	                    object.put("valueField", panelName);
	                    object.put("metricsField", tst);
	                    if(panelIndex == 0)
	                		object.put("selected", displayname);
	                    outJsonArray.add(object);
	                    panelIndex++;
                	}
          		}
          	}
      	}
      	
      	
      	JSONArray outJsonArray1 = new JSONArray();
        JSONObject obj2 = new JSONObject();
        obj2.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
        obj2.put("valueField", "-1");
        outJsonArray1.add(obj2);
      	if(!chartType.equals("Other_Metrics")) 
      	{
	      	if(!chartType.equals("Bar_Metrics")) 
	      	{
				StringTokenizer st = new StringTokenizer(comps, "#");
				List testlist = new ArrayList();
				while(st.hasMoreTokens()) 
				{
					String solt = st.nextToken();
					if(solt != null && solt.indexOf(":") > -1) 
					{
						solt = solt.substring(0, solt.indexOf(":"));
					}
					// Each test is listed once, in the order of its first '#' segment, and
					// labelled with its mapping description.
					if(!testlist.contains(solt)) 
					{
						JSONObject object = new JSONObject();
						object.put("displayField", mappingInfo.getTestDescription(solt));
						object.put("valueField", solt);
						outJsonArray1.add(object);
						testlist.add(solt);
					}
				}
	      	}
      	else 
      	{
  			// Only the first matching panel's components are used, and only the test before its
  			// first colon. "T1:M1#x" gives "T1". comps must contain ':'; it stays "" when no
  			// Bar_Metrics panel matched, and substring then throws.
  			String solt = comps.substring(0, comps.indexOf(":"));
  			JSONObject object = new JSONObject();
            object.put("displayField", mappingInfo.getTestDescription(solt));
            object.put("valueField", solt);
            outJsonArray1.add(object);
      	}
      	}
      	
		// The timeline belongs to the first matching panel and falls back to "1 hour" when the
		// lookup gives null or empty. Other_Metrics mode records no first panel.
		String timeline = endUserIni.getValue(key_timelines, firstPanel);
		if(timeline == null || timeline.length() == 0) 
		{
			timeline = "1 hour";
		}
		JSONObject jsobject = new JSONObject();
		jsobject.put("PANELS", outJsonArray);
    	jsobject.put("TIMELINE", timeline);
    	jsobject.put("TEST", outJsonArray1);
		return jsobject;
    }

    public JSONObject loadTestsByPanel(String cGroupLevel, String chartType, String panelName)
    {
      	ErReportHelper erReportHelper = new ErReportHelper();
      	EgSpecsInfo masterPanel = new EgSpecsInfo("manager");
      	String installDir = EgInstallInfo.getInstallDir();
      	IniFile endUserIni = new IniFile(installDir + "/manager/config/eg_endUserDetails.ini");
      	JSONArray outJsonArray = new JSONArray();
      	String key_panels = cGroupLevel + "_Panels";
      	String id = endUserIni.getValue(key_panels, panelName);
      	String comps = "";
      	if(id != null && id.indexOf(":") > -1) 
  		{
        	// Strips the chart-type prefix before the first colon and the label after "~!~".
        	// "Line_Metrics:T1:M1#T2:M2~!~Title" leaves "T1:M1#T2:M2".
        	id = id.substring(id.indexOf(":") + 1);
    	}
    	if(id != null && id.indexOf("~!~") > -1) 
    	{
    		id = id.substring(0, id.indexOf("~!~"));
    	}
    	comps = id;
		JSONArray outJsonArray1 = new JSONArray();
        JSONObject obj2 = new JSONObject();
        obj2.put("displayField", mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
        obj2.put("valueField", "-1");
        outJsonArray1.add(obj2);
        
		if(!chartType.equals("Bar_Metrics")) 
		{
			StringTokenizer st = new StringTokenizer(comps, "#");
			List testlist = new ArrayList();
			while(st.hasMoreTokens()) 
			{
				String solt = st.nextToken();
				if(solt != null && solt.indexOf(":") > -1) 
				{
					solt = solt.substring(0, solt.indexOf(":"));
				}
				// Each test is listed once, in the order of its first '#' segment.
				if(!testlist.contains(solt)) 
				{
					JSONObject object = new JSONObject();
					object.put("displayField", mappingInfo.getTestDescription(solt));
					object.put("valueField", solt);
					outJsonArray1.add(object);
					testlist.add(solt);
				}
			}
		}
		else 
		{
			// A Bar_Metrics panel lists only the test before its first colon, so comps must
			// contain ':'.
			String solt = comps.substring(0, comps.indexOf(":"));
  			JSONObject object = new JSONObject();
            object.put("displayField", mappingInfo.getTestDescription(solt));
            object.put("valueField", solt);
            outJsonArray1.add(object);
		}
		JSONObject jsobject = new JSONObject();
		jsobject.put("TEST", outJsonArray1);
		return jsobject;
    }

	/**
	 * Lists the measures of one chart in panel panelId whose technology equals TestName, with a
	 * "-1" placeholder first.
	 */
	public JSONArray getMeasuresForPanelTest(String panelId,String type,String chartName,String TestName){
		ErReportHelper erHelper = new ErReportHelper();
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		String installDir = EgInstallInfo.getInstallDir();
		String iniFile = installDir + "/manager/config/" + "eg_endUserDetails.ini";
		IniFile f =new IniFile(iniFile);
		String sectionName = "";
		JSONArray Json = new JSONArray();
		sectionName=panelId+"_Panels";
		String metricValue = f.getValue(sectionName, chartName);
		// The stored value has the form "chartType:metrics~!~title". Only the metrics part is
		// kept, for example "Line:T1:m1#T2:m2:Disp~!~CPU" gives "T1:m1#T2:m2:Disp". The key must
		// exist, since a null value cannot be tokenized below.
		if ((metricValue != null) && (metricValue.indexOf(":") > -1))
			metricValue = metricValue.substring(metricValue.indexOf(":") + 1);
		if ((metricValue != null) && (metricValue.indexOf("~!~") > -1))
			metricValue = metricValue.substring(0,metricValue.indexOf("~!~"));
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObj = new JSONObject();
		// The placeholder entry always comes first, with valueField "-1".
		jsonObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
		jsonObj.put("valueField","-1");
		jsonArray.add(jsonObj);
		if(!type.equals("Bar_Metrics")) {
			for (StringTokenizer mToken = new StringTokenizer(metricValue, "#"); mToken.hasMoreTokens();) {
				String token = mToken.nextToken();
				// At most one pass runs, because of the break below, so this acts as a check
				// rather than a loop. Entries with fewer than two ":"-separated fields are
				// skipped.
				for (StringTokenizer ste1 = new StringTokenizer(token, ":"); ste1.countTokens() >= 2;) {
					String measureTechnology = ste1.nextToken();
					String measureName = ste1.nextToken();
					String measureDisplayName = "";
					// A third field overrides the display name; otherwise the mapped measure
					// description is used.
					if (ste1.hasMoreTokens())
						measureDisplayName = ste1.nextToken();
					else
						measureDisplayName = mappingInfo.getMeasureDescription(measureTechnology, measureName);
					if (measureTechnology.equals(TestName)) {
						JSONObject jsonobjectchild = new JSONObject();
						jsonobjectchild.put("displayField", measureDisplayName);
						jsonobjectchild.put("valueField", measureName);
						jsonArray.add(jsonobjectchild);
					}
					break;
				}

			}
		}else{
			String technology = "";
			String measureName = "";
			// Bar_Metrics uses only the first entry, for example "T1:m1#T2:m2" gives technology
			// "T1" and measure "m1". The value must contain ":".
			technology = metricValue.substring(0,metricValue.indexOf(":"));
			measureName = metricValue.substring(metricValue.indexOf(":")+1);
			if ((measureName != null) && (measureName.indexOf("#") > -1))
				measureName = measureName.substring(0,measureName.indexOf("#"));
			JSONObject jsonobjectchild = new JSONObject();
			String measureDescription = mappingInfo.getMeasureDescription(technology, measureName);
			jsonobjectchild.put("displayField", measureDescription);
			jsonobjectchild.put("valueField", measureName);
			jsonArray.add(jsonobjectchild);
		}

		return jsonArray;
	}

	// To get the tests for End user dashboard report. These tests
	// are dependent on sub-platform selected and Manager configuration.
	public JSONArray getDDTestsJsonForEndUser(String subtech,String devicetype) {
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + "eg_format.ini");
		JSONArray Jsonarray = new JSONArray();
		String odbcName = new String();
		Vector testList = new Vector();

		String[] formats = iniFile.getVariables("FORMAT");
		String formattest = "";
		String subtestname = "";
		String[] replicaVariables = iniFile.getVariables("COMMON_DD_MAPPING");
		String replicatest = "";
		String section = "USER_DESKTOP_CONFIG_LAYERS";
		String testName = "";

		// Only names before the first ":" are collected, and entries that start with ":" or lack
		// one are skipped. A test is listed only if its name appears here.
		for (int i = 0; i < formats.length; i++) {
			formattest = formats[i].trim();
			if (formattest.indexOf(":") > 0) {
				subtestname = formattest.substring(0, formattest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}
		for (int i = 0; i < replicaVariables.length; i++) {
			replicatest = replicaVariables[i].trim();
			if (replicatest.indexOf(":") > 0) {
				subtestname = replicatest.substring(0, replicatest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}

		// When getMetaTest yields nothing, the result is an empty array without even the
		// placeholder.
		Hashtable hastable = getMetaTest();
		if ((hastable != null) && (!hastable.isEmpty())) {
			ArrayList metatestList = null;
			List orderedAllTests = null;
			List testNames = null;

			String installedDir = EgInstallInfo.getInstallDir();
			String endUserDetailsFile = installedDir + "/manager/config/" + "eg_endUserDetails.ini";
			IniFile f =new IniFile(endUserDetailsFile);
			// The subtech entry must exist, as a comma list of layers, and so must the device type
			// entry. Only the text before the first ":" of the device type entry is used, as a
			// comma list of tests.
			String subplateforms = f.getValue(section, subtech);

			String opt;
			opt =f.getValue("USER_DESKTOP_TYPES_TEST_CONFIG",devicetype);
			if ((opt != null) && (opt.indexOf(":") > -1))
				opt = opt.substring(0, opt.indexOf(":"));

			metatestList = new ArrayList();
			for (StringTokenizer stTx = new StringTokenizer(opt, ","); stTx.hasMoreTokens();){
				metatestList.add(stTx.nextToken());
			}
			orderedAllTests = new ArrayList();

			for (StringTokenizer subplatToken = new StringTokenizer(subplateforms, ","); subplatToken.hasMoreTokens();) {
				testNames = tablesInfo.getTestsForLayer(subplatToken.nextToken(), subtech);
				if ((testNames != null) && (testNames.size() > 0)){
					for (int row = 0; row < testNames.size(); row++){
						testName = (String) testNames.get(row);
						// For these device types, compared ignoring case, the configured test list
						// is ignored. Non-config tests starting with "Vmg" are kept, plus tests
						// starting with "IGEL" for IGEL.
						if( devicetype!=null && ( devicetype.equalsIgnoreCase("VDI") || devicetype.equalsIgnoreCase("ESX") || devicetype.equalsIgnoreCase("AWS") || devicetype.equalsIgnoreCase("PDESK") ||devicetype.equalsIgnoreCase("IGEL"))){
							if(!EgInstallInfo.isConfigTest(testName) && testName.startsWith("Vmg")){
								orderedAllTests.add(testName);
							}else if(!EgInstallInfo.isConfigTest(testName) && devicetype.equalsIgnoreCase("IGEL") && testName.startsWith("IGEL")){
								orderedAllTests.add(testName);
							}
						}else {
							if (!EgInstallInfo.isConfigTest(testName) && metatestList.contains(testName))
								orderedAllTests.add(testName);
						}
					}
				}
			}

			// Returned with just the placeholder when no test qualifies.
			JSONObject jsonOdbcObj = new JSONObject();
			jsonOdbcObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
			jsonOdbcObj.put("valueField","-1");
			Jsonarray.add(jsonOdbcObj);
			if ((orderedAllTests == null) || (orderedAllTests.isEmpty())) {
				return Jsonarray;
			}
			// Output follows the sorter's order, not layer order. Each test must also be relevant
			// for subtech and present in testList.
			List displayOrder = sorter.getSortedTestList(orderedAllTests);
			String testDescription = "";
			String testDisplayName = "";
			for (Iterator iterator = displayOrder.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();
				String actualName = egName.getActualName();
				String localName = egName.getLocalName();
				if (specsInfo.isTestRelevantForServer(subtech, actualName)){
					if (testList.indexOf(actualName) > -1) {

						JSONObject jsonObject = new JSONObject();
						testName = actualName;
						testDisplayName = mappingInfo.getTestDescription(localName);
						jsonObject.put("displayField",testDisplayName);
						jsonObject.put("valueField",testName);
						Jsonarray.add(jsonObject);

					}
				}
			}
		}
		return Jsonarray;
	}

	// To get the tests for End user dashboard report. These tests
	// are dependent on sub-platform selected and Manager configuration.
		public JSONArray getDDTestsJsonForEndUserNew(String subtech,String devicetype) {
			ErReportHelper erhelp=new ErReportHelper();
			Vector metaTests=erhelp.getAllMetaTests(); 
		EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
		EgTablesInfo tablesInfo = new EgTablesInfo("manager");
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + "eg_format.ini");
		JSONArray Jsonarray = new JSONArray();
		String odbcName = new String();
		Vector testList = new Vector();

		String[] formats = iniFile.getVariables("FORMAT");
		String formattest = "";
		String subtestname = "";
		String[] replicaVariables = iniFile.getVariables("COMMON_DD_MAPPING");
		String replicatest = "";
		String section = "USER_DESKTOP_CONFIG_LAYERS";
		String testName = "";

		for (int i = 0; i < formats.length; i++) {
			formattest = formats[i].trim();
			if (formattest.indexOf(":") > 0) {
				subtestname = formattest.substring(0, formattest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}
		for (int i = 0; i < replicaVariables.length; i++) {
			replicatest = replicaVariables[i].trim();
			if (replicatest.indexOf(":") > 0) {
				subtestname = replicatest.substring(0, replicatest.indexOf(":"));
				testList.addElement(subtestname);
			}
		}

		Hashtable hastable = getMetaTest();
		if ((hastable != null) && (!hastable.isEmpty())) {
			ArrayList metatestList = null;
			List orderedAllTests = null;
			List testNames = null;

			String installedDir = EgInstallInfo.getInstallDir();
			String endUserDetailsFile = installedDir + "/manager/config/" + "eg_endUserDetails.ini";
			IniFile f =new IniFile(endUserDetailsFile);
			String subplateforms = f.getValue(section, subtech);

			String opt;
			// The entry must exist; only its part before the first ":" is used, as a comma list.
			opt =f.getValue("USER_DESKTOP_TYPES_DD_TEST_CONFIG",devicetype);
			if ((opt != null) && (opt.indexOf(":") > -1))
				opt = opt.substring(0, opt.indexOf(":"));

			metatestList = new ArrayList();
			for (StringTokenizer stTx = new StringTokenizer(opt, ","); stTx.hasMoreTokens();){
				metatestList.add(stTx.nextToken());
			}
			orderedAllTests = new ArrayList();

			for (StringTokenizer subplatToken = new StringTokenizer(subplateforms, ","); subplatToken.hasMoreTokens();) {
				testNames = tablesInfo.getTestsForLayer(subplatToken.nextToken(), subtech);
				if ((testNames != null) && (testNames.size() > 0)){
					for (int row = 0; row < testNames.size(); row++){
						testName = (String) testNames.get(row);
							if(metaTests.contains(testName) &&  metatestList.contains(testName)){
							orderedAllTests.add(testName);

							}
					}
				}
			}

			JSONObject jsonOdbcObj = new JSONObject();
			jsonOdbcObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a test"));
			jsonOdbcObj.put("valueField","-1");
			Jsonarray.add(jsonOdbcObj);
			if ((orderedAllTests == null) || (orderedAllTests.isEmpty())) {
				return Jsonarray;
			}
			List displayOrder = sorter.getSortedTestList(orderedAllTests);
			String testDescription = "";
			String testDisplayName = "";
			for (Iterator iterator = displayOrder.iterator(); iterator.hasNext();) {
				EgName egName = (EgName) iterator.next();
				String actualName = egName.getActualName();
				String localName = egName.getLocalName();
				if (specsInfo.isTestRelevantForServer(subtech, actualName)){
					if (testList.indexOf(actualName) > -1) {

						JSONObject jsonObject = new JSONObject();
						testName = actualName;
						testDisplayName = mappingInfo.getTestDescription(localName);
						jsonObject.put("displayField",testDisplayName);
						jsonObject.put("valueField",testName);
						Jsonarray.add(jsonObject);

					}
				}
			}
		}
		return Jsonarray;
	}

		/**
		 * One entry per column from populateMeasures, labelled with its measure description for
		 * testName, after the "-1" placeholder.
		 */
		public JSONArray getDDMeasuresJSONEndUser(String testName) {
			EgDiagnosisBean egdkb =new EgDiagnosisBean();
			Vector colNames =egdkb.populateMeasures(testName);	
			JSONArray JsonArray = new JSONArray();
			
			Iterator iterator = colNames.iterator();
			JSONObject configObj = new JSONObject();
			configObj.put("displayField", mappingInfo
					.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
			configObj.put("valueField", "-1");
			JsonArray.add(configObj);
			while (iterator.hasNext()) {
				String colName = (String) iterator.next();
				JSONObject jsonobjectchild = new JSONObject();
				jsonobjectchild.put("displayField", mappingInfo.getMeasureDescription(testName, colName));
				jsonobjectchild.put("valueField", colName);
				JsonArray.add(jsonobjectchild);
			}

			return JsonArray;
		}

	/**
	 * Builds the process column list, with a "-1" placeholder first. Columns come from DDD_TESTS
	 * (or the display order) when testName has an entry there; otherwise all described columns are
	 * used.
	 */
	public JSONArray getDDColumnsJSONEndUser(String testName,String odbcName,String processValue) {
		JSONObject jsobj=new JSONObject();
		EgDiagnosisBean egb=new EgDiagnosisBean();
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(configDir + "eg_format.ini");
		String actualTests = iniFile.getValue("DDD_TESTS",testName);
		JSONArray JsonArray = new JSONArray();
		JSONObject configObj = new JSONObject();
		configObj.put("displayField", mappingInfo
				.getTextDescription("monitor.endUserDasboard.Please choose a process"));
		configObj.put("valueField", "-1");
		JsonArray.add(configObj);

		if(actualTests!=null && !actualTests.equals("")){
			int emptyColFlag = 0;
			StringTokenizer tokenizer = new StringTokenizer(actualTests, ",");
		String[] availableColumns=egb.getDescription(testName, odbcName);
			String actualColumns = availableColumns[0];
			String actualColumnDisplays = availableColumns[1];
			// The description is expected as "prefix:col1 col2 ...". The prefix is dropped and the
			// rest is split on whitespace.
			actualColumns = actualColumns.substring(actualColumns.indexOf(":")+1);
		String defaultOrder = "";
		String DDLine = "";

		// COMMON_DD_MAPPING may redirect "test:odbc" to another key. The display order is looked
		// up under that key and then under testName. When one is found, it replaces the DDD_TESTS
		// list as the source of columns.
		String section = iniFile.getValue("COMMON_DD_MAPPING",testName+":"+odbcName);
			if (StringUtils.isNull(section))
				section = testName + ":" + odbcName;
			defaultOrder = iniFile.getValue("DD_Data_Display_Order", section);
			if (StringUtils.isNull(defaultOrder))
						defaultOrder = iniFile.getValue("DD_Data_Display_Order", testName);
		if (defaultOrder != null && defaultOrder.length()> 0 )
			tokenizer = new StringTokenizer(defaultOrder, ",");

		// Display names are paired with column names by position. Once they run out, the column
		// name is also used as its display name.
		StringTokenizer actualColumnTokens = new StringTokenizer(actualColumns);
			String emptyColumns = iniFile.getValue("DDD_EmptyColumns_List",testName+"_DDD:"+odbcName);
			ArrayList emptyColumnsList = new ArrayList();
			// A value with a comma after its first character becomes a list of names. Otherwise
			// the whole value is compared as one column name in the else branch below. For example
			// "a,b" hides a and b, and "a" hides only a.
			if (!StringUtils.isNull(emptyColumns)){
				if (emptyColumns != null && emptyColumns.indexOf(",") > 0){
					emptyColumnsList = StringUtils.egTokenizer(emptyColumns, ",", false, false, true);
					if (emptyColumnsList != null && !emptyColumnsList.isEmpty())
						emptyColFlag = 1;
				}
		else
					emptyColFlag = 1;
		}
		while(tokenizer.hasMoreTokens()){
			String columnName = tokenizer.nextToken();
			String columnDispName = columnName;
				if (actualColumnTokens.hasMoreTokens())
					columnDispName=actualColumnTokens.nextToken();
		// "#" is stripped from both names before comparing and before output.
		if (columnName != null && columnName.indexOf("#") > -1 )
					columnName = StringUtils.replace(columnName, "#","");
		if( columnDispName != null && columnDispName.indexOf("#") > -1)
					columnDispName = StringUtils.replace(columnDispName, "#","");
				boolean validCol = true;
				if (emptyColFlag == 1){
					if (emptyColumnsList.size() > 1){
						for (int i = 0; i < emptyColumnsList.size(); i++){
							String emptyCol = (String) emptyColumnsList.get(i);
							if (emptyCol.equalsIgnoreCase(columnName)){
								validCol = false;
								break;
					}
				}
					}else{
						if (emptyColumns.equalsIgnoreCase(columnName))
							validCol = false;
			}
		}
		if (validCol == true ) {
					// The column equal to processValue is left out, with case counting, so the
					// current process column is not offered again.
					if(columnName.equals(processValue)){
						continue;

			}else{

		JSONObject jsonObject = new JSONObject();
				jsonObject.put("displayField", mappingInfo
						.getTextDescription("monitor.detaileddiagnosis." + columnDispName));
				jsonObject.put("valueField", columnName);
				JsonArray.add(jsonObject);
		}
		}
		}  }else{

			String[] availableColumns=egb.getDescription(testName, odbcName);
			if (availableColumns != null && availableColumns.length>0){
					String allColumns = availableColumns[0];
					String allColumnsDisplayName = availableColumns[1];
					allColumns = allColumns.substring(allColumns.indexOf(":")+1);
					StringTokenizer allColumnsTokens = new StringTokenizer(allColumns);
					while (allColumnsTokens.hasMoreTokens()) {
							String columnName = allColumnsTokens.nextToken();
						if( columnName != null && columnName.indexOf("#") > -1){
							columnName = StringUtils.replace(columnName, "#","");
		}
						if(columnName.equals(processValue)){
							continue;
						}else{
		JSONObject jsonObject = new JSONObject();
							jsonObject.put("displayField", mappingInfo
									.getTextDescription("monitor.detaileddiagnosis." + columnName));
							jsonObject.put("valueField", columnName);
		JsonArray.add(jsonObject);
		}
		}

		}

}
		return JsonArray;
	}

		/**
		 * Same as the three-argument version, but it also hides columns listed for this test and
		 * odbcName under section/key in eg_endUserDetails.ini. When a name is matched against that
		 * hidden list, case matters.
		 */
		public JSONArray getDDColumnsJSONEndUser(String testName,String odbcName,String processValue,String section,String key,boolean result) {
			ArrayList emptyColumnsList = new ArrayList();
			ArrayList list = new ArrayList();
			emptyColumnsList =new ArrayList();
				 String installDir = EgInstallInfo.getInstallDir();
				 String endUserDetailsFile = installDir + "/manager/config/" + "eg_endUserDetails.ini";
				 IniFile endFile = new IniFile(endUserDetailsFile);
			     String platFormtypes = endFile.getValue(section,key);
					
			         
			         if(platFormtypes != null && platFormtypes.trim().length() > 0) {
			        	  emptyColumnsList = StringUtils.egTokenizer(platFormtypes, ",", false, true, true);
			              if( emptyColumnsList != null && emptyColumnsList.size()>0) {
			            	  for(int i=0;i<emptyColumnsList.size();i++) {
			            		  String entry = (String)emptyColumnsList.get(i);
			            		  if(entry != null && entry.indexOf(":") > -1) {
			            			  ArrayList arr = StringUtils.egTokenizer(entry, ":", false, false, true);
								// Only entries with exactly five ":"-separated fields count. Field
								// 0 must match testName and field 1 must match odbcName, both
								// ignoring case, and field 2 names the column to hide. Other
								// entries are ignored.
								if(arr.size() == 5){
			            				String section_name = (String) arr.get(0);
			            				String test_name = (String) arr.get(1);
			            				String value = (String) arr.get(2);
			            				if(testName != null && section_name != null && test_name != null && odbcName != null){
			            					if(section_name.equalsIgnoreCase(testName) && test_name.equalsIgnoreCase(odbcName)){
			            						list.add(value);
			            					}
			            				}
			            			  }
			            		  }
			            	  }
			              }
					}
					
				 
	        JSONObject jsobj=new JSONObject();
			EgDiagnosisBean egb=new EgDiagnosisBean();
			String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniFile = new IniFile(configDir + "eg_format.ini");
			String actualTests = iniFile.getValue("DDD_TESTS",testName);
			JSONArray JsonArray = new JSONArray();
			JSONObject configObj = new JSONObject();
			configObj.put("displayField", mappingInfo
					.getTextDescription("monitor.endUserDasboard.Please choose a process"));
			configObj.put("valueField", "-1");
			JsonArray.add(configObj);
			if (actualTests != null && !actualTests.equals("")) {
				StringTokenizer tokenizer = new StringTokenizer(actualTests, ",");
				String[] availableColumns = egb.getDescription(testName,odbcName);
				String actualColumns = availableColumns[0];
				String actualColumnDisplays = availableColumns[1];
				actualColumns = actualColumns.substring(actualColumns
						.indexOf(":") + 1);
				StringTokenizer actualColumnTokens = new StringTokenizer(
						actualColumns);
				String emptyColumns = iniFile.getValue("DDD_EmptyColumns_List",
						testName + "_DDD:" + odbcName);
				emptyColumnsList = new ArrayList();
				int emptyColFlag = 0;
				if (!StringUtils.isNull(emptyColumns)) {
					if (emptyColumns != null && emptyColumns.indexOf(",") > 0) {
						emptyColumnsList = StringUtils.egTokenizer(
								emptyColumns, ",", false, false, true);
						if (emptyColumnsList != null && !emptyColumnsList.isEmpty())
							emptyColFlag = 1;
					} else
						emptyColFlag = 1;
				}
				while (tokenizer.hasMoreTokens()) {
					String columnName = tokenizer.nextToken();
					String columnDispName = columnName;
					if (actualColumnTokens.hasMoreTokens())
						columnDispName = actualColumnTokens.nextToken();
					if (columnName != null && columnName.indexOf("#") > -1)
						columnName = StringUtils.replace(columnName, "#",
								"");
					if (columnDispName != null && columnDispName.indexOf("#") > -1)
						columnDispName = StringUtils.replace(columnDispName,
								"#", "");
					boolean validCol = true;
					if (emptyColFlag == 1) {
						if (emptyColumnsList.size() > 1) {
							for (int i = 0; i < emptyColumnsList.size(); i++) {
								String emptyCol = (String) emptyColumnsList
										.get(i);
								if (emptyCol.equalsIgnoreCase(columnName)) {
									validCol = false;
									break;
								}
							}
						} else {
							if (emptyColumns.equalsIgnoreCase(columnName))
								validCol = false;
						}
					}
					if (validCol == true) {
						if (columnName.equals(processValue)) {
							continue;

						} else {

							JSONObject jsonObject = new JSONObject();
							if (list != null && !list.contains(columnName)) {
								// Only the display name is cut at the first "(" before the lookup,
								// for example "CPU(%)" becomes "CPU". valueField keeps the full
								// column name.
								if(columnDispName != null && columnDispName.indexOf("(") > -1) {
                                     int index = columnDispName.indexOf("(");
    								 columnDispName = columnDispName.substring(0, index);

                                }
								jsonObject.put(
										"displayField",
										mappingInfo
												.getTextDescription("monitor.detaileddiagnosis."
														+ columnDispName));
								jsonObject.put("valueField", columnName);
								JsonArray.add(jsonObject);
							}
						}
					}
				}
				
			} else {

				String[] availableColumns = egb.getDescription(testName,odbcName);
				if (availableColumns != null && availableColumns.length > 0) {
					String allColumns = availableColumns[0];
					String allColumnsDisplayName = availableColumns[1];
					allColumns = allColumns.substring(allColumns.indexOf(":") + 1);
					StringTokenizer allColumnsTokens = new StringTokenizer(
							allColumns);
					while (allColumnsTokens.hasMoreTokens()) {
						String columnName = allColumnsTokens.nextToken();
						if (columnName != null && columnName.indexOf("#") > -1)
							columnName = StringUtils.replace(columnName, "#",
									"");
						if (columnName.equals(processValue)) {
							continue;
						} else {
							JSONObject jsonObject = new JSONObject();
							if(list != null && !list.contains(columnName)) {
                                // In this fallback the column name itself is cut at "(", so
                                // valueField loses the suffix too. The exclusion check above
                                // already used the full name; for example "Mem(MB)" is checked as
                                // "Mem(MB)" but emitted as "Mem".
                                if(columnName!=null && columnName.indexOf("(") > -1) {
                                     int index = columnName.indexOf("(");
    								 columnName = columnName.substring(0, index);

                               }
								jsonObject.put("displayField", mappingInfo
										.getTextDescription("monitor.detaileddiagnosis."
												+ columnName));
								jsonObject.put("valueField", columnName);
								JsonArray.add(jsonObject);
							}
						}
					}
				}
			}
			return JsonArray;
		}

		// Builds the dynamic list box of graph options for the End user dashboard report

		public JSONArray getPanelsByChartType(String testName,String type) {
			ErReportHelper erHelper = new ErReportHelper();
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			String installDir = EgInstallInfo.getInstallDir();
			String iniFile = installDir + "/manager/config/" + "eg_endUserDetails.ini";
			IniFile f =new IniFile(iniFile);
			String sectionName = "";
			JSONArray jsonArray = new JSONArray();
			sectionName=testName+"_Panels";
			String keyList[] = f.getVariables(sectionName);
			String panelColumnName = "";

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Panel"));
			jsonObj.put("valueField","-1");
			jsonArray.add(jsonObj);
			int x=0;
			if (!type.equals("Bar_Metrics")) {
				for (int i = 0; i < keyList.length; i++) {
					String key = (String) keyList[i];
					String value = f.getValue(sectionName, key);
					if ((value != null) && (value.length() > 0)) {
						int index = value.indexOf(":");
						if (index > -1) {
							String columnName = value.substring(0, index);
							String columnDisplayName = value.substring(index + 1);
							if (columnName.equals(type)) {
								// Without "~!~" the whole text after the first ":" is shown.
								if ((columnDisplayName != null) && (columnDisplayName.indexOf("~!~") > -1))
									columnDisplayName = columnDisplayName.substring(columnDisplayName.indexOf("~!~") + 3);
								    x++;
									JSONObject jsonObjChild = new JSONObject();
									jsonObjChild.put("displayField", columnDisplayName);
									jsonObjChild.put("valueField", key);
									// x counts matches, so only the first match carries
									// "selected", set to its display name.
									if(x == 1)
										jsonObjChild.put("selected", columnDisplayName);
									jsonArray.add(jsonObjChild);

								}
							}
						}
					}
				}
				return jsonArray;
		}

	public JSONArray getMeasuresForModifyingEndUser(String testType,String measure)
	{
		testType = testType.trim();
		ErInfo erInfo = new ErInfo();
		JSONArray testOptsArray = new JSONArray();
		
		Vector vec = erInfo.getMeasuresForTest(1,testType);
		JSONObject testObj = new JSONObject();
		testObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a measure"));
		testObj.put("valueField","-1");
		testOptsArray.add(testObj);
						
		if(vec!=null && vec.isEmpty()==false){
			String LocalName="";
			String ActualName="";
			ArrayList MeasuresList=(ArrayList)sorter.getSortedMeasureList(testType,new ArrayList(vec));
			for(Iterator k = MeasuresList.iterator(); k.hasNext();){
				EgName mName = (EgName)k.next();
				ActualName = mName.getActualName();
				LocalName = mName.getLocalName();
				if(!ActualName.equals(measure)){
					JSONObject measObj = new JSONObject();
					measObj.put("displayField",LocalName);
					measObj.put("valueField",ActualName);
					testOptsArray.add(measObj);
				}
			}
		}
		return testOptsArray;
	}

	public JSONArray getDashboardPanels(String appName)
	{
		String installDir = EgInstallInfo.getInstallDir();
		String iniName = installDir + "/manager/config/eg_endUserDetails.ini"; 
		IniFile iniFile = new IniFile(iniName);
		JSONArray testOptsArray = new JSONArray();
		
		JSONObject testObj = new JSONObject();
		testObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Panel"));
		testObj.put("valueField","-1");
		testOptsArray.add(testObj);
		
		String variables[] = iniFile.getVariables(appName+"_Panels");
		if(variables != null){
			for(int i = 0; i < variables.length; i++){
				String variable = variables[i];
				String hideOption = iniFile.getValue(appName+"_Default_Panels", variable);
				if(hideOption != null && hideOption.length() > 0 && hideOption.equals("false")){
					continue;
				}
				String value = iniFile.getValue(appName+"_Panels", variable);
				String metricsList = value;
				if(metricsList != null && metricsList.indexOf(":") > -1){
					metricsList = metricsList.substring(0, metricsList.indexOf(":"));
				}else if(metricsList != null && metricsList.indexOf("~!~") > -1){
					metricsList = metricsList.substring(0, metricsList.indexOf("~!~"));
				}
				
				String displayName = value;
				if(displayName != null && displayName.indexOf("~!~") > -1){
					displayName = displayName.substring(displayName.indexOf("~!~")+3);
				}else if(displayName != null && displayName.indexOf("#") > -1){
					displayName = displayName.substring(displayName.lastIndexOf(":")+1, displayName.indexOf("#"));
				}
				JSONObject panelObj = new JSONObject();
				panelObj.put("displayField",displayName);
				panelObj.put("valueField",variable);
				panelObj.put("metricsField",metricsList);
				testOptsArray.add(panelObj);
			}
		}
		return testOptsArray;
	}

	public JSONObject getGraphColourPalettes(){
		JSONObject paletteJSON = new JSONObject();
		String installDir = EgInstallInfo.getInstallDir();
		String iniName = installDir + "/manager/config/eg_endUserDetails.ini"; 
		IniFile iniFile = new IniFile(iniName);
	  	String variables[] = iniFile.getVariables("GRAPH_PALETTES");
	        if(variables!=null && variables.length>0){
	                for(int i=0;i<variables.length;i++){
                		String variable = variables[i];
                		String variableValue = iniFile.getValue("GRAPH_PALETTES",variable);
        				JSONArray colorArray = new JSONArray();
                		if(variableValue!=null && variableValue.length() > -1){
                			StringTokenizer tokens = new StringTokenizer(variableValue,",");
		  					while(tokens.hasMoreTokens()){
                				String token = tokens.nextToken();
                				colorArray.add(token);
                			}
                		}
        				paletteJSON.put(variable,colorArray);
	                }
	        }
		return paletteJSON;
	}

	public JSONObject getTestsForComponentJSON(String serverSubtype) throws Exception {
		ErReportHelper helper = new ErReportHelper();
		EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
		StringBuffer buff=new StringBuffer();
		Vector vec= new Vector();		
		Vector vec1=helper.getAllMetaTests();

		String tests[]= egSpecsInfo.getTestsForServer(serverSubtype);
		
		JSONArray ImpArray=new JSONArray();
		JSONObject testObj = new JSONObject();
		testObj.put("displayField",mappingInfo.getTextDescription("monitor.endUserDasboard.Please choose a Test"));
		testObj.put("valueField","-1");
		ImpArray.add(testObj);
								 	
	  	for(int i=0;i<tests.length;i++){
			if(vec1.contains(tests[i]) && !EgInstallInfo.isConfigTest(tests[i])){
				vec.add(tests[i]);
			}
	  	}
			
		Collections.sort(vec, String.CASE_INSENSITIVE_ORDER);
		if(vec.size()>0){
			for(int p =0;p <vec.size();p++){
				JSONObject compObj = new JSONObject();
				compObj.put("valueField",vec.get(p));
				compObj.put("displayField",mappingInfo.getTestDescription((String)vec.get(p)));
				ImpArray.add(compObj);
	  		}
  		}else{
			System.out.println("Not Applicable!");
		}
		JSONObject finalObj = new JSONObject();
		finalObj.put("TEST_VALUES",ImpArray);
		return finalObj;	
	}

	public JSONArray getTestsForDDJSON(String compType,String calID,String selVal) throws Exception{
		try{
			String testsStr = getTestsForGraph(compType,calID,selVal);
			if(testsStr!=null && testsStr.trim().length() > 0){
				String arr[] = StringUtils.getTokens(testsStr,"\t");
				JSONArray ImpArray=new JSONArray();
				JSONObject testObj = null;
				EgDbAdapterUI dbAdapter = EgDbAdapterTypeUI.getObject();
				dbAdapter.setConnection();
		        ResultSet RS = null;
				
				String testTypeFilterStr = calID.substring(calID.lastIndexOf(":")+1);
				String simpleCalID = calID.substring(0,calID.lastIndexOf(":"));
				if(compType.equalsIgnoreCase("NULL")) compType = "-1";
				
				StringBuffer testNames = new StringBuffer("");
				String testName = "";

				ArrayList dbnConfigMsrs = new ArrayList();
				String[] measvariables = dashConfigIniFile.getVariables("Hide_Measures_UI");
				if (measvariables != null && measvariables.length > 0) {
					for (int i = 0; i < measvariables.length; i++) {
						String tab = measvariables[i];
						String tabValue = (String) dashConfigIniFile.getValue("Hide_Measures_UI",
								tab);
						if(tabValue == null){
							continue;
						}else if(tabValue.equalsIgnoreCase("All")){
							dbnConfigMsrs.add(tab);
						}
					}
				}
				if(arr != null && arr.length > 0){
					for(int t=0;t<arr.length;t++){
						String test = arr[t];
						if(test.indexOf("-") > -1){
							testName = test.substring(0,test.indexOf("-"));
							if(dbnConfigMsrs != null && dbnConfigMsrs.size() > 0 && testName != null && dbnConfigMsrs.contains(testName)){
								continue;
							}
							testNames.append("'"+testName+"',");
						}
					}
				}
				
				String testNamesStr = testNames.toString();
				if(testNamesStr != null && testNamesStr.endsWith(",")){
					testNamesStr = testNamesStr.substring(0, testNamesStr.length() -1);
				}
				StringBuffer validCompTests = new StringBuffer();
				try{
					RS = dbAdapter.getValidTestsForDD(compType, simpleCalID,testTypeFilterStr,testNamesStr);
					if (RS != null) {
						while (RS.next()) {
							String testName1 = RS.getString("test_name");
							if(dbnConfigMsrs != null && dbnConfigMsrs.size() > 0 && testName1 != null && dbnConfigMsrs.contains(testName1)){
								continue;
							}
							validCompTests.append(testName1 + " ");
						}
					}
					if (RS != null) {
			    	      RS.close();
			    	}
					RS = null;
					dbAdapter.release_Connection(false);
				}catch(Exception e){
					e.printStackTrace();
					dbAdapter.release_Connection(false);
					System.out.println("Error in getTestsForDD() ="+e);
				}finally{
					EgDbAdapterTypeUI.releaseObject(dbAdapter);
				}
				String validCompTestsStr = validCompTests.toString();
				ArrayList arrayList=StringUtils.egTokenizer(validCompTests.toString()," ", true, false, true);

				if(arr != null && arr.length > 0){
					for(int i=0;i<arr.length;i++){
						String testKey = arr[i];
						if(testKey.indexOf("-") > -1){
							testName = testKey.substring(0,testKey.indexOf("-"));
							if(testName != null && arrayList != null && arrayList.contains(testName)){
								String columNames = getMeasuresForDD(testName,selVal);
								if(!columNames.equals("") && testKey.indexOf("&^") > -1){
									int number = testKey.indexOf("&^");
									if(testKey.indexOf("-") > -1){
										JSONObject testOptsObj = new JSONObject();
										testOptsObj.put("valueField",testKey.substring(0,number));
										testOptsObj.put("displayField",testKey.substring(number+2));
										ImpArray.add(testOptsObj);
									}
								}
							}
						}
					}
				}
				return ImpArray;
	  		}
		}catch(Exception e){
			e.printStackTrace();
	  	}
		return new JSONArray();
	}

	public JSONObject getVmsForSelectedHyperVisorType(String componentType){
		JSONObject finalObj = new JSONObject();
		try{
			JSONObject objJSON = getComponentsJSONForType(componentType);
			StringBuilder sbQueryData = new StringBuilder("");
			HashSet hashSet = new HashSet();
			if(objJSON != null && !objJSON.isEmpty()){
				JSONArray compOptsJson = (JSONArray)objJSON.get("compOptsJson");
				if(compOptsJson != null && !compOptsJson.isEmpty()){
					for(@SuppressWarnings("rawtypes") Iterator iterator = compOptsJson.iterator();iterator.hasNext();){
						JSONObject compObject = (JSONObject) iterator.next();
						if(compObject != null){
							String removeID =(String) compObject.get("valueField");
							if(hashSet != null && !hashSet.contains(removeID)){
								if(sbQueryData.length() != 0)
									sbQueryData.append(",");
								sbQueryData.append(removeID);
							}
						}
					}
				}
			}
			
			String compIDs = "";
			if(sbQueryData != null){
				compIDs = sbQueryData.toString().trim();
			}
			
			finalObj = getVmsForHyperVisor(componentType, compIDs);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return finalObj;
	}

	public JSONObject getVmsForHyperVisor(String hyperVisorType,String hypervisorIds){
		JSONObject finalObj = new JSONObject();
		try{
			String installDir = EgInstallInfo.getInstallDir();
			String iniFileName = installDir + "/manager/config/eg_customdashboard.ini";
			IniFile iniFile = new IniFile(iniFileName);
			String testRegex = iniFile.getValue("VM_ALARMS_WIDGET_TEST_MAPPING",hyperVisorType);
			finalObj = getDescriptorsForServersJSON(hyperVisorType,hypervisorIds,testRegex);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return finalObj;
	}

	public JSONArray getMyDashboardTemplates(String widgetType){
		JSONArray templateListArr = new JSONArray();
		try{
			String installDir = EgInstallInfo.getInstallDir();
			String config_dir = installDir + "/manager/config/";
			String iniFileName = config_dir + "eg_customtemplates.ini";
			IniFile dashboardIniFile = new IniFile(iniFileName);
			String templateNames = dashboardIniFile.getValue("TEMPLATE_MAPPING",widgetType);
			
			String defaultTemplates = "OperatingSystemPerformance,";

			templateNames = defaultTemplates + templateNames;
			JSONObject templateJSON = new JSONObject();

			if(!StringUtils.isNull(templateNames)){
				StringTokenizer templateTokens = new StringTokenizer(templateNames,",");
				while(templateTokens.hasMoreTokens()){
					String templateName = templateTokens.nextToken();
					String templateDesc = dashboardIniFile.getValue("DASHBOARD_TEMPLATES_TEXT_MAPPING",templateName);
					JSONObject dashboardObj = new JSONObject();
					dashboardObj.put("valueField",templateName);
					dashboardObj.put("displayField",templateDesc);
					templateListArr.add(dashboardObj);
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return templateListArr;
	}

	public JSONObject getOneClickDashboardWidgets(String templateName){
		JSONObject widgetsJSON = new JSONObject();
		String installDir = EgInstallInfo.getInstallDir();
		String config_dir = installDir + "/manager/config/";
		String iniFileName = config_dir + "eg_customtemplates.ini";
		IniFile iniFile = new IniFile(iniFileName);
		try{
			IniFile dashboardIniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
			String userName = user.getLoginID();
			ArrayList tokens = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
			if(tokens != null && tokens.size() == 2){
				templateName = (String)tokens.get(0);
				userName = (String)tokens.get(1);
			}

			String mainDashboardName = userName+"_multi_"+ templateName;
			String widgetNames = dashboardIniFile.getValue(mainDashboardName,"selectedDashboardTemplate");

			widgetNames = iniFile.getValue("DASHBOARD_TEMPLATES_MAPPING",widgetNames);
			if(!StringUtils.isNull(widgetNames)){
				StringTokenizer widgetTokens = new StringTokenizer(widgetNames,",");
				while(widgetTokens.hasMoreTokens()){
					String widgetNameKey = widgetTokens.nextToken();
					String widgetNamesArr = iniFile.getValue("Widgets_Group",widgetNameKey);
					String widgetGroupDesc = iniFile.getValue("WIDGETS_GROUP_TEXT_MAPPING",widgetNameKey);
					if(!StringUtils.isNull(widgetNamesArr)){
						StringTokenizer widgetNameTokens = new StringTokenizer(widgetNamesArr,",");
						JSONArray widgetsListArr = new JSONArray();
						JSONObject widgetsListObj = new JSONObject();
						while(widgetNameTokens.hasMoreTokens()){
							String widgetName = widgetNameTokens.nextToken();
							String widgetTitle	= iniFile.getValue("Widgets_Title",widgetName);
							JSONObject widgeJSONtObj = new JSONObject();
							widgeJSONtObj.put("valueField",widgetName);
							widgeJSONtObj.put("displayField",widgetTitle);
							widgetsListArr.add(widgeJSONtObj);
						}
						widgetsJSON.put(widgetGroupDesc,widgetsListArr);
					}
				}
			}
			
			JSONArray selectedWidgets = getConfiguredWidgets(templateName);
			widgetsJSON.put("selectedWidgetsArr",selectedWidgets);
			selectedWidgets = null;
			
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			iniFile = null;
		}
		return widgetsJSON;
	}

	public JSONArray getConfiguredWidgets(String templateName){
		String userName = user.getLoginID();
		ArrayList tokens = EgUtils.egTokenizer(templateName,"|USRSEP|",false,false,false);
		if(tokens != null && tokens.size() == 2){
			templateName = (String)tokens.get(0);
			userName = (String)tokens.get(1);
		}
		String mainDashboardName = userName+"_multi_"+ templateName;
		
		JSONArray selectedWidgetsArr = new JSONArray();
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
		String tileVarNames = null;
		try{
			tileVarNames = iniFile.getValue(mainDashboardName,"selectedWidgets");
			if(!StringUtils.isNull(tileVarNames)){
				StringTokenizer selWidgetTokens = new StringTokenizer(tileVarNames,",");
				while(selWidgetTokens.hasMoreTokens()){
					String selWidgetName = selWidgetTokens.nextToken();
					selectedWidgetsArr.add(selWidgetName);
				}
				tileVarNames = null;
			}
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			iniFile = null;
		}
		return selectedWidgetsArr;
	}

	public HashMap getExcludedServers(String templateName){
		HashMap exServers = new HashMap();

		try{
			IniFile dashTemplateIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini");
			String templates[] = dashTemplateIniFile.getVariables(templateName);
			int length = templates != null ? templates.length : 0;
			if(templates != null && length > 0){
				for(int i=0;i<length;i++){
					String templateKey = templates[i];
					
					if(templateKey != null && templateKey.endsWith("_ExcludedServers") == false) continue; //to get ExcludedServers in template

					String templateValue = dashTemplateIniFile.getValue(templateName,templateKey);
					if(!StringUtils.isNull(templateValue)){
						templateKey = templateKey.substring(0,templateKey.indexOf("_ExcludedServers"));
						List excludedServers = new ArrayList();
						StringTokenizer templateTokens = new StringTokenizer(templateValue,",");
						while(templateTokens.hasMoreTokens()){
							excludedServers.add(templateTokens.nextToken());
						}
						if(excludedServers != null && !excludedServers.isEmpty()){
							exServers.put(templateKey,excludedServers);
						}
					}
				}
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return exServers;
	}

	public JSONObject getComponentsForDashboardTemplate(String widgetType,String templateName,String tileName){
		JSONObject widgetJSON = new JSONObject();	
		try{
			JSONObject objJSON = getComponentsJSONForType(widgetType);
			String installDir = EgInstallInfo.getInstallDir();
			String config_dir = installDir + "/manager/config/";
			if(!StringUtils.isNull(tileName)){
				IniFile dashboardIniFile = new IniFile(config_dir+ "eg_customdashboard.ini");
				String userName = user.getLoginID();
				ArrayList tokens = EgUtils.egTokenizer(tileName,"|USRSEP|",false,false,false);
				if(tokens != null && tokens.size() == 2){
					tileName = (String)tokens.get(0);
					userName = (String)tokens.get(1);
				}
				String mainDashboardName = userName+"_multi_"+tileName;
				String selectedCompsStr = dashboardIniFile.getValue(mainDashboardName,"selectedComponents");
				if(!StringUtils.isNull(selectedCompsStr)){
					JSONArray compsJSONArr = (JSONArray)objJSON.get("compOptsJson");
					boolean isSelCompValPresent = false;
					if(compsJSONArr != null && !compsJSONArr.isEmpty()){
						for(@SuppressWarnings("rawtypes") Iterator iterator = compsJSONArr.iterator();iterator.hasNext();){
							JSONObject compObject = (JSONObject) iterator.next();
							if(compObject == null) continue;
							String compValue =(String) compObject.get("valueField");
							if(compValue != null && compValue.equalsIgnoreCase(selectedCompsStr)){
								isSelCompValPresent = true;
								break;
							}
						}
					}
				
					if(isSelCompValPresent){
						widgetJSON.put("selectedComponent",selectedCompsStr);
					}
				}
			}
			widgetJSON.put("compOptsJson",objJSON.get("compOptsJson"));
			
			IniFile iniFile = new IniFile(config_dir+"eg_customtemplates.ini");
			String selType = iniFile.getValue("TEMPLATE_COMPONENTS_SELECTION",templateName);
			if(StringUtils.isNull(selType)){
				selType = "single";
			}

			widgetJSON.put("compsSelection",selType);

			String descriptorTests = iniFile.getValue("DESCRIPTOR_BASED_TEMPLATES_TEST_MAPPING",templateName);
			if(!StringUtils.isNull(descriptorTests)){
				widgetJSON.put("showDescriptorsCombo","true");
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		return widgetJSON;
	}

	public JSONObject getDashboardTemplatesForType(String widgetType, String tileName){
		JSONObject templateJSON = new JSONObject();
		try{
			JSONArray listArr = getMyDashboardTemplates(widgetType);
			if(!StringUtils.isNull(tileName)){
				String installDir = EgInstallInfo.getInstallDir();
				String config_dir = installDir + "/manager/config/";
				IniFile dashboardIniFile = new IniFile(config_dir+ "eg_customdashboard.ini");
				String userName = user.getLoginID();
				ArrayList tokens = EgUtils.egTokenizer(tileName,"|USRSEP|",false,false,false);
				if(tokens != null && tokens.size() == 2){
					tileName = (String)tokens.get(0);
					userName = (String)tokens.get(1);
				}
				String mainDashboardName = userName+"_multi_"+tileName;
				String selectedCompsStr = dashboardIniFile.getValue(mainDashboardName,"selectedComponents");
				if(!StringUtils.isNull(selectedCompsStr)){
					templateJSON.put("selectedComponent",selectedCompsStr);
				}

				String selectedTemplateStr = dashboardIniFile.getValue(mainDashboardName,"selectedDashboardTemplate");
				if(!StringUtils.isNull(selectedTemplateStr)){
					if(listArr != null && !listArr.isEmpty()){
						boolean isSelCompValPresent = false;
						for(@SuppressWarnings("rawtypes") Iterator iterator = listArr.iterator();iterator.hasNext();){
							JSONObject templateObject = (JSONObject) iterator.next();
							if(templateObject == null) continue;
							String compValue1 =(String) templateObject.get("valueField");
							if(compValue1 != null && compValue1.equalsIgnoreCase(selectedTemplateStr)){
								isSelCompValPresent = true;
								break;
							}
						}
						if(isSelCompValPresent){
							templateJSON.put("selectedDashboardTemplate",selectedTemplateStr);
						}
					}
				}
			}
			templateJSON.put("templateList",listArr);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return templateJSON;
	}

	public JSONObject getDescriptorsForOneClickDashboard(String elementType, String templateType, String templateKey, String elementJSONKey)
	
	{
		JSONObject rootJSON = new JSONObject();
		
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		
		JSONObject descriptorJSON = getDescriptorsForServersJSON(elementType, templateType, new IniFile(configDir + "eg_customtemplates.ini").getValue("DESCRIPTOR_BASED_TEMPLATES_TEST_MAPPING", templateKey));
		
		if ((descriptorJSON != null) && (descriptorJSON.containsKey("descriptorsList")))
		{
			JSONArray descriptorsJSON = (JSONArray)descriptorJSON.get("descriptorsList");
			
			rootJSON.put("descriptorsList", descriptorsJSON);
			
			IniFile dashboardFile = new IniFile(configDir + "eg_customdashboard.ini");
			
			String userId = this.user.getLoginID();
			ArrayList returnList = null;
			
			String tmpElementJSONKey = elementJSONKey;
			
			returnList = EgUtils.egTokenizer(elementJSONKey, "|USRSEP|", false, false, false);
			
			if ((returnList != null) && (returnList.size() == 2))
			{
				tmpElementJSONKey = (String)returnList.get(0);
				userId = (String)returnList.get(1);
			}
			
			String selectedDescriptor = dashboardFile.getValue(userId + "_multi_" + tmpElementJSONKey, "Descriptor");
			
			if (!StringUtils.isNull(selectedDescriptor))
			{
				if ((descriptorsJSON != null) && (!descriptorsJSON.isEmpty()))
				{
					JSONObject descriptorValuesJSON = null;
					
					Iterator descriptorJSONIter = descriptorsJSON.iterator();
					
					boolean isPresent = false;
					
					while (descriptorJSONIter.hasNext())
					{
						descriptorValuesJSON = (JSONObject)descriptorJSONIter.next();
						
						if (descriptorValuesJSON == null) {
							continue;
						}
						String value = (String)descriptorValuesJSON.get("valueField");
						
						if ((value != null) && (value.equalsIgnoreCase(selectedDescriptor)))
						{
							isPresent = true;
							
							break;
						}
					}
					if (isPresent)
					{
						rootJSON.put("selectedDescriptor", selectedDescriptor);
					}
				}
			}
			
			descriptorsJSON = null;
			
			dashboardFile = null;
			
			userId = null;
			returnList = null;
		}
		
		descriptorJSON = null;
		
		configDir = null;
		
		return rootJSON;
	}

	public JSONObject getInfraElementsForTypeJSON(String elementType, String multiSelectServerKey, String testName)
	{
		return getInfraElementsForTypeJSON(elementType, multiSelectServerKey, testName, "", "");
	}

	public JSONObject getInfraElementsForTypeJSON(String elementType, String multiSelectServerKey, String testName, String customMode, String dynamicPageName)
	{
		JSONObject rootJSON = new JSONObject();
		
		JSONArray optionsForTypeArray = new JSONArray();
		String userId = this.user.getLoginID();
		ArrayList returnList = null;
		
		String tmpMultiSelectServerKey = multiSelectServerKey;
		
		returnList = EgUtils.egTokenizer(multiSelectServerKey, "|USRSEP|", false, false, false);
		
		if ((returnList != null) && (returnList.size() == 2))
		{
			tmpMultiSelectServerKey = (String)returnList.get(0);
			userId = (String)returnList.get(1);
		}
		
		String multiKey = userId + "_multi_" + tmpMultiSelectServerKey;
		
		returnList = null;
		
		String dashboardConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
		
		String templateConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini";
		
		String reportConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini";
		
		IniFile dashboardFile = new IniFile(dashboardConfFile);
		IniFile templateFile = new IniFile(templateConfFile);
		
		IniFile reportConfigFile = new IniFile(reportConfFile);
		
		String savedSelectedServer = dashboardFile.getValue(multiKey, "selectedInfraElements");
		
		String testTypesServers = templateFile.getValue("TEMPLATE_MAPPING", testName);
		
		boolean isSavedServerFound = false;
		
		boolean containsKey = false;
		if (!StringUtils.isNull(savedSelectedServer)) {
			containsKey = true;
		}
		boolean isAllSelected = true;
		
		List restrictedValues = new ArrayList();
		if ((testTypesServers != null) && (testTypesServers.equalsIgnoreCase("alltypes")))
		{
			isAllSelected = true;
		}
		else
		{
			restrictedValues = StringUtils.egTokenizer(testTypesServers, ",", true, false, true);
		}
		
		boolean hasDDDetailedTest = false;
		if ((dynamicPageName != null) && (dynamicPageName.equalsIgnoreCase("uptimeDowntimeDashboard"))) {
			hasDDDetailedTest = true;
		}
		List rawElements = new ArrayList();
		if (!StringUtils.isNull(elementType)) {
			if ((elementType != null) && (elementType.equalsIgnoreCase("zone")))
			{
				rawElements = this.user.getZones();
			}
			else if ((elementType != null) && (elementType.equalsIgnoreCase("segment")))
			{
				rawElements = this.user.getSegments();
			}
			else if ((elementType != null) && (elementType.equalsIgnoreCase("service")))
			{
				rawElements = this.user.getServices();
				rawElements.addAll(this.user.getSites());
			}
		}
		List nameList = new ArrayList();
		if ((rawElements != null) && (!rawElements.isEmpty()))
		{
			List tmpArray = null;
			for (Iterator iter = rawElements.iterator(); iter.hasNext();)
			{
				String element = (String)iter.next();
				if (isAllSelected)
				{
					nameList.add(element);
				}
				else if (elementType.equals("zone"))
				{
					tmpArray = this.monUtil.getComponents(elementType, element, true);
					if ((tmpArray != null) && (tmpArray.size() > 0))
					{
						for (int i = 0; i < tmpArray.size(); i++)
						{
							String data = (String)tmpArray.get(i);
							
							String EgCompType = data.substring(0, data.indexOf(":"));
							if ((restrictedValues != null) && (restrictedValues.contains(EgCompType)))
							{
								nameList.add(element);
								
								break;
							}
						}
					}
				}
				else if (elementType.equals("segment"))
				{
					tmpArray = this.monUtil.getComponents(elementType, element, true);
					if ((tmpArray != null) && (tmpArray.size() > 0))
					{
						for (int i = 0; i < tmpArray.size(); i++)
						{
							String data = (String)tmpArray.get(i);
							
							String EgCompType = data.substring(0, data.indexOf(":"));
							if ((restrictedValues != null) && (restrictedValues.contains(EgCompType)))
							{
								nameList.add(element);
								
								break;
							}
						}
					}
				}
				else if (elementType.equals("service"))
				{
					tmpArray = this.monUtil.getComponents(elementType, element, true);
					if ((tmpArray != null) && (tmpArray.size() > 0))
					{
						for (int i = 0; i < tmpArray.size(); i++)
						{
							String data = (String)tmpArray.get(i);
							
							String EgCompType = data.substring(0, data.indexOf(":"));
							if ((restrictedValues != null) && (restrictedValues.contains(EgCompType)))
							{
								nameList.add(element);
								
								break;
							}
						}
					}
				}
				element = null;
			}
			tmpArray = null;
		}
		Iterator iter;
		if ((nameList != null) && (!nameList.isEmpty()))
		{
			List filteredElements = new ArrayList();
			ArrayList returnList1;
			if (hasDDDetailedTest)
			{
				returnList1 = new ArrayList();
				EgReportInfo reportInfo = new EgReportInfo("manager");
				
				String zoneName = "UPTIME_REPORTS";
				String deviceReportName = null;
				boolean isESX = false;
				boolean isVMG = false;
				boolean isCloudServers = false;
				boolean isIgel = false;
				boolean isWVDSessionHost = false;
				boolean isWVDHostPool = false;
				
				if ((customMode != null) && (customMode.indexOf("Physical Servers") > -1))
				{
					isESX = true;
					zoneName = "ESX_UPTIME_REPORT";
				}
				else if ((customMode != null) && (customMode.indexOf("Virtual Machines") > -1))
				{
					isVMG = true;
					zoneName = "VMG_UPTIME_REPORT";
				}
				else if ((customMode != null) && (customMode.indexOf("igelReport") > -1))
				{
					isIgel = true;
					zoneName = "IGEL_UPTIME_REPORT";
				}
				else if ((customMode != null) && (customMode.indexOf("Cloud_VMs") > -1))
				{
					isCloudServers = true;
					String cloudServerStr = reportConfigFile.getValue("Cloud_Desktops", "VM Uptime Analytics");
					
					returnList1 = StringUtils.egTokenizer(cloudServerStr.substring(cloudServerStr.indexOf(":") + 1, cloudServerStr.length()).trim(), ",", false, true, true);
				}
				else if ((customMode != null) && (customMode.indexOf("WVD_RDS_server_SessionHost") > -1))
				{
					zoneName = "WVD_UPTIME_REPORT";
					isWVDSessionHost = true;
				}
				else if ((customMode != null) && (customMode.indexOf("WVD_RDS_server_HostPool") > -1))
				{
					zoneName = "WVD_UPTIME_REPORT";
					isWVDHostPool = true;
				}
				List deviceList = reportInfo.getComponent(zoneName, false);
				
				getAssociatedComponentsForDashboard(tmpMultiSelectServerKey);
				
				String origType = customMode;
				if ((nameList != null) && (!nameList.isEmpty()))
				{
					EgSpecsInfo specsinfo = new EgSpecsInfo("manager");
					
					Iterator iter1 = nameList.iterator();
					String elementTypeStr = elementType;
					
					while (iter1.hasNext())
					{
						String element = (String)iter1.next();
						List list = getServerTypesForElement(elementTypeStr, element);
						if ((list != null) && (!list.isEmpty()))
						{
							String host = "";
							for (String server : (List<String>)list)
							{
								if ((server != null) && (server.equalsIgnoreCase("Host_system")))
								{
									continue;
								}
								if ((!StringUtils.isNull(origType)) && (origType.indexOf("Systems") > -1))
								{
									boolean uptimeServer = specsinfo.isTestRelevantForServer(server, "UptimeTest");
									if ((uptimeServer) && (filteredElements != null) && (!filteredElements.contains(element)))
									{
										filteredElements.add(element);
									}
								}
								else
								{
									if ((!StringUtils.isNull(origType)) && (origType.indexOf("Network Devices") > -1))
									{
										boolean uptimeServer = specsinfo.isTestRelevantForServer(server, "DeviceUptimeTest");
										if ((uptimeServer) && (filteredElements != null) && (!filteredElements.contains(element)))
										{
											filteredElements.add(element);
										}
										continue;
									}
									if ((!StringUtils.isNull(origType)) && (origType.indexOf("Both") > -1))
									{
										boolean serverTestRelevance = specsinfo.isTestRelevantForServer(server, "UptimeTest");
										boolean deviceTestRelevance = specsinfo.isTestRelevantForServer(server, "DeviceUptimeTest");
										
										if (((serverTestRelevance) || (deviceTestRelevance)) && (filteredElements != null) && (!filteredElements.contains(element)))
										{
											filteredElements.add(element);
										}
									}
									else
									{
										if (isVMG)
										{
											boolean vmgServer = specsinfo.isTestRelevantForServer(server, "VmgUptimeTest");
											if ((vmgServer) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
											continue;
										}
										if (isESX)
										{
											if (((deviceList == null) || (deviceList.contains(server))) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
										else if (isCloudServers)
										{
											if (((returnList1 == null) || (returnList1.contains(element))) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
										else if (isIgel)
										{
											boolean igelTest = specsinfo.isTestRelevantForServer(server, "IGELUptimeTest");
											
											if ((igelTest) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
										else if ((isWVDSessionHost) || (isWVDHostPool))
										{
											boolean wvdTest = specsinfo.isTestRelevantForServer(server, "WVDUptimeTest");
											
											if ((wvdTest) && (filteredElements != null) && (!filteredElements.contains(element)))
											{
												filteredElements.add(element);
											}
										}
									}
								}
							}
						}
						// only the elements that passed the uptime filter are offered
						nameList = filteredElements;
					}
				}
				returnList1 = null;
				deviceList = null;
				
				zoneName = null;
				
				deviceReportName = null;
				
				origType = null;
			}
			Collections.sort(nameList, String.CASE_INSENSITIVE_ORDER);
			
			returnList1 = null;
			
			iter = nameList.iterator();
			
			JSONObject optionJSON = new JSONObject();
			optionJSON.put("displayField", "All");
			optionJSON.put("valueField", "ALL");
			optionsForTypeArray.add(optionJSON);
			while (iter.hasNext())
			{
				String element = (String)iter.next();
				
				if ((containsKey) && (savedSelectedServer.equalsIgnoreCase(element))) {
					isSavedServerFound = true;
				}
				JSONObject optionJSONInt = new JSONObject();
				optionJSONInt.put("displayField", element);
				optionJSONInt.put("valueField", element);
				optionsForTypeArray.add(optionJSONInt);
				element = null;
			}
		}
		else
		{
			JSONObject optionJSONInt = null;
			
			optionJSONInt = new JSONObject();
			optionJSONInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.Not Applicable"));
			
			optionJSONInt.put("valueField", "-1");
			optionsForTypeArray.add(optionJSONInt);
		}
		
		if (((StringUtils.isNull(savedSelectedServer)) || (!isSavedServerFound)) && (optionsForTypeArray != null) && (!optionsForTypeArray.isEmpty()))
		{
			savedSelectedServer = (String)((JSONObject)optionsForTypeArray.get(0)).get("valueField");
		}
		
		rootJSON.put("selectedInfraElements", savedSelectedServer);
		
		rootJSON.put("optionsForType", optionsForTypeArray);
		
		userId = null;
		dashboardConfFile = null;
		
		templateConfFile = null;
		
		reportConfFile = null;
		dashboardFile = null;
		
		templateFile = null;
		
		reportConfigFile = null;
		
		savedSelectedServer = null;
		testTypesServers = null;
		
		restrictedValues = null;
		rawElements = null;
		nameList = null;
		
		return rootJSON;
	}

	public JSONObject getComponentsForOneClickDashboardJSON(String elementType, String templateType, String templateKey)
	{
		JSONObject rootJSON = new JSONObject();
		try
		{
			try
			{
				JSONArray optionsForTemplateTypeArray = new JSONArray();
				String userId = this.user.getLoginID();
				ArrayList returnList = null;
				
				String tmpTemplateType = templateType;
				
				returnList = EgUtils.egTokenizer(templateType, "|USRSEP|", false, false, false);
				if ((returnList != null) && (returnList.size() == 2))
				{
					tmpTemplateType = (String)returnList.get(0);
					userId = (String)returnList.get(1);
				}
				
				String multiKey = userId + "_multi_" + tmpTemplateType;
				
				String templateConfigFileStr = EgInstallInfo.getInstallDir() + "/manager/config/eg_customtemplates.ini";
				
				String dashboardConfFile = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
				
				IniFile templateConfigFile = new IniFile(templateConfigFileStr);
				
				IniFile dashboardFile = new IniFile(dashboardConfFile);
				
				String associatedElements = templateConfigFile.getValue(templateKey, "Template_Associated_elements");
				
				String testName = templateConfigFile.getValue("COMMON_TEMPLATES", templateKey);
				
				String selectServer = dashboardFile.getValue(multiKey, "selectedComponents");
				
				boolean isTestRunning = false;
				List tmpTestArray = null;
				if (!StringUtils.isNull(testName))
				{
					tmpTestArray = new ArrayList();
					StringTokenizer st = new StringTokenizer(testName, ",");
					while (st.hasMoreTokens()) {
						tmpTestArray.add(st.nextToken());
					}
					try
					{
						EgAgentInfo egAgentInfo = new EgAgentInfo("manager");
						ArrayList currentTestList = null;
						if (egAgentInfo != null) {
							currentTestList = egAgentInfo.getCurrentTests();
						}
						int size = tmpTestArray.size();
						for (int i = 0; i < size; i++)
						{
							String tmpTestName = tmpTestArray.get(i).toString();
							if ((currentTestList != null) && (currentTestList.contains(tmpTestName)))
							{
								isTestRunning = true;
								
								break;
							}
						}
					}
					catch (Throwable th)
					{
						th.printStackTrace();
					}
				}
				List compList = this.user.getServers(false);
				
				String origAssociatedElements = associatedElements;
				if ((associatedElements != null) && (associatedElements.indexOf(":") > 0)) {
					associatedElements = associatedElements.substring(associatedElements.indexOf(":") + 1);
				}
				boolean isAllSelected = false;
				
				boolean isZones = false;
				
				ArrayList testTypesServers = new ArrayList();
				if (isTestRunning)
				{
					EgSpecsInfo specInfo = new EgSpecsInfo("manager");
					List types = this.user.getServerTypes();
					if ((types != null) && (!types.isEmpty()))
					{
						int size1 = types.size();
						
						if ((tmpTestArray != null) && (!tmpTestArray.isEmpty()))
						{
							Iterator tmpTestArrayIter = tmpTestArray.iterator();
							while (tmpTestArrayIter.hasNext())
							{
								String testNameItem = (String)tmpTestArrayIter.next();
								for (int i = 0; i < size1; i++)
								{
									String serverType = ((String)types.get(i)).toString();
									if (((testTypesServers == null) || (!testTypesServers.contains(serverType))) && (specInfo != null) && (specInfo.isTestRelevantForServer(serverType, testNameItem))) {
										testTypesServers.add(serverType);
									}
								}
							}
						}
					}
				}
				else if ((associatedElements != null) && ((associatedElements.equalsIgnoreCase("alltypes")) || (origAssociatedElements.equalsIgnoreCase("components:all"))))
				{
					isAllSelected = true;
				}
				else if ((origAssociatedElements != null) && ((origAssociatedElements.startsWith("zone:")) || (origAssociatedElements.startsWith("segment:")) || (origAssociatedElements.startsWith("service:"))))
				{
					compList = getServersForElement(origAssociatedElements.substring(0, origAssociatedElements.indexOf(":")), origAssociatedElements.substring(origAssociatedElements.indexOf(":") + 1), "allTypes");
					
					isZones = true;
				}
				else
				{
					testTypesServers = StringUtils.egTokenizer(associatedElements, ",", true, false, true);
				}
				if ((compList != null) && (!compList.isEmpty())) {
					compList = this.sorter.getSortedCompTypeList(compList);
				}
				Iterator iter = compList.iterator();
				
				EgName egName = null;
				
				boolean isEntryFound = false;
				
				if ((compList != null) && (!compList.isEmpty()) && (((testTypesServers != null) && (!testTypesServers.isEmpty())) || (isAllSelected) || (isZones)))
				{
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.All Components"));
					
					optionsForTemplateTypeArrayInt.put("valueField", "allServers");
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
					rootJSON.put("selectedInfraElements", "-1");
				}
				else
				{
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.Not Applicable"));
					
					optionsForTemplateTypeArrayInt.put("valueField", "-1");
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
					rootJSON.put("selectedInfraElements", "-1");
				}
				HashMap excludedServersMap = getExcludedServers(templateKey);
				while (iter.hasNext())
				{
					egName = (EgName)iter.next();
					
					String actualName = egName.getActualName();
					String name = egName.getLocalName();
					
					String name1 = actualName;
					
					String name2 = name1;
					if (name2 != null)
					{
						int colonIndex = name2.indexOf(":");
						
						String type = name2.substring(0, colonIndex);
						if ((!isAllSelected) && (!isZones) && (testTypesServers != null) && (!testTypesServers.contains(type))) {
							continue;
						}
						if ((excludedServersMap != null) && (excludedServersMap.containsKey(type)))
						{
							List excludedServers = (ArrayList)excludedServersMap.get(type);
							String excludedServerName = name1.substring(name1.indexOf(":") + 1);
							if (!StringUtils.isNull(excludedServerName))
							{
								excludedServerName = excludedServerName.trim();
								if ((excludedServers != null) && (excludedServers.contains(excludedServerName)))
								{
									continue;
								}
							}
						}
						if (!isEntryFound)
						{
							isEntryFound = true;
						}
						String componentType = name2.substring(colonIndex + 1);
						if ((componentType != null) && (componentType.endsWith(":NULL"))) {
							componentType = componentType.substring(0, componentType.indexOf(":"));
						}
						name2 = this.mappingInfo.getComponentTypeDescription(type) + ":" + componentType;
					}
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", name2);
					
					optionsForTemplateTypeArrayInt.put("valueField", name1);
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
				}
				if (!isEntryFound)
				{
					optionsForTemplateTypeArray.clear();
					JSONObject optionsForTemplateTypeArrayInt = new JSONObject();
					optionsForTemplateTypeArrayInt.put("displayField", this.mappingInfo.getTextDescription("monitor.common.Not Applicable"));
					
					optionsForTemplateTypeArrayInt.put("valueField", "-1");
					optionsForTemplateTypeArray.add(optionsForTemplateTypeArrayInt);
					rootJSON.put("selectedInfraElements", "-1");
				}
				if ((optionsForTemplateTypeArray != null) && (!optionsForTemplateTypeArray.isEmpty()))
				{
					rootJSON.put("selectedInfraElements", selectServer);
				}
				selectServer = null;
				rootJSON.put("optionsForType", optionsForTemplateTypeArray);
				
				returnList = null;
				userId = null;
				tmpTemplateType = null;
				multiKey = null;
				
				templateConfigFileStr = null;
				
				dashboardConfFile = null;
				templateConfigFile = null;
				
				dashboardFile = null;
				
				associatedElements = null;
				
				testName = null;
				
				tmpTestArray = null;
				
				compList = null;
				
				origAssociatedElements = null;
				
				testTypesServers = null;
				egName = null;
				
				excludedServersMap = null;
			}
			catch (Throwable th)
			{
				th.printStackTrace();
			}
		}
		catch (Throwable th) {}
		return rootJSON;
	}

	public Vector getAllRunningDDDTest(String targetHostName, String typeName)
	throws Exception
	{
		String dbConnectionState = null;
		EgDbAdapterUI dbAdapter = null;
		ResultSet dbRecordset = null;
		boolean errorState = false;
		Vector monitorTestNames = new Vector();
		
		try
		{
			String query = null;
			dbAdapter = EgDbAdapterTypeUI.getObject();
			
			dbConnectionState = dbAdapter.setConnection();
			
			errorState = dbAdapter.getState();
			
			// single quotes are doubled so the host name cannot leave the SQL literal
			String safeHostName = (targetHostName == null) ? null : targetHostName.replace("'", "''");
			
			query = "select distinct test_name from ddMeasure_last where TRGT_HOST='" + safeHostName + "'  order by 1 asc";
			
			dbRecordset = dbAdapter.SelectExec(query);
			if (dbRecordset != null) {
				while (dbRecordset.next())
				{
					String testName = dbRecordset.getString(1);
					monitorTestNames.add(testName);
				}
			}
			if (dbRecordset != null)
			{
				dbRecordset.close();
				dbRecordset = null;
			}
			dbAdapter.release_Connection(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			
			if (!dbConnectionState.equals("CONNECTED")) {
				System.out.println("Connection could not be established");
			}
			if (!errorState) {
				System.out.println("Error in sql query");
			}
			try
			{
				if (dbRecordset != null)
				{
					dbRecordset.close();
					dbRecordset = null;
				}
			}
			catch (Exception exp)
			{
				exp.printStackTrace();
			}
			dbAdapter.release_Connection(true);
		}
		finally
		{
			EgDbAdapterTypeUI.releaseObject(dbAdapter);
			return monitorTestNames;
		}
	}

    public JSONObject getDescriptorsForTBTopNWidget(final String testNames, final String refId, final String widgetType, final String isWildcardApplied) {
        final JSONObject resMap = new JSONObject();
       
        final EgServerDashBoardDAO dao = new EgServerDashBoardDAO();
        boolean flag = Boolean.parseBoolean(isWildcardApplied);
        boolean disableWildcard = false;
        int maxWildDescriLimit = 500;
        try {
            final String installDir = EgInstallInfo.getInstallDir() + "/manager/config/";
            final IniFile iniFile = new IniFile(installDir + "eg_customtemplates.ini");
            final EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
            boolean allServer = false;
            final String maxDescriptorLimit = iniFile.getValue("Template_SETTINGS", "maxDescriptorLimit");
            String maxDescripLimit = "500";
            if (!StringUtils.isNull(maxDescriptorLimit)) {
                maxDescripLimit = maxDescriptorLimit;
            }
            try {
                maxWildDescriLimit = Integer.parseInt(maxDescripLimit);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            String userName = user.getLoginID();
            // the widget id may carry the owning user's login id after "|USRSEP|"
            ArrayList tokens = EgUtils.egTokenizer(refId, "|USRSEP|", false, false, false);
            String widgetId = refId;
            if (tokens != null && tokens.size() == 2) {
            	widgetId = (String) tokens.get(0);
                userName = (String) tokens.get(1);
            }
            String key = userName + "_" + widgetId;
            String sValue = iniFile.getValue(key, "Template_Associated_elements");
            final String tmp = sValue;
            if (sValue != null && sValue.indexOf(":") > 0) {
                sValue = sValue.substring(sValue.indexOf(":") + 1);
            }
            boolean isGrpAssociated = false;
            final ArrayList testAssociatedList = new ArrayList();
            List allServers = new ArrayList();
            if (sValue != null && (sValue.equalsIgnoreCase("alltypes") || tmp.equalsIgnoreCase("components:all"))) {
                allServer = true;
                allServers = user.getServers(false);
            }
            else if (tmp != null && (tmp.startsWith("zone:") || tmp.startsWith("segment:") || tmp.startsWith("service:"))) {
            	final String elementType = tmp.substring(0, tmp.indexOf(":"));
            	final String elementName = tmp.substring(tmp.indexOf(":") + 1);
            	allServers = getServersForElement(elementType, elementName, "allTypes");
                isGrpAssociated = true;
            }
            else {
                if (sValue != null && sValue.indexOf(",") < 0) {
                    allServers = user.getServersForType(sValue);
                }
                else if (sValue != null && sValue.indexOf(",") > 0) {
                    for (StringTokenizer st2 = new StringTokenizer(sValue, ","); st2.hasMoreTokens(); allServers.addAll(user.getServersForType(sValue))) {
                        sValue = st2.nextToken();
                    }
                }
            }
            if (allServers != null && allServers.isEmpty()) {
                allServers = user.getServers(false);
            }
            final ArrayList nodesList = new ArrayList();
            final HashSet excludedComps = new HashSet();
            final String exCompsList = iniFile.getValue(key, widgetType + "_ExcludedComponents");
            if (!StringUtils.isNull(exCompsList)) {
                for (StringTokenizer st5 = new StringTokenizer(exCompsList, ","); st5.hasMoreTokens(); excludedComps.add(st5.nextToken())) {}
            }
            String selectedAction = "";
            final String includeDescripList = iniFile.getValue(key, widgetType + "_Include");
            final String excludeDescripList = iniFile.getValue(key, widgetType + "_Exclude");
            String descStr = "";
            if (!StringUtils.isNull(includeDescripList)) {
                descStr = includeDescripList;
            }
            else if (!StringUtils.isNull(excludeDescripList)) {
                descStr = excludeDescripList;
            }
            boolean isDescriExist = false;
            JSONArray multDescripJson = new JSONArray();
            final HashSet descriSet = new HashSet();
            for (StringTokenizer st4 = new StringTokenizer(testNames, ","); st4.hasMoreTokens();) {
                final String testName = st4.nextToken();
                for (final Object listObj : allServers) {
                    final String nodeId = (String) listObj;
                    int ind = nodeId.indexOf(":");
                    if (ind > 0) {
                        final String serverType = nodeId.substring(0, ind);
                        if (excludedComps != null && excludedComps.contains(nodeId)) {
                            continue;
                        }
                        if (!specsInfo.isTestRelevantForServer(serverType, testName)) {
                            continue;
                        }
                        String serverName = "";
                        String serverPort = "";
                        String uniqueFld = "";
                        final String descriptor = "";
                        final boolean isPortToBeMonitored = specsInfo.isPortRelevantForTest(testName);
                        ind = nodeId.indexOf(":");
                        String compName = nodeId.substring(ind + 1);
                        if (compName != null && !compName.equals("")) {
                            ind = 0;
                            for (StringTokenizer st2 = new StringTokenizer(compName, ":"); st2.hasMoreTokens(); ++ind) {
                                compName = st2.nextToken();
                                if (ind == 0) {
                                   serverName = compName;
                                }
                                else if (ind == 1) {
                                    serverPort = compName;
                                }
                                else if (ind == 2) {
                                    uniqueFld = compName;
                                }
                            }
                        }
                        if (!isPortToBeMonitored) {
                            serverPort = "NULL";
                            uniqueFld = "";
                        }
                        final Vector uniques = dao.getInfosForMyDashboard(serverType, serverName, serverPort, uniqueFld, testName);
                        Collections.sort(uniques, String.CASE_INSENSITIVE_ORDER);
                        for (final Object obj : uniques) {
                            final String permFld = (String) obj;
                            if (permFld != null && !permFld.equals("+") && descriSet != null && !descriSet.contains(permFld)) {
                                descriSet.add(permFld);
                            }
                        }
                    }
                }
            }
            if (!StringUtils.isNull(descStr)) {
                for (StringTokenizer st6 = new StringTokenizer(descStr, ","); st6.hasMoreTokens();) {
                    final String sel = st6.nextToken();
                    if (!sel.equals("allDescriptors") && !sel.equals("None") && (sel != null && sel.indexOf("+") != 0)) {
                        String selectedDescripStrTmp = "+" + sel;
                    }
                }
            }
            if (descriSet == null || descriSet.isEmpty()) {
                return resMap;
            }
            final int descSetSize = descriSet.size();
            if (!flag) {
                if (descSetSize <= maxWildDescriLimit) {
                    ArrayList descriList = new ArrayList(descriSet);
                    Collections.sort(descriList, String.CASE_INSENSITIVE_ORDER);
                    for (final Object obj2 : descriList) {
                        final String descriptor = (String) obj2;
                        if (multDescripJson != null && multDescripJson.isEmpty()) {
                            if (!StringUtils.isNull(includeDescripList) && descSetSize > 1) {
                                JSONObject item = new JSONObject();
                                item.put("displayField", mappingInfo.getTextDescription("monitor.common.All Descriptors"));
                                item.put("valueField", "allDescriptors");
                                multDescripJson.add((JSONObject) item);
                            }
                            else if (!StringUtils.isNull(excludeDescripList)) {
                            	JSONObject item = new JSONObject();
                                item.put("displayField", mappingInfo.getTextDescription("monitor.common.None"));
                                item.put("valueField", "None");
                                multDescripJson.add((JSONObject) item);
                            }
                            if (StringUtils.isNull(includeDescripList) && StringUtils.isNull(excludeDescripList) && descSetSize > 1) {
                            	JSONObject item = new JSONObject();
                                item.put("displayField", mappingInfo.getTextDescription("monitor.common.All Descriptors"));
                                item.put("valueField", "allDescriptors");
                                multDescripJson.add((JSONObject) item);
                            }
                        }
                        String selectedDescripStrTmp = descriptor;
                        if (selectedDescripStrTmp != null && selectedDescripStrTmp.indexOf("+") == 0) {
                            selectedDescripStrTmp = selectedDescripStrTmp.substring(1);
                        }
                        JSONObject item = new JSONObject();
                        item.put("displayField", selectedDescripStrTmp);
                        item.put("valueField", selectedDescripStrTmp);
                        multDescripJson.add((JSONObject) item);
                        isDescriExist = true;
                    }
                    if (!isDescriExist) {
                        JSONObject item = new JSONObject();
                        item.put("displayField", mappingInfo.getTextDescription("monitor.common.Not Applicable"));
                        item.put("valueField", "-1");
                        multDescripJson.add((JSONObject) item);
                    }
                    if (multDescripJson != null && !multDescripJson.isEmpty()) {
                        resMap.put("descriptorsList",(JSONArray) multDescripJson);
                        String selectedDescriptor = "";
                        if (!StringUtils.isNull(includeDescripList)) {
                            selectedDescriptor = includeDescripList;
                            selectedAction = "Include";
                        }
                        else if (!StringUtils.isNull(excludeDescripList)) {
                            selectedDescriptor = excludeDescripList;
                            selectedAction = "Exclude";
                        }
                        final ArrayList selectedDescriptorLists = new ArrayList();
                        if (!StringUtils.isNull(selectedDescriptor)) {
                            for (StringTokenizer st4 = new StringTokenizer(selectedDescriptor, ","); st4.hasMoreTokens();) {
                                selectedDescriptor = st4.nextToken();
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                            }
                        }
                        else {
                            if (!StringUtils.isNull(includeDescripList)) {
                                selectedDescriptor = "allDescriptors";
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                            }
                            else if (!StringUtils.isNull(excludeDescripList)) {
                                selectedDescriptor = "None";
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                            }
                            if(StringUtils.isNull(includeDescripList) && StringUtils.isNull(excludeDescripList)) {
                            	selectedDescriptor = "allDescriptors";
                                selectedDescriptorLists.add((Object) selectedDescriptor);
                                selectedAction = "Include";  
                            }
                        }
                        resMap.put("actionOnDesc", selectedAction);
                        resMap.put("selectedDescriptor", (ArrayList) selectedDescriptorLists);
                    }
                    resMap.put("showDescriptorTextField", new Boolean(false));
                }
                else {
                    String selectedDescriptor = "";
                    if (!StringUtils.isNull(includeDescripList)) {
                        selectedDescriptor = includeDescripList;
                        selectedAction = "Include";
                    }
                    else if (!StringUtils.isNull(excludeDescripList)) {
                        selectedDescriptor = excludeDescripList;
                        selectedAction = "Exclude";
                    }
                    else {
                        selectedDescriptor = "";
                        selectedAction = "Exclude";
                    }
                    resMap.put("showDescriptorTextField", new Boolean(true));
                    resMap.put("actionOnDesc", selectedAction);
                    resMap.put("selectedDescriptor", selectedDescriptor);
                }
            }
            else {
                String selectedDescriptor = "";
                if (!StringUtils.isNull(includeDescripList)) {
                    selectedDescriptor = includeDescripList;
                    selectedAction = "Include";
                }
                else if (!StringUtils.isNull(excludeDescripList)) {
                    selectedDescriptor = excludeDescripList;
                    selectedAction = "Exclude";
                }
                else {
                    selectedDescriptor = "";
                    selectedAction = "Exclude";
                }
                resMap.put("showDescriptorTextField", new Boolean(true));
                resMap.put("actionOnDesc", selectedAction);
                resMap.put("selectedDescriptor", selectedDescriptor);
            }
            if (descSetSize > maxWildDescriLimit) {
                flag = true;
                disableWildcard = true;
            }
            resMap.put("filterByWildcard", flag);
            resMap.put("disableWildcard", disableWildcard);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return resMap;
    }

    public JSONObject getCompTypesForElement(final String elementType, final String elementName, final String widgetType, final String widgetId, final String configType) {
        return this.getCompTypesForElement(elementType, elementName, widgetType, widgetId, configType, "", "");
    }

    public JSONObject getCompTypesForElement(final String elementType, final String elementName, final String widgetType, final String widgetId, final String configType, final String category, final String reportName) {
        final JSONObject resMap = new JSONObject();
        try {
            JSONArray compList = new JSONArray();
            List types = null;
            if (elementType != null && (elementType.equalsIgnoreCase("zone") || elementType.equalsIgnoreCase("segment") || elementType.equalsIgnoreCase("service"))) {
                types = this.getServerTypesForElement(elementType, elementName);
            }
            else {
                types = user.getAllServerType();
            }
            final boolean isConfigTypeTemplate = (configType != null && configType.equalsIgnoreCase("Template")) ? true : false;
            final boolean isUptimeDashBoardPage = (reportName != null && reportName.equalsIgnoreCase("uptimeDowntimeDashboard")) ? true : false;
            final boolean isGroupPage = (reportName != null && reportName.equalsIgnoreCase("uptimeDowntimeInfraElement")) ? true : false;
            final HashSet compTypeAssociatedSet = new HashSet();
            ArrayList cloudVmTypes = new ArrayList();
            final EgReportInfo repInfo = new EgReportInfo("manager");
            String reportMapName = "UPTIME_REPORTS";
            boolean physical_servers = false;
            boolean virtual_machines = false;
            boolean cloud_vm = false;
            boolean igel = false;
            boolean wvdSessionHost = false;
            boolean wvdHostPool = false;
            String compList2 = widgetId;
            boolean isAllTypesAssociated = false;
            if (isUptimeDashBoardPage && !StringUtils.isNull(widgetType)) {
                final String etcDir = EgInstallInfo.getInstallDir() + "/manager/config/";
                final IniFile iniFile = new IniFile(etcDir + "eg_customdashboard.ini");
                final IniFile eg_retportIniFile = new IniFile(etcDir + "eg_report.ini");
                String userName = user.getLoginID();
                final ArrayList tokens = EgUtils.egTokenizer(widgetType, "|USRSEP|", false, false, false);
                String element_name = widgetType;
                if (tokens != null && tokens.size() == 2) {
                    element_name = (String) tokens.get(0);
                    userName = (String) tokens.get(1);
                }
                final String multiReportSection = userName + "_multi_" + element_name;
                if (configType != null && configType.equalsIgnoreCase("Template")) {
                    compList2 = iniFile.getValue(multiReportSection, "selectedDashboardTemplate");
                }
                if (category != null && category.indexOf("Physical Servers") > -1) {
                    physical_servers = true;
                    reportMapName = "ESX_UPTIME_REPORT";
                }
                else if (category != null && category.indexOf("Virtual Machines") > -1) {
                    virtual_machines = true;
                    reportMapName = "VMG_UPTIME_REPORT";
                }
                else if (category != null && category.indexOf("igelReport") > -1) {
                    igel = true;
                    reportMapName = "IGEL_UPTIME_REPORT";
                }
                else if (category != null && category.indexOf("Cloud_VMs") > -1) {
                    cloud_vm = true;
                    final String availabilityCompList = eg_retportIniFile.getValue("Cloud_Desktops", "VM Uptime Analytics");
                    cloudVmTypes = StringUtils.egTokenizer(availabilityCompList.substring(availabilityCompList.indexOf(":") + 1, availabilityCompList.length()).trim(), ",", false, true, true);
                }
                else if (category != null && category.indexOf("WVD_RDS_server_SessionHost") > -1) {
                    reportMapName = "WVD_UPTIME_REPORT";
                    wvdSessionHost = true;
                }
                else if (category != null && category.indexOf("WVD_RDS_server_HostPool") > -1) {
                    reportMapName = "WVD_UPTIME_REPORT";
                    wvdHostPool = true;
                }
            }
            if (!StringUtils.isNull(compList2)) {
                final String etcDir = EgInstallInfo.getInstallDir() + "/manager/config/";
                final IniFile iniFile = new IniFile(etcDir + "eg_customtemplates.ini");
                String sValue = iniFile.getValue(compList2, "Template_Associated_elements");
                final String commonTemplateList = iniFile.getValue("COMMON_TEMPLATES", compList2);
                if (!StringUtils.isNull(commonTemplateList)) {
                    sValue = this.getAssociatedComponentTypesForTest(commonTemplateList, user);
                }
                final String elemNamesList = "";
                if (!StringUtils.isNull(sValue)) {
                    if (sValue != null && sValue.indexOf(":") > 0) {
                        sValue.substring(0, sValue.indexOf(":"));
                        final ArrayList stringArrayList = EgUtils.egTokenizer(sValue.substring(sValue.indexOf(":") + 1), ",", false, false, false);
                        if (stringArrayList != null && !stringArrayList.isEmpty()) {
                            for (final Object sObject : stringArrayList) {
                                final String s = (String) sObject;
                                if ((s != null && s.equalsIgnoreCase("alltypes")) || s.equalsIgnoreCase("all")) {
                                    isAllTypesAssociated = true;
                                    break;
                                }
                                if (compTypeAssociatedSet != null && !compTypeAssociatedSet.contains(s)) {
                                    compTypeAssociatedSet.add(s);
                                }
                            }
                        }
                    }
                    else {
                        final ArrayList stringArrayList = EgUtils.egTokenizer(sValue, ",", false, false, false);
                        if (stringArrayList != null && !stringArrayList.isEmpty()) {
                            for (final Object sObject : stringArrayList) {
                                final String s = (String) sObject;
                                if (!StringUtils.isNull(s)) {
                                    if ((s != null && s.equalsIgnoreCase("alltypes")) || s.equalsIgnoreCase("all")) {
                                        isAllTypesAssociated = true;
                                        break;
                                    }
                                    if (compTypeAssociatedSet != null && !compTypeAssociatedSet.contains(s)) {
                                        compTypeAssociatedSet.add(s);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            boolean templateTypeExists = false;
            if (compTypeAssociatedSet != null && !compTypeAssociatedSet.isEmpty()) {
                templateTypeExists = true;
            }
            if (types != null && !types.isEmpty()) {
                JSONObject jaon = new JSONObject();
                if ((!isConfigTypeTemplate) || isUptimeDashBoardPage) {
                    jaon = new JSONObject();
                    jaon.put("displayField", (Object) mappingInfo.getTextDescription("admin.minmax.Please choose a Component Type"));
                    jaon.put("valueField", (Object) "-1");
                    compList.add((JSONObject) jaon);
                    if (isUptimeDashBoardPage && types != null && !types.isEmpty()) {
                        jaon = new JSONObject();
                        jaon.put("displayField", (Object) mappingInfo.getTextDescription("monitor.common.All"));
                        jaon.put("valueField", (Object) "All");
                        compList.add((JSONObject) jaon);
                    }
                }
                else {
                    jaon = new JSONObject();
                    jaon.put("displayField", (Object) mappingInfo.getTextDescription("monitor.common.All"));
                    jaon.put("valueField", (Object) "ALL");
                    compList.add((JSONObject) jaon);
                }
                if (isUptimeDashBoardPage) {
                    final ArrayList<String> reportsCompList = repInfo.getComponent(reportMapName, false);
                    final String selectedCategory = category;
                    if (types != null && !types.isEmpty()) {
                        final EgSpecsInfo info = new EgSpecsInfo("manager");
                        final List eligibleList = new ArrayList();
                        String availabilityCompList = "";
                        for (final Object sObject2 : types) {
                            final String compType = (String) sObject2;
                            if (compType != null && compType.equalsIgnoreCase("Host_system")) {
                                continue;
                            }
                            if (!StringUtils.isNull(selectedCategory) && selectedCategory.indexOf("Systems") > -1) {
                                if (!info.isTestRelevantForServer(compType, "UptimeTest")) {
                                    continue;
                                }
                                eligibleList.add(compType);
                            }
                            else if (!StringUtils.isNull(selectedCategory) && selectedCategory.indexOf("Network Devices") > -1) {
                                if (!info.isTestRelevantForServer(compType, "DeviceUptimeTest")) {
                                    continue;
                                }
                                eligibleList.add(compType);
                            }
                            else if (!StringUtils.isNull(selectedCategory) && selectedCategory.indexOf("Both") > -1) {
                                if (info.isTestRelevantForServer(compType, "UptimeTest") || info.isTestRelevantForServer(compType, "DeviceUptimeTest")) {
                                    eligibleList.add(compType);
                                }
                            }
                            else if (virtual_machines || igel || physical_servers || wvdSessionHost || wvdHostPool) {
                                if (reportsCompList == null || reportsCompList.contains(compType)) {
                                    eligibleList.add(compType);
                                }
                            }
                            else if (cloud_vm && (cloudVmTypes == null || cloudVmTypes.contains(compType))) {
                                eligibleList.add(compType);
                            }
                        }
                        types = (List)eligibleList;
                    }
                    if (isGroupPage && types != null && !types.isEmpty()) {
                        jaon = new JSONObject();
                        jaon.put("displayField", (Object) mappingInfo.getTextDescription("monitor.common.All"));
                        jaon.put("valueField", (Object) "All");
                        compList.add((JSONObject) jaon);
                    }
                }
                final ArrayList sortedList = (ArrayList)this.sorter.getSortedCompTypeList(types);
                for (final Object sObject2 : sortedList) {
                    final EgName name = (EgName) sObject2;
                    final String compType = name.getActualName();
                    final String compName = name.getLocalName();
                    if (compName == null || !compName.equalsIgnoreCase("Host_system")) {
                        if (templateTypeExists && !isAllTypesAssociated) {
                            if (compTypeAssociatedSet != null && !compTypeAssociatedSet.contains(compType)) {
                                continue;
                            }
                        }
                        jaon = new JSONObject();
                        jaon.put("displayField", (Object) compName);
                        jaon.put("valueField", (Object) compType);
                        compList.add((JSONObject) jaon);
                    }
                }
            }
            else {
                final JSONObject jaon = new JSONObject();
                jaon.put("displayField", (Object) mappingInfo.getTextDescription("admin.minmax.Not Available"));
                jaon.put("valueField", (Object) "-1");
                compList.add((JSONObject) jaon);
            }
            resMap.put("compTypeOpts", (JSONArray)compList);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return resMap;
    }

	public JSONObject getComponentsForElement(String elementType,
			String element, String compType, String dashboard_name,String template_name) {
		JSONObject jOBJOut = new JSONObject();
		JSONArray compsJArr = new JSONArray();
		try{
			String associatedServers="";
			if(!StringUtils.isNull(dashboard_name)){
				IniFile fin = null;
				String configpath = EgInstallInfo.getInstallDir()+"/manager/config/";
				String dbConfigFile = configpath+"eg_customdashboard.ini";
				fin = new IniFile(dbConfigFile);
				String userName = user.getLoginID();
				// the dashboard name may carry its owner's login after |USRSEP|
				ArrayList dashboardUserArray = EgUtils.egTokenizer(dashboard_name,"|USRSEP|",false,false,false);
				if(dashboardUserArray!=null && dashboardUserArray.size()==2){
					dashboard_name = (String)dashboardUserArray.get(0);
					userName = (String)dashboardUserArray.get(1);
				}
				String section = userName+"_multi_"+dashboard_name;
				associatedServers = fin.getValue(section, "AssociatedComponents");
				if(StringUtils.isNull(associatedServers))
					associatedServers = fin.getValue(section, "selectedComponents");
			}

			if(associatedServers!=null && associatedServers.equalsIgnoreCase("allServers")){
				associatedServers = compType+":allServers";
			}
			HashSet associatedSet = new HashSet();
			boolean isAllTypes = false;
			String configpath = EgInstallInfo.getInstallDir()+"/manager/config/";
	    	String templateConfigFile = configpath+"eg_customtemplates.ini";
	    	IniFile fin1 = new IniFile(templateConfigFile);
	    	String secname = template_name;
	    	String associatedComptypes = fin1.getValue(secname,"Template_Associated_elements");
	    	String multiDefaultTemplate = fin1.getValue("COMMON_TEMPLATES", template_name);
			if(!StringUtils.isNull(multiDefaultTemplate)){
				associatedComptypes = getAssociatedComponentTypesForTest(multiDefaultTemplate,this.user);
			}
			ArrayList types = null;
			String templateElemType=null,associatedTypeStr = null;
			if(!StringUtils.isNull(associatedComptypes)){
				if(associatedComptypes!=null && associatedComptypes.indexOf(":")>0){
					templateElemType = associatedComptypes.substring(0,associatedComptypes.indexOf(":"));
					associatedTypeStr = associatedComptypes.substring(associatedComptypes.indexOf(":")+1);

					ArrayList atypes = EgUtils.egTokenizer(associatedTypeStr,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}

				}else{
					ArrayList atypes = EgUtils.egTokenizer(associatedComptypes,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if(StringUtils.isNull(type))
								continue;
							else if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}
				}
			}
			
			boolean isSelectedComps = false;
			JSONArray selectedCompsList = new JSONArray();
			HashSet selectedComps = new HashSet();
			if(!StringUtils.isNull(associatedServers)){
				StringTokenizer st = new StringTokenizer(associatedServers,",");
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					if(token!=null && token.startsWith(compType)){
						selectedComps.add(token);
						String disp = token;
						if(disp!=null && disp.endsWith(":allServers")){
							disp = this.mappingInfo.getTextDescription("monitor.common.All Components");
						}
						if(disp!=null){
							disp = disp.substring(disp.indexOf(":")+1);
							if(disp!=null && disp.endsWith(":NULL")){
								disp = disp.substring(0,disp.indexOf(":"));
							}
						}
						JSONObject obj = new JSONObject();
						obj.put("displayField", disp);
						obj.put("valueField", token);
						selectedCompsList.add(obj);
					}
					
				}
				if(selectedComps!=null && !selectedComps.isEmpty()){
					isSelectedComps = true;
				}
			}
			
			List sortedServers = new ArrayList();
			List servers = new ArrayList();
			
			if(elementType != null && !elementType.equalsIgnoreCase("components")){
				servers = getServersForElement(elementType, element,
						compType);
			}else{
				if(this.user!=null){
					servers = this.user.getServersForType(compType);
				}
			}
			if(!(servers==null || servers.isEmpty())){
				JSONObject obj = new JSONObject();
				if(associatedServers!=null && associatedServers.indexOf(compType+":allServers")==-1){
					obj.put("displayField", this.mappingInfo.getTextDescription("monitor.common.All Components"));
					obj.put("valueField", "allServers");
					compsJArr.add(obj);
				}
				sortedServers = sorter.getSortedCompTypesWithNick(servers);
				
				Iterator it = sortedServers.iterator();
				while(it.hasNext()){
					String serv = (String) it.next();
					String disp = serv;
					String ctype = "";
					if(disp!=null){
						ctype = serv.substring(0,serv.indexOf(":"));
						disp = disp.substring(disp.indexOf(":")+1);
						if(disp!=null && disp.endsWith(":NULL")){
							disp = disp.substring(0,disp.indexOf(":"));
						}
					}
					if((isAllTypes==false && associatedSet!=null && !associatedSet.contains(ctype)) || (isSelectedComps==true && selectedComps.contains(serv)))
						continue;
					JSONObject optionObj = new JSONObject();
					optionObj.put("displayField", disp);
					optionObj.put("valueField", serv);
					compsJArr.add(optionObj);
				}
			}else{
				JSONObject optionObj = new JSONObject();
				optionObj.put("displayField", this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
				optionObj.put("valueField", "-1");
				compsJArr.add(optionObj);
			}
			jOBJOut.put("compOptsJson", compsJArr);
			jOBJOut.put("selectedComponent", selectedCompsList);
		}catch(Throwable t){
			t.printStackTrace();
		}
		return jOBJOut;
	}

	public JSONObject getComponentsForSelectedCompType(String elementType,
			String element, String compType, String dashboard_name,String mode,String reportType,String keyPrefix) {
		JSONObject jOBJOut = new JSONObject();
		JSONArray compsJArr = new JSONArray();
		JSONArray excludedList = new JSONArray();
		try{
			String associatedServers="";
			boolean isTemplateTest = false;
			String template_name="";
			ArrayList cloudDeskTokens = new ArrayList();
			String uniqueSection = null;
			IniFile fin = null,fin2=null;
			String configpath = EgInstallInfo.getInstallDir()+"/manager/config/";
			String dbConfigFile = configpath+"eg_customdashboard.ini";
			fin = new IniFile(dbConfigFile);
			String reportingConfigFile = configpath+"eg_report.ini";
			fin2 = new IniFile(reportingConfigFile);
			boolean isPhysical = false;
			boolean isVm = false;
			boolean isCloudVm = false;
			boolean isIgel = false;
			boolean isWVDHost = false;
			boolean isWVDPool = false;
			EgReportInfo erinfo = new EgReportInfo("manager");
			String component = "UPTIME_REPORTS";

			String cloudDefTapList = "";
			if(reportType!=null && reportType.indexOf("Physical Servers")>-1){
				isPhysical = true;
				component = "ESX_UPTIME_REPORT";
			}else if(reportType!=null && reportType.indexOf("Virtual Machines")>-1){
				isVm = true;
				component = "VMG_UPTIME_REPORT";
			}else if(reportType!=null && reportType.indexOf("igelReport")>-1){
				isIgel = true;
				component = "IGEL_UPTIME_REPORT";
			}else if(reportType!=null && reportType.indexOf("Cloud_VMs")>-1){
				isCloudVm = true;
				String cloudDefTapListArray = fin2.getValue("Cloud_Desktops","VM Uptime Analytics");
				cloudDefTapList = cloudDefTapListArray.substring(cloudDefTapListArray.indexOf(":")+1,cloudDefTapListArray.length()).trim();
				cloudDeskTokens = StringUtils.egTokenizer(cloudDefTapList, ",", false, true, true);
			}else if(reportType!=null && reportType.indexOf("WVD_RDS_server_SessionHost")>-1){
				component = "WVD_UPTIME_REPORT";
				isWVDHost = true;
			}else if(reportType!=null && reportType.indexOf("WVD_RDS_server_HostPool")>-1){
				component = "WVD_UPTIME_REPORT";
				isWVDPool = true;
			}
			ArrayList deviceComps = erinfo.getComponent(component, false);
		   
			String userName = this.user.getLoginID();
			if(!StringUtils.isNull(dashboard_name)){
				// the dashboard name may carry its owner's login after |USRSEP|
				ArrayList dashboardNameTokens = EgUtils.egTokenizer(dashboard_name, "|USRSEP|", false, false, false);
				if(dashboardNameTokens!=null && dashboardNameTokens.size()==2){
					dashboard_name = (String)dashboardNameTokens.get(0);
					userName = (String)dashboardNameTokens.get(1);;
				}
				String section = userName+"_multi_"+dashboard_name;
				uniqueSection = section;
				associatedServers = fin.getValue(section, "AssociatedComponents");
				if(StringUtils.isNull(associatedServers))
					associatedServers = fin.getValue(section, "selectedComponents");
			}
			if(mode!=null && mode.equalsIgnoreCase("Template")){
				isTemplateTest = true;
				template_name = fin.getValue(uniqueSection, "selectedDashboardTemplate");
			}
			if(associatedServers!=null && associatedServers.equalsIgnoreCase("allServers")){
				associatedServers = compType+":allServers";
			}
			HashSet associatedSet = new HashSet();
			boolean isAllTypes = false;
	    	String templateConfigFile = configpath+"eg_customtemplates.ini";
	    	IniFile fin1s = new IniFile(templateConfigFile);
	    	String secname = template_name;
	    	String associatedComptypes = fin1s.getValue(secname,"Template_Associated_elements");
	    	String multiDefaultTemplate = fin1s.getValue("COMMON_TEMPLATES", template_name);
			if(!StringUtils.isNull(multiDefaultTemplate)){
				associatedComptypes = getAssociatedComponentTypesForTest(multiDefaultTemplate,this.user);
			}
			ArrayList types = null;
			String templateElemType=null,associatedTypeStr = null;
			if(!StringUtils.isNull(associatedComptypes)){
				if(associatedComptypes!=null && associatedComptypes.indexOf(":")>0){
					templateElemType = associatedComptypes.substring(0,associatedComptypes.indexOf(":"));
					associatedTypeStr = associatedComptypes.substring(associatedComptypes.indexOf(":")+1);

					ArrayList atypes = EgUtils.egTokenizer(associatedTypeStr,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}

				}else{
					ArrayList atypes = EgUtils.egTokenizer(associatedComptypes,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if(StringUtils.isNull(type))
								continue;
							else if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}
				}
			}
			
			boolean isSelectedComps = false;
			JSONArray selectedCompsList = new JSONArray();
			HashSet selectedComps = new HashSet();
			if(!StringUtils.isNull(associatedServers)){
				StringTokenizer stoken = new StringTokenizer(associatedServers,",");
				while(stoken.hasMoreTokens()){
					String token = stoken.nextToken();
					if(token!=null && token.startsWith(compType)){
						selectedComps.add(token);
						String disp = token;
						if(disp!=null && disp.endsWith(":allServers")){
							disp = this.mappingInfo.getTextDescription("monitor.common.All Components");
						}
						if(disp!=null){
							disp = disp.substring(disp.indexOf(":")+1);
							if(disp!=null && disp.endsWith(":NULL")){
								disp = disp.substring(0,disp.indexOf(":"));
							}
						}
						JSONObject obj = new JSONObject();
						obj.put("displayField", disp);
						obj.put("valueField", token);
						selectedCompsList.add(obj);
					}
					
				}
				if(selectedComps!=null && !selectedComps.isEmpty()){
					isSelectedComps = true;
				}
			}
			List servers = new ArrayList();
			List sortedServers = new ArrayList();
			
			if(elementType != null && !elementType.equalsIgnoreCase("components")){
				if(!StringUtils.isNull(compType) && compType.equalsIgnoreCase("All")){
					List availCompTypes = null;
					if(elementType!=null && (elementType.equalsIgnoreCase("zone") || elementType.equalsIgnoreCase("segment") || elementType.equalsIgnoreCase("service"))){
						availCompTypes = getServerTypesForElement(elementType, element);
					}
					Iterator itr = availCompTypes.iterator();
					List compServers = new ArrayList();
					while(itr.hasNext()){
						String compTyp = (String)itr.next();
						compServers = getServersForElement(elementType, element,
								compTyp);
						if(!(compServers==null || compServers.isEmpty())){
							servers.addAll(compServers);
						}
					}
				}else{
					servers = getServersForElement(elementType, element,
						compType);
				}
			}else{
				if(this.user!=null){
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All"))
						servers = this.user.getServersForType(compType);
					else
						servers = this.user.getServers(false);
				}
			}
		    
			List actualCompNamesList = getAssociatedComponentsForDashboard(dashboard_name);
			List newList = new ArrayList();
			List finalServers = new ArrayList();
			
			if(servers!=null && !servers.isEmpty()){
				Iterator itr = servers.iterator();
				while(itr.hasNext()){
					String server = (String) itr.next();
					if(actualCompNamesList==null || (actualCompNamesList!=null && actualCompNamesList.contains(server))){
						if(isPhysical==false && isVm==false && isCloudVm==false && isIgel==false && isWVDHost==false && isWVDPool==false){
							newList.add(server);
						}else{
							String serverType = server.substring(0,server.indexOf(":"));
							if(isCloudVm){
								if(cloudDeskTokens!=null && cloudDeskTokens.size()>0 && (serverType != null && cloudDeskTokens.contains(serverType))){
									newList.add(server);
								}
							}else if(deviceComps != null && deviceComps.size() > 0 && (serverType != null && deviceComps.contains(serverType))){
								newList.add(server);
							}
						}
					}
				}
			}
			
			Iterator newItr = newList.iterator();
			if((reportType!=null && reportType.indexOf("Systems")>-1 || reportType!=null && reportType.indexOf("Network Devices")>-1 || reportType!=null && reportType.indexOf("Both")>-1 || isPhysical || isWVDPool)){
				while(newItr.hasNext()){
					String server = (String) newItr.next();
					String serverType="";
					if(server!=null){
						if(server!=null){
							if(server.indexOf(":") >-1){
								serverType = server.substring(0,server.indexOf(":"));
							}
						}
					}
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All")){
						finalServers.add(server);
					}else{
						EgSpecsInfo einfo = new EgSpecsInfo("manager");
						if(!StringUtils.isNull(reportType) && reportType.indexOf("Systems")>-1){
							if(einfo.isTestRelevantForServer(serverType, "UptimeTest")){
								finalServers.add(server);
							}
						}else if(!StringUtils.isNull(reportType) && reportType.indexOf("Network Devices")>-1){
							if(einfo.isTestRelevantForServer(serverType, "DeviceUptimeTest")){
								finalServers.add(server);
							}
						}else if(!StringUtils.isNull(reportType) && reportType.indexOf("Both")>-1){
							if(einfo.isTestRelevantForServer(serverType, "UptimeTest") || einfo.isTestRelevantForServer(serverType, "DeviceUptimeTest")){
								finalServers.add(server);
							}
						}else{
							if(isPhysical){
								if(deviceComps!=null && !deviceComps.contains(serverType)){
									continue;
								}
								finalServers.add(server);
							}else if(isWVDPool){
								if(einfo.isTestRelevantForServer(serverType, "WVDUptimeTest")){
								finalServers.add(server);
								}
							}
							
						}
					}
				}
			}else if(isVm || isCloudVm || isIgel || isWVDHost){
				ErUptimeReportBean erbean = new ErUptimeReportBean();
				String uptimetestname = "VmgUptimeTest";
				EgSpecsInfo einfo = new EgSpecsInfo("manager");
				if(isIgel){
					uptimetestname = "IGELUptimeTest";
				}if(isWVDHost||isWVDPool){
					uptimetestname = "WVDUptimeTest";
				}
				Vector guestList = new Vector();
				while(newItr.hasNext()){
					String server = (String) newItr.next();
					String serverType="";
					if(server!=null){
						if(server!=null){
							if(server.indexOf(":") >-1){
								serverType = server.substring(0,server.indexOf(":"));
							}
						}
					}
					if(isVm || isIgel || isWVDHost){
						if(einfo.isTestRelevantForServer(serverType, uptimetestname)){
							guestList.add(server);
						}
					}else if(isCloudVm){
						if(cloudDeskTokens==null || cloudDeskTokens.contains(serverType)){
							guestList.add(server);
						}
					}

				}
				if(isWVDHost){
					Vector servList = new Vector();
					if(compType!=null && compType.equalsIgnoreCase("All"))
						servList.addAll(guestList);
					else
						servList.add(compType);
					finalServers = erbean.getGuestList(servList,elementType,uptimetestname);
				}else{
					finalServers = erbean.getGuestList(guestList,elementType,uptimetestname);
				}
			}

			String excludedComps = "";
			excludedComps = fin.getValue(uniqueSection, keyPrefix+"_ExcludedComponents");
			List tempList = new ArrayList();
			List availableCompsToExclude = new ArrayList();
			
			if(!StringUtils.isNull(excludedComps) && !excludedComps.equals("")){
				StringTokenizer excludedToken = new StringTokenizer(excludedComps,",");
				while(excludedToken.hasMoreTokens()){

					String comp = excludedToken.nextToken();
					if(comp.indexOf("|lbr|")>-1 || comp.indexOf("|rbr|")>-1){
						comp = StringUtils.replace(comp,"|lbr|","(");
						comp = StringUtils.replace(comp,"|rbr|",")");
					}
					tempList.add(comp);
				}
			}
			if(finalServers!=null && !finalServers.isEmpty()){
				Iterator itr = tempList.iterator();
				while(itr.hasNext()){
					String comp = (String) itr.next();
					if(comp!=null)
						if(finalServers.contains(comp))
							availableCompsToExclude.add(comp);
				}
			}
			if(!(finalServers==null || finalServers.isEmpty())){
				JSONObject obj = new JSONObject();
				if((reportType!=null && reportType.indexOf("Systems")>-1 || reportType!=null && reportType.indexOf("Network Devices")>-1 || reportType!=null && reportType.indexOf("Both")>-1) || isPhysical)
					sortedServers = sorter.getSortedCompTypesWithNick(finalServers);
				else
					sortedServers = finalServers;
				Iterator it = sortedServers.iterator();
				while(it.hasNext()){
					String serv = (String) it.next();
					if(availableCompsToExclude!=null && availableCompsToExclude.contains(serv))
						continue;
					String disp = serv;
					String ctype = "";
					String server_prop="";
					if(disp!=null){
						if(isVm || isCloudVm || isIgel || isWVDHost){
							server_prop = serv;
						}else{
							if(serv!=null){
								if(serv.indexOf(":") >-1){
									ctype = serv.substring(0,serv.indexOf(":"));
								}
							}
							
							if(disp!=null){
								if(disp.indexOf(":") >-1){
									disp = disp.substring(disp.indexOf(":")+1);
									if(disp!=null && disp.endsWith(":NULL")){
										disp = disp.substring(0,disp.indexOf(":"));
									}
								}
							}
							server_prop = this.mappingInfo.getComponentTypeDescription(Server.getServerType(serv))+":"+disp;
						}
					}
					if((isTemplateTest==true && isAllTypes==false && associatedSet!=null && !associatedSet.contains(ctype)) || (isTemplateTest==true && isSelectedComps==true && selectedComps.contains(serv)))
						continue;
					JSONObject optionObj = new JSONObject();
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All")){
						optionObj.put("displayField", disp);
						optionObj.put("valueField", serv);
					}else{
						optionObj.put("displayField", server_prop);
						optionObj.put("valueField", serv);
					}
					compsJArr.add(optionObj);
				}
			}else{
				JSONObject optionObj = new JSONObject();
				optionObj.put("displayField", this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
				optionObj.put("valueField", "-1");
				compsJArr.add(optionObj);
			}
			if(availableCompsToExclude!=null && !availableCompsToExclude.isEmpty()){
				Iterator it = availableCompsToExclude.iterator();
				while(it.hasNext()){
					String serv = (String) it.next();
					String disp = serv;
					String ctype = "";
					String server_prop="";
					if(disp!=null){
						if(isVm || isCloudVm || isIgel || isWVDHost){
							server_prop = serv;
						}else{
							if(serv!=null){
								if(serv.indexOf(":") >-1){
									ctype = serv.substring(0,serv.indexOf(":"));
								}
							}
							if(disp!=null){
								if(disp.indexOf(":") >-1){
									disp = disp.substring(disp.indexOf(":")+1);
									if(disp!=null && disp.endsWith(":NULL")){
										disp = disp.substring(0,disp.indexOf(":"));
									}
								}
							}
							server_prop = this.mappingInfo.getComponentTypeDescription(Server.getServerType(serv))+":"+disp;
						}
					}
					if((isTemplateTest==true && isAllTypes==false && associatedSet!=null && !associatedSet.contains(ctype)) || (isTemplateTest==true && isSelectedComps==true && selectedComps.contains(serv)))
						continue;
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All")){
						JSONObject optionObj = new JSONObject();
						optionObj.put("displayField", disp);
						optionObj.put("valueField", serv);
						excludedList.add(optionObj);
					}else{
						JSONObject optionObj = new JSONObject();
						optionObj.put("displayField", server_prop);
						optionObj.put("valueField", serv);
						excludedList.add(optionObj);
					}
				}
			}
			jOBJOut.put("compOptsJson", compsJArr);
			jOBJOut.put("excludedCompsList", excludedList);
		}catch(Throwable t){
			t.printStackTrace();
		}
		return jOBJOut;
	}

    /**
     * Builds the host-pool combo options under "compOptsJson". Any exception is caught, so on
     * failure the returned object is empty rather than an error.
     */
    public JSONObject getHostPoolForSelectedCompType(String ZoomedGroupType, String ZoomedGroupName, String selectedComp, String selectedDashboard, String fromTypePage, String fromPageName, String userSelectedDashboard){
        JSONObject mainJSON = new JSONObject();
        try {
            try {
                String selectedComponents       = "";
                boolean loadTempltsSelComps     = false;
                boolean thisPageBelongsToTempl  = false;
                String selectedDashBoard        = null;
                String ini_file_details		    = EgInstallInfo.getInstallDir() + "/manager/config/";
                IniFile egCustomDashBoardIni	= new IniFile(ini_file_details + "eg_customdashboard.ini");
                IniFile egReportIni				= new IniFile(ini_file_details + "eg_report.ini");

                String selectedComponentType                    = selectedComp;
                ArrayList<String> hostPoolRelevantComponents    = new ArrayList<>();
                EgReportInfo reportInfo                         = new EgReportInfo("manager");
                String reportName           = "WVD_UPTIME_REPORT";
                boolean  isHostSession      = false;
                boolean  isHostPool         = false;
                String selectedHostPoolName = "";
                // Both page kinds use the same report and differ only in their flags. The
                // session-host test runs first, so a page name containing both strings counts as a
                // session host.
                if(fromPageName != null && fromPageName.indexOf("WVD_RDS_server_SessionHost") > -1)
                {
                    reportName          = "WVD_UPTIME_REPORT";
                    isHostSession       = true;
                }else if (fromPageName != null && fromPageName.indexOf("WVD_RDS_server_HostPool") > -1)
                {
                    reportName = "WVD_UPTIME_REPORT";
                    isHostPool = true;
                }
                hostPoolRelevantComponents = reportInfo.getComponent(reportName, false);
                // user must be set. Otherwise this call throws, and the caller gets an object
                // without compOptsJson.
                String selectBoardBasedOnUsrNme = user.getLoginID();
                if(!StringUtils.isNull(selectedDashboard)) {
                    // A dashboard value such as "Ops|USRSEP|admin" is read as dashboard "Ops"
                    // owned by "admin", giving the ini section "admin_multi_Ops". Any other token
                    // count keeps the value unchanged and uses the login ID as owner.
                    ArrayList<String> serverTypeInfoList = EgUtils.egTokenizer(selectedDashboard, "|USRSEP|", false, false, false);
                    if(serverTypeInfoList != null && serverTypeInfoList.size()==2){
                        selectedDashboard = serverTypeInfoList.get(0);
                        selectBoardBasedOnUsrNme    = serverTypeInfoList.get(1);
                    }

                    selectedDashBoard 			= selectBoardBasedOnUsrNme + "_multi_" + selectedDashboard;
                    // AssociatedComponents wins, and selectedComponents is only read when it is
                    // empty.
                    selectedComponents          = egCustomDashBoardIni.getValue(selectedDashBoard, "AssociatedComponents");
                    if(StringUtils.isNull(selectedComponents))
                        selectedComponents      = egCustomDashBoardIni.getValue(selectedDashBoard, "selectedComponents");
                }

                String selectedTemplateName = "";
                if(fromTypePage != null && fromTypePage.equalsIgnoreCase("Template")){
                    loadTempltsSelComps         = true;
                    thisPageBelongsToTempl      = true;
                    selectedTemplateName        = egCustomDashBoardIni.getValue(selectedDashBoard, "selectedDashboardTemplate");
                }
                // Rewriting "allServers" as "<type>:allServers" lets the value pass the
                // startsWith(selectedComp) test when the selection is tokenised below.
                if(selectedComponents!=null && selectedComponents.equalsIgnoreCase("allServers")){
                    selectedComponents = selectedComp + ":allServers";
                }
                HashSet allTemplatesSelectedTypeHS  = new HashSet();
                boolean isAllComponentsSelected     = false;

                IniFile iniCustmTemps_file  	    = new IniFile(ini_file_details + "eg_customtemplates.ini");
                String all_templates_comp           = iniCustmTemps_file.getValue(selectedTemplateName, "Template_Associated_elements");
                // A COMMON_TEMPLATES entry for the template replaces Template_Associated_elements.
                // Its test list is turned into the user's component types that those tests apply
                // to.
                String custom_templ_assoc_elmnts    = iniCustmTemps_file.getValue("COMMON_TEMPLATES", selectedTemplateName);
                if(!StringUtils.isNull(custom_templ_assoc_elmnts)){
                    all_templates_comp          	= getAssociatedComponentTypesForTest(custom_templ_assoc_elmnts,user);
                }
                ArrayList<String> serverTypeInfoList    = null;
                if(!StringUtils.isNull(all_templates_comp)){ //comp types from the templates..
                    //for non custom templates
                    if(all_templates_comp!=null && all_templates_comp.indexOf(":")>0) {
                        String tempCompType = all_templates_comp.substring(0,all_templates_comp.indexOf(":"));
                        String compStrTypes = all_templates_comp.substring(all_templates_comp.indexOf(":")+1);
                        serverTypeInfoList  = EgUtils.egTokenizer(compStrTypes,",",false, false, false);
                        if(serverTypeInfoList != null && !serverTypeInfoList.isEmpty()){
                            ArrayList<String> typesArrList = new ArrayList<>();
                            for(String type : serverTypeInfoList){
                                // An "all" or "alltypes" entry stops collecting types and turns
                                // off the template type filter further down, so the types
                                // collected before it no longer matter.
                                if((type!=null && type.equalsIgnoreCase("alltypes")) || type.equalsIgnoreCase("all")){
                                    isAllComponentsSelected = true;
                                    break;
                                }
                                if(allTemplatesSelectedTypeHS!=null && !allTemplatesSelectedTypeHS.contains(type)){
                                    allTemplatesSelectedTypeHS.add(type);
                                }
                            }
                        }
                    } else{//for custom templates
                        serverTypeInfoList     = EgUtils.egTokenizer(all_templates_comp,",",false, false, false);
                        if(serverTypeInfoList != null && !serverTypeInfoList.isEmpty()){
                            ArrayList<String> typesArrList = new ArrayList<>();
                            for(String type : serverTypeInfoList){
                                if(StringUtils.isNull(type)) continue;
                                if((type!=null && type.equalsIgnoreCase("alltypes")) || type.equalsIgnoreCase("all")){
                                    isAllComponentsSelected = true;
                                    break;
                                }
                                if(allTemplatesSelectedTypeHS!=null && !allTemplatesSelectedTypeHS.contains(type)){
                                    allTemplatesSelectedTypeHS.add(type);
                                }
                            }
                        }
                    }

                }

                //Get comps selected for the selected Type from original Dash Boards
                boolean dashBoardHasComps             = false;
                JSONArray selectedDashBoardCompsArray = new JSONArray();
                HashSet selectedCompsHS               = new HashSet();

                //If Components are there(selected by the user)
                if(!StringUtils.isNull(selectedComponents)){
                    StringTokenizer st = new StringTokenizer(selectedComponents,",");
                    while(st.hasMoreTokens()){
                        String compo = st.nextToken();
                        if(compo!=null && compo.startsWith(selectedComp)) {
                            selectedCompsHS.add(compo);
                            String selectedCompDesc = compo;
                            // The description is cut after the first colon and a trailing ":NULL"
                            // is dropped, so "T:host1:NULL" shows as "host1". The localized All
                            // Components text has no colon, so indexOf gives -1 and substring(0)
                            // keeps it whole.
                            if(selectedCompDesc!=null && selectedCompDesc.endsWith(":allServers")) {
                                String availAllMapDesc = mappingInfo.getTextDescription("monitor.common.All Components");
                                selectedCompDesc = availAllMapDesc;
                            }

                            if(selectedCompDesc!=null){
                                selectedCompDesc = selectedCompDesc.substring(selectedCompDesc.indexOf(":")+1);
                                if(selectedCompDesc!=null && selectedCompDesc.endsWith(":NULL")){
                                    selectedCompDesc = selectedCompDesc.substring(0,selectedCompDesc.indexOf(":"));
                                }
                            }
                            JSONObject optionJsonObject = new JSONObject();
                            optionJsonObject.put("displayField",selectedCompDesc);
                            optionJsonObject.put("valueField",compo);
                            selectedDashBoardCompsArray.add(optionJsonObject);
                        }
                    }
                    if(selectedCompsHS !=null && !selectedCompsHS.isEmpty())
                        dashBoardHasComps 				  = true;
                }

                JSONArray visualComboCompsJArray             = new JSONArray();
                List<String> availCompsList                  = new ArrayList<String>();
                // A null group type or "components" lists the user's own servers. Any other group
                // type lists the servers of the zoomed group instead.
                if(ZoomedGroupType == null || ZoomedGroupType.equalsIgnoreCase("components")){
                    //code for getting all the available components to display in the combo
                    if (user != null)
                    {
                        if(!StringUtils.isNull(selectedComponentType) && !selectedComponentType.equalsIgnoreCase("All")){
                            availCompsList = user.getServersForType(selectedComponentType);
                        } else{
                            availCompsList = user.getServers(false);
                        }
                    }
                } else { //code for getting all the servers of the specific group type, name by selected Zoomed Name
                    if(!StringUtils.isNull(selectedComponentType) && (selectedComponentType.equalsIgnoreCase("All"))){
                        List<String> availCompsTypeList     = null;
                        List<String> serverList             = null;
                        if(ZoomedGroupType!=null && (ZoomedGroupType.equalsIgnoreCase("zone") ||ZoomedGroupType.equalsIgnoreCase("segment") || ZoomedGroupType.equalsIgnoreCase("service"))){
                            availCompsTypeList  = getServerTypesForElement(ZoomedGroupType, ZoomedGroupName);
                        }
                        serverList          = new ArrayList<>();
                        for(String type : availCompsTypeList){
                            List<String> servers = getServersForElement(ZoomedGroupType, ZoomedGroupName, type);
                            if(servers != null && !servers.isEmpty()){
                                serverList.addAll(servers);
                            }
                        }
                        availCompsList  = serverList;
                    } else{
                        availCompsList  = getServersForElement(ZoomedGroupType, ZoomedGroupName, selectedComponentType);
                    }
                }

                List<String> associateCompsToDashBoard  = getAssociatedComponentsForDashboard(selectedDashboard);
                List<String> avaliableComponents        = new ArrayList<>();
                List<String> filteredComps              = new ArrayList<>();
                if(availCompsList!=null && !availCompsList.isEmpty()){
                    for(String compomName : availCompsList){
                        //Filtering the available Components to the Associated Components
                        if(associateCompsToDashBoard != null && !associateCompsToDashBoard.contains(compomName)){
                            continue;
                        }

                        //Keeping only the components whose types belong to the uptime report
                        if((isHostSession) || (isHostPool)){
                            // Component names are expected as "type:name"; the part before the
                            // first colon is the type compared with the uptime report's types. If
                            // the report lists no types, nothing is kept for these pages, and the
                            // continue also skips the plain add below.
                            String compTypeNm= compomName.substring(0,compomName.indexOf(":"));
                            if(hostPoolRelevantComponents != null && hostPoolRelevantComponents.size()>0){
                                if(compTypeNm!=null && hostPoolRelevantComponents.contains(compTypeNm)) {
                                    avaliableComponents.add(compomName);
                                }
                            }
                            continue;
                        }
                        avaliableComponents.add(compomName);
                    }
                }

                //Filtering the components from available components to relevant Components to CollectSessionHost
                if(isHostSession){
                    for (String serverName :avaliableComponents)
                    {
                        String serverTypeNm   = "";
                        if(serverName != null && (serverName != null && serverName.indexOf(":")>-1))
                            serverTypeNm = serverName.substring(0,serverName.indexOf(":"));
                        // With a specific type chosen, every remaining server is kept. For "All"
                        // or an empty type, a server is kept only if WVDUptimeTest applies to its
                        // type.
                        if((!StringUtils.isNull(selectedComponentType) && !selectedComponentType.equalsIgnoreCase("All")))
                            filteredComps.add(serverName);
                        else{
                            EgSpecsInfo egSpecsInfo  = new EgSpecsInfo("manager");
                            if((isHostSession) && egSpecsInfo.isTestRelevantForServer(serverTypeNm,"WVDUptimeTest"))
                                filteredComps.add(serverName);
                        }
                    }
                }

                String nodeName = null;

                // The first two entries are the "-1" placeholder and the "All" host-pool choice.
                // The same "-1" value marks the Not Available entry, so "-1" always means no real
                // selection.
                if(filteredComps!=null && !filteredComps.isEmpty()){
                    JSONObject optionJsonObject = new JSONObject();
                    String all = mappingInfo.getTextDescription("admin.minmax.Please choose a Host Pool");
                    optionJsonObject.put("displayField",all);
                    optionJsonObject.put("valueField","-1");
                    visualComboCompsJArray.add(optionJsonObject);

                    JSONObject allHostPoolOtnJsonObject = new JSONObject();
                    all = mappingInfo.getTextDescription("admin.minmax.All Host Pools");
                    allHostPoolOtnJsonObject.put("displayField",all);
                    allHostPoolOtnJsonObject.put("valueField","All");
                    visualComboCompsJArray.add(allHostPoolOtnJsonObject);

                    for (String serverName :filteredComps)
                    {
                        // The display name drops the type prefix and a trailing ":NULL", so
                        // "T:pool1:NULL" becomes "pool1". The full name stays as the value.
                        nodeName 			     	 = serverName;
                        String avblCompsTypeNm       = "";
                        String avblCompsMapedDesc    = "";
                        if(nodeName!=null){
                            if(serverName != null && serverName.indexOf(":")>-1)
                                avblCompsTypeNm = serverName.substring(0,serverName.indexOf(":"));

                            if(nodeName != null && nodeName.indexOf(":")>-1){
                                nodeName = nodeName.substring(nodeName.indexOf(":")+1);
                                if(nodeName != null && nodeName.endsWith(":NULL"))
                                    nodeName = nodeName.substring(0,nodeName.indexOf(":"));
                            }

                            String serverType   	= Server.getServerType(serverName);
                            String typedNodeName 	= mappingInfo.getComponentTypeDescription(serverType)+":"+nodeName;
                        }
                        // On template pages, components whose type is not among the template's
                        // types are left out. A name without a colon has type "" here and is
                        // dropped unless all types are allowed.
                        if((loadTempltsSelComps && !isAllComponentsSelected) && allTemplatesSelectedTypeHS != null && !allTemplatesSelectedTypeHS.contains(avblCompsTypeNm)){
                            continue;
                        }

                        //Custom Templates selected comps are also avoided from the avlbl comps
                        if(thisPageBelongsToTempl && dashBoardHasComps && selectedCompsHS.contains(serverName)){
                            continue;
                        }
                        optionJsonObject = new JSONObject();
                        if(!StringUtils.isNull(selectedComponentType) && (!selectedComponentType.equalsIgnoreCase("All"))){
                            optionJsonObject.put("displayField",(nodeName));
                            optionJsonObject.put("valueField",serverName);
                        } else{
                            optionJsonObject.put("displayField",(nodeName));
                            optionJsonObject.put("valueField",serverName);
                        }

                        visualComboCompsJArray.add(optionJsonObject);
                    }
                } else{
                    JSONObject optionJsonObject = new JSONObject();
                    String all = mappingInfo.getTextDescription("admin.minmax.Not Available");
                    optionJsonObject.put("displayField",all);
                    optionJsonObject.put("valueField","-1");
                    visualComboCompsJArray.add(optionJsonObject);
                }

                mainJSON.put("compOptsJson",visualComboCompsJArray);
            }
            catch(Throwable e){
                e.printStackTrace();
            }
        } catch(Throwable e){

        }
        return mainJSON;
    }

    /**
     * Takes a comma-separated test list and returns the user's component types that at least one
     * of those tests applies to, comma-separated and each listed once. For tests "T1,T2", types
     * [A,B,C], T1 on B, and T2 on A and B, the result is "B,A". It returns "" when the user is
     * null, has no types, or nothing matches.
     */
    public String getAssociatedComponentTypesForTest(String comp, User user){
        EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
        String result = "";
        try {
            StringBuffer strBuffer          = new StringBuffer();
            HashSet assocCompTypeHS         = new HashSet();
            List availCompTypeList          = null;
            if(user != null){
                availCompTypeList         = user.getServerTypes();
            }

            List testComponentsList         = new ArrayList();
            // A null comp throws here inside the try, so the method returns "".
            StringTokenizer stringTokenizer = new StringTokenizer(comp,",");
            while(stringTokenizer.hasMoreTokens()){
                String testComponent    = stringTokenizer.nextToken();
                testComponentsList.add(testComponent);
            }

            int listSize     = 0;
            if(availCompTypeList!=null && !availCompTypeList.isEmpty()){
                listSize    = availCompTypeList.size();

                //Checking the TestCompType is relevant or NOT for the list of componentTypes
                if(testComponentsList!=null && !testComponentsList.isEmpty()){
                    for(Object testObj : testComponentsList){
                        String testComp = (String) testObj;
                        for(int k=0; k<listSize; k++){
                            String availCompType  = (String) availCompTypeList.get(k);
                            // The set keeps a type that was already matched by an earlier test
                            // from being appended twice.
                            if(assocCompTypeHS == null || !assocCompTypeHS.contains(availCompType)){
                                if(specsInfo != null){
                                    boolean isTestAssocComp  = specsInfo.isTestRelevantForServer(availCompType,testComp);
                                    if(isTestAssocComp){
                                        strBuffer.append(","+availCompType);
                                        assocCompTypeHS.add(availCompType);
                                    }
                                }
                            }
                        }
                    }
                }
                if(strBuffer != null){
                    result = strBuffer.toString();
                    // Every append adds a leading comma, so ",B,A" is trimmed to "B,A".
                    if(result != null && result.indexOf(",") == 0)
                        result = result.substring(1);
                }
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The instance is created only on the first call. Later calls keep it, even if user has
     * changed since then.
     */
    public void getMonUtilitiesObject()
    {
        if (monUtil == null)
        {
            monUtil = new MonitorUtilities(user);
        }
    }

     /**
     *
     * This method gets the associated components for a Specific Dashboard
     * @param dashBoardName the dashboard name, optionally followed by "|USRSEP|" and a user login id
     * @return ArrayList
     */
    public ArrayList getAssociatedComponentsForDashboard(String dashBoardName) {
        
        ArrayList tempAryList = new ArrayList() ;
        
        List possibleCompsList = new ArrayList() ;
        List componentKeys = new ArrayList();

        HashSet componentTypeSet = new HashSet();
        
        boolean isOneClickDashBoard = false;
        boolean isToSelectedAllServers = false ;
        boolean isToPickTheInfraElements = false ;
        boolean showGlobalTypesOnly = false ;
        
        boolean doesUserHaveAnyRolesConfigured = false;
        
        boolean isToSelectedSpecificServers = false;

        boolean computingAllSpecfic = false ;
        HashSet wholeServerTypesForCompsList = new HashSet() ;
        HashSet compsForCounters = new HashSet() ;

        try
        {

            String infraComps = null ;
            String infraElems = null ;
            
            if ((!StringUtils.isNull(dashBoardName))) {
                
                String userLoginID = user.getLoginID();
                
                ArrayList al = EgUtils.egTokenizer(dashBoardName, "|USRSEP|", false, false, false);

               if ( al != null &&  al.size() == 2 ) {
                 // First element is dashboard name second element is user login id.
                 dashBoardName = (String) al.get(0);
                 userLoginID = (String) al.get(1);
               }
                
                getMonUtilitiesObject();
                
                new EgMonRemoteScriptingBean(userLoginID);

                
                String userAtDashboardName = userLoginID + "_multi_" + dashBoardName;
                
                String eg_installDir = EgInstallInfo.getInstallDir();
                String eg_DashBoardINIFileP = eg_installDir + "/manager/config/eg_customdashboard.ini";
                
                IniFile egDashBoardINIFile = new IniFile(eg_DashBoardINIFileP);
                
                String eg_TemplatesINIFileP = eg_installDir + "/manager/config/eg_customtemplates.ini";
                
                IniFile egTemplatesINIFile = new IniFile(eg_TemplatesINIFileP);

                String selTmplt = egDashBoardINIFile.getValue(userAtDashboardName,
                                "selectedDashboardTemplate");
                
                String templateAssocElems = egTemplatesINIFile.getValue(selTmplt, "Template_Associated_elements");
                
                String prebuiltTemplate = egTemplatesINIFile.getValue("COMMON_TEMPLATES", selTmplt);

                if ( !StringUtils.isNull(prebuiltTemplate) ) {

                        // Selected Dashboard template belongs to the pre-built dashboard templates.
                        // In this case just use the existing method for retreiving the associated components.
                        templateAssocElems = getAssociatedComponentTypesForTest(prebuiltTemplate,user);
                }
                
                String infraType = null;
                
                String isOneClickDashboard = egDashBoardINIFile.getValue(userAtDashboardName, "IsOneClickDashboard");

                StringBuffer sbCompKey    = null;
                
                
                if ( isOneClickDashboard != null && isOneClickDashboard.equalsIgnoreCase("yes") ) {
                        isOneClickDashBoard = true;
                }
                if ( isOneClickDashBoard ) {

                        infraType = egDashBoardINIFile.getValue(userAtDashboardName, 
                            "selectedInfraType");

                        String isToPickTheCompsFlg = egDashBoardINIFile.getValue(userAtDashboardName, "allowToPickSpecificServers");
                        boolean isPickingCompsFlg = false;
                        if ( isToPickTheCompsFlg != null && isToPickTheCompsFlg.equalsIgnoreCase("yes") ) {
                                isPickingCompsFlg = true;
                        }


                        if ( (infraType != null) && (infraType.equalsIgnoreCase("zone") || 
                                infraType.equalsIgnoreCase("segment") || infraType.equalsIgnoreCase("service"))) {

                                if ( isPickingCompsFlg ) {

                                    // here some Specific servers will be picked

                                    infraElems = egDashBoardINIFile.getValue(userAtDashboardName, 
                                            "selectedInfraElements");                                    
                                    infraComps = egDashBoardINIFile.getValue(userAtDashboardName, 
                                        "selectedComponents");
                                    
                                    if ( (infraComps != null) && infraComps.equalsIgnoreCase("allservers") ) {

                                            // so that the counters for the selected segment/zone will be shown
                                            // all of them
                                            isToSelectedAllServers = true;
                                            isToPickTheInfraElements = true ; 
                                    }
                                    else {

                                        StringTokenizer stComponents = null;

                                        if ( (infraComps != null) && (infraComps.indexOf(":allServers") > 0) ) {
                                                isToPickTheInfraElements     = true ;
                                                isToSelectedSpecificServers  = true ;
                                                sbCompKey                    = new StringBuffer(1028);

                                                stComponents = new StringTokenizer(infraComps, ",");

                                                while (stComponents.hasMoreTokens()) {
                                                        String componentKey = stComponents.nextToken();
                                                        if ( (componentKey != null) && (componentKey.indexOf(":allServers") > -1) ) {
                                                                
                                                                wholeServerTypesForCompsList.add(componentKey.substring(0, componentKey.indexOf(":"))) ;

                                                        } 
                                                        else {
                                                                compsForCounters.add(componentKey);                                                                
                                                        }
                                                }	//  end of while (stComponents.hasMoreTokens())

                                                if ( (compsForCounters != null) && (!compsForCounters.isEmpty()) ) {
                                                        // if something other than all the servers for all server types are added
                                                        computingAllSpecfic = true ;    
                                                }

                                        }
                                        else {

                                                possibleCompsList = EgUtils.egTokenizer(
                                                        infraComps, ",", false,false,false);                                                

                                        }

                                }	// end of if (infraComps...
                                } 
                                else { 
                                        // just to show all the ALL SERVRS
                                        infraElems = egDashBoardINIFile.getValue(userAtDashboardName, 
                                            "selectedInfraElements");
                                        isToPickTheInfraElements = true;
                                }

                        }
                        else { 

                                // if the infra type is dovetailed with the component type...
                                infraType   = "Components";  

                                infraComps = egDashBoardINIFile.getValue(userAtDashboardName, 
                                    "selectedComponents");

                                if(infraComps != null && infraComps.equalsIgnoreCase("allservers")) {

                                        isToSelectedAllServers = true;
                                        isToPickTheInfraElements = true;
                                } else if(infraComps != null && infraComps.indexOf(":allServers") > -1) {
                                        List compLists = new ArrayList();
                                        StringBuffer removeBuffer = new StringBuffer(1028);
                                        StringTokenizer stComponents = new StringTokenizer(infraComps, ",");
                                        while (stComponents.hasMoreTokens()) { 
                                                String componentKey = stComponents.nextToken();
                                                if(componentKey != null && componentKey.indexOf(":allServers") > -1) {
                                                        compLists.add(componentKey.substring(0,componentKey.indexOf(":")));
                                                }
                                                else {
                                                        possibleCompsList.add(componentKey);
                                                }
                                        }
                                        if(user != null) {
                                                if(compLists != null && !compLists.isEmpty()) {
                                                        Iterator cltr = compLists.iterator();
                                                        while(cltr.hasNext()) {
                                                                String componentType = (String)cltr.next();
                                                                List  componentsToInsert = user.getServersForType(componentType);
                                                                if(componentsToInsert != null && !componentsToInsert.isEmpty()) {
                                                                        possibleCompsList.addAll(componentsToInsert);
                                                                }
                                                        }
                                                }
                                        }
                                }
                                else {
                                        possibleCompsList = EgUtils.egTokenizer(infraComps, ",", false,false,false);                                                                                                
                                }
                        
                        }
                        if(!StringUtils.isNull(templateAssocElems) && templateAssocElems != null) {

                                if (templateAssocElems.indexOf(":") > 0) {
                                        String assocType = templateAssocElems.substring(0, 
                                        templateAssocElems.indexOf(":"));
                                        String assocElemName = templateAssocElems.substring(
                                        templateAssocElems.indexOf(":") + 1);

                                    if ( assocType != null && (assocType.equals("zone") || assocType.equals("segment") || assocType.equals("service"))) {
                                        doesUserHaveAnyRolesConfigured = true ;
                                        ArrayList assocElemNames = EgUtils.egTokenizer(assocElemName, ",", false,false,false);
                                        if(assocElemNames != null && !assocElemNames.isEmpty()) {
                                                Iterator iterator = assocElemNames.iterator();
                                                while(iterator.hasNext()) {
                                                        String assocElemIndvidualName = (String)iterator.next();
                                                        if(assocType.equals("zone")) {
                                                                List baseZonesList = monUtil.getComponents(assocType, assocElemIndvidualName, true);	  
                                                                if(baseZonesList != null && baseZonesList.size() > 0) {
                                                                        for(int abc = 0; abc < baseZonesList.size();abc++) {
                                                                                String serverKey = (String)baseZonesList.get(abc);
                                                                                String typeName = serverKey.substring(0,serverKey.indexOf(":"));
                                                                                if(componentTypeSet != null && !componentTypeSet.contains(typeName)) {
                                                                                        componentTypeSet.add(typeName);
                                                                                }
                                                                                String serverName = serverKey;
                                                                                serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
                                                                                if(serverName != null) {
                                                                                        if(serverName.indexOf(":") < 0) {
                                                                                                serverKey = serverKey + ":NULL";
                                                                                        }
                                                                                }
                                                                                if(componentKeys != null && !componentKeys.contains(serverKey)) {
                                                                                        componentKeys.add(serverKey);
                                                                                }
                                                                        }	  
                                                                }
                                                        }
                                                        else if(assocType.equals("segment")) {                        
                                                                List componentList = monUtil.getComponents(assocType, assocElemIndvidualName, true);
                                                                if(componentList != null && componentList.size() > 0) {
                                                                        for(int abc = 0; abc < componentList.size();abc++) {
																String serverKey = (String)componentList.get(abc);
																String typeName = serverKey.substring(0,serverKey.indexOf(":"));
																if(componentTypeSet != null && !componentTypeSet.contains(typeName)) {
																	componentTypeSet.add(typeName);
																}
																String serverName = serverKey;
																serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
																if(serverName != null) {
        																if(serverName.indexOf(":") < 0) {
        																    serverKey = serverKey + ":NULL";
        																}
																}
																if(componentKeys != null && !componentKeys.contains(serverKey)) {
																	 componentKeys.add(serverKey);
																}
															}	  
                                                                }
                                                        }
                                                        else if(assocType.equals("service")) {                        
                                                                List componentList = monUtil.getComponents(assocType, assocElemIndvidualName,true);
                                                                if(componentList != null && componentList.size() > 0) {
                                                                        for(int abc = 0; abc < componentList.size();abc++) {
    															String serverKey = (String)componentList.get(abc);
    															String typeName = serverKey.substring(0,serverKey.indexOf(":"));
    															if(componentTypeSet != null && !componentTypeSet.contains(typeName)) {
    																componentTypeSet.add(typeName);
    															}
    															String serverName = serverKey;
    															serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
    															if(serverName != null) {
            															if(serverName.indexOf(":") < 0) {
            															    serverKey = serverKey + ":NULL";
            															}
    															}
    															if(componentKeys != null && !componentKeys.contains(serverKey)) {
    																 componentKeys.add(serverKey);
    															}
    														}	  
                                                                }
                                                        }						
                                                }
                                        }
                                    } else {
                                        ArrayList assocElemNames = EgUtils.egTokenizer(assocElemName, ",", false,false,false);
                                        if(assocElemNames != null && !assocElemNames.isEmpty()) {
                                                Iterator iterator = assocElemNames.iterator();
                                                while(iterator.hasNext()) {
                                                    String assocElemIndvidualName = (String)iterator.next(); 
                                                    if(assocElemIndvidualName != null && assocElemIndvidualName.equalsIgnoreCase("alltypes") || assocElemIndvidualName.equalsIgnoreCase("all")) {
                                                            showGlobalTypesOnly = true;
                                                            break;
                                                    }
                                                    if(componentTypeSet != null && !componentTypeSet.contains(assocElemIndvidualName)) {
                                                            componentTypeSet.add(assocElemIndvidualName);
                                                    }
                                                }
                                        }
                                    }
                                }
                        }
                }
                else {
                        infraElems = egDashBoardINIFile.getValue(userAtDashboardName, 
                                "SelectedComponentFilterType");
                        infraType = infraElems ;

                        if(!StringUtils.isNull(infraType) && (infraType == null || (infraType.indexOf(":") != -1))) {

                                    if (infraType.indexOf(":") > 0) {
                                        infraType   = infraType.substring(0, infraType.indexOf(":"));
                                        infraElems  = infraElems.substring(infraElems.indexOf(":") + 1);
                                    }                                            
                                    // the infraType could also be "allTypes" and "components"
                                    if(infraType != null && infraType.equalsIgnoreCase("allTypes")) {
                                        new EgSpecsInfo("manager");                                          
                                        isToSelectedAllServers            = true;
                                        
                                    } 
                                    else if(infraType != null && infraType.equalsIgnoreCase("components") || (infraElems != null && infraElems.equalsIgnoreCase("none"))) {
                                        isToSelectedAllServers            = true;
                                    }
                        } else {
                                // DOVETAILED case...
                                infraType   = "Components";                                              
                                isToSelectedAllServers = true;                                                                                                                                                
                        }
                        isToPickTheInfraElements     = true ;

                }

                ArrayList compsServersForRoles = new ArrayList() ;

                if ( isToPickTheInfraElements ) {

                        if(infraType != null && (infraType.equals("zone") || infraType.equals("segment") || infraType.equals("service"))) {
                                       
                                if(infraType.equals("zone")) {                        
                                        List baseZonesList = monUtil.getComponents(infraType, infraElems, true);	
                                        if(baseZonesList != null && baseZonesList.size() > 0) {
                                                for(int abc = 0; abc < baseZonesList.size();abc++) {
                                                        String serverKey = (String)baseZonesList.get(abc);
                                                        if(isToSelectedSpecificServers) {
                                                                // checking the server type
                                                                String serverType = serverKey.substring(0,serverKey.indexOf(":"));

                                                                if(wholeServerTypesForCompsList != null && !wholeServerTypesForCompsList.contains(serverType)) {
                                                                        if(!computingAllSpecfic || (compsForCounters != null && !compsForCounters.contains(serverKey))) {
                                                                                continue ;
                                                                        }
                                                                }
                                                        }
                                                        String serverName = serverKey;
                                                        serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
                                                        if(serverName != null) {
                                                                if(serverName.indexOf(":") < 0) {
                                                                    serverKey = serverKey + ":NULL";
                                                                }
                                                        }
                                                        compsServersForRoles.add(serverKey) ;
                                                }	  
                                        }
                                } else if(infraType.equals("segment")) {                        
                                        List componentList = monUtil.getComponents(infraType, infraElems, true);
                                        if(componentList != null && componentList.size() > 0) {
                                                for(int abc = 0; abc < componentList.size();abc++) {
																	String serverKey = (String)componentList.get(abc);
																	if(isToSelectedSpecificServers) {
																		// checking the server type
																		String serverType = serverKey.substring(0,serverKey.indexOf(":"));
																	
																		if(wholeServerTypesForCompsList != null && !wholeServerTypesForCompsList.contains(serverType)) {
																			if(!computingAllSpecfic || (compsForCounters != null && !compsForCounters.contains(serverKey))) {
																				continue ;
																			}
																		}
																	}
																	String serverName = serverKey;
																	serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
																	if(serverName != null) {
        																	if(serverName.indexOf(":") < 0) {
        																	    serverKey = serverKey + ":NULL";
        																	}
																	}
																	compsServersForRoles.add(serverKey) ;
																}	  
                                        }
                                } else if(infraType.equals("service")) {                        
                                        List componentList = monUtil.getComponents(infraType, infraElems, true);
                                        if(componentList != null && componentList.size() > 0) {
                                                for(int abc = 0; abc < componentList.size();abc++) {
    																String serverKey = (String)componentList.get(abc);
    																if(isToSelectedSpecificServers){
    																	// checking the server type
    																	String serverType = serverKey.substring(0,serverKey.indexOf(":"));
    																	
    																	if(wholeServerTypesForCompsList != null && !wholeServerTypesForCompsList.contains(serverType)) {
    																		if(!computingAllSpecfic || (compsForCounters != null && !compsForCounters.contains(serverKey))) {
    																			continue ;
    																		}
    																	}
    																}
    																String serverName = serverKey;
    																serverName = serverName.substring(serverName.indexOf(":") + 1, serverName.length());
    																if(serverName != null) {
            																	if(serverName.indexOf(":") < 0) {
            																	    serverKey = serverKey + ":NULL";
            																	}
    																}
    																compsServersForRoles.add(serverKey) ;
    															}	  
                                        }
                                }
                                
                                possibleCompsList = compsServersForRoles ;
                        }
                        else if(isToSelectedAllServers) {
                                if ( doesUserHaveAnyRolesConfigured ) {

                                                possibleCompsList = componentKeys;			  
                                } else {

                                    possibleCompsList = user.getServers(false);
                                }
                        }
                        else {
                                possibleCompsList = user.getServersForType(infraType);
                        }
                } // END of if(isToPickTheInfraElements)
                
                boolean isTypeCheckEnabled = false ;
                
                // if the dash board is one click type etc. then check for the server type of the componntkey
                // hence for the component's presence
                
                if ( isOneClickDashBoard && isToPickTheInfraElements && !showGlobalTypesOnly && componentTypeSet != null && !componentTypeSet.isEmpty() ) {
                 isTypeCheckEnabled  =  true ;  
                }

                ArrayList filteredKeyList = new ArrayList() ;
                
                Iterator compKeyListitr = possibleCompsList.iterator();
                while(compKeyListitr.hasNext()) {
                    String serverKey = (String)compKeyListitr.next();
                    String typeName = serverKey.substring(0,serverKey.indexOf(":"));
                    if ( isTypeCheckEnabled && (componentTypeSet != null && !componentTypeSet.contains(typeName)) ) {
                            continue ;
                    }
                    String helpServerLabel = serverKey;
                    helpServerLabel = helpServerLabel.substring(helpServerLabel.indexOf(":")+1);
                    if(helpServerLabel != null) {
                            if(helpServerLabel.endsWith(":NULL")) {
                               helpServerLabel = helpServerLabel.substring(0,helpServerLabel.indexOf(":"));
                            }
                    }
                    filteredKeyList.add(serverKey) ;
                    filteredKeyList.add(helpServerLabel) ;
                }
                if(!filteredKeyList.isEmpty() && filteredKeyList != null) {
                         EgSorter egSorter = new EgSorter(filteredKeyList,2);
                        filteredKeyList = (ArrayList)egSorter.sort(2, "String","asc");
                }
                if(filteredKeyList != null && !filteredKeyList.isEmpty()) {
                        for(int abc = 0; abc < filteredKeyList.size();) {
                                tempAryList.add((String)filteredKeyList.get(abc));
                                abc = abc + 2;
                        }
                }	

            }
        }

       catch(Exception e) {
           e.printStackTrace();
       }
       finally {
           // whatever happens, the list collected so far is returned
           return tempAryList;
       }
   }
}
