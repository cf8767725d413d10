/*
 * Answers a discovery-settings request whose body is a Java-serialized HashMap, filtered on read,
 * from which only the remoteAgent and remoteDiscAlone entries are used. Unless remoteDiscAlone is
 * "yes", it builds a positional ArrayList of agent discovery settings read from several ini files
 * under the install directory, plus a few values from ServiceBean and EgInstallInfo. It then looks
 * up the agentless-discovery lines for the requesting agent. If that agent is a known remote
 * agent, the list and a per-agent map are wrapped together. The result is written back as a
 * serialized object.
 */
package com.eg;

import zenrero.ServiceBean;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Servlet implementation class DiscoveryInfoDownload
 */
public class DiscoveryInfoDownload extends HttpServlet {

    /**
     * Admits only HashMap, String, Boolean, Number, Integer, Long and Map$Entry up to depth 5, and
     * rejects every other class (!*), so such a stream makes readObject throw and is handled like
     * a missing request.
     */
    private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
            "maxdepth=5;java.util.HashMap;java.lang.String;java.lang.Boolean;java.lang.Number;java.lang.Integer;java.lang.Long;java.util.Map$Entry;!*");

    /**
     * A GET normally has an empty body, so building the ObjectInputStream fails, ip stays null and
     * the defaults apply: remoteAgent is "" and the full settings list is built.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doPost(request, response);
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/plain");

        // Stays null when the stream header cannot be read, for example on an empty body, and then
        // the empty map below is used.
        ObjectInputStream ip = null;
        try {
            ip = new ObjectInputStream(request.getInputStream());
            ip.setObjectInputFilter(REQUEST_FILTER);
        } catch (Exception e) {
        }
        HashMap requestObj = new HashMap();
        try {
            if (ip != null) {
                // On a filter rejection or a non-HashMap object the catch leaves the empty map in
                // place; a serialized null makes requestObj null, which the checks below allow
                // for.
                requestObj = (HashMap) ip.readObject();
            }
        } catch (Exception e) {
            System.out.println("DiscoveryInfoDownload.java Exception when receiving request object Map > " + e);
        }
        String remoteAgent = "";
        String remoteDiscAlone = "";
        if (requestObj != null && requestObj.containsKey("remoteAgent")) {
            remoteAgent = requestObj.get("remoteAgent").toString();
        }
        if (requestObj != null && requestObj.containsKey("remoteDiscAlone")) {
            remoteDiscAlone = requestObj.get("remoteDiscAlone").toString();
        }


        ArrayList objToSend = new ArrayList();

        // With "yes" no settings are added, so only an empty list, or a wrapped empty list, is
        // sent. Any other value, including the "" default, builds the full list.
        if (remoteDiscAlone == null || remoteDiscAlone.equalsIgnoreCase("yes")) {
            ;
        } else {
            ServiceBean serviceBean = new ServiceBean();
            serviceBean.createAdmin();

            //section 1 - eg_Tests
            IniFile iniFileTest = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_tests.ini");

            //section 2 - eg_Services
            IniFile iniFileService = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");

            //Auto Delete
            IniFile iniFileAutoDelete = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_autodelete.ini");

            // The list is positional and the placeN comments record each value's slot, so adding
            // or reordering entries moves every later value. Values not found in the ini are added
            // as whatever getValue returns.
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "AgentDiscover")); //place0
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "AgentDiscDelay")); //place1
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "AgentReDiscoverPeriod")); //place2
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "DiscTimeout")); //place3
            String discBase = serviceBean.getDiscBase();
            objToSend.add(discBase); //place4
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "PortBasedDiscovery")); //place5
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "NonPortBasedDiscovery")); //place6
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "DependencyDiscovery")); //place7
            objToSend.add(iniFileService.getLinesUnderSubject("DISCOVERY_SPECIFICATION")); //place8
            objToSend.add(iniFileTest.getLinesUnderSubject("COMPONENTS_WINDOWS_SERVICE_MAPPING")); //place9
            // Added as a Boolean, and it decides whether the cluster-only slots 11, 12, 21 and 23
            // are present. Without cluster support later values sit at lower indexes, for example
            // place22 at index 19 and place24 at index 20.
            objToSend.add(EgInstallInfo.isClusterSupported); //place10
            String managerIP = "-";
            String natUrl = null;
            if (EgInstallInfo.isClusterSupported) {
                IniFile iniFileManager = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_managers.ini");
                // Only the first name under PRIMARY is used, so the section must have at least one
                // entry or nameArr[0] throws.
                String nameArr[] = iniFileManager.getVariables("PRIMARY");
                objToSend.add(nameArr); //place11
                String url = iniFileManager.getValue(nameArr[0], "url");
                String strTemp = iniFileManager.getValue(nameArr[0], "natUrl");
                natUrl = strTemp;
                // Takes the host before the first ':', then the text between the last ':' and the
                // last '/', cut at its first '/'. For "host:7077/app/" this gives "host" and
                // "7077/app", and the tokenizer reduces that to "7077". The url must contain a ':'
                // followed later by a '/', or substring throws.
                managerIP = url.substring(0, url.indexOf(":"));
                String strPort = url.substring(url.lastIndexOf(":") + 1, url.lastIndexOf("/"));
                StringTokenizer strT = new StringTokenizer(strPort, "/");
                strPort = strT.nextToken();
                objToSend.add(strPort); //place12
            }
            objToSend.add(iniFileTest.getLinesUnderSubject("DISCOVERY_CREDENTIAL")); //place13
            objToSend.add(iniFileTest.getLinesUnderSubject("EXCLUDE_PROCESS")); //place14
            objToSend.add(iniFileTest.getLinesUnderSubject("EXCLUDE_IPS")); //place15
            objToSend.add(iniFileTest.getLinesUnderSubject("PROCESS_MAPPING")); //place16

            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "TopoDiscoveryEnabled")); //place17
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "TopoDiscoverySendFreqeuncy")); //place18
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "TopoDiscoveryFrequency")); //place19
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "TopoReDiscoverPeriod")); //place20
            if (EgInstallInfo.isClusterSupported) {
                objToSend.add(managerIP);//place21
            }
            // A missing or empty ExcludeSpecificPorts is sent as "-" so place22 always holds a
            // string.
            String portVal = iniFileTest.getValue("AGENT_SETTINGS", "ExcludeSpecificPorts");
            if (portVal != null && portVal.length() > 0) {
                objToSend.add(portVal); //place22
            } else {
                objToSend.add("-"); //place22
            }
            if (EgInstallInfo.isClusterSupported) {
                // Null, empty or any-case "none" all become the literal "none".
                if (natUrl == null || natUrl.length() <= 0 || natUrl.equalsIgnoreCase("none")) {
                    natUrl = "none";
                }
                objToSend.add(natUrl); //place23
            }
            // portVal is reused here for allowDuplicates, defaulting to "false", and is sent at
            // place24.
            portVal = iniFileService.getValue("DISCOVERY_SETTINGS", "allowDuplicates");
            if (portVal == null || portVal.length() <= 0) {
                portVal = "false";
            }

            //High priority componets
            String[] highPriorityComponents = iniFileService.getLinesUnderSubject("HIGH_PRIORITY_COMPONENTS");

            //Low priority componets
            String[] lowPriorityComponents = iniFileService.getLinesUnderSubject("LOW_PRIORITY_COMPONENTS");

            //Depedendent Componensts
            String[] depedentComponents = iniFileService.getLinesUnderSubject("DEPENDENT_COMPONENTS");

            //Low Priority Depedendency Components
            String[] lowPriorityDependencyComponents = iniFileService.getLinesUnderSubject("LOW_PRIORITY_DEPEDENTENCY_MAPPING");

            //Add Low Priority Dependency Components Value
            String dependentServiceType = iniFileTest.getValue("AGENT_SETTINGS", "IncludeDependencyComponents");

            //LowPriorityDepedencyMapping
            String lowPriorityDepedencyMapping = iniFileTest.getValue("AGENT_SETTINGS", "LowPriorityDepedencyMapping");

            //Automated Agg Management

            String agg_automanage = iniFileTest.getValue("AGENT_SETTINGS", "Agg_Automanage");

            String[] aggregateServerTypes = iniFileService.getLinesUnderSubject("AGGREGATE_SERVER_TYPES");

            //Discover only OS
            String discoverOsOnly = iniFileTest.getValue("AGENT_SETTINGS", "Discover_only_os");

            //Discover OS No Applications
            //    Property for enabling/disabling Applications OS specific discovery agent
            String discover_os_no_applications = iniFileTest.getValue("AGENT_SETTINGS", "Discover_os_no_applications");

            String autogroup = iniFileService.getValue("DISCOVERY_SETTINGS", "AutoCreateGroups");

            //Agent Debug mode
            String agentDebugMode = iniFileTest.getValue("AGENT_SETTINGS", "AgentDiscoveryDebug");

            //Run discovery on desktop
            String runOnDesktop = iniFileTest.getValue("AGENT_SETTINGS", "RunDiscoveryInDesktop");


            //BTMDiscoveryShortSleepTime
            String agentBTMDiscoveryShortSleepTime = iniFileTest.getValue("AGENT_SETTINGS", "BTMDiscoveryShortSleepTime");

            // Missing or empty values of this and the next two settings are sent as "no".
            if (dependentServiceType == null || dependentServiceType.length() <= 0) {
                dependentServiceType = "no";
            }

            if (lowPriorityDepedencyMapping == null || lowPriorityDepedencyMapping.length() <= 0) {
                lowPriorityDepedencyMapping = "no";
            }

            if (agg_automanage == null || agg_automanage.length() <= 0) {
                agg_automanage = "no";
            }

            // This and the following three checks replace only a null value; length() is never
            // negative, so an empty string is sent as it is.
            if (discoverOsOnly == null || discoverOsOnly.length() < 0) {
                discoverOsOnly = "no";
            }

            // Unlike its neighbours, this setting defaults to "yes".
            if (discover_os_no_applications == null || discover_os_no_applications.length() < 0) {
                discover_os_no_applications = "yes";
            }

            if (autogroup == null || autogroup.length() < 0) {
                autogroup = "no";
            }

            if (agentDebugMode == null || agentDebugMode.length() < 0) {
                agentDebugMode = "no";
            }

            if (runOnDesktop == null || runOnDesktop.length() < 0) {
                runOnDesktop = "no";
            }

            // The values gathered above are added only from here, so their slot order is set by
            // this sequence and not by the order they were read.
            objToSend.add(portVal); //place24
            objToSend.add(highPriorityComponents); //place25
            objToSend.add(lowPriorityComponents); //place26
            objToSend.add(depedentComponents); //place27
            objToSend.add(lowPriorityDependencyComponents); //place28
            objToSend.add(dependentServiceType); //place29
            objToSend.add(lowPriorityDepedencyMapping); //place30
            // A missing or empty short sleep period is sent as "5".
            String agent_short_sleeptime = iniFileTest.getValue("AGENT_SETTINGS", "AgentDiscoveryShortSleepPeriod");
            if (agent_short_sleeptime == null || agent_short_sleeptime.length() <= 0) {
                agent_short_sleeptime = "5";
            }
            objToSend.add(agent_short_sleeptime); //place31
            objToSend.add(agg_automanage); //place32
            objToSend.add(aggregateServerTypes); //place33
            objToSend.add(discoverOsOnly); //place34
            objToSend.add(discover_os_no_applications); //place35
            // Both auto-delete flags come from the Settings section of eg_autodelete.ini and are
            // sent without defaults.
            objToSend.add(iniFileAutoDelete.getValue("Settings", "AutoDelete")); //place36
            objToSend.add(iniFileAutoDelete.getValue("Settings", "ImmediateDeletionForApiDiscovery")); //place37
            objToSend.add(autogroup); //place38
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "DiscoverIISWebsites")); //place39
            objToSend.add(agentDebugMode); //place40

            //Short rerdiscover period
            objToSend.add(iniFileTest.getValue("AGENT_SETTINGS", "AgentShortReDiscoverPeriod")); //place41

            //Run discovery on desktop
            objToSend.add(runOnDesktop); //place42

            //Socket server IP and port
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "AgentServerSocketIP")); //place43
            // The socket settings are sent raw, so any of them may be null if absent from the ini.
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "AgentServerSocketPortNo")); //place44
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "AgentServerSocketPortOrder")); //place45
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "NodeJSAgentServerSocketPortNo")); //place46
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "NodeJSAgentServerSocketPortOrder")); //place47
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "AgentOffloadQueueSize")); //place48
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "AgentOffloadWorkers")); //place49
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "BindBTMOffloadPortToLocalhostOnly")); //place50
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "OpenBTMOffloadPortInAgent")); //place51
            objToSend.add(iniFileTest.getValue("AGENT_SOCKET_SETTINGS", "CheckUpdatesForOpenBTMOffloadPortInAgent")); //place52
            // place53 is the last slot of the settings list.
            objToSend.add(agentBTMDiscoveryShortSleepTime); //place53
        } //end else not agent discovery

        HashMap agentSpecificInfo = new HashMap();

        // A null result is treated as no known remote agents.
        String[] retArr = (new EgExternalInfo("manager")).getAllRemoteAgents();
        ArrayList lAllRemoteAgentLst = new ArrayList();

        if (retArr != null) {
            lAllRemoteAgentLst = new ArrayList(Arrays.asList(retArr));
        }

        IniFile disc = null;

        //--------Agentless related code start
        String egMode = EgMgrInit.eGMgrModel;
        // In enterprise mode remoteAgent may be a comma-separated list. Each known candidate is
        // stored back into remoteAgent, and the loop stops at the first with a non-empty section.
        // For "a,b,c" where only b and c are known and b's section is empty, remoteAgent ends as
        // "c". If no token is known, the original string is kept.
        if (egMode != null && egMode.equalsIgnoreCase("enterprise")) {
            StringTokenizer st1 = new StringTokenizer(remoteAgent, ",");
            String candiateAgent = "";
            while (st1.hasMoreTokens()) {
                candiateAgent = st1.nextToken();
                if (lAllRemoteAgentLst.contains(candiateAgent)) {
                    remoteAgent = candiateAgent;
                    // The agentless ini is loaded at most once and shared with the lookup below.
                    if (disc == null) {
                        disc = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_agentlessdisc.ini");
                    }

                    String retSubTitle[] = disc.getLinesUnderSubject(remoteAgent);
                    if (retSubTitle != null && retSubTitle.length > 0) {
                        agentSpecificInfo.put(remoteAgent, retSubTitle);
                        break;
                    }
                }
            }
        }

        boolean isAgentPresent = false;
        // The agent counts as present only if the final remoteAgent value, after the enterprise
        // loop, is in the known-agent list.
        if (remoteAgent == null || !lAllRemoteAgentLst.contains(remoteAgent)) {
            isAgentPresent = false;
        } else {
            isAgentPresent = true;
        }
        if (isAgentPresent) {
            if (disc == null) {
                disc = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_agentlessdisc.ini");
            }

            // This repeats the enterprise lookup for the same agent; put replaces any entry
            // already stored under that key.
            String retSubTitle[] = disc.getLinesUnderSubject(remoteAgent);
            if (retSubTitle != null && retSubTitle.length > 0) {
                agentSpecificInfo.put(remoteAgent, retSubTitle);
            }
        }
        //--------- Eof Agentless related code

        try {
            if (isAgentPresent) {
                // For a known agent the response becomes a two-element list of the settings list
                // followed by the agent map. Otherwise the flat settings list is sent.
                ArrayList objToSendTmp = new ArrayList(objToSend);

                objToSend = new ArrayList();
                objToSend.add(objToSendTmp);
                objToSend.add(agentSpecificInfo);
            }

            // Every element must be serializable, and here these are strings, string arrays, a
            // Boolean and a HashMap. A failure is only logged, so the client may receive a partial
            // or empty body.
            ObjectOutputStream op = new ObjectOutputStream(response.getOutputStream());
            op.writeObject(objToSend);
            op.flush();
            op.close();
        } catch (Exception e) {
            System.out.println("Exception Occured in DiscoveryInfoDownload.doPost():" + e.toString());
        }
    } //end doPost

} //end servlet
