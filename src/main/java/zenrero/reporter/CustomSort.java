/*
 * Holds a label paired with a numeric value and orders such pairs by the value alone, ascending or
 * descending according to the shared static orderby flag. Callers sort or collect instances
 * through compareTo, then read results with getValue (lookup by label) or getTopNValues (first n
 * items in the list's iteration order).
 */
package zenrero.reporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class CustomSort implements Comparable{

	public String col1;
	public Double col2;

	/**
	 * Shared by every instance and read on each comparison, so changing it between sorts changes
	 * the order of all later sorts; any value other than "asc" gives descending order.
	 */
	public static String orderby = "asc";

	public CustomSort(String data_col1,String data_col2){
            col1 = data_col1;
            // The value text is parsed here, so non-numeric text throws NumberFormatException at
            // construction time.
            col2 = new Double(data_col2);
	}
    public int compareTo(Object o){
		CustomSort data = (CustomSort)o;

		// Labels play no part, so two pairs with equal values compare as 0; a TreeSet then keeps
		// only the first one added, as main shows with the three entries at 0.
		if(orderby.equals("asc")){
		  return col2.compareTo(data.col2);
		 } else {
		return data.col2.compareTo(col2);
		}

    }



	/** @param dataAL an <code>ArrayList </code> @param	Key 		a<code>String </code>
	return <code>String </code> */
	public static String getValue(ArrayList dataAL,String Key){
		if(dataAL == null || dataAL.size() == 0)
			return null;

		// Linear scan that returns the first matching label's value as text, e.g. "1.0", or null
		// when no label matches.
		Iterator itr = dataAL.iterator();
		while(itr.hasNext()){
		  CustomSort data = (CustomSort)itr.next();
		  if((data.col1).equals(Key))
		   return (data.col2).toString();
		}
		return null;
	}
	
	 public static CustomSort[] getTopNValues(List dataList , int n){
		 
		 if(dataList==null || dataList.size()==0){
			 return null;
		 }
		int listSize = dataList.size();
		try {
			// The array always has length n; if the list holds fewer items the trailing slots stay
			// null, and a negative n throws inside the try, so null is returned.
			CustomSort[] resultTable = new CustomSort[n];
			Iterator iter = dataList.iterator();
			byte i=0;
			while(iter.hasNext() && i<n){
				resultTable[i] = (CustomSort)iter.next();
				i++;
			}
			return resultTable;
		} catch(Exception e){
			e.printStackTrace();
			return null;
		}
    }

	public String toString(){
		return col1+"-"+col2;
	 }

	public static void main(String arg[]){
                TreeSet al = new TreeSet();
                TreeSet strSet = null;
                ArrayList al2 = new ArrayList();

                CustomSort data = null;
                al.add(new CustomSort("entry1","0"));
                al.add(new CustomSort("entry2","0"));
                al.add(new CustomSort("entry3","0"));

                al2.add(new CustomSort("entry1","1.0"));
                al2.add(new CustomSort("entry1","1.0"));
                al2.add(new CustomSort("entry1","1.0"));
                al2.add(new CustomSort("entry1","1.1"));

                al.add(new CustomSort("entry1","1.0"));
                al.add(new CustomSort("entry1","1.0"));
                al.add(new CustomSort("entry1","1.0"));
                al.add(new CustomSort("entry1","1.1"));
                strSet = new TreeSet();
                strSet.add("0");
                strSet.add("0");
                strSet.add("0");

                Iterator itr = al.iterator();
               while(itr.hasNext()){
                 data = (CustomSort)itr.next();
                 System.out.println("Data "+data.col1+"-"+data.col2);
               }
               Collections.sort(al2);
               System.out.println(strSet);
               System.out.println(al2);
	}
}
