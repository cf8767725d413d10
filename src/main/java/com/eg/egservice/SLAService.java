/*
 * Serves SLA reporting data as JSON over HTTP GET. The class is mapped at the root path and each
 * method at its own subpath. Every handler builds a new ReportDAO from the servlet request, stores
 * it in the slaDao field, and returns the string produced by one DAO method. Most handlers read an
 * sla query parameter that is either a bare SLA name or a "name/part" pair. A pair is split on the
 * slash, the first segment is resolved to an SLA through Util.getSLA, and the second is passed on
 * as an SLO, rule, component or metric name.
 */
package com.eg.egservice;

import com.eg.sla.SLA;
import com.eg.sla.SLO;
import com.eg.sla.Util;
import com.eg.sla.dao.ReportDAO;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

@Path("/")
public class SLAService {

	@Context
	private HttpServletRequest request;

	/**
	 * Overwritten at the start of every handler with a DAO built for that handler's request, so
	 * nothing read from it carries over between calls.
	 */
	private ReportDAO slaDao;

	@GET
	@Path("/homeSLA")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAList(@Context HttpServletRequest request) {
		slaDao = new ReportDAO(request);
		return slaDao.getSLAList();
	}

	@GET
	@Path("/overviewDetails")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLADetailsView(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// A slash selects the SLO-level view. For example, "web/latency" resolves SLA "web" and
		// passes "latency" as the SLO name. Without a slash, the whole-SLA overload is used.
		if (_slaName.indexOf("/") > -1) {
			// split("/") can yield more than two segments for names like "a/b/c"; only the first
			// two are read.
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String sloName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getSLADetailsView(sla, sloName);
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getSLADetailsView(sla);
	}

	@GET
	@Path("/overview")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAOverviewData(@Context HttpServletRequest request) {
		slaDao = new ReportDAO(request);
		return slaDao.getOverview();
	}

	@GET
	@Path("/overview-details")
	@Produces(MediaType.APPLICATION_JSON)
	public String getOverviewDetails(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// With a slash, this endpoint gives the same result as /rule-details for the pair. Without
		// one, it returns the SLA-wide overview detail.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String ruleName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getRuleDetails(sla, ruleName);
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getOverviewDetail(sla);
	}

	@GET
	@Path("/rule-details")
	@Produces(MediaType.APPLICATION_JSON)
	public String getRuleDetails(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// There is no slash check here, so the parameter is expected to be in "sla/rule" form.
		String[] slaNames = _slaName.split("/");
		String slaName = slaNames[0];
		String ruleName = slaNames[1];
		SLA sla = Util.getSLA(slaName);
		return slaDao.getRuleDetails(sla, ruleName);
	}

	@GET
	@Path("/slo-details")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLODetails(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// Only the segment before the first slash is used, so "web" and "web/latency" both return
		// the SLO detail for SLA "web".
		SLA sla = Util.getSLA(_slaName.split("/")[0]);
		return slaDao.getSLODetail(sla);
	}

	@GET
	@Path("/goal")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAGoalData(@Context HttpServletRequest request) {
		slaDao = new ReportDAO(request);
		return slaDao.getGoal();
	}

	@GET
	@Path("/status")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAStatus(@Context HttpServletRequest request) {
		slaDao = new ReportDAO(request);
		return slaDao.getStatus();
	}

	@GET
	@Path("/rules")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLARulesWithData(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("filter") String day) {
		slaDao = new ReportDAO(request);
		SLA sla = Util.getSLA(_slaName);
		// The filter value is passed through unchanged as the day argument.
		return slaDao.getRulesWithData(sla, day);
	}

	@GET
	@Path("/rule")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLARule(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("rule") String _rule) {
		slaDao = new ReportDAO(request);
		// Here the DAO receives the raw SLA and rule names rather than a resolved SLA object.
		return slaDao.getSLARule(_slaName, _rule);
	}

	@GET
	@Path("/components")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAComponentsWithData(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("filter") String day) {
		slaDao = new ReportDAO(request);
		// A slash narrows the result to one component of the SLA. Without one, every component of
		// the SLA is returned for the same day filter.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String componentName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getComponentsWithData(sla, componentName, day);
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getComponentsWithData(sla, day);
	}

	@GET
	@Path("/rules-drilldown")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLOComponentsWithData(@Context HttpServletRequest request,
			@QueryParam("sla") String _slaNameWithMetric) {
		slaDao = new ReportDAO(request);
		// This handler expects "sla/component" form, and unlike /components it has no day filter.
		String[] slaNames = _slaNameWithMetric.split("/");
		String slaName = slaNames[0];
		String componentName = slaNames[1];
		SLA sla = Util.getSLA(slaName);
		return slaDao.getComponentsWithData(sla, componentName);
	}

	@GET
	@Path("/sla-details")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLADetails(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// With a slash, the SLA part alone is resolved and its SLO detail is returned. Without
		// one, the SLA-level detail is returned.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String sloName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getSLODetail(sla);
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getSLADetail(sla);
	}

	@GET
	@Path("/last-24hr")
	@Produces(MediaType.APPLICATION_JSON)
	public String getLast24HoursOfSLA(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// For a pair, the DAO works from the raw names, so the SLA resolved on the next lines is
		// not what the result depends on.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String sloName = slaNames[1];
			SLA baseSLA = Util.getSLA(slaName);
			return slaDao.getLast24HoursOfSLO(slaName, sloName);
		} else {
			return slaDao.getLast24HoursOfSLA(_slaName);
		}
	}

