package com.eg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Thread that manages the discovery of targets.
 */
public class EgDiscoveryManager extends Thread {
	private static String whoami = "manager";
	private static String entity = "EgDiscoveryManager";
	private EgConfigInfo configInfo = new EgConfigInfo(whoami);
	private String swapString;
	private String[] initialTargets;
	private EgExternalInfo extInfo = null;

	/**
	 * Merges the source file into the target file and saves the target.
	 * Unless unique targets are checked, the target starts as a copy of the
	 * source.
	 * 
	 * @param agFile : File whose entries are compared with the source
	 * @param origFile : source file
	 * @param tmpFile : target file that is written
	 * @param maxNoOfProxyServers : maximum number of subjects kept, negative
	 *            for no limit
	 */
	public boolean mergeAgentsFile(String agFile, String origFile,
			String tmpFile, int maxNoOfProxyServers) {
		if (origFile == null || tmpFile == null) {
			System.err.println(" improper arguments");
			return false;
		}

		if (stopDiscovery()) {
			return false;
		}

		IniFile activeAgentFile = new IniFile(agFile);

		IniFile origIniFile = new IniFile(origFile);
		if (stopDiscovery()) {
			return false;
		}
		IniFile tmpIniFile = new IniFile(tmpFile, true);

		if (activeAgentFile == null || origIniFile == null || tmpIniFile == null) {
			System.err.println("Error Opening IniFiles");
			return false;
		}

		if (stopDiscovery()) {
			return false;
		}

		// get services info
		EgServicesInfo servInfo = new EgServicesInfo("manager");

		String uniqueDiscTargets = servInfo.getUniqueDiscTargets();
		String strTmpFile = null;

		boolean isChkForUniTarget = false;

		if (uniqueDiscTargets != null
				&& uniqueDiscTargets.equalsIgnoreCase("TRUE")) {
			isChkForUniTarget = true;
			// merge subjects that name the same agent
			checkForUniqueTargets(origIniFile, activeAgentFile);
			if (stopDiscovery()) {
				return false;
			}

		}

		// check whether config and aggregate tests are enabled
		EgMemCheck memCheck = new EgMemCheck();
		boolean isCMEnable = memCheck.isCMEnabled();
		boolean isMAEnable = memCheck.isMAEnabled();

		// With the unique-target check on, the target is not started from a copy. Every setting it
		// keeps must then be added by the merge below.
		if (!isChkForUniTarget) {
			// start from a copy of the source file
			boolean status = EgInstallInfo.fileCopy(origFile, tmpFile);
			if (status == false) {
				return false;
			}
			// Reopened so the object reflects the copied file, not the one opened before the copy.
			tmpIniFile = new IniFile(tmpFile, true);
			if (!isCMEnable) {
				// config tests are not enabled, so remove them from the copy
				String[] allSubjects = tmpIniFile.getSubjects();
				if (allSubjects != null) {
					for (int j = 0; j < allSubjects.length; j++) {
						String[] allVars = tmpIniFile
								.getVariables(allSubjects[j]);
						if (allVars != null) {
							Vector varsToDelete = new Vector();
							for (int k = 0; k < allVars.length; k++) {
								if (isConfigTest(allVars[k])) {
									varsToDelete.add(allVars[k]);
								}
							}
							tmpIniFile.deleteValues(allSubjects[j],
									varsToDelete);
						}
						if (stopDiscovery()) {
							return false;
						}
					}
				}
			} else if (!isMAEnable) {
				// aggregate tests are not enabled, so remove them from the
				// copy
				String[] allSubjects = tmpIniFile.getSubjects();
				if (allSubjects != null) {
					for (int j = 0; j < allSubjects.length; j++) {
						String[] allVars = tmpIniFile
								.getVariables(allSubjects[j]);
						if (allVars != null) {
							Vector varsToDelete = new Vector();
							for (int k = 0; k < allVars.length; k++) {
								if (isAggregateTest(allVars[k])) {
									varsToDelete.add(allVars[k]);
								}
							}
							tmpIniFile.deleteValues(allSubjects[j],
									varsToDelete);
						}
						if (stopDiscovery()) {
							return false;
						}
					}
				}
			}
		}// if isChkForUniTarget
		
		boolean subExists = false;
		int index = -1;

		String[] subjects = origIniFile.getSubjects();
		String[] origSubjects = activeAgentFile.getSubjects();

		// Walks the source subjects. A subject missing from the compared file is copied whole. A
		// subject present in both is merged variable by variable.
		for (int i = 0; i < subjects.length; i++) {

			// to see if subject exists
			subExists = doesSubjectExist(subjects[i], origSubjects, i);

			if (!subExists) {
				String[] allVars = origIniFile.getVariables(subjects[i]);
				Vector allTmpValues = origIniFile.getAllValues(subjects[i]);

				Vector allTmpVars = new Vector();
				Vector allTmpVals = new Vector();

				for (int k = 0; k < allVars.length; k++) {

					// Filters out test kinds that are not enabled before the source subject is
					// written to the target.
					if ((!isCMEnable && isConfigTest(allVars[k]))
							|| (!isMAEnable && isAggregateTest(allVars[k]))) {

						continue;
					}
					String tmpVal = (String) allTmpValues.get(k);
					allTmpVars.add(allVars[k]);
					allTmpVals.add(tmpVal);
				}

				tmpIniFile.setValues(subjects[i], allTmpVars, allTmpVals, true);
			} else {
				if (stopDiscovery()) {
					return false;
				}

				String vals;
				String[] varsTmpFile = origIniFile.getVariables(subjects[i]);
				String[] varsOrigFile = activeAgentFile.getVariables(subjects[i]);

				Vector allOrigValues = activeAgentFile.getAllValues(subjects[i]);
				Vector allTmpValues = origIniFile.getAllValues(subjects[i]);

				Vector allTmpVars = new Vector();
				Vector allTmpVals = new Vector();

				for (int k = 0; k < varsTmpFile.length; k++) {
					if (stopDiscovery()) {
						return false;
					}

					// check if the variable is missing from the compared
					// file
					index = doesVarExist(subjects[i], varsTmpFile[k],
							varsOrigFile, k);

					// The variable is absent from the compared file. Without the unique-target
					// check the target already holds it from the copy, so it is only added here
					// when that check is on.
					if (index < 0) {
						if (isChkForUniTarget) {

							if (!isCMEnable && isConfigTest(varsTmpFile[k])) {
								continue;
							}

							if (!isMAEnable && isAggregateTest(varsTmpFile[k])) {
								continue;
							}

							String tmpVal = (String) allTmpValues.get(k);
							// add the setting
							tmpIniFile.setValue(subjects[i], varsTmpFile[k],
									tmpVal);
						}
						continue;
					} else {
						// check to see the -manual adhocs
						vals = (String) allOrigValues.get(index);

						int indx = vals.indexOf(",");
						if (indx >= 0) {

							String str = vals.substring(0, indx).trim();

							// this is manual
							if (str.equals("-manual")) {
								if ((isCMEnable || isConfigTest(varsTmpFile[k]) == false)
										&& (isMAEnable || isAggregateTest(varsTmpFile[k]) == false)) {
									vals = handleAgentless(
											(String) allOrigValues.get(index),
											(String) allTmpValues.get(k));

									// make -rptName match the server named
									// in the variable
									if (servInfo.isNeedTocheckRptName()) {
										// Takes the text after the second colon of the variable,
										// up to the next colon. For example "a:b:srv:9" gives
										// "srv".
										strTmpFile = varsTmpFile[k];
										int startStr = strTmpFile
												.indexOf(":") + 1;
										strTmpFile = strTmpFile
												.substring(startStr);
										startStr = strTmpFile.indexOf(":") + 1;
										strTmpFile = strTmpFile
												.substring(startStr);
										if (strTmpFile.indexOf(":") > -1) {
											strTmpFile = strTmpFile.substring(0,
													strTmpFile.indexOf(":"));
										}

										// Assumes vals holds "-rptName", one separator, a server
										// name and a later space. str1 ends at "-rptName", whose 8
										// characters explain the +8 and +9.
										int idxOfRptName = vals
												.indexOf("-rptName");
										String str1 = vals.substring(0,
												idxOfRptName + 8).trim();
										String str2 = vals.substring(
												idxOfRptName + 9).trim();

										String myServerName = str2.substring(0,
												str2.indexOf(" ")).trim();
										String str3 = str2.substring(
												myServerName.length());

										// For "-manual, -rptName srv1, -x y", myServerName is
										// "srv1," and str3 is " -x y". Stripping the comma gives
										// "srv1", and str3 becomes ", -x y".
										if (myServerName.endsWith(",")) {
											myServerName = myServerName
													.substring(0, myServerName
															.length() - 1);
											str3 = "," + str3;
										}

										// With a variable naming srv2, the example above becomes
										// "-manual, -rptName srv2, -x y".
										if (!myServerName.equals(strTmpFile)) {
											// the -rptName server differs
											// from the one in the variable
											vals = str1 + " " + strTmpFile
													+ str3;
										}

									}
									allTmpVars.add(varsTmpFile[k]);
									allTmpVals.add(vals);

								}
							} else { // Not manual
								// Without the unique-target check the copied source value already
								// stands, so nothing is collected here.
								if (isChkForUniTarget) {

									if (!isCMEnable
											&& isConfigTest(varsTmpFile[k])) {
										continue;
									}

									if (!isMAEnable
											&& isAggregateTest(varsTmpFile[k])) {
										continue;
									}

									// add the setting
									vals = (String) allTmpValues.get(k);
									// will overwrite the previous value
									allTmpVars.add(varsTmpFile[k]);
									allTmpVals.add(vals);

								}

							}
						}
					}
				}

				// Only the collected variables are written. Variables left out keep whatever the
				// target already holds.
				tmpIniFile.setValues(subjects[i], allTmpVars, allTmpVals, false);
			}
		}

		if (stopDiscovery()) {
			return false;
		}

		// Negative means no limit. Zero with no initial targets deletes every subject.
		if (maxNoOfProxyServers >= 0) {

			// limit the number of subjects in the target file
			Object hashTab = null;
			subjects = tmpIniFile.getSubjects();

			if (subjects != null && subjects.length > maxNoOfProxyServers) {

				logToErrorFile("ERROR", whoami, swapString);

				// Keeps the first maxNoOfProxyServers subjects in file order.
				if (initialTargets == null || initialTargets.length == 0) {
					// no initial targets, keep only the first subjects
					for (int i = maxNoOfProxyServers; i < subjects.length; i++) {
						tmpIniFile.deleteSubject(subjects[i]);
					}
					if (stopDiscovery()) {
						return false;
					}
				} else {
					// Trims initialTargets to its first maxNoOfProxyServers entries and drops the
					// rest from the target. This keeps the count of protected subjects within the
					// limit.
					if (initialTargets.length > maxNoOfProxyServers) {
						// more initial targets than the overall limit
						String[] tempInitialTargets = new String[maxNoOfProxyServers];
						for (int i = 0; i < maxNoOfProxyServers; i++) {
							tempInitialTargets[i] = initialTargets[i];
						}
						// delete the remaining initialTargets
						// hence the numYouCanDel will be 0;
						for (int i = maxNoOfProxyServers; i < initialTargets.length; i++) {
							tmpIniFile.deleteSubject(initialTargets[i]);
						}
						initialTargets = tempInitialTargets;
						if (stopDiscovery()) {
							return false;
							}
					}

					boolean[] active_flag = new boolean[subjects.length];
					for (int i = 0; i < active_flag.length; i++) {
						active_flag[i] = false;
					}

					int numAddedSubs = 0;

					for (int i = 0; i < subjects.length; i++) {
						if (stopDiscovery()) {
							return false;
						}
						for (int j = 0; j < initialTargets.length; j++) {
							if (subjects[i].equals(initialTargets[j])) {
								active_flag[i] = true;
								numAddedSubs++;
								break;
							}
						}
					}
					if (stopDiscovery()) {
						return false;
					}

					// subjects beyond the initial targets are deleted once
					// the limit is reached

					int numYouCanDel = maxNoOfProxyServers - numAddedSubs;
					int numDeleted = 0;
					for (int i = 0; i < subjects.length; i++) {

						if (active_flag[i] == true) { // initial target,
							// dont touch it
							continue;
						}

						if (numDeleted >= numYouCanDel) {
							// limit reached, delete the rest
							tmpIniFile.deleteSubject(subjects[i]);
						} else {
							numDeleted++; // dont delete this
						}

					}

				}
			}// if (subjects.length > maxNoOfProxyServers) {
		} // if maxNoOfProxyServers >= 0
		if (stopDiscovery()) {
			return false;
		}
		// Every stop check above returns false before this point, so a stopped merge never saves
		// the merged result, though the plain copy of the source may already be on disk.
		tmpIniFile.saveFile();
		return tmpIniFile.wasFileSaved;
	}

