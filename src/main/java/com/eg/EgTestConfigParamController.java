package com.eg;

import com.zenrero.User;
import com.zenrero.UserRegistry;
import com.zenrero.admin.TestConfigParameters;
import com.zenrero.ini.IniUI;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;

public class EgTestConfigParamController extends HttpServlet {

	/**
	 * Remove ":NULL" If find anything
	 */
	public String removeNull(String compNamePlusNull){
		if (compNamePlusNull.endsWith(":NULL")) {
			return compNamePlusNull.substring(0, compNamePlusNull.indexOf(":NULL"));
		}
		else
			return compNamePlusNull;
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Handles the request for the test configuration parameters, either as a
	 * printable list or page by page.
	 * 
	 * @param request
	 *            the HTTP request
	 * @param response
	 *            the HTTP response
	 */

	public void service(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		HttpSession session = request.getSession();
		// Get the user registry instance.
		UserRegistry userregistry = UserRegistry.getInstance();

		// Check the session is valid or not
		boolean validSession = false;
		if (session != null)
			validSession = userregistry.isSessionValid(session.getId());

		if (session != null && validSession) {

			// Set the content type as HTML (including UTF-8 Character
			// Encoding
			// )
			request.setCharacterEncoding("UTF-8");
			response.setContentType("text/html;charset=UTF-8");

			String errorPage = "";
			if (session == null) {

				request.setAttribute("error", "Invalid Session");
				errorPage = "/admin/EgErrors.jsp";
			}

			else {
				// Get the writer pointer to write the page contents.
				PrintWriter writer = response.getWriter();
				IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir()
						+ "/manager/config/eg_ui.ini");
				String initTemp = iniFile.getValue("INFINITE_SCROLLING",
						"pageSize");
				int pageSize = 10;
				try {
					pageSize = Integer.parseInt(initTemp);
				} catch (Exception e) {
					pageSize = 10;
				}

				String sessionid = session.getId(); // SESSION ID
				User user = UserRegistry.getInstance().getUser(sessionid);
				EgRoleInfo ri = EgRoleInfo.getInstance(sessionid, user
						.getLoginID());
				EgSpecsInfo specsInfo = new EgSpecsInfo("manager");

                                String selectedLanguage = user.getLanguage();
                                IniUI iniUI = IniUI.getInstance();
                                
				if (selectedLanguage == null) {
					selectedLanguage = iniUI.getDefaultLanguage();
				}
				EgMappingInfo egmappingInfo = new EgMappingInfo(selectedLanguage);
				MappingNameSorter mappingNameSorter = new MappingNameSorter(selectedLanguage);

				Object object = null;
				Object object1 = null;
				boolean configSup = EgInstallInfo.isConfigSupported;
				boolean arRole = user.getUserRole().hasAnyConfigRole(
						Long.MAX_VALUE);

				String csvType = request.getParameter("componentType");
				String csvName = request.getParameter("componentName");
				String requestFor = request.getParameter("requestFor");

				if (csvType == null || csvType.equals("-1"))
					csvType = "All";

				if (csvName == null || csvName.equals("-1"))
					csvName = "All";

				if (requestFor == null)
					requestFor = "PAGE";
				int endCount;
				int startCount;
				if (requestFor.equalsIgnoreCase("PDF")) {
					ArrayList aListPrintCTsCNs = new ArrayList();
					// Call Method to prepare the Collection Taking of all
					// CTs and CNs into account
					if ((csvType.equalsIgnoreCase("All"))
							&& (csvName.equalsIgnoreCase("All"))) {
						ArrayList allCTs = new ArrayList();
						String[] servers = ri.getServerTypes(); // Array of
							// server types known to the role info
						if (servers != null && servers.length > 0) {
							for (int i = 0; i < servers.length; i++) {
								String servertype = servers[i];
								if (servertype == null
										|| !servertype
												.equalsIgnoreCase("Site_servers")) {
									allCTs.add(servertype);
								}
							}
						}
						ArrayList sortedCTarray = mappingNameSorter
								.getSortedCompTypeList(allCTs);
						for (int i = 0; i < sortedCTarray.size(); i++) {
							EgName egName = (EgName) sortedCTarray.get(i);
							String theCompType = egName.getActualName();

							ArrayList allCNs = new java.util.ArrayList();
							String[] allTypeServers = ri
									.getAllServersOfType(theCompType);
							Arrays.sort(allTypeServers, String.CASE_INSENSITIVE_ORDER);

							for (int j = 0; j < allTypeServers.length; j++) {
								String theAllcompName = allTypeServers[j];
								String theCompName = theAllcompName
										.substring(theAllcompName.indexOf(":") + 1);
								aListPrintCTsCNs.add(theCompType + "~|~"
										+ theCompName);
							}
						}
					} // END: If(CT=ALL&&CN=ALL)
					else if ((!csvType.equalsIgnoreCase("All"))
							&& (csvName.equalsIgnoreCase("All"))) {
						ArrayList allCNs = new java.util.ArrayList();
						String[] allTypeServers = ri
								.getAllServersOfType(csvType);
						Arrays.sort(allTypeServers, String.CASE_INSENSITIVE_ORDER);

						for (int j = 0; j < allTypeServers.length; j++) {
							String theAllcompName = allTypeServers[j];
							String theCompName = theAllcompName
									.substring(theAllcompName.indexOf(":") + 1);
							aListPrintCTsCNs.add(csvType + "~|~" + theCompName);
						}
					} // END: else if(CT!=ALL&&CN=ALL)
					else {
						ArrayList allCNs = new java.util.ArrayList();
						aListPrintCTsCNs.add(csvType + "~|~" + csvName);
					} // END: else (CN!=ALL)

					request.setAttribute("aListPrintCTsCNs", aListPrintCTsCNs);
					getServletContext().getRequestDispatcher(
							"/admin/EgPrintTestConfigParameters.jsp").forward(
							request, response);

				} // end if of print
				else if (requestFor.equalsIgnoreCase("PAGE")) {
					ArrayList aListCTsCNs = (ArrayList) session
							.getAttribute("aListCTsCNs");

					String fromSub = request.getParameter("fromSub");
					if ((fromSub != null) && (fromSub.equals("onSbmt"))) {
						aListCTsCNs = new java.util.ArrayList();
						session.removeAttribute("EndValue");
						session.removeAttribute("count");
						session.removeAttribute("displayDataSize");
					}

					if ((aListCTsCNs == null) || (aListCTsCNs.size() == 0)) {

						String EndValue = (String)session.getAttribute("EndValue");

						if((EndValue != null) && (EndValue.equals("EndValue"))){
							writer.write("You have reached the end");
						}
						else{
						
						
						// Call Method to prepare the Collection Taking of all
						// CTs and CNs into account
	
						if ((csvType.equalsIgnoreCase("All"))
							&& (csvName.equalsIgnoreCase("All"))) {
							ArrayList allCTs = new ArrayList();
							String[] servers = ri.getServerTypes(); // Array of
							// server types known to the role info
	
							if (servers != null && servers.length > 0) {
								for (int i = 0; i < servers.length; i++) {
									String servertype = servers[i];
									if (servertype == null
											|| !servertype.equalsIgnoreCase("Site_servers") ) {
	
										allCTs.add(servertype);
	
									}
								}
							}
	
							ArrayList sortedCTarray = mappingNameSorter
									.getSortedCompTypeList(allCTs);
							for (int i = 0; i < sortedCTarray.size(); i++) {
								EgName egName = (EgName) sortedCTarray.get(i);
								String theCompType = egName.getActualName();
								String[] allTypeServers = ri
										.getAllServersOfType(theCompType);
								Arrays.sort(allTypeServers, String.CASE_INSENSITIVE_ORDER);

								for (int j = 0; j < allTypeServers.length; j++) {
									String theAllcompName = allTypeServers[j];
									String theCompName = theAllcompName
											.substring(theAllcompName.indexOf(":") + 1);
									aListCTsCNs.add(theCompType + "#@#" + theCompName);
								}
							}
						} // END: If(CT=ALL&&CN=ALL)
						else if ((!csvType.equalsIgnoreCase("All"))
								&& (csvName.equalsIgnoreCase("All"))) {
							String[] allTypeServers = ri
									.getAllServersOfType(csvType);
							Arrays.sort(allTypeServers, String.CASE_INSENSITIVE_ORDER);

							for (int j = 0; j < allTypeServers.length; j++) {
								String theAllcompName = allTypeServers[j];
								String theCompName = theAllcompName.substring(theAllcompName
										.indexOf(":") + 1);
								aListCTsCNs.add(csvType + "#@#" + theCompName);
	
							}
	
						} // END: else if(CT!=ALL&&CN=ALL)
						else {
							aListCTsCNs.add(csvType + "#@#" + csvName);
	
						} // END: else (CN!=ALL)
	
						int tempEndPos = 0;
						int sublistSize = 0;
						if (aListCTsCNs.size() > pageSize) {
							sublistSize = pageSize;
						} else {
							sublistSize = aListCTsCNs.size();
						}
	
	
						session.setAttribute("displayTenData", new ArrayList(aListCTsCNs.subList(
								0, sublistSize)));
						session.setAttribute("allCompsCsvData", aListCTsCNs);
						int lastIndex = aListCTsCNs.size();
						
						session.setAttribute("displayDataSize", new Integer(lastIndex));
						getServletContext().getRequestDispatcher(
								"/admin/EgTestConfigParameters.jsp").forward(
								request, response);
					}
					}// END: ALL
					else {
						// Write the next page of components
						Integer displayDataSize = (Integer) session
								.getAttribute("displayDataSize");
						TreeMap tempData = new TreeMap();
						int startPos = 0;
						int sublistSize = 0;
						if (aListCTsCNs.size() > pageSize) {
							sublistSize = pageSize;
						} else {
							sublistSize = aListCTsCNs.size();
						}
						TestConfigParameters testConfigParameters = new TestConfigParameters();
						int processed = 0;
						Integer count = (Integer) session.getAttribute("count");
						if (count == null) {
							startCount = pageSize + 1;
						} else {
							startCount = count.intValue() + pageSize;
						}
						endCount = startCount + sublistSize - 1;

						writer.write("<table align='center' cellspacing='0' cellpadding='0' border='0' style='table-layout:fixed;margin-top:20px;width:800px'>");
						writer.write("<tr>");
						writer.write("<td class='font_bold' width='800px' style='text-align:center'><I>-----  Displaying "
								+ startCount + " to " + endCount + " of "
								+ displayDataSize.intValue()
								+ " Components  -----</I></td> ");
						writer.write("</tr>");
						writer.write("</table>");

						for (int i = 0; i < sublistSize; i++) {
							ArrayList ctAndCn = StringUtils.egTokenizer(
									(String) aListCTsCNs.get(i), "#@#");
							String theCompType = (String) ctAndCn.get(0);
							String theCompName = (String) ctAndCn.get(1);
							specsInfo.getEnabledTests(theCompType, false);
							if (configSup && arRole) {
								specsInfo.getEnabledTests(theCompType, true);
							}
							displayData(theCompType, theCompName,
									testConfigParameters.getTestsParams(
											theCompType, theCompName), writer,
									egmappingInfo);
						}
						session.setAttribute("count", new Integer(startCount));
					}
					if ((aListCTsCNs != null) && (aListCTsCNs.size() > 0)) {

						int cuttPos = 0;
						int sizeOfList = aListCTsCNs.size();
						int cuttLen = 0;
						if (sizeOfList > pageSize) {
							cuttLen = pageSize;
						} else {
							cuttLen = (sizeOfList);
						}

						// This for loop helps us to remove the already
						// processed elements
						for (int i = 0; i < cuttLen; i++) {
							aListCTsCNs.remove(cuttPos);
						}


						if ((aListCTsCNs != null) && (aListCTsCNs.size() > 0)) {
							session.setAttribute("aListCTsCNs", aListCTsCNs);
							session.setAttribute("allCompsCsvData", aListCTsCNs);
						} else if ((aListCTsCNs == null)
								|| (aListCTsCNs.size() == 0)) {
							session.removeAttribute("aListCTsCNs");
							session.setAttribute("EndValue", "EndValue");
						}

					}
				}

				writer.flush();
				writer.close();
			}
		} else {
			response.reset();
			response.sendError(HttpServletResponse.SC_FORBIDDEN);
		}

	}