	@GET
	@Path("/last-24hr-slo")
	@Produces(MediaType.APPLICATION_JSON)
	public String getLast24HoursOfSLO(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// Same result as the slash branch of /last-24hr, but the parameter must contain a slash
		// here.
		String[] slaNames = _slaName.split("/");
		String slaName = slaNames[0];
		String sloName = slaNames[1];
		return slaDao.getLast24HoursOfSLO(slaName, sloName);
	}

	@GET
	@Path("/last-24hr/rule")
	@Produces(MediaType.APPLICATION_JSON)
	public String getLast24HoursOfSLA(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("rule") String _rule) {
		slaDao = new ReportDAO(request);
		// This overload takes the rule as its own query parameter instead of reading it from the
		// sla value.
		return slaDao.getLast24HoursOfSLA(_slaName, _rule);
	}

	@GET
	@Path("/history")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAHistory(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// With a slash, the second segment is looked up as a metric on the resolved SLA and the
		// day-wise history is limited to that metric.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String metricName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getDaywiseSLOHistory(sla, sla.getEgSLAMetric(metricName));
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getDaywiseHistory(sla);
	}

	@GET
	@Path("/component-history")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLOHistory(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// The /history logic with the slash case always taken, so the parameter must be in
		// "sla/metric" form.
		String[] slaNames = _slaName.split("/");
		String slaName = slaNames[0];
		String metricName = slaNames[1];
		SLA sla = Util.getSLA(slaName);
		return slaDao.getDaywiseSLOHistory(sla, sla.getEgSLAMetric(metricName));
	}

	@GET
	@Path("/history-period")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAHistory(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("period") String period) {
		slaDao = new ReportDAO(request);
		// The period string is forwarded unchanged. With a slash, history is restricted to the
		// named metric of the SLA.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String metricName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getDaywiseHistory(sla, sla.getEgSLAMetric(metricName), period);
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getDaywiseHistory(sla, period);
	}

	@GET
	@Path("/history-details")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAHistoryDetail(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("period") String period) {
		slaDao = new ReportDAO(request);
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String metricName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			// The trailing false is passed in both branches, so this endpoint always calls
			// getHistory with that flag unset.
			return slaDao.getHistory(sla, sla.getEgSLAMetric(metricName), period, false);
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getHistory(sla, period, false);
	}

	@GET
	@Path("/history-any")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAHistoryPeriod(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("from") String from, @QueryParam("to") String to) {
		slaDao = new ReportDAO(request);
		// The literal "any" is passed with the from/to bounds in both branches. This separates the
		// explicit-range history call from the period-based call on /history-period.
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String metricName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getDaywiseHistory(sla, sla.getEgSLAMetric(metricName), from, to, "any");
		}
		SLA sla = Util.getSLA(_slaName);
		return slaDao.getDaywiseHistory(sla, from, to, "any");
	}

	@GET
	@Path("/multi-graph")
	@Produces(MediaType.APPLICATION_JSON)
	public String getMultiGraphData(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("period") String days) {
		slaDao = new ReportDAO(request);
		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String metricName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			return slaDao.getDayAndRuleWiseHistory(sla, sla.getEgSLAMetric(metricName), days);
		}
		SLA sla = Util.getSLA(_slaName);
		// A null metric asks the DAO for rule-wise history across the whole SLA rather than a
		// single metric.
		return slaDao.getDayAndRuleWiseHistory(sla, null, days);
	}

	@GET
	@Path("/config")
	@Produces(MediaType.APPLICATION_JSON)
	public String getSLAConfiguration(@Context HttpServletRequest request, @QueryParam("sla") String _slaName) {
		slaDao = new ReportDAO(request);
		// The SLA name is handed to the DAO as given, with no split on a slash.
		return slaDao.getSLARulesConfigDetails(_slaName);
	}

	@GET
	@Path("/alerts")
	@Produces(MediaType.APPLICATION_JSON)
	public String getAlerts() {
		// This handler has no request parameter, so it builds the DAO from the injected request
		// field.
		slaDao = new ReportDAO(request);
		return slaDao.getAlerts();
	}

	@GET
	@Path("/graph-rules")
	@Produces(MediaType.APPLICATION_JSON)
	public String getGraphData(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("slo") String metricId, @QueryParam("testMetric") String testMetric) {
		slaDao = new ReportDAO(request);
		SLA sla = Util.getSLA(_slaName);
		// Unlike most handlers, the SLO identifier arrives in its own slo query parameter rather
		// than after a slash in sla.
		SLO shm = sla.getEgSLAMetric(metricId);
		return slaDao.getGraphData(sla, shm, testMetric, "rulesGraph");
	}

	@GET
	@Path("/graph-components")
	@Produces(MediaType.APPLICATION_JSON)
	public String getComponentGraphData(@Context HttpServletRequest request, @QueryParam("sla") String _slaName,
			@QueryParam("server") String serverName) {
		slaDao = new ReportDAO(request);

		if (_slaName.indexOf("/") > -1) {
			String[] slaNames = _slaName.split("/");
			String slaName = slaNames[0];
			String metricName = slaNames[1];
			SLA sla = Util.getSLA(slaName);
			SLO shm = sla.getEgSLAMetric(metricName);
			// The slash branch adds a trailing true and uses the metric-scoped overload. Both
			// branches tag the request as "componentsGraph".
			return slaDao.getGraphData(sla, shm, serverName, "componentsGraph", true);
		}
		SLA sla = Util.getSLA(_slaName);
		// Without a slash, no SLO is resolved, and the graph covers the whole SLA for the given
		// server.
		return slaDao.getGraphData(sla, serverName, "componentsGraph");
	}

}
