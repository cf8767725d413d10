/*
 * Edits the process list inside per-host test settings in eg_agents.ini, for each host line listed
 * under a component type in eg_discover.ini. main picks the edit from the arguments: two arguments
 * normalise quoting, a fourth argument of "remove" deletes named processes, and any other three-
 * or four-argument call prepends one process entry. Each edit builds the host's test key, cuts the
 * stored value around " -process " up to the next " -", rewrites that middle part and writes the
 * value back. After the host loop, the agents file is saved and then handed back through
 * EgConfigFilesSync.releaseInstance.
 */
package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class UpdateProcessParam {

	public UpdateProcessParam() {
	}

	public static void main(String args[]) {
		
		// With fewer than two arguments the usage text is printed and the program exits with
		// status 0.
		if (args.length < 2) {
			System.out.println();
			System.out.println("Usage: java UpdateProcessParam <component type> <test> "+
					"OR java UpdateProcessParam  <component type> <test> <process_name:process_pattern> "+
					"OR UpdateProcessParam  <component type> <test> <process names separated by comma> <action>");
			System.out.println();
			System.exit(0);
		}

		String sComponentType = args[0];
		String sTestName = args[1];
		
		if( args.length == 2 ) {
			
			//do the action of replacing the double quote for the value of process parameter			
			checkAndReplaceDoubleQuotes(sComponentType, sTestName);
		} else {
			
			//remove the process name from the list of processes in options
			String sProcessName = args[2];
			boolean bRemove = false;
			String sAction = "";
			
			// The action is read only when there are exactly four arguments, so any other fourth
			// value, or a fifth argument, falls through to the add path below.
			if(args.length == 4) {
				sAction = args[3];
				if( sAction != null && sAction.equalsIgnoreCase("remove")) {
					bRemove = true;
				}
			}
			
			if( bRemove ) {
				alterProcessParamValues(sComponentType, sTestName, sProcessName,sAction);
			} else {
			
		
				// Entries in the process list are joined by "|" for WinProcessTest and by "#" for
				// every other test.
				String sSep = "#";
				if( sTestName.equalsIgnoreCase("WinProcessTest") ) {
					sSep = "|";
				}
		
				IniFile discInfo = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
				IniFile agentsFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_agents.ini", true);
				String[] sHosts = discInfo.getVariables(sComponentType);
		
				if(sHosts != null && sHosts.length> 0) {

					for( int i = 0; i < sHosts.length; i++) {
						
						// Host lines starting with "#" are skipped.
						if( sHosts[i].startsWith("#") ) {
						  	continue;
						}
						
						StringTokenizer st = new StringTokenizer(sHosts[i],":");
						
						// The first token is discarded and the second and third become agent and
						// host. For example, test "T", component "C" and line "k:agentA:host1"
						// give the key "T:C:agentA:host1". Oracle_server lines add their fourth
						// token as a port.
						if( st.countTokens() >= 3 ) {

							String sKey = st.nextToken();
							//type
							String sAgent = st.nextToken();
							String sHost = st.nextToken();

							sKey = sTestName + ":" + sComponentType + ":" + sAgent + ":" + sHost;
							if( sComponentType != null && sComponentType.equalsIgnoreCase("Oracle_server") ) {
								String sPort = st.nextToken();
								sKey = sKey + ":" + sPort;
							}

							//now take the value
							String sValue = agentsFile.getValue(sAgent, sKey);
						  
							// This is a plain substring check, so a value is also left alone when
							// the new name appears anywhere in it, including inside a longer name.
							if( sValue.length() > 0 && sValue.indexOf(sProcessName) < 0 ) {
					    		  
								int starIndex  = sValue.indexOf(" -process ");
								String sTemp = " -";
					    		  
								if( starIndex >= 0 ) {
									
									// For "x -process a:p -y 1", firstPart is "x -process " and
									// secondPart is "a:p -y 1".
									String firstPart = sValue.substring(0, starIndex+" -process ".length());
									String secondPart = sValue.substring(starIndex+" -process ".length());
									
									// The process list runs from the flag up to the first " -"
									// after it, here "a:p", and lastPart keeps the rest, " -y 1".
									int newStarIndex = secondPart.indexOf(sTemp);
									String lastPart = secondPart.substring(newStarIndex);
									String processPart = secondPart.substring(0, newStarIndex);
									
									//need to add the double quote
									if( processPart != null && processPart.indexOf("\"") != -1) {
										// A quoted list is unquoted and re-wrapped with the new
										// entry in front, so adding "b:q" to "\"a:p\"" gives
										// "\"b:q#a:p\"". An unquoted list gets "b:q#" inserted
										// after the flag, giving "x -process b:q#a:p -y 1".
										processPart = processPart.replace("\"", "");
										secondPart = firstPart + "\"" + sProcessName + sSep + processPart + "\"" + lastPart;
									} else {
										//has processes
										secondPart = firstPart + sProcessName + sSep +  secondPart;
									}
									
									//set it back to value
									agentsFile.setValue(sAgent, sKey, secondPart);
					    		}						  
							}
						}
					}
				}
			    	
				//save it
				agentsFile.saveFile();
				// The file is saved before it is released.
				EgConfigFilesSync.releaseInstance(agentsFile);
			}
		}
	}
	
	/**
	 * Rewrites a process list that contains quotes but is not wrapped by them. All inner quotes
	 * are removed and the whole list is wrapped once, so a:"p q"#b:r becomes "a:p q#b:r".
	 */
	public static void checkAndReplaceDoubleQuotes(String sComponentType, String sTestName) {
		IniFile discInfo = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
		IniFile agentsFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_agents.ini", true);
		String[] sHosts = discInfo.getVariables(sComponentType);

		if(sHosts != null && sHosts.length> 0) {

			for( int i = 0; i < sHosts.length; i++) {

				if( sHosts[i].startsWith("#") ) {
					continue;
				} 

				StringTokenizer st = new StringTokenizer(sHosts[i],":");

				if( st.countTokens() >= 3 ) {

					String sKey = st.nextToken();
					//type
					String sAgent = st.nextToken();
					String sHost = st.nextToken();

					sKey = sTestName + ":" + sComponentType + ":" + sAgent + ":" + sHost;
					if( sComponentType != null && sComponentType.equalsIgnoreCase("Oracle_server") ) {
						String sPort = st.nextToken();
						sKey = sKey + ":" + sPort;
					}

					//now take the value
					String sValue = agentsFile.getValue(sAgent, sKey);

					if( sValue.length() > 0 ) {

						int starIndex  = sValue.indexOf(" -process ");
						String sTemp = " -";

						if( starIndex >= 0 ) {

							String firstPart = sValue.substring(0, starIndex+" -process ".length());
							String secondPart = sValue.substring(starIndex+" -process ".length());

							int newStarIndex = secondPart.indexOf(sTemp);
							String lastPart = secondPart.substring(newStarIndex);
							String processPart = secondPart.substring(0, newStarIndex);

							//need to add the double quote
							if( processPart != null && processPart.indexOf("\"") != -1) {
								
								//check if the process part already has double quotes surrounding 
								if( !processPart.startsWith("\"") || !processPart.endsWith("\"") ) {
									// A list that already starts and ends with a quote is not
									// rewritten and not written back.
									processPart = processPart.replace("\"", "");
									
									secondPart = firstPart + "\"" + processPart + "\"" + lastPart;
									agentsFile.setValue(sAgent, sKey, secondPart);
								}
							}
						}						  
					}
				}
			}
		}

		//save it
		agentsFile.saveFile();
		EgConfigFilesSync.releaseInstance(agentsFile);
	}
	
	/**
	 * Removes every list entry whose name matches one of the comma-separated names in
	 * sProcessName, keeping the other entries in their order.
	 */
	public static void alterProcessParamValues(String sComponentType, String sTestName, String sProcessName, String action) {
		
		IniFile discInfo = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_discover.ini");
		IniFile agentsFile = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_agents.ini", true);
		String[] sHosts = discInfo.getVariables(sComponentType);

		if(sHosts != null && sHosts.length> 0) {

			ArrayList<String> al = StringUtils.egTokenizer(sProcessName, ",");
			
			// An empty name list ends the method at once.
			if( al == null || al.size() == 0 ) {
				return;
			} 
			//al is a list of process names scheduled for delete.
			//so read the live value, iterate it for each string and remove from orginal. With this we can ensure that only the matching
			// token matched string are deleted

			String sTempSZ = "\"";
			String sTempCL = ":";
			
			String sSep = "#";
			if( sTestName.equalsIgnoreCase("WinProcessTest") ) {
				sSep = "|";
			}
			
			for( int i = 0; i < sHosts.length; i++) {

				if( sHosts[i].startsWith("#") ) {
					continue;
				} 

				StringTokenizer st = new StringTokenizer(sHosts[i],":");

				if( st.countTokens() >= 3 ) {

					String sKey = st.nextToken();
					//type
					String sAgent = st.nextToken();
					String sHost = st.nextToken();

					sKey = sTestName + ":" + sComponentType + ":" + sAgent + ":" + sHost;
					if( sComponentType != null && sComponentType.equalsIgnoreCase("Oracle_server") ) {
						String sPort = st.nextToken();
						sKey = sKey + ":" + sPort;
					}

					//now take the value
					String sValue = agentsFile.getValue(sAgent, sKey);

					if( sValue.length() > 0 ) {

						int starIndex  = sValue.indexOf(" -process ");
						String sTemp = " -";
						boolean bModify = false;

						if( starIndex >= 0 ) {

							String firstPart = sValue.substring(0, starIndex+" -process ".length());
							String secondPart = sValue.substring(starIndex+" -process ".length());

							int newStarIndex = secondPart.indexOf(sTemp);
							String lastPart = secondPart.substring(newStarIndex);
							//Process part is suppose to have name equal name suffix with colon

							String processPart = secondPart.substring(0, newStarIndex);

							// Placeholder values such as "$unconfigured" or "(EG_RUNTIME)" are not
							// entry lists and are left as they are.
							boolean isParsable = (processPart != null && !processPart.equals("$unconfigured") 
									&& !processPart.equals("$processName:$processPattern") 
									&& !processPart.equals("$name:$pattern") 
									&& !processPart.equals("(EG_RUNTIME)"));
							
							if( isParsable ) {
							
								//here is the actual parsing
								ArrayList<String> tokens = StringUtils.egTokenizer(processPart, sSep);

								if( tokens != null ) {

									String tempTemp = "";

									int m = tokens.size();

									for(int j = 0; j < m; j++) {

										//here check if this token has the key
										String token = (String)tokens.get(j);

										boolean keyFound = false;
										int n1 = al.size();

										for( int k = 0 ; k < n1; k++) {

											String src = (String)al.get(k);

											// An entry matches when it starts with the name
											// followed by a colon, with or without a leading
											// quote. So removing "a" matches "a:p" and "\"a:p",
											// but not "ab:p".
											if( token != null && (token.startsWith(sTempSZ+src+sTempCL) || token.startsWith(src+sTempCL) )) {
												keyFound = true;
												break;
											}
										}

										if( keyFound ) { //Key matching token found
											bModify = true;
										} else { //not matched token

											tempTemp = tempTemp + token + sSep;
										}
									}

									//remove trailing separator
									if( tempTemp.endsWith(sSep)) {
										// Entries were joined with a trailing separator, and the
										// separator is one character, so one character is cut.
										tempTemp = tempTemp.substring(0, tempTemp.length() - 1);
									}

									// the quotes around the list stay with what is left of it
									if( tempTemp.length() > 0 && processPart.startsWith(sTempSZ) && !tempTemp.startsWith(sTempSZ) )
										tempTemp = sTempSZ + tempTemp;
									// Quotes stay only on the first and last entries, so after
									// tokenising the wrapping can be lost. For "\"a:p#b:q\"",
									// removing "a" leaves "b:q\"", and the opening quote is added
									// back to give "\"b:q\"".
									if( tempTemp.length() > 0 && processPart.endsWith(sTempSZ) && !tempTemp.endsWith(sTempSZ) )
										tempTemp = tempTemp + sTempSZ;
									processPart = tempTemp;
								}

								// The value is written only when at least one entry was removed.
								// If every entry matched, the list becomes empty and the value
								// becomes firstPart followed directly by lastPart.
								if( bModify ) {
									agentsFile.setValue(sAgent, sKey, firstPart + processPart + lastPart);
								}
							}
						}						  
					}
				}
			}
		}

		//save it
		agentsFile.saveFile();
		EgConfigFilesSync.releaseInstance(agentsFile);
	}
}
