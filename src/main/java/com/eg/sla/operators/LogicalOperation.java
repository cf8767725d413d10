/*
 * Compares two doubles, x on the left, y on the right, yielding a boolean.
 */
package com.eg.sla.operators;

public interface LogicalOperation {
	
	public boolean perform (double x, double y);
	
}
