/*
 * Value object for a registered desktop: extends DesktopVO with a registered-time string and
 * reports the "registered_desktops" table.
 */
package com.eg.desktop;

public class RegisteredDesktopVO extends DesktopVO
{
    public static String TABLE_NAME = "registered_desktops";
	private String registeredTime = null;
	public RegisteredDesktopVO(){ }
	public String getRegisteredTime()
	{
		return registeredTime;
	}
	public void setRegisteredTime(String time)
	{
		registeredTime = time;
	}
	
	public String getTableName()
	{
		return TABLE_NAME;
	}
	
}
