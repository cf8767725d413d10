package mssqlstandin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The SQL Server functions that the stand-in answers beyond H2, each run through the driver as
 *  the program's SQL runs them. */
class DriverTest
{
    private static Connection open(String name) throws Exception
    {
        Class.forName("mssqlstandin.Driver");
        return DriverManager.getConnection("jdbc:mssqlstandin:mem:" + name, "sa", "");
    }

    /** The "exclude weekends" clauses of the report DAOs: with UPPER as EgVMCapacityReportDAO.weekendsOut
     *  writes it, and without, as MsSqlEsxStoreDetailVMDAO does (SQL Server's collation ignores case). */
    @Test
    void datenameOfTheWeekdayLeavesOutTheDaysNamedWhateverTheirCase() throws Exception
    {
        try (Connection c = open("datename"); Statement st = c.createStatement())
        {
            st.execute("CREATE TABLE vmdata (trgt_host varchar(50), msmt_time datetime)");
            st.execute("INSERT INTO vmdata VALUES ('sat', '2025-12-27 10:00:00'), ('mon', '2025-12-29 10:00:00')");
            for (String where : new String[] { " AND UPPER(DATENAME(dw,msmt_time)) NOT IN ('SATURDAY','SUNDAY')",
                                               " AND DATENAME (dw,MSMT_TIME) NOT IN ('SATURDAY','SUNDAY')" })
            {
                List<String> hosts = new ArrayList<String>();
                try (ResultSet rs = st.executeQuery("SELECT trgt_host FROM vmdata WHERE 1=1" + where))
                {
                    while (rs.next())
                        hosts.add(rs.getString(1));
                }
                assertEquals(List.of("mon"), hosts, where);
            }
            try (ResultSet rs = st.executeQuery("SELECT DATENAME(dw, msmt_time) FROM vmdata WHERE trgt_host = 'sat'"))
            {
                assertTrue(rs.next());
                assertEquals("Saturday", rs.getString(1));
            }
        }
    }

    /** ErApplicationLaunchCountReportBean's VM name out of "app_on_vm:x": CHARINDEX ignores case
     *  and a SUBSTRING from 0 takes one character fewer, as on SQL Server. */
    @Test
    void charindexAndSubstringCountAsSqlServerDoes() throws Exception
    {
        try (Connection c = open("strings"); Statement st = c.createStatement())
        {
            st.execute("CREATE TABLE launches (info varchar(255))");
            st.execute("INSERT INTO launches VALUES ('word_on_vm1:admin')");
            try (ResultSet rs = st.executeQuery("SELECT SUBSTRING(t1.info, CHARINDEX('_on_', t1.info)+4,CHARINDEX(':',t1.INFO) - CHARINDEX('_ON_',t1.INFO) -4) as VM_NAME, "
                                                + "SUBSTRING(t1.info, 0,CHARINDEX(':',t1.INFO)) as VM_NAME2 FROM launches t1"))
            {
                assertTrue(rs.next());
                assertEquals("vm1", rs.getString(1));
                assertEquals("word_on_vm1", rs.getString(2));
            }
        }
    }

    /** EgDbCreation.isEvalEdition looks for "Evaluation" in the edition: an H2 database is none. */
    @Test
    void serverPropertyEditionNamesTheInProcessDatabase() throws Exception
    {
        try (Connection c = open("edition"); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("select SERVERPROPERTY('Edition') AS Edition, SERVERPROPERTY('NoSuchProperty')"))
        {
            assertTrue(rs.next());
            assertTrue(rs.getString(1).startsWith("H2 "), rs.getString(1));
            assertFalse(rs.getString(1).contains("Evaluation"));
            assertNull(rs.getString(2));
        }
    }

    /** The install step's role checks follow H2's admin flag: the login that made the database is
     *  sysadmin and db_owner; a user without admin rights is neither, and db_ddladmin only when
     *  granted ALTER ANY SCHEMA. */
    @Test
    void roleMembershipIsTheH2UsersAdminFlagAndRights() throws Exception
    {
        try (Connection c = open("roles"); Statement st = c.createStatement())
        {
            try (ResultSet rs = st.executeQuery("SELECT IS_SRVROLEMEMBER('sysadmin'), IS_SRVROLEMEMBER('setupadmin'), "
                                                + "IS_ROLEMEMBER('db_owner'), IS_ROLEMEMBER('db_ddladmin'), schema_name()"))
            {
                assertTrue(rs.next());
                assertEquals("1", rs.getString(1));
                assertEquals("1", rs.getString(2));
                assertEquals(1, rs.getInt(3));
                assertEquals(1, rs.getInt(4));
                assertEquals("PUBLIC", rs.getString(5));
            }
            st.execute("CREATE USER plain PASSWORD ''");
            st.execute("CREATE USER ddl PASSWORD ''");
            st.execute("GRANT ALTER ANY SCHEMA TO ddl");
            // a user without admin rights can't take the driver's database settings, so H2 is opened plainly
            for (String user : new String[] { "plain", "ddl" })
            {
                try (Connection u = new org.h2.Driver().connect("jdbc:h2:mem:roles;MODE=MSSQLServer", props(user));
                     Statement us = u.createStatement();
                     ResultSet rs = us.executeQuery("SELECT IS_SRVROLEMEMBER('sysadmin'), IS_ROLEMEMBER('db_owner'), IS_ROLEMEMBER('db_ddladmin')"))
                {
                    assertTrue(rs.next());
                    assertEquals("0", rs.getString(1), user);
                    assertEquals(0, rs.getInt(2), user);
                    assertEquals(user.equals("ddl") ? 1 : 0, rs.getInt(3), user);
                }
            }
        }
    }

    /** sys.indexes as SQL Server numbers a table's indexes (a heap without a primary key), and a rebuild of ALL of
     *  them that makes the constraints' indexes again through their constraints. */
    @Test
    void indexesAreNumberedAsSqlServerDoesAndRebuiltWithTheirConstraints() throws Exception
    {
        try (Connection c = open("indexes"); Statement st = c.createStatement())
        {
            st.execute("CREATE TABLE keyed (id int CONSTRAINT pk_keyed PRIMARY KEY, code varchar(9) CONSTRAINT uq_code UNIQUE, b int)");
            st.execute("CREATE INDEX idx_b ON keyed (b DESC)");
            st.execute("CREATE TABLE loose (a int)");
            st.execute("ALTER INDEX ALL ON keyed REBUILD");
            List<String> rows = new ArrayList<String>();
            try (ResultSet rs = st.executeQuery("SELECT t.name, i.index_id, i.type_desc, i.is_unique FROM sys.tables t JOIN sys.indexes i"
                                                + " ON i.object_id = t.object_id ORDER BY t.name, i.index_id"))
            {
                while (rs.next())
                    rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getString(3) + " " + rs.getBoolean(4));
            }
            assertEquals(List.of("keyed 1 CLUSTERED true", "keyed 2 NONCLUSTERED false", "keyed 3 NONCLUSTERED true", "loose 0 HEAP false"), rows);
            try (ResultSet rs = st.executeQuery("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE TABLE_NAME = 'keyed' ORDER BY 1"))
            {
                assertTrue(rs.next() && rs.getString(1).equals("pk_keyed") && rs.next() && rs.getString(1).equals("uq_code"));
            }
        }
    }

    private static java.util.Properties props(String user)
    {
        java.util.Properties p = new java.util.Properties();
        p.setProperty("user", user);
        p.setProperty("password", "");
        return p;
    }
}
