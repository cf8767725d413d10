/*
 * Registers management beans with the platform MBean server when the servlet starts under the
 * "/final" context, and records from a services ini file whether the manager counts as installed.
 * init stores the context path first because initialize does nothing unless that path is "/final".
 * A static flag checked under a shared lock limits bean registration and jar loading to one run
 * per loaded class. initialize scans a class directory for bean class files, loads each from the
 * management package, reads its public NAME field and registers one bean per name derived from it.
 */
package com.eg;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class EgManagementServlet extends HttpServlet {
	
	public static boolean initialized = false;
	
	public static final String SYNC_FLAG = new String("mgmtStr");		
	public static final String DOMAIN_NAME = "zenreRo";
	public static final String DOMAIN_SEPARATOR = ":";	
	public static final String MANAGEMENT_PACKAGE = "com.eg.management.";
	public static final String MBEAN_SEARCH_STR = "MBean.class";
	public static final String MBEAN_FIELD_NAME = "NAME"; 
	public static final String MANAGEMENT_DIR = EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/WEB-INF/classes/com/eg/management/";
	
	private static String egServicesIniFile = EgConfigInfo.egMgrConfigDir + EgConfigInfo.egServicesConfigFile;
	private static String context_path = null;
	
	public void init(ServletConfig conf) throws ServletException {
		super.init(conf);
		// Must be set before initialize runs, since initialize does nothing for any other context
		// path.
		context_path = conf.getServletContext().getContextPath();
		// The flag is checked again inside the lock, so only the first thread to get in registers
		// beans and creates the jar loader.
		if(!initialized) {
			synchronized(SYNC_FLAG) {
				if(!initialized) {
					initialize();
					new EgJarFileLoader("manager");					
                    initialized = true;
				}
			}
		}
		IniFile iniFile = new IniFile(egServicesIniFile);
		String installedString =  iniFile.getValue ("START MANAGER", "Installed");
		// An empty Installed value counts as installed, as do "true" and "yes" in any case; any
		// other text, such as "no", gives false.
		if (installedString.equals("") || installedString.equalsIgnoreCase("true") || installedString.equalsIgnoreCase("yes"))
			EgInstallInfo.isInstalled = true;
		else
			EgInstallInfo.isInstalled = false;
			
	}

	public static boolean isFirstTime() {
		IniFile iniFile = new IniFile(egServicesIniFile);
		String started = iniFile.getValue("START MANAGER", "flag");            	
		// Only a flag of "false", in any case, means first start; an empty or other value returns
		// false.
		if (started.equalsIgnoreCase("FALSE"))            	
			return true;
		return false;
	}
	
	private static String getManagerUrl() {
		IniFile iniFile = new IniFile(egServicesIniFile);
		String managerUrl = iniFile.getValue("MISC_ARGS", "MailHomeUrl");
		
		// An empty value is turned into null, so callers only need to test for null.
		if ((managerUrl != null) && (managerUrl.length() > 0))			
			return managerUrl;
	
		return null;
	}

	private static String getSleepTime() {
		IniFile iniFile = new IniFile(egServicesIniFile);
		String st = iniFile.getValue("MISC_ARGS", "sleepAfterEachJspCompile");
		
		if ((st != null) && (st.length() > 0))			
			return st;
	
		return null;
	}
	
	public static void initialize(){
		if(context_path != null && context_path.equals("/final")) {
			try {
				MBeanServer mbeanServer = ManagementFactory.getPlatformMBeanServer();
				if(mbeanServer == null)
					return ;
								
				File dir = new File(MANAGEMENT_DIR);
				String mbeans[] = dir.list();
				if(mbeans == null || mbeans.length == 0)
					return;
				String mbeanClassName;
				for(int i=0; i < mbeans.length; i++) {
					String fileName = mbeans[i];
					// The marker must come after at least one character, so "PoolMBean.class" is
					// kept and gives class name "Pool", while a file named exactly "MBean.class"
					// is skipped.
					if(fileName == null || fileName.indexOf(MBEAN_SEARCH_STR) <= 0)
						continue;
					
					mbeanClassName = fileName.substring(0, fileName.indexOf(MBEAN_SEARCH_STR));
					
					Class MBeanClass = null;
					ClassLoader classLoader = EgManagementServlet.class.getClassLoader();
					try {
						MBeanClass = (Class) classLoader.loadClass(MANAGEMENT_PACKAGE+mbeanClassName);
					}catch(ClassNotFoundException e) {
						e.printStackTrace();
						continue;
					}
				
					if(MBeanClass == null)
						continue;
					Object mbeanObject = MBeanClass.newInstance();
					// If the class has no public NAME field, the exception reaches the outer catch
					// and stops the scan of all remaining files.
					Field leNome = MBeanClass.getField(MBEAN_FIELD_NAME);
					
					String nome = (String)leNome.get(mbeanObject);
					if(nome == null) 
						continue;
					
					ArrayList list = new ArrayList();
					// NAME must have a comma before the list. "type=X,a$$b" gives the prefix
					// "type=X", and the rest splits on '$' characters into "a" and "b". That
					// yields "type=X,a" and "type=X,b".
					if(nome.indexOf("$$") > 0) {
						String type = nome.substring(0, nome.indexOf(","));
						String tmp = nome.substring(nome.indexOf(",")+1);
						StringTokenizer strTok = new StringTokenizer(tmp, "$$");
						int count = strTok.countTokens();
						for(int j=0; j < count; j++) {
							list.add(type+","+strTok.nextToken());
						}
					}else 
						list.add(nome);
					
					for(int j=0; j < list.size(); j++) {
						nome = (String)list.get(j);
						// Each object name is the fixed domain, a colon, then the derived name.
						ObjectName objName = new ObjectName(DOMAIN_NAME+DOMAIN_SEPARATOR+nome);
					
						try {
							// For these kinds a new instance is built through the String
							// constructor, using the text after the last '='. For example,
							// "type=ObjectPool,name=db" passes "db". Other kinds register the
							// single instance made above under every derived name.
							if(nome.indexOf("=ObjectPool") > 0 || nome.indexOf("=EgServletInfo") > 0 || nome.indexOf("=EgEXECProcessInfo") > 0 || nome.indexOf("=EgClusterInfo") > 0 || nome.indexOf("=EgInfrastructure") > 0 || nome.indexOf("=EgHelperProcess") > 0) {
								String name = nome.substring(nome.lastIndexOf("=") + 1);
								Constructor constructor = MBeanClass.getConstructor(new Class[] {String.class});
								Object[] params = new Object[1];
								params[0] = new String(name);
								mbeanObject = constructor.newInstance(params);
								mbeanServer.registerMBean(mbeanObject, objName);
							}else {
								mbeanServer.registerMBean(mbeanObject, objName);
							}
						}catch(InstanceAlreadyExistsException e) {
							// A name that is already registered is replaced. If this retry fails,
							// the exception reaches the outer catch and ends the scan.
							mbeanServer.unregisterMBean(objName);
							mbeanServer.registerMBean(mbeanObject, objName);									
						}catch(Exception e) {
							System.out.println("Exception Occured (EgManagementServlet) .... :"+e.getMessage());
							e.printStackTrace();
						}
					}
				}
			}catch(Exception e) {
				System.out.println("Exception Occured (EgManagementServlet).... : "+e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Synchronized so concurrent callers don't interleave lines. The file is opened in append mode
	 * and closed on each call.
	 */
	public static synchronized void logDebug(String msg, Exception e) {
 		PrintWriter logFile = null;
		try {
			logFile = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/manager/logs/classloading.log", true));
		} catch (Exception ex) {
			System.err.println("Cannot open log file = /tmp/eg_debug");
			return;
		}

		Date errorDate = null;
		
		if (msg != null) {
			errorDate = new Date();
			logFile.println(new String(errorDate + " " + msg));
		}
		
		if (e != null) {
			// The message and the stack trace each get their own timestamp.
			errorDate = new Date();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logFile.println(new String(errorDate+ " "  + sw.toString()));
			pw.close();
		}
		
		logFile.close();
	}
	
	private void initializeJspCompiler() {
		// Runs only on the first start of the manager.
		if (isFirstTime()) {
			EgConfigInfo ci = new EgConfigInfo("manager");
			IniFile iniFile = new IniFile(ci.getServicesFile());
			String jspCompileLog = iniFile.getValue("START MANAGER", "jspCompileLog");
			boolean isLogCompile = (jspCompileLog != null) &&
									(jspCompileLog.equalsIgnoreCase("true") ||
									jspCompileLog.equalsIgnoreCase("yes"));
			String mgrUrl = getManagerUrl();
			String sleepStr = getSleepTime();
			long sleepTime = 0L;
			
			if (sleepStr != null) {
				try {
					// A sleep value that cannot be parsed leaves the delay at zero.
					sleepTime = Long.parseLong(sleepStr);
				} catch(Exception e) {
					// nothing to do if sleep time is garbage
				}
			}
			
			// The compiler is started only when a manager URL is configured.
			if (mgrUrl != null) {
				new EgJspCompiler(mgrUrl, isLogCompile, true, sleepTime);
			}
		}					
	}
}
