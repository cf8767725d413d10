package com.eg;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import net.sf.json.JSONArray;

public class DiffUiCosmetic {
	public static final String mapKeyForPrv = "prvVluWithCosmeticTag";
	public static final String mapKeyForPrsnt = "prsntVluWithCosmeticTag";

	private static final String brTag = "</br>";
	private static final String addtnlStringSprtr = "|Diff#";

	private static final String BOLD_STRT_TG_FOR_INSERT_LGHT_THM = "<b style=\"color:#0a640e\">";
	private static final String BOLD_STRT_TG_FOR_DELETE_LGHT_THM = "<b style=\"color:#ff1804\">";
	private static final String BOLD_STRT_TG_FOR_CHANGE_LGHT_THM = "<b style=\"color:#0013f9\">";
	
    private static final String BOLD_STRT_TG_FOR_INSERT_DRK_THM = "<b style=\"color:#02c807\">";
    private static final String BOLD_STRT_TG_FOR_DELETE_DRK_THM = "<b style=\"color:#fe3b26\">";
    private static final String BOLD_STRT_TG_FOR_CHANGE_DRK_THM = "<b style=\"color:#1481fe\">";
    
    // Here dynamic based on theme
    private static String BOLD_STRT_TG_FOR_INSERT = "<b style=\"color:#0a640e\">";
    private static String BOLD_STRT_TG_FOR_DELETE = "<b style=\"color:#ff1804\">";
    private static String BOLD_STRT_TG_FOR_CHANGE = "<b style=\"color:#0013f9\">";
	
	private static final String BOLD_END_TG = "</b>";
	
	private static Map ignoreCosmeticsFor = new HashMap() {{
		put("[N/PV]","[N/PV]");
		put("[N/A]","[N/A]");
		put("[NPV]","[NPV]");
	}};

	
	public static void main(String args[]) {
		DiffUiCosmetic obj = new DiffUiCosmetic();
		obj.applyDiffCosmetic("Yes", "SampleTest", null, false);
	}
	
	public DiffUiCosmetic() {
		// Default Light Theme
	}
	
	public DiffUiCosmetic (String uiTheme) {
		if("Dark".equalsIgnoreCase(uiTheme)) {
		      BOLD_STRT_TG_FOR_INSERT = BOLD_STRT_TG_FOR_INSERT_DRK_THM;
		      BOLD_STRT_TG_FOR_DELETE = BOLD_STRT_TG_FOR_DELETE_DRK_THM;
		      BOLD_STRT_TG_FOR_CHANGE = BOLD_STRT_TG_FOR_CHANGE_DRK_THM;
		} else if("Light".equalsIgnoreCase(uiTheme)) {
		      BOLD_STRT_TG_FOR_INSERT = BOLD_STRT_TG_FOR_INSERT_LGHT_THM;
		      BOLD_STRT_TG_FOR_DELETE = BOLD_STRT_TG_FOR_DELETE_LGHT_THM;
		      BOLD_STRT_TG_FOR_CHANGE = BOLD_STRT_TG_FOR_CHANGE_LGHT_THM;
		}
	}
	
	/**
	 * Marks up the differences between a previous and a present value
	 * (plain strings or JSON arrays of strings).
	 */
	public Map applyDiffCosmetic(Object prv, Object prsnt, Integer mode, boolean htmlMode) {
		Map returnMap = new HashMap();
		if((((prv instanceof String && prsnt instanceof String)) || prsnt == null)) {
			returnMap = applyDiffCosmetic((String)prv,(String)prsnt,mode,false,htmlMode);	
		}else if((prv instanceof JSONArray && prsnt instanceof JSONArray)) {
			returnMap = applyDiffCosmetic((JSONArray)prv,(JSONArray)prsnt,mode,htmlMode);
		}
		return returnMap;
	}

