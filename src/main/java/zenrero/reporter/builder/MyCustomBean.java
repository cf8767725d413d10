package zenrero.reporter.builder;

import com.eg.EgConfigInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.IniFile;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import zenrero.reporter.uptime.ServiceUptimeBean;
import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.Iterator;
import java.util.Map;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import com.eg.EgReportInfo;
import com.zenrero.util.DateUtil;
import zenrero.reporter.ErChart;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;
import zenrero.reporter.ErGeoDetailsBean;
import java.util.TreeSet;
import com.eg.EgURLEncoder;
import com.eg.EgInstallInfo;
import com.zenrero.util.StringUtils;

@SuppressWarnings({ "unchecked", "rawtypes", "unused", "static-access" })
public class MyCustomBean extends ErBasicBean {
	private ErReportBuilderIniRead builderReportIniRead = new ErReportBuilderIniRead("report");
	private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
	private boolean isDeBugMode = false;
	public HashMap reqData = null;
	private InfoHandler infoHandler;
	private EgMappingInfo intlmap;
	private String dbType = null;
	boolean needtoFixColumn = true;
	boolean enableCursorTd = false;
	String widgetId = null;
	String startTime = null;
	String endTime = null;
	String timefrom = null;
	String timeto = null;
	String weekend = null;
	String er_compType = null;
	String templateName = null;
	List componentList = null;
	String top = null;
	private String wildCardSearch;
	private String tempWildCardSearch;
	private String wildCardSearch2;
	private String tempWildCardSearch2;
	private String er_clientType;
	boolean isWildCardSearch = false;
	boolean isWildCardSearch2 = false;
	private String er_searchGroupBy;
	private String er_searchGroupBy2;
	String office365DDMeasure="Unique_users";

	String debugonIni = builderReportIniRead.getValue("Report_Builder", "isDebugMode");
	EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
	
	public void setRequestData(HashMap reqData, InfoHandler infoHandler, ErReportBuilderIniRead builderIniRead) {
		this.reqData = reqData;
		intlmap = (EgMappingInfo) this.reqData.get("intlmap");
		this.infoHandler = infoHandler;
		this.builderIniRead = builderIniRead;
		new EgConfigInfo();
		String configPath = EgConfigInfo.egMgrConfigDir	+ EgConfigInfo.egDbConfigFile;
		IniFile configIni = new IniFile(configPath);
		// Every server type other than EgOracleAdapter is handled as SQL Server.
		if (configIni.getValue("DB_PROPERTIES", "DB_Server_Type").equals("EgOracleAdapter")) {
			dbType = "Oracle";
		} else {
			dbType = "MsSql";
		}
		if (debugonIni != null && debugonIni.length() > 0 && (debugonIni.equalsIgnoreCase("yes") || debugonIni.equalsIgnoreCase("true"))) {
			isDeBugMode = true;
		}
		if (this.reqData.get("enableCursorTd") != null	&& this.reqData.get("enableCursorTd").toString().equals("yes")) {
			enableCursorTd = true;
		}
		widgetId = (String) this.reqData.get("widgetId");
		startTime = (String) this.reqData.get("startTime");
		endTime = (String) this.reqData.get("endTime");
		timefrom = (String) this.reqData.get("timefrom");
		timeto = (String) this.reqData.get("timeto");
		weekend = (String) this.reqData.get("weekend");
		er_compType = (String) this.reqData.get("er_compType");
		templateName = (String) this.reqData.get("templateName");
		er_searchGroupBy = (String) this.reqData.get("er_searchGroupBy");
		er_searchGroupBy2 = (String) this.reqData.get("er_searchGroupBy2");
		componentList = (List) this.reqData.get("er_component");
		er_clientType = (String) this.reqData.get("er_clientType");
		if (this.reqData.get("er_top") != null) {
			top = (String) this.reqData.get("er_top");
		}
		if (this.reqData.get("clientVersionn") != null) {
			wildCardSearch = (String) this.reqData.get("clientVersionn");
			// Keeps the text as entered, before any % is added.
			tempWildCardSearch = wildCardSearch;
			// A blank value, "*" or "none" turns the search off and leaves the value unchanged.
			if (wildCardSearch != null && wildCardSearch.trim().length() > 0 && !wildCardSearch.equalsIgnoreCase("*") && !wildCardSearch.equalsIgnoreCase("none")) {
				if (er_searchGroupBy != null && !er_searchGroupBy.equalsIgnoreCase("none")) {
					// Wraps the text in LIKE wildcards, e.g. "abc" with contains gives "%abc%" and
					// with startsWith gives "abc%".
					if (er_searchGroupBy.equalsIgnoreCase("contains")) {
						wildCardSearch = "%" + wildCardSearch + "%";
					} else if (er_searchGroupBy.equalsIgnoreCase("startsWith")) {
						wildCardSearch = wildCardSearch + "%";
					} else if (er_searchGroupBy.equalsIgnoreCase("endsWith")) {
						wildCardSearch = "%" + wildCardSearch;
					} else if (er_searchGroupBy.equalsIgnoreCase("equals")) {
						wildCardSearch = wildCardSearch;
					}
				}
				// A null match mode still enables the search, but with no % added, so LIKE then
				// matches the text exactly.
				if (er_searchGroupBy == null || !er_searchGroupBy.equalsIgnoreCase("none")) {
					isWildCardSearch = true;
				}
			}
		}
		if (this.reqData.get("wildcardSearch2") != null) {
			wildCardSearch2 = (String) this.reqData.get("wildcardSearch2");
			tempWildCardSearch2 = wildCardSearch2;
			if (wildCardSearch2 != null && wildCardSearch2.trim().length() > 0 && !wildCardSearch2.equalsIgnoreCase("*") && !wildCardSearch2.equalsIgnoreCase("none")) {
				if (er_searchGroupBy2 != null && !er_searchGroupBy2.equalsIgnoreCase("none")) {
					if (er_searchGroupBy2.equalsIgnoreCase("contains")) {
						wildCardSearch2 = "%" + wildCardSearch2 + "%";
					} else if (er_searchGroupBy2.equalsIgnoreCase("startsWith")) {
						wildCardSearch2 = wildCardSearch2 + "%";
					} else if (er_searchGroupBy2.equalsIgnoreCase("endsWith")) {
						wildCardSearch2 = "%" + wildCardSearch2;
					} else if (er_searchGroupBy2.equalsIgnoreCase("equals")) {
						wildCardSearch2 = wildCardSearch2;
					}
				}
				if (er_searchGroupBy2 == null || !er_searchGroupBy2.equalsIgnoreCase("none")) {
					isWildCardSearch2 = true;
				}
			}
		}
	}

	private void appendTimePeriodToWhereClause(StringBuffer query,String timefrom, String timeto) {
		// Times are compared as zero-padded HH24:MI:SS text, so string order matches clock order.
		// A start of 00:00:00 together with an end of 00:00:00 or 23:59:59 means the whole day and
		// adds no filter. Both arguments must be non-null.
		if (timefrom.equals("00:00:00") || timeto.equals("00:00:00") || timeto.equals("23:59:59")) {
			// An end of midnight or 23:59:59 puts no upper limit on the time of day, so only a
			// start later than midnight adds a lower bound, e.g. 08:00:00 gives ">= '08:00:00'".
			if (timeto.equals("00:00:00") || timeto.equals("23:59:59")) {
				if (!timefrom.equals("00:00:00")) {
					query.append(" AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) >= '" + escapeLiteral(timefrom) + "'");
				}
			} else {
				// The start is midnight and the end is a real time, so only the upper bound is
				// needed.
				query.append(" AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) <= '"+ escapeLiteral(timeto) + "'");
			}
		} else {
			query.append(" AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) >= '" + escapeLiteral(timefrom)+ "' AND (TO_CHAR(MSMT_TIME,'HH24:MI:SS')) <= '" + escapeLiteral(timeto)+ "'");
		}
	}

	private void appendWeekendToWhereClause(StringBuffer query, String weekend) {
		if (weekend != null && weekend.equalsIgnoreCase("Yes")) {
			// Oracle's 'DAY' format pads day names with blanks to a fixed width, so rtrim is
			// needed for them to match the configured names.
			query.append(" AND rtrim(to_char (MSMT_TIME,'DAY')) NOT IN (");
			ArrayList days = ErUtils.egTokenizer(infoHandler.getEgReportInfo().getExcludeWeekend("REPORT_TEMPLATE"),	",");
			for (int d = 0; d < days.size(); d++) {				
				query.append("'").append((String) days.get(d)).append("',");
			}
			// Drops the comma left after the last day name.
			query.deleteCharAt(query.length() - 1);
			query.append(")");
		}
	}

	private static String escapeLiteral(String value) {
		// Doubling single quotes keeps the value inside one SQL string literal, e.g. O'Neil
		// becomes O''Neil. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	private void appendDateTimeToWhereClause(StringBuffer query, String startTime, String endTime) {
		// startTime and endTime must be in dd/mm/yyyy hh24:mi:ss form.
		query.append(" WHERE MSMT_TIME >= TO_DATE('").append(escapeLiteral(startTime)).append("','dd/mm/yyyy hh24:mi:ss') AND MSMT_TIME <= TO_DATE('").append(escapeLiteral(endTime)).append("','dd/mm/yyyy hh24:mi:ss')");
	}
	
	public void appendDateTimeToWhereClauseSQL(StringBuffer query,String startTime, String endTime) {
		// Style 103 is dd/mm/yyyy, so the SQL Server path expects the same text format as the
		// Oracle one.
		query.append(" WHERE MSMT_TIME >= CONVERT(datetime,'").append(escapeLiteral(startTime)).append("',103) AND MSMT_TIME <= CONVERT(datetime,'").append(escapeLiteral(endTime)).append("',103)");
	}
	
	// Appends a join against a subquery holding the latest MSMT_TIME per host[:port] within the
	// range. The caller must already have written "from <table>", because the outer table is
	// aliased s here.
	private void appendLatestDataCondition(StringBuffer query, String tab,List componentList, String startTime, String endTime){
		query.append(" s,(select ");
		// A PORT_NO holding the text 'NULL' means there is no port. The key is then the bare host;
		// otherwise it is host:port.
		query.append(" trgt_host+case when port_no='NULL' then '' else ':'+port_no end as TRGT_HOST1");
		query.append(",max(msmt_time) as msmt_time from "+tab);		
		query.append(" where MSMT_TIME >= CONVERT(datetime,'").append(escapeLiteral(startTime)).append("',103)");
		query.append(" AND MSMT_TIME <= CONVERT(datetime,'").append(escapeLiteral(endTime)).append("',103)");
		query.append(" and trgt_host in(");
		for (int i = 0; i < componentList.size(); i++) {						
			String component = (String) componentList.get(i);
			// Each component must contain ':'; only the text before the first colon is matched
			// against TRGT_HOST. Without a colon, substring(0, -1) throws
			// StringIndexOutOfBoundsException.
			query.append("'").append(escapeLiteral(component.substring(0, component.indexOf(":")))).append("',");
		}
		query.deleteCharAt(query.length() - 1);
		query.append(") ");
		query.append(" group by trgt_host+case when port_no='NULL' then '' else ':'+port_no end");
		query.append(")b where s.msmt_time=b.msmt_time and s.TRGT_HOST+case when port_no='NULL' then '' else ':'+port_no end=b.TRGT_HOST1");
	}

	private void appendLatestDataConditionOracle(StringBuffer query, String tab,List componentList, String startTime, String endTime){
		query.append(" s,(select ");
		query.append(" TRGT_HOST || DECODE(PORT_NO ,'NULL','',':'||PORT_NO) as TRGT_HOST1");
		query.append(",max(msmt_time) as msmt_time from "+tab);		
		query.append(" WHERE MSMT_TIME >= TO_DATE('").append(escapeLiteral(startTime)).append("','dd/mm/yyyy hh24:mi:ss') AND MSMT_TIME <= TO_DATE('").append(escapeLiteral(endTime)).append("','dd/mm/yyyy hh24:mi:ss')");
		query.append(" and trgt_host in(");
		for (int i = 0; i < componentList.size(); i++) {						
			String component = (String) componentList.get(i);
			query.append("'").append(escapeLiteral(component.substring(0, component.indexOf(":")))).append("',");
		}
		query.deleteCharAt(query.length() - 1);
		query.append(") ");
		query.append(" group by TRGT_HOST || DECODE(PORT_NO ,'NULL','',':'||PORT_NO)");
		query.append(")b where s.msmt_time=b.msmt_time and s.TRGT_HOST || DECODE(PORT_NO ,'NULL','',':'||PORT_NO)=b.TRGT_HOST1");
	}
	
	private void appendWeekendToWhereClauseSQL(StringBuffer query,String weekend) {
		if (weekend != null && weekend.equalsIgnoreCase("Yes")) {
			query.append(" AND DATENAME (dw,MSMT_TIME) NOT IN (");
			ArrayList days = ErUtils.egTokenizer(infoHandler.getEgReportInfo().getExcludeWeekend("REPORT_TEMPLATE"),	",");
			for (int d = 0; d < days.size(); d++) {
				query.append("'").append((String) days.get(d)).append("',");
			}
			query.deleteCharAt(query.length() - 1);
			query.append(")");
		}
	}

	public void appendTimePeriodToWhereClauseSQL(StringBuffer query,String timefrom, String timeto) {
		if (timefrom.equals("00:00:00") || timeto.equals("00:00:00") || timeto.equals("23:59:59")) {
			if (timeto.equals("00:00:00") || timeto.equals("23:59:59")) {
				if (!timefrom.equals("00:00:00")) {
					query.append(" AND convert(varchar,msmt_time,108) >= convert(varchar,'").append(escapeLiteral(timefrom)).append("' ,108)");
				}
			} else {
				query.append(" AND convert(varchar,msmt_time,108) <= convert(varchar,'").append(escapeLiteral(timeto)).append("' ,108)");
			}
		} else {
			query.append(" AND convert(varchar,msmt_time,108) >= convert(varchar,'").append(escapeLiteral(timefrom)).append("' ,108) AND convert(varchar,msmt_time,108) <= convert(varchar,'").append(escapeLiteral(timeto)).append("' ,108)");
		}
	}

	private String getGridDataQuery(boolean fetchHeader){
		// The widget id serves as the key prefix for the ini lookups.
		return getGridDataQuery(fetchHeader, widgetId);
	}

