package com.eg;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Renames component names inside stored report values and inside user-session ini keys, and can
 * forward the rename to other managers.
 */
public class UpdateCompName extends ErBasicBean {
	public boolean isClusterSupported = false;
	public TransmitInfosToAllSMs transmitInfosToAllSms;
	public IniFile egManagersIni = null;
	/**
	 * Forwarding requires this to equal "yes" in any case. It is read from MANAGER_SETTINGS only
	 * under cluster support.
	 */
	public String needToTransmitReporterInfo = "no"; 
	public UpdateCompName() {
		if(EgInstallInfo.isClusterSupported) {
			isClusterSupported = true;
		}
		if(isClusterSupported) {
			transmitInfosToAllSms = TransmitInfosToAllSMs.getInstance();
			egManagersIni = new IniFile(EgConfigInfo.egMgrConfigDir+"eg_managers.ini");
			needToTransmitReporterInfo = egManagersIni.getValue("MANAGER_SETTINGS","TransmitReporterInfo");
		}
	}

	/**
	* This function update component names.
	* @param oldName String
	* @param newName String
	* @return boolean
	*/
	public boolean updateComponentNames( String oldName, String newName ) {
		// Passing "UpdateCompName" as comesFrom makes this call eligible for forwarding.
		return updateComponentNames( oldName, newName, "UpdateCompName" );
	}

