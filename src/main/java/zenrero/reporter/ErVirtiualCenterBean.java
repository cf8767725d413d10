package zenrero.reporter;

import com.eg.EgDbInfo;
import com.eg.EgReportInfo;
import com.eg.EgTablesInfo;
import com.eg.EgURLDecoder;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.util.DateUtil;

import zenrero.EgEsxVMDAO;

import jakarta.servlet.ServletRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

public class ErVirtiualCenterBean 
{
	EgDbInfo dbInfo = new EgDbInfo("manager");	
	EgReportInfo reportInfo=new EgReportInfo("manager");
	EgTablesInfo tablesInfo= new EgTablesInfo("manager");
	ErUserData erUserbean = null;
	User user = null;
    ServletRequest request =null;
    ErEsxVMutils esxutils=new ErEsxVMutils();
    ErUtils erutil= new ErUtils();  
	ReporterDAOFactory reportDAO = ReporterDAOFactory.getInstance();
	EgEsxVMDAO esxDAO = reportDAO.getEsxVMDAO();

    String startDate="",endDate="",startHr="",endHr="",startMin="",endMin="",startTime="",endTime="",eruserid="";
	String execudeWeekend="",exeweekValue="";
	String er_trenddata="",hrFrom="",minFrom="",hrTo="",minTo="",timeFrom="",er_type="",timeTo="",erTimeline="";
	String startSec="",endSec="";
	String  currentDateFormat = "",strComponentName ="",strComponentType="",select_group="",strgroup="",forpdf="";
	String  sortby="",er_showby="";
	String includeSubZone = "",er_testmeasure="",select_groupName="",er_mode="",disabletitle="";

	String[] strArry=null,select_sort = null;
	String subject = "VIRTUAL_CENTER";
	String hostsubject ="VIRTUAL_HOST";
	String visiblesamples="";
	HashMap mapSummary = null;
	HashMap mapSummaryMax = null;
	
	public HashMap hashAvg = new HashMap(); //stores avg for esx vc deatils
	public HashMap hashMax = new HashMap(); //stores max for esx vc deatils
	public HashMap healthMap = new HashMap();
	public HashMap graphMap = new HashMap();
	public HashMap computeUnit=new HashMap();
	public HashMap computeMeasure=new HashMap();
	public HashMap hashEsxAvgTestMes = new HashMap();
	public HashMap hashEsxMaxTestMes = new HashMap();
    String strMeasTest="";
	HashMap graphMeasureDataMap = new HashMap();
	Hashtable rangeServerPairs = new Hashtable();
	public ArrayList listTestMeasure =new ArrayList();
    ArrayList  infostoomit= reportInfo.getVariables("INFOS_TO_BE_OMITTED");

	String[] strMeasuresortArray = {"Virtual_Center","Virtual_Center","Virtual_Center_Cluster","Virtual_Center_Host","Virtual_Center_VM"};


	public void setRangeServerPairs(Hashtable rangeServerPairs)
    {
        this.rangeServerPairs = rangeServerPairs;
    }
	
	public HashMap getmappedGraph(){
    	
    	return graphMeasureDataMap;
	}

	public Hashtable getRangeServerPairs()
    {
        return rangeServerPairs;
    }

	public void setSummary(HashMap mapSummary){
		this.mapSummary = mapSummary;
	}
	
	public HashMap getSummary(){
		return mapSummary;
	}
	
	public void setSummaryMax(HashMap mapSummaryMax){
		this.mapSummaryMax = mapSummaryMax;
	}
	
	public HashMap getSummaryMax(){
		return mapSummaryMax;
	}
	
	public void initRequest(ServletRequest request){
	
		this.request=request;
		//Calender Requests required for Trend Data
        strComponentName = request.getParameter("er_component");
		strComponentType = request.getParameter("er_comptype");
		erTimeline= request.getParameter("er_timeline");

		if((erTimeline.indexOf(" "))<=-1){
		   try{					
		   	 erTimeline = EgURLDecoder.decode(erTimeline,"UTF-8");
		   }catch(Exception e){
			   System.out.println(e);
		   }
		}
		
		er_trenddata = request.getParameter("er_trenddata");
		er_showby=request.getParameter("er_showby");

		if(er_showby==null){
			String topParam=request.getParameter("er_top");
			if(topParam!=null)
			   er_showby=topParam;
			else{
				visiblesamples = reportInfo.getNoOfBars(hostsubject,"top");
				er_showby="Top - "+visiblesamples.trim();
			}
		}

		 eruserid = request.getParameter("userID");
	  	if(eruserid==null)
	  		eruserid=request.getParameter("eruserid");

	  	erUserbean = new ErUserData(eruserid,false);
		  user = UserRegistry.getInstance().getUserByName(eruserid);
		  if(user==null )
			user = erUserbean.getUser(eruserid);
		  currentDateFormat = user.getUserDateFormat();
		 
		
		
		startDate = request.getParameter("startdate");
		endDate = request.getParameter("enddate");
		 startHr = request.getParameter("starthr");
		 endHr = request.getParameter("endhr");
		 startMin = request.getParameter("startmin");
		 endMin = request.getParameter("endmin");


		startDate=DateUtil.changeDateFormat(startDate, currentDateFormat, "dd-MM-yyyy");
		endDate=DateUtil.changeDateFormat(endDate, currentDateFormat, "dd-MM-yyyy");
		
		select_sort = request.getParameterValues("select_sort");
		if(select_sort==null)
			select_sort = (new String[] { "Virtual_Center_Cluster" });
		 
		
		
		includeSubZone = request.getParameter("includeSubZone");
		er_type = request.getParameter("er_type");
		forpdf = request.getParameter("forpdf");
		er_mode = request.getParameter("er_mode");
		disabletitle = request.getParameter("disabletitle");
        strgroup  = request.getParameter("select_group");	
		select_group=strgroup;
		sortby=request.getParameter("er_sort");
		select_groupName = request.getParameter("select_groupName");

		startTime = startDate + " " + startHr +":"+ startMin +":"+"00";
		endTime = endDate + " " + endHr +":"+ endMin +":"+"00";
		
		
		eruserid = request.getParameter("eruserid");
		execudeWeekend = request.getParameter("er_excwe");
		hrFrom = request.getParameter("timefrom");
		minFrom = request.getParameter("minfrom");
		hrTo = request.getParameter("timeto");
		minTo = request.getParameter("minto");
		er_testmeasure=request.getParameter("er_measure");		
		strMeasTest=er_testmeasure;
		timeFrom = hrFrom +":"+ minFrom +":"+"00";
		timeTo = hrTo +":"+ minTo +":"+"00";	
    
         //Check if the timezone of the manager is equal with the user level timezone
		
		String mgrTimeZoneId = erutil.getMgrTimeZoneId();
		if(mgrTimeZoneId != null && user!=null && (mgrTimeZoneId.equals(user.getUserTimeZone())||user.getUserTimeZone().equals("default")) ) //Both are equal
		{
			if((erTimeline != null && !erTimeline.equals("Any")) && (er_trenddata!=null && !er_trenddata.equals("Yes")))
				endTime = "-1";			
		}
		
		if(execudeWeekend != null && execudeWeekend.equalsIgnoreCase("Yes"))
			exeweekValue=reportInfo.getExcludeWeekend(subject);
		
		if(!"Component".equalsIgnoreCase(strgroup))
			select_groupName = request.getParameter("select_groupName");
		else
			strArry=request.getParameterValues("select_groupName");
		
		if(timeTo.equals("24:00:00"))
    		timeTo="23:59:59";
		
	}
	 