	private JSONObject getGridSubData() {
		// submeasureList has the form table|field$alias*field$alias, e.g. "T|a$A*b$B" gives SELECT
		// a "A",b "B" from T.
		String submeasureList = builderIniRead.getValue(templateName+"_displayView", widgetId+"#"+er_compType+"*$*submeasureList"); 
		String subcondition = builderIniRead.getValue(templateName+"_displayView", widgetId+"*$*subcondition");
		String subMeasureCol = builderIniRead.getValue(templateName+"_displayView", widgetId+"*$*subMeasureCol"); 
		String subMeasureSortCol = builderIniRead.getValue(templateName+"_displayView", widgetId+"*$*subMeasureSortCol");
		String subMeasureSortDir = builderIniRead.getValue(templateName+"_displayView", widgetId+"*$*subMeasureSortDir");
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT ");
		boolean enbalecol =false;
		if(subMeasureCol!=null && subMeasureCol.length()>0){
			
			query.append(subMeasureCol+", ");
			enbalecol = true;
		}
		ArrayList subMeasureHeaders = new ArrayList();

		if (submeasureList != null && submeasureList.indexOf("|") != -1) {
			String table = submeasureList.substring(0, submeasureList.indexOf("|"));
			ArrayList submeasure = ErUtils.egTokenizer(submeasureList.substring(submeasureList.indexOf("|") + 1),"*");
			for (int j = 0; j < submeasure.size(); j++) {
				String fieldAlias = (String) submeasure.get(j);
				String alias = fieldAlias.substring(fieldAlias.indexOf("$") + 1);
				String field = fieldAlias.substring(0, fieldAlias.indexOf("$"));
				subMeasureHeaders.add(alias);
				query.append(field + " \"" + alias + "\"");
				if (j < submeasure.size() - 1) {
					query.append(",");
				}
			}
			query.append(" from " + table);
		}
		if (dbType != null && dbType.equals("Oracle")) {
			appendDateTimeToWhereClause(query, startTime, endTime);
			appendTimePeriodToWhereClause(query, timefrom, timeto);
			appendWeekendToWhereClause(query, weekend);
		} else {
			appendDateTimeToWhereClauseSQL(query, startTime, endTime);
			appendTimePeriodToWhereClauseSQL(query, timefrom, timeto);
			appendWeekendToWhereClauseSQL(query, weekend);
		}

		query.append(" and TRGT_HOST IN (");
		for (int i = 0; i < componentList.size(); i++) {
			String component = (String) componentList.get(i);
			query.append("'").append(escapeLiteral(component.substring(0, component.indexOf(":")))).append("',");
		}
		query.deleteCharAt(query.length() - 1);
		query.append(")");
		
		setMeasCondition(query, subcondition, null);
		
       
        if(subMeasureSortCol!=null && subMeasureSortCol.length()>0){
			
			query.append(" ORDER BY "+ subMeasureSortCol);
		}else{
			// With no sort column set, rows are sorted by the third selected column.
			query.append(" ORDER BY 3 ");
		}
		if(subMeasureSortDir!=null && subMeasureSortDir.length()>0 && subMeasureSortDir.equalsIgnoreCase("desc")){
			query.append(" DESC");
		}
		JSONObject json = new JSONObject();
		
		
		String count_query = query.toString();
		try{
		getAdapter();
		egDb.dbsel(count_query);
			String key = null;
			String value = null;
			if (((EgDbAdapterR)this.egDb).rs != null) {
				
				while (((EgDbAdapterR)this.egDb).rs.next()) {
					if(subMeasureHeaders!=null && subMeasureHeaders.size()>0){
						JSONObject json_subRow = new JSONObject();	
							
						String key_column = "";						
						// Rows are collected only when subMeasureCol is set. Without it the loop
						// reads the rows but the result stays empty.
						if(enbalecol){
							key_column =((EgDbAdapterR)this.egDb).rs.getString(subMeasureCol);
						}
						JSONArray subrow=new JSONArray();
						for (int sub = 0; sub < subMeasureHeaders.size(); sub++) {
							key = (String)subMeasureHeaders.get(sub);
							// Values are read by alias, so every alias must appear as a column
							// label in the result.
							value = ((EgDbAdapterR)this.egDb).rs.getString(key);							
							json_subRow.put(key, value);
							
						}
						// rows are grouped into arrays keyed by the sub measure column value
						if(enbalecol){
							if(json!=null && json.containsKey(key_column)){
								subrow =(JSONArray)json.get(key_column);	
							}
							
							subrow.add(json_subRow);							
							json.put(key_column, subrow);
						}
						
					}
					
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseAdapter();
		}		
		// The header list is added only when at least one group was found.
		if(json!=null && json.size()>0)
			json.put("subheader", subMeasureHeaders);
		return json;
		
	}
	
	private String getReceiverUsageQuery(String timezone) {
		StringBuffer query = new StringBuffer();
		String measureList = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*measureList");
		String condition = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*condition");
		String groupBy = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*groupBy");
		String orderBy = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*orderBy");
		String topStr ="";
		String topN = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*topN");
		boolean topnfound = false;
		if(topN!=null && topN.length()>0){	
			
			// A topN value such as "TOP - 10" yields "10" from the text after "- ".
			if(topN.indexOf("TOP")!=-1){
				topnfound =true;
				topStr=topN.substring(topN.indexOf("- ")+2);
			}
		}
		
		if(topnfound ){
			if (dbType != null && dbType.equals("Oracle")) {
				// Oracle has no TOP, so the query is wrapped and cut by rownum after the ORDER BY.
				// This makes the limit apply to the sorted rows.
				query.append("SELECT * from( Select ");
			}else{
				query.append("SELECT top "+topStr+" ");
			}
		} else {
			query.append("SELECT ");
		}
		if (measureList != null && measureList.indexOf("|") != -1) {
			String table = measureList.substring(0, measureList.indexOf("|"));
			ArrayList measure = ErUtils.egTokenizer(measureList.substring(measureList.indexOf("|") + 1),"*");
			String alias, field;
			for (int j = 0; j < measure.size();	j++) {
				String fieldAlias =(String) measure.get(j);
				alias = fieldAlias.substring(fieldAlias.indexOf("$") + 1);
				field = fieldAlias.substring(0, fieldAlias.indexOf("$"));
				query.append(field + " \"" + alias + "\"");
				if (j < measure.size() - 1) {
					query.append(",");
				}
			}
			query.append(" from " + table);
		}
		if (dbType != null && dbType.equals("Oracle")) {
			appendDateTimeToWhereClause(query, startTime, endTime);
			appendTimePeriodToWhereClause(query, timefrom, timeto);
			appendWeekendToWhereClause(query, weekend);
		} else {
			appendDateTimeToWhereClauseSQL(query, startTime, endTime);
			appendTimePeriodToWhereClauseSQL(query, timefrom, timeto);
			appendWeekendToWhereClauseSQL(query, weekend);
		}

		query.append(" and TRGT_HOST IN (");
		for (int i = 0; i < componentList.size(); i++) {
			String component = (String) componentList.get(i);
			query.append("'").append(escapeLiteral(component.substring(0, component.indexOf(":")))).append("',");
		}
		query.deleteCharAt(query.length() - 1);
		query.append(")");
		// "all" or a null client type adds no client filter.
		if (er_clientType != null && !er_clientType.equalsIgnoreCase("all")) {
			query.append(" and CLIENT_TYPE='" + er_clientType.replace("'", "''") + "'");
		}
		if (isWildCardSearch) {
			String clientverfiled = "CLIENT_VERSION";
			getSearchQuery(query, clientverfiled);			
		}
		setMeasCondition(query, condition, null);		
			
		if(groupBy!=null && groupBy.length()>0){
			query.append(" GROUP BY "+ groupBy);
		}
		if(orderBy!=null && orderBy.length()>0){
			// orderBy is appended as written, so the ini value must carry its own ORDER BY
			// keywords.
			query.append(" "+ orderBy);
		}
		if(topnfound ){
			if (dbType != null && dbType.equals("Oracle")) {
				query.append(") tmp where rownum <= "+topStr);
			}
		} 
		return query.toString();

	}
	

	private String getGridDataQuery(boolean fetchHeader, String timezone) {
		StringBuffer query = new StringBuffer();
		String measureList = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*measureList");
		String measureList2 = builderIniRead.getValue(templateName+"_displayView", timezone+"#"+er_compType+"*$*pctIdleMeasureList");
		String condition = builderIniRead.getValue(templateName+"_displayView", timezone+"*$*condition");
		String condition2 = builderIniRead.getValue(templateName+"_displayView", timezone+"*$*pctIdleCondition");
		String groupby = builderIniRead.getValue(templateName+"_displayView", timezone+"*$*groupBy");
		query.append("SELECT ");

		// Without the header, the pctIdle measure list and condition replace the main ones.
		if(!fetchHeader){
			measureList = measureList2;
			condition = condition2; 
		}

		if (measureList != null && measureList.indexOf("|") != -1) {
			String table = measureList.substring(0, measureList.indexOf("|"));
			ArrayList measure = ErUtils.egTokenizer(measureList.substring(measureList.indexOf("|") + 1),"*");
			String alias, field;
			for (int j = 0; j < measure.size();	j++) {
				String fieldAlias =(String) measure.get(j);
				alias = fieldAlias.substring(fieldAlias.indexOf("$") + 1);
				field = fieldAlias.substring(0, fieldAlias.indexOf("$"));
				query.append(field + " \"" + alias + "\"");
				if (j < measure.size() - 1) {
					query.append(",");
				}
			}
			query.append(" from " + table);
		}
		if (dbType != null && dbType.equals("Oracle")) {
			appendDateTimeToWhereClause(query, startTime, endTime);
			appendTimePeriodToWhereClause(query, timefrom, timeto);
			appendWeekendToWhereClause(query, weekend);
		} else {
			appendDateTimeToWhereClauseSQL(query, startTime, endTime);
			appendTimePeriodToWhereClauseSQL(query, timefrom, timeto);
			appendWeekendToWhereClauseSQL(query, weekend);
		}

		query.append(" and TRGT_HOST IN (");
		for (int i = 0; i < componentList.size(); i++) {
			String component = (String) componentList.get(i);
			query.append("'").append(escapeLiteral(component.substring(0, component.indexOf(":")))).append("',");
		}
		query.deleteCharAt(query.length() - 1);
		query.append(")");
		if (isWildCardSearch) {
			String clientverfiled = "CLIENT_VERSION";
			getSearchQuery(query, clientverfiled);			
		}
		setMeasCondition(query, condition, null);
		query.append(" GROUP BY "+ groupby);
		if(fetchHeader){
			// Sorts on the fifth selected column, so the measure list must define at least five
			// columns.
			query.append(" ORDER BY 5 DESC");
		}
		
		return query.toString();
	}


	private void getSearchQuery(StringBuffer query, String field) {
		if (wildCardSearch != null) {
			// Turns a user's * into the SQL % wildcard. wildCardSearch itself is overwritten, so
			// later calls see the converted text.
			if (wildCardSearch.indexOf("*") != -1) {
				wildCardSearch = wildCardSearch.replaceAll("\\*", "%");
			}
			query.append(" and "+field+" like '" + wildCardSearch.replace("'", "''")+ "' ");
		}
	}

	private void getSearchQuery2(StringBuffer qryBufFun,String filterField){
		if(wildCardSearch2 != null){	
			if(wildCardSearch2.indexOf("*") != -1){
				wildCardSearch2 = wildCardSearch2.replaceAll("\\*","%");	
			}
			qryBufFun.append(" and "+filterField+" like '"+wildCardSearch2.replace("'", "''")+"' ");
		} 
	}

	public Object getGridJSON(){
		JSONObject jObj  = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		JSONArray jsonArrgridData = new JSONArray();
		JSONObject jsonSubObj = new JSONObject();
		JSONArray jsonSubColumnArr = new JSONArray();
		JSONArray userColumnArr = new JSONArray();
		JSONObject jsonArrColLang = new JSONObject();
		JSONArray jsonArrCustomWidth = new JSONArray();
		double temp = 20;
		String pct_Idle = (String) reqData.get("pct_idle");
		try{
			temp = Double.parseDouble(pct_Idle);
		}catch(Exception ex){
			//do nothing
		}
		try{
			getAdapter();
			String idleQuery = getGridDataQuery(false);
			egDb.dbsel(idleQuery) ;
			List usernameDtls = new ArrayList();
			if(((EgDbAdapterR) egDb).rs != null){
				ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = rsMetaData.getColumnCount(); 
		
				Map usernameMap = new HashMap();
				Map userInfoMap = null;
				String username = "";
				while(((EgDbAdapterR) egDb).rs.next()){
					String rsStrUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					String rsStrIdleTime = ((EgDbAdapterR) egDb).rs.getString(2);
					
					String newUserName = "";
					if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){
						int indx =  rsStrUserName.indexOf("\\");
						newUserName = rsStrUserName.substring(indx+1);
					}else{
						newUserName = rsStrUserName;
					}
					
					if(usernameMap.get(newUserName) != null){
						userInfoMap = (Map) usernameMap.get(newUserName);
						String temusername = (String)userInfoMap.get("Username");
						String tempIdleTime = (String)userInfoMap.get("PCT Idle Time");
						usernameMap.remove(newUserName);
						
						if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){		
							temusername = rsStrUserName;
						}			
						
						double idleTime = Double.parseDouble(rsStrIdleTime) + Double.parseDouble(tempIdleTime);
						userInfoMap.put("Username",temusername);
						userInfoMap.put("PCT Idle Time", new ErUtils().roundOffDigit(idleTime, 2));
						usernameMap.put(newUserName, userInfoMap);
					}else{
						userInfoMap = new HashMap();
						userInfoMap.put("Username",rsStrUserName);
						userInfoMap.put("PCT Idle Time", rsStrIdleTime);
						usernameMap.put(newUserName,userInfoMap);
					}				
				}
				((EgDbAdapterR) egDb).rs.close();
				for(Iterator ite=usernameMap.entrySet().iterator();ite.hasNext();){
					Map.Entry mapEntry = (Map.Entry)ite.next();
					Map mapValue = (Map) mapEntry.getValue();
					usernameDtls.add(mapValue);
				}
				usernameMap =null;
			}
			
			Map usernameWithIdleMap = new HashMap();
			for(int i = 0; i < usernameDtls.size(); i++){
				Map usrMap = (Map)usernameDtls.get(i);
				String idleTime = (String)usrMap.get("PCT Idle Time");
				usernameWithIdleMap.put((String)usrMap.get("Username"), idleTime);
			}
			
			usernameDtls = null;
			String userDetailsQuery = getGridDataQuery(true);
			egDb.dbsel(userDetailsQuery) ;
			
			if(((EgDbAdapterR) egDb).rs != null){
				ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = rsMetaData.getColumnCount(); 
				final  double HIGH_IDLE_TIME = temp;
				 String highIdleTimeSymbol = "iconUserHighIdleTime16";
				List userDetailsList = new ArrayList();			
				Map usernameInfoMap = new HashMap();
				Map userInfoMap = null;
				while(((EgDbAdapterR) egDb).rs.next()){
					String rsStrUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					String rsStrTotalSession = ((EgDbAdapterR) egDb).rs.getString(2);
					String rsStrTotalDuration = ((EgDbAdapterR) egDb).rs.getString(3);
					String rsStrActiveTime = ((EgDbAdapterR) egDb).rs.getString(4);
					String rsStrIdleTime = ((EgDbAdapterR) egDb).rs.getString(5);
					
					String newUserName = "";
					if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){
						int indx =  rsStrUserName.indexOf("\\");
						newUserName = rsStrUserName.substring(indx+1);
					}else{
						newUserName = rsStrUserName;
					}
										
					if(usernameInfoMap.get(newUserName) != null){
						userInfoMap = (Map) usernameInfoMap.get(newUserName);
						String temusername = (String)userInfoMap.get("Username");
						String tempTotalSession = (String)userInfoMap.get("Total Session");
						String tempTotalDuration = (String)userInfoMap.get("Total Duration");
						String tempActiveTime = (String)userInfoMap.get("Active Time");
						String tempIdleTime = (String)userInfoMap.get("Idle Time");
						usernameInfoMap.remove(newUserName);
					
						if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){		
							temusername = rsStrUserName;
						}
						userInfoMap.put("Username",temusername);
						
						double totalSession = Double.parseDouble(rsStrTotalSession) + Double.parseDouble(tempTotalSession);
						userInfoMap.put("Total Session", new ErUtils().roundOffDigit(totalSession, 2));
						
						double totalDuration = Double.parseDouble(rsStrTotalDuration) + Double.parseDouble(tempTotalDuration);
						userInfoMap.put("Total Duration", new ErUtils().roundOffDigit(totalDuration, 2));
						
						double activeTime = Double.parseDouble(rsStrActiveTime) + Double.parseDouble(tempActiveTime);
						userInfoMap.put("Active Time", new ErUtils().roundOffDigit(activeTime, 2));
						
						double idleTime = Double.parseDouble(rsStrIdleTime) + Double.parseDouble(tempIdleTime);
						userInfoMap.put("Idle Time", new ErUtils().roundOffDigit(idleTime, 2));
												
						usernameInfoMap.put(newUserName, userInfoMap);
					}else{
						userInfoMap = new HashMap();
						userInfoMap.put("Username",rsStrUserName);
						userInfoMap.put("Total Session", rsStrTotalSession);
						userInfoMap.put("Total Duration", rsStrTotalDuration);
						userInfoMap.put("Active Time", rsStrActiveTime);
						userInfoMap.put("Idle Time", rsStrIdleTime);
						usernameInfoMap.put(newUserName,userInfoMap);
					}
				}
				((EgDbAdapterR) egDb).rs.close();
				
				for(Iterator ite=usernameInfoMap.entrySet().iterator();ite.hasNext();){
					Map.Entry mapEntry = (Map.Entry)ite.next();
					Map mapValue = (Map) mapEntry.getValue();
					userDetailsList.add(mapValue);
				}
				
				for(int i = 0; i < userDetailsList.size(); i++){
					Map userMap  = (Map)userDetailsList.get(i);	
					String strIdleTime ;
					if( ( userMap != null ) && userMap.get("Total Duration") !=null && userMap.get("Idle Time") != null){
						double dblTotalDuration = Double.parseDouble((String)userMap.get("Total Duration"));
						double dblIdleTime = Double.parseDouble((String)userMap.get("Idle Time"));
						double percentageIdleTime = (dblIdleTime / dblTotalDuration) * 100;
						String percentageInteger = String.format("%.0f%%", percentageIdleTime);
						String roundOffPercentageIdle = new ErUtils().roundOffDigit(percentageIdleTime, 1);
						
						strIdleTime = roundOffPercentageIdle +"~#f49242~"+percentageInteger;
						userMap.put("Idle Time Percentage",strIdleTime);
						String username = (String)userMap.get("Username");
						if(usernameWithIdleMap.containsKey(username)){
							userMap.put("Total Session With High Idle Time", usernameWithIdleMap.get(username));
						}else{
							userMap.put("Total Session With High Idle Time", "0");
							
						}
						if(percentageIdleTime > HIGH_IDLE_TIME ){//High Idle Time Logic 							
							userMap.put("Symbol",highIdleTimeSymbol);
						}else{
							userMap.put("Symbol","noSymbol");
						}	
					}
				}						
				usernameInfoMap =null;
							
				jsonSubColumnArr.add("Symbol");
				jsonSubColumnArr.add("Username");
				jsonSubColumnArr.add("Total Session");
				jsonSubColumnArr.add("Total Session With High Idle Time");
				jsonSubColumnArr.add("Total Duration");
				jsonSubColumnArr.add("Active Time");
				jsonSubColumnArr.add("Idle Time");
				jsonSubColumnArr.add("Idle Time Percentage");				
						
				userColumnArr.add(" ");
				userColumnArr.add("Username");
				userColumnArr.add("Total Sessions");
				userColumnArr.add("Sessions With High Idle Time");
				userColumnArr.add("Total Duration");
				userColumnArr.add("Active Time");
				userColumnArr.add("Idle Time");
				userColumnArr.add("Idle Time (%)");
				
				
				jsonArrColLang.put("Username",intlmap.getTextDescription("reporter.builder.Username"));
				jsonArrColLang.put("Total Sessions",intlmap.getTextDescription("reporter.builder.Total Sessions"));
				jsonArrColLang.put("Sessions With High Idle Time",intlmap.getTextDescription("reporter.builder.Sessions With High Idle Time"));
				jsonArrColLang.put("Total Duration", intlmap.getTextDescription("reporter.builder.Total Duration"));
				jsonArrColLang.put("Active Time",intlmap.getTextDescription("reporter.builder.Active Time"));
				jsonArrColLang.put("Idle Time",intlmap.getTextDescription("reporter.builder.Idle Time"));
				jsonArrColLang.put("Idle Time (%)",intlmap.getTextDescription("reporter.builder.Idle Time (%)"));
				
				jsonArrCustomWidth.add("20");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("130");
						
				
				JSONArray objGridData = new JSONArray();
				for(int i = 0; i < userDetailsList.size(); i++){
					List list = new ArrayList();
					Map rec =(Map)userDetailsList.get(i);	
					for(int k = 0; k < jsonSubColumnArr.size(); k++){
						String x = (String)jsonSubColumnArr.get(k);
						String column = (String)rec.get(x);
						boolean isTotalDuration = x.equals("Total Duration") || x.equals("Active Time") || x.equals("Idle Time")?  true : false;
						
						if(isTotalDuration){
							long totalDurTime = (long)Double.parseDouble(column);
						
							String time = new ServiceUptimeBean().getDateDifferenceString_withoutSpace((totalDurTime*60));
							column =	time+"$dateLongSort$"+totalDurTime ;
						}	
							String username = (String)rec.get("Username");	
								list.add(column+"$"+username);
												
						}
					objGridData.add(list);
				}
				jsonArrgridData = objGridData;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			releaseAdapter();
		}
		jObj.put("title", " ");
	
		jsonSubObj.put("gridData",jsonArrgridData);	
		jsonSubObj.put("title", " ");				
		jsonSubObj.put("sortIndex",userColumnArr.size()-2);
		jsonSubObj.put("gridColums",userColumnArr);
		jsonSubObj.put("gridColLanguageObj",jsonArrColLang);
		jsonSubObj.put("customWidth",jsonArrCustomWidth);	
		jsonSubObj.put("needtoFixColumn",needtoFixColumn);
		jsonSubObj.put("enableCursorTd",enableCursorTd);	
		
		jsonArr.add(jsonSubObj);
		
