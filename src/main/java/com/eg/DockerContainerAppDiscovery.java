package com.eg;

import com.eg.apm.APMManagerUtils;
import com.zenrero.admin.ComponentAdd;
import com.zenrero.admin.ExternalAgent;
import com.zenrero.admin.UserAssociateComponent;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;
import zenrero.ServiceBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

public class DockerContainerAppDiscovery extends Thread {
    public static java.util.Vector ext_container_apps = new java.util.Vector();
    /**
     * new String gives a lock object distinct from any interned "jk" literal elsewhere.
     */
    public static final String syncString = new String("jk");
    public static Hashtable primaryIPtab = new Hashtable();
    public static long lastupdatetime = -1;
    /**
     * 15 * 60 * 1000 = 900000 ms, the lifetime of the cached primary manager nick.
     */
    public static long maxVal = 15 * 60 * 1000;
    private static final String nicksync = new String("CompNickSync");
    private static final String loggerPrefix = "[DockerContainerAppDiscovery]";
    private static EgLoggerLite agentDiscLogger = new EgLoggerLite(com.eg.EgInstallInfo.getInstallDir() + "/manager/logs/AgentDiscoverServlet.log", 15, 10);

    private static java.util.ArrayList certValidateErrCodes = null;

    static {
        // Status codes from ComponentAdd.add treated as a license check failure. Such components
        // stay as "#New|" discovery entries.
        String[] errCodeArray = { "eG_CLI_0035", "eG_CLI_0036", "eG_CLI_0037", "eG_CLI_Err_0336", "eG_CLI_Err_0337", "eG_CLI_Err_0338", "eG_CLI_Err_0339" };
        certValidateErrCodes = new ArrayList(Arrays.asList(errCodeArray));
    }

    /**
     * Builds the object without starting the thread, for callers that invoke doCompAdd directly.
     * The flag is not read.
     */
    public DockerContainerAppDiscovery(boolean noThreadReq) {
    }

    /**
     * Starts the daemon polling thread as soon as the object is built.
     */
    public DockerContainerAppDiscovery() {
        this.setName("DockerContainerAppDiscoveryThread");
        this.setDaemon(true);
        this.start();
        APMManagerUtils.discoveryLogger.info("{} Thread Started : ", loggerPrefix);
    }

