package com.eg;

import com.eg.desktop.AllowedDesktopVO;
import com.eg.desktop.DesktopAdapter;
import com.eg.desktop.DisallowedDesktopVO;
import com.eg.desktop.RegisteredDesktopVO;

import java.util.Hashtable;

/**
 * The desktop agents' registrations (registered_desktops) and permissions (allowed_desktops). A
 * change is made on this manager and, on the primary manager of a cluster, first queued for the
 * other managers (ClusterChange). The table holds "host-name" and "current-time"
 * ("dd/MM/yyyy HH:mm:ss"); source names the caller.
 */
public class UpdateAndTransmitDesktopInfo
{
	private static final String CLASS_NAME = "UpdateAndTransmitDesktopInfo";

	private final DesktopAdapter adapter = DesktopAdapter.getAdapter();

	public UpdateAndTransmitDesktopInfo()
	{
	}

	/** Records that the desktop registered now (its earlier registration replaced); true when written. */
	public boolean registerDesktop(Hashtable desktop, String source)
	{
		String host = (String) desktop.get("host-name");
		String time = (String) desktop.get("current-time");
		if (host == null || time == null)
			return false;
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "registerDesktop", new Object[] { desktop, source });
		RegisteredDesktopVO vo = new RegisteredDesktopVO();
		vo.setHostName(host);
		vo.setRegisteredTime(time);
		return ClusterChange.runSql(new String[] { adapter.deleteRegisteredDesktop(vo), adapter.insertIntoRegisteredDesktops(vo) });
	}

	/** Allows the desktop from now on (any refusal of it is dropped); true when written. */
	public boolean allowDesktop(Hashtable desktop, String source)
	{
		String host = (String) desktop.get("host-name");
		String time = (String) desktop.get("current-time");
		if (host == null || time == null)
			return false;
		if (ClusterChange.forwards())
			ClusterChange.send(CLASS_NAME, "allowDesktop", new Object[] { desktop, source });
		AllowedDesktopVO vo = new AllowedDesktopVO();
		vo.setHostName(host);
		vo.setAllowedTime(time);
		DisallowedDesktopVO refused = new DisallowedDesktopVO();
		refused.setHostName(host);
		return ClusterChange.runSql(new String[] { adapter.deleteDisallowedDesktop(refused), adapter.deleteAllowedDesktop(vo),
				adapter.insertIntoAllowedDesktops(vo) });
	}
}
