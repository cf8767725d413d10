package com.eg;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

/**
 * Text messages of the manager's alerts, sent through an HTTP SMS gateway: eg_services.ini
 * [SMS_SETTINGS] SmsEnabled (yes/true) and GatewayURL, the gateway's address with $number and
 * $message where the recipient's number and the text go (URL-encoded), e.g.
 * http://gateway/send?to=$number&amp;text=$message. A message is sent with a GET; an answer below
 * 400 means the gateway took it. Each send is recorded for the manager's self-monitoring
 * (mailSmsSelfMonitor).
 */
public class EgSms
{
	/** Whether SMS alerts are switched on (read by checkSettings). */
	public static boolean isSmsEnabled = false;

	private static String gatewayUrl = null;

	private EgSms()
	{
	}

	/** Reads the settings again; true when a gateway is configured. */
	public static synchronized boolean checkSettings()
	{
		IniFile ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_services.ini");
		String enabled = ini.getValue("SMS_SETTINGS", "SmsEnabled");
		String url = ini.getValue("SMS_SETTINGS", "GatewayURL");
		gatewayUrl = (url == null || url.trim().length() == 0) ? null : url.trim();
		isSmsEnabled = enabled != null && (enabled.trim().equalsIgnoreCase("yes") || enabled.trim().equalsIgnoreCase("true"));
		return gatewayUrl != null;
	}

	/** Sends message to the phone number through the gateway. */
	public static void incomingDatas(String number, String message)
	{
		String url;
		synchronized (EgSms.class)
		{
			url = gatewayUrl;
		}
		if (url == null || number == null || number.trim().length() == 0)
			return;
		long start = System.currentTimeMillis();
		Hashtable status = new Hashtable();
		status.put("manager_id", String.valueOf(EgManagersIniForManager.getInstance().getManagerIP()));
		status.put("user", "");
		status.put("Alarm_details", message == null ? "" : message);
		status.put("Recepient", number.trim());
		status.put("sms_sent_time", new EgDateInfo().egetDate(new java.util.Date(start)));
		try
		{
			String target = IniFile.replace(url, "$number", URLEncoder.encode(number.trim(), "UTF-8"));
			target = IniFile.replace(target, "$message", URLEncoder.encode(message == null ? "" : message, "UTF-8"));
			HttpURLConnection con = (HttpURLConnection) new URL(target).openConnection();
			con.setConnectTimeout((int) EgConfigInfo.getResponseCodeTimeout);
			con.setReadTimeout((int) EgConfigInfo.getResponseCodeTimeout);
			con.setRequestMethod("GET");
			int code = con.getResponseCode();
			InputStream in = (code < HttpURLConnection.HTTP_BAD_REQUEST) ? con.getInputStream() : con.getErrorStream();
			if (in != null)
			{
				while (in.read() != -1)
					;
				in.close();
			}
			con.disconnect();
			if (code >= HttpURLConnection.HTTP_BAD_REQUEST)
				throw new Exception("the gateway answered " + code);
			status.put("status", "success");
			status.put("exception", "");
		}
		catch (Exception e)
		{
			status.put("status", "failure");
			status.put("exception", e.toString());
			System.err.println("[EgSms] SMS to " + number + " failed: " + e.getMessage());
		}
		status.put("smsTimeTaken", Long.valueOf(System.currentTimeMillis() - start));
		mailSmsSelfMonitor.addSMSStatus(status);
	}
}
