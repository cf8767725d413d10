/*
 * Builds a DiscoveryData XML document, returned as bytes, that lists each monitored component the
 * user may see, with the tests and descriptors to report for it. getXMLDiscoveryData first calls
 * getInfosFromMeasusreLast, which reads last-measurement rows from the database and fills the
 * shared compTestDescTable with test-to-descriptor strings keyed by component. getComponents then
 * walks the discovered components and filters those tables by default, disabled, hidden and
 * concise settings. It passes the resulting list of per-component entries to createXML. The build*
 * helpers write into the doc and subRootElement fields, so they only work after createXML has
 * created the document.
 */
package com.eg;

import com.zenrero.monitor.MeasuresDAO;
import com.zenrero.monitor.MonitorDAOFactory;

import zenrero.EgDbAdapterUI;
import zenrero.EgTestParamBean;
import zenrero.reporter.ErUserData;

import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the discovery data XML listing the components to which the logged
 * on user has access.
 */
public class ComponentDetails {
	/**
	 * Discovery source for the manager; it supplies the nick-to-IP map, the servers of each type
	 * and the server types for a nick.
	 */
	private EgDiscInfo egDisc = new EgDiscInfo("manager");
	/**
	 * Reassigned by defaultTestList, getComponentIncludedTests and getInfosFromMeasusreLast;
	 * refineExternalTestInfos uses it without creating it, so one of those must have run first.
	 */
	private EgSpecsInfo specsInfo = null;
	private EgDbAdapterUI egDb;
	/**
	 * Maps "serverType:..." keys, or "Host_system:..." keys for host-level tests, to a Hashtable
	 * of test name to comma-separated descriptors. It is rebuilt by getInfosFromMeasusreLast or
	 * getTestDescriptors and read by getComponents, which fails on null if neither has run.
	 */
	private Hashtable compTestDescTable = null;
	/**
	 * Keyed "nick:test:descriptor:host" with the last measurement time; filled only by
	 * getLastMsmtTimeForAll and read by getTestDescriptors.
	 */
	private Hashtable lastMsmtTimeDetails = new Hashtable();
	private ArrayList infosList = new ArrayList();
	/**
	 * Rebuilt on each getComponents call. Each entry is a three-element list: the
	 * "Name=..,Type=.." string, the "SystemName=..,IP=..,Port=.." string and the
	 * test-to-descriptors Hashtable, which is the layout buildXmlElements reads.
	 */
	private List discoveryList = null;
	/**
	 * When true, configuration tests are kept and the full test list of a type is used instead of
	 * its enabled list.
	 */
	private boolean isConfigTest = false;
	private String userName = "";
	private String xml = "";
	/**
	 * Set by createXML and used by every build* method to create elements.
	 */
	private Document doc = null;
	private Element subRootElement = null;
	/**
	 * Passed unchanged to isTimeOutForSCOM as its cut-off argument.
	 */
	private String cutOffFactor = "";

	private ComponentDetails() {
	}

	public ComponentDetails(String configTest, String userName, String cutOffFactor) {
		// Only a case-insensitive "true" turns configuration tests on; any other text leaves them
		// off, and a null value throws.
		if (configTest.equalsIgnoreCase("true")) {
			isConfigTest = true;
		}
		this.userName = userName;
		this.cutOffFactor = cutOffFactor;
	}

