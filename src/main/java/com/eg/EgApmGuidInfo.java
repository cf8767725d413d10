package com.eg;

import com.eg.apm.APMConstants;
import com.eg.apm.APMManagerConfigUtils;
import com.eg.apm.APMManagerUtils;
import com.eg.apm.EgApmManagerFilesSync;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The GUIDs of the components whose JVMs the APM profilers monitor, in eg_apmGuid.ini
 * [APM_GUID_MAPPING_WITH_NICK]: "type^address^nick^port=GUID" (the key ComponentDelete forms).
 * The component types that carry a business-transaction (BTM) profiler are eg_apm.ini
 * [BTM_SUPPORTED_COMPONENT_TYPES] type=yes.
 */
public class EgApmGuidInfo
{
	public static final String GUID_SECTION = "APM_GUID_MAPPING_WITH_NICK";

	private static final String BTM_SECTION = "BTM_SUPPORTED_COMPONENT_TYPES";

	private static final String DELIMITER = "^";

	private static final String loggerPrefix = "[EgApmGuidInfo]";

	private final String fileName = APMConstants.apmGuidIniFile;

	private final String whoami;

	/** The file is held (EgApmManagerFilesSync) from construction until saveFile, for changes. */
	private final boolean forUpdate;

	/** checkForUpdate reads the file again when it changed (for an object kept across requests). */
	private final boolean reloadable;

	private IniFile ini;

	private long lastModified;

	private long lastSize;

	/**
	 * forUpdate takes the file for this object alone until saveFile (for changes); otherwise it
	 * is read as it is.
	 */
	public EgApmGuidInfo(String whoami, boolean forUpdate)
	{
		this(whoami, forUpdate, false);
	}

	/** reloadable: the object is kept and checkForUpdate reads the file again when it changed. */
	public EgApmGuidInfo(String whoami, boolean forUpdate, boolean reloadable)
	{
		this.whoami = whoami;
		this.forUpdate = forUpdate;
		this.reloadable = reloadable;
		load();
	}

	private void load()
	{
		lastModified = IniFile.getLastModified(fileName);
		lastSize = IniFile.getLastSize(fileName);
		ini = forUpdate ? EgApmManagerFilesSync.getInstance(fileName) : new IniFile(fileName);
	}

	/** Reads the file again when it changed on disk since it was read (a reloadable object only). */
	public synchronized void checkForUpdate()
	{
		if (forUpdate || !reloadable)
			return;
		if (IniFile.getLastModified(fileName) != lastModified || IniFile.getLastSize(fileName) != lastSize)
			load();
	}

	private static String key(String type, String address, String nick, String port)
	{
		return type + DELIMITER + address + DELIMITER + nick + DELIMITER + port;
	}

	/** The GUID of the component "type^address^nick^port", or null when it has none. */
	public String readJvmGUID(String componentKey)
	{
		if (componentKey == null)
			return null;
		String guid = ini.getValue(GUID_SECTION, componentKey);
		return guid == null || guid.length() == 0 ? null : guid;
	}

	/**
	 * GUID to component ("type^address^nick^port") of the components at agentAddress; with a port,
	 * only the component on that port.
	 */
	public HashMap getAllGuidsForAgent(String agentAddress, String port)
	{
		HashMap guids = new HashMap();
		String[] keys = ini.getVariables(GUID_SECTION);
		if (keys == null || agentAddress == null)
			return guids;
		for (int i = 0; i < keys.length; i++)
		{
			String[] parts = keys[i].split("\\^");
			if (parts.length != 4 || !parts[1].equalsIgnoreCase(agentAddress.trim()))
				continue;
			if (port != null && port.length() > 0 && !parts[3].equals(port.trim()))
				continue;
			String guid = ini.getValue(GUID_SECTION, keys[i]);
			if (guid != null && guid.length() > 0)
				guids.put(guid, keys[i]);
		}
		return guids;
	}

	public boolean isBTMSupportedComponentType(String componentType)
	{
		if (componentType == null)
			return false;
		IniFile apm = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_apm.ini");
		String value = apm.getValue(BTM_SECTION, componentType, true);
		return value != null && !value.trim().equalsIgnoreCase("no") && !value.trim().equalsIgnoreCase("false");
	}

	/**
	 * Removes the GUID of the component type/nick (at nickAddress, on port); withSettings also
	 * removes the APM settings kept under that GUID.
	 */
	public void deleteAPMOffloadGUIDs(String type, String nick, String nickAddress, String port, boolean withSettings)
	{
		String key = key(type, nickAddress, nick, port);
		String guid = ini.getValue(GUID_SECTION, key);
		if (guid == null)
			return;
		ini.deleteValue(GUID_SECTION, key);
		APMManagerUtils.apmLogger.debug("{} GUID {} of {} removed", loggerPrefix, guid, key);
		if (withSettings)
			APMManagerConfigUtils.getInstance().processApmConfigIni(guid, false, "delete_all", whoami);
	}

	/**
	 * After a component is modified (params as ComponentModify takes them: componenttype,
	 * [old]componentname/newcomponentname, [old]hostip/newhostip, [old]port/newport), its GUID
	 * moves to the component's new key. userName is who changed it.
	 */
	public void updateGUIDForOffload(Hashtable params, String userName)
	{
		String type = (String) params.get("componenttype");
		String nick = first(params, "oldcomponentname", "componentname");
		String address = first(params, "oldhostip", "hostip");
		String port = first(params, "oldport", "port");
		String newNick = first(params, "newcomponentname", null);
		String newAddress = first(params, "newhostip", null);
		String newPort = first(params, "newport", null);
		String oldKey = key(type, address, nick, port);
		String guid = ini.getValue(GUID_SECTION, oldKey);
		if (guid == null)
			return;
		String newKey = key(type, newAddress == null ? address : newAddress, newNick == null ? nick : newNick,
				newPort == null ? port : newPort);
		if (newKey.equals(oldKey))
			return;
		ini.deleteValue(GUID_SECTION, oldKey);
		ini.setValue(GUID_SECTION, newKey, guid);
		APMManagerUtils.apmLogger.debug("{} GUID {} moved from {} to {} by {}", loggerPrefix, guid, oldKey, newKey, userName);
	}

	private static String first(Hashtable params, String name, String fallback)
	{
		String value = (String) params.get(name);
		if ((value == null || value.length() == 0) && fallback != null)
			value = (String) params.get(fallback);
		return value == null || value.length() == 0 ? null : value;
	}

	/** Writes the changes; a held file is handed back. */
	public void saveFile()
	{
		ini.saveFile();
		if (forUpdate)
			EgApmManagerFilesSync.releaseInstance(ini);
	}
}
