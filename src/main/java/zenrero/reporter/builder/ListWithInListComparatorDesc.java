package zenrero.reporter.builder;

import java.util.Comparator;
import java.util.List;

/**
 * Orders lists by the element at index, highest first: numbers by value, other text
 * alphabetically backwards; lists without that element last.
 */
public class ListWithInListComparatorDesc implements Comparator {

	private final int index;

	public ListWithInListComparatorDesc(int index) {
		this.index = index;
	}

	public int compare(Object a, Object b) {
		Object x = cell(a);
		Object y = cell(b);
		if (x == null || y == null)
			return x == null ? (y == null ? 0 : 1) : -1;
		try {
			return Double.compare(Double.parseDouble(y.toString().trim()), Double.parseDouble(x.toString().trim()));
		} catch (NumberFormatException e) {
			return y.toString().compareToIgnoreCase(x.toString());
		}
	}

	private Object cell(Object row) {
		if (!(row instanceof List))
			return null;
		List l = (List) row;
		return index >= 0 && index < l.size() ? l.get(index) : null;
	}
}
