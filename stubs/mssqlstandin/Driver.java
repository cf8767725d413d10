/*
 * Stand-in for the SQL Server JDBC driver (jTDS, net.sourceforge.jtds.jdbc.Driver) that the
 * manager's eg_db.ini names on a real installation. SQL Server can't be had here, so this driver
 * opens an H2 2.x database in MODE=MSSQLServer and rewrites, statement by statement, only the parts
 * of the SQL Server dialect that the program's SQL uses and H2 lacks (see SqlTranslator). A value
 * too long for its column is reported as "Data truncation", as SQL Server's drivers do. A sum or average of
 * float columns, DECFLOAT in H2, is read as a double, as SQL Server gives float.
 *
 * URL: jdbc:mssqlstandin:<database path>[;<H2 setting>=<value>...]
 * A relative path is taken relative to the install directory (system property eg.install.dir),
 * so eg_db.ini can name a database inside the run's working copy of the install directory.
 *
 * It also answers the jTDS URLs that the install step (EgDbCreation) builds and registers,
 * jdbc:jtds:sqlserver://<host>[:<port>]/<database>[;<jTDS option>...]: the database is the H2 file
 * manager/data/<database> of the install directory; host, port and the jTDS options mean nothing
 * to an in-process database and are dropped. Listed in META-INF/services/java.sql.Driver, it is
 * registered beside jTDS, which DriverManager tries too: jTDS finds no SQL Server at the host and
 * port given (use this machine and a port where none listens) and the stand-in answers.
 */
package mssqlstandin;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver
{
    public static final String PREFIX = "jdbc:mssqlstandin:";

    /** H2 settings that make H2 read the program's T-SQL: SQL Server mode, names kept as written
     *  and matched without regard to case (as SQL Server's default collation does), `value` usable
     *  as an alias. */
    static final String H2_SETTINGS = ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
                                    + ";IGNORECASE=TRUE;NON_KEYWORDS=VALUE";
    /** A file database is shared with the command-line tools that run beside the manager. */
    static final String H2_FILE_SETTINGS = ";AUTO_SERVER=TRUE";

    static
    {
        try
        {
            DriverManager.registerDriver(new Driver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static final String JTDS_PREFIX = "jdbc:jtds:sqlserver://";

    public boolean acceptsURL(String url)
    {
        return url != null && (url.startsWith(PREFIX) || url.startsWith(JTDS_PREFIX));
    }

    /** The H2 URL that a stand-in URL opens. */
    static String h2Url(String url)
    {
        if (url.startsWith(JTDS_PREFIX))
        {
            String rest = url.substring(JTDS_PREFIX.length());
            int semi = rest.indexOf(';');
            if (semi >= 0)
                rest = rest.substring(0, semi);
            int slash = rest.indexOf('/');
            String db = slash >= 0 ? rest.substring(slash + 1) : "";
            if (db.length() == 0)
                db = "master";
            url = PREFIX + "manager/data/" + db;
        }
        String rest = url.substring(PREFIX.length());
        String path = rest;
        String options = "";
        int semi = rest.indexOf(';');
        if (semi >= 0)
        {
            path = rest.substring(0, semi);
            options = rest.substring(semi);
        }
        if (path.startsWith("mem:"))
            return "jdbc:h2:" + path + H2_SETTINGS + options;
        if (!new File(path).isAbsolute())
        {
            String installDir = System.getProperty("eg.install.dir", ".");
            path = new File(installDir, path).getAbsolutePath();
        }
        return "jdbc:h2:" + path + H2_SETTINGS + H2_FILE_SETTINGS + options;
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        Properties h2Props = new Properties();
        // H2 knows only user and password; the jTDS-only properties (domain, useNTLMv2) are dropped.
        if (info != null)
        {
            if (info.getProperty("user") != null) h2Props.setProperty("user", info.getProperty("user"));
            if (info.getProperty("password") != null) h2Props.setProperty("password", info.getProperty("password"));
        }
        Connection h2 = new org.h2.Driver().connect(h2Url(url), h2Props);
        if (h2 == null)
            throw new SQLException("H2 refused " + url);
        SqlTranslator.defineFunctions(h2);
        return (Connection) wrap(h2, Connection.class);
    }

    /** A proxy that passes every call through, rewriting the SQL text handed to it and wrapping the
     *  statements it creates in the same way. */
    static Object wrap(final Object target, Class<?> iface)
    {
        InvocationHandler h = new InvocationHandler()
        {
            /** The database's sp_spaceused has a second result set, which getMoreResults runs. */
            private boolean spaceUsedTotals;

            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
            {
                String name = m.getName();
                if (name.equals("getMoreResults") && spaceUsedTotals)
                {
                    spaceUsedTotals = false;
                    return Boolean.valueOf(((Statement) target).execute(SqlTranslator.SPACEUSED_TOTALS));
                }
                if (name.equals("equals") && args != null && args.length == 1)
                    return Boolean.valueOf(proxy == args[0]);
                if (name.equals("hashCode") && (args == null || args.length == 0))
                    return Integer.valueOf(System.identityHashCode(proxy));
                if (name.equals("unwrap") && args != null && args.length == 1 && ((Class<?>) args[0]).isInstance(proxy))
                    return proxy;
                if (args != null && args.length > 0 && args[0] instanceof String && m.getParameterTypes()[0] == String.class
                    && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch") || name.equals("nativeSQL")))
                {
                    args = args.clone();
                    args[0] = SqlTranslator.translate((String) args[0]);
                    spaceUsedTotals = name.startsWith("execute") && SqlTranslator.SPACEUSED_DATABASE.equals(args[0]);
                }
                Object result;
                try
                {
                    result = m.invoke(target, args);
                }
                catch (InvocationTargetException e)
                {
                    Throwable cause = e.getCause();
                    // a value too long for its column: SQL Server's drivers report it as "Data truncation"
                    if (cause instanceof SQLException && "22001".equals(((SQLException) cause).getSQLState()))
                        throw new SQLException("Data truncation: " + cause.getMessage(), "22001",
                                               ((SQLException) cause).getErrorCode(), cause);
                    throw cause;
                }
                if (result instanceof CallableStatement)
                    return wrap(result, CallableStatement.class);
                if (result instanceof PreparedStatement)
                    return wrap(result, PreparedStatement.class);
                if (result instanceof Statement && !(result instanceof java.sql.ResultSet))
                    return wrap(result, Statement.class);
                if (result instanceof java.sql.ResultSet && !(target instanceof java.sql.ResultSet))
                    return wrap(result, java.sql.ResultSet.class);
                // H2 sums and averages float columns as DECFLOAT; SQL Server gives float, as a double
                if (target instanceof java.sql.ResultSet && result != null && args != null && args.length == 1
                    && (name.equals("getObject") || name.equals("getString")) && isDecfloat((java.sql.ResultSet) target, args[0]))
                {
                    Double d = Double.valueOf(result.toString());
                    return name.equals("getString") ? d.toString() : d;
                }
                return result;
            }
        };
        return Proxy.newProxyInstance(Driver.class.getClassLoader(), new Class<?>[] { iface }, h);
    }

    private static boolean isDecfloat(java.sql.ResultSet rs, Object column) throws SQLException
    {
        int i = column instanceof Integer ? (Integer) column : rs.findColumn((String) column);
        return "DECFLOAT".equalsIgnoreCase(rs.getMetaData().getColumnTypeName(i));
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 1;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
