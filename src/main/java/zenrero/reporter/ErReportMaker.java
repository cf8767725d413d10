package zenrero.reporter;

import com.eg.ConnectionThread;
import com.eg.EgBackupMailServer;
import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.eg.EgSSL;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTopoInfo;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.ErPD4MLReportMaker;
import com.eg.IniFile;
import com.eg.MyHostnameVerifier;
import com.eg.MyX509TrustManager;
import com.eg.SimpleAuthenticator;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgCrawler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.zefer.pd4ml.PD4Constants;

public class ErReportMaker {
   public static final int MAIL_SEND_SUCCESS = 0;
	public static final int MAILHOST_NOT_CONFIG = 1;
	public static final int MAILHOST_NOT_FOUND = 2;
	public static final int MAIL_SEND_FAILED = 3;
	
	public static final String FILE_SEPERATOR = System.getProperty("file.separator");
	private String pdfLocation = EgInstallInfo.getInstallDir()+"/manager/EventLog";

	private String mailReceiver = "";
	private String mailRcvPort = "";
	private String mailRcvProtocol = "";
	private String mailRcvServer = "";
	private String mailReceiverPasswd = "";
	public String receiveType = "";
	private byte[] pdfContent;

	Vector vecUrlData;
	Vector vImage;
   EgBackupMailServer backupMailServer = new EgBackupMailServer();
	String strMailFormat = "PDF";
	private static final String errMsg[] = { "Mail send Sucesscully",
		"Mail host not Configured", "Mail host is Unreachable",
		"Mail send failed" };
	boolean isNeedPDFFooter=true;
	private static final String CONST_MRGE_PDFFL = "merge_pdf.pdf";

	public ErReportMaker(byte[] content)
	{
		pdfContent=content;
		
	}
	public void setNeedPDFFooter(boolean isNeedPDFFooter)
	{
		this.isNeedPDFFooter=isNeedPDFFooter;
	}
    public ErReportMaker(String timestamp, String user,
			             Map charSequenceMap,
                         Map iNImage) {
    }

	
    public ErReportMaker(Vector vImageLocation) {
		for(int i=0; i<vImageLocation.size();i++){
			vImageLocation.set(i, StringUtils.replace((String)vImageLocation.get(i), " ", "+"));
		}
        vecUrlData = vImageLocation;
	}
	public void writePdfStream(OutputStream pdfStream) throws IOException
	{
		
	}     

    public void printReport() 
	{
		printReport(false);
	}			 
	 
	public void printReport(boolean useAwt) 
	{
		
	}

	public void printReportNewPdf() 
	{
		printReportNewPdf(false);
	}	
	public void printReportNewPdf(boolean useAwt) 
	{
		try
		{
			byte[] pdfContent = getByteArrayContent();
			ErPD4MLReportMaker pdfBoxAPI = new ErPD4MLReportMaker(pdfContent);
			pdfBoxAPI.printReportNewPdf();		
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
  
	public void setMailFormat(String fileFormat) {
		strMailFormat = fileFormat;
	}
	
    /** Keeps the report the scheduled run made (and mailed) where ErSavedScheduleReportC lists it: fileName is the schedule's user. */
    public void saveToManagerScheduledReports(String fileName,String mailTitle,String reportFolder){
    	try{
    		byte[] pdfContents =pdfContent;
    		if(pdfContents == null)
    			return; // no report was made, or it was empty
    		int byteKB = 100 * 1024 ;
    		String yyyymmdd=StringUtils.replace(new SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date()),"-","");
    		String destFolder="";
    		
    		if(reportFolder != null &&  !reportFolder.equals("")){
    			destFolder = reportFolder + "/scheduledReports/"+yyyymmdd+"/"+fileName+"/";
    		}else{
    			destFolder = EgInstallInfo.getInstallDir()+"/manager/scheduledReports/"+yyyymmdd+"/"+fileName+"/";
    		}

    		File destDir = new File(destFolder);
    		if (!destDir.exists()) {
    			destDir.mkdirs();
    		}

    		File destFile = null;
    		if(strMailFormat!=null && (strMailFormat.equalsIgnoreCase("CSV")||strMailFormat.equalsIgnoreCase("Excel"))){
    			if(strMailFormat.equalsIgnoreCase("Excel")){
    				destFile = new File(destFolder+mailTitle+".xlsx");
    			}else
    				destFile = new File(destFolder+mailTitle+".csv");
    		}else
    			destFile = new File(destFolder+mailTitle+".pdf");
    		
    		for(int number = 0; number < pdfContents.length; number += byteKB) {
    			int length = (number + byteKB) <= pdfContents.length ? byteKB : (pdfContents.length - number);
    			FileOutputStream saveStream = new FileOutputStream(destFile);
    			saveStream.write(pdfContents);
    			saveStream.flush();
    			saveStream.close();
    		}
    		
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public void saveToManagerScheduledReportsForPrediction(String fileName,String mailTitle,String reportFolder){
    	try{
    		String url=null;
    		Vector vecSchVectorData=new Vector();
    		
    		vecSchVectorData.addAll(vecUrlData);
    		
    		new EgTopoInfo("manager");
    		String configDir = EgInstallInfo.getInstallDir()+"/manager/config/";
			new IniFile(configDir+"eg_ui.ini");
			new EgCrawler(new IniFile(configDir+"eg_topology.ini"));
			new EgGroupInfo();
			EgSpecsInfo specsInfo = new EgSpecsInfo("manager");
			for(int i=0;i<vecSchVectorData.size();i++){
				url=(String)vecSchVectorData.get(i);
			}
			
			String contSeperator ="#$#";
			String COLON_SEPARATOR = ":";
			String PIPE_SEPARATOR = "|";
	   		HashMap hmQry = ErUtils.parseQueryString(url);
	   		String[] er_Selection=null;
	   		try{
	   			er_Selection=(String[])hmQry.get("er_selection");
	   		}catch(Exception e){
	   			String compServer=(String)hmQry.get("er_selection");
	   			er_Selection=new String[1];
	   			er_Selection[0]=compServer;
	   		}
	   		
	   		hmQry.remove("er_selection");
	   		ArrayList details = new ArrayList();
	   		ArrayList firstComTypeArray = new ArrayList();
	   		
	   		if(er_Selection != null){
		   		String userId = (String)hmQry.get("er_userid");
				try{
					userId = EgURLDecoder.decode(userId,"UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}
		   		ErUserData userDataBean = new ErUserData(userId, false);
				User user = UserRegistry.getInstance().getUserByName(userId);
				if (user == null)
				{
					user = userDataBean.getUser(userId);
				}
		   		ErComponentsUtils erComponentsUtils= new ErComponentsUtils(user.getLoginID());
		   		
		   		for (int k=0;k<er_Selection.length;k++){
					Vector modifiedCTComps = new Vector();
					String selection = EgURLDecoder.decode(er_Selection[k],"UTF-8");
					// a selection looks like <type>#$#<container>#$#...| |<server>|<servers>
					String serverInfo=selection.substring(selection.indexOf("| |")+3);
					String servername=serverInfo.substring(0,serverInfo.indexOf(PIPE_SEPARATOR));
					String containerName="";
					String type="";
					String componentType="";
					if(selection.indexOf(contSeperator)!=-1){
						type=selection.substring(0,selection.indexOf(contSeperator));
						selection=selection.substring(selection.indexOf(contSeperator)+3);
						if(type.equalsIgnoreCase("Service")){
							containerName=selection.substring(0,selection.indexOf(contSeperator));
							selection=selection.substring(selection.indexOf(contSeperator)+3);
							componentType=selection.substring(selection.indexOf(contSeperator)+3,selection.indexOf("| |"));
							modifiedCTComps = erComponentsUtils.getTypeModifyComponents(erComponentsUtils.getServiceComponents(containerName),2);
							
							if (modifiedCTComps == null)   
								modifiedCTComps = new Vector();

							Vector selectedComps = new Vector();
							
							selectedComps.addAll(modifiedCTComps);
							for(int m=0;m<selectedComps.size();m++){
								String comp=(String)selectedComps.get(m);
								if(!comp.substring(0,comp.indexOf(COLON_SEPARATOR)).equalsIgnoreCase(componentType)&& !componentType.equalsIgnoreCase("All Component Types"))
								modifiedCTComps.remove(comp); 
							}

						}else if(type.equalsIgnoreCase("Segment")){
							containerName=selection.substring(0,selection.indexOf(contSeperator));
							selection=selection.substring(selection.indexOf(contSeperator)+3);
							componentType=selection.substring(selection.indexOf(contSeperator)+3,selection.indexOf("| |"));
							modifiedCTComps = erComponentsUtils.getTypeModifyComponents(erComponentsUtils.getSegmentComponents(containerName),2);
							
							if (modifiedCTComps == null)   
								modifiedCTComps = new Vector();

							Vector selectedComps = new Vector();
							
							selectedComps.addAll(modifiedCTComps);
							for(int m=0;m<selectedComps.size();m++){
								String comp=(String)selectedComps.get(m);
								if(!comp.substring(0,comp.indexOf(COLON_SEPARATOR)).equalsIgnoreCase(componentType)&& !componentType.equalsIgnoreCase("All Component Types"))
								modifiedCTComps.remove(comp); 
							}
							
						}else if(type.equalsIgnoreCase("Zone")){
							containerName=selection.substring(0,selection.indexOf(contSeperator));
							String remainder=selection.substring(selection.indexOf(contSeperator)+3);
							selection=remainder.substring(remainder.indexOf(contSeperator)+3);
							// whether the zone holds RS application components
							String isZoneRsApp = selection.substring(0,selection.indexOf(contSeperator));
							if(selection.indexOf(contSeperator)!=-1){
								selection=selection.substring(selection.indexOf(contSeperator)+3);
								componentType=selection.substring(selection.indexOf(contSeperator)+3,selection.indexOf("| |"));
							}
							Vector zones = new Vector();
	            			if(erComponentsUtils.getUserZones() != null)
	            				zones.addAll(erComponentsUtils.getUserZones());
	             
		            		modifiedCTComps.addAll(erComponentsUtils.getTypeModifyComponents(erComponentsUtils.getZoneComponents(containerName,isZoneRsApp.equalsIgnoreCase("yes")),2));
		            		Vector selectedComps = new Vector();
		            		
		            		selectedComps.addAll(modifiedCTComps);
		            		for(int m=0;m<selectedComps.size();m++){
		            			String comp=(String)selectedComps.get(m);
		            			if(!comp.substring(0,comp.indexOf(COLON_SEPARATOR)).equalsIgnoreCase(componentType)&&!componentType.equalsIgnoreCase("All Component Types"))
		            			modifiedCTComps.remove(comp); 
		            		}
		            		
						}else if(type.equalsIgnoreCase("ComponentType")){  
		            		Vector comp=erComponentsUtils.getAllUserComponents1();
		            		if(selection.indexOf(contSeperator) != -1){
								selection=selection.substring(selection.indexOf(contSeperator)+3);
							}
							selection=selection.substring(0,selection.indexOf("| |"));
							
		            		for (int p=0;p<comp.size();p++){
	            					String temp1= (String)comp.get(p);
	            					if(temp1.indexOf(selection)!=-1)    
	            						modifiedCTComps.add(temp1);
	            					}
						}

						for ( int l=0;l < modifiedCTComps.size();l++)
						{
								String contextComponent =(String)modifiedCTComps.get(l);
								String componentTypeName=contextComponent.substring(0,contextComponent.indexOf(COLON_SEPARATOR));
								if(type.equalsIgnoreCase("ComponentType")){
									componentTypeName=contextComponent.substring(contextComponent.lastIndexOf(COLON_SEPARATOR)+1);
								}
								if(specsInfo.isTestRelevantForServer(componentTypeName,servername)){
									if(!type.equalsIgnoreCase("ComponentType")){
										String componentName=contextComponent.substring(contextComponent.indexOf(COLON_SEPARATOR)+1);
										contextComponent=componentName+COLON_SEPARATOR+componentTypeName;
									}
									
								String multiServers=serverInfo.substring(serverInfo.lastIndexOf("|")+1);
								String servertoken=serverInfo.substring(0,serverInfo.lastIndexOf("|")+1);
								StringTokenizer servernameList = new StringTokenizer(multiServers,",");
								while(servernameList.hasMoreTokens()){
									String detail = contextComponent + "| |" + servertoken + servernameList.nextToken();
									if(!details.contains(detail)){
										details.add(detail);
									}
								}
									
							}
						}
					}else{
						if(!firstComTypeArray.contains(selection)){
							firstComTypeArray.add(selection);
						}
					}
					
					processPredictionSelections(reportFolder,hmQry,details,userId,selection,containerName,type);
					details=new ArrayList();
				}
	   			processPredictionSelections(reportFolder,hmQry,firstComTypeArray,userId,"","","");
				vecUrlData=vecSchVectorData;
	   		}
		
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
private void processPredictionSelections(String reportFolder,HashMap hmQry,ArrayList details,String userId,String individualComp,String containerName,String selectionType){
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		EgReportInfo egreportinfo = new EgReportInfo("manager");
	   
		String strSch_mailreport_val=egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "LogScheduleDetails");
		String strSaveinSinglefolderVal =egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "SaveinSinglefolder");
		String strFileSystemTypes = egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "FileSystemTypes");
		String strFileSystemPath = egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "FileSystemPath");
		String strTableSpaceTypes = egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "TableSpaceTypes");
		String strTableSpacePath = egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "TableSpacePath");
		boolean isPredictionLogEnabled=false;
		if(strSch_mailreport_val != null && !strSch_mailreport_val.equals("") && (strSch_mailreport_val.equalsIgnoreCase("yes") || strSch_mailreport_val.equalsIgnoreCase("true"))){
			
			isPredictionLogEnabled =true;
		}
   		// group the selections by component, so each component gets its own report
   		ArrayList commonArrylist=new ArrayList();
   		Map splitData = new HashMap();
   		commonArrylist.addAll(details);
   		for (int detailsIndex=0;detailsIndex<details.size();detailsIndex++){
   			HashSet sets = new HashSet();
   			String contextComponent=(String)details.get(detailsIndex);
   			String processKey=contextComponent.substring(0,contextComponent.indexOf("| |"));
   			if(splitData.containsKey(processKey))sets.addAll((HashSet)splitData.get(processKey));
   			
   				for(int m=0;m<commonArrylist.size();m++){
   					String tempCom=(String)commonArrylist.get(m);
   				if(tempCom.startsWith(processKey)){
   				
   					sets.add(tempCom);
   				}
   			}
   			commonArrylist.removeAll(sets);
   			
			splitData.put(processKey, sets);
   			
   		}
   		for(String components : (Set<String>)splitData.keySet()){
			Date startpdfduration = new Date();
			if(isPredictionLogEnabled){
   				pdfDurationToLogFile((new java.util.Date())+" [PREDICTION_REPORT] schedule PDF generation for : "+components+": server starts at :"+dateFormat.format(startpdfduration));
   			}
   			HashSet setDetails=(HashSet)splitData.get(components);
   			ArrayList list=new ArrayList();
   			list.addAll(setDetails);
   			String[] deatilsArray=new String[list.size()];
   			if(isPredictionLogEnabled){
   				pdfDurationToLogFile((new java.util.Date())+" [PREDICTION_REPORT] schedule PDF generation for : "+components+": er_selection details :"+list);
   			}
   			for(int ll=0; ll<list.size(); ll++){
				String temp=(String)list.get(ll);
				try{
					deatilsArray[ll]=EgURLEncoder.encode(temp,"UTF-8");
				}catch(Exception e){
					e.printStackTrace();
				}
			}
	   		HashMap newhmurl =(HashMap) hmQry.clone();
	   		newhmurl.put("er_selection",deatilsArray);
	   		String currentURL = (String)vecUrlData.get(0);
	   		currentURL=currentURL.substring(0 , currentURL.indexOf("?") + 1);
	   		String newUrl=currentURL+ErUtils.prepareQueryString(newhmurl);
	   		Vector vecSchVectorData =new Vector();
	   		vecSchVectorData.add(newUrl);
	   		vecUrlData=(Vector)vecSchVectorData.clone();
	   		byte[] pdfContent = getByteArrayContent();
	   		
	   		String sFile = "";
			if(components.indexOf("||")!= -1)components=components.substring(components.indexOf("||")+2);
	   		String defaultlanguage=IniUI.getInstance().getDefaultLanguage();
	   		EgMappingInfo map=new EgMappingInfo(defaultlanguage);
	   		map.getComponentTypeDescription(components.substring(components.lastIndexOf(":")+1));
	   		if(!selectionType.equals("")){
	   			if(selectionType.equalsIgnoreCase("Segment") || selectionType.equalsIgnoreCase("Zone") || selectionType.equalsIgnoreCase("Service") ){
	   				sFile=sFile+containerName+"/";
	   			}else if(selectionType.equalsIgnoreCase("ComponentType")){
	   					String componentType=map.getComponentTypeDescription(individualComp);
	   					if (strSaveinSinglefolderVal!= null &&  (strSaveinSinglefolderVal.equalsIgnoreCase("yes") || strSaveinSinglefolderVal.equalsIgnoreCase("true") ))
	   					{
	   						if(strFileSystemTypes!= null &&  strFileSystemTypes.indexOf(componentType)>-1)
	   						{
	   							sFile=sFile+strFileSystemPath+"/";
	   						}else if (strTableSpaceTypes != null &&  strTableSpaceTypes.indexOf(componentType)> -1){
	   							sFile = sFile+strTableSpacePath+"/";	
	   						}else{
	   							sFile = sFile+componentType+"/";
	   						}
	   					}else{
	   						sFile=sFile+componentType+"/";
	   					}
	   				
	   			}
	   			
	   		}
	   		saveToManagerScheduledReportsForPrediction(userId,components,reportFolder,pdfContent,sFile);
	   		Date endpdfduration = new Date();
   			if(isPredictionLogEnabled){
   				pdfDurationToLogFile((new java.util.Date())+" [PREDICTION_REPORT] schedule PDF generation for : "+components+": server ends at :"+dateFormat.format(endpdfduration));
   			}
   		}
	}

public void saveToManagerScheduledReportsForPrediction(String fileName,String mailTitle,String reportFolder, byte[] pdfContents,String sFile){
	try{
		EgReportInfo egreportinfo = new EgReportInfo("manager");   
		int byteKB = 100 * 1024 ;
		String yyyymmdd=StringUtils.replace(new SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date()),"-","");
		String strSaveDatewise = egreportinfo.getValue("CAPACITY_PLANNING_PREDICTION", "SaveDatewise");
		String destFolder="";
		
	
		if(strSaveDatewise != null && (strSaveDatewise.equalsIgnoreCase("yes") || strSaveDatewise.equalsIgnoreCase("true")) )
		{
			if(reportFolder!=null && !reportFolder.equals("")){
				destFolder = reportFolder + "/scheduledReports/"+yyyymmdd+"/"+fileName+"/";
			}else{
				destFolder = EgInstallInfo.getInstallDir()+"/manager/scheduledReports/"+yyyymmdd+"/"+fileName+"/";
			}
		}else{
			if(reportFolder!=null && !reportFolder.equals("")){
				destFolder = reportFolder + "/scheduledReports/"+fileName+"/";
			}else{
				destFolder = EgInstallInfo.getInstallDir()+"/manager/scheduledReports/"+fileName+"/";
			}
		}
		String folderName=destFolder+sFile;

		File destDir = new File(folderName);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		String componentTypeName = mailTitle.substring(mailTitle.lastIndexOf(":")+1);
		String defaultlanguage = IniUI.getInstance().getDefaultLanguage();
		String serverType = new EgMappingInfo(defaultlanguage).getComponentTypeDescription(componentTypeName);
		mailTitle = mailTitle.substring(0,mailTitle.lastIndexOf(":")+1);
		mailTitle=mailTitle+serverType;
		if(mailTitle.indexOf("NULL")!=-1){
			mailTitle=mailTitle.substring(0,mailTitle.indexOf("NULL")-1)+mailTitle.substring(mailTitle.indexOf("NULL")+4);
		}
		mailTitle=StringUtils.replace(mailTitle, ":","-");

		File destFile = new File(folderName + mailTitle+".pdf");
		
		for(int number = 0; number < pdfContents.length; number += byteKB) {
			int length = (number + byteKB) <= pdfContents.length ? byteKB : (pdfContents.length - number);
			FileOutputStream saveStream = new FileOutputStream(destFile);
			saveStream.write(pdfContents);
			saveStream.flush();
			saveStream.close();
		}
		
		
	}catch(Exception e){
		e.printStackTrace();
	}
   }
public static synchronized void pdfDurationToLogFile(String message)
{
	String fileName = EgInstallInfo.getInstallDir()+"/manager/logs/PredictionSchedule.log";
	File chkFileRef = new File(fileName);
	if(chkFileRef.exists())
	{
		if(chkFileRef.length() >= 5000000)
		{
			EgInstallInfo.fileRename(fileName, fileName+".1");
		}
	}
	PrintWriter fp;
	try {
		fp = new PrintWriter(new FileWriter(fileName, true));
	} catch(Exception ex) {
		System.out.println("can not open the PredictionSchedule.log file");
		return ;
	}
	fp.println(message);
	fp.flush();
	fp.close();
}
	

