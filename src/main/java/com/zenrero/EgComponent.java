package com.zenrero;

/**
 * A managed component: its type (for example Tomcat_server) and its name (host:port).
 */
public class EgComponent extends EgObject
{
	private String type;

	public EgComponent(String type, String name, State state)
	{
		super(name, state);
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	public void print()
	{
		System.out.println(toString());
	}

	public String toString()
	{
		return type + ":" + name + " (" + state + ")";
	}
}
