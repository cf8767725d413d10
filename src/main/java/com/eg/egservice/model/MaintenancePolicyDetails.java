package com.eg.egservice.model;

import java.util.ArrayList;

/**
 * A maintenance policy: its name, status, schedule, next run and the elements it covers. Serialized to JSON by its field names.
 */
public class MaintenancePolicyDetails {

	private String policyName;
	private String policyStatus;
	private ArrayList policySchedule;
	private String nextScheduleDate;
	private MaintenancePolicyAssociatedElements associatedElements;

	public void setPolicyName(String policyName) {
		this.policyName = policyName;
	}

	public void setPolicyStatus(String policyStatus) {
		this.policyStatus = policyStatus;
	}

	public void setPolicySchedule(ArrayList policySchedule) {
		this.policySchedule = policySchedule;
	}

	public void setNextScheduleDate(String nextScheduleDate) {
		this.nextScheduleDate = nextScheduleDate;
	}

	public void setAssociatedElements(MaintenancePolicyAssociatedElements associatedElements) {
		this.associatedElements = associatedElements;
	}
}
