package com.zenrero;

/**
 * A named object of the monitor (component, service, zone, measure) and its current state. The
 * name comparators (NameComparatorAsc/Des) read name; StateComparatorDes reads state.
 */
public class EgObject
{
	public String name;
	public State state;

	public EgObject(String name, State state)
	{
		this.name = name;
		this.state = state;
	}

	public String getName()
	{
		return name;
	}

	public State getState()
	{
		return state;
	}

	public String toString()
	{
		return name + " (" + state + ")";
	}
}