	public HashMap getVirtualCenterInfo()
	{
		ArrayList vec = new ArrayList();
		HashMap hashData = new HashMap();//Hashdata for displaying in html jsp page
		String strComponentType = this.strComponentType;
		String hostcomp = "";
		ArrayList hostdata = new ArrayList();
		hostdata.add(this.strComponentType);
		
		ArrayList meas = new ArrayList();
		ArrayList components= new ArrayList();
		
		components=esxutils.getChosenGroupComponents(hostdata,select_groupName,strgroup,eruserid,includeSubZone,strArry);//vector of components
		ArrayList arrhosts=new ArrayList();
		ArrayList healthList = new ArrayList();
		
		String hostname = "";

		for(int i = 0; i< components.size(); i++)
		{
			String xcompid = "";
			String xname = "";
			String xcomp=(String)components.get(i);	
			
			 if("Zone".equalsIgnoreCase(strgroup)&&!"--Default--".equalsIgnoreCase(select_groupName)){
				 xname = xcomp.substring(xcomp.indexOf(":")+1,xcomp.lastIndexOf(":"));
				 xcompid = xcomp.substring(xcomp.lastIndexOf(":")+1);
				 hostname = xcomp.substring(0,xcomp.indexOf(":"));
			}else{
				 xname = xcomp.substring(0,xcomp.indexOf(":"));
				 xcompid = xcomp.substring(xcomp.indexOf(":")+1,xcomp.lastIndexOf(":"));
				 hostname = xcomp.substring(xcomp.lastIndexOf(":")+1);
			}

			if(xcompid.indexOf(":")>-1)
			{
				xcompid=xcompid.substring(0,xcompid.indexOf(":"));
			}
			String xcompiduser = xname+":"+xcompid;
			String goodservicekey=xname+":"+xcompid+":"+strComponentType;
			vec.add(xcompiduser);
			String goodnessnumber = esxutils.findGoodness(startDate,endDate,goodservicekey);
			healthMap.put(goodservicekey,goodnessnumber);	
						
			arrhosts.add(xname);			
		}
		ArrayList arraytot = new ArrayList();
		ArrayList tot = new ArrayList();	
		int x = 0;
		ArrayList arrcomp= new ArrayList();
		
		
		if(arrhosts.size() > 250)//If components size is greater than 250
		{
			String comma = "";
			for(int i = 0; i < arrhosts.size(); i++)
			{
				String zz = (String)arrhosts.get(i);	
				arrcomp.add((String) vec.get(i));
				comma = comma + "'" + zz + "'"+",";//Commas for including in Where condition of every component
				x = x + 1;
				if(x >= 250)
				{
					x = 0;
					if(comma.length()>1)
						comma = comma.substring(0,comma.length()-1);	

					tot.add(comma);
					arraytot.add(arrcomp);
					comma = "";
					arrcomp= new ArrayList();
				}				
			}
			if(!comma.equals(""))
			{
				if(comma.length()>1)
					comma = comma.substring(0,comma.length()-1);	
				tot.add(comma);
				arraytot.add(arrcomp);
			}
		}
		else//Components less than 250
		{
			ArrayList arr = new ArrayList();
			String comma = "";
			for(int i = 0; i < arrhosts.size(); i++)
			{
				String zz = (String)arrhosts.get(i);
				arr.add((String) vec.get(i));
				comma = comma +"'"+ zz +"'"+",";//Commas for including in Where condition of every component	
			}
			if(comma.length()>1)
				comma = comma.substring(0,comma.length()-1);
			if(!comma.equals(""))
			{
				tot.add(comma);
				arraytot.add(arr);
			}						
		}
		
		ArrayList arrLst = new ArrayList();  // to Sort the Particular Object
		if(select_sort!=null)
			arrLst.addAll(Arrays.asList(select_sort));
		HashMap summary = new HashMap();
		HashMap summaryMax = new HashMap();
		int vCCount=0;
		for(int j =0; j<strMeasuresortArray.length; j++){//for j loop measure sort start here	
			HashMap reportdata =new HashMap();//Avg values of each measure
			HashMap reportdataMax =new HashMap();//Max values of each measure
			String subType="";

			if(arrLst.contains(strMeasuresortArray[j])){
				
				if(strMeasuresortArray[j]!=null&&strMeasuresortArray[j].equals("Virtual_Center")){
					if(vCCount==0){
						subType="System";
						vCCount=vCCount+1;
					}else{
						subType="Default";
					}
				}else if(strMeasuresortArray[j]!=null&&strMeasuresortArray[j].equals("Virtual_Center_Cluster")){
					subType="Virtual_Cluster";
				}	
				meas = esxutils.getVCGroupMeasure(subType, subject,strComponentType);//Get Measure for this measure type Group
				Vector vtot = new Vector();
				HashMap compData = new HashMap();//Measure values per component, collected over all batches
				for(int k = 0; k < tot.size(); k++)  // for k loop for total components start here
				{
					HashMap xhash= new HashMap();

					String xtot1 = (String)tot.get(k);
					ArrayList arrcompo = (ArrayList)arraytot.get(k);
					for(int g = 0; g < arrcompo.size(); g++)//for initializing component 
					{
						String compo =(String)arrcompo.get(g);
						
						ArrayList arrlst = new ArrayList();
						xhash.put(compo,arrlst);
					}	
					for(int i=0;i<meas.size();i++)//Initially loop through Measures,so that can calculate on to on Measure
					{
						String xcomp =(String)meas.get(i); 
						String xsub=strComponentType+":"+subType;
						String xmes1 = xcomp.substring(xcomp.indexOf(xsub)+xsub.length()+1);
						String xmes=xmes1;
						if(xmes1.indexOf("#")>-1){
							xmes = xmes1.substring(0,xmes1.indexOf("#"));
						}else{
							xmes=xmes1.trim();
						}
						String xmesloop = xmes.substring(0,xmes.indexOf(":"));
						String xmeasure = xmes.substring(xmes.indexOf(":")+1);
						
						String tuple = tablesInfo.getUnitForMeasure(xmesloop,xmeasure);
						String aggType = reportInfo.getValue(subject,xcomp);//To get from measuretiles
						String dbCol = dbInfo.getColumnForMeasure(xmesloop,xmeasure);

						HashMap data1 = new HashMap();
						ArrayList minList = new ArrayList();
						ArrayList maxList = new ArrayList();						
						//Trend data: only the requested measure is processed
						if(er_type!=null&&er_type.equals("Yes")&&(er_testmeasure!=null&& !er_testmeasure.equals(xmesloop+":"+xmeasure)))
						   continue;
						if(dbCol!=null && !dbCol.equals(""))
						{						
							data1 =(HashMap)esxDAO.buildVirtualCluster(xmesloop,xmeasure,startTime,endTime,xtot1,aggType,exeweekValue,er_trenddata,timeFrom,timeTo,subType);
						}
						String compMeasureType = "";
						Vector vec1 = new Vector();
						HashMap data11 = changeServerNameCollectDataMap(arrcompo,data1,subType);
						if((strMeasTest!=null) && (xcomp.indexOf(strMeasTest)>-1))
						{
							if(!graphMeasureDataMap.containsKey(strMeasTest))
								graphMeasureDataMap.put(strMeasTest,data11);
							else
								((HashMap)graphMeasureDataMap.get(strMeasTest)).putAll(data11);
						}
						
						if(!dbCol.equals(""))
						{						
							if(xhash.size() == 0 && data11.size() == 0)
							{								
								for(int g = 0; g < arrcompo.size(); g++)//for initializing component 
								{			
									ArrayList arrlst = new ArrayList();
									String compo =(String)arrcompo.get(g);
									if(aggType.indexOf("Min") > -1)
										arrlst.add(esxutils.NOTAVAILABLE);
									if(aggType.indexOf("Avg") > -1)
										arrlst.add(esxutils.NOTAVAILABLE);
									if(aggType.indexOf("Max") > -1)
										arrlst.add(esxutils.NOTAVAILABLE);

									xhash.put(compo,arrlst);
								}		
							}
							else if((xhash.size() != 0) && (xhash.size() != data11.size()))
							{
								if(xhash.size() > data11.size())
								{
									Iterator itr = new HashMap(xhash).keySet().iterator(); 
									ArrayList xarr = new ArrayList();

									while(itr.hasNext()) 
									{
										String compp = (String)itr.next(); 
										String compAlone = "";
										if(subType!=null&&subType.equals("Virtual_Cluster")){
											if(compp!=null&&compp.indexOf("|")>-1){
												compAlone=compp.substring(0,compp.indexOf("|"));
											}
										}else{
											compAlone=compp;
										}
										
										if(arrcompo.contains(compAlone)){
											if(!data11.containsKey(compp))
											{
												ArrayList xarrlst = new ArrayList();
												xarrlst.add(esxutils.NOTAVAILABLE);
												xarrlst.add(esxutils.NOTAVAILABLE);
												xarrlst.add(esxutils.NOTAVAILABLE);
												data11.put(compp,xarrlst);
											}
										}
									}
								}
								else if(xhash.size() < data11.size())
								{
									Iterator itr = new HashMap(data11).keySet().iterator(); 
									ArrayList xarr = new ArrayList();

									while(itr.hasNext()) 
									{
										String compp = (String)itr.next(); 
										String compAlone = "";
										if(subType!=null&&subType.equals("Virtual_Cluster")){
											if(compp!=null&&compp.indexOf("|")>-1){
												compAlone=compp.substring(0,compp.indexOf("|"));
											}
										}else{
											compAlone=compp;
										}
										if(arrcompo.contains(compAlone))
										{
											if(xhash.containsKey(compp))
											{
												ArrayList xz = (ArrayList)xhash.get(compp);
												xarr = xz;
											}
											else 
											{
												ArrayList xnotavail = new ArrayList();
												for(int ab = 0; ab < xarr.size(); ab++)
													xnotavail.add(esxutils.NOTAVAILABLE);

												xhash.put(compp,xnotavail);
											}
										}
									}
								}
							}											
							Iterator itr2 = new HashMap(data11).keySet().iterator(); 

							while(itr2.hasNext()) 
							{
								Vector vec11 = new Vector();
								String key = (String)itr2.next();
								String compAlone = "";
								if(subType!=null&&subType.equals("Virtual_Cluster")){
									if(key!=null&&key.indexOf("|")>-1){
										compAlone=key.substring(0,key.indexOf("|"));
									}
								}else{
									compAlone=key;
								}
								if(!arrcompo.contains(compAlone))
									continue;

								ArrayList v = (ArrayList)data11.get(key);
								ArrayList vlisttest = new ArrayList();

								vec11.add(key+":"+strComponentType);
								if(v != null && v.size() == 3)
								{	
									minList.add(String.valueOf((Float)v.get(1)));//For calculating the Avg of Avg 
									maxList.add(String.valueOf((Float)v.get(2)));//For calculating the max of Max
									
									if(aggType.indexOf("Min") > -1){
										vlisttest.add(v.get(0));
									}
									if(aggType.indexOf("Avg") > -1)//if only Avg available
									{
										vec11.add((Float)esxutils.getRoundOf(xmesloop, xmeasure,(Float)v.get(1)));
										vlisttest.add((Float)esxutils.getRoundOf(xmesloop, xmeasure,(Float)v.get(1)));
										//Check for compMeasureType Assignment
										compMeasureType = "Avg";
									}

									if(aggType.indexOf("Max") > -1)//if only max available
									{		
										//plotting Max Values on graph even when other aggregate values available.....start from here
										if(vec1 != null && vec1.size() == 0 || vec11.size() == 1)
										{
											vec11.add(v.get(2));
											if(compMeasureType.equals(""))
												compMeasureType = "Max"; 
										}
										vlisttest.add(v.get(2));//Adding only Max Value if it has Min & Avg values
										//Plotting Max Values on graph even when other aggregate values available end here
									}							
									if(!vec1.contains(vec11)){  
										vec1.add(vec11);
									}									
									if(vlisttest != null)
									{
										if(!xhash.containsKey(key)){//if table doesn't contains the xcomp
											ArrayList newValues=new ArrayList();
											newValues.addAll(vlisttest);
											xhash.put(key,newValues);
										}else{
											ArrayList existingValues=(ArrayList)xhash.get(key);
											existingValues.addAll(vlisttest);
											xhash.put(key,existingValues);
										}
									}
								}								
							}						
						}
						else
						{
							if(xhash.size() > 0)
							{
								Iterator itr = new HashMap(xhash).keySet().iterator(); 
								ArrayList xarr = new ArrayList();

								while(itr.hasNext()) 
								{
									String compp = (String)itr.next(); 
									ArrayList xv = (ArrayList)xhash.get(compp);

									if(aggType.indexOf("Min") > -1)
										xv.add(esxutils.NOTAVAILABLE);
									if(aggType.indexOf("Avg") > -1)
										xv.add(esxutils.NOTAVAILABLE);
									if(aggType.indexOf("Max") > -1)
										xv.add(esxutils.NOTAVAILABLE);

									xhash.put(compp,xv);													
								}
							} 
							else
							{
								for(int g = 0; g < arrcompo.size(); g++)//for initializing component 
								{		
									ArrayList xarrlst = new ArrayList();
									String compo =(String)arrcompo.get(g);

									if(aggType.indexOf("Min") > -1)
										xarrlst.add(esxutils.NOTAVAILABLE);
									if(aggType.indexOf("Avg") > -1)
										xarrlst.add(esxutils.NOTAVAILABLE);
									if(aggType.indexOf("Max") > -1)
										xarrlst.add(esxutils.NOTAVAILABLE);

									xhash.put(compo,xarrlst);
								}												
							}
						}
						if(!reportdata.containsKey(xmesloop+":"+xmeasure))
						{
							reportdata.put(xmesloop+":"+xmeasure,minList);
						}
						else
						{
							ArrayList avgValues = (ArrayList)reportdata.get(xmesloop+":"+xmeasure);
							avgValues.addAll(minList);
							reportdata.put(xmesloop+":"+xmeasure,avgValues);
						}
						if(!reportdataMax.containsKey(xmesloop+":"+xmeasure))
						{
							reportdataMax.put(xmesloop+":"+xmeasure,maxList);
						}
						else
						{
							ArrayList maxValues = (ArrayList)reportdataMax.get(xmesloop+":"+xmeasure);
							maxValues.addAll(maxList);
							reportdataMax.put(xmesloop+":"+xmeasure,maxValues);
						}
						if(!graphMap.containsKey(xmesloop+"/"+xmeasure))
						{							
							graphMap.put(xmesloop+"/"+xmeasure,vec1);
						}
						else
						{
							Vector vec2 = new Vector();
							vec2 = (Vector)graphMap.get(xmesloop+"/"+xmeasure);
							vec2.addAll(vec1);
						}
						computeUnit.put(xmesloop+"/"+xmeasure,tuple);
						computeMeasure.put(xmesloop+"/"+xmeasure,compMeasureType);	
					}//for i===measure==end here
					if(xhash!=null&&xhash.size()!=0){
						Iterator itr1 = new HashMap(xhash).keySet().iterator(); 	
						while(itr1.hasNext()) 
						{
							String key = (String)itr1.next();
							ArrayList listmes=(ArrayList)xhash.get(key);
							if(subType!=null&&subType.equals("Virtual_Cluster")){
								if(key!=null&&key.indexOf("|")>-1){
									String compAlone=key.substring(0,key.indexOf("|"));
									if(arrcompo!=null&&!arrcompo.contains(compAlone))
										continue;
								}
							}else if(arrcompo!=null&&!arrcompo.contains(key)){
								continue;
							}
							if(listmes!=null&&listmes.size()>0)
								compData.put(key,listmes);
						}
					}					
				}//k==total

				//Drop components whose values are all not available
				Iterator itrNa = new HashMap(compData).keySet().iterator();
				while(itrNa.hasNext())
				{
					String key = (String)itrNa.next();
					ArrayList listmes=(ArrayList)compData.get(key);
					if(listmes!=null&&listmes.size()>0){
						int countNa=0;
						for(int n=0;n<listmes.size();n++){
							if(((Float)listmes.get(n)).floatValue()==-5.0){
								countNa++;
							}
						}
						if(countNa==listmes.size()){
							compData.remove(key);
						}
					}
				}

				if(sortby!=null && !sortby.equals("") && !sortby.equals("null")){ //Index Provided
					int sortindex = Integer.parseInt(sortby);
					if(sortindex>0){
						ErSort.index=sortindex;
					}
					else
					   ErSort.index=0;
				}

				Iterator itr1 = new HashMap(compData).keySet().iterator(); 	
				while(itr1.hasNext()) 
				{
					String key = (String)itr1.next();
					ArrayList listmes=(ArrayList)compData.get(key);
					Vector xtotval = new Vector();
					xtotval.add(key);
					xtotval.addAll(listmes);
					if(subType!=null&&subType.equals("Default")){
						String loc = (String)healthMap.get(key+":"+strComponentType);
						if(listmes!=null&&loc!=null&&!loc.equals("-")){
							healthList.add(loc);
							xtotval.add(new Float(loc));
						}								
					}
					
					if(sortby!=null && !sortby.equals("") && !sortby.equals("null") && xtotval!=null && xtotval.size()>0){ //Index Provided
						vtot.add(xtotval);
						if(strMeasuresortArray[j]!=null && arrLst.contains(strMeasuresortArray[j])){
							Collections.sort(vtot,new ErSort());
						}
					}
					else{
						vtot.add(xtotval);
					}	//After Sort//vtot contains all the components,its measure goodness and avg	
				}
				if(vtot!=null && vtot.size()>0){							
					hashData.put(strMeasuresortArray[j]+":"+subType,vtot);
				}		
				Iterator it1= new HashMap(reportdata).keySet().iterator();
				while(it1.hasNext()){
					String key1=(String)it1.next();
					ArrayList avglisttest=(ArrayList)reportdata.get(key1);
					String calAvg = erutil.calculateAvg(avglisttest);
					String testName2=key1.substring(0,key1.indexOf(":"));							
					String testName1=key1.substring(key1.indexOf(":")+1);
					reportdata.put(key1,(String)esxutils.getRoundOf(testName2,testName1,calAvg));	
					hashAvg.put(strComponentType,reportdata);//Each measure Test with related values
				}

				Iterator itr12 = new HashMap(reportdataMax).keySet().iterator(); 
				while(itr12.hasNext()) 
				{
					String key = (String)itr12.next();		
					ArrayList maxlisttest=(ArrayList)reportdataMax.get(key);
					String calMax = erutil.getMaximum(maxlisttest);
					String testName2=key.substring(0,key.indexOf(":"));							
					String testName1=key.substring(key.indexOf(":")+1);
					reportdataMax.put(key,(String)esxutils.getRoundOf(testName2,testName1,calMax));
					hashMax.put(strComponentType,reportdataMax);//Each measure Test with related values
				}
				String healthAvg = erutil.calculateAvg(healthList);
				if(subType!=null&&subType.equals("Default")){
					reportdata.put("Normal",healthAvg);
					reportdataMax.put("Normal",healthAvg);
				}	
				
				summary.put(strMeasuresortArray[j]+":"+subType,reportdata);
				summaryMax.put(strMeasuresortArray[j]+":"+subType,reportdataMax);
			
			}//arrLst Loop - Selected Measures In Manage Measures	
		}		
		setSummary(summary);
		setSummaryMax(summaryMax);

		return hashData;		
	}
	
