package com.zenrero.ini;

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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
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

	protected final void deleteSubject(String subject)
	{

		synchronized(mySync)
		{
			subjectContents.remove(subject);
			subjects.remove(subject);

			modifiedNotSaved = true;
		}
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
	 * Returns the live list, not a copy. The lock covers only reading the reference.
	 */
	public final List getSubjects()
	{

		synchronized(mySync)
		{
			return subjects;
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
	public final Object[] getVariables(String subject)
	{
		Object[] aobj = null;
		ConcurrentHashMap concurrenthashmap = null;

		concurrenthashmap = (ConcurrentHashMap) subjectContents.get(subject);
		if (concurrenthashmap != null)
			aobj = concurrenthashmap.keySet().toArray();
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

	public static void main(String args[])
	{
		IniFile eg_specs = new IniFile(mgrIniFileDir,"eg_specs.ini");       
		eg_specs.saveFile(false,false);
	}
}
