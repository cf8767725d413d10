/*
 * Part of the stand-in for the SQL Server JDBC driver (see Driver): CHARINDEX and SUBSTRING as
 * SQL Server counts them, the two H2 functions that SqlTranslator's rewrites call (EG_CHARINDEX,
 * EG_SUBSTRING). H2's own CHARINDEX tells case apart, and its SUBSTRING reads a start of 0 as 1 and
 * a negative start from the end; SQL Server's default collation ignores case, and its SUBSTRING
 * counts the characters from start on, before the first one included.
 */
package mssqlstandin;

public class Strings
{
    /** CHARINDEX(find, text[, start]): the 1-based position of find in text from start on, case
     *  ignored; 0 when it is not there. */
    public static Integer charIndex(String find, String text, Integer start)
    {
        if (find == null || text == null)
            return null;
        if (find.length() == 0)
            return 0;
        int from = start == null || start < 1 ? 0 : start - 1;
        for (int i = from; i + find.length() <= text.length(); i++)
        {
            if (text.regionMatches(true, i, find, 0, find.length()))
                return i + 1;
        }
        return 0;
    }

    public static Integer charIndex(String find, String text)
    {
        return charIndex(find, text, null);
    }

    /** SUBSTRING(text, start, length): the characters at positions start to start + length - 1
     *  that the text has (a start before 1 counts the positions before the text too). */
    public static String substring(String text, Long start, Long length)
    {
        if (text == null || start == null || length == null)
            return null;
        if (length < 0)
            throw new IllegalArgumentException("Invalid length parameter passed to the substring function.");
        long from = Math.max(start, 1);
        long to = Math.min(start + length, text.length() + 1L);
        if (from >= to)
            return "";
        return text.substring((int) from - 1, (int) to - 1);
    }
}
