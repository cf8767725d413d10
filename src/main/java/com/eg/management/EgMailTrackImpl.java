/*
 * Exposes mail and SMS delivery measures, plus per-message detail rows, as attributes of a
 * management bean. Every getter first calls populate. When more than 10000 units of egetUTCDate
 * have passed since the last refresh, populate reloads all cached values from one
 * mailSmsSelfMonitor.computeMeasures snapshot; otherwise the getters return the cached values. A
 * refresh first resets every measure to -5, so any measure the snapshot lacks or cannot convert
 * reads as -5. prepareDetails flattens the detail lists for sent mails, sent SMS and sent
 * escalation mails into delimited strings. getOperation decides whether successful rows are
 * dropped.
 */
package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgMgrInit;
import com.eg.mailSmsSelfMonitor;
import com.zenrero.util.StringUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class EgMailTrackImpl extends EgManagementUtil implements EgMailTrackImplMBean{

	/**
	 * Time of the last refresh, taken from egetUTCDate. populate compares it with the current time
	 * to allow at most one refresh per 10000 units.
	 */
	private long previousTime = 0;
	public final static String NAME = new String( "type=EgMailTrackInfo");
	/**
	 * Makes the first populate call after initialization refresh whatever previousTime holds.
	 */
	private boolean firstTime = true;
	/**
	 * -5 marks a measure with no data. Before the first refresh only the two status fields carry
	 * it; the counters start at 0.
	 */
	private int Last_mail_status = -5;
	private int Last_sms_status = -5;
	private int Total_sent_mails;
	private int Total_failed_mails;
	private int Total_sent_sms;
	private int Total_failed_sms;
	private int Total_esc_sent_mails;
	private int Total_esc_failed_mails;
	private long Avg_time_to_send_mail;
	private long Max_time_to_send_mail;
	private long Avg_time_to_send_sms;
	private long Max_time_to_send_sms;
	private int Mail_max_threads_allocated;
	private double Mail_manager_busy_percent;
	private double Mail_thread_util;
	
	/**
	 * Set by getOperation and read by prepareDetails; when true, detail rows whose status column
	 * is success are dropped. Rows are built only during a refresh, so a change shows up only at
	 * the next refresh.
	 */
	private boolean failure_dd_only;
	
	/**
	 * Maps Total_sent_mails, Total_sent_sms or Total_esc_sent_mails to its list of detail rows.
	 * Each refresh replaces the table with a new one, so a caller holding the old table keeps the
	 * earlier rows.
	 */
	private Hashtable ddInformation = new Hashtable();
	
	/**
	 * Column order for SMS detail rows; prepareDetails emits values in this order. mail_dd differs
	 * only in its sent-time and time-taken column names.
	 */
	private String [] sms_dd = {"manager_id","user","Alarm_details","Recepient","status","sms_sent_time","smsTimeTaken","exception"};
	private String [] mail_dd = {"manager_id","user","Alarm_details","Recepient","status","mail_sent_time","mailTimeTaken","exception"};
	
	
	/**
	 * Despite the get prefix, this only stores the filter flag. Call it before a refresh if the
	 * flag should shape that refresh's detail rows.
	 */
	public void getOperation(boolean failure_dd_only) {
		this.failure_dd_only = failure_dd_only;
	}
	
	/**
	 * Does nothing until both EgInit and EgMgrInit report done, so earlier reads see the field
	 * defaults. Example: previousTime 50000 and curTime 60001 give a diff of 10001, which triggers
	 * a refresh, while a curTime of 60000 does not.
	 */
	public void populate(){
		if( !EgInit.done || !EgMgrInit.done )
			return;
		EgDateInfo dt=new EgDateInfo();
		long curTime = dt.egetUTCDate(false);
		long diff = curTime - previousTime;
		
		if( firstTime || diff > 10000 ){
			firstTime = false;
			previousTime = curTime;
			
			// All measures are reset first, so a key missing from this snapshot yields -5 rather
			// than the previous refresh's value.
			Last_mail_status = -5;
			Last_sms_status = -5;
			Total_sent_mails = -5;
			Total_failed_mails = -5;
			Total_sent_sms = -5;
			Total_failed_sms  = -5;
			Total_esc_sent_mails  = -5;
			Total_esc_failed_mails  = -5;
			Avg_time_to_send_mail  = -5;
			Max_time_to_send_mail  = -5;
			Avg_time_to_send_sms  = -5;
			Max_time_to_send_sms  = -5;
			Mail_max_threads_allocated  = -5;
			Mail_manager_busy_percent =  -5;
			Mail_thread_util = -5;
			
			Hashtable mailSmsTrack = mailSmsSelfMonitor.computeMeasures();
			String lastMailStatus = null;
			String lastSMSStatus = null;
			Integer total_sent_mails = null;
			Integer total_failed_mails = null;
			Integer total_sent_sms = null;
			Integer total_failed_sms  = null;
			Integer total_esc_sent_mails = null;
			Integer total_esc_failed_mails = null;
			Long avg_time_to_send_mail = null;
			Long max_time_to_send_mail = null;
			Long avg_time_to_send_sms = null;
			Long max_time_to_send_sms = null;
			Integer mail_max_threads_allocated = null;
			Double mail_manager_busy_percent = null;
			Double mail_thread_util = null;
			Vector sent_mails_dd=null;
			Vector sent_esc_mails_dd=null;
			Vector sent_sms_dd = null;
			// A fresh table on each refresh means the detail list of a measure absent from this
			// snapshot disappears.
			ddInformation = new Hashtable();

			try{
				// Status strings map case-insensitively to 100 for success and 0 for failure; any
				// other string, or null, leaves -5.
				if(mailSmsTrack.containsKey("lastMailStatus")){
					lastMailStatus =(String)mailSmsTrack.get("lastMailStatus");
					try{
						if(lastMailStatus!=null)
						{
							if(lastMailStatus.equalsIgnoreCase("success"))
							{
								Last_mail_status = 100;
							}
							else if(lastMailStatus.equalsIgnoreCase("failure"))
							{
								Last_mail_status = 0;	
							}
						}
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				if(mailSmsTrack.containsKey("lastSMSStatus")){
					lastSMSStatus =(String)mailSmsTrack.get("lastSMSStatus");
					try{	
						if(lastSMSStatus!=null)
						{
							if(lastSMSStatus.equalsIgnoreCase("success"))
							{
								Last_sms_status = 100;
							}
							else if(lastSMSStatus.equalsIgnoreCase("failure"))
							{
								Last_sms_status = 0;
							}
						}
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				// The detail list is looked up only when the count key is present, so
				// sent_mails_dd without sent_mails produces no detail entry.
				if(mailSmsTrack.containsKey("sent_mails")){
					// The cast sits outside the inner try, so a value of another type throws to
					// the outer catch. That skips every later measure, which stays at -5. The
					// inner try covers only a null value.
					total_sent_mails =(Integer)mailSmsTrack.get("sent_mails");
					try{
						Total_sent_mails = total_sent_mails.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
					if(mailSmsTrack.containsKey("sent_mails_dd")){
						sent_mails_dd = (Vector)mailSmsTrack.get("sent_mails_dd");
						ddInformation.put("Total_sent_mails", prepareDetails(sent_mails_dd,mail_dd));
					}
				}
				
				if(mailSmsTrack.containsKey("failure_mails")){
					total_failed_mails =(Integer)mailSmsTrack.get("failure_mails");
					try{
						Total_failed_mails = total_failed_mails.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("sent_sms")){
					total_sent_sms =(Integer)mailSmsTrack.get("sent_sms");
					try{
						Total_sent_sms = total_sent_sms.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
					
					if(mailSmsTrack.containsKey("sent_sms_dd")){
						sent_sms_dd = (Vector)mailSmsTrack.get("sent_sms_dd");
						ddInformation.put("Total_sent_sms", prepareDetails(sent_sms_dd,sms_dd));
					}
				}
				
				if(mailSmsTrack.containsKey("failure_sms")){
					total_failed_sms =(Integer)mailSmsTrack.get("failure_sms");
					try{
						Total_failed_sms = total_failed_sms.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("sent_esc_mails")){
					total_esc_sent_mails =(Integer)mailSmsTrack.get("sent_esc_mails");
					try{
						Total_esc_sent_mails = total_esc_sent_mails.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
					
					if(mailSmsTrack.containsKey("sent_esc_mails_dd")){
						sent_esc_mails_dd = (Vector)mailSmsTrack.get("sent_esc_mails_dd");
						// Escalation mails reuse the mail column layout.
						ddInformation.put("Total_esc_sent_mails", prepareDetails(sent_esc_mails_dd,mail_dd));
					}
				}
				
				if(mailSmsTrack.containsKey("failure_esc_mails")){
					total_esc_failed_mails =(Integer)mailSmsTrack.get("failure_esc_mails");
					try{
						Total_esc_failed_mails = total_esc_failed_mails.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("avg_mail_sent_time")){
					avg_time_to_send_mail = (Long)mailSmsTrack.get("avg_mail_sent_time");
					try{
						Avg_time_to_send_mail = avg_time_to_send_mail.longValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("max_mail_sent_time")){
					max_time_to_send_mail = (Long)mailSmsTrack.get("max_mail_sent_time");
					try{
						Max_time_to_send_mail = max_time_to_send_mail.longValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("avg_sms_sent_time")){
					avg_time_to_send_sms = (Long)mailSmsTrack.get("avg_sms_sent_time");
					try{
						Avg_time_to_send_sms = avg_time_to_send_sms.longValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("max_sms_sent_time")){
					max_time_to_send_sms = (Long)mailSmsTrack.get("max_sms_sent_time");
					try{
						Max_time_to_send_sms = max_time_to_send_sms.longValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("mailThreadAllocated")){
					mail_max_threads_allocated = (Integer)mailSmsTrack.get("mailThreadAllocated");
					try{
						Mail_max_threads_allocated = mail_max_threads_allocated.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("mailmanagerpercentBusy")){
					mail_manager_busy_percent = (Double)mailSmsTrack.get("mailmanagerpercentBusy");
					try{
						Mail_manager_busy_percent = mail_manager_busy_percent.doubleValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
				if(mailSmsTrack.containsKey("mailThreadUtilized")){
					mail_thread_util = (Double)mailSmsTrack.get("mailThreadUtilized");
					try{
						// intValue drops the fraction before the value is widened back to double,
						// e.g. 73.9 becomes 73.0. Mail_manager_busy_percent keeps its fraction.
						Mail_thread_util = mail_thread_util.intValue();
					}catch(Exception exp){
						exp.printStackTrace();
					}
				}
				
			}catch(Exception exp){
				exp.printStackTrace();
			}
		}	
	}
	
	/**
	 * Each getter goes through populate first, so attributes read within one 10000-unit window
	 * come from the same snapshot.
	 */
	public int getLast_mail_status() {
		populate();
		return Last_mail_status;
	}

	public int getLast_sms_status() {
		populate();
		return Last_sms_status;
	}

	public int getTotal_sent_mails() {
		populate();
		return Total_sent_mails;
	}

	public int getTotal_failed_mails() {
		populate();
		return Total_failed_mails;
	}

	public int getTotal_sent_sms() {
		populate();
		return Total_sent_sms;
	}

	public int getTotal_failed_sms() {
		populate();
		return Total_failed_sms;
	}

	public int getTotal_esc_sent_mails() {
		populate();
		return Total_esc_sent_mails;
	}

	public int getTotal_esc_failed_mails() {
		populate();
		return Total_esc_failed_mails;
	}

	public long getAvg_time_to_send_mail() {
		populate();
		return Avg_time_to_send_mail;
	}

	public long getMax_time_to_send_mail() {
		populate();
		return Max_time_to_send_mail;
	}

	public long getAvg_time_to_send_sms() {
		populate();
		return Avg_time_to_send_sms;
	}

	public long getMax_time_to_send_sms() {
		populate();
		return Max_time_to_send_sms;
	}

	public int getMail_max_threads_allocated() {
		populate();
		return Mail_max_threads_allocated;
	}

	public double getMail_thread_util() {
		populate();
		return Mail_thread_util;
	}

	public double getMail_manager_busy_percent() {
		populate();
		return Mail_manager_busy_percent;
	}
	
	/**
	 * Returns the held table itself. Its lists contain the strings built by prepareDetails.
	 */
	public Hashtable getDetailDiagnosis() {
		populate();
		return ddInformation;
	}
	
	/**
	 * Turns each Hashtable in details into one string of its colName values, in colName order,
	 * joined by #~#; a missing key becomes -. A null details gives an empty list. Example: columns
	 * a,b,c with a=x, c=z and no b give x#~#-#~#z.
	 */
	public ArrayList prepareDetails(Vector details,String colName[]) {
		ArrayList diagnosis = new ArrayList();

		if(details!=null)
		{
			int len = details.size();
			int clen=colName.length;
			for(int i=0;i<len;i++)
			{
				Object attrV=details.get(i);
				// Elements that are not Hashtables are skipped without output.
				if(attrV instanceof Hashtable)
				{
					boolean exit=false;
				
					Hashtable attr=(Hashtable)attrV;
					StringBuffer sb=new StringBuffer();
					Iterator it=attr.keySet().iterator();
					for(int j=0;j<clen;j++)
					{
						String key=null;
						// A separator goes before every column, including the first; substring(3)
						// below strips that leading one.
						sb.append("#~#");
						key=(String)colName[j];
						if(!attr.containsKey(key))
							sb.append("-");
						else
						{
							Object v=attr.get(key);
							String value = (String)v.toString();							
							// The comparison ignores case, so the lowercase status column matches.
							// The break leaves the partly built row, which is then discarded.
							if((failure_dd_only && key.equalsIgnoreCase("Status") && value.equalsIgnoreCase("success"))){
								exit = true;
								break;
							}
							// Tabs, line feeds and carriage returns are removed so each row stays
							// on one line.
							value = StringUtils.replace(value, "\t", "");
							value = value.replace("\n", "");
							value = value.replace("\r", "");
							sb.append(value);
						}
					}
					// Skip successful entries when only failures are wanted
					if(exit){
						continue;
					}
					diagnosis.add(sb.toString().substring(3));
					sb.setLength(0);
				}
			}
		}
			
		
		return diagnosis;
	}
}
