package zenrero.config;

import com.eg.ErPD4MLReportMaker;
import com.zenrero.ini.IniUI;

import org.zefer.pd4ml.PD4Constants;
import org.zefer.pd4ml.PD4ML;
import org.zefer.pd4ml.PD4PageMark;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Calendar;

/**
 * Renders a configuration-management report page (given by its URL) as a PDF, and mails it.
 */
public class EcPDFCreator
{
	private boolean needPDFFooter = true;

	public EcPDFCreator()
	{
	}

	/** Whether the pages get the footer (the eg_ui.ini footer text, the year, "Page n of m"). */
	public void setNeedPDFFooter(boolean needPDFFooter)
	{
		this.needPDFFooter = needPDFFooter;
	}

	/**
	 * The page at url as a PDF on A4 (turned when landscape), laid out htmlWidth pixels wide; null
	 * when it could not be rendered.
	 */
	public byte[] generatePDF(String url, boolean landscape, int htmlWidth)
	{
		try
		{
			PD4ML pd4ml = new PD4ML();
			pd4ml.setHtmlWidth(htmlWidth);
			pd4ml.setPageSize(landscape ? pd4ml.changePageOrientation(PD4Constants.A4) : PD4Constants.A4);
			if (needPDFFooter)
			{
				String text = IniUI.getInstance().getPDFFooterText();
				PD4PageMark footer = new PD4PageMark();
				footer.setAreaHeight(-1);
				footer.setHtmlTemplate("<table width=\"100%\"><tr><td style=\"font-size:9px\">"
						+ (text == null ? "" : text + " ") + Calendar.getInstance().get(Calendar.YEAR)
						+ "</td><td align=\"right\" style=\"font-size:9px\">Page $[page] of $[total]</td></tr></table>");
				pd4ml.setPageFooter(footer);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			pd4ml.render(url, out);
			return out.toByteArray();
		}
		catch (Throwable e)
		{
			System.out.println("[EcPDFCreator] " + url + " could not be rendered: " + e);
			return null;
		}
	}

	/**
	 * Mails the page at url to to, cc and bcc from sender (the manager's mail sender when none): as
	 * a PDF attachment unless attachment (eg_services.ini SendMailasAttachment) says "no"/"false",
	 * when the page goes in the mail's text as images of imageWidth x imageHeight pixels. 0 when
	 * sent, else ErPD4MLReportMaker's error code.
	 */
	public int sendMail(String attachment, String url, boolean landscape, int htmlWidth, int imageWidth,
			int imageHeight, String to, String cc, String bcc, String subject, String reportName, String sender)
	{
		boolean attach = attachment == null
				|| !(attachment.trim().equalsIgnoreCase("no") || attachment.trim().equalsIgnoreCase("false"));
		Object report = null;
		try
		{
			report = attach ? generatePDF(url, landscape, htmlWidth) : new PD4ML().renderAsImages(new URL(url), imageWidth, imageHeight);
		}
		catch (Exception e)
		{
			System.out.println("[EcPDFCreator] " + url + " could not be rendered: " + e);
		}
		if (report == null)
			return ErPD4MLReportMaker.MAIL_SEND_FAILED;
		ErPD4MLReportMaker mail = new ErPD4MLReportMaker(report);
		mail.setMailSender(sender);
		return mail.sendMail(to, cc, bcc, subject, reportName, attach);
	}
}
