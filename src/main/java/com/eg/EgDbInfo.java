package com.eg;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * The manager's database settings and table metadata.
 *
 * Settings come from eg_db.ini: [DB_PROPERTIES] holds DB_Server_Type (EgMsSqlAdapter or
 * EgOracleAdapter), the driver list "drivers" and, per pool name, "<name>.driver", ".url", ".user",
 * ".password" (EgCrypt-encrypted), ".ntlmv2", ".logintimeout" and the pool sizes ".maxconns",
 * ".initconns", ".conntimeout", ".shortconntimeout", ".longconntimeout" (a role such as
 * "sql.threshMgr" that has no key of its own uses the pool's key). [MEASUREMENT_DB_MAPPING] maps
 * "<test>:<measure>" to the column that holds the measure, where the two names differ.
 *
 * A test's measurements live in a table named after the test: the columns TRGT_HOST, PORT_NO,
 * SITE_NAME, MSMT_HOST, INFO, MSMT_TIME, then each measure column followed by its "_st" state
 * column. Detailed diagnosis goes to "<test>_DDD", trends to "<test>_TREND", thresholds to
 * "<test>_thresh". Column lists are read from the database itself.
 *
 * The static flags are set by the first constructor call and again whenever the file changes.
 */
public class EgDbInfo
{
    public static boolean initialized = false;
    public static boolean isOraAdapter = false;
    public static boolean isSqlAdapter = false;
    public static boolean doubleByteEnabled = false;
    public static boolean connStackTraceReq = false;
    /** name of the manager's connection pool (the prefix of its ".url" key) */
    public static String dbType = "sql";
    /** how often, in ms, the threshold servlet re-reads its settings */
    public static long managerUpdatePeriod = 5 * 60 * 1000L;
    /** in a measurement record, the index of the first measure value (the values come in pairs with their states) */
    public static int measurementFieldStartIndex = 6;
    public static String measurementHostColumn = "MSMT_HOST";
    public static String measurementStartTimeColumn = "MSMT_TIME_START";

    public static long uploadInsertCount = 0;
    public static long uploadUpdateCount = 0;
    public static long uploadDataInsertCount = 0;
    public static long uploadDataUpdateCount = 0;
    public static long uploadDiagnosisInsertCount = 0;
    public static long uploadDiagnosisUpdateCount = 0;
    public static long uploadDiagnosisDataInsertCount = 0;

    /** in a detailed-diagnosis row: site, host, port, test, measure, info, state, msmt host, time, seq no, then the detail columns */
    public int dddFieldStartIndex = 10;

    /** the report table that EgReportTable keeps, and its columns in the order EgReportTable fills them */
    static final String REPORT_TABLE = "report";
    static final String[] REPORT_FIELDS = { "site_name", "comp_name", "comp_type", "info", "layer_name",
                                            "test_name", "problem_desc", "owner", "state" };
    /** columns every measurement / diagnosis table has; the rest are measures or details */
    static final Set<String> COMMON_COLUMNS = new HashSet<String>(java.util.Arrays.asList(
        "TRGT_HOST", "PORT_NO", "SITE_NAME", "MSMT_HOST", "INFO", "MSMT_TIME", "SEQ_NO", "MEASURE", "TEST_NAME", "STATE"));
    /** the date text that dbDate gives and dbDateString reads (SQL Server style 103): the manager's
     *  own date text, as EgDateInfo.egetDate writes it */
    static final String DB_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";
    /** the date texts dbDate reads, the manager's first; a US date is read when the day-first reading fails */
    private static final String[] DATE_INPUT_FORMATS = { "dd/MM/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd HH:mm:ss",
                                                         "MMM dd, yyyy HH:mm:ss", "MMM dd, yyyy hh:mm:ss a", "dd/MM/yyyy", "MM/dd/yyyy" };

    private static String dbFile;
    private static long lastModified = -1;
    private static long lastSize = -1;
    private static Hashtable props = new Hashtable();
    private static Hashtable measureToColumn = new Hashtable();
    private static Hashtable columnCache = new Hashtable();
    private static Set<String> insertedTables = new HashSet<String>();
    private static long lastStatisticsTime = System.currentTimeMillis();
    private static final long STATISTICS_PERIOD = 30 * 60 * 1000L;

    private String whoami;

    public EgDbInfo(String whoami)
    {
        this.whoami = whoami;
        checkForUpdate();
    }

    /** Reads eg_db.ini again if it changed since the last read. */
    public void checkForUpdate()
    {
        load();
    }

    private static synchronized void load()
    {
        String file = EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini";
        File f = new File(file);
        if (initialized && file.equals(dbFile) && f.lastModified() == lastModified && f.length() == lastSize)
            return;
        dbFile = file;
        lastModified = f.lastModified();
        lastSize = f.length();
        IniFile ini = new IniFile(file);
        Hashtable p = new Hashtable();
        String[] vars = ini.getVariables("DB_PROPERTIES");
        if (vars != null)
            for (int i = 0; i < vars.length; i++)
            {
                String v = ini.getValue("DB_PROPERTIES", vars[i]);
                if (v != null) p.put(vars[i].trim(), v.trim());
            }
        props = p;
        Hashtable m = new Hashtable();
        String[] maps = ini.getVariables("MEASUREMENT_DB_MAPPING");
        if (maps != null)
            for (int i = 0; i < maps.length; i++)
            {
                String v = ini.getValue("MEASUREMENT_DB_MAPPING", maps[i]);
                if (v != null && v.trim().length() > 0) m.put(maps[i].toLowerCase(Locale.ROOT), v.trim());
            }
        measureToColumn = m;
        columnCache = new Hashtable();

        String serverType = (String) p.get("DB_Server_Type");
        isOraAdapter = "EgOracleAdapter".equalsIgnoreCase(serverType);
        isSqlAdapter = "EgMsSqlAdapter".equalsIgnoreCase(serverType);
        for (Object k : p.keySet())
        {
            String key = (String) k;
            if (key.endsWith(".url") && !key.startsWith("#"))
            {
                dbType = key.substring(0, key.lastIndexOf('.'));
                // the driver option that EgDbCreation adds to the URL when double-byte text is on
                doubleByteEnabled = ((String) p.get(key)).toLowerCase(Locale.ROOT).indexOf("charset=utf8") >= 0;
                break;
            }
        }
        initialized = true;
    }

    private static String prop(String key)
    {
        load();
        return (String) props.get(key);
    }

    // ---------------------------------------------------------------- connection settings

    /** DB_Server_Type: EgMsSqlAdapter or EgOracleAdapter, the prefix of the adapter classes. */
    public static String checkDBType()
    {
        return prop("DB_Server_Type");
    }

    /** The JDBC driver classes to load, separated by whitespace. */
    public String getDbDrivers()
    {
        String d = prop("drivers");
        return d == null ? "" : d;
    }

    /** Every variable of [DB_PROPERTIES]; the ones ending in ".url" name the pools. */
    public String[] getDbVars()
    {
        load();
        return (String[]) props.keySet().toArray(new String[0]);
    }

    public String getUrlForDb(String db)
    {
        return prop(db + ".url");
    }

    /** The user, without the double quotes an Oracle user may be stored in. */
    public String getUserForDb(String db)
    {
        String u = prop(db + ".user");
        if (u != null && u.length() > 1 && u.startsWith("\"") && u.endsWith("\""))
            u = u.substring(1, u.length() - 1);
        return u;
    }

    /** The decrypted password; an empty or missing entry means no password. */
    public String getPasswdForDb(String db)
    {
        String p = prop(db + ".password");
        if (p == null || p.trim().length() == 0)
            return "";
        return EgCrypt.decrypt(p.trim());
    }

    public String getNtlmV2ForDb(String db)
    {
        return prop(db + ".ntlmv2");
    }

    public String getLogintimeoutForDb(String db)
    {
        return poolSetting(db, "logintimeout");
    }

    public String getMaxconnsForDb(String db)
    {
        return poolSetting(db, "maxconns");
    }

    public String getInitconnsForDb(String db)
    {
        return poolSetting(db, "initconns");
    }

    public String getConntimeoutForDb(String db)
    {
        return poolSetting(db, "conntimeout");
    }

    public String getShortConntimeoutForDb(String db)
    {
        return poolSetting(db, "shortconntimeout");
    }

    public String getLongConntimeoutForDb(String db)
    {
        return poolSetting(db, "longconntimeout");
    }

    /** "<db>.<key>"; for a role name such as "sql.threshMgr" without its own entry, "sql.<key>". */
    private String poolSetting(String db, String key)
    {
        String v = prop(db + "." + key);
        if (v == null && db.indexOf('.') > 0)
            v = prop(db.substring(0, db.indexOf('.')) + "." + key);
        return v == null ? null : v.trim();
    }

    public boolean isPartitionFlagEnabled()
    {
        String v = prop("EnableTablePartition");
        return v != null && (v.trim().equalsIgnoreCase("yes") || v.trim().equalsIgnoreCase("true"));
    }

    /** True on Oracle when the server's banner names the Enterprise Edition. */
    public boolean isOracleEnterpriseEdition()
    {
        if (!isOraAdapter)
            return false;
        String v = queryOne("select banner from v$version");
        return v != null && v.indexOf("Enterprise") >= 0;
    }

    /** The server's version text (SQL Server's @@version, Oracle's first v$version banner). */
    public static String getDBVersion()
    {
        return queryOne(isOraAdapter ? "select banner from v$version" : "select @@version");
    }

    public int getMaxDaysToCleanOnce()
    {
        return 1;
    }

    public int getHourlyTrendMaxDaysToCleanOnce()
    {
        return 2;
    }

    public int getDailyTrendMaxDaysToCleanOnce()
    {
        return 7;
    }

    public int getMonthlyTrendMaxDaysToCleanOnce()
    {
        return 30;
    }

    /** A connection of its own for the metadata lookups, opened from the settings. */
    private static Connection openConnection() throws SQLException
    {
        load();
        String driver = (String) props.get(dbType + ".driver");
        try
        {
            if (driver != null) Class.forName(driver.trim());
        }
        catch (ClassNotFoundException e)
        {
            throw new SQLException("driver " + driver + " not found");
        }
        EgDbInfo info = new EgDbInfo("manager");
        Properties p = new Properties();
        String user = info.getUserForDb(dbType);
        if (user != null && user.length() > 0)
        {
            p.put("user", user);
            p.put("password", info.getPasswdForDb(dbType));
        }
        return DriverManager.getConnection(info.getUrlForDb(dbType), p);
    }

    private static String queryOne(String sql)
    {
        try (Connection c = openConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql))
        {
            return rs.next() ? rs.getString(1) : null;
        }
        catch (SQLException e)
        {
            return null;
        }
    }

    // ---------------------------------------------------------------- tables and columns

    /** The table of a test's measurements: the test's own name. */
    public static String getTableForTest(String test)
    {
        return test;
    }

    public String getTrendTableForTest(String test)
    {
        return test + "_TREND";
    }

    public String getThresholdTableForTest(String test)
    {
        return test + "_thresh";
    }

    public String getReportTable()
    {
        return REPORT_TABLE;
    }

    /** The columns of a table as the database lists them, in order; cached until the settings change. */
    private String[] getTableColumns(String table)
    {
        String key = table.toUpperCase(Locale.ROOT);
        String[] cols = (String[]) columnCache.get(key);
        if (cols != null)
            return cols;
        ArrayList list = new ArrayList();
        try (Connection c = openConnection())
        {
            list.addAll(columnsOf(c.getMetaData(), table).keySet());
        }
        catch (SQLException e)
        {
            return new String[0];
        }
        cols = (String[]) list.toArray(new String[0]);
        if (cols.length > 0)
            columnCache.put(key, cols);
        return cols;
    }

    /**
     * The columns of a table and their sizes, in the table's order; the table is found whatever
     * the case of its name (an empty map when there is none).
     */
    private static LinkedHashMap columnsOf(DatabaseMetaData md, String table) throws SQLException
    {
        LinkedHashMap cols = new LinkedHashMap();
        String name = table;
        try (ResultSet rs = md.getTables(null, null, null, null))
        {
            while (rs.next())
                if (rs.getString("TABLE_NAME").equalsIgnoreCase(table))
                {
                    name = rs.getString("TABLE_NAME");
                    break;
                }
        }
        try (ResultSet rs = md.getColumns(null, null, name, null))
        {
            while (rs.next())
                if (!cols.containsKey(rs.getString("COLUMN_NAME")))
                    cols.put(rs.getString("COLUMN_NAME"), Integer.valueOf(rs.getInt("COLUMN_SIZE")));
        }
        return cols;
    }

    /** The columns of a configuration table, in the order rows are written. */
    public String[] getConfigTableFields(String table)
    {
        if (REPORT_TABLE.equalsIgnoreCase(table))
            return (String[]) REPORT_FIELDS.clone();
        return getTableColumns(table);
    }

    public String getConfigTableFieldList(String table)
    {
        return String.join(",", getConfigTableFields(table));
    }

    /** All columns of a table, comma separated. */
    public String getColumnListForTable(String table)
    {
        return String.join(",", getTableColumns(table));
    }

    /** The measure and detail columns of a table (a test's table or its "_DDD" table), without the common ones. */
    public String[] getColumnNamesForTest(String table)
    {
        String[] all = getTableColumns(table);
        ArrayList out = new ArrayList();
        for (int i = 0; i < all.length; i++)
            if (!COMMON_COLUMNS.contains(all[i].toUpperCase(Locale.ROOT)))
                out.add(all[i]);
        return (String[]) out.toArray(new String[0]);
    }

    /**
     * The measure columns of a test's table in pairs: each measure column followed by its state
     * column. type picks the table: "trend" the trend table, "ddd" the diagnosis table, anything
     * else the test's own table.
     */
    public String[] getColumnNamesForTest(String test, String type)
    {
        String table = test;
        if (type != null && type.equalsIgnoreCase("trend"))
            table = getTrendTableForTest(test);
        else if (type != null && type.equalsIgnoreCase("ddd"))
            table = test + "_DDD";
        String[] cols = getColumnNamesForTest(table);
        ArrayList out = new ArrayList();
        for (int i = 0; i < cols.length; i++)
        {
            if (cols[i].toLowerCase(Locale.ROOT).endsWith("_st"))
                continue;
            out.add(cols[i]);
            String st = null;
            for (int j = 0; j < cols.length; j++)
                if (cols[j].equalsIgnoreCase(cols[i] + "_st"))
                    st = cols[j];
            out.add(st);
        }
        return (String[]) out.toArray(new String[0]);
    }

    /** The measure columns of a test's table (not the "_st" state columns). */
    public String[] getMeasurementColumnsForTest(String test)
    {
        String[] cols = getColumnNamesForTest(test);
        ArrayList out = new ArrayList();
        for (int i = 0; i < cols.length; i++)
            if (!cols[i].toLowerCase(Locale.ROOT).endsWith("_st"))
                out.add(cols[i]);
        return (String[]) out.toArray(new String[0]);
    }

    /** The measures of a test: its measure columns, named as the mapping names them. */
    public String[] getMeasurementsForTest(String test)
    {
        String[] cols = getMeasurementColumnsForTest(test);
        for (int i = 0; i < cols.length; i++)
            cols[i] = getMeasureForColumn(test, cols[i]);
        return cols;
    }

    /** The column of a measure: the mapped column, else the measure's own name. */
    public String getColumnForMeasure(String test, String measure)
    {
        String c = getColumnForMeasure(test, measure, false);
        return c == null ? measure : c;
    }

    /** The mapped column of a measure; with useMeasureName false, null when there is no mapping. */
    public String getColumnForMeasure(String test, String measure, boolean useMeasureName)
    {
        load();
        String c = (String) measureToColumn.get((test + ":" + measure).toLowerCase(Locale.ROOT));
        if (c == null && useMeasureName)
            return measure;
        return c;
    }

    /** The measure stored in a column: the mapped measure, else the column's own name. */
    public String getMeasureForColumn(String test, String column)
    {
        String m = getMeasureForColumn(test, column, false);
        return m == null ? column : m;
    }

    /** The measure mapped to a column; with useColumnName false, null when there is no mapping. */
    public String getMeasureForColumn(String test, String column, boolean useColumnName)
    {
        load();
        String prefix = (test + ":").toLowerCase(Locale.ROOT);
        for (Object k : measureToColumn.keySet())
        {
            String key = (String) k;
            if (key.startsWith(prefix) && ((String) measureToColumn.get(key)).equalsIgnoreCase(column))
                return originalMeasureName(key.substring(prefix.length()));
        }
        return useColumnName ? column : null;
    }

    /** The measure name as eg_db.ini writes it (the lookup table keeps keys in lower case). */
    private static String originalMeasureName(String lowerMeasure)
    {
        IniFile ini = new IniFile(dbFile);
        String[] maps = ini.getVariables("MEASUREMENT_DB_MAPPING");
        if (maps != null)
            for (int i = 0; i < maps.length; i++)
                if (maps[i].toLowerCase(Locale.ROOT).endsWith(":" + lowerMeasure))
                    return maps[i].substring(maps[i].indexOf(':') + 1);
        return lowerMeasure;
    }

    // ---------------------------------------------------------------- values and SQL text

    /** A number as the report pages show it: rounded to two decimals, e.g. "-5" gives "-5.0". Other text is returned as is. */
    public static String formatValue(String value)
    {
        if (value == null)
            return null;
        try
        {
            double d = Double.parseDouble(value.trim());
            return String.valueOf(Math.round(d * 100.0) / 100.0);
        }
        catch (NumberFormatException e)
        {
            return value;
        }
    }

    /** value rounded half up to the given number of decimals. */
    public String round(double value, int decimals)
    {
        return new BigDecimal(Double.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static Date parseDate(String s)
    {
        if (s == null)
            return null;
        String t = s.trim();
        if (t.matches("\\d{10,}"))
            return new Date(Long.parseLong(t));
        for (int i = 0; i < DATE_INPUT_FORMATS.length; i++)
        {
            SimpleDateFormat f = new SimpleDateFormat(DATE_INPUT_FORMATS[i], Locale.US);
            f.setLenient(false);
            try
            {
                return f.parse(t);
            }
            catch (ParseException e)
            {
            }
        }
        return null;
    }

    /** A manager date text as the text that dbDateString() reads (dd/mm/yyyy hh:mi:ss); text it cannot read is returned as is. */
    public String dbDate(String date)
    {
        Date d = parseDate(date);
        return d == null ? date : new SimpleDateFormat(DB_DATE_FORMAT, Locale.US).format(d);
    }

    /** The SQL that turns a bound dbDate() text into a date. */
    public String dbDateString()
    {
        if (isOraAdapter)
            return "to_date(?,'DD/MM/YYYY HH24:MI:SS')";
        return "convert(datetime,?,103)";
    }

    /** A manager date text as milliseconds since 1970; text it cannot read gives -1. */
    public String getTimeInMillis(String date)
    {
        Date d = parseDate(date);
        return d == null ? "-1" : String.valueOf(d.getTime());
    }

    /** With double-byte text on, varchar (Oracle: varchar2) columns of a DDL statement become their national kind. */
    public static String checkForVarChar(String sql)
    {
        if (sql == null)
            return null;
        return sql.replaceAll("(?i)(?<![\\w])varchar2\\b", "NVARCHAR2").replaceAll("(?i)(?<![\\w])varchar\\b", "NVARCHAR");
    }

    /**
     * With double-byte text on, the text literals of a statement are made national ('x' becomes
     * N'x') so that they reach the database as Unicode; sql is returned unchanged otherwise, or
     * when convert is false.
     */
    public String translateForDoubleByte(String sql, boolean convert)
    {
        if (sql == null || !convert || !doubleByteEnabled)
            return sql;
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length())
        {
            char c = sql.charAt(i);
            if (c == '\'')
            {
                char prev = i > 0 ? sql.charAt(i - 1) : ' ';
                if (prev != 'N' && prev != 'n' || (i > 1 && Character.isLetterOrDigit(sql.charAt(i - 2))))
                    out.append('N');
                int j = i + 1;
                while (j < sql.length())
                {
                    if (sql.charAt(j) == '\'')
                    {
                        if (j + 1 < sql.length() && sql.charAt(j + 1) == '\'') { j += 2; continue; }
                        break;
                    }
                    j++;
                }
                out.append(sql, i, Math.min(j + 1, sql.length()));
                i = j + 1;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- rows

    private static String placeholders(int n)
    {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++)
            b.append(i == 0 ? "?" : ",?");
        return b.toString();
    }

    /** Inserts one row: values bound in the order of the comma-separated fields. */
    public boolean insertToDbTable(String table, String fieldList, String[] values, Connection con)
    {
        int n = new StringTokenizer(fieldList, ",").countTokens();
        String sql = "INSERT INTO " + table + " (" + fieldList + ") VALUES (" + placeholders(n) + ")";
        try (PreparedStatement ps = con.prepareStatement(sql))
        {
            for (int i = 0; i < n; i++)
                ps.setString(i + 1, i < values.length ? values[i] : null);
            ps.executeUpdate();
            return true;
        }
        catch (Exception e)
        {
            System.err.println("EgDbInfo.insertToDbTable " + table + ": " + e);
            return false;
        }
    }

    /** Sets one field of the rows whose whereFields equal whereValues. */
    public boolean updateDbTable(String table, String field, String value, String[] whereFields, String[] whereValues, Connection con)
    {
        StringBuilder sql = new StringBuilder("UPDATE " + table + " SET " + field + " = ?");
        appendWhere(sql, whereFields, whereValues);
        try (PreparedStatement ps = con.prepareStatement(sql.toString()))
        {
            ps.setString(1, value);
            bindWhere(ps, 2, whereValues);
            ps.executeUpdate();
            return true;
        }
        catch (Exception e)
        {
            System.err.println("EgDbInfo.updateDbTable " + table + ": " + e);
            return false;
        }
    }

    /** Deletes the rows whose fields equal the values (a null value matches NULL). */
    public boolean searchAndDeleteFromDbTable(String table, String[] fields, String[] values, Connection con)
    {
        StringBuilder sql = new StringBuilder("DELETE FROM " + table);
        appendWhere(sql, fields, values);
        try (PreparedStatement ps = con.prepareStatement(sql.toString()))
        {
            bindWhere(ps, 1, values);
            ps.executeUpdate();
            return true;
        }
        catch (Exception e)
        {
            System.err.println("EgDbInfo.searchAndDeleteFromDbTable " + table + ": " + e);
            return false;
        }
    }

    private static void appendWhere(StringBuilder sql, String[] fields, String[] values)
    {
        for (int i = 0; i < fields.length && i < values.length; i++)
        {
            sql.append(i == 0 ? " WHERE " : " AND ");
            sql.append(fields[i]).append(values[i] == null ? " IS NULL" : " = ?");
        }
    }

    private static void bindWhere(PreparedStatement ps, int start, String[] values) throws SQLException
    {
        int p = start;
        for (int i = 0; i < values.length; i++)
            if (values[i] != null)
                ps.setString(p++, values[i]);
    }

    /** Empties a table. */
    public void deleteDbTable(String table, Connection con)
    {
        try (Statement st = con.createStatement())
        {
            st.executeUpdate("DELETE FROM " + table);
        }
        catch (Exception e)
        {
            System.err.println("EgDbInfo.deleteDbTable " + table + ": " + e);
        }
    }

    /** Removes the rows of descriptor oldID of test tID from the test's tables (measurements, trend, diagnosis, last measure). */
    public void deleteFromAllTables(String tID, String oldID, String newID, Connection con)
    {
        if (con == null)
            return;
        String[] tables = { getTableForTest(tID), getTrendTableForTest(tID), tID + "_DDD" };
        for (int i = 0; i < tables.length; i++)
        {
            if (getTableColumns(tables[i]).length == 0)
                continue;
            try (PreparedStatement ps = con.prepareStatement("DELETE FROM " + tables[i] + " WHERE INFO = ?"))
            {
                ps.setString(1, oldID);
                ps.executeUpdate();
            }
            catch (Exception e)
            {
                System.err.println("EgDbInfo.deleteFromAllTables " + tables[i] + ": " + e);
            }
        }
        try (PreparedStatement ps = con.prepareStatement("DELETE FROM measure_last WHERE TEST_NAME = ? AND INFO = ?"))
        {
            ps.setString(1, tID);
            ps.setString(2, oldID);
            ps.executeUpdate();
        }
        catch (Exception e)
        {
            System.err.println("EgDbInfo.deleteFromAllTables measure_last: " + e);
        }
    }

    /**
     * Inserts one row of values into table, over the comma-separated fields; the time field
     * (index 8) and the date detail columns, given as dbDate() text, go through dbDateString().
     * Returns 0 when the row went in, 1 when it did not.
     */
    private int insertRow(String table, String[] values, String fieldList, Connection con, String[] blobFields)
    {
        ArrayList fields = new ArrayList();
        StringTokenizer st = new StringTokenizer(fieldList, ",");
        while (st.hasMoreTokens())
            fields.add(st.nextToken().trim());
        int n = Math.min(fields.size(), values.length);
        StringBuilder cols = new StringBuilder();
        StringBuilder skels = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            String f = (String) fields.get(i);
            cols.append(i == 0 ? "" : ",").append(f);
            boolean isDate = i == 8 || f.toUpperCase(Locale.ROOT).equals("MSMT_TIME");
            skels.append(i == 0 ? "" : ",").append(isDate ? dbDateString() : "?");
        }
        String sql = "INSERT INTO " + table + " (" + cols + ") VALUES (" + skels + ")";
        try (PreparedStatement ps = con.prepareStatement(sql))
        {
            for (int i = 0; i < n; i++)
            {
                boolean isBlob = false;
                if (blobFields != null)
                    for (int b = 0; b < blobFields.length; b++)
                        if (((String) fields.get(i)).equalsIgnoreCase(blobFields[b]))
                            isBlob = true;
                if (isBlob && values[i] != null)
                    ps.setBytes(i + 1, values[i].getBytes("UTF-8"));
                else
                    ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
            synchronized (insertedTables)
            {
                insertedTables.add(table);
            }
            return 0;
        }
        catch (Exception e)
        {
            System.err.println("EgDbInfo insert into " + table + ": " + e);
            return 1;
        }
    }

    /** Inserts a detailed-diagnosis row into "<test>_DDD" (or the test's own table for the eg_ud_measure tests). */
    public int insertToDDDTable(String test, String[] values, String fieldList, Connection con, boolean maintenance)
    {
        return insertToDDDTable(test, values, fieldList, con, maintenance, null, null);
    }

    public int insertToDDDTable(String test, String[] values, String fieldList, Connection con, boolean maintenance,
                                String msmtTime, String[] blobFields)
    {
        String table = (test.equalsIgnoreCase("eg_ud_measure") || test.equalsIgnoreCase("eg_ud_ud_measure")) ? test : test + "_DDD";
        return insertRow(table, values, fieldList, con, blobFields);
    }

    /** Inserts a detailed-diagnosis row into the test's separate table (EgFormatInfo names it). */
    public int insertToOtherTable(String test, String measure, String[] values, String fieldList, String table,
                                  Connection con, boolean maintenance, String[] blobFields)
    {
        return insertRow(table, values, fieldList, con, blobFields);
    }

    public int insertToOtherTable(String test, String measure, String[] values, String fieldList, String table,
                                  Connection con, boolean maintenance, boolean ignoreSeqNo, String msmtTime)
    {
        if (ignoreSeqNo && values.length > 9)
        {
            // the row has no SEQ_NO column: drop it from the fields and values
            ArrayList f = new ArrayList();
            StringTokenizer st = new StringTokenizer(fieldList, ",");
            while (st.hasMoreTokens())
                f.add(st.nextToken().trim());
            if (f.size() > 9)
            {
                f.remove(9);
                String[] v = new String[values.length - 1];
                for (int i = 0, j = 0; i < values.length; i++)
                    if (i != 9) v[j++] = values[i];
                return insertRow(table, v, String.join(",", f), con, null);
            }
        }
        return insertRow(table, values, fieldList, con, null);
    }

    /**
     * Records the experience of one business transaction of an APM test, which the mail pages read
     * back by EG_GUID: the transaction is identified by the row's first detail value (guid) and
     * its experience is the measure it was reported under (btExperience). A transaction already
     * recorded gets the new experience.
     */
    public void insertToBTMUserExperience(String btExperience, String msmtTime, String guid, String test, Connection con, boolean maintenance)
        throws SQLException
    {
        try (PreparedStatement up = con.prepareStatement("UPDATE BTM_USER_EXPERIENCE SET BTM_EXPERIENCE = ? WHERE EG_GUID = ?"))
        {
            up.setString(1, btExperience);
            up.setString(2, guid);
            if (up.executeUpdate() > 0)
                return;
        }
        try (PreparedStatement ins = con.prepareStatement("INSERT INTO BTM_USER_EXPERIENCE (EG_GUID, BTM_EXPERIENCE) VALUES (?,?)"))
        {
            ins.setString(1, guid);
            ins.setString(2, btExperience);
            ins.executeUpdate();
        }
    }

    /**
     * The INSERT of a row that failed with "data truncation", with every text value cut to its
     * column's size (read from the table's metadata) and written as a literal.
     */
    public String getQueryAfterTruncate(String table, String[] values, String fieldList, Connection con)
    {
        ArrayList fields = new ArrayList();
        StringTokenizer st = new StringTokenizer(fieldList, ",");
        while (st.hasMoreTokens())
            fields.add(st.nextToken().trim());
        Hashtable sizes = new Hashtable();
        try
        {
            LinkedHashMap cols = columnsOf(con.getMetaData(), table);
            for (Object k : cols.keySet())
                sizes.put(((String) k).toUpperCase(Locale.ROOT), cols.get(k));
        }
        catch (SQLException e)
        {
        }
        int n = Math.min(fields.size(), values.length);
        StringBuilder cols = new StringBuilder();
        StringBuilder vals = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            String f = (String) fields.get(i);
            String v = values[i];
            Integer size = (Integer) sizes.get(f.toUpperCase(Locale.ROOT));
            if (v != null && size != null && size.intValue() > 0 && v.length() > size.intValue())
                v = v.substring(0, size.intValue());
            cols.append(i == 0 ? "" : ",").append(f);
            String lit = v == null ? "NULL" : "'" + v.replace("'", "''") + "'";
            boolean isDate = i == 8 || f.equalsIgnoreCase("MSMT_TIME");
            vals.append(i == 0 ? "" : ",").append(isDate && v != null ? dbDateString().replace("?", lit) : lit);
        }
        return "INSERT INTO " + table + " (" + cols + ") VALUES (" + vals + ")";
    }

    /**
     * Every half hour, refreshes the optimizer statistics of the tables rows were inserted into
     * since the last time (SQL Server: UPDATE STATISTICS; Oracle: ANALYZE).
     */
    public void updateStatistics()
    {
        long now = System.currentTimeMillis();
        ArrayList tables;
        synchronized (insertedTables)
        {
            if (now - lastStatisticsTime < STATISTICS_PERIOD || insertedTables.isEmpty())
                return;
            lastStatisticsTime = now;
            tables = new ArrayList(insertedTables);
            insertedTables.clear();
        }
        try (Connection c = openConnection(); Statement st = c.createStatement())
        {
            for (int i = 0; i < tables.size(); i++)
            {
                String t = (String) tables.get(i);
                try
                {
                    st.execute(isOraAdapter ? "ANALYZE TABLE " + t + " COMPUTE STATISTICS" : "UPDATE STATISTICS " + t);
                }
                catch (SQLException e)
                {
                    System.err.println("EgDbInfo.updateStatistics " + t + ": " + e);
                }
            }
        }
        catch (SQLException e)
        {
            System.err.println("EgDbInfo.updateStatistics: " + e);
        }
    }
}
