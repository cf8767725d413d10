/*
 * Tests that MergeCSV, given a folder and an output name, joins the numbered .csv pages into that
 * file in numeric order, with a blank line between pages.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MergeCSVTest
{
	@TempDir
	Path dir;

	private void write(String name, String text) throws Exception
	{
		Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void pagesJoinInPageOrderWithABlankLineBetween() throws Exception
	{
		// "10.csv" must follow "2.csv" as a number. The old mergeCSV.csv and notes.txt are not
		// taken as pages, and "p2", which has no trailing newline, still gets one.
		write("10.csv", "p10\n");
		write("2.csv", "p2");
		write("1.csv", "p1\n");
		write("mergeCSV.csv", "old");
		write("notes.txt", "not a page");
		new MergeCSV(dir.toString(), "mergeCSV.csv");
		String merged = new String(Files.readAllBytes(new File(dir.toFile(), "mergeCSV.csv").toPath()), StandardCharsets.UTF_8);
		assertEquals("p1\n\np2\n\np10\n", merged);
	}
}
