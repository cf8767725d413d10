package com.eg;
import com.zenrero.monitor.EgQInsightView;
import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErFavorite;
import zenrero.reporter.ErUserReport;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Reads the quick-insight layout, hidden quick insights, favorites and user reports stored for
 * currentUser. It writes copies under the user attribute held in element 0 of aListUserAttributes.
 */
public class EgCloneUser {

	/**
	 * This result set is shared by the methods and overwritten by each select.
	 */
	ResultSet rs                             = null;
	EgDbAdapterUI egDb                       = null;
	String str_conn                          = "";
	String currentUser                       = "";
	/**
	 * Element 0 is the user that copies are written for. Every method reads it, and the report
	 * copy reads it even when no rows were found.
	 */
	ArrayList aListUserAttributes			 = new ArrayList();

	/**
	 * Loads tier, server and metric rows for currentUser from qinsight_details and applies them to
	 * that user's insight views. It returns true only if at least one metric was applied.
	 */
	private boolean addToQInsightDetails()
	{
		String userName                      = "";
		String tierName                      = "";
		int tierIndex                        = 0;
		String serverName                    = "";
		int serverIndex                      = 0;
		String componentName                 = "";
		String metricName                    = "";
		int metricIndex                      = 0;
		String test                          = "";
		String measure                       = "";
		String info                          = "";
		String site                          = "";
		String type                          = "";
		char tier                            = 'T';
		char server                          = 'S';
		char metric                          = 'M';
		Object obj                           = null;
		Object arr                           = null;
		int number_tiers                     = 0;
		int number_servers                   = 0;
		int number_metrics                   = 0;
		int test_int                         = 0;
		ArrayList aListQuickInsightGroupings = new ArrayList();

		ArrayList tierList    = new ArrayList();
		ArrayList serverList  = new ArrayList();
		ArrayList metricList  = new ArrayList();

		// Each fetched row takes 13 consecutive slots in its list, in select order. user_id is at
		// 0, the Integer indices are at 2, 4 and 7, and type is at 12.
		int minArraySize      = 13;
		boolean added_to_insight = false;

		// Despite the variable's name, '=' is the escape character given in every ESCAPE clause
		// below. A pattern built for these queries must use '=' before any wildcard that is meant
		// literally.
		String backslash    = "=";
		String escape			  = "escape";
		String str_lastToken   = "";
        String backslash_string = "";
		String userSel="";
		// currentUser must be non-null: the wildcard checks below call indexOf on it. Doubling
		// single quotes keeps the name inside its SQL literal.
		String sqlUser = currentUser == null ? null : currentUser.replace("'", "''");

		// These patterns match user_id values that start with the current user followed by
		// "|hash|" or "#". The same prefix rules are undone when the rows are read back below.
		String str_qi_details =  "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
									             "test,measure,info,site,type from qinsight_details where user_id like '" + sqlUser + "|hash|%' or user_id " +
									             "like '" + sqlUser + "#%'"      +
                               "and type = '" + tier + "'";

		String str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                             		       "test,measure,info,site,type from qinsight_details where user_id like '" + sqlUser + "|hash|%' or user_id " +
                             		       "like '" + sqlUser + "#%'"      +
                  						         "and type = '" + server + "'";

		String str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                 		     	     "test,measure,info,site,type from qinsight_details where user_id like '" + sqlUser + "|hash|%' or user_id " +
                 		             "like '" + sqlUser + "#%'"      +
                  						         "and type = '" + metric + "'";

     // LIKE wildcard characters in the user name are escaped with '=' so they match literally
     if(currentUser.indexOf("_") > -1)
     {
		 	backslash_string = "";
           	// Each '_' in the name is written as "=_" so that LIKE matches it literally. The first
           	// pass only finds the last token. For example, "a_b" becomes "a=_b", "_a" becomes
           	// "=_a" through the leading-character check, and "a_" becomes "a=_" through the
           	// trailing-character check.
           	StringTokenizer st = new StringTokenizer(currentUser, "_");
           	while(st.hasMoreTokens())
           	{
           	   str_lastToken = st.nextToken();
           	}

           	StringTokenizer st1 = new StringTokenizer(currentUser, "_");
           	String first_token  = new StringTokenizer(currentUser, "_").nextToken();
           	String tok="";

           	while(st1.hasMoreTokens())
           	{
           	   tok = st1.nextToken();
           	   if(tok.equals(first_token) && "_".equals(String.valueOf(currentUser.charAt(0))))
				{
				  backslash_string = "=_";
				}

		   if (tok.equals(str_lastToken))
           		{
                       if("_".equals(String.valueOf(currentUser.charAt(currentUser.length()-1))))
                       {
                          String str_app = tok + "=_";
                          userSel = backslash_string + str_app;
                       }
                       else
                       {
                          userSel = backslash_string + tok;
                       }
           	}
           	else
           	{
                 String str_app =  tok + "=_";
           	 backslash_string = backslash_string + str_app;

           	}
       }

       // Quotes are doubled only after the escape pattern is built, so the '=' escapes and the
       // doubled quotes do not interfere with each other.
       userSel = userSel.replace("'", "''");

       str_qi_details = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                        "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                        "like '" + userSel + "#%'escape '" + backslash + "'"      +
                        "and type = '" + tier + "'";

       str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                     "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                     "like '" + userSel + "#%'escape '" + backslash + "'"      +
                     "and type = '" + server + "'";

       str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                    "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                    "like '" + userSel + "#%'escape '" + backslash + "'"      +
                    "and type = '" + metric + "'";

   }

     if(currentUser.indexOf("%") > -1)
     {
		 	backslash_string = "";
           	// This is the same rewrite as the '_' block, for the '%' wildcard. "a%b" becomes
           	// "a=%b".
           	StringTokenizer st = new StringTokenizer(currentUser, "%");
           	while(st.hasMoreTokens())
           	{
           	   str_lastToken = st.nextToken();
           	}

           	StringTokenizer st1 = new StringTokenizer(currentUser, "%");
           	String first_token  = new StringTokenizer(currentUser, "%").nextToken();
           	String tok = "";

           	while(st1.hasMoreTokens())
           	{
           	   tok = st1.nextToken();

           	   if(tok.equals(first_token) && "%".equals(String.valueOf(currentUser.charAt(0))))
				   {
				      backslash_string = "=%";
				   }

		       	if (tok.equals(str_lastToken))
           		{
           		    if("%".equals(String.valueOf(currentUser.charAt(currentUser.length()-1))))
           		    {
           		   	String str_app = tok + "=%";
           		   	userSel = backslash_string + str_app;
           		    }
           		    else
           		    {
           		    	userSel = backslash_string + tok;
           		    }
           	    }
                    else
           	    {
           	       String str_app = tok + "=%";
           	       backslash_string = backslash_string + str_app;
           	    }
            }

            userSel = userSel.replace("'", "''");

            str_qi_details = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                            "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                            "like '" + userSel + "#%'escape '" + backslash + "'"      +
                            "and type = '" + tier + "'";

            str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                         "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                         "like '" + userSel + "#%'escape '" + backslash + "'"      +
                         "and type = '" + server + "'";

            str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                        "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                        "like '" + userSel + "#%'escape '" + backslash + "'"      +
                        "and type = '" + metric + "'";

		}

    if(currentUser.indexOf("[") > -1)
     {
        backslash_string = "";

	        	    	// This is the same rewrite, for '['. Some databases read '[' in a LIKE
	        	    	// pattern as the start of a character set. "a[b" becomes "a=[b".
	        	    	StringTokenizer st = new StringTokenizer(currentUser, "[");
           	while(st.hasMoreTokens())
           	{
           	   str_lastToken = st.nextToken();
           	}

           	StringTokenizer st1 = new StringTokenizer(currentUser, "[");
           	String first_token  = new StringTokenizer(currentUser, "[").nextToken();
           	String tok="";

           	while(st1.hasMoreTokens())
           	{
           	   tok = st1.nextToken();
           	   if(tok.equals(first_token) && "[".equals(String.valueOf(currentUser.charAt(0))))
				{
				    backslash_string = "=[";
				}

		   if (tok.equals(str_lastToken))
           	{
                     if("[".equals(String.valueOf(currentUser.charAt(currentUser.length()-1))))
                     {
                        String str_app = tok + "=[";
                        userSel = backslash_string + str_app;
                     }
                     else
                     {
                        userSel = backslash_string + tok;
                     }
	         }
	         else
                 {
                     String str_app =  tok + "=[";
                     backslash_string = backslash_string + str_app;
           	 }
         }
                     userSel = userSel.replace("'", "''");

                     str_qi_details = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                      "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                      "like '" + userSel + "#%'escape '" + backslash + "'"      +
                      "and type = '" + tier + "'";

                     str_qi_details1 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                          "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                          "like '" + userSel + "#%'escape '" + backslash + "'"      +
                          "and type = '" + server + "'";

                     str_qi_details2 = "select user_id,tier_name,tier_index,server_name,server_index,component,metric_name,metric_index," +
                      "test,measure,info,site,type from qinsight_details where user_id like '" + userSel + "|hash|%'escape '" + backslash + "'or user_id " +
                      "like '" + userSel + "#%'escape '" + backslash + "'"      +
                      "and type = '" + metric + "'";

		}



		try
		{
			egDb     = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
		    	rs = egDb.dbselect(str_qi_details);
		    	if(rs != null)
		    	{
					while(rs.next())
					{
		                userName  = rs.getString("user_id");
		    		   	tierName  = rs.getString("tier_name");
		    		   	tierIndex = rs.getInt("tier_index");
		    		   	serverName = rs.getString("server_name");
		    			  serverIndex = rs.getInt("server_index");
		    			  componentName = rs.getString("component");
		    			  metricName = rs.getString("metric_name");
		    			  metricIndex = rs.getInt("metric_index");
		    			  test = rs.getString("test");
		    			  measure = rs.getString("measure");
		    			  info = rs.getString("info");
		      			site = rs.getString("site");
		      			type = rs.getString("type");

		      			// The indices are boxed so they can share the untyped list. The loops
		      			// below cast them back with intValue at offsets 2, 4 and 7.
		      			Integer tier_id  = new Integer(tierIndex);
		                  Integer server_id = new Integer(serverIndex);
		                Integer metric_id = new Integer(metricIndex);

		    	      tierList.add(userName);
		    	      tierList.add(tierName);
		    	      tierList.add(tier_id);
		    	      tierList.add(serverName);
		    	      tierList.add(server_id);
		    	      tierList.add(componentName);
		    	      tierList.add(metricName);
		    	      tierList.add(metric_id);
		    	      tierList.add(test);
		    	      tierList.add(measure);
		    	      tierList.add(info);
		    	      tierList.add(site);
		    	      tierList.add(type);

					}

		    	}
                ResultSet rs1 = egDb.dbselect(str_qi_details1);
                if(rs1 != null)
		 	    {
			        while(rs1.next())
		            {
                		userName  = rs1.getString("user_id");
		    		   	tierName  = rs1.getString("tier_name");
		    		   	tierIndex = rs1.getInt("tier_index");
		    		   	serverName = rs1.getString("server_name");
		    			  serverIndex = rs1.getInt("server_index");
		    			  componentName = rs1.getString("component");
		    			  metricName = rs1.getString("metric_name");
		    			  metricIndex = rs1.getInt("metric_index");
		    			  test = rs1.getString("test");
		    			  measure = rs1.getString("measure");
		    			  info = rs1.getString("info");
		      			site = rs1.getString("site");
		      			type = rs1.getString("type");

		      			Integer tier_id  = new Integer(tierIndex);
		                  Integer server_id = new Integer(serverIndex);
		                  Integer metric_id = new Integer(metricIndex);

		    	      serverList.add(userName);
		    	      serverList.add(tierName);
		    	      serverList.add(tier_id);
		    	      serverList.add(serverName);
		    	      serverList.add(server_id);
		    	      serverList.add(componentName);
		    	      serverList.add(metricName);
		    	      serverList.add(metric_id);
		    	      serverList.add(test);
		    	      serverList.add(measure);
		    	      serverList.add(info);
		    	      serverList.add(site);
		    	      serverList.add(type);
                    }
                }

                ResultSet rs2 = egDb.dbselect(str_qi_details2);
                if(rs2 != null)
		 	        {
                    while(rs2.next())
                    {
                        userName  = rs2.getString("user_id");
		    		   	tierName  = rs2.getString("tier_name");
		    		   	tierIndex = rs2.getInt("tier_index");
		    		   	serverName = rs2.getString("server_name");
		    			  serverIndex = rs2.getInt("server_index");
		    			  componentName = rs2.getString("component");
		    			  metricName = rs2.getString("metric_name");
		    			  metricIndex = rs2.getInt("metric_index");
		    			  test = rs2.getString("test");
		    			  measure = rs2.getString("measure");
		    			  info = rs2.getString("info");
		      			site = rs2.getString("site");
		      			type = rs2.getString("type");

		      			Integer tier_id  = new Integer(tierIndex);
		                  Integer server_id = new Integer(serverIndex);
		                  Integer metric_id = new Integer(metricIndex);

		    	      metricList.add(userName);
		    	      metricList.add(tierName);
		    	      metricList.add(tier_id);
		    	      metricList.add(serverName);
		    	      metricList.add(server_id);
		    	      metricList.add(componentName);
		    	      metricList.add(metricName);
		    	      metricList.add(metric_id);
		    	      metricList.add(test);
		    	      metricList.add(measure);
		    	      metricList.add(info);
		    	      metricList.add(site);
		    	      metricList.add(type);
                    }
                }
            }
		}
	    catch(SQLException e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
		    // The connection and adapter are returned even when the connect fails or a select
		    // throws. egDb is fetched again by every method.
		    egDb.releaseConnection(false);
		    EgDbAdapterTypeUI.releaseObject(egDb);
	    }


