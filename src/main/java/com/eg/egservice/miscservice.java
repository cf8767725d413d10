/*
 * Exposes a second set of GET routes that fetch mapping data from an AnalyticsServiceImpl. Each
 * mapping endpoint passes the user header through util.getDecodedStr and returns the service's
 * Response as is. None of them reads a request body.
 */
package com.eg.egservice;

import com.eg.egservice.util.CommonUtilities;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

@Path("/")
public class miscservice {

	
	/**
	 * Like the analytics resource, this class builds its own helper and service instances rather
	 * than sharing them.
	 */
	CommonUtilities util =  new CommonUtilities();
	AnalyticsServiceImpl analyticsServiceImpl = new AnalyticsServiceImpl();
	
	/**
	 * Method to return dummy data 
	 */
	@GET
	@Path("/miscgetDummyData")
	@Produces(MediaType.APPLICATION_JSON)
	public String getDummyData(){
		// Both resource classes are mounted at the root, so this route uses a path distinct from
		// the other class's /getDummyData.
		return "This is from eG manager.";
	}
	
	/**
	 * Method to get zoneMapping
	 * 
	 */
	@GET
	@Path("/getZoneMapping")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getZoneMapping(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
		// A missing user header arrives as null and is passed on to getDecodedStr as null.
		String decodedStr = util.getDecodedStr(user);
		return analyticsServiceImpl.getZoneMapping(decodedStr);
	}

	

	/**
	 * Method to get TestMapping
	 * 
	 */
	@GET
	@Path("/getTestMapping")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getTestMapping(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
		String decodedStr = util.getDecodedStr(user);
		// The mapping routes differ only in which service method they call. Each takes the decoded
		// user as its sole argument.
		return analyticsServiceImpl.getTestMapping(decodedStr);
	}

	/**
	 * Method to get MeasureMapping
	 * 
	 */
	@GET
	@Path("/getMeasureMapping")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getMeasureMapping(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
		String decodedStr = util.getDecodedStr(user);
		return analyticsServiceImpl.getMeasureMapping(decodedStr);
	}

	/**
	 * Method to get ApplicationMapping
	 * 
	 */
	@GET
	@Path("/getApplicationMapping")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getApplicationMapping(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
		String decodedStr = util.getDecodedStr(user);
		return analyticsServiceImpl.getApplicationMapping(decodedStr);
	}

	/**
	 * Method to get ComponentMapping
	 * 
	 */
	@GET
	@Path("/getComponentMapping")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getComponentMapping(@HeaderParam("user") String user,  @HeaderParam("pwd") String pwd){
		String decodedStr = util.getDecodedStr(user);
		return analyticsServiceImpl.getComponentMapping(decodedStr);
	}
	
}
