/*
 * Cross-checks the configuration files of an install whose root directory is given as the first
 * argument, and prints each inconsistency it finds to standard error. main reads three INI files
 * through IniFile. It collects infrastructure types and compares the keys of TEST_MAPPING and
 * DEFAULT_TEST_MAPPING. Through isMatch it builds one shared list, aall, of every test named in
 * the default mapping values. That list drives the later checks: unused test specifications,
 * missing threshold definitions, and missing tables in total.sql. Two scans of total.sql then pair
 * each thresh table with a trend table.
 */
package com.zenrero.admin;

import com.eg.IniFile;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

public class specsinicheck  
{

    /**
     * Builds the result left to right, copying the text between matches and then newString for
     * each non-overlapping occurrence of oldString. A null line returns null. A null or empty
     * oldString, a null newString, or no match returns line itself. Example: replace("aXbXc", "X",
     * "YY") gives "aYYbYYc".
     */
    public static String replace(String line, String oldString, String newString) {
        if (line == null) {
            return null;
        }
        if (oldString == null || oldString.length() == 0) {
            return line;
        }
        if (newString == null) {
            return line;
        }
        int i = 0;
        // index of first occurrence
        if ((i = line.indexOf(oldString, i)) < 0) {
            return line;
        }

        // The growth per match is clamped at zero, so a shorter replacement never shrinks the
        // initial capacity below the line length.
        int difflen = newString.length() - oldString.length();
        if (difflen < 0) {
            difflen = 0;
        }

        // Reserves room for about 16 growing replacements. With "X" replaced by "YY", difflen is 1
        // and the capacity is length+16. The builder still grows past that if there are more
        // matches.
        StringBuilder sb = new StringBuilder(line.length() + 16 * difflen);

        int j = 0;
        while (i >= 0) {
            sb.append(line, j, i);
            sb.append(newString);
            // Resuming after the whole match keeps matches from overlapping. Replacing "aa" in
            // "aaa" finds index 0, resumes at 2 and finds nothing more, giving one replacement.
            j = i + oldString.length();
            i = line.indexOf(oldString, j);
        }
        // Copies the tail that follows the last match.
        sb.append(line, j, line.length());

        return sb.toString();
    }