	    for(int i = 0; i < tierList.size(); i+=minArraySize)
		{
		    int j = 0;
		    String userID = (String)tierList.get(i);

		    int ind;
		    if(((String)tierList.get(i)).indexOf("|hash|") == -1)
		    {
		    	ind = ((String)tierList.get(i)).lastIndexOf("#");
			}
		    else
		    {
		    	// "|hash|" is six characters long, so indexOf plus 5 here, then the +1 in the
		    	// substring, starts the suffix just past the marker. For "alice|hash|bob" the
		    	// marker is at 5, ind becomes 10 and the substring from 11 gives "bob". Without
		    	// the marker, the suffix starts after the last '#', so "alice#x#bob" also gives
		    	// "bob".
		    	ind = ((String)tierList.get(i)).indexOf("|hash|");ind+=5;
			}

		    String userID1 = (String)tierList.get(i);

		    userName = userID1.substring(ind+1);
		    // j is reset for every record, so each row reads element 0 of aListUserAttributes. The
		    // list must be non-empty whenever rows were fetched.
		    EgQInsightView egQV = EgQInsightView.getInsightView((String)aListUserAttributes.get(j++), userName);

		    tierName = (String)tierList.get(i + 1);
            tierIndex = ((Integer)tierList.get(i + 2)).intValue();
		    serverName = (String)tierList.get(i + 3);
            serverIndex = ((Integer)tierList.get(i + 4)).intValue();
		    componentName = (String)tierList.get(i + 5);
		    metricName = (String)tierList.get(i + 6);
            metricIndex = ((Integer)tierList.get(i + 7)).intValue();
		    test = (String)tierList.get(i + 8);
		    measure = (String)tierList.get(i + 9);
		    info = (String)tierList.get(i + 10);
		    site = (String)tierList.get(i + 11);
            type = (String)tierList.get(i + 12);

            // The type is checked again here because the select's type filter follows an OR, so it
            // limits only the second LIKE branch.
            if("T".equals(type))
		    {
                egQV.setTier(tierIndex,tierName);
		    }
		}

