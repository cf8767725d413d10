/*
 * Tests whether the first double is greater than or equal to the second.
 */
package com.eg.sla.operators;

public class GreaterThanOrEqual implements LogicalOperation{

	@Override
	public boolean perform(double x, double y) {
		
		return x>=y;
	}

}
