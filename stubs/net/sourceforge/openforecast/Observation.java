/*
 * Stand-in for net.sourceforge.openforecast.Observation (OpenForecast library, not served by any registry).
 * Written for this project from its callers (capacity-planning beans): one data point, a dependent value
 * and named independent values; a model's forecast() sets the dependent value.
 */
package net.sourceforge.openforecast;

import java.util.LinkedHashMap;
import java.util.Map;

public class Observation {
	private double dependentValue;
	private final Map<String, Double> independentValues = new LinkedHashMap<String, Double>();

	public Observation(double dependentValue) {
		this.dependentValue = dependentValue;
	}

	public double getDependentValue() {
		return dependentValue;
	}

	public void setDependentValue(double value) {
		this.dependentValue = value;
	}

	public void setIndependentValue(String name, double value) {
		independentValues.put(name, value);
	}

	/** The named independent value; a name the observation lacks is an error of the caller. */
	public double getIndependentValue(String name) {
		Double v = independentValues.get(name);
		if (v == null) {
			throw new IllegalArgumentException("observation has no independent variable " + name);
		}
		return v;
	}

	Iterable<String> independentNames() {
		return independentValues.keySet();
	}
}