		jObj.put("gridCollection", jsonArr);		
		return jObj;
	}

	private String getDigitalQuery(String field,boolean isWidget3Query){
		boolean defaultMes = false;
		boolean pctIdleMes = false;
		String waitTimeThreshold = (String) reqData.get("pct_idle");
		StringBuffer qryBufFun = new StringBuffer();
		String measuresList= builderIniRead.getValue(templateName+"_displayView",widgetId+"#"+er_compType+"*$*measureList");
		String condition= builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
		String pctIdleList= builderIniRead.getValue(templateName+"_displayView",widgetId+"#"+er_compType+"*$*pctIdleMeasureList");
		String groupBy= builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*groupBy");
		if(field != null && field.equals("defautMeasure"))
			defaultMes = true;
		else if(field != null && field.equals("pctIdleMeasure")){		
			pctIdleMes = true;
			defaultMes = true;
			measuresList = pctIdleList;
		}
		qryBufFun.append("SELECT ");
		String tableName = null;
		if(measuresList != null && measuresList.indexOf("|") != -1){
			 tableName = measuresList.substring(0,measuresList.indexOf("|"));
			 String selectMes = measuresList.substring(measuresList.indexOf("|")+1);
			 List mesList = ErUtils.egTokenizer(selectMes,"*");
			 		if(defaultMes){
				 	for(int i=0;i<mesList.size();i++){
				 		String s=(String)mesList.get(i);
				 		String alias = s.substring(s.indexOf("$")+1);
				 		String measure = s.substring(0,s.indexOf("$"));
				 		qryBufFun.append(measure+" \""+alias+"\"");
				 		if(i<mesList.size()-1)
				 			qryBufFun.append(",");
				 	}
			 }
			 if(defaultMes == false && field.equals("userName"))
				 qryBufFun.append("username \"User Name\"");
			 else if(defaultMes==false)
				 qryBufFun.append("count('*')");
			 qryBufFun.append(" from "+tableName);
		}
		if(dbType != null && dbType.equals("Oracle")){
			appendDateTimeToWhereClause(qryBufFun,startTime,endTime);
			appendTimePeriodToWhereClause(qryBufFun, timefrom,timeto);
			appendWeekendToWhereClause(qryBufFun, weekend);
		}
		else{
			appendDateTimeToWhereClauseSQL(qryBufFun,startTime,endTime);
			appendTimePeriodToWhereClauseSQL(qryBufFun, timefrom,timeto);
			appendWeekendToWhereClauseSQL(qryBufFun, weekend);
		}
		qryBufFun.append(" and TRGT_HOST IN (");
		for(int i=0;i<componentList.size();i++){
			String component = (String)componentList.get(i);
			qryBufFun.append("'").append(escapeLiteral(component.substring(0,component.indexOf(":")))).append("',");
		}
		qryBufFun.deleteCharAt(qryBufFun.length()-1);
		qryBufFun.append(")");
		if(defaultMes == false)
			condition = condition.substring(0,condition.indexOf("*"));
		setMeasCondition(qryBufFun,condition,waitTimeThreshold);
		if(defaultMes || isWidget3Query)
			qryBufFun.append(" GROUP BY "+groupBy);
		return qryBufFun.toString();
	}

	private static boolean isNumericValue(String str){
		try{
			new BigDecimal(str);
			return true;
		}catch(NumberFormatException ex){
			return false;
		}
	}

	private void setMeasCondition(StringBuffer qryBufFun,String condition,String waitTimeThreshold){
		List conList = ErUtils.egTokenizer(condition,"*");
		for(int i=0;i<conList.size();i++){
			String s=(String)conList.get(i);
			String attribute = s.substring(0,s.indexOf("$"));
			String operator = s.substring(s.indexOf("$")+1,s.lastIndexOf("$"));
			boolean isDynamic =false;
			String value = s.substring(s.lastIndexOf("$")+1);
			if(value.indexOf("dynamic") != -1){
				value =value.substring(0,value.indexOf("dynamic"));
				if(waitTimeThreshold !=null && isNumericValue(waitTimeThreshold))
					value = waitTimeThreshold;
				isDynamic = true;
			}
			if(operator.equals("eq")){
				qryBufFun.append(" and "+attribute);
				qryBufFun.append(" in("+value+")");
			}
			if(operator.equals("notEq")){
				qryBufFun.append(" and "+attribute);
				qryBufFun.append(" not in("+value+")");
			}
			if(operator.equals("gt")){
				qryBufFun.append(" and cast("+attribute+" as float)");
			
				qryBufFun.append(">"+Integer.parseInt(value));
			}
		}
	}

	public Object getDigitalChartJSON(){
		JSONObject jObj  = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		String cntVal = "";
		int recordCount = 0;
		int sessionsWithHighIdleTime_Count=0;
		int userCount = 0;
		double totalIdleTime = 0.00;
		int rowCount = 0;
		String waitTimeThreshold = (String) reqData.get("pct_idle");
		double HIGH_IDLE_TIME = 20.00;
		List username = new ArrayList();
		try{
			HIGH_IDLE_TIME = Double.parseDouble(waitTimeThreshold);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			getAdapter();
			String getUserCountQry = getDigitalQuery("",false);
	        egDb.dbsel(getUserCountQry) ;
	        if(((EgDbAdapterR) egDb).rs != null){
	        	while(((EgDbAdapterR) egDb).rs.next()){       	
	        		userCount = Integer.parseInt(((EgDbAdapterR) egDb).rs.getString(1));
	        	}
                ((EgDbAdapterR) egDb).rs.close();
	        }
			
	        getUserCountQry = getDigitalQuery("userName",true);
	        egDb.dbsel(getUserCountQry) ;
	        if(((EgDbAdapterR) egDb).rs != null){
	        	JSONArray jsnArray = new JSONArray();
	        	while(((EgDbAdapterR) egDb).rs.next()){      	
					String rsUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					if(rsUserName.indexOf("\\") != -1) {
						String newUserName = rsUserName.substring(rsUserName.indexOf("\\")+1);
						if(!jsnArray.contains(newUserName)) {
							jsnArray.add(newUserName);
						}
					}else if(!jsnArray.contains(rsUserName)) {
						jsnArray.add(rsUserName);
						
					}				
	        	}
                ((EgDbAdapterR) egDb).rs.close();
                rowCount = jsnArray.size();
	        }
	        
	        getUserCountQry = getDigitalQuery("defautMeasure",true);
	        egDb.dbsel(getUserCountQry) ;
	        if(((EgDbAdapterR) egDb).rs != null){
	        	ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
                int columnCount = rsMetaData.getColumnCount();                              
                while(((EgDbAdapterR) egDb).rs.next()){  
                	recordCount++;
                	for(int k = 1;k <=columnCount;k++ ){
                		cntVal= ((EgDbAdapterR) egDb).rs.getString(k);
                		String columnName =rsMetaData.getColumnName(k);
                		boolean isIdleTime = columnName.equalsIgnoreCase("PCT Idle Time") ? true : false;
                		if(isIdleTime){
                			totalIdleTime = totalIdleTime + Double.parseDouble(cntVal);
                		}
                	}
                }
                ((EgDbAdapterR) egDb).rs.close();
	        }
        }catch(Exception e){
			e.printStackTrace();
		}finally{
        	releaseAdapter();
		}
		
		/*Sessions With High Idle Time */
		try{
			getAdapter();
			String userDetailsQuery = getGridDataQuery(true,"widgetInfo3");
			egDb.dbsel(userDetailsQuery) ;
			if(((EgDbAdapterR) egDb).rs != null){
				ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = rsMetaData.getColumnCount(); 
				Map usernameInfoMap = new HashMap();
				Map userInfoMap = null;
				while(((EgDbAdapterR) egDb).rs.next()){
					 String rsStrUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					 String rsStrTotalDuration = ((EgDbAdapterR) egDb).rs.getString(3);
					 String rsStrIdleTime = ((EgDbAdapterR) egDb).rs.getString(5);
					
					String newUserName = "";
					if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){
						int indx =  rsStrUserName.indexOf("\\");
						newUserName = rsStrUserName.substring(indx+1);
					}else{
						newUserName = rsStrUserName;
					}
										
					if(usernameInfoMap.get(newUserName) != null){
						userInfoMap = (Map) usernameInfoMap.get(newUserName);
						String temusername = (String)userInfoMap.get("strUserName");
						String tempTotalDuration = (String)userInfoMap.get("strTotalDuration");
						String tempIdleTime = (String)userInfoMap.get("strIdleTime");
						usernameInfoMap.remove(newUserName);
					
						if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){		
							temusername = rsStrUserName;
						}
						
						double totalDuration = Double.parseDouble(rsStrTotalDuration) + Double.parseDouble(tempTotalDuration);
						double idleTime = Double.parseDouble(rsStrIdleTime) + Double.parseDouble(tempIdleTime);
						userInfoMap.put("strUserName",temusername);
						userInfoMap.put("strTotalDuration", totalDuration+"");
						userInfoMap.put("strIdleTime", idleTime+"");
						usernameInfoMap.put(newUserName, userInfoMap);
					}else{
						userInfoMap = new HashMap();
						userInfoMap.put("strUserName",rsStrUserName);
						userInfoMap.put("strTotalDuration", rsStrTotalDuration);
						userInfoMap.put("strIdleTime", rsStrIdleTime);
						usernameInfoMap.put(newUserName,userInfoMap);
					}
				}
				for(Iterator ite=usernameInfoMap.entrySet().iterator();ite.hasNext();){
					Map.Entry mapEntry = (Map.Entry)ite.next();
					userInfoMap = (Map) mapEntry.getValue();
					String strUsername = (String)userInfoMap.get("strUserName");
					String strdotalDuration =(String)userInfoMap.get("strTotalDuration");
					String strIdelTime =(String)userInfoMap.get("strIdleTime");
					double dblTotalDuration = Double.parseDouble(strdotalDuration);
					double dblIdleTime =Double.parseDouble(strIdelTime);
					double percentageIdleTime = (dblIdleTime / dblTotalDuration) * 100;
					
					if(percentageIdleTime > HIGH_IDLE_TIME ){//High Idle Time Logic
						if(!username.contains(strUsername)) {
							username.add(strUsername);
						}	
					}
				}						
				usernameInfoMap =null;
				
			}
		}catch(Exception e){
				e.printStackTrace();
		}finally{
				releaseAdapter();
		}
		String idleTime = totalIdleTime+"";
		String roundOffTotalIdleTime = new ErUtils().roundOffDigit(totalIdleTime, 4);
		
		List dataList = new ArrayList();
		dataList.add(rowCount +"");
		dataList.add(userCount +"");
		dataList.add(roundOffTotalIdleTime);
		if(username != null  && username.size() > 0){
			dataList.add(username.size()+"");
		}else{
			dataList.add("-");
		}
		String templatename = (String)reqData.get("templateName");
		String symbolPalate= builderIniRead.getValue(templatename+"_displayView",widgetId+"*$*symbolPalate");
		List strArrList = ErUtils.egTokenizer(symbolPalate,"*");
		for(int i=0;i<strArrList.size();i++){	
			String str = (String)strArrList.get(i);	
			String classVal = str.substring(str.indexOf("$")+1);	
			String lableVal = str.substring(0,str.indexOf("$"));
			JSONObject subJsonObj = new JSONObject();
			subJsonObj.put("value",dataList.get(i)); 
			subJsonObj.put("DisplayName", intlmap.getTextDescription("reporter.builder."+lableVal));
			subJsonObj.put("imageCls",classVal);
			subJsonObj.put("Unit"," ");			
			jsonArr.add(subJsonObj);
		}		
		jObj.put("digitalCollection",jsonArr);	
		return jObj;
	}

    /**
     * Quotes a value as an SQL string literal by doubling embedded single quotes, e.g. O'Neil
     * becomes 'O''Neil'. A null value throws.
     */
    private static String toSqlLiteral(String value){
        return "\'" + value.replace("\'", "\'\'") + "\'";
    }

    private String getPieQuery(){
    StringBuffer query = new StringBuffer();
    // measureList has the form "table|col$Display Name*col$Display Name"; every item needs a '$',
    // or substring(0, -1) throws. Without a '|' no columns and no FROM are written.
    String listMeas = builderIniRead.getValue(templateName+"_displayView",this.widgetId+""+"#"+er_compType+"*$*measureList");
    String condition = builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
    String groupBy = builderIniRead.getValue(templateName+"_displayView", widgetId+"*$*groupBy");

    query.append("SELECT ");
    String tName = "";

    if(listMeas != null){
        if(listMeas.indexOf("|")!=-1){
            tName = listMeas.substring(0,listMeas.indexOf("|"));
            List listOfMsrCol = ErUtils.egTokenizer(listMeas.substring(listMeas.indexOf("|")+1),"*");
            String val = "";
            String colName = "";
            String displayName = "";
            for(int i=0;i<listOfMsrCol.size();i++){
            val = (String)listOfMsrCol.get(i);
            displayName = val.substring(val.indexOf("$")+1);
            colName = val.substring(0,val.indexOf("$"));
            query.append(colName+" \"" +displayName+"\"");
            if(i<listOfMsrCol.size()-1){
            query.append(",");
            }
            }//end of for
            query.append(" from "+tName);
        }//end of if indexof | != -1
    }

    if(dbType != null && dbType.equals("Oracle")){
    	appendDateTimeToWhereClause(query,this.startTime,this.endTime);
			appendTimePeriodToWhereClause(query, this.timefrom, this.timeto);
			appendWeekendToWhereClause(query, this.weekend);
    }else{
    	appendDateTimeToWhereClauseSQL(query,this.startTime,this.endTime);
			appendTimePeriodToWhereClauseSQL(query, this.timefrom, this.timeto);
			appendWeekendToWhereClauseSQL(query, this.weekend);
    }

    // Starts with " and", so it has to follow the condition written by the append helpers above;
    // keep this order.
    query.append(" and TRGT_HOST IN (");
    // componentList must hold at least one entry, each with a ':' after the host name. The host is
    // the text before the first ':' and is quoted via toSqlLiteral.
    for(int i=0;i<componentList.size();i++){
        String comp = (String) componentList.get(i);
        query.append(toSqlLiteral(comp.substring(0,comp.indexOf(":")))).append(",");
    }
    // Drops the comma after the last host.
    query.deleteCharAt(query.length()-1);
    query.append(")");

    setMeasCondition(query, condition, null);
    query.append(" GROUP BY "+groupBy);
    
    return query.toString();
}

	public Object getPieChartJSON(){
	JSONObject jsonObj = new JSONObject();
	JSONArray jsonChartArr = new JSONArray();
	JSONArray dataSetArr = new JSONArray();
	JSONArray dataArr = new JSONArray();	
	JSONObject dataSet = new JSONObject();
	JSONObject data = new JSONObject();
	JSONObject idleSubDs = new JSONObject();
	double idletime = 0.0;
	double activeTime = 0.0;	
	
	try{
    getAdapter();
      String query=getPieQuery();

		String currVal = "";
		egDb.dbsel(query);
		if(((EgDbAdapterR)egDb).rs != null )
		{
			ResultSetMetaData rsMeta = ((EgDbAdapterR)egDb).rs.getMetaData();
		  int colCnt = rsMeta.getColumnCount();
			String currentColumn = "";
			while(((EgDbAdapterR)egDb).rs.next())
			{
				for(int i=1;i<= colCnt;i++)
				{
				  currVal = ((EgDbAdapterR)egDb).rs.getString(i);
				  currentColumn=rsMeta.getColumnName(i);
				 // Matches the display names given in measureList, ignoring case; other columns
				 // are read but not summed.
				 if(currentColumn.equalsIgnoreCase("Idle Time (Mins)"))
						idletime += Double.parseDouble(currVal);
					if(currentColumn.equalsIgnoreCase("Active Time (Mins)"))
						activeTime+=Double.parseDouble(currVal);
				
				}//for
			}//while
      ((EgDbAdapterR)egDb).rs.close();
		}
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		releaseAdapter();
	}

	// Example: idle 30 and active 90 give a total of 120, so the slices show 25% and 75%. When
	// both are 0 the percentages are NaN, but the dataset is emptied below.
	double total = idletime+activeTime;

	 double  idled = (idletime/total)*100;
	 double activet= (activeTime/total)*100;

	idleSubDs.put("name", intlmap.getTextDescription("reporter.builder.Idle Time"));	
	idleSubDs.put("color", "#f49242");
    // The percentage label is added only when enablePiePercent is exactly "yes".
    if(reqData.get("enablePiePercent") != null && reqData.get("enablePiePercent").toString().equals("yes")){
      idleSubDs.put("percentVal", String.format("%.0f%%",idled));
    }
		// The slice value is the minutes rounded to two decimals, not the percentage.
		idleSubDs.put("y", Double.parseDouble(new ErUtils().roundOffDigit(idletime,2)));
	idleSubDs.put("url", "");
	dataArr.add(idleSubDs);
										
JSONObject activeSlice = new JSONObject();
	activeSlice.put("name", intlmap.getTextDescription("reporter.builder.Active Time"));
	activeSlice.put("color", "#69c7b3");
    if(reqData.get("enablePiePercent") != null && reqData.get("enablePiePercent").toString().equals("yes")){
      activeSlice.put("percentVal", String.format("%.0f%%",activet));
    }
		activeSlice.put("y", Double.parseDouble(new ErUtils().roundOffDigit(activeTime,2)));
	activeSlice.put("url", "");
	dataArr.add(activeSlice);

	data.put("data", dataArr);
	dataSetArr.add(data);

	if(activeTime==0 && idletime==0)
		dataSetArr = new JSONArray();
	dataSet.put("DataSet", dataSetArr);
		
	dataSet.put("legendLeftAlign","true");
	dataSet.put("LegendPosition","right");
    dataSet.put("enable_Format","true");
  dataSet.put("enableToolTip","true");
  dataSet.put("enableTooltpPercent","true");
	dataSet.put("legend","false");
	dataSet.put("swfpath","/final/FusionCharts/swf/Pie2D.swf");
	dataSet.put("pieDisableLegend","true");
	dataSet.put("chartHeight",200);
		dataSet.put("disablemarginTop","true");
		dataSet.put("pieSize","80%");
	dataSet.put("chartWidth",300);
	dataSet.put("isDataLabelEnabled",false);	
  dataSet.put("XML","<Chart bgColor ='ffffff' canvasBgColor = 'FFFFFF' legendBgColor='ffffff' legendBorderColor='ffffff' legendShadow='0' legendBorderThickness='0' showplotborder='0' canvasborderalpha='0' showcanvasborder='0' showAlternateHGridColor='0' showAlternateVGridColor='0' divLineIsDashed='0' enableRotation='1' formatNumber='0' showBorder = '0' borderAlpha = '70' pieRadius = '97' enableSmartLabels = '1' pieSliceDepth = '30' bgAlpha='40,100' pieYScale = '60' bgRatio='0,100' bgAngle='44' showShadow='0' baseFont = 'Lucida Grande' baseFontSize = '11' showValues = '1' formatNumberScale = '0' borderThickness = '2' use3DLighting='0' decimals = '0' caption=''><set value = 'Used space$$Used space (Max/MB)' color = '3d95b0' /><set value = 'Free space$$Free space (Max/MB)' color = 'e9594e' /></Chart>");
	dataSet.put("chartType","pie");

	JSONArray colors = new JSONArray();
	JSONArray labels = new JSONArray();
	JSONArray links = new JSONArray();

	labels.add(intlmap.getTextDescription("reporter.builder.Idle Time"));
	labels.add(intlmap.getTextDescription("reporter.builder.Active Time"));
	colors.add("f49242");
		colors.add("69c7b3");
		links.add(null);
		links.add(null);
	dataSet.put("pieColors",colors);
	dataSet.put("pieLabels",labels);
	dataSet.put("urlLinks",links);
		dataSet.put("showInLegend",false);
	jsonChartArr.add(dataSet);

	jsonObj.put("distributionChartCollection",jsonChartArr);	

	return jsonObj;	
  }

   private String getStackeBarQuery()
    {
    	StringBuffer query = new StringBuffer();
			if(dbType != null && dbType.equals("MsSql"))
			{
				query.append("Select top 10 ");
			}
			else
			{
    	query.append("Select ");
    	}

    	String listMeas = builderIniRead.getValue(templateName+"_displayView",this.widgetId+"#"+er_compType+"*$*measureList");
    	String condition = builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
    	String groupBy = builderIniRead.getValue(templateName + "_displayView", widgetId+"*$*groupBy");

    	String tName = "";

    	// Without braces this guard covers only the inner if; the where clause, host list and
    	// GROUP BY below are appended even when listMeas is null.
    	if(listMeas != null)
    		if(listMeas.indexOf("|")!=-1)
    		{
    			tName = listMeas.substring(0,listMeas.indexOf("|"));
    			List listOfMsrCol = ErUtils.egTokenizer(listMeas.substring(listMeas.indexOf("|")+1),"*");
    			String val = "";
    			String colName = "";
    			String displayName = "";
    			for(int i=0;i<listOfMsrCol.size();i++)
    			{
    				val = (String)listOfMsrCol.get(i);
    				displayName = val.substring(val.indexOf("$")+1);
    				colName = val.substring(0,val.indexOf("$"));
    				query.append(colName+" \"" +displayName+"\"");
    				if(i<listOfMsrCol.size()-1)
    					query.append(",");
    			}
    			query.append(" from "+tName);
    		}
    		
    		if(dbType != null && dbType.equals("Oracle"))
    		{
    			appendDateTimeToWhereClause(query,this.startTime,this.endTime);
    			appendTimePeriodToWhereClause(query, this.timefrom, this.timeto);
    			appendWeekendToWhereClause(query, this.weekend);
    		}
    		else
    		{
    			appendDateTimeToWhereClauseSQL(query,this.startTime,this.endTime);
    			appendTimePeriodToWhereClauseSQL(query, this.timefrom, this.timeto);
    			appendWeekendToWhereClauseSQL(query, this.weekend);
    		}

    		query.append(" and TRGT_HOST IN (");
    		for(int i=0;i<componentList.size();i++){
            String comp = (String) componentList.get(i);
            query.append(toSqlLiteral(comp.substring(0,comp.indexOf(":")))).append(",");
    		}
    		query.deleteCharAt(query.length()-1);
    		query.append(")");

    		setMeasCondition(query, condition, null);
    		query.append(" GROUP BY "+groupBy);
    		// Sorts on the fifth selected column, so measureList must list at least five columns;
    		// getStackedBarJSON reads column 5 as idle time and column 4 as active time, so the
    		// rows kept are those with the most idle time.
    		query.append(" ORDER BY 5 DESC");
    		return query.toString();

    	}

			private String getQueryForOfiice365(){
				StringBuffer query = new StringBuffer();
				query.append("SELECT User_Category as User_Category,Number_of_operations as Number_of_operations FROM O365UserActivTest_DDD");
				
				 if(dbType != null && dbType.equals("Oracle"))
				    		{
				    			appendDateTimeToWhereClause(query,this.startTime,this.endTime);
				    			appendTimePeriodToWhereClause(query, this.timefrom, this.timeto);
				    			appendWeekendToWhereClause(query, this.weekend);
				    		}
				    		else
				    		{
				    			appendDateTimeToWhereClauseSQL(query,this.startTime,this.endTime);
				    			appendTimePeriodToWhereClauseSQL(query, this.timefrom, this.timeto);
				    			appendWeekendToWhereClauseSQL(query, this.weekend);
				    		}
				
				// Rows whose Number_of_operations is '-', '-1' or '-5' are left out.
				query.append(" and Number_of_operations not in ('-','-1','-5')");
				
				query.append(" and TRGT_HOST IN (");
				// This local list, taken from reqData's "er_component", hides the componentList
				// field.
				List componentList = (List) reqData.get("er_component");
	    		for(int i=0;i<componentList.size();i++){
	            String comp = (String) componentList.get(i);
	            query.append(toSqlLiteral(comp.substring(0,comp.indexOf(":")))).append(",");
	    		}
	    		query.deleteCharAt(query.length()-1);
	    		query.append(")");
	    		
	    		query.append(" and Measure='"+office365DDMeasure+"'");
				
				return query.toString();
			}

			public Object getChartDataForOffice365UniqueClientIp(){
				// The switch stays on this bean, so a later getChartDataForOffice365UniqueUser
				// call on the same instance also uses Unique_client_IPs.
				office365DDMeasure = "Unique_client_IPs";
				return  getChartDataForOffice365UniqueUser();
			}

			public Object getChartDataForOffice365UniqueUser(){
				JSONObject jsonObj = new JSONObject();
				JSONArray jsonChartArr = new JSONArray();
				JSONObject barChartJson = new JSONObject();
				JSONArray xAxisLablelArr = new JSONArray();
				JSONArray noOfUsersArr = new JSONArray();
				Map timeMap = new HashMap();
				try{
					getAdapter();
                    String query = getQueryForOfiice365();
                    if(isDeBugMode)
                    System.out.println("query for office 365===>>>>>>>>>>>"+query);
                    egDb.dbsel(query);
                    if(((EgDbAdapterR)egDb).rs != null)
      			  {

                    	while(((EgDbAdapterR)egDb).rs.next())
                    	{
                    		String userCat = ((EgDbAdapterR)egDb).rs.getString("User_Category");
                            String numOfOpearations = ((EgDbAdapterR)egDb).rs.getString("Number_of_operations");
                           
                          
                            if(userCat != null){
                               if(userCat.indexOf(",") != -1)
                               userCat = userCat.substring(0,userCat.indexOf(","));
                               if(userCat.indexOf("@") != -1)
                            	   userCat = userCat.substring(0,userCat.indexOf("@"));
                            }
                            
                            
                            
                            if(timeMap.get(userCat) == null){
                            	List operationList = new ArrayList();
                            	operationList.add(numOfOpearations);
                            	timeMap.put(userCat,operationList);
                            }else{
                            	List operationList = (List) timeMap.get(userCat);
                            	operationList.add(numOfOpearations);
                            }
                    	}//while
                    	((EgDbAdapterR)egDb).rs.close();
      			  }
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					releaseAdapter();
				}
				
				
try{

				// total number of operations for each user category

            Map xAxisLabelBarTotalMap = new HashMap();

            for(Map.Entry pvtTableEntry : (Set<Map.Entry>) timeMap.entrySet()){
            	String userCat = (String) pvtTableEntry.getKey();
            	List operationList = (List) pvtTableEntry.getValue();
            	 
            	
            	double totalOperations = 0;
            	for(int i=0;i<operationList.size();i++){
            		String operation = (String) operationList.get(i);
            		List operationPartsList = ErUtils.egTokenizer(operation,",");
            		
            		for(int j =0;j<operationPartsList.size();j++){
            			String operationPart = (String) operationPartsList.get(j);
            			
            			// each part carries its count in square brackets
            			if(operationPart != null && operationPart.indexOf("[") != -1 && operationPart.indexOf("]") != -1){
            	               String val = operationPart.substring(operationPart.indexOf("[")+1, operationPart.indexOf("]"));
            	               totalOperations += Double.parseDouble(val);
            			}
            		}//inner for
            		
            	}//for
            	
            	// Totals are stored as strings such as "8.0", and the comparator parses them back.
            	xAxisLabelBarTotalMap.put(userCat, (totalOperations+""));
            	
            }//big for
            
            
            List barTotalList = new ArrayList(xAxisLabelBarTotalMap.entrySet());

            // sort list by total, highest first
            Collections.sort(barTotalList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    Map.Entry e1 = (Map.Entry) o1;
                    Map.Entry e2 = (Map.Entry) o2;
                    Double v1 = new Double((String) e1.getValue());
                    Double v2 = new Double((String) e2.getValue());
                    if(v1.doubleValue() == v2.doubleValue()){
                    	return 0;
                    }
        			
        			if(v1.doubleValue() < v2.doubleValue()){
        				return 1;
                    }
        			return -1;
                }
            });

				List dataList = new ArrayList();
			
				
		    	Map barColorCode = null;
		    	String chartBarColorString = "ChartColor";
		    	if(reqData.get("colorCode") != null && reqData.get("colorCode").toString().length() > 0){
		    		chartBarColorString = (String)reqData.get("colorCode");
		    	}
		    	
		    	
		    	String chartColorCodes = builderReportIniRead.getValue("Report_Builder",chartBarColorString);
		    	
		    	
		    	String colorCodeTokens[] = null;
		    	List dateColorCode = null;
		    	int limit = 0;
		    	// With no color list configured, dateColorCode stays null, the first bar throws,
		    	// and the catch below leaves the chart without a dataset.
		    	if(chartColorCodes != null && chartColorCodes.length() > 0){
		    		
		    		colorCodeTokens = chartColorCodes.split(",");
		    		dateColorCode = Arrays.asList(colorCodeTokens);
		    		limit = dateColorCode.size();
		    		
		    	}
		    	
		    	int dateCount = 0;

            // at most the top 10 categories
            for(int s=0;s<barTotalList.size() && s!=10;s++)
            {
                	Map.Entry e = (Map.Entry)barTotalList.get(s);
                	String currXAxisLabel = (String)e.getKey();
                	String currBarTotal = (String)e.getValue();

                	if(!xAxisLablelArr.contains(currXAxisLabel))
                		xAxisLablelArr.add(currXAxisLabel);

            	    		Map dataForBar = new HashMap();
            	    		dataForBar.put("y", Double.parseDouble(currBarTotal));
            	  		
            	    		// Colors repeat in order once the list runs out: with three colors,
            	    		// bars 1 to 5 get c1, c2, c3, c1, c2.
            	    		if(dateCount == limit){
            	    			dateCount = 0;
            	    		}
            	    		dataForBar.put("color", dateColorCode.get(dateCount));
            		dataList.add(dataForBar);		
            		dateCount++;
      			}

                    	// The series is added only when there is at least one bar, so an empty
                    	// result gives an empty DataSet.
                    	if(dataList.size() > 0){
			 		Map lineGraphData = new HashMap();
			 		lineGraphData.put("color", "#3B67B1");
			 		lineGraphData.put("data", dataList);
			 		lineGraphData.put("name", "Number Of Operations");
			 		noOfUsersArr.add(lineGraphData);	
                    	}
			}catch(Exception e){
				e.printStackTrace();
			}

				barChartJson.put("DataSet",noOfUsersArr);
				barChartJson.put("xAxisLabel",xAxisLablelArr);
				barChartJson.put("disableStacking",true);
				barChartJson.put("LegendPosition", "");
				barChartJson.put("legend", false);
				barChartJson.put("displaynameInTlTip", true);
				barChartJson.put("xAxisLabelText", "");
				barChartJson.put("inside",false);
				barChartJson.put("title", "");
				barChartJson.put("chartHeight","");
				barChartJson.put("chartWidth","");
				barChartJson.put("yAxisLabel","Number");
				barChartJson.put("isDataLabelEnabled",false);
				barChartJson.put("chartFor","bar");

            		barChartJson.put("chartType", "bar");
				barChartJson.put("barAlignment","Horizontal");
  			
				jsonChartArr.add(barChartJson);
				jsonObj.put("barChartCollection", jsonChartArr);
			return jsonObj;
		}

	public Object getStackedBarJSON(){
    	JSONObject jsonObj = new JSONObject();
    	JSONArray jsonChartArr = new JSONArray();
    	JSONObject dataSet = new JSONObject();
    	JSONArray xLabelArr = new JSONArray();
    	JSONArray series2 = new JSONArray();
    	JSONArray series3 = new JSONArray();
    	JSONObject series1Data = new JSONObject();
    	JSONObject series2Data = new JSONObject();
    	JSONArray dataSetList = new JSONArray();
    	
	double maxValue = 0;
	
		try
		{
			getAdapter();
        	String query;
        	
        	if(dbType != null && dbType.equals("Oracle")){
		    // ROWNUM is applied outside the ordered subquery so that Oracle keeps the top 10 after
		    // sorting. MsSql gets "top 10" inside the query, and any other dbType gets no row
		    // limit.
		    query ="select * from("+getStackeBarQuery()+")where ROWNUM<=10";
		    }else{
		    query=getStackeBarQuery();
		}
			egDb.dbsel(query);

			if(((EgDbAdapterR)egDb).rs != null )
			{
			ResultSetMetaData rsMeta = ((EgDbAdapterR)egDb).rs.getMetaData();

				int colCnt = rsMeta.getColumnCount();
                
                Map userActiveAndIdleMap = new HashMap();
                
                Map currRecMap = null;

			while(((EgDbAdapterR)egDb).rs.next())
			{
				
				
				// Runs once per row; the user name is always taken from column 1.
				for(int i=1;i<=1;i++)
				{
            		
            		
    				String strUserName = ((EgDbAdapterR)egDb).rs.getString(i);
                    String strActiveTime = ((EgDbAdapterR)egDb).rs.getString(4);
                    String strIdleTime = ((EgDbAdapterR)egDb).rs.getString(5);
                    
                    double dbl_strActiveTime = Double.parseDouble(strActiveTime);
                    // maxValue is the largest single-row value, taken before rows of the same user
                    // are merged, so a merged total can be larger.
                    if(dbl_strActiveTime > maxValue)
                        maxValue = dbl_strActiveTime;
    				
                    
                    double dbl_strIdleTime = Double.parseDouble(strIdleTime);
                    if(dbl_strIdleTime > maxValue)
                        maxValue = dbl_strIdleTime;

                    
                    String strUserNameWithoutDomain = strUserName;
                    
                    // "DOMAIN\alice" is keyed as "alice", so rows for the same user with and
                    // without a domain add up into one bar.
                    if(strUserName != null && strUserName.indexOf("\\") != -1)
                        strUserNameWithoutDomain = strUserName.substring(strUserName.indexOf("\\")+1);
                    
                    // merge rows of the same user with and without a domain prefix
                    if(userActiveAndIdleMap.get(strUserNameWithoutDomain) != null){
                    	currRecMap = (Map) userActiveAndIdleMap.get(strUserNameWithoutDomain);
                    	String tempUserName  = (String)currRecMap.get("strUserName");
                    	String tempActiveTime  = (String)currRecMap.get("strActiveTime");
                    	String tempIdleTime  = (String)currRecMap.get("strIdleTime");
                    	userActiveAndIdleMap.remove(strUserNameWithoutDomain);
                    	// The label keeps the domain-qualified name whenever any row for the user
                    	// has one.
                    	if(strUserName != null && strUserName.indexOf("\\") != -1)
                            tempUserName = strUserName;
                    	dbl_strActiveTime = dbl_strActiveTime+Double.parseDouble(tempActiveTime);
                    	dbl_strIdleTime = dbl_strIdleTime + Double.parseDouble(tempIdleTime);
                    	
                    	currRecMap.put("strUserName", tempUserName);
                        // Merged sums are stored as strings built from doubles; unmerged entries
                        // keep the raw strings from the database.
                        currRecMap.put("strActiveTime", dbl_strActiveTime+"");
                        currRecMap.put("strIdleTime", dbl_strIdleTime+"");
                        userActiveAndIdleMap.put(strUserNameWithoutDomain, currRecMap);
                    }else{
                    	currRecMap = new HashMap();
                    	currRecMap.put("strUserName", strUserName);
                        
                        currRecMap.put("strActiveTime", strActiveTime);
                        currRecMap.put("strIdleTime", strIdleTime);
                        userActiveAndIdleMap.put(strUserNameWithoutDomain, currRecMap);
                    }
				
				}//for
			}//while
			
			
			List pvtTableRowList = (List)new ArrayList(userActiveAndIdleMap.entrySet());
			
			// Users are ordered by idle time, highest first.
			Collections.sort(pvtTableRowList, new Comparator() {
                public int compare(Object o1, Object o2) {
                	Map.Entry e1 = (Map.Entry)o1;
                	Map.Entry e2 = (Map.Entry)o2;
                	Map firstRecMap = (Map)e1.getValue();
                	Map secondRecMap = (Map)e2.getValue();
                        Double v1 = new Double((String)firstRecMap.get("strIdleTime"));
                        Double v2 = new Double((String)secondRecMap.get("strIdleTime"));
                        if(v1.doubleValue() == v2.doubleValue()){
                        	return 0;
                        }
            			
            			if(v1.doubleValue() < v2.doubleValue()){
            				return 1;
                        }
            			return -1;
                }
            });
				
			// data labels are hidden for values up to 20% of the largest value
			double percentageValue = (20*maxValue)/100;
			double revisedSumTotal = 0;
			Map currUserRecMap = null;
			JSONObject labelStyle = new JSONObject();
			
			for(int i=0;i<pvtTableRowList.size();i++){
				JSONObject idleSubDs = new JSONObject();
				Map.Entry e = (Map.Entry)pvtTableRowList.get(i);
				currUserRecMap = (Map)e.getValue();
				xLabelArr.add((String)currUserRecMap.get("strUserName"));
				String strActiveTime = (String)currUserRecMap.get("strActiveTime");
				double dbl_strActiveTime = new ErUtils().convertStrToDouble(strActiveTime,2);
				idleSubDs.put("y", dbl_strActiveTime);
				
				if(dbl_strActiveTime <= percentageValue)
				{
					labelStyle.put("enabled", false);
					idleSubDs.put("dataLabels", labelStyle);
				}
				series2.add(idleSubDs);
				JSONObject idleSubDs2 = new JSONObject();
				String strIdleTime = (String)currUserRecMap.get("strIdleTime");
				double dbl_strIdleTime = new ErUtils().convertStrToDouble(strIdleTime,2);
				idleSubDs2.put("y", dbl_strIdleTime);
				if(dbl_strIdleTime <= percentageValue)
				{
					labelStyle.put("enabled", false);
					idleSubDs2.put("dataLabels", labelStyle);
				}
				
				series3.add(idleSubDs2);
				
			}

		 ((EgDbAdapterR)egDb).rs.close();	
		}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				releaseAdapter();
			}

				// The active series is added first and the idle series second, so each stacked bar
				// shows active time before idle time.
				series1Data.put("color","#69c7b3");
				series1Data.put("data",series2);
				series1Data.put("name",intlmap.getTextDescription("reporter.builder.Active Time"));
				dataSetList.add(series1Data);
				series2Data.put("color","#f49242");
				series2Data.put("data",series3);
				series2Data.put("name",intlmap.getTextDescription("reporter.builder.Idle Time"));
				dataSetList.add(series2Data);
				// No users means no series at all rather than two empty ones.
				if(xLabelArr.size()==0)
					dataSetList = new JSONArray();
				dataSet.put("DataSet",dataSetList);
				dataSet.put("LegendPosition","right");
				dataSet.put("legend","true");
			dataSet.put("displaynameInTlTip","true");
				dataSet.put("xAxisLabelText","");
				dataSet.put("inside",true);
				dataSet.put("title","");
				dataSet.put("chartHeight",150);
				dataSet.put("yAxisLabel","");
				dataSet.put("chartWidth",600);
				dataSet.put("LabelsCount",xLabelArr.size());
				dataSet.put("isDataLabelEnabled",true);
				dataSet.put("chartTitle","");

            		    dataSet.put("chartFor","bar");
                    dataSet.put("chartSubType","stacked");
            		    dataSet.put("chartType","bar");
      				dataSet.put("xAxisLabel",xLabelArr);

				jsonChartArr.add(dataSet);
				jsonObj.put("stackedBarChartCollection",jsonChartArr);

		return jsonObj;	
	}

	/**
	 * Builds the select query for the Citrix Desktop Director load evaluator
	 * report, either the top 10 query (queryType set) or the timeline query
	 * for one info (queryType null).
	 */
	private String getQueryForEachInfo(String info, String queryType,
			boolean useServers) {

		String table = "";
		String indexColumn = "";
		String compType = (String) reqData.get("er_compType");

		String infoBy = (String) reqData.get("infoBy");

		if (!useServers) {
			table = "CtxXcXDCLoadIdxTest";
			indexColumn = "TOTAL ";
		}
		if (useServers) {
			table = "CtxXcXDServersTest";
			indexColumn = "LOAD_EVALUATOR_INDEX";
			useServers = true;
		}
		StringBuffer temp = new StringBuffer();
		if (queryType != null) {
			if (dbType!= null && dbType.equals("Oracle")) {
				temp.append("Select * from ( Select ");
			} else {
				temp.append("Select top 10 ");
			}
			if (queryType.equals("byDeliveryGp")) {
				if (useServers) {
					if (dbType!= null && dbType.equals("Oracle")) {
						temp
								.append("t.info,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index from("
										+ "Select SUBSTR(info, 2, INSTR(info,':')-2) as info,LOAD_EVALUATOR_INDEX FROM CtxXcXDServersTest ");
					} else {
						temp
								.append("t.info,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index from("
										+ "Select substring(info,2,charindex(':', info)-2) as info,LOAD_EVALUATOR_INDEX FROM CtxXcXDServersTest ");
					}

				} else {

					temp
							.append("info,avg(TOTAL) as Load_Evaluator_Index FROM CtxXcXDCLoadIdxTest ");
				}
			} else if (queryType.equals("byMachine")) {
				temp.append(" t.MachineName,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index from (");
				if (dbType!= null && dbType.equals("Oracle")) {
					temp
							.append("select SUBSTR(info,INSTR(info,':')+1,LENGTH(info)) as MachineName, LOAD_EVALUATOR_INDEX from CtxXcXDServersTest ");
				} else {
					temp
							.append("select substring(info,charindex(':', info)+1, len(info)) as MachineName, LOAD_EVALUATOR_INDEX from CtxXcXDServersTest ");
				}

			}

		} else {
			temp.append("Select ");

			if (useServers
					&& infoBy != null
					&& infoBy.equalsIgnoreCase("deliveryGroups")) {
				temp
						.append("t.MSMT_TIME,avg(t.SESSION_COUNT) as Session_count,avg(t.LOAD_EVALUATOR_INDEX) as Load_Evaluator_Index,avg(t.CPU) as CPU,avg(t.DISK) as Disk,avg(t.Memory) as Memory from(");
				if (dbType!= null && dbType.equals("Oracle")) {
					temp
							.append("Select SUBSTR(info, 2, INSTR(info,':')-2) as info,to_char(MSMT_TIME, 'yyyy-mm-dd hh24:mi:ss') as MSMT_TIME,SESSION_COUNT,LOAD_EVALUATOR_INDEX,CPU,DISK,Memory FROM "
									+ table);
				} else {
					temp
							.append("Select substring(info,2,charindex(':', info)-2) as info,convert(datetime,MSMT_TIME) as MSMT_TIME,SESSION_COUNT,LOAD_EVALUATOR_INDEX,CPU,DISK,Memory FROM "
									+ table);
				}

			} else {

				temp.append("convert(datetime,MSMT_TIME) as MSMT_TIME,");
				temp.append("SESSION_COUNT as Session_count," + indexColumn
						+ " as Load_Evaluator_Index,"
						+ "CPU as CPU,Disk as Disk,Memory as Memory FROM "
						+ table);
			}

		}
		String startTime = (String) reqData.get("startTime");
		String endTime = (String) reqData.get("endTime");

		String timeFrom = (String) reqData.get("timefrom");
		String timeTo = (String) reqData.get("timeto");

		String weekend = (String) reqData.get("weekend");
		if (dbType!= null && dbType.equals("Oracle")) {
			appendDateTimeToWhereClause(temp, startTime, endTime);
			appendTimePeriodToWhereClause(temp, timeFrom, timeTo);
			appendWeekendToWhereClause(temp, weekend);
			
		} else {
			appendDateTimeToWhereClauseSQL(temp, startTime, endTime);
			appendTimePeriodToWhereClauseSQL(temp, timeFrom, timeTo);
			appendWeekendToWhereClauseSQL(temp, weekend);
		}

		temp.append(" and TRGT_HOST IN (");

		List componentList = (List) reqData.get("er_component");
		for (int i = 0; i < componentList.size(); i++) {
			String systemName = (String) componentList.get(i);
			temp.append("'"
					+ systemName.substring(0, systemName.indexOf(":"))
							.replace("'", "''") + "',");
		}
		temp.deleteCharAt(temp.length() - 1);
		temp.append(")");

		if (queryType != null) {
			if (queryType.equals("byDeliveryGp")) {
				if (useServers) {
					temp
							.append(" and info !='+Summary' and info not like '%:All')t group by t.info order by 2 desc");

				} else
					temp
							.append(" and info !='+Summary' and info not like '%:All' group by info order by 2 desc");

			} else if (queryType.equals("byMachine")) {
				temp
						.append(" and info !='+Summary' and info not like '%:All') t group by t.MachineName order by 2 desc");

			}
			 if (dbType!= null && dbType.equals("Oracle")) {
				temp.append(") where rownum<=10");

			}
		} else {
			// quotes in the info value are doubled so it stays one SQL literal
			String escapedInfo = info != null ? info.replace("'", "''") : null;
			if (useServers
					&& infoBy != null
					&& infoBy.equalsIgnoreCase("deliveryGroups")) {
				temp.append(" and info != '+Summary' and info not like '%:All')");
				temp
						.append(" t group by t.info,t.MSMT_TIME having t.info='"
								+ escapedInfo + "' order by t.MSMT_TIME asc");

			} else
				temp.append("and info in ('" + escapedInfo
						+ "') order by MSMT_TIME asc");
		}
		return temp.toString();
	}

	/**
	 * Citrix Desktop Director response: top 10 load evaluator index bar
	 * charts and one timeline chart per info.
	 */
	public Object getLoadEvaluatorTimeline() {
		Set infoList = new HashSet();

		String compType = (String) reqData.get("er_compType");
		boolean isCitrix = false;
		String infoBy = (String) reqData.get("infoBy");
		if (compType != null
				&& (compType
						.equalsIgnoreCase("Citrix_XcXenDesktop_Director") || compType
						.equalsIgnoreCase("Citrix_XcXenDesktop_Site"))) {
			isCitrix = true;
		}

		EgReportInfo iniRead = new EgReportInfo("manager");
		String showUnmanagedComp = iniRead.getValue("MISC",
				"showUnmanagedComp");

		try {
			String[] metaArray = new String[] { "metatest",
					"UnmanagedMetaTest" };
			String infoQuery = "";

			getAdapter();
			for (int c = 0; c < metaArray.length; c++) {
				String currentMeta = metaArray[c];
				if (currentMeta != null
						&& currentMeta.equals("UnmanagedMetaTest")) {
					if (showUnmanagedComp != null
							&& !showUnmanagedComp.equalsIgnoreCase("Yes")) {

						continue;
					}
				}
				if (!isCitrix) {

					infoQuery = "Select info from " + currentMeta
							+ " where test_name='CtxXcXDCLoadIdxTest' and "
							+ "info != '+Summary' and info not like '%:All'";
				} else if (isCitrix) {
					if (infoBy != null
							&& infoBy.equalsIgnoreCase("deliveryGroups")) {
						if (dbType!= null && dbType.equals("Oracle")) {
							infoQuery = "select t.info"
									+ " from (Select SUBSTR(info, 2, INSTR(info,':')-2) as info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and info != '+Summary') t group by t.info";
						} else {
							infoQuery = "select t.info"
									+ " from (Select substring(info,2,charindex(':', info)-2) info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and info != '+Summary') t group by t.info";
						}
					} else {
						if (dbType!= null && dbType.equals("Oracle")) {
							infoQuery = "Select * from (Select info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and "
									+ "info != '+Summary' and info not like '%:All') where rownum<=10";
						} else {
							infoQuery = "Select top 10 info from "
									+ currentMeta
									+ " where test_name='CtxXcXDServersTest' and "
									+ "info != '+Summary' and info not like '%:All'";
						}
					}
				}
				if (isDeBugMode) {
					System.out.println("infoQuery=ss=>>>>" + infoQuery);
				}
				egDb.dbsel(infoQuery);
				if ((((EgDbAdapterR) egDb).rs) != null) {
					while ((((EgDbAdapterR) egDb).rs).next()) {
						infoList.add((((EgDbAdapterR) egDb).rs).getString(1));
					}

					(((EgDbAdapterR) egDb).rs).close();
				}
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			releaseAdapter();
		}

		JSONArray collectionArray = new JSONArray();
		JSONObject finalObject = new JSONObject();
		ErChart erChart = new ErChart();

		String infoStr = "";
		Iterator iterate = null;
		List querylist = new ArrayList<>();

		infoStr = getQueryForEachInfo(null, "byDeliveryGp", isCitrix);
		querylist.add(infoStr);
		if (isCitrix) {
			infoStr = getQueryForEachInfo(null, "byMachine", isCitrix);
			querylist.add(infoStr);
		}
		try {
			for (int k = 0; k < querylist.size(); k++) {

				String infoStr2 = (String) querylist.get(k);

				if (isDeBugMode) {
					System.out.println("===queryStr>all>info>>>>>>>>>"
							+ infoStr2);
				}
				JSONObject chartObject = new JSONObject();
				JSONArray datasetObject = new JSONArray();

				JSONObject dataObject = new JSONObject();
				JSONArray dataArray = new JSONArray();
				JSONArray xAxisLabelArray = new JSONArray();

				String[] patternColors = null;

				ResultSetMetaData rsmd = null;

				String chartColor = builderReportIniRead.getValue(
						"Report_Builder", "ChartColor");
				if (chartColor != null && chartColor.length() > 0) {
					patternColors = chartColor.split(",");
				}
				List colorList = Arrays.asList(patternColors);
				int count = 0;

				getAdapter();
				egDb.dbsel(infoStr2);

				if ((((EgDbAdapterR) egDb).rs) != null) {
					int colCount = 0;
					rsmd = (((EgDbAdapterR) egDb).rs).getMetaData();
					colCount = rsmd.getColumnCount();
					while ((((EgDbAdapterR) egDb).rs).next()) {

						JSONObject data = new JSONObject();

						for (int i = 1; i <= colCount; i++) {
							if (i == 1) {
								String infoLabel = (((EgDbAdapterR) egDb).rs)
										.getString(i);

								if (infoLabel != null
										&& infoLabel
												.indexOf("+Server OS Machines:") != -1) {
									infoLabel = infoLabel.substring(infoLabel
											.indexOf("+Server OS Machines:")
											+ "+Server OS Machines:".length());
								}
								xAxisLabelArray.add(infoLabel);
								data.put("name", infoLabel);
							}

							if (i == 2) {

								data
										.put("y", ErUtils
												.convertStrToDouble(
														(((EgDbAdapterR) egDb).rs)
																.getString(i),
														4).doubleValue());

								if (count == colorList.size()) {
									count = 0;
								}
								data.put("color", colorList.get(count));
								dataArray.add(data);
								count++;
							}

						}

					}
					(((EgDbAdapterR) egDb).rs).close();

					dataObject.put("data", dataArray);

					dataObject.put("name", "");
					datasetObject.add(dataObject);

					if (dataArray.isEmpty()) {
						datasetObject = new JSONArray();
					}

					chartObject.put("DataSet", datasetObject);
					chartObject.put("disableStacking", true);
					chartObject.put("LegendPosition", "center");
					chartObject.put("legend", "false");
					chartObject.put("displaynameInTlTip", true);
					chartObject.put("xAxisLabelText", "");
					chartObject.put("inside", false);
					if (k == 0) {
						chartObject
								.put(
										"title",
										intlmap
												.getTextDescription("reporter.builder.Top 10 Delivery Groups with High Load Evaluator Index"));
						if (!isCitrix) {
							chartObject.put("columnWidth", "full");

						}
					} else {
						chartObject
								.put(
										"title",
										intlmap
												.getTextDescription("reporter.builder.Top 10 Machines with High Load Evaluator Index"));

					}
					chartObject.put("chartHeight", 96);
					chartObject.put("yAxisLabel", "Avg (%)");
					chartObject.put("chartWidth", 600);
					chartObject.put("LabelsCount", xAxisLabelArray.size());
					chartObject.put("isDataLabelEnabled", false);
					chartObject.put("combinePanel", "true");
					chartObject.put("chartFor", "bar");
					chartObject.put("chartType", "bar");
					chartObject.put("centerlegendPostion", "true");
					chartObject.put("barAlignment", "Horizontal");
					chartObject.put("xAxisLabel", xAxisLabelArray);

					chartObject.put("isLoadEvaluatorReport", "true");

					collectionArray.add(chartObject);
				}

				releaseAdapter();

			}

			finalObject.put("", collectionArray);

		} catch (Exception e) {
			e.printStackTrace();
		}

		JSONArray allInfoTimeline = new JSONArray();
		iterate = infoList.iterator();
		while (iterate.hasNext()) {

			infoStr = (String) iterate.next();
			if (isDeBugMode) {
				System.out.println("===infoStr=MyCustom=>>>" + infoStr);
			}
			if (infoStr
					.equalsIgnoreCase("+Server OS Machines:All")) {
				continue;
			} else {

				List allDataList = new ArrayList();
				List timeList = new ArrayList();
				LinkedHashMap timeMap = new LinkedHashMap();

				try {
					getAdapter();

					String infoStr2 = getQueryForEachInfo(infoStr, null,
							isCitrix);

					if (isDeBugMode) {
						System.out.println("==queryStr==>>>>>>dd>>>>>>>>"
								+ infoStr2);
					}

					egDb.dbsel(infoStr2);
					Map onerecord = null;
					String value = "";

					if ((((EgDbAdapterR) egDb).rs) != null) {
						ResultSetMetaData rsm1 = (((EgDbAdapterR) egDb).rs)
								.getMetaData();
						int colCount = rsm1.getColumnCount();
						while ((((EgDbAdapterR) egDb).rs).next()) {
							onerecord = new LinkedHashMap();
							for (int i = 1; i <= colCount; i++) {
								value = (((EgDbAdapterR) egDb).rs).getString(i);
								onerecord.put(rsm1.getColumnName(i), value);
							}
							allDataList.add(onerecord);
						}
						(((EgDbAdapterR) egDb).rs).close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseAdapter();
				}

				for (int i = 0; i < allDataList.size(); i++) {
					Map map2 = (Map) allDataList.get(i);

					for (Iterator ij = map2.entrySet().iterator(); ij
							.hasNext();) {

						Map.Entry m = (Map.Entry) ij.next();
						String key = (String) m.getKey();
						if (key != null && !key.equalsIgnoreCase("MSMT_TIME")
								&& map2.get("MSMT_TIME") != null) {

							String date = (String) map2.get("MSMT_TIME");
							int index = date.indexOf(".");

							if (date.indexOf(":") > -1) {
								date = DateUtil
										.changeDateFormat(
												index > -1 ? (date.substring(0,
														index)) : (date
														.substring(0)),
												"yyyy-MM-dd HH:mm:ss",
												"MM/dd/yyyy HH:mm:ss");
							} else if (date.indexOf("-") > -1) {
								date = DateUtil.changeDateFormat(date,
										"yyyy-MM-dd", "MM/dd/yyyy");
							}

							String value = (String) m.getValue();
							String customData = date + "|" + value;

							key = key.replaceAll("_", " ");

							if (timeMap.get(key) == null) {
								List customMapList = new ArrayList();
								customMapList.add(customData);
								timeMap.put(key, customMapList);
							} else {
								List customMapList = (List) timeMap.get(key);
								customMapList.add(customData);
								timeMap.put(key, customMapList);
							}
						}
					}
				}

				timeList.add(timeMap);

				BuilderModel builderModel = new BuilderModel();
				String user_timezone_offset = (String) reqData
						.get("timeWithUserid");
				String startDateStr = (String) reqData.get("startTime");
				String endDateStr = (String) reqData.get("endTime");

				long diff = 2;

				try {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"dd/MM/yyyy");
					Date startTime = simpleDateFormat.parse(startDateStr);
					Date endTime = simpleDateFormat.parse(endDateStr);
					diff = (endTime.getTime() - startTime.getTime())
							/ (1000 * 60 * 60 * 24);

				} catch (Exception localException) {
					localException.printStackTrace();
				}
				JSONObject timeLineArray = builderModel
						.getTimeLineHourBasedChart(user_timezone_offset,
								timeMap, diff, false, "ChartColor");

				timeLineArray.put("hasMonthOrWeekGroup", "yes");
				if (infoStr != null
						&& infoStr.startsWith("+Server OS Machines:")) {
					infoStr = infoStr.substring(infoStr
							.indexOf("+Server OS Machines:")
							+ "+Server OS Machines:".length());
				}

				if (infoStr != null && infoStr.indexOf(":") != -1
						&& isCitrix && infoBy != null
						&& infoBy.equalsIgnoreCase("machines")) {

					infoStr = infoStr.substring(infoStr.indexOf(":") + 1);
				}

				timeLineArray.put("title", intlmap
						.getTextDescription("reporter.builder." + infoStr));
				timeLineArray.put("yLabel", intlmap
						.getTextDescription("reporter.builder.Avg (%)"));
				timeLineArray.put("isDDEnabled", "no");
				timeLineArray.put("dd_Url", null);
				timeLineArray.put("showLegends", "false");

				timeLineArray.put("ShowLegendinTableFormatforUIData",
						erChart.getChartLegendDatas(timeLineArray));
				timeLineArray.put("ShowLegendinTableFormatforUI", "yes");

				timeLineArray.put("loadEvaluatorForTimeline", "true");
				allInfoTimeline.add(timeLineArray);
			}

		}
		String infoTitle = "Trend of Delivery Groups";

		if (infoBy != null && infoBy.equalsIgnoreCase("machines"))
			infoTitle = "Trend of Top 10 Machines";

		finalObject.put(intlmap.getTextDescription("reporter.builder."
				+ infoTitle), allInfoTimeline);

		JSONObject tableDataObject = new JSONObject();
		tableDataObject.put("timelineChartCollection", finalObject);

		return tableDataObject;

	}

	/**
	 * Table Data for SAP ABAP Report
	 */
	public Object getTableDataForSapABAPReport() {
		JSONObject subDataObject = getGridSubData();
		String gridQueryStr = getGridDataQuery(true);

		JSONObject finalObj = new JSONObject();
		JSONObject gridObject = new JSONObject();
		JSONObject gridBuild = new JSONObject();

		JSONObject langKeys = new JSONObject();
		JSONArray gridCollection = new JSONArray();
		JSONArray headerArray = new JSONArray();
		JSONArray dataArray = new JSONArray();

		try {

			boolean isSubDataAvailable = false;
			if (subDataObject != null && subDataObject.size() > 0) {
				isSubDataAvailable = true;
			}
			getAdapter();
			egDb.dbsel(gridQueryStr);
			ResultSetMetaData rsmd = null;
			if ((((EgDbAdapterR) egDb).rs) != null) {
				int colCount = 0;
				rsmd = (((EgDbAdapterR) egDb).rs).getMetaData();
				colCount = rsmd.getColumnCount();

				// header columns
				for (int i = 1; i <= colCount; i++) {
					headerArray.add(rsmd.getColumnName(i));
				}

				boolean isCheckHeader = true;
				while ((((EgDbAdapterR) egDb).rs).next()) {
					JSONObject gridDataObject = new JSONObject();
					if (headerArray != null && headerArray.size() > 0) {

						String key = (((EgDbAdapterR) egDb).rs)
								.getString("Dump type");
						for (int i = 0; i < headerArray.size(); i++) {

							String title = (String) headerArray.get(i);

							gridDataObject.put(title, (((EgDbAdapterR) egDb).rs)
									.getString(title));
							if (isCheckHeader) {

								gridBuild.put(title, title);
								langKeys.put(title, title);

							}

						}

						if (isSubDataAvailable) {
							if (subDataObject.containsKey(key)) {

								JSONArray subDataArray = (JSONArray) subDataObject
										.get(key);
								if (subDataArray != null
										&& subDataArray.size() > 0) {
									gridDataObject.put("subColumnDatas",
											subDataArray);
									gridDataObject.put("subColumnHeader",
											(JSONArray) subDataObject
													.get("subheader"));
								}
							}
						}
						isCheckHeader = false;
						dataArray.add(gridDataObject);
					}

				}
				(((EgDbAdapterR) egDb).rs).close();
			}

		} catch (Exception localException) {
			localException.printStackTrace();
		} finally {
			releaseAdapter();
		}

		finalObj.put("title", " ");
		gridObject.put("gridData", dataArray);
		gridObject.put("title", " ");
		gridObject.put("sortIndex", 0);
		gridObject.put("gridColums", gridBuild);
		gridObject.put("gridColLanguageObj", langKeys);
		gridObject.put("rowExpander", "yes");
		gridObject.put("needtoFixColumn", needtoFixColumn);
		gridObject.put("enableCursorTd", enableCursorTd);

		gridCollection.add(gridObject);

		finalObj.put("gridCollection", gridCollection);

		return finalObj;

	}

	public Object getTableDataForUsersMailBasedOnStorageUsed() {
		
		JSONObject json = new JSONObject();		
		JSONArray gridCollectionArray = new JSONArray();
		List metricListUpdateArr = ErUtils.egTokenizer(builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*displayMeasureList"),",");		
		List masterColumnList = new ArrayList();
		JSONObject gridObject = new JSONObject();
		// The threshold is a percentage taken from wildCardSearch. A null or unparseable value
		// keeps 80.
		double strThreeHold = 80;
		try{strThreeHold = Double.parseDouble(wildCardSearch);}catch (Exception e) {} 
		
		JSONObject gridColumns = new JSONObject();
		
		String date = null;		
		/**** Get Dynamic Grid Column *****/
		for(int l=0;l < metricListUpdateArr.size();l++){
			JSONArray colArr = new JSONArray();
			String colName = (String)metricListUpdateArr.get(l);
			
			// Display entries look like "key#SubCol#a$x~b$y" or "col$label". Sub-columns are read
			// only when a "~" is present, so a single sub-column gives an empty array.
			if((colName != null) && (colName.indexOf("#SubCol#") != -1)){
				
				String subColumns = colName.substring(colName.indexOf("#SubCol#")+("#SubCol#").length());				
				
				if(subColumns !=null && subColumns.indexOf("~") !=-1){
					StringTokenizer subColSt = new StringTokenizer(subColumns, "~");
					
					while(subColSt.hasMoreTokens()){
						String subColName = subColSt.nextToken();
						if(subColName !=null && subColName.indexOf("$") != -1){
							colArr.add(subColName.substring(subColName.indexOf("$") + 1));
							// masterColumnList keeps the full "col$label" entries in display
							// order. It fixes the order of cells in each row and the number of
							// widths.
							masterColumnList.add(subColName);
						}
						
					}
				}
				
				String colKey = colName.substring(0,colName.indexOf("#SubCol#"));
				
				gridColumns.put(colKey,colArr);	
		
			}else if((colName != null) && (colName.indexOf("$") != -1)){
				colArr = new JSONArray();
				String colKey = colName.substring(colName.indexOf("$") + 1);
				
				gridColumns.put(colKey,colArr);	
				masterColumnList.add(colName);
				
				
			}
			
		}

		String userStorageList = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureList");
		
		String sortingDataStr=builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureConditionSortState");
		// measureList must contain "|". The text before it is the table name; the rest is the
		// "$"-separated column list.
		String tableName = userStorageList.substring(0,userStorageList.indexOf("|"));
		userStorageList = userStorageList.substring(userStorageList.indexOf("|") + 1);

		
		List sortingList = ErUtils.egTokenizer(sortingDataStr,",");
		String filter = "";
		int index = 0;
		String sortOrder = "desc";
		
		// Sort-state tokens set the SQL filter (measureCondition$), the sort column (sortIndex$,
		// left at 0 if unparseable) and the order (sortOrderStatus$).
		for (int j = 0; j < sortingList.size(); j++) {
			String sortval = (String) sortingList.get(j);

			if (sortval.startsWith("measureCondition$")) {
				filter= sortval.substring(sortval.indexOf("measureCondition$") + "measureCondition$".length());
			}else if(sortval.startsWith("sortIndex$")){
				try{
					index = Integer.parseInt(sortval.substring(sortval.indexOf("sortIndex$") + "sortIndex$".length()));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(sortval.startsWith("sortOrderStatus$")){
				sortOrder = sortval.substring(sortval.indexOf("sortOrderStatus$") + "sortOrderStatus$".length());
			}
		}	
		
		String gridQueryForUsersMailBasedOnStorageUsed = getGridDataQueryForUsersMailBasedOnStorageUsed(tableName,userStorageList,filter);
		
		if(isDeBugMode){
			System.out.println("====exchangeonline=userStorageList=>>>>>>>>>"+gridQueryForUsersMailBasedOnStorageUsed);
		}
		List rowList = new ArrayList();
		int usersCount = 0;
		try {
			EgDbAdapterR obj = null;
			EgDbAdapterR obj1= null;
			
			getAdapter();
			egDb.dbsel(gridQueryForUsersMailBasedOnStorageUsed);
			
			if (((EgDbAdapterR) egDb).rs != null) {
				ResultSetMetaData meta = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = meta.getColumnCount();
				
				while (((EgDbAdapterR) egDb).rs.next()) { 
					List rowDataList = new ArrayList();
					Map rowMapData = new HashMap();
										 					
					for (int l = 1; l <= columnCount; l++) {
						String colName = meta.getColumnName(l);
						String value=((EgDbAdapterR) egDb).rs.getString(colName);
						
						// A leading "+" is dropped so the value parses as a plain number.
						if(value != null && value.startsWith("+")){
							value = value.substring(1);
						}		
						rowMapData.put(colName, value);
																						
					}				
	
					// A row is kept only if at least one computed quota cell came out "Yes"; rows
					// with no flagged quota are dropped.
					int cuntLimit = 0;

					for (int l = 0; l < masterColumnList.size(); l++) {
						String key = (String) masterColumnList.get(l);
						String keyStr = key.substring(0, key.indexOf("$"));
						
						try {
							double deleteDataItem =0;
							// DeltdItemSize of "-", unparseable or negative counts as 0.
							if(rowMapData.get("DeltdItemSize") != null && !rowMapData.get("DeltdItemSize").toString().equals("-")){
								try{
									deleteDataItem = Double.parseDouble(rowMapData.get("DeltdItemSize").toString());
									if(deleteDataItem < 0){
										deleteDataItem = 0;
									}
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
							// A column found in the result is copied: "info" as text, anything
							// else rounded to 4 digits. A column not in the result is a computed
							// quota flag.
							if (rowMapData.get(keyStr) != null) {
								if(keyStr.equalsIgnoreCase("info")){
									rowDataList.add(rowMapData.get(keyStr).toString());
								}else{
									double valueFormat = Double.parseDouble(rowMapData.get(keyStr).toString());
									rowDataList.add(new ErUtils().roundOffDigit(valueFormat,4));
								}
								
							} else {
								// StrgUsed must be present and numeric. Otherwise the exception is
								// caught below and no cell is added for this column.
								double used = Double.parseDouble(rowMapData.get("StrgUsed").toString());								
								String color = "No";
								double statusVal = 0;
								double cal = 0;
								
								try{
									if (keyStr.equals("reachingWarningQuota")) {
										statusVal = Double.parseDouble(rowMapData.get("WarngQuota").toString());
									} else if (keyStr.equals("reachingProhibitSendQuota")) {
										statusVal = Double.parseDouble(rowMapData.get("SndQuota").toString());
									} else if (keyStr.equals("reachingProhibitSendReceiveQuota")) {
										statusVal = Double.parseDouble(rowMapData.get("SndRcvQuota").toString());
									} 
								}catch (Exception e) {
									e.printStackTrace();
								}
								// A zero or unparsed quota leaves this cell "No" without dividing.
								// Worked case: StrgUsed 45 against a quota of 50 is 90%, over the
								// default 80, so "Yes". If the storage check gives "No", deleted
								// items get the same test, so 42 of 50 (84%) also gives "Yes".
								if (statusVal > 0) {
									cal = used / statusVal * 100;
									color = (cal > strThreeHold) ? "Yes" : "No";
									if(color.equals("No")){
										cal = deleteDataItem / statusVal * 100;
										color = (cal > strThreeHold) ? "Yes" : "No";
									}									
									if(color.equals("Yes")){
										cuntLimit =1;
										
									}		
								}	
								rowDataList.add(color+"$textColorChange$");
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(cuntLimit != 0){
						rowList.add(rowDataList);
					}
					
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releasing in finally pairs with getAdapter even when the query fails.
			releaseAdapter();
		}		
		
		// Rows are sorted by the column at index. sortOrder is only passed on in the payload and
		// is not applied here.
		Collections.sort(rowList,new ListWithInListComparatorDesc(index));
	
		json.put("title", " ");		
		gridObject.put("gridData", rowList);
		gridObject.put("title", " ");
		gridObject.put("sortIndex", index);  
		gridObject.put("sortOrderStatus", sortOrder);
		gridObject.put("gridColums", gridColumns);
		String columnWidthArr = builderIniRead.getValue(templateName + "_displayView",widgetId + "#" + er_compType+"*$*columnWidthArry");

		if (columnWidthArr != null && columnWidthArr.length() > 0) {
			JSONArray widthArr = new JSONArray();
			List widthList= ErUtils.egTokenizer(columnWidthArr,",");	
			// One width is emitted per master column. Missing widths become "" and extra ones are
			// ignored.
			int lasteIndex = widthList.size() - 1;
			for (int k = 0; k < masterColumnList.size(); k++) {
				if (k <= lasteIndex) {
					widthArr.add(widthList.get(k));					
				}else{
					widthArr.add("");
				}
			}
			gridObject.put("customWidth", widthArr);			
		}	
		gridCollectionArray.add(gridObject);
		json.put("gridCollection", gridCollectionArray);
		
		return json;
	}

	/**
	 * Builds SELECT col "col", ... from the table, adds the latest-data condition, restricts to
	 * the component hosts and appends the filter as given. The appended condition must leave an
	 * open WHERE clause, since " and ..." follows.
	 */
	private String getGridDataQueryForUsersMailBasedOnStorageUsed(String tableName,String metrics,String filter){		
		StringBuffer query = new StringBuffer();		
		query.append("SELECT ");
		
		List metricsList = ErUtils.egTokenizer(metrics,"$");
		
		for (int l = 0; l < metricsList.size(); l++) {
			String cname = (String)metricsList.get(l);
			query.append(cname + " \""+cname+"\"");
			query.append(",");
		}
		// Removes the trailing comma after the last select item.
		query.deleteCharAt(query.length()-1);
		query.append(" from "+tableName);
		if (dbType != null && dbType.equals("Oracle")) {
			appendLatestDataConditionOracle(query,tableName,componentList,startTime,endTime);
		}else{
			appendLatestDataCondition(query,tableName,componentList,startTime,endTime);
		}
		query.append(" and TRGT_HOST IN (");
	    // componentList must be non-empty, and each entry must contain ":". The host is the text
	    // before the first ":".
	    for(int i = 0 ; i < componentList.size() ; i++){
	    	String server = (String)componentList.get(i);
	    	query.append("'").append(escapeSqlLiteral(server.substring(0,server.indexOf(":")))).append("',");
	    }
	    query.deleteCharAt(query.length()-1);
	    query.append(")");
	    if(filter != null && filter.length() > 0){
	    	query.append(" and " + filter);
	    }
		return query.toString();
	}

	/**
	 * Same shape as the storage query, but metrics are comma-separated "column$alias" pairs, and a
	 * non-null comp adds a Measure filter.
	 */
	private String getGridDataQueryForOffice365Groups(String tableName,String metrics,String comp){		
		StringBuffer query = new StringBuffer();		
		query.append("SELECT ");
		
		String metricList = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureList");
				
		List metricsList = ErUtils.egTokenizer(metrics,",");
		
		for (int l = 0; l < metricsList.size(); l++) {
			String cname = (String)metricsList.get(l);
			
			if((cname != null) && (cname.indexOf("$") != -1)){
				String colAlis = cname.substring(cname.indexOf("$")+1);
				String actualName =  cname.substring(0, cname.indexOf("$"));
				query.append(actualName + " \""+colAlis+"\"");
			}
					
			query.append(",");
		}
		query.deleteCharAt(query.length()-1);
		query.append(" from "+tableName);
		if (dbType != null && dbType.equals("Oracle")) {
			appendLatestDataConditionOracle(query,tableName,componentList,startTime,endTime);
		}else{
			appendLatestDataCondition(query,tableName,componentList,startTime,endTime);
		}
		query.append(" and TRGT_HOST IN (");
	    for(int i = 0; i < componentList.size(); i++){
	    	String server = (String)componentList.get(i);
	    	query.append("'").append(escapeSqlLiteral(server.substring(0,server.indexOf(":")))).append("',");
	    }
	    query.deleteCharAt(query.length()-1);
	    query.append(")");
	    if(comp != null){
	    	query.append(" and Measure='"+escapeSqlLiteral(comp)+"'");
	    }
		return query.toString();
	}

	/**
	 * Doubling single quotes keeps the value inside its SQL string literal.
	 */
	private static String escapeSqlLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}

	public Object getTableForOffice365Groups() {

		JSONObject json = new JSONObject();		
		JSONArray gridCollectionArray = new JSONArray();
		JSONObject gridObject = new JSONObject();
		JSONArray columnsArr = new JSONArray();		
	
		String metricList = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*measureList");
		String component = null;
		
		// The config reads "tables~component|metrics", with tables separated by "$". Without "|",
		// an empty object is returned.
		if((metricList != null) && (metricList.indexOf("|") != -1)){
			// "tables~component|metrics"
			String tables = metricList.substring(0,metricList.indexOf("|"));
			if((tables != null) && (tables.indexOf("~") != -1)){
				component = tables.substring(tables.indexOf("~")+1);
				tables = tables.substring(0,tables.indexOf("~"));
			}
			
			metricList = metricList.substring(metricList.indexOf("|")+1);
			
			List tableList = ErUtils.egTokenizer(tables,"$");			
			List rowDataList = new ArrayList();
			Map rowMapData = null;
			String query = null;
			
			// One query per table; all rows go into one grid, and the adapter is acquired and
			// released for each table.
			for(int k=0; k<tableList.size(); k++){
				query = getGridDataQueryForOffice365Groups((String)tableList.get(k), metricList, component);
				
				if(isDeBugMode){
					System.out.println("====office==365==group==>>>>>>>>>"+query);
				}
				try{
					getAdapter();
					egDb.dbsel(query);
									
					if (((EgDbAdapterR) egDb).rs != null) {
						ResultSetMetaData meta = ((EgDbAdapterR) egDb).rs.getMetaData();
						int columnCount = meta.getColumnCount();
						
						while (((EgDbAdapterR) egDb).rs.next()) { 
							List colDataList = new ArrayList();
												 					
							for (int l = 1; l <= columnCount; l++) {
								String colName = meta.getColumnName(l);
								
								// Column names are collected from the result metadata without
								// duplicates, in first-seen order. Every table is assumed to
								// return the same aliases.
								if(!columnsArr.contains(colName)){
									columnsArr.add(colName);
								}
								
								String value=((EgDbAdapterR) egDb).rs.getString(colName);
								
								if(value != null && value.startsWith("+")){
									value = value.substring(1);
								}								
																	

								// The "test" column is shown through its mapped description, not
								// its raw value.
								if(colName != null && colName.equalsIgnoreCase("test")){
									value = intlmap.getTestDescription(value);
								}
								colDataList.add(value);																	
							}
							rowDataList.add(colDataList);
						}
						
					}
				}catch (Exception e) {
					e.printStackTrace();
				} finally {
					releaseAdapter();
				}
			}
			
			json.put("title", " ");		
			gridObject.put("gridData", rowDataList);
			gridObject.put("title", " ");
			gridObject.put("sortIndex", 0);  
			gridObject.put("gridColums", columnsArr);		
		
			String columnWidthArr = builderIniRead.getValue(templateName + "_displayView", widgetId + "#" + er_compType+"*$*columnWidthArry");
			
			if(columnWidthArr != null && columnWidthArr.length() > 0){
				JSONArray widthArr = new JSONArray();
				List widthList= ErUtils.egTokenizer(columnWidthArr,",");	
				int lasteIndex = widthList.size() - 1;
				for (int k = 0; k < columnsArr.size(); k++) {
					if(k <= lasteIndex){
						widthArr.add(widthList.get(k));
					}else{
						widthArr.add("");
					}			
				}
				gridObject.put("customWidth", widthArr);			
			}
			gridCollectionArray.add(gridObject);
			json.put("gridCollection", gridCollectionArray);
				
		}
		
		return json;
	}

	public Object getPieChartDataForReceiverUsage() {
		
		String receiverQuery = null;
	
		JSONObject objMain = new JSONObject();
		JSONObject dataSetObjItem = new JSONObject();
		JSONObject chartObj = new JSONObject();
		JSONArray dataArr = null;
		JSONArray collectionArray = new JSONArray();
		JSONArray labelsArr = new JSONArray();
		JSONArray colorArr = new JSONArray();
		JSONArray DataArr = new JSONArray();
		JSONArray arr = new JSONArray();
		
		double allTotal = 0;
		int colorCTR = 0;

		try {

			receiverQuery = getReceiverUsageQuery(widgetId);
					
			if(isDeBugMode){
				System.out.println("====citrix receiver query==pie>>>>>>>>>" + receiverQuery);
			}
			
			
			String chartColor = builderReportIniRead.getValue("Report_Builder", "ChartColor");
		 
			String temColor[] = null;
			// ChartColor must be set, as a comma-separated list.
			if(chartColor != null && chartColor.length() > 0) {
				temColor = chartColor.split(",");
			}
			
			List colorList = Arrays.asList(temColor);
			
			getAdapter();
			egDb.dbsel(receiverQuery);
			List disList = new ArrayList();
			ResultSetMetaData metaData = ((EgDbAdapterR) egDb).rs.getMetaData();
			int columnCount = metaData.getColumnCount();
			
			while (((EgDbAdapterR) egDb).rs.next()) {
				JSONObject item = new JSONObject();

				for (int k = 1; k <= columnCount; k++) {
					// Column 1 gives the slice label and column 2 its value.
					if (k == 1){							
						String label = ((EgDbAdapterR) egDb).rs.getString(k);
						labelsArr.add(label);		
						item.put("name", label);					}					
					if (k == 2){
						double y = new ErUtils().convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(k),1);
						item.put("y", y);
						allTotal = allTotal + y;
						
						// Colors cycle when there are more rows than colors.
						if(colorCTR == colorList.size()){
							colorCTR = 0;
						}					
						String theCol = (String)colorList.get(colorCTR);
						item.put("color", theCol);
						// pieColors gets each color without its first character.
						colorArr.add(theCol.substring(1));
						DataArr.add(item);
						colorCTR++;
					}
				}
			}
			((EgDbAdapterR) egDb).rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			releaseAdapter();
		}
		
		for(int i = 0; i < DataArr.size(); i++) {
			JSONObject item = (JSONObject)DataArr.get(i);
			double y = (Double)item.get("y");
			// Worked case: values 30 and 10 give a total of 40, so "75%" and "25%".
			double percVal = (y / allTotal) * 100;
			item.put("percentVal", String.format("%.0f%%", percVal));				
		}
		dataSetObjItem.put("data", DataArr);    	 
		arr.add(dataSetObjItem);
		// When all values total 0, the data set is left empty so no blank pie is drawn.
		if(allTotal == 0){
			arr = new JSONArray();
		}
		chartObj.put("DataSet", arr);		
		chartObj.put("legendLeftAlign", "true");
		chartObj.put("LegendPosition", "right");
		chartObj.put("enable_Format", "true");
		chartObj.put("enableToolTip", "true");
		chartObj.put("enableTooltpPercent", "true");
		chartObj.put("legend", "false");
		chartObj.put("pieDisableLegend", "true");
		chartObj.put("chartHeight", 200);
		chartObj.put("disablemarginTop", "true");
		chartObj.put("pieSize", "100%");
		chartObj.put("chartWidth", 300);
		chartObj.put("isDataLabelEnabled", false);
		chartObj.put("chartType", "pie");
		chartObj.put("pieColors", colorArr);
		chartObj.put("pieLabels", labelsArr);
		chartObj.put("showInLegend", false);
		collectionArray.add(chartObj);
		objMain.put("distributionChartCollection", collectionArray);
		
		return objMain;
	}

    /**
     * Builds a horizontal bar chart of receiver usage. In VDI mode each bar is the count of
     * distinct component ids per client version, and at most ten bars are kept. Otherwise each row
     * gives its label in column 1 and its value in column 2.
     */
    public Object getBarChartDataForReceiverUsage() {
 		   JSONObject finalCollection=new JSONObject();
 		  JSONObject barChartInnerData = new JSONObject();
 		 // VDI mode is on only when er_compType is one of the comma-separated names under
 		 // VdiServers in the "<templateName>_overview" section.
 		 String isVDIs = builderIniRead.getValue(templateName+"_overview", "VdiServers");
		  int isVDI = 0;
		 if(isVDIs.length() > 0) {
			 List server = ErUtils.egTokenizer(isVDIs, ",");
			 if(er_compType != null) { 
			  if(server.contains(er_compType)) isVDI =1;
			 }
		 }
		 String query = getReceiverUsageQuery(widgetId);
		 if(isDeBugMode)System.out.println("====citrix receiver query==bar>>>>>>>>>"+query);
		 
	    try {
	    	Map compMap = new HashMap();
	  	  JSONObject barChartInnerObj = new JSONObject();
	  	  JSONArray categoryArr = new JSONArray();
	  	  JSONArray barData = new JSONArray();
	  	  JSONArray  barChartDataArr = new JSONArray ();
	  		String chartColor = builderReportIniRead.getValue("Report_Builder","ChartColor");
	  		String[] colorDefault = null;
	  		if(chartColor != null && chartColor.length()>0) {
	  			colorDefault = chartColor.split(",");
	  		}
	  		List colorList = Arrays.asList(colorDefault);
	  		int colorCnt = 0;
	  		
	  		
	  	   /*Overview panel changes here */
	  		getAdapter();
			egDb.dbsel(query);
	  		ArrayList dataList = new ArrayList();
	  		
		if(((EgDbAdapterR) egDb).rs != null && isVDI ==1 ) {
		 Map<String,Set<String>> final_data_map = new HashMap<String,Set<String>>(); 
		 Set<String> cmdIdSet = null;
		 while(((EgDbAdapterR) egDb).rs.next()) {
			 String uniqClientVersion = ((EgDbAdapterR) egDb).rs.getString(1);
			 String cmptid = ((EgDbAdapterR) egDb).rs.getString(2);
			 // Component ids are cut at the first underscore, so "abc_1" and "abc_2" count as the
			 // single component "abc" for their version.
			 if(cmptid.indexOf("_") != -1){
				cmptid = cmptid.substring(0,cmptid.indexOf("_"));
				}
			  // Each version maps to a set, so a component seen twice under the same version is
			  // counted once.
			  if(final_data_map.get(uniqClientVersion) != null){
				 cmdIdSet = final_data_map.get(uniqClientVersion);
				 cmdIdSet.add(cmptid);
				 final_data_map.put(uniqClientVersion, cmdIdSet);
			 }else{
				 cmdIdSet = new HashSet<String>();
				 cmdIdSet.add(cmptid);
				 final_data_map.put(uniqClientVersion, cmdIdSet);
			 }	   
		 }
		 ((EgDbAdapterR) egDb).rs.close();
		 /*Sort the list on descending order whose length is high of set(CmptID's) */
		 List<Map.Entry<String, Set<String>>> list = new ArrayList<Map.Entry<String, Set<String>>>(final_data_map.entrySet());
		 // Sorts by set size, largest first. Equal sizes return 0, and because the sort is stable
		 // they keep the HashMap's iteration order, which is not defined.
		 Collections.sort(list, new Comparator() {
	         public int compare(Object o1, Object o2) {
		 Map.Entry e1 = (Map.Entry) o1;
		 Map.Entry e2 = (Map.Entry) o2;
		 Set cmdSet1 =(Set<String>)e1.getValue();
		 Set cmdSet2 =(Set<String>)e2.getValue();
		 int s1 = (int)cmdSet1.size();
		 int s2 = (int)cmdSet2.size();
		 if( s1 == s2){
		     return 0;
		 }
		 else if( s1 < s2){
		     return 1;
		 }
		     return -1;
		 }
		 });
		 for (int k=0; k<list.size();k++){
	         Map.Entry entry2 = (Map.Entry<String, Set<String>>) list.get(k);
	         String uniq_client_version =  (String)entry2.getKey();
	         Set<String> cmdidSet =(Set<String>)entry2.getValue();
			 JSONObject innerObj = null;
			 innerObj=new JSONObject();
	         categoryArr.add(uniq_client_version);
	         innerObj.put("name",uniq_client_version);
	         innerObj.put("y",new ErUtils().convertStrToDouble(cmdidSet.size()+"",1).doubleValue());
	         // Colours wrap around the configured list. With three colours, bars 0 to 4 get
	         // colours 0, 1, 2, 0, 1.
	         if(colorCnt == colorList.size()){
					colorCnt = 0;
				}
	         innerObj.put("color",colorList.get(colorCnt));
	         barData.add(innerObj);
	         colorCnt++;
	         // Stops after the tenth entry, which drops the versions with the fewest components.
	         if(k == 9) break;
		 }
		
		
	  		
	  		}
			else if(((EgDbAdapterR) egDb).rs != null) {
				ResultSetMetaData rsmd = ((EgDbAdapterR) egDb).rs.getMetaData();
			    int columnCnt = rsmd.getColumnCount();
			    JSONObject barGraphObj = null;
				while(((EgDbAdapterR) egDb).rs.next()){
					barGraphObj=new JSONObject();
					for(int count=1; count<=columnCnt;count++){
					  // Only columns 1 and 2 are read. The bar is added when column 2 is reached,
					  // so a row is complete only once both are present.
					  if(count==1){
					         String uniq_client_version = ((EgDbAdapterR) egDb).rs.getString(count);
					         categoryArr.add(uniq_client_version);
					         barGraphObj.put("name",uniq_client_version);
					  }
					  if(count==2){
						    barGraphObj.put("y",new ErUtils().convertStrToDouble(((EgDbAdapterR) egDb).rs.getString(count),1).doubleValue());
						     if(colorCnt == colorList.size()){
									colorCnt = 0;
								}
							barGraphObj.put("color",colorList.get(colorCnt));
					        barData.add(barGraphObj);
					        colorCnt++;
					   }
				  }
			   }
			   ((EgDbAdapterR) egDb).rs.close();
			}
			
			barChartInnerObj.put("data",barData);
			barChartInnerObj.put("name","");
			barChartDataArr.add(barChartInnerObj);
			// With no bars the chart gets an empty DataSet rather than one series with no data.
			if(barData.isEmpty()){
		  		barChartDataArr = new JSONArray();
		  	}
			barChartInnerData.put("DataSet",barChartDataArr);
			barChartInnerData.put("disableStacking",true);
			barChartInnerData.put("LegendPosition","center");
			barChartInnerData.put("legend","false");
		    barChartInnerData.put("displaynameInTlTip",true);
			barChartInnerData.put("xAxisLabelText","");
			barChartInnerData.put("inside",false);
			barChartInnerData.put("title","");
			barChartInnerData.put("chartHeight",73);
			barChartInnerData.put("yAxisLabel","Number");
			barChartInnerData.put("chartWidth",600); 
			// The label count follows categoryArr, so it matches the number of rows or versions
			// added.
			barChartInnerData.put("LabelsCount",categoryArr.size());
			barChartInnerData.put("isDataLabelEnabled",false);
			barChartInnerData.put("chartFor","bar");
			barChartInnerData.put("chartType","bar");
			barChartInnerData.put("centerlegendPostion","true");
			
			barChartInnerData.put("barAlignment","Horizontal");
			barChartInnerData.put("xAxisLabel",categoryArr);
			
			JSONArray finalBarColloection = new JSONArray();
			finalBarColloection.add(barChartInnerData);
			finalCollection.put("barChartCollection",finalBarColloection);
			
	    	
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
	    	releaseAdapter();
	    }
	    return finalCollection;
	  }

    /**
     * Builds the receiver-usage grid. Rows are grouped by client version and device type and carry
     * the unique user count. Outside VDI mode they also carry summed sessions and durations, plus
     * an expandable HTML list of users.
     */
    public Object getTableDataForReceiverUsage() {
    	JSONObject collection = new JSONObject();
		JSONArray finalCollection = new JSONArray();
		JSONObject dataObj = new JSONObject();
		JSONObject gridColObj = new JSONObject();
		JSONObject gridColLangObj = new JSONObject();
		JSONArray gridDataArry = new JSONArray();
		String title = null;
		String isVDIs = builderIniRead.getValue(templateName+"_overview", "VdiServers");
		 boolean isVDI = false;
		 if(isVDIs.length() > 0) {
			 List server = ErUtils.egTokenizer(isVDIs, ",");
			 if(er_compType != null) { 
			  if(server.contains(er_compType)) isVDI =true;
			 }
		 }
		 String query = getReceiverUsageQuery(widgetId);
		if(isDeBugMode)System.out.println("====citrix receiver query==>>>>>>>>>"+query);
		
	   	try {
	    	Map userMap =null;
	        userMap = new HashMap();
	        getAdapter();
			egDb.dbsel(query);
	  		ArrayList dataList = new ArrayList();
	  		
	  		if(((EgDbAdapterR) egDb).rs != null) {
	  	 		ResultSetMetaData rmxx = ((EgDbAdapterR) egDb).rs.getMetaData();
	  	 		int rsmcountxx = rmxx.getColumnCount();
	  	 		JSONArray gridColDispArry = new JSONArray();
	  	 		for(int colCnt = 1; colCnt <= rsmcountxx; colCnt++) {
	  	 			gridColDispArry.add(rmxx.getColumnName(colCnt));
	  	 		}
	  	 		if(isDeBugMode)System.out.println("====citrix receiver gridColDispArry==>>>>>>>>>"+gridColDispArry);
	  	 		if(isDeBugMode)System.out.println("====citrix receiver columnCount==>>>>>>>>>"+rsmcountxx);
	  	 		String uniqueUserTemp = null,clientIpTemp = null,sessionComptTemp = null,durationTemp=null;
	  	 		gridColObj= new JSONObject();
	  	 		uniqueUserTemp = "User";
	  	 	    // Headers are read by position, so the query must return at least three columns:
	  	 	    // version, client name and client type.
	  	 	    String clientVersionTemp = gridColDispArry.get(0).toString();
	  	 	    String clientNameTemp = gridColDispArry.get(1).toString();
	  	 	    String clientTypeTemp = gridColDispArry.get(2).toString();
	  	 		// The column count sets the layout. With 7 or 5 columns, position 4 is the client
	  	 		// IP and position 5 the user. With 6 columns, position 4 is the user and there is
	  	 		// no IP. Any other count keeps "User" as the user header.
	  	 		if(gridColDispArry.size() == 7) {
	  	 			clientIpTemp = gridColDispArry.get(3).toString();
	  	 			uniqueUserTemp = gridColDispArry.get(4).toString();
	  	 		} else if(gridColDispArry.size() == 6) {
	  	 			 uniqueUserTemp = gridColDispArry.get(3).toString();
	  	 		} else if(gridColDispArry.size() == 5) {
	  	 			clientIpTemp = gridColDispArry.get(3).toString();
	  	 			uniqueUserTemp = gridColDispArry.get(4).toString();
	  	 	    }
	  	 	    if(isDeBugMode)System.out.println("====citrix receiver uniqueUserTemp==>>>>>>>>>"+uniqueUserTemp);
	  	 	    gridColObj.put("clientVersion", clientVersionTemp);
	  	 	    gridColObj.put("clientType", clientTypeTemp);
	  	 	    gridColObj.put("uniqueUser", uniqueUserTemp);
	  	 	    if(isDeBugMode)System.out.println("====citrix receiver isVDI==>>>>>>>>>"+isVDI);
	  	 	    
	  	 	  // Outside VDI mode, header indexes 4 and 5 are taken as the session and duration
	  	 	  // headers.
	  	 	  if(!isVDI) {
	  	 		sessionComptTemp = gridColDispArry.get(4).toString();
	  	 	    gridColObj.put("sessionCompleted", sessionComptTemp);
	  	 		durationTemp = gridColDispArry.get(5).toString();
	  	 	    gridColObj.put("duration", durationTemp);
	  	 	  }
	  	 	  if(isDeBugMode)System.out.println("====citrix receiver gridColObj==>>>>>>>>>"+gridColObj);
	  	 	    
	  	 	    /* =====================================================================
	  	 	                                   Language tag for the Grid Columns
	  	 	     */
	  	 	  if(clientVersionTemp != null && clientVersionTemp.indexOf("$") != -1) {
     			 clientVersionTemp = clientVersionTemp.substring(0, clientVersionTemp.indexOf("$"));
     		 }else if(clientNameTemp != null && clientNameTemp.indexOf("$") != -1){
     			clientNameTemp = clientNameTemp.substring(0, clientNameTemp.indexOf("$"));
     		 }else if(clientTypeTemp != null && clientTypeTemp.indexOf("$") != -1){
     			clientTypeTemp = clientTypeTemp.substring(0, clientTypeTemp.indexOf("$"));
     		 }else if(uniqueUserTemp != null && uniqueUserTemp.indexOf("$") != -1){
     			uniqueUserTemp = uniqueUserTemp.substring(0, uniqueUserTemp.indexOf("$"));
     		 }else if(!isVDI) {
     			 if(sessionComptTemp != null && sessionComptTemp.indexOf("$") != -1){
    	     			sessionComptTemp = sessionComptTemp.substring(0, sessionComptTemp.indexOf("$"));
    	     		 }else if(durationTemp != null && durationTemp.indexOf("$") != -1){
    	     			durationTemp = durationTemp.substring(0, durationTemp.indexOf("$"));
    	     		 }
     		 }
	  	 	   
	     		 
	            gridColLangObj.put("clientVersion",intlmap.getTextDescription("reporter.builder."+clientVersionTemp));
	     		gridColLangObj.put("clientType",intlmap.getTextDescription("reporter.builder."+clientTypeTemp));
	     		gridColLangObj.put("uniqueUser",intlmap.getTextDescription("reporter.builder."+uniqueUserTemp));
	     		if(!isVDI) {
	     		gridColLangObj.put("sessionCompleted",intlmap.getTextDescription("reporter.builder."+sessionComptTemp));
	     		gridColLangObj.put("duration",intlmap.getTextDescription("reporter.builder."+durationTemp));
	     		}
	     		if(isDeBugMode)System.out.println("====citrix receiver gridColLangObj==>>>>>>>>>"+gridColLangObj);
	     		if(isDeBugMode)System.out.println("====citrix receiver clientIpTemp==>>>>>>>>>"+clientIpTemp);
	  	 	    
	  	 		/*===================== End the Language tag code related changes  ===================================*/
	  	 		Set<String> userSet = null,clientSetStr = null;
	  	 		List<String> clientNameList = null;
  	     		
	  	 		String versionKey = null,clientVersion=null,clientName=null,clientType=null;
	  	 		String uniqueUser=null,clientIP=null,sessionCompleted=null,duration=null,userNameKey=null,userName = null;
	  	 		
	  	 		Map deatilMap =null;
	  	 		String versionVal1 = null,ips = null,devicetype=null,devicename=null,uniquecount=null;
	             int cnt = 0;
	             while(((EgDbAdapterR) egDb).rs.next()){
	         		versionKey=((EgDbAdapterR) egDb).rs.getString(1);
            		devicename =((EgDbAdapterR) egDb).rs.getString(2);
            		devicetype=((EgDbAdapterR) egDb).rs.getString(3);
            		// Row values follow the same layout as the headers. When an IP column exists,
            		// user, sessions and duration move one position to the right.
            		if(clientIpTemp != null) {
            			ips=((EgDbAdapterR) egDb).rs.getString(4);
            			userNameKey =((EgDbAdapterR) egDb).rs.getString(5);
            			if(!isVDI) {
            				sessionCompleted = ((EgDbAdapterR) egDb).rs.getString(6);
            				duration = ((EgDbAdapterR) egDb).rs.getString(7);
            			}
            		} else {
            			userNameKey =((EgDbAdapterR) egDb).rs.getString(4);
            			if(!isVDI) {
            				sessionCompleted = ((EgDbAdapterR) egDb).rs.getString(5);
            				duration = ((EgDbAdapterR) egDb).rs.getString(6);
            			}
            		}
                	
            		// In VDI mode user names are cut at the first underscore, so "alice_2" and
            		// "alice_3" count as one user.
            		if(isVDI && userNameKey != null && userNameKey.indexOf("_") != -1) {
                    	userNameKey = userNameKey.substring(0, userNameKey.indexOf("_"));
                    }
            		
            		// A leading '+' is dropped so that "+bob" and "bob" count as the same user.
            		if(userNameKey != null && userNameKey.startsWith("+")) {
            			userNameKey =  userNameKey.substring(1);
            		}
            		// A "-" from the database is shown as "Unknown".
            		if(versionKey != null && versionKey.equals("-")) {
            			versionKey = "Unknown";
            		}
            		if(devicetype != null && devicetype.equals("-")) {
            			devicetype = "Unknown";
            		}
            		if(devicename != null && devicename.equals("-")) {
            			devicename = "Unknown";
            		}
            		if(ips != null && ips.equals("-")) {
            			ips = "Unknown";
            		}
            		
            		
                    
	                // The group key joins version and device type, for example "19.1#Windows". The
	                // same version on two device types gives two grid rows.
	                versionVal1=versionKey+"#"+devicetype;
	            	   if(userMap.get(versionVal1) != null){
	            		    deatilMap = (Map)userMap.get(versionVal1);
	            		    userSet = (Set)deatilMap.get("userDetailList");
	            		    clientNameList =  (List)deatilMap.get("user_clientNameList");
	            		   
	            		    // The user set removes duplicate users. The client-name list keeps one
	            		    // entry per row; these entries are de-duplicated and sorted later by a
	            		    // TreeSet.
	            		    userSet.add(userNameKey);
	            		    if(ips == null) {
	            		    	clientNameList.add(userNameKey+"#"+devicename);
	            		    }else {
	            		    	clientNameList.add(userNameKey+"#"+devicename+"#"+ips);
	            		    }
	            		    
	            		     // The count is stored as a string because the sort comparator parses
	            		     // it back to an int.
	            		     cnt = userSet.size();
	            		     deatilMap.put("uniqueUser",cnt+"");
	            		     deatilMap.put("userDetailList",userSet);
	            		    if(!isVDI) {
	            		     String tes = (String)deatilMap.get("sessionCompleted");
	            		     String durationLocal = (String)deatilMap.get("duration");
	            		     // Durations are summed, for example 1.5 + 2.25 = 3.75, and then
	            		     // rounded via roundOffDigit(…, 4). If either value fails to parse,
	            		     // the stored duration stays as it was.
	            		     try {
	            		    	 double total_duration = Double.parseDouble(durationLocal)+Double.parseDouble(duration);
	            		    	 duration=new ErUtils().roundOffDigit(total_duration,4);
	            		    	 deatilMap.put("duration",duration);
	            		     } catch(Exception ex) {
	            		    	 
	            		     }
	            		     
	            		     // This parse has no local catch. A non-integer session count jumps to
	            		     // the outer catch, and the returned collection then lacks the grid.
	            		     int  totalSession = Integer.parseInt(tes)+Integer.parseInt(sessionCompleted);
	     					 
		            		 deatilMap.put("sessionCompleted",totalSession+"");
	            		    }
	            		     userMap.put(versionVal1,deatilMap);
	            		    
	            	   }else{
	            		   userSet = new HashSet();
	            		   clientNameList = new ArrayList();
	            		    userSet.add(userNameKey);
	            		    if(ips == null) {
	            		    	clientNameList.add(userNameKey+"#"+devicename);
	            		    }else {
	            		    	clientNameList.add(userNameKey+"#"+devicename+"#"+ips);
	            		    }
	            		    
	            		   	deatilMap = new HashMap();
	            		   	deatilMap.put("clientVersion",versionKey);
		            		deatilMap.put("clientName",devicename);
		            		deatilMap.put("clientType",devicetype);
		            		if(ips != null) {
			            		deatilMap.put("clientIp",ips);
		            		}
		            		deatilMap.put("uniqueUser",userSet.size()+"");
		            		if(!isVDI) {
		            			deatilMap.put("sessionCompleted",sessionCompleted);
			            		// A null first duration is stored as null.
			            		if(duration != null) {
			            			double total_duration =Double.parseDouble(duration);
			            			duration = new ErUtils().roundOffDigit(total_duration,4);
			            		}
			            		deatilMap.put("duration",duration);
		            		}
		            		deatilMap.put("userDetailList",userSet);
		            		deatilMap.put("user_clientNameList",clientNameList);
		            		userMap.put(versionVal1,deatilMap);
	            	   }
	             }
	   
	         ((EgDbAdapterR) egDb).rs.close();

	  		}
	  		JSONArray gridData = new JSONArray();
			List<Map.Entry<String, Map>> list1 = new ArrayList<Map.Entry<String, Map>>(userMap.entrySet());
			
		      // Groups are ordered by unique user count, highest first.
		      Collections.sort(list1, new Comparator() {
		        public int compare(Object o1, Object o2) {
		        	Map.Entry e1 = (Map.Entry) o1;
		            Map.Entry e2 = (Map.Entry) o2;
		            Map map1 =(Map)e1.getValue();
		            Map map2 =(Map)e2.getValue();
		            int uniqueUser1 = Integer.parseInt(map1.get("uniqueUser").toString());
		            int uniqueUser2 = Integer.parseInt(map2.get("uniqueUser").toString());
		            if( uniqueUser1 == uniqueUser2){
		                return 0;
		            }
		            else if( uniqueUser1 < uniqueUser2){
		                return 1;
		            }
		                return -1;
		        }
		    });
		      Map hash = null;
		      HashMap geoData121 = null;
		      ErGeoDetailsBean   geoObj = null	;
		       String isNeedGeo = builderIniRead.getValue(templateName+"_overview", "isNeedGeo");
			    String geofields = builderIniRead.getValue(templateName+"_overview", "GeoDetailsColumn");
			    // Geo details are looked up only when isNeedGeo is "yes"; otherwise the plain
			    // six-per-row user table is built.
			    if(isNeedGeo != null && isNeedGeo.equalsIgnoreCase("yes")){
		    	   geoObj = new ErGeoDetailsBean();
			    }				
		    
			  for (int k=0; k<list1.size();k++){
		         Map.Entry entry2 = (Map.Entry<String, Map>) list1.get(k);
		         hash =(Map)entry2.getValue();
		         String clientVersion1 = (String)hash.get("clientVersion");
		         String ips = (String)hash.get("clientIp");
		         // Every component type except Xen_desktop_server gets a drill-down link appended
		         // after a "~DDLink" marker. A null er_compType gets no link.
		         if(er_compType != null && !er_compType.equalsIgnoreCase("Xen_desktop_server")) {
		         String drillDowm = getDrillDownUrl(clientVersion1,componentList);
		         clientVersion1 = clientVersion1+"~DDLink"+drillDowm;
		         hash.put("clientVersion",clientVersion1);
		         }
		    	 // The set is copied into a list here, before "userDetailList" is overwritten with
		    	 // HTML further down.
		    	 Set<String> userDetailSet  = (Set<String>)hash.get("userDetailList");
		    	 List<String> userDetailList  = new ArrayList<String>();
		    	 userDetailList.addAll(userDetailSet);
		    	 List<String> clientNamelist = (List)hash.get("user_clientNameList");
		    	 JSONArray customGriColData1 = new JSONArray();
				 JSONArray customGridRowData1 = new JSONArray();
				 JSONObject userColumnObject = new JSONObject();
				 // These column ids match the six users placed on each row.
				 customGriColData1.add("user0");
				 customGriColData1.add("user1");
				 customGriColData1.add("user2");
				 customGriColData1.add("user3");
				 customGriColData1.add("user4");
				 customGriColData1.add("user5");
				 
				if(userDetailList != null && userDetailList.size()>0) {
					  StringBuffer userBuf = new StringBuffer();
					  ArrayList dataRow3 = null;
					   int userCount = userDetailList.size();
					  
					  int modulous =0;
					  TreeSet<String> set = new TreeSet<String>();
					  set.addAll(clientNamelist);
					  List<String> clientNameSorteList = new ArrayList<String>();
					  clientNameSorteList.addAll(set);
					  int clientSize = clientNameSorteList.size();
					  String clientName2 = null,clientVersion2=null,userName2 = null;
					  
					   if(geoObj == null) {
					  userBuf.append("<div class=\"plainTableReporter\" style=\"width:90%;\"><table width=\"100%\" align=\"center\" cellspacing=\"0\" cellpadding=\"0\"><tbody>");
					  userBuf.append("<tr>");
			    	  // The last cell spans the unused columns. For 8 users: 8 % 6 = 2, modulous =
			    	  // 4, mod1 = 5, so the final row holds one cell plus one cell of span 5,
			    	  // which makes 6 columns.
			    	  modulous = 6-(userCount%6);
						 int mod =  userCount+modulous;
					   int mod1 =mod-userCount;
					    mod1 =mod1+1;
					  
					  for(int i=0; i<userCount;i++) {
						  if(i % 6==0 && i!=0) {
							   userBuf.append("</tr>");
							  userBuf.append("<tr>");
						  }
						  String user = (String)userDetailList.get(i);
						  if(i == userCount-1){
								 userBuf.append("<td colspan=\""+mod1+"\" width=\"17%\" style=\"word-break:break-all; word-wrap:break-word;\">"+escapeHtml(user)+"</td>");
				    			  }else{
						  userBuf.append("<td width=\"17%\" style=\"word-break:break-all; word-wrap:break-word;\">"+escapeHtml(user)+"</td>");
				    			  }
				  }
					  userBuf.append("</tr>");
					  userBuf.append("</tbody></table></div>");
					   }else if(geoObj != null) {
						   userBuf.append("<div class=\"plainTableReporter\" style=\"width:90%;\"><table width=\"100%\" align=\"center\" cellspacing=\"0\" cellpadding=\"0\">");
						   dataRow3 = new ArrayList();
						    userBuf.append("<thead>");
						    userBuf.append("<tr>");
							 StringTokenizer token = new StringTokenizer(geofields,",");
							   userBuf.append("<th>USER NAME</th>");
							   userBuf.append("<th>CLIENT NAME</th>");
							   // Whether the group has an IP column depends on the IP stored for
							   // the group's first row.
							   if(ips != null){
							   userBuf.append("<th>CLIENT IP</th>");
							   }
							   dataRow3.add("USER NAME");
							   dataRow3.add("CLIENT NAME");
							   if(ips != null){
							    dataRow3.add("CLIENT IP");
							   }
							    while (token.hasMoreTokens()){
									String token1 = token.nextToken();
									token1 = token1.toUpperCase();
									   userBuf.append("<th>"+token1+"</th>");
									   dataRow3.add(token1);
									}
							    userBuf.append("</tr>");
							    userBuf.append("</thead>");
							    userBuf.append("<tbody>");
							    for(int j=0; j<clientSize;j++) {
							    	userBuf.append("<tr>");
							    	String clientEntry = clientNameSorteList.get(j);
						    		// Entries have the form "user#client" or "user#client#ip". The
						    		// user is the text before the first '#'. When an IP exists,
						    		// the client is the text between the first and last '#', and
						    		// the last segment is the IP.
						    		userName2 = clientEntry.substring(0, clientEntry.indexOf("#"));
						    		clientName2 = clientEntry.substring(clientEntry.indexOf("#")+1);
						    		if(ips != null) {
						    			clientName2 = clientEntry.substring(clientEntry.indexOf("#")+1,clientEntry.lastIndexOf("#"));
							    		clientVersion2 = clientEntry.substring(clientEntry.lastIndexOf("#")+1);
						    		}
						    		  if(isNeedGeo != null && isNeedGeo.equalsIgnoreCase("yes")){
								    	   geoData121 = geoObj.getValueFor(userName2);
								       }
								    StringTokenizer token1 = new StringTokenizer(geofields,",");
								    userBuf.append("<td>"+escapeHtml(userName2)+"</td>");
								    userBuf.append("<td>"+escapeHtml(clientName2)+"</td>");
								    if(ips != null) {
							    		userBuf.append("<td>"+escapeHtml(clientVersion2)+"</td>");
								    }
								    dataRow3.add(userName2);
								    dataRow3.add(clientName2);
								    if(ips != null){
										 dataRow3.add(clientVersion2);
										}
								    while (token1.hasMoreTokens()){
										String token2 = token1.nextToken();
										
										// Geo fields with no value for the user are shown as "-".
										if(geoData121 != null 	&& geoData121.get(token2) != null)	{
										userBuf.append("<td>"+escapeHtml(geoData121.get(token2))+"</td>");
										dataRow3.add(geoData121.get(token2));
									}else {
										userBuf.append("<td>"+"-"+"</td>");
										dataRow3.add("-");
									} 
									}
							    	userBuf.append("</tr>");
							}
							    userBuf.append("</tbody>");
							   userBuf.append("</table></div>");
					   }
					  hash.put("userDetailList",userBuf.toString());
					 hash.put("userDetailCustomList",userDetailList);
					 // dataRow3 stays null when the geo table is not built.
					 hash.put("userGeoDetailCustomList",dataRow3);
					    int customGriColDataCnt = 0;  
					  for(int i = 0; i<userCount;i++) {
						 if(i % 6 ==0 && i!=0) {
							 customGridRowData1.add(userColumnObject);
							 userColumnObject = new JSONObject();
							 customGriColDataCnt = 0;
						 }
						 String user = userDetailList.get(i);
						 userColumnObject.put("user"+customGriColDataCnt,user);
						 customGriColDataCnt++;
						if(i == (userCount-1)) {
							if(userColumnObject.size() >0)
							customGridRowData1.add(userColumnObject);
						}
				  }
				}
				  gridData.add(hash);
			}
			      
	  	 	collection.put("title"," ");
	  	 	dataObj.put("gridData",gridData);
	  	 	dataObj.put("title"," ");
	  	 	// sortIndex is two less than the number of columns: 3 outside VDI mode (five keys) and
	  	 	// 1 in VDI mode (three keys).
	  	 	dataObj.put("sortIndex",gridColObj.size()-2);
	  	 	dataObj.put("gridColums",gridColObj);
	  		dataObj.put("gridColLanguageObj",gridColLangObj);
	  		dataObj.put("rowExpander","yes");
	  		dataObj.put("needtoFixColumn",needtoFixColumn);
	  		dataObj.put("enableCursorTd",enableCursorTd);
	  		
	  		finalCollection.add(dataObj);
	     collection.put("gridCollection",finalCollection);
	    } catch (Exception e) {
	      e.printStackTrace();
	    } finally {
		  releaseAdapter();
		}
	 return collection;
    }

    /**
     * Escapes the five HTML-significant characters in cell text, for example "a<b" becomes
     * "a&lt;b". A null value is rendered as "null" by String.valueOf.
     */
    private static String escapeHtml(Object value) {
    	String text = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(text.length());
    	for (int i = 0; i < text.length(); i++) {
    		char c = text.charAt(i);
    		switch (c) {
    			case '&': sb.append("&amp;"); break;
    			case '<': sb.append("&lt;"); break;
    			case '>': sb.append("&gt;"); break;
    			case '"': sb.append("&quot;"); break;
    			case '\'': sb.append("&#39;"); break;
    			default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

  private String getDrillDownUrl(String clientVersion, List list) {
    String url = "";
    try {
      String compType = (String)this.reqData.get("er_compType");
      String excludeWeekend = (String)this.reqData.get("weekend");
      String option = (String)this.reqData.get("er_option");
      // site stays "--Default--" unless er_option is present, is not "component", and er_site is
      // set.
      String site = "--Default--";
      if (option != null && !option.equalsIgnoreCase("component") && this.reqData.get("er_site") != null)
        site = (String)this.reqData.get("er_site");
      String fromTime = this.reqData.get("er_stdate") + " " + this.reqData.get("er_sthr") + ":" + 
        this.reqData.get("er_stmin") + " hrs";
      String toTime = this.reqData.get("er_enddate") + " " + this.reqData.get("er_endhr") + ":" + 
        this.reqData.get("er_endmin") + " hrs";
      String period = " From " + fromTime + " To " + toTime;
      url = "/final/reporter/ErThinClientUserReport.jsp?isSubmit=true&select_farm=" + 
        EgURLEncoder.encode(site, "UTF-8") + "&er_compType=" + EgURLEncoder.encode(compType, "UTF-8");
      url = url + "&enableBack=true&er_excwe=" + excludeWeekend + 
        "&er_reportgenration=foreground&er_user=--+All+--&er_tuser=*&er_organize=User&er_aggregateValue=Details&er_option=" + 
        option;
      url = url + "&clientIp=Yes&clientIp=No&er_showResourceUsage=Yes&er_timeline=" + EgURLEncoder.encode(this.reqData.get("er_timeline").toString(), "UTF-8") + 
        "&startdate=" + this.reqData.get("er_stdate");
      url = url + "&enddate=" + this.reqData.get("er_enddate") + "&starthr=" + this.reqData.get("er_sthr");
      url = url + "&endhr=" + this.reqData.get("er_endhr") + "&startmin=" + this.reqData.get("er_stmin");
      url = url + "&endmin=" + this.reqData.get("er_endmin") + 
        "&userTimeline=-1&er_aggregateVaalue=Summary&option=Citrix&inidate=" + this.reqData.get("inidate");
      url = url + "&currTime=&er_rtype=User&er_trgttype=" + EgURLEncoder.encode("User Report", "UTF-8") + 
        "&er_gtype=Citrix&pdfTime=" + EgURLEncoder.encode(period, "UTF-8") + "&showSearch=true";
      url = url + "&uid=" + this.reqData.get("uid") + "&userID=" + this.reqData.get("userID") + 
        "&fromSchedule=null&fromScheduleModify=null&fromFavoriteModify=null";
      url = url + "&schedule_id=null&er_ViewName=ErThinClientUserReport.jsp&getMaxDaysInMonth=30&forwardto=ErCtxUserReportJson&er_bgreportfrom=Thin_Client_User&bgenabled=Yes&limitforbg=" + 
        EgURLEncoder.encode("2 weeks", "UTF-8") + "&savereport=save&servletName=com.eg.ErCtxServerReportC&arrangeOrderBy=desc";
      url = url + "&er_sortBy=Session%20Start%20Time&opt=data&timefrom=" + this.reqData.get("timefrom") + "&minfrom=" + 
        this.reqData.get("minfrom") + "&timeto=" + this.reqData.get("timeto");
      url = url + "&minto=" + this.reqData.get("minto") + "&er_RmDispName=" + EgURLEncoder.encode("Users - Sessions Details", "UTF-8") + 
        "&pageWidthProces=2174";
      if (this.reqData.get("clientVersionn") != null)
        url = url + "&clientVersionn=" + EgURLEncoder.encode(this.reqData.get("clientVersionn").toString(), "UTF-8");
      url = url + "&er_componentserver=sessionComponent&select_server1=sessionComponent&builderLink=true";
      if (clientVersion != null && !clientVersion.equals("") && !url.equals(""))
        url = url + "&client_Version=" + clientVersion; 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return url;
  }

  private String getJavaExceptionDigitalQuery() {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("SELECT ");
    stringBuffer.append("count(*) totalExceptions,count(distinct info) uniqueException,count(distinct BUSINESS_TRANSACTION) uniqueBusinessTrans,count(distinct TRGT_HOST) component from JavaExceptionsTest_DDD");
    // The match on "Oracle" is case-sensitive. Any other value, including null, uses the SQL
    // helpers.
    if (this.dbType != null && this.dbType.equals("Oracle")) {
      appendDateTimeToWhereClause(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClause(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClause(stringBuffer, this.weekend);
    } else {
      appendDateTimeToWhereClauseSQL(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClauseSQL(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClauseSQL(stringBuffer, this.weekend);
    } 
    // This filter is joined with " and ", so the where-clause helpers above must already have
    // opened a WHERE clause. The same holds in the grid query.
    stringBuffer.append(" and TRGT_HOST IN (");
    for (int i = 0; i < this.componentList.size(); i++) {
      String component = (String)this.componentList.get(i);
      // host name is the part before ':'; quotes are doubled to keep the SQL literal intact
      stringBuffer.append("'").append(component.substring(0, component.indexOf(":")).replace("'", "''")).append("',");
    } 
    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
    stringBuffer.append(")");
    return stringBuffer.toString();
  }

  public Object getDigitalDataJavaExceptionsTest() {
    JSONObject resultObject = new JSONObject();
    JSONArray digitalArray = new JSONArray();
    HashMap<Object, Object> valueMap = new HashMap<Object, Object>();
    try {
      getAdapter();
      String query = getJavaExceptionDigitalQuery();
      if (this.isDeBugMode)
        System.out.println("==javaExceptionDigitalQuery==11>>>>>>>>>>>>>>>>" + query); 
      this.egDb.dbsel(query);
      if (((EgDbAdapterR)this.egDb).rs != null) {
        // The aggregate query has no GROUP BY and returns one row, so each key is put once.
        // valueMap stays empty when no row is read, and then no measures are emitted.
        while (((EgDbAdapterR)this.egDb).rs.next()) {
          valueMap.put("totalExceptions", ((EgDbAdapterR)this.egDb).rs.getString("totalExceptions"));
          valueMap.put("uniqueException", ((EgDbAdapterR)this.egDb).rs.getString("uniqueException"));
          valueMap.put("uniqueBusinessTrans", ((EgDbAdapterR)this.egDb).rs.getString("uniqueBusinessTrans"));
          valueMap.put("component", ((EgDbAdapterR)this.egDb).rs.getString("component"));
        } 
        ((EgDbAdapterR)this.egDb).rs.close();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      // Each getAdapter is paired with releaseAdapter in finally, so the adapter is released even
      // when the query fails.
      releaseAdapter();
    } 
    String templateName = (String)this.reqData.get("templateName");
    String measureList = this.builderIniRead.getValue(templateName + "_displayView", this.widgetId + "*$*dispMeasureList");
    if (valueMap.size() > 0) {
      List measures = ErUtils.egTokenizer(measureList, ",");
      JSONObject measureObject = null;
      String imageCls = "";
      String valueKey = "";
      String displayKey = "";
      // each entry has the form key$displayName$imageCls
      for (int i = 0; i < measures.size(); i++) {
        String measure = (String)measures.get(i);
        imageCls = measure.substring(measure.lastIndexOf("$") + 1);
        valueKey = measure.substring(0, measure.indexOf("$"));
        displayKey = measure.substring(measure.indexOf("$") + 1, measure.lastIndexOf("$"));
        measureObject = new JSONObject();
        measureObject.put("value", valueMap.get(valueKey));
        measureObject.put("DisplayName", this.intlmap.getTextDescription("reporter.builder." + displayKey));
        measureObject.put("imageCls", imageCls);
        measureObject.put("Unit", " ");
        digitalArray.add(measureObject);
      } 
    } 
    resultObject.put("digitalCollection", digitalArray);
    return resultObject;
  }

  private String getGridQueryJavaException(String viewType, boolean isMainQuery) {
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append("SELECT ");
    if (isMainQuery) {
      if (viewType.equals("exceptionToUrl")) {
        stringBuffer.append("info exceptionName,");
      } else {
        stringBuffer.append("BUSINESS_TRANSACTION urlName,");
      } 
    } else {
      stringBuffer.append("info exceptionName,BUSINESS_TRANSACTION urlName,");
    } 
    stringBuffer.append("count(*) totalException,count(distinct EG_GUID) guid from JavaExceptionsTest_DDD");
    if (this.dbType != null && this.dbType.equals("Oracle")) {
      appendDateTimeToWhereClause(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClause(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClause(stringBuffer, this.weekend);
    } else {
      appendDateTimeToWhereClauseSQL(stringBuffer, this.startTime, this.endTime);
      appendTimePeriodToWhereClauseSQL(stringBuffer, this.timefrom, this.timeto);
      appendWeekendToWhereClauseSQL(stringBuffer, this.weekend);
    } 
    stringBuffer.append(" and TRGT_HOST IN (");
    for (int i = 0; i < this.componentList.size(); i++) {
      String component = (String)this.componentList.get(i);
      stringBuffer.append("'").append(component.substring(0, component.indexOf(":")).replace("'", "''")).append("',");
    } 
    stringBuffer.deleteCharAt(stringBuffer.length() - 1);
    stringBuffer.append(")");
    stringBuffer.append(" group by ");
    if (isMainQuery) {
      if (viewType.equals("exceptionToUrl")) {
        stringBuffer.append("info");
      } else {
        stringBuffer.append("BUSINESS_TRANSACTION");
      } 
      // ORDER BY uses a column position. In the main query, column 2 is count(*), which follows
      // the single name column. Moving or adding select columns changes which column is sorted.
      stringBuffer.append(" ORDER BY 2 DESC");
    } else {
      stringBuffer.append("info,BUSINESS_TRANSACTION");
      // In the detail query, column 3 is count(*), after the exception and URL columns.
      stringBuffer.append(" ORDER BY 3 DESC");
    } 
    return stringBuffer.toString();
  }

  /**
   * Resolves a label in three steps. First the configured display name replaces the key when one
   * exists. Then, unless keepPrefix is set, everything up to the first '~' is dropped, so
   * "a~Request URL" becomes "Request URL". Finally the result is looked up under
   * "reporter.builder.".
   */
  private String getDispName(String name, Map dispNameMap, boolean keepPrefix) {
    if (dispNameMap != null && dispNameMap.get(name) != null)
      name = (String)dispNameMap.get(name); 
    if (!keepPrefix && name != null && name.indexOf("~") != -1)
      name = name.substring(name.indexOf("~") + 1); 
    return this.intlmap.getTextDescription("reporter.builder." + name);
  }

  public Object getGridDataJavaExceptionsTest() {
    JSONObject resultObject = new JSONObject();
    JSONArray gridCollection = new JSONArray();
    JSONObject gridColLanguageObj = new JSONObject();
    JSONObject gridColumns = new JSONObject();
    JSONArray gridData = new JSONArray();
    List detailRows = new ArrayList();
    List mainRows = new ArrayList();
    JSONObject gridObject = new JSONObject();
    String templateName = (String)this.reqData.get("templateName");
    // The view is chosen by widget id: widgetInfo2 shows URLs with their exceptions, and any other
    // id shows exceptions with their URLs. The view strings are compared verbatim throughout.
    String viewType = "exceptionToUrl";
    if (this.widgetId != null && this.widgetId.equalsIgnoreCase("widgetInfo2"))
      viewType = "urlToExcetion"; 
    // The detail query is built outside any try, so a bad componentList entry throws to the
    // caller.
    String detailQuery = getGridQueryJavaException(viewType, false);
    if (this.isDeBugMode)
      System.out.println("===java=exception=>>grid>>>>>>>" + detailQuery); 
    try {
      String mainQuery = getGridQueryJavaException(viewType, true);
      if (this.isDeBugMode)
        System.out.println("===java=exception=>>mainQuery>>>>>>>" + mainQuery); 
      getAdapter();
      this.egDb.dbsel(mainQuery);
      if (((EgDbAdapterR)this.egDb).rs != null) {
        while (((EgDbAdapterR)this.egDb).rs.next()) {
          HashMap<Object, Object> row = new HashMap<Object, Object>();
          if (viewType.equals("exceptionToUrl")) {
            String exceptionName = ((EgDbAdapterR)this.egDb).rs.getString("exceptionName");
            // The '+' prefix is stripped here and in the detail loop alike, so the grouping keys
            // built from detail rows match mainName. If only one side stripped it, main rows would
            // lose their sub rows. URL names are used unchanged on both sides.
            if (exceptionName != null && exceptionName.startsWith("+"))
              exceptionName = exceptionName.substring(1); 
            row.put("exceptionName", exceptionName);
          } else {
            row.put("urlName", ((EgDbAdapterR)this.egDb).rs.getString("urlName"));
          } 
          row.put("totalException", ((EgDbAdapterR)this.egDb).rs.getString("totalException"));
          row.put("guid", ((EgDbAdapterR)this.egDb).rs.getString("guid"));
          mainRows.add(row);
        } 
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      releaseAdapter();
    } 
    try {
      getAdapter();
      this.egDb.dbsel(detailQuery);
      if (((EgDbAdapterR)this.egDb).rs != null) {
        while (((EgDbAdapterR)this.egDb).rs.next()) {
          HashMap<Object, Object> row = new HashMap<Object, Object>();
          String exceptionName = ((EgDbAdapterR)this.egDb).rs.getString("exceptionName");
          if (exceptionName != null && exceptionName.startsWith("+"))
            exceptionName = exceptionName.substring(1); 
          row.put("exceptionName", exceptionName);
          row.put("urlName", ((EgDbAdapterR)this.egDb).rs.getString("urlName"));
          row.put("totalException", ((EgDbAdapterR)this.egDb).rs.getString("totalException"));
          row.put("guid", ((EgDbAdapterR)this.egDb).rs.getString("guid"));
          detailRows.add(row);
        } 
        ((EgDbAdapterR)this.egDb).rs.close();
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      releaseAdapter();
    } 
    // The grid is built only when detail rows exist. Otherwise the result carries an empty
    // gridCollection.
    if (!detailRows.isEmpty())
      try {
        // Each reqData value read with toString() must be present. A missing one throws a
        // NullPointerException, which is caught below, and then gridCollection is returned empty.
        String snapshotUrl = "/final/reporter/BTMSnapshot.jsp?er_type=No&er_option=" + this.reqData.get("er_option").toString() + "&er_compType=" + EgURLEncoder.encode(this.reqData.get("er_compType").toString(), "UTF-8");
        String option = (String)this.reqData.get("er_option");
        // er_site is required only when er_option is present and is not "Component".
        if (option != null && !option.equalsIgnoreCase("Component"))
          snapshotUrl = snapshotUrl + "&er_site=" + EgURLEncoder.encode(this.reqData.get("er_site").toString(), "UTF-8"); 
        // Each component becomes a repeated er_component parameter.
        for (int i = 0; i < this.componentList.size(); i++) {
          String component = (String)this.componentList.get(i);
          snapshotUrl = snapshotUrl + "&er_component=" + EgURLEncoder.encode(component, "UTF-8");
        } 
        snapshotUrl = snapshotUrl + "&startdate=" + EgURLEncoder.encode(this.reqData.get("er_stdate").toString(), "UTF-8") + "&enddate=" + EgURLEncoder.encode(this.reqData.get("er_enddate").toString(), "UTF-8") + "&starthr=" + this.reqData.get("er_sthr").toString() + "&endhr=" + this.reqData.get("er_endhr").toString() + "&startmin=" + this.reqData.get("er_stmin").toString() + "&endmin=" + this.reqData.get("er_endmin").toString();
        snapshotUrl = snapshotUrl + "&er_timeline=" + EgURLEncoder.encode(this.reqData.get("er_timeline").toString(), "UTF-8") + "&timefrom=" + this.reqData.get("timefrom").toString() + "&timeto=" + this.reqData.get("timeto").toString() + "&minfrom=" + this.reqData.get("minfrom").toString() + "&minto=" + this.reqData.get("minto").toString();
        snapshotUrl = snapshotUrl + "&er_excwe=" + this.reqData.get("weekend").toString() + "&er_reportgenration=foreground&responseType=json&option=BTMReport&inidate=" + EgURLEncoder.encode(this.reqData.get("inidate").toString(), "UTF-8") + "&er_rtype=BTMSnapshot&er_trgttype=" + EgURLEncoder.encode("BTM Snapshot Report", "UTF-8");
        String uid = this.reqData.get("uid").toString();
        snapshotUrl = snapshotUrl + "&er_gtype=BTMSnapshot&uid=" + EgURLEncoder.encode(uid, "UTF-8") + "&userID=" + EgURLEncoder.encode(uid, "UTF-8") + "&eruserid=" + EgURLEncoder.encode(uid, "UTF-8") + "&er_trenddata=No&er_ViewName=BTMSnapshot.jsp";
        new ErUtils();
        snapshotUrl = snapshotUrl + "&getMaxDaysInMonth=" + ErUtils.getMaxDaysInMonth() + "&forwardto=BTMSnapshotJson&er_bgreportfrom=BTM_SNAPSHOT&bgenabled=Yes&limitforbg=" + EgURLEncoder.encode("2 weeks", "UTF-8") + "&savereport=save&servletName=com.eg.ErBTMSnapshotC";
        snapshotUrl = snapshotUrl + "&er_scatter=no&er_RmDispName=" + EgURLEncoder.encode("Business Transaction Monitoring - Slice and Dice Analytics", "UTF-8") + "&chartType=undefined&fromRunBtn=no&showBy=auto&requestFor=clearSessionInfo&isSubmit=true&keepResult=false";
        String drillDownUrl = snapshotUrl + "&showMainForm=no&drillDown=yes";
        // detail rows grouped by the main column value
        HashMap<Object, Object> groupedRows = new HashMap<Object, Object>();
        for (int i = 0; i < detailRows.size(); i++) {
          Map row = (Map)detailRows.get(i);
          String groupKey = (String)row.get("exceptionName");
          if (viewType.equalsIgnoreCase("urlToExcetion"))
            groupKey = (String)row.get("urlName"); 
          if (groupedRows.get(groupKey) == null) {
            List<Map> group = new ArrayList<Map>();
            group.add(row);
            groupedRows.put(groupKey, group);
          } else {
            ((List)groupedRows.get(groupKey)).add(row);
          } 
        } 
        // Grid measures are separated by '*', unlike the ',' used by the digital widget. Only the
        // text before the first '$' is the key. For example, "URL$a~Request URL" maps URL to
        // "a~Request URL".
        ArrayList measures = ErUtils.egTokenizer(this.builderIniRead.getValue(templateName + "_displayView", this.widgetId + "*$*dispMeasureList"), "*");
        HashMap<Object, Object> dispNameMap = new HashMap<Object, Object>();
        for (int i = 0; i < measures.size(); i++) {
          String measure = (String)measures.get(i);
          if (measure != null && measure.indexOf("$") != -1) {
            String dispName = measure.substring(measure.indexOf("$") + 1);
            dispNameMap.put(measure.substring(0, measure.indexOf("$")), dispName);
          } 
        } 
        JSONArray subColumnHeader = new JSONArray();
        if (viewType.equalsIgnoreCase("urlToExcetion")) {
          subColumnHeader.add(getDispName("Exceptions", dispNameMap, true));
        } else {
          subColumnHeader.add(getDispName("URL", dispNameMap, true));
        } 
        subColumnHeader.add("Count");
        subColumnHeader.add("No of transactions");
        for (int i = 0; i < mainRows.size(); i++) {
          Map mainRow = (Map)mainRows.get(i);
          String mainName = viewType.equals("exceptionToUrl") ? (String)mainRow.get("exceptionName") : (String)mainRow.get("urlName");
          String mainTotal = (String)mainRow.get("totalException");
          String mainGuid = (String)mainRow.get("guid");
          JSONObject rowObject = new JSONObject();
          JSONObject subRowObject = new JSONObject();
          JSONArray subColumnDatas = new JSONArray();
          if (groupedRows.get(mainName) != null) {
            List group = (List)groupedRows.get(mainName);
            for (int j = 0; j < group.size(); j++) {
              Map subRow = (Map)group.get(j);
              String subName = (String)subRow.get("urlName");
              if (viewType.equalsIgnoreCase("urlToExcetion"))
                subName = (String)subRow.get("exceptionName"); 
              String subTotal = (String)subRow.get("totalException");
              String subGuid = (String)subRow.get("guid");
              String subLink = "";
              if (viewType.equalsIgnoreCase("urlToExcetion")) {
                // In both views the URL follows INFO# and the exception follows EXCEPTION_NAME#,
                // so main and sub swap places between these two branches.
                subLink = "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|INFO#" + mainName + "|EXCEPTION_NAME#" + subName);
                subRowObject.put(getDispName("Exceptions", dispNameMap, false), subName + subLink);
              } else {
                subLink = "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|INFO#" + subName + "|EXCEPTION_NAME#" + mainName);
                subRowObject.put(getDispName("URL", dispNameMap, false), subName + subLink);
              } 
              subRowObject.put(getDispName("Count", dispNameMap, false), subTotal);
              subRowObject.put(getDispName("guid", dispNameMap, false), subGuid);
              subColumnDatas.add(subRowObject);
            } 
          } 
          String mainLink = "";
          if (viewType.equalsIgnoreCase("urlToExcetion")) {
            mainLink = mainLink + "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|INFO#" + mainName);
          } else {
            mainLink = mainLink + "~DD" + drillDownUrl + "&viaEntryNode=no&checkedFilterData=" + (new ErUtils()).specialCharEncode("Request_Processing#Error|EXCEPTION_NAME#" + mainName);
          } 
          // "~DD" separates the visible name from the drill-down link appended to it.
          rowObject.put("exceptions", mainName + mainLink);
          rowObject.put("totalException", mainTotal);
          rowObject.put("mainGuid", mainGuid);
          rowObject.put("subColumnHeader", subColumnHeader);
          rowObject.put("subColumnDatas", subColumnDatas);
          gridData.add(rowObject);
        } 
        if (viewType.equalsIgnoreCase("urlToExcetion")) {
          gridColumns.put("exceptions", "URL");
        } else {
          gridColumns.put("exceptions", "Exceptions");
        } 
        gridColumns.put("totalException", "No of occurences");
        gridColumns.put("mainGuid", "No of transactions");
        if (viewType.equalsIgnoreCase("urlToExcetion")) {
          gridColLanguageObj.put("exceptions", this.intlmap.getTextDescription("reporter.builder." + getDispName("URL", dispNameMap, true)));
        } else {
          gridColLanguageObj.put("exceptions", this.intlmap.getTextDescription("reporter.builder." + getDispName("Exceptions", dispNameMap, true)));
        } 
        gridColLanguageObj.put("totalException", this.intlmap.getTextDescription("reporter.builder." + getDispName("No of occurences", dispNameMap, true)));
        gridColLanguageObj.put("mainGuid", this.intlmap.getTextDescription("reporter.builder." + getDispName("No of transactions", dispNameMap, true)));
        resultObject.put("title", " ");
        gridObject.put("gridData", gridData);
        gridObject.put("title", " ");
        // gridColumns holds three columns here, so sortIndex is 3.
        gridObject.put("sortIndex", gridColumns.size());
        gridObject.put("gridColums", gridColumns);
        gridObject.put("gridColLanguageObj", gridColLanguageObj);
        gridObject.put("rowExpander", "yes");
        gridObject.put("needtoFixColumn", Boolean.valueOf(this.needtoFixColumn));
        gridObject.put("enableCursorTd", Boolean.valueOf(this.enableCursorTd));
        gridCollection.add(gridObject);
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
    resultObject.put("gridCollection", gridCollection);
    return resultObject;
  }

   private String getGridQueryForBusinessTransactionUsage(boolean onlyRequiredFields) {
		StringBuffer wBuf = new StringBuffer();
		// Oracle has no TOP keyword, so its query is wrapped here and limited by rownum at the
		// end. Other databases get "SELECT TOP n" instead.
		if(top!=null && dbType!=null && dbType.equals("Oracle") && (top.indexOf("TOP")>-1 ||  top.indexOf("LAST")>-1)){
				wBuf.append("SELECT * from (");
			}
				wBuf.append("SELECT ");
			  if(top!=null && dbType!=null && !dbType.equals("Oracle")  && (top.indexOf("TOP")>-1 ||  top.indexOf("LAST")>-1)){ 
				 String temp = "";
				 if(top.indexOf("TOP") >-1){
					// This expects the form "TOP  - 10", with two spaces before the dash, which
					// yields 10. Any other text after the prefix makes parseInt throw.
					temp = top.substring(top.indexOf("TOP  - ")+"TOP  - ".length());
				 }else{
					temp = top.substring(top.indexOf("LAST  - ")+"LAST  - ".length());
				 }
				 wBuf.append(" TOP ").append(Integer.parseInt(temp)).append(" ");
				}
			String measureColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*measureList");
			String conditionQuery=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
			String grpBy=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*groupBy");
			String orderBy=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*orderBy");
			// The UserName variants must be switched together with the display lists below, or the
			// column counts will not match.
			if(reqData.get("er_headerCombo")!=null){//Header filter Combo from UI.
				String filterName=(String)reqData.get("er_headerCombo");
				if(filterName!=null && filterName.equalsIgnoreCase("userName")){
					measureColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*measureListUserName");
					conditionQuery=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*conditionUserName");
				}
			}
			
			String isSw1Table = "BusinessTransTest_DDD";
		 	boolean BTM = false;
			boolean DOTNET = false;
			int bookmarkTableCount = 0;
			bookmarkTableCount = componentList.size();
			if(bookmarkTableCount > 0){
				String inifile1 = EgInstallInfo.getInstallDir() + "/manager/config/";
				
				IniFile IniRead = new IniFile(inifile1 + "eg_dbase.ini");
				// Only the first component decides which table is used, by taking the text after
				// its last colon.
				String confComp = (String) componentList.get(0);
		 		confComp = confComp.substring(confComp.lastIndexOf(":") + 1, confComp.length());
				
				//Checking whether BTM report is enabled.
		 		if(!StringUtils.isNull(IniRead.getValue("DYN_TABLES", "BusinessTransTest")) && specsInfo.isTestRelevantForServer(confComp, "BusinessTransTest")){
		 			BTM = true;
				} 
		 		//Checking whether .Net report is enabled.
		 		if(!StringUtils.isNull(IniRead.getValue("DYN_TABLES", "DOTNETMonitorTest")) && specsInfo.isTestRelevantForServer(confComp, "DOTNETMonitorTest")){
		 			DOTNET = true;
		 			isSw1Table = "DOTNETMonitorTest_DDD";
		 		}
		 	}
			// An empty string is returned when neither table is configured for that component.
			if(BTM == false && DOTNET == false){
				return "";
			}
			List measureList = new ArrayList();
			// The measure list has the form "label|expr$alias,expr$alias". The outer select gets
			// "expr alias", for example "count(*) Hits", and the text before "|" is dropped.
			if(measureColumn!=null && measureColumn.indexOf("|")!=-1){
				measureColumn=measureColumn.substring(measureColumn.indexOf("|")+1);
				measureList=ErUtils.egTokenizer(measureColumn,",");
				for(int m=0;m<measureList.size();m++){
					String tempCol=(String)measureList.get(m);
					if(tempCol!=null && tempCol.indexOf("$")!=-1){
						String tmpCol2=tempCol.substring(tempCol.indexOf("$")+1);
						String tmpCol3=tempCol.substring(0,tempCol.indexOf("$"));
						// The ungrouped query leaves out columns whose expression is info. The
						// skip also bypasses the comma append.
						if(tmpCol3!=null && tmpCol3.equalsIgnoreCase("info") && !onlyRequiredFields){
							continue;
						}
						wBuf.append(tmpCol3+" "+tmpCol2);
					}
					wBuf.append(",");
				}
				// This drops the trailing comma left by the loop.
				wBuf.deleteCharAt(wBuf.length()-1);
				wBuf.append(" from (");
			}
	
				
			for(int m = 0; m < bookmarkTableCount; m++){
 			String confComp = (String) componentList.get(m);
 				
 				
				wBuf.append("Select ");
				//Limiting to the required columns only
				for(int k=0;k<measureList.size();k++){
					String tempCol=(String)measureList.get(k);
					
					
					if(tempCol!=null && tempCol.indexOf("$")!=-1){
						String tmpCol2=tempCol.substring(tempCol.indexOf("$")+1);
						// Hits is left out of the inner select because the outer expression
						// computes it. An info alias is also left out of the ungrouped query.
						if(tmpCol2 == null || (tmpCol2.equalsIgnoreCase("info") && !onlyRequiredFields) || tmpCol2.equalsIgnoreCase("Hits")){
							continue;
						}
						wBuf.append(tmpCol2+",");
					}
					
				}
			wBuf.deleteCharAt(wBuf.length()-1);
			
				wBuf.append(" from "+isSw1Table);
			
				if(dbType!=null && dbType.equals("Oracle")){	
					appendDateTimeToWhereClause(wBuf,startTime,endTime);
					appendTimePeriodToWhereClause(wBuf,timefrom,timeto);
					appendWeekendToWhereClause(wBuf,weekend);
				}
				else{
					appendDateTimeToWhereClauseSQL(wBuf,startTime,endTime);
					appendTimePeriodToWhereClauseSQL(wBuf,timefrom,timeto);
					appendWeekendToWhereClauseSQL(wBuf,weekend);
				}

				// The host is the text before the first colon, with single quotes doubled for the
				// SQL literal. An entry without a colon makes substring throw.
				wBuf.append(" and TRGT_HOST='"+confComp.substring(0,confComp.indexOf(":")).replace("'","''")+"'");
				if(isWildCardSearch){
					getSearchQuery(wBuf,"INFO");
				}
				if(isWildCardSearch2){
					getSearchQuery2(wBuf,"USERNAME");
				}
				// This joins with " and ", so the date clauses appended above must already have
				// opened the WHERE.
				wBuf.append(" and "+conditionQuery);
				// Each component adds one select on the same table, filtered by its own host.
				// UNION ALL goes only between these selects.
				if(m!=bookmarkTableCount-1){
					wBuf.append(" UNION ALL ");
									
				}
			}
				
			
				wBuf.append(") s ");
			
				if(onlyRequiredFields){
			//Without Group by should not use below query
					wBuf.append(" group by s."+grpBy);
				}
			wBuf.append(" order by  "+orderBy);
			String SCEorderBy="DESC";
			// LAST reverses the sort so that the row limit keeps the lowest-ranked rows instead of
			// the highest.
			if(top!=null && top.indexOf("LAST")>-1)SCEorderBy="ASC";
			wBuf.append(" "+SCEorderBy);
			//Oracle only: limit the rows with rownum
			
			if(dbType!=null && dbType.equals("Oracle") && top!=null && (top.indexOf("TOP")>-1 ||  top.indexOf("LAST")>-1)){
				String temp = "";
				if(top.indexOf("TOP") >-1){
					temp = top.substring(top.indexOf("TOP  - ")+"TOP  - ".length());
				 }else{
					temp = top.substring(top.indexOf("LAST  - ")+"LAST  - ".length());
				 }
				wBuf.append(" ) tmp  WHERE rownum <= "+Integer.parseInt(temp));
				
			}		
	       
			return wBuf.toString();
	}

   public Object getGridDataBusinessTransactionUsage() {
		JSONObject json = new JSONObject();
		JSONArray columns = new JSONArray();
		JSONArray headerColumns = new JSONArray();
		JSONArray data = new JSONArray();
		JSONObject grid = new JSONObject();
		JSONArray gridCollection = new JSONArray();
		JSONArray subColumnData = new JSONArray();
		JSONArray customWidth = new JSONArray();
		JSONArray dataForSubColumns = new JSONArray();
		JSONArray subColumnDataDumArr = new JSONArray();
		JSONArray subColumnHeader = new JSONArray();
		JSONObject gridobj = new JSONObject();
		JSONObject subcolumnobject = new JSONObject();
		// This local shadows the field. The query builder reads the field while the display
		// lookups read this value, so the two must name the same template.
		String templateName=(String)reqData.get("templateName");
		String testQuery = getGridQueryForBusinessTransactionUsage(true);
		if(isDeBugMode)System.out.println("widgetId==>>>>>"+widgetId+"===businessTransUsage=>>grid>>>>>>>"+testQuery);
		List resultList=new ArrayList();
		Map map = null;
		try {
            getAdapter();
            egDb.dbsel(testQuery);
            if(((EgDbAdapterR)egDb).rs!=null){
                ResultSetMetaData md=((EgDbAdapterR)egDb).rs.getMetaData();
        		int columnCount=md.getColumnCount();        		
                while(((EgDbAdapterR)egDb).rs.next()){
        		  // Rows go into a LinkedHashMap so iteration keeps the query's column order. The
        		  // positional header lookup in the wildcard branch depends on this.
        		  map = new LinkedHashMap();
        		  for (int i = 1; i <= columnCount; i++){
        			String  calValue =((EgDbAdapterR)egDb).rs.getString(i);
					 String columnName=md.getColumnName(i);
					
               	     if(columnName!=null && columnName.equalsIgnoreCase("RESPONSE_TIME")){
						// A null RESPONSE_TIME makes parseDouble throw. The catch then ends the
						// loop, keeping only the rows read before it.
						double _calValue = Double.parseDouble(calValue);
						calValue = new ErUtils().roundOffDigit(_calValue,2);
					}
					
					// A leading plus sign is stripped from info values. A null info value throws
					// here.
					if(columnName!=null && columnName.equalsIgnoreCase("info") && calValue.startsWith("+")){
						calValue = calValue.substring(1);
					}
								
					map.put(columnName, calValue);				
                }
                 resultList.add(map);
            }
                ((EgDbAdapterR)egDb).rs.close();
        }
		} catch (Exception e) {
			e.printStackTrace();
		}finally {				
				releaseAdapter();
		}	
		if(!resultList.isEmpty()){
		String usageInvokeColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*dispMeasureList");
		String dispMainRowColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*MainRowDisplayName");

			//filter for User Name starts(Template_Variable).
			
			if(reqData.get("er_headerCombo")!=null){//Header Filter menu which is user selected.
				String filterName=(String)reqData.get("er_headerCombo");
				if(filterName!=null && filterName.equalsIgnoreCase("userName")){
					usageInvokeColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*dispMeasureListUserName");
					dispMainRowColumn=builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*MainRowDisplayNameUserName");
				}
			}
			//filter for User Name ends(Template_Variable).
			
			List dispMainRowColumn1=ErUtils.egTokenizer(dispMainRowColumn,",");
			List headerMeasureList2=ErUtils.egTokenizer(usageInvokeColumn,",");

			// The wildcard view runs a second query without grouping. Its last row fills the
			// expandable main row, and the grouped rows become the sub rows.
			if(isWildCardSearch){
				  
				try {
					String wildCardquery = getGridQueryForBusinessTransactionUsage(false);
					if(isDeBugMode)System.out.println("widgetId==>>>>>"+widgetId+"===businessTransUsage=>>main>>>>>>>"+wildCardquery);
		            getAdapter();
		            egDb.dbsel(wildCardquery);
		            if(((EgDbAdapterR)egDb).rs!=null){
		                ResultSetMetaData md=((EgDbAdapterR)egDb).rs.getMetaData();
		        		int columnCount=md.getColumnCount();        		
		                while(((EgDbAdapterR)egDb).rs.next()){
		        		  map = new LinkedHashMap();
		        		  for (int i = 1; i <= columnCount; i++){
		        			String  calValue =((EgDbAdapterR)egDb).rs.getString(i);
 							String columnName=md.getColumnName(i);
 							 if(columnName!=null && columnName.equalsIgnoreCase("RESPONSE_TIME")){
								double _calValue = Double.parseDouble(calValue);
								calValue = new ErUtils().roundOffDigit(_calValue,2);
							}

							map.put(columnName, calValue);				
		                }
		            }
		                ((EgDbAdapterR)egDb).rs.close();
		        }
					
						
				} catch (Exception e) {
					e.printStackTrace();
				}finally {				
					releaseAdapter();
				}	
				// Main row: display names and values taken from the last fetched row
				for(int w=0;w<dispMainRowColumn1.size();w++){
					String temStr1=(String)dispMainRowColumn1.get(w);
					if(temStr1!=null && temStr1.indexOf("$")!=-1){
						String muNmae=temStr1.substring(0,temStr1.indexOf("$"));
						subcolumnobject.put(muNmae, temStr1.substring(temStr1.indexOf("$")+1));
						// This entry shows the search text instead of a column value.
						if(muNmae!=null && muNmae.equalsIgnoreCase("wildCardSearch")){
							gridobj.put(muNmae, tempWildCardSearch);
							
						}else{
							gridobj.put(muNmae, map.get(muNmae));
							 
						}
					}
				}
					for(int k=0;k<headerMeasureList2.size();k++){
						String tempCol=(String)headerMeasureList2.get(k);
						if(tempCol!=null && tempCol.indexOf("$")!=-1){
							subColumnHeader.add(tempCol.substring(tempCol.indexOf("$")+1));
						}
					}
					try{
						int length=2;
						JSONArray subColumnHeadData = null;
						for(int i=0;i<resultList.size();i++){
							JSONArray subColumnDataDummy =new JSONArray();
							 JSONObject subColumnDataDummyObj=new JSONObject();
							Map mapTemp=(Map)resultList.get(i);
							 Set entries =  mapTemp.entrySet();
				             Iterator Itr = entries.iterator();
				             int Index=0;
							while(Itr.hasNext()){
					       
					        	 Map.Entry entry = (Map.Entry) Itr.next();
					               String key = (String) entry.getKey();
					               String value = (String) mapTemp.get(key);
                            if (key!=null && key.equalsIgnoreCase("info")){ 
					        //Drilldown link
					        	value += "~DD"+getDrillDown1();
								if(mapTemp.get("info")!=null){
									value += "&checkedFilterData="+new ErUtils().specialCharEncode("INFO#"+mapTemp.get("info").toString()+"|REQUEST_TYPE#Web");
								}
                            }
					           subColumnDataDummy.add(value);
					          // Header names are picked by position, so the column order of the
					          // grouped query must match the order of the dispMeasureList entries.
					          // A row with more columns than headers throws, and the catch below
					          // then leaves the grid unbuilt.
					          String columnName=(String)subColumnHeader.get(Index);
					          // Text after a tilde in a header is dropped before the header is
					          // used as a key.
					          if(columnName!=null && columnName.indexOf("~")!=-1){
						         columnName=columnName.substring(0,columnName.indexOf("~"));
					          }
					          subColumnDataDummyObj.put(columnName, value);
					            	 Index++;
							}
							subColumnData.add(subColumnDataDummy);
							subColumnDataDumArr.add(subColumnDataDummyObj);						
						}
						
						gridobj.put("subColumnHeader", subColumnHeader);
						gridobj.put("subColumnDatas", subColumnDataDumArr);
						if(subColumnDataDumArr.size()>0)dataForSubColumns.add(gridobj);
						grid.put("gridColLanguageObj", subcolumnobject);
						json.put("title", " ");
						// There is one width per sub column, and only the first is fixed, at 300.
						customWidth.add("300");
						customWidth.add("");
						customWidth.add("");
						customWidth.add("");
						customWidth.add("");
						grid.put("gridData", dataForSubColumns);
						grid.put("title", " ");
						// The last column is the default sort column.
						grid.put("sortIndex", subcolumnobject.size()-1);
						grid.put("gridColums", subcolumnobject);
						grid.put("customWidth", customWidth);
						grid.put("needtoFixColumn", needtoFixColumn);
						grid.put("enableCursorTd", enableCursorTd);
						grid.put("rowExpander", "yes");
						gridCollection.add(grid);
					}
					catch (Exception e) {
						e.printStackTrace();						
					}
				
			}
		else{
		try {
			//building headers
			
			for(int i=0;i<headerMeasureList2.size();i++){
				String tempStr=(String)headerMeasureList2.get(i);
				if(tempStr!=null && tempStr.indexOf("$")!=-1){
					tempStr=tempStr.substring(tempStr.indexOf("$")+1);
					columns.add(tempStr);
					headerColumns.add(intlmap.getTextDescription("reporter.builder."+tempStr));
				}
			}
			    
			for(int i=0;i<resultList.size();i++){
				List InfoTclAlertModes = new ArrayList();
				Map mapTemp=(Map)resultList.get(i);
				for(int k=0;k<headerMeasureList2.size();k++){
					String tempStr1=(String)headerMeasureList2.get(k);
					if(tempStr1!=null && tempStr1.indexOf("$")!=-1){
						String tempstr2=tempStr1.substring(tempStr1.indexOf("$")+1);
						String muNmae=tempStr1.substring(0,tempStr1.indexOf("$"));
						if(muNmae!=null && muNmae.indexOf("~")!=-1){
							muNmae=muNmae.substring(0,muNmae.indexOf("~"));
						}
						// The lookup uses the exact name getColumnName returned, so the case must
						// match. A missing column throws here, and no grid is added for this
						// request.
						String valueToSet = mapTemp.get(muNmae).toString();
							if(muNmae!=null && muNmae.equalsIgnoreCase("info")){
								valueToSet += "~DD"+getDrillDown1();
								if(mapTemp.get("info")!=null){
									valueToSet += "&checkedFilterData="+new ErUtils().specialCharEncode("INFO#"+mapTemp.get("info").toString()+"|REQUEST_TYPE#Web");
								}
							}
							InfoTclAlertModes.add(valueToSet);
					}
					
					}
				
				data.add(InfoTclAlertModes);

			}
			json.put("title", " ");
			grid.put("gridData", data);
			grid.put("title", " ");
			grid.put("sortIndex", columns.size()-1);
			grid.put("gridColums", columns);
			grid.put("needtoFixColumn", needtoFixColumn);
			grid.put("enableCursorTd", enableCursorTd);
			gridCollection.add(grid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		
		json.put("gridCollection", gridCollection);
		}
		json.put("gridCollection", gridCollection);
		return json;
	}

	/**
	 * This builds the BTMSnapshot link with each value URL-encoded as UTF-8. If a reqData key is
	 * missing, the exception is caught and the URL built up to that point is returned.
	 */
	private String getDrillDown1() {
		
		String drillDown="/final/reporter/BTMSnapshot.jsp?";
		try{
	    	drillDown+="er_type=No"+"&er_option="+EgURLEncoder.encode(reqData.get("er_option").toString(),"UTF-8")+"&er_compType="+EgURLEncoder.encode(reqData.get("er_compType").toString(),"UTF-8");
	    	String er_option=(String)reqData.get("er_option");
	    	// The site is sent only when the option is not Component.
	    	if(er_option!=null && !er_option.equalsIgnoreCase("Component")){
		    	drillDown+="&er_site="+EgURLEncoder.encode(reqData.get("er_site").toString(),"UTF-8");
	    	}

			 // One er_component parameter is added for each selected component.
			 for(int j=0;j<componentList.size();j++){
				  String value=(String)componentList.get(j);
				  drillDown+="&er_component="+EgURLEncoder.encode(value,"UTF-8");
			 }
			 drillDown+="&startdate="+EgURLEncoder.encode(reqData.get("er_stdate").toString(),"UTF-8")+"&enddate="+EgURLEncoder.encode(reqData.get("er_enddate").toString(),"UTF-8")+"&starthr="+EgURLEncoder.encode(reqData.get("er_sthr").toString(),"UTF-8")+"&endhr="+EgURLEncoder.encode(reqData.get("er_endhr").toString(),"UTF-8")+"&startmin="+EgURLEncoder.encode(reqData.get("er_stmin").toString(),"UTF-8")+"&endmin="+EgURLEncoder.encode(reqData.get("er_endmin").toString(),"UTF-8");
			 drillDown+="&er_timeline="+EgURLEncoder.encode(reqData.get("er_timeline").toString(),"UTF-8")+"&timefrom="+EgURLEncoder.encode(reqData.get("timefrom").toString(),"UTF-8")+"&timeto="+EgURLEncoder.encode(reqData.get("timeto").toString(),"UTF-8")+"&minfrom="+EgURLEncoder.encode(reqData.get("minfrom").toString(),"UTF-8")+"&minto="+EgURLEncoder.encode(reqData.get("minto").toString(),"UTF-8");
			 drillDown+="&er_excwe="+EgURLEncoder.encode(reqData.get("weekend").toString(),"UTF-8");
			 
			 drillDown+="&er_reportgenration=foreground"+"&responseType=json&option=BTMReport&inidate="+
			EgURLEncoder.encode(reqData.get("inidate").toString(),"UTF-8")+"&er_rtype=BTMSnapshot"+"&er_trgttype="+EgURLEncoder.encode("BTM Snapshot Report","UTF-8");
	        String uid = reqData.get("uid").toString();
	        drillDown+="&er_gtype=BTMSnapshot&uid="+EgURLEncoder.encode(uid,"UTF-8")+"&userID="+EgURLEncoder.encode(uid,"UTF-8")+"&eruserid="+EgURLEncoder.encode(uid,"UTF-8");
	        drillDown+="&er_trenddata=No";
	        drillDown+="&er_ViewName=BTMSnapshot.jsp";
	        drillDown+="&getMaxDaysInMonth="+new ErUtils().getMaxDaysInMonth()+"&forwardto=BTMSnapshotJson"+"&er_bgreportfrom=BTM_SNAPSHOT"+"&bgenabled=Yes&limitforbg="+EgURLEncoder.encode("2 weeks","UTF-8")+"&savereport=save&servletName=com.eg.ErBTMSnapshotC";
	        drillDown+="&er_scatter=no"+"&er_RmDispName="+EgURLEncoder.encode("Business Transaction Monitoring - Slice and Dice Analytics","UTF-8");
	    drillDown+="&chartType=undefined"+"&fromRunBtn=no"+"&showBy=auto"+"&requestFor=clearSessionInfo"+"&isSubmit=true"+"&keepResult=false";

	        drillDown+="&showMainForm=no"+"&drillDown=yes"+"&viaEntryNode=no";
	       
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return drillDown;
		
	}
}
