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

		
}
