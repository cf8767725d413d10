/*
 * Mails the report held in the current HTTP session to the recipients given in the request, after
 * checking that the session is registered as valid in UserRegistry; any other caller gets a 403.
 * Recipients and subject come from request parameters, while the report URL, layout and page and
 * image sizes come from session attributes. Change reports go either to EcCSVHelper, when the INI
 * flag is on, or are rendered into PDFs under a per-request folder, merged through a reflectively
 * loaded MergePDF and mailed. Other reports are mailed by EcPDFCreator directly. The numeric mail
 * result then picks the success or error JSON page that the request is forwarded to.
 */
package zenrero.config;

import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.ErPD4MLReportMaker;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.EgUIUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 *
 * Servlet that mails the current report to the given recipients.
 *
 */

public class EcSendMail extends HttpServlet 
{

	/**
	   *  Common class name field for logging the debug message.
	  **/
	private static final String className="EcSendMail";
	/**
	   *  isDebug is a "static" variable. If this field is set to "true"
	   *  DEBUG log messages will be printed for debug purposes. For production
	   *  build this field should be set to "false"
	  **/
	private static boolean isDebug=false;

	/**
	 * When true, service logs its entry and exit lines; this is separate from isDebug, which logs
	 * arguments and intermediate values.
	 */
	private static boolean isDebug_methodEntryExit=false;
	/**
	   *  Common category name for exception for logging the debug message.
	  **/
	private static final String CONST_EXCEPTION="EXCEPTION";
	/**
	   *  Common category name for debug for logging the debug message.
	  **/
	private static final String CONST_DEBUG="DEBUG";

