package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Discovers Oracle VM Managers and their servers and records them in the manager's ini files or in
 * the static queues below.
 */
public class EgDiscoveryManager extends Thread
{
   private static boolean autoIpNameCheck = false;
   /**
    * Component type mapped to a list of "type:nick:port=value" strings waiting for automatic
    * management.
    */
   public static Hashtable discoveredComponentStack = new Hashtable();
   /**
    * Component type mapped to a list of "managerAddress|#|key=value" server mappings waiting for
    * automatic management.
    */
   public static Hashtable virtualServersMappingStack = new Hashtable();
   
   /**
    * checkIsAlreadyExists runs only when this and isAPICompDeletionEnabled are both true.
    */
   public static boolean isAutoDeleteEnabled = false;
   public static boolean isAPICompDeletionEnabled = false;

   /*
    * Oracle VM discovery: connects to every configured Oracle VM Manager, records the
    * Oracle VM Servers it reports and then the manager itself.
    */
   public void getOracleVMDiscovery()
   {
      // Each variable in this section is a manager address, and its value holds the "#"-separated
      // settings.
      String sectionname = "ORACLE_VM_MANAGER";

      IniFile eg_services = new IniFile(
         EgInstallInfo.getInstallDir() +"/manager/config/eg_services.ini");
      String[] listOracleVMIP = eg_services.getVariables(sectionname);
      String[] oracletype = new String[0];
      EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
      ArrayList egServer =  new ArrayList();

      egServer.add(egSpecsInfo.getEGServer());

      Vector oracleIPConfig = eg_services.getAllValues(sectionname);

      if (listOracleVMIP != null)
      {
         int length = listOracleVMIP.length;
         String configValue[] = new String[length];

         for (int i=0;i<length;i++)
         {
            String key = listOracleVMIP[i];
            // Values are paired with keys by position, so getAllValues must return them in the
            // same order as getVariables. A vector shorter than the key list throws
            // IndexOutOfBoundsException here.
            String value = (String)oracleIPConfig.get(i);
            configValue[i] = value;
         }
         String type = "Oracle_vm_mgr";
         String type2 = "Oracle_vm_server";

         EgDiscInfo egdiscinfo = new EgDiscInfo("manager");
         EgServicesInfo egServicesInfo = new EgServicesInfo("manager");

         ArrayList currentIPArrLst = egdiscinfo.getAllIpsOfType(type);
         ArrayList currentIPVMArrLst = egdiscinfo.getAllIpsOfType(type2);
         Hashtable ipNickHash = egdiscinfo.getIpNickMap();
         Hashtable nickIpHash = egdiscinfo.getAllNicksIpMap();

         String discoverytype = egServicesInfo.getDiscoveryType();

         boolean isDHCP = egServicesInfo.isDHCPEnvironment();
         boolean fully_qualified_host_name = egServicesInfo.isNeedFullyQualifiedHostName();

         // Used only to call updateDiscoverParamIni for components that already exist.
         EgDiscoveryManager mgr = new EgDiscoveryManager();
         String automanage = eg_services.getValue("MISC_ARGS","Automanage");

         // An unset value means no. Automanage counts as off for "n", "no" or "false" in any case.
         if (automanage == null || automanage.length() == 0)
            automanage = "no";
         String components_deleted_same_ip = eg_services.getValue("MISC_ARGS","RediscoverDeletedComponents");
         if(components_deleted_same_ip == null ||
            components_deleted_same_ip.length() == 0)
            components_deleted_same_ip = "No";
         DiscoveryLicenseController licenseController = new DiscoveryLicenseController();
         ArrayList deletionListIps = new ArrayList();
         ArrayList deletionListNicks = new ArrayList();
         ArrayList deletionListIpsMachines = new ArrayList();
         ArrayList deletionListNicksMachines = new ArrayList();
         IniFile eg_disable_ini = new IniFile(
            EgInstallInfo.getInstallDir() +"/manager/config/eg_disable.ini");
         String[] variables_disable = eg_disable_ini.getVariables("Deleted_Servers");
         Vector values_disable = eg_disable_ini.getAllValues("Deleted_Servers");
         // Deleted entries are read only when key and value counts match. Otherwise the lists stay
         // empty and nothing is excluded.
         if(variables_disable != null &&
            values_disable != null &&
            variables_disable.length == values_disable.size())
         {
            for(int i=0;i<variables_disable.length;i++)
            {
               String key = variables_disable[i];
               String value = (String)values_disable.get(i);

               if(value == null || value.trim().equals(""))
                  continue;
               StringTokenizer st = new StringTokenizer(value,",");
               // Only lines with at least five comma-separated fields count. The first three are
               // the component type, nickname and address.
               if(st.countTokens() > 4)
               {
                  String lineType = st.nextToken();
                  String moduleName = st.nextToken();
                  String ipValue = st.nextToken();
                  // Deleted components are suppressed only when RediscoverDeletedComponents is no
                  // or false, which is the default. Otherwise the lists stay empty and deleted
                  // components can be rediscovered.
                  if(components_deleted_same_ip.equalsIgnoreCase("no") ||
                     components_deleted_same_ip.equalsIgnoreCase("false") )
                  {
                     if(lineType.equals(type))
                     {
                        if(! deletionListNicks.contains(moduleName))
                           deletionListNicks.add(moduleName);
                        if(! deletionListIps.contains(ipValue))
                           deletionListIps.add(ipValue);
                     }
                     if(lineType.equals(type2))
                     {
                        if(! deletionListNicksMachines.contains(moduleName))
                           deletionListNicksMachines.add(moduleName);
                        if(! deletionListIpsMachines.contains(ipValue))
                           deletionListIpsMachines.add(ipValue);
                     }
                  }
               }
            }
         }
         if (listOracleVMIP != null)
         {
            IniFile eg_discover_ini = null;
            IniFile eg_oracle_ini = null;
            IniFile eg_discover_params_ini = null;
            eg_discover_ini = EgConfigFilesSync.getInstance(
               EgInstallInfo.getInstallDir()+"/manager/config/eg_discover.ini");
            eg_oracle_ini = EgConfigFilesSync.getInstance(
               EgInstallInfo.getInstallDir()+"/manager/config/eg_oraclevmmapping.ini");

            eg_discover_params_ini = EgConfigFilesSync.getInstance(
               EgInstallInfo.getInstallDir()+"/manager/config/eg_discoveryParams.ini",true);
            boolean updateIni= false;

            for (int i=0; i<listOracleVMIP.length; i++)
            {
               String ip = listOracleVMIP[i];
               // Each value holds five "#"-separated fields: SSL flag, user, encrypted password,
               // discover flag and web port. Fewer fields throw on get.
               ArrayList list = myTokenizer(configValue[i],"#");
               String isSSLEnabled = (String)list.get(0);
               String userName = (String)list.get(1);
               String password = (String)list.get(2);
               String discover_flag = (String)list.get(3);
               String webPort = (String)list.get(4);
               // Only the exact, case-sensitive value "No" disables discovery for this manager.
               if(! discover_flag.equals("No"))
               {
                  String decPass = EgCrypt.decrypt(password);
                  int realPort = 7002;
                  try
                  {
                     realPort = Integer.parseInt(webPort);
                  }
                  catch(Exception ex)
                  {
                     realPort = 7002;
                  }

                  Hashtable  map =  new OracleVMDiscovery().getConnection(ip,userName,decPass,webPort,isSSLEnabled);

                  // A null map means the connection failed. Nothing is written for this manager
                  // and its old mappings are left untouched.
                  if(map == null)
                  {
                     System.out.println
                        ("[EgDiscoveryManager] Oracle VM Manager Discovery Connection failed for IP : "+ip );
                     continue;
                  }
                  else if(map != null)
                  {
                     boolean store = false;
                     String struser="";
                     String strpassword="";
                     String strport = "";
                     String isSSL = "";

                     String discoveryArg1 = "";
                     String discoveryArg2 = "";

                     // Parameters are stored only when all five settings are non-empty. The
                     // password is kept in its encrypted form.
                     if(ip != null && ip.length() > 0 &&
                        userName != null && userName.length() > 0 &&
                        decPass != null && decPass.length() > 0 &&
                        webPort != null && webPort.length() > 0 &&
                        isSSLEnabled != null && isSSLEnabled.length() > 0)
                     {
                        store = true;
                        String auth_pass = EgCrypt.encrypt(decPass);
                        struser = "-Oracle_vm_mgr_user "+userName;
                        strpassword = "-Oracle_vm_mgr_pass "+auth_pass;
                        strport = "-webPort "+webPort;
                        isSSL = "-ssl "+isSSLEnabled;
                        // discoveryArg2 omits the -Oracle_vm_mgr address and is used for the
                        // manager itself. discoveryArg1 carries it for each server.
                        discoveryArg2 = struser+" "+strpassword+" "+strport+" "+isSSL;
                        discoveryArg1 =  "-Oracle_vm_mgr "+ip+" "+struser+" "+strpassword+" "+strport+" "+isSSL;
                     }

                     String mappingFileName = "eg_oraclevmmapping.ini";
                     // Servers previously mapped under this manager, used to detect and remove
                     // ones no longer reported.
                     Hashtable previousVirtualServesList = getPreviousVirtulaServers(mappingFileName, ip);
                     /*
                      * Oracle VM Servers reported by this manager
                      */

                     boolean sameCompFound =false;

                     for (Enumeration list1 = map.keys(); list1.hasMoreElements(); )
                     {
                        String key = (String)list1.nextElement();
                        String value2 = (String)map.get(key);

                        // Map entries whose value contains a colon are not treated as servers.
                        if(value2.indexOf(":") > -1)
                           continue;

                        String ip2 = key;

                        // Previous mappings are checked only when both deletion flags are on.
                        if(previousVirtualServesList!=null && previousVirtualServesList.size()>0 && isAutoDeleteEnabled && isAPICompDeletionEnabled )
                        {
                           checkIsAlreadyExists(type2, value2, key, previousVirtualServesList);
                        }
                        // Reset for each server, so one match does not carry over to the next.
                        sameCompFound =false;

                        // A server that is already managed by address or host name, or whose key
                        // is in the deleted list, is not added again. It still gets its discovery
                        // parameters refreshed.
                        if (currentIPVMArrLst.contains(value2) || isHostnameExist(currentIPVMArrLst,ip2) ||
                           (deletionListIpsMachines != null && deletionListIpsMachines.contains(key)))
                        {
                           System.out.println
                              (" [EgDiscoveryManager] Oracle VM Server "+ value2 + " is in Managed component"
                                 + " or "+key+" is in disabled list ");

                           sameCompFound = true;
                        }

                        // Only with autoIpNameCheck on does a deleted nickname skip the server
                        // entirely, including the parameter update in the else branch.
                        if (autoIpNameCheck
                           && deletionListNicksMachines != null &&
                           deletionListNicksMachines.contains(value2))
                        {
                           System.out.println(" [EgDiscoveryManager] Oracle VM Server "+ value2+"\tis in disabled list ");
                           continue;
                        }

                        if(! sameCompFound)
                        {
                           String nick = value2;
                           // Mapped nicks may carry a ":suffix", so only the part before the first
                           // colon is used.
                           if(ipNickHash.containsKey(value2))
                           {
                              nick = (String)ipNickHash.get(value2);
                              if (nick.length() > 0 && nick.indexOf(":") > -1)
                                 nick = nick.substring(0,nick.indexOf(":"));
                           }

                           // Under DNS discovery without fully qualified names, the key is
                           // shortened at its first dot unless it is an IP, e.g. "host.domain"
                           // becomes "host".
                           if (discoverytype.equalsIgnoreCase("DNS") && ! fully_qualified_host_name)
                           {
                              nick = key;
                              if (! egServicesInfo.isIP(nick))
                              {
                                 int index3 = nick.indexOf(".");
                                 if (index3 > -1)
                                    nick = nick.substring(0,index3);
                              }
                           }
                           // Under DHCP the nick stands in for the address, because the address
                           // can change.
                           if(isDHCP)
                              value2 = nick;
                           // Names are capped at 32 characters. If the cut leaves a trailing dot,
                           // that one dot is dropped, giving 31.
                           if(nick != null && nick.length() > 32)
                           {
                              nick = nick.substring(0,32);
                              if(nick.endsWith("."))
                                 nick = nick.substring(0,nick.lastIndexOf("."));
                           }

                           String validNickName = egdiscinfo.getValidNick(nick);
                           // If the validated nick already maps to an address, that address is
                           // reused so the component keeps its existing identity.
                           String nickOrIp = (String)nickIpHash.get(validNickName);
                           if (nickOrIp != null)
                              value2 = nickOrIp;

                           // Under DHCP a component is recorded only when neither the value nor
                           // the nick is an IP.
                           if (isDHCP && (egServicesInfo.isIP(value2) || egServicesInfo.isIP(validNickName)))
                           {
                              System.out.println(" [EgDiscoveryManager] getOracleVMDiscovery isDHCP is true. Type["+type2+"] IP["+ value2 +"] and Nickname["+validNickName+"]");
                           }
                           else
                           {
                              String setServer = "#New|"+type2 + ":" + validNickName + ":NULL";
                              String setValue = type2 + "," + value2 + "," + validNickName + "," + "NULL" + ",no";

                              boolean isCompExist = egdiscinfo.isCompAlreadyExist(type2,validNickName+":NULL",false);
                              if (! isCompExist)
                              {
                                 // With automanage on and the host matching the discovery pattern,
                                 // the component is queued for automatic management. Otherwise it
                                 // is written to eg_discover.ini as a "#New|" entry.
                                 if (! (automanage.equalsIgnoreCase("n") ||
                                    automanage.equalsIgnoreCase("no") ||
                                    automanage.equalsIgnoreCase("false")))
                                 {
                                    if(licenseController.isHostMatchesDiscoveryPatten(validNickName))
                                    {
                                       // Entries accumulate per type as "type:nick:NULL=value" in
                                       // a static table shared across calls.
                                       ArrayList componentsList = (ArrayList)discoveredComponentStack.get(type2);
                                       if(componentsList == null)
                                       {
                                          componentsList = new ArrayList();
                                          componentsList.add(type2+":"+validNickName+":NULL"+"="+setValue);
                                       }
                                       else
                                          componentsList.add(type2+":"+validNickName+":NULL"+"="+setValue);

                                       discoveredComponentStack.put(type2,componentsList);
                                    }
                                    else
                                    {
                                       eg_discover_ini.setValue(type2,setServer,setValue);
                                       updateIni = true;
                                    }
                                 }
                                 else
                                 {
                                    eg_discover_ini.setValue(type2,setServer,setValue);
                                    updateIni = true;
                                 }
                              }

                              // Mappings are grouped under the manager's address. Queued entries
                              // carry it as an "ip|#|" prefix.
                              String setServerMapping = type2 + ":" + validNickName + ":NULL";
                              String setValueMapping = type2 + "," + value2 + "," + validNickName + "," + "NULL" ;
                              if (! (automanage.equalsIgnoreCase("n") ||
                                 automanage.equalsIgnoreCase("no") ||
                                 automanage.equalsIgnoreCase("false")))
                              {
                                 if(licenseController.isHostMatchesDiscoveryPatten(validNickName))
                                 {
                                    ArrayList componentsList = (ArrayList)virtualServersMappingStack.get(type2);

                                    if(componentsList == null)
                                    {
                                       componentsList = new ArrayList();
                                       componentsList.add(ip+"|#|"+setServerMapping+"="+setValueMapping);
                                    }
                                    else
                                       componentsList.add(ip+"|#|"+setServerMapping+"="+setValueMapping);

                                    virtualServersMappingStack.put(type2,componentsList);
                                 }
                                 else
                                 {
                                    eg_oracle_ini.setValue(ip,setServerMapping,setValueMapping);
                                    updateIni = true;
                                 }
                              }
                              else
                              {
                                 eg_oracle_ini.setValue(ip,setServerMapping,setValueMapping);
                                 updateIni = true;
                              }

                              if (store && discoveryArg1 != null && discoveryArg1.length() > 0)
                              {
                                 String key1  = setServerMapping;
                                 if (setServerMapping.startsWith("#New|") ||
                                    setServerMapping.startsWith("#Unmanage|"))
                                    key1 = key1.substring(key1.indexOf("|")+1);
                                 // Parameters are written whether or not the component already
                                 // existed.
                                 eg_discover_params_ini.setValue(type2,key1,discoveryArg1);
                              }
                           }
                        }
                        else
                        {
                           mgr.updateDiscoverParamIni(type2,eg_discover_params_ini,value2,discoveryArg1);
                        }
                     }

                     /*
                      * The Oracle VM Manager itself
                      */
                     sameCompFound =false;
                     if (currentIPArrLst.contains(ip) ||
                        (deletionListIps != null && deletionListIps.contains(ip)) )
                     {
                        System.out.println
                           (" [EgDiscoveryManager] Oracle VM Manager "+ ip + " is in Managed component or "
                              + "is in disabled list ");
                        sameCompFound= true;
                     }
                     // With autoIpNameCheck on and the manager's address in the deleted nick list,
                     // both its registration and the mapping cleanup are skipped.
                     if (autoIpNameCheck &&
                        deletionListNicks != null &&
                        deletionListNicks.contains(ip))
                     {
                        System.out.println(" [EgDiscoveryManager] Oracle VM Manager "+ip+"\tis in disabled list ");
                     }
                     else
                     {
                        if(! sameCompFound)
                        {
                           String hostName =ip;
                           if((hostName == null || hostName.length() == 0) &&  ipNickHash.containsKey(ip))
                           {
                              hostName = (String)ipNickHash.get(ip);
                              if (hostName.length() > 0 && hostName.indexOf(":") > -1)
                                 hostName = hostName.substring(0,hostName.indexOf(":"));
                           }

                           if (discoverytype.equalsIgnoreCase("DNS") && ! fully_qualified_host_name)
                           {
                              if (! egServicesInfo.isIP(hostName))
                              {
                                 int index3 = hostName.indexOf(".");
                                 if (index3 > -1)
                                    hostName = hostName.substring(0,index3);
                              }
                           }
                           // ip is reassigned here and at the nickOrIp lookup, so
                           // removeDeletedVirtualServers below receives the resulting name or
                           // address rather than the configured key.
                           if(isDHCP)
                              ip = hostName;
                           if(hostName != null && hostName.length() > 32)
                           {
                              hostName = hostName.substring(0,32);
                              if(hostName.endsWith("."))
                                 hostName = hostName.substring(0,hostName.lastIndexOf("."));
                           }
                           String validNickName = egdiscinfo.getValidNick(hostName);
                           String nickOrIp = (String)nickIpHash.get(validNickName);

                           if (nickOrIp != null)
                              ip = nickOrIp;

                           if (isDHCP && (egServicesInfo.isIP(ip) || egServicesInfo.isIP(validNickName)))
                           {
                              System.out.println(" [EgDiscoveryManager] getOracleVMDiscovery isDHCP is true. Type["+type+"] IP["+ip+"] and Nickname["+validNickName+"]");
                              // This continue also skips removeDeletedVirtualServers below, so a
                              // manager rejected under DHCP keeps its previous server mappings.
                              continue;
                           }
                           else
                           {
                              // The manager component is always keyed on port 7002, whatever web
                              // port is configured. isCompAlreadyExist must be queried with the
                              // same nick and port.
                              String setServer = "#New|"+type + ":" + validNickName + ":"+7002;
                              String setValue = type + "," + ip + "," + validNickName + "," + 7002 + ",no";
                              boolean compExist = egdiscinfo.isCompAlreadyExist(type, validNickName+":"+7002, false);

                              if (! compExist)
                              {
                                 if (! (automanage.equalsIgnoreCase("n") ||
                                    automanage.equalsIgnoreCase("no") ||
                                    automanage.equalsIgnoreCase("false")))
                                 {
                                    if(licenseController.isHostMatchesDiscoveryPatten(validNickName))
                                    {
                                       ArrayList componentsList = (ArrayList)discoveredComponentStack.get(type);
                                       if(componentsList == null)
                                       {
                                          componentsList = new ArrayList();
                                          componentsList.add(type+":"+validNickName+":"+7002+"="+setValue);
                                       }
                                       else
                                          componentsList.add(type+":"+validNickName+":"+7002+"="+setValue);

                                       discoveredComponentStack.put(type,componentsList);
                                    }
                                    else
                                    {
                                       eg_discover_ini.setValue(type,setServer,setValue);
                                    }
                                 }
                                 else
                                 {
                                    eg_discover_ini.setValue(type,setServer,setValue);
                                 }
                                 // This is set in both branches, so the ini files are saved even
                                 // when the manager was only queued in discoveredComponentStack.
                                 updateIni = true;

                                 // For the manager, parameters are written here only for a newly
                                 // added component. A known one is handled by
                                 // updateDiscoverParamIni.
                                 if (store && discoveryArg2 != null && discoveryArg2.length() > 0)
                                 {
                                    String key1  = setServer;
                                    if (setServer.startsWith("#New|") ||setServer.startsWith("#Unmanage|"))
                                    {
                                       key1 = key1.substring(key1.indexOf("|")+1);
                                    }
                                    eg_discover_params_ini.setValue(type,key1,discoveryArg2);
                                 }
                              }
                           }
                        }
                        else
                        {
                           mgr.updateDiscoverParamIni(type,eg_discover_params_ini,ip,discoveryArg2);
                        }
                        // Stale server mappings for this manager are removed only after all of its
                        // reported servers have been processed.
                        if(previousVirtualServesList!=null && previousVirtualServesList.size()>0 )
                           removeDeletedVirtualServers(previousVirtualServesList,ip,mappingFileName);
                     }
                  }
               }
            }
            // The discover and mapping files are saved only after a change. The parameter file is
            // always saved, and all three instances are released after saving.
            if (updateIni)
            {
               eg_discover_ini.saveFile();
               eg_oracle_ini.saveFile();
            }
            eg_discover_params_ini.saveFile();
            EgConfigFilesSync.releaseInstance(eg_discover_params_ini);
            EgConfigFilesSync.releaseInstance(eg_discover_ini);
            EgConfigFilesSync.releaseInstance(eg_oracle_ini);
         }
      }
      else
      {
         System.out.println("EgDiscoveryManager - Oracle VM Manager Discovery - No IPs configured/found for discovery");
      }
   }

