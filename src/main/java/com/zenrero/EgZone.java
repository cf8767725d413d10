package com.zenrero;

/**
 * A zone of the monitor and its state (the highest state of its elements).
 */
public class EgZone extends EgObject
{
	public EgZone(String name, State state)
	{
		super(name, state);
	}
}
