/*
 * Builds the ordered array of Test rows that a layer page shows for one component. It works from a
 * flat list of info, state and measurement-host triples, plus request parameters and ini settings.
 * The constructor reads the settings first, because the sorting code relies on fields such as
 * s_flag, atot and the pagination list. It then calls getSortedTests directly when showAll=yes, or
 * otherwise getTestsWithMoreInfos, which itself calls getSortedTests and then caps the number of
 * infos shown per test. Database orderings of infos are cached in the request attribute
 * testSortedCheckedList, so each test name is looked up at most once per request.
 */
package com.zenrero.monitor;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgDbServlet;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.eg.supermanager.EgSMDBHelper;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.EgSorter;
import com.zenrero.util.StringUtils;
import com.zenrero.util.TestSorter;

import solmeRo.PoolManager;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class LayerModel {
	/**
	 * Used to look up a test's own priority when the incoming state is bad.
	 */
	private AlarmPriorities ap = AlarmPriorities.getInstance();
	private IniUI ui = IniUI.getInstance();
	private boolean needColSpan;
	private boolean isMoreInfoPaginationTest;
	private int maxInfosCount;
	/**
	 * Uppercased FINAL_INFO tokens, filled only when FINAL_INFO_DISP is yes. Good-state infos
	 * whose uppercased label is in this list go to the last bucket of their group.
	 */
	private ArrayList atot = new ArrayList();
	/**
	 * Either "yes" or something else, never null after the constructor. It selects which
	 * final-info branch getSortedTests takes and whether that bucket is appended.
	 */
	private String s_flag = "no";
	/**
	 * Result of the constructor, returned by getTests.
	 */
	private Test[] tests;
	private String compName;
	private String compType;
	private String layerName;
	private String testInfoName;
	/**
	 * Test names whose infos are shown as one row plus a "More Infos" row, and whose group order
	 * is not re-sorted with EgSorter.
	 */
	private ArrayList moreInfoPaginationTestList = new ArrayList();
	public PoolManager poolMgr;
	public String dbType;

	public boolean isNeedColSpan() {
		return needColSpan;
	}

	public static final String WEB_TRANSACTIONS = "WEB_TRANSACTIONS";
	public static final String WEB_SITE = "WEB_SITE";
	public static final String HOST = "HOST";
	public static final String MSMTHOST_SEPARATOR = "&||&";
	public static final String STATE_SEPARATOR = "~@~";
	/**
	 * Read by getSortedTests for FINAL_INFO and for the per-test LayerModelInfoSortByMeasureValue
	 * column names.
	 */
	IniFile uiFile = new IniFile(EgInstallInfo.getInstallDir()
			+ "/manager/config/eg_ui.ini");

	private EgMappingInfo mappingInfo = null;
	/**
	 * Default cap on infos per test, used when MoreInfos is missing or not an integer.
	 */
	public static final int MAX_INFOS = 20;

	/**
	 * infosAndState must hold triples in order info, state, measurement host. Its size is taken as
	 * a multiple of three.
	 */
	public LayerModel(List<String> infosAndState, HttpServletRequest request) {

		poolMgr = EgDbServlet.poolMgr;
		dbType = EgDbServlet.dbType;
		needColSpan = false;
		compName = request.getParameter("host");
		compType = request.getParameter("comptype");
		layerName = request.getParameter("layer");
		testInfoName = request.getParameter("test");

		String language = ui.getDefaultLanguage();
		HttpSession session = request.getSession();

		// The user's language wins over the UI default unless it is null or the text "NULL".
		User user = UserRegistry.getInstance().getUser(session.getId());
		if (user != null) {
			String lang = user.getLanguage();
			if (lang != null && !lang.equalsIgnoreCase("NULL")) {
				language = lang;
			}
		}
		mappingInfo = new EgMappingInfo(language);
		// Keeps only the part before the first dash, so "Disk-C" becomes "Disk". A dash at index 0
		// is left alone because indexOf must be greater than 0.
		if (testInfoName != null && testInfoName.trim().length() > 0
				&& testInfoName.indexOf("-") > 0) {
			testInfoName = testInfoName.substring(0, testInfoName.indexOf("-"));
		}
		IniFile serviceFile = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_services.ini");
		// A value like "abc" fails to parse and falls back to MAX_INFOS, so the cap is never left
		// at its default of 0 by a bad setting.
		String maxInfosStr = serviceFile.getValue("MISC_ARGS", "MoreInfos");
		if (maxInfosStr != null) {
			try {
				maxInfosCount = Integer.parseInt(maxInfosStr.trim());
			} catch (NumberFormatException nfe) {
				maxInfosCount = MAX_INFOS;
			}
		} else {
			maxInfosCount = MAX_INFOS;
		}

		String infosStr = serviceFile.getValue("MISC_ARGS",
				"MoreInfosPaginationTests");
		if (infosStr != null && infosStr.trim().length() > 0) {
			moreInfoPaginationTestList = StringUtils.egTokenizer(infosStr, ",",
					false, true, true);
		}
		// Marks the whole page as a pagination test when the requested test is in the
		// MoreInfosPaginationTests list. getSortedTests then keeps bucket order instead of sorting
		// it.
		if (testInfoName != null && testInfoName.trim().length() > 0
				&& moreInfoPaginationTestList != null
				&& moreInfoPaginationTestList.size() > 0
				&& moreInfoPaginationTestList.contains(testInfoName)) {
			isMoreInfoPaginationTest = true;
		}
		// for final_info_disp , final_info starts
		IniFile UifILE = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_ui.ini");

		s_flag = UifILE.getValue("MISC_ARGS", "FINAL_INFO_DISP");

		// Missing or empty FINAL_INFO_DISP becomes "no", so the later equalsIgnoreCase calls on
		// s_flag cannot hit null.
		if (s_flag == null || (((s_flag != null) && (s_flag.equals("")))))
			s_flag = "no"; // For final_info_disp , final_info ends

		// For final_info_disp , final_info starts populate all the above
		// strings to Arraylist
		if (s_flag != null && s_flag.equalsIgnoreCase("yes")) {

			String infosStr_1 = UifILE.getValue("MISC_ARGS", "FINAL_INFO");
			StringTokenizer st = null;
			if (infosStr_1 != null) {
				st = new StringTokenizer(infosStr_1, ",");

				if (st != null) {

					while (st.hasMoreTokens()) {
						String temp1 = st.nextToken().toUpperCase();
						atot.add(temp1);
					}
				}
			}
		}

		String showAll = request.getParameter("showAll");
		if (showAll != null && showAll.equalsIgnoreCase("yes")) {
			tests = getSortedTests(infosAndState, request);
		} else {
			tests = getTestsWithMoreInfos(infosAndState, request);
		}

		// Column spanning is needed as soon as one label, read without decoration, contains "(".
		// The loop stops at the first such label.
		for (int jk = 0; jk < tests.length; jk++) {
			String testLabelText = tests[jk].getTestLabel(false);
			if (testLabelText != null && testLabelText.indexOf("(") > -1) {
				needColSpan = true;
				break;
			}
		}
	}

	/**
	 * Returns one Test per triple. When there is more than one test, they are grouped with
	 * TestSorter and, within each group, ordered as follows: infos listed by the database measure
	 * ordering, then HIGH, INTERMEDIATE, LOW, UNKNOWN and other states, then final infos last when
	 * FINAL_INFO_DISP is yes.
	 */
	protected Test[] getSortedTests(List<String> infosAndState,
									HttpServletRequest request) {

		List<String> infoState = infosAndState;
		String sFinalInfo = uiFile.getValue("MISC_ARGS", "FINAL_INFO");
		ArrayList sFinalInfoList = new ArrayList();
		if (sFinalInfo != null && sFinalInfo.trim().length() > 0) {
			sFinalInfoList = StringUtils.egTokenizer(sFinalInfo, ",", false,
					true, true);
			// Alphabetical order here is the order in which moveConfigDescLast appends matching
			// infos at the end.
			Collections.sort(sFinalInfoList);
		}

		int group = 0;
		String groupStrKey = "";
		int sCounterIncrement = 0;
		int size = infoState.size();
		int count = 0;
		// One slot per triple. A list whose size is not a multiple of three would leave the
		// iterator's next() calls unbalanced.
		Test[] tests = new Test[size / 3];
		String msmtHost;
		String objName;

		// Reuses orderings already fetched earlier in the same request. An empty list is stored
		// for names with no rows, so they are not queried again.
		Hashtable infoSortedCheckedList = (Hashtable) request
				.getAttribute("testSortedCheckedList");
		if (infoSortedCheckedList == null) {
			infoSortedCheckedList = new Hashtable();
		}
		for (Iterator iterator = infoState.iterator(); iterator.hasNext();) {
			String info = (String) iterator.next();
			// infoTokens[0] is the test name and infoTokens[1] the object part. Both indexes are
			// read for every info.
			String infoTokens[] = StringUtils.split(info, "-");
			String name = infoTokens[0];
			String state = (String) iterator.next();

			msmtHost = (String) iterator.next();

			if (infoSortedCheckedList != null
					&& !infoSortedCheckedList.containsKey(name)) {
				String infoSortColumnName = uiFile.getValue(
						"LayerModelInfoSortByMeasureValue", name);
				if (infoSortColumnName != null
						&& infoSortColumnName.trim().length() > 0) {
					// Passes msmtHost as the fourth argument; the query itself is keyed only on
					// the test name, compName and the time window.
					ArrayList sortedInfoList = getSortedInfosbyMeasureValue(
							name, infoSortColumnName, compName, msmtHost);
					if (sortedInfoList != null && sortedInfoList.size() > 0) {
						infoSortedCheckedList.put(name, sortedInfoList);
					} else {
						infoSortedCheckedList.put(name, new ArrayList());
					}
				}
			}

			// A bad state is replaced by the test's own configured priority from AlarmPriorities,
			// unless that priority is a good state.
			if (EgConfigInfo.isBad(state)) {
				group = 0;
				String originalState = ap.getTestPriority(compName, compType,
						layerName, info);
				if (!EgConfigInfo.isGood(originalState)) {
					state = originalState;
				}
			} else if (state.equals(AlarmPriorities.UNKNOWN_STATE)) {
				group = 0;
			}
			objName = infoTokens[1];
			StringBuffer sbuf = new StringBuffer();

			// Only an object part that starts with the info field separator and has more text is
			// copied, minus its first character.
			if (objName.startsWith(EgConfigInfo.infoFieldSeparator)
					&& objName.length() > 1) {
				sbuf.append(objName.substring(1));
			}

			// Example: object "C:", host "probe1", state "HIGH" gives "C: &||&probe1&||&~@~HIGH".
			// With no host it gives "C:~@~HIGH".
			int msmtHostlength = msmtHost.length();
			if (msmtHostlength > 0) {
				sbuf.append(" ");
				sbuf.append(MSMTHOST_SEPARATOR);
			}

			if (msmtHostlength > 0) {
				// Hosts longer than 32 characters are cut to their first 32 in the label.
				if (msmtHostlength > 32)
					sbuf.append(msmtHost.substring(0, 32));
				else
					sbuf.append(msmtHost);

				sbuf.append(MSMTHOST_SEPARATOR);
			}
			sbuf.append(STATE_SEPARATOR);
			sbuf.append(state);
			// The label carries the object, host and state. The TestSorter and Test code read them
			// back through these separators.
			tests[count] = new Test(infoTokens[0], sbuf.toString(),
					mappingInfo.getTestDescription(infoTokens[0]));
			count++;
		}
		// Stores the cache before the clone below. Removals during sorting only affect the clone,
		// so the request keeps every fetched list.
		request.setAttribute("testSortedCheckedList", infoSortedCheckedList);
		Test[] testArray = null;

		Hashtable infoSortedCheckedListTemp = (Hashtable) infoSortedCheckedList
				.clone();
		// A single test is returned as built, with no grouping or sorting.
		if (tests.length > 1) {
			List testGroupList = TestSorter.getTestGroups(tests);
			if (group != 0) {
				if (testGroupList.size() > 1) {
					Collections.sort(testGroupList, new TestSorter(3));
				} else {
					Object[] groupArr = (Object[]) testGroupList.get(0);
					if (groupArr.length > 1) {
						Arrays.sort(groupArr, new TestSorter(3));
					}
				}
			} else {
				if (testGroupList.size() > 1) {
					Collections.sort(testGroupList, new TestSorter(2));
				} else {
					Object[] groupArr = (Object[]) testGroupList.get(0);
					if (groupArr.length > 1) {
						Arrays.sort(groupArr, new TestSorter(2));
					}
				}
			}

			List testGroupList2 = new LinkedList();
			if (testGroupList != null && testGroupList.size() > 0) {
				for (int i = 0; i < testGroupList.size(); i++) {
					Object obj[] = (Object[]) testGroupList.get(i);
					Test[] testArray1 = null;
					if (obj != null && obj.length > 0) {
						// infoArr1 is a copy of the group used to match database-ordered labels,
						// independent of the loop over obj.
						Object[] infoArr1 = (Object[]) obj.clone();

						List hList = new LinkedList();
						List inList = new LinkedList();
						List lList = new LinkedList();
						List unknList = new LinkedList();
						List notGoodList = new LinkedList();
						List goodList = new LinkedList();

						ArrayList goodListTemp = new ArrayList();
						boolean containsKey = false;
						for (int j = 0; j < obj.length; j++) {
							Test test = (Test) obj[j];
							String testLabelChange = test.getTestLabel(false);
							String testNameChange = test.getTestName();
							// Despite its name, msmtHostChange holds the test's state, which
							// chooses the bucket.
							String msmtHostChange = test.getTestState();

							// Records whether any test in the group is a pagination test. That
							// keeps the buckets in their incoming order later.
							if (containsKey == false && testNameChange != null
									&& testNameChange.trim().length() > 0
									&& moreInfoPaginationTestList != null
									&& moreInfoPaginationTestList.size() > 0
									&& moreInfoPaginationTestList
											.contains(testNameChange)) {
								containsKey = true;
							}

							// When the database gave an ordering for this test name, matching
							// labels are added to goodListTemp in that order, with configured
							// final infos moved last. Labels in the ordering but not in the group
							// are skipped. After the first such match the scan of the group stops,
							// so only tests already bucketed before it join the result.
							if (infoSortedCheckedListTemp != null
									&& infoSortedCheckedListTemp
											.containsKey(testNameChange)) {

								ArrayList infoSortedCheckedList_new = moveConfigDescLast(
										(ArrayList) infoSortedCheckedListTemp
												.get(testNameChange),
										sFinalInfoList);
								if (infoSortedCheckedList_new != null
										&& infoSortedCheckedList_new.size() > 0) {
									try {
										testArray1 = new Test[infoArr1.length];
										for (int ai = 0; ai < infoSortedCheckedList_new
												.size(); ai++) {
											String infos = (String) infoSortedCheckedList_new
													.get(ai);
											// A leading "+" in a database info is stripped before
											// comparing it with the undecorated label.
											if (infos.startsWith("+")) {
												infos = infos.substring(1);
											}
											for (int ii = 0; ii < infoArr1.length; ii++) {
												String testLabel = ((Test) infoArr1[ii])
														.getTestLabel(false);
												if (infos.equals(testLabel)) {
													goodListTemp
															.add(testLabel);
													goodListTemp
															.add((Test) infoArr1[ii]);
													break;
												}
											}
										}
										// Removing the name makes a later group with the same test
										// name skip the database ordering.
										infoSortedCheckedListTemp
												.remove(testNameChange);
										break;
									} catch (Exception e) {
										e.printStackTrace();
										break;
									}
								}
							}
							boolean isfinal_info_test = false;

							// final_info_disp enabled
							if (s_flag.equalsIgnoreCase("yes")) {

								// With the flag on, a good-state info whose label ends with any
								// FINAL_INFO entry goes to goodList once, de-duplicated by label.
								if (msmtHostChange != null
										&& msmtHostChange
												.equals(AlarmPriorities.GOOD_STATE)) {

									for (int st = 0; st < sFinalInfoList.size(); st++) {

										if (testLabelChange
												.endsWith((String) sFinalInfoList
														.get(st))) {
											isfinal_info_test = true;
											if (!goodList.contains(test
													.getTestLabel(false))) {
												goodList.add(test
														.getTestLabel(false));
												goodList.add((Test) obj[j]);
											}
										}
									} // Loop of Final info list ends
								} // state equals good ends

								// A good-state info named exactly (case-insensitively) in
								// FINAL_INFO also goes to goodList, even when no suffix matched.
								if (isfinal_info_test == false
										&& atot != null
										&& atot.size() > 0
										&& atot.contains(testLabelChange
												.toUpperCase())
										&& msmtHostChange != null
										&& msmtHostChange
												.equals(AlarmPriorities.GOOD_STATE)) {
									goodList.add(testLabelChange);
									goodList.add((Test) obj[j]);

								} // For final_info_disp , final_info ends
								else if (isfinal_info_test == false) {

									// Every remaining info is bucketed by state, compared
									// case-insensitively. Any state other than the four named ones
									// lands in notGoodList.
									if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("HIGH")) {
										hList.add(testLabelChange);
										hList.add((Test) obj[j]);

									} else if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("INTERMEDIATE")) {
										inList.add(testLabelChange);
										inList.add((Test) obj[j]);

									} else if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("LOW")) {
										lList.add(testLabelChange);
										lList.add((Test) obj[j]);

									} else if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("UNKNOWN")) {
										unknList.add(testLabelChange);
										unknList.add((Test) obj[j]);

									} else {
										notGoodList.add(testLabelChange);
										notGoodList.add((Test) obj[j]);

									}
								}
							}
							else { // final_info_disp disabled

								// With the flag off, suffix-matched good infos still go to
								// goodList, and only the others are bucketed. goodList is appended
								// below only when the flag is yes.
								if (msmtHostChange != null
										&& msmtHostChange
												.equals(AlarmPriorities.GOOD_STATE)) {
									for (int st = 0; st < sFinalInfoList.size(); st++) {

										if (testLabelChange
												.endsWith((String) sFinalInfoList
														.get(st))) {
											isfinal_info_test = true;
											if (!goodList.contains(test
													.getTestLabel(false))) {
												goodList.add(test
														.getTestLabel(false));
												goodList.add((Test) obj[j]);

											}

										}
									}
									// Loop of Final info list ends
								}
								if (isfinal_info_test == false) {
									if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("HIGH")) {
										hList.add(testLabelChange);
										hList.add((Test) obj[j]);

									} else if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("INTERMEDIATE")) {
										inList.add(testLabelChange);
										inList.add((Test) obj[j]);

									} else if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("LOW")) {
										lList.add(testLabelChange);
										lList.add((Test) obj[j]);

									} else if (msmtHostChange != null
											&& msmtHostChange
													.equalsIgnoreCase("UNKNOWN")) {
										unknList.add(testLabelChange);
										unknList.add((Test) obj[j]);

									} else {
										notGoodList.add(testLabelChange);
										notGoodList.add((Test) obj[j]);

									}
								}

							}
						}// For Loop on Test Array ends
						// Each bucket holds label and Test pairs. EgSorter sorts them as rows of
						// two, and the sorted pairs are appended in the order HIGH, INTERMEDIATE,
						// LOW, UNKNOWN, other.
						if (!isMoreInfoPaginationTest && containsKey == false) {
							if (hList != null && hList.size() > 0) {
								EgSorter symbolSort = new EgSorter(hList, 2);
								List tmp = symbolSort.sort(1, "String", "asc");
								goodListTemp.addAll(tmp);
							}
							if (inList != null && inList.size() > 0) {
								EgSorter symbolSort = new EgSorter(inList, 2);
								List tmp = symbolSort.sort(1, "String", "asc");
								goodListTemp.addAll(tmp);
							}
							if (lList != null && lList.size() > 0) {
								EgSorter symbolSort = new EgSorter(lList, 2);
								List tmp = symbolSort.sort(1, "String", "asc");
								goodListTemp.addAll(tmp);
							}
							if (unknList != null && unknList.size() > 0) {
								EgSorter symbolSort = new EgSorter(unknList, 2);
								List tmp = symbolSort.sort(1, "String", "asc");
								goodListTemp.addAll(tmp);
							}
							if (notGoodList != null && notGoodList.size() > 0) {
								EgSorter symbolSort = new EgSorter(notGoodList, 2);
								List tmp = symbolSort.sort(1, "String", "asc");
								goodListTemp.addAll(tmp);
							}
						} else {
							// For pagination tests the buckets keep the order the group already
							// had.
							if (hList != null && hList.size() > 0) {
								goodListTemp.addAll(hList);
							}
							if (inList != null && inList.size() > 0) {
								goodListTemp.addAll(inList);
							}
							if (lList != null && lList.size() > 0) {
								goodListTemp.addAll(lList);
							}
							if (unknList != null && unknList.size() > 0) {
								goodListTemp.addAll(unknList);
							}
							if (notGoodList != null && notGoodList.size() > 0) {
								goodListTemp.addAll(notGoodList);
							}
						}

						// For final_info_disp , final_info starts

						if (s_flag.equalsIgnoreCase("yes")) {
							if (goodList != null && goodList.size() > 0) {
								goodListTemp.addAll(goodList);

							}
						} // For final_info_disp , final_info ends

						// goodListTemp alternates label and Test, so its size halves. Example: 6
						// entries give 3 tests, taken from indexes 1, 3 and 5.
						testArray1 = new Test[goodListTemp.size() / 2];
						if (goodListTemp != null && goodListTemp.size() > 0) {
							int testArrayCount = 0;
							for (int g = 0; g < goodListTemp.size(); g = g + 2) {
								testArray1[testArrayCount++] = (Test) goodListTemp
										.get(g + 1);
							}
						}
					}

					// An empty result keeps the group unchanged.
					if (testArray1 != null && testArray1.length > 0) {
						testGroupList2.add(testArray1);
					} else {
						testGroupList2.add(obj);
					}

				}
			}
			if (testGroupList2 != null && testGroupList2.size() > 0) {
				testArray = TestSorter.getUngroupedTests(testGroupList2);
			} else {
				testArray = TestSorter.getUngroupedTests(testGroupList);
			}
			tests = testArray;
		}
		return tests;
	}

	/**
	 * Caps the infos per test. Example with cap 20: a test with 25 infos keeps its first 20 plus
	 * one "More Infos" row, for 21 rows. A pagination test keeps one info plus "More Infos". Any
	 * other test keeps all its infos.
	 */
	protected Test[] getTestsWithMoreInfos(List<String> infosAndState,
										   HttpServletRequest request) {
		Test[] testList = getSortedTests(infosAndState, request);
		Map map = new HashMap();
		String testName;
		int count;
		// Counts infos per test name. A one-element int array is used as a mutable counter in the
		// map.
		for (int i = 0; i < testList.length; i++) {
			testName = testList[i].getTestName();
			int[] countArr = (int[]) map.get(testName);
			if (countArr == null) {
				countArr = new int[1];
				countArr[0] = 1;
			} else {
				count = countArr[0];
				countArr[0] = count + 1;
			}
			map.put(testName, countArr);
		}

		Object[] keys = map.keySet().toArray();
		count = 0;
		// Pre-computes the output size with the same rules as the copy loop below: cap+1, 2 or the
		// count. The over-cap rule is checked first in both places.
		for (int i = 0; i < keys.length; i++) {
			int[] countArr = (int[]) map.get(keys[i]);
			if (countArr[0] > maxInfosCount) {
				count = count + maxInfosCount;
				count++;
			} else {
				if (keys[i] != null && moreInfoPaginationTestList != null
						&& moreInfoPaginationTestList.size() > 0
						&& moreInfoPaginationTestList
								.contains((String) keys[i])) {
					count++;
					count++;
				} else {
					count = count + countArr[0];
				}

			}
		}

		int testListCount = 0;
		Test[] tests = new Test[count];
		int k = 0;
		// Walks runs of equal test names and jumps by the whole count each time. The copy is
		// correct only if getSortedTests left each test's infos next to each other.
		while (k < testList.length) {
			testName = testList[k].getTestName();

			int[] countArr = (int[]) map.get(testName);
			if (countArr[0] > maxInfosCount) {
				System.arraycopy(testList, k, tests, testListCount,
						maxInfosCount);
				testListCount = testListCount + maxInfosCount;
				// The "More Infos" row takes its state from the first info of the run.
				StringBuffer sbuf = new StringBuffer(32);
				sbuf.append("More Infos");
				sbuf.append(STATE_SEPARATOR);
				sbuf.append(testList[k].getTestState());
				tests[testListCount] = new Test(testName, sbuf.toString(),
						mappingInfo.getTestDescription(testName));
				testListCount++;
			} else if (testName != null
					&& testName.trim().length() > 0
					&& moreInfoPaginationTestList != null
					&& moreInfoPaginationTestList.size() > 0
					&& moreInfoPaginationTestList.contains(testName)) {
				System.arraycopy(testList, k, tests, testListCount, 1);
				testListCount++;
				StringBuffer sbuf = new StringBuffer(32);
				sbuf.append("More Infos");
				sbuf.append(STATE_SEPARATOR);
				sbuf.append(testList[k].getTestState());
				tests[testListCount] = new Test(testName, sbuf.toString(),
						mappingInfo.getTestDescription(testName));
				testListCount++;

			} else {
				System.arraycopy(testList, k, tests, testListCount,
						countArr[0]);
				testListCount = testListCount + countArr[0];
			}
			k = k + countArr[0];
		}
		return tests;
	}

	public Test[] getTests() {
		return tests;
	}

	/**
	 * Blanks the host of an info when no related info differs in host. Related means one name ends
	 * in "-+" and prefixes the other. A single triple always has its host cleared.
	 */
	private List getMeasurementHost_OLD(List infosAndState) {
		int jk = 0;
		String br_str;

		if (infosAndState.size() == 3) {
			infosAndState.set(2, "");
			return infosAndState;
		}
		for (int i = 0; i < infosAndState.size(); i = i + 3) {
			String testName1 = (String) infosAndState.get(i);
			// Only names appearing once anywhere in the list are considered.
			int firstOccurance = infosAndState.indexOf(testName1);
			int lastOccurance = infosAndState.lastIndexOf(testName1);
			if (firstOccurance == lastOccurance) {
				int sizeNew = infosAndState.size();
				int br_count = 0;
				int j;
				for (j = 0; j < sizeNew; j++) {
					String testName2 = (String) infosAndState.get(j);
					if (testName1.endsWith("-+")
							&& testName2.startsWith(testName1)) {
						if (!((String) infosAndState.get(i + 2)).equals(infosAndState
								.get(j + 2))) {
							break;
						}
					} else if (testName2.endsWith("-+")
							&& testName1.startsWith(testName2)) {
						if (!((String) infosAndState.get(i + 2)).equals(infosAndState
								.get(j + 2))) {
							break;
						}
					}
				}
				// The inner loop ran to the end without a break, so no related entry had a
				// different host.
				if (j == sizeNew) {
					infosAndState.set(i + 2, "");
				}
			}
		}
		return infosAndState;
	}

	public int getMaxInfosCount() {
		return maxInfosCount;
	}

	/**
	 * Returns distinct info names of infoName from the last 30 minutes. They are ordered by the
	 * given column descending, then by info ascending. The list is empty or partial on failure.
	 */
	public ArrayList getSortedInfosbyMeasureValue(String infoName,
												  String OrderByMeasureValue_colName, String compName,
												  String compType) {

		ArrayList infosListfromDB = new ArrayList();

		try {
			PoolManager curPoolMgr = poolMgr;

			String hostName = compName;
			String platType = "NULL";
			String platformInfo = "";
			// compName of the form "host:port" is split at its first colon. Without a colon,
			// PORT_NO is matched against the text "NULL".
			if (compName != null && compName.indexOf(":") != -1) {
				hostName = compName.substring(0, compName.indexOf(":"));
				platType = compName.substring(compName.indexOf(":") + 1);
			}
			// the host comes from the request, so quotes are escaped for the SQL literals
			if (hostName != null) {
				hostName = hostName.replace("'", "''");
			}
			platType = platType.replace("'", "''");
			EgDateInfo egDateInfo = new EgDateInfo();
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
			// only measurements of the last 30 minutes are considered
			Date currentDate = egDateInfo.egetRealDate();
			// Example: a real time of 10:45 gives an endDate of "…10:15". The pattern has no
			// seconds, while the to_date mask expects them.
			currentDate.setTime(currentDate.getTime() - (30 * 60 * 1000));
			String endDate = sdf.format(currentDate);

			String query = null;
			String sqlServerQuery;
			Hashtable hTable = null;
			// The super manager path hands both an Oracle and a SQL Server form of the query to
			// EgSMDBHelper, which picks and runs one. Otherwise the date clause is chosen by the
			// adapter type and the query runs directly.
			if (EgInstallInfo.isSuperManager) {
				query = "Select a.info from "
						+ infoName
						+ "  a, (select msmt_time,Info,trgt_host,port_no,msmt_host from measure_last  where TEST_NAME='"
						+ infoName + "' and TRGT_HOST='" + hostName
						+ "' and PORT_NO='" + platType
						+ "' AND "
						+ " MSMT_TIME > to_date('"
						+ endDate
						+ "','mm/dd/yyyy hh24:mi:ss')  ) b "
						+ "where a.msmt_time=b.msmt_time and a.trgt_host=b.trgt_host and a.port_no=b.port_no "
						+ "and  a.msmt_host=b.msmt_host and a.info=b.info order by a."
						+ OrderByMeasureValue_colName
						+ " desc,a.info asc";
				sqlServerQuery = "Select a.info from "
						+ infoName
						+ "  a, (select msmt_time,Info,trgt_host,port_no,msmt_host from measure_last  where TEST_NAME='"
						+ infoName
						+ "' and TRGT_HOST='"
						+ hostName
						+ "' and PORT_NO='"
						+ platType
						+ "' AND "
						+ "MSMT_TIME > convert(datetime,'"
						+ endDate
						+ "',101)  ) b "
						+ "where a.msmt_time=b.msmt_time and a.trgt_host=b.trgt_host and a.port_no=b.port_no "
						+ "and  a.msmt_host=b.msmt_host and a.info=b.info order by a."
						+ OrderByMeasureValue_colName + " desc,a.info asc";
				hTable = new Hashtable();
				hTable.put("OracleQuery", query);
				hTable.put("SqlQuery", sqlServerQuery);
				hTable.put("sourceDateFormat", "MM/dd/yyyy HH:mm:ss");
				hTable.put("startDate", endDate);
			} else {
				String dateStr = "";
				if (EgDbInfo.isOraAdapter) {
					dateStr = " AND  MSMT_TIME > to_date('" + endDate
							+ "','mm/dd/yyyy hh24:mi:ss') ";

				} else {
					dateStr = " AND MSMT_TIME > convert(datetime,'" + endDate
							+ "',101) ";
				}

				query = "Select a.info from "
						+ infoName
						+ "  a, (select msmt_time,Info,trgt_host,port_no,msmt_host from measure_last  where TEST_NAME='"
						+ infoName + "' and TRGT_HOST='" + hostName
						+ "' and PORT_NO='" + platType
						+ "' "
						+ dateStr
						+ "  ) b "
						+ "where a.msmt_time=b.msmt_time and a.trgt_host=b.trgt_host and a.port_no=b.port_no "
						+ "and  a.msmt_host=b.msmt_host and a.info=b.info order by a."
						+ OrderByMeasureValue_colName
						+ " desc,a.info asc";
			}
			Connection conn = null;
			Statement stmt = null;
			ResultSet rs = null;
			// The connection is always returned to the pool in the finally block, even when the
			// query fails.
			conn = curPoolMgr.getConnection(dbType);
			try {
				if (conn != null) {
					stmt = conn.createStatement();
					if (EgInstallInfo.isSuperManager) {

						EgSMDBHelper dbNewObj = new EgSMDBHelper();
						rs = dbNewObj.getResultSet(hTable);
					} else {
						rs = stmt.executeQuery(query);
					}

					if (rs != null) {
						while (rs.next()) {
							// Duplicate infos keep their first and highest-ranked position.
							if (!infosListfromDB.contains(rs.getString(1))) {
								infosListfromDB.add(rs.getString(1));
							}

						}
					}
				}
			} catch (Exception e) {
				// the infos read so far are returned
			} finally {
				try {
					if (rs != null) {
						rs.close();
					}
					if (stmt != null) {
						stmt.close();
					}
					if (conn != null) {
						curPoolMgr.freeConnection(dbType, conn);
					}
				} catch (Exception flag_e) {
					System.err.println("error in ..Finally Block "
							+ flag_e.toString());
				}
			}
		} catch (Exception e) {
		}

		return infosListfromDB;
	}

	/**
	 * Returns a new list in which entries ending with any suffix in infoArraySorted move to the
	 * end. They are ordered by suffix, then by original position. Example: ["a_cfg","b","c_desc"]
	 * with suffixes ["cfg","desc"] gives ["b","a_cfg","c_desc"]. A null or empty argument returns
	 * infoArray_old itself.
	 */
	public ArrayList moveConfigDescLast(ArrayList infoArray_old,
										ArrayList infoArraySorted) {
		ArrayList infoArray = infoArray_old;
		if (infoArray != null && infoArray.size() > 0 && infoArraySorted != null
				&& infoArraySorted.size() > 0) {
			ArrayList tempList_to_move = new ArrayList(infoArray);
			ArrayList newList = new ArrayList();
			try {
				for (int i = 0; i < infoArraySorted.size(); i++) {
					String tempStr = (String) infoArraySorted.get(i);
					for (int j = 0; j < infoArray.size(); j++) {
						String arrayVal = (String) infoArray.get(j);
						if (arrayVal.endsWith(tempStr)) {
							newList.add(arrayVal);
							if (tempList_to_move.contains(arrayVal)) {
								tempList_to_move.remove(arrayVal);
							}
						}
					}
				}
				for (int k = 0; k < newList.size(); k++) {
					tempList_to_move.add((String) newList.get(k));
				}
				// The input list is not modified. Only the copy is reordered and returned.
				infoArray = tempList_to_move;
			} catch (Exception ec) {
				ec.printStackTrace();
			}
		}
		return infoArray;
	}
}
