/*
 * Builds a container agent deployment YAML for the organisation of the requesting group and sends
 * it as a download. The manager host, port and SSL flag come from MailHomeUrl in eg_services.ini.
 * The group comes from the encrypted gp parameter, its organisation UUID from eg_uuid.ini, the
 * agent version from eg_dbase.ini and image settings from eg_containerconfig.ini. The encrypted ct
 * parameter selects a template, which is copied line by line into a uniquely named file with these
 * values substituted. That file is streamed with a YAML content type and then deleted; a failed
 * check instead returns a short HTML message.
 */
package com.eg;

import com.zenrero.User;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

public class DownloadYaml extends HttpServlet {
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
		IniFile iniegservice = new IniFile(EgInstallInfo.getInstallDir()
				+ "/manager/config/eg_services.ini");
		String mailHomeUrl = iniegservice.getValue("MISC_ARGS",
				"MailHomeUrl");
		
		String useSSL = "";
		// MailHomeUrl must contain "://", because without it indexOf gives -1 and substring
		// throws. A scheme other than http or https leaves useSSL empty, and the port then
		// defaults to 443 when none is given.
		String protocal = mailHomeUrl.substring(0, mailHomeUrl.indexOf("://"));
		
		if(protocal.equalsIgnoreCase("http")) {
			useSSL = "false";
		} else if(protocal.equalsIgnoreCase("https")) {
			useSSL = "true";
		}
		
		String remains = mailHomeUrl.substring(mailHomeUrl.indexOf("://") + 3, mailHomeUrl.length());
		
		String maneger = "";
		String manegerPort = "";
		// Example: remains "host:7077" gives host "host" and port "7077". Without a colon the port
		// becomes 80 for http and 443 for anything else.
		if(remains.indexOf(":") != -1) {
			StringTokenizer tokenizer = new StringTokenizer(remains, ":");
			maneger = tokenizer.nextToken();
			manegerPort = tokenizer.nextToken();
		} else {
			maneger = remains;
			if(useSSL.equalsIgnoreCase("false")) {			
				manegerPort = "80";
			} else {			
				manegerPort = "443";
			}
		}
		
		maneger = StringUtils.replace(maneger, "\\.", "^.");
		
		IniFile maniUuid = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_uuid.ini");		
		EgUuidInfo egUuidInfo = new EgUuidInfo();
		
		String gp = EgCrypt.decrypt(req.getParameter("gp"));
		if (StringUtils.isNull(gp)) {
			Writer outText = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			outText.write("<h3>" + "Group name is empty" + "</h3>");
			outText.flush();
			outText.close();
			return;
		} 
		
		// The date is fetched for every group but is only checked for non-default users, who need
		// one to continue.
		String expiryDateOfUser = (String) egUuidInfo.getExpiryDateOfAllUser(false).get(gp);
		if (!User.isDefaultUser(gp)) {
			if(StringUtils.isNull(expiryDateOfUser)) {
				Writer outText = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
				outText.write( "<h3>" + "no expiry date"+ "</h3>" );
				outText.flush();
				outText.close();
				return;
			}
			
			Date currDate = new Date();
			SimpleDateFormat formatterBsdDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			// If parsing fails, expireDate keeps this moment, which is not before currDate, so an
			// unparseable date counts as not expired.
			Date expireDate = new Date();
			try {
			   // Appending 23:59:59 keeps the user valid through the whole expiry day.
			   expireDate = formatterBsdDate.parse(expiryDateOfUser + " 23:59:59");
		    }catch (Exception e) {}
			// The date 12/12/9999 never expires, whatever the comparison gives.
			if (!expiryDateOfUser.equalsIgnoreCase("12/12/9999") && expireDate.compareTo(currDate)<0) {
				Writer outText = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
				outText.write("<h3>" + "expired user"+ "</h3>" );
				outText.flush();
				outText.close();
				return;
			}
		}

