package com.zenrero;

import java.util.ArrayList;

/**
 * A list of EgComponents (or EgMostProbComps), in the order they were added.
 */
public class EgComponentList extends ArrayList
{
	public void print()
	{
		for (int i = 0; i < size(); i++)
			System.out.println(get(i));
	}
}
