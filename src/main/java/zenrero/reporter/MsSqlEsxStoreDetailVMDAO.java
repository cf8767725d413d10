package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgDiscInfo;
import com.eg.EgReportInfo;
import com.eg.EgTesterInfo;
import com.zenrero.User;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.EgEsxDataStoreVMDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * MsSqlEsxStoreDetailVMDAO is a Data Access Object to get data from 
 * ESX Table.
 */
public class MsSqlEsxStoreDetailVMDAO  extends  EgEsxDataStoreVMDAO{
	
	HashMap testMesMap=new HashMap();
	HashMap compGuestDataMap = new HashMap();
	HashMap ComponentGuestDataMap = new HashMap();
	HashMap guestDataMap = new HashMap();
	HashMap GuestPoweronMap=new HashMap();
	ErUtils erutil= new ErUtils();
	ErEsxVMutils esxutils=new ErEsxVMutils();
	EgDbInfo dbInfo=new EgDbInfo("manager");
	EgTesterInfo testerInfo=new EgTesterInfo("manager");
	EgReportInfo reportinfo=new EgReportInfo("manager");
	ErDetailsDatastorebean erdetailstoe=new ErDetailsDatastorebean();
	
	ArrayList disabledTrendTest = testerInfo.getDisabledTrendTests();
	
	public String logValue=reportinfo.getValue("MISC", "VmdbLog");
	boolean log =false;
	public String logValue1=reportinfo.getValue("VIRTUAL_STOREDETAIL", "enableLog");
	boolean log1 =false;
	
	
	public MsSqlEsxStoreDetailVMDAO() {
			if(logValue!=null && (logValue.equalsIgnoreCase("Yes")||logValue.equalsIgnoreCase("true")))
				log=true;
			if(logValue1!=null && (logValue1.equalsIgnoreCase("Yes")||logValue1.equalsIgnoreCase("true")))
				log1=true;
	}
	
