package com.zenrero.monitor;

import com.eg.EgAlarmTable;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgTesterInfo;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.MathUtils;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUtils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * <p>Description: Display Service Topology Details</p>
 *
 */

public class ServiceTopology
{

    private String sessionId = null;

    private EgServiceMappingBean esmb = null;

    private HttpServletRequest request = null;

    private EgMappingInfo mappingInfo = null;

    private EgTablesInfo tablesInfo = null;

    String userId = null;

    private User usr = null;

    private boolean isAnonymousUser = false;

    private String thisLanguage = "";

    private boolean enableFusionCharts = false;

    boolean isSecondaryManager = false;

    private EgServerDashBoardDAO serverDashboardDao = null;

    private EgServerDashboardModel egDashboard = null;

    private AlarmPriorities alarmPrior = null;

    private ErUtils erutils = null;

    private EgSpecsInfo specsInfo = null;
    private EgTesterInfo testerInfo = null;
    private IniUI iniUI = null;
    private EgDbInfo dbInfo = null;
    private EgCustomModel egcustom = null;

    private IniFile iniObj = null;

    private IniFile serverDashIni = null;

    private Hashtable reportTable = null;

    public ServiceTopology(HttpServletRequest request)
    {
        String resourcePath = EgInstallInfo.getInstallDir() + "/manager/config/eg_serverdashboard.ini";
        serverDashIni = new IniFile(resourcePath);

        resourcePath = EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini";
        iniObj = new IniFile(resourcePath);

        specsInfo = new EgSpecsInfo("manager");
        testerInfo = new EgTesterInfo("manager");
        iniUI = IniUI.getInstance();
        dbInfo = new EgDbInfo("manager");
        erutils = new ErUtils();
        tablesInfo = new EgTablesInfo("manager");
        serverDashboardDao = new EgServerDashBoardDAO();
        alarmPrior = AlarmPriorities.getInstance();
        egDashboard = new EgServerDashboardModel();

        esmb = new EgServiceMappingBean();
        // The session id is stored before getUserObj, which looks the user up by it.
        sessionId = request.getSession().getId();
        this.request = request;

        IniUI iniui = IniUI.getInstance();
        // The server default language applies unless the user has one set that is not the text
        // "NULL".
        thisLanguage = iniui.getDefaultLanguage();

        this.usr = getUserObj();
        userId = usr.getLoginID();
        if(usr != null)
        {
            String userlanguage = usr.getLanguage();
            if((userlanguage != null) && !userlanguage.equalsIgnoreCase("NULL"))
            {
                thisLanguage = userlanguage;
            }
        }

        if(isAnonymousUser)
        {
            this.egcustom = new EgCustomModel("anonymousUser");
        }
        else
        {
            this.egcustom = new EgCustomModel();
        }
        egcustom.setUser(usr);

        this.mappingInfo = new EgMappingInfo(thisLanguage);

        String isFusionEnable = iniui.getValue("GRAPHS", "EnableFusion");
        // "yes" and "true" in any case both enable the charts.
        if(((isFusionEnable != null) && isFusionEnable.equalsIgnoreCase("yes")) || ((isFusionEnable != null) && isFusionEnable.equalsIgnoreCase("true")))
        {
            enableFusionCharts = true;
        }
        // The report table is read once here. Descriptor states reflect this snapshot for the life
        // of the object.
        reportTable = serverDashboardDao.getReportTable();
    }

    /**
	 * Method Name:	      getUnitMapping()
	 * Description :      Method to get the display text for a measure unit
	 * Input Parameters:  unit
     * Output Parameters: Mapped unit text
	 */

    public String getUnitMapping(String unit)
    {
        // "%" is returned as is. Every other unit is looked up under the "monitor.common." key.
        if(unit != null && unit.equals("%"))
            return unit;
        else
            return mappingInfo.getTextDescription("monitor.common."+unit);
    }

    /**
	 * Method Name:	      getNetscalerTopologyData()
	 * Description :      Method to Construct FORCE_DIRECTED GRAPH Diagram with the Data
	 * Input Parameters:  NULL
     * Output Parameters: JSONObject containing the Topology data for given Netscalar componenent
	 */

    public JSONObject getNetscalerTopologyData()
    {
        // Any failure returns whatever has been put in topologyObj up to that point, possibly
        // nothing.
        JSONObject topologyObj = new JSONObject();
        try
        {
            String selectedCompName = request.getParameter("compName");
            String selectedVirtualServers = request.getParameter("selectedVirtualServers");
            selectedVirtualServers = StringUtils.decodeSecurityChar(selectedVirtualServers);
            String componentType = "Citrix_NetScaler";
            List hostList = usr.getServersForType(componentType);
            Set filteredList = new HashSet();
            if(hostList != null && !hostList.isEmpty())
            {
                for(Iterator listItr = hostList.iterator(); listItr.hasNext(); )
                {
                    String thisInstance = (String)listItr.next();
                    if(!StringUtils.isNull(thisInstance))
                    {
                        filteredList.add(thisInstance);
                    }
                }
            }

            Iterator componentItr = filteredList.iterator();
            StringBuffer buf = new StringBuffer();
            JSONArray compArr = new JSONArray();
            Set allowedComponents = new HashSet();
            while(componentItr.hasNext())
            {
                JSONObject compObj = new JSONObject();
                String thisComponent = (String)componentItr.next();
                // Entries are split at the first colon, and the rest becomes the value. So
                // "t:ns01:NULL" gives "ns01:NULL", displayed as "ns01". Entries without a colon
                // add an empty object.
                if(thisComponent != null && thisComponent.indexOf(":") > 0)
                {
                    String displayTxt = null;
                    displayTxt = thisComponent.substring(thisComponent.indexOf(":") + 1);
                    buf.append(displayTxt + ",");
                    String dispConvertedIp = displayTxt;
                    if(displayTxt != null && displayTxt.endsWith(":NULL"))
                    {
                        dispConvertedIp = displayTxt.substring(0, dispConvertedIp.indexOf(":NULL"));
                    }
                    compObj.put("displayField", dispConvertedIp);
                    compObj.put("valueField", displayTxt);
                    compObj.put("state", getComponentState(componentType, displayTxt));
                    allowedComponents.add(displayTxt);
                }
                compArr.add(compObj);
            }
            // A component name from the request is kept only if it is one of this user's NetScaler
            // components. Otherwise the first listed one is used.
            if(!StringUtils.isNull(selectedCompName) && !allowedComponents.contains(selectedCompName))
            {
                selectedCompName = null;
            }
            // This state belongs to the requested component. When the fallback below is used, the
            // state stored with the first list entry replaces it.
            String selectedComponentState = getComponentState(componentType, selectedCompName);
            String componentState = "";
            // The list comes from a HashSet, so which component counts as "first" is not fixed.
            if(StringUtils.isNull(selectedCompName) && compArr != null && !compArr.isEmpty())
            {
                JSONObject compObj = (JSONObject)compArr.get(0);
                selectedCompName = (String)compObj.get("valueField");
                componentState = (String)compObj.get("state");
            }

            boolean isHADetailsExists = getHADetails(componentType, selectedCompName);
            topologyObj = getJsonforNetscalarTopology(componentType, selectedCompName, selectedVirtualServers);
            topologyObj.put("isHAEnabled", isHADetailsExists);
            topologyObj.put("compArr", compArr);
            topologyObj.put("selectedCompName", selectedCompName);
            if(StringUtils.isNull(componentState))
                componentState = selectedComponentState;
            topologyObj.put("selectedCompState", componentState);


            String thisSite = getSitesForComponent(selectedCompName, componentType);
            if(StringUtils.isNull(thisSite))
            {
                thisSite = "NULL";
            }
            JSONObject jsonObj = getDataforAAAStatistics(componentType, selectedCompName, thisSite);
            JSONArray tabularArr = getDataforTabularView(componentType, selectedCompName, thisSite);
            // The AAA statistics table always comes last in the table list.
            tabularArr.add(jsonObj);
            topologyObj.put("tableData", tabularArr);
            JSONArray dialArr = getDataforDial(componentType, selectedCompName, thisSite);
            topologyObj.put("DialMetrics", dialArr);
            JSONArray textMetricsArr = getDataforText(componentType, selectedCompName, thisSite);
            topologyObj.put("TextMetrics", textMetricsArr);
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }

        return topologyObj;
    }

    /**
	 * Method Name:	      getHADetails()
	 * Description :      Method to get HA Details
	 * Input Parameters:  componentType and instance
     * Output Parameters: Boolean value
	 */

