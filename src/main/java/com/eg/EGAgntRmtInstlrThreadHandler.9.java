package com.eg;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EGAgntRmtInstlrThreadHandler {
	
	/**
	 * Every stored timestamp is written and parsed with this format, including trigger times and
	 * lastArchivedDtTm. Changing it makes existing entries unparsable.
	 */
	public static final SimpleDateFormat dtTmFrmtForLog = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS");

	public IniFile agntPushParamsIniFile = new IniFile(agntPushParamsIniPath);
	
	public static final String agntPushInstlDetailsIniPath = EgInstallInfo.getInstallDir() + "/manager/config/" + "eg_agent_push_install_details.ini";

	IniFile agntPushInstlDltsIniFile = new IniFile(agntPushInstlDetailsIniPath);
	
	/**
	 * Each octet must be 0 to 255, with leading zeros allowed up to three digits (for example
	 * "010"), and there must be exactly four octets.
	 */
	private static final Pattern IPv4_PATTERN = Pattern.compile(
		    "^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$"
	);

	// IPv6 patterns (full and compressed notation)
	private static final Pattern IPv6_STD_PATTERN = Pattern.compile(
		    "^(?:[0-9a-fA-F]{1,4}:){7}[0-9a-fA-F]{1,4}$"
	);
	/**
	 * This needs exactly one "::", and "::" on its own matches. The total group count is not
	 * checked, and a %zone suffix or an embedded IPv4 tail does not match.
	 */
	private static final Pattern IPv6_HEX_COMPRESSED_PATTERN = Pattern.compile(
		    "^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$"
	);
	
	/**
	 * Columns are read by index elsewhere: 0 is the user, 1 the time, 2 the mode, 3 the given
	 * host, 5 the status and 7 the log path. The order must not change.
	 */
	public static final String[] installStsDtlsIniCols = {"triggeredUser", "triggeredTime", "triggeredMode", "givenTrgtHst", "mappedTrgtHst", "status", "subStatus", "installLogPath", "threadID", "threadName", "timeTakenInSeconds", "startTime", "endTime"};
	
	private Map resolveDNS(String givenIpOrHostNm, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "Entered", null);
		
		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "givenIpOrHostNm: " + givenIpOrHostNm, null);
		
		Map hostDetails = null;

		// A null or blank input returns null without any lookup.
		if (givenIpOrHostNm != null && !"".equals(givenIpOrHostNm.trim())) {

			String givenIpOrHostNmUpperCase = (givenIpOrHostNm != null ? givenIpOrHostNm.trim().toUpperCase() : givenIpOrHostNm);

			try {

				// A host name causes a DNS lookup here, while a literal address does not.
				// Uppercasing does not change how DNS matches names, and the IPv6 patterns accept
				// A-F.
				InetAddress inetAddr = InetAddress.getByName(givenIpOrHostNmUpperCase);

				if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "inetAddr: " + inetAddr, null);

				if (inetAddr != null) {

					String hostAddress = null;
					String hostCanonicalNm = null;
					Boolean isHostAddrValid = null;
					Boolean isHostCanonicalNameValid = null;
					Boolean isGivenIpOrHostNmValid = null;

					if (inetAddr instanceof Inet6Address) {
						if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "instance of Inet6Address", null);
						// The address is rebuilt from its raw bytes, so this object carries no
						// host name from the lookup.
						InetAddress inet6Addr = Inet6Address.getByAddress(inetAddr.getAddress());
						if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "inet6Addr: " + inet6Addr, null);
						hostAddress = inet6Addr.getHostAddress();
						hostCanonicalNm = inet6Addr.getCanonicalHostName();
						inet6Addr.getHostName();
						if (givenIpOrHostNmUpperCase.indexOf(":") > -1 && hostAddress.indexOf(":") > -1) givenIpOrHostNmUpperCase = hostAddress;		// Use the normalised form of a given IPv6 address.
						isHostAddrValid = isValidIPv6Format(hostAddress);
						isHostCanonicalNameValid = isValidIPv6Format(hostCanonicalNm);
						isGivenIpOrHostNmValid = isValidIPv6Format(givenIpOrHostNmUpperCase);
					} else if (inetAddr instanceof Inet4Address) {
						if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "instance of Inet4Address", null);
						hostAddress = inetAddr.getHostAddress();
						hostCanonicalNm = inetAddr.getCanonicalHostName();	// FQDN when the address resolves, else the IP address itself.
						isHostAddrValid = isValidIPv4Format(hostAddress);
						isHostCanonicalNameValid = isValidIPv4Format(hostCanonicalNm);
						isGivenIpOrHostNmValid = isValidIPv4Format(givenIpOrHostNmUpperCase);
					}

					String hostAddressUpperCase = (hostAddress != null ? hostAddress.trim().toUpperCase() : hostAddress);
					String hstCnclNmUpprCase = (hostCanonicalNm != null ? hostCanonicalNm.trim().toUpperCase() : hostCanonicalNm);

					if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "hostAddress: " + hostAddressUpperCase, null);

					if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "hostCanonicalNm: " + hstCnclNmUpprCase, null);

					// The three flags say which strings are in address form. When all three are
					// true or all three are false there is nothing to pair a name with, so the
					// result is null. If the address is neither IPv4 nor IPv6 the flags stay null,
					// unboxing throws, and the catch below also turns that into null.
					if ((isHostAddrValid.booleanValue() && isHostCanonicalNameValid.booleanValue() && isGivenIpOrHostNmValid.booleanValue()) || (!isHostAddrValid.booleanValue() && !isHostCanonicalNameValid.booleanValue() && !isGivenIpOrHostNmValid.booleanValue())) {

						// All three are addresses or none is: no address can be mapped to a host name.
						hostDetails = null;

					} else  {

						// An address was given and its reverse lookup produced a name. The domain
						// comes from the canonical name, and the given address is kept as the IP.
						if (isGivenIpOrHostNmValid.booleanValue() && isHostAddrValid.booleanValue() && !isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(hstCnclNmUpprCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", givenIpOrHostNmUpperCase);

						} else if (!isGivenIpOrHostNmValid.booleanValue() && isHostAddrValid.booleanValue() && isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(givenIpOrHostNmUpperCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", hostAddressUpperCase);

						} else if (isGivenIpOrHostNmValid.booleanValue() && !isHostAddrValid.booleanValue() && isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(hostAddressUpperCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", givenIpOrHostNmUpperCase);

						} else if (!isGivenIpOrHostNmValid.booleanValue() && isHostAddrValid.booleanValue() && !isHostCanonicalNameValid.booleanValue()) {

							hostDetails = new HashMap();
							HashMap hstDtlsMap = (HashMap)extractDmnFrmHstNmFQDN(hstCnclNmUpprCase, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
							hostDetails.put("trgtHstDmnNmWithoutFQDN", hstDtlsMap.get("trgtHstDmnNmWithoutFQDN"));
							hostDetails.put("trgtHstDmnNmWithFQDN", hstDtlsMap.get("trgtHstDmnNmWithFQDN"));
							hostDetails.put("trgtHostName", hstDtlsMap.get("trgtHostName"));
							hostDetails.put("trgtHostIpAddr", hostAddressUpperCase);

						}
					}
				}

			} catch (UnknownHostException uhExcep) {
				// Any failure, including an unknown host, returns null instead of throwing.
				hostDetails = null;
			} catch (Exception excep) {
				hostDetails = null;
			}
		}

		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "hostDetails: " + hostDetails, null);

		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "resolveDNS", "Exited", null);

		return hostDetails;
	}
	
	// Method to validate IPv4 format
	private boolean isValidIPv4Format(String ipAddrToValidate) {
	     boolean isAddrValid = false;
	     if (ipAddrToValidate != null && !"".equals(ipAddrToValidate.trim())) {
		     Matcher matcher = IPv4_PATTERN.matcher(ipAddrToValidate);
		     if (matcher.matches()) isAddrValid = true;
		}
		return isAddrValid;
	}

	// Method to validate IPv6 format
	private boolean isValidIPv6Format(String ipAddrToValidate) {
	     boolean isAddrValid = false;
	     if (ipAddrToValidate != null && !"".equals(ipAddrToValidate.trim())) {
			// This method validates only the standard notation, compressed notation AND not all the IPv6 formats.
			if (IPv6_STD_PATTERN.matcher(ipAddrToValidate).matches() || IPv6_HEX_COMPRESSED_PATTERN.matcher(ipAddrToValidate).matches()) isAddrValid = true;
		}
		return isAddrValid;
	}

	/**
	 * This overload is the same call with all debug logging off.
	 */
	public List getRemoteInstallationDetails(String triggeredUser, String userRole, String targetHost, boolean shwInstalling, boolean shwInstalled, boolean shwAlreadyInstld, boolean shwFailed) {
		return getRemoteInstallationDetails(triggeredUser, userRole, targetHost, shwInstalling, shwInstalled, shwAlreadyInstld, shwFailed, false, false, false);
	}
	
	public List getRemoteInstallationDetails(String triggeredUser, String userRole, String targetHost, boolean shwInstalling, boolean shwInstalled, boolean shwAlreadyInstld, boolean shwFailed, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		// Both of these run before the INI is read, so anything they write is seen by the read
		// below.
		updateIniForHangedInstallations(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		performArchiveInIniAndLogs(isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		List installationDetails = new ArrayList();
		
		try {
			
			String[] subjects = agntPushInstlDltsIniFile.getVariables("DETAILS");
			String[] historyVariables = agntPushInstlDltsIniFile.getVariables("HISTORY");
			// DETAILS rows come before HISTORY rows in the returned list.
			installationDetails = getInstallationDetails(installationDetails, agntPushInstlDltsIniFile, "DETAILS", subjects);
			installationDetails = getInstallationDetails(installationDetails, agntPushInstlDltsIniFile, "HISTORY", historyVariables);
			
		} catch (Exception excep) {
			// Ignored: the rows read so far are still filtered and returned.
		}
		
		installationDetails = filterRemoteInstallationDtls(installationDetails, triggeredUser, userRole, targetHost, shwInstalling, shwInstalled, shwAlreadyInstld, shwFailed);
		
		return installationDetails;
	}
	
	private List filterRemoteInstallationDtls(List installationDetails, String triggeredUser, String userRole, String targetHost, boolean shwInstalling, boolean shwInstalled, boolean shwAlreadyInstld, boolean shwFailed) {
		
		List rtnDtls = new ArrayList();
		
		// userRole must be non-null. An admin sees rows triggered by any user. The host filter is
		// a case-insensitive substring match on column 3. Only rows whose status is one of the
		// four selected values are returned.
		if ("admin".equals(userRole.toLowerCase())) {
			
			for (int i = 0; i < installationDetails.size(); i++) {
				
				String[] dtls = (String[])installationDetails.get(i);
				if (!(targetHost == null || "".equals(targetHost.trim()) || dtls[3].toUpperCase().indexOf(targetHost.toUpperCase()) > -1)) continue;	// Skip rows whose given target host does not match the filter.
				
				boolean shwRcrd = false;
				if (shwInstalling && dtls[5].equalsIgnoreCase("INSTALLING")) shwRcrd = true;
				else if (shwInstalled && dtls[5].equalsIgnoreCase("INSTALLED")) shwRcrd = true;
				else if (shwAlreadyInstld && dtls[5].equalsIgnoreCase("ALREADY INSTALLED")) shwRcrd = true;
				else if (shwFailed && dtls[5].equalsIgnoreCase("FAILED")) shwRcrd = true;
				
				if (shwRcrd) rtnDtls.add(dtls);
			}
		} else {
			
			for (int i = 0; i < installationDetails.size(); i++) {
				
				String[] dtls = (String[])installationDetails.get(i);
				boolean shwRcrd = false;
				if (dtls[0].equalsIgnoreCase(triggeredUser) && (targetHost == null || "".equals(targetHost.trim()) || dtls[3].toUpperCase().indexOf(targetHost.toUpperCase()) > -1)) {		// Other users see only the installations they triggered.
					if (shwInstalling && dtls[5].equalsIgnoreCase("INSTALLING")) shwRcrd = true;
					else if (shwInstalled && dtls[5].equalsIgnoreCase("INSTALLED")) shwRcrd = true;
					else if (shwAlreadyInstld && dtls[5].equalsIgnoreCase("ALREADY INSTALLED")) shwRcrd = true;
					else if (shwFailed && dtls[5].equalsIgnoreCase("FAILED")) shwRcrd = true;
				}
				if (shwRcrd) rtnDtls.add(dtls);
			}
		}
		
		return rtnDtls;
	}
	
	private List getInstallationDetails(List installationDetails, IniFile agntPushInstlDltsIniFile, String subject, String[] keys) {
		
		// This is the length of "|comma|", which is 7.
		int threeLen = "|comma|".length();
		
		for (int i = 0; i < keys.length; i++) {
			
			String[] dtlsAry = getInstlDtlsFrmIniAsStrArr(agntPushInstlDltsIniFile, subject, keys[i]);
			
			// For example, columns 0 to 2 of "u1|comma|u2", "t1|comma|t2" and "m1|comma|m2" give
			// one row u1/t1/m1 and then u2/t2/m2. The loop stops as soon as any of the three
			// columns has no |comma| left.
			while (dtlsAry[0].indexOf("|comma|") > -1 && dtlsAry[1].indexOf("|comma|") > -1 && dtlsAry[2].indexOf("|comma|") > -1) {		// The first three columns may hold several rows joined by |comma|; add each row separately.
				// This copy is taken before the first three columns are cut, and the remainder row
				// is built from it.
				String[] strCopy_dtlsAry = getCopyOfInstlDtls(dtlsAry);
				
				int user_Id = dtlsAry[0].indexOf("|comma|");
				int timeStamp = dtlsAry[1].indexOf("|comma|");
				int mode = dtlsAry[2].indexOf("|comma|");
				
				if (user_Id > -1) {
					strCopy_dtlsAry[0] = dtlsAry[0].substring(user_Id + threeLen);
					dtlsAry[0] = dtlsAry[0].substring(0, user_Id);
				}
				if (timeStamp > -1) {
					strCopy_dtlsAry[1] = dtlsAry[1].substring(timeStamp + threeLen);
					dtlsAry[1] = dtlsAry[1].substring(0, timeStamp);
				}
				if (mode > -1) {
					strCopy_dtlsAry[2] = dtlsAry[2].substring(mode + threeLen);
					dtlsAry[2] = dtlsAry[2].substring(0, mode);
				}
				
				installationDetails.add(dtlsAry);
				dtlsAry = strCopy_dtlsAry;
			}
			
			String installLogPathTemp = dtlsAry[7];
			// Only the file name after the last backslash is kept, so "C:\logs\a.log" becomes
			// "a.log". A path with no backslash, or an empty path, becomes "".
			if (!(installLogPathTemp == null || "".equals(installLogPathTemp) || installLogPathTemp.lastIndexOf("\\") <= -1)) installLogPathTemp = installLogPathTemp.substring(installLogPathTemp.lastIndexOf("\\") + 1);
			else installLogPathTemp = "";
			dtlsAry[7] = installLogPathTemp;		// dtlsAry[7] -- this has the installation log path
			
			installationDetails.add(dtlsAry);
		}
		
		return installationDetails;
	}
	
	private String[] getInstlDtlsFrmIniAsStrArr(IniFile agntPushInstlDltsIniFile, String subject, String key) {
		
		// The array has one slot per column in installStsDtlsIniCols. Absent columns read as "",
		// never null.
		String[] dtlsAry = new String[installStsDtlsIniCols.length];
		Arrays.fill(dtlsAry, "");
		
		String dtls = agntPushInstlDltsIniFile.getValue(subject, key);

		if (!"".equals(dtls)) {
			
			String delimiter = "<*>";
			int lastDelimiter = 0;
			int nextDelimiter = dtls.indexOf(delimiter);
			
			int dtlsAryCntr = 0;
			// Only fields that end with "<*>" are stored, and any text after the last delimiter is
			// dropped. For example, "u<*>t<*>m<*>" fills columns 0 to 2. The counter indexes the
			// array directly, so a value may hold at most 13 fields.
			while (nextDelimiter > -1) {
				dtlsAry[dtlsAryCntr] = dtls.substring(lastDelimiter, nextDelimiter);
				lastDelimiter = (nextDelimiter + delimiter.length());
				nextDelimiter = dtls.indexOf(delimiter, lastDelimiter);
				dtlsAryCntr++;
			}
		}
		
		return dtlsAry;
	}

	/**
	 * Archives the old installation details in the INI file and the old installation logs, at most once an hour.
	 * The age in days beyond which entries are archived is read from the parameters INI file (default 4).<br>
	 */
	private boolean verifyAndArchive(boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Entered", null);
		
		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		
		boolean success = false;
		try {
			
			String archivalTimeStr = agntPushInstlDltsIniFile.getValue("LAST_ARCHIVED_DETAILS", "lastArchivedDtTm");
			boolean validateAndArchive = false;
			Date nowDt = new Date();
			
			if (archivalTimeStr == null || "".equals(archivalTimeStr.trim())) validateAndArchive = true;
			else {
				
				try {
					
					// If the stored value does not parse with dtTmFrmtForLog, validateAndArchive
					// stays false. Only an archival run rewrites this value, so archival then
					// stays off until the value is corrected.
					Date archiveDt = dtTmFrmtForLog.parse(archivalTimeStr);
					long archvPrdInMillis = 3600000L;	// one hour
					if ((nowDt.getTime() - archiveDt.getTime()) >= (archvPrdInMillis)) validateAndArchive = true;
				} catch (ParseException pexcep) {
					if (isDebug) logForDebug("ERROR", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Some issue in the INI value. (INI file name: eg_agent_push_install_details.ini, subject: LAST_ARCHIVED_DETAILS, key: lastArchivedDtTm)", null);
				}
			}
			
			if (validateAndArchive) {
				
				String archivalKey = "DeleteOlderThan_InDays";
				String archivalDaysStr = agntPushParamsIniFile.getValue("INSTALL_DETAILS_INI_ARCHIVAL", archivalKey);
				int archivalDaysInt = 4;	// Default value
				try {
					
					// A missing value also makes parseInt throw NumberFormatException, so it falls
					// back to 4 as well.
					archivalDaysInt = Integer.parseInt(archivalDaysStr);
					
				} catch (NumberFormatException excep) {
					if (isDebug) logForDebug("ERROR", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Issue in the mentioned archival days in INI  file. (INI File name: eg_agent_push_parameters.ini, subject: INSTALL_DETAILS_INI_ARCHIVAL, key: " + archivalKey + "). So, taking the default archival period as " + archivalDaysInt, null);
				}
				// Days are converted to milliseconds as a long, so the product cannot overflow an
				// int. For example, 4 days gives 4 * 86,400,000 = 345,600,000. With 0 days, every
				// row whose time is not in the future qualifies.
				long archvPrdInMillis = archivalDaysInt * (24 * 60 * 60 * 1000L);
				
				performInstlDtlIniArchival(nowDt, archvPrdInMillis, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
				
				performInstlLogFilesArchival(nowDt, archvPrdInMillis, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
			}
			
			// The result is true even when less than an hour has passed and nothing was archived.
			success = true;
			
		} catch (Exception excep) {
			
			// This message is logged whatever the debug flags are.
			logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Issue while performing the log archival.", excep);
		}
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "verifyAndArchive", "Exited", null);
		
		return success;
	}
	
	private void performInstlDtlIniArchival(Date now, long archvPrdInMillis, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Entered", null);
		
		if (isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "now: " + now + ", archvPrdInMillis: " + archvPrdInMillis + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
		
		List instlDtlAndHistory = new ArrayList();		// Variable to hold the keys - that are being archived from INI file
		
		String subject = "DETAILS";
		String[] dtlsRowsAry = this.agntPushInstlDltsIniFile.getLinesUnderSubject(subject);
		
		if (dtlsRowsAry != null) {
			
			for (int i = 0; i < dtlsRowsAry.length; i++) {
				
				String dtlRow = dtlsRowsAry[i];
				// The key is the text before the first "="; lines without "=" are left alone.
				String key = (dtlRow != null && dtlRow.indexOf("=") > -1 ? dtlRow.substring(0, dtlRow.indexOf("=")) : null);
				if (key != null) {
					
					int startPos = dtlRow.indexOf("<*>");
					int endPos = (startPos > -1 ? dtlRow.indexOf("<*>", startPos + "<*>".length()) : -1);
					if (startPos > -1 && endPos > -1) {
						
						// The text between the first and second "<*>" of a DETAILS line is column
						// 1, triggeredTime.
						String dtTmStr = dtlRow.substring(startPos + "<*>".length(), endPos);
						// When several times are joined by |comma|, only the first one decides
						// whether the whole row is archived.
						if (dtTmStr.indexOf("|comma|") > -1) dtTmStr = dtTmStr.substring(0, dtTmStr.indexOf("|comma|"));
						try {
							
							Date rowDtTm = dtTmFrmtForLog.parse(dtTmStr);
							if ((now.getTime() - rowDtTm.getTime()) >= archvPrdInMillis) instlDtlAndHistory.add(new String[] {"DETAILS", key});
							
						} catch (ParseException pExcep) {
							logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Unable to perform the archival in the INI file eg_agent_push_install_details.ini under the subject " + subject + " for the key " + key, null);
							continue;
						}
					}
				}
				
				dtlsRowsAry[i] = null;
			}
		}
		
		
		subject = "HISTORY";
		dtlsRowsAry = this.agntPushInstlDltsIniFile.getLinesUnderSubject(subject);
		
		if (dtlsRowsAry != null) {
			
			int delimterLength = "|-|".length();
			
			for (int i = 0; i < dtlsRowsAry.length; i++) {
				
				String dtlRow = dtlsRowsAry[i];
				String key = (dtlRow != null && dtlRow.indexOf("=") > -1 ? dtlRow.substring(0, dtlRow.indexOf("=")) : null);
				if (key != null) {
					
					// History keys hold the trigger time after the second "|-|".
					int startPos = key.indexOf("|-|");
					int endPos = (startPos > -1 ? key.indexOf("|-|", startPos + delimterLength) : -1);
					
					if (key != null && startPos > -1 && endPos > -1) {
						
						// A key of the form "a|-|b|-|<time>" yields everything after the second
						// "|-|". That text must match dtTmFrmtForLog, or the row is kept.
						String dtTmStr = key.substring(endPos + delimterLength);
						if (dtTmStr.indexOf("|comma|") > -1) dtTmStr = dtTmStr.substring(0, dtTmStr.indexOf("|comma|"));
						try {
							
							Date rowDtTm = dtTmFrmtForLog.parse(dtTmStr);
							if ((now.getTime() - rowDtTm.getTime()) >= archvPrdInMillis) instlDtlAndHistory.add(new String[] {"HISTORY", key});
							
						} catch (ParseException pExcep) {
							logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Unable to perform the archival in the INI file eg_agent_push_install_details.ini under the subject " + subject + " for the key " + key, null);
							continue;
						}
					}
				}
				
				dtlsRowsAry[i] = null;
			}
		}
		
		// Update the INI file with the collected row(s) data
		String action = "delete";
		// All expired DETAILS and HISTORY keys are removed in a single call after both scans.
		updateInstlDtlsIniFile(action, agntPushInstlDetailsIniPath, instlDtlAndHistory, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);

		// Update the last archive datetime
		instlDtlAndHistory = new ArrayList();
		subject = "LAST_ARCHIVED_DETAILS";
		String key = "lastArchivedDtTm";
		action = "set";
		instlDtlAndHistory.add(new String[] {subject, key, dtTmFrmtForLog.format(now)});
		// The timestamp is written only after the delete, and it uses the same format that
		// verifyAndArchive parses. It records the time the check started.
		updateInstlDtlsIniFile(action, agntPushInstlDetailsIniPath, instlDtlAndHistory, isDebug_methodEntryExit, isDebug, printEncryptdPwdInLogs);
		
		if (isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", "performInstlDtlIniArchival", "Exited", null);
	}

}
