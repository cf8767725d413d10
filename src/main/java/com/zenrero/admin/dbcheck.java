package com.zenrero.admin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/*************************************
** To check whether the tables has
** been created only once in each
** of the total.sql, dddtotal.sql,
** mssql/total.sql & mssql/dddtotal.sql
*************************************/
public class dbcheck {

/**
 * Literal, non-overlapping, left-to-right replacement. Null arguments or an empty pattern return
 * str unchanged. The capacity estimate allows 16 growths: "aXbX" with "X" to "YY" reserves
 * 4+1*16=20 and yields "aYYbYY".
 */
public static String replace ( String str, String pattern, String replace ) {
    if ( (str == null) || (pattern == null) || (pattern.length() == 0) || (replace == null) )
		return str;
    int s = 0;
    int e = 0;
    int l = str.length();
    java.lang.StringBuilder result = new StringBuilder (l + ((replace.length()-pattern.length()) < 0 ? 0 : (replace.length()-pattern.length()) )*16);
    e = str.indexOf(pattern, s);
    if ( e < 0 )
		return str;
    int pl = pattern.length();
    while ( e >= 0 ) {
		result.append(str, s, e).append(replace);
		s = e + pl;
		e = str.indexOf(pattern, s);
    } // end while
    result.append(str, s, str.length());
    return result.toString();
}

/**
 * arg[0] is the script directory. Without it the paths stay null, and each check prints a stack
 * trace instead of reading.
 */
public static void main (String arg[]) {
String totalSql				= null;
String dddtotalSql			= null;
String mssqlTotalSql		= null;
String mssqlDddtotalSql		= null;

	String osType = System.getProperty("os.name");
	if (osType.toLowerCase().indexOf( "win" )  >=  0 ){
		try {
			totalSql			= arg[0]+"/total.sql";
			dddtotalSql			= arg[0]+"/dddtotal.sql";
			mssqlTotalSql		= arg[0]+"/mssql/total.sql";
			mssqlDddtotalSql	= arg[0]+"/mssql/dddtotal.sql";
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	} else {
		try {
			totalSql			= arg[0]+"/total.sql";
			dddtotalSql			= arg[0]+"/dddtotal.sql";
			mssqlTotalSql		= arg[0]+"/mssql/total.sql";
			mssqlDddtotalSql	= arg[0]+"/mssql/dddtotal.sql";
		} catch ( Exception e ) {
			e.printStackTrace();
		}

	}


	// Results are not combined, so duplicates show only as messages on standard error.
	check ( totalSql ) ;
	check ( dddtotalSql ) ;
	check ( mssqlTotalSql ) ;
	check ( mssqlDddtotalSql ) ;

} // end of main

public static boolean check ( String fileName ) {
	boolean duplicationError = false ;
	BufferedReader reader 	= null ;
	try {
		reader 	= new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
		String 	line 	= null ;
		ArrayList tableList = new ArrayList();
		while ((line = reader.readLine()) != null)
		{
			line = line.toLowerCase().trim();
			String origLine = new String (line);
			// Expects one statement per line: "create table Foo(id int" lowercases and reduces to
			// "foo", the text before the first space once the keywords and "(" are stripped.
			if (line.startsWith("create ") && (line.indexOf("create index ") < 0 ) && (line.indexOf("table ") >= 0 ) ) {
				line = replace(line,"create "," ");
				line = replace(line,"table "," ");
				line = replace(line,"(","").trim();
				int x = line.indexOf(" ");
				if ( x >= 0 ) {
					line = line.substring(0,x);
				}
				if (tableList.contains(line)) {
					System.err.println("*************** Duplicate "+line + " in " + origLine );
					duplicationError = true ;
				} else {
					tableList.add(line);
				} // end of if else
			}
		} // end of while
		try	{
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	catch(Exception e)
	{
		e.printStackTrace() ;
	}
	return duplicationError ;
}

}
