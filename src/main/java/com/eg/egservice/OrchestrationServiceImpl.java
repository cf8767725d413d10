package com.eg.egservice;

import com.eg.EgCertUsage;
import com.eg.EgCrypt;
import com.eg.EgEndPointsInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMsUsersInfo;
import com.eg.EgUsersInfo;
import com.eg.EgUuidInfo;
import com.eg.IniFile;
import com.eg.UserRegBO;
import com.eg.UserRegistration;
import com.eg.egservice.model.Agent;
import com.eg.egservice.model.Component;
import com.eg.egservice.model.EnabledDisabledTests;
import com.eg.egservice.model.ErrorResponse;
import com.eg.egservice.model.MaintenancePolicyAssociatedElements;
import com.eg.egservice.model.MaintenancePolicyDetails;
import com.eg.egservice.model.MaintenancePolicyNames;
import com.eg.egservice.model.ManagedHosts;
import com.eg.egservice.model.RedundancyAssignedAgents;
import com.eg.egservice.model.TestDetails;
import com.eg.egservice.model.TestType;
import com.eg.egservice.model.TestsDetails;
import com.eg.egservice.util.CommonUtilities;
import com.zenrero.admin.EgUserDataAdmin;
import com.zenrero.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Turns "~Hash~"-separated CLI output lines into model objects and REST responses, and serves user
 * registration and entitlement calls. The enabled and disabled test fields make an instance
 * stateful.
 */
public class OrchestrationServiceImpl {

	CommonUtilities util = new CommonUtilities();

	/**
	 * Shared body for every 500 response; the exception detail goes only to the error log.
	 */
	String internalErrorMsg = "Server Error. Please check /manager/logs/error_log or managererr_log  in the installation directory for more information.";

	/**
	 * The header line is skipped and any line that does not split into exactly a name and a status
	 * is dropped.
	 */
	public List<Agent> getAgents(List<String> data) {
		List<Agent> agentList = new ArrayList<>();
		for (String s : data) {
			if (s.trim().startsWith("AgentName")) {
				continue;
			}
			String[] agentStatus = s.split("~Hash~");
			if (agentStatus.length == 2) {
				agentList.add(new Agent(agentStatus[0], agentStatus[1]));
			}
		}
		return agentList;
	}

	/**
	 * The first line is the column header. If it mentions sid in any case, field 4 is the SID and
	 * field 5 the external agent; otherwise field 4 is the external agent and field 5 the internal
	 * agent. Every row needs at least five fields.
	 */
	public List<Component> getComponents(List<String> data) {
		List<Component> component = new ArrayList<>();
		Component comp = null;
		String[] comp_details = null;
		String columns = data.get(0);
		List<String> actualData = data.subList(1, data.size());
		System.out.println(columns);
		for (String cmp : actualData) {
			comp_details = cmp.split("~Hash~");
				comp = new Component();
				comp.setComponentType(comp_details[0]);
				comp.setIp(comp_details[1]);
				comp.setComponentName(comp_details[2]);
				comp.setPort(comp_details[3]);
				if (columns.toLowerCase().contains("sid")) {
					comp.setSid(comp_details[4]);
					if (comp_details.length == 6) {
						comp.setExternalAgent(comp_details[5]);
					}
				} else {
					comp.setExternalAgent(comp_details[4]);
					if (comp_details.length == 6) {
						comp.setInternalAgent(comp_details[5]);
					}
				}
				component.add(comp);
		}
		return component;
	}

	/**
	 * Every line except the header is taken unchanged as a policy name.
	 */
	public MaintenancePolicyNames getMaintenancePolicyNames(List<String> data) {
		MaintenancePolicyNames maintenancePolicyNames = new MaintenancePolicyNames();
		List<String> policyList = new ArrayList<>();
		for (String poly : data) {
			if (poly.startsWith("Policy Names~Hash~")) {
				continue;
			}
			policyList.add(poly);
		}
		maintenancePolicyNames.setPolicyNames(policyList);
		return maintenancePolicyNames;
	}

	public List<MaintenancePolicyDetails> getMaintenancePolicyDetailsList(List<String> data) {
		List<MaintenancePolicyDetails> policyDetailsList = new ArrayList<>();
		int k;
		int n = 0;
		// Output for several policies starts with "1) Policy Name". Each later line containing
		// "Policy Name" closes the block before it: with headers at 0 and 5 in ten lines the
		// blocks are 0 to 4 and 5 to 9. Starting k at 1 keeps the first header from producing an
		// empty block.
		if (data.get(0).trim().startsWith("1) Policy Name")) {
			for (k = 1; k < data.size(); k++) {
				if (data.get(k).contains("Policy Name")) {
					policyDetailsList.add(getMaintenancePolicyDetails(data.subList(n, k)));
					n = k;
				}
			}
			policyDetailsList.add(getMaintenancePolicyDetails(data.subList(n, data.size())));
		}else {
			policyDetailsList.add(getMaintenancePolicyDetails(data));
		}
		return policyDetailsList;
	}

