package com.zenrero;

/**
 * A component with the number of alarms it raised in the period looked at.
 */
public class EgMostProbComp extends EgComponent
{
	private int count;

	public EgMostProbComp(String type, String name, State state, int count)
	{
		super(type, name, state);
		this.count = count;
	}

	public int getCount()
	{
		return count;
	}

	public String toString()
	{
		return super.toString() + " " + count + " alarms";
	}
}
