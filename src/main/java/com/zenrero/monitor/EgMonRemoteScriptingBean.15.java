package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.RemoteMethod;
import com.zenrero.Server;
import com.zenrero.User;
import com.zenrero.util.StringUtils;
import zenrero.reporter.uptime.ErUptimeReportBean;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/*
 * Builds the JSON option lists used to pick components for a custom dashboard or template.
 */
public class EgMonRemoteScriptingBean implements RemoteMethod {
	MappingNameSorter sorter;
	EgMappingInfo mappingInfo = null;
	private User user;
	
	public JSONObject getComponentsForElement(String elementType,
			String element, String compType, String dashboard_name,String template_name) {
		JSONObject jOBJOut = new JSONObject();
		JSONArray compsJArr = new JSONArray();
		try{
			String associatedServers="";
			if(!StringUtils.isNull(dashboard_name)){
				IniFile fin = null;
				String configpath = EgInstallInfo.getInstallDir()+"/manager/config/";
				String dbConfigFile = configpath+"eg_customdashboard.ini";
				fin = new IniFile(dbConfigFile);
				String userName = user.getLoginID();
				// the dashboard name may carry its owner's login after |USRSEP|
				ArrayList dashboardUserArray = EgUtils.egTokenizer(dashboard_name,"|USRSEP|",false,false,false);
				if(dashboardUserArray!=null && dashboardUserArray.size()==2){
					dashboard_name = (String)dashboardUserArray.get(0);
					userName = (String)dashboardUserArray.get(1);
				}
				String section = userName+"_multi_"+dashboard_name;
				associatedServers = fin.getValue(section, "AssociatedComponents");
				if(StringUtils.isNull(associatedServers))
					associatedServers = fin.getValue(section, "selectedComponents");
			}

			if(associatedServers!=null && associatedServers.equalsIgnoreCase("allServers")){
				associatedServers = compType+":allServers";
			}
			HashSet associatedSet = new HashSet();
			boolean isAllTypes = false;
			String configpath = EgInstallInfo.getInstallDir()+"/manager/config/";
	    	String templateConfigFile = configpath+"eg_customtemplates.ini";
	    	IniFile fin1 = new IniFile(templateConfigFile);
	    	String secname = template_name;
	    	String associatedComptypes = fin1.getValue(secname,"Template_Associated_elements");
	    	String multiDefaultTemplate = fin1.getValue("COMMON_TEMPLATES", template_name);
			if(!StringUtils.isNull(multiDefaultTemplate)){
				associatedComptypes = getAssociatedComponentTypesForTest(multiDefaultTemplate,this.user);
			}
			ArrayList types = null;
			String templateElemType=null,associatedTypeStr = null;
			if(!StringUtils.isNull(associatedComptypes)){
				if(associatedComptypes!=null && associatedComptypes.indexOf(":")>0){
					templateElemType = associatedComptypes.substring(0,associatedComptypes.indexOf(":"));
					associatedTypeStr = associatedComptypes.substring(associatedComptypes.indexOf(":")+1);

					ArrayList atypes = EgUtils.egTokenizer(associatedTypeStr,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}

				}else{
					ArrayList atypes = EgUtils.egTokenizer(associatedComptypes,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if(StringUtils.isNull(type))
								continue;
							else if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}
				}
			}
			
			boolean isSelectedComps = false;
			JSONArray selectedCompsList = new JSONArray();
			HashSet selectedComps = new HashSet();
			if(!StringUtils.isNull(associatedServers)){
				StringTokenizer st = new StringTokenizer(associatedServers,",");
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					if(token!=null && token.startsWith(compType)){
						selectedComps.add(token);
						String disp = token;
						if(disp!=null && disp.endsWith(":allServers")){
							disp = this.mappingInfo.getTextDescription("monitor.common.All Components");
						}
						if(disp!=null){
							disp = disp.substring(disp.indexOf(":")+1);
							if(disp!=null && disp.endsWith(":NULL")){
								disp = disp.substring(0,disp.indexOf(":"));
							}
						}
						JSONObject obj = new JSONObject();
						obj.put("displayField", disp);
						obj.put("valueField", token);
						selectedCompsList.add(obj);
					}
					
				}
				if(selectedComps!=null && !selectedComps.isEmpty()){
					isSelectedComps = true;
				}
			}
			
			List sortedServers = new ArrayList();
			List servers = new ArrayList();
			
			if(elementType != null && !elementType.equalsIgnoreCase("components")){
				servers = getServersForElement(elementType, element,
						compType);
			}else{
				if(this.user!=null){
					servers = this.user.getServersForType(compType);
				}
			}
			if(!(servers==null || servers.isEmpty())){
				JSONObject obj = new JSONObject();
				if(associatedServers!=null && associatedServers.indexOf(compType+":allServers")==-1){
					obj.put("displayField", this.mappingInfo.getTextDescription("monitor.common.All Components"));
					obj.put("valueField", "allServers");
					compsJArr.add(obj);
				}
				sortedServers = sorter.getSortedCompTypesWithNick(servers);
				
				Iterator it = sortedServers.iterator();
				while(it.hasNext()){
					String serv = (String) it.next();
					String disp = serv;
					String ctype = "";
					if(disp!=null){
						ctype = serv.substring(0,serv.indexOf(":"));
						disp = disp.substring(disp.indexOf(":")+1);
						if(disp!=null && disp.endsWith(":NULL")){
							disp = disp.substring(0,disp.indexOf(":"));
						}
					}
					if((isAllTypes==false && associatedSet!=null && !associatedSet.contains(ctype)) || (isSelectedComps==true && selectedComps.contains(serv)))
						continue;
					JSONObject optionObj = new JSONObject();
					optionObj.put("displayField", disp);
					optionObj.put("valueField", serv);
					compsJArr.add(optionObj);
				}
			}else{
				JSONObject optionObj = new JSONObject();
				optionObj.put("displayField", this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
				optionObj.put("valueField", "-1");
				compsJArr.add(optionObj);
			}
			jOBJOut.put("compOptsJson", compsJArr);
			jOBJOut.put("selectedComponent", selectedCompsList);
		}catch(Throwable t){
			t.printStackTrace();
		}
		return jOBJOut;
	}
	
