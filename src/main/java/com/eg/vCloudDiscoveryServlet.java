/*
 * Answers POSTs from a VM with serialized strings naming the remote agent the VM should use.
 * Requests share static state: a map from VM key to host name, rebuilt from eg_vm.ini under the
 * sync lock when unread or more than ten minutes old. The request body holds, in order, a list of
 * values, a host name, and optionally a component name and a VM UUID; the last two are saved as a
 * mapping in eg_cloudVMs.ini. The caller's IP is then looked up in eg_vCloudVms.ini director
 * subjects to find a VM key whose values appear in the received list. If no key is found, the host
 * name the client sent is used instead.
 */
package com.eg;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class vCloudDiscoveryServlet extends HttpServlet {
    
    /**
     * Time in milliseconds of the last completed parse of eg_vm.ini; -1 means it has never been
     * read, so the first request always loads it.
     */
    public static long lastFileReadTime = -1;
    /**
     * Maps a VM key (the fourth colon-separated token of an eg_vm.ini line) to a host name (the
     * second token); each reload replaces the whole table.
     */
    public static Hashtable vmHostNamemap = null;
    /**
     * Lock object for reloads; new String gives a private instance rather than the shared interned
     * literal.
     */
    public static String sync = new String("sync");

    public vCloudDiscoveryServlet() {
    }

    /**
     * Allows primitives and any class in the same module as Object (java.base), with arrays
     * unwrapped to their element type first, and rejects all others; unlike the APM filter there
     * is no depth limit.
     */
    private static ObjectInputFilter.Status filterRequestClass(ObjectInputFilter.FilterInfo info) {
	Class<?> clazz = info.serialClass();
	if (clazz == null) {
	    return ObjectInputFilter.Status.UNDECIDED;
	}
	while (clazz.isArray()) {
	    clazz = clazz.getComponentType();
	}
	if (clazz.isPrimitive() || clazz.getModule() == Object.class.getModule()) {
	    return ObjectInputFilter.Status.ALLOWED;
	}
	return ObjectInputFilter.Status.REJECTED;
    }
    
    public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {
	// the VM ini file is re-read at most every 10 minutes
	long currentTime = System.currentTimeMillis();
	boolean shouldUpdate = false;
	// A stale cache means more than 600000 ms since the last read; checking before locking lets
	// most requests skip the lock.
	if (lastFileReadTime > 0) {
	    shouldUpdate = (currentTime - lastFileReadTime) > 600000;
	}
	if (lastFileReadTime < 0 || shouldUpdate) {
	    try{
		synchronized (sync) {
		    // Checked again inside the lock because another thread may have finished a reload
		    // while this one waited.
		    if (lastFileReadTime > 0) {
			currentTime = System.currentTimeMillis();
			shouldUpdate = (currentTime - lastFileReadTime) > 600000;
		    }
		    if (lastFileReadTime < 0 || shouldUpdate) {
			String iniFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_vm.ini";
			
			IniFile ini =  new IniFile(iniFile);
			String subject ="Vm_Os";
			String[] vars = ini.getLinesUnderSubject(subject);
			
			vmHostNamemap = new Hashtable();
			for (int i = 0; i<vars.length; i++) {
			    String eachLine = vars[i];
			    
			    // Only the text left of the last '=' is parsed: "a:host1:b:vm7=x" gives hostname
			    // "host1" and key "vm7", and lines with fewer than four ':' tokens are skipped.
			    String searchName = eachLine.substring(0, eachLine.lastIndexOf("="));
			    if (searchName == null || searchName.length() <=0) {
				continue;
			    }
			    StringTokenizer st = new StringTokenizer(searchName,":");
			    if (st.countTokens()<4) continue;
			    
			    String removeStr = st.nextToken();
			    String hostname  = st.nextToken();
			    
			    removeStr = st.nextToken();
			    String key = st.nextToken();
			    vmHostNamemap.put(key.trim(),hostname.trim());
			}
			
			// Set only after the whole loop, so an exception during parsing leaves the old
			// timestamp and the next request tries the reload again.
			lastFileReadTime = currentTime;
		    }
		}
	    } catch (Exception ex) {
	    }
	}
	
	
	
	ObjectInputStream oIs = null;
	try {
	    // Expected body: an ArrayList, a host name (String or null), a component name, and then a
	    // VM UUID only when the component name is not null.
	    oIs = new ObjectInputStream(request.getInputStream());
	    oIs.setObjectInputFilter(vCloudDiscoveryServlet::filterRequestClass);
	    ArrayList finalResult = null;
	    String hostname = null;
	    
	    try {
		finalResult = (ArrayList)oIs.readObject();
		Object readObject = oIs.readObject();
		String vmFullUUID = null;
		String compName = null;
		try {
		    compName = (String)oIs.readObject();
		} catch (Exception ex) {
		    // The status codes tell failures apart: 401 for the component name read, 402 for the
		    // UUID read, and 403 for any other failure in this block, including the first two
		    // reads and the ini update.
		    response.sendError(401, "Request not in the required format");
		    return;
		}
		if (compName != null) {
		    try {
			vmFullUUID = (String)oIs.readObject();
		    } catch (Exception ex) {
			response.sendError(402, "Request not in the required format");
			return;
		    }
		}
		if (readObject != null) {
		    hostname = (String)readObject;
		}
		// The mapping from hostname:uuid to component name is written only when the key has no
		// value yet, so existing entries are never overwritten.
		if (compName != null && vmFullUUID != null) {
		    IniFile cloudIni = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_cloudVMs.ini");
		    String name = cloudIni.getValue("CloudDesktop_OS_Mapping", hostname+":"+vmFullUUID);
		    if (name == null || name.length() == 0) {
			cloudIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_cloudVMs.ini", true);
			cloudIni.setValue("CloudDesktop_OS_Mapping", hostname+":"+vmFullUUID, compName);
			cloudIni.saveFile();
			
			EgConfigFilesSync.releaseInstance(cloudIni);
		    }
		}
	    }catch (Exception ex) {
		response.sendError(403, "Request not in the required format");
		return;
	    } finally {
		if (oIs != null) {
		    // Closing also closes the request input stream; the code below uses only the objects
		    // already read.
		    oIs.close();
		}
	    }
	    
	    
	    
	    String ini = EgInstallInfo.getInstallDir()+"/manager/config/eg_vCloudVms.ini";
	    
	    IniFile iniFile =  new IniFile(ini);
	    String toBeLookedUp = request.getRemoteAddr();
	    // director subjects map the caller's IP to a VM subject whose values are matched against the received list
	    String searchName = "vCloudDirectorIP";
	    String[] subjects = iniFile.getSubjects();
	    ArrayList subjectAL = new ArrayList();
	    if (subjects != null && subjects.length > 0) {
		for (int i = 0; i < subjects.length; i++) {
		    String eachSubject = subjects[i];
		    if (eachSubject.startsWith(searchName)) {
			subjectAL.add(eachSubject);
		    }
		}
	    }
	    
	    ArrayList uuidKeyAL = new ArrayList();
	    
	    String requiredKey = "";
	    boolean assigned = false;
	    if (subjectAL != null && subjectAL.size() > 0) {
		
		int size = subjectAL.size();
		for (int i = 0; i < size;i++) {
		    String subject = (String)subjectAL.get(i);
		    searchName = "";
		    // StringTokenizer treats '$' and '~' each as a delimiter, not "$~$" as a sequence, so
		    // "vCloudDirectorIP$~$vc1" yields "vc1" and VM subjects are then looked up as "vc1$~$"
		    // plus the VM name.
		    StringTokenizer st = new StringTokenizer(subject,"$~$");
		    if (st.countTokens() >= 2) {
			String ipStr = st.nextToken();
			searchName = st.nextToken();
		    }
		    
		    String[] vars = iniFile.getVariables(subject);
		    if (vars == null || vars.length == 0) continue;
		    // Values are read by the same index j as the variable names, so the two lists are
		    // taken to be parallel.
		    Vector<String> vals = iniFile.getAllValues(subject);
		    
		    String vSubject = searchName+"$~$";
		    for (int j = 0; j < vars.length;j++) {
			// The label lets a VM subject with no variables jump straight to the assigned check.
			struct:
			{
			    String vmIP = vars[j];
			    /**
			     * Variable names are VM IPs compared case-insensitively with the caller's address;
			     * the matching value names the VM subject to search.
			     */
			    if (vmIP.equalsIgnoreCase(toBeLookedUp)) {
				String vm = vals.get(j);
				String[] vmVars = iniFile.getVariables(vSubject+vm);
				if (vmVars == null || vmVars.length == 0) break struct;
				Vector<String> vmVals = iniFile.getAllValues(vSubject+vm);
				
				// Each variable name in the VM subject is a candidate key; its value, single or
				// comma-separated, is matched against finalResult. For example, value "a,b" with
				// "b" in the list makes that variable name requiredKey.
				for (int k = 0; k < vmVars.length;k++) {
				    searchName = vmVars[k];
				    String val = vmVals.get(k);
				    
				    if (val != null && val.indexOf(",") >= 0) {
					StringTokenizer valSt = new StringTokenizer(val,",");
					while (valSt.hasMoreTokens()) {
					    String singleVal = valSt.nextToken();
					    
					    if (finalResult != null && finalResult.contains(singleVal)) {
						requiredKey = searchName;
						assigned = true;
						break;
					    }
					}
				    } else if (val == null || val.length() <= 0) {
					continue;
				    } else if (finalResult != null && finalResult.contains(val)) {
					requiredKey = searchName;
					assigned = true;
					break;
				    }
				}
			    }
			}
			if (assigned) {
			    break;
			}
		    }
		    if (assigned) {
			break;
		    }
		}
	    }
	    // The VM key is matched case-insensitively against vmHostNamemap by a linear scan; with no
	    // key and no client host name, nothing is written.
	    if (requiredKey != null && requiredKey.length() > 0) {
		

		requiredKey = requiredKey.trim();
                        boolean agentFound = false;
                        String hostName = "";
                        if (vmHostNamemap != null && vmHostNamemap.size() > 0) {
                            Enumeration en = vmHostNamemap.keys();  
                            while (en.hasMoreElements()) {
                        	String vmKey = (String) en.nextElement();
                        	if (vmKey != null && vmKey.equalsIgnoreCase(requiredKey)) {
                        	    hostName = (String)vmHostNamemap.get(vmKey);
                        	    agentFound = true;
				    break;
                        	}
                            }
                        }

                        // The reply is six serialized "Label:value" strings, which the client must
                        // read in this order.
                        if (agentFound && hostName != null) {
                            
        		    EgExternalInfo egExternal = new EgExternalInfo("manager");
        		    String agentIP = egExternal.getRemoteAgentForHost(hostName);
        		    String ipAddress = egExternal.getIpForRemoteAgent(agentIP);
        		    EgTesterInfo egTesterInfo = new EgTesterInfo("manager");
        		    int port = egTesterInfo.getRemoteAgentPort();
        		    if (agentIP != null) {
        			ObjectOutputStream oos = null;
        			oos = new ObjectOutputStream(response.getOutputStream());
        			oos.writeObject("RemoteAgentIP:"+ipAddress);
        			oos.writeObject("RemoteAgentHostName:"+agentIP);
        			oos.writeObject("RemoteAgentPort:"+port);
        			oos.writeObject("ComponnetName:"+hostName);
        			oos.writeObject("VMName:"+requiredKey);
				oos.writeObject("isRCEnabled:"+EgMemInfo.remoteEnabled);
        			oos.flush();
        		
        			oos.close();
        		    }
                        
                        }
	       
	    } else if (hostname != null) {

				// Fallback that uses the host name the client sent. If it has no agent, the
				// remote-agent names are searched case-insensitively and the stored spelling is
				// adopted, so "HOST1" becomes "host1".
				EgExternalInfo egExternal = new EgExternalInfo("manager");
				String agentIP = egExternal.getRemoteAgentForHost(hostname);
				if (agentIP == null || agentIP.length() == 0) {
					Vector varVals = egExternal.getRemoteAgentVarVals();
					if (varVals != null && varVals.size() >= 2) {

						// By these casts, element 0 holds the variable names and element 1 holds
						// the matching values.
						String[] vars = (String[]) varVals.get(0);
						Vector vals = (Vector) varVals.get(1);

						if (vars != null && vars.length > 0) {
							
							int size = vars.length;
							for (int i = 0 ; i < size; i++) {
								if (hostname.equalsIgnoreCase(vars[i])) {

									hostname = vars[i];
									agentIP = egExternal.getRemoteAgentForHost(hostname);
									break;
								}
							}
						}
					}
				}

		String ipAddress = egExternal.getIpForRemoteAgent(agentIP);
		EgTesterInfo egTesterInfo = new EgTesterInfo("manager");
		int port = egTesterInfo.getRemoteAgentPort();
		// This reply depends on ipAddress rather than agentIP, sends an empty VMName, and puts the
		// port before the host name.
		if (ipAddress != null) {
		    ObjectOutputStream oos = null;
		    oos = new ObjectOutputStream(response.getOutputStream());
		    oos.writeObject("RemoteAgentIP:"+ipAddress);
		    oos.writeObject("RemoteAgentPort:"+port);
		    oos.writeObject("RemoteAgentHostName:"+hostname);
		    oos.writeObject("ComponnetName:"+hostname);
		    oos.writeObject("VMName:");
		    oos.writeObject("isRCEnabled:"+EgMemInfo.remoteEnabled);    
		    oos.flush();
	    	
		    oos.close();
		}
		
	    }
	    
	} catch (Exception ex) {
	    // Any failure after the body is opened gives status 499; the stream is closed again, with
	    // close errors ignored.
	    response.sendError(499, "Request not in the required format");	
	    try {
		oIs.close();
	    } catch (Exception e) {
	    }
	    return;
	}
    }
}
