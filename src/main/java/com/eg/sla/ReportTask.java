package com.eg.sla;

import com.eg.EgDbInfo;
import com.eg.sla.dao.ReportTaskDAO;
import com.eg.sla.operators.LogicalOperationFactory;

import solmeRo.PoolManager;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimerTask;

/**Responsible for querying the queue at predefined intervals 
 * and insert SLA reports into database*/

public class ReportTask extends TimerTask {

	private Connection conn;
	
	public ReportTask(Connection conn) {
		this.conn = conn;
	}
	
	/**
	 * Drains the shared queue on each tick; values must be at least as long as measurements or
	 * get(i) throws.
	 */
	public void run (){
		QueueElement queueElement = null;
		queueElement = Helper.getInstance().getNextInQueue();
		while(queueElement != null) {
			for(int i=0;i<queueElement.getMeasurements().size();i++){
				measureSLAReport(queueElement.getSla(), queueElement.getTestName(), queueElement.getMeasurements().get(i), queueElement.getValues().get(i),
						queueElement.getDateAndTime(), queueElement.getTargetHost(), queueElement.getPortNo(), queueElement.getSiteName(), 
						queueElement.getMsmtHost(), queueElement.getInfo());
			}
			queueElement = Helper.getInstance().getNextInQueue();
		}
	}

	/**
	 * Hands the connection from the constructor back to the pool and always returns true.
	 */
	public boolean cancel(){
		PoolManager poolManager = PoolManager.getInstance();
		poolManager.freeConnection(EgDbInfo.dbType, conn);
		return true;
	}

