package zenrero;

import com.eg.EgConfigInfo;
import com.eg.EgDiscoveryManager;
import com.eg.EgServicesInfo;

/**
 * Stops and restarts the manager's discovery (EgDiscoveryManager) around a change of the files it
 * reads (eg_agents.ini, eg_disable.ini, ...), and hands out the discovery settings of
 * eg_services.ini [MISC_ARGS] that the admin pages and the agents' discovery download read:
 * Automanage (no), DiscoveryPeriod (seconds between discovery passes; 0, the default, runs one
 * pass), DiscBase (what agents key discovered components by, IP by default) and EUTSleepPeriod
 * (minutes between the user-component passes of EgUserThread, 60 by default).
 * createAdmin reads them; the getters give what it read.
 * One discovery runs at a time: the one this class started last.
 */
public class ServiceBean
{
	/** The discovery thread started last, null when none. */
	private static EgDiscoveryManager discovery = null;

	/** How long a run started with wait set waits before its first pass. */
	private static final long START_DELAY = EgConfigInfo.msecPerMin;

	private String automanage = "no";
	private String period = "0";
	private String discBase = "IP";
	private String eutSleepPeriod = "60";

	public ServiceBean()
	{
	}

	/** Reads the discovery settings of eg_services.ini [MISC_ARGS], keeping the defaults for the unset. */
	public void createAdmin()
	{
		EgServicesInfo services = new EgServicesInfo("manager");
		automanage = setting(services, "Automanage", "no");
		period = setting(services, "DiscoveryPeriod", "0");
		discBase = setting(services, "DiscBase", "IP");
		eutSleepPeriod = setting(services, "EUTSleepPeriod", "60");
	}

	private static String setting(EgServicesInfo services, String key, String dflt)
	{
		String v = services.getValue("MISC_ARGS", key);
		return v == null || v.trim().length() == 0 ? dflt : v.trim();
	}

	public String getDiscBase()
	{
		return discBase;
	}

	public String getEUTSleepPeriod()
	{
		return eutSleepPeriod;
	}

	/**
	 * Stops the running discovery: sets EgConfigInfo.stopDiscovery, wakes the thread from its
	 * wait between passes and waits until it has ended. The flag is cleared afterwards, so the
	 * next start runs.
	 */
	public void stopDiscovery()
	{
		synchronized (ServiceBean.class)
		{
			EgDiscoveryManager running = discovery;
			if (running != null && running.isAlive())
			{
				EgConfigInfo.stopDiscovery = true;
				running.interrupt();
				try
				{
					running.join();
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
			}
			discovery = null;
			EgConfigInfo.stopDiscovery = false;
		}
	}

	/** As startDiscovery(step, false). */
	public void startDiscovery(String step)
	{
		startDiscovery(step, false);
	}

	/**
	 * Starts discovery with the step ("0" full discovery, "1" and "2" regenerate the agents, ...:
	 * EgDiscoveryManager.start) and then every DiscoveryPeriod seconds, stopping a discovery that
	 * runs. With wait set the first pass begins a minute later, after the caller has finished
	 * its edits.
	 */
	public void startDiscovery(String step, boolean wait)
	{
		createAdmin();
		stopDiscovery();
		synchronized (ServiceBean.class)
		{
			String[] args = { "-step", step, "-automanage", automanage, "-merge", "yes", "-period", period };
			discovery = new EgDiscoveryManager(args, wait ? START_DELAY : 0);
		}
	}
}
