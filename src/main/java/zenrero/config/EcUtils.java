package zenrero.config;

import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helpers of the configuration-management reports: the descriptors as shown, values that came
 * with a UTF-8 byte-order mark, and report settings carried as a query string.
 */
public class EcUtils
{
	/** The mark a descriptor carries in the change data when it appeared in the later snapshot. */
	public static final String NEW_INFO = "~NEW-INFO~";

	private static final byte[] BOM = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };

	public EcUtils()
	{
	}

	/** The descriptor of a change as shown: without the new-descriptor mark, trimmed ("" for none). */
	public String getInfoForDisplay(String info)
	{
		if (info == null)
			return "";
		int i = info.indexOf(NEW_INFO);
		if (i != -1)
			info = info.substring(i + NEW_INFO.length());
		return info.trim();
	}

	/** True when the bytes begin with the UTF-8 byte-order mark. */
	public static boolean isUTF8(byte[] bytes)
	{
		return bytes != null && bytes.length >= BOM.length
				&& Arrays.equals(Arrays.copyOfRange(bytes, 0, BOM.length), BOM);
	}

	/** The text of UTF-8 bytes, without a leading byte-order mark. */
	public static String printSkippedBomString(byte[] bytes)
	{
		int from = isUTF8(bytes) ? BOM.length : 0;
		return new String(bytes, from, bytes.length - from, StandardCharsets.UTF_8);
	}

	/**
	 * "a=1&b=x%3Ay&c=1&c=2" as a map of the decoded values: a key given once has its text, a key
	 * given more than once a String[] of its texts in order. Pairs without "=" are skipped.
	 */
	public static HashMap parseQueryString(String query)
	{
		HashMap map = new HashMap();
		if (query == null)
			return map;
		StringTokenizer pairs = new StringTokenizer(query, "&");
		while (pairs.hasMoreTokens())
		{
			String pair = pairs.nextToken();
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			String key = pair.substring(0, eq);
			String value = decode(pair.substring(eq + 1));
			Object old = map.get(key);
			if (old == null)
				map.put(key, value);
			else if (old instanceof String[])
			{
				String[] before = (String[]) old;
				String[] now = Arrays.copyOf(before, before.length + 1);
				now[before.length] = value;
				map.put(key, now);
			}
			else
				map.put(key, new String[] { (String) old, value });
		}
		return map;
	}

	/** The map as a query string (values encoded; a String[] gives one pair per text), the inverse of parseQueryString. */
	public static String prepareQueryString(HashMap map)
	{
		StringBuilder query = new StringBuilder();
		if (map == null)
			return "";
		Iterator it = map.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			Object v = e.getValue();
			String[] values = v instanceof String[] ? (String[]) v : new String[] { v == null ? "" : v.toString() };
			for (int i = 0; i < values.length; i++)
			{
				if (query.length() > 0)
					query.append('&');
				query.append(e.getKey()).append('=').append(encode(values[i]));
			}
		}
		return query.toString();
	}

	private static String decode(String s)
	{
		try
		{
			return EgURLDecoder.decode(s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}

	private static String encode(String s)
	{
		try
		{
			return EgURLEncoder.encode(s == null ? "" : s, "UTF-8");
		}
		catch (Exception e)
		{
			return s;
		}
	}
}
