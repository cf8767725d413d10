/*
 * Part of the stand-in for the SQL Server JDBC driver (see Driver): the piece of SQL Server's
 * catalog that the program reads at run time and H2 lacks, sys.columns and OBJECT_ID(name), made
 * over H2's INFORMATION_SCHEMA in every database the driver opens; and the server functions that
 * the install step asks, answered for the H2 database itself: SERVERPROPERTY('Edition') (what the
 * database is), IS_SRVROLEMEMBER(role) and IS_ROLEMEMBER(role) (from the H2 user's admin flag and
 * rights) and SCHEMA_NAME() (the session's schema).
 * Database maintenance (DbMaintenanceUtil, AutoIndexCreation, DBPartitionHandlingThread) reads
 * the catalog views sys.tables, sys.objects, sys.indexes, sys.schemas, sys.partitions,
 * sys.allocation_units, sys.partition_functions, sys.partition_range_values and the older
 * sysobjects, sysindexes, syscolumns and sysindexkeys (in schema sys, which every session searches):
 * H2's tables and indexes, as H2 has them. An object's id is H2's own id of the table (past 255,
 * where SQL Server's own objects are) or of the schema.
 * A table without a primary key is a heap (index_id 0); its primary key index is the clustered one
 * (index_id 1), its other indexes are numbered from 2 in the order of their names. Every table and
 * index is one partition holding the table's rows; the table's pages are the space H2 reports for
 * it (DISK_SPACE_USED, 8 KB pages), an index's own size H2 does not tell. H2 has no partition
 * functions, so those two views are empty, and no transaction log apart from its file, so DBCC
 * SQLPERF(LOGSPACE) has no row. sp_spaceused and ALTER INDEX ... REBUILD are answered by the
 * functions below (SqlTranslator rewrites the calls).
 */
package mssqlstandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class Catalog
{
    static void define(Connection h2) throws SQLException
    {
        try (Statement st = h2.createStatement())
        {
            st.execute("CREATE ALIAS IF NOT EXISTS OBJECT_ID FOR 'mssqlstandin.Catalog.objectId'");
            st.execute("CREATE ALIAS IF NOT EXISTS SERVERPROPERTY FOR 'mssqlstandin.Catalog.serverProperty'");
            st.execute("CREATE ALIAS IF NOT EXISTS IS_SRVROLEMEMBER FOR 'mssqlstandin.Catalog.isSrvRoleMember'");
            st.execute("CREATE ALIAS IF NOT EXISTS IS_ROLEMEMBER FOR 'mssqlstandin.Catalog.isRoleMember'");
            st.execute("CREATE ALIAS IF NOT EXISTS SCHEMA_NAME FOR 'mssqlstandin.Catalog.schemaName'");
            st.execute("CREATE ALIAS IF NOT EXISTS EG_OBJECT_NUMBER FOR 'mssqlstandin.Catalog.objectNumber'");
            st.execute("CREATE ALIAS IF NOT EXISTS EG_SPACEUSED FOR 'mssqlstandin.Catalog.spaceUsed'");
            st.execute("CREATE ALIAS IF NOT EXISTS EG_REBUILD_INDEX FOR 'mssqlstandin.Catalog.rebuildIndex'");
            st.execute("CREATE SCHEMA IF NOT EXISTS sys");
            // a database made while a table's object_id was its name gets the view with the number
            try (ResultSet rs = st.executeQuery("SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'sys'"
                                                + " AND TABLE_NAME = 'columns' AND COLUMN_NAME = 'object_id' AND DATA_TYPE LIKE '%CHAR%'"))
            {
                if (rs.next())
                    st.execute("DROP VIEW sys.columns");
            }
            for (String[] view : VIEWS)
                st.execute("CREATE VIEW IF NOT EXISTS sys." + view[0] + " AS " + view[1]);
            st.execute("SET SCHEMA_SEARCH_PATH " + h2.getSchema() + ", sys");
        }
    }

    private static final String USER_TABLES = " FROM INFORMATION_SCHEMA.TABLES t WHERE t.TABLE_TYPE = 'BASE TABLE'"
        + " AND t.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'sys')";

    /** The catalog views, in the order they build on each other (name, query). */
    private static final String[][] VIEWS = {
        { "columns", "SELECT COLUMN_NAME AS name, ORDINAL_POSITION AS column_id, EG_OBJECT_NUMBER(TABLE_SCHEMA, TABLE_NAME) AS object_id"
                     + " FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'sys')" },
        { "schemas", "SELECT EG_OBJECT_NUMBER(SCHEMA_NAME, NULL) AS schema_id, SCHEMA_NAME AS name FROM INFORMATION_SCHEMA.SCHEMATA" },
        { "tables", "SELECT EG_OBJECT_NUMBER(t.TABLE_SCHEMA, t.TABLE_NAME) AS object_id, t.TABLE_NAME AS name,"
                    + " EG_OBJECT_NUMBER(t.TABLE_SCHEMA, NULL) AS schema_id, 'U' AS type, 'USER_TABLE' AS type_desc, 0 AS is_ms_shipped,"
                    + " t.TABLE_SCHEMA AS schema_name, t.ROW_COUNT_ESTIMATE AS row_count,"
                    + " CAST(CEILING(DISK_SPACE_USED(QUOTE_IDENT(t.TABLE_SCHEMA) || '.' || QUOTE_IDENT(t.TABLE_NAME)) / 8192.0) AS BIGINT) AS pages"
                    + USER_TABLES },
        { "objects", "SELECT object_id, name, schema_id, type, type_desc FROM sys.tables" },
        { "indexes", "SELECT EG_OBJECT_NUMBER(i.TABLE_SCHEMA, i.TABLE_NAME) AS object_id, i.INDEX_NAME AS name,"
                     + " CASE WHEN i.INDEX_TYPE_NAME = 'PRIMARY KEY' THEN 1 ELSE 1 + ROW_NUMBER() OVER (PARTITION BY i.TABLE_SCHEMA, i.TABLE_NAME,"
                     + " i.INDEX_TYPE_NAME = 'PRIMARY KEY' ORDER BY i.INDEX_NAME) END AS index_id,"
                     + " CASE WHEN i.INDEX_TYPE_NAME = 'PRIMARY KEY' THEN 1 ELSE 2 END AS type,"
                     + " CASE WHEN i.INDEX_TYPE_NAME = 'PRIMARY KEY' THEN 'CLUSTERED' ELSE 'NONCLUSTERED' END AS type_desc,"
                     + " i.INDEX_TYPE_NAME IN ('PRIMARY KEY', 'UNIQUE INDEX') AS is_unique, i.INDEX_TYPE_NAME = 'PRIMARY KEY' AS is_primary_key,"
                     + " i.TABLE_SCHEMA AS schema_name, i.TABLE_NAME AS table_name"
                     + " FROM INFORMATION_SCHEMA.INDEXES i WHERE i.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'sys')"
                     + " UNION ALL SELECT EG_OBJECT_NUMBER(t.TABLE_SCHEMA, t.TABLE_NAME), NULL, 0, 0, 'HEAP', FALSE, FALSE, t.TABLE_SCHEMA, t.TABLE_NAME"
                     + USER_TABLES + " AND NOT EXISTS (SELECT 1 FROM INFORMATION_SCHEMA.INDEXES k WHERE k.TABLE_SCHEMA = t.TABLE_SCHEMA"
                     + " AND k.TABLE_NAME = t.TABLE_NAME AND k.INDEX_TYPE_NAME = 'PRIMARY KEY')" },
        { "partitions", "SELECT i.object_id * 1000 + i.index_id AS partition_id, i.object_id, i.index_id, 1 AS partition_number,"
                        + " t.row_count AS \"rows\" FROM sys.indexes i JOIN sys.tables t ON t.object_id = i.object_id" },
        // the in-row data of each partition (container_id is the partition's id)
        { "allocation_units", "SELECT i.object_id * 1000 + i.index_id AS allocation_unit_id, i.object_id * 1000 + i.index_id AS container_id,"
                              + " 1 AS type, 'IN_ROW_DATA' AS type_desc, CASE WHEN i.index_id < 2 THEN t.pages ELSE 0 END AS total_pages,"
                              + " CASE WHEN i.index_id < 2 THEN t.pages ELSE 0 END AS used_pages,"
                              + " CASE WHEN i.index_id < 2 THEN t.pages ELSE 0 END AS data_pages"
                              + " FROM sys.indexes i JOIN sys.tables t ON t.object_id = i.object_id" },
        { "partition_functions", "SELECT CAST(NULL AS VARCHAR(128)) AS name, CAST(NULL AS INT) AS function_id,"
                                 + " CAST(NULL AS INT) AS boundary_value_on_right FROM INFORMATION_SCHEMA.SCHEMATA WHERE FALSE" },
        { "partition_range_values", "SELECT CAST(NULL AS INT) AS function_id, CAST(NULL AS INT) AS boundary_id, CAST(NULL AS TIMESTAMP) AS \"value\""
                                    + " FROM INFORMATION_SCHEMA.SCHEMATA WHERE FALSE" },
        { "sysobjects", "SELECT object_id AS id, name, type AS xtype, type FROM sys.objects" },
        { "sysindexes", "SELECT i.object_id AS id, i.index_id AS indid, i.name,"
                        + " CASE WHEN i.is_unique THEN 2 ELSE 0 END + CASE WHEN i.is_primary_key THEN 2048 ELSE 0 END AS status,"
                        + " t.row_count AS \"rows\", CASE WHEN i.index_id < 2 THEN t.pages ELSE 0 END AS reserved"
                        + " FROM sys.indexes i JOIN sys.tables t ON t.object_id = i.object_id" },
        { "syscolumns", "SELECT object_id AS id, column_id AS colid, name FROM sys.columns" },
        { "sysindexkeys", "SELECT i.object_id AS id, i.index_id AS indid, c.ORDINAL_POSITION AS colid, k.ORDINAL_POSITION AS keyno"
                          + " FROM sys.indexes i JOIN INFORMATION_SCHEMA.INDEX_COLUMNS k ON k.TABLE_SCHEMA = i.schema_name AND k.INDEX_NAME = i.name"
                          + " JOIN INFORMATION_SCHEMA.COLUMNS c ON c.TABLE_SCHEMA = k.TABLE_SCHEMA AND c.TABLE_NAME = k.TABLE_NAME"
                          + " AND c.COLUMN_NAME = k.COLUMN_NAME" } };

    /** SQL Server keeps the object ids up to 255 for its own objects; a table's id is H2's past them. */
    private static final int SYSTEM_OBJECTS = 255;

    /** The id of a table (H2's, past SQL Server's system range) or, with table NULL, H2's id of the schema; NULL when there is none. */
    public static Integer objectNumber(Connection conn, String schema, String table) throws SQLException
    {
        org.h2.engine.SessionLocal session = session(conn);
        org.h2.schema.Schema s = session.getDatabase().findSchema(schema);
        if (s == null)
            return null;
        if (table == null)
            return s.getId();
        org.h2.table.Table t = s.findTableOrView(session, table);
        return t == null ? null : SYSTEM_OBJECTS + t.getId();
    }

    /**
     * sp_spaceused 'table' (one row: name, rows, reserved, data, index_size, unused, sizes in "N KB");
     * for the whole database its two result sets: with table NULL the first (database_name,
     * database_size, "unallocated space"), with table '' the second (reserved, data, index_size,
     * unused). The sizes are H2's: the tables' disk space, as sys.tables counts it; the database's
     * size is its file's.
     */
    public static ResultSet spaceUsed(Connection conn, String table) throws SQLException
    {
        boolean one = table != null && table.length() > 0;
        String sum = "SELECT COALESCE(SUM(pages), 0) * 8, COALESCE(SUM(row_count), 0), MIN(name) FROM sys.tables"
                     + (one ? " WHERE UPPER(name) = UPPER(?)" : "");
        long kb;
        long rows;
        String name;
        try (PreparedStatement ps = conn.prepareStatement(sum))
        {
            if (one)
            {
                String t = table.replace("[", "").replace("]", "");
                ps.setString(1, t.substring(t.lastIndexOf('.') + 1));
            }
            try (ResultSet rs = ps.executeQuery())
            {
                rs.next();
                kb = rs.getLong(1);
                rows = rs.getLong(2);
                name = rs.getString(3);
            }
        }
        org.h2.tools.SimpleResultSet out = new org.h2.tools.SimpleResultSet();
        if (table == null)
        {
            long fileKb = 0;
            String file = session(conn).getDatabase().getDatabasePath();
            if (file != null)
                fileKb = new java.io.File(file + ".mv.db").length() / 1024;
            fileKb = Math.max(fileKb, kb);
            for (String c : new String[] { "database_name", "database_size", "unallocated space" })
                out.addColumn(c, java.sql.Types.VARCHAR, 128, 0);
            out.addRow(conn.getCatalog(), String.format(Locale.ROOT, "%.2f MB", fileKb / 1024.0),
                       String.format(Locale.ROOT, "%.2f MB", (fileKb - kb) / 1024.0));
            return out;
        }
        if (!one)
        {
            for (String c : new String[] { "reserved", "data", "index_size", "unused" })
                out.addColumn(c, java.sql.Types.VARCHAR, 18, 0);
            out.addRow(kb + " KB", kb + " KB", "0 KB", "0 KB");
            return out;
        }
        out.addColumn("name", java.sql.Types.VARCHAR, 128, 0);
        out.addColumn("rows", java.sql.Types.VARCHAR, 18, 0);
        for (String c : new String[] { "reserved", "data", "index_size", "unused" })
            out.addColumn(c, java.sql.Types.VARCHAR, 18, 0);
        if (name != null)
            out.addRow(name, String.valueOf(rows), kb + " KB", kb + " KB", "0 KB", "0 KB");
        return out;
    }

    /**
     * ALTER INDEX index ON table REBUILD (index ALL: each of the table's indexes): H2 has no rebuild,
     * so each index is dropped and made again as INFORMATION_SCHEMA describes it; one that a primary
     * key or unique constraint holds, by dropping and adding that constraint.
     */
    public static int rebuildIndex(Connection conn, String table, String index) throws SQLException
    {
        String t = table.replace("[", "").replace("]", "");
        t = t.substring(t.lastIndexOf('.') + 1);
        String i = index.replace("[", "").replace("]", "");
        List<String[]> found = new java.util.ArrayList<String[]>();
        try (PreparedStatement ps = conn.prepareStatement("SELECT i.TABLE_SCHEMA, i.TABLE_NAME, i.INDEX_NAME, i.INDEX_TYPE_NAME, c.CONSTRAINT_NAME"
                 + " FROM INFORMATION_SCHEMA.INDEXES i LEFT JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS c ON c.INDEX_SCHEMA = i.INDEX_SCHEMA"
                 + " AND c.INDEX_NAME = i.INDEX_NAME AND c.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE')"
                 + " WHERE UPPER(i.TABLE_NAME) = UPPER(?) AND (UPPER(i.INDEX_NAME) = UPPER(?) OR UPPER(?) = 'ALL')"
                 + " AND i.TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'sys')"))
        {
            ps.setString(1, t);
            ps.setString(2, i);
            ps.setString(3, i);
            try (ResultSet rs = ps.executeQuery())
            {
                while (rs.next())
                    found.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5) });
            }
        }
        if (found.isEmpty() && !i.equalsIgnoreCase("ALL"))
            throw new SQLException("Cannot find index '" + i + "' on table '" + t + "'", "42S12");
        for (String[] f : found)
        {
            String onTable = quote(f[0]) + "." + quote(f[1]);
            StringBuilder columns = new StringBuilder();
            try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME, ORDERING_SPECIFICATION FROM INFORMATION_SCHEMA.INDEX_COLUMNS"
                     + " WHERE INDEX_SCHEMA = ? AND INDEX_NAME = ? ORDER BY ORDINAL_POSITION"))
            {
                ps.setString(1, f[0]);
                ps.setString(2, f[2]);
                try (ResultSet rs = ps.executeQuery())
                {
                    while (rs.next())
                        columns.append(columns.length() == 0 ? "" : ", ").append(quote(rs.getString(1))).append(' ').append(rs.getString(2));
                }
            }
            try (Statement st = conn.createStatement())
            {
                if (f[4] != null)
                {
                    st.execute("ALTER TABLE " + onTable + " DROP CONSTRAINT " + quote(f[4]));
                    st.execute("ALTER TABLE " + onTable + " ADD CONSTRAINT " + quote(f[4]) + (f[3].equals("PRIMARY KEY") ? " PRIMARY KEY (" : " UNIQUE (")
                               + columns.toString().replace(" ASC", "").replace(" DESC", "") + ")");
                }
                else
                {
                    st.execute("DROP INDEX " + quote(f[0]) + "." + quote(f[2]));
                    st.execute("CREATE " + (f[3].equals("UNIQUE INDEX") ? "UNIQUE " : "") + "INDEX " + quote(f[0]) + "." + quote(f[2])
                               + " ON " + onTable + " (" + columns + ")");
                }
            }
        }
        return found.size();
    }

    private static String quote(String name)
    {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** OBJECT_ID('[dbo].[name]'): the table's id (H2's, as the catalog views give it), or NULL when there is no such table. */
    public static Integer objectId(Connection conn, String name) throws SQLException
    {
        if (name == null)
            return null;
        String n = name.replace("[", "").replace("]", "");
        if (n.indexOf('.') >= 0)
            n = n.substring(n.lastIndexOf('.') + 1);
        try (PreparedStatement ps = conn.prepareStatement(
                 "SELECT TABLE_SCHEMA, TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = UPPER(?) AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'"))
        {
            ps.setString(1, n);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? objectNumber(conn, rs.getString(1), rs.getString(2)) : null;
            }
        }
    }

    /** The fixed server roles of SQL Server. H2 has one server-level right, ADMIN, which holds all
     *  that any of these roles grants (users, rights, settings, backup, every database object). */
    private static final List<String> SERVER_ROLES = Arrays.asList(
        "sysadmin", "serveradmin", "securityadmin", "processadmin", "setupadmin", "bulkadmin", "diskadmin", "dbcreator");

    /** SERVERPROPERTY(name): 'Edition' names what the stand-in is, an in-process H2 database (no
     *  evaluation edition); SQL Server answers NULL for a name it does not know, and so does this
     *  for the names the program does not ask. */
    public static String serverProperty(Connection conn, String name) throws SQLException
    {
        if ("Edition".equalsIgnoreCase(name))
            return "H2 " + conn.getMetaData().getDatabaseProductVersion() + " in-process database (SQL Server stand-in)";
        return null;
    }

    /** IS_SRVROLEMEMBER(role): 1 when the session's H2 user is an admin, else 0; every login is in
     *  public; NULL for a name that is no server role, as SQL Server answers. */
    public static Integer isSrvRoleMember(Connection conn, String role) throws SQLException
    {
        if (role == null)
            return null;
        if (role.equalsIgnoreCase("public"))
            return 1;
        if (!SERVER_ROLES.contains(role.toLowerCase(Locale.ROOT)))
            return null;
        return isAdmin(conn) ? 1 : 0;
    }

    /** IS_ROLEMEMBER(role) for the database roles the install step asks: db_owner, who may do
     *  anything in the database (an H2 admin); db_ddladmin, who may create and alter tables in any
     *  schema (an admin, or a user granted ALTER ANY SCHEMA); public. NULL for other names. */
    public static Integer isRoleMember(Connection conn, String role) throws SQLException
    {
        if (role == null)
            return null;
        String r = role.toLowerCase(Locale.ROOT);
        if (r.equals("public"))
            return 1;
        if (r.equals("db_owner"))
            return isAdmin(conn) ? 1 : 0;
        if (r.equals("db_ddladmin"))
        {
            // H2 shows a user without admin rights none of its rights, so its session is asked
            try
            {
                user(conn).checkSchemaAdmin();
                return 1;
            }
            catch (org.h2.message.DbException e)
            {
                return 0;
            }
        }
        return null;
    }

    /** SCHEMA_NAME(): the session's default schema. */
    public static String schemaName(Connection conn) throws SQLException
    {
        return conn.getSchema();
    }

    private static boolean isAdmin(Connection conn) throws SQLException
    {
        return user(conn).isAdmin();
    }

    /** The H2 user of the session that calls the function. */
    private static org.h2.engine.User user(Connection conn) throws SQLException
    {
        return session(conn).getUser();
    }

    private static org.h2.engine.SessionLocal session(Connection conn) throws SQLException
    {
        return (org.h2.engine.SessionLocal) conn.unwrap(org.h2.jdbc.JdbcConnection.class).getSession();
    }
}
