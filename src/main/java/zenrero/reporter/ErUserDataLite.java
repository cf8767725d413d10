/*
 * Reads one user's language, reporter skin, timezone, date format and logo from the
 * user-preference query into instance fields that the getters return. Both static tables are
 * shared by all instances and keyed by the decoded user id. The caching constructor reuses a
 * stored map until it is fifteen minutes old, then calls setUserDetails, which refills both tables
 * after a successful read.
 */
package zenrero.reporter;

import com.zenrero.ini.IniUI;

import zenrero.EgDbAdapterR;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This API gets the user Timezone, Date Format, Logo etc. and store it in global variables.
 */
public class ErUserDataLite {
	public Vector v_serv;
	public Vector v_serv_type;
	public Vector v_servtype;
	public Vector v_sites;
	public Vector v_segments;
	public Vector v_zone;
	String user_id;
	boolean isEnt;
	EgDbAdapterR egDb;
	ErBasicBean erb;
	ErUtils erUtils = new ErUtils();
	String entity = "manager";
	String strDateFormat = "Default";
	String strUsrLanguage = "en_US";
	String strUsrTimezone = "Default";
	String reporter_skin  = "Light";
	String currentDateFormat = "MMM dd, yyyy";
	String logo = "";
	static Hashtable htUserDetails = new Hashtable();
	static Hashtable htUserDetailsCache = new Hashtable();//useful when using cache
	/**
	 * 1000*60*15 = 900000 milliseconds.
	 */
	long reloadCacheTime = 1000*60*15;//15 minutes
	
public ErUserDataLite(String userId){
		if(userId != null){	
		this.setUserDetails(erUtils.specialCharDecode(userId));
		}
	}
	
	public ErUserDataLite(String userId, boolean useCache){
		if(userId != null){
			userId = erUtils.specialCharDecode(userId);
			HashMap temp = (HashMap)htUserDetails.get(userId);
			// A missing or empty map always leads to a fresh database read.
			if(temp == null || temp.size() == 0){
				this.setUserDetails(userId);
			}else{
				// setUserDetails stores this timestamp right after the map, under the same key.
				long cacheTime = (Long)htUserDetailsCache.get(userId);
				// Example: an entry stored at time t is reloaded by any construction at or after
				// t+900000 ms.
				if((System.currentTimeMillis() - cacheTime) >= reloadCacheTime){//check cache expired
					this.setUserDetails(userId);
				}else{
					// On a cache hit the id comes from the lookup key rather than from the stored
					// map.
					this.user_id = userId;
					this.strUsrLanguage = (String)temp.get("language");
					this.reporter_skin = (String)temp.get("reporter_skin");
					this.strUsrTimezone = (String)temp.get("timezone");
					this.strDateFormat = (String)temp.get("DateFormat");
					this.logo = (String)temp.get("logo");
				}
			}
		}
	}
		
	public void setUserDetails(String userId){
		if(userId != null){
		userId = erUtils.specialCharDecode(userId);
		erb = new ErBasicBean();
		HashMap temp  = new HashMap();

		try{
			erb.getAdapter();//gets the DbAdapter for getting resultset
			String query = erb.egDb.getUserPreference(userId);
			erb.egDb.dbsel(query);
			ResultSet rs = ((EgDbAdapterR)erb.egDb).rs;
			
			IniUI iniUI = IniUI.getInstance();
			// This value becomes the date format whenever the timezone column holds no "$@$"
			// separator.
			currentDateFormat = iniUI.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");
			String defaultLanguage = iniUI.getDefaultLanguage();
				
			if(rs != null && rs.next()){
				this.user_id = rs.getString("USER_ID");
				this.strUsrLanguage = rs.getString("language");
				if (strUsrLanguage == null || strUsrLanguage.length() == 0) {
					this.strUsrLanguage = defaultLanguage;
				}
				this.reporter_skin = rs.getString("reporter_skin");
				if (reporter_skin == null || reporter_skin.trim().length() == 0) {
					this.reporter_skin = "Light";
				}
				String preference = rs.getString("timezone");
				int _index= (-1);
				// The timezone column can pack two values: "GMT$@$dd/MM/yyyy" splits into timezone
				// "GMT" and date format "dd/MM/yyyy".
				if (preference != null && ((_index = preference.indexOf("$@$")) > (-1))) {
					this.strUsrTimezone = preference.substring(0, _index);
					this.strDateFormat = preference.substring(_index + ("$@$").length());

				} else {
					// A null column leaves the timezone null here.
					this.strUsrTimezone = preference;
					this.strDateFormat = currentDateFormat;
				}
				this.logo = rs.getString("logo"); 
				
				temp.put("user_id",this.user_id);
				temp.put("language",this.strUsrLanguage);
				temp.put("reporter_skin",this.reporter_skin);
				temp.put("timezone",this.strUsrTimezone);
				temp.put("DateFormat",this.strDateFormat);				
				temp.put("logo",this.logo); 
				
				// The cache is written only when a row was found, so an unknown user keeps the
				// defaults and is queried again on the next construction.
				htUserDetails.put(userId,temp);
				htUserDetailsCache.put(userId , new Long(System.currentTimeMillis()));
				
				
			}
		}catch(Exception e){
			// Any failure is only printed, so fields keep the defaults or whatever was set before
			// the exception.
			System.out.println("ErUserData: Exception in user");
		}finally{
			this.closeRsAndPs();
			erb.releaseAdapter();
		}	
	}
	}
	
	/**
	 * Each close has its own try, so a failure closing the result set does not skip closing the
	 * statement.
	 */
	private void closeRsAndPs(){
		try{
			if(erb.egDb != null){
				if(((EgDbAdapterR)erb.egDb).rs !=null){
					try{
						((EgDbAdapterR)erb.egDb).rs.close();
					}catch(Exception ex){						
					}
				}
			}
			if(erb.egDb != null){
				if(erb.egDb.ps != null){
					try{
						erb.egDb.ps.close();
					}catch(Exception ex){						
					}
				}
			}
		}catch(Exception ex){
		}
	}
	
	public String getLanguage(){
		return(strUsrLanguage);
	}
	
	public String getReporterSkin(){
		return(reporter_skin);
	}
	public String getTimezone(){
		return(strUsrTimezone);
	}
	public String getUserDateFormat(){
		return(strDateFormat);
	}
	public String getLoginID(){
		return(user_id);
	}
	
}
