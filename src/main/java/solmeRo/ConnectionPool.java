package solmeRo;

import com.eg.EgDbInfo;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One named pool of JDBC connections, created by PoolManager for each "<name>.url" entry of the
 * database settings. Free connections are kept in freeConnections, handed-out ones in
 * usedConnections. The pool state is static because EgSmConnectionPoolRefreshThread works on it
 * directly (it takes the free connections out, synchronized on syncString, and refills them to
 * initConn without going over maxConn).
 */
public class ConnectionPool
{
    public static Hashtable freeConnections = new Hashtable();
    public static Vector usedConnections = new Vector();
    public static String syncString = new String("");
    public static int initConn;
    public static int maxConn;
    public static Vector drivers;
    public static String url;
    public static String user;
    public static Object passWord;
    public static String domain;
    public static String ntlmV2;
    /** time of the last logged connect failure; failures are logged at most once a minute */
    public static long prevTime = 0;

    /** when each used connection was handed out, and after how many ms it counts as timed out */
    private static Hashtable usedSince = new Hashtable();
    private static Hashtable usedTimeout = new Hashtable();

    private String name;
    private int loginTimeOut;
    private int connTimeOut;
    private int shortConnTimeOut;
    private int longConnTimeOut;

    /**
     * Opens initConn connections. A user written "DOMAIN\\user" or "DOMAIN/user" is split and
     * sent as the properties user, password and domain (plus useNTLMv2 when ntlmV2 is "true").
     * Timeouts are in seconds: loginTimeOut for opening a connection, connTimeOut /
     * shortConnTimeOut / longConnTimeOut for how long a connection handed out by getConnection /
     * getShortConnection / getLongConnection may stay out before the pool stops counting it.
     */
    public ConnectionPool(String name, String url, String user, String password, int maxConn, int initConn,
                          int loginTimeOut, int connTimeOut, int shortConnTimeOut, int longConnTimeOut,
                          Vector drivers, String ntlmV2)
    {
        this.name = name;
        this.loginTimeOut = loginTimeOut;
        this.connTimeOut = connTimeOut;
        this.shortConnTimeOut = shortConnTimeOut;
        this.longConnTimeOut = longConnTimeOut;
        ConnectionPool.url = url;
        ConnectionPool.maxConn = maxConn;
        ConnectionPool.initConn = initConn;
        ConnectionPool.drivers = drivers;
        ConnectionPool.ntlmV2 = ntlmV2;
        ConnectionPool.passWord = password == null ? "" : password;
        ConnectionPool.domain = null;
        ConnectionPool.user = user;
        if (user != null)
        {
            int sep = user.indexOf('\\');
            if (sep < 0) sep = user.indexOf('/');
            if (sep > 0)
            {
                ConnectionPool.domain = user.substring(0, sep);
                ConnectionPool.user = user.substring(sep + 1);
            }
        }
        synchronized (syncString)
        {
            for (int i = 0; i < initConn; i++)
            {
                Connection con = newConnection();
                if (con == null)
                    break;
                freeConnections.put(con, Boolean.TRUE);
            }
        }
    }

    public Connection getConnection(int pingEnabled) throws SQLException
    {
        return getConnection(false, pingEnabled);
    }

    /**
     * A free connection, or a new one while the pool is below maxConn (0 = no limit); with
     * newConnection a freshly opened connection is handed out instead of a free one. When the pool
     * is full the call waits up to loginTimeOut seconds for a connection to be freed, then fails.
     * With pingEnabled > 0 a free connection is checked before it is handed out.
     */
    public Connection getConnection(boolean newConnection, int pingEnabled) throws SQLException
    {
        return acquire(newConnection, pingEnabled, connTimeOut);
    }

    public Connection getShortConnection(boolean newConnection, int pingEnabled) throws SQLException
    {
        return acquire(newConnection, pingEnabled, shortConnTimeOut);
    }

    public Connection getLongConnection(boolean newConnection, int pingEnabled) throws SQLException
    {
        return acquire(newConnection, pingEnabled, longConnTimeOut);
    }

