/*
 * Loads a user's language and all-components flag from the database and keeps them in class-wide
 * maps with a fetch time, so later calls reuse them until the reload interval passes. For a
 * component given by type and name, it gathers the linked services, segments, groups and zones and
 * the user ids tied to any of them, and returns each as a comma-joined string or "-". It also
 * copies or removes metatest rows when a component's managed state changes. Each query borrows an
 * adapter from EgDbAdapterTypeUI, opens a connection, and gives both back in a finally block.
 */
package com.zenrero.admin;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgDbInfo;
import com.eg.EgGroupInfo;
import com.eg.EntityHelper;
import com.eg.UpdateAndTransmitUserInfo;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgUserDataAdmin 
{
	private String userName			= "admin";
	private boolean hasAllCompAccess = false;
	private String userLang			= "";

	/**
	 * Age after which a cached user entry is fetched again by getUserData(boolean).
	 */
	long reloadCacheTime = 15 * EgConfigInfo.msecPerMin; // in milliseconds

	/**
	 * Static, so shared by every instance and keyed by the user name exactly as given. cacheMap
	 * holds the Long fetch time, and userDetails holds the per-user map of language and raw
	 * all_components value.
	 */
	private static HashMap cacheMap = new HashMap();
	private static HashMap userDetails = new HashMap();
	private UpdateAndTransmitUserInfo updateAndTransmitUserInfo = new UpdateAndTransmitUserInfo();

	public EgUserDataAdmin() 
    {
		userName = "admin";
	}
	
	public EgUserDataAdmin(String uName) 
    {
		userName = uName;
	}


	public void setUserName(String uName) 
    {
		userName = uName;
	}

	public boolean hasAllCompAccess() 
    {
		return hasAllCompAccess;
	}

	public String getUserLang() 
    {
		return userLang;
	}

	/**
	 * Runs the join, sets userLang and hasAllCompAccess, and caches both. If several rows match,
	 * each one overwrites the last, so the final row wins. With no rows, nothing is cached and the
	 * fields keep their earlier values. Errors are only printed.
	 */
	private void getUserData()
	{
		if(StringUtils.isNull(userName))
			return;

		String query		= null;
		EgDbAdapterUI dbAdap	= null;
		ResultSet rs		= null;
		HashMap userDetailsMap = new HashMap();
		try {
			// Lower-casing both sides makes the match case-insensitive, but the cache key is the
			// unlowered userName, so "Admin" and "admin" are cached separately.
			query = "select up.language, ur.all_components from user_info ui join user_pref up on ui.user_id=up.user_id join user_role ur on ui.user_type=ur.role_name where lower(ui.user_id)='" + quoteLiteral(userName.toLowerCase()) + "'";
			dbAdap = EgDbAdapterTypeUI.getObject();
			dbAdap.setConnection();
			rs = dbAdap.SelectExec(query);
			if(rs != null) {
				while(rs.next()) {
					userLang = rs.getString("language");
					String hasAllCompAccess = rs.getString("all_components");
					if (hasAllCompAccess.equalsIgnoreCase("y")) 
						this.hasAllCompAccess = true;
					else
						this.hasAllCompAccess = false;
					userDetailsMap.put("language",userLang);
					// Stores the raw column string, not the boolean, so the cached path parses it
					// again with equalsIgnoreCase("y").
					userDetailsMap.put("hasAllCompAccess",hasAllCompAccess);
					userDetails.put(userName,userDetailsMap);
					// Written in the same pass as userDetails, so a cached detail map always has a
					// timestamp beside it.
					cacheMap.put(userName,new Long(System.currentTimeMillis()));
				}
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	    finally {
		    // The result set is closed before the adapter's connection is released and the adapter
		    // is handed back to EgDbAdapterTypeUI.
		    if(rs != null)
			    try {rs.close();}catch(Exception e) {}
		    if( dbAdap != null )
		    {
			    dbAdap.releaseConnection(false);
			    EgDbAdapterTypeUI.releaseObject(dbAdap);
		    }
	    }
	}

	/**
	 * With first=false, it always reloads. With first=true, it uses the cached values when present
	 * and younger than reloadCacheTime. Example with a 15-minute interval: an entry fetched 10
	 * minutes ago is reused, and at 15 minutes (>=) it is fetched again.
	 */
	public void getUserData(boolean first)
	{
		if(StringUtils.isNull(userName))
			return;
		
		if(first)
		{
			HashMap ud = (HashMap)userDetails.get(userName);
			
			if(ud == null || ud.size() == 0)
			{
				getUserData();
			}
			else 
			{
				// Relies on cacheMap having a timestamp whenever userDetails has a non-empty
				// entry, which the private loader guarantees by writing both together.
				long lastUpdate = ((Long)cacheMap.get(userName)).longValue();
				long timeElapsed = System.currentTimeMillis() - lastUpdate;
				if (timeElapsed >= reloadCacheTime) 
					getUserData();
				else 
				{
					userLang = (String)ud.get("language");
					String hasAllCompAccess = (String)ud.get("hasAllCompAccess");
					if (hasAllCompAccess.equalsIgnoreCase("y")) 
						this.hasAllCompAccess = true;
					else
						this.hasAllCompAccess = false;
				}
			}
		}
		else
			getUserData();
	}

    public String getDateByFormat(String formatStr){
       
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which this method does not catch.
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        EgDateInfo dateInf=new EgDateInfo();
        Date date=dateInf.egetRealDate();

        return  format.format(date);
       
    }

    /**
     * Returns keys service, segment, group, zone and username. If the name or type is null or
     * empty, only username "-" is returned.
     */
    public Hashtable getDetailsAboutComponent(String compName,String compType){

        String query		= "";
		EgDbAdapterUI dbAdap	= null;
		ResultSet rs		= null;
        Vector users=new Vector();
        Hashtable htble=new Hashtable();
        
        if(StringUtils.isNull(compName) || StringUtils.isNull(compType))
        {
            htble.put("username", "-");
			return htble;
        }

        try {

            if(EgDbInfo.isOraAdapter){
                query = "select USER_ID from user_serv where SERV_NAME = '"+quoteLiteral(compName) +"' and SERV_TYPE ='"+quoteLiteral(compType)+"'";
            }else if(EgDbInfo.isSqlAdapter){
                // The SQL Server form differs only by the NOLOCK table hint.
                query = "select USER_ID from user_serv with (NOLOCK) where SERV_NAME = '"+quoteLiteral(compName) +"' and SERV_TYPE ='"+quoteLiteral(compType)+"'";
            }

            dbAdap = EgDbAdapterTypeUI.getObject();
			dbAdap.setConnection();
			rs = dbAdap.SelectExec(query);
            while(rs.next()){
                users.add(rs.getString("user_id"));
            }
        } catch (Exception ex) {ex.printStackTrace();}
        finally {
		    if(rs != null)
			    try {rs.close();}catch(Exception e) {}
		    if( dbAdap != null )
		    {
			    dbAdap.releaseConnection(false);
			    EgDbAdapterTypeUI.releaseObject(dbAdap);
		    }
	    }

        // Entity key is type, colon, name; main's call gives "Tomcat_server:tomm:8080".
        String comp=compType + ":"+ compName;

        EntityHelper assoEntity=new EntityHelper(comp);
		// The code below needs a Set under each of the keys service, segment, group and zone.
		Hashtable compDetails = assoEntity.getCompAssociatedEntities();

        String serviceString  = "";
        String segmentString  = "";
		String groupString	  = "";
		EgGroupInfo groupInfoObj = new EgGroupInfo();
		ArrayList servicesList=new ArrayList();
		ArrayList segmentList=new ArrayList();
		Hashtable tempTble=null;
        Set zonesSet=new HashSet();

        Set services = (Set)compDetails.get("service");
        // Adds users tied to any of the component's services to those assigned to the component
        // directly.
        users.addAll(getUserNameOfEntity("User_Site","Site_name",services));// find the username who is associated to similar service
        servicesList.addAll(services);
        // Maps each service name to a comma-separated zone string, which the loop splits into
        // zonesSet.
        tempTble=groupInfoObj.getAllZonesForService(servicesList);
       
        for(Iterator it = services.iterator(); it.hasNext();) 
        {
            String serviceName = (String)it.next();
            // Prepends, so the order is reversed: services a then b give "b,a,". Segments and
            // groups append instead. Either way the string ends with a comma.
            serviceString = serviceName + "," + serviceString;
            
            String zoneStr=(String)tempTble.get(serviceName);
          
            if(zoneStr != null) 
            {
                String temp="";
                StringTokenizer zoneTokens = new StringTokenizer(zoneStr,",");
                while (zoneTokens.hasMoreTokens())
                {
                    temp = zoneTokens.nextToken();
                    zonesSet.add(temp);
                }
            }
        }

        // Every non-empty loop leaves a trailing comma, so exactly one of these two branches
        // stores a value: "b,a," becomes "b,a", and no services give "-".
        if (serviceString.endsWith(","))
        {
            serviceString = serviceString.substring(0, serviceString.length()-1);
            htble.put("service", serviceString);
        }
        if(serviceString.length() == 0)
        {
            htble.put("service", "-");
        }
        Set segments = (Set)compDetails.get("segment");
        users.addAll(getUserNameOfEntity("User_Seg","seg_name",segments)); // find the username who is associated to similar segment
        
        segmentList.addAll(segments);
        tempTble=groupInfoObj.getAllZonesForSegments(segmentList);
        
        for(Iterator it = segments.iterator(); it.hasNext();) {
            String segmentName = (String)it.next();
            segmentString += segmentName + ",";
            
            String zoneStr=(String)tempTble.get(segmentName);
            // Prints each segment's zone string to standard output.
            System.out.println("zoneStr: "+ zoneStr);
            if(zoneStr != null) 
            {
                String temp="";
                StringTokenizer zoneTokens = new StringTokenizer(zoneStr,",");
                while (zoneTokens.hasMoreTokens())
                {
                    temp = zoneTokens.nextToken();
                    zonesSet.add(temp);
                }
            }
        }
        if (segmentString.endsWith(","))
        {

            segmentString = segmentString.substring(0, segmentString.length()-1);
            htble.put("segment", segmentString);
        }
        if(segmentString.length() == 0)
        {
            htble.put("segment", "-");
        }

        Set groups = (Set)compDetails.get("group");
        // Groups follow the same steps as segments: collect users, build the joined string, and
        // merge the group zones into zonesSet.
        users.addAll(getUserNameOfEntity("User_Group","group_name",groups)); // find the username who is associated to similar group
       
        ArrayList groupList=new ArrayList();
        groupList.addAll(groups);
        tempTble=groupInfoObj.getAllZonesForGroup(groupList);
        
        for(Iterator it = groups.iterator(); it.hasNext();) {
            String groupName = (String)it.next();
            groupString += groupName + ",";
            
            String zoneStr=(String)tempTble.get(groupName);
          
            if(zoneStr != null) 
            {
                String temp="";
                StringTokenizer zoneTokens = new StringTokenizer(zoneStr,",");
                while (zoneTokens.hasMoreTokens())
                {
                    temp = zoneTokens.nextToken();
                    zonesSet.add(temp);
                }
            }
        }

        if (groupString.endsWith(","))
        {

            groupString = groupString.substring(0, groupString.length()-1);
            htble.put("group", groupString);
        }
        if(groupString.length() == 0)
        {
            htble.put("group", "-");
        }
        String zoneString = "";
        Set zoneSet = (Set)compDetails.get("zone");
        // Zones linked directly to the component join those reached through its services, segments
        // and groups.
        zonesSet.addAll(zoneSet);
        Set memberZoneSet=new HashSet();
        ArrayList zoneTemp=new ArrayList();
        // The set starts with every collected zone, then adds the names that getMainZoneList
        // returns for each one. That wider set is both reported and used for the zone user lookup.
        memberZoneSet.addAll(zonesSet);
        for(Iterator it = zonesSet.iterator(); it.hasNext();) 
        {
            String zoneName = (String)it.next();
            List masterZoneNames =  groupInfoObj.getMainZoneList(zoneName, false);
                    
            memberZoneSet.addAll(masterZoneNames);
        }

        for(Iterator it = memberZoneSet.iterator(); it.hasNext();) {
            String zoneName = (String)it.next();
            zoneString += zoneName + ",";
        }

        if (zoneString.endsWith(","))
        {

            zoneString = zoneString.substring(0, zoneString.length()-1);
            htble.put("zone", zoneString);
        }
        if(zoneString.length() == 0)
        {
            htble.put("zone", "-");
        }
        users.addAll(getUserNameOfEntity("User_Zone","zone_name",memberZoneSet)); // find the username who is associated to similar zone

        // A user found through several paths is listed once. The order of the joined names follows
        // HashSet iteration, so it is not fixed.
        Set checkDuplication=new HashSet();
        checkDuplication.addAll(users);
        String userNameString="";
      
         for(Iterator it = checkDuplication.iterator(); it.hasNext();) 
         {
                String userName = (String)it.next();
                userNameString += userName + ",";
         }
         if(userNameString.endsWith(","))
         {
            userNameString = userNameString.substring(0, userNameString.length()-1);
            htble.put("username", userNameString);
         }
         if(userNameString.length() == 0)
        {
            htble.put("username", "-");
        }
        return htble;
    }

    /**
     * Runs one query per entity name on a single borrowed adapter and collects every user_id
     * found. An empty set runs no query and returns an empty list. On an error the loop stops, and
     * the users found so far are returned. tableName and columnDesc are concatenated as
     * identifiers without quoting.
     */
    private ArrayList getUserNameOfEntity(String tableName,String columnDesc,Set enityObjects){

        ArrayList users=new ArrayList();
        Iterator iter =enityObjects.iterator();
        EgDbAdapterUI dbAdap =null;
        ResultSet rs=null;
        try
        {
            dbAdap = EgDbAdapterTypeUI.getObject();
            dbAdap.setConnection();
            String query="";

            if(EgDbInfo.isOraAdapter)
                query = "select user_id from "+tableName+" where " +columnDesc ;
            else if(EgDbInfo.isSqlAdapter)
                query = "select user_id from "+tableName+" with (NOLOCK) where " +columnDesc ;
            while(iter.hasNext())
            {
                String objectName=(String)iter.next();
                // The value is appended after the column name, e.g. "select user_id from User_Zone
                // where zone_name= 'z1'".
                rs = dbAdap.SelectExec(query+"= '"+quoteLiteral(objectName)+"'");
                while(rs.next())
                {
                    users.add(rs.getString("user_id"));
                }
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally {
		    if(rs != null)
			    try {rs.close();}catch(Exception e) {}
		    if( dbAdap != null )
		    {
			    dbAdap.releaseConnection(false);
			    EgDbAdapterTypeUI.releaseObject(dbAdap);
		    }
	    }
        return users;
    }

    /**
     * For "unmanage" or "delete" (any case), it copies the metatest rows of the component and of
     * its host into unmanagedmetatest. Any other action deletes the component's rows from
     * unmanagedmetatest. A null Action throws inside the try and is only printed.
     */
    public void updateUnmanagedMetaTest(String compType,String compName,String Action){
       
        if(StringUtils.isNull(compName) || StringUtils.isNull(compType))
          return;   

        StringBuffer query=new StringBuffer();
		try
        {

			if(Action.equalsIgnoreCase("unmanage") || Action.equalsIgnoreCase("delete"))
                        {
                             // The host is the part before the first colon: "tomm:8080" gives
                             // "tomm". A name without a colon makes substring throw, so nothing is
                             // written.
                             String hostName=compName.substring(0,compName.indexOf(":"));
                             if(EgDbInfo.isOraAdapter)
                                 query.append("  INSERT INTO  unmanagedmetatest( SELECT * FROM  metatest where (comp_name='"+quoteLiteral(compName)+"' and comp_type='"+quoteLiteral(compType)+"') or (comp_name='"+quoteLiteral(hostName)+"' and comp_type='Host_system'))");
                             else if(EgDbInfo.isSqlAdapter)
                                 query.append("  INSERT INTO  unmanagedmetatest SELECT * FROM  metatest where (comp_name='"+quoteLiteral(compName)+"' and comp_type='"+quoteLiteral(compType)+"') or (comp_name='"+quoteLiteral(hostName)+"' and comp_type='Host_system')");
                             updateAndTransmitUserInfo.dbupdate(query.toString());
                        }
                        else
                        {
                            query.append("delete from unmanagedmetatest where comp_name='"+quoteLiteral(compName)+"' and comp_type='"+quoteLiteral(compType)+"'");
                            updateAndTransmitUserInfo.deleteFromDb(query.toString());
                        }

		}
		catch (Exception e) {
			e.printStackTrace();
		}
			
    }

    /**
     * Doubles each single quote so the value fits inside a '...' SQL literal, e.g. O'Neil becomes
     * O''Neil. Null is returned unchanged and turns into the text null when concatenated.
     */
    private static String quoteLiteral(String value){
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Sample run: looks up the Tomcat_server component "tomm:8080" and prints the result map and
     * the current date.
     */
    public static void main(String args[]){
       
        EgUserDataAdmin obj=new EgUserDataAdmin();
        Hashtable temp=obj.getDetailsAboutComponent("tomm:8080","Tomcat_server");
        System.out.println("username final : " + temp);
        String date=obj.getDateByFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println("date : "+ date );
    
    }

}
