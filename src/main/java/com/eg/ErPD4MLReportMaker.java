package com.eg;

import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.imageio.ImageIO;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.zefer.pd4ml.PD4Constants;
import org.zefer.pd4ml.PD4ML;

/**
 * Mails or prints a report. The report is given either as the finished file (byte[], in the mail
 * format: PDF by default, or "CSV" / "Excel"), as the addresses of its pages (a Vector of URLs),
 * which are rendered to one PDF through PD4ML, or as images of its pages (BufferedImage[], only
 * mailed, in the mail's text). The mail goes out through the manager's mail
 * server (eg_services.ini [MISC_ARGS] MailHost, MailPort, MailSender, MailUser, MailPasswd,
 * MailHostProtocol) from MailSender unless a sender is set, the report attached as
 * "&lt;title&gt;.pdf|.csv|.xlsx"; the backup mail server
 * is tried when that fails. The int results are ErReportMaker's codes: 0 sent, 1 no mail host
 * configured, 2 mail host unreachable, 3 failed.
 */
public class ErPD4MLReportMaker
{
	public static final int MAIL_SEND_SUCCESS = 0;
	public static final int MAILHOST_NOT_CONFIG = 1;
	public static final int MAILHOST_NOT_FOUND = 2;
	public static final int MAIL_SEND_FAILED = 3;

	private byte[] content;
	private Vector urls;
	private BufferedImage[] images;
	private String mailFormat = "PDF";
	private String mailSender;

	public ErPD4MLReportMaker(Object report)
	{
		if (report instanceof byte[])
			content = (byte[]) report;
		else if (report instanceof Vector)
			urls = (Vector) report;
		else if (report instanceof BufferedImage[])
			images = (BufferedImage[]) report;
		else
			content = new byte[0];
	}

	/** "PDF" (also for null), "CSV" or "Excel": the form of a report given as bytes. */
	public void setMailFormat(String format)
	{
		mailFormat = format == null || format.trim().length() == 0 ? "PDF" : format.trim();
	}

	/** The report file: the bytes given, or the pages rendered and joined into one PDF. */
	byte[] getReportBytes() throws Exception
	{
		if (content != null)
			return content;
		PDFMergerUtility merger = new PDFMergerUtility();
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		merger.setDestinationStream(all);
		for (int i = 0; i < urls.size(); i++)
		{
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			PD4ML pd4ml = new PD4ML();
			pd4ml.setPageSize(PD4Constants.A4);
			pd4ml.render((String) urls.get(i), page);
			merger.addSource(new java.io.ByteArrayInputStream(page.toByteArray()));
		}
		merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
		content = all.toByteArray();
		return content;
	}

	/** The mail's sender (a user's own); none, empty or "default" (a new user's user_pref mail_sender): the manager's MailSender. */
	public void setMailSender(String sender)
	{
		mailSender = sender;
	}

	/** The file name ending of the report: pdf, csv or xlsx. */
	String extension()
	{
		if (content != null && mailFormat.equalsIgnoreCase("CSV"))
			return "csv";
		if (content != null && (mailFormat.equalsIgnoreCase("Excel") || mailFormat.equalsIgnoreCase("XLS")))
			return "xlsx";
		return "pdf";
	}

	/** Prints the report (a PDF) on the machine's default printer. */
	public void printReportNewPdf()
	{
		try (PDDocument doc = PDDocument.load(getReportBytes()))
		{
			PrinterJob job = PrinterJob.getPrinterJob();
			if (job.getPrintService() == null)
			{
				new EgConfigInfo("manager").logToErrorFile("ErPD4MLReportMaker", "No printer: the report was not printed");
				return;
			}
			job.setPageable(new PDFPageable(doc));
			job.print();
		}
		catch (Throwable e)
		{
			new EgConfigInfo("manager").logToErrorFile("ErPD4MLReportMaker", "Printing the report failed: " + e);
		}
	}

	public int sendMail(String mailTo, String cc, String bcc, String subject, String title)
	{
		return send(mailTo, cc, bcc, subject, title, true);
	}

	/** With attach false, a report given by its pages goes as the mail's text instead of a PDF. */
	public int sendMail(String mailTo, String cc, String bcc, String subject, String title, boolean attach)
	{
		return send(mailTo, cc, bcc, subject, title, attach);
	}

	public int sendMail(String mailTo, String cc, String bcc, String subject, String title, String unused)
	{
		return send(mailTo, cc, bcc, subject, title, true);
	}

	/** A report of the monitor (a page of the monitor's) mailed as the reporter's are. */
	public int sendMailMonitor(String mailTo, String cc, String bcc, String subject, String title, boolean attach)
	{
		return send(mailTo, cc, bcc, subject, title, attach);
	}

	/** The addresses of a list "a@x, To:b@y, cc:c@z": those with the prefix (or none) of kind. */
	static InternetAddress[] addresses(String list, String kind) throws Exception
	{
		ArrayList out = new ArrayList();
		if (list != null)
			for (StringTokenizer st = new StringTokenizer(list, ",;"); st.hasMoreTokens();)
			{
				String id = st.nextToken().trim();
				String prefix = id.indexOf(':') > 0 ? id.substring(0, id.indexOf(':')).toLowerCase() : "to";
				String addr = id.indexOf(':') > 0 ? id.substring(id.indexOf(':') + 1).trim() : id;
				if (prefix.equals(kind) && addr.indexOf('@') > 0)
					out.add(new InternetAddress(addr));
			}
		return (InternetAddress[]) out.toArray(new InternetAddress[out.size()]);
	}

