package com.eg;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open alarms, built from the report table's master list (EgReportTable.masterList), and the
 * users' acknowledgements of them.
 *
 * finalAlarmData maps an alarm key "component#layer#test#info" to the master list entry behind it
 * (the 12-slot list EgReportTable.add builds: 0 site, 1 full component name, 2 component name,
 * 3 info, 4 problem text, 5 type, 6 layer, 7 level, 8 test, 9 problem description, 10 state,
 * 11 owner). Every alarm has an id that stays while the alarm stays open; finalAlarmIdDataMap
 * maps it to the alarm key.
 *
 * Acknowledgements: getAllUsersAckAlarms maps a user to the Hashtable of the alarm ids that user
 * acknowledged (to the description given); ackAlarmsForMail maps an alarm id to the ArrayList of
 * acknowledgements as acknowledged ("description=user=time"), for the alarm mails. VM alarms
 * (event ids) are kept apart in the same form.
 *
 * States rank HIGH over MEDIUM over LOW over UNKNOWN over GOOD (any case).
 */
public class EgAlarmTable
{
	public static Hashtable ackAlarmsForMail = new Hashtable();
	public static ConcurrentHashMap finalAlarmData = new ConcurrentHashMap();
	public static ConcurrentHashMap finalAlarmIdDataMap = new ConcurrentHashMap();
	/** When finalAlarmData or an acknowledgement last changed. */
	public static long lastAlarmUpdate = 0L;
	/** Whether the report table also sends the manager's own (system) alarms as SNMP traps. */
	public static boolean sendSystemTraps = false;

	private static final Hashtable allUsersAckAlarms = new Hashtable();
	private static final Hashtable allUsersAckVMAlarms = new Hashtable();
	private static long nextAlarmId = 1L;

	/** The layer model of the component types, read for the level of an alarm's layer. */
	public EgTablesInfo tablesInfo = new EgTablesInfo("manager");

	/** Reads whether system alarms go out as traps (eg_services.ini [MISC_ARGS] SendSystemTraps). */
	public EgAlarmTable()
	{
		String traps = new EgServicesInfo("manager").getValue("MISC_ARGS", "SendSystemTraps");
		sendSystemTraps = traps != null && traps.trim().equalsIgnoreCase("true");
	}

	private static int rank(String state)
	{
		if (state == null)
			return -1;
		String s = state.trim().toUpperCase();
		if (s.startsWith(EgConfigInfo.HIGH_STATE))
			return 4;
		if (s.startsWith(EgConfigInfo.MEDIUM_STATE))
			return 3;
		if (s.startsWith(EgConfigInfo.LOW_STATE))
			return 2;
		if (s.startsWith(EgConfigInfo.UNKNOWN_STATE))
			return 1;
		if (s.startsWith(EgConfigInfo.GOOD_STATE))
			return 0;
		return -1;
	}

	/** The higher of two states; the first when they rank the same. */
	public static String getHighestPriority(String first, String second)
	{
		return rank(second) > rank(first) ? second : first;
	}

	/** The highest of the states; null for none. */
	public static String getHighestPriority(Object[] states)
	{
		String highest = null;
		for (int i = 0; states != null && i < states.length; i++)
		{
			String s = states[i] == null ? null : states[i].toString();
			highest = highest == null ? s : getHighestPriority(highest, s);
		}
		return highest;
	}

	/**
	 * The state of the open alarms of a test (and info) on a component, the highest when there are
	 * several; "" when it has none. The component is matched in the first or the second argument
	 * (its name, "name:port", or its host and port): callers pass the component name and type, or
	 * the port and host. The third and sixth to eighth arguments (message, data, site and a
	 * "yes" to count every owner) do not narrow the search.
	 */
	public static String getTestPriority(String first, String second, String message, String info, String test,
			String data, String site, String allOwners)
	{
		String highest = "";
		for (Iterator it = EgReportTable.masterList.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			ArrayList entry = (ArrayList) e.getValue();
			if (entry == null || entry.size() < 12 || Boolean.TRUE.equals(EgReportTable.isDeleted.get(e.getKey())))
				continue;
			if (test == null || !test.equals(entry.get(8)))
				continue;
			if (info != null && info.length() > 0 && !info.equals(stripSeparator((String) entry.get(3))))
				continue;
			String comp = (String) entry.get(2);
			if (!matches(comp, first, second))
				continue;
			String state = (String) entry.get(10);
			if (EgConfigInfo.isBad(state))
				highest = highest.length() == 0 ? state : getHighestPriority(highest, state);
		}
		return highest;
	}

	private static String stripSeparator(String info)
	{
		if (info != null && info.startsWith(EgConfigInfo.infoFieldSeparator))
			return info.substring(EgConfigInfo.infoFieldSeparator.length());
		return info;
	}

