package com.eg;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Sends what changed on this manager to the other managers of the cluster (eg_managers.ini), one
 * message at a time and in the order the changes were made. A message is a Vector [type, payload]:
 * "DB" with [class, method, argument count, arguments...] for a change to replay through that
 * method, "XML" with changed agent settings, "UpdateIni" with [ini path, change lines],
 * "UserCompUpdate" with [time stamp], "BookletFile" with [path under the install directory, bytes]
 * and "BookletFileDelete" with [path] (ErClusterBookletUpdate), and so on. Each message is posted, Java-serialized, to
 * &lt;manager URL&gt;com.eg.ClusterUpdateReceiverServlet on every other manager. A manager that does
 * not answer is marked not running (EgManagersIniForManager.resetManagerState) and misses that
 * message; one that answers is marked running again. With no other manager configured the
 * messages are dropped.
 */
public class TransmitInfosToAllSMs extends Thread
{
	/** The servlet of the other managers that takes the messages. */
	public static final String RECEIVER_SERVLET = "com.eg.ClusterUpdateReceiverServlet";

	private static TransmitInfosToAllSMs instance = null;

	private final LinkedList queue = new LinkedList();

	private TransmitInfosToAllSMs()
	{
		super("TransmitInfosToAllSMs");
		setDaemon(true);
	}

	public static synchronized TransmitInfosToAllSMs getInstance()
	{
		if (instance == null)
		{
			instance = new TransmitInfosToAllSMs();
			instance.start();
		}
		return instance;
	}

	/**
	 * Queues one message for the other managers; returns at once. A change made here on behalf of
	 * another manager (ClusterUpdateReceiverServlet) is not passed on again.
	 */
	public void setData(Vector data)
	{
		if (data == null || ClusterUpdateReceiverServlet.isApplying())
			return;
		synchronized (queue)
		{
			queue.addLast(data);
			queue.notifyAll();
		}
	}

	public void run()
	{
		while (true)
		{
			Vector data = null;
			try
			{
				synchronized (queue)
				{
					while (queue.isEmpty())
						queue.wait();
					data = (Vector) queue.removeFirst();
				}
				sendToOtherManagers(data);
			}
			catch (InterruptedException ie)
			{
				return;
			}
			catch (Exception e)
			{
				System.err.println("[TransmitInfosToAllSMs] Sending " + describe(data) + " failed: " + e);
			}
		}
	}

	/** Posts the message to each other manager; returns the number of managers that took it. */
	int sendToOtherManagers(Vector data)
	{
		EgManagersIniForManager mi = EgManagersIniForManager.getInstance();
		ArrayList others = mi.getOtherManagers(true);
		int sent = 0;
		for (int i = 0; i < others.size(); i++)
		{
			String ip = (String) others.get(i);
			EgManagerInfo info = mi.getManagerlInfo(ip);
			if (info == null || info.getURL() == null)
				continue;
			try
			{
				post(info, data);
				if (!info.isManagerRunning())
					mi.resetManagerState(ip, true);
				sent++;
			}
			catch (IOException e)
			{
				if (info.isManagerRunning())
					mi.resetManagerState(ip, false);
				System.err.println("[TransmitInfosToAllSMs] Manager " + ip + " did not take " + describe(data) + ": " + e.getMessage());
			}
		}
		return sent;
	}

	private void post(EgManagerInfo info, Vector data) throws IOException
	{
		URL url = new URL(info.getURL() + RECEIVER_SERVLET);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		try
		{
			int timeout = (int) EgConfigInfo.getResponseCodeTimeout;
			con.setConnectTimeout(timeout);
			con.setReadTimeout(timeout);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			if (info.isAuthenticationRequired() && info.getProxyUserName() != null && info.getProxyPassword() != null)
				con.setRequestProperty("Proxy-Authorization", "Basic " + Base64Coder.encodeString(info.getProxyUserName() + ":" + info.getProxyPassword()));
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
			out.writeObject(data);
			out.flush();
			out.close();
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code);
			InputStream in = con.getInputStream();
			while (in.read() != -1)
				;
			in.close();
		}
		finally
		{
			con.disconnect();
		}
	}

	private static String describe(Vector data)
	{
		if (data == null || data.isEmpty())
			return "an empty message";
		return "a \"" + data.get(0) + "\" message";
	}
}
