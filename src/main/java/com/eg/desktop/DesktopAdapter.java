package com.eg.desktop;

import com.eg.EgDbInfo;

/**
 * The SQL of the desktop tables (registered_desktops, allowed_desktops, disallowed_desktops) in
 * the dialect of the manager's database: DesktopMsSqlAdapter or DesktopOracleAdapter, as
 * getAdapter picks. Times are passed as "dd/MM/yyyy HH:mm:ss" text (or as a date expression of the
 * dialect, which getTime leaves as it is).
 */
public abstract class DesktopAdapter
{
	/** The adapter of the manager's database (EgDbInfo: Oracle or SQL Server). */
	public static DesktopAdapter getAdapter()
	{
		return EgDbInfo.isOraAdapter ? new DesktopOracleAdapter() : new DesktopMsSqlAdapter();
	}

	/** The time given as text, as a date expression of the dialect. */
	public abstract String getTime(String passedTime);

	public abstract String insertIntoRegisteredDesktops(DesktopVO vo);

	public abstract String getRegisteredDesktops();

	public abstract String updateRegisteredDesktop(DesktopVO vo);

	public abstract String deleteRegisteredDesktop(DesktopVO vo);

	public abstract String findRegisteredDesktop(DesktopVO vo);

	public abstract String insertIntoAllowedDesktops(DesktopVO vo);

	public abstract String getAllowedDesktops();

	public abstract String updateAllowedDesktop(DesktopVO vo);

	public abstract String deleteAllowedDesktop(DesktopVO vo);

	public abstract String findAllowedDesktop(DesktopVO vo);

	/** {now as a date expression, Integer span}: the allowed desktops of the span before now. */
	public abstract String getExistingDesktopAgents(Object passedObj[]);

	public abstract String getNamesOfExistingDesktopAgents(Object passedObj[]);

	public abstract String insertIntoDisallowedDesktops(DesktopVO vo);

	public abstract String getDisallowedDesktops();

	public abstract String updateDisallowedDesktop(DesktopVO vo);

	public abstract String deleteDisallowedDesktop(DesktopVO vo);

	public abstract String findDisallowedDesktop(DesktopVO vo);

	/** {Integer minutes, ArrayList test names, now}: hosts that reported those tests lately. */
	public abstract String getRunningDesktopAgents(Object passedObj[]);
}
