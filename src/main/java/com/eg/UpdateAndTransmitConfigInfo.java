package com.eg;

import zenrero.EgDbAdapterC;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The transmitter is only fetched when clustering is supported; every transmit block checks
 * clusterSupported first, so it is never used while null.
 */
public class UpdateAndTransmitConfigInfo {
	EgManagersIniForManager managersIni = null;
	TransmitInfosToAllSMs transmitInfosToAllSMs = null;
	private boolean clusterSupported = false;
	
	public UpdateAndTransmitConfigInfo(){
		if(EgInstallInfo.isClusterSupported) {
			clusterSupported = true;
		}
		
		if(clusterSupported) {
			managersIni = EgManagersIniForManager.getInstance();
			transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
		}
	}
	
	/**
	 * Description : updateUserServices()   method is used to update the database as well as to transmit infos to slave managers. 
	 *               In this a Vector jobSet is constructed 
	 *               to set that vector in TransmitInfosToAllSMs.setData()
	 * 
	 * @parameters: <String userName> <String serviceName> <String configInfo> <String clusterInfo>
	 * @return : void
	 */
	public void updateUserServices(String userName,String serviceName,String configInfo,String clusterInfo){
		// Replication to the slave managers is queued before the local insert and does not depend
		// on whether that insert succeeds.
		if(clusterSupported && clusterInfo!=null && clusterInfo.equalsIgnoreCase("ConfigDbSetting")) {
			/*****************transimission starts*************************/
			Vector vec = new Vector();
			vec.add("UpdateAndTransmitConfigInfo");
			vec.add("updateUserServices");
			// This count must equal the number of entries added to args below.
			vec.add("4"); //4 objects passed
			
			Vector args= new Vector();
			args.add(userName);
			args.add(serviceName);
			args.add(configInfo);
			args.add(clusterInfo);
	
			vec.add(args);
			
			Vector data= new Vector();
			data.add("DB"); //"DB" is jobName for tasks related to DB operations
			data.add(vec);
			transmitInfosToAllSMs.setData(data);
			/*****************transimission ends*************************/
		}

		StringBuffer buff = new StringBuffer();
		buff.append("INSERT INTO ");
		buff.append("CONFIG_SERVICE_SETTING");
		buff.append(" VALUES(");
		buff.append("?,");
		buff.append("?,");
		buff.append("?,");
		buff.append("?");
		buff.append(")");
		
		EgDbAdapterC dbAdapter = null;
		try{
			dbAdapter = EgDbAdapterTypeC.getObject();
			String dbtype = dbAdapter.setConnection();
			if(dbtype != null && dbtype.equals("CONNECTED")){
			String sql = buff.toString();
			
			ArrayList value = new ArrayList();
			
			// configInfo is split into pieces of at most 1024 characters, each stored as its own
			// row.
			String nameSet[] = parseValue(configInfo, 1024);
			for(int i =0; i<nameSet.length;i++){
				// Each row alternates a type tag and a value, four pairs matching the four
				// placeholders in column order.
				ArrayList list = new ArrayList();
				list.add("String");
				list.add(userName);
				list.add("String");
				list.add(serviceName);
				list.add("Integer");
				// The chunk index fills the Integer column, recording each piece's position within
				// configInfo.
				list.add(i+"");
				list.add("String");
				list.add(nameSet[i]);
				value.add(list);
			}
			dbAdapter.dbinsert(sql,value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbAdapter.release_Connection(false);
			EgDbAdapterTypeC.releaseObject(dbAdapter);//releasing the EgDbAdapterC object
		}
	}
	/**
	 * Same work as the void overload, but reports true only when dbinsert returns a positive
	 * count; atomictransaction is not read here.
	 */
	public boolean updateUserServices(String userName,String serviceName,String configInfo,String clusterInfo,boolean atomictransaction){
		if(clusterSupported && clusterInfo!=null && clusterInfo.equalsIgnoreCase("ConfigDbSetting")) {
			/*****************transimission starts*************************/
			Vector vec = new Vector();
			vec.add("UpdateAndTransmitConfigInfo");
			vec.add("updateUserServices");
			vec.add("4"); //4 objects passed
			Vector args= new Vector();
			args.add(userName);
			args.add(serviceName);
			args.add(configInfo);
			args.add(clusterInfo);
			vec.add(args);
			Vector data= new Vector();
			data.add("DB"); //"DB" is jobName for tasks related to DB operations
			data.add(vec);
			transmitInfosToAllSMs.setData(data);
			/*****************transimission ends*************************/
		}
		// Stays false if the connection is not CONNECTED, the insert affects no rows, or anything
		// throws.
		boolean result = false;
		StringBuffer buff = new StringBuffer();
		buff.append("INSERT INTO ");
		buff.append("CONFIG_SERVICE_SETTING");
		buff.append(" VALUES(");
		buff.append("?,");
		buff.append("?,");
		buff.append("?,");
		buff.append("?");
		buff.append(")");
		
		EgDbAdapterC dbAdapter = null;
		try{
			dbAdapter = EgDbAdapterTypeC.getObject();
			String dbtype = dbAdapter.setConnection();
			if(dbtype != null && dbtype.equals("CONNECTED")){
			String sql = buff.toString();
			
			ArrayList value = new ArrayList();
			
			String nameSet[] = parseValue(configInfo, 1024);
			for(int i =0; i<nameSet.length;i++){
				ArrayList list = new ArrayList();
				list.add("String");
				list.add(userName);
				list.add("String");
				list.add(serviceName);
				list.add("Integer");
				list.add(i+"");
				list.add("String");
				list.add(nameSet[i]);
				value.add(list);
			}
			int resultVal = dbAdapter.dbinsert(sql,value);
			if(resultVal > 0){
				result = true;
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbAdapter.release_Connection(false);
			EgDbAdapterTypeC.releaseObject(dbAdapter);//releasing the EgDbAdapterC object
		}
		return result;
	}
	
	/**
	 * Description : deleteFromDb()   method is used to delete data from the database.
	 *               In this a Vector jobSet is constructed 
	 *               to set that vector in TransmitInfosToAllSMs.setData()
	 * 
	 * @parameters: <String userName> <String clusterInfo>
	 * @return : boolean
	 */
	public boolean deleteFromDb(String userName,String clusterInfo){
		// A null or empty user name returns false before anything is transmitted or deleted.
		if(userName ==null || userName.length() == 0 ) {
			return false;
		}
		
		boolean result = false;	
		// Deletes replicate only when clusterInfo is "ConfigDbDelete", ignoring case, not
		// "ConfigDbSetting".
		if(clusterSupported && clusterInfo!=null && clusterInfo.equalsIgnoreCase("ConfigDbDelete")) {
			/*****************transimission starts*************************/
			Vector vec = new Vector();
			vec.add("UpdateAndTransmitConfigInfo");
			vec.add("deleteFromDb");
			vec.add("2"); //2 objects passed
			Vector args= new Vector();
			args.add(userName);
			args.add(clusterInfo);
			vec.add(args);
			Vector data= new Vector();
			data.add("DB"); //"DB" is jobName for tasks related to DB operations
			data.add(vec);
			transmitInfosToAllSMs.setData(data);
			/*****************transimission ends*************************/
		}

		EgDbAdapterC dbAdapter = null;
		try{
			dbAdapter = EgDbAdapterTypeC.getObject();
			String dbtype = dbAdapter.setConnection();
			if(dbtype != null && dbtype.equals("CONNECTED")){
				
			result = dbAdapter.dbdelete(userName);
			}
		}catch(Exception e){
			e.printStackTrace();
			// The finally block still releases the adapter before this false is returned.
			return false;
		}finally{
			dbAdapter.release_Connection(false);
			EgDbAdapterTypeC.releaseObject(dbAdapter);//releasing the EgDbAdapterC object
		}
		return result;
	}
	
	//For dash board setting
	/**
	 * Description : updateUserDashboardSetting()   method is used to update the database as well as to transmit infos to slave managers. 
	 *               In this a Vector jobSet is constructed 
	 *               to set that vector in TransmitInfosToAllSMs.setData()
	 * 
	 * @parameters: <String userName> <String widgetName> <Map configInfo> <String clusterInfo>
	 * @return : void
	 */
	public void updateUserDashboardSetting(String userName,String widgetName,Map configInfo,String clusterInfo){
		// Same replication rule as the service update; the Map itself is sent as one argument.
		if(clusterSupported && clusterInfo!=null && clusterInfo.equalsIgnoreCase("ConfigDbSetting")) {
			/*****************transimission starts*************************/
			Vector vec = new Vector();
			vec.add("UpdateAndTransmitConfigInfo");
			vec.add("updateUserDashboardSetting");
			vec.add("4"); //4 objects passed
			Vector args= new Vector();
			args.add(userName);
			args.add(widgetName);
			args.add(configInfo);
			args.add(clusterInfo);
			vec.add(args);
			Vector data= new Vector();
			data.add("DB"); //"DB" is jobName for tasks related to DB operations
			data.add(vec);
			transmitInfosToAllSMs.setData(data);
			/*****************transimission ends*************************/
		}

		StringBuffer buff = new StringBuffer();
		buff.append("INSERT INTO ");
		buff.append("CONFIG_DASHBOARD_SETTING");
		buff.append(" VALUES(");
		buff.append("?,");
		buff.append("?,");
		buff.append("?,");
		buff.append("?");
		buff.append(")");
		
		EgDbAdapterC dbAdapter = null;
		try{
			dbAdapter = EgDbAdapterTypeC.getObject();
			String dbtype = dbAdapter.setConnection();
			if(dbtype != null && dbtype.equals("CONNECTED")){
			String sql = buff.toString();
			
			ArrayList value = new ArrayList();
			
			// One row per map entry, the key as the setting name and the value as its property; an
			// empty map inserts no rows.
			Set s = configInfo.keySet();
			for(Iterator i =s.iterator();i.hasNext();){
				String nameSet = (String)i.next();
				// Keys and values must be Strings; any other type throws ClassCastException, which
				// is caught below and inserts nothing.
				String propSet = (String)configInfo.get(nameSet);
				ArrayList list = new ArrayList();
				list.add("String");
				list.add(userName);
				list.add("String");
				list.add(widgetName);
				list.add("String");
				list.add(nameSet);
				list.add("String");
				list.add(propSet);
				value.add(list);
			}
			dbAdapter.dbinsert(sql,value);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbAdapter.release_Connection(false);
			EgDbAdapterTypeC.releaseObject(dbAdapter);//releasing the EgDbAdapterC object
		}
	}
	
	/**
	 * Returns true only when dbinsert reports a positive count; atomictransaction is not read
	 * here.
	 */
	public boolean updateUserDashboardSetting(String userName,String widgetName,Map configInfo,String clusterInfo,boolean atomictransaction){
		if(clusterSupported && clusterInfo!=null && clusterInfo.equalsIgnoreCase("ConfigDbSetting")) {
			/*****************transimission starts*************************/
			Vector vec = new Vector();
			vec.add("UpdateAndTransmitConfigInfo");
			vec.add("updateUserDashboardSetting");
			vec.add("4"); //4 objects passed
			Vector args= new Vector();
			args.add(userName);
			args.add(widgetName);
			args.add(configInfo);
			args.add(clusterInfo);
			vec.add(args);
			Vector data= new Vector();
			data.add("DB"); //"DB" is jobName for tasks related to DB operations
			data.add(vec);
			transmitInfosToAllSMs.setData(data);
			/*****************transimission ends*************************/
		}
		boolean result = false;
		StringBuffer buff = new StringBuffer();
		buff.append("INSERT INTO ");
		buff.append("CONFIG_DASHBOARD_SETTING");
		buff.append(" VALUES(");
		buff.append("?,");
		buff.append("?,");
		buff.append("?,");
		buff.append("?");
		buff.append(")");
		
		EgDbAdapterC dbAdapter = null;
		try{
			dbAdapter = EgDbAdapterTypeC.getObject();
			String dbtype = dbAdapter.setConnection();
			if(dbtype != null && dbtype.equals("CONNECTED")){
			String sql = buff.toString();
			
			ArrayList value = new ArrayList();
			
			Set s = configInfo.keySet();
			for(Iterator i =s.iterator();i.hasNext();){
				String nameSet = (String)i.next();
				String propSet = (String)configInfo.get(nameSet);
				ArrayList list = new ArrayList();
				list.add("String");
				list.add(userName);
				list.add("String");
				list.add(widgetName);
				list.add("String");
				list.add(nameSet);
				list.add("String");
				list.add(propSet);
				value.add(list);
			}
			int resultVal = dbAdapter.dbinsert(sql,value);
			
			if(resultVal > 0){
				result = true;
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			dbAdapter.release_Connection(false);
			EgDbAdapterTypeC.releaseObject(dbAdapter);//releasing the EgDbAdapterC object
		}
		return result;
	}
	
	// Splits the value into chunks of at most the given length
	private String[] parseValue(String value,int length) {
		String[] valueSet = null;
		String buffer = null;
		// A null value returns null rather than an array, so callers that read its length throw
		// inside their try block and insert nothing.
		if(value == null){
			return null;
		}
		int valueLength = value.length();
		// Empty and short values come back as a single chunk, so an empty configInfo still inserts
		// one row with chunk index 0.
		if(valueLength == 0 || valueLength <= length ) {
			valueSet = new String[1];
			valueSet[0] = value;
			return valueSet;
		}
		// Chunk count is the length divided by the limit, rounded up; 2500 characters with a limit
		// of 1024 give 3 chunks of 1024, 1024 and 452.
		int number = (int) Math.ceil((double)valueLength/(double)length);
		valueSet = new String[number];
		for(int i = 0;i<number;i++) {
			// The final piece is at most the limit, so it goes in as is and the loop stops; every
			// earlier pass cuts exactly the limit off the front.
			if(value.length() <= length) {
				valueSet[i] = value;
				break;
			}
			buffer = value.substring(0,length);
			valueSet[i] = buffer;
			value = value.substring(length);
		}
		return valueSet;
	}
}