	/**
	 * Takes the install root in args[0]. All output goes to standard error, and nothing in main
	 * sets an exit status.
	 */
	public static void main(String args[])
	{
// Tests that are used outside the test mappings and must not be reported as unused
ArrayList ttest = new ArrayList();
// Names here are exempt from the "never used" report only. Some names are added more than once,
// such as FileTest and DirTest, which is harmless because the list is only checked with contains.
ttest.add("ComputeTest");
ttest.add("VmhHwFldrive_cf");
ttest.add("VmhHwNadapter_cf");
ttest.add("VmhHwHardDisk_cf");
ttest.add("HvVmHealthTest");
ttest.add("VmDataStoreInfo_cf");
ttest.add("AtsDevDetailTes_cf");
ttest.add("IOTaskTest");
ttest.add("NutAHVNetworkTest");
ttest.add("NutAHVVirDiskTest");
ttest.add("ProUserIOTest");
ttest.add("ProConnectionsTest");
ttest.add("ProLockRequestsTest");
ttest.add("ProUsersLockTest");

ttest.add("ACSessionTest");

ttest.add("VCVRAMUsageTest");

ttest.add("NewsGroupTest");
ttest.add("ServicePerfTest");
ttest.add("VmResourcePoolTest");
ttest.add("VmhHwcddrive_cf");
ttest.add("FaPortLinkStateTest");
ttest.add("VsgCpuTest");	
ttest.add("VshNetworkTest");	
ttest.add("VmInfo_cf");	
ttest.add("MsXMailXferTest");	
ttest.add("ProcessDetailTest");	
ttest.add("SyntheticTransTest");
ttest.add("JbSessionTest");	
ttest.add("SaaSNetworkTest");

ttest.add("ODBUsersActvtyDtl");	// O365
ttest.add("ODBUsersUsage");	
ttest.add("MTMUsersActvtyDtl");	
ttest.add("MTMUsersDeviceUsage");	
ttest.add("EXOUsersMailActivity");	
ttest.add("EXOUsersMailAppUsage");	
ttest.add("EXOUsersMailbox");	// O365
ttest.add("ADPolicyTest_cf");
ttest.add("AppChecksumTest");
ttest.add("AppHangEvtTest");
ttest.add("AspNetClrLoadTest");
ttest.add("CtxCdLoadIdxTest");
ttest.add("CtxCdStatusTest");
ttest.add("CtxCdXmlAccessTest");
ttest.add("CtxFarmPrinterInfo_cf");
ttest.add("CtxFarmServers_cf");
ttest.add("CtxFarmZones_cf");
ttest.add("CtxNsGWSessActions_cf");
ttest.add("CtxNsSvcGroupTest");
ttest.add("CtxNsTMSSLSGroups_cf");
ttest.add("CtxPolicy_cf");
ttest.add("CtxPolicyFilter_cf");
ttest.add("CtxPrinterInfo_cf");
ttest.add("CtxSvrHotfix_cf");
ttest.add("CtxXAAdminInfo_cf");
ttest.add("CtxXAAppsInfo_cf");
ttest.add("CtxXACfLogInfo_cf");
ttest.add("CtxXAFarmInfo_cf");
ttest.add("CtxXAFarmPtrInfo_cf");
ttest.add("CtxXAHotfixSum_cf");
ttest.add("CtxXALDBalInfo_cf");
ttest.add("CtxXALEApp_cf");
ttest.add("CtxXALEServer_cf");
ttest.add("CtxXASvrLE_cf");
ttest.add("CtxXAWkGrpInfo_cf");
ttest.add("CtxXAZoneInfo_cf");
ttest.add("CtxXcXDBrMachTest");
ttest.add("CtxXcXDCFConnTest");
ttest.add("CtxXcXDCFMachTest");
ttest.add("CtxXcXDCLogonTest");
ttest.add("CtxXcXDCUserTest");
ttest.add("CtxXcXDGroupTest");
ttest.add("CtxXcXDLoadIdxTest");
ttest.add("CtxXcXDLoginTest");
ttest.add("CtxXcXDSAppTest");
ttest.add("CtxXcXDSBrMachTest");
ttest.add("CtxXcXDSBrokerTest");
ttest.add("CtxXcXDSBrSvcTest");
ttest.add("CtxXcXDSessionTest");
ttest.add("CtxXcXDSFConnTest");
ttest.add("CtxXcXDSFMachTest");
ttest.add("CtxXcXDSGroupTest");
ttest.add("CtxXcXDSHypTest");
ttest.add("CtxXcXDSLoadIdxTest");
ttest.add("CtxXcXDSLoginTest");
ttest.add("CtxXcXDSLogonTest");
ttest.add("CtxXcXDSSessionTest");
ttest.add("CtxXcXDSSiteTest");
ttest.add("CtxXcXDSUserTest");
ttest.add("CtxZonesInfo_cf");
ttest.add("DirectoryUpdateTest");
ttest.add("DirTest");
ttest.add("AzureWADDInfTest");
ttest.add("AzureWebAuditTest");
ttest.add("KuberCompntTest");
ttest.add("OPShiftCompntTest");
ttest.add("RHEVMgrNetTest");
ttest.add("VTBlastSessTest");
ttest.add("FCApiAndHandlTest");
ttest.add("FCCheckPointTest");
ttest.add("FCCluDatabasTest");
ttest.add("FCCluNetMsgTest");
ttest.add("FCMultiMsgTest");
ttest.add("FCNetReconnTest");
ttest.add("FCResouCntrlTest");
ttest.add("FCResourceTest");
ttest.add("FileMonitorTest");
ttest.add("FileSizeTest");
ttest.add("FileTest");
ttest.add("IISXChgLayerTest");
ttest.add("TcpConnectionTest");
ttest.add("UserEnviron2008Test");
ttest.add("VrtlIDECtrlTest");
ttest.add("WinNewProcTest");
ttest.add("WinNewSvcTest");
ttest.add("WVDNetworkTest");
ttest.add("WVDTcpPortTest");
ttest.add("X2007MboxMountTest");
ttest.add("X2010MboxMountTest");
ttest.add("XceptionLogTest");
ttest.add("XChgStoreTest");
ttest.add("XDVDDisconnectTest");
ttest.add("XDVDLoginTest");
ttest.add("XenProcessorInfo_cf");
ttest.add("IIBActivityLogTest");
ttest.add("JEUSEJBSFSBTest");
ttest.add("MQChannelTest");
ttest.add("MQLocalQueueTest");
ttest.add("MQManagerTest");
ttest.add("PureMessageTest");
ttest.add("WLConfigDeployment_cf");
ttest.add("WLConfigTuning_cf");
ttest.add("WLEgJMSTest");
ttest.add("WLHealthMonitor_cf");
ttest.add("WLLoggingHTTP_cf");
ttest.add("WLLoggingServer_cf");
ttest.add("WLLogPatternTest");
ttest.add("WLLogReqTest");
ttest.add("WLLogRespTest");
ttest.add("WLNotes_cf");
ttest.add("WLProtocolHTTP_cf");
ttest.add("WsEjbTest");
ttest.add("NetworkBandwidthTest");
ttest.add("FileTest");
ttest.add("DirTest");
ttest.add("ErrorLogTest");
ttest.add("AppHangEvtTest");
ttest.add("AppTrapTest");
ttest.add("OldFileTest");
ttest.add("FileSizeTest");
ttest.add("TcpConnectionTest");
ttest.add("ProcessPoolTest");
ttest.add("ProcActivityTest"); 
ttest.add("MsgLogTest"); 
ttest.add("XceptionLogTest"); 
ttest.add("AppTrapPriorityTest"); 
ttest.add("OraTableSpaceTest"); //Oracle Db
ttest.add("UserEnviron2008Test");
ttest.add("CiscoCatalystTest");
ttest.add("DirectoryUpdateTest");
ttest.add("SaaSNetworkTest");
ttest.add("VmgNiceDcvSrvTest"); //NICE
ttest.add("VmgNicePhotoTest"); //NICE
ttest.add("VmgNiceSesAgentTest"); //NICE
ttest.add("VmgNiceSessStTest"); //NICE
ttest.add("VmgNiceStorageStTest"); //NICE
ttest.add("CiscoHWDetails_cf");
ttest.add("F5ApmSessStatTest");
ttest.add("NimbleIOLatencyTest");
ttest.add("SensorTest");
ttest.add("VmgNiceAgentTest");
ttest.add("HanaVFileSizeTest");
ttest.add("MsSqlDbLogTest");
ttest.add("MsSqlIOTest");
ttest.add("MsSqlTabSizeTest");
ttest.add("MySqlCluNetAvaTest");
ttest.add("MySQLCluThrdTest");
ttest.add("MySqlRecCntTest");
ttest.add("MySQLTabSpcTest");
ttest.add("MySqlTop5TabTest");
ttest.add("OraIoLatencyTest");
ttest.add("OraRacSessWaitTest");
ttest.add("OraRacSysWaitTest");
ttest.add("OraTableSpaceTest");
ttest.add("OraTransRollTest");
ttest.add("SqlResponseTest");
ttest.add("HpEvaDiskSlotTest");
ttest.add("RUMLocationTest");
String os = System.getProperty("os.name");
String specsFilename = null;
String thresholdFilename = null;
String infrastructureFilename = null;
String totalsqlFilename = null;
try
{

	// With no argument, args[0] throws, the handler below prints the stack trace, and all four
	// filenames stay null.
	specsFilename = args[0]+"/manager/config/default/eg_specs.ini";
	thresholdFilename = args[0]+"/manager/config/default/eg_thresholds.ini";
	infrastructureFilename = args[0]+"/manager/config/default/eg_infrastructure.ini";
	totalsqlFilename = args[0]+"/ASPlite/bin/database/total.sql";
}
catch (Exception ee)
{
	ee.printStackTrace();
}
IniFile specsIni = new IniFile(specsFilename);
IniFile thresholdIni = new IniFile(thresholdFilename);
IniFile infraIni = new IniFile(infrastructureFilename);
// Collect all types in infrastructure, and also do dup checks for types
ArrayList types = new ArrayList();
String subjects[] = null;
subjects = infraIni.getSubjects();
for (int x = 0; x < subjects.length; x++)
{	
	String variables[] = infraIni.getVariables(subjects[x]);
	for (int y = 0; y < variables.length; y++)
	{
		String type = variables[y];
		if (types.contains(type))
			System.err.println("Type " +  type + " is duplicate in eg_infrastructure.ini");
		else
			types.add(type);
	}
}
// Tests that have a threshold definition are the keys of the DEFAULT_THRESHOLDS section.
String thresholdTests[] = thresholdIni.getVariables("DEFAULT_THRESHOLDS");
ArrayList threshtests = new ArrayList(Arrays.asList(thresholdTests));

// The keys of the two mapping sections are compared here. Their values are comma-separated test
// lists, which isMatch parses.
String tmapTests[] = specsIni.getVariables("TEST_MAPPING");
String dtmapTests[] = specsIni.getVariables("DEFAULT_TEST_MAPPING");
ArrayList tmaptests = new ArrayList(Arrays.asList(tmapTests));
ArrayList dtmaptests = new ArrayList(Arrays.asList(dtmapTests));
// validate that same number of tests there in eg_specs.ini for test mapping and default test mapping
if (tmapTests.length != dtmapTests.length)
			System.err.println("Diff in size between tmap and default tmap " + tmapTests.length + " " + dtmapTests.length);
//validate same tests in test mappings
for(int i = 0; i < tmapTests.length; i++)
{
	if (!dtmaptests.contains(tmapTests[i]))
		System.err.println(tmapTests[i] + " is not in DEFAULT_TEST_MAPPING of eg_specs");
}
for(int i = 0; i < dtmapTests.length; i++)
{
	if (!tmaptests.contains(dtmapTests[i]))
		System.err.println(dtmapTests[i] + " is not in TEST_MAPPING of eg_specs");
}
// validate test mapping and default test mapping
ArrayList aall = new ArrayList();
// Only TEST_MAPPING keys are walked, and each is looked up under the same key in
// DEFAULT_TEST_MAPPING. The boolean from isMatch is ignored. aall gains only tests listed in the
// default mapping values.
for(int i = 0; i < tmapTests.length; i++)
{
	String tmaptest = specsIni.getValue("TEST_MAPPING", tmapTests[i]);
	String dtmaptest = specsIni.getValue("DEFAULT_TEST_MAPPING", tmapTests[i]);
	isMatch(tmaptest, dtmaptest,tmapTests[i], aall);
}
// TEST_SPECIFICATION keys carry a test name before the first colon; for example, "DirTest:x"
// yields "DirTest". A key without a colon makes indexOf return -1, and substring then throws,
// ending main.
String tests[] = specsIni.getVariables("TEST_SPECIFICATION");
ArrayList seentests = new ArrayList();
// Validate that they are being used
for(int j = 0; j < tests.length; j++)
{
	int pos = tests[j].indexOf(":");
    	String ttt = tests[j].substring(0, pos);
	if (ttt.equals("Format")) // Entry Format: is there
		continue;
	// seentests holds names already reported as unused, so each is reported once even when several
	// specification keys share the prefix. Names ending in "_ag" and names in ttest are never
	// reported.
	if (seentests.contains(ttt))
		continue;
	if (!aall.contains(ttt) && !ttt.endsWith("_ag"))
	{
		if (!ttest.contains(ttt))
		{
			System.err.println("Test "+ttt + " is never used");
			seentests.add(ttt);
		}
	}
}
	// A second pass over the same keys. It skips names ending in "_cf", names that have a
	// threshold key, and names already reported as unused. An unthresholded name appears once per
	// specification key that carries it.
	for(int j = 0; j < tests.length; j++)
	{
		int pos = tests[j].indexOf(":");
	    String ttt = tests[j].substring(0, pos);
		if (ttt.equals("Format")) // Entry Format: is there
			continue;
		if (!ttt.endsWith("_cf") && !threshtests.contains(ttt) && !seentests.contains(ttt))
			System.err.println("--- No threshold definition for " + ttt);
	}
for (int i=0;i<tmapTests.length;i++)
{
	if (!types.contains(tmapTests[i]) && !tmapTests[i].startsWith("Format:"))
	{
	}
}
// Validate that threshold/trend files are there in total.sql
BufferedReader br = null;
// Holds lowercased table base names with the "_thresh" suffix and anything after it removed.
ArrayList thresholdfiles = new ArrayList();
try
{
	String line = null;
	br = new BufferedReader(new InputStreamReader(new FileInputStream(totalsqlFilename),"UTF-8"));
	while((line=br.readLine())!=null)
	{
		// The whole line is lowercased, so matching ignores case, and later lookups lowercase the
		// test name to match.
		String ss = line.toLowerCase();
		int pos1 = ss.indexOf("create table");
		if (pos1 < 0)
			continue;
		// The "_thresh" test looks at the whole line, not just the table name.
		int pos2 = ss.indexOf("_thresh");
		if (pos2 < 0)
			continue;
		// Twelve is the length of "create table". Trace: "CREATE TABLE DirTest_thresh (" becomes "
		// dirtest_thresh (", which is cut at "(" and trimmed to "dirtest_thresh", then cut at
		// "_thresh" to "dirtest".
		String tname = ss.substring(pos1+12);
		int xx = tname.indexOf("(");
		if (xx >= 0)
			tname = tname.substring(0, xx).trim();
		// When "(" is absent, the name is trimmed only here, after the suffix cut. A name with no
		// "_thresh" before the parenthesis is kept whole.
		int p = tname.indexOf("_thresh");
		if (p >= 0)
			tname = tname.substring(0, p).trim();
		if (thresholdfiles.contains(tname))
		{
			System.err.println("Duplicate in total.sql for - " + tname);
		}
		else
			thresholdfiles.add(tname);
	}
	br.close();
	br = null;
}
catch(Exception e)
{
	// Any failure, such as a missing file or a null filename, ends the scan quietly. The names
	// read so far remain, and the check below runs against that partial list.
	if (br != null)
		try {br.close();} catch(Exception ee){}	
}
int xx = 0;
// Each mapped test other than "_cf", "_ag" and "_rx" names and the "testName" entry needs a thresh
// table whose base name equals the test name in lower case.
for(int i = 0; i < aall.size(); i++)
{
	String mtest = (String)aall.get(i);
	// Ignore tests with _cf, _ag, _rx and the testName entry
	if (mtest.endsWith("_cf") || mtest.endsWith("_ag") || mtest.endsWith("_rx") || mtest.equals("testName"))
		continue;
	if (!thresholdfiles.contains(mtest.toLowerCase()))
	{
		System.err.println("Didnt find " + mtest + " in database files...");
	}
}
// Verify that all threshold files in total.sql have a _trend file also
ArrayList metricfiles = new ArrayList();
try
{
	String line = null;
	// br was set to null after the first scan closed normally, so reusing it here cannot close
	// that first reader twice.
	br = new BufferedReader(new InputStreamReader(new FileInputStream(totalsqlFilename),"UTF-8"));
	while((line=br.readLine())!=null)
	{
		String ss = line.toLowerCase();
		int pos1 = ss.indexOf("create table");
		if (pos1 < 0)
			continue;
		int pos2 = ss.indexOf("_trend");
		if (pos2 < 0)
			continue;
		String tname = ss.substring(pos1+12);
		int xxx = tname.indexOf("(");
		if (xxx >= 0)
			tname = tname.substring(0, xxx).trim();
		int p = tname.indexOf("_trend");
		if (p >= 0)
			tname = tname.substring(0, p).trim();
		if (metricfiles.contains(tname))
		{
			System.err.println("Duplicate trend in total.sql for - " +tname);
		}
		else
			metricfiles.add(tname);
	}
	br.close();
	br = null;
}
catch(Exception e)
{
	if (br != null)
		try {br.close();} catch(Exception ee){}	
}
// Compares the two name lists both ways, reporting tables that have only a thresh form or only a
// trend form.
for(int i = 0; i < thresholdfiles.size(); i++)
{
	String tmetric = (String)thresholdfiles.get(i);
	if (!metricfiles.contains(tmetric))
	{
		System.err.println("Thresh table but no trend table in total.sql for - " + tmetric);
	}
}
for(int i = 0; i < metricfiles.size(); i++)
{
	String tmetric = (String)metricfiles.get(i);
	if (!thresholdfiles.contains(tmetric))
	{
		System.err.println("Trend table but no thresh table in total.sql for - " + tmetric);
	}
}

	}
	private static boolean isMatch(String tmaptest, String dtmaptest, String ll, ArrayList aall)
	{
		// aa1 holds the distinct tokens of the default mapping value for this key. aall is shared
		// across calls and gets each token at most once.
		ArrayList aa1 = new ArrayList();
		// Tokens are split on commas and trimmed. Example: dtmaptest "A, B, A" reports A as a
		// duplicate and leaves aa1 as [A, B].
		StringTokenizer st = new StringTokenizer(dtmaptest, ",");
		while (st.hasMoreTokens())
		{
			String xx = st.nextToken().trim();
			if (aa1.contains(xx))
			{
				System.err.println("Duplicate in Default Test Mapping for " + ll + " --> " + xx);
			}
			else
			{
				if (!aall.contains(xx))
					aall.add(xx);
				aa1.add(xx);
			}
		}
		// Continuing that example, tmaptest "B,C" reports C as present in TEST_MAPPING but absent
		// from the default mapping. Tokens found only in the default mapping are not reported.
		st = new StringTokenizer(tmaptest, ",");
		ArrayList aa2 = new ArrayList();
		while (st.hasMoreTokens())
		{
			String xx = st.nextToken().trim();
			if (aa2.contains(xx))
			{
				System.err.println("Duplicate in Test Mapping for " + ll + " --> " + xx);
			}
			else
			{
				if (!aa1.contains(xx))
				{
					System.err.println("--- " + xx + " for " + ll + " is in TEST_MAPPING but not in DEFAULT_TEST_MAPPING");
				}
				aa2.add(xx);
			}
		}
		// The result is always true, whatever was reported.
		return true;
	}

}
