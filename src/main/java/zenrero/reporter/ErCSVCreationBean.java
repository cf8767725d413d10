package zenrero.reporter;

import com.eg.ConnectionThread;
import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
import com.eg.EgReportInfo;
import com.eg.EgSSL;
import com.eg.EgServicesInfo;
import com.eg.ErPd4mlData;
import com.eg.IniFile;
import com.eg.MyHostnameVerifier;
import com.eg.MyX509TrustManager;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ErCSVCreationBean
{
	EgServicesInfo servicesInfo = new EgServicesInfo("manager");
	ErPd4mlData egpdfData = new ErPd4mlData();
	boolean isExecProcess = false;

	private String xmlName = "savexml";

	public ErCSVCreationBean()
	{
	}

	public void setExecProcess(boolean execProcess)
	{
		this.isExecProcess = execProcess;
	}

	// Resolves the XML file for the given report name inside the given folder
	private static File xmlFileIn(File dir, String name) throws IOException
	{
		File f = new File(dir, name + ".xml");
		String base = dir.getCanonicalPath() + File.separator;
		if(!f.getCanonicalPath().startsWith(base))
			throw new IOException("Invalid report name: " + name);
		return f;
	}

	// Masks the session id of a URL before it is printed
	private static String hideSessionId(String url)
	{
		if(url == null)
			return null;
		int start = url.indexOf(";jsessionid");
		if(start < 0)
			return url;
		int end = url.indexOf("?", start);
		return url.substring(0, start) + ";jsessionid=***" + (end > -1 ? url.substring(end) : "");
	}

	public void generateCSV(String mycsvUrl, OutputStream out, String user)
			throws Exception 
	{
		HttpURLConnection myConn = null;
		ConnectionThread newCon = null;
		int code = 0;
		Object data = null;
		ObjectOutputStream objOutputStream = null;

		String saveInDB = null;
		String scheScheduleType  =null;
		Object csvDBobject = null;

		System.out.println("generateCSV URL  "+hideSessionId(mycsvUrl));
		try
		{
			ErUtils erutils = new ErUtils();
			String key = mycsvUrl;
			if(mycsvUrl != null && mycsvUrl.indexOf("?") > -1)
			{
				key = mycsvUrl.substring(mycsvUrl.indexOf("?") + 1);
			}

			Map myHashTable = ErUtils.parseQueryString(key);

			if(myHashTable.get("sch_name") != null)
			{
				if(myHashTable.get("sch_name") instanceof String[])
				{
					xmlName = ((String[])myHashTable.get("sch_name"))[0];
				}
				else
					xmlName = (String)myHashTable.get("sch_name");
			}
			else if(myHashTable.get("bg_reportname") != null)
			{
				if(myHashTable.get("bg_reportname") instanceof String[])
				{
					xmlName = ((String[])myHashTable.get("bg_reportname"))[0];
				}
				else
					xmlName = (String)myHashTable.get("bg_reportname");
			}
			else
				xmlName =xmlName+System.currentTimeMillis();

			saveInDB = (String)myHashTable.get("saveInDB");
			scheScheduleType = (String)myHashTable.get("scheduleType"); 
			xmlName = erutils.specialCharDecode(xmlName);

			String sessions = "";
			if(mycsvUrl != null && mycsvUrl.indexOf(";jsessionid") > -1)
			{
				if(mycsvUrl.indexOf("?") > -1)
					sessions = mycsvUrl.substring(mycsvUrl.indexOf(";jsessionid"), mycsvUrl.indexOf("?"));
			}
			EgConfigInfo configInfo = new EgConfigInfo("manager");
			String dbProperties = configInfo.getDbFile();
			IniFile rf = new IniFile(dbProperties);
			String managerUrl = rf.getValue("DB_PROPERTIES", "ManagerUrl");
			String templatename="";
			String 	myCsvUrl = managerUrl +"/final/servlet/com.eg.ErCSVServlet" + sessions;
			System.out.println("mycsvUrl [ErCSVCreationBean] "+hideSessionId(myCsvUrl));
			System.out.println("saveInDB [ErCSVCreationBean] "+saveInDB);

			if( myCsvUrl !=null && myCsvUrl.startsWith("https"))
			{
				enableSSL();
			}
			if( saveInDB !=null && (saveInDB.equalsIgnoreCase("yes")) && scheScheduleType != null) // ask the servlet for the CSV data to be saved in DB
			{
				myCsvUrl = myCsvUrl +"?saveInDB="+saveInDB;
			}
			System.out.println("CSV URL is "+hideSessionId(myCsvUrl));

			myConn = (HttpURLConnection) new URL(myCsvUrl).openConnection();
			myConn.setRequestMethod("POST");
			myConn.setDoInput(true);
			myConn.setDoOutput(true);
			myConn.setUseCaches(false);
			myConn.setDefaultUseCaches(false);
			myConn.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF-8");
			myConn.setRequestProperty("Content-length", ""+0);

			try
			{
				objOutputStream = new ObjectOutputStream(myConn.getOutputStream());
				objOutputStream.writeObject(mycsvUrl);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(objOutputStream != null)
					objOutputStream.close();
			}

			myConn.connect();

			newCon  =  new ConnectionThread(myConn, true);
			if (checkForTimeout(newCon))
			{
				code = newCon.code;
				data = newCon.data;
			}
			myConn.disconnect();
			myConn = null;

			System.out.println("responseCode "+code);
			if(data != null && ((ArrayList)data).size()>0){
				if(((ArrayList)data).get(0) instanceof LinkedList)
				{
					writeInCSVFormat((LinkedList)((ArrayList)data).get(0), out, user);		
				}//if
				else if(((ArrayList)data).get(0) instanceof Hashtable)
				{
					Hashtable objCSVList = (Hashtable)((ArrayList)data).get(0);
					Object list = objCSVList.get("CSV");
					csvDBobject = objCSVList.get("CSV_db");
					if(list instanceof LinkedList)
						writeInCSVFormat((LinkedList)list, out, user);//Multiple Tables
					else
						writeCSVFormat(list, out, user);
				}
				else
					writeCSVFormat(((ArrayList)data).get(0), out, user);
			}//if
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(myConn != null)
					myConn.disconnect();
			}
			catch(Exception ex){}

			myConn = null;
		}
		// If we have CSV data to be in DB then call generateCSVtoDB method
		if( saveInDB !=null && (saveInDB.equalsIgnoreCase("yes")))
		{
			generateCSVtoDB(user,csvDBobject);
		}
	}

	public void generateCSVtoDB(String userName, Object csvDBobject) throws Exception 
	{
		try
		{
			try
			{
				if(csvDBobject instanceof LinkedList)
				{
					new ErSaveScheduleInDB((LinkedList)csvDBobject,userName,xmlName).processData();
				}
			} 
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private static boolean checkForTimeout(ConnectionThread thread)
	{
		EgConfigInfo config = new EgConfigInfo("manager");
		EgReportInfo report = new EgReportInfo("manager");

		long timeOut = 3600000L;
		try
		{
			String strTimeOut = report.getValue("MISC","CSVtimeout");
			if (strTimeOut != null && strTimeOut.length() > 0)
				timeOut = Long.parseLong(strTimeOut);
		}
		catch (Exception e)
		{
			timeOut = 36000000;
		}
		long timeOutLimit = 0;
		long suspendTime = 250;
		while (true)
		{
			suspendForPeriod(suspendTime);
			if (thread.done)
			{ // no timeout - return true
				return true;
			}
			timeOutLimit += suspendTime;
			if (timeOutLimit >= timeOut)
			{
				thread.interrupt();
				java.lang.Thread.currentThread().yield();
				thread.stop();
				return false;
			}
			suspendTime = (timeOut - timeOutLimit < suspendTime) ? timeOut - timeOutLimit : suspendTime;
		}
	}

	private static void suspendForPeriod(long suspendTime)
	{
		try
		{
			java.lang.Thread.sleep(suspendTime);
		}
		catch (InterruptedException ie)
		{
		}
	}

	public void enableSSL()
	{
		EgSSL  e = EgSSL.getInstance();
		EgSSL.enableSSL();
		SSLSocketFactory fact = (SSLSocketFactory) SSLSocketFactory.getDefault();
		TrustManager[] trustAllCerts = null;
		try {
			trustAllCerts = new TrustManager[] {new MyX509TrustManager()};
			KeyManager[] km = null;
			SSLContext sslContext = SSLContext.getInstance("SSL");
			sslContext.init(km, trustAllCerts, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private void writeCSVFormat(Object objCSV, OutputStream out, String userId)
	{
		String groupInColumnNumStr = "-1";
		String sortInColumnNumStr = "-1";
		String sortInOrder = "-1";

		int intSortInColumnNum = -1;

		String szReportPath = "";

		String csvSeparater=",";
		String csvNeedToChangeCurrencyFormat="";
		boolean isToChangeDecimalFormat = false;
		String decimalPointFomart="";
		String needXmlFile = "false";
		String xmlPathDir = "";
		String custom_config =EgInstallInfo.getInstallDir() + "/manager/config/";        
		IniFile myIniFile = new IniFile(custom_config + "eg_report.ini"); 

		csvSeparater=myIniFile.getValue("Csv_Format","CsvColumnSeperatedBy"); 
		csvNeedToChangeCurrencyFormat=myIniFile.getValue("Csv_Format","IsNeedToChangeDecimalFormat");   
		decimalPointFomart=myIniFile.getValue("Csv_Format","DecimalPointFormat");
		needXmlFile = myIniFile.getValue("MISC", "needXmlFile");
		xmlPathDir = myIniFile.getValue("MISC", "xmlPath");
		if(xmlPathDir == null || xmlPathDir.length()==0 ) 
		{
			xmlPathDir = EgInstallInfo.getInstallDir()+ "/manager/XML";
		}

		try
		{
			if(csvNeedToChangeCurrencyFormat!=null && (csvNeedToChangeCurrencyFormat.equalsIgnoreCase("true")||csvNeedToChangeCurrencyFormat.equalsIgnoreCase("yes")))
			{
				isToChangeDecimalFormat = true;
			}
			if (decimalPointFomart != null)
			{
				decimalPointFomart = decimalPointFomart.trim();
			}
		}catch(Exception e)
		{
			e.printStackTrace();

		}finally{

			if(csvSeparater == null || csvSeparater.length()==0){
				csvSeparater=",";
			}
			if(decimalPointFomart == null || decimalPointFomart.length()==0){
				decimalPointFomart=".";
			}
		}

		String sPath=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/tmp";

		File tmpfile = new File(sPath);

		EgDbInfo info = new EgDbInfo("manager");
		IniUI ui = IniUI.getInstance();
		ErUserDataLite myErUserDataLite = new ErUserDataLite(userId, false);

		String userLanguage = ui.getDefaultLanguage();
		if(myErUserDataLite != null)
		{
			String tempLanguage = myErUserDataLite.getLanguage();
			if(tempLanguage != null && !tempLanguage.equalsIgnoreCase("NULL"))
				userLanguage = tempLanguage;
		}

		File csvTmpFile =null;
		OutputStreamWriter oswriter = null;

		if(objCSV !=null && (((LinkedHashMap)objCSV).size() > 0))
		{
			try
			{
				csvTmpFile = File.createTempFile("savecsv", ".csv", tmpfile);

				if(needXmlFile != null && needXmlFile.equalsIgnoreCase("yes"))
				{
					long iUTCMs = 0;

					String xmlFileName = csvTmpFile.getName();
					if(xmlFileName != null && xmlFileName.indexOf(".") > -1)
					{
						int lastIndex = xmlFileName.lastIndexOf(".");
						xmlFileName= xmlFileName.substring(0,lastIndex);;
					}
					else
						xmlFileName="savecsv";

					try
					{
						EgDateInfo egdate = new EgDateInfo();
						long iUTCMs1 = egdate.egetUTCDate(false);
						Date date = new Date(iUTCMs1);

						iUTCMs=date.getTime();
						SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
						String human_readable_time = formatter.format((Object)new Long(iUTCMs));
						String createdDate = human_readable_time.substring(0, human_readable_time.indexOf(" "));
						createdDate = StringUtils.replace(createdDate, "-", "_");

						File t = new File(xmlPathDir +"/"+ userId + "/" + createdDate);
						if(!t.exists())
							t.mkdirs(); //Create XML File

						File xmlFile = xmlFileIn(t, xmlName);
						new ErGenerateXMLfile(xmlFile, (LinkedHashMap)objCSV, groupInColumnNumStr, sortInOrder, sortInColumnNumStr, intSortInColumnNum, szReportPath,  false);

						System.out.println("XML Creation done in ErCSVCreationBean1 "+xmlPathDir +"/"+ userId +"/"+createdDate +"/"+ xmlName + ".xml");
					}
					catch(Exception exe)
					{
						System.out.println("Problem in XML Creation[ErCSVCreationBean1]");
						exe.printStackTrace();
					}
				}

				oswriter = new OutputStreamWriter(new FileOutputStream(csvTmpFile), "UTF-8");
				if(EgDbInfo.doubleByteEnabled || (userLanguage != null && !userLanguage.equals("en_US"))) 
				{
					byte[] csvHeader = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
					String csvHeaderString = new String (csvHeader,"UTF-8");
					oswriter.write(csvHeaderString);
				}

				for(Iterator fields = ((LinkedHashMap)objCSV).keySet().iterator();fields.hasNext();)
				{
					String key=(String)fields.next();
					if(key.equalsIgnoreCase("headerInfo"))
					{
						LinkedHashMap headerinfo = ((LinkedHashMap)((LinkedHashMap)objCSV).get(key));
						for(Iterator headers = headerinfo.keySet().iterator();headers.hasNext();)
						{
							String headerkey=(String)headers.next();
							if(headerkey.equalsIgnoreCase("title"))
							{
								String titleString=(String)headerinfo.get(headerkey);
								oswriter.write(csvSeparater+titleString);
								oswriter.write("\n");
							}
							else
							{
								oswriter.write(((String)headerinfo.get(headerkey)));
								oswriter.write("\n");
							}
						}
						oswriter.write("\n");
					}
					else
					{
						oswriter.write(key);
						oswriter.write("\n");
						for(Iterator rows = ((LinkedHashMap)((LinkedHashMap)objCSV).get(key)).keySet().iterator();rows.hasNext();)
						{
							String rowKey=(String)rows.next();
							oswriter.write(rowKey);
							Iterator cols = ((Vector)((LinkedHashMap)((LinkedHashMap)objCSV).get(key)).get(rowKey)).iterator();
							do
							{
								String colKey=cols.next().toString();

								if(isToChangeDecimalFormat)
								{
									if(colKey !=null ){colKey =colKey.trim();}

									if(isDouble(colKey))
									{
										colKey = StringUtils.replace(colKey, ".",decimalPointFomart);
									}
								}
								if((colKey.indexOf(csvSeparater) > -1) && !colKey.startsWith("\""))
								{
									colKey="\""+colKey+"\"";
								}
								oswriter.write(csvSeparater);
								oswriter.write(colKey);
							}
							while(cols.hasNext());
							oswriter.write("\n");
						}
						oswriter.write("\n");
					}
				} 
			}catch(Exception e)
			{
				e.printStackTrace();
			}

			finally
			{
				try{
					oswriter.flush();
					oswriter.close();
				}catch(Exception ex){}
			}
		}

		FileInputStream inputStream = null;
		try
		{
			int writePos = 0;
			inputStream = new FileInputStream(csvTmpFile);

			int read = 0;
			//Write Input Stream to servlet outputstream
			while ((read = inputStream.read()) != -1) {
				out.write(read);
			}

			out.flush();
			inputStream.close();
		}
		catch(Exception e)
		{

		}
		finally
		{
			try
			{
				if(inputStream != null)
					inputStream.close();
			}
			catch(Exception e)
			{

			}
		}
		int numTimes = 0;
		while(csvTmpFile.exists()){
			csvTmpFile.delete();
			numTimes++;
			if(numTimes > 5)
				break;
			try
			{
				Thread.sleep(2000);
			}
			catch(Exception e)
			{

			}
		}
	}

	private void writeInCSVFormat(LinkedList csvData, OutputStream out, String userId, boolean flag)
	{
		String custom_config =EgInstallInfo.getInstallDir() + "/manager/config/";        
		IniFile myIniFile = new IniFile(custom_config + "eg_report.ini");
		String csvSeparater=myIniFile.getValue("Csv_Format","CsvColumnSeperatedBy");
		String csvNeedToChangeCurrencyFormat=myIniFile.getValue("Csv_Format","IsNeedToChangeDecimalFormat");     
		String decimalPointFomart=myIniFile.getValue("Csv_Format","DecimalPointFormat");  
		String needXmlFile = myIniFile.getValue("MISC", "needXmlFile");	
		String xmlPathDir = myIniFile.getValue("MISC", "xmlPath");

		if(xmlPathDir == null || xmlPathDir.length()==0 ) 
		{
			xmlPathDir = EgInstallInfo.getInstallDir()+ "/manager/XML";
		}

		boolean isToChangeDecimalFormat = false;
		try
		{
			if(csvNeedToChangeCurrencyFormat!=null && (csvNeedToChangeCurrencyFormat.equalsIgnoreCase("true")||csvNeedToChangeCurrencyFormat.equalsIgnoreCase("yes")))
				isToChangeDecimalFormat = true;
			if (decimalPointFomart != null)
				decimalPointFomart = decimalPointFomart.trim();
		}catch(Exception e)
		{
			e.printStackTrace();

		}finally{
			if(csvSeparater == null || csvSeparater.length()==0){
				csvSeparater=",";
			}
			if(decimalPointFomart == null || decimalPointFomart.length()==0){
				decimalPointFomart=".";
			}
		}

		String groupInColumnNumStr = "-1";
		String sortInOrder = "-1";
		String altGroupInColumnNumStr = "-1";

		int intSortInColumnNum = -1;

		String szReportPath = "";

		String sPath=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/tmp";

		File tmpfile = new File(sPath);

		EgDbInfo info = new EgDbInfo("manager");
		IniUI ui = IniUI.getInstance();
		ErUserDataLite myErUserDataLite = new ErUserDataLite(userId, false);

		String userLanguage = ui.getDefaultLanguage();
		if(myErUserDataLite != null)
		{
			String tempLanguage = myErUserDataLite.getLanguage();
			if(tempLanguage != null && !tempLanguage.equalsIgnoreCase("NULL"))
				userLanguage = tempLanguage;
		}

		int numTimes = 0;
		try
		{
			File csvTmpFile = File.createTempFile("savecsv", ".csv", tmpfile);

			if(needXmlFile != null && needXmlFile.equalsIgnoreCase("yes"))
			{
				long iUTCMs = 0;

				String xmlFileName = csvTmpFile.getName();
				if(xmlFileName != null && xmlFileName.indexOf(".") > -1)
				{
					int lastIndex = xmlFileName.lastIndexOf(".");
					xmlFileName= xmlFileName.substring(0,lastIndex);;
				}
				else
					xmlFileName="savecsv";

				try
				{
					EgDateInfo egdate = new EgDateInfo();
					long iUTCMs1 = egdate.egetUTCDate(false);
					Date date = new Date(iUTCMs1);

					iUTCMs=date.getTime();
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					String human_readable_time = formatter.format((Object)new Long(iUTCMs));
					String createdDate = human_readable_time.substring(0, human_readable_time.indexOf(" "));
					createdDate = StringUtils.replace(createdDate, "-", "_");

					File t = new File(xmlPathDir +"/"+ userId + "/" + createdDate);
					if(!t.exists())
						t.mkdirs(); //Create XML File

					File xmlFile = xmlFileIn(t, xmlName);
					new ErGenerateXMLfile(xmlFile, csvData, groupInColumnNumStr, sortInOrder, altGroupInColumnNumStr, intSortInColumnNum, szReportPath,  false);

					System.out.println("XML Creation done in ErCSVCreationBean2 "+xmlPathDir +"/"+ userId +"/"+createdDate +"/"+ xmlName + ".xml");
				}
				catch(Exception exe)
				{
					System.out.println("Problem in XML Creation[ErCSVCreationBean2]");
					exe.printStackTrace();
				}
			}

			OutputStreamWriter oswriter = new OutputStreamWriter(new FileOutputStream(csvTmpFile), "UTF-8");
			if(EgDbInfo.doubleByteEnabled || !userLanguage.equals("en_US")) 
			{
				byte[] csvHeader = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
				String csvHeaderString = new String (csvHeader,"UTF-8");
				oswriter.write(csvHeaderString);
			}
			for(ListIterator rows = csvData.listIterator(0); rows.hasNext();)
			{
				Object row = rows.next ();
				if(row instanceof Vector)
				{
					Vector vec = (Vector)row;
					int numCells = vec.size();
					for(int i=0;i<numCells; i++)
					{
						String cellValue = (String)vec.get(i);
						if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
						{
							cellValue = "-";
						}
						if(cellValue != null && cellValue.startsWith("&lt;") && cellValue.endsWith("&gt;"))
						{
							cellValue = cellValue.substring(cellValue.indexOf(";") + 1,cellValue.lastIndexOf("&"));
							cellValue = "<"+cellValue+">";
						}
						if(cellValue != null && cellValue.indexOf("&acute;") > -1)
						{
							cellValue = StringUtils.replace(cellValue, "&acute;", "_");
						}
						if(cellValue != null && cellValue.indexOf("&#39;") > -1)
						{
							cellValue = StringUtils.replace(cellValue, "&#39;", "'");
						}
						if(isToChangeDecimalFormat)
						{
							if(cellValue !=null ){cellValue =cellValue.trim();}

							if(isDouble(cellValue))
							{
								cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
							}
						}
						if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
						{
							cellValue="\""+cellValue+"\"";
							oswriter.write(cellValue);
						}
						else
							oswriter.write(cellValue);
						if(i+1==numCells)
						{
							oswriter.write("\n");
							break;
						}
						oswriter.write(csvSeparater);
					}//for
					oswriter.write("\n");
				}
				else if(row instanceof Hashtable)
				{
					//Process the Group-ed+sorted Values
					int headerInit = 0;
					Hashtable rowHT = (Hashtable)row;	
					for(Enumeration colNames = rowHT.keys() ; colNames.hasMoreElements();)
					{
						Object colKey = colNames.nextElement();
						String colName = (String)colKey;
						if(colName != null && (colName.trim().equalsIgnoreCase("Not Available") || colName.trim().equalsIgnoreCase("Not Applicable")))
						{
							colName = "-";
						}
						if(isToChangeDecimalFormat)
						{
							if(colName !=null ){colName =colName.trim();}
							if(isDouble(colName))
							{
								colName = StringUtils.replace(colName, ".",decimalPointFomart);
							}
						}
						if(colName.indexOf(csvSeparater) > -1 && !colName.startsWith("\""))
							colName="\""+colName+"\"";
						if(colName != null && colName.indexOf("&#39;") > -1)
						{
							colName = StringUtils.replace(colName, "&#39;", "'");
						}
						if(! colName.equalsIgnoreCase("&nbsp;")) {
							if(headerInit == 0) {
								headerInit = 1;
								oswriter.write(csvSeparater);  oswriter.write(csvSeparater);
							}
							oswriter.write(colName); oswriter.write("\n"); 	
						}
						Hashtable sortedValues = (Hashtable)rowHT.get(colKey);	
						for(Enumeration sortValues = sortedValues.keys() ; sortValues.hasMoreElements();)
						{
							Vector realSortColNames = (Vector)sortValues.nextElement();
							int numCells = realSortColNames.size();

							if((intSortInColumnNum >= 0) || (intSortInColumnNum < 0 && isNegativeInteger(altGroupInColumnNumStr) && isNegativeInteger(groupInColumnNumStr)))
							{
								for(int i=0;i<numCells; i++)
								{
									String cellValue = "";
									cellValue = (String)realSortColNames.get(i);

									if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
									{
										cellValue = "-";
									}
									if(isToChangeDecimalFormat)
									{
										if(cellValue !=null ){cellValue =cellValue.trim();}
										if(isDouble(cellValue))
										{
											cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
										}
									}
									if(cellValue != null && cellValue.indexOf("&#39;") > -1)
									{
										cellValue = StringUtils.replace(cellValue, "&#39;", "'");
									}
									if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
									{
										cellValue="\""+cellValue+"\"";
										oswriter.write(cellValue);
									}
									else
										oswriter.write(cellValue);
									if(i+1==numCells)
									{
										oswriter.write("\n");
										break;
									}
									else
										oswriter.write(csvSeparater);
								}//for
							}
							Enumeration record = (Enumeration)sortedValues.elements();
							while(record.hasMoreElements())
							{
								LinkedList records = (LinkedList)record.nextElement();
								ListIterator myListIterator1 = records.listIterator(0);
								if((intSortInColumnNum < 0 && isNegativeInteger(altGroupInColumnNumStr) &&  isNegativeInteger(groupInColumnNumStr)))
								{
									int jJJ=0;
									while (myListIterator1.hasNext()) 
									{
										jJJ++;
										String cellValue = "";
										cellValue = (String)myListIterator1.next();
										if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
										{
											cellValue = "-";
										}
										if(isToChangeDecimalFormat)
										{
											if(cellValue !=null ){cellValue =cellValue.trim();}
											if(isDouble(cellValue))
											{
												cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
											}
										}

										if(cellValue != null && cellValue.indexOf("&#39;") > -1)
										{
											cellValue = StringUtils.replace(cellValue, "&#39;", "'");
										}
										if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
											cellValue="\""+cellValue+"\"";
										oswriter.write(cellValue);
										if(jJJ%numCells==0)
										{
											oswriter.write("\n");
										}
										else
											oswriter.write(csvSeparater);
									}//while
								}
								else
								{//sorted
									int jJJ=0;
									int k=0;
									int K = 0;
									String [][] sortedDataRaw = 
										new String [records.size()/numCells][numCells];
									String [][] dataToSort = 
										new String [records.size()/numCells][numCells];
									while (myListIterator1.hasNext()) 
									{
										jJJ++;
										dataToSort[k][K]=(String)myListIterator1.next();
										if( jJJ%numCells==0 )
										{
											k++;	
											K=0;
										}
										else
											K++;
									}//while
									if(intSortInColumnNum >= 0 && !sortInOrder.equalsIgnoreCase("-1") ) {
										reorder(dataToSort, sortedDataRaw, intSortInColumnNum, sortInOrder);
										for(int k1 =0; k1<sortedDataRaw.length; k1++)
										{
											for(int K1=0; K1<sortedDataRaw[0].length; K1++)
											{
												String cellValue = "";
												cellValue=sortedDataRaw[k1][K1];

												if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
												{
													cellValue = "-";
												}
												if(isToChangeDecimalFormat)
												{
													if(cellValue !=null ){cellValue =cellValue.trim();}
													if(isDouble(cellValue))
													{
														cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
													}
												}
												if(cellValue != null && cellValue.indexOf("&#39;") > -1)
												{
													cellValue = StringUtils.replace(cellValue, "&#39;", "'");
												}
												if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
												{
													cellValue="\""+cellValue+"\"";
												}
												oswriter.write(cellValue);
												if (K1+1!=sortedDataRaw[0].length)
												{
													oswriter.write(csvSeparater);	
												}
											}//for
											oswriter.write("\n");
										}//for
									}
									else if((!altGroupInColumnNumStr.equalsIgnoreCase("-1") && !groupInColumnNumStr.equalsIgnoreCase("-1")))
									{
										String [][] swappedData = swapColumns(dataToSort, realSortColNames);

										for(int k1 =0; k1<swappedData.length; k1++)
										{
											for(int K1=0; K1<swappedData[0].length; K1++)
											{       
												if(swappedData[k1][K1] !=null)
												{
													String cellValue = "";
													cellValue=(String)swappedData[k1][K1];

													if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
													{
														cellValue = "-";
													}

													if(isToChangeDecimalFormat)
													{
														if(cellValue !=null ){cellValue =cellValue.trim();}
														if(isDouble(cellValue))
														{
															cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
														}
													}

													if(cellValue != null && cellValue.indexOf("&#39;") > -1)
													{
														cellValue = StringUtils.replace(cellValue, "&#39;", "'");
													}

													if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
													{
														cellValue="\""+cellValue+"\"";
													}
													oswriter.write(cellValue);
													if(K1+1!=swappedData[0].length)
													{
														oswriter.write(csvSeparater);                    
													}
												}//fi
											}//for      
											oswriter.write("\n");
										}//for get each column
									}
								}
							}//while all rows in available for a parent Col_name
						}
					}//for
					oswriter.write("\n");
				}
				else
				{
					String cellValue = (String)row;
					if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
					{
						cellValue = "-";
					}
					if(isToChangeDecimalFormat)
					{
						if(cellValue !=null ){cellValue =cellValue.trim();}
						if(isDouble(cellValue))
						{
							cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
						}
					}
					if(cellValue != null && (cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
						cellValue="\""+cellValue+"\"";
					if(cellValue != null && cellValue.indexOf("&#39;") > -1)
					{
						cellValue = StringUtils.replace(cellValue, "&#39;", "'");
					}
					oswriter.write(csvSeparater+csvSeparater+cellValue+"\n");
					oswriter.flush();
				}
			}//for rows
			oswriter.flush();
			oswriter.close();

			FileInputStream inputStream = null;
			try
			{
				int writePos = 0;
				inputStream = new FileInputStream(csvTmpFile);

				byte [] buffer = new byte[40960];
				int read = 0;
				//Write Input Stream to servlet outputstream
				while ((read = inputStream.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}

				out.flush();
				inputStream.close();
			}
			catch(Exception e)
			{

			}
			finally
			{
				try
				{
					if(inputStream != null)
						inputStream.close();
				}
				catch(Exception e)
				{

				}
			}
			numTimes = 0;
			while(csvTmpFile.exists()){
				csvTmpFile.delete();
				numTimes++;
				if(numTimes > 5)
					break;
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void reorder(String data[][], String sortedData[][], int columnIndex, String columnOrder) {
		try {
			if (columnIndex != 0 ) {
				float colValue = 0;
				float colValues [] = new float[data.length];
				LinkedList sortedColValues = new LinkedList();

				for (int I =0; I  < data.length; I++) {
					Float flo = null;
					try {
						flo = new Float(data[I][columnIndex]);
					}catch(NumberFormatException e) {
						flo = new Float(100000.00f);
					}finally {
						sortedColValues.add(flo);
						colValues[I] = flo.floatValue();	
					}

				}
				boolean checkColValue = true;
				for (int I =0; I < data.length; I++) {
					checkColValue = checkColValue &&  isNumeric(data[I][0]) ? true: false;
				}

				if (columnOrder.equalsIgnoreCase("asc")) {
					for(int I = 0; I < colValues.length;I++) {

						for(int K=I+1; K<colValues.length; K++) {
							if(colValues[I] > colValues[K]) {
								float tempColValue = colValues[K];
								colValues[K] = colValues[I];
								colValues[I] = tempColValue;
							}
						}
						int index = sortedColValues.indexOf(new Float(colValues[I]));
						if (index != sortedColValues.lastIndexOf(new Float(colValues[I]))) {
							if (checkColValue) {
								Iterator iter = sortedColValues.iterator(); 
								int I1 = 0;
								Vector duplicatesChecker = new Vector();
								while (iter.hasNext()) {
									if (new Float(colValues[I]).equals(iter.next())) {
										duplicatesChecker.add(new Integer(I1));	
									}
									I1++;
								}

								int rows[] = new int[duplicatesChecker.size()];
								int K1 = 0;
								for (I1 =0 ; I1 < duplicatesChecker.size(); I1++) {
									rows[I1] = Integer.parseInt(duplicatesChecker.get(I1).toString());
								}

								//sort the duplicated sort col values according to the other column
								int dupColsSortIndex[] = new int [rows.length];
								for (I1 =0; I1 < rows.length; I1++) {
									dupColsSortIndex[I1] = Integer.parseInt(data[rows[I1]][0]);
								} 
								for(I1 =0; I1<dupColsSortIndex.length; I1++){
									int sortIndexTempValue  = 0;
									for(int K2 =I1+1; K2<dupColsSortIndex.length; K2++) {
										if(dupColsSortIndex[I1] > dupColsSortIndex[K2]){
											sortIndexTempValue = dupColsSortIndex[K2];
											dupColsSortIndex[K2] = dupColsSortIndex[I1];
											dupColsSortIndex[I1] = sortIndexTempValue;
										}
									}
								}

								int rowIndex = 0;
								for (I1 = 0; I1 < rows.length; I1++) {
									if (dupColsSortIndex[0] == Integer.parseInt(data[rows[I1]][0])) {
										rowIndex = rows[I1];
										break;
									}
								}
								sortedColValues.set(rowIndex, new String("X"));
								for (int I3 = 0; I3 < data[0].length; I3++) {
									sortedData[I][I3] = data[rowIndex][I3];
								}

							}else {
								Iterator iter = sortedColValues.iterator(); 
								int I1 = 0;
								Vector duplicatesChecker = new Vector();
								while (iter.hasNext()) {
									if (new Float(colValues[I]).equals(iter.next())) {
										duplicatesChecker.add(new Integer(I1));	
									}
									I1++;
								}

								int rows[] = new int[duplicatesChecker.size()];
								int K1 = 0;
								for (I1 =0 ; I1 < duplicatesChecker.size(); I1++) {
									rows[I1] = Integer.parseInt(duplicatesChecker.get(I1).toString());
								}

								//sort the duplicated sort col values according to the other column
								String dupColsSortIndex[] = new String [rows.length];
								for (I1 =0; I1 < rows.length; I1++) {
									dupColsSortIndex[I1] = data[rows[I1]][0];
								} 
								for(I1 =0; I1<dupColsSortIndex.length; I1++){
									String sortIndexTempValue  = "";
									for(int K2 =I1+1; K2<dupColsSortIndex.length; K2++) {
										if(dupColsSortIndex[I1].toUpperCase().compareTo(dupColsSortIndex[K2].toUpperCase()) > 0){
											sortIndexTempValue = dupColsSortIndex[K2];
											dupColsSortIndex[K2] = dupColsSortIndex[I1];
											dupColsSortIndex[I1] = sortIndexTempValue;
										}
									}
								}

								int rowIndex = 0;
								for (I1 = 0; I1 < rows.length; I1++) {
									if (dupColsSortIndex[0].equalsIgnoreCase(data[rows[I1]][0])) {
										rowIndex = rows[I1];
										break;
									}
								}
								sortedColValues.set(rowIndex, new String("X"));
								for (int I3 = 0; I3 < data[0].length; I3++) {
									sortedData[I][I3] = data[rowIndex][I3];
								}
							}

						}else {
							sortedColValues.set(index, new String("X"));
							for (int I3 = 0; I3 < data[0].length; I3++) {
								sortedData[I][I3] = data[index][I3];
							}
						}
					}
				}
				if (columnOrder.equalsIgnoreCase("des")) {
					for(int I = 0; I < colValues.length;I++) {
						for(int K=I+1; K<colValues.length; K++) {
							if(colValues[I] < colValues[K]) {
								float tempColValue = colValues[K];
								colValues[K] = colValues[I];
								colValues[I] = tempColValue;
							}//if
						}//for
						int index = sortedColValues.indexOf(new Float(colValues[I]));
						if (index != sortedColValues.lastIndexOf(new Float(colValues[I]))) {
							if (checkColValue) {
								Iterator iter = sortedColValues.iterator(); 
								int I1 = 0;
								Vector duplicatesChecker = new Vector();
								while (iter.hasNext()) {
									if (new Float(colValues[I]).equals(iter.next())) {
										duplicatesChecker.add(new Integer(I1));	
									}
									I1++;
								}

								int rows[] = new int[duplicatesChecker.size()];
								int K1 = 0;
								for (I1 =0 ; I1 < duplicatesChecker.size(); I1++) {
									rows[I1] = Integer.parseInt(duplicatesChecker.get(I1).toString());
								}

								//sort the duplicated sort col values according to the other column
								int dupColsSortIndex[] = new int [rows.length];
								for (I1 =0; I1 < rows.length; I1++) {
									dupColsSortIndex[I1] = Integer.parseInt(data[rows[I1]][0]);
								} 
								for(I1 =0; I1<dupColsSortIndex.length; I1++){
									int sortIndexTempValue  = 0;
									for(int K2 =I1+1; K2<dupColsSortIndex.length; K2++) {
										if(dupColsSortIndex[I1] > dupColsSortIndex[K2]){
											sortIndexTempValue = dupColsSortIndex[K2];
											dupColsSortIndex[K2] = dupColsSortIndex[I1];
											dupColsSortIndex[I1] = sortIndexTempValue;
										}
									}
								}

								int rowIndex = 0;
								for (I1 = 0; I1 < rows.length; I1++) {
									if (dupColsSortIndex[0] == Integer.parseInt(data[rows[I1]][0])) {
										rowIndex = rows[I1];
										break;
									}
								}
								sortedColValues.set(rowIndex, new String("X"));
								for (int I3 = 0; I3 < data[0].length; I3++) {
									sortedData[I][I3] = data[rowIndex][I3];
								}

							}else {
								Iterator iter = sortedColValues.iterator(); 
								int I1 = 0;
								Vector duplicatesChecker = new Vector();
								while (iter.hasNext()) {
									if (new Float(colValues[I]).equals(iter.next())) {
										duplicatesChecker.add(new Integer(I1));	
									}
									I1++;
								}

								int rows[] = new int[duplicatesChecker.size()];
								int K1 = 0;
								for (I1 =0 ; I1 < duplicatesChecker.size(); I1++) {
									rows[I1] = Integer.parseInt(duplicatesChecker.get(I1).toString());
								}

								//sort the duplicated sort col values according to the other column
								String dupColsSortIndex[] = new String [rows.length];
								for (I1 =0; I1 < rows.length; I1++) {
									dupColsSortIndex[I1] = data[rows[I1]][0];
								} 
								for(I1 =0; I1<dupColsSortIndex.length; I1++){
									String sortIndexTempValue  = "";
									for(int K2 =I1+1; K2<dupColsSortIndex.length; K2++) {
										if(dupColsSortIndex[I1].toUpperCase().compareTo(dupColsSortIndex[K2].toUpperCase()) > 0){
											sortIndexTempValue = dupColsSortIndex[K2];
											dupColsSortIndex[K2] = dupColsSortIndex[I1];
											dupColsSortIndex[I1] = sortIndexTempValue;
										}
									}
								}

								int rowIndex = 0;
								for (I1 = 0; I1 < rows.length; I1++) {
									if (dupColsSortIndex[0].equalsIgnoreCase(data[rows[I1]][0])) {
										rowIndex = rows[I1];
										break;
									}
								}
								sortedColValues.set(rowIndex, new String("X"));
								for (int I3 = 0; I3 < data[0].length; I3++) {
									sortedData[I][I3] = data[rowIndex][I3];
								}
							}

						}else {
							sortedColValues.set(index, new String("X"));
							for (int I3 = 0; I3 < data[0].length; I3++) {
								sortedData[I][I3] = data[index][I3];
							}
						}
					}//for
				}

			}else {//Alphanumeric Sorting
				float colValue = 0;
				Vector sortOnAlphaChars = new Vector();
				LinkedList sortedColName = new LinkedList();
				boolean allStrAsIntData = true;
				int sortedInt [] = new int[data.length];
				for (int I =0; I  < data.length; I++) {
					sortedColName.add(data[I][columnIndex].toUpperCase());
					sortOnAlphaChars.add(data[I][columnIndex].toUpperCase());
					allStrAsIntData = allStrAsIntData && isNumeric(data[I][columnIndex]) ? true : false;
					if(allStrAsIntData) {
						try {
							sortedInt[I] = Integer.parseInt(data[I][columnIndex]);
						}catch (NumberFormatException e) {
							allStrAsIntData = false;
						}
					}
				}
				if (allStrAsIntData) {
					sortOnAlphaChars.clear();
					for (int I = 0; I < sortedInt.length; I++) {
						for (int K = I+1; K < sortedInt.length; K++) {
							int tempValue = 0;
							if (sortedInt[I] > sortedInt[K]) {
								tempValue = sortedInt[K];
								sortedInt[K] = sortedInt[I];
								sortedInt[I] = tempValue;
							}
						}
					}
					for (int I = 0; I < sortedInt.length; I++) {
						sortOnAlphaChars.add(new String(new Integer(sortedInt[I]).toString()));
					}

				}else {//sort according to the ascii values
					Collections.sort(sortOnAlphaChars);
				}
				if ((columnOrder.equalsIgnoreCase("asc"))) {
					for(int I = 0; I < sortOnAlphaChars.size();I++) {
						int colValueIndex = sortedColName.indexOf(((String)(sortOnAlphaChars.get(I))).toUpperCase());
						sortedColName.set(colValueIndex, new String("X"));
						for (int K = 0; K < data[0].length; K++) {
							sortedData[I][K] = data[colValueIndex][K];
						}
					}
				}else {
					int k=  0;
					for(int I = sortOnAlphaChars.size()-1; I>=0 ;I--) {
						int colValueIndex = sortedColName.indexOf(((String)(sortOnAlphaChars.get(I))).toUpperCase());
						sortedColName.set(colValueIndex, new String("X"));
						for (int K = 0; K < data[0].length; K++) {
							sortedData[k][K] = data[colValueIndex][K];
						}
						k++;
					}

				}
			}

		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	public String[][] swapColumns(String [][] dataArray, Vector sortCols)
	{ 
		String	columnOrder = "";
		String sortedDataRaw [][] = new String [dataArray.length+1][dataArray[0].length];

		try{
			int swapIndex = 0;
			String [] colsAfterSorting = StringUtils.getTokens(columnOrder,",");    
			Arrays.asList(colsAfterSorting);
			List origListColNames = Arrays.asList ((String[])sortCols.toArray (new String[0]));

			for(int i=0;i<colsAfterSorting.length; i++)
			{//for all cols after sorting, find them in the main list
				/* Find the index of the column in the original column names,
				 * use it to set the column names and the data for the column */
				int indexOfColName = origListColNames.indexOf (colsAfterSorting[i]);
				if(i==0)sortedDataRaw[0][swapIndex] = origListColNames.get (indexOfColName).toString();
				else{
					sortedDataRaw[0][swapIndex] = origListColNames.get (indexOfColName).toString(); 
					sortedDataRaw[0][swapIndex+1] = origListColNames.get (indexOfColName+1).toString(); 
				}
				for(int j=1;j<=dataArray.length; j++)
				{	
					if(i==0)		sortedDataRaw[j][swapIndex] = 
							dataArray[j-1][indexOfColName];
					else
					{ 	
						sortedDataRaw[j][swapIndex] = 
								dataArray[j-1][indexOfColName];
						sortedDataRaw[j][swapIndex+1] = 
								dataArray[j-1][indexOfColName+1];
					}
				}//SUB for

				if(i==0) swapIndex++;
				else 		 swapIndex=swapIndex+2;
			}//OUTER for
		}//TRY 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sortedDataRaw; 
	} 

	private static boolean isNumeric(String value)
	{
		try
		{
			if (value.equals("0.0000"))
			{
				value = "0";
			}
			if (value.equals("0.000"))
			{
				value = "0";
			}
			if (value.equals("0.00"))
			{
				value = "0";
			}
			if (value.equals("0.0"))
			{
				value = "0";
			}
			Double.parseDouble(value);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}

	private static boolean isNegativeInteger(String value)
	{
		try
		{
			if(Integer.parseInt(value) >= 0)
				return false;
			else
				return true;
		}
		catch (NumberFormatException nfe)
		{
			return false;
		}
	}

	public void generateExcel(String mycsvUrl, OutputStream out, String user)
			throws Exception {

		HttpURLConnection myConn = null;
		ConnectionThread newCon = null;
		int code = -1;
		Object data = null;

		try {
			EgConfigInfo configInfo = new EgConfigInfo("manager");
			String dbProperties = configInfo.getDbFile();
			IniFile rf = new IniFile(dbProperties);
			String managerUrl = rf.getValue("DB_PROPERTIES", "ManagerUrl");

			if (managerUrl != null && managerUrl.startsWith("https")) {
				enableSSL();
			}

			String csvRequestUrl = mycsvUrl + "&er_csvrequest=Yes";
			myConn = (HttpURLConnection) new URL(csvRequestUrl).openConnection();							
			myConn.setRequestMethod("POST");
			myConn.setDoInput(true);
			myConn.setDoOutput(true);
			myConn.setUseCaches(false);
			myConn.setDefaultUseCaches(false);
			myConn.setRequestProperty("Content-Type",
					"application/octet-stream;charset=UTF-8");
			myConn.setRequestProperty("Content-length", "" + 0);

			myConn.connect();

			newCon = new ConnectionThread(myConn, true);
			if (checkForTimeout(newCon)) {
				code = newCon.code; data = newCon.data;
			}
			myConn.disconnect();
			myConn = null;
			File filePath = null; 
			if (data != null && ((ArrayList) data).size() > 0) {
				Object data1 = ((ArrayList) data).get(0);
				if (data1 instanceof String) {
					filePath = new File((String) data1);
					FileInputStream inputStream = null;
					try {
						int writePos = 0;
						inputStream = new FileInputStream(filePath);

						int read = 0;
						// Write Input Stream to servlet outputstream
						while ((read = inputStream.read()) != -1) {
							out.write(read);
						}

						out.flush();
						inputStream.close();
					} catch (Exception e) {
					} finally {
						try {
							if (inputStream != null)
								inputStream.close();
						} catch (Exception e) {
						}
					}
					int numTimes = 0;					
					while (filePath != null && filePath.exists()) {
						filePath.delete();
						numTimes++;
						if (numTimes > 5)
							break;
						try {
							Thread.sleep(2000);
						} catch (Exception e) {
						}
					}

				}// if
			}// if

		} // try
		catch (Exception e) {
			e.printStackTrace();
		}// catch
		finally {
			try {
				if (myConn != null)
					myConn.disconnect();
			} catch (Exception ex) {
			}

			myConn = null;
		}

	}

	boolean isDouble(String value)
	{
		boolean retvalue = true;
		if(value != null)
		{
			try
			{
				// If value contains double quotes then remove them
				value = StringUtils.replace(value, "\"", "");
				Double obj = Double.valueOf(value);
			}
			catch(Exception e)
			{
				retvalue = false;
			}
		}
		else
		{
			retvalue = false;
		}
		return retvalue;
	}

	private void writeInCSVFormat(List csvData, OutputStream out, String userId)
	{
		String custom_config =EgInstallInfo.getInstallDir() + "/manager/config/";        
		IniFile myIniFile = new IniFile(custom_config + "eg_report.ini");
		String csvSeparater=myIniFile.getValue("Csv_Format","CsvColumnSeperatedBy");
		String csvNeedToChangeCurrencyFormat=myIniFile.getValue("Csv_Format","IsNeedToChangeDecimalFormat");     
		String decimalPointFomart=myIniFile.getValue("Csv_Format","DecimalPointFormat");  
		String needXmlFile = myIniFile.getValue("MISC", "needXmlFile");	
		String xmlPathDir = myIniFile.getValue("MISC", "xmlPath");

		if(xmlPathDir == null || xmlPathDir.length()==0 ) 
		{
			xmlPathDir = EgInstallInfo.getInstallDir()+ "/manager/XML";
		}

		boolean isToChangeDecimalFormat = false;
		try
		{
			if(csvNeedToChangeCurrencyFormat!=null && (csvNeedToChangeCurrencyFormat.equalsIgnoreCase("true")||csvNeedToChangeCurrencyFormat.equalsIgnoreCase("yes")))
				isToChangeDecimalFormat = true;
			if (decimalPointFomart != null)
				decimalPointFomart = decimalPointFomart.trim();
		}catch(Exception e)
		{
			e.printStackTrace();

		}finally{
			if(csvSeparater == null || csvSeparater.length()==0){
				csvSeparater=",";
			}
			if(decimalPointFomart == null || decimalPointFomart.length()==0){
				decimalPointFomart=".";
			}
		}

		String groupInColumnNumStr = "-1";
		String sortInOrder = "-1";
		String altGroupInColumnNumStr = "-1";

		int intSortInColumnNum = -1;

		String szReportPath = "";

		String sPath=EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/tmp";

		File tmpfile = new File(sPath);

		EgDbInfo info = new EgDbInfo("manager");
		IniUI ui = IniUI.getInstance();
		ErUserDataLite myErUserDataLite = new ErUserDataLite(userId, false);

		String userLanguage = ui.getDefaultLanguage();
		if(myErUserDataLite != null)
		{
			String tempLanguage = myErUserDataLite.getLanguage();
			if(tempLanguage != null && !tempLanguage.equalsIgnoreCase("NULL"))
				userLanguage = tempLanguage;
		}

		int numTimes = 0;
		try
		{
			File csvTmpFile = File.createTempFile("savecsv", ".csv", tmpfile);

			if(needXmlFile != null && needXmlFile.equalsIgnoreCase("yes"))
			{
				long iUTCMs = 0;

				String xmlFileName = csvTmpFile.getName();
				if(xmlFileName != null && xmlFileName.indexOf(".") > -1)
				{
					int lastIndex = xmlFileName.lastIndexOf(".");
					xmlFileName= xmlFileName.substring(0,lastIndex);;
				}
				else
					xmlFileName="savecsv";

				try
				{
					EgDateInfo egdate = new EgDateInfo();
					long iUTCMs1 = egdate.egetUTCDate(false);
					Date date = new Date(iUTCMs1);

					iUTCMs=date.getTime();
					SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
					String human_readable_time = formatter.format((Object)new Long(iUTCMs));
					String createdDate = human_readable_time.substring(0, human_readable_time.indexOf(" "));
					createdDate = StringUtils.replace(createdDate, "-", "_");

					File t = new File(xmlPathDir +"/"+ userId + "/" + createdDate);
					if(!t.exists())
						t.mkdirs(); //Create XML File

					File xmlFile = xmlFileIn(t, xmlName);
					new ErGenerateXMLfile(xmlFile, csvData, groupInColumnNumStr, sortInOrder, altGroupInColumnNumStr, intSortInColumnNum, szReportPath,  false);

					System.out.println("XML Creation done in ErCSVCreationBean3 "+xmlPathDir +"/"+ userId +"/"+createdDate +"/"+ xmlName + ".xml");
				}
				catch(Exception exe)
				{
					System.out.println("Problem in XML Creation[ErCSVCreationBean3]");
					exe.printStackTrace();
				}
			}

			OutputStreamWriter oswriter = new OutputStreamWriter(new FileOutputStream(csvTmpFile), "UTF-8");
			if(EgDbInfo.doubleByteEnabled || !userLanguage.equals("en_US")) 
			{
				byte[] csvHeader = {(byte)0xEF,(byte)0xBB,(byte)0xBF};
				String csvHeaderString = new String (csvHeader,"UTF-8");
				oswriter.write(csvHeaderString);
			}
			for(int rowIndex = 0; rowIndex < csvData.size(); rowIndex++)
			{
				Object row = csvData.get(rowIndex);
				if(row instanceof Vector)
				{
					Vector vec = (Vector)row;
					int numCells = vec.size();
					for(int i=0;i<numCells; i++)
					{
						String cellValue = (String)vec.get(i);
						if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
						{
							cellValue = "-";
						}
						if(cellValue != null && cellValue.startsWith("&lt;") && cellValue.endsWith("&gt;"))
						{
							cellValue = cellValue.substring(cellValue.indexOf(";") + 1,cellValue.lastIndexOf("&"));
							cellValue = "<"+cellValue+">";
						}
						if(cellValue != null && cellValue.indexOf("&acute;") > -1)
						{
							cellValue = StringUtils.replace(cellValue, "&acute;", "_");
						}
						if(cellValue != null && cellValue.indexOf("&#39;") > -1)
						{
							cellValue = StringUtils.replace(cellValue, "&#39;", "'");
						}
						if(isToChangeDecimalFormat)
						{
							if(cellValue !=null ){cellValue =cellValue.trim();}

							if(isDouble(cellValue))
							{
								cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
							}
						}
						if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
						{
							cellValue="\""+cellValue+"\"";
							oswriter.write(cellValue);
						}
						else
							oswriter.write(cellValue);
						if(i+1==numCells)
						{
							oswriter.write("\n");
							break;
						}
						oswriter.write(csvSeparater);
					}//for
					oswriter.write("\n");
				}
				else if(row instanceof Hashtable)
				{
					//Process the Group-ed+sorted Values
					oswriter.write(csvSeparater);  oswriter.write(csvSeparater);
					Hashtable rowHT = (Hashtable)row;	
					for(Enumeration colNames = rowHT.keys() ; colNames.hasMoreElements();)
					{
						Object colKey = colNames.nextElement();
						String colName = (String)colKey;
						if(colName != null && (colName.trim().equalsIgnoreCase("Not Available") || colName.trim().equalsIgnoreCase("Not Applicable")))
						{
							colName = "-";
						}
						if(isToChangeDecimalFormat)
						{
							if(colName !=null ){colName =colName.trim();}
							if(isDouble(colName))
							{
								colName = StringUtils.replace(colName, ".",decimalPointFomart);
							}
						}
						if(colName.indexOf(csvSeparater) > -1 && !colName.startsWith("\""))
							colName="\""+colName+"\"";
						if(colName != null && colName.indexOf("&#39;") > -1)
						{
							colName = StringUtils.replace(colName, "&#39;", "'");
						}
						oswriter.write(colName); oswriter.write("\n"); 	
						Hashtable sortedValues = (Hashtable)rowHT.get(colKey);	
						for(Enumeration sortValues = sortedValues.keys() ; sortValues.hasMoreElements();)
						{
							Vector realSortColNames = (Vector)sortValues.nextElement();
							int numCells = realSortColNames.size();
							if(numCells == 0)
							{
								continue;
							}

							if((intSortInColumnNum >= 0) || (intSortInColumnNum < 0 && isNegativeInteger(altGroupInColumnNumStr) && isNegativeInteger(groupInColumnNumStr)))
							{
								for(int i=0;i<numCells; i++)
								{
									String cellValue = "";
									cellValue = (String)realSortColNames.get(i);

									if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
									{
										cellValue = "-";
									}
									if(isToChangeDecimalFormat)
									{
										if(cellValue !=null ){cellValue =cellValue.trim();}
										if(isDouble(cellValue))
										{
											cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
										}
									}
									if(cellValue != null && cellValue.indexOf("&#39;") > -1)
									{
										cellValue = StringUtils.replace(cellValue, "&#39;", "'");
									}
									if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
									{
										cellValue="\""+cellValue+"\"";
										oswriter.write(cellValue);
									}
									else
										oswriter.write(cellValue);
									if(i+1==numCells)
									{
										oswriter.write("\n");
										break;
									}
									else
										oswriter.write(csvSeparater);
								}//for
							}
							Enumeration record = (Enumeration)sortedValues.elements();
							while(record.hasMoreElements())
							{
								LinkedList records = (LinkedList)record.nextElement();
								ListIterator myListIterator1 = records.listIterator(0);
								if((intSortInColumnNum < 0 && isNegativeInteger(altGroupInColumnNumStr) &&  isNegativeInteger(groupInColumnNumStr)))
								{
									int jJJ=0;
									while (myListIterator1.hasNext()) 
									{
										jJJ++;
										String cellValue = "";
										cellValue = (String)myListIterator1.next();
										if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
										{
											cellValue = "-";
										}
										if(isToChangeDecimalFormat)
										{
											if(cellValue !=null ){cellValue =cellValue.trim();}
											if(isDouble(cellValue))
											{
												cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
											}
										}

										if(cellValue != null && cellValue.indexOf("&#39;") > -1)
										{
											cellValue = StringUtils.replace(cellValue, "&#39;", "'");
										}
										if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
											cellValue="\""+cellValue+"\"";
										oswriter.write(cellValue);
										if(jJJ%numCells==0)
										{
											oswriter.write("\n");
										}
										else
											oswriter.write(csvSeparater);
									}//while
								}
								else
								{//sorted
									int jJJ=0;
									int k=0;
									int K = 0;
									String [][] sortedDataRaw = 
										new String [records.size()/numCells][numCells];
									String [][] dataToSort = 
										new String [records.size()/numCells][numCells];
									while (myListIterator1.hasNext()) 
									{
										jJJ++;
										dataToSort[k][K]=(String)myListIterator1.next();
										if( jJJ%numCells==0 )
										{
											k++;	
											K=0;
										}
										else
											K++;
									}//while
									if(intSortInColumnNum >= 0 && !sortInOrder.equalsIgnoreCase("-1") ) {
										reorder(dataToSort, sortedDataRaw, intSortInColumnNum, sortInOrder);
										for(int k1 =0; k1<sortedDataRaw.length; k1++)
										{
											for(int K1=0; K1<sortedDataRaw[0].length; K1++)
											{
												String cellValue = "";
												cellValue=sortedDataRaw[k1][K1];

												if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
												{
													cellValue = "-";
												}
												if(isToChangeDecimalFormat)
												{
													if(cellValue !=null ){cellValue =cellValue.trim();}
													if(isDouble(cellValue))
													{
														cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
													}
												}
												if(cellValue != null && cellValue.indexOf("&#39;") > -1)
												{
													cellValue = StringUtils.replace(cellValue, "&#39;", "'");
												}
												if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
												{
													cellValue="\""+cellValue+"\"";
												}
												oswriter.write(cellValue);
												if (K1+1!=sortedDataRaw[0].length)
												{
													oswriter.write(csvSeparater);	
												}
											}//for
											oswriter.write("\n");
										}//for
									}
									else if((!altGroupInColumnNumStr.equalsIgnoreCase("-1") && !groupInColumnNumStr.equalsIgnoreCase("-1")))
									{
										String [][] swappedData = swapColumns(dataToSort, realSortColNames);

										for(int k1 =0; k1<swappedData.length; k1++)
										{
											for(int K1=0; K1<swappedData[0].length; K1++)
											{       
												if(swappedData[k1][K1] !=null)
												{
													String cellValue = "";
													cellValue=(String)swappedData[k1][K1];

													if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
													{
														cellValue = "-";
													}

													if(isToChangeDecimalFormat)
													{
														if(cellValue !=null ){cellValue =cellValue.trim();}
														if(isDouble(cellValue))
														{
															cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
														}
													}

													if(cellValue != null && cellValue.indexOf("&#39;") > -1)
													{
														cellValue = StringUtils.replace(cellValue, "&#39;", "'");
													}

													if((cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
													{
														cellValue="\""+cellValue+"\"";
													}
													oswriter.write(cellValue);
													if(K1+1!=swappedData[0].length)
													{
														oswriter.write(csvSeparater);                    
													}
												}//fi
											}//for      
											oswriter.write("\n");
										}//for get each column
									}
								}
							}//while all rows in available for a parent Col_name
						}
					}//for
					oswriter.write("\n");
				}
				else
				{
					String cellValue = (String)row;
					if(cellValue != null && (cellValue.trim().equalsIgnoreCase("Not Available") || cellValue.trim().equalsIgnoreCase("Not Applicable")))
					{
						cellValue = "-";
					}
					if(isToChangeDecimalFormat)
					{
						if(cellValue !=null ){cellValue =cellValue.trim();}
						if(isDouble(cellValue))
						{
							cellValue = StringUtils.replace(cellValue, ".",decimalPointFomart);
						}
					}
					if(cellValue != null && (cellValue.indexOf(csvSeparater) > -1) && !cellValue.startsWith("\""))
						cellValue="\""+cellValue+"\"";
					if(cellValue != null && cellValue.indexOf("&#39;") > -1)
					{
						cellValue = StringUtils.replace(cellValue, "&#39;", "'");
					}
					oswriter.write(csvSeparater+csvSeparater+cellValue+"\n");
					oswriter.flush();
				}
			}//for rows
			oswriter.flush();
			oswriter.close();

			FileInputStream inputStream = null;
			try
			{
				int writePos = 0;
				inputStream = new FileInputStream(csvTmpFile);

				int read = 0;
				//Write Input Stream to servlet outputstream
				while ((read = inputStream.read()) != -1) {
					out.write(read);
				}

				out.flush();
				inputStream.close();
			}
			catch(Exception e)
			{

			}
			finally
			{
				try
				{
					if(inputStream != null)
						inputStream.close();
				}
				catch(Exception e)
				{

				}
			}
			numTimes = 0;
			while(csvTmpFile.exists()){
				csvTmpFile.delete();
				numTimes++;
				if(numTimes > 5)
					break;
				try
				{
					Thread.sleep(2000);
				}
				catch(Exception e)
				{

				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
