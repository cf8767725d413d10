package com.eg;

import com.zenrero.util.StringUtils;

import zenrero.EgDbAdapterM;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

public class ThresholdServlet extends EgManagerServlet

{
        public static long requestCount = 0L, totalTimeTaken = 0L;
        private long maximumValue = Long.MAX_VALUE - 100L;

        private static String whoami = "manager", entity = "ThresholdServlet";

        private static long lastUpdateTime = 0L, maxUpdatePeriod;

        private static EgDbInfo dbInfo = null;

        private static EgServicesInfo servicesInfo = null;

        private static EgThresholdInfo thresholdInfo = null;

        private static boolean authAgent = false;

        private Vector hostSystemTests = new Vector();

        boolean uniqueHostSystemData = false;

        private static int msmtTimeStart = 6, msmtTimeEnd = 7;

        EgTesterInfo  testerInfo = new EgTesterInfo("manager");

        // Check for duplicate IPs
        public static boolean doDupIpCheck = false;

//===================================================================================
// Unique Host system data for agents running on the same host IP,
// so as to differentiate between different agents

    EgExternalInfo ex = new EgExternalInfo("manager");

    EgSpecsInfo specs = new EgSpecsInfo("manager");

//====================================================================================

    @Override
	public void init(ServletConfig config) throws ServletException
    {
        super.init(config);

        // If not Installed return from this call...
		if (!EgInstallInfo.isInstalled)
		{
			return;
		}

        // Unique host system data
            String mgrDir = EgConfigInfo.egMgrConfigDir; 
            
            IniFile iniFile = new IniFile(mgrDir + "eg_services.ini");
            
            String servDefined = iniFile.getValue("MISC_ARGS", "uniqueHostSystemData");

        // If it set to Yes, -then proceed
            if((null != servDefined) && servDefined.equalsIgnoreCase("yes")) {
                    uniqueHostSystemData = true;
            }

            if(uniqueHostSystemData) {
                    // Get the list of tests running for Host_system.
                    String preDefinedTestsForHostSystem [] = specs.getTestsForServer("Host_system");

                    if( preDefinedTestsForHostSystem != null) {
                            for(int i = 0; i < preDefinedTestsForHostSystem.length; i++) {
                                    hostSystemTests.add ( preDefinedTestsForHostSystem[i] );
                            }
                    }
            }
            
			EgServicesInfo si = new EgServicesInfo("manager");
			
			synchronized (entity)
			{
				doDupIpCheck = si.doDupIpCheck();
			}
    }

    @Override
	public void destroy()
    {
        if(debug)
            logToTmpFile("Destroy called in THRESHOLD ....");
        super.destroy();
    }
    
	public boolean validate(String ipAddr,String ipAddrs,String encryptStr)
    {
		String[] ips = null;
		String clientIp = ipAddr;

    	int addrState = 0;

		if (clientIp == null || ipAddrs == null)
		{
			return false;
		}
		else
		{
    		if (!ipAddrs.equals(clientIp))
    		{
    			String separator = EgInstallInfo.ipV6Sep;

    			if(ipAddrs.indexOf(separator) < 0) // If this separator is not present then it is not V6, take ":" as separator
    			{
    				separator = ":";
    			}
    			StringTokenizer st = new StringTokenizer(ipAddrs,separator);

    			int nums = st.countTokens();
				if(nums <= 0)
				{
					return false;
				}
				else
				{
					ips = new String[st.countTokens()];
					int index = 0;
					while(st.hasMoreElements())
					{
						ips[index] = st.nextToken();
						index++;
					}

					if(ips != null && ips.length > 0 && ips[0].startsWith(EgInstallInfo.ipV6Identifier))
					{
						ips[0] = ips[0].substring(EgInstallInfo.ipV6Identifier.length());
					}

					for(int i=0; i < ips.length; i++)
					{
						if(ips[i].equals(clientIp))
						{
							addrState = 1;
							break;
						}
					}
				}
    		}
    		else
    		{
    			addrState = 1;
    		}

    		if (addrState == 0) // Not a valid address
    		{
    			return false;
    		}
		}

        // getting a handle of the IP address - we will pick up the first IP address in the list of addresses
        // if ipAddrs does not have IP1:IP2 * * * form, then we take ipAddrs as Ip
        String ip = (ips == null)?ipAddrs:ips[0];

        String entry = searchAuthList(ip); //It is possible that the entry is null
        
        if(entry == null)
        {
        	entry = generateMD(ip);
        	addToAuthList(ip, entry);
        }
    	
    	if(entry.trim().equals(encryptStr.trim()))
            return true;
        else
            return false;
    }



