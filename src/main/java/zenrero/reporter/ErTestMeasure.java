package zenrero.reporter;

import com.eg.EgDateInfo;
import com.eg.EgSpecsInfo;
import com.eg.EgTesterInfo;
import com.zenrero.ini.IniUI;

import zenrero.EgDbAdapterR;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ErTestMeasure extends ErBasicBean {

	//PrivateVaribales
	private String 							testName,host,port,sid,siteName,compType;
	private Date 							startTime,endTime;
	private Vector 							v_measures;
	private HashMap 						h_data;
	private ErUtils							erUtils = new ErUtils();
	private EgSpecsInfo						specsInfo = new EgSpecsInfo("manager");
	private EgDateInfo						dateInfo = new EgDateInfo();

	public ErTestMeasure(String testName,String component,Date startTime,Date endTime) {
		this(testName,"NULL",component,startTime,endTime);
	}
	public ErTestMeasure(String testName,String measureList,String component,Date startTime,Date endTime) {
		this(testName,measureList,null,component,startTime,endTime);
	}

	public ErTestMeasure(String testName,String measureList,String site,String component,Date startTime,Date endTime) {
		this(testName,measureList,site,component,null,startTime,endTime);
	}

	public ErTestMeasure(String testName,String measureList,String site,String component,String infoName,Date startTime,Date endTime) {

		ErInfo errInfo = new ErInfo(true);
		int i;

		this.testName = testName;
		if (measureList!=null && !measureList.equals("") && !measureList.equals("*"))
			v_measures = erUtils.putElementsInCollection(measureList,",");
		else
			v_measures = errInfo.getMeasuresForTest(1,testName);

		for(i=v_measures.size()-1;i>=0;i--) {
			if(v_measures.get(i).toString().toUpperCase().endsWith("_ST"))
				v_measures.removeElementAt(i);
		}

		if (v_measures.size() == 0)
			throw new IllegalArgumentException("No. Measures Available for test - " + this.testName);

		Vector columnNames = errInfo.getColumnNamesForTest(testName,v_measures);


		String siteValue;
		if (site != null && specsInfo.isSiteRelevantForTest(testName))
			siteValue = site;
		else
			siteValue = "NULL";

		StringTokenizer stTok = new StringTokenizer(component.trim(),":");

		if (!stTok.hasMoreTokens())
			throw new IllegalArgumentException("Illegal Argument [Component:" + component + "]");

		port = "NULL";
		sid = "";
		compType = "Host_system";

		try {
			host = stTok.nextToken(); //Host
			port = stTok.nextToken();
			port = (specsInfo.isPortRelevantForTest(testName)? port : "NULL");

			if (stTok.countTokens() == 2)	//SID or Partition
				sid = stTok.nextToken();

			compType = stTok.nextToken();
		} catch (NoSuchElementException noEx) {}

		if (sid.length() > 0 && !specsInfo.isInfoRelevantForTest(testName,compType))
			sid = "";

		this.startTime = startTime;
		this.endTime = endTime;

		SimpleDateFormat sdFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String endTimeStr = sdFormat.format(endTime);
    String st = sdFormat.format(startTime);
		getAdapter();
		try{
			String query = egDb.buildMeasureDataQuery(this.testName,columnNames,
                                                host,port,siteValue,formatInfos(sid,infoName),st,endTimeStr);
			egDb.dbsel(query);
			processData();
		}catch (Exception exp){
			exp.printStackTrace();
		}
		releaseAdapter();
	//If More fields needs to be supplied, Either supply it through constructors or set method
	}
  
  
  /*
    Same as above, additionally passing the snapshot time to the measure data query.
  */
  public ErTestMeasure(String testName,String measureList,String site,String component,String infoName,Date startTime,Date endTime,String snapShotTime) {

		ErInfo errInfo = new ErInfo(true);
		int i;

		this.testName = testName;
		if (measureList!=null && !measureList.equals("") && !measureList.equals("*"))
			v_measures = erUtils.putElementsInCollection(measureList,",");
		else
			v_measures = errInfo.getMeasuresForTest(1,testName);

		for(i=v_measures.size()-1;i>=0;i--) {
			if(v_measures.get(i).toString().toUpperCase().endsWith("_ST"))
				v_measures.removeElementAt(i);
		}

		if (v_measures.size() == 0)
			throw new IllegalArgumentException("No. Measures Available for test - " + this.testName);

		Vector columnNames = errInfo.getColumnNamesForTest(testName,v_measures);


		String siteValue;
		if (site != null && specsInfo.isSiteRelevantForTest(testName))
			siteValue = site;
		else
			siteValue = "NULL";

		StringTokenizer stTok = new StringTokenizer(component.trim(),":");

		if (!stTok.hasMoreTokens())
			throw new IllegalArgumentException("Illegal Argument [Component:" + component + "]");

		port = "NULL";
		sid = "";
		compType = "Host_system";

		try {
			host = stTok.nextToken(); //Host
			port = stTok.nextToken();
			port = (specsInfo.isPortRelevantForTest(testName)? port : "NULL");

			if (stTok.countTokens() == 2)	//SID or Partition
				sid = stTok.nextToken();

			compType = stTok.nextToken();
		} catch (NoSuchElementException noEx) {}

		if (sid.length() > 0 && !specsInfo.isInfoRelevantForTest(testName,compType))
			sid = "";

		this.startTime = startTime;
		this.endTime = endTime;

		SimpleDateFormat sdFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		String endTimeStr = sdFormat.format(endTime);
    String st = sdFormat.format(startTime);
		getAdapter();
		try{
			String query = egDb.buildMeasureDataQuery(this.testName,columnNames,
                                                host,port,siteValue,formatInfos(sid,infoName),st,endTimeStr,snapShotTime);
			egDb.dbsel(query);
			processData();
		}catch (Exception exp){
			exp.printStackTrace();
		}
		releaseAdapter();
	//If More fields needs to be supplied, Either supply it through constructors or set method
	}

	private String formatInfos(String sid,String infoNames) {

		if (infoNames == null || infoNames.trim().equals(""))
			return null;

		Vector v_infos = erUtils.putElementsInCollection(infoNames,"|");
		boolean sidRelevant = (sid!=null && !sid.equals(""));
		StringBuffer infoList = new StringBuffer();

		for (int i=0;i<v_infos.size();i++) {
			String info = (String)v_infos.get(i);
			info = (sidRelevant?sid:"") + "+" + info;
			infoList.append("'" + info.replace("'", "''") + "'" + ",");
		}

		int len = infoList.length();
		if (len > 0)
			infoList.deleteCharAt(len - 1);

		return infoList.toString();
	}

	private void processData() {
		String prevInfoName=null,infoName=null;
		try {

			boolean displayNegatives = IniUI.getInstance().displayNegatives();

			h_data = new HashMap();
			Vector v_infoData = null;
			EgTesterInfo	testerInfo = new EgTesterInfo("manager");

			//1st Colulmn contains info_name
			//2nd Column contains timestamp
			//Trailing columns contain measure columns
			for(int jp=v_measures.size()-1;jp>=0;jp--) {
			  String measureName = (String)v_measures.get(jp);
			  if (testerInfo.getAllowNegativeValues(testName,measureName)) {
			    displayNegatives = true;
			    break;
			  }
			}

			while (((EgDbAdapterR)egDb).rs.next()) {

				infoName = ((EgDbAdapterR)egDb).rs.getString(1);

				if (!infoName.equalsIgnoreCase(prevInfoName)) {

					if (v_infoData != null) {
						String tempInfoName = prevInfoName.substring(prevInfoName.indexOf("+")+1);
						ErMeasureData measData = new ErMeasureData(v_infoData,v_measures);
						h_data.put(tempInfoName,measData);
					}

					v_infoData = new Vector();
					prevInfoName = infoName;
				}

				v_infoData.add(((EgDbAdapterR)egDb).rs.getTimestamp(2));

				for(int i=0;i<v_measures.size();i++) {
					String value = ((EgDbAdapterR)egDb).rs.getString(i+3);
          if (value.startsWith("-") && !displayNegatives)
            v_infoData.add("");
          else
					  v_infoData.add(value);
				}
			}

			if (v_infoData != null) {
				String tempInfoName = infoName.substring(infoName.indexOf("+")+1);
				ErMeasureData measData = new ErMeasureData(v_infoData,v_measures);
				h_data.put(tempInfoName,measData);
			}
		} catch (Exception ex) {
			System.out.println("Error Occured While Processing Measure Data " + ex);
			ex.printStackTrace();
		}
	}

	public Collection getInfoNames() {
		return Collections.unmodifiableSet(h_data.keySet());
	}

	public ErMeasureData getMeasureData(String infoName) {
		return (ErMeasureData)h_data.get(infoName);
	}

	public Map getMeasureDataForAllInfos() {
		return Collections.unmodifiableMap(h_data);
	}

	public String toString() {
		return "";
	}
}
