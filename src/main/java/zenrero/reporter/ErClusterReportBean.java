package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.MonitorDAOFactory;
import com.zenrero.monitor.VmwareDAO;

import zenrero.EgEsxVMDAO;

import jakarta.servlet.ServletRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class ErClusterReportBean
{
   EgDbInfo      dbInfo     = new EgDbInfo("manager");
   EgReportInfo  reportInfo = new EgReportInfo("manager");
   EgTablesInfo  tablesInfo = new EgTablesInfo("manager");


   ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();
   EgEsxVMDAO         esxDAO    = reportDAO.getEsxVMDAO();


   MonitorDAOFactory        monitordao = MonitorDAOFactory.getInstance();
   VmwareDAO                vmdao          = monitordao.getVmwareDAO();

   ErEsxVMutils esxutils = new ErEsxVMutils();
   ErUtils erutil = new ErUtils();

   ServletRequest request = null;

  ErUserData erUserbean = null;
  User user = null;


  String subject       = "VIRTUAL_CLUSTER";
  String vmsubject = "VIRTUAL_GUEST";

  String startDate      = "";

  String endDate        = "";

  String startHr        = "";

  String endHr          = "";

  String startMin       = "";

  String endMin         = "";

  String startTime      = "";

  String endTime        = "";

  String eruserid       = "";

  String execudeWeekend = "";

  String exeweekValue   = "";

  String er_trenddata   = "";

  String hrFrom         = "";

  String minFrom        = "";

  String hrTo           = "";

  String minTo          = "";

  String timeFrom       = "";
  String er_type        = "";

  String timeTo         = "";

  String searchStr      = "";

  String erTimeline     = "";

  String strMeasTest    = "";

  String startSec       = "";

  String endSec         = "";

  String strComponentName = "";

  String strComponentType = "";

  String er_mode = "";

  String er_report = "";

  String er_testmeasure = "";

  String er_showby = "";

  String strResource = "";

  String forpdf = "";

  String disabletitle = "";

  String strCluster = "";

  String s_allComponents = "";

  String strResourcepool = "";

  HashMap mapSummary = null;

  Hashtable  rangeServerPairs   = new Hashtable();

  public HashMap graphMap = new HashMap();
  public HashMap computeUnit = new HashMap();
  public HashMap computeMeasure = new HashMap();
  public HashMap graphMeasureDataMap = new HashMap();
  HashMap hashAvg = new HashMap();
  HashMap hashMax = new HashMap();

  HashMap hashVMAvg = new HashMap();


  ArrayList listResources = new ArrayList();

  String[] strMeasuresortArray = {
      "Virtual_Center",
      "Virtual_Center_Cluster",
      "Virtual_Center_Host",
      "Virtual_Center_VM"
    };

  public void setSummary(HashMap mapSummary){
	  this.mapSummary = mapSummary;

  }

  public void setVMSummary(HashMap hashVMAvg){
	  this.hashVMAvg = hashVMAvg;

  }

  public void setVCSummary(HashMap hashAvg)
  {
	     this.hashAvg = hashAvg;

  }

  public HashMap getVCSummary()
  {
     return hashAvg;
  }


  public void setVCSummaryMax(HashMap hashMax)
  {
	     this.hashMax = hashMax;

  }

  public HashMap getVCSummaryMax()
  {
     return hashMax;

  }

  public HashMap getVMSummary()
  {
     return hashVMAvg;

  }

  public void setRangeServerPairs(Hashtable rangeServerPairs) {
      this.rangeServerPairs = rangeServerPairs;
    }

    public Hashtable getRangeServerPairs() {
      return rangeServerPairs;
    }

  public void initRequest(ServletRequest request, ArrayList filterKey){
	  initRequest(request);

  }

  public void initRequest(ServletRequest request)
  {
	 this.request = request;
  	strComponentType = request.getParameter("er_comptype");

  	strComponentName = request.getParameter("er_component");
  	s_allComponents  = request.getParameter("er_components");
  	strCluster = request.getParameter("er_cluster");
  	strResource = request.getParameter("er_resource");
  	erTimeline = request.getParameter("er_timeline");
  	er_trenddata = request.getParameter("er_trenddata");
  	disabletitle = request.getParameter("disabletitle");
  	strMeasTest = request.getParameter("ermeasuretest");
  	er_testmeasure = request.getParameter("er_measure");
  	execudeWeekend = request.getParameter("er_excwe");
  	searchStr = request.getParameter("search");
  	er_showby = request.getParameter("er_top");
  	er_type = request.getParameter("er_type");
  	er_mode = request.getParameter("er_mode");
  	forpdf = request.getParameter("forpdf");
  	er_report = request.getParameter("er_report");
  	eruserid = request.getParameter("eruserid");

  	hrFrom = request.getParameter("timefrom");
  	minFrom = request.getParameter("minfrom");
  	hrTo = request.getParameter("timeto");
  	minTo = request.getParameter("minto");

  	if(erTimeline != null && !erTimeline.equalsIgnoreCase("Any") && er_trenddata != null )
  	{
  		HashMap timemap = esxutils.getDateTime(erTimeline,er_trenddata);

  		startDate = (String)timemap.get("dbstartdate");
  		endDate = (String)timemap.get("dbenddate");
  		startHr = (String)timemap.get("startHour");
  		endHr = (String)timemap.get("endHour");
  		startMin = (String)timemap.get("startMin");
  		endMin = (String)timemap.get("endMin");
  		startSec = (String)timemap.get("startSec");
  		endSec = (String)timemap.get("endSec");
  	}
  	else
  	{
  		startDate = request.getParameter("beanstartdate");
  		endDate = request.getParameter("beanenddate");
  		startHr = request.getParameter("starthr");
  		endHr = request.getParameter("endhr");
  		startMin = "00";
  		endMin = "00";
  		startSec = "00";
  		endSec = "00";
  	}


  	strComponentName = strComponentName == null ? "":strComponentName;
  	strCluster = strCluster == null ? "":strCluster;

  	if(strComponentName.equals("--All--"))
  	{
	  	if(strCluster.equals("--All--") && strResource.equals("--All--"))
	  	{
	  		strComponentName = s_allComponents!= null ? s_allComponents:strComponentName;
	  	}
	  	else if(!strCluster.equals("--All--") && strCluster.indexOf(":") > -1)
	    {
	 	    strComponentName = strCluster.substring(0,strCluster.indexOf(":"));
	 	    strCluster =  strCluster.substring(strCluster.indexOf(":")+1);
	    }
	  	else if(!strResource.equals("--All--"))
	    {
	 	    if(strResource.indexOf(":") > -1)
	 	    {
	 	    	strComponentName = strResource.substring(0,strResource.indexOf(":"));
	 	    	strResource =  strResource.substring(strResource.indexOf(":")+1);
	 	    }
	    }
  	}
  	if(strCluster != null && !strCluster.equals("--All--") && strCluster.indexOf("+")== -1)
  	{
  		strCluster = "+"+strCluster.trim();
  	}
  	if(strResource != null && !strResource.equals("--All--") && strResource.indexOf("+")== -1)
  	{
  		strResource = "+"+strResource.trim();
  	}
  	strResourcepool = strResource;
  	startTime = startDate + " " + startHr + ":" + startMin + ":00";
  	endTime = endDate  +    " " + endHr + ":" + endMin + ":00";
  	timeFrom = hrFrom + ":" + minFrom + ":00";
  	timeTo = hrTo + ":" + minTo + ":00";


  	if(erTimeline != null && !erTimeline.equals("Any") && er_trenddata != null && !er_trenddata.equals("Yes"))
  	{
  		endTime = "-1";
  	}

  	if(execudeWeekend != null && execudeWeekend.equalsIgnoreCase("Yes"))
  	{
  		exeweekValue = reportInfo.getExcludeWeekend("VIRTUAL_CLUSTER");
  	}

  	// If custom time period time is 24:00:00 then make it 23:59:59 so that all values lies in between this period will come
  	if(timeTo.equals("24:00:00"))
        timeTo = "23:59:59";

      if(timeFrom.equals("24:00:00"))
        timeFrom = "23:59:59";
  }


  public ArrayList getResourcesVMs(String strComponentName,String strResource,String startTime, String endTime,String timeFrom, String timeTo,String excludeWeekend)
  {
  	String testMeasure =  esxutils.getResourcePoolTestMeasure(strComponentType,subject, "ResourcePools");

  	String componentKey = "";
  	String measureKey = "";
  	if(testMeasure.indexOf(":")> -1)
  	{
  		componentKey = testMeasure.substring(0,testMeasure.indexOf(":"));
  		measureKey = testMeasure.substring(testMeasure.indexOf(":")+1);
  	}

  	String resourceName = "";

  	if(strComponentName.indexOf(":")> -1)
  	{
  		resourceName = strComponentName.substring(strComponentName.indexOf(":")+1,strComponentName.lastIndexOf(":"));
  	}
  	else
  		resourceName = strComponentName;


  	ArrayList vmNames = new ArrayList();

  	ArrayList list = vmdao.getVCClusterResourcePoolVms(resourceName,componentKey,strResource,measureKey);


   	for(int i=0;i < list.size();i++)
   	{
   		String resKey = (String)list.get(i);

   		vmNames.add("+"+resKey);
   	}

  	return vmNames;
  }

  public ArrayList getClusterList(String strComponentType,String strComponentName)
  {
    ArrayList listCluster = new ArrayList();

    if(strComponentName == null || strComponentType ==null)
    {
    	return listCluster;
    }

    if(strComponentType != null && !strComponentType.equals("-1") && strComponentName.equals("--All--"))
    {
    	ErEsxVMutils utils = new ErEsxVMutils();
     	ArrayList componentList = utils.getEsxElements(user,strComponentType,"Component",false,null);

     	if(componentList != null && componentList.size() > 0)
     	{
	     	for(int i=0;i< componentList.size();i++)
	     	{
	     		String componentName = (String)componentList.get(i);
	         	if(componentName.indexOf(":") > -1)
	        	{
	        		this.strComponentName = componentName.substring(componentName.indexOf(":")+1,componentName.lastIndexOf(":"));
	        	}
	        	else
	        		this.strComponentName = componentName;
		         String testMeasure =  esxutils.getTestMeasureCluster(strComponentType,subject);

		         String serverCompName = testMeasure.substring(testMeasure.indexOf(":")+1,testMeasure.lastIndexOf(":"));

		         if(this.strComponentName.indexOf(",")> -1)
		         {
		        	 listCluster = vmdao.getAllVcCluster(strComponentType,this.strComponentName,serverCompName);
		         }
		         else
		         {
		        	 Hashtable clusterList = vmdao.getVCCluster(strComponentType,this.strComponentName,serverCompName);

		        	 Map virtualguestMap = new TreeMap(clusterList);

		          	 Iterator it = virtualguestMap.keySet().iterator();

		  	         while(it.hasNext())
		  	         {
		  	             String resouse = (String)it.next();

		  	             if(listCluster != null && !listCluster.contains(resouse))
		  	            	 listCluster.add("+"+resouse);
		  	         }
		         }
	     	}
     	}

    }
    else
    {
    	 this.strComponentType = strComponentType;
    	 if(strComponentName.indexOf(":") > -1)
    	 {
    		 this.strComponentName = strComponentName.substring(strComponentName.indexOf(":")+1,strComponentName.lastIndexOf(":"));
    	 }
    	 else
    		 this.strComponentName = strComponentName;

         String testMeasure =  esxutils.getTestMeasureCluster(this.strComponentType,subject);

         String serverCompName = testMeasure.substring(testMeasure.indexOf(":")+1,testMeasure.lastIndexOf(":"));

         if(this.strComponentName.indexOf(",")> -1)
         {
        	 listCluster = vmdao.getAllVcCluster(strComponentType,this.strComponentName,serverCompName);
         }
         else
         {
        	Hashtable clusterList = vmdao.getVCCluster(strComponentType,this.strComponentName,serverCompName);

        	Map virtualguestMap = new TreeMap(clusterList);

         	Iterator it = virtualguestMap.keySet().iterator();

	         while(it.hasNext())
	         {
	             String resouse = (String)it.next();
	             if(listCluster != null && !listCluster.contains(resouse))
	            	 listCluster.add("+"+resouse);
	         }
         }
    }

	return listCluster;
  }

  public HashMap getClustersHost(String strCluster,String strComponentName,String strComponentType,String eruserid,String startTime,String endTime,String exeweekValue,String timeFrom,String timeTo)
  {

    erUserbean = new ErUserData(eruserid,false);
  	user =   UserRegistry.getInstance().getUserByName(eruserid);
  	if(user == null)
  		user = erUserbean.getUser(eruserid);

  	HashMap clusterMap = new HashMap();

    String testMeasure =  esxutils.getResourcePoolTestMeasure(strComponentType,subject, "ClusterComponents");

    String clusterCompName = testMeasure.substring(0,testMeasure.indexOf(":"));

    String componentName = "";

    if(strComponentName != null && strComponentName.indexOf(":") > -1)
    	componentName = strComponentName.substring(strComponentName.indexOf(":")+1,strComponentName.lastIndexOf(":"));
    else
    	componentName = strComponentName;

    Hashtable clusterList;
    if(componentName.indexOf(",")> -1)
    {
 	 clusterList = vmdao.getAllVcClusterHost(strComponentType, componentName, clusterCompName,user);
    }
    else
    clusterList = vmdao.getVCClusterHostTemp(strComponentType, componentName, clusterCompName,user);


    if(clusterList != null && !clusterList.isEmpty())
    {
    	if(strCluster != null && strCluster.indexOf("--All--") == -1)
    	{
    		if(strCluster.indexOf("+") > -1)
    			strCluster = strCluster.substring(1,strCluster.length());

    		if(clusterList != null && clusterList.containsKey(strCluster))
    		{
    			ArrayList hostList = (ArrayList)clusterList.get(strCluster);
    			clusterList = new Hashtable();
    			clusterList.put(strCluster,hostList);
    		}
    		else
    			clusterList = new Hashtable();
    	}

	    Map mapResult = new TreeMap(clusterList);


	  	Iterator it = mapResult.keySet().iterator();

	  	while(it.hasNext())
	    {
	      	String key = (String)it.next();
	      	ArrayList hostList = (ArrayList)clusterList.get(key);

	      	String cluster ="";

	      	// Keys of combined components carry the component name before the first ':'
	      	if(strComponentName.indexOf(",")> -1 && key.indexOf(":") > -1)
	      	{
		      	int firstIndes = key.indexOf(":");
		      	cluster   = key.substring(0,firstIndes);
	      	}
	      	else
		      	cluster = componentName;

	      	HashMap HOSTMap = new HashMap();
	      	String str_hostonly = "";

	    	for(int i=0; i < hostList.size(); i++)
	    	{
				String host = (String)hostList.get(i);

				int indx 		  = host.indexOf("#");
				String newstr 	  = host.substring(indx+1);
				int secondindx 		  = newstr.indexOf("#");
				String host1	  = newstr.substring(0,secondindx);

				str_hostonly	  = host.substring(0,indx)+":"+host1;

				if(!clusterMap.containsKey(host.substring(0,indx)))
				{
					ArrayList clusterHostList = new ArrayList();
					clusterHostList.add(str_hostonly);
					HOSTMap.put(cluster,clusterHostList.clone());
					clusterMap.put(host.substring(0,indx),HOSTMap);
				}
				else
				{
					HashMap rHostmap =  (HashMap)clusterMap.get(host.substring(0,indx));

					if(rHostmap.containsKey(cluster))
					{
						ArrayList resList =  (ArrayList)rHostmap.get(cluster);
						resList.add(str_hostonly);
					}
					else
					{
						ArrayList clusterHostList = new ArrayList();
						clusterHostList.add(str_hostonly);
						rHostmap.put(cluster, clusterHostList);
						clusterMap.put(host.substring(0,indx),rHostmap);

					}

				}
	    	}
	    }
    }

  	return clusterMap;
  }

  public ArrayList getClusterResourcePools(String strComponentType,String strComponentName,String strCluster,String strResource,boolean fromgraph)
  {
    ArrayList listResource = new ArrayList();

    String testMeasure =  esxutils.getClusterresourcePools(this.strComponentType,subject);

    String component = testMeasure.substring(testMeasure.lastIndexOf(":")+1);

    this.strComponentType = strComponentType;

    String componentName = "";

    if(strComponentName != null && strComponentName.indexOf(":") > -1)
    	componentName = strComponentName.substring(strComponentName.indexOf(":")+1,strComponentName.lastIndexOf(":"));
    else
    	componentName = strComponentName;

    if(strCluster != null && strComponentName.indexOf(",")> -1 && strCluster.indexOf(":") > -1)
    {
    	componentName = strCluster.substring(0,strCluster.indexOf(":"));
        strCluster = strCluster.substring(strCluster.indexOf(":")+1);

    }


  	if(componentName.indexOf("+") > -1)
  		componentName = componentName.substring(componentName.indexOf("+")+1);



  	if(strCluster != null && strCluster.indexOf("--All--") > -1)
  	{
  		listResource = vmdao.getVCClusterResourcePools(strComponentType, componentName, component,strCluster);
    }
  	else
  	{
  		if(strCluster != null && !strCluster.equals("--All--") && strCluster.indexOf("+")== -1)
  		{
  	  	strCluster = "+"+strCluster.trim();

  	  	}
  		
  		listResource = vmdao.getVCClusterResourcePools(strComponentType, componentName, component,strCluster);
  	}


		ArrayList listResources = new ArrayList();

		if(strResource.equals(""))
		{
			return listResource;
		}
		else
		{
			StringTokenizer st =new StringTokenizer(strResource," ");
			while(st.hasMoreTokens())
			{
				String temp = st.nextToken();
				for(int i=0;i<listResource.size();i++)
				{
					String str = (String)listResource.get(i);
					if(str.indexOf(temp) > -1 && !listResources.contains(str))
					{
						listResources.add(str);
					}
				}
			}
		}

	    return listResources;
}

public HashMap getVirtualClusterResource()
{
  	HashMap mapResource = new HashMap();
  	HashMap hashMap = new HashMap();
  	HashMap hashVMap = new HashMap();

  	HashMap hashMaxMap = new HashMap();

	ArrayList listGroup = esxutils.getGroupNames(subject);
  	String strComponent = strComponentName;

	if(strResource != null && strResource.equals("--All--"))
	{
   	  listResources = getClusterResourcePools(strComponentType,strComponent,strCluster,"",false);
    }
	else
	{
		listResources = new ArrayList();

		if(strResource != null && strResource.indexOf("+")== -1)
	  	{
			listResources.add("+"+strResource.trim());
	  	}
		else if(strResource != null){
			listResources.add(strResource);
	  	}
	}

	for(int i=0;i<listGroup.size();i++)
	{
		Vector vectotMap = new Vector();
		HashMap hashAvgMap = new HashMap();
		HashMap hashmax = new HashMap();
		String strGroup=(String)listGroup.get(i);

		ArrayList listCompMeasures = esxutils.getrequiredMeasureList(strComponentType,subject,strGroup.trim());

		if(listResources!=null && listResources.size()>0){
			for(int aa=0;aa<listResources.size();aa++){
				mapResource.put((String)listResources.get(aa), new ArrayList());
			}
		}

		for(int j=0; j< listCompMeasures.size(); j++)
		{
			String grpTestMeasure 	= (String) listCompMeasures.get(j);
			String testMeasure      = grpTestMeasure.substring(grpTestMeasure.indexOf(":")+1,grpTestMeasure.length());

			String strTest = testMeasure.substring(0,testMeasure.lastIndexOf(":"));
			String strMeasure = testMeasure.substring(testMeasure.lastIndexOf(":")+1);

            ArrayList listMap = new ArrayList();
            ArrayList listPairAvg = new ArrayList();

            String strTmpMeasure = "";
            if(strMeasure.indexOf("#")>-1){
            	strTmpMeasure = strMeasure.substring(0,strMeasure.indexOf("#"));
            }else{
            	strTmpMeasure = strMeasure.trim();
            }

            String summaryval = reportInfo.getValue(subject,grpTestMeasure);

            if(summaryval.equals("") || summaryval.equals(" "))
      	  	  summaryval = "Avg";


			if((er_type != null && er_type.equals("Yes")) && (strMeasTest != null && !strMeasTest.equals(strTest+":"+strTmpMeasure)))
			{

			}
			else
			{
				if(er_type != null && er_type.equals("Yes"))
				{
					strResource = "--All--";
				}

				String strColumn  = dbInfo.getColumnForMeasure(strTest, strTmpMeasure);
				String strUnit  = tablesInfo.getUnitForMeasure(strTest, strTmpMeasure);

				String componentName = "";
				String clsuterName = "";
				if(strComponent != null && strComponent.indexOf(":")> -1)
				{
					componentName = strComponent.substring(strComponent.indexOf(":")+1,strComponent.lastIndexOf(":"));
					clsuterName = strComponent.substring(strComponent.lastIndexOf(":")+1);
				}
				else
				{
					componentName = strComponent;
					clsuterName = "NULL";
				}

				if(strCluster != null && !strCluster.equals("--All--") && strCluster.indexOf("+") == -1)
					strCluster =  "+"+strCluster;


				HashMap hashvalues = new HashMap();

				if(strColumn != null && !strColumn.equals(""))
				{
					hashvalues  =   esxDAO.buildDataForVCResource(componentName, clsuterName,strCluster, strResource, strTest, strTmpMeasure, startTime, endTime, summaryval,exeweekValue,er_trenddata,timeFrom,timeTo);
				}

				String mapkey = "";
				Vector vector = new Vector();

	            if(strMeasTest != null && grpTestMeasure.indexOf(strMeasTest)>-1)
	            {
	            	if(!graphMeasureDataMap.containsKey(strMeasTest))
	            	{
	            		graphMeasureDataMap.put(strMeasTest,hashvalues);
	            	}
	            	else
	            	{
	            		HashMap hashValue = (HashMap)graphMeasureDataMap.get(strMeasTest);
	            		hashValue.putAll(hashvalues);
	            	}

	            }

				// -5 marks a value that is not available
				if(!strColumn.equals(""))
				{
					if(mapResource.size() == 0 && hashvalues.size() == 0)
					{
						 for(int V=0;V<listResources.size();V++){
				            ArrayList listPercentile = new ArrayList();
				            String str = (String)listResources.get(V);

							if (summaryval.indexOf("Min") > -1)
				  	  		{
				    		  listPercentile.add(new Float(-5));//Min
				  	  		}
				  	  		if (summaryval.indexOf("Avg") > -1)
				  	  		{
				  	  			listPercentile.add(new Float(-5));//Avg
				  	  		}
				  	  		if (summaryval.indexOf("Max") > -1)
				  	  		{
				  	  			listPercentile.add(new Float(-5));//Max
				  	  		}
							mapResource.put(str,listPercentile);
						}
					}
					else if(mapResource.size() == 0 || mapResource.size() == hashvalues.size())
					{

					}
					else if(mapResource.size() > hashvalues.size())
					{

						Map resourcevaluesMap = new TreeMap(mapResource);
		              	Iterator itttt = resourcevaluesMap.keySet().iterator();

		              	while(itttt.hasNext())
		              	{
		              		String key = (String)itttt.next();

		              		if(!hashvalues.containsKey(key))
		              		{
		              			ArrayList listPercentile = new ArrayList();
		  						listPercentile.add(new Float(-5));//Min
		  			  			listPercentile.add(new Float(-5));//Avg
		  			  			listPercentile.add(new Float(-5));

		  			  			hashvalues.put(key, listPercentile);
		              		}
		              	}
					}
					else if(mapResource.size() < hashvalues.size())
					{
						 Map resourcevaluesMap = new TreeMap(hashvalues);

			              Iterator itttt = resourcevaluesMap.keySet().iterator();

			              ArrayList listvalue = new ArrayList();

			              while(itttt.hasNext())
			              {
			                String key = (String)itttt.next();

			                if(mapResource.containsKey(key))
			                {
			                	listvalue = (ArrayList)mapResource.get(key);
			                }
			                else
			                {
			                	ArrayList listPercentile = new ArrayList();
			  					for(int V=0;V<listvalue.size();V++)
			  					{
			  		  			   listPercentile.add(new Float(-5));

			  					}

			  		  			mapResource.put(key,listPercentile);
			                }
			              }

					}

					Map virtualguestMap = new TreeMap(hashvalues);
	                Iterator it = virtualguestMap.keySet().iterator();

	                while(it.hasNext())
	                {
	                  Vector vectorTemp = new Vector();
	                  String strInstance = (String)it.next();
	                  ArrayList listInstances = (ArrayList)hashvalues.get(strInstance);
	                  ArrayList list = new ArrayList();

	                  vectorTemp.add(strInstance);
	                  if(listInstances != null && listInstances.size()==2){
	                	  listPairAvg.add(String.valueOf((Float)listInstances.get(1)));
	                  }
	                  if(listInstances != null && listInstances.size() > 0)
	                  {
	  			        if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") > -1)
	  			        {
	  			          listMap.add(String.valueOf((Float)listInstances.get(0)));
	  			          list.add(listInstances.get(0));//Min
	  			          vectorTemp.add(listInstances.get(1));//Avg
	  			          list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(1)));//Avg
	  			          mapkey = "Avg";
	  			          list.add(listInstances.get(2));//Max
	  			        }
	  			         else if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") == -1)
	  			        {
	  			          listMap.add(String.valueOf((Float)listInstances.get(0)));
	  			          list.add(listInstances.get(0));//Min
	  			          vectorTemp.add(listInstances.get(1));//Avg
	  			          list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(1)));//Avg

	  			          mapkey = "Avg";

	  			        }
					        else if (summaryval.indexOf("Min") == -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") > -1)
					        {
					           listMap.add(String.valueOf((Float)listInstances.get(0)));
					           list.add(listInstances.get(0));//Avg
					           vectorTemp.add(listInstances.get(0));//Avg
					           list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(1)));
					           mapkey = "Avg";
					        }
					        else if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") == -1 && summaryval.indexOf("Max") > -1)
					        {
					          list.add(listInstances.get(0));//Min

					          if(vector!= null && vector.size() ==0 || vectorTemp.size()==1)
					          {
						          vectorTemp.add(listInstances.get(1));//Max

						          if(mapkey != null && mapkey.equals(""))
						          {
						        	  mapkey = "Max";
						          }
					          }

							list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(1)));

					        }
					        else if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") == -1 && summaryval.indexOf("Max") == -1)
					        {
					          if(vector!= null && vector.size() ==0 || vectorTemp.size()==1)
					          {
					        	  vectorTemp.add(listInstances.get(0));
					        	  if(mapkey != null && mapkey.equals(""))
					        	  {
					        		  String min = "Min";
					        	  }
					          }
					          list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(0)));

					          mapkey = "Avg";
					        }
					        else if (summaryval.indexOf("Min") == -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") == -1)
					        {
					          listMap.add(String.valueOf((Float)listInstances.get(0)));

					          if(vector != null && vector.size()== 0 || vectorTemp.size()==1)
					          {
						          vectorTemp.add(listInstances.get(0));

						          if(mapkey != null && mapkey.equals(""))
						          {
						        	  mapkey = "Avg";
						          }
					          }

	  			        	list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(0)));
	  			           }
	  			        else if (summaryval.indexOf("Min") == -1 && summaryval.indexOf("Avg") == -1 && summaryval.indexOf("Max") > -1)
	  			        {
	  			          if(vector != null && vector.size()== 0 || vectorTemp.size()==1)
	  			          {
	  			        	  vectorTemp.add(listInstances.get(0));//Max

	  			        	  if(mapkey != null && mapkey.equals(""))
	  			        	  {
	  			        		  mapkey = "Max";
	  			        	  }
	  			          }
	  			          list.add((Float)esxutils.getRoundOf(strTest, strTmpMeasure,(Float)listInstances.get(0)));
	  			        }
	  			        if(!vector.contains(vectorTemp))
	  			          vector.add(vectorTemp);

	  			        if (list!=null){
	  			        	if(!mapResource.containsKey(strInstance)){
	  			        		ArrayList listvalue = new ArrayList();
	  			        		listvalue.addAll(list);
	  			        		mapResource.put(strInstance,listvalue);
	  			        	}else{
	  			        		ArrayList listvalue = (ArrayList)mapResource.get(strInstance);
	  			        		listvalue.addAll(list);
	  			      			mapResource.put(strInstance,listvalue);
	  			        	}
	  		          }
	                  }
	                }

				}
				else
				{
					  if(mapResource.size() > 0)
			          {
			              Map virtualguestMap = new TreeMap(mapResource);
			              Iterator it = virtualguestMap.keySet().iterator();
			              ArrayList list = new ArrayList();
			              while(it.hasNext())
			              {
			            	  String str = (String)it.next();
			            	  list = (ArrayList)mapResource.get(str);

			            	  if (summaryval.indexOf("Min") > -1)
			      	  		  {
			      	  			 list.add(new Float(-5));//Min
			      	  		  }
			      	  		  if (summaryval.indexOf("Avg") > -1)
			      	  		  {
			      	  			  list.add(new Float(-5));//Avg
			      	  		  }
			      	  		  if (summaryval.indexOf("Max") > -1)
			      	  		  {
			      	  			  list.add(new Float(-5));//Max
			      	  		  }
			      	  		mapResource.put(str,list);


			              }
			          }
			          else
			          {
			        	  for(int V=0;V<listResources.size();V++){
				            ArrayList listPercentile = new ArrayList();
				            String str = (String)listResources.get(V);

							if (summaryval.indexOf("Min") > -1)
				  	  		{
				    		  listPercentile.add(new Float(-5));//Min
				  	  		}
				  	  		if (summaryval.indexOf("Avg") > -1)
				  	  		{
				  	  			listPercentile.add(new Float(-5));//Avg
				  	  		}
				  	  		if (summaryval.indexOf("Max") > -1)
				  	  		{
				  	  			listPercentile.add(new Float(-5));//Max
				  	  		}
							mapResource.put(str,listPercentile);
						}
			          }
				}


				if(!hashAvgMap.containsKey(strTest+":"+strTmpMeasure)){
	                  hashAvgMap.put(strTest+":"+strTmpMeasure,listMap);
	                }else{
	                  ArrayList listtemp = (ArrayList)hashAvgMap.get(strTest+":"+strTmpMeasure);
	                  listtemp.addAll(listMap);
	                  hashAvgMap.put(strTest+":"+strTmpMeasure,listtemp);
	         }


                  if(!hashmax.containsKey(strTest+":"+strTmpMeasure)){
	                  hashmax.put(strTest+":"+strTmpMeasure,listMap);
	                }else{
	                  ArrayList listtemp = (ArrayList)hashmax.get(strTest+":"+strTmpMeasure);
	                  listtemp.addAll(listMap);
	                  hashmax.put(strTest+":"+strTmpMeasure,listtemp);
	                }


                  if(!graphMap.containsKey(strTest+"/"+strTmpMeasure))
                    {
                      graphMap.put(strTest+"/"+strTmpMeasure,vector);
                    }else
                    {
                      Vector vectorTem = (Vector)graphMap.get(strTest+"/"+strTmpMeasure);
                      vectorTem.addAll(vector);
                    }

                    computeUnit.put(strTest+"/"+strTmpMeasure,strUnit);
                    computeMeasure.put(strTest+"/"+strTmpMeasure,mapkey);
				}

			}
		if (mapResource != null && mapResource.size() > 0)
		{
            Map virtualguestMap = new TreeMap(mapResource);
            Iterator it = virtualguestMap.keySet().iterator();
            while(it.hasNext())
            {
          	  int count = 0;
          	  String str = (String)it.next();
          	  ArrayList list = (ArrayList)mapResource.get(str);
          	  Vector vectvalue = new Vector();
          	  for(int k=0;k < list.size();k++){
				  if(((Float)list.get(k)).floatValue() == -5)
				  {
					count++;
				  }
  			    }
          	  if(list.size() > count)
          	  {
          		  vectvalue.add(str);
          		  vectvalue.addAll(list);
          	  }
          	  if(vectvalue.size() != 0 && !vectotMap.contains(vectvalue)){
          		  vectotMap.add(vectvalue);
          	  }
            }

            if(vectotMap.size() > 0)
            {
              hashMap.put(strGroup, vectotMap);

              Iterator iterat = new TreeMap(hashAvgMap).keySet().iterator();
              while(iterat.hasNext()){
            	  String key = (String)iterat.next();
            	  ArrayList arrayaverage = (ArrayList)hashAvgMap.get(key);

            	  if(key != null && key.indexOf(":") > -1)
            	  {
            		  String str_component =  key.substring(0,key.indexOf(":"));
            		  String str_measure =  key.substring(key.indexOf(":")+1);

            		  hashAvgMap.put(key, (String)esxutils.getRoundOf(str_component, str_measure,erutil.calculateAvg(arrayaverage)));
            	  }
            	  else
            		  hashAvgMap.put(key, erutil.calculateAvg(arrayaverage));
              }
              hashVMap.put(strGroup, hashAvgMap);

              iterat = new TreeMap(hashmax).keySet().iterator();
              while(iterat.hasNext()){
            	  String key = (String)iterat.next();
            	  ArrayList arrayaverage = (ArrayList)hashmax.get(key);
            	  String summarymax = erutil.getMaximum(arrayaverage);

            	  if(key != null && key.indexOf(":") > -1)
            	  {
            		  String str_component =  key.substring(0,key.indexOf(":"));
            		  String str_measure =  key.substring(key.indexOf(":")+1);

            		  hashmax.put(key, (String)esxutils.getRoundOf(str_component, str_measure,summarymax));
            	  }
            	  else
            		  hashmax.put(key, summarymax);
              }

              hashMaxMap.put(strGroup, hashmax);
            }
		}
	  mapResource = new HashMap();
	}

    setVCSummary(hashVMap);
    setVCSummaryMax(hashMaxMap);
    return hashMap;

}


  public HashMap getVirtualClusterVMs()
  {

	  erUserbean = new ErUserData(eruserid,false);
	  	user =   UserRegistry.getInstance().getUserByName(eruserid);
	  	if(user == null)
	  		user = erUserbean.getUser(eruserid);

	  	ErComponentsUtils erComponentsUtils= new ErComponentsUtils(user.getLoginID());

		ArrayList clients = new ArrayList();

		strCluster = request.getParameter("er_cluster");
		String component = request.getParameter("er_component");

		String reqDataCenter = request.getParameter("reqdatacenter");

		String strDatacenter = request.getParameter("er_datacenter");

		String strServer = request.getParameter("er_component");

		String strCompType =  request.getParameter("er_comptype");

		String s_allComponents  = request.getParameter("er_components");

		if(strCluster != null)
		{
			if((strCluster.indexOf("--All--") == -1 ) && (strCluster.indexOf("+")== -1))
		  	{
		  		strCluster = "+"+strCluster.trim();
		  	}
		}

		if(strServer != null && strServer.equals("--All--"))
		{
			strServer = s_allComponents;
			component = s_allComponents;
		}

		if(strServer.indexOf(",")> -1)
		{
			StringTokenizer tkn = new StringTokenizer(strComponentName,",");
			while(tkn.hasMoreTokens())
			{
				clients.add(tkn.nextToken());
			}
		}
		else
		{
			String clName = strServer;

			if(strServer.indexOf(":") > -1)
				clName = clName.substring(strServer.indexOf(":")+1, strServer.lastIndexOf(":"));

			clients.add(clName);
		}

		HashMap serverMap;
		if(reqDataCenter != null && reqDataCenter.equals("Yes"))
    	{
    			ErDataCenterBean erdatabean = new ErDataCenterBean();
    			serverMap = erdatabean.getDataCenterEsxServers(strCompType,strServer,strDatacenter, user);
    			strResource = "--All--";
    			er_testmeasure = request.getParameter("ermeasuretest");
    	}
    	else
    	{
    			serverMap = getClustersHost(strCluster,component,strComponentType,eruserid,startTime,endTime,exeweekValue,timeFrom,timeTo);

    			if(er_type != null && er_type.equals("Yes"))
    			{
    				strResource = "--All--";
    			}
    	}

    	HashMap resultmap = new HashMap();
    	HashMap summarymap = new HashMap();

    	String testMeasure =  esxutils.getTestMeasureCluster(strComponentType,subject);
        String serverCompName = testMeasure.substring(testMeasure.indexOf(":")+1,testMeasure.lastIndexOf(":"));
        String compList[] =  esxutils.getVCEsxComponentType(strComponentType);


    	for(int compCnt = 0; compCnt < compList.length; compCnt++)
    	{
    		String compType = compList[compCnt];

    		List licensekeys = erComponentsUtils.getAllComponentType();

    		if((licensekeys == null || licensekeys.contains(compType))
    				&& (serverMap == null || serverMap.containsKey(compType)))
    		{
    			ArrayList listResourceVMs = new ArrayList();
    			Vector vector = new Vector();

    			if(clients != null && clients.size() > 0)
    			{
    				for(int i=0; i< clients.size(); i++)
    				{
    					String componentName = (String) clients.get(i);

    					ArrayList esxKeysList;
    					Object obj = serverMap.get(compType);
    					if(obj instanceof HashMap)
    					{
    						HashMap cluserHashMap = (HashMap)obj;
    						esxKeysList = (ArrayList)cluserHashMap.get(componentName);
    					}
    					else
    						esxKeysList = (ArrayList)obj;

    					ArrayList vmKeysList = new ArrayList();
    					HashMap measureValues = new HashMap();
    					String strVmKeys = "";
    					String esxKeysStr = "";
    					String esxInstkeys  = "";

    					if(esxKeysList != null && !esxKeysList.isEmpty() && esxKeysList.size() >= 0)
    					{
    						for(int k=0; k < esxKeysList.size(); k++)
    						{
    							String esxkey = (String)esxKeysList.get(k);

    							if(esxkey != null && esxkey.indexOf(":") > -1)
    							{
    								esxKeysStr = esxKeysStr + "'" + esxkey.substring(esxkey.indexOf(":")+1) + "',";
    								esxInstkeys = esxInstkeys + "'" + esxkey.substring(esxkey.indexOf(":")+1,esxkey.lastIndexOf(":")) + "',";
    							}
    						}

    						if(esxKeysStr != null && esxKeysStr.length() > 1)
    						{
    							esxKeysStr=  esxKeysStr.substring(0,esxKeysStr.length()-1);
    							esxInstkeys=  esxInstkeys.substring(0,esxInstkeys.length()-1);
    						}

    						if(strResource != null && strResource.equals("--All--"))
    						{
    							if(esxKeysStr.indexOf(":") > -1)
    							{
    								String measureKey = esxutils.getCountTestforCompType("VIRTUAL_GUEST",compType);
    								listResourceVMs = vmdao.getVCClusterResourcePools(compType,esxInstkeys,measureKey,"");
    							}
    						}
    						else
    						{
    							listResourceVMs = getResourcesVMs(strComponentName,strResourcepool,startTime,endTime,timeFrom, timeTo,exeweekValue);
    						}

    						for(int v=0; v < listResourceVMs.size(); v++)
    						{
    							String vckey = ((String)listResourceVMs.get(v)).trim();
    							if(vckey.indexOf("+") == -1)
    							{
    								vmKeysList.add("+"+vckey);
    								strVmKeys = strVmKeys + "'+" + vckey + "',";
    							}
    							else
    							{
    								vmKeysList.add(vckey);
    								strVmKeys = strVmKeys + "'" + vckey + "',";
    							}
    						}
    						if(strVmKeys.length() > 0)
    						{
    							strVmKeys = strVmKeys.substring(0,strVmKeys.length()-1);
    						}

    						ArrayList listTestMeasure = reportInfo.getTestForComponent(compType.trim(), vmsubject);
    						Vector vectorVMs = new Vector();
    						HashMap hashvaluesMap = new HashMap();

    						for(int s=0; s < listTestMeasure.size(); s++)
    						{
    							if(s == 0)
    							{
    								for(int v=0; v < vmKeysList.size(); v++)
    								{
    									hashvaluesMap.put((String)vmKeysList.get(v), new ArrayList());
    								}
    							}

    							ArrayList listMap = new ArrayList();
    							String testInfo = (String)listTestMeasure.get(s);
    							String strTest = testInfo.substring(0,testInfo.indexOf(":"));
    							String strMeasure = testInfo.substring(testInfo.indexOf(":")+1);
    							String strTmpMeasure = "";
    							if(strMeasure.indexOf("#") > -1)
    								strTmpMeasure = strMeasure.substring(0,strMeasure.indexOf("#"));
    							else
    								strTmpMeasure = strMeasure.trim();

    							if(er_type != null && er_type.equals("Yes"))
    							{
    								strResource = "--All--";
    							}

    							if(er_type == null || !er_type.equals("Yes") || er_testmeasure == null
    									|| er_testmeasure.equals(strTest+":"+strTmpMeasure))
    							{
    								String summaryval = reportInfo.getValue(vmsubject,testInfo);
    								if(summaryval.equals("") || summaryval.equals(" "))
    									summaryval = "Avg";

    								String strColumn  = dbInfo.getColumnForMeasure(strTest, strTmpMeasure);
    								String strUnit  = tablesInfo.getUnitForMeasure(strTest, strTmpMeasure);

    								HashMap hashvalues = new HashMap();
    								if(strColumn != null && !strColumn.equals("") && strVmKeys != null && !strVmKeys.equals(""))
    								{
    									if(esxutils.isPoweredONMeasure(compType, strTmpMeasure))
    										hashvalues = esxDAO.getClusterVMPoweredon(strVmKeys, esxInstkeys, strTest, strTmpMeasure, startTime, endTime,
    												summaryval, exeweekValue, er_trenddata, timeFrom, timeTo, strResource);
    									else
    										hashvalues = esxDAO.buildDataForVCVM(strVmKeys, esxInstkeys, strTest, strTmpMeasure, startTime, endTime,
    												summaryval, exeweekValue, er_trenddata, timeFrom, timeTo, strResource);
    								}

    								String mapkey = "";
    								Vector vectorGraph = new Vector();

    								if(strMeasTest != null && testInfo.indexOf(strMeasTest) > -1)
    								{
    									if(!graphMeasureDataMap.containsKey(strMeasTest))
    										graphMeasureDataMap.put(strMeasTest,hashvalues);
    									else
    										((HashMap)graphMeasureDataMap.get(strMeasTest)).putAll(hashvalues);
    								}

    								// -5 marks a value that is not available
    								if(!strColumn.equals(""))
    								{
    									if(hashvaluesMap.size() == 0 && hashvalues.size() == 0)
    									{
    										for(int v=0; v < vmKeysList.size(); v++)
    										{
    											ArrayList listPercentile = new ArrayList();
    											String str = (String)vmKeysList.get(v);
    											if (summaryval.indexOf("Min") > -1)
    												listPercentile.add(new Float(-5));
    											if (summaryval.indexOf("Avg") > -1)
    												listPercentile.add(new Float(-5));
    											if (summaryval.indexOf("Max") > -1)
    												listPercentile.add(new Float(-5));
    											hashvaluesMap.put(str,listPercentile);
    										}
    									}
    									else
    									{
    										if(hashvaluesMap.size() != 0 && hashvaluesMap.size() != hashvalues.size())
    										{
    											if(hashvaluesMap.size() > hashvalues.size())
    											{
    												Iterator it = new TreeMap(hashvaluesMap).keySet().iterator();
    												while(it.hasNext())
    												{
    													String key = (String)it.next();
    													if(!hashvalues.containsKey(key))
    													{
    														ArrayList listPercentile = new ArrayList();
    														if (summaryval.indexOf("Min") > -1)
    															listPercentile.add(new Float(-5));
    														if (summaryval.indexOf("Avg") > -1)
    															listPercentile.add(new Float(-5));
    														if (summaryval.indexOf("Max") > -1)
    															listPercentile.add(new Float(-5));
    														hashvalues.put(key, listPercentile);
    													}
    												}

    												Iterator it1 = new TreeMap(hashvalues).keySet().iterator();
    												ArrayList listvalue = new ArrayList();
    												while(it1.hasNext())
    												{
    													String key = (String)it1.next();
    													if(hashvaluesMap.containsKey(key))
    													{
    														listvalue = (ArrayList)hashvaluesMap.get(key);
    														continue;
    													}
    													ArrayList listPercentile = new ArrayList();
    													for(int v=0; v < listvalue.size(); v++)
    														listPercentile.add(new Float(-5));
    													hashvaluesMap.put(key, listPercentile);
    												}
    											}
    											else if(hashvaluesMap.size() < hashvalues.size())
    											{
    												Iterator it = new TreeMap(hashvalues).keySet().iterator();
    												ArrayList listvalue = new ArrayList();
    												while(it.hasNext())
    												{
    													String key = (String)it.next();
    													if(hashvaluesMap.containsKey(key))
    													{
    														listvalue = (ArrayList)hashvaluesMap.get(key);
    														continue;
    													}
    													ArrayList listPercentile = new ArrayList();
    													for(int v=0; v < listvalue.size(); v++)
    														listPercentile.add(new Float(-5));
    													hashvaluesMap.put(key, listPercentile);
    												}
    											}
    										}

    										Iterator it = new TreeMap(hashvalues).keySet().iterator();
    										while(it.hasNext())
    										{
    											Vector vectorTemp = new Vector();
    											String strInstance = (String)it.next();
    											vectorTemp.add(strInstance);
    											ArrayList listInstances = (ArrayList)hashvalues.get(strInstance);
    											ArrayList list1 = new ArrayList();

    											if(listInstances != null && listInstances.size() > 0)
    											{
    												if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") > -1)
    												{
    													listMap.add(String.valueOf((Float)listInstances.get(0)));
    													list1.add(listInstances.get(0));//Min
    													vectorTemp.add(listInstances.get(1));//Avg
    													list1.add(listInstances.get(1));//Avg
    													mapkey = "Avg";
    													list1.add(listInstances.get(2));//Max
    												}
    												else if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") == -1)
    												{
    													listMap.add(String.valueOf((Float)listInstances.get(0)));
    													list1.add(listInstances.get(0));//Min
    													vectorTemp.add(listInstances.get(1));//Avg
    													list1.add(listInstances.get(1));//Avg
    													mapkey = "Avg";
    												}
    												else if (summaryval.indexOf("Min") == -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") > -1)
    												{
    													listMap.add(String.valueOf((Float)listInstances.get(0)));
    													list1.add(listInstances.get(0));//Avg
    													vectorTemp.add(listInstances.get(0));//Avg
    													list1.add(listInstances.get(1));
    													mapkey = "Avg";
    												}
    												else if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") == -1 && summaryval.indexOf("Max") > -1)
    												{
    													list1.add(listInstances.get(0));//Min
    													if(vectorGraph != null && vectorGraph.size() == 0 || vectorTemp.size() == 1)
    													{
    														vectorTemp.add(listInstances.get(1));//Max
    														if(mapkey != null && mapkey.equals(""))
    															mapkey = "Max";
    													}
    													list1.add(listInstances.get(1));
    												}
    												else if (summaryval.indexOf("Min") > -1 && summaryval.indexOf("Avg") == -1 && summaryval.indexOf("Max") == -1)
    												{
    													if(vectorGraph != null && vectorGraph.size() == 0 || vectorTemp.size() == 1)
    													{
    														vectorTemp.add(listInstances.get(0));
    														if(mapkey != null && mapkey.equals(""))
    														{
    															String min = "Min";
    														}
    													}
    													list1.add(listInstances.get(0));
    													mapkey = "Avg";
    												}
    												else if (summaryval.indexOf("Min") == -1 && summaryval.indexOf("Avg") > -1 && summaryval.indexOf("Max") == -1)
    												{
    													listMap.add(String.valueOf((Float)listInstances.get(0)));
    													if(vectorGraph != null && vectorGraph.size() == 0 || vectorTemp.size() == 1)
    													{
    														vectorTemp.add(listInstances.get(0));
    														if(mapkey != null && mapkey.equals(""))
    															mapkey = "Avg";
    													}
    													list1.add(listInstances.get(0));
    												}
    												else if (summaryval.indexOf("Min") == -1 && summaryval.indexOf("Avg") == -1 && summaryval.indexOf("Max") > -1)
    												{
    													if(vectorGraph != null && vectorGraph.size() == 0 || vectorTemp.size() == 1)
    													{
    														vectorTemp.add(listInstances.get(0));//Max
    														if(mapkey != null && mapkey.equals(""))
    															mapkey = "Max";
    													}
    													list1.add(listInstances.get(0));
    												}

    												if(!vectorGraph.contains(vectorTemp))
    													vectorGraph.add(vectorTemp);

    												if (list1 != null)
    												{
    													if(!hashvaluesMap.containsKey(strInstance))
    													{
    														ArrayList listvalue = new ArrayList();
    														listvalue.addAll(list1);
    														hashvaluesMap.put(strInstance,listvalue);
    														continue;
    													}
    													ArrayList listvalue = (ArrayList)hashvaluesMap.get(strInstance);
    													listvalue.addAll(list1);
    													hashvaluesMap.put(strInstance,listvalue);
    												}
    											}
    										}
    									}
    								}
    								else if(hashvaluesMap.size() > 0)
    								{
    									Iterator it = new TreeMap(hashvaluesMap).keySet().iterator();
    									while(it.hasNext())
    									{
    										String str = (String)it.next();
    										ArrayList list1 = (ArrayList)hashvaluesMap.get(str);
    										if (summaryval.indexOf("Min") > -1)
    											list1.add(new Float(-5));
    										if (summaryval.indexOf("Avg") > -1)
    											list1.add(new Float(-5));
    										if (summaryval.indexOf("Max") > -1)
    											list1.add(new Float(-5));
    										hashvaluesMap.put(str,list1);
    									}
    								}
    								else
    								{
    									for(int v=0; v < vmKeysList.size(); v++)
    									{
    										ArrayList listPercentile = new ArrayList();
    										String str = (String)vmKeysList.get(v);
    										if (summaryval.indexOf("Min") > -1)
    											listPercentile.add(new Float(-5));
    										if (summaryval.indexOf("Avg") > -1)
    											listPercentile.add(new Float(-5));
    										if (summaryval.indexOf("Max") > -1)
    											listPercentile.add(new Float(-5));
    										hashvaluesMap.put(str,listPercentile);
    									}
    								}

    								if(!measureValues.containsKey(strTest+":"+strTmpMeasure))
    								{
    									measureValues.put(strTest+":"+strTmpMeasure,listMap);
    								}
    								else
    								{
    									ArrayList listtemp = (ArrayList)measureValues.get(strTest+":"+strTmpMeasure);
    									listtemp.addAll(listMap);
    									measureValues.put(strTest+":"+strTmpMeasure,listtemp);
    								}

    								if(!graphMap.containsKey(strTest+"/"+strTmpMeasure))
    								{
    									graphMap.put(strTest+"/"+strTmpMeasure,vectorGraph);
    								}
    								else
    								{
    									Vector vectorTem = (Vector)graphMap.get(strTest+"/"+strTmpMeasure);
    									vectorTem.addAll(vectorGraph);
    								}

    								computeUnit.put(strTest+"/"+strTmpMeasure,strUnit);
    								computeMeasure.put(strTest+"/"+strTmpMeasure,mapkey);
    							}
    						}

    						Iterator iterator = new TreeMap(hashvaluesMap).keySet().iterator();
    						while(iterator.hasNext())
    						{
    							String key = (String)iterator.next();
    							ArrayList listvalue = (ArrayList)hashvaluesMap.get(key);
    							Vector vectvalue = new Vector();
    							int count = 0;
    							for(int k=0; k < listvalue.size(); k++)
    							{
    								if(((Float)listvalue.get(k)).floatValue() == -5)
    									count++;
    							}
    							if(listvalue.size() > count)
    							{
    								vectvalue.add(componentName+":"+key);
    								vectvalue.addAll(listvalue);
    							}
    							if(vectvalue.size() != 0)
    								vectorVMs.add(vectvalue);
    						}

    						vector.addAll(vectorVMs);

    						if(vectorVMs.size() != 0)
    						{
    							resultmap.put(compType,vector);

    							Iterator iter = new TreeMap(measureValues).keySet().iterator();
    							while(iter.hasNext())
    							{
    								String key = (String)iter.next();
    								ArrayList listvalue = (ArrayList)measureValues.get(key);
    								String newval = erutil.calculateAvg(listvalue);
    								if(newval != null && !newval.equals("-") && !newval.equals("-5.0"))
    								{
    									double calValue = Double.parseDouble(newval);
    									newval = erutil.round(calValue, 2);
    								}

    								measureValues.put(key, newval);
    							}
    							summarymap.put(compType,measureValues);
    						}
    					}
    				}
    			}
    		}
    	}

    	setVMSummary(summarymap);
      	return resultmap;
  	}

public HashMap generateGraphMap(String graphType)
{

  		  HashMap hashMap = new HashMap();
  		  hashMap.put("startDate",startDate);
  		  hashMap.put("endDate",endDate);
  		  hashMap.put("startHr",startHr);
  		  hashMap.put("endHr",endHr);
  		  hashMap.put("startMin",startMin);
  		  hashMap.put("endMin",endMin);
  		  hashMap.put("er_trenddata",er_trenddata);
  		  hashMap.put("erTimeline",erTimeline);
  		  hashMap.put("hrFrom",hrFrom);
    	  hashMap.put("minFrom",minFrom);
   		  hashMap.put("hrTo",hrTo);
   		  hashMap.put("minTo",minTo);
   		  hashMap.put("timeFrom",timeFrom);
   		  hashMap.put("timeTo",timeTo);
   		  hashMap.put("startSec",startSec);
   		  hashMap.put("endSec",endSec);
  		  hashMap.put("excludeWeekend",exeweekValue);
  		  hashMap.put("sub",subject);
  		  hashMap.put("strMeasTest",strMeasTest);
  		  hashMap.put("er_mode",er_mode);
     	  hashMap.put("strComponentType",strComponentType);
   		  hashMap.put("er_report",er_report);
   		  hashMap.put("inidate", "");
   		  hashMap.put("ervm_type", "vc_cluster");


  		  hashMap.put("computeUnit",computeUnit);
		  hashMap.put("computeMeasure",computeMeasure);
		  hashMap.put("er_showby",er_showby);
		  hashMap.put("forpdf",forpdf);
		  hashMap.put("disabletitle",disabletitle);

  		  ErEsxVMGraphsBean esxgh_bean = new ErEsxVMGraphsBean(eruserid,graphMap,hashMap);
  		  HashMap graphURL = new HashMap();

  		  if (graphType == null || !graphType.equals("distribution"))
  		  {
  		      graphURL = esxgh_bean.collectChartDataImage();
  		  }
  		  else
  		  {
  		      graphURL =esxgh_bean.distributionGraphData();
  		      rangeServerPairs = esxgh_bean.rangeServerPairs;
  		      setRangeServerPairs(rangeServerPairs);
  		  }

  		  return graphURL;

  	}

}