    public byte[] getByteArrayContent()
    {
    	if(vecUrlData.size() > 1)
    		return getMergedContent(); // a booklet's reports, in one file
    	// stamp every scheduled URL with the current time so that the request is unique
		for(int i=0;i<vecUrlData.size();i++){
			String url=(String)vecUrlData.get(i);
			if(url!=null && url.indexOf("?")>-1 && url.indexOf("schCurentTime")==-1){ 
				String serverName=url.substring(0,url.indexOf("?"));
				String queryString=url.substring(url.indexOf("?")+1);
				url=serverName+"?schCurentTime="+System.currentTimeMillis()+"&"+queryString;
			}
			vecUrlData.set(i, url);
		}

        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        ErPDFCreationBean pdfBean = new ErPDFCreationBean();
		ErCSVCreationBean csvBean = new ErCSVCreationBean();
        String strMailFormat = "PDF";
        String sCSV = null;
        ErUtils erUtils = new ErUtils();
        String reportName = "";
        String recordsPerPage = "";
        String customFooterForBG = "";
        String schCurTime = null;
        String uniqSchdReqSessKey = null;
        Boolean isNeedPDFFooterFootername=new Boolean(false);
        boolean isOperationReportPdf = false;
        boolean isAlarmHistory = false;
        boolean isLogonHistory = false;
        boolean isSnapshotForPdf = false;
        List componentList=null;
        if(isNeedPDFFooter==false)
		{
			isNeedPDFFooterFootername=new Boolean(true);
		}
        pdfBean.setNeedPDFFooter(isNeedPDFFooter);
        try
		{
			System.out.println("vecUrlData\t"+vecUrlData);
			String url=null;
			for(int i=0;i<vecUrlData.size();i++){
				url=(String)vecUrlData.get(i);
				}
			String tmp = "";
			if(vecUrlData!=null)
			{
				for(int i=0;i<vecUrlData.size();i++){
					tmp=(String)vecUrlData.get(i);
				}
			}
			String queryString = new String(tmp);
			if((url!=null)&&(url.indexOf("?")!=-1)&&((url.startsWith("http"))||(url.startsWith("Http"))||(url.startsWith("HTTP")))){
            	queryString = url.substring(url.indexOf("?")+1);
			}
			HashMap hmQry = ErUtils.parseQueryString(queryString);
			String trgtType = (String)hmQry.get("er_trgttype");
			int width = 0;
			sCSV = (String) hmQry.get("CSVFileAsExcel");
		   String bkgrByCSV =  (String) hmQry.get("isBackgroundCSV");
		   try
		   {
			  if (trgtType !=null && (trgtType.equalsIgnoreCase("Application Launch Count Report") || trgtType.equalsIgnoreCase("Application+Launch+Count+Report")))
			  {
				 if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ){
				   sCSV = "No";
				} else {
					sCSV = "Yes";
				}
			 }
			 if (trgtType != null && (trgtType.equalsIgnoreCase("User+Application+Report") || trgtType.equalsIgnoreCase("User Application Report"))){
				if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ){
					sCSV = "No";
				} else {
					sCSV = "Yes";
				}
			  }
		   }
		   catch(Exception e){
			}
			String pageWidth=(String)hmQry.get("pageWidth");
			if (pageWidth == null){
				try{
					if(hmQry.get("pageWidthProces") instanceof String){
						pageWidth=(String)hmQry.get("pageWidthProces");
					}else{
						String[] tempPageWidth=(String[])hmQry.get("pageWidthProces");
						pageWidth =tempPageWidth[tempPageWidth.length-1];
					}
				}catch(Exception e){}
			}
			if(!erUtils.isNullString(pageWidth)){
				try{
					width = Integer.parseInt(pageWidth);
				}catch(Exception ee){}
			}
			int sTemp = 1024;
			if(width>sTemp)sTemp=width;
			String userId = "";
			if(hmQry.get("er_userid")!=null) userId = (String)hmQry.get("er_userid");
			else if(hmQry.get("userID")!=null) userId = (String)hmQry.get("userID");
			else if(hmQry.get("uid")!=null) userId = (String)hmQry.get("uid");
			if (userId!= null)
			{
				userId = erUtils.specialCharDecode(userId);
			}

