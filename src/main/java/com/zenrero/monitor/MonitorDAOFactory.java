package com.zenrero.monitor;

import com.eg.EgDbInfo;

/**
 * Hands out the monitor's data-access objects. Where the queries are written per database
 * (AggregateDAO), the one for eg_db.ini's DB_Server_Type is given: OracleAggregateDAO for
 * EgOracleAdapter, MsSqlAggregateDAO otherwise. Each call gives a fresh object, since a DAO
 * holds its connection between getConnection() and releaseConnection().
 */
public class MonitorDAOFactory
{
	private static final MonitorDAOFactory instance = new MonitorDAOFactory();

	private MonitorDAOFactory()
	{
	}

	public static MonitorDAOFactory getInstance()
	{
		return instance;
	}

	private static boolean isOracle()
	{
		return "EgOracleAdapter".equalsIgnoreCase(EgDbInfo.checkDBType());
	}

	public AggregateDAO getAggregateDAO()
	{
		if (isOracle())
			return new OracleAggregateDAO();
		return new MsSqlAggregateDAO();
	}

	public MeasuresDAO getMeasuresDAO()
	{
		return new MeasuresDAO();
	}

	public EgServerDashBoardDAO getServerDashBoardDAO()
	{
		return new EgServerDashBoardDAO();
	}

	public ZoneDAO getZoneDAO()
	{
		return new ZoneDAO();
	}

	public VmwareDAO getVmwareDAO()
	{
		return new VmwareDAO();
	}

	public HealthDAO getHealthDAO()
	{
		return new HealthDAO();
	}
}
