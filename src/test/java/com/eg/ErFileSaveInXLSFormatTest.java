/*
 * Saves two tables of different shapes into one workbook and reads it back: one is a list of rows,
 * the other a map from resource to heading-and-values sections.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

/** Two reports' tables saved as one workbook, a named sheet each, read back with POI. */
class ErFileSaveInXLSFormatTest {

	@Test
	void eachTableBecomesASheetOfItsRows() throws Exception {
		// Each row is a list of quoted strings; the cells hold them without the quotes.
		List first = new ArrayList();
		first.add(Arrays.asList("\"Component\"", "\"Availability\""));
		first.add(Arrays.asList("\"web01\"", "\"99.5\""));
		List second = new ArrayList();
		// The second shape maps a resource name to a map from a heading Vector to a flat list of
		// values. The values are cut into rows as wide as the heading.
		Hashtable section = new Hashtable();
		section.put(new Vector(Arrays.asList("Time", "Value")), Arrays.asList("\"10:00 Hrs\"", "\"42\"", "\"11:00 Hrs\"", "\"43\""));
		Hashtable byResource = new Hashtable();
		byResource.put("db01", section);
		second.add(byResource);
		Vector tables = new Vector(Arrays.asList(first, second));

		ErFileSaveInXLSFormat save = new ErFileSaveInXLSFormat();
		// Gives one sheet name per table, in the same order as the tables.
		save.doFileSaveProcess(tables, new ArrayList(Arrays.asList("Uptime [web]", "Trend")));
		File file = save.getFileObj();

		try (Workbook wb = WorkbookFactory.create(file)) {
			assertEquals(2, wb.getNumberOfSheets());
			Sheet s = wb.getSheetAt(0);
			// The square brackets, which sheet names do not allow, are turned into spaces.
			assertEquals("Uptime  web ", wb.getSheetName(0));
			assertEquals("Component", s.getRow(0).getCell(0).getStringCellValue());
			assertEquals(99.5, s.getRow(1).getCell(1).getNumericCellValue());
			Sheet t = wb.getSheet("Trend");
			// The resource name is on row 0 and the heading on row 1, then the four values follow
			// as two rows of two.
			assertEquals("db01", t.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Time", t.getRow(1).getCell(0).getStringCellValue());
			assertEquals("10:00 Hrs", t.getRow(2).getCell(0).getStringCellValue());
			assertEquals(42.0, t.getRow(2).getCell(1).getNumericCellValue());
			assertEquals(43.0, t.getRow(3).getCell(1).getNumericCellValue(), "a row as wide as its heading");
		}
		// Removes the workbook file the save wrote.
		file.delete();
	}
}