	/**
	 * Lines are read in order and rely on "Policy Name" coming first, since every other branch
	 * writes to policyDetails, which is null until then. A value is whatever follows the first
	 * "~Hash~", six characters long.
	 */
	public MaintenancePolicyDetails getMaintenancePolicyDetails(List<String> data) {
		MaintenancePolicyDetails policyDetails = null;
		ArrayList<String> policySchedule = null;
		for (String line : data) {
            line = line.trim();
			// These separator lines and the [Time Frequency] label carry no data and are skipped
			// before any branch runs.
			if (!(line.equals("~Hash~newLine_CSV") || line.equals("newLine_CSV~Hash~") || line.equals("newLine") || line.startsWith("[Time Frequency]"))) {
                if (line.contains("Policy Name")) {
                	policyDetails = new MaintenancePolicyDetails();
                    policyDetails.setPolicyName(line.substring(line.indexOf("~Hash~")+6));
                    continue;
				}if (line.contains("Policy Status")) {
					policyDetails.setPolicyStatus(line.substring(line.indexOf("~Hash~")+6));
                    continue;
                } if(line.contains("[Policy Schedule]")) {
                    policySchedule = new ArrayList<>();
                    continue;
                } if(line.startsWith("NextScheduleDate")) {
                    if (policySchedule != null) {
                        policyDetails.setPolicySchedule(policySchedule);
	                    policySchedule = null;
                    }
					policyDetails.setNextScheduleDate(line.substring(line.indexOf("~Hash~")+6).trim());
                    continue;
                } if(line.equalsIgnoreCase("[Associated Elements]")) {
					// Everything from this label on belongs to the associated elements, so parsing
					// stops here. The sublist start is found by the raw line with three leading
					// spaces, so the input must carry that exact indentation.
					policyDetails.setAssociatedElements(
                            getAssociatedElements(data.subList(data.indexOf("   [Associated Elements]"), data.size())));
					break;
                }else{
                    String[] pair = line.split("~Hash~");
                    policySchedule.add(pair[0].trim()+"="+pair[1].trim());
                }
            }
	    }
        return policyDetails;
	}

	/**
	 * Section headers are matched against raw lines, three leading spaces and one trailing space
	 * included. Single-value sections begin on the next line; two-column sections skip one more
	 * line after the header. Each section is read up to its "~Hash~newLine_CSV" terminator.
	 */
	public MaintenancePolicyAssociatedElements getAssociatedElements(List<String> data) {
		MaintenancePolicyAssociatedElements ele=new MaintenancePolicyAssociatedElements();
		ArrayList<String> valueList=null;
		ArrayList<String> components=null;
		if(data.contains("   [Host]~Hash~ "))
			ele.setHost(parseSingleValues(data.subList(data.indexOf("   [Host]~Hash~ ")+1, data.size())));
		if(data.contains("   [Component]~Hash~ ")) 
			ele.setComponent(parseSingleValues(data.subList(data.indexOf("   [Component]~Hash~ ")+1, data.size())));
		if(data.contains("   [Test]~Hash~ "))
			ele.setTest(parseSingleValues(data.subList(data.indexOf("   [Test]~Hash~ ")+1, data.size())));
		if(data.contains("   [Host Tests]~Hash~ "))
			ele.setHostTests(parseDoubleValues(data.subList(data.indexOf("   [Host Tests]~Hash~ ")+2, data.size())));
		if(data.contains("   [Component Tests]~Hash~ "))
			ele.setComponentTests(parseDoubleValues(data.subList(data.indexOf("   [Component Tests]~Hash~ ")+2, data.size())));
		if(data.contains("   [Test Descriptors]~Hash~ "))
			ele.setTestDescriptors(parseDoubleValues(data.subList(data.indexOf("   [Test Descriptors]~Hash~ ")+2, data.size())));
		if(data.contains("   [Component Descriptors]~Hash~ "))
			ele.setComponentDescriptors(parseDoubleValues(data.subList(data.indexOf("   [Component Descriptors]~Hash~ ")+2, data.size())));
		return ele;
	}

	/**
	 * Keeps the text before the first "~Hash~" of each line up to the terminator; a line without
	 * "~Hash~" makes substring throw. Without a terminator it reads on to the end of the list,
	 * into any later sections.
	 */
	private ArrayList<String> parseSingleValues(List<String> data){
		ArrayList<String> keys=new ArrayList<String>();
		for (String key : data) {
			if(key.trim().equals("~Hash~newLine_CSV")) break;
			key=key.trim();
			keys.add(key.substring(0, key.indexOf("~Hash~")));
		}
		return keys;
	}
	
	/**
	 * A blank first column yields only the second value, otherwise "first=second": "~Hash~CPU"
	 * gives "CPU" and "host1~Hash~CPU" gives "host1=CPU". Each line needs two fields.
	 */
	private ArrayList<String> parseDoubleValues(List<String> data){
		ArrayList<String> keys=new ArrayList<String>();
		String[] ele=null;
		for (String key : data) {
			if(key.trim().equals("~Hash~newLine_CSV")) break;
			ele=key.trim().split("~Hash~");
			String value=null;
			keys.add((ele[0].trim().length()==0) ? ele[1].trim() : ele[0].trim()+"="+ele[1].trim() );
		}
		return keys;
	}
	
	/**
	 * Set by separateTest and read by getEnableDisableTests, so an instance carries state between
	 * those calls and separateTest must run first.
	 */
	List<String> enabledTest=null;
	List<String> disabledTest=null;
	
	/**
	 * When both headers are present the list is cut at the line exactly equal to "Disabled Tests";
	 * both halves are views of the given list. If no header is found, both fields keep their
	 * previous values.
	 */
	public void separateTest(List<String> data) {
		if(data.indexOf("Enabled Tests~Hash~") !=-1 && data.indexOf("Disabled Tests")!=-1) {
			enabledTest=data.subList(0, data.indexOf("Disabled Tests"));
			disabledTest=data.subList(data.indexOf("Disabled Tests"), data.size());
		}else if(data.indexOf("Enabled Tests~Hash~") !=-1){
			enabledTest=data;
			disabledTest=null;
		}else if(data.indexOf("Disabled Tests~Hash~")!=-1){
			disabledTest=data;
			enabledTest=null;
		}
	}
	
	public EnabledDisabledTests getEnableDisableTests() {
		EnabledDisabledTests enabledDisabled=new EnabledDisabledTests();
		if(enabledTest!=null)
			enabledDisabled.setEnabledTests(getEnabledTests());
		if(disabledTest!=null)
			enabledDisabled.setDisabledTests(getDisabledTests());
		return enabledDisabled;
	}
	
	/**
	 * Requires enabledTest to be set; the header, newLine and dash lines are dropped.
	 */
	public List<String> getEnabledTests(){
		List<String> enabledTests=new ArrayList<String>();
		for (String enabled : enabledTest) {
			if(enabled.startsWith("Enabled") || enabled.startsWith("newLine") || enabled.startsWith("dash"))
				continue;
			enabledTests.add(enabled);
		}
		return enabledTests;
	}
	
