package com.eg.supermanager;

import com.eg.EgManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One call of a super manager to one of its managers, made in its own thread so that the caller
 * can stop waiting after the super manager's timeout (EgSmSuperInfo.getSmTimeout). The request is
 * posted to the manager's first URL (EgManager.getURLs) + servletURL, or with allUrls to each of
 * its URLs in turn until one answers 200: Java-serialized, the operation code (Integer), the
 * request's parameters (a Hashtable, empty when none) and the data (a Vector), e.g. operation 3
 * with the names of the ini files whose subjects the manager deleted. completed is set when the
 * call has ended, whether or not a URL answered.
 */
public class ConnectionHelperThread extends Thread
{
	public volatile boolean completed = false;

	private final EgManager manager;
	private final String servletURL;
	private final int operation;
	private final Hashtable params;
	private final boolean allUrls;
	private final Vector data;
	private final long timeout;

	public ConnectionHelperThread(EgManager manager, String servletURL, int operation, Hashtable params, boolean allUrls,
			Vector data, long timeout)
	{
		super("ConnectionHelperThread");
		setDaemon(true);
		this.manager = manager;
		this.servletURL = servletURL;
		this.operation = operation;
		this.params = (params == null) ? new Hashtable() : params;
		this.allUrls = allUrls;
		this.data = (data == null) ? new Vector() : data;
		this.timeout = timeout;
		start();
	}

	public void run()
	{
		try
		{
			ArrayList urls = (manager == null) ? new ArrayList() : manager.getURLs();
			int tries = allUrls ? urls.size() : Math.min(1, urls.size());
			for (int i = 0; i < tries; i++)
			{
				String base = (String) urls.get(i);
				if (base.endsWith("/") && servletURL.startsWith("/"))
					base = base.substring(0, base.length() - 1);
				try
				{
					call(new URL(base + servletURL));
					break;
				}
				catch (Exception e)
				{
					System.err.println("[ConnectionHelperThread] " + manager.getName() + " at " + base + ": " + e.getMessage());
				}
			}
		}
		finally
		{
			completed = true;
		}
	}

	/**
	 * A connection that posts Java-serialized data to the URL, waiting at most timeout ms to
	 * connect and for each read.
	 */
	static HttpURLConnection openPost(URL url, long timeout) throws IOException
	{
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		int t = (int) Math.min(Integer.MAX_VALUE, Math.max(0, timeout));
		con.setConnectTimeout(t);
		con.setReadTimeout(t);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setUseCaches(false);
		con.setRequestProperty("Content-Type", "application/octet-stream");
		return con;
	}

	private void call(URL url) throws Exception
	{
		HttpURLConnection con = openPost(url, timeout);
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream()));
			out.writeObject(Integer.valueOf(operation));
			out.writeObject(params);
			out.writeObject(data);
			out.close();
			int code = con.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + code);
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
}
