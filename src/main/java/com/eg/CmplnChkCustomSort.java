/*
 * Orders strings of the form number@rest by their leading number, largest first; null values and
 * strings without a parseable number before @ sort after numbered ones and tie with each other.
 * For example, "5@a" against "3@b" gives 3 - 5 = -2, so "5@a" comes first.
 */
package com.eg;

import java.util.Comparator;

class CmplnChkCustomSort implements Comparator
{
	int comparedValue;

	@Override
	public int compare(Object object1, Object object2)
	{
		Integer intObj1=null;
		Integer intObj2=null;
		if(object1!=null)
		{
			String str=(String)object1;
			int i=str.indexOf("@");
			if(i!=-1)
			{
				try
				{
					intObj1=new Integer(str.substring(0,i));
				}
				catch(NumberFormatException e)
				{
					intObj1=null;
				}
			}
		}

		if(object2!=null)
		{
			String str=(String)object2;
			int i=str.indexOf("@");
			if(i!=-1)
			{
				try
				{
					intObj2=new Integer(str.substring(0,i));
				}
				catch(NumberFormatException e)
				{
					intObj2=null;
				}
			}
		}

		if(intObj1!=null && intObj2!=null)
		{
			comparedValue=intObj2.intValue()-intObj1.intValue();
		}
		else if(intObj1==null && intObj2==null)
		{
			comparedValue=0;
		}
		else if(intObj1==null && intObj2!=null)
		{
			comparedValue=1;
		}
		else if(intObj1!=null && intObj2==null)
		{
			comparedValue=-1;
		}
		return comparedValue;
	}//End of compare
}//End of Class
