package com.eg.sla.dao;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.sla.Report;
import com.eg.sla.Util;
import com.eg.sla.periods.DisplayPeriod;
import com.eg.sla.periods.DisplayPeriodFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reads and writes SLA_REPORT rows and builds the summary queries over them, choosing SQL text by
 * whichever EgDbInfo adapter flag is set.
 */
public class ReportTaskDAO extends AbstractDAO{

	public ReportTaskDAO(){		
	}
	
	/**
	 * Inserts into existing SLA_REPORT table
	 * */

	public boolean insertSLAReport(Connection con,Report slaReport){		
		if(con==null)
			return false;
		int rowCount=0;
		PreparedStatement statement=null;
		StringBuilder sla_query = new StringBuilder();
		try {
			sla_query.append("INSERT into SLA_REPORT");
			// WITH (ROWLOCK) is a SQL Server table hint, so it is added only under the SQL adapter
			// flag.
			if(EgDbInfo.isSqlAdapter)
				sla_query.append(" WITH (ROWLOCK) ");
			sla_query.append(" (");
			sla_query.append("sla_name,rule_name,trgt_host,port_no,site,msmt_host," +
			" test,measure,info,msmt_time, success, failures,maintenance_success, maintenance_failures");
			sla_query.append(" ) values ( ");
			// text values are bound as parameters below, in this order
			sla_query.append("?,?,?,?,?,?,?,?,?,");
			// The date placeholder exists only for these two adapters, and line 59 binds it under
			// the same condition; keep the two conditions in step. Style 103 reads dd/mm/yyyy, so
			// the date should look like 25/12/2020 14:05:00.
			if(EgDbInfo.isOraAdapter)
				sla_query.append("to_date(?,'DD/MM/YYYY HH24:MI:SS'),");
			else if(EgDbInfo.isSqlAdapter)
				sla_query.append("convert(datetime,?,103),");
			// The four counts go into the text as literals after the placeholders, so the bound
			// values keep indices 1 to 10.
			sla_query.append("'"+slaReport.getSuccessCount()+"',");
			sla_query.append("'"+slaReport.getFailureCount()+"',");
			sla_query.append("'"+slaReport.getSuccessMaintenanceCount()+"',");
			sla_query.append("'"+slaReport.getFailureMaintenanceCount()+"')");
			statement = con.prepareStatement(sla_query.toString());
			Object[] params = {slaReport.getSlaName(), slaReport.getRuleName(), slaReport.getTargetHost(),
					slaReport.getPort(), slaReport.getSite(), slaReport.getMsmtHost(), slaReport.getTest(),
					slaReport.getMeasure(), slaReport.getInfo()};
			// String.valueOf turns a null field into the text "null", not SQL NULL.
			for(int index=0; index<params.length; index++)
				statement.setString(index+1, String.valueOf(params[index]));
			if(EgDbInfo.isOraAdapter || EgDbInfo.isSqlAdapter)
				statement.setString(params.length+1, String.valueOf(slaReport.getDate()));
			rowCount =  statement.executeUpdate();
			// Commits only when auto-commit is off; a failed commit is ignored and the insert
			// still counts as done.
			try{
				if(!con.getAutoCommit())	con.commit();
			}catch (Exception ignore) {}
			closeStmt(statement);
		}catch (SQLException sq){
			Throwable j = new Throwable(sla_query.toString(),sq);
			j.printStackTrace();
			closeStmt(statement);
			String errorMessage=sq.toString().toLowerCase();			
		}		
		catch (Exception e) {
			Throwable j = new Throwable(sla_query.toString(),e);
			j.printStackTrace();
			closeStmt(statement);
			String errorMessage=e.toString().toLowerCase();			
		}
		return rowCount>0;		
	}
	
	
	
