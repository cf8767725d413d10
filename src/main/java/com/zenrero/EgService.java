package com.zenrero;

/**
 * A service of the monitor and its state.
 */
public class EgService extends EgObject
{
	public EgService(String name, State state)
	{
		super(name, state);
	}
}
