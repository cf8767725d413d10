package com.eg;

import com.zenrero.EgTimeZoneConverter;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;
import com.objectplanet.image.PngEncoder;

import zenrero.reporter.ErComparisonBean;
import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErReqData;
import zenrero.reporter.ErUserDataLite;
import zenrero.reporter.ErUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import net.sf.json.JSONObject;

public class ErCompareServersC extends HttpServlet
{

    public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException
    {
        String  rmDispName=req.getParameter("er_RmDispName");
        EgTimeZoneConverter timeZone=null;
        EgTimeZoneConverter timeZone2=null;
        int DEBUG = 0;
        String qs = req.getQueryString();
        HttpSession session = req.getSession(false);
        UserRegistry.getInstance();
        IniUI iniObj = IniUI.getInstance();
        String language = iniObj.getDefaultLanguage();
        String userid = req.getParameter("userID");
        ErUserDataLite usr=null;
		String userDateFormat = "MMM dd, yyyy";
        String userTimeZone = "default";
        //getting UserDateFormat and timezone
        if(userid!=null)
        {
         usr=new ErUserDataLite(userid);
         userDateFormat = usr.getUserDateFormat();
         userTimeZone = usr.getTimezone();
        }
		if(usr!=null){
		String tmplang = usr.getLanguage();
		if(tmplang!=null && !tmplang.equalsIgnoreCase("NULL"))
		language = tmplang;
		}
        PngEncoder tmp;
        Hashtable ht = null;
        HashMap tmpmap = null;
        EgMappingInfo mi = new EgMappingInfo(language);

        Vector splitter = new Vector();
        LinkedList lst = new LinkedList();
        LinkedList lst1 = new LinkedList();
        Hashtable ht1 = new Hashtable();
        Hashtable ht3 = new Hashtable();
        Object obj=null;
        Object obj1=null;
        Vector pairs = new Vector();
        int kval = 0;
        Vector legends = new Vector();
        ErReqData erreqobj = new ErReqData(req);
        String title="";
        Vector header=new Vector();


        new EgDbInfo("manager");
        ErUtils utils = new ErUtils();
        String fileName="eg_ui.ini";
        String configpath = EgInstallInfo.getInstallDir()+ "/"+ "manager"+ "/"+ "config"+"/";
        IniFile iniObj_getDateFormat = new IniFile(configpath+fileName);
        String current_dtformat=iniObj_getDateFormat.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
        String graphtype=req.getParameter("er_graphtype");
        String option = req.getParameter("er_csvrequest");
        if(session!=null)
        {
            if((req.getParameter("option")!=null && req.getParameter("option").equalsIgnoreCase("data")) || (option!=null && option.equalsIgnoreCase("yes") && req.getParameter("option").equalsIgnoreCase("csv") && graphtype!=null && graphtype.equalsIgnoreCase("single")))
            {
                tmpmap = (HashMap) session.getAttribute("comparisondataparams");
            } else if(req.getParameter("option")!= null && req.getParameter("option").equalsIgnoreCase("Graph") && req.getParameter("printGraph")!=null && req.getParameter("printGraph").equalsIgnoreCase("yes"))
            {
				String requestFrom=req.getParameter("TempRequestFrom");
				if(requestFrom!=null && requestFrom.equalsIgnoreCase("ErPrintReport"))
				tmpmap = (HashMap) session.getAttribute("printgraphparams1");
				else
                tmpmap = (HashMap) session.getAttribute("printgraphparams");
            }
            else
            {
                tmpmap = (HashMap) session.getAttribute("graphparams");
            }
            session.removeAttribute("graphparams");
            if(graphtype!=null && graphtype.equalsIgnoreCase("multiple"))
                session.removeAttribute("comparisondataparams");
            if(tmpmap!=null)
                ht = new Hashtable(tmpmap);
        }

        if(DEBUG != 0) {
            System.out.println("Compare C :qs->\n " + qs);
        }
        if(DEBUG != 0) {
            System.out.println("Compare C :qs->\n tmpmap" + tmpmap);
        }

		try {
                ErComparisonBean bean = new ErComparisonBean();
                bean.setLanguage(language);

            // settings kept in the session take precedence over the request parameters
            if(ht != null && ht.size()>0)
                bean.initRequest(ht);
            else
                bean.initRequest(req);
            if(req.getParameter("option")!= null && req.getParameter("option").equalsIgnoreCase("data"))
            {
                if(DEBUG != 0) {
                    System.out.println("IF BLOCK -->");
                }
                bean.processComparisonData();

			req.setAttribute("legends",bean.s_datalegends);
		      req.setAttribute("reportData",bean.v_data);
		      if(DEBUG != 0) {
                System.out.println("O.K 2-------->");
            }
	      	 getServletContext().getRequestDispatcher("/reporter/ErComparisonData.jsp").forward(req,res);
            }
            else if(req.getParameter("option")!= null && req.getParameter("option").equalsIgnoreCase("csv"))
            {
                 bean.processComparisonData();

                 Vector v_comduration_comp = bean.v_data;

                 Vector v_datacolumns[] = new Vector[v_comduration_comp.size()];
                 String comp_datalegends = bean.s_datalegends;

                //to check whether the data has to show in combined view or it has been tabulated in separate columns.
                String enableCombinedDataConfig=new IniFile(configpath+"eg_report.ini").getValue("MISC","CombinedDataInComparisonReport");
                boolean enableCombinedDataForCompReports=false;
                if((enableCombinedDataConfig!=null) && (enableCombinedDataConfig.equalsIgnoreCase("true")))
                {
                    enableCombinedDataForCompReports=true;
                }
                 if(!StringUtils.isNull(rmDispName))
                 {
                  lst.add(""+ rmDispName);
                 } else {
                  lst.add(""+ mi.getTextDescription("reporter.common.COMPARISON DATA"));
                 }

                HashMap<String, ArrayList<String>> hmMeasure = new HashMap<String, ArrayList<String>>();
                HashMap<String, TreeSet<String>> hmMeasureVal = new HashMap<String, TreeSet<String>>();
                HashMap<String, HashMap<String, String>> hmTimeMeasureMap = new HashMap<String, HashMap<String, String>>();
                ArrayList<String> colHeader = new ArrayList<String>();

                if(!enableCombinedDataForCompReports)
                {
                    if(comp_datalegends!=null && comp_datalegends.length()>0)
                    {
                    StringTokenizer st = new StringTokenizer(comp_datalegends,",");

                    while(st.hasMoreTokens())
                    {
                        legends.addElement(st.nextToken());
                    }
                }
                for(int kvl=0;kvl<v_comduration_comp.size();kvl++)
                {
                    v_datacolumns[kvl] = new Vector();
                }

                 if(v_comduration_comp!=null && v_comduration_comp.size()>0)
                 {
                     String oneRowVal ="";
                     String measurement_values = "";
                     for(int i=0;i<v_comduration_comp.size();i++)
                     {
                         oneRowVal = (String) v_comduration_comp.get(i);

                         StringTokenizer st1 = new StringTokenizer(oneRowVal,",");

                         while(st1.hasMoreTokens())
                         {
                             pairs.addElement(st1.nextToken());
                         }
                         if(pairs!=null && pairs.size()>0)
                         {
                             String columnName="";
                             String pairValue="";
                             String extra="";
                             String key="";
                             for(int j=0;j<pairs.size();j++)
                             {
                                 pairValue = (String) pairs.get(j);
                                 StringTokenizer st = new StringTokenizer(pairValue,"|");
                                 while(st.hasMoreTokens())
                                 {
                                     key=st.nextToken();
                                     columnName=st.nextToken();
                                     if(st.hasMoreTokens())
                                     {
                                         extra=st.nextToken();
                                         kval = 1;
                                     }
                                     if(v_datacolumns[i]!=null)
                                     {
                                         v_datacolumns[i].addElement(key.substring(0,key.lastIndexOf(":")));
                                         v_datacolumns[i].addElement(columnName);
                                         if(kval != 0)
                                             v_datacolumns[i].addElement(extra);
                                     }
                                 }
                             }
                         }
                         pairs.removeAllElements();
                     }
                 }
                }
                else
                {
                    if(comp_datalegends!=null && comp_datalegends.length()>0)
                    {
                        StringTokenizer stk = new StringTokenizer(comp_datalegends,",");
                        int l = 0;
                        while(stk.hasMoreTokens())
                        {
                            String token = stk.nextToken();

                            legends.addElement(token);
                            ArrayList<String> tokenizeLegnd = StringUtils.myTokenizer(token,"<br>");
                            String strItem1 = "";
                            String strItem2 = "";
                            String param = "";
                            String componentKey = strItem1+"<br>"+strItem2;
                            if(tokenizeLegnd != null && tokenizeLegnd.size()>2)
                            {
                                strItem1 = tokenizeLegnd.get(0);
                                strItem2 = tokenizeLegnd.get(1);
                                param = tokenizeLegnd.get(2);
                                componentKey = strItem1+"<br>"+strItem2;

                                //if value already exists in HashMap.
                                ArrayList<String> arrValue = hmMeasure.get(componentKey);

                                if(arrValue != null)
                                {
                                    arrValue.add(param);
                                }
                                else
                                {
                                    ArrayList<String> arrParam = new ArrayList<String>();
                                    arrParam.add(param);
                                    hmMeasure.put(componentKey, arrParam);
                                }
                            }
                            else  if(tokenizeLegnd != null && tokenizeLegnd.size()>1)
                            {
                                strItem1 = tokenizeLegnd.get(0);
                                strItem2 = tokenizeLegnd.get(1);
                                param = "Data";
                                componentKey = strItem1+"<br>"+strItem2;

                                //if value already exists in HashMap.
                                ArrayList<String> arrValue = hmMeasure.get(componentKey);

                                if(arrValue != null)
                                {
                                    arrValue.add(param);
                                }
                                else
                                {
                                    ArrayList<String> arrParam = new ArrayList<String>();
                                    arrParam.add(param);
                                    hmMeasure.put(componentKey, arrParam);
                                }
                            }

                            ArrayList arrTemp = StringUtils.myTokenizer((String) v_comduration_comp.get(l),",");

                            TreeSet<String> tsMeasure = hmMeasureVal.get(componentKey);
                            if(tsMeasure==null)
                            {
                                tsMeasure = new TreeSet<String>();
                                hmMeasureVal.put(componentKey, tsMeasure);
                            }
                            HashMap<String, String> hmTimeMeasureKey = hmTimeMeasureMap.get(componentKey);

                            if(hmTimeMeasureKey == null)
                            {
                                hmTimeMeasureKey = new HashMap<String, String>();
                                hmTimeMeasureMap.put(componentKey, hmTimeMeasureKey);
                            }

                            if(arrTemp != null && arrTemp.size()>0)
                            {
                                String splitParam = "";
                                String columnName = "";
                                String sData = "";
                                for(int i =0; i<arrTemp.size(); i++)
                                {
                                    sData = (String) arrTemp.get(i);

                                    StringTokenizer st1 = new StringTokenizer(sData,"|");
                                    while(st1.hasMoreTokens())
                                    {
                                        splitParam = st1.nextToken();
                                        columnName = st1.nextToken();
                                        splitParam = splitParam.substring(0,splitParam.lastIndexOf(":"));
                                        hmTimeMeasureKey.put(param+splitParam,columnName);
                                        tsMeasure.add(splitParam);
                                    }
                                }
                            }
                            colHeader.add(token);
                            l++;
                        }
                    }
                }

                String componentParam = req.getParameter("er_component");
                if(componentParam != null && !componentParam.equals(""))
                {
                    String compName;
                    if(componentParam.indexOf(":NULL") > -1)
                        compName = componentParam.substring(0,componentParam.indexOf(":"));
                    else
                        compName = componentParam.substring(0,componentParam.lastIndexOf(":"));
                    String compType = componentParam.substring(componentParam.lastIndexOf(":")+1);
                    String compDesc = compName+":"+mi.getComponentTypeDescription(compType);
                }

                 if(erreqobj.s_stdate!=null)
                 {
			String orgStartDT = "";
			if(DateUtil.isDate(erreqobj.s_stdate,"MM/dd/yyyy"))
				orgStartDT = DateUtil.changeDateFormat(erreqobj.s_stdate,"MM/dd/yyyy",current_dtformat);
			else
				orgStartDT= DateUtil.changeDateFormat(erreqobj.s_stdate,current_dtformat,current_dtformat);
			timeZone = new EgTimeZoneConverter(orgStartDT + " "+erreqobj.s_sthr + ":" +erreqobj.s_startmin,userDateFormat,userTimeZone);
                 }
                 if(erreqobj.s_enddate!=null)
                 {
			String orgEndDT = "";
			if(DateUtil.isDate(erreqobj.s_enddate,"MM/dd/yyyy"))
				orgEndDT = DateUtil.changeDateFormat(erreqobj.s_enddate,"MM/dd/yyyy",current_dtformat);
			else
				orgEndDT = DateUtil.changeDateFormat(erreqobj.s_enddate,current_dtformat,current_dtformat);
			timeZone2 = new EgTimeZoneConverter(orgEndDT + " "+erreqobj.s_endhr + ":" +erreqobj.s_endmin,userDateFormat,userTimeZone);
                 }

                 String startTime = timeZone.getDateTime()+" Hrs";
                             String endTime = timeZone2.getDateTime()+" Hrs";

                            splitter.add(",");
                            splitter.add("\""+mi.getTextDescription("reporter.common.Start Date")+" : "+startTime+"\"");
                            splitter.add("\""+mi.getTextDescription("reporter.common.End Date")+" : "+endTime+"\"");
                            lst.add(splitter);

                        if(enableCombinedDataForCompReports)
                        {
                            String fComponentType = "";
                            String strInfra = "";
                            String measureKey = "";
                            String compNodeName = "";
                            int itrSize = colHeader.size();
                            for(int i=0; i<itrSize; i++)
								{
									String key = colHeader.get(i);
									ArrayList<String> keyParts = StringUtils.myTokenizer(key,"<br>");
									if(keyParts != null && keyParts.size()>1)
										key = keyParts.get(0)+"<br>"+keyParts.get(1);
									ArrayList<String> arrData =	hmMeasure.get(key);
									if(arrData != null && arrData.size()>0)
									{
										// the following legends of the same component are already covered by this one
										i = i + arrData.size();
										if(key.indexOf("<br>") > -1)
										{
											String compPart = key.substring(0,key.indexOf("<br>"));
											fComponentType = compPart.substring(0,compPart.lastIndexOf(":")+1)+mi.getComponentTypeDescription(compPart.substring(compPart.lastIndexOf(":")+1));
											String measurePart = key.substring(key.indexOf("<br>")+4);
											if(measurePart.indexOf("(") > -1)
											{
												compNodeName = measurePart.substring(measurePart.indexOf("("),measurePart.indexOf(")")+1);
												measurePart = measurePart.substring(0,measurePart.indexOf("("));
											}
											if(measurePart != null && measurePart.indexOf("/") > -1)
											{
												strInfra = measurePart.substring(0,measurePart.indexOf("/"));
												measureKey = measurePart.substring(measurePart.indexOf("/")+1);
											}
										}
                                        header = new Vector();
                                        header.add(mi.getTextDescription("reporter.common.Measurement Time"));
                                        for(int j=0; j<arrData.size(); j++)
                                        {
                                            header.add(arrData.get(j));
                                        }
                                        title = StringUtils.replace(key,"<br>"," ");
										if(fComponentType!= null && !fComponentType.equals("") && strInfra != null && !strInfra.equals(""))
                                        title = fComponentType+" "+mi.getTestDescription(strInfra)+"/"+mi.getMeasureDescription(strInfra,measureKey)+compNodeName;
                                        TreeSet<String> str1 = hmMeasureVal.get(key);
                                        HashMap<String, String> htMeasureValues = hmTimeMeasureMap.get(key);
                                        if(str1!=null && str1.size()>0)
										{
											// one row per time: the time followed by the value of each measure
											for(String timeKey : str1)
											{
												lst1.add(timeKey);
												for(int q=0; q<arrData.size(); q++)
                                                {
													String strTemp = htMeasureValues.get(arrData.get(q)+timeKey);
													if(strTemp==null || strTemp.length()==0)
														strTemp = "-";
													lst1.add(strTemp);
												}
											}
										}
									}
									ht1.put(header,lst1);
									ht3.put(title,ht1);
									lst.add(ht3);
									lst1 = new LinkedList();
									ht1 = new Hashtable();
									ht3 = new Hashtable();
								}
                            }
                       else{
                    int rowCount=0;
                    for(int kvl=0;kvl<v_datacolumns.length;kvl++)
                    {
                        Vector v = v_datacolumns[kvl];
                        if(v.size()>rowCount)
                        {
                            rowCount=v.size();
                        }
                    }
                    int noofcols = 2;

                    if(kval != 0)
                        noofcols = 3;

                    Vector allColumns[] = new Vector[rowCount/noofcols];
                    int rorder=0;
                    for(int rl=0;rl<rowCount;rl=rl+noofcols)
                    {
                        Vector v1 = new Vector();
                        for(int kvl=0;kvl<v_datacolumns.length;kvl++)
                        {
                            if(v_datacolumns[kvl].size()<=rl)
                            {
                                v1.add("-");
                                v1.add("-");
                                if(kval != 0)
                                    v1.add("-");
                            }
                            else
                            {
                                v1.add(v_datacolumns[kvl].elementAt(rl));
                                v1.add(v_datacolumns[kvl].elementAt(rl+1));
                                if(kval != 0)
                                    v1.add(v_datacolumns[kvl].elementAt(rl+2));
                            }
                        }
                        allColumns[rorder] = v1;
                        rorder++;
                    }
                    String fComponentType = "";
                    String strInfra = "";
                    String measureKey = "";
                    String compNodeName = "";
                    String instanceName = "";
                   if(legends!=null && (legends.size()==2 || legends.size()==1))
                   {
                       String mKey = "";
                       Vector colHeaders = new Vector();
                       int width = 100;
                       if(legends.size()!=0)
                       width = 100/legends.size();
                       for(int l=0;l<legends.size();l++)
                       {
                            String token = (String)legends.get(l);
                            mKey = StringUtils.replace(token,"<br>"," ");
                            if(token.indexOf("<br>") > -1)
                            {

                                String key = token.substring(0,token.indexOf("<br>"));
                                fComponentType = key.substring(0,key.lastIndexOf(":")+1)+mi.getComponentTypeDescription(key.substring(key.lastIndexOf(":")+1));
								key=token.substring(token.indexOf("<br>")+"<br>".length());
									if(key.indexOf("(") > -1){
										compNodeName = key.substring(key.indexOf("("),key.indexOf(")")+1);
										key =key.substring(0,key.indexOf("("));
										instanceName = token.substring(token.lastIndexOf("<br>")+"<br>".length());
									}
								if(key != null && key.indexOf("/") > -1){
									strInfra = key.substring(0,key.indexOf("/"));
									measureKey =key.substring(key.indexOf("/")+1);
                                }
                            }
							if(fComponentType!= null && !fComponentType.equals("") && strInfra != null && !strInfra.equals(""))
                                        mKey = fComponentType+" "+mi.getTestDescription(strInfra)+"/"+mi.getMeasureDescription(strInfra,measureKey)+compNodeName;

							if(mKey.indexOf("<br>") > -1){
								mKey = StringUtils.replace(mKey,"<br>"," ");
							}
							colHeaders.add(mKey);
								colHeaders.add(" ");

                                header.add(mi.getTextDescription("reporter.common.Measurement Time"));

                                if(kval!=0)
                                {
                                    header.add(instanceName+"-"+mi.getTextDescription("reporter.common.Min"));
                                    header.add(instanceName+"-"+mi.getTextDescription("reporter.common.Max"));
                                }
                                else
                                    header.add(instanceName);

                        }
                        lst.add(colHeaders);

                      for(int l=0;l<allColumns.length;l++)
                       {
                          for(int m=0;m<allColumns[l].size();m=m+noofcols)
                           {
							String tmp2str ="";
							if(kval !=0){
								tmp2str = (String)allColumns[l].get(m+2);
							}
							String df = EgDbInfo.formatValue((String)allColumns[l].get(m+1));
							String df1 = (df!= null && !df.equals("") && !df.equals("Unknown") && !df.equals("-") && !df.equals("Not Available"))
									? utils.round(Float.parseFloat(df),4) : "-";

                               String s1 = (String)allColumns[l].get(m);
                                String s1_date = s1.substring(0,s1.indexOf(" ")+1);
                                String orgDt = DateUtil.changeDateFormat(s1_date,"MM/dd/yyyy",current_dtformat);
                                s1 = orgDt+" "+s1.substring(s1.indexOf(" ")+1);
                                if(!s1.equals(" -")){
									EgTimeZoneConverter rowTimeZone = new EgTimeZoneConverter(s1,userDateFormat,userTimeZone);
                                   lst1.add("\""+rowTimeZone.getDateTime()+"\"");
                                }else{
                                    lst1.add(" -");
                                }

								lst1.add("\""+df1+"\"");
                                if(kval !=0){
									df = EgDbInfo.formatValue(tmp2str);
									tmp2str = (df!= null && !df.equals("") && !df.equals("Unknown") && !df.equals("-") && !df.equals("Not Available"))
											? utils.round(Float.parseFloat(df),4) : "-";
                                         lst1.add("\""+tmp2str+"\"");
                                }
                             }
                        }
                        ht1.put(header,lst1);
                        ht3.put(" ",ht1);
                        lst.add(ht3);
                    }
					else if(legends!=null && legends.size()>2){
						for(int l=0;l<legends.size();l++)
                       {
                            String token = (String)legends.get(l);
							if(token.indexOf("<br>") > -1)
							{
								String key = token.substring(0,token.indexOf("<br>"));
								fComponentType = key.substring(0,key.lastIndexOf(":")+1)+mi.getComponentTypeDescription(key.substring(key.lastIndexOf(":")+1));
								key=token.substring(token.indexOf("<br>")+"<br>".length());
									if(key.indexOf("(") > -1){
										compNodeName = key.substring(key.indexOf("("),key.indexOf(")")+1);
										key =key.substring(0,key.indexOf("("));
										instanceName = token.substring(token.lastIndexOf("<br>")+"<br>".length());
									}
								if(key != null && key.indexOf("/") > -1){
									strInfra = key.substring(0,key.indexOf("/"));
									measureKey =key.substring(key.indexOf("/")+1);
								}
                            }
								header.add(mi.getTextDescription("reporter.common.Measurement Time"));

							   if(kval!=0)
							   {
								   header.add(instanceName+"-"+mi.getTextDescription("reporter.common.Min"));
								   header.add(instanceName+"-"+mi.getTextDescription("reporter.common.Max"));
							   }
							   else
								   header.add(instanceName);
                             	 String mKey = StringUtils.replace(token,"<br>"," ");
								if(fComponentType!= null && !fComponentType.equals("") && strInfra != null && !strInfra.equals(""))
								{
									if(measureKey != null && measureKey.length()>0)
										mKey = fComponentType+" "+mi.getTestDescription(strInfra)+"/"+mi.getMeasureDescription(strInfra,measureKey)+compNodeName;
									else
										mKey = fComponentType+" "+mi.getTestDescription(strInfra)+compNodeName;
								}
								if(mKey.indexOf("<br>") > -1)
								{
								  mKey = StringUtils.replace(mKey,"<br>"," ");
								}
								 String met_resourcename = utils.findAndReplaceString(mKey,"|amp|","&");
								for(int m=0;m<v_datacolumns[l].size();m=m+noofcols)
								{
									String tmp2str ="";
									if(kval !=0){
										tmp2str = (String)v_datacolumns[l].get(m+2);
									}
									String df = EgDbInfo.formatValue((String)v_datacolumns[l].get(m+1));
									if(df!= null && !df.equals("") && !df.equals("Unknown") && !df.equals("Not Available"))
									{
									   df = utils.round(Float.parseFloat(df),4);
									}
									else
									{
										df = "-";
									}
									String s1 = ((String)v_datacolumns[l].get(m)).trim();
									String s1_date = s1.substring(0,s1.indexOf(" "));
									 String orgDt = DateUtil.changeDateFormat(s1_date.trim(),"MM/dd/yyyy",current_dtformat);
									s1_date = orgDt+" "+s1.substring(s1.indexOf(" ")+1);
									if(!s1_date.equals(" -")){
										EgTimeZoneConverter rowTimeZone = new EgTimeZoneConverter(s1_date,userDateFormat,userTimeZone);
										lst1.add("\""+rowTimeZone.getDateTime()+" Hrs"+"\"");
									}else{
										lst1.add(" -");
									}
									lst1.add("\""+df+"\"");

									if(kval !=0){
										df = EgDbInfo.formatValue(tmp2str);
										if(df!= null && !df.equals("") && !df.equals("Unknown") && !df.equals("Not Available"))
											df = utils.round(Float.parseFloat(df),4);
										else
											df = "-";

										lst1.add("\""+df+"\"");
									}
								}
								ht1.put(header,lst1);
								ht3.put(met_resourcename,ht1);
								lst.add(ht3);
								lst1 = new LinkedList();
								ht1 = new Hashtable();
								ht3 = new Hashtable();
	                            header = new Vector();

						}
					}else{
                         lst.add("No measures available for the current selection");
					}
				}
                        session.setAttribute("list",lst);

                        String isXlsRequest = req.getParameter("isXlsRequest");

                        if(isXlsRequest == null || !isXlsRequest.equalsIgnoreCase("TRUE"))
                            getServletContext().getRequestDispatcher("/servlet/zenrero.reporter.SaveInCSVFormat").forward(req,res);
            }
            else
            {
            if(DEBUG != 0) {
                System.out.println("ELSE BLOCK -->");
            }
            bean.processData();
            JSONObject chartdata = null;
                String chartType = req.getParameter("chartType");
                if(chartType != null && chartType.equalsIgnoreCase("highchart"))
                {
					chartdata = bean.getHighChartData();
					if(DEBUG != 0) {
                         System.out.println("chartType -->"+ chartType);
                            System.out.println("chartdata -->"+ chartdata);
                    }
                    res.setContentType("application/json;charset=UTF-8");
                    PrintWriter pw = res.getWriter();
                    pw.println(chartdata);
                    pw.close();
                }
				else{
				ServletOutputStream sos=res.getOutputStream();
                  String s_isHighChartExportEn=null;
                  String s_isShowLegendinTableFormat=null;
				  EgReportInfo egReportInfo=new EgReportInfo("manager");
				  s_isHighChartExportEn=egReportInfo.getValue("MISC","isHighChartExportEnable");
				  s_isShowLegendinTableFormat=egReportInfo.getValue("MISC","ShowLegendinTableFormat");
                if(s_isHighChartExportEn!=null&&(s_isHighChartExportEn.equalsIgnoreCase("Yes")||s_isHighChartExportEn.equalsIgnoreCase("True"))){
					res.setContentType("image/svg+xml;charset=UTF-8");
				}
				else{
					res.setContentType("image/gif;charset=UTF-8");
				}
				if(s_isHighChartExportEn!=null&&(s_isHighChartExportEn.equalsIgnoreCase("Yes")||s_isHighChartExportEn.equalsIgnoreCase("True"))){
					ErHighChartExport sd = null;
					String width = req.getParameter("er_width");
					String height = req.getParameter("er_height");
                    int width1 = 450;
                    int height1 = 200;
                    try
                    {
                        if(width != null && width.length()>0)
                           width1 = Integer.parseInt(width);
                        if(height != null && height.length()>0)
                            height1 = Integer.parseInt(height);
                    }catch(Exception e1)
                    {
                        // keep the default size
                    }

					sd = new ErHighChartExport();
                    chartdata = bean.getHighChartData();
					if(s_isShowLegendinTableFormat!=null&&(s_isShowLegendinTableFormat.equalsIgnoreCase("Yes")||s_isShowLegendinTableFormat.equalsIgnoreCase("True"))){
						String myChartType=null;
                        if(chartdata!=null && chartdata.containsKey("chartType")){
                            myChartType=(String)chartdata.get("chartType");
                        }
						if(myChartType==null ||  (myChartType!=null && myChartType.equalsIgnoreCase("line"))){
							if(chartdata!=null && chartdata.containsKey("showLegends")){
							  Object lengedObj = chartdata.get("showLegends");
							  if(lengedObj instanceof String){
								  String s_ShowLegends=(String) chartdata.get("showLegends");
								  if(s_ShowLegends!=null && s_ShowLegends.equalsIgnoreCase("true")){
										chartdata.put("showLegends", "false");
										chartdata.put("ShowLegendWithMinMaxAvg","True");
										if(chartdata!=null && chartdata.containsKey("xLabel")){
											String s_xLabel=(String)chartdata.get("xLabel");
											if(s_xLabel!=null&& (s_xLabel.indexOf("<br>") > -1))
												chartdata.put("xLabel",s_xLabel.substring(0,s_xLabel.indexOf("<br>")).trim());
										}
								  }
							 }else if(lengedObj instanceof Boolean){
								if((Boolean) chartdata.get("showLegends")){
										chartdata.put("showLegends", new Boolean(false));
										chartdata.put("ShowLegendWithMinMaxAvg","True");
							   }
							 }
						 }
				   }
                 }
                  sd.getTimeLineImage(chartdata,width1,height1,sos);
				}
                else
                {
					Image image = bean.getImage();
                if(image == null)
                    {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        FileInputStream fin = null;
                        int i = 0;
                        String noData = (String) getServletContext().getAttribute("reporterNoMeasuresUrl");
                        if(noData==null || noData.length() ==0)
                            noData = "images/Light/nomeasures_custom.png";
                        String imgPath = getServletContext().getRealPath(noData);
                        fin = new FileInputStream(imgPath);
                    while ((i = fin.read()) != -1)
                        bytes.write(i);
                        try
                        {
                            fin.close();
                        }catch(Exception ioe)
                        {
                        }
                    sos.write(bytes.toByteArray());
                }
                else
                {
                 tmp=new PngEncoder();
                tmp.encode(image,sos);
                    if(DEBUG != 0) {
                        System.out.println("chart generated and converted to gif format");
                    }

                    }
                }
            	sos.flush();
                if(DEBUG != 0) {
                    System.out.println(qs);
                }
                try{
                    sos.close();
                }catch(Exception ee){
                System.out.println("Exception while closing servlet output stream :"+ ee);
                }
            }

		}
	} catch(Exception e){
            e.printStackTrace();
        }
		}

}
