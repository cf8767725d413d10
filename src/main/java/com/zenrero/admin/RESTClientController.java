package com.zenrero.admin;

import com.eg.EgConfigInfo;
import com.eg.EgCrypt;
import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.IniFile;
import com.eg.MyHostnameVerifier;
import com.eg.MyX509TrustManager;
import com.zenrero.UserRegistry;
import com.zenrero.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import zenrero.EgDbAdapterUI;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.sql.ResultSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;

public class RESTClientController extends HttpServlet
{
    @Override
    public void service(HttpServletRequest req,HttpServletResponse res) throws IOException, ServletException
    {
        res.setHeader("Cache-Control","no-store");
		res.setHeader("Pragma","no-cache");
		res.setDateHeader("Expires", -1);
		
        req.setCharacterEncoding("UTF-8");
		
		String loginID = "", dbPass = "", responseData = "";
		HttpSession session = null;
		JSONObject jsonRequestData = new JSONObject();
		
		try
		{
			Gson gson = new GsonBuilder().setPrettyPrinting().create();
			UserRegistry ur =UserRegistry.getInstance();
			session =req.getSession(true);
			if(session!= null)
			{
				loginID=ur.getUser(session.getId()).getLoginID();
			}
			
	        dbPass = getPassword(loginID);
	        dbPass = EgCrypt.decrypt(dbPass);
	        String encryptPwd = new String(Base64.encodeBase64(dbPass.getBytes()));
	        
	        IniFile iniFile = new IniFile(new EgConfigInfo("manager").getDbFile());
	        String managerURL = iniFile.getValue("DB_PROPERTIES", "ManagerUrl");
			
			String jsnString = "";
			String restAPIUrl = req.getParameter("restApiUrl");
			String httpMethod = req.getParameter("httpMethod");
			String bodyFieldType = req.getParameter("bodyFieldType");
			String requiredBody = req.getParameter("paramsRequired");
			String API_NAME = req.getParameter("apiName");
			
			String DATABASE_NAME = "";
			
			restAPIUrl = StringUtils.decodeSecurityChar(restAPIUrl);
			httpMethod = StringUtils.decodeSecurityChar(httpMethod);
			bodyFieldType = StringUtils.decodeSecurityChar(bodyFieldType);
			requiredBody = StringUtils.decodeSecurityChar(requiredBody);
			
			if(!StringUtils.isNull(requiredBody) && requiredBody.equalsIgnoreCase("true"))
			{	
				String body = req.getParameter("rawJsonBody");
				
				JSONObject jsonObject = new JSONObject();
				
				jsnString = StringUtils.decodeSecurityChar(body);
				if(   !StringUtils.isNull(requiredBody)
				   && !StringUtils.isNull(jsnString))
				   jsonObject = JSONObject.fromObject(jsnString);
				
				jsnString = jsonObject.toString();
			}	
			
			// only the manager's own REST API is called, at ManagerUrl with the signed-in user's credentials:
			// restApiUrl names the service by its path (under /final/sla, analytics, miscservice or egservice) and query
			URI target = new URI(restAPIUrl).normalize();
			if(target.getRawPath() == null || !target.getRawPath().matches("/final/(sla|analytics|miscservice|egservice)/.+"))
			{
				res.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			restAPIUrl = managerURL + target.getRawPath() + (target.getRawQuery() == null ? "" : "?" + target.getRawQuery());

			if(restAPIUrl.startsWith("https:"))
				doTheSsl();
			
			HttpURLConnection sslConnection = (HttpURLConnection)new URL(restAPIUrl).openConnection();
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] body = new byte[jsnString.length()];
			byte[] jsnByteArray = jsnString.getBytes("UTF8");
			out.write(jsnByteArray);
			byte[] bodyByteArray = out.toByteArray();
			sslConnection.setRequestProperty("managerurl",managerURL);
			sslConnection.setRequestProperty("user",loginID);
			sslConnection.setRequestProperty("pwd",encryptPwd);
			sslConnection.setRequestProperty("Content-Length", String.valueOf(bodyByteArray.length));
			sslConnection.setRequestProperty("Content-Type","application/json;charset=UTF-8");
			sslConnection.setRequestMethod("POST");
			sslConnection.setDoOutput(true);
			sslConnection.setDoInput(true);
			OutputStream oout = sslConnection.getOutputStream();
			oout.write(bodyByteArray);
			oout.flush();
			oout.close();
			 
			StringBuffer jsonstring = new StringBuffer();
			int httpResponseCode = sslConnection.getResponseCode();
			String responseMessage = null;
			InputStreamReader dataString = null;
			String contentType = sslConnection.getContentType();
			int length = 0;
				
			if (API_NAME.equalsIgnoreCase("getMeasureGraph"))
            {
				length = sslConnection.getContentLength();
				if (httpResponseCode == 200 && sslConnection.getHeaderField("Content-Disposition") != null) 
                {
					String fileName ="";
					String headerKey = "";
					 
					res.setContentType("image/png");
					String headrMsgType = sslConnection.getHeaderField("Content-Disposition");
					
					int contLength = sslConnection.getContentLength();
					if (headrMsgType != null) 
                    {
						int fileNameIndex = headrMsgType.indexOf("filename=");
						if (fileNameIndex > 0)
							fileName = headrMsgType.substring(fileNameIndex+10,headrMsgType.length()-1);
						res.setContentType("image/png");
						res.setHeader("Content-Disposition",headrMsgType);
					}
					
					String filePath = EgInstallInfo.getInstallDir()+"//manager//tomcat//webapps//final//tmp//"+fileName;
					InputStream responseStream = sslConnection.getInputStream();
					ByteArrayOutputStream outp = new ByteArrayOutputStream();
					byte buffer[] = new byte[4096];
					int totalBytes = 0;
					while ((totalBytes = responseStream.read(buffer, 0, buffer.length)) != -1) 
                    {
						outp.write(buffer, 0, totalBytes);
					}
					outp.flush();
					responseStream.close();
					
					// the image is returned to the browser Base64-encoded
					res.getWriter().write(new String(Base64.encodeBase64(outp.toByteArray()), "UTF-8"));
				}
                else
                {
					if (httpResponseCode >= 200 && httpResponseCode < 300)
                    {
						dataString = new InputStreamReader(sslConnection.getInputStream(), StandardCharsets.UTF_8);
					} 
                    else
                    {
						dataString = new InputStreamReader(sslConnection.getErrorStream(), StandardCharsets.UTF_8);
					}
					
					BufferedReader in = new BufferedReader(dataString);
					String inputLine = null;
					while ((inputLine = in.readLine()) != null)
                    {
						jsonstring.append(inputLine + "\n");
					}
					responseData  = jsonstring.toString();
					responseMessage = getJSONResponse(responseData);

					res.setContentType("application/json;charset=UTF-8");
					res.getWriter().write(responseMessage);
				}
			} 
            else 
            {
				if (httpResponseCode >= 200 && httpResponseCode < 300)
                {
					dataString=new InputStreamReader(sslConnection.getInputStream(), StandardCharsets.UTF_8);	
				} 
                else 
                {
					dataString=new InputStreamReader(sslConnection.getErrorStream(), StandardCharsets.UTF_8);		
				}
				
				BufferedReader in = new BufferedReader(dataString);
				String inputLine = null;
				while ((inputLine = in.readLine()) != null)
                {
					jsonstring.append(inputLine + "\n");
				}
				responseData = jsonstring.toString();
				responseMessage = getJSONResponse(responseData);
                
				res.setContentType("application/json;charset=UTF-8");
				res.getWriter().write(responseMessage);
			}
			
			sslConnection.disconnect();
		}
		catch (MalformedURLException me)
		{
			me.printStackTrace();
			logToErrorFile("ERROR - MalformedURLException ","RESTClientController : ",me.toString()+" "+getStackTraceAsString(me));
		}
		catch (UnsupportedEncodingException uee)
		{
			uee.printStackTrace();
			logToErrorFile("ERROR - UnsupportedEncodingException ","RESTClientController : ",uee.toString()+" "+getStackTraceAsString(uee));
		}
		catch (IOException ie)
		{
			ie.printStackTrace();
			logToErrorFile("ERROR - IOException ","RESTClientController : ",ie.toString()+" "+getStackTraceAsString(ie));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("ERROR - Exception ","RESTClientController : ",e.toString()+" "+getStackTraceAsString(e));
		}
    }
	
