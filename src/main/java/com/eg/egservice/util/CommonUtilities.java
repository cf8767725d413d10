/*
 * Shared helpers for the REST layer. They build manager request tables from the ManagerUrl in
 * eg_db.ini, parse JSON input into maps, and can split a componentName:port:sid value according to
 * eg_api.ini. They also load help and bulk-mapping properties from the classpath when first
 * needed, add lines to the manager error log, and turn URL-encoded, colon-separated number lists
 * back into strings. Each instance opens its own two IniFile objects; helpStr is kept per
 * instance, while bulkProperty is static and shared. Many methods catch failures, log them through
 * logToErrorFile, and return an empty, null or false result instead of throwing.
 */
package com.eg.egservice.util;

import com.eg.EgConfigInfo;
import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;

import net.sf.json.JSONObject;

import org.apache.commons.codec.binary.Base64;

public class CommonUtilities {
	/**
	 * None of these characters has a special meaning in a regex, so split treats the separator
	 * literally.
	 */
	private static final String FILE_CONTENT_SEP = "#~#";
	IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_db.ini");
	IniFile apiIni = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_api.ini");

	/*
	 * method to check the object is not null
	 * 
	 */
	public boolean checkNull(String name) {
		// Returns true only when the text has at least one character that is not whitespace: null,
		// "" and "   " all give false.
		if (name == null || name.isEmpty() || name.trim().length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	public Hashtable addInputs(String userName, String password, String action, String element) {
		Hashtable input = new Hashtable();
		try {
			String managerUrl = ini.getValue("DB_PROPERTIES", "ManagerUrl"); // https://127.0.0.1:4447
			String[] urlSplit = managerUrl.split(":");
			String managerhost = urlSplit[1].substring(2);
			String managerport = urlSplit[2];
			String sslEnable = "false";

			// The ssl flag depends only on the URL scheme.
			if (managerUrl.startsWith("https")) {
				sslEnable = "true";
			}

			input.put("action", action);
			input.put("element", element);
			// Credentials are URL-decoded and then passed through decrypt; a null userName makes
			// Hashtable.put throw, so the table returned holds only action and element.
			input.put("mgrUserName", getDecodedStr(userName));
			input.put("mgrPassword", getDecodedStr(password));
			input.put("managerhost", managerhost);
			input.put("managerport", managerport);
			input.put("ssl", sslEnable);

		} catch (ArrayIndexOutOfBoundsException e) {
			logToErrorFile("ERROR", "[EG REST API] " + action + element, getStackTraceAsString(e));
		} catch (Exception exe) {
			logToErrorFile("ERROR", "[EG REST API] " + action + element, getStackTraceAsString(exe));
		}
		return input;
	}

	/**
	 * Builds the same table as the four-argument version, plus the file type and the file content.
	 */
	public Hashtable addInputs(String userName, String password, String fileType, String fileContent, String action,
			String element) {
		Hashtable input = new Hashtable();
		try {
			String managerUrl = ini.getValue("DB_PROPERTIES", "ManagerUrl"); // https://127.0.0.1:4447
			String[] urlSplit = managerUrl.split(":");
			String managerhost = urlSplit[1].substring(2);
			String managerport = urlSplit[2];
			String sslEnable = "false";

			if (managerUrl.startsWith("https")) {
				sslEnable = "true";
			}

			input.put("action", action);
			input.put("element", element);
			input.put("mgrUserName", getDecodedStr(userName));
			input.put("mgrPassword", getDecodedStr(password));
			input.put("managerhost", managerhost);
			input.put("managerport", managerport);
			input.put("ssl", sslEnable);

			// file type, and the file content split into a list when present
			input.put("fileType", fileType);
			// When the content is null or empty, the fileContentList key is left out rather than
			// set to an empty list.
			if (fileContent != null && !fileContent.equals("")) {
				input.put("fileContentList", parseFileContentToArrayList(fileContent));
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			logToErrorFile("ERROR", "[EG REST API] " + action + element, getStackTraceAsString(e));
		} catch (Exception exe) {
			logToErrorFile("ERROR", "[EG REST API] " + action + element, getStackTraceAsString(exe));
		}

		return input;
	}

	public ArrayList<String> parseFileContentToArrayList(String fileContent) {

		// String.split drops trailing empty parts, so "a#~#b#~#" gives ["a", "b"].
		String[] content = fileContent.split(FILE_CONTENT_SEP);

		ArrayList<String> contentAsArrayList = new ArrayList<String>();
		for (String line : content) {
			contentAsArrayList.add(line);
		}

		return contentAsArrayList;
	}

	public String ObjectToJsonString(Object ob) {
		return new Gson().toJson(ob);
	}

	/**
	 * convert JsonString to Map<String, String>
	 * 
	 * @param jsonString - json string
	 * @return Map<String, String>
	 */
	public Map<String, String> convertJsonToMap(String jsonString, String type, boolean mapKeysLowerCase) {
		// Stays null if parsing fails; Gson also returns null for empty input, and the next step
		// that uses the map then throws, is logged, and the method returns null.
		Map<String, String> map = null;
		try {
			Gson gson = new Gson();

			map = gson.fromJson(jsonString, new TypeToken<HashMap<String, String>>() {
			}.getType());
			if (mapKeysLowerCase) {
				map = keysToLowerCase(map);
			}
			String standardVariation = apiIni.getValue("STANDARDS", "componentName:port:sid");
			// The key is checked only in lower case, so the split applies only when the keys were
			// lower-cased or the input already used "componentname".
			if(standardVariation != null && map.containsKey("componentname")) {
				List<String> componentTypes = Arrays.asList(standardVariation.toLowerCase().split(","));
				// The list entries are lower-cased but not trimmed, and type is compared as given,
				// so a type with capital letters or a list with spaces around the commas will not
				// match.
				if(componentTypes != null && !componentTypes.isEmpty() && componentTypes.contains(type)) {
					// Apply standard
					map = standard1(map);
				}
			}
			
		} catch (JsonSyntaxException e) {
			logToErrorFile("ERROR", "[EG REST API] error while parsing input", e.getMessage());
		} catch (Exception e) {
			logToErrorFile("ERROR", "[EG REST API] error while parsing input", e.getMessage());
		}
		return map;
	}

	public Map<String, String> keysToLowerCase(Map<String, String> properties) {
		// Keys that differ only in case fall together into one entry, and which value is kept
		// depends on HashMap order.
		Map<String, String> lowerCaseProperties = new HashMap<String, String>(properties.size());
		for (Map.Entry<String, String> entry : properties.entrySet()) {
			lowerCaseProperties.put(entry.getKey().toLowerCase(), entry.getValue());
		}
		return lowerCaseProperties;
	}
	
	private Map<String, String> standard1(Map<String, String> map) {

		// "db1:1521:s1" becomes componentname "db1", port "1521" and sid "s1"; parts after the
		// third are ignored, and "db1:" only sets the name, because split drops the trailing empty
		// part.
		if (map.get("componentname") != null && map.get("componentname").contains(":")) {
			String[] id = map.get("componentname").split(":");
			if (id.length > 0) {
				map.put("componentname", id[0]);
			}
			if (id.length > 1) {
				map.put("port", id[1]);
			}
			if (id.length > 2) {
				map.put("sid", id[2]);
			}
		}

		return map;
	}

	/*
	 * Get Help content
	 */

	String helpStr = null;

	/**
	 * The result is kept per instance; if the resource is missing, helpStr stays null and each
	 * call tries to load it again.
	 */
	public String getHelp() {
		if (helpStr == null) {
			readHelpProperties();
		}
		return helpStr;
	}

	public void readHelpProperties() {
		Properties properties = null;
		InputStream inputStream = null;
		try {
			inputStream = CommonUtilities.class.getClassLoader().getResourceAsStream("com/eg/egservice/util/help.properties");
			if (inputStream != null) {
				properties = new Properties();
				properties.load(inputStream);
				Set<String> commandset = properties.stringPropertyNames();
				// The TreeMap sorts the commands, so the help JSON lists them in alphabetical
				// order.
				Map<String, String> commandlist = new TreeMap<String, String>();
				for (String command : commandset) {
					commandlist.put(command, properties.getProperty(command));
				}
				helpStr = ObjectToJsonString(commandlist);
				inputStream.close();
			}
		} catch (IOException e) {
			logToErrorFile("ERROR", "[EG REST API] Error in loading help.properties", getStackTraceAsString(e));
		}
	}

	/*
	 * Bulk Mapping
	 */

	static Properties bulkProperty = null;

	/**
	 * Fills the static bulkProperty, so one load serves every instance.
	 */
	public void readBulkProperties() {
		InputStream inputStream = null;
		try {
			inputStream = CommonUtilities.class.getClassLoader().getResourceAsStream("com/eg/egservice/util/BulkMapping.properties");
			if (inputStream != null) {
				bulkProperty = new Properties();
				bulkProperty.load(inputStream);
				inputStream.close();
			}
		} catch (IOException e) {
			logToErrorFile("ERROR", "[EG REST API] Error in loading BulkMapping.properties", getStackTraceAsString(e));
		}
	}

	/**
	 * Keys are lower-cased before the lookup, so the keys in BulkMapping.properties must be lower
	 * case; if the resource is missing, bulkProperty stays null and getProperty throws.
	 */
	public String checkBulkOperation(String key) {
		if (bulkProperty == null) {
			readBulkProperties();
		}
		key = key.toLowerCase();
		String value = bulkProperty.getProperty(key);
		return value;
	}

	/*
	 * Logging the messages to the manager error file
	 * 
	 */
	public synchronized static void logToErrorFile(String logType, String source, String message) {
		// Being static and synchronized, this writes one line at a time within this JVM; the file
		// is opened in append mode on each call, and if it cannot be opened the message is
		// dropped.
		EgDateInfo egDateInfo = new EgDateInfo();
		EgConfigInfo egConfig = new EgConfigInfo("manager");
		PrintWriter errorLog;
		String datetime = egDateInfo.egetDate(false);
		try {
			errorLog = new PrintWriter(new FileWriter(EgConfigInfo.egMgrErrorFile, true));
		} catch (Exception e) {
			System.err.println("Cannot open log file ");
			return;
		}

		errorLog.println(new String(datetime + " " + logType + " " + source + " " + message));
		errorLog.close();
	}

	/**
	 * return stack trace as string
	 * 
	 * @param throwable
	 * @return stack trace
	 */
	public String getStackTraceAsString(Throwable throwable) {
		// Joins the frames with "; " so a whole trace fits on one log line; the exception's own
		// message is not included, and an empty trace gives "".
		try {
			StackTraceElement[] ste = throwable.getStackTrace();
			String msg = "";
			/* replace \n by ";" to make it as one line */
			for (int i = 0; i < ste.length; i++) {
				if (i != 0) {
					msg += "; " + ste[i].toString();
				} else {
					msg = ste[i].toString();
				}
			}
			return msg;
		} catch (Exception ex) {
		}
		return throwable.toString();
	}

	/**
	 * validates whether string is json
	 * 
	 * @param jsonStr
	 * @return true if it is json else false
	 */
	public boolean isValidJSON(String jsonStr) {
		try {
			// Returns true only for a JSON object with at least one key: "{}" and any input that
			// fails to parse give false.
			if (jsonStr != null && !jsonStr.isEmpty() && jsonStr.trim().length() != 0) {
				JSONObject json = JSONObject.fromObject(jsonStr);
				if (json != null && !json.isEmpty()) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Check whether a json object is empty or not
	 * 
	 * @param jsonObject
	 * @return true if json object is empty
	 */
	public boolean checkJSONEmpty(JSONObject jsonObject) {
		boolean isEmpty = true;
		if (jsonObject == null || jsonObject.isEmpty()) {
			isEmpty = true;
		} else {
			isEmpty = false;
		}
		return isEmpty;
	}
	
	/**
	 * Returns the value of apiKey from the API_CLI_MAPPING section of eg_api.ini.
	 */
	public String getCliMapping(String apiKey) {
		return apiIni.getValue("API_CLI_MAPPING", apiKey);
	}

	/**
	 * Reads the file, Base64-encodes it, and deletes it in the finally block whether or not the
	 * read worked; returns "" if the file is missing or an error occurs.
	 */
	public String getEncodedImage(String fileName) {
		String encodedImage = "";
		File file = null;
		try {
			file = new File(fileName);
			if (file != null && file.exists()) {
				FileInputStream fin = new FileInputStream(file);
				byte imageData[] = new byte[(int) file.length()];
				fin.read(imageData);
				encodedImage = new String(Base64.encodeBase64(imageData), "UTF-8");
				fin.close();

				if (file.delete()) {

				}
			}
		} catch (Exception exe) {
			exe.printStackTrace();
		} finally {
			if (file != null) {
				file.delete();
			}
		}
		return encodedImage;
	}
	
	/*
	 * decode and decrypt Url encoded string
	 */
	public String getDecodedStr(String str){
		// The value is URL-decoded before decrypt; a null stays null.
		return str == null ? null : decrypt(URLDecoder.decode(str));
	}
	
	/*
	 * Decrypting The String
	 */
 
	public String decrypt ( String str ){
		// Text shorter than two characters or with no colon comes back unchanged; null goes on to
		// myTokenizer, which returns null, so the result is null.
		if( str != null ){
			if( str.length() < 2) return str;
			if( str.indexOf(":") == -1 ) return str; // no token available so no need to decrypt
		}
		ArrayList list = this.myTokenizer( str, ':' );
		
		if( list != null ){
			String eTok = null;
			String eTokDecry = null;
			int allbyte, length, currentPos;
			
			if( list.size() == 0 ){
				return null;
			}
			// Writing positions fill from the end of bytes, so the first token goes to the last
			// position.
			currentPos = length = list.size();
			byte bytes[] = new byte[length];
			eTokDecry = null;
			allbyte = 124;
			// tokens are read in order and stored in reverse
			for(int index = length-1 ; --length >= 0 ; index--){
				eTok = (String)list.get(list.size() - 1 - length);
				int enBytePos = 0;
				try{
					// Any token that is not a number, including an empty one, makes the method
					// return the whole input unchanged.
					enBytePos = Integer.parseInt( eTok );
				}catch( Exception e ){
					return str;
				}
				int decryValue = allbyte - enBytePos + (index * 3);
				// The cast keeps only the low 8 bits, so values outside -128..127 wrap around.
				bytes[--currentPos] = (byte)decryValue;
			}
			
			try {
				// If the UTF-8 decoding fails, the method returns null.
				eTokDecry = new String( bytes, "UTF-8");	
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return eTokDecry;
		}else{
			return null;
		}
	}
	
	public ArrayList myTokenizer( String str, char delim ){
	// Unlike String.split, empty tokens are kept, including a trailing one: "1::2" gives ["1", "",
	// "2"] and "1:" gives ["1", ""].
	if( str == null || str.length() == 0 ) return null;
	
	ArrayList toks = new ArrayList();
	String tok = null;
	int beginInd = 0;
	int endInd = str.indexOf( delim );

	while( endInd >= 0 ){
		tok = str.substring( beginInd, endInd );
		toks.add( tok );
		beginInd = endInd + 1;
		endInd = str.indexOf( delim, beginInd );
	}

	tok = str.substring( beginInd );
	toks.add( tok );
	
	return toks;
	}
	 
	/**
	 * Returns true if checkIn starts with any trimmed prefix from InsideViewTestPatterns, or,
	 * failing that, from OutsideViewTests; both lists give the same true result, and a null
	 * checkIn gives false.
	 */
	public boolean checkInsideOutsideViewTest(String checkIn, String methodName) {
		boolean insideViewTest = false;
		try {
			ArrayList wipTestPatternList = new ArrayList();
			String wipTestPatterns = apiIni.getValue("MISC_ARGS", "InsideViewTestPatterns");
			StringTokenizer patternTokens = new StringTokenizer(wipTestPatterns, ",");
			while (patternTokens.hasMoreTokens()) {
				wipTestPatternList.add(patternTokens.nextToken().trim());
			}
			if (wipTestPatternList != null && wipTestPatternList.size() > 0) {
				String pattern = null;
				for (int i = 0; i < wipTestPatternList.size(); i++) {
					pattern = (String) wipTestPatternList.get(i);
					if (checkIn != null && checkIn.startsWith(pattern)) {
						insideViewTest = true;
						break;
					}
				}
			}
			if (!insideViewTest) {
				ArrayList ignoreViewTestPatternList = new ArrayList();
				String ignoreViewTests = apiIni.getValue("MISC_ARGS", "OutsideViewTests");
				StringTokenizer ignoreTestPatternTokens = new StringTokenizer(ignoreViewTests, ",");
				while (ignoreTestPatternTokens.hasMoreTokens()) {
					ignoreViewTestPatternList.add(ignoreTestPatternTokens.nextToken().trim());
				}
				if (ignoreViewTestPatternList != null && ignoreViewTestPatternList.size() > 0) {
					String pattern = null;
					for (int i = 0; i < ignoreViewTestPatternList.size(); i++) {
						pattern = (String) ignoreViewTestPatternList.get(i);
						if (checkIn != null && checkIn.startsWith(pattern)) {
							insideViewTest = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", "[EG REST API]  " + methodName + " : ",
					e.toString() + " " + getStackTraceAsString(e));
			e.printStackTrace();
		}
		return insideViewTest;
	}

}
