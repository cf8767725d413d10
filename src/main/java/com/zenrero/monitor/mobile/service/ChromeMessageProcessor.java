package com.zenrero.monitor.mobile.service;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.IniFile;
import com.zenrero.monitor.mobile.dao.PushNotificationDAO;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import net.sf.json.JSONObject;

/**
 * Web push: one alarm to the browser a user registered (user_notification, user_from "web"),
 * posted as JSON to the push gateway of eg_services.ini [MOBILE_APP_SETTINGS] chromePushUrl, with
 * "Authorization: key=&lt;chromeServerKey&gt;" (kept encrypted) when a key is set. The alarm is a
 * Vector of 13 Strings: the 7 of a mobile alarm (EgPushNotificationStringTokenizer), then 7 site,
 * 8 zone, 9 segment, 10 service, 11 alarm id and 12 the page to open, under the manager's URL
 * (eg_db.ini [DB_PROPERTIES] ManagerUrl). The message is {"to": registration id, "notification":
 * {title, body, click_action, tag}, "data": the alarm's fields}.
 */
public class ChromeMessageProcessor
{
	public ChromeMessageProcessor()
	{
	}

	private static String field(Vector alarm, int i)
	{
		Object o = (alarm != null && i < alarm.size()) ? alarm.get(i) : null;
		return o == null ? "" : o.toString();
	}

	/** Maps the alarm priority to the word shown in a notification. */
	private static String priorityWord(String p)
	{
		if ("HIGH".equalsIgnoreCase(p))
			return "Critical";
		if ("MEDIUM".equalsIgnoreCase(p))
			return "Major";
		if ("LOW".equalsIgnoreCase(p))
			return "Minor";
		return "Unknown";
	}

	/** Sends the alarm; number is the count of this message among the user's (its tag). Failures are logged. */
	public void sendNotification(Vector alarm, EgPushNotificationUser user, PushNotificationDAO dao, int number)
	{
		if (user == null || user.getRegisterId() == null)
			return;
		IniFile services = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		String gateway = services.getValue("MOBILE_APP_SETTINGS", "chromePushUrl");
		if (gateway == null || gateway.trim().length() == 0)
		{
			System.err.println("[ChromeMessageProcessor] No chromePushUrl in eg_services.ini [MOBILE_APP_SETTINGS]");
			return;
		}
		String key = services.getValue("MOBILE_APP_SETTINGS", "chromeServerKey");
		String managerUrl = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_db.ini").getValue("DB_PROPERTIES", "ManagerUrl");

		JSONObject data = new EgPushNotificationStringTokenizer().applicationTokenizer(alarm, user.getPlatform(), managerUrl, user.getUserName());
		data.put("site", field(alarm, 7));
		data.put("zone", field(alarm, 8));
		data.put("segment", field(alarm, 9));
		data.put("service", field(alarm, 10));
		data.put("alarmId", field(alarm, 11));
		String page = field(alarm, 12);

		JSONObject notification = new JSONObject();
		notification.put("title", priorityWord(field(alarm, 0)) + " - " + field(alarm, 5));
		notification.put("body", field(alarm, 1) + "\n" + field(alarm, 4));
		notification.put("click_action", (managerUrl == null ? "" : managerUrl) + page);
		notification.put("tag", String.valueOf(number));

		JSONObject message = new JSONObject();
		message.put("to", user.getRegisterId());
		message.put("notification", notification);
		message.put("data", data);

		try
		{
			HttpURLConnection con = (HttpURLConnection) new URL(gateway.trim()).openConnection();
			con.setConnectTimeout((int) EgConfigInfo.getResponseCodeTimeout);
			con.setReadTimeout((int) EgConfigInfo.getResponseCodeTimeout);
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (key != null && key.trim().length() > 0)
				con.setRequestProperty("Authorization", "key=" + EgCrypt.decrypt(key.trim()));
			byte[] body = message.toString().getBytes("UTF-8");
			con.setFixedLengthStreamingMode(body.length);
			OutputStream out = con.getOutputStream();
			out.write(body);
			out.close();
			int code = con.getResponseCode();
			InputStream in = (code < HttpURLConnection.HTTP_BAD_REQUEST) ? con.getInputStream() : con.getErrorStream();
			if (in != null)
			{
				while (in.read() != -1)
					;
				in.close();
			}
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST)
				System.err.println("[ChromeMessageProcessor] The gateway answered " + code + " for user " + user.getUserName());
		}
		catch (Exception e)
		{
			System.err.println("[ChromeMessageProcessor] Sending to user " + user.getUserName() + " failed: " + e);
		}
	}
}
