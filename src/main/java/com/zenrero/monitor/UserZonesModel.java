/*
 * Builds a user's zone monitor view. process reads the user's zone names, looks up each zone's
 * state for that user and wraps each as an EgZone. It sorts the list with a state comparator
 * followed by a name comparator, then fetches a zone-to-users map from the zone DAO. print writes
 * each sorted zone followed by its tab-indented user names. process must run before print, since
 * print reads the zoneList and zoneUsers that process stores in the result.
 */
package com.zenrero.monitor;

import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.zenrero.EgList;
import com.zenrero.EgZone;
import com.zenrero.ModelBase;
import com.zenrero.NameComparatorAsc;
import com.zenrero.State;
import com.zenrero.StateComparatorDes;
import com.zenrero.util.CompositeComparator;

import zenrero.ZoneInfoBean;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserZonesModel extends ModelBase {

	UserZonesData zonesData;

	UserZonesResult zonesResult;

	CompositeComparator comparator = new CompositeComparator();

	public void process() {

		// Both casts assume data and result were set to these concrete types; any other type
		// throws ClassCastException here.
		zonesData = (UserZonesData) data;
		zonesResult = (UserZonesResult) result;

		String installdir = EgInstallInfo.getInstallDir();
		IniFile userPreferenceIni = new IniFile(installdir
				+ "/manager/config/eg_ui.ini");

		List zones = null;
		String zoneStatus = null;
		String maxDate = null;
		EgGroupInfo configInfo = null;
		EgList zoneList = new EgList();
		zones = (List) zonesData.user.getZones();
		zonesResult.refreshRate = zonesData.user.getRefreshFrequency();
		// SHOW_IMAGE comes from the zone section of eg_ui.ini; new Boolean(String) gives true only
		// for "true" in any case, so a missing or other value gives false.
		zonesResult.showImage = new Boolean(userPreferenceIni.getValue("SHOW_IMAGE", "zone"));
		configInfo = new EgGroupInfo();
		ZoneInfoBean zoneInfo = new ZoneInfoBean();
		for (int i = 0; i < zones.size(); i++) {

			String zoneName = ((String) zones.get(i));
			// One state lookup per zone name, made for this user.
			zoneStatus = zoneInfo.getZoneState(zoneName,zonesData.user);
			EgZone zone = new EgZone(zoneName, State.getState(zoneStatus));
			zoneList.add(zone);

		}

		// Added state first, then name, so that order sets the sort keys' precedence.
		comparator.add(new StateComparatorDes());
		comparator.add(new NameComparatorAsc());
		Collections.sort(zoneList, comparator);
		zonesResult.zoneList = zoneList;
		
		ZoneDAO dao = MonitorDAOFactory.getInstance().getZoneDAO();
		zonesResult.zoneUsers = dao.getZoneUsers();

	}

	public void createSampleResult() {

	}

	public void print(PrintWriter out) {
		int j = 0;
		ArrayList users = null;
		String zoneName = null;
		for (int i = 0; i < zonesResult.zoneList.size(); i++) {

			EgZone zone = (EgZone) zonesResult.zoneList.get(i);
			out.println(zone);
			zoneName = zone.getName();
			
			// A zone with no entry in the map yields null and is printed as "none".
			users = (ArrayList) zonesResult.zoneUsers.get(zoneName);
			String userName = null;
			if (users == null) {
				out.println("\tnone");
			} else {
				for (j = 0; j < users.size(); j++) {
					userName = (String) users.get(j);
					out.println("\t" + userName);
				}
			}
		}
	}

}
