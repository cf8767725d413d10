package com.eg;

import java.util.ArrayList;

/**
 * One measure's detailed diagnosis as an agent uploads it: where and when it was measured, its
 * state, the column names (fields, comma separated) and its rows (vals, one string a row with the
 * columns joined by the field separator). DDDataPacket inserts a test's beans into its table.
 */
public class uploadDDDBean {

	private String measureName;
	private String targetHost;
	private String portNo;
	private String siteName;
	private String info;
	private String msmtHost;
	private String msmtTime;
	private String state;
	private ArrayList vals;
	private String fields;

	public uploadDDDBean(String measureName, String targetHost, String portNo, String siteName, String info, String msmtHost,
			String msmtTime, String state, ArrayList vals, String fields) {
		this.measureName = measureName;
		this.targetHost = targetHost;
		this.portNo = portNo;
		this.siteName = siteName;
		this.info = info;
		this.msmtHost = msmtHost;
		this.msmtTime = msmtTime;
		this.state = state;
		this.vals = vals;
		this.fields = fields;
	}

	public String getMeasureName() {
		return measureName;
	}

	public String getTargetHost() {
		return targetHost;
	}

	public String getPortNo() {
		return portNo;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getInfo() {
		return info;
	}

	public String getMsmtHost() {
		return msmtHost;
	}

	public String getMsmtTime() {
		return msmtTime;
	}

	public String getState() {
		return state;
	}

	public ArrayList getVals() {
		return vals;
	}

	public String getFields() {
		return fields;
	}
}
