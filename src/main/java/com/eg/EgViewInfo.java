package com.eg;

import com.zenrero.util.StringUtils;

import java.util.Arrays;
import java.util.Vector;

/**
 * Views (named sets of components the user picks for event reports), from eg_views.ini:
 * <pre>
 * [VIEWS]  view=Type:nick,Type:nick,...
 * </pre>
 */
public class EgViewInfo
{
	private final IniFile viewsIni;

	public EgViewInfo(String whoami)
	{
		this.viewsIni = new IniFile(EgInstallInfo.getInstallDir() + "/" + whoami + "/config/eg_views.ini");
	}

	/** The components of a view; empty for an unknown view. */
	public Vector getviewComponents(String view)
	{
		String[] comps = StringUtils.getTrimmedTokens(viewsIni.getValue("VIEWS", view), ",");
		return comps == null ? new Vector() : new Vector(Arrays.asList(comps));
	}
}