    public boolean getHADetails(String componentType, String instance)
    {
        // True only when both the High_availability and Master_state current values read exactly
        // "0". Any failure gives false.
        boolean isHADetailsExists = false;
        try
        {
            String testName = "CtxNsHATest";
            String host = "";
            String port = "";
            String sid = "";
            if(instance != null && !instance.equals(""))
            {
                // Instances are "host:port:sid". Missing parts stay empty.
                StringTokenizer st = new StringTokenizer(instance, ":");
                if(st.hasMoreTokens())
                {
                    host = st.nextToken();
                }
                if(st.hasMoreTokens())
                {
                    port = st.nextToken();
                }
                if(st.hasMoreTokens())
                {
                    sid = st.nextToken();
                }
            }

            String compHost = host;

            String msmtHost = serverDashboardDao.getMeasurementHostForMyDashboard(componentType, host, port, sid, testName);

            String measure = dbInfo.getColumnForMeasure(testName,"High_availability");

            String highAvailability = serverDashboardDao.getCurrentMeasure(host, port, "+", testName, measure, msmtHost);

            if(highAvailability != null && highAvailability.equals("0"))
            {

                String stateName = dbInfo.getColumnForMeasure(testName,"Master_state");
                String masterState = serverDashboardDao.getCurrentMeasure(host, port, "+", testName, stateName, msmtHost);
                if(masterState != null && masterState.equals("0"))
                {
                    isHADetailsExists = true;
                }
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }

        return isHADetailsExists;
    }


    /**
	 * Method Name:	      getJsonforNetscalarTopology()
	 * Description :      Method to Construct FORCE_DIRECTED GRAPH Diagram with the Data
	 * Input Parameters:  componentType, compName and the selected virtual servers
     * Output Parameters: JSONObject containing the Topology data for given Netscalar componenent
	 */

    public JSONObject getJsonforNetscalarTopology(String componentType, String compName, String virtualservers_data)
    {
        // Builds a force-directed graph from two structures. The first, "node", is a single JSON
        // map from an integer index to the details of that node. The second, "edges", is a list of
        // source and target indexes into that map. Index 0 is always the client and index 1 the
        // NetScaler, and every later index comes from nodesCount. Any exception is printed, and
        // whatever topologyObj holds at that point is returned, possibly without a "TopologyData"
        // key.
        JSONObject topologyObj = new JSONObject();
        try
        {
            ArrayList virtualservers_data_list = new ArrayList();
            boolean showAllVirtualServers = true;
            // A null, empty or "all" value draws every virtual server. Anything else is read as a
            // comma list of descriptors to draw.
            if(!StringUtils.isNull(virtualservers_data) && !virtualservers_data.equalsIgnoreCase("all"))
            {
                showAllVirtualServers = false;
                virtualservers_data_list = StringUtils.egTokenizer(virtualservers_data.trim(), ",", false, true, true);
            }

            JSONArray virtualArr = new JSONArray();
            JSONObject obj = new JSONObject();
            String testName = "";
            String measureName = "";
            Boolean classMatch = true;

            boolean showTopology = false;
            testName = "CtxNsLBTest";
            measureName = "Vserver_health";
            String infos = "Name,Service_group_name,Primary_ip_address,Primary_port,Type";

            String measureNameForInfo = "Server_state";
            String otherInfo = "Primary_ip_address,Primary_port,Type";
            String netscalerMsmtHost = (String)serverDashboardDao.getMsmtHostForAllTest(compName, componentType, "custom").get(testName);
            ArrayList dbColumnNames = null;

            String thisSite = getSitesForComponent(compName, componentType);
            if(StringUtils.isNull(thisSite))
            {
                thisSite = "NULL";
            }

            String layer = serverDashboardDao.getLayerForTest(componentType, testName, measureName);
            // The site is passed on only for the three site-based layers. For any other layer the
            // drill-down links use "NULL".
            if(layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE")))
            {
                thisSite = "NULL";
            }

            String host = "";
            String port = "";
            String sid = "";
            if(compName != null && !compName.equals(""))
            {
                StringTokenizer st = new StringTokenizer(compName, ":");
                if(st.hasMoreTokens())
                {
                    host = st.nextToken();
                }
                if(st.hasMoreTokens())
                {
                    port = st.nextToken();
                }
                if(st.hasMoreTokens())
                {
                    sid = st.nextToken();
                }
            }

            // These are the member descriptors of the service-group test. They are scanned below
            // to find the members of each group.
            Vector netscalarInfos = serverDashboardDao.getInfosForMyDashboard(componentType, host, port, sid, "CtxNsSvcGMemTest");

            Vector subDetails = serverDashboardDao.getInfosForMyDashboard(componentType, host, port, sid, testName);

            if((subDetails != null) && (subDetails.size() > 0))
            {
                JSONArray nodes = new JSONArray();
                JSONArray edges = new JSONArray();
                JSONObject parent = new JSONObject();
                // Map of node index to node details
                JSONObject node = new JSONObject();
                JSONObject edge = new JSONObject();
                // At the top of each virtual-server pass, nodesCount is the index that virtual
                // server will take. Child nodes increment it before they use it, so during a pass
                // it holds the last index handed out.
                int nodesCount = 0;

                parent.put("serverType", "USER");
                parent.put("componentName", "none");
                parent.put("displayName", mappingInfo.getTextDescription("monitor.common.Client"));
                parent.put("drillDownUrl", "none");
                // Node 0 is the client. The NetScaler node at index 1 gets the single edge from 0.
                node.put(new Integer(nodesCount), parent);
                nodesCount++;

                parent = new JSONObject();
                parent.put("serverType", "NETSCALER");
                parent.put("displayName", mappingInfo.getTextDescription("monitor.common.NetScaler"));
                parent.put("drillDownUrl", "/final/servlet/com.eg.EgDashboardController?site=" + "NULL" + "&" + "from=list" + "&" + "comptype=" + componentType + "&" + "host=" + compName + "&" + "tab=LayerModel&fromHomepage=true");
                parent.put("componentName", "none");
                node.put(new Integer(nodesCount), parent);

                edge.put("source", new Integer(0));
                edge.put("target", new Integer(nodesCount));

                edges.add(edge);
                nodesCount++;

                Iterator subTestItr = subDetails.iterator();
                int measure_complete_status = 0;
                // After the increment further down, virtualServerIndex equals the node index of
                // the current virtual server. On the first pass nodesCount is 2 and this value
                // goes from 1 to 2. If one service group then takes index 3, the end of the loop
                // sets it to 3 and nodesCount to 4. The next virtual server is placed at 4, and
                // the increment makes this value 4 as well.
                int virtualServerIndex = 1;
                Hashtable thisGTMInfoIndexTable = new Hashtable();
                Hashtable thisServerGroupIndexTable = new Hashtable();
                Hashtable thisNodeIndexTable = new Hashtable();

                String skipHotvgs = iniObj.getValue("DASHBOARD_SETTINGS", "UseCutOffFactor");

                String virtualServerMapping = mappingInfo.getTextDescription("monitor.common.Virtual Server");
                String serviceGroupMapping = mappingInfo.getTextDescription("monitor.common.Service Group");
                String serviceMapping = mappingInfo.getTextDescription("monitor.common.Service");
                String serviceTypeMapping = mappingInfo.getTextDescription("monitor.common.Service Type");
                while(subTestItr.hasNext())
                {
                    JSONObject vgObj = new JSONObject();
                    String grp = (String)subTestItr.next();
                    JSONObject virtlObj = new JSONObject();
                    virtlObj.put("displayField", grp.substring(1));
                    virtlObj.put("valueField", grp);
                    // The picker list is filled before the selection and cut-off filters, so it
                    // offers every virtual server even when some are not drawn.
                    virtualArr.add(virtlObj);

                    if(!showAllVirtualServers)
                    {
                        if(virtualservers_data_list != null && !virtualservers_data_list.contains(grp))
                        {
                            continue;
                        }
                    }

                    // With UseCutOffFactor set to "Yes", a virtual server whose test has a cut-off
                    // and has exceeded it is left out of the graph.
                    if(skipHotvgs != null && !skipHotvgs.equals("") && skipHotvgs.equalsIgnoreCase("Yes"))
                    {
                        if(egDashboard.isTestHasCutOffFactor(testName))
                        {
                            if(serverDashboardDao.isTestExceededCutOffFactor(componentType, host, port, sid, testName, netscalerMsmtHost, grp))
                            {
                                continue;
                            }
                        }
                    }
                    String appendResImg = "";
                    String displayTxt = grp;
                    // Backslashes are doubled only when one appears after the first character.
                    if(displayTxt != null && displayTxt.indexOf("\\") > 0)
                    {
                        displayTxt = StringUtils.replace(displayTxt, "\\", "\\\\");
                    }
                    // Drops the leading "+" of a descriptor unless the descriptor is just "+".
                    if(displayTxt != null && !displayTxt.equals("+") && displayTxt.startsWith("+"))
                    {
                        displayTxt = displayTxt.substring(1);
                    }
                    String vgURL = getLayerModelURL(new String[]{compName, componentType, layer, thisSite, testName,
                                                                 displayTxt, appendResImg, netscalerMsmtHost}, true);


                    // Rows are at index 1 of the result. Their columns follow the order of infos:
                    // name, service group names (comma separated), member address, port and type.
                    ArrayList childList = serverDashboardDao.getDetaileddiagnosis(componentType, compName, thisSite,
                                                            testName, measureName, grp, netscalerMsmtHost, infos);

                    // Reads the first row of IP, port and type for the tooltip. An empty result
                    // throws and ends the whole graph through the outer catch.
                    ArrayList info = (ArrayList)serverDashboardDao.getDetaileddiagnosis(componentType, compName, thisSite,
                                                            testName, measureNameForInfo, grp, netscalerMsmtHost, otherInfo).get(1);
                    ArrayList inner2 = (ArrayList)info.get(0);
                    String ipAddress = (String)inner2.get(0);
                    String port_No = (String)inner2.get(1);
                    String serviceType = (String)inner2.get(2);

                    // A virtual server without diagnosis rows gets no node. showTopology only
                    // turns true once at least one virtual server has rows.
                    if(childList != null && childList.size() > 0)
                    {
                        showTopology = true;
                        String vgState = getDescriptorState(componentType, compName, testName, grp);
                        parent = new JSONObject();
                        parent.put("serverType", "VIRTUAL_SERVERS");
                        parent.put("Tooltip", virtualServerMapping + " : " + grp.substring(1) + "<br>" + ipAddress + ":" + port_No + " ("+ serviceType +")");
                        parent.put("displayName", grp.substring(1));
                        parent.put("drillDownUrl", vgURL);
                        parent.put("componentName", "none");
                        parent.put("state", "state_" + vgState);

                        node.put(new Integer(nodesCount), parent);

                        edge = new JSONObject();
                        edge.put("source", new Integer(1));
                        edge.put("target", new Integer(nodesCount));
                        edges.add(edge);


                        boolean showServiceGroups = false;
                        boolean showServices = false;
                        ArrayList sgList = new ArrayList();
                        ArrayList sList = new ArrayList();
                        ArrayList toCount = (ArrayList)childList.get(1);
                        virtualServerIndex++;
                        for(int m = 0; m < toCount.size(); m++)
                        {
                            String vgtestName = "";
                            String vsState = null;

                            inner2 = (ArrayList)toCount.get(m);
                            vgtestName = (String)inner2.get(1);
                            String sgtestName = (String)inner2.get(2);
                            // A value of "-" or one that starts with "-" marks an empty column.
                            // Once the flag is set, it stays set for the rest of this virtual
                            // server's rows, and sgList keeps groups from repeating.
                            if(!StringUtils.isNull(vgtestName) && !vgtestName.equals("-") && !vgtestName.startsWith("-") && !vgtestName.equals("-5"))
                            {
                                showServiceGroups = true;
                            }

                            if(!StringUtils.isNull(sgtestName) && !sgtestName.equals("-") && !sgtestName.startsWith("-") && !sgtestName.equals("-5"))
                            {
                                showServices = true;
                            }

                            // Holds the virtual server's index for this row, because the group and
                            // service blocks below move virtualServerIndex to the group or service
                            // node so that member edges start there.
                            int nodeIntex_pointer = virtualServerIndex;
                            if(showServiceGroups)
                            {

                                if(netscalarInfos != null && netscalarInfos.size() > 0)
                                {
                                    StringTokenizer serviceGroupTokens = new StringTokenizer(vgtestName, ",");
                                    while(serviceGroupTokens.hasMoreTokens())
                                    {
                                        String sgName_orig = serviceGroupTokens.nextToken();
                                        String sgName = sgName_orig;
                                        if(sgList != null && !sgList.contains(sgName))
                                        {

                                            sgList.add(sgName);
                                            // The index table lives across all virtual servers, so
                                            // a group shared by two virtual servers is drawn once
                                            // and only gains a second edge. sgList only stops
                                            // repeats within this virtual server.
                                            if((thisServerGroupIndexTable != null) && thisServerGroupIndexTable.containsKey(sgName))
                                            {
                                                Integer thisIntValue = (Integer)thisServerGroupIndexTable.get(sgName);
                                                JSONObject newEdge = new JSONObject();
                                                newEdge.put("source", new Integer(nodeIntex_pointer));
                                                newEdge.put("target", thisIntValue);
                                                edges.add(newEdge);
                                                continue;
                                            }

                                            nodesCount++;
                                            thisServerGroupIndexTable.put(sgName, new Integer(nodesCount));

                                            JSONObject newEdge = new JSONObject();
                                            newEdge.put("source", new Integer(nodeIntex_pointer));
                                            newEdge.put("target", new Integer(nodesCount));
                                            edges.add(newEdge);

                                            // The service group node is filled in after its members are known
                                            int sgIndex = nodesCount;
                                            // Member edges below use virtualServerIndex as their
                                            // source, so this hangs them under the group node
                                            // instead of the virtual server.
                                            virtualServerIndex = nodesCount;

                                            // Seeding the list with "GOOD" gives the priority
                                            // lookup at least one entry even when the group has no
                                            // drawable members.
                                            ArrayList list = new ArrayList();
                                            list.add("GOOD");
                                            // Maps each member state to the member descriptors
                                            // that have it. The group's drill-down link goes to
                                            // the first descriptor of the winning state.
                                            Hashtable thisTable = new Hashtable();

                                            Iterator iterf = netscalarInfos.iterator();
                                            while(iterf.hasNext())
                                            {
                                                String serverDtls = (String)iterf.next();
                                                // The group name sits between the leading character
                                                // and the first colon, so "+web:srv1" gives "web". A
                                                // descriptor without a colon throws here and ends
                                                // the whole graph through the outer catch.
                                                String groupName = serverDtls.substring(1, serverDtls.indexOf(":"));
                                                if((groupName != null) && groupName.equals(sgName))
                                                {
                                                    if((serverDtls != null) && (serverDtls.endsWith("Summary")))
                                                    {
                                                        continue;
                                                    }

                                                    if((skipHotvgs != null) && !skipHotvgs.equals("") && skipHotvgs.equalsIgnoreCase("Yes"))
                                                    {
                                                        if(egDashboard.isTestHasCutOffFactor("CtxNsSvcGMemTest"))
                                                        {
                                                            if(serverDashboardDao.isTestExceededCutOffFactor(componentType, host, port, sid, "CtxNsSvcGMemTest", netscalerMsmtHost, serverDtls))
                                                            {
                                                                continue;
                                                            }
                                                        }
                                                    }

                                                    appendResImg = "";
                                                    String serverInfo = serverDtls;
                                                    if(serverInfo != null && serverInfo.indexOf("\\") > 0)
                                                    {
                                                        serverInfo = StringUtils.replace(serverInfo, "\\", "\\\\");
                                                    }
                                                    if(serverInfo != null && !displayTxt.equals("+") && serverInfo.startsWith("+"))
                                                    {
                                                        serverInfo = serverInfo.substring(1);
                                                    }


                                                    String sgURL = getLayerModelURL(new String[]{compName, componentType, layer, thisSite, "CtxNsSvcGMemTest",
                                                                                  serverInfo, appendResImg, netscalerMsmtHost}, true);

                                                    ArrayList memberDetails = serverDashboardDao.getDetaileddiagnosis(componentType, compName, thisSite, "CtxNsSvcGMemTest", "Server_state",
                                                                                       serverDtls, netscalerMsmtHost, "Primary_ip_address,Primary_port,Service_type");
                                                    if(memberDetails != null && memberDetails.size() > 0)
                                                    {
                                                        Iterator iter = memberDetails.iterator();

                                                        // The result alternates a descriptor string and its
                                                        // row list, so it must have an even length. Each row
                                                        // list's first row holds IP, port and service type,
                                                        // in the order of the requested columns.
                                                        while(iter.hasNext())
                                                        {
                                                            String descp = (String)iter.next();
                                                            ArrayList list1 = (ArrayList)iter.next();
                                                            if(list1 != null && list1.size() > 0)
                                                            {
                                                                ArrayList list3 = (ArrayList)list1.get(0);
                                                                if(list3 != null && list3.size() > 0)
                                                                {
                                                                    String memberIp = (String)list3.get(0);
                                                                    String memberPort = (String)list3.get(1);
                                                                    String memberType = (String)list3.get(2);

                                                                    // Members are keyed by IP, port and service type, so
                                                                    // one backend shared by several groups or services
                                                                    // becomes one node with several incoming edges.
                                                                    String thisKey = memberIp + ":" + memberPort + ":" + memberType;
                                                                    // A member drawn earlier only gains an edge here.
                                                                    // Its state is not added to this group's list, so it
                                                                    // does not raise this group's state.
                                                                    if((thisNodeIndexTable != null) && thisNodeIndexTable.containsKey(thisKey))
                                                                    {
                                                                        Integer thisIntValue = (Integer)thisNodeIndexTable.get(thisKey);
                                                                        JSONObject memberEdge = new JSONObject();
                                                                        memberEdge.put("source", new Integer(virtualServerIndex));
                                                                        memberEdge.put("target", thisIntValue);
                                                                        edges.add(memberEdge);
                                                                    }
                                                                    else
                                                                    {
                                                                        nodesCount++;
                                                                        thisNodeIndexTable.put(thisKey, new Integer(nodesCount));
                                                                        JSONObject memberEdge = new JSONObject();
                                                                        memberEdge.put("source", new Integer(virtualServerIndex));
                                                                        memberEdge.put("target", new Integer(nodesCount));
                                                                        edges.add(memberEdge);

                                                                        vsState = getDescriptorState(componentType, compName, "CtxNsSvcGMemTest", serverDtls);

                                                                        if((list != null) && !list.contains(vsState))
                                                                        {
                                                                            list.add(vsState);
                                                                        }

                                                                        if((thisTable != null) && thisTable.containsKey(vsState))
                                                                        {
                                                                            dbColumnNames = (ArrayList)thisTable.get(vsState);
                                                                            if((dbColumnNames != null) && !dbColumnNames.contains(serverDtls))
                                                                            {
                                                                                dbColumnNames.add(serverDtls);
                                                                            }
                                                                            thisTable.put(vsState, dbColumnNames);
                                                                        }
                                                                        else
                                                                        {
                                                                            ArrayList newServices = new ArrayList();
                                                                            if((newServices != null) && !newServices.contains(serverDtls))
                                                                            {
                                                                                newServices.add(serverDtls);
                                                                            }
                                                                            thisTable.put(vsState, newServices);
                                                                        }

                                                                        appendResImg = "";
                                                                        String memberInfo = serverDtls;
                                                                        if((memberInfo != null) && (memberInfo.indexOf("\\") > 0))
                                                                        {
                                                                            memberInfo = StringUtils.replace(memberInfo, "\\", "\\\\");
                                                                        }
                                                                        if((memberInfo != null) && !memberInfo.equals("+") && memberInfo.startsWith("+"))
                                                                        {
                                                                            memberInfo = memberInfo.substring(1);
                                                                        }
                                                                        String memberURL = getLayerModelURL(new String[]{compName, componentType, layer, thisSite, "CtxNsSvcGMemTest",
                                                                                                       memberInfo, appendResImg, netscalerMsmtHost}, true);

                                                                        JSONObject memberNode = new JSONObject();
                                                                        memberNode.put("serverType", "NODES");
                                                                        memberNode.put("displayName", "none");
                                                                        memberNode.put("Tooltip",serviceTypeMapping + " : " + memberType);
                                                                        memberNode.put("componentName", memberIp + ":" + memberPort + " (" + memberType +")");
                                                                        memberNode.put("drillDownUrl", memberURL);
                                                                        memberNode.put("state", "state_" + vsState);
                                                                        memberNode.put("serviceTypeforGrps",memberType);

                                                                        node.put(new Integer(nodesCount), memberNode);

                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Picks the most severe of the collected states. It
                                            // stays "GOOD" when no member was new to the graph.
                                            vsState = alarmPrior.getHighestPriority(list.toArray());


                                            // When the only state is the "GOOD" seed, no
                                            // descriptor is stored under it. fromWhere then stays
                                            // empty, and the link carries an empty descriptor.
                                            dbColumnNames = (ArrayList)thisTable.get(vsState);
                                            String fromWhere = "";
                                            if((dbColumnNames != null) && (dbColumnNames.size() > 0))
                                            {
                                                fromWhere = (String)dbColumnNames.get(0);
                                            }

                                            appendResImg = "";
                                            if((fromWhere != null) && (fromWhere.indexOf("\\") > 0))
                                            {
                                                fromWhere = StringUtils.replace(fromWhere, "\\", "\\\\");
                                            }
                                            String displayThisText = fromWhere;
                                            if((fromWhere != null && !displayThisText.equals("+")) && (displayThisText.startsWith("+")))
                                            {
                                                displayThisText = fromWhere.substring(1);
                                            }
                                            String URL = getLayerModelURL(new String[]{compName, componentType, layer, thisSite, "CtxNsSvcGMemTest", displayThisText, appendResImg, netscalerMsmtHost}, true);

                                            JSONObject groupNode = new JSONObject();
                                            groupNode.put("serverType", "SERVICE_GROUP");
                                            groupNode.put("Tooltip", serviceGroupMapping + " : " + sgName_orig);
                                            groupNode.put("displayName", sgName_orig);
                                            groupNode.put("componentName", "none");
                                            groupNode.put("state", "state_" + vsState);
                                            groupNode.put("drillDownUrl", URL);

                                            // Fills the slot reserved before the members were
                                            // added, so the group keeps a lower index than its
                                            // members.
                                            node.put(new Integer(sgIndex), groupNode);
                                        }
                                    }
                                }
                            }

                            if(showServices)
                            {
                                Hashtable thisTable = new Hashtable();


                                for(int i = 0; i < toCount.size(); i++)
                                {

                                    inner2 = (ArrayList)toCount.get(i);
                                    String testName1 = (String)inner2.get(0);
                                    String memberAddr = (String)inner2.get(2);
                                    String port1 = (String)inner2.get(3);
                                    String sType = (String)inner2.get(4);

                                    if(!StringUtils.isNull(memberAddr) && !memberAddr.equals("-") && !(memberAddr.startsWith("-")) && !memberAddr.equals("-5"))
                                    {
                                        ArrayList list3 = new ArrayList();
                                        list3.add(port1);
                                        list3.add(testName1);
                                        list3.add(sType);
                                        // Rows are keyed by member address, so a later row with
                                        // the same address replaces the earlier one. The stored
                                        // list holds port, test name and service type, in that
                                        // order.
                                        thisTable.put(memberAddr, list3);
                                    }
                                }

                                if((thisTable != null))
                                {
                                    // Hashtable order is unspecified, so services may take
                                    // different indexes from one call to the next.
                                    Set keys11 = thisTable.keySet();
                                    for(Iterator names = keys11.iterator(); names.hasNext(); )
                                    {
                                        String name = (String)names.next();

                                        if((skipHotvgs != null) && !skipHotvgs.equals("") && skipHotvgs.equalsIgnoreCase("Yes"))
                                        {
                                            if(egDashboard.isTestHasCutOffFactor("CtxNsServiceTest"))
                                            {
                                                String appendRSImg = name;
                                                // The cut-off lookup expects the descriptor with a
                                                // leading "+", so it is added when missing.
                                                if((name != null) && !name.startsWith("+"))
                                                {
                                                    appendRSImg = "+" + name;
                                                }
                                                if(serverDashboardDao.isTestExceededCutOffFactor(componentType, host, port, sid, "CtxNsServiceTest", netscalerMsmtHost, appendRSImg))
                                                {
                                                    continue;
                                                }
                                            }
                                        }


                                        if((sList != null) && !sList.contains(name))
                                        {
                                            sList.add(name);
                                            inner2 = (ArrayList)thisTable.get(name);

                                            appendResImg = "";
                                            String serviceInfo = name;
                                            if((serviceInfo != null) && (serviceInfo.indexOf("\\") > 0))
                                            {
                                                serviceInfo = StringUtils.replace(serviceInfo, "\\", "\\\\");
                                            }
                                            if((serviceInfo != null) && !displayTxt.equals("+") && (serviceInfo.startsWith("+")))
                                            {
                                                serviceInfo = serviceInfo.substring(1);
                                            }

                                            String serviceURL = getLayerModelURL(new String[]{compName, componentType, layer, thisSite, "CtxNsServiceTest",
                                                                                  serviceInfo, appendResImg, netscalerMsmtHost}, true);

                                            // Services already drawn under another virtual server
                                            // only gain an edge from this one.
                                            if((thisGTMInfoIndexTable != null) && thisGTMInfoIndexTable.containsKey(name))
                                            {
                                                Integer thisIntValue = (Integer)thisGTMInfoIndexTable.get(name);
                                                JSONObject newEdge = new JSONObject();
                                                newEdge.put("source", new Integer(nodeIntex_pointer));
                                                newEdge.put("target", thisIntValue);
                                                edges.add(newEdge);
                                            }
                                            else
                                            {
                                                nodesCount++;
                                                thisGTMInfoIndexTable.put(name, new Integer(nodesCount));

                                                // The descriptor state lookup uses the "+"-prefixed
                                                // form of the service name.
                                                String serviceState = getDescriptorState(componentType, compName, "CtxNsServiceTest", "+" + name);

                                                JSONObject serviceNode = new JSONObject();
                                                serviceNode.put("serverType", "SERVICE");
                                                serviceNode.put("Tooltip", serviceMapping + " : " + name);
                                                serviceNode.put("displayName", name);
                                                serviceNode.put("drillDownUrl", serviceURL);
                                                serviceNode.put("componentName", "none");
                                                serviceNode.put("state", "state_" + serviceState);

                                                node.put(new Integer(nodesCount), serviceNode);

                                                edge = new JSONObject();
                                                edge.put("source", new Integer(nodeIntex_pointer));
                                                edge.put("target", new Integer(nodesCount));
                                                edges.add(edge);

                                                // Edges for this service's backend nodes start at
                                                // the service node.
                                                virtualServerIndex = nodesCount;

                                                for(int k = 0; k < inner2.size(); k += 3)
                                                {
                                                    String serviceIp = (String)inner2.get(0);
                                                    String nodeServiceType = (String)inner2.get(1);
                                                    String portNo = (String)inner2.get(2);
                                                    String thisKey = serviceIp + ":" + portNo + ":" + nodeServiceType;

                                                    if((thisNodeIndexTable != null) && !thisNodeIndexTable.containsKey(thisKey))
                                                    {
                                                        nodesCount++;
                                                        thisNodeIndexTable.put(thisKey, new Integer(nodesCount));
                                                    }
                                                    else
                                                    {
                                                        Integer thisIntValue = (Integer)thisNodeIndexTable.get(thisKey);
                                                        edge = new JSONObject();
                                                        edge.put("source", new Integer(virtualServerIndex));
                                                        edge.put("target", thisIntValue);
                                                        edges.add(edge);
                                                        continue;
                                                    }

                                                    edge = new JSONObject();
                                                    edge.put("source", new Integer(virtualServerIndex));
                                                    edge.put("target", new Integer(nodesCount));
                                                    edges.add(edge);

                                                    JSONObject serviceIpNode = new JSONObject();
                                                    serviceIpNode.put("serverType", "NODES");
                                                    serviceIpNode.put("drillDownUrl", serviceURL);
                                                    serviceIpNode.put("Tooltip", serviceTypeMapping + " : " + nodeServiceType);
                                                    serviceIpNode.put("displayName", serviceIp + ":" + portNo + " (" + nodeServiceType + ")");
                                                    serviceIpNode.put("componentName", "none");
                                                    serviceIpNode.put("state", "state_" + serviceState);

                                                    node.put(new Integer(nodesCount), serviceIpNode);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Closes off this virtual server. virtualServerIndex takes the last index
                    // used, and nodesCount moves one past it, to the slot for the next virtual
                    // server. This happens even when no node was placed, so the keys of "node" can
                    // have gaps and must be read by key, not by position.
                    virtualServerIndex = nodesCount;
                    nodesCount++;
                }

                // The array holds one element, the whole index map, not one entry per node.
                nodes.add(node);

                JSONObject graphData = new JSONObject();
                JSONObject gdata = new JSONObject();
                gdata.put("skin", usr.getMonitorSkin());
                graphData.put("paper", gdata);

                // Graph data goes out only when at least one virtual server was drawn. Otherwise
                // "TopologyData" is "-" and an error message is set.
                if(showTopology && (nodes != null) && (edges != null))
                {
                    graphData.put("nodes", nodes);
                    graphData.put("links", edges);
                    topologyObj.put("TopologyData", graphData);
                    topologyObj.put("virtualArr", virtualArr);

                }
                else
                {
                    topologyObj.put("TopologyData", "-");

                    String errMsg = mappingInfo.getTextDescription("monitor.common.No measures available");
                    topologyObj.put("errorMsg", errMsg);
                }
            }

            else
            {
                topologyObj.put("TopologyData", "-");

                String errMsg = mappingInfo.getTextDescription("monitor.common.No measures available");
                topologyObj.put("errorMsg", errMsg);
            }
        }
        catch(Exception err)
        {
            err.printStackTrace();
        }
        return topologyObj;
    }

    /**
	 * Method Name:	      getDataforTabularView()
	 * Description :      Method to Construct the table with the data
	 * Input Parameters:  componentType, compName and sitesForComponent
     * Output Parameters: JSONArray containing the Tabular view data for given Netscalar componenent
	 */

    public JSONArray getDataforTabularView(String componentType, String compName, String sitesForComponent)
    {
        // Builds one table per test listed under TabularView. Tests that are not running,
        // disabled, excluded or not relevant produce no table. An exception stops the loop, and
        // the tables built up to that point are returned.
        JSONArray jsonArray = new JSONArray();
        try
        {
            String host = "";
            String port = "";
            String sid = "";
            if(compName != null && !compName.equals(""))
            {
                StringTokenizer st = new StringTokenizer(compName, ":");
                if(st.hasMoreTokens())
                {
                    host = st.nextToken();
                }
                if(st.hasMoreTokens())
                {
                    port = st.nextToken();
                }
                if(st.hasMoreTokens())
                {
                    sid = st.nextToken();
                }
            }

            Vector infoVector = new Vector();
            // Used as the top-N count and parsed with Integer.parseInt, so the setting must be a
            // whole number.
            String entities = serverDashIni.getValue("Citrix_NetScaler_Topology", "tableDataCount");
            String tabularView = serverDashIni.getValue("Citrix_NetScaler_Topology", "TabularView");
            StringTokenizer thisTOknzr = new StringTokenizer(tabularView, ",");
            String skipHotvgs = iniObj.getValue("DASHBOARD_SETTINGS", "UseCutOffFactor");

            while(thisTOknzr.hasMoreTokens())
            {
                JSONObject obj = new JSONObject();
                String testName = thisTOknzr.nextToken();
                ArrayList colList = new ArrayList();
                String thisTitle = "";
                // Only these three tests add a header for the name column. Any other test has no
                // name header, and every data header moves one column left.
                if(testName.equals("CtxNsLBTest"))
                {
                    colList.add(mappingInfo.getTextDescription("monitor.common.Virtual Servers"));
                    thisTitle = mappingInfo.getTextDescription("monitor.common.Top") + " " + entities + " " + mappingInfo.getTextDescription("monitor.common.Virtual Servers with Lowest Health Status");

                }

                else if(testName.equals("CtxNsSvcGMemTest"))
                {
                    colList.add(mappingInfo.getTextDescription("monitor.common.Service Groups"));
                    thisTitle = mappingInfo.getTextDescription("monitor.common.Top") + " " + entities + " " + mappingInfo.getTextDescription("monitor.common.Service Groups by Established connections");

                }

                else if(testName.equals("CtxNsServiceTest"))
                {
                    colList.add(mappingInfo.getTextDescription("monitor.common.Services"));
                    thisTitle = mappingInfo.getTextDescription("monitor.common.Top") + " " + entities + " " + mappingInfo.getTextDescription("monitor.common.Services by Established connections");


                }

                JSONObject tableObj = new JSONObject();
                tableObj.put("title", thisTitle);

                String isValidTest = egcustom.isValidTestForServer(componentType, compName, testName);
                if(isValidTest.equalsIgnoreCase("Test is not Running") || isValidTest.equalsIgnoreCase("Test has been disabled") || isValidTest.equalsIgnoreCase("Test has been excluded"))
                {
                    continue;
                }
                if(componentType != null && !specsInfo.isTestRelevantForServer(componentType, testName))
                    continue;

                // The order of this list fixes m1 to m5 below. The code reads five measure values
                // and the first five entries of colTable, so at least five measures must be
                // configured.
                String testMeasures = serverDashIni.getValue("Citrix_NetScaler_Topology", testName);
                StringTokenizer msmtTokens = new StringTokenizer(testMeasures, ",");
                int colsCount = msmtTokens.countTokens();
                ArrayList colTable = new ArrayList();
                String measure = testMeasures;
                int cntr = 1;
                while(msmtTokens.hasMoreTokens())
                {
                    String msmt = msmtTokens.nextToken();
                    colTable.add(msmt);
                    String thisCaption = mappingInfo.getMeasureDescription(testName, msmt);
                    String measureUnit = tablesInfo.getUnitForMeasure(testName, msmt);
                    String thisUnit = getUnitMapping(measureUnit);
                    String colTitle = thisCaption + " (" + measureUnit + ")";
                    // The headers line up with the data columns built below. Measure 1 is shown
                    // alone. Measures 2 and 3 are summed under "Connections". For the first two
                    // tests, measures 4 and 5 are summed under "Packets", while services show
                    // measures 4 and 5 separately, so only header 3 is skipped.
                    if(testName.equals("CtxNsLBTest"))
                    {
                        if(cntr == 1)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Health status") + " (" + thisUnit + ")";
                        }
                        else if(cntr == 2)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Connections") + " (" + thisUnit + ")";
                        }

                        else if(cntr == 4)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Packets") + " (" + thisUnit + ")";
                        }

                        if(cntr == 1 || cntr == 2 || cntr == 4)
                        {
                            colList.add(colTitle);
                        }
                    }

                    else if(testName.equals("CtxNsSvcGMemTest"))
                    {
                        if(cntr == 1)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Established Connections") + " (" + thisUnit + ")";
                        }
                        else if(cntr == 2)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Connections") + " (" + thisUnit + ")";
                        }

                        else if(cntr == 4)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Packets") + " (" + thisUnit + ")";
                        }

                        if(cntr == 1 || cntr == 2 || cntr == 4)
                        {
                            colList.add(colTitle);
                        }
                    }

                    else if(testName.equals("CtxNsServiceTest"))
                    {
                        if(cntr == 1)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Established Connections") + " (" + thisUnit + ")";
                        }
                        else if(cntr == 2)
                        {
                            colTitle = mappingInfo.getTextDescription("monitor.common.Connections") + " (" + thisUnit + ")";
                        }


                        if(cntr != 3)
                        {
                            colList.add(colTitle);
                        }
                    }


                    cntr++;
                }
                for(int j = 0; j < colList.size(); j++)
                {
                    obj.put("Column_" + j, colList.get(j));
                }
                // The first configured measure selects and ranks the top rows. This needs at least
                // one comma in the list, or substring throws.
                measure = testMeasures.substring(0, testMeasures.indexOf(","));
                String hostName = host;
                String msmtHost = serverDashboardDao.getMeasurementHostForMyDashboard(componentType, host, port, sid, testName);

                infoVector = serverDashboardDao.getNetscalerTopforCurrentMeasure(host, port, testName, testMeasures, measure,
                                                               "", msmtHost, "", "", true, Integer.parseInt(entities), true);

                String layer = serverDashboardDao.getLayerForTest(componentType, testName, measure);

                // Host-level layers switch componentType to Host_system. The switch also holds for
                // every later test in this loop, for both URLs and cut-off checks.
                if(egcustom.isHostLevelLayer(layer))
                {
                    componentType = "Host_system";
                }
                if(infoVector != null)
                {
                    // Highest value seen so far in this table, used to scale the bars
                    double maxUtilizedValue = 0;
                    JSONArray gridDatas = new JSONArray();
                    // Each row is the descriptor followed by one value per configured measure.
                    // With five measures the stride is 6: the descriptor is at i and the values at
                    // i+1 to i+5.
                    for(int i = 0; i < infoVector.size(); i = i + colsCount + 1)
                    {
                        JSONObject gridData = new JSONObject();
                        String grpName = (String)infoVector.get(i);
                        if((skipHotvgs != null) && !skipHotvgs.equals("") && skipHotvgs.equalsIgnoreCase("Yes"))
                        {
                            if(egDashboard.isTestHasCutOffFactor(testName))
                            {
                                if(serverDashboardDao.isTestExceededCutOffFactor(componentType, host, port, sid, testName, msmtHost, grpName))
                                {
                                    continue;
                                }
                            }


                        }


                        String vgName = grpName;
                        String m1 = (String)infoVector.get(i + 1);
                        String m2 = (String)infoVector.get(i + 2);
                        String m3 = (String)infoVector.get(i + 3);
                        String m4 = (String)infoVector.get(i + 4);
                        String m5 = (String)infoVector.get(i + 5);
                        // Drops the leading "+" of the descriptor for display.
                        String disp_grp_name = grpName.substring(1, grpName.length());

                        // Values stored without a leading zero get one, so ".5" becomes "0.5".
                        if(m1 != null && m1.startsWith("."))
                        {
                            m1 = "0" + m1;
                        }
                        if(m2 != null && m2.startsWith("."))
                        {
                            m2 = "0" + m2;
                        }
                        if(m3 != null && m3.startsWith("."))
                        {
                            m3 = "0" + m3;
                        }
                        if(m4 != null && m4.startsWith("."))
                        {
                            m4 = "0" + m4;
                        }
                        if(m5 != null && m5.startsWith("."))
                        {
                            m5 = "0" + m5;
                        }

                        String measure_name = null;

                        boolean negitivecheck_m1 = false;
                        measure_name = (String)colTable.get(0);
                        // A negative value that the measure does not allow is replaced by its
                        // MEASURE_LOOKUP text. It is flagged so that no number is parsed from it
                        // below.
                        if((m1 != null) && m1.startsWith("-") && !testerInfo.getAllowNegativeValues(testName, measure_name))
                        {
                            m1 = getMeasureLookup(m1, testName, measure_name);
                            negitivecheck_m1 = true;
                        }

                        boolean negitivecheck_m2 = false;
                        measure_name = (String)colTable.get(1);
                        if((m2 != null) && m2.startsWith("-") && !testerInfo.getAllowNegativeValues(testName, measure_name))
                        {
                            m2 = getMeasureLookup(m2, testName, measure_name);
                            negitivecheck_m2 = true;
                        }

                        boolean negitivecheck_m3 = false;
                        measure_name = (String)colTable.get(2);
                        if((m3 != null) && m3.startsWith("-") && !testerInfo.getAllowNegativeValues(testName, measure_name))
                        {
                            m3 = getMeasureLookup(m3, testName, measure_name);
                            negitivecheck_m3 = true;
                        }

                        boolean negitivecheck_m4 = false;
                        measure_name = (String)colTable.get(3);
                        if((m4 != null) && m4.startsWith("-") && !testerInfo.getAllowNegativeValues(testName, measure_name))
                        {
                            m4 = getMeasureLookup(m4, testName, measure_name);
                            negitivecheck_m4 = true;
                        }

                        boolean negitivecheck_m5 = false;
                        measure_name = (String)colTable.get(4);
                        if((m5 != null) && m5.startsWith("-") && !testerInfo.getAllowNegativeValues(testName, measure_name))
                        {
                            m5 = getMeasureLookup(m5, testName, measure_name);
                            negitivecheck_m5 = true;
                        }

                        if(vgName != null && vgName.indexOf("\\") > 0)
                        {
                            vgName = StringUtils.replace(vgName, "\\", "\\\\");
                        }

                        String appendMi = "";

                        String URL = getLayerModelURL(new String[]{compName,componentType, layer, sitesForComponent,
                                                      testName, vgName, appendMi, msmtHost}, true);

                        String connectionsKey = "-";

                        // The sum is made from whichever of m2 and m3 are numeric, so "12" and
                        // "30" show "42". When both were looked up, "-" is shown. Integer.parseInt
                        // needs whole numbers here, and a decimal ends the method through the
                        // catch.
                        if((negitivecheck_m2 == false) || (negitivecheck_m3 == false))
                        {
                            int totalVal = 0;
                            if(negitivecheck_m2 == false)
                            {
                                totalVal = Integer.parseInt(m2);
                            }
                            if(negitivecheck_m3 == false)
                            {
                                totalVal += Integer.parseInt(m3);
                            }
                            connectionsKey = String.valueOf(totalVal);

                        }
                        if((disp_grp_name != null) && disp_grp_name.endsWith(":Summary"))
                        {
                            disp_grp_name = disp_grp_name.substring(0, disp_grp_name.indexOf(":Summary"));
                        }
                        gridData.put("Column_0", disp_grp_name);
                        gridData.put("Column_0_toolTip", disp_grp_name);
                        gridData.put("Column_0_url", URL);

                        // The bar shows m1 as a percentage of the largest m1 seen so far in this
                        // table, rounded to two places. The first positive row is therefore 100,
                        // and 40 after 80 gives 50. The health test is scaled against a fixed 100
                        // instead.
                        double currentValue = 0;
                        if(negitivecheck_m1 == false)
                        {
                            currentValue = Double.parseDouble(m1);
                            if(currentValue > maxUtilizedValue)
                            {
                                maxUtilizedValue = currentValue;
                            }
                            currentValue = Double.parseDouble(m1);
                            if(testName.equals("CtxNsLBTest"))
                                maxUtilizedValue = 100;

                            gridData.put("Column_1_barValue", erutils.round(currentValue / maxUtilizedValue * 100, 2));
                        }
                        gridData.put("Column_1", m1);
                        gridData.put("Column_2", connectionsKey);
                        if(testName.equals("CtxNsServiceTest"))
                        {
                            gridData.put("Column_3", m4);
                            gridData.put("Column_4", m5);
                        }
                        else
                        {
                            String packetsKey = "-";
                            if((negitivecheck_m4 == false) || (negitivecheck_m5 == false))
                            {
                                int totalVal = 0;
                                if(negitivecheck_m4 == false)
                                {
                                    totalVal = Integer.parseInt(m4);
                                }
                                if(negitivecheck_m5 == false)
                                {
                                    totalVal += Integer.parseInt(m5);
                                }
                                packetsKey = String.valueOf(totalVal);

                            }
                            gridData.put("Column_3", packetsKey);
                        }
                        gridDatas.add(gridData);
                    }
                    // Headers go out only with at least one row. An empty table carries only the
                    // title and the message.
                    if((obj != null) && (gridDatas != null) && (gridDatas.size() > 0))
                    {
                        tableObj.put("gridColumns", obj);
                        tableObj.put("gridData", gridDatas);
                        tableObj.put("ErrorMsg", "-");
                    }
                    else
                    {
                        String vMsg = mappingInfo.getTextDescription("monitor.dashboard.No Measures available");
                        tableObj.put("ErrorMsg", vMsg);
                    }
                }
                else
                {
                    String vMsg = mappingInfo.getTextDescription("monitor.dashboard.No Measures available");
                    tableObj.put("ErrorMsg", vMsg);
                }
                jsonArray.add(tableObj);
            }
        }

        catch(Throwable err)
        {
            err.printStackTrace();
        }
        return jsonArray;
    }

    /**
	 * Method Name:	      getDataforAAAStatistics()
	 * Description :      Method to Construct the table with the data
	 * Input Parameters:  componentType, compName and sitesForComponent
     * Output Parameters: JSONObject containing the AAA Statistics data for given Netscalar componenent
	 */

    public JSONObject getDataforAAAStatistics(String componentType, String compName, String sitesForComponent)
    {
        // Builds one single-row table. Each entry of AAAStatistics is a "test:measure" pair that
        // becomes one column, with its value and a drill-down link.
        JSONObject jsonObj = new JSONObject();
        try
        {
            String host = "";
            String port = "";
            String sid = "";
            if(compName != null && !compName.equals(""))
            {
                StringTokenizer tokens = new StringTokenizer(compName, ":");
                if(tokens.hasMoreTokens())
                {
                    host = tokens.nextToken();
                }
                if(tokens.hasMoreTokens())
                {
                    port = tokens.nextToken();
                }
                if(tokens.hasMoreTokens())
                {
                    sid = tokens.nextToken();
                }
            }
            ArrayList list = new ArrayList();
            String tests = serverDashIni.getValue("Citrix_NetScaler_Topology", "AAAStatistics");
            JSONObject metricsHdr = new JSONObject();
            JSONArray msmtsArr = new JSONArray();
            JSONObject metricsVals = new JSONObject();
            String msmt, testName, measureName, caption, value, measureUrl;
            if(!StringUtils.isNull(tests))
            {
                int cntr = 0;
                StringTokenizer tkn = new StringTokenizer(tests, ",");
                while(tkn.hasMoreTokens())
                {
                    msmt = tkn.nextToken();
                    StringTokenizer tknr = new StringTokenizer(msmt, ":");
                    // Tokens are read two at a time as test then measure, so each entry needs an
                    // even number of parts.
                    while(tknr.hasMoreTokens())
                    {
                        testName = tknr.nextToken();
                        measureName = tknr.nextToken();
                        String layer = serverDashboardDao.getLayerForTest(componentType, testName, measureName);
                        // Once set to "NULL" for a non-site layer, the site stays "NULL" for every
                        // later pair.
                        if(layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE")))
                        {
                            sitesForComponent = "NULL";
                        }
                        list = getMeasureDataForCurrentAndHistorical(componentType, compName, testName,
                                measureName, "+", sitesForComponent, layer,true);
                        if(list != null)
                        {
                            // Four elements mean caption, value, unit and URL. Any other size is
                            // an error message and leaves this column number unused.
                            if(list.size() == 4)
                            {
                                caption = (String)list.get(0) + " (" + (String)list.get(2) + ")";
                                value = (String)list.get(1);
                                measureUrl = (String)list.get(3);
                                metricsHdr.put("Column_" + cntr, caption);
                                metricsVals.put("Column_" + cntr, value);
                                metricsVals.put("Column_" + cntr + "_url", measureUrl);
                            }
                        }
                    }
                    // The column number advances per entry even when no data came back, so column
                    // numbers can have gaps.
                    cntr++;
                }
            }
            if((metricsVals != null) && (metricsVals.size() > 0))
            {
                msmtsArr.add(metricsVals);
            }
            jsonObj.put("title", mappingInfo.getTextDescription("monitor.common.AAA Statistics"));
            jsonObj.put("gridColumns", metricsHdr);
            jsonObj.put("gridData", msmtsArr);
            String vMsg = "-";
            if(msmtsArr != null && msmtsArr.isEmpty())
            {
                vMsg = mappingInfo.getTextDescription("monitor.common.No measures available");
            }

            jsonObj.put("ErrorMsg", vMsg);
        }

        catch(Throwable err)
        {
            err.printStackTrace();
        }

        return jsonObj;
    }

    /**
	 * Method Name:	      getDataforDial()
	 * Description :      Method to Construct the Dial GAUGE
	 * Input Parameters:  componentType, compName and sitesForComponent
     * Output Parameters: JSONArray containing the Dial data for given Netscalar componenent
	 */

    public JSONArray getDataforDial(String componentType, String compName, String sitesForComponent)
    {
        // Builds one gauge per "test:measure" pair in DialGraphs. The gauge colour at the same
        // position in GaugeNetscalerGraph is used, so that list needs at least as many colours as
        // there are pairs.
        JSONArray jsonArray = new JSONArray();
        try
        {
            ArrayList list = new ArrayList();
            String host = "";
            String port = "";
            String sid = "";
            if(compName != null && !compName.equals(""))
            {
                StringTokenizer tokenInit = new StringTokenizer(compName, ":");
                if(tokenInit.hasMoreTokens())
                {
                    host = tokenInit.nextToken();
                }
                if(tokenInit.hasMoreTokens())
                {
                    port = tokenInit.nextToken();
                }
                if(tokenInit.hasMoreTokens())
                {
                    sid = tokenInit.nextToken();
                }
            }
            String dialMsmts = serverDashIni.getValue("Citrix_NetScaler_Topology", "DialGraphs");
            if(!StringUtils.isNull(dialMsmts))
            {
                int cntr = 0;
                String listColor = serverDashIni.getValue("Dashboard_Graph_colors", "GaugeNetscalerGraph");
                Vector listColors = egDashboard.getTokensAsVector(listColor, ",");
                String testName, measureName, msmt, caption, host_name, RRD_Column, value, measureUnit, maxVal;
                ArrayList msmtList = null;
                Vector items = null;
                StringTokenizer tknrs = new StringTokenizer(dialMsmts, ",");
                while(tknrs.hasMoreTokens())
                {
                    msmt = tknrs.nextToken();
                    StringTokenizer tknr = new StringTokenizer(msmt, ":");
                    while(tknr.hasMoreTokens())
                    {
                        JSONObject dialObj = new JSONObject();
                        testName = tknr.nextToken();
                        measureName = tknr.nextToken();
                        String layer = serverDashboardDao.getLayerForTest(componentType, testName, measureName);
                        if(layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE")))
                        {
                            sitesForComponent = "NULL";
                        }
                        items = serverDashboardDao.getInfosForMyDashboard(componentType, host, port, sid, testName);
                        // The descriptor defaults to "+". If the test reports "+Summary", the
                        // value becomes "+Summary," and then "+Summary" once the trailing comma is
                        // cut.
                        String allInfo = "+";
                        if(items != null)
                        {
                            for(int i = 0; i < items.size(); i++)
                            {
                                String thisItem = (String)items.get(i);
                                if((thisItem != null) && thisItem.equals("+Summary"))
                                {
                                    allInfo += thisItem.substring(1) + ",";
                                }
                            }
                            if(!StringUtils.isNull(allInfo) && allInfo.lastIndexOf(",") > 0)
                            {
                                allInfo = allInfo.substring(0, allInfo.lastIndexOf(","));
                            }
                        }
                        msmtList = getMeasureDataForCurrentAndHistorical(componentType, compName, testName,
                                measureName, allInfo, sitesForComponent, layer,true);
                        if(msmtList != null)
                        {
                            if(msmtList.size() == 4)
                            {
                                JSONObject dialData = new JSONObject();

                                String val;
                                JSONArray stopsData = new JSONArray();
                                JSONArray stopData = new JSONArray();
                                host_name = host;


                                String msmtHost = serverDashboardDao.getMeasurementHostForMyDashboard(componentType, host, port, sid, testName);
                                RRD_Column = dbInfo.getColumnForMeasure(testName, measureName);

                                value = (String)msmtList.get(1);
                                measureUnit = (String)msmtList.get(2);
                                // Gauges for a percent unit, or with no unit, always run to 100.
                                // Others take their maximum from the stored maximum for this
                                // measure.
                                if(measureUnit != null && !measureUnit.equals("%"))
                                {


                                    GaugeMaxValueHelper gaugeMaxValuesObj = new GaugeMaxValueHelper();
                                    maxVal = gaugeMaxValuesObj.getMaxValue(host, componentType, port, testName, RRD_Column,
                                                                       allInfo, msmtHost);


                                    if(!StringUtils.isNull(maxVal))
                                    {
                                        // The converted result holds "max~!~avg". Only the part
                                        // before the separator is kept, so "250~!~120" gives
                                        // "250".
                                        String dataconvertedArr = egcustom.getConvertedValue(maxVal, measureUnit, testName, measureName, false, false);
                                        if(!StringUtils.isNull(dataconvertedArr))
                                        {
                                            String maxVal11 = dataconvertedArr.substring(0, dataconvertedArr.indexOf("~!~"));
                                            String avgVal11 = dataconvertedArr.substring(dataconvertedArr.indexOf("~!~") + 3);
                                            maxVal = maxVal11;
                                        }
                                    }

                                    // Without a stored maximum, the current value becomes the top
                                    // of the gauge.
                                    if((maxVal != null) && maxVal.equals(""))
                                    {
                                        maxVal = value;
                                    }

                                    if((maxVal != null) && !maxVal.equals(""))
                                    {

                                        double maxVal1 = Double.parseDouble(maxVal);
                                        double maxValue = Double.parseDouble(value);
                                        // A maximum of 1 or less is raised to 1. Otherwise a
                                        // current value above the maximum replaces it, so a
                                        // maximum of 80 with a value of 95 gives 95.
                                        if(maxVal1 <= 1)
                                        {
                                            maxVal1 = 1;
                                        }
                                        else if(maxValue > maxVal1)
                                        {
                                            maxVal1 = maxValue;
                                        }

                                        double res = MathUtils.round(maxVal1, 2);
                                        stopData.add((new Float(res)));
                                        dialObj.put("maxValueForDial", (new Float(res)));
                                    }
                                }
                                else
                                {
                                    stopData.add((new Float(100)));
                                    dialObj.put("maxValueForDial", (new Float(100)));
                                }
                                caption = (String)msmtList.get(0);
                                val = String.valueOf(value);

                                dialObj.put("Title", caption);

                                dialData.put("name", "Normal");
                                // The value is sent as a one-element array literal, such as
                                // "[42]".
                                dialData.put("data", "[" + val + "]");
                                dialData.put("color", listColors.get(cntr));
                                dialData.put("bgColor", "#3a3a3a");


                                stopData.add(listColors.get(cntr));
                                stopsData.add(stopData);


                                dialObj.put("stopsArr", stopsData);

                                dialObj.put("guageData", dialData);
                                String chartUrl = (String)msmtList.get(3);
                                dialObj.put("LayerURL", chartUrl);
                                dialObj.put("ErrorMsg", "-");
                            }
                            else
                            {
                                // On an error result the gauge keeps the measure caption and shows
                                // the message from index 0.
                                caption = mappingInfo.getMeasureDescription(testName, measureName);
                                dialObj.put("Title", caption);
                                String vMsg = (String)msmtList.get(0);
                                dialObj.put("ErrorMsg", vMsg);
                            }
                        }
                        jsonArray.add(dialObj);
                    }
                    cntr++;
                }
            }
        }
        catch(Throwable err)
        {
            err.printStackTrace();
        }
        return jsonArray;
    }

    /**
	 * Method Name:	      getDataforText()
	 * Description :      Method to Construct the Text Area
	 * Input Parameters:  componentType, compName and sitesForComponent
     * Output Parameters: JSONArray and return TextArea data
	 */

    public JSONArray getDataforText(String componentType, String compName, String sitesForComponent)
    {
        JSONArray jsonArr = new JSONArray();
        try
        {
            String host = "";
            String port = "";
            String sid = "";
            if(compName != null && !compName.equals(""))
            {
                StringTokenizer tokens = new StringTokenizer(compName, ":");
                if(tokens.hasMoreTokens())
                {
                    host = tokens.nextToken();
                }
                if(tokens.hasMoreTokens())
                {
                    port = tokens.nextToken();
                }
                if(tokens.hasMoreTokens())
                {
                    sid = tokens.nextToken();
                }
            }
            ArrayList dataList = new ArrayList();

            String textMsmts = serverDashIni.getValue("Citrix_NetScaler_Topology", "TextMetrics");
            if(!StringUtils.isNull(textMsmts))
            {
                int cntr = 0;
                String thisData, testName, measureName;

                Vector items = null;
                StringTokenizer measureTkns = new StringTokenizer(textMsmts, ",");
                while(measureTkns.hasMoreTokens())
                {
                    thisData = measureTkns.nextToken();
                    StringTokenizer tknrS = new StringTokenizer(thisData, ":");
                    while(tknrS.hasMoreTokens())
                    {
                        JSONObject txtObj = new JSONObject();
                        testName = tknrS.nextToken();
                        measureName = tknrS.nextToken();
                        String layer = serverDashboardDao.getLayerForTest(componentType, testName, measureName);
                        if(layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE")))
                        {
                            sitesForComponent = "NULL";
                        }
                        items = serverDashboardDao.getInfosForMyDashboard(componentType, host, port, sid, testName);
                        String allInfo = "+";
                        if(items != null)
                        {
                            for(int i = 0; i < items.size(); i++)
                            {
                                String thisItem = (String)items.get(i);
                                if((thisItem != null) && thisItem.equals("+Summary"))
                                {
                                    allInfo += thisItem.substring(1) + ",";
                                }
                            }
                            if(!StringUtils.isNull(allInfo) && allInfo.lastIndexOf(",") > 0)
                            {
                                allInfo = allInfo.substring(0, allInfo.lastIndexOf(","));
                            }
                        }
                        dataList = getMeasureDataForCurrentAndHistorical(componentType, compName, testName,
                                measureName, allInfo, sitesForComponent, layer,true);
                        if(dataList != null)
                        {
                            if(dataList.size() == 4)
                            {
                                String caption = (String)dataList.get(0) + " (" + (String)dataList.get(2) + ")";
                                String value = (String)dataList.get(1);
                                String measureUrl = (String)dataList.get(3);
                                // The first configured entry always gets the throughput caption,
                                // whatever its own measure is.
                                if(cntr == 0)
                                {
                                    caption = mappingInfo.getTextDescription("monitor.common.Throughput ") + "(" + mappingInfo.getTextDescription("monitor.common.Mbps") + ")";
                                }
                                txtObj.put("Title", caption);
                                txtObj.put("Value", dataList.get(1));
                                txtObj.put("LayerURL", dataList.get(3));
                                txtObj.put("ErrorMsg", "-");
                            }
                            else
                            {
                                String caption = mappingInfo.getMeasureDescription(testName, measureName);
                                if(cntr == 0)
                                {
                                    caption = mappingInfo.getTextDescription("monitor.common.Throughput ");
                                }
                                txtObj.put("Title", caption);
                                String vMsg = (String)dataList.get(0);
                                txtObj.put("ErrorMsg", vMsg);
                            }
                        }
                        jsonArr.add(txtObj);
                    }
                    cntr++;
                }
            }
        }
        catch(Throwable err)
        {
            err.printStackTrace();
        }
        return jsonArr;
    }

    /**
	 * Method Name:	      getDataforLineChart()
	 * Description :      Method to Construct the Line Chart URL
	 * Input Parameters:  componentType, compName and sitesForComponent
     * Output Parameters: LINECHART URL
	 */

    public String getDataforLineChart(String componentType, String compName, String sitesForComponent)
    {
        // Every "test:measure" pair in LineMetrics rebuilds the URL, so only the last pair's link
        // is returned. Empty text is returned when the setting is missing.
        String lineAreaUrl = "";
        try
        {
            String host = "";
            String port = "";
            String sid = "";
            String isEnterpriseComponent = "";

            if(compName != null && !compName.equals(""))
            {
                StringTokenizer tokens = new StringTokenizer(compName, ":");
                if(tokens.hasMoreTokens())
                {
                    host = tokens.nextToken();
                }
                if(tokens.hasMoreTokens())
                {
                    port = tokens.nextToken();
                }
                if(tokens.hasMoreTokens())
                {
                    sid = tokens.nextToken();
                }
            }
            String lineChartMsmts = serverDashIni.getValue("Citrix_NetScaler_Topology", "LineMetrics");



            if(!StringUtils.isNull(lineChartMsmts))
            {
                Vector items = new Vector();
                // The period is fixed at one hour. Whenever the helper returns four or more
                // values, they replace the start and end taken from the request.
                String startDateTime = "1 hour";
                String startDate = request.getParameter("starttime");
                String endDate = request.getParameter("endtime");
                String startHour = request.getParameter("starthr");
                String endHour = request.getParameter("endhr");
                String startMinute = request.getParameter("startmin");
                String endMinute = request.getParameter("endmin");
                Date stdate = new Date();
                // Holds the time one hour before stdate. The minutes of both are passed as mgstmin
                // and mgendmin.
                Date enddate = new Date(stdate.getTime()-3600000L);

                if(startDateTime != null && !startDateTime.equals(""))
                {
                    Vector dtVect = egDashboard.getStartEndDateTimeForMeasure(startDateTime);
                    if(dtVect != null && dtVect.size() >= 4)
                    {
                        startDate = (String)dtVect.get(0);
                        endDate = (String)dtVect.get(1);
                        startHour = (String)dtVect.get(2);
                        endHour = (String)dtVect.get(3);
                    }
                }
                String testName, measureName;
                // The setting is split on colons alone, so the tokens alternate test and measure.
                // The measure part may itself be a comma list.
                StringTokenizer testMeasuresToken = new StringTokenizer(lineChartMsmts, ":");
                while(testMeasuresToken.hasMoreTokens())
                {
                    testName = testMeasuresToken.nextToken();
                    measureName = testMeasuresToken.nextToken();
                    items = serverDashboardDao.getInfosForMyDashboard(componentType, host, port, sid, testName);
                    boolean isPortRelevance = specsInfo.isPortRelevantForTest(testName);
                    boolean isInfoRelevance = specsInfo.isInfoRelevantForTest(testName, componentType);
                    String allInfo = "";

                    String tempInfo = "";
                    for(int i = 0; i < items.size(); i++)
                    {
                        String thisItem = (String)items.get(i);
                        // Both "+" and its encoded "|plus|" form become "*" in the info filter.
                        thisItem = StringUtils.replace(thisItem, "+", "*");
                        thisItem = StringUtils.replace(thisItem, "|plus|", "*");
                        allInfo += thisItem;
                        if(i < items.size()-1)
                            allInfo += ",";
                    }
                    String allInfoTokens[] = StringUtils.getTokens(allInfo, ",");
                    boolean isAllAsteriks = true;
                    if(allInfoTokens != null && allInfoTokens.length > 0)
                    {
                        for(int i=0; i<allInfoTokens.length; i++)
                        {
                            if(!allInfoTokens[i].equals("*"))
                            {
                                isAllAsteriks = false;
                            }
                        }
                    }

                    // When every descriptor reduced to "*", the filter is the single "*".
                    if(isAllAsteriks)
                    {
                        allInfo = "*";
                        tempInfo = "*";
                    }

                    if(!allInfo.trim().equals(""))
                        tempInfo = allInfo;

                    boolean allowAllFilter = false;
                    if(tempInfo != null && (!tempInfo.equals("")) && (!tempInfo.equals("+")) && (!tempInfo.equals("*")) && (!tempInfo.equalsIgnoreCase("null")) && (!tempInfo.equalsIgnoreCase("*Summary")) && (!tempInfo.equalsIgnoreCase("+Summary")))
                        allowAllFilter = true;

                    String msFilter = "";
                    StringTokenizer token = new StringTokenizer(measureName, ",");
                    while (token.hasMoreTokens())
                    {
                        String mName = token.nextToken();
                        String measure = dbInfo.getColumnForMeasure(testName, mName);
                        msFilter += measure + ",";
                    }

                    // Drops the trailing comma of the column list.
                    if (msFilter != null && msFilter.lastIndexOf(",") > 0)
                        msFilter = msFilter.substring(0, msFilter.lastIndexOf(","));

                    String layer = serverDashboardDao.getLayerForTest(componentType, testName, measureName);
                    if(layer == null || !(layer.equals("WEB_TRANSACTIONS") || layer.equals("CLIENT_SERVICE") || layer.equals("WEB_SITE")))
                    {
                        sitesForComponent = "NULL";
                    }
                    isEnterpriseComponent = host;


                    String msmtHost1 = serverDashboardDao.getMeasurementHostForMyDashboard(componentType, host, port, sid, testName);
                    lineAreaUrl = "/final/servlet/com.zenrero.TimelineMeasures?endtime=" + EgURLEncoder.encode(endDate,"UTF-8") + "&port=" + EgURLEncoder.encode(port,"UTF-8") + "&site=" + "NULL" +
                                        "&sid=" + EgURLEncoder.encode(sid,"UTF-8") + "&starttime=" + EgURLEncoder.encode(startDate,"UTF-8") + "&host=" + EgURLEncoder.encode(host,"UTF-8") +
                                        "&measure=" + EgURLEncoder.encode(msFilter,"UTF-8") + "&newWindow=true&test=" + EgURLEncoder.encode(testName,"UTF-8") + "&layer=" + EgURLEncoder.encode(layer,"UTF-8") + "&comptype=" +
                                        EgURLEncoder.encode(componentType,"UTF-8") + "&from=netscalarTopology&endhr=" + endHour + "&gtype=1&mode=2D&starthr=" + startHour + "&msmt_host=" +
                                        EgURLEncoder.encode(msmtHost1,"UTF-8") + "&gformat=graph&monitorSkin=&width=&height=&legends=true&serverdashboard=true&title=false&priority=TOP+-+3&threshold=no&minmaxavgRequired=true&info=" + EgURLEncoder.encode(tempInfo,"UTF-8") + "&mgstmin="+ enddate.getMinutes() +"&mgendmin=" +
                                        stdate.getMinutes();
                }
            }
        }
        catch(Throwable err)
        {
            err.printStackTrace();
        }
        return lineAreaUrl;

    }

    /**
	 * Method Name:	      getMeasureLookup()
	 * Description :      Method to map a measure value to its display value
	 * Input Parameters:  measureValue ,Mapped testName and measureName
     * Output Parameters: String value
	 */

    public String getMeasureLookup(String measureValue, String testName, String measureName)
    {
        // Formats a raw measure value for display. A value that does not parse as a number is
        // returned unchanged.
        try
        {
            double res = Double.parseDouble(measureValue);
            // Measures that allow negatives keep only the integer part, so "12.7" gives "12". The
            // value is cut, not rounded.
            if(testerInfo.getAllowNegativeValues(testName, measureName))
            {
                if(measureValue.indexOf(".") > 0)
                {
                    measureValue = measureValue.substring(0, measureValue.indexOf("."));
                }
            }
            else if(res < 0)
            {
                // Other negative values are shown as the MEASURE_LOOKUP entry, up to its first
                // colon.
                measureValue = iniUI.getValue("MEASURE_LOOKUP", measureValue);
                if (measureValue != null && measureValue.indexOf(":") > 0)
                    measureValue = measureValue.substring(0, measureValue.indexOf(":"));
            }
            else
            {
                if(measureValue.indexOf("+") > -1)
                {
                    measureValue = StringUtils.replace(measureValue, "+", "");
                }
            }

        }
        catch(Throwable err)
        {
            err.printStackTrace();
        }
        return measureValue;
    }

    /**
	 * Method Name:	      getMeasureDataForCurrentAndHistorical()
	 * Description :      Method to Get Measure data, and new URL
	 * Input Parameters:  componentType, sname, testName, measures, descriptor, site, layer and doDrilldown
     * Output Parameters: ArrayList of caption, value and unit per measure, followed by the URL
	 */

    public ArrayList getMeasureDataForCurrentAndHistorical(String componentType, String sname, String testName, String tAbbrv,
                                             String subComp, String myServiceSelected, String miLevel, boolean doDrilldown)
    {
        // Returns caption, value and unit for each measure in tAbbrv, followed by one URL. With a
        // single measure the list has four elements, and callers test for that size. Every early
        // exit returns one element, a message.
        ArrayList dataList = new ArrayList();
        try
        {
            Vector components = egcustom.getUserComponentTypes();
            if(StringUtils.isNull(sname))
            {
                dataList.add(mappingInfo.getTextDescription("monitor.common.Servers not associated"));
                return dataList;
            }
            String thisComp = componentType + ":" + sname;

            // Only component types and names in the user's component list get data.
            if(components != null && (!components.contains(thisComp)))
            {
                dataList.add(mappingInfo.getTextDescription("monitor.dashboard.No Measures available"));
                return dataList;
            }

            // These three replies are passed to the caller as the message.
            String isValidTest = egcustom.isValidTestForServer(componentType, sname, testName);
            if(isValidTest.equalsIgnoreCase("Test is not Running") || isValidTest.equalsIgnoreCase("Test has been disabled") || isValidTest.equalsIgnoreCase("Test has been excluded"))
            {
                dataList.add(isValidTest);
                return dataList;
            }
            if(componentType != null && !specsInfo.isTestRelevantForServer(componentType, testName))
            {
                dataList.add(mappingInfo.getTextDescription("monitor.dashboard.No Measures available"));
                return dataList;
            }

            String host = "";
            String port = "";
            String sid = "";
            if(sname != null && !sname.equals(""))
            {
                StringTokenizer tokenInit = new StringTokenizer(sname, ":");
                if(tokenInit.hasMoreTokens())
                {
                    host = tokenInit.nextToken();
                }
                if(tokenInit.hasMoreTokens())
                {
                    port = tokenInit.nextToken();
                }
                if(tokenInit.hasMoreTokens())
                {
                    sid = tokenInit.nextToken();
                }
            }
            boolean isPortRelevant = specsInfo.isPortRelevantForTest(testName);
            String origSub = subComp;
            // For Oracle servers whose test is port- and info-relevant, the SID is prefixed to the
            // descriptor.
            if(isPortRelevant)
            {
                if((componentType != null) && componentType.equalsIgnoreCase("Oracle_server"))
                {
                    if((sid != null) && (!sid.equals("")))
                    {
                        if(specsInfo.isInfoRelevantForTest(testName,componentType))
                        {
                            subComp = sid+subComp;
                        }
                    }
                }
            }
            else
            {
                // Tests without port relevance look up measures with port "NULL".
                port = "NULL";
            }

            String dispHost = host;

            String msmtHost = serverDashboardDao.getMeasurementHostForMyDashboard(componentType, host, port, sid, testName);

            if(doDrilldown)
            {
                String IVCuttoff = iniObj.getValue("DASHBOARD_SETTINGS", "UseCutOffFactor");
                if(IVCuttoff != null && !IVCuttoff.equals(""))
                {
                    if((IVCuttoff.equalsIgnoreCase("Yes")) && egDashboard.isTestHasCutOffFactor(testName))
                    {
                        // The cut-off check uses the descriptor as passed in, before any SID
                        // prefix.
                        boolean cutoffcheck = serverDashboardDao.isTestExceededCutOffFactor(componentType, host, port, sid, testName, msmtHost, origSub);
                        if(cutoffcheck)
                        {
                            dataList.add(mappingInfo.getTextDescription("monitor.dashboard.No Measures available"));
                            return dataList;
                        }
                    }
                }
            }

            boolean is_negativeval = false;

            try
            {
                is_negativeval = iniUI.displayNegatives();
            }

            catch(Exception ex)
            {
                is_negativeval = false;
            }
            String measureMsg = subComp;
            if(measureMsg != null && measureMsg.indexOf("\\") > 0)
            {
                measureMsg = StringUtils.replace(measureMsg, "\\", "\\\\");
            }
            String displayTxt = measureMsg;
            if(measureMsg != null && !displayTxt.equals("+") && displayTxt.startsWith("+"))
            {
                displayTxt = displayTxt.substring(1);
            }
            String URL = getLayerModelURL(new String[]{sname, componentType, miLevel, myServiceSelected, testName,
                                                       displayTxt, "", msmtHost}, true);
            StringTokenizer tknrs = new StringTokenizer(tAbbrv, ",");
            while(tknrs.hasMoreTokens())
            {
                String tstTxt = tknrs.nextToken();
                String testCaption = mappingInfo.getMeasureDescription(testName, tstTxt);
                // This one memory measure gets its own caption.
                if(testName!=null && tstTxt!=null && testName.equalsIgnoreCase("CtxNsMemoryTest") && tstTxt.equalsIgnoreCase("Netscaler_mem_in_use_pct"))
                    testCaption = mappingInfo.getTextDescription("monitor.common.Memory usage");

                String measureUnit = tablesInfo.getUnitForMeasure(testName, tstTxt);
                String unit = measureUnit;
                // "percent" and "percentage" both show as "%".
                if((measureUnit != null) && (measureUnit.equalsIgnoreCase("percent") || measureUnit.equalsIgnoreCase("percentage")))
                {
                    measureUnit = "%";
                }

                String RRD_Column = dbInfo.getColumnForMeasure(testName, tstTxt);

                String value = serverDashboardDao.getCurrentMeasure(host, port, subComp, testName, RRD_Column, msmtHost);

                boolean dataAvailable = false;
                if((value != null) && (!value.trim().equals("")))
                {
                    dataAvailable = true;
                }
                if(dataAvailable)
                {
                    double currentValue = Double.parseDouble(value);
                    if(testerInfo.getAllowNegativeValues(testName, tstTxt))
                    {
                        // The flag is rewritten for each measure, so the last measure decides
                        // whether the URL or "-" closes the list. The setting read above only
                        // counts when no measure has data.
                        is_negativeval = true;
                        if(value.indexOf(".") > 0)
                        {
                            value = value.substring(0, value.indexOf("."));
                        }
                    }

                    else
                    {
                        is_negativeval = false;
                        if(currentValue < 0)
                        {
                            value = iniUI.getValue("MEASURE_LOOKUP", value);
                            if (value != null && value.indexOf(":") > 0)
                                value = value.substring(0, value.indexOf(":"));
                        }

                        else
                        {
                            if(value.indexOf("+") > -1)
                            {
                                value = StringUtils.replace(value, "+", "");
                            }
                        }
                    }
                }
                // An empty or missing value is still added, so the list keeps three entries per
                // measure.
                dataList.add(testCaption);
                dataList.add(value);
                dataList.add(measureUnit);
            }
            if(is_negativeval == false)
            {
                dataList.add(URL);
            }
            else
                dataList.add("-");
        }

        catch(Exception e)
        {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
	 * Method Name:	      getComponentState()
	 * Description :      Method to Get Component State
	 * Input Parameters:  componentType and instance
     * Output Parameters: String value
	 */

    public String getComponentState(String componentType, String compName)
    {
        // Defaults to "GOOD". Any exception returns the value reached so far.
        String compState = "GOOD" ;
        try
        {
            EgMaintenanceInfo egmaint = new EgMaintenanceInfo("manager");
            EgDateInfo edInfo = new EgDateInfo();
            String date = edInfo.egetDate();
            String dateTime = "";
            String host = null;
            String tmpComp = compName;
            if (compName != null && compName.indexOf(":") != -1)
            {
                StringTokenizer tokenizer = new StringTokenizer(compName, ":");

                if (tokenizer.hasMoreTokens())
                {
                    host = tokenizer.nextToken();
                }
                String sid = "";
                if (tokenizer.hasMoreTokens())
                {
                    sid = tokenizer.nextToken();
                }

                String port = "";
                if (tokenizer.hasMoreTokens())
                {

                    port = tokenizer.nextToken();
                }
            }
            String isTemp = "";
            EgTablesInfo tablesInfo = new EgTablesInfo("manager");
            EgDiscInfo egdiscinfo = new EgDiscInfo("manager");
            ArrayList siteServerFlag = egdiscinfo.getSiteServers();
            String mySiteName = getSitesForComponent(compName, componentType);
            if(StringUtils.isNull(mySiteName))
            {
                mySiteName = "NULL";
            }

            // Site-server types with a WEB_SITE or WEB_TRANSACTIONS layer get a priority scoped to
            // the component's site. All other types get the plain component priority.
            if(siteServerFlag.indexOf(componentType) > -1)
            {
                ArrayList allLayers = tablesInfo.getLayersForComponent(componentType);
                if(allLayers.indexOf("WEB_SITE") > -1 || allLayers.indexOf("WEB_TRANSACTIONS") > -1)
                {
                    isTemp = "SITE";
                    compState = alarmPrior.getAlarmPriority(compName, componentType, mySiteName);
                }

                else
                {
                    isTemp = "HOST";
                    compState = alarmPrior.getAlarmPriority(compName, componentType);
                }
            }

            else
            {
                isTemp = "HOST";
                compState = alarmPrior.getAlarmPriority(compName, componentType);
            }
            return compState;
        }

        catch(Throwable th)
        {
            th.printStackTrace();
        }
        return compState;
    }

    /**
	 * Method Name:	      getDescriptorState()
	 * Description :      Method to Get Descriptor State
	 * Input Parameters:  componentType,instance,testName and subInfo
     * Output Parameters: String value
	 */

    public String getDescriptorState(String componentType, String compName, String testName, String subInfo)
    {
        // Reads the alarm state of one descriptor from the report table loaded in the constructor.
        // With no entry for the component, or when the test or descriptor is absent, the result is
        // "GOOD".
        String returnValue = "GOOD";
        try
        {
            String tstate = null;
            // The report table is keyed by "componentType:compName".
            String compKey = componentType + ":" + compName;
            ArrayList reportTableList = new ArrayList();
            if(reportTable != null && reportTable.containsKey(compKey))
            {
                reportTableList = (ArrayList)reportTable.get(compKey);
            }

            if((reportTableList != null) && !reportTableList.isEmpty())
            {
                int thisIndex = -1;
                int thisSubInfo = -1;
                thisIndex = reportTableList.indexOf(testName);
                thisSubInfo = reportTableList.indexOf(subInfo);

                if(thisIndex > 0 && thisSubInfo > 0)
                {
                    // The state field comes just before the test-name field, so the element before
                    // the test's first position is the state of its first entry.
                    String defaultLayer = (String)reportTableList.get(thisIndex - 1);
                    if(defaultLayer != null && defaultLayer.equalsIgnoreCase("none"))
                    {
                        // "UNKNOWN" is returned only when no entry matches both the test and the
                        // descriptor.
                        returnValue = "UNKNOWN";
                    }
                    // Each report entry spans seven consecutive values
                    for(int m1 = 0; m1 < reportTableList.size(); m1 += 7)
                    {
                        // Fields per entry: state, test, descriptor, alarm key, message and data.
                        // The seventh value is not read.
                        tstate = (String)reportTableList.get(m1);
                        String thisHostTest = (String)reportTableList.get(m1+1);
                        String subInfoVal = (String)reportTableList.get(m1+2);
                        String alarmKey = (String)reportTableList.get(m1+3);
                        String pMsg1 = (String)reportTableList.get(m1+4);
                        String myData = (String)reportTableList.get(m1+5);
                        if(thisHostTest!=null && thisHostTest.equals(testName) && subInfoVal!=null && subInfoVal.equals(subInfo))
                        {
                            // A bad state is refined to the alarm priority. The first entry's
                            // state is used when no priority comes back or the state is not bad.
                            if(EgConfigInfo.isBad(tstate))
                            {
                                thisHostTest = EgAlarmTable.getTestPriority(compName, componentType, pMsg1, subInfoVal, thisHostTest, myData, "","yes");
                                if(thisHostTest==null || thisHostTest.equals(""))
                                    return defaultLayer;

                                return thisHostTest;
                            }
                            return defaultLayer;
                        }
                    }
                    return returnValue;
                }
            }
        }

        catch(Exception err)
        {
            err.printStackTrace();
        }
        return returnValue;
    }

    /**
	 * Method Name:	      getUserObj()
	 * Description :      Method to Get User Object
	 * Input Parameters:  NULL
     * Output Parameters: User Object
	 */

    public User getUserObj()
    {
        User usr = UserRegistry.getInstance().getUser(sessionId);
        return usr;
    }

    /**
	 * Method Name:	      getSitesForComponent()
	 * Description :      Method to Get Sites for Component
	 * Input Parameters:  instance and componentType
     * Output Parameters: String Sitename
	 */

    public String getSitesForComponent(String compName, String componentType)
    {
        // Only the first service containing the component is used. "NULL" means none.
        String mySiteName = "NULL";
        Vector mySiteVec = esmb.getServiceNamesForComponent(componentType + ":" + compName);
        if((mySiteVec != null) && (!mySiteVec.isEmpty()))
        {
            mySiteName = (String) mySiteVec.get(0);
        }
        return mySiteName;
    }

    /**
	 * Method Name:	      getLayerModelURL()
	 * Description :      Method to Construct Layer model URL
	 * Input Parameters:  values and isEncodingRequired
     * Output Parameters: String Link
	 */

    public String getLayerModelURL(String[] params, boolean isEncodingRequired)
    {
        // The params hold, in order: component, type, layer, site, test, descriptor, an extra
        // value and the measurement host. Any failure returns the link built so far, often empty.
        String link = "";
        try
        {
            try
            {
                String instance = params[0];
                String my_comp_type = params[1];
                String selectedLayer = params[2];

                String mySiteName = params[3];
                String myTestName = params[4];
                String myInfo = params[5];
                String appendMI = params[6];
                String msmtHost = params[7];
                boolean external = new EgSpecsInfo("manager").isTestExternal(myTestName);

                // Characters that would break the query are replaced by markers, so "+a+b" becomes
                // "+a|plus|b" and "&" becomes "|amp|".
                String myInfo2 = StringUtils.replace(myInfo, "#", "|hash|");

                if(myInfo2 != null && myInfo2.indexOf("%") > -1)
                {
                    myInfo2 = StringUtils.replace(myInfo2, "%", "|pct|");
                }

                // The first character is kept as is, and only later "+" signs are replaced. This
                // assumes the descriptor starts with "+".
                if(myInfo2 != null && myInfo2.lastIndexOf("+") > 0)
                {
                    String dInfo = myInfo2.substring(1);
                    dInfo = StringUtils.replace(dInfo, "+", "|plus|");
                    myInfo2 = "+" + dInfo;
                }

                if(myInfo2 != null && myInfo2.indexOf("&") > -1)
                {
                    myInfo2 = StringUtils.replace(myInfo2,"&", "|amp|");
                }

                if(isEncodingRequired)
                {
                    link = "/final/servlet/com.eg.EgDashboardController?from=list&tab=LayerModel&toDashBoardLayer=true&qctr=2"
                        + "&fromPage=" + "netscaler" + "&fromalarm=" + "null" + "&host=" + EgURLEncoder.encode(instance,"UTF-8") + "&comptype=" + EgURLEncoder.encode(my_comp_type,"UTF-8") + "&layer=" + EgURLEncoder.encode(selectedLayer,"UTF-8")
                        + "&site=" + EgURLEncoder.encode(mySiteName,"UTF-8") + "&test=" + EgURLEncoder.encode(myTestName + "-" + myInfo2,"UTF-8") + "&tstate=&compName=" + EgURLEncoder.encode(instance,"UTF-8");
                    if(!StringUtils.isNull(appendMI))
                    {
                        link += EgURLEncoder.encode(appendMI,"UTF-8");
                    }
                    // Only external tests carry the measurement host. Other links end with an
                    // empty msmt_host.
                    if(external)
                    {
                        link += "&msmt_host="+EgURLEncoder.encode(msmtHost,"UTF-8");
                    }
                    else
                    {
                        link += "&msmt_host=";
                    }
                }

                else
                {
                    link = "/final/servlet/com.eg.EgDashboardController?from=list&tab=LayerModel&toDashBoardLayer=true&qctr=2"
                        + "&fromPage=" + "netscaler" + "&fromalarm=" + "null" + "&host=" + instance + "&comptype=" + my_comp_type + "&layer=" + selectedLayer
                        + "&site=" + mySiteName + "&test=" + myTestName + "-" + myInfo2 + "&tstate=" + appendMI + "&compName=" + instance;
                    if(external)
                    {
                        link += "&msmt_host="+ EgURLEncoder.encode(msmtHost,"UTF-8");
                    }
                    else
                    {
                        link += "&msmt_host=";
                    }

                }

            }
            catch(Throwable err)
            {
                err.printStackTrace();
            }
        }
        catch(Throwable err)
        {
        }
        return link;
    }

    public static void main(String[] args) {
        System.out.println("Hello World!");
    }
}
