/*
 * Maps HTTP routes onto calls of an AnalyticsServiceImpl, with one endpoint per analytics query.
 * Every endpoint except getDummyData reads the user and pwd request headers and passes user
 * through util.getDecodedStr. It then hands the result to the service, and POST routes also pass
 * the raw request body as a string. The service's Response is returned as is, so status codes and
 * payload shape are decided there. Grouped routes such as /getProblemDistribution/test and
 * /getEventCount/layer share one service method and differ only in a string literal that names the
 * calling endpoint.
 */
package com.eg.egservice;

import com.eg.egservice.util.CommonUtilities;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

/**
 * Root resource (exposed at "/" Path)
 */
@Path("/")
public class analytics {

    /**
     * Helper used by every endpoint of this instance. Only its getDecodedStr is called here, and
     * it turns the raw user header into the value each service call receives.
     */
    CommonUtilities util =  new CommonUtilities();
    /**
     * Each endpoint delegates to this one service object. Each instance of this resource builds
     * its own, rather than receiving one from outside.
     */
    AnalyticsServiceImpl analyticsServiceImpl = new AnalyticsServiceImpl();

    /**
     * Returns a fixed string without reading headers or calling the service, so a response here
     * shows only that requests are routed to this class.
     */
    @GET
    @Path("/getDummyData")
    @Produces(MediaType.APPLICATION_JSON)
    public String getDummyData(){
        return "This is from eG manager.";
    }

    /**
     * GET with no body: only the decoded user header reaches the service, so the alarm count
     * cannot depend on anything else the client sends.
     */
    @GET
    @Path("/getAlarmCount")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAlarmCount(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getAlarmCount(decodedStr);
    }

