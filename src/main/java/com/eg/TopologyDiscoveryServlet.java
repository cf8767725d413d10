package com.eg;

import zenrero.EgDbAdapterUI;
import zenrero.EgUIUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class TopologyDiscoveryServlet extends HttpServlet {
  String iniFileName = EgInstallInfo.getInstallDir() + "/manager/config/eg_autotopology.ini";
  String testsFileName = EgInstallInfo.getInstallDir() +"/manager/config/eg_tests.ini";
  private static String nicksync = new String("CompNickSync");
  private static final ObjectInputFilter REQUEST_FILTER = ObjectInputFilter.Config.createFilter(
      "java.lang.String;java.lang.Number;java.lang.Integer;java.lang.Long;java.lang.Boolean;"
      + "java.util.ArrayList;java.util.Vector;java.util.Hashtable;java.lang.Object;java.util.Map$Entry;!*");
  public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException {
    doPost(request, response);
  }

  public void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    String uid = "";
    int cnt=0;
    if(EgInstallInfo.isInstalled == false) {
    	return ;
    }
     response.setContentType("text/plain");
  ObjectInputStream ois = null;
  List componentsList = null;
  Hashtable dependecyDetails = null;
  ArrayList removeComponentList=null;
  String testName = "";
   boolean isMspModel = EgUuidInfo.isMspModel();
   try {
         EgServicesInfo egInfo = new EgServicesInfo ("manager");
         ois = new ObjectInputStream(request.getInputStream());
         ois.setObjectInputFilter(REQUEST_FILTER);
         componentsList = (List)ois.readObject();
     try {
      dependecyDetails = (Hashtable)ois.readObject();
     }catch(Exception e1) {
     }
     try {
      removeComponentList= (ArrayList)ois.readObject();
     }catch(Exception e1) {
     }
     Vector dependencyDetails=null;
     try {
      uid = (String)ois.readObject();
     } catch(EOFException ex) {
      uid = null;
     }
         ois.close();    
     Hashtable nickMapping = new Hashtable();
     if(dependecyDetails != null && dependecyDetails.size() > 0) {
       Set nicks = dependecyDetails.keySet();
       Iterator iterator = nicks.iterator();
       while(iterator.hasNext()){
        String nickName = (String)iterator.next();
        String ip = (String) dependecyDetails.get(nickName);
        if(ip != null && ip.indexOf(".") > 0) {
         if(!egInfo.isIP(ip)) {
          ip = ip.substring(0,ip.indexOf("."));
         }
        }
        nickMapping.put(nickName,ip);
       }

     }

     String user = EgUIUtils.getUser(uid);
     ArrayList managedNickList = getAllNicksForUser(user);

     if(!EgUIUtils.verifyUID(uid)) { //do not trust the request
     response.sendError(HttpServletResponse.SC_FORBIDDEN,"InValid Request");
     return ;
     }

     if(componentsList != null && componentsList.size() > 0) {

      Hashtable processMapping = new Hashtable();
      IniFile testsIniFile = new IniFile(testsFileName);
      String section = "PROCESS_MAPPING";
      String []keys = testsIniFile.getVariables(section);
      if(keys != null) {
      String key =null;
      for(int i=0; i<keys.length; i++) {
       key = keys[i];
       processMapping.put(key,testsIniFile.getValue(section,key));
      }
      }

      // the last element of the component list carries the nick data table
      int size=componentsList.size();
      Hashtable nickDataTable = (Hashtable)componentsList.get(size-1);
      componentsList.remove(size-1);
      EgDiscInfo discInfo = new EgDiscInfo("manager");
      Hashtable ipNickTable = discInfo.getIpNickMap();
      Hashtable depDetnickMapAppend=updateDependencyDetails(nickDataTable,nickMapping,dependecyDetails,discInfo,managedNickList,ipNickTable,uid,user);
      discoverSourceAndDestination(componentsList,depDetnickMapAppend,processMapping,discInfo,uid,managedNickList,ipNickTable,removeComponentList,user);
     }

   } catch(Exception e) {
     System.out.println("[TopologyDiscoveryServlet] Exception Occured in TopologyDiscoveryServlet.doPost():" + e.toString());
     e.printStackTrace();
   }
  }

  public String getNick(String component) {
   String nick = "";
   StringTokenizer comToken = new StringTokenizer(component,",");
   int count = comToken.countTokens();
   if(count >= 4) {
    String agentName = comToken.nextToken();
    String agentIp = comToken.nextToken();
    nick = comToken.nextToken();
   }
   return nick;
  }

  public void discoverSourceAndDestination(List compList,Hashtable nickDataTable,Hashtable processHash,EgDiscInfo discInfo,String uid,ArrayList managedNickList,Hashtable ipNickTable,List removeComponentList,String user) {
   IniFile egAutoTopologyFile = new IniFile(iniFileName);
   String srcCompNick = null;
   Vector keys2ed = new Vector();
   Vector values2ed = new Vector();
   ArrayList compProcessList = null;
   Vector allRemoveComponents = new Vector();
   Vector allManagedComponents =discInfo.getAllManagedComponents();
   Vector newComponents =discInfo.getNewComponents();
   if(allManagedComponents != null && allManagedComponents.size() > 0 ) {
    allRemoveComponents.addAll(allManagedComponents);
   }
   if(newComponents != null && newComponents.size() > 0 ) {
    allRemoveComponents.addAll(newComponents);
   }
   boolean isMspModel = EgUuidInfo.isMspModel();

   String srcComp = "";
   String destComp = "";
   Hashtable topologyAutoMappingHash = new Hashtable();
   try {
    String uniqueStr ="Topo_Auto";
    if(uid !=null && uid.length() > 0 ) {
      if(uid.indexOf("=") > 0 ) {
       uid = uid.substring(uid.indexOf("=") + 1);
      }
      if(uid!= null && uid.length() > 0 && !user.equalsIgnoreCase("egenterprise")) {
       uniqueStr = uid + "_Topo_Auto";
      }
    }
   for(int i=0; i<compList.size(); i++) {
    int sourceLimit = i;
    String comp = (String)compList.get(sourceLimit);
    if(comp.startsWith("127.")) {
     continue;
    }
    StringTokenizer token = new StringTokenizer(comp, "###");
    int tokenCount = token.countTokens();
    if(tokenCount == 2) {
     String source = token.nextToken();
     String destination = token.nextToken();
     if(source != null && source.length() > 0 ) {
      StringTokenizer sourceToken = new  StringTokenizer(source,":");
      int scount = sourceToken.countTokens();
      String sourceIp="";
      String sourcePort="";
         String agentnickName="";
      if(scount == 3) {
       sourceIp = sourceToken.nextToken();
       sourcePort = sourceToken.nextToken();
       agentnickName=sourceToken.nextToken();
      }
      else if(scount == 2) {
       sourceIp = sourceToken.nextToken();
       sourcePort = sourceToken.nextToken();
       agentnickName="";
      }
      compProcessList = getThisIpComponents(sourceIp,allRemoveComponents);
      ArrayList sourceCom=getSourceComDetails(sourceIp,sourcePort,agentnickName,compProcessList,processHash);
      if(sourceCom!=null && sourceCom.size() >0)
      {
       if(((String)sourceCom.get(0)).equals("EXACT_MATCH"))
        srcComp = formatComponentDetails((String)sourceCom.get(1));
      }
     }
     if(destination != null && destination.length() > 0 ) {
      StringTokenizer desToken = new StringTokenizer(destination,":");
      int dcount = desToken.countTokens();
      String desIP  = "";
      String desPort	= "";
      if(dcount == 2) {
       desIP       = desToken.nextToken();
       desPort     = desToken.nextToken();
      }
      ArrayList destinationCom=getDestinationCompDetails(desIP,desPort,getThisIpComponents(desIP,allRemoveComponents));
      if(destinationCom!=null && destinationCom.size() >0)
      {
       if(((String)destinationCom.get(0)).equals("EXACT_MATCH"))
        destComp = formatComponentDetails((String)destinationCom.get(1));
      }
     }
     if(destComp!= null && destComp.length() !=0 && srcComp != null && srcComp.length() !=0 && !destComp.equalsIgnoreCase(srcComp)) {
      String appendedCom = destComp + ":L";
      if(topologyAutoMappingHash.size() > 0) {
       String exsitingVlue = (String) topologyAutoMappingHash.get(srcComp);
       if((exsitingVlue == null || exsitingVlue.length() == 0 ) || (exsitingVlue.indexOf(destComp) < 0 )  ) {
        if(exsitingVlue != null && exsitingVlue.length() !=0 ) {
         appendedCom = destComp + ":L" + "," + exsitingVlue;
        }
       }
       else {
        continue; //continue  the starting loop
       }
      }
      topologyAutoMappingHash.put(srcComp,appendedCom);
     }
     srcComp = null;
     destComp = null;
    }
   }
   Hashtable linkAutoMappingHash=createAutoTopology(topologyAutoMappingHash);
   if(linkAutoMappingHash.size() > 0) {
    Enumeration enum1 = linkAutoMappingHash.keys();
    while(enum1.hasMoreElements()) {
     String key = (String)enum1.nextElement();
     String value = (String) linkAutoMappingHash.get(key);
     String []rows = new String[3];
     rows[0] = uniqueStr;         //sectionName
     rows[1] = key;
     rows[2] = value;
     values2ed.add(rows);
    }
   }
    Hashtable finalGroupingDetails = null;
    if(nickDataTable != null && nickDataTable.size() > 0  && nickDataTable.containsKey("GroupingDetails")) {
     finalGroupingDetails = (Hashtable) nickDataTable.remove("GroupingDetails");
    }
    String siteDomainStr = null;
    if(nickDataTable != null && nickDataTable.size() > 0  && nickDataTable.containsKey("DDCDomainMap")) {
     siteDomainStr = (String) nickDataTable.remove("DDCDomainMap");
    }
    Hashtable siteXdMap = null;
    if(nickDataTable != null && nickDataTable.size() > 0  && nickDataTable.containsKey("DDCXDSiteMap")) {
     siteXdMap = (Hashtable) nickDataTable.remove("DDCXDSiteMap");
    }

    String domainName = "";
    String domainUserName = "";
    if(siteDomainStr != null && siteDomainStr.length() > 0 && siteDomainStr.indexOf("~") >= 0 && siteDomainStr.indexOf("#") >=0) {
     domainName = siteDomainStr.substring(siteDomainStr.indexOf("~") + 1, siteDomainStr.indexOf("#"));
     domainUserName = siteDomainStr.substring(siteDomainStr.lastIndexOf("#") + 1, siteDomainStr.lastIndexOf("="));
    }
    Hashtable allManagedNickIp = discInfo.getNickIpMap(true,"");
    ArrayList lowerCaseAllManagedNicks = null;
    Hashtable hostUnusedUuids = null;
    if (isMspModel) {
      allManagedNickIp = discInfo.getMspNickIpMap(true, "");
      compProcessList = getAllNicksForUser(user);
      if (compProcessList != null) {
        lowerCaseAllManagedNicks = getListLower(compProcessList);
      }
      hostUnusedUuids = getUnusedAgentNicks(uid);
    }
    Vector groupKeysVect = new Vector();
    Vector groupDetVect = new Vector();
    if(finalGroupingDetails != null && finalGroupingDetails.size() > 0 && domainName !=null && domainName.length() > 0 ) {
        String domainUserStr = domainName + "#" + domainUserName;
        String keyStr = "";
        String valueStr = "";
        String []existDisGroups = egAutoTopologyFile.getVariables("Discovered_Group_Servers");
        Vector existDisGroupValues = egAutoTopologyFile.getAllValues("Discovered_Group_Servers");
        Hashtable existDisGroupsHash = new Hashtable();
        if(existDisGroups != null) {
          for(int i=0; i <existDisGroups.length; i++) {
            String str  = existDisGroups[i];
            if(str != null && str.indexOf(domainUserStr) >= 0 ) {
              existDisGroupsHash.put(str,(String) existDisGroupValues.get(i));
            }
          }
        }
        String grpValue = egAutoTopologyFile.getValue ("Discovered_Groups", domainUserStr);
        for(Iterator iterator=finalGroupingDetails.keySet().iterator(); iterator.hasNext();) {
          //Check for Discovered Group.
          keyStr = "";
          valueStr = "";
          String oldPort = (String) iterator.next();
          ArrayList ips = (ArrayList) finalGroupingDetails.get(oldPort);
          if(!oldPort.startsWith("DGroup:") && ips != null && ips.size() > 0  ) {
            String tmp = "";
            for (int ctr = 0; ctr < ips.size(); ctr++) {
             String tmpName = (String)ips.get(ctr);
             if(tmpName != null && tmpName.length() > 0 ) {
              if(tmp != null && tmp.length() > 0 ) {
                  tmp = tmp + "," + tmpName;
              } else {
                  tmp = tmpName;
              }
            }
          }
          if(tmp != null && tmp.length() > 0 && !isBothEquals(grpValue,tmp) ) {
           //Add to group file

            String []rows = new String[3];
            rows[0] = "Discovered_Groups";         //sectionName
            rows[1] = domainUserStr;
                             rows[2] = tmp;
                             groupDetVect.add(rows);

          }

          }
          if(oldPort.startsWith("DGroup:")){
            String groupServersKey = domainUserStr + "#" + oldPort;
            if( ips != null && ips.size() > 0) {
              String tmp = "";
              for(int ctr = 0; ctr < ips.size(); ctr++){
                  String newEntry = (String) ips.get(ctr);
                  StringTokenizer tokenANick = new StringTokenizer(newEntry, ":");
                  int tokanObscount = tokenANick.countTokens();
                  String ipname = "";
                  String agentname1 = "";
                  String port = "";

                  if(tokanObscount >= 3 ){
                    ipname = tokenANick.nextToken();
                    agentname1 = tokenANick.nextToken();
                    port = tokenANick.nextToken();
                    ArrayList nodeList = null;
                    if (isMspModel) {
                      String nick = mspNickCheck(user,agentname1,allManagedNickIp,compProcessList,lowerCaseAllManagedNicks,hostUnusedUuids,ipname,port);
                      if(nick!=null && nick.length() >0)
                      {
                        agentname1=nick;
                      }
                      newEntry=ipname+":"+agentname1+":"+port;
                    }else {
                      if (ipNickTable != null && ipNickTable.containsKey(agentname1)) {
                        agentname1=(String)ipNickTable.get(agentname1);
                        newEntry=ipname+":"+agentname1+":"+port;
                      }
                    }
                  }
                  if(newEntry != null && newEntry.length() > 0 ) {
                    if(tmp != null && tmp.length() > 0 ) {
                      tmp = tmp + "," + newEntry;
                    } else {
                      tmp = newEntry;
                    }
                  }
              }
              if(tmp != null && tmp.length() > 0 ){
                if(!isBothEquals((String) existDisGroupsHash.get(groupServersKey),tmp)) {
                  String []rows = new String[3];
                  rows[0] = "Discovered_Group_Servers";         //sectionName
                                  rows[1] = groupServersKey;
                                  rows[2] = tmp;
                                  groupDetVect.add(rows);
                }
                existDisGroupsHash.remove(groupServersKey);
              }
            }
          }
        }
        if(existDisGroupsHash != null && existDisGroupsHash.size() > 0){
          Enumeration en = existDisGroupsHash.keys();
          while(en.hasMoreElements()) {
            String old = (String) en.nextElement();
            if(old != null) {
              String [] keys1 = new String[2];
              keys1[0] = "Discovered_Group_Servers";
              keys1[1] = old;
              groupKeysVect.add(keys1);
            }
          }
        }
        if(groupKeysVect.size() > 0 || groupDetVect.size() > 0 ) {
          IniFile egServicesFile = EgConfigFilesSync.getInstance(iniFileName,true);
          if(groupKeysVect.size() > 0 ) {
            for(int m=0; m<groupKeysVect.size(); m++) {
                String []rows = new String[2];
                rows =(String []) groupKeysVect.get(m);
                if(rows != null && rows.length == 2 ) {
                egServicesFile.deleteValue(rows[0],rows[1]);
                }
            }
          }
          if(groupDetVect.size() > 0 ) {
            for(int m=0; m<groupDetVect.size(); m++) {
                String []rows = new String[3];
                rows =(String []) groupDetVect.get(m);
                if(rows != null && rows.length == 3 ) {
                egServicesFile.setValue(rows[0],rows[1],rows[2]);
                }
            }
          }
          egServicesFile.saveFile(false,true);
          EgConfigFilesSync.releaseInstance(egServicesFile);
        }
    }
  IniFile topoMappedFile = new IniFile(iniFileName);
   if(nickDataTable != null && nickDataTable.size() > 0 ) {
      IniFile egDisFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini");
      int groupLimitCount = 5;
      try {
       String discGroupLimit = egDisFile.getValue("DISCOVERY_SETTINGS","DiscoveryGroupLimit");
       if(discGroupLimit != null && discGroupLimit.length() > 0 ) {
        groupLimitCount = Integer.parseInt(discGroupLimit);
       }
      }catch(Exception e ) {
       groupLimitCount = 5;
      }
   Vector siteNamesList = null;
      //Remove Component from Topo_Auto.
      if(removeComponentList !=null ) {
            if(removeComponentList.size() > 0 ) {
            setRemoveComFromTopo(removeComponentList,ipNickTable,topoMappedFile,uniqueStr,keys2ed,values2ed);
          }
      }
         if(domainUserName != null && siteXdMap != null && siteXdMap.containsKey(domainUserName)) {
          siteNamesList = new Vector((ArrayList) siteXdMap.get(domainUserName));
      }
      String key1 = "";
      String value1 = "";
      Iterator iterator = nickDataTable.keySet().iterator();
      discInfo.getIpNickMap();
      Hashtable tempHash=new Hashtable();
      while(iterator.hasNext()) {

       String key = (String) iterator.next();

       if(key.startsWith("DirectoryDiscovery~")) {
        continue;
       }
       int indexOf = key.indexOf("#");
       key1 = key.substring(0, indexOf);
       value1 = key.substring(indexOf + 1);
       // destination without its port
       String tempKey = value1.substring(0, value1.lastIndexOf(":"));

       if(key1.indexOf("[") > -1 && key1.indexOf("]") > -1 ) {
           String agent = key1.substring(0, key1.indexOf(":"));
           String innerStr = key1.substring(key1.indexOf("[") + 1);
           String nickname1 = innerStr.substring(0,innerStr.indexOf("]"));
           String port = key1.substring(key1.lastIndexOf(":") + 1);
           if(isMspModel){
         ArrayList nodeList = null;

         String nick = mspNickCheck(user,nickname1,allManagedNickIp,compProcessList,lowerCaseAllManagedNicks,hostUnusedUuids,agent,port);

         if(nick!=null && nick.length() >0)
         {
          nickname1=nick;
         }
         key1=agent+":"+nickname1+":"+port;

           }
           else {
         if (ipNickTable.containsKey(nickname1)) {

         nickname1=(String)ipNickTable.get(nickname1);
         key1=agent+":"+nickname1+":"+port;
         }
         else {
              continue;
      }

           }

       }
       //Stored For Destination.

       if(value1.indexOf("[") > -1 && value1.indexOf("]") > -1 ) {
           String agent = value1.substring(0, value1.indexOf(":"));
           String innerStr = value1.substring(value1.indexOf("[") + 1);

           String nickname2 = innerStr.substring(0,innerStr.indexOf("]"));
           String port = value1.substring(value1.lastIndexOf(":") + 1);

           if(isMspModel){
         ArrayList nodeList = null;
         String nick = mspNickCheck(user,nickname2,allManagedNickIp,compProcessList,lowerCaseAllManagedNicks,hostUnusedUuids,agent,port);
         if(nick!=null && nick.length() >0)
         {
          nickname2=nick;
         }
         value1=agent+":"+nickname2+":"+port;

           } else {

         if (ipNickTable.containsKey(nickname2)) {

         nickname2=(String)ipNickTable.get(nickname2);
         value1=agent+":"+nickname2+":"+port;
         }
         else {
              continue;
      }

           }
       }

       if(value1.startsWith("Citrix_XcXenDesktop_server")) {
        getStoreFront_SiteMapping(key1, value1, uniqueStr, tempHash);

       }
       String []groups = null;
       if(key1.startsWith("DGroup:") || value1.startsWith("DGroup:")) {
        groups = topoMappedFile.getVariables("Discovered_Group_Servers");
        if(key1.startsWith("DGroup:")) {
         String groupName = value1; //Saving
         if(groups != null && groups.length > 0) {
          for(int i=0; i <groups.length; i++) {
           String str  = groups[i];
           StringTokenizer strToken = new StringTokenizer(str,"#");
           int tokenCount = strToken.countTokens();
           String siteNames = "";
           String domainxdname = "";
           if(tokenCount == 3) {
            siteNames = strToken.nextToken();
            domainxdname = strToken.nextToken();
            strToken.nextToken();
           }

           if(str != null && str.indexOf(key1) >= 0 ) {
            String value = topoMappedFile.getValue ("Discovered_Group_Servers", str);
            StringTokenizer stoSt = new StringTokenizer(value,",");
            int count = stoSt.countTokens();
            while(stoSt.hasMoreTokens()) {
             int tempCon = 0;
             String comp_AppServer = stoSt.nextToken();
             String comp_AppServer_IP = comp_AppServer.substring(0,comp_AppServer.lastIndexOf(":"));
             if(value1.equalsIgnoreCase(comp_AppServer) || tempKey.equalsIgnoreCase(comp_AppServer_IP)) {
              if(count >= groupLimitCount) {
               value1 = key1.trim();
              }
              tempCon = 1;
             }
             if(tempCon == 1) {
              if(siteNamesList != null  && siteNamesList.size() > 0) {
               for(int i1=0; i1 < siteNamesList.size(); i1++) {
                key1 =  ((String) siteNamesList.get(i1)).trim();
                String replace = ":L";
                if(tempHash != null && tempHash.containsKey(key1)) {
                 String giv = (String) tempHash.get(key1);
                 boolean val = isPresent(giv,value1);
                 if(!val) {
                  giv = giv + "," + value1 + replace;
                   tempHash.put(key1,giv);
                   if(!val && value1.startsWith("DGroup")) {
                    if(isPresent(giv,groupName)) {
                     giv = removeAlreadyExistComp(groupName,giv);
                     tempHash.put(key1,giv);
                    }
                   }
                }

                }
                else {
                 if(!isMspModel) {
                 tempHash.put(key1,value1 + replace);
                 }

                }
               }
              }

             }
            }
           }
          }
         }
        } else  if(value1.startsWith("DGroup:")) {
         continue;
        }
       } else {
        if(value1.startsWith("Citrix_XcXenApp_server")  &&   groups != null && groups.length > 0) {
         boolean isGroupNeedAdd  = false;
         for(int i=0; i <groups.length; i++) {
          String str  = groups[i];

          if(str != null && str.indexOf(key1) >= 0 ) {
           String value = topoMappedFile.getValue ("Discovered_Group_Servers", str);
           StringTokenizer stoSt = new StringTokenizer(value,",");
           int count = stoSt.countTokens();
           while(stoSt.hasMoreTokens()) {
            String comp_AppServer = stoSt.nextToken();
            if(value1.equalsIgnoreCase(comp_AppServer)) {
             isGroupNeedAdd = true;
            }
           }
          }
         }
         if(isGroupNeedAdd) {
          System.out.println("[TopologyDiscoveryServlet] " + value1 + " component is already Exist in a group. So it is not add in topology mapping."  );
          continue;
         }
        }
       }
       String append = ":L";
       if(key1.startsWith("Network_node")) {
        append = ":N";
       }
       if(key1.startsWith("DGroup:")) {
        continue;
       }

       if(tempHash != null && tempHash.containsKey(key1)) {
        String giv = (String) tempHash.get(key1);
        boolean val = isPresent(giv,value1);
        if(!val) {
         tempHash.put(key1,giv + "," + value1 + append);
        }
       } else {
        tempHash.put(key1,value1 + append);
       }
      }

      if (tempHash != null && tempHash.size() > 0 ) {
       Enumeration en = tempHash.keys();
       while(en.hasMoreElements()) {
        String linkKey = (String) en.nextElement();
        String linkVal = (String) tempHash.get(linkKey);
        String existging = topoMappedFile.getValue(uniqueStr,linkKey);
        if(!isBothEquals(existging,linkVal)) {
         String []rows = new String[3];
         rows[0] = uniqueStr;         //sectionName
         rows[1] = linkKey;
         rows[2] = linkVal;
         values2ed.add(rows);
        }
       }
      }
   }

   if(keys2ed.size() > 0 || values2ed.size() > 0 ) {
    IniFile egServicesFile = EgConfigFilesSync.getInstance(iniFileName,true);
  if(keys2ed.size() > 0 ) {
   for(int m=0; m<keys2ed.size(); m++) {
    String []rows = new String[2];
    rows =(String []) keys2ed.get(m);
    if (rows != null && rows.length == 2) {
     egServicesFile.deleteValue(rows[0],rows[1]);
    }

   }
  }
  if(values2ed.size() > 0 ) {
   for(int m=0; m<values2ed.size(); m++) {
    String []rows = new String[3];
    rows =(String []) values2ed.get(m);
    if (rows != null && rows.length == 3) {
     egServicesFile.setValue(rows[0],rows[1],rows[2]);
    }
   }
  }

   egServicesFile.saveFile(false,true);
      EgConfigFilesSync.releaseInstance(egServicesFile);
   }
  } catch(Exception ex) {
    ex.printStackTrace();
   }
  }

  private boolean isBothEquals(String old,String New) {
   boolean isEqual = false;
   if(old != null && old.length() != 0 ) {
    if(New != null && old.equalsIgnoreCase(New)) {
     return true;
    }
    String comExist = old.toLowerCase();
    String comNew = New.toLowerCase();
    String[] subString = comExist.split(",");
    String[] subString2 = comNew.split(",");
    Arrays.sort(subString);
    Arrays.sort(subString2);

    return Arrays.equals(subString, subString2);
   }
   return isEqual;
  }

  public void getStoreFront_SiteMapping(String key, String value, String uniqueStr, Hashtable topoMappedHash) {

   //Checking for StoreFront and Desktop

   if(key.startsWith("Citrix_XcXenDesktop_Site") || key.startsWith("Citrix_StoreFront_server")) {

    IniFile egAutoTopologyFile = new IniFile(iniFileName);
    String []discoveredCom = egAutoTopologyFile.getVariables(uniqueStr);
    Hashtable discoveredComHash = new Hashtable();
    if(discoveredCom != null && discoveredCom.length > 0 ) {
     String key1 = null;
     ArrayList comList1 = null;
     for(int i=0; i<discoveredCom.length; i++) {
      comList1 = new ArrayList();
      key1 = discoveredCom[i] ;
      String value1 = egAutoTopologyFile.getValue (uniqueStr, key1);
      StringTokenizer stoSt = new StringTokenizer(value1,",");
      while(stoSt.hasMoreTokens()) {
       String comp_Server = stoSt.nextToken();
       comList1.add(comp_Server.substring(0, comp_Server.lastIndexOf(":")));
      }
      discoveredComHash.put(key1,comList1);

     }
     Iterator iterator = discoveredComHash.keySet().iterator();
     boolean isDesktop = key.startsWith("Citrix_XcXenDesktop_Site") ;
     boolean isstoreFront = key.startsWith("Citrix_StoreFront_server") ;
     while(iterator.hasNext()) {
      String mappedKey = (String) iterator.next();
      ArrayList values = (ArrayList) discoveredComHash.get(mappedKey) ;
      if(values != null && values.contains(value)) {
       if(isDesktop) {
        if(mappedKey.startsWith("Citrix_StoreFront_server")) {
         String replace = ":L";
         String replaceKey = key;
         if(topoMappedHash != null && topoMappedHash.containsKey(mappedKey)) {
          String giv = (String) topoMappedHash.get(mappedKey);
          boolean val = isPresent(giv,replaceKey);
          if(val) {
          continue;
          }
          topoMappedHash.put(mappedKey,giv + "," + replaceKey + replace);
         }
         else {
          topoMappedHash.put(mappedKey,replaceKey + replace);
         }
        }
        continue;
       }
       if(isstoreFront) {
        if(mappedKey.startsWith("Citrix_XcXenDesktop_Site")) {
         String replace = ":L";
         String replaceKey = mappedKey;
         if(topoMappedHash != null && topoMappedHash.containsKey(key)) {
          String giv = (String) topoMappedHash.get(key);
          boolean val = isPresent(giv,replaceKey);
          if(val) {
          continue;
          }
          topoMappedHash.put(key,giv + "," + replaceKey + replace);
         }
         else {
          topoMappedHash.put(key,replaceKey + replace);
         }
        }

       }

      }
     }
    }

   }
  }

  private String removeAlreadyExistComp(String comExist, String comNew) {
   StringTokenizer stoSt = new StringTokenizer(comNew,",");
   String newValue = "";
   while(stoSt.hasMoreTokens()) {
    String comp_AppServer = stoSt.nextToken();
    if((comExist + ":N").equalsIgnoreCase(comp_AppServer) || (comExist + ":L").equalsIgnoreCase(comp_AppServer) ) {
    continue;
    }
    if(newValue.length() == 0) {
     newValue = comp_AppServer;
    } else {
     newValue = newValue + "," + comp_AppServer;
    }
   }
   return newValue;

  }

  private boolean isPresent(String comExist,String comNew) {
   StringTokenizer stoSt = new StringTokenizer(comExist,",");
   boolean  isEqual = false;;
   while(stoSt.hasMoreTokens()) {
    String comp_AppServer = stoSt.nextToken();
    if(comp_AppServer.indexOf(":N") >= 0 || comp_AppServer.indexOf(":L") >= 0   ) {

      if((comNew +  ":N").equals(comp_AppServer) || (comNew +  ":L").equals(comp_AppServer)) {
       isEqual = true;
       break;
      }
    }
    else {
     if(comNew.equals(comp_AppServer)) {
      isEqual = true;
      break;
     }

    }

   }
   return isEqual;
  }

  private String isPresentForRemove(String comExist,String comNew) {
   boolean  isEqual = false;;
   String newValue = null;
   if(comExist.toLowerCase().indexOf(comNew.toLowerCase()) >= 0 ) { //Case Insensitive

    isEqual = true;
   }
   if(isEqual) {
    int index = comExist.indexOf(comNew);
    int len = comNew.length();
    try {
     if(index > 0 ) {
      if (comExist.length() > index + len + 2 ) {
       newValue = comExist.substring(0, index) + comExist.substring(index + len + 3);
      } else {
       newValue = comExist.substring(0, index - 1);
      }
     } else if(index == 0)  {
      newValue = comExist.substring(index + len + 3);
     }
    } catch(Exception ej) {
     System.out.println("[TopologyDiscoverServlet] Exception occuered in isPresentForRemove method..");
     ej.printStackTrace();
    }
   }
   return newValue;
  }
  private boolean isAlreadyExistGroup(String comExts,String comNew) {
   StringTokenizer stoSt = new StringTokenizer(comExts,",");
   boolean  isEqual = false;;
   while(stoSt.hasMoreTokens()) {
    String comp_AppServer = stoSt.nextToken();
    if(comNew.equals(comp_AppServer)) {
     isEqual = true;
     break;
    }
   }
   return isEqual;
  }

  public Hashtable updateDependencyDetails(Hashtable allNickNamesForIp,Hashtable nickMapping,Hashtable dependecyDetails,EgDiscInfo discInfo,ArrayList managedNickList,Hashtable ipNickTable,String uid,String user ) {

   String str1 ="";
   String str2 = "";
   Hashtable tempDep = new Hashtable();
   Hashtable groupingDetails = new Hashtable();
   Hashtable portFarmAllNick = new Hashtable();
   ArrayList groupDetailAL = new ArrayList();
   Hashtable groupToDomainMappingServers = new Hashtable();
   IniFile egCitrixFileToPort=new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
   String []farmsName=egCitrixFileToPort.getLinesUnderSubject("Citrix_XP_farm");
   if(farmsName!=null && farmsName.length > 0   ) {
   for(int i=0; i<farmsName.length; i++) {
    String str=farmsName[i];
    if(str.startsWith("Format:"))
     continue;
    else
    {
     str=str.substring(str.indexOf("=")+1);
     StringTokenizer token=new StringTokenizer(str,",");
     int count=token.countTokens();
     if(count==5)
     {
      token.nextToken();
      token.nextToken();
      String fName=token.nextToken();

      String port=token.nextToken();
      portFarmAllNick.put(fName,port);
     }
    }
   }
   }
   try {
    if(allNickNamesForIp != null && allNickNamesForIp.size() > 0) {
     String domainKeyStr = "";
     String domainValStr = "";

     for(Iterator iterator=allNickNamesForIp.keySet().iterator(); iterator.hasNext();) {
    String staltKey = (String) iterator.next();
    if(staltKey.indexOf("_DEPENDENCY_COMPONENTS") > 0 ) {
      ArrayList dependencyDetails =(ArrayList) allNickNamesForIp.get(staltKey);
           for(int i=0; i<dependencyDetails.size(); i++) {
          String depStr = (String) dependencyDetails.get(i);

        if(depStr !=null && depStr.length() > 0 && depStr.indexOf("DGroup:") >= 0  )   {
         depStr = depStr.substring(0,depStr.indexOf("="));
         str1=depStr.substring(0,depStr.indexOf("#"));
         if(!str1.startsWith("DGroup:")) {
          str1=getNickName(str1,nickMapping,dependecyDetails,discInfo,managedNickList,ipNickTable,user,uid);
         }
         str2=depStr.substring(depStr.indexOf("#")+1);
         if(!str2.startsWith("DGroup:")) {
          str2=getNickName(str2,nickMapping,dependecyDetails,discInfo,managedNickList,ipNickTable,user,uid);
         }
         tempDep.put(str1+"#"+str2,"Yes");
         if(str1.indexOf("DGroup:")<0) {
          if(str1!=null && str1.length()>0 && !groupDetailAL.contains(str1)) {
                    groupDetailAL.add(str1);
                   }
            }
            if(groupingDetails != null && groupingDetails.size() != 0  ) {

                if(!groupingDetails.containsKey(str1)) {
                    ArrayList targetServes = new ArrayList();
                    targetServes.add(str2);
                    groupingDetails.put(str1,targetServes);
                } else {
                    ArrayList targetServes = (ArrayList) groupingDetails.get(str1);
                    if(!targetServes.contains(str2)) {
                        targetServes.add(str2);
                            groupingDetails.put(str1,targetServes);
                    }
                }
            } else {
                ArrayList targetServes = new ArrayList();
                targetServes.add(str2);
                groupingDetails.put(str1,targetServes);
            }
        }else if(depStr !=null && depStr.length() > 0 && depStr.indexOf("ddcDomainName~") >= 0 ){  //For Group Mapping
         domainKeyStr = depStr.trim();
        if (domainKeyStr != null && domainKeyStr.length() > 0 && domainKeyStr.indexOf("~") > 0 ) {
         String sitenames = domainKeyStr.substring(domainKeyStr.indexOf("~") + 1, domainKeyStr.indexOf("=")).trim();
         if(sitenames != null && sitenames.indexOf("#") > 0 ) {
          StringTokenizer strToken = new StringTokenizer(sitenames,"#");
          int tokenCount = strToken.countTokens();
          if(tokenCount >= 2 ) {
           strToken.nextToken();           //Not Include Domain Name
           domainValStr = strToken.nextToken().trim();
          }
         }
        }
       } else {
        if(depStr !=null && depStr.length() > 0 && depStr.indexOf("DirectoryDiscovery~") >= 0  ) {
        domainKeyStr = depStr.trim();
        String directoryDiscoveryFile = "DDCServers";
        String ddcSiteName = "";
        String domainStr = "";
        IniFile ddcSiteMapFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" +"eg_DDCSitemapping.ini");
        if(uid !=null && uid.length() > 0 && user != null && !user.equalsIgnoreCase("egenterprise")) {
                String testName = uid;
                if(testName.indexOf("=") > 0 ) {
                    testName = testName.substring(uid.indexOf("=") + 1);
                }
                if(testName != null && testName.length() > 0 && !user.equalsIgnoreCase("egenterprise") ) {
                    directoryDiscoveryFile = testName + "_" + directoryDiscoveryFile;
                }
     }
          if(domainKeyStr != null && domainKeyStr.indexOf("=") > 0) {
           String tempName = domainKeyStr.substring(0,domainKeyStr.indexOf("="));
           if(tempName != null && tempName.indexOf("#") > 0 ) {
            StringTokenizer strToken = new StringTokenizer(tempName,"#");
            String  ddcServer = "";
            String domainUser = "";
            int tokenCount = strToken.countTokens();
            if(tokenCount >= 2 ) {
             ddcServer = strToken.nextToken();
             domainUser = strToken.nextToken();
            }
            if(domainUser != null && domainUser.indexOf(",") > 0 ) {

             StringTokenizer ddcNames = new StringTokenizer(domainUser,",");
             while(ddcNames.hasMoreTokens()) {
              String ddcName = ddcNames.nextToken();
              System.out.println("[TopologyDiscoverServlet] ddcname is " +ddcName);
              if(ddcName != null && ddcName.length() > 0 ) {
               ddcSiteName = ddcSiteMapFile.getValue(directoryDiscoveryFile,ddcName);
               System.out.println("[TopologyDiscoverServlet] sitename is " +ddcSiteName);
              }
              if(ddcSiteName != null && ddcSiteName.length() > 0 ) {
               break;
              }

             }
             if(ddcSiteName != null && ddcSiteName.length() > 0 ) {
             domainValStr = "Citrix_XcXenDesktop_Site:" + ddcSiteName + ":80";
             ddcSiteName = "Citrix_XcXenDesktop_Site:" + ddcSiteName + ":80=Yes";
             domainKeyStr = ddcServer + "#" + ddcSiteName;

                             //For Group Mapping
                             depStr = domainKeyStr;
             }

            }
           }
          }

        }
       int domainIndexOf = -1;
       int domainlastIndexOf = -1;
       domainIndexOf = depStr.indexOf("#");
       domainlastIndexOf = depStr.indexOf("=");
       if(domainIndexOf > 0 && domainlastIndexOf > 0 ) {
    String firstStr = depStr.substring(0,domainIndexOf);
           String secondStr = depStr.substring(domainIndexOf + 1,domainlastIndexOf);
        String value=depStr.substring(domainlastIndexOf+1);
           firstStr=getNickName(firstStr,nickMapping,dependecyDetails,discInfo,managedNickList,ipNickTable,user,uid);
           secondStr=getNickName(secondStr,nickMapping,dependecyDetails,discInfo,managedNickList,ipNickTable,user,uid);
           firstStr=getCitrixFarmPort(firstStr,portFarmAllNick);
           secondStr=getCitrixFarmPort(secondStr,portFarmAllNick);
           tempDep.put(firstStr+"#"+secondStr,value);
       }
       }

       }
      if(domainValStr != null && domainValStr.length() > 0  ) {
       if(groupToDomainMappingServers.size() == 0) {
              groupToDomainMappingServers.put(domainValStr,groupDetailAL);
            } else {
             if (groupToDomainMappingServers.containsKey(domainValStr)) {
              ArrayList tempOldAl = (ArrayList) groupToDomainMappingServers.get(domainValStr);
              tempOldAl.addAll(groupDetailAL);
              groupToDomainMappingServers.put(domainValStr,tempOldAl);
             } else {
              groupToDomainMappingServers.put(domainValStr,groupDetailAL);
             }
            }
        }
       }
     }
       if(groupingDetails != null && groupingDetails.size() > 0 ) {
        tempDep.put("GroupingDetails",groupingDetails);
       }
       if(domainKeyStr != null && domainKeyStr.length() > 0  ) {
        tempDep.put("DDCDomainMap",domainKeyStr);
       }
       if(groupToDomainMappingServers != null && groupToDomainMappingServers.size() > 0  ) {
        tempDep.put("DDCXDSiteMap",groupToDomainMappingServers);
       }
      }
  }catch(Exception e){
       System.out.println("Exception in updateDependecyDetails()...."+e);
       e.printStackTrace();
  }
   return tempDep;
  }

  public String getCitrixFarmPort(String depStr,Hashtable portFarmAllNick) {
   StringTokenizer token=new StringTokenizer(depStr,":");
   int tokens1=token.countTokens();
   if(tokens1>=3)
   {
    String app=token.nextToken();

    if(app.equals("Citrix_XP_farm"))
    {
     String farm=token.nextToken();
     String pt=token.nextToken();
     String value1="";
     if(pt.equals("zdcPort") && portFarmAllNick.containsKey(farm)) {
      String port=(String) portFarmAllNick.get(farm);
      depStr=app + ":" + farm + ":" + port;
     }

    }
   }

   return depStr;
  }

  public String getNickName(String key,Hashtable allNicks,Hashtable allNickNamesForIp,EgDiscInfo discInfo,ArrayList managedNickList,Hashtable ipNickTable, String uid, String uuid ) {
   StringBuffer sb = new StringBuffer();
   StringTokenizer nickToken = new StringTokenizer(key,":");
   Hashtable nickIpAll = discInfo.getMspNickIpMap(true, "");
   ArrayList lowerCaseAllManagedNicks = null;
   ArrayList compProcessList = null;
   if(managedNickList != null)
    lowerCaseAllManagedNicks = getListLower(managedNickList);
      Hashtable hostUnusedUuids = getUnusedAgentNicks(uuid);
   int ttlCount = nickToken.countTokens() ;
   ArrayList checkNames=null;
   String nodeVm="";
   boolean isMspModel = EgUuidInfo.isMspModel();
   if(ttlCount >= 3 ) {
    String serverType = nickToken.nextToken();
    String hostN1 = nickToken.nextToken();
    String portN = nickToken.nextToken();
    ArrayList allDiscoveredNodes =discInfo.getAllEntries(serverType);
    String whichHost = (String) allNicks.get(hostN1);
    for(int i=0; i<allDiscoveredNodes.size(); i++) {
     String nodeName = (String)allDiscoveredNodes.get(i);
     int index = nodeName.indexOf("=");
     String key1 = nodeName.substring(0,index);
     String value = nodeName.substring(index + 1);
     StringTokenizer nickToken1 = new StringTokenizer(value,",");
     int nodeNameCount = nickToken1.countTokens();
     if(nodeNameCount > 4) {
      nickToken1.nextToken();
      String ipAdd =  nickToken1.nextToken();
      String nicks =  nickToken1.nextToken();
      String ports =  nickToken1.nextToken();
      if(!portN.equals(ports)) {
       System.out.println("[TopologyDiscoveryServlet] port not equals so continue..");
       continue;
      }

      if(isMspModel)
      {
       String hostName = "";
       if(allNickNamesForIp.containsKey(hostN1)) {
        hostName = (String) allNickNamesForIp.get(hostN1);
        if(hostName.length() == 0 ) {
         hostName = hostN1;
        }
       } else {

        hostName = hostN1;
       }
       String ip="";
       String  nick = mspNickCheck(uid,hostName,nickIpAll,managedNickList,lowerCaseAllManagedNicks,hostUnusedUuids,serverType,portN);
       if(nick!=null && nick.length()>0 && nick.equalsIgnoreCase(nicks))
       {

        if(key1.startsWith("#New|") || key1.startsWith("#Unmanage|")) {
         key1 = key1.substring(key1.indexOf("|") + 1);
        }
        return key1;
       }
      }
      else {
        String fullHostName = "";
        if (allNicks.containsKey(ipAdd)) {
         fullHostName = (String)allNicks.get(ipAdd);
        } else if(fullHostName.length()==0 && allNicks.containsValue(hostN1)){
         fullHostName = (String)allNicks.get(hostN1);
        }
        if (fullHostName != null && fullHostName.length() > 0) {
         nicks = fullHostName;
        } else {
         nicks = (String) ipNickTable.get(ipAdd);
        }
        if (nicks != null && !IPV6Helper.validateIPV4(nicks)) {
         if (!IPV6Helper.validateIPV6(nicks)) {
          if (nicks.contains(".")) {
           nicks = nicks.substring(0, nicks.indexOf("."));
          }
         }
        }
        if(nicks==null || nicks.equalsIgnoreCase(whichHost))
        {

         if (managedNickList.contains(nicks)) {
          if(key1.startsWith("#New|") || key1.startsWith("#Unmanage|")) {
           key1 = key1.substring(key1.indexOf("|") + 1);
          }
          return key1;
         }
         if(allNicks != null && allNicks.containsKey(hostN1)) {
           String fullHostName1 = (String)allNicks.get(hostN1);
           String ntemp = "";
           if (ipNickTable != null && ipNickTable.containsKey(hostN1)) {
            ntemp = (String)ipNickTable.get(hostN1);
           }
           if (ntemp.length() == 0 && ipNickTable != null && ipNickTable.contains(fullHostName1)) {
            ntemp = (String)ipNickTable.get(fullHostName1);
           }

           if(fullHostName1.equalsIgnoreCase(ntemp) || managedNickList.contains(fullHostName1) || fullHostName1.equalsIgnoreCase(nicks) || ntemp.equalsIgnoreCase(nicks))
           {
            if(key1.startsWith("#New|") || key1.startsWith("#Unmanage|")) {
             key1 = key1.substring(key1.indexOf("|") + 1);
            }
           return key1;
          }
         }
        }
      }
     }
    }
   }

   return key;
  }

  public void setRemoveComFromTopo(List conmpList,Hashtable nickMap,IniFile topoFile,String section,Vector keys2edom,Vector values2edom) {
   String []allTopoKeys=topoFile.getLinesUnderSubject(section);
   for(int i=0; i<conmpList.size(); i++) {

    String compInfo=(String)conmpList.get(i);
    StringTokenizer token=new StringTokenizer(compInfo,",");
    int count=token.countTokens();

    if(count>=4) {
     String serverType=token.nextToken();
                String serverIp=token.nextToken();
                String serverNick=token.nextToken();
    String port=token.nextToken();
    if(allTopoKeys!=null)
    {
     for(int m=0; m<allTopoKeys.length; m++) {
      String allKey=allTopoKeys[m];
      int index=allKey.indexOf("=");
      String key=allKey.substring(0,index);
      String value=allKey.substring(index+1);
                        String serverNickValue="";
      if(nickMap!=null && nickMap.containsKey(serverIp)) {
       serverNickValue =(String)nickMap.get(serverIp);
      }
      if(serverNickValue.length()==0)
      {
       if(nickMap.contains(serverNick))
        serverNickValue =(String)nickMap.get(serverNick);
      }
      String exToRemove = "";
      if(key != null ) {

       boolean isExtis = isPresent(key,serverType + ":" + serverIp + ":" + port);
       if(!isExtis) {
        isExtis = isPresent(key,serverType + ":" + serverNick + ":" + port);
       }
       if(!isExtis) {
        if(serverNickValue != null && serverNickValue.length() > 0 ) {
         isExtis = isPresent(key,serverType + ":" + serverNickValue + ":" + port);
        }
       }
       if(isExtis) {
        String []rows = new String[2];
        rows[0] = section;         //sectionName
        rows[1] = key;
        keys2edom.add(rows);
       }
      }
      if(value != null  ) {
       String remFrom = null;
       remFrom = isPresentForRemove(value,serverType + ":" + serverIp + ":" + port);
       if(remFrom == null) {
        remFrom = isPresentForRemove(value,serverType + ":" + serverNick + ":" + port);
       }
       if(remFrom == null) {
        if(serverNickValue != null && serverNickValue.length() >0 ) {
         remFrom = isPresentForRemove(value,serverType + ":" + serverNickValue + ":" + port);
        }
       }
       if(remFrom != null) {
        String []rows = new String[3];
        rows[0] = section;         //sectionName
        rows[1] = key;
        rows[2] = remFrom;
        values2edom.add(rows);
       }
      }
     }
    }

    }
   }
  }

  public ArrayList getDestinationCompDetails(String dIP,String dPort,ArrayList compProcessList) {
   String addedComponent= null;
   ArrayList  retVal = new ArrayList();
   boolean found=false;
   int tmpCnt=0;
   String hostNameDestination = new String();
   String tmp= new String();
   String com=new String();
   ArrayList comProcess = compProcessList;
   for( int i=0; i<comProcess.size();i++)
   {
    String tmpComp=(String)comProcess.get(i);
    StringTokenizer st =new StringTokenizer(tmpComp,",");
    int tmpcount=st.countTokens();
    if(tmpcount >= 4)
    {
     String processNameIP = st.nextToken();
     String processNickName=st.nextToken();
     String hostName = st.nextToken();
     String processPort = st.nextToken();


     if(dIP!=null && (dIP.equalsIgnoreCase(processNickName))&& dPort!=null && (dPort.equalsIgnoreCase(processPort))) {

      found=true;
      hostNameDestination = hostName;
      com=(String)comProcess.get(i);
      retVal.add("EXACT_MATCH");
      retVal.add(com);
      break;
     }
    }
   }
   if(found)
    return retVal;
   else
    return retVal;
  }
  public ArrayList getSourceComDetails(String iP,String port,String nickName,ArrayList compProcessList1,Hashtable nickMapTable) {
   ArrayList  retVal = new ArrayList();
   String addedComponent= null;
   boolean found=false;
   boolean toNickJoin=false;
   String tmp= new String();
   ArrayList comProcess = compProcessList1;
   String procNickName=iP;
   String className="";
   if(nickName!=null && nickName.length()>0 && nickMapTable.containsKey(nickName)) {
    className=(String)nickMapTable.get(nickName);
    toNickJoin=true;

   }
   for( int i=0; i<comProcess.size();i++) {
    String tmpcomp=(String)comProcess.get(i);
    StringTokenizer st =new StringTokenizer(tmpcomp,",");
    int tmpcount=st.countTokens();
    if(tmpcount >= 4) {
     String serverType = st.nextToken();
     String  processIP = st.nextToken();
     String processNick= st.nextToken();
     String processPort=st.nextToken();
     procNickName=processNick;

     if(toNickJoin) {
      if(className!=null && className.equals(serverType) && processIP!=null && (processIP.equalsIgnoreCase(iP))&& port!=null && (port.equalsIgnoreCase(processPort))) {
       found=true;
       addedComponent = (String)comProcess.get(i);
       retVal.add("EXACT_MATCH");
       retVal.add(addedComponent);
       break;
      }
     }
     else {
      if(processIP!=null && (processIP.equalsIgnoreCase(iP))&& port!=null && (port.equalsIgnoreCase(processPort))) {
       found=true;
       addedComponent = (String)comProcess.get(i);
       retVal.add("EXACT_MATCH");
       retVal.add(addedComponent);
       break;
      }
     }
    }
   }
   if(found)
   {
    return retVal;
   }
   else {
    //search for same IP with other component type
    if(nickName!=null && nickName.length()>0 && nickName.equalsIgnoreCase("System"))
    {

     String standardOutput = "Windows_server"  + "," + iP+ "," +procNickName+","+"NULL";
     retVal.add("EXACT_MATCH");
     retVal.add(standardOutput);
     return retVal;
    }
    else
    {
     return retVal;

    }
   }
  }
  public String formatComponentDetails(String comp) {
   String retTemp1 = "";
   try {
    if(comp != null ) {
     StringTokenizer comStrTokenizer = new StringTokenizer(comp,",");
     int originalCount = comStrTokenizer.countTokens();
     boolean isPortExist  = false;
     if(originalCount == 5 ) {
      isPortExist = true;
     }
     String nodeType = comStrTokenizer.nextToken();
     String uid =  comStrTokenizer.nextToken();
     String nickName = comStrTokenizer.nextToken();
     String ip = comStrTokenizer.nextToken();
     if(isPortExist) {
      String port = comStrTokenizer.nextToken();
      retTemp1 = nodeType + ":" + nickName +  ":"  + ip + ":" + port;
     } else {
      if(nodeType.equals("Oracle_server") && originalCount == 4) {
       retTemp1 = nodeType + ":" + nickName +   ":"  + ip + ":" + "INPUT_SID";
      } else {
       retTemp1 = nodeType + ":" + nickName +   ":"  + ip;
      }
     }
    }
   }catch(Exception e) {
    System.out.println("Exception Occured in TopologyDiscoveryServlet.formatComponentDetails():" + e.toString());
    e.printStackTrace();
   }
   return retTemp1;
  }
  public Hashtable createAutoTopology(Hashtable topoAutoMapping) {
   Hashtable autoTopoMapping = new Hashtable();
   try {
    if(topoAutoMapping.size() > 0 ) {
     Enumeration en = topoAutoMapping.keys();
     IniFile eGAutoTopologyFile=new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini");
     String  autoTopo[] = eGAutoTopologyFile.getLinesUnderSubject("Topo_Auto");
     if(autoTopo == null || autoTopo.length == 0 ) {
      while(en.hasMoreElements()) {
       String key = (String) en.nextElement() ;
       String exsiting = (String) topoAutoMapping.get(key) ;
       String gET_EXsisting=(String) autoTopoMapping.get(key);
       if((gET_EXsisting == null || gET_EXsisting.length() == 0 ) || (gET_EXsisting.indexOf(exsiting) == -1) ) {
        if(gET_EXsisting != null  && gET_EXsisting.length() != 0 ) {
         autoTopoMapping.put(key,gET_EXsisting + "," + exsiting);
        }   else {
         autoTopoMapping.put(key , exsiting) ;
        }
       }

      }
     } else {
      while(en.hasMoreElements()) {
       String key = (String) en.nextElement() ;
       String exsiting = (String) topoAutoMapping.get(key) ;
       String gET_EXsisting=eGAutoTopologyFile.getValue("Topo_Auto",key);
       StringTokenizer linkToken = new StringTokenizer(exsiting,",");
       int linkCount = linkToken.countTokens();
       for(int i=0; i<linkCount; i++) {
        String link = linkToken.nextToken();
        if((gET_EXsisting == null || gET_EXsisting.length() == 0 ) || (gET_EXsisting.indexOf(link) == -1) ) {
         if(gET_EXsisting != null  && gET_EXsisting.length() != 0 ) {
          autoTopoMapping.put(key,gET_EXsisting + "," + link);
         }   else {
          autoTopoMapping.put(key , exsiting) ;
         }
        }
       }

      }

     }

    }
   }catch(Exception e ) {
    System.out.println("Exception Occured in TopologyDiscoveryServlet.createAutoTopology():" + e.toString());
    e.printStackTrace();
   }
   return autoTopoMapping;
  }
  public ArrayList getThisIpComponents(String ip,Vector Components) {
   ArrayList  retVal = new ArrayList();
   try {
    for(int i=0;i<Components.size();i++) {
     String tmpComp=(String)Components.get(i);
     StringTokenizer stTmpComp = new StringTokenizer (tmpComp,",");
     String uid = stTmpComp.nextToken();
     String newIp = stTmpComp.nextToken();
     if(ip.equalsIgnoreCase(newIp)) {
      retVal.add(tmpComp);
     }
    }
   }catch(Exception ex) {
    System.out.println("Exception in TopologyDiscoveryServlet:getThisIpComponents");
    ex.printStackTrace();
   }
   return retVal;

  }
  public String mspNickCheck(String user, String ip, Hashtable nickIpMap,
ArrayList managedNicks, ArrayList lowerCaseAllManagedNicks, Hashtable hostUnusedUuids,
String nodeType, String portNo) {
    String nodeNick = "";
    EgDiscInfo discInfo = new EgDiscInfo("manager");
    if (hostUnusedUuids != null && hostUnusedUuids.size() > 0) {
      nickIpMap.putAll(hostUnusedUuids);
    }
    ArrayList sameHostAllNicks = getNicksForIp(ip, nickIpMap);
if (sameHostAllNicks != null && sameHostAllNicks.size() > 0) {
      for (int i = 0; i < sameHostAllNicks.size(); i++) {
        String nickName = (String) sameHostAllNicks.get(i);
        if (nickName != null) {
          if (nickName.length() > 32) {
            nickName = nickName.substring(0, 32);
          }
          String nickName_lowerCase = nickName.toLowerCase();
          int nickInUuid = managedNicks.indexOf(nickName);
          boolean nickPresent = (nickInUuid > -1) ? true : false;
          int lowerNickInUuid = lowerCaseAllManagedNicks.indexOf(nickName_lowerCase);
          boolean lowercaseNickPresent = (lowerNickInUuid > -1) ? true : false;

          if (nickPresent && managedNicks != null && managedNicks.contains(nickName)) {
            if(portNo !=null && portNo.length()>0 && nodeType!=null && nodeType.length() >0  )
           {
            int ind = nickInUuid;

            String key = nickName + ":" + portNo;
            String declaredType = discInfo.getServerTypesForComponentNamePort(key);
            if(declaredType !=null && declaredType.length() >0 &&  declaredType.equalsIgnoreCase(nodeType))
                  {
             nickName = (managedNicks.get(ind)).toString().trim();
             return nickName;
            }
           } else {
           nodeNick = ((managedNicks.get(nickInUuid)).toString()).trim();
           return nodeNick;
            }
          }
          else {
            if(lowercaseNickPresent && lowerCaseAllManagedNicks != null && lowerCaseAllManagedNicks.contains(nickName_lowerCase)) {
              if(portNo !=null && portNo.length()>0 && nodeType !=null && nodeType.length() >0  )
              {
               int ind = lowerNickInUuid;
               String key = nickName_lowerCase + ":" + portNo;
               String declaredType = discInfo.getServerTypesForComponentNamePort(key);
               if(declaredType !=null && declaredType.length() >0 && declaredType.equalsIgnoreCase(nodeType))
               {
                nickName = (lowerCaseAllManagedNicks.get(ind)).toString().trim();
                return nickName;
               }
              } else {
             nodeNick = (lowerCaseAllManagedNicks.get(lowerNickInUuid)).toString().trim();
             return nodeNick;
               }
            }
          }
        }
      }
    }
    return nodeNick;
  }
  private ArrayList getNicksForIp(String ip, Hashtable nickIpMap) {
    ArrayList nicks = new ArrayList();
    String nick = "";
    if (nickIpMap != null) {
      Enumeration en = nickIpMap.keys();
      while (en.hasMoreElements()) {
        nick = (String) en.nextElement();
        String tmpIp = (String) nickIpMap.get(nick);
        if (tmpIp.equalsIgnoreCase(ip)) {
          nicks.add(nick);
        }
      }
    }
    return nicks;
  }
  private ArrayList getListLower(ArrayList list) {
    ArrayList lCaseSMList = new ArrayList();
    if (list != null) {
      for (int i = 0, size = list.size(); i < size; i++) {
        lCaseSMList.add(list.get(i).toString().toLowerCase());
      }
    }
    return lCaseSMList;
  }
  private ArrayList getAllNicksForUser(String testName) {
    EgDbAdapterUI dbObj = EgDbAdapterTypeUI.getObject();
    ArrayList managedNickList = new ArrayList();
        try {
      dbObj.setConnection();

      // quotes are doubled so the user id cannot break out of the literal
      String safeTestName = (testName == null) ? null : testName.replace("'", "''");
      ResultSet rsNick = dbObj.dbselect("Select serv_name from user_serv where user_id="+"'"+safeTestName+"'");
      if (rsNick != null) {
        while (rsNick.next()) {
          String nickName = rsNick.getString("serv_name");
          managedNickList.add(nickName.substring(0, nickName.indexOf(":")));
        }
      }
      if(rsNick!=null){
        rsNick.close();
      }
        } catch(Exception e){
      e.printStackTrace();
        }
        finally {
          dbObj.release_Connection(false);
          EgDbAdapterTypeUI.releaseObject(dbObj);
        }
    return managedNickList;
  }
   private Hashtable getUnusedAgentNicks(String uid)
  {
   Hashtable hostUnusedUuids=new Hashtable();
   try
   {
  if(uid ==null)
   return hostUnusedUuids;
  IniFile uuidFile=new IniFile(EgConfigInfo.egMgrConfigDir+"eg_uuid.ini");
  String []old_uuids=uuidFile.getVariables("AgentNicks");
  Vector old_agenIps=uuidFile.getAllValues("AgentNicks");
  if(old_uuids!=null && old_agenIps!=null )
   {
   for(int i=0; i<old_uuids.length;i++)
    {
     String config_AgentIP=(String)old_agenIps.get(i);
     String uuid=config_AgentIP;
     int index=uuid.indexOf("#$#");
     if(index > 0)
     {
       uuid=uuid.substring(0,index);
     }
     String tempUid=uid;
     index=tempUid.indexOf("=");
     if(index > 0)
     {
      tempUid=tempUid.substring(index+1);
     }
     if(!uuid.equals(tempUid) )
     {
     String lastFileValue=uuidFile.getValue("AgentIPs",old_uuids[i]);
     index=lastFileValue.indexOf("#$#");
     if(index > 0)
        {
          lastFileValue=lastFileValue.substring(0,index);
        }
     if(lastFileValue== null || lastFileValue.trim().length() <=0 ) {

      continue;
     }
         hostUnusedUuids.put(old_uuids[i],lastFileValue);
    }
    }
   }
  }catch(Exception ex)
  {
  }
   return hostUnusedUuids;
  }
}
