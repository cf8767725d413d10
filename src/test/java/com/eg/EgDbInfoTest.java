package com.eg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import solmeRo.PoolManager;

class EgDbInfoTest
{
    /** The settings PoolManager reads to make the manager's pool, from the shipped eg_db.ini. */
    @Test
    void theShippedSettingsNameTheSqlServerPathAndOnePool()
    {
        EgDbInfo ei = new EgDbInfo("manager");
        assertEquals("EgMsSqlAdapter", EgDbInfo.checkDBType());
        assertTrue(EgDbInfo.isSqlAdapter);
        assertEquals("sql", EgDbInfo.dbType);
        assertTrue(Arrays.asList(ei.getDbVars()).contains("sql.url"));
        // a role without keys of its own uses the pool's
        assertEquals(ei.getMaxconnsForDb("sql"), ei.getMaxconnsForDb("sql.threshMgr"));
    }

    /** A row written with dbDateString()/dbDate() and read back with CONVERT style codes, on the
     *  database eg_db.ini names, through the pool PoolManager makes from its settings. */
    @Test
    void aDateWrittenAndReadWithStyleCodesGivesSqlServersText() throws Exception
    {
        EgDbInfo ei = new EgDbInfo("manager");
        PoolManager poolMgr = PoolManager.getInstance();
        Connection con = poolMgr.getConnection(EgDbInfo.dbType);
        try
        {
            Statement st = con.createStatement();
            st.execute("DROP TABLE IF EXISTS DbInfoProbe");
            st.execute("CREATE TABLE DbInfoProbe (trgt_host varchar(255), msmt_time datetime)");
            PreparedStatement ins = con.prepareStatement("INSERT INTO DbInfoProbe WITH (ROWLOCK) (trgt_host, msmt_time) VALUES (?, " + ei.dbDateString() + ")");
            ins.setString(1, "host1");
            ins.setString(2, ei.dbDate("31/12/2025 17:05:09"));
            ins.executeUpdate();
            // as EgSearchModel formats MSMT_TIME, and with the day-first style of the report pages
            ResultSet rs = st.executeQuery("select convert(nvarchar(20),MSMT_TIME,101)+' '+convert(nvarchar(8),MSMT_TIME,108), "
                                         + "convert(nchar(10),msmt_time,103) from DbInfoProbe WITH (NOLOCK) "
                                         + "where msmt_time >= convert(datetime,'31/12/2025 17:00:00',103)");
            assertTrue(rs.next());
            assertEquals("12/31/2025 17:05:09", rs.getString(1));
            assertEquals("31/12/2025", rs.getString(2));
            st.execute("DROP TABLE DbInfoProbe");
        }
        finally
        {
            poolMgr.freeConnection(EgDbInfo.dbType, con);
        }
    }
}
