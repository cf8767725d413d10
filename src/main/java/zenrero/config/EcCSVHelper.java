package zenrero.config;

import com.eg.ConnectionThread;
import com.eg.EgConfigInfo;
import com.eg.EgSSL;
import com.eg.EgURLDecoder;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.eg.MyHostnameVerifier;
import com.eg.MyX509TrustManager;

import jakarta.servlet.http.HttpSession;

import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class EcCSVHelper {
	
	private static final String className = "EcCSVHelper";
	
	private static boolean isDebug = false;
	private static boolean isDebug_methodEntryExit = false;

	private static final String CONST_EXCEPTION = "EXCEPTION";
	private static final String CONST_DEBUG = "DEBUG";
	
	private HashMap details;//query string params appended to the CSV request

	public EcCSVHelper(HashMap details) {
		this.details = details;
	}

	//requests the CSV for a scheduled report, without a session
	void sendEmailWithCSVAttchmnt(String usrName, String mailIdToSndSchdlRprt, String schdRprtNm) throws UnsupportedEncodingException {
		String mthdName = "sendEmailWithCSVAttchmnt";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, mthdName, "Entered", null);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, mthdName, "Given arguments:- usrName: " + usrName + ", mailIdToSndSchdlRprt: " + mailIdToSndSchdlRprt + ", schdRprtNm: " + schdRprtNm, null);
		}
		IniFile iniFile = new IniFile(new EgConfigInfo("manager").getDbFile());
		String egManagerURL = iniFile.getValue("DB_PROPERTIES", "ManagerUrl");

		String csvFileName = "DetailedConfigurationChanges_"+usrName+"_"+(new Date()).getTime();

		String theUrl = egManagerURL + "/final/servlet/" + "com.eg.EcCSVController";

		String queryStr = "throughSchedule=true"+"&userName="+ usrName + "&ec_viewchange=byInformation&csvFileName=" + csvFileName + "&mailIdToSndSchdlRprt=" + EgURLEncoder.encode(mailIdToSndSchdlRprt,"UTF-8") + "&mailSubject=" + EgURLEncoder.encode(schdRprtNm,"UTF-8")+"&"+EcUtils.prepareQueryString(details);
		generateCSVAndSendEmail(theUrl, queryStr);

		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, mthdName, "Exited", null);
		}
	}

	//requests the CSV for the send-email option, within the given session
	void sendEmailWithCSVAttchmnt(HttpSession session, String usrName, String mailIdTo, String mailIdCc, String mailIdBcc, String mailSubject) throws UnsupportedEncodingException {
		String mthdName = "sendEmailWithCSVAttchmnt";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, mthdName, "Entered", null);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, mthdName, "Given arguments:- session: " + session + ", usrName: " + usrName + ", mailIdTo: " + mailIdTo + 
					", mailIdCc: " + mailIdCc + ", mailIdBcc: " + mailIdBcc + ", mailSubject: " + mailSubject, null);
		}
		if(session != null){
			IniFile iniFile = new IniFile(new EgConfigInfo("manager").getDbFile());
			String egManagerURL = iniFile.getValue("DB_PROPERTIES", "ManagerUrl");

			String csvFileName = "DetailedConfigurationChanges_"+usrName+"_"+(new Date()).getTime();

			String theUrl = egManagerURL + "/final/servlet/" + "com.eg.EcCSVController" + ";jsessionid=" + session.getId();
			String queryStr = "throughSendEmail=true&mailIdTo=" + EgURLEncoder.encode(mailIdTo,"UTF-8") + "&mailIdCc=" + EgURLEncoder.encode(mailIdCc,"UTF-8") + "&mailIdBcc=" + EgURLEncoder.encode(mailIdBcc,"UTF-8") + "&mailSubject="+ EgURLEncoder.encode(mailSubject,"UTF-8")+"&"+EcUtils.prepareQueryString(details);
			generateCSVAndSendEmail(theUrl, queryStr);
		}
		
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, mthdName, "Exited", null);
		}
	}

	private void generateCSVAndSendEmail(String theUrl, String queryString){
		String mthdName = "generateCSVAndSendEmail";
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, mthdName, "Entered", null);
		}
		if(isDebug) {
			logForDebug(CONST_DEBUG, className, mthdName, "Given argurments:- theUrl: " + theUrl + ", queryString: " + queryString, null);
		}
		ArrayList arSessList = null;
		ObjectOutputStream out = null;
		try {
			if(theUrl != null && theUrl.indexOf(":") > -1){
				String protocol  =  theUrl.trim().substring(0,theUrl.indexOf(":"));
				if(protocol.equalsIgnoreCase("https")){
					enableSSL();
				}
			}
			URL urlConStr = new URL(theUrl);
			HttpURLConnection connection = (HttpURLConnection) urlConStr.openConnection();

			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF-8");
			connection.setRequestProperty("Content-length", ""+0);

			StringTokenizer st = new StringTokenizer(queryString, "&");
			String queryParams = "";
			
			while(st.hasMoreTokens()) {
				String strParam = st.nextToken();
				
				int equalPos = strParam.indexOf("=");
				if (equalPos < 0) {
					continue;
				}
				String paramName = strParam.substring(0,equalPos);
				String paramVal = strParam.substring(equalPos+1);
				if (paramName != null) {
					paramVal = EgURLDecoder.decode(paramVal,"UTF-8");
				}
				queryParams = queryParams + paramName + "=" + EgURLEncoder.encode(paramVal.trim(),"UTF-8") + "&";
			}
			
			try {
				out = new ObjectOutputStream(connection.getOutputStream());
				out.writeObject(queryParams);
			}catch(Exception e) {
				e.printStackTrace();
			} finally {
				if(out != null) {
					out.close();
				}
			}

			connection.connect();

			ConnectionThread connThread = new ConnectionThread(connection,true);

			int statusCode = 0;
			if(checkForTimeout(connThread)) {
				statusCode = connThread.code;
				arSessList = connThread.data;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		if(isDebug_methodEntryExit) {
			logForDebug(CONST_DEBUG, className, mthdName, "Exited", null);
		}
	}

	private static boolean checkForTimeout(ConnectionThread connThread) {
		EgConfigInfo egConfigInfo = new EgConfigInfo("manager");

		long timeout = 3600*1000;
		
		long total = 0;
		long interval = 250;

		suspendForPeriod(interval);

		while (!connThread.done) {
			total += interval;
			if(total >= timeout) {
				connThread.interrupt();
				Thread.currentThread().yield();
				connThread.stop();
				return false;
			}
			if (timeout - total < interval) {
				interval = timeout - total;
			}
			suspendForPeriod(interval);
		}
		return true;
	}

	private static void suspendForPeriod(long millis) {
		try {
			Thread.sleep (millis);
		} catch (InterruptedException e) {}
	}

	public void enableSSL() {
		EgSSL egxSSL = EgSSL.getInstance();
		egxSSL.enableSSL();
		SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		try {
			MyX509TrustManager trustManager = new MyX509TrustManager();
			javax.net.ssl.TrustManager[] trustManagerArray = {trustManager};
			KeyManager[] km = null;
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(km, trustManagerArray , new SecureRandom()); 
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier()) ;
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void logForDebug(String levelTag, String className, String methodName, String message, Throwable t) {
		try {
			String timeStamp =  (new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS")).format(new Date());
			if(t == null) {
				System.out.println(timeStamp + " : " + levelTag + " : " + className + ": " + methodName + " : " + 
						message);
			} else {
				System.out.println(timeStamp + " : " + CONST_EXCEPTION + " : " + className + ": " + methodName + " : " + 
						t.getMessage());
				t.printStackTrace(System.err);
			}
		} catch(Exception e) {
			e.printStackTrace(System.err);
		}
	}


}
