package com.eg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Saves the tables of one or more reports (the "list" each report controller leaves in the
 * session) as one Excel workbook, a sheet per report, in the manager's tmp folder
 * (&lt;install&gt;/manager/tmp). A table is a list whose entries are rows: a List / array of cells,
 * a String (a row of one cell), or a Map of a section's name to its rows (a Map of a heading,
 * itself a list of cells, to the rows under it, their cells in one list). Cells are written
 * without the CSV quotes around them, numbers as numbers.
 */
public class ErFileSaveInXLSFormat
{
	private File fileObj = null;

	/** Writes the workbook; sheetNames names the sheets when there is one per table. */
	public void doFileSaveProcess(Vector tables, ArrayList sheetNames)
	{
		try (XSSFWorkbook wb = new XSSFWorkbook())
		{
			for (int i = 0; i < tables.size(); i++)
			{
				String name = sheetNames != null && sheetNames.size() == tables.size() && sheetNames.get(i) != null
						? String.valueOf(sheetNames.get(i)) : "Sheet" + (i + 1);
				name = WorkbookUtil.createSafeSheetName(name.trim().length() == 0 ? "Sheet" + (i + 1) : name);
				if (wb.getSheet(name) != null)
					name = WorkbookUtil.createSafeSheetName((i + 1) + "_" + name);
				Sheet sheet = wb.createSheet(name);
				Object table = tables.get(i);
				if (table instanceof Collection)
					for (Iterator it = ((Collection) table).iterator(); it.hasNext();)
						writeEntry(sheet, it.next());
				else if (table != null)
					writeEntry(sheet, table);
			}
			if (wb.getNumberOfSheets() == 0)
				wb.createSheet("Sheet1");
			File dir = new File(EgInstallInfo.getInstallDir() + "/manager/tmp");
			dir.mkdirs();
			File file = new File(dir, "Report_" + System.currentTimeMillis() + ".xlsx");
			try (FileOutputStream out = new FileOutputStream(file))
			{
				wb.write(out);
			}
			fileObj = file;
		}
		catch (Exception e)
		{
			fileObj = null;
			new EgConfigInfo("manager").logToErrorFile("ErFileSaveInXLSFormat", "The Excel file was not written: " + e);
		}
	}

	/** The workbook written, or null when it could not be. */
	public File getFileObj()
	{
		return fileObj;
	}

	static void writeEntry(Sheet sheet, Object entry)
	{
		if (entry instanceof Map)
		{
			Map map = (Map) entry;
			for (Iterator it = map.keySet().iterator(); it.hasNext();)
			{
				Object key = it.next();
				writeEntry(sheet, key);
				Object value = map.get(key);
				if (value instanceof Map)
					writeEntry(sheet, value);
				else if (key instanceof Collection && !((Collection) key).isEmpty() && value instanceof List)
					// the cells under a heading run on, a row as wide as the heading (as SaveInCSVFormat writes them)
					for (int r = 0, w = ((Collection) key).size(), n = ((List) value).size(); r < n; r += w)
						writeRow(sheet, ((List) value).subList(r, Math.min(r + w, n)));
				else
					writeRow(sheet, value);
			}
		}
		else
			writeRow(sheet, entry);
	}

	static void writeRow(Sheet sheet, Object cells)
	{
		List flat = new ArrayList();
		flatten(cells, flat);
		Row row = sheet.createRow(sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1);
		for (int c = 0; c < flat.size(); c++)
			setCell(row, c, flat.get(c));
	}

	private static void flatten(Object o, List out)
	{
		if (o instanceof Collection)
			for (Object x : (Collection) o)
				flatten(x, out);
		else if (o instanceof Object[])
			for (Object x : (Object[]) o)
				flatten(x, out);
		else
			out.add(o);
	}

	/** The text without the CSV quotes; numbers (a plain decimal) go in as numbers. */
	static void setCell(Row row, int col, Object value)
	{
		String text = value == null ? "" : value.toString().trim();
		if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\""))
			text = text.substring(1, text.length() - 1).replace("\"\"", "\"");
		if (text.matches("-?\\d+(\\.\\d+)?"))
			row.createCell(col).setCellValue(Double.parseDouble(text));
		else
			row.createCell(col).setCellValue(text);
	}
}
