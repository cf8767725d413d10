package com.eg;

import com.eg.EgInstallInfo;
import com.zenrero.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class IniFile extends File 
{
	public String mySync = new String("mySync");
	public static final int NULL_VALUES = -1;

	public static File mgrIniFileDir = new File(EgInstallInfo.getInstallDir()+"/manager/config");
	public static File agtIniFileDir = new File(EgInstallInfo.getInstallDir()+"/agent/config");

	String s_iniFile_dir =  EgInstallInfo.getInstallDir()+"/manager/config/";
	String filename = s_iniFile_dir+"eg_ui.ini";
           
	protected static String INITIAL = "Initial";  
	protected String iniFileName = null;
	protected int bufferSize = 4 * 1024;
	protected boolean modifiedNotSaved;
	protected boolean sortSubjects;
	protected boolean sortVariables;
	protected boolean errorOccurred;
	protected long lastModifiedTime;
	protected long lastModifiedSize;
	protected List subjects;
	protected ConcurrentHashMap subjectContents = new ConcurrentHashMap();
	protected Map comments;
	protected Map formats;

	protected IniFile(File parent, String child)
	{ 
		super(parent,child);
		init();

	} 

	/** Set by the manager's start (EgDbServlet) so that shared code knows it runs in the manager. */
	public static boolean isManager = false;

	/**
	 * Last modified time and size of each ini file, keyed by its path with forward slashes:
	 * {lastModified, length, time the entry was taken}.
	 */
	public static Hashtable lastModifiedTimeSize = new Hashtable();

	/** Guards subjectDeletedList. */
	public static Object smIniSync = new Object();

	/** Held while the entries of lastModifiedTimeSize are rewritten in bulk. */
	public static Object syncS = new Object();

	/** Names of the ini files changed here that the super manager must fetch again. */
	public static Vector subjectDeletedList = new Vector();

	/** Whether the last saveFile() or saveFile(boolean) wrote the file. */
	public boolean wasFileSaved = false;

	/** Whether getValue(subject, variable, ignoreCase) returns a value given in double quotes without them. */
	protected boolean resolveQuotes = false;

	public IniFile(String path)
	{
		this(path, false);
	}

	/**
	 * Reads the file at path; a missing file is created empty (see init). With resolveQuotes, values
	 * written as "text" are read back by getValue(subject, variable, ignoreCase) as text.
	 */
	public IniFile(String path, boolean resolveQuotes)
	{
		super(path);
		this.resolveQuotes = resolveQuotes;
		this.filename = path;
		this.iniFileName = path;
		// No cached time can equal -1, so the first init always reads the file.
		this.lastModifiedTime = -1;
		init();
	}


	/**
	 * Returns str itself when any argument is null, the pattern is empty, or there is no match.
	 * Otherwise every match is replaced, scanning left to right without rescanning inserted text.
	 */
	public static String replace (String str, String pattern, String replace)
	{
		if ((str == null)|| (pattern == null) || pattern.length() == 0 || replace == null)
			return str;

		int s = 0;
		int e = 0;
		String result = str;
		if ((e = result.indexOf(pattern, s)) < 0) 
			return str;
		int patternLength = pattern.length();
		int newString = replace.length() - patternLength;
		if (newString < 0) 
			newString = 0;
		// Initial capacity assumes up to 16 growths; for example a length of 10 with a replacement
		// 3 chars longer reserves 58. A shorter replacement reserves just str's length.
		int maxMatchCount = (str.length() + (newString * 16)); 
		StringBuilder result1 = new StringBuilder( maxMatchCount );
		while (e >= 0) 
		{
			result1.append(str, s, e).append(replace);
			s = e + patternLength;
			e = result.indexOf(pattern, s);
		}
		result1.append(str, s, str.length());

		return result1.toString();

	} // replace()

	protected void init()
	{
		// The modification cache is keyed by this path with forward slashes, so both separator
		// styles find the same entry.
		filename = IniFile.replace(filename,"\\", "/");

		long a[] = (long[]) com.eg.IniFile.lastModifiedTimeSize.get(filename);
		if  ((a == null) || (lastModifiedTime != a[0]) || (lastModifiedSize != a[1]) )
		{
			synchronized(mySync)
			{            
				a = (long[]) com.eg.IniFile.lastModifiedTimeSize.get(filename);
				// Rechecked under the lock so that only one thread reloads when the cached time or
				// size no longer matches.
				if ((a == null) || (lastModifiedTime != a[0]) || (lastModifiedSize != a[1]))
				{    
					lastModifiedTime = lastModified();
					lastModifiedSize = length();
					modifiedNotSaved = false;
					sortSubjects = false;
					errorOccurred = false;
					subjects = new LinkedList();
					subjectContents = new ConcurrentHashMap();
					comments = new HashMap();
					formats = new HashMap();

					if (exists() == true)
					{
						readFile();
					}
					else
					{
						File fTemp = null;
						try
						{
							// The temp file only provides a unique name; it is then renamed to
							// iniFileName.
							fTemp = File.createTempFile("eg_mgr1_", ".ini", mgrIniFileDir); // create a temp file to get a unique file name
							EgInstallInfo.fileRename(fTemp, new File(iniFileName));
						}
						catch (IOException e1) 
						{
						}
						if (fTemp != null && fTemp.exists()) // temp file left over after the rename
							fTemp.delete();

					}            
					// Taken again after the read or create, so the stored time and size describe
					// the file as it now stands.
					lastModifiedTime = lastModified();
					lastModifiedSize = length();
				}
			}	
		}   	
	}

	protected void finalize() throws Throwable
	{
	}

	public String toString()
	{
		return subjectContents.toString();
	}

	/**
	 * Comments before the first section are stored under INITIAL. Comments before a variable go
	 * under "subject/variable". Comments left at the next header go under the previous subject.
	 */
	protected void readFile()
	{
		BufferedReader bufferedreader = null;
		String line;
		String s = null;
		ConcurrentHashMap variables = new ConcurrentHashMap();
		List lcomments = new LinkedList();

		try
		{
			bufferedreader = new BufferedReader(new FileReader(this), bufferSize);

			while ((line = bufferedreader.readLine()) != null)
			{
				if (isSubject(line.trim()))
				{
					// A section is stored only when the next header appears, because its variables
					// are gathered until then.
					if ((lcomments.size() > 0) && s == null)
						comments.put(INITIAL, lcomments);

					if (s != null)
					{
						addSubject(s, variables);
						if (lcomments.size() > 0)
						{
							String ssys = getSubject(s);
							comments.put(ssys, lcomments);
						}
					}
					variables = new ConcurrentHashMap();
					lcomments = new LinkedList();
					s = line;
				}
				else if (line.startsWith("Format:"))
				{
					formats.put(getSubject(s), line);
				}
				else if (line.startsWith(";"))
				{
					lcomments.add(line);
				}
				else if (line.trim().length() == 0)
				{
				}
				else
				{
					String[] als = StringUtils.split(line, "=");
					// A line that does not split into exactly two parts on "=" is reported and
					// dropped.
					if (als.length == 2)
					{
						String temp = new String(als[0]);
						variables.put(temp, als[1]);
						if (lcomments.size() > 0)
						{
							String command = getSubject(s) + "/" + temp;
							comments.put(command, lcomments);
							lcomments = new LinkedList();
						}
					}
					else
					{
						System.out.println("com.zenrero.IniFile : Cannot accept line " + line);
					}
				}
			}

			bufferedreader.close();

			// The last section has no following header, so it is flushed here. Comments after its
			// last variable are not kept.
			if (s != null)
				addSubject(s, variables);

			modifiedNotSaved = true;

		}
		catch (IOException ioexception)
		{
		}
	}

	public boolean removeVariable(String subject, String variable)
	{
		boolean flag = false;
		synchronized(mySync)
		{        	
			// variables for subject
			ConcurrentHashMap concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
			if (concurrenthashmap != null && concurrenthashmap.containsKey(variable))
			{
				concurrenthashmap.remove(variable);
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Output order is INITIAL comments, then for each subject its header, its Format line, each
	 * variable after its own comments, two blank lines, and finally the subject's trailing
	 * comments.
	 */
	public void saveFile(boolean sortSubjects, boolean sortVariables)
	{
		synchronized(mySync){

			if (this.canWrite())
			{
				BufferedWriter bufferedwriter = null;
				int limitSubjects = 0;
				int limitVariables = 0;

				try
				{
					bufferedwriter = new BufferedWriter(new FileWriter(this), 2 * bufferSize);
					if(sortSubjects)
					{
						Collections.sort(subjects);
					}

					if (comments.containsKey(INITIAL))
					{
						List list2 = (List) comments.get(INITIAL);
						limitVariables = list2.size();
						for (int j1 = 0; j1 < limitVariables; j1++)
						{
							bufferedwriter.write((String) list2.get(j1));
							bufferedwriter.newLine();
						}

					}

					limitSubjects = subjects.size();
					for (int j = 0; j < limitSubjects; j++)
					{
						String s = (String) subjects.get(j);

						bufferedwriter.write("[");
						bufferedwriter.write(s);
						bufferedwriter.write("]");
						bufferedwriter.newLine();

						if (formats.containsKey(s))
						{
							bufferedwriter.write((String) formats.get(s));
							bufferedwriter.newLine();
						}

						// subjects and subjectContents are kept in step by addSubject and
						// deleteSubject, so every listed subject has a map.
						ConcurrentHashMap concurrenthashmap = ((ConcurrentHashMap) subjectContents.get(s));

						Object[] aobj = concurrenthashmap.keySet().toArray();
						if(sortVariables)
						{
							Arrays.sort(aobj);
						}

						Object eobj = null;
						for (int i1 = 0; i1 < aobj.length; i1++)
						{
							eobj = aobj[i1];
							String s1 = (String) eobj;
							StringBuffer sbkey = new StringBuffer(64);
							sbkey.append(s);
							sbkey.append("/");
							sbkey.append(s1);
							List list = (List) comments.get(sbkey.toString());
							if (list != null)
							{
								int k1 = list.size();

								for (int k2 = 0; k2 < k1; k2++)
								{
									bufferedwriter.write((String) list.get(k2));
									bufferedwriter.newLine();
								}

							}

							// The variable's comments are written even when its name is skipped
							// here.
							if (StringUtils.isNull(s1))
								continue;

							sbkey.delete(0, sbkey.length());

							sbkey.append(s1);
							sbkey.append("=");
							sbkey.append(concurrenthashmap.get(s1));
							bufferedwriter.write(sbkey.toString());
							bufferedwriter.newLine();
						}


						bufferedwriter.newLine();
						bufferedwriter.newLine();

						List listSubj = (List) comments.get(s);
						int subjCount = 0;
						if (listSubj != null)
						{
							bufferedwriter.newLine();
							subjCount = listSubj.size();
							for (int j2 = 0; j2 < subjCount; j2++)
							{
								bufferedwriter.write((String) listSubj.get(j2));
								bufferedwriter.newLine();
							}
						}
					}

					bufferedwriter.close();
					modifiedNotSaved = false;

				}
				catch (IOException ioexception)
				{
					errorOccurred = true;
				}
			}
			else
			{
				errorOccurred = true;
				System.out.println("com.zenrero.IniFile : Could not write to file " + iniFileName);
			}
		}
	}

	/**
	 * True only when a "[" comes before the last "]"; "[a]" passes and "]a[" does not.
	 */
	protected final boolean isSubject(String subject)
	{
		int i = subject.indexOf("[");

		return ((i < subject.lastIndexOf("]")) && (i >= 0));

	}

	/**
	 * Returns false if any argument is null. A missing subject is created before the value is
	 * stored.
	 */
	protected final boolean addAssignment(
			String theSubject,
			String variable,
			String value)
	{
		boolean flag = false;

		if ((theSubject == null) || (variable == null) || (value == null))
			flag = true;

		else
		{
			synchronized(mySync)
			{

				if (!subjectContents.containsKey(theSubject))
					addSubjectLine(theSubject);

				ConcurrentHashMap concurrenthashmap = (ConcurrentHashMap) subjectContents.get(theSubject);

				concurrenthashmap.put(variable, value);

				modifiedNotSaved = true;
			}
		}

		return !flag;

	}

	protected final void addSubject(String subject)
	{
		String s = null;
		synchronized(mySync)
		{
			if (isSubject(subject))
				s = getSubject(subject);
			else
				s = subject;

			if (!subjectContents.containsKey(s))
			{
				subjects.add(s);
				subjectContents.put(s, new ConcurrentHashMap());
				modifiedNotSaved = true;
			}
		}

	}

	/**
	 * On a duplicate subject the first map is kept and values is ignored.
	 */
	protected final void addSubject(String subject, ConcurrentHashMap values)
	{

		synchronized(mySync)
		{
			String s = getSubject(subject);

			if (!subjectContents.containsKey(s))
			{
				subjects.add(s);
				subjectContents.put(s, values);
				modifiedNotSaved = true;
			}
		}
	}

	protected final void addSubjectLine(String subject)
	{

		synchronized(mySync)
		{
			addSubject(subject);
		}
	}

	public boolean deleteSubject(String subject)
	{
		boolean flag;
		synchronized(mySync)
		{
			flag = subjectContents.remove(subject) != null;
			subjects.remove(subject);

			modifiedNotSaved = true;
		}
		return flag;
	}

	/**
	 * Marks the file modified even when the assignment is rejected.
	 */
	public boolean setValue(String subject, String variable, String value)
	{
		boolean flag;

		synchronized(mySync)
		{
			flag = addAssignment(subject, variable, value);
			modifiedNotSaved = true;
		}
		return flag;

	}

	/**
	 * Returns the text between the first "[" and the last "]", so "[db] x" gives "db". Without
	 * both brackets, the input is returned unchanged.
	 */
	protected final String getSubject(String subject)
	{
		int i = subject.indexOf("[");
		int j = subject.lastIndexOf("]");

		return (i != -1) && (j != -1) ? subject.substring(i + 1, j) : subject;

	}

	protected final List getSubjectContents(String subject)
	{

		List list = new LinkedList();
		Object[] as = getVariables(subject);
		StringBuffer data = new StringBuffer(128);

		for (int i = 0; i < as.length; i++)
		{
			Object obj = as[i];
			String s = (String) obj;
			
			if (data != null && data.length() != 0)
				data.delete(0, data.length());
			data.append(s);
			data.append("=");
			data.append(getValue(subject, s));
			list.add(data.toString());
		}
		return list;

	}

	public File getAgtIniFileDir()
	{
		return agtIniFileDir;
	}

	public File getMgrIniFileDir()
	{
		return mgrIniFileDir;
	}

	public Map getFormats()
	{

		synchronized(mySync)
		{
			return formats;
		}
	}

	/**
	 * Returns the subjects in file order, as a copy taken under the lock.
	 */
	public final String[] getSubjects()
	{

		synchronized(mySync)
		{
			return (String[]) subjects.toArray(new String[subjects.size()]);
		}
	}

	public final String getValue(String subject, String variable)
	{
		String s = null;
		ConcurrentHashMap concurrenthashmap = null;

		concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
		if (concurrenthashmap != null)
			s = (String) concurrenthashmap.get(variable);
		return s;

	}

	/**
	 * Returns null for an unknown subject.
	 */
	public final String[] getVariables(String subject)
	{
		String[] aobj = null;
		ConcurrentHashMap concurrenthashmap = null;

		concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
		if (concurrenthashmap != null)
			aobj = (String[]) concurrenthashmap.keySet().toArray(new String[0]);
		return aobj;

	}

	public final boolean isErrorOccurred()
	{

		return errorOccurred;
	}

	public final void setBufferSize(int int1)
	{
		bufferSize = int1;
	}

	public final void setErrorOccurred(boolean erroroccurred)
	{
		errorOccurred = erroroccurred;
	}

	public final void setIniFileName(String string)
	{
		iniFileName = string;
	}

	public void setSortSubjects(boolean b)
	{
		synchronized(mySync)
		{
			sortSubjects = b;
		}

	}

	public void setSortVariables(boolean b)
	{
		synchronized(mySync)
		{
			sortVariables = b;
		}
	}

	/**
	 * Reads the file again: always when force is set, otherwise only when its time or size differs
	 * from what this object read.
	 */
	public void loadFile(boolean force)
	{
		synchronized(mySync)
		{
			if (force)
				lastModifiedTime = -1;
			else
				updateLastModifiedDetails(filename);
			init();
		}
	}

	/**
	 * Like getValue(subject, variable); with ignoreCase a variable that differs from the name only in
	 * case is found too. Quotes around the value are removed when this file resolves quotes.
	 */
	public String getValue(String subject, String variable, boolean ignoreCase)
	{
		String s = getValue(subject, variable);
		if (s == null && ignoreCase && variable != null)
		{
			ConcurrentHashMap concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
			if (concurrenthashmap != null)
			{
				for (Object key : concurrenthashmap.keySet())
				{
					if (variable.equalsIgnoreCase((String) key))
					{
						s = (String) concurrenthashmap.get(key);
						break;
					}
				}
			}
		}
		if (s != null && resolveQuotes && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			s = s.substring(1, s.length() - 1);
		return s;
	}

	/**
	 * The variables of subject as a Vector, in the order getVariables(subject) gives them and
	 * getAllValues gives their values. For an unknown subject: an empty Vector when emptyIfMissing
	 * is set, else null.
	 */
	public Vector getVariables(Object subject, boolean emptyIfMissing)
	{
		String[] as = getVariables(String.valueOf(subject));
		if (as == null)
			return emptyIfMissing ? new Vector() : null;
		return new Vector(Arrays.asList(as));
	}

	/**
	 * The values of subject in the order getVariables(subject) lists its variables; empty for an
	 * unknown subject.
	 */
	public Vector getAllValues(String subject)
	{
		return getAllValues(subject, true);
	}

	/**
	 * As getAllValues(subject); for an unknown subject null unless emptyIfMissing is set.
	 */
	public Vector getAllValues(String subject, boolean emptyIfMissing)
	{
		ConcurrentHashMap concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
		if (concurrenthashmap == null)
			return emptyIfMissing ? new Vector() : null;
		Vector values = new Vector();
		String[] variables = getVariables(subject);
		for (int i = 0; i < variables.length; i++)
			values.add(concurrenthashmap.get(variables[i]));
		return values;
	}

	/**
	 * The "variable=value" lines of subject, or null when the file has no such subject.
	 */
	public String[] getLinesUnderSubject(String subject)
	{
		if (subject == null || !subjectContents.containsKey(subject))
			return null;
		List list = getSubjectContents(subject);
		return (String[]) list.toArray(new String[list.size()]);
	}

	/**
	 * Adds a new subject holding variables[i]=values[i]. Returns false, changing nothing, when the
	 * subject already exists or the two lists are missing or differ in length.
	 */
	public boolean addSubject(String subject, Vector variables, Vector values)
	{
		if (subject == null || variables == null || values == null || variables.size() != values.size())
			return false;
		synchronized(mySync)
		{
			if (subjectContents.containsKey(subject))
				return false;
			addSubject(subject);
			for (int i = 0; i < variables.size(); i++)
				addAssignment(subject, (String) variables.get(i), (String) values.get(i));
		}
		return true;
	}

	/**
	 * Sets variables[i]=values[i] under subject, creating it when missing. With replace, the
	 * variables the subject had before are removed first, so it holds only the given ones.
	 */
	public void setValues(String subject, Vector variables, Vector values, boolean replace)
	{
		synchronized(mySync)
		{
			if (replace)
			{
				ConcurrentHashMap concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
				if (concurrenthashmap != null)
					concurrenthashmap.clear();
			}
			int n = Math.min(variables.size(), values.size());
			for (int i = 0; i < n; i++)
				addAssignment(subject, (String) variables.get(i), (String) values.get(i));
		}
	}

	public void deleteValue(String subject, String variable)
	{
		synchronized(mySync)
		{
			if (removeVariable(subject, variable))
				modifiedNotSaved = true;
		}
	}

	public void deleteValues(String subject, Vector variables)
	{
		if (variables == null)
			return;
		synchronized(mySync)
		{
			for (int i = 0; i < variables.size(); i++)
				deleteValue(subject, (String) variables.get(i));
		}
	}

	/**
	 * Writes the file with the sort settings of this object; wasFileSaved tells whether it was
	 * written.
	 */
	public void saveFile()
	{
		saveFile(sortSubjects);
	}

	/**
	 * Writes the file, with the subjects in alphabetical order when sortSubjects is set.
	 */
	public void saveFile(boolean sortSubjects)
	{
		synchronized(mySync)
		{
			errorOccurred = false;
			saveFile(sortSubjects, sortVariables);
			wasFileSaved = !errorOccurred;
			if (wasFileSaved)
				updateLastModifiedDetails(filename);
		}
	}

	private static String cacheKey(String path)
	{
		return replace(path, "\\", "/");
	}

	/**
	 * Records the file's current time and size in lastModifiedTimeSize.
	 */
	public static void updateLastModifiedDetails(String path)
	{
		if (path == null)
			return;
		File file = new File(path);
		long[] a = new long[3];
		a[0] = file.lastModified();
		a[1] = file.length();
		a[2] = System.currentTimeMillis();
		lastModifiedTimeSize.put(cacheKey(path), a);
	}

	/**
	 * The file's last modified time (0 when it does not exist), recorded in lastModifiedTimeSize.
	 */
	public static long getLastModified(String path)
	{
		updateLastModifiedDetails(path);
		long[] a = (path == null) ? null : (long[]) lastModifiedTimeSize.get(cacheKey(path));
		return (a == null) ? 0 : a[0];
	}

	/**
	 * The file's size in bytes (0 when it does not exist), recorded in lastModifiedTimeSize.
	 */
	public static long getLastSize(String path)
	{
		updateLastModifiedDetails(path);
		long[] a = (path == null) ? null : (long[]) lastModifiedTimeSize.get(cacheKey(path));
		return (a == null) ? 0 : a[1];
	}

	public static void main(String args[])
	{
		IniFile eg_specs = new IniFile(mgrIniFileDir,"eg_specs.ini");       
		eg_specs.saveFile(false,false);
	}
}
