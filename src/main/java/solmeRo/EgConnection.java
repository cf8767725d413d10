/*
 * Wraps a JDBC Connection so that SQL text is rewritten by EgDbInfo.translateForDoubleByte before
 * the driver sees it. All prepareStatement, prepareCall and nativeSQL overloads translate their
 * text and then delegate. All createStatement overloads return a dynamic Proxy over the driver's
 * Statement, and its handler translates the SQL argument of execute and addBatch calls. One static
 * EgDbInfo, built lazily inside the synchronized translate, serves every instance and every
 * proxied statement.
 */
package solmeRo;

import com.eg.EgDbInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * The connection the pools hand out on SQL Server when double-byte text is on
 * (EgDbInfo.doubleByteEnabled): every SQL text that passes through it, in prepareStatement,
 * prepareCall and the execute calls of its statements, goes through
 * EgDbInfo.translateForDoubleByte first, so that text literals reach the database as Unicode.
 * Everything else is passed to the wrapped connection.
 */
public class EgConnection implements Connection
{
    /**
     * The driver connection every call is delegated to; it is set once by the constructor and
     * never replaced.
     */
    private final Connection con;

    public EgConnection(Connection con)
    {
        this.con = con;
    }

    /**
     * Shared by all connections and statements; it is touched only inside translate, whose static
     * lock guards both its lazy creation and its use.
     */
    private static EgDbInfo dbInfo;

    /**
     * Because the lock is class-wide, translations from all connections and threads run one at a
     * time.
     */
    private static synchronized String translate(String sql)
    {
        // Built on the first translation, not at class load, so only one EgDbInfo is ever created
        // even when several threads translate at once.
        if (dbInfo == null)
            dbInfo = new EgDbInfo("manager");
        return dbInfo.translateForDoubleByte(sql, true);
    }

    /** The statement's execute/addBatch calls taking SQL text get the text translated. */
    private static Statement wrapStatement(final Statement st)
    {
        InvocationHandler h = new InvocationHandler()
        {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
            {
                // Compared by proxy identity: forwarding equals would compare the real statement
                // with the proxy and yield false even for the same proxy.
                if (m.getName().equals("equals") && args != null && args.length == 1)
                    return Boolean.valueOf(proxy == args[0]);
                // Identity hash, so it stays consistent with the identity-based equals above.
                if (m.getName().equals("hashCode") && args == null)
                    return Integer.valueOf(System.identityHashCode(proxy));
                // Only a String first argument of execute*, or of addBatch, is rewritten, so
                // executeUpdate(sql, Statement.RETURN_GENERATED_KEYS) has its sql translated and
                // keeps its int. executeBatch and close have no arguments and pass through
                // untouched, as do getMoreResults(int) and unwrap(Class), whose first argument is
                // not a String.
                if (args != null && args.length > 0 && args[0] instanceof String
                    && (m.getName().startsWith("execute") || m.getName().equals("addBatch")))
                {
                    // Works on a copy so that the array handed to the handler is not written into.
                    args = args.clone();
                    args[0] = translate((String) args[0]);
                }
                try
                {
                    return m.invoke(st, args);
                }
                catch (InvocationTargetException e)
                {
                    // Rethrows what the real statement threw, such as a SQLException. Letting
                    // InvocationTargetException escape would make the proxy throw
                    // UndeclaredThrowableException instead.
                    throw e.getCause();
                }
            }
        };
        // The proxy implements only Statement, so callers cannot cast it to a driver-specific
        // statement class.
        return (Statement) Proxy.newProxyInstance(EgConnection.class.getClassLoader(), new Class<?>[] { Statement.class }, h);
    }

    public Statement createStatement() throws SQLException
    {
        // Statements take their SQL per call, so they are wrapped rather than translated here.
        return wrapStatement(con.createStatement());
    }

    public PreparedStatement prepareStatement(String a0) throws SQLException
    {
        // The text is translated once, at prepare time. The returned PreparedStatement is the
        // driver's own, so values bound to its parameters later pass unchanged.
        return con.prepareStatement(translate(a0));
    }

    public CallableStatement prepareCall(String a0) throws SQLException
    {
        return con.prepareCall(translate(a0));
    }

    public String nativeSQL(String a0) throws SQLException
    {
        // Returns the driver's native form of the translated text, not of a0 as given.
        return con.nativeSQL(translate(a0));
    }

    public void setAutoCommit(boolean a0) throws SQLException
    {
        con.setAutoCommit(a0);
    }

    public boolean getAutoCommit() throws SQLException
    {
        return con.getAutoCommit();
    }

    public void commit() throws SQLException
    {
        con.commit();
    }

    public void rollback() throws SQLException
    {
        con.rollback();
    }

    /**
     * Closes the wrapped connection itself; statements created through this wrapper depend on it
     * as usual.
     */
    public void close() throws SQLException
    {
        con.close();
    }

