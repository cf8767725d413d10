package com.eg;

import java.io.File;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Vector;

/**
 * The primary manager's side of a cluster (started by EgDbServlet.initialize on the primary):
 * every minute it asks each other manager of eg_managers.ini for its time (its EgTimeServlet)
 * and records in EgManagersIniForManager whether it answered, which the rest of the manager reads
 * through isManagerRunning(). isReportingManagerRunning asks one manager at once.
 *
 * The rest is what the primary manager does on the others: it passes on a changed file
 * (sendFileToOtherManagers) and ini changes (updateIniFile) through TransmitInfosToAllSMs, and for
 * the remote control of an agent that reports to a secondary manager it sets and reads that
 * manager's eg_controls.ini and removes the result file there. Those requests go to the
 * manager's TransmitInfosToAllSMs.RECEIVER_SERVLET at once and in the same form (a serialized
 * Vector [type, payload]): "UpdateIni" [ini path, change lines "1~section~key~value" (set) or
 * "2~section~key" (delete)], "GetIniValue" [ini path, section, key] answered with the value
 * (a String, null when there is none), "DeleteResultFile" [file name]; a file goes as
 * "UpdateFile" [kind, path under the install directory, bytes].
 */
public class PMClusterHelper extends Thread
{
	static final String TIME_SERVLET = "com.eg.EgTimeServlet";
	static long period = EgConfigInfo.msecPerMin;
	static int timeout = 30000;

	private String primaryManagerIP;

	public PMClusterHelper()
	{
		setName("PMClusterHelper");
		setDaemon(true);
	}

	public PMClusterHelper(String primaryManagerIP)
	{
		this();
		this.primaryManagerIP = primaryManagerIP;
	}

