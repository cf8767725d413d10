/*
 * Orders Hashtables by the value under the first key each one's iterator yields, comparing those
 * values as integers in descending order. String values are parsed with Integer, Integer values
 * are used as they are, and arguments that are not both Hashtables compare as equal.
 */
package com.zenrero.monitor;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;

public class ValueComparator implements Comparator {
	    public int compare(Object o1,Object o2){
			int retVal = 0;
	    	if (o1 instanceof Hashtable && o2 instanceof Hashtable){
	    		Hashtable hash1 = (Hashtable)o1;
	    		Hashtable hash2 = (Hashtable)o2;
	    		Iterator hitr1 = hash1.keySet().iterator();
	    		Iterator hitr2 = hash2.keySet().iterator();
	    		Object val1 = null;
	    		Object val2 = null;
	    		if (hitr1.hasNext())
	    			val1 = hash1.get(hitr1.next());
	    		if (hitr2.hasNext())
	    			val2 = hash2.get(hitr2.next());
	    		Integer int1 = null;
	    		Integer int2 = null;
	    		if (val1 instanceof String && val2 instanceof String){
	    			int1 = new Integer((String)val1);
	    			int2 = new Integer((String)val2);
	    		}else if (val1 instanceof Integer && val2 instanceof Integer){
	    			int1 = (Integer)val1;
	    			int2 = (Integer)val2;
	    		}
	    		// Example: values "3" in o1 and "7" in o2 give 7.compareTo(3) = 1, so the larger
	    		// value sorts first.
	    		retVal = int2.compareTo(int1);
	    		
	    	}
			return retVal;
	        
	    }
}
