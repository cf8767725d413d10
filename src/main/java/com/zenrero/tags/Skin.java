/*
 * Writes the stylesheet link tags for the current user's skin into a JSP page. doStartTag finds
 * the user and caches it in the session as UserObject, with a LastuserCreationTime stamp. It
 * reloads the user from UserRegistry once the configured interval has passed and falls back to a
 * default account when none is found. It then picks stylesheets from the ui attribute set through
 * setUi and the user's skin for that area, or from the login screen theme in the UI ini settings
 * when there is no user.
 */
package com.zenrero.tags;

import com.eg.EgInstallInfo;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.ini.IniUI;

import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.tagext.TagSupport;

public class Skin extends TagSupport {

		
	private String userName;
	
	/** The servlet request we are processing */
	private HttpServletRequest request;
	private HttpServletResponse response;
	private HttpSession session;
	
	private UserRegistry registry;
	private User user;
		
	/**
	 * Area of the UI whose skin is wanted, as given through setUi; doStartTag compares it
	 * case-insensitively against admin, monitor, reporter, config and the other area names.
	 */
	private String ui;
	
	private static IniUI iniui = IniUI.getInstance();
	/**
	 * Refresh interval in milliseconds for the cached session user, read once when the class
	 * loads; being static, the default assigned in doStartTag is shared by every tag instance.
	 */
	private static String useObjectRefreshTime = iniui.getValue("REFRESH", "UserObject");
	
