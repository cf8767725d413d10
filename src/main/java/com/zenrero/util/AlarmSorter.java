package com.zenrero.util;

import com.zenrero.monitor.alarms.Alarm;

import java.util.Comparator;

/**
 * The AlarmSorter is the Comparator for sorting alarms 
 * according to alarm type, layer, name and time. 
 */
public class AlarmSorter implements Comparator {
	
	public final static String TYPE = "type";
	public final static String NAME = "name";	
	public final static String LAYER = "layer";
	public final static String TIME = "time";	
	
	public final static String ASCENDING = "ASC";
	public final static String DESCENDING = "DESC";	
	
	private String selectedSortType = null;
	private String sortOrder = null;
    

	/**
	 * Neither argument is checked; both must be non-null, or compare throws NullPointerException.
	 */
	public AlarmSorter(String selectedSortType, String sortOrder)
	{
		this.selectedSortType = selectedSortType;
		this.sortOrder = sortOrder;
	}

	/**
	 * selectedSortType is matched case-insensitively; any unmatched value falls through to
	 * sortByLayer.
	 */
	public int compare(Object o1, Object o2) {
		int result = 0;
		
		if (this.selectedSortType.equalsIgnoreCase(this.TIME))	//by time
		{
			result = sortByType(o1, o2);
		}else if (this.selectedSortType.equalsIgnoreCase(this.LAYER)){	//by layer
			result = sortByLayer(o1, o2);
		}else if (this.selectedSortType.equalsIgnoreCase(this.TYPE)){	//by type
			result = sortByLayer(o1, o2);
		}else{	//default -- by layer
			result = sortByLayer(o1, o2);
		}
		 
		return result;
	}
	
	protected int sortByType(Object o1, Object o2)
	{
		int result = 0;
		Alarm a1 = (Alarm)o1;
		Alarm a2 = (Alarm)o2;
		
		result = a1.getCompType().compareToIgnoreCase(a2.getCompType());

		// Only exactly "DESC" reverses the order; any other value, including "desc", sorts
		// ascending.
		if(this.sortOrder.equals(this.DESCENDING)) //reverses the order 
			result *= -1;
		return result;
	}
	
	protected int sortByLayer(Object o1, Object o2)
	{
		int result = 0;
		Alarm a1 = (Alarm)o1;
		Alarm a2 = (Alarm)o2;

		result = a1.getLayerName().compareToIgnoreCase(a2.getLayerName());

		if(this.sortOrder.equals(this.DESCENDING)) //reverses the order 
			result *= -1;
		return result;
	}
	
	protected int sortByName(Object o1, Object o2)
	{
		int result = 0;
		Alarm a1 = (Alarm)o1;
		Alarm a2 = (Alarm)o2;

		result = a1.getCompName().compareToIgnoreCase(a2.getCompName());

		if(this.sortOrder.equals(this.DESCENDING)) //reverses the order 
			result *= -1;
		return result;
	}
	
	protected int sortByTime(Object o1, Object o2)
	{
		int result = 0;
		Alarm a1 = (Alarm)o1;
		Alarm a2 = (Alarm)o2;		

		// IDs are compared as text ignoring case, so "10" sorts before "9".
		result = a1.getAlarmID().compareToIgnoreCase(a2.getAlarmID());

		if(this.sortOrder.equals(this.DESCENDING)) //reverses the order 
			result *= -1;
		return result;
	}
	
}
