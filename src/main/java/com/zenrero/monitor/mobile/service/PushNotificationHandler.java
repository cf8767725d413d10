/*
 * Thin service layer over the mobile push-notification DAO. Each method passes its arguments
 * unchanged to the PushNotificationDAO that the constructor takes from
 * MobileDAOFactory.getInstance(), and returns that DAO's result as is, so callers get whatever int
 * or string results the DAO reports.
 */
package com.zenrero.monitor.mobile.service;

import com.zenrero.monitor.mobile.dao.MobileDAOFactory;
import com.zenrero.monitor.mobile.dao.PushNotificationDAO;

import java.util.Vector;

public class PushNotificationHandler {
	private MobileDAOFactory daoFactory = null;
	private PushNotificationDAO notificationDao = null;
	
	@SuppressWarnings("static-access")
	public PushNotificationHandler(){
		// getInstance is reached through the still-null field, which Java resolves as a static
		// call on MobileDAOFactory; that is why the static-access warning is suppressed on the
		// constructor.
		daoFactory = daoFactory.getInstance();
		notificationDao = daoFactory.getPushNotificationDAO();
	}
	
	public Vector getUserDetails() {
		return notificationDao.getUserDetails();
	}
	
	public void sendPushNotification(Vector objVec, String message, String server, String subject) {		
		// The DAO receives itself as the second argument next to the recipient vector, so its
		// sending routine works with the same DAO instance this handler holds.
		notificationDao.sendPushNotification(objVec, notificationDao, message, server, subject);
	}
	
	public int insertUserDetails(String userId,String userName,String pwd,String phoneNo,String groupName,String displayByLocation)
	{
		return notificationDao.insertUserDetails( userId, userName, pwd, phoneNo, groupName, displayByLocation);
	}
	
	public int updateUserDetails(String tableName,String updateColName,String updateColVal,String rightId,String whereColumnName, String primKey)
	{
		return notificationDao.updateUserDetails(tableName,updateColName,updateColVal,rightId,whereColumnName,primKey);
	}
	
	public int updatePushNotificationStatus(String tableName,String colName,String status,String primKey)
	{
		return notificationDao.updatePushNotificationStatus(tableName,colName,status,primKey);
	}
	
	public String getPushNotificationStatusDB( String userid,String colName){
		return notificationDao.getPushNotificationStatusDB(userid,colName);
	}
	
	public String getPushNotificationStatusDBWeb( String userid,String groupName,String displayByLoc ) {
		return notificationDao.getPushNotificationStatusDBWeb(userid,groupName,displayByLoc);
	}
}
