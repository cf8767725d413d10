package zenrero.reporter;

import com.eg.EgInstallInfo;
import com.eg.EgSSL;
import com.eg.EgServicesInfo;
import com.eg.ErPd4mlData;
import com.eg.MyHostnameVerifier;
import com.eg.MyX509TrustManager;
import com.zenrero.ini.IniUI;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.zefer.pd4ml.PD4Constants;
import org.zefer.pd4ml.PD4ML;
import org.zefer.pd4ml.PD4PageMark;

public class ErPDFCreationBean 
{
	EgServicesInfo servicesInfo = new EgServicesInfo("manager");
	ErPd4mlData egpdfData = new ErPd4mlData();
	
	boolean isExecProcess = false;
	boolean isNeedPDFFooter = true;
	boolean needSmartTableBreaks = false;
	
	public void setExecProcess(boolean isExecProcess) 
	{
		this.isExecProcess = isExecProcess;
	}

	public void setNeedPDFFooter(boolean isNeedPDFFooter) 
	{
		this.isNeedPDFFooter = isNeedPDFFooter;
	}

	public void setNeedSmartTableBreaks(boolean needSmartTableBreaks) 
	{
		this.needSmartTableBreaks = needSmartTableBreaks;
	}

	public void generatePDF(String fileLoc, OutputStream outputStream, Dimension pageSize, String fontpath, String pageMark, boolean gotLandScapetrue, int htmlwidth) throws Exception
	{
		int htmlWidth = htmlwidth;
		try
		{
			if(pageSize == null)
				pageSize = PD4Constants.A4;

			if(servicesInfo.isPD4MLExec() && !isExecProcess)
			{
				byte[] data = getExecOutput(fileLoc ,fontpath ,pageMark, gotLandScapetrue, htmlWidth);
				outputStream.write(data, 0, data.length);
				outputStream.close();
			}
			else
			{
				if(servicesInfo.isPD4MLExec())
				{
					String logfileName = EgInstallInfo.getInstallDir()+"/manager/logs/Pd4mlExec_log";
					System.setErr((new PrintStream(new FileOutputStream(logfileName, true))));
				}

				if(fileLoc != null)
				{
					if(fileLoc.startsWith("https"))
					{
						enableSSL();
					}					 
				}

				PD4ML pd4ml = new PD4ML();
				pd4ml.setPageInsets(new Insets(10,10,10,10));
				// 9999 requests a 1024 wide landscape layout with smart table breaks
				if(htmlwidth == 9999){
					htmlWidth = 1024;
					gotLandScapetrue = true;
					needSmartTableBreaks = true;
				}else if(htmlwidth > 2048){
					gotLandScapetrue = true;
				}
				pd4ml.setHtmlWidth(htmlWidth);
				pd4ml.adjustHtmlWidth();
				pd4ml.pd4mlNew.asyncResourceLoader(50);
				if(gotLandScapetrue)
					pd4ml.setPageSize(pd4ml.changePageOrientation(pageSize));
				else
					pd4ml.setPageSize(pageSize);

				pd4ml.useTTF(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/fonts/RobotoAll/", true);
				String userfontpath3 = EgInstallInfo.getInstallDir()+"/manager/fonts/CODE2000.TTF";
				File file = new File(userfontpath3);
				if(file != null && file.exists())
				{				
					if(fontpath != null && fontpath.length() > 0) 
					{
						pd4ml.useTTF(fontpath, true);
					}
				}
				else
				{
					pd4ml.useTTF(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/fonts/RobotoAll/", true);
				}
				if(pageMark != null && pageMark.length() > 0) 
				{
					PD4PageMark pageMarkHeader = new PD4PageMark();
					pageMarkHeader.setAreaHeight(-1);
					pageMarkHeader.setHtmlTemplate(pageMark);
					pd4ml.setPageHeader(pageMarkHeader);
				}
				
				int yearVal = 0;
				yearVal = Calendar.getInstance().get(Calendar.YEAR);
				PD4PageMark pageMarkFooter = new PD4PageMark();
				pageMarkFooter.setAreaHeight(-1);
				IniUI ini = IniUI.getInstance();
				String footerText = ini.getPDFFooterText();
				if (ini.isHKTThemeEnabled()) {
					footerText = "&copy; &nbsp;"+ini.getHKTPDFFooterText();
				}
				if (footerText !=null && footerText.length() > 0) {
					pageMarkFooter.setHtmlTemplate("<table style=\"padding:0px 10px\" width=\"100%\" cellspacing=\"0\" ><tr><td style=\"border: 1px solid #ccc; border-width: 1px 0 0 0;\"><div style=\"\tpadding:10px 0px 0px 0px;\tfont-family:\'LucidaGrandeRegular\';" + "\tfont-size:9px;" + "\tcolor:#000000;" + "\tbox-sizing: border-box;\">"+footerText+" <br/>" + yearVal + ". All Rights Reserved.</div></td><td align=\"right\" style=\"border: 1px solid #ccc; border-width: 1px 0 0 0;\"><div style=\"\tpadding:10px 0px 0px 0px;\tfont-family:\'LucidaGrandeRegular\';" + "\tfont-size:9px;" + "\tcolor:#000000;" + "\tbox-sizing: border-box;\">Page $[page] of $[total]&nbsp;&nbsp;&nbsp;&nbsp;</div></td></tr></table>");
				} else {
					pageMarkFooter.setHtmlTemplate("<table style=\"padding:0px 10px\" width=\"100%\" cellspacing=\"0\" ><tr><td style=\"border: 1px solid #ccc; border-width: 1px 0 0 0;\"><div style=\"\tpadding:10px 0px 0px 0px;\tfont-family:\'LucidaGrandeRegular\';" + "\tfont-size:9px;" + "\tcolor:#000000;" + "\tbox-sizing: border-box;\">Powered by Acme Reporting <br/>" + yearVal + " Acme Software inc. All Rights Reserved.</div></td><td align=\"right\" style=\"border: 1px solid #ccc; border-width: 1px 0 0 0;\"><div style=\"\tpadding:10px 0px 0px 0px;\tfont-family:\'LucidaGrandeRegular\';" + "\tfont-size:9px;" + "\tcolor:#000000;" + "\tbox-sizing: border-box;\">Page $[page] of $[total]&nbsp;&nbsp;&nbsp;&nbsp;</div></td></tr></table>");
				}
				if(isNeedPDFFooter)
				{
					pd4ml.setPageFooter(pageMarkFooter);
				}
				else
				{
					pageMarkFooter.setHtmlTemplate("<table style=\"font-family:LucidaGrandeRegular;\" cellpadding=\"0\" cellspacing=\"2\" border=\"0\" width=\"100%\"><tr><td width=\"40%\" nowrap>"+"&nbsp; &nbsp; &nbsp; &nbsp;"+"</td><td width=\"20%\" alight=\"center\"><font face=\"LucidaGrandeRegular\" size=\"2\"><p align=\"center\">"+"&nbsp;"+"</p></font></td><td width=\"40%\" align=\"right\" >"+"&nbsp; &nbsp;"+"</td></tr>" +
							"<tr><td width=\"40%\" nowrap>"+"&nbsp; &nbsp; &nbsp; &nbsp;"+"</td><td width=\"20%\" alight=\"center\"><font face=\"LucidaGrandeRegular\" size=\"2\"><p align=\"center\">"+"&nbsp;"+"</p></font></td><td width=\"40%\" align=\"right\" >"+"&nbsp; &nbsp;"+"</td></tr>" +
							"<tr><td width=\"40%\" nowrap>"+"&nbsp; &nbsp; &nbsp; &nbsp;"+"</td><td width=\"20%\" alight=\"center\"><font face=\"LucidaGrandeRegular\" size=\"2\"><p align=\"center\">"+"&nbsp;"+"</p></font></td><td width=\"40%\" align=\"right\" >"+"&nbsp; &nbsp;"+"</td></tr></table>");
					pd4ml.setPageFooter(pageMarkFooter);
				}
					
				pd4ml.enableTableBreaks(false);
				pd4ml.enableImgSplit(false);
				pd4ml.enableSmartTableBreaks(true);
				pd4ml.render(fileLoc, outputStream);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			ErUtils.deleteAllTempFile();
		}
	}

	public void enableSSL(){
		EgSSL.getInstance();
		EgSSL.enableSSL();
		SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		Object withCredentials=null;
		try {
			MyX509TrustManager x509 = new MyX509TrustManager();
			KeyManager[] km = null;
			TrustManager[] tm = {x509};
			SSLContext ctx = SSLContext.getInstance("SSL");
			ctx.init(km, tm, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private byte[] getExecOutput(String fileLoc, String fontpath , String pageMark , boolean gotLandScapetrue, int htmlWidth)
	{
		try
		{
			Vector vec = new Vector();
			vec.add(fileLoc);
			vec.add(fontpath); 
			vec.add(pageMark); 
			vec.add(gotLandScapetrue+"");
			vec.add(htmlWidth+"");
			ArrayList<Object> objArray = new ErPD4MLExec().execCommand("PDF",vec);

			if(objArray != null && objArray.size()==2)
			{
				egpdfData = (ErPd4mlData) ((ArrayList<Object>)objArray.get(0)).get(0);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return egpdfData.getPdfData();
	}
	public BufferedImage[] generateImage(
			java.net.URL url, String fontpath, int htmlwidth) throws Exception
			{
		Dimension pageSize = null;
		BufferedImage[] img = null; 
		int htmlWidth = htmlwidth;
		boolean landscape = false;
		try
		{
			landscape = false;
			if(pageSize == null)
				pageSize = PD4Constants.A4;

			PD4ML pd4ml = new PD4ML();
			pd4ml.setPageInsets(new Insets(10,10,10,10));
			// 9999 requests a 1024 wide landscape layout with smart table breaks
			if(htmlwidth == 9999){
				htmlWidth = 1024;
				landscape = true;
				needSmartTableBreaks = true;
			}else if(htmlwidth > 2048){
				landscape = true;
			}
			
			pd4ml.setHtmlWidth(htmlWidth);
			pd4ml.adjustHtmlWidth();
			pd4ml.pd4mlNew.asyncResourceLoader(50);
			pd4ml.clearCache();

			if(landscape)
				pd4ml.setPageSize(pd4ml.changePageOrientation(pageSize));
			else
				pd4ml.setPageSize(pageSize);

			pd4ml.enableImgSplit(false);
			Map<RenderingHints.Key, Object> values = new HashMap<RenderingHints.Key, Object>();
			values.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			values.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			values.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			values.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			values.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
			values.put(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
			pd4ml.pd4mlNew.setRenderingHints(values);
			String userfontpath = EgInstallInfo.getInstallDir()+"/manager/fonts/CODE2000.TTF";
			File file = new File(userfontpath);
			if(file != null && file.exists()){
				if(fontpath != null && fontpath.length() > 0) {
					pd4ml.useTTF(fontpath, true);   
				}
			}else{
				pd4ml.useTTF(EgInstallInfo.getInstallDir()+"/manager/tomcat/webapps/final/fonts/RobotoAll/", true);
			}

			img = pd4ml.renderAsImages(url, htmlWidth, 768);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			ErUtils.deleteAllTempFile();
		}
		return img;
			}
}
