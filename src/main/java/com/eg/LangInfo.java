package com.eg;

import com.zenrero.ini.IniUI;

/**
 * The language a user's exports (alarm and acknowledgement history) are written in: the manager's
 * default language (eg_ui.ini [DEFAULT_LANGUAGE] defaultLanguage).
 */
public class LangInfo
{
	private final String userName;
	private final String language;

	public LangInfo(String userName)
	{
		this.userName = userName;
		this.language = IniUI.getInstance().getDefaultLanguage();
	}

	public String getUserName()
	{
		return userName;
	}

	public String getLanguage()
	{
		return language;
	}
}
