package zenrero.config;

import java.io.Serializable;
import java.util.TreeMap;

/**
 * The change data a configuration-change page showed, kept in the session (CHANGE_COMPONENT_DATA)
 * for printing and mailing it: component ("name:port:type") to its changes by test
 * (EcChangeConfigurationBean.getChangeConfigurationData without its "Change By Date" list).
 */
public class EcPrintData implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final TreeMap changeData;

	public EcPrintData(TreeMap changeData)
	{
		this.changeData = changeData == null ? new TreeMap() : changeData;
	}

	public TreeMap getChangeData()
	{
		return changeData;
	}
}