	public int doStartTag() throws JspException {
		
		request = (HttpServletRequest)pageContext.getRequest();
		response = (HttpServletResponse)pageContext.getResponse();
		
		session = request.getSession();
		
		boolean refresh=true;
		
		// get the existing user object from session
		User tempUser =(User) session.getAttribute("UserObject");
		
		if(tempUser !=null) {
			
			// This tag stores the timestamp on each reload; a session user without one is
			// reloaded.
			Long LastUserCreationTime =(Long) (session.getAttribute("LastuserCreationTime"));
			if(LastUserCreationTime !=null){
				long lastCreationTime = LastUserCreationTime.longValue();
				long currentTime=System.currentTimeMillis();
				
				if(useObjectRefreshTime ==null || useObjectRefreshTime.length()==0)
					useObjectRefreshTime="60000";		// default 1 minute 
				
				// With the default 60000, a user cached 30000 ms ago gives 30000 > 60000, which is
				// false, so the session copy is reused; at 61000 ms it is reloaded.
				if ((currentTime-lastCreationTime) > Long.parseLong(useObjectRefreshTime))
					refresh=true;
				else
					refresh=false;
			}			
		}
		
		// if user doesn't exist in session and if we need to refresh the same, get the user object again
		if(refresh) {
			
			UserRegistry registry = UserRegistry.getInstance();
			
			// A sessionId_SM attribute takes precedence over the servlet session id as the
			// registry key.
			if(session.getAttribute("sessionId_SM") !=null){
				tempUser = UserRegistry.getInstance().getUser((String)session.getAttribute("sessionId_SM"), true);
			}
				
			else
				tempUser = registry.getUser(session.getId());
			
			long currentTime=System.currentTimeMillis();
			//add user object and last creation time to session 
			session.setAttribute("UserObject", tempUser);
			// If the lookup returned null, the next request still reloads, because the age check
			// above only runs for a non-null session user.
			session.setAttribute("LastuserCreationTime", (new Long(currentTime)));
		}
		
		if (tempUser == null) {
			// The fallback account depends on the install type: egsm when isSuperManager is set,
			// admin otherwise.
			if(EgInstallInfo.isSuperManager){
				ErUserData urd = new ErUserData("egsm" , false);
				tempUser = urd.usr;
			}else{
				ErUserData urd = new ErUserData("admin" , false);
				tempUser = urd.usr;
			}
			// An account that is not there (no USER_INFO row) is no user: the login screen's theme below.
			if (tempUser != null && tempUser.getLoginType() == null)
				tempUser = null;
		}
		
		// The language starts as the ini default and is replaced by the user's own when that is
		// set and is not the literal NULL.
		String lang = iniui.getDefaultLanguage();
		
		String name = "";
		// Theme used for the login screen and for any ui value not matched below; a missing, empty
		// or literal NULL setting falls back to Light.
		String theme = iniui.getValue("DEFAULT_THEME", "LoginScreen");
		
		boolean toDefault = false;
		boolean toIndexDefault = false;
		
		if ( theme == null || theme.equalsIgnoreCase("NULL")|| theme.length() == 0)
			theme = "Light";
		
		if (tempUser != null) {
			// Called before getLanguage and the per-area skin getters are read here and in the
			// branches below.
			tempUser.setUserLanguageAndSkins();
			
			String user_lang = tempUser.getLanguage();
			
			if ((user_lang != null) && !user_lang.equalsIgnoreCase("NULL")) {
				lang = user_lang;
			}
		}
		
		// If the default language is other than en
		boolean toNpi = false;
		
		if (lang.equals("ch_CH") || 
				lang.equals("ja_JP") || 
				lang.equals("ko_KR"))
			toNpi = true;
		
		// check whether NPI introduced. Currently the following languages are target of Mode_Europe
		// Brazilian Portuguese (Brazil) (pt_BR)
		// Italian (Italy) (it_IT)
		// French (France) (fr_FR)
		// Spanish (Spain) (es_ES)
		// German (Germany) (de_DE)
		
		boolean toModeE = false;
		
		if (lang.equals("pt_BR") || 
				lang.equals("it_IT") || 
				lang.equals("fr_FR") || 
				lang.equals("es_ES") || 
				lang.equals("de_DE"))
			toModeE = true;
		
		try {
			/*
			 * Extract the theme the user selected.
			 */			
			String themeSpecific 	= null;
			String indexSpecific 	= "";
	
			String themeIcons    	= null;
			String themeIndexIcons 	= null;
			String bgTheme 			= "";
			String europeanSpecific = "";
			String ext				= "";
			// The shared stylesheet is printed for every ui value except config.
			String extStyles		= "<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/resources/css/ext-eg.css\" />";

			// Each branch puts a skin name into fixed href patterns, so skin Dark with ui monitor
			// gives eGDarkTheme.css, eGDarkThemeIcons.css and indexDark.css, plus monitorSpec.css.
			if (tempUser == null) {
				themeSpecific=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + theme + "Theme.css\" />";
				themeIcons 	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + theme + "ThemeIcons.css\" />";
				indexSpecific = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/index" + theme + ".css\" />";				
			} else if (ui.equalsIgnoreCase("admin")) {
				String EGtheme = tempUser.getAdminSkin();				
		
				themeSpecific=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons 	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";
			} else if (ui.equalsIgnoreCase("adminindex")) {
				String EGtheme = tempUser.getAdminSkin();				
		
				themeSpecific=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons 	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";			
			} else if (ui.equalsIgnoreCase("monitor")) {
				String EGtheme = tempUser.getMonitorSkin();
					
				themeSpecific=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons 	 =	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";
				indexSpecific = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/index" + EGtheme + ".css\" />";				
				ext=			"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/monitorSpec.css\" />";
			} else if (ui.equalsIgnoreCase("reporter")) {					
				String EGtheme = tempUser.getReporterSkin();
				
				themeSpecific = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons    = "<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";				
			} else if (ui.equalsIgnoreCase("config")){
				String EGtheme = tempUser.getConfigSkin();
				
				// config always uses this one fixed stylesheet, whatever the user's config skin
				// is.
				themeSpecific	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/config/styles/ec_style_gray.css\" />";
			} else if (ui.equalsIgnoreCase("configindex")) {
				String EGtheme = tempUser.getConfigSkin();				
		
				themeSpecific	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons 		=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";			
			} else if (ui.equalsIgnoreCase("sla")) {
				String EGtheme = tempUser.getSlaSkin();				
		
				themeSpecific	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons 		=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";			
			} else if(ui.equalsIgnoreCase("newConfigStyles")){
				
				String EGtheme = tempUser.getConfigSkin();
				themeSpecific	=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "Theme.css\" />";
				themeIcons 		=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + EGtheme + "ThemeIcons.css\" />";	
				ext				=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/config/styles/newConfigStyles_"+EGtheme+".css\" />";
			}
			else {
				themeSpecific=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + theme + "Theme.css\" />";
				themeIcons 	 =	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/eG" + theme + "ThemeIcons.css\" />";
			}
			
			
			//special for blue theme.
			if(iniui.isHKTThemeEnabled() && iniui.applyBlueTheme()) {
				// The background stylesheet is appended in every output variant below.
				bgTheme=	"<link rel=\"stylesheet\" type=\"text/css\" href=\"/final/styles/HKTBlueTheme.css\" />";
				europeanSpecific = "<style>html{background:#032e57 !important;}</style>";
			}
			
			
			// Later link tags override earlier ones, so the order sets CSS precedence: the shared
			// stylesheet first, then theme, icons, background and index styles, with the area
			// extension last for newConfigStyles and monitor.
			if(ui.equalsIgnoreCase("config")){
				pageContext.getOut().print(
								themeSpecific + 
								bgTheme
				);
			} else if(ui.equalsIgnoreCase("newConfigStyles") || ui.equalsIgnoreCase("monitor")){
				pageContext.getOut().print(extStyles + themeSpecific + themeIcons + bgTheme + indexSpecific + ext);	
			}else{
				pageContext.getOut().print(
						extStyles +
						themeSpecific + 
						themeIcons + 
						bgTheme + 
						indexSpecific
				);
			}
		}
		catch (Exception e) {
			// Failures while building or writing the links are printed and swallowed, so the page
			// still renders without the skin styles.
			e.printStackTrace();			
		}
		
		// The tag has no body; doEndTag returns EVAL_PAGE, so the rest of the page is still
		// processed.
		return SKIP_BODY;
	}

	
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}
	
	/**
	 * The JSP container calls this for the ui attribute; it must run before doStartTag because the
	 * output branches read ui.
	 */
	public void setUi(String ui) {
		this.ui = ui;
	}
}