	public List<String> getDisabledTests(){
		List<String> disabledTests = new ArrayList<String>();
		for (String enabled : disabledTest) {
			if (enabled.startsWith("Disabled") || enabled.startsWith("newLine") || enabled.startsWith("dash"))
				continue;
			disabledTests.add(enabled);
		}
		return disabledTests;
	}
	
	/**
	 * Header, newLine and dash lines are dropped; every other line is a host name.
	 */
	public ManagedHosts getManagedHosts(List<String> data) {
		ManagedHosts managedHost=new ManagedHosts();
		List<String> managedHosts=new ArrayList<String>();
		for (String host : data) {
			if(host.startsWith("Hosts Managed By") || host.startsWith("Managed Hosts") || host.startsWith("newLine") || host.equals("dash"))
				continue;
			managedHosts.add(host);
		}
		managedHost.setManagedHosts(managedHosts);
		return managedHost;
	}
	
	/**
	 * The lines drive a small state machine: "Component name" starts a component, "Test type"
	 * decides whether the following tests are performance or configuration, "Test name" starts a
	 * test, and any other line is a "key~Hash~value" detail of the current test. A pending test is
	 * filed when the next test, type or component begins, and once more after the loop.
	 */
	public List<TestsDetails> getTestDetails(List<String> data){
		List<TestsDetails> testDetails=new ArrayList<TestsDetails>();
		TestsDetails testDetail = null;
		TestType testType=null;
		TestDetails testDet=null;
		String testTypeStr=null;
		Map<String, String> testDetailsMap = null;
		for (String details : data) {
			if(details.trim().equals("~Hash~newLine_CSV") || details.equals("newLine"))
				continue;
			if(details.startsWith("Component name")){
				// Closes the previous component: its last test is filed under the current type and
				// the component is added before a new one starts.
				if (testDetailsMap != null && testType != null && testDetail != null) {
					testDet.setDetails(testDetailsMap);
					// The comparison ignores case; any type other than Performance is filed as a
					// configuration test.
					if(testTypeStr.equalsIgnoreCase("Performance")){
						testType.addPerformanceTest(testDet);
					}else
						testType.addConfigurationTest(testDet);
					testDetailsMap = null;
					testDetail.setTestType(testType);
					testDetails.add(testDetail);
				}
				testDetail=new TestsDetails();
				testType=new TestType();
				// The name sits between ": " and "~Hash~": "Component name: web1~Hash~" gives
				// "web1".
				testDetail.setComponentName(details.substring(details.indexOf(": ")+2, details.indexOf("~Hash~")));
			}else if (details.startsWith("Component type")) {
				testDetail.setComponentType(details.substring(details.indexOf(": ") + 2, details.indexOf("~Hash~")));
			} else if (details.startsWith("Test type")) {
				if (testDetailsMap != null && testDet != null) {
					testDet.setDetails(testDetailsMap);
					if (testTypeStr.equalsIgnoreCase("Performance")) {
						testType.addPerformanceTest(testDet);
					} else
						testType.addConfigurationTest(testDet);
					testDetailsMap = null;
				}
					testTypeStr=details.substring(details.indexOf(": ")+2);
			} else if (details.startsWith("Test name")) {
				if (testDetailsMap != null && testDet != null) {
					testDet.setDetails(testDetailsMap);
					if (testTypeStr.equalsIgnoreCase("Performance")) {
						testType.addPerformanceTest(testDet);
					} else
						testType.addConfigurationTest(testDet);
				}
				testDet=new TestDetails();
				testDetailsMap = new LinkedHashMap<String, String>();
				testDet.setTestName(details.substring(details.indexOf(": ") + 2));
			}else {
				// A detail line before any "Test name" line has no map to go into and throws.
				String[] entry = details.split("~Hash~");
				testDetailsMap.put(entry[0], entry[1]);
			}
		}
		if (testDetailsMap != null && testDet != null  && testType!=null && testDetail!=null) {
			testDet.setDetails(testDetailsMap);
			if (testTypeStr.equalsIgnoreCase("Performance")) {
				testType.addPerformanceTest(testDet);
			} else
				testType.addConfigurationTest(testDet);
			testDetail.setTestType(testType);
			testDetails.add(testDetail);
		}
		return testDetails;
	}
	
	/**
	 * The first line is a header and skipped. Agents are grouped by the manager in the second
	 * field, in order of first appearance: "a1~Hash~m1", "a2~Hash~m1", "a3~Hash~m2" give m1 with
	 * a1 and a2, and m2 with a3.
	 */
	public List<RedundancyAssignedAgents> getRedundancyAssignedAgents(List<String> data){
		List<RedundancyAssignedAgents> agentList=new ArrayList<RedundancyAssignedAgents>();
		Map<String, List<String>> map=new LinkedHashMap<String, List<String>>();
		String[] name_ip=null;
		for(int i=1;i<data.size();i++) {
			String appliance=data.get(i);
			if(appliance.contains("~Hash~")) {
				name_ip=appliance.split("~Hash~");
				if(map.containsKey(name_ip[1])) {
					map.get(name_ip[1]).add(name_ip[0]);
				}else {
					List<String> list=new ArrayList<String>();
					list.add(name_ip[0]);
					map.put(name_ip[1], list);
				}
			}
		}
		for(String s:map.keySet()) {
			RedundancyAssignedAgents agent=new RedundancyAssignedAgents();
			agent.setManager(s);
			agent.setAgents(map.get(s));
			agentList.add(agent);
		}
		return agentList;
	}
	
	/**
	 * Null input returns an empty list; an empty list throws on get(0). Output starting with
	 * Primary or Secondary is read as free name/value text, anything else as a table under a
	 * heading line.
	 */
	public List<Map<String, String>> genericCliParser(List<String> data) {
		List<Map<String, String>> list=new ArrayList<Map<String,String>>();
		Map<String, String> nameVal=null;
		if(data!=null){
			String cli_result=data.get(0);
			if(cli_result.startsWith("Primary") || cli_result.startsWith("Secondary")) {
				return justSplit(data, list);
			}else {
				return parseWithHeading(data, list);
			}
		}
		return list;
	}

