package com.zenrero.util;

import com.zenrero.EgList;
import com.zenrero.EgService;
import com.zenrero.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

/**
 This EgSorter class is used to sort a list of non-homogeneous data.

 The input is either a list of rows (inner lists) or a flat list that is split into rows of "cols" elements.
 Each row is sorted as a unit on the value of one of its fields, using EgSortRule.

 */

public class EgSorter
{
	private List listForSorting;
	private int cols;
	private boolean isNormalList;
    /**
     * Constructor for the sorter.
     * @param list the list to be sorted
     * @param cols the number of elements in each row
     */
	public EgSorter(List list, int cols)
	{
		this.cols = cols;
		if (list instanceof List)
		{
			// An empty list makes get(0) throw, so at least one element is required. Only the
			// first element decides whether the input is flat or already split into rows.
			if (!(list.get(0) instanceof List))
			{
				buildDataForSorting(list);
				isNormalList = true;
			}
			else
			{
				// The copy keeps the caller's list kind and lets sorting reorder rows without
				// touching the caller's list.
				if (list instanceof ArrayList)
					listForSorting = new ArrayList();
				else if (list instanceof Vector)
					listForSorting = new Vector();
				else
					listForSorting = new LinkedList();
				listForSorting.addAll(list);
			}
		}
	}
	
	/**
	 * Splits a flat list into rows of cols elements, each row of the caller's list kind. The size
	 * must be a whole multiple of cols: with 7 elements and cols 3, the third row reads indexes 6
	 * to 8 and throws.
	 */
	private void buildDataForSorting(List list)
	{
		if (list instanceof ArrayList)
			listForSorting = new ArrayList();
		else if (list instanceof Vector)
			listForSorting = new Vector();
		else
			listForSorting = new LinkedList();
			
		int size = list.size();
		int i = 0;
		// cols must be positive; with 0 the index never advances.
		for (; i<size; i+=cols)
		{
			List aRow;
			if (list instanceof ArrayList)
				aRow = new ArrayList();
			else if (list instanceof Vector)
				aRow = new Vector();
			else
				aRow = new LinkedList();
			for (int j=i; j<i+cols; j++)
				aRow.add(list.get(j));
			listForSorting.add(aRow);
		}
	}
	
	/**
	* Method sort
	* Sorts the rows on the given (1-based) column; a flat input list is returned flat again.
	*/
	public List sort (int colName, String colType, String order)
	{
		// The column number is 1-based while EgSortRule takes a 0-based index, so column 2 sorts
		// on the second field.
		EgSortRule sr = new EgSortRule(colName-1, colType, order);
		// Rows are reordered in place, so a later call sorts the result of the earlier one.
		Collections.sort(listForSorting, sr);

		if (isNormalList)
		{
			return buildNormalList(listForSorting);
		}
		else
			return listForSorting;
	}
	// mode - "withInList" takes host, process, state/pattern, service name and State from each row,
	// any other non-null mode is the name of the state given to every service
		public EgList sortForUEDEgList (int colName, String colType, String order,String mode)
		{
			EgSortRule sr = new EgSortRule(colName-1, colType, order);
			
			Collections.sort(listForSorting, sr);
			
			return buildNormalList(listForSorting,mode);

		}
	/**
	 * This method will sort the alarm list based on alarm state
	 * @param stateIndex - 1-based index of the row element which has State information
	 * @param order - asc/desc
	 * @return the rows grouped by state, each group sorted on its second column
	 */
	public List sortbyAlarmState(int stateIndex, String order )
	{
		List l_highList = null, l_intermediateList = null, l_lowList = null, l_normalList = null, l_unknownList = null, l_resultsList = null;
		
		if (listForSorting instanceof ArrayList)
		{
			l_highList = new ArrayList();
			l_intermediateList = new ArrayList();
			l_lowList = new ArrayList();
			l_normalList = new ArrayList();
			l_unknownList = new ArrayList();
			l_resultsList = new ArrayList();
		}
		else if (listForSorting instanceof Vector)
		{
			l_highList = new Vector();
			l_intermediateList = new Vector();
			l_lowList = new Vector();
			l_normalList = new Vector();
			l_unknownList = new Vector();
			l_resultsList = new Vector();
		}
		else
		{
			l_highList = new LinkedList();
			l_intermediateList = new LinkedList();
			l_lowList = new LinkedList();
			l_normalList = new LinkedList();
			l_unknownList = new LinkedList();
			l_resultsList = new LinkedList();
		}
		
		
		// segregate each state
		try
		{	
			if ( listForSorting != null && listForSorting.size()>0)
			{
		
				int cnt = listForSorting.size();
				for (int i=0;i<cnt;i++)
				{
					Object   o_tmp = listForSorting.get(i);
					
					List l_tmp = null;
					
					if (o_tmp instanceof ArrayList)
						l_tmp = (ArrayList)o_tmp;
					else if (o_tmp instanceof Vector)
						l_tmp = (Vector)o_tmp;
					else			
						l_tmp = (LinkedList)o_tmp;
				
					
					
					// Rows whose length differs from cols are left out of the result.
					if (l_tmp != null && l_tmp.size() == cols)
					{
						// The state field must be a String. Any other type, or a row that is not
						// an ArrayList, Vector or LinkedList, ends in the catch, and the rows come
						// back in their stored order.
						String s_state = (String) l_tmp.get(stateIndex-1);
						
						if ( s_state!=null && s_state.trim().toUpperCase().equals("HIGH"))
						{
							l_highList.add(l_tmp);
						}
						else if ( s_state!=null && s_state.trim().toUpperCase().equals("INTERMEDIATE"))
						{
							l_intermediateList.add(l_tmp);
						}
						else if ( s_state!=null && s_state.trim().toUpperCase().equals("LOW"))
						{
							l_lowList.add(l_tmp);
						}
						else if ( s_state!=null && s_state.trim().toUpperCase().equals("UNKNOWN"))
						{
							l_unknownList.add(l_tmp);
						}
						else
						{
							// A null state or any value other than the four names lands here.
							l_normalList.add(l_tmp);
						}
					}
				}
				
				// Any order other than "asc", ignoring case, gives the reverse group sequence.
				if (order == null || order.trim().length() == 0)
					order = "asc";
					
				// each group is always sorted ascending; the order only decides the group sequence
				if ( order.equalsIgnoreCase("asc"))
				{
					// Groups hold whole rows, so the nested sorter keeps them as rows and sorts on
					// their second field as text.
					if (l_highList != null && l_highList.size()>0)
					{
						l_highList = new EgSorter(l_highList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_highList);
					}
					
					if (l_intermediateList != null && l_intermediateList.size()>0)
					{
						l_intermediateList = new EgSorter(l_intermediateList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_intermediateList);
					}
					
					if (l_lowList != null && l_lowList.size()>0)
					{
						l_lowList = new EgSorter(l_lowList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_lowList);
					}
					
					if (l_unknownList != null && l_unknownList.size()>0)
					{
						l_unknownList = new EgSorter(l_unknownList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_unknownList);
					}
					if (l_normalList != null && l_normalList.size()>0)
					{
						l_normalList = new EgSorter(l_normalList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_normalList);
					}
				}
				else
				{
					if (l_normalList != null && l_normalList.size()>0)
					{
						l_normalList = new EgSorter(l_normalList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_normalList);
					}
					if (l_unknownList != null && l_unknownList.size()>0)
					{
						l_unknownList = new EgSorter(l_unknownList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_unknownList);
					}
					if (l_lowList != null && l_lowList.size()>0)
					{
						l_lowList = new EgSorter(l_lowList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_lowList);
					}
					if (l_intermediateList != null && l_intermediateList.size()>0)
					{
						l_intermediateList = new EgSorter(l_intermediateList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_intermediateList);
					}
					if (l_highList != null && l_highList.size()>0)
					{
						l_highList = new EgSorter(l_highList,3).sort(2,"String","asc");
						l_resultsList.addAll(l_highList);
					}
				}
				
				
				
			}
						
			// An empty input gives an empty list.
			return l_resultsList;
		}
		catch(Exception ex)
		{
			return listForSorting;
		}
	}
	
