package com.zenrero.monitor;

import com.zenrero.DAOBase;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The service (web transaction) queries: SQL Server (MsSqlServiceDAO), Oracle (OracleServiceDAO)
 * and the super manager's (SmServiceDAO).
 */
public abstract class ServiceDAO extends DAOBase
{
	/** img, transaction name and state of each transaction of the service, in turn. */
	public abstract Vector getTransactionsForSite(String siteName);

	public abstract Vector fetchTransactionsMeasure(String layer, String measures, String site, String host,
			String info, String[] columns, boolean getData);

	public abstract Vector getAlarmsForServiceComponents(String components);

	/** The names of a list written 'name','name',.. (in parentheses or not), without their quotes. */
	protected static String[] names(String list)
	{
		return String.valueOf(list).trim().replaceAll("^\\(?\\s*'|'\\s*\\)?$", "").split("'\\s*,\\s*'");
	}

	/** That list written again for SQL text, each name quoted with its quotes doubled: ('name','name'). */
	protected static String quoted(String list)
	{
		StringBuilder text = new StringBuilder("(");
		for (String name : names(list))
			text.append(text.length() > 1 ? ",'" : "'").append(name.replace("'", "''")).append("'");
		return text.append(")").toString();
	}

	/** {service: ArrayList of the users it is assigned to} from user_serv. */
	public Hashtable getServiceUsers()
	{
		Hashtable services = new Hashtable();
		try
		{
			getConnection();
			ResultSet rs = executeQuery("SELECT serv_name, user_id FROM user_serv ORDER BY serv_name, user_id");
			while (rs != null && rs.next())
			{
				String service = rs.getString(1);
				ArrayList users = (ArrayList) services.get(service);
				if (users == null)
				{
					users = new ArrayList();
					services.put(service, users);
				}
				users.add(rs.getString(2));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			releaseConnection();
		}
		return services;
	}
}
