package com.eg;

/**
 * Azure virtual desktops known to the manager, from eg_wvd.ini:
 * <pre>
 * [WindowsVirtualDesktop]  tenant:resourceGroup:name=nick     (keys in lower case)
 * </pre>
 */
public class EgWVDInfo
{
	static final String SECTION = "WindowsVirtualDesktop";

	private final IniFile wvdIni;

	public EgWVDInfo()
	{
		this.wvdIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_wvd.ini");
	}

	/** The nick name of the desktop "tenant:resourceGroup:name", matched without regard to case; null when unknown. */
	public String getNickName(String key)
	{
		if (key == null)
			return null;
		String nick = wvdIni.getValue(SECTION, key.toLowerCase(), true);
		return nick == null ? null : nick.trim();
	}
}
