package com.eg;

import solmeRo.PoolManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

public class AlarmHistoryFileMode extends Thread {

	/**
	 * List of queries waiting to be executed
	 */    
	public static Vector fileBasedQuriesList=new Vector();

	private static String syncString=new String("AlarmHistoryFileMode");
	private static String syncProcess = new String("AlarmHistoryFileModeProcess");
	private static String query_File_dir = EgInstallInfo.getInstallDir() + "/manager/";
	public static String state_File_dir = EgInstallInfo.getInstallDir() + "/manager/AHFileState.txt";
	private static String fileName="HistoryAlarmQuries.txt";
	private static String path=query_File_dir+fileName;
	public String log_file_path=query_File_dir+"logs/AlarmHistoryQueryLog.txt";
	
	
	public static boolean isFileModeProcess = false;
	public static boolean isStarted = false;
	public static boolean isDebugEnabled = false;
	public String db_type = EgDbServlet.dbType;
	public PoolManager pool_mgr = EgDbServlet.poolMgr;
	
	public EgDateInfo dateInfo = new EgDateInfo();

	public AlarmHistoryFileMode() {
		synchronized(syncString) {
			if ( ! isStarted ) {
				this.setName("AlarmHistoryFileMode");
				this.setDaemon(true);
				start();
				isStarted = true;
				
			}
		}
	}
	
