/*
 * Orders ErUptimeDowntimeBean objects by the field chosen at construction. Downtime, uptime and
 * reboot counts sort largest first, and component names sort alphabetically. The percentage modes
 * reuse the millisecond comparisons.
 */
package zenrero.reporter.uptime;

import java.util.Comparator;

public class ErUptimeDowntimeBeanComparator implements Comparator{
	public static final int DOWNTIME=1;
	public static final int UPTIME=2;
	public static final int PER_DOWNTIME=3;
	public static final int PER_UPTIME=4;
	public static final int COMPONENT=5;
    public static final int REBOOT=6;	
	/**
	 * Fixed at construction. An unknown value makes every pair compare equal, so a stable sort
	 * keeps the input order.
	 */
	private int compareBy;
	public ErUptimeDowntimeBeanComparator(int compareBy)
	{
		this.compareBy=compareBy;
	}

	public int compare(Object objectA, Object objectB) {
		ErUptimeDowntimeBean obj1=(ErUptimeDowntimeBean)objectA;
		ErUptimeDowntimeBean obj2=(ErUptimeDowntimeBean)objectB;
		switch(compareBy)
		{
		case DOWNTIME:
		case PER_DOWNTIME:
	    	Long ob1=new Long(obj1.getDownTimeMills());
	    	Long ob2=new Long(obj2.getDownTimeMills());
	    	// Reversed comparison gives largest first. Example: downtimes of 500 and 200 ms give
	    	// 200 compared to 500, which is negative, so the 500 ms bean sorts first.
	    	return ob2.compareTo(ob1);
	    case UPTIME:
	    case PER_UPTIME:
	    	Long ob1u=new Long(obj1.getUpTimeMills());
	    	Long ob2u=new Long(obj2.getUpTimeMills());
	    	return ob2u.compareTo(ob1u);
		case COMPONENT: 
			// Component names sort ascending. A null component throws.
			return  obj1.getComponent().compareTo(obj2.getComponent());
        case REBOOT:
            Integer ob1r=new Integer(obj1.getNoOfReboots());
            Integer ob2r= new Integer(obj2.getNoOfReboots());
            // Most reboots first, using the same reversed comparison as above.
            return  ob2r.compareTo(ob1r);
		default: return 0;
		}
	}
}
