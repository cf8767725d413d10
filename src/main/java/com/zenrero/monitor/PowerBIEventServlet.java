package com.zenrero.monitor;

import com.eg.EgMappingInfo;
import com.eg.EgTablesInfo;
import com.zenrero.User;
import com.zenrero.util.DateTimeTokenizer;
import com.zenrero.util.StringUtils;

import zenrero.reporter.ErUserData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class PowerBIEventServlet {
	

	SimpleDateFormat sdfDDF = new SimpleDateFormat("dd/MM/yyyy");
	EgServerDashBoardDAO egServerDashboardDao = new EgServerDashBoardDAO();
	
	
	public String processData(HttpServletRequest request)  throws IOException, ServletException {

		JSONObject eventObj = new JSONObject();
		JSONArray eventArray = new JSONArray();
		List<String> compNames = new ArrayList<String>();
		List<String> testNames = new ArrayList<String>();
		try {
			String eventType = request.getParameter("eventType");
			String uname = request.getParameter("uname");
			boolean layerFlag = Boolean.parseBoolean(request.getParameter("layerFlag"));
			String compTypeList = request.getParameter("compTypeList");
			String compNameList = request.getParameter("compNameList");
			String test = request.getParameter("test");
			String layer = request.getParameter("layer");
			String timeline = request.getParameter("timeline");
			String sdate = "";
			// 1 = report test display names instead of internal test names
			int showDN = 1;
			if (request.getParameter("showDisplayName") != null) {
				String show = request.getParameter("showDisplayName");
				if (StringUtils.isNull(show) || show.equalsIgnoreCase("true"))
					showDN = 1;
				else
					showDN = 0;
			}

			EgTablesInfo egi = new EgTablesInfo("manager");
			List layers = new ArrayList();
			User usr = null;
			ErUserData eud = new ErUserData(uname, false);

			if (eud != null) {
				usr = eud.usr;
				if (usr == null)
					usr = eud.getUser(uname);
			}
			List<String> servers = usr.getServers(true);
			EgMappingInfo edd = new EgMappingInfo(usr.getLanguage());
			layer = edd.getReverseLayerDescription(layer);
			ArrayList tests = egi.getTestsForLayer(layer);
			Hashtable timeLineData = new Hashtable();
			Vector viewdata = null;
			EgServerDashboardModel sb = new EgServerDashboardModel(true);

			if (!compTypeList.equalsIgnoreCase("All"))
				viewdata = sb.getLayersForModule(compTypeList, "Custom");

			if (compNameList.equalsIgnoreCase("All Components")) {
				compNames.addAll(servers);
				if (!compTypeList.equalsIgnoreCase("All")) {
					compNames.clear();
					List sNames = usr.getServersForType(compTypeList);
					for (int i = 0; i < sNames.size(); i++) {

						String srv = sNames.get(i).toString();
						compNames.add(srv.substring(srv.indexOf(":") + 1).trim());
					}

				}
			} else {
				compNames.add(compNameList);
			}
			
			if (!StringUtils.isNull(test))
				testNames.add(edd.getReverseTestDescription(test));
			else if (layerFlag) {
				testNames.addAll(tests);
			}
			
			timeLineData = sb.getEventsForPowerBI(compNames,usr, testNames,layer, viewdata, timeline,eventType);
	
			if (eventType.equalsIgnoreCase("getEventCount")) {
				int eventCount = 0;
				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
					String key = itr.next().toString();

					Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
					if (!eventData.isEmpty())
						eventCount = Integer.parseInt(eventData.get("EVENT_COUNT").toString());

					filterObj.put("date", key);
					filterObj.put("eventCount", new Integer(eventCount).toString());
					eventArray.add(filterObj);
					}

				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("eventCount", eventArray);

			} else if (eventType.equalsIgnoreCase("getProblemDuration")) {
				String minDuration = "";
					String maxDuration = "";
					String avgDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventDurationObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if(!eventData.isEmpty()) {
							minDuration = eventData.get("MIN_DURATION").toString();
							maxDuration = eventData.get("MAX_DURATION").toString();
							avgDuration = eventData.get("AVG_DURATION").toString();
						}
						
						 eventDurationObj.put("date",key);
						 eventDurationObj.put("minDuration", minDuration);
						 eventDurationObj.put("maxDuration", maxDuration);
						 eventDurationObj.put("avgDuration", avgDuration);
						 eventArray.add(eventDurationObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				 eventObj.put("problemDuration",eventArray);

			} else if (eventType.equalsIgnoreCase("getProblemDistribution")) {
				String hDuration = "";
				String iDuration = "";
				String lDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventSeverityObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty()) {
							if (eventData.get("HIGH") != null)
								hDuration = eventData.get("HIGH").toString();
							else
								hDuration = "0";

							if (eventData.get("INTERMEDIATE") != null)
								iDuration = eventData.get("INTERMEDIATE").toString();
							else
								iDuration = "0";

							if (eventData.get("LOW") != null)
								lDuration = eventData.get("LOW").toString();
							else
								lDuration = "0";
						}
						eventSeverityObj.put("date", key);
						eventSeverityObj.put("critical", hDuration);
						eventSeverityObj.put("major", iDuration);
						eventSeverityObj.put("minor", lDuration);
						eventArray.add(eventSeverityObj);

					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDistribution", eventArray);

			} else if (eventType.equalsIgnoreCase("getProactiveProblemPercent")) {
				if (!timeLineData.isEmpty()) {

					String percent = "";
					Set<Object> keys = timeLineData.keySet();
					JSONObject filterObj = new JSONObject();
					if (!keys.isEmpty()) {
						Iterator<Object> itr = keys.iterator();
						while (itr.hasNext()) {
							JSONObject proactivePercentObj = new JSONObject();
							String key = itr.next().toString();
							percent = timeLineData.get(key).toString();
							proactivePercentObj.put("date", key);
							proactivePercentObj.put("proactivePercent", percent);
							eventArray.add(proactivePercentObj);

						}
					} else {
						eventObj.put("Message", "No Proactive Problem percent available");
					}
				} else {
					eventObj.put("Message", "No Proactive Problem percent available");
				}

				eventObj.put("proactiveProblemPercent", eventArray);
			}else if (eventType.equalsIgnoreCase("getLayerProactiveProblemPercent")) {
				if (!timeLineData.isEmpty()) {

					String percent = "";
					Set<Object> keys = timeLineData.keySet();
					JSONObject filterObj = new JSONObject();
					if (!keys.isEmpty()) {
						Iterator<Object> itr = keys.iterator();
						while (itr.hasNext()) {
							JSONObject proactivePercentObj = new JSONObject();
							String key = itr.next().toString();
							percent = timeLineData.get(key).toString();
							proactivePercentObj.put("layer",edd.getLayerDescription(key));
							proactivePercentObj.put("proactivePercent", percent);
							eventArray.add(proactivePercentObj);
						}
					} else {
						eventObj.put("Message", "No Proactive Problem percent available");
					}
				} else {
					eventObj.put("Message", "No Proactive Problem percent available");
				}
				
				eventObj.put("proactiveProblemPercent", eventArray);
			} else if (eventType.equalsIgnoreCase("getServerTypeProactiveProblemPercent")) {
				if (!timeLineData.isEmpty()) {

					String percent = "";
					Set<Object> keys = timeLineData.keySet();
					JSONObject filterObj = new JSONObject();
					if (!keys.isEmpty()) {
						Iterator<Object> itr = keys.iterator();
						while (itr.hasNext()) {
							JSONObject proactivePercentObj = new JSONObject();
							String key = itr.next().toString();
							percent = timeLineData.get(key).toString();
							proactivePercentObj.put("componentType",edd.getComponentTypeDescription(key));
							proactivePercentObj.put("proactivePercent", percent);
							eventArray.add(proactivePercentObj);
						}

					} else {
						eventObj.put("Message", "No Proactive Problem percent available");
					}

				} else {
					eventObj.put("Message", "No Proactive Problem percent available");
				}
				eventObj.put("proactiveProblemPercent", eventArray);

			}
			
			else if (eventType.equalsIgnoreCase("getServerNameProactiveProblemPercent")) {
				if (!timeLineData.isEmpty()) {

					String percent = "";
					Set<Object> keys = timeLineData.keySet();
					JSONObject filterObj = new JSONObject();
					if (!keys.isEmpty()) {
						Iterator<Object> itr = keys.iterator();
						while (itr.hasNext()) {
							JSONObject proactivePercentObj = new JSONObject();
							String key = itr.next().toString();
							percent = timeLineData.get(key).toString();
							if(key.indexOf(":NULL")>0)
								key=key.substring(0, key.indexOf(":NULL"));
							proactivePercentObj.put("componentName", key);
							proactivePercentObj.put("proactivePercent", percent);
								eventArray.add(proactivePercentObj);

						}

					} else {
						eventObj.put("Message", "No Proactive Problem percent available");
					}

				} else {
					eventObj.put("Message", "No Proactive Problem percent available");
				}
				eventObj.put("proactiveProblemPercent", eventArray);

			} else if (eventType.equalsIgnoreCase("getTestProblemDistribution")) {
				String hDuration = "";
				String iDuration = "";
				String lDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventSeverityObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty()) {
							if (eventData.get("HIGH") != null)
								hDuration = eventData.get("HIGH").toString();
							else
								hDuration = "0";

							if (eventData.get("INTERMEDIATE") != null)
								iDuration = eventData.get("INTERMEDIATE").toString();
							else
								iDuration = "0";

							if (eventData.get("LOW") != null)
								lDuration = eventData.get("LOW").toString();
							else
								lDuration = "0";
						}
						if (showDN != 0)
							key = edd.getTestDescription(key);
						eventSeverityObj.put("test", key);
						eventSeverityObj.put("critical", hDuration);
						eventSeverityObj.put("major", iDuration);
						eventSeverityObj.put("minor", lDuration);
						eventArray.add(eventSeverityObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDistribution", eventArray);

			}else if (eventType.equalsIgnoreCase("getLayerProblemDistribution")) {
				String hDuration = "";
				String iDuration = "";
				String lDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventSeverityObj = new JSONObject();
						String key = itr.next().toString();
						@SuppressWarnings("unchecked")
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty()) {
							if (eventData.get("HIGH") != null)
								hDuration = eventData.get("HIGH").toString();
							else
								hDuration = "0";

							if (eventData.get("INTERMEDIATE") != null)
								iDuration = eventData.get("INTERMEDIATE").toString();
							else
								iDuration = "0";

							if (eventData.get("LOW") != null)
								lDuration = eventData.get("LOW").toString();
							else
								lDuration = "0";
						}
						eventSeverityObj.put("layer",edd.getLayerDescription(key));
						eventSeverityObj.put("critical", hDuration);
						eventSeverityObj.put("major", iDuration);
						eventSeverityObj.put("minor", lDuration);
						eventArray.add(eventSeverityObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDistribution", eventArray);

			} else if (eventType.equalsIgnoreCase("getServertypeProblemDistribution")) {
				String hDuration = "";
				String iDuration = "";
				String lDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventSeverityObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty()) {
							if (eventData.get("HIGH") != null)
								hDuration = eventData.get("HIGH").toString();
							else
								hDuration = "0";

							if (eventData.get("INTERMEDIATE") != null)
								iDuration = eventData.get("INTERMEDIATE").toString();
							else
								iDuration = "0";

							if (eventData.get("LOW") != null)
								lDuration = eventData.get("LOW").toString();
							else
								lDuration = "0";
						}
						eventSeverityObj.put("componentType",edd.getComponentTypeDescription(key));
						eventSeverityObj.put("critical", hDuration);
						eventSeverityObj.put("major", iDuration);
						eventSeverityObj.put("minor", lDuration);
						eventArray.add(eventSeverityObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDistribution", eventArray);

			} 
            else if (eventType.equalsIgnoreCase("getServernameProblemDistribution")) {
				String hDuration = "";
				String iDuration = "";
				String lDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventSeverityObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty()) {
							if (eventData.get("HIGH") != null)
								hDuration = eventData.get("HIGH").toString();
							else
								hDuration = "0";

							if (eventData.get("INTERMEDIATE") != null)
								iDuration = eventData.get("INTERMEDIATE").toString();
							else
								iDuration = "0";

							if (eventData.get("LOW") != null)
								lDuration = eventData.get("LOW").toString();
							else
								lDuration = "0";
						}
						if(key.indexOf(":NULL")>0)
							key=key.substring(0, key.indexOf(":NULL"));
						eventSeverityObj.put("componentName",key);
						eventSeverityObj.put("critical", hDuration);
						eventSeverityObj.put("major", iDuration);
						eventSeverityObj.put("minor", lDuration);
						eventArray.add(eventSeverityObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDistribution", eventArray);

			}
			else if (eventType.equalsIgnoreCase("getTestEventCount")) {
				int eventCount = 0;
				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						String key = itr.next().toString();

						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty()) {
							eventCount = Integer.parseInt(eventData.get("EVENT_COUNT").toString());
						}
						if (showDN != 0)
							key = edd.getTestDescription(key);

						filterObj.put("test", key);
						filterObj.put("eventCount", new Integer(eventCount).toString());
						eventArray.add(filterObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("eventCount", eventArray);

			}else if (eventType.equalsIgnoreCase("getLayerEventCount")) {
				int eventCount = 0;
				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						String key = itr.next().toString();

						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty())
							eventCount = Integer.parseInt(eventData.get("EVENT_COUNT").toString());

						filterObj.put("layer", edd.getLayerDescription(key));
						filterObj.put("eventCount", new Integer(eventCount).toString());
						eventArray.add(filterObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("eventCount", eventArray);

			} else if (eventType.equalsIgnoreCase("getServertypeEventCount")) {
				int eventCount = 0;
				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						String key = itr.next().toString();

						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty())
							eventCount = Integer.parseInt(eventData.get("EVENT_COUNT").toString());

						filterObj.put("componentType",edd.getComponentTypeDescription(key));
						filterObj.put("eventCount", new Integer(eventCount).toString());
						eventArray.add(filterObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("eventCount", eventArray);

			}else if (eventType.equalsIgnoreCase("getServernameEventCount")) {
				int eventCount = 0;
				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						String key = itr.next().toString();

						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if (!eventData.isEmpty())
							eventCount = Integer.parseInt(eventData.get("EVENT_COUNT").toString());

						if(key.indexOf(":NULL")>0)
							key=key.substring(0, key.indexOf(":NULL"));
						filterObj.put("componentName",key);
						filterObj.put("eventCount", new Integer(eventCount).toString());
						eventArray.add(filterObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("eventCount", eventArray);

			}else if (eventType.equalsIgnoreCase("getTestProblemDuration")) {
				String minDuration = "";
					String maxDuration = "";
					String avgDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventDurationObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if(!eventData.isEmpty()) {
							minDuration = eventData.get("MIN_DURATION").toString();
							maxDuration = eventData.get("MAX_DURATION").toString();
							avgDuration = eventData.get("AVG_DURATION").toString();
						}
						if (showDN != 0)
							key = edd.getTestDescription(key);
						eventDurationObj.put("test",key);
						eventDurationObj.put("minDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(minDuration)));
						eventDurationObj.put("maxDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(maxDuration)));
						eventDurationObj.put("avgDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(avgDuration)));
						eventArray.add(eventDurationObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDuration",eventArray);

			}else if (eventType.equalsIgnoreCase("getLayerProblemDuration")) {
				String minDuration = "";
					String maxDuration = "";
					String avgDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventDurationObj = new JSONObject();
						String key = itr.next().toString();
						@SuppressWarnings("unchecked")
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if(!eventData.isEmpty()) {
							minDuration = eventData.get("MIN_DURATION").toString();
							maxDuration = eventData.get("MAX_DURATION").toString();
							avgDuration = eventData.get("AVG_DURATION").toString();
						}
						eventDurationObj.put("layer",edd.getLayerDescription(key));
						eventDurationObj.put("minDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(minDuration)));
						eventDurationObj.put("maxDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(maxDuration)));
						eventDurationObj.put("avgDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(avgDuration)));
						eventArray.add(eventDurationObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDuration",eventArray);

			}else if (eventType.equalsIgnoreCase("getServertypeProblemDuration")) {
				String minDuration = "";
					String maxDuration = "";
					String avgDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventDurationObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if(!eventData.isEmpty()) {
							minDuration = eventData.get("MIN_DURATION").toString();
							maxDuration = eventData.get("MAX_DURATION").toString();
							avgDuration = eventData.get("AVG_DURATION").toString();
						}
						eventDurationObj.put("componentType",edd.getComponentTypeDescription(key));
						eventDurationObj.put("minDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(minDuration)));
						eventDurationObj.put("maxDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(maxDuration)));
						eventDurationObj.put("avgDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(avgDuration)));
						eventArray.add(eventDurationObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDuration",eventArray);

			}
			
			else if (eventType.equalsIgnoreCase("getServernameProblemDuration")) {
				String minDuration = "";
					String maxDuration = "";
					String avgDuration = "";

				Set<Object> keys = timeLineData.keySet();
				JSONObject filterObj = new JSONObject();
				if (!keys.isEmpty()) {
					Iterator<Object> itr = keys.iterator();
					while (itr.hasNext()) {
						JSONObject eventDurationObj = new JSONObject();
						String key = itr.next().toString();
						Map<Object, Object> eventData = (Map<Object, Object>) timeLineData.get(key);
						if(!eventData.isEmpty()) {
							minDuration = eventData.get("MIN_DURATION").toString();
							maxDuration = eventData.get("MAX_DURATION").toString();
							avgDuration = eventData.get("AVG_DURATION").toString();
						}
						if(key.indexOf(":NULL")>0)
							key=key.substring(0, key.indexOf(":NULL"));
						eventDurationObj.put("componentName",key);
						eventDurationObj.put("minDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(minDuration)));
						eventDurationObj.put("maxDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(maxDuration)));
						eventDurationObj.put("avgDuration", DateTimeTokenizer.getTimeDifference(Long.parseLong(avgDuration)));
						eventArray.add(eventDurationObj);
					}
				} else {
					filterObj.put("Message", "No events available for the provided Criteria");
					eventArray.add(filterObj);
				}
				eventObj.put("problemDuration",eventArray);

			}
		} catch (Exception e) {
				e.printStackTrace();
		}
		return eventObj.toString();
	}
}
