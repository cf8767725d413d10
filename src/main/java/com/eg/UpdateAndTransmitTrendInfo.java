package com.eg;

import zenrero.EgDBConnectUI;
import zenrero.EgDbAdapterUI;
import zenrero.EgThresholdBean;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Applies threshold, descriptor, feedback and external-agent changes to the local database. With
 * cluster support on, each change is first queued to the transmitter as a "DB" message: class
 * name, method name, argument count as a string, then the arguments.
 */
public class UpdateAndTransmitTrendInfo {
	
	TransmitInfosToAllSMs transmitterThread = null;
	EgManagersIniForManager mi = null;

    private boolean clusterSupported = false;

	/**
	 * mi and transmitterThread are set only under cluster support and stay null otherwise. Every
	 * method checks clusterSupported before using them.
	 */
	public UpdateAndTransmitTrendInfo() {
		if(EgInstallInfo.isClusterSupported) {
			clusterSupported = true;
		}
		if(clusterSupported) {
			mi = EgManagersIniForManager.getInstance();
			transmitterThread = TransmitInfosToAllSMs.getInstance();
		}
	}

	public boolean updateThresholds( ArrayList thresholds, String action ) {
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		String connState = null;
		String temp = null;
		
		// Only the primary manager forwards. The message is queued before the local write, so it
		// is queued even when the local write later fails. "2" counts the thresholds list and the
		// action.
		if(clusterSupported && mi.isPrimaryManager()) {
			Vector update = new Vector();
			update.add("UpdateandTransmitTrendInfo");
			update.add("updateThresholds");
			update.add( "2" );
			update.add( thresholds );
			update.add( action );
			Vector params = new Vector();
			params.add("DB");
			params.add(update);
			transmitterThread.setData(params);
		}
		{	
			try {
				connState = db.setConnection();
				for ( int i = 0; i < thresholds.size(); ++i ) {
					ArrayList thresholdInfo = (ArrayList) thresholds.get( i );
					// A "Specific" row has 14 elements, with a Vector at index 13. A non-numeric
					// priority makes parseInt throw, and the method then returns false.
					if ( action != null && action.equals( "Specific" ) ) {
						String object = (String) thresholdInfo.get( 0 );
						String[] compName = (String[]) thresholdInfo.get( 1 );
						String category = (String) thresholdInfo.get( 2 );
						String objectGroup = (String) thresholdInfo.get( 3 );
						String instance = (String) thresholdInfo.get( 4 );
						String thresholds_interval = (String) thresholdInfo.get( 5 );
						String unit = (String) thresholdInfo.get( 6 );
						String threshold = (String) thresholdInfo.get( 7 );
						String thresholds_severity = (String) thresholdInfo.get( 8 );
						String body_message = (String) thresholdInfo.get( 9 );
						String priority = (String) thresholdInfo.get( 10 );
						String email = (String) thresholdInfo.get( 11 );
						String alertFlag = (String) thresholdInfo.get( 12 );
						Vector extAgentDetailsCons = (Vector) thresholdInfo.get( 13 );
						temp = db.UpdateEgConfigThreshP( object, compName, category, objectGroup, instance, thresholds_interval, unit, threshold, thresholds_severity, body_message, Integer.parseInt( priority ), email, alertFlag,extAgentDetailsCons );
					} else if ( action != null && action.equals( "Default" ) ) {
						temp = db.UpdateEgDefaultP( (String) thresholdInfo.get( 0 ), (String[]) thresholdInfo.get( 1 ), (String) thresholdInfo.get( 2 ), (String) thresholdInfo.get( 3 ), (String) thresholdInfo.get( 4 ), (String) thresholdInfo.get( 5 ), (String) thresholdInfo.get( 6 ), (String) thresholdInfo.get( 7 ), (String) thresholdInfo.get( 8 ), (Vector) thresholdInfo.get( 9 ), (String) thresholdInfo.get( 10 ), (Vector) thresholdInfo.get( 11 ) );
					}
					// For an action other than Specific or Default, temp is not assigned in this
					// iteration, so it holds the previous row's statement (null on the first row).
					db.UpdateToDb( temp );
				}
				// releaseConnection gets false on the success path and true on the failure path.
				db.releaseConnection( false );
			} catch ( Exception e ) {
				// When setConnection did not report "CONNECTED", there is no connection to
				// release, so only the adapter is returned.
				if ( !connState.equals( "CONNECTED" ) ) {
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
					return false;
				}
				try {
					db.releaseConnection( true );
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
				} catch ( Exception e1 ) {
				}
				return false;
			}
			// The adapter goes back to EgDbAdapterTypeUI on success as well.
			try {
				if ( db != null )
					EgDbAdapterTypeUI.releaseObject( db );
			} catch ( Exception e ) {
			}
		}
		return true;
	}

