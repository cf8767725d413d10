/*
 * Collects the outcome of one CLI operation on one kind of element and turns it into the list of
 * messages shown to the user. A caller constructs it for an application, sets the element and
 * action, records each success with addResult and each failure with a pair of calls to
 * addFaultyInput and addErrorResult, then calls buildResult before getResult. buildResult adds a
 * headline message looked up through EgMappingInfo, then one line per failure, pairing the i-th
 * faulty input with the i-th error text. writeToLog is a separate static helper that appends
 * timestamped lines to a rolling log file.
 */
package com.zenrero.admin;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class used for creating result which is to be displayed to the user after performing the operations.
 */
public class ResultBuilder
{
	/**
	 * Success messages without duplicates; getResult returns a copy of them when no failure was
	 * recorded.
	 */
	private ArrayList resultList;

	/**
	 * Failed inputs, kept index-aligned with errorResultList so buildResult can pair each input
	 * with its error text.
	 */
	private ArrayList errorList;

	private ArrayList errorResultList;

	/**
	 * Output of buildResult. Each call to buildResult appends to it, so calling it twice repeats
	 * the entries.
	 */
	private ArrayList result = new ArrayList();

	private EgMappingInfo mappingInfo;
	private String element;
	private String action;

	/**
	 * Constructor to create ResultBuilder object that looks up its messages
	 * for the given application.
	 */

	public ResultBuilder(String application)
	{
		// Resolves message codes such as the headline codes used by buildResult into text for the
		// given application.
		mappingInfo = new EgMappingInfo(application);
		resultList = new ArrayList();
		errorList = new ArrayList();
		errorResultList = new ArrayList();

	}

	/**
	 * Sets the element the results refer to.
	 * @param element the element type
	 */
	public void setElement(String element)
	{

		this.element = element;
	}

	/**
	 * Sets the action that was performed.
	 * @param action the action name
	 * 
	 */
	public void setAction(String action)
	{
		this.action = action;
	}
	

	/**
	 * Adds a successful result to the Arraylist, skipping duplicates.
	 * @param result the result message
	 * 
	 */
	public void addResult(String result)
	{

		// contains compares with equals over the whole list, so an equal message added again is
		// ignored.
		if (!resultList.contains(result)) {
			resultList.add(result);
		}
	}

	/**
	 * Adds the error results to Arraylist.
	 * @param result the error message
	 * 
	 */
	public void addErrorResult(String result)
	{

		errorResultList.add(result);
	}

	/**
	 * Adds the input values of an operation that failed to the Arraylist.
	 * @param input the failed input
	 * 
	 */
	public void addFaultyInput(Hashtable input)
	{

		errorList.add(input);
	}

