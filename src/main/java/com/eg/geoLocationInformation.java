/*
 * Resolves IP addresses to geographic details for a remote caller, using a MaxMind GeoLite2
 * database or an IP2Location BIN file. doPost reads two Java-serialized objects: a key string that
 * must match an accepted key, and an ArrayList of address strings. It writes back a serialized
 * Hashtable from each address to its details. getGeoLocDetails(String) picks the database type and
 * loads the country-name map on first use, then calls the matching reader and passes the result
 * through updateLATLNG. A full detail list holds six strings (country name, code, region, city,
 * latitude, longitude), and failed lookups give fewer, often none. The readers, the database type
 * and the country map are static, created lazily under the geoSync lock and shared by every
 * thread.
 */
package com.eg;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ip2location.IP2Location;
import com.ip2location.IPResult;
import com.maxmind.db.Reader;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class geoLocationInformation extends HttpServlet {
	/**
	 * Maps a country code to the display name taken from eg_geodetails.ini. setCountryCodeNameMap
	 * replaces it as a whole.
	 */
	private static Hashtable countryNameHash = new Hashtable();
    private final static String UNKNOWN_STRING = "Unknown";
    private final static String HYPHEN_STRING = "-";
    private final static String ZERO_STRING = "0.0";
    private static String geoDetailsInFile = EgInstallInfo.getInstallDir()+"/manager/config/eg_geodetails.ini";

	private static String mmdb_dir = EgInstallInfo.getInstallDir()+"/manager/lib/GeoLite2-City.mmdb"  ;	
	/**
	 * Opened once and memory-mapped. If opening fails it stays null, so each later lookup tries to
	 * open it again.
	 */
	private static Reader reader = null;
	private static String ip2Location_db_name = EgInstallInfo.getInstallDir()+ "/manager/lib/IP2LOCATION.BIN";
	/**
	 * Null until the first lookup. After that it holds "MaxMind" or the type read from the manager
	 * services settings.
	 */
	private static String geoDatabaseType = null;
	private static IP2Location ip2LocationReader = null;
	private File ip2DBFileObj = null; 
	private File ip2LicObj = null;
	private String ip2LicensePath = "";
	/**
	 * Built with new String so the lock is its own object, not the interned literal that other
	 * code could also lock on.
	 */
	private static String geoSync = new String("geoSync");
	private static final ObjectMapper objectMapper = new ObjectMapper();

	
	/**
	 * A GET is handled exactly like a POST, so its body must also hold the serialized objects.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws java.io.IOException, ServletException{
		doPost(req, res);
	}

	
	/** This method is responsible for reading and returning MMDB file**/
	private Reader readmmdb(){
		if (reader == null){
			synchronized(geoSync){
				if (reader == null){
					File db = null;
					try {
						db = new File(mmdb_dir);
						// If the file is missing or unreadable, the catch below leaves reader
						// null. The MaxMind lookup then fails inside its own try and returns an
						// empty list.
						reader = new Reader(db, Reader.FileMode.MEMORY_MAPPED);
					}catch (Exception e){
						System.out.println("Exception occurred while reading Geo Location Detail from MaxMind: "+e);
					}
				}
			}	
		}
		return reader;
	}
	
   
	// Looks up the given address from the command line.
	public static void main(String[] arg){
		// Takes the address from the first argument and prints the post-processed detail list.
		ArrayList list =  new geoLocationInformation().getGeoLocDetails(arg[0]);
		System.out.println(list);
	}

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

	    ServletOutputStream out = response.getOutputStream();
		ObjectOutputStream objectoutputstream = null;
		ObjectInputStream is = null;
        boolean isMatched = false;
        try {
			is = new ObjectInputStream(request.getInputStream());
			// The filter admits only String, ArrayList and Object and rejects every other class,
			// so any other type in the stream makes readObject throw. That throw is answered with
			// the 500 error below.
			is.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;java.util.ArrayList;java.lang.Object;!*"));
			Object obj = null;
			ArrayList ipAddrList = null;
			HashMap ipLocDetailsMap = null;
		    // Reads exactly two objects, in either order. A String equal to "a", "ag" or "agent"
		    // (any case) sets isMatched, and an ArrayList becomes the address list. A second list
		    // replaces the first, and a non-matching string does not clear isMatched.
		    for (int i = 0 ; i < 2 ; i++){
			    obj = is.readObject();
				if (obj instanceof String){
					String key = (String)obj;
					if (key != null && (key.equalsIgnoreCase("a") || key.equalsIgnoreCase("ag") || key.equalsIgnoreCase("agent")) ) {
						isMatched = true;
					}
				}else if (obj instanceof ArrayList){
					ipAddrList = (ArrayList)obj;
				}
			}
			// A bad key and an empty list both get the same 500 "I/O error" as a real stream
			// failure.
			if (!isMatched){
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "I/O error");
				return;
			}
			if (ipAddrList == null || ipAddrList.size() == 0){
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "I/O error");
				return;
			}
			
			if (ipAddrList.size() > 0){
				ipLocDetailsMap = getGeoLocDetails(ipAddrList);
				if (ipLocDetailsMap == null || ipLocDetailsMap.size() <= 0){
					return;
				}

				// Hashtable rejects null values. An address whose lookup returned null, which
				// happens when the database type is neither handled name, makes this copy throw.
				// The request then ends with the 500 error in the outer catch.
				Hashtable hashtable = new Hashtable(ipLocDetailsMap);
				ipLocDetailsMap = null;
				try{
				    objectoutputstream = new ObjectOutputStream(out);
					objectoutputstream.writeObject(hashtable);
				}catch(Exception e)	{
					e.printStackTrace();
				}
			}
		}catch (Exception ex) {
			ex.printStackTrace();
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "I/O error");
		}finally{
			// Flushes before closing so the serialized table reaches the client. Errors while
			// closing are ignored.
			if(objectoutputstream != null) {
				try {
				    objectoutputstream.flush();
				    objectoutputstream.close();
					objectoutputstream = null;
				}catch (Exception exception) {
				}
			}
			if(out != null) {
				try {
					out.close();
					out = null;
				}catch (Exception exception) {
				}
			}
		}
    }
	
	
	
	// Return ipaddress location information
	public ArrayList getGeoLocDetails(String ip_address){
		// Double-checked start-up: the database type and country map are read once and not
		// reloaded.
		if (geoDatabaseType == null) {
			synchronized(geoSync){
				if (geoDatabaseType == null) {
					geoDatabaseType = getGeoDBType();
					setCountryCodeNameMap();
				}
			}
		}

		ArrayList list = null;
		// The type is compared without regard to case. Any other value leaves list null.
		if (geoDatabaseType.equalsIgnoreCase("MaxMind")){
			list =  getGeoLocDetails(ip_address, readmmdb());
		} else if (geoDatabaseType.equalsIgnoreCase("IP2Location")) {
			// Returns null when the BIN file is absent. IPQuery on null then throws inside the
			// lookup's try, giving an empty list.
			ip2LocationReader = readerIP2Location();
			list = getGeoLocDetailsFromIp2Location(ip_address, ip2LocationReader);
		}

		return updateLATLNG(list);
	}

	// Return ipaddress vs location information by its list.
	public HashMap getGeoLocDetails(ArrayList ipArrayList){
		// Each element must be a String, or the cast throws. A repeated address is looked up again
		// and overwrites its own entry.
		HashMap<String, ArrayList> ipLocDetailsMap = new HashMap();
		ArrayList ipLocDetails = null;
		String ip_address = null;
		for (int i=0; i < ipArrayList.size(); i++){
			ip_address = (String)ipArrayList.get(i);
			ipLocDetails = getGeoLocDetails(ip_address);
			ipLocDetailsMap.put(ip_address, ipLocDetails);
		}
		return ipLocDetailsMap;
	}


	// Replaces the country name from the ini mapping and fills unknown region/city by latitude and longitude.
	private ArrayList updateLATLNG(ArrayList ipLocDetails){
		// Only complete six-item lists are changed; shorter or null lists pass through untouched.
		if (ipLocDetails == null || ipLocDetails.size()!=6)	{
			return ipLocDetails;
		}
		String country = (String)ipLocDetails.get(0);
		String country_code = (String)ipLocDetails.get(1);
		String region = (String)ipLocDetails.get(2);
		String city = (String)ipLocDetails.get(3);
		String lat = (String)ipLocDetails.get(4);
		String lng = (String)ipLocDetails.get(5);
		String countryName = null;
		if(country_code != null) {
			// Replaces the database's country name with the ini name for the same code, when one
			// is configured.
			countryName = (String)countryNameHash.get(country_code);
			if(countryName != null  &&(countryName.length()>0)) {
				ipLocDetails.set(0,countryName);
			}
		}
		if (lat == null || lng == null)	{
			return ipLocDetails;
		}
		// The ini file is opened again for every lookup that has coordinates.
		IniFile iniFile = new IniFile(geoDetailsInFile);
		if(region != null && region.equalsIgnoreCase(UNKNOWN_STRING)) {
			// The key is the coordinate text as produced by the reader, e.g. latitude "12.5" and
			// longitude "77.25" give "12.5,77.25:Region". The ini key must match that text
			// exactly.
			String value = iniFile.getValue("LAT_LNG_MAP",lat+","+lng+":Region");
			if(value != null && (value.trim().length()>0)) {
				ipLocDetails.set(2,value);
			}
		}
		if(city !=null && city.equalsIgnoreCase(UNKNOWN_STRING)) {
			String value = iniFile.getValue("LAT_LNG_MAP",lat+","+lng+":City");
			if(value != null && (value.trim().length()>0)) {
				ipLocDetails.set(3,value);
			}
		}
		return ipLocDetails; 
	}

	// Returns geo location information from given ipaddress using the MaxMind database reader
	public ArrayList getGeoLocDetails (String ip_address, Reader databaseReader){
        ArrayList locations = new ArrayList();
		try {
			JsonNode response = null; 
			java.util.Map obj = null;
			try {
				// The record comes back as a Map and is turned into a JsonNode tree. Any lookup
				// error, such as an unresolvable host or a null reader, is swallowed and yields an
				// empty list.
				obj = databaseReader.get(java.net.InetAddress.getByName(ip_address), java.util.Map.class);
				if (obj != null) {
					response = objectMapper.convertValue(obj, JsonNode.class);
				}
			}catch (Exception e){
			}

            if (response != null) {
				JsonNode country = response.get("country");
				if (country != null ) {
				    JsonNode countryName = country.get("names");
					JsonNode countryCode = country.get("iso_code");
					if (countryName!= null) {
						JsonNode s = countryName.get("en");
						if (s != null) {
						    // toString on a text node includes the JSON quotes, so dropping the
						    // first and last characters turns a quoted France into France.
						    String str = s.toString();
						    str = str.substring(1, str.length()-1);
						    locations.add(str);
						}else {
            				locations.add(UNKNOWN_STRING);
        				}
    				} else {
            			locations.add(UNKNOWN_STRING);
					}
					if (countryCode != null) {
						String s = countryCode.toString();
						s = s.substring(1, s.length()-1);
						locations.add(s);
					} else {
						locations.add(HYPHEN_STRING);						
					}
				}else { //  Check continent  
					// With no country, the continent's English name stands in for the country and
					// the code becomes "Unknown". With neither, both are "Unknown".
					country = response.get("continent");
					if (country != null) {
				    	JsonNode continName = country.get("names");
						if (continName!= null) {
							JsonNode s = continName.get("en");
							if (s != null) {
						    	String str = s.toString();
						    	str = str.substring(1, str.length()-1);
						    	locations.add(str);
							}else {
            					locations.add(UNKNOWN_STRING);
        					}
					    }else {
            				locations.add(UNKNOWN_STRING);
						}
					    locations.add(UNKNOWN_STRING);
					}else { 
						locations.add(UNKNOWN_STRING);
						locations.add(UNKNOWN_STRING);
					}
				}
				country = null;
				country = response.get("subdivisions");
				if (country != null) {
					// Only the first subdivision is used as the region.
					JsonNode subDiv = country.get(0).get("names");
					if (subDiv != null) {
						JsonNode s = subDiv.get("en");
						if (s != null) {
						    String str = s.toString();
						    str = str.substring(1, str.length()-1);
						    locations.add(str);
						}else {
            				locations.add(UNKNOWN_STRING);
        				}
					}else {
            			locations.add(UNKNOWN_STRING);
					}
				}else {
            		locations.add(UNKNOWN_STRING);
				}

				country = null;
				country = response.get("city");
				if (country != null) {
				    JsonNode city = country.get("names");
					if (city != null) {
						JsonNode s = city.get("en");
						if (s != null) {
						    String str = s.toString();
						    str = str.substring(1, str.length()-1);
						    locations.add(str);
						}else {
            				locations.add(UNKNOWN_STRING);
        				}
    				}else {
            			locations.add(UNKNOWN_STRING);
					}
				}else {
            		locations.add(UNKNOWN_STRING);
				}

				country = null;
				country = response.get("location");
				if (country != null) {
					JsonNode lat = country.get("latitude");
					JsonNode lng = country.get("longitude");
					// Numeric nodes print as plain numbers, e.g. 48.8582. A missing coordinate
					// becomes "0.0".
					if (lat != null){
					    locations.add(lat.toString());
    				}else {
            			locations.add(ZERO_STRING);
					}
					if (lng != null){
					    locations.add(lng.toString());
    				}else {
            			locations.add(ZERO_STRING);
					}
				}else {
        			locations.add(ZERO_STRING);
            		locations.add(ZERO_STRING);
				}
			}
			response = null;
			obj = null;
		}catch (Exception ex){
		}
		return locations;
	}        
 
	// Returns geo location information from given ipaddress and Database object of IP2Location
	ArrayList getGeoLocDetailsFromIp2Location(String ip_address, IP2Location db) {
		ArrayList locations = new ArrayList();
        try {
			IPResult rec = db.IPQuery(ip_address);
			if (rec == null){
				return locations;
			}
			String status = rec.getStatus();
			// Any status other than "OK" gives an empty list. A null status is accepted.
			if (status != null && !status.equals("OK")){
				return locations;
			}
			
			// Check country
			String country_short = rec.getCountryShort();
			// Without a usable country code the whole record is dropped, even if region or city
			// are present.
			if (country_short == null || country_short.trim().equals(HYPHEN_STRING) 
                        || country_short.trim().length()==0){
				return locations;
			}

			String country_long = rec.getCountryLong();
			if (country_long == null || country_long.trim().equals(HYPHEN_STRING) 
                        || country_long.trim().length()==0){
				country_long = UNKNOWN_STRING;
			}
			locations.add(country_long);
			locations.add(country_short);
			
			// Get region name
			String region = rec.getRegion();
			if (region == null || region.trim().equals(HYPHEN_STRING) || region.trim().length()==0) {
				region = UNKNOWN_STRING;
			}
			locations.add(region);

			// Get City
			String city = rec.getCity();
			if (city == null || city.trim().equals(HYPHEN_STRING) || city.trim().length()==0) {
				city = UNKNOWN_STRING;
			}
			locations.add(city);
			
			// Get latitude and longitude
			float lat = rec.getLatitude();
			// The float is turned into text, e.g. 48.8582f becomes "48.8582". That text is what
			// updateLATLNG looks up in the ini file.
			locations.add(lat+"");
			float lng = rec.getLongitude();
			locations.add(lng+"");
        } catch (Exception ex) {
			return locations;
        }
		return locations;
    }


	// Creates the IP2Location reader only if it does not exist yet.
	private void createIP2LocationObject() throws IOException{
		// Not synchronized itself. Both callers run it while holding geoSync.
		if(ip2LocationReader == null){
			ip2LocationReader = new IP2Location();
			ip2LocationReader.IPDatabasePath = ip2Location_db_name;
			ip2LocationReader.UseMemoryMappedFile = true;
			ip2LocationReader.Open(ip2Location_db_name, true);
		}	
	}


	/** This method is responsible for reading and returning IP2Location BIN file**/
	private IP2Location readerIP2Location(){
		// When the BIN file is missing, the reader stays null and every later call checks for the
		// file again.
		if (ip2LocationReader == null){
			synchronized(geoSync){
				if (ip2LocationReader == null){
					try {
						EgServicesInfo egServicesInfo = new EgServicesInfo("manager");
						ip2DBFileObj = new File(ip2Location_db_name);
						if(ip2DBFileObj.exists() && ip2DBFileObj.isFile() ) {
							createIP2LocationObject(); 
						}
					}catch(Exception e) {
						System.out.println("Exception occurred while reading Geo Location Detail from IP2Location: "+e);
					}
				}
			}
		}
		return ip2LocationReader;
	}

	// Check that which database type to be used	
	private String getGeoDBType(){
		// The configured database type is used only if the IP2Location file exists,
		// otherwise MaxMind is assumed
		String dbType = "MaxMind";
		EgServicesInfo egServicesInfo = new EgServicesInfo("manager");
		// get the Geolocation database type from the manager services info
		dbType = egServicesInfo.getGeoLocationBy();
		try {
			File dbFile = new File(ip2Location_db_name);
			if(dbFile.exists() && dbFile.isFile() ) {
				// Opening the reader here means a BIN file that exists but cannot be opened throws
				// into the catch, which falls back to MaxMind.
				createIP2LocationObject(); 
			}else { // If not considered to be MaxMind
				dbType = "MaxMind";
			}
		}catch( Exception e) {
			System.out.println("Exception occurred while finding GeoDBType, So using default : " + dbType);
	    	e.printStackTrace();
			dbType = "MaxMind";
		}
	   return dbType;
	}

	/**
	 * Pairs the section's variable names with its values by position and stores code to name, both
	 * trimmed. For example, an entry "Germany = DE" gives "DE" mapped to "Germany". A code that
	 * appears twice keeps the last name.
	 */
	private void setCountryCodeNameMap(){
		// The map is replaced before reading, so a missing section or a count mismatch leaves it
		// empty and no country names are replaced.
		countryNameHash = new Hashtable();
		String sectionName = "COUNTRY_NAME_TO_CODE_MAPPING";
		IniFile iniFile = new IniFile(geoDetailsInFile);
		String []countrKey = iniFile.getVariables(sectionName);
		Vector countryValue = iniFile.getAllValues(sectionName);

		if(countrKey ==null || countryValue == null) {
			return;
		}
		int valueCount = countryValue.size();
		int keyCount = countrKey.length;
		if(valueCount != keyCount) {
			return;
		}
		String key = "";
		String value = "";
		for (int i=0 ; i < keyCount; i++) {
			key = countrKey[i];
			value = (String)countryValue.get(i);
			if(key != null && value!= null) {
				key = key.trim();
				value = value.trim();
				countryNameHash.put(value,key);
			}
		}
	}
}
