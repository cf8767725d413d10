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
		
}
