package com.zenrero.monitor;

import com.eg.EgAgentInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tells whether a test's measurements have stopped: its last measurement is older than the
 * test's frequency (eg_agents.ini, 5 minutes when not set up) times the cut-off factor
 * (eg_services.ini [CUT_OFF_FACTOR] Default, 1 when not set).
 */
public class MeasuresDAO
{
	/** The forms the callers pass the last measurement time in. */
	private static final String[] TIME_FORMATS = { "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss" };

	/** Read once per DAO: the callers ask for every test of a component list in turn. */
	private EgAgentInfo agentInfo = null;
	private String iniFactor = null;

	/**
	 * testKey is "test#..." (what follows '#' is not used); component is "host[:port]".
	 * An empty or unreadable time counts as timed out.
	 */
	public boolean isTimeOut(String lastMsmtTime, String testKey, String component, String componentType)
	{
		String host = component;
		String port = null;
		if (component != null && component.indexOf(':') > 0)
		{
			host = component.substring(0, component.indexOf(':'));
			port = component.substring(component.indexOf(':') + 1);
		}
		return isOlderThan(lastMsmtTime, testOf(testKey), host, port, cutOffFactor(null));
	}

	/**
	 * As isTimeOut, for the components of the component list: component is
	 * "nick:host[:pauseKey]" and the cut-off factor is given (the ini's when empty).
	 */
	public boolean isTimeOutForSCOM(String lastMsmtTime, String testKey, String component, String serverType, String cutOffFactor)
	{
		String nick = component;
		if (component != null && component.indexOf(':') > 0)
			nick = component.substring(0, component.indexOf(':'));
		return isOlderThan(lastMsmtTime, testOf(testKey), nick, null, cutOffFactor(cutOffFactor));
	}

	private static String testOf(String testKey)
	{
		if (testKey == null)
			return null;
		int hash = testKey.indexOf('#');
		return hash >= 0 ? testKey.substring(0, hash) : testKey;
	}

	private boolean isOlderThan(String lastMsmtTime, String test, String host, String port, double factor)
	{
		Date last = parse(lastMsmtTime);
		if (last == null)
			return true;
		if (agentInfo == null)
			agentInfo = new EgAgentInfo("manager");
		int frequency = agentInfo.getMeasurePeriod(test, host, port, "+", null);
		long allowed = (long) (frequency * factor * 60 * 1000);
		return System.currentTimeMillis() - last.getTime() > allowed;
	}

	private static Date parse(String time)
	{
		if (time == null || (time = time.trim()).length() == 0)
			return null;
		for (int i = 0; i < TIME_FORMATS.length; i++)
		{
			try
			{
				SimpleDateFormat f = new SimpleDateFormat(TIME_FORMATS[i]);
				f.setLenient(false);
				return f.parse(time);
			}
			catch (ParseException e)
			{
			}
		}
		return null;
	}

	private double cutOffFactor(String given)
	{
		String factor = given;
		if (factor == null || factor.trim().length() == 0)
		{
			if (iniFactor == null)
			{
				iniFactor = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini")
					.getValue("CUT_OFF_FACTOR", "Default");
				if (iniFactor == null)
					iniFactor = "";
			}
			factor = iniFactor;
		}
		try
		{
			return factor == null || factor.trim().length() == 0 ? 1 : Double.parseDouble(factor.trim());
		}
		catch (NumberFormatException e)
		{
			return 1;
		}
	}
}
