package com.eg.egservice;

import com.eg.EgDateInfo;
import com.eg.EgInstallInfo;
import com.eg.EgRestServicesImpl;
import com.eg.EgURLEncoder;
import com.eg.IniFile;
import com.zenrero.EgTimeZoneConverter;
import com.zenrero.User;
import com.zenrero.util.DateUtil;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErHighChartExport;
import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import net.sf.json.JSONObject;

import org.json.simple.parser.ParseException;

/*
 * This class is for getting rest services related details
 */
@Path("/")
public class EgRestServices {
	
	EgRestServicesImpl egRestServiceImpl = new EgRestServicesImpl();
	
    private static final int BUFFER_SIZE = 4096;
    
    int chartWidthDefault = 800;
    int chartHeightDefault = 450;

    @GET
    @Path("/timelineMeasuresGraph")
    @Produces("image/png")
    public void getTimelineMeasuresGraph(@QueryParam("comptype") String comptype, @QueryParam("site") String site,
    													@QueryParam("host") String host, @QueryParam("comp") String comp,
    													@QueryParam("port") String port, @QueryParam("sid") String sid,
    													@QueryParam("msmt_host") String msmt_host, @QueryParam("stateName") String stateName,
    													@QueryParam("layer") String layer, @QueryParam("test") String test,
    													@QueryParam("info") String info, @QueryParam("measure") String measure,
    													@QueryParam("starttime") String starttime, @QueryParam("endtime") String endtime,
    													@QueryParam("starthr") String starthr, @QueryParam("endhr") String endhr,
    													@QueryParam("gtype") String gtype, @QueryParam("mode") String mode,
    													@QueryParam("username") String username, @QueryParam("isVM") String isVM,
    													@QueryParam("gformat") String gformat,@QueryParam("showRange") String showRange,
    													@QueryParam("chartWidth") int chartWidth,@QueryParam("chartHeight") int chartHeight,
    													@QueryParam("fromRest") String fromRest,@Context HttpServletResponse httpResponse,
    													@QueryParam("isInfoReleventGraph") String isInfoReleventGraph,@QueryParam("fullView") String fullView,
    													@QueryParam("from") String from,@QueryParam("newWindow") String newWindow,
    													@QueryParam("legends") String legends, @QueryParam("fromDashboard") String fromDashboard, @QueryParam("title") String title,
    													@QueryParam("timeline") String timeline,@QueryParam("showDate") String showDate,
    													@QueryParam("startmin") String startminParam, @QueryParam("endmin") String endminParam) throws IOException, ParseException
    {
    	
    	String managerUrl = getManagerURL();
		String dismode = "";
		String singleimg = "";
		String apiURL = managerUrl+"/final/servlet/com.zenrero.monitor.EgDashboardTimelineMeasures?comptype="
        				+ EgURLEncoder.encode(comptype,"UTF-8") + "&comp=" + EgURLEncoder.encode(comp,"UTF-8")+ "&sid=" + EgURLEncoder.encode(sid,"UTF-8") 
        				+ "&site=" + EgURLEncoder.encode(site,"UTF-8") + "&host=" + EgURLEncoder.encode(host,"UTF-8")
        				+ "&port=" + EgURLEncoder.encode(port,"UTF-8")
        				+ "&msmt_host="+ EgURLEncoder.encode(msmt_host,"UTF-8") + "&stateName=" + EgURLEncoder.encode(stateName,"UTF-8") + "&layer=" + EgURLEncoder.encode(layer,"UTF-8")
        				+ "&test="+EgURLEncoder.encode(test,"UTF-8")
        				+ "&info=" + EgURLEncoder.encode(info,"UTF-8")
        				+ "&measure=" + EgURLEncoder.encode(measure,"UTF-8")
        				+ "&starttime=" + EgURLEncoder.encode(starttime,"UTF-8")+"&endtime="+EgURLEncoder.encode(endtime,"UTF-8")
        				+ "&starthr=" + EgURLEncoder.encode(starthr,"UTF-8")+ "&endhr=" + EgURLEncoder.encode(endhr,"UTF-8")+ "&gtype=" + EgURLEncoder.encode(gtype,"UTF-8")
        				+ "&user=" + EgURLEncoder.encode(username,"UTF-8")+"&isVM="+EgURLEncoder.encode(isVM,"UTF-8")
        				+ "&gformat=" + EgURLEncoder.encode(gformat,"UTF-8")
        				+"&fromRest=" + EgURLEncoder.encode(fromRest,"UTF-8")
        				+"&isInfoReleventGraph=" + EgURLEncoder.encode(isInfoReleventGraph,"UTF-8")
        				+"&fullView=" + EgURLEncoder.encode(fullView,"UTF-8")
        				+"&from=" + EgURLEncoder.encode(from,"UTF-8")+"&newWindow=" + EgURLEncoder.encode(newWindow,"UTF-8")+"&legends=" + EgURLEncoder.encode(legends,"UTF-8")
        				+"&fromDashboard=" + EgURLEncoder.encode(fromDashboard,"UTF-8")
        				+"&title=" + EgURLEncoder.encode(title,"UTF-8");
	 	if(!StringUtils.isNull(startminParam))
			apiURL+="&startmin="+EgURLEncoder.encode(startminParam,"UTF-8");
		if(!StringUtils.isNull(endminParam))
			apiURL+="&endmin="+EgURLEncoder.encode(endminParam,"UTF-8");
		if(!StringUtils.isNull(timeline) && timeline.equalsIgnoreCase("Any"))
			apiURL+="&timeLine="+timeline;

        if(chartWidth <= 0)
            chartWidth = chartWidthDefault;
        if(chartHeight <= 0)
            chartHeight = chartHeightDefault;

        JSONObject bsonObject = egRestServiceImpl.getHighChartData(apiURL);
        String timeStamp = getCurrentTimeStamp();
        String fileName = "Graph_" + timeStamp + ".png";

        httpResponse.setHeader("Content-Disposition", "attachment; filename=\"" + fileName + "\"");
        httpResponse.setContentType("image/png");
        ServletOutputStream outputStream = httpResponse.getOutputStream();
        if(bsonObject !=null)
        {
        	bsonObject = getFormatedHighChartExportData(bsonObject);
			ErHighChartExport chartExport = new ErHighChartExport();
			if(!StringUtils.isNull(showDate)){
				bsonObject.put("fromRest", "yes");
				bsonObject.put("showDate",showDate);
			}
			chartExport.getTimeLineImage(bsonObject, chartWidth, chartHeight, outputStream, true);
        }
        else
        {
        	System.out.println("Info: chartData recived from EgDashboardTimelineMeasures service chartData is null ");
        }
    	httpResponse.flushBuffer();
    }
    
