/*
 * Answers a POST with a Java-serialized Hashtable that describes this manager's cluster state. For
 * a cluster it holds the cluster type, the reporting agents, and a data-storage status taken from
 * the upload thread's per-IP map under the primary manager's IP. When data is present or
 * uploading, it also holds the file count and size in megabytes of the manager/data folder. A
 * manager outside a cluster sends an empty table.
 */
package com.eg;

import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class ManagerClusterInfoServlet extends HttpServlet{

	@Override
	public void doPost(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException {
		httpServletResponse.setContentType("text/html;charset=UTF-8");
		httpServletRequest.setCharacterEncoding("UTF-8");
		
		// The body is a Java object stream, so the client must read it with ObjectInputStream and
		// not as HTML text.
		ObjectOutputStream out=new ObjectOutputStream(new BufferedOutputStream(httpServletResponse.getOutputStream()));	
		out.writeObject(getClusterInfo());
		out.flush();
		out.close();
	}
	
	/**
	 * This method prepares the Hashtable containing the cluster information of the manager.
	 */
	public Hashtable getClusterInfo(){
		boolean isCluster = false;
		int clusterType = new EgMemCheck().getClusterType();
		
		// Only types 1 and 2 count as a cluster; any other value leaves the returned Hashtable
		// empty.
		if (clusterType == 1 || clusterType == 2) {
			isCluster = true;
		}
		
		Hashtable clusterReturnData = new Hashtable();
		if (isCluster) {
			clusterReturnData.put("ClusterType", new Integer(clusterType));
			
			// Gets the Reporting Agents.
			Vector reportingAgents = EgManagerServlet.acceptedAgents;
			// The key is left out when there are no agents, so readers must allow for its absence.
			if (reportingAgents != null && reportingAgents.size() > 0) {
				clusterReturnData.put("ReportingAgents", reportingAgents);
			}
			
			// Gets the IP of the Primary Manager.
			String idleManagerIP =  EgManagersIniForManager.getInstance().getPrimaryManagerIP();
			
			// Prepares the Data for the Cluster Manager.
			int dataStorage = 0;
			int noOfFiles = 0;
			double dataFolderSize = 0.0;
			
			// A missing entry, "No", or any status other than "Yes" or "Uploading" gives storage 0
			// with -5 as the marker for both counters.
			if (UploadDataThread.isDataPresentForThisManager.containsKey(idleManagerIP)) {
				String isDataInThisManager = (String) UploadDataThread.isDataPresentForThisManager.get(idleManagerIP);
				if (!StringUtils.isNull(isDataInThisManager) && isDataInThisManager.equalsIgnoreCase("No")) {
					dataStorage = 0;
					noOfFiles = -5;
					dataFolderSize = -5;
				}
				
				// "Yes" maps to 1 and "Uploading" to 2; a missing or empty folder leaves the count
				// at 0 and the size at 0.0.
				if (!StringUtils.isNull(isDataInThisManager) && (isDataInThisManager.equalsIgnoreCase("Yes") || isDataInThisManager.equalsIgnoreCase("Uploading"))){
					if (!StringUtils.isNull(isDataInThisManager) && isDataInThisManager.equalsIgnoreCase("Yes")) {
						dataStorage = 1;
					} else if (!StringUtils.isNull(isDataInThisManager) && isDataInThisManager.equalsIgnoreCase("Uploading")) {
						dataStorage = 2;
					}
					
					File dataFolder=new File(EgInstallInfo.getInstallDir()+"/manager/data");
					if (dataFolder.exists()) {
						long dataFolderSizeInLong = 0;
						// Get the files Present in the Data Folder.
						File [] dataFiles = dataFolder.listFiles();
						if (dataFiles != null && dataFiles.length > 0) {
							for (int i=0; i<dataFiles.length; i++) {
								// Only regular files directly inside the folder count; subfolders
								// are neither counted nor descended.
								if (dataFiles[i].isFile()) {
									++noOfFiles;
									dataFolderSizeInLong += dataFiles[i].length();
								}
							}
							
							// Bytes become megabytes, for example 3,500,000 / 1,048,576 ≈ 3.33786,
							// which is kept as 3.337.
							dataFolderSize = roundToDecimals((dataFolderSizeInLong / (1024 * 1024.0)), 3);
						}
					}
				}
				else {
					dataStorage = 0;
					noOfFiles = -5;
					dataFolderSize = -5;
				}
			}
			else {
				dataStorage = 0;
				noOfFiles = -5;
				dataFolderSize = -5;
			}

			clusterReturnData.put("DataStorage", new Integer(dataStorage));
			clusterReturnData.put("NoOfFiles", new Integer(noOfFiles));
			clusterReturnData.put("DataFolderSize", new Double(dataFolderSize));
		}
		return clusterReturnData;
	}
	
	

	/**
	 * Truncates toward zero rather than rounding, for example d=3.33786 with c=3 gives 3337.86,
	 * then int 3337, then 3.337; the int cast also bounds d·10^c to int range.
	 */
	public double roundToDecimals(double d, int c) {
		return (int) (d * Math.pow(10, c)) / Math.pow(10, c);
	}
}
