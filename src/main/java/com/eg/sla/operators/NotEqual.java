/*
 * Tests whether two doubles differ; true whenever either is NaN.
 */
package com.eg.sla.operators;

public class NotEqual implements LogicalOperation{

	@Override
	public boolean perform(double x, double y) {
		
		return x!=y;
	}

}
