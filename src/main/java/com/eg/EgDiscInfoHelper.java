package com.eg;

import com.eg.supermanager.EgElementInfo;
import com.zenrero.Server;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds the display label for a component type. For "Host_system" components it lists the server
 * types discovered on each nick in a "/"-separated list.
 */
public class EgDiscInfoHelper {

	private EgSpecsInfo specsInfo;
	private boolean isShowHostSystemHost = false;
	private boolean isShowHostSystemOS = false;
	private boolean isShowHostSystemCompType = false;
	
	private EgDiscInfo discInfo = null;
	
	private static EgAgentInfo agentInfo = new EgAgentInfo("manager");
	
	/**
	 * Reads the host-system label mode once. A super manager always uses HostSystem mode.
	 * Otherwise the Show_HostSystem key in the HOST_SYSTEM section of eg_ui.ini selects HostSystem
	 * or OS, and an empty or other value means CompType. Exactly one of the three flags ends up
	 * true.
	 */
	public EgDiscInfoHelper() {
		
		specsInfo = new EgSpecsInfo("manager");
		
		if (EgInstallInfo.isSuperManager) {
			isShowHostSystemHost = true;
		} else {		
			String name = "eg_ui.ini";
			IniFile iniFile	= new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + name);
			String elmNameStctedAlarms = iniFile.getValue("HOST_SYSTEM", "Show_HostSystem");
			if (elmNameStctedAlarms == null || elmNameStctedAlarms.trim().length() == 0) {
				elmNameStctedAlarms = "CompType";
			}
			
			if (elmNameStctedAlarms.equalsIgnoreCase("HostSystem")) {
				isShowHostSystemHost = true;
			} else if ( elmNameStctedAlarms.equalsIgnoreCase("OS")) {
				isShowHostSystemOS = true;
			} else {
				isShowHostSystemCompType = true;
			}
		}
	}
	
	/**
	 * Asks for descriptions and test filtering, and uses the detailed per-type listing only when
	 * compType is "Host_system". Any exception is printed and an empty string is returned.
	 */
	public String getCompTypeForHostSystem(String compType, String nick_PortNo, Object testVals, boolean allPermit, EgMappingInfo mappingInfo, List allowedServers) {
		String desc = "";
		
		try {
			if (compType.equals("Host_system")) {
				desc = getCompTypeForHostSystem( compType,  nick_PortNo,  testVals,  allPermit,  mappingInfo,  allowedServers, true, true, true);
			} else {
				desc = getCompTypeForHostSystem( compType,  nick_PortNo,  testVals,  allPermit,  mappingInfo,  allowedServers, true, true, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return desc;
	}

	/**
	 * Same as the full overload, with the detailed per-type listing turned off.
	 */
	public String getCompTypeForHostSystem(String compType, String nick_PortNo, Object testVals, boolean allPermit, EgMappingInfo mappingInfo, List allowedServers, boolean desc, boolean chkForTest) {		
		return getCompTypeForHostSystem(compType, nick_PortNo, testVals, allPermit, mappingInfo, allowedServers, desc, chkForTest, false);
	}

	/**
	 * Returns a comma-separated list of type labels. desc chooses mapping descriptions over raw
	 * type names. chkForTest hides types the given tests do not apply to. detailedHostByTypes
	 * selects the first branch, which ignores the OS and HostSystem label modes.
	 */
	public String getCompTypeForHostSystem(String compType, String nick_PortNo, Object testVals, boolean allPermit, EgMappingInfo mappingInfo, List allowedServers, boolean desc, boolean chkForTest, boolean detailedHostByTypes) {
		String testVal = null;
		String[] tokens = null;
		Vector virtualServers = null;
		List virtualDesktops = null;
		EgExternalInfo externalInfo = null;
		AgentConfig agentConfig = null;
		
		// The virtual server and desktop type lists are loaded only in OS mode, where they decide
		// which types are labelled by OS name.
		if (isShowHostSystemOS) {
			if (externalInfo == null) {
				externalInfo = new EgExternalInfo("manager");
			}
			
			if (externalInfo != null) {
				virtualServers = externalInfo.getVirtualServers();
				virtualDesktops = externalInfo.getVirtualDesktops();
			}
		}
		
		StringBuffer sBuffer = new StringBuffer();
		if (detailedHostByTypes && compType != null && compType.equals("Host_system") && nick_PortNo != null && nick_PortNo.trim().length() > 0) {
			// testVals is either a single test name or an array of "|"-separated test records. Any
			// other type leaves both tokens and testVal null, which with chkForTest hides every
			// type.
			if (testVals != null && testVals instanceof String[]) {
				tokens = (String[]) (String[]) testVals;
			} else if (testVals != null && testVals instanceof String) {
				testVal = (String) testVals;
			}			
			StringTokenizer sTokenizer = new StringTokenizer(nick_PortNo, "/");
			if (sTokenizer != null) {
				ArrayList addedMap = new ArrayList();
				
				int count = sTokenizer.countTokens();
				int index = 0;				
				while (sTokenizer.hasMoreTokens()) {
					String _nick_PortNo = sTokenizer.nextToken();
				
					if (_nick_PortNo != null && _nick_PortNo.trim().length() > 0) {
						_nick_PortNo = _nick_PortNo.trim();	
				
						// A nick without a port gets ":NULL" so it lines up with the
						// type:nick:port keys in allowedServers. For example, "web01" becomes
						// "web01:NULL" and is looked up as "T:web01:NULL".
						if (_nick_PortNo.indexOf(":") < 0 && !_nick_PortNo.endsWith(":NULL")) {
							_nick_PortNo += ":NULL";
						}
				
						String nickName = Server.getServerNameWithoutPort(_nick_PortNo, false);
							
						// Created on first use and kept for later calls on this helper.
						if (discInfo == null) {
							discInfo = new EgDiscInfo("manager");
						}
						List serverTypes = discInfo.getServerTypesForNick(nickName);

						// On a super manager, a nick with no locally known types takes its types
						// from EgElementInfo.nickComponentTypeMap.
						if (EgInstallInfo.isSuperManager) {
							if ((serverTypes == null || serverTypes.isEmpty()) && EgElementInfo.nickComponentTypeMap.containsKey(nickName)) {
								serverTypes = (List) EgElementInfo.nickComponentTypeMap.get(nickName);
							}
						}
							
						if (serverTypes != null && serverTypes.size() > 0) {
							for (int j = 0; j < serverTypes.size(); j++) {
								String strActualServerType = (String) serverTypes.get(j);
								if (strActualServerType != null && strActualServerType.trim().length() > 0) {			
									strActualServerType = strActualServerType.trim();							
									// Without allPermit, a type is shown only when its
									// type:nick:port key is in allowedServers. A null or empty
									// list hides every type.
									if (allPermit || allowedServers != null && allowedServers.size() != 0 && allowedServers.contains(strActualServerType + ":" + _nick_PortNo)) {
										boolean showNick = true;
										if (chkForTest) {
											showNick = false;							
											if (testVal != null && testVal.trim().length() > 0) {
												showNick = specsInfo.isTestRelevantForServer(strActualServerType, testVal);
											} else if (tokens != null && tokens.length > 0) {
												// Stops at the first record that applies. A record
												// with fewer than two fields counts as applying.
												for (int k = 0; k < tokens.length; k++) {
													String[] testDat = StringUtils.getTokens(tokens[k], "|");
													if (testDat != null && testDat.length >= 2) {
														showNick = specsInfo.isTestRelevantForServer(strActualServerType, testDat[2]);
													} else if (testDat == null || testDat.length < 2) {
														showNick = true;
													}
													if (showNick) {
														break;
													}
												}
											}

										}					
										if (showNick) {					
											String firstStr = "";
											if (sBuffer != null) {
												firstStr = sBuffer.toString();
											}	
													
											String compDesc = "";
											if (desc) {
												compDesc = mappingInfo.getComponentTypeDescription(strActualServerType);
											} else {
												compDesc = strActualServerType;
											}
													
											// addedMap keeps each label only once, even when
											// several nicks share a type.
											if (!addedMap.contains(compDesc)) {
												addedMap.add(compDesc);
												sBuffer.append(compDesc + ", ");
											}									
										}									
									}
								}							
							}						
						} else if ((serverTypes == null || serverTypes.size() == 0)) {
							// A nick with no known types is marked "Unmanaged/Deleted". If it is
							// the first entry, the host type label goes in front, e.g.
							// "Host_system -  Unmanaged/Deleted ," when desc is false.
							String firstStr = "";					
							if (sBuffer != null) {
								firstStr = sBuffer.toString();
							}
							if (firstStr.trim().length() == 0) {
								String compDesc = "";
								if (desc) {
									compDesc = mappingInfo.getComponentTypeDescription(compType);
								} else {
									compDesc = compType;
								}
								sBuffer.append(compDesc);
								sBuffer.append(" ");
								sBuffer.append("-");
								sBuffer.append(" ");
							}
							sBuffer.append(" " + "Unmanaged/Deleted" + " " + ",");
						}
					}

					// After every nick except the last, a comma is added unless the text already
					// ends in one. This keeps nicks separated even when one added no label.
					index++;
					String firstStr = "";					
					if (sBuffer != null) {
						firstStr = sBuffer.toString();
					}
					if (index != count && !firstStr.trim().endsWith(",")){
						sBuffer.append(",");
					}
				}			
			}
				
		} else if (compType != null && compType.equals("Host_system") && nick_PortNo != null && nick_PortNo.trim().length() > 0 
				&& !isShowHostSystemHost) {
			// This branch covers OS and CompType modes without the detailed listing. In HostSystem
			// mode the else branch below uses the plain type label instead.
			if (testVals != null && testVals instanceof String[]) {
				tokens = (String[]) (String[]) testVals;
			} else if (testVals != null && testVals instanceof String) {
				testVal = (String) testVals;
			}			
			StringTokenizer sTokenizer = new StringTokenizer(nick_PortNo, "/");
			if (sTokenizer != null) {
				
				if (discInfo == null) {
					discInfo = new EgDiscInfo("manager");
				}			
				
				ArrayList addedMap = new ArrayList();
				
				int count = sTokenizer.countTokens();
				int index = 0;				
				while (sTokenizer.hasMoreTokens()) {
					String _nick_PortNo = sTokenizer.nextToken();
				
					if (_nick_PortNo != null && _nick_PortNo.trim().length() > 0) {
						_nick_PortNo = _nick_PortNo.trim();	
				
						if (_nick_PortNo.indexOf(":") < 0 && !_nick_PortNo.endsWith(":NULL")) {
							_nick_PortNo += ":NULL";
						}
						
						String nickName = Server.getServerNameWithoutPort(_nick_PortNo, false);							

						List serverTypes = discInfo.getServerTypesForNick(nickName);
						
						if (EgInstallInfo.isSuperManager) {
							if ((serverTypes == null || serverTypes.isEmpty()) && EgElementInfo.nickComponentTypeMap.containsKey(nickName)) {
								serverTypes = (List) EgElementInfo.nickComponentTypeMap.get(nickName);
							}
						}
							
						if (serverTypes != null && serverTypes.size() > 0) {
							for (int j = 0; j < serverTypes.size(); j++) {
								String strActualServerType = (String) serverTypes.get(j);
								if (strActualServerType != null && strActualServerType.trim().length() > 0) {			
									strActualServerType = strActualServerType.trim();							
									if (allPermit || allowedServers != null && allowedServers.size() != 0 && allowedServers.contains(strActualServerType + ":" + _nick_PortNo)) {
										boolean showNick = true;
										if (chkForTest) {
											showNick = false;							
											if (testVal != null && testVal.trim().length() > 0) {
												showNick = specsInfo.isTestRelevantForServer(strActualServerType, testVal);
											} else if (tokens != null && tokens.length > 0) {
												for (int k = 0; k < tokens.length; k++) {
													String[] testDat = StringUtils.getTokens(tokens[k], "|");
													if (testDat != null && testDat.length >= 2) {
														showNick = specsInfo.isTestRelevantForServer(strActualServerType, testDat[2]);
													} else if (testDat == null || testDat.length < 2) {
														showNick = true;
													}
													if (showNick) {
														break;
													}
												}
											}

										}					
										if (showNick) {					
											String firstStr = "";
											if (sBuffer != null) {
												firstStr = sBuffer.toString();
											}	
											
											if (isShowHostSystemHost && firstStr.trim().length() == 0) {
												String compDesc = "";
												if (desc) {
													compDesc = mappingInfo.getComponentTypeDescription(compType);
												} else {
													compDesc = compType;
												}														
												sBuffer.append(compDesc);
												sBuffer.append(" ");
												sBuffer.append("-");
												sBuffer.append(" ");
											}
												
											String compDesc = "";
											// In OS mode, non-virtual types are labelled with the
											// host's OS. Agentless hosts get it from
											// EgExternalInfo and agent hosts from the agent
											// config. Virtual server and desktop types, and any
											// type whose OS lookup comes back empty, keep their
											// type label.
											if (isShowHostSystemOS) {
												if ( !virtualServers.contains(strActualServerType) && !virtualDesktops.contains(strActualServerType)) {	
													// agentInfo is static and shared by every helper, so
													// it is refreshed before the agentless check.
													agentInfo.checkForUpdate();
													if (agentInfo.isAgentlessServer(nickName, strActualServerType)) {
														if (externalInfo == null) {
															externalInfo = new EgExternalInfo("manager");
														}
														String os = externalInfo.getOSNameForAgentlessComp(nickName);
														compDesc = os;
													} else {
														if (agentConfig == null) {
															agentConfig = AgentConfig.getAgentConfig();
														}
														
														String os = agentConfig.getAgentOS(nickName, true, true);
														compDesc = os;
													}														
												} else {
													if (desc) {
														compDesc = mappingInfo.getComponentTypeDescription(strActualServerType);
													} else {
														compDesc = strActualServerType;
													}
												}
												if (compDesc == null || compDesc.trim().length() == 0) {
													if (desc) {
														compDesc = mappingInfo.getComponentTypeDescription(strActualServerType);
													} else {
														compDesc = strActualServerType;
													}
												}
											} else {
												if (desc) {
													compDesc = mappingInfo.getComponentTypeDescription(strActualServerType);
												} else {
													compDesc = strActualServerType;
												}												
											}
													
											if (!addedMap.contains(compDesc)) {
												addedMap.add(compDesc);
												sBuffer.append(compDesc + ", ");
											}								
										}									
									}
								}							
							}						
						} else if ((serverTypes == null || serverTypes.size() == 0)) {
							String firstStr = "";					
							if (sBuffer != null) {
								firstStr = sBuffer.toString();
							}
							if (isShowHostSystemHost && firstStr.trim().length() == 0) {
								String compDesc = "";
								if (desc) {
									compDesc = mappingInfo.getComponentTypeDescription(compType);
								} else {
									compDesc = compType;
								}
								sBuffer.append(compDesc);
								sBuffer.append(" ");
								sBuffer.append("-");
								sBuffer.append(" ");
							}
							sBuffer.append(" " + "Unmanaged/Deleted" + " " + ",");
						}
					}
		
					index++;
					String firstStr = "";					
					if (sBuffer != null) {
						firstStr = sBuffer.toString();
					}					
					if (index != count && !firstStr.trim().endsWith(",")) {
						sBuffer.append(",");
					}					
				}	
			}
					
		} else {
			// Used for non-host components, and for host systems in HostSystem mode without the
			// detailed listing: only the type's own label is shown.
			if (desc) {
				sBuffer.append(mappingInfo.getComponentTypeDescription(compType));
			} else {
				sBuffer.append(compType);
			}
		}
				
		// Cuts the final comma and trailing blanks, e.g. "A, B, " trims to "A, B," (length 5), and
		// substring(0, 4) gives "A, B".
		String _desc = sBuffer.toString();
		if (_desc != null && _desc.trim().endsWith(",")) {
			_desc = _desc.substring(0, _desc.trim().length() - 1);
		}
		
		return _desc;
	}	
	
	/**
	 * Only constructs the helper, which reads eg_ui.ini.
	 */
	public static void main(String[] args) {
		EgDiscInfoHelper discInfoHelper = new EgDiscInfoHelper();
	}	
}
