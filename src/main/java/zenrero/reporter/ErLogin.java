package zenrero.reporter;

import com.eg.EgCrypt;
import com.eg.EgDateInfo;

import zenrero.EgDbAdapterR;

import jakarta.servlet.ServletRequest;
import jakarta.servlet.http.HttpServletRequest;

/** This bean validates the login of a reporter user */
public class ErLogin extends ErBasicBean {
	String s_userid;
	String s_userpass;
	String from;
	int i_subsPeriod = -1;
	int i_status;
	String s_reloginPrompt = "";

	EgDateInfo egDt = new EgDateInfo();
	boolean isEnt = false;

	ErUserData erUd;
	
	/**
	 * Processes the request parameters, validates the user login and
	 * sets the relogin prompt when the validation fails
	 */
	public void initUser(ServletRequest request) {
		initialize(request);
		s_userid = request.getParameter("userid");

		from = request.getParameter("from");
		// from the monitor, the user its sign-in gave the session (UBean), not one the request names; else the password is checked
		ErUserData signedIn = (ErUserData) ((HttpServletRequest) request).getSession().getAttribute("UBean");
		if (from != null && from.equalsIgnoreCase("monitor") && signedIn != null) {
			s_userid = signedIn.getUserId();
			i_subsPeriod = 1;
			setUserProperties();
		} else {
			s_userid = (String) getParam("userid");
			s_userpass = (String) getParam("userpass");
			s_userpass = EgCrypt.encrypt(s_userpass);

			i_status = checkValidity(s_userid, s_userpass);
			if (isEnt)
				i_status = checkValidityEnt(s_userid, s_userpass);

			switch (i_status) {
				case -4 :
					s_reloginPrompt = "Subscription expired!";
					break;

				case -3 :
					s_reloginPrompt = "Resource Error!! Pls Try again!!";
					changeAdapter();
					break;

				case -2 :
					s_reloginPrompt = "No such user present!";
					break;

				case -1 :
					s_reloginPrompt = "Wrong Password!";
					break;

				default :
					setUserProperties();
					break;
			}
		}
	}

	public int checkValidity(String userId, String userPass) {
		getAdapter();

		String qu = egDb.checkValidityQuery(userId, userPass, egDt.egetDate(false));
		String subsPeriod_ = null;

		try {
			egDb.dbsel(qu);
			while (((EgDbAdapterR) egDb).rs.next())
				subsPeriod_ = ((EgDbAdapterR) egDb).rs.getString("SUBS_PERIOD");

			if (subsPeriod_ != null) {
				if (subsPeriod_.indexOf(".") > -1)
					subsPeriod_ = subsPeriod_.substring(0, subsPeriod_.indexOf("."));

				i_subsPeriod = Integer.parseInt(subsPeriod_);
				if (i_subsPeriod < 0) {
					releaseAdapter();				
					return -4;
				}
				releaseAdapter();				
				return i_subsPeriod;
			} else {
				String qry = "SELECT user_pass,user_valid_till FROM user_info  WHERE user_id ='" + escapeSql(userId) + "'";
				egDb.dbsel(qry);

				String _userPass = null;
				String validTill = null;

				if (((EgDbAdapterR) egDb).rs.next()) {
					_userPass = ((EgDbAdapterR) egDb).rs.getString("user_pass");
					validTill = ((EgDbAdapterR) egDb).rs.getString("user_valid_till");
				} else {
					releaseAdapter();
					return -2;
				}

				if (validTill == null) {
					if ((_userPass != null) && (_userPass.equals(userPass))) {
						releaseAdapter();						
						i_subsPeriod = 1;
						return i_subsPeriod;
					} else {
						releaseAdapter();
						return -1;
					}
				} else {
					if ((_userPass != null) && (_userPass.equals(userPass))) {
						// password matches
					} else {
						releaseAdapter();						
						return -1;
					}
				}
			}
		} catch (Exception e) {
			releaseAdapter();
			e.printStackTrace();
			return -3;
		}

		releaseAdapter();
		i_subsPeriod = 1;
		return i_subsPeriod;
	}
	
	public int checkValidityEnt(String userId, String userPass) {
		String qry = "SELECT user_id FROM user_info WHERE user_id ='" 
			+ escapeSql(userId) + "' AND  user_pass='" + escapeSql(userPass) + "'";

		try {
			egDb.dbsel(qry);
			if( ((EgDbAdapterR) egDb).rs.next() )
				return 1;
			else
			{
				qry = "SELECT user_id FROM user_info  WHERE user_id ='"
					+ escapeSql(userId) + "'";

				egDb.dbselect(qry);

				if( ((EgDbAdapterR) egDb).rs.next() )
					return -1;
				else
					return -2;
			}
		} catch(Exception e){
			e.printStackTrace();
			return -3;
		}
	}

	/** Doubles single quotes so that a value can be embedded in an SQL string literal */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/** Sets the user properties of the logged-in user */
	public void setUserProperties() {
		if (!isEnt)
			setUserProperties(s_userid);
	}

	/** Loads the user data of the given user */
	public void setUserProperties(String userId) {
		erUd = new ErUserData(userId, isEnt);
	}

	/** Returns the subscription period */
	public int getSubscriptionPeriod() {
		return i_subsPeriod;
	}

	/** Returns the relogin prompt set when the login failed */
	public String getReLoginPrompt() {
		return s_reloginPrompt;
	}

	public ErUserData getUserDetails() {
		return erUd;
	}
}
