package zenrero.config;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeC;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.eg.UpdateAndTransmitReporterInfo;

import zenrero.EgDbAdapterC;
import zenrero.EgUIUtils;
import zenrero.reporter.ErReportMaker;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>EcScheduleTask</code> represents the schedule task for report schedule.
 * This class maintains schedule information and run the reports at
 * specified frequency.
 * <p>
 * List of public API:-<br>
 * 1) {@link #save()}<br>
 * 2) {@link #update()}<br>
 * 3) {@link #delete()}<br>
 * 4) {@link #execute()}<br>
 * 5) {@link #execute(Date)}<br>
 * 6) {@link #getScheduleId()}<br>
 * 7) {@link #getUsername()}<br>
 * 8) {@link #getName()}<br>
 * 9) {@link #getMailFrequency()}<br>
 * 10) {@link #getPrintFrequency()}<br>
 * 11) {@link #getMailId()}<br>
 * 12) {@link #getCreationTime()}<br>
 * 13) {@link #getDetails()}<br>
 * 14) {@link #isScheduleNameExists(long, String, String)}<br>
 * 15) {@link #getScheduleTask(long)}<br>
 * 16) {@link #getAllScheduleTasks()}<br>
 * 17) {@link #getScheduleListFor(String)}<br>
 * 18) {@link #getScheduleListFor(Date)}<br>
 *     <blockquote>
 *       This method returns schedule tasks for configuration and
 *       cluster and exclude availability schedule tasks.
 *     </blockquote>
 * 19) {@link #getScheduleListForUser(String)}<br>
 * 20) {@link #getMailID(String)}<br>
 * 21) {@link #delete(String)}<br>
 * 22) {@link #delete(String, String)}<br>
 * 23) {@link #getScheduleNamesForScheduleIds(String)}<br>
 */
public class EcScheduleTask
    implements Serializable
{

    // class constants
    /**
     * class name to be used in logs
     */
    private static final String className = "EcScheduleTask";
    /**
     * Both flags are private and never set in this class, so debug output stays off unless they
     * are changed here.
     */
    private static boolean isDebug = false;
    private static boolean isDebug_methodEntryExit = false;
    private static final String CONST_EXCEPTION = "EXCEPTION";
    private static final String CONST_DEBUG = "DEBUG";

    // schedule attributes
    private long id; // schedule id
    private String uname; // user name
    private String name; // schedule name
    private String mailFreq; // mail frequency
    private String printFreq; // print frequency
    private String mail_id; // mail id
    private Date bornTime; // created time
    private String mailDay; //mail day
    private String printDay; // print day
    private String strScheduleType;  //stores the schedule type( default/anytime )
    private String strScheduleRunAtHr;  // stores scheduel execution Hour ( anytime )
    private String strScheduleRunAtMin; // stores scheduel execution Minute ( anytime )
    
    // report information
    private HashMap details; // contains report info for the schedule

    /**
     * Only the public constructors create this. Objects built by the protected constructor, as in
     * prepareTaskList, leave it null.
     */
    UpdateAndTransmitReporterInfo reporterInfo = null;
    
    /**
     * default constructor
     * @note not public as can create an inconsistent state
     */
    protected EcScheduleTask() {


    }


    /**
     * constructor for a new schedule that is not yet stored in db
     * @param userName user name
     * @param scheduleName schedule name
     * @param mailFrequency Mail Frequency
     * @param printFrequency Print Frequency
     * @param mailId Mail Id
     * @param scheduleDetails report details in HashMap
     */
    public EcScheduleTask(String userName, String scheduleName, String mailFrequency, String printFrequency, String mailId,
            HashMap scheduleDetails) {

        this(0, userName, scheduleName, mailFrequency, printFrequency, mailId, scheduleDetails);

    }

    /**
     * constructor for creating the object from the id.
     * @param scheduleId
     * @param userName user name
     * @param scheduleName
     * @param mailFrequency
     * @param printFrequency
     * @param mailId
     * @param scheduleDetails
     */
    public EcScheduleTask(long scheduleId, String userName, String scheduleName, String mailFrequency,
            String printFrequency, String mailId, HashMap scheduleDetails) {
        id = scheduleId;
        uname = userName;
        name = scheduleName;

        // A blank or null frequency is stored as "None", which execute treats as turned off.
        if (mailFrequency == null || mailFrequency.trim().length() == 0) {
            mailFrequency = "None";
        }
        mailFreq = mailFrequency;

        if (printFrequency == null || printFrequency.trim().length() == 0) {
            printFrequency = "None";
        }
        printFreq = printFrequency;

        // A null mail id becomes an empty string. A blank one is kept as given.
        if (mailId == null) {
            mailId = "";
        }
        mail_id = mailId;

        details = scheduleDetails;
        reporterInfo = new UpdateAndTransmitReporterInfo();
    }
    
    /**
     * constructor for creating the object from the id, with the mail day.
     * @param scheduleId
     * @param userName user name
     * @param scheduleName
     * @param mailFrequency
     * @param mailDay
     * @param printFrequency
     * @param mailId
     * @param scheduleDetails
     */
    public EcScheduleTask(long scheduleId, String userName, String scheduleName, String mailFrequency,String mailDay,
            String printFrequency, String mailId, HashMap scheduleDetails) {
        id = scheduleId;
        uname = userName;
        name = scheduleName;

        if (mailFrequency == null || mailFrequency.trim().length() == 0) {
            mailFrequency = "None";
        }
        mailFreq = mailFrequency;
        
        // A blank mail day is stored as an empty string.
        if (mailDay == null || mailDay.trim().length() == 0) {
        	mailDay = "";
        }
        this.mailDay = mailDay;
        
        if (printDay == null || printDay.trim().length() == 0) {
        	printDay = "";
        }
        this.printDay = printDay;
        if (printFrequency == null || printFrequency.trim().length() == 0) {
            printFrequency = "None";
        }
        printFreq = printFrequency;

        if (mailId == null) {
            mailId = "";
        }
        mail_id = mailId;

        details = scheduleDetails;
        reporterInfo = new UpdateAndTransmitReporterInfo();
    }

    // getters
    /**
     * Method to get the local id of the schedule Task
     * @return The local id of the schedule
     */
    public long getScheduleId() {
        return id;
    }

    /**
     * @return The user name
     */
    public String getUsername() {
        return uname;
    }

    /**
     * @return Schedule Task Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return The Mail Frequency
     */
    public String getMailFrequency() {
        return mailFreq;
    }
    
    
    
    public String getMailDay() {
		return mailDay;
	}

	public String getPrintDay() {
		return printDay;
	}

	/**
     * @return The Print Frequency
     */
    public String getPrintFrequency() {
        return printFreq;
    }

    /**
     * @return The Mail Id
     */
    public String getMailId() {
        return mail_id;
    }

    /**
     * @return The Creation Time of schedule Task
     */
    public Date getCreationTime() {
        return bornTime;
    }

    /**
     * @return The report details of the schedule
     */
    public HashMap getDetails() {
        return details;
    }
    

    /**
     * This method return the schedule type for your scheule
     * @return String
     */
    public String getScheduleType() {
        return strScheduleType;
    }

    /**
     * This method return the schedule Execution Hour
     * @return String
     */
    public String getScheduleRunAtHr() {
        return strScheduleRunAtHr;
    }
    
    /**
     * This method return the schedule Execution Minute
     * @return String
     */
    public String getScheduleRunAtMin() {
        return strScheduleRunAtMin;
    }

    // other api
    /**
     * Public method to update database and save the schedule attributes
     * @param optimize if true then the schedule is always inserted as a new
     * schedule, otherwise an already stored schedule is updated
     * @return the status of the update for an already stored schedule,
     * otherwise true
     * @note will not give exception for any update failure
     * @see #save()
     */
    public synchronized boolean save(boolean optimize) {

        boolean status = true;

        // Any id of zero or less counts as not yet stored, and optimize forces an insert even when
        // an id exists. update(true) calls back here with optimize set only when id is 0, and this
        // branch never calls update, so the two methods cannot loop.
        if (optimize || id<=0) {
        	EcBasicBean bean = new EcBasicBean();
            bean.getAdapter();
            ResultSet rs = null;
            try {
                // get latest schedule id for use
                // the query for largest schedule id
                String query = bean.egDb.buildNextIdQuery("Schedule_info", "schedule_id");

                rs = bean.egDb.dbselect(query);
                rs.next();

                // The next free id is read before the insert is built. id and bornTime are
                // assigned only after buildSaveScheduleInfoQuery returns without throwing. If an
                // exception occurs, the old id is kept and a later save tries the insert again.
                long newId = Long.parseLong(rs.getString(1));
                
                EgDateInfo egDate = new EgDateInfo();
                // The creation time is stored as UTC.
                Date d = new  Date(egDate.egetUTCDate(false));
                reporterInfo.buildSaveScheduleInfoQuery(this.uname,newId,this.name,this.mailFreq,this.mail_id,this.printFreq,d,details,"ErScheduleTask");
                id = newId;
                bornTime = d;
            } 
            catch (Exception e) {
                // log if any exception occurs
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                    bean.releaseAdapter(); // release connection
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else // update old schedule
        {
            // update the schedule
            status = update(true);
        }
        // Failures on the insert path are only printed, so a new schedule always returns true.
        return status;
    }
    /**
     * Public method to update database and save the schedule attributes
     * @return true if update is successful otherwise false
     * @note calls other save method with optimize flag set to false
     * @see #update(boolean)
     */
    public synchronized boolean save() {
        return save(false);
    }

    /**
     * Public method to update the schedule information to database
     * @param optimize if true update the schdeule info only if it contains
     * modified data.
     * @return true if update successful otherwise false
     * @see #save(boolean)
     */
    public synchronized boolean update(boolean optimize) {

        // check if id is there
        if (id == 0) {
            // new schedule so call save
            return save(true);
        } else {
            // update the schedule info by building Update query string
            return reporterInfo.buildUpdateScheduleInfoQuery(uname,id,name,mailFreq,mail_id,printFreq,optimize,details,"ErScheduleTask");
           
        }
    }

    /**
     * Public method to update the schedule information to database
     * @return true if update successful otherwise false
     * @see #update(boolean)
     */
    public synchronized boolean update() {
        return update(true);
    }

    /**
     * Public method to delete this schedule from database
     * @return true if delete is successful
     */
    public synchronized boolean delete() {

        // check for id if not assigned then return as nothing to delete
        if (id == 0) {
            // A schedule never stored has nothing to delete, so this reports failure.
            return false;
        }

        if (!delete(id+"")) {
            // error occured exit from the method
            return false;
        }

        // set the schedule id to zero
        // why you asked since this info is only stored in database and
        // after delete the schedule no entries exists in database
        id = 0;

        return true;

    }

    /**
     * delete the schedule information from db
     * @param scheduleid schedule id to be deleted
     * @return status of delete.
     */
    public static boolean delete(long scheduleid) {
        return delete(scheduleid+"");
    }

    /**
     * delete the schedule information from db
     * @param scheduleid schedule id to be deleted
     * @return status of delete.
     */
    public static boolean delete(String scheduleid) {
        return new UpdateAndTransmitReporterInfo().buildDeleteScheduleDetailsQuery(scheduleid,"ErScheduleTask");
    }

    /**
     * delete the schedule information from db for the specified user.
     * @param scheduleid
     * @param user
     * @return status of update
     */
    public static boolean delete(String scheduleid, String user) {
        return new UpdateAndTransmitReporterInfo().buildDeleteScheduleDetailsQuery(scheduleid,user,"ErScheduleTask");
    }

    /**
     * Accepts the "," separated schedule ids and return the schedule names separated by ","
     * @param scheduleids String contains the Ids separated by ","
     * @return String schedule names separated by ","
     */
    public static String getScheduleNamesForScheduleIds(String scheduleids) {
        String tempStr = "";
        List val = null;
        
        if (scheduleids == null || scheduleids.length() == 0) {
            return tempStr;
        }
        
        val = new ArrayList();
        // Each token must parse as a long. Anything else is dropped, so only numbers reach the SQL
        // built below. If no token parses, an empty string is returned without opening a
        // connection.
        StringTokenizer st = new StringTokenizer(scheduleids, ",");
        while (st.hasMoreTokens()) {
            // set the schedule id
            String token = st.nextToken().trim();
            try {
                val.add(Long.valueOf(Long.parseLong(token)));
            } catch (NumberFormatException e) {
                // not a schedule id, ignore it
            }
        }
        
        if (val.isEmpty()) {
            return tempStr;
        }
        
        EcBasicBean bean = new EcBasicBean();
        bean.getAdapter();
        String qry="select schedule_name from schedule_info where schedule_id in (";
        for (int i = 0; i< val.size(); i++) {
            qry=qry+ val.get(i).toString() +",";
        }
        
        if(qry.endsWith(",")) {
            qry = qry.substring(0, qry.length() -1 );
        }
        
        qry=qry+")";

        ResultSet resultSet = bean.egDb.dbselect(qry);

        try {
            // Names come back in database order, not in the order of the given ids, and an id with
            // no row adds nothing.
            while (resultSet.next()) {
                tempStr = tempStr + resultSet.getString("schedule_name") + ",";
            }
        } catch (Exception e) {
            System.out.println("Error in retriving data, [EcScheduleTask.java] [getScheduleNames()]");
            e.printStackTrace();
        } finally {
            try {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                bean.releaseAdapter();
            } catch (Exception e) {
            	System.out.println("Error while release the adapter, [EcScheduleTask.java] [getScheduleNames()]");
                e.printStackTrace();
            }
        }
        
        // The trailing "," from the loop is removed. For example, rows "a_cf" and "b_cf" give
        // "a_cf,b_cf".
        if(tempStr.endsWith(",")) {
            tempStr = tempStr.substring(0, tempStr.length() -1 );
        }
        
        return tempStr;
    }
    
    
    /**
     * get the schedule task information for the given id
     * @param scheduleId schedule id
     * @return null if dont have information for the id therwise class EcScheduleTask with all information.
     */
    public static EcScheduleTask getScheduleTask(long scheduleId) {
        EcScheduleTask list[] = null;
        EcScheduleTask result = null;

        list = prepareTaskList("schedule_id=" + scheduleId);

        // check if we got something or not
        if (list != null && list.length != 0) {
            // Only the first match is used. This also returns null when the row exists but its
            // name does not end in "_cf".
            result = list[0];
        }

        return result;
    }

    /**
     * Get all schedule tasks
     * @return null if no schedule is found otherwise array of schedule tasks
     */
    public static EcScheduleTask[] getAllScheduleTasks() {
        EcScheduleTask[] result = null;
        result = prepareTaskList(null);
        return result;
    }

    /**
     * get the list of schedule tasks for the given condition
     * @param condition condition sql string for getting the schedules
     * @return null if nothing found otherwise array of schedule tasks
     */
    public static EcScheduleTask[] getScheduleListFor(String condition) {
        EcScheduleTask[] result = null;
        result = prepareTaskList(condition);
        // The condition is raw SQL placed after "where", so callers must quote and escape any
        // values inside it.
        return (result == null || result.length == 0) ? null : result;
    }
    
    /**
     * get the list of schedule tasks for a particular date
     * @param date date for which you want schedule tasks
     * @return null if nothing found otherwise array of schedule tasks
     * 
     * Note :- This method returns schedule tasks for configuration and
     * cluster and exclude availability schedule tasks.
     */
    public static EcScheduleTask[] getScheduleListFor(Date date) {
        // The list of frequencies built here is matched against both mail_frequency and
        // print_frequency. For example, on Monday the 1st with weekend set to "monday", the list
        // is 'Daily','Weekly#Monday','WeekEnd','Monthly','MonthEnd'.
        String freq = "";
        String userCond = "";
        String weekend = "sunday";
        EcScheduleTask[] result = null;
        Calendar cal = null;
        
        String installPath = EgInstallInfo.getInstallDir();
        IniFile iniFile = new IniFile(installPath + "/manager/config/eg_services.ini");
        weekend = iniFile.getValue("MISC_ARGS", "ScheduleMailWeekend");

        // if weekend value not defined then set to sunday as default
        if (weekend == null || weekend.equals("")) {
            weekend = "sunday";
        }

        // Daily will fire on all days
        freq = "'Daily'";

        // get the calendar reference for checking the frequency
        cal = Calendar.getInstance();
        cal.setTime(date);

        String day = getDay(cal.get(Calendar.DAY_OF_WEEK));

        // check for weekly frequency
        if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
            // if sunday then make freq as weekly and weekly#day
            freq = freq + ",'Weekly','Weekly#" + day + "'";
        } else {
            // if any other day then just add entry for weekly#day
            freq = freq + ",'Weekly#" + day + "'";
        }

        // check for weekend
        int weekendDay = getIntDay(weekend);
        if (cal.get(Calendar.DAY_OF_WEEK) == weekendDay) {
            // then set freq as WeekEnd
            freq = freq + ",'WeekEnd'";
        }

        // check if it is the start of month
        if (cal.get(Calendar.DAY_OF_MONTH) == 1) {
            // if 1 then set frequency
            freq = freq + ",'Monthly','MonthEnd'";
        }

        // get the active user condition
        EcBasicBean bean = new EcBasicBean();
        bean.getAdapter();
        String q = bean.egDb.buildActiveUserQuery(date);
        // The adapter is released before prepareTaskList, which takes its own.
        bean.releaseAdapter();
        userCond = " AND user_id in (" + q + ") ";

        // get the list
        result = prepareTaskList(" (mail_frequency in (" + freq + ")" + "or print_frequency in (" + freq + ")) " + userCond);

        return result;
    }

    /**
     * get the configuration schedule tasks for a sepfeci user id.
     * @param userId
     * @return null if nothing found otherwise array of schedule tasks
     */
    public static EcScheduleTask[] getScheduleListForUser(String userId) {
        EcScheduleTask[] result = null;
        // The user id is escaped because it is placed inside a quoted SQL literal.
        result = prepareTaskList(" user_id = '" + escapeSql(userId) + "'");
        return result;
    }

    /**
     * This method builds the configuration schedule tasks matching the condition
     * @param condition sql condition (query) for the schedules.
     * @return array of schedules or null if none found
     */
    private static EcScheduleTask[] prepareTaskList(String condition) {
        String whereClause = "";
        if(condition!=null && condition.length()!=0) whereClause = " where " + condition;
        
        EcBasicBean bean = new EcBasicBean();
        bean.getAdapter();
        Vector tempList = new Vector();
        ResultSet rs = bean.egDb.dbselect(bean.egDb.buildScheduleInfoQuery(whereClause));

        try {
            if (rs != null) {
                while (rs.next()) {
                    EcScheduleTask s = new EcScheduleTask();
                    s.uname = rs.getString(1);
                    s.id = Long.parseLong(rs.getString(2));
                    s.name = rs.getString(3);
                    // Only names ending in "_cf" are kept, so every lookup through this method
                    // returns configuration schedules only. A matching row with any other name is
                    // skipped before its details are read.
                    if(!s.name.endsWith("_cf")){
                        continue;
                    }
                    String freqString;
                    freqString = rs.getString(4);
                    
                    // A stored frequency may be "Freq", "Freq#Day" or "Freq#Day#HH:MM". For
                    // example, "Weekly#Monday#10:30" gives frequency "Weekly", day "Monday", hour
                    // "10" and minute "30", and marks the type "AnyTime". With "Weekly#Monday",
                    // the last part has no ":", so no time is set.
                    if(freqString.indexOf("#")>-1){
                        s.mailFreq = freqString.substring(0,freqString.indexOf("#"));
                        StringTokenizer st =new StringTokenizer(freqString,"#");
                        if(st.countTokens() >= 2){
                            // The second "#" part is taken as the day whatever it holds.
                            st.nextToken();
                            s.mailDay = st.nextToken();
                        }
                        // schedule executon hour
                        String scheduleTime = freqString.substring(freqString.lastIndexOf("#")+1);
                        if( scheduleTime!=null && scheduleTime.indexOf(":")>-1){
                            s.strScheduleType="AnyTime";
                            s.strScheduleRunAtHr = scheduleTime.substring(0, scheduleTime.indexOf(":"));
                            s.strScheduleRunAtMin = scheduleTime.substring(scheduleTime.indexOf(":")+1);
                        }
                    }else{
                        s.mailFreq = freqString;
                        s.mailDay = "";
                    }
                    
                    s.mail_id = rs.getString(5);
                    freqString = rs.getString(6);
                    if(freqString.indexOf("#")>-1){
                        s.printFreq = freqString.substring(0,freqString.indexOf("#"));
                        StringTokenizer st =new StringTokenizer(freqString,"#");
                        if(st.countTokens() >= 2){
                            st.nextToken();
                            s.printDay = st.nextToken();
                        }
                        // schedule executon hour
                        String scheduleTime = freqString.substring(freqString.lastIndexOf("#")+1);
                        // When the print frequency also carries a time, it replaces the type, hour
                        // and minute taken from the mail frequency just above.
                        if( scheduleTime!=null && scheduleTime.indexOf(":")>-1){
                            s.strScheduleType="AnyTime";
                            s.strScheduleRunAtHr = scheduleTime.substring(0, scheduleTime.indexOf(":"));
                            s.strScheduleRunAtMin = scheduleTime.substring(scheduleTime.indexOf(":")+1);
                        }
                    }else{
                        s.printFreq = freqString;
                        s.printDay = "";
                    }
                    // Details are loaded per row, which costs one extra query for each schedule
                    // returned.
                    s.bornTime = rs.getTimestamp(7);
                    
                    // get the details of the schedule
                    s.fillDetails();

                    // adding the escheduletask obj into the arraylist
                    tempList.add(s);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error Ocurred while Retriving Data [" + e.getMessage() + "]");
        } finally {
            try {
                // close the resultset and release the adapter
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                bean.releaseAdapter();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // preparing the array of schedule tasks
        int vecsize;
        vecsize = tempList.size();

        // if nothing then return null
        if (vecsize == 0) {
            // An empty result comes back as null, not as an empty array, so callers must check for
            // null.
            return null;
        }

        EcScheduleTask schduleFinalList[] = new EcScheduleTask[vecsize];

        // copy the object by casting to Vector
        for (int i = 0; i < vecsize; i++) {
            schduleFinalList[i] = ((EcScheduleTask) tempList.get(i));
        }

        return schduleFinalList;
    }

    /**
     * method return the user mail id or empty string,
     * no exception will be thrown
     * @param uid Object user id
     * @return The String Object, empty if nothing found for existing
     */
    public static String getMailID(String uid) {
        String mail = "";
        ResultSet rs;
        EcBasicBean bean = new EcBasicBean();
        bean.getAdapter();
        rs = bean.egDb.dbselect("SELECT user_mailid FROM user_info where user_id='" + escapeSql(uid) + "'");

        try {
            while (rs.next()) {
                // When several rows match, the last mail id wins. When none match, the empty
                // string is returned.
                mail = rs.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error Ocurred while Retriving Mail ID [" + e.getMessage() + "]");
        } finally {
            try {
                // close the resultset and release the adapter
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                bean.releaseAdapter();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mail;
    }

    /**
     * update the information for the schedule from database
     */
    private void fillDetails() {
        if (id == 0) {
            // not in db return immideately
            return;
        }

        // This uses its own adapter and connection, apart from the bean in prepareTaskList, whose
        // result set is still open while this runs.
        EgDbAdapterC eo;
        eo = EgDbAdapterTypeC.getObject();
        eo.set_Connection();

        String query = eo.buildScheduleDetailsQuery(id);

        // run the query on the connection
        ResultSet rs = eo.dbselect(query);
        try {
        	StringBuffer htmlQuery = new StringBuffer();
        	HashMap array = new HashMap();
            while (rs.next()) {
                String key = rs.getString(2);
                String value = rs.getString(3);

                int pos;
                
                // keys containing "=>" hold one part of a split value, numbered after the last "_"
                pos = key.indexOf("=>");
                if (pos >= 0) {
                	int pos1 = key.indexOf("_",pos);
                	// A piece number that is not an integer throws here. The outer catch then
                	// leaves details as it was before this call.
                	int index = Integer.parseInt(key.substring(pos1+1));
                	String realKey = key.substring(0,pos1);
                	Vector values = (Vector)array.get(realKey);
                	if(values == null){
                		values = new Vector();
                		array.put(realKey,values);
                	}
                	if(index >= values.size()){
                		// Pieces can arrive in any order, so the Vector is grown to fit the
                		// highest number seen. Slots that never get a piece stay null.
                		values.setSize(index+1);
                	}
                	values.setElementAt(value,index);
                } else {
                	htmlQuery.append(key + "="+(value==null?"":value)+"&");
                }

            }
            
            Iterator itr = array.keySet().iterator();
            while(itr.hasNext()){
            	String realKey = (String)itr.next();
            	String combinedValue = "";
            	Vector values = (Vector)array.get(realKey);
            	for(int i=0;i<values.size();i++){
                    String val = (String)values.get(i);
                    combinedValue = combinedValue + (val==null?"":val);
            	}
            	// The "=>" suffix is dropped only after grouping, so "filter=>part" is written as
            	// "filter". Its pieces are joined in number order, and null slots are joined as
            	// empty text.
            	realKey = realKey.substring(0,realKey.indexOf("=>"));
            	htmlQuery.append(realKey + "="+combinedValue+"&");
            }
            // Plain rows and joined rows are written as key=value pairs separated by "&", then
            // parsed together into the details map.
            this.details = EcUtils.parseQueryString(htmlQuery.toString());

        } catch (Exception e) {
            System.out.println("Error Occured while Retriving Schedule details [" + e.getMessage() + "]");
            e.printStackTrace();
        } finally {
            try {
                eo.releaseConnection(true);
                EgDbAdapterTypeC.releaseObject(eo); // release adapter

            } catch (Exception e) {
                // log if any exception occurs
                e.printStackTrace();
            }
        }
    }

    /**
     * This method checks whether a schedule with the given name already exists
     * for the given user.
     * @param scheduleId schedule id to be excluded from the check, 0 for none
     * @param uname user name
     * @param schName schedule name ending with _cf or _av
     * @return true if a schedule with that name exists, else false
     */
    public static boolean isScheduleNameExists(long scheduleId, String uname, String schName) {
    	
    	EcBasicBean bean = new EcBasicBean();
        bean.getAdapter();
        ResultSet rs = null;
        int count = -1;
        try {
            
    		String query = "select count(*) from schedule_info where " + "schedule_name='" + escapeSql(schName) + "' and user_id = '" + escapeSql(uname)
                + "' ";
    		// Leaving out the schedule's own id lets a schedule be saved again under its current
    		// name without matching itself.
    		if(scheduleId != 0){
    			query += " and schedule_id <> " + scheduleId;
    		}
            rs = bean.egDb.dbselect(query);
            if(rs != null) {
                rs.next();
                count = rs.getInt(1);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	// A database error is thrown to the caller instead of being reported as "name not
        	// taken".
        	throw new IllegalStateException(e.getMessage());
        } finally {	        
            try {
                if (rs != null) {
                    rs.close();
                    rs = null;
                }
                bean.releaseAdapter(); // release connection
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When no result set comes back, count stays -1 and the name is reported as free.
        return (count > 0) ;
    }

    /**
     * Doubles single quotes so the value can be used inside a quoted SQL literal.
     */
    private static String escapeSql(String value) {
        // For example, "it's" becomes "it''s". A null value stays null, so the query gets the text
        // null inside quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * method to execute the EcScheduleTask at specified time
     * @param targetTime Next executin time.
     * 
     */
    public void execute(Date targetTime) {

        boolean isChangeReportAsCSVForSchedule = false;

        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, "execute", "Entered",null);
        }
        if (isDebug) {
            logForDebug(CONST_DEBUG, className, "execute", "Given arguments:- date: " + targetTime,null);
            logForDebug(CONST_DEBUG, className, "execute", "details: " + details,null);
        }
        // prepareQueryMap changes the details map in place, so the encoded value stays in details
        // after the run.
        EcReportParam rp = new EcReportParam(prepareQueryMap(details));
        ErReportMaker report = null;
        report = rp.getReportMaker(uname);

        // get the configuration report error log object
        EgConfigInfo configErrorReporter = new EgConfigInfo("manager");

        // check if we got a report
        IniFile doFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_configtests.ini");
        // These three settings are read again from the file on every run, so edits take effect
        // without a restart.
        String strNeedLogStatistics = doFile.getValue("MISC_ARGS", "LogScheduleReports");
        String strEnablePrint = doFile.getValue("MISC_ARGS", "EnableSchedulePrint");
        boolean isEnablePrint = false;
        boolean needLogStatistics = false;
        String isChangeReportAsCSVForScheduleStr = doFile.getValue("MISC_ARGS", "Config_ChangeReportAsCSVForSchedule");

        if ("yes".equalsIgnoreCase(isChangeReportAsCSVForScheduleStr)) {
            isChangeReportAsCSVForSchedule = true;
        }

        if ("yes".equalsIgnoreCase(strNeedLogStatistics)) {
            needLogStatistics = true;
        }

        // Printing is turned on by "true", while the other two settings here are turned on by
        // "yes".
        if ("true".equalsIgnoreCase(strEnablePrint)) {
            isEnablePrint = true;
        }

        String strTempQuantityValue_fileName = "SCHEDULER: ";

        String reportName = null;
        String userName = null;

        if (report != null) {
            if(isDebug){
                logForDebug(CONST_DEBUG, className,"execute","Going to run Configuration Schedule  "+ name +" for user "+uname ,null);
            }
            if (needLogStatistics) {
                logToActivityFile("INFO", strTempQuantityValue_fileName, " Going to run Configuration Schedule  "+ name +" for user "+uname);
            }
            // Printing needs both a print frequency other than "None" and the print setting turned
            // on. A blank frequency became "None" in the constructors.
            if (!(printFreq).equalsIgnoreCase("None") && isEnablePrint) {
                reportName = name;
                userName = uname;
                String strTempPringFileName;
                strTempPringFileName = "Printing Configuration report '" + reportName + "' for '" + userName + "' : ";
                try {
                    report.printReportNewPdf();
                    if (needLogStatistics) {
                        logToActivityFile("INFO", strTempQuantityValue_fileName, strTempPringFileName + " Success");
                    }
                } catch (Exception e) {
                    String logFileRetValue;

                    // log the error
                    logFileRetValue = strTempPringFileName + e.getMessage();
                    configErrorReporter.logToErrorFile(strTempQuantityValue_fileName, logFileRetValue);
                    System.out.println(logFileRetValue);
                    e.printStackTrace();
                }
            }
            if (!mailFreq.equalsIgnoreCase("None")) {
                reportName = name;
                userName = uname;
                String logFileRetValue;
                String strTempMailFileName = "Mailing Configuration report '" + reportName  + "' for '" + userName + "' : ";
                try {
                    if(isDebug){
                        logForDebug(CONST_DEBUG, className,"execute","isChangeReportAsCSVForSchedule: " + isChangeReportAsCSVForSchedule ,null);
                    }
                    
                    // Only Change reports are sent as CSV when the setting is on. That subject
                    // drops the trailing "_cf", while the normal mail subject keeps the full name.
                    if (isChangeReportAsCSVForSchedule && (details != null) && "Change".equalsIgnoreCase((String)details.get("ec_rtype"))) {                              
                    	EcCSVHelper cs = new EcCSVHelper(details);
                    	cs.sendEmailWithCSVAttchmnt(uname, mail_id, "Schedule Report - " + name.substring(0, name.length() - "_cf".length()));
                        
                    }else{
                	int retValue = report.sendMail(mail_id, "Schedule Report - " + name, true);
                        // A non-zero return is an error code. It is logged using its description,
                        // and no exception is thrown.
                        if (retValue != 0) {
                            // log the error generated for reporting the configuration
                            logFileRetValue = strTempMailFileName + ErReportMaker.getErrorDescription(retValue);
                            configErrorReporter.logToErrorFile(strTempQuantityValue_fileName, logFileRetValue);
                        } else if (needLogStatistics) {
                            logToActivityFile("INFO", strTempQuantityValue_fileName, strTempMailFileName + " Success");
                        }
                        // the mailed report is kept for ErSavedScheduleReportC, as the report schedules' are
                        report.saveToManagerScheduledReports(uname, name.replaceAll("_cf$", ""),
                                new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini").getValue("MISC_ARGS", "SaveSchedulePath"));
                    }
                } catch (Exception e) {
                    // log the error 
                    logFileRetValue = strTempMailFileName + e.getMessage();
                    configErrorReporter.logToErrorFile("Report Scheduler", logFileRetValue);
                    System.out.println(logFileRetValue);
                    e.printStackTrace();
                }
            }

        } else {
            // When no report maker is returned, nothing is printed or mailed, and only the
            // activity log may record it.
            if (needLogStatistics) {
                logToActivityFile("INFO", strTempQuantityValue_fileName," No data found for generating config schedule "+ name +" for user "+uname);
            }
            // no report object not generated 

        }
        if (isDebug_methodEntryExit) {
            logForDebug(CONST_DEBUG, className, "execute", "Exited",null);
        }

    }

    /**
     * Public method to run this scheduled task which helps to run the schedule manually from UI.
     */
    public void execute() {

        // A manual run uses the current time.
        Date date = new Date();
        execute(date);

    }

    private void logToActivityFile(String message_type,String log_header,String log_message){
        EgDateInfo eg_date= new EgDateInfo();
        SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
        String currDate=eg_date.egetDate(false);
        String mystring = currDate+" "+message_type+" "+log_header+" "+log_message;
        try {
            // The file is opened in append mode and closed on each call. A write failure is only
            // reported on stderr.
            PrintWriter log = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+ "/manager/logs/activity_log",true));
        log.println(new String(mystring));
        log.close();
        } catch(Exception e) {
            System.err.println("Cannot log into file activity_log");
        }


    }

    /**
     * get day from the day of week.
     * @param date
     * @return String
     */
    public static String getDay(int date) {
        // Values outside 1 to 7 return "Sunday".
        String day = "Sunday";

        if (date == 1) {
            day = "Sunday";
        } else if (date == 2) {
            day = "Monday";
        } else if (date == 3) {
            day = "Tuesday";
        } else if (date == 4) {
            day = "Wednesday";
        } else if (date == 5) {
            day = "Thursday";
        } else if (date == 6) {
            day = "Friday";
        } else if (date == 7) {
            day = "Saturday";
        }

        return day;

    }

    /**
     * get int value of day from day string.
     * @param day
     * @return int
     */
    public static int getIntDay(String day) {
        // An unrecognized name maps to Sunday. A null day throws, so callers such as
        // getScheduleListFor replace null with "sunday" first.
        int date = Calendar.SUNDAY;

        if (day.equalsIgnoreCase("sunday")) {
            date = Calendar.SUNDAY;
        } else if (day.equalsIgnoreCase("monday")) {
            date = Calendar.MONDAY;
        } else if (day.equalsIgnoreCase("tuesday")) {
            date = Calendar.TUESDAY;
        } else if (day.equalsIgnoreCase("wednesday")) {
            date = Calendar.WEDNESDAY;
        } else if (day.equalsIgnoreCase("thursday")) {
            date = Calendar.THURSDAY;
        } else if (day.equalsIgnoreCase("friday")) {
            date = Calendar.FRIDAY;
        } else if (day.equalsIgnoreCase("saturday")) {
            date = Calendar.SATURDAY;
        }

        return date;
    }

    private HashMap prepareQueryMap(HashMap myParams)
    {
		String softwareName = (String)myParams.get("softwareName");
		String family = (String)myParams.get("family");
		String descriptor = (String)myParams.get("descriptor");

		// Only the first of softwareName, family and descriptor that is present is encoded. The
		// literal text "null" counts as absent for the first two.
		if(softwareName != null && !softwareName.equals("null"))
		{
			   myParams.put("softwareName",EgUIUtils.encodeSecurityChar(softwareName));
		}	
		else if(family != null && !family.equals("null"))
		{
			   myParams.put("family",EgUIUtils.encodeSecurityChar(family));
		}
		else if(descriptor != null && !descriptor.equals("descriptor"))
		{
			   myParams.put("descriptor",EgUIUtils.encodeSecurityChar(descriptor));
		}
		return myParams;
    }
    
    /**
     * When a Throwable is given, the level is always logged as EXCEPTION and the message comes
     * from the exception, not from msg.
     */
    private static void logForDebug(String level,String className,String methodName,String msg, Throwable e){

        try {
    		SimpleDateFormat df = new SimpleDateFormat ("MMM dd, yyyy hh:mm:ss.SSS");
        	String currentDate= df.format(new Date());
        	
        	if (e == null) {
        		System.out.println(currentDate+" : "+level+" : "+className+": "+methodName+" : "+msg);
        	}else{
        		System.out.println(currentDate+" : "+CONST_EXCEPTION+" : "+className+": "+methodName+" : "+e.getMessage());
        		e.printStackTrace(System.err);
        	}
        } catch (Exception e1) {
            e1.printStackTrace(System.err);
        }

    }

}