	/**
	 * Returns whether subElement is in allSubjects. indx is only a position hint, and a null list
	 * gives false.
	 */
	public boolean doesSubjectExist(String subElement, String[] allSubjects,
			int indx) {

		boolean found = false;
		if(allSubjects == null ) {
			return false;
		}
		if (allSubjects.length > indx) {
			if (allSubjects[indx].equals(subElement)) {
				return true;
			}
		}
		for (int j = 0; j < allSubjects.length; j++) {
			if (allSubjects[j].equals(subElement)) {
				found = true;
				break;
			}
		}
		return found;
	}


	/**
	 * Returns the position of varName in allVars, trying indx first, or -1 when absent or allVars
	 * is null.
	 */
	public int doesVarExist(String subElement, String varName,
			String[] allVars, int indx) {

		boolean found = false;
		int index = -1;
		if(allVars == null ) {
			return -1;
		}

		if (allVars.length > indx) {
			if (allVars[indx].equals(varName)) {
				return indx;
			}
		}

		for (int k = 0; k < allVars.length; k++) {
			if (allVars[k].equals(varName)) {
				found = true;
				index = k;
				break;
			}
		}

		return index;
	}



	/*
	 * If origVal has "-agentless y", its -aluser part is replaced with the
	 * -aluser part of tmpVal.
	 */
	private String handleAgentless(String origVal, String tmpVal) {
		// Needs " -agentless " with spaces on both sides, so a value starting with "-agentless" is
		// left unchanged.
		if (origVal.indexOf(" -agentless ") < 0) {
			return origVal;
		}

		// get the values as arraylist
		StringTokenizer tok = new StringTokenizer(origVal);
		ArrayList vals = new ArrayList();
		String fld, fld1;
		String val = null;
		int indx = -1;
		while (tok.hasMoreTokens()) {
			val = tok.nextToken().trim();
			if (val.equalsIgnoreCase("-agentless")) {
				indx = vals.size();
			}
			vals.add(val);
		}

		if (indx < 0) {
			return origVal;
		}

		val = ((String) vals.get(indx + 1));
		// Accepts "y" in any case, or any value starting with lowercase "y".
		if (!val.equalsIgnoreCase("y") && !val.startsWith("y")) {
			return origVal;
		}

		int indx1 = -1, indx2 = -1;
		// get -aluser from tmpval
		indx1 = tmpVal.indexOf("-aluser");
		if (indx1 < 0) {
			return origVal;
		}

		indx2 = tmpVal.indexOf("-rptName");
		if (indx2 < 0) {
			return origVal;
		}
		// Assumes "-aluser" comes before "-rptName" in tmpVal.
		fld = tmpVal.substring(indx1, indx2).trim();

		// remove orig val -aluser
		indx = origVal.indexOf("-aluser");
		if (indx < 0) {
			return origVal;
		}

		indx2 = origVal.indexOf("-rptName");
		if (indx2 < 0) {
			return origVal;
		}

		fld1 = origVal.substring(0, indx).trim();

		// For origVal "-manual, -agentless y -aluser u1 -rptName s" and a tmpVal part "-aluser
		// u2", this gives "-manual, -agentless y -aluser u2 -rptName s". Anything between -aluser
		// and -rptName in origVal is dropped.
		fld1 = fld1 + " " + fld + " " + origVal.substring(indx2).trim();

		return fld1;
	}

