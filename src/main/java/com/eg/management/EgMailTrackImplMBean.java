/*
 * Management interface for EgMailTrackImpl. It declares read-only getters for mail, SMS and
 * escalation counts, send times, thread figures and the detail table. It also declares
 * getOperation, which sets the success-filter flag instead of returning a value.
 */
package com.eg.management;

import java.util.Hashtable;

public interface EgMailTrackImplMBean {

	public abstract int getLast_mail_status();

	public abstract int getLast_sms_status();

	public abstract int getTotal_sent_mails();

	public abstract int getTotal_failed_mails();

	public abstract int getTotal_sent_sms();

	public abstract int getTotal_failed_sms();

	public abstract int getTotal_esc_sent_mails();

	public abstract int getTotal_esc_failed_mails();

	public abstract long getAvg_time_to_send_mail();

	public abstract long getMax_time_to_send_mail();

	public abstract long getAvg_time_to_send_sms();

	public abstract long getMax_time_to_send_sms();

	public abstract int getMail_max_threads_allocated();

	public abstract double getMail_thread_util();

	public abstract double getMail_manager_busy_percent();
	
	public abstract void getOperation(boolean failure_dd_only);
	
	public abstract Hashtable getDetailDiagnosis();

}
