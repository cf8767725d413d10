package com.zenrero.monitor.mobile.dao;

import com.eg.EgDbInfo;

/**
 * Hands out the push-notification DAO of the manager's database (EgDbInfo: Oracle or SQL Server).
 */
public class MobileDAOFactory
{
	private static final MobileDAOFactory instance = new MobileDAOFactory();

	private MobileDAOFactory()
	{
	}

	public static MobileDAOFactory getInstance()
	{
		return instance;
	}

	public PushNotificationDAO getPushNotificationDAO()
	{
		if (EgDbInfo.isOraAdapter)
			return new OraclePushNotificationDAO();
		return new MsSqlPushNotificationDAO();
	}
}
