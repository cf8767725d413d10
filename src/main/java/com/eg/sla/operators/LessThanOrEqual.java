/*
 * Tests whether the first double is less than or equal to the second.
 */
package com.eg.sla.operators;

public class LessThanOrEqual implements LogicalOperation{

	@Override
	public boolean perform(double x, double y) {
		
		return x<=y;
	}

}
