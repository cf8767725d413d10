package com.zenrero.monitor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MsSqlServiceDAO extends ServiceDAO{

	@Override
	public Vector getTransactionsForSite(String siteName){
		
		Vector vResult = new Vector();
		
		ResultSet resultSet = null;
		try
		{
			//create connection
			getConnection();
			//get all the transactions of the site with their state
			String sql1 = "SELECT distinct(t.trans_name),r.state,t.img FROM report r,egtransaction t " +
		"WHERE r.site_name=t.site_name AND \tr.site_name='"+quoteLiteral(siteName)+"' and  layer_name='WEB_TRANSACTIONS' and "
				+"r.info='+' +t.trans_name UNION SELECT distinct(trans_name),\t'GOOD' as state,img FROM egtransaction " +
				"WHERE trans_name not in( SELECT distinct(t.trans_name) FROM report r,egtransaction t " +
				"WHERE r.site_name=t.site_name AND r.site_name='"+quoteLiteral(siteName)+"' and layer_name='WEB_TRANSACTIONS' and r.info='+' + t.trans_name )" +
				" AND site_name = '"+quoteLiteral(siteName)+"'";
						
					   
				resultSet = executeQuery(sql1);
			while (resultSet.next())
			{
				vResult.addElement(resultSet.getString("img"));
				vResult.addElement(resultSet.getString("trans_name"));
				vResult.addElement(resultSet.getString("state"));
			}
			//	release the connection
			if( resultSet != null )
			{
				try
				{
					releaseConnection();
				}catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		} catch( Exception e ) 
		{
			e.printStackTrace();
		}
		return vResult;
	}
	
	@Override
	public Vector fetchTransactionsMeasure(String tier,
			 String layer,
			 String site, 
			 String host,
			 String info,
			 String[] msArray,
			 boolean getData){
		Vector data = new Vector();
		Vector  vResults = new Vector();
		Vector  vInfo = new Vector();
		ResultSet resultSet = null;

		// the tier names the table (its _last) and msArray its select list: only plain names are taken
		if (tier == null || !tier.matches("\\w+")
				|| getData && !String.join(",", msArray).matches("(\\w+(,\\w+)*)?"))
			return data;

		try
		{
			//create connection
			getConnection();
			
			String sql = null;

			ResultSetMetaData rsMeta;
			if( getData ){
				String ormeasure1 = "SELECT ";
				for(int i=0;i<msArray.length;i++){
					ormeasure1+= msArray[i]+",";
				}
				ormeasure1+= "convert(nchar(12),msmt_time,101)+convert(nchar(12),msmt_time,108), info ";
				ormeasure1 += " FROM " + tier + "_last WHERE ";
				if( host.equals("") ){
					ormeasure1 +=" trgt_host > ' ' AND port_no > ' ' AND " ;
				}else{
					ormeasure1 +=" trgt_host = '"+quoteLiteral(host.substring(0,host.indexOf(":")))+"' AND "
						+" port_no='"+quoteLiteral(host.substring(host.indexOf(":")+1,host.length()))+"' AND ";
				}
				ormeasure1 += " site_name = '"+quoteLiteral(site)+"' AND info in"+quoted(info)+" ORDER BY info, msmt_time DESC";
				sql = ormeasure1;

				resultSet = executeQuery(sql);

				rsMeta = resultSet.getMetaData();
				
				String info1 = "";
				
				while (resultSet.next())
				{
					info1 = resultSet.getString(rsMeta.getColumnCount()-1);
					// only the latest row of each info is taken
					String i = resultSet.getString(rsMeta.getColumnCount());
					if( vInfo.contains(i) ) continue;
					vInfo.add(i);
					for(int ii = 1;ii<=rsMeta.getColumnCount()-2;ii+=2){
						vResults.addElement(rsMeta.getColumnName(ii));
						vResults.addElement(resultSet.getString(ii));
						//get status
						
						String state = "";
						state = resultSet.getString(ii+1);
						if( state.equals("NONE")) state = "GOOD";
						vResults.addElement(state);
					}
				}
				if( resultSet != null )
				{
					try
					{
						releaseConnection();
					}catch( Exception e )
					{
						e.printStackTrace();
					}
				}
				data.add(info1);
				data.add(vResults);
			}
		}catch( Exception e ) 
		{
			e.printStackTrace();
		}
		return data;
	}
	
	@Override
	public Vector getAlarmsForServiceComponents(String serviceComp){
		Vector vResult = new Vector();
		// each name of the list is given to a ? of its own
		String[] names = names(serviceComp);
		String sql = "Select priority from alarm where COMP_NAME in("+String.join(",", Collections.nCopies(names.length, "?"))+")";
		ResultSet resultSet = null;
		try {
			//create connection
			getConnection();
			
			try (PreparedStatement ps = con.prepareStatement(sql))
			{
				for (int i = 0; i < names.length; i++)
					ps.setString(i + 1, names[i]);
				resultSet = ps.executeQuery();

				while (resultSet.next())
				{
					vResult.addElement(resultSet.getString("priority"));
				}
			}
			if( resultSet != null )
			{
				try
				{
					releaseConnection();
				}catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		} catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		return vResult;
	}
	
	private static String quoteLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	public static void main(String s[]){
			MsSqlServiceDAO servDAO = new MsSqlServiceDAO();
			Hashtable service = servDAO.getServiceUsers();
			Enumeration enume = service.keys();
			while(enume.hasMoreElements()){
				String comp = (String)enume.nextElement();
				System.out.println(comp);
				ArrayList users = (ArrayList)service.get(comp);
				for(int i=0;i<users.size();i++){
					System.out.println("\t"+(String)users.get(i));
				}
			}
	}

}
