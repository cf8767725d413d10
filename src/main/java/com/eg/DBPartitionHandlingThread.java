/*
 * Runs a daemon thread that, once a day, uses a stored date in eg_db.ini to decide how to handle
 * missed database partitions. With no stored date, it asks dbPartition for a cleanup date and
 * saves that date's day part. While a date is stored, it passes it to dbPartition each day until
 * the current day equals it. Then it sets EnableMissedPartitionEntry, deletes the stored date and
 * stops. Each pass records the day it ran in a separate file.
 */
package com.eg;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;

public class DBPartitionHandlingThread extends Thread{

	private static EgConfigInfo configInfo = new EgConfigInfo("manager");
	private EgDateInfo date = new EgDateInfo();
	private static String entity = new String("MissedPartition");
	
	
	public static String syncFlag = new String("true");
	IniFile dbIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");
	private String partitionSettingsSection = "Empty_Partition_Cleanup_Settings";
	private String partitionParam = "DateToEnableMissedPartitionEntry";
	private dbPartition db = null;
	private boolean toDie = false;

	
	public DBPartitionHandlingThread()
	{	
		setName("DBPartitionHandlingThread");
		setDaemon(true);
		// Constructing the object starts the thread, so callers never call start themselves.
		start();
	}
	
	public void run()
	{	
		while (!EgConfigInfo.todie && (!toDie))
		{
			if(db == null) {				
				db = new dbPartition();
			}
			
			String nowdate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date.egetRealDate());
			// Keeps only the MM/dd/yyyy part before the space, so the comparison below is by day
			// and not by time.
			String currentdate = nowdate.substring(0, nowdate.indexOf(" "));
			
			String _dateToEnable = dbIni.getValue(partitionSettingsSection, partitionParam);
			
			if(_dateToEnable != null && _dateToEnable.length() > 0){
				if(currentdate.equals(_dateToEnable)) {
					/* Enable missed partition entries in eg_db.ini and clear the stored date */
					try{
						IniFile inifile1 = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");
						inifile1.setValue("MANAGER_SETTINGS", "EnableMissedPartitionEntry", "true");
						inifile1.deleteValue(partitionSettingsSection, partitionParam);
						inifile1.saveFile();
						EgConfigFilesSync.releaseInstance(inifile1);
					}catch(Exception ex){					
					}
					
					try{
						// Interrupting itself makes the later Thread.sleep throw at once, and
						// toDie then ends the loop after this final pass.
						interrupt();
						toDie = true;
					}catch(Exception ignore){						
					}					
				}
				else {
					
					db.performAction(_dateToEnable);
				}
			}
			else {
				String _cleanupDate = db.performAction(null);
				if(_cleanupDate != null && _cleanupDate.length() > 0){
					// Stores only the part before the first space, in the same day form that
					// currentdate uses.
					_cleanupDate = _cleanupDate.substring(0, _cleanupDate.indexOf(" "));
					
					try{
						IniFile inifile1 = EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");	
						inifile1.setValue(partitionSettingsSection, partitionParam, _cleanupDate);
						inifile1.saveFile();
						EgConfigFilesSync.releaseInstance(inifile1);
					}catch(Exception ignore){						
					}
					
				}
			}
			updateLastThreadRunTime();
			
			// Sleep one day between runs unless shutting down
			if (!EgConfigInfo.todie) {
				try {
					// 86400000 ms is 24 hours.
					Thread.sleep(86400000);
				} catch (Exception e) {
					System.out.println("Exception in Thread sleep------>" + e);
				}
			} else {
				break;
			}
			
		}
	}
	
	private void updateLastThreadRunTime() {		
		try {
			String nowdate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date.egetRealDate());
			if (nowdate != null && nowdate.trim().length() > 0) {
				// Only the day is written to the run-time file.
				nowdate = nowdate.substring(0, nowdate.indexOf(" "));
			}
			
			// writing to file
			String missedPartitionThreadFilePath = configInfo.getMissedPartitionThreadFile();
			FileOutputStream fileout = new FileOutputStream(missedPartitionThreadFilePath);
			PrintWriter out = new PrintWriter(fileout);
			if (out != null) {
				out.println(nowdate);
				out.close();
			}
			fileout.close();
		} catch (Exception e) {
		}
	}
	
}
