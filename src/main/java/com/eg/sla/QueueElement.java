/*
 * A mutable holder for one queued measurement row: its SLA, the names and values of the
 * measurements, and the row's identifying fields. Both equality and hash code come from toString,
 * so two elements count as equal only when every field, including the SLA's own string form,
 * prints the same, and Queue.enqueue drops such duplicates.
 */
package com.eg.sla;

import java.util.List;

public class QueueElement {

	private SLA sla;
	private List<String> measurements, values;
	private String testName, targetHost, portNo, siteName, info, msmtHost, dateAndTime;
	
	public QueueElement(){}
	
	public SLA getSla() {
		return sla;
	}

	public void setSla(SLA sla) {
		this.sla = sla;
	}

	public List<String> getMeasurements() {
		return measurements;
	}
	
	public void setMeasurements(List<String> measurements) {
		this.measurements = measurements;
	}
	
	public List<String> getValues() {
		return values;
	}
	
	public void setValues(List<String> values) {
		this.values = values;
	}
	
	public String getTestName() {
		return testName;
	}
	
	public void setTestName(String testName) {
		this.testName = testName;
	}
	
	public String getTargetHost() {
		return targetHost;
	}

	public void setTargetHost(String targetHost) {
		this.targetHost = targetHost;
	}

	public String getPortNo() {
		return portNo;
	}

	public void setPortNo(String portNo) {
		this.portNo = portNo;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMsmtHost() {
		return msmtHost;
	}

	public void setMsmtHost(String msmtHost) {
		this.msmtHost = msmtHost;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		// Any object whose toString prints the same text counts as equal, even one that is not a
		// QueueElement.
		return this.toString().equals(obj.toString());
	}
	
	@Override
	public int hashCode() {
		return this.toString().hashCode();
	}
	
	public String toString() {
		// Fields that are not set print as "null", and changing this format changes equals,
		// hashCode and queue deduplication.
		return "SLA:"+ getSla() + ", Mea-surements:" + getMeasurements() + ",values:" + getValues() + ", testName=" + 
		testName + ", target host:" + targetHost + ", port" + portNo +", site " + siteName +  
		", info:"+ info +", msmtHost:" + msmtHost +", date:"+ dateAndTime;
	}
}
