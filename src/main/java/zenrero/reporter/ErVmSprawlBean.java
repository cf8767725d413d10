package zenrero.reporter;

import java.util.Date;
import java.util.Map;

/**
 * One virtual machine's row of the VM sprawl report: the VM, the server it runs on, what it is
 * given (memory, disk, the device map) and how much of the period it was powered on, alone and
 * with a user logged on. The percentages start at 0, so a row whose counts could not be read
 * shows 0.
 */
public class ErVmSprawlBean {

	private String vm;
	private String server;
	private String ip;
	private String os;
	private double memory;
	private double diskCapacity;
	private Map deviceStatusMap;
	private Date lastPowerOnTime;
	private Date lastPowerOnWithUserTime;
	private int powerOnPercent = 0;
	private Integer powerOnWithUserPercent = Integer.valueOf(0);

	public String getVm() {
		return vm;
	}

	public void setVm(String vm) {
		this.vm = vm;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public double getMemory() {
		return memory;
	}

	public void setMemory(double memory) {
		this.memory = memory;
	}

	public double getDiskCapacity() {
		return diskCapacity;
	}

	public void setDiskCapacity(double diskCapacity) {
		this.diskCapacity = diskCapacity;
	}

	public Map getDeviceStatusMap() {
		return deviceStatusMap;
	}

	public void setDeviceStatusMap(Map deviceStatusMap) {
		this.deviceStatusMap = deviceStatusMap;
	}

	public Date getLastPowerOnTime() {
		return lastPowerOnTime;
	}

	public void setLastPowerOnTime(Date lastPowerOnTime) {
		this.lastPowerOnTime = lastPowerOnTime;
	}

	public Date getLastPowerOnWithUserTime() {
		return lastPowerOnWithUserTime;
	}

	public void setLastPowerOnWithUserTime(Date lastPowerOnWithUserTime) {
		this.lastPowerOnWithUserTime = lastPowerOnWithUserTime;
	}

	public int getPowerOnPercent() {
		return powerOnPercent;
	}

	public void setPowerOnPercent(int powerOnPercent) {
		this.powerOnPercent = powerOnPercent;
	}

	public int getPowerOnWithUserPercent() {
		return powerOnWithUserPercent == null ? 0 : powerOnWithUserPercent.intValue();
	}

	public void setPowerOnWithUserPercent(Integer powerOnWithUserPercent) {
		this.powerOnWithUserPercent = powerOnWithUserPercent;
	}
}