	/**
	 * Returns true when the files differ. A length mismatch short-cuts the line comparison, and
	 * any exception also counts as different.
	 */
	private boolean diffFile(String file1, String file2) {
		Object fis = null;
		Object bis = null;
		try {
			File file_1 = new File(file1);
			File file_2 = new File(file2);

			if (file_1 == null && file_2 != null) {
				return true;
			}

			if (file_1 !=null && file_2 == null) {
				return true;
			}

			if (file_1 == null && file_2 == null) {
				return false;
			}

			long size = file_1.length();
			if (size != file_2.length()) {
				return true;
			}


			BufferedReader fileBuf1 = new BufferedReader (
			new FileReader(file_1));

			BufferedReader fileBuf2 = new BufferedReader (
			new FileReader(file_2));

			String s1 = null;
			String s2 = null;

			while ( (s1=fileBuf1.readLine()) != null) {
				s2=fileBuf2.readLine();
				if (s2 == null || !s1.equals(s2)) {
					fileBuf1.close();
					fileBuf2.close();
					return true;
				}
			}
			// The first file is exhausted, so the files match only if the second is exhausted too.
			if (s1 == null) {
				fileBuf1.close();
				if(fileBuf2.readLine()== null) {
					fileBuf2.close();
					return false;
				}
				else {
					fileBuf2.close();
					return true;
				}
			}
			else {
				fileBuf1.close();
				fileBuf2.close();
				return true;
			}
		}
		catch ( Exception e) {
			// treat the files as different
			logToErrorFile("Warn",entity,"Exception in Diff!");
			return true;
		}
	}

