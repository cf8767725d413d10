package com.zenrero.monitor;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.IniFile;
import com.zenrero.RemoteMethod;

import zenrero.EgCrawler;
import zenrero.EgDbAdapterUI;
import zenrero.reporter.ErInfo;
import zenrero.reporter.ErReportHelper;
import zenrero.reporter.ErUserData;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.Vector;

// Remote lookup methods that build the option lists for the monitor UI.
public class EgMonRemoteScriptingBean implements RemoteMethod
{
	private ErUserData userData ;

	EgMappingInfo mappingInfo = null;

  // Builds the '*'-separated list of components, either of the user or associated with the given site
	public String selectComponents(String associat) throws Exception {

		EgCrawler crawler = new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
		StringBuffer comp_list = new StringBuffer();
		   Vector allComponents = new Vector();
		   String cmp_list = "", cmp_type = "" ,cmpObj = "";

		try {
			if (associat.equals("no")) {
				allComponents = userData.getAllUserComponents(3);
			} else {
				allComponents = crawler.getAssociates(associat);
				for (int i=0; i<allComponents.size();i++)
				{
					cmp_list = (String) allComponents.elementAt(i);
					// Associates come as "type:name" and are turned into "name:type". The split is
					// at the first ':', so "T:host:80" becomes "host:80:T". Later lookups use the
					// last ':' and get "T" back. An entry with no ':' throws, and the method then
					// returns an empty string.
					cmp_type = cmp_list.substring(0, cmp_list.indexOf(":"));
					cmpObj = cmp_list.substring(cmp_list.indexOf(":")+1);
					cmp_list = cmpObj + ":" + cmp_type;
					allComponents.setElementAt(cmp_list,i);
				}
			}
			// An empty list gives the Not Applicable text followed by '!' instead of a prompt.
			if (allComponents.size() > 0) {
				Collections.sort(allComponents);
				// The first entry is a prompt, and the real choices follow it in sorted order.
				comp_list.append("Please choose a component").append("*");
				for (int i = 0; i < allComponents.size(); i++) {
					if (i == allComponents.size() - 1) {
						comp_list.append(allComponents.get(i));
					} else {
						comp_list.append(allComponents.get(i)).append("*");
					}
				}
			} else {
				comp_list.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");

			}

		} catch (Exception e) {
			System.out.println("Error in selectComponents() =" + e);

		}
		return comp_list.toString();
	}

	/**
	 * Builds the '*'-separated list of layers for the type part of the component, with a leading
	 * prompt.
	 */
	public String selectLayers(String component) throws Exception {
		StringBuffer layer_string = new StringBuffer();
		EgTablesInfo egtablesInfo = new EgTablesInfo("manager");
		Vector layers = new Vector();
		// The component is "name:type", and the part after the last ':' is the type whose layers
		// are listed. Without a ':' the whole string is used.
		String component_name = component.substring(component.lastIndexOf(":") + 1);
		try {

			ArrayList tableList = egtablesInfo.getSortedLayersForComponent(component_name, "desc");
			if (tableList != null) {
				for (int i = 0; i < tableList.size(); i++) {
					String currT = (String) tableList.get(i);
					if (currT != null) {
						// Names are trimmed, and blank names are skipped.
						currT = currT.trim();
						if (currT.length() > 0) {
							layers.add(currT);
						}
					}
				}
			}

			if (layers.size() > 0) {
				Collections.sort(layers);
				layer_string.append("Please choose a layer").append("*");
				for (int i = 0; i < layers.size(); i++) {
					if (i == layers.size() - 1) {
						layer_string.append(layers.get(i));
					} else {
						layer_string.append(layers.get(i)).append("*");
					}
				}
			} else {
				layer_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}

		} catch (Exception e) {
			System.out.println("Error in selectLayers() =" + e);
		}
		return layer_string.toString();
	}

