package zenrero;

import com.eg.EgServicesInfo;
import com.eg.desktop.AllowedDesktopVO;
import com.eg.desktop.DesktopAdapter;
import com.eg.desktop.DisallowedDesktopVO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * What the manager knows of the desktops running its desktop agent: the ones allowed
 * (allowed_desktops), the ones refused (disallowed_desktops), and whether a registered desktop
 * is allowed by itself when it first reports (eg_services.ini [MISC_ARGS]
 * AutoAllowRegisteredDesktops).
 */
public class DesktopBean
{
	private final DesktopAdapter adapter = DesktopAdapter.getAdapter();

	public DesktopBean()
	{
	}

	/** True when the desktop hostName was refused. */
	public boolean isItDisallowed(String hostName)
	{
		if (hostName == null)
			return false;
		DisallowedDesktopVO vo = new DisallowedDesktopVO();
		vo.setHostName(hostName);
		final boolean[] found = { false };
		query(adapter.findDisallowedDesktop(vo), rs -> found[0] = rs.next());
		return found[0];
	}

	/** The allowed desktops (AllowedDesktopVO), their times as "dd/MM/yyyy HH:mm:ss". */
	public ArrayList getAllowedDesktops()
	{
		final ArrayList list = new ArrayList();
		final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		query(adapter.getAllowedDesktops(), rs -> {
			while (rs.next())
			{
				AllowedDesktopVO vo = new AllowedDesktopVO();
				vo.setHostName(rs.getString(1));
				Timestamp t = rs.getTimestamp(2);
				vo.setAllowedTime(t == null ? null : format.format(t));
				list.add(vo);
			}
			return true;
		});
		return list;
	}

	public boolean getAutoAllowRegisteredDesktops()
	{
		String value = new EgServicesInfo("manager").getValue("MISC_ARGS", "AutoAllowRegisteredDesktops");
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes"));
	}

	private interface Rows
	{
		boolean read(ResultSet rs) throws Exception;
	}

	private static void query(String sql, Rows rows)
	{
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = db.getConnection();
		if (con == null)
			return;
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql))
		{
			rows.read(rs);
		}
		catch (Exception e)
		{
			System.out.println("[DesktopBean] " + sql + ": " + e);
			db.changeConn();
		}
		finally
		{
			db.releaseConnection();
		}
	}
}
