package com.eg.supermanager;

/**
 * On a super manager: updateAllLoggedInUsers is set by IniDataReceiverServlet when a manager's
 * upload changed the copies of its files that the super manager's users see, so that the views of
 * the users signed in are built again. No reader of the flag is in the code yet.
 */
public class EgRefreshThread
{
	public static volatile boolean updateAllLoggedInUsers = false;

	private EgRefreshThread()
	{
	}
}