		for(int i = 0; i < serverList.size(); i+=minArraySize)
		{
			int j = 0;
		    String userID = (String)serverList.get(i);
		    int ind;
		    if(((String)serverList.get(i)).indexOf("|hash|") == -1)
		    {
		    	ind = ((String)serverList.get(i)).lastIndexOf("#");
			}
		    else
		    {
		    	ind = ((String)serverList.get(i)).indexOf("|hash|");ind+=5;
			}
		    String userID1 = (String)serverList.get(i);

		    userName = userID1.substring(ind+1);
		    EgQInsightView egQV = EgQInsightView.getInsightView((String)aListUserAttributes.get(j++), userName);

            tierName = (String)serverList.get(i + 1);
            tierIndex = ((Integer)serverList.get(i + 2)).intValue();
		    serverName = (String)serverList.get(i + 3);
            serverIndex = ((Integer)serverList.get(i + 4)).intValue();
		    componentName = (String)serverList.get(i + 5);
		    metricName = (String)serverList.get(i + 6);
            metricIndex = ((Integer)serverList.get(i + 7)).intValue();
		    test = (String)serverList.get(i + 8);
		    measure = (String)serverList.get(i + 9);
		    info = (String)serverList.get(i + 10);
		    site = (String)serverList.get(i + 11);
            type = (String)serverList.get(i + 12);

		    if("S".equals(type))
		    {
		    	egQV.setServer(tierIndex, serverIndex, serverName, componentName);
		    }
		}

