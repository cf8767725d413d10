package com.eg;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Tries a TCP connection to host:port on its own daemon thread, so that the caller can give up
 * after its own time limit: done is set once the attempt is over, status tells whether the port
 * accepted the connection. The attempt itself gives up after timeout ms.
 */
public class HelperThread extends Thread
{
	public boolean done = false;
	public boolean status = false;

	private String host;
	private int port;
	private int timeout;

	public HelperThread(String host, String port, int timeout)
	{
		this(host, parsePort(port), timeout);
	}

	public HelperThread(String host, int port, int timeout)
	{
		this.host = host;
		this.port = port;
		this.timeout = timeout;
		setName("HelperThread");
		setDaemon(true);
		start();
	}

	private static int parsePort(String port)
	{
		try
		{
			return Integer.parseInt(port.trim());
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public void run()
	{
		boolean ok = false;
		if (host != null && port > 0 && port <= 65535)
		{
			try (Socket socket = new Socket())
			{
				socket.connect(new InetSocketAddress(host, port), timeout);
				ok = true;
			}
			catch (Exception e)
			{
				ok = false;
			}
		}
		status = ok;
		done = true;
	}
}
