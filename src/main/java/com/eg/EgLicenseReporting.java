/*
 * Builds the four report parts in order, has disp write them to a temporary text file, reads that
 * file back and draws its lines as PDF text, deleting the text file whether or not the PDF was
 * written.
 */
package com.eg;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The licence usage report as PDF (the licence mail's PDF attachment): the report of
 * EgLicenseUsageSummary (host, licence, usage, zones) written to
 * manager/logs/LicenseUsageReport.pdf, one line of text a line, on as many A4 pages as it takes.
 */
public class EgLicenseReporting
{
	static String pdfFile = EgConfigInfo.egMgrLogsDir + "LicenseUsageReport.pdf";

	public void createLicPdf()
	{
		String text = EgConfigInfo.egMgrLogsDir + "LicenseUsageReport.txt";
		EgLicenseUsageSummary summary = new EgLicenseUsageSummary(text);
		summary.ip_host();
		summary.License_information();
		summary.usage_information();
		summary.zone_usage();
		// disp writes only the parts filled above, so it must come after them; a null sender
		// leaves the title line without a "from" part.
		summary.disp(null);
		try
		{
			writePdf(Files.readAllLines(new File(text).toPath(), StandardCharsets.UTF_8), new File(pdfFile));
		}
		catch (Exception e)
		{
			EgDbServlet.logToErrorFile("ERROR", "EgLicenseReporting", "Cannot write " + pdfFile + ": " + e);
		}
		finally
		{
			new File(text).delete();
		}
	}

	static void writePdf(List<String> lines, File pdf) throws Exception
	{
		float margin = 50, leading = 14;
		try (PDDocument doc = new PDDocument())
		{
			int i = 0;
			// The do-while gives an empty report one blank page.
			do
			{
				PDPage page = new PDPage(PDRectangle.A4);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page))
				{
					cs.beginText();
					cs.setFont(i == 0 ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA, 10);
					cs.setLeading(leading);
					cs.newLineAtOffset(margin, page.getMediaBox().getHeight() - margin);
					// The index i carries across pages, and y steps down 14 points from the top
					// margin: on A4 (841.89 high) that is 53 lines a page.
					for (float y = page.getMediaBox().getHeight() - margin; i < lines.size() && y > margin; y -= leading, i++)
					{
						if (i == 1)
							cs.setFont(PDType1Font.HELVETICA, 10);
						// The standard Type 1 fonts take only printable ASCII, so other characters
						// become "?".
						cs.showText(lines.get(i).replaceAll("[^\\x20-\\x7E]", "?"));
						cs.newLine();
					}
					cs.endText();
				}
			}
			while (i < lines.size());
			doc.save(pdf);
		}
	}
}
