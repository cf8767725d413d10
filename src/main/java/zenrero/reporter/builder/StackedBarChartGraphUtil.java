package zenrero.reporter.builder;

import com.eg.EgMappingInfo;
import com.eg.EgReportInfo;
import com.objectplanet.chart.BarChart;

import zenrero.reporter.ErFusionChartBean;
import zenrero.reporter.ErUtils;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;

/**
 * Turns grouped report rows into stacked bar chart maps, one per function suffix, and can render
 * such a map as a chart component. Rows map column names to strings. Measure columns are keyed
 * "table#field#function", where "$$" inside the middle part separates the field from the displayed
 * function text. State lives in the instance, and the percent step replaces dataLst, so one
 * instance serves one report.
 */
public class StackedBarChartGraphUtil extends BuilderUtil {

	private EgMappingInfo intlmap = null;
	private InfoHandler infoHandler; 
	private ErFusionChartBean chartbean = null;
	private List functons = null;;
	private List dataLst = null;
	private JSONArray groupByArray;
	private String startTime;
	private String endTime;
	private Map tRequestMap = null;
	private boolean enableAggFunction = true;
	private boolean enableMetrics = true;
	private boolean enableComp = true;
	private boolean enableDesc = true;
	private boolean enableDispName = false;
	private String strColorPlate;
	private String xAxisDisplayName ="";
	private String descDisplayName ="Descriptors";
	private String chartType = "stackedbar";
	private boolean rawMeasStatus = false;
	private JSONObject separateColorForMeasuresObj = null;
	/** Method used for setting the start time
	 * @param startTime
	 * */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/** Method used for setting the end time
	 * @param endTime
	 * */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/** Method used for setting the color palette
	 * @param strColorPlate
	 * 
	 * */
	public void setColorPlate(String strColorPlate, Map tRequestMap, String bChartPlate_key) {
		// Reads chart options as well as the palette name. tRequestMap must not be null, and the
		// value under bChartPlate_key must parse as a JSON object. Flags change only on the exact
		// text "no", or "yes" for enableDispName. Any other value keeps the default.
		this.tRequestMap = tRequestMap;
		if(tRequestMap.get("enableAggFunction") != null && tRequestMap.get("enableAggFunction").toString().equals("no")){
			enableAggFunction = false;
		}

		if(tRequestMap.get(bChartPlate_key) != null ){

			JSONObject jobj = (JSONObject)JSONSerializer.toJSON(tRequestMap.get(bChartPlate_key));
			if(jobj.get("descDisplayName") !=null){
				descDisplayName = (String) jobj.get("descDisplayName");
			}
			if(jobj.get("yAxisLabel") !=null){
				// "yAxisLabel" supplies the display name used for descriptor and component axes.
				xAxisDisplayName = (String) jobj.get("yAxisLabel");
			}
			if(jobj.get("chartType") !=null){
				chartType = (String) jobj.get("chartType");
			}
			if(jobj.get("enableMetrics") !=null && jobj.get("enableMetrics").toString().equals("no")){
				enableMetrics = false;
			}
			if(jobj.get("enableComp") !=null && jobj.get("enableComp").toString().equals("no")){
				enableComp = false;
			}
			if(jobj.get("enableDesc") !=null && jobj.get("enableDesc").toString().equals("no")){
				enableDesc = false;
			}
			if(jobj.get("enableDispName") !=null && jobj.get("enableDispName").toString().equals("yes")){
				enableDispName = true;
			}
			if(jobj.get("separateColorForMeasures") != null){
				JSONArray separateColorForMeasuresArr = (JSONArray) jobj.get("separateColorForMeasures");
				separateColorForMeasuresObj = new JSONObject();
				for (int i = 0; i < separateColorForMeasuresArr.size(); i++) {
					String separateColorForMeaVal = (String) separateColorForMeasuresArr.get(i);
					// Each entry is "name$color", split at the first "$": "A$B" maps A to color B.
					// Entries without "$" are skipped.
					if(separateColorForMeaVal.indexOf("$") != -1){
						String nameVal = separateColorForMeaVal.substring(0, separateColorForMeaVal.indexOf("$"));
						String colorVal = separateColorForMeaVal.substring(separateColorForMeaVal.indexOf("$")+1);
						separateColorForMeasuresObj.put(nameVal, colorVal);
					}
				}

			}
		}
		this.strColorPlate = strColorPlate;
	}

	/** Private method to check the weeks display.
	 * @param
	 * @return String
	 * */
	private String isWeekDisp(){
		// Returns the suffix for date labels. It is " week of Year" when week is the only time
		// grouping, or when time groupings are mixed and the span is more than 15 and fewer than
		// 95 whole days. Otherwise it is "", including when startTime or endTime does not parse as
		// dd/MM/yyyy.
		String rstStr = "";
		boolean isDt = groupByArray.contains("date");
		boolean isMnth = groupByArray.contains("month");
		boolean isWe = groupByArray.contains("week");
		if(isDt && !isWe && !isMnth){rstStr = "";}
		else if(!isDt && !isWe && isMnth){rstStr = "";}
		else if(!isDt && isWe && !isMnth){rstStr = " week of Year";}
		else if((isDt || isWe || isMnth)){
			try{
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
				Date sdate = sdf.parse(startTime);
				Date edate = sdf.parse(endTime);

				long diff = edate.getTime()-sdate.getTime();
				// The division is on longs, so a partial day is dropped before the float
				// conversion: 15 days and 23 hours counts as 15 and gets no suffix.
				float days = (diff/(1000*60*60*24));

				int startyear = Integer.parseInt(yearFormat.format(sdate));
				int endyear = Integer.parseInt(yearFormat.format(edate));

				if(days > 15 && days < 95){rstStr = " week of Year";}
			}
			catch(Exception e){
				e.printStackTrace();
				rstStr = "";
			}
		}
		return rstStr;
	}

	/** Constructor which loads the components
	 * @param egMappingInfo
	 * 
	 * */
	public StackedBarChartGraphUtil(EgMappingInfo egMappingInfo,InfoHandler infoHandler){
		functons = new ArrayList();
		this.intlmap = egMappingInfo;
		this.infoHandler = infoHandler;
		this.chartbean = new ErFusionChartBean();
	}

