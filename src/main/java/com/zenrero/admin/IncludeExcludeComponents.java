package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgEndPointsInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgMsUsersInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUsersInfo;
import com.eg.IniFile;
import com.eg.IniHelper;
import com.zenrero.User;
import com.zenrero.util.StringUtils;

import zenrero.EgTestParamBean;
import zenrero.ServiceBean;
import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Includes or excludes components for tests and tests for components. Exclusions are written to
 * eg_disable.ini, and excluding also deletes the matching test keys from eg_agents.ini. Including
 * edits only eg_disable.ini.
 */
public class IncludeExcludeComponents {
	
	private String userName=null;
	private String remoteIP=null;
	private String sessionID=null;
	private Validator validator=null;
	private EgMappingInfo mappingInfo=null;
	private User userObj=null;
	/**
	 * Defaults to "web", which suppresses audit records until setUserInterface sets another name.
	 */
	private String configFrom="web";
	
	
	ServiceBean sBean=new ServiceBean();
	EgTestParamBean prgDisableBean=new EgTestParamBean();
	EgTestParamBean prgAgentBean=new EgTestParamBean();
	EgTestParamBean prgBean=new EgTestParamBean();
	EgSpecsInfo egSpecs=new EgSpecsInfo("manager");
	EgUsersInfo usersInfo=new EgUsersInfo();
	 
	/**
	 * These instances are loaded at construction and used only by the isAll... checks. The writes
	 * go through EgConfigFilesSync or the sync beans.
	 */
	IniFile agentIni=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_agents.ini");
	IniFile disableIni=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
	
	/**
	 * Leaves userName, userObj, mappingInfo and validator null. include, exclude, includeTests and
	 * excludeTests need the three-argument constructor, and componentsToExclude and
	 * componentsToInclude then expect ArrayList values.
	 */
	public IncludeExcludeComponents(){}
	
	public IncludeExcludeComponents(String userName, String remoteIP, String sessionID){
		this.userName=userName;
		this.remoteIP=remoteIP;
		this.sessionID=sessionID;
		userObj=new ErUserData(userName, false).getUser(userName);
		String language=userObj.getLanguage();
		mappingInfo=new EgMappingInfo(language);
		validator=new Validator(language);
	}

	/**
	 * testName is comma-separated; excludeHash maps each test to its components.
	 */
	public void componentsToExclude(String componentType,String testName,Hashtable excludeHash){
		
		ArrayList excludeArray=new ArrayList();
		ArrayList includeArray=new ArrayList();
		ArrayList pwdArray=new ArrayList();  
		String egDefSection = "Default_server";
		Hashtable pwdHash=new Hashtable();
		int k = 0;
		ArrayList comps=null;
		StringTokenizer st = new StringTokenizer(testName, ",") ;
		IniFile agentIniFile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_agents.ini");
		IniFile disableIniFile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
		while(st.hasMoreTokens()){
		    String test = st.nextToken();
		    boolean isPortRe = egSpecs.isPortRelevantForTest(test);
		    // With a user session the hash values are comma-separated strings. Without one
		    // (default constructor) they must already be ArrayLists of component names.
		    if (userName != null) {
		    	comps = StringUtils.egTokenizer((String)excludeHash.get(test), ",");
		    }
		    else {
		    	comps = (ArrayList)excludeHash.get(test);
		    }
		    if (comps == null) {
		    	comps = new ArrayList();
		    }
		    if (comps.size() > 0) {
		    	pwdHash.put(test, comps);
				boolean externalTest=egSpecs.isExternalTest(test,componentType);
				for(int j=0;j<comps.size();j++){
				    String comp = (String)comps.get(j);
				    // Every component must contain ':' (host:port or host:NULL); without one
				    // substring throws StringIndexOutOfBoundsException.
				    String hostComp = comp.substring(0, comp.indexOf(":"));
					if (isPortRe) { // Port is a relevant param for test, so store the test as <ctype>:host:port:testname.
					    String disableKey = componentType+":"+comp;
					    String disableTests = disableIniFile.getValue(componentType, disableKey);
					    includeArray.add(new IniHelper(componentType, disableKey, test));
					}
					else {
					    // Tests where the port does not matter are recorded per host under
					    // Default_server with key "Default_server:<host>", so all ports of that
					    // host share one entry.
					    String disableKey = egDefSection+":"+hostComp;
					    String disableTests = disableIniFile.getValue(egDefSection, disableKey);
					    includeArray.add(new IniHelper(egDefSection, disableKey, test));
					}
					/** Agent configuration for this component type,test from
					 *  eg_agents.ini
					 */
					List agentsList=getAgents(comp);
					String agentName=null;
					List agentSubList=null;
					
					// getAgents always puts the host's own agent first and its external agents
					// after it. External tests touch only the external agents, other tests only
					// the host's agent.
					if (externalTest){
						agentSubList=agentsList.subList(1,agentsList.size());
					}
					else
						agentSubList=agentsList.subList(0,1);
					
					String compTypeComp=test+":"+componentType+":"+comp;
					String compTypeHost=test+":"+componentType+":"+hostComp;
					String hostComps=test+"::"+comp;
					String hosts=test+"::"+hostComp;
					
					for(int i=0;i<agentSubList.size();i++){
						agentName=(String)agentSubList.get(i);
						String[] variables=agentIniFile.getVariables(agentName);
						String variable="";
						List varsList = Arrays.asList(variables);
						// Key precedence, most specific first: test:type:host:port,
						// test:type:host, test::host:port, test::host. Only the first match is
						// deleted for each agent, so a less specific key present alongside a more
						// specific one stays.
						if (varsList.contains(compTypeComp)) 
							variable = compTypeComp;
						else if (varsList.contains(compTypeHost))
							variable = compTypeHost;
						else if (varsList.contains(hostComps))
							variable = hostComps;
						else if (varsList.contains(hosts))
							variable = hosts;
						if(!variable.equals("")){
						    excludeArray.add(new IniHelper(agentName, variable));
						}
					}
					
				}
		    }
		}
		// Drops the password-profile entries for the excluded tests. pwdHash holds only tests that
		// had at least one component.
		updatePwdProfIni(componentType, pwdHash);

		// Deletions are collected first and applied in one pass, so the file is saved only when
		// something was removed. The instance is released either way.
		if(excludeArray.size()>0){
			for(int j=0; j<excludeArray.size();j++){
			    IniHelper ih = (IniHelper) excludeArray.get(j);
			    agentIniFile.deleteValue(ih.getSubject(), ih.getVariable());
			}
			agentIniFile.saveFile();
		}
		EgConfigFilesSync.releaseInstance(agentIniFile);
		
		if(includeArray.size()>0){
			for(int i=0; i<includeArray.size();i++){
			    IniHelper ih = (IniHelper) includeArray.get(i);
			    String sub = ih.getSubject();
			    String var = ih.getVariable();
			    String val = ih.getValue();
			    // The new test is prepended to an existing list, e.g. "B,C" plus A gives "A,B,C";
			    // a test already present is left alone. Tokens are not trimmed, so " A" does not
			    // match "A".
			    String oldVal = disableIniFile.getValue(sub, var);
			    if (oldVal.trim().length() > 0) {
				    Vector excTests = getTokensAsVector(oldVal, ",");
				    if (!excTests.contains(val)) {
				    	disableIniFile.setValue(sub, var, val+","+oldVal);
				    }
			    }
			    else {
			    	disableIniFile.setValue(sub, var, val);
			    }
			}
			disableIniFile.saveFile();
		}
		EgConfigFilesSync.releaseInstance(disableIniFile);
	}
	/**
	 * Removes the given tests from eg_disable.ini for the components in compHash; eg_agents.ini is
	 * not touched.
	 */
	public void componentsToInclude(String type, String testDesc,Hashtable compHash){
	    ArrayList keys = null;
		ArrayList includeArray=new ArrayList();
		String egDefSection = "Default_server";
		// Disable ini instance
		IniFile disableIniFile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
		ArrayList comps=null;
		StringTokenizer st = new StringTokenizer(testDesc, ",") ;
		while(st.hasMoreTokens()){
		    String test = st.nextToken();
		    boolean isPortRe = false;
		    isPortRe = egSpecs.isPortRelevantForTest(test);
		    if (userName != null) {
		    	comps = StringUtils.egTokenizer((String)compHash.get(test), ",");
		    }
		    else {
		    	comps = (ArrayList)compHash.get(test);
		    }
		    if (comps == null) {
		    	comps = new ArrayList();
		    }
		    if (comps.size() > 0) {
				for(int i=0;i<comps.size();i++){
				    String comp = (String)comps.get(i);
					if (isPortRe) {
					    String var = type+":"+comp;
					    String oldVal = disableIniFile.getValue(type, var);
					    // A value with no comma is taken as this test's only entry, so the whole
					    // key is queued for deletion. A list is queued as SET and filtered when
					    // applied. The test travels as "<type>$<test>" so the apply step knows
					    // which section the entry came from.
					    if ((oldVal != null) && (oldVal.indexOf(",") == -1))
						    includeArray.add(new IniHelper(IniHelper.DELETE, type, var, ""));
					    else if ((oldVal != null) && (oldVal.indexOf(",") != -1))
					    	includeArray.add(new IniHelper(IniHelper.SET, type, var, type+"$"+test));
					}
					else {
					    String hostComp = comp.substring(0, comp.indexOf(":"));
					    String var = egDefSection+":"+hostComp;
					    String oldVal = disableIniFile.getValue(egDefSection, var);
					    if ((oldVal != null) && (oldVal.indexOf(",") == -1))
						    includeArray.add(new IniHelper(IniHelper.DELETE, egDefSection, var, ""));
					    else if ((oldVal != null) && (oldVal.indexOf(",") != -1))
					    	includeArray.add(new IniHelper(IniHelper.SET, egDefSection, var, type+"$"+test));
					    
					}
				}
		    }
		}
		if(includeArray.size()>0){
			for(int i=0; i<includeArray.size();i++){
			    IniHelper ih=(IniHelper)includeArray.get(i);
			    String action=ih.getAction();
			    String sub=ih.getSubject();
			    String var=ih.getVariable();
			    String value=ih.getValue();
			    if(action!=null){
				    if(action.equals(IniHelper.SET)){
				    	String oldVal = "";
				    	// value is stored as <ctype>$<test>
				    	String valType = value.substring(0, value.indexOf("$"));
				    	value = value.substring(value.indexOf("$")+1);
				    	
				    	// Re-reads the current list from the section the queue step used: the
				    	// type's section for port-relevant tests, Default_server otherwise.
				    	// Entries equal to the test, ignoring case, are dropped; e.g. "A,B,C"
				    	// without B gives "A,C", and a list emptied this way deletes the key.
				    	if (egSpecs.isPortRelevantForTest(value))
				    		oldVal = disableIniFile.getValue(valType, var);
				    	else 
				    		oldVal = disableIniFile.getValue(egDefSection, var);
				    	
					    Vector excTests = getTokensAsVector(oldVal, ",");
					    String finVal = "";
					    for (int k = 0; k < excTests.size(); k++) {
					    	String exValue = excTests.get(k).toString();
					    	if (!exValue.equalsIgnoreCase(value))
					    		finVal += exValue+",";
					    }
					    if(finVal.endsWith(","))
					    	finVal=finVal.substring(0, finVal.lastIndexOf(","));
					    
					    if(finVal.length()==0)
					    	disableIniFile.deleteValue(sub, var);
					    else 
					    	disableIniFile.setValue(sub, var, finVal);
				    }
				    else if(action.equals(IniHelper.DELETE)){
				    	disableIniFile.deleteValue(sub, var);
				    }
			    }
			}
			
			disableIniFile.saveFile();
		}
		EgConfigFilesSync.releaseInstance(disableIniFile);
	}
	