		String orgName = "";
		String uuid = "";
		boolean isSuperUser = egUuidInfo.isSuperOrg(gp);
		boolean isOrgUser = egUuidInfo.isOrg(gp);		
		
		// A super organisation keeps its UUID in the ORG_UUID section, and any other organisation
		// is looked up in the section named after its super OU. A group that is not an
		// organisation is first mapped to its direct dependent OU.
		if(isSuperUser) {
			orgName = gp;				
			uuid = maniUuid.getValue("ORG_UUID", orgName);
		} else {
			if(isOrgUser) {
				orgName = gp;
			} else {
				orgName = egUuidInfo.getDirectDependentOU(gp);
			}
			if(!egUuidInfo.isSuperOrg(orgName)) {
				uuid = maniUuid.getValue(egUuidInfo.getSuperOU(orgName), orgName);
			} else {
				uuid = maniUuid.getValue("ORG_UUID", orgName);
			}
		}
		
		if(StringUtils.isNull(uuid)) {
			Writer outText = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			outText.write( "<h3>" + "Something went wrong! Please try again...uid " + uuid + "</h3>" );
			outText.flush();
			outText.close();
			return;
		}
		
		IniFile maniDbase = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_dbase.ini");
		
		String agtVersion = maniDbase.getValue("MANAGER_DETAILS", "ManagerVersion");
		
		// Unlike gp, ct is tested for emptiness before it is decrypted.
		String containerType = req.getParameter("ct");
		
		if(StringUtils.isNull(containerType)) {
			Writer outText = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			outText.write("<h3>" + "Something went wrong! Please try again..." + "</h3>");
			outText.flush();
			outText.close();
			return;
		} else {			
			containerType = EgCrypt.decrypt(containerType);
		}
		
		String yamlFolderName = "";		
		
		// Any container type other than Kubernetes, in any letter case, uses the openshift
		// template. The template name is also sent as the download filename.
		if(containerType.equalsIgnoreCase("Kubernetes")) {
			yamlFolderName = "egagent_kubernetes.yaml";
		} else {
			yamlFolderName = "egagent_openshift.yaml";
		}
		
		// A random UUID with its hyphens removed gives 32 hex characters, so concurrent requests
		// write separate files in the shared yaml folder.
		String identifier = UUID.randomUUID().toString().replace("-", "");
		
		String installDir = EgInstallInfo.getInstallDir().replace("\\", "/");
		
		String agentyamlFolder = installDir + "/manager/agents/Container/Latest/yaml/" + yamlFolderName;
		File agentyamlFile = new File(agentyamlFolder);
		
