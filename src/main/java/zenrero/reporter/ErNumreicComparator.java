package zenrero.reporter;

import java.util.Comparator;

/**
 * Orders numeric strings (such as times in milliseconds) by their value, lowest first; what is no
 * number comes after the numbers, alphabetically.
 */
public class ErNumreicComparator implements Comparator {

	public int compare(Object a, Object b) {
		Double x = ErUtils.toNumber(a);
		Double y = ErUtils.toNumber(b);
		if (x != null && y != null)
			return Double.compare(x.doubleValue(), y.doubleValue());
		if (x != null || y != null)
			return x != null ? -1 : 1;
		return String.valueOf(a).compareTo(String.valueOf(b));
	}
}
