/*
 * Part of the stand-in for the SQL Server JDBC driver (see Driver): rewrites the few T-SQL
 * constructs of the program's SQL that H2 (MODE=MSSQLServer) does not take, and nothing else:
 *  - CONVERT(type, x, style) with a style code: to and from the date text forms of SQL Server's
 *    style codes (101 mm/dd/yyyy, 103 dd/mm/yyyy, 108 hh:mi:ss, 120 yyyy-mm-dd hh:mi:ss, ...),
 *    through two Java functions (Styles) defined in every database it opens;
 *  - the table hint WITH (ROWLOCK) after INSERT INTO <table>;
 *  - the query hint OPTION (FAST n);
 *  - @@version (answered with the stand-in's own name and H2's version) and UPDATE STATISTICS t
 *    (H2's ANALYZE TABLE t);
 *  - sys.columns and OBJECT_ID(name), made over INFORMATION_SCHEMA by Catalog;
 *  - DATENAME(dw, x) (also weekday): H2's DAYNAME(x), the English day name as SQL Server gives it
 *    under us_english, compared without regard to case as under SQL Server's default collation;
 *  - SERVERPROPERTY('Edition'), IS_SRVROLEMEMBER(role), IS_ROLEMEMBER(role) and SCHEMA_NAME():
 *    functions that Catalog defines, answering for H2's own users, rights and schemas;
 *  - CHARINDEX and SUBSTRING: EG_CHARINDEX (case ignored, as under SQL Server's default collation)
 *    and EG_SUBSTRING (a start of 0 or less counts positions before the text), from Strings;
 *  - what database maintenance sends beyond the catalog views (Catalog): sp_spaceused [table]
 *    (EG_SPACEUSED), ALTER INDEX index|ALL ON table REBUILD (EG_REBUILD_INDEX), ALTER TABLE table
 *    REBUILD (a heap's rebuild, which SQL Server does with the table's indexes: H2 keeps no heap
 *    apart from them, so its indexes are rebuilt), DROP INDEX
 *    table.index (H2 names the index alone), the bit test status & n on sysindexes (BITAND) and
 *    DBCC SQLPERF(LOGSPACE) (no row: H2 keeps no transaction log apart from its file).
 * Two-argument CONVERT, TOP, WITH (NOLOCK), DATEADD, ISNULL, + on strings etc. H2 reads as they are.
 */
