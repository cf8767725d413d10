/*
 * Maps short operator codes to comparison instances and resolves one code or several. The map is
 * filled on the first lookup, and every later lookup for a code returns that same shared instance.
 */
package com.eg.sla.operators;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up logical operators by their code
 * */

public class LogicalOperationFactory {
	private static Map<String, LogicalOperation> LOGICAL_OPERATORS = new HashMap<String, LogicalOperation>();

	private static void init() {
		
		// operator codes mapped to their implementations
		
		LOGICAL_OPERATORS.put("LT", new LessThan());
		LOGICAL_OPERATORS.put("GT", new GreaterThan());
		LOGICAL_OPERATORS.put("EQ", new Equal());
		LOGICAL_OPERATORS.put("LEQ", new LessThanOrEqual());
		LOGICAL_OPERATORS.put("GEQ", new GreaterThanOrEqual());
		LOGICAL_OPERATORS.put("NEQ", new NotEqual());
	}

	public static LogicalOperation getLogicalOperation(String operator) {

		// The map is only filled when it is found empty, so init runs once on the first lookup.
		if (LOGICAL_OPERATORS.isEmpty())
			init();
		// An unrecognised or null code returns null here.
		return LOGICAL_OPERATORS.get(operator);
	}
	
	public static List<LogicalOperation> getLogicalOperators(String... operators) {
		
		List<LogicalOperation> logicalOperators = new ArrayList<LogicalOperation>();
		// Keeps the order and duplicates of the given codes; each unknown code adds a null entry,
		// and passing no codes gives an empty list.
		for(String operator: operators) {
			LogicalOperation lop = getLogicalOperation(operator);
			logicalOperators.add(lop);
		}
		
		return logicalOperators;
	}

}