	/**
	 * Updates existing SLA_REPORT table
	 * */
	public boolean updateSLAReport(Connection con,Report slaReport){		
		if(con==null)
			return false;
		int rowCount=0;
		StringBuilder sla_query = new StringBuilder();
		PreparedStatement statement = null;
		try {
			sla_query.append("UPDATE SLA_REPORT");
			if(EgDbInfo.isSqlAdapter)
				sla_query.append(" WITH (ROWLOCK)");
			sla_query.append(" SET ");
			sla_query.append("success="+slaReport.getSuccessCount()); 
			sla_query.append(",failures="+slaReport.getFailureCount());
			sla_query.append(",maintenance_success="+slaReport.getSuccessMaintenanceCount());
			sla_query.append(",maintenance_failures="+slaReport.getFailureMaintenanceCount());	
			sla_query.append(" WHERE ");
			// only rows measured within the last hour are updated
			Date hourBefore = new Date(System.currentTimeMillis()-3600000);
			SimpleDateFormat hrFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			sla_query.append("sla_name=?"+ 
					" and rule_name=?"+ 
					" and trgt_host=?"+ 
					" and port_no=?"+ 
					" and site=?"+ 
					" and msmt_host=?"+ 
					" and test=?"+ 
					" and measure=?"+ 
					" and info=?");
			// With neither adapter flag set, no time filter is added and every row matching the
			// nine keys is updated.
			if(EgDbInfo.isSqlAdapter)
				sla_query.append(" and msmt_time >  convert(datetime,'"+hrFormat.format(hourBefore)+"',103)");
			else if(EgDbInfo.isOraAdapter )
				sla_query.append(" and msmt_time >  to_date('"+hrFormat.format(hourBefore)+"','DD/MM/YYYY HH24:MI:SS')");	
				
			statement = con.prepareStatement(sla_query.toString());		
			Object[] params = {slaReport.getSlaName(), slaReport.getRuleName(), slaReport.getTargetHost(),
					slaReport.getPort(), slaReport.getSite(), slaReport.getMsmtHost(), slaReport.getTest(),
					slaReport.getMeasure(), slaReport.getInfo()};
			for(int index=0; index<params.length; index++)
				statement.setString(index+1, String.valueOf(params[index]));
			
			// Several rows inside the last hour can match; any update at all makes the method
			// return true.
			rowCount =  statement.executeUpdate();
			
			statement.close();
			
			try{
				if(!con.getAutoCommit())	con.commit();
			}catch (Exception ignore) {}
		}
		catch (Exception e) {
			Throwable j = new Throwable(sla_query.toString(),e);
			j.printStackTrace();
			closeStmt(statement);
			try{
				if(!con.getAutoCommit())	con.commit();
			}catch (Exception ignore) {}			
			System.out.println("Exception in updateSLAHourlyReport "+e.toString());			
		}
		return rowCount>0;		
	}

	
	/**
	 * Inserts the per-rule success percentages measured during the last
	 * timeInMillis into SLA_summary_Report under the given period label.
	 * */
	public int insertToSLASummaryTable (Connection con, String period, long timeInMillis){
		
		int rowCount=0;
		if(con==null)
			return rowCount;
		Statement statement=null;
		StringBuilder sla_query = new StringBuilder();
		try {
			EgDateInfo obj = new EgDateInfo();
			long currentTimeMillis = System.currentTimeMillis();
		
			// The window runs from now minus timeInMillis up to now, so 86,400,000 covers the last
			// 24 hours.
			String startDate = obj.egetDate(currentTimeMillis - timeInMillis);
			String endDate = obj.egetDate(currentTimeMillis);
			statement = con.createStatement();
			if(EgDbInfo.isSqlAdapter) {
				
				sla_query.append("INSERT into SLA_summary_Report  WITH (ROWLOCK) ");
				sla_query.append("select  a.sla_name, a.rule_name , a.trgt_host, a.port_no, ");
				sla_query.append("convert(datetime,'"+endDate+"',103),'"+period+"',    ");
				// A zero total stores sum(success) instead of dividing by zero. Otherwise 45
				// successes, 5 failures and weight 1 give 45*1*100/50 = 90.
				sla_query.append("case when sum(success+failures) =0 then sum(success) else ");
				sla_query.append("sum(success)*b.weight*100/sum(success+failures) end as success_percentage,  ");
				sla_query.append("case when sum(maintenance_success+maintenance_failures) =0 then sum(maintenance_success) else  ");
				sla_query.append("sum(maintenance_success)*b.weight*100/sum(maintenance_success+maintenance_failures) end  as maintenance_success_percentage   ");
				// The LEFT JOIN keeps rules with no metric row; their null weight makes the
				// percentage null unless the total is zero.
				sla_query.append("from sla_report  a LEFT JOIN (");
				sla_query.append(Util.getSLAMetricTableQuery());
				sla_query.append(" ) b");
				sla_query.append(" on a.sla_name = b.sla_name and a.rule_name=b.rule_name ");
				sla_query.append(" where msmt_time between convert(datetime,'"+startDate+"',103) AND  convert(datetime,'"+endDate+"',103)");			
				sla_query.append(" group by a.sla_name, a.rule_name, a.trgt_host, a.port_no, b.weight ");	
			}
			else{
				
				sla_query.append("INSERT into SLA_summary_Report  ");
				sla_query.append("select   a.sla_name, a.rule_name, , a.trgt_host, a.port_no, ");
				sla_query.append("convert(datetime,'"+endDate+"',103),'"+period+"',  ");
				sla_query.append("isnull(sum(success)*b.weight*100/nullif(sum(success+failures),0), 0) as success_percentage,  ");
				sla_query.append("isnull(sum(maintenance_success)*b.weight*100/nullif(sum(maintenance_success+maintenance_failures),0), 0)  as maintenance_success_percentage   ");
				sla_query.append("from sla_report  a LEFT JOIN (");
				sla_query.append(Util.getSLAMetricTableQuery());
				sla_query.append(" ) b");
				sla_query.append(" on a.sla_name = b.sla_name and a.rule_name=b.rule_name ");
				sla_query.append(" where msmt_time between to_date('"+startDate+"','DD/MM/YYYY HH24:MI:SS') AND  to_date('"+endDate+"','DD/MM/YYYY HH24:MI:SS') ");			
				sla_query.append(" group by  a.sla_name, a.rule_name, a.trgt_host, a.port_no,b.weight ");
				
			}
			EgDbInfo dbInfo = new EgDbInfo("manager");			
			String query = dbInfo.translateForDoubleByte(
			sla_query.toString(), true);
			// Returns the number of summary rows inserted, or 0 on a null connection or an error.
			rowCount =  statement.executeUpdate(query);
			try{
				if(!con.getAutoCommit())	con.commit();
			}catch (Exception e) {
				
				Throwable j = new Throwable(sla_query.toString(),e);
				j.printStackTrace();
			}
			closeStmt(statement);
		}catch (Exception e) {
			Throwable j = new Throwable(sla_query.toString(),e);
			j.printStackTrace();
			closeStmt(statement);
			String errorMessage=e.toString().toLowerCase();			
		}
		return rowCount; 
		
	}
	
	
	/**
	 * Builds the sla summary query for a certain display period
	 * @param period
	 * 			name of the display period
	 * @return
	 * 			Query for particular period, or null for an unknown period
	 */
	public String getSLAOverviewData (String period){
		
		String query = null;
		// An unknown period name yields null and no query.
		DisplayPeriod displayPeriod = DisplayPeriodFactory.getDisplayPeriod(period);
		if(displayPeriod==null)
			return query;
		EgDateInfo obj = new EgDateInfo();
		String startDate = obj.egetDate(displayPeriod.getStartDate().getTime());
		String endDate = obj.egetDate(displayPeriod.getEndDate().getTime());
		// Only builds the text and never runs it. It uses the same percentage formula as
		// insertToSLASummaryTable, over the display period's start and end.
		query =  "select  a.sla_name, a.rule_name , a.trgt_host, a.port_no, ";
		query += "convert(datetime,'"+endDate+"',103),'"+period+"',  ";
		query += "case when sum(success+failures) =0 then sum(success) else ";
		query += "sum(success)*b.weight*100/sum(success+failures) end as success_percentage,  ";
		query += "case when sum(maintenance_success+maintenance_failures) =0 then sum(maintenance_success) else ";
		query += " sum(maintenance_success)*b.weight*100/sum(maintenance_success+maintenance_failures) ";
		query += "end  as maintenance_success_percentage   ";
		query += "from sla_report a LEFT JOIN (";
		query +=  Util.getSLAMetricTableQuery(); 
		query += ") b on a.sla_name = b.sla_name and a.rule_name=b.rule_name ";
		if(EgDbInfo.isSqlAdapter) {
			query += " where msmt_time between convert(datetime,'"+startDate+"',103) AND  convert(datetime,'"+endDate+"',103) ";			
			query += "group by a.sla_name, a.rule_name, a.trgt_host, a.port_no, b.weight ";
		}
		else{   
			query += " where msmt_time between to_date('"+startDate+"','DD/MM/YYYY HH24:MI:SS') AND  to_date('"+endDate+"','DD/MM/YYYY HH24:MI:SS') ";			
			query += " group by  a.sla_name, a.rule_name, a.trgt_host, a.port_no,b.weight ";
		}
		query += " group by a.sla_name, a.rule_name, a.trgt_host, a.port_no, b.weight ";	
		return query;
		
	}
	
