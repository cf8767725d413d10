/*
 * Builds a grid of one parent row with one sub-row as the JSON that ErSaveToExcelData takes, has
 * it write a workbook, then reads the file back with POI to check where each value lands. The data
 * object holds the column names under "col" and the rows under "table". A row with haveSubMenu
 * true holds its children under "subMenu". The heading map is set apart from the data, and
 * generateUserApplicationExcel is called after both setters and returns the path of the file it
 * wrote.
 */
package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;

/** The user application grid as a workbook: heading lines, column names, rows and their sub-rows indented. */
class ErSaveToExcelDataTest {

	@Test
	void subRowsAreWrittenUnderTheirRowOneColumnIn() throws Exception {
		// The child has haveSubMenu false, so the nesting stops at it; its text "12" is expected
		// back as the number 12.0.
		JSONObject child = new JSONObject();
		child.put("data", new ArrayList(Arrays.asList("ann", "12")));
		child.put("haveSubMenu", false);
		JSONObject parent = new JSONObject();
		// The parent's "3.5" is given as text and is expected back as the numeric cell 3.5, not as
		// a string.
		parent.put("data", new ArrayList(Arrays.asList("excel.exe", "3.5")));
		parent.put("haveSubMenu", true);
		JSONArray subs = new JSONArray();
		subs.add(child);
		parent.put("subMenu", subs);
		JSONArray table = new JSONArray();
		table.add(parent);
		JSONObject data = new JSONObject();
		data.put("col", new ArrayList(Arrays.asList("Application", "CPU")));
		data.put("table", table);
		// The first entry of the "Heading" list is expected in cell A1, row 0 and column 0.
		HashMap heading = new HashMap();
		heading.put("Heading", new ArrayList(Arrays.asList("User application report")));

		ErSaveToExcelData excel = new ErSaveToExcelData();
		excel.setExcelData(data);
		excel.setExcelHeading(heading);
		File file = new File(excel.generateUserApplicationExcel());
		// The try-with-resources block closes the workbook before the delete below, so the file is
		// not held open when it is removed.
		try (Workbook wb = WorkbookFactory.create(file)) {
			Sheet s = wb.getSheetAt(0);
			assertEquals("User application report", s.getRow(0).getCell(0).getStringCellValue());
			// Column names sit on row 2 from column 0, which puts CPU in column 1; row 1 is not
			// checked.
			assertEquals("CPU", s.getRow(2).getCell(1).getStringCellValue());
			assertEquals(3.5, s.getRow(3).getCell(1).getNumericCellValue());
			// The sub-row starts one column to the right of its parent. The parent's second value
			// is in column 1 of row 3, and the child's two values are in columns 1 and 2 of row 4.
			assertEquals("ann", s.getRow(4).getCell(1).getStringCellValue());
			assertEquals(12.0, s.getRow(4).getCell(2).getNumericCellValue());
		}
		// The result of delete is not checked, and a failed assertion above skips this line and
		// leaves the file on disk.
		file.delete();
	}
}
