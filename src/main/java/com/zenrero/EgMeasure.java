package com.zenrero;

/**
 * A measure and its state, with its value and the data that locate it (site, layer, info,
 * measurement host, test, measure) for the page that links to it.
 */
public class EgMeasure extends EgObject
{
	private String value;
	private EgList measureRelatedData;

	public EgMeasure(String name, State state, String value)
	{
		super(name, state);
		this.value = value;
	}

	public EgList getMeasureRelatedData()
	{
		return measureRelatedData;
	}

	public void setMeasureRelatedData(EgList measureRelatedData)
	{
		this.measureRelatedData = measureRelatedData;
	}

	public String toString()
	{
		return name + "=" + value + " (" + state + ")";
	}
}