    private Connection acquire(boolean newConnection, int pingEnabled, int timeOutSecs) throws SQLException
    {
        long waitUntil = System.currentTimeMillis() + Math.max(loginTimeOut, 1) * 1000L;
        synchronized (syncString)
        {
            while (true)
            {
                Connection con = null;
                if (!newConnection)
                    con = takeFree(pingEnabled);
                if (con == null)
                {
                    if (maxConn > 0 && usedConnections.size() + freeConnections.size() >= maxConn)
                    {
                        dropTimedOut();
                        if (newConnection && freeConnections.size() > 0 && usedConnections.size() + freeConnections.size() >= maxConn)
                            closeQuietly(takeFree(0)); // make room for the new one
                    }
                    if (maxConn <= 0 || usedConnections.size() + freeConnections.size() < maxConn)
                    {
                        con = newConnection();
                        if (con == null)
                            throw new SQLException("Cannot open a connection for pool " + name);
                    }
                }
                if (con != null)
                {
                    usedConnections.addElement(con);
                    usedSince.put(con, Long.valueOf(System.currentTimeMillis()));
                    usedTimeout.put(con, Long.valueOf(timeOutSecs * 1000L));
                    return con;
                }
                long left = waitUntil - System.currentTimeMillis();
                if (left <= 0)
                    throw new SQLException("No free connection in pool " + name + " (used " + usedConnections.size() + ", max " + maxConn + ")");
                try
                {
                    syncString.wait(left);
                }
                catch (InterruptedException e)
                {
                    throw new SQLException("Interrupted waiting for a connection of pool " + name);
                }
            }
        }
    }

    /** Takes a free connection; a closed one (or, with ping, one that fails a statement) is dropped. */
    private Connection takeFree(int pingEnabled)
    {
        Enumeration e = freeConnections.keys();
        while (e.hasMoreElements())
        {
            Connection con = (Connection) e.nextElement();
            freeConnections.remove(con);
            if (isUsable(con, pingEnabled > 0))
                return con;
            closeQuietly(con);
        }
        return null;
    }

    /** Stops counting the used connections that stayed out longer than their timeout (0 = never),
     *  so that a pool full of forgotten connections can open new ones. */
    private void dropTimedOut()
    {
        long now = System.currentTimeMillis();
        for (int i = usedConnections.size() - 1; i >= 0; i--)
        {
            Object con = usedConnections.elementAt(i);
            Long since = (Long) usedSince.get(con);
            Long timeout = (Long) usedTimeout.get(con);
            if (since != null && timeout != null && timeout.longValue() > 0 && now - since.longValue() > timeout.longValue())
            {
                System.err.println("ConnectionPool " + name + ": connection out for " + (now - since.longValue()) + " ms, no longer counted");
                usedConnections.removeElementAt(i);
                usedSince.remove(con);
                usedTimeout.remove(con);
            }
        }
    }

    /**
     * Puts a handed-out connection back among the free ones, in auto-commit mode. A closed
     * connection, or one the pool no longer counts, is closed and forgotten.
     */
    public void freeConnection(Connection con)
    {
        if (con == null)
            return;
        synchronized (syncString)
        {
            boolean wasUsed = usedConnections.removeElement(con);
            usedSince.remove(con);
            usedTimeout.remove(con);
            if (wasUsed && isUsable(con, false))
            {
                try
                {
                    if (!con.getAutoCommit())
                    {
                        con.rollback();
                        con.setAutoCommit(true);
                    }
                }
                catch (SQLException e)
                {
                    closeQuietly(con);
                    syncString.notifyAll();
                    return;
                }
                freeConnections.put(con, Boolean.TRUE);
            }
            else
            {
                closeQuietly(con);
            }
            syncString.notifyAll();
        }
    }

    /** Replaces a connection that failed: the old one is closed and a new one handed out. */
    public Connection changeConnection(Connection con) throws SQLException
    {
        return changeConnection(con, true);
    }

