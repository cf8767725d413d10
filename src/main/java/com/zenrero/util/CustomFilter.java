/*
 * Decides which files a directory listing keeps. A file is rejected first if its name ends with
 * any excluded ending. Otherwise the required mode decides: directory, eight-digit date directory,
 * file, log file or ini file, or, for any other value, a file whose name starts or ends with that
 * text.
 */
package com.zenrero.util;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 *CustomFilter.
 */
 class CustomFilter implements FileFilter{
	
	private String required;
	// excluded file name endings, kept so every file is checked against all of them
	private List<String> extension = new ArrayList<String>();
	
	/**
	 * The excluded endings are the tokenizer's tokens; a null tokenizer means nothing is excluded.
	 */
	CustomFilter(String required, StringTokenizer extension) {
			this.required = required;
			if (extension != null) {
				while (extension.hasMoreTokens())
					this.extension.add(extension.nextToken());
			}
		}
		
		public boolean accept(File file) {
			String fileName = file.getName();
			
			for (String ending : this.extension) {
				if (fileName.endsWith(ending))
					return false;
			}
			
			// Mode names match case-insensitively; dateDirectory needs a name of exactly eight
			// digits such as 12345678, and logFile also accepts file names with no dot.
			if (this.required.equalsIgnoreCase("directory"))
				return file.isDirectory();
			else if (this.required.equalsIgnoreCase("dateDirectory"))
				return file.isDirectory() && fileName.matches("\\d+") && fileName.length() == 8;
			else if (this.required.equalsIgnoreCase("file"))
				return file.isFile();
			else if (this.required.equalsIgnoreCase("logFile"))
				return file.isFile() && (fileName.endsWith("_log") || fileName.endsWith(".log") || fileName.indexOf(".") == -1);
			else if (this.required.equalsIgnoreCase("configFile"))
				return file.isFile() && fileName.endsWith(".ini");
			else {
				// With required set to .txt, report.txt passes through the suffix test.
				if (file.isFile() && fileName.startsWith(this.required))
					return true;
				else if (file.isFile() && fileName.endsWith(this.required))
					return true;
				else
					return false;
			}
		}
	}