	public boolean doesSubjectExist(String subElement, IniFile anIniFile) {
		boolean found = false;
		String[] allSubjects = anIniFile.getSubjects();
		for (int j = 0; j < allSubjects.length; j++) {
			if (allSubjects[j].equals(subElement)) {
				found = true;
				break;
			}
		}
		return found;
	}

	public boolean doesSubjectExist(String subElement, String[] allSubjects) {
		if(allSubjects == null ) {
			return false;
		}
		boolean found = false;
		for (int j = 0; j < allSubjects.length; j++) {
			if (allSubjects[j].equals(subElement)) {
				found = true;
				break;
			}
		}
		return found;
	}



	public boolean doesVarExist(String subElement, String varName,
			IniFile anIniFile) {

		boolean found = false;
		String[] allVars = anIniFile.getVariables(subElement);
		for (int k = 0; k < allVars.length; k++) {
			if (allVars[k].equals(varName)) {
				found = true;
				break;
			}
		}
		return found;
	}
	public int doesVarExist(String subElement, String varName,
			String[] allVars) {

		boolean found = false;
		int index = -1;
		if(allVars == null ) {
			return -1;
		}
		for (int k = 0; k < allVars.length; k++) {
			if (allVars[k].equals(varName)) {
				found = true;
				index = k;
				break;
			}
		}

		return index;
	}


