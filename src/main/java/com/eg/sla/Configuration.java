/*
 * Holds the settings for one SLA schedule: compliance targets as doubles, period and peak-hour
 * strings, a date range, weekday and weekend sets, and on/off flags. It has no logic beyond its
 * accessors and a debug string, so any checking or parsing of these values happens in the callers
 * that fill it.
 */
package com.eg.sla;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Configuration {
	
	/**
	 * The three doubles stay at 0.0 until their setters run, so an unset target reads as zero
	 * rather than as missing.
	 */
	private double expectedCompliance, warningPercentage, nearingCompliance;
	
	/**
	 * These periods are kept as raw strings, and nothing here parses or validates them.
	 */
	private String complianceDuration, compilancePeriod, displayPeriod;
	
	private Date startDate, endDate;
	
	/**
	 * The peak-hour window is kept as unparsed start and end strings alongside the peekHours text.
	 */
	private String peekHours, peekHourStartTime, peekHourEndTime;
	
	private String weekDays;
	
	/**
	 * This starts as an empty HashSet, so add works without calling setWeekDaysList first.
	 */
	private Set<String> weekDaysList = new HashSet<String>();
	
	/**
	 * Unlike weekDaysList this starts as null, so getWeekEndsList returns null until
	 * setWeekEndsList is called.
	 */
	private Set<String> weekEndsList;

	private String excludeWeekends;
	
	/**
	 * All five flags default to false until they are set.
	 */
	private boolean isContinuous, isPeekHours, isWeekDays, isWeekEnds, ignoreMaintenancePeriod;
	
	public double getExpectedCompliance() {
		return expectedCompliance;
	}

	public void setExpectedCompliance(double expectedCompliance) {
		this.expectedCompliance = expectedCompliance;
	}

	public double getWarningPercentage() {
		return warningPercentage;
	}

	public void setWarningPercentage(double warningPercentage) {
		this.warningPercentage = warningPercentage;
	}

	public String getComplianceDuration() {
		return complianceDuration;
	}

	public void setComplianceDuration(String complianceDuration) {
		this.complianceDuration = complianceDuration;
	}

	public String getCompilancePeriod() {
		return compilancePeriod;
	}

	public void setCompilancePeriod(String compilancePeriod) {
		this.compilancePeriod = compilancePeriod;
	}

	public String getDisplayPeriod() {
		return displayPeriod;
	}

	public void setDisplayPeriod(String displayPeriod) {
		this.displayPeriod = displayPeriod;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getPeekHours() {
		return peekHours;
	}

	/**
	 * setPeekHours is overloaded: this String version sets the peekHours text, while the boolean
	 * version sets the isPeekHours flag.
	 */
	public void setPeekHours(String peekHours) {
		this.peekHours = peekHours;
	}

	public String getWeekDays() {
		return weekDays;
	}

	/**
	 * setWeekDays is overloaded in the same way: the String version sets weekDays and the boolean
	 * version sets isWeekDays.
	 */
	public void setWeekDays(String weekDays) {
		this.weekDays = weekDays;
	}

	public String getExcludeWeekends() {
		return excludeWeekends;
	}

	public void setExcludeWeekends(String excludeWeekends) {
		this.excludeWeekends = excludeWeekends;
	}

	public boolean isContinuous() {
		return isContinuous;
	}

	public void setContinuous(boolean isContinuous) {
		this.isContinuous = isContinuous;
	}

	public String getPeekHourStartTime() {
		return peekHourStartTime;
	}

	public void setPeekHourStartTime(String peekHourStartTime) {
		this.peekHourStartTime = peekHourStartTime;
	}

	public String getPeekHourEndTime() {
		return peekHourEndTime;
	}

	public void setPeekHourEndTime(String peekHourEndTime) {
		this.peekHourEndTime = peekHourEndTime;
	}

	public Set<String> getWeekDaysList() {
		return weekDaysList;
	}

	/**
	 * The given set replaces the default and is stored as is, so later calls to add write into the
	 * caller's set.
	 */
	public void setWeekDaysList(Set<String> weekDaysList) {
		this.weekDaysList = weekDaysList;
	}
	
	/**
	 * A weekday that is already present is ignored because the set is a HashSet; after
	 * setWeekDaysList(null), this call throws NullPointerException.
	 */
	public void add(String weekDay) {
		weekDaysList.add(weekDay);
	}

	public boolean isPeekHours() {
		return isPeekHours;
	}

	public void setPeekHours(boolean isPeekHours) {
		this.isPeekHours = isPeekHours;
	}

	public boolean isWeekDays() {
		return isWeekDays;
	}

	public void setWeekDays(boolean isWeekDays) {
		this.isWeekDays = isWeekDays;
	}

	public boolean isWeekEnds() {
		return isWeekEnds;
	}

	public void setWeekEnds(boolean isWeekEnds) {
		this.isWeekEnds = isWeekEnds;
	}

	public Set<String> getWeekEndsList() {
		return weekEndsList;
	}

	public void setWeekEndsList(Set<String> weekEndsList) {
		this.weekEndsList = weekEndsList;
	}

	public boolean isIgnoreMaintenancePeriod() {
		return ignoreMaintenancePeriod;
	}

	public void setIgnoreMaintenancePeriod(boolean ignoreMaintenancePeriod) {
		this.ignoreMaintenancePeriod = ignoreMaintenancePeriod;
	}

	public double getNearingCompliance() {
		return nearingCompliance;
	}

	public void setNearingCompliance(double nearingCompliance) {
		this.nearingCompliance = nearingCompliance;
	}

	/**
	 * The field compilancePeriod is printed under the label compliancePeriod, and
	 * warningPercentage and nearingCompliance do not appear in the output.
	 */
	public String toString() {
		return " expectedCompliance=" + expectedCompliance +", complianceDuration="
				+ complianceDuration + ", compliancePeriod="
				+ compilancePeriod + ", displayPeriod=" + displayPeriod
				+ ", startDate=" + startDate + ", endDate=" + endDate + ", peekHours="
				+ peekHours + ", peekHourStartTime=" + peekHourStartTime
				+ ", peekHourEndTime=" + peekHourEndTime + ", weekDays="
				+ weekDays + ", weekDaysList=" + weekDaysList +", weekEndsList=" + weekEndsList+", excludeWeekEnds=" + excludeWeekends + ", isContinuous="
				+ isContinuous + ", isPeekHours=" + isPeekHours + ", isWeekDays="
				+ isWeekDays + ", isWeekEnds=" + isWeekEnds + ", ignoreMaintenancePeriod=" + ignoreMaintenancePeriod;
	}

}
