package com.eg;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErAnyTimeScheduleTask;
import zenrero.reporter.ErBackgroundTaskBean;
import zenrero.reporter.ErBasicBean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class UpdateAndTransmitReporterInfo extends ErBasicBean
{
	EgManagersIniForManager mi = null;
	TransmitInfosToAllSMs transmitInfosToAllSMs = null;
	private boolean clusterSupported = false;
	ErBasicBean basicBean = null;
	IniFile egManagersIni = null;
	String needToTransmitReporterInfo = "no";

	public UpdateAndTransmitReporterInfo()
	{
		basicBean = new ErBasicBean();

		if(EgInstallInfo.isClusterSupported)
			clusterSupported = true;

		if(clusterSupported)
		{
			mi = EgManagersIniForManager.getInstance();
			transmitInfosToAllSMs = TransmitInfosToAllSMs.getInstance();
			egManagersIni = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_managers.ini");
			needToTransmitReporterInfo = egManagersIni.getValue("MANAGER_SETTINGS","TransmitReporterInfo");
		}
	}

	/***** Function related to Template ********/

	public boolean saveTemplateReportBuilder(long templateId, String userId, String templateName, String accessType, Map templateParams, String permission, String source)
	{
		getAdapter();

		// Replicate the call to the other managers of the cluster
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ReporterBuilder"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("saveTemplateReportBuilder");
			callInfo.add("6");

			Vector<Object> args = new Vector<Object>();
			args.add(new Long(templateId));
			args.add(userId);
			args.add(templateName);
			args.add(accessType);
			args.add(templateParams);
			args.add(permission);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			egDb.dbsel("select * from template where template_name='"+sqlText(templateName)+"' and user_id='"+sqlText(userId)+"'");

			if(!((EgDbAdapterR)egDb).rs.next())
			{
				egDb.dbsel(egDb.buildNextIdQuery("template","id"));
				((EgDbAdapterR)egDb).rs.next();

				long nextId = Long.parseLong(((EgDbAdapterR)egDb).rs.getString(1));

				String insertQuery = "insert into template(id,user_id,template_name,access_type,permission) values("+nextId+",'"+sqlText(userId)+"','"+sqlText(templateName)+"','"+sqlText(accessType)+"','"+sqlText(permission)+"')";
				if(!egDb.dbinsert(insertQuery))throw new Exception("Insert Template Info failed");
			}

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean deleteTemplateReportBuilder(String templateName, String source, String userId, String permission)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ReporterBuilder"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("deleteTemplateReportBuilder");
			callInfo.add("3");

			Vector<Object> args = new Vector<Object>();
			args.add(templateName);
			args.add(userId);
			args.add(permission);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			String deleteQuery = "delete from template where template_name='"+sqlText(templateName)+"' and "+
					"(user_id='"+sqlText(userId)+"' or permission='"+sqlText(permission)+"')";
			if(!egDb.dbdelete(deleteQuery))throw new Exception("Delete Template Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean buildSaveFavoriteInfoQuery(long favoriteId, String userName, String favoriteName, Date saveDate, HashMap favoriteDetails, String source)
	{
		getAdapter();

		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErFavorite"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildSaveFavoriteInfoQuery");
			callInfo.add("5");

			Vector<Object> args = new Vector<Object>();
			args.add(new Long(favoriteId));
			args.add(userName);
			args.add(favoriteName);
			args.add(saveDate);
			args.add(favoriteDetails);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			egDb.dbsel(egDb.buildNextIdQuery("user_report","user_rept_id"));
			((EgDbAdapterR)egDb).rs.next();
			long nextId = Long.parseLong(((EgDbAdapterR)egDb).rs.getString(1));

			if(!egDb.dbinsert(egDb.buildSaveFavoriteInfoQuery(nextId,userName,favoriteName,saveDate)))
				throw new Exception("Insert Favorite Info failed");

			Vector detailQueries = egDb.buildSaveFavoriteDetailsQuery(nextId,favoriteDetails);

			for(int i = 0;i<detailQueries.size();i++)
			{
				if(!egDb.dbinsert((String)detailQueries.get(i)))
					throw new Exception("Insert Favorite detail failed");
			}

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean buildUpdateFavoriteInfoQuery(long favoriteId, String userName, String favoriteName, boolean updateDetails, HashMap favoriteDetails,String source)
	{
		getAdapter();

		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErFavorite"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildUpdateFavoriteInfoQuery");
			callInfo.add("5");

			Vector<Object> args = new Vector<Object>();
			args.add(new Long(favoriteId));
			args.add(userName);
			args.add(favoriteName);
			args.add(new Boolean(updateDetails));
			args.add(favoriteDetails);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			String updateQuery = egDb.buildUpdateFavoriteInfoQuery(favoriteId,userName,favoriteName);

			if(!egDb.dbinsert(updateQuery))
			{
				System.out.println("insert qry__buildUpdateFavoriteInfoQuery_______ "+updateQuery);
				System.out.println("Above query is failed to execute...............");
				throw new Exception("Update Favorite Info failed");
			}

			if(updateDetails)
			{
				String deleteQuery=egDb.buildDeleteFavoriteDetailsQuery(favoriteId+"");

				boolean deleted=egDb.dbdelete(deleteQuery);

				if(!deleted)
				{
					System.out.println("delete qry__buildUpdateFavoriteInfoQuery_______ "+deleteQuery);
					System.out.println("Above query is failed to execute...............");

					// The delete only counts as failed if detail rows are still present
					String countQuery="select count(*) from user_rept_info where user_rept_id='"+favoriteId+"'";
					egDb.dbsel(countQuery);
					if(((EgDbAdapterR )egDb).rs != null)
					{
						while(((EgDbAdapterR )egDb).rs.next())
						{
							String count = ((EgDbAdapterR)egDb).rs.getString(1);
							if(count != null && Integer.parseInt(count) > 0)deleted = true;
						}
						if(((EgDbAdapterR )egDb).rs != null)((EgDbAdapterR)egDb).rs.close();
					}
					if(deleted)throw new Exception("Delete Favorite Details failed");
				}

				Vector detailQueries = egDb.buildSaveFavoriteDetailsQuery(favoriteId,favoriteDetails);
				for(int i = 0; i < detailQueries.size(); i++)
				{
					if(!egDb.dbinsert((String)detailQueries.get(i)))
					{
						System.out.println("delete qry_details_buildUpdateFavoriteInfoQuery_______ "+detailQueries.get(i));
						System.out.println("Above query is failed to execute...............");

						throw new Exception("Update Favorite Details failed");
					}
				}
			}
			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	/**** Overloaded delete of Favorite Info ***/
	public boolean buildDeleteFavoriteDetailsQuery(String favoriteName, String userName, String source)
	{
		getAdapter();

		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErFavorite"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildDeleteFavoriteDetailsQuery");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(favoriteName);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			if(!egDb.dbdelete(egDb.buildDeleteFavoriteInfoQuery(favoriteName,userName)))
				throw new Exception("Delete Favorite Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean buildDeleteFavoriteDetailsQuery(String favoriteName, String source)
	{
		getAdapter();

		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErFavorite"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildDeleteFavoriteDetailsQuery");
			callInfo.add("1");

			Vector<Object> args = new Vector<Object>();
			args.add(favoriteName);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			if(!egDb.dbdelete(egDb.buildDeleteFavoriteInfoQuery(favoriteName)))
				throw new Exception("Delete Favorite Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	/**** Function Related To Schedule **/

	public boolean buildSaveScheduleInfoQuery(String userName, long scheduleId, String reportName, String scheduleTime,String scheduleType,
													 String scheduleTarget, Date scheduleDate, HashMap scheduleDetails, String source)
	{
		return buildSaveScheduleInfoQuery(userName , scheduleId , reportName , scheduleTime , scheduleType , scheduleTarget , scheduleDate , scheduleDetails , source,"");
	}

	public boolean buildSaveScheduleInfoQuery(String userName, long scheduleId, String reportName, String scheduleTime,String scheduleType,
													 String scheduleTarget, Date scheduleDate, HashMap scheduleDetails, String source , String extraInfo)
	{
		getAdapter();

		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleTask"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildSaveScheduleInfoQuery");
			callInfo.add("9");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(new Long(scheduleId));
			args.add(reportName);
			args.add(scheduleTime);
			args.add(scheduleType);
			args.add(scheduleTarget);
			args.add(scheduleDate);
			args.add(scheduleDetails);
			args.add(extraInfo);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			//Getting next schedule id.
			egDb.dbsel(egDb.buildNextIdQuery("Schedule_info","schedule_id"));
			((EgDbAdapterR)egDb).rs.next();
			long nextId = Long.parseLong(((EgDbAdapterR)egDb).rs.getString(1));
			((EgDbAdapterR)egDb).rs.close();

			if(!egDb.dbinsert(egDb.buildSaveScheduleInfoQuery(userName,nextId,reportName,scheduleTime,scheduleType,scheduleTarget,scheduleDate,extraInfo)))
				throw new Exception("Insert Schedule Info failed");

			Vector detailQueries = egDb.buildSaveScheduleDetailsQuery(nextId,scheduleDetails);

			for(int i = 0;i<detailQueries.size();i++)
			{
				if(!egDb.dbinsert((String)detailQueries.get(i)))
					throw new Exception("Insert Schedule detail failed");
			}

			commitTrans();

			// If We use ANY TIMESCHEDULE..

			if(scheduleTime!=null && scheduleTime.indexOf("#")>-1)
			{
				ErAnyTimeScheduleThread thread = ErAnyTimeScheduleThread.createInstance();
				int compareResult = ErAnyTimeScheduleTask.compareScheduleTime(thread.getScheduleOnNextExecute(),scheduleTime);

				try
				{
					if(compareResult==1)
						thread.interrupt();
				}catch(Exception e){}
			}
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean buildQueryToScheduleBookletInfo(String scheduleId,String bookletId,String userName,String scheduleTime,
													  String scheduleType,Date scheduleDate,
													  String attachmentType,String mailIds,String source)
	{
		int result = 0;
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleBookletBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildQueryToScheduleBookletInfo");
			callInfo.add("8");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleId);
			args.add(bookletId);
			args.add(userName);
			args.add(scheduleTime);
			args.add(scheduleType);
			args.add(scheduleDate);
			args.add(attachmentType);
			args.add(mailIds);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			if(!egDb.dbinsert(egDb.buildQueryToScheduleBookletInfo(scheduleId,bookletId,userName,scheduleTime,scheduleType,scheduleDate,attachmentType,mailIds)))
				throw new Exception("Insert Schedule Booklet Info failed");

			commitTrans();

			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

	}
	public boolean bulidQueryToUpdateBookletInfoInScheduleTable(String scheduleId,String bookletId,String userName,String status,String source)
	{
		int result = 0;
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleBookletBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("bulidQueryToUpdateBookletInfoInScheduleTable");
			callInfo.add("4");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleId);
			args.add(bookletId);
			args.add(userName);
			args.add(status);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery ="";
			updateQuery  = egDb.bulidQueryToUpdateBookletInfoInScheduleTable(scheduleId,bookletId,userName,status);

			egDb.dbupdate(updateQuery);

			commitTrans();

			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

	}

	public boolean buildToUpdateBookletSchedule(String scheduleId,String bookletId,String userName,String scheduleTime,String scheduleType,String source)
	{
		int result = 0;
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleBookletBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildToUpdateBookletSchedule");
			callInfo.add("5");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleId);
			args.add(bookletId);
			args.add(userName);
			args.add(scheduleTime);
			args.add(scheduleType);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery ="";
			updateQuery  = egDb.buildToUpdateBookletSchedule(scheduleId,bookletId,userName,scheduleTime,scheduleType);

			egDb.dbupdate(updateQuery);

			commitTrans();

			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

	}

	public boolean buildQueryToUpdateScheduleAttachmentType(String scheduleId, String attachmentType,String source)
	{
		int result = 0;
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleBookletBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildQueryToUpdateScheduleAttachmentType");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleId);
			args.add(attachmentType);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery ="";
			updateQuery  = egDb.buildQueryToUpdateScheduleAttachmentType(scheduleId,attachmentType);

			egDb.dbupdate(updateQuery);

			commitTrans();

			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

	}
	public boolean buildQueryToupdateScheduleIDsStatusWithBooklet(String scheduleIds, String status,String source)
	{
		int result = 0;
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleBookletBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildQueryToupdateScheduleIDsStatusWithBooklet");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleIds);
			args.add(status);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery ="";
			updateQuery  = egDb.buildQueryToupdateScheduleIDsStatusWithBooklet(scheduleIds,status);

			egDb.dbupdate(updateQuery);

			commitTrans();

			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

	}

	public boolean bulidQueryToDeleteBooklet(String bookletId,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleBookletBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("bulidQueryToDeleteBooklet");
			callInfo.add("1");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			if(!egDb.dbdelete(egDb.bulidQueryToDeleteBooklet(bookletId)))
				throw new Exception("Delete Booklet Schedule Detail failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

		return true;
	}

	public boolean buildSaveBackGroundInfoQuery(String userName, String taskId, String reportName, String reportType,
													 String status, Date submitTime, HashMap taskDetails,String extraInfo1,String extraInfo2, String extraInfo3,String source)
	{

		String detailTable = "onetime_schedule_detail";
		String idColumn = "onetime_schedule_id";
		String paramColumn = "onetime_schedule_param";
		String valueColumn = "onetime_schedule_value";

		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErBackgroundTaskBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildSaveBackGroundInfoQuery");
			callInfo.add("10");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(taskId);
			args.add(reportName);
			args.add(reportType);
			args.add(status);
			args.add(submitTime);
			args.add(taskDetails);
			args.add(extraInfo1);
			args.add(extraInfo2);
			args.add(extraInfo3);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		new ErBackgroundTaskBean(reportName,userName).getMgrIP();
		try
		{
			getAdapter();
			beginTransaction();

			if(!egDb.dbinsert(egDb.buildSaveBackGroundInfoQuery(userName,taskId,reportName,reportType,status,submitTime,extraInfo1,extraInfo2,extraInfo3)))
				throw new Exception("Insert BackgoundProcessreport 'INFO' failed");

			//Saving Schedule Details in case of Report.

			Vector detailQueries = egDb.buildSaveBackGroundDetailsQuery(taskId,taskDetails,detailTable,idColumn,paramColumn,valueColumn);

			for(int i = 0 ; i < detailQueries.size() ; i++)
			{
				if(!egDb.dbinsert((String)detailQueries.get(i)))
					throw new Exception("Insert BackgoundProcessreport 'DETAIL' failed");
			}
			commitTrans();
			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
	}

	public boolean buildUpdateBackGroundInfoQuery(String userName, String taskId, String reportName, String reportType,
												   String status, Date submitTime, HashMap taskDetails,String extraInfo1,String extraInfo2, String extraInfo3,String source)
	{

		String detailTable = "onetime_schedule_detail";
		String idColumn = "onetime_schedule_id";
		String paramColumn = "onetime_schedule_param";
		String valueColumn = "onetime_schedule_value";

		boolean deleted = buildDeleteBackGroundInfo(userName,"'"+reportName+"'","'"+taskId+"'",source);
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErBackgroundTaskBean") && deleted)
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildUpdateBackGroundInfoQuery");
			callInfo.add("9");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(taskId);
			args.add(reportName);
			args.add(reportType);
			args.add(status);
			args.add(submitTime);
			args.add(taskDetails);
			args.add(extraInfo1);
			args.add(extraInfo2);
			args.add(extraInfo3);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			if(!egDb.dbinsert(egDb.buildSaveBackGroundInfoQuery(userName,taskId,reportName,reportType,status,submitTime,extraInfo1,extraInfo2,extraInfo3)))
				throw new Exception("Update BackgoundProcessreport 'INFO' failed");

			//Saving Schedule Details in case of Report.

			Vector detailQueries = egDb.buildSaveBackGroundDetailsQuery(taskId,taskDetails,detailTable,idColumn,paramColumn,valueColumn);

			for(int i = 0 ;i<detailQueries.size();i++)
			{
				if(!egDb.dbinsert((String)detailQueries.get(i)))
					throw new Exception("Update BackgoundProcessreport 'DETAIL' failed");
			}

			commitTrans();
			return true;
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

	} //end of Method.

	public boolean buildUpdateBackGroundInfoStatus( String userName,String taskId,String reportName,String status,Date statusTime,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErBackgroundTaskBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildUpdateBackGroundInfoStatus");
			callInfo.add("5");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(taskId);
			args.add(reportName);
			args.add(status);
			args.add(statusTime);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			if(!egDb.dbinsert(egDb.buildUpdateBackGroundInfoStatus(userName,taskId,reportName,status,statusTime)))
				throw new Exception("Update Schedule Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

		return true;
	}
	public boolean buildDeleteBackGroundInfo(String userName,String reportNames,String taskIds,String source )
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErBackgroundTaskBean"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildDeleteBackGroundInfo");
			callInfo.add("3");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(reportNames);
			args.add(taskIds);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			if(!egDb.dbdelete(egDb.buildDeleteBackGroundDetailsQuery(taskIds)))
				throw new Exception("Delete Schedule Detail failed");

			if(!egDb.dbdelete(egDb.buildDeleteBackGroundInfo(taskIds,userName,reportNames)))
				throw new Exception("Delete Schedule Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean buildUpdateScheduleInfoQuery(String userName, long scheduleId, String reportName, String scheduleTime, String scheduleType, String scheduleTarget,
						boolean updateDetails, HashMap scheduleDetails,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleTask"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildUpdateScheduleInfoQuery");
			callInfo.add("8");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(new Long(scheduleId));
			args.add(reportName);
			args.add(scheduleTime);
			args.add(scheduleType);
			args.add(scheduleTarget);
			args.add(new Boolean(updateDetails));
			args.add(scheduleDetails);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			String updateQuery = egDb.buildUpdateScheduleInfoQuery(userName,scheduleId, reportName, scheduleTime, scheduleType, scheduleTarget);

			if(!egDb.dbinsert(updateQuery))
			{
				System.out.println("insert qry__buildUpdateScheduleInfoQuery_______ "+updateQuery);
				System.out.println("Above query is failed to execute...............");
				throw new Exception("Update Schedule Info failed");
			}


			if(updateDetails)
			{
				String deleteQuery=egDb.buildDeleteScheduleDetailsQuery(scheduleId+"");
				boolean deleted=egDb.dbdelete(deleteQuery);

				if(!deleted)
				{
					System.out.println("delete qry__buildUpdateScheduleInfoQuery_______ "+deleteQuery);
					System.out.println("Above query is failed to execute...............");

					// The delete only counts as failed if detail rows are still present
					String countQuery="select count(*) from schedule_detail where schedule_id='"+scheduleId+"'";
					egDb.dbsel(countQuery);
					if(((EgDbAdapterR )egDb).rs != null)
					{
						while(((EgDbAdapterR )egDb).rs.next())
						{
							String count = ((EgDbAdapterR)egDb).rs.getString(1);
							if(count != null && Integer.parseInt(count) > 0)deleted = true;
						}
						if(((EgDbAdapterR )egDb).rs != null)((EgDbAdapterR)egDb).rs.close();
					}

					if(deleted)throw new Exception("Delete Schedule Details failed");
				}

				Vector detailQueries = egDb.buildSaveScheduleDetailsQuery(scheduleId,scheduleDetails);
				for(int i = 0 ; i < detailQueries.size() ; i++)
				{
					if(!egDb.dbinsert((String)detailQueries.get(i)))
						throw new Exception("Update Schedule Details failed");
				}
			}

			commitTrans();

			// If We use ANY TIMESCHEDULE..

			if(scheduleTime!=null && scheduleTime.indexOf("#")>-1)
			{
				ErAnyTimeScheduleThread thread = ErAnyTimeScheduleThread.createInstance();
				int compareResult = ErAnyTimeScheduleTask.compareScheduleTime(thread.getScheduleOnNextExecute(),scheduleTime);

				try
				{
					if(compareResult==1)
						thread.interrupt();
				}catch(Exception e){}
			}
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

		return true;
	} //end of method.


	public long getScheduleId(String userName,String scheduleName)
	{
		long scheduleId = 0;

		try
		{
			beginTransaction();

			egDb.dbsel(egDb.buildScheduleIDQuery(userName,scheduleName));
			((EgDbAdapterR)egDb).rs.next();
			String idValue = ((EgDbAdapterR)egDb).rs.getString(1);
			if(idValue != null)scheduleId=Long.parseLong(idValue);
			((EgDbAdapterR)egDb).rs.close();

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
		}

		return scheduleId;
	}

	public boolean buildUpdateScheduleInfoQuery(String userName, long scheduleId, String reportName, String scheduleTime, String scheduleType, String scheduleTarget,
						  boolean updateDetails, HashMap scheduleDetails, String scheduleName,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleTask"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildUpdateScheduleInfoQuery");
			callInfo.add("9");

			Vector<Object> args = new Vector<Object>();
			args.add(userName);
			args.add(new Long(scheduleId));
			args.add(reportName);
			args.add(scheduleTime);
			args.add(scheduleType);
			args.add(scheduleTarget);
			args.add(new Boolean(updateDetails));
			args.add(scheduleDetails);
			args.add(scheduleName);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			if(updateDetails)
				scheduleId = getScheduleId(userName,scheduleName);

			beginTransaction();

			String updateQuery = egDb.buildUpdateScheduleInfoQuery(userName , scheduleName , reportName , scheduleTime , scheduleType , scheduleTarget , scheduleId);

			if(!egDb.dbinsert(updateQuery))
			{
				System.out.println("insert qry__buildUpdateScheduleInfoQuery_______ "+updateQuery);
				System.out.println("Above query is failed to execute...............");
				throw new Exception("Update Schedule Info failed");
			}

			if(updateDetails)	// Saving Schedule Details in case of Report.
			{
				String deleteQuery=egDb.buildDeleteScheduleDetailsQuery(scheduleId+"");
				boolean deleted=egDb.dbdelete(deleteQuery);
				if(!deleted)
				{
					System.out.println("delete qry__buildUpdateScheduleInfoQuery_______ "+deleteQuery);
					System.out.println("Above query is failed to execute...............");

					// The delete only counts as failed if detail rows are still present
					String countQuery="select count(*) from schedule_detail where schedule_id='"+scheduleId+"'";
					egDb.dbsel(countQuery);
					if(((EgDbAdapterR )egDb).rs != null)
					{
						while(((EgDbAdapterR )egDb).rs.next())
						{
							String count = ((EgDbAdapterR)egDb).rs.getString(1);
							if(count != null && Integer.parseInt(count) > 0)deleted = true;
						}
						if(((EgDbAdapterR )egDb).rs != null)((EgDbAdapterR)egDb).rs.close();
					}
					if(deleted)throw new Exception("Delete Schedule Details failed");
				}
				Vector detailQueries = egDb.buildSaveScheduleDetailsQuery(scheduleId,scheduleDetails);
				for(int i = 0; i < detailQueries.size(); i++)
				{
					if(!egDb.dbinsert((String)detailQueries.get(i)))
					{
						System.out.println("insert qry_detail_buildUpdateScheduleInfoQuery_______ "+detailQueries.get(i));
						System.out.println("Above query is failed to execute...............");
						throw new Exception("Update Schedule Details failed");
					}
				}

				if(scheduleTime!=null && scheduleTime.indexOf("#")>-1)
				{
					ErAnyTimeScheduleThread thread = ErAnyTimeScheduleThread.createInstance();
					int compareResult = ErAnyTimeScheduleTask.compareScheduleTime(thread.getScheduleOnNextExecute(),scheduleTime);

					try
					{
						if(compareResult==1)
							thread.interrupt();
					}
					catch(Exception e){}
				}
			}
			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

		return true;
	} //end of method.


	public boolean buildDeleteScheduleDetailsQuery(String scheduleNames,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleTask"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildDeleteScheduleDetailsQuery");
			callInfo.add("1");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleNames);

			callInfo.addElement(args);
			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			if(!egDb.dbdelete(egDb.buildDeleteScheduleInfoQuery(scheduleNames)))
				throw new Exception("Delete Schedule Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

		return true;
	}

	public boolean buildDeleteScheduleDetailsQuery(String scheduleNames, String userName , String source )
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("ErScheduleTask"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("buildDeleteScheduleDetailsQuery");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(scheduleNames);
			args.add(userName);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			if(!egDb.dbdelete(egDb.buildDeleteScheduleInfoQuery(scheduleNames,userName)))
				throw new Exception("Delete Schedule Info failed");

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}

		return true;
	}

	public boolean insertBookletInfo(String bookletId, String userId, String bookletName , String description , String status , String reportOrder , String groupType , String creationTime, String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("insertBookletInfo");
			callInfo.add("8");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);
			args.add(userId);
			args.add(bookletName);
			args.addElement(description);
			args.addElement(status);
			args.addElement(reportOrder);
			args.addElement(groupType);
			args.addElement(creationTime);


			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			egDb.dbsel(egDb.buildNextIdQuery("BOOKLET_GROUP_INFO","BOOKLET_ID"));
			((EgDbAdapterR)egDb).rs.next();
			String nextId = ((EgDbAdapterR)egDb).rs.getString(1);

			String insertQuery = egDb.buildQueryToInsertBookletInfo(nextId,userId,bookletName,description,status,reportOrder,groupType,creationTime);
			System.out.println("insertQBooklet Info "+insertQuery);
			boolean inserted=egDb.dbinsert(insertQuery);
			System.out.println("insert Booklet Info "+inserted);
			commitTrans();

		}//end of try block
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}


	public boolean insertReportInfo(String reportId,String bookletId,String reportName, String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("insertReportInfo");
			callInfo.add("3");

			Vector<Object> args = new Vector<Object>();
			args.add(reportId);
			args.add(bookletId);
			args.add(reportName);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();

			String insertQuery = egDb.buildQueryToInsertReportInfo(reportId,bookletId,reportName);
			System.out.println("Report Info "+insertQuery);
			boolean inserted=egDb.dbinsert(insertQuery);
			System.out.println("insert Booklet Info "+inserted);

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}



	public boolean updateReportOrder(String bookletId,String reportOrder, String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("updateReportOrder");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);
			args.add(reportOrder);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			String updateQuery=egDb.buildUpdateOrderQuery("BOOKLET_GROUP_INFO ",reportOrder,bookletId);
			egDb.dbupdate(updateQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean reorderReport(String bookletId,String userId,String reportOrder, String description, String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("reorderReport");
			callInfo.add("4");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);
			args.add(userId);
			args.add(reportOrder);
			args.add(description);


			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			String updateQuery=egDb.buildUpdateQuery("BOOKLET_GROUP_INFO "," STATUS = 'NotGen',"+
													 "report_order ='"+sqlText(reportOrder)+"', "+
													 "DESCRIPTION='"+sqlText(description)+"' "+
													 "where BOOKLET_ID='"+sqlText(bookletId)+"' AND USER_ID='"+sqlText(userId)+"'");

			egDb.dbupdate(updateQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean updateBookletInfo(String bookletId,String userId,String bookletName, String description,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("updateBookletInfo");
			callInfo.add("4");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);
			args.add(userId);
			args.add(bookletName);
			args.addElement(description);


			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();

			String updateQuery=egDb.buildUpdateQuery("BOOKLET_GROUP_INFO "," STATUS = 'NotGen',"+
													 "BOOKLET_NAME ='"+sqlText(bookletName)+"', "+
													 "DESCRIPTION='"+sqlText(description)+"' "+
													 "where BOOKLET_ID='"+sqlText(bookletId)+"' AND USER_ID='"+sqlText(userId)+"'");

			egDb.dbupdate(updateQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean updateReportDetails(String reportName,String reportId,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("updateReportDetails");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(reportName);
			args.add(reportId);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery=egDb.buildUpdateQuery("BOOKLET_REPORT_INFO ","REPORT_NAME ='"+sqlText(reportName)+"' "+"where REPORT_ID='"+sqlText(reportId)+"'");

			System.out.println("updatereport of booklet "+updateQuery);
			egDb.dbupdate(updateQuery);
			commitTrans();
		}
		catch(Exception e)
		{
			rollBackTrans();
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean insertParameterDetails(String reportId,Map parameters,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("insertParameterDetails");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(reportId);
			args.add(parameters);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			String insertQuery=egDb.buildQueryToInsertGroupPDFParameters("BOOKLET_REPORT_PARAMETER_INFO",
					" (REPORT_ID,PARAMETER_NAME,PARAMETER_VALUE) ",reportId,parameters);
			System.out.println("insertQParameter Details "+insertQuery);
			egDb.dbinsert(insertQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean deleteParameterDetails(String reportId,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("deleteParameterDetails");
			callInfo.add("1");

			Vector<Object> args = new Vector<Object>();
			args.add(reportId);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			String deleteQuery=egDb.buildQueryToDeleteReportParameter(reportId);
			System.out.println("delQuery for PARAMETER "+deleteQuery);
			egDb.dbdelete(deleteQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean deleteBookletGroup(String bookletId,String userId,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("deleteBookletGroup");
			callInfo.add("2");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);
			args.add(userId);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String deleteQuery=egDb.buildQueryToDeleteBooklet(bookletId,userId);
			System.out.println("delQuery for Report "+deleteQuery);
			egDb.dbdelete(deleteQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}
	public boolean deleteReport(String reportId,String bookletId,String userId,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("deleteReport");
			callInfo.add("3");

			Vector<Object> args = new Vector<Object>();
			args.add(reportId);
			args.add(bookletId);
			args.add(userId);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);
			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String deleteQuery=egDb.buildQueryToDeleteReport(reportId);
			System.out.println("delQuery for Report "+deleteQuery);
			egDb.dbdelete(deleteQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean updateBookletStatus(String bookletId, String status, String description, String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("BookletInfo"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("updateBookletStatus");
			callInfo.add("3");

			Vector<Object> args = new Vector<Object>();
			args.add(bookletId);
			args.add(status);
			args.add(description);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery=egDb.buildUpdateQuery("BOOKLET_GROUP_INFO "," STATUS='"+sqlText(status)+"', "+
													 "DESCRIPTION='"+sqlText(description)+"' "+
													 "where BOOKLET_ID='"+sqlText(bookletId)+"'");
			System.out.println("updateQuery STATUS "+updateQuery);
			egDb.dbupdate(updateQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}


	public boolean updateUnmanagedNickName(String tableName,String oldUid,String newUid,String compName,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("AutoScalling"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("updateUnmanagedNickName");
			callInfo.add("4");

			Vector<Object> args = new Vector<Object>();
			args.add(tableName);
			args.add(oldUid);
			args.add(newUid);
			args.addElement(compName);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}

		try
		{
			beginTransaction();
			String updateQuery = "update "+tableName+" with (ROWLOCK) set EG_UID='"+sqlText(newUid)+"',COMP_NAME='"+sqlText(compName)+"' where EG_UID='"+sqlText(oldUid)+"'";
			System.out.println("updateQuery _________ "+updateQuery);
			egDb.dbupdate(updateQuery);

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean insertIntoComponentInfoTable(String egUid,String compType,String compName, String userName,String compStatus,String msmtTime, String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("AutoScalling"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("insertIntoComponentInfoTable");
			callInfo.add("6");

			Vector<Object> args = new Vector<Object>();
			args.add(egUid);
			args.add(compType);
			args.add(compName);
			args.add(userName);
			args.add(compStatus);
			args.add(msmtTime);
			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			String insertQuery = "insert into component_info (EG_UID,COMP_TYPE,COMP_NAME,USER_NAME,COMP_STATUS,MSMT_TIME)"+
				" values ("+"'"+sqlText(egUid)+"',"+
				"'"+sqlText(compType)+"',"+
				"'"+sqlText(compName)+"',"+
				"'"+sqlText(userName)+"',"+
				"'"+sqlText(compStatus)+"',"+
				"CONVERT(DATETIME,'"+sqlText(msmtTime)+"', 103)) ";

			if(EgDbInfo.isOraAdapter)
			{
				insertQuery = "insert into component_info (EG_UID,COMP_TYPE,COMP_NAME,USER_NAME,COMP_STATUS,MSMT_TIME)"+
					" values ("+"'"+sqlText(egUid)+"',"+
					"'"+sqlText(compType)+"',"+
					"'"+sqlText(compName)+"',"+
					"'"+sqlText(userName)+"',"+
					"'"+sqlText(compStatus)+"',"+
					"TO_DATE('"+sqlText(msmtTime)+"','DD-MM-YYYY HH24:MI:SS')) ";

			}

			if(!egDb.dbinsert(insertQuery))
				throw new Exception("Insert ComponentInfo 'INFO' failed");

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean insertIntoComponentHistoryTable(String egUid,String compType,String compName, String remAgent,String extAgent,String managedTime,String unmanagedTime, String managedBy,String unmanagedBy,String userName,String zoneName,String segmentName,String serviceName, String groupName,String msmtTime,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("AutoScalling"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("insertIntoComponentHistoryTable");
			callInfo.add("15");

			Vector<Object> args = new Vector<Object>();
			args.add(egUid);
			args.add(compType);
			args.add(compName);
			args.add(remAgent);
			args.add(extAgent);
			args.add(managedTime);
			args.add(unmanagedTime);
			args.add(managedBy);
			args.add(unmanagedBy);
			args.add(userName);
			args.add(zoneName);
			args.add(segmentName);
			args.add(serviceName);
			args.add(groupName);
			args.add(msmtTime);
			callInfo.addElement(args);
			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			String insertQuery = "insert into COMPONENT_HISTORY (EG_UID,COMP_TYPE,COMP_NAME,REM_AGENT,EXT_AGENT,MANAGED_TIME,UNMANAGED_TIME,MANAGED_BY,UNMANAGED_BY,USER_NAME,ZONE_NAME,SEGMENT_NAME,SERVICE_NAME,GROUP_NAME,MSMT_TIME)"+
				" values ("+"'"+sqlText(egUid)+"',"+
				"'"+sqlText(compType)+"',"+
				"'"+sqlText(compName)+"',"+
				"'"+sqlText(remAgent)+"',"+
				"'"+sqlText(extAgent)+"',"+
				"CONVERT(DATETIME,'"+sqlText(managedTime)+"', 103),"+
				"CONVERT(DATETIME,'"+sqlText(unmanagedTime)+"', 103),"+
				"'"+sqlText(managedBy)+"',"+
				"'"+sqlText(unmanagedBy)+"',"+
				"cast('"+sqlText(userName)+"' as varbinary(max)),"+
				"cast('"+sqlText(zoneName)+"' as varbinary(max)),"+
				"cast('"+sqlText(segmentName)+"' as varbinary(max)),"+
				"cast('"+sqlText(serviceName)+"' as varbinary(max)),"+
				"cast('"+sqlText(groupName)+"' as varbinary(max)),"+
				"CONVERT(DATETIME,'"+sqlText(msmtTime)+"', 103)) ";

			if(EgDbInfo.isOraAdapter)
			{
				insertQuery = "insert into COMPONENT_HISTORY (EG_UID,COMP_TYPE,COMP_NAME,REM_AGENT,EXT_AGENT,MANAGED_TIME,UNMANAGED_TIME,MANAGED_BY,UNMANAGED_BY,USER_NAME,ZONE_NAME,SEGMENT_NAME,SERVICE_NAME,GROUP_NAME,MSMT_TIME)"+
					" values ("+"'"+sqlText(egUid)+"',"+
					"'"+sqlText(compType)+"',"+
					"'"+sqlText(compName)+"',"+
					"'"+sqlText(remAgent)+"',"+
					"'"+sqlText(extAgent)+"',"+
					"TO_DATE('"+sqlText(managedTime)+"','DD-MM-YYYY HH24:MI:SS'),"+
					"TO_DATE('"+sqlText(unmanagedTime)+"','DD-MM-YYYY HH24:MI:SS'),"+
					"'"+sqlText(managedBy)+"'," +
					"'"+sqlText(unmanagedBy)+"'," +
					"utl_raw.cast_to_raw('"+sqlText(userName)+"')," +
					"utl_raw.cast_to_raw('"+sqlText(zoneName)+"')," +
					"utl_raw.cast_to_raw('"+sqlText(segmentName)+"')," +
					"utl_raw.cast_to_raw('"+sqlText(serviceName)+"')," +
					"utl_raw.cast_to_raw('"+sqlText(groupName)+"')," +
					"TO_DATE('"+sqlText(msmtTime)+"','DD-MM-YYYY HH24:MI:SS')) ";

			}

			if(!egDb.dbinsert(insertQuery))
				throw new Exception("Insert ComponentHistoryTable 'INFO' failed");

			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	public boolean deleteIntoUnmanagedTable(String deleteQuery,String source)
	{
		getAdapter();
		if(clusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && source != null && source.equals("AutoScalling"))
		{
			Vector<Object> callInfo = new Vector<Object>();
			callInfo.add("UpdateAndTransmitReporterInfo");
			callInfo.add("deleteIntoUnmanagedTable");
			callInfo.add("1");

			Vector<Object> args = new Vector<Object>();
			args.add(deleteQuery);

			callInfo.addElement(args);

			Vector<Object> transmitData = new Vector<Object>();
			transmitData.add("DB");
			transmitData.addElement(callInfo);

			transmitInfosToAllSMs.setData(transmitData);
		}
		try
		{
			beginTransaction();
			egDb.dbdelete(deleteQuery);
			commitTrans();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			releaseAdapter();
		}
		return true;
	}

	private static String sqlText(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