  //This method selects the test name  from the result set depending upon the selected component
	public String selectTests(String site,String component,String layer) throws Exception {
		StringBuffer test_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		try {
			// Both splits use the last ':', so a name that contains ':' stays whole. With no ':',
			// the second substring throws, and the caught error leaves an empty result.
			String component_name = component.substring(component.lastIndexOf(":") + 1);
			String comp_component = component.substring(0, component.lastIndexOf(":"));
			Vector tests = new Vector();

			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();

			ResultSet test_set = eg.SelectEgGraphGen_2(site,comp_component,layer,component_name);

			// The query can return several rows for one test, so each name is kept once.
			while (test_set.next()) {
				String test1 = test_set.getString("test_name");
				if (!tests.contains(test1)){
					tests.addElement(test1);
				}
			}
			if(tests.size() > 0){
				Collections.sort(tests);
				test_string.append("Please choose a test").append("*");
				for(int i=0; i<tests.size(); i++){
					if(i==tests.size()-1){
						test_string.append(tests.get(i));
					} else {
						test_string.append(tests.get(i)).append("*");
					}
				}
			} else {
				test_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}
			test_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
		} catch (Exception e) {
			// eg stays null when getting the adapter fails, and only an obtained adapter is
			// released.
			if (eg != null) {
				eg.release_Connection(false);
				EgDbAdapterTypeUI.releaseObject(eg);
			}
			System.out.println("Error in selectTests() =" + e);
		}
		return test_string.toString();
	}