	public JSONObject getComponentsForSelectedCompType(String elementType,
			String element, String compType, String dashboard_name,String mode,String reportType,String keyPrefix) {
		JSONObject jOBJOut = new JSONObject();
		JSONArray compsJArr = new JSONArray();
		JSONArray excludedList = new JSONArray();
		try{
			String associatedServers="";
			boolean isTemplateTest = false;
			String template_name="";
			ArrayList cloudDeskTokens = new ArrayList();
			String uniqueSection = null;
			IniFile fin = null,fin2=null;
			String configpath = EgInstallInfo.getInstallDir()+"/manager/config/";
			String dbConfigFile = configpath+"eg_customdashboard.ini";
			fin = new IniFile(dbConfigFile);
			String reportingConfigFile = configpath+"eg_report.ini";
			fin2 = new IniFile(reportingConfigFile);
			boolean isPhysical = false;
			boolean isVm = false;
			boolean isCloudVm = false;
			boolean isIgel = false;
			boolean isWVDHost = false;
			boolean isWVDPool = false;
			EgReportInfo erinfo = new EgReportInfo("manager");
			String component = "UPTIME_REPORTS";

			String cloudDefTapList = "";
			if(reportType!=null && reportType.indexOf("Physical Servers")>-1){
				isPhysical = true;
				component = "ESX_UPTIME_REPORT";
			}else if(reportType!=null && reportType.indexOf("Virtual Machines")>-1){
				isVm = true;
				component = "VMG_UPTIME_REPORT";
			}else if(reportType!=null && reportType.indexOf("igelReport")>-1){
				isIgel = true;
				component = "IGEL_UPTIME_REPORT";
			}else if(reportType!=null && reportType.indexOf("Cloud_VMs")>-1){
				isCloudVm = true;
				String cloudDefTapListArray = fin2.getValue("Cloud_Desktops","VM Uptime Analytics");
				cloudDefTapList = cloudDefTapListArray.substring(cloudDefTapListArray.indexOf(":")+1,cloudDefTapListArray.length()).trim();
				cloudDeskTokens = StringUtils.egTokenizer(cloudDefTapList, ",", false, true, true);
			}else if(reportType!=null && reportType.indexOf("WVD_RDS_server_SessionHost")>-1){
				component = "WVD_UPTIME_REPORT";
				isWVDHost = true;
			}else if(reportType!=null && reportType.indexOf("WVD_RDS_server_HostPool")>-1){
				component = "WVD_UPTIME_REPORT";
				isWVDPool = true;
			}
			ArrayList deviceComps = erinfo.getComponent(component, false);
		   
			String userName = this.user.getLoginID();
			if(!StringUtils.isNull(dashboard_name)){
				// the dashboard name may carry its owner's login after |USRSEP|
				ArrayList dashboardNameTokens = EgUtils.egTokenizer(dashboard_name, "|USRSEP|", false, false, false);
				if(dashboardNameTokens!=null && dashboardNameTokens.size()==2){
					dashboard_name = (String)dashboardNameTokens.get(0);
					userName = (String)dashboardNameTokens.get(1);;
				}
				String section = userName+"_multi_"+dashboard_name;
				uniqueSection = section;
				associatedServers = fin.getValue(section, "AssociatedComponents");
				if(StringUtils.isNull(associatedServers))
					associatedServers = fin.getValue(section, "selectedComponents");
			}
			if(mode!=null && mode.equalsIgnoreCase("Template")){
				isTemplateTest = true;
				template_name = fin.getValue(uniqueSection, "selectedDashboardTemplate");
			}
			if(associatedServers!=null && associatedServers.equalsIgnoreCase("allServers")){
				associatedServers = compType+":allServers";
			}
			HashSet associatedSet = new HashSet();
			boolean isAllTypes = false;
	    	String templateConfigFile = configpath+"eg_customtemplates.ini";
	    	IniFile fin1s = new IniFile(templateConfigFile);
	    	String secname = template_name;
	    	String associatedComptypes = fin1s.getValue(secname,"Template_Associated_elements");
	    	String multiDefaultTemplate = fin1s.getValue("COMMON_TEMPLATES", template_name);
			if(!StringUtils.isNull(multiDefaultTemplate)){
				associatedComptypes = getAssociatedComponentTypesForTest(multiDefaultTemplate,this.user);
			}
			ArrayList types = null;
			String templateElemType=null,associatedTypeStr = null;
			if(!StringUtils.isNull(associatedComptypes)){
				if(associatedComptypes!=null && associatedComptypes.indexOf(":")>0){
					templateElemType = associatedComptypes.substring(0,associatedComptypes.indexOf(":"));
					associatedTypeStr = associatedComptypes.substring(associatedComptypes.indexOf(":")+1);

					ArrayList atypes = EgUtils.egTokenizer(associatedTypeStr,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}

				}else{
					ArrayList atypes = EgUtils.egTokenizer(associatedComptypes,",",false,false,false);
					if(atypes!=null && !atypes.isEmpty()){
						types = new ArrayList();
						Iterator itr = atypes.iterator();
						while(itr.hasNext()){
							String type = (String)itr.next();
							if(StringUtils.isNull(type))
								continue;
							else if((type!=null && type.equalsIgnoreCase("alltypes") || type.equalsIgnoreCase("all"))){
								isAllTypes = true;
								break;
							}else{
								if(associatedSet!=null && !associatedSet.contains(type)){
									associatedSet.add(type);
								}
							}
						}
					}
				}
			}
			
			boolean isSelectedComps = false;
			JSONArray selectedCompsList = new JSONArray();
			HashSet selectedComps = new HashSet();
			if(!StringUtils.isNull(associatedServers)){
				StringTokenizer stoken = new StringTokenizer(associatedServers,",");
				while(stoken.hasMoreTokens()){
					String token = stoken.nextToken();
					if(token!=null && token.startsWith(compType)){
						selectedComps.add(token);
						String disp = token;
						if(disp!=null && disp.endsWith(":allServers")){
							disp = this.mappingInfo.getTextDescription("monitor.common.All Components");
						}
						if(disp!=null){
							disp = disp.substring(disp.indexOf(":")+1);
							if(disp!=null && disp.endsWith(":NULL")){
								disp = disp.substring(0,disp.indexOf(":"));
							}
						}
						JSONObject obj = new JSONObject();
						obj.put("displayField", disp);
						obj.put("valueField", token);
						selectedCompsList.add(obj);
					}
					
				}
				if(selectedComps!=null && !selectedComps.isEmpty()){
					isSelectedComps = true;
				}
			}
			List servers = new ArrayList();
			List sortedServers = new ArrayList();
			
			if(elementType != null && !elementType.equalsIgnoreCase("components")){
				if(!StringUtils.isNull(compType) && compType.equalsIgnoreCase("All")){
					List availCompTypes = null;
					if(elementType!=null && (elementType.equalsIgnoreCase("zone") || elementType.equalsIgnoreCase("segment") || elementType.equalsIgnoreCase("service"))){
						availCompTypes = getServerTypesForElement(elementType, element);
					}
					Iterator itr = availCompTypes.iterator();
					List compServers = new ArrayList();
					while(itr.hasNext()){
						String compTyp = (String)itr.next();
						compServers = getServersForElement(elementType, element,
								compTyp);
						if(!(compServers==null || compServers.isEmpty())){
							servers.addAll(compServers);
						}
					}
				}else{
					servers = getServersForElement(elementType, element,
						compType);
				}
			}else{
				if(this.user!=null){
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All"))
						servers = this.user.getServersForType(compType);
					else
						servers = this.user.getServers(false);
				}
			}
		    
			List actualCompNamesList = getAssociatedComponentsForDashboard(dashboard_name);
			List newList = new ArrayList();
			List finalServers = new ArrayList();
			
			if(servers!=null && !servers.isEmpty()){
				Iterator itr = servers.iterator();
				while(itr.hasNext()){
					String server = (String) itr.next();
					if(actualCompNamesList==null || (actualCompNamesList!=null && actualCompNamesList.contains(server))){
						if(isPhysical==false && isVm==false && isCloudVm==false && isIgel==false && isWVDHost==false && isWVDPool==false){
							newList.add(server);
						}else{
							String serverType = server.substring(0,server.indexOf(":"));
							if(isCloudVm){
								if(cloudDeskTokens!=null && cloudDeskTokens.size()>0 && (serverType != null && cloudDeskTokens.contains(serverType))){
									newList.add(server);
								}
							}else if(deviceComps != null && deviceComps.size() > 0 && (serverType != null && deviceComps.contains(serverType))){
								newList.add(server);
							}
						}
					}
				}
			}
			
			Iterator newItr = newList.iterator();
			if((reportType!=null && reportType.indexOf("Systems")>-1 || reportType!=null && reportType.indexOf("Network Devices")>-1 || reportType!=null && reportType.indexOf("Both")>-1 || isPhysical || isWVDPool)){
				while(newItr.hasNext()){
					String server = (String) newItr.next();
					String serverType="";
					if(server!=null){
						if(server!=null){
							if(server.indexOf(":") >-1){
								serverType = server.substring(0,server.indexOf(":"));
							}
						}
					}
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All")){
						finalServers.add(server);
					}else{
						EgSpecsInfo einfo = new EgSpecsInfo("manager");
						if(!StringUtils.isNull(reportType) && reportType.indexOf("Systems")>-1){
							if(einfo.isTestRelevantForServer(serverType, "UptimeTest")){
								finalServers.add(server);
							}
						}else if(!StringUtils.isNull(reportType) && reportType.indexOf("Network Devices")>-1){
							if(einfo.isTestRelevantForServer(serverType, "DeviceUptimeTest")){
								finalServers.add(server);
							}
						}else if(!StringUtils.isNull(reportType) && reportType.indexOf("Both")>-1){
							if(einfo.isTestRelevantForServer(serverType, "UptimeTest") || einfo.isTestRelevantForServer(serverType, "DeviceUptimeTest")){
								finalServers.add(server);
							}
						}else{
							if(isPhysical){
								if(deviceComps!=null && !deviceComps.contains(serverType)){
									continue;
								}
								finalServers.add(server);
							}else if(isWVDPool){
								if(einfo.isTestRelevantForServer(serverType, "WVDUptimeTest")){
								finalServers.add(server);
								}
							}
							
						}
					}
				}
			}else if(isVm || isCloudVm || isIgel || isWVDHost){
				ErUptimeReportBean erbean = new ErUptimeReportBean();
				String uptimetestname = "VmgUptimeTest";
				EgSpecsInfo einfo = new EgSpecsInfo("manager");
				if(isIgel){
					uptimetestname = "IGELUptimeTest";
				}if(isWVDHost||isWVDPool){
					uptimetestname = "WVDUptimeTest";
				}
				Vector guestList = new Vector();
				while(newItr.hasNext()){
					String server = (String) newItr.next();
					String serverType="";
					if(server!=null){
						if(server!=null){
							if(server.indexOf(":") >-1){
								serverType = server.substring(0,server.indexOf(":"));
							}
						}
					}
					if(isVm || isIgel || isWVDHost){
						if(einfo.isTestRelevantForServer(serverType, uptimetestname)){
							guestList.add(server);
						}
					}else if(isCloudVm){
						if(cloudDeskTokens==null || cloudDeskTokens.contains(serverType)){
							guestList.add(server);
						}
					}

				}
				if(isWVDHost){
					Vector servList = new Vector();
					if(compType!=null && compType.equalsIgnoreCase("All"))
						servList.addAll(guestList);
					else
						servList.add(compType);
					finalServers = erbean.getGuestList(servList,elementType,uptimetestname);
				}else{
					finalServers = erbean.getGuestList(guestList,elementType,uptimetestname);
				}
			}

			String excludedComps = "";
			excludedComps = fin.getValue(uniqueSection, keyPrefix+"_ExcludedComponents");
			List tempList = new ArrayList();
			List availableCompsToExclude = new ArrayList();
			
			if(!StringUtils.isNull(excludedComps) && !excludedComps.equals("")){
				StringTokenizer excludedToken = new StringTokenizer(excludedComps,",");
				while(excludedToken.hasMoreTokens()){

					String comp = excludedToken.nextToken();
					if(comp.indexOf("|lbr|")>-1 || comp.indexOf("|rbr|")>-1){
						comp = StringUtils.replace(comp,"|lbr|","(");
						comp = StringUtils.replace(comp,"|rbr|",")");
					}
					tempList.add(comp);
				}
			}
			if(finalServers!=null && !finalServers.isEmpty()){
				Iterator itr = tempList.iterator();
				while(itr.hasNext()){
					String comp = (String) itr.next();
					if(comp!=null)
						if(finalServers.contains(comp))
							availableCompsToExclude.add(comp);
				}
			}
			if(!(finalServers==null || finalServers.isEmpty())){
				JSONObject obj = new JSONObject();
				if((reportType!=null && reportType.indexOf("Systems")>-1 || reportType!=null && reportType.indexOf("Network Devices")>-1 || reportType!=null && reportType.indexOf("Both")>-1) || isPhysical)
					sortedServers = sorter.getSortedCompTypesWithNick(finalServers);
				else
					sortedServers = finalServers;
				Iterator it = sortedServers.iterator();
				while(it.hasNext()){
					String serv = (String) it.next();
					if(availableCompsToExclude!=null && availableCompsToExclude.contains(serv))
						continue;
					String disp = serv;
					String ctype = "";
					String server_prop="";
					if(disp!=null){
						if(isVm || isCloudVm || isIgel || isWVDHost){
							server_prop = serv;
						}else{
							if(serv!=null){
								if(serv.indexOf(":") >-1){
									ctype = serv.substring(0,serv.indexOf(":"));
								}
							}
							
							if(disp!=null){
								if(disp.indexOf(":") >-1){
									disp = disp.substring(disp.indexOf(":")+1);
									if(disp!=null && disp.endsWith(":NULL")){
										disp = disp.substring(0,disp.indexOf(":"));
									}
								}
							}
							server_prop = this.mappingInfo.getComponentTypeDescription(Server.getServerType(serv))+":"+disp;
						}
					}
					if((isTemplateTest==true && isAllTypes==false && associatedSet!=null && !associatedSet.contains(ctype)) || (isTemplateTest==true && isSelectedComps==true && selectedComps.contains(serv)))
						continue;
					JSONObject optionObj = new JSONObject();
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All")){
						optionObj.put("displayField", disp);
						optionObj.put("valueField", serv);
					}else{
						optionObj.put("displayField", server_prop);
						optionObj.put("valueField", serv);
					}
					compsJArr.add(optionObj);
				}
			}else{
				JSONObject optionObj = new JSONObject();
				optionObj.put("displayField", this.mappingInfo.getTextDescription("admin.minmax.Not Available"));
				optionObj.put("valueField", "-1");
				compsJArr.add(optionObj);
			}
			if(availableCompsToExclude!=null && !availableCompsToExclude.isEmpty()){
				Iterator it = availableCompsToExclude.iterator();
				while(it.hasNext()){
					String serv = (String) it.next();
					String disp = serv;
					String ctype = "";
					String server_prop="";
					if(disp!=null){
						if(isVm || isCloudVm || isIgel || isWVDHost){
							server_prop = serv;
						}else{
							if(serv!=null){
								if(serv.indexOf(":") >-1){
									ctype = serv.substring(0,serv.indexOf(":"));
								}
							}
							if(disp!=null){
								if(disp.indexOf(":") >-1){
									disp = disp.substring(disp.indexOf(":")+1);
									if(disp!=null && disp.endsWith(":NULL")){
										disp = disp.substring(0,disp.indexOf(":"));
									}
								}
							}
							server_prop = this.mappingInfo.getComponentTypeDescription(Server.getServerType(serv))+":"+disp;
						}
					}
					if((isTemplateTest==true && isAllTypes==false && associatedSet!=null && !associatedSet.contains(ctype)) || (isTemplateTest==true && isSelectedComps==true && selectedComps.contains(serv)))
						continue;
					if(!StringUtils.isNull(compType) && !compType.equalsIgnoreCase("All")){
						JSONObject optionObj = new JSONObject();
						optionObj.put("displayField", disp);
						optionObj.put("valueField", serv);
						excludedList.add(optionObj);
					}else{
						JSONObject optionObj = new JSONObject();
						optionObj.put("displayField", server_prop);
						optionObj.put("valueField", serv);
						excludedList.add(optionObj);
					}
				}
			}
			jOBJOut.put("compOptsJson", compsJArr);
			jOBJOut.put("excludedCompsList", excludedList);
		}catch(Throwable t){
			t.printStackTrace();
		}
		return jOBJOut;
	}
	
	
}