			Object temp = hmQry.get("scheduleMailFormat");
			if(temp instanceof String[])
				strMailFormat = ((String[])temp)[0];
			else
				strMailFormat = (String)hmQry.get("scheduleMailFormat");
			sCSV = (String) hmQry.get("CSVFileAsExcel");
		   bkgrByCSV =  (String) hmQry.get("isBackgroundCSV");
		   try{
			  if (trgtType !=null && (trgtType.equalsIgnoreCase("Application Launch Count Report") || trgtType.equalsIgnoreCase("Application+Launch+Count+Report"))) {
				 if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ){
					sCSV = "No";
				} else {
					sCSV = "Yes";
				}
			 }
			 if (trgtType != null && (trgtType.equalsIgnoreCase("User+Application+Report") || trgtType.equalsIgnoreCase("User Application Report"))) {
				if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ) {
					sCSV = "No";
				} else {
					sCSV = "Yes";
				}
			  }
		   }
		   catch(Exception e){
		   }
			if(strMailFormat!=null && strMailFormat.equalsIgnoreCase("CSV") && sCSV!= null && sCSV.equalsIgnoreCase("Yes")) {
				setMailFormat("Excel");
			}
			else {
			    setMailFormat(strMailFormat);
			}
			String fonts_Dir = EgInstallInfo.getInstallDir()+FILE_SEPERATOR+"manager"+FILE_SEPERATOR+"fonts";
			String tempString = queryString;

			String managerURL = new IniFile(new EgConfigInfo("manager").getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl");
			HashMap hmQry1 = ErUtils.parseQueryString(queryString);
			System.out.println("hmQry   "+hmQry1);
			String rptType=(hmQry1!=null && hmQry1.get("er_reportType") instanceof String)?(String)hmQry1.get("er_reportType"):(hmQry1!=null && hmQry1.get("er_reportType") instanceof String[])?((String[])hmQry1.get("er_reportType"))[0]:"";
			String rptNameData=(hmQry1!=null && hmQry1.get("er_rtype") instanceof String)?(String)hmQry1.get("er_rtype"):(hmQry1!=null && hmQry1.get("er_rtype") instanceof String[])?((String[])hmQry1.get("er_rtype"))[0]:"";
			System.out.println("rptType   "+rptType);
			System.out.println("rptNameData   "+rptNameData);
			if((rptType!=null) && (rptType.equalsIgnoreCase("operation")) && (rptNameData!=null) &&(rptNameData.equalsIgnoreCase("Network") || rptNameData.equalsIgnoreCase("System") ||rptNameData.equalsIgnoreCase("Application")) && ((strMailFormat==null) || (!strMailFormat.equalsIgnoreCase("CSV"))) ){
				isOperationReportPdf=true;
			}
			if((rptType!=null) && (rptType.equalsIgnoreCase("operation")) && (rptNameData!=null) &&(rptNameData.equalsIgnoreCase("AlarmHistory")) && ((strMailFormat==null) || (!strMailFormat.equalsIgnoreCase("CSV"))) ){
				isAlarmHistory=true;
			}
			if(((trgtType!=null) && ((trgtType.equalsIgnoreCase("User+Logon+Report")) || (trgtType.equalsIgnoreCase("User Logon Report")) || (trgtType.equalsIgnoreCase("Slow+Logon+Report")) || (trgtType.equalsIgnoreCase("Slow Logon Report")) )) && ((strMailFormat==null) || (!strMailFormat.equalsIgnoreCase("CSV"))) ){
				isLogonHistory=true;
			}
			if(((rptNameData!=null) && (rptNameData.equalsIgnoreCase("SnapShot")))  && ((hmQry1.get("rtype") != null && strMailFormat==null) || (!strMailFormat.equalsIgnoreCase("CSV"))) ){
				isSnapshotForPdf=true;
			}
			
			// long query strings are posted to the manager session instead of being sent in the URL
			if (tempString.length() > 1900 && !isOperationReportPdf && !isSnapshotForPdf){
				
			String baseUrl = managerURL+"/final/servlet/com.eg.ErSchedulerdummy";
			String Url = baseUrl + "?";
			String newUrl = Url + "throughSchedule=true";
			if(managerURL !=null && managerURL.startsWith("https"))
				enableSSL();

			String url1 = getUrlContents(newUrl,"",true) ;
			if (url1 != null)
			{
				String newUrl1 =  managerURL+"/final/servlet/com.eg.ErSchedulerdummy";
				String url2 = newUrl1 + ";jsessionid=" + url1;
				String Url2 = url2 + "?";
				String newUrl2 = Url2 + "throughSchedule=true";
				getUrlContents(newUrl2,queryString);
				}
			String serverName = url.substring(0 , url.indexOf("?"));
			schCurTime = (String)hmQry1.get("schCurentTime");
			String reportFrom = (String)hmQry1.get("ReportFrom");

		   String trgtTypeData=(hmQry1!=null && hmQry1.get("er_trgttype") instanceof String)?(String)hmQry1.get("er_trgttype"):(hmQry1!=null && hmQry1.get("er_trgttype") instanceof String[])?((String[])hmQry1.get("er_trgttype"))[0]:"";
		   if(hmQry1 != null && hmQry1.containsKey("ec_component"))
				hmQry1.remove("ec_component");
			if(hmQry1 != null && hmQry1.containsKey("ec_test"))
				hmQry1.remove("ec_test");
			reportName=rptNameData;
			if(reportName.equalsIgnoreCase("EventLog") || reportName.equalsIgnoreCase("Builder") || reportName.equalsIgnoreCase("BTMSnapshot") || reportName.equalsIgnoreCase("RUMSnapshot")){
				pdfBean.setNeedPDFFooter(false);
			}
			System.out.println("rptNameData   "+rptNameData);
			// drop the parameters that the scheduled request must not repeat
			if((rptType!=null) && (rptType.equalsIgnoreCase("operation")) && (rptNameData!=null) &&(rptNameData.equalsIgnoreCase("Network") || rptNameData.equalsIgnoreCase("System") ||rptNameData.equalsIgnoreCase("Application")) ){
				hmQry1.remove("er_component");
			}
			if(("#Network#System#Application#Site#").indexOf("#"+rptNameData+"#")>=0 && hmQry1.containsKey("er_component")){
				hmQry1.remove("er_component");
			}
			if((reportFrom!=null) && (reportFrom.equalsIgnoreCase("Session_Usage") || reportFrom.equalsIgnoreCase("VMWare-License+Utilization") || reportFrom.equalsIgnoreCase("VMWare-User+AppStacks+Details") || reportFrom.equalsIgnoreCase("VMWare+Peak+vs+Concurrent+Session") || reportFrom.equalsIgnoreCase("VMWare+Connection+Failure")) ){
				hmQry1.remove("er_application");
				hmQry1.remove("er_component");
			}
			if((reportFrom!=null) && (reportFrom.equalsIgnoreCase("Compliance_EventLog")) ||  (rptNameData!=null)&&(rptNameData.equalsIgnoreCase("EventLog"))){
				hmQry1.remove("er_system");
				hmQry1.remove("sysName");
			}
			if((reportFrom!=null) && (reportFrom.equalsIgnoreCase("RUM_Report")) ){
				hmQry1.remove("info_Val");
			}

			if (((reportFrom!=null) && (reportFrom.startsWith("Snapshot"))) || ((rptNameData!=null) && (rptNameData.equalsIgnoreCase("Snapshot"))))
			{
				String graphType = (String)hmQry1.get("er_gtype");
				if (graphType != null && graphType.equalsIgnoreCase("intersnap")){
					hmQry1.remove("er_component");
					hmQry1.remove("selectedComponents");
				}else{
		   		    hmQry1.remove("er_test");
		   		    hmQry1.remove("selectedComponents");
		   		}
				
			}
			if(rptNameData!=null && rptNameData.startsWith("Comparison")){
				hmQry1.remove("toScrpText");
				hmQry1.remove("er_selection");
		   	 	hmQry1.remove("selectCount");
		        hmQry1.remove("er_combination");
		   	 	hmQry1.remove("del");
		        hmQry1.remove("toScrpt");
		        hmQry1.remove("group1");
		        hmQry1.remove("group");
		        hmQry1.remove("er_component");
		        hmQry1.remove("er_retainselection");
		        hmQry1.remove("hiddens");
		        hmQry1.remove("measures");
		        hmQry1.remove("tests");
		        hmQry1.remove("comptypes");
		        hmQry1.remove("servers");
		        hmQry1.remove("infos");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Prediction")){
				hmQry1.remove("er_selection");
			}
			if(rptNameData!=null && rptNameData.equalsIgnoreCase("Uptime")){
				hmQry1.remove("er_combination");
				hmQry1.remove("er_component");
			}
			if(rptNameData!=null && rptNameData.equalsIgnoreCase("Virtualization") && hmQry1.containsKey("select_groupName")){
				hmQry1.remove("select_groupName");
			}

			if(rptNameData!=null){
				try{
					rptNameData= java.net.URLDecoder.decode(rptNameData);
					if(rptNameData != null && rptNameData.equalsIgnoreCase("TOP N")){
						hmQry1.remove("er_component");
						if(hmQry1.containsKey("rmComponent")){
							hmQry1.remove("rmComponent");
						}
						if(hmQry1.containsKey("er_combination")){
							hmQry1.remove("er_combination");
						}
					}
				}catch(Exception e){}
			}	

			if(rptNameData!=null && (rptNameData.equalsIgnoreCase("AlarmHistory") || rptNameData.equalsIgnoreCase("UnknownHistory"))){
				hmQry1.remove("compNameList");
			}

			try{
				hmQry1.remove("er_component_div");
			}catch(Exception e){}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Launch+Count+Report") || trgtTypeData.equalsIgnoreCase("Application Launch Count Report")){

				hmQry1.remove("er_application");
				hmQry1.remove("er_component");
				if(hmQry1.containsKey("er_vm")){
					hmQry1.remove("er_vm");
				}
				if(hmQry1.containsKey("er_user")){
					hmQry1.remove("er_user");
				}
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Logon+Report") || trgtTypeData.equalsIgnoreCase("User Logon Report")){

				hmQry1.remove("er_application");
				hmQry1.remove("er_component");
				hmQry1.remove("er_user");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+User+Details") || trgtTypeData.equalsIgnoreCase("Application User Details")){

				hmQry1.remove("er_application");
				hmQry1.remove("er_workgroupserver");
				hmQry1.remove("er_server");
				hmQry1.remove("filterValue");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Channel+Report") || trgtTypeData.equalsIgnoreCase("User Channel Report")){

				if(hmQry1.containsKey("er_workgroupserver")){
					hmQry1.remove("er_workgroupserver");
				}
				if(hmQry1.containsKey("er_server")){
					hmQry1.remove("er_server");
				}
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Report") || trgtTypeData.equalsIgnoreCase("Application Report")){

				hmQry1.remove("er_application");
				hmQry1.remove("er_workgroupserver");
				if(hmQry1.containsKey("er_server")){
					hmQry1.remove("er_server");
				}
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Report") || trgtTypeData.equalsIgnoreCase("User Report")){
				hmQry1.remove("er_componentserver");
				hmQry1.remove("select_server1");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Activity+Report")|| trgtTypeData.equalsIgnoreCase("User Activity Report")){

				if(hmQry1.containsKey("er_workgroupserver")){
					hmQry1.remove("er_workgroupserver");
				}
				if(hmQry1.containsKey("er_server")){
					String server="";
					if(hmQry1!=null && (hmQry1.get("er_server") instanceof String[])){
						String[] servers= (String[])hmQry1.get("er_server");
						String[] trimmed = new String[servers.length];
						for(int k=0; k<servers.length; k++){
							server=servers[k];
							if(server!=null && server.indexOf(",")>-1){
								server=server.substring(0,server.indexOf(","));
							}else if(server!=null && server.indexOf("%2C")>-1){
								server=server.substring(0,server.indexOf("%2C"));
							}
							trimmed[k]=server;
						}
						hmQry1.put("er_server",trimmed);

					}else if(hmQry1!=null && (hmQry1.get("er_server") instanceof String)){
						server=(String)hmQry1.get("er_server");
						if(server!=null && server.indexOf(",")>-1){
							server=server.substring(0,server.indexOf(","));
						}else if(server!=null && server.indexOf("%2C")>-1){
							server=server.substring(0,server.indexOf("%2C"));
						}
						hmQry1.put("er_server",server);
					}

				}
			}
			if( (trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("VM+Capacity+Planning") || trgtTypeData.equalsIgnoreCase("VM Capacity Planning")) && hmQry1.containsKey("er_component")) {
				hmQry1.remove("er_component");
			}
			if((trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Virtual+Capacity") || trgtTypeData.equalsIgnoreCase("Virtual Capacity")) && hmQry1.containsKey("er_component")){
				hmQry1.remove("er_component");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Report") || trgtTypeData.equalsIgnoreCase("User Report")){
				if (hmQry1.containsKey("er_componentserver")) {
					hmQry1.remove("er_componentserver");
				}
				if (hmQry1.containsKey("select_server1")) {
					hmQry1.remove("select_server1");
				}
				if (hmQry1.containsKey("er_adGroup")) {
					hmQry1.remove("er_adGroup");
				}
				if (hmQry1.containsKey("er_aduser")) {
					hmQry1.remove("er_aduser");
				}
			}
			if( (trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Usage") || trgtTypeData.equalsIgnoreCase("Application Usage")) && hmQry1.containsKey("er_component")) {
				hmQry1.remove("er_component");
			}
			if((trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("locationBased") || trgtTypeData.equalsIgnoreCase("applicationBased")) && hmQry1.containsKey("er_component")) {
				hmQry1.remove("er_component");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("System") && hmQry1.containsKey("er_component")) {
				hmQry1.remove("er_component");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Billing+Report") || trgtTypeData.equalsIgnoreCase("Application Billing Report")){
				hmQry1.remove("er_application");
				hmQry1.remove("er_component");
			}
			
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("mail_exchange") && hmQry1.containsKey("er_component")){
				hmQry1.remove("er_component");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Cumulation")){

				if(hmQry1.containsKey("toScrpText")){
					hmQry1.remove("toScrpText");
				}
				if(hmQry1.containsKey("loadCombination")){
					hmQry1.remove("loadCombination");
				}
				if(hmQry1.containsKey("toScrpt")){
					hmQry1.remove("toScrpt");
				}
				if(hmQry1.containsKey("singleselection")){
					hmQry1.remove("singleselection");
				}if(hmQry1.containsKey("er_combination")){
				hmQry1.remove("er_combination");
				}
			if(hmQry1.containsKey("er_info_list")){
					hmQry1.remove("er_info_list");
				}
			}
			
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Overview")){
				if(hmQry1.containsKey("er_info_list")){
					hmQry1.remove("er_info_list");			
				}
				if(hmQry1.containsKey("er_selection")){
					hmQry1.remove("er_selection");
				}
				if(hmQry1.containsKey("comptypes")){
				hmQry1.remove("comptypes");
				}
				if(hmQry1.containsKey("hiddens")){						
				hmQry1.remove("hiddens");
				}
				if(hmQry1.containsKey("measures")){	
				hmQry1.remove("measures");
				}
				if(hmQry1.containsKey("tests")){
				hmQry1.remove("tests");
				}
				if(hmQry1.containsKey("infos")){
				hmQry1.remove("infos");
				}
				if(hmQry1.containsKey("servers")){
				hmQry1.remove("servers");
				}
				if(hmQry1.containsKey("er_component") ){
				hmQry1.remove("er_component");
				}
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("CitrixOverview")){
				if(hmQry1.containsKey("er_XenAppComponents"))
					hmQry1.remove("er_XenAppComponents");
				if(hmQry1.containsKey("er_siteDirectComponent"))
					hmQry1.remove("er_siteDirectComponent");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("ReportBuilder") && hmQry1.containsKey("er_component")){
				hmQry1.remove("er_component");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("ExternalMonitorReport") && hmQry1.containsKey("er_Component")){
				hmQry1.remove("er_Component");
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Application+Report") || trgtTypeData.equalsIgnoreCase("User Application Report")){
				if(hmQry1.containsKey("er_component"))
					hmQry1.remove("er_component");
				if(hmQry1.containsKey("er_application"))
					hmQry1.remove("er_application");
			}
			
			
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("BTM+Snapshot+Report") || trgtTypeData.equalsIgnoreCase("BTM Snapshot Report")){
				if(hmQry1.containsKey("er_component"))
					hmQry1.remove("er_component");
				if(hmQry1.containsKey("checkedFilterData"))
					hmQry1.remove("checkedFilterData");
			}
			if("User_Logon_Summary".equals(trgtTypeData)){
				if(hmQry1.containsKey("component"))
					hmQry1.remove("component");
				if(hmQry1.containsKey("usr"))
					hmQry1.remove("usr");
			}

			if(trgtTypeData!=null && (trgtTypeData.equalsIgnoreCase("Cumulation") || rptNameData.equalsIgnoreCase("Capacity+Planning"))){
				if(hmQry1.containsKey("er_component")){
					hmQry1.remove("er_component");
				}
				if(hmQry1.containsKey("er_combination")){
					hmQry1.remove("er_combination");
				}
			}
			if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("JVM Overview") && hmQry1.containsKey("er_component")){
				hmQry1.remove("er_component");
			}
			String newQuery = ErUtils.prepareQueryString(hmQry1) ;

			if(serverName!=null && serverName.indexOf(";jsessionid")>-1){
				serverName = serverName.substring(0, serverName.indexOf(";jsessionid"));
			}
			url = serverName + ";jsessionid=" + url1 + "?throughSchedule=true&qbig=yes&" + newQuery;
			url	=	StringUtils.replace(url, " " , "+");
				if(strMailFormat != null && strMailFormat.equalsIgnoreCase("CSV"))
				{
					if( sCSV != null && sCSV.equalsIgnoreCase("Yes"))
						csvBean.generateExcel(url, byteOutputStream,userId);
					else
						csvBean.generateCSV(url, byteOutputStream,userId);
				}
				else{
					if(isAlarmHistory ||isLogonHistory ){
					uniqSchdReqSessKey = url1;
					}
					pdfBean.generatePDF(url, byteOutputStream, PD4Constants.A4, fonts_Dir, null, false,sTemp);
				}
			}
        else
		{
			if (hmQry1.get("recordInfo") != null && hmQry1.get("fromReportBuilder") != null)
			{
				JSONObject recordInfo = (JSONObject) JSONSerializer.toJSON(URLDecoder.decode((String) hmQry1.get("recordInfo")));
				if (recordInfo != null && recordInfo.get("templateName") != null)
				{
					String recordFrom = (String) recordInfo.get("templateName");
					String fromReportBuilder = (String) hmQry1.get("fromReportBuilder");
					IniFile reportbuilderFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_reportbuilder.ini");
					if (fromReportBuilder != null && fromReportBuilder.equalsIgnoreCase("true"))
						reportbuilderFile = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_report.ini");
					recordsPerPage = reportbuilderFile.getValue(recordFrom + "_overview", "RecordPerPage");	
					customFooterForBG = reportbuilderFile.getValue(recordFrom + "_overview", "isNeedCustomFooterForBG");	
				}

			}
			
				schCurTime = (String)hmQry1.get("schCurentTime");
				if(hmQry1!=null && hmQry1.get("er_rtype") instanceof String){
					reportName = (String)hmQry1.get("er_rtype");
				}else if(hmQry1!=null && hmQry1.get("er_rtype") instanceof String[]){
					reportName = ((String[])hmQry1.get("er_rtype"))[0];
				} 
					if(isOperationReportPdf){
						Object compName = hmQry1.get("er_component");
						componentList= new ArrayList();
						if(compName!=null && compName instanceof String[]){
							componentList = Arrays.asList((String[])compName);
						}else if(compName!=null){
							componentList.add((String)compName);
						}
						System.out.println("er_componentList   "+componentList);
						if(componentList!=null && componentList.size()>0){
							hmQry1.remove("er_component");
							String newQuery = ErUtils.prepareQueryString(hmQry1) ;
							String serverName = url.substring(0 , url.indexOf("?"));
							url=serverName+"?throughSchedule=true&qbig=yes&er_component="+componentList.get(0)+"&"+newQuery;
							System.out.println("url for isOperationReportPdf "+url);
							vecUrlData =new Vector();
							vecUrlData.add(serverName+"?throughSchedule=true&qbig=yes&"+newQuery);
							if(componentList.size()>1){
								pdfBean.setNeedPDFFooter(false);
							}
						}

					}else if(isSnapshotForPdf){
						Object gType = hmQry1.get("rtype");
						componentList = new ArrayList();
						String gTypeObj="";
						if(gType instanceof String[])
							gTypeObj=((String[])gType)[0];
						else
							gTypeObj=(String)gType;
						String paramName;
						if(gTypeObj!=null && gTypeObj.equals("intrasnap")){
							paramName = "er_test";
						}else{
							paramName = "er_component";
						}
						Object compName = hmQry1.get(paramName);
						if(compName instanceof String[]){
							componentList = Arrays.asList((String[])compName);
						}else{
							componentList.add(compName);
						}
						System.out.println("er_componentList in snapshot pd ==== "+componentList);
						if(componentList!=null && componentList.size()>0){
							hmQry1.remove(paramName);
							System.out.println("hmQry in snapshot pdf ======>>> "+hmQry1);
							String newQuery = ErUtils.prepareQueryString(hmQry1) ;
							String serverName = url.substring(0 , url.indexOf("?"));
							url=serverName+"?throughSchedule=true&qbig=yes&"+paramName+"="+componentList.get(0)+"&"+newQuery;
							System.out.println("url for issnapshotpdf "+url);
							vecUrlData =new Vector();
							vecUrlData.add(serverName+"?throughSchedule=true&qbig=yes&"+newQuery);

							if(componentList.size()>1){
								pdfBean.setNeedPDFFooter(false);
							}
						}
					}

					if(reportName.equalsIgnoreCase("EventLog") || reportName.equalsIgnoreCase("BTMSnapshot")  || reportName.equalsIgnoreCase("RUMSnapshot")){
						pdfBean.setNeedPDFFooter(false);
					}else if(reportName.equalsIgnoreCase("Builder")){
						if(customFooterForBG != null && customFooterForBG.equalsIgnoreCase("yes")){
							pdfBean.setNeedPDFFooter(false);
						}else{
							pdfBean.setNeedPDFFooter(true);
						}
						
					}
					else if(reportName.equalsIgnoreCase("LogonFailure")){
						pdfBean.setNeedPDFFooter(false);
					}
					url =	StringUtils.replace(url, " " , "+");
					url	=	StringUtils.replace(url, "#" , "|hash|");
					if(strMailFormat != null && strMailFormat.equalsIgnoreCase("CSV")) {
						if(sCSV != null && sCSV.equalsIgnoreCase("Yes"))
							csvBean.generateExcel(url, byteOutputStream,userId);
						else
							csvBean.generateCSV(url, byteOutputStream,userId);
					}
					else
					{
						String newUrl = url;
						if(isAlarmHistory  || isLogonHistory ){
							String Url1 = managerURL+"/final/servlet/com.eg.ErSchedulerdummy";
							String Url2 = Url1 + "?";
							String newUrl1 = Url2 + "throughSchedule=true";
							if(managerURL !=null && managerURL.toLowerCase().startsWith("https"))
								enableSSL();

							uniqSchdReqSessKey = getUrlContents(newUrl1,"",true) ;
							if (url != null && url.indexOf(";jsessionid") == -1 && url.indexOf("?")>-1){
								String urlHead = url.substring(0, url.indexOf("?"));
								newUrl = urlHead + ";jsessionid="+uniqSchdReqSessKey+"?" + url.substring(url.indexOf("?")+1);
							}
							pdfBean.setNeedPDFFooter(false);
						}
						pdfBean.generatePDF(newUrl,byteOutputStream,PD4Constants.A4,fonts_Dir,null,false,sTemp);
					}
				}
			} catch(Exception e)
			{
				e.printStackTrace();
			}
    	byte[] resultByteArray = byteOutputStream.toByteArray();
		System.out.println("schedule check point 1 "+reportName);
		System.out.println("schedule check point currentKey "+schCurTime);
