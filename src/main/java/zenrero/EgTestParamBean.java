package zenrero;

import com.eg.EgConfigFilesSync;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

/**
 * One ini file of manager/config (eg_disable.ini, eg_agents.ini ...) for the pages that switch
 * tests of components on and off. createFile reads it; createSyncFile("...", "save") takes it
 * through EgConfigFilesSync to change and save it, and releaseInstance gives it back.
 */
public class EgTestParamBean
{
	private IniFile ini = null;
	private boolean synced = false;

	public EgTestParamBean()
	{
	}

	private static String path(String fileName)
	{
		return EgInstallInfo.getInstallDir() + "/manager/config/" + fileName;
	}

	/** Reads manager/config/fileName. */
	public void createFile(String fileName)
	{
		releaseInstance();
		ini = new IniFile(path(fileName));
	}

	/** Takes manager/config/fileName for changing ("save"), or reads it (any other mode). */
	public void createSyncFile(String fileName, String mode)
	{
		releaseInstance();
		if ("save".equalsIgnoreCase(mode))
		{
			ini = EgConfigFilesSync.getInstance(path(fileName));
			synced = true;
		}
		else
			ini = new IniFile(path(fileName));
	}

	/** The value, or "" when the file, section or variable is not there. */
	public String getStrValue(String section, String variable)
	{
		String value = ini == null ? null : ini.getValue(section, variable);
		return value == null ? "" : value;
	}

	/** The variables of a section (none when it is not there). */
	public String[] getVariables(String section)
	{
		String[] vars = ini == null ? null : ini.getVariables(section);
		return vars == null ? new String[0] : vars;
	}

	public void setValues(String section, String variable, String value)
	{
		ini.setValue(section, variable, value);
	}

	public void deleteValues(String section, String variable)
	{
		ini.deleteValue(section, variable);
	}

	public void saveFile()
	{
		ini.saveFile();
	}

	/** Gives back a file taken by createSyncFile. */
	public void releaseInstance()
	{
		if (synced)
			EgConfigFilesSync.releaseInstance(ini);
		synced = false;
	}
}
