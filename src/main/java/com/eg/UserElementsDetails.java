/*
 * Builds an XML description of the segments, services (sites included) and zones visible to one
 * user and returns it as bytes. getXMLUserTopoData reads the user's name lists and expands each
 * name into member entries through EgGroupInfo, EgTopoInfo and the topology ini file. It stores
 * them in a Hashtable keyed "Segment", "Service" and "Zone". createXML walks those three tables,
 * builds a DOM tree with createTag and serialises it. createTag depends on the doc field, so it
 * can only run after createXML has created the document.
 */
package com.eg;

import zenrero.reporter.ErUserData;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class UserElementsDetails {
	private String userName = "";
	private Document doc = null;
	private Element subRootElement = null;

	/**
	 * Used only by createXML to choose the Site attribute for services; getXMLUserTopoData queries
	 * its own gv_topo instance instead.
	 */
	EgTopoInfo topoInfo = new EgTopoInfo("manager");

	public UserElementsDetails(String userName) {
		this.userName = userName;
	}

	public byte[] getXMLUserTopoData() {
		ErUserData er = new ErUserData(userName, false);
		List segmentNames = er.usr.getSegments();
		List serviceNames = er.usr.getServices();
		List siteNames = er.usr.getSites();
		// Site names join the service list, so sites are expanded by the service loop and stored
		// under "Service".
		serviceNames.addAll(siteNames);
		List zoneNames = er.usr.getZones();
		Hashtable topoTable = new Hashtable();

		EgTopoInfo gv_topo = new EgTopoInfo("manager");
		EgGroupInfo gv_grp = new EgGroupInfo();

		Hashtable segmentHashtable = new Hashtable();
		if (segmentNames != null){
			for(int i = 0; i < segmentNames.size(); i++){
				String segName = (String)segmentNames.get(i);
				// The segment's group list becomes its result list, and ungrouped elements are
				// appended to it below.
				ArrayList dGroupList =  gv_grp.getAllGroupsUnderSegment(segName, true, true);
				Vector segBelongingElements = gv_topo.getComponentsForSegment(segName);
				List groupBelongingElementList = new ArrayList();
				for(int j=0; j< dGroupList.size(); j++){
					String groupName = (String)dGroupList.get(j);
					ArrayList memeberList = gv_grp.getAllComponentsUnderGroup(groupName);
					groupBelongingElementList.addAll(memeberList);
				}
				List<String> segBltToGrpelementList = new ArrayList<String>();
				// Each element string has its last colon field moved to the front, e.g. "a:b:c"
				// becomes "c:a:b". This lets removeAll compare it with the group member strings,
				// and only exact matches are removed.
				for(int e=0; e< segBelongingElements.size(); e++){
					String elm = segBelongingElements.get(e).toString();
					int lastColonIdx = elm.lastIndexOf(":");
					String extractedInstance = elm.substring(lastColonIdx+1);
					String segBltElmStr = extractedInstance +":" +elm.substring(0,lastColonIdx);
					segBltToGrpelementList.add(segBltElmStr);
				}
				// Leaves only segment elements that are not reachable through any of the segment's
				// groups.
				segBltToGrpelementList.removeAll(groupBelongingElementList);
				dGroupList.addAll(segBltToGrpelementList);
				segmentHashtable.put(segName, dGroupList);
			}
		}
		topoTable.put("Segment", segmentHashtable);
		Hashtable serviceHashtable = new Hashtable() ;
		IniFile iniFile = new IniFile(EgConfigInfo.egMgrConfigDir + EgConfigInfo.egTopologyConfigFile);
		if (serviceNames != null){
			for (int i=0; i < serviceNames.size(); i++){
				String name = (String) serviceNames.get(i);

				ArrayList dElmList = new ArrayList();
				String segmentsString = gv_topo.getSegmentsForSite(name);



				// A service with segments lists them as "Segment:<name>" entries; one with no
				// segments falls back to its full element list.
				if(null != segmentsString && (!segmentsString.isEmpty())){
					StringTokenizer st = new StringTokenizer(segmentsString, ",");
					boolean independantServiceExists = false;
					while(st.hasMoreTokens()){
						String segmentName = st.nextToken();
						// This token is not a real segment; it triggers a lookup of the service's
						// "<name>_INDEPENDENT" entries in the ini file.
						if(segmentName.equals("Independent_servers")){
							independantServiceExists = true;
						}else{
							dElmList.add("Segment:"+segmentName);
						}
					}

					if(independantServiceExists){
						String[] independentElements = iniFile.getVariables(name+"_INDEPENDENT");
						List<String> independentElementList = new ArrayList<String>();
						// A null result leaves the list empty, so nothing is added.
						if(independentElements!=null){
							independentElementList = new ArrayList<String>(Arrays.asList(independentElements));
						}
						dElmList.addAll(independentElementList);
					}
				}else{
					dElmList = gv_topo.getAllElementsUnderService(name);
				}

				serviceHashtable.put(name, dElmList);
			}
		}
		topoTable.put("Service", serviceHashtable);
		Hashtable zoneHashtable = new Hashtable() ;
		if (zoneNames != null){
			for (int i = 0; i < zoneNames.size(); i++){
				String name = (String) zoneNames.get(i);
				ArrayList dElmList = gv_grp.getAllElementsUnderZone(name, true);
				zoneHashtable.put(name, dElmList);
			}
		}
		topoTable.put("Zone", zoneHashtable);
		// Returns null if XML building fails.
		return createXML(topoTable);
	}

	private byte[] createXML(Hashtable topoTable) {
		final String ROOT = "TopologyData";
		Element rootElement = null;
		TransformerFactory transFactory = null;
		Transformer transformer = null;
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
		byte[] byteData = null;
		try {
			docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();
			doc = docBuilder.newDocument();
			rootElement = doc.createElement(ROOT);
			doc.appendChild(rootElement);
			// Sections are written in this fixed order. Missing or empty tables produce no
			// section, and a section's tag is the key plus "s", e.g. "Segments".
			String[] tag = {"Segment", "Service","Zone"};
			for (int itr = 0; itr < tag.length; itr++){
				Hashtable eachTable = (Hashtable)topoTable.get(tag[itr]);
				if (eachTable != null){
					if (eachTable.size() > 0){
						subRootElement = doc.createElement(tag[itr] + "s");
						rootElement.appendChild(subRootElement);
						for(Object key : eachTable.keySet()){
							String name = key.toString();
							ArrayList sameTagelmList = (ArrayList)eachTable.get(name);
							// Attributes travel as comma-separated key=value pairs that createTag
							// splits, so a name containing ',' or '=' would be split into other
							// attributes.
							String attrib = "Name=" + name;
							if(tag[itr].equals("Service")){
								// isSiteService returning true yields Site=No, and false yields
								// Site=Yes.
								if(topoInfo.isSiteService(key.toString())){
									attrib += ",Site=No";
								}else {
									attrib += ",Site=Yes";
								}
							}
							Element subTagElement = createTag((String)tag[itr], attrib, subRootElement);
							for (int indx = 0; indx < sameTagelmList.size(); indx++){
								String gvElm = sameTagelmList.get(indx).toString();
								// Entries without a colon are skipped.
								int colonIndex = gvElm.indexOf(":");
								if (colonIndex != -1){
									String prefixStr = gvElm.substring(0, colonIndex);
									String valueStr = gvElm.substring(colonIndex+1);
									// For these prefixes only the text up to the next colon is
									// kept, e.g. "Segment:core:x" gives Name=core, Type=Segment.
									// Other prefixes keep the whole remainder, e.g. "c:a:b" gives
									// Name=a:b, Type=c.
									if(prefixStr.equals("Segment") || prefixStr.equals("Service") || prefixStr.equals("Group") || prefixStr.equals("Zone")){
										int segmentColonIndex = valueStr.indexOf(":");
										if (segmentColonIndex != -1){
											valueStr = valueStr.substring(0, segmentColonIndex);
										}
									}
									String Let_tattrb = "Name=" + valueStr +",Type=" + prefixStr;
									createTag("Element", Let_tattrb, subTagElement);
								}
							}
						}
					}
				}
			}
			transFactory = TransformerFactory.newInstance();
			transformer = transFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(bo);
			transformer.transform(source, result);
			byteData = bo.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteData;

	}

	/**
	 * Parses str as comma-separated key=value pairs into attributes of a new element appended to
	 * parentElement. A pair with an empty value such as "Name=" throws NoSuchElementException on
	 * the second nextToken.
	 */
	private Element createTag(String tagName, String str, Element parentElement){
		String attribs = str;
		StringTokenizer toks = new StringTokenizer(attribs, ",");
		StringTokenizer attrVal = null;
		Element subTagElement = null;
		String val = null, key= "";
		subTagElement = doc.createElement(tagName);
		while (toks.hasMoreTokens()){
			attrVal = new StringTokenizer(toks.nextToken(), "=");
			key = attrVal.nextToken();
			val = attrVal.nextToken();
			subTagElement.setAttribute(key, val);
		}
		parentElement.appendChild(subTagElement);
		return subTagElement;
	}


}
