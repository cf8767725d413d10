/*
 * Stand-in for net.sourceforge.openforecast.DataSet (OpenForecast library, not served by any registry).
 * Written for this project from its callers: an ordered list of observations.
 */
package net.sourceforge.openforecast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DataSet implements Iterable<Observation> {
	private final List<Observation> observations = new ArrayList<Observation>();

	public void add(Observation observation) {
		observations.add(observation);
	}

	public int size() {
		return observations.size();
	}

	public Observation get(int i) {
		return observations.get(i);
	}

	public Iterator<Observation> iterator() {
		return observations.iterator();
	}

	/** Names of the independent variables, in the order they first appear. */
	public String[] getIndependentVariables() {
		Set<String> names = new LinkedHashSet<String>();
		for (Observation o : observations) {
			for (String n : o.independentNames()) {
				names.add(n);
			}
		}
		return names.toArray(new String[0]);
	}
}
