/*
 * Gathers one status record per normal mail, escalation mail and SMS send in shared static
 * vectors, and turns them into a table of counts, failure percentages, send times and mail thread
 * figures. Senders append Hashtables through the add methods. A poller calls computeMeasures,
 * which copies and clears the shared state under selfSync and then classifies each record by its
 * "status" key. addMailThreadStatus empties the vectors when more than memCheckPeriod has passed
 * since last_call, so records are dropped if nobody polls within that period. The value -5 marks a
 * measure with no data.
 */
package com.eg;

import java.util.Hashtable;
import java.util.Vector;

public class mailSmsSelfMonitor {

	/**
	 * Lock object held by computeMeasures while it copies and clears, and by addMailThreadStatus
	 * while it checks the period and stores the thread figures.
	 */
	public static String selfSync = new String ("selfSync");

	public static Vector sent_mails     = new Vector(); //normal mails
	public static Vector sent_esc_mails = new Vector(); //mail requested for escalation	
	public static Vector sent_sms       = new Vector(); //sms requested for escalation

	/**
	 * The value -5 means no thread figures have been reported since the last clear, and clear
	 * restores it.
	 */
	public static int  mailThreadAllocated  = -5;
	public static double mailThreadUtilized   = -5;
	public static double mailmanagerpercentBusy   = -5;
	
	public static String lastMailStatus 		= "None";
	public static String lastSMSStatus 		= "None";
	
	/**
	 * Holds the time of the last poll or periodic clear. Starting at -1 makes the first
	 * addMailThreadStatus call clear, because the current time minus -1 exceeds the period.
	 */
	public static long last_call;

	private static long memCheckPeriod = 30*EgConfigInfo.msecPerMin ;

	static {

		last_call = -1;

	}
	

	/**
	 * Appends the record before reading its status. A null record or a non-String status throws
	 * after the add, and the swallowed exception leaves the record stored and lastMailStatus
	 * unchanged.
	 */
	public static void addMailStatus (Hashtable mailStatus) {

		sent_mails.add(mailStatus);
		try {
			lastMailStatus = (String) mailStatus.get("status");
		} catch (Exception e) {}

	}

	public static void addEscMailStatus (Hashtable escMailStatus) {

		sent_esc_mails.add(escMailStatus);
		try {
			// Escalation mails write the same lastMailStatus as normal mails, so whichever record
			// was added last sets it.
			lastMailStatus  = (String) escMailStatus.get("status");
		} catch (Exception e) {}

	}

	public static void addSMSStatus (Hashtable smsStatus) {

		sent_sms.add(smsStatus);
		try {
			lastSMSStatus  = (String) smsStatus.get("status");
		} catch (Exception e) {}

	}
	
	public static void addMailThreadStatus (int allocated,double utilized, double percentBusy ) {

		synchronized (selfSync) {
			
			long nowTime = System.currentTimeMillis();
			// For example, a call arriving 31 minutes after the last poll, with a 30 minute
			// period, discards every collected record before storing the new figures.
			if (nowTime - last_call > memCheckPeriod) {
				clear ();
				last_call = nowTime;
			}

			mailThreadAllocated =  allocated;
			mailThreadUtilized = utilized;
			mailmanagerpercentBusy = percentBusy;				

		}

	}

	public static void clear() {

		sent_mails.clear();
		sent_esc_mails.clear();
		sent_sms.clear();
		
		//reset
		mailThreadAllocated  = -5;
		mailThreadUtilized = -5;
		mailmanagerpercentBusy = -5;
	}
	