	/** Public method used for preparing the data set. 
	 * @param lst
	 * @param groupByArray
	 * @param functionList
	 * @param rawMeasCount
	 * @return List
	 * */
	public List getsBarChartDataMp(List lst,JSONArray groupByArray,List functionList,int rawMeasCount) {
		// Chooses the layout from the group-by fields and returns one chart map per function
		// suffix. On any exception the trace is printed and the charts added so far are returned.
		// Each branch adds its charts in one step, so that list is empty.
		List finlst = new ArrayList();
		try{
			this.groupByArray = groupByArray;
			this.dataLst = lst;
			if(rawMeasCount > 0){
				rawMeasStatus = true;
			}
			boolean isDesc = groupByArray.contains("descriptors");
			boolean isDt = groupByArray.contains("date");
			boolean isMnth = groupByArray.contains("month");
			boolean isWe = groupByArray.contains("week");
			boolean isComp = groupByArray.contains("component");

			// functons is only appended to and never cleared, so reusing this instance keeps
			// functions from earlier calls.
			extractFunctionsList(functionList);
			if(dataLst == null || dataLst.isEmpty()) return finlst;
			// With one group-by field, date, month and week all use the "Date" column. Descriptors
			// use "info" and components use "trgt_host".
			if(groupByArray != null && groupByArray.size() == 1){
				String xAxisKey = "Date";
				String xaxisLabel ="Date";
				if(isDesc){
					xAxisKey = "info";
					xaxisLabel = xAxisDisplayName;
					// Example: a display name "Comp/Desc" labels the axis "Desc".
					if(xaxisLabel != null && xaxisLabel.indexOf("/")  != -1){
						xaxisLabel = xaxisLabel.substring(xaxisLabel.indexOf("/") + 1);	
					}
				}else if(isComp){
					xAxisKey = "trgt_host";
					xaxisLabel = xAxisDisplayName;
				}
				finlst.addAll(getStBarChartForsingleGroup(xAxisKey,xaxisLabel, false));
			}else if(isDesc && isComp && !isDt && !isMnth && !isWe){
				finlst.addAll(getStBarChartForsingleGroup("trgt_host/info",xAxisDisplayName,true));
			}else if(!isDt && !isMnth && !isWe){
				if(rawMeasStatus){
					finlst.addAll(getSBarChartdataWithDDRaw());
				}
			}else{
				//Group by Date
				finlst.addAll(getChartForDate(isComp,isDesc));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return finlst;
	}

	public static BarChart generateStackedBarChart(JSONObject jobj) {

		// Builds a chart component from a map shaped like the output of buildsBarChart. Returns
		// null when the map, DataSet or xAxisLabel is missing or empty. Every "data" entry must
		// deserialize as a Double, and the sample count comes from the first series.
		BarChart sbc = null;

		try {
			if(jobj!= null && jobj.size() > 0) {

				JSONArray dataSet = (JSONArray) jobj.get("DataSet");
				JSONArray strXaxisLst = (JSONArray) jobj.get("xAxisLabel");
				String xAxisLabel = (String) jobj.get("xAxisLabelText");
				String yAxisLabel = (String) jobj.get("yAxisLabel");
				if(dataSet != null && strXaxisLst != null && 
						strXaxisLst.size() > 0 && dataSet.size() > 0) {

					double minValue = 0;
					double maxUnit = 1;
					double gval1 = 0;
					List llst = null;
					List dlst = null;
					List legD = null;
					String[] laLabel = new String[strXaxisLst.size()];
					for(int i=0;i<strXaxisLst.size();i++) {
						laLabel[i] = (String)strXaxisLst.get(i);
					}
					sbc = new BarChart();
					String[] legendLabels = null;
					sbc.setSeriesCount(dataSet.size());
					JSONArray loopData = (JSONArray)((JSONObject)dataSet.get(0)).get("data");
					sbc.setSampleCount(loopData.size());
					legendLabels = new String[dataSet.size()];
					double[][] gval = new double[dataSet.size()][loopData.size()];
					for(int g=0 ; g<dataSet.size() ; g++) {
						JSONObject gsObj = (JSONObject)dataSet.get(g);
						JSONArray dataArray = (JSONArray)gsObj.get("data");
						String lableStr = (String)gsObj.get("name");
						double val[] = new double[dataArray.size()];
						for(int s = 0 ; s<dataArray.size() ; s++) {
							double dVal = (Double)dataArray.get(s);
							gval[g][s] = dVal;
							val[s] = dVal;
							if(dVal < minValue) {
								minValue = dVal;
							}
						}
						legendLabels[g] = new String(lableStr);
						sbc.setSampleValues(g, val);
					}
					// The top of the range is the largest stacked total, not the largest single
					// value: series [5,-3] and [4,2] give totals 9 and -1, so gval1 is 9.
					for(int i=0 ; i<loopData.size() ; i++) {
						double sumTotal = 0;
						for(int j=0 ; j<dataSet.size() ; j++) {
							sumTotal = sumTotal+gval[j][i];
						}
						if(gval1 <= sumTotal) {
							gval1 = sumTotal;
						}
					}
					// If any value is negative, the lower range sits 10 below the minimum and the
					// top gets 10 of headroom: a minimum of -3 gives -13 and a range of 0 to 19.
					// Otherwise the range is 0 to the largest total.
					double upper = minValue;
					if(upper < 0) {
						sbc.setLowerRange(0, upper-10);
						upper = 10;
					}
					sbc.setRange(0, gval1+upper);
					sbc.setMultiColorOn(true);
					sbc.setBarLabelsOn(true);
					sbc.setLabelAngle("barLabelAngle",0);
					sbc.setValueLabelsOn(true);
					sbc.setValueLabelStyle(0);
					sbc.setMaxValueLineCount(10);
					sbc.setBarWidth(.2);
					sbc.setBackground(Color.white);
					sbc.setBarAlignment(0);
					sbc.setFont("valueLabelFont",new Font("Arial", 0, 11));
					sbc.setValueLinesOn(true);
					sbc.setBarType(1);
					sbc.setBarLabels(laLabel);
					sbc.setLegendOn(true);
					sbc.setLegendLabels(legendLabels);
					sbc.setLabel("sampleAxisLabel",yAxisLabel);
					sbc.setLabel("rangeAxisLabel",xAxisLabel);
					sbc.setLabelAngle("sampleAxisLabelAngle",90);
				}
			}
			return sbc;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return sbc;
	}


	/** Private method for creating the bar charts for the date  
	 * @param ismp
	 * @param isDesc
	 * @return List
	 * */
	private List getChartForDate(boolean ismp , boolean isDesc) {
		// Builds charts with time on the x axis, one chart per function. Each label is "<component
		// or descriptor>/<date>", and the axis title is the display name plus "/Date".
		List lst = new ArrayList();
		Map map = null;
		// lagvM is not reset per function, so a later chart's label cap also counts values from
		// earlier charts.
		double lagvM = 0;

		for (int iF = 0; iF < functons.size(); iF++) {
			String CF = "";
			String lAsCFD = "";
			JSONObject s1 = null;
			boolean cFlg = true;
			String function = (String) functons.get(iF);
			List labelList = new ArrayList();
			Map dataMp = new HashMap();
			Map maxVal = new HashMap();
			List lstgp = new ArrayList();;
			for (int i = 0; i < dataLst.size(); i++) {
				map = (Map) dataLst.get(i);
				if(map != null && map.size() > 0){
					String eachLable = (String)map.get("Date");
					String strval = "";
					if(ismp && isDesc) {
						CF = xAxisDisplayName;
						String strVal = (String) map.get("info");
						if(!enableDispName){
							// With display names off, a lone "+" descriptor leaves only the
							// component name.
							if(strVal.equalsIgnoreCase("+")){
								strval = (String) map.get("trgt_host");
							}else{
								if(strVal.startsWith("+")){
									strVal = strVal.substring(1);
								}
								strval = (String) map.get("trgt_host")+"/"+strVal;
							}
						}else{
							if(strVal.startsWith("+")){
								strVal = strVal.substring(1);
							}
							strval = (String) map.get("trgt_host")+"/"+strVal;
						}
					}else if(isDesc){
						CF = xAxisDisplayName;
						if(CF != null && CF.indexOf("/")  != -1){
							CF = CF.substring(CF.indexOf("/") + 1);	
						}
						strval = (String) map.get("info");
						// A lone "+" descriptor shows as "Data". Otherwise only a leading "+" is
						// removed.
						if(strval.startsWith("+") && !strval.equalsIgnoreCase("+")){
							strval = strval.substring(1);
						}else if(strval.equalsIgnoreCase("+")){
							strval = "Data";
						}
					}else{
						CF = xAxisDisplayName;
						strval = (String) map.get("trgt_host");
					}
					if(strval != null && strval.trim().endsWith("/") && !enableDispName){
						strval = strval.substring(0, strval.lastIndexOf("/"));
					}
					if(!labelList.contains(eachLable+"-"+strval)){
						labelList.add(strval+"/"+eachLable);
					}

					String gpKy = eachLable + isWeekDisp();
					String mapKeyForDate = gpKy + "~#~" + strval;
					for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
						Map.Entry mapEntry = (Map.Entry) iterator.next();
						String lstKey = (String) mapEntry.getKey();

						if (lstKey.indexOf("#") > -1 && lstKey.substring(lstKey.lastIndexOf("#") + 1).equals(function)) {
							String tname = lstKey.substring(0, lstKey.indexOf("#"));
							String fName = lstKey.substring(lstKey.indexOf("#") + 1, lstKey.lastIndexOf("#"));

							if(lstKey.indexOf("$$") > -1){
								fName = lstKey.substring(lstKey.indexOf("#") + 1, lstKey.lastIndexOf("#"));
							}
							if(fName.indexOf("$$") > -1){
								String keyStr = fName.substring(0, fName.indexOf("$$"));
								String strkey = "";
								String unit = "";
								if(tname.endsWith("_DDD")){
									unit = getDDMeasureUnit(tname,keyStr);
								}else{
									unit = infoHandler.getEgTablesInfo().getUnitForMeasure(tname, keyStr);
								}
								fName = fName.substring(fName.indexOf("$$") + 2);

								if(fName.indexOf("Count") != -1){
									unit = "Number";
								}

								if(unit!=null && unit.length()>0){
									if(fName.indexOf(")") !=-1){
										if(!enableAggFunction && fName.indexOf("(") != -1){
											strkey = fName.substring(0, fName.indexOf("("));
											fName = strkey;
										}else{
											strkey = fName.substring(0, fName.indexOf(")")) + "#/" + unit + ")";
											fName = strkey;
										}

									}else{
										strkey = fName + "#" + "(" + unit + ")";
										fName = strkey;
									}
								}else{
									if(!enableAggFunction && fName.indexOf("(") != -1){
										strkey = fName.substring(0, fName.indexOf("("));
										fName = strkey;
									}
								}
								if(lAsCFD != null && !lAsCFD.equalsIgnoreCase(unit)){
									cFlg = false;
								}
								lAsCFD = unit;
							}
							String tmpKey = lstKey.substring(lstKey.lastIndexOf("#") + 1);
							double dblVal = ErUtils.convertStrToDouble((String) map.get(lstKey), 2);

							double lg =dblVal;
							if(lg > lagvM){
								lagvM = lg;
							}

							List gpLst = (List) dataMp.get(fName);
							s1 = new JSONObject();
							if (gpLst == null) {
								gpLst = new ArrayList();
								s1.put("y", dblVal);
								gpLst.add(s1);
								dataMp.put(fName, gpLst);
							} else {
								s1.put("y", dblVal);
								gpLst.add(s1);
							}
						}
					}
				}
			}
			// values at or below 20% of the largest value get no data label
			double lValCap = (20*lagvM)/100;
			// Example: a largest value of 50 gives a cap of 10.
			Iterator itr = dataMp.keySet().iterator();
			ArrayList rClrLst = getValuesFromINI_File(intlmap,infoHandler.getEgReportInfo(),strColorPlate,null);

			int clrCoun = 0;
			while (itr.hasNext()) {
				String sbLabel = (String) itr.next();
				List lstgpMap = (List) dataMp.get(sbLabel);
				for(int w=0;w< lstgpMap.size();w++){
					JSONObject newObj = (JSONObject)lstgpMap.get(w);
					String strValua = newObj.get("y").toString();
					if(Double.parseDouble(strValua)  <= lValCap){
						JSONObject dataObj =  new JSONObject();
						dataObj.put("enabled",false);
						newObj.put("dataLabels", dataObj);
					}
				}

				Map gpData = new HashMap();
				if(clrCoun >= rClrLst.size()){
					clrCoun = 0;
				}
				gpData.put("color", rClrLst.get(clrCoun));
				clrCoun++;

				String legNme = sbLabel;
				if(cFlg && legNme.indexOf("#") != -1){
					legNme = legNme.substring(0,legNme.indexOf("#")).trim() + ")";
				}else{
					if(legNme.indexOf("#") != -1){
						legNme = legNme.replace("#","");
					}
				}
				if(legNme != null && legNme.indexOf("(Count(Distinct))") > -1) {
					legNme = getDispFuncWithoutUnit_count(legNme);
				}
				gpData.put("name", legNme);
				gpData.put("data", lstgpMap);
				lstgp.add(gpData);
			}

			String cFY = CF + "/Date";
			if (cFlg) {
				function = lAsCFD;
			}

			Map prop = buildsBarChart(lstgp, labelList, function, "" , cFY);
			lst.add(prop);
		}
		return lst;
	}


	/** Private method for calculating the percentage of the functions.
	 * @param keYStr
	 * @param checkVal
	 * @param history
	 * @return void
	 * */
	private void getPercentFunctionMp(String keYStr,boolean checkVal, boolean history) {
		// Rewrites dataLst into percentages. Rows are grouped by the same x-axis label the chart
		// uses. Each measure key carries a threshold "$~$<number>~<op>$Percent$" in its middle
		// part, with op one of eq, gt, ge, lt or le. A row's PercentCount is added once for every
		// measure value meeting the threshold, and that sum is divided by the group's total
		// PercentCount. Example: a group has two rows with PercentCount 3 and 1 and threshold
		// "80~gt". Only the first row's value 90 passes, so it becomes 3*100/4 = 75.0 and the
		// second becomes 0.0.
		Map map = null;
		List percentLst = new ArrayList();
		Map commonMp = new LinkedHashMap();
		String key = "";
		double dt =0;
		String oprStr = "";
		for (int i = 0; i < dataLst.size(); i++) {
			map = (Map) dataLst.get(i);
			String str = "";
			if(checkVal){
				String strSp = keYStr.substring(0,keYStr.indexOf("/"));
				String strVal = (String)map.get(keYStr.substring(keYStr.indexOf("/") + 1));
				if(!enableDispName){
					if(strVal.equalsIgnoreCase("+")){
						str = (String)map.get(strSp);
					}else{
						if(strVal.startsWith("+")){
							strVal = strVal.substring(1);
						}
						str = (String)map.get(strSp)+"/"+strVal;
					}
				}else{
					str = (String)map.get(strSp)+"/"+strVal;
				}
			}else{
				str = (String)map.get(keYStr);
				if(keYStr.equalsIgnoreCase("info")){
					if(str.startsWith("+") && !str.equalsIgnoreCase("+")){
						str = str.substring(1);
					}else if(str.equalsIgnoreCase("+")){
						str = "Data";
					}
				}
			}
			boolean colExistsStatus = false;
			if(!percentLst.contains(str)){
				percentLst.add(str);
			}else if(percentLst.contains(str)){
				colExistsStatus = true;
			}
			Object obj1 = commonMp.get(str);
			if(obj1 == null){
				List list = new ArrayList();
				list.add(map);
				commonMp.put(str,list);
			}else{
				List list = (List)commonMp.get(str);
				list.add(map);
			}
		}
		logToTmpFile("CommonMap===============>>>>>>>>>>>"+commonMp);
		// The rebuilt rows replace the originals and lack PercentCount. Groups come out in
		// first-seen label order because commonMp is a LinkedHashMap.
		dataLst = new ArrayList();

		for (Iterator iterator = commonMp.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry mapEntry = (Map.Entry) iterator.next();
			String strKey = (String) mapEntry.getKey();
			List percentList = (List)mapEntry.getValue();

			Map rescountMap = new LinkedHashMap();
			double gloTotaVal = 0;
			List finalCountLst = new ArrayList();
			for(int m = 0;m<percentList.size();m++){
				double fTotalCount = 0;
				Map rowMp = (Map) percentList.get(m);
				double dbLCount = Double.parseDouble((String)rowMp.get("PercentCount"));
				for (Iterator iterator1 = rowMp.entrySet().iterator(); iterator1.hasNext();) {
					Map.Entry mapEntry1 = (Map.Entry) iterator1.next();
					key = (String) mapEntry1.getKey();
					String strVal = (String) mapEntry1.getValue();
					if(key != null && key.indexOf("#") != -1){
						String fName = key.substring(key.indexOf("#") + 1, key.lastIndexOf("#"));
						if(fName.indexOf("$~$") != -1){
							String doNm = fName.substring(fName.indexOf("$~$")+3);
							if(doNm.indexOf("$Percent$") != -1){
								doNm = doNm.substring(0,doNm.indexOf("$Percent$"));
								oprStr = doNm.substring(doNm.indexOf("~")+1);
								// Example: the middle part "m$~$80~gt$Percent$Avg" yields dt 80
								// and oprStr "gt". dt and oprStr keep the values from the last key
								// that had the marker. With none seen yet, oprStr is "" and
								// nothing is counted.
								dt = Double.parseDouble(doNm.substring(0,doNm.indexOf("~")));
							}
						}
					}
					if(key != null && key.equals("PercentCount")){
						gloTotaVal = gloTotaVal+dbLCount;
					}
					if(key != null && key.indexOf("#") != -1 && oprStr != null){
						double dvalInner = Double.parseDouble(strVal);
						if(oprStr.equals("eq")){
							if(dvalInner == dt){
								fTotalCount = fTotalCount+dbLCount;
							}
						}else if(oprStr.equals("gt")){
							if(dvalInner > dt){
								fTotalCount = fTotalCount+dbLCount;
							}
						}else if(oprStr.equals("ge")){
							if(dvalInner >= dt){
								fTotalCount = fTotalCount+dbLCount;
							}
						}else if(oprStr.equals("lt")){
							if(dvalInner < dt){
								fTotalCount = fTotalCount+dbLCount;
							}
						}else if(oprStr.equals("le")){
							if(dvalInner <= dt){
								fTotalCount = fTotalCount+dbLCount;
							}
						}
					}
				}
				finalCountLst.add(fTotalCount+"");
			}
			for (int p = 0; p < percentList.size(); p++) {
				Map rowMp = (Map) percentList.get(p);
				Map rowMp1 = new LinkedHashMap();
				for (Iterator iterator1 = rowMp.entrySet().iterator(); iterator1.hasNext();) {
					Map.Entry mapEntry1 = (Map.Entry) iterator1.next();
					key = (String) mapEntry1.getKey();
					String strVal = (String) mapEntry1.getValue();
					if(key.equals("PercentCount")){
						continue;
					}
					if(key != null && key.indexOf("#") != -1){
						// Removes the threshold so later steps see the "$$" form:
						// "t#m$~$80~gt$Percent$Avg#g" becomes "t#m$$Avg#g". Every "#" key must
						// contain both markers, or substring throws.
						key = key.substring(0, key.indexOf("$~$"))+"$$"+key.substring(key.indexOf("$Percent$")+"$Percent$".length());
						double cunVal =  Double.parseDouble(finalCountLst.get(p).toString());
						// Only a zero count skips the division.
						if(cunVal > 0){
							cunVal = ((cunVal*100)/gloTotaVal);
						} 
						strVal = cunVal+"";
					}
					rowMp1.put(key, strVal);
				}
				dataLst.add(rowMp1);
			}
		}
	}

	/** Private method for getting the output of single group
	 * @param keYStr
	 * @param xAs
	 * @param checkVal
	 * @return List
	 * */
	private List getStBarChartForsingleGroup(String keYStr, String xAs,boolean checkVal) {
		List lst = new ArrayList();
		Map map = null;
		JSONObject s1 = null;
		double lagvM = 0;
		boolean isDt = groupByArray.contains("date");

		for (int i = 0; i < dataLst.size(); i++) {
			map = (Map) dataLst.get(i);
			// A single row with PercentCount switches the whole data set to percentages, once,
			// before the per-function loop.
			if(map != null && map.get("PercentCount") != null){
				getPercentFunctionMp(keYStr,checkVal,isDt);
				break;
			}
		}
		for (int iF = 0; iF < functons.size(); iF++) {
			String lAsCFD = "";
			boolean cFlg = true;
			String function = (String) functons.get(iF);
			List labelList = new ArrayList();
			Map dataMp = new HashMap();
			List lstgp = new ArrayList();
			for (int i = 0; i < dataLst.size(); i++) {
				map = (Map) dataLst.get(i);
				if(map != null && map.size() > 0){
					String strval = "";
					if(checkVal){
						String strSp = keYStr.substring(0,keYStr.indexOf("/"));
						String strVal = (String)map.get(keYStr.substring(keYStr.indexOf("/") + 1));
						if(!enableDispName){
							if(strVal.equalsIgnoreCase("+")){
								strval = (String)map.get(strSp);
							}else{
								if(strVal.startsWith("+")){
									strVal = strVal.substring(1);
								}
								strval = (String)map.get(strSp)+"/"+strVal;
							}
						}else{
							strval = (String)map.get(strSp)+"/"+strVal;
						}
					}else{
						strval = (String)map.get(keYStr);
						if(keYStr.equalsIgnoreCase("info")){
							if(strval.startsWith("+") && !strval.equalsIgnoreCase("+")){
								strval = strval.substring(1);
							}else if(strval.equalsIgnoreCase("+")){
								strval = "Data";
							}
						}
						if(keYStr.equalsIgnoreCase("Date")){
							strval = strval + isWeekDisp();
						}
					}
					Map mapN = new LinkedHashMap();
					if(!labelList.contains(strval)){
						// With display names off, a trailing "/" is removed after the contains
						// check, so that check uses the unstripped text.
						if(strval != null && strval.trim().endsWith("/") && !enableDispName){
							strval = strval.substring(0, strval.lastIndexOf("/"));
						}
						for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
							Map.Entry mapEntry = (Map.Entry) iterator.next();
							String lstKey = (String) mapEntry.getKey();
							String lstVal = (String) mapEntry.getValue();
							// With raw measures on, each "###" column's value is appended to the
							// label and left out of mapN. This happens only when the label is
							// first seen, and only then does mapN replace the row.
							if(lstKey.indexOf("###") != -1 && rawMeasStatus){
								strval = strval+"/"+lstVal;
							}else{
								mapN.put(lstKey, lstVal);
							}
						}
						labelList.add(strval);
					}
					if(mapN != null && mapN.size() > 0){
						map = mapN;
					}
					
					Iterator itr = map.entrySet().iterator();
					StringBuffer strBuf = new StringBuffer();
					while (itr.hasNext()) {
						Map.Entry lstEntry = (Map.Entry) itr.next();
						String lstKey = (String) lstEntry.getKey();
						if(lstKey.indexOf("#") == -1){
							String lstKeyVal = (String)map.get(lstKey);
							strBuf.append(lstKeyVal);
							strBuf.append("/");
						}
						if (lstKey.indexOf("#") > -1 && lstKey.substring(lstKey.lastIndexOf("#") + 1).equals(function)) {
							String tname = lstKey.substring(0, lstKey.indexOf("#"));
							String fName = lstKey.substring(lstKey.indexOf("#") + 1, lstKey.lastIndexOf("#"));
							String doNm = fName;
							if(fName.indexOf("$$") > -1){
								doNm = fName;
								doNm = doNm.substring(doNm.indexOf("$$") + 2);
								fName = lstKey.substring(lstKey.indexOf("#") + 1, lstKey.lastIndexOf("#"));
								fName = fName.substring(0, fName.indexOf("$$"));
							}

							String dblValStr = (String) map.get(lstKey);
							String strkey = "";
							String unit = "";
							if(tname.endsWith("_DDD")){
								unit = getDDMeasureUnit(tname,fName);
							}else{
								unit = infoHandler.getEgTablesInfo().getUnitForMeasure(tname, fName);
							}
							// A function name containing "Count" gets unit "Number", whatever unit
							// is stored.
							if(doNm.indexOf("Count") != -1){
								unit = "Number";
							}
							// Puts the unit behind a "#" marker, so the legend can later drop it
							// or keep it. With unit "ms", "Avg(x)" becomes "Avg(x#/ms)" and "f"
							// becomes "f #(ms)". With aggregation display off, "Avg(x)" becomes
							// "Avg" and carries no unit.
							if(unit!=null && unit.length()>0){
								if(doNm.indexOf(")") !=-1){
									if(!enableAggFunction && doNm.indexOf("(") != -1){
										strkey = doNm.substring(0, doNm.indexOf("("));
										doNm = strkey;
									}else{
										strkey = doNm.substring(0, doNm.indexOf(")")) + "#/" + unit + ")";
										doNm = strkey;
									}

								}else if(!enableAggFunction && doNm.indexOf("(") != -1){
									strkey = doNm.substring(0, doNm.indexOf("("));
									doNm = strkey;
								}else{
									strkey = doNm + " #" + "(" + unit + ")";
									doNm = strkey;
								}
							}else{
								if(!enableAggFunction && doNm.indexOf("(") != -1){
									strkey = doNm.substring(0, doNm.indexOf("("));
									doNm = strkey;
								}
							}
							// cFlg stays true only while each unit equals the one before it,
							// starting from "". While it holds, the last unit becomes the y-axis
							// label and the legend drops the "#" part.
							if(lAsCFD != null && !lAsCFD.equalsIgnoreCase(unit)){
								cFlg = false;
							}
							lAsCFD = unit;
							try {
								DecimalFormat df = new DecimalFormat( "###.##" );
								String finalStr = df.format(Double.parseDouble(dblValStr));
								List gpLst = (List) dataMp.get(doNm);
								logToTmpFile("[StackedBarChartGraphUtil] =dtLst===>dd>>"+gpLst);
								double dblVl = Double.valueOf(finalStr);
								if(dblVl > lagvM){
									lagvM = dblVl;
								}
								// Drops the trailing "/" left by the join loop.
								if(strBuf.length() > 0){
									strBuf.deleteCharAt(strBuf.length()-1);
								}
								s1 = new JSONObject();
								if (gpLst == null) {
									gpLst = new ArrayList();
									// "y" carries the rounded value and, after "|", the row's
									// non-measure column values joined by "/" in the row map's
									// iteration order. valueAdjustmentForStackBar uses that suffix
									// to place the point under its label.
									s1.put("y",dblVl+"|"+strBuf.toString());
									gpLst.add(s1);
									dataMp.put(doNm, gpLst);
								} else {
									gpLst.add(s1);
									s1.put("y",dblVl+"|"+strBuf.toString());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			logToTmpFile("[StackedBarChartGraphUtil] =======dataMp========dfds==>>>>>>>"+dataMp);
			dataMp = valueAdjustmentForStackBar(dataMp,labelList);
			logToTmpFile("[StackedBarChartGraphUtil] =======dataMp========dfds==>after>>>>>>"+dataMp);
			// values at or below 20% of the largest value get no data label
			double lValCap = (20*lagvM)/100;
			Iterator itr = dataMp.keySet().iterator();
			ArrayList rClrLst = getValuesFromINI_File(intlmap,infoHandler.getEgReportInfo(),strColorPlate,null);
			int clrCoun =0;
			while (itr.hasNext()) {
				String sbLabel = (String) itr.next();
				List lstgpMap = (List) dataMp.get(sbLabel);
				for(int w=0; w< lstgpMap.size(); w++){
					JSONObject newObj = (JSONObject)lstgpMap.get(w);
					String strValua = newObj.get("y").toString();
					if(Double.parseDouble(strValua) <= lValCap){
						JSONObject dataObj =  new JSONObject();
						dataObj.put("enabled",false);
						newObj.put("dataLabels", dataObj);
					}
				}
				Map gpData = new HashMap();
				if(sbLabel.indexOf("$$")  > -1){
					sbLabel = sbLabel.substring(sbLabel.indexOf("$$") + 2);
				}
				// Colors repeat from the start once the palette runs out.
				if(clrCoun >= rClrLst.size()){
					clrCoun = 0;
				}
				gpData.put("color", rClrLst.get(clrCoun));
				clrCoun++;
				// When all units match, "Avg(x#/ms)" becomes "Avg(x)" and "f #(ms)" becomes "f".
				// Otherwise only "#" is removed, giving "Avg(x/ms)" and "f (ms)".
				if(cFlg && sbLabel.indexOf("#") != -1){
					sbLabel = sbLabel.substring(0,sbLabel.indexOf("#")).trim();
					if(sbLabel != null && sbLabel.indexOf("(")  != -1){
						sbLabel = sbLabel+")";
					}
				}else{
					if(sbLabel.indexOf("#") != -1){
						sbLabel = sbLabel.replace("#","");
					}
				}
				if(sbLabel != null && sbLabel.indexOf("(Count(Distinct))") > -1) {
					sbLabel = getDispFuncWithoutUnit_count(sbLabel);
				}
				// A color from separateColorForMeasures overrides the palette color. The lookup
				// key is the legend text before the first "(", or the whole trimmed text: "Avg(x)"
				// looks up "Avg".
				String seprateColorKey = sbLabel.indexOf("(") != -1 ? sbLabel.substring(0, sbLabel.indexOf("(")) : sbLabel.trim();
				if(separateColorForMeasuresObj != null && separateColorForMeasuresObj.get(seprateColorKey) != null){
					gpData.put("color", separateColorForMeasuresObj.get(seprateColorKey).toString());
				}
				gpData.put("name", sbLabel);
				gpData.put("data", lstgpMap);
				lstgp.add(gpData);
			}
			if(cFlg){
				function = lAsCFD;
			}
			String title  = "";
			Map prop = buildsBarChart(lstgp, labelList, function, title, xAs);
			lst.add(prop);
		}
		return lst;
	}

	/**This method is used for value adjustment for stack bar charts.
	 * @param dataMp
	 * @param labelList
	 * @return
	 */
	private Map valueAdjustmentForStackBar(Map dataMp, List labelList) {
		// Realigns every series to the order of labelList, so each series holds exactly one point
		// per x-axis label, with null where a series has no value for that label. Each incoming
		// "y" is "value|path". The path is matched against the label after every "+" is removed,
		// and the value part becomes a numeric "y". A point whose "y" has no "|" never matches.
		Map resultMp = new HashMap();
		Iterator itr = null;
		itr = dataMp.keySet().iterator();
		while (itr.hasNext()) {
			String fName = (String) itr.next();
			List fArray = (List)dataMp.get(fName);
			List finlst = new ArrayList();
			for(int i=0; i<labelList.size(); i++){
				boolean isVal = false;
				String strLblVal = labelList.get(i).toString(); 
				for(int j=0; j<fArray.size(); j++){
					JSONObject jobj = (JSONObject)fArray.get(j);
					String strVal = jobj.get("y").toString();
					if(strVal.indexOf("|") != -1){
						String tmpVal = strVal;
						strVal = strVal.substring(strVal.indexOf("|")+1);
						if(strVal.indexOf("+") != -1){
							strVal = strVal.replace("+", "");
						}
						if(strLblVal.indexOf("/") != -1 && rawMeasStatus){
							strLblVal = strLblVal.substring(0, strLblVal.lastIndexOf("/"));
						}
						if(strLblVal.trim().equals(strVal.trim())){
							isVal = true;
							JSONObject newJobj = new JSONObject();
							tmpVal = tmpVal.substring(0,tmpVal.indexOf("|")); 
							newJobj.put("y", Double.parseDouble(tmpVal));
							finlst.add(newJobj);
							break;
						}

					} 
				}
				// A label with no matching point still takes a slot, which keeps positions aligned
				// across series.
				if(!isVal){
					finlst.add(null);
				}
			}
			resultMp.put(fName, finlst);

		}

		return resultMp;
	}

	
	/** Private method for getting the charts by default sorting
	 * @param
	 * @return List
	 * */
	private List getSBarChartdataWithNoGroup() {
		List lst = new ArrayList();
		Map map = null;
		JSONObject s1 = null;
		double lagvM = 0;

		for (int iF = 0; iF < functons.size(); iF++) {
			String function = (String) functons.get(iF);
			List labelList = new ArrayList();
			labelList.add(function);
			Map dataMp = new HashMap();
			List lstgp = new ArrayList();
			for (int i = 0; i < dataLst.size(); i++) {
				map = (Map) dataLst.get(i);
				if(map != null && map.size() > 0){
					Iterator itr = map.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry lstEntry = (Map.Entry) itr.next();
						String lstKey = (String) lstEntry.getKey();
						if(lstKey.substring(lstKey.lastIndexOf("#") + 1).equals(function)) {
							String table =  lstKey.substring(0, lstKey.indexOf("#"));
							String field =  lstKey.substring(lstKey.indexOf("#") + 1, lstKey.lastIndexOf("#"));
							String lstKeyVal = lstKey.substring(lstKey.lastIndexOf("#") + 1);
							String LKEY = intlmap.getMeasureDescription(table,field);
							String dblValStr = (String) map.get(lstKey);
							try {
								DecimalFormat df = new DecimalFormat( "###.##" );
								String finalStr = df.format(Double.parseDouble(dblValStr));
								double dblVl = Double.valueOf(finalStr);
								if(dblVl > lagvM){
									lagvM = dblVl;
								}
								List gpLst = (List) dataMp.get(LKEY);
								s1 = new JSONObject();
								if (gpLst == null) {
									gpLst = new ArrayList();
									s1.put("y",dblVl);
									gpLst.add(s1);
									dataMp.put(LKEY, gpLst);
								} else {
									gpLst.add(s1);
									s1.put("y",dblVl);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// values at or below 20% of the largest value get no data label
			double lValCap = (20*lagvM)/100;
			Iterator itr = dataMp.keySet().iterator();
			ArrayList rClrLst = getValuesFromINI_File(intlmap,infoHandler.getEgReportInfo(),strColorPlate,null);
			int clrCoun =0;
			while (itr.hasNext()) {
				String sbLabel = (String) itr.next();
				List lstgpMap = (List) dataMp.get(sbLabel);
				for(int w=0; w< lstgpMap.size(); w++){
					JSONObject newObj = (JSONObject)lstgpMap.get(w);
					String strValua = newObj.get("y").toString();
					if(Double.parseDouble(strValua) <= lValCap){
						JSONObject dataObj =  new JSONObject();
						dataObj.put("enabled",false);
						newObj.put("dataLabels", dataObj);
					}
				}
				Map gpData = new HashMap();
				if(sbLabel.indexOf("$$")  > -1){
					sbLabel = sbLabel.substring(sbLabel.indexOf("$$") + 2);
				}
				if(clrCoun >= rClrLst.size()){
					clrCoun = 0;
				}
				gpData.put("color", rClrLst.get(clrCoun));
				clrCoun++;
				if(sbLabel != null && sbLabel.indexOf("(Count(Distinct))") > -1) {
					sbLabel = getDispFuncWithoutUnit_count(sbLabel);
				}
				gpData.put("name", sbLabel);
				gpData.put("data", lstgpMap);
				lstgp.add(gpData);
			}
			String title  = "";
			Map prop = buildsBarChart(lstgp, labelList, function, title, "");
			lst.add(prop);
		}
		return lst;
	}

	/** Private method used for creating the graphs for the raw measurements.
	 * @param
	 * @return  List
	 * */
	private List getSBarChartdataWithDDRaw() {
		// Builds one chart for raw measures. Every "###" column value becomes an x label. Other
		// keys are read as table#field#function and grouped into series by measure description.
		List lst = new ArrayList();
		Map map = null;
		JSONObject s1 = null;
		List labelList = new ArrayList();
		Map dataMp = new HashMap();
		List lstgp = new ArrayList();
		double lagvM = 0;
		for (int i = 0; i < dataLst.size(); i++) {
			map = (Map) dataLst.get(i);
			if(map != null && map.size() > 0){
				Iterator itr = map.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry lstEntry = (Map.Entry) itr.next();
					String lstKey = (String) lstEntry.getKey();
					String lstKeyVal = lstKey;
					if(lstKey.indexOf("###") != -1){
						lstKeyVal = (String) lstEntry.getValue();
						labelList.add(lstKeyVal);
						continue;
					}
					String table =  lstKey.substring(0, lstKey.indexOf("#"));
					String field =  lstKey.substring(lstKey.indexOf("#") + 1, lstKey.lastIndexOf("#"));
					lstKeyVal = lstKey.substring(lstKey.lastIndexOf("#") + 1);
					String LKEY = intlmap.getMeasureDescription(table,field);
					String dblValStr = (String) map.get(lstKey);
					try {
						DecimalFormat df = new DecimalFormat( "###.##" );
						// "###.##" keeps at most two decimals: 3.14159 becomes 3.14.
						String finalStr = df.format(Double.parseDouble(dblValStr));
						List gpLst = (List) dataMp.get(LKEY);
						s1 = new JSONObject();
						double dblVl = Double.valueOf(finalStr);
						if(dblVl > lagvM){
							lagvM = dblVl;
						}
						if (gpLst == null) {
							gpLst = new ArrayList();
							gpLst.add(s1);
							s1.put("y", dblVl);
							dataMp.put(LKEY, gpLst);
						} else {
							gpLst.add(s1);
							s1.put("y", dblVl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// values at or below 20% of the largest value get no data label
		double lValCap = (20*lagvM)/100;
		Iterator itr = dataMp.keySet().iterator();
		ArrayList rClrLst = getValuesFromINI_File(intlmap,infoHandler.getEgReportInfo(),strColorPlate,null);
		int clrCoun =0;
		while (itr.hasNext()) {
			String sbLabel = (String) itr.next();
			List lstgpMap = (List) dataMp.get(sbLabel);
			for(int w=0; w< lstgpMap.size(); w++){
				JSONObject newObj = (JSONObject)lstgpMap.get(w);
				String strValua = newObj.get("y").toString();
				if(Double.parseDouble(strValua) <= lValCap){
					JSONObject dataObj =  new JSONObject();
					dataObj.put("enabled",false);
					newObj.put("dataLabels", dataObj);
				}
			}
			Map gpData = new HashMap();
			if(sbLabel.indexOf("$$")  > -1){
				sbLabel = sbLabel.substring(sbLabel.indexOf("$$") + 2);
			}
			if(clrCoun >= rClrLst.size()){
				clrCoun = 0;
			}
			gpData.put("color", rClrLst.get(clrCoun));
			clrCoun++;
			if(sbLabel != null && sbLabel.indexOf("(Count(Distinct))") > -1) {
				sbLabel = getDispFuncWithoutUnit_count(sbLabel);
			}
			gpData.put("name", sbLabel);
			gpData.put("data", lstgpMap);
			lstgp.add(gpData);
		}
		Map prop = buildsBarChart(lstgp, labelList, "" ,"" ,"");
		lst.add(prop);
		return lst;
	}

	/** Private method for building the sBar chart using the data 
	 * @param lst
	 * @param lbslN
	 * @param digits
	 * @param title
	 * @param xAsTitle
	 * @return Map
	 * */
	private Map buildsBarChart(List lst, List lbslN, String digits, String title, String xAsTitle) {
		// Wraps series and labels into one chart map. With display names off, a label starting
		// with "/" or " /" loses everything up to that slash.
		List lbslN1 = new ArrayList();
		for(int l=0;l<lbslN.size();l++){
			String eachLables  = (String)lbslN.get(l);
			logToTmpFile("===eachLables==>>>fds>>stack>>>>>>>"+eachLables);
			if((eachLables.startsWith("/") || eachLables.startsWith(" /") ) && !enableDispName){
				eachLables = eachLables.substring(eachLables.indexOf("/") + 1);
			}
			lbslN1.add(eachLables);
		}
		ArrayList<String> strLabels = new ArrayList<String>(lbslN1);
		HashMap elementMap = new HashMap();
		elementMap.put("DataSet", lst);
		elementMap.put("xAxisLabelText", xAsTitle);
		elementMap.put("xAxisLabel", strLabels);
		if(chartType != null && chartType.equalsIgnoreCase("verticalstackedbar")){
			elementMap.put("chartType", "column");//vertical bar
		}else{
			elementMap.put("chartType", "bar");//horizontal bar
		}
		elementMap.put("displaynameInTlTip", new Boolean(true));
		elementMap.put("isDataLabelEnabled", new Boolean(true));
		if(title != null && title.indexOf("(Count(Distinct))") > -1) {
			title = getDispFuncWithoutUnit_count(title);
		}
		elementMap.put("chartTitle", title);
		elementMap.put("chartFor", "bar");
		elementMap.put("LegendPosition", "right");
		// A single series hides the legend.
		if(lst != null && lst.size() == 1){
			elementMap.put("legend",  "false");
		}else{
			elementMap.put("legend",  "true");
		}
		// A "Percent" unit is shown as "%" and caps the axis at 100.
		if (digits != null && digits.equalsIgnoreCase("Percent")) {
			digits = "%";
			elementMap.put("endOnTick", false);
			elementMap.put("ymax", 100);
		}
		elementMap.put("yAxisLabel", digits);
		elementMap.put("chartSubType", "stacked");
		elementMap.put("inside", new Boolean(true));
		elementMap.put("title", "");
		elementMap.put("LabelsCount", new Integer(strLabels.size()));
		int	chartWidth = 600;
		int	chartHeight = 290;
		elementMap.put("chartWidth", new Integer(chartWidth));
		elementMap.put("chartHeight", new Integer(chartHeight));
		return elementMap;

	}

	/** Private method used for extracting the list of functions
	 * @param functionList
	 * @return void
	 * */
	private void extractFunctionsList(List functionList){
		// Keeps the text after the last "#" of each entry, once: "t#m#Avg" adds "Avg". Entries
		// containing "###" or without "#" are skipped.
		if (functionList != null && functionList.size() > 0) {
			for (int j = 0; j < functionList.size(); j++) {
				String function = (String) functionList.get(j);
				if(function.indexOf("###")==-1 && function.indexOf("#") >-1){
					String fstr = function.substring(function.lastIndexOf("#")+1);
					if(!functons.contains(fstr)) {
						functons.add(fstr);
					}
				}
			}
		}
	}

	/** Private method used for extracting the values from the INI file 
	 * @param intlmap
	 * @param egReportInfo
	 * @param plate_clrs
	 * @param notClr
	 * @return ArrayList
	 * */
	private ArrayList getValuesFromINI_File(EgMappingInfo intlmap, EgReportInfo egReportInfo, String plate_clrs, String notClr){
		// Reads the palette plate_clrs from the Report_Builder section as a comma-separated list,
		// leaving out entries equal to notClr, ignoring case. A value without a comma becomes one
		// entry even when it is null, so with notClr null the list is never empty.
		ArrayList valLst = new ArrayList();
		String str2 = egReportInfo.getValue("Report_Builder", plate_clrs);
		if (str2 != null && str2.indexOf(",") > -1) {
			ArrayList clrLst = ErUtils.egTokenizer(str2 ,",");
			for (int k = 0; k < clrLst.size(); k++) {
				String measStr = (String) clrLst.get(k);
				if(notClr == null || !(notClr.equalsIgnoreCase(measStr)) ){
					valLst.add(measStr);
				}
			}
		} else  {
			if(notClr == null || !(notClr.equalsIgnoreCase(str2)) ){
				valLst.add(str2);
			}
		}
		return valLst;

	}	
}
