/*
 * Tests ErSavedScheduleReportBean over a temporary tree laid out as root, then a date folder, then
 * a user folder, then report files. The bean lists one user's date folders, report ids per date
 * (date$title$TYPE), report types and titles, and filters by a search text. It also deletes files
 * by id and reads a file's bytes. A file placed beside the root checks that deleting by id leaves
 * it in place.
 */
package zenrero.reporter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The reports saved for a user, listed by day, searched, and deleted by file id. */
class ErSavedScheduleReportBeanTest {

	@Test
	void savedReportsAreListedByDayAndDeletedById() throws Exception {
		File root = Files.createTempDirectory("scheduledReports").toFile();
		write(new File(root, "12092026/ann/Uptime.pdf"));
		write(new File(root, "12102026/ann/Events.csv"));
		write(new File(root, "12102026/bob/Other.pdf"));
		// Placed beside the root, outside the tree the bean serves.
		write(new File(root.getParentFile(), "outside.pdf"));

		ErSavedScheduleReportBean bean = new ErSavedScheduleReportBean(root.getPath(), "ann", null);
		assertEquals(Arrays.asList("12092026", "12102026"), bean.getListReportDates());
		// Reports of other users are left out, so the second date holds only Events.
		HashMap all = bean.getListScheduleReports("All");
		assertEquals(Arrays.asList("12102026$Events$CSV"), all.get("12102026"));
		assertEquals(Arrays.asList("CSV", "PDF"), bean.getListReportTypes());
		assertEquals("Uptime", ((Map) ((Map) bean.getScheduleInfo()).get("12092026$Uptime$PDF")).get("title"));

		// With the search text upt, only Uptime is listed, giving one date.
		assertEquals(1, new ErSavedScheduleReportBean(root.getPath(), "ann", "upt").getListScheduleReports("All").size());

		// The test expects both ids built from .. segments to leave outside.pdf in place, while
		// the Uptime report is removed. Its date then drops from the list, since the user has
		// nothing left under it.
		bean.deleteFile(new String[] { "12092026$Uptime$PDF", "..$..$..$outside$PDF", "../..$outside$PDF" });
		assertEquals(Arrays.asList("12102026"), bean.getListReportDates());
		assertTrue(new File(root.getParentFile(), "outside.pdf").exists());
		assertEquals("x", new String(ErSavedScheduleReportBean.getBytesFromFile(new File(root, "12102026/ann/Events.csv"))));
		new File(root.getParentFile(), "outside.pdf").delete();
	}

	static void write(File f) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), "x".getBytes());
	}
}