package mssqlstandin;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class SqlTranslator
{
    private static final Pattern INSERT_ROWLOCK =
        Pattern.compile("(?i)(\\bINSERT\\s+INTO\\s+[\\w.\\[\\]#]+)\\s+WITH\\s*\\(\\s*ROWLOCK\\s*\\)");
    private static final Pattern VERSION = Pattern.compile("(?i)@@version\\b");
    private static final Pattern UPDATE_STATISTICS = Pattern.compile("(?i)^\\s*UPDATE\\s+STATISTICS\\s+([\\w.\\[\\]#]+)\\s*;?\\s*$");
    /** sp_spaceused for the database: its first result set; Driver gives the second (SPACEUSED_TOTALS) on getMoreResults. */
    static final String SPACEUSED_DATABASE = "CALL EG_SPACEUSED(NULL)";
    static final String SPACEUSED_TOTALS = "CALL EG_SPACEUSED('')";
    private static final Pattern SPACEUSED = Pattern.compile("(?i)^\\s*(?:EXEC(?:UTE)?\\s+)?sp_spaceused\\b\\s*(?:@updateusage\\s*=\\s*'\\w+'|'([^']*)')?\\s*;?\\s*$");
    private static final Pattern REBUILD =
        Pattern.compile("(?i)^\\s*ALTER\\s+INDEX\\s+([\\w\\[\\]#$]+)\\s+ON\\s+([\\w.\\[\\]#$]+)\\s+REBUILD\\b[^;]*;?\\s*$");
    private static final Pattern REBUILD_TABLE = Pattern.compile("(?i)^\\s*ALTER\\s+TABLE\\s+([\\w.\\[\\]#$]+)\\s+REBUILD\\b[^;]*;?\\s*$");
    private static final Pattern DROP_TABLE_INDEX =
        Pattern.compile("(?i)^(\\s*DROP\\s+INDEX\\s+)[\\w\\[\\]#$]+\\.([\\w\\[\\]#$]+\\s*;?\\s*)$");
    private static final Pattern LOGSPACE = Pattern.compile("(?i)^\\s*DBCC\\s+SQLPERF\\s*\\(\\s*LOGSPACE\\s*\\)\\s*;?\\s*$");
    private static final Pattern BIT_AND = Pattern.compile("([\\w.]+)\\s*&\\s*(\\d+)");
    private static final Pattern OPTION_FAST =
        Pattern.compile("(?i)\\s*\\bOPTION\\s*\\(\\s*FAST\\s+\\d+\\s*\\)");

    /** Defines the functions the rewritten CONVERTs call. */
    static void defineFunctions(Connection h2) throws SQLException
    {
        try (Statement st = h2.createStatement())
        {
            st.execute("CREATE ALIAS IF NOT EXISTS EG_TODATE FOR 'mssqlstandin.Styles.toDate'");
            st.execute("CREATE ALIAS IF NOT EXISTS EG_TOCHAR FOR 'mssqlstandin.Styles.toChar'");
            st.execute("CREATE ALIAS IF NOT EXISTS EG_CHARINDEX FOR 'mssqlstandin.Strings.charIndex'");
            st.execute("CREATE ALIAS IF NOT EXISTS EG_SUBSTRING FOR 'mssqlstandin.Strings.substring'");
        }
        Catalog.define(h2);
    }

    public static String translate(String sql)
    {
        if (sql == null)
            return null;
        String out = sql;
        if (indexOfWord(out, "convert", 0) >= 0)
            out = translateCalls(out, "convert");
        if (indexOfWord(out, "datename", 0) >= 0)
            out = translateCalls(out, "datename");
        if (indexOfWord(out, "charindex", 0) >= 0)
            out = translateCalls(out, "charindex");
        if (indexOfWord(out, "substring", 0) >= 0)
            out = translateCalls(out, "substring");
        out = INSERT_ROWLOCK.matcher(out).replaceAll("$1");
        out = OPTION_FAST.matcher(out).replaceAll("");
        out = VERSION.matcher(out).replaceAll("CONCAT('SQL Server stand-in on H2 ', H2VERSION())");
        out = UPDATE_STATISTICS.matcher(out).replaceAll("ANALYZE TABLE $1");
        java.util.regex.Matcher m = SPACEUSED.matcher(out);
        if (m.matches())
            return m.group(1) == null ? SPACEUSED_DATABASE : "CALL EG_SPACEUSED('" + m.group(1) + "')";
        m = REBUILD.matcher(out);
        if (m.matches())
            return "CALL EG_REBUILD_INDEX('" + m.group(2) + "', '" + m.group(1) + "')";
        m = REBUILD_TABLE.matcher(out);
        if (m.matches())
            return "CALL EG_REBUILD_INDEX('" + m.group(1) + "', 'ALL')";
        if (LOGSPACE.matcher(out).matches())
            return "SELECT CAST(NULL AS VARCHAR(128)) AS \"Database Name\", CAST(NULL AS REAL) AS \"Log Size (MB)\","
                   + " CAST(NULL AS REAL) AS \"Log Space Used (%)\", CAST(NULL AS INT) AS Status FROM INFORMATION_SCHEMA.SCHEMATA WHERE FALSE";
        out = DROP_TABLE_INDEX.matcher(out).replaceAll("$1$2");
        if (indexOfWord(out, "sysindexes", 0) >= 0)
            out = BIT_AND.matcher(out).replaceAll("BITAND($1, $2)");
        return out;
    }

    /** Rewrites every call of the function name (convert, datename, charindex or substring)
     *  outside string literals, inner ones first. */
    static String translateCalls(String sql, String name)
    {
        StringBuilder out = new StringBuilder();
        int i = 0;
        int n = sql.length();
        while (i < n)
        {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"')
            {
                int end = skipQuoted(sql, i);
                out.append(sql, i, end);
                i = end;
                continue;
            }
            int len = name.length();
            if (sql.regionMatches(true, i, name, 0, len)
                && (i == 0 || !isWordChar(sql.charAt(i - 1)))
                && (i + len >= n || !isWordChar(sql.charAt(i + len))))
            {
                int p = i + len;
                while (p < n && Character.isWhitespace(sql.charAt(p))) p++;
                if (p < n && sql.charAt(p) == '(')
                {
                    List<String> args = new ArrayList<String>();
                    int close = splitArgs(sql, p, args);
                    if (close > 0)
                    {
                        if (name.equals("convert"))
                            out.append(rewriteConvert(sql.substring(i, p), args));
                        else if (name.equals("datename"))
                            out.append(rewriteDatename(sql.substring(i, p), args));
                        else
                            out.append(rewriteRenamed(name, args));
                        i = close + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String rewriteConvert(String keyword, List<String> args)
    {
        List<String> t = new ArrayList<String>();
        for (String a : args)
            t.add(translateCalls(a, "convert"));
        if (t.size() != 3)
            return keyword + "(" + String.join(",", t) + ")";
        String type = t.get(0).trim();
        String expr = t.get(1).trim();
        String style = t.get(2).trim();
        String lower = type.toLowerCase(Locale.ROOT).replace(" ", "");
        String base = lower.indexOf('(') >= 0 ? lower.substring(0, lower.indexOf('(')) : lower;
        if (base.equals("datetime") || base.equals("smalldatetime") || base.equals("datetime2"))
            return "EG_TODATE(" + expr + ", " + style + ")";
        if (base.equals("date"))
            return "CAST(EG_TODATE(" + expr + ", " + style + ") AS DATE)";
        if (base.equals("varchar") || base.equals("nvarchar") || base.equals("char") || base.equals("nchar"))
        {
            int len = 30; // SQL Server's length for a CONVERT to a character type without one
            if (lower.indexOf('(') >= 0)
            {
                String l = lower.substring(lower.indexOf('(') + 1, lower.indexOf(')') > 0 ? lower.indexOf(')') : lower.length());
                len = l.equals("max") ? Integer.MAX_VALUE : Integer.parseInt(l);
            }
            boolean pad = base.equals("char") || base.equals("nchar");
            return "EG_TOCHAR(" + expr + ", " + style + ", " + len + ", " + pad + ")";
        }
        // a style code only matters for dates and money/float text; other types convert plainly
        return "CAST(" + expr + " AS " + type + ")";
    }

    /** DATENAME(dw, x): the weekday's name; the other date parts are not in the program's SQL and
     *  stay as written. */
    private static String rewriteDatename(String keyword, List<String> args)
    {
        List<String> t = new ArrayList<String>();
        for (String a : args)
            t.add(translateCalls(a, "datename"));
        String part = t.get(0).trim().toLowerCase(Locale.ROOT);
        if (t.size() == 2 && (part.equals("dw") || part.equals("weekday")))
            return "CAST(DAYNAME(" + t.get(1).trim() + ") AS VARCHAR_IGNORECASE)";
        return keyword + "(" + String.join(",", t) + ")";
    }

    /** CHARINDEX(...) and SUBSTRING(...): the same arguments to EG_CHARINDEX and EG_SUBSTRING. */
    private static String rewriteRenamed(String name, List<String> args)
    {
        List<String> t = new ArrayList<String>();
        for (String a : args)
            t.add(translateCalls(a, name));
        return "EG_" + name.toUpperCase(Locale.ROOT) + "(" + String.join(",", t) + ")";
    }

    /** Splits the arguments of the parenthesis at open; returns the index of the closing one, or -1. */
    private static int splitArgs(String sql, int open, List<String> args)
    {
        int depth = 0;
        int start = open + 1;
        for (int i = open; i < sql.length(); i++)
        {
            char c = sql.charAt(i);
            if (c == '\'' || c == '"')
            {
                i = skipQuoted(sql, i) - 1;
            }
            else if (c == '(')
            {
                depth++;
            }
            else if (c == ')')
            {
                depth--;
                if (depth == 0)
                {
                    args.add(sql.substring(start, i));
                    return i;
                }
            }
            else if (c == ',' && depth == 1)
            {
                args.add(sql.substring(start, i));
                start = i + 1;
            }
        }
        return -1;
    }

    /** Index just past the quoted text starting at i (a doubled quote stays inside). */
    private static int skipQuoted(String sql, int i)
    {
        char q = sql.charAt(i);
        int j = i + 1;
        while (j < sql.length())
        {
            if (sql.charAt(j) == q)
            {
                if (j + 1 < sql.length() && sql.charAt(j + 1) == q)
                {
                    j += 2;
                    continue;
                }
                return j + 1;
            }
            j++;
        }
        return sql.length();
    }

    private static boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '@' || c == '#' || c == '$';
    }

    private static int indexOfWord(String s, String word, int from)
    {
        return s.toLowerCase(Locale.ROOT).indexOf(word, from);
    }
}
