/*
 * Evaluates each operator code from LogicalOperationFactory on 1, 2 and 3 against 2, and checks
 * that NaN compares false. An unknown or lowercase code yields null in its place, so the list
 * keeps one entry per requested code.
 */
package com.eg.sla.operators;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class LogicalOperationFactoryTest {

	@Test
	void eachCodeComparesAsItsName() {
		List<LogicalOperation> ops = LogicalOperationFactory.getLogicalOperators("LT", "GT", "EQ", "LEQ", "GEQ", "NEQ");
		// Rows follow the order of the requested codes. For example, LEQ gives true, true, false,
		// and NEQ gives true, false, true.
		boolean[][] expected = { // (1,2), (2,2), (3,2)
			{ true, false, false }, { false, false, true }, { false, true, false },
			{ true, true, false }, { false, true, true }, { true, false, true } };
		for (int i = 0; i < ops.size(); i++)
			for (int x = 1; x <= 3; x++)
				assertEquals(expected[i][x - 1], ops.get(i).perform(x, 2), "operator " + i + " on " + x);
		assertFalse(LogicalOperationFactory.getLogicalOperation("GT").perform(Double.NaN, 1));
	}

	@Test
	void unknownOrLowerCaseCodeGivesNullInPlace() {
		List<LogicalOperation> ops = LogicalOperationFactory.getLogicalOperators("gt", "XX", "EQ");
		assertEquals(3, ops.size());
		assertNull(ops.get(0));
		assertNull(ops.get(1));
		assertNotNull(ops.get(2));
	}
}