	/**
	 * Writes the test configuration parameters of a component.
	 */
	public void displayData(String theCompType, String theCompName,
			TreeMap tempData, PrintWriter writer, EgMappingInfo egmappingInfo) {

		ArrayList alTestName = new ArrayList();
		ArrayList alTestParams = new ArrayList();
		ArrayList Alt = new ArrayList();
		ArrayList Alp = new ArrayList();
		ArrayList alValues = new ArrayList();
		TreeMap testparametervalues = new TreeMap();

		String category = "";

		if (tempData != null && tempData.size() > 0) {

			TreeMap inner = (TreeMap) tempData.get(theCompType);
			ArrayList complist = (ArrayList) inner.get(theCompName);
			String agentlessFlag = "";
			for (int t = 0; t < complist.size(); t++) {

				if (t == 0) {
					category = "Performance";
				} else if (t == 1) {
					category = "Configuration";
				}

				ArrayList alist1 = (ArrayList) complist.get(t);
				ArrayList alTestNames = (ArrayList) alist1.get(0);

				if (alTestNames.size() == 0) {
					agentlessFlag = "false";

				} else {
					agentlessFlag = "true";
				}

				String label = "";
				String label1 = "";

				if (alTestNames.size() == 0) {

					writer
							.write("<div>");
					writer
							.write("<table border='0' class='linesquare eg_morelight' style='margin-top:20px' align='center' cellspacing='0' cellpadding='0' border='0'  style='table-layout:fixed' width='800px'>");
					writer.write("<tr>");
					writer
							.write("<td width='800' align='left' class='padding4 tableHeadFont' >"
									+ escapeHtml(removeNull(theCompName))
									+ "("								
									+ egmappingInfo.getComponentTypeDescription(theCompType)
									+ ")</td>");
					writer.write("</tr>");
					writer.write("<tr>");
					writer
							.write("<td align='center' width='100%' class='tableTrBgOdd commonErrorMsgText' nowrap  height='60'>");
					writer
							.write("<img src='/final/admin/eg_images/spacer.gif' class='iconExclamation'><br>"
									+ escapeHtml(removeNull(theCompName))
									+ "&nbsp;"
									+ egmappingInfo
											.getTextDescription("admin.test.is managed in an agentless manner")
									+ ".&nbsp;"
									+ egmappingInfo
											.getTextDescription("admin.test.No agentless performance tests are currently available")
									+ ".");
					writer.write("</td>");
					writer.write("</tr>");
					writer.write("</table>");
					writer.write("</div>");
				}

				else {

					// Header at CT and CN level
					if (alTestNames.size() > 0) {

						String tempName = ((String) alTestNames.get(0));

						if ((tempName.indexOf("_cf")) > 1) {
							category = "Configuration";
						}

						writer
								.write("<div>");

						writer
								.write("<table class='linesquare eg_morelight' style='margin-top:20px' align='center' cellspacing='0' cellpadding='0' border='0'  style='table-layout:fixed'>");
						writer.write("<colgroup><col width='800'>");
						writer.write("</colgroup>");
						writer.write("<tr>");

						if (category.equals("Performance")) {

							label = "Performance Tests";

							writer
									.write("<td class='tableHeadFont padding4'>"
											+ escapeHtml(removeNull(theCompName))
											+ "("										
											+ egmappingInfo.getComponentTypeDescription(theCompType)
											+ ") - " + label + "</td>");

						} else {
							label = "Configuration Tests";
							writer
									.write("<td align='left' class='tableHeadFont padding4'>"
											+ escapeHtml(removeNull(theCompName))
											+ "("											
											+ egmappingInfo.getComponentTypeDescription(theCompType)
											+ ") - " + label + "</td>");

						}
						writer.write("</tr>");
						writer.write("</table>");

						writer.write("</div>");
					}
					ArrayList testParamAList = (ArrayList) alist1.get(1);

					for (int s = 0; s < testParamAList.size(); s++) {

						String tName = (String) alTestNames.get(s);
						writer
								.write("<div>");

						writer
								.write("<table class='theadnewBorderHtml'  align='center' cellspacing='0' cellpadding='0' border='0' height='22' style='table-layout:fixed'>");

						writer.write("<colgroup><col width='650'>");

						writer.write("<col width='150'></colgroup>");

						writer.write("<tr>");

						writer
								.write("<td class='testConfigHtml' style='text-align:left;padding-left:4px;' ><strong>"
										+ egmappingInfo
												.getTestDescription(tName)
										+ "</strong></td>");

						writer
								.write("<td class='testConfigHtml' align='right'>");

						String icon = "";

						String flag = "";

						if (label.equalsIgnoreCase("Performance Tests")) {
							flag = "PerformanceTest";
						} else {
							flag = "ConfigurationTest";
						}

						String scripts = "javascript:edit('" + tName + "','"
								+ theCompType + "','" + theCompName + "','"
								+ flag + "')";

						writer.write("</td>");

						writer.write("</tr>");
						writer.write("</table>");

						writer.write("</div>");

						ArrayList param = (ArrayList) testParamAList.get(s);
						writer.write("<div>");

						writer
								.write("<table align='center' class='linesquare' cellspacing='0' cellpadding='0' border='0' style='table-layout:fixed;font-size:11px'>");

						writer.write("<colgroup>");
						writer.write("<col width='250'>");
						writer.write("<col width='550'>");
						writer.write("</colgroup>");

						int temp = 0;

						for (int q = 0; q < param.size(); q = q + 2) {
							String parameter = (String) param.get(q);
							String value = (String) param.get(q + 1);

							if (value.startsWith("\"") && value.endsWith("\"")) {
								value = value.substring(1, value.length() - 1);
							}
							writer.write("<tr>");

							String testConfigTd = "";

							if (temp != 0) {
								testConfigTd = "testConfigTdOdd";
							} else {
								testConfigTd = "testConfigTdEven";
							}							
							
							writer.write("<td style='padding:5px;'"+" class='"+ testConfigTd + "'  border='0' nowrap valign='top'>"+egmappingInfo.getTextDescription("admin.test."+ parameter.toUpperCase())+"</td>");
			
							int inc = 78;
							if (value.length() > inc) {
								writer
										.write("<td style='padding:5px;'"
												+ " class='"
												+ testConfigTd
												+ "' valign='top'>");
								// we use breakString function to break and
								// store then print the string array.
								ArrayList breks;
								breks = breakString(value, inc);
								for (int indx = 0; indx < breks.size(); indx++) {
									String res = (String) breks.get(indx);
									writer.print(escapeHtml(res) + "<br>");
								}
								writer.write("</td>");
							} else {
								writer.write("<td style='padding:5px;'"
										+ " class='" + testConfigTd
										+ "' valign='top'>" + escapeHtml(value) + "</td>");
							}

							writer.write("</tr>");
							temp = temp == 0 ? 1 : 0;

						}

						writer.write("</table>");

						writer.write("</div>");


					}

				}
			}
		} else {		
			// All tests of this component are excluded

			writer
					.write("<div>");
			writer
					.write("<table border='0' class='linesquare eg_morelight' style='margin-top:20px' align='center' cellspacing='0' cellpadding='0' border='0'  style='table-layout:fixed' width='800px'>");
			writer.write("<tr>");
			writer
					.write("<td width='800' align='left' class='padding4 tableHeadFont' >"
							+ escapeHtml(removeNull(theCompName))
							+ "("					
							+ egmappingInfo.getComponentTypeDescription(theCompType)
							+ ")</strong></td>");
			writer.write("</tr>");
			writer.write("<tr>");

			writer
					.write("<td align='center' width='10%' class='eg_subhead' nowrap  height='60' class='commonErrorMsgText'>");
			writer
					.write("<img src='/final/admin/eg_images/spacer.gif' class='iconExclamation' ><br>&nbsp;&nbsp;&nbsp;All the tests of this component are excluded");
			writer.write("</td>");

			writer.write("</tr>");

			writer.write("</table>");

			writer.write("</div>");

		}
	}