	/**
	 * A "newLine" line closes the current map and opens a new one. The last map is always added,
	 * so the result holds at least one map, possibly empty.
	 */
	private List<Map<String, String>> justSplit(List<String> data, List<Map<String, String>> list) {
		Map<String, String> nameVal;
		nameVal = new LinkedHashMap<String, String>();
		for (String line : data) {
			if(line.equalsIgnoreCase("newLine")){
				list.add(nameVal);
				nameVal = new LinkedHashMap<String, String>();
			}
			if (line.contains("~Hash~") || line.contains("-")) {
				// Lines with " - " are split into name and value after "~Hash~" is removed, so
				// "Port - 8080" gives Port=8080; lines ending in "~Hash~" without it are labels
				// and skipped.
				if (line.endsWith("~Hash~") || line.contains(" - ")) {
					if(line.contains(" - ")){
						String[] nv=line.replaceAll("~Hash~", "").split(" - ");
						if(nv.length==2){
							nameVal.put(nv[0], nv[1]);
						}
					}
					continue;
				}
				String[] nv_arr = line.split("~Hash~");
				if (nv_arr.length == 2) {
					nameVal.put(nv_arr[0], nv_arr[1]);
				}
			} else {
				if (line.contains("=")) {
					String[] nv_arr = line.split("=");
					if (nv_arr.length == 2) {
						nameVal.put(nv_arr[0], nv_arr[1]);
					}
				}
			}
		}
		list.add(nameVal);
		return list;
	}

	/**
	 * With a heading of two or more columns each row becomes heading0 to row0 and heading1 to
	 * row1; without one, each row becomes row0 to row1. Only the first two columns are used, and
	 * rows with fewer than two fields are skipped.
	 */
	private List<Map<String, String>> parseWithHeading(List<String> data, List<Map<String, String>> list) {
		Map<String, String> nameVal;// Other cases
		String qualification = data.get(0);
		String[] qualiList = null;
		if (qualification.contains("~Hash~")) {
			qualiList = qualification.split("~Hash~");
		}
		for (String line : data.subList(1, data.size())) {
			if (line.contains("~Hash~")) {
				String[] parameters = line.split("~Hash~");
				if(parameters.length<2)
					continue;
				nameVal = new LinkedHashMap<String, String>();
				if (qualiList != null && qualiList.length >= 2) {
					nameVal.put(qualiList[0], parameters[0]);
					nameVal.put(qualiList[1], parameters[1]);
					list.add(nameVal);
				} else {
					nameVal.put(parameters[0], parameters[1]);
					list.add(nameVal);
				}
			}
		}
		return list;
	}

	/**
	 * Only a single line is interpreted; anything else returns null. "Result: x" becomes
	 * {"succeed":"x"} and "Error: x" becomes {"error":"x"}; the line must contain a colon or
	 * status[1] throws.
	 */
	public JsonObject parseCliMessage(List<String> data) {
		// A single line is treated as a status message
		if (data.size() == 1) {
			JsonObject sJson = new JsonObject();
			String msg = data.get(0).trim();
			// ------Any Success/Error Message
			if (msg.startsWith("Result") || msg.startsWith("Error")) {
				String[] status = msg.split(":");
				status[0] = (status[0].trim().equalsIgnoreCase("Result")) ? "succeed" : "error";
				sJson.addProperty(status[0].trim(), status[1].trim());
				// With three fields the same key is overwritten: "Error: Error: bad" keeps "bad",
				// while "Result: Saved: ok" keeps "Saved : ok".
				if (status.length == 3) {
					// -----Error message with three fields
					if (status[1].contains("Error")) {
						sJson.addProperty(status[0].trim().toLowerCase(), status[2].trim());
					} else {
						// -----Result message with three fields
						sJson.addProperty(status[0].trim().toLowerCase(), status[1].trim() + " : " + status[2].trim());
					}
				}
				return sJson;
			} else if (msg.startsWith("Sorry!")) {
				sJson.addProperty("error", msg.trim());
				return sJson;
			}
		}
		return null;
	}