	public boolean updateDescriptors(String tID, String oldID, String newID) {
		EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
		EgDbInfo egDbInfo = new EgDbInfo( "manager" );

		
		if(clusterSupported && mi.isPrimaryManager()) {
			Vector update = new Vector();
			Vector func = new Vector();
			update.add("UpdateandTransmitTrendInfo");
			update.add("updateDescriptors");
			// The three IDs travel as one inner Vector, so "3" counts values inside it, not
			// top-level entries.
			update.add( "3" );
			func.add(tID);
			func.add(oldID);
			func.add(newID);
			update.add(func);
			Vector params = new Vector();
			params.add("DB");
			params.add(update);
			transmitterThread.setData(params);
		}
		{
			try {
				// There is no connState check here, so any failure goes through
				// releaseConnection(true).
				egDbInfo.deleteFromAllTables( tID, oldID, newID,db.setConnection1());
				db.releaseConnection( false );
			} catch ( Exception e ) {
				try {
					db.releaseConnection( true );
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
				} catch ( Exception e1 ) {
				}
				return false;
			}
			try {
				if ( db != null )
					EgDbAdapterTypeUI.releaseObject( db );
			} catch ( Exception e ) {
			}
		}
		return true;
	}
	
	
	public boolean updateFeedback(ArrayList feedback, String comesFrom) {
		// Feedback is forwarded only when comesFrom is "JSP" in any case. No primary-manager check
		// is made here.
		if(clusterSupported && comesFrom != null && comesFrom.equalsIgnoreCase("JSP")) {

			Vector update = new Vector();
			update.add("UpdateandTransmitTrendInfo");
			update.add("updateFeedback");
			update.add( "1" );
			update.add( feedback );
			Vector params = new Vector();
			params.add("DB");
			params.add(update);
			transmitterThread.setData(params);
		}
		{
			EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
			String connState = "";
			boolean result = false;
			try {
				connState = db.setConnection();
				// Null or empty feedback inserts nothing and returns false, but a connection is
				// still opened and released. Otherwise 11 strings are expected.
				if ( feedback != null && feedback.size() > 0 ) {
					result = db.Insertfixfeedbackp((String)feedback.get( 0 ),(String)feedback.get( 1 ),(String)feedback.get( 2 ),(String)feedback.get( 3 ),(String)feedback.get( 4 ),(String)feedback.get( 5 ),(String)feedback.get( 6 ),(String)feedback.get( 7 ),(String)feedback.get( 8 ),(String)feedback.get( 9 ),(String)feedback.get( 10 ));
				}
				db.releaseConnection( false );
			} catch ( Exception e ) {
				if ( !connState.equals( "CONNECTED" ) ) {
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
					return false;
				}
				try {
					db.releaseConnection( true );
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
				} catch ( Exception e1 ) {
				}
				return false;
			}
			try {
				
				if ( db != null )
					EgDbAdapterTypeUI.releaseObject( db );
			} catch ( Exception e ) {
			}
			// The result is the insert's own result, not just the absence of an exception.
			return result;
		}
	}
	
