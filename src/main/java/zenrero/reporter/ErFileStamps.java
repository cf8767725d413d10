/*
 * Builds a shared table mapping each of six manager configuration file names to its full path
 * under the manager configuration directory, and looks up a file's last-modified time. The table
 * is static, so each construction rewrites the same entries.
 */
package zenrero.reporter;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.Hashtable;

public class ErFileStamps {
	
private static Hashtable configPaths = new Hashtable();
	
	public ErFileStamps(){
		
		// An EgConfigInfo for "manager" is created before its static directory and file-name
		// fields are read below; the instance itself is not kept.
		new EgConfigInfo("manager");
		
		String configPath = EgConfigInfo.egMgrConfigDir+EgConfigInfo.egDiscoveryConfigFile;
		configPaths.put(EgConfigInfo.egDiscoveryConfigFile, configPath);
		configPath = EgConfigInfo.egMgrConfigDir+EgConfigInfo.egSpecsConfigFile;
		configPaths.put(EgConfigInfo.egSpecsConfigFile,configPath);
		configPath = EgConfigInfo.egMgrConfigDir+EgConfigInfo.egTopologyConfigFile;
		configPaths.put(EgConfigInfo.egTopologyConfigFile,configPath);
		configPath = EgConfigInfo.egMgrConfigDir+EgConfigInfo.egServicesConfigFile;
		configPaths.put(EgConfigInfo.egServicesConfigFile,configPath);
		configPath = EgConfigInfo.egMgrConfigDir+EgConfigInfo.egTablesConfigFile;
		configPaths.put(EgConfigInfo.egTablesConfigFile,configPath);
		configPath = EgConfigInfo.egMgrConfigDir+EgConfigInfo.egDbConfigFile;
		configPaths.put(EgConfigInfo.egDbConfigFile,configPath);
	}
	/**
	 * Returns -1 when IniFile.getLastModified throws, so a failed lookup is signalled by that
	 * value rather than by an exception.
	 */
	public static long getLastModifiedTime(String path){
		try{
			return IniFile.getLastModified(path);
		}catch(Exception e){
			return -1;
		}
	}
	
}
