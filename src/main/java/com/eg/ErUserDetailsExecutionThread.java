package com.eg;

import zenrero.reporter.ErUserDetailsExecutionBean;

/**
 * This Thread calls the UserDetailsBean and perform user logon details for
 * perticualar time period.
 * 
 */
public class ErUserDetailsExecutionThread extends Thread {

	long startDate = 0;
	long endDate = 0;
	String appendStr = "_primary";
	String s_iniFile_dir = EgInstallInfo.getInstallDir() + "/manager/config/";
	EgDateInfo dateInfo = new EgDateInfo();
	public boolean isComplete = false;

	private ErUserDetailsExecutionThread() {
		setName("ErUserDetailsExecutionThread");
		setDaemon(true);
	}

	public ErUserDetailsExecutionThread(long startDate, long endDate, String appendStr) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.appendStr = appendStr;
		setName("ErUserDetailsExecutionThread");
		setDaemon(true);
	}

	public long getThreadEndTime() {
		return this.endDate;
	}

	public long getThreadTimePeroid() {
		return (this.endDate - this.startDate);
	}

	@Override
	public void run() {

		try {
			if (EgConfigInfo.todie || EgInstallInfo.isSuperManager) {
				return;
			}

			if (this.startDate == 0 || this.endDate == 0) {
				return;
			}

			Thread currentThread = Thread.currentThread();
			currentThread.sleep(100);

			ErUserDetailsExecutionBean userDetailsBean = null;
			try {

				userDetailsBean = new ErUserDetailsExecutionBean(this.startDate, this.endDate);

			} catch (Exception exp) {
				exp.printStackTrace();
			}

			if (!(isComplete)) {
				UpdateLastLoginInsertTime("MISC", ("LastLoginUpdateTime" + this.appendStr), String.valueOf(this.endDate));
			}

			userDetailsBean = null;

		} catch (InterruptedException ie) {
			ie.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		isComplete = true;
	}

	private void UpdateLastLoginInsertTime(String fileType, String key, String updatedValue) {
		IniFile iniFile = new IniFile(s_iniFile_dir + "eg_userSession.ini", true);
		if (iniFile.setValue(fileType, key, updatedValue)) {
			iniFile.saveFile();
		}
	}
}
