package com.zenrero.monitor.mobile.service;

/**
 * One row of user_notification: a user's device or browser registered for push notifications.
 */
public class EgPushNotificationUser
{
	private String userId;
	private String userName;
	private String emailId;
	private String registerId;
	private String platform;
	private String pushNotificationStatus;

	public EgPushNotificationUser()
	{
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public void setEmailId(String emailId)
	{
		this.emailId = emailId;
	}

	/** The gateway's id of the device or browser (OneSignal player id, web-push subscription). */
	public String getRegisterId()
	{
		return registerId;
	}

	public void setRegisterId(String registerId)
	{
		this.registerId = registerId;
	}

	/** Android or ios for the mobile app, the browser for web push. */
	public String getPlatform()
	{
		return platform;
	}

	public void setPlatform(String platform)
	{
		this.platform = platform;
	}

	/** "yes" when the user wants notifications. */
	public String getPushNotificationStatus()
	{
		return pushNotificationStatus;
	}

	public void setPushNotificationStatus(String pushNotificationStatus)
	{
		this.pushNotificationStatus = pushNotificationStatus;
	}
}