	/**
	 * This Method gets the guest IPs of every host:port
	 * 
	 * @param String hostNames
	 * @param String testName 
	 * @param String startDate
	 * @param String endDate
	 * @param String startTime
	 * @param String endTime
	 * @param String excludeDays
	 * @param String guestName
	 * @return HashMap componentDataMap
	 */
	@Override
	public HashMap getEsxVMIP(String hostNames,String testName,String startDate,String endDate,String startTime,String endTime, String excludeDays, String guestName){
		String query="";
		String whereClause="";
		HashMap componentDataMap=new HashMap();
		String tempStartTime="";
		
		String tempEndTime="";
		String host_list="";
		String tempComponName="";
		String rsVersion = "";
		if(hostNames.indexOf(",")>-1){
			host_list="trgt_host in("+hostNames+")" ;
		}else{
			host_list="trgt_host = "+hostNames;
		}
		
		String weekEnd = getExcudeWeekEnd(excludeDays);
		String timeFrame = getTimeFrame(startTime,endTime);
		String sDate = " msmt_time >=CONVERT(datetime,'"+startDate+"',103) ";
		if(log1)
		{
			ErDetailsDatastorebean.logTempFile(new Date()+ " startto Execute[EgEsxDataStoreVMDAO.getEsxVMIP] :");					}
		
		if(endDate!=null&&!endDate.equals("-1")){
			sDate = sDate + " AND msmt_time <=CONVERT(datetime,'"+endDate+"',103) ";
		}
		if(guestName!=null && guestName.equals("--All--") ){
			query="SELECT distinct(GUESTNAME),GUEST_IP,trgt_host,PORT_NO  from "+testName+"_DDD WITH (NOLOCK) "+
		    		"where  "+sDate+timeFrame+weekEnd +" AND "+ host_list+
		    		" group by GUESTNAME,GUEST_IP,trgt_host,PORT_NO";
		
		} 
		else{
			if(guestName!=null && guestName.indexOf("+")>-1){
				guestName=guestName.substring(1,guestName.length());
			}
		query="SELECT GUESTNAME ,GUEST_IP,trgt_host,PORT_NO  from "+testName+"_DDD WITH (NOLOCK) "+
    		"where  "+sDate+timeFrame+weekEnd +" AND "+ host_list+
    		" AND  GUESTNAME=? group by GUESTNAME,GUEST_IP,trgt_host,PORT_NO";
		}
		
		if(log) {
			ErEsxVMutils.logToTempFile(new Date()+" [EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :"+query);
		}
		
		PreparedStatement ps = null;
			try{
            
			getConnection();
			ps = con.prepareStatement(query);
			if(guestName==null || !guestName.equals("--All--"))
				ps.setString(1, guestName);
			ResultSet rs = ps.executeQuery();
			if(log1)
			{
				ErDetailsDatastorebean.logTempFile(new Date()+ " endto Execute[EgEsxDataStoreVMDAO.getEsxVMIP] :"+query);					}
			
			if(rs!=null){
				while(rs.next()){
					String GUESTNAME = rs.getString("GUESTNAME");
					String GUEST_IP = rs.getString("GUEST_IP");
					String trgt_host = rs.getString("trgt_host");
					String PORT_NO= rs.getString("PORT_NO");
					if(!componentDataMap.containsKey(trgt_host+":"+PORT_NO)){
						HashMap guestIpMap = new HashMap();
						guestIpMap.put(GUESTNAME,GUEST_IP);
						componentDataMap.put(trgt_host+":"+PORT_NO,guestIpMap);
					}else{
						HashMap guestIpMap = (HashMap)componentDataMap.get(trgt_host+":"+PORT_NO);
						guestIpMap.put(GUESTNAME,GUEST_IP);
					}
				}
            }
        }catch(Exception ex){
			System.out.println("Error in Executing EgEsxVMDAO.buildDataFromEsxDAO() ");
			ex.printStackTrace();
        }finally{
			try{ if(ps!=null) ps.close(); }catch(SQLException e){}
			releaseConnection();
		}
		
		System.out.println("============componentDataMap for IP"+componentDataMap);
		return componentDataMap;
	}
	
public HashMap getEsxVMDsik(String hostNames,String testName,String startDate,String endDate,String startTime,String endTime, String excludeDays, String guestName){
		
		String query="";
		String whereClause="";
		HashMap componentDataMap=new HashMap();
		String tempStartTime="";
		
		String tempEndTime="";
		String host_list="";
		String tempComponName="";
		String rsVersion = "";
		if(hostNames.indexOf(",")>-1){
			host_list="trgt_host in("+hostNames+")" ;
		}else{
			host_list="trgt_host = "+hostNames;
		}
		
		String weekEnd = getExcudeWeekEnd(excludeDays);
		String timeFrame = getTimeFrame(startTime,endTime);
		String sDate = " msmt_time >=CONVERT(datetime,'"+startDate+"',103) ";
		
		if(endDate!=null&&!endDate.equals("-1")){
			sDate = sDate + " AND msmt_time <=CONVERT(datetime,'"+endDate+"',103) ";
		}
		if(guestName!=null && guestName.equals("--All--") ){
		
			query="SELECT distinct(INFO),trgt_host,PORT_NO  from "+testName+" WITH (NOLOCK) where  "+sDate+timeFrame+weekEnd +" AND "+ host_list+
					" group by INFO,trgt_host,PORT_NO";
		
		} 
		else{
			query="SELECT distinct(INFO),trgt_host,PORT_NO  from "+testName+" WITH (NOLOCK) where  "+sDate+timeFrame+weekEnd +" AND "+ host_list+
			" group by INFO,trgt_host,PORT_NO";
		}
		
		if(log) {
			ErEsxVMutils.logToTempFile(new Date()+" [EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :"+query);
		}
		
			try{
            
			getConnection();
			ResultSet rs = executeQuery(query);
			if(rs!=null){
				while(rs.next()){
					String INFO = rs.getString("INFO");
					String trgt_host = rs.getString("trgt_host");
					String PORT_NO= rs.getString("PORT_NO");
					if(!componentDataMap.containsKey(trgt_host+":"+PORT_NO)){
						HashMap guestIpMap = new HashMap();
						String GUESTNAME = "";
						String GUEST_IP = "";
						if(INFO!=null && INFO.indexOf(":")>-1){
							GUESTNAME = INFO.substring(0,INFO.indexOf(":"));
							GUEST_IP = INFO.substring(INFO.indexOf(":")+1);
						    guestIpMap.put(GUESTNAME,GUEST_IP);
						}
						componentDataMap.put(trgt_host+":"+PORT_NO,guestIpMap);
					}else{
						HashMap guestIpMap = (HashMap)componentDataMap.get(trgt_host+":"+PORT_NO);
						String GUESTNAME = "";
						String GUEST_IP = "";
						if(INFO!=null && INFO.indexOf(":")>-1){
							 GUESTNAME = INFO.substring(0,INFO.indexOf(":"));
							 GUEST_IP = INFO.substring(INFO.indexOf(":")+1);
						guestIpMap.put(GUESTNAME,GUEST_IP);
						}
					}
				}
            }
        }catch(Exception ex){
			System.out.println("Error in Executing EgEsxVMDAO.buildDataFromEsxDAO() ");
			ex.printStackTrace();
        }finally{
			releaseConnection();
		}
		System.out.println("============componentDataMap for vmDK"+componentDataMap);
		return componentDataMap;
	}
	
