package com.zenrero;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A user's preferences as they stand in USER_PREF (language, skins, refresh frequency, home page,
 * alarm rights, time zone, mail sender, shift periods, ...), read when a user is added or changed.
 */
public class EgUserPreferences
{
	private static final String[] COLUMNS = { "language", "admin_skin", "monitor_skin", "reporter_skin",
		"config_skin", "refresh_freq", "monitor_home", "alarm_delete", "alarm_acknowledgement", "show_measures_link",
		"timezone", "mail_sender", "desktop_skin", "mail_shift_period", "sms_shift_period", "esc_shift_period",
		"measure_in_mail", "dd_in_mail", "exec_shift_period", "logo", "monitor_home_option" };

	private final String userId;
	private final Map<String, String> values = new HashMap<String, String>();

	private EgUserPreferences(String userId)
	{
		this.userId = userId;
	}

	/** The user's USER_PREF row; its values are empty when the user has none yet. */
	public static EgUserPreferences getUserPreferences(String userId)
	{
		EgUserPreferences prefs = new EgUserPreferences(userId);
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < COLUMNS.length; i++)
			sql.append(i == 0 ? "" : ", ").append(COLUMNS[i]);
		sql.append(" FROM user_pref WHERE user_id = ?");
		List<String[]> rows = UserTables.rows(sql.toString(), userId);
		if (!rows.isEmpty())
		{
			for (int i = 0; i < COLUMNS.length; i++)
				prefs.values.put(COLUMNS[i], rows.get(0)[i]);
		}
		return prefs;
	}
}