	public ArrayList getVirtualCenterComponents()
	{
		
		ArrayList hostdata = new ArrayList();
		hostdata.add(strComponentType);

		ArrayList components=esxutils.getChosenGroupComponents(hostdata,select_groupName,strgroup,eruserid,includeSubZone,strArry);
		String hostname="";
		ArrayList hostList=new ArrayList();
		String xcompid = "";
		String xname = "";
		for(int i = 0; i< components.size(); i++)
		{
			xcompid = "";
			xname = "";
			String xcomp=(String)components.get(i);	
			if("Zone".equalsIgnoreCase(strgroup)&&!"--Default--".equalsIgnoreCase(select_groupName)){
				 xname = xcomp.substring(xcomp.indexOf(":")+1,xcomp.lastIndexOf(":"));
				 xcompid = xcomp.substring(xcomp.lastIndexOf(":")+1);
				 hostname = xcomp.substring(0,xcomp.indexOf(":"));
			}else{
				 xname = xcomp.substring(0,xcomp.indexOf(":"));
				 xcompid = xcomp.substring(xcomp.indexOf(":")+1,xcomp.lastIndexOf(":"));
				 hostname = xcomp.substring(xcomp.lastIndexOf(":")+1);
			}
			if(xcompid.indexOf(":")>-1){
				xcompid=xcompid.substring(0,xcompid.indexOf(":"));
			}
			hostList.add(xname+":"+xcompid);
		}
		return hostList;
	}