  // Builds the '*'-separated list of measures of the given test
	public String selectMeasures(String measure,String tName) throws Exception
	{
		StringBuffer measure_string = new StringBuffer();
		try
		{
			ErInfo erInfo = new ErInfo();
			Vector measureNames = erInfo.getMeasuresForTest(1,tName);
			if (measureNames != null && measureNames.size()>0)
			{
					// Measures are sorted ignoring case, while the other select lists use the
					// natural String order.
					Collections.sort(measureNames,String.CASE_INSENSITIVE_ORDER);
					measure_string.append("Please choose a measure").append("*");
					for (int i = 0 ; i < measureNames.size(); i++) {
						measure_string.append((String)measureNames.get(i)).append("*");
					}
					// This drops the '*' added after the last measure. The list is non-empty here,
					// so [a, b] gives "Please choose a measure*a*b".
					measure_string.deleteCharAt(measure_string.length()-1);
			}
			else
			{
				measure_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in selectMeasures() ="+e);
		}
		return measure_string.toString();
	}

  //This method select the descriptor from the result set
	public String selectDescriptors(String site,String component,String layer,String tName)throws Exception
	{
		StringBuffer descriptor_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		Vector descriptors = new Vector();
		Vector hosts = new Vector();
		String template = null;
		String msmtHost = null;
		int maxInfos ;
		EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
		try {
			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();
			String component_name = component.substring(component.lastIndexOf(":") + 1);

			template = component.substring(0, component.lastIndexOf(":"));
			ResultSet descriptor_set = eg.SelectEgGraphGen_2(site,template,layer,component_name);
			if (descriptor_set != null) {
				while (descriptor_set.next()) {
					String temp = descriptor_set.getString("test_name");
					String descriptor = descriptor_set.getString("info");
					// external tests also report the measurement host

					if(egSpecsInfo.isTestExternal(temp))
					{
						// Only external tests read msmt_host. The value is not reset for each row.
						msmtHost = descriptor_set.getString("msmt_host");
					}
					if(msmtHost != null && msmtHost.length() > 1){
						if (!hosts.contains(msmtHost))
							hosts.add(msmtHost);
					}
					// the descriptor is stored with a leading character that is dropped here
					if(descriptor != null && descriptor.length() > 1){
						// Rows count only for the requested test, matched ignoring case. The first
						// character is dropped, so "Xdisk1" is stored as "disk1". The length check
						// above leaves at least one character, and each descriptor is kept once.
						if (tName.equalsIgnoreCase(temp)&& !descriptors.contains(descriptor.substring(1,descriptor.length()))){
							descriptors.add(descriptor.substring(1,descriptor.length()));
						}
					}
				}
			}
			Vector list = new Vector();
			// Host names are added to descriptors only when more than one host was seen. Two
			// descriptors and two hosts give four entries, such as "d1(h1)". With a single host
			// the plain descriptors are listed, and the host is not shown.
			if (hosts.size() > 1) {
				if (descriptors.size() > 0) {
					for (int i = 0; i < descriptors.size(); i++) {
						for (int j = 0; j < hosts.size(); j++) {
							list.add(descriptors.get(i)+"("+hosts.get(j)+")");
						}
					}
				} else {
					for (int i = 0; i < hosts.size(); i++) {
						list.add("("+hosts.get(i)+")");
					}
				}
			} else {
				if (descriptors.size() > 0) {
					for (int i = 0; i < descriptors.size(); i++) {
						list.add((String) descriptors.get(i));
					}
				}
			}
			Vector final_v = (Vector) list.clone();
			if(final_v.size() > 0){
				Collections.sort(final_v);
				// The first entry is "All", ahead of the sorted descriptors.
				descriptor_string.append("All").append("*");
				for(int i=0; i<final_v.size(); i++){
					if(i==final_v.size()-1){
						descriptor_string.append(final_v.get(i));
					} else {
						descriptor_string.append(final_v.get(i)).append("*");
					}
				}
			} else {
				descriptor_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}
			// Resources are released before the size check, so the early "Infos More" return does
			// not keep the connection.
			descriptor_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
			ErReportHelper erHelper = new ErReportHelper();
			maxInfos =erHelper.getMaxInfos("INFOS","MaxInfosForComparison");
			// A list longer than the configured limit is replaced by the marker "Infos More", and
			// the built list is discarded.
			if(final_v.size()>maxInfos)
				return "Infos More";
		} catch (Exception e) {
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
			System.out.println("Error in selectDescriptors() =" + e);
		}
		return descriptor_string.toString();
	}

	/**
	 * Builds the '*'-separated list of measurement hosts for one test, with "All" first.
	 */
	public String selectMsmtHost(String site,String component,String layer,String test)throws Exception
	{
		StringBuffer host_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		Vector hostList = new Vector();
		int i;
		String msmtHost = null;

		try {
			// collect the measurement hosts reported for the given test
			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();
			String component_name = component.substring(component.lastIndexOf(":") + 1);
			String comp_component = component.substring(0, component.lastIndexOf(":"));

			ResultSet host_set = eg.SelectEgGraphGen_2(site,comp_component,layer,component_name);
			if (host_set != null) {
				while (host_set.next()) {
					EgSpecsInfo egSpecsInfo = new EgSpecsInfo("manager");
					String temp = host_set.getString("test_name");
					// external tests also report the measurement host

					if(egSpecsInfo.isTestExternal(temp))
					{
						msmtHost = host_set.getString("msmt_host");
					}
					// A host counts only when it is longer than one character and the row is for
					// the requested test.
					if(msmtHost != null && msmtHost.length() > 1)
						if (test.equalsIgnoreCase(temp)&& !hostList.contains(msmtHost))
							hostList.add(msmtHost);
				}
			}


			if(hostList.size() > 0){
				Collections.sort(hostList);
				// The first entry is "All", ahead of the sorted hosts.
				host_string.append("All").append("*");
				for(i=0; i<hostList.size(); i++){
					if(i == hostList.size()-1){
						host_string.append(hostList.get(i));
					}
					else {
						host_string.append(hostList.get(i)).append("*");
					}
				}
			} else {
				host_string.append(mappingInfo.getTextDescription("monitor.common.Not Applicable") + "!");
			}

			host_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
		} catch (Exception e) {
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
			System.out.println("Error in selectMsmtHost() =" + e);
		}
		return host_string.toString();
	}

	/**
	 * Lists components joined by tabs. Each entry is "display*original", so the raw value survives
	 * after the first '*'.
	 */
	@Override
	public String getComponentsForSite(String site) throws Exception {

		EgCrawler crawler = new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
		StringBuffer comp_list = new StringBuffer();
		   Vector allComponents = new Vector();
		   String cmp_list = "", cmp_type = "" ,cmpObj = "";

		try {
			if (site.equals("no")) {
				allComponents = userData.getAllUserComponents(3);

				for (int i=0; i<allComponents.size();i++)
				{
					cmp_list = (String) allComponents.elementAt(i);

					String temp = "";
					String temp_cmpName = "";

					if( cmp_list.indexOf(":") > -1 )
					{
						temp_cmpName = cmp_list.substring(cmp_list.lastIndexOf(":")+1);
						temp = cmp_list.substring(0, cmp_list.lastIndexOf(":"));
					}
					else
					{
						temp_cmpName = cmp_list ;
					}
					// The literal text "null" is treated like an empty part. An entry with no
					// usable part is left unchanged.
					if (!temp_cmpName.equalsIgnoreCase("null") && temp_cmpName.length() > 0)
					{
						if (temp!=null && !temp.equalsIgnoreCase("null") && temp.length() > 0)
						{
							// The entry becomes "display*original". "T" with prefix "p" becomes
							// "p:" plus the description of T, then "*p:T", so the original stays
							// after the first '*'.
							allComponents.setElementAt(temp + ":"+mappingInfo.getComponentTypeDescription(temp_cmpName) +"*"+ cmp_list ,i);
						}
						else
						{
							allComponents.setElementAt(mappingInfo.getComponentTypeDescription(temp_cmpName)+"*"+cmp_list ,i);
						}
					}
					else
					{
						if (temp!=null && !temp.equalsIgnoreCase("null") && temp.length() > 0)
						{
							allComponents.setElementAt(temp + "*" + cmp_list,i);
						}
					}

				}
			} else {
				allComponents = crawler.getAssociates(site);
				if(allComponents != null)
				{
					for (int i=0; i<allComponents.size();i++)
					{
						cmp_list = (String) allComponents.elementAt(i);
						cmp_type = cmp_list.substring(0, cmp_list.indexOf(":"));
						cmpObj = cmp_list.substring(cmp_list.indexOf(":")+1);
						cmp_list = cmpObj + ":" + cmp_type;
						String cmp_description = "";

						if (cmp_type!=null && !cmp_type.equalsIgnoreCase("null") && cmp_type.length() > 0)
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj + ":"+ mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
							else
							{
							  cmp_description = mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
						}
						else
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj;
							}

						}
						// The entry becomes "description*name:type". When both parts are empty or
						// "null", the entry starts with '*'.
						allComponents.setElementAt( cmp_description + "*" + cmp_list,i);

					}
				}
			}
			if (allComponents.size() > 0) {

				// The sort covers the whole entry, so the list is ordered by the display text
				// before the '*'.
				Collections.sort(allComponents,String.CASE_INSENSITIVE_ORDER);
			}

		} catch (Exception e) {
			System.out.println("Error in selectComponents() =" + e);

		}

