package com.zenrero.monitor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Collections;
import java.util.Vector;

public class OracleServiceDAO extends ServiceDAO {

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public Vector getTransactionsForSite(String siteName) {
		Vector tranVector = new Vector();
		ResultSet rs = null;
		String safeSiteName = escapeLiteral(siteName);
		String query = "SELECT distinct(t.trans_name),r.state,t.img FROM report r,egtransaction t WHERE r.site_name=t.site_name AND "
				+ "r.site_name='"
				+ safeSiteName
				+ "' and layer_name='WEB_TRANSACTIONS' "
				+ "and r.info='+'||t.trans_name UNION "
				+ "SELECT distinct(trans_name), 'GOOD' as state, img FROM egtransaction WHERE trans_name not in("
				+ " SELECT distinct(t.trans_name) FROM report r,egtransaction t WHERE r.site_name=t.site_name AND "
				+ "r.site_name='"
				+ safeSiteName
				+ "' and layer_name='WEB_TRANSACTIONS' and r.info='+'||t.trans_name) "
				+ "AND site_name = '" + safeSiteName + "'";

		try {
			getConnection();

			rs = executeQuery(query);

			while (rs.next()) {
				tranVector.addElement(rs.getString("img"));
				tranVector.addElement(rs.getString("trans_name"));
				tranVector.addElement(rs.getString("state"));
			}

			if (rs != null)
				try {
					releaseConnection();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tranVector;
	}

	public Vector fetchTransactionsMeasure(String layerName, String measures,
			String siteName, String trgtHost, String transName,
			String[] resultSetNames, boolean flag) {
		Vector rsVector = new Vector();
		Vector tranNames = new Vector();
		ResultSet rs = null;
		Vector table_data = new Vector();
		String rid = "";

		// the layer names the table (its _last) and the columns its select list: only plain names are taken
		if (layerName == null || !layerName.matches("\\w+")
				|| flag && !String.join(",", resultSetNames).matches("(\\w+(,\\w+)*)?"))
			return table_data;

		try {
			getConnection();

			if (flag) {
				String query = "SELECT ";

				for (int i = 0; i < resultSetNames.length; i++) {
					query += resultSetNames[i] + ",";
				}

				query += "TO_CHAR(msmt_time, 'mm/dd/yyyy hh24:mi:ss'), info  FROM "
						+ layerName + "_last WHERE ";

				if (trgtHost.equals(""))
					query += " trgt_host > ' ' AND port_no > ' ' AND ";
				else
					query += " trgt_host = '"
							+ escapeLiteral(trgtHost.substring(0, trgtHost.indexOf(":")))
							+ "' AND port_no='"
							+ escapeLiteral(trgtHost.substring(trgtHost.indexOf(":") + 1,
									trgtHost.length())) + "' AND ";

				query += " site_name = '" + escapeLiteral(siteName) + "' AND info in"
						+ quoted(transName) + " ORDER BY info, msmt_time DESC";

				rs = executeQuery(query);

				String info = null;
				java.sql.ResultSetMetaData rsmd = rs.getMetaData();
				String lastTransactionName = "";

				while (rs.next()) {
					lastTransactionName = rs.getString(rsmd.getColumnCount() - 1);
					info = rs.getString(rsmd.getColumnCount());

					if (!tranNames.contains(info)) {
						tranNames.add(info);
						for (int i = 1; i <= rsmd.getColumnCount() - 2; i += 2) {
							rsVector.addElement(rsmd.getColumnName(i));
							rsVector.addElement(rs.getString(i));
							String state = rs.getString(i + 1);
							if (state.equals("NONE"))
								state = "GOOD";
							rsVector.addElement(state);
						}

					}

				}
				if (rs != null)
					try {
						releaseConnection();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				table_data.add(lastTransactionName);
				table_data.add(rsVector);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return table_data;
	}

	public Vector getAlarmsForServiceComponents(String componentNames) {
		Vector vec = new Vector();
		// each name of the list is given to a ? of its own
		String[] names = names(componentNames);
		String query = "Select priority from alarm where COMP_NAME  in("
				+ String.join(",", Collections.nCopies(names.length, "?")) + ")";
		ResultSet rs = null;
		try {
			getConnection();
			try (PreparedStatement ps = con.prepareStatement(query)) {
				for (int i = 0; i < names.length; i++)
					ps.setString(i + 1, names[i]);
				rs = ps.executeQuery();

				while (rs.next()) {
					vec.addElement(rs.getString("priority"));
				}
			}
			if (rs != null)
				try {
					releaseConnection();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vec;

	}

}
