package com.eg;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.activation.MimetypesFileTypeMap;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgLicenseMail
{
        String host;
        String user = null;
        String pass = null;
        String mailProtocol = "SMTP";
        String mailHostPort = "25";
	String sourceId     = "eG_License";
	String licenseExp="";
         /**
          * Set once the HTTP fallback has been tried. Nothing in this class resets it.
          */
         boolean locationException = false;	
	int license_days;
	private EgConfigInfo confInfo = new EgConfigInfo("manager");
        /**
         * afile and zipfile are rewritten to per-server names while sending. These are only the
         * starting values.
         */
        public  String afile = EgInstallInfo.getInstallDir()+"/manager/logs/license.txt";
	public static String CSCAuditInfo = EgInstallInfo.getInstallDir()+"/manager/config/AuditInfo.dat";
	public static String CSCAuditZip =  EgInstallInfo.getInstallDir()+"/manager/config/AuditInfo.zip";
	public EgLicenseUsageSummary ld;
	public EgLicenseReporting eglicreport = new EgLicenseReporting();
	public  String zipfile = EgInstallInfo.getInstallDir()+"/manager/logs/license.zip";
		public String format = EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini";
		/**
		 * These ini files are read each time an instance is built, so later edits need a new
		 * instance.
		 */
		public IniFile info = new IniFile(format);
            String Mail_sender = info.getValue("MISC_ARGS","MailSender");
		/**
		 * Holds the sender from the last getSourceId call, and createLicenseDetailsfile passes it
		 * on.
		 */
		public  String temp = "";
		public static int BUFFER_SIZE = 10240;
		EgBackupMailServer backupMailServer = new EgBackupMailServer();

		// attachment option (single or zip)
                String format1 = EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini";
                IniFile infos = new IniFile(format1);
                public String LicAttachmentOption = infos.getValue("EGLIC","LicenseAttachmentOption");

                // license and zone usage mail settings
                public String mgrMiscPath = EgInstallInfo.getInstallDir() + "/manager/config/eg_mgrmisc.ini";
                public String servicesPath = EgInstallInfo.getInstallDir() +"/manager/config/eg_services.ini";
                IniFile mgrMiscObj = new IniFile(mgrMiscPath);
                IniFile servicesObj= new IniFile(servicesPath);
                private String licenseUsageValue = mgrMiscObj.getValue("EgCert_Usage","CertUsageMail");
                private String zoneUsageValue = mgrMiscObj.getValue("EgCert_Usage","ZoneUsageMail");
                private String zoneUsageReport = servicesObj.getValue("ZoneAndUserCertUsage","ZoneWiseCertReport");
                private String SelAttType = mgrMiscObj.getValue("EgCert_Usage","SelectedAttachmentType");
                private  ArrayList  farr = new ArrayList();
				private ArrayList fileArr = new ArrayList();
                EgDateInfo dateInfo= new EgDateInfo();

                String isPrivate = "Private";

		/**
		 * Without credentials the instance uses no SMTP auth, port 25 and plain SMTP.
		 */
		public EgLicenseMail(String host) {
			this.host = host;
			this.user = null;
			this.pass = null;
                        // SelectedAttachmentType falls back to PDF when it is unset.
                        if(SelAttType  == null || SelAttType.length() == 0 ) {
                                  SelAttType = "PDF";
                        }
		}

		public EgLicenseMail(String host, String user, String pass) {
			this.host = host;
			this.user = null;
			this.pass = null;
			// A user of "none" in any case, or an empty user, means no authentication. An empty
			// password is stored as null.
			if ((user != null) && (user.length() > 0) && (!user.equalsIgnoreCase("none")))
				this.user = user;
			if ((pass != null) && (pass.length() > 0))
				this.pass = pass;
                        if(SelAttType  == null || SelAttType.length() == 0 ) {
                                  SelAttType = "PDF";
                        }

		}

		public EgLicenseMail(String host, String user, String pass, String mailHostPort, String mailProtocol) {
			this.host = host;
			this.user = null;
			this.pass = null;
			if ((user != null) && (user.length() > 0) && (!user.equalsIgnoreCase("none")))
				this.user = user;
			if ((pass != null) && (pass.length() > 0))
				this.pass = pass;
			// Port and protocol are taken as given, with no default for null. A null protocol sets
			// neither TLS option.
			this.mailHostPort = mailHostPort;
			this.mailProtocol = mailProtocol;
                        if(SelAttType  == null || SelAttType.length() == 0 ) {
                                  SelAttType = "PDF";
                        }

		}


		/**
		 * Builds the report at afile and returns its lic_days. licenseExp keeps the value from
		 * write_bytes_private, which sentHTTP posts later. Zone usage is added only when
		 * ZoneWiseCertReport is yes.
		 */
		public int createLicenseDetailsfile()
		{
				ld = new EgLicenseUsageSummary(afile);
					    ld.ip_host();
					    ld.License_information();
					    ld.usage_information(isPrivate);
					    if (zoneUsageReport.equalsIgnoreCase("yes")) {
					      ld.zone_usage();
					    }
					    ld.disp(this.temp);
					    this.licenseExp = ld.write_bytes_private();

			return ld.lic_days;

		}

    /**
     * Text and PDF types build the license part when CertUsageMail is yes and the zone part when
     * ZoneUsageMail is yes. With license usage off, only the zone part is written. CSV is built
     * only when license usage is on. In every other case no report is written, and only lic_days
     * of the fresh summary comes back.
     */
    public int createLicenseDetailsfileforAttType()
	{
           ld = new EgLicenseUsageSummary(afile);
		if(SelAttType.equalsIgnoreCase("Encrypted Text") || SelAttType.equalsIgnoreCase("pdf")) {
		 if(licenseUsageValue.equalsIgnoreCase("yes")) {
             	ld.ip_host();
				ld.License_information();
					ld.usage_information();
				         if(zoneUsageValue.equalsIgnoreCase("yes")) {
					          ld.zone_usage();
					}
					ld.disp(Mail_sender);
					
					this.licenseExp = ld.write_bytes();
		 } else if(zoneUsageValue.equalsIgnoreCase("yes")) {
                                  ld.zone_usage();
                                ld.disp(Mail_sender);

                                    this.licenseExp = ld.write_bytes();
		 }
		} else if(SelAttType.equalsIgnoreCase("csv") && licenseUsageValue.equalsIgnoreCase("yes")) {
		                        ld.ip_host();
                                                    ld.License_information();
                                                        ld.usage_information();
                                                         ld.disp(Mail_sender);
                                                            ld.createLicCsv();

		}
			return ld.lic_days;

		}
	/**
	 * Deletion order is the zip, then the per-group files (each archived first), then afile. The
	 * paths are whatever the last send rewrote them to.
	 */
	public void removeLicenseFile() throws IOException {
		File file = new File(this.zipfile);
		file.delete();
                removeGroupWiseUsageFile();
		File file1 = new File(this.afile);
		file1.delete();
	}

	public void removeGroupWiseUsageFile() throws IOException {
			int arr = farr.size();
			int filearr = fileArr.size();
			if(arr > 0) {

				 for (int i=0;i<arr;i++) {
				 	String licfileName = "";
				 	String extension = "";
					File tmpFile = (File)farr.get(i);
					String fLicnames = tmpFile.getName();
					// The copy keeps only the text before the first '_', so its timestamp sits
					// between the first and last '_', which deleteOldFiles relies on. A name
					// without '_' or '.' throws out of removeLicenseFile.
					licfileName = fLicnames.substring(0,fLicnames.indexOf("_"));
					extension = fLicnames.substring(fLicnames.lastIndexOf("."));
					write_file_temp(tmpFile,licfileName,extension);
					deleteOldFiles();
					// The original is deleted even when the copy failed, because write_file_temp
					// swallows its errors.
					tmpFile.delete();


				 }

			} 

		}

	public void write_file_temp(File fl,String licfileName,String extension) {
	try{
			 	int tmpFileSize = 18024;
				 byte[] buf = new byte[tmpFileSize];
				 FileInputStream fin = null;
				 DataOutputStream outdata = null;
				 String tmpDir = EgInstallInfo.getInstallDir() + "/manager/LicenseUsageMail/";
				 File fileC = new File(tmpDir);
		   		// folder that keeps copies of the sent usage files
				 	if (!fileC.exists()) {
				   	// mkdir creates only the last directory level, so the manager directory must
				   	// already exist.
				   	fileC.mkdir();
				    } 
				   String licUsageMailName = licfileName;
				     Date currentDate = dateInfo.egetRealDate();
				     long timeMilliseconds = currentDate.getTime();
					 SimpleDateFormat formatter=new SimpleDateFormat("dd-MMM-yyyy");
			  		 String strDate = formatter.format(currentDate);
				   
				      // The copy is named <prefix>_<epoch millis>_<dd-MMM-yyyy><ext>. The date
				      // part holds no '_', so the millis stay recoverable. Month names follow the
				      // default locale.
				      outdata = new DataOutputStream(new FileOutputStream(tmpDir + licUsageMailName + "_" + timeMilliseconds+"_" +strDate+extension));
				      
				      fin = new FileInputStream(fl);
				      int read = 0;
				      while ((read = fin.read(buf)) > 0) {
				        outdata.write(buf, 0, read);
				      }	
				         
				      outdata.close();  
				      fin.close();
				     
	}
	catch(Exception e)
	{
		System.out.println(e);
	}
			
	}


	// deletes stored copies older than a year
	public void deleteOldFiles() {
			String tmpDir = EgInstallInfo.getInstallDir() + "/manager/LicenseUsageMail/";
		    File fileC = null;
		    long oldCommonTime = 365L;
		    fileC = new File(tmpDir);
		    File[] fileArr = fileC.listFiles();
		    if (fileArr != null)
		      for (int fileCnt = 0; fileCnt < fileArr.length; fileCnt++) {
		        try {
		          File fileOb = fileArr[fileCnt];
		          String fileNm = fileOb.getName();
		          // Takes the text between the first and the last '_', which is the millis written
		          // by write_file_temp. A file named any other way throws here and is kept.
		          fileNm = fileNm.substring(fileNm.indexOf("_") + 1, fileNm.lastIndexOf("_"));
		          // 365 days × 86,400,000 ms is 31,536,000,000 ms. The L suffixes keep this in
		          // long arithmetic, where int would overflow. Age is measured against
		          // egetRealDate and the name, not the file's time on disk.
		          if (fileOb.isFile() && dateInfo.egetRealDate().getTime() - Long.parseLong(fileNm) > 86400000L * oldCommonTime) {
		            fileOb.delete();
		          }
		        } catch (Exception e) {
		          e.printStackTrace();
		        } 
		      }
		  }




		public void createZip(File LicenseFile) throws IOException {
			FileInputStream fis = null;
			try {
				String fileName = LicenseFile.getName();
				byte[] buf = new byte[18024];
				
				// A missing input falls back to logs/license.txt, but the entry keeps the name
				// taken from the original argument.
				if (!LicenseFile.exists()) {
					File afileObj = new File(this.afile);
					LicenseFile = new File(EgInstallInfo.getInstallDir()+"/manager/logs/" + "license.txt");
				}
				// Overwrites zipfile, whose name was set by the last path rewrite.
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(this.zipfile));
				// -1 is Deflater.DEFAULT_COMPRESSION.
				out.setLevel(-1);
				fis = new FileInputStream(LicenseFile);
				out.putNextEntry(new ZipEntry(fileName));
				int len;
				while ((len = fis.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.closeEntry();
				fis.close();
				out.close();
			}catch(Exception e)
			{
				// Errors are logged and swallowed, so callers cannot tell a missing zip from a
				// good one.
				e.printStackTrace();
				System.out.println("Error Message::::"+e.getMessage());
			}
		}

		public void createZip(ArrayList vect) throws IOException {
		  String licfileName = "";
		  FileInputStream fis = null;
		  File file = null;
		  int size = 18024;
		  String extension = "";
		  // Created outside the try, so a failure to open zipfile reaches the caller as an
		  // IOException.
		  ZipOutputStream out = new ZipOutputStream(new FileOutputStream(this.zipfile));
		  try {
		    for (int i = 0; i < vect.size(); i++) {
		      file = (File)vect.get(i);
		      licfileName = file.getName();
			  String licName = licfileName.substring(0,licfileName.indexOf("_"));
				extension = licfileName.substring(licfileName.lastIndexOf("."));
				if (!file.exists()) {
					file = new File(EgInstallInfo.getInstallDir()+"/manager/logs/" + licName+extension);
				}

		      out.setLevel(-1);
		      fis = new FileInputStream(file);
		      // putNextEntry closes the previous entry, so one closeEntry after the loop is
		      // enough.
		      out.putNextEntry(new ZipEntry(licfileName));
		      byte[] buf = new byte[size];
		      int len;
		      while ((len = fis.read(buf)) > 0) {
		        out.write(buf, 0, len);
		      }
		      fis.close();
		    } 
		    out.closeEntry();
		    out.close();
		  } catch (Exception e) {
		    e.printStackTrace();
		    System.out.println("Error Message::::" + e.getMessage());
		  } 
		}

		/**
		 * Unlike createZip, nothing is caught here. Any I/O error reaches the caller, and in
		 * sendMailToCSC that ends in the outer catch with false.
		 */
		public void createZipForCSC(File LicenseFile) throws IOException {
			String fileName = LicenseFile.getName();
			byte[] buf = new byte[18024];
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(this.CSCAuditZip));
			out.setLevel(-1);
			FileInputStream fis = new FileInputStream(LicenseFile);
			out.putNextEntry(new ZipEntry(fileName));
			int len;
			while ((len = fis.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.closeEntry();
			fis.close();
			out.close();
		}


		public boolean sendMail(Vector alertInfo,int max_license_days,boolean lic_data) {

			boolean isEgLicensedomain = false;
			// Hosts whose domain matches the configured list never send and return false before
			// anything is built.
			String domainName = getDomainName();
			if (domainName != null && domainName.length() > 0) {
				isEgLicensedomain = checkDomain(domainName);
			}
			if (isEgLicensedomain) {
				System.out.println("license Mail not sent beacause eG manager is in vendor domain.");
				return false;
			}
			
			String addrlist = "";
			FileDataSource fds= null;
                        MimeBodyPart attachmentPart = null;
			// Index 2 of alertInfo must hold an Integer license type on entry, and -1 marks a
			// permanent license. The slot is overwritten with the subject text below, so the same
			// vector cannot be passed in again unchanged.
			int licenseType = ((Integer)alertInfo.get(2)).intValue();
			EgSpecsInfo specs = new EgSpecsInfo("manager");
			MimeBodyPart messageBodyPart = null;
			Multipart multipart = null;
			String egServer = specs.getEGServer();
			String licenseFile = "";
            String subject = "";
						
			String format = EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini";
            IniFile info = new IniFile(format);
            String smtpTimeoutStr = info.getValue("MISC_ARGS", "SMTP_TIMEOUT");
            // The default is 600,000 ms (10 minutes). SMTP_TIMEOUT is read in milliseconds, a
            // non-numeric value keeps the default, and the value is used for both connect and
            // read.
            int TIMEOUT = 10*60*1000;
            if( (smtpTimeoutStr != null) && (smtpTimeoutStr.length()>0)) {
                try {
                    TIMEOUT = Integer.parseInt(smtpTimeoutStr);
                } catch (Exception e) {}
            }

			// With lic_data the report goes by HTTP to the configured Location instead of SMTP.
			// The subject uses the padded "< name >" form.
			if (lic_data) {
				// Called for its side effect. It stores the sender in temp, which
				// createLicenseDetailsfile hands to disp, so it has to run before the report is
				// built.
				getSourceId(alertInfo);
				license_days = createLicenseDetailsfile();
				String compname = ld.getCompanyName();
				String text = null;
					if (licenseType == -1)
				text = "Permanent License Usage Report for eG manager on IP: <" +
							egServer + ">";
					else{						
						text = "License Usage Report for eG manager on IP: <" + egServer + ">";
					}
					
					if(domainName != null && domainName.length() > 0) 
						text += " with Domain Name: < "+domainName+" >";
					else if (compname != null && compname.length() > 0)
						text += " for < " +compname+" >";
					alertInfo.set(2,text);
					String format_temp = EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini";
					IniFile temp_info = new IniFile(format_temp);
					String value = temp_info.getValue("EGLIC", "Location");
                    return sentHTTP(alertInfo, max_license_days,compname,value);
			}

			try {

				Properties props = new Properties();
				String to = null;
				if (host == null || host.length() == 0) {
					System.err.println("EgMailAlert:sendMail: Mail host not defined");
					System.err.println("\nFailed to send mail");
					return false;
				}
					           
				// alertInfo is read in groups of four: sender, comma-separated recipients, subject
				// and body. Any other length is rejected before anything is sent.
				if (alertInfo.size() % 4 != 0) {
					System.err.println("EgMailAlert: Wrong user info");
					writeToLog("Wrong user info Vector " + alertInfo);
					return false;
				}
				sourceId = getSourceId(alertInfo);
				if ((sourceId == null) || (sourceId.equals("")))
					return false;
				props.put("mail.smtp.host",host);
                props.put("mail.smtp.port",mailHostPort);
                props.put("mail.smtp.timeout", TIMEOUT);
				props.put("mail.smtp.connectiontimeout", TIMEOUT);
			       SimpleAuthenticator auth=null;
                                if(user!=null) {
                                      props.put("mail.smtp.auth","true");
                                      auth=new SimpleAuthenticator();
                                      auth.setUsername(user);
                                      auth.setPassword(pass);
                                }
                                // SMTP-TLS upgrades a plain connection with STARTTLS. SMTP-SSL
                                // opens TLS from the start with no plain fallback. Any other value
                                // sets neither.
                                if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-TLS")){
                                        props.put("mail.smtp.starttls.enable","true");
                                }else if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-SSL")){
                                        props.put("mail.smtp.ssl.enable", "true");
                                        props.put("mail.smtp.socketFactory.fallback", "false");
                                        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                                }
                                // sendpartial lets the send go through to the accepted recipients
                                // when some are rejected.
                                props.put("mail.smtp.sendpartial", "true");
                                props.put("mail.from", sourceId);
                                           
				// auth is null when no user was given, and mail.smtp.auth is then left unset.
				Session session = Session.getInstance(props, auth);

//Office365 related configurations
int isOAuth2Authentication  = 0;
				String authType_str = info.getValue("OAUTH2_DETAILS", "AuthenticationType");
				// Any AuthenticationType other than OAUTH2 (in any case) sends through SMTP.
				if((authType_str!=null) && authType_str.equalsIgnoreCase("OAUTH2"))
					isOAuth2Authentication = 1;
				Office365MailSender office365MailSender = new Office365MailSender(); 
				String clientId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientId"));
				String clientSecret = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientSecret"));		
				String tenantId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "tenantId"));
				String oauthUser = info.getValue("OAUTH2_DETAILS", "oauthUser");

				MimeBodyPart messageBodyParts = null;
			    
				for (int i = 0; i < alertInfo.size(); i += 4) {
					MimeMessage message = new MimeMessage(session);
					messageBodyPart=new MimeBodyPart();
                    messageBodyParts=new MimeBodyPart();
					
					multipart = new MimeMultipart();
                    int day_max = 0;
					day_max = createLicenseDetailsfile();
					String compname = ld.getCompanyName();
					String text = null;
					String fileSuffix = "license_"+egServer;
					if (licenseType == -1)
				text = "Permanent License Usage Report for eG manager on IP: <" +
											   egServer + ">";
					else{
						
						text = "License Usage Report for eG manager on IP: <" + egServer + ">";
					}
					
					if(domainName != null && domainName.trim().length() > 0) {
						text += " with Domain Name: <"+domainName+">";
						fileSuffix = fileSuffix + "_"+domainName;
					} else if((compname != null && compname.trim().length() > 0)) {
						text += " for < " +compname+" >";
						fileSuffix = fileSuffix + "_"+compname;

					}
					
					afile  = afile.substring(0,afile.lastIndexOf("/"));
					zipfile = afile + "/"+fileSuffix.trim() +".zip";
    				afile = afile + "/"+fileSuffix.trim() +".pdf";
					// pdf attachment for the license mail
                    try{
						// The report is generated under a fixed name and then renamed to afile. If
						// either step fails, the attachment step below still runs against afile.
						File stmp = new File(EgInstallInfo.getInstallDir()+"/manager/logs/LicenseUsageReport.pdf");
						eglicreport.createLicPdf();
					    stmp.renameTo(new File(afile));
					} catch(Exception e) {
						e.printStackTrace();
					}


					alertInfo.set(2,text);
                    boolean lic_limit = false;
					// A max_license_days of -1 means no limit. Otherwise the report is attached
					// and mailed only while day_max is below it. When the limit is reached this
					// group is skipped, and the method ends with true without sending.
					if ((day_max < max_license_days) || (max_license_days == -1)) {
						lic_limit = true;
					}
					JSONArray attachment = new JSONArray();
					if (lic_limit) {
					if (!afile.equals("")) {
                                                   File file = new File(afile);
                                                   if(isOAuth2Authentication == 1) {
						FileTypeMap fTypeMap = MimetypesFileTypeMap.getDefaultFileTypeMap();
						JSONObject attachmentObject = new JSONObject();
						attachmentObject.put("@odata.type","#microsoft.graph.fileAttachment");
						attachmentObject.put("name",file.getName());
						attachmentObject.put("contentType",fTypeMap.getContentType(((String)afile).trim()));
						attachmentObject.put("contentBytes",office365MailSender.getEncodedFileContentBytes(afile,false));
						attachment.add(attachmentObject);
						} else {
						        fds = new FileDataSource(afile);
							messageBodyPart.setDataHandler(new DataHandler(fds));
                                                 messageBodyPart.setFileName(fds.getName());
                                                 multipart.addBodyPart(messageBodyPart);
						}
				       }

						String str = (String)alertInfo.elementAt(i+1);
						if((str == null) || (str.length()==0))
							str = "reports@vendor.example";
						// Recipients are split on commas only. Duplicates are dropped by exact
						// match, so differences in spacing or letter case still yield separate
						// entries. An empty list falls back to a fixed default address.
						StringTokenizer st = new StringTokenizer(str,",");
						ArrayList rcpts = new ArrayList();
						while (st.hasMoreTokens()) {
							String temp = st.nextToken();
							if (!(rcpts.contains(temp))) {
								rcpts.add(temp);
							}

						}
						InternetAddress TOaddress[] = new InternetAddress[rcpts.size()];
									for (int t=0;t<TOaddress.length;t++) {
										TOaddress[t] = new InternetAddress((String)rcpts.get(t));
									}
                                                       String mbp = (String)alertInfo.elementAt(i+3);
							messageBodyParts.setText(mbp);

					try {
						boolean status = false;
						if(isOAuth2Authentication == 1) {
							Hashtable parmsHash = new Hashtable();
							parmsHash.put("user",oauthUser);
							parmsHash.put("client_id",clientId);
							parmsHash.put("client_secret",clientSecret);
							parmsHash.put("tenantId",tenantId);
							parmsHash.put("to",rcpts);
							parmsHash.put("cc",new ArrayList());
							parmsHash.put("bcc",new ArrayList());
							parmsHash.put("subject",(String)alertInfo.elementAt(i+2));
							parmsHash.put("messageStr",mbp);
							parmsHash.put("isOAuth2Authentication","true");	
							parmsHash.put("contentType","html");
							parmsHash.put("isOauth2ValidAccess","true");
							parmsHash.put("attachment",attachment);
							ArrayList statusArr = office365MailSender.sendEmail(parmsHash);
							
							// Success needs exactly two entries back: "true" (in any case) first
							// and a blank second.
							if(statusArr!=null && statusArr.size()==2) {
								String Stringstatus = (String)statusArr.get(0);
								if(((String)statusArr.get(1)).trim().equals("") && Stringstatus.equalsIgnoreCase("true")) {
									status = true;
								}
							
							}
						}else{
						message.setRecipients(Message.RecipientType.TO, TOaddress);
						message.setFrom(new InternetAddress(sourceId));
						message.setSubject((String)alertInfo.elementAt(i+2),"UTF-8");
						subject = (String)alertInfo.elementAt(i+2);
						message.setContent(multipart);
						message.saveChanges();
						// The text part is added after the attachment, so it follows it in the
						// multipart.
						multipart.addBodyPart(messageBodyParts);
						Transport tp = session.getTransport("smtp");
						tp.connect(host,user,pass);
						// If connect returns without a connection, the backup server's result is
						// returned directly and none of the cleanup below runs.
						if(!tp.isConnected()){
							if(backupMailServer.sendUsingBackupMailServer(sourceId,subject,multipart,null,TOaddress,null,null,null))
								return true;
							else
								return false;
						}
						tp.sendMessage(message,message.getAllRecipients());
						tp.close();
					status = true;
					}
						// audit details also go to CSC when the company or the sender refers to it
						String smtpFrom = "";
						if(alertInfo != null && alertInfo.size() > 0)
							smtpFrom = (String)alertInfo.get(0);
						
						// An extra audit mail goes out when the company name or the sender address
						// contains the marker. compname comes from the summary and must not be
						// null here.
						if((compname.toLowerCase().indexOf("csc")) > -1 || (smtpFrom.toLowerCase().indexOf("csc")) > -1)
							 sendMailToCSC(alertInfo,max_license_days,day_max,"licenseMail");
					
						// The report files are removed only on this path. removeLicenseFile also
						// archives the per-group copies.
						removeLicenseFile();
						return status;

					} catch (Exception e)
					{
                        boolean status = false;
						 // Fallback order is the backup mail server first, then one HTTP post to
						 // the configured Location. locationException is set only to true in this
						 // class, so an instance takes the HTTP route at most once.
						 if(!backupMailServer.sendUsingBackupMailServer(sourceId,subject,multipart,null,TOaddress,null,null,null) && !locationException) {
                        String format1 = EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini";
        			IniFile info1 = new IniFile(format1);
        				String location = info1.getValue("EGLIC", "Location");
                                locationException = true;
                                status = sentHTTP(alertInfo, max_license_days,compname,location);
                        }
                        return status;
					}
					}
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		public boolean sendMail(Vector alertInfo,int max_license_days,boolean lic_data,HashMap fnames)
		{

			boolean isEgLicensedomain = false;
			String domainName = getDomainName();
			if (domainName != null && domainName.length() > 0) {
				isEgLicensedomain = checkDomain(domainName);
			}
			if (isEgLicensedomain) {
				System.out.println("license Mail not sent beacause eG manager is in vendor domain.");
				return false;
			}
			String addrlist = "";
			FileDataSource fds= null;
                        MimeBodyPart attachmentPart = null;
			// Same precondition as the other sendMail: index 2 must be an Integer license type.
			int licenseType = ((Integer)alertInfo.get(2)).intValue();
			EgSpecsInfo specs = new EgSpecsInfo("manager");
			MimeBodyPart messageBodyPart = null;
			Multipart multipart = null;
			String egServer = specs.getEGServer();
			String licenseFile = "";
            String subject = "";

			String format = EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini";
            IniFile info = new IniFile(format);
            String smtpTimeoutStr = info.getValue("MISC_ARGS", "SMTP_TIMEOUT");
            int TIMEOUT = 10*60*1000;
            if( (smtpTimeoutStr != null) && (smtpTimeoutStr.length()>0)) {
                try {
                    TIMEOUT = Integer.parseInt(smtpTimeoutStr);
                } catch (Exception e) {}
            }

			try {

				Properties props = new Properties();
				String to = null;
				if (host == null || host.length() == 0) {
					System.err.println("EgMailAlert:sendMail: Mail host not defined");
					System.err.println("\nFailed to send mail");
					return false;
				}
				if (alertInfo.size() % 4 != 0) {
					System.err.println("EgMailAlert: Wrong user info");
					writeToLog("Wrong user info Vector " + alertInfo);
					return false;
				}
				sourceId = getSourceId(alertInfo);
				if ((sourceId == null) || (sourceId.equals("")))
					return false;
				props.put("mail.smtp.host",host);
                props.put("mail.smtp.port",mailHostPort);
                props.put("mail.smtp.timeout", TIMEOUT);
				props.put("mail.smtp.connectiontimeout", TIMEOUT);

			       SimpleAuthenticator auth=null;
                                if(user!=null) {
                                      props.put("mail.smtp.auth","true");
                                      auth=new SimpleAuthenticator();
                                      auth.setUsername(user);
                                      auth.setPassword(pass);
                                }
                                if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-TLS")){
                                        props.put("mail.smtp.starttls.enable","true");
                                }else if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-SSL")){
                                        props.put("mail.smtp.ssl.enable", "true");
                                        props.put("mail.smtp.socketFactory.fallback", "false");
                                        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
                                }
                                props.put("mail.smtp.sendpartial", "true");
                                props.put("mail.from", sourceId);

				Session session = Session.getInstance(props, auth);
//Office365 related configurations
int isOAuth2Authentication  = 0;
				String authType_str = info.getValue("OAUTH2_DETAILS", "AuthenticationType");
				if((authType_str!=null) && authType_str.equalsIgnoreCase("OAUTH2"))
					isOAuth2Authentication = 1;

				Office365MailSender office365MailSender = new Office365MailSender();
				String clientId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientId"));
				String clientSecret = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientSecret"));
				String tenantId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "tenantId"));
				String oauthUser = info.getValue("OAUTH2_DETAILS", "oauthUser");


				// only the first entry of alertInfo is used; every path below returns
				for (int i = 0; i < alertInfo.size(); i += 4) {
					MimeMessage message = new MimeMessage(session);
					messageBodyPart=new MimeBodyPart();
					MimeBodyPart messageBodyParts=new MimeBodyPart();
					multipart = new MimeMultipart();
					// The report content depends on SelAttType and the two usage flags; see
					// createLicenseDetailsfileforAttType.
					int day_max = createLicenseDetailsfileforAttType();
					String compname = ld.getCompanyName();
					String text = null;
					String fileSuffix = "license_"+egServer;
					if (licenseType == -1) {
						text = "Permanent License Usage Report for eG manager on IP: <" +egServer + ">";
					}	else{
						text = "License Usage Report for eG manager on IP: <" + egServer + ">";
					}

					if(domainName != null && domainName.trim().length() > 0) {
						text += " with Domain Name: <"+domainName+">";
						fileSuffix = fileSuffix + "_"+domainName;
					} else if((compname != null && compname.trim().length() > 0)) {
						text += " for < " +compname+" >";
						fileSuffix = fileSuffix + "_"+compname;

					}

					afile  = afile.substring(0,afile.lastIndexOf("/"));
					zipfile = afile + "/"+fileSuffix.trim() +".zip";
	// Same renaming as in sendMail, but ending in ".txt".
	afile = afile + "/"+fileSuffix.trim() +".txt";
					Iterator mapit = fnames.keySet().iterator();
					String licNames = "";
					int licFiles = 0;
					String Temp = "";
                     
                     // source file name before renaming
				    String namevalue = "";
					
					ArrayList fls = new ArrayList();
					try{
					// For "Encrypted Text" the plain report is renamed to afile and queued in
					// farr. Other types rely only on the files named in fnames.
					if(licenseUsageValue.equalsIgnoreCase("yes")) {
						if(SelAttType.equalsIgnoreCase("Encrypted Text")) {
						File fcmp = new File(EgInstallInfo.getInstallDir()+"/manager/logs/license.txt");
						fcmp.renameTo(new File(afile));
						File fyes = new File(afile);
						farr.add(fyes);
						}
						
					} else if(zoneUsageValue.equalsIgnoreCase("yes") && licenseUsageValue.equalsIgnoreCase("no")) {
						if(SelAttType.equalsIgnoreCase("Encrypted Text")) {
							File fcmp = new File(EgInstallInfo.getInstallDir()+"/manager/logs/license.txt");
							fcmp.renameTo(new File(afile));
							File fyes = new File(afile);
							farr.add(fyes);
					}
					}
					while(mapit.hasNext())
                    {
                        licNames = (String) mapit.next();
                        Temp = licNames;
                        licNames = licNames +"_"+egServer;
                        String filePath = EgInstallInfo.getInstallDir() + "/manager/logs/";
                        ArrayList farray = (ArrayList) fnames.get(Temp);
                        boolean focusArea = (Boolean)farray.get(0);
						String extension = (String)farray.get(1);
                        namevalue = Temp + extension;
					    if(focusArea) {
							fls.add(Temp);
						}
                     	if((domainName != null) && (domainName.trim().length()>0)) {
								licNames = licNames + "_" + domainName;
                                                }
						else if ((compname != null) && (compname.trim().length()>0)) {
								licNames = licNames + "_" + compname;
						}

						File ft = new File(filePath+licNames.trim() + extension);
						File fcmp = new File(EgInstallInfo.getInstallDir()+"/manager/logs/"+namevalue);
						// The target path is queued in farr whether or not the rename succeeded.
						fcmp.renameTo(ft);
						File fyes = new File(EgInstallInfo.getInstallDir()+"/manager/logs/"+licNames.trim() + extension);
						farr.add(fyes);

                     }
			     } catch(Exception e)
				{
					e.printStackTrace();
				}	
					alertInfo.set(2,text);
					boolean lic_limit = false;
					if ((day_max < max_license_days) || (max_license_days == -1)) {
						lic_limit = true;
					}
					String attPath = "";
					if (lic_limit) {
						// With nothing queued, no mail goes out and this pass returns false.
						if(farr.size() > 0) {
							String str = (String)alertInfo.elementAt(i+1);
							String mbp = "";
								if((str == null) || (str.length()==0))
									str = "reports@vendor.example";
								StringTokenizer st = new StringTokenizer(str,",");
								ArrayList rcpts = new ArrayList();
								while (st.hasMoreTokens()) {
									String temp = st.nextToken();
									if (!(rcpts.contains(temp))) {
										rcpts.add(temp);
									}
								}
								InternetAddress TOaddress[] = new InternetAddress[rcpts.size()];
								for (int t=0;t<TOaddress.length;t++) {
									TOaddress[t] = new InternetAddress((String)rcpts.get(t));
								}
								// With the zip option, a single PDF is sent as is, while a single
								// file of any other type, or several files, are zipped into
								// zipfile. Without the zip option, afile is attached alone.
								if(LicAttachmentOption.equalsIgnoreCase("zip")) {
								if(farr.size() == 1) {
								File file = (File)farr.get(0);
								String lname = file.getName();
								String extens3 = lname.substring(lname.lastIndexOf(".")+1);
								if(extens3.equalsIgnoreCase("pdf")) {
								    fds = new FileDataSource(file);
								    attPath = EgInstallInfo.getInstallDir()+"/manager/logs/"+lname;
								}
								else {
									createZip(farr);
									fds = new FileDataSource(zipfile);
									attPath = zipfile;

								}
								}
								else {
									createZip(farr);
									fds = new FileDataSource(zipfile);
									attPath = zipfile;
								}
								}
								else {
									fds = new FileDataSource(afile);
									attPath = afile;
								}
								messageBodyPart.setDataHandler(new DataHandler(fds));
								messageBodyPart.setFileName(fds.getName());
								multipart.addBodyPart(messageBodyPart);
								
							   
								// The body starts with the caller's text only when one of the
								// usage mails is enabled. The extra sentences depend on the
								// attachment type.
								if(licenseUsageValue.equalsIgnoreCase("yes") || zoneUsageValue.equalsIgnoreCase("yes"))     
									mbp = mbp + (String)alertInfo.elementAt(i+3);

								if (SelAttType.equalsIgnoreCase("csv")) {	
                                 String csv_mbp1 = "Attached csv files is the recent license usage for your eG Enterprise deployment.";
								 String csv_mbp2 = "Attached csv file is the recent license usage for your eG Enterprise deployment."; 
								 if(licenseUsageValue.equalsIgnoreCase("yes") && zoneUsageValue.equalsIgnoreCase("yes")) 
									 mbp = mbp + csv_mbp1;
								 else if(licenseUsageValue.equalsIgnoreCase("no") && zoneUsageValue.equalsIgnoreCase("yes"))
									 mbp =mbp +csv_mbp2;
								 else if(licenseUsageValue.equalsIgnoreCase("yes") && zoneUsageValue.equalsIgnoreCase("no"))
									 mbp =mbp +csv_mbp2;

							}
								
							    for( int k = 0; k< fls.size(); k++) {
									((String)fls.get(k)).toLowerCase();
											// One PDF sentence is appended per flagged fnames
											// entry, so two flagged entries repeat it.
											if (SelAttType.equalsIgnoreCase("pdf")) {
												 mbp = mbp+ "Attached pdf file is the recent license usage for your eG Enterprise deployment.";
											}
								}
								messageBodyParts.setText(mbp);
								
							try{
								boolean status1 = false;
								if(isOAuth2Authentication == 1) {
							Hashtable parmsHash = new Hashtable();
                                                        parmsHash.put("user",oauthUser);
                                                        parmsHash.put("client_id",clientId);
                                                        parmsHash.put("client_secret",clientSecret);
                                                        parmsHash.put("tenantId",tenantId);
                                                        parmsHash.put("to",rcpts);
                                                        parmsHash.put("cc",new ArrayList());
                                                        parmsHash.put("bcc",new ArrayList());
                                                        parmsHash.put("subject",(String)alertInfo.elementAt(i+2));
                                                        parmsHash.put("messageStr",mbp);
                                                        parmsHash.put("isOAuth2Authentication","true");
                                                        parmsHash.put("contentType","html");
                                                        parmsHash.put("isOauth2ValidAccess","true");
									subject = (String)alertInfo.elementAt(i+2);
									// The OAuth2 path sends the same file that was chosen for
									// SMTP, identified by attPath.
									if((attPath!=null) && (attPath.length()>0)) {
										FileTypeMap fTypeMap = MimetypesFileTypeMap.getDefaultFileTypeMap();
	        		                                                JSONArray attachList1 = new JSONArray();
        		        	                                        JSONObject attach = new JSONObject();
	                                        		                               attach.put("@odata.type","#microsoft.graph.fileAttachment");
                                                        			               attach.put("name",new File(attPath).getName());
	                                                        		              attach.put("contentType",fTypeMap.getContentType(attPath.trim()));
                        		                                                     attach.put("contentBytes",office365MailSender.getEncodedFileContentBytes(attPath,false));
											attachList1.add(attach);
        			                                                                parmsHash.put("attachment",attachList1);
                                                     			   			}
                                                        			ArrayList statusArr = office365MailSender.sendEmail(parmsHash);
                        		                                        if(statusArr!=null && statusArr.size()==2) {
                                	                                                String Stringstatus = (String)statusArr.get(0);
                                                			                if(((String)statusArr.get(1)).trim().equals("") && Stringstatus.equalsIgnoreCase("true")) {
                                        			                                status1 = true;
                                                			                }
        			                                                }

								} else {
										message.setRecipients(Message.RecipientType.TO, TOaddress);
					                                	message.setFrom(new InternetAddress(sourceId));
				                	                        message.setSubject((String)alertInfo.elementAt(i+2),"UTF-8");
											subject = (String)alertInfo.elementAt(i+2);
        		        		                                message.setContent(multipart);
                		                			        message.saveChanges();
                                        				multipart.addBodyPart(messageBodyParts);

	                				                Transport tp = session.getTransport("smtp");
                                	                       			 tp.connect(host,user,pass);
	                                	               			if(!tp.isConnected()){
										if(backupMailServer.sendUsingBackupMailServer(sourceId,subject,multipart,null,TOaddress,null,null,null))
											return true;
										else
											return false;
										}
                		                        			tp.sendMessage(message,message.getAllRecipients());
		                                	       			tp.close();
									status1 = true;
								}
								String smtpFrom = "";
						if(alertInfo != null && alertInfo.size() > 0)
							smtpFrom = (String)alertInfo.get(0);
								
								removeLicenseFile();
								return status1;

							}catch(Exception e)
							{
								 if(!backupMailServer.sendUsingBackupMailServer(sourceId,subject,multipart,null,TOaddress,null,null,null)) {
									System.err.println("EgMailAlert:Exception:" +e.toString());
									writeToLog("Problem sending mail to - " + str+". Exception = " + e.toString());
                        		                        	 }
								return false;

							}
						}
                                        }
					return false;
				}
				return true;
			} catch (Exception e) {
				System.err.println("sendMail-2-:Exception:" + e.toString());
				e.printStackTrace();
				return false;
			}
		}
		// true when the domain contains one of the configured domains
		public boolean checkDomain(String domainName) {
				boolean isEgLicensedomain = false;
				String format = EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini";
				IniFile info = new IniFile(format);
				String eglicenseDomainStr = info.getValue("EGLIC", "DomainName");
				// Matching is a case-insensitive substring test on trimmed entries, so
				// "corp.local" in the list also matches "eu.corp.local".
				StringTokenizer egDomainList = new StringTokenizer(eglicenseDomainStr, ",");

				while(egDomainList.hasMoreElements()) {
					String dummy = ((String)egDomainList.nextElement()).trim().toLowerCase();
					if(domainName.toLowerCase().indexOf(dummy) != -1) {
						isEgLicensedomain = true;
						break;
					}
				}

				return isEgLicensedomain;
		}
		public String getDomainName() {
		    InetAddress addr = null;
 		    String domainName = "";
		    String domain = "";
		    String line = "";
		    try {
			String osName = System.getProperty("os.name");
				osName = osName.toLowerCase();
				if(osName!=null && (osName.toLowerCase().indexOf("win") > -1)) {	    	
				Runtime rt = Runtime.getRuntime();
				Process pr = null;
		     		pr = rt.exec(new String("cmd.exe /c ipconfig /all"));

				BufferedReader br = new BufferedReader(new InputStreamReader(pr.getInputStream()));

					while((line = br.readLine()) !=null) {
						// On Windows the Primary Dns Suffix wins, and a connection-specific suffix
						// is used only while nothing has been found yet. The value keeps the text
						// after the colon, leading spaces included, so callers trim it or match by
						// substring.
						if(line.indexOf("Primary Dns Suffix") > -1) {
							domainName = line.substring(line.indexOf(":")+1, line.length());
						} else if(domainName.trim().length() == 0){
							if(line.indexOf("Connection-specific DNS Suffix") > -1)
								domainName = line.substring(line.indexOf(":")+1, line.length());
						}
					}
			}else {
				addr = InetAddress.getLocalHost();
		    		domain = addr.getCanonicalHostName();
		    		String host = addr.getHostName();
		    		// Elsewhere the domain is the canonical name minus its first label, for
		    		// example mgr.corp.local gives corp.local. It is used only when it differs
		    		// from the plain host name. "" comes back when nothing is found or on error.
		    		if (domain != null && domain.length() > 0 && domain.indexOf(".") > -1){
						if (host == null || (host != null && !host.equals(domain))){
		    				domainName = domain.substring(domain.indexOf(".")+1, domain.length());
						}else {
							domainName = "";
						}
		    		}
						}
		      }
				catch (Exception e) {
			    e.printStackTrace();
		    }
		    return domainName;
		}

		/**
		 * Mails the zipped text report using the caller's license_days. The attachment limit
		 * follows the same -1 rule as sendMail.
		 */
		public boolean sendMailForHttp(Vector alertInfo,int max_license_days,int license_days) {
			String toStr = "";
			Transport tp = null;
			Multipart multipart = null;
			String subject = "";
			
			
			String format = EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini";
       			IniFile info = new IniFile(format);
			String smtpTimeoutStr = info.getValue("MISC_ARGS", "SMTP_TIMEOUT");
			int TIMEOUT = 10*60*1000;
			if( (smtpTimeoutStr != null) && (smtpTimeoutStr.length()>0)) {
			    try {
				TIMEOUT = Integer.parseInt(smtpTimeoutStr);
		   	    } catch (Exception e) {}
			}
			
			try {

				Properties props = new Properties();
				String to = null;
				if (host == null || host.length() == 0) {
					System.err.println("EgMailAlert:sendMail: Mail host not defined");
					System.err.println("\nFailed to send mail");
					return false;
				}

				if (alertInfo.size() % 4 != 0) {
					System.err.println("EgMailAlert: Wrong user info");
					writeToLog("Wrong user info Vector " + alertInfo);
					return false;
				}
				sourceId = getSourceId(alertInfo);
				if ((sourceId == null) || (sourceId.equals("")))
					return false;
				props.put("mail.smtp.host",host);
				props.put("mail.smtp.port",mailHostPort);
				props.put("mail.smtp.timeout", TIMEOUT);
				props.put("mail.smtp.connectiontimeout", TIMEOUT);
			
        			SimpleAuthenticator auth=null;
                                if(user!=null) {
                                      props.put("mail.smtp.auth","true");
                                      auth=new SimpleAuthenticator();
                                      auth.setUsername(user);
                                      auth.setPassword(pass);
                                }
				if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-TLS")){
                                        props.put("mail.smtp.starttls.enable","true");
                                } else if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-SSL")) {
					props.put("mail.smtp.ssl.enable", "true");
 					props.put("mail.smtp.socketFactory.fallback", "false");
 					props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				}
                        	props.put("mail.smtp.sendpartial", "true");
                                props.put("mail.from", sourceId);

				Session session = Session.getInstance(props, auth);

			//Office365 related configurations
			int isOAuth2Authentication  = 0;
                                String authType_str = info.getValue("OAUTH2_DETAILS", "AuthenticationType");
                                if((authType_str!=null) && authType_str.equalsIgnoreCase("OAUTH2"))
                                        isOAuth2Authentication = 1;

				boolean status = false;
                                Office365MailSender office365MailSender = new Office365MailSender();
                                String clientId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientId"));
                                String clientSecret = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientSecret"));
                                String tenantId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "tenantId"));
                                String oauthUser = info.getValue("OAUTH2_DETAILS", "oauthUser");

				for (int i = 0; i < alertInfo.size(); i += 4) {
					MimeMessage messageOP = new MimeMessage(session);
					MimeBodyPart messageBodyPart=new MimeBodyPart();
					MimeBodyPart messageBodyParts=new MimeBodyPart();
					multipart = new MimeMultipart();

					boolean lic_limit = false;
					// Here license_days is supplied by the caller rather than computed from a
					// fresh report.
					if ((license_days < max_license_days) || (max_license_days == -1)) {
						lic_limit = true;
					}
					JSONArray attachment = new JSONArray();

					if(lic_limit) {
					if (!afile.equals("")) {

							// file names are rebuilt from the IP and domain or company in the subject
							String ip_addr = "";
							String subjectStr = (String)alertInfo.elementAt(i+2);
							ip_addr = subjectStr.substring(subjectStr.indexOf("<")+1, subjectStr.indexOf(">"));
							String domainNameStr = null;
							String compNameStr = null;
							if(subjectStr.indexOf("Domain Name") > 0) {
								domainNameStr = subjectStr.substring(subjectStr.indexOf("Domain Name"));
								// trim removes the padding added by the "< name >" form that
								// sendMail's HTTP path builds.
								domainNameStr = domainNameStr.substring(domainNameStr.indexOf("<")+1, domainNameStr.indexOf(">")).trim();

							} else if(subjectStr.indexOf("for") > 0) {
								compNameStr = subjectStr.substring(subjectStr.indexOf("for"));
								compNameStr = compNameStr.substring(compNameStr.indexOf("<")+1, compNameStr.indexOf(">")).trim();
							}
							String zipFile = "";
							String txtFile = ""; 
							if(domainNameStr != null) {
								txtFile = "license_"+ip_addr+"_"+domainNameStr+".txt";	
								zipFile = "license_"+ip_addr+"_"+domainNameStr+".zip";
							} else if(compNameStr != null) {
                        	                	txtFile = "license_"+ip_addr+"_"+compNameStr+".txt";
								zipFile = "license_"+ip_addr+"_"+compNameStr+".zip";
							} else {
								txtFile = "license_"+ip_addr+".txt";
								zipFile = "license_"+ip_addr+".zip";
							}
                                        		
							// As in sendMail, only the file name changes and the directory of
							// afile is kept.
							afile  = afile.substring(0,afile.lastIndexOf("/"));
       							zipfile = afile + "/"+zipFile.trim();
 							afile = afile + "/"+txtFile.trim();

						// If afile does not exist, createZip falls back to logs/license.txt but
						// keeps afile's name as the zip entry.
						createZip(new File(afile)); 

						if(isOAuth2Authentication == 1) {
							FileTypeMap fTypeMap = MimetypesFileTypeMap.getDefaultFileTypeMap();
                                        	        JSONObject tmpJson = new JSONObject();
                                                	tmpJson.put("@odata.type","#microsoft.graph.fileAttachment");
                                                	tmpJson.put("name",new File(zipfile).getName());
                                                	tmpJson.put("contentType",fTypeMap.getContentType(((String)zipfile).trim()));
                                                	tmpJson.put("contentBytes",office365MailSender.getEncodedFileContentBytes(zipfile,false));
                                                	attachment.add(tmpJson);
						} else {
						FileDataSource fds = new FileDataSource(zipfile);
                                                messageBodyPart.setDataHandler(new DataHandler(fds));
                                                messageBodyPart.setFileName(fds.getName());
                                                multipart.addBodyPart(messageBodyPart);
						}

					}

					toStr = (String)alertInfo.elementAt(i+1);

					if((toStr == null) || (toStr.length()==0))
						toStr = "reports@vendor.example";
					StringTokenizer st = new StringTokenizer(toStr,",");
					ArrayList rcpts = new ArrayList();
					while (st.hasMoreTokens()) {
						String temp = st.nextToken();
						if (!(rcpts.contains(temp))) {
							rcpts.add(temp);
						}

					}
					InternetAddress TOaddress[] = new InternetAddress[rcpts.size()];
				for (int t=0;t<TOaddress.length;t++) {
			        TOaddress[t] = new InternetAddress((String)rcpts.get(t));
				}
					String mbp = (String)alertInfo.elementAt(i+3);    
                                    messageBodyParts.setText(mbp);
				try{	
					if(isOAuth2Authentication == 1) {
						Hashtable parmsHash = new Hashtable();
						parmsHash.put("user",oauthUser);
						parmsHash.put("client_id",clientId);
						parmsHash.put("client_secret",clientSecret);
						parmsHash.put("tenantId",tenantId);     
						parmsHash.put("to",rcpts);
						parmsHash.put("cc",new ArrayList());
						parmsHash.put("bcc",new ArrayList());
						parmsHash.put("subject",(String)alertInfo.elementAt(i+2));
						parmsHash.put("messageStr",mbp);
						parmsHash.put("isOAuth2Authentication","true");
						parmsHash.put("contentType","html");  		
						parmsHash.put("isOauth2ValidAccess","true");
						parmsHash.put("attachment",attachment);
						subject = (String)alertInfo.elementAt(i+2);

						ArrayList statusArr = office365MailSender.sendEmail(parmsHash);
						if(statusArr!=null && statusArr.size()==2) {
							String Stringstatus = (String)statusArr.get(0);
							if(((String)statusArr.get(1)).trim().equals("") && Stringstatus.equalsIgnoreCase("true")) {
								status = true;
							}
						}
					} else {

					messageOP.setRecipients(Message.RecipientType.TO, TOaddress);
					messageOP.setFrom(new InternetAddress(sourceId));
					messageOP.setSubject((String)alertInfo.elementAt(i+2),"UTF-8");
					subject = (String)alertInfo.elementAt(i+2);
					messageOP.setContent(multipart);
					messageOP.saveChanges();
					multipart.addBodyPart(messageBodyParts);
					tp = session.getTransport("smtp");
					tp.connect( host, user, pass);
						if(!tp.isConnected()){
							if(backupMailServer.sendUsingBackupMailServer(sourceId,subject,multipart,null,TOaddress,null,null,null))
								return true;
							else
								return false;
						}
					tp.sendMessage(messageOP,messageOP.getAllRecipients());
					tp.close();
					status = true;
					}
					// Reached after both the OAuth2 and the SMTP paths.
					removeLicenseFile();
					
					return status;

				}catch(Exception e)
				{
					 // When the backup server succeeds, the loop moves on to the next group and
					 // the method ends with true.
					 if(!backupMailServer.sendUsingBackupMailServer(sourceId,subject,multipart,null,TOaddress,null,null,null)) {
						return false;
                        			}
				}

					}
				}
					return true;
			} catch (Exception e) {
				System.err.println("EgMailAlert:Exception:" + e.toString());
				writeToLog("Problem sending mail to - " + toStr+". Exception = " + e.toString());
				return false;
			} 
		}


	/**
	 * Posts the usage data as serialized Java objects and returns true once they are written. It
	 * returns false when posting fails and the one retry is already used; a retry's result is
	 * returned as is.
	 */
	public boolean sentHTTP(Vector alertInfo,int max_license_days,String companyName, String location) {
			if(location != null && location.length() > 0) {
				String tmpSubject = (String)alertInfo.get(2);
				// A route tag taken from the location host is appended to the subject.
				// sendMailToCSC later reads the text after "via" as the route name.
				if(location.indexOf("site-a.vendor.example") > -1)
					tmpSubject = tmpSubject + " via egontap";
				else if(location.indexOf("site-b.vendor.example") > -1)
					tmpSubject = tmpSubject + " via egdemo";
				alertInfo.set(2,tmpSubject);
			}
			
				  ObjectOutputStream oos = null;
				  HttpURLConnection con = null;
                                  boolean status = false;
				  try {
					// A null or empty location makes URL construction throw, which goes straight
					// to the single retry below.
					URL url = new URL(location);
					con = (HttpURLConnection) url.openConnection();
					con.setRequestMethod("POST");
					con.setUseCaches(false);
					con.setDefaultUseCaches(false);
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/octet-stream;charset=UTF-8");
					con.connect();
					oos = new ObjectOutputStream(con.getOutputStream());
					// The objects are written in this order: alertInfo, max_license_days,
					// licenseExp, license_days, companyName, and then the audit object only when
					// the marker matches. A reader must consume them in the same order and with
					// the same types.
					oos.writeObject(alertInfo);
					oos.writeObject(new Integer(max_license_days));
					oos.writeObject(licenseExp);
					// license_days is the field set on sendMail's HTTP path, and licenseExp is
					// whatever the last report build stored.
					oos.writeObject(new Integer(license_days));
					oos.writeObject(companyName);
					
					String smtpFromdp = "";
					if(alertInfo != null && alertInfo.size() > 0)
					
						smtpFromdp = (String)alertInfo.get(0);	
					
					if((companyName != null) && ((companyName.toLowerCase().indexOf("csc")) > -1 || (smtpFromdp.toLowerCase().indexOf("csc") > -1))) {
						CSCAudit audit = new CSCAudit();
						audit.doProcess();
						oos.writeObject(audit.getAudit());
					} 
					
				        ConnectionThread conThread = new ConnectionThread(con,true);
					boolean responseStatus = checkForTimeout(conThread);
    					int responseCode = conThread.code;

				  } catch (Exception e) {
					// retry once with the alternate location
					if(!locationException) {
						// The retry uses Location1. locationException is set before the recursive
						// call, so the recursion stops after one extra attempt.
						String format1 = EgInstallInfo.getInstallDir() + "/manager/config/eg_format.ini";
						IniFile info1 = new IniFile(format1);
						String value = info1.getValue("EGLIC", "Location1");
						locationException = true;
						status = sentHTTP(alertInfo, max_license_days,companyName,value);
						return status;
					}
					return false;
				  } finally {
					try {

						// oos is still null when the connection or stream could not be opened. The
						// exception that follows is absorbed here so that disconnect still runs.
						oos.flush();
						oos.close();
						oos = null;
					} catch (Exception e) {
					}	
					if (con != null)
						con.disconnect();
					con = null;
				  }

					return true;

		}
		/**
		 * Sends the zipped audit file with a subject built according to flag. The limit rule is
		 * the same as in the other send methods.
		 */
		public boolean sendMailToCSC(Vector alertInfo,int max_license_days,int license_days,String flag) {
			String domain_name = "";
			 // The route name is the text four characters after "via", that is past "via ". For
			 // example, "... via egdemo" gives "egdemo".
			 String subject = (String)alertInfo.get(2);
                         if((subject != null) && subject.indexOf("via") > -1)
                                domain_name = subject.substring(subject.indexOf("via")+4,subject.length());
			EgSpecsInfo specs = new EgSpecsInfo("manager");
			String toStr = "";
			Transport tp = null;
			Multipart multipart = null;
			
			
			String format = EgInstallInfo.getInstallDir() + "/manager/config/eg_services.ini";
       			IniFile info = new IniFile(format);
				String smtpTimeoutStr = info.getValue("MISC_ARGS", "SMTP_TIMEOUT");
				int TIMEOUT = 10*60*1000;
				if( (smtpTimeoutStr != null) && (smtpTimeoutStr.length()>0)) {
                    			try {
                        			TIMEOUT = Integer.parseInt(smtpTimeoutStr);
                    			} catch (Exception e) {}
                		}
			
			try {

					Properties props = new Properties();
					String to = null;
					if (host == null || host.length() == 0) {
						System.err.println("EgMailAlert:sendMail: Mail host not defined");
						System.err.println("\nFailed to send mail");
						return false;
					}
					if (alertInfo.size() % 4 != 0) {
						System.err.println("EgMailAlert: Wrong user info");
						writeToLog("Wrong user info Vector " + alertInfo);
						return false;
					}
					sourceId = getSourceId(alertInfo);
					if ((sourceId == null) || (sourceId.equals("")))
					return false;
					props.put("mail.smtp.host",host);
                    			props.put("mail.smtp.port",mailHostPort);
					props.put("mail.smtp.timeout", TIMEOUT);
					props.put("mail.smtp.connectiontimeout", TIMEOUT);
        			SimpleAuthenticator auth=null;
                                	if(user!=null) {
                                      		props.put("mail.smtp.auth","true");
						auth=new SimpleAuthenticator();
                               			auth.setUsername(user);
                              			auth.setPassword(pass);
						}
					if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-TLS")){
                                        	props.put("mail.smtp.starttls.enable","true");
                                	} else if(mailProtocol!=null && mailProtocol.equalsIgnoreCase("SMTP-SSL")) {
						props.put("mail.smtp.ssl.enable", "true");
 						props.put("mail.smtp.socketFactory.fallback", "false");
 						props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
						}
                        		props.put("mail.smtp.sendpartial", "true");
                                	props.put("mail.from", sourceId);
					Session session = Session.getInstance(props, auth);

//Office365 related configurations
int isOAuth2Authentication  = 0;
                                String authType_str = info.getValue("OAUTH2_DETAILS", "AuthenticationType");
                                if((authType_str!=null) && authType_str.equalsIgnoreCase("OAUTH2"))
                                        isOAuth2Authentication = 1;

                                Office365MailSender office365MailSender = new Office365MailSender();
                                String clientId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientId"));
                                String clientSecret = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "clientSecret"));
                                String tenantId = EgCrypt.decrypt(info.getValue("OAUTH2_DETAILS", "tenantId"));
                                String oauthUser = info.getValue("OAUTH2_DETAILS", "oauthUser");


					for (int i = 0; i < alertInfo.size(); i += 4) {
						MimeMessage messageOP = new MimeMessage(session);
						MimeBodyPart messageBodyPart=new MimeBodyPart();
						MimeBodyPart messageBodyParts=new MimeBodyPart();
						multipart = new MimeMultipart();
						// refresh the audit data for license mails
						if(!flag.equals("")) {
							// Only "licenseMail" refreshes the audit data before it is zipped.
							// Other flags send the file as it is.
							if(flag.equals("licenseMail"))
								new CSCAudit().doProcess();
						}
						boolean lic_limit = false;
						if ((license_days < max_license_days) || (max_license_days == -1)) {
							lic_limit = true;

						}
						JSONArray attachment = new JSONArray();
						if(lic_limit) {
						if (!CSCAuditInfo.equals("")) {
							createZipForCSC(new File(CSCAuditInfo));
							if(isOAuth2Authentication == 1) {
								FileTypeMap fTypeMap = MimetypesFileTypeMap.getDefaultFileTypeMap();
								JSONObject tmpJson = new JSONObject();
								tmpJson.put("@odata.type","#microsoft.graph.fileAttachment");
								tmpJson.put("name",new File(CSCAuditZip).getName());
								tmpJson.put("contentType",fTypeMap.getContentType(((String)CSCAuditZip).trim()));
								tmpJson.put("contentBytes",office365MailSender.getEncodedFileContentBytes(CSCAuditZip,false));
								attachment.add(tmpJson);
							} else {
							FileDataSource fds = new FileDataSource(CSCAuditZip);
                                        		messageBodyPart.setDataHandler(new DataHandler(fds));
                                        		messageBodyPart.setFileName(fds.getName());
                                        		multipart.addBodyPart(messageBodyPart);
							}

						}

					toStr = (String)alertInfo.elementAt(i+1);

					if((toStr == null) || (toStr.length()==0))
						toStr = "reports@vendor.example";
					StringTokenizer st = new StringTokenizer(toStr,",");
					ArrayList rcpts = new ArrayList();
					while (st.hasMoreTokens()) {
						String temp = st.nextToken();
						if (!(rcpts.contains(temp))) {
							rcpts.add(temp);
						}

					}
					InternetAddress TOaddress[] = new InternetAddress[rcpts.size()];
		          		for (int t=0;t<TOaddress.length;t++) {
			        	TOaddress[t] = new InternetAddress((String)rcpts.get(t));
				}
				String versionInfo = "";
					versionInfo = "CSC Audit Information";
					String subject_temp = "";
				// "HttpMailSender" takes the server IP from the first <...> of the incoming
				// subject. Other flags use the local server name.
				if(flag.equals("HttpMailSender")) {
										 String strsubject = (String)alertInfo.elementAt(i+2);
										String egServerIP = null;
										if((strsubject.indexOf("<") > -1) && (strsubject.indexOf(">") > -1))
                                                                                   egServerIP = strsubject.substring(strsubject.indexOf("<")+1, strsubject.indexOf(">"));
									   if(domain_name.length() > 0 && egServerIP != null) {
										   messageOP.setSubject("CSC Audit Report for eG Manager on <"+egServerIP+"> via "+domain_name,"UTF-8");
										   subject_temp = "CSC Audit Report for eG Manager on <"+egServerIP+"> via "+domain_name;
									   } else if(egServerIP != null) {
 									          messageOP.setSubject("CSC Audit Report for eG Manager on <"+egServerIP+">","UTF-8");
										  subject_temp = "CSC Audit Report for eG Manager on <"+egServerIP+">";
									   } else {
										  messageOP.setSubject("CSC Audit Report  via "+domain_name,"UTF-8");
										   subject_temp = "CSC Audit Report  via "+domain_name;
									   }
				} else {
					String egServer = specs.getEGServer();
					String egServerIP = egServer; 
					
					if(domain_name.length() > 0) {
						   messageOP.setSubject("CSC Audit Report for eG Manager on <"+egServerIP+"> via "+domain_name,"UTF-8");
						   subject_temp = "CSC Audit Report for eG Manager on <"+egServerIP+"> via "+domain_name;
					} else { 
					messageOP.setSubject("CSC Audit Report for eG Manager on <"+egServer+">","UTF-8");
					subject_temp = "CSC Audit Report for eG Manager on <"+egServer+">";
					}
				}
                                messageBodyParts.setText(versionInfo);
					messageOP.setContent(multipart);
				try{
				if(isOAuth2Authentication == 1) {
					Hashtable parmsHash = new Hashtable();
					parmsHash.put("user",oauthUser);
					parmsHash.put("client_id",clientId);
					parmsHash.put("client_secret",clientSecret);
					parmsHash.put("tenantId",tenantId);
					parmsHash.put("to",rcpts);
					parmsHash.put("cc",new ArrayList());
					parmsHash.put("bcc",new ArrayList());
					parmsHash.put("subject",subject_temp);
					parmsHash.put("messageStr",versionInfo);
					parmsHash.put("isOAuth2Authentication","true");
					parmsHash.put("contentType","html");
					parmsHash.put("isOauth2ValidAccess","true");
                                        parmsHash.put("attachment",attachment);
					ArrayList statusArr = office365MailSender.sendEmail(parmsHash);
                                        if(statusArr!=null && statusArr.size()==2) {
                                                String Stringstatus = (String)statusArr.get(0);
                                                if(((String)statusArr.get(1)).trim().equals("") && Stringstatus.equalsIgnoreCase("true")) {
                                                        return true;
                                                }
                                        }
					// The OAuth2 path returns after the first group, whatever the outcome.
					return false;
				} else {
					messageOP.saveChanges();
					messageOP.setRecipients(Message.RecipientType.TO, TOaddress);
					messageOP.setFrom(new InternetAddress(sourceId));
					multipart.addBodyPart(messageBodyParts);
					tp = session.getTransport("smtp");
                                	tp.connect(host,user,pass);
                                	if(!tp.isConnected()){
						if(backupMailServer.sendUsingBackupMailServer(sourceId,subject_temp,multipart,null,TOaddress,null,null,null))
							return true;
						else
							return false;
					}
					tp.sendMessage(messageOP,messageOP.getAllRecipients());
					tp.close();
					return true;
				}
				}catch(Exception e)
				{
					 // The backup server is tried, but false is returned either way.
					 backupMailServer.sendUsingBackupMailServer(sourceId,subject_temp,multipart,null,TOaddress,null,null,null);
					 return false;

				}

					} 
				}
					return true;
			} catch (Exception e) {
				System.err.println("EgMailAlert:Exception:" + e.toString());
				writeToLog("Problem sending mail to - " + toStr+". Exception = " + e.toString());
				return false;
			}
		}	

		boolean checkForTimeout(ConnectionThread thread) {
      			// The budget is half the configured response-code timeout. Sleeps go in 250 ms
      			// steps, and the last one is shortened to land on the budget: 900 ms gives 250,
      			// 250, 250, 150. A budget of zero or less still allows one 250 ms check.
      			final long TO = (new EgConfigInfo("manager")).getResponseCodeTimeout() / 2;
      			long totalSleepTime = 0L;
      			long sleepTime = 250L;
      			while (true) {
        			this.suspendForPeriod(sleepTime);
        			if (thread.done) {
          				return true;
        			}
        			totalSleepTime += sleepTime;
        			if (totalSleepTime >= TO) {
          				thread.interrupt();
          				thread.currentThread();
          				Thread.yield();
          				// Reached only when the thread has not set done within the budget. The
          				// thread is stopped so the caller can move on.
          				thread.stop();
          				return false;
        			}
        			if (TO - totalSleepTime < sleepTime) {
          			sleepTime = TO - totalSleepTime;
        			}
      			}
    		}

		private static void suspendForPeriod(long period) {
      			try {
        			Thread.sleep(period);
      			} catch (InterruptedException e) {
      			}
    		}

	/**
	 * Probes the mailbox. It succeeds only if the store connects and INBOX opens read-only. A
	 * blank host, port, protocol or user fails at once, while the password may be empty. A
	 * non-numeric port throws and lands in the catch.
	 */
	public boolean receive(String hostname, String port, String protocol1, String username, String passwd) {
		if ((hostname == null) || (hostname.trim().length() == 0))
			return false;
		if ((port == null) || (port.trim().length() == 0))
			return false;
		if ((protocol1 == null) || (protocol1.trim().length() == 0))
			return false;
		if ((username == null) || (username.trim().length() == 0))
			return false;
		Session session = null;
		Store store = null;
		Folder inbox;
		try {
			Properties props = System.getProperties();
			// Uses the JVM-wide system properties, so mail settings placed there apply here.
			session = Session.getInstance(props, null);
			store = session.getStore(protocol1);
			store.connect(hostname, Integer.parseInt(port), username, passwd);
			if (!store.isConnected())
				return false;
			inbox = store.getFolder("INBOX");
			inbox.open(Folder.READ_ONLY);
			int messageCount = inbox.getMessageCount();
			inbox.close(true);
			store.close();
			return true;
		} catch (Exception e) {
			// Any failure also triggers the backup server's receive check. The result stays false.
			backupMailServer.receiveUsingBackupMailServer(null);
			return false;
		}
	}

	/**
	 * Returns element 0 and also stores it in temp. A null or empty sender gives "", which the
	 * send methods treat as a reason to stop.
	 */
	private String getSourceId(Vector alertInfo) {
		this.temp = ((String)alertInfo.elementAt(0));
		if ((this.temp != null) && (!(this.temp.equals(""))))
			return this.temp;
		else
			return "";
	}

	private void writeToLog(String s) {
		this.confInfo.logToErrorFile("EgLicenseMailAlert", s);
	}

	void Read_Services_ini()
		{
			try {

			info.getVariables("MISC_ARGS");
			// Mailbox settings come from MISC_ARGS in eg_services.ini. The probe result is
			// discarded.
			String hostname = info.getValue("MISC_ARGS","MailRcvServer");
			String port = info.getValue("MISC_ARGS","MailRcvPort");
			String protocol = info.getValue("MISC_ARGS","MailRcvProtocol");
			String username = info.getValue("MISC_ARGS","MailReceiver");
			String passwd = info.getValue("MISC_ARGS","MailReceiverPasswd");
			boolean flag=receive(hostname,port,protocol,username,passwd);
			}  catch(Exception e)
			{
			System.out.println(e);
			}
		}
 }