		String newAgentyamDir = installDir + "/manager/agents/Container/Latest/yaml/eGAgent_" + identifier + ".yaml";
		File newAgtyamlFile = new File(newAgentyamDir);
		// The file is created only after every check has passed, so the early returns above leave
		// no file behind.
		newAgtyamlFile.createNewFile();
		
		
		if(containerType.equalsIgnoreCase("Kubernetes")) {
			IniFile containerkConfig = new IniFile(EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_containerconfig.ini");
			
			// Keep only the "k8s_" settings of the organisation, with the prefix removed
			String[] keys = containerkConfig.getVariables(orgName);
			// Keys and values are paired by index, so getVariables and getAllValues must list the
			// section in the same order. The loop below reads the names imagepullsecret, imagename
			// and registryurl.
			Vector val = containerkConfig.getAllValues(orgName);
			Map<String,String> os = new HashMap<>();
			if(keys != null) {
				String key = "";
				for(int i=0; i<keys.length; i++) {
					key = keys[i];
					if(key.startsWith("k8s_")) {
						key = key.substring(key.indexOf("k8s_") + 4, key.length());
						os.put(key, (String)val.get(i));
					}
				}
			}
			
			// Only the reader is closed by try-with-resources; the writer is closed after the
			// loop. searchKey carries state between lines: a name line sets it and a later
			// matching line consumes it.
			try (BufferedReader br = new BufferedReader(new FileReader(agentyamlFile))) {
				BufferedWriter writer = new BufferedWriter(new FileWriter(newAgtyamlFile));
				String line;
				String searchKey = "";
				String valueToInserted = "";
				while((line = br.readLine()) != null) {
					// The value line following a recognised variable name gets the matching value
					if(!StringUtils.isNull(searchKey)) {
						// This check runs before the name detection below, so the name line itself
						// is never altered. The empty quotes on the next line containing "value: "
						// are filled; for example, value: "" becomes value: "443" for
						// EG_MANAGER_PORT.
						if(searchKey.equals("EG_MANAGER") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + maneger + "\"");
							searchKey = "";
						}
						if(searchKey.equals("EG_MANAGER_PORT") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + manegerPort + "\"");
							searchKey = "";
						}
						if(searchKey.equals("EG_MANAGER_SSL") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + useSSL + "\"");
							searchKey = "";
						}
						if(searchKey.equals("EG_AGENT_IDENTIFIER_ID") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + uuid + "\"");
							searchKey = "";
						}
						// The line right after imagePullSecrets: is consumed whether or not it
						// changes. Every # is removed and the text after "- name: " is replaced,
						// so "#  - name: x" becomes "  - name: " followed by the secret.
						if(searchKey.equals("imagePullSecrets")) {
							valueToInserted = os.get("imagepullsecret");
							if(!StringUtils.isNull(valueToInserted) && !valueToInserted.equalsIgnoreCase("none")) {
								line = line.replace("#", "");
								int index = line.indexOf("- name: ");
								if(index != -1) {
									line = line.substring(0, index+8);
									line = line + valueToInserted;
								}
							}
							searchKey = "";
						}
					}
					// searchKey becomes the rest of the line from the name onward. Any characters
					// after the variable name stop the exact matches above from firing.
					if(line.indexOf("EG_MANAGER") != -1) {
						int index = line.indexOf("EG_MANAGER");
						searchKey = line.substring(index);
					}
					if(line.indexOf("EG_AGENT_IDENTIFIER_ID") != -1) {
						searchKey = "EG_AGENT_IDENTIFIER_ID";
					}
					
					// Replace the agent image tag with the manager version
					if(line.indexOf("egapm/egagent_") != -1) {
						// The 14 characters of egapm/egagent_ are kept, and the text up to the
						// next colon is replaced. For example, egapm/egagent_abc:xyz becomes
						// egapm/egagent_ followed by the manager version and :xyz. Without a
						// following colon the line is left unchanged.
						int index = line.indexOf("egapm/egagent_");
						int len = line.length();
						String prefix = line.substring(0, index+14);
						String remaining = line.substring(index+14, len);
						String agentDeprovUrl = "";
						int firstColon = remaining.indexOf(":");
						if(firstColon != -1) {
							remaining = remaining.substring(firstColon);
							line = prefix + agtVersion + remaining;
						}
					}
					
					// This runs on the line already changed by the tag rewrite above, and
					// everything after " image: " (8 characters) is rebuilt. A missing registry
					// URL falls back to the text between the line's first colon and first slash. A
					// missing image name falls back to the path from the first slash through
					// agent:, followed by the manager version.
					if(line.indexOf(" image: ") != -1) {
						int indexOfImage = line.indexOf(" image: ");
						indexOfImage = indexOfImage+8;
						String halfLine = line.substring(0, indexOfImage);
						
						String imageUrl = "";
						valueToInserted = (String)os.get("imagename");
						String registryUrl = (String)os.get("registryurl");
						
						if(!StringUtils.isNull(registryUrl)) {
							imageUrl = imageUrl + registryUrl;
						} else {
							registryUrl = line.substring(line.indexOf(":")+1, line.indexOf("/"));
							imageUrl = imageUrl + registryUrl;
						}
						
						if(!StringUtils.isNull(valueToInserted)) {
							// A slash is added only when the configured name lacks a leading one,
							// so exactly one slash joins the registry and the name.
							if(valueToInserted.startsWith("/")) {
								imageUrl = imageUrl + valueToInserted;
							} else {
								imageUrl = imageUrl + "/" + valueToInserted;
							}
						} else {
							valueToInserted = line.substring(line.indexOf("/"), line.lastIndexOf("agent:") + 6);								
							imageUrl = imageUrl + valueToInserted + agtVersion;
						}
						
						line = halfLine + imageUrl;
					}
					
