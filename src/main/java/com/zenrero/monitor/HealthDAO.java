package com.zenrero.monitor;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgTablesInfo;
import com.eg.EgUtils;
import com.eg.supermanager.EgSMDBHelper;
import com.zenrero.DAOBase;
import com.zenrero.EgComponent;
import com.zenrero.EgComponentList;
import com.zenrero.EgMostProbComp;
import com.zenrero.Health;
import com.zenrero.State;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class HealthDAO extends DAOBase {
	
	/**
	 * Millisecond spans: HOUR = 3,600,000, DAY = 86,400,000, WEEK = 604,800,000.
	 */
	public final static long HOUR = 60 * 60 * 1000;
	public final static long DAY = HOUR * 24;
	public final static long WEEK = DAY * 7;

	EgDateInfo dateInfo = new EgDateInfo();
	
	EgTablesInfo tablesInfo = new EgTablesInfo("manager");

    /**
     * Sent as special_case_mgr_ids on super-manager queries only when it is non-null and
     * non-empty.
     */
    private ArrayList managerIds;
	/**
	 * Method to get the aggregate health for service represented 
	 * by the parameter siteName in the time period specified by
	 * the parameter period (which specifies the time in milli-seconds)
	 * @param siteName
	 * @param period
	 * @return Health
	 */
	public Health getServiceHealth(String siteName, long period) {
		Health health = new Health(period);
		// Every string argument goes through escapeLiteral before being placed inside quotes. A
		// null argument stays null and is concatenated as the text null.
		siteName = escapeLiteral(siteName);
		long now = new Date().getTime();
		long fromTime = now - period;
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where ");
		// 'NULL' is compared with = as text, so it matches columns that hold the word NULL, not
		// SQL NULL. Service rows are the ones whose component, layer and host columns all hold
		// that text.
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " 
				+ fromTime + " and comp_name='NULL' and " + 
				"site_name = '" + siteName + "' and layer_name='NULL' and msmt_host='NULL' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			"msmt_time_end =-1 and comp_name='NULL' and " +
			"site_name ='" + siteName + "' and layer_name='NULL' and msmt_host='NULL' ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and " +
		"comp_name='NULL' and site_name ='" + siteName + 
		"' and layer_name='NULL' and msmt_host='NULL' ");
		sumQry.append(" group by priority");
		
		getConnection();
		// Returns null, not an empty Health, when no connection is available; callers must check
		// before calling print or using the result.
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		ResultSet rs = null;
		
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(buffer.toString());
			}	
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				// Clip the interval to the window start so only the part inside the period is
				// counted.
				if(start < fromTime) {
					start = fromTime;
				}
				// An end of -1 marks an interval that is still open; it is counted up to now, the
				// same instant used for fromTime.
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}

			// The first result set is closed before rs is reused for the sum query; otherwise it
			// would be left open when rs is overwritten.
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}	
			
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			// Durations come back already summed per priority and go into the same Health, so open
			// and straddling rows and closed rows merge per state.
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}
	
	/**
	 * Method to get the aggregate health for connection to 
	 * segment represented 
	 * by the parameter segmentName in the time period specified by
	 * the parameter period (which specifies the time in milli-seconds)
	 * @param segmentName
	 * @param period
	 * @return Health
	 */
	public Health getSegmentHealth(String segmentName, long period) {
		Health health = new Health(period);
		segmentName = escapeLiteral(segmentName);
		long now = new Date().getTime();
		long fromTime = now - period;
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where ");
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " 
				+ fromTime + " and comp_name='NULL' and " + 
				"site_name='NULL' and layer_name='NULL' and ");
		// The 'SEG:' prefix is part of the stored host value, so the escaped name is placed after
		// it inside one literal.
		buffer.append("msmt_host='SEG:" + segmentName + "' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			"msmt_time_end =-1 " +
			" and comp_name='NULL' and site_name='NULL' and layer_name='NULL' and ");
		buffer.append("msmt_host='SEG:" + segmentName + "'");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and comp_name='NULL' and site_name='NULL' and layer_name='NULL' ");
		sumQry.append("and msmt_host='SEG:" + segmentName + "' ");
		sumQry.append(" group by priority");
		
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		ResultSet rs = null;
		
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}

	/**
	 * Method to get the aggregate health for the component
	 * over the given period.
	 * @param name
	 * @param type
	 * @param period in milli-seconds
	 * @return Health
	 */
	
	public Health getComponentHealth(String name, String type, long period) {
		// Site 'NULL' selects component rows not tied to any site.
		return getComponentHealth("NULL", name, type, period);
	}

	/**
	 * Same two-query scheme, keyed by component name, type and site. Layer and host must be
	 * 'NULL', so these are whole-component rows, not per-layer rows.
	 */
	public Health getComponentHealth(String siteName, String name, String type, long period) {
		Health health = new Health(period);
		siteName = escapeLiteral(siteName);
		name = escapeLiteral(name);
		type = escapeLiteral(type);
		long now = new Date().getTime();
		long fromTime = now - period;
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where ");
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " + fromTime +
		" and comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name='NULL' and msmt_host='NULL' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			"msmt_time_end =-1 " +
			" and comp_name='" + name + "' and comp_type='" + type + "' and " +
		"site_name='" + siteName + "' and layer_name='NULL' and msmt_host='NULL'  ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and " + 
		"comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name='NULL' and msmt_host='NULL' ");
		sumQry.append(" group by priority");
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		ResultSet rs = null;
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				
				priority = rs.getString(3);

				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
			
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}

	/**
	 * This method retreives the health for system layer
	 * for the given component.
	 * @param siteName
	 * @param name of the component
	 * @param type of the component
	 * @param period
	 * @return @see com.zenrero.monitor.Health
	 */
	public Health getSystemHealth(String siteName, String name, String type, long period) {
		Health health = new Health();
		siteName = escapeLiteral(siteName);
		name = escapeLiteral(name);
		type = escapeLiteral(type);
		long now = new Date().getTime();
		long fromTime = now - period;		
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		// Creation of Main Queries
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where ");
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " + fromTime +  
		" and comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name='HOST' and msmt_host='NULL' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			" msmt_time_end =-1 and comp_name='" + name + "' and comp_type='" + type + 
			"' and site_name='" + siteName + "' and layer_name='HOST' and msmt_host='NULL' ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and " + 
		"comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"'  and layer_name='HOST' and msmt_host='NULL' ");
		sumQry.append(" group by priority");
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		
		// Created of ResultSet Object
		ResultSet rs = null;
		
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
						
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}
	
	/**
	 * This method generates more specific health of the system
	 * layer for the given component by specifying a paricular 
	 * layer(system layer like CPU, memory).
	 * @param siteName
	 * @param name
	 * @param type
	 * @param period 
	 * @param layer
	 * @return Health
	 */
	
	public Health getSystemHealth(String siteName, String name, String type, long period, String layer) {
		Health health = new Health();
		long now = new Date().getTime();
		long fromTime = now - period;		
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		// A null or blank layer falls back to HOST. Escaping happens after the default so it
		// applies to both.
		if(layer == null || (layer !=null && layer.trim().length() <=0 ) ) {
			layer = "HOST";
		}
		layer = escapeLiteral(layer);
		siteName = escapeLiteral(siteName);
		name = escapeLiteral(name);
		type = escapeLiteral(type);
		
		// Creation of Main Queries
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where ");
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " + fromTime +  
		" and comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"'  and layer_name='" + layer + "' and msmt_host='NULL' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			"msmt_time_end =-1 and comp_name='" + name + "' and comp_type='" + type + 
			"' and site_name='" + siteName + "' and layer_name='" + layer + "' and msmt_host='NULL'  ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and " + 
		"comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name='" + layer + "' and msmt_host='NULL' ");
		sumQry.append(" group by priority");
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		
		// Created of ResultSet Object
		ResultSet rs = null;
		
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}			
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
						
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}

	/**
	 * This method generates the network health of the specified
	 * component over the given period of time.
	 * @param siteName
	 * @param name
	 * @param type
	 * @param period 
	 * @return Health
	 */
	public Health getNetworkHealth(String siteName, String name, String type, long period) {
		Health health = new Health();
		siteName = escapeLiteral(siteName);
		name = escapeLiteral(name);
		type = escapeLiteral(type);
		long now = new Date().getTime();
		long fromTime = now - period;
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();

		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " + 
		"msmt_time_start < " + fromTime + " and msmt_time_end > " + fromTime + " and comp_name='" + name + 
		"' and comp_type='" + type + "'  and site_name='" + siteName + 
		"' and layer_name in('NETWORK','TCP') and msmt_host='NULL' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			"msmt_time_end =-1 and comp_name='" + name + "' and comp_type='" + type + 
			"' and site_name='" + siteName + "' and layer_name in('NETWORK','TCP')  and msmt_host='NULL' ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and " +
		"comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name in('NETWORK','TCP') and msmt_host='NULL' ");
		sumQry.append(" group by priority");
		
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		ResultSet rs = null;	
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
						
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}

	/**
	 * This method generates more specific health of the
	 * given component by specifying particular layers.
	 * @param siteName
	 * @param name
	 * @param type
	 * @param period 
	 * @param layers quoted, comma separated layer names
	 * @return Health
	 */
	public Health getNetworkHealth(String siteName, String name, String type, long period, String layers) {
		Health health = new Health();
		long now = new Date().getTime();
		long fromTime = now - period;		
		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		// A null or blank list falls back to the network and TCP layers. The default is written
		// quoted because toLiteralList strips the quotes and adds them again.
		if(layers == null || (layers !=null && layers.trim().length() <=0 ) ) {
			layers = "'NETWORK','TCP'";
		}
		// Normalised after the default is applied, so the default and caller input are quoted the
		// same way.
		layers = toLiteralList(layers);
		siteName = escapeLiteral(siteName);
		name = escapeLiteral(name);
		type = escapeLiteral(type);
		
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where ");
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " + fromTime +  
		" and comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name in(" + layers + ") and msmt_host='NULL' ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist where " +
			"msmt_time_end =-1 and comp_name='" + name + "' and comp_type='" + type + 
			"' and site_name='" + siteName + "' and layer_name in(" + layers + ") and msmt_host='NULL' ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), priority from " +
		"state_hist where msmt_time_start >= " + fromTime + " and msmt_time_end > -1 and " +
		"comp_name='" + name + "' and comp_type='" + type + "' and site_name='" + siteName + 
		"' and layer_name in(" + layers + ") and msmt_host='NULL' ");
		sumQry.append("group by priority");
		
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		ResultSet rs = null;
		
						
		try {
			long start, end, duration;
			String priority = null;
			start=end=duration=0;
			priority = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				priority = rs.getString(2);
				health.addValue(State.getState(priority), duration);
			}			
						
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}

	/**
	 * Returns the component's layers from tablesInfo in the order given for "desc". Null entries
	 * are skipped, names are trimmed, and HOST, NETWORK and TCP are dropped. On error it prints
	 * and returns whatever was collected so far, never null.
	 */
	public Vector selectApplicationLayers(String comp) {
		String query = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Vector layers = new Vector();
		try {
			ArrayList appLayers = tablesInfo.getSortedLayersForComponent(comp,"desc");
			if(appLayers!=null){
				for(int i=0; i<appLayers.size(); i++) {
					String str = (String)appLayers.get(i);
					if(str!=null){
						String layerName = str.trim();
						if(!layerName.equals("HOST") && 
							!layerName.equals("NETWORK") &&
							!layerName.equals("TCP") ) {
								layers.add(layerName);
						}
					}
				}
			}
		}catch(Exception e) {
			System.out.println("Error in selectApplicationLayers() in HealthDAO.java--->"+e);
			e.printStackTrace();
		}
		return layers;
	}

	/**
	 * Older single-query form. It takes every row that starts or ends after fromTime or is still
	 * open, and clips each one in Java; there is no database-side sum. Rows are ordered by end
	 * time, and the component column must also hold 'NULL:NULL'.
	 */
	private Health getServiceHealthOld(String siteName, long period) {
		Health health = new Health(period);
		siteName = escapeLiteral(siteName);
		long now = new Date().getTime();
		long fromTime = now - period;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select msmt_time_start, msmt_time_end, priority from state_hist ");
		buffer.append("where comp_name='NULL' and msmt_host='NULL' and layer_name='NULL' and component='NULL:NULL' and ");
		buffer.append("site_name ='" + siteName + "' and (msmt_time_start > " + fromTime); 
		buffer.append(" or msmt_time_end > " + fromTime + " or msmt_time_end=-1) order by msmt_time_end");
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		ResultSet rs = null;
		try {
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			long duration=0;
			long start, end;
			start=end=duration=0;
			String priority = null;
			priority = null;
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				priority = rs.getString(3);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				health.addValue(State.getState(priority), duration );
			}
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}

		return health;
	}
	/**
	 * This method retrieves a "super" set of EgComponents and 
	 * returns a subset of the set with the five most probelmatic
	 * components in the entire super set.
	 * @param supremeComps
	 * @param period
	 * @return EgComponentList
	 */

	public EgComponentList getMostProbComps(EgComponentList supremeComps, long period) {
		Hashtable healths = new Hashtable();
		EgComponentList mostProbComps = null;
		EgComponent component = null;
		Health health = null;
		for(int i=0; i<supremeComps.size(); i++) {
			component =(EgComponent) supremeComps.get(i);
			// Uses the site-less overload, so only site 'NULL' rows count. A null Health, from no
			// connection or no result set, makes Hashtable.put throw NullPointerException.
			health = getComponentHealth(component.getName(), component.getType(), period);
			// Keyed by Health so the sorted Health list can be mapped back to its component.
			// Components whose Healths are equal share one entry, and only the last one put is
			// kept.
			healths.put(health, component);
			component.print();
			health.print();
		}
		Enumeration e = healths.keys();
		ArrayList list = new ArrayList();
		Health h = null;
		while(e.hasMoreElements()) {
			h = (Health) e.nextElement();
			list.add(h);	
		}

		// Collections.sort needs Health to be Comparable; the order it defines decides which
		// components come first.
		Collections.sort(list);
		mostProbComps = new EgComponentList();
		EgComponent component1 = null;
		for(int i=0; i < 5 && i<list.size(); i++) {
			component1 = (EgComponent) healths.get((Health)list.get(i));
			mostProbComps.add(component1);	
		}
		return mostProbComps;
	}

	/**
	 *
	 *This method retrieves the most problematic
	 * layers of the given component. 
	 * @param compName
	 * @param type
	 * @param period - The time period in milli-seconds.
	 * @return ArrayList
	*/
	public ArrayList getMostProblemmaticLayers(String compName, String type, long period) {
		ArrayList problemLayers = new ArrayList();
		compName = escapeLiteral(compName);
		type = escapeLiteral(type);
		ResultSet rs = null;
		//Start time of the period being queried
		long now = new Date().getTime();
		long fromTime = now - period;
		
		Hashtable layers = new Hashtable();

		StringBuffer buffer = new StringBuffer();
		StringBuffer sumQry = new StringBuffer();
		
		// Creation of Main Queries	
		buffer.append("select msmt_time_start, msmt_time_end, layer_name, priority from state_hist where ");
		buffer.append("msmt_time_start < " + fromTime + " and msmt_time_end > " + fromTime +  
		" and comp_name='" + compName + "' and comp_type='" + type + "' and site_name='NULL" + 
		"' and  layer_name > 'NULL' and msmt_host='NULL'  ");
		buffer.append(" union ");
		buffer.append("select msmt_time_start, msmt_time_end, layer_name, priority from " +
			"state_hist where msmt_time_end =-1 and comp_name='" + compName + "' and comp_type='" + type + 
			"' and site_name='NULL' and layer_name > 'NULL' and msmt_host='NULL' ");
		sumQry.append("select sum(msmt_time_end-msmt_time_start), layer_name, priority ");
		sumQry.append("from state_hist where msmt_time_end > -1 and msmt_time_start >= " + fromTime + 
		" and comp_name='" + compName + "' and comp_type='" + type + 
		"'and site_name='NULL' and layer_name > 'NULL' and msmt_host='NULL' ");
		sumQry.append(" group by layer_name, priority");
		getConnection();
		if(con == null) {
			System.out.println("Connection is null");
			return null;
		}
		try {
			long start, end, duration;
			String priority = null;
			String layer = null;
			start=end=duration=0;
			priority = null;
			layer = null;
			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", buffer.toString());
				args.put("SqlQuery", buffer.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
				
			}
			else{
				rs = executeQuery(buffer.toString());
			}
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(buffer.toString());
				releaseConnection();
				return null;
	
			}
			Health layerHealth = null;
			while(rs.next()) {
				start = rs.getLong(1);
				end = rs.getLong(2);
				layer = rs.getString(3);
				priority = rs.getString(4);
				if(start < fromTime) {
					start = fromTime;
				}
				if(end == -1) {
					end = now;
				}
				duration = end - start ;
				// A layer's Health is created the first time the layer appears in either query,
				// with the period, so both queries add into the same object.
				layerHealth = (Health) layers.get(layer);
				if(layerHealth == null) {
					layerHealth = new Health(period);
					layers.put(layer,layerHealth);
				}
				layerHealth.addValue(State.getState(priority), duration );
			}

			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}

			if(EgInstallInfo.isSuperManager)
			{
				Hashtable args = new Hashtable();
				args.put("OracleQuery", sumQry.toString());
				args.put("SqlQuery", sumQry.toString());
				if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
				rs = new EgSMDBHelper().getResultSet(args);
			}
			else{
				rs = executeQuery(sumQry.toString());
			}			
			if(rs == null) {
				System.out.println("Result Set Null:");
				System.out.println(sumQry.toString());
				releaseConnection();
				return null;
			}
			
			while(rs.next()) {
				duration = rs.getLong(1);
				layer = rs.getString(2);
				priority = rs.getString(3);
				layerHealth = (Health) layers.get(layer);
				if(layerHealth == null) {
					layerHealth = new Health(period);
					layers.put(layer,layerHealth);
				}
				layerHealth.addValue(State.getState(priority), duration);
			}			
						
			// Close the Result Set
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			
		} catch(SQLException s) {
			s.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(rs !=null){
					rs.close();
					rs = null;
				}
			}catch(Exception e1){}
			releaseConnection();
		}
		// After the swap, the table is read with Health keys and layer-name values. The sort below
		// then orders Healths, and each is looked up to get its layer.
		layers =EgUtils.swap(layers);
		Enumeration e = layers.keys();
		ArrayList list = new ArrayList();
		Health h = null;
		while(e.hasMoreElements()) {
			h = (Health) e.nextElement();
			list.add(h);	
		}

		Collections.sort(list);
		EgComponent component1 = null;
		problemLayers = new ArrayList();
		for(int i=0; i < 5 && i<list.size(); i++) {
			String layerName = (String) layers.get((Health)list.get(i));
			problemLayers.add(layerName);	
		}

		return problemLayers;
	}

	/**
	 * Gets the first n components (as specified by the paramter n)
	 * ordered by the number of events in the given period.
	 * The component set is not used.
	 * @param componentSet
	 * @param period
	 * @param n number of components
	 * @return EgComponentList
	 */
	public EgComponentList getCompsMostEvents(EgComponentList componentSet, long period, int n) {
		EgComponentList riskyComps = new EgComponentList();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			StringBuffer buffer = new StringBuffer();
			Date realClientDt = dateInfo.egetRealDate();
			Timestamp timeStamp = new Timestamp(realClientDt.getTime() - period);

			buffer.append("select count(*), comp_name, comp_type from event_hist where ");
			buffer.append("(msmt_time_start > ?  or ");
			buffer.append("msmt_time_end > ? ) ");
			buffer.append("group by comp_name, comp_type order by 1 desc, comp_type, comp_name");

			getConnection();
			ps = con.prepareStatement(buffer.toString());
			// The same cutoff is bound to both placeholders, so an event counts if either end lies
			// after it.
			ps.setTimestamp(1,timeStamp);
			ps.setTimestamp(2,timeStamp);
			rs = ps.executeQuery();
			//First set the risky components with component name and type
			String name = null;
			String type = null;
			int count = 0;
			// Stops after n components. If n is zero or negative, the list stays empty.
			while(rs.next() && count < n) {
				name = rs.getString("comp_name");
				type = rs.getString("comp_type");
				riskyComps.add(new EgComponent(type, name, State.GOOD));
				count++;
			}
		} catch(SQLException s) {
			s.printStackTrace();
			return riskyComps;
		} finally{
			try {
				if(rs != null) rs.close();
				if(ps != null) ps.close();
			} catch(SQLException s) {
				s.printStackTrace();
			}
			releaseConnection();
		}
		return riskyComps;
	}

	/**
	 * Gets up to n components (all of them if n is 0) with
	 * their alarm counts in the given period.
	 * @param period
	 * @param n number of components
	 * @return EgComponentList
	 */
	public EgComponentList getCompsMostEvents(long period, int n)
	{
		EgComponentList riskyComponents = new EgComponentList();
		
		Date currentDate = new Date();
		Timestamp assgndEvntDate = new Timestamp(currentDate.getTime()-period);
		// Timestamp text carries fractional seconds after the last '.'. They are cut so the value
		// fits the yyyy-mm-dd hh24:mi:ss mask and the sourceDateFormat passed to the helper.
		String eventDateTime = "" + assgndEvntDate;
		
		if(eventDateTime!=null && eventDateTime.indexOf(".")>-1){
			eventDateTime = eventDateTime.substring(0,eventDateTime.lastIndexOf("."));
		}

		//Alarm count per "type:name" key, summed over all the queries
		Hashtable recCompEvntDetails = new Hashtable();
		int cnt2 = 0;
		// Runs three passes, rebuilding the query text each time from cnt2. Counts from every pass
		// are added to the same key, so a component matched in several passes is counted in each.
		for(cnt2=0;cnt2<=2;cnt2++){
			ResultSet rs = null;
			try {
				StringBuffer buffer = new StringBuffer();
				StringBuffer oracleQuery = new StringBuffer();
				StringBuffer sqlQuery = new StringBuffer();
				// Super-manager installs pass both dialects and let EgSMDBHelper choose. Otherwise
				// isOraAdapter picks the Oracle TO_DATE form or the SQL Server convert form with
				// NOLOCK.
				if(EgInstallInfo.isSuperManager)
				{	
					if(cnt2==0) {
						oracleQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
							"start_time > TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, comp_type order by 1 desc");	
						sqlQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH " +
							"(NOLOCK) where start_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, " +
							"comp_type order by 1 desc");
					}
					else if(cnt2==1) {
						oracleQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
							"end_time = TO_DATE('1900-01-01 00:00:00','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
							"comp_type order by 1 desc");	
						sqlQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH " +
							"(NOLOCK) where end_time = convert(datetime,'1900-01-01 00:00:00',101) group by comp_name, " +
							"comp_type order by 1 desc");
					}else{
						oracleQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
							"end_time > TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
							"comp_type order by 1 desc");	
						sqlQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH " +
							"(NOLOCK) where end_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, " +
							"comp_type order by 1 desc");
					}
				}
				else{
					if(EgDbInfo.isOraAdapter){
						if(cnt2==0) {
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
								"start_time > TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
								"comp_type order by 1 desc");
						}
						else if(cnt2==1) {
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
								"end_time = TO_DATE('1900-01-01 00:00:00','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
								"comp_type order by 1 desc");
						}else{
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
								"end_time > TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
								"comp_type order by 1 desc");
						}
					}
					else{
						if(cnt2==0){
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) " +
								"where start_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, " +
								"comp_type order by 1 desc");
						}
						else if(cnt2==1){
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) " +
									"where end_time = convert(datetime,'1900-01-01 00:00:00',101) group by comp_name, " +
									"comp_type order by 1 desc");
						}else{
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) " +
								"where end_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, " +
								"comp_type order by 1 desc");
						}
					}
				}			
				// A connection is taken and released on every pass; the finally block below
				// releases it even when a query fails.
				getConnection();
				Hashtable args = new Hashtable();
				if(EgInstallInfo.isSuperManager)
				{	
					args.put("sourceDateFormat", "yyyy-MM-dd HH:mm:ss");
					args.put("OracleQuery", oracleQuery.toString());
					args.put("SqlQuery", sqlQuery.toString());
					// Both the start and end dates handed to the helper are the window start.
					args.put("startDate", eventDateTime);
					args.put("endDate", eventDateTime);
					if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
					rs = new EgSMDBHelper().getResultSet(args);
				}
				else{
					rs = executeQuery(buffer.toString());
				}			

				// Add the alarm count of each component to its running total
				String name = null;
				String type = null;
				int tempCnt = 0;
				// A null result set adds nothing for that pass, and the loop moves on to the next
				// pass instead of returning.
				if(rs != null) {
					while(rs.next()) {
						int returnedCount = rs.getInt(1);
						name = rs.getString("comp_name");
						type = rs.getString("comp_type");
						// The key joins type and name with ':'. Splitting later at the first ':'
						// means the type must not contain one.
						String tempKey = type + ":" + name;
						Integer retrievedCnt = (Integer)recCompEvntDetails.get(tempKey);
						if(retrievedCnt!=null){
							recCompEvntDetails.put(tempKey, new Integer(returnedCount + retrievedCnt.intValue()));
						}
						else{
							recCompEvntDetails.put(tempKey, new Integer(returnedCount));
						}
						tempCnt++;
					}
				}
			} catch(SQLException s) {
				s.printStackTrace();
			} finally{
				try {
					if(rs != null) rs.close();
				} catch(SQLException s) {
					s.printStackTrace();
				}
				releaseConnection();
			}
		}
		if(n > 0) {
			// Entries are taken by count, the most first, until n have been added.
			ArrayList<Map.Entry> entries = new ArrayList<Map.Entry>(recCompEvntDetails.entrySet());
			Collections.sort(entries, (a, b) -> (Integer) b.getValue() - (Integer) a.getValue());
			Iterator iterator = entries.iterator();
			int count = 0;
			while(iterator.hasNext() && count < n) {
				Map.Entry entry = (Map.Entry) iterator.next();
				String key = (String) entry.getKey();
				Integer value = (Integer) entry.getValue();
				// The key is "type:name"; the name itself may contain ':'
				int sep = key.indexOf(":");
				// For example, key A:b:c gives type A and name b:c. The summed count travels with
				// the component, and state starts as GOOD.
				riskyComponents.add(new EgMostProbComp(key.substring(0, sep), key.substring(sep + 1), State.GOOD, value.intValue()));
				count++;
			}
			return riskyComponents;
		}
		if(n == 0) {
			for(Map.Entry entry : (Set<Map.Entry>) recCompEvntDetails.entrySet()) {
				String key = (String) entry.getKey();
				Integer value = (Integer) entry.getValue();
				int sep = key.indexOf(":");
				riskyComponents.add(new EgMostProbComp(key.substring(0, sep), key.substring(sep + 1), State.GOOD, value.intValue()));
			}
		}
		return riskyComponents;
	}
	
		
	/**
	 * Same three-pass alarm count as the two-argument form, but it always returns every component
	 * found.
	 */
	public EgComponentList getCompsMostEvents(long period)
	{
		EgComponentList riskyComponents = new EgComponentList();
		
		Date currentDate = new Date();
		Timestamp assgndEvntDate = new Timestamp(currentDate.getTime()-period);
		String eventDateTime = "" + assgndEvntDate;
		
		if(eventDateTime!=null && eventDateTime.indexOf(".")>-1){
			eventDateTime = eventDateTime.substring(0,eventDateTime.lastIndexOf("."));
		}

		//Hashtable to hold the cumulative alarm count per "type:name" key
		Hashtable recCompEvntDetails = new Hashtable();
		String tempKey = null;
		int tempCnt = 0;
		int cnt2 = 0;
		
		//Retrieve the count of alarms with unique combination of comp_name and comp_type
		for(cnt2=0;cnt2<=2;cnt2++)
		{
			ResultSet rs = null;
			try {
				StringBuffer buffer = new StringBuffer();
				StringBuffer oracleQuery = new StringBuffer();
				StringBuffer sqlQuery = new StringBuffer();
				if(EgInstallInfo.isSuperManager)
				{	
					if(cnt2==0){
							oracleQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where start_time > " +
									"TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, comp_type order by 1 desc");	
							sqlQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) where " +
									"start_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, comp_type order by 1 desc");
					}
					else if(cnt2==1){
						oracleQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where end_time = TO_DATE('1900-01-01 00:00:00','yyyy-mm-dd hh24:mi:ss') group by comp_name, comp_type order by 1 desc");	
						sqlQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) where end_time = convert(datetime,'1900-01-01 00:00:00',101) group by comp_name, comp_type order by 1 desc");
					}					
					else{
						oracleQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where end_time > " +
						"TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, comp_type order by 1 desc");	
						sqlQuery.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) where " +
						"end_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, comp_type order by 1 desc");
					}
				}
				else{
					if(EgDbInfo.isOraAdapter){
						if(cnt2==0) {
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
								"start_time > TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
								"comp_type order by 1 desc");
						}
						else if(cnt2==1) {
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
							"end_time = TO_DATE('1900-01-01 00:00:00','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
							"comp_type order by 1 desc");
						}else{
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary  where " +
								"end_time > TO_DATE('"+eventDateTime+"','yyyy-mm-dd hh24:mi:ss') group by comp_name, " +
								"comp_type order by 1 desc");
						}
					}
					else{
						if(cnt2==0){
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) " +
								"where start_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, " +
								"comp_type order by 1 desc");
						}
						else if(cnt2==1){
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) " +
							"where end_time = convert(datetime,'1900-01-01 00:00:00',101) group by comp_name, " +
							"comp_type order by 1 desc");
						}else{
							buffer.append("select COUNT(*),comp_name, comp_type from alarm_history_summary WITH (NOLOCK) " +
								"where end_time > convert(datetime,'"+eventDateTime+"',101) group by comp_name, " +
								"comp_type order by 1 desc");
						}
					}
				}			
				getConnection();
				Hashtable args = new Hashtable();
				if(EgInstallInfo.isSuperManager)
				{	
					args.put("sourceDateFormat", "yyyy-MM-dd HH:mm:ss");
					args.put("OracleQuery", oracleQuery.toString());
					args.put("SqlQuery", sqlQuery.toString());
					args.put("startDate", eventDateTime);
					args.put("endDate", eventDateTime);
					if(managerIds!=null && !managerIds.isEmpty()) args.put("special_case_mgr_ids",managerIds);
					rs = new EgSMDBHelper().getResultSet(args);
				}
				else{
					rs = executeQuery(buffer.toString());
				}			
				
				// Add the alarm count of each component to its running total
				String name = null;
				String type = null;
				if(rs != null) {
					while(rs.next()) {
						int returnedCount = rs.getInt(1);
						name = rs.getString("comp_name");
						type = rs.getString("comp_type");
						tempKey = type + ":" + name ;
						Integer retrievedCnt = (Integer)recCompEvntDetails.get(tempKey);
						if(retrievedCnt!=null){
							retrievedCnt = new Integer(returnedCount + retrievedCnt.intValue());
							recCompEvntDetails.put(tempKey,retrievedCnt);
						}
						else{
							retrievedCnt = new Integer(returnedCount);
							recCompEvntDetails.put(tempKey,retrievedCnt); 
						}
						tempCnt++;
					}
				}
			} catch(SQLException s) {
				s.printStackTrace();
			} finally{
				try {
					if(rs != null) rs.close();
				} catch(SQLException s) {
					s.printStackTrace();
				}
				releaseConnection();
			}
		}
		
		// One EgMostProbComp per key, in Hashtable iteration order, each carrying its summed
		// count.
		for(Map.Entry entry : (Set<Map.Entry>) recCompEvntDetails.entrySet())
		{		
				String key = (String) entry.getKey();
				Integer treeMapCnt = (Integer) entry.getValue();
				// The key is "type:name"; the name itself may contain ':'
				int sep = key.indexOf(":");
				riskyComponents.add(new EgMostProbComp(key.substring(0, sep), key.substring(sep + 1), State.GOOD, treeMapCnt.intValue()));
		}
		return riskyComponents;
	}
	
	/**
	 * Defaults to the five components with the most events.
	 */
	public EgComponentList getCompsMostEvents(EgComponentList componentSet, long period) {
		return getCompsMostEvents(componentSet, period, 5);
	}
	
	/**
	 * Small drivers that print results. They throw NullPointerException when a health method
	 * returns null.
	 */
	private static void serviceHealthTest(String siteName, long period) {
		HealthDAO hdao = new HealthDAO();
		String name = null;
		hdao.getServiceHealth(siteName, period).print();
	}

	private static void segmentHealthTest(String segmentName, long period) {
		HealthDAO hdao = new HealthDAO();
		String name = null;
		hdao.getSegmentHealth(segmentName, period).print();
	}


	private static void componentHealthTest(String name, String type, long period) {
		HealthDAO hdao = new HealthDAO();
		hdao.getComponentHealth(name,type,  period).print();
	}

	private static void getMostProbCompsTest() {
		HealthDAO hdao = new HealthDAO();
		EgComponentList supremeComps = new EgComponentList();
		String name = null;
		supremeComps.add(new EgComponent("Printer", "printer:NULL", State.GOOD));
		supremeComps.add(new EgComponent("Tomcat_server","192.168.10.60:8080", State.GOOD));
		supremeComps.add(new EgComponent("MS_sql_server", "192.168.10.68:1433", State.GOOD));
		supremeComps.add(new EgComponent("IIS_web_server", "iis-host.example:7077", State.GOOD));
		// Looks back one day, DAY = 86,400,000 ms.
		EgComponentList mostProbComps = hdao.getMostProbComps(supremeComps,DAY);
		mostProbComps.print();
	}


	private static void getMostProblemmaticLayersTest(String name, String componentType, long period) {
		HealthDAO hdao = new HealthDAO();
		ArrayList shortList = hdao.getMostProblemmaticLayers(name,componentType,  period);
		for(int i=0; i< shortList.size(); i++) {
			System.out.println(shortList.get(i));
		}
	}

	public static void main(String[] args) {
		HealthDAO hdao = new HealthDAO();
		// Passes null for the component set, which the called overload never reads.
		hdao.getCompsMostEvents(null, DAY).print();
	}

	/**
	 * Doubles each single quote so the value can sit inside a '...' SQL literal; for example, O'X
	 * becomes O''X. Null is returned unchanged.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Turns a comma-separated list into quoted SQL literals. Each item is trimmed. One pair of
	 * surrounding quotes is stripped and doubled quotes inside it are undone, so already-quoted
	 * input is not escaped twice. The item is then escaped and requoted. For example, "'NETWORK',
	 * 'TCP'" gives 'NETWORK','TCP', and "CPU,O'X" gives 'CPU','O''X'. Commas always split, even
	 * inside quotes.
	 */
	private static String toLiteralList(String list) {
		StringBuffer out = new StringBuffer();
		String[] items = list.split(",");
		for(int i = 0; i < items.length; i++) {
			String item = items[i].trim();
			if(item.length() >= 2 && item.startsWith("'") && item.endsWith("'")) {
				item = item.substring(1, item.length() - 1).replace("''", "'");
			}
			if(out.length() > 0) out.append(",");
			out.append("'").append(escapeLiteral(item)).append("'");
		}
		return out.toString();
	}

	/**
	 * @param managerIds The managerIds to set.
	 */
	public void setManagerIDs(ArrayList managerIds) {


	  if(EgInstallInfo.isSuperManager){
		this.managerIds = managerIds;
	  }
	}
}
