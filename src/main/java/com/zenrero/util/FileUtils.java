package com.zenrero.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the entries of a directory for the log download page.
 */
public class FileUtils {

	/**
	 * The names of the entries of dir of one kind, sorted by name: "file" gives the regular
	 * files, "directory" the sub directories, and "logFile" the regular files whose name contains
	 * "log" (in any case), the logs kept among the other files of a backup directory. A directory
	 * that cannot be read, or another kind, gives an empty list.
	 */
	public static ArrayList getFileList(File dir, String kind) {
		ArrayList names = new ArrayList();
		File[] entries = dir == null ? null : dir.listFiles();
		if (entries == null)
			return names;
		Arrays.sort(entries);
		for (int i = 0; i < entries.length; i++) {
			File f = entries[i];
			boolean wanted;
			if ("file".equals(kind))
				wanted = f.isFile();
			else if ("directory".equals(kind))
				wanted = f.isDirectory();
			else if ("logFile".equals(kind))
				wanted = f.isFile() && f.getName().toLowerCase().indexOf("log") >= 0;
			else
				wanted = false;
			if (wanted)
				names.add(f.getName());
		}
		return names;
	}
}
