package zenrero.reporter;
import com.eg.EgReportInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Buckets per-server measure values into ranges for the CITRIX_USER_ACTIVITY_REPORT distribution.
 * It keeps per-measure state in the Hashtable fields between the two passes.
 */
public class ErCtxUserActivityBean extends ErBasicBean {
	ErUtils utils = new ErUtils();
	EgReportInfo reportInfo = new EgReportInfo("manager");

	Hashtable rangeServers = new Hashtable();
	Hashtable rangeServerPairs = new Hashtable();
	Hashtable measValue = new Hashtable();
	Hashtable measRange = new Hashtable();
	Hashtable graph_ht = new Hashtable();

	/**
	 * graph_ht maps a measure name to a Vector of rows. Each row holds the server name at index 0
	 * and a Float value at index 1. measValue is rebuilt on every call, but measRange,
	 * rangeServers and rangeServerPairs are only added to.
	 */
	public HashMap collectDistributionData() {
		Hashtable filter_ht = new Hashtable();
		Hashtable measMin_ht = new Hashtable();
		Hashtable noDataSt_ht = new Hashtable();
		measValue = new Hashtable();
		if (graph_ht != null && !graph_ht.isEmpty()) {
			Enumeration measNames = graph_ht.keys();
			while (measNames.hasMoreElements()) {
				Vector graph_vt = new Vector();
				String mName = (String) measNames.nextElement();
				graph_vt = (Vector) graph_ht.get(mName);
				ArrayList minimizeList = new ArrayList();
				Hashtable noDataSt_ht1 = new Hashtable();
				if (graph_vt != null && !graph_vt.isEmpty()) {
					for (int count = 0; count < graph_vt.size(); count++) {
						Vector graphData_vt = (Vector) graph_vt.get(count);
						String serverName = "";
						String measValue2 = "";
						boolean nodataflag = false;
						if (graphData_vt != null && !graphData_vt.isEmpty()) {
							serverName = (String) graphData_vt.get(0);
							Float sl_dt = (Float) graphData_vt.get(1);
							measValue2 = String.valueOf(sl_dt);
							// A value of -5 prints as "-5.0" and marks a server with no data. That
							// server is kept out of both the range bounds and the value groups.
							if(!measValue2.equals("-5.0")){
								// Holds each distinct value once, so repeated values do not affect
								// the min and max.
								if (!minimizeList.contains(new Float(measValue2))) {
									minimizeList.add(new Float(measValue2));
								}
								}
							else{
								nodataflag = true;
							}
						}
							if(nodataflag==false)
							{
							if (measValue.isEmpty()) {
								Vector serverList_vt1 = new Vector();
								serverList_vt1.add(serverName);
								Hashtable range_ht1 = new Hashtable();
								range_ht1.put(measValue2, serverList_vt1);
								measValue.put(mName, range_ht1);

							}

							else if (measValue.containsKey(mName)) {
								Hashtable measValuesEach_ht = (Hashtable) measValue.get(mName);
								if (measValuesEach_ht.containsKey(measValue2)) {
									Vector serverList_vt = new Vector();
									serverList_vt = (Vector) measValuesEach_ht.get(measValue2);
									if (!serverList_vt.contains(serverName)) {
										serverList_vt.add(serverName);
									}
									measValuesEach_ht.put(measValue2, serverList_vt);
									measValue.put(mName, measValuesEach_ht);
								} else {
									Vector serverList_vt1 = new Vector();
									serverList_vt1.add(serverName);
									measValuesEach_ht.put(measValue2, serverList_vt1);
									measValue.put(mName, measValuesEach_ht);
								}
							} else {
								Hashtable range_ht1 = new Hashtable();
								Vector serverList_vt1 = new Vector();
								serverList_vt1.add(serverName);
								range_ht1.put(measValue2, serverList_vt1);
								measValue.put(mName, range_ht1);
							}

						}

					}
				}
				filter_ht.put(mName, minimizeList);

			}

		}

		// calculate difference
		if (filter_ht != null && !filter_ht.isEmpty()) {
			Enumeration selectedMeas = filter_ht.keys();
			while (selectedMeas.hasMoreElements()) {
				String mName = (String) selectedMeas.nextElement();
				ArrayList val = (ArrayList) filter_ht.get(mName);
				boolean isDifferenceSame = true;
				if (val != null && !val.isEmpty()) {
					// Sorting and then reversing leaves the list descending, so index 0 is the max
					// and the last index is the min.
					Collections.sort(val);
					Collections.reverse(val);
					Float max = (Float) val.get(0);
					Float min = (Float) val.get(val.size() - 1);

					String maxValueString = String.valueOf(max);
					String minValueString = String.valueOf(min);

					float maxValueFloat = Float.parseFloat(maxValueString);
					float minValueFloat = Float.parseFloat(minValueString);

					float difference = 0;
					float increment = 0;

					// Adding 2 to the top bound keeps the difference above zero when every value
					// is equal. The same happens when the integer parts of max and min differ.
					if (maxValueFloat == minValueFloat) {
						maxValueFloat = maxValueFloat + 2;
					} else {
						int firstFromMax = Float.valueOf(maxValueString.substring(0, maxValueString.indexOf("."))).intValue();
						int firstFromMin = Float.valueOf(minValueString.substring(0, minValueString.indexOf("."))).intValue();
						if (firstFromMax == firstFromMin) {
							isDifferenceSame = true;
						} else {
							maxValueFloat = maxValueFloat + 2;
						}
					}
					// For values 3.0 and 10.5, the integer parts differ, so max becomes 12.5 and
					// the difference is 9.5.
					difference = maxValueFloat - Float.parseFloat(minValueString);
					
					// The bar count comes from report configuration. A value that is not numeric
					// throws NumberFormatException.
					int barCnt = Integer.parseInt(reportInfo.getNoOfBars("CITRIX_USER_ACTIVITY_REPORT", "dist"));
					float incre1 = (difference) / (barCnt);
					float incre2 = Float.parseFloat(utils.round(incre1, 2));
					// With 5 bars, 9.5/5 = 1.9, which rounds to a width of 2. That gives 3.0-5.0,
					// 5.0-7.0, 7.0-9.0, 9.0-11.0 and 11.0-13.0, stopping once the start passes
					// 10.5+2.
					int increment1 = (int) Math.round(incre2);

					Vector range = new Vector();
					// A whole-number width of 0 means the spread is below half a unit per bar, so
					// the fractional width incre2 is used instead.
					if (increment1 == 0) {
						float minVal1 = Float.parseFloat(minValueString);
						float minVal = Float.parseFloat(utils.round(minVal1, 2));
						float maxVal1 = Float.parseFloat(maxValueString) + 2;
						float maxVal = Float.parseFloat(utils.round(maxVal1, 2));
						int counter = 0;
						boolean labeled = false;
						// A zero step would never end the loop, so a width that rounds to 0.00
						// skips it.
						if (incre2 > 0) {

							for (float startIncrement = minVal; startIncrement <= maxVal; startIncrement = startIncrement + incre2) {
								labeled = true;
								counter++;
								range.add(Double.parseDouble(utils.round(startIncrement, 2)) + "-" + Double.parseDouble(utils.round(startIncrement + incre2, 2)));
								
							}
						}
						// If no range was produced, one catch-all label "<max+3" is used instead.
						if (!labeled) {
								range.add("<" + Double.parseDouble(utils.round(maxVal + 1, 2))); 
						}
					} else {
						float minVal1 = Float.parseFloat(minValueString);
						float minVal = Float.parseFloat(utils.round(minVal1, 2));
						float maxVal1 = Float.parseFloat(maxValueString) + 2;
						float maxVal = Float.parseFloat(utils.round(maxVal1, 2));
						int counter = 0;
						boolean labeled = false;

						for (float startIncrement = minVal; startIncrement <= maxVal; startIncrement = startIncrement + increment1) {
							labeled = true;
							counter++;
							
							range.add(Double.parseDouble(utils.round(startIncrement, 2)) + "-" + Double.parseDouble(utils.round(startIncrement + increment1, 2)));
						}
						if (!labeled) {
								range.add("<" + Double.parseDouble(utils.round(maxVal + 1, 2)));
						}
					}

					
					measRange.put(mName, range);

				} else {
					// A measure whose servers all had no data gets an empty range list and ends up
					// with no buckets.
					measRange.put(mName, new Vector());
				}

			}

			// This must run after measRange is filled, because it parses those labels back into
			// numbers.
			calculateDistributionData();
		}

		return formatDistributionData();
	}
	 /**
	  * For each measure, adds the number of servers sharing each distinct value to every range
	  * label that contains that value. It also records which servers fall in each range.
	  */
	 public void calculateDistributionData(){
			if (measValue != null) {
				Enumeration measNames = measValue.keys();
				while (measNames.hasMoreElements()) {

					String measName = (String) measNames.nextElement();
					Hashtable ranges = new Hashtable();
					Hashtable intervalServersPairs = new Hashtable();
					Hashtable measRangeServers = (Hashtable) measValue.get(measName);
					Vector range_vt = (Vector) measRange.get(measName);
					if (measRangeServers != null) {
						Enumeration measRangeNames = measRangeServers.keys();
						while (measRangeNames.hasMoreElements()) {
							String measValue2 = (String) measRangeNames.nextElement();
							Vector servers_vt = (Vector) measRangeServers.get(measValue2);
							// This is the number of servers that reported exactly this value.
							int sCount = servers_vt.size();
							if (range_vt != null && !range_vt.isEmpty()){
								for (int rCount = 0; rCount < range_vt.size(); rCount++) {
									String rangeEach = (String) range_vt.get(rCount);
									if (rangeEach != null && !rangeEach.equals("")) {
										if (rangeEach.indexOf("<") > -1) {
											String minVal = "";
											if (rangeEach.indexOf("<") > -1) {
												minVal = rangeEach.substring(rangeEach.indexOf("<") + 1);
											}
											if (rangeEach.indexOf("<") > -1) {
												float dt1 = Float.parseFloat(measValue2);
												float dt2 = Float.parseFloat(minVal);
												// A "<x" label includes values equal to x.
												if (dt1 <= dt2) {
													if (ranges.isEmpty()) {
														ranges.put(rangeEach, new Integer(sCount));
														intervalServersPairs.put(rangeEach, servers_vt);
													} else if (ranges.containsKey(rangeEach)) {
														String count = String.valueOf((Integer) ranges.get(rangeEach));
														String sCountStr = String.valueOf(sCount);
														int sCount1 = Integer.parseInt(count) + Integer.parseInt(sCountStr);
														ranges.put(rangeEach, new Integer(sCount1));
														Vector existServers = (Vector) intervalServersPairs.get(rangeEach);
														for (int m = 0; m < servers_vt.size(); m++) {
															existServers.add(servers_vt.get(m));
														}
														intervalServersPairs.put(rangeEach, existServers);
													} else {
														ranges.put(rangeEach, new Integer(sCount));
														intervalServersPairs.put(rangeEach, servers_vt);
													}
												} else {
													ranges.put(rangeEach, new Integer(0));
													intervalServersPairs.put(rangeEach, new Vector());
												}
											}
										} else if (rangeEach.indexOf(">") > -1) {
											String minVal = "";
											if (rangeEach.indexOf(">") > -1) {
												minVal = rangeEach.substring(rangeEach.indexOf(">") + 1);
											}
											float dt1 = Float.parseFloat(measValue2);
											float dt2 = Float.parseFloat(minVal);
											if (dt1 >= dt2) {
												if (ranges.isEmpty()) {
													ranges.put(rangeEach, new Integer(sCount));
												} else if (ranges.containsKey(rangeEach)) {
													String count = String.valueOf((Integer) ranges.get(rangeEach));
													String sCountStr = String.valueOf(sCount);
													int sCount1 = Integer.parseInt(count) + Integer.parseInt(sCountStr);
													ranges.put(rangeEach, new Integer(sCount1));
												} else {
													ranges.put(rangeEach, new Integer(sCount));
												}

											} else {
												ranges.put(rangeEach, new Integer(0));
											}
										} else if (rangeEach.indexOf("-") > -1) {
											String minVal = rangeEach.substring(0, rangeEach.indexOf("-"));
											String maxVal = rangeEach.substring(rangeEach.indexOf("-") + 1);
											float dt1 = Float.parseFloat(measValue2);
											float dt2 = Float.parseFloat(minVal);
											float dt3 = Float.parseFloat(maxVal);
											// Ranges are half-open, so a value on a shared
											// boundary such as 5.0 is counted only in 5.0-7.0.
											if (dt1 >= dt2 && dt1 < dt3) {
												if (ranges.isEmpty()) {
													ranges.put(rangeEach, new Integer(sCount));
													intervalServersPairs.put(rangeEach, servers_vt);
												} else if (ranges.containsKey(rangeEach)) {
													String count = String.valueOf((Integer) ranges.get(rangeEach));
													String sCountStr = String.valueOf(sCount);
													int sCount1 = Integer.parseInt(count) + Integer.parseInt(sCountStr);
													ranges.put(rangeEach, new Integer(sCount1));
													Vector existServers = (Vector) intervalServersPairs.get(rangeEach);
													for (int m = 0; m < servers_vt.size(); m++) {
														// Each server name is listed only once per "a-b"
														// range, even when it reported several values.
														if (!existServers.contains(servers_vt.get(m)))
															existServers.add(servers_vt.get(m));
													}
													intervalServersPairs.put(rangeEach, existServers);
												} else {
													ranges.put(rangeEach, new Integer(sCount));
													intervalServersPairs.put(rangeEach, servers_vt);
												}

											} else {
												// A range with no matching value still gets a zero
												// count and an empty server list, so every label
												// appears in the result.
												if (ranges.isEmpty()) {
													ranges.put(rangeEach, new Integer(0));
													intervalServersPairs.put(rangeEach, new Vector());
												} else if (!ranges.containsKey(rangeEach)) {
													ranges.put(rangeEach, new Integer(0));
													intervalServersPairs.put(rangeEach, new Vector());
												}

											}
										} else {
											ranges.put(rangeEach, new Integer(0));
											intervalServersPairs.put(rangeEach, new Vector());
										}

									}
								}
							}
						}
						// These are stored per measure and read later alongside measRange.
						rangeServers.put(measName, ranges);
						rangeServerPairs.put(measName, intervalServersPairs);
					}

				}
			}
		}

}