	private static boolean matches(String comp, String first, String second)
	{
		if (comp == null)
			return false;
		String nick = comp.indexOf(':') >= 0 ? comp.substring(0, comp.indexOf(':')) : comp;
		return comp.equals(first) || nick.equals(first) || comp.equals(second) || nick.equals(second)
				|| comp.equals(second + ":" + first);
	}

	/** The reference to the table itself: user to (alarm id to description). */
	public static Hashtable getAllUsersAckAlarms()
	{
		return allUsersAckAlarms;
	}

	/** As getAllUsersAckAlarms, for VM alarms (event ids). */
	public static Hashtable getAllUsersAckVMAlarms()
	{
		return allUsersAckVMAlarms;
	}

	/**
	 * Stores the user's acknowledged alarms as given (the caller has added or removed alarmId in
	 * userAlarms), records the acknowledgement for the alarm mails ("acknowledge") or drops the
	 * user's record of it ("unacknowledge"). Returns false for a missing user or action.
	 */
	public static boolean updateAckAlarms(String user, Hashtable userAlarms, String alarmId, String description,
			String action, String source)
	{
		return updateAck(allUsersAckAlarms, user, userAlarms, alarmId, description, action);
	}

	/** As updateAckAlarms, for VM alarms (event ids). */
	public static boolean updateAckVMAlarms(String user, Hashtable userAlarms, String eventId, String description,
			String action, String source)
	{
		return updateAck(allUsersAckVMAlarms, user, userAlarms, eventId, description, action);
	}

	private static boolean updateAck(Hashtable all, String user, Hashtable userAlarms, String alarmId, String description,
			String action)
	{
		if (user == null || action == null)
			return false;
		synchronized (all)
		{
			if (userAlarms == null || userAlarms.isEmpty())
				all.remove(user);
			else
				all.put(user, userAlarms);
		}
		if (alarmId != null)
		{
			synchronized (ackAlarmsForMail)
			{
				ArrayList acks = (ArrayList) ackAlarmsForMail.get(alarmId);
				if (acks == null)
					acks = new ArrayList();
				for (Iterator it = acks.iterator(); it.hasNext();)
				{
					String a = (String) it.next();
					if (a.indexOf('=') >= 0 && a.lastIndexOf('=') > a.indexOf('=')
							&& a.substring(a.indexOf('=') + 1, a.lastIndexOf('=')).equalsIgnoreCase(user))
						it.remove();
				}
				if (action.equalsIgnoreCase("acknowledge"))
					acks.add(description);
				if (acks.isEmpty())
					ackAlarmsForMail.remove(alarmId);
				else
					ackAlarmsForMail.put(alarmId, acks);
			}
		}
		lastAlarmUpdate = System.currentTimeMillis();
		return true;
	}

	/**
	 * Rebuilds the open alarms from the report table's master list: every entry in a bad state
	 * that is not deleted. An alarm keeps its id while it stays open; ids of closed alarms go, with
	 * their acknowledgements for mail. time is when the report table applied the change.
	 */
	public void update(EgReportTable reportTable, String time)
	{
		rebuild();
	}

	/** Rebuilds the open alarms after the report table was synchronised with the database. */
	public void syncWithDb()
	{
		rebuild();
	}

	static synchronized void rebuild()
	{
		Hashtable idOfKey = new Hashtable();
		for (Iterator it = finalAlarmIdDataMap.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry e = (Map.Entry) it.next();
			idOfKey.put(e.getValue(), e.getKey());
		}
		ConcurrentHashMap data = new ConcurrentHashMap();
		ConcurrentHashMap ids = new ConcurrentHashMap();
		for (Enumeration en = EgReportTable.masterList.keys(); en.hasMoreElements();)
		{
			Object masterKey = en.nextElement();
			ArrayList entry = (ArrayList) EgReportTable.masterList.get(masterKey);
			if (entry == null || entry.size() < 12 || Boolean.TRUE.equals(EgReportTable.isDeleted.get(masterKey)))
				continue;
			if (!EgConfigInfo.isBad((String) entry.get(10)))
				continue;
			String key = entry.get(1) + "#" + entry.get(6) + "#" + entry.get(8) + "#" + stripSeparator((String) entry.get(3));
			data.put(key, entry);
			Object id = idOfKey.get(key);
			if (id == null)
				id = String.valueOf(nextAlarmId++);
			ids.put(id, key);
		}
		boolean changed = !data.keySet().equals(finalAlarmData.keySet());
		for (Iterator it = ackAlarmsForMail.keySet().iterator(); it.hasNext();)
			if (!ids.containsKey(it.next()))
				it.remove();
		finalAlarmData = data;
		finalAlarmIdDataMap = ids;
		if (changed)
			lastAlarmUpdate = System.currentTimeMillis();
	}
}
