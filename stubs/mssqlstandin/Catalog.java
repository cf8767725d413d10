/*
 * Part of the stand-in for the SQL Server JDBC driver (see Driver): the piece of SQL Server's
 * catalog that the program reads at run time and H2 lacks, sys.columns and OBJECT_ID(name), made
 * over H2's INFORMATION_SCHEMA in every database the driver opens.
 */
package mssqlstandin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Catalog
{
    static void define(Connection h2) throws SQLException
    {
        try (Statement st = h2.createStatement())
        {
            st.execute("CREATE ALIAS IF NOT EXISTS OBJECT_ID FOR 'mssqlstandin.Catalog.objectId'");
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
}
