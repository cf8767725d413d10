package com.zenrero.util;

import com.eg.EgInstallInfo;
import com.eg.EgUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;


import net.sf.json.JSONObject;
import net.sf.json.util.JSONTokener;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class EgWebServiceConnector {

	
	String ws_username="";
	String ws_pwd="";
	String restWS_URL="";
	String restWS_Port="443";
	String configuredHeaders="";
	String apiKeyAuthontication ="";
	String configuredParams="";
	String rawJsonBody="";
	String configuredBodyUrlEncoded="";
	
	String headerRow="";
	String widgetId="";
	String dashboardName="";
	String dstFilepath="";
	
	private DefaultHttpClient client = null;

	private String isProxy = "";
	private String proxyHostName = "";
	private String proxyPort = "";
	private String proxyUserName = "";
	private String proxyPassword = "";
	private boolean isProxyEnabled = false;
	private String isProxyAuthenticated = "";
	private boolean isProxyAuth = false;
	private boolean isSSLProxy = false;
	HttpHost targetHost = null;
	private String httpMethod="";
	private String userId="";
	private String authType="basic";
	
	private String accessToken="";
	private String token_type="";
	private String expires_in="";
	private Date accessTokenExpiryTime=new Date();
	
	String client_id="";
	String client_secret="";
	String grant_type="";
	String oAuth2GrantType="";
	String accessTokenURL="";
	String oAuth2ClientID="";
	String oAuth2Scope="";
	String oAuth2ClientSecret="";
	String oAuth2Username="";
	String oAuth2Pwd="";
	String oAuth2ClientAuth="";
	
	int CONNECTION_TIMEOUT_MS =30000;
	
	public EgWebServiceConnector(){
		accessTokenExpiryTime=new Date(new Date().getTime()-1000*60*3);//Subtracting 3 min so the first call fetches a token
	}
	public EgWebServiceConnector(String userId){
		this.userId=userId;
		accessTokenExpiryTime=new Date(new Date().getTime()-1000*60*3);//Subtracting 3 min so the first call fetches a token
	}
	
	public void setWSParams(Hashtable paraHash) {

		if (paraHash != null && !paraHash.isEmpty()) {

			try {
					
				
				if(	paraHash.containsKey("ExtrnalDataSource_ws_username"))
					ws_username = (String)paraHash.get("ExtrnalDataSource_ws_username");
				
				if(	paraHash.containsKey("ExtrnalDataSource_ws_pwd"))
					ws_pwd = (String)paraHash.get("ExtrnalDataSource_ws_pwd");
				
				if(	paraHash.containsKey("ExtrnalDataSource_restWS_URL"))
					restWS_URL = (String)paraHash.get("ExtrnalDataSource_restWS_URL");
				
				if(	paraHash.containsKey("ExtrnalDataSource_restWS_Port"))
					restWS_Port = (String)paraHash.get("ExtrnalDataSource_restWS_Port");
				
				if(	paraHash.containsKey("ExtrnalDataSource_configuredHeaders"))
					configuredHeaders = (String)paraHash.get("ExtrnalDataSource_configuredHeaders");
				
				if(	paraHash.containsKey("ExtrnalDataSource_configuredParams"))
					configuredParams = (String)paraHash.get("ExtrnalDataSource_configuredParams");
				
				if(	paraHash.containsKey("ExtrnalDataSource_rawJsonBody"))
					rawJsonBody = (String)paraHash.get("ExtrnalDataSource_rawJsonBody");
				
				if(	paraHash.containsKey("ExtrnalDataSource_configuredBodyUrlEncoded"))
					configuredBodyUrlEncoded = (String)paraHash.get("ExtrnalDataSource_configuredBodyUrlEncoded");
				
				if( paraHash.containsKey("ExtrnalDataSource_isProxy"))
					isProxy = (String)paraHash.get("ExtrnalDataSource_isProxy");
				
				if( paraHash.containsKey("ExtrnalDataSource_proxyHostName"))
					proxyHostName = (String)paraHash.get("ExtrnalDataSource_proxyHostName");
				
				if( paraHash.containsKey("ExtrnalDataSource_proxyPort"))
					proxyPort = (String)paraHash.get("ExtrnalDataSource_proxyPort");
				
				if( paraHash.containsKey("ExtrnalDataSource_proxyUserName"))
					proxyUserName = (String)paraHash.get("ExtrnalDataSource_proxyUserName");
				
				if( paraHash.containsKey("ExtrnalDataSource_proxyPassword"))
					proxyPassword = (String)paraHash.get("ExtrnalDataSource_proxyPassword");
				
				if( paraHash.containsKey("ExtrnalDataSource_isProxyAuthenticated"))
					isProxyAuthenticated = (String)paraHash.get("ExtrnalDataSource_isProxyAuthenticated");
				
				if( paraHash.containsKey("ExtrnalDataSource_httpMethod"))
					httpMethod = (String)paraHash.get("ExtrnalDataSource_httpMethod");
				
				
				if( paraHash.containsKey("headerRow"))
					headerRow = (String)paraHash.get("headerRow");
				
				if( paraHash.containsKey("widgetId"))
					widgetId = (String)paraHash.get("widgetId");
				
				if( paraHash.containsKey("dashboardName"))
					dashboardName = (String)paraHash.get("dashboardName");
				
				if( paraHash.containsKey("dstFilepath"))
					dstFilepath = (String)paraHash.get("dstFilepath");
				
				
								
				if (isProxy != null && isProxy.trim().equalsIgnoreCase("yes")) {

					isProxyEnabled = true;
					proxyHostName = (String) paraHash.get("proxyHostName");
					proxyPort = (String) paraHash.get("proxyPort");
					isProxyAuthenticated = (String) paraHash.get("isProxyAuthenticated");

					if (isProxyAuthenticated != null && isProxyAuthenticated.trim().equalsIgnoreCase("yes")) {

						isProxyAuth = true;
						proxyUserName = (String) paraHash.get("proxyUserName");
						proxyPassword = (String) paraHash.get("proxyPassword");
					} else {

						isProxyAuth = false;// default
					}

				} else {

					isProxyEnabled = false;
				}
				
				
				authType=(String)paraHash.get("configuredAuthType");
				
				if (authType==null){
					authType="basic";
				}
				
				if (authType!=null && authType.equalsIgnoreCase("oauth2.0")){
					
					oAuth2GrantType=(String)paraHash.get("oAuth2GrantType");
					accessTokenURL=(String) paraHash.get("accessTokenURL");
					oAuth2ClientID=(String) paraHash.get("oAuth2ClientID");
					
				
					oAuth2ClientSecret=(String) paraHash.get("oAuth2ClientSecret");
					oAuth2Scope=(String) paraHash.get("oAuth2Scope");
					oAuth2Username=(String) paraHash.get("oAuth2Username");
					oAuth2Pwd=(String) paraHash.get("oAuth2Pwd");
					oAuth2ClientAuth=(String) paraHash.get("oAuth2ClientAuth");
						
					if (oAuth2GrantType!=null && oAuth2GrantType.equalsIgnoreCase("Password_Credentials")){
						oAuth2GrantType="password";
					}else {
						oAuth2GrantType="client_credentials";
					}
					
					getAccessToken();
				}
				
				
				
			} catch (Throwable t) {
				t.printStackTrace();

			}

		} // if
	}// setWSParams
	
	
	private void connectRESTWebService() {

		try {

			if(client == null){
				
				
				UsernamePasswordCredentials credentials=null;
				
				if (authType!=null && authType.equalsIgnoreCase("basic")){
					credentials = 	new UsernamePasswordCredentials(ws_username, ws_pwd);
				}
				
				String schemeName  = "https";
				String hostName = restWS_URL;
				int port = 443;
				
				if(restWS_Port != null && !restWS_Port.equals("")){
					
					try{
						port = Integer.parseInt(restWS_Port);
					}catch (NumberFormatException nfe) {
						System.out.println("Error:  Port should be Number. Given  Port is "+ restWS_Port );
					}
				}
				
				// split "scheme://rest" into the scheme and the rest
				if(hostName != null && hostName.indexOf(':') > 0 && hostName.length() > hostName.indexOf(':')+3){
					
					String targetHostType = hostName.substring(0, hostName.indexOf(':'));
					hostName = hostName.substring(hostName.indexOf(':')+3);
					if(targetHostType != null && !targetHostType.equals("")){
						schemeName = targetHostType;
					}
				}
				
				if(schemeName != null && schemeName.equalsIgnoreCase("https")){
				
				
					ClientConnectionManager cc = doTheSsl();
					if (cc != null) {
						client = new DefaultHttpClient(cc);
					}else{
						client = new DefaultHttpClient();
					}
				}else {
					client = new DefaultHttpClient();
				}
				
				if (authType!=null && authType.equalsIgnoreCase("basic")){
					client.getCredentialsProvider().setCredentials(
							new AuthScope(hostName, port),
							credentials);
				}
				

				if (isProxyEnabled) {

					HttpHost proxy = null;
					targetHost = new HttpHost(hostName, port, schemeName);
					int prxyPort = 0;

					if (proxyPort != null && !proxyPort.equals("")) {

						try {
							prxyPort = Integer.parseInt(proxyPort);
						} catch (NumberFormatException nfe) {
							System.out.println("Error: Proxy port should be number. Given proxy port is "+ proxyPort);
						}
					}
					
					if(proxyHostName != null && proxyHostName.indexOf(':') > 0 && proxyHostName.length() > proxyHostName.indexOf(':')+3){
						proxyHostName = proxyHostName.substring(proxyHostName.indexOf(':')+3);
					}

					proxy = new HttpHost(proxyHostName, prxyPort);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

					if (isProxyAuth) {

						UsernamePasswordCredentials proxyCreds = new UsernamePasswordCredentials(
								proxyUserName, proxyPassword);
						client.getCredentialsProvider().setCredentials(new AuthScope(proxyHostName,prxyPort), proxyCreds);
					}
				}
				
			}


		} catch (Throwable e) {
			e.printStackTrace();
		} 

	}//connectRESTWebService()
	
	public String getResponseForRestURL() {

		String response = "";
		InputStream inStream = null;
		InputStreamReader isReader = null;
		HttpRequest method=null;
		HttpResponse respMethod = null;
		
		try {
			
			Hashtable headerHT = new Hashtable();
			Hashtable postBodyHT =new Hashtable();
			
			
			if(httpMethod !=null && httpMethod.equalsIgnoreCase("GET")) {
				
				method = new HttpGet(restWS_URL);
			}  else {
				method = new HttpPost(restWS_URL);
				
			}
			
			((HttpRequestBase) method).setHeader("Accept", "application/json");
			
			if (configuredHeaders != null && configuredHeaders != "") {
				ArrayList separateHeaders = EgUtils.egTokenizer(configuredHeaders,"!^!", false, false, false);
				ArrayList singleHeadersAr = null;
				for (int i = 0; i < separateHeaders.size(); i++) {
					String heading = (String)separateHeaders.get(i);
					singleHeadersAr= EgUtils.egTokenizer(heading,"$!$", false, false, false);
					for (int k = 0; k < singleHeadersAr.size(); k++) {
						String key = (String)singleHeadersAr.get(k);
						String value = (String)singleHeadersAr.get(++k);
						headerHT.put(key, value);
					}// for
				}
			}

			if (!headerHT.isEmpty()) {
				Set set = headerHT.entrySet();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry me = (Map.Entry) iterator.next();

					((HttpRequestBase) method).setHeader((String)me.getKey(), (String)me.getValue());

				}
			}
			
			if(authType!=null && authType.equalsIgnoreCase("oauth2.0")){
				getAccessToken();
				((HttpRequestBase) method).setHeader("Authorization", "Bearer"+" "+accessToken);
			}
			
			
			if (rawJsonBody != null && rawJsonBody != "") {
				StringEntity postingString = new StringEntity(rawJsonBody);
				((HttpPost) method).setEntity(postingString);
			}
						
			if (configuredBodyUrlEncoded != null && configuredBodyUrlEncoded != "") {
				ArrayList separateBodyPara = EgUtils.egTokenizer(configuredBodyUrlEncoded,"!^!", false, false, false);
				ArrayList singlebodyParasAr = null;
				for (int i = 0; i < separateBodyPara.size(); i++) {
					String bodyParam = (String)separateBodyPara.get(i);
					singlebodyParasAr= EgUtils.egTokenizer(bodyParam,"$!$", false, false, false);
					for (int k = 0; k < singlebodyParasAr.size(); k++) {
						String key = (String)singlebodyParasAr.get(k);
						String value = (String)singlebodyParasAr.get(++k);
						postBodyHT.put(key, value);
					}// for
				}
			}

			if (!postBodyHT.isEmpty()) {
				List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				Set set = postBodyHT.entrySet();
				Iterator iterator = set.iterator();
				while (iterator.hasNext()) {
					Map.Entry me = (Map.Entry) iterator.next();
					
					String paramName=(String) me.getKey();
					String value=(String) me.getValue();
					nvps.add(new BasicNameValuePair(paramName, value));
				}
				((HttpPost) method).setEntity(new UrlEncodedFormEntity(nvps));
			}
			
			
			connectRESTWebService();
			if (isProxyEnabled) {
				respMethod = (HttpResponse) client.execute(targetHost,method);
			}else{
				respMethod = this.client.execute((HttpRequestBase) method);
			}
			
			Header contentEncodingHeader=respMethod.getLastHeader("Content-Encoding");
			String contentEncoding="";
			if(contentEncodingHeader!=null){
				contentEncoding=contentEncodingHeader.getValue();
			}
			
			int statusCode=respMethod.getStatusLine().getStatusCode();
			
			BufferedReader bReader= null;
			StringBuffer sBuffer=new StringBuffer();
			String line="";
			if (contentEncoding.equalsIgnoreCase("gzip")){
				GZIPInputStream gzipInputStream=new GZIPInputStream(respMethod.getEntity().getContent());
				bReader = new BufferedReader(new InputStreamReader(gzipInputStream));
				while ((line = bReader.readLine()) != null) { // while loop begins here
					sBuffer.append(line);
				}//while(line != null)
			}else{
				bReader = new BufferedReader(new InputStreamReader(respMethod.getEntity().getContent()));
				while ((line = bReader.readLine()) != null) { // while loop begins here
					sBuffer.append(line);
				}//while(line != null)
			}
			
			if (statusCode == 201 || statusCode == 200) {
				
				if(sBuffer != null){
					
					response = sBuffer.toString();
				}
				
			}
				
		} catch(Throwable t ){
			t.printStackTrace();
			
			System.out.println("Exception in wsconnector---->>"+t);
			
		} finally{
			
			inStream = null;
			isReader = null;
			method =null;
			respMethod=null;
			if(client != null) {
				client.getConnectionManager().shutdown();
			}
			
			client = null;
		}
		
		return response;
	}// getResponse
	
	public String getResponseForCSV() {

        String response = "";
        InputStream inStream = null;
        InputStreamReader isReader = null;
        String filePath= EgInstallInfo.getInstallDir()+"/"+dstFilepath;
        try {
               
               FileReader source = new FileReader(filePath);
                 BufferedReader sourceReader = new BufferedReader(new FileReader(filePath));
         
                 StringBuffer sBuffer=new StringBuffer();
                 String line="";
                 while ((line = sourceReader.readLine()) != null) { // while loop begins here
                      sBuffer.append(line);
                 }//while(line != null)
                 
                 sourceReader.close();
                 
                 if(sBuffer != null){
                      
                      response = sBuffer.toString();
                 }

         }catch(Throwable t ){
        
                 t.printStackTrace();
        
                 System.out.println("Exception in csvConnector---->>"+t);
        
                       
         }
        
        return response;
	}// getResponseForCSV
	
	private ClientConnectionManager doTheSsl() {


		SingleClientConnManager mgr = null;
		try {

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			Scheme https = new Scheme("https", 443, sf);

			SchemeRegistry registry = new SchemeRegistry();

			registry.register(https);
			registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
			
			mgr = new SingleClientConnManager(registry);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return mgr;
	}// doTheSsl
	
	
	public void getAccessToken() {

		if (new Date().getTime()< accessTokenExpiryTime.getTime())
			return;
		
		HttpPost postMethod=null;
		CloseableHttpClient httpclient=null;
		
		try {
			
			RequestConfig requestConfig = RequestConfig.custom()
					  .setConnectionRequestTimeout(CONNECTION_TIMEOUT_MS)
					  .setConnectTimeout(CONNECTION_TIMEOUT_MS)
					  .setSocketTimeout(CONNECTION_TIMEOUT_MS)
					  .build();
			
			postMethod = new HttpPost(accessTokenURL);
			postMethod.setHeader("Accept", "application/json");
			postMethod.setConfig(requestConfig);
			if(oAuth2ClientAuth !=null && oAuth2ClientAuth.equalsIgnoreCase("Header")){
				
				postMethod.setHeader("client_id", oAuth2ClientID);
				postMethod.setHeader("client_secret", oAuth2ClientSecret);
				postMethod.setHeader("grant_type", oAuth2GrantType);
				
				if (oAuth2Scope !=null && !oAuth2Scope.equals("") && !oAuth2Scope.equalsIgnoreCase("none"))
					postMethod.setHeader("scope", oAuth2Scope );
				
				
				if(oAuth2GrantType != null && oAuth2GrantType.equalsIgnoreCase("password")){
					
					postMethod.setHeader("username", oAuth2Username );
					postMethod.setHeader("password", oAuth2Pwd);
					
				}
				
			}else{
				List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
				nvps.add(new BasicNameValuePair("client_id",oAuth2ClientID));
				nvps.add(new BasicNameValuePair("client_secret",oAuth2ClientSecret));
				nvps.add(new BasicNameValuePair("grant_type",oAuth2GrantType));
				
				if (oAuth2Scope !=null && !oAuth2Scope.equals("") && !oAuth2Scope.equalsIgnoreCase("none"))
					nvps.add(new BasicNameValuePair("scope", oAuth2Scope ));
				
				if(oAuth2GrantType != null && oAuth2GrantType.equalsIgnoreCase("password")){
					nvps.add(new BasicNameValuePair("username", oAuth2Username ));
					nvps.add(new BasicNameValuePair("password", oAuth2Pwd));
					
				}
				
				((HttpPost) postMethod).setEntity(new UrlEncodedFormEntity(nvps));
				
			}
			
			
			connectRESTWebService();
			HttpResponse respMethod =null;
			
			if (isProxyEnabled) {
				respMethod = (HttpResponse) client.execute(targetHost,postMethod);
			}else{
				respMethod = this.client.execute(postMethod);
			}
			
			int statusCode= respMethod.getStatusLine().getStatusCode();

			BufferedReader bReader = null;
			bReader = new BufferedReader(new InputStreamReader(respMethod.getEntity().getContent()));
			String line = "";
			String response="";
			StringBuffer sBuffer = new StringBuffer();
			
			while ((line = bReader.readLine()) != null) { // while loop begins here
				sBuffer.append(line);
			}//while(line != null)
			
			if(statusCode==201 || statusCode==200) {
				
				if(sBuffer !=null){
					
					JSONObject json = new JSONObject();
					JSONTokener jsonTokener = new JSONTokener(sBuffer.toString());
					while (jsonTokener.more()) {
						 json=(JSONObject) jsonTokener.nextValue();
					}//while
					
					
					
					if (json !=null && !json.isEmpty()) {
						
					
					if (json !=null && !json.isEmpty()) {
						 accessToken=(String) json.get("access_token");
						 token_type=(String) json.get("token_type");
						 Integer expires_inInt=(Integer)json.get("expires_in");
						 
						 long currentTime=System.currentTimeMillis();
						 long expiry_time=currentTime+(Long.parseLong(expires_inInt.toString())*1000);
						
						 accessTokenExpiryTime=new Date(expiry_time);
					}
							  
					}
					 
										
				}
					
			}else if (statusCode == 401) {				
				
				System.out.println("ERROR : Failed to get access token . Response status---->"+statusCode);
				
			} else if (statusCode == 407) {				
				
				System.out.println("ERROR : Failed to get access token . Response status---->"+statusCode);
				
			} else {
				System.out.println("ERROR : Failed to get access token . Response status---->"+statusCode );
			}
		
		} catch (HttpHostConnectException hce) {
		
			System.out.println("ERROR : Failed to get access token . " + hce.getMessage());
		
		}catch (Throwable e) {
			
			httpclient = null;
			System.out.println("ERROR : Failed to get access token . " + e.getMessage());
			
			System.out.println("Failed to get access token . " + e.getMessage());
			e.printStackTrace();
		
		}finally{
			httpclient = null;
			
			if(client != null) {
				client.getConnectionManager().shutdown();
			}
			
			client = null;
		}

	}
	
	
	public static void main(String[] args) {

		try {
			
			EgWebServiceConnector wsc = new EgWebServiceConnector();
			
			Hashtable hashtable = new Hashtable();
			
			hashtable.put("restWS_URL", "https://192.168.8.66:7077/final/servlet/com.eg.IncidentMgmtService");
			hashtable.put("restWS_Port", "7077");
			
			wsc.setWSParams(hashtable);
			String response = wsc.getResponseForRestURL();
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