	public String getManagerURL()
	{
		String managerUrl = null;
		String configDir = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile installfile = new IniFile(configDir + "/eg_db.ini");
		managerUrl = installfile.getValue("DB_PROPERTIES", "ManagerUrl");
		installfile = null;
		return managerUrl;
	}
	
	/*
	 * getCurrentTimeStamp:This method is used to get current time stamp to store
	 * graph png images
	 */
	public static String getCurrentTimeStamp()
	{
		SimpleDateFormat sdfDate = null;
		Date now = null;
		String strDate = "";

		try
		{
			sdfDate = new SimpleDateFormat("dd-MMM-yyyy HH-mm-ss-SSS");
			now = new Date();
			strDate = sdfDate.format(now);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return strDate;
	}
	
	public JSONObject getFormatedHighChartExportData(JSONObject bObject)
	{
		try
		{
			String user = "admin";
			User userobj = null;
			ErUserData usrdata = null;
			EgDateInfo latestdate = null;
			TimeZone tz = null;
			usrdata = new ErUserData(user,false);
			Calendar calendar = null;
			if(usrdata != null)
			{
				userobj  = usrdata.usr;
				if(userobj == null)
					userobj = usrdata.getUser(user);
			}
			
			EgDateInfo dateInfo = null;
			latestdate = new EgDateInfo();
			String s = "eg_ui.ini";
			String dateFormatStr = null;
			String uidir = EgInstallInfo.getInstallDir() + "/manager/config/";
			IniFile iniFile = new IniFile(uidir + s);
			dateFormatStr = iniFile.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");
			if(userobj != null)
			{
				calendar = Calendar.getInstance();
				calendar.setTime(new Date(latestdate.egetUTCDate()));
				calendar.setTimeZone(EgDateInfo.getRealTimeZone());
				int m = calendar.get(Calendar.MONTH);
				int d = calendar.get(Calendar.DATE);
				int y = calendar.get(Calendar.YEAR);
				String targetDate = (m + 1) +"/"+ d +"/"+ y;
				int h = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				int sec = calendar.get(Calendar.SECOND);
				String time = h +":"+ min +":"+ sec;
				String actualDateWithHhMmSs = DateUtil.changeDateFormat(targetDate, "MM/dd/yyyy", dateFormatStr);
				EgTimeZoneConverter tzConverter = new EgTimeZoneConverter(actualDateWithHhMmSs+" "+time,userobj);
				tz = tzConverter.getTimeZone();
			}
			else
				tz = EgDateInfo.getRealTimeZone();
			int dstSaving = tz.getDSTSavings();
			String s1 = String.valueOf(Math.abs((long)Math.abs(tz.getRawOffset() / 60000) - (dstSaving/60000)));
			Calendar cal = GregorianCalendar.getInstance(tz);
			int offset = tz.getOffset(cal.getTimeInMillis());
			int offsetTimeinMinutes = 0;
			if(offset < 0){offsetTimeinMinutes = Math.abs(offset)/1000/60;}
			else{offsetTimeinMinutes = offset/1000/60;}
			String totalTimeOffSet = String.valueOf(offsetTimeinMinutes);
			// the sign is inverted for the chart's timezone offset value
			final String rawOffsetValue ;
			if(tz.getRawOffset() >=0 ){rawOffsetValue= "-"+totalTimeOffSet;}
			else{rawOffsetValue = "+"+totalTimeOffSet;}
			String timeZoneBaseDate  = "";
			
			if(bObject!=null)
			{
				  bObject.put("showLegends","true");
				  bObject.put("showLegendinTop","true");
				  bObject.put("timezoneOffsetValue",rawOffsetValue);
				  bObject.put("chartType", "line");
				  bObject.put("legend", "true");
				  bObject.put("legendPosition","left");
				  bObject.put("spacingTop", 40);
				  bObject.put("marginTop", 50);

				  String yAxisLabelText = (String) bObject.get("yAxisLabel");
				  if(yAxisLabelText!=null)
						bObject.put("yLabel",yAxisLabelText);

			}
		}
		catch(Throwable e){e.printStackTrace();}
		return bObject;
	}
    
}