	/**
	 * For each test and component, removes the variable named after the test from every
	 * eg_pwdprofile.ini subject starting with "<type>:<component>#^#". Values of comps must be
	 * ArrayLists. The file is saved and released even when nothing was deleted.
	 */
	public void updatePwdProfIni(String type, Hashtable comps) {
	    IniFile pwdIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_pwdprofile.ini");
	    String subjects[] = pwdIni.getSubjects();
	    ArrayList subjectList = new ArrayList();
	    if (subjects != null)
	    	subjectList = new ArrayList(Arrays.asList(subjects));
	    int numSubs = subjectList.size();
	    for (Object t : comps.keySet()) {
	    	String test = t.toString();
	    	ArrayList comp = (ArrayList)comps.get(test);
	    	for (int i = 0; i < comp.size(); i++) {
	    		String compS = comp.get(i).toString();
	    		String sub = type+":"+compS;
	    		for (int k = 0; k < numSubs; k++) {
	    			String subject = subjectList.get(k).toString();
	    			if (subject.startsWith(sub+"#^#")) {
	    				String vars[] = pwdIni.getVariables(subject);
	    				if (vars != null) {
	    					List varsList = Arrays.asList(vars);
	    					if (varsList.contains(t.toString()))
	    						pwdIni.deleteValue(subject, t.toString());
	    				}
	    			}
	    		}
	    	}
	    }
	    pwdIni.saveFile();
	    EgConfigFilesSync.releaseInstance(pwdIni);
	}
	/**
	 * Splits on any character of token. Null or blank input gives an empty Vector; empty tokens
	 * are skipped and tokens are not trimmed.
	 */
	public Vector getTokensAsVector(String value, String token) {	
		Vector tests = new Vector();
		if ((value == null) || value.trim().equals("")) 
			return tests;
		StringTokenizer st = new StringTokenizer(value, token);
		while (st.hasMoreTokens()) {
			String test = st.nextToken();
			tests.add(test);
		}
		return tests;
	}
	
	/**
	 * Returns the agent monitoring the component's host, followed by any external agents of that host.
	 */
	private List getAgents(String comp){
		List agentNames=new ArrayList();
		EgExternalInfo extInfo=new EgExternalInfo("manager");
		Hashtable internalAgentMap=extInfo.getInternalAgentMap();
		String agentForHost=null;
		String host=null;
		host=comp.substring(0,comp.indexOf(":")); 
		String agentDispName = "";
		
		// Remote-based hosts use their remote agent as given. Other hosts use the internal display
		// name when the map has one, else the agent name, and the host name itself when no agent
		// is assigned.
		if(extInfo.isRemoteBased(host))
			agentForHost=extInfo.getRemoteAgentForHost(host);
		else{
			agentForHost=extInfo.getAgentFor(host);
			if(agentForHost!=null){
				if (internalAgentMap != null && internalAgentMap.containsKey(agentForHost))
					agentDispName = (String)internalAgentMap.get(agentForHost);
				else
					agentDispName = agentForHost;
			}
			else
				agentDispName=host;
			
			agentForHost = agentDispName;
		}
		agentNames.add(agentForHost);
		
		if(extInfo.hasExternalAgent(host))
			agentNames.addAll(Arrays.asList(extInfo.getExternalAgentsForHost(host)));
		return(agentNames);		
	}
	
	public void setUserInterface (String interFaceName) {
		configFrom=interFaceName;
	}
	
	
	/**
	 * This method is used to build the arguments for invoking respective methods
	 * @param params
	 * @param commandKey
	 * @return
	 */
	public ArrayList getArgs(Hashtable params,String commandKey) {
		
	    if ( (params == null) || (commandKey == null))
	    	return null;

	    Class args[] = null;
	    Object values[]=null;

	    ArrayList listOfParams = new ArrayList();
	    if ( (commandKey.equalsIgnoreCase("include"))  || (commandKey.equalsIgnoreCase("exclude")) || (commandKey.equalsIgnoreCase("excludeTests")) || (commandKey.equalsIgnoreCase("includeTests"))) {
	    	args = new Class[] {params.getClass()};
	    	values = new Object[] {params};
    	 
	    	listOfParams.add(args);
	    	listOfParams.add(values);
	    }
	    
	    return listOfParams;
	}
	