	private int send(String mailTo, String cc, String bcc, String subject, String title, boolean attach)
	{
		IniFile services = new IniFile(new EgConfigInfo("manager").getServicesFile());
		String host = services.getValue("MISC_ARGS", "MailHost");
		String sender = mailSender != null && mailSender.trim().length() > 0 && !mailSender.trim().equalsIgnoreCase("default") ? mailSender.trim() : services.getValue("MISC_ARGS", "MailSender");
		if (host == null || host.trim().length() == 0 || sender == null || sender.trim().length() == 0)
			return MAILHOST_NOT_CONFIG;
		MimeMessage msg = null;
		MimeMultipart mp = new MimeMultipart();
		InternetAddress[] to = null, ccs = null, bccs = null;
		try
		{
			to = addresses(mailTo, "to");
			ccs = addresses(mailTo, "cc");
			bccs = addresses(mailTo, "bcc");
			InternetAddress[] c2 = addresses(cc, "to"), b2 = addresses(bcc, "to");
			ccs = join(ccs, c2);
			bccs = join(bccs, b2);
			if (to.length + ccs.length + bccs.length == 0)
				return MAIL_SEND_FAILED;
			String name = (title == null || title.trim().length() == 0 ? "Report" : title.trim()).replaceAll("[\\\\/:*?\"<>|]", "_");
			MimeBodyPart text = new MimeBodyPart();
			if (!attach && urls != null)
			{
				StringBuffer html = new StringBuffer();
				for (int i = 0; i < urls.size(); i++)
					html.append(new String(new java.net.URL((String) urls.get(i)).openStream().readAllBytes(), "UTF-8"));
				text.setContent(html.toString(), "text/html;charset=UTF-8");
				mp.addBodyPart(text);
			}
			else if (!attach && images != null)
			{
				StringBuffer html = new StringBuffer("<html><body>");
				mp.addBodyPart(text);
				mp.setSubType("related");
				for (int i = 0; i < images.length; i++)
				{
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(images[i], "png", png);
					MimeBodyPart image = new MimeBodyPart();
					image.setDataHandler(new DataHandler(new ByteArrayDataSource(png.toByteArray(), "image/png")));
					image.setContentID("<page" + (i + 1) + ">");
					image.setDisposition(MimeBodyPart.INLINE);
					mp.addBodyPart(image);
					html.append("<img src=\"cid:page" + (i + 1) + "\"><br>");
				}
				text.setContent(html.append("</body></html>").toString(), "text/html;charset=UTF-8");
			}
			else
			{
				text.setContent("<html><body>" + name + "</body></html>", "text/html;charset=UTF-8");
				mp.addBodyPart(text);
				MimeBodyPart file = new MimeBodyPart();
				String ext = extension();
				String type = ext.equals("pdf") ? "application/pdf" : ext.equals("csv") ? "text/csv"
						: "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
				file.setDataHandler(new DataHandler(new ByteArrayDataSource(getReportBytes(), type)));
				file.setFileName(name + "." + ext);
				mp.addBodyPart(file);
			}
			Properties props = new Properties();
			props.put("mail.smtp.host", host);
			String port = services.getValue("MISC_ARGS", "MailPort");
			if (port != null && port.trim().length() > 0)
				props.put("mail.smtp.port", port.trim());
			String protocol = services.getValue("MISC_ARGS", "MailHostProtocol");
			if ("SMTP-TLS".equalsIgnoreCase(protocol))
				props.put("mail.smtp.starttls.enable", "true");
			else if ("SMTP-SSL".equalsIgnoreCase(protocol))
				props.put("mail.smtp.ssl.enable", "true");
			String user = services.getValue("MISC_ARGS", "MailUser");
			SimpleAuthenticator auth = null;
			if (user != null && user.length() > 0)
			{
				props.put("mail.smtp.auth", "true");
				auth = new SimpleAuthenticator();
				auth.setUsername(user);
				auth.setPassword(EgCrypt.decrypt(services.getValue("MISC_ARGS", "MailPasswd")));
			}
			Session session = Session.getInstance(props, auth);
			msg = new MimeMessage(session);
			msg.setFrom(new InternetAddress(sender));
			msg.setRecipients(Message.RecipientType.TO, to);
			msg.setRecipients(Message.RecipientType.CC, ccs);
			msg.setRecipients(Message.RecipientType.BCC, bccs);
			msg.setSubject(subject, "UTF-8");
			msg.setSentDate(new Date());
			msg.setContent(mp);
			msg.saveChanges();
			Transport.send(msg);
			return MAIL_SEND_SUCCESS;
		}
		catch (Throwable e)
		{
			if (new EgBackupMailServer().sendUsingBackupMailServer(sender, subject, mp, new Date(), to, ccs, bccs, null))
				return MAIL_SEND_SUCCESS;
			new EgConfigInfo("manager").logToErrorFile("ErPD4MLReportMaker", "Mailing '" + subject + "' failed: " + e);
			return (e instanceof javax.mail.MessagingException && e.getCause() instanceof java.net.ConnectException) ? MAILHOST_NOT_FOUND
					: MAIL_SEND_FAILED;
		}
	}

	private static InternetAddress[] join(InternetAddress[] a, InternetAddress[] b)
	{
		InternetAddress[] r = new InternetAddress[a.length + b.length];
		System.arraycopy(a, 0, r, 0, a.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
