package zenrero;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

/**
 * Reads one of the manager's settings files for a page or tool: createFile("eg_services.ini")
 * opens <install dir>/manager/config/eg_services.ini, then getStrValue and getVariables read it.
 */
public class TransactionBean
{
	private IniFile iniFile = null;

	/** Opens the named file of the manager's config folder. */
	public void createFile(String fileName)
	{
		iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/" + fileName);
	}

	/** The value of variable in section, or null when either is missing or no file was opened. */
	public String getStrValue(String section, String variable)
	{
		if (iniFile == null)
			return null;
		return iniFile.getValue(section, variable);
	}

	/** The variables of section, or null when it is missing or no file was opened. */
	public String[] getVariables(String section)
	{
		if (iniFile == null)
			return null;
		return iniFile.getVariables(section);
	}
}
