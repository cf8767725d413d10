package com.zenrero.admin;

import com.eg.EgConfigFilesSync;
import com.eg.EgDiscInfo;
import com.eg.EgTopoInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Adds, changes, renames and deletes the zones of eg_group.ini:
 * <pre>
 * [LIST_OF_ZONES]      zone=zone
 * [ZONE_DETAILS]       element#zone=zone     one line a member: "type:host:port",
 *                                            "Group:g:NULL", "Segment:s:NULL", "Service:s:NULL", "Zone:z:NULL"
 * [ZONE_DISPLAY_IMAGE] zone=image
 * [ZONE_ASSOCIATION]   zone=checked|null     whether new components are associated by themselves
 * </pre>
 * The parameters are those Zone.setParams builds: "zone", "chosenHosts" (add) or
 * "compAssociation"/"compDissociation" (modify), "imageName", "association".
 */
public class EgComponentZone {

	static final String LIST = "LIST_OF_ZONES";
	static final String DETAILS = "ZONE_DETAILS";
	static final String IMAGE = "ZONE_DISPLAY_IMAGE";
	static final String ASSOCIATION = "ZONE_ASSOCIATION";
	static final String HASH = "#";

	/** Creates the zone with its members, image and association mode. */
	public void addZone(Hashtable params) {
		String zone = (String) params.get("zone");
		IniFile ini = EgConfigFilesSync.getInstance(EgComponentGroup.groupIni());
		try {
			ini.setValue(LIST, zone, zone);
			setIfGiven(ini, IMAGE, zone, (String) params.get("imageName"));
			setIfGiven(ini, ASSOCIATION, zone, (String) params.get("association"));
			List members = EgMaintenanceUtility.getList((String) params.get("chosenHosts"));
			for (int i = 0; i < members.size(); i++)
				ini.setValue(DETAILS, members.get(i) + HASH + zone, zone);
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/** Associates and dissociates members, sets image and mode; "false" when there is no such zone. */
	public String modifyZone(Hashtable params) {
		String zone = (String) params.get("zone");
		IniFile ini = EgConfigFilesSync.getInstance(EgComponentGroup.groupIni());
		try {
			if (zone == null || ini.getValue(LIST, zone) == null)
				return "false";
			setIfGiven(ini, IMAGE, zone, (String) params.get("imageName"));
			setIfGiven(ini, ASSOCIATION, zone, (String) params.get("association"));
			List added = EgMaintenanceUtility.getList((String) params.get("compAssociation"));
			for (int i = 0; i < added.size(); i++)
				ini.setValue(DETAILS, added.get(i) + HASH + zone, zone);
			List removed = EgMaintenanceUtility.getList((String) params.get("compDissociation"));
			for (int i = 0; i < removed.size(); i++)
				ini.deleteValue(DETAILS, removed.get(i) + HASH + zone);
			ini.saveFile();
			return "true";
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
	}

	/**
	 * Renames a zone, its members' lines, its place in other zones and the users' zone rows;
	 * "false" when the zone does not exist or the new name is taken.
	 */
	public String renameZone(String zone, String newZone) {
		IniFile ini = EgConfigFilesSync.getInstance(EgComponentGroup.groupIni());
		try {
			if (zone == null || newZone == null || ini.getValue(LIST, zone) == null || ini.getValue(LIST, newZone) != null)
				return "false";
			ini.deleteValue(LIST, zone);
			ini.setValue(LIST, newZone, newZone);
			move(ini, IMAGE, zone, newZone);
			move(ini, ASSOCIATION, zone, newZone);
			String asMember = "Zone:" + zone + ":NULL" + HASH;
			String[] vars = ini.getVariables(DETAILS);
			for (int i = 0; vars != null && i < vars.length; i++) {
				String owner = ini.getValue(DETAILS, vars[i]);
				String key = vars[i];
				if (zone.equals(owner) && key.endsWith(HASH + zone)) {
					key = key.substring(0, key.length() - zone.length()) + newZone;
					owner = newZone;
				}
				if (key.startsWith(asMember))
					key = "Zone:" + newZone + ":NULL" + key.substring(asMember.length() - 1);
				if (!key.equals(vars[i]) || !owner.equals(ini.getValue(DETAILS, vars[i]))) {
					ini.deleteValue(DETAILS, vars[i]);
					ini.setValue(DETAILS, key, owner);
				}
			}
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		EgComponentGroup.updateDb("update user_zone set zone_name = ? where zone_name = ?", newZone, zone);
		return "true";
	}

	/** Deletes the zones named (a comma list), their members' lines, their places in other zones and the users' rows. */
	public void deleteZone(String zones) {
		List names = EgMaintenanceUtility.getList(zones);
		IniFile ini = EgConfigFilesSync.getInstance(EgComponentGroup.groupIni());
		try {
			for (int z = 0; z < names.size(); z++) {
				String zone = (String) names.get(z);
				ini.deleteValue(LIST, zone);
				ini.deleteValue(IMAGE, zone);
				ini.deleteValue(ASSOCIATION, zone);
				String[] vars = ini.getVariables(DETAILS);
				for (int i = 0; vars != null && i < vars.length; i++) {
					boolean member = vars[i].endsWith(HASH + zone) && zone.equals(ini.getValue(DETAILS, vars[i]));
					if (member || vars[i].startsWith("Zone:" + zone + ":NULL" + HASH))
						ini.deleteValue(DETAILS, vars[i]);
				}
			}
			ini.saveFile();
		} finally {
			EgConfigFilesSync.releaseInstance(ini);
		}
		for (int z = 0; z < names.size(); z++)
			EgComponentGroup.updateDb("delete from user_zone where zone_name = ?", (String) names.get(z), null);
	}

	/**
	 * Everything a zone can hold: the managed components ("type:host:port"), and the groups,
	 * segments and zones ("Group:name:NULL", ...).
	 */
	public ArrayList getAvailableElementsToAssociate() {
		ArrayList elements = new ArrayList(new EgDiscInfo("manager").getAllApps());
		IniFile ini = new IniFile(EgComponentGroup.groupIni());
		addNamed(elements, "Group", ini.getVariables(EgComponentGroup.LIST));
		addNamed(elements, "Segment", new EgTopoInfo("manager").getSegmentNames());
		addNamed(elements, "Zone", ini.getVariables(LIST));
		return elements;
	}

	private static void addNamed(List elements, String type, String[] names) {
		for (int i = 0; names != null && i < names.length; i++)
			elements.add(type + ":" + names[i] + ":NULL");
	}

	private static void setIfGiven(IniFile ini, String section, String zone, String value) {
		if (value != null && value.trim().length() > 0)
			ini.setValue(section, zone, value);
	}

	private static void move(IniFile ini, String section, String from, String to) {
		String value = ini.getValue(section, from);
		if (value != null) {
			ini.deleteValue(section, from);
			ini.setValue(section, to, value);
		}
	}
}
