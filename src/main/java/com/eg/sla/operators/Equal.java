/*
 * Tests whether two doubles are equal; NaN never equals itself.
 */
package com.eg.sla.operators;

public class Equal implements LogicalOperation{

	@Override
	public boolean perform(double x, double y) {
		
		return x==y;
	}

}