	/**
	 * This method is used to include the component for the test by removing from eg_disable.ini
	 * @param params
	 * @return
	 */
	public String include(Hashtable params){
		
		String componentTypeCls=null;
		String testCls=null;
		String statusCode=null;
		String componentTypeDisp=null;
		String testDesp=null;
		
		String temporary=null;
		String component=" ";
		componentTypeCls=(String)params.get("componenttype");
		componentTypeDisp=mappingInfo.getReverseComponentTypeDescription(componentTypeCls);
		testCls=(String)params.get("testname");
		testDesp=mappingInfo.getReverseTestDescription(testCls);  
		String componentsName=(String)params.get("componentname");
		
		// Users without access to all components may act only on the components listed for them;
		// see compValidation.
		boolean compValidate=!userObj.hasAllComponentAccess();
		if(compValidate){
			boolean boolVal=compValidation(componentTypeDisp,componentsName);
			if(!boolVal)
				return "eG_CLI_Err_0396";//Return if the components are not a part of accessible components of user.
		}
		
		// Each name gets ":NULL" only when no entry contains a colon, e.g. "web1,web2" becomes
		// "web1:NULL,web2:NULL"; trim removes the leading space of component. If any entry has a
		// colon the list is passed unchanged.
		if(componentsName.indexOf(":")==-1){
			StringTokenizer st=new StringTokenizer(componentsName,",") ;
			while(st.hasMoreTokens()){
				temporary=st.nextToken();
				if(temporary.indexOf(":")==-1){
					temporary=temporary+":NULL";
				}
				component=component+temporary+",";
			}
			componentsName=component.substring(0,component.lastIndexOf(",")).trim();
		}
		
		if(isAllCompAlreadyIncluded(componentTypeDisp,testDesp,componentsName))
			return "eG_CLI_Err_0241";//return if all the components are already included for the test.
		
		Hashtable inclCompHash=new Hashtable();
		inclCompHash.put(testDesp,componentsName);
		
		// The eg_infrastructure.ini instance is held from before discovery stops until after it
		// restarts, bracketing the edit; nothing reads it here.
		IniFile eg_pwdprofile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_infrastructure.ini");
		// Discovery is stopped while eg_disable.ini is rewritten and restarted afterwards.
		sBean.stopDiscovery();
		componentsToInclude(componentTypeDisp,testDesp,inclCompHash);//removes the components from eg_disable.ini
		sBean.startDiscovery("1", true);
		EgConfigFilesSync.releaseInstance(eg_pwdprofile);
		setAuditLogForCompDetails("include", testDesp, inclCompHash);
		return "eG_CLI_Res_0237";
	}
	/**
	 * This method is used to exclude the component for the test by adding to eg_disable.ini
	 * @param params
	 * @return
	 */
	public String exclude(Hashtable params){
		
		String componentTypeCls=null;
		String testCls=null;
		String statusCode=null;
		String componentTypeDisp=null; //type of component.
		String testDesp=null;
		String temporary=null;
		String component=" ";
		
		componentTypeCls=(String)params.get("componenttype");
		componentTypeDisp=mappingInfo.getReverseComponentTypeDescription(componentTypeCls);
		testCls=(String)params.get("testname");
		testDesp=mappingInfo.getReverseTestDescription(testCls);
		
		// Under a user-based license, the license's tests for this type plus VmgWinServiceTest
		// cannot be excluded from here.
		if(usersInfo.isUserBasedLicense()){
			ArrayList testsNeedsLic=new ArrayList();
			testsNeedsLic=usersInfo.getUserBasedTests(componentTypeDisp);
			testsNeedsLic.add("VmgWinServiceTest");
			
			for(int i=0;i<testsNeedsLic.size();i++){
				String testNeedLic=(String)testsNeedsLic.get(i);
				if(testNeedLic.equals(testDesp))
					return "eG_CLI_Err_0243"; //Redirect to web interface for excluding tests based on license.
			}
		}
		
		// The same applies to the test tied to this type under an end-point or Office 365 users
		// license.
		if(EgInstallInfo.isEUCEndPointsLicense){
			
			EgEndPointsInfo euceLicen=new  EgEndPointsInfo();
			Hashtable htEUCE=euceLicen.getEUCEEndPointTypesAndTests();
			String testNeedLic=(String)htEUCE.get(componentTypeDisp);
			if(testNeedLic!=null && testNeedLic.equals(testDesp))
				return "eG_CLI_Err_0393"; //Redirect to web interface for excluding tests based on license.
		}
		
		if(EgInstallInfo.isO365UsersLicense){
			
			EgMsUsersInfo o365LicenseInfo=new  EgMsUsersInfo();
			Hashtable o365Tests=o365LicenseInfo.getO365TypesAndTests();
			String testNeedLic=(String)o365Tests.get(componentTypeDisp);
			if(testNeedLic!=null && testNeedLic.equals(testDesp))
				return "eG_CLI_Err_0395"; //Redirect to web interface for excluding tests based on license.
		}
		
		
		
		String componentsName=(String)params.get("componentname");// Name of the component to be excluded
		boolean compValidate=!userObj.hasAllComponentAccess();
		if(compValidate){
			boolean boolVal=compValidation(componentTypeDisp,componentsName);
			if(!boolVal)
				return "eG_CLI_Err_0396";
		}
		
		if(componentsName.indexOf(":")==-1){
			StringTokenizer st=new StringTokenizer(componentsName,",") ;
			while(st.hasMoreTokens()){
				temporary=st.nextToken();
				if(temporary.indexOf(":")==-1)
					temporary=temporary+":NULL";
				component=component+temporary+",";
			}
			componentsName=component.substring(0,component.lastIndexOf(",")).trim();
		}
		
		if(isAllCompAlreadyExcluded(componentTypeDisp,testDesp,componentsName))
			return "eG_CLI_Err_0242";//return if all components are already excluded for test.
		
		Hashtable exclCompHash=new Hashtable();
		exclCompHash.put(testDesp,componentsName);
		
		IniFile eg_pwdprofile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_infrastructure.ini");
		sBean.stopDiscovery();
		componentsToExclude(componentTypeDisp,testDesp,exclCompHash);//Writes the components to eg_disable.ini exclude section
		sBean.startDiscovery("1", true);
		EgConfigFilesSync.releaseInstance(eg_pwdprofile);
		setAuditLogForCompDetails("exclude", testDesp, exclCompHash);
		return "eG_CLI_Res_0238";//Component is excluded successfully for the test.
		
	}
	/**
	 * Excludes several comma-separated tests for one component. It runs the license and access
	 * checks first, and each failure returns its error code before any file is changed.
	 */
	public  String excludeTests(Hashtable params){
		
		
		String componentTypeDisp=null;
		String componentTypeCls=(String)params.get("componenttype");
		componentTypeDisp=mappingInfo.getReverseComponentTypeDescription(componentTypeCls);
		String testName="";
		String testNameCls=(String)params.get("testname");

		String componentsName=(String)params.get("componentname");
		
		ArrayList tests=new ArrayList();
		StringTokenizer s=new StringTokenizer(testNameCls,",");
		while(s.hasMoreTokens()){
			String testCls=s.nextToken();
			tests.add(mappingInfo.getReverseTestDescription(testCls));
		}
		
		if(EgInstallInfo.isEUCEndPointsLicense){
		String licenseTest=null;
		EgEndPointsInfo euceLicen=new  EgEndPointsInfo();
		Hashtable htEUCE=euceLicen.getEUCEEndPointTypesAndTests();
		licenseTest=(String)htEUCE.get(componentTypeDisp);
		// A non-blank result names the license-bound tests among those requested.
		licenseTest=validateLicenseBasedTsts(licenseTest, tests);
		if(licenseTest!=null && licenseTest.trim().length()>0 && !licenseTest.equals(""))
			return "eG_CLI_Err_0393#@#'"+licenseTest+"'"; //Redirect to web interface for excluding tests based on license.
		}
		
		if(EgInstallInfo.isO365UsersLicense){
			
			EgMsUsersInfo o365LicenseInfo=new  EgMsUsersInfo();
			Hashtable o365Tests=o365LicenseInfo.getO365TypesAndTests();
			String testNeedLic=(String)o365Tests.get(componentTypeDisp);
			testNeedLic=validateLicenseBasedTsts(testNeedLic, tests);
			if(testNeedLic!=null && testNeedLic.trim().length()>0 && !testNeedLic.equals(""))
				return "eG_CLI_Err_0395#@#'"+testNeedLic+"'"; //Redirect to web interface for excluding tests based on license.
		}
		
		
		if (usersInfo.isUserBasedLicense()) {
			ArrayList userTests=new ArrayList();
			ArrayList userBasedCompTests=new ArrayList();
			userBasedCompTests = usersInfo.getUserBasedTests(componentTypeDisp);
			for(int i=0;i<userBasedCompTests.size();i++){
				for(int j=0;j<tests.size();j++){
					String testName1=(String)tests.get(j);
					if(((String) userBasedCompTests.get(i)).equals(testName1)){
						userTests.add(mappingInfo.getTestDescription(testName1));
					}
				}
			}
			String str1=" ";
			String str2="";
			// The error carries the names after "#@#" in quotes; str1 starts with a space, so e.g.
			// two tests give "' A,B'".
			if(userTests.size()>=1){
				for(int i=0;i<userTests.size();i++){
					str1=str1+(String)userTests.get(i)+",";
				}
				str2=str1.substring(0, str1.lastIndexOf(","));
				return "eG_CLI_Err_0244#@#'" + str2+"'";
			}
		}
		boolean compValidate=!userObj.hasAllComponentAccess();
		if(compValidate){
			boolean boolVal=compValidation(componentTypeDisp,componentsName);
			if(!boolVal)
				return "eG_CLI_Err_0396";
		}

		
		// A single component is expected; ":NULL" is appended to the whole string, not per entry.
		if(componentsName.indexOf(":")==-1)
				componentsName=componentsName+":NULL";
		
		if(isAllTestAlreadyExcluded(componentTypeDisp,testNameCls,componentsName))
			return "eG_CLI_Err_0249";//return if test already excluded for all components.
		
		
		// Builds "<comp>#<test>," for each test. These are grouped below in a TreeMap from
		// component to a two-slot list [non-port tests, port tests]; a slot stays null until a
		// test of that kind is added.
		String compTests="";
		StringTokenizer st=new StringTokenizer(testNameCls,",");
		while(st.hasMoreTokens()){
			String tempTestName=(String)mappingInfo.getReverseTestDescription(st.nextToken());
			compTests=compTests+componentsName+"#"+tempTestName+",";
		}
		
		ArrayList prgcount=new ArrayList();
		StringTokenizer parseArray1=new StringTokenizer(compTests,",");
		TreeMap testNamesWithProbTest = null;
		ArrayList pProfiles = null;

		while(parseArray1.hasMoreTokens()){
			String tempPrgTestName=parseArray1.nextToken();
			int sepIndex = tempPrgTestName.indexOf("#");

			if (sepIndex > -1) {
				if (testNamesWithProbTest == null)
					testNamesWithProbTest = new TreeMap();
				String prof = tempPrgTestName.substring(0, sepIndex);
				String profTest = tempPrgTestName.substring(sepIndex+1);

				tempPrgTestName = prof;

				// A "$" suffix on a test name is dropped before port relevance is checked.
				int sepIndex1 = profTest.indexOf("$");
				if (sepIndex1 > -1) {
					profTest = profTest.substring(0, sepIndex1);
				}

				boolean isPortRe = egSpecs.isPortRelevantForTest(profTest);

				pProfiles = (ArrayList)testNamesWithProbTest.get(prof);
				if (pProfiles == null) {
					ArrayList portTests = null;
					ArrayList nonportTests = null;
					if (isPortRe) {
						portTests = new ArrayList();
						portTests.add(profTest);
					}
					else {
						nonportTests = new ArrayList();
						nonportTests.add(profTest);
					}
					pProfiles = new ArrayList();
					pProfiles.add(nonportTests);
					pProfiles.add(portTests);
					testNamesWithProbTest.put(prof, pProfiles);
				}
				else {
					if (isPortRe) {
						// A null slot is replaced in place (remove, then add at the same index) so
						// index 0 stays non-port and index 1 stays port.
						ArrayList portTests = (ArrayList)pProfiles.get(1);
						if (portTests == null) {
							pProfiles.remove(1);
							portTests = new ArrayList();
							pProfiles.add(1, portTests);
						}
						portTests.add(profTest);
					}
					else {
						ArrayList nonportTests = (ArrayList)pProfiles.get(0);
						if (nonportTests == null) {
							pProfiles.remove(0);
							nonportTests = new ArrayList();
							pProfiles.add(0, nonportTests);
						}
						nonportTests.add(profTest);
					}
				}
			}
			if(!prgcount.contains(tempPrgTestName))
				prgcount.add(tempPrgTestName);
	
		}
		
		testName=(String)params.get("testname");
		String temp="";
		String reverseTests="";
		StringTokenizer st1=new StringTokenizer(testName,",") ;
		while(st1.hasMoreTokens()){
			String temporary=st1.nextToken();
			String tempTestName=(String)mappingInfo.getReverseTestDescription(temporary);
			reverseTests=reverseTests+tempTestName+",";
		}
		
		ArrayList test=new ArrayList();
		StringTokenizer st2=new StringTokenizer(reverseTests,",");//testNames
		while(st2.hasMoreTokens()){
			String temporary=st2.nextToken();
			test.add(temporary);
		}
		ArrayList neglecTest=new ArrayList();
		ArrayList probTest = new ArrayList();
		

		for(int j=0;j<test.size();j++){
			String testCls1=(String)test.get(j);
			if(egSpecs.isPortRelevantForTest(testCls1))
				probTest.add(testCls1);
			else
				neglecTest.add(testCls1);
		}
		
		// Both files are opened through sync beans before discovery stops. Both are saved and
		// released before discovery restarts.
		prgDisableBean.createSyncFile("eg_disable.ini","save");
		prgAgentBean.createSyncFile("eg_agents.ini","save");
		IniFile eg_pwdprofile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_infrastructure.ini");
		sBean.stopDiscovery();
		for(int i=0;i<prgcount.size();i++){

			String prgName = (String) prgcount.get(i);
			// Per-component lists from the map replace the defaults computed above; test then
			// holds the non-port tests followed by the port tests.
			if (testNamesWithProbTest != null) {
				pProfiles = (ArrayList)testNamesWithProbTest.get(prgName);
				if (pProfiles != null) {
					neglecTest = (ArrayList) pProfiles.get(0);  
					probTest = (ArrayList) pProfiles.get(1);
				}

				if ((neglecTest != null) || (probTest != null)) {
					test = new ArrayList();
					if (neglecTest != null)
						test.addAll(neglecTest);
					if (probTest != null)
						test.addAll(probTest);
				}
			}

			// Non-port tests are recorded once per host under Default_server with key
			// "Default_server:<host>"; existing entries come first and the new tests follow.
			if ((neglecTest != null) && (neglecTest.size() > 0)) {
				String key = "Default_server";
				String prgKey = key+":"+prgName.substring(0, prgName.indexOf(":"));
				String prgProp=prgDisableBean.getStrValue(key,prgKey);
				ArrayList tempsplit=new ArrayList();
				if(prgProp!=null && prgProp.length()>0){
					StringTokenizer parseArray=new StringTokenizer(prgProp,",");
					while(parseArray.hasMoreTokens()){
						String temporary=parseArray.nextToken();
						tempsplit.add(temporary);
					}
				}
				
				for(int k=0;k<neglecTest.size();k++){
					String temporary=(String)neglecTest.get(k);
					tempsplit.add(temporary);
				}
				// List.toString gives "[a, b]"; cutting the brackets and removing spaces yields
				// "a,b". A space inside a test name would be removed as well.
				String temp1=tempsplit.toString();
		        String temp2=temp1.substring(1,temp1.length()-1);
		        temp=StringUtils.replace(temp2," ","");
		        prgDisableBean.setValues(key,prgKey,temp);
			}
			// Port-relevant tests go to the component type's section under "<type>:<host>:<port>".
			if ((probTest != null) && (probTest.size() > 0)) {

				String key = componentTypeDisp;
				String prgKey = key+":"+prgName;
				String prgProp=prgDisableBean.getStrValue(key, prgKey);
				ArrayList tempsplit=new ArrayList();
				
				if(prgProp!=null && prgProp.length()>0){
					StringTokenizer parseArray=new StringTokenizer(prgProp,",");
					while(parseArray.hasMoreTokens()){
						String temporary=parseArray.nextToken();
						tempsplit.add(temporary);
					}
				}
				for(int k=0;k<probTest.size();k++){
					String temporary=(String)probTest.get(k);
					tempsplit.add(temporary);
				}
				String temp1=tempsplit.toString();
		        String temp2 = temp1.substring(1,temp1.length()-1);
		        temp=StringUtils.replace(temp2," ","");
		        prgDisableBean.setValues(key,prgKey,temp);
	        }
			List hostPortIP=getAgents(prgName);  
			for(int j=0;j<test.size();j++){
				String test_Name=(String)test.get(j);
				boolean agentBased=egSpecs.isExternalTest(test_Name,componentTypeDisp);
				String agentName=null;
				List agentSubList=null;
				if (agentBased){
					agentSubList=hostPortIP.subList(1,hostPortIP.size());
				}
				else
					agentSubList=hostPortIP.subList(0,1);
				boolean port = egSpecs.isPortRelevantForTest(test_Name);
				
				String prgkey1=test_Name+":"+componentTypeDisp+":"+prgName;
				String prgkey2=test_Name+":"+componentTypeDisp+":"+prgName.substring(0, prgName.indexOf(":"));
				String prgkey3=test_Name+"::"+prgName;
				String prgkey4=test_Name+"::"+prgName.substring(0, prgName.indexOf(":"));
				for(int k=0;k<agentSubList.size();k++){
					agentName=(String)agentSubList.get(k);
					String[] variables=prgAgentBean.getVariables(agentName);
					String tmp = "";
					List varsList = Arrays.asList(variables);
					if (varsList.contains(prgkey1)) 
						tmp = prgkey1;
					else if (varsList.contains(prgkey2))
						tmp = prgkey2;
					else if (varsList.contains(prgkey3))
						tmp = prgkey3;
					else if (varsList.contains(prgkey4))
						tmp = prgkey4;
					if(!tmp.equals(""))
						prgAgentBean.deleteValues(agentName, tmp);
				}
			}
		}

		prgAgentBean.saveFile();
	    prgDisableBean.saveFile();
        prgAgentBean.releaseInstance();
        prgDisableBean.releaseInstance();
        sBean.startDiscovery("1");
        EgConfigFilesSync.releaseInstance(eg_pwdprofile);
        temp="";
        String defaultComp=null;
		// After normalisation componentsName normally holds a colon past index 0, so
		// prgcount.get(0) is used only otherwise.
		if(componentsName != null && componentsName.indexOf(":")>0){
			defaultComp=componentsName;
		}
		else {
			defaultComp = (String) prgcount.get(0);
		}
		setAuditLogForTestDetails("excludeTests", componentTypeCls, defaultComp, reverseTests,prgcount,test,testNamesWithProbTest);
		return "eG_CLI_Res_0247";

	}

	
	/**
	 * Returns the descriptions of the tests equal to licenseTest, comma-joined after a leading
	 * space, e.g. " Desc". With no match it returns " ", never null or empty, which is why callers
	 * trim before testing length.
	 */
	public String validateLicenseBasedTsts(String licenseTest,ArrayList tests){

		ArrayList userTests=new ArrayList();
		for(int j=0;j<tests.size();j++){
			String testName1=(String)tests.get(j);
			if(licenseTest != null && licenseTest.equals(testName1)){
				userTests.add(mappingInfo.getTestDescription(testName1));
			}
		}
		String str1=" ";
		if(userTests.size()>=1){
			for(int i=0;i<userTests.size();i++){
				str1=str1+(String)userTests.get(i)+",";
			}
			str1=str1.substring(0, str1.lastIndexOf(","));
		}
		return str1;
	}
	
	
	/**
	 * Includes several comma-separated tests for one component by removing them from its
	 * eg_disable.ini lists.
	 */
	public  String includeTests(Hashtable params){
		
		String componentTypeDisp=null;
		String componentsName=(String)params.get("componentname");
		
		
		String tempTestName="";
		String temporary="";
		String componentTypeCls=(String)params.get("componenttype");
		componentTypeDisp=mappingInfo.getReverseComponentTypeDescription(componentTypeCls);
		String testNameCls=(String)params.get("testname");
		
		
		boolean compValidate=!userObj.hasAllComponentAccess();
		if(compValidate){
			boolean boolVal=compValidation(componentTypeDisp,componentsName);
			if(!boolVal)
				return "eG_CLI_Err_0396";
		}
		
		if(componentsName.indexOf(":")==-1)
			componentsName=componentsName+":NULL";
		
		if(isAllTestAlreadyIncluded(componentTypeDisp,testNameCls,componentsName))
			return "eG_CLI_Err_0248";
		
		
		StringTokenizer st=new StringTokenizer(testNameCls,",");
		while(st.hasMoreTokens()){
			String temp=st.nextToken();
			tempTestName=tempTestName+componentsName+"#"+mappingInfo.getReverseTestDescription(temp)+",";  
		}
		
		ArrayList prgcount=new ArrayList();
		StringTokenizer parseArray1=new StringTokenizer(tempTestName,",");
		TreeMap includeCompTests=null;
		ArrayList pProfiles=null;
		while(parseArray1.hasMoreTokens()){
			String tempPrgTestName=parseArray1.nextToken();
			int sepIndex = tempPrgTestName.indexOf("#");
			if (sepIndex > -1) {
				if (includeCompTests == null)
					includeCompTests = new TreeMap();
				String prof = tempPrgTestName.substring(0, sepIndex);
				String profTest = tempPrgTestName.substring(sepIndex+1);
				tempPrgTestName = prof;
				boolean isPortRe = egSpecs.isPortRelevantForTest(profTest);
				pProfiles = (ArrayList)includeCompTests.get(prof);
				if (pProfiles == null) {
				    ArrayList portTests = null;
				    ArrayList nonportTests = null;
				    if (isPortRe) {
				    	portTests = new ArrayList();
				    	portTests.add(profTest);
				    }
				    else {
				    	nonportTests = new ArrayList();
				    	nonportTests.add(profTest);
				    }
					pProfiles = new ArrayList();
					pProfiles.add(nonportTests);
					pProfiles.add(portTests);
					includeCompTests.put(prof, pProfiles);
				}
				else {
				    if (isPortRe) {
				    	ArrayList portTests = (ArrayList)pProfiles.get(1);
				    	if (portTests == null) {
				    		pProfiles.remove(1);
				    		portTests = new ArrayList();
				    		pProfiles.add(1, portTests);
				    	}
				    	portTests.add(profTest);
				    }
				    else {
				    	ArrayList nonportTests = (ArrayList)pProfiles.get(0);
				    	if (nonportTests == null) {
				    		pProfiles.remove(0);
				    		nonportTests = new ArrayList();
				    		pProfiles.add(0, nonportTests);
				    	}
				    	nonportTests.add(profTest);
				    }
				}
				
			}
			// prgcount gets one entry per test, so with several tests the same component is listed
			// several times.
			prgcount.add(tempPrgTestName); 

		}
		String componentName=null;

		if(componentsName != null && componentsName.indexOf(":")>0)
			componentName=componentsName;
		else
			componentName=(String)prgcount.get(0);
		
		testNameCls=(String)params.get("testname");
		String temp="";
		String reverseTests="";
		StringTokenizer st1=new StringTokenizer(testNameCls,",") ;
		while(st1.hasMoreTokens()){
			temporary=st1.nextToken();
			String tempTestName1=(String)mappingInfo.getReverseTestDescription(temporary);
			reverseTests=reverseTests+tempTestName1+",";  
		}
		
		IniFile eg_pwdprofile=EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_infrastructure.ini");
		sBean.stopDiscovery();
		ArrayList test=new ArrayList();//stores testnames
		StringTokenizer st2=new StringTokenizer(reverseTests,",");
		ArrayList numTests = new ArrayList();
		ArrayList probTest = new ArrayList(); 
		while(st2.hasMoreTokens()){
			String temporary1=st2.nextToken();
			test.add(temporary1);
			if(egSpecs.isPortRelevantForTest(temporary1))
				probTest.add(temporary1);
			else
				numTests.add(temporary1);
			
		}
		prgBean.createSyncFile("eg_disable.ini","save");
		for(int i=0;i<prgcount.size();i++){

			String prgName = (String) prgcount.get(i);
			if (includeCompTests != null) {
				pProfiles = (ArrayList)includeCompTests.get(prgName);
				if (pProfiles != null) {
				    numTests = (ArrayList) pProfiles.get(0); 
				    probTest = (ArrayList) pProfiles.get(1);
				}
			}
			if ((numTests != null) && (numTests.size() > 0)) {
				String key = "Default_server";
				String prgKey = key+":"+prgName.substring(0, prgName.indexOf(":"));
				String prgProp=prgBean.getStrValue(key, prgKey);

				ArrayList tempsplit=new ArrayList();
				StringTokenizer parseArray=new StringTokenizer(prgProp,",");
				while(parseArray.hasMoreTokens()){
					temporary=parseArray.nextToken();
					tempsplit.add(temporary);
				}
				// Removes the included tests from the host's Default_server list. A list emptied
				// this way deletes the key rather than leaving an empty value.
				tempsplit.removeAll(numTests);
				if (tempsplit.isEmpty()) { 
					prgBean.deleteValues(key, prgKey);
				}
				else {
				    String temp1=tempsplit.toString();
				    String temp2=temp1.substring(1,temp1.length()-1);
				    temp=StringUtils.replace(temp2," ","");
				    prgBean.setValues(key,prgKey,temp);
				}
			}

			if ((probTest != null) && (probTest.size() > 0)) {
				String key = componentTypeDisp;
				String prgKey = key+":"+prgName;
  			    String prgProp=prgBean.getStrValue(key, prgKey);
  			    
				ArrayList tempsplit=new ArrayList();
				StringTokenizer parseArray=new StringTokenizer(prgProp,",");
				while(parseArray.hasMoreTokens()){
					temporary=parseArray.nextToken();
					tempsplit.add(temporary);
				}
				// Same for port-relevant tests in the type's section under "<type>:<host>:<port>".
				tempsplit.removeAll(probTest);
				
				if (tempsplit.isEmpty())
					prgBean.deleteValues(key, prgKey);
				else {
				    String temp1=tempsplit.toString();
				    String temp2=temp1.substring(1,temp1.length()-1);
				    temp=StringUtils.replace(temp2," ","");
				    prgBean.setValues(key,prgKey,temp);
				}
			}			
		}
		prgBean.saveFile();
		prgBean.releaseInstance();
		sBean.startDiscovery("1", true);
		EgConfigFilesSync.releaseInstance(eg_pwdprofile);
		setAuditLogForTestDetails("includeTests", componentTypeCls, componentName, reverseTests,prgcount,test,includeCompTests);
		return "eG_CLI_Res_0246";
	
	}
	
