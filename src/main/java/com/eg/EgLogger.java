package com.eg;

import java.io.File;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EgLogger {
	
	private String eGMgrLogDir = EgInstallInfo.getInstallDir() + "/manager/logs/";
	
	private FileHandler fileHandler = null;
	private Logger logger = null;
	private String fileName = "";
	private int size = 0;
	private int rotation = 0;
	public static String syncObj = new String("logSync");
	private boolean hideTimeStampInLogMsg = false;
	
	public EgLogger() {
		createLogFile("generic_log.log", -1, 0);
	}
	
	public EgLogger(String file) {
		createLogFile(file, -1, 0);
	}
	
	public EgLogger(String file, int level, int rotation) {
		createLogFile(file, level, rotation);
	}
	
	private void createLogFile(String file, int level, int rotation) {
		boolean createToManagerLogDir = false;
		if (file == null || file.trim().length() == 0) {
			file = eGMgrLogDir + "generic_log.log";
		} else {
			int index = file.indexOf("/");
			int index1 = file.indexOf("\\");
			if (index == -1 && index1 == -1) {
				file = eGMgrLogDir + file;
			} else {
				index = file.lastIndexOf("/");
				if (index == -1) {
					index = file.lastIndexOf("\\");
				}
				if (index > -1) {
					String dir = file.substring(0, index);
					File fl = new File(dir);
					if (!fl.exists()) {
						if (!fl.mkdirs()) {
							createToManagerLogDir = true;
						}
					}
					if (createToManagerLogDir) {
						file = eGMgrLogDir + "generic_log.log";
					}
				}
			}
		}
		
		this.fileName = file;
		this.size = level;
		this.rotation = rotation;
		
		if (level > 0) {
			this.size = level * 1024 * 1024;
			if (rotation < 0) {
				this.rotation = 0;
			}
		}
	}
	
	private void createHandler() {
		try {
			if(size == -1) {
				fileHandler = new FileHandler(fileName, true);
			} else if (size > 0) {
				fileHandler = new FileHandler(fileName, size, rotation, true);
			}
			fileHandler.setFormatter(new eGLogFormatter(hideTimeStampInLogMsg));
			fileHandler.setEncoding("UTF-8");
			logger = Logger.getLogger(fileName);
			logger.addHandler(fileHandler);
			logger.setLevel(Level.ALL);
		} catch(Exception ex) {
			System.out.println("EgLogger : Problem in log file creation [" + fileName + "]- " + ex);
			ex.printStackTrace();
		}
	}
	
	private void closeHandler() {
		try {
			if (fileHandler != null) {
				fileHandler.close();
				logger.removeHandler(fileHandler);
			}
		} catch(Exception ex) {
			System.out.println("EgLogger : Problem in FileHandler close " + ex);
			ex.printStackTrace();;
		}
	}
	
	public void log(String message) {
		synchronized(syncObj) {
			createHandler();
			logger.log(Level.ALL, message);
			closeHandler();
		}
	}
	
	public void log(String message, Throwable error) {
		synchronized(syncObj) {
			createHandler();
			logger.log(Level.ALL, message, error);
			closeHandler();
		}
	}
	
	public void info(String message) {
		log("INFO: " +  message);
	}
	
	public void warning(String message) {
		log("WARNING: " +  message);
	}
	
	public void error(String message) {
		log("ERROR: " +  message);
	}
	
	public void error(String message, Throwable error) {
		log("ERROR: " +  message, error);
	}
	
	public void exception(String message) {
		log("EXCEPTION: " +  message);
	}
	
	public void exception(String message, Throwable error) {
		log("EXCEPTION: " + message, error);
	}

    public void hideTimeStamp() {
        hideTimeStampInLogMsg = true;
    }

	public static void main(String []args) {
		EgLogger log = new EgLogger("c:/zenrero/sn/egurkhalog.log",1,2);
        	log.hideTimeStamp();
		log.log(args[0], new NullPointerException());
		log.info(args[0] + "---22222---");
		log.warning(args[0] + "---3333---");
		log.error(args[0] + "---444---");
	}

}
