/*
 * Holds one per-host zone sample: host name, a server status string, used and available CPU,
 * memory, disk and network figures, and an additional possible session figure. Values pass through
 * the accessors unchanged with no validation. The toString method prints the host and four CPU and
 * memory fields as one labelled, tab-separated line ending in a newline.
 */
package zenrero.reporter;

import java.util.Comparator;

public class SessionInfoBeanforZone implements Comparator 
{

	private double usedCpuUtil;
	private double availableCpuUtil;
	private double usedMemeoryUtil;
	private double usedMemeoryUtilSize;
	private double availableMemeoryUtil;
	private double availableMemeoryUtilSize;
	private double diskActivity;
	private double availableDisk;
	private double usedNetwork;
	private double availNetwork;
	private String trgtHost;
	private String serverStatus;
    /**
     * Unlike the int counts in SessionInfoBean, this figure is a double, so fractional values are
     * kept as given.
     */
    private double additionalPossibleSessn;

	public String getTrgtHost() 
	{
		return this.trgtHost;
	}
	public void setTrgtHost(String trgtHost)
	{
		this.trgtHost = trgtHost;
	}
	public String getServerStatus() 
	{
		return this.serverStatus;
	}
	public void setServerStatus(String serverStatus)
	{
		this.serverStatus = serverStatus;
	}
	public double getAdditionalPossibleSessn()
	{
		return additionalPossibleSessn;
	}

	public void setAdditionalPossibleSessn(double additionalPossibleSessn) 
	{
		this.additionalPossibleSessn = additionalPossibleSessn;
	}
	public double getUsedCpuUtil() 
	{
		return usedCpuUtil;
	}
	public void setUsedCpuUtil(double usedCpuUtil)
	{
			this.usedCpuUtil = usedCpuUtil;
	}
	public double getAvailableCpuUtil() 
	{
		return availableCpuUtil;
	}
	public void setAvailableCpuUtil(double availableCpuUtil)
	{
		this.availableCpuUtil = availableCpuUtil;
	}
	public double getUsedMemeoryUtil() 
	{
		return this.usedMemeoryUtil;
	}
	public void setUsedMemeoryUtil(double usedMemeoryUtil) 
	{
		this.usedMemeoryUtil = usedMemeoryUtil;
	}
	public double getAvailableMemeoryUtil() 
	{
		return this.availableMemeoryUtil;
	}
	public void setAvailableMemeoryUtil(double availableMemeoryUtil)
	{
		this.availableMemeoryUtil = availableMemeoryUtil;
	}
 	public double getDiskActivity() 
	{
			return this.diskActivity;
	}
	public void setDiskActivity(double diskActivity) 
	{
		this.diskActivity = diskActivity;
	}
	public double getAvailableDisk() 
	{
		return this.availableDisk;
	}
	public void setAvailableDisk(double availableDisk) 
	{
		this.availableDisk = availableDisk;
	}
	public double getUsedNetworkBandwidth() 
	{
		return this.usedNetwork;
	}
	/**
	 * Despite the parameter name, the value goes into the used network bandwidth field that
	 * getUsedNetworkBandwidth returns.
	 */
	public void setUsedNetworkBandwidth(double networkPossible)
	{
		this.usedNetwork = networkPossible;
	}
	public double getAvailNetwork() 
	{
		return this.availNetwork;
	}
	public void setAvailNetwork(double availNetwork) 
	{
		this.availNetwork = availNetwork;
	}
	/**
	 * For host h1 with used CPU 40.0 and available CPU 60.0 the output begins h1, a tab, then
	 * usedCpuUtil=40.0, a tab, then availableCpuUtil=60.0; the closing newline means joining
	 * several results gives one line per host, while status, disk, network and additional sessions
	 * are not printed.
	 */
	public String toString() 
	{
		return trgtHost 
		+"\t usedCpuUtil=" + usedCpuUtil 
		+"\t availableCpuUtil="+ availableCpuUtil
		+"\t usedMemeoryUtil="+ usedMemeoryUtil 
		+"\t availableMemeoryUtil=" + availableMemeoryUtil +"\n";
	}
	public int compare(Object o1, Object o2) 
	{    
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