	/**
	 * Returns a reader on the started process's standard output, or null if it could not start.
	 * Runtime.exec splits progName on whitespace.
	 */
	private BufferedReader executeProgram(String progName) {

		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		BufferedReader output = null;

		try {
			proc = rt.exec(progName);
			output = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		}
		catch (Exception ioe) {
			return null;
		}

		return output;
	}



	/**
	 * secs is added to currentTimeMillis, so it is taken as milliseconds.
	 */
	private void suspendUntilPeriod(long secs) {

		/*
		 * Sleep until the period has passed, also when the sleep is
		 * interrupted early.
		 */
		long howLong, periodEnd;
		long period = secs;
		periodEnd = System.currentTimeMillis() + period;
		howLong = period;
		while (howLong > 0 && !configInfo.todie) {
			// stop sleeping once discovery is stopped
			if (stopDiscovery()) {
				return;
			}
			try {
				Thread.sleep(howLong);
			}
			catch (InterruptedException ix) {
			}
			// Recomputed from the fixed end time, so an interrupted sleep only sleeps the
			// remainder.
			howLong = periodEnd - System.currentTimeMillis();
		} // end while
	} // suspendUntilPeriod

	private void createEmptyFile(String fileName) {
		PrintWriter fil = null;
		try {
			// Append mode leaves an existing file's content intact. Errors are ignored.
			fil = new PrintWriter(new FileWriter(fileName,/* append */true));
		}
		catch (java.lang.Exception e) {
		}

		if (fil != null) {
			fil.close();
		}
	}

	/**
	 * Polled throughout long operations so they can be abandoned early.
	 */
	public boolean stopDiscovery() {
		return configInfo.stopDiscovery;
	}