	@Override
	public HashMap getEsxVMDataStore(String hostNames,String testName,String startDate,String endDate,String startTime,String endTime, String excludeDays, String guestName){
		String query="";
		String whereClause="";
		HashMap componentDataMap=new HashMap();
		String tempStartTime="";
		
		String tempEndTime="";
		String host_list="";
		String tempComponName="";
		String rsVersion = "";
		if(hostNames.indexOf(",")>-1){
			host_list="trgt_host in("+hostNames+")" ;
		}else{
			host_list="trgt_host = "+hostNames;
		}
		
		String weekEnd = getExcudeWeekEnd(excludeDays);
		String timeFrame = getTimeFrame(startTime,endTime);
		String sDate = " msmt_time >=CONVERT(datetime,'"+startDate+"',103) ";
		
		
		if(endDate!=null&&!endDate.equals("-1")){
			sDate = sDate + " AND msmt_time <=CONVERT(datetime,'"+endDate+"',103) ";
		}
		
		query="SELECT distinct(INFO),trgt_host,PORT_NO  from "+testName+" WITH (NOLOCK) "+
			"where  "+sDate+timeFrame+weekEnd +" AND "+ host_list+" group by INFO,trgt_host,PORT_NO";
		
		if(log) {
			ErEsxVMutils.logToTempFile(new Date()+" [EgEsxDataStoreVMDAO.getEsxVMIP] ForEsx :"+query);
		}
			try{
            
			getConnection();
			ResultSet rs = executeQuery(query);
			if(rs!=null){
				while(rs.next()){
					String INFO = rs.getString("INFO");
					String trgt_host = rs.getString("trgt_host");
					String PORT_NO= rs.getString("PORT_NO");
					if(!componentDataMap.containsKey(trgt_host+":"+PORT_NO)){
						HashMap guestIpMap = new HashMap();
						String GUESTNAME = "";
						String GUEST_IP = "";
						if(INFO!=null && INFO.indexOf(":")>-1){
							GUESTNAME = INFO.substring(0,INFO.indexOf(":"));
							GUEST_IP = INFO.substring(INFO.indexOf(":")+1);
							ArrayList guestIpList = new ArrayList();
							guestIpList.add(GUEST_IP);
						    guestIpMap.put(GUESTNAME,guestIpList);
						}
						componentDataMap.put(trgt_host+":"+PORT_NO,guestIpMap);
					}else{
						HashMap guestIpMap = (HashMap)componentDataMap.get(trgt_host+":"+PORT_NO);
						String GUESTNAME = "";
						String GUEST_IP = "";
						if(INFO!=null && INFO.indexOf(":")>-1){
							 GUESTNAME = INFO.substring(0,INFO.indexOf(":"));
							 GUEST_IP = INFO.substring(INFO.indexOf(":")+1);
							 if(!guestIpMap.containsKey(GUESTNAME)){
									ArrayList guestIPList1 = new ArrayList();
									guestIPList1.add(GUEST_IP);
								    guestIpMap.put(GUESTNAME,guestIPList1);
								}else{
									ArrayList guestIPList11 =(ArrayList)guestIpMap.get(GUESTNAME);
									guestIPList11.add(GUEST_IP);
									guestIpMap.put(GUESTNAME,guestIPList11);
								}
						}
					}
				}
            }
        }catch(Exception ex){
			System.out.println("Error in Executing EgEsxVMDAO.buildDataFromEsxDAO() ");
			ex.printStackTrace();
        }finally{
			releaseConnection();
		}
		System.out.println("============componentDataMap for vmDK"+componentDataMap);
		return componentDataMap;
	}
	
	
	/**
	 * This Method gets the graph data at measure level
	 * 
	 * @param String guestName
	 * @param String hostName
	 * @param String measureName 
	 * @param String ComponentName
	 * @param String startDate
	 * @param String endDate
	 * @param String excludeDays
	 * @param String trendFlag
	 * @param String startTime
	 * @param String endTime
	 * @param String TestName
	 * @param boolean negRequire
	 * @return HashMap containerMap with the sorted values and the values per host
	 */
	@Override
	public HashMap getVmGraphData(String guestName,String hostName,String measureName,String ComponentName, String startDate, String endDate, String excludeDays, String trendFlag, String startTime, String endTime,String TestName, boolean negRequire) {
		String measureCol = dbInfo.getColumnForMeasure(measureName, ComponentName);
		String negQ="";
		if(!negRequire)
			negQ=" AND "+measureCol +" >= 0";	
		
		HashMap componentMeasureMap = new HashMap();
		ArrayList allSortedDataList = new ArrayList();
		String diffTime = "";
		String measTable=measureName;
		String trnd = "";
		if(trendFlag != null && trendFlag.equalsIgnoreCase("yes") && !disabledTrendTest.contains(measTable)){
			measTable+="_trend";
			trnd = " AND (period ='HS') ";
			measureCol=measureCol+"_MIN";
		}
		String weekEnd = "";
		String timeFrame = "";
		String sDate="";	
		
		timeFrame = getTimeFrame(startTime,endTime);
		weekEnd = getExcudeWeekEnd(excludeDays);
		
		sDate = " msmt_time >=CONVERT(datetime,'"+startDate+"',103) ";
		
		if(endDate!=null&&!endDate.equals("-1")){
			sDate = sDate + " AND msmt_time <=CONVERT(datetime,'"+endDate+"',103) ";
		}

		String query="SELECT convert(varchar(20),msmt_time, 101)+' '+convert(varchar(20),msmt_time,108)+'|'"+
						"+convert(varchar(20),"+measureCol+"),trgt_host from "+measTable+"  WITH (NOLOCK) "+
						"where   UPPER(INFO)= UPPER(?)  AND trgt_host = "+hostName+" "+
						"AND "+sDate+timeFrame+weekEnd+trnd+negQ+" order by trgt_host";

		if(log) {
			ErEsxVMutils.logToTempFile(new Date()+" [EsxstoreDAO.getVmGraphData] GuestGraph  : "+query);
		}
		PreparedStatement ps = null;
		try {
			getConnection();
			if(log1)
			{
				ErDetailsDatastorebean.logTempFile(new Date()+ " startto Execute[EgEsxDataStoreVMDAO.getVmGraphData] :"+query);					}
			
			ps = con.prepareStatement(query);
			ps.setString(1, guestName);
			ResultSet rs = ps.executeQuery();
			if(log1)
			{
				ErDetailsDatastorebean.logTempFile(new Date()+ " endto Execute[EgEsxDataStoreVMDAO.getVmGraphData] :");					}
			
			if(rs!=null){
				while(rs.next()){
					String timeValue = rs.getString(1);
					String trgt_host = rs.getString(2);
					allSortedDataList.add(timeValue.substring(timeValue.indexOf("|")+1));
					if(!componentMeasureMap.containsKey(trgt_host)){
						componentMeasureMap.put(trgt_host,timeValue);
					}else{
						String timeValueList = (String)componentMeasureMap.get(trgt_host);
						timeValueList=timeValueList+","+timeValue;
						componentMeasureMap.put(trgt_host,timeValueList);
					}
				}
            }
        }catch(Exception ex){
			System.out.println("Error in Executing EgEsxVMDAO.getVmGraphData() : ");
			ex.printStackTrace();
        }finally{
			try{ if(ps!=null) ps.close(); }catch(SQLException e){}
			releaseConnection();
		}
		Collections.sort(allSortedDataList);
		HashMap containerMap = new HashMap();
		containerMap.put("allSortedData", allSortedDataList);
		containerMap.put("measureMap", componentMeasureMap);
		return containerMap;
	}

