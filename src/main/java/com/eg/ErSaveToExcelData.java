package com.eg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import jakarta.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * The user application report as an Excel workbook. The data is the report's grid (JSON):
 * "col" the column headings, "table" the rows, each with "data" (its cells) and, when
 * "haveSubMenu" is true, "subMenu" (the rows under it, of the same form, written indented one
 * column further each level). The heading lines (setExcelHeading, key "Heading") come first.
 */
public class ErSaveToExcelData
{
	private JSONObject excelData = new JSONObject();
	private HashMap excelHeading = new HashMap();

	public void setExcelData(JSONObject data)
	{
		excelData = data == null ? new JSONObject() : data;
	}

	public void setExcelHeading(HashMap heading)
	{
		excelHeading = heading == null ? new HashMap() : heading;
	}

	/** Writes the workbook into &lt;install&gt;/manager/tmp; its path, or null when it could not be written. */
	public String generateUserApplicationExcel()
	{
		try (XSSFWorkbook wb = new XSSFWorkbook())
		{
			Sheet sheet = wb.createSheet("User Applications");
			XSSFCellStyle bold = wb.createCellStyle();
			Font font = wb.createFont();
			font.setBold(true);
			bold.setFont(font);
			int r = 0;
			Object heading = excelHeading.get("Heading");
			if (heading instanceof Collection)
				for (Iterator it = ((Collection) heading).iterator(); it.hasNext();)
				{
					Row row = sheet.createRow(r++);
					ErFileSaveInXLSFormat.setCell(row, 0, it.next());
					row.getCell(0).setCellStyle(bold);
				}
			if (r > 0)
				r++;
			Object cols = excelData.opt("col");
			if (cols instanceof JSONArray)
			{
				Row row = sheet.createRow(r++);
				JSONArray a = (JSONArray) cols;
				for (int c = 0; c < a.size(); c++)
				{
					ErFileSaveInXLSFormat.setCell(row, c, a.get(c));
					row.getCell(c).setCellStyle(bold);
				}
			}
			Object table = excelData.opt("table");
			if (table instanceof JSONArray)
				r = writeRows(sheet, (JSONArray) table, r, 0);
			File dir = new File(EgInstallInfo.getInstallDir() + "/manager/tmp");
			dir.mkdirs();
			File file = new File(dir, "UserApplicationReport_" + System.currentTimeMillis() + ".xlsx");
			try (FileOutputStream out = new FileOutputStream(file))
			{
				wb.write(out);
			}
			return file.getAbsolutePath();
		}
		catch (Exception e)
		{
			new EgConfigInfo("manager").logToErrorFile("ErSaveToExcelData", "The Excel file was not written: " + e);
			return null;
		}
	}

	private int writeRows(Sheet sheet, JSONArray rows, int r, int indent)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			Object o = rows.get(i);
			if (!(o instanceof JSONObject))
				continue;
			JSONObject rowObj = (JSONObject) o;
			Row row = sheet.createRow(r++);
			Object data = rowObj.opt("data");
			ArrayList cells = new ArrayList();
			if (data instanceof Collection)
				cells.addAll((Collection) data);
			else if (data != null)
				cells.add(data);
			for (int c = 0; c < cells.size(); c++)
				ErFileSaveInXLSFormat.setCell(row, c + indent, cells.get(c));
			if (rowObj.optBoolean("haveSubMenu") && rowObj.opt("subMenu") instanceof JSONArray)
				r = writeRows(sheet, (JSONArray) rowObj.opt("subMenu"), r, indent + 1);
		}
		return r;
	}

	/** Sends the workbook at the path as a download and deletes it. */
	public void wtiteExcel(String fileName, HttpServletResponse response)
	{
		File file = new File(fileName);
		try (FileInputStream in = new FileInputStream(file))
		{
			response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
			response.setHeader("Content-Disposition", "attachment;filename=" + file.getName());
			response.setContentLength((int) file.length());
			OutputStream out = response.getOutputStream();
			in.transferTo(out);
			out.flush();
		}
		catch (Exception e)
		{
			new EgConfigInfo("manager").logToErrorFile("ErSaveToExcelData", "The Excel file was not sent: " + e);
		}
		finally
		{
			file.delete();
		}
	}
}