	public void run() {
		if(EgConfigInfo.todie)  {
			return;
		}
		
		try {
			String iniFileName = "eg_ui.ini";
			String iniDir = EgInstallInfo.getInstallDir() + "/manager/config/";

			IniFile iniObj = (IniFile) new IniFile(iniDir + iniFileName);

			String enableLogStr = "";
			if ((enableLogStr = iniObj.getValue("ALARM_HISTORY", "enableLogging")) != null) {
				if (enableLogStr.trim().equalsIgnoreCase("yes") || enableLogStr.trim().equalsIgnoreCase ("true")) {
					isDebugEnabled = true;
				}
			}

			try {
				File file=new File(state_File_dir);
				if(!file.exists()){
					fileBasedQuriesList.clear();
					isFileModeProcess = false;
				}else {
					FileInputStream inputStream= new FileInputStream(file);
					ObjectInputStream inputStream2=new ObjectInputStream(inputStream);
					fileBasedQuriesList = (Vector) inputStream2.readObject();
					inputStream2.close();
					inputStream.close();
					file.delete();
				}
				if(fileBasedQuriesList != null && fileBasedQuriesList.size() > 0){
					isFileModeProcess = true;
					queryExec();
				}
			} catch ( Exception e) {
				fileBasedQuriesList = new Vector();
			}

		} catch ( Exception e ) {
			e.printStackTrace();
		}

		while(true && (! EgConfigInfo.todie)) {
			
			try {
				if (isFileModeProcess) {
					readWriteQueriesInFile(null);
					queryExec();
				} else {
					try { Thread.sleep(3000); } catch(Exception e) {}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public void readWriteQueriesInFile(String query) {

		synchronized(syncProcess) {
			if ( query != null ) {
				
				try {
					PrintWriter writer=new PrintWriter(new FileWriter(path,true));
					
					writer.write(query);
					writer.write("\n");
					writer.flush();
					writer.close();
				}catch ( Exception e ) {
					e.printStackTrace();
				}
				
			}else {
				File file=new File(path);

				BufferedReader br = null;
				
				if ( ! file.exists() ) {
					fileBasedQuriesList.clear();
					isFileModeProcess = false;
					if ( isDebugEnabled ) {
						logToErrorFile("INFO ", "AlarmHistoryFileMode", " HistoryAlarmQuries File Not Exists");
					}
					
					return;
				}else {
					
					if (file.length() == 0) {
						file.delete();
						fileBasedQuriesList.clear();
						isFileModeProcess = false;
						if ( isDebugEnabled ) {
							logToErrorFile("INFO ", "AlarmHistoryFileMode", " HistoryAlarmQuries File not have queries ");
						}
						return;
					}
					
					try {
						br = new BufferedReader(new FileReader(path));
					} catch (FileNotFoundException ex) {
						fileBasedQuriesList.clear();
						isFileModeProcess = false;
						return;
					} 
					
					try {
						String line="";
						if(br != null) {
							while((line=br.readLine()) != null){
								if ( line.length() > 0) {
									fileBasedQuriesList.add(line);
								}
							}
							if ( isDebugEnabled ) {
								logToErrorFile("INFO ", "AlarmHistoryFileMode", " Total Queries to Run -- "+fileBasedQuriesList.size());
							}
							
							br.close();
							
							if(file.exists()){
								file.delete();
							}
						}
					}catch ( Exception e ) {
						try { 
							if(br != null) { br.close(); }
						} catch ( Exception ex ) {}
								
						e.printStackTrace();
					}
				}
			}
		}
		
	}
	
	
	public void queryExec() {
		
		try {
			if ( isDebugEnabled ) {
				logToErrorFile("INFO ", "AlarmHistoryFileMode", " Calling Query Running method ");
			}
			if (fileBasedQuriesList != null && fileBasedQuriesList.size() > 0) {
				while(true) {
					int sizeVal = 0;
					if ((sizeVal = fileBasedQuriesList.size()) == 0) {
						readWriteQueriesInFile(null);
						if ((sizeVal = fileBasedQuriesList.size()) == 0) {
							isFileModeProcess = false;
							return;
						}
					} 
					
					if ( isDebugEnabled ) {
						logToErrorFile("INFO ", "AlarmHistoryFileMode", " fileBased  Quries  List --  "+sizeVal);
					}
					
					
					String query = (String) fileBasedQuriesList.get(0);

					Statement statement=null;
					
					Connection connection = getPoolConnection();
					
					if ( connection == null )  {
						continue;
					}
					
					statement=connection.createStatement();
					
					long startTime = 0;
					int result = -1;
					
					try {
						startTime = System.currentTimeMillis();
						
						result = statement.executeUpdate(query);
						
						if ( isDebugEnabled ) {
							logToErrorFile("INFO ", "AlarmHistoryFileMode", " Query update result (" + result + ")  --  "+query+" time taken at (" + (System.currentTimeMillis() - startTime) + ") ms..");
						}
					
						fileBasedQuriesList.removeElementAt(0);
						
					}catch (Exception e) {
						if ( isDebugEnabled ) {
							logToErrorFile("INFO ", "AlarmHistoryFileMode", " Query failed to update  --  "+query+" ., "+e.toString());
						}

						String exp = e.toString();
						
						if (exp != null && ((exp.indexOf("SQLException") > 0 && exp.indexOf("Invalid state") > 0) || (exp.indexOf("SQLRecoverableException") > 0))) {
							EgInstallInfo.inValidConnections.put(connection, "1");
						}else {
							fileBasedQuriesList.removeElementAt(0);
						}
						/*If the query queue is heavy, clear it all*/
						if (sizeVal >= 100000 ) {
							if ( isDebugEnabled ) {
								logToErrorFile("INFO ", "AlarmHistoryFileMode", "Oops Query queue is heavy, clearing all... " );
							}
							fileBasedQuriesList.clear();
						}
					} finally {
						try {
							if (statement != null) {
								statement.close();
							}
						} catch(Exception e) {
							e.printStackTrace();
						}
						statement = null;
						freePoolConnection(connection);
						connection = null;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logToErrorFile(String errorType, String className, String errorMsg) {

		String date = dateInfo.egetDate(false);
		boolean isappend = true;
		String str = date + " " + errorType + " " + className + " " + errorMsg;

		try{
			File file=new File(log_file_path);
			long fileSize = 0;
			
			if ( file.exists() ) {
				FileInputStream input = new FileInputStream (file);
				fileSize = input.available();
				input.close();
			}

			//checking for 30MB... if crossed refreshing the error file.
			if (fileSize > (30 * 1024 * 1024) ) {
				isappend = false;
				str = "";
			}

			PrintWriter writer=new PrintWriter(new FileWriter(log_file_path, isappend));
			
			writer.write(str);
			writer.write("\n");
			writer.flush();
			writer.close();
		}catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	private Connection getPoolConnection() {
		Connection connection = null;
		try {
			connection = (Connection) pool_mgr.getConnection(db_type);
		} catch(Exception ex) {
			connection = null;
		}
		
		return connection;
	}

	private void freePoolConnection(Connection con) {
		try {
			pool_mgr.freeConnection(db_type, con);
			con = null;
		} catch(Exception ex) {}
	}

}