	/**
	 * Joins the rows back into one flat list of the same kind, row after row. A null or empty list
	 * gives an empty one.
	 */
	private List buildNormalList(List list)
	{
		List l_res;
		if (list instanceof ArrayList)
			l_res = new ArrayList();
		else if (list instanceof Vector)
			l_res = new Vector();
		else
			l_res = new LinkedList();
			
		int size = (list == null) ? 0 : list.size();
		ListIterator li = (list == null) ? null : list.listIterator();
		List colList = null;
		if (size>0)
		{
			while(li.hasNext())
			{
				colList = (List)li.next();
				l_res.addAll(colList);
			}
		}
		
		return l_res;
	}
	
	/**
	 * Builds one EgService per row. With mode null every service gets the state GOOD.
	 */
	private EgList buildNormalList(List list,String mode)
	{
		EgList l_res = new EgList();
		
		boolean isDefaultState = false;
		State AnyState = State.getState("GOOD");
			
		if (mode != null && mode.equals("withInList"))
			isDefaultState = true;
		else if (mode!=null)
			AnyState = State.getState(mode);
			
		int size = (list == null) ? 0 : list.size();
		ListIterator li = (list == null) ? null : list.listIterator();
		List colList = null;
		if (size>0)
		{
			while(li.hasNext())
			{
				colList = (List)li.next();
				//create egservice and add it to reslist
				if (isDefaultState && colList != null)
				{
					// Rows need at least three elements here. A row too short for the service name
					// or the State, or holding another type there, falls back to "host^process"
					// and to the state named by the pattern.
					String host = (String) colList.get(0);
					String process = (String) colList.get(1);
					String pattern = (String) colList.get(2);
					String servicename = null;
					State state = null;
							
					try
					{
						servicename = (String) colList.get(3);
					}
					catch (Exception ex)
					{
						// Example: host "h1" and process "p1" give "h1^p1".
						servicename = host+"^"+process;
					}		
					
					try
					{
						state = (State) colList.get(4);
					}
					catch (Exception ex)
					{
						state = State.getState(pattern);
					}	
					// A null service name element skips the row.
					if (servicename != null)
					{
						EgService egs = new EgService(servicename,state);
						l_res.add(egs);
					}
				}	
				else if (colList != null)
				{
					// Rows need at least two elements; the third, when present, is the service
					// name.
					String host = (String) colList.get(0);
					String process = (String) colList.get(1);
					String servicename = null;
					
					try
					{
						servicename = (String) colList.get(2);
					}
					catch (Exception ex)
					{
						servicename = host+"^"+process;
					}
					if (servicename != null)
					{
						EgService egs = new EgService(servicename,AnyState);
						l_res.add(egs);
					}
				}
			}
		}
		
		return l_res;//returning EgList with Egservice elements
	}
}