	/**
	 * The status is chosen by searching the lower-cased JSON text, keys included: added or created
	 * successfully gives 201, "already exist" 409, "problem in command execution" 500, other
	 * errors 400, and anything else 200. Returns null whenever the line was not recognised.
	 */
	public jakarta.ws.rs.core.Response parseCliMessage(List<String> data, boolean isSingle) {
		JsonObject parserObj = parseCliMessage(data);
		if (parserObj != null) {
			jakarta.ws.rs.core.Response response = null;// Response Object
			String parsedMsg = parserObj.toString().toLowerCase();
			if (parsedMsg.contains("succeed")) {
				if (parsedMsg.contains("added successfully") || parsedMsg.contains("created successfully")) {
					response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.CREATED)
							.entity(parserObj.toString()).build();
				}
			} else if (parsedMsg.contains("error")) {
				ErrorResponse error = new ErrorResponse();
				if (parserObj.has("error")) {
					error.setError(parserObj.get("error").getAsString());
				}
				if (parsedMsg.contains("already exist")) {
					error.setCode(jakarta.ws.rs.core.Response.Status.CONFLICT.getStatusCode());
					response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.CONFLICT)
							.entity(util.ObjectToJsonString(error)).build();
				} else if (parsedMsg.contains("problem in command execution")) {
					error.setCode(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR.getStatusCode());
					response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR)
							.entity(util.ObjectToJsonString(error)).build();
				} else {
					error.setCode(jakarta.ws.rs.core.Response.Status.BAD_REQUEST.getStatusCode());
					response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST)
							.entity(util.ObjectToJsonString(error)).build();
				}

			}
			if (response == null) {
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.OK)
						.entity(parserObj.toString()).build();
			}
			return response;
		}
		return null;
	}

	/**
	 * The checks run in this order so that "added successfully" or "created successfully" gets 201
	 * before the broader "successfully" match gives 200. The message is lower-cased before it goes
	 * into the body. More than one line returns null.
	 */
	public jakarta.ws.rs.core.Response genericMessageParser(List<String> data) {
		jakarta.ws.rs.core.Response response = null;// Response Object
		String msg = null;
		if (data.size() == 1) {
			msg = data.get(0).toLowerCase();
			JsonObject jsonMsg = new JsonObject();
			if (msg.contains("added successfully") || msg.contains("created successfully")) {
				jsonMsg.addProperty("succeed", msg.trim());
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.CREATED)
						.entity(jsonMsg.toString()).build();
			} else if (msg.contains("successfully")) {
				jsonMsg.addProperty("succeed", msg.trim());
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.OK)
						.entity(jsonMsg.toString()).build();
			} else if (msg.contains("problem in command execution")) {
				ErrorResponse error = new ErrorResponse(
						jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR.getStatusCode(), msg.trim());
				response=jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR)
						.entity(util.ObjectToJsonString(error)).build();
			} else if (msg.contains("already exist") ) {
				ErrorResponse error = new ErrorResponse(jakarta.ws.rs.core.Response.Status.CONFLICT.getStatusCode(), msg.trim());
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.CONFLICT)
						.entity(util.ObjectToJsonString(error)).build();
			} else {
				ErrorResponse error = new ErrorResponse(jakarta.ws.rs.core.Response.Status.BAD_REQUEST.getStatusCode(), msg.trim());
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST)
						.entity(util.ObjectToJsonString(error)).build();
			}
			return response;
		}
		return null;
	}
	
	/**
	 * Needs at least two lines, otherwise null. A first line starting with Error supplies the
	 * "error" field; the first line never enters the description.
	 */
	public String parseBulkMessage(List<String> data) {
		String[] status =null;
		Map<String, Object> error = new LinkedHashMap<String, Object>();
		if (data.size() > 1) {
			String line1=data.get(0);
			if(line1.startsWith("Error")) {
				status = line1.split(":");
				error.put(status[0].trim().toLowerCase(), status[1].trim());
			}
			List<String> line_2 = data.subList(1, data.size());
			List<String> append = new ArrayList<String>();
			for (String line : line_2) {
				line = line.replaceAll("\n", " ").replaceAll("\t", ",");
				if (line.startsWith("Error")) {
					// Drops the first seven characters, the length of "Error: ", so "Error: bad
					// host" gives "bad host".
					line = line.substring(7).trim();
				}
				append.add(line);
			}
			error.put("description", append);
			return util.ObjectToJsonString(error);
		}
		return null;
	}
	
	/**
	 * Only users with access to all components may call this; others get 401. Invalid JSON or a
	 * missing or blank customerId gives 400; otherwise the body carries the string form of the
	 * lookup result as customerIdExist. Any exception becomes a 500 with the generic message, the
	 * detail going to the error log.
	 */
	@SuppressWarnings("unchecked")
	public jakarta.ws.rs.core.Response isCustomerIdExist(String userId,String requestJson) {
		EgUserDataAdmin userData = null;
		String actualErrorMsg = "";
		ErrorResponse errorResponse = new ErrorResponse();
		JSONObject result = new JSONObject();
		String customerId ="";
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		JsonObject jsonErrMsg = new JsonObject();
		boolean isValid = true;
		jakarta.ws.rs.core.Response response = null;
		String resultMessage = "";
		int code; 
		
		try {
			userData = new EgUserDataAdmin(userId);
			userData.getUserData(true);
			boolean isAdmin = userData.hasAllCompAccess();	
		
			if(isAdmin) {
				
					if(util.isValidJSON(requestJson)) {
						JSONObject JsonBody = JSONObject.fromObject(requestJson);
						
						if(JsonBody.has("customerId") && !StringUtils.isNull(JsonBody.getString("customerId"))) {
							customerId =JsonBody.getString("customerId").trim();
							result.put("customerIdExist", String.valueOf(new UserRegistration().checkMPCustomerID(JsonBody.getString("customerId"))));
							resultMessage = gson.toJson(result);
							response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.OK).entity(resultMessage).build();
							
						} else {
							errorResponse.setCode(400);
							errorResponse.setError("CustomerId is not provided");
							actualErrorMsg = util.ObjectToJsonString(errorResponse);
							response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
						}
						
					} else {
						errorResponse.setCode(400);
						errorResponse.setError("Bad Request. Please provided CustomerId ");
						actualErrorMsg = util.ObjectToJsonString(errorResponse);
						response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
					}
					
			} else {
				errorResponse.setCode(401);
				errorResponse.setError("User doesn't have privilege to execute this API");
				actualErrorMsg = util.ObjectToJsonString(errorResponse);
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.UNAUTHORIZED).entity(actualErrorMsg).build();
			}
		} catch (Exception e) {
			errorResponse.setCode(500);
			errorResponse.setError(internalErrorMsg);
			actualErrorMsg = util.ObjectToJsonString(errorResponse);
			response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR).entity(actualErrorMsg)
					.build();
			util.logToErrorFile("ERROR", "[EG REST API]  isCustomerIdExist : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		} 
			return response;
	}
	
	/**
	 * Same access rule as isCustomerIdExist. Email is checked first, then password; once one
	 * fails, isValid stops every later field from being read and that first error is returned.
	 * Absent fields are passed on as empty strings, and email is validated only when present.
	 */
	@SuppressWarnings("unchecked")
	public jakarta.ws.rs.core.Response createUser(String userId,String requestJson) {
		EgUserDataAdmin userData = null;
		String actualErrorMsg = "";
		ErrorResponse errorResponse = new ErrorResponse();
		JSONObject result = new JSONObject();
		int code;
		String msg = "";
		String email ="";
		String fName ="";
		String lName ="";
		String company ="";
		String pnoneNo ="";
		String password ="";
		String createrUser = "";
		String timeZone ="";
		String customerId ="";
		String expiryDate ="";
		String basicCount ="";
		String premiumCount ="";
		String concUserCount ="";
		int eucEepointsCount=0;
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		JsonObject jsonErrMsg = new JsonObject();
		boolean isValid = true;
		jakarta.ws.rs.core.Response response = null;
		
		try {
			userData = new EgUserDataAdmin(userId);
			userData.getUserData(true);
			boolean isAdmin = userData.hasAllCompAccess();	
		
			if(isAdmin) {
				
					if(util.isValidJSON(requestJson)) {
						JSONObject JsonBody = JSONObject.fromObject(requestJson);
						UserRegistration uObject = new UserRegistration();
						//--------EMail
						if(JsonBody.has("email") && !StringUtils.isNull( JsonBody.getString("email"))) {
							email =JsonBody.getString("email").trim();
							if(uObject.isValidEmailID(email) ) {
								
							}else {
								isValid = false;
								errorResponse.setCode(400);
								errorResponse.setError("Please provide valid Corporate email");
								
							}
						}
						//--------  Password
						if(JsonBody.has("password") && !StringUtils.isNull( JsonBody.getString("password")) && isValid) {
							password =JsonBody.getString("password").trim();
							String resMsg = uObject.validatePassword(password);
							// validatePassword returns "true", in any case, when the password is
							// accepted; any other text is the reason and becomes the error.
							if(!resMsg.equalsIgnoreCase("true")) {
								isValid = false;
								errorResponse.setCode(400);
								errorResponse.setError(resMsg);
								
							}
							
						}
						//--------  ConfirmPassword
						if(JsonBody.has("confirmPassword") && !StringUtils.isNull( JsonBody.getString("confirmPassword")) && isValid) {
							String confirmPassword =JsonBody.getString("confirmPassword").trim();
							
						}
						//--------customerId
						if(JsonBody.has("customerId") && !StringUtils.isNull( JsonBody.getString("customerId")) && isValid) {
							customerId =JsonBody.getString("customerId").trim();
							
						}
						//-------- firstName
						if(JsonBody.has("firstName") && !StringUtils.isNull( JsonBody.getString("firstName")) && isValid) {
							fName =JsonBody.getString("firstName").trim();
							
						}
						//--------  lastName
						if(JsonBody.has("lastName") && !StringUtils.isNull( JsonBody.getString("lastName")) && isValid) {
							lName =JsonBody.getString("lastName").trim();
							
						}
						//--------   company
						if(JsonBody.has("company") && !StringUtils.isNull( JsonBody.getString("company")) && isValid) {
							company =JsonBody.getString("company").trim();
							
						}
						//--------   pnoneNo
						if(JsonBody.has("pnoneNo") && !StringUtils.isNull( JsonBody.getString("pnoneNo")) && isValid) {
							pnoneNo =JsonBody.getString("pnoneNo").trim();
							
						}
						//--------   timeZone
						if(JsonBody.has("timeZone") && !StringUtils.isNull( JsonBody.getString("timeZone")) && isValid) {
							timeZone =JsonBody.getString("timeZone").trim();
							
						}
						//-------- expiryDate
						if(JsonBody.has("expiryDate") && !StringUtils.isNull( JsonBody.getString("expiryDate")) && isValid) {
							expiryDate =JsonBody.getString("expiryDate").trim();
							
						}
						//--------  basicCount
						if(JsonBody.has("basicCount") && !StringUtils.isNull( JsonBody.getString("basicCount")) && isValid) {
							basicCount =JsonBody.getString("basicCount").trim();
							
						}
						//--------  premiumCount
						if(JsonBody.has("premiumCount") && !StringUtils.isNull( JsonBody.getString("premiumCount")) && isValid) {
							premiumCount =JsonBody.getString("premiumCount").trim();
							
						}
						//--------  concUserCount
						if(JsonBody.has("concUserCount") && !StringUtils.isNull( JsonBody.getString("concUserCount")) && isValid) {
							concUserCount =JsonBody.getString("concUserCount").trim();
							
						}
						if(isValid) {
							UserRegBO userBo = new UserRegBO();
							userBo.setEmail(email);
							userBo.setFname(fName);
							userBo.setLname(lName);
							userBo.setCompany(company);
							userBo.setPhoneNo(pnoneNo);
							userBo.setPassword(password);
							userBo.setTimeZone(timeZone);
							userBo.setCustomerId(customerId);
							userBo.setExpiryDate(expiryDate);
							userBo.setBasicCount(basicCount);
							userBo.setPremiumCount(premiumCount);
							userBo.setConcUserCount(concUserCount);
							
							String result1 = uObject.registerUser(userBo);
							
							// registerUser returns "success", in any case, on success; any other
							// text is sent back as the 400 error.
							if(result1.equalsIgnoreCase("success")){
								result.put("message", "User registered successfully");
								result.put("success", "true");
								msg = gson.toJson(result);
								response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.OK).entity(msg).build();
								
							}else {
								errorResponse.setCode(400);
								errorResponse.setError(result1);
								actualErrorMsg = util.ObjectToJsonString(errorResponse);
								response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
								
							}
							
						} else {
							actualErrorMsg = util.ObjectToJsonString(errorResponse);
							response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
							
						}
						
					} else {
						errorResponse.setCode(400);
						errorResponse.setError("Bad Request. Please add required parameters for this API.");
						actualErrorMsg = util.ObjectToJsonString(errorResponse);
						response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
					}
					
			} else {
				errorResponse.setCode(401);
				errorResponse.setError("User doesn't have privilege to execute this API");
				actualErrorMsg = util.ObjectToJsonString(errorResponse);
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.UNAUTHORIZED).entity(actualErrorMsg).build();
			}
		} catch (Exception e) {
			errorResponse.setCode(500);
			errorResponse.setError(internalErrorMsg);
			actualErrorMsg = util.ObjectToJsonString(errorResponse);
			response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR).entity(actualErrorMsg)
					.build();
			util.logToErrorFile("ERROR", "[EG REST API]  createUser : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		} 
			return response;
	}
	
	/**
	 * Every field is optional and absent ones are sent as empty strings. A "failure" result is
	 * reported as "User does not exist"; other non-success text is returned as it is with 400.
	 */
	@SuppressWarnings("unchecked")
	public jakarta.ws.rs.core.Response updateUserEntitlement(String userId,String requestJson) {
		EgUserDataAdmin userData = null;
		String actualErrorMsg = "";
		ErrorResponse errorResponse = new ErrorResponse();
		JSONObject result = new JSONObject();
		String unlimited = "Unlimited";
		String email ="";
		String requestFrom = "";
		String msg = "";
		String basicCount ="";
		String premiumCount ="";
		String concUserCount ="";
		String expiryDate ="";
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		int code;
		jakarta.ws.rs.core.Response response = null;
		
		try {
			userData = new EgUserDataAdmin(userId);
			userData.getUserData(true);
			boolean isAdmin = userData.hasAllCompAccess();
			UserRegistration uObject = new UserRegistration();
			
			if(isAdmin) {
				if(util.isValidJSON(requestJson)) {
					JSONObject JsonBody = JSONObject.fromObject(requestJson);
					if(JsonBody.has("basicCount") && !StringUtils.isNull( JsonBody.getString("basicCount"))) {
						basicCount =JsonBody.getString("basicCount").trim();
						
					}
					
					if(JsonBody.has("premiumCount") && !StringUtils.isNull( JsonBody.getString("premiumCount"))) {
						premiumCount =JsonBody.getString("premiumCount").trim();
						
					}
					if(JsonBody.has("concUserCount") && !StringUtils.isNull( JsonBody.getString("concUserCount"))) {
						concUserCount =JsonBody.getString("concUserCount").trim();
								
						}
					if(JsonBody.has("expiryDate") && !StringUtils.isNull( JsonBody.getString("expiryDate"))) {
						expiryDate =JsonBody.getString("expiryDate").trim();
							
					}
					if(JsonBody.has("email") && !StringUtils.isNull( JsonBody.getString("email"))) {
						email =JsonBody.getString("email").trim();
												
					}
					if(JsonBody.has("requestFrom") && !StringUtils.isNull( JsonBody.getString("requestFrom"))) {
						requestFrom =JsonBody.getString("requestFrom").trim();
											
					}
					UserRegBO userBo = new UserRegBO();
					userBo.setExpiryDate(expiryDate);
					userBo.setBasicCount(basicCount);
					userBo.setEmail(email);
					userBo.setPremiumCount(premiumCount);
					userBo.setConcUserCount(concUserCount);
					userBo.setRequestFrom(requestFrom);
					
					String result1 = uObject.modifyUserEntitlement(userBo);
					if(result1.equalsIgnoreCase("success")) {
						result.put("message", "License limit has been configured successfully.");
						msg = gson.toJson(result);
						response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.OK).entity(msg).build();	
					} else {
						actualErrorMsg = "";
						if(result1.equalsIgnoreCase("failure")) {
							result1 = "User does not exist";
						}	
						errorResponse.setCode(400);
						errorResponse.setError(result1);
						actualErrorMsg = util.ObjectToJsonString(errorResponse);
						response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
						
					}
				} else {
					errorResponse.setCode(400);
					errorResponse.setError("Bad Request. Please add required parameters for this API.");
					actualErrorMsg = util.ObjectToJsonString(errorResponse);
					response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.BAD_REQUEST).entity(actualErrorMsg).build();
				}	
			} else {
				errorResponse.setCode(401);
				errorResponse.setError("User doesn't have privilege to execute this API");
				actualErrorMsg = util.ObjectToJsonString(errorResponse);
				response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.UNAUTHORIZED).entity(actualErrorMsg).build();
			}
		} catch (Exception e) {
			errorResponse.setCode(500);
			errorResponse.setError(internalErrorMsg);
			actualErrorMsg = util.ObjectToJsonString(errorResponse);
			response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR).entity(actualErrorMsg)
					.build();
			util.logToErrorFile("ERROR", "[EG REST API]  updateUserEntitlement : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return response;
	}
	
	public jakarta.ws.rs.core.Response getUserEntitlement(String userId,String requestJson) {
		EgUserDataAdmin userData = null;
		String actualErrorMsg = "";
		ErrorResponse errorResponse = new ErrorResponse();
		EgCertUsage egCertUsage = null;
		EgUuidInfo egUuidInfo = null;
		EgUsersInfo egUsersInfo = null;
		EgEndPointsInfo egEndPointsInfo = null;
		EgMsUsersInfo egMSUsersInfo = null;
		JSONObject result = null;
		JSONObject totalMntrLimit=null;
		JSONObject basicMntrLimit=null;
		JSONObject premiumMntrLimit=null;
		JSONObject networkDevicesLimit=null;
		JSONObject monitorUsersLimit=null;
		JSONObject concurrentOrNamedUsersLimit=null;
		JSONObject eucEndpointsLimit=null;
		JSONObject o365UsersLimit=null;
		String unlimited = "Unlimited";
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		int code;
		jakarta.ws.rs.core.Response response = null;
		
		try {
			// The limit is looked up per user in the Users_Allowed_Count section of
			// eg_usercompmapping.ini. When it is absent, result stays null and Gson writes the
			// literal null as the body of a 200 response.
			String licVal = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_usercompmapping.ini").getValue("Users_Allowed_Count", userId);
			if(!StringUtils.isNull(licVal)) {
				egCertUsage = new EgCertUsage();
				egUuidInfo = new EgUuidInfo();
				egUsersInfo = new EgUsersInfo();
				egEndPointsInfo = new EgEndPointsInfo();
				egMSUsersInfo = new EgMsUsersInfo();
				egCertUsage.setUserName(userId);
				ArrayList<String> licenseLimitTokens = null;
				String totalMntrLic = "";
				String basicMntrLic = "";
				String premiumMntrLic = "";
				String networkDevicesLic = "";
				String monitorUsersLic = "";
				String concurrentOrNamedUserLic = "";
				String eucEndpointsLic = "";
				String o365UsersLic = "";
				
				result = new JSONObject();
				totalMntrLimit= new JSONObject();
				basicMntrLimit= new JSONObject();
				premiumMntrLimit= new JSONObject();
				networkDevicesLimit= new JSONObject();
				monitorUsersLimit= new JSONObject();
				concurrentOrNamedUsersLimit= new JSONObject();
				eucEndpointsLimit= new JSONObject();
				o365UsersLimit= new JSONObject();
				
				licVal = EgCrypt.decrypt(licVal);
				licenseLimitTokens = StringUtils.egTokenizer(licVal, "#");

				boolean isconcurrentUserLicense = EgInstallInfo.isconcurrentUserLicense;
				boolean isnamedUserLicense = EgInstallInfo.isnamedUserLicense;
				boolean isEUCEndPointsLicense = EgInstallInfo.isEUCEndPointsLicense;
				boolean isO365UsersLicense = EgInstallInfo.isO365UsersLicense;

				// The decrypted value is a "#"-separated list read by position: 0 total monitors,
				// 1 basic monitors, 2 network devices, 3 concurrent or named users, 4 monitor
				// users, 5 EUC endpoints, 6 O365 users. With fewer than five tokens get throws and
				// the call ends in the 500 response.
				totalMntrLic = licenseLimitTokens.get(0);
				basicMntrLic = licenseLimitTokens.get(1);
				networkDevicesLic = licenseLimitTokens.get(2);
				monitorUsersLic = licenseLimitTokens.get(4);
				
				// Concurrent and named licenses share token 3 and one JSON object, so if both
				// flags are set the same counts appear under both keys.
				if(isconcurrentUserLicense) {
					concurrentOrNamedUserLic = licenseLimitTokens.get(3);
					concurrentOrNamedUsersLimit.put("allowed", concurrentOrNamedUserLic);
				}
				if(isnamedUserLicense) {
					concurrentOrNamedUserLic = licenseLimitTokens.get(3);
					concurrentOrNamedUsersLimit.put("allowed", concurrentOrNamedUserLic);
				}
				if(isEUCEndPointsLicense) {
					eucEndpointsLic = licenseLimitTokens.get(5);
					eucEndpointsLimit.put("allowed", eucEndpointsLic);
				}
				if(isO365UsersLicense) {
					o365UsersLic = licenseLimitTokens.get(6);
					o365UsersLimit.put("allowed", o365UsersLic);
				}
				
				// Premium is derived, not stored: a total of 50 and a basic of 20 give 30. If
				// either limit is negative, premium is reported as -1 instead of a difference. A
				// non-numeric token makes parseInt throw, giving 500.
				int tMntrLic = Integer.parseInt(totalMntrLic);
				int bMntrLic = Integer.parseInt(basicMntrLic);
				int pMntrLic = -1;
				if(tMntrLic > -1 && bMntrLic > -1) {
					pMntrLic = tMntrLic - bMntrLic;
				}
				premiumMntrLic = pMntrLic + "";
				
				totalMntrLimit.put("allowed", totalMntrLic);
				basicMntrLimit.put("allowed", basicMntrLic);
				premiumMntrLimit.put("allowed", premiumMntrLic);
				networkDevicesLimit.put("allowed", networkDevicesLic);
				monitorUsersLimit.put("allowed", monitorUsersLic);
				
				totalMntrLimit.put("used", egCertUsage.getTotalMonitorsForUser().size());
				basicMntrLimit.put("used", egCertUsage.getBasicMonitorsForUser().size());
				premiumMntrLimit.put("used", egCertUsage.getPremiumMonitorsForUser().size());
				networkDevicesLimit.put("used", egCertUsage.getNetworkDevicesForUser().size());
				monitorUsersLimit.put("used", egUuidInfo.getAllSubOrgsAndUsers(userId).size());
				
				if(isconcurrentUserLicense) {
					concurrentOrNamedUsersLimit.put("used", egUsersInfo.getConcurrentOrNamedUsersUsedCountForGivenUser(userId));
				}
				if(isnamedUserLicense) {
					concurrentOrNamedUsersLimit.put("used", egUsersInfo.getConcurrentOrNamedUsersUsedCountForGivenUser(userId));
				}
				if(isEUCEndPointsLicense) {
					eucEndpointsLimit.put("used", egEndPointsInfo.getEndPointsUsedCountForGivenUser(userId));
				}
				if(isO365UsersLicense) {
					o365UsersLimit.put("used", egMSUsersInfo.getO365UsersUsedCountForGivenUser(userId));
				}
				
				result.put("totalMonitors", totalMntrLimit);
				result.put("basicMonitors", basicMntrLimit);
				result.put("premiumMonitors", premiumMntrLimit);
				result.put("networkDevices", networkDevicesLimit);
				result.put("monitorUsers", monitorUsersLimit);
				result.put("expiryDate", egUuidInfo.getExpiryDateOfUser(userId));
				if(isconcurrentUserLicense) {
					result.put("concurrentUsers", concurrentOrNamedUsersLimit);
				}
				if(isnamedUserLicense) {
					result.put("namedUsers", concurrentOrNamedUsersLimit);
				}
				if(isEUCEndPointsLicense) {
					result.put("endpointsCount", eucEndpointsLimit);
				}
				if(isO365UsersLicense) {
					result.put("o365UsersCount", o365UsersLimit);
				}	
			}
			String msg = gson.toJson(result);
			response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.OK)
					.entity(msg).build();	
		} catch (Exception e) {
			errorResponse.setCode(500);
			errorResponse.setError(internalErrorMsg);
			actualErrorMsg = util.ObjectToJsonString(errorResponse);
			response = jakarta.ws.rs.core.Response.status(jakarta.ws.rs.core.Response.Status.INTERNAL_SERVER_ERROR).entity(actualErrorMsg)
					.build();
			util.logToErrorFile("ERROR", "[EG REST API]  getUserEntitlement : ",
					e.toString() + " " + util.getStackTraceAsString(e));
			e.printStackTrace();
		}
		return response;
	}
	
}
