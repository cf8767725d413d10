package com.zenrero.monitor.alarms;

/**
 * An alarm of the alarm list: its id and the component type, component and layer it was raised
 * for (a row of the alarm table).
 */
public class Alarm
{
	private String alarmID;
	private String compName;
	private String compType;
	private String layerName;

	public Alarm(String alarmID, String compName, String compType, String layerName)
	{
		this.alarmID = alarmID;
		this.compName = compName;
		this.compType = compType;
		this.layerName = layerName;
	}

	public String getAlarmID()
	{
		return alarmID;
	}

	public String getCompName()
	{
		return compName;
	}

	public String getCompType()
	{
		return compType;
	}

	public String getLayerName()
	{
		return layerName;
	}
}
