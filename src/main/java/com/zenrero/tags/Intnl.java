package com.zenrero.tags;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.Hashtable;

/**
 * The language files of the user interface, manager/config/eg_lang_<language>.ini. One copy of
 * each is kept and read again when the file changes on disk.
 */
public class Intnl {

	private static Hashtable langFiles = new Hashtable();
	private static Hashtable langFileStamps = new Hashtable();

	public static synchronized IniFile returnIniFile(String language) {
		String path = EgInstallInfo.getInstallDir() + "/manager/config/eg_lang_" + language + ".ini";
		String stamp = IniFile.getLastModified(path) + ":" + IniFile.getLastSize(path);
		IniFile langIni = (IniFile) langFiles.get(path);
		if (langIni == null || !stamp.equals(langFileStamps.get(path))) {
			langIni = new IniFile(path, true);
			langFiles.put(path, langIni);
			langFileStamps.put(path, stamp);
		}
		return langIni;
	}
}
