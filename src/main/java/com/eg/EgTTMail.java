package com.eg;

import zenrero.EgDbAdapterUI;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Tells the trouble-ticket system that an alarm it holds a ticket for was acknowledged. The
 * trouble-ticket system takes the alarms by mail: its mailboxes are the mail ids
 * (USER_INFO.USER_MAILID) of the users whose alarm mails pass the trouble-ticket filter, the
 * users of eg_TroubleTicketFilter.ini [MailFilter_Option]. The acknowledgement goes out through
 * the manager's mail settings (ClsMailHelper: eg_services.ini [MISC_ARGS] MailHost, MailPort,
 * MailSender, with the backup mail server behind them), naming the open alarm (table ALARM) and, when
 * the integration has mapped it, its ticket (manager/config/integrationMapping.save, alarm id to
 * ticket id, the file DownloadTTIntegrationData hands to the other manager).
 */
public class EgTTMail
{
	private final String user;

	/** user: the trouble-ticket user to tell; null or empty tells every trouble-ticket user. */
	public EgTTMail(String user)
	{
		this.user = user;
	}

	/**
	 * Mails the acknowledgement of the open alarm alarmId, with the description the user gave.
	 * False when the alarm is not open, no trouble-ticket user has a mail id, or a mail could not
	 * be delivered.
	 */
	public boolean acknowledgeAlarm(String alarmId, String desc)
	{
		if (alarmId == null || alarmId.trim().length() == 0)
			return false;
		alarmId = alarmId.trim();
		String[] alarm = null;
		List recipients = new ArrayList();
		EgDbAdapterUI db = null;
		try
		{
			db = EgDbAdapterTypeUI.getObject();
			db.setConnection();
			if (db.conn == null)
				return false;
			ArrayList ids = new ArrayList();
			ids.add(alarmId);
			ResultSet rs = db.getAllAlarms(ids);
			if (rs != null)
			{
				if (rs.next())
					alarm = new String[] {rs.getString("COMP_NAME"), rs.getString("COMP_TYPE"), rs.getString("LAYER_NAME"),
						rs.getString("PROBLEM_DESC"), rs.getString("PRIORITY"), rs.getString("MSMT_TIME")};
				rs.close();
			}
			if (alarm != null)
				recipients = getRecipients(db);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.releaseConnection(false);
				EgDbAdapterTypeUI.releaseObject(db);
			}
		}
		if (alarm == null || recipients.isEmpty())
			return false;

		String component = nvl(alarm[0]);
		String problem = nvl(alarm[3]);
		String ticket = getTicketId(alarmId);
		String subject = "Alarm acknowledged: " + component + " - " + problem;
		if (ticket != null)
			subject = "[" + ticket + "] " + subject;

		StringBuffer body = new StringBuffer();
		body.append("<html><body>");
		if (ticket != null)
			body.append("Ticket: ").append(html(ticket)).append("<br>");
		body.append("Alarm id: ").append(html(alarmId)).append("<br>");
		body.append("Component: ").append(html(component)).append("<br>");
		body.append("Component type: ").append(html(nvl(alarm[1]))).append("<br>");
		body.append("Layer: ").append(html(nvl(alarm[2]))).append("<br>");
		body.append("Priority: ").append(html(nvl(alarm[4]))).append("<br>");
		body.append("Raised at: ").append(html(nvl(alarm[5]))).append("<br>");
		body.append("Problem: ").append(html(problem)).append("<br>");
		body.append("Acknowledged at: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append("<br>");
		body.append("Acknowledgement: ").append(html(nvl(desc)));
		body.append("</body></html>");

		ClsMailHelper mailer = new ClsMailHelper("ttacknowledgement");
		boolean sent = true;
		for (int i = 0; i < recipients.size(); i++)
		{
			if (mailer.sendMail((String) recipients.get(i), subject, body.toString()) != ClsMailHelper.MAIL_SEND_SUCCESS)
				sent = false;
		}
		return sent;
	}

	private static String nvl(String s)
	{
		return s == null ? "" : s;
	}

	private static String html(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The mail ids of the trouble-ticket users, one entry a user. */
	private List getRecipients(EgDbAdapterUI db) throws Exception
	{
		List users = new ArrayList();
		if (user != null && user.trim().length() > 0)
		{
			users.add(user.trim());
		}
		else
		{
			IniFile filter = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_TroubleTicketFilter.ini");
			String[] vars = filter.getVariables("MailFilter_Option");
			for (int i = 0; vars != null && i < vars.length; i++)
				users.add(vars[i]);
		}
		List mails = new ArrayList();
		try (PreparedStatement ps = db.conn.prepareStatement("SELECT user_mailid FROM user_info WHERE user_id = ?"))
		{
			for (int i = 0; i < users.size(); i++)
			{
				ps.setString(1, (String) users.get(i));
				try (ResultSet rs = ps.executeQuery())
				{
					if (rs.next())
					{
						String mail = rs.getString(1);
						if (mail != null && mail.trim().length() > 0)
							mails.add(mail.trim());
					}
				}
			}
		}
		return mails;
	}

	/** The ticket the integration opened for the alarm; null when it has none. */
	private static String getTicketId(String alarmId)
	{
		synchronized (DownloadTTIntegrationData.sync)
		{
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(EgInstallInfo.getInstallDir() + "/manager/config/integrationMapping.save")))
			{
				Object mapped = in.readObject();
				if (mapped instanceof Hashtable)
				{
					Object ticket = ((Hashtable) mapped).get(alarmId);
					return ticket == null ? null : ticket.toString();
				}
			}
			catch (Exception e)
			{
				// no integration data yet
			}
		}
		return null;
	}
}