	public HashMap getreportForVCEsx()
	{

		    ArrayList components = new ArrayList();
			HashMap dataReportMapReal=new HashMap();
			HashMap dataMapComp = new HashMap();//HashMap returned by component method
			
			String reqVc = request.getParameter("reqvc");
			String reqDatacenter=request.getParameter("reqdatacenter");
			String erDatacenter= request.getParameter("er_datacenter");			
			String erComponent = request.getParameter("er_component");
			String erComponents = request.getParameter("er_components");

			if(request.getParameter("ermeasuretest")!=null)
     		   strMeasTest=request.getParameter("ermeasuretest");
			
			int vc = 0;
		    if(reqVc!=null&&reqVc.equals("vc_cluster")){
		    	
		        ErClusterReportBean cReportBean = new ErClusterReportBean();
				String erCluster = request.getParameter("er_cluster");
				
				String erResource = request.getParameter("er_resource");
				
				if(erCluster != null && erCluster.indexOf("--All--") ==-1 && erCluster.indexOf("+") == -1)				
				   erCluster="+"+erCluster.trim();

						
				  if(erComponent!=null){
					if(erComponent.equals("--All--")&&erCluster != null &&erCluster.equals("--All--")&&erResource != null &&erResource.equals("--All--")){
			           	erComponent=(erComponents==null)?"":erComponents;	
						  StringTokenizer strToken = new StringTokenizer(erComponent,",");
						  while(strToken.hasMoreTokens())
								components.add(strToken.nextToken());										  
					 }else if(erComponent.equals("--All--") && erCluster != null && erCluster.indexOf(":")> -1)
					{						
						if(erCluster.indexOf("+") > -1 ) 
							erComponent  = erCluster.substring(1,erCluster.indexOf(":"));		
						else
							erComponent  = erCluster.substring(0,erCluster.indexOf(":"));	
						
						components.add(erComponent);	
					}
					else if(erComponent.equals("--All--") && erResource != null && erResource.indexOf(":") > -1)
					{	

						if(erResource.indexOf("+") > -1 ) 
							erComponent  = erResource.substring(1,erResource.indexOf(":"));		
						else
							erComponent  = erResource.substring(0,erResource.indexOf(":"));
						components.add(erComponent );								
					}
					else{
						components.add(erComponent);
				}
			  }		
				dataMapComp = cReportBean.getClustersHost(erCluster, erComponent, strComponentType, eruserid, startTime, endTime, exeweekValue,timeFrom,timeTo);
		    }else if(reqDatacenter!=null&&reqDatacenter.equals("Yes")){
		    	ErDataCenterBean dctrBean = new ErDataCenterBean();
		    	this.er_testmeasure=request.getParameter("ermeasuretest");
		    	
				if(erComponent!=null){
					components.add(erComponent);
			    }

				erUserbean = new ErUserData(eruserid,false);
				User user = UserRegistry.getInstance().getUserByName(eruserid);
				if(user==null )
					user = erUserbean.getUser(eruserid);
				
				dataMapComp=dctrBean.getDataCenterEsxServers(strComponentType, erComponent, erDatacenter, user);
		    }else{
		    	components=getVirtualCenterComponents();
		    	vc=1;
		    }
		
		    if(erComponent!=null&&erComponent.equals("--All--")){
		    	if(!dataMapComp.isEmpty()&&components.size()>1){
				 ArrayList arclist=new ArrayList();
				  for(int i=0;i<components.size();i++){		
					  String strComponent=(String)components.get(i);					
					  arclist.add(strComponentType+":"+strComponent+":NULL");			
				  }
				  dataMapComp.put(strComponentType,arclist);
		    	}
		   }
		
			Object obj = null;
			String strServerId = "";				

			String[] strVcEsxComp = esxutils.getVCEsxComponentType(strComponentType);
			
			for(int z = 0; z < strVcEsxComp.length; z++)// for Z start here
			{
				String cmp = strVcEsxComp[z];//Esx_cluster
				
				HashMap xhash = new HashMap();//Host rows of every component for this type
				ArrayList hashComponent = new ArrayList();//Avg summaries of every component
				ArrayList hashTotComponent = new ArrayList();//Max summaries of every component
				ArrayList listNormal = new ArrayList();
				ArrayList listTest=reportInfo.getTestForComponent(cmp.trim(),hostsubject);
              for(int p = 0; p < components.size(); p++)
			  {
				String strComponent = "";
				String strComponentName =(String) components.get(p);//Original Comp id
				if(strComponentName != null)
				{
					StringTokenizer strz = new StringTokenizer(strComponentName,":");
					int intSzie = strz.countTokens();

					if(intSzie == 3)
					{
						strz.nextToken();
						strComponentName = strz.nextToken();
						strComponent = strz.nextToken();
					}
					else if(intSzie == 2)
					{
						strComponentName = strz.nextToken();
						strComponent = strz.nextToken();
					}
					else
					{
						strComponentName = strz.nextToken();
					}
				}						

				if(strComponent.equals("") || strComponent == null)
					strComponent = "NULL";

				if(vc==1)
					dataMapComp=esxutils.getEsxHostForVC(strComponentType,eruserid,strComponentName,strComponent,subject);
				
				ArrayList vhost= new ArrayList();
					 if(reqVc!=null&&reqVc.equals("vc_cluster")||reqDatacenter!=null&&reqDatacenter.equals("Yes")){
						 if(dataMapComp!=null&&!dataMapComp.containsKey(cmp)){
						 	continue;
						 }
					 	
						 obj = dataMapComp.get(cmp);							
						 if(obj instanceof HashMap)
						 {	
							  HashMap hostDatas = (HashMap)dataMapComp.get(cmp);	
							  if(hostDatas!=null&&hostDatas.size()>0)
							  {	
								 	 vhost=(ArrayList)hostDatas.get(strComponentName);
							  }//end first if
						 }			
						 else // assigning host list for esx list
						 {
							vhost=(ArrayList)obj;								
						 }
					}
					else{
						 obj = dataMapComp.get(cmp);							
						 if(obj instanceof HashMap)
						 {	
							  HashMap hostDatas = (HashMap)dataMapComp.get(cmp);	
							  if(hostDatas!=null&&hostDatas.size()>0){
								 	 vhost=(ArrayList)hostDatas.get(strComponentName);
							  }//end first if
						 }			
						 else // assigning host list for esx list
						 {
							vhost=(ArrayList)obj;								
						 }
					}

			   if(vhost != null && vhost.size() > 0)// Server list
		       {	
						for(int y = 0; y < vhost.size(); y++)
						{
		    				String zzz =(String)vhost.get(y);
		    				strServerId = "";

				   			strServerId = zzz.substring(zzz.indexOf(":")+1);
				   			String hostkey = strServerId+":"+zzz.substring(0,zzz.indexOf(":"));
		    				String loc = esxutils.findGoodness(startDate,endDate,hostkey);
		    				healthMap.put(zzz,loc);
						}
				   //Hosts in an Esx Server
						String xxcomp = "";
						int g = 0;
						ArrayList arrCompSli = new ArrayList();
						ArrayList arlw = new ArrayList();
						ArrayList arr = new ArrayList();
						if(vhost.size() > 250)//Hosts more than 250
						{							
							for(int i = 0; i < vhost.size(); i++)
							{
								String hostCompId = (String)vhost.get(i);// even component id
								arr.add(hostCompId.substring(hostCompId.indexOf(":")+1));
								String hostCompAlone = hostCompId.substring(hostCompId.indexOf(":")+1,hostCompId.lastIndexOf(":"));
								xxcomp = xxcomp + "'" + hostCompAlone + "',";
												
								if(g > 250)
								{
									arrCompSli.add(xxcomp);//Host id's of more than 250							
									arlw.add(arr);//for storing those arraylist in arlw
									xxcomp = "";
									g = 0;
								}
							}
							
							if(xxcomp!=null&&xxcomp.length()>0){
								arrCompSli.add(xxcomp.substring(0,xxcomp.length()-1));//Components 
								arlw.add(arr);//for storing those arraylist in arlw
							}
								
						}
						else//Hosts less than and equals to than 250
						{
							for(int i = 0; i < vhost.size(); i++)
							{
								String hostCompId = (String)vhost.get(i);
								arr.add(hostCompId.substring(hostCompId.indexOf(":")+1));
								String hostCompAlone = hostCompId.substring(hostCompId.indexOf(":")+1,hostCompId.lastIndexOf(":"));
								xxcomp = xxcomp + "'"+hostCompAlone+"',";
							}
							if(xxcomp.length()>0){
								arrCompSli.add(xxcomp.substring(0,xxcomp.length()-1));//Components 
								arlw.add(arr);								
							}
						}

					//Every host Report data
					Vector vtot = new Vector();
					ArrayList healthValues = new ArrayList();//Health of every host of this component
					for(int x=0;x<arrCompSli.size();x++)
					{ 
						HashMap xhash1 = new HashMap();
						String comp = (String)arrCompSli.get(x);	
						arr = (ArrayList)arlw.get(x);
						
						for(int g1 = 0; g1 < arr.size(); g1++)//for initializing Host			
						{								
							xhash1.put((String)arr.get(g1),new ArrayList());	
						}		
						for(int l = 0; l < listTest.size(); l++)//converting components to host test measure combination
						{
							
							String cl = (String)listTest.get(l); //Host: Cpu:Idle Time#Avg
							
							String xmes1 = cl.substring(0,cl.indexOf(":"));//CPU
							String xmesloop2 = cl.substring(cl.indexOf(":")+1);
							String xmesloop=xmesloop2;
							if(xmesloop2.indexOf("#")>-1)//Cpu:Idle Time#Avg
								xmesloop = xmesloop2.substring(0,xmesloop2.indexOf("#"));
							else xmesloop=xmesloop2.trim();
							
							String rtest = reportInfo.getValue(hostsubject,cl);//measure tiles col
							rtest=rtest.trim();
							if(rtest.equals("")){
								rtest="Avg";
							}
							
							String dbCol = dbInfo.getColumnForMeasure(xmes1,xmesloop);
							String tuple = tablesInfo.getUnitForMeasure(xmes1,xmesloop);
							String compMeasureType = "";
							HashMap data1 = new HashMap();
							String er_infoQuery = "";
							StringBuffer infoRooms = new StringBuffer();
							StringBuffer infoRoomVal = new StringBuffer();


							//Infos configured to be omitted are excluded from the query
							if(infostoomit.contains(xmes1+":"+xmesloop))
							{
								String infoVal = reportInfo.getValue("INFOS_TO_BE_OMITTED",xmes1+":"+xmesloop);
								StringTokenizer strvl = new StringTokenizer(infoVal,",");

								if(strvl.countTokens()>0)
								{
									while(strvl.hasMoreTokens())
									{
										if(infoRoomVal.length()==0)
										{
											infoRoomVal.append("'+"+strvl.nextToken()+"'");
										}else
											infoRoomVal.append(",'+"+strvl.nextToken()+"'");

									}
									infoRooms.append(" AND INFO NOT IN("+infoRoomVal+") ");
								}
							}

							er_infoQuery = infoRooms.toString();

							//Trend data: only the requested measure is processed
							if(er_type!=null&&er_type.equals("Yes")&&er_testmeasure!=null)
							{
								if(!er_testmeasure.equals(xmes1+":"+xmesloop))
									  continue;
							}
							
							if(dbCol!=null&&!dbCol.equals(""))
								data1=(HashMap)esxDAO.buildDataFromEsxDAO(comp,xmes1,xmesloop,er_trenddata,exeweekValue,startTime,endTime,timeFrom,timeTo,rtest,er_infoQuery);
							
							ArrayList avgList = new ArrayList();
							ArrayList maxList = new ArrayList();

							Vector vec1 = new Vector();
							HashMap data11 = changeServerNameCollectDataMap(arr,data1,"");
							if((strMeasTest!=null) && (cl.indexOf(strMeasTest)>-1))
							{
								if(!graphMeasureDataMap.containsKey(strMeasTest))
								{
									graphMeasureDataMap.put(strMeasTest,data11);
								}
								else
								{
									((HashMap)graphMeasureDataMap.get(strMeasTest)).putAll(data11);
								}
							}

							if(!dbCol.equals(""))
							{						
								if((xhash1.size() == 0)&&(data11.size() == 0))//if first time hashmap initialized
								{								
									for(int g1 = 0; g1 < arr.size(); g1++)//for initializing component 
									{			
										ArrayList arrlst = new ArrayList();
										String compo =(String)arr.get(g1);
										if(rtest.indexOf("Min") > -1)
											arrlst.add(esxutils.NOTAVAILABLE);
										if(rtest.indexOf("Avg") > -1)
											arrlst.add(esxutils.NOTAVAILABLE);
										if(rtest.indexOf("Max") > -1)
											arrlst.add(esxutils.NOTAVAILABLE);

										xhash1.put(compo,arrlst);
									}																	
								}
								else if((xhash1.size() != 0) &&(xhash1.size() != data11.size()))
								{
									if(xhash1.size()>data11.size())
									{
										Iterator itr = new HashMap(xhash1).keySet().iterator(); 
										ArrayList xarr = new ArrayList();

										while(itr.hasNext()) 
										{
											String compp = (String)itr.next(); 
											if(!arr.contains(compp) || data11.containsKey(compp))
												continue;

											ArrayList xarrlst = new ArrayList();
											xarrlst.add(esxutils.NOTAVAILABLE);
											xarrlst.add(esxutils.NOTAVAILABLE);
											xarrlst.add(esxutils.NOTAVAILABLE);
											data11.put(compp,xarrlst);
										}
									}
									else if(xhash1.size()<data11.size())
									{
										Iterator itr = new HashMap(data11).keySet().iterator(); 
										ArrayList xarr = new ArrayList();

										while(itr.hasNext()) 
										{
											String compp = (String)itr.next(); 

											if(!arr.contains(compp)) continue;	
											if(xhash1.containsKey(compp))
											{
												ArrayList xz = (ArrayList)xhash1.get(compp);
												xarr = xz;
											}
											else 
											{
												ArrayList xnotavail = new ArrayList();

												for(int ab = 0; ab < xarr.size(); ab++)
													xnotavail.add(esxutils.NOTAVAILABLE);

												xhash1.put(compp,xnotavail);
											}
										}
									}
								}

								Iterator itr2 = new HashMap(data11).keySet().iterator(); 

								while(itr2.hasNext()) 
								{
									Vector vec11 = new Vector();
									String key2 = (String)itr2.next(); 

									if(!arr.contains(key2)) continue;	

									ArrayList v = (ArrayList)data11.get(key2);
									ArrayList listtest = new ArrayList();												

									vec11.add(strComponentName+"|"+key2+":"+cmp);

									if(v != null && v.size() == 2)
										maxList.add(String.valueOf((Float)v.get(1)));
									if(v != null && v.size() > 0)
									{
										//Min, Avg and Max
										if(rtest.indexOf("Min") > -1 && rtest.indexOf("Avg") > -1 && rtest.indexOf("Max") > -1)
										{
											avgList.add(String.valueOf((Float)v.get(1)));
											listtest.add(v.get(0));
											vec11.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(1)));
											listtest.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(1)));
											compMeasureType = "Avg";
											listtest.add(v.get(2));
										}
										//Min and Avg
										if(rtest.indexOf("Min") > -1 && rtest.indexOf("Avg") > -1 && rtest.indexOf("Max") == -1)
										{
											avgList.add(String.valueOf((Float)v.get(1)));
											listtest.add(v.get(0));
											vec11.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(1)));
											listtest.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(1)));
											compMeasureType = "Avg";
										}
										//Avg and Max
										if(rtest.indexOf("Min") == -1 && rtest.indexOf("Avg") > -1 && rtest.indexOf("Max") > -1)
										{
											avgList.add(String.valueOf((Float)v.get(1)));
											listtest.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(0)));
											listtest.add(v.get(1));
											vec11.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(0)));
											compMeasureType = "Avg";
										}
										//Min and Max
										if(rtest.indexOf("Min") > -1 && rtest.indexOf("Avg") == -1 && rtest.indexOf("Max") > -1)
										{
											listtest.add(v.get(0));
											if(vec1 != null && vec1.size() == 0 || vec11.size() == 1)
											{
												vec11.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(1)));
												if(compMeasureType != null && compMeasureType.equals(""))
													compMeasureType = "Max";
											}
											listtest.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(1)));
										}
										//Min only
										if(rtest.indexOf("Min") > -1 && rtest.indexOf("Avg") == -1 && rtest.indexOf("Max") == -1)
										{
											if(vec1 != null && vec1.size() == 0 || vec11.size() == 1)
											{
												vec11.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(0)));
												if(compMeasureType != null && compMeasureType.equals(""))
												{
													String minMeasureType = "Min";
												}
											}
											listtest.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(0)));
											compMeasureType = "Avg";
										}
										//Avg only
										if(rtest.indexOf("Min") == -1 && rtest.indexOf("Avg") > -1 && rtest.indexOf("Max") == -1)
										{
											avgList.add(String.valueOf((Float)v.get(0)));
											if(vec1 != null && vec1.size() == 0 || vec11.size() == 1)
											{
												vec11.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(0)));
												if(compMeasureType != null && compMeasureType.equals(""))
													compMeasureType = "Avg";
											}
											listtest.add((Float)esxutils.getRoundOf(xmes1, xmesloop,(Float)v.get(0)));
										}
										//Max only
										if(rtest.indexOf("Min") == -1 && rtest.indexOf("Avg") == -1 && rtest.indexOf("Max") > -1)
										{
											if(vec1 != null && vec1.size() == 0 || vec11.size() == 1)
											{
												vec11.add(v.get(0));
												if(compMeasureType != null && compMeasureType.equals(""))
													compMeasureType = "Max";
											}
											listtest.add(v.get(0));
										}
										if(!vec1.contains(vec11)){  
											vec1.add(vec11);
										}								

										if(listtest != null)
										{
											if(!xhash1.containsKey(key2)){//if table doesn't contains the xcomp
												listTestMeasure=new ArrayList();
												listTestMeasure.addAll(listtest);
												xhash1.put(key2,listTestMeasure);
											}else{
												listTestMeasure=new ArrayList();
												listTestMeasure=(ArrayList)xhash1.get(key2);
												listTestMeasure.addAll(listtest);
												xhash1.put(key2,listTestMeasure);
											}
									   }	
									}										
								}					
							}
							else//Values Not Available in Respective table
							{
								if(xhash1.size() > 0){

									Iterator itr = new HashMap(xhash1).keySet().iterator(); 
									ArrayList xarr = new ArrayList();

									while(itr.hasNext()) 
									{
										String compp = (String)itr.next(); 
										ArrayList xz = (ArrayList)xhash1.get(compp);										
										if(rtest.indexOf("Min") > -1)
											xz.add(esxutils.NOTAVAILABLE);
										if(rtest.indexOf("Avg") > -1)
											xz.add(esxutils.NOTAVAILABLE);
										if(rtest.indexOf("Max") > -1)
										{xz.add(esxutils.NOTAVAILABLE);
										 }								
										xhash1.put(compp,xz);
									 }
								}else
								{
									for(int g1 = 0; g1 < arr.size(); g1++)//for initializing component 
									{		
										ArrayList xarrlst = new ArrayList();											
										String compo =(String)arr.get(g1);
										
										if(rtest.indexOf("Min") > -1)
											xarrlst.add(esxutils.NOTAVAILABLE);
										if(rtest.indexOf("Avg") > -1)
											xarrlst.add(esxutils.NOTAVAILABLE);
										if(rtest.indexOf("Max") > -1)
											xarrlst.add(esxutils.NOTAVAILABLE);
										
										xhash1.put(compo,xarrlst);
									}
									
								}
							}

							if(!graphMap.containsKey(xmes1+"/"+xmesloop))
							{							
								graphMap.put(xmes1+"/"+xmesloop,vec1);
							}
							else
							{
								Vector vec2 = new Vector();
								vec2 = (Vector)graphMap.get(xmes1+"/"+xmesloop);
								vec2.addAll(vec1);
							}
							computeUnit.put(xmes1+"/"+xmesloop,tuple);
							computeMeasure.put(xmes1+"/"+xmesloop,compMeasureType);

							if(!hashEsxAvgTestMes.containsKey(xmes1+":"+xmesloop))
							{
								hashEsxAvgTestMes.put(xmes1+":"+xmesloop,avgList);														
							}
							else
							{
								ArrayList existingAvg =(ArrayList)hashEsxAvgTestMes.get(xmes1+":"+xmesloop);
								existingAvg.addAll(avgList);
								hashEsxAvgTestMes.put(xmes1+":"+xmesloop,existingAvg);
							}

							if(!hashEsxMaxTestMes.containsKey(xmes1+":"+xmesloop))
							{
								hashEsxMaxTestMes.put(xmes1+":"+xmesloop,maxList);	
							}
							else
							{
								ArrayList existingMax =(ArrayList)hashEsxMaxTestMes.get(xmes1+":"+xmesloop);
								existingMax.addAll(maxList);
								hashEsxMaxTestMes.put(xmes1+":"+xmesloop,existingMax);
							}						
							
						}//for ends measure stops here

						Iterator itrEsx = new HashMap(xhash1).keySet().iterator(); //iterator for points of xhash
						while(itrEsx.hasNext()) //Esx COmponent Entries
						{
							
							String strEsxComponents=(String)itrEsx.next();
							if(arr!=null&&!arr.contains(strEsxComponents))
									continue;
							String hostkeymhistory=cmp+":"+strEsxComponents;												
						
							String loc = (String)healthMap.get(hostkeymhistory);
							  
							ArrayList listmes=(ArrayList)xhash1.get(strEsxComponents);														
							
							if(listmes!=null&&listmes.size()>0)
							{
								  int countXhash = 0;
								  
								  for(int j=0;j<listmes.size();j++){
									  if(((Float)listmes.get(j)).floatValue()==-5.0){
										  countXhash++;
									  }
								  }
								  //all values not available
								  if(countXhash==listmes.size()){
									  xhash1.remove(strEsxComponents);
								  }									
							}
							
								if(listmes!=null&&loc!=null){
								   healthValues.add(loc);
								   listmes.add(new Float(loc));
								 }	
						}

						if(sortby!=null && !sortby.equals("") && !sortby.equals("null")){ //Index Provided
							int sortindex = Integer.parseInt(sortby);
							if(sortindex>0){//If Index greater than zero
								ErSort.index=sortindex;
							}
							else//Group by Hostname
							   ErSort.index=0;									
						}

						Iterator itr1 = new HashMap(xhash1).keySet().iterator(); 											
						while(itr1.hasNext()) 
						{
							
							String key = (String)itr1.next();
							ArrayList listmes=(ArrayList)xhash1.get(key); 

							Vector xx=new Vector();
							
							xx.add(key);
							xx.addAll(listmes);
							if(sortby!=null && !sortby.equals("") &&!sortby.equals("null") && xx!=null && xx.size()>0){
								vtot.add(xx);
								if(!strComponentType.equals("All ComponentTypes"))
									Collections.sort(vtot,new ErSort());							
							}
							else{
								vtot.add(xx);
							}	
						}
				 	
					}//all compoent size end here ///
						
						if(!vtot.isEmpty()){							
							xhash.put(strComponentName,vtot); //Esx cluster for esx server
							String hea="-";
							String healthAvg = erutil.calculateAvg(healthValues);
																
							if(healthAvg!=null&&!healthAvg.equals("-")&&!healthAvg.equals("")){
								healthAvg = erutil.round(Double.parseDouble(healthAvg),2);
								hea=healthAvg;								
							}

							String calAvg="";
							Iterator ittes = new HashMap(hashEsxAvgTestMes).keySet().iterator();

							while(ittes.hasNext())  //for key for measure
							{
					
								String keys = (String)ittes.next();
								ArrayList listAvg=(ArrayList)hashEsxAvgTestMes.get(keys);							
								calAvg=erutil.calculateAvg(listAvg);
								if(keys!=null&&keys.indexOf(":")>-1){
									String testName2=keys.substring(0,keys.indexOf(":"));							
									String testName1=keys.substring(keys.indexOf(":")+1);
									hashEsxAvgTestMes.put(keys,(String)esxutils.getRoundOf(testName2,testName1,erutil.calculateAvg(listAvg)));
								}else{
									hashEsxAvgTestMes.put(keys,erutil.calculateAvg(listAvg));
								}								
							}				

								hashEsxAvgTestMes.put("Normal",hea);
								hashAvg.put(cmp,hashEsxAvgTestMes);//put Normal Component
								hashComponent.add(hashEsxAvgTestMes);
									
								if(!hea.equals("-"))
									listNormal.add(hea);
								
							hashEsxAvgTestMes = new HashMap();

							String calMax="";
							Iterator ittes2 = new HashMap(hashEsxMaxTestMes).keySet().iterator();

							while(ittes2.hasNext())  //for key 1
							{
					
								String keys = (String)ittes2.next();
								ArrayList listMax=(ArrayList)hashEsxMaxTestMes.get(keys);
								
								calMax=erutil.getMaximum(listMax);//Max of Max
							if(keys!=null&&keys.indexOf(":")>-1){
									String testName2=keys.substring(0,keys.indexOf(":"));							
									String testName1=keys.substring(keys.indexOf(":")+1);
									hashEsxMaxTestMes.put(keys,(String)esxutils.getRoundOf(testName2,testName1,calMax));
								}else{
									hashEsxMaxTestMes.put(keys,calMax);
								}
							}
							
							hashEsxMaxTestMes.put("Normal",hea);
							hashMax.put(cmp,hashEsxMaxTestMes);//put Normal Component
							hashTotComponent.add(hashEsxMaxTestMes);
							if(!hea.equals("-"))
								listNormal.add(hea);
							
							hashEsxMaxTestMes = new HashMap();
						}
			
		    	}//Esx Host size end

 			}//for(int p loop for components ends here

			 //Summary of all components of this type
			 if((hashComponent!=null)&&(hashComponent.size()>0)&&(hashTotComponent!=null)&&(hashTotComponent.size()>0)){
				 HashMap SystemSum=new HashMap();
				 HashMap SystemMax=new HashMap();

				 for(int y=0;y<listTest.size();y++){
					 String lt=(String)listTest.get(y);
					 String testName1=lt.substring(0,lt.indexOf(":"));
					 String testName2=lt.substring(lt.indexOf(":")+1);
					 if(testName2.indexOf("#")>-1)
						 testName2=testName2.substring(0,testName2.indexOf("#"));
					 else
						 testName2=testName2.trim();

					 String keys=testName1+":"+testName2;

					 ArrayList listAvg=new ArrayList();
					 ArrayList listMax=new ArrayList();
					
					 for(int i=0;i<hashComponent.size();i++){
						 String xt=(String)((HashMap)hashComponent.get(i)).get(keys);
						 if(xt!=null&&!xt.equals("")&&!xt.equals("-")&&!xt.equals("-5.0"))
							 listAvg.add(xt);
					 }
					 SystemSum.put(keys,erutil.calculateAvg(listAvg));

					 for(int i=0;i<hashTotComponent.size();i++){
						 String xt=(String)((HashMap)hashTotComponent.get(i)).get(keys);
						 if(xt!=null&&!xt.equals("")&&!xt.equals("-")&&!xt.equals("-5.0"))
							 listMax.add(xt);
					 }
					 SystemMax.put(keys,erutil.getMaximum(listMax));
				 }

				 String hea="-";
				 if(listNormal!=null && listNormal.size()>0 && !listNormal.contains("-")){
					 hea=erutil.calculateAvg(listNormal);						   
				 }
				 SystemSum.put("Normal",hea);
				 hashAvg.put(cmp,SystemSum);
				 SystemMax.put("Normal",hea);
				 hashMax.put(cmp,SystemMax);	
			 }
			
        	if(!xhash.isEmpty())
				dataReportMapReal.put(cmp,xhash);//Esx cluster for componentType
		}// for z== start

		return dataReportMapReal;
	}
		
	
	public HashMap generateGraphMap(String type){

		HashMap innerGraphMap = new HashMap();
		innerGraphMap.put("startDate",startDate);
		innerGraphMap.put("endDate",endDate);
		innerGraphMap.put("startHr",startHr);
		innerGraphMap.put("endHr",endHr);
		innerGraphMap.put("startMin",startMin);
		innerGraphMap.put("endMin",endMin);
		innerGraphMap.put("strgroup",strgroup);
		innerGraphMap.put("er_trenddata",er_trenddata);
		innerGraphMap.put("select_groupName",select_groupName);
		innerGraphMap.put("select_group",select_group);
		innerGraphMap.put("includeSubZone",includeSubZone);
		innerGraphMap.put("erTimeline",erTimeline);
		innerGraphMap.put("hrFrom",hrFrom);
		innerGraphMap.put("minFrom",minFrom);
		innerGraphMap.put("hrTo",hrTo);
		innerGraphMap.put("minTo",minTo);
		innerGraphMap.put("timeFrom",timeFrom);
		innerGraphMap.put("timeTo",timeTo);
		innerGraphMap.put("startSec",startSec);
		innerGraphMap.put("endSec",endSec);
		innerGraphMap.put("excludeWeekend",exeweekValue);
		innerGraphMap.put("sub",subject);
		innerGraphMap.put("strMeasTest",strMeasTest);
		innerGraphMap.put("er_mode",er_mode);
		innerGraphMap.put("strComponentType",strComponentType);
		innerGraphMap.put("strComponentName",strComponentName);
		innerGraphMap.put("select_sort",select_sort);
		innerGraphMap.put("inidate",currentDateFormat);
		innerGraphMap.put("ervm_type","vc");
		innerGraphMap.put("computeUnit",computeUnit);
		innerGraphMap.put("computeMeasure",computeMeasure);
		
		if((er_showby == null) || (er_showby != null && er_showby.equals("")))
			innerGraphMap.put("er_showby","Top - 10");
		else
			innerGraphMap.put("er_showby",er_showby);

		innerGraphMap.put("forpdf",forpdf);
		innerGraphMap.put("disabletitle",disabletitle);
		
		ErEsxVMGraphsBean vmGraphBean = new ErEsxVMGraphsBean(eruserid,graphMap,innerGraphMap);
		HashMap graphData = new HashMap();
		if(type!=null && type.equals("distribution"))
		{
			graphData = vmGraphBean.distributionGraphData();
			rangeServerPairs = vmGraphBean.rangeServerPairs;
			this.setRangeServerPairs(rangeServerPairs);
		}
		else
		{
			graphData = vmGraphBean.collectChartDataImage();
		}

		return graphData;
	
	}
	
	public String getcomponentKey(ArrayList components,String key){
		
		String realComponent = key;
		
		try{

			if(components == null || (components!= null && components.contains(key)))
				return realComponent;

			String compName = key;

			if(compName.indexOf(":")>-1){
				compName = compName.substring(0,compName.indexOf(":"));
			}
             boolean found=false;
			for(int i=0;i<components.size();i++){
				

				String comp = (String)components.get(i);

				if(comp.startsWith(compName)){

					realComponent = comp;	found=true;				
					 break;
				 }
			}

			if(found){ 	return realComponent;	}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		return realComponent;

	}

	public HashMap changeServerNameCollectDataMap(ArrayList components,HashMap data,String subType)
	{
		HashMap modifiedData = new HashMap();
		
		try{

			if(data!= null && data.size()>0)
			{
				String modifiedKey="";
				Iterator itr = new TreeMap(data).keySet().iterator(); 
				ArrayList arr = new ArrayList();

				while(itr.hasNext()) 
				{ 					
					modifiedKey="";
					String key = (String)itr.next();
					modifiedKey = getcomponentKey(components,key);
					String suf="";
					if(subType!=null&&subType.equals("Virtual_Cluster")){
						if(key!=null&&key.indexOf("|")>-1){
							suf=key.substring(key.indexOf("|"));						
						}
						modifiedKey=modifiedKey+suf;
					}
									
					modifiedData.put(modifiedKey,data.get(key));
					
				} 
		   }
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return modifiedData;

	}

}
