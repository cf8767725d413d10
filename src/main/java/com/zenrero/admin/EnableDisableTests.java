package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;
import com.zenrero.User;

import zenrero.ServiceBean;
import zenrero.reporter.ErUserData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class EnableDisableTests {

    private String configFrom = "web";
    private String componentType = "";
    private String testType = "";
    private String enabledTests = "";
    private String disabledTests = "";
    private String userName = null;
    private String remoteIP = null;
    private String sessionID = null;
    private String[] componentsList = null;
    private boolean isAuditLogEnabled = false;
    private boolean isConfigSupported = EgInstallInfo.isConfigSupported;
    private boolean allowAuditLogOperation = false;
    // to store fresh and enabled tests
    private ArrayList newlyEnabledTests = new ArrayList();
    // to store fresh and disabled tests
    private ArrayList newlyDisabledTests = new ArrayList();
    private ArrayList newTestsToEnable = new ArrayList();
    private ArrayList oldEnabledTest = new ArrayList();
    private ArrayList newTestsToDisable = new ArrayList();
    private ArrayList oldDisabledTest = new ArrayList();
    private EgMappingInfo mappingInfo = null;
    private AuditLogThread auditLogThread = null;
    private ServiceBean sBean = new ServiceBean();
    private IniFile egSpecsIniRead = null;
    private IniFile egSpecsIniWrite = null;
    private IniFile egDisableIniRead = null;
    private IniFile egDisableIniWrite = null;
    /**
     * One tokenizer shared by several methods. Each method reassigns it before looping, so none of
     * them may call another tokenizing method of this class inside its loop.
     */
    private StringTokenizer st = null;
    private Validator validator = null;
    private User userObj = null;
    private String reqFrom = "";

    public EnableDisableTests () {
    }

    /**
     * The user's language selects the mapping and validator texts. The no-argument constructor
     * leaves mappingInfo and validator null, so the test methods need this constructor.
     */
    public EnableDisableTests (String userName, String remoteIP, String sessionID) {
        this.userName = userName;
        this.remoteIP = remoteIP;
        this.sessionID = sessionID;
        egSpecsIniRead = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile);
        egDisableIniRead = new IniFile(EgConfigInfo.egMgrConfigDir+"/eg_disable.ini");
        userObj = new ErUserData(userName, false).getUser(userName);
        String langName = userObj.getLanguage();
        mappingInfo = new EgMappingInfo(langName);
        validator = new Validator(langName);
    }

    public void setUserInterface(String configFrom) {
        this.configFrom = configFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }

    private void createEgSpecIniObjInReadMode() {
        egSpecsIniRead = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile);
    }

    private void createEgSpecIniObjInWriteMode() {
        if (egSpecsIniWrite == null) {
            egSpecsIniWrite = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile);
        }
    }

    private void createEgDisableIniObjInWriteMode() {
        if (egDisableIniWrite == null) {
            egDisableIniWrite = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"/eg_disable.ini");
        }

    }

    /**
     * Null or empty becomes "PerformanceTest", and a name not ending in "test" gets the suffix, so
     * "Configuration" becomes "ConfigurationTest". A blank value of spaces matches neither branch
     * and leaves the field unchanged.
     */
    private void setTestType(String testType) {
        if (testType == null || testType.trim().length()<0 || testType.equals(""))
            this.testType = "PerformanceTest";
        else if (testType != null && testType.trim().length()>0 && !testType.equals("")) {
            this.testType = testType;
            if (!testType.toLowerCase().endsWith("test"))
                this.testType = testType+ "Test";
        }
    }

    public void setParams(String componentType, String enabledTests, String disabledtests, String testType)
    {
        this.componentType = componentType;
        this.enabledTests = enabledTests;
        this.disabledTests = disabledtests;
        this.testType = testType;
    }

    /**
     * This method builds the argument types and values for invoking the given command method.
     * it needs hash table that contains the information.
     * @param params
     */
    public ArrayList getArgs(Hashtable params, String methodName)
    {
        if (params == null || methodName == null)
            return null;

        ArrayList argList = new ArrayList();
        if (methodName.equalsIgnoreCase("enable") || methodName.equalsIgnoreCase("disable") || methodName.equalsIgnoreCase("show")) {
            Class classObj[] = new Class[1];
            Object paramObj[] = new Object[1];
            classObj[0] = params.getClass();
            paramObj[0] = params;
            argList.add(classObj);
            argList.add(paramObj);
        }
        return argList;
    }


    /**
     * Returns the string "true" on success, otherwise a message code. eG_CLI_0162 means a test is
     * not among the component's default tests. eG_CLI_0163 means a test belongs to the other test
     * type.
     */
    private String isValidTest(Hashtable params, String methodName) {
        String result = "true";
        // get the component dest. and convert to component type.
        String componentDesc = (String) params.get("componenttype");
        String componentType = mappingInfo.getReverseComponentTypeDescription(componentDesc);
        //get the test type
        setTestType((String) params.get("testtype"));
        // get tests
        String testsString = (String)params.get("tests");
        // get default tests
        String defaultsTests = (new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_specs.ini")).getValue("DEFAULT_TEST_MAPPING", componentType);
        // List to store new tests
        ArrayList newTestsList = new ArrayList();
        // this list will validate the new tests
        ArrayList validTestsList = new ArrayList();
        ArrayList defltTestsList = new ArrayList();
        ArrayList defaulPerfTests = new ArrayList();
        ArrayList defaultConfTests = new ArrayList();
        if (defaultsTests != null) {
        st = new StringTokenizer(defaultsTests, ",");
            while (st.hasMoreTokens()) {
                String curTest = st.nextToken();
                defltTestsList.add(curTest);
                // Matching is case-insensitive: the requested and default names are both
                // lowercased before containsAll.
                String lowerCase = curTest.toLowerCase();
                validTestsList.add(lowerCase);
                if (EgInstallInfo.isConfigTest(lowerCase))
                    defaultConfTests.add(lowerCase);
                else
                    defaulPerfTests.add(lowerCase);
            }
        }
        // get the tests list
        st = new StringTokenizer(testsString, ",");
        while (st.hasMoreTokens()) {
            newTestsList.add(mappingInfo.getReverseTestDescription(st.nextToken()).toLowerCase());
        }

        // validate the new Tests
        if (!validTestsList.containsAll(newTestsList))
            return "eG_CLI_0162";
        // validate new tests with all configuration tests
        if (testType != null && testType.equalsIgnoreCase("ConfigurationTest") && !defaultConfTests.containsAll(newTestsList))
            return "eG_CLI_0163";
        // validate new tests with performance tests
        if ((testType == null || testType.equalsIgnoreCase("PerformanceTest")) && !defaulPerfTests.containsAll(newTestsList))
            return "eG_CLI_0163";
        // regenerate the tests list description
        StringBuffer buffer1 = new StringBuffer();
        // Descriptions are rebuilt in request order using the default list's original spelling.
        // The joined string then becomes the enabled or disabled list through setParams, with the
        // other list set empty.
        for (int i = 0; i < newTestsList.size(); i++) {
            // get the current test
            String curTest = (String)newTestsList.get(i);
            for (int j = 0; j < defltTestsList.size(); j++) {
                String temp = (String)defltTestsList.get(j);
                if (temp.equalsIgnoreCase(curTest)) {
                    // get the test description
                    String testDesc = mappingInfo.getTestDescription(temp);
                    buffer1.append(testDesc+",");
                    break;
                }
            }
        }
        String tests = buffer1.toString();
        // Cuts the trailing comma, so "X,Y," becomes "X,Y". An empty request stays empty.
        if (tests.trim().length() > 0)
            tests = tests.substring(0, tests.length()-1);
        if (methodName.equals("enable"))
            setParams(componentType, tests, "", testType);
        else if (methodName.equals("disable"))
            setParams(componentType, "", tests, testType);

        return result;
    }

    public String enable(Hashtable params) {
        String checkResult = isValidTest(params, "enable");
        if (!checkResult.equals("true"))
            return checkResult;
        // get the enabled test from eg_specs.ini
        if (isAllTestAlreadyEnabled())
            return "eG_CLI_0166";

        String result = "";
        if (isTestEnabled()) {
            doProcess();
            result = "eG_CLI_0159";
        }
        else {
            doProcess();
            result = "eG_CLI_0164";
        }
        return result;
    }

    public String disable(Hashtable params)
    {
        String checkResult = isValidTest(params, "disable");
        if (!checkResult.equals("true"))
            return checkResult;
        if (isAllTestAlreadyDisabled())
            return "eG_CLI_0167";

        String result = "";
        if (isTestDisabled()) {
            doProcess();
            result = "eG_CLI_0160";
        }
        else {
            doProcess();
            result = "eG_CLI_0165";
        }

        return result;
    }

    /**
     * Example: NEW_TESTS "A,B,C" with enabled "B" becomes "A,C". If every entry is now enabled,
     * the key is removed. The file is saved even when no key existed.
     */
    private void updateEgMgrUpgradeIni(String componentType, String testTypes) {
         ArrayList previousTests = new ArrayList();
         ArrayList presentTests = new ArrayList();
         String oldTests = "";
         String newTests = "";
         String installDir = EgInstallInfo.getInstallDir();
         IniFile egMgrUpgradeIniCfgFile = EgConfigFilesSync.getInstance(installDir + "/manager/config/eg_mgrupgrade.ini");
         oldTests = egMgrUpgradeIniCfgFile.getValue("NEW_TESTS", componentType);
         StringTokenizer st = new StringTokenizer(testTypes, ",");
         while (st.hasMoreTokens())
            presentTests.add(st.nextToken());
         if (oldTests != null && !oldTests.equals("")) {
            st = new StringTokenizer(oldTests, ",");
            while (st.hasMoreTokens())
                previousTests.add(st.nextToken());
            // removeAll is case-sensitive, so names must match exactly.
            previousTests.removeAll(presentTests);
            newTests = "";
            int newTestsSize = previousTests.size();
            if (newTestsSize > 0) {
                for (int i=0;i<newTestsSize;i++)
                    newTests += (String)previousTests.get(i) + ",";
                if (newTests.endsWith(","))
                    newTests = newTests.substring(0, newTests.length()-1);
                egMgrUpgradeIniCfgFile.setValue("NEW_TESTS", componentType, newTests);
            } else {
                egMgrUpgradeIniCfgFile.deleteValue("NEW_TESTS", componentType);
            }
        }
        egMgrUpgradeIniCfgFile.saveFile();
        EgConfigFilesSync.releaseInstance(egMgrUpgradeIniCfgFile);
    }

    public String doProcess() {
        String resCode = "";
        try {
            // Only the web path derives newlyEnabledTests and newlyDisabledTests here. The CLI
            // path gets them from isTestEnabled and isTestDisabled before calling this method.
            if (configFrom != null && configFrom.equals("web")) {
                init();
            }
            // The other config files are cleaned only when at least one test actually goes from
            // enabled to disabled. This cleanup runs before eg_specs.ini is rewritten.
            if (newlyDisabledTests != null && newlyDisabledTests.size() > 0) {
                //1) update eg_disable.ini file
                updateEgDisableIni();
                //2) update eg_maintenance.ini
                updateEgMaintenanceIni();
                //3) update eg_pwdprofile.ini
                updatePwdProfIni();
            }
            // enabledTests holds tests of one type only, so each branch keeps the tests of the
            // other type in TEST_MAPPING. The returned code is "1" for performance and "2" for
            // configuration.
            if (testType != null && testType.equalsIgnoreCase("PerformanceTest")) {
                // 4) update eg_specs.ini for perf test
                enabledisablePerformTest();
                resCode += "1";
            }
            else {
                // 5) update eg_specs.ini for config test
                enabledisableConfigTest();
                resCode += "2";
            }
            if (newlyEnabledTests != null && newlyEnabledTests.size() > 0) {
                // check the newly enabled tests against the existing components in eg_pwdprofile.ini
                // and add the newly enabled tests if similar test exists among existing tests
                updatePwdProfIniForEnabledTest();            }
            // Tests that are now enabled are dropped from the NEW_TESTS entry of
            // eg_mgrupgrade.ini.
            if (enabledTests != null && enabledTests.length() > 0)
                updateEgMgrUpgradeIni(componentType, enabledTests);

            try {
                // initialize audit log object
                initAuditLog();
                // The infrastructure file instance is acquired before the discovery restart and
                // released only after it.
                IniFile infraMgrFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_infrastructure.ini");
                sBean.stopDiscovery();
                sBean.startDiscovery("1");
                EgConfigFilesSync.releaseInstance(infraMgrFile);
                // send bulk data to auditlog if it is enabled
                if (isAuditLogEnabled && allowAuditLogOperation)
                    doAuditLog();
            } catch (Exception e) {
                e.printStackTrace();
            } // end - try-catch
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resCode;
    }
    /**
     * This method will check if given tests are already enabled or not
     * @return boolean
     */
    private boolean isAllTestAlreadyEnabled() {
        // Must run before isTestEnabled, which reads the oldEnabledTest and newTestsToEnable
        // fields set here. Returns true only when every requested test is already enabled, so
        // enable() can stop with eG_CLI_0166 before any file is written.
        boolean result = false;
        // get eg tests to enable from Test string
        newTestsToEnable = validator.getList(validator.getReverseTestString(enabledTests));
        // fetch corresponding enabled tests from eg_specs
        oldEnabledTest = getTestFromEgSpec("TEST_MAPPING", testType);
        if (oldEnabledTest != null && newTestsToEnable != null && oldEnabledTest.containsAll(newTestsToEnable))
            result = true;
        return result;
    }

    /**
     * If tests are not enabled previous, then get the test which are going to enable.
     * @return boolean; true if none of the requested tests was enabled before, otherwise false
     */
    private boolean isTestEnabled() {
        // Newly enabled tests are the requested ones not already enabled, for example old [A,B]
        // and requested [B,C] give [C]. This also rewrites enabledTests to the full list that will
        // be stored.
        boolean result = false;
        // get the eg_test names which got to enable
        ArrayList realTestsToEnable = getRealTestToEnableDisable(oldEnabledTest, newTestsToEnable);
        newlyEnabledTests = realTestsToEnable;
        // The stored list is the already enabled tests followed by the newly enabled ones, so with
        // the example above it holds A and B, then C.
        enabledTests = validator.getString(oldEnabledTest) + "," + validator.getString(realTestsToEnable);
        // True only when none of the requested tests was enabled before. enable() then reports
        // eG_CLI_0159, and reports eG_CLI_0164 when the request partly overlapped.
        if (newTestsToEnable != null && realTestsToEnable != null && realTestsToEnable.containsAll(newTestsToEnable))
            result = true;
        return result;
    }

    private boolean isAllTestAlreadyDisabled() {
        // Must run before isTestDisabled, which reads oldDisabledTest and newTestsToDisable.
        // Example: defaults A,B,C, enabled A,B, request B. Then enabledTests becomes "A",
        // disabledTests becomes B,C, oldDisabledTest is [C], and the result is false.
        boolean result = false;
        // get the tests present in eg_specs
        ArrayList egTestsFromEgSpecs = getTestFromEgSpec("TEST_MAPPING", testType);
        ArrayList unionTests = new ArrayList(egTestsFromEgSpecs);
        // get eg tests to disable
        newTestsToDisable = validator.getList(validator.getReverseTestString(disabledTests));
        unionTests.removeAll(newTestsToDisable);
        // update the tests that stay enabled first
        enabledTests = validator.getString(unionTests);
        ArrayList temp = getTestFromEgSpec("DEFAULT_TEST_MAPPING", testType);
        ArrayList unionEgstest = new ArrayList(temp);
        // check old disabled test
        unionEgstest.removeAll(unionTests);
        // update the disabledtests
        disabledTests = validator.getString(unionEgstest);
        oldDisabledTest = new ArrayList(temp);
        oldDisabledTest.removeAll(egTestsFromEgSpecs);
        if (oldDisabledTest != null && newTestsToDisable != null && oldDisabledTest.containsAll(newTestsToDisable))
            result = true;
        return result;
    }

    /**
     * If tests has not been disabled previous, then get the tests which are going to disable.
     * @return boolean
     */
    private boolean isTestDisabled() {
        // Newly disabled tests are the requested ones that were still enabled. True only when all
        // of them were, which gives eG_CLI_0160 instead of eG_CLI_0165.
        boolean result = false;
        // get the eg_test names which got to disable
        ArrayList realTestsToDisable = getRealTestToEnableDisable(oldDisabledTest, newTestsToDisable);
        newlyDisabledTests = realTestsToDisable;
        if (realTestsToDisable != null && newTestsToDisable != null && realTestsToDisable.containsAll(newTestsToDisable))
            result = true;
        return result;
    }

    // set default tests
    private void init() {
        ArrayList enabledEgTests = null;
        ArrayList disabledEgTests = null;
        ArrayList testsToEnable = null;
        try {
            // retrieve enabled tests fromm eg_specs.ini
            String currValueForEnabled = egSpecsIniRead.getValue("TEST_MAPPING", componentType);
            if (currValueForEnabled != null) {
                enabledEgTests = validator.getList(currValueForEnabled);
            }
            // retrieve default tests
            String deftTestsList =  egSpecsIniRead.getValue("DEFAULT_TEST_MAPPING", componentType);
            if (deftTestsList != null) {
                disabledEgTests = validator.getList(deftTestsList);
            }
            // now subtract enabled tests from default tests and get the currently disabled tests
            if (disabledEgTests != null) {
                // Despite its name, testsToEnable holds every default test first and the currently
                // disabled tests once the enabled ones are removed.
                testsToEnable = new ArrayList(disabledEgTests); // all tests
            }
            if (enabledEgTests != null) {
                testsToEnable.removeAll(enabledEgTests); // currently disabled tests
            }
            // get newly enabled/disabled tests
            ArrayList enabledTests = new ArrayList();
            ArrayList disabledTests = new ArrayList();
            if (this.enabledTests != null) {
                enabledTests = validator.getList(this.enabledTests);
            }
            if (this.disabledTests != null) {
                disabledTests = validator.getList(this.disabledTests);
            }
            /* identify newly enabled tests - if any test is enabled first time i.e. not in the list of
            currently enabled tests */
            if (enabledTests != null && enabledTests.size() > 0) {
                for (int i=0;i<enabledTests.size();i++) {
                    String curEnabledTests = (String)enabledTests.get(i);
                    if (enabledEgTests == null || !enabledEgTests.contains(curEnabledTests))
                        newlyEnabledTests.add(curEnabledTests);
                }
            }
            // retrieve the newly disabled tests
            if (disabledTests != null && disabledTests.size() > 0) {
                for (int i=0;i<disabledTests.size();i++) {
                    String curDisabledTests = (String)disabledTests.get(i);
                    if (!testsToEnable.contains(curDisabledTests))
                        newlyDisabledTests.add(curDisabledTests);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateEgDisableIni() {
        try {
            // get the user's components of this type
            ErUserData userDataObj = new ErUserData(userName, true);
            User userObj = userDataObj.getUser(userName);
            List groups = userObj.getServersForType(componentType);
            // Names of this user's components of the current type. The same list limits both
            // passes below.
            componentsList =  (String []) groups.toArray(new String[0]); // get all comp names
            String[] defaultServers = egDisableIniRead.getVariables("Default_server");
            if (defaultServers != null && defaultServers.length > 0) {
                List defaultServersList = Arrays.asList(defaultServers);
                // go to write mode
                createEgDisableIniObjInWriteMode();
                for (int i=0;i<componentsList.length;i++) {
                    String currComponent = componentsList[i];
                    int firstColon = currComponent.indexOf(":");
                    // Entries are expected as "prefix:host:rest". The text between the first and
                    // second colon is the host, so "Web:h1:80" gives "h1" and the key
                    // "Default_server:h1". An entry without a second colon makes substring throw,
                    // and the catch at the end of the method then skips all remaining work.
                    String componentOnly = currComponent.substring(firstColon+1, currComponent.length());
                    int cln = componentOnly.indexOf(":");
                    String hostName = componentOnly.substring(0, cln);
                    String componentName = "Default_server:"+hostName;
                    if (defaultServersList.contains(componentName)) {
                        String value = egDisableIniRead.getValue("Default_server", componentName);
                        // A value without a comma holds a single test and is compared whole. A
                        // value with commas goes through the token check and is then rebuilt
                        // without the disabled tests.
                        if (value.indexOf(",") != -1) {
                            value = "#"+value+"#";
                            boolean contains = false;
                            for (int j = 0; j < newlyDisabledTests.size(); j++) {
                                String choosenTest = (String) newlyDisabledTests.get(j);
                                String lhs = "#"+choosenTest+",";
                                String mhs = ","+choosenTest+",";
                                String rhs = ","+choosenTest+"#";
                                // The value is wrapped in "#" so a test is matched only as a whole
                                // token at the start, middle or end. For "#a,b,c#", "a" matches
                                // "#a,", "b" matches ",b," and "c" matches ",c#", while a test
                                // named "b2" never matches "b".
                                if (value.indexOf(lhs) > -1 || value.indexOf(mhs) > -1 ||  value.indexOf(rhs) > -1){
                                    contains = true;
                                    break;
                                }
                            }
                            if (contains) {
                                String currValue = egDisableIniRead.getValue("Default_server", componentName);
                                String newValue = "";
                                st = new StringTokenizer(currValue, ",");
                                while(st.hasMoreTokens()) {
                                    String currToken = st.nextToken();
                                    if (newlyDisabledTests.contains(currToken))
                                        continue;
                                    // Each kept token gets a leading comma, and the first one is
                                    // cut below. If every token was a newly disabled test, the
                                    // entry is deleted rather than left empty.
                                    newValue += ","+currToken;
                                }
                                if (newValue.length()>0) {
                                    newValue = newValue.substring(1);
                                    egDisableIniWrite.setValue("Default_server", componentName, newValue);
                                }
                                else
                                    egDisableIniWrite.deleteValue("Default_server", componentName);
                            }
                        }
                        else {
                            if (newlyDisabledTests.contains(value))
                                egDisableIniWrite.deleteValue("Default_server", componentName);
                        }
                    }
                }
                egDisableIniWrite.saveFile();
                EgConfigFilesSync.releaseInstance(egDisableIniWrite);
                // Cleared after release so that the second block acquires a new write instance
                // instead of reusing the released one.
                egDisableIniWrite = null;
            }  // end if

            // Second pass over entries filed under the component type itself. Only components this
            // user has of that type are touched.
            String [] componentsHavingDisabledTests = egDisableIniRead.getVariables(componentType);
            if (componentsHavingDisabledTests != null && componentsHavingDisabledTests.length > 0) {
                createEgDisableIniObjInWriteMode();
                for (int i=0;i<componentsHavingDisabledTests.length;i++) {
                    String currComponent = componentsHavingDisabledTests[i];
                    if (groups.contains(currComponent)) {
                        String value = egDisableIniRead.getValue(componentType, currComponent);
                        if (value.indexOf(",") != -1) {
                            value = "#"+value+"#";
                            boolean contains = false;
                            for (int j = 0; j < newlyDisabledTests.size(); j++) {
                                String choosenTest = (String) newlyDisabledTests.get(j);
                                String lhs = "#"+choosenTest+",";
                                String mhs = ","+choosenTest+",";
                                String rhs = ","+choosenTest+"#";
                                if (value.indexOf(lhs) > -1 || value.indexOf(mhs) > -1 ||  value.indexOf(rhs) > -1){
                                    contains = true;
                                    break;
                                }
                            }
                            if (contains) {
                                String currValue = "";
                                String preLoad = egDisableIniRead.getValue(componentType, currComponent);
                                st = new StringTokenizer(preLoad, ",");
                                while(st.hasMoreTokens()) {
                                    String currToken = st.nextToken();
                                    if (newlyDisabledTests.contains(currToken))
                                        continue;
                                    currValue += ","+ currToken;
                                }
                                if (currValue.length() > 0) {
                                    currValue = currValue.substring(1);
                                    egDisableIniWrite.setValue(componentType, currComponent, currValue);
                                } else
                                    egDisableIniWrite.deleteValue(componentType, currComponent);
                            }
                        }
                        else {
                            if (newlyDisabledTests.contains(value))
                                egDisableIniWrite.deleteValue(componentType, currComponent);
                        }
                    }
                }
                egDisableIniWrite.saveFile();
                EgConfigFilesSync.releaseInstance(egDisableIniWrite);
                egDisableIniWrite = null;
            }  // end if
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will update eg_maintenance.ini
     */
    private void updateEgMaintenanceIni() {
        if (newlyDisabledTests == null || newlyDisabledTests.equals(""))
            return;
        EgDiscInfo egDiscObj  = new EgDiscInfo("manager");
        // get all servers of this type
        String [] serversHavingSameTypes = egDiscObj.getAllServersOfType(componentType);
        String installDir = EgInstallInfo.getInstallDir();
        IniFile maintenanceIniCfgFile = EgConfigFilesSync.getInstance(installDir + "/manager/config/eg_maintenance.ini");
        try {
            //To Delete Maintainance Policies for the Components for which the Tests have been disabled
            Vector mainPolices = new Vector();
            String [] serversListing = maintenanceIniCfgFile.getVariables("SERVERS");
            String [] unplannedServersListing = maintenanceIniCfgFile.getVariables("UNPLANNED_POLICY_MAPPING");
            List serverListings = new ArrayList();
            if (serversListing != null) {
            	serverListings.addAll(Arrays.asList(serversListing));
            }
            if (unplannedServersListing != null) {
            	serverListings.addAll(Arrays.asList(unplannedServersListing));
            }
            for (int j=0; j<serversHavingSameTypes.length; j++) {
                String hostName = "";
                String currProcessingServer = serversHavingSameTypes[j];
                int fColonIndex = currProcessingServer.indexOf(":");
                if (fColonIndex > 0) {
                    hostName = currProcessingServer.substring(fColonIndex + 1);
                }
                for (int i=0; i<newlyDisabledTests.size(); i++) {
                    String currMaintenancePolicy = (String)newlyDisabledTests.get(i); // get the test disabled
                    for (int k=0;k < serverListings.size();k++) {
                        String colonHostComponent = ((String)serverListings.get(k)).trim();
                        // Policy names without a colon are keyed by bare host, as "host#test".
                        // Names with a colon are keyed by host and port, as "host:port#test".
                        // hostName is the text after the server's first colon, for example
                        // "Type:h1:80" gives "h1:80", and cHost "h1".
                        if(colonHostComponent.indexOf("#") > 0 && (colonHostComponent.indexOf(":") == -1)){
                           String cHost = hostName.substring(0,hostName.indexOf(":"));
                           if (colonHostComponent.equals(cHost+"#"+currMaintenancePolicy))
                              mainPolices.add(colonHostComponent);
                        }
                        if (colonHostComponent.indexOf("#") > 0) {
                            if (colonHostComponent.indexOf(":") > 0) {
                                if (colonHostComponent.equals(hostName+"#"+currMaintenancePolicy))
                                    mainPolices.add(colonHostComponent);
                            }

                        }
                    }
                }
            } // end for (j=0...)
            // Names were gathered from both sections, so both sections are asked to delete the
            // same set.
            if (mainPolices != null && !mainPolices.isEmpty()) {
                maintenanceIniCfgFile.deleteValues("SERVERS", mainPolices);
                maintenanceIniCfgFile.deleteValues("UNPLANNED_POLICY_MAPPING", mainPolices);
            }
        } catch (Throwable iniEx) {
            iniEx.printStackTrace();
        } finally {
            // Saved and released in finally, so the shared instance is returned even when matching
            // fails.
            maintenanceIniCfgFile.saveFile();
            EgConfigFilesSync.releaseInstance(maintenanceIniCfgFile);
        }
    }

    /**
     * This method will delete the entries of the disabled tests from eg_pwdprofile.ini for the components of this type
     */
    private void updatePwdProfIni() {
        IniFile pwdProfIni = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir+"eg_pwdprofile.ini");
        String[] subjsArray = pwdProfIni.getSubjects();
        for (int i = 0; i < subjsArray.length; i++) {
            String currSubj = subjsArray[i];
            // pwdprofile subjects of this component type start with either "type#^#" or "type:".
            // Only variables named after newly disabled tests are removed.
            if (currSubj.startsWith(componentType + "#^#") || currSubj.startsWith(componentType + ":")) {
                String[] arguments = pwdProfIni.getVariables(currSubj);
                if(arguments != null) {
                    String anArg = "";
                    for (int j = 0; j < arguments.length; j++) {
                        anArg = arguments[j];
                        if (newlyDisabledTests.contains(anArg)) {
                            pwdProfIni.deleteValue(currSubj,anArg);
                        }
                    }
                }
            }
        }
        pwdProfIni.saveFile();
        EgConfigFilesSync.releaseInstance(pwdProfIni);
    }

    /**
     * This method will add the newly enabled tests to eg_pwdprofile.ini if similar test exists among existing tests
     */
    private void updatePwdProfIniForEnabledTest() {
        // create a map to store the subjects and variables which are going to be added to eg_pwdprofile.ini
        Hashtable changedSubjList = new Hashtable();
        // create eg_specs obj to get the Test Specification from eg_specs.ini
        EgSpecsInfo specsObj = new EgSpecsInfo("manager");
        List testSpecVarsList = Arrays.asList(specsObj.getTestSpecVar());
        // read eg_testparam.ini
        IniFile testParamIniObj = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_testparam.ini");
        // read eg_pwdprofile.ini
        IniFile pwdProfIniObj = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_pwdprofile.ini");
        // get the subjects from pwdprofile.ini
        String[] subjsArray = pwdProfIniObj.getSubjects();
        // check for all the components of the specified type whether they have a similar test
        for (int i = 0; i < subjsArray.length; i++) {
            String currSubj = subjsArray[i];
            // get variables for the current subjects
            if (currSubj.startsWith(componentType + "#^#") || currSubj.startsWith(componentType + ":")) {
                String[] variables = pwdProfIniObj.getVariables(currSubj);
                if (variables != null && variables.length > 0) {
                    // now add the variables to array list
                    ArrayList subjVariablesList = new ArrayList(Arrays.asList(variables));
                    // now compare the newly enabled tests with subject variables(i.e. tests)
                    for (int z = 0; z < newlyEnabledTests.size(); z++) {
                        String newlyEnabledTest = (String) newlyEnabledTests.get(z);
                        ArrayList testList = new ArrayList();
                        testList.add(newlyEnabledTest);
                        // use testParamIniObj.getValue("TEST_RELATIONS", newlyEnabledTest) to get the related tests of newlyEnabledTest
                        String relatedTests = testParamIniObj.getValue("TEST_RELATIONS", newlyEnabledTest);
                        if (relatedTests != null && relatedTests.length() > 0) {
                            testList.addAll(getArrayList(relatedTests, ","));
                        }
                        // now compare the list of subject variables with the list of newlyEnabledTest + related tests of newlyEnabledTest
                        testList.retainAll(subjVariablesList);
                        if (testList != null && !testList.isEmpty()) {
                            // is newlyEnabledTest present in the list of subject variables/tests?
                            if (!testList.contains(newlyEnabledTest)) {
                                // now get the values of the first element of testList from pwdProfIniObj
                                String testListVal = pwdProfIniObj.getValue(currSubj, (String) testList.get(0));
                                if (testListVal != null && testListVal.length() != 0) {
                                    // extract complete value for testListVal for eg_specs check
                                    String specVal = testListVal;
                                    if (specVal.indexOf(",") != -1) {
                                        // Only the text before the first comma is checked against
                                        // the arguments, for example "x,y" requires "-x" in
                                        // argsString.
                                        specVal = specVal.substring(0, specVal.indexOf(","));
                                    }
                                    if (testSpecVarsList != null && testSpecVarsList.size() > 0) {
                                        String argsString = "";
                                        String portNo = "";
                                        // Oracle_server keys carry "$portNo:$sid" where other
                                        // types carry "$portNo".
                                        if(componentType.equals("Oracle_server"))
                                            portNo = "$portNo:$sid";
                                        else
                                            portNo = "$portNo";
                                        String keyCombo1 = newlyEnabledTest+":"+componentType+":$hostName:"+portNo;
                                        String keyCombo2 = newlyEnabledTest+":"+componentType+":$hostName";
                                        String keyCombo3 = newlyEnabledTest+"::$hostName:"+portNo;
                                        String keyCombo4 = newlyEnabledTest+"::$hostName";
                                        // pick the first key combination present in the test specs, then get its args
                                        String argsVal = "";
                                        // The first matching key wins: type with port, type
                                        // without port, any type with port, then any type. With no
                                        // match argsString stays empty and nothing is added.
                                        if (testSpecVarsList.contains(keyCombo1))
                                            argsVal = keyCombo1;
                                        else if (testSpecVarsList.contains(keyCombo2))
                                            argsVal = keyCombo2;
                                        else if (testSpecVarsList.contains(keyCombo3))
                                            argsVal = keyCombo3;
                                        else if (testSpecVarsList.contains(keyCombo4))
                                            argsVal = keyCombo4;
                                        if(!argsVal.equals("")) {
                                            argsString = specsObj.getArgsForTest(argsVal);
                                        }
                                        if ((argsString.toLowerCase()).indexOf("-"+specVal.toLowerCase()) > -1) {
                                            // now extract the subject and increamentally add values for field name with the new testname and its value to changedSubjList
                                            Vector val = (Vector)changedSubjList.get(currSubj);
                                            if(val!=null){
                                                Vector testNames=(Vector)val.get(0);
                                                Vector fieldValues=(Vector)val.get(1);
                                                testNames.add(newlyEnabledTest);
                                                fieldValues.add(testListVal);
                                            }else{
                                                Vector testNames = new Vector();
                                                Vector fieldValues = new Vector();
                                                testNames.add(newlyEnabledTest);
                                                fieldValues.add(testListVal);
                                                Vector vals = new Vector();
                                                vals.add(testNames);
                                                vals.add(fieldValues);
                                                changedSubjList.put(currSubj, vals);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // now write changedSubjList to file
        IniFile iniFileObj = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + "eg_pwdprofile.ini");
            // retrieve keys and values
            if (!changedSubjList.isEmpty()) {
                try {
                    Iterator keys = changedSubjList.entrySet().iterator();
                    while (keys.hasNext()) {
                        Map.Entry key = (Map.Entry) keys.next();
                        String currKey = (String) key.getKey();
                        Vector values = (Vector)key.getValue();
                        // A failure while writing one subject stops the remaining subjects, but
                        // the file is still saved and released below.
                        iniFileObj.setValues(currKey, (Vector)values.get(0), (Vector)values.get(1), false);
                    }
                } catch (Exception e) {
                }
            }
        iniFileObj.saveFile();
        EgConfigFilesSync.releaseInstance(iniFileObj);
    }


    private void enabledisablePerformTest() {
    	try {
    		//Preserve the configuration tests when enabling/disabling performance tests.
            //get the configuration tests.
            String configTests = "";
            StringBuffer buffer = new StringBuffer();
            IniFile egSpecs = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile);
			// The current TEST_MAPPING is read fresh so that configuration tests written since
			// this object was built are kept.
			String enabledTestsTmp = egSpecs.getValue("TEST_MAPPING", componentType);
            if(enabledTestsTmp != null){
                configTests = "";
                st = new StringTokenizer(enabledTestsTmp, ",");
                String currToken = "";
                while(st.hasMoreTokens()) {
                    currToken = st.nextToken();
                    if (EgInstallInfo.isConfigTest(currToken)) {
                        buffer.append(currToken+",");
                    }
                }
            }
            if(buffer.length() > 0){
                configTests = buffer.toString();
                configTests = configTests.substring(0, configTests.length()-1);
            }
            createEgSpecIniObjInWriteMode();
            // if there are no tests to enable, keep only the configuration tests
            if (enabledTests.length() == 0) {
                if (configTests.length() == 0)
                    egSpecsIniWrite.deleteValue("TEST_MAPPING", componentType);
                else
                    egSpecsIniWrite.setValue("TEST_MAPPING", componentType, configTests);
            } else {
                if(configTests.length() == 0)
                    egSpecsIniWrite.setValue("TEST_MAPPING", componentType, enabledTests);
                else
                    egSpecsIniWrite.setValue("TEST_MAPPING", componentType, enabledTests+","+configTests);
            }
    		egSpecsIniWrite.saveFile();
            EgConfigFilesSync.releaseInstance(egSpecsIniWrite);
    		// Cleared after release so the next write acquires a new shared instance. The read
    		// copy is reloaded so later reads see the new mapping.
    		egSpecsIniWrite = null;
    		createEgSpecIniObjInReadMode();
    		getUpdatedStatus(componentType);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    private void getUpdatedStatus(String componentType) {
        String filePath = (EgInstallInfo.getInstallDir()+"/manager/config/eg_specs.ini");
        IniFile egSpecsFile = new IniFile(filePath);
        egSpecsFile.getValue("TEST_MAPPING", componentType);
    }

    private void enabledisableConfigTest() {
    	try {
            //Preserve the Performance tests when enabling/disabling configuration tests.
            //get the performance tests.
            String performTests = "";
            StringBuffer buffer = new StringBuffer();
            IniFile egSpecs = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egSpecsConfigFile);
            String enabledTestsTmp = egSpecs.getValue("TEST_MAPPING", componentType);
            if(enabledTestsTmp != null){
                performTests = "";
                st = new StringTokenizer(enabledTestsTmp, ",");
                String currToken = "";
                while(st.hasMoreTokens()) {
                    currToken = st.nextToken();
                    if (!EgInstallInfo.isConfigTest(currToken)) {
                        buffer.append(currToken+",");
                    }
                }
            }
            if(buffer.length() > 0){
                performTests = buffer.toString();
                performTests = performTests.substring(0, performTests.length()-1);
            }
            createEgSpecIniObjInWriteMode();
            // if there are no tests to enable, keep only the performance tests
            if (enabledTests.length() == 0) {
                if (performTests.length() == 0)
                    egSpecsIniWrite.deleteValue("TEST_MAPPING", componentType);
                else
                    egSpecsIniWrite.setValue("TEST_MAPPING", componentType, performTests);
            } else {
                if(performTests.length() == 0)
                    egSpecsIniWrite.setValue("TEST_MAPPING", componentType, enabledTests);
                else
                    egSpecsIniWrite.setValue("TEST_MAPPING", componentType,performTests+","+enabledTests);
            }
            egSpecsIniWrite.saveFile();
            EgConfigFilesSync.releaseInstance(egSpecsIniWrite);
            egSpecsIniWrite = null;
            createEgSpecIniObjInReadMode();
        } catch (Exception e) {
    		e.printStackTrace();
      	}
    }

    private void initAuditLog() {
        try {
            EgServicesInfo egServices = null;

            // set the flag to true to let operation of writing new data to audit log
            allowAuditLogOperation = true;

            egServices = new EgServicesInfo("manager");
            // get whether auditLog is enabled
            isAuditLogEnabled = egServices.isAuditlogEnabled();
            // This reloads the flag from EgInstallInfo, so a value passed to setConfigSupported
            // lasts only until doProcess reaches the audit step.
            isConfigSupported = EgInstallInfo.isConfigSupported;
            if (isAuditLogEnabled) {
                auditLogThread = new AuditLogThread();
                // When no test changed state, the audit record is skipped even though logging is
                // on.
                if (newlyEnabledTests.isEmpty() && newlyDisabledTests.isEmpty())
                    allowAuditLogOperation = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doAuditLog() {	
    	/*
    	    	Audit log labels, replaced for the upgrade case
     */
        String performEnablesubsequent = "Enabled and disabled performance tests have been configured for ";
       	String configEnablesubsequent = "Enabled and disabled configuration tests have been configured for ";
       	String auditLogENDIS = "Enable/Disable Tests";
       	String auditlogEnables = "Disable Tests";
       	String module = "Tests";
        String dis1 = "02~~Disabled performance tests";
		String dis2 = "02~~Disabled configuration tests";
		String dis3 = "02~~Disabled tests";               
		// An "upgrade" request logs the same data under deletion wording and the "Upgrade" module.
		if(reqFrom!=null && reqFrom.equalsIgnoreCase("upgrade"))
		{
		   performEnablesubsequent = "Upgrade Tests - Enable or Deletion of  performance tests have been done for ";
		   configEnablesubsequent = "Upgrade Tests - Enable or Deletion of  configuration tests have been done for ";
		   auditLogENDIS = "Enable/Delete Tests";
		   auditlogEnables = "Deleted Tests";
		   module = "Upgrade";		  
		   dis1 = "02~~Deleted performance tests";
		   dis2 = "02~~Deleted configuration tests";
		   dis3 = "02~~Deleted tests";         
		
		}
        try {
            // Audit Logging Configuration
            auditLogThread.setValue("Category", "Admin");
            auditLogThread.setValue("User_id", userName);
            auditLogThread.setValue("Host_ip", remoteIP);
            auditLogThread.setValue("Session_id", sessionID);
            auditLogThread.setValue("Module", module);
            if (configFrom.equalsIgnoreCase("CLI"))
                auditLogThread.setValue("Interface", "Command Line");
            else if (configFrom.equalsIgnoreCase("web"))
                auditLogThread.setValue("Interface", "Web");
            if (isConfigSupported) {
                if (testType.equalsIgnoreCase("PerformanceTest"))
                    auditLogThread.setValue("Description", performEnablesubsequent+"$ctype$:" + componentType);
                else
                    auditLogThread.setValue("Description", configEnablesubsequent+"$ctype$:" + componentType);
            } else {
                auditLogThread.setValue("Description", "Enabled and disabled tests have been configured for $ctype$:" + componentType);
            }
            // The activity depends on which lists are non-empty. doAuditLog runs only when at
            // least one list has entries, so one of these branches always applies.
            if (!newlyEnabledTests.isEmpty() && !newlyDisabledTests.isEmpty())
                auditLogThread.setValue("Activity", auditLogENDIS);
            else if (!newlyEnabledTests.isEmpty() && newlyDisabledTests.isEmpty())
                auditLogThread.setValue("Activity", "Enable Tests");
            else if (newlyEnabledTests.isEmpty() && !newlyDisabledTests.isEmpty())
                auditLogThread.setValue("Activity", auditlogEnables);

            // adding new current data..
            for (int i = 0; i < newlyEnabledTests.size(); i++) {
                String essentialEnabledTest = (String) newlyEnabledTests.get(i);
                // Empty entries and the literal "null" are left out of the audit record.
                if (essentialEnabledTest != null && !essentialEnabledTest.equalsIgnoreCase("null") && essentialEnabledTest.trim().length()>0) {
                    if (isConfigSupported) {
                        if (testType.equalsIgnoreCase("PerformanceTest"))
                            auditLogThread.setCurrentValue("01~~Enabled performance tests", "$test$:" + essentialEnabledTest);
                        else
                            auditLogThread.setCurrentValue("01~~Enabled configuration tests", "$test$:" + essentialEnabledTest);
                    } else {
                        auditLogThread.setCurrentValue("01~~Enabled tests", "$test$:" + essentialEnabledTest);
                    }
                }
            }
            for (int i = 0; i < newlyDisabledTests.size(); i++) {
                String essentialDisabledTest = (String) newlyDisabledTests.get(i);
                if (essentialDisabledTest != null && !essentialDisabledTest.equalsIgnoreCase("null") && essentialDisabledTest.trim().length()>0) {
                     if (isConfigSupported) {
                        if (testType.equalsIgnoreCase("PerformanceTest"))
                            auditLogThread.setCurrentValue(dis1, "$test$:" + essentialDisabledTest);
                        else
                            auditLogThread.setCurrentValue(dis2, "$test$:" + essentialDisabledTest);
                    } else {
                        auditLogThread.setCurrentValue(dis3, "$test$:" + essentialDisabledTest);
                    }
                }
            }
            auditLogThread.sendItToDB();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
   * This method will take string(comma separated test descriptions) and returns comma separated method names
   */
    private String getReverseTestString(String testString) {
        String revTestStr = "";
        StringBuffer revTestBuffer = new StringBuffer();
        if (testString != null && testString.length() > 0) {
            st = new StringTokenizer(testString, ",");
            while(st.hasMoreTokens()) {
                String testDesc = st.nextToken();
                String revTest = mappingInfo.getReverseTestDescription(testDesc);
                revTestBuffer.append(revTest+",");
            }
            String tests = revTestBuffer.toString();
            revTestStr = tests.substring(0, tests.length()-1);
        }
        return revTestStr;
    }

    /**
     * this method takes old enabled/disabled tests and new enabled/disabled tests as a parameter.
     * return list with newly enabled/disabled tests
     * @param oldTests
     * @param newTests
     * @return ArrayList
     */
    private ArrayList getRealTestToEnableDisable(ArrayList oldTests, ArrayList newTests) {
        // Keeps the order of newTests. A null list on either side gives an empty result, not null.
        ArrayList result = new ArrayList();
        if (oldTests == null || newTests == null)
            return result;
        for (int i = 0; i < newTests.size(); i++) {
            if (!oldTests.contains(newTests.get(i)))
                result.add(newTests.get(i));
        }
        return result;
    }

    /**
     * This method used to get test from eg_specs depends on filter type
     * @return ArrayList
     */
    public ArrayList getTestFromEgSpec(String filterType, String testType) {
        ArrayList result = new ArrayList();
        try {
            String egTest = "";
            createEgSpecIniObjInReadMode();
            String tests = egSpecsIniRead.getValue(filterType, componentType);
            if (tests != null) {
                st = new StringTokenizer(tests, ",");
                if (testType.equalsIgnoreCase("PerformanceTest")) {
                    // parse only performance tests
                    while (st.hasMoreTokens()) {
                        egTest = st.nextToken().trim();
                        if (!EgInstallInfo.isConfigTest(egTest))
                            result.add(egTest);
                    }
                } else if (testType.equalsIgnoreCase("ConfigurationTest")) {
                    // parse only configuration tests
                    while (st.hasMoreTokens()) {
                        egTest = st.nextToken().trim();
                        if (EgInstallInfo.isConfigTest(egTest))
                            result.add(egTest);
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList show(Hashtable params)
    {
        boolean isConfigTest = false;
        // get the component dest. and convert to component type.
        String componentDesc = (String) params.get("componenttype");
        String testType = (String) params.get("testtype");
        String category = (String) params.get("category");
        if (category == null || category.equals(""))
            category = "All";
        if (testType == null || testType.equals(""))
            testType = "Performance";
        // Any type other than "Performance" is treated as configuration.
        if (!(testType.equalsIgnoreCase("Performance")))
            isConfigTest = true;
        String componentType = mappingInfo.getReverseComponentTypeDescription(componentDesc);
        EgSpecsInfo egSpecs = new EgSpecsInfo("manager");
        // getting enabled and disabled...
        ArrayList enabledTestsList = egSpecs.getEnabledTests(componentType, isConfigTest);
        String [] defaultTests = egSpecs.getDefaultTestsForServer(componentType);
        ArrayList defaultTestsList = validator.getTestsList(validator.arrayToString(defaultTests, ","), testType);
        // Disabled tests are the defaults of the chosen type minus those enabled.
        ArrayList disableTestsList = new ArrayList(defaultTestsList);
        if (enabledTestsList != null)
            disableTestsList.removeAll(enabledTestsList);
        if (category.equalsIgnoreCase("All")) {
            ArrayList enabledTests = new ArrayList(validator.getUserDisplayList(enabledTestsList));
            // In the "All" layout, the enabled header is at index 0 and "newLine_CSV" at index 1.
            // The disabled section follows after the "newLine", "Disabled Tests" and "dash"
            // markers.
            enabledTests.add(0,"Enabled Tests~Hash~");
            enabledTests.add(1, "newLine_CSV");
            enabledTests.add("newLine");
            enabledTests.add("Disabled Tests");
            enabledTests.add("dash");
            enabledTests.addAll(validator.getUserDisplayList(disableTestsList));
            return enabledTests;
        }
        else if (category.equalsIgnoreCase("Enabled")) {
            // An empty section returns only the message code, without a header.
            if (enabledTestsList.size() == 0) {
                ArrayList messages = new ArrayList();
                messages.add("eG_CLI_0215");
                return messages;
            }
            ArrayList enabledTests = new ArrayList(validator.getUserDisplayList(enabledTestsList));
            enabledTests.add(0,"Enabled Tests~Hash~");
            return enabledTests;
        }
        else if (category.equalsIgnoreCase("Disabled")) {
            if (disableTestsList.size() == 0) {
                ArrayList messages = new ArrayList();
                messages.add("eG_CLI_0216");
                return messages;
            }
            ArrayList enabledTests = new ArrayList(validator.getUserDisplayList(disableTestsList));
            enabledTests.add(0,"Disabled Tests~Hash~");
            return enabledTests;
        }
        // An unknown category yields an empty list.
        return new ArrayList();
    }

    public void setConfigSupported(boolean isSupported) {
        // The flag can only be turned off: once false it stays false whatever is passed.
        if (isConfigSupported)
            isConfigSupported = isSupported;
    }

    public ArrayList getArrayList(String data, String delim) {
        ArrayList valuesList = new ArrayList();
        // Tokens are trimmed, and an empty string gives an empty list.
        StringTokenizer st = new StringTokenizer(data, delim);
        while (st.hasMoreTokens())
            valuesList.add(st.nextToken().trim());
        return valuesList;
    }

    public static void main(String[] args)
    {
    }
}
