/*
 * Part of the stand-in for the SQL Server JDBC driver (see Driver): the piece of SQL Server's
 * catalog that the program reads at run time and H2 lacks, sys.columns and OBJECT_ID(name), made
 * over H2's INFORMATION_SCHEMA in every database the driver opens; and the server functions that
 * the install step asks, answered for the H2 database itself: SERVERPROPERTY('Edition') (what the
 * database is), IS_SRVROLEMEMBER(role) and IS_ROLEMEMBER(role) (from the H2 user's admin flag and
 * rights) and SCHEMA_NAME() (the session's schema).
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
            st.execute("CREATE SCHEMA IF NOT EXISTS sys");
            // a table is identified by its name here, so object_id is the table's name
            st.execute("CREATE VIEW IF NOT EXISTS sys.columns AS SELECT COLUMN_NAME AS name, ORDINAL_POSITION AS column_id,"
                       + " TABLE_NAME AS object_id FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA NOT IN ('INFORMATION_SCHEMA', 'sys')");
        }
    }

    /** OBJECT_ID('[dbo].[name]'): the table's name as the database spells it, or NULL when there is no such table. */
    public static String objectId(Connection conn, String name) throws SQLException
    {
        if (name == null)
            return null;
        String n = name.replace("[", "").replace("]", "");
        if (n.indexOf('.') >= 0)
            n = n.substring(n.lastIndexOf('.') + 1);
        try (PreparedStatement ps = conn.prepareStatement(
                 "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE UPPER(TABLE_NAME) = UPPER(?) AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'"))
        {
            ps.setString(1, n);
            try (ResultSet rs = ps.executeQuery())
            {
                return rs.next() ? rs.getString(1) : null;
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
        return ((org.h2.engine.SessionLocal) conn.unwrap(org.h2.jdbc.JdbcConnection.class).getSession()).getUser();
    }
}
