package zenrero.reporter;

import java.util.Comparator;
import java.util.List;

/**
 * Orders the rows (Lists) of a report table by the column at index: numbers by value, other text
 * alphabetically (case aside), rows without a value at index last. order 0 sorts highest first
 * (the top rows), 1 lowest first (the last rows). The callers set index and order before they sort.
 */
public class ErSort implements Comparator {

	public static int index = 0;
	public static int order = 0;

	public int compare(Object a, Object b) {
		Object x = cell(a);
		Object y = cell(b);
		if (x == null || y == null)
			return x == null ? (y == null ? 0 : 1) : -1;
		Double dx = ErUtils.toNumber(x);
		Double dy = ErUtils.toNumber(y);
		int c;
		if (dx != null && dy != null)
			c = Double.compare(dx.doubleValue(), dy.doubleValue());
		else
			c = x.toString().compareToIgnoreCase(y.toString());
		return order == 0 ? -c : c;
	}

	private static Object cell(Object row) {
		if (!(row instanceof List))
			return row;
		List l = (List) row;
		return index >= 0 && index < l.size() ? l.get(index) : null;
	}
}
