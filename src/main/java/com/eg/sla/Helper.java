/*
 * A lazily created singleton that loads eg_SLA.ini into a list of SLA objects and reloads it
 * whenever the file's timestamp or size changes. filterAndQueue checks incoming measurement rows,
 * drops the ones the SLA's Misc settings ignore, and puts the rest on an in-memory queue. It then
 * makes sure a Timer-driven ReportTask is running, and that task drains the queue through
 * getNextInQueue. It also creates, enables and deletes the SLA log files.
 */
package com.eg.sla;

import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMemCheck;
import com.eg.IniFile;
import com.eg.log.Logger;
import com.eg.sla.timer.TimerFrequencyFactory;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import solmeRo.PoolManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

public final class Helper implements Serializable {
	
	private static final long serialVersionUID = -5721993851548128968L;
	private List<SLA> activeSLAList = new ArrayList<SLA>();
	/**
	 * Both start at 0, so the first checkForUpdate loads an existing file; a missing file reports
	 * 0 for lastModified and length, so it is never loaded and activeSLAList stays empty.
	 */
	private volatile long lastModifiedTime = 0, lastSize = 0;
	private Logger logger;
	private File slaIniFile = new File(EgInstallInfo.getInstallDir()+ "/manager/config/eg_SLA.ini");
	private IniFile slaIni = new IniFile(slaIniFile.getAbsolutePath());
	private Queue<QueueElement> mgrQueue = new Queue<QueueElement>();
	/**
	 * qCheckPeriod defaults to 30 seconds in milliseconds and is replaced by the computed
	 * frequency when the report timer starts.
	 */
	long lastCheckTime = 0, qCheckPeriod = 30*1000;
	private Timer reportTimer = null;
	private String period;
	private boolean isSLAEnabled;

	private static volatile Helper instance; //uniquely used for Singleton. There should be only one instance

	private Helper() {
		// Refuses a second construction, for example through reflection, once the singleton
		// exists.
		if (instance != null)
			throw new RuntimeException("Use getInstance() method to get the instance of this class.");
		boolean isAnalyticsEnabled = new EgMemCheck().isAnalyticsEnabled();
		IniUI iniUI = IniUI.getInstance();
		isSLAEnabled = false;
		// SLA counts as enabled only when analytics and the IniUI SLA flag are both on; otherwise
		// the ini is not loaded here.
		if(isAnalyticsEnabled && iniUI.isSLAEnabled()) {
			isSLAEnabled = true;
		}
		if(isSLAEnabled) {
			checkForUpdate();
		}
	}
	
	public static Helper getInstance(){
		if(instance == null){
			// Double-checked locking relies on the volatile instance field, so other threads see a
			// fully built Helper.
			synchronized (Helper.class) {
				if(instance == null) {
					instance = new Helper();
				}
			}
		}
		return instance;
	}
	
	public void startReportTask() {
		// The timer is created only once, so later calls do nothing.
		if(reportTimer == null) {
			String dbType = EgDbInfo.dbType;
			PoolManager poolManager = PoolManager.getInstance();
			ReportTask reportTask = new ReportTask(poolManager.getConnection(dbType, true));
			reportTimer = new Timer();
			if(period != null && period.trim().length() > 0) {
				// period has the form "count unit", for example "1 Hour", which splits into the
				// unit "Hour" for the factory lookup and the count 1 for compute.
				long timerFrequency = TimerFrequencyFactory.getTimerFrequency(period.split(" ")[1]).compute(Integer.parseInt(period.split(" ")[0]));
				qCheckPeriod = timerFrequency;
			}
			// The first run happens at once, with a delay of 0, and then repeats every
			// qCheckPeriod milliseconds.
			reportTimer.scheduleAtFixedRate(reportTask, 0, qCheckPeriod);
		}
	}

	private void init() {
		slaIni.loadFile(true);
		// The whole list is replaced on each reload rather than merged.
		activeSLAList = Util.parseSLAIni(slaIni);
		period = slaIni.getValue("SLA_COMPUTE_FREQUENCY", "threadFrequency");
		if(period == null || period.equals("")) {
			period = "1 Hour";
		}
	}
	
	public boolean isSLANotConfigured() {
		return getActiveSLAList().isEmpty();
	}
	
	public boolean isSLAConfigured(String testName) {
		checkForUpdate();
		List<SLO> metrics;
		for(SLA sla : activeSLAList) {
			metrics = sla.getMetrics();
			for(SLO metric : metrics) {
				if(metric.getTestName().equalsIgnoreCase(testName)) {
					return true;
				}
			}
		}
		return false;
	}