    @Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {

        if(toDie)
            System.exit(0);

        // If not Installed return from this call...
 	   if (!EgInstallInfo.isInstalled)
 	   {
		    return;
	   }

        long mystarttime  = 0;
        try
        {
        	if(requestCount >= maximumValue)
            	requestCount = 0L;
            requestCount++;
        	mystarttime = System.currentTimeMillis();
            Connection conn = null;
            boolean gzip = false;
            PrintWriter out = null;
            BufferedReader in = null;
            ArrayList gZipDataList = null;

            if (!EgInit.done || !EgMgrInit.done)
            {
                calculateResponseTime(mystarttime);
                response.sendError(510,"Not Ready");
                return;
            }

	    	if(debug)
               logToTmpFile("Threshold servlet started - dbServletCount !"+dbServletCount);

			ArrayList globalThresholdList ;

	    	if(dbInfo == null)
		    {
		    	synchronized(entity)
			    {
			    	if(dbInfo == null)
			    	{
			    		dbInfo  = new EgDbInfo(whoami);
			    		maxUpdatePeriod = EgDbInfo.managerUpdatePeriod;
			    		thresholdInfo = new EgThresholdInfo(whoami);
			    		servicesInfo = new EgServicesInfo(whoami);
			    		authAgent = servicesInfo.authenticateAgents();

			    		doDupIpCheck = servicesInfo.doDupIpCheck();
			    	}
			    }
            }

            String gzipStr = request.getParameter("gzip");
            if(gzipStr != null && gzipStr.equals("true"))
            {
            	gzip = true;
            	gZipDataList = new ArrayList();
            }else
            {
	    	response.setContentType("text/html;charset=UTF-8");
	    	out = response.getWriter();
            }

	    // If not able to read the data, return...
            ServletInputStream sis = request.getInputStream();
	    
            if ((in = new BufferedReader(new InputStreamReader(sis,"UTF-8")))==null)
            {
		        calculateResponseTime(mystarttime);
                response.sendError(HttpServletResponse.SC_FORBIDDEN,"No data");
    		    return;
	    	}
	    

	    	EgDateInfo egdt = new EgDateInfo();

	    	boolean globalTest = false;
	    	String testname = null, measName = null;
	    	String col = null;
            String ip=null, id=null;
            boolean multi = true;
            long start = -1L, end = -1L;
			
			globalThresholdList = testerInfo.getGlobalThresholds();
			
	    	try
	    	{
		    	while ((col = in.readLine()) != null)
		    	{
		            if(col.startsWith("Test"))
		            {
						testname = col.substring(col.indexOf((int)'=') + 1);
						if(globalThresholdList != null)
						{
							globalTest = globalThresholdList.contains(testname);
						}
                    }
                    else if(col.startsWith("Meas"))
                    {
                        measName = col.substring(col.indexOf((int)'=') + 1);
                    }
                    else if(col.startsWith("Start"))
                    {
                        start  = Long.parseLong(col.substring(col.indexOf((int)'=') + 1));
                    }
                    else if(col.startsWith("End"))
                    {
                        end  = Long.parseLong(col.substring(col.indexOf((int)'=') + 1));
                    }
                    else if(col.startsWith("Ip"))
                    {
                        ip  = col.substring(col.indexOf((int)'=') + 1);
                    }
                    else if(col.startsWith("Id"))
                    {
                        id  = col.substring(col.indexOf((int)'=') + 1);
                    }
                    else if (col.startsWith("Multi"))
                    {
                        multi = true;
                    }
                }
            }
            catch(Exception e)
            {
               // stop reading on malformed input
            }
			
			in.close();

			boolean isDesktop2  = false;
			
			String multiHostFlag = request.getParameter("isDesktop");
	
			if(multiHostFlag != null && multiHostFlag.length() != 0)
			{
				if(multiHostFlag.trim().equals("true"))
				{
					isDesktop2 = true;
				}
			}
			
			if(isDesktop2)
			{
					String tempDefaultThresholdVal = thresholdInfo.getDefaultThresholdValue(testname);

					if(tempDefaultThresholdVal == null || tempDefaultThresholdVal.length() == 0)
					{
                         calculateResponseTime(mystarttime); 
						 response.sendError(HttpServletResponse.SC_FORBIDDEN,"Invalid Data");
						 return;
					}

					String tmp = applyAlarmPolicy(tempDefaultThresholdVal);
					
					if(tmp != null)
					{
						if(gzip)
						{
							gZipDataList.add(tmp);

						}else
						{ 
							out.println(tmp);
						} 
					}
					
					calculateResponseTime(mystarttime); 
					if(gzip)
					{
					 sendGzipCompressedData(gZipDataList,response);
					
					}else
					{ 
					 ((PrintWriter)out).close();
					} 
					return;
			}else if(globalTest)
			{
				String temp = thresholdInfo.getDefaultThresholdValue(testname);

				if(temp == null || temp.length() == 0)
				{
					 calculateResponseTime(mystarttime); 
					 response.sendError(HttpServletResponse.SC_FORBIDDEN,"Invalid Data");
					 return;
				}

				HashMap descThresholds = thresholdInfo.getDescDefaultThresholdsByTest(testname);
				ArrayList classWiseThresholdList = new ArrayList();
				if(descThresholds != null)
				{
					for(String className : (Set<String>) descThresholds.keySet())
					{
						String classTh = thresholdInfo.getDescDefaultThresholdValue(testname + ":" + className,true);
						String classThresholdStr = null;
				
						if(!StringUtils.isNull(classTh))
						{
							String classTmp = applyAlarmPolicy(classTh);

							if(!StringUtils.isNull(classTmp))
							{
								classThresholdStr = className + "=" + classTmp;
								classWiseThresholdList.add(classThresholdStr);
							}
						}
					}
				}
				
                String tmp = applyAlarmPolicy(temp);
                
				if(tmp != null)
				{
					if(gzip)
					{
						gZipDataList.add("Time="+ thresholdInfo.lastModified());
						gZipDataList.add(tmp);
					
						if(classWiseThresholdList != null && classWiseThresholdList.size() > 0)
						{
							for(int j=0; j < classWiseThresholdList.size(); j++ )
							{
								gZipDataList.add((String)classWiseThresholdList.get(j));
							}
						}
					}else
					{ 
					   out.println("Time="+ thresholdInfo.lastModified());
					   out.println(tmp);

						if(classWiseThresholdList != null && classWiseThresholdList.size() > 0)
						{
							for(int k=0; k < classWiseThresholdList.size(); k++ )
							{
								out.println((String)classWiseThresholdList.get(k));
							}
						}
					}
				}

					calculateResponseTime(mystarttime);
						
					if(gzip)
					{
					sendGzipCompressedData(gZipDataList,response); 

					}else
					{ 
					((PrintWriter)out).close();
					} 
					return;
				
			}
			else if(start < 0 || end < 0 || testname == null || measName == null || id == null || ip == null)
            {
				calculateResponseTime(mystarttime); 
				response.sendError(HttpServletResponse.SC_FORBIDDEN,"Invalid Data");
				return;
			}

            // ===================================================================================
            // Do not query the DB in case actual test is a config test
            // ===================================================================================
            if(EgInstallInfo.isConfigTest(testname))
            {
				calculateResponseTime(mystarttime); 
				response.sendError(HttpServletResponse.SC_REQUEST_TIMEOUT, "Config Test");
                return;
            }

            //===================================================================
            //Authenticate agent requests, those through a proxy too
            //===================================================================
 	    
			if(authAgent)
            {
                	String clientIp = request.getRemoteAddr();
                	String proxy = request.getHeader("x-forwarded-for");

				if (proxy != null && proxy.length() > 0)
				{
					clientIp = proxy;
				}

               		if (!validate(clientIp,ip,id))
               		{
              			calculateResponseTime(mystarttime); 
						response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,"Not authenticated!");
						return;            
                }
            }

            acceptAgent(ip);

            if(doDupIpCheck)
            {
            	String ip2 = new String(ip);

            	if(ip2.startsWith(EgInstallInfo.ipV6Identifier))
				{
            		ip2 = ip2.substring(EgInstallInfo.ipV6Identifier.length());
            	}
            	
            	EgDbServlet.ipStrMap.put(ip2, new Long(System.currentTimeMillis()));
            }

            long currentTime = System.currentTimeMillis();
			if((currentTime - lastUpdateTime) > maxUpdatePeriod)
			{
				synchronized(entity) 
			       {
		    		if((currentTime - lastUpdateTime) > maxUpdatePeriod)
		    		{
			    		lastUpdateTime = currentTime;
			    		authAgent = servicesInfo.authenticateAgents();

			    		doDupIpCheck = servicesInfo.doDupIpCheck();
               }
			   }
	    	}

            String tableName  = dbInfo.getThresholdTableForTest(testname);

			String from1 = egdt.egetDate(start);
			String to1   = egdt.egetDate(end);
			
			String measType[] = findMeasuresForTest(testname,thresholdInfo);


		   if(measType == null || measType.length == 0)
		   {
		        logToErrorFile("ERROR",entity," Could not find measures for "+testname);
                calculateResponseTime(mystarttime); 
          	    response.sendError(509,"I/O error");
	            return;
		   }

		   col = dbInfo.getColumnForMeasure(testname,measType[0]);
           
		   if(col == null || col.length() == 0)
		   {
                calculateResponseTime(mystarttime); 
          	    response.sendError(510,"I/O error");
	            return;
		   }
		   if(measName == null || measName.length() == 0)
		   {
                calculateResponseTime(mystarttime); 
          	    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"I/O error");
	            return;
		   }	

