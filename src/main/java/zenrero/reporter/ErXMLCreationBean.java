package zenrero.reporter;

import com.eg.ConnectionThread;
import com.eg.EgConfigInfo;
import com.eg.EgDbInfo;
import com.eg.EgInstallInfo;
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
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ErXMLCreationBean {

    EgServicesInfo servicesInfo = new EgServicesInfo("manager");

    ErPd4mlData egpdfData = new ErPd4mlData();

    boolean isExecProcess = false;

    public ErXMLCreationBean() {
    }

    public void setExecProcess(boolean flag)
    {
        isExecProcess = flag;
    }

    public void generateXML(String s, OutputStream outputstream, String s1)
            throws Exception
    {
        LinkedList linkedlist = null;
        String s2 = "";
        HttpURLConnection httpurlconnection = null;

        try
        {
            String s5 = "";
            if (s != null && s.indexOf(";jsessionid") > -1 && s.indexOf("?") > -1)
            {
                s5 = s.substring(s.indexOf(";jsessionid"), s.indexOf("?"));
            }

            IniFile inifile = new IniFile((new EgConfigInfo("manager")).getDbFile());
            s2 = inifile.getValue("DB_PROPERTIES", "ManagerUrl");
            String s3 = "";
            String s4 = "";
            String s6 = "";

            s6 = s2 + "/final/servlet/com.eg.ErCSVServlet" + s5;

            if(s6 != null && s6.startsWith("https")) {
               enableSSL();
            }
            s4 = s6;
            System.out.println("xml URL is " + s4);

            URL url = new URL(s4);
            httpurlconnection = (HttpURLConnection)url.openConnection();
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setDoInput(true);
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setDefaultUseCaches(false);
            httpurlconnection.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF-8");
            httpurlconnection.setRequestProperty("Content-length", "" + 0);
            ObjectOutputStream objectoutputstream = null;

            try
            {
                objectoutputstream = new ObjectOutputStream(httpurlconnection.getOutputStream());
                objectoutputstream.writeObject(s);
            }
             catch (Exception exception2)
            {
                exception2.printStackTrace();
            }
            finally {
                if (objectoutputstream != null)
                    objectoutputstream.close();
            }

        httpurlconnection.connect();
        ConnectionThread connectionthread = new ConnectionThread(httpurlconnection, true);

        int i = 0;
        java.util.ArrayList a_data = null;
        if (checkForTimeout(connectionthread))
        {
            i = connectionthread.code;
            a_data = connectionthread.data;
            connectionthread = null;
        }

        httpurlconnection.disconnect();
        httpurlconnection = null;

        System.out.println("responseCode "+i);
        System.out.println("a_data __________"+a_data);
        if (a_data == null || a_data.size() <= 0)
            return;
        Object obj = a_data.get(0);
        if (obj instanceof LinkedList)
            linkedlist = (LinkedList)obj;
        else
            writeXMLFormat(obj, outputstream, s1);
        if (linkedlist != null)
            writeInXMLFormat(linkedlist, outputstream, s1);
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        try
        {
            if (httpurlconnection != null)
            {
                httpurlconnection.disconnect();
                httpurlconnection = null;
            }
        }
        catch (Exception exception1) { }
      }
    }

    // Polls until the connection thread is done, giving up after one hour.
    private static boolean checkForTimeout(ConnectionThread thread)
    {
        EgConfigInfo egconfiginfo = new EgConfigInfo("manager");
        long l = 0x36ee80L;
        long l1 = 0L;
        long l2 = 250L;

        do
        {
            suspendForPeriod(l2);
            if (thread.done)
                return true;
            l1 += l2;
            if (l1 >= l)
                break;
            long l3 = l2;
            if (l - l1 < l2)
                l3 = l - l1;
            l2 = l3;
        } while (true);
        thread.interrupt();
        Thread.currentThread();
        Thread.yield();
        thread.stop();
        return false;
    }

    private static void suspendForPeriod(long l)
    {
        try
        {
            Thread.sleep(l);
        }
        catch (InterruptedException interruptedexception) { }
    }

    public void enableSSL() {

       EgSSL sslObj = EgSSL.getInstance();
       sslObj.enableSSL();

       SSLSocketFactory defaultSSLSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
       SSLSocketFactory socket_factory = null;
       try {
          MyX509TrustManager mytm = new MyX509TrustManager();
          KeyManager[] km = null;
          TrustManager[] tm = { mytm };
          SSLContext ctx = SSLContext.getInstance("SSL");
          ctx.init(km, tm, new SecureRandom());
          socket_factory = ctx.getSocketFactory();
          HttpsURLConnection.setDefaultSSLSocketFactory(socket_factory);
          HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
       } catch(Exception ex) {
          ex.printStackTrace();
       }
    }

    private void writeXMLFormat(Object obj, OutputStream outputstream, String userId) {
        String arg1 = "-1";
        String arg2 = "-1";
        String arg3 = "-1";
        int queryType = -1;
        String xmlHeader = "";
        String s2 = EgInstallInfo.getInstallDir() + "/manager/config/";
        IniFile inifile1 = new IniFile(s2 + "eg_report.ini");
        String s3 = inifile1.getValue("Csv_Format", "CsvColumnSeperatedBy");
        String formatNeed = inifile1.getValue("Csv_Format", "IsNeedToChangeDecimalFormat");
        String decimalformat = inifile1.getValue("Csv_Format", "DecimalPointFormat");

        boolean flag = false;
        try {
            if(formatNeed != null && ( formatNeed.equalsIgnoreCase("true") || formatNeed.equalsIgnoreCase("yes") ) ) {
               flag = true;
            }
            if(decimalformat != null) {
               decimalformat = decimalformat.trim();
            }
        } catch(Exception ex) { ex.printStackTrace(); }
        finally {
           if(s3 == null || s3.length() == 0) {
              s3 = ",";
           }
           if(decimalformat == null || decimalformat.length() == 0) {
              decimalformat = ".";
           }
        }

        File tmpDir = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/tmp");
        EgDbInfo dbInfo = new EgDbInfo("manager");
        String filePath = null;

        IniUI iniui = IniUI.getInstance();
        ErUserDataLite userDataLite = new ErUserDataLite(userId, false);
        String language = iniui.getDefaultLanguage();
        if (userDataLite != null) {
            String userLanguage = userDataLite.getLanguage();
            if (userLanguage != null && !userLanguage.equalsIgnoreCase("NULL"))
                language = userLanguage;
        }
        File file = null;
        LinkedHashMap timeMap = (LinkedHashMap)obj;
        if (timeMap != null && timeMap.size() > 0)
        {
            try
            {
                file = File.createTempFile("savexml", ".xml", tmpDir);
                ErGenerateXMLfile generateXmlfile = new ErGenerateXMLfile(file, timeMap, arg1, arg2, arg3, queryType, xmlHeader, false);
                timeMap = null;
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        FileInputStream fileinputstream = null;
        try
        {
            int i3 = 0;
            fileinputstream = new FileInputStream(file);
            int j;
            while ((j = fileinputstream.read()) != -1)
                outputstream.write(j);
            outputstream.flush();
            fileinputstream.close();
        }
         catch (Exception exception1)
        {
            try
            {
                if (fileinputstream != null)
                    fileinputstream.close();
            }
            catch (Exception exception3) { }
        }
        tmpDir = null;
        fileinputstream = null;
        int k2 = 0;
        while (file != null && file.exists())
        {
          k2++;
          file.delete();
          if (k2 > 5)
              break;
          try
           {
             Thread.sleep(2000L);
           }
           catch (Exception exception4) { }
        }
        file = null;
    }

    private void writeInXMLFormat(List list, OutputStream outputstream, String s)
    {
        String s2 = EgInstallInfo.getInstallDir() + "/manager/config/";
        IniFile inifile1 = new IniFile(s2 + "eg_report.ini");
        String s3 = inifile1.getValue("Csv_Format", "CsvColumnSeperatedBy");
        String formatNeed = inifile1.getValue("Csv_Format", "IsNeedToChangeDecimalFormat");
        String decimalformat = inifile1.getValue("Csv_Format", "DecimalPointFormat");

        boolean flag = false;
        try {
            if(formatNeed != null && ( formatNeed.equalsIgnoreCase("true") || formatNeed.equalsIgnoreCase("yes") ) ) {
               flag = true;
            }
            if(decimalformat != null) {
               decimalformat = decimalformat.trim();
            }
        } catch(Exception ex) { ex.printStackTrace(); }
        finally {
           if(s3 == null || s3.length() == 0) {
              s3 = ",";
           }
           if(decimalformat == null || decimalformat.length() == 0) {
              decimalformat = ".";
           }
        }

        String arg1 = "-1";
        String arg2 = "-1";
        String arg3 = "-1";
        int queryType = -1;
        String xmlHeader = "";
        File tmpDir = new File(EgInstallInfo.getInstallDir() + "/manager/tomcat/webapps/final/tmp");
        EgDbInfo dbInfo = new EgDbInfo("manager");
        String filePath = null;

        IniUI iniui = IniUI.getInstance();
        ErUserDataLite userDataLite = new ErUserDataLite(s, false);
        String language = iniui.getDefaultLanguage();
        if (userDataLite != null) {
            String userLanguage = userDataLite.getLanguage();
            if (userLanguage != null && !userLanguage.equalsIgnoreCase("NULL"))
                language = userLanguage;
        }
        int k1 = 0;
        try
        {
            File file1 = File.createTempFile("savexml", ".xml", tmpDir);
            ErGenerateXMLfile generateXmlfile = new ErGenerateXMLfile(file1, list, arg1, arg2, arg3, queryType, xmlHeader, false);

            FileInputStream fileinputstream = null;
            try
            {
                int l1 = 0;
                fileinputstream = new FileInputStream(file1);
                int i2;
                while ((i2 = fileinputstream.read()) != -1)
                    outputstream.write(i2);

                outputstream.flush();
                fileinputstream.close();
            }
            catch (Exception exception1)
            {
                try
                {
                    if (fileinputstream != null)
                        fileinputstream.close();
                }
                catch (Exception exception3) { }
            }
            tmpDir = null;
            fileinputstream = null;

            int j2 = 0;
            while (file1.exists())
            {
                j2++;
                file1.delete();
                if (j2 > 5)
                    break;
                try
                {
                    Thread.sleep(2000L);
                }
                catch (Exception exception3) { }
            }
            file1 = null;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void generateExcel(String s, OutputStream outputstream, String s1)
            throws Exception
    {
        Object obj = null;
        String s2 = "";
        HttpURLConnection httpurlconnection = null;

        try
        {
            IniFile inifile = new IniFile((new EgConfigInfo("manager")).getDbFile());
            s2 = inifile.getValue("DB_PROPERTIES", "ManagerUrl");
            if(s2 != null && s2.startsWith("https")) {
               enableSSL();
            }
            s2 = s + "&er_csvrequest=Yes";
            System.out.println("XML Excel URL is " + s2);

            URL url = new URL(s2);
            httpurlconnection = (HttpURLConnection)url.openConnection();
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setDoInput(true);
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setDefaultUseCaches(false);
            httpurlconnection.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF-8");
            httpurlconnection.setRequestProperty("Content-length", "" + 0);
            httpurlconnection.connect();
            ConnectionThread connectionthread = new ConnectionThread(httpurlconnection, true);

            int i = 0;
            java.util.ArrayList a_data = null;
            if (checkForTimeout(connectionthread))
            {
                i = connectionthread.code;
                a_data = connectionthread.data;
                connectionthread = null;
            }

            httpurlconnection.disconnect();
            httpurlconnection = null;

            File file = null;

            if (a_data == null || a_data.size() <= 0)
                return;
            Object obj1 = a_data.get(0);
            if (obj1 instanceof String)
            {
                FileInputStream fileinputstream = null;
                try
                {
                    int j = 0;
                    file = new File((String)obj1);
                    fileinputstream = new FileInputStream(file);
                    int k;
                    while ((k = fileinputstream.read()) != -1)
                        outputstream.write(k);
                    outputstream.flush();
                    fileinputstream.close();
                }
                 catch (Exception exception1)
                {
                    try
                    {
                        if (fileinputstream != null)
                            fileinputstream.close();
                    }
                    catch (Exception exception3) { }
                }
                fileinputstream = null;
                int l = 0;
                while (file != null && file.exists())
                {
                    l++;
                    file.delete();
                    if (l > 5)
                        break;
                    try
                    {
                        Thread.sleep(2000L);
                    }
                    catch (Exception exception3) { }
                }
                file = null;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            try
            {
                if (httpurlconnection != null)
                {
                    httpurlconnection.disconnect();
                    httpurlconnection = null;
                }
            }
            catch (Exception exception1) { }
        }
    }

    boolean isDouble(String s)
    {
        boolean flag = false;
        if (s != null)
            try
            {
                double double1 = Double.parseDouble(StringUtils.replace(s, "\"", ""));
                flag = true;
            }
            catch (Exception exception) { }
        return flag;
    }
}