	/**
	 * This Method gets the aggregated measure values of the datastores
	 * 
	 * @param String hostNames
	 * @param String testName
	 * @param String measure 
	 * @param String agrregates
	 * @param String startDate
	 * @param String endDate
	 * @param String startTime
	 * @param String endTime
	 * @param String excludeDays
	 * @param String guestName
	 * @param String component
	 * @return HashMap componentDatastoreMap
	 */
	@Override
	public HashMap buldDataforStore(String hostNames, String testName, String measure, String agrregates, String startDate, String endDate, String startTime, String endTime, String excludeDays, String guestName,String component) {

		
		HashMap componentDatastoreMap = new HashMap();
		String query = "";
		String aggregate = "";
		String componentName = "";
		
		String tempStartTime = "";

		String tempEndTime = "";
		String host_list = "";
		String tempComponName = "";
		if (hostNames.indexOf(",") > -1) {
			host_list = "trgt_host in(" + hostNames + ")";
		} else {
			host_list = "trgt_host = " + hostNames;
		}
		ErEsxVMutils esxutils = new ErEsxVMutils();
		ErDetailsDatastorebean datastorebean = new ErDetailsDatastorebean();
		String weekEnd = getExcudeWeekEnd(excludeDays);
		String timeFrame = getTimeFrame(startTime, endTime);
		String sDate = " msmt_time >=CONVERT(datetime,'" + startDate + "',103) ";
		if (endDate != null && !endDate.equals("-1")) {
			sDate = sDate + " AND msmt_time <=CONVERT(datetime,'" + endDate + "',103) ";
		}

		String aggregateMeasure = "";

		if (agrregates.indexOf("Min") > -1) {
			aggregateMeasure += "min("+measure+")" + ",";
		}
		if (agrregates.indexOf("Avg") > -1) {
			aggregateMeasure += "Avg("+measure+")" + ",";
		}
		if (agrregates.indexOf("Max") > -1) {
			aggregateMeasure += "max("+measure+")" + ",";
		}

		if (aggregateMeasure.length() > 1)
			aggregateMeasure = aggregateMeasure.substring(0, aggregateMeasure.length() - 1);
		String guestLike = null;
		if (guestName != null && guestName.equals("--All--") ) {
			query = "SELECT TRGT_HOST,PORT_NO,INFO,"+aggregateMeasure+" from " +testName +
			" WITH (NOLOCK) where " + sDate + timeFrame + weekEnd +" AND " + measure + " >= 0 AND " + host_list+
			" group by trgt_host,port_no,INFO";
		}else if(!datastorebean.isVMDatastoreTest(testName) && datastorebean.isEsxDatastoreTest(testName,component)){
		
			query = "SELECT TRGT_HOST,PORT_NO,INFO,"+aggregateMeasure+" from " +testName +
			" WITH (NOLOCK) where " + sDate + timeFrame + weekEnd +" AND " + measure + " >= 0 AND " + host_list+
			" group by trgt_host,port_no,INFO";
		}else {
			System.out.println("testName"+testName);
		
			if(guestName!=null && guestName.indexOf("+")==-1)
				guestName ="+"+guestName;
			guestLike = guestName+":%";
			query = "SELECT TRGT_HOST,PORT_NO,INFO,"+aggregateMeasure+" from " +testName +
			" WITH (NOLOCK) where " + sDate + timeFrame + weekEnd +" AND " + measure + " >= 0 AND " + host_list+" AND INFO like ?"+
			" group by trgt_host,port_no,INFO";
		}
		if (log) {
			ErEsxVMutils.logToTempFile(new Date()+" [EgEsxDataStoreVMDAO.buldDataforStore]  :"+query);
		}
		PreparedStatement ps = null;
			try{
            
			getConnection();
			if(log1)
			{
				ErDetailsDatastorebean.logTempFile(new Date()+ " startto Execute[EgEsxDataStoreVMDAO.buldDataforStore] :"+query);					}
			
			ps = con.prepareStatement(query);
			if(guestLike!=null)
				ps.setString(1, guestLike);
			ResultSet rs = ps.executeQuery();
			
			if(log1)
			{
				ErDetailsDatastorebean.logTempFile(new Date()+ " endto Execute[EgEsxDataStoreVMDAO.buldDataforStore] :");					}
			
			if(rs!=null){
			 int num_of_columns = rs.getMetaData().getColumnCount();
				while(rs.next()){
					if(num_of_columns>1){
						ArrayList mesureDataList = new ArrayList();
						String decimalFormat ="";
						String GUESTNAME = "";
						String trgt_host = rs.getString("TRGT_HOST");
						String PORT_NO = rs.getString("PORT_NO");
						String INFO = rs.getString("INFO");
						// the aggregate columns follow TRGT_HOST, PORT_NO and INFO
						for(int j = 3;j < num_of_columns;j++){

						
						Double min = rs.getDouble(j+1);
						if(esxutils.issecTOmsec(testName,measure))
	        				min=min*1000;
						mesureDataList.add(new Float(erutil.round(min.doubleValue(),2)).toString());
						}
						System.out.println("mesureDataList====="+mesureDataList);
						if(INFO!=null && INFO.indexOf(":")>-1){
							if(!componentDatastoreMap.containsKey(trgt_host+":"+PORT_NO)){
								HashMap guestMeasureMap = new HashMap();
								String tempVmName = INFO.substring(0, INFO.indexOf(":"));
								String tempVmDisk = INFO.substring(INFO.indexOf(":") + 1);
								HashMap vmDkmeasureMap = new HashMap();
								vmDkmeasureMap.put(tempVmDisk, mesureDataList);
								guestMeasureMap.put(tempVmName,vmDkmeasureMap);
								componentDatastoreMap.put(trgt_host+":"+PORT_NO,guestMeasureMap);
							}else{
								HashMap guestMeasureMap =(HashMap)componentDatastoreMap.get(trgt_host+":"+PORT_NO);
								String tempVmName = INFO.substring(0, INFO.indexOf(":"));
								String tempVmDisk = INFO.substring(INFO.indexOf(":") + 1);
								if(!guestMeasureMap.containsKey(tempVmName)){
									HashMap vmDkmeasureMap = new HashMap();
									vmDkmeasureMap.put(tempVmDisk, mesureDataList);
									guestMeasureMap.put(tempVmName,vmDkmeasureMap);
								}else{
									HashMap vmDkmeasureMap = (HashMap)guestMeasureMap.get(tempVmName);
									vmDkmeasureMap.put(tempVmDisk, mesureDataList);
								}
							}
						}else{
							if(!componentDatastoreMap.containsKey(trgt_host+":"+PORT_NO)){
								HashMap guestMeasureMap=new HashMap();
								guestMeasureMap.put(INFO,mesureDataList);
								componentDatastoreMap.put(trgt_host+":"+PORT_NO,guestMeasureMap);
							}else{
								HashMap guestMeasureMap =(HashMap)componentDatastoreMap.get(trgt_host+":"+PORT_NO);
								guestMeasureMap.put(INFO,mesureDataList);
								componentDatastoreMap.put(trgt_host+":"+PORT_NO,guestMeasureMap);
							}
						}
					}
            	}
            }
        }catch(Exception ex){
			System.out.println("Error in Executing EgEsxVMDAO.buildEsxDataStoreDAO() ");
			ex.printStackTrace();
        }finally{
			try{ if(ps!=null) ps.close(); }catch(SQLException e){}
			releaseConnection();    		
		}
		
		System.out.println("componentDataMap============="+componentDatastoreMap);
		return componentDatastoreMap;
	
	}
	