	/**
	 * The break string method breaks the given string value and returns the
	 * array.
	 * 
	 * @param value
	 *            the string to break
	 * @param inc
	 *            the maximum length of a chunk
	 * @return the list of chunks
	 */
	public static ArrayList breakString(String value, int inc) {
		ArrayList breakvalues = new ArrayList();
		int len = value.length();
		// no of breaks e.g. 1000/100=10(loop counter),if it is not exact it is
		// truncated.
		int noOfBreaks = len / inc;
		int state0 = 0;
		int state = 0;
		if (value.indexOf(" ") > -1) {
			// if there is a space in the string break that.
			for (int m = 0; m < noOfBreaks; m++) {
				// chop the required no. of chars from the start index for the
				// given length and inc.
				String temp = value.substring(state0, state0 + inc);
				// if the last char is the space no need to break it.
				if (temp.charAt(temp.length() - 1) == ' ') {
					breakvalues.add(temp.trim());
					// increment the start index for the next line.
					state0 = state0 + inc;
				} else {
					int loc = temp.lastIndexOf(" ");
					// finds the position of the last space occurrence.
					if (loc != 0 && loc != -1) {
						// add the string to break if last occurrence of the
						// space is not the first char.
						breakvalues.add(temp.substring(0, loc));
						// increment the start index for the next loop.
						// we subtract here bec chopped string contains some
						// more space chars after the last space occurred and we
						// need to
						// concatenate that to next loop.
						state0 = (state0 + inc) - temp.substring(loc).length();
					} else {
						breakvalues.add(temp.substring(0));
						state0 = state0 + inc;
					}
				}
				// common for both cases. not completed read anymore chunks then
				// add it as a one more chunk.
				if (m == noOfBreaks - 1) {
					if ((len - state0 > inc)) {
						++noOfBreaks;
					}
				}
			}
			// add the last remaining chunk to the breaked array list.
			breakvalues.add(value.substring(state0).trim());

		} else {
			for (int m = 0; m < noOfBreaks; m++) {
				breakvalues.add(value.substring(state, state + inc));
				state = state + inc;
			}
			breakvalues.add(value.substring(state));
		}
		return breakvalues;
	}

}