    /**
     * On POST routes, JAX-RS binds the whole request entity to the unannotated String parameter
     * without parsing it. That text is handed on unchanged as jsonteststr, so any JSON structure
     * is interpreted by the service.
     */
    @POST
    @Path("/getLiveMeasure")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLiveMeasure(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        // Decoding always happens before the service call. If the user header is absent, JAX-RS
        // supplies null, and getDecodedStr's handling of null decides what the service sees.
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getLiveMeasure(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getTestData")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLiveData(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        // The route is /getTestData but the Java method and the service method it reaches are both
        // named getLiveData. Clients address the route, so renaming the Java method does not
        // change the URL.
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getLiveData(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getTrendData")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTrendData(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getLiveData(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getThresholdData")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getThresholdData(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getLiveData(decodedStr, jsonteststr);
    }

    /**
     * The body is forwarded untouched to getCustomQuery. Whatever query content it carries is read
     * and checked by the service, not by this class.
     */
    @POST
    @Path("/getCustomQuery")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getCustomQuery(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getCustomQuery(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getHistoricalData")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getHistoricalData(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        // No check of the body happens here. Malformed or empty input reaches the service as
        // whatever text the client sent.
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getHistoricalData(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getDiagnosisData")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDiagnosisData(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getDiagnosisData(decodedStr, jsonteststr);
    }

    /**
     * One-to-one delegation: the route name, the Java method and the service method all share the
     * getTopNData name.
     */
    @POST
    @Path("/getTopNData")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTopNData(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getTopNData(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getInfraHealth")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInfraHealth(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getInfraHealth(decodedStr, jsonteststr);
    }

    /**
     * Calls a service method of its own rather than going through getProblemDistribution with a
     * variant literal like the group below.
     */
    @POST
    @Path("/getServerListProblemDistribution")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServerListProblemDistribution(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getServerListProblemDistribution(decodedStr, jsonteststr);
    }

    /**
     * The four suffixed routes and the bare /getProblemDistribution all call one service method,
     * and the third argument is the only thing that tells them apart there. For example, a POST to
     * /getProblemDistribution/layer becomes getProblemDistribution(decoded, body,
     * "getLayerProblemDistribution").
     */
    @POST
    @Path("/getProblemDistribution/test")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTestProblemDistribution(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        // The variant is a plain string literal equal to this Java method's name. A misspelling
        // here is not caught by the compiler and would still reach the service.
        return analyticsServiceImpl.getProblemDistribution(decodedStr, jsonteststr, "getTestProblemDistribution");
    }

    @POST
    @Path("/getProblemDistribution/layer")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLayerProblemDistribution(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDistribution(decodedStr, jsonteststr, "getLayerProblemDistribution");
    }

    @POST
    @Path("/getProblemDistribution/servertype")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServertypeProblemDistribution(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDistribution(decodedStr, jsonteststr, "getServertypeProblemDistribution");
    }

    @POST
    @Path("/getProblemDistribution/servername")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServernameProblemDistribution(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDistribution(decodedStr, jsonteststr, "getServernameProblemDistribution");
    }

    /**
     * JAX-RS treats /getProblemDistribution/test and the other suffixed paths as separate routes,
     * so this bare route matches only requests with no suffix.
     */
    @POST
    @Path("/getProblemDistribution")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProblemDistribution(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDistribution(decodedStr, jsonteststr, "getProblemDistribution");
    }

    /**
     * Follows the same pattern as the problem-distribution group, with getEventCount as the shared
     * service method. The variants are test, layer, servertype, servername and the bare route,
     * each passing its own method name.
     */
    @POST
    @Path("/getEventCount/test")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTestEventCount(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        // For example, a POST to /getEventCount/test becomes getEventCount(decoded, body,
        // "getTestEventCount").
        return analyticsServiceImpl.getEventCount(decodedStr, jsonteststr, "getTestEventCount");
    }

    @POST
    @Path("/getEventCount/layer")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLayerEventCount(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getEventCount(decodedStr, jsonteststr, "getLayerEventCount");
    }

    @POST
    @Path("/getEventCount/servertype")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServertypeEventCount(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getEventCount(decodedStr, jsonteststr, "getServertypeEventCount");
    }

    @POST
    @Path("/getEventCount/servername")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServernameEventCount(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getEventCount(decodedStr, jsonteststr, "getServernameEventCount");
    }

    @POST
    @Path("/getEventCount")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getEventCount(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getEventCount(decodedStr, jsonteststr, "getEventCount");
    }

    /**
     * A third group built the same way: five routes share getProblemDuration and differ only in
     * the literal, such as "getTestProblemDuration" for the /test suffix.
     */
    @POST
    @Path("/getProblemDuration/test")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTestProblemDuration(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDuration(decodedStr, jsonteststr, "getTestProblemDuration");
    }

    @POST
    @Path("/getProblemDuration/layer")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLayerProblemDuration(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDuration(decodedStr, jsonteststr, "getLayerProblemDuration");
    }

    @POST
    @Path("/getProblemDuration/servertype")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServertypeProblemDuration(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDuration(decodedStr, jsonteststr, "getServertypeProblemDuration");
    }

    @POST
    @Path("/getProblemDuration/servername")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServernameProblemDuration(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDuration(decodedStr, jsonteststr, "getServernameProblemDuration");
    }

    @POST
    @Path("/getProblemDuration")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProblemDuration(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProblemDuration(decodedStr, jsonteststr, "getProblemDuration");
    }

    /**
     * This group has layer, servertype and servername variants plus the bare route, but no /test
     * variant, unlike the three groups above.
     */
    @POST
    @Path("/getProactiveProblemPercent/layer")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getLayerProactiveProblemPercent(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProactiveProblemPercent(decodedStr, jsonteststr, "getLayerProactiveProblemPercent");
    }

    @POST
    @Path("/getProactiveProblemPercent/servertype")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServerTypeProactiveProblemPercent(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        // The literal spells ServerType with a capital T, matching this method's name. The
        // servertype literals of the other groups use a lowercase t, and the service receives
        // exactly the spelling written here.
        return analyticsServiceImpl.getProactiveProblemPercent(decodedStr, jsonteststr, "getServerTypeProactiveProblemPercent");
    }

    @POST
    @Path("/getProactiveProblemPercent/servername")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServerNameProactiveProblemPercent(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProactiveProblemPercent(decodedStr, jsonteststr, "getServerNameProactiveProblemPercent");
    }

    @POST
    @Path("/getProactiveProblemPercent")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getProactiveProblemPercent(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getProactiveProblemPercent(decodedStr, jsonteststr, "getProactiveProblemPercent");
    }

    /**
     * From here on, each POST route maps to a service method of the same name, with no variant
     * literal.
     */
    @POST
    @Path("/getAlerts")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAlerts(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getAlerts(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getAlarmsHistory")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAlarmsHistory(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getAlarmsHistory(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getConfigurationChanges")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getConfigurationChanges(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        // The body text is forwarded unchanged, and the same service object also serves the
        // over-time variant below.
        return analyticsServiceImpl.getConfigurationChanges(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getConfigurationChangesOverTime")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getConfigurationChangesOverTime(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getConfigurationChangesOverTime(decodedStr, jsonteststr);
    }

    /**
     * The listing GETs for zones, segments, services and component details take only the decoded
     * user. The matching detail lookups further down are POSTs that also forward a body.
     */
    @GET
    @Path("/getZones")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getZones(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getZones(decodedStr);
    }

    @GET
    @Path("/getSegments")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSegments(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getSegments(decodedStr);
    }

    @GET
    @Path("/getServices")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServices(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getServices(decodedStr);
    }

    @GET
    @Path("/getComponentsDetails")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getComponentsDetails(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getComponentsDetails(decodedStr);
    }

    /**
     * Detail lookup for zones. The service receives the decoded user plus the client's body text,
     * so its selection criteria come from that body.
     */
    @POST
    @Path("/getZoneDetails")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getZoneDetails(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getZoneDetails(decodedStr, jsonteststr);
    }



    @POST
    @Path("/getSegmentDetails")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getSegmentDetails(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getSegmentDetails(decodedStr, jsonteststr);
    }


    @POST
    @Path("/getServiceDetails")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getServiceDetails(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getServiceDetails(decodedStr, jsonteststr);
    }

    /**
     * Forwards the body to getMeasureGraph. Any choice of what the graph covers is carried by that
     * text, not by headers or path.
     */
    @POST
    @Path("/getMeasureGraph")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getMeasureGraph(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getMeasureGraph(decodedStr, jsonteststr);
    }

    /**
     * Hourly, daily and monthly routes share getTrend. The literal is the only argument that
     * differs between them; for example, /getDailyTrend passes "getDailyTrend".
     */
    @POST
    @Path("/getHourlyTrend")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getHourlyTrend(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getTrend(decodedStr, jsonteststr, "getHourlyTrend");
    }

    @POST
    @Path("/getDailyTrend")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getDailyTrend(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getTrend(decodedStr, jsonteststr, "getDailyTrend");
    }

    @POST
    @Path("/getMonthlyTrend")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getMonthlyTrend(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getTrend(decodedStr, jsonteststr, "getMonthlyTrend");
    }

    /**
     * Uptime for servers and for VMs are separate service methods, not variants selected by a
     * literal like the trend routes above.
     */
    @POST
    @Path("/getUptimeForServers")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUptimeForServers(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getUptimeForServers(decodedStr, jsonteststr);
    }

    @POST
    @Path("/getUptimeForVMs")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getUptimeForVMs(@HeaderParam("user") String user, @HeaderParam("pwd") String pwd, String jsonteststr) {
        String decodedStr = util.getDecodedStr(user);
        return analyticsServiceImpl.getUptimeForVMs(decodedStr, jsonteststr);
    }

}
