package com.eg;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Reads an ini file keeping every line, in file order, so that duplicates can be found (the
 * CheckIniDups tool). Reading reports repeated sections; getVariables reports a variable set
 * twice in a section; getAllValues reports a value that several variables of a section map to.
 * Reports go to standard output, one line each, naming the file.
 */
public class IniFile4
{
	private final String path;
	/** section -> its "variable=value" lines as {variable, value}, in file order. */
	private final Map sections = new LinkedHashMap();

	public IniFile4(String path)
	{
		this.path = path;
		read();
	}

	private void read()
	{
		String current = null;
		try (BufferedReader in = new BufferedReader(new FileReader(path)))
		{
			String line;
			while ((line = in.readLine()) != null)
			{
				String t = line.trim();
				if (t.length() == 0 || t.startsWith(";") || t.startsWith("Format:"))
					continue;
				int open = t.indexOf("[");
				int close = t.lastIndexOf("]");
				if (open == 0 && close > open)
				{
					current = t.substring(1, close);
					if (sections.containsKey(current))
						System.out.println(path + ": section [" + current + "] appears more than once");
					else
						sections.put(current, new ArrayList());
					continue;
				}
				int eq = line.indexOf("=");
				if (current == null || eq < 0)
					continue;
				((List) sections.get(current)).add(new String[] { line.substring(0, eq), line.substring(eq + 1) });
			}
		}
		catch (IOException e)
		{
			System.out.println(path + ": cannot be read (" + e.getMessage() + ")");
		}
	}

	public String[] getSubjects()
	{
		return (String[]) sections.keySet().toArray(new String[0]);
	}

	/** The variables of subject in file order, repeats included; each repeat is reported. */
	public String[] getVariables(String subject)
	{
		List lines = (List) sections.get(subject);
		if (lines == null)
			return null;
		String[] vars = new String[lines.size()];
		HashSet seen = new HashSet();
		for (int i = 0; i < lines.size(); i++)
		{
			vars[i] = ((String[]) lines.get(i))[0];
			if (!seen.add(vars[i]))
				System.out.println(path + ": [" + subject + "] sets " + vars[i] + " more than once");
		}
		return vars;
	}

	/** The values of subject in file order; a value given to more than one variable is reported. */
	public Vector getAllValues(String subject)
	{
		List lines = (List) sections.get(subject);
		if (lines == null)
			return null;
		Vector values = new Vector();
		HashMap firstVariable = new HashMap();
		for (int i = 0; i < lines.size(); i++)
		{
			String[] pair = (String[]) lines.get(i);
			values.add(pair[1]);
			String other = (String) firstVariable.get(pair[1]);
			if (other == null)
				firstVariable.put(pair[1], pair[0]);
			else if (!other.equals(pair[0]))
				System.out.println(path + ": [" + subject + "] maps " + other + " and " + pair[0] + " to the same value " + pair[1]);
		}
		return values;
	}
}
