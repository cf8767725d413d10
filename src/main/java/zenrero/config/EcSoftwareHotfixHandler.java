package zenrero.config;

import com.eg.EgConfigTestsInfo;
import com.eg.EgMappingInfo;

import zenrero.EgUIUtils;

import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EcSoftwareHotfixHandler {

	static final String className = "EcSoftwareHotfixHandler";
	public static final boolean isDebug = false;
	public static final boolean isDebug_methodEntryExit = false;
	public static final String CONST_EXCEPTION = "EXCEPTION";
	public static final String CONST_DEBUG = "DEBUG";
	public static final String iniFileName = "eg_cnfg_SftwrHotfixDashboard.ini";
	public static final String CONST_SOFTWARE = "software";
	public static final String CONST_HOTFIX = "hotfix";

	public static final String CONST_RcntlyInstldSftwrs = "recently installed softwares";
	public static final String CONST_RcntlyInstldHtfxs = "recently installed hotfixes";
	public static final String CONST_RcntlyUnInstldSftwrs = "recently uninstalled softwares";
	public static final String CONST_RcntlyUnInstldHtfxs = "recently uninstalled hotfixes";

	public static final String CONST_AllInslldSftwrs = "all installed softwares";
	public static final String CONST_AllInstldHtfxs = "all installed hotfixes";
	public static final String CONST_AllUnInslldSftwrs = "all uninstalled softwares";
	public static final String CONST_AllUnInstldHtfxs = "all uninstalled hotfixes";

	public static final String CONST_CurInslldSftwrs = "currently installed softwares";
	public static final String CONST_CurInstldHtfxs = "currently installed hotfixes";
	public static final String CONST_CurUnInslldSftwrs = "currently uninstalled softwares";
	public static final String CONST_CurUnInstldHtfxs = "currently uninstalled hotfixes";

	public static final String CONST_CmpntsHvngSftwrs = "components having softwares";
	public static final String CONST_CmpntsHvngHtfxs = "components having hotfixes";
	public static final String CONST_CmpntsNtHvngSftwrs = "components not having softwares";
	public static final String CONST_CmpntsNtHvngHtfxs = "components not having hotfixes";

	public static final String CONST_SftwrsAvlblCmpnts = "software available in the components";
	public static final String CONST_HtfxsAvlblCmpnts = "hotfix available in the components";
	public static final String CONST_SftwrsNtAvlblCmpnts = "software not available in the components";
	public static final String CONST_HtfxsNtAvlblCmpnts = "hotfix not available in the components";

	public static final String CONST_AvailableCmpnts = "Available Components";
	public static final String CONST_UnAvailableCmpnts = "Unavailable Components";
	public static final String CONST_DashboardReq = "DashboardReq";
    public static final String CONST_ConfigDashboardpage = "ConfigurationDashboardPage";
    public static final String CONST_AvlbltyUnAvlbltyPage = "AvailabilityUnAvailabilityPage";
    public static final String CONST_SftwrHtfxDshbrdPage = "SoftwareHotfixDashboardPage";
    public static final String Not_Available = "Not_Available";
	
	private EgConfigTestsInfo configTestsInfo = new EgConfigTestsInfo("manager");

	public Map extractCmpntNmType(List cmpntTypes) {
		String methodName = "extractCmpntNmType";
		Map cmpntsMap = new HashMap();
		try{
			if (cmpntTypes != null && cmpntTypes.size() > 0){
				for (int i = 0; i < cmpntTypes.size(); i++){
					String type = (String) cmpntTypes.get(i);
					if(type != null){
						int firstColon = type.indexOf(":");
						String typeName = "";
						if(firstColon > -1){
							typeName = type.substring(0, firstColon);
						}
	
						int lastColon = type.lastIndexOf(":");
						if (lastColon > firstColon){
							String name = "";
							if(firstColon > -1  && lastColon > -1){
								name = type.substring(firstColon+1, lastColon);
							}
							cmpntsMap.put(name.trim(), typeName);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace(System.err);
		}
		return cmpntsMap;
	}

	public Map getAllTrgtHostsWithOsNm(Map allValidCmpntsNm) {
		String methodName = "getAllTrgtHostsWithOsNm";
		Map trgtHstOsNmVrsn = new HashMap();
		EcBasicBean bean = new EcBasicBean();
		ResultSet rs = null;

		try {
			if (allValidCmpntsNm != null && allValidCmpntsNm.size() > 0) {
				bean.getAdapter();
				String query = bean.egDb.getQueryForAllTrgtHostsOsNmVrsn();
				rs = bean.egDb.dbselect(query);

				if(rs != null){
					while(rs.next()){
						String trgtHost = rs.getString("trgt_host");
						String osNm = rs.getString("os_name");

						if(allValidCmpntsNm.get(trgtHost) != null){
							trgtHstOsNmVrsn.put(trgtHost,osNm.trim());
							if(allValidCmpntsNm.size() == trgtHstOsNmVrsn.size()){
								break;
							}
						}
					}
				}	
				if(allValidCmpntsNm.size() != trgtHstOsNmVrsn.size()){
					Set trgtHsts = allValidCmpntsNm.keySet();
					for(String trgtHst : (Set<String>)trgtHsts){
						if (trgtHstOsNmVrsn.get(trgtHst) == null){
							trgtHstOsNmVrsn.put(trgtHst, Not_Available);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			try {
				if (rs != null){
					rs.close();
					rs = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return trgtHstOsNmVrsn;
	}

	public List getAllInstallationsWithoutMsrDetails(Map allValidCmpntsNm, Map trgtHstOsNmVrsn, Map dataPointsMap) {
		String methodName = "getAllInstallationsWithoutMsrDetails";
		ResultSet rs = null;
		List sftwrOrHtfxInstldLst = null;
		EcBasicBean bean = new EcBasicBean();

		try {
			if (allValidCmpntsNm != null && allValidCmpntsNm.size() > 0 && dataPointsMap != null && dataPointsMap.size() > 0) {
				String sftwrOrHotfix = (String) dataPointsMap.get("softwareOrHotfix");
				Calendar sdtCal = (Calendar) dataPointsMap.get("startDate");
				Calendar edtCal = (Calendar) dataPointsMap.get("endDate");
				int msrNoForInstldDscrptr = ((Integer) dataPointsMap.get("msrNoForInstldDscrptr")).intValue();
				String osNm = (String) dataPointsMap.get("osName");
				String cmpntTyp = (String) dataPointsMap.get("cmpntType");

				bean.getAdapter();
				String query = bean.egDb.getQueryForAllInstallationsWithoutMsrDetails(sftwrOrHotfix,sdtCal, edtCal, msrNoForInstldDscrptr);

				rs = bean.egDb.dbselect(query);
				sftwrOrHtfxInstldLst = aggregateMngdCmpntsBsdOnOS(rs,allValidCmpntsNm, trgtHstOsNmVrsn, osNm, cmpntTyp);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			try {
				if (rs != null){
					rs.close();
					rs = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return sftwrOrHtfxInstldLst;
	}

	public List getAllUninstallationsWithoutMsrDetails(Map allValidCmpntsNm, Map trgtHstOsNmVrsn, Map dataPointsMap) {
		String methodName = "getAllUninstallationsWithoutMsrDetails";
		ResultSet rs = null;
		List sftwrOrHtfxUnInstldLst = null;
		EcBasicBean bean = new EcBasicBean();
        bean.getAdapter();
        try {
			if (allValidCmpntsNm != null && allValidCmpntsNm.size() > 0 && dataPointsMap != null && dataPointsMap.size() > 0) {

				String sftwrOrHotfix = (String) dataPointsMap.get("softwareOrHotfix");
				Calendar sdtCal = (Calendar) dataPointsMap.get("startDate");
				Calendar edtCal = (Calendar) dataPointsMap.get("endDate");
				int msrNoForInstldDscrptr = ((Integer) dataPointsMap.get("msrNoForInstldDscrptr")).intValue();
				String osNm = (String) dataPointsMap.get("osName");
				String cmpntTyp = (String) dataPointsMap.get("cmpntType");

				String query = bean.egDb.getQueryForAllUninstallationsWithoutMsrDetails(sftwrOrHotfix, sdtCal, edtCal, msrNoForInstldDscrptr);
				rs = bean.egDb.dbselect(query);

				sftwrOrHtfxUnInstldLst = aggregateMngdCmpntsBsdOnOS(rs,allValidCmpntsNm, trgtHstOsNmVrsn, osNm, cmpntTyp);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			try {
				if (rs != null){
					rs.close();
					rs = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return sftwrOrHtfxUnInstldLst;
	}

	public List aggregateMngdCmpntsBsdOnOS(ResultSet rs, Map allValidCmpntsNm,Map trgtHstOsNmVrsn, String osNm, String cmpntTyp) {
		String methodName = "aggregateMngdCmpntsBsdOnOS";
		List summryMsrRsltLst = new ArrayList();

		try {
			if (allValidCmpntsNm != null && allValidCmpntsNm.size() > 0 && rs != null) {
				List<String> osNmLst = new ArrayList<String>();
				Map allInfoMapWithCmp = new HashMap();
				List<String> allInfoMapLst = null;

				while (rs.next()) {

					String trgtHost = rs.getString("trgt_host");
					String info = rs.getString("info");

					if (info != null && info.startsWith("+")) {
						info = info.substring(1);
					}
					
					if(allValidCmpntsNm.get(trgtHost) != null){

						String osNmVal = (trgtHstOsNmVrsn.get(trgtHost) == null) ? null : (String) trgtHstOsNmVrsn.get(trgtHost);
						String cmpntTypeVal = (String) allValidCmpntsNm.get(trgtHost);

						if (!("All".equalsIgnoreCase(osNm)) && !(osNm.equalsIgnoreCase(osNmVal))){
								continue;
						}

						if (!("All".equalsIgnoreCase(cmpntTyp)) && !(cmpntTyp.equalsIgnoreCase(cmpntTypeVal))){
							continue;
						}

						osNmLst.add(osNmVal);

						if(allInfoMapWithCmp != null && allInfoMapWithCmp.size() > 0){
							if (allInfoMapWithCmp.get(trgtHost) != null){
								allInfoMapLst = (ArrayList) allInfoMapWithCmp.get(trgtHost);
								if (allInfoMapLst != null) {
									allInfoMapLst.add(info);
								}
				
								allInfoMapWithCmp.put(trgtHost, allInfoMapLst);
							}else{
								allInfoMapLst = new ArrayList<String>();
								allInfoMapLst.add(info);
								allInfoMapWithCmp.put(trgtHost, allInfoMapLst);
							}
						}else{
							allInfoMapLst = new ArrayList<String>();
							allInfoMapLst.add(info);
							allInfoMapWithCmp.put(trgtHost, allInfoMapLst);
						}
					}
				}

				summryMsrRsltLst.add(osNmLst);
				summryMsrRsltLst.add(allInfoMapWithCmp);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			try {
				if (rs != null){
					rs.close();
					rs = null;
				}
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return summryMsrRsltLst;
	}

	public Map groupElementsAndSortDesc(List instldCode, boolean flag, boolean top10Flag) {
		String methodName = "groupElementsAndSortDesc";
		Map unqElmntsInstldCode = new LinkedHashMap();
		try {
			List<String> infos = new ArrayList<String>();
			if (instldCode != null && instldCode.size() > 0){			
				Set uniqueInstlds = new HashSet(instldCode);
				Iterator itr = uniqueInstlds.iterator();
				int size = instldCode.size();

				while (itr.hasNext()) {
					String uniqueStr = (String) itr.next();
					int dupeCount = Collections.frequency(instldCode,uniqueStr);
					if (flag){
						infos.add(Math.round(((double) dupeCount / (double) size) * 100) + "@" + uniqueStr);
					}else{
						infos.add(dupeCount + "@" + uniqueStr);
					}
				}
				if (infos != null){
					Collections.sort(infos, new SoftwareHotfixCustomSort());
				}

				if (top10Flag && infos != null && infos.size() > 0){			
					if (infos.size() >= 10) {
						infos = infos.subList(0, 10);
					} else {
						infos = infos.subList(0, infos.size());
					}
				}
				if ((infos != null) && (infos.size() > 0)) {
					for (int i = 0; i < infos.size(); i++) {
						String data = (String) infos.get(i);
						int sepIdx = data.indexOf("@");
						if (sepIdx > -1) {
							unqElmntsInstldCode.put(data.substring(sepIdx + 1),data.substring(0, sepIdx));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
		return unqElmntsInstldCode;
	}

	public Calendar getMostRecentInstalledDt(String resrcType, Map allValidCmpntsNm, Map trgtHstOsNmVrsn, String cmpntType, String osNm) {
		String methodName = "getMostRecentInstalledDt";
		ResultSet rsMax = null;
		Calendar mstRcntlyInstldCal = null;
		Date mstRcntlyInstldDt = null;
		EcBasicBean bean = new EcBasicBean();
		bean.getAdapter();
		String msmtTimeMax = null;

		try {
			String queryMax = bean.egDb.getQueryForMostRecentInstalledDt(resrcType);
			rsMax = bean.egDb.dbselect(queryMax);
			if(rsMax != null){
				while(rsMax.next()){
					String trgtHostMax = rsMax.getString("TRGT_HOST");
					if(allValidCmpntsNm.get(trgtHostMax) != null){

						String cmpntTypeVal = (allValidCmpntsNm.get(trgtHostMax)==null) ? null:(String)allValidCmpntsNm.get(trgtHostMax);
						String osNmVal = (String)trgtHstOsNmVrsn.get(trgtHostMax);

						if(!"All".equalsIgnoreCase(cmpntType) && cmpntType.equalsIgnoreCase(cmpntTypeVal)
								&& !"All".equalsIgnoreCase(osNm) && osNm.equalsIgnoreCase(osNmVal)){
							msmtTimeMax = rsMax.getString("msmt_value");
							mstRcntlyInstldCal = Calendar.getInstance();
							mstRcntlyInstldDt= new SimpleDateFormat("MM/dd/yyyy").parse(msmtTimeMax);
							mstRcntlyInstldCal.setTime(mstRcntlyInstldDt);
							break;
						}
						if(!"All".equalsIgnoreCase(cmpntType) && cmpntType.equalsIgnoreCase(cmpntTypeVal)){
							msmtTimeMax = rsMax.getString("msmt_value");
							mstRcntlyInstldCal = Calendar.getInstance();
							mstRcntlyInstldDt= new SimpleDateFormat("MM/dd/yyyy").parse(msmtTimeMax);
							mstRcntlyInstldCal.setTime(mstRcntlyInstldDt);
							break;
						}
						if(!"All".equalsIgnoreCase(osNm) && osNm.equalsIgnoreCase(osNmVal)){
							msmtTimeMax = rsMax.getString("msmt_value");
							mstRcntlyInstldCal = Calendar.getInstance();								
							mstRcntlyInstldDt= new SimpleDateFormat("MM/dd/yyyy").parse(msmtTimeMax);
							mstRcntlyInstldCal.setTime(mstRcntlyInstldDt);
							break;
						}
						if("All".equalsIgnoreCase(cmpntType) && "All".equalsIgnoreCase(osNm)){
							msmtTimeMax = rsMax.getString("msmt_value");
							mstRcntlyInstldCal = Calendar.getInstance();							
							mstRcntlyInstldDt= new SimpleDateFormat("MM/dd/yyyy").parse(msmtTimeMax);
							mstRcntlyInstldCal.setTime(mstRcntlyInstldDt);
							break;
						}
					}
				}
			}			

		} catch (Exception e) {
			e.printStackTrace(System.err);
		}finally {
			try {
				if (rsMax != null){
					rsMax.close();
					rsMax = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return (Calendar)mstRcntlyInstldCal;
	}

	public List getMostRecentlyInstldWithMsrDtls(Map allValidCmpntsNm, Map trgtHstOsNmVrsn, Map dataPointsMap) {


		String methodName = "getMostRecentlyInstldWithMsrDtls";
 
		List mstRcntlyInstldDtsLst = new ArrayList();
		String trgtHost = null;
		ResultSet rsMaxInstldDt = null;
		EcBasicBean bean = new EcBasicBean();
		bean.getAdapter();
		try {
			if (dataPointsMap != null && dataPointsMap.size() > 0){

				String sftwrOrHotfix = (String) dataPointsMap.get("softwareOrHotfix");
				Calendar mstRcntlyInstldCal = (Calendar) dataPointsMap.get("latestInstldDt");
				int msrNoForInstldDscrptr = ((Integer)dataPointsMap.get("msrNoForInstldDscrptr")).intValue();
				String osNm = (String) dataPointsMap.get("osName");
				String cmpntTyp = (String) dataPointsMap.get("cmpntType");

				if (sftwrOrHotfix != null && mstRcntlyInstldCal != null) {
					String queryMstRcntlyInstld = bean.egDb.getQueryForMostRecentlyInstalledDtls(sftwrOrHotfix,mstRcntlyInstldCal, msrNoForInstldDscrptr);
					rsMaxInstldDt = bean.egDb.dbselect(queryMstRcntlyInstld);
					if(rsMaxInstldDt != null){
						while(rsMaxInstldDt.next()){
							String versionVal = null;
							Date instalDtDate = null;

							trgtHost = rsMaxInstldDt.getString("trgt_host");

							if(allValidCmpntsNm.get(trgtHost) != null){
								String osNmVal = (trgtHstOsNmVrsn.get(trgtHost) == null) ? null : (String) trgtHstOsNmVrsn.get(trgtHost);
								String cmpntTypeVal = (String) allValidCmpntsNm.get(trgtHost);

								if (!("All".equalsIgnoreCase(osNm)) && !(osNm.equalsIgnoreCase(osNmVal))){
									continue;
								}

								if (!("All".equalsIgnoreCase(cmpntTyp)) && !(cmpntTyp.equalsIgnoreCase(cmpntTypeVal))){
									continue;
								}

								String info = rsMaxInstldDt.getString("info");
								String instalDt = rsMaxInstldDt.getString("installDate");
								Timestamp msmtTimeStart = rsMaxInstldDt.getTimestamp("MSMT_TIME_START");

								if(instalDt != null){
									instalDtDate= new SimpleDateFormat("MM/dd/yyyy").parse(instalDt);
								}
								if (CONST_SOFTWARE.equalsIgnoreCase(sftwrOrHotfix)){
									versionVal = rsMaxInstldDt.getString("version");					
								}
								if (info != null && info.startsWith("+")) {
									info = info.substring(1);
								}

								List instldDtsWithMsrDtlsLst = new ArrayList();
								instldDtsWithMsrDtlsLst.add(trgtHost);
								instldDtsWithMsrDtlsLst.add((trgtHstOsNmVrsn.get(trgtHost)== null)?null:(String)trgtHstOsNmVrsn.get(trgtHost));
								instldDtsWithMsrDtlsLst.add(info);
								instldDtsWithMsrDtlsLst.add(instalDtDate);
								instldDtsWithMsrDtlsLst.add(msmtTimeStart);
								if (CONST_SOFTWARE.equalsIgnoreCase(sftwrOrHotfix)){
									instldDtsWithMsrDtlsLst.add(versionVal);
								}
								
								mstRcntlyInstldDtsLst.add(instldDtsWithMsrDtlsLst);
							}
						}
					}
				}
			}			
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}finally {
			try {
				if (rsMaxInstldDt != null){
					rsMaxInstldDt.close();
					rsMaxInstldDt = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return mstRcntlyInstldDtsLst;
	}

	public List getInstldUninstldWithMsrDtls(Map allValidCmpntsNm, Map trgtHstOsNmVrsn, Map dataPointsMap) {
		String methodName = "getInstldUninstldWithMsrDtls";
		List instldDtlsWithMsrDtlsLst = new ArrayList();
		List sftwrOrHtfxInstlds = new ArrayList();
		Set sftwrOrHtfxs = new HashSet();
		Map cmpntsNameInfoMap = new HashMap();

		String sftwrOrHotfix = (String) dataPointsMap.get("softwareOrHotfix");
		String fltrByOptn = (String) dataPointsMap.get("fltrByOpt");
		Calendar sdtCal = (Calendar) dataPointsMap.get("startDate");
		Calendar edtCal = (Calendar) dataPointsMap.get("endDate");
		String filterCndtn = (String) dataPointsMap.get("filterCndtn");
		int msrNoForInstldDscrptr = ((Integer) dataPointsMap.get("msrNoForInstldDscrptr")).intValue();
		String osNm = (String) dataPointsMap.get("osName");
		String cmpntTyp = (String) dataPointsMap.get("cmpntType");		
		String info = EgUIUtils.decodeSecurityChar((String) dataPointsMap.get("info"));

		String reqFromPage = (String) dataPointsMap.get("reqFromPage");
		Map osMap = configTestsInfo.getOSMapping();
		
		ResultSet instldRs = null;
		EcBasicBean bean = new EcBasicBean();
		bean.getAdapter();
		String query = "";

		try{
			if (allValidCmpntsNm != null && allValidCmpntsNm.size() > 0){
					
					if (fltrByOptn != null){
						fltrByOptn = fltrByOptn.trim();
					}
					
					if(CONST_AllInslldSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_AllInstldHtfxs.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForInstallationsWithMsrDetails(sftwrOrHotfix, sdtCal, edtCal, msrNoForInstldDscrptr, info);
					}else if(CONST_AllUnInslldSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_AllUnInstldHtfxs.equalsIgnoreCase(fltrByOptn)){
						 query = bean.egDb.getQueryForUninstallationsWithMsrDetails(sftwrOrHotfix, sdtCal, edtCal, msrNoForInstldDscrptr, info);
					}else if(CONST_CurInslldSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_CurInstldHtfxs.equalsIgnoreCase(fltrByOptn)
					    || CONST_AvailableCmpnts.equalsIgnoreCase(fltrByOptn) 
					    || CONST_UnAvailableCmpnts.equalsIgnoreCase(fltrByOptn)
					    || CONST_DashboardReq.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForOnlyCurrentInstalledItms(sftwrOrHotfix, sdtCal, edtCal, msrNoForInstldDscrptr, info, reqFromPage);
					}else if(CONST_CurUnInslldSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_CurUnInstldHtfxs.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForOnlyCurrentUninstalledItms(sftwrOrHotfix, sdtCal, edtCal, msrNoForInstldDscrptr);
					}else if(CONST_CmpntsHvngSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_CmpntsHvngHtfxs.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForCmpntsHavingSftwrOrHotfixWithMsrDetails(sftwrOrHotfix, sdtCal, edtCal, filterCndtn, msrNoForInstldDscrptr);
					}else if(CONST_CmpntsNtHvngSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_CmpntsNtHvngHtfxs.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForCmpntsNotHavingSftwrOrHotfixWithMsrDetails(sftwrOrHotfix, sdtCal, edtCal, filterCndtn, msrNoForInstldDscrptr);
					}else if(CONST_SftwrsAvlblCmpnts.equalsIgnoreCase(fltrByOptn) || CONST_HtfxsAvlblCmpnts.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForSftwrsOrHtfxsAvlblInCmpntWithMsrDetails(sftwrOrHotfix, sdtCal, edtCal, filterCndtn, msrNoForInstldDscrptr);
					}else if(CONST_SftwrsNtAvlblCmpnts.equalsIgnoreCase(fltrByOptn) || CONST_HtfxsNtAvlblCmpnts.equalsIgnoreCase(fltrByOptn)){
						query = bean.egDb.getQueryForSftwrsOrHtfxsNotAvlblInCmpntWithMsrDetails(sftwrOrHotfix, sdtCal, edtCal, filterCndtn, msrNoForInstldDscrptr);
					}
					
					if(!"".equals(query) && query != null){
						instldRs = bean.egDb.dbselect(query);
					}
				
				
					if(instldRs != null){
						while(instldRs.next()){
							Date instalDtDate = null;
							String trgtHost = instldRs.getString("trgt_host");

							if(allValidCmpntsNm.get(trgtHost) != null){
								String instalDt = null;
								String osNmVal = (trgtHstOsNmVrsn.get(trgtHost) == null) ? null : (String) trgtHstOsNmVrsn.get(trgtHost);
								String cmpntTypeVal = (String) allValidCmpntsNm.get(trgtHost);

								// On the availability pages the selected OS may be a display label; map it back to the raw OS name
								if(fltrByOptn != null && (CONST_AvailableCmpnts.equalsIgnoreCase(fltrByOptn) 
								    || CONST_UnAvailableCmpnts.equalsIgnoreCase(fltrByOptn)
								    || CONST_DashboardReq.equalsIgnoreCase(fltrByOptn))){
									String osNmValLbl = (String)osMap.get(osNmVal);
									if(osNmValLbl != null && osNmValLbl.equalsIgnoreCase(osNm)){
										osNm = osNmVal; 
									}
								}
								
								if (osNm != null && !("All".equalsIgnoreCase(osNm)) && !(osNm.equalsIgnoreCase(osNmVal))){
										continue;
								}

								if (cmpntTyp != null && !("All".equalsIgnoreCase(cmpntTyp)) && !(cmpntTyp.equalsIgnoreCase(cmpntTypeVal))){
									continue;
								}
								String rowInfo = instldRs.getString("info");
								if (rowInfo.startsWith("+")) {
										rowInfo = rowInfo.substring(1);
								}
								if(CONST_UnAvailableCmpnts.equalsIgnoreCase(fltrByOptn)){
									cmpntsNameInfoMap.put(trgtHost.trim(), rowInfo);
								}
								else if(CONST_CurUnInslldSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_CurUnInstldHtfxs.equalsIgnoreCase(fltrByOptn)
								    || CONST_AllUnInslldSftwrs.equalsIgnoreCase(fltrByOptn) || CONST_AllUnInstldHtfxs.equalsIgnoreCase(fltrByOptn)){

									Timestamp uninstalledsDt = instldRs.getTimestamp("uninstalledDate");
									List instldCmpntsWithMsrDtlsLst = new ArrayList();

									instldCmpntsWithMsrDtlsLst.add(trgtHost);
									instldCmpntsWithMsrDtlsLst.add((trgtHstOsNmVrsn.get(trgtHost)==null)?null:(String)trgtHstOsNmVrsn.get(trgtHost));
									instldCmpntsWithMsrDtlsLst.add(rowInfo);
									instldCmpntsWithMsrDtlsLst.add(uninstalledsDt);  

									instldDtlsWithMsrDtlsLst.add(instldCmpntsWithMsrDtlsLst);
									 
									sftwrOrHtfxs.add(rowInfo);
								}
								else{
								    instalDt = instldRs.getString("installDate");
									Timestamp msmtTimeStart = instldRs.getTimestamp("MSMT_TIME_START");

									if(instalDt != null){
										instalDtDate= new SimpleDateFormat("MM/dd/yyyy").parse(instalDt);
									}

	
									List instldCmpntsWithMsrDtlsLst = new ArrayList();
									instldCmpntsWithMsrDtlsLst.add(trgtHost);
									instldCmpntsWithMsrDtlsLst.add((trgtHstOsNmVrsn.get(trgtHost)==null)?null:(String)trgtHstOsNmVrsn.get(trgtHost));
									instldCmpntsWithMsrDtlsLst.add(rowInfo);
									instldCmpntsWithMsrDtlsLst.add(instalDtDate);
									instldCmpntsWithMsrDtlsLst.add(msmtTimeStart);
	
									if (CONST_SOFTWARE.equalsIgnoreCase(sftwrOrHotfix)){
										String version = instldRs.getString("version");
										instldCmpntsWithMsrDtlsLst.add(version);				    					
									}
	
	
									instldDtlsWithMsrDtlsLst.add(instldCmpntsWithMsrDtlsLst);
									sftwrOrHtfxs.add(rowInfo);
								}
							}
						}
						
						// Components without the item get a row with empty dates
						if(CONST_UnAvailableCmpnts.equalsIgnoreCase(fltrByOptn)){
							HashSet avblCmpntsNames = new HashSet(cmpntsNameInfoMap.keySet());
							HashSet allCmpntsNames = new HashSet(trgtHstOsNmVrsn.keySet());
							
							allCmpntsNames.removeAll(avblCmpntsNames);
							
							if(allCmpntsNames != null && allCmpntsNames.size() > 0){
								for(String nm : (Set<String>)allCmpntsNames){
									String osVal = (String)trgtHstOsNmVrsn.get(nm);
									String osLbl = (String)osMap.get(osVal);
								
									List unavlblCmpntsLst = new ArrayList();								
									String trgtHstOsNmVrsn_osVal = (trgtHstOsNmVrsn.get(nm)==null)?null:(String)trgtHstOsNmVrsn.get(nm);
									if(trgtHstOsNmVrsn_osVal.equalsIgnoreCase(osNm)){
										unavlblCmpntsLst.add(nm);
										unavlblCmpntsLst.add(trgtHstOsNmVrsn_osVal);
										unavlblCmpntsLst.add(info);
										unavlblCmpntsLst.add(null);
										unavlblCmpntsLst.add(null);
										unavlblCmpntsLst.add(null);									
										instldDtlsWithMsrDtlsLst.add(unavlblCmpntsLst);
									}
								}
							}
						}
					
						sftwrOrHtfxInstlds.add(instldDtlsWithMsrDtlsLst);
					}			
			}
		}catch (Exception e){
			e.printStackTrace(System.err);
			return new ArrayList();
		} finally {
			try {
				if (instldRs != null){
					instldRs.close();
					instldRs = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return sftwrOrHtfxInstlds;
	}

	public Map getAvailableComponentsInfoCount(Map allValidCmpntsNm, Map trgtHstOsNmVrsn, String sftwrOrHotfix, int msrId, String osNm, String info, String counts) {
		String methodName = "getAvailableComponentsInfoCount";

		Map allInfoWithCount = new TreeMap();
		Map sortedInfoCntMap = new LinkedHashMap();

		ResultSet rs = null;
		EcBasicBean bean = new EcBasicBean();
		bean.getAdapter();
		Map osMap = configTestsInfo.getOSMapping();
		try {
			if(allValidCmpntsNm != null && allValidCmpntsNm.size() > 0){

				String query = bean.egDb.getQueryForSftwrsOrHtfxsAvlblInCmpntNameAndInfo(sftwrOrHotfix, msrId,EgUIUtils.decodeSecurityChar(info));
				int count = allValidCmpntsNm.size();
				
				if(!"".equals(query) && query != null){
					rs = bean.egDb.dbselect(query);
				}

				if(rs != null){
					int value = 0;
					while(rs.next()){
						String trgtHost = rs.getString("trgt_host");
						String infos = rs.getString("info");
						if(infos != null && infos.startsWith("+")){
							infos = infos.substring(1,infos.length());
						}
						
						if (CONST_SOFTWARE.equalsIgnoreCase(sftwrOrHotfix)){
							String versionVal = rs.getString("version");
							if("-".equals(versionVal)){
								versionVal = "N/A";
							}

							infos=infos+"("+versionVal+")";
						}

						if(allValidCmpntsNm.get(trgtHost) != null){
							String osNmVal = (trgtHstOsNmVrsn.get(trgtHost) == null) ? null : (String) trgtHstOsNmVrsn.get(trgtHost);
							
							String osNmValLbl = (String)osMap.get(osNmVal);
							if(osNmValLbl != null && osNm != null && osNmValLbl.equalsIgnoreCase(osNm)){
								osNm = osNmVal; 
							}

							if(osNm != null  && osNmVal.equalsIgnoreCase(osNm)){

								if(allInfoWithCount.get(infos) != null){
									value++;
									allInfoWithCount.put(infos, value);
								}else{
									if(value > 0){
										value = 0;
									}
									value++;
									allInfoWithCount.put(infos, value);
								}
							}
						}
					}
					List sortedInfoCntLst = new ArrayList();
					if(allInfoWithCount != null && allInfoWithCount.size() > 0){
						Set itms = allInfoWithCount.keySet();
						for(String inf : (Set<String>)itms){
							int cnt = (Integer)allInfoWithCount.get(inf);
							sortedInfoCntLst.add(cnt+"@"+inf);
						}
						Collections.sort(sortedInfoCntLst, new SoftwareHotfixCustomSort());
					}
					if(sortedInfoCntLst != null && sortedInfoCntLst.size() > 0){
						if(counts != null && counts.equalsIgnoreCase("All")){							
							for(int p=0;p<sortedInfoCntLst.size();p++){
								String posnVal = (String)sortedInfoCntLst.get(p);
								int sepIdx = posnVal.indexOf("@");
								if (sepIdx > -1){
									sortedInfoCntMap.put(posnVal.substring(sepIdx+1),Integer.parseInt(posnVal.substring(0,sepIdx)));
								}
							}
						}else if(counts != null && !counts.equalsIgnoreCase("All")){
							int chartCount = Integer.parseInt(counts);
							for(int q=0;q<sortedInfoCntLst.size();q++){
								String posnValues = (String)sortedInfoCntLst.get(q);
								int sepIdx = posnValues.indexOf("@");
								if (sepIdx > -1){
									sortedInfoCntMap.put(posnValues.substring(sepIdx+1),Integer.parseInt(posnValues.substring(0,sepIdx)));
								}
								if((chartCount-1) == q){
									break;
								}
							}
						}
					}
				}	
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		} finally {
			try {
				if (rs != null){
					rs.close();
					rs = null;
				}
				bean.releaseAdapter();
			} catch (Exception e) {
				e.printStackTrace(System.err);
			}
		}
		return sortedInfoCntMap;
	}

	public List applyTableColumnFilters(List rowData,Map filterValueMap, String bundle, Map allValidCmpntsNm, String dateFormat) {
		String methodName = "applyTableColumnFilters";
		List results = null;

		if(filterValueMap != null && filterValueMap.size() != 0){			
			results = new ArrayList();

			if (rowData != null && filterValueMap != null){

				Map haveFilterValueColumns = new HashMap();

				for (String filterColumn : (Set<String>)filterValueMap.keySet()){
					String filterValue = (String) filterValueMap.get(filterColumn);
					filterValue = filterValue.toLowerCase();

					if ("COMPONENT_TYPE".equals(filterColumn)){
						haveFilterValueColumns.put(-1, filterValue);
					}else if ("COMPONENT_NAME".equals(filterColumn)){
						haveFilterValueColumns.put(0, filterValue);
					}else if ("OPERATING_SYSTEM".equals(filterColumn)){
						haveFilterValueColumns.put(1, filterValue);
					}else if ("SOFTWARE_NAME".equals(filterColumn)){
						haveFilterValueColumns.put(2, filterValue);
					}else if ("INSTALLED_DATE".equals(filterColumn)){
						haveFilterValueColumns.put(3, filterValue);
					}else if("Agent_CollectedDate".equals(filterColumn)){
						haveFilterValueColumns.put(4, filterValue);
					}else if("VERSION".equals(filterColumn)){
						haveFilterValueColumns.put(5, filterValue);
					}
				}
				
				List palcesLst = new ArrayList();
				palcesLst.addAll((Set<Integer>)haveFilterValueColumns.keySet());

				if(palcesLst != null && palcesLst.size() == 0){
					return rowData;
				}

				EgMappingInfo mappingInfo = new EgMappingInfo(bundle);
				String unknownVal = mappingInfo.getTextDescription("configmgmt.SoftwareHotfix.dashboard.Unknown");
				String nA= mappingInfo.getTextDescription("configmgmt.SoftwareHotfix.dashboard.Not applicable");
				SimpleDateFormat formatedInsDate = new SimpleDateFormat(dateFormat);
				SimpleDateFormat formatedIntime = new SimpleDateFormat(dateFormat+" HH:mm:ss");

				for (int i=0; i<rowData.size(); i++){
					List row = (ArrayList)rowData.get(i);
					boolean passed = true;
					for (int p=0; p<palcesLst.size(); p++){
						try{
							int pos = ((Integer)palcesLst.get(p)).intValue();
							if (pos == -1){
								String trgHst = (String)row.get(0);
								String cmpntType = (String)allValidCmpntsNm.get(trgHst);
								if (cmpntType != null){
									cmpntType = mappingInfo.getComponentTypeDescription(cmpntType);
								}else{
									cmpntType = "";
								}
								cmpntType = cmpntType != null ? cmpntType.toLowerCase() : "";
			
								if(cmpntType.indexOf((String)haveFilterValueColumns.get(pos)) <= -1){
									passed = false;
									break;
								}
							}else{
								if(row.get(pos) == null && (pos==3 || pos==4 || pos==5)){
									if(nA.toLowerCase().indexOf((String) haveFilterValueColumns.get(pos)) <= -1){
										passed = false;
										break;
									}
								}else if (pos==1 && Not_Available.equals((String)row.get(pos))){
									if (unknownVal.toLowerCase().indexOf((String) haveFilterValueColumns.get(pos)) <= -1){
										passed = false;
										break;
									}
								}else if(pos==3){
									String formatedDtApldFltr = formatedInsDate.format((Date)row.get(pos));
									formatedDtApldFltr = formatedDtApldFltr.toLowerCase();
									if(formatedDtApldFltr.indexOf((String)haveFilterValueColumns.get(pos)) <= -1){
										passed = false;
										break;
									}
								}else if(pos==4){
									String formatedtimeApldFltr = formatedIntime.format((Date)row.get(pos));
									formatedtimeApldFltr = formatedtimeApldFltr.toLowerCase();
									if(formatedtimeApldFltr.indexOf((String)haveFilterValueColumns.get(pos)) <= -1){
										passed = false;
										break;
									}
								}else if (((String)row.get(pos)).toLowerCase().indexOf((String) haveFilterValueColumns.get(pos)) <= -1){
									passed = false;
									break;
								}
							}
						}catch (Exception e){
						}
					}
					if (passed){
						results.add(row);
					}
				}
			}			
		}else{
			results = rowData;
		}
		return results;
	}
	
	/**
	 * Prints a timestamped debug line; when a throwable is given, prints its message and stack trace instead.
	 */
	public static void logForDebug(String className, String strMethodName, String flagFor, String strLineToDisplay, Throwable throwableObj) {
		try {
			Date date = new Date();
			SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss.SSS");
			String dateAsString = format.format(date);
	
			if (throwableObj == null){
				System.out.println(dateAsString + " : "+ className+" : "+ strMethodName + ": "+flagFor+" : " + strLineToDisplay);
			}else{
				System.out.println(dateAsString + " : "+ className+ " : "+ strMethodName + ": "+flagFor+" : " + throwableObj.getMessage());
				throwableObj.printStackTrace(System.err);
			}
		} catch (Exception e) {
			e.printStackTrace(System.err);
		}
	}
}
