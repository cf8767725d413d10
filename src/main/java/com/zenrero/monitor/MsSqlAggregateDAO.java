package com.zenrero.monitor;

import com.eg.EgAggregateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTablesInfo;
import com.eg.EgThresholdInfo;
import com.eg.IniFile;
import com.zenrero.monitor.alarms.AlarmPriorities;
import com.zenrero.util.DateUtil;
import com.zenrero.util.EgUtilities;
import com.zenrero.util.StringUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class MsSqlAggregateDAO extends AggregateDAO
{
	private  final  String tableSpaceName="$TABLENAME$";
	private  final  String managedComps="$MANAGED_COMPONENTS$";
	private  final  String siteName="$SITE_NAME$";
	private  final  String reportingName="$REPORTINGNAME$";
	static double minDouble = 0.0;
	static double maxDouble = 1.0;
	private EgSpecsInfo egSpecsInfo=new EgSpecsInfo("manager");
	private EgAggregateInfo agg=new EgAggregateInfo("manager");
	private AlarmPriorities ap=AlarmPriorities.getInstance();
	IniFile dbaseIni=null;

	// Turns "dd/mm/yyyy <time>" into a SQL Server convert() expression using mm/dd/yyyy
	private final String convertToDbDateFormat(String strDate)
	{
		if(strDate==null || strDate.equals(""))
			return strDate;
		String datePart=strDate.substring(0,strDate.indexOf(" "));
		String date=DateUtil.changeDateFormat(datePart,"dd/mm/yyyy","mm/dd/yyyy")+""+strDate.substring(strDate.indexOf(" "))+"";
		return "convert( datetime,'"+quoteLiteral(date)+"',101)";
	}

	// Doubles single quotes so the value can be placed inside a SQL string literal
	private static String quoteLiteral(String value)
	{
		if(value == null)
			return null;
		return value.replace("'", "''");
	}

	private final String rebuildQuery(String oldQuery,Hashtable queryStat)
	{
		String query=oldQuery;

		if(query == null || query.equals("") || queryStat == null)
			return query;

		String date="";
		String key="";

		Set keys=queryStat.keySet();
		Iterator keyIt=keys.iterator();

		while(keyIt.hasNext())
		{
			key=(String)keyIt.next();
			date=(String)queryStat.get(key);
			date=convertToDbDateFormat(date);
			query=StringUtils.replace(query,key,date);
		}
		return query;
	}

	@Override
	public Hashtable getAggregateData(Vector params)
	{
		if(params != null && params.size()==1)
		{
			String testId=(String)params.get(0);
			int sepIndex=testId.indexOf("#");
			if(sepIndex >-1)
			{

				String aggName=testId.substring(0,sepIndex);;
				String tableName=testId.substring(sepIndex+1);
				String sqlQuery="";

				try
				{
					Vector measures=agg.getMeasurementsName(aggName);
					Vector indices=new Vector();
					Vector columns=new Vector();
					String temp="";
					for(int i=0;i<measures.size();i++)
					{
						temp=measures.get(i).toString();
						indices.add(temp.substring(0,temp.indexOf(":")).trim());
					}

					String version=EgDbInfo.getDBVersion();

					if(version!=null && version.indexOf("SQL")>-1 && (version.indexOf("2005")>-1 || version.indexOf("2000")>-1))
						sqlQuery = "SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WITH (NOLOCK) WHERE TABLE_NAME='" + quoteLiteral(tableName) + "' ORDER BY ORDINAL_POSITION ASC";
					else
						sqlQuery="SELECT name FROM sys.columns WITH (NOLOCK) WHERE object_id = OBJECT_ID('" + quoteLiteral(tableName) + "') order by column_id ASC";

					getConnection();
					List results = executeQuery(sqlQuery,true);
					if(results == null)
						return null;

					String columnStr = null;

					boolean add_flag = false;
					String col_name="";
					int n = results.size();
					for (int i=0; i<n; i++)
					{
						col_name = (String)results.get(i);
						if (!add_flag || col_name.toLowerCase().endsWith("_st"))
						{
							if (!add_flag && col_name.equalsIgnoreCase("MSMT_TIME"))
								add_flag = true;
						}
						else
						{
							columns.add(col_name);
						}
					}

					if(indices != null && columns != null && indices.size()<=columns.size())
					{
						for(int i=0;i<indices.size();i++)
						{
							col_name = columns.get(Integer.parseInt(indices.get(i).toString())).toString();
							if(columnStr == null)
								columnStr=col_name;
							else
								columnStr=columnStr+","+col_name;
						}
					}

					if(columnStr == null)
						return null;

					Hashtable result=new Hashtable();
					result.put(tableName,columnStr);
					return result;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					releaseConnection();
				}
				return null;
			}
			else
			{
				Hashtable result= new Hashtable();
				String test=(String)params.get(0);
				if(!StringUtils.isNull(test))
				{
					EgSpecsInfo egsInfo=new EgSpecsInfo("manager");
					boolean isApp=egsInfo.isPortRelevantForTest(test);
					result.put(test,new Boolean(isApp));
					return result;
				}
				else
					return null;
			}
		}
		else
		{
			if(params != null && params.size()==2)
			{
				String query=(String)params.get(0);
				String table=null;
				String rptName=null;
				String tableName=null;
				String siteNameValue="NULL";
				ArrayList comps=null;
				Hashtable queryStat=(Hashtable)params.get(1);
				if(queryStat != null && queryStat.containsKey(managedComps))
				{
					comps=(ArrayList)queryStat.get(managedComps);
					queryStat.remove(managedComps);
				}

				if(queryStat != null && queryStat.containsKey(tableSpaceName))
				{
					tableName=(String)queryStat.get(tableSpaceName);
					queryStat.remove(tableSpaceName);
				}

				if(queryStat != null && queryStat.containsKey(siteName))
				{
					siteNameValue=(String)queryStat.get(siteName);
					queryStat.remove(siteName);
				}

				if(queryStat != null && queryStat.containsKey(reportingName))
				{
					rptName=(String)queryStat.get(reportingName);
					queryStat.remove(reportingName);
				}

				EgServicesInfo servicesInfo = new EgServicesInfo("manager");
				String selAllData = servicesInfo.getSelectAllData();
				boolean reportAlarm = selAllData != null
						&& selAllData.trim().equals("true")
						&& rptName != null
						&& rptName.trim().length() > 0
						&& !rptName.trim().equalsIgnoreCase("null");

				String testName= agg.getTestName(tableName);
				if(dbaseIni == null)
					dbaseIni=new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_dbase.ini");
				String dynTab=dbaseIni.getValue("DYN_TABLES",testName);
				boolean isApp=new EgSpecsInfo("manager").isPortRelevantForTest(testName);


				if(StringUtils.isNull(dynTab))
					return null;

				if (query != null && !query.equals(tableName))
				{
					String sqlQuery = query;
					ResultSet rs = null;
					Hashtable output = null;
					List rsList = null;
					output = new Hashtable();
					try
					{
						getConnection();

						rsList = null;
						Hashtable infoProps = null;
						boolean isFilter =false;
						String temp = null;

						String excludeInfos = agg.getValue("EXCLUDE_INFOS",testName);
						if(!StringUtils.isNull(excludeInfos) && (temp = excludeInfos.trim()).indexOf("#")>0)
						{
							isFilter = true;
							infoProps = new Hashtable();
							ArrayList equalsInfos = new ArrayList();
							ArrayList startsWithInfos = new ArrayList();
							ArrayList endsWithInfos = new ArrayList();
							ArrayList patterns = new ArrayList();
							String[] infos = StringUtils.getTokens(temp,",");
							String compToken = null;
							int k=infos.length;
							for(int j=0; j<k; j++)
							{
								compToken = infos[j];
								int m = compToken.lastIndexOf("#");
								String chkStr = compToken.substring(m+1);
								String infoName = compToken.substring(0,m);
								if(chkStr.equalsIgnoreCase("equals"))
									equalsInfos.add(infoName);
								else if(chkStr.equalsIgnoreCase("startsWith"))
									startsWithInfos.add(infoName);
								else if(chkStr.equalsIgnoreCase("endsWith"))
									endsWithInfos.add(infoName);
								else if(chkStr.equalsIgnoreCase("pattern"))
									patterns.add(infoName);
							}
							infoProps.put("equalsInfos",equalsInfos);
							infoProps.put("startsWithInfos",startsWithInfos);
							infoProps.put("endsWithInfos",endsWithInfos);
							infoProps.put("patterns",patterns);
							infoProps.put("excludeInfos","true");
						}
						else
						{
							String includeInfos = agg.getValue("INCLUDE_INFOS",testName);
							if(!StringUtils.isNull(includeInfos))
							{
								temp =  includeInfos.trim();
								if(temp.indexOf("#")>0)
								{
									isFilter = true;
									infoProps = new Hashtable();
									ArrayList equalsInfos = new ArrayList();
									ArrayList startsWithInfos = new ArrayList();
									ArrayList endsWithInfos = new ArrayList();
									ArrayList patterns = new ArrayList();
									String[] infos = StringUtils.getTokens(temp,",");
									String compToken = null;
									int k=infos.length;
									for(int j=0; j<k; j++)
									{
										compToken = infos[j];
										int m = compToken.lastIndexOf("#");
										String chkStr = compToken.substring(m+1);
										String infoName = compToken.substring(0,m);
										if(chkStr.equalsIgnoreCase("equals"))
											equalsInfos.add(infoName);
										else if(chkStr.equalsIgnoreCase("startsWith"))
											startsWithInfos.add(infoName);
										else if(chkStr.equalsIgnoreCase("endsWith"))
											endsWithInfos.add(infoName);
										else if(chkStr.equalsIgnoreCase("pattern"))
											patterns.add(infoName);
									}
									infoProps.put("equalsInfos",equalsInfos);
									infoProps.put("startsWithInfos",startsWithInfos);
									infoProps.put("endsWithInfos",endsWithInfos);
									infoProps.put("patterns",patterns);
									infoProps.put("includeInfos","true");
								}
							}
						}
						if(reportAlarm)
						{
							temp = StringUtils.replace(sqlQuery,"where ","WITH(NOLOCK) where ");
							int index = temp.lastIndexOf(" and ");
							sqlQuery= temp.substring(0,index);
							sqlQuery = rebuildQuery(sqlQuery,queryStat);
							String global_name=null;
							String aggrKey = "AGGREGATE_COMPONENTS";
							String[] str_arr = agg.getVariables(aggrKey);
							String tempStr = null;
							if(str_arr != null)
							{
								for(int h=0;h< str_arr.length;h++)
								{
									tempStr =  str_arr[h];
									temp = tempStr.substring(tempStr.indexOf(":")+1);
									if(temp.substring(0,temp.indexOf(":")).equals(rptName))
									{
										global_name = tempStr.substring(0,tempStr.indexOf("#"));
										break;
									}
								}
							}
							if(global_name != null)
							{
								Hashtable comp_names = new Hashtable();
								List list = agg.getAssociatedComponents(global_name, true);
								if(list != null)
								{
									String[] str_tokens = null;
									for(int j=0;j<list.size();j++)
									{
										str_tokens = StringUtils.getTokens((String)list.get(j),":");
										comp_names.put(str_tokens[1],str_tokens[2]);
									}

								}

								rs = executeQuery(sqlQuery);
								if (rs != null)
								{
									rsList = getSelectedRows(rs,comp_names,isApp,infoProps);
									rs.close();
								}
							}
						}
						else
						{
							List tempList=null;
							Collections.sort(comps, String.CASE_INSENSITIVE_ORDER);
							List compList=agg.getCommaSepStrings(comps);
							temp = StringUtils.replace(sqlQuery,"where ","WITH(NOLOCK) where ");

							for(int i=0;i<compList.size();i++)
							{
								sqlQuery = StringUtils.replace(temp,managedComps,(String)compList.get(i));
								sqlQuery  = rebuildQuery(sqlQuery,queryStat);
								tempList=null;

								if(isFilter)
								{
									if(rsList==null)
									{
										rsList = executeQuery(sqlQuery,true,infoProps);
										continue;
									}
									tempList=executeQuery(sqlQuery,true,infoProps);
								}
								else
								{
									if(rsList==null)
									{
										rsList = executeQuery(sqlQuery,true);
										continue;
									}
									tempList=executeQuery(sqlQuery,true);
								}
								if(tempList != null && !tempList.isEmpty())
									rsList.addAll(tempList);
							}
						}

						if (rsList == null || rsList.isEmpty())
							return null;

						EgTablesInfo tablesInfo= new EgTablesInfo("manager");
						String mappedMeas = null;
						ArrayList measList = new ArrayList();
						Hashtable measUnits = new Hashtable();
						String threshCont=null;
						if(tableName!=null && tableName.length()>0)
						{
							EgThresholdInfo threshold=new EgThresholdInfo("manager");
							if(!tableName.endsWith("_agx"))
							{
								String[] measurements=threshold.getMeasurementsForTest(tableName);
								String unit=null;
								for (int i=0;i<measurements.length;i++)
								{
									threshCont=measurements[i];
									if(threshCont!= null && threshCont.length()>0)
									{
										mappedMeas = agg.getMemberColumnName(tableName,threshCont);
										measList.add(mappedMeas);
										unit= tablesInfo.getUnitForMeasure(tableName,threshCont);
										measUnits.put(mappedMeas.toUpperCase(),unit);
									}
								}
							}
							else
							{
								String[] measurements=threshold.getMeasurementsForTest(tableName);
								Vector aggEntries=agg.getMeasurementsName(tableName);
								if(aggEntries!=null && aggEntries.size()>0)
								{
									String aggEntry=null;
									String unit=null;
									for(int i=0;i<aggEntries.size();i++)
									{
										aggEntry=(String)aggEntries.get(i);
										mappedMeas=aggEntry.substring(0,aggEntry.indexOf(":"));
										measList.add(mappedMeas);
										unit= tablesInfo.getUnitForMeasure(tableName,measurements[i]);
										measUnits.put(mappedMeas.toUpperCase(),unit);
									}
								}
							}
						}
						output.put("measureList",measList);
						output.put("resultSet",rsList);
						output.put("measureUnit",measUnits);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						return null;
					}
					finally
					{
						releaseConnection();
					}
					return output;
				}
				else
				{
					/* One row per managed component (host:condition), with 1.0 in the
					   count column that matches the component's current alarm priority. */

					Hashtable output = new Hashtable();
					List rsList=new LinkedList();
					ArrayList reqMeas=new ArrayList();
					reqMeas.add("HIGH_COUNT");
					reqMeas.add("INTERMEDIATE_COUNT");
					reqMeas.add("LOW_COUNT");
					reqMeas.add("UNKNOWN_COUNT");
					reqMeas.add("GOOD_COUNT");
					for(int i=0;i<comps.size();i++)
					{
						String comp=(String)comps.get(i);
						if(comp!=null && comp.indexOf(":")>0)
						{
							int firstIndex=comp.indexOf(":");
							String host=comp.substring(0,firstIndex);
							String cond=comp.substring(firstIndex+1);
							String priorityName=null;
							if(siteNameValue!=null && siteNameValue.length()>0 && !siteNameValue.equals("NULL"))
							{
								priorityName=ap.getAlarmPriority(cond,host,siteNameValue);
							}
							else
							{
								priorityName=ap.getAlarmPriority(cond,host);
							}
							String[] row=new String[9];
							StringTokenizer st=new StringTokenizer(cond,":");
							row[0]=st.nextToken();
							row[1]=st.nextToken();
							row[2]=siteNameValue;
							if(st!=null && st.countTokens()==3)
								row[3]=st.nextToken()+"+";
							else
								row[3]="+";

							if(priorityName.equals("HIGH"))
							{
								row[4]="1.0";
								row[5]="0";
								row[6]="0";
								row[7]="0";
								row[8]="0";
							}
							else if(priorityName.equals("INTERMEDIATE"))
							{
								row[4]="0";
								row[5]="1.0";
								row[6]="0";
								row[7]="0";
								row[8]="0";
							}
							else if(priorityName.equals("LOW"))
							{
								row[4]="0";
								row[5]="0";
								row[6]="1.0";
								row[7]="0";
								row[8]="0";
							}
							else if(priorityName.equals("UNKNOWN"))
							{
								row[4]="0";
								row[5]="0";
								row[6]="0";
								row[7]="1.0";
								row[8]="0";
							}
							else
							{
								row[4]="0";
								row[5]="0";
								row[6]="0";
								row[7]="0";
								row[8]="1.0";
							}
							rsList.add(row);
						}
					}
					output.put("measureList",reqMeas);
					output.put("resultSet",rsList);
					return output;
				}
			}

			return null;
		}
	}


	@Override
	public ArrayList getQueryResult(String sqlQuery)
	{
		ArrayList list = new ArrayList();
		ResultSet rs = null;
		try
		{
			getConnection();
			rs = executeQuery(sqlQuery);
			ResultSetMetaData md = rs.getMetaData();
			int cols = md.getColumnCount();
			for (int i=1; i<=cols; i++)
				list.add(md.getColumnName(i));
			list.add("#####");

			while(rs.next())
			{
				StringBuffer row = new StringBuffer();
				for (int i=1; i<=cols; i++)
				{
					row.append(rs.getString(i));
					if (i < cols)
						row.append("~");
				}
				list.add(row.toString());
			}
		}
		catch (SQLException sqe)
		{
			sqe.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			releaseConnection();
		}
		return list;
	}


	@Override
	public String[] getGraphData(String parentName, String tableName,String type,String measure, String sTime, String eTime,String mgrName,String dbDateFormat)
	{
		String targHost = "";
		String pNo = "";
		String infoName = "";
		String intName = "";
		StringBuffer strBuff = new StringBuffer();
		String targ = "";
		if(parentName != null && measure != null)
		{
			targ = parentName;
			if(targ.indexOf(":") > 0)
			{
				StringTokenizer st = new StringTokenizer(targ,":");
				targHost = st.nextToken();
				pNo = st.nextToken();
				infoName = null;
				if(st.countTokens() > 1)
					infoName = st.nextToken();
				intName = st.nextToken();
				if(infoName!=null && !egSpecsInfo.isInfoRelevantForTest(tableName,intName))
				{
					infoName=null;
				}
			}

			String infos="";

			if(infoName != null && infoName.length() > 0)
				infos="'"+quoteLiteral(infoName)+quoteLiteral(type)+"'";
			else
				infos="'"+quoteLiteral(type)+"'";

			strBuff.append("SELECT "+ measure + ", convert(varchar(20),msmt_time, 101) +' '+ convert(varchar(20),msmt_time, 108) FROM " + tableName + " with (NOLOCK)");
			strBuff.append(" WHERE trgt_host='" + quoteLiteral(targHost)+ "'");

			if(pNo != null && pNo.length() > 0)
				strBuff.append(" AND port_no='" + quoteLiteral(pNo) + "'");
			else
				strBuff.append(" AND port_no='NULL'");

			if(infos != null && infos.length() > 0)
				strBuff.append(" AND info in("+infos+ ")");

			if(mgrName != null && mgrName.length() > 0)
				strBuff.append(" AND msmt_host in('"+quoteLiteral(mgrName)+ "')");

			strBuff.append(" AND msmt_time BETWEEN  convert(datetime,'" + quoteLiteral(sTime) + "',101) AND  convert(datetime,'" + quoteLiteral(eTime) + "',101) ");

			if(infos != null && infos.length() > 0)
				strBuff.append(" order by info,msmt_host, msmt_time");
			else
				strBuff.append(" order by msmt_host, msmt_time");
		}
		String query = strBuff.toString();

		Vector retVector = new Vector();
		try
		{
			String value;
			double dVal;
			String msmtTime;
			ResultSet rs = null;
			getConnection();
			rs = executeQuery(query);
			while (rs.next())
			{
				value = rs.getString(1);
				dVal = Double.parseDouble(value);
				if (dVal < 0)
					continue;
				if (dVal > maxDouble)
					maxDouble = dVal;
				if (dVal < minDouble)
					minDouble=dVal;
				msmtTime=DateUtil.changeDateFormat(rs.getString(2),"MM/dd/yyyy HH:mm:ss",(dbDateFormat+" HH:mm:ss"));
				retVector.add(msmtTime+"|"+value);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{

			releaseConnection();
		}
		return (String[])retVector.toArray(new String[retVector.size()]);
	}

	@Override
	public Hashtable getDataForMainTest(Vector vec)
	{
		ArrayList comps=null;
		String query=(String)vec.get(0);
		String table=null;
		String tableName=null;
		String siteNameValue="NULL";
		Hashtable queryStat=(Hashtable)vec.get(1);
		if(queryStat != null && queryStat.containsKey(managedComps))
		{
			comps=(ArrayList)queryStat.get(managedComps);
			queryStat.remove(managedComps);
		}

		if(queryStat != null && queryStat.containsKey(tableSpaceName))
		{
			tableName=(String)queryStat.get(tableSpaceName);
			queryStat.remove(tableSpaceName);
		}

		if(queryStat != null && queryStat.containsKey(siteName))
		{
			siteNameValue=(String)queryStat.get(siteName);
			queryStat.remove(siteName);
		}

		if(dbaseIni == null)
		{
			String separator = System.getProperty("file.separator");
			dbaseIni=new IniFile(EgInstallInfo.getInstallDir()+separator+"manager"+separator+"config"+separator+"eg_dbase.ini");
		}
		String dynTab=dbaseIni.getValue("DYN_TABLES",tableName);

		if(StringUtils.isNull(dynTab))
			return null;

		String sqlQuery = query;
		ResultSet rs = null;
		Hashtable output = new Hashtable();
		try
		{
			getConnection();
			List rsList = null;
			List tempList=null;

			Collections.sort(comps, String.CASE_INSENSITIVE_ORDER);
			List compList=agg.getCommaSepStrings(comps);
			for(int i=0;i<compList.size();i++)
			{
				sqlQuery = StringUtils.replace(query,managedComps,(String)compList.get(i));
				sqlQuery  = rebuildQuery(sqlQuery,queryStat);
				tempList=null;
				if(rsList==null)
				{
					rsList = executeQuery(sqlQuery,true);
					continue;
				}
				tempList=executeQuery(sqlQuery,true);
				if(tempList != null && !tempList.isEmpty())
					rsList.addAll(tempList);
			}
			if (rsList == null || rsList.isEmpty())
				return null;

			EgDbInfo dbInfo=new EgDbInfo("manager");
			EgThresholdInfo thresholdInfo=new EgThresholdInfo("manager");
			String[] ctxMeasures=thresholdInfo.getMeasurementsForTest("CtxXcXDUserExpTest");
			ArrayList ctxMeasuresList=new ArrayList();
			if(ctxMeasures!= null && ctxMeasures.length >0)
				ctxMeasuresList.addAll(Arrays.asList(ctxMeasures));
			ArrayList measList=new ArrayList();
			String[] measures=thresholdInfo.getMeasurementsForTest(tableName);
			String col=null;
			for(int i=0;i<measures.length;i++)
			{
				if(ctxMeasuresList.contains(measures[i]))
				{
					col=dbInfo.getColumnForMeasure(tableName,measures[i]);
					if(col==null || (col=col.trim()).length()==0 || col.equalsIgnoreCase("null"))
					{
						measList.clear();
						break;
					}
					measList.add(col);
				}
			}

			output.put("measureList",measList);
			output.put("resultSet",rsList);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			output=null;
		}
		finally
		{
			releaseConnection();
		}

		return output;
	}

	// Keeps rows whose host/port belong to the given components and whose info passes the include/exclude filters
	private List getSelectedRows(ResultSet rs,Hashtable comp_names,boolean isApp,Hashtable filterProps) throws SQLException
	{
		List list = new LinkedList();
		ResultSetMetaData md = rs.getMetaData();
		int cols = md.getColumnCount();
		String host = null;
		String info = null;
		String port = null;
		int k=0;
		boolean isFilterRequired = false;

		ArrayList equalsInfosList=null;
		ArrayList startsWithInfosList=null;
		ArrayList endsWithInfosList=null;
		ArrayList patternsList=null;
		boolean isExclude = false;
		boolean isInclude = false;
		if(filterProps != null && !filterProps.isEmpty())
		{
			isExclude = filterProps.containsKey("excludeInfos");
			isInclude = filterProps.containsKey("includeInfos");
			if(filterProps.containsKey("equalsInfos"))
			{
				equalsInfosList=(ArrayList)filterProps.get("equalsInfos");
				if(!equalsInfosList.isEmpty())
					isFilterRequired = true;
			}

			if(filterProps.containsKey("startsWithInfos"))
			{
				startsWithInfosList=(ArrayList)filterProps.get("startsWithInfos");
				if(!startsWithInfosList.isEmpty())
					isFilterRequired = true;
			}

			if(filterProps.containsKey("endsWithInfos"))
			{
				endsWithInfosList=(ArrayList)filterProps.get("endsWithInfos");
				if(!endsWithInfosList.isEmpty())
					isFilterRequired = true;
			}

			if(filterProps.containsKey("patterns"))
			{
				patternsList=(ArrayList)filterProps.get("patterns");
				if(!patternsList.isEmpty())
					isFilterRequired = true;
			}
		}

		while(rs.next())
		{
			boolean isExcl = false;
			boolean isIncl = false;
			host =  rs.getString(1);
			port = rs.getString(2);
			boolean isCompMatch = false;

			if(comp_names.containsKey(host))
			{
				isCompMatch = false;
				if(isApp)
                {
                    if(((String)comp_names.get(host)).equals(port))
                        isCompMatch = true;
                }
				else
                {
                    if(port.equalsIgnoreCase("NULL"))
                        isCompMatch = true;
                }

				if(!isCompMatch)
					continue;

                if(isFilterRequired)
                {
                    info = rs.getString(4);
                    if(isExclude)
                    {
                        if(equalsInfosList!=null && equalsInfosList.contains(info))
                        {
                            isExcl = true;
                        }

                        if(!isExcl && startsWithInfosList != null)
                        {
                            for(k=0;k<startsWithInfosList.size();k++)
                            {
                                if(info.startsWith((String)startsWithInfosList.get(k)))
                                {
                                    isExcl = true;
                                    break;
                                }
                            }
                        }

                        if(!isExcl && endsWithInfosList != null)
                        {
                            for(k=0;k<endsWithInfosList.size();k++)
                            {
                                if(info.endsWith((String)endsWithInfosList.get(k)))
                                {
                                    isExcl = true;
                                    break;
                                }
                            }
                        }

                        if(!isExcl && patternsList != null)
                        {
                            for(k=0;k<patternsList.size();k++)
                            {
                                if(EgUtilities.isMatch(info,(String)patternsList.get(k),true))
                                {
                                    isExcl = true;
                                    break;
                                }
                            }
                        }
                    }
                    else if(isInclude)
                    {
                        if(equalsInfosList!=null && equalsInfosList.contains(info))
                            isIncl = true;

                        if(!isIncl && startsWithInfosList != null)
                        {
                            for(k=0;k<startsWithInfosList.size();k++)
                            {
                                if(info.startsWith((String)startsWithInfosList.get(k)))
                                {
                                    isIncl = true;
                                    break;
                                }
                            }
                        }

                        if(!isIncl && endsWithInfosList != null)
                        {
                            for(k=0;k<endsWithInfosList.size();k++)
                            {
                                if(info.endsWith((String)endsWithInfosList.get(k)))
                                {
                                    isIncl = true;
                                    break;
                                }
                            }
                        }

                        if(!isIncl && patternsList != null)
                        {
                            for(k=0;k<patternsList.size();k++)
                            {
                                if(EgUtilities.isMatch(info,(String)patternsList.get(k),true))
                                {
                                    isIncl = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if((isExclude && isExcl) || (isInclude && !isIncl))
                    continue;

                String[] row = new String[cols];
                row[0]= host;
                row[1]= port;
                for (int i=3; i<=cols; i++)
                    row[i-1] = rs.getString(i);
                list.add(row);
            }
        }
		return list;
	}
}