	public boolean deleteFeedback(ArrayList feedback, String comesFrom) {
		if(clusterSupported && comesFrom != null && comesFrom.equalsIgnoreCase("JSP")) {
			Vector update = new Vector();
			update.add("UpdateandTransmitTrendInfo");
			update.add("deleteFeedback");
			update.add( "1" );
			update.add( feedback );
			Vector params = new Vector();
			params.add("DB");
			params.add(update);
			transmitterThread.setData(params);
		}
		{
			EgDbAdapterUI db = EgDbAdapterTypeUI.getObject();
			String connState = "";
			boolean result = false;		
			try {
				connState = db.setConnection();
				if ( feedback != null && feedback.size() > 0 ) {
					// Deletefixdeletep takes the first 8 strings. Extra entries are ignored.
					result = db.Deletefixdeletep((String)feedback.get( 0 ),(String)feedback.get( 1 ),(String)feedback.get( 2 ),(String)feedback.get( 3 ),(String)feedback.get( 4 ),(String)feedback.get( 5 ),(String)feedback.get( 6 ),(String)feedback.get( 7 ));
				}
				db.releaseConnection( false );
			} catch ( Exception e ) {
				if ( !connState.equals( "CONNECTED" ) ) {
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
					return false;
				}
				try {
					db.releaseConnection( true );
					if ( db != null ) {
						EgDbAdapterTypeUI.releaseObject( db );
					}
				} catch ( Exception e1 ) {
				}
				return false;
			}
			try {
				
				if ( db != null )
					EgDbAdapterTypeUI.releaseObject( db );
			} catch ( Exception e ) {													
			}
			return result;
		}
	}
	/**
	* Compute Thresholds
	* @param thresholdType String
	* @param threshold_templates String[]
	* @param categories String[]
	* @param object_class String[]
	* @param interval long
	* @param start_time String 
	* @param end_time String 
	* @param start_date String 
	* @param end_date String 
	* @param overwrite String
	*/
	public void computeThresholds( String thresholdType, String[] threshold_templates, String[] categories, String[] object_class, long interval, String start_time, String end_time, String start_date, String end_date, String overwrite ) {
		// A null array is sent as a one-element Vector holding "null", while an empty array
		// becomes an empty Vector. "10" counts the type, three vectors, the interval and five
		// strings.
		if(clusterSupported && mi.isPrimaryManager()) {
			Vector upep = new Vector();

			Vector ins = new Vector();
			upep.add("UpdateandTransmitTrendInfo");
			upep.add("computeThresholds");
			upep.add( "10" );
			ins.add(thresholdType);
			Vector threshTemplates = new Vector();				
			if ( threshold_templates != null ) {
				for ( int i = 0; i < threshold_templates.length; i++ ) {
					threshTemplates.add( threshold_templates[i] );
				}
				ins.add( threshTemplates );
			} else if ( threshold_templates == null ) {
				Vector vnull = new Vector();
				vnull.add( "null" );
				ins.add( vnull );
			}
			
			Vector threshCategories = new Vector();				
			if ( categories != null ) {
				for ( int i = 0; i < categories.length; i++ ) {
					threshCategories.add( categories[i] );
				}
				ins.add( threshCategories );
			} else if ( categories == null ) {
				Vector vnull = new Vector();
				vnull.add( "null" );
				ins.add( vnull );
			}
			
			Vector threshClasses = new Vector();				
			if ( object_class != null ) {
				for ( int i = 0; i < object_class.length; i++ ) {
					threshClasses.add( object_class[i] );
				}
				ins.add( threshClasses );
			} else if ( object_class == null ) {
				Vector vnull = new Vector();
				vnull.add( "null" );
				ins.add( vnull );
			}
			
			// interval is boxed because a Vector holds objects only.
			ins.add( new Long(interval) );
			ins.add( start_time );
			ins.add( end_time );
			ins.add( start_date );
			ins.add( end_date );
			ins.add( overwrite );
			upep.add(ins);
			Vector params = new Vector();
			params.add("DB");
			params.add(upep);
			transmitterThread.setData(params);
		}
		{
			// The local computation always runs after any forwarding.
			EgThresholdBean thresholdObj = new EgThresholdBean();
			thresholdObj.computeThresholds( thresholdType, threshold_templates, categories, object_class, interval, start_time, end_time, start_date, end_date, overwrite );				
		}
	}

