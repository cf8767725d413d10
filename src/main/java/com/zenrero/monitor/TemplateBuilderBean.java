package com.zenrero.monitor;
import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.EgUtils;
import com.eg.IniFile;
import com.eg.MappingNameSorter;
import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.AuditLogThread;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import zenrero.TransactionBean;
import zenrero.reporter.ErUserData;

import jakarta.servlet.http.HttpServletRequest;
import java.util.ArrayList;
import java.util.Vector;
import net.sf.json.JSONObject;

public class TemplateBuilderBean {
	private String sessionId = null;
	private HttpServletRequest request = null;
	private EgMappingInfo mappingInfo = null;
	String userId = null;
	private IniFile templateINI = null;
	AuditLogThread auditLogThread = null;
	private User usr = null;
	private boolean isSecondaryManagerChanges = false;
	public String synch = "custom";
	private boolean isAnonymousUser = false;
	private boolean showLatestTimelineOptionInTopNWidget =false;
	private String thisLanguage = "";
	
	private String[][] timeLineOptions = { {"1 hour" , "3 hours" , "6 hours" , "9 hours" , "12 hours" , "18 hours" , "21 hours" , "24 hours" , "2 days" , "3 days" ,"4 days" , "5 days" , "6 days" , "1 week" , "2 weeks" , "3 weeks" , "4 weeks" , "1 month"} ,  {"1 day" , "2 days" , "3 days" , "4 days" , "5 days" , "6 days" , "1 week" , "2 weeks" , "3 weeks" , "4 weeks" , "1 month", "2 months"} ,  {"3 months", "6 months", "9 months", "12 months"} };
	private String[][] topNPriorityOptions =  {{"Top 10","Top 5","Top 2","Top 1","All","Last 10","Last 5","Last 2","Last 1"}};
	MonitorUtilities monUtil = null;
	private EgServiceMappingBean esmb = null;
	private TransactionBean configMsgBean = null;
	private boolean isCustomAlertMessages = false;
	private String CustomAlertMessages = "No";
	private String selectedUISkin = "Dark";
	private IniFile egcustomINI = new IniFile(EgInstallInfo.getInstallDir()+"/manager/config/eg_customdashboard.ini");
	MappingNameSorter sorter;

	public TemplateBuilderBean(String sUser) {
		this.userId = sUser;
		
	}

	public TemplateBuilderBean(HttpServletRequest req) {
		sessionId = req.getSession().getId();
		request = req;

		thisLanguage = IniUI.getInstance().getDefaultLanguage();
		
		configMsgBean =new TransactionBean();
		configMsgBean.createFile("eg_services.ini");
		CustomAlertMessages = configMsgBean.getStrValue("MISC_ARGS","EnableCustomAlertMessages");
		if(CustomAlertMessages != null && CustomAlertMessages.equalsIgnoreCase ("Yes")) {
			this.isCustomAlertMessages = true;
			
		}
		String anouUserId = request.getParameter("anonymousUser");
		if (anouUserId != null && anouUserId.equalsIgnoreCase("true")) {
			isAnonymousUser = true;
		}
		if (isAnonymousUser == true) {
			thisLanguage = "en_US";
			String profileName = request.getParameter("profileName");
			if (!StringUtils.isNull(profileName)) profileName = StringUtils.decodeSecurityChar(profileName);
			ArrayList retList = EgUtils.egTokenizer(profileName, "|USRSEP|", false,false, false);
			if(retList != null && retList.size() == 2){
				userId = (String) retList.get(1);
			}
			ErUserData erUser = new ErUserData(userId, false);
			if (erUser != null) {
				usr = erUser.usr;
				if (usr == null) {
					usr = erUser.getUser(userId);
				}
			}
		} else {
			usr = getUserObj();
			if (usr != null) {
				userId = usr.getLoginID();
				String tmpLanguage = usr.getLanguage();
				if (tmpLanguage != null && (!tmpLanguage.equalsIgnoreCase("NULL"))) {
					thisLanguage = tmpLanguage; 
				}
			}
		}

		mappingInfo = new EgMappingInfo(thisLanguage);
		sorter = new MappingNameSorter(thisLanguage);
		monUtil = new MonitorUtilities(usr);
		esmb = new EgServiceMappingBean();
		this.selectedUISkin = getTemplateSkin();
	}
	