					// A configured secret other than none uncomments this line and sets searchKey,
					// so the next line receives the secret name.
					if(line.indexOf("imagePullSecrets:") != -1) {
						valueToInserted = os.get("imagepullsecret");
						if(!StringUtils.isNull(valueToInserted) && !valueToInserted.equalsIgnoreCase("none")) {
							line = line.replace("#", "");
							searchKey = "imagePullSecrets";
						}
					}
							
					writer.write(line);
					writer.newLine();
				}
				writer.close();
			}
		} else {
			// This branch mirrors the Kubernetes branch, except that it reads the osp_ settings of
			// the organisation.
			IniFile containerkConfig = new IniFile(EgInstallInfo.getInstallDir()
					+ "/manager/config/eg_containerconfig.ini");
			
			// Keep only the "osp_" settings of the organisation, with the prefix removed
			String[] keys = containerkConfig.getVariables(orgName);
			Vector val = containerkConfig.getAllValues(orgName);
			Map<String,String> os = new HashMap<>();
			if(keys != null) {
				String key = "";
				for(int i=0; i<keys.length; i++) {
					key = keys[i];
					// Example: osp_registryurl is stored as registryurl, the same names the loop
					// below looks up.
					if(key.startsWith("osp_")) {
						key = key.substring(key.indexOf("osp_") + 4, key.length());
						os.put(key, (String)val.get(i));
					}
				}
			}
			
			try (BufferedReader br = new BufferedReader(new FileReader(agentyamlFile))) {
				BufferedWriter writer = new BufferedWriter(new FileWriter(newAgtyamlFile));
				String line;
				String searchKey = "";
				String valueToInserted = "";
				while((line = br.readLine()) != null) {
					// The value line following a recognised variable name gets the matching value
					if(!StringUtils.isNull(searchKey)) {
						if(searchKey.equals("EG_MANAGER") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + maneger + "\"");
							searchKey = "";
						}
						if(searchKey.equals("EG_MANAGER_PORT") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + manegerPort + "\"");
							searchKey = "";
						}
						if(searchKey.equals("EG_MANAGER_SSL") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + useSSL + "\"");
							searchKey = "";
						}
						if(searchKey.equals("EG_AGENT_IDENTIFIER_ID") && line.indexOf("value: ") != -1) {
							line = line.replace("\"\"", "\"" + uuid + "\"");
							searchKey = "";
						}
						if(searchKey.equals("imagePullSecrets")) {
							valueToInserted = os.get("imagepullsecret");
							if(!StringUtils.isNull(valueToInserted) && !valueToInserted.equalsIgnoreCase("none")) {
								line = line.replace("#", "");
								int index = line.indexOf("- name: ");
								if(index != -1) {
									line = line.substring(0, index+8);
									line = line + valueToInserted;
								}
							}
							searchKey = "";
						}
					}
					// As in the Kubernetes loop, the rest of the line must be exactly the variable
					// name for a substitution to happen on a later line.
					if(line.indexOf("EG_MANAGER") != -1) {
						int index = line.indexOf("EG_MANAGER");
						searchKey = line.substring(index);
					}
					if(line.indexOf("EG_AGENT_IDENTIFIER_ID") != -1) {
						searchKey = "EG_AGENT_IDENTIFIER_ID";
					}
					
					// Replace the agent image tag with the manager version
					if(line.indexOf("egapm/egagent_") != -1) {
						int index = line.indexOf("egapm/egagent_");
						int len = line.length();
						String prefix = line.substring(0, index+14);
						String remaining = line.substring(index+14, len);
						String agentDeprovUrl = "";
						int firstColon = remaining.indexOf(":");
						if(firstColon != -1) {
							remaining = remaining.substring(firstColon);
							line = prefix + agtVersion + remaining;
						}
					}
					
					if(line.indexOf(" image: ") != -1) {
						int indexOfImage = line.indexOf(" image: ");
						indexOfImage = indexOfImage+8;
						String halfLine = line.substring(0, indexOfImage);
						
						String imageUrl = "";
						valueToInserted = (String)os.get("imagename");
						String registryUrl = (String)os.get("registryurl");
						
						if(!StringUtils.isNull(registryUrl)) {
							imageUrl = imageUrl + registryUrl;
						} else {
							registryUrl = line.substring(line.indexOf(":")+1, line.indexOf("/"));
							imageUrl = imageUrl + registryUrl;
						}
						
						if(!StringUtils.isNull(valueToInserted)) {
							if(valueToInserted.startsWith("/")) {
								imageUrl = imageUrl + valueToInserted;
							} else {
								imageUrl = imageUrl + "/" + valueToInserted;
							}
						} else {
							valueToInserted = line.substring(line.indexOf("/"), line.lastIndexOf("agent:") + 6);								
							imageUrl = imageUrl + valueToInserted + agtVersion;
						}
						
						line = halfLine + imageUrl;
					}
					
					// Removing every # here uncomments the block, and the following line is then
					// completed with the secret name.
					if(line.indexOf("imagePullSecrets:") != -1) {
						valueToInserted = os.get("imagepullsecret");
						if(!StringUtils.isNull(valueToInserted) && !valueToInserted.equalsIgnoreCase("none")) {
							line = line.replace("#", "");
							searchKey = "imagePullSecrets";
						}
					}
							
					writer.write(line);
					writer.newLine();
				}
				writer.close();
			}
			
		}
		ServletOutputStream sos = null;
    	int size = 0;
    	File file = null;
    	BufferedInputStream fin = null;
    	ByteArrayOutputStream baos = null;
    	byte barr[] = null;
    	try {
    		file = new File(newAgentyamDir);
			sos = res.getOutputStream();	    			
			res.setContentType("application/x-yaml");
			res.setHeader("Content-Disposition", "attachment; filename=" + yamlFolderName);
			// The response buffer size sets the chunk size. The whole file is collected in memory
			// and then written in a single call.
			barr = new byte[res.getBufferSize()];
			// The length is taken from the generated file and cast to int.
			res.setContentLength((int) file.length());
			fin = new BufferedInputStream( new FileInputStream(file) );
			baos = new ByteArrayOutputStream();
			// A read returning 0 or -1 ends the loop, so a buffer size of zero copies nothing.
			while( (size = fin.read(barr)) > 0 ){
			   	 baos.write(barr, 0, size);    
			}	    		
			sos.write(baos.toByteArray());
			sos.flush();
			
    	} catch (Exception e) {
			e.printStackTrace();
			// The error text goes to the same output stream, after anything that was already
			// written to it.
			Writer outText = new BufferedWriter(new OutputStreamWriter(res.getOutputStream(), "UTF-8"));
			outText.write( "<h3>" + "Something went wrong! Please try again."+ "</h3>" );
			outText.flush();
			outText.close();
    	} finally {    		
	    	if(fin != null) {
	    		fin.close();
	    	}
	    	if(baos != null) {
	    		baos.close();
	    	}

	    	// The generated file is removed once it has been sent
	    	if(file != null) {
	    		// This runs in finally, so the generated file is also removed when sending failed.
	    		if( file.exists()) {
	    			file.delete();
	    			File[] files = file.listFiles();
	    			if(files != null && files.length>0) {
	    				for (int i = 0; i < files.length; i++) {
	    					if(files[i].exists()) {
	    						files[i].delete();
	    					}
						}
	    				if(file.exists()) {
	    					file.delete();
	    				}
	    			}
	    		}
	    	}
    	}
	}
}
