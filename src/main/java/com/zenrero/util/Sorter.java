/*
 * Orders rows held as Lists by state (element 1), with a state later in the order list sorting
 * after an earlier one, then by name (element 0) ignoring case, always giving -1, 0 or 1.
 */
package com.zenrero.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Sorter implements Comparator {
	private List order;

	public Sorter(List state) {
        order = state;
    }
    /**
     * Copies the states, so reversing never alters the caller's list, which the one-argument
     * constructor shares instead.
     */
    public Sorter(List state , boolean reverse) {
        order = new LinkedList();
		order.addAll(state );
		if(reverse)Collections.reverse(order);
    }

	public int compare(Object obj1,Object obj2) {
        int result=0;
		String result1Str= (String)((List)obj1).get(1);
		String result2Str= (String)((List)obj2).get(1);

		if(!result1Str.equals(result2Str)){
           String state = getHigherValue(result1Str,result2Str);

		   if(state.equals(result1Str)){
             result = 1;

		   }else {
              result = -1;
		   }
		}else{
          result=((String)((List)obj1).get(0)).compareToIgnoreCase((String)((List)obj2).get(0)) ;
          if(result!=0)result = result/(Math.abs(result));
		}

		return result;

	}
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	protected String getHigherValue(String state1 ,String state2) {

    	// An absent state has index -1, so the other state wins; if both are absent, get(-1)
    	// throws.
    	int state1Index = order.indexOf(state1);
    	int state2Index = order.indexOf(state2);

		int indexMax = Math.max( state1Index,state2Index);
        return (String)order.get(indexMax);
    }

}