	/**
	 * This method used for creating the result.
	 */
	public void buildResult()
	{

		// element and action must be set first, or the equalsIgnoreCase calls throw
		// NullPointerException. An unrecognised element adds nothing, and an unrecognised action
		// adds no headline but still lists the failures.
		if (element.equalsIgnoreCase("component"))

		{
			if (action.equalsIgnoreCase("add")) {

				result.add(mappingInfo.getErrorCodeValue("eG_CLI_0131"));

			} else if (action.equalsIgnoreCase("delete")) {
				result
					.add(mappingInfo.getErrorCodeValue("eG_CLI_0132"));
			} else if (action.equalsIgnoreCase("modify")) {
				result
					.add(mappingInfo.getErrorCodeValue("eG_CLI_0133"));
			} else if (action.equalsIgnoreCase("manage")) {
				result
					.add(mappingInfo.getErrorCodeValue("eG_CLI_0134"));
			} else if (action.equalsIgnoreCase("unmanage")) {
				result
					.add(mappingInfo.getErrorCodeValue("eG_CLI_0135"));
			}
			// errorResultList.get(i) needs at least as many error texts as faulty inputs,
			// otherwise it throws IndexOutOfBoundsException.
			if (errorList.size() > 0) {
				for (int i = 0; i < errorList.size(); i++) {
					Hashtable error = (Hashtable) errorList.get(i);
					String ctype = (String) error.get("componenttype");
					String cname = (String) error.get("componentname");
					if (cname == null) {
						// Inputs with no componentname fall back to oldcomponentname.
						cname = (String) error.get("oldcomponentname");
					}
					String port = "";
					String sid = "";
					String err = (String) errorResultList.get(i);
					err = err + "\n";
					// Example: error text "Failed", type "X", name "srv1" and port "80" give
					// "Failed", a newline, then "Component type :X", a tab, "Component name
					// :srv1:80".
					err =
						err + "Component type :" + ctype + "	" + "Component name :" + cname;
					// Hashtable holds no null values, so a present key always has a value to
					// append after a colon.
					if (error.containsKey("port")) {
						port = (String) error.get("port");
						err = err + ":" + port ;
					}
					if (error.containsKey("sid")) {
						sid = (String) error.get("sid");
						err = err + ":" + sid  ;
					}
					
					String groupName = (String) error.get("groupname");
					
					// A missing or empty group name is left out of the line, and the zone name
					// below is handled the same way.
					if (groupName!= null && groupName.length()>0) {
						err = err + "	" + "Group name: " + groupName  ;
					}
					
					String zoneName = (String) error.get("zonename");
					
					if (zoneName!= null && zoneName.length()>0) {
						err = err + "	" + "Zone name: " + zoneName  ;
					}
					
					
					
					result.add(err);
				}

			}

		} else if (element.equalsIgnoreCase("Group")) {
			if (action.equalsIgnoreCase("add")) {

				result.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0378"));

			} else if (action.equalsIgnoreCase("delete")) {
				result.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0379"));
			} else if (action.equalsIgnoreCase("modify")) {
				result
					.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0380"));
			}  else if (action.equalsIgnoreCase("rename")) {
				result
				.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0381"));
			}

			if (errorList.size() > 0) {
				for (int i = 0; i < errorList.size(); i++) {
					Hashtable error = (Hashtable) errorList.get(i);

					String name = (String) error.get("groupname");

					String err = (String) errorResultList.get(i);
					err = err + "\n";
					err = err + "Group name :" + name;
					result.add(err);
				}

			}

		} else if (element.equalsIgnoreCase("Zone")) {
			if (action.equalsIgnoreCase("add")) {

				result.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0385"));

			} else if (action.equalsIgnoreCase("delete")) {
				result.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0386"));
			} else if (action.equalsIgnoreCase("modify")) {
				result
					.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0382"));
			}  else if (action.equalsIgnoreCase("rename")) {
				result
				.add(mappingInfo.getErrorCodeValue("eG_CLI_Err_0383"));
			}

			if (errorList.size() > 0) {
				for (int i = 0; i < errorList.size(); i++) {
					Hashtable error = (Hashtable) errorList.get(i);

					String name = (String) error.get("zonename");

					String err = (String) errorResultList.get(i);
					err = err + "\n";
					err = err + "Zone name :" + name;
					result.add(err);
				}

			}

		} else if (element.equalsIgnoreCase("externalagent")) {
			if (action.equalsIgnoreCase("add")) {

				result.add(mappingInfo
					.getErrorCodeValue("eG_CLI_0136"));

			} else if (action.equalsIgnoreCase("delete")) {
				result.add(mappingInfo
					.getErrorCodeValue("eG_CLI_0137"));
			}

			if (errorList.size() > 0) {
				for (int i = 0; i < errorList.size(); i++) {
					Hashtable error = (Hashtable) errorList.get(i);

					String name = (String) error.get("agentname");

					String err = (String) errorResultList.get(i);
					err = err + "\n";
					err = err + "Agent name :" + name;
					result.add(err);
				}

			}

		} else if (element.equalsIgnoreCase("remoteagent")) {
			if (action.equalsIgnoreCase("add")) {

				result.add(mappingInfo
					.getErrorCodeValue("eG_CLI_0138"));

			} else if (action.equalsIgnoreCase("delete")) {
				result.add(mappingInfo
					.getErrorCodeValue("eG_CLI_0139"));
			}

			if (errorList.size() > 0) {
				for (int i = 0; i < errorList.size(); i++) {
					Hashtable error = (Hashtable) errorList.get(i);

					// Remote agents are reported by the same agentname key as external agents.
					String name = (String) error.get("agentname");

					String err = (String) errorResultList.get(i);
					err = err + "\n";
					err = err + "Agent name :" + name;
					result.add(err);
				}

			}

		} else if (element.equalsIgnoreCase("EnableDisableTests")) {
			if (action.equalsIgnoreCase("enable")) {

				result.add(mappingInfo
					.getErrorCodeValue("eG_CLI_Err_0387"));

			} else if (action.equalsIgnoreCase("disable")) {
				result.add(mappingInfo
					.getErrorCodeValue("eG_CLI_Err_0388"));
			}

			if (errorList.size() > 0) {
				for (int i = 0; i < errorList.size(); i++) {
					Hashtable error = (Hashtable) errorList.get(i);

					String name = (String) error.get("tests");

					String err = (String) errorResultList.get(i);
					err = err + "\n";
					err = err + "Test(s) name :" + name;
					result.add(err);
				}

			}

		}

	}

	/**
	 * Returns the arraylist
	 */
	public ArrayList getResult() {

		// With no failures the built headline is discarded and only the successes are returned.
		// With failures, the list from buildResult is returned, which stays empty if buildResult
		// was not called.
		if (errorList.size() == 0) {
			result = new ArrayList(resultList);
		}

		return result;
	}

	/**
	 * writes to log, rolling the log over once it reaches about 5 MB
	 * 
	 * @param errorName
	 * @param actionName
	 * @param msgText
	 */
	public synchronized static void writeToLog(String errorName, String actionName,
			String msgText) {
		PrintWriter o = null;
		EgDateInfo egDateObject = new EgDateInfo();
		String timeStamp = egDateObject.egetDate(false);
		String logFile = "";
		// The log always lives under the install directory in manager/logs/CLI_log.
		logFile = EgInstallInfo.getInstallDir() + "/manager" + "/logs/" + "CLI_log";

		File file = new File(logFile);
		// File.length returns 0 for a missing file, so the first write never triggers a rollover.
		long l = file.length();
		String old = logFile + "_1";

		// At 5,000,000 bytes or more, the current log is renamed to CLI_log_1 before opening, so
		// this write starts a new CLI_log.
		if (l >= 5000000) {
			EgInstallInfo.fileRename(logFile, old);
		}

		try {
			// The true argument opens the file in append mode, so earlier lines are kept.
			o = new PrintWriter(new FileWriter(logFile, true));
		}
		catch (Exception e) {
			System.err.println("Cannot open CLI log file ");
			// If the file cannot be opened, the message is dropped and only a notice goes to
			// standard error.
			return;
		}

		// A null or blank action is logged as INFO.
		if ((actionName == null) || (actionName.trim().equals(""))) {
			actionName = "INFO";
		}
		String msg = null;
		// An empty errorName writes a blank line. Otherwise the line reads, for example,
		// "<timestamp> [E1] add text".
		if (errorName.equals("")) {
			msg = new String("");
		} else {
			msg =
				new String(timeStamp + " " + "[" + errorName + "]" + " " + actionName
					+ " " + msgText);
		}

		o.println(msg);
		// Closing flushes the line. The method is static and synchronized, so writers in one JVM
		// cannot interleave a rollover with an append.
		o.close();
	}
}