	/**
	 * This method is used to check that the components are accessible to the current user.
	 * @param componentTypeDesc
	 * @param components
	 * @return
	 */
	private boolean compValidation(String componentTypeDesc,String components){
		ArrayList accesserCompsList=new ArrayList();
		List componentsList=userObj.getServers(false);
		StringTokenizer s = new StringTokenizer(components,",");
		while (s.hasMoreTokens()) {
			String allowedComps= s.nextToken();
			if(allowedComps.indexOf(":")==-1)
				allowedComps=allowedComps+":NULL";
			
			if(!(componentsList.contains(componentTypeDesc+":"+allowedComps))){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * This method is used to get the agentName instance for the perticular component for a test.
	 * @param type
	 * @param comp
	 * @param test
	 * @return
	 */
	private String getAgentNickName(String type, String comp, String test) {
		boolean externalTest=egSpecs.isExternalTest(test,type);
		List agentsList=getAgents(comp);
		String agentName=null;
		if (externalTest){
			agentName=(String)agentsList.get(1);
		}
		else{
			agentName=(String)agentsList.get(0);
		}
		return agentName;
	}
	
	/**
	 * This method is used to find the eg_agents key of the particular component for a test.
	 * @param type
	 * @param comp
	 * @param test
	 * @param vars
	 * @return
	 */
	private String getResultantPattern(String type, String comp, String test, String vars[]) {
		String tmp = null;
		String hostComp = comp.substring(0, comp.indexOf(":"));
		String compTypeComp=test+":"+type+":"+comp;
		String compTypeHost=test+":"+type+":"+hostComp;
		String hostComps=test+"::"+comp;
		String hosts=test+"::"+hostComp;
		List varsList = Arrays.asList(vars);
		if (varsList.contains(compTypeComp)) 
			tmp = compTypeComp;
		else if (varsList.contains(compTypeHost))
			tmp = compTypeHost;
		else if (varsList.contains(hostComps))
			tmp = hostComps;
		else if (varsList.contains(hosts))
			tmp = hosts;
		return tmp;
	}
	
	/**
	 * Returns true as soon as any one component has an eg_agents.ini key for every test from
	 * validator.getList(testName). Any exception is printed and the result is false.
	 */
	private boolean isAllCompAlreadyIncluded(String componentTypeDesc,String testName,String components){
		
		ArrayList compList=new ArrayList();
		ArrayList hostList=new ArrayList();
		String agentName=" ";
		boolean flag=false;
		ArrayList tests=validator.getList(testName);
		
		try {
			StringTokenizer st=new StringTokenizer(components,",");
			while(st.hasMoreTokens()){
				String temp=st.nextToken();
				String hostName=temp.substring(0, temp.indexOf(":")).trim();
				boolean externalTest=egSpecs.isExternalTest(testName,componentTypeDesc);
				List agentsList=getAgents(temp);
				String agentName1=null;
				List agentSubList=null;
				
				if (externalTest){
					agentSubList=agentsList.subList(1,agentsList.size());
				}
				else
					agentSubList=agentsList.subList(0,1);
				
				// Only the last agent of the sub-list is kept. For an external test on a host with
				// no external agents, agentName keeps its initial " ".
				for(int i=0;i<agentSubList.size();i++){
					agentName=(String)agentSubList.get(i);
				}
				String compTypeEx=testName +":"+ componentTypeDesc +":"+ temp;
				String compTypeHostEx=testName +":"+ componentTypeDesc +":"+ hostName;
				String compEx=testName +"::"+ temp;
				String hostEx=testName +"::"+ hostName;
				// agentIni is the field instance built with this object, not one obtained from
				// EgConfigFilesSync.
				String[] str=agentIni.getVariables(agentName);//keys
		        if(str!=null){
		        	for(int i=0;i<str.length;i++){			
		        		String var=str[i];
		        		// compList collects the test part (text before the first colon) of every
		        		// matching key.
		        		if(var.equals(compTypeEx)||var.equals(compTypeHostEx)||var.equals(compEx)||var.equals(hostEx))
		        			compList.add(var.substring(0, var.indexOf(":")));
		        	}
		        }
		        if( (compList != null && tests!=null) && compList.containsAll(tests))//checks whether all the tests are already configured for this component.
		        	return true;
		        compList.clear();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * Returns true as soon as any one component lacks a key for some requested test. Any exception
	 * is printed and the result is false.
	 */
	private boolean isAllCompAlreadyExcluded(String componentTypeDesc,String testName,String components){
		
		ArrayList compList=new ArrayList();
		ArrayList hostList=new ArrayList();
		String agentName=" ";
		boolean flag=false;
		ArrayList tests=validator.getList(testName);
		
		try {
			StringTokenizer st=new StringTokenizer(components,",");
			while(st.hasMoreTokens()){
				String temp=st.nextToken();
				String hostName=temp.substring(0, temp.indexOf(":"));
				boolean externalTest=egSpecs.isExternalTest(testName,componentTypeDesc);
				List agentsList=getAgents(temp);
				String agentName1=null;
				List agentSubList=null;
				
				if (externalTest){
					agentSubList=agentsList.subList(1,agentsList.size());
				}
				else
					agentSubList=agentsList.subList(0,1);
				
				for(int i=0;i<agentSubList.size();i++){
					agentName=(String)agentSubList.get(i);
				}
				String compTypeEx=testName +":"+ componentTypeDesc +":"+ temp;
				String compTypeHostEx=testName +":"+ componentTypeDesc +":"+ hostName;
				String compEx=testName +"::"+ temp;
				String hostEx=testName +"::"+ hostName;
				String[] str=agentIni.getVariables(agentName);//keys
		        if(str != null){
		        	for(int i=0;i<str.length;i++){			
		        		String var=str[i];
		        		if(var.equals(compTypeEx)||var.equals(compTypeHostEx)||var.equals(compEx)||var.equals(hostEx))
		        			compList.add(var.substring(0, var.indexOf(":")));
		        	}
		        }
		        if( (compList!= null && tests!=null) && !compList.containsAll(tests))//true when some test is no longer configured for this component.
		        	return true;
		        
		        compList.clear();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * Returns true for the first test whose matched keys on the single component are non-empty and
	 * all name requested tests. Exceptions give false.
	 */
	private boolean isAllTestAlreadyIncluded(String componentTypeDesc,String testName,String components){
		
		ArrayList compList=new ArrayList();
		ArrayList tests=new ArrayList();
		String agentName=" ";
		boolean flag=false;
		
		StringTokenizer st1=new StringTokenizer(testName,",");
		
		while(st1.hasMoreTokens()){
			String tempTestName=(String)mappingInfo.getReverseTestDescription(st1.nextToken());
			tests.add(tempTestName);
		}
		
		try {
			st1=new StringTokenizer(testName,",");
			while(st1.hasMoreTokens()){
				String tempTestName=(String)mappingInfo.getReverseTestDescription(st1.nextToken());
				
				String hostName=components.substring(0, components.indexOf(":")).trim();
				boolean externalTest=egSpecs.isExternalTest(tempTestName,componentTypeDesc);
				List agentsList=getAgents(components);
				String agentName1=null;
				List agentSubList=null;
				
				if (externalTest){
					agentSubList=agentsList.subList(1,agentsList.size());
				}
				else
					agentSubList=agentsList.subList(0,1);
				
				for(int i=0;i<agentSubList.size();i++){
					agentName=(String)agentSubList.get(i);
				}
				String compTypeEx=tempTestName +":"+ componentTypeDesc +":"+ components;
				String compTypeHostEx=tempTestName +":"+ componentTypeDesc +":"+ hostName;
				String compEx=tempTestName +"::"+ components;
				String hostEx=tempTestName +"::"+ hostName;
				
				String[] str=agentIni.getVariables(agentName);//keys
			    if(str!=null){
			    	for(int i=0;i<str.length;i++){			
			    		String var=str[i];
			    		if(var.equals(compTypeEx)||var.equals(compTypeHostEx)||var.equals(compEx)||var.equals(hostEx))
			        		compList.add(var.substring(0, var.indexOf(":")));
			    	}
			    }
			    if((compList.size()>0 && tests.size()>0) && tests.containsAll(compList))
			    	return true;
			    
			    compList.clear();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		return flag;
	}
	
	private boolean isAllTestAlreadyExcluded(String componentTypeDesc,String testName,String components){
		
		ArrayList compList=new ArrayList();
		ArrayList tests=new ArrayList();
		String agentName=" ";
		boolean flag=false;
		
		StringTokenizer st1=new StringTokenizer(testName,",");
		
		while(st1.hasMoreTokens()){
			String tempTestName=(String)mappingInfo.getReverseTestDescription(st1.nextToken());
			tests.add(tempTestName);
		}
		
		try {
			
			st1=new StringTokenizer(testName,",");
			while(st1.hasMoreTokens()){
				String tempTestName=(String)mappingInfo.getReverseTestDescription(st1.nextToken());
				
				String hostName=components.substring(0, components.indexOf(":")).trim();
				boolean externalTest=egSpecs.isExternalTest(tempTestName,componentTypeDesc);
				List agentsList=getAgents(components);
				String agentName1=null;
				List agentSubList=null;
				
				if (externalTest){
					agentSubList=agentsList.subList(1,agentsList.size());
				}
				else
					agentSubList=agentsList.subList(0,1);
				
				for(int i=0;i<agentSubList.size();i++){
					agentName=(String)agentSubList.get(i);
				}
				String compTypeEx=tempTestName +":"+ componentTypeDesc +":"+ components;
				String compTypeHostEx=tempTestName +":"+ componentTypeDesc +":"+ hostName;
				String compEx=tempTestName +"::"+ components;
				String hostEx=tempTestName +"::"+ hostName;
				
				String[] str=agentIni.getVariables(agentName);//keys
			    if(str != null){
			    	for(int i=0;i<str.length;i++){			
			    		String var=str[i];
			    		if(var.equals(compTypeEx)||var.equals(compTypeHostEx)||var.equals(compEx)||var.equals(hostEx))
			        		compList.add(var.substring(0, var.indexOf(":")));
			    	}
			    }
			    // An empty match list becomes [""] so that containsAll fails and the method
			    // returns true when a test has no key for this component.
			    if(compList.size()==0)
			    	compList.add("");
			    
			    if((compList!=null && tests!=null) && !tests.containsAll(compList))
			    	return true;
			    
			    compList.clear();
			}
		}
		
		catch(Exception e){
			e.printStackTrace();
		}
		
		return flag;
	}

	/**
	 * Records nothing for the web interface; other interfaces are logged, and "CLI" adds the
	 * Interface field.
	 */
	private void setAuditLogForCompDetails(String operationActivity,
			String testDesp, Hashtable inclCompHash) {
		if(configFrom.equalsIgnoreCase("web"))
			return;
		AuditLogThread audit=new AuditLogThread();
		audit.setValue("User_id", userName);
		audit.setValue("Host_ip", remoteIP);
		audit.setValue("Session_id", sessionID);
		audit.setValue("Category", "Admin");
		audit.setValue("Module", "Tests");
		audit.setValue("Activity", "Include / Exclude Components");
		audit.setValue("Description", "The components have been included / excluded successfully");
		if(configFrom.equalsIgnoreCase("CLI"))
			audit.setValue("Interface", "Command Line");
		String inclComp="";
		String exclComp="";
		if(operationActivity.equals("include")){
			ArrayList needAuditTests=new ArrayList();
			String compName="";	
			
			needAuditTests=StringUtils.egTokenizer((String)inclCompHash.get(testDesp),",");
			if(needAuditTests==null)
				needAuditTests= new ArrayList();
			
			for(int i=0;i<needAuditTests.size();i++){
				compName=needAuditTests.get(i).toString();
				// A "$" suffix is dropped. Names with one colon ending in ":NULL" or ":null" are
				// reduced to the host, e.g. "web1:NULL" gives "web1" while "web1:8080" stays.
				// Names without a colon are left out, and nothing is sent when none remain.
				if(compName.indexOf("$")!=-1)
					compName=compName.substring(0,compName.indexOf("$"));
				if((compName.indexOf(":") != -1)){
					if(compName.indexOf(":")==compName.lastIndexOf(":")){
						if(compName.indexOf(":NULL")>-1||compName.indexOf(":null")>-1)
							compName=compName.substring(0,compName.indexOf(":"));
						inclComp+=compName+",";
					}
					else{
						inclComp+=compName+",";
					}
				}
			}
			if(inclComp.endsWith(","))
				inclComp=inclComp.substring(0,inclComp.lastIndexOf(","));
			if(inclComp.length()>0){
				audit.setCurrentValue("Components Included for the "+mappingInfo.getTestDescription(testDesp)+" Test", inclComp);	
				audit.sendItToDB();
			}
			
		}else if(operationActivity.equals("exclude")){
			ArrayList needAuditTests=new ArrayList();
			String compName="";	
			
			needAuditTests=StringUtils.egTokenizer((String)inclCompHash.get(testDesp),",");
			if(needAuditTests==null)
				needAuditTests= new ArrayList();
			
			for(int i=0;i<needAuditTests.size();i++){
				compName=needAuditTests.get(i).toString();
				if(compName.indexOf("$")!=-1)
					compName=compName.substring(0,compName.indexOf("$"));
				if((compName.indexOf(":") != -1)){
					if(compName.indexOf(":")==compName.lastIndexOf(":")){
						if(compName.indexOf(":NULL")>-1||compName.indexOf(":null")>-1)
							compName=compName.substring(0,compName.indexOf(":"));
						exclComp+=compName+",";
					}
					else{
						exclComp+=compName+",";
					}
				}
			}
			if(exclComp.endsWith(","))
				exclComp=exclComp.substring(0,exclComp.lastIndexOf(","));
				if(exclComp.length()>0){
				audit.setCurrentValue("Components Excluded for the "+mappingInfo.getTestDescription(testDesp)+" Test", exclComp);	
				audit.sendItToDB();
			}
		}
	}

	private void setAuditLogForTestDetails(String operationActivity,String componentTypeCls,String componentName, String testNameCls, ArrayList prgcount, ArrayList test, TreeMap testNamesWithProbTest) {
		
		if(configFrom.equalsIgnoreCase("web"))
			return;
		
		AuditLogThread audit=new AuditLogThread();
		audit.setValue("User_id", userName);
		audit.setValue("Host_ip", remoteIP);
		audit.setValue("Session_id", sessionID);
		audit.setValue("Category", "Admin");
		audit.setValue("Module", "Tests");
		audit.setValue("Activity", "Configure Test");
		audit.setValue("Description", "Test(s) have been included/Excluded from test configuration");
		audit.setCurrentValue("01~~Component Type", "$ctype$:"+componentTypeCls); 
		
		if(configFrom.equalsIgnoreCase("CLI"))
			audit.setValue("Interface", "Command Line");
		if(operationActivity.equals("includeTests")){
			if (testNamesWithProbTest == null) {
		        if (componentName.indexOf(":NULL") > -1) {
			        audit.setCurrentValue("02~~Component Name", componentName.substring(0,componentName.indexOf(":")));
		        }
		        else 
		        	audit.setCurrentValue("02~~Component Name", componentName);
		        
		        String tempCol="";
		        ArrayList testsInclude = null;
				testsInclude = new ArrayList(test);
				for(int i=0;i<testsInclude.size();i++){
					tempCol=(String)testsInclude.get(i);
					// Test names ending in "_ex" are logged as given; others get the "$test$:"
					// prefix.
					if(tempCol.endsWith("_ex"))
						audit.setCurrentValue("03~~Included Test(s)",tempCol);	
					else 
						audit.setCurrentValue("03~~Included Test(s)", "$test$:"+tempCol);
				}
			}
			else {
	            String prof = "";
	            Set keys = testNamesWithProbTest.keySet();
	            for (Object k : keys) {
	            	prof = k.toString();
	            	ArrayList pProfiles = null;
	            	pProfiles = (ArrayList)testNamesWithProbTest.get(prof);
	            	if (pProfiles != null) {
					    ArrayList incTest = null;
						ArrayList noProbTest = (ArrayList) pProfiles.get(0);
						ArrayList probTest = (ArrayList) pProfiles.get(1);
						if ((noProbTest != null) && (probTest == null)) {
							incTest = noProbTest;
						}
						else if ((noProbTest == null) && (probTest != null)) {
							incTest = probTest;
						}
						else if ((noProbTest != null) && (probTest != null)) {
						    // addAll merges the port tests into the non-port list held in the map
						    // passed in, so that list is changed.
						    noProbTest.addAll(probTest);
						    incTest = noProbTest;
						}
						StringBuffer exTest=new StringBuffer();
						int testCount = incTest.size();
						for(int i=0;i<testCount;i++){
							String inTestN = (String) incTest.get(i);
							exTest.append(mappingInfo.getTestDescription(inTestN));
							if(i+1 != testCount)
								exTest.append(",");
						}
						// Components with ":NULL" are logged by host name only.
						if (k.toString().indexOf(":NULL") > -1) {
							audit.setCurrentValue("Included tests for the "+k.toString().substring(0,k.toString().indexOf(":")), exTest.toString());
						}
						else 
							audit.setCurrentValue("Included tests for the "+k.toString(), exTest.toString());
	            	}
	            }
			}
			audit.sendItToDB();
		}
		else if(operationActivity.equals("excludeTests")){
			if (testNamesWithProbTest == null) {
				boolean probRele = egSpecs.isPortRelevantForTest(testNameCls);
				if(probRele){
					if (componentName.indexOf(":NULL") > -1) { 
						audit.setCurrentValue("02~~Component Name", componentName.substring(0, componentName.indexOf(":")));
					}
					else
						audit.setCurrentValue("02~~Component Name", componentName);
				}
				else {
					if (componentName.indexOf(":") >-1)
    					audit.setCurrentValue("02~~Component Name", componentName.substring(0, componentName.indexOf(":")));
					else
						audit.setCurrentValue("02~~Component Name", componentName.substring(0, componentName.indexOf(":")));
				}
				if (prgcount.size() > 1) {
					for(int i=0;i<prgcount.size();i++) {
						String tempCol=(String)prgcount.get(i);
						if (!tempCol.equals(componentName)) {
							if (probRele) {
								if (tempCol.indexOf(":NULL") > -1) { 
									tempCol=tempCol.substring(0, tempCol.indexOf(":"));
								}
							}
							else {
							    if (tempCol.indexOf(":") > -1) 
							    	tempCol=tempCol.substring(0,tempCol.indexOf(":"));
							}
							audit.setCurrentValue("04~~Auto Excluded Test For Other Components", tempCol);	
						}
					}
				}
			}
			else {
	            String prof = "";
	            Set keys = testNamesWithProbTest.keySet();
	            for (Object k : keys) {
					prof = k.toString();
					ArrayList pProfiles = (ArrayList)testNamesWithProbTest.get(prof);
					if (pProfiles != null) {
					    ArrayList exTest = null;
						ArrayList noProbTest = (ArrayList) pProfiles.get(0);
						ArrayList probTest = (ArrayList) pProfiles.get(1);
						if ((noProbTest != null) && (probTest == null)) {
						    exTest = noProbTest;
						}
						else if ((noProbTest == null) && (probTest != null)) {
						    exTest = probTest;
						}
						else if ((noProbTest != null) && (probTest != null)) {
						    noProbTest.addAll(probTest);
						    exTest = noProbTest;
						}
						StringBuffer exTest1=new StringBuffer();
						int testCount = exTest.size();
						for(int i=0;i<testCount;i++){
							String exTestN = (String) exTest.get(i);
							exTest1.append(mappingInfo.getTestDescription(exTestN));
							if(i+1 != testCount)
								exTest1.append(",");
						}
						if (k.toString().indexOf(":NULL") > -1) {
							audit.setCurrentValue("Excluded tests for the "+k.toString().substring(0,k.toString().indexOf(":")), exTest1.toString());
						}
						else {	
							audit.setCurrentValue("Excluded tests for the "+k.toString(), exTest1.toString());
						}
					}
	            }
			}
			audit.sendItToDB();
		}	
	}
}