	public void measureSLAReport(SLA sla, String testName, String measureName, String strMeasured, String dateAndTime, 
			String targetHost, String portNo, String siteName, String msmtHost, String info) {

		double measured = Double.parseDouble(strMeasured);
		List<SLO> metricsList;
		boolean isAllDescExclude = false;
		boolean isSelectiveDesc = false;
		Misc misc = sla.getMisc();
		HashSet<String> excludeDesc = misc.getExcludeDesc();
		String desc = info;

		// Drops the first character of info except when it is exactly "+", e.g. "+abc" gives
		// "abc"; an empty info throws.
		if(desc != null && !desc.equals("+"))
			desc = desc.substring(1);

		String descKey = testName + ":" + targetHost +":" + portNo + "$" + desc;

		String allDescKey = testName + ":" + targetHost +":"+portNo+"$All desc";
		Hashtable<String, String> excludeDescsHash = new Hashtable<String, String>();
		if(excludeDesc != null) {
			for(String ignoreRule : excludeDesc) {
				// Rule "Disk:h1:7077$All desc" becomes key "h1:7077:Disk", matching
				// testTargetHostPort, with value "All desc" and '|' turned into ','.
				String subStr1 = ignoreRule.substring(0,ignoreRule.indexOf(":"));
				String subStr2 = ignoreRule.substring(ignoreRule.indexOf(":")+1,ignoreRule.indexOf("$"));
				String subStr3 = (ignoreRule.substring(ignoreRule.indexOf("$")+1,ignoreRule.length())).replace("|",",");
				excludeDescsHash.put(subStr2+":"+subStr1,subStr3);
			}
		}

		Enumeration<String> keys;
		String key;
		String testTargetHostPort = targetHost + ":"+portNo+":"+testName;

		// isAllDescExclude is set when there are no rules, when any rule names another test, host
		// or port, or when the matching rule lists "All desc"; isSelectiveDesc only when descKey
		// itself is listed.
		if(excludeDescsHash != null && !excludeDescsHash.isEmpty()) {
			keys = excludeDescsHash.keys();
			while(keys.hasMoreElements()) {
				key = keys.nextElement();
				if(testTargetHostPort.equals(key)) {
					if(excludeDesc != null && excludeDesc.contains(allDescKey)) {
						isAllDescExclude = true;
						continue;
					}

					if(excludeDesc != null && excludeDesc.contains(descKey)) {
						isSelectiveDesc = true;
					}
				} else {
					isAllDescExclude = true;
				}
			}
		} else {
			isAllDescExclude = true;
		}

		if(misc.isIgnoreNAValues() && measured == -5) {
			return;
		}

		if(misc.isIgnoreUnknownValues() && measured == -1) {
			return;
		}

		metricsList = new ArrayList<SLO>();
		for(SLO slo : sla.getMetrics()) {
			if(slo.getTestName().equalsIgnoreCase(testName) && slo.getSli().getMetricName().equalsIgnoreCase(measureName)) {
				metricsList.add(slo);
			}
		}

		if(metricsList.isEmpty()) {
			return;
		}

		if(conn == null) {
			return;
		}

		// A record is scored only when one of the two flags is set.
		if(!isAllDescExclude && !isSelectiveDesc) {
			return;
		}

		if(isSelectiveDesc && !excludeDesc.contains(descKey)) {
			return;
		}

		String hostPort = targetHost + ":" + portNo;
		HashSet<String> servers = sla.getAssociatedServers().getServers();
		Hashtable<String,List<String>> hash = new Hashtable<String, List<String>>();
		for(String row : servers) {

			// Row "a:h1:7077^#^r1^r2" gives server "h1" and rules [r1, r2]; each row needs "^#^"
			// with two ':' before it, and a repeated server name keeps the last row.
			String rulesToConsider1 = row.substring(row.indexOf("^#^")+"^#^".length());
			String serverDesc1 = row.substring(row.indexOf(":")+1,row.indexOf("^#^"));
			String serverName = serverDesc1.substring(0,serverDesc1.indexOf(":"));
			StringTokenizer tokenizer = new StringTokenizer(rulesToConsider1,"^");
			ArrayList<String> rules = new ArrayList<String>();
			while(tokenizer.hasMoreTokens()) {
				rules.add(tokenizer.nextToken().trim());
			}
			hash.put(serverName, rules);
		}

		int failureCount = 0, successCount = 0;
		int failureCountInMaintenance = 0, successCountInMaintenance = 0;
		List<Report> list;
		double sliValue;
		ReportTaskDAO dao = new ReportTaskDAO();
		// Maintenance on the host alone or on host:port marks the record; with
		// ignoreMaintenancePeriod set it is not counted at all.
		boolean isHostPortInMaintenance = Util.isUnderMaintenance(hostPort) ? true : false; 
		boolean isMaintenance = Util.isUnderMaintenance(targetHost) || isHostPortInMaintenance ? true : false;

		if(isMaintenance) {
			if(sla.getConfig().isIgnoreMaintenancePeriod()) {
				return;
			}
		}

		// Keeps text up to the first ':' and appends ":00:00", so all samples in one hour share
		// one report row.
		String date = dateAndTime.substring(0,dateAndTime.indexOf(":"));
		date = date + ":00:00";
		for(SLO slo : metricsList) {

			String ruleName = slo.getRuleName();
			// Hosts listed in the association run only their listed rules; unlisted hosts run
			// every matching SLO.
			if(hash != null && hash.containsKey(targetHost)) {
				if(hash != null) {
					ArrayList<String> hashRuleName = (ArrayList<String>) hash.get(targetHost);
					if(hashRuleName != null && !hashRuleName.contains(ruleName.trim())) {
						continue;
					}
				}
			}

			sliValue = slo.getSli().getValue();
			// The SLI condition selects the comparison, with the measured value on the left and
			// the SLI threshold on the right.
			boolean isSuccess = LogicalOperationFactory.getLogicalOperation(slo.getSli().getCondition()).perform(measured, sliValue);
			if(isMaintenance) {
				if(isSuccess) {
					successCountInMaintenance++;
				} else {
					failureCountInMaintenance++;
				}
			} else {
				if(isSuccess) {
					successCount++;
				} else {
					failureCount++;
				}
			}

			//Check if date entry exists or not
			list = dao.getLastHourSLAReport(conn, sla.getName(),ruleName,targetHost,portNo,siteName,msmtHost,
					testName,measureName,info,date);

			// An existing row for this hour gets the counts added to it; otherwise a new row is
			// inserted.
			if(list.size() > 0) {
				Report report = list.get(0);
				report.setFailureCount(report.getFailureCount()+failureCount);
				report.setSuccessCount(report.getSuccessCount()+successCount);
				report.setFailureMaintenanceCount(report.getFailureMaintenanceCount()+failureCountInMaintenance);
				report.setSuccessMaintenanceCount(report.getSuccessMaintenanceCount()+successCountInMaintenance);
				dao.updateSLAReport(conn, report);
				continue;
			}

			Report report = new Report();
			report.setSlaName(sla.getName());
			report.setInfo(info);
			report.setRuleName(ruleName);
			report.setTargetHost(targetHost);
			report.setPort(portNo);
			report.setSite(siteName);
			report.setMsmtHost(msmtHost);
			report.setTest(testName);
			report.setMeasure(measureName);
			report.setFailureCount(failureCount);
			report.setSuccessCount(successCount);
			report.setFailureMaintenanceCount(failureCountInMaintenance);
			report.setSuccessMaintenanceCount(successCountInMaintenance);
			report.setDate(date);
			dao.insertSLAReport(conn, report);
		}
	}
}