	public String getTemplateSkin() {
		String confFolder =  EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile egcustomINI = new IniFile(confFolder+"eg_customdashboard.ini");
		String templateSkin = "Dark";
		
		String applyUserThemeForMyDashboard = egcustomINI.getValue("DASHBOARD_SETTINGS", "applyUserThemeForMyDashboard");
		if(applyUserThemeForMyDashboard != null && applyUserThemeForMyDashboard.equalsIgnoreCase("yes")) {
			if(usr != null) {
				if(usr.getMonitorSkin().equalsIgnoreCase("dark")) {
					templateSkin = "Dark";	
					String templateSkinFromUserOverviewPage = usr.getMonitorSkin();	
					if (templateSkinFromUserOverviewPage != null && templateSkinFromUserOverviewPage.equalsIgnoreCase("light")) {
						templateSkin = "Light";	
					}
				}else {
					templateSkin = "Light";
					String templateSkinFromUserOverviewPage = usr.getMonitorSkin();	
					if (templateSkinFromUserOverviewPage != null && templateSkinFromUserOverviewPage.equalsIgnoreCase("dark")) {
						templateSkin = "Dark";	
					}
				}
			}else {
				String selTheme = egcustomINI.getValue("DASHBOARD_SETTINGS", "myDashboardTheme");
				if (selTheme != null && selTheme.equalsIgnoreCase("dark")) {
					templateSkin = "Dark";
				} else if (selTheme != null && selTheme.equalsIgnoreCase("light")) {
					templateSkin = "Light";
				}else {
					templateSkin = "Dark";
				}
			}
		} else {						
			String selTheme = egcustomINI.getValue("DASHBOARD_SETTINGS", "myDashboardTheme");
			if (selTheme != null && selTheme.equalsIgnoreCase("dark")) {
				templateSkin = "Dark";
			} else if (selTheme != null && selTheme.equalsIgnoreCase("light")) {
				templateSkin = "Light";
			}else {
				templateSkin = "Dark";
			}
		}
		String ShowLatestTimelineOptionInTopNWidget = egcustomINI.getValue("DASHBOARD_SETTINGS", "ShowLatestTimelineOptionInTopNWidget");
		if(ShowLatestTimelineOptionInTopNWidget != null && (ShowLatestTimelineOptionInTopNWidget.equalsIgnoreCase("yes") || ShowLatestTimelineOptionInTopNWidget.equalsIgnoreCase("true"))) showLatestTimelineOptionInTopNWidget = true;
		return templateSkin;	
	}
	
	public User getUserObj() {
		UserRegistry userReg = UserRegistry.getInstance();
		User usr = userReg.getUser(sessionId);
		return usr;
	}
	
	public void setAuditLogBasicDetails(String strHost, String sActivity, String sDescription) {
		if(usr != null) {
			auditLogThread = new AuditLogThread();
			auditLogThread.setValue("User_id", usr.getLoginID());
			auditLogThread.setValue("Host_ip", User.getUserIP(sessionId));
			auditLogThread.setValue("Session_id", sessionId);
			auditLogThread.setValue("Category", "Monitor");
			auditLogThread.setValue("Module", "Template Builder");
			auditLogThread.setValue("Activity", sActivity);
			auditLogThread.setValue("Description", sDescription);
		}
	}
	
	public void setAuditLogDetails(String Name, String param)
	{
		auditLogThread.setCurrentValue(Name,param);
	}
	
	public void setAuditLogPreviousDetails(String Name, String param)
	{
		auditLogThread.setPreviousValue(Name,param);
	}
	
	public void saveAuditLogDetails() {
		if(usr != null){
			auditLogThread.sendItToDB();
		}
	}
	
	public void isSecondaryManagerUploadChanges(boolean value) {
		isSecondaryManagerChanges = value;
	}
	
	public Vector getTempdetail(String name) {
		EgCustomModel obe = new EgCustomModel();
		return obe.getTempdetail(name);
	}
	public boolean updateMyDashboardTemplate(String sname, String stype, String sshare, String suser) {
		EgCustomModel custModel = new EgCustomModel();
		return custModel.updateMyDashboardTemplate(sname, stype, sshare, suser);
	}
	
	public JSONObject getTemplateBuilderLabels() {
		JSONObject jObj= new JSONObject();
		String action = request.getParameter("action");
		if(action != null && (action.equals("loadCreateTemplatePopup") || action.equals("modifyTemplateSettings")) ) {
			jObj.put("monitor.common.Create",mappingInfo.getTextDescription("monitor.common.CREATE"));
			jObj.put("monitor.common.Update",mappingInfo.getTextDescription("monitor.common.UPDATE"));
			jObj.put("monitor.common.Add Template",mappingInfo.getTextDescription("monitor.common.CREATE A TEMPLATE"));
			jObj.put("monitor.common.Modify Template",mappingInfo.getTextDescription("monitor.common.MODIFY TEMPLATE"));
			jObj.put("monitor.common.Component Type",mappingInfo.getTextDescription("monitor.common.Component Type"));
			jObj.put("monitor.common.Template Name",mappingInfo.getTextDescription("monitor.common.Template Name"));
			jObj.put("monitor.dashboard.Sharing",mappingInfo.getTextDescription("monitor.dashboard.Sharing"));
			jObj.put("monitor.common.Private",mappingInfo.getTextDescription("monitor.common.Private"));
			jObj.put("monitor.common.Public",mappingInfo.getTextDescription("monitor.common.Public"));
			jObj.put("monitor.common.Share to",mappingInfo.getTextDescription("monitor.common.Share to"));
			jObj.put("monitor.common.Share to - Available Users",mappingInfo.getTextDescription("monitor.common.Share to - Available Users"));
		}
		return jObj;
	}
	
}
