package com.zenrero.admin;

import com.eg.IniFile4;

import java.io.File;

/**
 * This class is used only to check the duplicate mappings in all the ini files
 * in the given directory
 */


public class CheckIniDups {

	public CheckIniDups() {
	}

	/**
	 * args[0] must name a directory. Only files ending in .ini are opened, and the returned
	 * sections and values are discarded, so the calls run only for their effects inside IniFile4.
	 */
	public static void main(String args[]) {
		File cwd = new File(args[0]);

		if (!(args[0].endsWith("/"))) {
			args[0] = args[0] + "/";
		}
		String[] files = cwd.list();

		for (int i = 0; i < files.length; i++) {
			if (files[i].endsWith(".ini")) {
				IniFile4 iniFile = new IniFile4(args[0] + files[i]);
				String[] blocks = iniFile.getSubjects();
				for (int j = 0; j < blocks.length; j++) {
					iniFile.getVariables(blocks[j]);
					iniFile.getAllValues(blocks[j]);

				}
			}
		}
	}

}
