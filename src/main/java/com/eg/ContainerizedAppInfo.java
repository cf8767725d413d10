/*
 * Reads the container auto-deletion settings from eg_containerapps.ini in the manager's config
 * directory. A caller asks the Settings section for the global switches and a deployment's section
 * for that deployment's frequency, action and type lists. Every getter goes through value, so a
 * missing key and an empty one act alike and each getter supplies its own default.
 */
package com.eg;

import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Automatic deletion of containerised application components, from eg_containerapps.ini:
 * <pre>
 * [Settings]                 AutoDeleteContainerComponent=true|false
 *                            ManagedContainerCompDeletion=true|false   managed components may go too
 * [&lt;deployment&gt;]              (for example CONTAINER-ENV)
 *                            AutoDeleteCheckFrequencyInMinutes=n       (60 when not set)
 *                            ActionOnComponents=Delete|Unmanage        (Delete when not set)
 *                            AutoDiscoveryEnabledCompTypes=Type,...
 *                            AutoManageTypesCheck=true|false
 *                            AutoManagedCompTypes=Type,...
 *                            AutoDeleteExcludeComponents=Type:nick:port,...
 * [Container_Applications]   Type:nick:port=...                       the container components
 * </pre>
 */
public class ContainerizedAppInfo
{
	private final IniFile containerIni;

	public ContainerizedAppInfo()
	{
		this.containerIni = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_containerapps.ini");
	}

	private String value(String section, String key)
	{
		String v = containerIni.getValue(section, key);
		// A missing key reads as an empty string, so no getter sees null and each default is
		// chosen by a length of zero.
		return v == null ? "" : v.trim();
	}

	private static ArrayList list(String value)
	{
		String[] l = StringUtils.getTrimmedTokens(value, ",");
		// A null token array becomes an empty list, and copying into a new ArrayList gives the
		// caller a list it can grow, unlike the fixed-size Arrays.asList view.
		return l == null ? new ArrayList() : new ArrayList(Arrays.asList(l));
	}

	public boolean isAutoDeleteContainerComponent()
	{
		// Only "true", in any case, turns a switch on; empty or any other text counts as false.
		return value("Settings", "AutoDeleteContainerComponent").equalsIgnoreCase("true");
	}

	public boolean isManagedContainerCompDeletionEnabled()
	{
		return value("Settings", "ManagedContainerCompDeletion").equalsIgnoreCase("true");
	}

	public int getAutoDeleteCheckFrequencyInMinutes(String deployment)
	{
		try
		{
			String v = value(deployment, "AutoDeleteCheckFrequencyInMinutes");
			// Both an empty value and one that is not a whole number give 60; "15" gives 15, and
			// "0" or a negative number is returned as it is.
			return v.length() == 0 ? 60 : Integer.parseInt(v);
		}
		catch (NumberFormatException e)
		{
			return 60;
		}
	}

	public String getActionOnComponents(String deployment)
	{
		String v = value(deployment, "ActionOnComponents");
		// Any non-empty text is returned as written, without being checked against Delete or
		// Unmanage.
		return v.length() == 0 ? "Delete" : v;
	}

	public ArrayList getAutoDiscoveryEnabledCompTypesForContainer(String deployment)
	{
		return list(value(deployment, "AutoDiscoveryEnabledCompTypes"));
	}

	public boolean isAutoManageTypesCheckEnabled(String deployment)
	{
		return value(deployment, "AutoManageTypesCheck").equalsIgnoreCase("true");
	}

	public ArrayList getAutoManagedCompTypesForContainer(String deployment)
	{
		return list(value(deployment, "AutoManagedCompTypes"));
	}

	/** The components never deleted, in lower case. */
	public Set getAutoDeleteExcludeComponentList(String deployment)
	{
		HashSet comps = new HashSet();
		ArrayList l = list(value(deployment, "AutoDeleteExcludeComponents"));
		for (int i = 0; i < l.size(); i++)
			comps.add(((String) l.get(i)).toLowerCase());
		return comps;
	}
}
