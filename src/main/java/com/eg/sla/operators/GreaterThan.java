/*
 * Tests whether the first double is strictly greater than the second.
 */
package com.eg.sla.operators;

public class GreaterThan implements LogicalOperation{

	@Override
	public boolean perform(double x, double y) {
		
		return x>y;
	}

}
