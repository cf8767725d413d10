/*
 * A desktop kept in the allowed_desktops table, with the time it was allowed; equality and hashing
 * by host name come from DesktopVO.
 */
package com.eg.desktop;

public class AllowedDesktopVO extends DesktopVO
{
	public static String TABLE_NAME = "allowed_desktops";

	/** "dd/MM/yyyy HH:mm:ss", when the desktop was allowed. */
	private String allowedTime = null;

	public AllowedDesktopVO()
	{
	}

	public String getAllowedTime()
	{
		return allowedTime;
	}

	public void setAllowedTime(String allowedTime)
	{
		this.allowedTime = allowedTime;
	}

	public String getTableName()
	{
		return TABLE_NAME;
	}
}
