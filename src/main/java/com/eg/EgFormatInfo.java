package com.eg;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The detailed-diagnosis formats of eg_format.ini: the columns of each test's detailed diagnosis
 * ([DDD_TESTS] test or test:measure = comma-separated columns), the date format of its date columns
 * ([DDD_DATE] test:column), the tests whose diagnosis goes to a table of its own
 * ([EXTERNAL_DD_TESTS_TABLE_MAPPING] test or test:measure = table), those tables that have no
 * sequence number column ([IGNORE_SEQ_NO_TABLES] table), the BLOB columns of a test ([BLOB_COLUMNS])
 * and the infos a test may show ([ALLOWED_INFOS]).
 */
public class EgFormatInfo
{
	private final IniFile ini;

	public EgFormatInfo(String who)
	{
		ini = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_format.ini");
	}

	private String value(String subject, String variable)
	{
		if (variable == null)
			return null;
		String s = ini.getValue(subject, variable.trim());
		return (s == null || s.trim().length() == 0) ? null : s.trim();
	}

	private static String[] split(String list)
	{
		if (list == null)
			return null;
		ArrayList l = new ArrayList();
		StringTokenizer st = new StringTokenizer(list, ",");
		while (st.hasMoreTokens())
		{
			String t = st.nextToken().trim();
			if (t.length() > 0)
				l.add(t);
		}
		return (String[]) l.toArray(new String[l.size()]);
	}

	/** The detailed-diagnosis columns of test, or null when it has none. */
	public String[] getFieldsForDDDTest(String test)
	{
		return split(value("DDD_TESTS", test));
	}

	/** The columns for test and measure: test:measure's own entry, else the test's. */
	public String[] getFieldsForDDDTest(String test, String measure)
	{
		String s = value("DDD_TESTS", test + ":" + measure);
		return (s != null) ? split(s) : getFieldsForDDDTest(test);
	}

	/** The date format of a date column of test ([DDD_DATE] test:column, else [DDD_DATE] Default). */
	public String getDDDDateFormat(String test, String column)
	{
		String s = value("DDD_DATE", test + ":" + column);
		return (s != null) ? s : value("DDD_DATE", "Default");
	}

	/** The table of its own that test:measure (or test) writes its diagnosis to; null for the common table. */
	public String getExternalDDTableName(String test, String measure)
	{
		String s = value("EXTERNAL_DD_TESTS_TABLE_MAPPING", test + ":" + measure);
		return (s != null) ? s : value("EXTERNAL_DD_TESTS_TABLE_MAPPING", test);
	}

	/** Whether test:measure's diagnosis goes to a table of its own instead of the test's DDD table. */
	public boolean isExcludedDDTableTest(String test, String measure)
	{
		return getExternalDDTableName(test, measure) != null;
	}

	/** Whether the table has no sequence number column. */
	public boolean isIgnoreSeqNo(String table)
	{
		return value("IGNORE_SEQ_NO_TABLES", table) != null;
	}

	/** Whether test:measure has detailed diagnosis, that is columns to store. */
	public boolean isDdEnabled(String test, String measure)
	{
		String[] f = getFieldsForDDDTest(test, measure);
		return f != null && f.length > 0;
	}

	/** The infos test may show; empty when all may. */
	public ArrayList getAllowedInfosList(String test)
	{
		ArrayList l = new ArrayList();
		String[] s = split(value("ALLOWED_INFOS", test));
		if (s != null)
			for (int i = 0; i < s.length; i++)
				l.add(s[i]);
		return l;
	}

	/** The BLOB columns of test's diagnosis table, or null when it has none. */
	public String[] getBLOBColumType(String test)
	{
		return split(value("BLOB_COLUMNS", test));
	}
}
