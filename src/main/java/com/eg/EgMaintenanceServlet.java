package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.admin.EgBulkUploadMaintenancePolicyHelper;
import com.zenrero.admin.EgMaintenanceUtility;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;
import com.zenrero.util.multipart.FilePart;
import com.zenrero.util.multipart.MultipartParser;
import com.zenrero.util.multipart.ParamPart;
import com.zenrero.util.multipart.Part;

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
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import net.sf.json.JSONObject;

public class EgMaintenanceServlet extends HttpServlet {

 	
    public void service (HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		EgMaintenanceUtility utility = new EgMaintenanceUtility();
		HttpSession session = req.getSession();
		User user = UserRegistry.getInstance().getUser(session.getId(),true);
		String en_lang = IniUI.getInstance().getDefaultLanguage();
		String lang =en_lang;
		
		if(user != null) {
			lang = user.getLanguage();
		}
		
		AuditLogThread alt = new AuditLogThread();
		alt.setValue("Category","Admin");
		alt.setValue("User_id",user.getLoginID());
		alt.setValue("Host_ip",User.getUserIP(session.getId()));
		alt.setValue("Session_id",session.getId());
		
        String urlLink = "";
        try {
			//disabling caching to get over of caching by the browsers
			if (!EgInstallInfo.isSSL()) {
				res.setHeader("Cache-Control", "no-store");
				res.setDateHeader("Expires", -1);
				res.setHeader("Pragma", "no-cache");
			}
			
			String frameNav = req.getParameter ("opt");
			
			if (frameNav != null && frameNav.equals("Tree")) {				
				urlLink = "egMaintenanceTree.jsp";				
			} else if (frameNav != null && frameNav.equals("createPolicy")) {				
				urlLink = "egMaintenancePolicyCreation.jsp";				
			} else if (frameNav != null && frameNav.equals("createPolicyGroup")) {				
				urlLink = "egMPolicyGrpCreation.jsp";				
			} else if (frameNav != null && frameNav.equals("modifyGroup")) {				
				urlLink = "egMPolicyGrpCreation.jsp?operation=modify";				
			} else if (frameNav != null && frameNav.equals("addToGroup")) {				
				urlLink = "egMPolicyGrpCreation.jsp?operation=addToGroup";				
			} else if (frameNav != null && frameNav.equals("Analysis")) {				
				urlLink = "egMaintenanceAnalysis.jsp";				
			} else if(frameNav != null && frameNav.equals("deletePolicy")) {
				String PolicyName = req.getParameter("PolicyName");
				String nodePid = req.getParameter("nodePid");
				String parentNodeIndex = req.getParameter ("parentNodeName");				
				
                utility.deletePolicy(PolicyName);                                                               

				Vector resultVector = new Vector();
				resultVector.addElement("Policy Deletion");
				resultVector.addElement("/final/admin/egMaintenancePolicygroupList.jsp");
				resultVector.addElement("Home");	
				resultVector.addElement("Policy '"+PolicyName+"' deleted from eG System.");
				session.putValue("vec_Results", resultVector);
			
				session.setAttribute("adminLastAccessedURL","/final/servlet/com.eg.EgMaintenanceServlet?opt=Tree&treeViewSrc=/final/admin/egUnassociatedPolicyList.jsp?");	    		

				alt.setValue("Module","Maintenance Periods");
				alt.setValue("Activity","Define Policy");
				alt.setValue("Description","Policy " + PolicyName+ " has been deleted");
				alt.sendItToDB();
				
				urlLink="egMaintenanceTree.jsp?nodePid="+nodePid+ "&parentNodeName=" + parentNodeIndex+"&process=PolicyDeletion&treeViewSrc=/final/admin/egMaintenanceResults.jsp?";   
			} else if(frameNav != null && frameNav.equals("dissociatePolicy")) {
				String PolicyName = req.getParameter("PolicyName");
				String nodePid = req.getParameter("nodePid");
				String parentNodeIndex = req.getParameter ("parentNodeName");
				
				utility.deletePolicyFromGroup(parentNodeIndex,PolicyName);
				Vector resultVector = new Vector();
				resultVector.addElement("Policy Dissociation");
				resultVector.addElement("/final/admin/egMaintenancePolicygroupList.jsp");
				resultVector.addElement("Home");
			
				resultVector.addElement("Policy\t'"+PolicyName+"'"+" Dissociated from the Group\t'"+parentNodeIndex+"'.");
				session.putValue("vec_Results", resultVector);

				alt.setValue("Module","Maintenance Periods");
				alt.setValue("Activity","Define Groups");
				alt.setValue("Description","Policy " + PolicyName+ " has been dissociated from the Group "+parentNodeIndex+".");
				utility.getPoliciesFromGroup(parentNodeIndex);
				alt.sendItToDB();
				
				urlLink="egMaintenanceTree.jsp?nodePid="+nodePid+ "&parentNodeName=" + parentNodeIndex+"&process=PolicyDissociate&treeViewSrc=/final/admin/egMaintenanceResults.jsp?";   
			} else if(frameNav != null && frameNav.equals("deletePolicyGroup")) {
				String PolicyGroupName = req.getParameter("PolicyGroupName");                                
				Vector resultVector = new Vector();
				utility.deletePolicyGroup(PolicyGroupName);	
			
				resultVector.addElement("PolicyGroup Deletion");
				resultVector.addElement("/final/admin/egMaintenancePolicygroupList.jsp");
				resultVector.addElement("Home");	
				resultVector.addElement("Policy Group '"+PolicyGroupName+"' deleted from eG System.");
				session.putValue("vec_Results", resultVector);
				alt.setValue("Module","Maintenance Periods");
				alt.setValue("Activity","Define Groups");
				alt.setValue("Description","Group " + PolicyGroupName +" has been deleted");
				alt.sendItToDB();
				urlLink = "egMaintenanceTree.jsp?process=GroupDeletion&treeViewSrc=/final/admin/egMaintenanceResults.jsp?";   
			} else if(frameNav != null && frameNav.equals("groupProcess")) {		
                                urlLink = "egMPolicyGrpCreationp.jsp";   
                        } else if(frameNav != null && frameNav.equals("associate")) {		
                                urlLink = "egAssociateDisassociatePolicies.jsp";   				
			} else if(frameNav != null && frameNav.equals("deleteunplannedpolicy")) {
				String PolicyName = req.getParameter("PolicyName");
				String policydisplayname = req.getParameter("policyDisplayName");
				String nodePid = req.getParameter("nodePid");
				String parentNodeIndex = req.getParameter ("parentNodeName");

				utility.deleteUnplannedMaintenancePolicy(PolicyName);
				Vector resultVector = new Vector();

				resultVector.addElement("Policy Deletion");
				resultVector.addElement("/final/admin/egMaintenancePolicygroupList.jsp");
				resultVector.addElement("Home");
				resultVector.addElement("Quick Maintenance Policy '"+policydisplayname+"' deleted from eG System.");
				session.putValue("vec_Results", resultVector);

				session.setAttribute("adminLastAccessedURL","/final/servlet/com.eg.EgMaintenanceServlet?opt=Tree&treeViewSrc=/final/admin/egUnplannedMaintenancePolicyList.jsp?");
				alt.setValue("Module","Quick Maintenance Policies");
				alt.setValue("Activity","Define and Associate Policies");
				alt.setValue("Description","Quick Maintenance Policy " + PolicyName + " has been deleted");
				alt.sendItToDB();

				urlLink="egMaintenanceTree.jsp?nodePid="+nodePid+ "&parentNodeName=" + parentNodeIndex+"&process=UnplannedPolicydeletion&treeViewSrc=/final/admin/egMaintenanceResults.jsp?";
			}else if (frameNav != null && frameNav.equals("downloadMaintenancePolicyTemplateFile")) {	
				
				urlLink = "";	
				String installPath = EgInstallInfo.getInstallDir();										
				String finalPath=installPath+"/manager/tomcat/webapps/final/admin"+"";
				String xlsxFilePath = finalPath+"/QuickMaintenance/data/"+"";
				String xlsxFileName = "MaintenancePolicy.xlsx";
			
				res.setHeader("Content-Disposition", "attachment; filename=" + "\"" + xlsxFileName + "\"");
				FileInputStream fis;

				fis = new FileInputStream(xlsxFilePath+xlsxFileName);
				
				int len;
				try {
					PrintWriter fileOutStream = res.getWriter ();
					
					while ((len = fis.read()) != -1) {
						fileOutStream.write(len);
					}
				} finally {
					fis.close();
				}

			}else if (frameNav != null && frameNav.equalsIgnoreCase("uploadMaintenancePolicy")) {	
				urlLink = "";			
				String errorMsg = "";
				
				String filename = "BulkServerMaintenancePolicyDetails";
				String createPolicyForperiod=req.getParameter("policyNamePrefixVal");
				String installPath = EgInstallInfo.getInstallDir();
				installPath=StringUtils.replace(installPath,'\\','/');				
				
				Hashtable mpformParameters = new Hashtable();
				Hashtable mpfileUpload = new Hashtable();
				EgBulkUploadMaintenancePolicyHelper bulkMaintenancePolicyHelper=new EgBulkUploadMaintenancePolicyHelper();
				int fileSizeLimitExceeded=0;
				int maxFileSizeLimit=1;
				try {
									
					maxFileSizeLimit=bulkMaintenancePolicyHelper.getMaxFileUploadSize();	
					MultipartParser mpr = new MultipartParser(req, 10 * 1024 * 1024);
					com.zenrero.util.multipart.Part part;
					String filePath = "";
					while ((part = mpr.readNextPart()) != null) {
						String name = part.getName();
						if (part.isParam()) {
							mpformParameters.put(name, ((ParamPart) part)
									.getStringValue());
						} else if (part.isFile()) { // it's a file part
							FilePart filePart = (FilePart) part;
							mpformParameters.put("#" + name, name);
		
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							filePart.writeTo(bos);
							byte data[] = bos.toByteArray();
							bos.flush();
							bos.close();
		
							if (data.length > 0) {								
								mpformParameters.put(name + "_name", filePart
										.getFileName());
								mpfileUpload.put(name, data);
		
							}
		
						}
		
					}
		
				}catch (java.io.IOException ex) {
					String chkException = ex.toString();
					if (chkException != null && chkException.indexOf("java.io.IOException: Posted content length of") > -1) {
						fileSizeLimitExceeded = 1;
					}
					System.out.println(ex);
					ex.printStackTrace();
				} catch (Throwable t) {
					t.printStackTrace();
				}
				Iterator fileIt = mpfileUpload.keySet().iterator();
			
				byte[] filedata = null;
			

				int fileuploadcount = 0;

				File uploadfile=new File(installPath+ "/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/");
				
				if(!uploadfile.isDirectory()) {
					uploadfile.mkdir();
				}
				File bulkDir = uploadfile.getCanonicalFile();
				
				while (fileIt.hasNext()) {
					String counter = (String) fileIt.next();

					String filetitle = (String) mpformParameters.get(counter + "_name");					
					filedata = (byte[]) mpfileUpload.get(counter);			
					if (!filetitle.endsWith(".xls") && !filetitle.endsWith(".xlsx")) {
						continue; // only the sheets prepareMaintenancePolicyDetails reads go into the web application's folder
					}
					String uploadName = filename + filetitle.substring(filetitle.indexOf("."));
					File target = new File(installPath+ "/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ uploadName).getCanonicalFile();
					if (!bulkDir.equals(target.getParentFile())) {
						continue;
					}
					filename = uploadName;
				
					bulkMaintenancePolicyHelper.checkRollFile(filename);
					
					uploadfile = new File(installPath+ "/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ filename);
					FileOutputStream fop = new FileOutputStream(uploadfile);

					fop.write(filedata);

					fop.flush();
					fop.close();

					fileuploadcount++;
				}
				File fileImportCheck = new File(installPath+ "/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ filename);
				if(fileImportCheck != null) {				
					long fileSizeDisp = fileImportCheck.length()/1024/1024;
					if(maxFileSizeLimit==0){
						maxFileSizeLimit=1;
					}
					Long maxFileSize = new Long(maxFileSizeLimit);
					if(fileSizeDisp > maxFileSizeLimit) {
						fileSizeLimitExceeded = 1;
						fileImportCheck.delete(); //deleting file
					}
				}
				
				if(fileSizeLimitExceeded == 1) {
					JSONObject json = new JSONObject();
					json.put("isPoliciesCreated", new Boolean(false));
					json.put("ValidationErrorMsg", "Failed to upload xlsx file."+"Upload file size is more than "+ maxFileSizeLimit + " MB. Please upload xlsx file within "+ maxFileSizeLimit +" MB size");
					json.put("success", "true");
					res.setContentType("application/json;charset=UTF-8");
					res.getWriter().write(json.toString());
				}else {
				
					Hashtable maintenancePolicyDetailsHashTable=bulkMaintenancePolicyHelper.prepareMaintenancePolicyDetails(installPath+ "/manager/tomcat/webapps/final/admin/QuickMaintenance/Bulk/"+ filename,createPolicyForperiod);
					JSONObject json = new JSONObject();		
					
					if (maintenancePolicyDetailsHashTable != null && !maintenancePolicyDetailsHashTable.isEmpty()) {
						boolean	isPoliciesCreated=bulkMaintenancePolicyHelper.saveMaintenancePolicyDetails(user,session.getId(), maintenancePolicyDetailsHashTable);
						json.put("isPoliciesCreated", new Boolean(isPoliciesCreated));
					}
					else {
						json.put("isPoliciesCreated", new Boolean(false));
						if(!StringUtils.isNull(bulkMaintenancePolicyHelper.getValidationErrorMsg())) {
							json.put("ValidationErrorMsg", bulkMaintenancePolicyHelper.getValidationErrorMsg());
						}
						else {
							json.put("ValidationErrorMsg", "Failed to upload xlsx file."+"Please upload valid xlsx file");
						}
					}
	
					json.put("success", "true");
	
					res.setContentType("application/json;charset=UTF-8");
					res.getWriter().write(json.toString());
					
				}
				
					
			}
		
							
				
			if (urlLink != null && !urlLink.equals("")) {
				req.getRequestDispatcher("/admin/"+urlLink).forward(req, res);
								
			} 
        } catch (Exception e) {
			e.printStackTrace();
        }

	}
}