	public static Hashtable computeMeasures () {

		Hashtable measures = new Hashtable ();

		double mailFailurePercentage = -5;
		double mailEscFailurePercentage = -5;
		double smsFailurePercentage  = -5;

		//for computing avg and max milliSendTime

		long avgmailSendTime = -5;
		long maxmailSendTime = -5;

		long avgSMSSendTime = -5;
		long maxSMSSendTime = -5;
		
		Hashtable status = null;
		
		Vector failure_mails			   = new Vector ();
		Vector failure_esc_mails   	   = new Vector ();
		Vector failure_sms             = new Vector ();
		
		Vector tempSendTimes = new Vector ();
		
		try {

			// Restarts the period, so addMailThreadStatus does not clear again until
			// memCheckPeriod passes after this poll.
			last_call = System.currentTimeMillis();

			Vector 	mails = null;
			Vector 	esc_mails = null;
			Vector 	sms = null;

			int invocationCount = -5;
			int failureCount = -5;
			Vector milliSendTimes = new Vector ();			
			int escinvocationCount = -5;
			int escfailureCount = -5;

			int sms_send_count = -5;
			int sms_send_failure_count = -5;

			// These locals shadow the static fields, which is why the copy below names the class
			// explicitly.
			int mailThreadAllocated;
			double mailThreadUtilized;
			double mailmanagerpercentBusy;

			// Copies the vectors and thread figures, then clears the shared state, so the next
			// poll starts from empty.
			synchronized (selfSync) {
				
				mails                          = (Vector) sent_mails.clone();
				esc_mails                      = (Vector) sent_esc_mails.clone();
				sms                            = (Vector) sent_sms.clone();
				mailThreadAllocated				   =  mailSmsSelfMonitor.mailThreadAllocated   ;	
				mailThreadUtilized				= mailSmsSelfMonitor.mailThreadUtilized ;
				mailmanagerpercentBusy        = mailSmsSelfMonitor.mailmanagerpercentBusy;
			
				clear ();

			}
			
		//process mails

			   invocationCount = mails.size();
			   if (invocationCount > 0) {

					for (int i = 0; i < invocationCount; i++) {
						 
						status = (Hashtable)mails.get(i);
						
						try {

							String tmpstatus  = (String) status.get ("status");

							// The status comparison ignores case, and any other value or null
							// counts as a failure. A success without a Long "mailTimeTaken" throws
							// and is skipped, but it still counts in invocationCount.
							if ( (tmpstatus != null) && (tmpstatus.equalsIgnoreCase("success")) ) {

								milliSendTimes.add ( ((Long)status.get("mailTimeTaken")).longValue() );

							} else {

								failure_mails.add(status);	

							}
							
						} catch (Exception ee) {}								

					}

				}

				failureCount = failure_mails.size();

				escinvocationCount = esc_mails.size();
				if (escinvocationCount > 0) {
				
					for (int i = 0; i < escinvocationCount; i++) {
						
						status=(Hashtable)esc_mails.get(i);

						try {

							String tmp_status  = (String) status.get ("status");

							if ( (tmp_status != null) && (tmp_status.equalsIgnoreCase("success")) ) {
								
								// Escalation send times go into the same list as normal mails, so
								// the average and maximum mail times cover both kinds.
								milliSendTimes.add ( ((Long)status.get("mailTimeTaken")).longValue() );

							} else {

								failure_esc_mails.add(status);	
								
							}

						} catch (Exception ee) {}									

					}
					
				}				

				//			mails handled in the interval relative to the threads allocated
				try {
				
					// Recomputes utilization from the records in this interval. For example, 6
					// mails with 4 threads gives 150. The division is floating point, so a zero
					// allocation yields infinity or NaN instead of an exception, and the -5
					// sentinel gives a negative result.
					mailThreadUtilized = ((double) (invocationCount + escinvocationCount) / mailThreadAllocated) * 100;
				
				} catch (Exception ee) {}
			
				escfailureCount = failure_esc_mails.size();
			
				sms_send_count = sms.size();
				if (sms_send_count > 0) {
						
					for (int i = 0; i < sms_send_count; i++) {
						
						status=(Hashtable)sms.get(i);
						
						try {

							String tmp_status  = ((String) status.get ("status"));
							
							if ((tmp_status != null) && (tmp_status.equalsIgnoreCase("success"))) {
							
								// SMS records carry their duration under "smsTimeTaken" instead of
								// "mailTimeTaken".
								tempSendTimes.add(((Long)status.get("smsTimeTaken")).longValue());
								
							} else {
									
								failure_sms.add(status);
								
							}

						} catch (Exception ee) { }						

					}

				}			
			
			sms_send_failure_count = failure_sms.size();

			// Counts are always present, while each "_dd" entry holding the record vectors is
			// added only when its count is positive.
			measures.put ("sent_mails",invocationCount);
			if (invocationCount > 0) {
				measures.put ("sent_mails_dd",mails);
			}
			measures.put("failure_mails",failureCount);
			if (failureCount > 0) {
				measures.put ("failure_mails_dd",failure_mails);
			} 			

			measures.put ("sent_esc_mails",escinvocationCount);
			if (escinvocationCount > 0) {
				measures.put ("sent_esc_mails_dd",esc_mails);
			}

			measures.put("failure_esc_mails",escfailureCount);
				if (escfailureCount > 0) {
			measures.put ("failure_esc_mails_dd",failure_esc_mails);
				}
			
			measures.put("sent_sms",sms_send_count);
			if (sms_send_count > 0) {
				measures.put ("sent_sms_dd",sms);
			}
			
			measures.put("failure_sms",sms_send_failure_count);
			if (sms_send_failure_count > 0) {
				measures.put ("failure_sms_dd",failure_sms);
			}

				mailFailurePercentage = 0;
				// For example, 2 failures out of 8 sends gives 25.0. With no sends the value stays
				// 0, not -5.
				if ((invocationCount > 0) && (failureCount > 0)) {
					try { 
						mailFailurePercentage = (double) failureCount/ invocationCount * 100;
					} catch (Exception ee) {}
				}

				mailEscFailurePercentage = 0;
				if ((escinvocationCount > 0) && (escfailureCount > 0)) {
					try {	
						mailEscFailurePercentage = (double) escfailureCount/ escinvocationCount * 100;
					} catch (Exception ee) {}
				}

				smsFailurePercentage = 0;
				if ((sms_send_count > 0) && (sms_send_failure_count > 0)) {
					try {	
						smsFailurePercentage = (double) sms_send_failure_count / sms_send_count * 100;
					} catch (Exception ee) {}
				}

				
			measures.put ("failure_mails_percent",mailFailurePercentage);									
			measures.put ("failure_esc_mails_percent",mailEscFailurePercentage);									
			measures.put ("failure_sms_percent",smsFailurePercentage);	

			
			// The average and maximum stay -5 when no successful send had a time recorded.
			if (milliSendTimes.size() > 0) {

				avgmailSendTime = calculateAvg (milliSendTimes); 
				maxmailSendTime = calculateMax (milliSendTimes);

			}

			
			measures.put ("avg_mail_sent_time",avgmailSendTime);
			measures.put ("max_mail_sent_time",maxmailSendTime);


			if (tempSendTimes.size() > 0) {

				avgSMSSendTime = calculateAvg (tempSendTimes);
				maxSMSSendTime = calculateMax (tempSendTimes);
			
			}

			measures.put ("avg_sms_sent_time",avgSMSSendTime);
			measures.put ("max_sms_sent_time",maxSMSSendTime);


			measures.put ("mailThreadAllocated",mailThreadAllocated);
			measures.put ("mailThreadUtilized",mailThreadUtilized);
			measures.put ("mailmanagerpercentBusy",mailmanagerpercentBusy);


			measures.put ("lastMailStatus",lastMailStatus);
			measures.put ("lastSMSStatus",lastSMSStatus);

		} catch (Exception e) { e.printStackTrace (); }

		return measures;
	}

