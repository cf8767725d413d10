package solmeRo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ConnectionPoolTest
{
    /**
     * Kept in a field so release can close the pool after each test, even when an assertion fails.
     */
    private ConnectionPool pool;

    /** A pool as PoolManager makes it, on an in-memory database of the SQL Server stand-in. */
    private ConnectionPool newPool(int max, int init) throws Exception
    {
        // the pool's state is static (one pool per manager): start from none left by other tests
        ConnectionPool.freeConnections.clear();
        ConnectionPool.usedConnections.clear();
        Vector drivers = new Vector();
        drivers.add(new mssqlstandin.Driver());
        pool = new ConnectionPool("sql", "jdbc:mssqlstandin:mem:pooltest", "eguser", "", max, init, 1, 300, 60, 1800, drivers, "false");
        return pool;
    }

    @AfterEach
    void release()
    {
        if (pool != null)
            pool.release();
    }

    /**
     * getConnectionDetails returns a list whose index 3 holds the used count and index 4 the free
     * count, as these two helpers read them.
     */
    private static int used(ConnectionPool p)
    {
        return ((Integer) ((ArrayList) p.getConnectionDetails()).get(3)).intValue();
    }

    private static int free(ConnectionPool p)
    {
        return ((Integer) ((ArrayList) p.getConnectionDetails()).get(4)).intValue();
    }

    @Test
    void aConnectionHandedOutAndTakenBackIsHandedOutAgain() throws Exception
    {
        ConnectionPool p = newPool(2, 1);
        assertEquals(1, free(p));
        Connection c = p.getConnection(0);
        assertEquals(1, used(p));
        assertEquals(0, free(p));
        // Auto-commit is turned off before the connection goes back, so the check at 607 shows it
        // is reset by the time the connection is handed out again.
        c.setAutoCommit(false);
        p.freeConnection(c);
        assertEquals(0, used(p));
        assertEquals(1, free(p));
        Connection again = p.getConnection(1);
        // With one connection free, the pool hands out that same object rather than opening
        // another.
        assertSame(c, again);
        assertTrue(again.getAutoCommit(), "a connection comes back in auto-commit mode");
    }

    @Test
    void aFullPoolFailsAfterTheLoginTimeoutUntilAConnectionIsFreed() throws Exception
    {
        ConnectionPool p = newPool(1, 0);
        Connection c = p.getConnection(0);
        long start = System.currentTimeMillis();
        assertThrows(SQLException.class, () -> p.getConnection(0));
        // The failing request must block at least 900 ms waiting for a free connection before it
        // throws.
        assertTrue(System.currentTimeMillis() - start >= 900, "waited for a free connection");
        p.freeConnection(c);
        assertSame(c, p.getConnection(0));
    }

    @Test
    void aChangedConnectionIsClosedAndReplaced() throws Exception
    {
        ConnectionPool p = newPool(2, 0);
        Connection c = p.getConnection(0);
        // The old connection is closed and the used count stays at 1, so the replacement takes its
        // place instead of adding to it.
        Connection fresh = p.changeConnection(c, true);
        assertNotSame(c, fresh);
        assertTrue(c.isClosed());
        assertEquals(1, used(p));
        p.freeConnection(fresh);
        assertEquals(1, free(p));
    }

    /** The install step's eg_db.ini form (drivers=jTDS, a jTDS URL where no SQL Server listens): jTDS
     *  is passed over and the stand-in, through DriverManager, answers. */
    @Test
    void theInstallStepsJtdsSettingsGiveAWorkingConnection() throws Exception
    {
        int port;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening there
        // for the jTDS URL.
        try (ServerSocket s = new ServerSocket(0))
        {
            port = s.getLocalPort();
        }
        ConnectionPool.freeConnections.clear();
        ConnectionPool.usedConnections.clear();
        Vector drivers = new Vector();
        drivers.add(Class.forName("net.sourceforge.jtds.jdbc.Driver").getDeclaredConstructor().newInstance());
        // A name unique to each run keeps the database file apart from earlier runs; the finally
        // block deletes it from manager/data.
        String db = "pooljtds" + System.nanoTime();
        pool = new ConnectionPool("sql", "jdbc:jtds:sqlserver://localhost:" + port + "/" + db, "eguser", "", 2, 0, 5, 300, 60, 1800, drivers, "false");
        try (ResultSet rs = pool.getConnection(0).createStatement().executeQuery("SELECT 1"))
        {
            assertTrue(rs.next());
        }
        finally
        {
            pool.release();
            pool = null;
            new File(System.getProperty("eg.install.dir"), "manager/data/" + db + ".mv.db").delete();
        }
    }
}
