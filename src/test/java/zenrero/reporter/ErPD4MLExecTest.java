package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eg.ErPd4mlData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ErPD4MLExecTest
{
	/** A report page made into a PDF by a process of its own, handed back as ErPDFCreationBean reads it. */
	@Test
	void aPageIsMadeIntoAPdfInAProcessOfItsOwn() throws Exception
	{
		File page = File.createTempFile("eg_report", ".html");
		page.deleteOnExit();
		Files.write(page.toPath(), "<html><body><h1>CPU report</h1><p>esx1 20%</p></body></html>".getBytes(StandardCharsets.UTF_8));
		ArrayList answer = new ErPD4MLExec().execCommand("PDF",
			new Vector(Arrays.asList(page.toURI().toString(), "", "", "false", "800")));
		assertEquals(2, answer.size());
		assertEquals("", answer.get(1));
		byte[] pdf = ((ErPd4mlData) ((ArrayList) answer.get(0)).get(0)).getPdfData();
		assertTrue(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
		// a command the process doesn't know gives no answer
		assertNull(new ErPD4MLExec().execCommand("Print", new Vector()));
	}
}