   /**
    * The mail result codes are 0 for sent and 1, 2 or 3 for distinct errors; any exception thrown
    * on the way is reported with the same messages as code 3.
    */
   public void service(HttpServletRequest request,HttpServletResponse response) throws IOException,ServletException
   {
	   if(isDebug_methodEntryExit)
		{
			logForDebug(CONST_DEBUG,className,"service","Entered",null);
		}

		if(isDebug)
		{
			logForDebug(CONST_DEBUG,className,"service","Given arguments:- request: "+request+", response: "+response,null);
		}

		// getSession(false) avoids creating a session for an unknown caller, and the id must also
		// be known to UserRegistry before any mail work starts.
		HttpSession session = request.getSession(false);
		UserRegistry userRegistryObj = UserRegistry.getInstance();
		boolean isSessionValid = false;
		if(session!=null)
		{
			isSessionValid = userRegistryObj.isSessionValid(session.getId());
		}
		if(session != null && isSessionValid)
		{
			HttpSession session1=request.getSession();
			String currentSessionID = session1.getId();
			User user=UserRegistry.getInstance().getUser(currentSessionID);
			IniUI iniUI =IniUI.getInstance();
			String strNormalLang = iniUI.getDefaultLanguage();
			// With no registered user, the language stays at the INI default and the sender id
			// stays null.
			String userMailSenderID = null;
			if(user != null)
			{
				strNormalLang = user.getLanguage();
				userMailSenderID = user.getUserMailSenderID();
			}
			Vector errorsVector = new Vector();
			int result= 0;
			String cmd=request.getParameter("cmd");
			try
			{
				String to=request.getParameter("to");
				String cc=request.getParameter("cc");
				String bcc=request.getParameter("bcc");
				String subject=EgUIUtils.decodeSecurityChar(request.getParameter("subject"));
				String forwardToJSP = "/config/EcSendMailJson.jsp";

				// These defaults apply when the session holds no mail image size or holds values
				// that do not parse.
				int mailImageWidth = 1300;
				int mailImageHeight = 768;
				
				// The report URL is stored under PDF_URL; its query string later decides between
				// the CSV, merged-PDF and direct mail paths.
				String htmlFileName = zenrero.reporter.ErUtils.withSession((String)session1.getAttribute("PDF_URL"), currentSessionID); // as EcPdfDownloadC asks it
				String layout = (String)session1.getAttribute("REPORT_LAYOUT");
				boolean isLandScape=false;
				int pageWidthPdf=1100;
				if (layout != null && layout.equalsIgnoreCase("Landscape"))
					isLandScape = true;

				String pageWidthPdfStr = (String)session1.getAttribute("PAGE_WIDTH_PDF");
				// A non-numeric PAGE_WIDTH_PDF falls back to 1100: "1400" gives 1400, while "abc"
				// gives 1100.
				if (pageWidthPdfStr != null) {
					try {
						pageWidthPdf = Integer.parseInt(pageWidthPdfStr);
					} catch (Exception e) {
						pageWidthPdf = 1100;
					}
				}
				//Image width and image height for the HTML report mail.
				String mailImageWidthStr = (String)session1.getAttribute("PAGE_WIDTH_MAIL_IMAGE");
				String mailImageHeightStr = (String)session1.getAttribute("PAGE_HEIGHT_MAIL_IMAGE");
				// Both values must be present, and if either fails to parse, both revert together
				// to 1300 by 768, so a valid width with a bad height is not kept.
				if (mailImageWidthStr != null && mailImageHeightStr != null) {
					try {
						mailImageWidth = Integer.parseInt(mailImageWidthStr);
						mailImageHeight = Integer.parseInt(mailImageHeightStr);
					} catch (Exception e) {
						mailImageWidth = 1300;
						mailImageHeight = 768;
					}
				}

				String reportName = (String)session1.getAttribute("REPORT_NAME");
				// A missing or empty REPORT_NAME becomes "Untitled".
				if(reportName == null || reportName.length() == 0) reportName = "Untitled";
				
				//Check flag "Change report as CSV for mail"
				
				IniFile iniFileObj = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_configtests.ini");

				String isChangeReportAsCSVForMailFlag = iniFileObj.getValue("MISC_ARGS", "Config_ChangeReportAsCSVForMail");
				boolean isChangeReportAsCSVForMail =false;
				
				// Only the value yes, in any case, turns the CSV path on; a missing or different
				// value leaves it off.
				if((isChangeReportAsCSVForMailFlag !=null) && "yes".equalsIgnoreCase(isChangeReportAsCSVForMailFlag))
				{
					isChangeReportAsCSVForMail =true;
				}
				
				//Check whether it is a change report or not.
				
				String newQueryString = htmlFileName !=null && htmlFileName.indexOf("?")> -1 ? htmlFileName.substring(htmlFileName.indexOf("?")+1) : "";

				HashMap newQueryStringMap = EcUtils.parseQueryString(newQueryString);
				// ec_forPDF is dropped so the map handed to EcCSVHelper does not carry that key.
				newQueryStringMap.remove("ec_forPDF");
				
				if(isDebug)
				{
					logForDebug(CONST_DEBUG,className,"service","isChangeReportAsCSVForMail: "+isChangeReportAsCSVForMail,null);
					logForDebug(CONST_DEBUG,className,"service","htmlFileName: "+htmlFileName,null);
					logForDebug(CONST_DEBUG,className,"service","queryMap: "+newQueryStringMap,null);
				}
				
				// The CSV path needs both the INI flag and ec_type equal to Change, ignoring case,
				// in the parsed query; it reads the login id of the session user.
				if(isChangeReportAsCSVForMail && "Change".equalsIgnoreCase((String)newQueryStringMap.get("ec_type")))
				{
					if(isDebug)
					{
						logForDebug(CONST_DEBUG,className,"service","Inside if - CSV flow",null);
					}

					EcCSVHelper csvHelper = new EcCSVHelper(newQueryStringMap);
					
					csvHelper.sendEmailWithCSVAttchmnt(session1,user.getLoginID(),to,cc,bcc,subject);
				}
				else
				{
					EcPDFCreator pdfCreator = new EcPDFCreator();
					String fileName = new EgConfigInfo("manager").getServicesFile();
					IniFile  iniFile = new IniFile(fileName);
					String sendMailAsAttachment = iniFile.getValue("MISC_ARGS","SendMailasAttachment");
					String author=null;

					String workingDir = EgInstallInfo.getInstallDir() + "/manager/binder";
					String ecType = null;
					// ec_type is cut out by hand: the 8 characters of "ec_type=" are skipped and
					// the value runs to the next & or the end, so ...&ec_type=Change&p=1 gives
					// Change.
					if(htmlFileName.indexOf("ec_type=")>-1)
					{
						String ectStr = htmlFileName.substring(htmlFileName.indexOf("ec_type=")+8);
						if(ectStr.indexOf("&")>-1)
						{ 
							ecType = ectStr.substring(0,ectStr.indexOf("&"));
						}
						else
						{
							ecType = ectStr;
						}
					}

					boolean isShowXmlDifference = false;
					ArrayList xmlTestsFrmIni = null;
					TreeMap changeComponentData = null;
					EcPrintData printData = null;
					// For Change reports, this scans the component-to-instance map in
					// CHANGE_COMPONENT_DATA and stops at the first trimmed instance name listed
					// under SHOW_XML_DIFFERENCES; the inner break only leaves the instance loop,
					// so the outer check is what stops the component loop.
					if(ecType != null && ecType.equalsIgnoreCase("Change"))
					{
						xmlTestsFrmIni = getXmlTestsFrmIni();
						printData = (EcPrintData)session1.getAttribute("CHANGE_COMPONENT_DATA");
						changeComponentData = printData.getChangeData();
						Set comps = changeComponentData.keySet();
						Iterator itr = comps.iterator();
						while(itr.hasNext())
						{
							String comp = (String)itr.next();
							TreeMap instanceData = (TreeMap)changeComponentData.get(comp);
							Set instances = instanceData.keySet();
							Iterator tempItr = instances.iterator();
							while(tempItr.hasNext())
							{
								String temp = (String)tempItr.next();
								if(xmlTestsFrmIni.contains(temp.trim()))
								{
									isShowXmlDifference = true;
									break;
								}
							}
							if(isShowXmlDifference) break;
						}
					}

					// isShowXmlDifference can only be true when ecType is Change, so this branch
					// runs exactly for Change reports.
					if((ecType != null && ecType.equalsIgnoreCase("Change")) || isShowXmlDifference)
					{
						List inputList = new ArrayList();
						
						String sessionID = "";
						// The folder name is the first ten characters of the session id plus the
						// current milliseconds, so id ABCDEFGHIJKL at 123456 gives
						// ABCDEFGHIJ123456 and each request writes to its own folder under binder.
						if(session1.getId().length() > 0)
						sessionID = session1.getId().substring(0,(session1.getId().length() > 10)?10:session1.getId().length())+(new Date()).getTime();
						
						File pdfFolder = new File(workingDir+"/"+sessionID);
						if(!pdfFolder.exists())
						{
							pdfFolder.mkdirs();
						}

						// One PDF is made per component key that contains a colon, numbered from
						// 1; only number 1 gets incldSmmry=true, and keys without a colon are
						// skipped without advancing the number.
						if(isShowXmlDifference)
						{
							Set comps = changeComponentData.keySet();
							Iterator itr = comps.iterator();
							int compNum = 1;
							while(itr.hasNext())
							{
								String instanceName = (String)itr.next();
								if(instanceName.lastIndexOf(":") > -1) 
								{
									HashMap header =  null;
									String flag = "";
									if(compNum == 1)
										flag = "&incldSmmry=true";
									else 
										flag = "&incldSmmry=false";
									String compHtmlFileName = htmlFileName+"&ShcdlCrntCmpNum="+compNum + flag;
									if ((layout != null && layout.equalsIgnoreCase("Landscape")))
										isLandScape = true;

									header=null;

									EcPDFCreator pdfCreatorLocal = new EcPDFCreator();
									// Each piece is rendered without the creator's footer; a null
									// render ends the request at once.
									pdfCreatorLocal.setNeedPDFFooter(false);
									byte baos[] =  pdfCreatorLocal.generatePDF(compHtmlFileName,isLandScape,pageWidthPdf);
									if(baos == null)
									{
										System.out.println("[EcPdfDownloadC] data is null");
										return;
									}
									// Pieces are written as 1.pdf, 2.pdf and so on, and inputList
									// keeps them in that order for the merge.
									String tempFileName = workingDir+"/"+sessionID+"/"+compNum + ".pdf";
									FileOutputStream fos = new FileOutputStream(tempFileName);
									fos.write(baos);
									fos.close();
									inputList.add(tempFileName);
									compNum= compNum+1;
								}
						
							}
						}
						else
						{
							HashMap header=null;

							
							// For a Change report with no listed XML-difference test, the whole
							// report is rendered as a single 1.pdf.
							EcPDFCreator pdfCreatorLocal = new EcPDFCreator();
							pdfCreatorLocal.setNeedPDFFooter(false);
							byte tbaos[] = pdfCreatorLocal.generatePDF(htmlFileName,isLandScape,pageWidthPdf);
							if(tbaos == null)
							{
								System.out.println("[EcPdfDownloadC] data is null");
								return;
							}
							String tfileName = workingDir+"/"+sessionID+"/1.pdf";
							FileOutputStream fosTemp = new FileOutputStream(tfileName);
							fosTemp.write(tbaos);
							fosTemp.close();
							inputList.add(tfileName);
						}

						IniUI iniUi = IniUI.getInstance();
						int year = Calendar.getInstance().get(Calendar.YEAR);
						String footerText = iniUi.getPDFFooterText();
						// The "&copy;" entity is removed and a © character put in front, for
						// example "&copy; Foo" becomes "©  Foo". The year and "All rights
						// reserved." are appended below.
						if(footerText!= null && footerText.indexOf("&copy;")>-1)
						{
							String tmpTxt = StringUtils.replace(footerText,"&copy;","");
							footerText = "\u00a9"+" "+tmpTxt;
						}

						// A missing or empty footer gets the built-in two-line default; any other
						// footer has the current year and "All rights reserved." appended.
						if(footerText==null || footerText.length()==0)
						{
							footerText = "\u00a9 Powered by Acme Monitor."+"\n"+ year + " Acme Labs Ltd. All Rights Reserved.";
						}
						else
						{
							footerText = footerText +" " +year+ ". All rights reserved.";
						}
						
						// When the HKT theme is enabled, its own footer text plus the year
						// replaces whatever was built above.
						if(iniUi.isHKTThemeEnabled())
						{
							String hktPdfFooterText = iniUi.getHKTPDFFooterText();
							footerText = "\u00a9 "+hktPdfFooterText+" "+year+ ". All rights reserved.";	
						}
				
						Boolean disableHeaderFooter = new Boolean(false);

						HashMap header = null;
						
						String title = null;
						
						// The footer text map is built but no cover page info is handed to the merger.
						new HashMap().put("footerText", footerText);
						
						FileOutputStream fos = new FileOutputStream(workingDir+"/"+sessionID+"/merge_pdf.pdf");
						
						// MergePDF is looked up and called by reflection with exact parameter
						// types, so a changed signature surfaces at run time as an exception that
						// the outer catch reports as a mail error. The call order is cover page
						// info (here a null map), then the footer flag, then concatPDFs, which
						// writes the merged file through fos.
						Class c = Class.forName("com.eg.MergePDF");
						Object mergePDFObj = c.newInstance();
						
						Class []setCovepageInfoPrmType = { Map.class };
						Class []concatPDFsPrmType = {String.class, List.class, OutputStream.class,List.class, String.class ,String.class};
						Class []setDisablePageFooterPrmType = { Boolean.class };

						Object []covePageInfoPrm = { header };
						Object []concatPDFsPrm = {title, inputList, fos, null, null,workingDir+"/"+sessionID+"/merge_pdf.pdf"};
						Object []setDisablePageFooterPrm = { disableHeaderFooter };

						Method setCovepageInfoMethod = c.getMethod("setCovepageInfo",setCovepageInfoPrmType);
						Method concatPDFsMethod = c.getMethod("concatPDFs",concatPDFsPrmType);
						Method setDisablePageFooterMethod = c.getMethod("setDisablePageFooter",setDisablePageFooterPrmType);
						setCovepageInfoMethod.invoke(mergePDFObj,covePageInfoPrm);
						setDisablePageFooterMethod.invoke(mergePDFObj,setDisablePageFooterPrm);
						concatPDFsMethod.invoke(mergePDFObj,concatPDFsPrm);
						

						// The merged file is read back in 1 KB chunks so that ErPD4MLReportMaker
						// can be built from bytes; a read error is only printed, and the bytes
						// read so far are still mailed.
						File file = new File(workingDir+"/"+sessionID+"/merge_pdf.pdf");
						FileInputStream fis = new FileInputStream(file);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
								
						//read file and write to byte array
						byte[] tempbuf = new byte[1024];
						try 
						{
							for (int readNum; (readNum = fis.read(tempbuf)) != -1;) 
							{
								bos.write(tempbuf, 0, readNum);
							}
						} 
						catch (IOException ex) 
						{
							ex.printStackTrace();
						}
						byte []baos = bos.toByteArray();

						fis.close();
						bos.flush();
						bos.close();
						
						ErPD4MLReportMaker sendMailRptObj = new ErPD4MLReportMaker(baos);
						sendMailRptObj.setMailSender(userMailSenderID);
						// sendMail returns the result code checked below; the sender id may be
						// null when the session had no user.
						result =sendMailRptObj.sendMail(to, cc, bcc, subject, reportName);

						//Delete the session based directory
						File temp = new File(workingDir+"/"+sessionID);
						if(temp.exists())
						{
							deleteDir(temp);
						}
					}
					else
					{ 
						// Non-Change reports are rendered and mailed in one call, passing the
						// SendMailasAttachment value from the services INI together with the PDF
						// width and the mail image size.
						result =pdfCreator.sendMail(sendMailAsAttachment, htmlFileName,isLandScape,pageWidthPdf,mailImageWidth,mailImageHeight,to, cc, bcc,subject, reportName,userMailSenderID);
					}
				}

				// With the CSV path, result stays 0, so the request is forwarded as a success.
				if(result==0)
				{
					request.setAttribute("success","yes");
				}
				else if(result==1)
				{
					errorsVector.addElement("Error in sending mail.");
					errorsVector.addElement("Sorry! Mail could not be sent !!!");
					errorsVector.addElement("Mail host is not configured.");
					errorsVector.addElement("Please provide the mail configuration details.");
					request.setAttribute("CONFIG_ERROR",errorsVector);
					forwardToJSP = "/config/EcErrorJson.jsp";
				}
				else if(result==2)
				{
					errorsVector.addElement("Error in sending mail.");
					errorsVector.addElement("Sorry! Mail could not be sent !!!");
					errorsVector.addElement("Mail server is not reachable.");
					errorsVector.addElement("Please contact Acme admin for details.");
					request.setAttribute("CONFIG_ERROR",errorsVector);
					forwardToJSP = "/config/EcErrorJson.jsp";
                }
				else if(result==3)
				{
					errorsVector.addElement("Error in sending mail.");
					errorsVector.addElement("Sorry! Mail could not be sent !!!");
					errorsVector.addElement("Mail host not configured or  mail server is not reachable.");
					errorsVector.addElement("Please contact Acme admin for details.");
					request.setAttribute("CONFIG_ERROR",errorsVector);
					forwardToJSP = "/config/EcErrorJson.jsp";
				}
				// By default this forwards to the success JSON page; codes 1 to 3 have switched it
				// to the error page, and any other code forwards with neither success nor
				// CONFIG_ERROR set.
				getServletConfig().getServletContext().getRequestDispatcher(forwardToJSP).forward(request,response);
			}
			catch(Exception ex)
			{
				// Any exception, whether from file, reflection or mail work, is shown with the
				// same four messages as code 3.
				ex.printStackTrace();
				errorsVector.addElement("Error in sending mail.");
				errorsVector.addElement("Sorry! Mail could not be sent !!!");
				errorsVector.addElement("Mail host not configured or  mail server is not reachable.");
				errorsVector.addElement("Please contact Acme admin for details.");
				request.setAttribute("CONFIG_ERROR",errorsVector);
				getServletConfig().getServletContext().getRequestDispatcher("/config/EcErrorJson.jsp").forward(request,response);
			}
			if(isDebug_methodEntryExit)
			{
				logForDebug(CONST_DEBUG,className,"service","Exiting",null);
			}
		}
		else
		{
			// reset clears any buffered output before the 403 is sent.
			response.reset();
			response.sendError(403);
		}
	}
	