    /**
     * Queues one upload batch for the discovery thread. At 10000 queued batches the whole queue is
     * emptied, not just the oldest entry. The size is checked again under the lock, so only one
     * caller clears it.
     */
    public static void addDatafromUploadDD(java.util.Vector data) {
        try {
            if (ext_container_apps.size() >= 10000) {
                synchronized (DockerContainerAppDiscovery.syncString) {
                    if (ext_container_apps.size() >= 10000) {
                        ext_container_apps.removeAllElements();
                    }
                }
            }
            ext_container_apps.add(data);
        } catch (Exception ex) {
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, ex);
        }
    }

    @Override
    public void run() {

        try {
            int discoveryIntervalCount = 0;

            while(true) {
               if (ext_container_apps.size() == 0) {
                    try {
                        // The thread polls every 5000 ms while the queue is empty.
                        Thread.currentThread().sleep(5000);
                    } catch (InterruptedException e) {
                        continue;
                    }
                    continue;
                } else {

                    // The batch is processed from a snapshot so uploads can keep appending to the
                    // queue while doCompAdd runs.
                    Vector AgentDiscoveryData = (Vector) ext_container_apps.clone();
                    ext_container_apps.removeAllElements();
                    doCompAdd(AgentDiscoveryData);
                }
            }
        } catch (Exception exc) {
            // An exception reaching this catch ends the loop, and with it the thread.
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, exc);
        }
    }

    public static void main(String args[])
    {

    }

    /**
     * Handles one batch of discovered container applications taken from the queue. It checks each
     * record, registers new ones as discovery entries or auto-manages them, and writes the
     * container and auto-delete data. Only the primary manager acts, and only when container
     * discovery is switched on.
     */
    public void doCompAdd(Vector dataFromAgent)
    {
        String methodPrefix = "CONTAINER-ENV";
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_containerizedapps.ini");
        if (dataFromAgent == null || dataFromAgent.size() == 0)
            return;

        // Secondary managers drop the batch, so one manager holds the discovery files.
        boolean isPrimary = isPrimaryManager();

        if (!isPrimary) {
            return;
        }

        IniFile serviceConfig = new IniFile(com.eg.EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
        boolean isToBeDiscover = isContainerDiscover(dataFromAgent, serviceConfig);
        APMManagerUtils.discoveryLogger.debug("{} discoveryprefix - {}  isContainerDiscover - {} ", loggerPrefix, methodPrefix, isToBeDiscover);
        if (!isToBeDiscover) {
            return;
        }
        EgServicesInfo servicesinfo = new EgServicesInfo("manager");
        boolean autoCheck = servicesinfo.autoIpNameCheck();
        boolean matchComp = servicesinfo.matchDiscoveredComponents();
        java.util.ArrayList compsToBeDeleted = getDeletedList();
        String userAutoManage = "admin";
        String sessionID = "AutoSessionID";
        EgAutoDeleteInfo autoDelete = new EgAutoDeleteInfo();
        java.util.Vector autoDeleteDiscDetails = new java.util.Vector();
        java.util.Vector autoDeleteCompsList = new java.util.Vector();

        // Section names are built from the prefix, for example "CONTAINER-ENV_DISCOVERY_SETTINGS".
        String autoManage = ini.getValue(methodPrefix+"_DISCOVERY_SETTINGS", "Automanage");
        String excludedHosts = serviceConfig.getValue("MISC_ARGS", "DiscoveryIncludeOrExcludePatten");
        boolean isAutoManageEnabled = isAutoManageEnabled(autoManage);

        APMManagerUtils.discoveryLogger.debug("{} discoveryprefix - {}  autoManage - {} ", loggerPrefix, methodPrefix, autoManage);
        String debugDiscoveryNick = serviceConfig.getValue("MISC_ARGS", "ShowDebugForDiscoveryInMgr", false);
        boolean showDebugForDiscovery = false;
        if (debugDiscoveryNick != null) {
            if (debugDiscoveryNick.equalsIgnoreCase("yes") || debugDiscoveryNick.equalsIgnoreCase("true"))
                showDebugForDiscovery = true;
        }

        String newCompPrefix = new String("#New|");

        ArrayList autoMgCompList = new ArrayList();
        ArrayList autoMgComponentList = new ArrayList();
        ArrayList nonDockerNMAList = new ArrayList();
        ArrayList newCompList = new ArrayList();
        EgUuidInfo uuidInfo = new EgUuidInfo();
        boolean mspModel = EgUuidInfo.isMspModel();
        EgDiscInfo discInfo = new EgDiscInfo("manager");
        //create IpNick hashtable
        Hashtable nickIpMap = discInfo.getAllNicksIpMap();
        Hashtable exclusivenickIpMap = new Hashtable();
        Hashtable nIpMap = new Hashtable();
        Hashtable nickAgentMap = new Hashtable();
        Hashtable nickUserMap = new Hashtable();
        Hashtable lastAgentIdTab = new Hashtable();
        ArrayList alreadyDiscoveredCompList = new ArrayList();
        ArrayList discoverableCompList = new ArrayList();
        java.util.Vector dockContAppList = new java.util.Vector();
        java.util.Vector dockContAppDetails = new java.util.Vector();
        java.util.Vector dockContAppHost = new java.util.Vector();
        java.util.Vector dockContAppPort = new java.util.Vector();
        Hashtable matchedNickMap = new Hashtable();

        String lastAgentIp = "";
        try {
            int recvSize = dataFromAgent.size();
            Vector vec = null;

            int autoManageCount = 0;
            String compType = null;
            String compIp = null;
            String compNick = null;
            String appPort = null;
            String agentIp = null;
            String agentIdVal = null;
            String strUser = null;
            String agentHost = null;
            String osInfo = null;
            String compver = null;
            String isMng = null;
            String compsid = "";
            boolean isPassive = true;
            String superOUName = null;

            String agentid = "";
            for (int i = 0; i < recvSize; i++) {
                vec = (Vector)dataFromAgent.get(i);
                discoverableCompList = new ArrayList();
                // The record layout is: 0 type, 1 IP, 2 nick, 3 port, 4 agent, 5 agent id, 6 agent
                // host, 7 Boolean passive flag, 8 OS, 9 version, 10 manager list. Records with
                // fewer than 7 fields are ignored.
                if (vec != null && vec.size() >= 7) {
                    compType = (String)vec.get(0);
                    compIp = (String)vec.get(1);
                    compNick = (String)vec.get(2);
                    appPort = (String)vec.get(3);
                    agentIp = (String)vec.get(4);
                    lastAgentIp = agentIp;
                    agentIdVal = (String)vec.get(5);
                    agentHost = (String)vec.get(6);
                    osInfo = "";
                    compver = "";
                    isMng = "";
                    compsid = "";
                    isPassive = true;
                    // An Oracle type may carry the IP, as in "Oracle_server:hostA". Only the first
                    // two ':' tokens are used.
                    if ((compType.startsWith("Oracle_server") || compType.startsWith("Oracle_cluster_service")) && compType.indexOf(":") > -1) {
                        StringTokenizer strtok = new StringTokenizer(compType, ":");
                        compType = strtok.nextToken();
                        compIp = strtok.nextToken();
                    }
                    // An Oracle_server port may carry the SID, as in "1521:SID1", giving port
                    // "1521" and compsid "SID1".
                    if (compType.equalsIgnoreCase("Oracle_server") && appPort.indexOf(":") > -1) {
                        StringTokenizer strtok = new StringTokenizer(appPort, ":");
                        appPort = strtok.nextToken();
                        compsid = strtok.nextToken();
                    }
                    // The passive flag defaults to true when field 7 is missing or null.
                    if (vec.size() >= 8) {
                        Boolean isMngDet = (Boolean)vec.get(7);
                        if (isMngDet != null)
                            isPassive = isMngDet.booleanValue();
                    }
                    // OS and version are read only together, when the record has at least 10
                    // fields.
                    if (vec.size() >= 10) {
                        osInfo = (String)vec.get(8);
                        compver = (String)vec.get(9);
                    }
                    // isMng is later measured with length(), so field 10 must not be null.
                    if (vec.size() >= 11)
                        isMng = (String)vec.get(10);
                    if (osInfo == null)
                        osInfo = "-";
                    if (compver == null)
                        compver = "-";
                    if (agentHost == null || agentHost.trim().equalsIgnoreCase("-"))
                        agentHost = "-";
                    // A null or "-" agent id keeps the user and super OU of an earlier record in
                    // the batch. "egenterprise" is used only when no record has set a user.
                    if (agentIdVal != null && !agentIdVal.trim().equalsIgnoreCase("-")) {
                        agentid = agentIdVal;
                        if (!lastAgentIdTab.containsKey(agentIdVal)) {
                            // A record whose agent id fails verifyUID is skipped and logged.
                            if (!EgUIUtils.verifyUID(agentIdVal)) {
                                APMManagerUtils.discoveryLogger.warn("{} Agent with invalid ID [{}] is trying to upload auto discovered container data...", loggerPrefix, agentIdVal);
                                continue;
                            }
                            strUser = EgUIUtils.getUser(agentIdVal);
                            superOUName = getSuperOrgName(uuidInfo, strUser);
                        }
                    }
                    if (strUser == null)
                        strUser = "egenterprise";
                    boolean deletedCompMatch = false;
                    boolean allCompMatch = false;
                    // Matching runs only when matchDiscoveredComponents is set. It checks the
                    // deleted list and the existing discovery entries of the same type. Any hit
                    // skips the record.
                    if (matchComp) {
                        getAvailableComponentsByCompType(discInfo, discoverableCompList, compType);
                        deletedCompMatch = checkForMatch(compType, compIp, compNick, appPort, compsToBeDeleted, autoCheck);
                        allCompMatch = checkForMatch(compType, compIp, compNick, appPort, discoverableCompList, autoCheck);
                        APMManagerUtils.discoveryLogger.debug("{} v_CompDet {} ", loggerPrefix, vec);
                        APMManagerUtils.discoveryLogger.debug("{} compType {} component_IP {} component_Nick {} app_port {} autoIpNameCheck {}", loggerPrefix, compType, compIp, compNick, appPort, autoCheck);
                    }
                    APMManagerUtils.discoveryLogger.trace("{} deletedCompMatch - {}, allCompMatch - {}, autoIpNameCheck : {}, matchComp : {} ", loggerPrefix, deletedCompMatch, allCompMatch, autoCheck, matchComp);
                    if (deletedCompMatch || allCompMatch) {
                        // Hits among existing entries are recorded in alreadyDiscoveredCompList
                        // for the auto-delete reports.
                        boolean alreadyExist = checkForAlreadyDiscoverdComp(compType, compIp, compNick, appPort, discoverableCompList, alreadyDiscoveredCompList);
                        continue;
                    }

                    boolean chkserverTypeAvailable = discInfo.isServerTypeAvailable(compType);
                    // Nicks containing ':' are skipped, since the component name "type:nick:port"
                    // is split on ':' later.
                    if (chkserverTypeAvailable && compNick.indexOf(":") == -1) {
                        String componentNick = discInfo.getValidNick(compNick);
                        // The IP the manager holds for the nick replaces the IP sent by the agent.
                        String ipForNick = (String)nickIpMap.get(componentNick);
                        if (ipForNick != null && ipForNick.length() > 0)
                            compIp = ipForNick;
                        String nicklower = componentNick.toLowerCase();
                        // Nicks are deduplicated per batch ignoring case, and the first spelling
                        // and IP win. For example, "Web1" then "web1" both end up as "Web1" with
                        // the first record's IP.
                        if (nIpMap.containsKey(nicklower))
                        {
                            String nick = (String)nIpMap.get(nicklower);
                            String ipval = (String)exclusivenickIpMap.get(nick);
                            componentNick = nick;
                            compIp = ipval;
                        } else {
                            nIpMap.put(nicklower, componentNick);
                            exclusivenickIpMap.put(componentNick, compIp);
                        }

                        // In the MSP model the IP is replaced by the agent IP registered for it,
                        // then the nick is checked. An empty nick drops the record, and a renamed
                        // nick is kept in matchedNickMap.
                        if (mspModel) {
                            String strAgentIP = uuidInfo.getAgentIP(compIp);
                            if (strAgentIP != null && strAgentIP.length() > 0) {
                                compIp = strAgentIP;
                            }
                            String compNickValue = componentNick;
                            componentNick = mspNickCheck(discInfo, superOUName, agentid, componentNick, compIp, matchedNickMap, strAgentIP, showDebugForDiscovery);
                            if (componentNick != null && componentNick.trim().equals("")) {
                                continue;
                            }
                            if (!compNickValue.equals(componentNick))
                                matchedNickMap.put(compNickValue, componentNick);
                            APMManagerUtils.discoveryLogger.trace("{} current component nick - {},  oldCompNick - {}", loggerPrefix, componentNick, compNickValue);
                        }
                        // The component name has the form "type:nick:port", for example
                        // "Oracle_server:db1:1521".
                        String componentName = compType + ":" + componentNick + ":" + appPort;
                        boolean isExist = isComponentExist(componentName);
                        APMManagerUtils.discoveryLogger.trace("{} component - {},  isExist - {}, isAutoManageEnabled - {}, agentIp - {}, strUser - {} ", loggerPrefix, componentName, isExist, isAutoManageEnabled, agentIp, strUser);

                        // A later record with the same nick overwrites the agent and user kept for
                        // it.
                        nickAgentMap.put(componentNick, agentIp);
                        if (strUser != null && strUser.length() > 0) {
                            nickUserMap.put(componentNick, strUser);
                        }

                        // The details have the form "agent^agentHost^ip^os^version". Missing OS
                        // and version appear as "-".
                        addDockerCompDetails(dockContAppList, dockContAppDetails, dockContAppHost, dockContAppPort, compIp, componentNick, appPort, isPassive, componentName, agentIp + "^" + agentHost + "^" + compIp + "^" + osInfo + "^" + compver, isMng, compsid);
                        addAsNewComponentToList(autoDelete, excludedHosts, isAutoManageEnabled, newCompPrefix, autoMgComponentList, nonDockerNMAList, newCompList, compType, compIp, componentNick, appPort, isPassive, compsid, componentName, isExist);

                        addAutoDeleteCompsAndDiscToList(autoDeleteDiscDetails, autoDeleteCompsList, strUser, componentNick, agentIp, componentName, isPassive);
                    }
                }
            }

            APMManagerUtils.discoveryLogger.debug("{} deletedList {} allCompList {}", loggerPrefix, compsToBeDeleted, discoverableCompList);
            // Auto-delete data is written before the early return, so already-discovered
            // components are reported even when nothing new was found.
            addDeleteCompsDetailsForAutoDelete(autoDelete, autoDeleteDiscDetails, autoDeleteCompsList, isAutoManageEnabled, autoMgComponentList, alreadyDiscoveredCompList, nickAgentMap, lastAgentIp, strUser);
            // When there is nothing to add or auto-manage, no discovery file is touched.
            if (newCompList.size() <= 0 && autoMgComponentList.size() <= 0 )
                return;

            String egServerCompositeIp = updateLastUpdateTime();

             addComponents(methodPrefix, ini, serviceConfig, userAutoManage, sessionID, isAutoManageEnabled, newCompPrefix, autoMgCompList, autoMgComponentList, nonDockerNMAList, newCompList, nickAgentMap, nickUserMap, dockContAppList, dockContAppDetails, dockContAppHost, dockContAppPort, strUser, egServerCompositeIp, false, true);
        } catch (Exception e) {
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
        }
    }

    /**
     * Returns the keys of the section whose value is yes/true. Key i is paired with value i, so
     * the two ini calls must return matching order and length.
     */
    private ArrayList getContAutoManageList(IniFile iniFile,String section)
    {
        ArrayList autoManageList = new ArrayList();

        if (iniFile == null || section == null){
            return autoManageList;
        }

        String[] variables = iniFile.getVariables(section);
        Vector values = iniFile.getAllValues(section);

        if (variables != null) {
            int autoManageCount = variables.length;
            for (int index = 0; index < autoManageCount; index++) {
                String unmanagedComp = variables[index];
                String value = (String)values.get(index);
                if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes")){
                    autoManageList.add(unmanagedComp);
                }
            }
        }
        return autoManageList;
    }
    private void addComponents(String methodPrefix,IniFile ini,IniFile serviceconfig,String admin, String sessionVal, boolean isAutoManageEnabled, String newPrefix, java.util.ArrayList autoMgCompList, java.util.ArrayList autoMgComponentList, java.util.ArrayList nonDockerNMAList, java.util.ArrayList newCompList, java.util.Hashtable nickAgentMap, java.util.Hashtable nickUserMap, java.util.Vector dockContAppList,
            java.util.Vector dockContAppDetails, java.util.Vector dockContAppHost, java.util.Vector dockContAppPort, String strUser, String egServerCompositeIp, boolean erroneousStartupTime, boolean multipleAgentBasedDiscovery)
    {

        UserAssociateComponent userAssociate = new UserAssociateComponent(admin, egServerCompositeIp, sessionVal);
        if (isAutoManageEnabled && autoMgComponentList.size() > 0) {
            IniFile autoDisc = null;
            IniFile userCompMapping = null;
            IniFile infraIni = null;
            ServiceBean EG_Serv_Bean = null;
            try {
                APMManagerUtils.discoveryLogger.debug("{} autoManageList - {},  nonDockerCompList - {}", loggerPrefix, autoMgComponentList, nonDockerNMAList);
                ArrayList autoManageCompTypes = new ArrayList();
                String[] compTypes = null;
                EgExternalInfo externalInfo = new EgExternalInfo("manager");
                // Allowed auto-manage types come from one of two places. Multi-agent discovery
                // uses the "CONTAINER-ENV_AUTOMANAGE_COMPONENT_TYPES" section and keeps only keys
                // set to yes/true. Otherwise every key of AUTOMANAGE_COMPONENT_TYPES counts,
                // whatever its value.
                if(multipleAgentBasedDiscovery)
                {
                    autoManageCompTypes = getContAutoManageList(ini,methodPrefix+"_AUTOMANAGE_COMPONENT_TYPES");
                }
                else
                {
                    compTypes = serviceconfig.getVariables("AUTOMANAGE_COMPONENT_TYPES");
                }
                APMManagerUtils.discoveryLogger.trace("{} "+methodPrefix+" autoManageTypes[] - {} ", loggerPrefix, compTypes);

                // compTypes is only set on the non-multi-agent path, so only that path replaces
                // the list here.
                if (compTypes != null && compTypes.length > 0)
                    autoManageCompTypes = new ArrayList(Arrays.asList(compTypes));

                APMManagerUtils.discoveryLogger.trace("{} "+methodPrefix+" - autoManageTypesList - {} ", loggerPrefix, autoManageCompTypes);


                String[] externalAgentNames = externalInfo.getAllExternalAgents();
                infraIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_infrastructure.ini");
                EG_Serv_Bean = new ServiceBean();
                // Discovery is paused while components are added. The finally block restarts it
                // even after a failure.
                EG_Serv_Bean.stopDiscovery();
                int autoManageListSize = autoMgComponentList.size();
                autoDisc = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
                userCompMapping = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
                String[] agentlessComponents = serviceconfig.getVariables("DEFAULT_AGENTLESS_SETTINGS");
                List agentlessComponentsList = new ArrayList();
                if (agentlessComponents != null)
                    agentlessComponentsList = new ArrayList(Arrays.asList(agentlessComponents));
                for (int i = 0; i < autoManageListSize; i++) {
                    String compDetails = (String) autoMgComponentList.get(i);
                    int index = compDetails.indexOf("=");
                    if (index != -1) {
                        String compNamePort = compDetails.substring(0, index);
                        String componentDetails = compDetails.substring(index + 1);
                        String compType = compNamePort.substring(0, compNamePort.indexOf(":"));
                        // An empty allowed-type list means every type is auto-managed. A type
                        // outside a non-empty list is queued as a "#New|" discovery entry instead.
                        if (autoManageCompTypes.size() > 0 && !autoManageCompTypes.contains(compType)) {
                            newCompList.add(new IniHelper(compType, newPrefix + compNamePort, componentDetails));
                            continue;
                        }
                        StringTokenizer strtok = new StringTokenizer(componentDetails, ",");
                        // The details must hold at least "type,ip,nick,port,no". Oracle_server
                        // adds a sixth token with the SID. Shorter entries are skipped without a
                        // log line.
                        if (strtok.countTokens() > 4) {
                            String componentType = strtok.nextToken();
                            String compIp = strtok.nextToken();
                            String compNick = strtok.nextToken();
                            String compPort = strtok.nextToken();
                            String agentNick = (String) nickAgentMap.get(compNick);
                            String agentName = agentNick;
                            String strExternalAgent = "";
                            // strUser is replaced with each component's own user and keeps the
                            // last one set. That value is then used for every new-component
                            // mapping and for the final association below.
                            if (nickUserMap.containsKey(compNick))
                                strUser = (String) nickUserMap.get(compNick);

                            if (agentNick != null) {
                                int sepIndex = agentNick.indexOf("#sep#");
                                
                                boolean isExterAgFound = false;
                                String agentIp = null;
                                String agentHostName = null;
                                // The agent value has the form "ip#sep#host". For example,
                                // "ip1#sep#hostA" gives agentNick "ip1" and agentName "hostA". A
                                // separator at index 0 is not split, and no external agent is then
                                // set.
                                if (sepIndex > 0) {
                                    agentIp = agentNick.substring(0, sepIndex);
                                    agentHostName = agentNick.substring(sepIndex + 5);
                                    agentNick = agentIp;
                                    agentName = agentHostName;
                                    APMManagerUtils.discoveryLogger.trace("{} agentIp: {} & agentHostName : {}", loggerPrefix, agentNick, agentName);
                                    if (agentIp != null && agentIp.length() > 0 && agentHostName != null && agentHostName.length() > 0) {
                                        // The external agent is matched case-insensitively against
                                        // either the IP or the host name.
                                        if (externalAgentNames != null && externalAgentNames.length > 0) {
                                            int size = externalAgentNames.length;
                                            for (int count = 0; count < size; count++) {
                                                if (externalAgentNames[count].equalsIgnoreCase(agentIp) || externalAgentNames[count].equalsIgnoreCase(agentHostName)) {
                                                    isExterAgFound = true;
                                                    strExternalAgent = externalAgentNames[count];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                APMManagerUtils.discoveryLogger.trace("{} isExterAgFound: {}, externalAgent : {}, strUser : {}", loggerPrefix, isExterAgFound, strExternalAgent, strUser);
                                // An agent not yet known is registered with its IP and host name.
                                // The host name becomes the component's external agent.
                                if (!isExterAgFound) {
                                    ExternalAgent exAg = null;
                                    if (strUser != null && strUser.length() > 0) {
                                        exAg = new ExternalAgent(strUser);
                                    } else {
                                        exAg = new ExternalAgent();
                                    }
                                    if (agentIp != null && agentIp.length() > 0 && agentHostName != null && agentHostName.length() > 0) {
                                        String eA = exAg.add(agentIp, agentHostName);
                                        strExternalAgent = agentHostName;
                                        if (!eA.equalsIgnoreCase("eG_CLI_0010"))
                                            strExternalAgent = agentHostName;
                                        APMManagerUtils.discoveryLogger.trace("{} strUser : {}, External agent status code : {} & final externalAgent : {}", loggerPrefix, strUser, eA, strExternalAgent);
                                    }
                                }
                            }
                            Hashtable originalmap = new Hashtable();
                            originalmap.put("componenttype", componentType);
                            originalmap.put("hostip", compIp);
                            originalmap.put("componentname", compNick);
                            originalmap.put("port", compPort);
                            originalmap.put("externalagents", strExternalAgent);
                            // The fifth token, the "no" flag, is read only to reach the Oracle SID
                            // that may follow.
                            String isAgentLess = strtok.nextToken();
                            if (componentType.equals("Oracle_server") && strtok.hasMoreTokens()) {
                                String sidVal = strtok.nextToken();
                                originalmap.put("sid", sidVal);
                            }
                            if (agentlessComponentsList.contains(componentType)) {
                                originalmap.put("agentless", "yes");
                                String agentLessInfo = serviceconfig.getValue("DEFAULT_AGENTLESS_SETTINGS", componentType);
                                if (agentLessInfo != null && !agentLessInfo.equals("")) {

                                    StringTokenizer stoken = new StringTokenizer(agentLessInfo, ",");
                                    // The agentless setting must hold at least six comma-separated
                                    // values in this order: user, password, OS, mode, encryption
                                    // type, key file. Shorter values add only "agentless=yes".
                                    if (stoken.countTokens() > 5) {
                                        String remoteUser = stoken.nextToken();
                                        String remotePwd = stoken.nextToken();
                                        String osName = stoken.nextToken();
                                        String remoteType = stoken.nextToken();
                                        String encType = stoken.nextToken();
                                        String combinemode = stoken.nextToken();
                                        // Port 22 is the default; port 512 is used when the mode
                                        // is Rexec.
                                        String remotePort = "22";
                                        if (remoteType.equalsIgnoreCase("Rexec"))
                                            remotePort = "512";
                                        originalmap.put("remoteuser", remoteUser);
                                        originalmap.put("remotepwd", remotePwd);
                                        originalmap.put("mode", remoteType);
                                        originalmap.put("os", osName);
                                        originalmap.put("remoteport", remotePort);
                                        originalmap.put("remoteagent", agentNick);
                                        originalmap.put("encrypttype", encType);
                                        originalmap.put("keyfilename", combinemode);
                                    }
                                }
                            } else {
                                // Components recorded as non-passive in nonDockerNMAList get no
                                // internal agent.
                                boolean isDockerNMApp = !nonDockerNMAList.contains(compNamePort);
                                APMManagerUtils.discoveryLogger.debug("{} isDocker - {} ", loggerPrefix, isDockerNMApp);
                                if (isDockerNMApp) {
                                    if(multipleAgentBasedDiscovery)
                                    {
                                        originalmap.put("internalagentassignment", "yes");
                                        // Agent values longer than 32 characters are replaced by
                                        // the agent host name.
                                        if (agentNick != null && agentNick.length() > 32) {
                                            APMManagerUtils.discoveryLogger.info("{} InternalAgent Assignment : Avoided lengthy hostname [{}],  Using nick [{}] for {}", loggerPrefix, agentNick, agentName, compIp);
                                            originalmap.put("internalagent", agentName);
                                        }
                                        else
                                        originalmap.put("internalagent", agentNick);
                                    }
                                    else
                                    {
                                        // The BTM overload passes its dataFromBtmDiscovery flag
                                        // here, so BTM data gets the host name as internal agent.
                                        if(erroneousStartupTime)
                                        originalmap.put("internalagent", agentName);
                                    else
                                        originalmap.put("internalagent", agentNick);
                                        
                                    }
                                }
                            }
                            APMManagerUtils.discoveryLogger.debug("{}  new externalagent ip is {} ", loggerPrefix, originalmap.get("externalagents"));
                            ComponentAdd compAdd = new ComponentAdd(admin, egServerCompositeIp, sessionVal);

                            if (strUser != null && strUser.length() > 0) {
                                originalmap.put("CompUserMapping", "yes");
                                originalmap.put("uuiduser", strUser);
                            }

                            compAdd.setUserInterface("Discovery by Agent - (" + agentNick + ")");
                            String statusCode = "NONE";
                            // Throwable is caught so one failing add leaves statusCode as "NONE"
                            // and the loop goes on with the next component.
                            try {
                                statusCode = compAdd.add(originalmap);
                            } catch (Throwable t) {
                                APMManagerUtils.discoveryLogger.warn("{} Exception : {} ", loggerPrefix, t);
                            }
                            APMManagerUtils.discoveryLogger.warn("{} [EG_EVENT_INFO] Auto Component Manage Status: {} - {}, compDetails : {} ", loggerPrefix, compNick, statusCode, originalmap);
                            // On a license-check code the component goes back into eg_discover.ini
                            // as a "#New|" entry, plus the user mapping, instead of being
                            // associated with the user.
                            if (certValidateErrCodes.contains(statusCode)) {
                                APMManagerUtils.discoveryLogger.info("{} [LicenseCheckFailed] User {} component {} added as new {} component into discovered list.", loggerPrefix, strUser, compNamePort, newPrefix);
                                autoDisc.setValue(compType, newPrefix + compNamePort, componentDetails);
                                //Set User Component Mapping into   eg_usercompmapping.ini
                                if (strUser != null && strUser.length() > 0) {
                                    userCompMapping.setValue(strUser, (newPrefix + compNamePort), componentDetails);
                                }
                            } else {

                                ArrayList list = new ArrayList();

                                // The user association key has the form "type#nick:port", for
                                // example "Oracle_server#db1:1521".
                                String nick = componentType + "#" + compNick + ":" + compPort;
                                list.add(nick);
                                if (strUser != null && strUser.length() > 0) {
                                    EgUIUtils.associateServToUser(strUser, list, userAssociate);
                                }
                                if (statusCode.equals("eG_CLI_0030"))
                                    APMManagerUtils.discoveryLogger.info("{} >>> {} - Component successfully auto-managed for {}...", loggerPrefix, compNamePort, strUser);
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
            } finally {
                // Each file taken from EgConfigFilesSync is saved and released in finally, so
                // every getInstance is paired with a releaseInstance on error too.
                if (autoDisc != null) {
                    autoDisc.saveFile();
                    EgConfigFilesSync.releaseInstance(autoDisc);
                }
                if (userCompMapping != null) {
                    userCompMapping.saveFile();
                    EgConfigFilesSync.releaseInstance(userCompMapping);
                }
                if (EG_Serv_Bean != null)
                    EG_Serv_Bean.startDiscovery("1");
                if (infraIni != null)
                    EgConfigFilesSync.releaseInstance(infraIni);
            }
        }

        // This must run after the auto-manage loop above, because that loop appends components of
        // non-allowed types to newCompList as "#New|" entries.
        int cmpSize = newCompList.size();
        if (cmpSize > 0) {
            IniFile autoDisc = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
            IniFile userCompMapping = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini");
            try {
                for (int i = 0; i < cmpSize; i++) {
                    IniHelper iniHelper = (IniHelper) newCompList.get(i);
                    String subject = iniHelper.getSubject();
                    String variable = iniHelper.getVariable();
                    String value = iniHelper.getValue();
                    autoDisc.setValue(subject, variable, value);

                    //Set User Component Mapping into   eg_usercompmapping.ini
                    if (strUser != null && strUser.length() > 0) {
                        userCompMapping.setValue(strUser, variable, value);
                    }

                }
            } catch (Exception e) {
                APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
            } finally {
                if (autoDisc != null) {
                    autoDisc.saveFile();
                    EgConfigFilesSync.releaseInstance(autoDisc);
                }
                if (userCompMapping != null) {
                    userCompMapping.saveFile();
                    EgConfigFilesSync.releaseInstance(userCompMapping);
                }
            }
        }
        if (strUser != null && strUser.length() > 0 && autoMgCompList != null && autoMgCompList.size() > 0) {
            EgUIUtils.associateServToUser(strUser, autoMgCompList, userAssociate);
        }
        APMManagerUtils.discoveryLogger.trace("{} v_dockContAppList - {},  v_dockContAppDetails - {}, compsToAddAsNewList : {}", loggerPrefix, dockContAppList, dockContAppDetails, newCompList);
        // Applications are written under Container_Applications, component name to details. Their
        // hosts go under Container_Application_Nicks, host to "nick:port".
        if (dockContAppList != null && dockContAppList.size() > 0 && dockContAppDetails != null && dockContAppDetails.size() > 0) {

            String subHeadingName = "Container_Applications";
            String subHeadingNick = "Container_Application_Nicks";
            IniFile dockerContApp = null;
            try {
                dockerContApp = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_containerapps.ini");
                dockerContApp.setValues(subHeadingName, dockContAppList, dockContAppDetails, false);
                dockerContApp.setValues(subHeadingNick, dockContAppHost, dockContAppPort, false);
            } catch (Exception e) {
                APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
            } finally {
                if (dockerContApp != null) {
                    dockerContApp.saveFile();
                    EgConfigFilesSync.releaseInstance(dockerContApp);
                }
            }
        }
    }

    /**
     * Returns the nick used as the server identity for component adds. Without cluster support
     * this is EG_SERVER. In a cluster it is the external agent entry that holds a PRIMARY manager
     * IP, cached for maxVal ms.
     */
    private String updateLastUpdateTime() {
        String egServerCompositeIp = new EgSpecsInfo("manager").getEGServer();
        IniFile managersFile = null;
        IniFile externalFile = null;
        managersFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_managers.ini");
        externalFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_external.ini");
        if (EgInstallInfo.isClusterSupported) {
            long curTime = System.currentTimeMillis();
            // The cache is used only when it was filled less than 900000 ms ago. lastupdatetime
            // stays -1 until the first match, so until then every call rescans.
            if (lastupdatetime > 0 && curTime - lastupdatetime < maxVal) { // execute the below block only if lastupdatetime and maxVal values
                // are valid.
                if (primaryIPtab != null && primaryIPtab.containsKey("primarymgrIP")) {
                    egServerCompositeIp = (String) primaryIPtab.get("primarymgrIP");
                }
            } else {
                String primaryvarNames[] = managersFile.getVariables("PRIMARY");
                String ipval = null;
                if (primaryvarNames != null) {
                    for (int inc = 0; inc < primaryvarNames.length; inc++) {
                        ipval = managersFile.getValue("PRIMARY", primaryvarNames[inc]);
                        if (ipval != null && ipval.length() > 0) {
                            // compare external agents i.p entries with the i.p
                            // from managers.ini,if any of the entries matchs,then pick that nick
                            String broadCastAgents[] = externalFile.getVariables("Eg_External_Agents");
                            if (broadCastAgents != null && broadCastAgents.length > 0) {
                                for (int j = 0; j < broadCastAgents.length; j++) {
                                    String nick = broadCastAgents[j];
                                    if (nick != null && nick.length() > 0) {
                                        String prDet = externalFile.getValue("Eg_External_Agents", nick);
                                        // This is a substring match on the stored value. The loop
                                        // does not stop, so the last matching agent nick wins.
                                        if (prDet != null && prDet.indexOf(ipval) >= 0) {
                                            egServerCompositeIp = nick;
                                            primaryIPtab.put("primarymgrIP", egServerCompositeIp);
                                            synchronized (syncString) {
                                                lastupdatetime = curTime;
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
        return egServerCompositeIp;
    }

    /**
     * Writes the "discovery by agent" report data. It writes the whole batch at once, then one
     * call for each component that matched an existing entry. The auto-manage flag, the list and
     * nickAgentMap are only logged.
     */
    private void addDeleteCompsDetailsForAutoDelete(EgAutoDeleteInfo autoDeleteComp, Vector allDiscoveredCompDetails, Vector autoDeleteCompsList, boolean isAutoManageEnabled, ArrayList autoManageCompList, ArrayList alreadyDiscoveredCompList, Hashtable nickAgentMap, String egServerIP, String struser)
    {
        //set autoDeleteDiscoveryData in eg_autodelete.ini, which Used for displaying "discovery by agent" [reports] for deleted(auto) components
        try {
            if (autoDeleteCompsList != null && autoDeleteCompsList.size() > 0 && allDiscoveredCompDetails != null && allDiscoveredCompDetails.size() > 0) {
                autoDeleteComp.setAllDiscoveryDetails(autoDeleteCompsList, allDiscoveredCompDetails); //discovery by agent[Discovery Reports] for deleted components
            }
        } catch (Throwable t) {
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred while setting \"discovery by agent [Discovery Reports]\" details : ", loggerPrefix, t);
        }

        APMManagerUtils.discoveryLogger.debug("{} isAutoManageEnabled - {},  autoManageList - {}, autoDeleteCompsList  - {}, autoDeleteDiscDetails - {} ", loggerPrefix, isAutoManageEnabled, autoManageCompList, autoDeleteCompsList, allDiscoveredCompDetails);

        String autoDelete = com.eg.EgInstallInfo.getInstallDir() + "/manager/config/eg_autodelete.ini";
        IniFile autoDeleteIni = null;

        try {
            if (alreadyDiscoveredCompList != null && alreadyDiscoveredCompList.size() > 0) {
                autoDeleteIni = new IniFile(autoDelete);
                java.util.ArrayList alDiscoComps = new java.util.ArrayList();
                for (int i = 0; i < alreadyDiscoveredCompList.size(); i++) {
                    String str = (String) alreadyDiscoveredCompList.get(i);
                    if (str != null && str.length() > 0) {
                        try {

                            ArrayList allAgents = new ArrayList();

                            // Each already-discovered entry gets the agent of the last record in
                            // the batch, with "#sep#" turned into ','.
                            if (egServerIP != null) {
                                String str2 = egServerIP.replaceAll("#sep#", ",");
                                allAgents.add(str2);
                                egServerIP = str2;
                            }

                            ArrayList al = new ArrayList();
                            java.util.Vector vec = new java.util.Vector();
                            java.util.Vector vec1 = new java.util.Vector();
                            al.add(str);
                            al.add("Agent");
                            al.add(egServerIP);
                            al.add(allAgents);
                            al.add(struser);
                            vec.add(str);
                            vec1.add(al);

                            APMManagerUtils.discoveryLogger.debug("{} addDeleteCompsDetailsForAutoDelete() autoDeleteCompsList  - {}, autoDeleteDiscDetails - {} ", loggerPrefix, vec, vec1);
                            autoDeleteComp.setAllDiscoveryDetails(vec, vec1);
                        } catch (Exception exc) {
                            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, exc);
                        }
                    }
                }
            }
        } catch (Exception e) {
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
        }
        APMManagerUtils.discoveryLogger.trace("{} discoveredCompList - {} ", loggerPrefix, alreadyDiscoveredCompList);
    }

    private void getAvailableComponentsByCompType(EgDiscInfo dInfo, ArrayList allCompList, String compType) {
        String cmpType = compType;
        ArrayList entryList = dInfo.getAllEntries(cmpType);
        if (entryList != null && entryList.size() > 0) {
            int size = entryList.size();
            for (int i = 0; i < size; i++) {
                String entry = (String) entryList.get(i);
                // Template entries beginning "Format:name" are not real components. Results are
                // appended to the caller's list.
                if (entry != null && !entry.startsWith("Format:name")) //ignoring format nick
                    allCompList.add(entry);
            }
        }
    }

    private String getSuperOrgName(EgUuidInfo ERUuidInfo, String struser) {
        if (struser != null && struser.trim().length() > 0) {
            APMManagerUtils.discoveryLogger.debug("{} Agent with user ID [{}] is trying to upload auto discovered container data...", loggerPrefix, struser);
        }
        String superOU;
        // A user that is itself a super organisation is its own super OU.
        if (!ERUuidInfo.isSuperOrg(struser))
            superOU = ERUuidInfo.getSuperOU(struser);
        else
            superOU = struser;

        return superOU;
    }

    /**
     * Only "yes" or "true", ignoring case, turn auto-manage on; null means off.
     */
    private boolean isAutoManageEnabled(String autoMng) {
        boolean isAutoManage = false;
        if (autoMng != null)
            if (autoMng.equalsIgnoreCase("yes") || autoMng.equalsIgnoreCase("true"))
                isAutoManage = true;
        return isAutoManage;
    }

    /**
     * Entries under Deleted_Servers are matched by stringSeparator, so they need the
     * "key=type,ip,nick,port,flag" form.
     */
    private java.util.ArrayList getDeletedList() {

        IniFile disableini = getDisableIni();
        String[] deletedNicksArray = disableini.getLinesUnderSubject("Deleted_Servers");
        ArrayList deletedList = new ArrayList();
        if (deletedNicksArray != null && deletedNicksArray.length > 0) {

            deletedList = new ArrayList(Arrays.asList(deletedNicksArray));
        }
        return deletedList;
    }

    private IniFile getDisableIni() {
        return new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_disable.ini");
    }

    /**
     * Container discovery stays off when DiscoverContainerApplication is missing or anything but
     * yes/true.
     */
    private boolean isContainerDiscover(java.util.Vector dataFromAgent, IniFile ini) {
        boolean isAutoDiscover = false;
        String discovery = ini.getValue("DISCOVERY_SETTINGS", "DiscoverContainerApplication");
        if (discovery != null) {
            if (discovery.equalsIgnoreCase("yes") || discovery.equalsIgnoreCase("true")) {
                isAutoDiscover = true;
            }
        }
        APMManagerUtils.discoveryLogger.info("{} discovery data to be processed : {}", loggerPrefix, dataFromAgent);
        return isAutoDiscover;
    }

    /**
     * Without cluster support every manager counts as primary.
     */
    private boolean isPrimaryManager() {
        boolean isPrimaryMgr = true;
        EgManagersIniForManager appConfigInfo = null;
        if (EgInstallInfo.isClusterSupported) {
            appConfigInfo = EgManagersIniForManager.getInstance();
            isPrimaryMgr = appConfigInfo.isPrimaryManager();
        }
        APMManagerUtils.discoveryLogger.trace("{} isPrimaryManager - {}  ", loggerPrefix, isPrimaryMgr);
        return isPrimaryMgr;
    }

    /**
     * This BTM variant differs in four ways. BTM data bypasses the container discovery switch.
     * Automanage comes from eg_services.ini. No manager list or SID goes into the container data.
     * Multi-agent handling is on only when passive records were collected.
     */
    public void doCompAdd(Vector dataFromAgent, boolean dataFromBtmDiscovery)
    {
        if ((dataFromAgent == null || dataFromAgent.size() == 0)) {
            return;
        }

        boolean isPrimary = isPrimaryManager();

        if (!isPrimary) {
            return;
        }

        IniFile serviceConfig = new IniFile(com.eg.EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
        boolean isToBeDiscover = isContainerDiscover(dataFromAgent, serviceConfig);
        APMManagerUtils.discoveryLogger.debug("{} isContainerDiscover - {},  dataFromBtmDiscovery  : {} ", loggerPrefix, isToBeDiscover, dataFromBtmDiscovery);
        // BTM data is processed even when DiscoverContainerApplication is off.
        if (!isToBeDiscover && !dataFromBtmDiscovery) {
            return;
        }
        EgServicesInfo servicesinfo = new EgServicesInfo("manager");
        boolean autoCheck = servicesinfo.autoIpNameCheck();
        boolean matchComp = servicesinfo.matchDiscoveredComponents();
        ArrayList compsToBeDeleted = getDeletedList();
        String userAutoManage = "admin";
        String sessionID = "AutoSessionID";
        EgAutoDeleteInfo autoDelete = new EgAutoDeleteInfo();
        java.util.Vector autoDeleteDiscDetails = new java.util.Vector();
        java.util.Vector autoDeleteCompsList = new java.util.Vector();

        // Unlike the other overload, auto-manage is read from MISC_ARGS in eg_services.ini.
        String autoManage = serviceConfig.getValue("MISC_ARGS", "Automanage");
        String excludedHosts = serviceConfig.getValue("MISC_ARGS", "DiscoveryIncludeOrExcludePatten");
        boolean isAutoManageEnabled = isAutoManageEnabled(autoManage);

        String debugDiscoveryNick = serviceConfig.getValue("MISC_ARGS", "ShowDebugForDiscoveryInMgr", false);
        boolean showDebugForDiscovery = false;
        if (debugDiscoveryNick != null) {
            if (debugDiscoveryNick.equalsIgnoreCase("yes") || debugDiscoveryNick.equalsIgnoreCase("true"))
                showDebugForDiscovery = true;
        }

        String newCompPrefix = new String("#New|");

        ArrayList autoMgCompList = new ArrayList();
        ArrayList autoMgComponentList = new ArrayList();
        ArrayList nonDockerNMAList = new ArrayList();
        ArrayList newCompList = new ArrayList();
        EgUuidInfo uuidInfo = new EgUuidInfo();
        boolean mspModel = EgUuidInfo.isMspModel();
        EgDiscInfo discInfo = new EgDiscInfo("manager");
        Hashtable nickIpMap = discInfo.getAllNicksIpMap();
        Hashtable exclusivenickIpMap = new Hashtable();
        Hashtable nIpMap = new Hashtable();
        Hashtable nickAgentMap = new Hashtable();
        Hashtable nickUserMap = new Hashtable();
        Hashtable lastAgentIdTab = new Hashtable();
        ArrayList alreadyDiscoveredCompList = new ArrayList();
        ArrayList allCompList = new ArrayList();
        java.util.Vector dockContAppList = new java.util.Vector();
        java.util.Vector dockContAppDetails = new java.util.Vector();
        java.util.Vector dockContAppHost = new java.util.Vector();
        java.util.Vector dockContAppPort = new java.util.Vector();
        Hashtable matchedNickMap = new Hashtable();

        String lastAgentIp = "";
        try {
            int recvSize = dataFromAgent.size();
            Vector vec = null;

            String compType = null;
            String component_IP = null;
            String component_Nick = null;
            String app_Port = null;
            String agentIp = null;
            String agentId = null;
            String strUser = null;
            String agentHost = null;
            String osInfo = null;
            String compver = null;
            String compsid = "";
            boolean isPassive = true;
            String superOUName = null;

            String agentid = "";
            for (int i = 0; i < recvSize; i++) {
                vec = (Vector) dataFromAgent.get(i);
                allCompList = new ArrayList();
                if (vec != null && vec.size() >= 7) {
                    compType = (String) vec.get(0);
                    component_IP = (String) vec.get(1);
                    component_Nick = (String) vec.get(2);
                    app_Port = (String) vec.get(3);
                    agentIp = (String) vec.get(4);
                    lastAgentIp = agentIp;
                    agentId = (String) vec.get(5);
                    agentHost = (String) vec.get(6);
                    osInfo = "";
                    compver = "";
                    compsid = "";
                    isPassive = true;

                    if ((compType.startsWith("Oracle_server") || compType.startsWith("Oracle_cluster_service")) && compType.indexOf(":") > -1) {
                        StringTokenizer strtok = new StringTokenizer(compType, ":");
                        compType = strtok.nextToken();
                        component_IP = strtok.nextToken();
                    }
                    if (compType.equalsIgnoreCase("Oracle_server") && app_Port.indexOf(":") > -1) {
                        StringTokenizer strtok = new StringTokenizer(app_Port, ":");
                        app_Port = strtok.nextToken();
                        compsid = strtok.nextToken();
                    }

                    if (vec.size() >= 8) {
                        Boolean isMngDet = (Boolean) vec.get(7);
                        if (isMngDet != null)
                            isPassive = isMngDet.booleanValue();
                    }

                    if (vec.size() >= 10) {
                        osInfo = (String) vec.get(8);
                        compver = (String) vec.get(9);
                    }

                    if (osInfo == null)
                        osInfo = "-";
                    if (compver == null)
                        compver = "-";

                    if (agentHost == null || agentHost.trim().equalsIgnoreCase("-"))
                        agentHost = "-";
                    if (agentId != null) {
                        if (!agentId.trim().equalsIgnoreCase("-")) //normal agent object
                        {
                            agentid = agentId;
                            if (!lastAgentIdTab.containsKey(agentId)) {
                                if (!EgUIUtils.verifyUID(agentId)) {
                                    APMManagerUtils.discoveryLogger.warn("{} Agent with invalid ID [{}] is trying to upload auto discovered container data...", loggerPrefix, agentId);
                                    continue;
                                }
                                strUser = EgUIUtils.getUser(agentId);
                                superOUName = getSuperOrgName(uuidInfo, strUser);
                            }
                        }
                    }
                    if (strUser == null)
                        strUser = "egenterprise";

                    boolean deletedCompMatch = false;
                    boolean allCompMatch = false;
                    if (matchComp) {

                        getAvailableComponentsByCompType(discInfo, allCompList, compType);
                        deletedCompMatch = checkForMatch(compType, component_IP, component_Nick, app_Port, compsToBeDeleted, autoCheck);
                        allCompMatch = checkForMatch(compType, component_IP, component_Nick, app_Port, allCompList, autoCheck);
                        APMManagerUtils.discoveryLogger.debug("{} v_CompDet {} ", loggerPrefix, vec);
                        APMManagerUtils.discoveryLogger.debug("{} compType {} component_IP {} component_Nick {} app_port {} autoIpNameCheck {}", loggerPrefix, compType, component_IP, component_Nick, app_Port, autoCheck);
                        APMManagerUtils.discoveryLogger.debug("{} deletedList {} allCompList {}", loggerPrefix, compsToBeDeleted, allCompList);
                    }

                    APMManagerUtils.discoveryLogger.trace("{} deletedCompMatch - {}, allCompMatch - {}, autoIpNameCheck : {}, matchComp : {} ", loggerPrefix, deletedCompMatch, allCompMatch, autoCheck, matchComp);
                    if (deletedCompMatch || allCompMatch) {

                        boolean alreadyExist = checkForAlreadyDiscoverdComp(compType, component_IP, component_Nick, app_Port, allCompList, alreadyDiscoveredCompList);
                        continue;
                    }

                    boolean chkserverTypeAvailable = discInfo.isServerTypeAvailable(compType);
                    if (chkserverTypeAvailable && component_Nick.indexOf(":") == -1) {

                        String componentNick = discInfo.getValidNick(component_Nick);
                        String ipForNick = (String) nickIpMap.get(componentNick);
                        if (ipForNick != null && ipForNick.length() > 0)
                            component_IP = ipForNick;
                        String nicklower = componentNick.toLowerCase();
                        if (nIpMap.containsKey(nicklower)) {
                            String nick = (String) nIpMap.get(nicklower);
                            String ipval = (String) exclusivenickIpMap.get(nick);
                            componentNick = nick;
                            component_IP = ipval;
                        } else {
                            nIpMap.put(nicklower, componentNick);
                            exclusivenickIpMap.put(componentNick, component_IP);
                        }

                        if (mspModel) {
                            String strAgentIP = uuidInfo.getAgentIP(component_IP);
                            if (strAgentIP != null && strAgentIP.length() > 0) {
                                component_IP = strAgentIP;
                            }
                            String compNickValue = componentNick;
                            componentNick = mspNickCheck(discInfo, superOUName, agentid, componentNick, component_IP, matchedNickMap, strAgentIP, showDebugForDiscovery);
                            if (componentNick != null && componentNick.trim().equals("")) {

                                continue;
                            }

                            if (!compNickValue.equals(componentNick))
                                matchedNickMap.put(compNickValue, componentNick);

                            APMManagerUtils.discoveryLogger.trace("{} current component nick - {},  oldCompNick - {}", loggerPrefix, componentNick, compNickValue);

                        }
                        String componentName = compType + ":" + componentNick + ":" + app_Port;

                        boolean isExist = isComponentExist(componentName);
                        APMManagerUtils.discoveryLogger.trace("{} component - {},  isExist - {}, isAutoManageEnabled - {}, agentIp - {}, strUser - {} ", loggerPrefix, componentName, isExist, isAutoManageEnabled, agentIp, strUser);

                        nickAgentMap.put(componentNick, agentIp);
                        if (strUser != null && strUser.length() > 0) {
                            nickUserMap.put(componentNick, strUser);
                        }

                        // With an empty manager list and SID, each passive record adds "nick:port"
                        // to the host/port data.
                        addDockerCompDetails(dockContAppList, dockContAppDetails, dockContAppHost, dockContAppPort, component_IP, componentNick, app_Port, isPassive, componentName, agentIp + "^" + agentHost + "^" + component_IP + "^" + osInfo + "^" + compver, "", "");
                        addAsNewComponentToList(autoDelete, excludedHosts, isAutoManageEnabled, newCompPrefix, autoMgComponentList, nonDockerNMAList, newCompList, compType, component_IP, componentNick, app_Port, isPassive, compsid, componentName, isExist);

                        addAutoDeleteCompsAndDiscToList(autoDeleteDiscDetails, autoDeleteCompsList, strUser, componentNick, agentIp, componentName, false);
                    }
                }
            }

            addDeleteCompsDetailsForAutoDelete(autoDelete, autoDeleteDiscDetails, autoDeleteCompsList, isAutoManageEnabled, autoMgComponentList, alreadyDiscoveredCompList, nickAgentMap, lastAgentIp, strUser);
            if (newCompList.size() <= 0 && autoMgComponentList.size() <= 0 )
                return;

            String egServerCompositeIp = updateLastUpdateTime();
            boolean multipleAgentBasedDiscovery = false;
            String discoveryPrefix = "CONTAINER-ENV";
            
            IniFile containerAppsiniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_containerizedapps.ini");
           
             // Multi-agent handling, meaning ini-based allowed types and internal agent
             // assignment, applies only when passive container records were collected.
             if (dockContAppList != null && dockContAppList.size() > 0)
                 multipleAgentBasedDiscovery = true;

             // dataFromBtmDiscovery is passed as erroneousStartupTime, which makes BTM components
             // use the agent host name as internal agent.
             addComponents(discoveryPrefix,containerAppsiniFile, serviceConfig,userAutoManage , sessionID, isAutoManageEnabled, newCompPrefix, autoMgCompList, autoMgComponentList, nonDockerNMAList, newCompList, nickAgentMap, nickUserMap, dockContAppList, dockContAppDetails, dockContAppHost, dockContAppPort, strUser, egServerCompositeIp, dataFromBtmDiscovery, multipleAgentBasedDiscovery);
        } catch (Exception e) {
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, e);
        }
    }

    /**
     * Adds one auto-delete record: [component name, "Agent", agent IPs, first agent, user]. Both
     * vectors grow together, so index i refers to the same component in each.
     */
    private void addAutoDeleteCompsAndDiscToList(java.util.Vector autoDeleteDiscDetails, java.util.Vector autoDeleteCompsList, String strUser, String componentNick, String agentIp, String componentName, boolean isPassive)
    {
        try {

            String modifiedAgentIp = agentIp;
            ArrayList allAgentsList = new ArrayList();
            if (agentIp != null) {
                int sepIndex = agentIp.indexOf("#sep#");
                // For example, "ip1#sep#hostA" gives "ip1,hostA" and ["ip1"]. A separator at index
                // 0 is kept as one agent.
                if (sepIndex > 0) {
                    allAgentsList.add(agentIp.substring(0, agentIp.indexOf("#sep#")));
                    modifiedAgentIp = agentIp.replaceAll("#sep#", ",");
                } else {
                    allAgentsList.add(agentIp);
                }
            }

            ArrayList autoDelDet = new ArrayList();
            autoDelDet.add(componentName);
            autoDelDet.add("Agent");
            autoDelDet.add(modifiedAgentIp);
            autoDelDet.add(allAgentsList);
            autoDelDet.add(strUser);
            autoDeleteCompsList.add(componentName);
            autoDeleteDiscDetails.add(autoDelDet);
        } catch (Exception exc) {
            APMManagerUtils.discoveryLogger.warn("{} Exception occurred : ", loggerPrefix, exc);
        }
    }

    /**
     * Only components not yet in eg_discover.ini are queued. The discovery time is set for every
     * component. The entry value has the form "type,ip,nick,port,no", with ",sid" added for Oracle
     * in the auto-manage list, matching stringSeparator.
     */
    private void addAsNewComponentToList(EgAutoDeleteInfo autoDelete, String excludedHosts, boolean isAutoManageEnabled, String newCompPrefix, java.util.ArrayList autoMgComponentList, java.util.ArrayList nonDockerNMAList, java.util.ArrayList newCompList, String compType, String component_IP, String componentNick, String app_Port, boolean isPassive, String compsid, String componentName, boolean isExist)
    {
        if (!isExist) {
            String value = compType + "," + component_IP + "," + componentNick + "," + app_Port + ",no";
            if (isAutoManageEnabled) {
                // With auto-manage on, a host excluded by the include/exclude pattern is still
                // queued as a "#New|" entry instead of being managed.
                if (isHostMatchesDiscoveryPatten(componentNick, excludedHosts)) {
                    if (compType.equalsIgnoreCase("Oracle_server"))
                        autoMgComponentList.add(componentName + "=" + compType + "," + component_IP + "," + componentNick + "," + app_Port + ",no," + compsid);
                    else
                        autoMgComponentList.add(componentName + "=" + compType + "," + component_IP + "," + componentNick + "," + app_Port + ",no");
                } else
                    newCompList.add(new IniHelper(compType, newCompPrefix + componentName, value));

                // Non-passive components are recorded whenever auto-manage is on, even if the
                // pattern excluded them.
                if (!isPassive)
                    nonDockerNMAList.add(componentName);
            } else
                newCompList.add(new IniHelper(compType, newCompPrefix + componentName, value));
        }
        autoDelete.setDiscoveryTime(componentName);
    }

    /**
     * Adds container data for passive components only. isMng must not be null. Each of its
     * comma-separated entries must contain "#$#".
     */
    private void addDockerCompDetails(java.util.Vector dockContAppList, java.util.Vector dockContAppDetails, java.util.Vector dockContAppHost, java.util.Vector dockContAppPort, String component_IP, String componentNick, String app_Port, boolean isPassive, String componentName, String dockerSRVDetails, String isMng, String compsid)
    {
        if (isPassive) {
            if (compsid != null && compsid.length() > 0)
                componentName = componentName + ":" + compsid;
            dockContAppList.add(componentName);
            dockContAppDetails.add(dockerSRVDetails);
            dockContAppHost.add(component_IP);
            // Entries of the form "ip#$#sid" become "ip:port" joined by ','. With a SID, each
            // entry also gets ":sid". For example, "a#$#S1,b#$#S2" with port 1521 gives
            // "a:1521:S1,b:1521:S2".
            if (isMng.length() > 0 && !isMng.equals("-")) {
                StringTokenizer strtok = new StringTokenizer(isMng, ",");
                int tCount = strtok.countTokens();
                if (tCount > 0) {
                    String ipval = "";
                    String nickpart = "";
                    String nickval = "";
                    while (strtok.hasMoreTokens()) {
                        nickval = strtok.nextToken();
                        ipval = nickval.substring(0, nickval.indexOf("#$#"));
                        String sidval = nickval.substring((nickval.indexOf("#$#") + 3), nickval.length());
                        if (nickpart.length() > 0)
                            nickpart = nickpart + "," + ipval + ":" + app_Port;
                        else
                            nickpart = ipval + ":" + app_Port;
                        if (compsid != null && compsid.length() > 0)
                            nickpart = nickpart + ":" + sidval;
                    }
                    // The same "nick:port" text is stored once only.
                    if (!dockContAppPort.contains(nickpart) && nickpart.length() > 0)
                        dockContAppPort.add(nickpart);
                }
            } else
                dockContAppPort.add(componentNick + ":" + app_Port);
        }
    }

    /**
     * Looks in the eg_discover.ini section named by the type, the text before the first ':'. The
     * name must contain ':'.
     */
    private boolean isComponentExist(String componentName) {
        String[] variables = new IniFile(com.eg.EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini").getVariables(componentName.substring(0, componentName.indexOf(":")));
        if (variables != null) {
            for (int i = 0; i < variables.length; i++) {
                String key = variables[i];
                // The text up to the first '|' is ignored, so "#New|type:nick:port" compares equal
                // to "type:nick:port", ignoring case.
                int index = key.indexOf("|");
                if (index != -1)
                    key = key.substring(index + 1);
                if (key.equalsIgnoreCase(componentName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Entries that do not parse are skipped. With autoIpNameCheck on, the nick is ignored and
     * type, IP and port alone decide.
     */
    private boolean checkForMatch(String compType, String component_IP, String component_Nick, String app_port, ArrayList list, boolean autoIpNameCheck) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                java.util.HashMap hash = stringSeparator((String) list.get(i));
                if (hash != null)
                    if (hash == null || hash.size() != 0) {
                        if (!autoIpNameCheck) {
                            if (compType.equalsIgnoreCase((String) hash.get("type")) && component_IP.equalsIgnoreCase((String) hash.get("ip")) && app_port.equalsIgnoreCase((String) hash.get("port")) && component_Nick.equalsIgnoreCase((String) hash.get("nick")))
                                return true;
                        } else {
                            if (compType.equalsIgnoreCase((String) hash.get("type")) && component_IP.equalsIgnoreCase((String) hash.get("ip")) && app_port.equalsIgnoreCase((String) hash.get("port")))
                                return true;
                        }
                    }
            }
        }
        return false;
    }

    /**
     * Parses "key=type,ip,nick,port,flag[,sid]". Text before '=' is ignored. The flag is stored
     * under "isPassive", and "sid" only when there are exactly six tokens. Fewer than five tokens,
     * or no '=', give an empty map.
     */
    public java.util.HashMap stringSeparator(String compDet) {
        java.util.HashMap hash = new java.util.HashMap();
        if (compDet != null && compDet.length() > 0) {
            int index = compDet.indexOf("=");
            if (index > -1) {
                compDet = compDet.substring(index + 1);
                if (compDet != null && compDet.length() > 0) {
                    if (compDet.indexOf(",") > -1) {
                        java.util.StringTokenizer strtok = new java.util.StringTokenizer(compDet, ",");
                        int tCount = strtok.countTokens();
                        if (tCount >= 5) {
                            String compType = strtok.nextToken();
                            String compIp = strtok.nextToken();
                            String compNick = strtok.nextToken();
                            String compPort = strtok.nextToken();
                            String componentVersion = strtok.nextToken();
                            hash.put("type", compType);
                            hash.put("ip", compIp);
                            hash.put("nick", compNick);
                            hash.put("port", compPort);
                            hash.put("isPassive", componentVersion);
                            if (tCount == 6) {
                                String compSID = strtok.nextToken();
                                hash.put("sid", compSID);
                            }
                        }
                    }
                }
            }
        }
        return hash;
    }

    /**
     * Returns whether a host may be auto-managed under the pattern "mode|$|list". Any mode other
     * than "include" acts as exclude. An empty pattern or an empty list allows every host.
     */
    public boolean isHostMatchesDiscoveryPatten(String srcHost, String ptn) {
        if (ptn == null || ptn.length() == 0)
            return true;
        // Each '|' and '$' is a separate delimiter, so only the first two fields are read. ptn
        // needs at least one other character.
        StringTokenizer SratorParser = new StringTokenizer(ptn, "|$|");
        String tmpStr1 = (SratorParser.nextToken()).trim();
        String clList = "";
        if (SratorParser.hasMoreTokens())
            clList = SratorParser.nextToken();
        if (clList.length() == 0)
            return true;
        boolean match = matches(srcHost, tmpStr1, clList);
        if (tmpStr1.equalsIgnoreCase("include")) {
            if (match)
                return true;
            else
                return false;
        } else {
            if (match)
                return false;
            else
                return true;
        }
    }

    /**
     * Returns true when any comma-separated entry of clList matches the host, ignoring case.
     */
    private boolean matches(String newSrcHost, String tmpStr1, String clList) {
        int count = 0;
        boolean tmpBool = false;

        StringTokenizer strInc = new StringTokenizer(clList, ",");
        while (strInc.hasMoreTokens()) {
            int starCount = 0;
            boolean validate = true;

            String strnick = (strInc.nextToken()).trim();
            String starRemToken = "";
            ArrayList startArr = new ArrayList();
            // A lone "*" or an empty entry is skipped; it does not match every host.
            if (strnick.length() == 0 || strnick.equals("*"))
                continue;

            strnick = strnick.toLowerCase();
            newSrcHost = newSrcHost.toLowerCase();
            strnick = removeConsecutiveStarts(strnick);
            if (strnick.length() == 0)
                continue;
            if (strnick.indexOf("*") != -1) {
                startArr = removeSpecialChar(strnick);
                starRemToken = (String) startArr.get(0);
                starCount = Integer.parseInt((String) startArr.get(1));
                char char1 = strnick.charAt(0);
                char char2 = strnick.charAt(strnick.length() - 1);

                // 42 is '*'. "*db" matches hosts ending in "db", "app*" hosts starting with "app",
                // and "*cache*" hosts containing "cache".
                if (char1 == 42 && char2 != 42 && starCount <= 2) {
                    if (newSrcHost.endsWith(starRemToken))
                        return true;
                    else
                        validate = false;
                } else if (char1 != 42 && char2 == 42 && starCount <= 2) {
                    if (newSrcHost.startsWith(starRemToken))
                        return true;
                    else
                        validate = false;
                } else if (char1 == 42 && char2 == 42 && starCount <= 2) {
                    if (newSrcHost.indexOf(starRemToken) != -1)
                        return true;
                    else
                        validate = false;
                } else if (char1 != 42 && char2 != 42 && starCount == 1) {
                    StringTokenizer tk = new StringTokenizer(strnick, "*");
                    String token1 = tk.nextToken();
                    String token2 = tk.nextToken();
                    if (newSrcHost.startsWith(token1) && newSrcHost.endsWith(token2))
                        return true;
                    else
                        validate = false;
                } else {
                    // Any other star pattern matches when every fragment between stars occurs
                    // somewhere in the host, in any order.
                    boolean tmpCheckBool = true;
                    StringTokenizer strTnick = new StringTokenizer(strnick, "*");
                    while (strTnick.hasMoreTokens()) {
                        String token = (strTnick.nextToken());
                        if (token.length() == 0)
                            continue;

                        if (newSrcHost.indexOf(token) == -1) {
                            tmpCheckBool = false;
                            break;
                        }
                    }
                    if (tmpCheckBool)
                        return true;
                    else
                        validate = false;
                }
            } else {
                // An entry without a star needs the whole host name to match.
                if (newSrcHost.equalsIgnoreCase(strnick)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String removeConsecutiveStarts(String strnick) {
        if (strnick.indexOf("*") == -1)
            return strnick;
        if (strnick.indexOf("**") == -1)
            return strnick;

        return StringUtils.replace(strnick, "**", "*");
    }

    /**
     * Returns [text with the stars removed, star count as text]. For example, "web*" gives ["web",
     * "1"].
     */
    public ArrayList removeSpecialChar(String compOrDeviceName) {
        ArrayList starArr = new ArrayList();
        String removeToken = "";
        int starCount = 0;
        StringBuffer strBuff = new StringBuffer(compOrDeviceName);
        while (compOrDeviceName.indexOf("*") != -1) {
            strBuff.deleteCharAt(compOrDeviceName.indexOf("*"));
            compOrDeviceName = compOrDeviceName.substring(compOrDeviceName.indexOf("*") + 1);
            starCount++;
        }
        removeToken = strBuff.toString().trim();
        starArr.add(removeToken);
        starArr.add(String.valueOf(starCount));
        return starArr;
    }

    /**
     * There are three outcomes, all ignoring case. A nick that is not a key of nickIPMap is
     * returned as given. A key found in allAvailNicks returns that list's spelling. A key missing
     * from the list returns "".
     */
    private String getValidNick(String originalComponentNick, Hashtable nickIPMap, ArrayList allAvailNicks) {
        String validNick = "";
        String tempNick = originalComponentNick.toLowerCase();
        Hashtable nickIpMapLower = getKeysLower(nickIPMap);
        ArrayList allAvailNicksLower = getListLower(allAvailNicks);
        if (nickIpMapLower.containsKey(tempNick)) {
            int Index = allAvailNicksLower.indexOf(tempNick);
            if (Index > -1)
                validNick = allAvailNicks.get(Index).toString().trim();
        } else {
            validNick = originalComponentNick;
        }
        return validNick;
    }

    /**
     * Picks the nick under which a discovered component is managed in the MSP model. An empty
     * string means the record must be dropped, and both doCompAdd overloads skip it. Otherwise the
     * result is an existing spelling of the nick, the input cut to 32 characters, or a numbered
     * variant from rebuildNickName.
     */
    public String mspNickCheck(EgDiscInfo discInfo, String usrName, String agentID, String componentNick, String compIP, Hashtable matchedNickMap, String activeAgentHostName, boolean showDebugForDiscovery) {
        if (showDebugForDiscovery) {
            agentDiscLogger.log("[" + activeAgentHostName + "] Inside mspNickCheck [" + activeAgentHostName + "]: " + usrName + "/" + agentID + "/" + componentNick + "/" + compIP + "/" + matchedNickMap);
        }
        String agentIdentity = "";
        // Nicks are capped at 32 characters before any comparison, so a 40-character nick is
        // matched and returned on its first 32.
        if (componentNick.length() > 32)
            componentNick = componentNick.substring(0, 32);
        IniFile uuidini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_uuid.ini");

        String[] agentNicks = uuidini.getVariables("AgentNicks");
        java.util.Vector agentNIckIDVector = uuidini.getAllValues("AgentNicks");
        ArrayList lastAgentNicklist = new ArrayList();
        ArrayList matchedAgentNick = new ArrayList();
        Hashtable lastAgentIpTab = new Hashtable();

        if (agentNicks != null && agentNIckIDVector != null) {
            for (int i = 0; i < agentNicks.length; i++) {
                String val = (String) agentNIckIDVector.get(i);
                int indexHash = val.indexOf("#$#");
                if (indexHash > 0)
                    val = val.substring(0, indexHash);
                String tempVal = agentID;
                // Only the text after the first '=' of the agent id is compared with the part of
                // each AgentNicks value before "#$#". Equal entries are agent nicks owned by this
                // agent.
                int index = tempVal.indexOf("=");
                if (index > 0)
                    tempVal = tempVal.substring(index + 1);
                if (val.equals(tempVal))
                    matchedAgentNick.add(agentNicks[i]);
                lastAgentNicklist.add(agentNicks[i]);
                String agentIp = uuidini.getValue("AgentIPs", agentNicks[i]);
                indexHash = agentIp != null ? agentIp.indexOf("#$#") : -1;
                if (indexHash > 0)
                    agentIp = agentIp.substring(0, indexHash);
                if (agentIp != null && agentIp.trim().length() > 0)
                    lastAgentIpTab.put(agentNicks[i], agentIp);
            }
        }

        ArrayList allNicks1 = getListLower(lastAgentNicklist);
        // All lookups and the final choice of nick run under the class-wide nicksync lock, so
        // concurrent calls in this JVM see and update the nick lists one at a time.
        synchronized (nicksync) {
            ArrayList allNicks = (ArrayList) discInfo.getAllNicks().clone();
            allNicks.addAll(allNicks1);
            allNicks = removeDuplicates(allNicks);
            boolean nickNotFound = !allNicks.contains(componentNick.toLowerCase());
            if (showDebugForDiscovery)
                agentDiscLogger.log("[" + activeAgentHostName + "] !allNicks.contains(nick.toLowerCase() : " + nickNotFound);
            // The nick is unknown to the manager and to the agents. It may only be swapped for the
            // nick already registered for compIP, and only when that nick belongs to this user.
            // Otherwise it is returned unchanged.
            if (nickNotFound) {
                // checking the last agent uploaded Ip or nick already configured as some other user
                Hashtable lastAgentIpTemp = new Hashtable(discInfo.getIpNickMap(true));
                if (lastAgentIpTemp == null)
                    lastAgentIpTemp = new Hashtable();
                Hashtable tempLastAgentipNickTable = getKeysLower(lastAgentIpTemp);
                if (tempLastAgentipNickTable.containsKey(compIP.toLowerCase())) {
                    //2. if nick resolved is the same as last agent i.p nick,
                    // then pick that nick if both [ logged user nick and this nick] belongs to same user.
                    String agentNick = (String) lastAgentIpTemp.get(compIP);
                    ArrayList allUserNicks = getAllNicksForUser2(usrName);
                    if (showDebugForDiscovery)
                        agentDiscLogger.log("[" + activeAgentHostName + "] usrNickArrayList : " + allUserNicks);
                    int idxFound = getListLower(allUserNicks).indexOf(agentNick.toLowerCase());
                    if (showDebugForDiscovery)
                        agentDiscLogger.log("[" + activeAgentHostName + "] idxFound : " + idxFound);
                    if (idxFound > -1) {
                        componentNick = agentNick;
                    }
                }
                if (showDebugForDiscovery)
                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -1- : " + componentNick);
                // 3.This nick not already  tested , so directly send this Nick for auto-manage
                return componentNick;
            }

            ArrayList allExistingNicksForUser = new ArrayList();
            Hashtable nickIpTemp = (Hashtable) discInfo.getNickIpMap(true, "").clone();

            // egenterprise may use every manager nick except those held in user_serv by users
            // outside the egenterprise organisation list. The manager's own EG_SERVER nick is
            // always accepted as is.
            if (usrName.equalsIgnoreCase("egenterprise")) {
                String mgrNick = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_specs.ini").getValue("SETTINGS", "EG_SERVER");
                if (mgrNick != null && mgrNick.trim().equalsIgnoreCase(componentNick)) //mgr identity check
                {
                    return componentNick;
                }

                //to check global nick checks for egenterprise (nicks belong to others are not available)
                EgUuidInfo obj = new EgUuidInfo();
                java.util.TreeSet subAdmsList = obj.getAllUsersUnderOrg("egenterprise");
                allNicks = getAllNicksFromUserServ(subAdmsList);
                if (showDebugForDiscovery) {
                    agentDiscLogger.log("[" + activeAgentHostName + "] allUserNicks : " + allNicks);
                }
                ArrayList al_mgrNicks = new ArrayList(nickIpTemp.keySet());
                if (showDebugForDiscovery)
                    agentDiscLogger.log("[" + activeAgentHostName + "] allMgrNicks : " + al_mgrNicks);
                al_mgrNicks.removeAll(allNicks);
                allExistingNicksForUser = al_mgrNicks;
                if (showDebugForDiscovery)
                    agentDiscLogger.log("[" + activeAgentHostName + "] allExistingNicksForUser-1- : " + allExistingNicksForUser);

            } else {
                // Other users may only reuse their own nicks: those from user_serv, their external
                // and remote agents, and their unmanaged entries in eg_usercompmapping.ini.
                allExistingNicksForUser = getAllNicksForUser2(usrName);
                allExistingNicksForUser.addAll(getAllUnmanagedComponentNicks(usrName));
                if (showDebugForDiscovery)
                    agentDiscLogger.log("[" + activeAgentHostName + "] allExistingNicksForUser-2- : " + allExistingNicksForUser);
            }

            // Agent nicks tied to this agent id count as the user's own, whichever branch built
            // the list.
            allExistingNicksForUser.addAll(matchedAgentNick);

            if (showDebugForDiscovery)
                agentDiscLogger.log("[" + activeAgentHostName + "] allExistingNicksForUser-3- : " + allExistingNicksForUser);
            //This would be executed when user uses MSP model

            ArrayList testNickLower = getListLower(allExistingNicksForUser);
            //put relavent agent nicks, in order to make the ip-nick match update IP-nick map
            nickIpTemp.putAll(lastAgentIpTab);
            int tIndex = testNickLower.indexOf(componentNick.toLowerCase());//element index
            if (showDebugForDiscovery)
                agentDiscLogger.log("[" + activeAgentHostName + "] allExistingNicksForUser nickIdx: " + tIndex);
            // The nick is known to the user in another letter case. The stored spelling is
            // returned only if its IP equals compIP; a different IP returns "" and the record is
            // dropped. An exact-case match falls through and the nick is returned unchanged.
            if (tIndex > -1) {
                if (!allExistingNicksForUser.contains(componentNick)) {
                    String tnick = (String) allExistingNicksForUser.get(tIndex);//gets the nick corresponding to lower index
                    String ip = (String) nickIpTemp.get(tnick);

                    if (ip.equals(compIP)) {
                        return tnick;

                    } else {

                        return "";
                        // invalid component found as it resolved to some other nick

                    }

                } else {

                }

            } else {

                // The nick is not among the user's own. Zone, service group, service, segment,
                // group and external/remote agent nicks are tried in this order. The first list
                // that holds the nick, ignoring case, decides: same IP returns that list's
                // spelling, a different IP returns "".
                EgMspNickCheckAssist nickListAssistant = new EgMspNickCheckAssist();
                ArrayList zoneNicks = nickListAssistant.getZoneNicksList(usrName);
                if (zoneNicks != null && zoneNicks.size() > 0) {
                    allExistingNicksForUser.addAll(zoneNicks);
                    tIndex = getListLower(zoneNicks).indexOf(componentNick.toLowerCase());//element index
                    agentDiscLogger.log("[" + activeAgentHostName + "] zoneNicks index " + tIndex);
                    if (tIndex > -1) {
                        if (!zoneNicks.contains(componentNick)) {
                            String tnick = (String) zoneNicks.get(tIndex);//gets the nick corresponding to lower index

                            String ip = (String) nickIpTemp.get(tnick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Zone- : " + tnick);

                                return tnick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        } else {

                            String ip = (String) nickIpTemp.get(componentNick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Zone 2- : " + componentNick);

                                return componentNick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        }
                    }
                }

                ArrayList serviceGroupsNicksList = nickListAssistant.getServiceGroupsNicksList(usrName);
                if (serviceGroupsNicksList != null && serviceGroupsNicksList.size() > 0) {
                    allExistingNicksForUser.addAll(serviceGroupsNicksList);
                    tIndex = getListLower(serviceGroupsNicksList).indexOf(componentNick.toLowerCase());//element index
                    agentDiscLogger.log("[" + activeAgentHostName + "] serviceGrpNicks index " + tIndex);
                    if (tIndex > -1) {
                        if (!serviceGroupsNicksList.contains(componentNick)) {
                            String tnick = (String) serviceGroupsNicksList.get(tIndex);//gets the nick corresponding to lower index

                            String ip = (String) nickIpTemp.get(tnick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -ServiceGroup- : " + tnick);

                                return tnick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        } else {

                            String ip = (String) nickIpTemp.get(componentNick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -ServiceGroup 2- : " + componentNick);

                                return componentNick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        }
                    }
                }

                ArrayList serviceNicksList = nickListAssistant.getServicesNicksList(usrName);
                if (serviceNicksList != null && serviceNicksList.size() > 0) {
                    allExistingNicksForUser.addAll(serviceNicksList);
                    tIndex = getListLower(serviceNicksList).indexOf(componentNick.toLowerCase());//element index
                    agentDiscLogger.log("[" + activeAgentHostName + "] serviceNicks index " + tIndex);
                    if (tIndex > -1) {
                        if (!serviceNicksList.contains(componentNick)) {
                            String tnick = (String) serviceNicksList.get(tIndex);//gets the nick corresponding to lower index

                            String ip = (String) nickIpTemp.get(tnick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Service- : " + tnick);

                                return tnick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        } else {

                            String ip = (String) nickIpTemp.get(componentNick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Service 2- : " + componentNick);

                                return componentNick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        }
                    }
                }

                ArrayList segCompsNicks = nickListAssistant.getSegmentCompsNick(usrName);
                if (segCompsNicks != null && segCompsNicks.size() > 0) {
                    allExistingNicksForUser.addAll(segCompsNicks);
                    tIndex = getListLower(segCompsNicks).indexOf(componentNick.toLowerCase());//element index
                    agentDiscLogger.log("[" + activeAgentHostName + "] segmentNicks index " + tIndex);
                    if (tIndex > -1) {
                        if (!segCompsNicks.contains(componentNick)) {
                            String tnick = (String) segCompsNicks.get(tIndex);//gets the nick corresponding to lower index
                            String ip = (String) nickIpTemp.get(tnick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Segment- : " + tnick);
                                return tnick;
                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick
                            }
                        } else {
                            String ip = (String) nickIpTemp.get(componentNick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Segment 2- : " + componentNick);
                                return componentNick;
                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick
                            }
                        }
                    }
                }

                ArrayList groupsNicksList = nickListAssistant.getGroupsNicksList(usrName);
                if (groupsNicksList != null && groupsNicksList.size() > 0) {
                    allExistingNicksForUser.addAll(groupsNicksList);
                    tIndex = getListLower(groupsNicksList).indexOf(componentNick.toLowerCase());//element index
                    agentDiscLogger.log("[" + activeAgentHostName + "] groupNicks index " + tIndex);
                    if (tIndex > -1) {
                        if (!groupsNicksList.contains(componentNick)) {

                            String tnick = (String) groupsNicksList.get(tIndex);//gets the nick corresponding to lower index

                            String ip = (String) nickIpTemp.get(tnick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Groups- : " + tnick);

                                return tnick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        } else {

                            String ip = (String) nickIpTemp.get(componentNick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -Groups 2- : " + componentNick);

                                return componentNick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        }
                    }
                }

                ArrayList extRmtAgentsNicksList = nickListAssistant.getExtRemAgentsNicksList(usrName);
                if (extRmtAgentsNicksList != null && extRmtAgentsNicksList.size() > 0) {
                    allExistingNicksForUser.addAll(extRmtAgentsNicksList);
                    tIndex = getListLower(extRmtAgentsNicksList).indexOf(componentNick.toLowerCase());//element index
                    agentDiscLogger.log("[" + activeAgentHostName + "] extRmtAgentsNicks index " + tIndex);
                    if (tIndex > -1) {
                        if (!extRmtAgentsNicksList.contains(componentNick)) {

                            String tnick = (String) extRmtAgentsNicksList.get(tIndex);//gets the nick corresponding to lower index

                            String ip = (String) nickIpTemp.get(tnick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -ExtRemAgents- : " + tnick);

                                return tnick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        } else {

                            String ip = (String) nickIpTemp.get(componentNick);
                            if (ip.equals(compIP)) {
                                if (showDebugForDiscovery)
                                    agentDiscLogger.log("[" + activeAgentHostName + "] Nick Return -ExtRemAgents 2- : " + componentNick);

                                return componentNick;

                            } else {
                                return "";
                                // invalid component found as it resolved to some other nick

                            }
                        }
                    }
                }

                // No list claimed the nick, so a numbered variant is built from it against the
                // combined list.
                allExistingNicksForUser = removeDuplicates(allExistingNicksForUser);
                String requestedNick = componentNick;
                componentNick = rebuildNickName(componentNick, nickIpTemp, allExistingNicksForUser);

                if (showDebugForDiscovery)
                    agentDiscLogger.log("[" + activeAgentHostName + "] Rebuilding nick : " + requestedNick + " >>>> " + componentNick);
            }
        }
        return componentNick;
    }

    /**
     * Keys that differ only in case collapse into one. Which value is kept depends on Hashtable
     * enumeration order.
     */
    private Hashtable getKeysLower(Hashtable table) {
        Hashtable key1 = new Hashtable();
        if (table != null) {
            Enumeration enum4 = table.keys();
            while (enum4.hasMoreElements()) {
                String key = ((enum4.nextElement()).toString());
                String value = (String) table.get(key).toString();
                key1.put(key.toLowerCase(), value);
            }
        }
        return key1;
    }

    private ArrayList getListLower(ArrayList list) {
        ArrayList list1 = new ArrayList();
        if (list != null) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                list1.add(list.get(i).toString().toLowerCase());
            }
        }
        return list1;
    }

    /**
     * Nicks the user owns: the text before the first ':' of each serv_name, plus the user's
     * external and remote agents, without duplicates.
     */
    private ArrayList getAllNicksForUser2(String structname) {
        EgDbAdapterUI dbAdapUI = EgDbAdapterTypeUI.getObject();
        ArrayList tempTree = new ArrayList();
        java.sql.ResultSet rset = null;
        try {
            dbAdapUI.setConnection();

            // quotes are doubled so the user id cannot break out of the SQL literal
            String safeUser = structname == null ? null : structname.replace("'", "''");
            rset = dbAdapUI.dbselect("Select serv_name from user_serv where user_id='" + safeUser + "'");
            String servName = null;
            if (rset != null) {
                while (rset.next()) {
                    servName = rset.getString("serv_name");
                    // A serv_name without ':' throws here, which ends reading of the result set.
                    tempTree.add(servName.substring(0, servName.indexOf(":")));
                }
            }
            if (rset != null)
                rset.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (rset != null)
                    rset.close();
            } catch (Exception e) {
            }
        } finally {
            dbAdapUI.release_Connection(false);
            EgDbAdapterTypeUI.releaseObject(dbAdapUI);
        }

        EgUserElementsInfo usrElemInfo = new EgUserElementsInfo();
        tempTree.addAll(usrElemInfo.getExternalAgentsForUser(structname));
        tempTree.addAll(usrElemInfo.getRemoteAgentsForUser(structname));

        tempTree = removeDuplicates(tempTree);
        return tempTree;
    }

    private ArrayList getAllNicksForUser(String structname) {
        EgDbAdapterUI dbAdapUI = EgDbAdapterTypeUI.getObject();
        ArrayList tempTree = new ArrayList();
        try {
            dbAdapUI.setConnection();

            // quotes are doubled so the user id cannot break out of the SQL literal
            String safeUser = structname == null ? null : structname.replace("'", "''");
            java.sql.ResultSet rset = dbAdapUI.dbselect("Select serv_name from user_serv where user_id='" + safeUser + "'");
            String servName = null;
            if (rset != null) {
                while (rset.next()) {
                    servName = rset.getString("serv_name");
                    tempTree.add(servName.substring(0, servName.indexOf(":")));
                }
            }
            if (rset != null)
                rset.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return tempTree;
        } finally {
            dbAdapUI.release_Connection(false);
            EgDbAdapterTypeUI.releaseObject(dbAdapUI);
        }
        return tempTree;
    }

    private ArrayList getAllUnmanagedComponentNicks(String strUserID) {
        ArrayList allUnmanagedNicks;
        IniFile ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_usercompmapping.ini");
        String[] nicksCompType = ini.getVariables(strUserID);
        allUnmanagedNicks = new ArrayList();
        if (nicksCompType != null) {
            for (int i = 0; i < nicksCompType.length; i++) {
                String name = nicksCompType[i];
                // Keys of the form "#New|type:nick:port" give the nick between the first and
                // second ':'. A key with fewer than two ':' throws.
                String value = name.substring(name.indexOf(":") + 1);
                int idxValue = value.indexOf(":");
                String nickVal = value.substring(0, idxValue);
                allUnmanagedNicks.add(nickVal);
            }
        }
        return allUnmanagedNicks;
    }

    private ArrayList getAllNicksFromUserServ(TreeSet usrNames) {
        EgDbAdapterUI dbAdapUI = EgDbAdapterTypeUI.getObject();
        ArrayList tempTree = new ArrayList();
        java.sql.ResultSet rset = null;
        try {
            dbAdapUI.setConnection();

            rset = dbAdapUI.dbselect("Select user_id,serv_name from user_serv");
            String servName = null;
            if (rset != null) {
                while (rset.next()) {

                    // Rows owned by the listed users are skipped, so the result is the nicks of
                    // everyone else.
                    if (usrNames.contains(rset.getString("user_id")))
                        continue;
                    servName = rset.getString("serv_name");
                    tempTree.add(servName.substring(0, servName.indexOf(":")));
                }
            }
            if (rset != null)
                rset.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                if (rset != null)
                    rset.close();
            } catch (Exception exc) {
            }
            return tempTree;
        } finally {
            dbAdapUI.release_Connection(false);
            EgDbAdapterTypeUI.releaseObject(dbAdapUI);
        }

        return tempTree;
    }

    private ArrayList getAllNicksFromUserServ() {
        EgDbAdapterUI dbAdapUI = EgDbAdapterTypeUI.getObject();
        ArrayList tempTree = new ArrayList();

        try {
            dbAdapUI.setConnection();

            java.sql.ResultSet rset = dbAdapUI.dbselect("Select serv_name from user_serv");
            String servName = null;
            if (rset != null) {
                while (rset.next()) {
                    servName = rset.getString("serv_name");
                    tempTree.add(servName.substring(0, servName.indexOf(":")));
                }
            }
            if (rset != null)
                rset.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            return tempTree;
        } finally {
            dbAdapUI.release_Connection(false);
            EgDbAdapterTypeUI.releaseObject(dbAdapUI);
        }
        return tempTree;
    }

    /**
     * Tries compNick plus 0 up to 99 and keeps the first candidate getValidNick accepts. For
     * example, "db1" becomes "db10" when "db10" is not a key of nickIpMap. If all 100 are
     * rejected, compNick comes back unchanged.
     */
    private String rebuildNickName(String compNick, Hashtable nickIpMap, ArrayList allAvailNicks) {
        String strNick = "";
        for (int X = 0; X < 100; X++) {
            String tempX = String.valueOf(X);
            String nick = compNick;
            // Nicks over 30 characters are cut so the result stays at 32. A 35-character nick
            // gives 31 characters + "7", or 30 characters + "42".
            if (nick.length() > 30)
                nick = nick.substring(0, (32 - tempX.length()));
            String newnick = nick + tempX;
            String tmpChk = getValidNick(newnick, nickIpMap, allAvailNicks);
            if (tmpChk != null && tmpChk.trim().length() > 0) {

                strNick = tmpChk;
                break;
            }
        }
        if (strNick.length() > 0) {
            compNick = strNick;
        }
        return compNick;
    }

    /**
     * Like checkForMatch, but it also accepts a nick that equals the stored IP or is the leading
     * label of the stored IP or nick. For example, "web1" matches a stored nick "web1.lan". Each
     * hit is recorded as "type:nick:port" using the stored values.
     */
    private boolean checkForAlreadyDiscoverdComp(String compType, String component_IP, String component_Nick, String app_port, ArrayList list, ArrayList alreadyDiscoveredCompList) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                java.util.HashMap hash = stringSeparator((String) list.get(i));
                if (hash != null)
                    if (hash == null || hash.size() != 0) {
                        if (compType.equalsIgnoreCase((String) hash.get("type")) && component_IP.equalsIgnoreCase((String) hash.get("ip")) && app_port.equalsIgnoreCase((String) hash.get("port")) && component_Nick.equalsIgnoreCase((String) hash.get("nick"))) {
                            alreadyDiscoveredCompList.add(((String) hash.get("type")) + ":" + ((String) hash.get("nick")) + ":" + ((String) hash.get("port")));
                            return true;
                        } else if (compType.equalsIgnoreCase((String) hash.get("type")) && (component_Nick.equalsIgnoreCase((String) hash.get("ip")) || ((String) hash.get("ip")).toLowerCase().indexOf((component_Nick.toLowerCase() + ".")) >= 0 || component_Nick.equalsIgnoreCase((String) hash.get("nick")) || ((String) hash.get("nick")).toLowerCase().indexOf((component_Nick.toLowerCase() + ".")) >= 0) && app_port.equalsIgnoreCase((String) hash.get("port"))) {
                            alreadyDiscoveredCompList.add(((String) hash.get("type")) + ":" + ((String) hash.get("nick")) + ":" + ((String) hash.get("port")));
                            return true;
                        }
                    }
            }
        }
        return false;
    }

    /**
    * This procedure makes the items in an arraylist to be unique
    *
    * @param allAvailNicks
    * @return
    */
    private ArrayList removeDuplicates(ArrayList allAvailNicks) {
        if (allAvailNicks == null || allAvailNicks.size() == 0)
            return allAvailNicks;

        // The list is reordered in place through a HashSet, so callers must not rely on the
        // original order.
        HashSet set = new HashSet(allAvailNicks);
        allAvailNicks.clear();
        allAvailNicks.addAll(set);
        return allAvailNicks;
    }
}