	public String replaceFilterValues(String urlPath)
	{
		if (urlPath != null && (urlPath.length() > 0))
   		{
			urlPath = (StringUtils.replace(urlPath,"|DOT|",".")).trim();
   		}
		return urlPath;
	}
	
	public synchronized static void logToErrorFile(String msgType,String errorName , String msgText)
	{
		PrintWriter o = null;
		EgDateInfo egDateObject = new EgDateInfo();
		EgConfigInfo configObject = new EgConfigInfo("manager");
		String timeStamp = egDateObject.egetDate(false);
		try
		{
			o = new PrintWriter( new FileWriter(EgConfigInfo.egMgrErrorFile,true));
		}
		catch(Exception e)
		{
			System.err.println("Cannot open log file "); 
			return;
		}
		String msg = new String(timeStamp+" "+msgType+" "+errorName+" "+msgText);
		o.println(msg);	
		o.close();
	}
	
	public String getStackTraceAsString(Throwable t)
	{
		try
		{
			StackTraceElement[] strElem = t.getStackTrace();
			String strTrace = "";
			for (int i = 0; i < strElem.length; i++) 		
			{		 
				if(i!=0)
				strTrace=strTrace+"; "+strElem[i].toString();
				else
				strTrace=strElem[i].toString();			 	 
			}		
			return strTrace;
		}
		catch(Exception e)
		{
			return t.toString();
		}
		
	}
	public String getPassword(String username)
	{
        String pass =null;
        EgDbAdapterUI dbUI = null;
        try
		{ 
			dbUI=(EgDbAdapterTypeUI.getObject());
			String da=dbUI.setConnection();
			int rowCount = 0;
			ResultSet rs;
            StringBuffer query = null;
			if(da!= null && da.equals("CONNECTED"))
			  {
				   query = new StringBuffer(128);
				   query.append("SELECT USER_PASS FROM user_info WHERE User_ID='");
				   // single quotes are doubled so the login ID cannot end the SQL literal
				   query.append(username == null ? null : username.replace("'", "''"));
				   query.append("'");
					rs=dbUI.dbselect(query.toString());
			  
				  if(rs !=null)
				  {
					  while(rs.next())
					  {
						pass =rs.getString(1);
						break;
					  }
				  }
			   }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			dbUI.releaseConnection(true);
			EgDbAdapterTypeUI.releaseObject(dbUI);
		}
        
		return pass;
	}
	
