/*
 * Compares the index names created by Oracle and MS SQL Server script files in the directory given
 * as the first argument. Names found in one script but not its counterpart are printed to standard
 * error. check reads a script line by line and lowercases each line. For each index-creating
 * statement it strips keywords and brackets with replace and keeps the first remaining word. main
 * gathers these lists for total.sql and dddtotal.sql in both dialects and diffs them in four
 * passes, three of which ignore names in a skip list.
 */
package com.zenrero.admin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class dbcheck2 {

        /**
         * Replaces every non-overlapping occurrence of pattern, scanning left to right. It returns
         * str itself when any argument is null, the pattern is empty or nothing matches; for
         * example replace("[a]","[","") gives "a]".
         */
        public static String replace ( String str, String pattern, String replace ) {
    if ( (str == null) || (pattern == null) || (pattern.length() == 0) || (replace == null) )
		return str;
    int s = 0;
    int e = 0;
    int l = str.length();
    // The starting capacity is the input length plus sixteen times the growth per match, with no
    // growth counted when the replacement is shorter.
    java.lang.StringBuilder result = new StringBuilder (l + ((replace.length()-pattern.length()) < 0 ? 0 : (replace.length()-pattern.length()) )*16);
    e = str.indexOf(pattern, s);
    if ( e < 0 )
		return str;
    int pl = pattern.length();
    while ( e >= 0 ) {
		result.append(str, s, e).append(replace);
		// Scanning resumes after the match, so replacing "aa" by "b" in "aaa" gives "ba" rather
		// than rescanning the replaced text.
		s = e + pl;
		e = str.indexOf(pattern, s);
    } // end while
    result.append(str, s, str.length());
    return result.toString();
}

public static void main (String arg[]) {
String totalSql				= null;
String dddtotalSql			= null;
String mssqlTotalSql		= null;
String mssqlDddtotalSql		= null;

	// Both branches build the same paths. Without arg[0] the index error is printed and the paths
	// stay null, so check cannot open its file and returns an empty list.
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
String totalDdl		= null;
String totalDdd		= null;
ArrayList totalDdlList = check(totalSql);
ArrayList totalDddList = check(mssqlTotalSql);
// Names listed here are not reported as missing from the MS SQL total.sql.
ArrayList skipList = new ArrayList();

skipList.add("idx3_ctxsessiontest");
skipList.add("idx2_citrixlicensetest");
skipList.add("idx2_auditlog");
skipList.add("idx3_vmgwinnettraffictest");
skipList.add("idx5_ddmeasure_last");
skipList.add("idx4_ctxxcxaapptest");
skipList.add("idx2_igelsystemtest");
skipList.add("idx3_hvguesttest");
skipList.add("idx4_esxguesttest");

int count = 0;
for(int i = 0 ; i < totalDdlList.size() ; i++){
	totalDdl = (String) totalDdlList.get(i);
	// ArrayList.indexOf compares with equals, so names must match exactly after lowercasing.
	if((totalDddList.indexOf(totalDdl) < 0) && ( skipList.indexOf(totalDdl) < 0)){
		if(count == 0){
		System.err.println("*************************** Exists in Oracle total.sql but not in MS SQL total.sql ....");
		}
		count++;
		System.err.println(totalDdl);
	}
}

count = 0 ;

// This list replaces the first one and is also applied in the last pass.
skipList =  new ArrayList();

skipList.add("idx7_report");
skipList.add("idx2_systemtest");
skipList.add("idx3_ctxapptest");
skipList.add("idx3_ctxxpusertest");
skipList.add("idx3_termusertest");
skipList.add("idx3_termapptest") ;
skipList.add("idx3_vmgapplicationtest");
skipList.add("idx4_vmgosmemorytest");
skipList.add("idx2_vmgpcoipsessiontest");
skipList.add("idx1_viewsessiontest");
skipList.add("idx3_vtusertest");
skipList.add("idx2_vtsessiontest");
skipList.add("idx3_vtapptest");
skipList.add("idx1_vmviewpooldettest");
skipList.add("idx2_userlogondettest");
skipList.add("idx2_igelosmemorytest");
skipList.add("idx1_nutahvvmstatustest_ddd");
skipList.add("idx3_ldomsguesttest");
skipList.add("idx4_xenguesttest");
skipList.add("idx3_lparinfotest");
skipList.add("idx2_kvmguesttest");
skipList.add("idx2_ovmguesttest");
skipList.add("idx2_nutahvcomputetest");
skipList.add("idx2_nutahvvmstatustest");
skipList.add("idx2_nutahvstoragetest");
skipList.add("idx2_nutlogintest");

for(int i = 0 ; i < totalDddList.size() ; i++){
	totalDdd = (String) totalDddList.get(i);
	if((totalDdlList.indexOf(totalDdd) < 0) && ( skipList.indexOf(totalDdd) < 0)){
                if(count == 0){
		System.err.println("*************************** Exists in MS SQL total.sql but not in Oracle total.sql ....");
                }
                count++ ;
		System.err.println(totalDdd);
	}
}

ArrayList dddtotalSqlList = check(dddtotalSql);
ArrayList mssqlDddtotalSqlList = check(mssqlDddtotalSql);
String dddTotal  = null ;

count = 0 ;
for(int i = 0 ; i < dddtotalSqlList.size() ; i++){
        dddTotal = (String) dddtotalSqlList.get(i);
        // No skip list is applied here, so every Oracle dddtotal index absent from the MS SQL
        // dddtotal list is printed.
        if((mssqlDddtotalSqlList.indexOf(dddTotal) < 0) ){ 	
                if(count == 0) {
		System.err.println("*************************** Exists in Oracle dddtotal.sql but not in MS SQL dddtotal.sql ....");
		                        }
                count++ ;
		System.err.println(dddTotal);
        }
}
count = 0 ;

for(int i = 0 ; i < mssqlDddtotalSqlList.size() ; i++){
        dddTotal = (String) mssqlDddtotalSqlList.get(i);
        if((dddtotalSqlList.indexOf(dddTotal) < 0) &&  (skipList.indexOf(dddTotal) < 0)) {
                if(count == 0) {
		System.err.println("*************************** Exists in MS SQL dddtotal.sql but not in Oracle dddtotal.sql ....");
						}
                count++ ;
		System.err.println(dddTotal);
        }
}


} // end of main

public static ArrayList check ( String fileName ) {
int recordCount = 0;

	ArrayList indexList = new ArrayList();

	BufferedReader reader 	= null ;
	try {
		reader 	= new BufferedReader(new InputStreamReader(new FileInputStream(fileName)));
		String 	line 	= null ;
		while ((line = reader.readLine()) != null)
		{
			line = line.toLowerCase().trim();
			// Holds the lowercased, trimmed statement so the duplicate message can show it.
			String origLine = new String (line);
			// Only lines starting with "create " that contain a plain, clustered or nonclustered
			// index form count, with one or two spaces after "create".
			if (line.startsWith("create ") && (line.indexOf("create index ") >=0 || line.indexOf("create  index ") >= 0 || line.indexOf("create nonclustered index ") >=0 ||line.indexOf("create  nonclustered index ") >= 0  ||  line.indexOf("create clustered index ") >=0 || line.indexOf("create  clustered index ") >= 0) ) {
				boolean debug = false;
				// "nonclustered index " must be removed before "clustered index ", or "non" would
				// remain. For example, "create nonclustered index [ix_a] on [t] ([c])" becomes
				// "ix_a on t (c)".
				line = replace(line,"create ","");
				line = replace(line,"nonclustered index ","");
				line = replace(line,"clustered index ","");
				line = replace(line,"index ","");
				line = replace(line,"[","");
				line = replace(line,"]","").trim();
				if ( debug )
					System.out.println("Check 2 "+line);
				// The name ends at the first space; a line that holds only the name keeps it
				// whole.
				int x = line.indexOf(" ");
				if ( x >= 0 ) {
					line = line.substring(0,x);
				}
				// Each name is kept once in file order, and later repeats are only reported.
				if (indexList.contains(line)) {
					System.err.println("*************** Duplicate in file " + fileName + " " +line + " in " + origLine );
				} else {
					indexList.add(line);
				} // end of if else
			}
		} // end of while
		// A failure opening or reading the file is printed, and the names gathered up to that
		// point are returned.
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
	return indexList;

}
} // end of class
