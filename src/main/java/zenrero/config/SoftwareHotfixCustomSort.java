/*
 * Orders strings by the integer before their first @, largest first, so "10@x" sorts before "3@y".
 * A null, a string with no @ or one with a non-integer prefix sorts after every numbered string,
 * and two such values compare equal.
 */
package zenrero.config;

import java.util.Comparator;

class SoftwareHotfixCustomSort implements Comparator
 {
	int comparedValue;
	public int compare(Object obj1,Object obj2)
	 {
		 Integer position4Obj1 = null;
		 Integer position4Obj2 = null;
		 if(obj1 != null)
		 {
			String str_obj1 = (String)obj1;				
			int pos1 =  str_obj1.indexOf("@");
			if(pos1 != -1)
			{
				try
				{
					position4Obj1 = new Integer(str_obj1.substring(0,pos1));				
				}
				catch(NumberFormatException ne)
				{
					position4Obj1 = null;
				}
			}
		 }
		 if(obj2 != null)
		 {
			String str_obj2 = (String)obj2;			
			int pos2 =  str_obj2.indexOf("@");
			if(pos2 != -1)
			{
				try
				{					
					position4Obj2 = new Integer(str_obj2.substring(0,pos2));				
				}
				catch(NumberFormatException ne)
				{
					position4Obj2 = null;
				}
			}
		 }

		 if((position4Obj1 != null) && (position4Obj2 != null)) //if both are not null
		 {
			// Subtracting the first value from the second gives descending order, so 10@a against
			// 3@b gives 3 - 10 = -7 and 10@a comes first.
			comparedValue = position4Obj2.intValue() - position4Obj1.intValue();
		 }
		 else //one or both are nulls
		 {
			if((position4Obj1 == null  ) && (position4Obj2 == null))
			{
				comparedValue = 0;
			}
			else if((position4Obj1 == null) && (position4Obj2 != null))
			{
				// A positive value places an unnumbered first argument after a numbered second
				// one.
				comparedValue = 1;
			}
			else if((position4Obj1 != null) && (position4Obj2 == null))
			{
				comparedValue = -1;
			}
		 }
		 return comparedValue;
	 }


}
