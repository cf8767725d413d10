package zenrero.reporter.builder;
import com.eg.EgMappingInfo;

import zenrero.EgDbAdapterR;
import zenrero.reporter.ErBasicBean;
import zenrero.reporter.ErUtils;
import zenrero.reporter.uptime.ServiceUptimeBean;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class MyCustomBean extends ErBasicBean{
	private ErReportBuilderIniRead builderIniRead = new ErReportBuilderIniRead();
	public HashMap reqData = null;
	private EgMappingInfo intlmap;
	private String dbType = null;
	boolean needtoFixColumn=true;
	boolean enableCursorTd=false;
	String	widgetId    = null;
	String	startTime   = null;
	String	endTime     = null;
	String	timefrom = null;
	String	timeto = null;
	String	weekend = null;
	String er_compType = null;
	String templateName = null;
	List componentList =    null;
	private String wildCardSearch2;

	
	private void getSearchQuery2(StringBuffer qryBufFun,String filterField){
		if(wildCardSearch2 != null){	
			if(wildCardSearch2.indexOf("*") != -1){
				wildCardSearch2 = wildCardSearch2.replaceAll("\\*","%");	
			}
			qryBufFun.append(" and "+filterField+" like '"+wildCardSearch2.replace("'", "''")+"' ");
		} 
	}
	public Object getGridJSON(){
		JSONObject jObj  = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		JSONArray jsonArrgridData = new JSONArray();
		JSONObject jsonSubObj = new JSONObject();
		JSONArray jsonSubColumnArr = new JSONArray();
		JSONArray userColumnArr = new JSONArray();
		JSONObject jsonArrColLang = new JSONObject();
		JSONArray jsonArrCustomWidth = new JSONArray();
		double temp = 20;
		String pct_Idle = (String) reqData.get("pct_idle");
		try{
			temp = Double.parseDouble(pct_Idle);
		}catch(Exception ex){
			//do nothing
		}
		try{
			getAdapter();
			String idleQuery = getGridDataQuery(false);
			egDb.dbsel(idleQuery) ;
			List usernameDtls = new ArrayList();
			if(((EgDbAdapterR) egDb).rs != null){
				ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = rsMetaData.getColumnCount(); 
		
				Map usernameMap = new HashMap();
				Map userInfoMap = null;
				String username = "";
				while(((EgDbAdapterR) egDb).rs.next()){
					String rsStrUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					String rsStrIdleTime = ((EgDbAdapterR) egDb).rs.getString(2);
					
					String newUserName = "";
					if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){
						int indx =  rsStrUserName.indexOf("\\");
						newUserName = rsStrUserName.substring(indx+1);
					}else{
						newUserName = rsStrUserName;
					}
					
					if(usernameMap.get(newUserName) != null){
						userInfoMap = (Map) usernameMap.get(newUserName);
						String temusername = (String)userInfoMap.get("Username");
						String tempIdleTime = (String)userInfoMap.get("PCT Idle Time");
						usernameMap.remove(newUserName);
						
						if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){		
							temusername = rsStrUserName;
						}			
						
						double idleTime = Double.parseDouble(rsStrIdleTime) + Double.parseDouble(tempIdleTime);
						userInfoMap.put("Username",temusername);
						userInfoMap.put("PCT Idle Time", new ErUtils().roundOffDigit(idleTime, 2));
						usernameMap.put(newUserName, userInfoMap);
					}else{
						userInfoMap = new HashMap();
						userInfoMap.put("Username",rsStrUserName);
						userInfoMap.put("PCT Idle Time", rsStrIdleTime);
						usernameMap.put(newUserName,userInfoMap);
					}				
				}
				((EgDbAdapterR) egDb).rs.close();
				for(Iterator ite=usernameMap.entrySet().iterator();ite.hasNext();){
					Map.Entry mapEntry = (Map.Entry)ite.next();
					Map mapValue = (Map) mapEntry.getValue();
					usernameDtls.add(mapValue);
				}
				usernameMap =null;
			}
			
			Map usernameWithIdleMap = new HashMap();
			for(int i = 0; i < usernameDtls.size(); i++){
				Map usrMap = (Map)usernameDtls.get(i);
				String idleTime = (String)usrMap.get("PCT Idle Time");
				usernameWithIdleMap.put((String)usrMap.get("Username"), idleTime);
			}
			
			usernameDtls = null;
			String userDetailsQuery = getGridDataQuery(true);
			egDb.dbsel(userDetailsQuery) ;
			
			if(((EgDbAdapterR) egDb).rs != null){
				ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = rsMetaData.getColumnCount(); 
				final  double HIGH_IDLE_TIME = temp;
				 String highIdleTimeSymbol = "iconUserHighIdleTime16";
				List userDetailsList = new ArrayList();			
				Map usernameInfoMap = new HashMap();
				Map userInfoMap = null;
				while(((EgDbAdapterR) egDb).rs.next()){
					String rsStrUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					String rsStrTotalSession = ((EgDbAdapterR) egDb).rs.getString(2);
					String rsStrTotalDuration = ((EgDbAdapterR) egDb).rs.getString(3);
					String rsStrActiveTime = ((EgDbAdapterR) egDb).rs.getString(4);
					String rsStrIdleTime = ((EgDbAdapterR) egDb).rs.getString(5);
					
					String newUserName = "";
					if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){
						int indx =  rsStrUserName.indexOf("\\");
						newUserName = rsStrUserName.substring(indx+1);
					}else{
						newUserName = rsStrUserName;
					}
										
					if(usernameInfoMap.get(newUserName) != null){
						userInfoMap = (Map) usernameInfoMap.get(newUserName);
						String temusername = (String)userInfoMap.get("Username");
						String tempTotalSession = (String)userInfoMap.get("Total Session");
						String tempTotalDuration = (String)userInfoMap.get("Total Duration");
						String tempActiveTime = (String)userInfoMap.get("Active Time");
						String tempIdleTime = (String)userInfoMap.get("Idle Time");
						usernameInfoMap.remove(newUserName);
					
						if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){		
							temusername = rsStrUserName;
						}
						userInfoMap.put("Username",temusername);
						
						double totalSession = Double.parseDouble(rsStrTotalSession) + Double.parseDouble(tempTotalSession);
						userInfoMap.put("Total Session", new ErUtils().roundOffDigit(totalSession, 2));
						
						double totalDuration = Double.parseDouble(rsStrTotalDuration) + Double.parseDouble(tempTotalDuration);
						userInfoMap.put("Total Duration", new ErUtils().roundOffDigit(totalDuration, 2));
						
						double activeTime = Double.parseDouble(rsStrActiveTime) + Double.parseDouble(tempActiveTime);
						userInfoMap.put("Active Time", new ErUtils().roundOffDigit(activeTime, 2));
						
						double idleTime = Double.parseDouble(rsStrIdleTime) + Double.parseDouble(tempIdleTime);
						userInfoMap.put("Idle Time", new ErUtils().roundOffDigit(idleTime, 2));
												
						usernameInfoMap.put(newUserName, userInfoMap);
					}else{
						userInfoMap = new HashMap();
						userInfoMap.put("Username",rsStrUserName);
						userInfoMap.put("Total Session", rsStrTotalSession);
						userInfoMap.put("Total Duration", rsStrTotalDuration);
						userInfoMap.put("Active Time", rsStrActiveTime);
						userInfoMap.put("Idle Time", rsStrIdleTime);
						usernameInfoMap.put(newUserName,userInfoMap);
					}
				}
				((EgDbAdapterR) egDb).rs.close();
				
				for(Iterator ite=usernameInfoMap.entrySet().iterator();ite.hasNext();){
					Map.Entry mapEntry = (Map.Entry)ite.next();
					Map mapValue = (Map) mapEntry.getValue();
					userDetailsList.add(mapValue);
				}
				
				for(int i = 0; i < userDetailsList.size(); i++){
					Map userMap  = (Map)userDetailsList.get(i);	
					String strIdleTime ;
					if( ( userMap != null ) && userMap.get("Total Duration") !=null && userMap.get("Idle Time") != null){
						double dblTotalDuration = Double.parseDouble((String)userMap.get("Total Duration"));
						double dblIdleTime = Double.parseDouble((String)userMap.get("Idle Time"));
						double percentageIdleTime = (dblIdleTime / dblTotalDuration) * 100;
						String percentageInteger = String.format("%.0f%%", percentageIdleTime);
						String roundOffPercentageIdle = new ErUtils().roundOffDigit(percentageIdleTime, 1);
						
						strIdleTime = roundOffPercentageIdle +"~#f49242~"+percentageInteger;
						userMap.put("Idle Time Percentage",strIdleTime);
						String username = (String)userMap.get("Username");
						if(usernameWithIdleMap.containsKey(username)){
							userMap.put("Total Session With High Idle Time", usernameWithIdleMap.get(username));
						}else{
							userMap.put("Total Session With High Idle Time", "0");
							
						}
						if(percentageIdleTime > HIGH_IDLE_TIME ){//High Idle Time Logic 							
							userMap.put("Symbol",highIdleTimeSymbol);
						}else{
							userMap.put("Symbol","noSymbol");
						}	
					}
				}						
				usernameInfoMap =null;
							
				jsonSubColumnArr.add("Symbol");
				jsonSubColumnArr.add("Username");
				jsonSubColumnArr.add("Total Session");
				jsonSubColumnArr.add("Total Session With High Idle Time");
				jsonSubColumnArr.add("Total Duration");
				jsonSubColumnArr.add("Active Time");
				jsonSubColumnArr.add("Idle Time");
				jsonSubColumnArr.add("Idle Time Percentage");				
						
				userColumnArr.add(" ");
				userColumnArr.add("Username");
				userColumnArr.add("Total Sessions");
				userColumnArr.add("Sessions With High Idle Time");
				userColumnArr.add("Total Duration");
				userColumnArr.add("Active Time");
				userColumnArr.add("Idle Time");
				userColumnArr.add("Idle Time (%)");
				
				
				jsonArrColLang.put("Username",intlmap.getTextDescription("reporter.builder.Username"));
				jsonArrColLang.put("Total Sessions",intlmap.getTextDescription("reporter.builder.Total Sessions"));
				jsonArrColLang.put("Sessions With High Idle Time",intlmap.getTextDescription("reporter.builder.Sessions With High Idle Time"));
				jsonArrColLang.put("Total Duration", intlmap.getTextDescription("reporter.builder.Total Duration"));
				jsonArrColLang.put("Active Time",intlmap.getTextDescription("reporter.builder.Active Time"));
				jsonArrColLang.put("Idle Time",intlmap.getTextDescription("reporter.builder.Idle Time"));
				jsonArrColLang.put("Idle Time (%)",intlmap.getTextDescription("reporter.builder.Idle Time (%)"));
				
				jsonArrCustomWidth.add("20");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("");
				jsonArrCustomWidth.add("130");
						
				
				JSONArray objGridData = new JSONArray();
				for(int i = 0; i < userDetailsList.size(); i++){
					List list = new ArrayList();
					Map rec =(Map)userDetailsList.get(i);	
					for(int k = 0; k < jsonSubColumnArr.size(); k++){
						String x = (String)jsonSubColumnArr.get(k);
						String column = (String)rec.get(x);
						boolean isTotalDuration = x.equals("Total Duration") || x.equals("Active Time") || x.equals("Idle Time")?  true : false;
						
						if(isTotalDuration){
							long totalDurTime = (long)Double.parseDouble(column);
						
							String time = new ServiceUptimeBean().getDateDifferenceString_withoutSpace((totalDurTime*60));
							column =	time+"$dateLongSort$"+totalDurTime ;
						}	
							String username = (String)rec.get("Username");	
								list.add(column+"$"+username);
												
						}
					objGridData.add(list);
				}
				jsonArrgridData = objGridData;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			releaseAdapter();
		}
		jObj.put("title", " ");
	
		jsonSubObj.put("gridData",jsonArrgridData);	
		jsonSubObj.put("title", " ");				
		jsonSubObj.put("sortIndex",userColumnArr.size()-2);
		jsonSubObj.put("gridColums",userColumnArr);
		jsonSubObj.put("gridColLanguageObj",jsonArrColLang);
		jsonSubObj.put("customWidth",jsonArrCustomWidth);	
		jsonSubObj.put("needtoFixColumn",needtoFixColumn);
		jsonSubObj.put("enableCursorTd",enableCursorTd);	
		
		jsonArr.add(jsonSubObj);
		
		jObj.put("gridCollection", jsonArr);		
		return jObj;
	}
	
	private String getDigitalQuery(String field,boolean isWidget3Query){
		boolean defaultMes = false;
		boolean pctIdleMes = false;
		String waitTimeThreshold = (String) reqData.get("pct_idle");
		StringBuffer qryBufFun = new StringBuffer();
		String measuresList= builderIniRead.getValue(templateName+"_displayView",widgetId+"#"+er_compType+"*$*measureList");
		String condition= builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*condition");
		String pctIdleList= builderIniRead.getValue(templateName+"_displayView",widgetId+"#"+er_compType+"*$*pctIdleMeasureList");
		String groupBy= builderIniRead.getValue(templateName+"_displayView",widgetId+"*$*groupBy");
		if(field != null && field.equals("defautMeasure"))
			defaultMes = true;
		else if(field != null && field.equals("pctIdleMeasure")){		
			pctIdleMes = true;
			defaultMes = true;
			measuresList = pctIdleList;
		}
		qryBufFun.append("SELECT ");
		String tableName = null;
		if(measuresList != null && measuresList.indexOf("|") != -1){
			 tableName = measuresList.substring(0,measuresList.indexOf("|"));
			 String selectMes = measuresList.substring(measuresList.indexOf("|")+1);
			 List mesList = ErUtils.egTokenizer(selectMes,"*");
			 		if(defaultMes){
				 	for(int i=0;i<mesList.size();i++){
				 		String s=(String)mesList.get(i);
				 		String alias = s.substring(s.indexOf("$")+1);
				 		String measure = s.substring(0,s.indexOf("$"));
				 		qryBufFun.append(measure+" \""+alias+"\"");
				 		if(i<mesList.size()-1)
				 			qryBufFun.append(",");
				 	}
			 }
			 if(defaultMes == false && field.equals("userName"))
				 qryBufFun.append("username \"User Name\"");
			 else if(defaultMes==false)
				 qryBufFun.append("count('*')");
			 qryBufFun.append(" from "+tableName);
		}
		if(dbType != null && dbType.equals("Oracle")){
			appendDateTimeToWhereClause(qryBufFun,startTime,endTime);
			appendTimePeriodToWhereClause(qryBufFun, timefrom,timeto);
			appendWeekendToWhereClause(qryBufFun, weekend);
		}
		else{
			appendDateTimeToWhereClauseSQL(qryBufFun,startTime,endTime);
			appendTimePeriodToWhereClauseSQL(qryBufFun, timefrom,timeto);
			appendWeekendToWhereClauseSQL(qryBufFun, weekend);
		}
		qryBufFun.append(" and TRGT_HOST IN (");
		for(int i=0;i<componentList.size();i++){
			String component = (String)componentList.get(i);
			qryBufFun.append("'").append(component.substring(0,component.indexOf(":"))).append("',");
		}
		qryBufFun.deleteCharAt(qryBufFun.length()-1);
		qryBufFun.append(")");
		if(defaultMes == false)
			condition = condition.substring(0,condition.indexOf("*"));
		setMeasCondition(qryBufFun,condition,waitTimeThreshold);
		if(defaultMes || isWidget3Query)
			qryBufFun.append(" GROUP BY "+groupBy);
		return qryBufFun.toString();
	}
	private static boolean isNumericValue(String str){
		try{
			new BigDecimal(str);
			return true;
		}catch(NumberFormatException ex){
			return false;
		}
	}
	private void setMeasCondition(StringBuffer qryBufFun,String condition,String waitTimeThreshold){
		List conList = ErUtils.egTokenizer(condition,"*");
		for(int i=0;i<conList.size();i++){
			String s=(String)conList.get(i);
			String attribute = s.substring(0,s.indexOf("$"));
			String operator = s.substring(s.indexOf("$")+1,s.lastIndexOf("$"));
			boolean isDynamic =false;
			String value = s.substring(s.lastIndexOf("$")+1);
			if(value.indexOf("dynamic") != -1){
				value =value.substring(0,value.indexOf("dynamic"));
				if(waitTimeThreshold !=null && isNumericValue(waitTimeThreshold))
					value = waitTimeThreshold;
				isDynamic = true;
			}
			if(operator.equals("eq")){
				qryBufFun.append(" and "+attribute);
				qryBufFun.append(" in("+value+")");
			}
			if(operator.equals("notEq")){
				qryBufFun.append(" and "+attribute);
				qryBufFun.append(" not in("+value+")");
			}
			if(operator.equals("gt")){
				qryBufFun.append(" and cast("+attribute+" as float)");
			
				qryBufFun.append(">"+Integer.parseInt(value));
			}
		}
	}
	public Object getDigitalChartJSON(){
		JSONObject jObj  = new JSONObject();
		JSONArray jsonArr = new JSONArray();
		String cntVal = "";
		int recordCount = 0;
		int sessionsWithHighIdleTime_Count=0;
		int userCount = 0;
		double totalIdleTime = 0.00;
		int rowCount = 0;
		String waitTimeThreshold = (String) reqData.get("pct_idle");
		double HIGH_IDLE_TIME = 20.00;
		List username = new ArrayList();
		try{
			HIGH_IDLE_TIME = Double.parseDouble(waitTimeThreshold);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			getAdapter();
			String getUserCountQry = getDigitalQuery("",false);
	        egDb.dbsel(getUserCountQry) ;
	        if(((EgDbAdapterR) egDb).rs != null){
	        	while(((EgDbAdapterR) egDb).rs.next()){       	
	        		userCount = Integer.parseInt(((EgDbAdapterR) egDb).rs.getString(1));
	        	}
                ((EgDbAdapterR) egDb).rs.close();
	        }
			
	        getUserCountQry = getDigitalQuery("userName",true);
	        egDb.dbsel(getUserCountQry) ;
	        if(((EgDbAdapterR) egDb).rs != null){
	        	JSONArray jsnArray = new JSONArray();
	        	while(((EgDbAdapterR) egDb).rs.next()){      	
					String rsUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					if(rsUserName.indexOf("\\") != -1) {
						String newUserName = rsUserName.substring(rsUserName.indexOf("\\")+1);
						if(!jsnArray.contains(newUserName)) {
							jsnArray.add(newUserName);
						}
					}else if(!jsnArray.contains(rsUserName)) {
						jsnArray.add(rsUserName);
						
					}				
	        	}
                ((EgDbAdapterR) egDb).rs.close();
                rowCount = jsnArray.size();
	        }
	        
	        getUserCountQry = getDigitalQuery("defautMeasure",true);
	        egDb.dbsel(getUserCountQry) ;
	        if(((EgDbAdapterR) egDb).rs != null){
	        	ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
                int columnCount = rsMetaData.getColumnCount();                              
                while(((EgDbAdapterR) egDb).rs.next()){  
                	recordCount++;
                	for(int k = 1;k <=columnCount;k++ ){
                		cntVal= ((EgDbAdapterR) egDb).rs.getString(k);
                		String columnName =rsMetaData.getColumnName(k);
                		boolean isIdleTime = columnName.equalsIgnoreCase("PCT Idle Time") ? true : false;
                		if(isIdleTime){
                			totalIdleTime = totalIdleTime + Double.parseDouble(cntVal);
                		}
                	}
                }
                ((EgDbAdapterR) egDb).rs.close();
	        }
        }catch(Exception e){
			e.printStackTrace();
		}finally{
        	releaseAdapter();
		}
		
		/*Sessions With High Idle Time */
		try{
			getAdapter();
			String userDetailsQuery = getGridDataQuery(true,"widgetInfo3");
			egDb.dbsel(userDetailsQuery) ;
			if(((EgDbAdapterR) egDb).rs != null){
				ResultSetMetaData rsMetaData = ((EgDbAdapterR) egDb).rs.getMetaData();
				int columnCount = rsMetaData.getColumnCount(); 
				Map usernameInfoMap = new HashMap();
				Map userInfoMap = null;
				while(((EgDbAdapterR) egDb).rs.next()){
					 String rsStrUserName = ((EgDbAdapterR) egDb).rs.getString(1);
					 String rsStrTotalDuration = ((EgDbAdapterR) egDb).rs.getString(3);
					 String rsStrIdleTime = ((EgDbAdapterR) egDb).rs.getString(5);
					
					String newUserName = "";
					if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){
						int indx =  rsStrUserName.indexOf("\\");
						newUserName = rsStrUserName.substring(indx+1);
					}else{
						newUserName = rsStrUserName;
					}
										
					if(usernameInfoMap.get(newUserName) != null){
						userInfoMap = (Map) usernameInfoMap.get(newUserName);
						String temusername = (String)userInfoMap.get("strUserName");
						String tempTotalDuration = (String)userInfoMap.get("strTotalDuration");
						String tempIdleTime = (String)userInfoMap.get("strIdleTime");
						usernameInfoMap.remove(newUserName);
					
						if(rsStrUserName != null && 	rsStrUserName.indexOf("\\") != -1){		
							temusername = rsStrUserName;
						}
						
						double totalDuration = Double.parseDouble(rsStrTotalDuration) + Double.parseDouble(tempTotalDuration);
						double idleTime = Double.parseDouble(rsStrIdleTime) + Double.parseDouble(tempIdleTime);
						userInfoMap.put("strUserName",temusername);
						userInfoMap.put("strTotalDuration", totalDuration+"");
						userInfoMap.put("strIdleTime", idleTime+"");
						usernameInfoMap.put(newUserName, userInfoMap);
					}else{
						userInfoMap = new HashMap();
						userInfoMap.put("strUserName",rsStrUserName);
						userInfoMap.put("strTotalDuration", rsStrTotalDuration);
						userInfoMap.put("strIdleTime", rsStrIdleTime);
						usernameInfoMap.put(newUserName,userInfoMap);
					}
				}
				for(Iterator ite=usernameInfoMap.entrySet().iterator();ite.hasNext();){
					Map.Entry mapEntry = (Map.Entry)ite.next();
					userInfoMap = (Map) mapEntry.getValue();
					String strUsername = (String)userInfoMap.get("strUserName");
					String strdotalDuration =(String)userInfoMap.get("strTotalDuration");
					String strIdelTime =(String)userInfoMap.get("strIdleTime");
					double dblTotalDuration = Double.parseDouble(strdotalDuration);
					double dblIdleTime =Double.parseDouble(strIdelTime);
					double percentageIdleTime = (dblIdleTime / dblTotalDuration) * 100;
					
					if(percentageIdleTime > HIGH_IDLE_TIME ){//High Idle Time Logic
						if(!username.contains(strUsername)) {
							username.add(strUsername);
						}	
					}
				}						
				usernameInfoMap =null;
				
			}
		}catch(Exception e){
				e.printStackTrace();
		}finally{
				releaseAdapter();
		}
		String idleTime = totalIdleTime+"";
		String roundOffTotalIdleTime = new ErUtils().roundOffDigit(totalIdleTime, 4);
		
		List dataList = new ArrayList();
		dataList.add(rowCount +"");
		dataList.add(userCount +"");
		dataList.add(roundOffTotalIdleTime);
		if(username != null  && username.size() > 0){
			dataList.add(username.size()+"");
		}else{
			dataList.add("-");
		}
		String templatename = (String)reqData.get("templateName");
		String symbolPalate= builderIniRead.getValue(templatename+"_displayView",widgetId+"*$*symbolPalate");
		List strArrList = ErUtils.egTokenizer(symbolPalate,"*");
		for(int i=0;i<strArrList.size();i++){	
			String str = (String)strArrList.get(i);	
			String classVal = str.substring(str.indexOf("$")+1);	
			String lableVal = str.substring(0,str.indexOf("$"));
			JSONObject subJsonObj = new JSONObject();
			subJsonObj.put("value",dataList.get(i)); 
			subJsonObj.put("DisplayName", intlmap.getTextDescription("reporter.builder."+lableVal));
			subJsonObj.put("imageCls",classVal);
			subJsonObj.put("Unit"," ");			
			jsonArr.add(subJsonObj);
		}		
		jObj.put("digitalCollection",jsonArr);	
		return jObj;
	}
}