    public boolean isClosed() throws SQLException
    {
        return con.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException
    {
        return con.getMetaData();
    }

    public void setReadOnly(boolean a0) throws SQLException
    {
        con.setReadOnly(a0);
    }

    public boolean isReadOnly() throws SQLException
    {
        return con.isReadOnly();
    }

    public void setCatalog(String a0) throws SQLException
    {
        con.setCatalog(a0);
    }

    public String getCatalog() throws SQLException
    {
        return con.getCatalog();
    }

    public void setTransactionIsolation(int a0) throws SQLException
    {
        con.setTransactionIsolation(a0);
    }

    public int getTransactionIsolation() throws SQLException
    {
        return con.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException
    {
        return con.getWarnings();
    }

    public void clearWarnings() throws SQLException
    {
        con.clearWarnings();
    }

    public Statement createStatement(int a0, int a1) throws SQLException
    {
        // Result-set type and concurrency are passed through untouched, and only the statement is
        // wrapped.
        return wrapStatement(con.createStatement(a0, a1));
    }

    public PreparedStatement prepareStatement(String a0, int a1, int a2) throws SQLException
    {
        return con.prepareStatement(translate(a0), a1, a2);
    }

    public CallableStatement prepareCall(String a0, int a1, int a2) throws SQLException
    {
        return con.prepareCall(translate(a0), a1, a2);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException
    {
        return con.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> a0) throws SQLException
    {
        con.setTypeMap(a0);
    }

    public void setHoldability(int a0) throws SQLException
    {
        con.setHoldability(a0);
    }

    public int getHoldability() throws SQLException
    {
        return con.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException
    {
        return con.setSavepoint();
    }

    public Savepoint setSavepoint(String a0) throws SQLException
    {
        return con.setSavepoint(a0);
    }

    public void rollback(Savepoint a0) throws SQLException
    {
        con.rollback(a0);
    }

    public void releaseSavepoint(Savepoint a0) throws SQLException
    {
        con.releaseSavepoint(a0);
    }

    public Statement createStatement(int a0, int a1, int a2) throws SQLException
    {
        // Also accepts a holdability and is wrapped like the other two createStatement overloads.
        return wrapStatement(con.createStatement(a0, a1, a2));
    }

    public PreparedStatement prepareStatement(String a0, int a1, int a2, int a3) throws SQLException
    {
        return con.prepareStatement(translate(a0), a1, a2, a3);
    }

    public CallableStatement prepareCall(String a0, int a1, int a2, int a3) throws SQLException
    {
        return con.prepareCall(translate(a0), a1, a2, a3);
    }

    public PreparedStatement prepareStatement(String a0, int a1) throws SQLException
    {
        // Overloads that request generated keys, by flag, column indexes or column names,
        // translate the text the same way.
        return con.prepareStatement(translate(a0), a1);
    }

    public PreparedStatement prepareStatement(String a0, int[] a1) throws SQLException
    {
        return con.prepareStatement(translate(a0), a1);
    }

    public PreparedStatement prepareStatement(String a0, String[] a1) throws SQLException
    {
        return con.prepareStatement(translate(a0), a1);
    }

    public Clob createClob() throws SQLException
    {
        return con.createClob();
    }

    public Blob createBlob() throws SQLException
    {
        return con.createBlob();
    }

    public NClob createNClob() throws SQLException
    {
        return con.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException
    {
        return con.createSQLXML();
    }

    public boolean isValid(int a0) throws SQLException
    {
        return con.isValid(a0);
    }

    /**
     * Declares only SQLClientInfoException, as the Connection interface does for this method.
     */
    public void setClientInfo(String a0, String a1) throws SQLClientInfoException
    {
        con.setClientInfo(a0, a1);
    }

    public void setClientInfo(Properties a0) throws SQLClientInfoException
    {
        con.setClientInfo(a0);
    }

    public String getClientInfo(String a0) throws SQLException
    {
        return con.getClientInfo(a0);
    }

    public Properties getClientInfo() throws SQLException
    {
        return con.getClientInfo();
    }

    public Array createArrayOf(String a0, Object[] a1) throws SQLException
    {
        // The type name is not SQL text, so it is not translated.
        return con.createArrayOf(a0, a1);
    }

    public Struct createStruct(String a0, Object[] a1) throws SQLException
    {
        return con.createStruct(a0, a1);
    }

    public void setSchema(String a0) throws SQLException
    {
        con.setSchema(a0);
    }

    public String getSchema() throws SQLException
    {
        return con.getSchema();
    }

    /**
     * Passed straight to the driver, so aborting ends the wrapped connection directly.
     */
    public void abort(Executor a0) throws SQLException
    {
        con.abort(a0);
    }

    public void setNetworkTimeout(Executor a0, int a1) throws SQLException
    {
        con.setNetworkTimeout(a0, a1);
    }

    public int getNetworkTimeout() throws SQLException
    {
        return con.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> a0) throws SQLException
    {
        // Answered by the wrapped connection alone, so SQL sent through an object obtained here is
        // not translated by this class.
        return con.unwrap(a0);
    }

    public boolean isWrapperFor(Class<?> a0) throws SQLException
    {
        return con.isWrapperFor(a0);
    }
}