    /**
     * Closes con and opens a new connection in its place; with addToUsedList the new one is
     * counted as handed out (the caller frees it later), else it is only returned.
     */
    public Connection changeConnection(Connection con, boolean addToUsedList) throws SQLException
    {
        synchronized (syncString)
        {
            Long timeout = null;
            if (con != null)
            {
                usedConnections.removeElement(con);
                usedSince.remove(con);
                timeout = (Long) usedTimeout.remove(con);
                freeConnections.remove(con);
                closeQuietly(con);
            }
            Connection newCon = newConnection();
            if (newCon == null)
                throw new SQLException("Cannot open a connection for pool " + name);
            if (addToUsedList)
            {
                usedConnections.addElement(newCon);
                usedSince.put(newCon, Long.valueOf(System.currentTimeMillis()));
                usedTimeout.put(newCon, timeout != null ? timeout : Long.valueOf(connTimeOut * 1000L));
            }
            syncString.notifyAll();
            return newCon;
        }
    }

    /** Closes the free connections; used ones are closed when they are freed. */
    public void release()
    {
        synchronized (syncString)
        {
            Enumeration e = freeConnections.keys();
            while (e.hasMoreElements())
                closeQuietly((Connection) e.nextElement());
            freeConnections.clear();
            Vector used = new Vector(usedConnections);
            usedConnections.clear();
            usedSince.clear();
            usedTimeout.clear();
            for (int i = 0; i < used.size(); i++)
                closeQuietly((Connection) used.elementAt(i));
        }
    }

    /** [connection timeout in ms, initial, maximum, used, free], as ConnectionPoolImpl reads it. */
    public ArrayList getConnectionDetails()
    {
        ArrayList details = new ArrayList();
        details.add(Integer.valueOf(connTimeOut * 1000));
        details.add(Integer.valueOf(initConn));
        details.add(Integer.valueOf(maxConn));
        details.add(Integer.valueOf(usedConnections.size()));
        details.add(Integer.valueOf(freeConnections.size()));
        return details;
    }

    /**
     * Opens a connection through the first loaded driver that takes the URL (else DriverManager),
     * with the same properties and isolation as EgSmConnectionPoolRefreshThread: read-uncommitted
     * on SQL Server, wrapped in EgConnection when double-byte text is on. Returns null on failure.
     */
    private Connection newConnection()
    {
        Properties props = new Properties();
        if (user != null && user.length() > 0)
        {
            props.put("user", user);
            props.put("password", passWord == null ? "" : passWord);
            if (domain != null && domain.length() != 0 && !domain.equalsIgnoreCase("none"))
            {
                props.put("domain", domain);
                if (ntlmV2 != null && ntlmV2.equals("true"))
                    props.put("useNTLMv2", ntlmV2);
            }
        }
        Connection conn = null;
        try
        {
            if (drivers != null)
            {
                for (int i = 0; i < drivers.size() && conn == null; i++)
                {
                    Driver d = (Driver) drivers.elementAt(i);
                    try
                    {
                        if (d.acceptsURL(url))
                            conn = d.connect(url, props);
                    }
                    catch (SQLException e)
                    {
                        // this driver takes the URL but has no server there: DriverManager gets its turn
                    }
                }
            }
            if (conn == null)
            {
                if (loginTimeOut > 0)
                    DriverManager.setLoginTimeout(loginTimeOut);
                conn = DriverManager.getConnection(url, props);
            }
            if (!EgDbInfo.isOraAdapter)
                conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            if (!EgDbInfo.isOraAdapter && EgDbInfo.doubleByteEnabled)
                conn = new EgConnection(conn);
            return conn;
        }
        catch (Exception e)
        {
            long now = System.currentTimeMillis();
            if (now - prevTime >= 1000 * 60)
            {
                prevTime = now;
                System.err.println("ConnectionPool " + name + ": cannot connect to " + url + ": " + e);
            }
            closeQuietly(conn);
            return null;
        }
    }

    private static boolean isUsable(Connection con, boolean ping)
    {
        try
        {
            if (con == null || con.isClosed())
                return false;
            if (ping)
            {
                Statement st = con.createStatement();
                st.close();
            }
            return true;
        }
        catch (SQLException e)
        {
            return false;
        }
    }

    private static void closeQuietly(Connection con)
    {
        if (con == null)
            return;
        try
        {
            con.close();
        }
        catch (SQLException e)
        {
        }
    }
}