	public String getExcudeWeekEnd(String excludeDays){
		String excludeDaysTemp = "";
		String weekend = "";
		String name="";
    	StringTokenizer daysFlag = new StringTokenizer(excludeDays,",");
    	if(daysFlag.countTokens()>0){
			while(daysFlag.hasMoreTokens()){
				name = daysFlag.nextToken();
				if(excludeDaysTemp.equals("")) 
					excludeDaysTemp = "'"+name+"'";
				else 
					excludeDaysTemp += ",'"+name+"'";
			}
		}else{
			excludeDaysTemp = "";
		}
	
	if(!(excludeDaysTemp.equalsIgnoreCase("'No'")) && !(excludeDaysTemp.equals(""))){
			weekend = " AND DATENAME (dw,MSMT_TIME) NOT IN (" +excludeDaysTemp.toUpperCase()+ ")";
	}
	return weekend;
}
	
public String getTimeFrame(String startTime, String endTime){
		String diffTime = "";
		if(!startTime.equals("00:00:00") && !endTime.equals("00:00:00") && !endTime.equals("23:59:59")){		
			diffTime = "  AND CONVERT(varchar,msmt_time,108) >= convert(varchar,'"+startTime+"' ,108) " +
					"AND CONVERT(varchar,msmt_time,108) <=  convert(varchar,'"+endTime+"' ,108)";
		}else if(!endTime.equals("00:00:00") && !endTime.equals("23:59:59") ){
			diffTime = " AND CONVERT(varchar,msmt_time,108) <=  convert(varchar,'"+endTime+"' ,108)";
		}else if (!startTime.equals("00:00:00")){
			diffTime = "AND CONVERT(varchar,msmt_time,108) >= convert(varchar,'"+startTime+"' ,108)";
		}
		
		
		return diffTime;
	}
/**
 * This Method gets the VMs of every cluster from the latest measurements
 * 
 * @param String agentNameAmsHostMap
 * @param String strHostNames
 * @param String poolName
 * @return Hashtable vmsByCluster
 */
@Override
public Hashtable getVCClusterTotalVms(String agentNameAmsHostMap,String strHostNames,String poolName){
	Hashtable vmsByCluster = new Hashtable();
	 ResultSet rs=null;
	
	try{
		getConnection();
		IniUI ini = IniUI.getInstance();
		int timeDiff=0;
		String vmtestTimeDiff = ini.getValue("VM_TimeDiff_DD","TimeDiff");
		if(vmtestTimeDiff!=null && vmtestTimeDiff.trim().length()>0)
		timeDiff = Integer.parseInt(vmtestTimeDiff);
		EgDateInfo dt = new EgDateInfo();
		String curDt = dt.egetDate();
		
		String timeStr = curDt.substring(curDt.indexOf(" ")+1);
		String dd_mm_yyyy = curDt.substring(0,curDt.indexOf(" "));
		String yy_mm_dd = DateUtil.changeDateFormat(dd_mm_yyyy, "dd/mm/yy", "yyyy-mm-dd");
		String dateStr=yy_mm_dd+" "+timeStr;
		
		String query = "";
		String hostNameList = "";
		StringTokenizer hostNameTokens = new StringTokenizer(strHostNames,",");
		if(hostNameTokens.countTokens()==1){
			query = "select distinct a.info ,GUESTNAME,host_ip,hostname from  "+poolName+"_DDD A, "+
			"(select msmt_time,trgt_host from ddmeasure_last WITH (NOLOCK) where test_name='"+poolName+"' " +
					"And trgt_host='"+strHostNames+"' ) B "+
			"where A.trgt_host=B.trgt_host and A.test_name='VCClusterTest' and A.measure='vms_in_cluster' and  A.msmt_time=B.msmt_time";
			
		}else{
			query = "select distinct a.info ,GUESTNAME,host_ip,hostname from  "+poolName+"_DDD A, "+
			"(select msmt_time,trgt_host from ddmeasure_last WITH (NOLOCK) where test_name='"+poolName+"' " +
					"And trgt_host in (";
			while(hostNameTokens.hasMoreTokens()){
				hostNameList = hostNameTokens.nextToken();
				query += "'"+hostNameList+"',"; 
				
			}
			
			if (query.endsWith(",")) {
				query = query.substring(0,query.lastIndexOf(","));
			}
			query += ") ) B "+
				"where A.trgt_host=B.trgt_host and A.test_name='VCClusterTest' and A.measure='vms_in_cluster' and  A.msmt_time=B.msmt_time";
			
		}
		System.out.println("query ________________ "+query);
		rs = executeQuery(query);
		if(rs!=null){
			while(rs.next()){
				String strInfo= rs.getString("info");
				String strGuestName = rs.getString("GUESTNAME");
				String strHostIp= rs.getString("host_ip");
				String strHostName= rs.getString("hostname");
				String strIpAndVmName = null;
				ArrayList vmToIplist = null;
				ArrayList vmsList = new ArrayList();
				String validString =  getValidIndex(strGuestName);
				String strIpAndHostName = null;
			 if(validString.indexOf("&acute;")>-1){
			 	validString = StringUtils.replace(validString, "&acute;","_");
			 }
				strIpAndHostName = validString+"#"+strHostName;
				if(strHostIp !=null && strHostIp.indexOf(",")>-1){
					
					String [] strHostNameArr = StringUtils.getTrimmedTokens(strHostIp,",");
					if(strHostNameArr!= null){
					for (int j = 0; j < strHostNameArr.length; j++) {
						strIpAndVmName = validString+"#"+strHostNameArr[j];
						vmsList.add(strIpAndVmName);
					}
					}
				}else{
					strIpAndVmName = validString+"#"+strHostIp;
					vmsList.add(strIpAndVmName);
				}
				vmsList.add(strIpAndHostName);
				if(strInfo!=null && strInfo.startsWith("+")){
					strInfo =strInfo.substring(1);
				}
				
					if(vmsByCluster.size()==0){
					ArrayList tempList = new ArrayList();
					if(vmsList!=null && vmsList.size()>0)
					tempList.addAll(vmsList);
					vmsByCluster.put(strInfo,tempList);
				}else if(vmsByCluster.size()>0){
					if(vmsByCluster.containsKey(strInfo)){
					ArrayList tempList = (ArrayList)vmsByCluster.get(new String(strInfo));
					if(tempList!=null && !tempList.contains(strIpAndVmName))
					tempList.addAll(vmsList);
					vmsByCluster.put(strInfo,tempList);
					}else{
						ArrayList tempList = new ArrayList();
						tempList.addAll(vmsList);
						vmsByCluster.put(strInfo,tempList);
					}
				}else{
					ArrayList vmIpList = new ArrayList();
					vmIpList.add(strIpAndVmName);
					vmsByCluster.put(strInfo,vmIpList);
				}
			}
		}

		if(rs != null){
			rs.close();
			rs= null;
		} 
	}catch(SQLException e){
		e.printStackTrace();
		try{
		if(rs != null){
			rs.close();
		}
			rs = null;
		releaseConnection();
		}catch(Exception e1){}
	}catch (Exception e) {
		e.printStackTrace();
		try{
			if(rs != null){
				rs.close();
			}
				rs = null;
			releaseConnection();
			}catch(Exception e1){}
		
	}finally{
		releaseConnection();
	}
	return vmsByCluster;
}

/**
 * This Method gets the ESX components of the hosts and VMs of every cluster
 * 
 * @param String agentNameAmsHostMap
 * @param String strHostNames
 * @param String poolName
 * @param User user
 * @param String filter
 * @return Hashtable vmHostsByCluster
 */
@Override
public Hashtable getVCClusterHostTemp(String agentNameAmsHostMap,String strHostNames,String poolName,User user, String filter){
	Hashtable vmsByCluster =new Hashtable();
	Hashtable vmHostsByCluster =new Hashtable();
	Hashtable hostByCluster =new Hashtable();
	Hashtable vmByCluster =new Hashtable();
	Hashtable PathResourceMap	=new Hashtable();
	ArrayList list = new ArrayList();
	ResultSet rs = null;
	try{
		getConnection();
		IniUI ini = IniUI.getInstance();
		long timeDiff =0;
		String vmtestTimeDiff = ini.getValue("VM_TimeDiff_DD","TimeDiff");
		if(vmtestTimeDiff!=null && vmtestTimeDiff.trim().length()>0)
			timeDiff = Integer.parseInt(vmtestTimeDiff);
		EgDateInfo dt = new EgDateInfo();
		ErEsxVMutils esxutils= new ErEsxVMutils();
		boolean isVmLogEnable=esxutils.isVmLogEnable;
		EgDiscInfo discInfo=new EgDiscInfo("manager");
		Hashtable ipnick_info=discInfo.getNickIpMap();
		
		
		
		String curDt = dt.egetDate();
		String timeStr = curDt.substring(curDt.indexOf(" ")+1);
		String dd_mm_yyyy = curDt.substring(0,curDt.indexOf(" "));
		String yy_mm_dd = DateUtil.changeDateFormat(dd_mm_yyyy, "dd/mm/yy", "yyyy-mm-dd");
		String dateStr=yy_mm_dd+" "+timeStr;
		
		String query = "";
		String hostNameList = "";
		StringTokenizer hostNameTokens = new StringTokenizer(strHostNames,",");
		if(hostNameTokens.countTokens()==1){
			query = "select  a.info,a.HOSTNAME,a.GUESTNAME from VCClusterTest_DDD A, (select max(msmt_time) as msmt_time,trgt_host,test_name from  ddmeasure_last WITH (NOLOCK) where test_name='VCClusterTest' " +
					"And trgt_host='"+strHostNames+"' group by trgt_host,test_name) B "+
					"where A.trgt_host=B.trgt_host and  A.measure='Physical_Hosts_in_cluster' and A.msmt_time=B.msmt_time";
			
		}else{
			query = "select  a.info,a.HOSTNAME,a.GUESTNAME from VCClusterTest_DDD A, (select max(msmt_time) as msmt_time,trgt_host,test_name from  ddmeasure_last WITH (NOLOCK) where test_name='VCClusterTest' " +
					"And trgt_host in (";
			
			while(hostNameTokens.hasMoreTokens()){
				hostNameList = hostNameTokens.nextToken();
				query += "'"+hostNameList+"',"; 
				
			}
			if (query.endsWith(",")) {
				query = query.substring(0,query.lastIndexOf(","));
			}
			query += ") group by trgt_host,test_name) B "+
			"where A.trgt_host=B.trgt_host and  A.measure='Physical_Hosts_in_cluster' and A.msmt_time=B.msmt_time";
			
		}
		
			if(isVmLogEnable)
			 esxutils.logToTempFile(new Date()+ " [getVCClusterHostTemp]        : "+query);
		
		rs = executeQuery(query);
		if(isVmLogEnable)
		 esxutils.logToTempFile(new Date()+ " [getVCClusterHostTemp]        : EXECUTION DONE FOR "+query);
		
		if(rs!=null){
			int statusCount=0;
			while(rs.next()){
				String info= rs.getString("info");
				String strHostName= rs.getString("HOSTNAME");
				String strGuestName= rs.getString("GUESTNAME");
				ArrayList VMlist=(ArrayList)vmByCluster.get(info);
				if (VMlist != null && VMlist.size() > 0) {
					VMlist.add(strGuestName);
				} else {
					 VMlist = new ArrayList();
					VMlist.add(strGuestName);
					vmByCluster.put(info,VMlist);
				}
				
				
				if(!vmsByCluster.containsKey(info)){
					ArrayList clusterList = new ArrayList();
				
					if(strHostName!=null && strHostName.indexOf(",")>-1){
					
					String [] strHostNameArr = StringUtils.getTrimmedTokens(strHostName,",");
					if(strHostNameArr!= null){
						clusterList.addAll(Arrays.asList(strHostNameArr));
					}
				}else{
					clusterList.add(strHostName);
				}
			
				vmsByCluster.put(info,clusterList);
				
				}else{
					ArrayList clusterList =null;
					clusterList =(ArrayList)vmsByCluster.get(info);
					
					if(strHostName!=null && strHostName.indexOf(",")>-1){
						
						String [] strHostNameArr = StringUtils.getTrimmedTokens(strHostName,",");
						for (int j = 0; j < strHostNameArr.length; j++) {
							if(!clusterList.contains(strHostNameArr[j])){
							clusterList.add(strHostNameArr[j]);
							}
						}
					}else{
						if(!clusterList.contains(strHostName)){
						clusterList.add(strHostName);
						}
					}
					
					
				}
			}
			
			Iterator it=vmsByCluster.keySet().iterator();
			list = esxutils.getEsxElements(user,"All ComponentTypes","Component",false,filter);
			while(it.hasNext()){
				String tempList =(String) it.next();
				ArrayList nickList = (ArrayList)vmsByCluster.get(tempList.trim());
				ArrayList vmList = (ArrayList)vmByCluster.get(tempList.trim());
				ArrayList hostByList = new ArrayList();
				if(nickList!=null && nickList.size() !=0 ){
					for(int i = 0; i < nickList.size(); i++){
						String host=(String)nickList.get(i);
						
						for(int j=0;j<list.size();j++){
							String temp=(String)list.get(j);
							String currIp=temp.substring(temp.indexOf(":")+1);
						
						  String ipName = (String)ipnick_info.get(currIp.substring(0,currIp.indexOf(":")));
							
					  if(ipName!=null){
						if(ipName.equalsIgnoreCase(host)){
								hostByList.add(temp);
						}
					   }
					  }
					}
				}
				if(vmList!=null){
				  for(int i=0;i<vmList.size();i++){
					  String tempGuestName=(String)vmList.get(i);
					  for(int J = 0; J < list.size(); J++){
						  String strInfoIfno = (String)list.get(J);
						  String ip = strInfoIfno.substring(strInfoIfno.indexOf(":")+1);
						  
						  String nick=(String)ipnick_info.get(ip.substring(0,ip.indexOf(":")));
					 if ((nick != null && nick.equalsIgnoreCase(tempGuestName))) {
						 
						 hostByList.add(strInfoIfno);
					 }
					  }
				  }
				}
			
				vmHostsByCluster.put(tempList,hostByList);
			}
				

		}
	}catch(Exception e){
		e.printStackTrace();
	}finally {
		releaseConnection();
	}
	return vmHostsByCluster;
}

	
}
