package com.eg;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Runs discovery and keeps static state shared across runs: components queued per subject, Nutanix
 * host mappings, and the auto-delete flags.
 */
public class EgDiscoveryManager extends Thread {

    private EgDiscovery discovery = null;
    private static boolean autoIpNameCheck = false;
    /**
     * Subject to a list of queued "subject:nick:port=value" entries.
     */
    public static Hashtable discoveredComponentStack = new Hashtable();
    /**
     * Subject to a list of "clusterIP|#|key=value" mapping entries.
     */
    public static Hashtable nutanixvirtualServersMappingStack = new Hashtable();
    public static boolean isAutoDeleteEnabled = false;
    public static boolean isAPICompDeletionEnabled = false;
    public static EgAutoDeleteInfo delInfo = new EgAutoDeleteInfo();


    /**
     * Discovers Nutanix clusters, prism centers and their hosts for every enabled NUTANIX line in
     * eg_services.ini. It writes new components to eg_discover.ini or to the static stacks, host
     * mappings to eg_nutanixmapping.ini, and credentials to eg_discoveryParams.ini.
     */
    public static void getNutanixDiscovery() {
        String SUBJECT = "NUTANIX";
        String Nutanix_Prism_Center_Subject = "Nutanix_Prism_Center";
        String Nutanix_Cluster_Subject = "Nutanix_Cluster";
        String Nutanix_Acropolis_Subject = "Nutanix_Acropolis";
        String VmEsx_i_server_Subject = "VmEsx_i_server";
        String Nutanix_Acropolis_Vdi_Subject = "Nutanix_Acropolis_Vdi";
        String VmVdi_i_server_Subject = "VmVdi_i_server";
        String Hyperv_server_Subject = "Hyperv_server";
        String HyperV_VDI_server_Subject = "HyperV_VDI_server";

        // NUTANIX lines look like "ip=ssl#user#encryptedPassword#enable#port[#prismCenter]".
        IniFile profileFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_services.ini");
        String[] ARR = profileFile.getLinesUnderSubject(SUBJECT);
        // With no configured entries, the method returns before any other config file is opened.
        if(ARR == null || ARR.length == 0) {
            return;
        }
        ArrayList ips = new ArrayList();
        ArrayList userNames = new ArrayList();
        ArrayList passwords = new ArrayList();
        ArrayList ssls = new ArrayList();
        ArrayList webPorts = new ArrayList();
        ArrayList enableDisables = new ArrayList();
        ArrayList prismCenters = new ArrayList();

        String ip    = "";
        String user  = "";
        String password  = "";
        String ssl = "";
        String webPort = "";

        boolean isPrismCenter = false;
        // Stays 1 throughout, so the prism center branch below depends only on isPrismCenter.
        int enabledValue = 1; //default enabled
        EgSpecsInfo specInfo = new EgSpecsInfo("manager");
        ArrayList managerServerList = new ArrayList();
        managerServerList.add(specInfo.getEGServer());

        for(int i=0;i<ARR.length;i++) {
            String line = ARR[i];
            // StringTokenizer merges repeated '=' and drops empty tokens, and only the text up to
            // the second '=' is kept as the details.
            StringTokenizer st = new StringTokenizer(line,"=");
            String nutanixServerDetails = null;
            if (st.countTokens() >= 2) {
                ip = st.nextToken();
                nutanixServerDetails = st.nextToken();
                ArrayList nutanixDiskMountDetailsList = myTokenizer(nutanixServerDetails, "#");
                // Details must hold at least five '#'-separated fields in the order
                // ssl#user#password#enable#port, with an optional sixth prism-center flag; fewer
                // than five makes get() throw IndexOutOfBoundsException and ends the whole method.
                String nutanixSSL = (String)nutanixDiskMountDetailsList.get(0);
                String nutanixuser = (String)nutanixDiskMountDetailsList.get(1);
                String nutanixPassword = (String)nutanixDiskMountDetailsList.get(2);
                String nutanixEnableDisable = (String)nutanixDiskMountDetailsList.get(3);
                String nutanixWebPort = (String)nutanixDiskMountDetailsList.get(4);
                if(nutanixDiskMountDetailsList.size() >= 6){
                    String nutanixPrismCenter = (String)nutanixDiskMountDetailsList.get(5);
                    if((nutanixPrismCenter != null && nutanixPrismCenter.trim().equalsIgnoreCase("true")) || nutanixPrismCenter.trim().equalsIgnoreCase("yes") ) {
                        isPrismCenter = true;
                    }else {
                        isPrismCenter = false;
                    }
                }
                // The password is kept decrypted in memory and re-encrypted with EgCrypt.encrypt
                // wherever it is written back to an ini file.
                password = EgCrypt.decrypt(nutanixPassword);
                ips.add(ip);
                userNames.add(nutanixuser);
                passwords.add(password);
                ssls.add(nutanixSSL);
                enableDisables.add(nutanixEnableDisable);
                webPorts.add(nutanixWebPort);
                // The seven lists are parallel, one slot per accepted line. A line without '='
                // goes into none of them, so index p below always refers to a single line.
                prismCenters.add(new Boolean(isPrismCenter));
            }
        }			
        EgDiscInfo egDiscInfo = new EgDiscInfo("manager");
        ArrayList acropolisIPs = egDiscInfo.getAllIpsOfType(Nutanix_Acropolis_Subject);
        ArrayList clusterIPs = egDiscInfo.getAllIpsOfType(Nutanix_Cluster_Subject);
        ArrayList prism_centerIPs = egDiscInfo.getAllIpsOfType(Nutanix_Prism_Center_Subject);
        ArrayList vmEsxIPs = egDiscInfo.getAllIpsOfType(VmEsx_i_server_Subject);
        ArrayList acropolisVdiIPs = egDiscInfo.getAllIpsOfType(Nutanix_Acropolis_Vdi_Subject);
        ArrayList vmVdiIPs = egDiscInfo.getAllIpsOfType(VmVdi_i_server_Subject);
        ArrayList hypervIPs = egDiscInfo.getAllIpsOfType(Hyperv_server_Subject);
        ArrayList hypervVdiIPs = egDiscInfo.getAllIpsOfType(HyperV_VDI_server_Subject);
        Hashtable eg_nickname_ht = egDiscInfo.getIpNickMap();

        ArrayList DisabledNutanixClusterIPs = new ArrayList();
        ArrayList DisabledNutanixClusterNames = new ArrayList();
        ArrayList DisabledNutanixPrisCenterIPs = new ArrayList();
        ArrayList DisabledNutanixPrisCenterNames = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_IPs = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_Names = new ArrayList();
        ArrayList DisabledVmEsxNames = new ArrayList();
        ArrayList DisabledVmEsxIPs = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_Vdi_Names = new ArrayList();
        ArrayList DisabledNutanix_Acropolis_Vdi_IPs = new ArrayList();
        ArrayList DisabledVmVdiNames = new ArrayList();
        ArrayList DisabledVmVdiIPs = new ArrayList();
        ArrayList DisabledHypervNames = new ArrayList();
        ArrayList DisabledHypervIPs = new ArrayList();
        ArrayList DisabledHypervVdiNames = new ArrayList();
        ArrayList DisabledHypervVdiIPs = new ArrayList();

        // Prefix for eg_discover.ini keys; parseNutanixIPNameChange sets it per host.
        String discStr = "#New|";
        boolean needDiscInfoFileSync = false;

        EgServicesInfo servicesInfo = new EgServicesInfo("manager");
        boolean isDHCP = servicesInfo.isDHCPEnvironment();
        Hashtable ipv4Map = egDiscInfo.getAllNicksIpMap();

        boolean isFullyQualifiedHostname = servicesInfo.isNeedFullyQualifiedHostName();
        String discoveryMode = servicesInfo.getDiscoveryType();
        // A missing Automanage value counts as "no": components are written straight to
        // eg_discover.ini.
        String autoManageActive = profileFile.getValue("MISC_ARGS", "Automanage");
        if(autoManageActive == null || autoManageActive.length() == 0) {
            autoManageActive = "no";
        }
        // A missing value counts as "No", which keeps deleted components out of discovery.
        String rediscovereditems = profileFile.getValue("MISC_ARGS", "RediscoverDeletedComponents");
        if(rediscovereditems == null || rediscovereditems.length() == 0) {
            rediscovereditems = "No";
        }
        DiscoveryLicenseController dlc = new DiscoveryLicenseController();
        EgDiscoveryManager edManager = new EgDiscoveryManager();

        IniFile disableFile = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_disable.ini");
        String DeletedHeader = "Deleted_Servers";
        String DeletedStrs[] = disableFile.getVariables(DeletedHeader);
        Vector deletedValues = disableFile.getAllValues(DeletedHeader);
        String compType = "";
        String deletedIP = "";
        String deletedNIck = "";
        // Deleted servers are read only when the variable names and values line up one-to-one.
        if (DeletedStrs != null && deletedValues != null && DeletedStrs.length == deletedValues.size()) {
            int length = DeletedStrs.length;
            for (int k = 0; k < length; k++) {		
                String Deleted = DeletedStrs[k];
                String DeletedValue = (String) deletedValues.get(k);

                if (DeletedValue != null && !DeletedValue.trim().equals("")) {
                    StringTokenizer st = new StringTokenizer(DeletedValue, ",");
                    // Records need more than four comma-separated fields; only type, IP and nick
                    // are used.
                    if(st.countTokens() > 4) {
                        compType = st.nextToken();
                        deletedIP = st.nextToken();
                        deletedNIck = st.nextToken();
                        // When rediscovery of deleted components is on, the disabled lists stay
                        // empty, so deleted components can be found again.
                        if(rediscovereditems.equalsIgnoreCase("no") || rediscovereditems.equalsIgnoreCase("false")) {
                            if(compType.equals(Nutanix_Cluster_Subject)) {
                                if(!DisabledNutanixClusterIPs.contains(deletedIP)) {
                                    DisabledNutanixClusterIPs.add(deletedIP);
                                }
                                if(!DisabledNutanixClusterNames.contains(deletedNIck)) {
                                    DisabledNutanixClusterNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Nutanix_Prism_Center_Subject)) {
                                if(!DisabledNutanixPrisCenterIPs.contains(deletedIP)) {
                                    DisabledNutanixPrisCenterIPs.add(deletedIP);
                                }
                                if(!DisabledNutanixPrisCenterNames.contains(deletedNIck)) {
                                    DisabledNutanixPrisCenterNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Nutanix_Acropolis_Subject)) {
                                if(!DisabledNutanix_Acropolis_IPs.contains(deletedIP)) {
                                    DisabledNutanix_Acropolis_IPs.add(deletedIP);
                                }
                                if(!DisabledNutanix_Acropolis_Names.contains(deletedNIck)) {
                                    DisabledNutanix_Acropolis_Names.add(deletedNIck);
                                }
                            } else if(compType.equals(VmEsx_i_server_Subject)) {
                                if(!DisabledVmEsxIPs.contains(deletedIP)) {
                                    DisabledVmEsxIPs.add(deletedIP);
                                }
                                if(!DisabledVmEsxNames.contains(deletedNIck)) {
                                    DisabledVmEsxNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Nutanix_Acropolis_Vdi_Subject)) {
                                if(!DisabledNutanix_Acropolis_Vdi_IPs.contains(deletedIP)) {
                                    DisabledNutanix_Acropolis_Vdi_IPs.add(deletedIP);
                                }
                                if(!DisabledNutanix_Acropolis_Vdi_Names.contains(deletedNIck)) {
                                    DisabledNutanix_Acropolis_Vdi_Names.add(deletedNIck);
                                }
                            } else if(compType.equals(VmVdi_i_server_Subject)) {
                                if(!DisabledVmVdiIPs.contains(deletedIP)) {
                                    DisabledVmVdiIPs.add(deletedIP);
                                }
                                if(!DisabledVmVdiNames.contains(deletedNIck)) {
                                    DisabledVmVdiNames.add(deletedNIck);
                                }
                            } else if(compType.equals(Hyperv_server_Subject)) {
                                if(!DisabledHypervIPs.contains(deletedIP)) {
                                    DisabledHypervIPs.add(deletedIP);
                                }
                                if(!DisabledHypervNames.contains(deletedNIck)) {
                                    DisabledHypervNames.add(deletedNIck);
                                }
                            } else if(compType.equals(HyperV_VDI_server_Subject)) {
                                if(!DisabledHypervVdiIPs.contains(deletedIP)) {
                                    DisabledHypervVdiIPs.add(deletedIP);
                                }
                                if(!DisabledHypervVdiNames.contains(deletedNIck)) {
                                    DisabledHypervVdiNames.add(deletedNIck);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Instances from EgConfigFilesSync must be handed back through releaseInstance at the end.
        IniFile discoverFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
        IniFile eg_nutanixmapping_ini = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_nutanixmapping.ini");
        IniFile discoveryParamFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini", true);

        String nutanixcentralmappingPath = EgInstallInfo.getInstallDir()+"/manager/config/eg_nutanixcentralmapping.ini";
        Hashtable prismServerMaps = new Hashtable();
        String eg_nutanixmapping_ini_path = "eg_nutanixmapping.ini";
        for(int p=0;p<ips.size();p++) {
            String enableDisable = (String)enableDisables.get(p);
            ip = (String)ips.get(p);
            // Only the exact, case-sensitive value "No" skips an entry; "no", "false" or anything
            // else is still discovered.
            if(!enableDisable.equals("No")) {
                user = (String)userNames.get(p);
                password = (String)passwords.get(p);
                webPort = (String)webPorts.get(p);
                ssl = (String)ssls.get(p);
                Boolean isPrismCenter2 = (Boolean)prismCenters.get(p);
                ArrayList prismepList = new ArrayList();
                ArrayList cmardList = new ArrayList();
                // Recomputed for each entry from the value stored for its line.
                isPrismCenter = false;
                if(isPrismCenter2 != null) {
                    isPrismCenter = isPrismCenter2.booleanValue();
                }
                NutanixDiscovery nd = new NutanixDiscovery();
                Hashtable prisms_center = null;
                if(isPrismCenter) {
                    prisms_center = nd.getNutanixServersFromPrismCenter(ip, user, password, webPort, ssl);
                }else {
                    prisms_center = nd.getNutanixServers(ip, user, password, webPort, ssl, null);
                }
                System.out.println("[EgDiscoveryManager] NutanixDiscovery prisms_center = "+isPrismCenter+" clusterAndServers = "+prisms_center);
                // When the connection fails, nothing is written for this entry.
                if(!nd.isConnected()) {
                    System.out.println("[EgDiscoveryManager] NutanixDiscovery connection failed for IP : "+ip);
                    continue;
                }
                if(prisms_center != null && prisms_center.size() > 0) {
                    Enumeration egnervisors = prisms_center.keys();
                    boolean isValidUserDetails = false;
                    String strPrismIPUserPass = "";
                    String strPrismUserPass = "";
                    String strPrismCenter = "";
                    // Port used in the keys of cluster and prism center components.
                    String tmPort = "9440";
                    Hashtable previousDiscoveredVirtualServers = null;
                    // Each key is a cluster or prism address, optionally followed by "#egsep#" and
                    // a nick. Each value maps a subject to a table of hostname to IP.
                    while(egnervisors.hasMoreElements()) {
                        String type = (String)egnervisors.nextElement();
                        if(type == null || type.length() == 0) {
                            continue;
                        }
                        // The server table is looked up with the full key, before any "#egsep#"
                        // suffix is cut off.
                        Hashtable servers = (Hashtable)prisms_center.get(type);
                        String prismepIPNickName = "";
                        String cmardOriginalNickName = "";
                        int sepIndex = type.indexOf("#egsep#");
                        int epListLength = type.length();
                        if(sepIndex > 0 && sepIndex + 7 < epListLength) {
                            prismepIPNickName = type.substring(sepIndex + 7, epListLength);
                            type = type.substring(0,sepIndex);
                        }
                        if(servers != null) {
                            isValidUserDetails = false;
                            // These fields are reset for every type but declared outside the loop,
                            // so after the loop they hold the values of the last type that had
                            // servers.
                            strPrismIPUserPass = "";
                            strPrismUserPass = "";
                            strPrismCenter = "";
                            // Param strings are built only when every credential field is
                            // non-empty. Otherwise isValidUserDetails stays false and no discovery
                            // params are written for this type.
                            if (type != null && type.length() > 0 && user != null && user.length() > 0 && password != null && password.length() > 0 
                                     && webPort != null && webPort.length() > 0 && ssl != null && ssl.length() > 0) {
                                isValidUserDetails = true;
                                String encryptedpassword = EgCrypt.encrypt(password);
                                strPrismUserPass = "-Nutanix_prism_user "+user+" -Nutanix_prism_password "+encryptedpassword+" -webPort "+webPort+" -ssl "+ssl;
                                strPrismCenter = "-Nutanix_prism_center_user "+user+" -Nutanix_prism_center_password "+encryptedpassword+" -webPort "+webPort+" -ssl "+ssl;
                                strPrismIPUserPass = "-Prism_IP "+type+" -Prism_user "+user+" -Prism_password "+encryptedpassword+" -webPort "+webPort+" -ssl "+ssl;
                            }
                            // The previous mappings are read before any new mapping for this type
                            // is written. They are compared later by removeDeletedVirtualServers.
                            previousDiscoveredVirtualServers = getPreviousVirtulaServers(eg_nutanixmapping_ini_path, type);
                            Hashtable servers_tmp = servers;
                            Enumeration ipsclusters_or_esxservers = servers_tmp.keys();
                            String compSubject = null;
                            while(ipsclusters_or_esxservers.hasMoreElements()) {
                                compSubject = (String)ipsclusters_or_esxservers.nextElement();
                                Hashtable ht_servers = (Hashtable)servers_tmp.get(compSubject);
                                // Subjects with no hosts are logged and skipped.
                                if(ht_servers != null && ht_servers.size() != 0) {
                                    Enumeration ips_hostnames = ht_servers.keys();
                                    while(ips_hostnames.hasMoreElements()) {
                                        // A per-host copy is kept because the subject can switch
                                        // to Acropolis_Vdi for this host only.
                                        String tmpCompSubject = compSubject;
                                        String hostname = (String)ips_hostnames.nextElement();
                                        String ip_address = (String)ht_servers.get(hostname);
                                        String tmpPort = "9440";
                                        // Addresses containing ':' are IPv6 and are never
                                        // discovered.
                                        if(ip_address.indexOf(":")>-1){
                                            continue;//we won't discover if it is IPv6					
                                        }
                                        if(tmpPort != null && tmpPort.length()>0){
                                            cmardOriginalNickName = hostname;
                                        }
                                        // The known nickname is used without its part after ':',
                                        // for example "host1:9440" becomes "host1". A hostname is
                                        // used when the address is not yet known.
                                        String nickname = (String)eg_nickname_ht.get(ip_address);
                                        if(nickname != null){
                                            int nind = nickname.indexOf(":");
                                            if(nind >= 0){
                                                nickname = nickname.substring(0,nind);
                                            }
                                        }else {
                                            nickname = hostname;
                                        }											
                                        // In DNS mode without fully qualified names, the reported
                                        // hostname overrides the known nick and is cut to its
                                        // first label, for example "vm01.corp.local" becomes
                                        // "vm01". IP strings are left intact.
                                        if(discoveryMode.equalsIgnoreCase("DNS")){
                                            if(!isFullyQualifiedHostname){
                                                nickname = hostname;
                                                if(!servicesInfo.isIP(nickname)){
                                                    int ew = nickname.indexOf(".");
                                                    if(ew > -1){
                                                        nickname = nickname.substring(0,ew);				
                                                    }
                                                }
                                            }
                                        }
                                        // Under DHCP the nickname takes the place of the address.
                                        if(isDHCP){
                                            ip_address = nickname;
                                        }
                                        // Nicknames are cut to 32 characters. If the cut leaves a
                                        // trailing '.', that dot is dropped too, so the result is
                                        // 31 characters.
                                        int nickNameLength = 32;
                                        if(nickname != null && nickname.length() > nickNameLength){
                                            nickname = nickname.substring(0,nickNameLength);
                                            if(nickname.endsWith(".")){
                                                nickname = nickname.substring(0,nickname.lastIndexOf("."));
                                            }	
                                        }
                                        // Once the nick is normalised, an address already known
                                        // for it takes precedence over the reported one, so
                                        // existing components keep their IP.
                                        nickname = egDiscInfo.getValidNick(nickname);
                                        String discoveredIpstr = (String)ipv4Map.get(nickname);
                                        if(discoveredIpstr != null){
                                            ip_address = discoveredIpstr;
                                        }
                                        String strMappedHostName = hostname;
                                        // Auto deletion runs only with both flags on and an
                                        // earlier mapping for this cluster.
                                        if(previousDiscoveredVirtualServers != null && previousDiscoveredVirtualServers.size() > 0) {
                                            if(isAutoDeleteEnabled && isAPICompDeletionEnabled)
                                            checkIsAlreadyExists(tmpCompSubject, ip_address, hostname, previousDiscoveredVirtualServers);
                                        }
                                        ArrayList unmanagedList = egDiscInfo.getAllUnmanagedIPsOfType(tmpCompSubject);
                                        // Components that already exist get their discovery time
                                        // refreshed even if they are skipped further on.
                                        if(egDiscInfo.isCompAlreadyExist(tmpCompSubject, nickname + ":"+ "NULL", false)){
                                            delInfo.setDiscoveryTime(tmpCompSubject + ":" + nickname + ":" + "NULL");
                                        }
                                        // Acropolis hosts are treated as an
                                        // Acropolis/Acropolis_Vdi pair. If both are managed or
                                        // disabled, only the discovery params are refreshed. If
                                        // only Acropolis is taken, the host continues as
                                        // Acropolis_Vdi.
                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                            if(egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false)){
                                                delInfo.setDiscoveryTime(Nutanix_Acropolis_Vdi_Subject + ":" + nickname + ":" + "NULL");
                                            }
                                            // removeAll changes these lists for the rest of the
                                            // run, so unmanaged components never count as managed
                                            // in any later check.
                                            acropolisIPs.removeAll(unmanagedList);
                                            acropolisVdiIPs.removeAll(egDiscInfo.getAllUnmanagedIPsOfType(Nutanix_Acropolis_Vdi_Subject));
                                            if(acropolisIPs.contains(ip_address) || isHostnameExist(acropolisIPs, strMappedHostName) 
                                                    || (DisabledNutanix_Acropolis_Names != null && (DisabledNutanix_Acropolis_Names.contains(hostname) || DisabledNutanix_Acropolis_Names.contains(ip_address))) ) {
                                                if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName) 
                                                        || (DisabledNutanix_Acropolis_Vdi_Names != null && (DisabledNutanix_Acropolis_Vdi_Names.contains(hostname) || DisabledNutanix_Acropolis_Vdi_Names.contains(ip_address))) ) {
                                                    edManager.updateDiscoverParamIni(tmpCompSubject, discoveryParamFile, ip_address, strPrismIPUserPass);
                                                    edManager.updateDiscoverParamIni(Nutanix_Acropolis_Vdi_Subject, discoveryParamFile, ip_address, strPrismIPUserPass);
                                                    continue;
                                                }else {
                                                    edManager.updateDiscoverParamIni(tmpCompSubject, discoveryParamFile, ip_address, strPrismIPUserPass);
                                                    tmpCompSubject = Nutanix_Acropolis_Vdi_Subject;
                                                }								
                                            }
                                            // IP-based disabled checks apply only while
                                            // autoIpNameCheck is set. Otherwise only the managed
                                            // lists and the name lists can block a host.
                                            if ( autoIpNameCheck && DisabledNutanix_Acropolis_IPs != null && DisabledNutanix_Acropolis_IPs.contains(ip_address) ) {
                                                if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null &&  DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ){
                                                    System.out.println(" [EgDiscoveryManager] "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                    continue;
                                                }else {
                                                    tmpCompSubject = Nutanix_Acropolis_Vdi_Subject;
                                                }						
                                            }							
                                        }else if ( tmpCompSubject.equalsIgnoreCase(VmEsx_i_server_Subject) ) {
                                            vmEsxIPs.removeAll(unmanagedList);
                                            if(vmEsxIPs.contains(ip_address) || isHostnameExist(vmEsxIPs, strMappedHostName) 
                                                    || (DisabledVmEsxNames != null && (DisabledVmEsxNames.contains(hostname) || DisabledVmEsxNames.contains(ip_address))) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmEsx_i_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledVmEsxIPs != null && DisabledVmEsxIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmEsx_i_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }							
                                        }else if ( tmpCompSubject.equalsIgnoreCase(VmVdi_i_server_Subject) ) {
                                            vmVdiIPs.removeAll(unmanagedList);
                                            if(vmVdiIPs.contains(ip_address)  || isHostnameExist(vmVdiIPs, strMappedHostName)
                                                    || (DisabledVmVdiNames != null && (DisabledVmVdiNames.contains(hostname) || DisabledVmVdiNames.contains(ip_address))) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmVdi_i_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledVmVdiIPs != null && DisabledVmVdiIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+VmVdi_i_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }							
                                        }else if ( tmpCompSubject.equalsIgnoreCase(Hyperv_server_Subject) ) {
                                            hypervIPs.removeAll(unmanagedList);
                                            if(hypervIPs.contains(ip_address)  || isHostnameExist(hypervIPs, strMappedHostName)
                                                    || (DisabledHypervNames != null && (DisabledHypervNames.contains(hostname) || DisabledHypervNames.contains(ip_address))) ) {
                                                System.out.println(" [EgDiscoveryManager] "+Hyperv_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledHypervIPs != null && DisabledHypervIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+Hyperv_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }
                                        }else if ( tmpCompSubject.equalsIgnoreCase(HyperV_VDI_server_Subject) ) {
                                            hypervVdiIPs.removeAll(unmanagedList);
                                            if(hypervVdiIPs.contains(ip_address)  || isHostnameExist(hypervVdiIPs, strMappedHostName)
                                                    || (DisabledHypervVdiNames != null && (DisabledHypervVdiNames.contains(hostname) || DisabledHypervVdiNames.contains(ip_address))) ){
                                                System.out.println(" [EgDiscoveryManager] "+HyperV_VDI_server_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                continue;
                                            }
                                            if ( autoIpNameCheck && DisabledHypervVdiIPs != null && DisabledHypervVdiIPs.contains(ip_address) ) {
                                                System.out.println(" [EgDiscoveryManager] "+HyperV_VDI_server_Subject+" "+ip_address+"\tis in disabled list ");
                                                continue;
                                            }
                                        }							
                                        // For Acropolis hosts, the prefix from the Acropolis_Vdi
                                        // lookup replaces the first one.
                                        discStr = parseNutanixIPNameChange(discoverFile, ip_address, tmpCompSubject);
                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                            discStr = parseNutanixIPNameChange(discoverFile, ip_address, Nutanix_Acropolis_Vdi_Subject);
                                        }
                                        String compName = discStr+tmpCompSubject+ ":"+ nickname + ":"+ "NULL";
                                        String componentVal2 = tmpCompSubject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";

                                        // When the Acropolis component already exists, the VDI
                                        // subject is checked instead, so a host can still be added
                                        // as Acropolis_Vdi.
                                        boolean isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(tmpCompSubject, nickname + ":"+ "NULL", false);
                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) && !isitDiscoveredServer ) {
                                            tmpCompSubject = Nutanix_Acropolis_Vdi_Subject;
                                            isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(tmpCompSubject, nickname + ":"+ "NULL", false);
                                        }
                                        // Under DHCP, components are identified by name, so a host
                                        // whose address or nickname is still an IP is skipped.
                                        if(isDHCP && (servicesInfo.isIP(ip_address) || servicesInfo.isIP(nickname))){
                                            System.out.println(" [EgDiscoveryManager] NutanixDiscovery isDHCP is true. Type[" + tmpCompSubject +"] IP[" + ip_address + "] and Nickname[" + nickname + "]");
                                            continue;
                                        }
                                        if(isitDiscoveredServer){
                                            // When Automanage is not n/no/false and the nick
                                            // matches the discovery pattern, the component is
                                            // queued in the static stack instead of being written
                                            // to eg_discover.ini. In every other case it is
                                            // written directly, together with its discovery time
                                            // and details.
                                            if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                                if(dlc.isHostMatchesDiscoveryPatten(nickname)){
                                                    // The stack maps subject to a list of
                                                    // "subject:nick:port=value" strings. Entries build
                                                    // up across calls because this method only appends
                                                    // to it.
                                                    ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(tmpCompSubject);
                                                    ArrayList discoveredStack2 = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(Nutanix_Acropolis_Vdi_Subject);
                                                    if(discoveredStack == null) {
                                                        discoveredStack = new ArrayList();
                                                        discoveredStack2 = new ArrayList();
                                                        discoveredStack.add(tmpCompSubject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal2);
                                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                            isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                            if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName) 
                                                                    || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");										
                                                                continue;
                                                            }
                                                            if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                                continue;
                                                            }
                                                            if ( isitDiscoveredServer ) {
                                                                String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                                discoveredStack2.add(Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal3);
                                                            }
                                                        }
                                                    }else {
                                                        discoveredStack.add(tmpCompSubject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal2);
                                                        if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                            isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                            if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName)
                                                                    || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                                continue;
                                                            }
                                                            if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                                System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                                continue;
                                                            }
                                                            if ( isitDiscoveredServer ) {
                                                                String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                                discoveredStack2.add(Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL" + "=" + componentVal3);
                                                            }
                                                        }
                                                    }
                                                    EgDiscoveryManager.discoveredComponentStack.put(tmpCompSubject, discoveredStack);
                                                    if(discoveredStack2 != null && discoveredStack2.size() > 0) {
                                                        EgDiscoveryManager.discoveredComponentStack.put(Nutanix_Acropolis_Vdi_Subject, discoveredStack2);
                                                    }
                                                }else{
                                                    discoverFile.setValue(tmpCompSubject,compName, componentVal2); 
                                                    delInfo.setDiscoveryTime(tmpCompSubject+":"+nickname+":"+"NULL");
                                                    delInfo.setDiscoveryDetails(tmpCompSubject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                    if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                        isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                        if(acropolisVdiIPs.contains(ip_address) || isHostnameExist(acropolisVdiIPs, strMappedHostName) 
                                                                || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                            System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");
                                                            continue;
                                                        }
                                                        if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                            System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                            continue;
                                                        }
                                                        if ( isitDiscoveredServer ) {
                                                            compName = discStr+Nutanix_Acropolis_Vdi_Subject+ ":"+ nickname + ":"+ "NULL";
                                                            String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                            discoverFile.setValue(Nutanix_Acropolis_Vdi_Subject,compName, componentVal3);
                                                            delInfo.setDiscoveryTime(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL");
                                                            delInfo.setDiscoveryDetails(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                        }
                                                    }							
                                                }
                                            }else{
                                                discoverFile.setValue(tmpCompSubject,compName, componentVal2); 
                                                delInfo.setDiscoveryTime(tmpCompSubject+":"+nickname+":"+"NULL");
                                                delInfo.setDiscoveryDetails(tmpCompSubject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                    isitDiscoveredServer = !egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Vdi_Subject, nickname + ":"+ "NULL", false);
                                                    if(acropolisVdiIPs.contains(ip_address)  || isHostnameExist(acropolisVdiIPs, strMappedHostName)
                                                            || (DisabledNutanix_Acropolis_Vdi_Names != null && DisabledNutanix_Acropolis_Vdi_Names.contains(hostname)) ) {
                                                        System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+" is in Managed component or "+hostname+" is in disabled list ");		
                                                        continue;
                                                    }
                                                    if ( autoIpNameCheck && DisabledNutanix_Acropolis_Vdi_IPs != null && DisabledNutanix_Acropolis_Vdi_IPs.contains(ip_address) ) {
                                                        System.out.println(" [EgDiscoveryManager] 1 "+Nutanix_Acropolis_Vdi_Subject+" "+ip_address+"\tis in disabled list ");
                                                        continue;
                                                    }
                                                    if ( isitDiscoveredServer ) {
                                                        compName = discStr+Nutanix_Acropolis_Vdi_Subject+ ":"+ nickname + ":"+ "NULL";
                                                        String componentVal3 = Nutanix_Acropolis_Vdi_Subject+ ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                        discoverFile.setValue(Nutanix_Acropolis_Vdi_Subject,compName, componentVal3);
                                                        delInfo.setDiscoveryTime(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL");
                                                        delInfo.setDiscoveryDetails(Nutanix_Acropolis_Vdi_Subject+":"+nickname+":"+"NULL", "Manager", "-", managerServerList, "-");
                                                    }
                                                }						
                                            }								
                                        }
                                        String tmpkey2 = tmpCompSubject + ":"+ nickname + ":"+ "NULL";
                                        String tmpcomponentVal2 = tmpCompSubject + ","+ ip_address +","+ nickname +","+ "NULL";
                                        if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                            if(dlc.isHostMatchesDiscoveryPatten(nickname)){
                                                // This stack holds "clusterIP|#|key=value" strings
                                                // per subject for the Automanage path.
                                                ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.nutanixvirtualServersMappingStack.get(tmpCompSubject);
                                                if(discoveredStack == null) {
                                                    discoveredStack = new ArrayList();
                                                    discoveredStack.add(type + "|#|"+tmpkey2+"=" + tmpcomponentVal2);
                                                    if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                        String tmpkey3 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                        String tmpcomponentVal3 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL";
                                                        discoveredStack.add(type + "|#|"+tmpkey3+"=" + tmpcomponentVal3);
                                                    }
                                                } else{
                                                    discoveredStack.add(type + "|#|"+tmpkey2+"=" + tmpcomponentVal2);
                                                    if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                        String tmpkey3 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                        String tmpcomponentVal3 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL";
                                                        discoveredStack.add(type + "|#|"+tmpkey3+"=" + tmpcomponentVal3);								
                                                    }									
                                                }
                                                EgDiscoveryManager.nutanixvirtualServersMappingStack.put(tmpCompSubject, discoveredStack);
                                            }else{
                                                eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2);
                                                if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                    tmpkey2 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                    tmpcomponentVal2 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL" +","+ "no";
                                                    eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2); 							
                                                }
                                            }								
                                        }else{
                                            eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2);
                                            if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                tmpkey2 = Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL";
                                                tmpcomponentVal2 = Nutanix_Acropolis_Vdi_Subject + ","+ ip_address +","+ nickname +","+ "NULL" + "," + "no";
                                                eg_nutanixmapping_ini.setValue(type, tmpkey2, tmpcomponentVal2);
                                            }							
                                        }		
                                        // Any host that gets this far marks eg_discover.ini and
                                        // the mapping file for saving.
                                        needDiscInfoFileSync = true;
                                        if(isValidUserDetails && (strPrismIPUserPass != null && strPrismIPUserPass.length() > 0)) {
                                            // Keys stored in the discovery params file are bare
                                            // "subject:nick:port", without any "#New|" or
                                            // "#Unmanage|" prefix.
                                            if(tmpkey2.startsWith("#New|") || tmpkey2.startsWith("#Unmanage|")){
                                                int seperatorIndex = tmpkey2.indexOf("|");
                                                tmpkey2 = tmpkey2.substring(seperatorIndex+1);
                                            }
                                            discoveryParamFile.setValue(tmpCompSubject, tmpkey2, strPrismIPUserPass);
                                            if ( tmpCompSubject.equalsIgnoreCase(Nutanix_Acropolis_Subject) ) {
                                                discoveryParamFile.setValue(Nutanix_Acropolis_Vdi_Subject, Nutanix_Acropolis_Vdi_Subject + ":"+ nickname + ":"+ "NULL", strPrismIPUserPass);
                                            }							
                                        }						
                                    }
                                } else {
                                    System.out.println(" [EgDiscoveryManager] ht_servers is null/empty ");
                                }
                            }
                        }

                        String nutanixHostName = type;
                        // Under a prism center, every returned cluster is also registered as
                        // Nutanix_Cluster on port 9440. It is named from the "#egsep#" nick, or
                        // else from the nick map by its address.
                        if(isPrismCenter && enabledValue == 1){
                            if(prismepIPNickName != null && prismepIPNickName.length() > 0){
                                nutanixHostName = prismepIPNickName;
                            }
                            if(nutanixHostName == null || nutanixHostName.length() == 0){
                                nutanixHostName = (String)eg_nickname_ht.get(type);
                                if(nutanixHostName != null){
                                    int nind = nutanixHostName.indexOf(":");
                                    if(nind >= 0){
                                        nutanixHostName = nutanixHostName.substring(0,nind);
                                    }
                                }
                            }
                            if(discoveryMode.equalsIgnoreCase("DNS")){
                                if(!isFullyQualifiedHostname){
                                    if(!servicesInfo.isIP(nutanixHostName)){
                                        int ew = nutanixHostName.indexOf(".");
                                        if(ew > -1){
                                            nutanixHostName = nutanixHostName.substring(0,ew);				
                                        }
                                    }
                                }
                            }
                            if(isDHCP){
                                type = nutanixHostName;
                            }
                            int nickNameLength = 32;
                            if(nutanixHostName != null && nutanixHostName.length() > nickNameLength){
                                nutanixHostName = nutanixHostName.substring(0,nickNameLength);
                                if(nutanixHostName.endsWith(".")){
                                    nutanixHostName = nutanixHostName.substring(0,nutanixHostName.lastIndexOf("."));
                                }	
                            }
                            nutanixHostName = egDiscInfo.getValidNick(nutanixHostName);
                            // type now holds the known address for this nick, and the managed and
                            // disabled checks below compare against it.
                            String discoveredIpstr = (String)ipv4Map.get(nutanixHostName);
                            if(discoveredIpstr != null){
                                type = discoveredIpstr;
                            }

                            // Same layout as the NUTANIX lines parsed above, for example
                            // "true#admin#<encrypted>#No#9440#false". The sixth field is "false"
                            // so the stored cluster is not itself read back as a prism center.
                            String paramUserPassDetails = ssl+"#"+user+"#"+EgCrypt.encrypt(password)+"#"+"No"+"#"+webPort+"#false";//for cluster ,disable = No
                            // prismepList and cmardList are parallel: entry h pairs
                            // "clusterIP#nick" with its credential line.
                            prismepList.add(type+"#"+nutanixHostName);
                            cmardList.add(paramUserPassDetails);

                            boolean entryAlreadyexists = false;
                            if(egDiscInfo.isCompAlreadyExist(Nutanix_Cluster_Subject, nutanixHostName + ":"+ tmPort, false)){
                                delInfo.setDiscoveryTime(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort);
                            }
                            // This continue moves on to the next key, so this type is not added to
                            // prismServerMaps below and its stale mappings are not removed.
                            if(clusterIPs.contains(type) || (DisabledNutanixClusterNames != null && DisabledNutanixClusterNames.contains(type)) ) {
                                System.out.println(" [EgDiscoveryManager] 111 "+Nutanix_Cluster_Subject+" "+type+" is in Managed component or is in disabled list ");
                                entryAlreadyexists = true;
                                continue;
                            }
                            if ( autoIpNameCheck && DisabledNutanixClusterIPs != null && DisabledNutanixClusterIPs.contains(type) ) {
                                System.out.println(" [EgDiscoveryManager] 111 "+Nutanix_Cluster_Subject+" "+type+"\tis in disabled list ");
                                continue;
                            }
                            if(!entryAlreadyexists){
                                if(isDHCP && (servicesInfo.isIP(ip) || servicesInfo.isIP(nutanixHostName))){
                                    System.out.println(" [EgDiscoveryManager] NutanixDiscovery isDHCP is true. Type[" + Nutanix_Cluster_Subject +"] IP[" + ip + "] and Nickname[" + nutanixHostName + "]");
                                    continue;
                                }
                                String compName = discStr+Nutanix_Cluster_Subject+ ":"+ nutanixHostName + ":"+ tmPort;
                                String compVal = Nutanix_Cluster_Subject+ ","+ type +","+ nutanixHostName +","+tmPort+ ","+ "no";
                                if(!egDiscInfo.isCompAlreadyExist(Nutanix_Cluster_Subject, nutanixHostName + ":"+ tmPort, false)){
                                    if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                        if(dlc.isHostMatchesDiscoveryPatten(nutanixHostName)){
                                            ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(Nutanix_Cluster_Subject);
                                            if(discoveredStack == null) {
                                                discoveredStack = new ArrayList();
                                                discoveredStack.add(Nutanix_Cluster_Subject + ":"+nutanixHostName+":"+tmPort+"=" + compVal);
                                            }else{
                                                discoveredStack.add(Nutanix_Cluster_Subject + ":"+nutanixHostName+":"+tmPort+"=" + compVal);
                                            }
                                            EgDiscoveryManager.discoveredComponentStack.put(Nutanix_Cluster_Subject, discoveredStack);
                                        }else{
                                            discoverFile.setValue(Nutanix_Cluster_Subject,compName, compVal); 
                                            delInfo.setDiscoveryTime(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort);
                                            delInfo.setDiscoveryDetails(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort, "Manager", "-", managerServerList, "-");
                                        }
                                    }else{
                                        discoverFile.setValue(Nutanix_Cluster_Subject,compName, compVal); 
                                        delInfo.setDiscoveryTime(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort);
                                        delInfo.setDiscoveryDetails(Nutanix_Cluster_Subject+":"+nutanixHostName+":"+tmPort, "Manager", "-", managerServerList, "-");
                                    }		
                                    needDiscInfoFileSync = true;
                                    if(isValidUserDetails && (strPrismIPUserPass != null && strPrismIPUserPass.length() > 0)) {
                                        // Example: "#New|Nutanix_Cluster:clusterA:9440" becomes
                                        // "Nutanix_Cluster:clusterA:9440".
                                        if(compName.startsWith("#New|") || compName.startsWith("#Unmanage|")){
                                            int seperatorIndex = compName.indexOf("|");
                                            compName = compName.substring(seperatorIndex+1);
                                        }
                                        discoveryParamFile.setValue(Nutanix_Cluster_Subject, compName, strPrismUserPass);
                                    }
                                }
                            }
                        }

                        // Only clusters that got past the checks above keep their earlier mappings
                        // for the removal pass.
                        if(previousDiscoveredVirtualServers != null && previousDiscoveredVirtualServers.size() > 0) {
                            prismServerMaps.put(type, previousDiscoveredVirtualServers);
                        }
                    }
                    // the discovered entry itself is a cluster, or a prism center when so configured
                    String nutanixSubject = Nutanix_Cluster_Subject;
                    if(isPrismCenter){
                        nutanixSubject = Nutanix_Prism_Center_Subject;
                        // A prism center entry stores the prism center credential flags instead of
                        // the cluster ones.
                        strPrismUserPass = strPrismCenter;
                    }
                    // The configured address itself becomes the nickname of the cluster or prism
                    // center being registered.
                    String hostname = ip;
                    if(hostname == null || hostname.length() == 0){
                        hostname = (String)eg_nickname_ht.get(ip);
                        if(hostname != null){
                            int nind = hostname.indexOf(":");
                            if(nind >= 0){
                                hostname = hostname.substring(0,nind);
                            }
                        }
                    }
                    if(discoveryMode.equalsIgnoreCase("DNS")){
                        if(!isFullyQualifiedHostname){
                            if(!servicesInfo.isIP(hostname)){
                                int ew = hostname.indexOf(".");
                                if(ew > -1){
                                    hostname = hostname.substring(0,ew);				
                                }
                            }
                        }
                    }
                    // Under DHCP the nickname replaces the configured address.
                    if(isDHCP){
                        ip = hostname;
                    }
                    int nickNameLength = 32;
                    if(hostname != null && hostname.length() > nickNameLength){
                        hostname = hostname.substring(0,nickNameLength);
                        if(hostname.endsWith(".")){
                            hostname = hostname.substring(0,hostname.lastIndexOf("."));
                        }	
                    }
                    hostname = egDiscInfo.getValidNick(hostname);
                    String discoveredIpstr = (String)ipv4Map.get(hostname);
                    if(discoveredIpstr != null){
                        ip = discoveredIpstr;
                    }
                    boolean entryAlreadyexists = false;
                    // Existing components only get their discovery time refreshed here.
                    if(egDiscInfo.isCompAlreadyExist(nutanixSubject, hostname + ":"+ tmPort, false)){
                        delInfo.setDiscoveryTime(nutanixSubject+":"+hostname+":"+tmPort);
                    }
                    if(isPrismCenter){
                        if(prism_centerIPs.contains(ip) || (DisabledNutanixPrisCenterNames != null && DisabledNutanixPrisCenterNames.contains(ip)) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Prism_Center_Subject+" "+ip+" is in Managed component or is in disabled list ");
                            entryAlreadyexists = true;
                            // This continue, and the others at this level, end the whole entry:
                            // removeDeletedVirtualServers and the central mapping write below do
                            // not run for it.
                            continue;
                        }
                        if ( autoIpNameCheck && DisabledNutanixPrisCenterIPs != null && DisabledNutanixPrisCenterIPs.contains(ip) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Prism_Center_Subject+" "+ip+"\tis in disabled list ");
                            continue;
                        }
                    }else{
                        if(clusterIPs.contains(ip) || (DisabledNutanixClusterNames != null && DisabledNutanixClusterNames.contains(ip)) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Cluster_Subject+" "+ip+" is in Managed component or is in disabled list ");
                            entryAlreadyexists = true;
                            continue;
                        }
                        if ( autoIpNameCheck && DisabledNutanixClusterIPs != null && DisabledNutanixClusterIPs.contains(ip) ) {
                            System.out.println(" [EgDiscoveryManager] 333 "+Nutanix_Cluster_Subject+" "+ip+"\tis in disabled list ");
                            continue;
                        }
                    }
                    if(!entryAlreadyexists){
                        if(isDHCP && (servicesInfo.isIP(ip) || servicesInfo.isIP(hostname))){
                            System.out.println(" [EgDiscoveryManager] NutanixDiscovery isDHCP is true. Type[" + nutanixSubject +"] IP[" + ip + "] and Nickname[" + hostname + "]");
                            continue;
                        }
                        String compName = discStr+nutanixSubject+ ":"+ hostname + ":"+ tmPort;
                        String compVal = nutanixSubject+ ","+ ip +","+ hostname +","+tmPort+ ","+ "no";
                        if(!egDiscInfo.isCompAlreadyExist(Nutanix_Acropolis_Subject, hostname + ":"+ tmPort, false)){
                            if(!autoManageActive.equalsIgnoreCase("n") && !autoManageActive.equalsIgnoreCase("no") && !autoManageActive.equalsIgnoreCase("false")){
                                if(dlc.isHostMatchesDiscoveryPatten(hostname)){
                                    ArrayList discoveredStack = (ArrayList)EgDiscoveryManager.discoveredComponentStack.get(nutanixSubject);
                                    if(discoveredStack == null) {
                                        discoveredStack = new ArrayList();
                                        discoveredStack.add(nutanixSubject + ":"+hostname+":"+tmPort+"=" + compVal);
                                    }else{
                                        discoveredStack.add(nutanixSubject + ":"+hostname+":"+tmPort+"=" + compVal);
                                    }
                                    EgDiscoveryManager.discoveredComponentStack.put(nutanixSubject, discoveredStack);
                                }else{
                                    discoverFile.setValue(nutanixSubject, compName, compVal);
                                    delInfo.setDiscoveryTime(nutanixSubject+":"+hostname+":"+tmPort);
                                    delInfo.setDiscoveryDetails(nutanixSubject+":"+hostname+":"+tmPort, "Manager", "-", managerServerList, "-");
                                }
                            }else{
                                discoverFile.setValue(nutanixSubject, compName, compVal);
                                delInfo.setDiscoveryTime(nutanixSubject+":"+hostname+":"+tmPort);
                                delInfo.setDiscoveryDetails(nutanixSubject+":"+hostname+":"+tmPort, "Manager", "-", managerServerList, "-");
                            }	
                            needDiscInfoFileSync = true;
                            if(isValidUserDetails && (strPrismIPUserPass != null && strPrismIPUserPass.length() > 0)) {
                                if(compName.startsWith("#New|") || compName.startsWith("#Unmanage|")){
                                    int seperatorIndex = compName.indexOf("|");
                                    compName = compName.substring(seperatorIndex+1);
                                }
                                discoveryParamFile.setValue(nutanixSubject, compName, strPrismUserPass);
                            }
                        }
                    }else{
                        edManager.updateDiscoverParamIni(nutanixSubject, discoveryParamFile, ip, strPrismUserPass);
                    }
                }


                // prismServerMaps is created once before the entry loop, so it also holds types
                // from earlier entries.
                if(prismServerMaps != null && prismServerMaps.size() > 0) {
                    Enumeration mapKeys = prismServerMaps.keys();
                    while(mapKeys.hasMoreElements()) {
                        String prismIP = (String)mapKeys.nextElement();
                        if(prismIP == null) {
                            continue;
                        }
                        Hashtable previousDiscoveredVirtualServersTmp = (Hashtable)prismServerMaps.get(prismIP);
                        removeDeletedVirtualServers(previousDiscoveredVirtualServersTmp, prismIP, eg_nutanixmapping_ini_path);
                    }
                }

                // These lists are filled only for prism center entries. Rows are written under the
                // prism center's address, one per cluster.
                if(prismepList != null && prismepList.size() > 0 && cmardList != null && cmardList.size() > 0) {
                    int canSize = prismepList.size();
                    IniFile nutanixcentralmappingIni = EgConfigFilesSync.getInstance(nutanixcentralmappingPath, true);
                    for(int h=0;h<canSize;h++) {
                        String prismepIt = (String)prismepList.get(h);
                        String cmrdOri = (String)cmardList.get(h);
                        if(prismepIt != null && cmrdOri != null) {
                            nutanixcentralmappingIni.setValue(ip, prismepIt, cmrdOri);
                        }
                    }
                    // The central mapping file is saved and released for each entry, separately
                    // from the files shared by the whole run.
                    nutanixcentralmappingIni.saveFile(false, true);
                    EgConfigFilesSync.releaseInstance(nutanixcentralmappingIni);
                }
            }
        }
        // eg_discover.ini and the mapping file are saved only when something was written. The
        // params file is always saved.
        if(needDiscInfoFileSync){
            discoverFile.saveFile(false, true);
            eg_nutanixmapping_ini.saveFile(false, true);
        }
        discoveryParamFile.saveFile(false, true);
        // All three EgConfigFilesSync instances taken above are released here.
        EgConfigFilesSync.releaseInstance(discoveryParamFile);
        EgConfigFilesSync.releaseInstance(discoverFile);
        EgConfigFilesSync.releaseInstance(eg_nutanixmapping_ini);
    }

}