		for(int i = 0; i < metricList.size(); i+=minArraySize)
		{
			int j = 0;
		    String userID = (String)metricList.get(i);

		    int ind;
		    if(((String)metricList.get(i)).indexOf("|hash|") == -1)
		    {
		    	ind = ((String)metricList.get(i)).lastIndexOf("#");
			}
		    else
		    {
		    	ind = ((String)metricList.get(i)).indexOf("|hash|");ind+=5;
			}
		    String userID1 = (String)metricList.get(i);

			userName = userID1.substring(ind+1);
           	EgQInsightView egQV = EgQInsightView.getInsightView((String)aListUserAttributes.get(j++), userName);

           	tierName = (String)metricList.get(i + 1);
            tierIndex = ((Integer)metricList.get(i + 2)).intValue();
		    serverName = (String)metricList.get(i + 3);
            serverIndex = ((Integer)metricList.get(i + 4)).intValue();
		    componentName = (String)metricList.get(i + 5);
		    metricName = (String)metricList.get(i + 6);
		    metricIndex = ((Integer)metricList.get(i + 7)).intValue();
		    test = (String)metricList.get(i + 8);
		    measure = (String)metricList.get(i + 9);
		    info = (String)metricList.get(i + 10);
		    site = (String)metricList.get(i + 11);
            type = (String)metricList.get(i + 12);

		    if("M".equals(type))
		    {
		    	// Only metric rows set the return value. Tier and server rows alone leave the
		    	// result false.
		    	egQV.setMetric(tierIndex,serverIndex,metricIndex,metricName,test,measure,info,site);
                 added_to_insight = true;
		    }
		}

