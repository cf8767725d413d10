/*
 * Reads a component's rows from the report table, filtered by name and type, and keeps those whose
 * measure contains searchMeasure and whose state matches State. It turns each kept row into a
 * "layer/test/info/measure" entry with its state, sorts the entries most severe first and stores
 * them in the result. print reads measuresResult, so it works only after process has run.
 */
package com.zenrero.monitor;

import com.zenrero.DAOBase;
import com.zenrero.EgList;
import com.zenrero.EgObject;
import com.zenrero.ModelBase;
import com.zenrero.SortOrder;
import com.zenrero.State;

import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * The measures of a component (compName "host:port:Type") that are in a problem state (the report
 * table), as "layer/test/info/measure" with their states; only those whose measure holds
 * searchMeasure and, when State is given, those in that state.
 */
public class MeasuresModel extends ModelBase {

	MeasuresData measuresData;

	MeasuresResult measuresResult;

	public void process() {

		measuresData = (MeasuresData) data;
		measuresResult = (MeasuresResult) result;

		EgList measureList = new EgList();
		ReportRows rows = new ReportRows();
		try {
			rows.getConnection();
			PreparedStatement ps = rows.connection().prepareStatement("SELECT layer_name, test_name, info, measure, state FROM report"
					+ " WHERE comp_name = ? AND comp_type = ? ORDER BY layer_name, test_name, info, measure");
			ps.setString(1, measuresData.componentName);
			ps.setString(2, measuresData.componentType);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				// Only one leading "+" is removed, so "+Summary" becomes "Summary"; a null info
				// becomes "" so every entry keeps four parts.
				String info = rs.getString(3) == null ? "" : rs.getString(3).replaceFirst("^\\+", "");
				String measure = rs.getString(4);
				State state = State.getState(rs.getString(5));
				// The match ignores case and looks for a substring; an empty searchMeasure keeps
				// every row, and a null measure is dropped when a search is given.
				if (measuresData.searchMeasure != null && measuresData.searchMeasure.length() > 0
						&& (measure == null || measure.toLowerCase().indexOf(measuresData.searchMeasure.toLowerCase()) < 0))
					continue;
				if (measuresData.State != null && measuresData.State.length() > 0 && state != State.getState(measuresData.State))
					continue;
				measureList.add(new EgObject(rs.getString(1) + "/" + rs.getString(2) + "/" + info + "/" + measure, state));
			}
			ps.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so the connection goes back to the pool even when the query fails.
			rows.releaseConnection();
		}
		measureList.sortByState(new SortOrder(SortOrder.DESCENDING));
		measuresResult.componentName = measuresData.componentName;
		measuresResult.componentType = measuresData.componentType;
		measuresResult.measureList = measureList;
	}

	/** A connection of the manager's pool. */
	private static class ReportRows extends DAOBase {
		/**
		 * Gives access to DAOBase's con field, which is usable only after getConnection.
		 */
		java.sql.Connection connection() {
			return con;
		}
	}

	public void createSampleResult() {

	}

	public void print(PrintWriter out) {
		out.println(measuresResult.componentType + ":" + measuresResult.componentName);
		for (int i = 0; i < measuresResult.measureList.size(); i++)
			out.println("\t" + measuresResult.measureList.get(i));
	}

}
