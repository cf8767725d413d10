package com.eg;

/**
 * Network routes from the agents to the components, in eg_routes.ini:
 * <pre>
 * [ROUTES]  nick:target=hop:hop:...|nick:nick:...   the addresses on the route and the managed
 *                                                    components among them
 * </pre>
 * Writes go through EgConfigFilesSync and are saved by save().
 */
public class EgRouteInfo
{
	static final String ROUTES = "ROUTES";

	private final IniFile routesIni;
	private boolean held;

	/**
	 * With replace the routes stored before are dropped: the routes added before save() are
	 * then all the file holds.
	 */
	public EgRouteInfo(String whoami, boolean replace)
	{
		this.routesIni = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_routes.ini");
		this.held = true;
		if (replace)
			routesIni.deleteSubject(ROUTES);
	}

	public void addRoute(String key, String route)
	{
		routesIni.setValue(ROUTES, key, route);
	}

	/** Writes the file and gives it back to other writers. */
	public void save()
	{
		try
		{
			routesIni.saveFile();
		}
		finally
		{
			if (held)
			{
				EgConfigFilesSync.releaseInstance(routesIni);
				held = false;
			}
		}
	}
}