	private Map applyDiffCosmetic(String prv, String prsnt, Integer mode, boolean configurationToss, boolean htmlMode) {
		Object prvValue = null;
		Object prsntValue = null;
		Map returnMap = new HashMap();
		returnMap.put(mapKeyForPrv, prvValue);
		returnMap.put(mapKeyForPrsnt, prsntValue);
		try {
			if(prsnt != null && !prsnt.equals("") && prsnt.indexOf(addtnlStringSprtr)>-1){
				prsnt = prsnt.substring(0,prsnt.indexOf(addtnlStringSprtr));
			}
			if(prv != null && prv.equalsIgnoreCase("yes") && ((prsnt != null && !prsnt.equalsIgnoreCase("No") && !prv.equalsIgnoreCase(prsnt)))){
				if(!htmlMode) {
					returnMap.put(mapKeyForPrv, BOLD_STRT_TG_FOR_DELETE+prv+ BOLD_END_TG);
					returnMap.put(mapKeyForPrsnt, BOLD_STRT_TG_FOR_INSERT+prsnt+BOLD_END_TG);
				} else {
					returnMap.put(mapKeyForPrv, "<del>"+prv+"</del>");
					returnMap.put(mapKeyForPrsnt, "<ins>"+prsnt+"</ins>");
				}
			}
			else if (prsnt != null && !prsnt.equals("")){
				StringBuilder prvPrefix = new StringBuilder();
				StringBuilder prsntPrefix = new StringBuilder();
				EgTextDiff diffUtil = new EgTextDiff();
				String text1 = (ignoreCosmeticsFor.get(prv) == null)? prv : "";
				String text2 = (ignoreCosmeticsFor.get(prsnt) == null)? prsnt : "";
				LinkedList<EgTextDiff.Diff> list = diffUtil.diff_main(text1,text2);
				ListIterator<EgTextDiff.Diff> itr = list.listIterator();
				int prvSize  = 0;
				int prsntSize = 0;
				while (itr.hasNext()) {
					EgTextDiff.Diff diff = itr.next();
					String text = diff.text;
					int textSize = text.length(); 
					switch(diff.operation) {
					case INSERT:{
						if(!htmlMode) {
							prsntPrefix.append(BOLD_STRT_TG_FOR_INSERT+text+ BOLD_END_TG);
						} else {
							prsntPrefix.append("<ins>"+text+"</ins>");
						}
						prsntSize = prsntSize + textSize;
						break;
					}
					case DELETE:{
						if(itr.hasNext()) {
							EgTextDiff.Diff next = itr.next();
							if("INSERT".equals(next.operation.name())) {
								if(!htmlMode) {
									prvPrefix.append(BOLD_STRT_TG_FOR_CHANGE+text+ BOLD_END_TG);
									prsntPrefix.append(BOLD_STRT_TG_FOR_CHANGE+next.text+ BOLD_END_TG);
								} else {
									prvPrefix.append("<del>"+text+"</del>");
									prsntPrefix.append("<ins>"+next.text+"</ins>");
								}
								prvSize = prvSize + textSize;
								prsntSize = prsntSize + next.text.length();
							}else {
								// step back so the following diff is handled in the next iteration
								EgTextDiff.Diff prev = itr.previous();
								if(!htmlMode) {
									prvPrefix.append(BOLD_STRT_TG_FOR_DELETE+text+ BOLD_END_TG);
								} else {
									prvPrefix.append("<del>"+text+"</del>");
								}
								prvSize = prvSize + textSize;
							}
						}else {
							if(!htmlMode) {
								prvPrefix.append(BOLD_STRT_TG_FOR_DELETE+text+ BOLD_END_TG);
							} else {
								prvPrefix.append("<del>"+text+"</del>");
							}
							prvSize = prvSize + textSize;
						}
						break;
					}
					case EQUAL:{
						prvPrefix.append(text);
						prsntPrefix.append(text);
						prvSize = prvSize + textSize;
						prsntSize = prsntSize + textSize;
						break;
					}
					default:
						break;
					}
				}
				if(ignoreCosmeticsFor.get(prv) != null) {
					returnMap.put(mapKeyForPrv, prv);
				}else {
					returnMap.put(mapKeyForPrv, prvPrefix.toString());
				}
				if(ignoreCosmeticsFor.get(prsnt) != null) {
					returnMap.put(mapKeyForPrsnt, prsnt);
				}else {
					returnMap.put(mapKeyForPrsnt, prsntPrefix.toString());
				}
			}else {
				if(!htmlMode) {
					if(ignoreCosmeticsFor.get(prv) != null) {
						returnMap.put(mapKeyForPrv, prv);
						returnMap.put(mapKeyForPrsnt, new StringBuilder().append(BOLD_STRT_TG_FOR_INSERT).append("-").append(BOLD_END_TG).toString());
					}else {
						returnMap.put(mapKeyForPrv, BOLD_STRT_TG_FOR_CHANGE+prv+ BOLD_END_TG);
						returnMap.put(mapKeyForPrsnt, new StringBuilder().append(BOLD_STRT_TG_FOR_CHANGE).append("-").append(BOLD_END_TG).toString());
					}
				} else {
					if(ignoreCosmeticsFor.get(prv) != null) {
						returnMap.put(mapKeyForPrv, prv);
						returnMap.put(mapKeyForPrsnt, "<ins>-</ins>");
					}else {
						returnMap.put(mapKeyForPrv, "<del>"+prv+"</del>");
						returnMap.put(mapKeyForPrsnt, "<ins>-</ins>");
					}					
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return returnMap;
	}


	public Map applyDiffCosmetic(JSONArray prvValues, JSONArray prsntValues, Integer mode, boolean htmlMode) {
		Object prvValue = null;
		Object prsntValue = null;
		JSONArray prvArray = new JSONArray();
		JSONArray prsntArray = new JSONArray();
		Map returnMap = new HashMap();
		returnMap.put(mapKeyForPrv, prvValue);
		returnMap.put(mapKeyForPrsnt, prsntValue);
		try {
			if(prvValues != null && prsntValues != null) {
				if(prvValues.size() == prsntValues.size()) {
					for(int iter = 0;iter < prvValues.size();iter++) {
						returnMap = applyDiffCosmetic((String)prvValues.get(iter),(String)prsntValues.get(iter),mode,false, htmlMode);
						prvArray.add(returnMap.get(mapKeyForPrv));
						prsntArray.add(returnMap.get(mapKeyForPrsnt));
					}
					if(prvArray != null && prsntArray != null) {
						returnMap.put(mapKeyForPrv, prvArray);
						returnMap.put(mapKeyForPrsnt, prsntArray);
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return returnMap;
	}
}