	public List<SLA> getActiveSLAList() {
		checkForUpdate();
		return activeSLAList;
	}
	
	private void checkForUpdate() {
		long modifiedTime = slaIniFile.lastModified(), size = slaIniFile.length();
		// A change is detected when either the modification time or the size differs from the last
		// load.
		if(lastModifiedTime != modifiedTime || lastSize != size) {
			lastModifiedTime = modifiedTime;
			lastSize = size;
			init();
		}
	}
	
	public void filterAndQueue (SLA sla, String testName, String measurementString, String[] fields) {
		if(testName == null)
			return;
		if(fields == null || fields.length < EgDbInfo.measurementFieldStartIndex) {
			return;
		}
		// Fields past the start index must come in pairs; for example, with a start index of 6 and
		// 9 fields there are 3 extra, which is odd, so the row is dropped.
		if((fields.length - EgDbInfo.measurementFieldStartIndex) % 2 != 0) {
			return;
		}
		// A non-numeric value at index 6 throws NumberFormatException back to the caller.
		double measured = Double.parseDouble(fields[6]);
		Misc misc = sla.getMisc();
		
		// -5 is skipped only when ignoreNAValues is set, and -1 only when ignoreUnknownValues is
		// set; both are exact comparisons.
		if(misc.isIgnoreNAValues() && measured == -5) {
			return;
		}
		
		if(misc.isIgnoreUnknownValues() && measured == -1) {
			return;
		}
		
		String info = fields[3];
		
		// Once 100 or more elements are waiting, new rows are dropped silently, but
		// startReportTask still runs.
		if(checkQueueLength() < 100) {
			if(fields != null && fields.length > 1) {
				QueueElement element = new QueueElement();
				element.setMeasurements(Arrays.asList(measurementString.split(":")));
				List<String> list = new ArrayList<String>();
				// Every second field from index 6 becomes a value; with 10 fields, that gives
				// indices 6 and 8.
				for(int i=6;i<fields.length;i+=2) {
					list.add(fields[i]);
				}
				element.setTargetHost(fields[0]);
				element.setPortNo(fields[1]);
				element.setSiteName(fields[2]);
				element.setInfo(fields[3]);
				element.setMsmtHost(fields[4]);
				element.setDateAndTime(fields[5]);
				element.setValues(list);
				element.setTestName(testName);
				element.setSla(sla);
				mgrQueue.enqueue(element);
			}
		}
		startReportTask();
	}
	
	/**
	 * The logger is built once, with the debugLevel of the first call; later calls only re-enable
	 * it, and any exception is swallowed.
	 */
	public void enableSLADebug(boolean debugLevel) {
		try{
			if(logger == null) {
				String filePathOut = EgInstallInfo.getInstallDir()+ "/manager/logs/slaout.log";
				String filePathErr = EgInstallInfo.getInstallDir()+ "/manager/logs/slaerr.log";
				filePathOut = StringUtils.replace(filePathOut,"\\", "/");
				filePathErr = StringUtils.replace(filePathErr,"\\", "/");
				logger = new Logger(Util.SLA_PACKAGES, filePathOut, filePathErr, debugLevel);
			}
			logger.enable();
		}catch(Exception e){}
	}
	
	public void disableSLADebug() {
		// This requires an earlier enableSLADebug, because logger is null until then.
		logger.disable();
	}
	
	public void deleteLogFiles() {
		File errLogFile = new File(EgInstallInfo.getInstallDir()+ "/manager/logs/slaerr.log");
		File outLogFile = new File(EgInstallInfo.getInstallDir()+ "/manager/logs/slaout.log");
		if(errLogFile != null && errLogFile.exists()) {
			errLogFile.delete();
		}
		if(outLogFile != null && outLogFile.exists()) {
			outLogFile.delete();
		}
	}
	
	public int checkQueueLength() {
		return mgrQueue.size(); 
	}
	
	public QueueElement getNextInQueue() {
		// Returns null when the queue is empty.
		return mgrQueue.poll(); 
	}
	
	public boolean isSLAEnabled() {
		return isSLAEnabled;
	}

	public IniFile getSLAIniFile() {
		return slaIni;
	}
	
	/**
	 * Protecting against deserialisation attack.
	 * */
	protected Helper readResolve() {
		return getInstance();
	}

	/**
	 * Protecting against cloning attack.
	 * */
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException() ;
	}
}
