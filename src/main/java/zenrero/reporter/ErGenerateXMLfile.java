package zenrero.reporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes a report's table as an Excel XML spreadsheet (SpreadsheetML, one worksheet), which Excel
 * opens as a workbook. The table comes as a list of rows (each a List of cells), or as the CSV
 * map of the report beans: "headerInfo" (a map of header lines, "title" among them) and one
 * entry per section (the section's name, then its rows: a map of the row's first cell to the
 * Vector of the others).
 */
public class ErGenerateXMLfile {

	/** One worksheet of the rows given. */
	public ErGenerateXMLfile(File file, List rows) throws IOException {
		write(file, rows == null ? new ArrayList() : rows);
	}

	/**
	 * One worksheet of the table given (a list of rows or the CSV map), headed by header when it
	 * is not blank, its rows sorted by the column sortColumn (from 0) when that is 0 or more: in
	 * sortOrder "desc" (or with descComparison) highest first, else lowest first. The grouping
	 * columns (groupColumn, otherColumn; "-1" for none) are kept as they stand.
	 */
	public ErGenerateXMLfile(File file, Object table, String groupColumn, String sortOrder, String otherColumn, int sortColumn, String header,
			boolean descComparison) throws IOException {
		List rows = new ArrayList();
		if (header != null && header.trim().length() > 0)
			rows.add(single(header.trim()));
		boolean desc = descComparison || "desc".equalsIgnoreCase(sortOrder);
		if (table instanceof Map) {
			Map map = (Map) table;
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				Object value = map.get(key);
				if ("headerInfo".equalsIgnoreCase(String.valueOf(key)) && value instanceof Map) {
					for (Object line : ((Map) value).values())
						rows.add(single(line));
					continue;
				}
				rows.add(single(key));
				List section = new ArrayList();
				if (value instanceof Map) {
					for (Object rk : ((Map) value).keySet()) {
						List row = new ArrayList();
						row.add(rk);
						Object cols = ((Map) value).get(rk);
						if (cols instanceof Collection)
							row.addAll((Collection) cols);
						else
							row.add(cols);
						section.add(row);
					}
				} else if (value instanceof Collection) {
					section.addAll((Collection) value);
				}
				rows.addAll(sorted(section, sortColumn, desc));
			}
		} else if (table instanceof List) {
			rows.addAll(sorted((List) table, sortColumn, desc));
		}
		write(file, rows);
	}

	private static List single(Object cell) {
		List row = new ArrayList();
		row.add(cell);
		return row;
	}

	/** The rows ordered by the cell at column: numbers by value, text alphabetically; rows without it last. */
	static List sorted(List rows, int column, boolean desc) {
		if (column < 0)
			return rows;
		List copy = new ArrayList(rows);
		copy.sort((a, b) -> {
			Object x = a instanceof List && column < ((List) a).size() ? ((List) a).get(column) : null;
			Object y = b instanceof List && column < ((List) b).size() ? ((List) b).get(column) : null;
			if (x == null || y == null)
				return x == null ? (y == null ? 0 : 1) : -1;
			Double dx = ErUtils.toNumber(x);
			Double dy = ErUtils.toNumber(y);
			int c = dx != null && dy != null ? Double.compare(dx, dy) : x.toString().compareToIgnoreCase(y.toString());
			return desc ? -c : c;
		});
		return copy;
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default:
				if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r')
					sb.append(c);
			}
		}
		return sb.toString();
	}

	private static void write(File file, List rows) throws IOException {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
			w.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
			w.write("<Worksheet ss:Name=\"Sheet1\">\n<Table>\n");
			for (Object r : rows) {
				w.write("<Row>");
				Collection cells = r instanceof Collection ? (Collection) r : single(r);
				for (Object cell : cells) {
					String text = cell == null ? "" : cell.toString();
					boolean number = ErUtils.toNumber(text) != null;
					w.write("<Cell><Data ss:Type=\"" + (number ? "Number" : "String") + "\">" + escape(number ? text.trim() : text) + "</Data></Cell>");
				}
				w.write("</Row>\n");
			}
			w.write("</Table>\n</Worksheet>\n</Workbook>\n");
		}
	}
}