	private byte[] getComponents() {
		String componentType = null;
		String componentName = null;
		boolean restrictToUserComponents = false;

		discoveryList = new ArrayList();
		boolean isConciseEnabled = isConciseEnabled();
		boolean isBadDecriptorsAloneToTransmit = isBadDecriptorsAloneToTransmit();
		int descriptorsMaxLimit = getDescriptorsMaxLimit();

		// Any user other than admin, compared ignoring case, only sees components whose
		// "componentName:componentType" appears in that user's server list.
		if (userName.equalsIgnoreCase("admin")) {
			restrictToUserComponents = false;
		} else {
			restrictToUserComponents = true;
		}

		ErUserData obj = new ErUserData(userName, false);

		Vector componentTypesList = obj.getServerTypes();
		StateData sd = new StateData(userName);
		Hashtable alarmList = sd.getAlarmTableData();
		if (componentTypesList == null) {
			componentTypesList = new Vector();
		}
		Vector userSpecificComponentList = null;
		if (restrictToUserComponents) {
			userSpecificComponentList = obj.getServersWithType();
			if (userSpecificComponentList == null) {
				userSpecificComponentList = new Vector();
			}
		}
		// Duplicate types are removed through a HashSet, so the types are visited in no fixed
		// order.
		Set set = new HashSet(componentTypesList);
		List finalServerList = new ArrayList(set);

		String server = "";
		List disabledTests1 = null;
		String port = "";
		String systemName = "";
		String ip = "";
		String strSize = "";
		Hashtable allNickIPTable = egDisc.getAllNicksIpMap();

		for (int i = 0; i < finalServerList.size(); i++) {
			componentType = (String) finalServerList.get(i);

			String componentList[] = egDisc
					.getAllServersOfType(componentType);

			for (int k = 0; k < componentList.length; k++) {
				server = componentList[k];
				// Keeps everything after the first colon, which must then split into at least two
				// colon-separated tokens or nextToken throws. For example "a:host1:8080" gives
				// componentName "host1:8080", systemName "host1" and port "8080".
				componentName = server.substring(server.indexOf(":") + 1,
						server.length());
				StringTokenizer token = new StringTokenizer(componentName, ":");
				systemName = token.nextToken();
				port = token.nextToken();

				if (restrictToUserComponents
						&& !userSpecificComponentList
								.contains(componentName + ":" + componentType)) {
					continue;
				}

				// The IP is null when the system has no entry in the map, and the text "null" then
				// goes into the settings string.
				ip = (String) allNickIPTable.get(systemName);
				server = "Name=" + componentName + ",Type=" + componentType;
				strSize = "SystemName="
						+ systemName + ",IP=" + ip + ",Port=" + port;
				List componentInfo = new ArrayList();
				componentInfo.add(server);
				componentInfo.add(strSize);
				String key = componentType
						+ ":" + componentName;
				Hashtable eTestTable = null;
				disabledTests1 = null;
				eTestTable = (Hashtable) compTestDescTable.get(key);

				// Copies are taken so that the filtering and merging below never change the shared
				// compTestDescTable entries.
				if (eTestTable != null) {
					eTestTable = new Hashtable(eTestTable);
				} else {
					eTestTable = new Hashtable();

				}

				// Host-level tests of the system are looked up under a key that ends in the
				// literal text NULL.
				key = "Host_system" + ":" + systemName
						+ ":" + "NULL";

				Hashtable hostTestTable = (Hashtable) compTestDescTable.get(key);
				if (hostTestTable != null) {
					hostTestTable = new Hashtable(hostTestTable);
				} else {
					hostTestTable = new Hashtable();
				}
				if (eTestTable != null && eTestTable.size() > 0) {
					eTestTable = defaultTestList(eTestTable, componentType);
				}
				// The host table is also filtered against the default tests of the component's
				// type, not against a host type.
				if (hostTestTable != null && hostTestTable.size() > 0) {
					hostTestTable = defaultTestList(hostTestTable, componentType);
				}
				// A test present in both tables keeps the host entry's descriptors, because putAll
				// overwrites.
				eTestTable.putAll(hostTestTable);
				disabledTests1 = getComponentIncludedTests(componentType,
						componentName, systemName);
				Hashtable descriptorTable = null;
				// With no included tests the component gets an empty table, so buildXmlElements
				// writes no EnabledTests element for it.
				if ((disabledTests1 == null) || (disabledTests1.size() <= 0)) {
					descriptorTable = new Hashtable();
				} else {

					// componentTests leaves exactly the included tests and gives "" to any test
					// that had no measured descriptors.
					descriptorTable = componentTests(eTestTable, disabledTests1);
				}

				if (isConciseEnabled) {
					// The alarm data for the component decides which descriptors survive; with no
					// entry, every test keeps only an empty descriptor string.
					Hashtable allowedDescriptorMap = (Hashtable) alarmList
							.get(componentType + ":" + componentName);
					descriptorTable = getConciseInfos(descriptorTable,
							allowedDescriptorMap, isBadDecriptorsAloneToTransmit,
							descriptorsMaxLimit);
				}

				componentInfo.add(descriptorTable);
				discoveryList.add(componentInfo);

			}
		}

		// createXML returns null when the XML cannot be built or serialized.
		return createXML(discoveryList);

	}

	/**
	 * For external tests, regroups descriptors that carry a "~$~" suffix; other tests are copied
	 * as they are. A single descriptor loses its suffix. Several tokens are grouped by the text
	 * before "~$~", and tokens without the marker are dropped. A group with several suffixes is
	 * written back as one "key~$~suffix" per suffix, a group with one suffix as the bare key, each
	 * followed by a comma. For example "a~$~h1,a~$~h2,b~$~h3" gives "a~$~h1,a~$~h2,b,", in table
	 * order.
	 */
	private Hashtable refineExternalTestInfos(Hashtable newDescriptorHash,
			String serverType) {
		// A null input yields an empty table rather than null.
		if (newDescriptorHash == null)
			return new Hashtable();

		Hashtable refinedHash = new Hashtable();

		for (Iterator it = newDescriptorHash.keySet().iterator(); it.hasNext();) {
			String testName = it.next().toString();
			String descriptors = newDescriptorHash.get(testName).toString();

			if (specsInfo.isTestExternal(testName, serverType) == false) {
				refinedHash.put(testName, descriptors);
				continue;
			}

			else if (descriptors.indexOf(",") == -1) {
				int indexOfIndication = descriptors.indexOf("~$~");
				if (indexOfIndication > -1) {
					descriptors = descriptors.substring(0, indexOfIndication);
				}
				refinedHash.put(testName, descriptors);
				continue;
			}

			StringTokenizer tokenizer = new StringTokenizer(descriptors, ",");
			Hashtable descriptorHash = new Hashtable();
			String key = null;
			String descriptor = null;
			int indexOfIndication = -1;
			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.nextToken();
				indexOfIndication = token.indexOf("~$~");
				if (indexOfIndication > -1) {
					key = token.substring(0, indexOfIndication);
					descriptor = token.substring(indexOfIndication + 3);
					if (descriptorHash.containsKey(key)) {
						String existString = (String) descriptorHash.get(key);
						descriptorHash.put(key, existString + "," + descriptor);
					} else {
						descriptorHash.put(key, descriptor);

					}
				}
			}

			String value = "";
			String refinedDescriptors = "";

			for (Iterator it2 = descriptorHash.keySet().iterator(); it2
					.hasNext();) {
				key = it2.next().toString();
				value = descriptorHash.get(key).toString();

				if (value.indexOf(",") > -1) {

					tokenizer = new StringTokenizer(value, ",");
					while (tokenizer.hasMoreTokens()) {
						String token = tokenizer.nextToken();
						refinedDescriptors += key + "~$~" + token + ",";

					}
				}

				else {
					refinedDescriptors += key + ",";
				}

			}

			refinedHash.put(testName, refinedDescriptors);

		}