		return combine( allComponents , "\t" );
	}

	/**
	 * Same list as getComponentsForSite, kept only when the entry contains every
	 * whitespace-separated criteria word.
	 */
	@Override
	public String getComponentsForSearch( String strCmp )throws Exception
	{
		// The input is "site#criteria". Without '#', the criteria stay empty. An empty input makes
		// nextToken throw here, outside the try, so the caller gets the exception.
		StringTokenizer st = new StringTokenizer(strCmp,"#");
		String site = "";
		String criteria = "";
		if(st.countTokens()>1)
		{
			site =st.nextToken();
			criteria = st.nextToken();
		}
		else
		{
			site =st.nextToken();
		}


		EgCrawler crawler = new EgCrawler(new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_topology.ini"));
		StringBuffer comp_list = new StringBuffer();
		   Vector allComponents = new Vector();
		   String cmp_list = "", cmp_type = "" ,cmpObj = "";

		try {
			if (site.equals("no")) {
				allComponents = userData.getAllUserComponents(3);

				for (int i=0; i<allComponents.size();i++)
				{
					cmp_list = (String) allComponents.elementAt(i);

					String temp1 = "";
					String temp_cmpName = "";

					if( cmp_list.indexOf(":") > -1 )
					{
						temp_cmpName = cmp_list.substring(cmp_list.lastIndexOf(":")+1);
						temp1 = cmp_list.substring(0, cmp_list.lastIndexOf(":"));
					}
					else
					{
						temp_cmpName = cmp_list ;
					}
					if (!temp_cmpName.equalsIgnoreCase("null") && temp_cmpName.length() > 0)
					{
						if (temp1!=null && !temp1.equalsIgnoreCase("null") && temp1.length() > 0)
						{
							allComponents.setElementAt(temp1 + ":"+mappingInfo.getComponentTypeDescription(temp_cmpName) +"*"+ cmp_list ,i);
						}
						else
						{
							allComponents.setElementAt(mappingInfo.getComponentTypeDescription(temp_cmpName)+"*"+cmp_list ,i);
						}
					}
					else
					{
						if (temp1!=null && !temp1.equalsIgnoreCase("null") && temp1.length() > 0)
						{
							allComponents.setElementAt(temp1 + "*" + cmp_list,i);
						}
					}

				}
			} else {
				allComponents = crawler.getAssociates(site);
				if(allComponents != null)
				{
					for (int i=0; i<allComponents.size();i++)
					{
						cmp_list = (String) allComponents.elementAt(i);
						cmp_type = cmp_list.substring(0, cmp_list.indexOf(":"));
						cmpObj = cmp_list.substring(cmp_list.indexOf(":")+1);
						cmp_list = cmpObj + ":" + cmp_type;
						String cmp_description = "";

						if (cmp_type!=null && !cmp_type.equalsIgnoreCase("null") && cmp_type.length() > 0)
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj + ":"+ mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
							else
							{
							  cmp_description = mappingInfo.getComponentTypeDescription(cmp_type) ;
							}
						}
						else
						{
							if (cmpObj!=null && !cmpObj.equalsIgnoreCase("null") && cmpObj.length() > 0)
							{
							  cmp_description = cmpObj;
							}

						}
						allComponents.setElementAt( cmp_description + "*" + cmp_list,i);

					}
				}
			}


			// Criteria split on whitespace. With no words, cntToken is 0, so every component
			// passes the filter below.
			StringTokenizer st1 = new StringTokenizer(criteria);

			ArrayList critList = new ArrayList();

			Vector vtemp2 = new Vector();
			int cntToken = st1.countTokens(), flag1 = 0  ;
			String temp2 = "";
			String temp3 = " " ;

			while( st1.hasMoreTokens() )
			{
				critList.add( st1.nextToken() ) ;
			}

			// keep only the components that contain every search word
			if( allComponents != null  && allComponents.size() > 0 )
			{

			    for( int i=0; i< allComponents.size(); i++  )
			    {
			       temp2 = (String)allComponents.get(i);

			       for( int j=0 ; j< critList.size() ; j++ )
			       {
			          temp3 = (String) critList.get( j ) ;

			          // Each word is matched as a substring, ignoring case, against the whole
			          // entry, so a word can match the description or the raw "name:type".
			          if( ( temp2.toLowerCase() ).indexOf( temp3.toLowerCase() ) > -1 )
			       	   flag1 ++ ;

				   }
			       if( flag1 == cntToken )
				     vtemp2.add( temp2 ) ;
				    flag1 = 0 ;
			    }
			}
			allComponents  = vtemp2;
			if( allComponents != null && allComponents.size() > 0 )
			{
				Collections.sort(allComponents,String.CASE_INSENSITIVE_ORDER);
			}
		}
		    catch(Exception e)
		{
		  System.out.println("Error in selectComponentsForSearch() ="+e);
	    }


	    return combine( allComponents , "\t" )	 ;
	}

	/**
	 * Lists all meta tests whose names contain every word of strInfo, ignoring case, joined by
	 * tabs.
	 */
	public String getTestsForSearch( String strInfo )throws Exception
	{
		// This lookup runs outside the try, so its exception goes to the caller.
		Vector vMetatests = new ErReportHelper().getAllMetaTests();
		Vector vreturn = new Vector() ;
		try
		{

			StringTokenizer st = new StringTokenizer(strInfo);

			ArrayList critList = new ArrayList();

			boolean flag = false ;
			String temp = "";
			int i = 0 , cntToken = st.countTokens() ;

			while( st.hasMoreTokens() )
			{
				critList.add( st.nextToken() ) ;
			}

			// keep only the tests that contain every search word
			if( vMetatests != null  && vMetatests.size() > 0 )
			{

			    for( int j=0; j< vMetatests.size(); j++  )
			    {
			       temp = (String)vMetatests.get(j);

			       for( int k=0 ; k< critList.size() ; k++ )
			       {
			          String temp1 = (String) critList.get( k ) ;
			          temp1 = temp1.toLowerCase();

			          // Every word must occur, and the first miss stops the check. With no words,
			          // flag stays false and no test is returned, unlike the component search
			          // where no words match everything.
			          if( temp.toLowerCase().indexOf( temp1 ) > -1 )
			       	   flag = true ;
			          else
			          {
			       	   flag = false ;
			       	   break ;
			          }

				   }
			       if( flag == true )
				     vreturn.add( temp ) ;
			    }
			}

			if(vreturn != null && vreturn.size()>0)
				Collections.sort( vreturn , String.CASE_INSENSITIVE_ORDER) ;
		}
		catch( Exception e )
		{
			System.out.println( "Error in getTestsForSearch():erRemoteScriptingBean.java") ;
			e.printStackTrace() ;
		}
		return combine( vreturn , "\t" ) ;
	}

	@Override
	public String getLayersForComponent(String component) throws Exception {
		StringBuffer layer_string = new StringBuffer();
		EgTablesInfo egtablesInfo = new EgTablesInfo("manager");
		Vector layers = new Vector();
		String component_name = component.substring(component.lastIndexOf(":") + 1);
		try {

			ArrayList tableList = egtablesInfo.getSortedLayersForComponent(component_name, "desc");
			if (tableList != null) {
				for (int i = 0; i < tableList.size(); i++) {
					String currT = (String) tableList.get(i);
					// Blank names are skipped, but kept names are not trimmed. They stay in the
					// order returned for "desc", with no resort.
					if (currT != null && currT.trim().length() > 0) {
						layers.add(currT);
					}
				}
			}

		} catch (Exception e) {
			System.out.println("Error in selectLayers() =" + e);
		}
		return combine1( layers , "\t" );
	}

	/**
	 * Lists the distinct test names for the component and layer, sorted ignoring case and joined
	 * by tabs.
	 */
	public String getTestsForLayer(String site, String component,String layer) throws Exception {
		Vector tests = new Vector();
		StringBuffer test_string = new StringBuffer();
		EgDbAdapterUI eg = null;
		try {
			String component_name = component.substring(component.lastIndexOf(":") + 1);
			String comp_component = component.substring(0, component.lastIndexOf(":"));

			eg = EgDbAdapterTypeUI.getObject();
			eg.setConnection();
			ResultSet test_set = eg.SelectEgGraphGen_2(site,comp_component,layer,component_name);
			while (test_set.next()) {
				String test_t = test_set.getString("test_name");
				if (!tests.contains(test_t))
				{
					tests.addElement(test_t);
				}
			}
			if(tests.size() > 0){
				Collections.sort(tests,String.CASE_INSENSITIVE_ORDER);
			}
			test_set.close();
			eg.release_Connection(false);
			EgDbAdapterTypeUI.releaseObject(eg);
		} catch (Exception e) {
			if (eg != null) {
				eg.release_Connection(false);
				EgDbAdapterTypeUI.releaseObject(eg);
			}
			System.out.println("Error in getTestsForLayer =" + e);
		}
			return combine( tests , "\t" ) ;
	}

}