	/**
	 * @param con database connection
	 * @param slaName name of the sla
	 * @param ruleName name of the rule
	 * @param targetHost target host
	 * @param portNo port number
	 * @param site site
	 * @param msmtHost measurement host
	 * @param test test
	 * @param measure measure
	 * @param info info
	 * @param fromTime start time in "dd/MM/yyyy HH:mm:ss" format
	 * @return the rows measured since fromTime with their success and failure counts
	 * */

	public ArrayList <Report> getLastHourSLAReport (Connection con, String slaName, String ruleName, String targetHost, String portNo, String site,
			String msmtHost, String test, String measure, String info, String fromTime){
		PreparedStatement statement=null;
		String report_query=null;
		ResultSet resultSet=null;
		// The list is empty on a null connection or when nothing matches.
		ArrayList <Report>slaReports = new ArrayList<Report>();
		if(con==null)
			return slaReports;
		SimpleDateFormat slaDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		try {

			report_query = "select success,failures,msmt_time,maintenance_success,maintenance_failures from SLA_REPORT where sla_name=?" +
			" and rule_name=? and trgt_host=? and port_no=? and site=?" +
			" and msmt_host=? and test=? and measure=? and info=?";
			// fromTime is bound only under an adapter flag; otherwise the rows are not filtered by
			// time.
			if(EgDbInfo.isSqlAdapter)
				report_query+=" and msmt_time >=  convert(datetime,?,103)";
			else if(EgDbInfo.isOraAdapter)
				report_query+=" and msmt_time >=  to_date(?,'DD/MM/YYYY HH24:MI:SS')";
			statement = con.prepareStatement(report_query);
			String[] params = {slaName, ruleName, targetHost, portNo, site, msmtHost, test, measure, info};
			for(int index=0; index<params.length; index++)
				statement.setString(index+1, String.valueOf(params[index]));
			if(EgDbInfo.isSqlAdapter || EgDbInfo.isOraAdapter)
				statement.setString(params.length+1, String.valueOf(fromTime));
			resultSet = statement.executeQuery();
			
			while(resultSet.next()){

				Report slaReport = new Report();
				slaReport.setSlaName(slaName);
				slaReport.setInfo(info);
				slaReport.setRuleName(ruleName);
				slaReport.setTargetHost(targetHost);
				slaReport.setPort(portNo);
				slaReport.setSite(site);
				slaReport.setMsmtHost(msmtHost);
				slaReport.setTest(test);
				slaReport.setMeasure(measure);
				int success = resultSet.getInt(1);
				int failures = resultSet.getInt(2);
				String date = resultSet.getString(3);
				slaReport.setSuccessCount(success);
				slaReport.setFailureCount(failures);
				// Timestamp text can carry a ".0" fraction, so "...14:05:00.0" is cut to
				// "...14:05:00" before parsing.
				if(date != null && date.endsWith(".0"))
					date = date.substring(0,date.length()-2);
				// Converts to dd/MM/yyyy HH:mm:ss, the form the insert binds. A null or unparsable
				// date throws and ends the loop, and the rows read so far are returned.
				String displayDate = displayFormat.format(slaDateFormat.parse(date));
				slaReport.setDate(displayDate);
				slaReport.setSuccessMaintenanceCount(resultSet.getInt(4));
				slaReport.setFailureMaintenanceCount(resultSet.getInt(5));
				slaReports.add(slaReport);
			}
			closeResultSet(resultSet);
			closeStmt(statement);
		}
		catch (Exception e) {
			
			e.printStackTrace();
			closeResultSet(resultSet);
			closeStmt(statement);
		}
		return slaReports;		
	}
	


}
