package zenrero.reporter;

/**
 * One measurement of a cluster in the virtual-center capacity report (ErVcCapacityReportBean): its VMs
 * (all, powered on, powered off) and its CPU and memory, available and in use.
 */
public class ErVcCapacityReportVo {

	private int vmsInCluster;
	private int vmsOn;
	private int vmsOff;
	private double effectiveCpuAvailable;
	private double clusterCpuUsage;
	private double memoryInUseByVms;
	private double effectiveMemoryToCluster;

	/** The VMs in the cluster. */
	public int getVmsInCluster() {
		return vmsInCluster;
	}

	public void setVmsInCluster(int vmsInCluster) {
		this.vmsInCluster = vmsInCluster;
	}

	/** The VMs powered on. */
	public int getVmsOn() {
		return vmsOn;
	}

	public void setVmsOn(int vmsOn) {
		this.vmsOn = vmsOn;
	}

	/** The VMs powered off. */
	public int getVmsOff() {
		return vmsOff;
	}

	public void setVmsOff(int vmsOff) {
		this.vmsOff = vmsOff;
	}

	/** The CPU the cluster makes available. */
	public double getEffectiveCpuAvailable() {
		return effectiveCpuAvailable;
	}

	public void setEffectiveCpuAvailable(double effectiveCpuAvailable) {
		this.effectiveCpuAvailable = effectiveCpuAvailable;
	}

	/** The CPU the cluster uses. */
	public double getClusterCpuUsage() {
		return clusterCpuUsage;
	}

	public void setClusterCpuUsage(double clusterCpuUsage) {
		this.clusterCpuUsage = clusterCpuUsage;
	}

	/** The memory the VMs use. */
	public double getMemoryInUseByVms() {
		return memoryInUseByVms;
	}

	public void setMemoryInUseByVms(double memoryInUseByVms) {
		this.memoryInUseByVms = memoryInUseByVms;
	}

	/** The memory the cluster makes available. */
	public double getEffectiveMemoryToCluster() {
		return effectiveMemoryToCluster;
	}

	public void setEffectiveMemoryToCluster(double effectiveMemoryToCluster) {
		this.effectiveMemoryToCluster = effectiveMemoryToCluster;
	}
}
