package com.eg;

import com.zenrero.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Maintenance windows, from eg_maintenance.ini:
 * <pre>
 * [SERVERS]   component=Policy,Policy        component: "nick" for the whole component,
 *                                            "nick:port" for one of its servers
 * [Policy]    window=from-to                 a window, either every day ("HH:mm-HH:mm", which may
 *                                            pass midnight) or once ("dd/MM/yyyy HH:mm-dd/MM/yyyy HH:mm")
 * </pre>
 * During a window the component's alarms are shown as under maintenance.
 */
public class EgMaintenanceInfo
{
	static final String SERVERS = "SERVERS";

	private final IniFile maintenanceIni;

	public EgMaintenanceInfo(String whoami)
	{
		this.maintenanceIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_maintenance.ini");
	}

	/**
	 * Whether the time is within a maintenance window of the component: with an empty type the
	 * windows of the whole component ("nick"), else those of its server ("nick:port", port NULL
	 * when empty). dayFirst tells the form of the time: "dd/MM/yyyy HH:mm:ss", else
	 * "MM/dd/yyyy HH:mm:ss". A time that cannot be read is in no window.
	 */
	public boolean isItMaintenanceTime(String time, String nick, String componentType, String port, boolean dayFirst)
	{
		Date when;
		try
		{
			when = new SimpleDateFormat(dayFirst ? "dd/MM/yyyy HH:mm:ss" : "MM/dd/yyyy HH:mm:ss").parse(time);
		}
		catch (ParseException e)
		{
			return false;
		}
		String key = StringUtils.isNull(componentType) ? nick : nick + ":" + (StringUtils.isNull(port) ? "NULL" : port);
		String[] policies = StringUtils.getTrimmedTokens(maintenanceIni.getValue(SERVERS, key), ",");
		for (int p = 0; policies != null && p < policies.length; p++)
		{
			String[] windows = maintenanceIni.getVariables(policies[p]);
			for (int w = 0; windows != null && w < windows.length; w++)
				if (inWindow(when, maintenanceIni.getValue(policies[p], windows[w])))
					return true;
		}
		return false;
	}

	static boolean inWindow(Date when, String window)
	{
		if (window == null)
			return false;
		window = window.trim();
		try
		{
			if (window.indexOf('/') < 0)
			{
				int dash = window.indexOf('-');
				if (dash < 0)
					return false;
				int from = minutes(window.substring(0, dash));
				int to = minutes(window.substring(dash + 1));
				Calendar c = Calendar.getInstance();
				c.setTime(when);
				int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
				return from <= to ? now >= from && now < to : now >= from || now < to;
			}
			// "dd/MM/yyyy HH:mm-dd/MM/yyyy HH:mm": the dash between the two follows the first time.
			int dash = window.indexOf('-', window.indexOf(':'));
			SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			Date from = f.parse(window.substring(0, dash).trim());
			Date to = f.parse(window.substring(dash + 1).trim());
			return !when.before(from) && when.before(to);
		}
		catch (ParseException | RuntimeException e)
		{
			return false;
		}
	}

	private static int minutes(String hhmm)
	{
		String[] p = hhmm.trim().split(":");
		return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
	}
}