            EgDbAdapterM dbAppAdapter = EgDbAdapterTypeM.getObject();
            
            String sql  = null;
            Statement st = null;
            ResultSet rs = null;
			boolean createDataStrOnce = true;

            try {
				
				if(gzip)
				{
				gZipDataList.add("Time="+ thresholdInfo.lastModified());
				}else
				{
				out.println("Time="+ thresholdInfo.lastModified());
				}

	        ////////////////////////////////////////////////////////////////////////////////////
	        String columnList = getColumnListForTable(tableName).toUpperCase();
	        sql = dbAppAdapter.SelectThresholdServlet(columnList,tableName,EgDbInfo.measurementHostColumn, measName, 
	        												EgDbInfo.measurementStartTimeColumn, dbInfo.dbDate(from1),
	            											dbInfo.dbDate(to1));
			////////////////////////////////////////////////////////////////////////////////////

			if(sql == null)
			{
					EgDbAdapterTypeM.releaseObject(dbAppAdapter); 
					
					calculateResponseTime(mystarttime); 
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"I/O error");
					return;
			}
				
		    conn = (Connection)poolMgr.getConnection(dbType,true);
		    if (conn != null )
		    {

				st = conn.createStatement();

			    String delimiter = ":";
				if(!StringUtils.isNull(measName) && measName.indexOf("~|~") != -1)
				{
					delimiter = "~|~";
				}   

			    ArrayList validMeasName = StringUtils.egTokenizer(measName, delimiter, false, true,true);

				rs = st.executeQuery(sql);

				ResultSetMetaData rsmd = rs.getMetaData();
				int colcount = rsmd.getColumnCount();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

			    String merge = null;

				while(rs.next())
				{
					Hashtable classWiseThresholds = new Hashtable();
//===================================================================================
//Check for meas Host of particular row, if it is not in the selected list
//Skip it and retrieve next meas in the resultset
//===================================================================================

			         String meashost = rs.getString("MSMT_HOST");
	
				if((meashost == null) || (meashost != null) && ((validMeasName == null) || 
					((validMeasName != null) && (!validMeasName.contains(meashost)))))
				{
					continue;		
	            	}


			         merge = "";
					long startState = -1L, endState = -1L;
					String gStartStr = "";

					String temped[] = new String[colcount];
					String tempStr = "";

					for(int h = 1; h <= colcount;h++)
		    			{
						 tempStr = rs.getString(h);
						 if(tempStr == null)
						 {
						 	tempStr = "-1";
						 }
							if(h == msmtTimeStart || h == msmtTimeEnd)
							{
								temped[h - 1] = null;

								try
								{
								    int indx = tempStr.indexOf(".");
								    if(indx > 0) tempStr = tempStr.substring(0,indx);
									Date tempDt = sdf.parse(tempStr);
									tempStr = sdf1.format(tempDt);
								}
								catch(Throwable ex)
								{
									System.out.println("Exception  :"+ex);
									ex.printStackTrace();
								}
								
								
								if(h == msmtTimeStart)
								{
									startState = egdt.egetUTCDate(tempStr);
									merge = merge + startState + "\t";

								}else if(h == msmtTimeEnd)
								{	
									endState = egdt.egetUTCDate(tempStr);
									merge = merge + endState;
								}
							}
							else
							{
								if(!multi)
								{
									if(tempStr.indexOf('/') >=0)
									{
		    						        StringTokenizer st1 = new StringTokenizer(tempStr, "/");
		    						        String maxStr = tempStr;
		    						        while(st1.hasMoreTokens())
		    							{
		    								maxStr = st1.nextToken();
		    								if(!maxStr.equals("-"))
		    								{
		    									break;
		    								}
		    							}
			                				temped[h-1] = maxStr;

									}
									else
									{
		                					temped[h-1] = tempStr;
									}

								}else
								{
		                				temped[h-1] = tempStr;
								}
           						}
						}
						
					if(startState >= 0 && endState >= 0 && colcount >=4)
					{
						String gClassStr = temped[3];
					
						int pos = gClassStr.indexOf(EgConfigInfo.infoFieldSeparator);
						if(pos < 0){continue;}

						gStartStr = gClassStr.substring(0,pos);
						gClassStr = gClassStr.substring(pos+1);

						for(int i = 0; i < colcount; i++)
		    				{
							if(temped[i] == null)
							continue;	


							merge = merge + "\t" + temped[i];
						
	            		 	}
						for(int j = 0; j < measType.length; j++)
	        				{
							String[] taStr = (String[])classWiseThresholds.get(measType[j] + gClassStr);

							if(taStr == null)
							{
								taStr = thresholdInfo.getThresholdAttributes(testname,measType[j],temped[0],temped[1],gStartStr,gClassStr,0);
								if(taStr == null)
								{
									taStr = new String[0];
								}
								
								classWiseThresholds.put((measType[j] + gClassStr),taStr);
							}
							if(taStr != null && taStr.length >= 4)
							{
		                                    	merge = merge + "\t" + getAlarmPolicy(taStr[3]);
							}
							else
							{
								logToErrorFile("ERROR",entity,"[ThresholdServlet] Invalid Entries Found for "+testname+" "+measType[j] + " "+temped[0]+" "+temped[1]+" " + gStartStr+" "+gClassStr);
							}
							
						}
						
						int alreadyPrinted =0;
		       				String newLine = "";

						if(uniqueHostSystemData && hostSystemTests.contains(testname) && merge != null)
						{
						// Create a string by replacing the dataIp by Internal Ip
							Hashtable iAMap = ex.getInternalAgentMap();
		            			Enumeration iAMEnum = iAMap.keys();
		            
		            		if(iAMEnum != null) 
		            		{
		                			while (iAMEnum.hasMoreElements())
		                			{
								String nameNow = (String)iAMEnum.nextElement();
                    				String dataIp =  (String)iAMap.get(nameNow);
                    				StringTokenizer stok = new StringTokenizer(merge);

                   						String tokenip = null;
                    				if(stok.countTokens() >= 3)
                    				{
                        					stok.nextToken();
                        					stok.nextToken();
                        					tokenip = stok.nextToken();
                    				}

                    				if(tokenip != null && tokenip.equals(dataIp))
                    				{
                        					int dataIndex = merge.indexOf(dataIp);
                        					newLine = merge.substring(0,dataIndex) + nameNow + 
                                    						merge.substring((dataIp.length()+dataIndex));   
                                				alreadyPrinted = 1;
                                				if(gzip)
							                        { 
									      gZipDataList.add(newLine);
							                        }else 
				                           		{
									      out.println(newLine);
							   		}
                             				}
							}
     					}
        				}

               			if(alreadyPrinted == 0)
						{
        						newLine = merge;
							//=======================================================
							//print newLine
							//=======================================================
							if(gzip)
							{ 
							   gZipDataList.add(newLine);
							}else
							{
							   out.println(newLine);
							}
						}
					}
				}

		       		rs.close();
		       		rs = null;
		       		st.close();
		       		st = null;
				poolMgr.freeConnection(dbType,conn);
				conn = null;
				EgDbAdapterTypeM.releaseObject(dbAppAdapter);
				dbAppAdapter = null;
				
				//=====================
				//Sending Data
				//=====================

				 if(gzip)
				 {
	            		sendGzipCompressedData(gZipDataList,response); 

				 }else
				 { 
			     	   ((PrintWriter)out).close();
				 } 

             	}
			else
			{
				EgDbAdapterTypeM.releaseObject(dbAppAdapter); 
	           		calculateResponseTime(mystarttime); 
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"I/O error");
		       	return;
			}
	    }catch(Exception e)
	    {
         	     		if(rs != null)
            	  		{
              		try
              		{
               		     	    rs.close();
							rs = null;
			}catch(Exception ex1)
			{
			}
                  	     	}
      	      			if (st != null)
                     		{
              		try
              		{
                        		st.close();
               				st = null;
			}catch(Exception ex1)
			{
			}
               			}
		        System.out.println("Exception in ThresholdServlet "+ e.toString() + " Query is "+ sql);
			e.printStackTrace();
			if(conn != null)
			{
				handleErrors(conn);
			}
                if(dbAppAdapter != null)
                {
                    EgDbAdapterTypeM.releaseObject(dbAppAdapter);
                }
				
				calculateResponseTime(mystarttime); 
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"I/O error");
		        return;
		 }
         

			}
			finally
			{

				calculateResponseTime(mystarttime);

			}
    }

          
    private void calculateResponseTime(long mystarttime){
        long mytIme = System.currentTimeMillis() - mystarttime;
        totalTimeTaken  += mytIme;
    }
    
    private void handleErrors(Connection conn)
	{

		if(conn == null)
		{
			return;
		}

		poolMgr.freeConnection(dbType,conn);

	}

    private String applyAlarmPolicy(String threshold)
    {
    	String out = "";
    	try{

        StringTokenizer st = new StringTokenizer(threshold,",");

        int nums = st.countTokens();

        for(int i= 0;i < nums;i++)
        {
            String attrs = null;
            attrs = st.nextToken();
			if(attrs != null)
			{
			StringTokenizer st1= new StringTokenizer(attrs,":");

			if(st1.countTokens() != 6)
			{
				return null;
			}
			
			String st1out = st1.nextToken();
			String st2out = st1.nextToken();
			String st3out = st1.nextToken();
			String st4out = st1.nextToken();
			String st5out = st1.nextToken();
			String st6out = st1.nextToken();


			st5out = st5out.trim();
			
			if(st5out.equalsIgnoreCase("none"))
			{
				st5out = "longterm";
			}

			String opcScores = getAlarmPolicy(st5out);

                  	StringTokenizer st2 = new StringTokenizer(opcScores,",");

				if(st2.countTokens() != 2)
				{
					return null;
				}
				
				String newPolicy = st2.nextToken().trim()+"#"+st2.nextToken().trim();

				String attrsOut = st1out + ":" + st2out + ":" + st3out + ":" + st4out + ":" + newPolicy + ":" +st6out;
						
			if(i == nums - 1)
			{	
				out = out + attrsOut;
			}
			else
			{
				out = out + attrsOut  + ",";
			}
			}
		}
		
		}catch(Exception ex)
		{
			ex.printStackTrace();
			return null;
		}

    	return out;
    }

   
    private String getAlarmPolicy(String key)
    {
    		return thresholdInfo.getAlarmPolicy(key,false);
	}

    private String getColumnListForTable(String tableName)
    {
        return dbInfo.getColumnListForTable(tableName);
    }

    private String[] findMeasuresForTest(String testname,EgThresholdInfo ti)
    {
    	return ti.getMeasurementsForTest(testname);
    }



    @Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
    {

        if(toDie)
            System.exit(0);

        if(debug)
            logToTmpFile("threshold servlet started - dbServletCount !"+dbServletCount);

        PrintWriter out = response.getWriter();
        response.setContentType("text/html;charset=UTF-8");
        out.println("<html><body>");
        out.println("welcome zenrero");
        out.println("</body></html>");
        out.close();
    }

	 
    private void sendGzipCompressedData(ArrayList gZipDataList,HttpServletResponse response)
	{
		ObjectOutputStream oos = null;

		try
		{
                GZIPOutputStream gzOutputStream;

            		response.setHeader("Content-Type","application/x-gzip");
           			response.setHeader("Content-Encoding","gzip");
           			
           			gzOutputStream= new GZIPOutputStream(response.getOutputStream());
			oos = new ObjectOutputStream(gzOutputStream);
				
			oos.writeObject(gZipDataList);
			oos.flush();
			oos.close();
		}
		catch(Exception ex)
		{
			System.out.println(" Exception occured in the method sendGzipCompressedData...");
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				oos.close();
			}
			catch(Exception e){}
		}
	}
}