// paged reports: render the remaining pages and merge them into one document
if((reportName.equalsIgnoreCase("EventLog") || reportName.equalsIgnoreCase("Builder") || reportName.equalsIgnoreCase("LogonFailure") ||reportName.equalsIgnoreCase("BTMSnapshot")|| reportName.equalsIgnoreCase("BTMReport") || reportName.equalsIgnoreCase("RUMSnapshot") || reportName.equalsIgnoreCase("RUMReport") || isOperationReportPdf || isAlarmHistory || isSnapshotForPdf || isLogonHistory )){
try
{
	String extType = ".pdf";		
	System.out.println("check point "+sCSV);
	if(strMailFormat != null && strMailFormat.equalsIgnoreCase("CSV")) {
		if(sCSV != null && sCSV.equalsIgnoreCase("Yes"))
			return resultByteArray;
		extType = ".csv";
	}
	EgReportInfo configInfo = new EgReportInfo("manager") ;
	IniFile iniFileRef = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_eventlog.ini");
String pdfSection ="";
 if(schCurTime==null){
	return resultByteArray;
 }
 String currentKeyStr = iniFileRef.getValue("EVENT LOG_REPORT_SERIES", schCurTime);
System.out.println("currentKeyStr "+currentKeyStr);
System.out.println("currentKey "+schCurTime);

 if(isOperationReportPdf && (componentList==null || componentList.size()<=1)){
	 return resultByteArray;
 }else if(isSnapshotForPdf && (componentList==null || componentList.size()<=1)){
	 return resultByteArray;
 }else if(!isOperationReportPdf && !isSnapshotForPdf){

	if(currentKeyStr==null || currentKeyStr.length()==0){
		return resultByteArray;
	}
 }else{
	currentKeyStr="-1";
 }

if(!reportName.equalsIgnoreCase("Builder")){
if(recordsPerPage!=null && recordsPerPage.equals("") && reportName.equalsIgnoreCase("EventLog")){
pdfSection="EVENT LOG_REPORT";
}else if(reportName.equalsIgnoreCase("LogonFailure")){
	pdfSection="Application_Logon_Failure_Report";
}else if(reportName.equalsIgnoreCase("BTMSnapshot")){
	pdfSection="BTM_SNAPSHOT";	
}else if(reportName.equalsIgnoreCase("RUMSnapshot")){
	pdfSection="RUM_SNAPSHOT";	
}else if(isAlarmHistory){
	pdfSection="MISC";
}else if(isLogonHistory){
	pdfSection="USER_LOGON_REPORT";
}

recordsPerPage=configInfo.getValue(pdfSection, "RecordPerPage");	
}
	String serverPagingRecordsCount = configInfo.getValue(pdfSection, "serverPagingRecords");
	if(serverPagingRecordsCount==null || serverPagingRecordsCount.length()==0 || serverPagingRecordsCount.equals("-1")  ){
	serverPagingRecordsCount=recordsPerPage;
	}
if(recordsPerPage==null || recordsPerPage.length()==0 || recordsPerPage.equals("-1")  ){
recordsPerPage="999999999";
}
	if(serverPagingRecordsCount!=null && serverPagingRecordsCount.trim().length()!=0 && !serverPagingRecordsCount.equals("-1") ){
		recordsPerPage=serverPagingRecordsCount;
	}
double recordPerPage=Double.parseDouble(recordsPerPage);
double totalRec=Double.parseDouble(currentKeyStr);
System.out.println("totalRec "+totalRec);
System.out.println("recordPerPage "+recordPerPage);
int pageCount= (int)Math.ceil(totalRec/recordPerPage);
String fileName= schCurTime;
File configHomeDirectory = new File(pdfLocation+"/"+fileName);
if(!configHomeDirectory.exists())
{
	configHomeDirectory.mkdirs();
}
List lt = new ArrayList();
if(isOperationReportPdf){
	for(int i=0; i<componentList.size(); i++){
		String fName = pdfLocation+"/"+fileName+"/"+i+extType;
		String queryStr = (String)vecUrlData.get(0);
		queryStr=queryStr+"&er_component="+componentList.get(i);
		lt.add(fName);
		Vector vImageLocation = new Vector();
		vImageLocation.add(queryStr);
		FileOutputStream PDFStream = new FileOutputStream(fName);
		if(i==0){
			PDFStream.write(resultByteArray);
		}else{
			byte[] pdfBytes= getChildByteArrayContent(currentKeyStr,i,vImageLocation,null);
			PDFStream.write(pdfBytes);
		}
		PDFStream.close();
	}
}else if(isSnapshotForPdf){
	for(int i=0; i<componentList.size(); i++){
		String fName = pdfLocation+"/"+fileName+"/"+i+extType;
		String queryStr = (String)vecUrlData.get(0);
		boolean isTestRequired = false;
		HashMap tHmQry = ErUtils.parseQueryString(queryStr);
		if(tHmQry!=null){
			String gTypeObj;
			Object gType = tHmQry.get("rtype");
			if(gType instanceof String[])
				gTypeObj=((String[])gType)[0];
			else
				gTypeObj=(String)gType;

			if(gTypeObj!=null && gTypeObj.length()>0 && gTypeObj.equals("intrasnap")){
				isTestRequired = true;
			}
		}

		if(isTestRequired){
			queryStr=queryStr+"&er_test="+componentList.get(i);
		}else{
			queryStr=queryStr+"&er_component="+componentList.get(i);
		}

		Vector vImageLocation = new Vector();
		vImageLocation.add(queryStr);
		FileOutputStream PDFStream = new FileOutputStream(fName);
		if(i==0){
			PDFStream.write(resultByteArray);
		}else{
			byte[] pdfBytes= getChildByteArrayContent(currentKeyStr,i,vImageLocation,null);
			PDFStream.write(pdfBytes);
		}
		PDFStream.close();
		if(fName!=null && fName.length() >0 ){
			try {
				// only PDFs that contain text are merged
				PDDocument document=PDDocument.load(new File(fName)); 
				PDFTextStripper pdf = new PDFTextStripper(); 
				String text = pdf.getText(document);
				document.close();
				if(text!=null && text.length() > 2){
					lt.add(fName);
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	}
}else if(pageCount!=0){
	for(int i=1; i<=pageCount;i++){
		String fName = pdfLocation+"/"+fileName+"/"+i+extType;
		lt.add(fName);
		FileOutputStream PDFStream = new FileOutputStream(fName);
		if(i==1){
			PDFStream.write(resultByteArray);
		}else{
			byte[] pdfBytes= getChildByteArrayContent(currentKeyStr,i,vecUrlData,uniqSchdReqSessKey);
			PDFStream.write(pdfBytes);
		}
		PDFStream.close();
	}
}else{
	String fName = pdfLocation+"/"+fileName+"/"+pageCount+extType;
	lt.add(fName);
	FileOutputStream PDFStream = new FileOutputStream(fName);
	PDFStream.write(resultByteArray);
	PDFStream.close();
}
File tFile2 = null;
System.out.println("Check point 0 "+strMailFormat);
if(strMailFormat != null && strMailFormat.equalsIgnoreCase("CSV")) {
	System.out.println("Check point 1");
	String fileMergeName ="mergeCSV.csv";
	if(sCSV != null && sCSV.equalsIgnoreCase("Yes"))
		return resultByteArray;
	new MergeCSV(pdfLocation+"/"+fileName,fileMergeName);
	tFile2=new File(pdfLocation+"/"+fileName+"/"+fileMergeName);
}else{
		String pdfCopyword = "";
	IniUI iniFile = IniUI.getInstance();
	Calendar calendar = Calendar.getInstance();
	int year = calendar.get(Calendar.YEAR);
	String pdfFooterForE7 = "©";
	pdfCopyword = iniFile.getPDFFooterText();
	if(pdfCopyword != null && pdfCopyword.indexOf("&copy;")>-1){
		pdfCopyword = pdfFooterForE7+" "+StringUtils.replace(pdfCopyword, "&copy;", "");
	}
	if((pdfCopyword!=null && pdfCopyword.length() != 0)){
		pdfCopyword = pdfCopyword+" "+year+". All rights reserved.";
	}else{
		pdfCopyword = pdfFooterForE7+" " + "Powered by Northwind Monitor.\n"+year +" Northwind Labs Inc. All Rights Reserved." ;
	}
	if(iniFile.isHKTThemeEnabled()){
	pdfCopyword= pdfFooterForE7 +" "+ iniFile.getHKTPDFFooterText()+" "+year+". All rights reserved.";
	}
	HashMap hmCoverDetails=new HashMap();
	hmCoverDetails.put("footerText",pdfCopyword);
FileOutputStream PDFStream2 = new FileOutputStream(pdfLocation+"/"+fileName+"/"+CONST_MRGE_PDFFL);
Class libClass=Class.forName("com.eg.MergePDF");
Object libClassObject = libClass.newInstance();
Object libClassParams_covarPage[]={null};
Method methods_covarPage =libClass.getMethod("setCovepageInfo",new Class[]{Map.class});
Method methods=libClass.getMethod("concatPDFs",new Class[]{String.class,List.class,OutputStream.class,List.class,String.class,String.class});
Method methods_disablePageFooter = libClass.getMethod("setDisablePageFooter", new Class[]{Boolean.class});
Object libClassParams_disablePageFooter[]={isNeedPDFFooterFootername};
Object libClassParams2[]={null,lt,PDFStream2,null,null,pdfLocation+"/"+fileName+"/"+CONST_MRGE_PDFFL};
methods_covarPage.invoke(libClassObject,libClassParams_covarPage);
methods_disablePageFooter.invoke(libClassObject,libClassParams_disablePageFooter);
methods.invoke(libClassObject,libClassParams2);
tFile2=new File(pdfLocation+"/"+fileName+"/"+CONST_MRGE_PDFFL);
}
FileInputStream fis = new FileInputStream(tFile2);
ByteArrayOutputStream bos = new ByteArrayOutputStream();
byte[] buf = new byte[1024];
try {
for (int readNum; (readNum = fis.read(buf)) != -1;) {
    bos.write(buf, 0, readNum);
}
} catch (IOException ex) {
   ex.printStackTrace();
}
byte[] imgBytes = bos.toByteArray();

fis.close();
bos.flush();
bos.close();
// the page series key is no longer needed
IniFile dbFileIniFile = 	EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir()+"/manager/config/eg_eventlog.ini");
dbFileIniFile.deleteValue("EVENT LOG_REPORT_SERIES",schCurTime);
dbFileIniFile.saveFile();
EgConfigFilesSync.releaseInstance(dbFileIniFile);

System.out.println("pdfLocation unique_folder"+pdfLocation+"/"+fileName);
File unique_folder=new File(pdfLocation+"/"+fileName);
if(unique_folder.exists())
{
	deleteDir(unique_folder);
}
return imgBytes;
}catch(Exception e){
e.printStackTrace();
return resultByteArray;
}
}
return resultByteArray;
	}
	
	/**
	 * The reports of several URLs (the due schedules of a booklet) in one file: each made as a schedule's report is,
	 * then the PDFs concatenated (MergePDF) or the CSVs joined (MergeCSV), in the order of the URLs. An empty report is
	 * left out; none left gives nothing. The format is the reports' own (scheduleMailFormat).
	 */
	private byte[] getMergedContent()
	{
		File folder = new File(pdfLocation + "/booklet" + System.nanoTime());
		try
		{
			folder.mkdirs();
			List parts = new ArrayList();
			for(int i=0;i<vecUrlData.size();i++){
				ErReportMaker one = new ErReportMaker(new Vector(vecUrlData.subList(i, i + 1)));
				one.setNeedPDFFooter(isNeedPDFFooter);
				byte[] content = one.getByteArrayContent();
				setMailFormat(one.strMailFormat);
				if(isEmptyReport(content, strMailFormat))
					continue;
				File part = new File(folder, (i + 1) + ("CSV".equalsIgnoreCase(strMailFormat) ? ".csv" : ".pdf"));
				java.nio.file.Files.write(part.toPath(), content);
				parts.add(part.getPath());
			}
			if(parts.isEmpty())
				return new byte[0];
			File merged = new File(folder, "CSV".equalsIgnoreCase(strMailFormat) ? "mergeCSV.csv" : CONST_MRGE_PDFFL);
			if("CSV".equalsIgnoreCase(strMailFormat))
				new MergeCSV(folder.getPath(), merged.getName());
			else
				try(FileOutputStream out = new FileOutputStream(merged)){
					com.eg.MergePDF mergePDF = new com.eg.MergePDF();
					mergePDF.setDisablePageFooter(Boolean.valueOf(!isNeedPDFFooter));
					mergePDF.concatPDFs(null, parts, out, null, null, merged.getPath());
				}
			return java.nio.file.Files.readAllBytes(merged.toPath());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return new byte[0];
		}
		finally
		{
			deleteDir(folder);
		}
	}

public byte[] getChildByteArrayContent(String totalRecords,int pageNo,Vector vecUrlData,String sessionId)
{
	 ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
	 ErPDFCreationBean pdfBean = new ErPDFCreationBean();
	 ErCSVCreationBean csvBean = new ErCSVCreationBean();
	 ErUtils erUtils = new ErUtils();
	 pdfBean.setNeedPDFFooter(false);
	Vector vImageLocation =new Vector();
	for(int i=0;i<vecUrlData.size();i++){
		String tempQuery=(String)vecUrlData.get(i);
		if((tempQuery!=null) && (tempQuery.indexOf("?")>-1)){
			tempQuery=StringUtils.replace(tempQuery,"?", "?overAllRecCount="+totalRecords+"&dataPageNo="+pageNo+"&");
        }
		vImageLocation.add(tempQuery);
	}
try
{
	System.out.println("vecUrlData_chlid\t"+vImageLocation);
	String url=null;
	for(int i=0;i<vImageLocation.size();i++){
		url=(String)vImageLocation.get(i);
	}
	String tmp = "";
	if(vImageLocation!=null)
	{
		for(int i=0;i<vImageLocation.size();i++){
			tmp=(String)vImageLocation.get(i);
		}
	}
	String queryString = new String(tmp);
	if((url!=null)&&(url.indexOf("?")!=-1)&&((url.startsWith("http"))||(url.startsWith("Http"))||(url.startsWith("HTTP")))){
    	queryString = url.substring(url.indexOf("?")+1);
	}
	HashMap hmQry = ErUtils.parseQueryString(queryString);
	int width = 0;
	String sCSV = (String) hmQry.get("CSVFileAsExcel");
	String bkgrByCSV =  (String) hmQry.get("isBackgroundCSV");
	try{
		String trgtType = (String)hmQry.get("er_trgttype");
		if (trgtType !=null && (trgtType.equalsIgnoreCase("Application Launch Count Report") || trgtType.equalsIgnoreCase("Application+Launch+Count+Report"))) {
			if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ) {
				sCSV = "No";
			}
			else {
				sCSV = "Yes";
			}
		}
		if (trgtType != null && (trgtType.equalsIgnoreCase("User+Application+Report") || trgtType.equalsIgnoreCase("User Application Report"))) {
			if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ) {
				sCSV = "No";
			}
			else {
				sCSV = "Yes";
			}
		}
	}
	catch(Exception e)
	{
		}
	String pageWidth=(String)hmQry.get("pageWidth");
	if (pageWidth == null){
		try{
			if(hmQry.get("pageWidthProces") instanceof String){
				pageWidth=(String)hmQry.get("pageWidthProces");
			}else{
				String[] tempPageWidth=(String[])hmQry.get("pageWidthProces");
				pageWidth =tempPageWidth[tempPageWidth.length-1];
			}
		}catch(Exception ae){}
	}
	if(!erUtils.isNullString(pageWidth)){
		width = Integer.parseInt(pageWidth);
	}
	int sTemp = 1024;
	if(width>sTemp)sTemp=width;
	String userId = "";
	if(hmQry.get("er_userid")!=null) userId = (String)hmQry.get("er_userid");
	else if(hmQry.get("userID")!=null) userId = (String)hmQry.get("userID");
	else if(hmQry.get("uid")!=null) userId = (String)hmQry.get("uid");
	if (userId!= null)	userId = erUtils.specialCharDecode(userId);
	String strMailFormat = "PDF";
	Object temp = hmQry.get("scheduleMailFormat");
	if(temp instanceof String[])
		strMailFormat = ((String[])temp)[0];
	else
		strMailFormat = (String)hmQry.get("scheduleMailFormat");
	sCSV = (String) hmQry.get("CSVFileAsExcel");
	bkgrByCSV =  (String) hmQry.get("isBackgroundCSV");
	try{
		String trgtType = (String)hmQry.get("er_trgttype");

		if (trgtType !=null && (trgtType.equalsIgnoreCase("Application Launch Count Report") || trgtType.equalsIgnoreCase("Application+Launch+Count+Report"))) {
			if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ) {
				sCSV = "No";
			}
			else {
				sCSV = "Yes";
			}
		}
		if (trgtType != null && (trgtType.equalsIgnoreCase("User+Application+Report") || trgtType.equalsIgnoreCase("User Application Report"))) {
			if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ) {
				sCSV = "No";
			}
			else {
				sCSV = "Yes";
			}
		}
	}
	catch(Exception e) {
	}
	if(strMailFormat!=null && strMailFormat.equalsIgnoreCase("CSV") && sCSV!= null && sCSV.equalsIgnoreCase("Yes")) {
		setMailFormat("Excel");
	}
	else {
	    setMailFormat(strMailFormat);
	}
	String fonts_Dir = EgInstallInfo.getInstallDir()+FILE_SEPERATOR+"manager"+FILE_SEPERATOR+"fonts";
	String tempString = queryString;
			String managerURL = new IniFile(new EgConfigInfo("manager").getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl");
	if (tempString.length() > 1900){
	String baseUrl = managerURL+"/final/servlet/com.eg.ErSchedulerdummy";
	String Url = baseUrl + "?";
	String newUrl = Url + "throughSchedule=true";
	if(managerURL !=null && managerURL.startsWith("https"))
		enableSSL();

	String url1 = getUrlContents(newUrl,"",true) ;
	if (sessionId != null && sessionId.length() > 0)
	{
		url1 = sessionId;
	}
	if (url1 != null)
	{
		String newUrl1 =  managerURL+"/final/servlet/com.eg.ErSchedulerdummy";
		String url2 = newUrl1 + ";jsessionid=" + url1;
		String Url2 = url2 + "?";
		String newUrl2 = Url2 + "throughSchedule=true";
		getUrlContents(newUrl2,queryString);

		}
	String serverName = url.substring(0 , url.indexOf("?"));
	HashMap hmQry1 = ErUtils.parseQueryString(queryString);
	String reportFrom = (String)hmQry1.get("ReportFrom");
	String trgtTypeData=(hmQry1!=null && hmQry1.get("er_trgttype") instanceof String)?(String)hmQry1.get("er_trgttype"):(hmQry1!=null && hmQry1.get("er_trgttype") instanceof String[])?((String[])hmQry1.get("er_trgttype"))[0]:"";
	String rptNameData=(hmQry1!=null && hmQry1.get("er_rtype") instanceof String)?(String)hmQry1.get("er_rtype"):(hmQry1!=null && hmQry1.get("er_rtype") instanceof String[])?((String[])hmQry1.get("er_rtype"))[0]:"";
	String rptType=(hmQry1!=null && hmQry1.get("er_reportType") instanceof String)?(String)hmQry1.get("er_reportType"):(hmQry1!=null && hmQry1.get("er_reportType") instanceof String[])?((String[])hmQry1.get("er_reportType"))[0]:"";
	if((rptType!=null) && (rptType.equalsIgnoreCase("operation")) && (rptNameData!=null) &&(rptNameData.equalsIgnoreCase("Network") || rptNameData.equalsIgnoreCase("System") ||rptNameData.equalsIgnoreCase("Application")) ){
		hmQry1.remove("er_component");
	}
	if(("#Network#System#Application#Site#").indexOf("#"+rptNameData+"#")>=0 && hmQry1.containsKey("er_component")){
		hmQry1.remove("er_component");
	}
	if((reportFrom!=null) && (reportFrom.equalsIgnoreCase("Compliance_EventLog")) ||  (rptNameData!=null)&&(rptNameData.equalsIgnoreCase("EventLog"))){
		hmQry1.remove("er_system");
		hmQry1.remove("sysName");
	}
	if((reportFrom!=null) && (reportFrom.equalsIgnoreCase("RUM_Report")) ){
		hmQry1.remove("info_Val");
	}
	if (((reportFrom!=null) && (reportFrom.startsWith("Snapshot"))) || ((rptNameData!=null) && (rptNameData.equalsIgnoreCase("Snapshot"))))
	{
		String graphType = (String)hmQry1.get("er_gtype");
		if (graphType != null && graphType.equalsIgnoreCase("intersnap")){
			hmQry1.remove("er_component");
			hmQry1.remove("selectedComponents");
		}else{
			hmQry1.remove("er_test");
			hmQry1.remove("selectedComponents");
		}
	}
	if(rptNameData!=null && rptNameData.startsWith("Comparison")){
		hmQry1.remove("toScrpText");
		hmQry1.remove("er_selection");
		hmQry1.remove("selectCount");
		hmQry1.remove("er_combination");
		hmQry1.remove("del");
		hmQry1.remove("toScrpt");
		hmQry1.remove("group1");
		hmQry1.remove("group");
		hmQry1.remove("er_component");
		hmQry1.remove("er_retainselection");
		hmQry1.remove("hiddens");
		hmQry1.remove("measures");
		hmQry1.remove("tests");
		hmQry1.remove("comptypes");
		hmQry1.remove("servers");
		hmQry1.remove("infos");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Prediction")){
		hmQry1.remove("er_selection");
	}
	if(rptNameData!=null && rptNameData.equalsIgnoreCase("Uptime")){
		hmQry1.remove("er_combination");
		hmQry1.remove("er_component");
	}
	if(rptNameData!=null && rptNameData.equalsIgnoreCase("Virtualization") && hmQry1.containsKey("select_groupName")){
		hmQry1.remove("select_groupName");
	}
	if(rptNameData!=null){
		try{
			rptNameData= java.net.URLDecoder.decode(rptNameData);
			if(rptNameData != null && rptNameData.equalsIgnoreCase("TOP N")){
				hmQry1.remove("er_component");
				if(hmQry1.containsKey("rmComponent")){
					hmQry1.remove("rmComponent");
				}
				if(hmQry1.containsKey("er_combination")){
					hmQry1.remove("er_combination");
				}
			}
		}catch(Exception e){}
	}
	if(rptNameData!=null && (rptNameData.equalsIgnoreCase("AlarmHistory") || rptNameData.equalsIgnoreCase("UnknownHistory"))){
		hmQry1.remove("compNameList");
	}
	try{
		hmQry1.remove("er_component_div");
	}catch(Exception e){}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Launch+Count+Report") || trgtTypeData.equalsIgnoreCase("Application Launch Count Report")){
		hmQry1.remove("er_application");
		hmQry1.remove("er_component");
		if(hmQry1.containsKey("er_vm")){
			hmQry1.remove("er_vm");
		}
		if(hmQry1.containsKey("er_user")){
			hmQry1.remove("er_user");
		}
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Logon+Report") || trgtTypeData.equalsIgnoreCase("User Logon Report")){
		hmQry1.remove("er_application");
		hmQry1.remove("er_component");
		hmQry1.remove("er_user");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+User+Details") || trgtTypeData.equalsIgnoreCase("Application User Details")){
		hmQry1.remove("er_application");
		hmQry1.remove("er_workgroupserver");
		hmQry1.remove("er_server");
		hmQry1.remove("filterValue");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Report") || trgtTypeData.equalsIgnoreCase("Application Report")){
		hmQry1.remove("er_application");
		hmQry1.remove("er_workgroupserver");
		if(hmQry1.containsKey("er_server")){
			String server=(String)hmQry1.get("er_server");
			if(server!=null && server.indexOf(",")>-1){
				server=server.substring(0,server.indexOf(","));
			}else if(server!=null && server.indexOf("%2C")>-1){
				server=server.substring(0,server.indexOf("%2C"));
			}
			hmQry1.put("er_server",server);
		}
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Activity+Report")|| trgtTypeData.equalsIgnoreCase("User Activity Report")){
		if(hmQry1.containsKey("er_workgroupserver")){
			hmQry1.remove("er_workgroupserver");
		}
		if(hmQry1.containsKey("er_server") && hmQry1.get("er_server") instanceof String){
			String server=(String)hmQry1.get("er_server");
			if(server!=null && server.indexOf(",")>-1){
				server=server.substring(0,server.indexOf(","));
			}else if(server!=null && server.indexOf("%2C")>-1){
				server=server.substring(0,server.indexOf("%2C"));
			}
			hmQry1.put("er_server",server);
		}
	}
	if( (trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("VM+Capacity+Planning") || trgtTypeData.equalsIgnoreCase("VM Capacity Planning")) && hmQry1.containsKey("er_component")) {
		hmQry1.remove("er_component");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Report") || trgtTypeData.equalsIgnoreCase("User Report")){
		if (hmQry1.containsKey("er_componentserver")) {
			hmQry1.remove("er_componentserver");
		}
		if (hmQry1.containsKey("select_server1")) {
			hmQry1.remove("select_server1");
		}
		if (hmQry1.containsKey("er_adGroup")) {
			hmQry1.remove("er_adGroup");
		}
		if (hmQry1.containsKey("er_aduser")) {
			hmQry1.remove("er_aduser");
		}
	}
	if( (trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Usage") || trgtTypeData.equalsIgnoreCase("Application Usage")) && hmQry1.containsKey("er_component")) {
		hmQry1.remove("er_component");
	}
	if((trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("locationBased") || trgtTypeData.equalsIgnoreCase("applicationBased")) && hmQry1.containsKey("er_component")) {
		hmQry1.remove("er_component");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("System") && hmQry1.containsKey("er_component")) {
		hmQry1.remove("er_component");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Application+Billing+Report") || trgtTypeData.equalsIgnoreCase("Application Billing Report")){
		hmQry1.remove("er_application");
		hmQry1.remove("er_component");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("mail_exchange") && hmQry1.containsKey("er_component")){
		hmQry1.remove("er_component");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Cumulation")){
		if(hmQry1.containsKey("toScrpText")){
			hmQry1.remove("toScrpText");
		}
		if(hmQry1.containsKey("loadCombination")){
			hmQry1.remove("loadCombination");
		}
		if(hmQry1.containsKey("toScrpt")){
			hmQry1.remove("toScrpt");
		}
		if(hmQry1.containsKey("singleselection")){
			hmQry1.remove("singleselection");
		}
		if(hmQry1.containsKey("er_combination")){
			hmQry1.remove("er_combination");
		}
		if(hmQry1.containsKey("er_info_list")){
			hmQry1.remove("er_info_list");
		}
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("Overview")){
		if(hmQry1.containsKey("er_info_list")){
			hmQry1.remove("er_info_list");
		}
		if(hmQry1.containsKey("er_selection")){
			hmQry1.remove("er_selection");
		}
		if(hmQry1.containsKey("comptypes")){
			hmQry1.remove("comptypes");
		}
		if(hmQry1.containsKey("hiddens")){
			hmQry1.remove("hiddens");
		}
		if(hmQry1.containsKey("measures")){
			hmQry1.remove("measures");
		}
		if(hmQry1.containsKey("tests")){
			hmQry1.remove("tests");
		}
		if(hmQry1.containsKey("infos")){
			hmQry1.remove("infos");
		}
		if(hmQry1.containsKey("servers")){
			hmQry1.remove("servers");
		}
		if(hmQry1.containsKey("er_component")){
			hmQry1.remove("er_component");
		}
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("User+Application+Report") || trgtTypeData.equalsIgnoreCase("User Application Report")){
		if(hmQry1.containsKey("er_component"))
			hmQry1.remove("er_component");
		if(hmQry1.containsKey("er_application"))
			hmQry1.remove("er_application");
	}
	if(trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("NetScaler+Users") || trgtTypeData.equalsIgnoreCase("NetScaler Users")){
		if(hmQry1.containsKey("er_component"))
			hmQry1.remove("er_component");
		if(hmQry1.containsKey("er_application"))
			hmQry1.remove("er_application");
	}
	if((trgtTypeData!=null && trgtTypeData.equalsIgnoreCase("ActiveIdle+Users") || trgtTypeData.equalsIgnoreCase("ActiveIdle Users")) && hmQry1.containsKey("er_component")){
		hmQry1.remove("er_component");
	}
	String newQuery = ErUtils.prepareQueryString(hmQry1) ;


	if(serverName!=null && serverName.indexOf(";jsessionid")>-1){
		serverName = serverName.substring(0, serverName.indexOf(";jsessionid"));
	}

	url = serverName + ";jsessionid=" + url1 + "?throughSchedule=true&qbig=yes&" + newQuery;
	url	=	StringUtils.replace(url, " " , "+");
		if(strMailFormat != null && strMailFormat.equalsIgnoreCase("CSV"))
		{
			if(sCSV != null && sCSV.equalsIgnoreCase("Yes"))
				csvBean.generateExcel(url, byteOutputStream,userId);
			else
				csvBean.generateCSV(url, byteOutputStream,userId);
		}
		else
			pdfBean.generatePDF(url, byteOutputStream, PD4Constants.A4, fonts_Dir, null, false,sTemp);
	}
else
{
	HashMap hmQry1 = ErUtils.parseQueryString(queryString);
		if(hmQry1 !=null && hmQry1.get("er_rtype") instanceof String){
			tempString = (String)hmQry1.get("er_rtype");
		}else if(hmQry1 != null && hmQry1.get("er_rtype") instanceof String[]){
			tempString = ((String[])hmQry1.get("er_rtype"))[0];
		}	
		url =	StringUtils.replace(url, " " , "+");
		url	=	StringUtils.replace(url, "#" , "|hash|");
		if(strMailFormat != null && strMailFormat.equalsIgnoreCase("CSV"))
		{
			if(sCSV != null && sCSV.equalsIgnoreCase("Yes"))
				csvBean.generateExcel(url, byteOutputStream,userId);
			else
				csvBean.generateCSV(url, byteOutputStream,userId);
		}
		else
		{
			String newUrl = url;
			if(sessionId != null && sessionId.length()>0	){
				if (url != null && url.indexOf(";jsessionid") == -1 && url.indexOf("?")>-1){
				String urlHead = url.substring(0, url.indexOf("?"));
				newUrl = urlHead + ";jsessionid="+sessionId+"?" + url.substring(url.indexOf("?")+1);
			}
			}
			pdfBean.generatePDF(newUrl,byteOutputStream,PD4Constants.A4,fonts_Dir,null,false,sTemp);
		}
	}
} catch(Exception e)
{
	e.printStackTrace();
}

	return byteOutputStream.toByteArray();
}
    private static String getUrlContents(String url1) {
		return getUrlContents(url1,true);
	}
	public void enableSSL()
{
  EgSSL.getInstance();
  EgSSL.enableSSL();
 SSLSocketFactory sf = (SSLSocketFactory)SSLSocketFactory.getDefault();
    SSLContext sc = null;
    try
  {
    MyX509TrustManager m = new MyX509TrustManager();
    TrustManager[] trustManager = {m};
    sc = SSLContext.getInstance("SSL");
    KeyManager[] keyManager = null;
    SecureRandom secureRandom = new SecureRandom();
    sc.init(keyManager, trustManager, secureRandom);
    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    MyHostnameVerifier m1 = new MyHostnameVerifier();
    HttpsURLConnection.setDefaultHostnameVerifier(m1);
  }
  catch(Exception e)
  {
    e.printStackTrace();
  }
}

	// returns the last line of the response
	private static String getUrlContents(String url,boolean fromGenarteMenu) {
		StringBuffer content = new StringBuffer();
		String jsessonid = null;
		URLConnection urlc = null;
		BufferedReader in=null;
		try {
			urlc = new URL(url).openConnection();
			if(fromGenarteMenu){
			in=new BufferedReader(new InputStreamReader(urlc.getInputStream()));
			String line;
			while((line=in.readLine())!= null){
				content.append(line);
				jsessonid = line;
			}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(in!=null)
				try {
					in.close();
				}
			catch (Exception e) {
				}
		}


		return jsessonid;
	}

private static String getUrlContents(String url1,String accessParam) {
		return getUrlContents(url1,accessParam,true);
	}
	// posts the decoded parameters as a serialized string and returns the first line of the reply
	private static String getUrlContents(String url1,String accessParam,boolean fromGenarteMenu) {
		String jsessonid = null;
		HttpURLConnection  urlConn = null;
		URL urlTmp = null;
		ArrayList data = null;
		try{
			urlTmp = new URL( url1 );
			urlConn = (HttpURLConnection)urlTmp.openConnection();
			urlConn.setRequestMethod("POST");

			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setDefaultUseCaches(false);
			urlConn.setRequestProperty
				( "Content-Type", "application/octet-stream;charset=UTF-8");
			urlConn.setRequestProperty
				( "Content-length", 0+"" );

			ObjectOutputStream out = null;
			StringTokenizer st = new StringTokenizer(accessParam, "&");
			String tmp = "";
			while (st.hasMoreTokens()) {
				 String token =st.nextToken();
				 int i = token.indexOf("=");
				 if(i<0) continue;
				 String name = token.substring(0,i);
				 String value = token.substring(i+1);
				 if(name!=null)
				 value=   EgURLDecoder.decode(value,"UTF-8");
				 tmp += name +"="+value.trim()+"&";
			}
			try {
				out = new ObjectOutputStream(urlConn.getOutputStream());
				out.writeObject(tmp);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if(out != null) out.close();
			}

			urlConn.connect();
			ConnectionThread thread = new ConnectionThread(urlConn ,true);
			if(checkForTimeout(thread))
			{
				int code= thread.code;
				data = thread.data;
			}
			if(fromGenarteMenu && data!=null && data.size()>0){
				jsessonid = (String)(data.get(0));
			}
		}
		catch (Exception ee) {
			ee.printStackTrace();
		}

		return jsessonid;
	}

	public int sendMail(String mailTo,String subject, boolean attach){
		return sendMail(mailTo,subject,attach,null);
}
    public int sendMail(String mailTo,String subject, boolean attach,String testTitle){
    	String mailSubject =subject;
    	String value ="";
		String servicesFile =new EgConfigInfo("manager").getServicesFile();
    	IniFile iniFileRef = new IniFile(servicesFile);
		value = iniFileRef.getValue("MISC_ARGS", "SendMailasAttachment");
		String data = "";
		if (subject!=null && subject.endsWith("_cf")) {
			subject = subject.substring(0, subject.length()-3);
			iniFileRef = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_configtests.ini");
			value = iniFileRef.getValue("MISC_ARGS", "SendMailasAttachment");
		}
		if(vecUrlData!=null){
    	for(int i=0;i<vecUrlData.size();i++){
    		data=(String)vecUrlData.get(i);
    		StringTokenizer tokens = new StringTokenizer(data, "&");
			while (tokens.hasMoreTokens()) {
				String eachToken = tokens.nextToken();
				if (eachToken.indexOf("scheduleMailreceiveType")>-1) {
					receiveType = eachToken.substring(eachToken.indexOf("=")+1);
				}
			}
    	}
		}

   		HashMap hmQry = ErUtils.parseQueryString(data);
   		String reportType	= (String)hmQry.get("reportType");
   		String rtype = "";
   		try{
   			rtype = (String)hmQry.get("er_rtype");
   		}catch(ClassCastException ee){
   			String[] temp = (String[])hmQry.get("er_rtype");
   		}
  		String mailFormat = "PDF";
   		if(rtype != null && (rtype.equalsIgnoreCase("EventLog") ||rtype.equalsIgnoreCase("BTMSnapshot")  || rtype.equalsIgnoreCase("RUMSnapshot"))){
   			value = "TRUE";
   		}
   		Object temp = hmQry.get("scheduleMailFormat");
   		if(temp != null){
	   		if(temp instanceof String[])
	   			mailFormat = ((String[])temp)[0];
	   		else
	   			mailFormat = (String)hmQry.get("scheduleMailFormat");
   		}
   		String sCSV = (String) hmQry.get("CSVFileAsExcel");
	   String bkgrByCSV =  (String) hmQry.get("isBackgroundCSV");
	   try{
		  String trgtType = (String)hmQry.get("er_trgttype");
		  if (trgtType !=null && (trgtType.equalsIgnoreCase("Application Launch Count Report") || trgtType.equalsIgnoreCase("Application+Launch+Count+Report"))) {
			 if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ){
				sCSV = "No";
			} else {
				sCSV = "Yes";
			}
		 }
		 if (trgtType != null && (trgtType.equalsIgnoreCase("User+Application+Report") || trgtType.equalsIgnoreCase("User Application Report"))) {
			if( bkgrByCSV!= null && bkgrByCSV.equalsIgnoreCase("Yes") ){
				sCSV = "No";
			} else {
				sCSV = "Yes";
			}
		 }
	   }
	   catch(Exception e){
	   }
   		if(mailFormat!=null && mailFormat.equalsIgnoreCase("CSV") && sCSV!= null && sCSV.equalsIgnoreCase("Yes")){
   			setMailFormat("Excel");
   		}
   		else{
	   		setMailFormat(mailFormat);
   		}
   		if(mailFormat !=null && mailFormat.equalsIgnoreCase("CSV"))value = "TRUE";
		if(mailTo!=null && mailTo.startsWith("To:")){
			if(mailTo.indexOf("cc:")>-1){
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3,mailTo.indexOf("cc:"));
				mailTo=mailTo.substring(0, mailTo.length()-1);
			}else if(mailTo.indexOf("bcc:")>-1){
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3,mailTo.indexOf("bcc:"));
				mailTo=mailTo.substring(0, mailTo.length()-1);
			}else if(mailTo.indexOf("Esc1:")>-1){
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3,mailTo.indexOf("Esc1:"));
				mailTo=mailTo.substring(0, mailTo.length()-1);
			}else{
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3);
			}
		}
		if(reportType !=null && reportType.equalsIgnoreCase("ChangeConfig")){
			return sendMailForChangeConfig(mailTo,null,null,subject,mailSubject,true);
		}else if((value !=null && (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("YES")))|| (receiveType !=null && receiveType.equalsIgnoreCase("Attachment"))) {
			if(subject.indexOf("-")>0){
				// the attachment is named after the part of the subject following the first "-"
				mailSubject = subject.substring(subject.indexOf("-")+1,subject.length()).trim();
			}
			return sendMail(mailTo,null,null,subject,mailSubject,true,testTitle);
		}else{
			return sendMail(mailTo,null,null, subject,true,testTitle);
		}
	}

    public int sendMailForChangeConfig(String mailTo,String cc,String bcc, String subject,String testTitle,boolean attach){
    	byte[] pdfContent = getByteArrayContentForConfig();
    	if(isEmptyReport(pdfContent, "PDF"))
    		return MAIL_SEND_FAILED; // the page was refused or empty: there is no report to mail
    	this.pdfContent = pdfContent; // the report made, which saveToManagerScheduledReports keeps
    	ErPD4MLReportMaker pdfBoxAPI = new ErPD4MLReportMaker(pdfContent);
    	pdfBoxAPI.setMailFormat("PDF");
    	return pdfBoxAPI.sendMail(mailTo,cc,bcc,subject,testTitle);
    }

	public int sendMail(String mailTo,String cc,String bcc,String subject,boolean attach){
		return sendMail(mailTo, cc, bcc, subject,attach,null);
	}

	public int sendMail(String mailTo,String cc,String bcc, String subject,boolean attach,String testTitle){
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		if(servicesInfo.isPD4MLExec()){
			try{
				ErPD4MLExec pdfBoxExecutor = new ErPD4MLExec();
				Vector execVector = new Vector();
				Vector ipVector = new Vector();
				ipVector.add(mailTo);
				ipVector.add(cc);
				ipVector.add(bcc);
				ipVector.add(subject);
				ipVector.add(testTitle);
				execVector.add(ipVector);
				execVector.add(vecUrlData);
				ArrayList resultArrayList = pdfBoxExecutor.execCommand("Mail",execVector);
				if(resultArrayList != null && resultArrayList.size()==2){
					resultArrayList = (ArrayList)resultArrayList.get(0);
					String returnData = (String)resultArrayList.get(0);
					if(returnData !=null && !returnData.equals("")){
						return Integer.parseInt(returnData);
					}
				}
			}catch(Exception ee){
				ee.printStackTrace();
			}
			return MAIL_SEND_FAILED;
		}else{
			ErPD4MLReportMaker pdfBoxAPI = new ErPD4MLReportMaker(vecUrlData);
			return pdfBoxAPI.sendMail(mailTo,cc,bcc,subject,testTitle,true);
		}
	}
	public int sendMailMonitor(String mailTo,String cc,String bcc, String subject,boolean attach,String testTitle){
		EgServicesInfo servicesInfo = new EgServicesInfo("manager");
		if(servicesInfo.isPD4MLExec()){
			try{
				ErPD4MLExec pdfBoxExecutor = new ErPD4MLExec();
				Vector execVector = new Vector();
				Vector ipVector = new Vector();
				ipVector.add(mailTo);
				ipVector.add(cc);
				ipVector.add(bcc);
				ipVector.add(subject);
				ipVector.add(testTitle);
				execVector.add(ipVector);
				execVector.add(vecUrlData);
				ArrayList resultArrayList = pdfBoxExecutor.execCommand("Mail",execVector);
				if(resultArrayList != null && resultArrayList.size()==2){
					resultArrayList = (ArrayList)resultArrayList.get(0);
					String returnData = (String)resultArrayList.get(0);
					if(returnData !=null && !returnData.equals("")){
						return Integer.parseInt(returnData);
					}
				}
			}catch(Exception ee){
				ee.printStackTrace();
			}
			return MAIL_SEND_FAILED;
		}else{
			ErPD4MLReportMaker pdfBoxAPI = new ErPD4MLReportMaker(vecUrlData);
			return pdfBoxAPI.sendMailMonitor(mailTo,cc,bcc,subject,testTitle,true);
		}
	}

	public static String getErrorDescription(int errorCode) {
		if (errorCode >= 0 && errorCode < errMsg.length) {
			return errMsg[errorCode];
		}
		return null;
	}

	/**
	 * Whether a made report holds no report: nothing came back (the page was refused), a CSV without a line, or a PDF
	 * whose text holds the pages' own answer for no rows, "No data found.".
	 */
	static boolean isEmptyReport(byte[] content, String format) {
		if (content == null || content.length == 0)
			return true;
		if ("CSV".equalsIgnoreCase(format))
			return new String(content, java.nio.charset.StandardCharsets.UTF_8).replace("\uFEFF", "").trim().length() == 0;
		if (format != null && !format.equalsIgnoreCase("PDF"))
			return false;
		try (PDDocument pdf = PDDocument.load(content)) {
			return new PDFTextStripper().getText(pdf).contains("No data found.");
		} catch (IOException e) {
			return false;
		}
	}

	public int sendMail(String mailTo,String cc ,String bcc, String subject,String testTitle,boolean attach)
	{
		return sendMail(mailTo, cc, bcc, subject, testTitle, attach, "");
	}

	/**
	 * Mails a scheduled report, rendered in the configured mail format.
	 */
	public int sendMail(String mailTo,String cc ,String bcc, String subject,String testTitle,boolean attach, String dummy)
   {
		byte[] content = getByteArrayContent();
		if(isEmptyReport(content, strMailFormat))
			return MAIL_SEND_FAILED; // the page was refused or empty: there is no report to mail
		pdfContent = content; // the report made, which saveToManagerScheduledReports keeps
		ErPD4MLReportMaker pdfBoxAPI = new ErPD4MLReportMaker(pdfContent);
		pdfBoxAPI.setMailFormat(strMailFormat);
		return pdfBoxAPI.sendMail(mailTo,cc,bcc,subject,testTitle,dummy);
	}

	public int sendMail(String mailTo, String subject)
	{

		String value	="";
		String mailSubject =subject;
		String servicesFile =new EgConfigInfo("manager").getServicesFile();
		IniFile iniFileRef = new IniFile(servicesFile);
		value = iniFileRef.getValue("MISC_ARGS", "SendMailasAttachment");

		if(mailTo!=null && mailTo.startsWith("To:")){
			if(mailTo.indexOf("cc:")>-1){
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3,mailTo.indexOf("cc:"));
				mailTo=mailTo.substring(0, mailTo.length()-1);
			}else if(mailTo.indexOf("bcc:")>-1){
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3,mailTo.indexOf("bcc:"));
				mailTo=mailTo.substring(0, mailTo.length()-1);
			}else if(mailTo.indexOf("Esc1:")>-1){
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3,mailTo.indexOf("Esc1:"));
				mailTo=mailTo.substring(0, mailTo.length()-1);
			}else{
				mailTo=mailTo.substring(mailTo.indexOf("To:")+3);
			}
		}
		if(value !=null && (value.equalsIgnoreCase("TRUE") || value.equalsIgnoreCase("YES"))){
			if(mailSubject.indexOf("-")>0){
				mailSubject = mailSubject.substring(mailSubject.indexOf("-")+1,mailSubject.length()).trim();
			}
			return sendMail(mailTo,null,null,subject,mailSubject);
		}else{
			return sendMail(mailTo,null,null, subject);
		}
  	}

	public int sendMail(String mailTo,String cc ,String bcc, String subject)
	{
		HashMap hmMailSettings = ErReportHelper.getMailSettings();
		String mailHost 			= (String)hmMailSettings.get("MailHost");
		String mailSender 			= (String)hmMailSettings.get("MailSender");
		String user 				= (String)hmMailSettings.get("MailUser");
		String port 				= (String)hmMailSettings.get("MailPort");
		String mailProtocol 		= (String)hmMailSettings.get("MailProtocol");
		String smtpTimeoutString    = (String)hmMailSettings.get("SMTP_TIMEOUT");
		int smtpTimeoutInMilliSeconds = 600000;
		if(smtpTimeoutString != null && smtpTimeoutString.length() > 0)
		{
			try{
				smtpTimeoutInMilliSeconds	= Integer.parseInt(smtpTimeoutString);
			}catch(Exception ex){ }
		}
		String password				= null;
		if(hmMailSettings.containsKey("MailPasswd"))
			password	= EgCrypt.decrypt((String)hmMailSettings.get("MailPasswd"));
		if(user == null)	password	= null;
		mailReceiver			= (String)hmMailSettings.get("MailReceiver");
       	mailReceiverPasswd		= (String)hmMailSettings.get("MailReceiverPasswd");
        mailRcvPort				= (String)hmMailSettings.get("MailRcvPort");
        mailRcvProtocol			= (String)hmMailSettings.get("MailRcvProtocol");
        mailRcvServer			= (String)hmMailSettings.get("MailRcvServer");
		InternetAddress[] address = null;
		InternetAddress[] ccAddress = null;
		InternetAddress[] bccAddress = null;
		MimeMultipart multipart	= null;
    	if(mailSender != null && !mailSender.equals("")) {
			if(mailHost	!= null && !mailHost.equals(""))
			{
				try{
					if(mailRcvServer != null && !mailRcvServer.equals("") && mailReceiver != null && !mailReceiver.equals(""))
					{
						receive(mailRcvServer, mailRcvPort, mailRcvProtocol, mailReceiver, mailReceiverPasswd);
					}
					Map contentIdDataMap = new HashMap();
					ByteArrayOutputStream baos               = new ByteArrayOutputStream();
				 	SimpleAuthenticator auth                 	= null;
		  			Properties properties                    	= new Properties();
					properties.put("mail.smtp.host", mailHost);
					properties.put("mail.smtp.port", port);
					properties.put("mail.smtp.timeout", smtpTimeoutInMilliSeconds);
					properties.put("mail.smtp.connectiontimeout", smtpTimeoutInMilliSeconds);
					if(user != null)
					{
						auth = new SimpleAuthenticator();
						properties.put("mail.smtp.auth", "true");
						auth.setUsername(user);
						auth.setPassword(password);
					}
					if(mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-TLS")){
						properties.put("mail.smtp.starttls.enable", "true");
					}else if(mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-SSL")){
						properties.put("mail.smtp.ssl.enable", "true");
						properties.put("mail.smtp.socketFactory.fallback", "false");
						properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					}

					properties.put("mail.smtp.sendpartial","true");

					Session session                          = Session.getInstance(properties, auth);
					session.setDebug(false);

					InternetAddress from                     = new InternetAddress(mailSender);
			  		MimeMessage mMessage                   	 = new MimeMessage(session);
			  		mMessage.setFrom(from);

			  		address = InternetAddress.parse(mailTo);
          			mMessage.setRecipients(Message.RecipientType.TO, address);

			  		if(cc != null && cc.trim().length() > 0)
			  		{
			  			ccAddress = InternetAddress.parse(cc);
			  			mMessage.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
					}
			  		if(bcc != null && bcc.trim().length() > 0)
			  		{
			  			bccAddress = InternetAddress.parse(bcc);
			  			mMessage.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
					}
					mMessage.setSubject(subject,"UTF-8");

					mMessage.setSentDate(new java.util.Date());

					multipart 	= new MimeMultipart();
					multipart.setSubType("related");

					MimeBodyPart  mBodyPart = new MimeBodyPart();

					mBodyPart.setContent(baos.toString("UTF-8"), "text/html;charset=UTF-8");

					multipart.addBodyPart(mBodyPart);

					for(String cId : (Set<String>)contentIdDataMap.keySet()) {
						MimeBodyPart mbPart = new MimeBodyPart();
						DataHandler dh = new DataHandler(new ImageDataSource((byte[])contentIdDataMap.get(cId)));
						mbPart.setDataHandler(dh);
						mbPart.setHeader("Content-ID", "<" + cId + ">");
						multipart.addBodyPart(mbPart);
					}

					mMessage.setContent(multipart);

					mMessage.saveChanges();
					Transport transport = session.getTransport("smtp");
					transport.connect(mailHost, user, password);
					transport.sendMessage(mMessage, mMessage.getAllRecipients());
					transport.close();
				}catch(SendFailedException sfe){
					logToErrorLogFile ("ERROR", "SCHEDULE/MAILING REPORT : ", sfe.toString() );
					logToErrorLogFile ("INFO", "SCHEDULE/MAILING REPORT : ", "Trying to send a mail vai backup mail server ..." );
 					if(backupMailServer.sendUsingBackupMailServer(mailSender, subject, multipart, null, address, ccAddress, bccAddress, null)){
 						return MAIL_SEND_SUCCESS;
 					}else {
						     return MAILHOST_NOT_FOUND;
					}

				}catch(Exception e){
                   e.printStackTrace();
                   logToErrorLogFile ("ERROR", "SCHEDULE/MAILING REPORT : ", e.toString() );
                   logToErrorLogFile ("INFO", "SCHEDULE/MAILING REPORT : ", "Trying to send a mail vai backup mail server ..." );
 					if(backupMailServer.sendUsingBackupMailServer(mailSender, subject, multipart, null, address, ccAddress, bccAddress, null)){
 						return MAIL_SEND_SUCCESS;
 					}else{
			        	return MAIL_SEND_FAILED;
                   	}
                }
            }else{
                return MAILHOST_NOT_CONFIG;
            }
		}else{
		        return MAILHOST_NOT_CONFIG;
	 	}
	    return MAIL_SEND_SUCCESS;
	}

   /**
    * Mails the report as a PDF attachment named after the test title.
    */
	public int sendMail(String mailTo,String cc ,String bcc, String subject, String testTitle)
	{
		HashMap hmMailSettings = ErReportHelper.getMailSettings();
		String mailHost 			= (String)hmMailSettings.get("MailHost");
		String mailSender 			= (String)hmMailSettings.get("MailSender");
		String user 				= (String)hmMailSettings.get("MailUser");
		String password				= (String)hmMailSettings.get("MailPasswd");
		String port 				= (String)hmMailSettings.get("MailPort");
		String mailProtocol 		= (String)hmMailSettings.get("MailProtocol");
		String smtpTimeoutString    = (String)hmMailSettings.get("SMTP_TIMEOUT");
		int smtpTimeoutInMilliSeconds = 600000;
		if(smtpTimeoutString != null && smtpTimeoutString.length() > 0)
		{
			try{
				smtpTimeoutInMilliSeconds	= Integer.parseInt(smtpTimeoutString);
			}catch(Exception ex){ }
		}
		if(password != null && !password.equals(""))
			password	= EgCrypt.decrypt(password);
		if(user == null)	password	= null;
		mailReceiver			= (String)hmMailSettings.get("MailReceiver");
		mailReceiverPasswd		= (String)hmMailSettings.get("MailReceiverPasswd");
		mailRcvPort				= (String)hmMailSettings.get("MailRcvPort");
		mailRcvProtocol			= (String)hmMailSettings.get("MailRcvProtocol");
		mailRcvServer			= (String)hmMailSettings.get("MailRcvServer");
		InternetAddress[] address = null;
		InternetAddress[] ccAddress = null;
		InternetAddress[] bccAddress = null;
		MimeMultipart multipart	= null;
    	if(mailSender != null && !mailSender.equals("")) {
			if(mailHost	!= null && !mailHost.equals(""))
			{
				try{
					if(mailRcvServer != null && !mailRcvServer.equals("") && mailReceiver != null && !mailReceiver.equals(""))
					{
						receive(mailRcvServer, mailRcvPort, mailRcvProtocol, mailReceiver, mailReceiverPasswd);
					}
					if(testTitle == null || testTitle.length() == 0)
						testTitle = "Untitled";
					if(testTitle.indexOf(" ") > -1)
						testTitle = testTitle.substring(0, testTitle.indexOf(" "));
					File pdfFile = new File(EgInstallInfo.getInstallDir()+"//tmp//"+testTitle+".pdf");
					FileOutputStream pdfStream = new FileOutputStream(pdfFile);
					writePdfStream(pdfStream);
					pdfStream.flush();
					pdfStream.close();
					SimpleAuthenticator auth		= null;
					Properties properties			= new Properties();
					properties.put("mail.smtp.host", mailHost);
					properties.put("mail.smtp.port", port);
					properties.put("mail.smtp.timeout", smtpTimeoutInMilliSeconds);
					properties.put("mail.smtp.connectiontimeout", smtpTimeoutInMilliSeconds);
					if(user != null)
					{
						auth 		= new SimpleAuthenticator();
						properties.put("mail.smtp.auth", "true");
						auth.setUsername(user);
						auth.setPassword(password);
					}
					if(mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-TLS")){
						properties.put("mail.smtp.starttls.enable", "true");
					}else if(mailProtocol != null && mailProtocol.equalsIgnoreCase("SMTP-SSL")){
						properties.put("mail.smtp.ssl.enable", "true");
						properties.put("mail.smtp.socketFactory.fallback", "false");
						properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
					}

					properties.put("mail.smtp.sendpartial","true");

					Session session 	= Session.getInstance(properties, auth);
					session.setDebug(false);

					InternetAddress from	= new InternetAddress(mailSender);
					Message mMessage   	= new MimeMessage(session);
					mMessage.setFrom(from);
					address = InternetAddress.parse(mailTo);
					mMessage.setRecipients(Message.RecipientType.TO, address);

					if(cc != null && cc.trim().length() > 0)
					{
						ccAddress = InternetAddress.parse(cc);
						mMessage.setRecipients(Message.RecipientType.CC, InternetAddress.parse(cc));
					}

					if(bcc != null && bcc.trim().length() > 0)
					{
						bccAddress = InternetAddress.parse(bcc);
						mMessage.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(bcc));
					}

					mMessage.setSubject(subject);

					mMessage.setSentDate(new java.util.Date());

					multipart 	= new MimeMultipart();
					multipart.setSubType("related");

					MimeBodyPart  mBodyPart = new MimeBodyPart();
					mBodyPart.setContent(" ", "text/plain");
					multipart.addBodyPart(mBodyPart);
					  MimeBodyPart  mBodyPart2 = new MimeBodyPart();
					  String fileName = EgInstallInfo.getInstallDir()+"//tmp//"+testTitle+".pdf";
					  if (!fileName.equals(""))
					  {
					   FileDataSource filDataSource = new FileDataSource(fileName.trim());
					   mBodyPart2.setDataHandler(new DataHandler(filDataSource));
					   mBodyPart2.setFileName(testTitle.trim()+".pdf");
					  }
					  multipart.addBodyPart(mBodyPart2);
					mMessage.setContent(multipart);
					mMessage.saveChanges();
					Transport transport = session.getTransport("smtp");
					transport.connect(mailHost, user, password);
					transport.sendMessage(mMessage, mMessage.getAllRecipients());
					transport.close();
					pdfFile.delete();
				}catch(SendFailedException sfe){
					logToErrorLogFile ("ERROR", "SCHEDULE/MAILING REPORT : ", sfe.toString() );
					
					logToErrorLogFile ("INFO", "SCHEDULE/MAILING REPORT : ", "Trying to send a mail vai backup mail server ..." );
					
					if(backupMailServer.sendUsingBackupMailServer(mailSender, subject, multipart, null, address, ccAddress, bccAddress, null)){
						return MAIL_SEND_SUCCESS;
					}else {
						return MAILHOST_NOT_FOUND;
					}
				}catch(Exception e){
					e.printStackTrace();
					logToErrorLogFile ("ERROR", "SCHEDULE/MAILING REPORT : ", e.toString() );
					logToErrorLogFile ("INFO", "SCHEDULE/MAILING REPORT : ", "Trying to send a mail vai backup mail server ..." );
					if(backupMailServer.sendUsingBackupMailServer(mailSender, subject, multipart, null, address, ccAddress, bccAddress, null)){
						return MAIL_SEND_SUCCESS;
					}else{
						return MAIL_SEND_FAILED;
					}
				}
			}else{
				return MAILHOST_NOT_CONFIG;
			}
		}else{
			return MAILHOST_NOT_CONFIG;
		}
		return MAIL_SEND_SUCCESS;
	}

	// logs in to the configured inbox; on failure the backup mail server is tried
	public boolean receive(String host, String port, String protocol, String user, String password)
	{
		if(host != null && host.trim().length() != 0 && port != null && port.trim().length() != 0 && protocol != null
				&& protocol.trim().length() != 0 && user != null && user.trim().length() != 0)
		{
			try{
				Store store = Session.getInstance(System.getProperties(), null).getStore(protocol);
				store.connect(host, Integer.parseInt(port), user, password);
				if(!store.isConnected())
				{
					return false;
				}
				Folder folder = store.getFolder("INBOX");
				folder.open(Folder.READ_ONLY);
				folder.getMessageCount();
				folder.close(true);
				store.close();
				return true;
			}catch(Exception e){
				backupMailServer.receiveUsingBackupMailServer(null);
				return false;
			}
		}
		return false;
	}

	
	
   class ImageDataSource  implements DataSource {
		byte[] imageData;
		public ImageDataSource(byte[] img) {
			imageData = img;
		}
		public InputStream getInputStream() throws IOException {
			return new ByteArrayInputStream(imageData);
		}
		public OutputStream getOutputStream() throws IOException {
			return null;
		}
		public String getContentType() {
			return "image/gif";
		}
		public String getName() {
			return "Image";
		}
	}


	/**
	 * Waits for the connection thread to finish, stopping it after one hour.
	 */
	private static boolean checkForTimeout(ConnectionThread t) {
		new EgConfigInfo("manager");
		long timeOut = 1*60*60*1000;
		long startTime = 0;
		long waitFor = 250;
		while(true) {
			suspendForPeriod(waitFor);

			if (t.done) {
				return true;
			}
			startTime += waitFor;
			if (startTime >= timeOut) {
				t.interrupt();
				Thread.yield();
				t.stop();
				return false;
			}
			if (timeOut-startTime < waitFor) {
				waitFor = timeOut-startTime;
			}
		}
	}

	/**
	 * Sleeps for the given period.
	 */
	private static void suspendForPeriod(long millis) {
		try {
			Thread.sleep(millis);
		}
		catch (InterruptedException e) {
		}
	}

	public boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i=0; i<children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}
		return dir.delete();
	}
	public synchronized void logToErrorLogFile(String messageType, String errorOrigin, String errorInfo )
	{
    	String errorLog = EgInstallInfo.getInstallDir() + "/manager/logs/error_log";
		EgDateInfo dateInfo = new EgDateInfo();
		String dateTime   = dateInfo.egetDate(false);
		PrintWriter fp = null;
	    try {
	    	fp = new PrintWriter(new FileWriter(errorLog, true));
	    }
		catch(Exception ex) {
			System.err.println("Cannot open log file ");
			return ;
	 	}
		fp.println(new String(dateTime+" "+messageType+" "+errorOrigin+" "+errorInfo ));
	 	fp.flush();
	 	fp.close();
	}
	
	private byte[] getByteArrayContentForConfig()
	{
		String url=null;
		for(int i=0;i<vecUrlData.size();i++){
			url=(String)vecUrlData.get(i);
			if(url!=null && url.indexOf("?")>-1 && url.indexOf("schCurentTime")==-1){
				String serverName=url.substring(0,url.indexOf("?"));
				String queryString=url.substring(url.indexOf("?")+1);
				url=serverName+"?schCurentTime="+System.currentTimeMillis()+"&"+queryString;
			}
			vecUrlData.set(i, url);
		}
		ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
		ErPDFCreationBean pdfBean = new ErPDFCreationBean();
		String strMailFormat = "PDF";
		ErUtils erUtils = new ErUtils();
		Boolean isNeedPDFFooterFootername=new Boolean(false);
		if(isNeedPDFFooter==false)
		{
			isNeedPDFFooterFootername=new Boolean(true);
		}
		String uniqSchdReqSessKey ="";
		String keyedUrl="";
		int sTemp = 1024;
	 	String fonts_Dir = EgInstallInfo.getInstallDir()+FILE_SEPERATOR+"manager"+FILE_SEPERATOR+"fonts";
		try
		{
			for(int i=0;i<vecUrlData.size();i++){
				url=(String)vecUrlData.get(i);
				}
			String tmp = "";
			if(vecUrlData!=null)
			{
				for(int i=0;i<vecUrlData.size();i++){
					tmp=(String)vecUrlData.get(i);
				}
			}
			String queryString = new String(tmp);
			if((url!=null)&&(url.indexOf("?")!=-1)&&((url.startsWith("http"))||(url.startsWith("Http"))||(url.startsWith("HTTP")))){
            	queryString = url.substring(url.indexOf("?")+1);
			}
			HashMap hmQry = ErUtils.parseQueryString(queryString);
			int width = 0;
			String pageWidth=(String)hmQry.get("pageWidth");
			if (pageWidth == null){
				try{
					if(hmQry.get("pageWidthProces") instanceof String){
						pageWidth=(String)hmQry.get("pageWidthProces");
					}else{
						String[] tempPageWidth=(String[])hmQry.get("pageWidthProces");
						pageWidth =tempPageWidth[tempPageWidth.length-1];
					}
				}catch(Exception e){}
			}
			if(!erUtils.isNullString(pageWidth)){
				try{
					width = Integer.parseInt(pageWidth);
				}catch(Exception ee){}
			}
			 sTemp = 1024;
			if(width>sTemp)sTemp=width;
			setMailFormat(strMailFormat);
			String managerURL = new IniFile(new EgConfigInfo("manager").getDbFile()).getValue("DB_PROPERTIES", "ManagerUrl");
			HashMap hmQry1 = ErUtils.parseQueryString(queryString);
			String baseUrl = managerURL+"/final/servlet/com.eg.EcSchedulerdummy";
			String Url = baseUrl + "?";
			String newUrl = Url + "throughScheduleFrCnfg=true";
			if(managerURL !=null && managerURL.startsWith("https"))		enableSSL();
			String url1 = getUrlContents(newUrl,"",true) ;
			if (url1 != null)
			{
				String newUrl1 =  managerURL+"/final/servlet/com.eg.EcSchedulerdummy";
				String Url2 = newUrl1 + ";jsessionid=" + url1;
				String Url3 = Url2 + "?";
				String newUrl2 = Url3 + "throughScheduleFrCnfg=true";
				getUrlContents(newUrl2,queryString);
				}
			String serverName = url.substring(0 , url.indexOf("?"));
			if(hmQry1 != null && hmQry1.containsKey("ec_component"))
				hmQry1.remove("ec_component");
			if(hmQry1 != null && hmQry1.containsKey("ec_test"))
				hmQry1.remove("ec_test");
			String newQuery = ErUtils.prepareQueryString(hmQry1) ;
			if(serverName!=null && serverName.indexOf(";jsessionid")>-1){
				serverName = serverName.substring(0, serverName.indexOf(";jsessionid"));
			}
			url = serverName + ";jsessionid=" + url1 + "?throughScheduleFrCnfg=true&" + newQuery;
			url	=	StringUtils.replace(url, " " , "+");
			uniqSchdReqSessKey = url1+new Date().getTime();
			keyedUrl=url+"&uniqSchdReqSessKey="+uniqSchdReqSessKey;
			pdfBean.setNeedPDFFooter(false);
			pdfBean.generatePDF(keyedUrl,byteOutputStream,PD4Constants.A4,fonts_Dir,null,false,sTemp);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
    	byte[] resultByteArray = byteOutputStream.toByteArray();
    	try {
    		byteOutputStream.close();
    	} catch (IOException e) {}
		try
		{
			String extType = ".pdf";		
			String fileName= uniqSchdReqSessKey;
			File configHomeDirectory = new File(pdfLocation+"/"+fileName);
			if(!configHomeDirectory.exists())
			{
				configHomeDirectory.mkdirs();
			}
			List lt = new ArrayList();
			// the number of components to render separately, if the schedule holds XML tests
			String isScheduleContainsXmlTests = isScheduleContainsXmlTests(uniqSchdReqSessKey);
			if(isScheduleContainsXmlTests!=null && isScheduleContainsXmlTests.length()>0){
				int count1=0;
				try{
					count1=Integer.parseInt(isScheduleContainsXmlTests.trim());
				}catch(Exception e){
					e.printStackTrace();
				}
				if(count1>0){
					for(int i=1;i<=count1;i++){
						String pageUrl=keyedUrl+"&ShcdlCrntCmpNum="+i+"&doSplitMerge=true&totalComp="+count1;
						if(i>1){
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							ErPDFCreationBean pagePdfBean = new ErPDFCreationBean();
							pagePdfBean.setNeedPDFFooter(false);
							pagePdfBean.generatePDF(pageUrl,bos,PD4Constants.A4,fonts_Dir,null,false,sTemp);
							resultByteArray=bos.toByteArray();
							try {
								bos.close();
							} catch (IOException e) {}
						}
						String fName = pdfLocation+"/"+fileName+"/"+i+extType;
						FileOutputStream PDFStream = new FileOutputStream(fName);
						PDFStream.write(resultByteArray);
						PDFStream.flush();
						PDFStream.close();
						lt.add(fName);
					}
				}
			}else{
			String fName = pdfLocation+"/"+fileName+"/"+1+extType;
			FileOutputStream PDFStream = new FileOutputStream(fName);
			PDFStream.write(resultByteArray);
			PDFStream.flush();
			PDFStream.close();
			lt.add(fName);
			}
			String pdfCopyword = "";
			IniUI iniFile = IniUI.getInstance();
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			String pdfFooterForE7 = "©";
			pdfCopyword = iniFile.getPDFFooterText();
			if(pdfCopyword != null && pdfCopyword.indexOf("&copy;")>-1){
				pdfCopyword = pdfFooterForE7+" "+StringUtils.replace(pdfCopyword, "&copy;", "");
			}
			if((pdfCopyword!=null && pdfCopyword.length() != 0)){
				pdfCopyword = pdfCopyword+" "+year+". All rights reserved.";
			}else{
				pdfCopyword = pdfFooterForE7+" " + "Powered by Northwind Monitor.\n"+year +" Northwind Labs Inc. All Rights Reserved." ;
			}
			if(iniFile.isHKTThemeEnabled()){
				pdfCopyword= pdfFooterForE7 +" "+ iniFile.getHKTPDFFooterText()+" "+year+". All rights reserved.";
			}
			HashMap hmCoverDetails=new HashMap();
			hmCoverDetails.put("footerText",pdfCopyword);
			FileOutputStream PDFStream2 = new FileOutputStream(pdfLocation+"/"+fileName+"/"+CONST_MRGE_PDFFL);
			Class libClass=Class.forName("com.eg.MergePDF");
			Object libClassObject = libClass.newInstance();
			Object libClassParams_covarPage[]={null};
			Method methods_covarPage =libClass.getMethod("setCovepageInfo",new Class[]{Map.class});
			Method methods=libClass.getMethod("concatPDFs",new Class[]{String.class,List.class,OutputStream.class,List.class,String.class,String.class});
			Method methods_disablePageFooter = libClass.getMethod("setDisablePageFooter", new Class[]{Boolean.class});
			Object libClassParams_disablePageFooter[]={isNeedPDFFooterFootername};
			Object libClassParams2[]={null,lt,PDFStream2,null,null,pdfLocation+"/"+fileName+"/"+CONST_MRGE_PDFFL};
			methods_covarPage.invoke(libClassObject,libClassParams_covarPage);
			methods_disablePageFooter.invoke(libClassObject,libClassParams_disablePageFooter);
			methods.invoke(libClassObject,libClassParams2);
			File tFile2=new File(pdfLocation+"/"+fileName+"/"+CONST_MRGE_PDFFL);
			FileInputStream fis = new FileInputStream(tFile2);
			ByteArrayOutputStream b1 = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			try {
				for (int readNum; (readNum = fis.read(buf)) != -1;) {
					b1.write(buf, 0, readNum);
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			byte[] imgBytes = b1.toByteArray();
			fis.close();
			b1.flush();
			try {
				b1.close();
			} catch (IOException e) {}
			// remove the folder that held the partial PDFs
			File unique_folder=new File(pdfLocation+"/"+fileName);
			if(unique_folder.exists())
			{
				deleteDir(unique_folder);
			}
			return imgBytes;
		}catch(Exception e){
			e.printStackTrace();
			return resultByteArray;
		}
	}
	
	private String isScheduleContainsXmlTests(String uniqKey){
		String value =null;
		try{
			IniFile iniFileRef =  new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_configtests.ini");
			value = iniFileRef.getValue("SHOW_SCHEDULE_COMPONENTS_COUNT", uniqKey);
		}catch(Exception e){
			e.printStackTrace();
		}
		return value;
	}

}
