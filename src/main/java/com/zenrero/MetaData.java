/*
 * Holds the name and JDBC type code of one result-set column, and can list these pairs for every
 * column a query returns. getColumns runs the query through EgQueryRunner with a handler that
 * reads only the result set's metadata, not its rows. On any failure it prints the error and
 * returns null instead of an array.
 */
package com.zenrero;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.apache.commons.dbutils.ResultSetHandler;

public class MetaData {
	
	/**
	 * JDBC type code as reported by ResultSetMetaData.getColumnType, one of the java.sql.Types
	 * constants.
	 */
	int columnType;
	String columnName;

	
	public MetaData() {
		
	}
	public MetaData(String colName, int colType){
		this.columnName = colName;
		this.columnType = colType;
	}
	public int getType() {
		return columnType;
	}
	public String getColumn() {
		return columnName;
	}
	
	
	public String toString() {
		return String.format(" %s=%d ", columnName, columnType);
	}
	public static MetaData[] getColumns(String query) {
		
		ResultSetHandler<Object[]> handler = new ResultSetHandler<Object[]> () {

			@Override
			public Object[] handle(ResultSet rs) throws SQLException {
				ResultSetMetaData meta = rs.getMetaData(); 
				int count = meta.getColumnCount();
				MetaData[] metaArray = new MetaData[count];
				// JDBC column indexes start at 1, so column i goes into slot i-1; a three-column
				// query fills slots 0 to 2.
				for (int i = 1; i <= count; i++) {
					String columnName = meta.getColumnName(i);
					int columnType = meta.getColumnType(i);
					MetaData md = new MetaData(columnName, columnType);
					metaArray[i-1] = md;
				}
				return  metaArray;
			}
			
		};
		MetaData[] result = null;
		try {
			EgQueryRunner runner = new EgQueryRunner();
			// The cast holds because the handler builds a MetaData[] and returns it through its
			// Object[] type.
			result = (MetaData[]) runner.select(query, handler);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