	/**
	 * Collects test names from each SHOW_XML_DIFFERENCES line that contains =, taking the text
	 * after the first =, trimming it and splitting on commas, so a=T1,T2 adds T1 and T2. Lines
	 * without = are ignored, and items are not trimmed one by one, so a=T1, T2 yields " T2" with a
	 * leading space.
	 */
	private ArrayList getXmlTestsFrmIni()
	{
		ArrayList getXmlTestsFrmIni = new ArrayList();
		
		IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()+ "/manager/config/eg_configtests.ini");
				
		String allTests[] = iniFile.getLinesUnderSubject("SHOW_XML_DIFFERENCES");
		if(allTests != null && allTests.length > 0)
		{
			for (int i = 0; i <allTests.length; i ++)
			{
				String test = allTests[i];
				if (test.indexOf("=") > -1)
				{
					String t = test.substring(test.indexOf("=") + 1);
					if (t != null)
					{
						String[] tt = t.trim().split(",");
						getXmlTestsFrmIni.addAll(new ArrayList(Arrays.asList(tt)));
					}
				}
			}
		}
		return getXmlTestsFrmIni;
	}
	
	/**
	 * Deletes depth first, removing children before their directory; it returns false at the first
	 * entry that cannot be deleted and leaves the remaining entries in place.
	 */
	public boolean deleteDir(File dir) 
	{
		if (dir.isDirectory()) 
		{
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) 
			{
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

	/**
	 * Writes a timestamped line to stdout. When an exception is given, EXCEPTION replaces the
	 * priority, its message is logged and its stack trace goes to stderr; any error while
	 * formatting is caught so logging cannot throw to the caller.
	 */
	private static void logForDebug(String priority, String clazzName, String methodName, String message, Throwable exception)
	{
		try
		{
			String timeStamp = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS").format(new Date());
			if (exception == null)
			{
				System.out.println(timeStamp + " : " + priority + " : " + clazzName + ": " + methodName + " : " + message);
			}
			else
			{
				System.out.println(timeStamp + " : " + CONST_EXCEPTION + " : " + clazzName + ": " + methodName + " : " + exception.getMessage());
				exception.printStackTrace(System.err);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace(System.err);
		}
	}	
}