	/**
	* This function update component names.
	* @param oldName String
	* @param newName String
	* @param comesFrom String
	* @return boolean
	*/
	public boolean updateComponentNames( String oldName, String newName, String comesFrom ) {
		// Only comesFrom exactly "UpdateCompName" forwards. Any other value updates locally only.
		if(isClusterSupported && needToTransmitReporterInfo.equalsIgnoreCase("yes") && comesFrom.equals("UpdateCompName")) {
			Vector upep = new Vector();
			upep.add("UpdateCompName");
			upep.add("updateComponentNames");
			upep.add("2");
			Vector ins = new Vector();
			ins.add(oldName);
			ins.add(newName);
			upep.add(ins);
			Vector params = new Vector();
			params.add("DB");
			params.add(upep);
			transmitInfosToAllSms.setData(params);
		}
		ArrayList tableNames = new ArrayList();
		// Each entry is "table:column", split at the first colon below.
		tableNames.add("schedule_detail:schedule_value");
		tableNames.add("onetime_schedule_detail:onetime_schedule_value");
		tableNames.add("user_rept_info:rept_value");
		tableNames.add("BOOKLET_REPORT_PARAMETER_INFO:Parameter_value");
		String installPath = EgInstallInfo.getInstallDir();
		IniFile sessionConfig = new IniFile( installPath+"/manager/config/"+"eg_userSession.ini",true);
		try {
			getAdapter();
			ArrayList updatedName = new ArrayList();
			for ( int i = 0; i < tableNames.size(); i++ ) {
				ArrayList scheduleValues = new ArrayList();
				String tmpStr = (String) tableNames.get( i );
				String column = tmpStr.substring( tmpStr.indexOf( ":" ) + 1 );
				String table = tmpStr.substring( 0, tmpStr.indexOf( ":" ) );
				try {
					// A failed select is printed, and the loop moves on to the next table.
					egDb.dbsel( "Select * from " + table );
					if ( ((EgDbAdapterR) egDb).rs != null ) {
						while ( ((EgDbAdapterR) egDb).rs.next() ) {
							scheduleValues.add( ((EgDbAdapterR) egDb).rs.getString( column ) );
						}
						try {
							((EgDbAdapterR) egDb).rs.close();
							((EgDbAdapterR) egDb).rs = null;
						} catch (Exception e) {
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ( scheduleValues != null && scheduleValues.size() > 0 ) {
					for ( int j = 0; j < scheduleValues.size(); j++ ) {
						String checkValue = (String) scheduleValues.get( j );
						String valueAfterUpdate = checkValue;
						// Only values containing ':' are examined. oldName may hold several names
						// separated by ':', and each one is replaced in turn. updatedName collects
						// those names for the session pass, so it stays empty when no table value
						// contains ':'.
						if ( checkValue != null && checkValue.indexOf( ":" ) > -1 ) {
							StringTokenizer usedText = new StringTokenizer( oldName, ":" );
							while ( usedText.hasMoreTokens() ) {
								String usedName = usedText.nextToken();
								if ( !updatedName.contains( usedName ) ) {
									updatedName.add( usedName );
								}
								if ( usedName != null && usedName.length() > 0 ) {
									// Worked example: with "hypervisr_vdi:cpu", usedName
									// "hypervisr_vdi" and newName "hypervisor_vdi", prefix is "",
									// the name runs up to ':', and the result is
									// "hypervisor_vdi:cpu".
									while ( valueAfterUpdate.indexOf( usedName ) > -1 ) {
										String prefixStr = valueAfterUpdate.substring( 0, valueAfterUpdate.indexOf( usedName ) );
										String comptStr = valueAfterUpdate.substring( valueAfterUpdate.indexOf( usedName ) );
										if ( comptStr != null && comptStr.indexOf( ":" ) > -1 ) {
											String suffixStr = comptStr.substring( comptStr.indexOf( ":" ) );
											String updateCompName = comptStr.substring( 0, comptStr.indexOf( ":" ) );
											if ( updateCompName != null && updateCompName.equals( usedName ) ) {
												String newCompName = replace( updateCompName, usedName, newName );
												updateCompName = newCompName + suffixStr;
											}
											valueAfterUpdate = prefixStr + updateCompName;
										}
									}
								}
							}
							// An UPDATE runs only for changed values. Quotes are doubled in both
							// literals because the SQL is concatenated. The WHERE clause matches
							// the old value, so every row with that value changes at once.
							if ( (valueAfterUpdate == null) || (!(valueAfterUpdate.equals( checkValue ))) ) {
								String updateSQL = "Update " + table + " set " + column + "=" + "'" + valueAfterUpdate.replace( "'", "''" ) + "' where " + column + "=" + "'" + checkValue.replace( "'", "''" ) + "'";
								boolean result = egDb.dbupdate( updateSQL );
								if ( result ) {
									System.out.println( "Component names updated successfully!!!" );
								}
							}
						}
					}
				}
			}
			// Session keys of the form "name:rest" whose name part appears in updatedName are
			// re-keyed to newName, and their value is kept.
			String[] sections = sessionConfig.getSubjects();
			if ( sections != null && sections.length > 0 ) {
				for ( int i = 0; i < sections.length; i++ ) {
					String oneSection = sections[i];
					if ( oneSection != null && oneSection.length() > 0 ) {
						String[] allValues = sessionConfig.getVariables( oneSection );
						if ( allValues != null && allValues.length > 0 ) {
							for ( int j = 0; j < allValues.length; j++ ) {
								String compName = allValues[j];
								String checkValue = compName;
								if ( checkValue != null && checkValue.length() > 0 ) {
									if ( checkValue.indexOf( ":" ) > -1 ) {
										String suffixStr = checkValue.substring( checkValue.indexOf( ":" ) + 1 );
										String updateCompName = checkValue.substring( 0, checkValue.indexOf( ":" ) );
										if ( updatedName != null && updateCompName != null && updatedName.contains( updateCompName ) ) {
											String existedVal = sessionConfig.getValue( oneSection, compName );
											// replace(x, x, newName) yields newName. For example,
											// "hypervisr_vdi:admin" becomes
											// "hypervisor_vdi:admin".
											String newName1 = replace( updateCompName, updateCompName, newName ) + ":" + suffixStr;
											sessionConfig.deleteValue( oneSection, compName );
											sessionConfig.setValue( oneSection, newName1, existedVal );										
										}
									}
								}
							}
						}
					}
				}
			}
			// An exception earlier skips saving and returns false. The adapter is released in
			// every case.
			sessionConfig.saveFile();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			releaseAdapter();
		}
		return true;
	}

	/**
	 * Replaces every non-overlapping occurrence, scanning left to right. For example,
	 * replace("a:b:a", "a", "x") gives "x:b:x".
	 */
	private static String replace( String str, String findstr, String replacestr ) {
		StringBuffer output = new StringBuffer();
		while ( str.indexOf( findstr ) > -1 ) {
			String temp = str.substring( 0, str.indexOf( findstr ) );
			output.append( temp + replacestr );
			str = str.substring( str.indexOf( findstr ) + findstr.length(), str.length() );
		}
		if ( str.length() > 0 ) output.append( str );
		return output.toString();
	}
	public static void main(String[] args) {
		// This goes through the forwarding overload, so it also transmits when the cluster
		// settings say "yes".
		new UpdateCompName().updateComponentNames("hypervisr_vdi", "hypervisor_vdi");
	}
}
