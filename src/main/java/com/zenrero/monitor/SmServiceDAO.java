package com.zenrero.monitor;

import com.eg.EgSmConfigInfo;
import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgSMDBHelper;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class SmServiceDAO extends ServiceDAO {

	EgSmConfigInfo configInfo = new EgSmConfigInfo();

	public Vector getTransactionsForSite(final String siteName) {
		Vector returnVec = new Vector();
		try {
			this.getConnection();
			// quotes in the site name are doubled so it stays inside the SQL string literals
			String safeSiteName = String.valueOf(siteName).replace("'", "''");
			String OracleQuery = "SELECT "
					+ "distinct(t.trans_name),"
					+ "r.state,"
					+ "t.img "
					+ "FROM report r,egtransaction t WHERE r.site_name=t.site_name AND "
					+ "r.site_name='" + safeSiteName
					+ "' and layer_name='WEB_TRANSACTIONS' "
					+ "and r.info='+'||t.trans_name " + "UNION " + "SELECT "
					+ "distinct(trans_name), 'GOOD' as state, img "
					+ "FROM egtransaction WHERE trans_name not in( "
					+ "SELECT distinct(t.trans_name) FROM report r,egtransaction t "
					+ "WHERE r.site_name=t.site_name AND " + "r.site_name='"
					+ safeSiteName + "' and layer_name='WEB_TRANSACTIONS' "
					+ "and r.info='+'||t.trans_name) AND site_name = '"
					+ safeSiteName + "'";

			String SqlQuery = "SELECT "
					+ "distinct(t.trans_name),"
					+ "r.state,"
					+ "t.img "
					+ "FROM report r,egtransaction t WHERE r.site_name=t.site_name AND "
					+ "\tr.site_name='" + safeSiteName
					+ "' and  layer_name='WEB_TRANSACTIONS' "
					+ "and r.info='+'" + " +t.trans_name UNION " + "SELECT "
					+ "distinct(trans_name)," + "\t'GOOD' as state," + "img "
					+ "FROM egtransaction WHERE trans_name not in( "
					+ "SELECT distinct(t.trans_name) FROM report r,egtransaction t "
					+ "WHERE r.site_name=t.site_name AND " + "r.site_name='"
					+ safeSiteName + "' and layer_name='WEB_TRANSACTIONS' "
					+ "and r.info='+'" + " + t.trans_name ) "
					+ "AND site_name = '" + safeSiteName + "'";

			ResultSet rs = null;
			Hashtable queries = new Hashtable();
			queries.put("OracleQuery", OracleQuery);
			queries.put("SqlQuery", SqlQuery);
			if(siteName!=null && !siteName.equalsIgnoreCase("NULL")) {
				ArrayList special_case_mgr_ids = EgElementInfo.getInstance().getManagerIDs("service", siteName);
				if(special_case_mgr_ids!=null && !special_case_mgr_ids.isEmpty()) {
					queries.put("special_case_mgr_ids", special_case_mgr_ids);
				}
			}
			rs = new EgSMDBHelper().getResultSet(queries);
			if (rs != null) {
				while (rs.next()) {
					returnVec.addElement(rs.getString("img"));
					returnVec.addElement(rs.getString("trans_name"));
					returnVec.addElement(rs.getString("state"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.releaseConnection();
		}
		return returnVec;
	}
	
	public Vector fetchTransactionsMeasure(final String managerId, final String componentName, final String siteName, final String targetHostPort, final String infoString, final String[] dispColumns, final boolean haveMeasures) {
		Vector msmt = new Vector();
		Vector mtime = new Vector();
		Vector returnVec = new Vector();

		// managerId, the layer of the abstract method, names the table and dispColumns the select list: only plain names are taken
		if (managerId == null || !managerId.matches("\\w+")
				|| haveMeasures && !String.join(",", dispColumns).matches("(\\w+(,\\w+)*)?"))
			return returnVec;

		try {
			this.getConnection();
			String oracleQuery = null;
			if (haveMeasures == true) {
				String aMeasure = "SELECT ";
				for (int i = 0; i < dispColumns.length; i++) {
					aMeasure = aMeasure + dispColumns[i] + ",";
				}
				
				String OracleQuery = aMeasure
						+ "TO_CHAR(msmt_time, 'mm/dd/yyyy hh24:mi:ss'), info  "
						+ "FROM " + managerId
						+ "_last WHERE ";
				
				String SqlQuery = aMeasure
						+ "convert(nchar(12),msmt_time,101)+convert(nchar(12),msmt_time,108), info  "
						+ "FROM " + managerId
						+ " WHERE ";
				
				String param = "";
				if (targetHostPort.equals("")) {
					param = param + " trgt_host > ' ' AND port_no > ' ' AND ";
				} else {
					param = param + " trgt_host = '"
							+ targetHostPort.substring(0, targetHostPort.indexOf(":")).replace("'", "''") + "' "
							+ "AND port_no='"
							+ targetHostPort.substring(
									targetHostPort.indexOf(":") + 1, targetHostPort
											.length()).replace("'", "''") + "' AND ";
				}

				param = param + " site_name = '" + String.valueOf(siteName).replace("'", "''") + "' "
						+ "AND info in" + quoted(infoString)
						+ " ORDER BY info, msmt_time DESC";
				OracleQuery = OracleQuery + param;
				SqlQuery = SqlQuery + param;
				
				ResultSet rs = null;
				Hashtable queries = new Hashtable();
				queries.put("OracleQuery", OracleQuery);
				queries.put("SqlQuery", SqlQuery);
				queries.put("targetDateFormat", "MM/dd/yyyy HH:mm:ss");
				queries.put("dateColumnIndex", new int[] { dispColumns.length }); 
				if(siteName!=null && !siteName.equalsIgnoreCase("NULL")) {
					ArrayList special_case_mgr_ids = EgElementInfo.getInstance().getManagerIDs("service", siteName);
					if(special_case_mgr_ids!=null && !special_case_mgr_ids.isEmpty()) {
						queries.put("special_case_mgr_ids", special_case_mgr_ids);
					}
				}
				rs = new EgSMDBHelper().getResultSet(queries);
				ResultSetMetaData rsmd = rs == null ? null : rs.getMetaData(); // null when no manager answered
				
				String lastTran = "";
				String trans_name = "";
			 
				if (rs != null) {
					while (rs.next()) {
						lastTran = rs.getString(rsmd.getColumnCount() - 1);
						if (mtime.contains(rs.getString(rsmd.getColumnCount())) == false) {
							mtime.add(rs.getString(rsmd.getColumnCount()));
							for (int i = 1; i <= (rsmd.getColumnCount() - 2); i = i + 2) {
								msmt.addElement(rsmd.getColumnName(i));
								msmt.addElement(rs.getString(i));
								if (rs.getString(i + 1).equals("NONE")) {
									msmt.addElement("GOOD");
								} else {
									msmt.addElement(rs.getString(i + 1));
								}
							}
						}
					}
					rs.close();
				}
				returnVec.add(lastTran);
				returnVec.add(msmt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.releaseConnection();
		}
		return returnVec;
	}

	public Vector getAlarmsForServiceComponents(final String compString) {
		Vector alarmPriority = new Vector();
		String OracleQuery = "Select priority from alarm where COMP_NAME  in"
				+ quoted(compString);
		try {
			this.getConnection();
			ResultSet rs = null;
			Hashtable queries = new Hashtable();
			queries.put("OracleQuery", OracleQuery);
			queries.put("SqlQuery", OracleQuery);
			
			// the first component name is taken from between the leading quote and the next one
			if(compString.indexOf("'")>-1){
				String comps = compString.substring(1);
				String compName = comps.substring(0, comps.indexOf("'"));
				ArrayList special_case_mgr_ids = EgElementInfo.getInstance().getManagerIDs("component", compName);
				if(special_case_mgr_ids!=null && !special_case_mgr_ids.isEmpty()) {
					queries.put("special_case_mgr_ids", special_case_mgr_ids);
				}
				rs = new EgSMDBHelper().getResultSet(queries);
			}
				
			if (rs != null) {
				while (rs.next()) {
					alarmPriority.addElement(rs.getString("priority"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.releaseConnection();
		}
		return alarmPriority;
	}

}
