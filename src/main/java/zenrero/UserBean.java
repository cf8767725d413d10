package zenrero;

import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDiscInfo;
import com.eg.EgExternalInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMemCheck;
import com.eg.EgTopoInfo;
import com.zenrero.EgUserRole;
import com.zenrero.User;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * What the licence counts, read from the managed estate and the user tables: the managed
 * components (the monitors; of the licence's basic types, EgInstallInfo.basicTypes, basic, of the
 * other types premium), the network devices, the external agents, the segments, the monitored
 * addresses (targets) and the users allowed into the monitor. The start (EgDbServlet) checks
 * them against the licence (EgMemCheck); adding a user checks there is room for one more.
 */
public class UserBean extends User
{
	private EgDbAdapterUI db = null;

	public UserBean()
	{
	}

	/** The bean of a named user (ErUserData hands one out where callers hold it as a UserBean). */
	public UserBean(String loginID)
	{
		super(loginID);
	}

	/** The same bean; the flag (an enterprise organisation's view) changes none of the counts. */
	public UserBean(boolean isEnt)
	{
	}

	/** Takes a pooled connection for the user counts: "CONNECTED", else "NOT CONNECTED". */
	public String setConnection()
	{
		if (db == null)
			db = EgDbAdapterTypeUI.getObject();
		return db.setConnection();
	}

	/** Gives the connection back (closing it first with close true). */
	public void releaseConnection(boolean close)
	{
		if (db == null)
			return;
		db.releaseConnection(close);
		EgDbAdapterTypeUI.releaseObject(db);
		db = null;
	}

	// ------------------------------------------------------------------ users

	/** The users whose role lets them into the monitor. */
	public int monUserCount()
	{
		boolean own = db == null;
		if (own)
			setConnection();
		int count = 0;
		try
		{
			Vector roles = EgUserRole.getAllRoles();
			ResultSet rs = db.SelectExec("SELECT user_type FROM user_info");
			while (rs != null && rs.next())
			{
				EgUserRole role = EgUserRole.getRoleObject(rs.getString(1), roles);
				if (role != null && role.hasMonitorAccess())
					count++;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (own)
				releaseConnection(false);
		}
		return count;
	}

	/** Whether the licence has room for one more monitor user (a negative allowance has no limit). */
	public boolean checkMonitorUser()
	{
		EgMemCheck license = new EgMemCheck();
		return license.memUsers < 0 || monUserCount() < license.memUsers;
	}

	// ------------------------------------------------------------------ the managed estate

	/** The managed components as {type, nick} pairs. */
	private List<String[]> managed()
	{
		List<String[]> comps = new ArrayList<String[]>();
		List apps = new EgDiscInfo("manager").getAllApps();
		for (Object o : apps)
		{
			// "type:nick:port"
			String app = (String) o;
			int first = app.indexOf(':');
			if (first < 0)
				continue;
			String rest = app.substring(first + 1);
			int second = rest.indexOf(':');
			comps.add(new String[] { app.substring(0, first), second < 0 ? rest : rest.substring(0, second) });
		}
		return comps;
	}

	private static boolean isBasic(String type)
	{
		return EgInstallInfo.getBasicTypes().contains(type);
	}

	/** The managed components of the basic types. */
	public int getBasicMonitorsCount()
	{
		int n = 0;
		for (String[] c : managed())
			if (isBasic(c[0]))
				n++;
		return n;
	}

	/** The managed components of the other (premium) types. */
	public int getPremiumMonitorsCount()
	{
		int n = 0;
		for (String[] c : managed())
			if (!isBasic(c[0]))
				n++;
		return n;
	}

	/** The hosts (nicks) of the premium components. */
	public ArrayList getPremiumAgents()
	{
		ArrayList hosts = new ArrayList();
		for (String[] c : managed())
			if (!isBasic(c[0]) && !hosts.contains(c[1]))
				hosts.add(c[1]);
		return hosts;
	}

	/** The hosts (nicks) monitored by a remote agent that run premium components. */
	public ArrayList getAgentlessApps()
	{
		List remote = Arrays.asList(new EgExternalInfo("manager").getRemoteComponents());
		ArrayList apps = new ArrayList();
		for (Object host : getPremiumAgents())
			if (remote.contains(host))
				apps.add(host);
		return apps;
	}

	/** The managed components (applications). */
	public int getApplicationsCount()
	{
		return new EgDiscInfo("manager").getAllApps().size();
	}

	public int getNetDeviceCount()
	{
		return new EgDiscInfo("manager").getAllNetworkDevices().size();
	}

	public int getExternalAgentCount()
	{
		String[] agents = new EgExternalInfo("manager").getAllExternalAgents();
		return agents == null ? 0 : agents.length;
	}

	public int getSegmentCount()
	{
		return new EgTopoInfo("manager").getSegmentNames().length;
	}

	/** The distinct addresses of the managed components (the monitored targets). */
	public int getManagedIpCount()
	{
		Hashtable nickIp = new EgDiscInfo("manager").getNickIpMap();
		Set ips = new HashSet();
		for (Object ip : nickIp.values())
			if (ip != null && ip.toString().trim().length() > 0)
				ips.add(ip.toString().trim());
		return ips.size();
	}
}