	public void run()
	{
		new EgConfigInfo().logToErrorFile("INFO", "PMClusterHelper", "Primary manager " + primaryManagerIP + ": watching the other managers");
		while (!EgConfigInfo.todie)
		{
			ArrayList others = EgManagersIniForManager.getInstance().getOtherManagers(true);
			for (int i = 0; i < others.size(); i++)
				isReportingManagerRunning((String) others.get(i));
			try
			{
				Thread.sleep(period);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	/** Asks the manager at ip for its time; records and returns whether it answered. */
	public boolean isReportingManagerRunning(String ip)
	{
		boolean running = answers(ip);
		EgManagersIniForManager.getInstance().resetManagerState(ip, running);
		return running;
	}

	/** The file, read now, is passed on to the other managers, which keep it at the same path. */
	public void sendFileToOtherManagers(String fileName, String kind)
	{
		try
		{
			File file = new File(fileName);
			byte[] content = Files.readAllBytes(file.toPath());
			Vector payload = new Vector();
			payload.add(kind);
			payload.add(underInstallDir(file));
			payload.add(content);
			Vector message = new Vector();
			message.add("UpdateFile");
			message.add(payload);
			TransmitInfosToAllSMs.getInstance().setData(message);
		}
		catch (Exception e)
		{
			new EgConfigInfo().logToErrorFile("ERROR", "PMClusterHelper", "Could not pass on " + fileName + ": " + e.getMessage());
		}
	}

	/** The path of file relative to the install directory ("/"-separated), or its whole path when it is not under it. */
	static String underInstallDir(File file) throws java.io.IOException
	{
		java.nio.file.Path dir = new File(EgInstallInfo.getInstallDir()).getCanonicalFile().toPath();
		java.nio.file.Path path = file.getCanonicalFile().toPath();
		if (!path.startsWith(dir))
			return file.getPath();
		return dir.relativize(path).toString().replace(File.separatorChar, '/');
	}

	/**
	 * Applies the change lines ("1~section~key~value" sets, "2~section~key" deletes) to the ini
	 * file and, when there are other managers in the cluster, passes them on ("UpdateIni"). False
	 * when the file could not be saved.
	 */
	public boolean updateIniFile(String iniFileName, Vector changes)
	{
		if (!applyIniChanges(iniFileName, changes))
			return false;
		if (EgInstallInfo.isClusterSupported && EgManagersIniForManager.getInstance().areThereOtherManagers(true))
			TransmitInfosToAllSMs.getInstance().setData(updateIniMessage(iniFileName, changes));
		return true;
	}

	static boolean applyIniChanges(String iniFileName, Vector changes)
	{
		IniFile ini = EgConfigFilesSync.getInstance(iniFileName);
		try
		{
			for (int i = 0; changes != null && i < changes.size(); i++)
			{
				String[] p = ((String) changes.get(i)).split("~", 4);
				if (p[0].equals("1") && p.length == 4)
					ini.setValue(p[1], p[2], p[3]);
				else if (p[0].equals("2") && p.length >= 3)
					ini.removeVariable(p[1], p[2]);
			}
			ini.saveFile();
			return !ini.isErrorOccurred();
		}
		finally
		{
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	static Vector updateIniMessage(String iniFileName, Vector changes)
	{
		Vector payload = new Vector();
		payload.add(iniFileName);
		payload.add(changes);
		Vector message = new Vector();
		message.add("UpdateIni");
		message.add(payload);
		return message;
	}

	static String controlsIni()
	{
		return "manager/config/eg_controls.ini";
	}

	/** Sets [CURRENT_CONTROLS] agent=true on the secondary manager at ip: the agent is to go into control mode. */
	public void setValueIntoSMControlsIniFile(String agentName, String ip)
	{
		setControl(ip, "CURRENT_CONTROLS", agentName, "true");
	}

	/**
	 * [CURRENT_CONTROLS] agent of the secondary manager at ip ("false" once the agent is in
	 * control mode); "true", to wait on, while the manager gives no value.
	 */
	public String getValueFromSMControlsIniFile(String agentName, String ip)
	{
		return getControl(ip, agentName);
	}

	/** Sets [agentID] task=command on the secondary manager at ip, which hands it to the agent. */
	public void executeRemoteControlInSecondaryManager(String agentID, String uniqueString, String command, String ip)
	{
		setControl(ip, agentID, uniqueString, command);
	}

	/** Removes a remote control result file on the secondary manager that the agent reports to. */
	public void deleteResultFile(String fileName)
	{
		ArrayList secondaries = EgManagersIniForManager.getInstance().getSecondaryManagers();
		if (secondaries != null && !secondaries.isEmpty())
			deleteResultFileIn((String) secondaries.get(0), fileName);
	}

	static void deleteResultFileIn(String ip, String fileName)
	{
		Vector payload = new Vector();
		payload.add(fileName);
		if (askManager(ip, message("DeleteResultFile", payload)) == null)
			new EgConfigInfo().logToErrorFile("ERROR", "PMClusterHelper", "Manager " + ip + " did not remove " + fileName);
	}

	static void setControl(String ip, String section, String key, String value)
	{
		Vector changes = new Vector();
		changes.add("1~" + section + "~" + key + "~" + value);
		if (askManager(ip, updateIniMessage(controlsIni(), changes)) == null)
			new EgConfigInfo().logToErrorFile("ERROR", "PMClusterHelper", "Manager " + ip + " did not take [" + section + "] " + key);
	}

	static String getControl(String ip, String agentName)
	{
		Vector payload = new Vector();
		payload.add(controlsIni());
		payload.add("CURRENT_CONTROLS");
		payload.add(agentName);
		Object value = askManager(ip, message("GetIniValue", payload));
		return (value instanceof String) ? (String) value : "true";
	}

	static Vector message(String type, Vector payload)
	{
		Vector message = new Vector();
		message.add(type);
		message.add(payload);
		return message;
	}

	/**
	 * Posts the message to the manager at ip at once and waits for its answer (up to the
	 * response time-out): the first object it answers with, Boolean.TRUE when it answered with
	 * none, null when it did not take the message.
	 */
	static Object askManager(String ip, Vector message)
	{
		EgManagerInfo info = EgManagersIniForManager.getInstance().getManagerlInfo(ip);
		if (info == null || info.getURL() == null)
			return null;
		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(info.getURL() + TransmitInfosToAllSMs.RECEIVER_SERVLET).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			if (info.isAuthenticationRequired() && info.getProxyUserName() != null && info.getProxyPassword() != null)
				con.setRequestProperty("Proxy-Authorization", "Basic " + Base64Coder.encodeString(info.getProxyUserName() + ":" + info.getProxyPassword()));
			ArrayList body = new ArrayList();
			body.add(message);
			ConnectionThread thread = new ConnectionThread(con, true, null, false, null, body, true);
			thread.join(EgConfigInfo.getResponseCodeTimeout);
			if (!thread.done)
				thread.interrupt();
			con.disconnect();
			if (!thread.done || thread.code != HttpURLConnection.HTTP_OK)
				return null;
			return (thread.data == null || thread.data.isEmpty()) ? Boolean.TRUE : thread.data.get(0);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Whether the manager at ip answers on its EgTimeServlet with its time. */
	static boolean answers(String ip)
	{
		EgManagerInfo info = EgManagersIniForManager.getInstance().getManagerlInfo(ip);
		if (info == null || info.getURL() == null)
			return false;
		HttpURLConnection con = null;
		try
		{
			con = (HttpURLConnection) new URL(info.getURL() + TIME_SERVLET).openConnection();
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			try (ObjectInputStream in = new ObjectInputStream(con.getInputStream()))
			{
				return in.readObject() instanceof Long;
			}
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (con != null)
				con.disconnect();
		}
	}
}
