package com.zenrero.monitor;

import com.eg.EgDbAdapterTypeUI;
import com.eg.EgFormatInfo;
import com.eg.EgMappingInfo;
import com.eg.EgMetaThread;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.IniFile;
import com.zenrero.RemoteMethod;
import com.zenrero.util.EgSorter;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErInfo;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each lookup builds entries of the form "key&^label", dedupes them in a HashSet, sorts them and
 * joins them with tabs. The graph-data methods read rows from SelectEgGraphGen_2;
 * getTestListsForGraph reads layer tests and cached meta info instead.
 */
public class EgMonRemoteScriptingBean implements RemoteMethod {
    private EgTesterInfo testerInfo;

    EgMappingInfo mappingInfo = null;
    IniFile dashConfigIniFile = new IniFile(s_iniFile_dir + dashConfigFile);
    IniFile egserviceIni = new IniFile(s_iniFile_dir + serviceFile);
    EgTablesInfo tableInfo = new EgTablesInfo("manager");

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

}
