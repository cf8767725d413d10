/*
 * Part of the stand-in for the SQL Server JDBC driver (see Driver): the date text forms of SQL
 * Server's CONVERT style codes, as the two H2 functions that SqlTranslator's rewrite of
 * CONVERT(type, x, style) calls (EG_TODATE: text to datetime; EG_TOCHAR: datetime to text).
 */
package mssqlstandin;

import java.sql.Timestamp;
import java.text.DateFormatSymbols;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Styles
{
    private static final Pattern ISO =
        Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?");
    private static final Pattern TIME =
        Pattern.compile("(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2})(?:[.:](\\d{1,9}))?)?\\s*([AaPp][Mm])?");
    private static final String[] MONTHS = new DateFormatSymbols(Locale.US).getShortMonths();

    /** CONVERT(datetime, v, style): SQL Server reads the text in the day/month order of the
     *  style (mdy for 1/101/110, dmy for 3/103/4/104/5/105, ymd when the year comes first), with an
     *  optional time; a time alone falls on 1900-01-01. A value that is already a datetime (H2 hands
     *  it over as ISO text) passes unchanged. */
    public static Timestamp toDate(String v, int style)
    {
        if (v == null)
            return null;
        String s = v.trim();
        Matcher iso = ISO.matcher(s);
        if (iso.matches())
            return Timestamp.valueOf(ldt(iso.group(1), iso.group(2), iso.group(3), iso.group(4), iso.group(5), iso.group(6), iso.group(7)));
        String datePart = s;
        String timePart = "";
        int sp = s.indexOf(' ');
        if (sp > 0)
        {
            datePart = s.substring(0, sp);
            timePart = s.substring(sp + 1).trim();
        }
        int year = 1900, month = 1, day = 1;
        if (datePart.indexOf(':') >= 0)
        {
            timePart = s;
        }
        else
        {
            String[] f = datePart.split("[/.\\-]");
            if (f.length == 1 && datePart.length() == 8)
                f = new String[] { datePart.substring(0, 4), datePart.substring(4, 6), datePart.substring(6) };
            if (f.length != 3)
                throw new IllegalArgumentException("Conversion failed when converting date and/or time from character string: " + v);
            if (f[0].length() == 4)
            {
                year = Integer.parseInt(f[0]); month = Integer.parseInt(f[1]); day = Integer.parseInt(f[2]);
            }
            else if (isDmy(style))
            {
                day = Integer.parseInt(f[0]); month = Integer.parseInt(f[1]); year = year(f[2]);
            }
            else
            {
                month = Integer.parseInt(f[0]); day = Integer.parseInt(f[1]); year = year(f[2]);
            }
        }
        int h = 0, mi = 0, sec = 0, nanos = 0;
        if (timePart.length() > 0)
        {
            Matcher t = TIME.matcher(timePart);
            if (!t.matches())
                throw new IllegalArgumentException("Conversion failed when converting date and/or time from character string: " + v);
            h = Integer.parseInt(t.group(1));
            mi = Integer.parseInt(t.group(2));
            sec = t.group(3) == null ? 0 : Integer.parseInt(t.group(3));
            nanos = t.group(4) == null ? 0 : Integer.parseInt((t.group(4) + "000000000").substring(0, 9));
            if (t.group(5) != null)
            {
                boolean pm = t.group(5).equalsIgnoreCase("pm");
                if (h == 12) h = 0;
                if (pm) h += 12;
            }
        }
        return Timestamp.valueOf(LocalDateTime.of(year, month, day, h, mi, sec, nanos));
    }

    /** CONVERT(char type(len), v, style): a datetime (H2 hands it over as ISO text) becomes the text
     *  form of the style; any other value stays as it is (SQL Server ignores the style for text).
     *  The result is cut to len, and a fixed-length type is padded to it. */
    public static String toChar(String v, int style, int len, boolean pad)
    {
        if (v == null)
            return null;
        String out = v;
        Matcher iso = ISO.matcher(v.trim());
        if (iso.matches())
            out = format(ldt(iso.group(1), iso.group(2), iso.group(3), iso.group(4), iso.group(5), iso.group(6), iso.group(7)), style);
        if (out.length() > len)
            out = out.substring(0, len);
        if (pad)
            while (out.length() < len) out = out + " ";
        return out;
    }

    static String format(LocalDateTime d, int style)
    {
        String yyyy = String.format("%04d", d.getYear());
        String yy = yyyy.substring(2);
        String mm = two(d.getMonthValue());
        String dd = two(d.getDayOfMonth());
        String time = two(d.getHour()) + ":" + two(d.getMinute()) + ":" + two(d.getSecond());
        String millis = String.format("%03d", d.getNano() / 1000000);
        String mon = MONTHS[d.getMonthValue() - 1];
        int h12 = d.getHour() % 12 == 0 ? 12 : d.getHour() % 12;
        String ampm = d.getHour() < 12 ? "AM" : "PM";
        switch (style)
        {
            case 1: return mm + "/" + dd + "/" + yy;
            case 101: return mm + "/" + dd + "/" + yyyy;
            case 2: return yy + "." + mm + "." + dd;
            case 102: return yyyy + "." + mm + "." + dd;
            case 3: return dd + "/" + mm + "/" + yy;
            case 103: return dd + "/" + mm + "/" + yyyy;
            case 4: return dd + "." + mm + "." + yy;
            case 104: return dd + "." + mm + "." + yyyy;
            case 5: return dd + "-" + mm + "-" + yy;
            case 105: return dd + "-" + mm + "-" + yyyy;
            case 6: return dd + " " + mon + " " + yy;
            case 106: return dd + " " + mon + " " + yyyy;
            case 7: return mon + " " + dd + ", " + yy;
            case 107: return mon + " " + dd + ", " + yyyy;
            case 8: case 108: return time;
            case 10: return mm + "-" + dd + "-" + yy;
            case 110: return mm + "-" + dd + "-" + yyyy;
            case 11: return yy + "/" + mm + "/" + dd;
            case 111: return yyyy + "/" + mm + "/" + dd;
            case 12: return yy + mm + dd;
            case 112: return yyyy + mm + dd;
            case 23: return yyyy + "-" + mm + "-" + dd;
            case 20: case 120: return yyyy + "-" + mm + "-" + dd + " " + time;
            case 21: case 121: return yyyy + "-" + mm + "-" + dd + " " + time + "." + millis;
            case 126: return yyyy + "-" + mm + "-" + dd + "T" + time + "." + millis;
            default: // 0 and 100: mon dd yyyy hh:miAM
                return mon + " " + String.format("%2d", d.getDayOfMonth()) + " " + yyyy + " "
                       + String.format("%2d", h12) + ":" + two(d.getMinute()) + ampm;
        }
    }

    private static boolean isDmy(int style)
    {
        int s = style % 100;
        return s == 3 || s == 4 || s == 5 || s == 6;
    }

    private static int year(String y)
    {
        int v = Integer.parseInt(y);
        // two-digit years: SQL Server's default cutoff 2049
        return y.length() <= 2 ? (v <= 49 ? 2000 + v : 1900 + v) : v;
    }

    private static LocalDateTime ldt(String y, String mo, String d, String h, String mi, String s, String f)
    {
        int nanos = f == null ? 0 : Integer.parseInt((f + "000000000").substring(0, 9));
        return LocalDateTime.of(Integer.parseInt(y), Integer.parseInt(mo), Integer.parseInt(d),
                                h == null ? 0 : Integer.parseInt(h), mi == null ? 0 : Integer.parseInt(mi),
                                s == null ? 0 : Integer.parseInt(s), nanos);
    }

    private static String two(int v)
    {
        return v < 10 ? "0" + v : String.valueOf(v);
    }
}