	/**
	 * This sends the same 10-argument message as the void overload, and it returns the bean's
	 * result.
	 */
	public boolean computeThresholds( String thresholdType, String[] threshold_templates, String[] categories, String[] object_class, long interval, String start_time, String end_time, String start_date, String end_date, String overwrite ,boolean firstTime) {
		if(clusterSupported && mi.isPrimaryManager()) {
			Vector upep = new Vector();

			Vector ins = new Vector();
			upep.add("UpdateandTransmitTrendInfo");
			upep.add("computeThresholds");
			upep.add( "10" );
			ins.add(thresholdType);
			Vector threshTemplates = new Vector();				
			if ( threshold_templates != null ) {
				for ( int i = 0; i < threshold_templates.length; i++ ) {
					threshTemplates.add( threshold_templates[i] );
				}
				ins.add( threshTemplates );
			} else if ( threshold_templates == null ) {
				Vector vnull = new Vector();
				vnull.add( "null" );
				ins.add( vnull );
			}
			
			Vector threshCategories = new Vector();				
			if ( categories != null ) {
				for ( int i = 0; i < categories.length; i++ ) {
					threshCategories.add( categories[i] );
				}
				ins.add( threshCategories );
			} else if ( categories == null ) {
				Vector vnull = new Vector();
				vnull.add( "null" );
				ins.add( vnull );
			}
			
			Vector threshClasses = new Vector();				
			if ( object_class != null ) {
				for ( int i = 0; i < object_class.length; i++ ) {
					threshClasses.add( object_class[i] );
				}
				ins.add( threshClasses );
			} else if ( object_class == null ) {
				Vector vnull = new Vector();
				vnull.add( "null" );
				ins.add( vnull );
			}
			
			ins.add( new Long(interval) );
			ins.add( start_time );
			ins.add( end_time );
			ins.add( start_date );
			ins.add( end_date );
			ins.add( overwrite );
			upep.add(ins);
			Vector params = new Vector();
			params.add("DB");
			params.add(upep);
			transmitterThread.setData(params);
		}
		{
			EgThresholdBean thresholdObj = new EgThresholdBean();
			return thresholdObj.computeThresholds( thresholdType, threshold_templates, categories, object_class, interval, start_time, end_time, start_date, end_date, overwrite ,false);												
		}
	}
	/**
	* This Function Removes the Targets from external agent configurations
	* @param args Vector
	* @return boolean
	*/
	public boolean removeAgentForTarget( Vector args ) {
		EgDBConnectUI db = new EgDBConnectUI();
		Connection con = null;
		boolean isDone = false;
		// This is read before forwarding, so an empty args throws before anything is queued.
		String scenario = (String) args.get( 0 );
		if(clusterSupported && mi.isPrimaryManager()) {
			Vector upep = new Vector();
			upep.add("UpdateandTransmitTrendInfo");
			upep.add("removeAgentForTarget");
			upep.add( "1" );
			upep.add(args);
			Vector params = new Vector();
			params.add("DB");
			params.add(upep);
			transmitterThread.setData(params);
		}
		{
			// In this scenario args[1] is a list of targets and args[2] is one user. Blank targets
			// are skipped.
			if ( scenario != null && scenario.equalsIgnoreCase( "Egnewserverp" ) ) {
				List targetList = (List) args.get( 1 );
				String user = (String) args.get( 2 );
				try {
					con = db.getConnection( true );
					RemoveExtAgent remAgent = new RemoveExtAgent( con );
					for ( int i = 0; i < targetList.size(); i++ ) {
						String target = (String) targetList.get( i );
						if ( (target != null) && (target.trim().length() > 0) ) {
							remAgent.removeAgentForTarget( target, user );
						}
					}
					db.releaseConnection();
				} catch (Exception eCon) {
					try {
						db.changeConn();
					} catch (Exception e) {
					}
				}
				isDone = true;
			}
			// In this scenario args[1] is one target and args[2] is a list of users. Blank users
			// are skipped.
			if ( scenario != null && scenario.equalsIgnoreCase( "Egconfigextagentsp" ) ) {
				//Remove target from configured external agents.
				String target = (String) args.get( 1 );
				List userList = (List) args.get( 2 );
				try {
					con = db.getConnection( true );
					RemoveExtAgent remAgent = new RemoveExtAgent( con );
					for ( int i = 0; i < userList.size(); i++ ) {
						String user = (String) userList.get( i );
						if ( (user != null) && (user.trim().length() > 0) ) {
							remAgent.removeAgentForTarget( target, user );
						}
					}
					db.releaseConnection();
				} catch (Exception eCon) {
					try {
						db.changeConn();
					} catch (Exception e) {
					}
				}
				isDone = true;
			}
			if ( scenario != null && scenario.equalsIgnoreCase( "Egconfigremoteagentsp" ) ) {
				//Handle remove targets for Remote Agents here			
				Vector valuesToRemove = (Vector) args.get( 1 );
				Vector names = null;
				Vector agents = null;
				try {
					// Here isDone becomes true only when there is at least one entry and no
					// exception is thrown.
					if ( valuesToRemove != null && valuesToRemove.size() > 0 ) {
						con = db.getConnection( true );
						RemoveExtAgent remAgent = new RemoveExtAgent( con, true );
						for ( int i = 0; i < 1; i++ ) {
							// entries alternate between target name and agent
							Vector tmpNA = (Vector) valuesToRemove.get( i );
							names = new Vector();
							agents = new Vector();
							for ( int j = 0; j < tmpNA.size(); j = j + 2 ) {
								names.add( (String) tmpNA.get( j ) );
							}
							for ( int j = 1; j < tmpNA.size(); j = j + 2 ) {
								agents.add( (String) tmpNA.get( j ) );
							}
							// Worked example: [t1, a1, t2, a2, t3] gives names [t1, t2, t3],
							// agents [a1, a2] and size 2, so the unpaired t3 is not removed.
							int size = tmpNA.size() / 2;
							for ( int j = 0; j < size; j++ ) {
								remAgent.removeAgentForTarget( (String) names.get( j ), (String) agents.get( j ) );
							}
						}
						db.releaseConnection();
						isDone = true;
					}
				} catch (Exception eCon) {
					eCon.printStackTrace();
					try {
						db.changeConn();
					} catch (Exception e) {
					}
				}
			}
		}
		return isDone;
	}		
}
