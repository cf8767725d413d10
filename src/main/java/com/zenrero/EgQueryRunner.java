/*
 * Runs SQL through Apache Commons DbUtils' QueryRunner, using one connection per call. Each public
 * method rejects a null query, takes a connection from a new DBConnectionHandler and runs insert,
 * update, query or batch on it. The handler is released in a finally block, so the connection is
 * handed back even when the statement throws. The convenience overloads only pick a
 * ResultSetHandler and forward to the overload that takes one, and delete forwards to update. A
 * null query is printed and answered with null, or with -5 from the int-returning methods, instead
 * of with an exception.
 */
package com.zenrero;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.ArrayListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class EgQueryRunner {

	/**
	 * With no handler given, the generated-key result set of the insert is read by
	 * ArrayListHandler, so the caller gets a List of Object arrays, one per row of keys.
	 */
	public <T> T insert(String insertQuery) throws SQLException {
		return (T) insert(insertQuery, (ResultSetHandler) new ArrayListHandler());
	}

	/**
	 * true picks MapListHandler, which gives each row as a map from column name to value, and
	 * false picks ArrayListHandler, which gives each row as an Object array. The cast to T is
	 * unchecked.
	 */
	public <T> T insert(String insertQuery, boolean returnArrayList) throws SQLException {
		return (T) insert(insertQuery, (ResultSetHandler) (returnArrayList ? new MapListHandler() : new ArrayListHandler()));
	}

	public <T> T insert(String insertQuery, ResultSetHandler<T> rsh) throws SQLException {

		if (insertQuery == null) {
			System.out.println("Insert query is null " + insertQuery);
			return null;
		}

		DBConnectionHandler connHandler = new DBConnectionHandler();
		Connection con = null;
		try {
			QueryRunner query = new QueryRunner();
			con = connHandler.getConnection();
			// QueryRunner.insert hands the statement's generated keys, not a query result, to rsh.
			T result = (T) query.insert(con, insertQuery, rsh);
			return result;
		} finally {
			connHandler.releaseConnection();
		}
	}
	/**
	 * The varargs values fill the statement's ? placeholders in order.
	 */
	public <T> T insert(String insertQuery, Object... params) throws SQLException {
		return (T) insert(insertQuery, (ResultSetHandler) new ArrayListHandler(), params);
	}

	public <T> T insert(String insertQuery, boolean returnArrayList, Object... params) throws SQLException {
		return (T) insert(insertQuery, (ResultSetHandler) (returnArrayList ? new MapListHandler() : new ArrayListHandler()), params);
	}


	public <T> T insert(String insertQuery, ResultSetHandler<T> rsh, Object... params) throws SQLException {

		if (insertQuery == null) {
			System.out.println("Insert query is null " + insertQuery);
			return null;
		}

		DBConnectionHandler connHandler = new DBConnectionHandler();
		Connection con = null;
		try {
			QueryRunner query = new QueryRunner();
			con = connHandler.getConnection();
			T result = (T) query.insert(con, insertQuery, rsh, params);
			return result;
		} finally {
			connHandler.releaseConnection();
		}
	}

	public int delete(String deleteQuery) throws SQLException {
		if (deleteQuery == null) {
			System.out.println("Delete query is null " + deleteQuery);
			// -5 is returned before any connection is taken, so callers can tell it apart from a
			// real affected-row count of zero or more.
			return -5;
		}
		// The delete is run as an update, so the returned int is the affected-row count from
		// QueryRunner.update.
		return update(deleteQuery);
	}

	public int delete(String deleteQuery, Object... params) throws SQLException {
		if (deleteQuery == null) {
			System.out.println("Delete query is null " + deleteQuery);
			return -5;
		}
		return update(deleteQuery, params);
	}

	public int update(String updateQuery) throws SQLException {
		if (updateQuery == null) {
			System.out.println("Update query is null " + updateQuery);
			return -5;
		}
		int rowCount = -5;
		DBConnectionHandler connHandler = new DBConnectionHandler();

		try {
			QueryRunner query = new QueryRunner();
			// The connection is fetched inline and not kept in a local, so it can only be given
			// back through connHandler.
			rowCount = query.update(connHandler.getConnection(), updateQuery);
			return rowCount;
		} finally {
			connHandler.releaseConnection();
		}
	}

	public int update(String updateQuery, Object... params) throws SQLException {
		if (updateQuery == null) {
			System.out.println("Update query is null " + updateQuery);
			return -5;
		}
		int rowCount = -5;
		DBConnectionHandler connHandler = new DBConnectionHandler();

		try {
			QueryRunner query = new QueryRunner();
			rowCount = query.update(connHandler.getConnection(), updateQuery, params);
			return rowCount;
		} finally {
			connHandler.releaseConnection();
		}
	}

	/**
	 * With no handler, select returns a List of column-name maps, whereas select with params and
	 * no handler returns a List of Object arrays.
	 */
	public <T> T select(String selectQuery) throws SQLException {
		return (T) select(selectQuery, (ResultSetHandler) new MapListHandler());
	}

	public <T> T select(String selectQuery, boolean returnArrayList) throws SQLException {
		if (returnArrayList) {
			return (T) select(selectQuery, (ResultSetHandler) new MapListHandler());
		}
		return (T) select(selectQuery, (ResultSetHandler) new ArrayListHandler());
	}

	public <T> T select(String selectQuery, ResultSetHandler<T> rsh) throws SQLException {

		if (selectQuery == null) {
			System.out.println("Select query is null" + selectQuery);
			return null;
		}
		DBConnectionHandler connHandler = new DBConnectionHandler();
		Connection con = null;
		try {
			QueryRunner query = new QueryRunner();
			con = connHandler.getConnection();
			T result = (T) query.query(con, selectQuery, rsh);
			return result;		
		} finally {
			connHandler.releaseConnection();
		}
	}

	public <T> T select(String selectQuery, Object... params) throws SQLException {
		return (T) select(selectQuery, (ResultSetHandler) new ArrayListHandler(), params);
	}

	public <T> T select(String selectQuery, boolean returnArrayList, Object... params) throws SQLException {
		if (returnArrayList) {
			return (T) select(selectQuery, (ResultSetHandler) new MapListHandler(), params);
		}
		return (T) select(selectQuery, (ResultSetHandler) new ArrayListHandler(), params);
	}

	/**
	 * QueryRunner.query binds params to the placeholders in order and passes the open result set
	 * to rsh. Whatever rsh builds is returned.
	 */
	public <T> T select(String selectQuery, ResultSetHandler<T> rsh, Object... params) throws SQLException {
		if (selectQuery == null) {
			System.out.println("Select query is null " + selectQuery);
			return null;
		}
		DBConnectionHandler connHandler = new DBConnectionHandler();
		Connection con = null;
		try {
			QueryRunner query = new QueryRunner();
			con = connHandler.getConnection();
			T result = (T) query.query(con, selectQuery, rsh, params);
			return result;
		} finally {
			connHandler.releaseConnection();
		}
	}

	/**
	 * Each inner array of params is one set of placeholder values, and the statement runs once per
	 * set in a single batch. The result holds one update count per set, in the same order, so two
	 * parameter rows give an int[2].
	 */
	public int[] batch(String batchQuery, Object[][] params) throws SQLException {
		if (batchQuery == null) {
			System.out.println("Batch query is null " + batchQuery);
			return null;
		}
		DBConnectionHandler connHandler = new DBConnectionHandler();
		Connection con = null;
		try {
			QueryRunner query = new QueryRunner();
			con = connHandler.getConnection();
			return query.batch(con, batchQuery, params);
		} finally {
			connHandler.releaseConnection();
		}
	}
}