	public String getEncodedImage(String filePath)
	{
		String encImage = "";
        File theFile = null; 
        try
		{
			theFile = new File(filePath);
			FileInputStream fis = new FileInputStream(theFile);
			byte[] buffer = new byte[(int)theFile.length()];
			fis.read(buffer);
			encImage = new String(Base64.encodeBase64(buffer), "UTF-8");
			fis.close();
		}
        catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(theFile != null)
				theFile.delete();
		}
		
		return encImage;
	}
	
	public String getJSONResponse(String responseData)
	{
		Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
		String responseMsg = "";
		try
		{
			responseMsg = gson.toJson(JSONObject.fromObject(responseData));
		}
		catch(JSONException je)
		{
			// not an object, try it as an array
			try
			{
				responseMsg = gson.toJson(JSONArray.fromObject(responseData));
			}
			catch(JSONException jae){				}
		}
		
		return responseMsg;
	}
	
	public void doTheSsl() 
	{
		EgSSL.getInstance();
		EgSSL.enableSSL();
		try 
		{
			TrustManager trm= new MyX509TrustManager();
			KeyManager kmBuggy[] = null;
			TrustManager tmBuggy[]  =  {  trm   };
			SSLContext sslc = SSLContext.getInstance("SSL");
			sslc.init( kmBuggy,null,new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} 
		catch(Exception e) 
		{
			RESTClientController.logToErrorFile("ERROR","RESTClientController  doTheSsl : ",e.toString()+" "+getStackTraceAsString(e));
			e.printStackTrace();
		}
	}
}
