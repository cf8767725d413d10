/*
 * Holds the per-SLA filters: a set of descriptions to exclude, and flags that make
 * Helper.filterAndQueue drop measured values of -5 when isIgnoreNAValues is set, or -1 when
 * isIgnoreUnknownValues is set.
 */
package com.eg.sla;

import java.util.Collection;
import java.util.HashSet;

public class Misc {

	private HashSet<String> excludeDesc = new HashSet<String>();
	private boolean isIgnoreNAValues, isIgnoreUnknownValues;
	
	public HashSet<String> getExcludeDesc() {
		return excludeDesc;
	}
	
	/**
	 * The given set replaces the default and is stored as is, so later add and addAll calls write
	 * into it.
	 */
	public void setExcludeDesc(HashSet<String> excludeDesc){
		this.excludeDesc = excludeDesc;
	}
	
	public boolean isIgnoreNAValues() {
		return isIgnoreNAValues;
	}

	public void setIgnoreNAValues(boolean isIgnoreNAValues) {
		this.isIgnoreNAValues = isIgnoreNAValues;
	}

	public boolean isIgnoreUnknownValues() {
		return isIgnoreUnknownValues;
	}

	public void setIgnoreUnknownValues(boolean isIgnoreUnknownValues) {
		this.isIgnoreUnknownValues = isIgnoreUnknownValues;
	}

	public void add(String desc) {
		excludeDesc.add(desc);
	}
	
	/**
	 * Duplicates already in the set are ignored.
	 */
	public void addAll(Collection<String> list) {
		excludeDesc.addAll(list);
	}
	
	public String toString() {
		return "excludeDesc = " + excludeDesc + ", isIgnoreNAValues = " + isIgnoreNAValues + ", isIgnoreUnknownValues = " + isIgnoreUnknownValues;
	}
}
