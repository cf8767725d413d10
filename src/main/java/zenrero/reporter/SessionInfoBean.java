/*
 * Holds one measurement sample for a host: host and measurement-time strings, session counts, used
 * and available CPU, memory, disk and network figures, integer per-resource possibility counts and
 * a bottleneck resource label. Each field is set and read through plain accessors with no checks
 * and no derived values, so any field never set keeps its default of 0, 0.0 or null. The toString
 * method renders a subset of these fields as one tab-separated line with no trailing newline.
 */
package zenrero.reporter;

import java.util.Comparator;

public class SessionInfoBean implements Comparator 
{
	/**
	 * The int counts start at 0, and their setters accept any int, including negative values.
	 */
	private int activeSession;
	private int concurrentUserSession;
	private int cpuPossibility;
	private int memoryPossibility;
	private int networkPossibility;
	private int diskPossibility;
	private int additionalPossibles;

	/**
	 * The network possibility is stored as an int but widened to double on return, so a stored 3
	 * comes back as 3.0 while the setter still takes an int.
	 */
	public double getNetworkBasedPossibility() 
	{
		return networkPossibility;
	}

	public void setNetworkBasedPossibility(int networkPossible) 
	{
		this.networkPossibility = networkPossible;
	}

	/**
	 * Utilisation and size figures are kept exactly as given; no unit or range is checked here, so
	 * whether a value is a percentage or a size depends entirely on the caller.
	 */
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
	/**
	 * These strings stay null until their setters are called.
	 */
	private String trgtHost;
	private String msmtTime;
	private String bottleneckResource;

	public String getTrgtHost() 
	{
		return this.trgtHost;
	}

	public void setTrgtHost(String trgtHost)
	{
		this.trgtHost = trgtHost;
	}

	public String getMsmtTime() 
	{
		return this.msmtTime;
	}

	public void setMsmtTime(String msmtTime) 
	{
		this.msmtTime = msmtTime;
	}

	public int getActiveSession() 
	{
		return this.activeSession;
	}

	public void setActiveSession(int activeSession)
	{
		this.activeSession = activeSession;
	}

	public int getConcurrentUserSession() 
	{
		return concurrentUserSession;
	}

	public void setConcurrentUserSession(int concurrentUserSession) 
	{
		this.concurrentUserSession = concurrentUserSession;
	}

	public double getUsedCpuUtil() 
	{
		return this.usedCpuUtil;
	}

	public void setUsedCpuUtil(double usedCpuUtil) 
	{
		this.usedCpuUtil = usedCpuUtil;
	}

	public double getAvailableCpuUtil() 
	{
		return this.availableCpuUtil;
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

	public double getUsedMemeoryUtilSize() 
	{
		return this.usedMemeoryUtilSize;
	}

	public void setUsedMemeoryUtilSize(double usedMemeoryUtilSize) 
	{
		this.usedMemeoryUtilSize = usedMemeoryUtilSize;
	}

	public double getAvailableMemeoryUtil() 
	{
		return this.availableMemeoryUtil;
	}

	public void setAvailableMemeoryUtil(double availableMemeoryUtil)
	{
		this.availableMemeoryUtil = availableMemeoryUtil;
	}

	public double getAvailableMemeoryUtilSize() 
	{
		return this.availableMemeoryUtilSize;
	}

	public void setAvailableMemeoryUtilSize(double availableMemeoryUtilSize) 
	{
		this.availableMemeoryUtilSize = availableMemeoryUtilSize;
	}

	public void setCpuBasedPossiblity(int cpuPossi) 
	{
		this.cpuPossibility = cpuPossi;
	}

	public int getCpuBasedPossiblity()
	{
		return cpuPossibility;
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

	/**
	 * As with the network figure, the int disk possibility is returned widened to double.
	 */
	public double getDiskBasedPossibility() 
	{
		return diskPossibility;
	}

	public void setDiskBasedPossibility(int diskPossible) 
	{
		this.diskPossibility = diskPossible;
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
	 * The int additional possibility count is likewise returned as a double.
	 */
	public double getAdditionalPossibility()
	{
		return additionalPossibles;
	}

	public void setAdditionalPossibility(int additionalPossible) 
	{
		this.additionalPossibles = additionalPossible;
	}

	public String getBottleneckResource() 
	{
		return this.bottleneckResource;
	}

	public void setBottleneckResource(String bottleneckResource2)
	{
		this.bottleneckResource = bottleneckResource2;
	}

	public void setMemoryBasedPossibility(int memoryPossi) 
	{
		this.memoryPossibility = memoryPossi;
	}

	public int getMemoryBasedPossibility()
	{
		return this.memoryPossibility;
	}

	/**
	 * Emits eleven values in fixed order, separated by tab characters: host, time, active
	 * sessions, used CPU, available CPU, used memory, used memory size, available memory,
	 * available memory size, CPU possibility and memory possibility; the concurrent, network, disk
	 * and additional counts and the bottleneck label are not printed, and a null host or time
	 * appears as the text null.
	 */
	public String toString() 
	{
		return trgtHost + "\t" + msmtTime + "\t" + activeSession + "\t"
				+ usedCpuUtil + "\t" + availableCpuUtil + "\t"
				+ usedMemeoryUtil + "\t" + usedMemeoryUtilSize + "\t"
				+ availableMemeoryUtil + "\t" + availableMemeoryUtilSize + "\t"
				+ getCpuBasedPossiblity() + "\t" + getMemoryBasedPossibility();
	}
	public int compare(Object o1, Object o2) 
	{    
		throw new UnsupportedOperationException("Not supported yet.");
	}
}
