package com.eg;

import com.zenrero.util.StringUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgDiscoveryManager extends Thread {
    private static String javaHome = System.getProperty("java.home");
    private static File f = new File(EgDiscoveryManager.jre);
    private static String javaver = System.getProperty("java.version");
    public static ArrayList vCDependencyList = null;
    public static String vCDiscoverIP = "";

    public static void VirtualCenterDiscovery() {
        if (javaver.indexOf("1.3") > -1 || javaver.indexOf("1.4") > -1) {
            System.out.println(" [EgDiscoveryManager] VirtualCenterDiscovery java version is less than 1.4 so return");
            return;
        }
        String server = "VIRTUAL_CENTER";
        String egservices = "eg_services.ini";
        String path = EgInstallInfo.getInstallDir() + "/" + "manager" + "/config/";
        IniFile ini = new IniFile(path + egservices);
        String[] installed_virtual_centers = null;
        String manually_entered_virtual_center = "";
        if (vCDiscoverIP != null && vCDiscoverIP.length() > 0) {
            manually_entered_virtual_center = ini.getValue(server, vCDiscoverIP);
        } else {
            installed_virtual_centers = ini.getVariables(server);
        }
        ArrayList virtual_center = new ArrayList();
        ArrayList hosts = new ArrayList();
        ArrayList password = new ArrayList();
        ArrayList protocols = new ArrayList();
        ArrayList ssl_values = new ArrayList();
        ArrayList portArray = new ArrayList();

        String host_name = "";
        String username = "";
        String entered_password = "";
        String port = "";
        String protocl = "";
        if (installed_virtual_centers != null && installed_virtual_centers.length > 0) {
            for (int a = 0; a < installed_virtual_centers.length; a++) {
                String virtual_cent_details_separated_by_hash = ini.getValue(server, installed_virtual_centers[a]);
                ArrayList hash_separated_values = myTokenizer(virtual_cent_details_separated_by_hash, "#");
                String eg_protocol = (String) hash_separated_values.get(0);
                String ip_address_of_esx_vcenter = (String) hash_separated_values.get(1);
                if (ip_address_of_esx_vcenter.indexOf("~eGHash~") >= 0) {
                    ip_address_of_esx_vcenter = StringUtils.replace(ip_address_of_esx_vcenter, "~eGHash~", "#");
                }
                String password_of_esx_vcenter = (String) hash_separated_values.get(2);
                String ssl_value = (String) hash_separated_values.get(3);
                String port_number = (String) hash_separated_values.get(4);
                String decrypted_password = EgCrypt.decrypt(password_of_esx_vcenter);
                virtual_center.add(installed_virtual_centers[a]);
                hosts.add(ip_address_of_esx_vcenter);
                password.add(decrypted_password);
                protocols.add(eg_protocol);
                ssl_values.add(ssl_value);
                portArray.add(port_number);
            }
        }
        if (manually_entered_virtual_center != null && manually_entered_virtual_center.length() > 0) {
            virtual_center.add(vCDiscoverIP);
            StringTokenizer stk = new StringTokenizer(manually_entered_virtual_center, "#");
            if (stk.countTokens() > 0) {
                protocols.add(stk.nextToken());
                String ip_address_of_esx_vcenter = stk.nextToken();
                if (ip_address_of_esx_vcenter.indexOf("~eGHash~") >= 0) {
                    ip_address_of_esx_vcenter = StringUtils.replace(ip_address_of_esx_vcenter, "~eGHash~", "#");
                }
                hosts.add(ip_address_of_esx_vcenter);
                String password_of_esx_vcenter = stk.nextToken();
                String decrypted_password = EgCrypt.decrypt(password_of_esx_vcenter);
                password.add(decrypted_password);
                String ssl_value = stk.nextToken();
                ssl_values.add(ssl_value);
                String port_number = stk.nextToken();
                portArray.add(port_number);
            }
        }

        EgDiscInfo discinfo = new EgDiscInfo("manager");
        EgDiscoveryManager discmgr = new EgDiscoveryManager();
        IniFile eggroups = null;
        ArrayList groups = new ArrayList();
        ArrayList groups_screen_list = new ArrayList();
        Hashtable discover_vc_result = new Hashtable();
        Hashtable groups_ip_hash = null;

        EgServicesInfo info = new EgServicesInfo("manager");
        boolean conf_success = KillVcDiscoveryProcess();
        String memory = info.getVcDiscoverMem();
        if (memory == null || memory.length() == 0)
            memory = "256M";
        /* Rediscover Manually Deleted Servers */
        String mis_service = "MISC_ARGS";
        String rediscover_deleted_vmdissituations = "RediscoverDeletedComponents";
        String rediscover_deleted_vmdisks = ini.getValue(mis_service, rediscover_deleted_vmdissituations);
        if (rediscover_deleted_vmdisks == null || rediscover_deleted_vmdisks.length() == 0) {
            rediscover_deleted_vmdisks = "No";
        }
        /* Rediscover Manually Deleted Servers Ends */
        if (!conf_success) {
            return;
        }

        for (int i = 0; i < virtual_center.size(); i++) {
            String ip_address = "";
            String ip_aplha_numeric = "";
            String envowebport = "";
            String eno = "";
            String protocol = "";
            if (((String) ssl_values.get(i)).equals("No"))
                continue;
            ArrayList esxioList = new ArrayList();
            Hashtable ipnickmap = new Hashtable();
            String installdir = EgInstallInfo.getInstallDir();
            String osname = System.getProperty("os.name");
            String lowerCaseOSName = osname.toLowerCase();
            boolean isWin = false;
            String virtual_centername = (String) virtual_center.get(i);
            String user_name_of_vsphere = (String) hosts.get(i);
            String entered_password_for_vsphere = (String) password.get(i);
            String protocol_type = (String) protocols.get(i);
            String port_number = (String) portArray.get(i);
            String ipv6ValidatedAddress = IPV6Helper.getValidIPAddress(virtual_centername);
            if (lowerCaseOSName != null && (lowerCaseOSName.startsWith("win") || lowerCaseOSName.indexOf("win") >= 0
                    || lowerCaseOSName.indexOf("microsoft") >= 0)) {
                isWin = true;
            }
            String vCaddr = "";
            String classpathseparator = "";
            if (isWin) {
                classpathseparator = ";";
            } else
                classpathseparator = ":";
            String CommandStr = "";
            String jre_argument_string = "";
            if (javaver.compareTo("12.0") > 0) {
            		  if(f.exists()) {
                      	jre_argument_string = installdir+"/jre/bin/java -Xrs -Xmx"+memory ;
                      } else {
                      	jre_argument_string = javaHome+"/bin/java -Xrs -Xmx"+memory ;
                      }
            	

            } else if (javaver.compareTo("10.0") > 0) {
               		 if(f.exists()) {
                     	jre_argument_string = installdir+"/jre/bin/java -Xrs -Xmx"+memory + " --add-modules=java.xml.bind";
                     } else {
                     	jre_argument_string = javaHome+"/bin/java -Xrs -Xmx"+memory+ " --add-modules=java.xml.bind";
                     }
            } else {
            	if(f.exists()) {
                  	jre_argument_string = installdir+"/jre/bin/java -Xrs -Xmx"+memory ;
                  } else {
                  	jre_argument_string = javaHome+"/bin/java -Xrs -Xmx"+memory ;
                  }
            }
            if (isWin) {
                if ("True".equalsIgnoreCase(protocol_type)) {
                    CommandStr = jre_argument_string + " -cp " + installdir + "\\lib\\jaxb-api.jar"
                            + classpathseparator + installdir + "\\lib\\eg_manager.jar" + classpathseparator + installdir
                            + "\\lib\\jaxb-impl.jar" + classpathseparator + installdir + "\\lib\\vim25.jar"
                            + classpathseparator + installdir + "\\lib\\jaxrpc.jar" + classpathseparator + installdir
                            + "\\lib\\saaj.jar" + classpathseparator + installdir + "\\lib\\axis-a.jar" + classpathseparator
                            + installdir + "\\lib\\wsdl4j.jar" + classpathseparator + installdir + "\\lib\\dom4j.jar"
                            + classpathseparator + installdir + "\\lib\\dnsjava.jar"
                            + " com.eg.eGVCDiscovery https://" + ipv6ValidatedAddress + ":" + port_number + "/sdk/vimService \""
                            + user_name_of_vsphere + "\" \"" + entered_password_for_vsphere + "\"";
                } else {

                    CommandStr = jre_argument_string + " -cp " + installdir + "\\lib\\jaxb-api.jar" + classpathseparator
                            + installdir + "\\lib\\eg_manager.jar" + classpathseparator + installdir + "\\lib\\jaxb-impl.jar"
                            + classpathseparator + installdir + "\\lib\\vim25.jar" + classpathseparator + installdir
                            + "\\lib\\jaxrpc.jar" + classpathseparator + installdir + "\\lib\\saaj.jar" + classpathseparator
                            + installdir + "\\lib\\axis-a.jar" + classpathseparator + installdir + "\\lib\\wsdl4j.jar"
                            + classpathseparator + installdir + "\\lib\\dom4j.jar" + classpathseparator + installdir
                            + "\\lib\\dnsjava.jar" + " com.eg.eGVCDiscovery http://" + ipv6ValidatedAddress + ":"
                            + port_number + "/sdk/vimService \"" + user_name_of_vsphere + "\" \""
                            + entered_password_for_vsphere + "\"";
                }
            } else if ("True".equalsIgnoreCase(protocol_type)) {
                CommandStr = jre_argument_string + " -cp " + installdir + "/lib/jaxb-api.jar" + classpathseparator
                        + installdir + "/lib/eg_manager.jar" + classpathseparator + installdir + "/lib/jaxb-impl.jar"
                        + classpathseparator + installdir + "/lib/dom4j.jar" + classpathseparator + installdir
                        + "/lib/dnsjava.jar" + " com.eg.eGVCDiscovery https://" + ipv6ValidatedAddress + ":" + port_number
                        + "/sdk/vimService " + user_name_of_vsphere + " " + entered_password_for_vsphere;
            } else {
                CommandStr = jre_argument_string + " -cp " + installdir + "/lib/jaxb-api.jar" + classpathseparator
                        + installdir + "/lib/eg_manager.jar" + classpathseparator + installdir + "/lib/jaxb-impl.jar"
                        + classpathseparator + installdir + "/lib/dom4j.jar" + classpathseparator + installdir
                        + "/lib/dnsjava.jar" + " com.eg.eGVCDiscovery http://" + ipv6ValidatedAddress + ":" + port_number
                        + "/sdk/vimService " + user_name_of_vsphere + " " + entered_password_for_vsphere;
            }
            int connectionCount = 0;
            String ip_address_value = (String) virtual_center.get(i);
            int webPortNumber = 0;
            try {
                webPortNumber = Integer.parseInt(port_number);
            } catch (Exception ex) {
                webPortNumber = 0;
                ex.printStackTrace();
            }
            boolean attemptLimitExeed = false;
            int count = 0;
            boolean isExist = false;

            // Try up to five times to reach the web port of the virtual center
            do {
                isExist = discmgr.doesSocketExist(ip_address_value, webPortNumber);

                if (isExist) {
                    attemptLimitExeed = true;
                    ++count;
                } else if (!attemptLimitExeed) {
                    ++count;
                    if (count == 5) {
                        attemptLimitExeed = true;
                    }
                }
            } while (!attemptLimitExeed);
            System.out.println(" [EgDiscoveryManager]  VC  " + ip_address_value + "\tisExist  =" + isExist);
            if (isExist) {
                ip_address = "";
                ip_aplha_numeric = "";
                if (discmgr.isIpAddress(ip_address_value)) {
                    ip_address = ip_address_value;
                    String alphanumeric = discmgr.getHostName(ip_address);
                    if (discmgr.isIpAddress(alphanumeric)) { /* lookup gave no host name */
                        ip_aplha_numeric = ip_address;
                    } else {
                        ip_aplha_numeric = alphanumeric;
                        if (ip_aplha_numeric != null && ip_aplha_numeric.length() > 0) {
                            StringTokenizer st = new StringTokenizer(ip_aplha_numeric, ".");
                            if (st != null && st.countTokens() > 0)
                                ip_aplha_numeric = st.nextToken();
                        }
                    }
                } else if (IPV6Helper.validateIPV6(ip_address_value)) {
                    ip_aplha_numeric = IPV6Helper.getHostnameForIPV6(ip_address_value);
                    if (ip_aplha_numeric != null && ip_aplha_numeric.length() > 0) {
                        StringTokenizer st = new StringTokenizer(ip_aplha_numeric, ".");
                        if (st != null && st.countTokens() > 0)
                            ip_aplha_numeric = st.nextToken();
                    }
                } else {
                    ip_address = getIpAddress(ip_address_value);
                    ip_aplha_numeric = ip_address_value;
                }
                ArrayList Output = executeCommand(CommandStr);
                // Keep the password out of the log
                String loggedCommand = CommandStr;
                if (entered_password_for_vsphere != null && entered_password_for_vsphere.length() > 0) {
                    loggedCommand = loggedCommand.replace(entered_password_for_vsphere, "********");
                }
                System.out.println(" [EgDiscoveryManager] VirtualCenterDiscovery exec=>" + loggedCommand + " output ="
                        + Output);
                Hashtable result = parseOutput(Output);
                Hashtable virtual_center_info = new Hashtable();
                virtual_center_info.put("virtual_center", ip_address_value);
                virtual_center_info.put("Esx_user", user_name_of_vsphere);
                virtual_center_info.put("Esx_password", EgCrypt.encrypt(entered_password_for_vsphere));
                virtual_center_info.put("webPort", port_number);
                virtual_center_info.put("ssl", protocol_type);
                ArrayList esx_server_details = new ArrayList();
                esx_server_details.add(ip_address);
                esx_server_details.add(ip_aplha_numeric);
                esx_server_details.add(result);
                esx_server_details.add(virtual_center_info);
                discover_vc_result.put(ip_address_value, esx_server_details);
            }


        } /*
           * VC autodiscovery ends
           */
        if (discover_vc_result != null && discover_vc_result.size() != 0) {

            vCDependencyList = new ArrayList();
            IniFile deletedServers = new IniFile(
                    EgInstallInfo.getInstallDir() + "/" + "manager" + "/config/eg_disable.ini");
            String deletesection = "Deleted_Servers";
            String[] single_ips = deletedServers.getVariables(deletesection);
            Vector deletesection_values = deletedServers.getAllValues(deletesection);
            Enumeration virtual_esx_serverdetails = discover_vc_result.keys();
            while (virtual_esx_serverdetails.hasMoreElements()) {
                String virtual = (String) virtual_esx_serverdetails.nextElement();
                ArrayList esx_servers = (ArrayList) discover_vc_result.get(virtual);
                Hashtable esxservers = null;
                Hashtable connectionDetails = null;
                String virtualcenter_ipaddress = "";
                String virtualcenter_alphanum = "";
                if (esx_servers != null && esx_servers.size() >= 3) {
                    virtualcenter_ipaddress = (String) esx_servers.get(0);
                    virtualcenter_alphanum = (String) esx_servers.get(1);
                    esxservers = (Hashtable) esx_servers.get(2);
                    connectionDetails = (Hashtable) esx_servers.get(3);

                }
                if (esxservers != null && esxservers.size() > 0) {
                    String esxServerFile = "eg_vcmapping.ini";
                    Hashtable esxservtogroup = getPreviousVirtulaServers(esxServerFile, virtualcenter_ipaddress);
                    Enumeration egs = esxservers.keys();
                    while (egs.hasMoreElements()) {
                        String eg = (String) egs.nextElement();
                        Hashtable eg_details = (Hashtable) esxservers.get(eg);
                        if (single_ips != null && deletesection_values != null
                                && single_ips.length == deletesection_values.size()) {
                            int single_ips_length = single_ips.length;
                            for (int etree = 0; etree < single_ips_length; ++etree) {
                                String single_ip = single_ips[etree];
                                String single_ip_values = (String) deletesection_values.get(etree);
                                if (single_ip_values == null || single_ip_values.trim().equals("")) {

                                } else {
                                    StringTokenizer single_ip_st = new StringTokenizer(single_ip_values, ",");
                                    if (single_ip_st.countTokens() > 4) {
                                        String eggroup = single_ip_st.nextToken();
                                        String discoveredip = single_ip_st.nextToken();
                                        String discnickname = single_ip_st.nextToken();
                                        if (rediscover_deleted_vmdisks.equalsIgnoreCase("no")
                                                || rediscover_deleted_vmdisks.equalsIgnoreCase("false")) {
                                            if (eggroup.equals(eg) || eggroup.equalsIgnoreCase(server)) {
                                                if (!groups.contains(discoveredip))
                                                    groups.add(discoveredip);
                                                if (!groups_screen_list.contains(discnickname))
                                                    groups_screen_list.add(discnickname);
                                            }
                                        }
                                    }
                                }
                            }
                            ArrayList ip_gps_virtual_center = discinfo.getAllIpsOfType(eg);
                            ArrayList disc_ip_gps_virtual_center = discinfo.getAllUnmanagedIPsOfType(eg);
                            ArrayList my_own_ips = discinfo.getAllIpsOfType("Virtual_center");
                            ArrayList my_own_unmanaged_ips = discinfo.getAllUnmanagedIPsOfType("Virtual_center");
                            appendDiscovery(virtual, virtualcenter_ipaddress, virtualcenter_alphanum, eg,
                                    ip_gps_virtual_center, my_own_ips, eg_details, discinfo.getIpNickMap(), groups,
                                    groups_screen_list, esxservtogroup, connectionDetails);
                        }
                    }
                    if (esxservtogroup != null && esxservtogroup.size() > 0) {
                        removeDeletedVirtualServers(esxservtogroup, virtualcenter_ipaddress, esxServerFile);
                    }
                }
                else {
                    if (virtualcenter_ipaddress != null && virtualcenter_ipaddress.length() > 0 && virtual != null
                            && virtual.length() > 0) {
                        String eg = "";

                        if (single_ips != null && deletesection_values != null
                                && single_ips.length == deletesection_values.size()) {
                            int single_ips_length = single_ips.length;
                            for (int etree = 0; etree < single_ips_length; ++etree) {
                                String single_ip = single_ips[etree];
                                String single_ip_values = (String) deletesection_values.get(etree);
                                if (single_ip_values == null || single_ip_values.trim().equals("")) {

                                } else {
                                    StringTokenizer single_ip_st = new StringTokenizer(single_ip_values, ",");
                                    if (single_ip_st.countTokens() > 4) {
                                        String eggroup = single_ip_st.nextToken();
                                        String discoveredip = single_ip_st.nextToken();
                                        String discnickname = single_ip_st.nextToken();
                                        if (rediscover_deleted_vmdisks.equalsIgnoreCase("no")
                                                || rediscover_deleted_vmdisks.equalsIgnoreCase("false")) {
                                            if (eggroup.equals(eg) || eggroup.equalsIgnoreCase(server)) {
                                                if (!groups.contains(discoveredip))
                                                    groups.add(discoveredip);
                                                if (!groups_screen_list.contains(discnickname))
                                                    groups_screen_list.add(discnickname);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        ArrayList ip_gps_virtual_center = new ArrayList();
                        Hashtable discoveredIps = new Hashtable();
                        ArrayList my_own_ips = discinfo.getAllIpsOfType("Virtual_center");
                        ArrayList my_own_unmanaged_ips = discinfo.getAllUnmanagedIPsOfType("Virtual_center");
                        appendDiscovery(virtual, virtualcenter_ipaddress, virtualcenter_alphanum, eg,
                                ip_gps_virtual_center, my_own_ips, discoveredIps, discinfo.getIpNickMap(), groups,
                                groups_screen_list, new Hashtable(), new Hashtable());
                    }
                }

            }

        } else {
            System.out.println(" [EgDiscoveryManager] AllEsxServers are null so return ");
        }
    }

    private static Hashtable getPreviousVirtulaServers(String fileName, String DiscIP) {
        String file = EgInstallInfo.getInstallDir() + "/manager/config/" + fileName;
        IniFile esxServvsIni = null;
        String egname = null;
        File esx = new File(file);
        if (!esx.exists())
            return null;
        Hashtable esxServtoVirtualCenter = new Hashtable();
        egname = null;
        esxServvsIni = EgConfigFilesSync.getInstance(file);
        String[] esxServ = esxServvsIni.getVariables(DiscIP);
        Vector values = esxServvsIni.getAllValues(DiscIP);
        if (esxServ != null && esxServ.length > 0) {
            for (int i = 0; i < esxServ.length; ++i) {
                String values2 = (String) values.get(i);
                if (values2 == null) {
                    continue;
                }
                StringTokenizer st = new StringTokenizer(values2, ",");
                String esx_server_name = st.nextToken();
                String virtual_center_name = st.nextToken();
                if (esxServtoVirtualCenter.size() == 0) {
                    ArrayList esname = new ArrayList();
                    esname.add(virtual_center_name);
                    esxServtoVirtualCenter.put(esx_server_name, esname);
                    continue;
                }
                ArrayList esname = (ArrayList) esxServtoVirtualCenter.get(esx_server_name);
                if (esname != null) {
                    esname.add(virtual_center_name);
                    continue;
                }
                ArrayList esname2 = new ArrayList();
                esname2.add(virtual_center_name);
                esxServtoVirtualCenter.put(esx_server_name, esname2);
            }
        }
        EgConfigFilesSync.releaseInstance(esxServvsIni);
        esxServvsIni = null;
        return esxServtoVirtualCenter;
    }

    public static void checkIsAlreadyExists(String eg, String discip, String discNick, Hashtable grp2IPMapping) {
        if (grp2IPMapping != null && grp2IPMapping.size() > 0) {
            String group = eg;
            String ip = discip;
            String nick = discNick;
            if (nick != null && nick.indexOf(".") >= 0)
                nick = nick.substring(0, nick.indexOf("."));
            ArrayList ips;
            if ((ips = (ArrayList) grp2IPMapping.get(group)) != null) {
                if (ips.size() > 0) {
                    Iterator it = ips.iterator();
                    while (it.hasNext()) {
                        String next = (String) it.next();
                        if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                            it.remove();
                    }
                }
                if ((group.equalsIgnoreCase("Redhat_linux_hpv")) || (group.equalsIgnoreCase("Nutanix_Acropolis"))
                        || (group.equalsIgnoreCase("VmEsx_i_server"))) {
                    if (grp2IPMapping.containsKey("VmVdi_i_server")) {
                        ArrayList vdiips = (ArrayList) grp2IPMapping.get("VmVdi_i_server");
                        if (vdiips != null && vdiips.size() > 0) {
                            Iterator it = vdiips.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                                    it.remove();
                            }
                        }
                    }
                    if (grp2IPMapping.containsKey("Redhat_linux_vdi")) {
                        ArrayList vdiips = (ArrayList) grp2IPMapping.get("Redhat_linux_vdi");
                        if (vdiips != null && vdiips.size() > 0) {
                            Iterator it = vdiips.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                                    it.remove();
                            }
                        }
                    }
                    if (grp2IPMapping.containsKey("Nutanix_Acropolis_Vdi")) {
                        ArrayList vdiips = (ArrayList) grp2IPMapping.get("Nutanix_Acropolis_Vdi");
                        if (vdiips != null && vdiips.size() > 0) {
                            Iterator it = vdiips.iterator();
                            while (it.hasNext()) {
                                String next = (String) it.next();
                                if ((next.equalsIgnoreCase(ip)) || (next.equalsIgnoreCase(nick)))
                                    it.remove();
                            }
                        }
                    }
                }
            }
        }
    }

}