	public boolean isIpAddress(String ip) {

		int ipAddVal = -1;
		ArrayList ipVals = myTokenizer(ip, ".");

		int numVals = ipVals.size();
		if (numVals != 4) {
			return false;
		}

		for (int i = 0; i < numVals; i++) {
			try {
				ipAddVal = Integer.parseInt((String) ipVals.get(i));
				if (ipAddVal > 255 || ipAddVal < 0) {
					return false;
				}
			}
			catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Case-insensitive match. A null or empty array gives false.
	 */
	private boolean isFound(String oneString, String[] strings) {

		if (strings == null || strings.length == 0) {
			return false;
		}
		else {
			for (int i = 0; i < strings.length; i++) {
				if (strings[i].equalsIgnoreCase(oneString)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Decides which subjects name the same agent, then moves each such subject's section to its
	 * replacement name in both files. Later passes skip subjects already marked, so a merged
	 * subject never becomes a target itself.
	 */
	private void checkForUniqueTargets(IniFile agentsIniFile, IniFile ulvIniFile) {
		String[] discSubjects = agentsIniFile.getSubjects();

		// with fewer than two subjects all are unique
		if (discSubjects == null || discSubjects.length < 2) {
			return;
		}

		if (stopDiscovery()) {
			return;
		}

		boolean[] isRemove = new boolean[discSubjects.length];
		String[] backTrans = new String[discSubjects.length];
		boolean addSubjects = false;

		String one = null;
		for (int i = 0; i < isRemove.length; i++) {
			isRemove[i] = false;
		}

		EgDnsManager DNSMgr = EgDnsManager.getInstance();
		// check if we somehow have duplicate targets
		// check if one is dot  address and other is hostname
		EgDiscInfo discInfo = new EgDiscInfo("manager");
		Hashtable ipNickHash = discInfo.getIpNickMap();
		Hashtable svcPointHash = discInfo.getNickIpMap();
		String svcPointsForNick = null;

		if (stopDiscovery()) {
			return;
		}
		String[] allExternalAgents = null;
		String[] allRemoteAgents = null;
		String myAddress = null;

		extInfo.checkForUpdate();
		allExternalAgents = extInfo.getAllExternalAgents();
		allRemoteAgents = extInfo.getAllRemoteAgents();

		for (int i = 0; i < discSubjects.length; i++) {
			if (stopDiscovery()) {
				return;
			}
			if (!isRemove[i]) {
				// An IP subject whose host name is also a subject is folded into that host name,
				// unless the IP itself is an external or remote agent.
				if (isIpAddress(discSubjects[i])) { // its an IP address
					String name = DNSMgr.getHostName(discSubjects[i]);
					if (name == null || name.equals(discSubjects[i])) {
						continue;
					}
					// worthwhile to register the DOT to host substitution
					for (int j = 0; j < discSubjects.length; j++) {
						if (!isRemove[j] && discSubjects[j].equals(name)) {
							// if this is not a external subject
							if (!isFound(discSubjects[i], allExternalAgents)
									&& !isFound(discSubjects[i],
											allRemoteAgents)) {
								backTrans[i] = name; // hostname.
								isRemove[i] = true;
								addSubjects = true;
								break;
							}
						}
					}
				}

				// Other subjects that share this subject's alias service points are folded into
				// this subject.
				if (!isRemove[i] && svcPointHash != null
						&& svcPointHash.size() > 0) {
					String alias = ((String) svcPointHash.get(discSubjects[i]));

					if (alias != null) { // there is an alias for this here
						svcPointsForNick = (String) ipNickHash.get(alias);
						if (svcPointsForNick != null) {
							// collect the alias and all other names sharing
							// its service points

							ArrayList tmpNames = new ArrayList();
							tmpNames.add(alias);
							ArrayList svcPoints = myTokenizer(
									svcPointsForNick, ":");
							// leave out the current subject

							for (int k = 0; k < svcPoints.size(); k++) {
								String nm = (String) svcPoints.get(k);
								if (!nm.equals(discSubjects[i])) {
									tmpNames.add(nm);
								}
							}

							tmpNames = removeDuplicates(tmpNames);

							for (int j = 0; j < discSubjects.length; j++) {
								if (!isRemove[j] && j != i) {
									if (tmpNames.indexOf(discSubjects[j]) >= 0) {
										// if this is not a external subject
										if (!isFound(discSubjects[j],
												allExternalAgents)
												&& !isFound(discSubjects[j],
														allRemoteAgents)) {
											isRemove[j] = true;
											backTrans[j] = discSubjects[i]; // hostname.
											addSubjects = true;

										}
									}
								}
							}
						}
					}
				}
			}

		} // for

		if (stopDiscovery()) {
			return;
		}

		// gather the alias for all the discTargets that are left
		for (int i = 0; i < discSubjects.length; i++) {
			if (stopDiscovery()) {
				return;
			}
			boolean takeAction = false;
			String hostname = discSubjects[i]; // get the hostname

			if (isRemove[i]) {
				// Uses the name the subject will be moved to, so service points are looked up for
				// its final name.
				hostname = backTrans[i]; // use the replacement name
			}

			// get all svc points
			svcPointsForNick = (String) svcPointHash.get(hostname);

			// get the external agents

			if (allExternalAgents != null) {
				for (int k = 0; k < allExternalAgents.length; k++) {
					if (discSubjects[i]
							.equalsIgnoreCase(allExternalAgents[k])) {
						continue; // dont replace an external with another
					}
					// get its svckPT
					one = (String) svcPointHash.get(allExternalAgents[k]);
					if (svcPointsForNick == null || one == null) {
						continue; // problem with contact pts resolution

					}
					ArrayList tmpNames1 = myTokenizer(svcPointsForNick, ":");
					ArrayList tmpNames2 = myTokenizer(one, ":");
					// if any of these contact pts are same
					// replace the discSubject with the external
					for (int m = 0; m < tmpNames2.size(); m++) {
						// Any shared service point makes the subject be replaced by that external
						// agent.
						if (tmpNames1.contains((String) tmpNames2.get(m))) {
							// add this one to be replaced with the external
							isRemove[i] = true;
							backTrans[i] = allExternalAgents[k];
							addSubjects = true;
							takeAction = true;
							break;
						}
					}
				}
			}
			// check remote agents same case as above..

			if (!takeAction && allRemoteAgents != null) {
				for (int k = 0; k < allRemoteAgents.length; k++) {
					if (discSubjects[i]
							.equalsIgnoreCase(allRemoteAgents[k])) {
						continue; // dont replace a remote agent with another
					}
					// get its svckPT
					one = (String) svcPointHash.get(allRemoteAgents[k]);
					if (svcPointsForNick == null || one == null) {
						continue; // problem with contact pts resolution

					}
					ArrayList tmpNames1 = myTokenizer(svcPointsForNick, ":");
					ArrayList tmpNames2 = myTokenizer(one, ":");
					// if any of these contact pts are same
					// replace the discSubject with the remote agent
					for (int m = 0; m < tmpNames2.size(); m++) {
						if (tmpNames1.contains((String) tmpNames2.get(m))) {
							// add this one to be replaced with the remote agent
							isRemove[i] = true;
							backTrans[i] = allRemoteAgents[k];
							addSubjects = true;
							takeAction = true;
							break;
						}
					}

				}
			}
		}
		if (stopDiscovery()) {
			return;
		}

		// Now if at least one name has to be replaced
		// go through the loop again and re-org
		if (addSubjects) {

			// Sections are moved only after all passes, so the marks above are based on the
			// original subject list.
			for (int i = 0; i < discSubjects.length; i++) {
				if (isRemove[i]) {
					moveSection(agentsIniFile, discSubjects[i], backTrans[i]);
					moveSection(ulvIniFile, discSubjects[i], backTrans[i]);
				}
			}
		}
	}

	/**
	 * Returns the first entry that is an external agent, else the first entry, or "" for a null or
	 * empty list.
	 */
	private String getExternal(ArrayList aList, String[] allExternAgents) {
		// return if any one of these is external
		// if none of them is external return just the first one
		if (aList == null || aList.size() == 0) {
			return "";
		}

		String retVal = null;
		int size = aList.size();
		boolean isFound = false;
		for (int i = 0; i < size; i++) {
			String one = (String) aList.get(i);
			isFound = isFound(one, allExternAgents);
			if (isFound) {
				retVal = one;
				break;
			}
		}

		if (!isFound) {
			retVal = (String) aList.get(0);
		}

		return retVal;

	}
}
