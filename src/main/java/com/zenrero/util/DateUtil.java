package com.zenrero.util;

import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers that parse, check, convert and compare date strings, both through
 * SimpleDateFormat and through a hand-written token matcher.
 */
public class DateUtil {

	/**
	 * Full month names sit at indexes 0-11 and three-letter forms at 12-23. The parser relies on
	 * this order to get a month number from an index.
	 */
	static String MONTH_NAMES[] = {"January","February","March","April","May","June","July","August","September","October","November","December","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	/**
	 * Full day names come before their abbreviations, so "Monday" consumes six characters before
	 * "Mon" could match three.
	 */
	static String DAY_NAMES[] = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday","Sun","Mon","Tue","Wed","Thu","Fri","Sat"};


	public static String formatDate(Date d,String pattern) {
		SimpleDateFormat formatter = new java.text.SimpleDateFormat(pattern);
		return formatter.format(d);
	}

	public static boolean validDate( String value, String pattern) {
	    if (pattern == null || value == null)
	      return false;

	    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
	    // Strict parsing rejects dates that would otherwise roll over, e.g. "02/30/2020" becomes
	    // March 1 when lenient. Text after a valid prefix is still accepted.
	    formatter.setLenient(false);

	    try {
	      formatter.parse(value);
	    }
	    catch (ParseException e) {
	      return false;
	    }

	    return true;
	  }


  /**
   * Returns the input unchanged whenever it cannot be converted, including when either pattern is
   * null or invalid.
   */
  public static String changeDateFormat( String value,
  		String from_format, String to_format )
  {
  	String converted = value;

  	try
  	{
  		SimpleDateFormat sdf1 = new SimpleDateFormat(from_format);


  		// This overload returns null instead of throwing. The null then fails in format and lands
  		// in the catch below.
  		Date myDate = sdf1.parse(value, new ParsePosition(0));

  		SimpleDateFormat sdf2 = new SimpleDateFormat(to_format);


  		converted = sdf2.format( myDate );
  	}
  	catch( Exception ex )
  	{
  		converted = value;
  	}
  	return converted;
  }


	/**
	 * Pads 0-9 to two characters: 5 gives "05", 12 gives "12", -3 gives "-3".
	 */
	private static String  LZ(int x) {return(x<0||x>9  ?""+x:"0"+x);}

	/*
	// ------------------------------------------------------------------
	// isDate (date_string, format_string)
	// Returns true if date string matches format of format string and
	// is a valid date. Else returns false.
	// It is recommended that you trim whitespace around the value before
	// passing it to this function, as whitespace is NOT ignored!
	// ------------------------------------------------------------------
	*/
	public static boolean isDate(String val, String format) {
		// 0 is the mismatch signal, so input that yields epoch millisecond 0 also counts as not a
		// date.
		if (getDateFromFormat(val,format)==0) { 
			return false; 
		} 
		
		return true; 
	} 
		
	/**
	 * Accepts ASCII digits only, with no sign. An empty string gives true.
	 */
	private static boolean _isInteger(String val) {
		String digits="1234567890";
		int i;
		
		for (i=0; i < val.length(); i++) {
			if (digits.indexOf(val.charAt(i))==-1) { 
				return false; 
			}
		}
		return true;
	}
	/**
	 * Takes the longest digit-only run at i, trying lengths from maxlength down to minlength. For
	 * "20240105" at i=0 with lengths 2 to 4 it returns "2024". Returns null when fewer than
	 * minlength characters remain or no run in range is all digits.
	 */
	private static String _getInt(String str,int i,int minlength,int maxlength) {
		int x;
		
		for (x=maxlength; x>=minlength; x--) {
			String token;
			
			// Near the end of the string, takes the remainder so substring never reaches past the
			// end.
			if (i == str.length() || (i+x) >= str.length() ) {
				token = str.substring(i);
			} else {
				token = str.substring(i, i+x);
			}
			if (token.length() < minlength) { return null; }
			if (_isInteger(token)) { return token; }
		}
		return null;
	}

	/*
	// ------------------------------------------------------------------
	// getDateFromFormat( date_string , format_string )
	//
	// This function takes a date string and a format string.
	// If the date string matches the format string, it returns the 
	// getTime() of the date. If it does not match, it returns 0.
	// ------------------------------------------------------------------
	*/
		public static long getDateFromFormat(String val, String pattern) {
	       // Appending "" turns a null argument into the text "null" instead of throwing.
	       val=val+"";
	       pattern=pattern+"";

	       int i_val=0;
	       int i_pattern=0;

	       char c;
	       String token="";
	       int min_len = 0;
	       int max_len = 0;
	       // Fields the pattern lacks keep these defaults: the current year, month, hour, minute
	       // and second, and day 1. Date months are 0-based, hence the +1.
	       java.util.Date now = new java.util.Date();
		     int year=now.getYear();
		     int month=now.getMonth()+1;
		     int date=1;
	       int hh=now.getHours();
	       int mm=now.getMinutes();
	       int ss=now.getSeconds();
	       String ampm="";

	       // Consecutive equal pattern characters form one token: "MM/dd/yyyy" becomes "MM", "/",
	       // "dd", "/", "yyyy".
	       while (i_pattern < pattern.length()) {
	          // Get next token from format string
	          c=pattern.charAt(i_pattern);
	          token="";
	          while ((pattern.charAt(i_pattern)==c) && (i_pattern < pattern.length())) {
	             token = token + pattern.charAt(i_pattern);
	             // Leaving the loop here keeps the charAt in the condition above from reading past
	             // the pattern.
	             if(++i_pattern==pattern.length()) { break ;}
	          }
	          // Extract contents of value based on format token
	          if ((token.equals("yyyy"))||(token.equals("yy"))||(token.equals("y"))) { 
	               if (token.equals("yyyy")) { 
	            	  min_len=4;
	            	  max_len=4;
	               }
	               if (token.equals("yy"))   { 
	            	   min_len=2;
	            	   max_len=2;
	               }
	               if (token.equals("y"))    { 
	            	   min_len=2; 
	            	   max_len=4; 
	               }
	         			 
	              String year_value = _getInt(val,i_val, min_len, max_len);
	              if (year_value==null) { return 0; }

	              year = Integer.parseInt(_getInt(val, i_val, min_len, max_len));
	              if (year < 1) { return 0; }
	              // The input position advances by the digits consumed. For input without a
	              // leading zero, the parsed number's length equals the raw length.
	              if (year_value.startsWith("0"))
	              {
		             i_val += year_value.length();
	              }
	              else
	              {
		             i_val += String.valueOf(year).length();
	              }
	             
	              // Two-digit years above 70 belong to the 1900s, the rest to the 2000s
	              if (String.valueOf(year).length() ==2) 
	              {
		              // The pivot applies only when the parsed year has two digits: "85" gives
		              // 1985, "70" gives 2070.
		              if (year > 70) 
		              {
		            	  year=1900+year;
		              }
		              else 
		              {
		            	  year=2000+year;
		              }
	              }
	          } else if ((token.equals("MMM"))||(token.equals("NNN"))){
	        	  // Reset to 0 so that finding no name fails the range check below.
	        	  month=0;
	              for (int i=0; i<MONTH_NAMES.length; i++) 
	              {
		              String month_name=MONTH_NAMES[i];
		              if (month_name.length() > (val.length() - i_val) ) {
		            	  break;
		              }
		              if (val.substring(i_val,i_val+month_name.length()).toLowerCase().equals(month_name.toLowerCase())) {
		            	  // "MMM" accepts full or short names, while "NNN" accepts only the short
		            	  // ones at index 12 and above.
		            	  if ((token.equals("MMM"))||(token.equals("NNN") && i>11)) {
		            		  month = i+1;
		            		  // Maps short-name indexes back to 1-12, e.g. "Mar" at index 14 gives
		            		  // 15, then 3.
		            		  if (month>12) {
		            			  month -= 12;
		            		  }
		            		  i_val += month_name.length();
		            		  break;
		            	  }
		              }
	              }
	              if ((month < 1)||(month>12)){
	            	  return 0;
	              }
	          } else if ((token.equals("EE"))||(token.equals("E"))){
	        	  // Day names are only skipped over. They never affect the result, and when
	        	  // nothing matches the position stays put.
	        	  for (int i=0; i<DAY_NAMES.length; i++) {
	             	   String day_name=DAY_NAMES[i];
	             	   if (val.substring(i_val,(i_val+day_name.length())).toLowerCase()
	             			   .equals(day_name.toLowerCase())) 
	             	   {
	             		   i_val += day_name.length();
	             		   break;
	             	   }
	              }
	          }else if ((token.equals("MM"))||(token.equals("M"))) {
	              // The token length is the minimum digit count, so "M" takes 1 or 2 digits and
	              // "MM" requires 2. For "7/", "7/" is not numeric, so "7" is used and one
	              // character is consumed.
	              String m_value = _getInt(val, i_val, token.length(), 2);
	              if( m_value == null )
	            	  return 0; 
	              
	              month = Integer.parseInt(_getInt(val, i_val, token.length(), 2));

	              if (month < 1 || month> 12){
	            	  return 0;
	              }

	              if (_getInt(val, i_val, token.length(), 2).startsWith("0"))
	              {
		             i_val += _getInt(val, i_val, token.length(), 2).length();
	              }
	              else
	              {
		             i_val += String.valueOf( Integer.parseInt
		            		 (_getInt(val, i_val, token.length(), 2 ))).length();
	              }
	          } else if ((token.equals("dd"))||(token.equals("d"))) {
		          String dd_value = _getInt(val, i_val, token.length(), 2);
		          if( dd_value == null )
		        	  return 0; 		          
		          
	        	  date = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	               // Only 1-31 is checked here. The per-month limit is applied after the whole
	               // pattern is read.
	               if (date < 1 || date> 31){
	            	   return 0;
	               }
	               if (_getInt(val, i_val, token.length(), 2).startsWith("0"))
	               {
		             i_val += _getInt(val, i_val, token.length(), 2).length();
	               }
	               else
	               {
		             i_val += String.valueOf( Integer.parseInt
		            		 (_getInt(val, i_val, token.length(), 2 ))).length();
	               }
	          } else if ((token.equals("hh"))||(token.equals("h"))) {
			      String hh_value = _getInt(val, i_val, token.length(), 2);
			      if( hh_value == null )
			        	  return 0; 		          
	        	  hh = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	              // "h" is the 12-hour clock, 1-12. The AM/PM step below converts it to 0-23.
	              if (hh < 1 || hh > 12){
	            	  return 0;
	              }
	              if (_getInt(val, i_val, token.length(), 2).startsWith("0"))
	              {
		             i_val += _getInt(val, i_val, token.length(), 2).length();
	              }
	              else
	              {
		             i_val += String.valueOf( Integer.parseInt
		            		 (_getInt(val, i_val, token.length(), 2 ))).length();
	              }
	          } else if ((token.equals("HH"))||(token.equals("H"))) {
	        	  String HH_val = _getInt(val, i_val, token.length(), 2);
	        	  if( HH_val == null )
		        		return 0; 		          
		          
	        	  hh = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	        	  if (hh < 0 || hh > 23){
	        		  return 0;
	              }
	              if (_getInt(val, i_val, token.length(), 2).startsWith("0"))
	              {
		             i_val += _getInt(val, i_val, token.length(), 2).length();
	              }
	              else
	              {
		             i_val += String.valueOf( Integer.parseInt
		            		 (_getInt(val, i_val, token.length(), 2 ))).length();
	              }
	          } else if ((token.equals("KK"))||(token.equals("K"))) {
	        	  hh = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	              if (hh < 0 || hh > 11) {
            	  return 0;
	              }
	        	  i_val += String.valueOf( Integer.parseInt
	            		 (_getInt(val, i_val, token.length(), 2 ))).length();
	          } else if ((token.equals("kk"))||(token.equals("k"))) {
	        	  hh = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	              if (hh < 1 || hh > 24) {
	            	  return 0;
	              }
	              i_val += String.valueOf( Integer.parseInt
	            		  (_getInt(val, i_val, token.length(), 2 ))).length();
	              
	              hh--;
	          } else if ((token.equals("mm"))||(token.equals("m"))) {
		        String mm_value = _getInt(val, i_val, token.length(), 2);
		        if( mm_value == null )
		        	return 0;		          
		         
	        	mm = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	            if (mm < 0 || mm > 59){
	            	return 0;
	            }
	            if (_getInt(val, i_val, token.length(), 2).startsWith("0"))
	            {
		            i_val += _getInt(val, i_val, token.length(), 2).length();
	            }
	            else
	            {
		           i_val += String.valueOf( Integer.parseInt
		           		(_getInt(val, i_val, token.length(), 2 ))).length();
	            }
	          } else if ((token.equals("ss"))||(token.equals("s"))){
	        	String ss_value = _getInt(val, i_val, token.length(), 2);
	 	        if( ss_value == null )
	        		return 0; 		          
		          
	        	ss = Integer.parseInt(_getInt(val, i_val, token.length(), 2));
	        	if (ss < 0 || ss > 59){
	        		return 0;
	        	}
	            if (_getInt(val, i_val, token.length(), 2).startsWith("0"))
	            {
		           i_val += _getInt(val, i_val, token.length(), 2).length();
	            }
	            else
	            {
		           i_val += String.valueOf( Integer.parseInt
		            		 (_getInt(val, i_val, token.length(), 2 ))).length();
	            }
	          } else if (token.equals("a")) {
	              // "a" must be followed by exactly "am" or "pm" in any case, two characters.
	              if (val.substring(i_val, (i_val+2)).toLowerCase().equals("am")) {
		             ampm="AM";
	              } else if (val.substring(i_val, (i_val+2)).toLowerCase().equals("pm")) {
		             ampm="PM";
	              } else {
		             return 0;
	              }
	              
	              i_val+=2;
	          } else {
	        	  // Any other token is literal text and must match exactly, case included, e.g.
	        	  // "/" or ":".
	        	  if (val.substring(i_val, i_val + token.length()).equals(token)==false) 
	              {
		              return 0;} else {
		                   i_val += token.length();
	              }
	          }
	       }

	       // If there are any trailing characters left in the value, it doesn't match

	       if (i_val != val.length()) {
	    	   // Text left over after the pattern means the whole string does not match.
	    	   return 0; 
	       }

	       // Is date valid for month?
	       
	       if (month==2) {
	    	   // Check for leap year
	    	   if ( ( (year%4==0)&&(year%100 != 0) ) || (year%400==0) ) {
	    		   // leap year
	    		   if (date > 29){
	    			   return 0; 
	    		   }
	    	   }else { 
	    		   if (date > 28) {
	    			   return 0; 
	    		   } 
	    	   }
	       }
	       
	       if ((month==4)||(month==6)||(month==9)||(month==11)) {
	    	   if (date > 30) {
	    		   return 0; 
	    	   }
	       }

	       // Correct hours value

	       if (hh<12 && ampm.equals("PM")) {
	    	   hh=hh-0+12;
	       }else if (hh>11 && ampm.equals("AM")) {
	    	   hh-=12;
	       }
	       return new java.util.Date(year, month-1, date, hh, mm, ss).getTime();
	   } 

	  
	  
	
	  /**
	  * Returns the difference from date1 to date2 in the given unit
	  * (milliseconds, seconds, minutes, hours, days, weeks or months; days by default),
	  * or null if a date is missing or cannot be parsed.
	  */
	 public static String getDateDifference( String date1, String date2 , String format )
	 {
		 try
		 {
			 if( date1 == null ||  date2 == null )
				 return null; 
			 
			 // Blank strings give null just like missing ones. An unparseable string throws inside
			 // and also ends as null.
			 if( date1.trim().length() > 0 &&  date2.trim().length() > 0)
			 {
		           Date d1, d2;
		           Calendar cal1, cal2;
		           
		         d1 = new Date( date1 );
		 		 d2 = new Date( date2 );
		 	     /** 
		 	      * convert Date in to Calendar Object 
		 	      */
		 		 cal1 = Calendar.getInstance();
		 	     cal2 = Calendar.getInstance();
		 		
		 	     cal1.set( d1.getYear() + 1900, d1.getMonth(), 
		 	      		d1.getDate(), d1.getHours(), d1.getMinutes(), d1.getSeconds() );
		 	     cal2.set( d2.getYear() + 1900, d2.getMonth(), 
			 	      		d2.getDate(), d2.getHours(), d2.getMinutes(), d2.getSeconds() );
		 	     
		 	     // Positive when date2 is later than date1.
		 	     long timeDifferenceMilliseconds = cal2.getTime().getTime()-cal1.getTime().getTime();
		 	     long timeDifferenceSeconds =  timeDifferenceMilliseconds/1000;
		 	     long timeDifferenceMinutes =  timeDifferenceMilliseconds/(60*1000);
		 	     long timeDifferenceHours   =  timeDifferenceMilliseconds/(60*60*1000);
		 	     // Integer division truncates toward zero: 47 hours gives 1 day, -47 hours gives
		 	     // -1.
		 	     long timeDifferenceDays    =  timeDifferenceMilliseconds/(24*60*60*1000);
		 	     long timeDifferenceWeeks    =  timeDifferenceDays/(7);
		 	     // Months are weeks divided by 4: 30 days gives 4 weeks and 1 month, 56 days gives
		 	     // 2 months.
		 	     long timeDifferenceMonths    =  timeDifferenceWeeks/(4);
		 	    
		 	      
		 	     if ( format != null && format.equalsIgnoreCase("milliseconds") )
		 	    	return String.valueOf( timeDifferenceMilliseconds );
		 	     else if ( format != null && format.equalsIgnoreCase("seconds") )
		 	 		return String.valueOf( timeDifferenceSeconds );
		 	     else if ( format != null && format.equalsIgnoreCase("minutes") )
		 	   		return String.valueOf( timeDifferenceMinutes );
		 	     else if ( format != null && format.equalsIgnoreCase("hours") )
		 	    	return String.valueOf( timeDifferenceHours );
		 	     else if ( format != null && format.equalsIgnoreCase("days") )
		 			return String.valueOf( timeDifferenceDays );
		 	     else if ( format != null && format.equalsIgnoreCase("weeks") )
		 			return String.valueOf( timeDifferenceWeeks );
		 	     else if ( format != null && format.equalsIgnoreCase("months") )
		 			return String.valueOf( timeDifferenceMonths );
		 	     else
		 			return String.valueOf( timeDifferenceDays );
			 }
			 else
			 	 return null;
		 }
		 catch( Exception ex )
		 {
			 ex.printStackTrace();
			 return null;
		 }
	 }

	 /**
	  * Drops the year part of a date pattern. Year-first: "yyyy/MM/dd" gives "MM/dd", everything
	  * after the first separator. Otherwise: "MM/dd/yyyy" gives "MM/dd", everything before the
	  * last separator, or before the first comma. Separators are tried in the order , / - . and
	  * with none the result is "".
	  */
	 public static String getDateFormatForTimeLinechart(String startdate) {
			String date_Format = "";
	    // Tests the second character, so "yyyy..." and "YYYY..." count as year-first.
	    if(startdate!=null && (startdate.startsWith("y",1)||startdate.startsWith("Y",1))) {
	    	if(startdate.indexOf(",")>-1) {
	    		date_Format = startdate.substring(startdate.indexOf(",")+1);
			} else if(startdate.indexOf("/")>-1) {
				date_Format = startdate.substring(startdate.indexOf("/")+1);
			} else if(startdate.indexOf("-")>-1) {
				date_Format = startdate.substring(startdate.indexOf("-")+1);
			} else if(startdate.indexOf(".")>-1) {
				date_Format = startdate.substring(startdate.indexOf(".")+1);
			}
	    } else {
	    	if(startdate.indexOf(",")>-1){
	    		date_Format = startdate.substring(0,startdate.indexOf(","));
			} else if(startdate.indexOf("/")>-1){
				date_Format = startdate.substring(0,startdate.lastIndexOf("/"));
			} else if(startdate.indexOf("-")>-1){
				date_Format = startdate.substring(0,startdate.lastIndexOf("-"));
			} else if(startdate.indexOf(".")>-1){
				date_Format = startdate.substring(0,startdate.lastIndexOf("."));
			}
	    }
	    return date_Format;
		}
	 
	 /**
	  * Turns "2008-07-06 10:15:30.0" into "07/06/2008 10:15:30". Values without "-" are returned
	  * unchanged.
	  */
	 public	static	String  formatDateForAuditLog(String date_property) {  
		 
	  	if( date_property != null && date_property.trim().length() != 0 && date_property.indexOf("-") > -1) {
	  		 if (date_property.indexOf(".") > -1) {
				 // Cutting at the first "." removes fractional seconds before parsing.
				 date_property = date_property.substring(0, date_property.indexOf("."));
	         }
			SimpleDateFormat formatter = new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			// Hyphens become slashes before the text reaches the Date(String) constructor. Text it
			// cannot parse throws IllegalArgumentException out of this method.
			String date_value = formatter.format(new java.util.Date(date_property.replace("-","/"))); 
			return date_value;
			
	  	}else {
		 return date_property;
	  	}
	}
	 
	 /**
	  * Builds a map ordered newest first, keyed by each date rewritten in the UI's selected format
	  * from eg_ui.ini. Accepts File[] (file names are used) or ArrayList, and any other type gives
	  * an empty map.
	  */
	 public static Map getDateMap( Object dateList, String format, boolean fromFile ){
	        
		 Map dateMap = new LinkedHashMap();
		 if( dateList == null )
			 return dateMap;

	        List dateArray = null;
	        if(	dateList instanceof File[])
	        {
	        	dateArray = new ArrayList( Arrays.asList( (File[]) dateList ) );
	        	if(dateArray!=null){
	        		for(int i=0; i< dateArray.size(); i++){
	        			File temp = (File)dateArray.get(i);
	                    dateArray.set( i, temp.getName() );
	        		}
	        	}
	        }
	        else if(	dateList instanceof ArrayList  )
			{
	        	// An ArrayList argument is sorted in place, so the caller's list is reordered.
	        	dateArray = (ArrayList) dateList;
	        }
	        if( dateArray == null )
	        	return dateMap;
	        
	        IniFile iniFile = new IniFile( EgInstallInfo.getInstallDir()+ "/manager/config/eg_ui.ini" );
	        String dateFormat = iniFile.getValue( "CURRENT_DATE_FORMAT", "selectedDateFormat" );					 
			List keysList = new ArrayList();
			Map dataMap = new HashMap();
			
			String keyString = "";
			if(fromFile)
			{
				for(int i=0; i<dateArray.size(); i++)
				{
					String temp = (String) dateArray.get(i);
					// A file name such as "07062008" becomes the key "07/06/2008" and maps back to
					// the name.
					keyString = temp.substring( 0, 2)  + "/" + temp.substring( 2, 4 ) + "/" + temp.substring(4);
					dataMap.put( keyString, temp);
				}
				keysList = new ArrayList( dataMap.keySet() );
			}
			else
				keysList = dateArray;
			
	        // A null format throws NullPointerException here.
	        final String fmt = new String( format );
			// Newest dates first
			Collections.sort( keysList, new Comparator()
		        {
		             // One formatter serves the entire sort.
		             SimpleDateFormat f = new SimpleDateFormat( fmt );

		             @Override
		             public int compare(Object o1, Object o2)
		             {
		             	try
		             	{
		            		// The second argument is parsed first, which reverses the order.
		            		Date d1 = f.parse((String) o2);
		                    Date d2 = f.parse((String) o1);
		                    return d1.compareTo(d2);
		                }
		                catch (Exception e)
		                {
		                    // One unparseable key aborts the sort, and the exception propagates
		                    // out of getDateMap.
		                    throw new IllegalArgumentException(e);
		                }
		             }
				});

				for (int i=0; i < keysList.size(); i++ )
				{
					String keyName = (String) keysList.get( i );
					try
					{
						// The English locale lets month names in the format parse regardless of
						// the default locale.
						SimpleDateFormat sdf = new SimpleDateFormat (format, Locale.ENGLISH);
						Date date = sdf.parse(keyName);
						SimpleDateFormat sdfNew = new SimpleDateFormat (dateFormat);
					
						// Keys that fail to parse are skipped silently. Keys with the same display
						// form overwrite the value but keep the first position.
						if( fromFile )
							dateMap.put( sdfNew.format(date), dataMap.get( keyName ) );
						else
							dateMap.put( sdfNew.format(date), keyName );
					}
					catch(Exception ex)
					{					
					}
				}
				return dateMap;
	 }

	  public static void main( String[] args )
	  {
		String	toFormat = "dd/MM/yyyy";
		String	fromFormat = "yyyy-MM-dd";
		String	dateStr = "2008-07-06";
		
		// The pattern does not fit the input, so the input is printed unchanged.
		String	fromDate = changeDateFormat( dateStr, "MM/dd/yyyy", toFormat);
		System.out.println("dd/MM/yy: " + fromDate );
		
		boolean isDate =  DateUtil.isDate(dateStr, fromFormat);
		System.out.println("isDate is " + isDate );
	}

}
