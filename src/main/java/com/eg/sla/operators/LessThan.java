/*
 * Tests whether the first double is strictly less than the second.
 */
package com.eg.sla.operators;

public class LessThan implements LogicalOperation{

	@Override
	public boolean perform(double x, double y) {
		
		return x<y;
	}

}