		return refinedHash;
	}

	/**
	 * Makes eTestTable hold exactly the names in the list. Listed tests missing from it are added
	 * with an empty descriptor string, and tests that are not listed are removed. The table passed
	 * in is changed in place and also returned.
	 */
	private Hashtable componentTests(Hashtable eTestTable,
			List disabledTestTable) {
		String key = "";
		Enumeration testname = eTestTable.keys();

		// For an empty table every listed test is added with "" and there is nothing to remove.
		if (eTestTable.size() == 0) {
			for (int i = 0; i < disabledTestTable.size(); i++) {
				key = (String) disabledTestTable.get(i);
				eTestTable.put(key, "");
			}

			return eTestTable;
		}
		String tname = "";
		for (int i = 0; i < disabledTestTable.size(); i++) {
			key = (String) disabledTestTable.get(i);
			if (eTestTable.containsKey(key))
				continue;
			else
				eTestTable.put(key, "");
		}

		while (testname.hasMoreElements()) {
			tname = (String) testname.nextElement();
			if (disabledTestTable.contains(tname))
				continue;
			else
				eTestTable.remove(tname);

		}

		return eTestTable;
	}

	/**
	 * Removes from the given table, in place, every test that is not among the default tests of
	 * the type; when the type has no default list, the table is returned untouched.
	 */
	private Hashtable defaultTestList(Hashtable componentTests,
			String comonentType) {
		specsInfo = new EgSpecsInfo("manager");
		String defaultTests[] = null;
		defaultTests = specsInfo.getDefaultTestsForServer(comonentType);
		if (defaultTests != null) {
			List sortedList = Arrays.asList(defaultTests);
			String test = "";
			Enumeration allTests = componentTests.keys();

			while (allTests.hasMoreElements()) {
				test = (String) allTests.nextElement();
				if (sortedList.contains(test))
					continue;
				else
					componentTests.remove(test);
			}
		}

		// returns only tests to be shown in server config
		return componentTests;
	}

	private void getInfosFromMeasusreLast() {
		// Rebuilds compTestDescTable from the last-measurement rows. Users without full access are
		// limited to their own components, whose names are queried in batches.
		compTestDescTable = new Hashtable();

		ErUserData userDataObj = new ErUserData(userName, false);
		boolean hasUserAllComponentAccess = userDataObj.hasAllComponentAccess();
		String componentName = null, nick = null, lastMsmtTime = null, testName = null, descriptors = null, value = null;

		ArrayList componentNames = new ArrayList();

		if (hasUserAllComponentAccess == false) {

			Vector colName = userDataObj.getServerNames();

			int index = -1;
			List temp = new ArrayList();
			for (int i = 0; i < colName.size(); i++) {
				componentName = colName.get(i).toString();
				// Only the text before the first colon is kept, and names with no colon or a colon
				// at position 0 are skipped. The names are grouped 250 to a list, so 600 names
				// give batches of 250, 250 and 100.
				index = componentName.indexOf(":");
				if (index > 0) {
					temp.add(componentName.substring(0, index));
				}
				if (temp.size() == 250) {
					componentNames.add(new ArrayList(temp));
					temp = new ArrayList();
				}
			}
			if (temp.size() > 0) {
				componentNames.add(new ArrayList(temp));
			}
		}

		egDb = EgDbAdapterTypeUI.getObject();
		// The connection is released with false on success and with true after an exception, and
		// the adapter is handed back on both paths.
		String status = egDb.setConnection();
		List measureLastList = null;

		ResultSet rs = null;
		try {

			if (status.equals("CONNECTED")) {

				if (hasUserAllComponentAccess == true) {
					rs = egDb.selectLastMeasTimeForInfos();
					if (rs != null) {
						measureLastList = new ArrayList();
						String temp[] = null;
						while (rs.next()) {
							// Each row is kept as six strings in the order used below: nick, host,
							// test, descriptors, value and last measurement time.
							temp = new String[6];
							temp[0] = rs.getString(1);
							temp[1] = rs.getString(2);
							temp[2] = rs.getString(3);
							temp[3] = rs.getString(4);
							temp[4] = rs.getString(5);
							temp[5] = rs.getString(6);
							measureLastList.add(temp);
						}
					}
				} else {

					measureLastList = new ArrayList();
					for (int i = 0; i < componentNames.size(); i++) {

						String com = getCommaSeparatedComponents((ArrayList) componentNames
								.get(i));
						rs = egDb.selectLastMeasTimeForInfos(com);

						if (rs != null) {

							while (rs.next()) {
								String temp[] = new String[6];
								temp[0] = rs.getString(1);
								temp[1] = rs.getString(2);
								temp[2] = rs.getString(3);
								temp[3] = rs.getString(4);
								temp[4] = rs.getString(5);
								temp[5] = rs.getString(6);
								measureLastList.add(temp);

							}

						}
					}
				}
			}
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error at retriving last msmt time for all : "
					+ e);
			egDb.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}

		boolean isNeedToIgnoreHiddenMeasusres = isNeedToIgnoreHiddenMeasusres();
		ArrayList hiddenTests = new ArrayList();
		if (isNeedToIgnoreHiddenMeasusres)
			hiddenTests = getHiddedTests();
		// metaTest is read from EgMetaThread as shared static state.
		Hashtable metaTestHash = EgMetaThread.metaTest;

		if ((measureLastList != null) && (measureLastList.size() > 0)) {
			String host = null;
			StateData sc = new StateData(userName);
			List list = new ArrayList();
			List alarmList = new ArrayList();
			// The name of every test in the first alarm list is appended to componentNames, which
			// then serves as the alarmed-test set checked for each row below.
			list = sc.getAlarmsData(false);
			if (list != null) {
				alarmList = (ArrayList) list.get(0);
				if (alarmList != null) {
					int alarmCount = alarmList.size();
					for (int i = 0; i < alarmCount; i++) {
						ArrayList tempArray = (ArrayList) alarmList.get(i);
						if (tempArray != null) {
							int alarmRowCount = tempArray.size();
							for (int j = 0; j < alarmRowCount; j++) {
								String[] ary = (String[]) tempArray.get(j);
								nick = (String) ary[0];
								host = (String) ary[1];
								testName = (String) ary[2];
								descriptors = (String) ary[3];
								componentNames.add(testName);

							}
						}
					}
				}
			}

			MeasuresDAO measuresDAO = MonitorDAOFactory.getInstance()
					.getMeasuresDAO();
			specsInfo = new EgSpecsInfo("manager");
			HashMap serverTypesForNick = new HashMap();
			for (int i = 0; i < measureLastList.size(); i++) {

				String[] ary = (String[]) measureLastList.get(i);
				nick = ary[0];
				host = ary[1];
				testName = ary[2];
				if(hiddenTests.contains(testName)) continue;
				descriptors = ary[3];

				value = ary[4];
				lastMsmtTime = ary[5];

				// A '+' after position 0 splits off a pause key, and the first character of what
				// remains is then dropped. For example "P1+abc" gives pause key "P1" and
				// descriptor "abc", while "+abc" gives "abc" and no pause key.
				String pauseKey = "";
				String temp2 = descriptors;
				int index = temp2.indexOf("+");
				if (index > 0) {
					pauseKey = temp2.substring(0, index);
					descriptors = temp2.substring(index);

				}
				descriptors = descriptors.substring(1);
				String desc = null;
				String tempStr = null;

				List serverTypes = null;

				// Server types are cached per nick, so the discovery lookup runs once for each
				// nick.
				if (!serverTypesForNick.containsKey(nick)) {

					serverTypes = egDisc.getServerTypesForNick(nick);
					serverTypesForNick.put(nick, serverTypes);
				} else {
					serverTypes = (List) serverTypesForNick.get(nick);
				}

				for (int j = 0; j < serverTypes.size(); j++) {
					desc = descriptors;
					String serverType = (String) serverTypes.get(j);
					// The component key is "nick:host", with ":pauseKey" appended when a pause key
					// was found.
					tempStr = nick + ":" + host;
					if (!pauseKey.equals("")) {
						tempStr += ":" + pauseKey;

					}
					boolean isTimeout = measuresDAO.isTimeOutForSCOM(
							lastMsmtTime, (testName + "#" + value), tempStr,
							serverType, cutOffFactor);
					boolean isAlarmed = componentNames.contains(testName);

					// Timed-out rows are dropped unless their test is in the alarmed set.
					if (isTimeout && isAlarmed == false)
						continue;

					Hashtable metaTableforkey = (Hashtable) metaTestHash
							.get(serverType + ":" + tempStr);

					// When the meta table lists descriptors for this test and component, a
					// descriptor that is not listed with a leading '+' is skipped.
					if (metaTableforkey != null) {
						ArrayList infoMetaTestList = (ArrayList) metaTableforkey
								.get(testName);
						if (infoMetaTestList != null) {

							if (!infoMetaTestList.contains("+" + desc))
								continue;

						}
					}
					// External tests carry their value after a "~$~" marker, also when the
					// descriptor itself is empty.
					if (specsInfo.isTestExternal(testName, serverType)) {
						if (desc.length() > 0) {
							desc += "~$~" + value;

						}

						else if (desc.length() == 0) {
							desc += "~$~" + value;
						}
					}
					// If the test measures host level stats,
					// do not club with direct servers on same system
					String componentKey = tempStr;
					tempStr = serverType + ":" + componentKey;
					// Host-level tests are filed under a "Host_system:" key instead of the server
					// type, so they stay apart from the servers on the same system.
					if (specsInfo.isTestRelevantForServer(
							"Host_system", testName)) {

						tempStr = "Host_system" + ":" + componentKey;

						if (compTestDescTable.containsKey(tempStr) == false) {
							Hashtable disableTests = new Hashtable();
							disableTests.put(testName, desc);
							compTestDescTable.put(tempStr, disableTests);
						} else {
							Hashtable destroyablehash = (Hashtable) compTestDescTable
									.get(tempStr);
							if (destroyablehash.containsKey(testName)) {
								String value1 = (String) destroyablehash
										.get(testName);

								// The descriptor is appended only if it is not already one of the
								// comma-separated values, so repeated rows add nothing.
								StringTokenizer tokenizer = new StringTokenizer(
										value1, ",");
								List tempList = new ArrayList();
								while (tokenizer.hasMoreTokens()) {

									tempList.add(tokenizer.nextToken());
								}
								if (!tempList.contains(desc))
									value1 += "," + desc;
								destroyablehash.put(testName, value1);
							} else {
								destroyablehash.put(testName, desc);
							}
							compTestDescTable.put(tempStr, destroyablehash);

						}
					}

					else {
						// Same merge as above, under the "serverType:nick:host" key.
						if (compTestDescTable.containsKey(tempStr) == false) {
							Hashtable disableTests = new Hashtable();

							disableTests.put(testName, desc);
							compTestDescTable.put(tempStr, disableTests);
						} else {
							Hashtable destroyablehash = (Hashtable) compTestDescTable
									.get(tempStr);
							if (destroyablehash.containsKey(testName)) {
								String value1 = (String) destroyablehash
										.get(testName);
								StringTokenizer tokenizer = new StringTokenizer(
										value1, ",");
								List tempList = new ArrayList();
								while (tokenizer.hasMoreTokens()) {

									tempList.add(tokenizer.nextToken());
								}
								if (!tempList.contains(desc))
									value1 += "," + desc;
								destroyablehash.put(testName, value1);
							} else {
								destroyablehash.put(testName, desc);
							}

							compTestDescTable.put(tempStr, destroyablehash);
						}

					}
				}
			}
		}
	}

	/**
	 * Loads the last measurement time of every test and descriptor into
	 * lastMsmtTimeDetails.
	 */
	private void getLastMsmtTimeForAll() {
		ResultSet rs = null;
		egDb = EgDbAdapterTypeUI.getObject();
		boolean connected = false;
		String status = egDb.setConnection();
		if (status.equals("CONNECTED"))
			connected = true;

		String nick, testName, desc, msmtHost, lastMsmtTime;
		try {
			if (connected) {
				rs = egDb.selectLastMeasTimeForInfos();

				if (rs != null) {
					while (rs.next()) {
						// Columns 1, 3, 4, 5 and 6 are read as nick, test, descriptor, measuring
						// host and time; column 2 is not used.
						nick = rs.getString(1);
						testName = rs.getString(3);
						desc = rs.getString(4);
						msmtHost = rs.getString(5);
						lastMsmtTime = rs.getString(6);
						desc = desc.substring(1);// Expected Descriptor Format
						// is ( " ABC" instead of "ABC");
						String singleLastTestInfo = nick + ":"
								+ testName + ":" + desc + ":" + msmtHost;
						// The key format "nick:test:descriptor:host" must match the one
						// getTestDescriptors builds for its lookup.
						lastMsmtTimeDetails.put(singleLastTestInfo,
								lastMsmtTime);
					}
				}

			}
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error at retriving last msmt time for all : "
					+ e);
			egDb.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(egDb);
		}
	}

	/**
	 * Rebuilds compTestDescTable from the metatest table as an alternative to
	 * getInfosFromMeasusreLast, dropping configuration tests when isConfigTest is false and
	 * dropping timed-out entries. lastMsmtTimeDetails is empty unless getLastMsmtTimeForAll ran
	 * first, and each lookup then yields an empty time.
	 */
	private void getTestDescriptors() {
		ResultSet rs = null;
		new EgTestInfo("manager");
		MeasuresDAO measuresDAO = MonitorDAOFactory.getInstance()
				.getMeasuresDAO();
		egDb = EgDbAdapterTypeUI.getObject();
		boolean connected = false;
		String status = egDb.setConnection();

		String tempKey = "select info,test_name,comp_type,comp_name,MSMT_HOST from metatest "
				+ "order by comp_type,comp_name";

		Hashtable disableTests = new Hashtable();
		compTestDescTable = new Hashtable();
		ArrayList disabledTestsList = new ArrayList();
		int testsCnt = 0;
		String info = null, testName = null, compType = null, compName = null, msmtHost = null;
		ArrayList descriptorsList = new ArrayList();
		String desc = "";

		if (status.equals("CONNECTED")) {
			connected = true;
		}
		try {

			if (connected) {
				rs = egDb.SelectExec(tempKey);
				if (rs != null) {
					while (rs.next()) {
						info = rs.getString(1);
						testName = rs.getString(2);
						compType = rs.getString(3);
						compName = rs.getString(4);
						msmtHost = rs.getString(5);

						String key = compType + ":" + compName;
						// compName must contain a colon, since host is the text before it and
						// substring throws otherwise.
						String host = compName.substring(0, compName.indexOf(":"));

						// Skip the configuration tests if user doesn't want to

						if ((isConfigTest == false)
								&& EgInstallInfo.isConfigTest(testName))
							continue;

						// For names starting with Oracle_server, info is cut to begin at its first
						// '+', so the character dropped next is that '+'.
						if (compName.startsWith("Oracle_server")) {
							info = info.substring(info.indexOf("+"));
						}

						desc = info.substring(1);
						if (lastMsmtTimeDetails != null) {
							String testNameAtOracleServer = host + ":" + testName
									+ ":" + desc + ":" + msmtHost;

							String lastMsmtTime = (String) lastMsmtTimeDetails
									.get(testNameAtOracleServer);
							if (lastMsmtTime == null)
								lastMsmtTime = "";
							// A missing time is passed to isTimeOut as the empty string.
							boolean flag = measuresDAO.isTimeOut(lastMsmtTime,
									(testName + "#" + msmtHost), compName, compType);
							if (flag)
								continue;
						} else
							System.out.println("lastMsmtTimeDetails is NULL ....");

						{

							// A non-empty descriptor measured from a different host gets "~$~" and
							// that host appended.
							if (desc.length() > 0 && !host.equals(msmtHost)) {
								desc += "~$~" + msmtHost;

							}

							if (compTestDescTable.containsKey(key) == false) {
								disableTests = new Hashtable();
								disableTests.put(testName, desc);

								compTestDescTable.put(key, disableTests);
							} else {

								disableTests = (Hashtable) compTestDescTable
										.get(key);

								if (disableTests.containsKey(testName)) {
									String value = (String) disableTests.get(testName);
									// Unlike the merge in getInfosFromMeasusreLast, duplicate
									// descriptors are not checked here.
									value += "," + desc;

									disableTests.put(testName, value);

								} else {
									disableTests.put(testName, desc);
								}

								compTestDescTable.put(key, disableTests);

							}
						}
					}
				}
				rs.close();
			}
			egDb.releaseConnection(false);
			EgDbAdapterTypeUI.releaseObject(egDb);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error : Problem while retriving test and descriptors  "
					+ e);
			egDb.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(egDb);

		}
	}

	/**
	 * Produces DiscoveryData containing Components, with one Component element per list entry, and
	 * serializes it with a default Transformer. Any exception is printed and null is returned,
	 * because bytes is only assigned after the transform.
	 */
	private byte[] createXML(List list) {
		byte[] bytes = null;
		String RootElement = "DiscoveryData";
		String SubRootElement = "Components";
		List childList = null;
		try {
			// Getting Document Object
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.newDocument();

			// Creating Root Element
			Element rootElement = doc.createElement(RootElement);
			doc.appendChild(rootElement);

			// Creating Sub Root Element
			subRootElement = doc.createElement(SubRootElement);
			rootElement.appendChild(subRootElement);

			// Creating a Component element for each entry of the list
			for (int i = 0; i < list.size(); i++) {

				childList = (List) list.get(i);
				// buildXmlElements appends to subRootElement, which must be set before this loop.
				buildXmlElements(childList);

			}

			// Converting Document obj to byte array
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			DOMSource source = new DOMSource(doc);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(outStream);
			transformer.transform(source, result);
			bytes = outStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Writes one Component element. The first string becomes its attributes, the second becomes
	 * Settings children with text, and each table entry becomes a Test under EnabledTests, with a
	 * Descriptors child holding one Descriptor per comma-separated value.
	 */
	private void buildXmlElements(List list) {
		String componentAttributes = (String) list.get(0);
		String settings = (String) list.get(1);
		Hashtable table = (Hashtable) list.get(2);

		Element componentElement = buildMapAttributes("Component", componentAttributes,
				subRootElement);
		Element settingsElement = buildSubElement("Settings", componentElement);
		Element descriptorsElement = buildTextNodes(settings, settingsElement);

		if (table != null && table.size() > 0) {
			Element enabledTestElement = buildSubElement("EnabledTests",
					componentElement);

			Element testElent = null;
			Element descriptorElement = null;
			String value = "";
			String testName = "";
			for (Iterator it = table.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				testName = (String) entry.getKey();
				value = (String) entry.getValue();
				// A test name containing commas yields several Test elements, and its descriptors
				// go under the last of them.
				testElent = buildAttributes("Test", testName,
						enabledTestElement);
				// A Test may have no descriptors
				if (value.length() == 0)
					continue;
				descriptorElement = buildSubElement("Descriptors", testElent);
				buildAttributes("Descriptor", value, descriptorElement);
			}
		}
	}

	/**
	 * Each comma-separated "key=value" pair becomes an attribute. The value stops at the next '=',
	 * and a pair with no value makes nextToken throw. For example "Name=h:80,Type=T" gives Name
	 * "h:80" and Type "T".
	 */
	public Element buildMapAttributes(String tagName, String attributeList,
			Element subRoot) {
		Element attributeElement = doc.createElement(tagName);
		StringTokenizer tokenizer = new StringTokenizer(attributeList, ",");
		StringTokenizer tok = null;
		String pair = "";
		String key = "";
		String value = "";
		/*
		 * Building the attributes one by one and appending to attribute
		 * Element,one it's done appending attribute Element to root
		 */
		while (tokenizer.hasMoreTokens()) {
			pair = tokenizer.nextToken();

			tok = new StringTokenizer(pair, "=");
			key = tok.nextToken();
			value = tok.nextToken();
			attributeElement.setAttribute(key, value);
		}
		subRoot.appendChild(attributeElement);
		return attributeElement;
	}

	/**
	 * Creates one element per comma-separated name, each with a Name attribute, and returns the
	 * last one, or null when the text has no tokens.
	 */
	public Element buildAttributes(String tagName, String attValue,
			Element subRoot) {
		StringTokenizer tokenizer = new StringTokenizer(attValue, ",");
		String name = "";
		Element attributeElement = null;
		while (tokenizer.hasMoreTokens()) {
			name = tokenizer.nextToken();
			attributeElement = doc.createElement(tagName);
			attributeElement.setAttribute("Name", name);
			subRoot.appendChild(attributeElement);
		}
		return attributeElement;
	}

	/**
	 * Each "key=value" pair becomes a child element named by the key with the value as text, so
	 * keys must be valid XML names; returns the last element, or null for empty text.
	 */
	public Element buildTextNodes(String text, Element root) {
		StringTokenizer tokenizer = new StringTokenizer(text, ",");
		StringTokenizer temp = null;
		String pair = "";
		String key = "";
		String value = "";
		Element textElement = null;
		while (tokenizer.hasMoreTokens()) {
			pair = tokenizer.nextToken();
			temp = new StringTokenizer(pair, "=");
			key = temp.nextToken();
			value = temp.nextToken();
			textElement = doc.createElement(key);
			textElement.appendChild(doc.createTextNode(value));
			root.appendChild(textElement);
		}
		return textElement;
	}

	public Element buildSubElement(String tagName, Element rootElement) {
		Element element = doc.createElement(tagName);
		rootElement.appendChild(element);
		return element;
	}

	/**
	 * Starts from all tests of the type in config mode, or from its enabled tests otherwise, and
	 * drops hidden tests if configured. It then removes every test named in eg_disable.ini under
	 * the component key "type:name" or the host key "Default_server:host". For example, defined
	 * tests [A, B, C] with A listed for the component and C for the host leave [B].
	 */
	private List getComponentIncludedTests(String componentType,
			String compName, String host) {
		List definedTests = new ArrayList();
		List includedTests = new ArrayList();
		specsInfo = new EgSpecsInfo("manager");
		if (isConfigTest) {
			String list[] = specsInfo.getTestsForServer(componentType);
			definedTests = new ArrayList(Arrays.asList(list));
		} else
			definedTests = specsInfo.getEnabledTests(componentType, false);

		if (isNeedToIgnoreHiddenMeasusres())
			definedTests.removeAll(getHiddedTests());

		String key = "";

		EgTestParamBean bean = new EgTestParamBean();
		String fileName = "eg_disable.ini";
		bean.createFile(fileName);
		String excludedList = "";

		key = componentType + ":" + compName;
		// The value is a comma-separated list of tests to remove from the result, and only tests
		// that are already defined are collected.
		excludedList = bean.getStrValue(componentType, key);
		StringTokenizer tokenizer = null;

		String test = "";
		if (excludedList != null && excludedList.equals("") == false) {
			tokenizer = new StringTokenizer(excludedList, ",");
			while (tokenizer.hasMoreElements()) {
				test = (String) tokenizer.nextElement();
				if (definedTests.contains(test)) {
					includedTests.add(test);
				}
			}
		}

		// Removing those tests which are disabled at scom at host level
		excludedList = "";
		key = "Default_server" + ":" + host;

		excludedList = bean.getStrValue("Default_server", key);
		if (excludedList != null && !excludedList.equals("")) {

			test = "";
			tokenizer = new StringTokenizer(excludedList, ",");

			while (tokenizer.hasMoreElements()) {
				test = (String) tokenizer.nextElement();
				if (definedTests.contains(test)) {
					includedTests.add(test);
				}
			}
		}

		// Removing and gettings those tests which needs to run
		// but disabled on eg UI
		definedTests.removeAll(includedTests);
		return definedTests;
	}

	/**
	 * The order matters: compTestDescTable must be filled before getComponents reads it.
	 */
	public byte[] getXMLDiscoveryData() {
		byte[] returnBytes = null;

		getInfosFromMeasusreLast();

		returnBytes = getComponents();
		return returnBytes;
	}

	/**
	 * Joins names as quoted, comma-separated SQL literals, so [x, o'k] gives 'x','o''k'; returns
	 * null for a null or empty list.
	 */
	private String getCommaSeparatedComponents(ArrayList a) {
		String returnString = null;
		StringBuffer sb = new StringBuffer();
		if (a != null) {
			for (int i = 0; i < a.size(); i++) {
				String str = (String) a.get(i);
				// Quotes are doubled so the name stays inside its SQL literal
				sb.append("'" + String.valueOf(str).replace("'", "''") + "',");
			}
		}
		if (sb.length() != 0)
			returnString = sb.substring(0, (sb.length() - 1));

		return returnString;
	}

	/**
	 * True only when DisplayDescriptors under MISC_ARGS in eg_scom.ini equals concise, ignoring
	 * case; the file is read on every call.
	 */
	public boolean isConciseEnabled() {
		String parameterName = "MISC_ARGS";
		String varName = "DisplayDescriptors";
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_scom.ini");
		String value = iniFile.getValue(parameterName, varName);
		boolean isConciseEnabled = false;
		if (value != null && value.equalsIgnoreCase("concise")) {
			isConciseEnabled = true;
		}
		return isConciseEnabled;
	}

	/**
	 * True only when DescriptorsToTransmit under CONCISE_SETTINGS equals bad, ignoring case.
	 */
	public boolean isBadDecriptorsAloneToTransmit() {
		String parameterName = "CONCISE_SETTINGS";
		String varName = "DescriptorsToTransmit";
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_scom.ini");
		String value = iniFile.getValue(parameterName, varName);
		boolean isBadDecriptorsAloneToTransmitEnabled = false;
		if (value != null && value.equalsIgnoreCase("bad")) {
			isBadDecriptorsAloneToTransmitEnabled = true;
		}
		return isBadDecriptorsAloneToTransmitEnabled;
	}

	/**
	 * True when IgnoreHiddenUIMeasures under MISC_ARGS is yes or true, ignoring case.
	 */
	public boolean isNeedToIgnoreHiddenMeasusres() {
		String parameterName = "MISC_ARGS";
		String varName = "IgnoreHiddenUIMeasures";
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_scom.ini");
		String value = iniFile.getValue(parameterName, varName);
		boolean isNeedToIgnoreHiddenMeasusres = false;
		if (value != null
				&& (value.equalsIgnoreCase("yes") || (value
						.equalsIgnoreCase("true")))) {
			isNeedToIgnoreHiddenMeasusres = true;
		}
		return isNeedToIgnoreHiddenMeasusres;
	}

	/**
	 * Collects the variable names in the Hide_Measures_UI section whose value is All, matching
	 * names and values by position; a missing section gives an empty list.
	 */
	private ArrayList getHiddedTests() {
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_dashboardConfig.ini");
		String serverTypes[] = ini.getVariables("Hide_Measures_UI");
		Vector vis = ini.getAllValues("Hide_Measures_UI");
		ArrayList hiddenTests=new ArrayList();
		if(serverTypes==null || vis==null)
			return hiddenTests;
		
		int size=vis.size();
		for(int i=0;i<size;i++){
			if(((String)vis.get(i)).equalsIgnoreCase("All"))
				hiddenTests.add(serverTypes[i]);
		}
		return hiddenTests;
	}
	
	/**
	 * Returns -1, meaning no limit, when the setting is missing, equals -1 or is not a number, and
	 * the parsed value otherwise.
	 */
	public int getDescriptorsMaxLimit() {
		String parameterName = "CONCISE_SETTINGS";
		String varName = "DescriptorsMaxLimit";
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_scom.ini");
		String value = iniFile.getValue(parameterName, varName);
		int descriptorsMaxLimit = -1;
		if (value != null && !value.equals("-1")) {
			try {
				descriptorsMaxLimit = Integer.parseInt(value);
			} catch (Exception e) {
				descriptorsMaxLimit = -1;
			}
		}
		return descriptorsMaxLimit;
	}

	/**
	 * Builds a new table with the same tests. Without an alarm table, and for any test absent from
	 * it, the test gets "". Otherwise all descriptors are kept unless bad-only mode is on or their
	 * count exceeds the limit, in which case only those in the test's bad list remain. For example
	 * limit 2, "a,b,c" and bad list [b] give "b".
	 */
	public Hashtable getConciseInfos(Hashtable infosHashtable,
			Hashtable allowedhashtable, boolean isBadDecriptorsAloneToTransmit,
			int descriptorsMaxLimit) {
		Hashtable finalHashtable = new Hashtable();
		if (allowedhashtable != null) {

			for (Iterator tests = infosHashtable.keySet().iterator(); tests
					.hasNext();) {
				String test = tests.next().toString();
				if (!allowedhashtable.containsKey(test)) {
					finalHashtable.put(test, "");
					continue;
				}

				String combinedDescriptors = (String) infosHashtable.get(test);
				StringTokenizer tokenizer = new StringTokenizer(
						combinedDescriptors, ",");
				int totalDescriptors = tokenizer.countTokens();
				if (!isBadDecriptorsAloneToTransmit
						&& (descriptorsMaxLimit == -1 || totalDescriptors <= descriptorsMaxLimit)) {
					finalHashtable.put(test, combinedDescriptors);
					continue;
				}

				ArrayList badDescriptorList = (ArrayList) allowedhashtable.get(test);
				combinedDescriptors = "";
				while (tokenizer.hasMoreTokens()) {
					String descriptor = tokenizer.nextToken();
					if (badDescriptorList.contains(descriptor)) {
						combinedDescriptors += descriptor + ",";
					}
				}
				// The trailing comma is removed; if nothing matched, the result is an empty
				// string.
				if (combinedDescriptors.endsWith(",")) {
					combinedDescriptors = combinedDescriptors.substring(0,
							combinedDescriptors.length() - 1);
				}
				finalHashtable.put(test, combinedDescriptors);
			}

		} else {
			for (Iterator tests = infosHashtable.keySet().iterator(); tests
					.hasNext();) {
				String test = tests.next().toString();
				finalHashtable.put(test, "");
			}
		}

		return finalHashtable;
	}

	/**
	 * Runs the getTestDescriptors path rather than getXMLDiscoveryData, and the bytes from
	 * getComponents are discarded.
	 */
	public static void main(String args[]) {
		ComponentDetails obj = new ComponentDetails("false", "alarsdsdm", "2");
		obj.isConfigTest = false;
		obj.getTestDescriptors();
		obj.getComponents();
	}

}
