/*
 * Renders a small HTML file from a JUnit temporary directory into PDF bytes with
 * EcPDFCreator.generatePDF, given the page's file URI, a flag and a width of 1100. The first test
 * turns the footer off, checks the PDF signature and expects null for a page that does not exist.
 * The second loads the output with PDFBox and reads its text to find the footer's page numbering.
 */
package zenrero.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EcPDFCreatorTest {

	@Test
	void aReportPageBecomesAPdfAndAPageThatCannotBeReadGivesNone(@TempDir File dir) throws Exception {
		File page = new File(dir, "change.html");
		Files.write(page.toPath(), "<html><body><h1>Configuration changes</h1></body></html>".getBytes(StandardCharsets.UTF_8));
		EcPDFCreator creator = new EcPDFCreator();
		creator.setNeedPDFFooter(false);
		byte[] pdf = creator.generatePDF(page.toURI().toString(), true, 1100);
		// The first four bytes of a PDF file are the %PDF signature, read here as ASCII.
		assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
		assertNull(creator.generatePDF(new File(dir, "missing.html").toURI().toString(), false, 1100));
	}

	@Test
	void theFooterNumbersThePages(@TempDir File dir) throws Exception {
		File page = new File(dir, "change.html");
		Files.write(page.toPath(), "<html><body><h1>Configuration changes</h1></body></html>".getBytes(StandardCharsets.UTF_8));
		try (PDDocument pdf = PDDocument.load(new EcPDFCreator().generatePDF(page.toURI().toString(), false, 1100))) {
			// the text as a reader copies it: the numbers in their place
			String s = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
			assertTrue(s.contains("Page 1 of 1"), s);
		}
	}
}
