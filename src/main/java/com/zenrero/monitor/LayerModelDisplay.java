package com.zenrero.monitor;

import com.eg.EgTablesInfo;
import com.zenrero.DAOBase;
import com.zenrero.EgList;
import com.zenrero.EgMeasure;
import com.zenrero.SortOrder;
import com.zenrero.State;
import com.zenrero.monitor.alarms.AlarmPriorities;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the link parameters for a component's layer model. These point at its highest-state
 * measure, or at a first matching test when the report table has none.
 */
public class LayerModelDisplay extends DAOBase
{
    private String component = "";
    private String componentType = "";
    private String siteName = "";

	public LayerModelDisplay(String component, String componentType,String siteName)
    {
		this.component = component;
        this.componentType = componentType;
		this.siteName = siteName;
    }

	public String getQueryStrForUbnormalMeasure()
{
        String queryString = "";
        EgList measures=new EgList();
        EgList EgMeasureList = new EgList();
        AlarmPriorities  alarmPriorities = AlarmPriorities.getInstance();
		EgTablesInfo egTablesInfo = new EgTablesInfo("manager");
		ArrayList testList = new ArrayList();
		ArrayList layerList = new ArrayList();
		String layer="";
		// quoteLiteral doubles apostrophes so names can sit inside the quoted SQL literals.
		String query = "select * from report where comp_name='" + quoteLiteral(component) + "' and comp_type='" + quoteLiteral(componentType)+"' order by(state)";

        try
        {
               getConnection();
               ResultSet rs = executeQuery(query);
			   String measName = "";
			   String msmt_host = "";
			   String test_name = "";
			   String site_name = "";
			   String info = "";
			   String state="";
                while((rs != null) && rs.next())
                {
               		site_name = rs.getString("site_name");
					layer = rs.getString("layer_name");
					info = rs.getString("info");
					msmt_host = rs.getString("msmt_host");
					test_name = rs.getString("test_name");
					measName = rs.getString("measure");
					state = rs.getString("state");;
					EgList list = new EgList();
					list.add(site_name);
					list.add(layer);
					list.add(info);
					list.add(msmt_host);
					list.add(test_name);
					list.add(measName);
					// The measure's state comes from its configured priority for "test-info", not
					// from the report's state column.
					String priority = alarmPriorities.getTestMeasurePriority(component,componentType,layer,test_name+"-"+info,measName);
					EgMeasure measure=new EgMeasure(measName, State.getState(priority), "");
					measure.setMeasureRelatedData(list);
					EgMeasureList.add(measure);
				}

				if(EgMeasureList != null && EgMeasureList.size()>0){
					// After the descending sort, entry 0 is the measure the link targets.
					EgMeasureList.sortByState(new SortOrder(SortOrder.DESCENDING));
					EgMeasure measure= (EgMeasure) EgMeasureList.get(0);
					EgList list=measure.getMeasureRelatedData();
					site_name= (String)list.get(0);
					layer= (String)list.get(1);
					info= (String)list.get(2);
					msmt_host= (String)list.get(3);
					test_name= (String)list.get(4);
					measName= (String)list.get(5);
					state=measure.getState().getName();
					// component must contain ":", e.g. "gen1:1494". msmt_host is blanked when it
					// equals the host part "gen1".
					if(msmt_host.equals(component.substring(0,component.indexOf(":"))))
						msmt_host="";
					queryString = "site="+site_name+"&host="+component+"&layer="+layer+"&qctr=2&comptype="+componentType+"&fromalarm=null&msmt_host="+msmt_host+"&test="+test_name+"-"+info+"&tstate="+state;
				}else{
					//If A Component's Status Good
					layerList = egTablesInfo.getLayersForComponent(componentType);
					String testName="";
					String compName=component.substring(0,component.indexOf(":"));
					ArrayList metaTestList =  new ArrayList();
					ArrayList testConfigList =  new ArrayList();
					String  msmtHost ="";
					// Takes tests of any component on the same host whose type is Host_system or
					// this type. Each is encoded as "test:info#msmt_host".
					ResultSet rs2 = executeQuery("select info,test_name,msmt_host  from metatest  where comp_name like '"+quoteLiteral(compName)+":%' and  COMP_Type in('Host_system','"+quoteLiteral(componentType)+"')");
					while ((rs2 != null) && rs2.next()){
						metaTestList.add(rs2.getString("test_name")+":"+rs2.getString("info")+"#"+rs2.getString("msmt_host"));
					}

					if (metaTestList.size() > 0){
						for(int z = 0; z<metaTestList.size();z++){
	  						String testNameInfo =(String)metaTestList.get(z);
							testName = testNameInfo.substring(0, testNameInfo.indexOf(":"));
							for(int i=0; i<layerList.size(); i++){
								layer = (String) layerList.get(i);
								testConfigList = egTablesInfo.getTestsForLayer(layer);
								for(int j=0; j<testConfigList.size(); j++){
									if (testName.equals((String)testConfigList.get(j))){
										 testList.add((String)metaTestList.get(z));
									}
								}
								// The layer scan stops at the first layer holding a match, and
								// that layer goes into the link.
								if(testList != null && testList.size()>0)
									break;
							}
						}
						//Get The Test & MsmtHost
						Collections.sort(testList);
						ArrayList sortedList= testList;
						if (sortedList != null && sortedList.size()>0)
						{
							String tempstr=(String)sortedList.get(0);
							msmtHost=tempstr.substring(tempstr.indexOf("#")+1);
							tempstr=tempstr.substring(0, tempstr.indexOf(":"))+"-"+tempstr.substring(tempstr.indexOf(":")+1,tempstr.indexOf("#"));
							queryString = "site="+siteName+"&host="+component+"&layer="+layer+"&qctr=2&comptype="+componentType+"&fromalarm=null&msmt_host="+msmtHost+"&test="+tempstr+"&tstate=GOOD";
						}else{
							queryString = "site="+siteName+"&host="+component+"layer&qctr=3&comptype="+componentType;
							}
					}else{
						queryString = "site="+siteName+"&host="+component+"layer&qctr=3&comptype="+componentType;
					}

				}

        }
        catch (Exception ex)
        {
			ex.printStackTrace();
			// On any exception, whatever was built so far is returned, normally an empty string.
			return queryString;
        }
        finally
        {
            releaseConnection();
         }
        return queryString;
    }

	private static String quoteLiteral(String value)
	{
		// A null value stays null. "O'Neil" becomes "O''Neil".
		return value == null ? null : value.replace("'", "''");
	}

	public static void main(String args[]){
		LayerModelDisplay LayerModelDisplay =new LayerModelDisplay("gen1:1494","Citrix_MF","NULL");

	}
}
