package com.eg.management;

import com.eg.EgDateInfo;
import com.eg.EgInit;
import com.eg.EgInstallInfo;
import com.eg.EgMgrInit;
import com.eg.IniFile;
import com.zenrero.DAOBase;
import com.zenrero.util.DateTimeTokenizer;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class EgUserInfoImpl extends DAOBase implements EgUserInfoImplMBean
{
	public static final String NAME = new String("type=EgUserInfo");

	private long previousTime = 0l;
	private boolean firstTime = true;

	private int userCount = 0;		//Count of all the users created
	private int domainUserCount = 0;	//Count of all the domain enabled users
	private int localUserCount = 0; 		// Local users
	private int expiredUserCount = 0;	//Expired users count
	private int nearingExpiryUserCount = 0;	//Near expiry users count
	private int newlyAddedUsers = 0;		// Newly Added users count
	private int configuredDomainsCount = 0;	//Configured Domains
	private long prevDD = -1l;			//previous dd executed time

	private Hashtable ddInformation = new Hashtable();


	public void populate()
	{

		// Until both init flags are set, nothing is touched, and the getters return the last
		// computed values, which are all zero before the first refresh.
		if(!EgInit.done || !EgMgrInit.done)
		{
			return; 	
		}

		long currentTime = new EgDateInfo().egetUTCDate(false);
		long diff = currentTime - previousTime;

		// Results are cached: the query runs on the first call, or when more than 5000 ms have
		// passed since the last refresh. The getters all call populate, so getters read together
		// in one poll share a single database pass.
		if(firstTime || (diff > 5000))
		{
			firstTime = false;
			//reset values
			userCount = 0;
			domainUserCount = 0;
			localUserCount = 0;
			expiredUserCount = 0;
			nearingExpiryUserCount = 0;
			newlyAddedUsers=0;
			configuredDomainsCount = 0;
			// The map is replaced, not cleared, so a map already handed to a caller keeps the
			// earlier values.
			ddInformation = new Hashtable();
			Vector expire = new Vector();
			Vector nearingExpiry = new Vector();
			Vector newlyAdded = new Vector();
			ArrayList domains = new ArrayList();



			IniFile installObj = null;
			String[] subjects = null;
			installObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_authenticate.ini");
			subjects = installObj.getSubjects();
			if(subjects != null)
			{
				for(String subject : subjects)
				{
					// Lower-cased so the match against the lower-cased first token of a user id
					// ignores case.
					domains.add(subject.toLowerCase());
				}
			}


			try
			{
				getConnection();
				ResultSet rs = executeQuery("SELECT * FROM USER_INFO WHERE USER_ID NOT LIKE 'egsm' AND USER_TYPE NOT LIKE 'egsm'");
			
				try
				{
					while(rs != null && rs.next())
					{
						String user_id = rs.getString("user_id");
						String userType = rs.getString("user_type");
						String userValidtill = rs.getString("user_valid_till");
						String regDate = rs.getString("user_reg_date");


						boolean isLocalUser = true;
						// An id with no "/" or a leading "/" is local. "corp/alice" or
						// "corp/Grp/x" is a domain user only if "corp" is a configured subject,
						// compared in lower case. Any other three-token id is local. With four or
						// more tokens the id is counted in neither local nor domain, only in
						// userCount.
						if (user_id != null && user_id.indexOf("/") > 0)
						{
							//indicates this can be domain or system user
							//Grp/domain can be checked to see if it is system user or configured domain user.
							int slashTokens = 0;

							String tokens[] = StringUtils.getTokens(user_id, "/");
							if(tokens != null)
							{
								slashTokens = tokens.length;

								if(slashTokens >= 2)
								{
									String domainName = tokens[0].toLowerCase();

									if(slashTokens == 2)
									{
										if(domains != null && !domains.isEmpty() && domains.contains(domainName))
										{	
											domainUserCount = domainUserCount + 1;		//domain enabled users count
											isLocalUser=false;
										}
										else
										{	
											localUserCount = localUserCount + 1;		
										}
									}
									else if(slashTokens == 3)
									{
										if( tokens[1].equals("Grp"))
										{	
											if(domains != null && !domains.isEmpty() && domains.contains(domainName))
											{
												domainUserCount = domainUserCount + 1;		//domain enabled users count
												isLocalUser=false;
											}
											else
											{
												localUserCount = localUserCount + 1;		
											}
										}
										else
										{
											localUserCount = localUserCount + 1;
										}
									}
								}
							}
						}
						else 
						{	
							localUserCount = localUserCount + 1;		// local user count
						}

						if(userValidtill != null)
						{
							// A date-only value "yyyy-MM-dd" becomes "yyyy-MM-dd 23:59:59.0", so
							// an account stays valid through its last day. The ".0" is added so
							// the string matches the parse pattern.
							if(userValidtill.indexOf(":") == -1)
								userValidtill = userValidtill + " 23:59:59.0";
							if(userValidtill.indexOf(".0") == -1)
								userValidtill = userValidtill + ".0";


							long validTill = DateTimeTokenizer.getTime(userValidtill, "yyyy-MM-dd HH:mm:ss.0");
							long diffValidtime = validTill - System.currentTimeMillis();

							if(diffValidtime <= 0)
							{
								Vector expiredRows = new Vector();
								expiredRows.add(user_id);
								expiredRows.add(getDisplayDate(userValidtill));
								expire.add(expiredRows);	// users expired already
							}
							else if(diffValidtime > 0 && diffValidtime <= 604800000L)
							{
								Vector nearingExpiryRows = new Vector();
								nearingExpiryRows.add(user_id);
								nearingExpiryRows.add(getDisplayDate(userValidtill));
								nearingExpiry.add(nearingExpiryRows);	// users who are nearing expiry within 7 days
							}
						}

						if(regDate != null)
						{
							if(regDate.indexOf(":") == -1)
								regDate = regDate + " 23:59:59.0";
							if(regDate.indexOf(".0") == -1)
								regDate = regDate + ".0";
							long regTime = DateTimeTokenizer.getTime(regDate, "yyyy-MM-dd HH:mm:ss.0");
							// prevDD is -1 until the first refresh finishes, so the first refresh
							// never reports new users. After that, a user is new if it was
							// registered after the previous refresh and before now. A date-only
							// registration is taken as 23:59:59 that day, so it cannot count
							// before that day ends.
							if(prevDD != -1 && (regTime > prevDD) && regTime < System.currentTimeMillis() )
							{
								Vector newlyAddedList = new Vector();
								newlyAddedList.add(userType);
								newlyAddedList.add(user_id);

								if (isLocalUser)
									newlyAddedList.add("Local user");
								else
									newlyAddedList.add("Domain user");
								

								newlyAddedList.add(getDisplayDate(regDate));
								newlyAdded.add(newlyAddedList);
							}
						}
						//                  Overall user Count
						userCount = userCount + 1;
					}
				}
				catch (final Exception e){
				}
				finally
				{
					if (rs != null) 
						rs.close();
					releaseConnection();
				}
				// Each count is the size of its list. An empty list leaves the count at 0 and adds
				// no key to ddInformation.
				if(newlyAdded != null && newlyAdded.size() > 0)
				{
					newlyAddedUsers = newlyAdded.size();
					ddInformation.put("New_users", prepareDetails(newlyAdded));
				}
				if(expire != null && expire.size() > 0)
				{
					expiredUserCount = expire.size();
					ddInformation.put("Expired_users", prepareDetails(expire));
				}
				if(nearingExpiry != null && nearingExpiry.size() > 0)
				{	
					nearingExpiryUserCount = nearingExpiry.size();
					ddInformation.put("Nearing_expiry_users", prepareDetails(nearingExpiry));
				}

				if(subjects != null && subjects.length > 0)
				{	
					configuredDomainsCount = subjects.length;

					String isSSL = null;
					String userName = null;
					String domainName = null;

					ArrayList details = new ArrayList();
					for(int i=0;i<subjects.length;i++)
					{

						isSSL = null;
						userName = null;
						domainName=null;

						String variables[]=installObj.getVariables(subjects[i]);
						// Only the first eight variables of each subject are read. isSSL is "Yes"
						// only for "True", in any case. Fields that are not found appear as "null"
						// in the row.
						for(int j=0;j<8;j++)
						{
							String tmpName = variables[j];
							String tmpVal=installObj.getValue(subjects[i],tmpName);


							if(variables[j].equals("domain_name") )
							{
								domainName = tmpVal;
							}
							else if (variables[j].equals("isSSL") )
							{
								if(tmpVal.equalsIgnoreCase("True"))
									isSSL = "Yes";
								else
									isSSL = "No";
							}
							else if(variables[j].equals("user"))
							{
								userName = tmpVal;
							}
						}
						// Row layout: domain_name#~#subject#~#isSSL#~#user.
						details.add(domainName+"#~#"+subjects[i]+"#~#"+isSSL+"#~#"+userName);
					}

					if(details != null && details.size() > 0)
					{
						ddInformation.put("Configured_domains",details);
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// This runs after the try/catch, so the new-user window moves forward even when the
			// query failed.
			prevDD = System.currentTimeMillis();
			previousTime = currentTime ;
		}
	}

	/**
	 * Joins each inner Vector with "#~#" and no trailing separator, so [a, b] gives "a#~#b". A
	 * null or empty input gives an empty list.
	 */
	public ArrayList prepareDetails(Vector v)
	{
		ArrayList res = new ArrayList();

		if(v != null && v.size() > 0)
		{
			for(int i=0;i<v.size();++i)
			{
				Vector values = (Vector)v.get(i);
				StringBuffer sb = new StringBuffer("");
				for(int j=0;j<values.size();++j)
				{
					sb.append(values.get(j).toString());
					if(values.size() != j+1)
						sb.append("#~#");
				}
				res.add(sb.toString());
			}
		}
		return res;
	  }
	  
	  
	
	/**
	 * Expects "yyyy-MM-dd HH:mm:ss" with an optional ".0", and it must contain a space. Only the
	 * date part is converted to the configured UI format. The ini file is read on every call.
	 */
	public String getDisplayDate(String ss)
	{
		IniFile iniObj = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_ui.ini");
		String dateType = iniObj.getValue("CURRENT_DATE_FORMAT", "selectedDateFormat");

		if (ss.endsWith(".0"))
		{
			ss = ss.substring(0, ss.indexOf("."));
		}

		String time = ss.substring(ss.indexOf(" ") +1);
		String datePart = DateUtil.changeDateFormat(ss.substring(0, ss.indexOf(" ")),
				"yyyy-MM-dd", dateType);
		return datePart + " " +time;
	}


	@Override
	public Hashtable getDetailDiagnosis()
	{	
		this.populate();
		return ddInformation;
	}

	@Override
	public int getTotalUsers(){
		this.populate();	
		return userCount;
	}

	@Override
	public int getNewUsers(){
		this.populate();	
		return newlyAddedUsers;
	}

	@Override
	public int getExpiredUsers(){
		this.populate();	
		return expiredUserCount ;
	}

	@Override
	public int getNearingExpiryUsers(){
		this.populate();	
		return nearingExpiryUserCount ;
	}

	@Override
	public int getDomainUsers(){
		this.populate();	
		return domainUserCount;
	}

	@Override
	public int getLocalUsers(){
		this.populate();	
		return localUserCount;
	}

	@Override
	public int getConfiguredDomains(){
		this.populate();	
		return configuredDomainsCount;
	}

	@Override
	public int getActiveUsers(){
		this.populate();	
		// Users nearing expiry still count as active. Only users already expired are subtracted.
		return userCount - expiredUserCount;
	}
}
