/*
 * Renders a one-page HTML report to PDF with PD4ML, set up with insets, an HTML width, A4 size and
 * a footer template. It then loads the bytes with PDFBox to check the page count, the page size in
 * points and the extracted text, including the footer's filled-in page numbers.
 */
package org.zefer.pd4ml;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PD4MLTest {

	/** A report page made into PDF as ErPDFCreationBean.generatePDF does, read back with pdfbox. */
	@Test
	void htmlPageBecomesA4PdfWithFooter(@TempDir Path dir) throws Exception {
		Path page = dir.resolve("report.html");
		Files.write(page, ("<html><head><title>r</title></head><body><h1>Capacity Report</h1>"
				+ "<p>Disk usage<br><table width=\"900\"><tr><td>C:</td><td>73 %</td></tr></table></body></html>")
				.getBytes(StandardCharsets.UTF_8));
		PD4ML pd4ml = new PD4ML();
		pd4ml.setPageInsets(new Insets(10, 10, 10, 10));
		pd4ml.setHtmlWidth(1024);
		pd4ml.adjustHtmlWidth();
		pd4ml.pd4mlNew.asyncResourceLoader(50);
		pd4ml.setPageSize(PD4Constants.A4);
		PD4PageMark footer = new PD4PageMark();
		footer.setAreaHeight(-1);
		footer.setHtmlTemplate("<div>Powered by Acme Reporting</div><div align=\"right\">Page $[page] of $[total]</div>");
		pd4ml.setPageFooter(footer);
		pd4ml.enableTableBreaks(false);
		pd4ml.enableImgSplit(false);
		pd4ml.enableSmartTableBreaks(true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pd4ml.render(page.toString(), out);

		try (PDDocument pdf = PDDocument.load(out.toByteArray())) {
			assertEquals(1, pdf.getNumberOfPages());
			PDRectangle box = pdf.getPage(0).getMediaBox();
			// A4 measures 595 by 842 points, and the half-point tolerance absorbs rounding of the
			// media box.
			assertEquals(595, box.getWidth(), 0.5);
			assertEquals(842, box.getHeight(), 0.5);
			PDFTextStripper text = new PDFTextStripper();
			text.setSortByPosition(true);
			// Sorting by position and collapsing whitespace lets table cells be matched as
			// single-spaced phrases such as "C: 73 %".
			String s = text.getText(pdf).replaceAll("\\s+", " ");
			assertTrue(s.contains("Capacity Report"), s);
			assertTrue(s.contains("C: 73 %"), s);
			// The footer's $[page] and $[total] placeholders must be filled, giving "Page 1 of 1"
			// for a single page.
			assertTrue(s.contains("Page 1 of 1"), s);
		}
	}
}
