package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.zenrero.pdfmaker.EgPdfData;
import com.zenrero.pdfmaker.EgReportAttributes;
import com.zenrero.pdfmaker.EgTable;
import com.zenrero.pdfmaker.EgTableAttributes;
import com.zenrero.pdfmaker.EgTableModel;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The thin client report (ErWyseReportC): how the thin clients of the chosen Wyse device managers
 * did over the period, from the thin client test (eg_report.ini [WYSE_REPORT] Test;
 * WyseThinClientTest when not set), whose descriptor (info) is the client, with its CPU
 * (CpuMeasure, CPU_UTIL) and memory use (MemoryMeasure, MEMORY_UTIL) in percent. aListResultData
 * holds a row per client (String[]: manager "host:port", client, average CPU, highest CPU,
 * average memory, highest memory), by manager and client; getPdfData makes its table.
 */
public class ErWyseReportBean extends ErBasicBean {

	public ArrayList aListResultData = new ArrayList();

	private EgReportInfo reportInfo = new EgReportInfo("manager");
	private ErUtils erUtils = new ErUtils();
	private ErReqData erd;
	private ErReportPeriod period;

	/** The request's parameters (a query string's map: String or String[] values). */
	public void setRequestData(HashMap data) {
		Hashtable table = new Hashtable();
		for (Object e : data.entrySet()) {
			Map.Entry entry = (Map.Entry) e;
			if (entry.getKey() != null && entry.getValue() != null) {
				table.put(entry.getKey(), entry.getValue());
			}
		}
		initialize(table);
		erd = new ErReqData(table);
		period = new ErReportPeriod(erd);
	}

	public void processData() {
		aListResultData = new ArrayList();
		if (period == null || !period.isSet()) {
			return;
		}
		String test = setting("Test", "WyseThinClientTest");
		String cpu = setting("CpuMeasure", "CPU_UTIL");
		String mem = setting("MemoryMeasure", "MEMORY_UTIL");
		String sql = "select info, avg(" + cpu + "), max(" + cpu + "), avg(" + mem + "), max(" + mem + ") from " + test
				+ " where trgt_host = ? and port_no = ? and msmt_time >= ? and msmt_time <= ? and " + cpu + " >= 0 and " + mem
				+ " >= 0 group by info";
		List comps = ErReportPeriod.components(erd.userId, getParam("er_comptype"), getParams("er_component"));
		for (int i = 0; i < comps.size(); i++) {
			String[] hp = ErReportPeriod.hostPort((String) comps.get(i));
			TreeMap clients = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			for (Object[] row : ErDbRows.rows(sql, hp[0], hp[1], new Timestamp(period.start.getTime()), new Timestamp(period.end.getTime()))) {
				if (row[0] == null) {
					continue;
				}
				String client = row[0].toString().startsWith("+") ? row[0].toString().substring(1) : row[0].toString();
				clients.put(client, new String[] { hp[0] + ":" + hp[1], client, number(row[1]), number(row[2]), number(row[3]), number(row[4]) });
			}
			aListResultData.addAll(clients.values());
		}
	}

	private String number(Object value) {
		return value == null ? "0" : erUtils.round(((Number) value).doubleValue(), 2);
	}

	private String setting(String key, String def) {
		String value = reportInfo.getValue("WYSE_REPORT", key);
		return (value == null || value.trim().length() == 0) ? def : value.trim();
	}

	/** The PDF of the rows: one table, its columns in the language given (English when none). */
	public EgPdfData getPdfData(ArrayList resultData, String language) {
		EgMappingInfo map = new EgMappingInfo(language == null || language.length() == 0 ? "en" : language);
		ArrayList columns = new ArrayList(Arrays.asList("Manager", "Thin client", "Avg CPU (%)", "Max CPU (%)", "Avg memory (%)", "Max memory (%)"));
		ArrayList cells = new ArrayList();
		for (int i = 0; resultData != null && i < resultData.size(); i++) {
			cells.addAll(Arrays.asList((String[]) resultData.get(i)));
		}
		EgTableAttributes tableAttributes = new EgTableAttributes();
		tableAttributes.setTitle(map.getTextDescription("reporter.thin.THIN CLIENT REPORTS"));
		tableAttributes.setColumnNames(columns);
		EgTable table = new EgTable();
		table.setModel(new EgTableModel(cells, columns));
		table.setAttributes(tableAttributes);
		ArrayList tables = new ArrayList();
		tables.add(table);
		EgReportAttributes attributes = new EgReportAttributes();
		attributes.setMainTitle(map.getTextDescription("reporter.thin.THIN CLIENT REPORTS"));
		attributes.setReportName("WyseReport");
		EgPdfData pdfData = new EgPdfData();
		pdfData.setAttributes(attributes);
		pdfData.setData(tables);
		return pdfData;
	}
}