		return added_to_insight;
	}

	/**
	 * Copies the names of currentUser's hidden quick insights to the target user. It returns true
	 * if any were inserted.
	 */
	private boolean addToHiddenQuickInsight()
	{
		String user_id         = "";
		String quick_insight   = "";
		ArrayList hiddenInsightList = new ArrayList();

		// Each row takes two slots: user_id, then quick_insight_name.
		int minArraySize       = 2;
		boolean quickInsightAdded = false;

		String str_qi = "select user_id,quick_insight_name from hidden_quick_insights where user_id = '" + (currentUser == null ? null : currentUser.replace("'", "''")) + "'";


		try
		{
			egDb     = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
		    	rs = egDb.dbselect(str_qi);
		    	if(rs != null)
		    	{
					while(rs.next())
					{
		                user_id  = rs.getString("user_id");
		    		   	quick_insight  = rs.getString("quick_insight_name");


		    	      hiddenInsightList.add(user_id);
		    	      hiddenInsightList.add(quick_insight);
					}

		    	}

            }
		}
	    catch(SQLException e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
		    egDb.releaseConnection(false);
		    EgDbAdapterTypeUI.releaseObject(egDb);
	    }


	    for(int i = 0; i < hiddenInsightList.size(); i+=minArraySize)
		{

		    String user_attr = (String)aListUserAttributes.get(0);
		    quick_insight = (String)hiddenInsightList.get(i + 1);
		    String [] arr_str_grp = new String[1];
			arr_str_grp[0] = quick_insight;
		    String tblName = "hidden_quick_insights";

		    // user_id holds the value of the last row read, not of row i. The select's equality
		    // filter on currentUser is what makes this check pass.
		    if (user_id.length() > 0 && currentUser.equals(user_id))
		    {
		    	// Each hidden insight name is written under the target user's attribute in the
		    	// same hidden_quick_insights table, one name per call.
		    	ErUserReport.insertIntoDontWantGraphsList(user_attr,arr_str_grp,tblName);
		        quickInsightAdded = true;
			}
		}

		return quickInsightAdded;
	}


	/**
	 * Copies currentUser's favorites to the target user, renaming each one's '$' suffix. It
	 * returns true if any were inserted.
	 */
	private boolean addToFavorite()
	{
		// Each row takes four slots: user, favorite name, permission and status.
		int minArraySize        = 4;
		boolean favoriteDetails = false;
        String curUserTable     = "favorite";
		ArrayList aListFavorites= new ArrayList();

		String str_fav = "select user_id,favorite_name,permission from favorite where user_id = '" + (currentUser == null ? null : currentUser.replace("'", "''")) + "'";

		try
		{
			egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
		    	rs = egDb.dbselect(str_fav);
		    	if(rs != null)
		    	{
					while(rs.next())
					{
					   String curUser      = rs.getString("user_id");
				    	 String favoriteName = rs.getString("favorite_name");
						   String permission   = rs.getString("permission");
			  		   // Every copied favorite is given the status "Private". The stored
			  		   // permission is passed on as the sharedWith value.
			  		   String status       = "Private";

					   aListFavorites.add(curUser);
				     aListFavorites.add(favoriteName);
			  	   aListFavorites.add(permission);
			  	   aListFavorites.add(status);
				  }
			 }
		  }
		}
        catch(SQLException e)
	    {
	    	e.printStackTrace();
	    }
        finally
        {
        	egDb.releaseConnection(false);
	    	EgDbAdapterTypeUI.releaseObject(egDb);
	    }

		for(int i = 0; i < aListFavorites.size(); i+=minArraySize)
        {
		   String userID      = (String)aListUserAttributes.get(0);
		   String favName     = (String)aListFavorites.get(i+1);
		   String sharedWith  = (String)aListFavorites.get(i+2);
		   String status      = (String)aListFavorites.get(i+3);

	   	   // favorite_name must contain '$'. Otherwise indexOf returns -1 and substring(-1)
	   	   // throws. For "cpu$alice" copied to "bob", the text "$alice" is passed to be replaced
	   	   // by "$bob".
	   	   favName = StringUtils.replace(favName,favName.substring(favName.indexOf('$')), '$'+userID);

		   ErFavorite.insertIntoFavoriteOrShedule(userID, favName, sharedWith, status, null,curUserTable);

		   favoriteDetails = true;

		}

		return favoriteDetails;

	}

	/**
	 * Copies each of currentUser's user reports, with all of its parameters, to the target user.
	 * It returns true if at least one was saved.
	 */
	private boolean addToUserReportForFavorite()
    {
       	boolean user_report    = false;
    	// Each report row takes two slots: id, then name.
    	int minArraySize       = 2;

		ArrayList aListUserReport          = new ArrayList();
		ArrayList aListUserReportDetails   = new ArrayList();

		String str_rept = "select user_rept_id,user_rept_name from user_report where user_id = '" + (currentUser == null ? null : currentUser.replace("'", "''")) + "'";

		try
		{
    		egDb = EgDbAdapterTypeUI.getObject();
			str_conn = egDb.setConnection();
			if(str_conn != null && str_conn.equals("CONNECTED"))
		    {
				ResultSet rs = egDb.dbselect(str_rept);
		        if(rs != null)
		        {
			       while(rs.next())
			       {
			    	   String user_rept_id   = rs.getString("user_rept_id");
	                   String user_rept_name = rs.getString("user_rept_name");

	                   aListUserReport.add(user_rept_id);
			           aListUserReport.add(user_rept_name);

			       }

			       for(int i = 0; i < aListUserReport.size(); i+=minArraySize)
			       {

	                  // The report id is read as text and parsed here. A non-numeric value throws
	                  // NumberFormatException, which the SQLException handler does not catch.
	                  long user_rept_id     = Long.valueOf((String)aListUserReport.get(i));
	                  String user_rept_name = (String)aListUserReport.get(i+1);
	                  HashMap hMapReportInfo= new HashMap();
	                  ArrayList aListReportInfo = new ArrayList();

			    	  // The per-report queries run only after the outer result set is fully read,
			    	  // and they reuse the same open connection.
			    	  String str_rept_info = "select rept_param,rept_value from user_rept_info where user_rept_id = '" + user_rept_id + "'";
			    	  ResultSet rs1 = egDb.dbselect(str_rept_info);

			    	  if(rs1 != null)
					  {
			    		while(rs1.next())
			            {
			           	  String rept_param = rs1.getString("rept_param");
			          	  String rept_value = rs1.getString("rept_value");

			          		// A null value is turned into an empty string so the comparison below
			          		// cannot fail and the map never holds null.
			          		if(rept_value == null) { rept_value = ""; }

				      		// A value that names the source user, ignoring case, is replaced by
				      		// the target user's attribute. This makes the copied report point at
				      		// the new user.
				      		if(rept_value.equalsIgnoreCase(currentUser))
				      		{
				      		    rept_value = (String)aListUserAttributes.get(0);
				      		}

				      		// a repeated parameter collects its values in a String array
				      		if( hMapReportInfo.get(rept_param) != null )
				      		{
				      			String [] str_rept_val1 = null;

				      		    String str_rept_val;

				      		    // For values a, b and c of one parameter, the map holds "a", then
				      		    // {"a","b"}, then {"a","b","c"}. The array is copied and grown by
				      		    // one for each further value.
				      		    if(hMapReportInfo.get(rept_param)  instanceof String [])
				      		     {
				      		    	str_rept_val1 = (String [] )hMapReportInfo.get(rept_param);
				      		    	int len_old   = str_rept_val1.length;

			 		              	String [] str_rept_val2 = new String[len_old + 1];

			 		              	for(int k = 0; k < len_old; k++)
			 		               	{
			 		              		str_rept_val2[k] = str_rept_val1[k];
			 		              	}

			 		              	str_rept_val2[len_old] = rept_value;
			 		              	str_rept_val1 = str_rept_val2;
				                  }
				      		      else
				      		      {
				      		         str_rept_val1 = new String[2];
				      		    	 str_rept_val1[0]  = (String)hMapReportInfo.get(rept_param);
				      		    	 str_rept_val1[1]  =  rept_value;
				      		      }

				      		    hMapReportInfo.put(rept_param,str_rept_val1);
			                  }
				      	  	  else
				      		{
				          	 	hMapReportInfo.put(rept_param,rept_value);
		                    }
		            	}

			            // Each report contributes a two-element list of its name and its parameter
			            // map. The save loop reads them back at indices 0 and 1.
			            aListReportInfo.add(user_rept_name);
			            aListReportInfo.add(hMapReportInfo);

			            aListUserReportDetails.add(aListReportInfo);

		              }

	                }
            }

	        }

		}
        catch(SQLException e)
        {
        	e.printStackTrace();
        }
	    finally
	    {
	    	egDb.releaseConnection(false);
       	    EgDbAdapterTypeUI.releaseObject(egDb);
	    }

		long user_rept_id        = 0;
		String user_attr         = (String)aListUserAttributes.get(0);

			if(aListUserReportDetails != null && !aListUserReportDetails.isEmpty())
		    {
	          int size = aListUserReportDetails.size();

	    	  for(int i = 0; i < size; i++)
	    	  {
			     ArrayList reportInfoList = (ArrayList)aListUserReportDetails.get(i);
			     String user_report_name = (String)reportInfoList.get(0);
                 HashMap map = (HashMap)reportInfoList.get(1);

			     // Every copied report is saved with id 0, under the target user's attribute.
			     ErFavorite erF = new ErFavorite(user_rept_id,user_report_name,user_attr,map);

			     erF.save();
                 user_report = true;
	          }
		    }
       return user_report ;
   }


}
