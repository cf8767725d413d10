package zenrero;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.admin.UserAssociateComponent;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the servlets the agents and the UI call: the owner of an agent's id (eg_uuid.ini
 * [UUID] id = encrypted "user\"expiry date"), the UI's coding of characters, the error log,
 * and giving newly managed components to a user.
 */
public class EgUIUtils
{
	private EgUIUtils()
	{
	}

	/** The decrypted [UUID] entry of the id, or null when there is none. */
	private static String uuidEntry(String uid)
	{
		if (uid == null || (uid = uid.trim()).length() == 0)
			return null;
		IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_uuid.ini");
		String value = ini.getValue("UUID", uid);
		if (value == null || value.trim().length() == 0)
			return null;
		try
		{
			return EgCrypt.decrypt(value.trim());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** Whether the id is one the manager issued (eg_uuid.ini [UUID] holds it for a user). */
	public static boolean verifyUID(String uid)
	{
		String user = getUser(uid);
		return user != null && user.length() > 0;
	}

	/** The user (organization) the id was issued to, or null for an unknown id. */
	public static String getUser(String uid)
	{
		String entry = uuidEntry(uid);
		if (entry == null)
			return null;
		int quote = entry.indexOf('"');
		return (quote >= 0 ? entry.substring(0, quote) : entry).trim();
	}

	/** Restores the characters the UI hides in its parameters ("|lt|" and the like). */
	public static String decodeSecurityChar(String value)
	{
		return StringUtils.decodeSecurityChar(value);
	}

	/** Hides the characters that the UI codes ('<' as "|lt|" and the like). */
	public static String encodeSecurityChar(String value)
	{
		return StringUtils.encodeSecurityChar(value);
	}

	/** Appends "date priority module message" to the manager's error log. */
	public static void logToErrorFile(String priority, String module, String message)
	{
		new EgConfigInfo("manager").logToErrorFile(priority, module, message);
	}

	/**
	 * Gives the user the components "type#host:port", type by type, and puts each into the user's
	 * zones that take new components by themselves.
	 */
	public static void associateServToUser(String user, ArrayList components, UserAssociateComponent associate)
	{
		if (user == null || components == null || associate == null)
			return;
		Map byType = new LinkedHashMap();
		for (int i = 0; i < components.size(); i++)
		{
			String comp = (String) components.get(i);
			int hash = comp == null ? -1 : comp.indexOf('#');
			if (hash <= 0)
				continue;
			String type = comp.substring(0, hash);
			String name = comp.substring(hash + 1);
			StringBuffer names = (StringBuffer) byType.get(type);
			if (names == null)
				byType.put(type, new StringBuffer(name));
			else
				names.append(',').append(name);
		}
		for (Iterator it = byType.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			Hashtable params = new Hashtable();
			params.put("userid", user);
			params.put("componenttype", e.getKey());
			params.put("components", e.getValue().toString());
			associate.AssociateComponent(params);
			String[] names = e.getValue().toString().split(",");
			for (int i = 0; i < names.length; i++)
			{
				Hashtable zoneParams = new Hashtable();
				zoneParams.put("userid", user);
				zoneParams.put("stype", e.getKey());
				zoneParams.put("compname", names[i]);
				associate.AutoAssociateComponentToZone(zoneParams);
			}
		}
	}
}
