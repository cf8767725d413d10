/*
 * Orders table rows, each a List of cell values, by a single column. The declared column type
 * picks how both cells are parsed from their trimmed text before comparing, and the sort direction
 * flips the sign of the result. The constructor fixes the column index, type name and direction,
 * and compare reads them on every call.
 */
package com.zenrero.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.List;

public class EgSortRule implements Comparator 
{
	int columnNumber;
	String columnType;
	int sortOrder;

	public EgSortRule( int thisColumnNumber, String thisColumnType, String thisSortOrder )
	{	
		columnNumber = thisColumnNumber;
		columnType = thisColumnType;
		// Any text other than "asc", in any case, gives descending order; for example "desc" or
		// "down" both set -1.
		if (thisSortOrder.equalsIgnoreCase("asc")) 
		{
			sortOrder = 1; 
		}
		else
   		{
   			sortOrder = -1;
   		}
	}

	public int compare( Object firstObject, Object secondObject ) 
	{
		int result = 0;
		List firstRecord = (List) firstObject;
		List secondRecord = (List) secondObject;

		// Each record needs at least columnNumber + 1 cells; an out-of-range get throws here,
		// outside the try, so it reaches the caller.
		Object  firstValue = firstRecord.get( columnNumber );
		Object  secondValue = secondRecord.get( columnNumber );
		// Anything thrown below is printed and result stays 0, so a cell such as "12a" under
		// Integer makes the pair compare as equal.
		try 
		{
			if (columnType.equalsIgnoreCase("Byte")) 
			{
				Byte firstNum = new  Byte( firstValue.toString().trim() );
				Byte secondNum = new  Byte( secondValue.toString().trim() );
				// Multiplying by sortOrder reverses descending order: comparing 3 with 7 gives a
				// negative value ascending and a positive one descending.
				result = firstNum.compareTo( secondNum ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("Short")) 
			{
				Short firstNum = new  Short( firstValue.toString().trim() );
				Short secondNum = new  Short( secondValue.toString().trim() );
				result = firstNum.compareTo( secondNum ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("Integer")) 
			{
				Integer firstNum = new Integer( firstValue.toString().trim() );
				Integer secondNum = new Integer( secondValue.toString().trim() );
				result = firstNum.compareTo( secondNum ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("Long")) 
			{
				Long firstNum = new Long( firstValue.toString().trim() );
				Long secondNum = new Long( secondValue.toString().trim() );
				result = firstNum.compareTo( secondNum ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("Float"))
			{
				// Commas become dots, so "3,5" parses as 3.5.
				Float firstNum = new Float( firstValue.toString().trim().replace(',', '.') );
				Float secondNum = new Float( secondValue.toString().trim().replace(',', '.') );
				result = firstNum.compareTo( secondNum ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("Double"))
			{
				Double firstNum = new Double( firstValue.toString().trim().replace(',', '.') );
				Double secondNum = new Double( secondValue.toString().trim().replace(',', '.') );
				result = firstNum.compareTo( secondNum ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("Character")) 
			{
				// Only the first character after trimming counts; an empty cell throws and is
				// caught, giving 0.
				Character firstStr = new Character( firstValue.toString().trim().charAt( 0 ) );
				Character secondStr = new Character( secondValue.toString().trim().charAt( 0 ) );			
				result = firstStr.compareTo( secondStr ) * sortOrder;
			}
			else if (columnType.equalsIgnoreCase("String")) 
			{
				String firstStr = firstValue.toString().trim();
				String secondStr = secondValue.toString().trim();
				// Case is ignored, so "apple" and "Apple" tie.
				result = firstStr.compareToIgnoreCase(secondStr) * sortOrder;		
			}
			else if (columnType.equalsIgnoreCase("Date")) 
			{
				SimpleDateFormat firstDate = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				SimpleDateFormat secondDate = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
				
				ParsePosition firstPP = new ParsePosition(0);
				ParsePosition secondPP = new ParsePosition(0);

				// parse with a ParsePosition returns null on text that does not match, and the
				// compareTo call on it then throws and is caught, giving 0.
				result = firstDate.parse(firstValue.toString().trim(), firstPP).compareTo(
											secondDate.parse(secondValue.toString().trim(), secondPP)) 
											* sortOrder;
			}
		} 
		catch (Exception myEx) 
		{
			myEx.printStackTrace();
		}

		// A column type that matches none of the branches leaves 0, so every pair ties.
		return result;
	}
         
	public boolean equals( Object obj ) 
	{
		return true;
	}

}