   /**
    * Resolves a host name to its address. If resolution fails, the input is returned unchanged.
    */
   private static String getIpAddress(String ipAddress)
   {
      try
      {
         InetAddress ia;
         ia = InetAddress.getByName(ipAddress);
         String newIp = ia.getHostAddress();
         return newIp;
      }
      catch (Exception e)
      {
      }
      return ipAddress;
   }

   /**
    * Sleeps until the deadline, sleeping again after early wake-ups, whose exceptions are
    * swallowed. It returns at once for zero or negative times and stops early once
    * EgConfigInfo.todie is set.
    */
   private void suspendForPeriod(long timeMillis)
   {
      long expiryTime = System.currentTimeMillis()+timeMillis;

      while (timeMillis > 0 && ! EgConfigInfo.todie)
      {
         try { Thread.sleep(timeMillis);
         } catch (Exception e) {};

         timeMillis = expiryTime - System.currentTimeMillis();
      }
   }

   /**
    * Polls the helper with a growing wait of 5, 10, 20 and then 30 ms, clamped to the remaining
    * 1000 ms budget. That is 965 ms after three waits, then 32 waits of 30 ms and a final 5 ms, 36
    * waits in all. It returns helper.status as soon as helper.done is set, or false on timeout or
    * shutdown.
    */
   public boolean doesSocketExist(String ip,int port)
   {
      int idleTime = 1000;
      long totalTime = idleTime;
      HelperThread helper = new HelperThread(ip,port,idleTime);
      long timeleft = 5;
      while (timeleft > 0)
      {
         if (EgConfigInfo.todie) return false;
         suspendForPeriod(timeleft);
         if (helper.done) return helper.status;
         totalTime -= timeleft;
         if (totalTime <= 0)
         {
            helper.interrupt();
            Thread.yield();
            return false;
         }
         timeleft *= 2;
         if (timeleft > 30) timeleft = 30;
         if (totalTime < timeleft) timeleft = totalTime;
      }
      helper.interrupt();
      Thread.yield();
      return false;
   }
}
