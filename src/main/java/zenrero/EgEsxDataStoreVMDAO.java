package zenrero;

import com.eg.EgTesterInfo;
import com.zenrero.DAOBase;
import com.zenrero.User;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The virtual-machine data store, disk and guest queries of the ESX reports, for SQL Server
 * (MsSqlEsxStoreDetailVMDAO) and Oracle (OracleEsxStoreDetailVMDAO). Run between
 * getConnection() and releaseConnection().
 */
public abstract class EgEsxDataStoreVMDAO extends DAOBase
{
	public abstract HashMap getEsxVMIP(String hosts, String testName, String startDate, String endDate,
			String startTime, String endTime, String excludeDays, String guestName);

	public abstract HashMap getEsxVMDataStore(String hosts, String testName, String startDate, String endDate,
			String startTime, String endTime, String excludeDays, String guestName);

	public abstract HashMap getVmGraphData(String guestName, String hostName, String measureName, String componentName,
			String startDate, String endDate, String excludeDays, String trendFlag, String startTime, String endTime,
			String testName, boolean negRequire);

	public abstract HashMap buldDataforStore(String hostNames, String testName, String measure, String aggregates,
			String startDate, String endDate, String startTime, String endTime, String excludeDays, String guestName,
			String component);

	public abstract Hashtable getVCClusterTotalVms(String agentNameAmsHostMap, String hostNames, String poolName);

	public abstract Hashtable getVCClusterHostTemp(String agentNameAmsHostMap, String hostNames, String poolName,
			User user, String filter);

	/**
	 * A guest name as the agents store it in the info column: spaces become '_' (unless
	 * descriptors may hold spaces), ',' becomes ':', quotes '_', and after the '+' of a "#" name
	 * each '#' becomes ':'; at most 127 characters.
	 */
	public String getValidIndex(String value)
	{
		String name = value.trim();
		if (!new EgTesterInfo("manager").getSpaceInDescriptor())
			name = name.replace(' ', '_');
		name = name.replace(',', ':');
		name = name.replace('\'', '_');
		if (name.indexOf('#') >= 0)
		{
			int plus = name.indexOf('+');
			if (plus >= 0)
				name = name.substring(0, plus) + "+" + name.substring(plus + 1).replace('#', ':');
		}
		if (name.length() > 128)
			name = name.substring(0, 127);
		return name;
	}
}
