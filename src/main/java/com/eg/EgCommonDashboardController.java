package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.monitor.EgCitrixDashBean;
import com.zenrero.monitor.EgCommonDashboardBean;
import com.zenrero.monitor.MonitorUtility;
import com.zenrero.monitor.MyDashboardView;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class EgCommonDashboardController extends HttpServlet implements Serializable {
    
     public void service( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException {
        String fromMobile = request.getParameter( "fromMobile" );
        boolean isFromMobileApp = false;
        if ( fromMobile != null && fromMobile.equalsIgnoreCase( "yes" ) ) {
            isFromMobileApp = true;
        }

        boolean userBased = false;
        boolean isDouglasTabView = false;
        boolean isGuestUser = false;

        String iniName = request.getParameter( "iniName" );
        // the dashboard's ini is one of the manager's config folder: a plain name only
        if ( iniName != null && ( iniName.indexOf( ".." ) > -1 || iniName.indexOf( '/' ) > -1 || iniName.indexOf( '\\' ) > -1 ) ) {
            response.sendError( HttpServletResponse.SC_BAD_REQUEST );
            return;
        }
        String fromSerComboChange = request.getParameter( "fromSerComboChange" );
        String userNameStr = request.getParameter( "user_name" );
        String withoutLogin = request.getParameter( "without_login" );
        String isUserBased = request.getParameter( "isUserBased" );
        String isTabView = request.getParameter( "isTabView" );
        String action = request.getParameter( "action" );
        String subject = request.getParameter( "subject" );
        String dashboardMapping = request.getParameter( "dashboard_mapping" );

        String selected_view = request.getParameter( "view_name" );

        String selected_tab = request.getParameter( "tabName" );
        String selected_variable = request.getParameter( "variable" );
        String appliesTo = request.getParameter( "appliesTo" );

        String selectedAggComp = request.getParameter( "selectedAggComp" );
        String selectedMeasuresAll = request.getParameter( "allSelectedMeasure" );
        String selected_measure = request.getParameter( "selectedMeasure" );
        String selected_subject = request.getParameter( "selectedSubject" );
        String selected_variable2 = request.getParameter( "selectedVariable" );
        String selected_token = request.getParameter( "selectedToken" );

        String selected_time_line = request.getParameter( "time_line" );

        String filterName = request.getParameter( "filterName" );
        String filterViewName = request.getParameter( "filterViewName" );

        String fromServiceHomePage = request.getParameter( "fromServiceHomePage" );

        String fromZonePage = request.getParameter( "fromZonePage" );
        String isFromServiceMenu = request.getParameter( "isFromServiceMenu" );

        String selectedFilterName = request.getParameter( "selectedFilterName" );
        String selectedFilterViewName = request.getParameter( "selectedFilterViewName" );

        String isFromZone = request.getParameter( "isFromZone" );
        String iszoneName = request.getParameter( "iszoneName" );
        String parentZone = request.getParameter( "parentZone" );
        String isFromZoneMenu = request.getParameter( "isFromZoneMenu" );

        String filterBy = request.getParameter( "filterBy" );

        //user login id
        String loginId;
        String userLoginId = null;

        if ( userNameStr != null && userNameStr.trim().length() > 0 ) {
            loginId = StringUtils.decodeSecurityChar( userNameStr );
        } else {
            loginId = "";
        }

        String actualViewName = selected_view;

        if ( filterViewName != null && filterViewName.trim().length() > 0 ) {
            selected_view = filterViewName;
        }

        request.getParameter( "analysisBy" );
        request.getParameter( "analysis" );

        if ( selected_time_line == null || selected_time_line.trim().length() == 0 ) {
            selected_time_line = "Current";
        }

        if ( selectedMeasuresAll != null && selectedMeasuresAll.trim().length() > 0 ) {
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|plus|", "+" );
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|amp|", "&" );
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|pct|", "%" );
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|hash|", "#" );
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|star|", "*" );
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|lb|", "(" );
            selectedMeasuresAll = StringUtils.replace( selectedMeasuresAll, "|rb|", ")" );
        }

        request.getQueryString();
        String isFrom = request.getParameter( "isFrom" );

        String selected_dashboard = StringUtils.decodeSecurityChar( request.getParameter( "dashboard_name" ) );
        String dashboard = request.getParameter( "selectedTab" );
        String comesFrom = request.getParameter( "comesFrom" );

        boolean isRumAppFlowDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "rumAppFlow" ) ) {
            isRumAppFlowDashboard = true;
        }

        boolean isMobileAppDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "MobileAppOverview" ) ) {
            isMobileAppDashboard = true;
        }

        boolean isMobileAppUserExpDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "MobileAppOverviewUserExp" ) ) {
            isMobileAppUserExpDashboard = true;
        }

        boolean isAwsDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "AWSDash" ) ) {
            isAwsDashboard = true;
        }

        boolean isAzureDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "AZUREDash" ) ) {
            isAzureDashboard = true;
        }

        String isAppFlow = request.getParameter( "isAppFlow" );
        boolean isDouglasFlow = false;
        if ( isAppFlow != null && isAppFlow.equalsIgnoreCase( "true" ) ) {
            isDouglasFlow = true;
        }

        boolean isMSDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "msdashboard" ) ) {
            isMSDashboard = true;
        }

        boolean isMSUserDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "Msuserdashboard" ) ) {
            isMSUserDashboard = true;
        }

        boolean isKPIHomeDashboard = false;
        if ( isFrom != null && isFrom.equalsIgnoreCase( "KPIHome" ) ) {
            isKPIHomeDashboard = true;
        }

        User user = null;

        //session for user based template and stuff
        HttpSession session = request.getSession( false );

        String isPublishedMyDashboard = request.getParameter( "publishedMyDashboard" );

        // a published dashboard's guest runs as the owner it names, one who has published a dashboard; the mobile form and without_login name their user only for the manager's own run
        if ( isPublishedMyDashboard != null && isPublishedMyDashboard.equalsIgnoreCase( "true" ) && hasPublishedDashboard( loginId ) ) {
            isGuestUser = true;
        }

        if ( isGuestUser ) {
            ErUserData d1 = new ErUserData( loginId, false );
            if ( d1 != null ) {
                user = d1.usr;
                if ( user == null ) {
                    user = d1.getUser( loginId );
                }
            }

        } else if ( isFromMobileApp && ErSchedulerdummy.fromThisMachine( request ) ) {
            String uName = request.getParameter( "uname" );

            session = request.getSession( true );
            ErUserData d1 = new ErUserData( uName, false );
            if ( d1 != null ) {
                user = d1.usr;
                if ( user == null ) {
                    user = d1.getUser( uName );
                }
            }
        } else if ( session != null ) {
            UserRegistry userRegistry = UserRegistry.getInstance();
            String sessionID = request.getParameter( "sessionId_SM" );
            if ( sessionID != null && !sessionID.trim().equalsIgnoreCase( "null" ) && sessionID.trim().length() > 0 ) {
                user = userRegistry.getUser( sessionID.trim() );
            } else {
                user = userRegistry.getUser( session.getId() );
            }
        }

        if ( user == null ) {
            if ( withoutLogin != null && ( withoutLogin.equals( "yes" ) || withoutLogin.equals( "true" ) ) && ErSchedulerdummy.fromThisMachine( request ) ) {
                userLoginId = "";
                if ( loginId != null && loginId.trim().length() > 0 ) {
                    userLoginId = loginId;
                }

                if ( user == null ) {
                    ErUserData d2 = new ErUserData( userLoginId, false );
                    if ( d2 != null ) {
                        user = d2.usr;
                        if ( user == null ) {
                            user = d2.getUser( userLoginId );
                        }
                    }
                }

                user.getUserRole().hasAllComponentAccess();
            } else {

                return;
            }
        } else {
            loginId = user.getLoginID();
            if ( loginId != null && loginId.trim().length() > 0 ) {
                userLoginId = loginId;
            }
            //check if user id is deleted while logged in.
            user.isIdDeletedWhileLoggedIn();
            user.getUserRole().hasAllComponentAccess();
        }

        if ( isUserBased != null && isUserBased.trim().length() > 0 ) {
            if ( isUserBased.equalsIgnoreCase( "true" ) || isUserBased.equalsIgnoreCase( "yes" ) ) {
                userBased = true;
            }
        }

        if ( isTabView != null && isTabView.trim().length() > 0 ) {
            if ( isTabView.equalsIgnoreCase( "true" ) || isTabView.equalsIgnoreCase( "yes" ) ) {
                isDouglasTabView = true;
            }
        }

        JSONObject json = new JSONObject();

        Hashtable data_sess_hash = new Hashtable();

        if ( isFromMobileApp ) {
            data_sess_hash.put( "isFromMobile", isFromMobileApp );
        }

        if ( user != null && !isMobileAppUserExpDashboard && !isMobileAppDashboard && !isRumAppFlowDashboard && !isDouglasFlow && !isMSDashboard && !isMSUserDashboard && !isKPIHomeDashboard && !isAwsDashboard && !isAzureDashboard && iniName != null && iniName.trim().length() > 0 ) {

            if ( filterName != null && filterName.trim().length() > 0 ) {
                data_sess_hash.put( "filterName", filterName.trim() );
                data_sess_hash.put( "real_view_name", actualViewName.trim() );
            }
            if ( selectedFilterName != null && selectedFilterName.trim().length() > 0 ) {
                data_sess_hash.put( "selectedFilterName", selectedFilterName.trim() );
                data_sess_hash.put( "selectedFilterViewName", selectedFilterViewName.trim() );
            }

            if ( appliesTo != null && appliesTo.trim().length() > 0 ) {
                data_sess_hash.put( "AppliesTo", appliesTo.trim() );
            }

            if ( selectedAggComp != null && selectedAggComp.trim().length() > 0 ) {
                data_sess_hash.put( "Dashboard_Map_Agg_Component", selectedAggComp.trim() );
            }

            if ( selected_measure != null && selected_measure.trim().length() > 0 ) {
                data_sess_hash.put( "selectedMeasure", StringUtils.decodeSecurityChar( selected_measure ).trim() );
            }
            if ( selected_subject != null && selected_subject.trim().length() > 0 ) {
                data_sess_hash.put( "selectedSubject", selected_subject.trim() );
            }
            if ( selected_variable2 != null && selected_variable2.trim().length() > 0 ) {
                data_sess_hash.put( "selectedVariable", selected_variable2.trim() );
            }
            if ( selected_token != null && selected_token.trim().length() > 0 ) {
                data_sess_hash.put( "selectedToken", StringUtils.decodeSecurityChar( selected_token ).trim() );
            }
            if ( selectedMeasuresAll != null && selectedMeasuresAll.trim().length() > 0 ) {
                data_sess_hash.put( "allSelectedMeasure", selectedMeasuresAll.trim() );
            }
            if ( dashboardMapping != null && dashboardMapping.trim().length() > 0 ) {
                data_sess_hash.put( "dashboard_mapping", dashboardMapping.trim() );
            }

            if ( session != null ) {
                data_sess_hash.put( "sessionObj", session );
            }

            if ( fromServiceHomePage != null && fromServiceHomePage.trim().length() > 0 ) {
                data_sess_hash.put( "fromServiceHomePage", fromServiceHomePage.trim() );
            }
            if ( fromZonePage != null && fromZonePage.trim().length() > 0 ) {
                data_sess_hash.put( "fromZonePage", fromZonePage.trim() );
            }
            if ( isFromServiceMenu != null && isFromServiceMenu.trim().length() > 0 ) {
                data_sess_hash.put( "isFromServiceMenu", isFromServiceMenu.trim() );
            }

            if ( isFromZone != null && isFromZone.trim().length() > 0 ) {
                data_sess_hash.put( "isFromZone", isFromZone.trim() );
                data_sess_hash.put( "iszoneName", iszoneName.trim() );
                data_sess_hash.put( "parentZone", parentZone.trim() );
                data_sess_hash.put( "isFromZoneMenu", isFromZoneMenu.trim() );

            }

            EgCommonDashboardBean egCommonDashBoardBean = new EgCommonDashboardBean( user, iniName, session );

            if ( subject != null && subject.trim().length() > 0 ) {
                if ( userBased ) {

                    String tempSubjectName = "";
                    if ( isDouglasTabView && selected_tab != null && selected_tab.trim().length() > 0 ) {
                        tempSubjectName = userLoginId + ":" + subject + ":" + selected_tab;
                    } else {
                        tempSubjectName = userLoginId + ":" + subject;
                    }

                    boolean isSubjDefined = egCommonDashBoardBean.isValidSubject( tempSubjectName );

                    // fall back to the shared subject when the user has no own one
                    if ( !isSubjDefined ) {
                        if ( isDouglasTabView && selected_tab != null && selected_tab.trim().length() > 0 ) {
                            tempSubjectName = subject + ":" + selected_tab;
                        } else {
                            tempSubjectName = subject;
                        }
                    }
                    subject = tempSubjectName;
                } else {
                    if ( isDouglasTabView && selected_tab != null && selected_tab.trim().length() > 0 ) {
                        subject = subject + ":" + selected_tab;
                    }
                }
            }

            if ( action != null && action.equalsIgnoreCase( "loadViewData" ) ) {
                JSONArray array = new JSONArray();
                if ( subject != null && subject.trim().length() > 0 ) {
                    array = egCommonDashBoardBean.loadViewDetails( subject, selected_view, selected_time_line, loginId, userBased, data_sess_hash, fromSerComboChange );
                }

                json.put( "loadViewDetails", array );
            }
        } else if ( isKPIHomeDashboard ) {
            if ( iniName == null || iniName.trim().length() == 0 ) {
                iniName = "eg_XenUserDetails.ini";
            }
            EgCitrixDashBean egCittrixDashBean = new EgCitrixDashBean( user );
            MonitorUtility monitorUtility = new MonitorUtility( user );
            String folder2 = "eg_XenUserDetails.ini";
            String configFolder = EgInstallInfo.getInstallDir() + "/manager/config" + "/";

            IniFile iniFileXen = new IniFile( configFolder + folder2 );

            EgCommonDashboardBean egCommonDashBoardBeanCitrix = new EgCommonDashboardBean( user, iniName, session );

            String selected_cmb_service_name = request.getParameter( "zoneName" );
            if ( selected_cmb_service_name == null || ( selected_cmb_service_name != null && selected_cmb_service_name.trim().length() == 0 ) ) {
                selected_cmb_service_name = iniFileXen.getValue( "SAAS_HomePage_Setting", "Default_Zone" );
            }
            String selectedLatencyGraph = request.getParameter( "sliderTimeline" );

            String selectedAlarmDetails = request.getParameter( "host" );
            String selectedAlarmDetailsPort = request.getParameter( "port" );
            String selectedAlarmDetailsTest = request.getParameter( "test" );
            request.getParameter( "layer" );
            String selectedAlarmDetailsType = request.getParameter( "comptype" );
            String selectedAlarmDetailsInfo = request.getParameter( "info" );
            String selectedAlarmDetailsMeasure = request.getParameter( "measure" );
            request.getParameter( "msmt_host" );
            String selectedAlarmTimeLine = request.getParameter( "timeLine" );
            String selectedAlarmToplimit = request.getParameter( "barChart" );
            String selectedAlarmOnlyCount = request.getParameter( "onlyCount" );
            String selectedAlarmGraphWithCount = request.getParameter( "graphWithCount" );
            String selectedAlarmCompAlarmGrid = request.getParameter( "sameCompAlramGrid" );
            String selectedAlarmAlarmId = request.getParameter( "alarmId" );
            request.getParameter( "starttime" );
            request.getParameter( "starthr" );
            request.getParameter( "startmin" );
            request.getParameter( "endtime" );
            request.getParameter( "endhr" );
            request.getParameter( "endmin" );
            String kpiAppName = StringUtils.decodeSecurityChar( request.getParameter( "selectedApplications" ) );
            data_sess_hash.put( "zone_name", selected_cmb_service_name );
            if ( kpiAppName != null && kpiAppName.trim().length() > 0 ) {
                JSONObject top_app_obj = egCittrixDashBean.getKPITopApplicationAnalysisWidgetJson( selected_cmb_service_name, "Top_Application_Analysis", kpiAppName, selected_time_line );
                JSONArray viewDetailsArray = new JSONArray();
                viewDetailsArray.add( top_app_obj );
                json.put( "loadViewDetails", viewDetailsArray );
            } else {
                json.put( "loadViewDetails", egCommonDashBoardBeanCitrix.loadSAASViewDetails( appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash ) );
            }

            // a widget request replaces the whole response with the widget's data
            if ( subject != null && subject.trim().length() > 0 ) {

                if ( subject.equalsIgnoreCase( "Active_Problemtic_Session" ) ) {
                    json = egCittrixDashBean.getKPIActiveSessionDonutWidgetJson( selected_cmb_service_name, subject, null, "5 mins" );
                } else if ( subject.equalsIgnoreCase( "SAAS_Active_Sessions_Performance_KPI_Page" ) ) {
                    if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "Session_Trend_Widget" ) ) {
                        json = egCittrixDashBean.getKPIWeeklyTrendWidgetJson( selected_cmb_service_name, subject, selected_variable );
                    } else if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "Weekly_Compare_Session_Widget" ) ) {
                        json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                    }
                } else if ( subject.equalsIgnoreCase( "SAAS_Alerts_KPI_Page" ) ) {
                    if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "getChartMeasureData" ) ) {
                        json = monitorUtility.getAlarmCompareTrendWidgetJson( selectedAlarmDetailsType, selectedAlarmDetailsTest + "|" + selectedAlarmDetailsMeasure, null, selectedAlarmDetails + ":" + selectedAlarmDetailsPort );
                    } else if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "getAcknowledgementData" ) ) {
                        json = monitorUtility.getAlarmAcknowledgementDetails( selectedAlarmAlarmId );
                    } else if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "getRecomendationData" ) ) {
                        json = monitorUtility.getRecommendationData( selectedAlarmDetailsType, selectedAlarmDetailsTest, selectedAlarmDetailsMeasure );
                    } else if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "getthresholdData" ) ) {
                        json = monitorUtility.getThresholdDataGridForAlarm( selectedAlarmDetailsType, selectedAlarmDetails + ":" + selectedAlarmDetailsPort, selectedAlarmDetailsTest, selectedAlarmDetailsMeasure, selectedAlarmDetailsInfo );
                    } else if ( selected_variable != null && selected_variable.trim().length() > 0 && selected_variable.equalsIgnoreCase( "getSoftwareChangesData" ) ) {
                        json = monitorUtility.mailManagerConfig( selectedAlarmDetailsType, selectedAlarmDetails + ":" + selectedAlarmDetailsPort, selectedAlarmDetailsInfo );
                    } else {
                        Hashtable param_hashtable = new Hashtable();
                        ArrayList component_lst = new ArrayList();
                        component_lst.add( selectedAlarmDetails + ":" + selectedAlarmDetailsPort );
                        ArrayList test_lst = new ArrayList();
                        test_lst.add( selectedAlarmDetailsTest );
                        ArrayList measure_lst = new ArrayList();
                        measure_lst.add( selectedAlarmDetailsMeasure );
                        ArrayList info_lst = new ArrayList();
                        info_lst.add( selectedAlarmDetailsInfo );

                        param_hashtable.put( "CompName", component_lst );
                        param_hashtable.put( "TestList", test_lst );
                        param_hashtable.put( "measureCheckList", measure_lst );
                        param_hashtable.put( "infoList", info_lst );
                        if ( selectedAlarmTimeLine.equalsIgnoreCase( "Any" ) ) {
                            selectedAlarmTimeLine = "Current";
                        }

                        param_hashtable.put( "TimeLine", selectedAlarmTimeLine );
                        param_hashtable.put( "Type", selectedAlarmDetailsType );
                        param_hashtable.put( "top", "10" );
                        if ( selectedAlarmOnlyCount != null ) {
                            param_hashtable.put( "onlyCount", selectedAlarmOnlyCount );
                        }
                        if ( selectedAlarmGraphWithCount != null ) {
                            param_hashtable.put( "graphWithCount", selectedAlarmGraphWithCount );
                        }
                        if ( selectedAlarmToplimit != null ) {
                            param_hashtable.put( "Barchart", selectedAlarmToplimit );
                        }
                        if ( selectedAlarmCompAlarmGrid != null ) {
                            param_hashtable.put( "sameCompAlramGrid", selectedAlarmCompAlarmGrid );
                        }
                        json = monitorUtility.getHistoryAlaramDataJson( param_hashtable );
                    }
                } else {
                    if ( selected_variable != null && selected_variable.trim().length() > 0 ) {
                        if ( subject.equalsIgnoreCase( "SAAS_Latency_Performance_KPI_Page" ) ) {
                            if ( selected_variable.equalsIgnoreCase( "Latency_issues_grid" ) ) {
                                json = egCittrixDashBean.getKPITopUserLoginIssuesGridWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                            } else if ( selected_variable.equalsIgnoreCase( "Latency_TopN_Grid" ) ) {
                                json = egCittrixDashBean.getKPITopUserLatencyGridWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                            } else if ( selected_variable.equalsIgnoreCase( "Completed_Slow_Healthy_Latency_Widget" ) ) {
                                json = egCittrixDashBean.getKPILongonAlaysisWidgetJson( selected_cmb_service_name, subject, selected_variable, "6 mins" );
                            } else if ( selected_variable.equalsIgnoreCase( "Active_Sessions_Vs_Latency_Widget" ) ) {
                                json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                            } else if ( selected_variable.equalsIgnoreCase( "Weekly_Compare_Latency_Duration_Widget" ) ) {
                                json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                            } else if ( selected_variable.equalsIgnoreCase( "Latency_Trend_Widget" ) ) {
                                json = egCittrixDashBean.getKPIWeeklyTrendWidgetJson( selected_cmb_service_name, subject, selected_variable );
                            } else if ( selected_variable.equalsIgnoreCase( "One_Week_Latency_Widget" ) ) {
                                json = egCittrixDashBean.getKPIDailyCompareTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                            } else if ( selected_variable.equalsIgnoreCase( "Session_Latency_Trend_Widget" ) || selected_variable.equalsIgnoreCase( "Network_Latency_Trend_Widget" ) ) {
                                json = egCittrixDashBean.getKPICurrentLogonBreakDownWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                            }
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Logon_Duration_Trend_Widget" ) ) {
                            json = egCittrixDashBean.getKPIWeeklyTrendWidgetJson( selected_cmb_service_name, subject, selected_variable );
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Weekly_Compare_Logon_Duration_Widget" ) ) {
                            json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Completed_Slow_Healthy_Login_Widget" ) ) {
                            json = egCittrixDashBean.getKPILongonAlaysisWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Logon_Activity_Widget" ) ) {
                            json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Logon_Breakdown_Over_Time_Widget" ) ) {
                            json = egCittrixDashBean.getKPICurrentLogonBreakDownWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Logon_Activity_vs_Slow_Logins_Widget" ) ) {
                            json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph, true );
                        } else if ( subject.equalsIgnoreCase( "SAAS_Logon_Performance_KPI_Page" ) && selected_variable.equalsIgnoreCase( "Virtual_Desktop_Failures" ) ) {
                            json = egCittrixDashBean.getKPICurrentLogonBreakDownWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "KPI_UX_ANALYSIS" ) && selected_variable.equalsIgnoreCase( "Top_Users_Analysis" ) ) {
                            json = egCittrixDashBean.getKPITopUserAnalysisWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "KPI_UX_ANALYSIS" ) && selected_variable.equalsIgnoreCase( "Delivery_Group_Logon_Duration" ) ) {
                            json = egCittrixDashBean.getKPIDeliveryGroupLogonDurationWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "KPI_UX_ANALYSIS" ) && selected_variable.equalsIgnoreCase( "Login_issues_grid" ) ) {
                            json = egCittrixDashBean.getKPITopUserLoginIssuesGridWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "SAAS_HomePage_KPI" ) && selected_variable.equalsIgnoreCase( "KPI_Current_Trend_Widget" ) ) {
                            json = egCittrixDashBean.getKPICurrentTrendWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                        } else if ( subject.equalsIgnoreCase( "SAAS_HomePage_KPI" ) && selected_variable.equalsIgnoreCase( "User_Experience_Issues_Breakdown_Widget" ) ) {
                            json = egCittrixDashBean.getKPIUserExpIssuesBreakDownWidgetJson( selected_cmb_service_name, subject, selected_variable );
                        } else if ( subject.equalsIgnoreCase( "SAAS_HomePage_KPI" ) && selected_variable.equalsIgnoreCase( "User_Experience_Quality_Index_Widget" ) ) {
                            json = egCittrixDashBean.getKPIUserExpQualityIndexWidgetJson( selected_cmb_service_name, subject, selected_variable );
                        } else if ( subject.equalsIgnoreCase( "SAAS_HomePage_Access_Layers" ) || subject.equalsIgnoreCase( "SAAS_HomePage_Resource_Layers" ) || subject.equalsIgnoreCase( "SAAS_HomePage_Control_Layers" ) ) {
                            json = egCittrixDashBean.getKPIAcessLayerWidgetJson( selected_cmb_service_name, subject );
                        }
                    } else if ( subject.equalsIgnoreCase( "SAAS_HomePage_Access_Layers" ) || subject.equalsIgnoreCase( "SAAS_HomePage_Resource_Layers" ) || subject.equalsIgnoreCase( "SAAS_HomePage_Control_Layers" ) ) {
                        json = egCittrixDashBean.getKPIAcessLayerWidgetJson( selected_cmb_service_name, subject );
                    } else if ( subject.equalsIgnoreCase( "Top_Application_Analysis" ) ) {
                        json = egCittrixDashBean.getKPITopApplicationAnalysisWidgetJson( selected_cmb_service_name, subject, selected_variable, selectedLatencyGraph );
                    }
                }

            }
        } else if ( user != null && isAwsDashboard && iniName != null && iniName.trim().length() > 0 ) {
            EgCommonDashboardBean egAwsDashboardBean = new EgCommonDashboardBean( user, iniName, session );

            request.getParameter( "isRefresh" );
            if ( selected_dashboard != null && selected_dashboard.trim().length() > 0 && dashboard != null && dashboard.trim().length() > 0 && action != null && action.equalsIgnoreCase( "loadViewData" ) ) {
                JSONArray finalJsonArray = null;
                if ( dashboard != null && ( dashboard.equalsIgnoreCase( "ec2_per_instances_view" ) || dashboard.equalsIgnoreCase( "ebs_per_volumes_view" ) || dashboard.equalsIgnoreCase( "rds_per_type_view" ) ) ) {
                    String selected_instance = request.getParameter( "instance" );
                    if ( selected_instance != null && selected_instance.trim().length() > 0 ) {
                        data_sess_hash.put( "instance", selected_instance );
                    }
                    String selected_instanceDiskGrid = request.getParameter( "instanceDiskGrid" );
                    if ( selected_instanceDiskGrid != null && selected_instanceDiskGrid.trim().length() > 0 ) {
                        data_sess_hash.put( "instanceDiskGrid", selected_instanceDiskGrid );
                    }

                }

                if ( dashboard != null && dashboard.equalsIgnoreCase( "RDS_overview" ) ) {
                    String engineName = appliesTo;
                    String dbID = "NULL";
                    if ( appliesTo.indexOf( ":" ) != -1 ) {
                        engineName = appliesTo.substring( 0, appliesTo.indexOf( ":" ) );
                        dbID = appliesTo.substring( appliesTo.indexOf( ":" ) + 1 );
                    }
                    EgExternalInfo egExternalInfo = new EgExternalInfo( "manager" );
                    String agentName = "";
                    List list = egExternalInfo.getAgentsFor( "AWSAmazonRDSTest", "AWS_EC2_Cloud", engineName );
                    if ( list != null && list.size() != 0 ) {
                        agentName = (String)list.get( 0 );
                    } else {
                        agentName = engineName;
                    }
                    EgAgentInfo agentInfo = new EgAgentInfo( "manager" );
                    String filterType = agentInfo.getParamValue( "AWSAmazonRDSTest", engineName, dbID, "+", agentName, "RDS_filter_Name" );
                    if ( filterType != null && filterType.equalsIgnoreCase( "EngineName" ) ) {
                        dashboard = "RDS_types_overview";
                    } else if ( filterType != null && filterType.equalsIgnoreCase( "DatabaseClass" ) ) {
                        dashboard = "RDS_instance_overview";
                    }
                }
                String selected_region_grid = request.getParameter( "region" );
                if ( selected_region_grid != null && selected_region_grid.trim().length() > 0 ) {
                    data_sess_hash.put( "region", selected_region_grid );
                }
                finalJsonArray = egAwsDashboardBean.loadRumAppViewDetails( filterBy, appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                json.put( "loadViewDetails", finalJsonArray );
            }
        } else if ( user != null && isAzureDashboard && iniName != null && iniName.trim().length() > 0 ) {
            EgCommonDashboardBean egAzureDashboardBean = new EgCommonDashboardBean( user, iniName, session );
            if ( selected_dashboard != null && selected_dashboard.trim().length() > 0 && dashboard != null && dashboard.trim().length() > 0 && action != null && action.equalsIgnoreCase( "loadViewData" ) ) {
                JSONArray finalJsonArray = null;

                String selected_instance = request.getParameter( "instance" );

                String selected_region = request.getParameter( "region" );
                String vm_name = request.getParameter( "vmName" );
                String vm_type = request.getParameter( "vmType" );
                String filterInstance = request.getParameter( "filterInstancesByMeasure" );
                if ( selected_instance != null && selected_instance.trim().length() > 0 ) {
                    data_sess_hash.put( "instance", selected_instance );
                }
                if ( selected_region != null && selected_region.trim().length() > 0 ) {
                    data_sess_hash.put( "region", selected_region );
                }
                if ( vm_name != null && vm_name.trim().length() > 0 ) {
                    data_sess_hash.put( "vmName", vm_name );
                }
                if ( vm_type != null && vm_type.trim().length() > 0 ) {
                    data_sess_hash.put( "vmType", vm_type );
                }
                if ( filterInstance != null && filterInstance.trim().length() > 0 ) {
                    data_sess_hash.put( "filterInstancesByMeasure", filterInstance );
                }
                if ( dashboard != null && dashboard.equalsIgnoreCase( "VM_InstanceOverview" ) ) {
                    String selected_instanceDiskGrid = request.getParameter( "instanceDiskGrid" );
                    if ( selected_instanceDiskGrid != null && selected_instanceDiskGrid.trim().length() > 0 ) {
                        data_sess_hash.put( "instanceDiskGrid", selected_instanceDiskGrid );
                    }
                }
                finalJsonArray = egAzureDashboardBean.loadRumAppViewDetails( filterBy, appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                json.put( "loadViewDetails", finalJsonArray );
            }
        } else if ( user != null && isRumAppFlowDashboard && iniName != null && iniName.trim().length() > 0 ) {
            EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, iniName, session );
            String isRefresh = request.getParameter( "isRefresh" );
            String isHeaderDataReq = request.getParameter( "isHeaderDataReq" );
            String fromMyDashboard = request.getParameter( "fromMyDashboard" );

            if ( selected_dashboard != null && selected_dashboard.trim().length() > 0 && dashboard != null && dashboard.trim().length() > 0 ) {
                if ( action != null && action.equalsIgnoreCase( "loadViewData" ) ) {
                    JSONArray finalJsonArray = null;
                    if ( isRefresh != null && isRefresh.equalsIgnoreCase( "true" ) ) {
                        data_sess_hash.put( "isRefresh", isRefresh );
                        if ( dashboard.equalsIgnoreCase( "omni_channel" ) || dashboard.equalsIgnoreCase( "omni_channel_mobile" ) ) {
                            String selected_combo = request.getParameter( "combo" );
                            data_sess_hash.put( "combo", selected_combo );
                        } else if ( dashboard.equalsIgnoreCase( "page_views" ) ) {
                            String selected_uri = request.getParameter( "uri" );
                            data_sess_hash.put( "uri", selected_uri );
                        } else if ( dashboard.equalsIgnoreCase( "overview_view" ) || dashboard.equalsIgnoreCase( "response_time_breakup_view" ) ) {
                            String selected_combo = request.getParameter( "combo" );
                            String selected_uri = request.getParameter( "uri" );
                            data_sess_hash.put( "combo", selected_combo );
                            data_sess_hash.put( "uri", selected_uri );
                        } else if ( dashboard.equalsIgnoreCase( "overview_view" ) || dashboard.equalsIgnoreCase( "geo_view" ) || dashboard.equalsIgnoreCase( "overview_geo_view" ) ) {
                            String viewN = request.getParameter( "viewName" );
                            String filterNameRaw = request.getParameter( "filterNameRaw" );
                            if ( filterNameRaw == null ) {
                                filterNameRaw = "";
                            }
                            if ( filterName == null ) {
                                filterName = "";
                            }
                            if ( viewN == null ) {
                                viewN = "country";
                            }
                            data_sess_hash.put( "viewName", viewN );
                            data_sess_hash.put( "filterName", filterName );
                            data_sess_hash.put( "filterNameRaw", filterNameRaw );
                        }
                    } else if ( dashboard.equalsIgnoreCase( "geo_view" ) || dashboard.equalsIgnoreCase( "overview_geo_view" ) ) {
                        data_sess_hash.put( "viewName", "country" );
                        data_sess_hash.put( "filterName", "" );
                        data_sess_hash.put( "filterNameRaw", "" );
                    }

                    if ( isHeaderDataReq != null && isHeaderDataReq.equalsIgnoreCase( "true" ) ) {
                        data_sess_hash.put( "isHeaderDataReq", "true" );
                    }
                    String selected_uxtype = "";
                    if ( fromMyDashboard != null && ( fromMyDashboard.equalsIgnoreCase( "yes" ) || fromMyDashboard.equalsIgnoreCase( "true" ) ) ) {
                        data_sess_hash.put( "isFromMyDashboard", "yes" );
                        selected_uxtype = request.getParameter( "selectedUXType" );
                        if ( selected_uxtype != null && selected_uxtype.equalsIgnoreCase( "mobile" ) ) {
                            String selected_mobiledeviceos = request.getParameter( "selectedMobileOSType" );
                            data_sess_hash.put( "selectedUXType", "mobile" );
                            data_sess_hash.put( "selectedMobileOSType", selected_mobiledeviceos );
                        }
                    }

                    finalJsonArray = localEgCommonDashboardBean.loadRumAppViewDetails( filterBy, appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                    json.put( "loadViewDetails", finalJsonArray );
                } else if ( action != null && action.equalsIgnoreCase( "changeOmniView" ) ) {
                    String selected_combo = request.getParameter( "combo" );
                    data_sess_hash.put( "combo", selected_combo );
                    JSONObject jsonObjOmni = localEgCommonDashboardBean.getOmniViewJSON( appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                    json.put( "omni", jsonObjOmni );
                } else if ( action != null && action.equalsIgnoreCase( "doPageViewAction" ) ) {
                    String selected_uri = request.getParameter( "uri" );
                    request.getParameter( "combo" );
                    data_sess_hash.put( "uri", selected_uri );
                    JSONObject jsonObjPageView = localEgCommonDashboardBean.getPageViewJSON( appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                    json.put( "page_view", jsonObjPageView );
                } else if ( action != null && action.equalsIgnoreCase( "mapAction" ) ) {
                    String viewN = request.getParameter( "viewName" );
                    String filterNameRaw = request.getParameter( "filterNameRaw" );
                    data_sess_hash.put( "viewName", viewN );
                    data_sess_hash.put( "filterName", filterName );
                    data_sess_hash.put( "filterNameRaw", filterNameRaw );

                    JSONObject jsonObjGeo = localEgCommonDashboardBean.getGeoViewJSON( appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                    json.put( "geo", jsonObjGeo );
                } else if ( action != null && action.equalsIgnoreCase( "changeTopologyView" ) ) {
                    String uri = request.getParameter( "uri" );
                    String combo_tree = request.getParameter( "combo" );
                    data_sess_hash.put( "uri", uri );
                    data_sess_hash.put( "combo", combo_tree );
                    JSONObject jsonTopo = localEgCommonDashboardBean.getTopologyViewJSON( appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );
                    json.put( "topo", jsonTopo );
                }
            }
        } else if ( user != null && isDouglasFlow ) {

            String isMainPage = null;
            String appName = null;
            String appIniName = null;
            String timeLine = null;

            String appIniParam = request.getParameter( "iniName" );
            isMainPage = request.getParameter( "isMainPage" );
            appName = request.getParameter( "application" );
            timeLine = request.getParameter( "timeline" );
            request.getParameter( "isRefresh" );
            timeLine = ( ( timeLine == null || timeLine.trim().length() == 0 ) ? "Current" : timeLine );

            appIniName = ( ( appIniParam == null || appIniParam.trim().length() == 0 ) ? "eg_dashboardConfig.ini" : appIniParam );

            final EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, appIniName, session );

            String appFlowUrl = "/final/monitor/AppFlowDashboard.jsp?isAppFlow=true&iniName=" + appIniName;
            if ( isMainPage != null && isMainPage.equalsIgnoreCase( "true" ) ) {
                appFlowUrl += ( "&isMainPage=true" );

                if ( timeLine != null && timeLine.trim().length() > 0 ) {
                    appFlowUrl += ( "&timeline=" + timeLine );
                }

                json.put( "appDetailsArray", localEgCommonDashboardBean.getAllApplicationJson( appIniName, timeLine ) );
            } else if ( appName != null && appName.trim().length() > 0 ) {
                appFlowUrl += ( "&application=" + appName );

                if ( timeLine != null && timeLine.trim().length() > 0 ) {
                    appFlowUrl += ( "&timeline=" + timeLine );
                }

                json.put( "appDetailsArray", localEgCommonDashboardBean.getApplicationJson( appIniName, timeLine, appName ) );

            }

            if ( !isFromMobileApp ) {
                session.setAttribute( "monitorLastSession", appFlowUrl );
            }
        } else if ( user != null && isMSDashboard && iniName != null && iniName.trim().length() > 0 ) {

            String configIni = iniName + ".ini";
            String configFolder = EgInstallInfo.getInstallDir() + "/manager/config" + "/";

            IniFile iniFile1 = new IniFile( configFolder + configIni );

            String fromMenuType = request.getParameter( "compType" );
            String dashboardComponentType = iniFile1.getValue( "ComponentType_for_DashboardName", selected_dashboard );

            final EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, iniName, session );
            String isRefresh = request.getParameter( "isRefresh" );
            String selected_time_line_combo = request.getParameter( "comboTimeLine" );
            String account_combo_Val = request.getParameter( "accountValue" );
            String account_name = request.getParameter( "accountName" );

            String fromhomepage = request.getParameter( "isFromHomepage" );
            String fromMenu = request.getParameter( "isFromMenu" );
            String fromList = request.getParameter( "isFromList" );
            String fromMetrics = request.getParameter( "isFromMetrics" );

            String stateName = request.getParameter( "selectedState" );
            String isOldAgentCompname = request.getParameter( "isOldAgentCompName" );
            Hashtable compHash1 = new Hashtable();
            if ( isOldAgentCompname != null && isOldAgentCompname.trim().length() > 0 && isOldAgentCompname.equalsIgnoreCase( "true" ) ) {
                ArrayList componentTypeLst = null;
                if ( fromMenuType != null && fromMenuType.trim().length() > 0 ) {
                    String menuComponentTypes = iniFile1.getValue( "ComponentType_for_DashboardName", iniFile1.getValue( "Component_Type_Mappping", fromMenuType ) ).trim();

                    componentTypeLst = StringUtils.egTokenizer( menuComponentTypes, ",", false, true, true );
                } else {
                    componentTypeLst = new ArrayList();
                }

                if ( account_combo_Val != null && account_combo_Val.trim().length() > 0 ) {
                    ArrayList accountNameTypeAndIp = StringUtils.egTokenizer( account_combo_Val.trim(), ",", false, true, true );
                    if ( accountNameTypeAndIp != null ) {
                        int accountNamelstSize = accountNameTypeAndIp.size();
                        if ( accountNamelstSize > 0 ) {
                            for ( int cnt = 0; cnt < accountNamelstSize; cnt++ ) {
                                String tmp = (String)accountNameTypeAndIp.get( cnt );
                                StringTokenizer st = new StringTokenizer( tmp, ":" );
                                if ( st.countTokens() == 3 ) {
                                    String account = st.nextToken();
                                    String accName = st.nextToken();
                                    String compType = st.nextToken();
                                    if ( componentTypeLst.contains( account ) ) {
                                        compHash1.put( account, accName + ":" + compType );
                                    }
                                }
                            }
                            data_sess_hash.put( "accountCompHash", compHash1 );
                        }
                    }
                }
            } else {
                if ( account_combo_Val != null && account_combo_Val.trim().length() > 0 ) {
                    ArrayList accountNameTypeAndIp = StringUtils.egTokenizer( account_combo_Val.trim(), ",", false, true, true );
                    if ( accountNameTypeAndIp != null ) {
                        int accountNamelstSize = accountNameTypeAndIp.size();
                        if ( accountNamelstSize > 0 ) {
                            for ( int cnt = 0; cnt < accountNamelstSize; cnt++ ) {
                                String tmp = (String)accountNameTypeAndIp.get( cnt );
                                StringTokenizer st = new StringTokenizer( tmp, ":" );
                                if ( st.countTokens() == 3 ) {
                                    String account = st.nextToken();
                                    String accName = st.nextToken();
                                    String compType = st.nextToken();

                                    compHash1.put( account, accName + ":" + compType );
                                }
                            }
                            data_sess_hash.put( "accountCompHash", compHash1 );
                        }
                    }
                }
            }
            if ( appliesTo == null || appliesTo != null && appliesTo.trim().length() == 0 ) {
                String dashboardComponentType1 = appliesTo = iniFile1.getValue( selected_dashboard, "Dashboard_ComponentType" );
                if ( compHash1.containsKey( dashboardComponentType1 ) ) {
                    appliesTo = (String)compHash1.get( dashboardComponentType1 );
                } else if ( dashboardComponentType1 != null && dashboardComponentType1.trim().length() > 0 ) {
                    List userList = user.getServersForType( dashboardComponentType1 );
                    if ( userList != null && userList.size() > 0 ) {
                        String compName = (String)userList.get( 0 );
                        if ( compName != null && compName.indexOf( ":" ) != -1 ) {
                            appliesTo = compName.substring( compName.indexOf( ":" ) + 1 );
                        }
                    }
                }
            }

            if ( selected_time_line_combo == null ) {
                selected_time_line_combo = "";
            }
            if ( isRefresh == null ) {
                isRefresh = "";
            }
            if ( dashboardComponentType == null ) {
                dashboardComponentType = "";
            }
            if ( stateName == null ) {
                stateName = "";
            }

            data_sess_hash.put( "comboTimeLine", selected_time_line_combo );
            data_sess_hash.put( "isRefresh", isRefresh );
            data_sess_hash.put( "dashboardComponentTypes", dashboardComponentType );
            data_sess_hash.put( "request", request );
            data_sess_hash.put( "accountName", account_name );
            data_sess_hash.put( "isFromHomepage", fromhomepage );
            data_sess_hash.put( "isFromMenu", fromMenu );
            data_sess_hash.put( "isFromList", fromList );
            data_sess_hash.put( "isFromMetrics", fromMetrics );
            data_sess_hash.put( "selectedState", stateName );

            if ( selected_dashboard != null && selected_dashboard.trim().length() > 0 && dashboard != null && dashboard.trim().length() > 0 ) {

                String[] testValues = iniFile1.getVariables( selected_dashboard + "_" + dashboard + "_ComponentType" );
                if ( testValues != null && testValues.length > 0 ) {
                    ArrayList testList = new ArrayList( Arrays.asList( testValues ) );
                    Hashtable testBasedComponentType = new Hashtable();
                    int len = testList.size();
                    if ( len > 0 ) {
                        for ( int cnt = 0; cnt < len; cnt++ ) {
                            String test = (String)testList.get( cnt );
                            testBasedComponentType.put( test, iniFile1.getValue( selected_dashboard + "_" + dashboard + "_ComponentType", test ) );
                        }
                        data_sess_hash.put( "TestList", testList );
                        data_sess_hash.put( "TestBasedComponentType", testBasedComponentType );
                    }
                }
                JSONArray finalJsonArray = localEgCommonDashboardBean.loadRumAppViewDetails( filterBy, appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );

                json.put( "loadViewDetails", finalJsonArray );
            }
        } else if ( user != null && isMSUserDashboard && iniName != null && iniName.trim().length() > 0 ) {

            String configIni = iniName + ".ini";
            String configFolder = EgInstallInfo.getInstallDir() + "/manager/config" + "/";

            IniFile iniFile1 = new IniFile( configFolder + configIni );

            request.getParameter( "compType" );
            String dashboardComponentType = iniFile1.getValue( "ComponentType_for_DashboardName", selected_dashboard );

            final EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, iniName, session );
            String isRefresh = request.getParameter( "isRefresh" );
            String selected_time_line_combo = request.getParameter( "comboTimeLine" );
            String account_combo_Val = request.getParameter( "accountValue" );
            String stateName = request.getParameter( "selectedState" );
            String tenenatName = request.getParameter( "tenentname" );
            tenenatName = tenenatName == null || tenenatName.trim().length() == 0 ? ""
                    : tenenatName;
            String mailId = request.getParameter( "mailid" );
            mailId = mailId == null || mailId.trim().length() == 0 ? "" : mailId;

            String popupMeasure = request.getParameter( "popupMeasure" );
            popupMeasure = popupMeasure == null || popupMeasure.trim().length() == 0 ? "" : popupMeasure;

            Hashtable compHash1 = new Hashtable();
            if ( account_combo_Val != null && account_combo_Val.trim().length() > 0 ) {
                ArrayList accountNameTypeAndIp = StringUtils.egTokenizer( account_combo_Val.trim(), ",", false, true, true );
                if ( accountNameTypeAndIp != null ) {
                    int accountNamelstSize = accountNameTypeAndIp.size();
                    if ( accountNamelstSize > 0 ) {
                        for ( int cnt = 0; cnt < accountNamelstSize; cnt++ ) {
                            String tmp = (String)accountNameTypeAndIp.get( cnt );
                            StringTokenizer st = new StringTokenizer( tmp, ":" );
                            if ( st.countTokens() == 3 ) {
                                String account = st.nextToken();
                                String accName = st.nextToken();
                                String compType = st.nextToken();

                                compHash1.put( account, accName + ":" + compType );
                            }
                        }
                        data_sess_hash.put( "accountCompHash", compHash1 );
                    }
                }
            }

            if ( appliesTo == null || appliesTo != null && appliesTo.trim().length() == 0 ) {
                String dashboardComponentType1 = appliesTo = iniFile1.getValue( selected_dashboard, "Dashboard_ComponentType" );
                if ( compHash1.containsKey( dashboardComponentType1 ) ) {
                    appliesTo = (String)compHash1.get( dashboardComponentType1 );
                } else if ( dashboardComponentType1 != null && dashboardComponentType1.trim().length() > 0 ) {
                    List userList = user.getServersForType( dashboardComponentType1 );
                    if ( userList != null && userList.size() > 0 ) {
                        String compName = (String)userList.get( 0 );
                        if ( compName != null && compName.indexOf( ":" ) != -1 ) {
                            appliesTo = compName.substring( compName.indexOf( ":" ) + 1 );
                        }
                    }
                }
            }

            if ( selected_time_line_combo == null ) {
                selected_time_line_combo = "";
            }
            if ( isRefresh == null ) {
                isRefresh = "";
            }
            if ( dashboardComponentType == null ) {
                dashboardComponentType = "";
            }
            if ( stateName == null ) {
                stateName = "";
            }
            data_sess_hash.put( "comboTimeLine", selected_time_line_combo );
            data_sess_hash.put( "isRefresh", isRefresh );
            data_sess_hash.put( "dashboardComponentTypes", dashboardComponentType );
            data_sess_hash.put( "request", request );
            data_sess_hash.put( "selectedState", stateName );
            data_sess_hash.put( "tenentName", tenenatName );
            data_sess_hash.put( "userMailId", mailId );
            data_sess_hash.put( "popupMeasure", popupMeasure );

            if ( selected_dashboard != null && selected_dashboard.trim().length() > 0 && dashboard != null && dashboard.trim().length() > 0 ) {

                String[] testValues = iniFile1.getVariables( selected_dashboard + "_" + dashboard + "_ComponentType" );
                if ( testValues != null && testValues.length > 0 ) {
                    ArrayList testList = new ArrayList( Arrays.asList( testValues ) );
                    Hashtable testBasedComponentType = new Hashtable();
                    int len = testList.size();
                    if ( len > 0 ) {
                        for ( int cnt = 0; cnt < len; cnt++ ) {
                            String test = (String)testList.get( cnt );
                            testBasedComponentType.put( test, iniFile1.getValue( selected_dashboard + "_" + dashboard + "_ComponentType", test ) );
                        }
                        data_sess_hash.put( "TestList", testList );
                        data_sess_hash.put( "TestBasedComponentType", testBasedComponentType );
                    }
                }
                JSONArray finalJsonArray = localEgCommonDashboardBean.loadRumAppViewDetails( filterBy, appliesTo, selected_dashboard, dashboard, selected_time_line, loginId, userBased, data_sess_hash );

                json.put( "loadViewDetails", finalJsonArray );
            }
        } else if ( user != null && isMobileAppDashboard ) {

            String mobileIniName = request.getParameter( "iniName" );
            String timeLine = request.getParameter( "time_line" );
            String mobileFilterBy = request.getParameter( "filterBy" );

            timeLine = ( ( timeLine == null || timeLine.trim().length() == 0 ) ? "Current" : timeLine );
            final EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, mobileIniName, session );
            json.put( "UserExperiencePieChart", localEgCommonDashboardBean.getUserExperiencePieChart( selected_dashboard, appliesTo, timeLine, mobileFilterBy ) );
        } else if ( user != null && isMobileAppUserExpDashboard ) {

            String start_time = request.getParameter( "startTime" );
            String end_time = request.getParameter( "endTime" );
            String mobileIniName = request.getParameter( "iniName" );
            String timeLine = request.getParameter( "time_line" );
            timeLine = ( ( timeLine == null || timeLine.trim().length() == 0 ) ? "Current" : timeLine );
            start_time = ( ( start_time == null || start_time.trim().length() == 0 ) ? "" : start_time );
            end_time = ( ( end_time == null || end_time.trim().length() == 0 ) ? "" : end_time );

            final EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, mobileIniName, session );
            json.put( "UserExperienceDDData", localEgCommonDashboardBean.getUserExperienceMobileApp( appliesTo, timeLine, start_time, end_time ) );
        }

        if ( comesFrom != null && comesFrom.trim().length() > 0 && comesFrom.equalsIgnoreCase( "listViewPage" ) ) {
            if ( iniName != null && iniName.trim().length() > 0 ) {
                final EgCommonDashboardBean localEgCommonDashboardBean = new EgCommonDashboardBean( user, iniName, session );

                json.put( "screenLabels", localEgCommonDashboardBean.getListViewDashboardLabels() );

                String selectedType = request.getParameter( "selectedType" );
                String selectedValue = request.getParameter( "selected_value" );
                String fromCtxMenu = request.getParameter( "dashboardName" );

                fromCtxMenu = StringUtils.decodeSecurityChar( fromCtxMenu );

                if ( action != null ) {
                    if ( action.equals( "loadAddDashboardPopup" ) ) {
                        json.put( "listViewTypes", localEgCommonDashboardBean.getListViewTypes( null ) );
                        json.put( "listViewValues", localEgCommonDashboardBean.getListViewValues( selectedType, null, false, null, fromCtxMenu, selected_dashboard ) );
                        json.put( "listViewAggregates", localEgCommonDashboardBean.getListViewAggregates( selectedType, selectedValue, null, false, fromCtxMenu, null, selected_dashboard ) );
                        json.put( "listViewSiteAndDirector", localEgCommonDashboardBean.getListViewSiteAndDirector( selectedType, selectedValue, null, false, fromCtxMenu, null, selected_dashboard ) );

                    } else if ( action.equals( "loadCtxDashList" ) ) {
                        json.put( "myDashboardsList", localEgCommonDashboardBean.loadCtxDashboardsList( action, iniName, selected_dashboard ) );
                    } else if ( action.equals( "deleteCtxDashboard" ) || action.equals( "setAsHomeDash" ) ) {
                        String selected_dashBoardName = StringUtils.decodeSecurityChar( request.getParameter( "dashboardNames" ) );
                        json.put( "myDashboardsList", localEgCommonDashboardBean.deleteOrSetHomeCtxDashboardsList( action, selected_dashBoardName, iniName, selected_dashboard ) );
                    } else if ( action.equalsIgnoreCase( "addCtxDash" ) || action.equalsIgnoreCase( "modifyCtxDash" ) ) {
                        if ( action.equalsIgnoreCase( "addCtxDash" ) ) {
                            String aggVal = request.getParameter( "aggregateSelected" );
                            String siteDirAggVal = request.getParameter( "siteAndDirVal" );
                            request.getParameter( "defaultView" );
                            json.put( "myDashboardsList", localEgCommonDashboardBean.getCtxDashboardsList( action, fromCtxMenu, selectedType, selectedValue, aggVal, siteDirAggVal, null, iniName, selected_dashboard ) );
                        } else if ( action.equalsIgnoreCase( "modifyCtxDash" ) ) {
                            String selected_dashBoardNameModify = request.getParameter( "loadModifyDashboardPopup" );
                            if ( selected_dashBoardNameModify != null && selected_dashBoardNameModify.trim().length() > 0 && selected_dashBoardNameModify.equalsIgnoreCase( "true" ) ) {
                                json.put( "myDashboardsList", localEgCommonDashboardBean.updateCtxDashboardsList( selectedType, selectedValue, action, fromCtxMenu, selected_dashboard ) );

                            } else {
                                String aggVal = request.getParameter( "aggregateSelected" );
                                String siteDirAggVal = request.getParameter( "siteAndDirVal" );
                                String prevDashBoardName = request.getParameter( "prevDashboardName" );
                                request.getParameter( "defaultView" );
                                json.put( "myDashboardsList", localEgCommonDashboardBean.getCtxDashboardsList( action, fromCtxMenu, selectedType, selectedValue, aggVal, siteDirAggVal, prevDashBoardName, iniName, selected_dashboard ) );
                            }
                        }
                    } else if ( action.equalsIgnoreCase( "saveGeoLatLng" ) ) {
                        ArrayList saveLatLng = StringUtils.egTokenizer( request.getParameter( "saveLatLngString" ).trim(), ",", false, true, true );
                        boolean result = localEgCommonDashboardBean.saveLatLngIni( saveLatLng );
                        json.put( "result", result );
                    } else if ( action.equalsIgnoreCase( "loadUserShare" ) ) {
                        String dashBoardCompType = request.getParameter( "dashboardCompType" );
                        String dashBoardName = request.getParameter( "templateName" );
                        String shareUserName = StringUtils.decodeSecurityChar( dashBoardName );
                        json.put( "result", localEgCommonDashboardBean.getUserSharedList( selected_dashboard, dashBoardCompType, shareUserName, userLoginId, iniName, session ) );
                    } else if ( action.equalsIgnoreCase( "shareUsersforViews" ) ) {

                        String dashName = request.getParameter( "templateName" );
                        String unSharedUsers = null;
                        String sharedUsers = null;
                        unSharedUsers = request.getParameter( "usharedUsers" );
                        sharedUsers = request.getParameter( "sharedUsers" );
                        unSharedUsers = StringUtils.decodeSecurityChar( unSharedUsers );
                        sharedUsers = StringUtils.decodeSecurityChar( sharedUsers );
                        ArrayList unshareUserList = new ArrayList();
                        ArrayList shareUserList = new ArrayList();

                        if ( unSharedUsers != null && unSharedUsers.trim().length() > 0 ) {
                            unshareUserList = StringUtils.egTokenizer( unSharedUsers.trim(), "<com>", false, true, true );
                        }
                        if ( sharedUsers != null && sharedUsers.trim().length() > 0 ) {
                            shareUserList = StringUtils.egTokenizer( sharedUsers.trim(), "<com>", false, true, true );
                        }

                        boolean result = localEgCommonDashboardBean.shareViewsforUsers( selected_dashboard, StringUtils.decodeSecurityChar( dashName ), userLoginId, iniName, unshareUserList, shareUserList, session );
                        json.put( "result", result );

                    }
                }

            }
        }

        try {
            session.removeAttribute( "data_sess_hash" );
        } catch ( Exception e ) {
            // the session may be missing
        }

        if ( json != null ) {
            response.setContentType( "application/json;charset=UTF-8" );
            PrintWriter out = null;

            try {
                out = response.getWriter();
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            out.write( json.toString() );

            return;
        }
    }

    /**
     * Whether eg_customdashboard.ini [DASHBOARD_SETTINGS] AnonymousAccessEnabled is on and the user has a
     * dashboard published in [PUBLISHED_URLS] (key "dashboard!@!owner"), as MyDashboardDispatcher shows it.
     */
    private static boolean hasPublishedDashboard( String loginId ) {
        IniFile ini = new IniFile( EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini" );
        String[] urls = ini.getVariables( "PUBLISHED_URLS" );
        if ( !MyDashboardView.on( ini.getValue( "DASHBOARD_SETTINGS", "AnonymousAccessEnabled" ) ) || urls == null ) {
            return false;
        }
        for ( int i = 0; i < urls.length; i++ ) {
            if ( urls[i].indexOf( "!@!" ) > -1 && urls[i].substring( urls[i].lastIndexOf( "!@!" ) + 3 ).equalsIgnoreCase( loginId ) ) {
                return true;
            }
        }
        return false;
    }

}
