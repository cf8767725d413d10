package zenrero.reporter;

import java.util.Comparator;
import java.util.Date;

/**
 * Orders the rows (ErVmSprawlBean) of the VM sprawl report on one of its columns: 1 the VM name,
 * 2 the powered-on percentage, 3 the last power-on time, 4 the powered-on-with-user percentage,
 * 5 the last power-on-with-user time; any other column sorts on the powered-on percentage. The
 * order is the report's priority: DESCENDING (10, the "TOP - n" rows) puts the highest first,
 * ASCENDING (11, the "LAST - n" rows) the lowest first. Missing names and times come last in
 * either order; equal values keep the VMs in name order.
 */
public class ErVmSprawlComparator implements Comparator {

	public static final int DESCENDING = 10;
	public static final int ASCENDING = 11;

	private int column;
	private int order;

	public ErVmSprawlComparator(int column, int order) {
		this.column = column;
		this.order = order;
	}

	public int compare(Object o1, Object o2) {
		ErVmSprawlBean b1 = (ErVmSprawlBean) o1;
		ErVmSprawlBean b2 = (ErVmSprawlBean) o2;
		int result;
		switch (column) {
		case 1:
			result = compareNullsLast(b1.getVm(), b2.getVm());
			break;
		case 3:
			result = compareNullsLast(b1.getLastPowerOnTime(), b2.getLastPowerOnTime());
			break;
		case 4:
			result = order(Integer.compare(b1.getPowerOnWithUserPercent(), b2.getPowerOnWithUserPercent()));
			break;
		case 5:
			result = compareNullsLast(b1.getLastPowerOnWithUserTime(), b2.getLastPowerOnWithUserTime());
			break;
		default:
			result = order(Integer.compare(b1.getPowerOnPercent(), b2.getPowerOnPercent()));
		}
		if (result == 0 && column != 1) {
			String n1 = b1.getVm() == null ? "" : b1.getVm();
			String n2 = b2.getVm() == null ? "" : b2.getVm();
			result = n1.compareToIgnoreCase(n2);
		}
		return result;
	}

	private int order(int ascendingResult) {
		return order == ASCENDING ? ascendingResult : -ascendingResult;
	}

	private int compareNullsLast(Object v1, Object v2) {
		if (v1 == null && v2 == null)
			return 0;
		if (v1 == null)
			return 1;
		if (v2 == null)
			return -1;
		int c = (v1 instanceof String) ? ((String) v1).compareToIgnoreCase((String) v2) : ((Date) v1).compareTo((Date) v2);
		return order(c);
	}
}
