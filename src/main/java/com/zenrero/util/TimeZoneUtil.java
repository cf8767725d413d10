/*
 * Converts date strings between time zones by parsing with a SimpleDateFormat set to the source
 * zone and formatting the instant with another set to the target zone; the default zone captured
 * at construction stands in for "Custom". It also lists every available zone sorted by raw offset
 * with UTC labels, and static methods print sample conversions.
 */
package com.zenrero.util;

import com.eg.EgInstallInfo;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtil {
    private TimeZone defaultTimeZone;

    public TimeZoneUtil() {
        defaultTimeZone = TimeZone.getDefault();
    }

    public String convertTimeZone(String date, String dateFormat, String fromTimeZone, String toTimeZone) {

        // A source of "Custom" in any case becomes the default zone's display name;
        // TimeZone.getTimeZone yields GMT for names it does not recognize.
        if(fromTimeZone!=null&&fromTimeZone.equalsIgnoreCase("Custom"))
        fromTimeZone=defaultTimeZone.getDisplayName();
        SimpleDateFormat fromFormat = new SimpleDateFormat(dateFormat);
        fromFormat.setTimeZone(TimeZone.getTimeZone(fromTimeZone));
        // Parsing with a ParsePosition returns null instead of throwing when the text does not
        // match, so a mismatched date makes format fail with a NullPointerException.
        Date d = fromFormat.parse(date, new ParsePosition(0));

        SimpleDateFormat toFormat = new SimpleDateFormat(dateFormat);
        toFormat.setTimeZone(TimeZone.getTimeZone(toTimeZone));
        date = toFormat.format(d);
        return date;
    }

  public String convertTimeZoneSm(String date, String dateFormat, String fromTimeZone, String toTimeZone,long tzoffset) {

    if(fromTimeZone!=null&&fromTimeZone.equalsIgnoreCase("Custom"))
    fromTimeZone=defaultTimeZone.getDisplayName();
    SimpleDateFormat fromFormat = new SimpleDateFormat(dateFormat);
    fromFormat.setTimeZone(TimeZone.getTimeZone(fromTimeZone));
    Date d = fromFormat.parse(date, new ParsePosition(0));
    long millisnew=0L;
    // The instant is shifted by tzoffset milliseconds before formatting, subtracted when
    // EgInstallInfo.isSuperManager is set and added otherwise; 3600000 moves the result by one
    // hour.
    if (EgInstallInfo.isSuperManager)
      millisnew = d.getTime() - tzoffset;
    else
      millisnew = d.getTime() + tzoffset;

    Date d1 = new Date(millisnew);
    SimpleDateFormat toFormat = new SimpleDateFormat(dateFormat);
    toFormat.setTimeZone(TimeZone.getTimeZone(toTimeZone));
    date = toFormat.format(d1);
    return date;
  }


    public String changeTimeZone(Date d, String dateFormat, String toTimeZone) {
        SimpleDateFormat toFormat = new SimpleDateFormat(dateFormat);
        toFormat.setTimeZone(TimeZone.getTimeZone(toTimeZone));
        String date = toFormat.format(d);

        return date;
    }

    public static String nameToID(String id){
       // Returns the zone's short daylight-time display name (style 0 is TimeZone.SHORT), not an
       // ID.
       return TimeZone.getTimeZone(id).getDisplayName(true,0);
    }

    public String getID() {
        String id = defaultTimeZone.getID();
        if(id.equalsIgnoreCase("Custom"))
            id=defaultTimeZone.getDisplayName();
        return id;
    }

    public ArrayList getAllTimeZones(){
        TimeZone t = TimeZone.getDefault();
        String names[]=TimeZone.getAvailableIDs();
        ArrayList timezoneIDList = new ArrayList();
        if(names != null && names.length > 0) {
            ArrayList zones = new ArrayList();
            for (int i = 0, len = names.length; i < len; i++) {
                zones.add(TimeZone.getTimeZone(names[i]));
            }
            // Raw offsets are milliseconds within a day, so the int difference cannot overflow;
            // the stable sort keeps getAvailableIDs order among equal offsets.
            Collections.sort(zones,new Comparator(){
                public int compare(Object arg1, Object arg2) {
                    return ( (TimeZone)arg1 ).getRawOffset()-( (TimeZone)arg2 ).getRawOffset();
                }

            });
            for (int i = 0; i < zones.size(); i++) {
                TimeZone zone = (TimeZone)zones.get(i);
                // Each entry is label@ID, so a raw offset of 19800000 gives
                // "(UTC+5:30)@Asia/Kolkata".
                timezoneIDList.add(getTimeZoneOffset(zone) + "@" + zone.getID());
            }
        }

        return timezoneIDList;
    }

    public static String getTimeZoneOffset(TimeZone zone){
        // Integer division truncates toward zero, so for -12600000 diff is -3 and minutes is -210
        // % 60 = -30, made 30 by abs, giving "(UTC-3:30)".
        long diff =zone.getRawOffset()/(1000*60*60);
        long minutes = zone.getRawOffset()/(1000*60);
        minutes = minutes%60;
        minutes = Math.abs(minutes);
        String minutesAsString = "";
        DecimalFormat df = new DecimalFormat("00");
        minutesAsString = df.format(minutes);
        String gmt = "";
        // Negative hours carry their own minus sign, so only positive ones need "+"; zero gives
        // "(UTC0:00)".
        if(diff > 0){
            gmt = "(UTC+"+diff+":"+minutesAsString+")";
        }else {
            gmt = "(UTC"+diff+":"+minutesAsString+")";
        }
        return gmt;
    }

    public static void testConvertTimeZone(){

        TimeZoneUtil tz = new TimeZoneUtil();
        String date="Mar/13/2007 19:00:00";
        String d = tz.convertTimeZone( date ,"MMM/dd/yyyy HH:mm:ss","Asia/Singapore","America/New_York");
        System.out.println("given date\t\t: "+date);
        System.out.println("returned date\t: "+d);
    }

    public static void testChangeTimeZone(){
        TimeZoneUtil tz = new TimeZoneUtil();
        Date date=new Date();
        String d = tz.changeTimeZone( date,"MMM dd yyyy HH:mm:ss","America/New_York");
        System.out.println("given date\t\t: "+date);
        System.out.println("returned date\t: "+d);
    }

    /**
     * Style 0 is TimeZone.SHORT and style 1 is TimeZone.LONG.
     */
    public static void main(String args[]){
        testConvertTimeZone();

        TimeZone tz = TimeZone.getDefault();
        System.out.println("disName__________"+tz.getDisplayName());
        System.out.println("disName____s______"+tz.getDisplayName(true,0));
        System.out.println("disName____l______"+tz.getDisplayName(true,1));
        System.out.println("ID_______________"+tz.getID());

    }

}