	/**
	 * Needs a non-empty vector, and computeMeasures checks the size first because an empty one
	 * would divide by zero. The long division truncates, so 100, 150 and 160 average to 136.
	 */
	public static long calculateAvg (Vector milliSendTimes) {

		long avgTime = 0;
		int count = 0;
		long currentTime = 0;

		for (int i = 0, size2 = milliSendTimes.size() ; i < size2; i++) {

			currentTime = (Long)milliSendTimes.get(i);
			count++;
			avgTime += currentTime;

		}			

		return avgTime / count;

	}

	/**
	 * Starts from the first element instead of 0, so the result is correct for any values, but the
	 * vector must be non-empty.
	 */
	public static long calculateMax (Vector milliSendTimes) {

		long maxTime = 0;
		long currentTime = 0;
		int count = 0;	
		int size = milliSendTimes.size();		
		
		maxTime = (Long)milliSendTimes.get(0);

		for (int i = 1; i < size; i++) {
						
			currentTime = (Long)milliSendTimes.get(i);
			
			if (currentTime > maxTime) {

				maxTime = currentTime;

			}

		}
		
		return maxTime;

	}


	/**
	 * Only prints a greeting and does not touch the monitor state.
	 */
	public static void main (String []args) {

		System.out.println ("Hello World!");

	}

  
}
