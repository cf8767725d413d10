package com.eg;

import com.sun.xml.tree.XmlDocument;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the manager's per-agent records from AgentConfig.xml in an in-memory XML document, as a
 * lazily created singleton. Changes can also be passed to other managers when cluster support is
 * on.
 */
public class AgentConfig

{

        /**
         * Shared state. Every read or change of the document, idElementMap or agentDetails takes
         * the syncVector monitor. That monitor is reentrant, so the nested calls below do not
         * block themselves.
         */
        private static XmlDocument agentInfoDocument ;
        private static AgentConfig agentConfig;
        private static Vector syncVector = new Vector();
        /**
         * Changes are flushed only when some later doTheWrite runs more than timeout ms after the
         * last write. For example, with a write at 0 s and a change at 10 s, the file is updated
         * by the first doTheWrite after 30 s. Until then the change lives only in memory.
         */
        private static boolean isDirty = false;
        /**
         * Starting at 0 makes the first flush after startup happen at once.
         */
        private static long lastWriteTime = 0;
        private static long timeout = 30000;
        /**
         * Maps each Agent's trimmed ID attribute to its element. It is rebuilt whenever
         * createDocument runs.
         */
        public static Hashtable idElementMap = new Hashtable();
        /**
         * Cache of id to a table of tag text plus the "Element" node. It is null until
         * getAllDetails runs, and it is rebuilt after every file write, so it can lag DOM edits
         * made since the last write.
         */
        public static Hashtable agentDetails = null;

	public static void main(String[] args)
        {
	   	long l = System.currentTimeMillis();
   		AgentConfig ac = new AgentConfig();

		System.out.println(ac.getNewIpStr("primary_XMLtest_4"));
	}

	private AgentConfig()
        {
                if (agentInfoDocument == null)
                {
                        synchronized (syncVector)
                        {
                                if (agentInfoDocument == null)
                                        createDocument();
                        }
                }
                doTheWrite();
	}

        /**
         * Builds an HTTP Basic authorization value: "Basic " followed by the encoded
         * "user:password".
         */
        private static String encode(String authUserName, String authPassWord)
        {
		String trim = authUserName + ":" + authPassWord;
		String encode = Base64Coder.encodeString( trim );
                return("Basic " + encode);
        }


	/**
	 * The first test avoids taking the lock in the common case. The same test is repeated under
	 * the lock because another thread may have written in between. writeFile also refreshes
	 * agentDetails.
	 */
	private void doTheWrite()
	{
		if ( (isDirty) && ( (System.currentTimeMillis() - lastWriteTime) > timeout))
                {
                        synchronized (syncVector)
                        {
                                if (isDirty)
                                {
                                        if ( (System.currentTimeMillis() - lastWriteTime) > timeout)
                                        {
                        			writeFile();
						lastWriteTime = System.currentTimeMillis();
						isDirty = false;
                                        }
                                }
                        }
                }
	}

 	public static AgentConfig getAgentConfig()
 	{
                if (agentConfig == null)
                {
                        synchronized (syncVector)
                        {
                                if (agentConfig == null) agentConfig = new AgentConfig();
                        }
                }
                return AgentConfig.agentConfig;
        }

	/**
	 * An id that does not resolve records nothing, but pending changes are still flushed.
	 */
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version)
	{
		synchronized(syncVector)
		{

			if (agentInfoDocument == null) createDocument();

			System.out.println("AgentConfig.writeAgentStartupInfo : " + id + ", " + hName + ", " + anOS + ", " + version);

			String id2 = getNewIpStr(id);
			if(id2 == null)
			{
				doTheWrite();
				return;
			}
			Element e = getAgentElement(id2);
			if (e == null)
			{
				doTheWrite();
				return;
			}
			try
			{
				getElementByTagName(e, "HostName").appendChild(agentInfoDocument.createTextNode(hName));
				getElementByTagName(e, "OS").appendChild(agentInfoDocument.createTextNode(anOS));
				getElementByTagName(e, "Version").appendChild(agentInfoDocument.createTextNode(version));
				getElementByTagName(e, "StartupTime").appendChild(agentInfoDocument.createTextNode(new Long(System.currentTimeMillis()).toString()));

				isDirty = true;
                                doTheWrite();

                      		// Positions are fixed: code, id, host, OS, version, startup time. The
                      		// startup time comes from the agentDetails cache, which holds the
                      		// value just set only if doTheWrite actually wrote the file.
                      		if (EgInstallInfo.isClusterSupported)
                                {
                       			String startTime = agentConfig.getAgentStartupTime(id);
                                        Vector tempdata = new Vector();
                                        tempdata.add("0");
                                        tempdata.add(id);
                                        tempdata.add(hName);
                                        tempdata.add(anOS);
                                        tempdata.add(version);
                                        tempdata.add(startTime);

                                        updateOtherManagers(tempdata);
                                }

			}
			catch (Exception i){System.out.println("Exception in writeAgentStartupInfo " + i);}
		}
	}
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String jreVersion,boolean isCluster)
	{
		writeAgentStartupInfo(id,  hName,  anOS,  version,  jreVersion,(String)null,isCluster);
	}
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String jreVersion,String procType,boolean isCluster)
	{
		writeAgentStartupInfo(id,  hName,  anOS,  version,  jreVersion,procType,(String)null,(String)null,isCluster);
	}
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String jreVersion,String procType,
			String lastUpgradedPackage, String lastUpgradedTime,boolean isCluster)
	{
		writeAgentStartupInfo(id,  hName,  anOS,  version,  jreVersion,procType,lastUpgradedPackage,lastUpgradedTime,(String)null,isCluster);
	}
	/**
	 * A non-empty alternateId is resolved with the host name instead of id, so the stored key
	 * carries "#~#" plus hostName.
	 */
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String jreVersion,String procType,
			String lastUpgradedPackage, String lastUpgradedTime,String alternateId,boolean isCluster)
	{
		synchronized(syncVector)
		{

			if (agentInfoDocument == null) createDocument();

			System.out.println("AgentConfig.writeAgentStartupInfo : " + id + ", " + hName + ", " + anOS + ", " + version+", "+jreVersion+","+procType+","+alternateId);

			String id2="";

			if(alternateId!=null && alternateId.length()>0)
				id2 = getNewIpStr(alternateId,hName);
			else
				id2 = getNewIpStr(id);

			if(id2 == null)
			{
				doTheWrite();
				return;
			}
			Element e = getAgentElement(id2);
			if (e == null)
			{
				doTheWrite();
				return;
			}

			try
			{
				getElementByTagName(e, "HostName").appendChild(agentInfoDocument.createTextNode(hName));
				getElementByTagName(e, "OS").appendChild(agentInfoDocument.createTextNode(anOS));
				getElementByTagName(e, "Version").appendChild(agentInfoDocument.createTextNode(version));
				getElementByTagName(e, "StartupTime").appendChild(agentInfoDocument.createTextNode(new Long(System.currentTimeMillis()).toString()));

				// Empty values are stored and broadcast as "N/A".
				if(jreVersion==null || jreVersion.length()==0)
					jreVersion="N/A";

				getElementByTagName(e, "JREVersion").appendChild(agentInfoDocument.createTextNode(jreVersion));
				if(procType==null || procType.length()==0)
					procType="N/A";
				getElementByTagName(e, "ProcType").appendChild(agentInfoDocument.createTextNode(procType));
				if(lastUpgradedPackage!=null && lastUpgradedPackage.length()>0)
					getElementByTagName(e, "LastUpgradedPackage").appendChild(agentInfoDocument.createTextNode(lastUpgradedPackage));
				if(lastUpgradedTime!=null && lastUpgradedTime.length()>0)
					getElementByTagName(e, "LastUpgradedTime").appendChild(agentInfoDocument.createTextNode(lastUpgradedTime));

				isDirty = true;
                                doTheWrite();

                      		if (EgInstallInfo.isClusterSupported)
                                {
                       			String startTime = agentConfig.getAgentStartupTime(id);
                                        Vector tempdata = new Vector();

                                        tempdata.add("0");
                                        tempdata.add(id);
                                        tempdata.add(hName);
                                        tempdata.add(anOS);
                                        tempdata.add(version);
                                        tempdata.add(startTime);
                                        tempdata.add(jreVersion);
                                        tempdata.add(procType);
					// The package and time are sent only as a pair. The message therefore has 8
					// items, 10 with both, and one more when alternateId is present.
					if(lastUpgradedPackage!=null && lastUpgradedPackage.length()>0)
					{
						if(lastUpgradedTime!=null && lastUpgradedTime.length()>0)
						{
	                                        	tempdata.add(lastUpgradedPackage);
        	                                	tempdata.add(lastUpgradedTime);
						}
					}
					if(alternateId!=null && alternateId.length()>0)
                                        	tempdata.add(alternateId);
                                        updateOtherManagers(tempdata);
				}

			}
			catch (Exception i){System.out.println("Exception in writeAgentStartupInfo " + i);}
		}
	}
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String jreVersion,String procType,
			String lastUpgradedPackage, String lastUpgradedTime)
	{
		writeAgentStartupInfo(id,  hName,  anOS,  version,  jreVersion,procType,lastUpgradedPackage,lastUpgradedTime,(String)null);
	}
	/**
	 * Unlike the overload above, this never calls updateOtherManagers, so a change applied here is
	 * not passed on.
	 */
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String jreVersion,String procType,
			String lastUpgradedPackage, String lastUpgradedTime,String alternateId)
	{
		synchronized(syncVector)
		{

			if (agentInfoDocument == null) createDocument();

			System.out.println("AgentConfig.writeAgentStartupInfo 2:Cluster  " + id + ", " + hName + ", " + anOS + ", " + version+", "+jreVersion+","+procType+","+alternateId);

			String id2="";

			if(alternateId!=null && alternateId.length()>0)
				id2 = getNewIpStr(alternateId,hName);
			else
				id2 = getNewIpStr(id);

			if(id2 == null)
			{
				doTheWrite();
				return;
			}
			Element e = getAgentElement(id2);
			if (e == null)
			{
				doTheWrite();
				return;
			}

			try
			{
				getElementByTagName(e, "HostName").appendChild(agentInfoDocument.createTextNode(hName));
				getElementByTagName(e, "OS").appendChild(agentInfoDocument.createTextNode(anOS));
				getElementByTagName(e, "Version").appendChild(agentInfoDocument.createTextNode(version));
				getElementByTagName(e, "StartupTime").appendChild(agentInfoDocument.createTextNode(new Long(System.currentTimeMillis()).toString()));

				if(jreVersion==null || jreVersion.length()==0)
					jreVersion="N/A";

				getElementByTagName(e, "JREVersion").appendChild(agentInfoDocument.createTextNode(jreVersion));
				if(procType==null || procType.length()==0)
					procType="N/A";
				getElementByTagName(e, "ProcType").appendChild(agentInfoDocument.createTextNode(procType));
				if(lastUpgradedPackage!=null && lastUpgradedPackage.length()>0)
					getElementByTagName(e, "LastUpgradedPackage").appendChild(agentInfoDocument.createTextNode(lastUpgradedPackage));
				if(lastUpgradedTime!=null && lastUpgradedTime.length()>0)
					getElementByTagName(e, "LastUpgradedTime").appendChild(agentInfoDocument.createTextNode(lastUpgradedTime));

				isDirty = true;
                                doTheWrite();

			}
			catch (Exception i){System.out.println("Exception in writeAgentStartupInfo " + i);}
		}
	}

	/**
	 * Stores the startup time supplied by the caller instead of the current clock.
	 */
	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String aStartUpTime, String jreVersion,String procType)
	{
		synchronized(syncVector)
		{
			if (agentInfoDocument == null) createDocument();

			System.out.println("AgentConfig.writeAgentStartupInfo : " + id + ", " + hName + ", " + anOS + ", " + version+", "+jreVersion+","+procType);

			String id2 = getNewIpStr(id);
			if(id2 == null)
			{
				doTheWrite();
				return;
			}
			Element e = getAgentElement(id2);
			if (e == null)
			{
				doTheWrite();
				return;
			}
			try
			{
				getElementByTagName(e, "HostName").appendChild(agentInfoDocument.createTextNode(hName));
				getElementByTagName(e, "OS").appendChild(agentInfoDocument.createTextNode(anOS));
				getElementByTagName(e, "Version").appendChild(agentInfoDocument.createTextNode(version));
				getElementByTagName(e, "StartupTime").appendChild(agentInfoDocument.createTextNode(aStartUpTime));

				if(jreVersion==null || jreVersion.length()==0)
					jreVersion="N/A";
				getElementByTagName(e, "JREVersion").appendChild(agentInfoDocument.createTextNode(jreVersion));
				if(procType==null || procType.length()==0)
					procType="N/A";
				getElementByTagName(e, "ProcType").appendChild(agentInfoDocument.createTextNode(procType));

				isDirty = true;
                                doTheWrite();
			}
			catch (Exception i){System.out.println("Exception in writeAgentStartupInfo " + i);}
		}
	}
        /**
         * Rebuilds agentDetails from idElementMap. Each tag's value is the text of its first
         * occurrence. An absent tag is left out, and a tag with no text is stored as "None". The
         * "Element" entry holds the DOM node itself.
         */
        public void getAllDetails()
        {
                synchronized(syncVector)
		{
			NodeList nl = null;
			agentDetails = new Hashtable();
			ArrayList lst = new ArrayList();
			lst.add("AutoUpgrade");
			lst.add("HostName");
			lst.add("OS");
			lst.add("Version");
			lst.add("StartupTime");
			lst.add("JREVersion");
			lst.add("LastUpgradedPackage"); 
			lst.add("LastUpgradedTime");
			lst.add("LastReportedTime"); 
			lst.add("AutoUpgrade");
			lst.add("ProcType");
			Enumeration keys = idElementMap.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				Node el = (Node)idElementMap.get(key);
				Element e = (Element)el;
				if (e == null) continue;
				Hashtable tempTable = new Hashtable();
				for(int i=0; i<lst.size(); i++){
					String data = (String)lst.get(i);
					nl = e.getElementsByTagName(data);
					if(nl == null || nl.getLength() == 0) continue;
					NodeList nl1 = nl.item(0).getChildNodes();
					if(nl1 != null && nl1.item(0) != null){
						tempTable.put(data, nl1.item(0).getNodeValue());
					}else{
						tempTable.put(data, "None");
					}
				}
				tempTable.put("Element", el);
				agentDetails.put(key, tempTable);
			}
		}
        }

	/**
	 * Returns null both for an unknown agent and for a tag that is absent. With several
	 * case-insensitive key matches, the last one enumerated wins.
	 */
	private String getTagValue(String id, String tagName)
	{
		synchronized(syncVector)
		{
                        doTheWrite();

                        if (agentDetails == null) getAllDetails();
                        Hashtable temp1 = null;
                        temp1 = (Hashtable)agentDetails.get(id);
                        if (temp1 == null)
                        {
                                Enumeration keys = AgentConfig.agentDetails.keys();
                                while(keys.hasMoreElements())
                                {
                                        String temp = (String)keys.nextElement();
                                        if (temp.equalsIgnoreCase(id))
                                        {
                                                temp1 = (Hashtable)AgentConfig.agentDetails.get(temp);
                                        }
                                }
                        }

                        if (temp1 == null)
                        {
                                return null;
                        }
                        else
                        {
                                return (String)temp1.get(tagName);
                        }
		}
	}

	/**
	 * With resolveIP false, id must already be a stored key, matched exactly or ignoring case.
	 */
	public String getAgentStartupTime(String id, boolean resolveIP)
	{
                doTheWrite();
                if (resolveIP)
                {
                        String id2 = getNewIpStr(id);
                        if(id2 == null) return null;
			return(getTagValue(id2, "StartupTime"));
		}
		else
		{
			return(getTagValue(id, "StartupTime"));
		}
	}
	public String getAgentStartupTime(String id)
	{
		return getAgentStartupTime(id,true);
	}

	public void writeAgentStartupInfo(String id, String hName, String anOS, String version, String aStartUpTime)
	{
		synchronized(syncVector)
		{
			if (agentInfoDocument == null) createDocument();
			Element e = getAgentElement(getNewIpStr(id));
			try
			{
				if (e != null)
				{
					getElementByTagName(e, "HostName").appendChild(agentInfoDocument.createTextNode(hName));
					getElementByTagName(e, "OS").appendChild(agentInfoDocument.createTextNode(anOS));
					getElementByTagName(e, "Version").appendChild(agentInfoDocument.createTextNode(version));
					getElementByTagName(e, "StartupTime").appendChild(agentInfoDocument.createTextNode(aStartUpTime));
					isDirty = true;
                                	doTheWrite();
				}
				else
				{
                                	doTheWrite();
				}
			}
			catch (Exception i){System.out.println("Exception in writeOtherAgentsInfo " + i);}
		}
	}
	public void updateLastUpgradedPackage(String id, String packageId )
	{
		updateLastUpgradedPackage(id,packageId,(EgAgentInfo)null);
	}
	/**
	 * The id is first looked up as a stored key, with getAgentElement creating it if absent.
	 */
	public void updateLastUpgradedPackage(String id, String packageId, EgAgentInfo egAgentInfo )
	{
		synchronized(syncVector)
		{
			if (agentInfoDocument == null) createDocument();
			long lastUpgradedTime = (new EgDateInfo()).egetUTCDate(false);

			System.out.println("AgentConfig.updateLastUpgradedPackage: " + id +  ", " + packageId);

			Element e = getAgentElement(id);
			if (e == null)
			{
				String id2 = getNewIpStr(id,egAgentInfo);
				if(id2 == null)
				{
					doTheWrite();
					return;
				}
				e = getAgentElement(id2);
			}
			try
			{
				if (e != null)
				{
					getElementByTagName(e, "LastUpgradedPackage").appendChild(agentInfoDocument.createTextNode(packageId));
					getElementByTagName(e, "LastUpgradedTime").appendChild(agentInfoDocument.createTextNode(new Long(lastUpgradedTime).toString()));
					isDirty = true;
                                	doTheWrite();

                      			if (EgInstallInfo.isClusterSupported)
                        		{
                                		Vector tempdata = new Vector();
				                tempdata.add("2");
						tempdata.add(id);
						tempdata.add(packageId);
				                updateOtherManagers(tempdata);
                        		}

				}
				else
				{
                                	doTheWrite();
				}
			}
			catch (Exception i){System.out.println("Exception in updateLastUpgradedPackage " + i);}
		}
	}
	/**
	 * The third argument only selects this overload, which does not notify other managers.
	 */
	public void updateLastUpgradedPackage(String id, String packageId,String dummy)
	{
		updateLastUpgradedPackage(id,packageId,dummy,(EgAgentInfo)null);
	}
	public void updateLastUpgradedPackage(String id, String packageId,String dummy, EgAgentInfo egAgentInfo )
	{
		synchronized(syncVector)
		{
			if (agentInfoDocument == null) createDocument();
			long lastUpgradedTime = (new EgDateInfo()).egetUTCDate(false);

			System.out.println("AgentConfig.updateLastUpgradedPackage: " + id +  ", " + packageId);

			Element e = getAgentElement(id);
			if (e == null)
			{
				String id2 = getNewIpStr(id,egAgentInfo);
				if(id2 == null)
				{
					doTheWrite();
					return;
				}
				e = getAgentElement(id2);
			}
			try
			{
				if (e != null)
				{
					getElementByTagName(e, "LastUpgradedPackage").appendChild(agentInfoDocument.createTextNode(packageId));
					getElementByTagName(e, "LastUpgradedTime").appendChild(agentInfoDocument.createTextNode(new Long(lastUpgradedTime).toString()));
					isDirty = true;
                                	doTheWrite();
				}
				else
				{
                                	doTheWrite();
				}
			}
			catch (Exception i){System.out.println("Exception in updateLastUpgradedPackage " + i);}
		}
	}
	/**
	 * Other managers receive the payload wrapped as ["XML", tempdata].
	 */
	public void updateOtherManagers(Vector tempdata)
	{
		synchronized(syncVector)
		{
			TransmitInfosToAllSMs plugIt = TransmitInfosToAllSMs.getInstance();
                        Vector sendData = new Vector();
                        sendData.add("XML");
                        sendData.add(tempdata);
                        plugIt.setData(sendData);
		}
	}
	public String getAgentOS(String id, boolean resolveIP,boolean isCluster)
	{
		return getAgentOS(id,resolveIP,isCluster,(EgAgentInfo)null);
	}
	/**
	 * The isCluster variant resolves through getNewIpStrIncludeInternal, which takes no alias
	 * form.
	 */
	public String getAgentOS(String id, boolean resolveIP,boolean isCluster,EgAgentInfo egAgentInfo)
	{
                doTheWrite();
                if (resolveIP)
                {
                        String id2 = getNewIpStrIncludeInternal(id, false,isCluster,egAgentInfo);
                        if(id2 == null) return null;
			return(getTagValue(id2, "OS"));
		}
		else
		{
			return(getTagValue(id, "OS"));
		}
	}
	public String getAgentOS(String id, boolean resolveIP)
	{
		return getAgentOS(id,resolveIP,(EgAgentInfo)null);
	}
	public String getAgentOS(String id, boolean resolveIP, EgAgentInfo egAgentInfo)
	{
		doTheWrite();
		if (resolveIP)
		{
			String id2 = getNewIpStr(id,egAgentInfo);
			if(id2 == null) return null;
			return(getTagValue(id2,"OS"));
		}
		else
		{
			return(getTagValue(id,"OS"));
		}
	}
	public String getAgentOS(String id)
	{
		return getAgentOS(id,true);
	}
	public String getLastUpgradedPackageID(String id, boolean resolveIP)
	{
		return getLastUpgradedPackageID(id,resolveIP,(EgAgentInfo)null);
	}
	public String getLastUpgradedPackageID(String id, boolean resolveIP, EgAgentInfo egAgentInfo)
	{
		doTheWrite();
		if (resolveIP)
		{
			String id2 = getNewIpStr(id, egAgentInfo);
			if(id2 == null) return null;
			return(getTagValue(id2, "LastUpgradedPackage"));
		}
		else
		{
			return(getTagValue(id, "LastUpgradedPackage"));
		}
	}
	public String getLastUpgradedPackageID(String id)
	{
		return getLastUpgradedPackageID(id,true);
	}
	/**
	 * Each value joins the fields with commas in this order: AutoUpgrade, LastUpgradedPackage,
	 * LastUpgradedTime, HostName, OS, Version, JREVersion, StartupTime. A missing AutoUpgrade
	 * reads "False". An absent tag reads "None". An empty HostName..StartupTime reads "NULL".
	 */
	public Hashtable getAllAgentDetails()
	{
		doTheWrite();

		Hashtable agentDetails = new Hashtable ();
		synchronized(syncVector)
		{
                        if (AgentConfig.agentDetails == null) getAllDetails();

			NodeList nl = null;
			String data = null;

			Enumeration keys = AgentConfig.agentDetails.keys();
			while(keys.hasMoreElements())
			{
				String ipstr = (String)keys.nextElement();
                                Hashtable temptable = (Hashtable)AgentConfig.agentDetails.get(ipstr);

				if (temptable == null) continue;

				Element e = null;

				e = (Element)temptable.get("Element");
				if (e == null) continue ;

				// AutoUpgrade
				nl = e.getElementsByTagName("AutoUpgrade");
				StringBuffer sb = new StringBuffer();
				if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
					else sb.append("False");
				}
				else
				{
					sb.append("False");
				}

				nl = null;

				// LastUpgradedPackage
				nl = e.getElementsByTagName("LastUpgradedPackage");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");
					if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
					else sb.append("None");
				}
				else if (nl.getLength() > 1)
				{
					// With several LastUpgradedPackage elements, the last one in document order is
					// reported.
					NodeList nl1 = nl.item(nl.getLength()-1).getChildNodes();
					sb.append(",");
					if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
					else sb.append("None");
				}

				nl = null;

				// LastUpgradedTime
				nl = e.getElementsByTagName("LastUpgradedTime");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");
					if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
					else sb.append("None");
				}
				else if (nl.getLength() > 1)
				{
					NodeList nl1 = nl.item(nl.getLength()-1).getChildNodes();
					sb.append(",");
					if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
					else sb.append("None");
				}

				nl = null;

				// HostName
				nl = e.getElementsByTagName("HostName");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");

					data = "";
					if(nl1.getLength() == 0) data = "NULL";
					else if ( (nl1 != null) && (nl1.item(0) != null) ) data = nl1.item(0).getNodeValue();
					else data = "NULL";
					sb.append(data);
				}

				nl = null;

				// OS
				nl = e.getElementsByTagName("OS");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");

					data = "";
					if(nl1.getLength() == 0) data = "NULL";
					else if ( (nl1 != null) && (nl1.item(0) != null) ) data = nl1.item(0).getNodeValue();
					else data = "NULL";
					sb.append(data);
				}

				nl = null;

				// Version
				nl = e.getElementsByTagName("Version");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");

					data = "";
					if(nl1.getLength() == 0) data = "NULL";
					else if ( (nl1 != null) && (nl1.item(0) != null) ) data = nl1.item(0).getNodeValue();
					else data = "NULL";
					sb.append(data);
				}

				nl = null;

				// JREVersion
				nl = e.getElementsByTagName("JREVersion");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");

					data = "";
					if(nl1.getLength() == 0) data = "NULL";
					else if ( (nl1 != null) && (nl1.item(0) != null) ) data = nl1.item(0).getNodeValue();
					else data = "NULL";
					sb.append(data);
				}

				nl = null;

				// StartupTime
				nl = e.getElementsByTagName("StartupTime");

				if (nl.getLength() == 0)
				{
					sb.append(",None");
				}
				else if (nl.getLength() == 1)
				{
					NodeList nl1 = nl.item(0).getChildNodes();
					sb.append(",");

					data = "";
					if(nl1.getLength() == 0) data = "NULL";
					else if ( (nl1 != null) && (nl1.item(0) != null) ) data = nl1.item(0).getNodeValue();
					else data = "NULL";
					sb.append(data);
				}

				agentDetails.put(ipstr, sb.toString());
			}
		}
		return(agentDetails);
	}
 	/**
 	 * "host - alias" is split into a search key "host" and the stored form "host#~#alias", both
 	 * lowercased. The first stored key that holds the search key as a colon-separated token, or
 	 * equals the id, is used. The result has the same format as getAllAgentDetails values, or
 	 * "None" when nothing matches.
 	 */
 	public String getAgentDetails(String id)
 	{
                doTheWrite();
                String searchKey = id.toLowerCase();
                String alias = id.toLowerCase();
                int i = searchKey.indexOf(" - ");
                if (i > 0)
                {
                	alias = searchKey.substring( (i+3) );
                        searchKey = searchKey.substring(0,i);
                        id = searchKey + "#~#" + alias;
                }
   		Vector data = getAgentsList();

                if (data == null) return ("None");

                synchronized(syncVector)
                {
                        Element e = null;
                        String temp1 = null;
                        Enumeration en = data.elements();
			while(en.hasMoreElements())
                        {
                                temp1 = (String)en.nextElement();
                                String temp2 = temp1.toLowerCase();
                                if (	temp2.equals(searchKey)                         ||
					temp2.startsWith(searchKey + ":")               ||
					temp2.indexOf(":"+searchKey+":") >= 0           ||
					temp2.endsWith(":"+searchKey)                   ||
					((String)temp1).equalsIgnoreCase(id)
                                )
				{
					e = getAgentElementIfExists(temp1);
				        break;
				}
			}
                        if (e == null)
                        {

				return "None";
			}
			NodeList nl = null;
			String data1 = null;
			nl = e.getElementsByTagName("AutoUpgrade");
			StringBuffer sb = new StringBuffer();
			if (nl.getLength() == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
				else sb.append("False");
			}
			else
			{
				System.out.println("ERROR: " + temp1 + " does not have AutoUpgrade element");
				sb.append("False");
			}

			nl = null;

			// LastUpgradedPackage
			nl = e.getElementsByTagName("LastUpgradedPackage");

			int len = nl.getLength();
			if (len == 0)
			{
				sb.append(",None");
			}
			else if (len == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");
				if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
				else sb.append("None");
			}
			else if (len > 1)
			{
				System.out.println("ERROR: " + temp1 + " has more than one last upgraded packages");
				NodeList nl1 = nl.item(nl.getLength()-1).getChildNodes();
				sb.append(",");
				if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
				else sb.append("None");
			}

			nl = null;

			// LastUpgradedTime
			nl = e.getElementsByTagName("LastUpgradedTime");

			len = nl.getLength();
			if (len == 0)
			{
				sb.append(",None");
			}
			else if (len == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");
				if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
				else sb.append("None");
			}
			else if (len > 1)
			{
				System.out.println("ERROR: " + temp1 + " has more than one last upgraded times");
				NodeList nl1 = nl.item(nl.getLength()-1).getChildNodes();
				sb.append(",");
				if ( (nl1 != null) && (nl1.item(0) != null) ) sb.append(nl1.item(0).getNodeValue());
				else sb.append("None");
			}

			nl = null;

			// HostName
			nl = e.getElementsByTagName("HostName");

			if (nl.getLength() == 0)
			{
				sb.append(",None");
			}
			else if (nl.getLength() == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");

				data1 = "";
				if(nl1.getLength() == 0) data1 = "NULL";
				else if ( (nl1 != null) && (nl1.item(0) != null) ) data1 = nl1.item(0).getNodeValue();
				else data1 = "NULL";
				sb.append(data1);
			}

			nl = null;

			// OS
			nl = e.getElementsByTagName("OS");

			if (nl.getLength() == 0)
			{
				sb.append(",None");
			}
			else if (nl.getLength() == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");

				data1 = "";
				if(nl1.getLength() == 0) data1 = "NULL";
				else if ( (nl1 != null) && (nl1.item(0) != null) ) data1 = nl1.item(0).getNodeValue();
				else data1 = "NULL";
				sb.append(data1);
			}

			nl = null;

			// Version
			nl = e.getElementsByTagName("Version");

			if (nl.getLength() == 0)
			{
				sb.append(",None");
			}
			else if (nl.getLength() == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");

				data1 = "";
				if(nl1.getLength() == 0) data1 = "NULL";
				else if ( (nl1 != null) && (nl1.item(0) != null) ) data1 = nl1.item(0).getNodeValue();
				else data1 = "NULL";
				sb.append(data1);
			}

			nl = null;

			// JREVersion
			nl = e.getElementsByTagName("JREVersion");

			if (nl.getLength() == 0)
			{
				sb.append(",None");
			}
			else if (nl.getLength() == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");

				data1 = "";
				if(nl1.getLength() == 0) data1 = "NULL";
				else if ( (nl1 != null) && (nl1.item(0) != null) ) data1 = nl1.item(0).getNodeValue();
				else data1 = "NULL";
				sb.append(data1);
			}

			nl = null;

			// StartupTime
			nl = e.getElementsByTagName("StartupTime");

			if (nl.getLength() == 0)
			{
				sb.append(",None");
			}
			else if (nl.getLength() == 1)
			{
				NodeList nl1 = nl.item(0).getChildNodes();
				sb.append(",");

				data1 = "";
				if(nl1.getLength() == 0) data1 = "NULL";
				else if ( (nl1 != null) && (nl1.item(0) != null) ) data1 = nl1.item(0).getNodeValue();
				else data1 = "NULL";
				sb.append(data1);
			}

			return(sb.toString());
		}
 	}

	public String getAgentVersion(String id, boolean resolveIP)
	{
		return getAgentVersion(id,resolveIP,(EgAgentInfo)null);
	}
	public String getAgentVersion(String id, boolean resolveIP, EgAgentInfo egAgentInfo)
	{
		doTheWrite();

		if (resolveIP)
		{
			String id2 = getNewIpStr(id,egAgentInfo);
			if(id2 == null) return null;
			return(getTagValue(id2, "Version"));
		}
		else
		{
			return(getTagValue(id, "Version"));
		}
	}
	public String getAgentVersion(String id)
	{
		return getAgentVersion(id,true);
	}
	/**
	 * Returns a new Vector. The document is scanned only when idElementMap is empty.
	 */
	private Vector getAgentsList()
	{
		doTheWrite();

	   	Vector data = new Vector();
                synchronized(syncVector)
		{

                      NodeList nl = null;
                      if ((AgentConfig.idElementMap == null) || (AgentConfig.idElementMap.size() == 0))
                      {
				nl = agentInfoDocument.getElementsByTagName("Agent");
			        if (nl == null) return(new Vector());
                     		int len = nl.getLength();
                        	for(int i = 0; i < len; i++) data.add (nl.item(i).getAttributes().getNamedItem("ID").getNodeValue().trim());
                      }
                      else
                      {
                                Enumeration en = AgentConfig.idElementMap.keys();
                                while(en.hasMoreElements())
				{
					data.add ((String)en.nextElement());
				}
                      }
			return(data);
		}
	}

   	/**
   	 * Any exception, such as an agent without an AutoUpgrade element, discards the partial result
   	 * and returns an empty Vector.
   	 */
   	public Vector getUpgradeStatusForAllAgents()
	{
		doTheWrite();

		Vector returnData = new Vector();
		NodeList nl = null;
		NodeList nl1 = null;
		try
		{
                       Enumeration keys = AgentConfig.idElementMap.keys();
                       while(keys.hasMoreElements())
			{
				String temp = (String)keys.nextElement();

                                Node el = (Node)AgentConfig.idElementMap.get(temp);
				if (el == null) continue;
                                Element e = (Element)el;
				nl = e.getElementsByTagName("AutoUpgrade");
				nl1 =  nl.item(0).getChildNodes();
				if ( (nl1 != null) && (nl1.item(0) != null) ) returnData.add(temp + "," + nl1.item(0).getNodeValue());
				else returnData.add(temp + ",None");
			}
		}
		catch(Exception i)
		{
			returnData = new Vector();
		}
		return(returnData);
	}
	/**
	 * The agent must already exist and carry AutoUpgrade; otherwise the exception is logged and
	 * nothing changes. An existing text node is edited in place.
	 */
	public void enableDisableAutoUpgrade(String id,String autoUpgrade)
	{
		synchronized(syncVector)
		{
			try
			{
				if (agentInfoDocument == null) createDocument();

				Element e = getAgentElementIfExists(id);

				NodeList nl = e.getElementsByTagName("AutoUpgrade");
				NodeList nl1 = nl.item(0).getChildNodes();
				if ( (nl1 != null) && (nl1.item(0) != null) ) nl1.item(0).setNodeValue(autoUpgrade);
				else getElementByTagName(e, "AutoUpgrade").appendChild(agentInfoDocument.createTextNode(autoUpgrade));
				isDirty = true;
                                doTheWrite();

                      		if (EgInstallInfo.isClusterSupported)
                        	{
					Vector tempdata = new Vector();
					// Cluster message codes used here: 0 startup info, 1 auto-upgrade, 2 last
					// upgraded package, 3 reset of package, 4 last reported time.
					tempdata.add("1");
					tempdata.add(id);
					tempdata.add(autoUpgrade);
			                updateOtherManagers(tempdata);
                        	}
			}
			catch(Exception i){System.out.println("Exception in enableDisableAutoUpgrade " + i);}
		}
	}
	/**
	 * Changes the flag in the agentDetails cache, not in the DOM. The whole file is then rebuilt
	 * from that cache by writeFile(Hashtable). Only tags listed in getAllDetails survive this
	 * path, so a new per-agent tag must be added there too. The cache is rebuilt first so that DOM
	 * edits not yet written are included.
	 */
	public void enableDisableAutoUpgrade(ArrayList agents,String autoUpgrade)
	{
                doTheWrite();
               	synchronized(syncVector)
		{
			try
			{
				if(agents==null || agents.size()==0)
					return;

				String id="";
				agentDetails=null;
                       	        getAllDetails();

				for(int i = 0; i<agents.size(); i++)
				{
					id = (String)agents.get(i);
					// Exact key first, then a case-insensitive match. With several case variants,
					// the last one enumerated wins and its key is used from then on.
					Hashtable agent = (Hashtable)agentDetails.get(id);
					if (agent == null)
					{
                                        	Enumeration keys = agentDetails.keys();
                                	        while(keys.hasMoreElements())
                        	                {
                	                                String temp = (String)keys.nextElement();
        	                                        if (temp.equalsIgnoreCase(id))
	                                                {
                                                        	id = temp;
								agent = (Hashtable)agentDetails.get(temp);
                                                        }
                                                }
                                        }
					if(agent!=null)
					{
						agent.put("AutoUpgrade",autoUpgrade);
						agentDetails.put(id,agent);
					}

                      			// The cluster message is sent for every id in the list, including
                      			// ids that matched no local agent.
                      			if (EgInstallInfo.isClusterSupported)
                        		{
						Vector tempdata = new Vector();
						tempdata.add("1");
						tempdata.add(id);
						tempdata.add(autoUpgrade);
				                updateOtherManagers(tempdata);
                        		}

                                }
				// Writes at once, outside the 30-second throttle.
				writeFile(agentDetails);
			}
			catch(Exception i)
			{
				System.out.println("Exception in enableDisableAutoUpgrade ");
                                i.printStackTrace();
			}
		}
	}
	/**
	 * The third argument only selects this overload, which never notifies other managers.
	 */
	public void enableDisableAutoUpgrade(String id,String autoUpgrade, String isUpgradeFailure)
	{
		synchronized(syncVector)
		{
			try
			{
				if (agentInfoDocument == null) createDocument();

				Element e = getAgentElementIfExists(id);

				NodeList nl = e.getElementsByTagName("AutoUpgrade");
				NodeList nl1 = nl.item(0).getChildNodes();
				if ( (nl1 != null) && (nl1.item(0) != null) ) nl1.item(0).setNodeValue(autoUpgrade);
				else getElementByTagName(e, "AutoUpgrade").appendChild(agentInfoDocument.createTextNode(autoUpgrade));
				isDirty = true;
                                doTheWrite();
			}
			catch(Exception i){System.out.println("Exception in enableDisableAutoUpgrade " + i);}
		}
	}
	public void resetLastUpgradedPackageID(String id)
	{
		synchronized(syncVector)
		{
			try
			{
				if (agentInfoDocument == null) createDocument();

				System.out.println("AgentConfig.resetLastUpgradedPackageID: " + id);

				// With merge true, a matching stored key is returned without being renamed.
				String id2 = getNewIpStr(id,true);
				if(id2 == null)
				{
					doTheWrite();
					return;
				}
				Element e = getAgentElement(id2);

				NodeList nl = null;
				nl = e.getElementsByTagName("LastUpgradedPackage");
				// Removed only when exactly one exists.
				if (nl.getLength() == 1) e.removeChild(nl.item(0));

				nl = null;
				nl = e.getElementsByTagName("LastUpgradedTime");
				if (nl.getLength() == 1) e.removeChild(nl.item(0));

				isDirty = true;
                                doTheWrite();

                      		if (EgInstallInfo.isClusterSupported)
                        	{
					Vector tempdata = new Vector();
					tempdata.add("3");
					tempdata.add(id);
			                updateOtherManagers(tempdata);
                        	}
			}
			catch(Exception i){System.out.println("Exception in resetLastUpgradedPackageID " + i);}
		}
	}
	public void resetLastUpgradedPackageID(String id,String dummy)
	{
		synchronized(syncVector)
		{
			try
			{
				if (agentInfoDocument == null) createDocument();

				System.out.println("AgentConfig.resetLastUpgradedPackageID: " + id);

				String id2 = getNewIpStr(id,true);
				if(id2 == null)
				{
					doTheWrite();
					return;
				}
				Element e = getAgentElement(id2);

				NodeList nl = null;
				nl = e.getElementsByTagName("LastUpgradedPackage");
				if (nl.getLength() == 1) e.removeChild(nl.item(0));

				nl = null;
				nl = e.getElementsByTagName("LastUpgradedTime");
				if (nl.getLength() == 1) e.removeChild(nl.item(0));

				isDirty = true;
                                doTheWrite();
			}
			catch(Exception i){System.out.println("Exception in resetLastUpgradedPackageID " + i);}
		}
	}

	/**
	 * True only for the case-insensitive text "true". An unresolved or unknown agent gives false.
	 */
	public boolean isAutoUpgradeEnabled(String id,boolean resolveIP)
	{
		String returnVal = null;
		if(resolveIP)
		{
			String id2 = getNewIpStr(id);
			if(id2 == null) return false;
			returnVal = getTagValue(id2,"AutoUpgrade");
		}
		else
		{
			returnVal = getTagValue(id ,"AutoUpgrade");
		}
		if (returnVal == null)
		{
			return(false);
		}
		else
		{
			if (returnVal.equalsIgnoreCase("true")) return(true);
			return(false);
		}
	}
	public boolean isAutoUpgradeEnabled(String id,boolean resolveIP, EgAgentInfo egAgentInfo)
	{
		String returnVal = null;

		if(resolveIP)
		{
			String id2 = getNewIpStr(id,egAgentInfo);
			if(id2 == null) return false;
			returnVal = getTagValue(id2,"AutoUpgrade");
		}
		else
		{
			returnVal = getTagValue(id ,"AutoUpgrade");
		}
		if (returnVal == null)
		{
			return(false);
		}
		else
		{
			if (returnVal.equalsIgnoreCase("true")) return(true);
			return(false);
		}
	}
	public boolean isAutoUpgradeEnabled(String id)
	{
		return isAutoUpgradeEnabled(id,true);
	}

// Replaces the agent's "LastReportedTime" child with the given value

	private void updateLastReportedTime(String id, String value)
	{
		synchronized(syncVector)
		{
			if (agentInfoDocument == null) createDocument();
			try
			{
				getElementByTagName(getAgentElement(id), "LastReportedTime").appendChild(AgentConfig.agentInfoDocument.createTextNode(value));
				isDirty = true;
                                doTheWrite();

                      		if (EgInstallInfo.isClusterSupported)
                        	{
					Vector tempdata = new Vector();
					tempdata.add("4");
					tempdata.add(id);
					tempdata.add(value);
				        updateOtherManagers(tempdata);
                        	}
			}
			catch (Exception e){System.out.println("Exception in updateLastReportedTime " + e);}
		}
	}
	public void updateLastReportedTime(String id, String value,String dummy)
	{
		synchronized(syncVector)
		{
			if (agentInfoDocument == null) createDocument();
			try
			{
				getElementByTagName(getAgentElement(id), "LastReportedTime").appendChild(AgentConfig.agentInfoDocument.createTextNode(value));
				isDirty = true;
                                doTheWrite();
			}
			catch (Exception e){System.out.println("Exception in updateLastReportedTime " + e);}
		}
	}

	/**
	 * Never returns null. An unknown id gets a new Agent element holding only AutoUpgrade, set to
	 * the manager's default. The element is registered under id exactly as given. Callers must set
	 * isDirty themselves.
	 */
	private Element getAgentElement(String id)
	{
		synchronized(syncVector)
		{
			Element e = null;
                        // Exact key first, then a case-insensitive scan of the keys.
                        e = (Element)AgentConfig.idElementMap.get(id);
                        if (e != null) return(e);

                        Enumeration keys = AgentConfig.idElementMap.keys();
                        while(keys.hasMoreElements())
                        {
                                String temp = (String)keys.nextElement();
                                if (temp.equalsIgnoreCase(id))
                                {
                                        e = (Element)AgentConfig.idElementMap.get(temp);
                                        if (e != null) return(e);
                                }
                        }

			if (e == null)
			{
                                e = agentInfoDocument.createElement("Agent");
                                e.setAttribute("ID",id);
                                agentInfoDocument.getDocumentElement().appendChild(e);

				Element e1 = null;
				e1 = agentInfoDocument.createElement("AutoUpgrade");
                                EgServicesInfo egServicesInfo = new EgServicesInfo("manager");
                                boolean defaultAutoUpgrade = egServicesInfo.getDefaultAutoUpgrade();
                                e1.appendChild(agentInfoDocument.createTextNode((new Boolean(defaultAutoUpgrade)).toString()));

                                e.appendChild(e1);

                                idElementMap.put(id,e);
			}

			return(e);
		}
	}

        /**
         * Returns a fresh, empty child named tagName. An existing one is dropped only when exactly
         * one match exists; with zero or several matches another element is added.
         * getElementsByTagName searches all descendants, not only direct children.
         */
        private Element getElementByTagName(Element e, String tagName)
	{
		synchronized(syncVector)
		{
                        NodeList nl = e.getElementsByTagName(tagName);
			if (nl.getLength() == 1) e.removeChild(nl.item(0));
			Element e1 = agentInfoDocument.createElement(tagName);
			e.appendChild(e1);
			return(e1);
		}
	}



	/**
	 * A missing file gives an empty AgentInfo root. Every Agent element must carry an ID
	 * attribute. With duplicate IDs, the later element replaces the earlier one in idElementMap.
	 */
	private void createDocument()
	{
		File inputFile = new File(EgConfigInfo.egMgrConfigDir + System.getProperty("file.separator") + "AgentConfig.xml");
		if (inputFile.exists())
	        {
                        try
                        {
                                FileInputStream xmlInFile = new FileInputStream(inputFile);
                                agentInfoDocument = XmlDocument.createXmlDocument(xmlInFile, false);
                        	xmlInFile.close();
                        }
                        catch (Exception e){System.out.println(e);}
		}
		else
		{
		        agentInfoDocument = new XmlDocument();
		        Element agentInfoElement = agentInfoDocument.createElement("AgentInfo");
        		agentInfoDocument.appendChild(agentInfoElement);
                }

		if (agentInfoDocument == null)
                {
                        System.out.println("   Could not create agentInfoDocument");
                }

                idElementMap = new Hashtable();
		NodeList nl = agentInfoDocument.getElementsByTagName("Agent");
                if (nl == null) return;
                int len = nl.getLength();
                for(int i = 0; i < len; i++)
                {
			Node n = nl.item(i);
                        String s = n.getAttributes().getNamedItem("ID").getNodeValue().trim();
                        idElementMap.put(s,n);
                }
	}

        private String getNewIpStr(String id)
	{
		return getNewIpStr(id,false);
	}
        private String getNewIpStr(String id, EgAgentInfo egAgentInfo)
	{
		return getNewIpStr(id,false,egAgentInfo);
	}
	/**
	 * Splits the resolved id on ipV6Sep when id contains the IPv6 identifier, otherwise on ipSep.
	 * When resolution fails, the list holds id alone.
	 */
	public ArrayList getNewIpStr(String id, boolean merge, boolean isCluster)
	{
                ArrayList list = new ArrayList();
        	String v6Identifier = EgInstallInfo.ipV6Identifier;
        	String defaultSeparator = EgInstallInfo.ipSep;
		String newid = getNewIpStr(id);
		if (newid == null || newid.equals(""))
		{
                        list.add(id);
		}
		else
		{
	        	if (id.indexOf(v6Identifier) >= 0)
                                defaultSeparator = EgInstallInfo.ipV6Sep;
                        else
                                defaultSeparator = EgInstallInfo.ipSep;
			list.addAll(myTokenizer(newid,defaultSeparator));
		}
		return list;
	}
 	public String getNewIpStr( String id,boolean merge )
 	{
		return getNewIpStr(id,merge,(EgAgentInfo)null);
	}
 	/**
 	 * Resolves an agent id to the key its element is stored under. The id may be "prefix - alias"
 	 * or "prefix#~#alias"; both separators are three characters long, hence i+3. Returns null when
 	 * getValidAgents yields nothing. A stored element may be renamed as a side effect, so the key
 	 * the caller passed in may stop existing.
 	 */
 	public String getNewIpStr( String id,boolean merge,EgAgentInfo egAgentInfo )
 	{
		doTheWrite();

               	synchronized(syncVector)
		{
			EgAgentInfo egAgentInfo_ = egAgentInfo;
			if( egAgentInfo_ == null)
			{
				egAgentInfo_ = new EgAgentInfo("manager");
			}

                        ArrayList list = null;
			String prefix = null;
			String alias = null;
			// The separator must come after position 0; an id that starts with " - " or "#~#" is
			// resolved as a whole.
			int i = id.indexOf(" - ");
			if (i == -1 ) i = id.indexOf("#~#");
                        if (i > 0)
                        {
				prefix = id.substring(0, i);
				list = egAgentInfo_.getValidAgents(prefix);
				alias = id.substring(i+3);
			}
			else
			{
				list = egAgentInfo_.getValidAgents(id);
			}
                	if ( (list == null) || (list.size() == 0) ) return(null);
                	String trim = "";
			// Builds the colon-joined candidate key. Only the entry equal, ignoring case, to the
			// prefix gets "#~#" plus the alias appended. For example, prefix a, valid list [a, b]
			// and alias x give "a#~#x:b".
			for (i = 0; i < list.size(); i++)
			{
				String ip_ = (String)list.get(i);
				if( (prefix != null) && (prefix.equalsIgnoreCase(ip_) == true) )
                                {
					trim = trim + ":" + ip_ + "#~#" + alias;
				}
				else
                                {
					trim = trim + ":" + ip_;
				}
			}
			if ( trim.length() > 0 ) trim = trim.substring(1);

			Element e_ = getAgentElementIfExists(trim);
			if (e_ != null)
                        {
				return (trim);
			}

                        Vector data = getAgentsList();

			// When the candidate is not stored, look for a stored key that holds any valid entry
			// as a whole colon-separated token (equal, first, middle or last). The indexOf test is
			// only a pre-filter. The first list entry with any match decides, and the search then
			// stops.
			for (i = 0; i < list.size(); i++)
			{
				String trim_ = (String)list.get(i);
				Enumeration en = data.elements();
				while(en.hasMoreElements())
				{
					String trim_1 = (String)en.nextElement();
					if (	trim_1.indexOf(trim_) >= 0  &&
						( 	(trim_1.equals(trim_))                            ||
							(trim_1.startsWith(trim_ + ":"))                  ||
							(trim_1.indexOf(":" + trim_ + ":") >= 0 )         ||
							(trim_1.endsWith(":" + trim_))
						)
					)
					{
						// With merge set, the stored key is returned as it is and nothing is
						// renamed.
						if (merge)
						{
							return(trim_1);
						}

						// merge the stored id with the resolved one and rename the stored element
						ArrayList l1 = myTokenizer(trim_1, ":");
						ArrayList l2 = myTokenizer(trim, ":");
						for (int i1 = 0; i1 < l2.size(); i1++)
						{
							String ip = (String)l2.get(i1);
							if (l1.contains(ip) == false) l1.add(ip);
						}
						String tempIp = "";
						for (int i1 = 0; i1 < l1.size(); i1++)
						{
							tempIp = tempIp + (String)l1.get(i1)+":";
						}
						// The union keeps the stored tokens first, then adds the candidate's new
						// ones. For example, stored a:b and candidate b:c give a:b:c. The union is
						// revalidated, and if that yields nothing, null is returned before any
						// rename.
						list = egAgentInfo_.getValidAgents(tempIp.substring(0, tempIp.lastIndexOf(":")));
						if ( (list == null) || (list.size() == 0) ) return(null);
						tempIp = (String)list.get(0);
                        			for (int i1 = 1; i1 < list.size(); i1++)
                        			{
                                			String ip = (String)list.get(i1);
                                			tempIp = tempIp + ":" + ip;
                        			}
                                                // The element's ID attribute and its idElementMap
                                                // key are changed together so the map and the
                                                // document keep the same ids. Only isDirty is left
                                                // for a later caller to set.
                                                Element localE = getAgentElementIfExists(trim_1);
                                                idElementMap.remove(trim_1);
                                 		localE.setAttribute("ID",tempIp);
                                                idElementMap.put(tempIp,localE);
						return(tempIp);
					}
				}

			}

			// When nothing is stored, the candidate is still returned; callers then create its
			// element through getAgentElement.
			return(trim);
		}
	}
        public String getNewIpStr(String id,String hostName)
        {
                return getNewIpStr(id,hostName,(EgAgentInfo)null);
        }

        /**
         * Same resolution as getNewIpStr(id, merge, egAgentInfo) with merge fixed to false. Every
         * non-null result gets "#~#" plus hostName appended, so the returned value is not the bare
         * stored key.
         */
        public String getNewIpStr(String id,String hostName, EgAgentInfo egAgentInfo)
        {
		boolean merge = false;

                doTheWrite();

                synchronized(syncVector)
		{
			EgAgentInfo egAgentInfo_ = egAgentInfo;
			if( egAgentInfo_ == null)
			{
				egAgentInfo_ = new EgAgentInfo("manager");
			}

                        ArrayList list = null;
			String prefix = null;
			String alias = null;
			int i = id.indexOf(" - ");
			if (i == -1 ) i = id.indexOf("#~#");
                        if (i > 0)
                        {
				prefix = id.substring(0, i);
				list = egAgentInfo_.getValidAgents(prefix);
				alias = id.substring(i+3);
			}
			else
			{
				list = egAgentInfo_.getValidAgents(id);
			}
                	if ( (list == null) || (list.size() == 0) ) return(null);
                	String trim = "";
			for (i = 0; i < list.size(); i++)
			{
				String ip_ = (String)list.get(i);
				if( (prefix != null) && (prefix.equalsIgnoreCase(ip_) == true) )
                                {
					trim = trim + ":" + ip_ + "#~#" + alias;
				}
				else
                                {
					trim = trim + ":" + ip_;
				}
			}
			if ( trim.length() > 0 ) trim = trim.substring(1);

			Element e_ = getAgentElementIfExists(trim);
			if (e_ != null)
                        {
				return (trim + "#~#" + hostName);
			}

                        Vector data = getAgentsList();

			for (i = 0; i < list.size(); i++)
			{
				String trim_ = (String)list.get(i);
				Enumeration en = data.elements();
				while(en.hasMoreElements())
				{
					String trim_1 = (String)en.nextElement();
					if (	trim_1.indexOf(trim_) >= 0  &&
						( 	(trim_1.equals(trim_))                            ||
							(trim_1.startsWith(trim_ + ":"))                  ||
							(trim_1.indexOf(":" + trim_ + ":") >= 0 )         ||
							(trim_1.endsWith(":" + trim_))
						)
					)
					{
						if (merge)
						{
							return(trim_1 + "#~#" + hostName);
						}

						// merge the stored id with the resolved one and rename the stored element
						ArrayList l1 = myTokenizer(trim_1, ":");
						ArrayList l2 = myTokenizer(trim, ":");
						for (int i1 = 0; i1 < l2.size(); i1++)
						{
							String ip = (String)l2.get(i1);
							if (l1.contains(ip) == false) l1.add(ip);
						}
						String tempIp = "";
						for (int i1 = 0; i1 < l1.size(); i1++)
						{
							tempIp = tempIp + (String)l1.get(i1)+":";
						}
						list = egAgentInfo_.getValidAgents(tempIp.substring(0, tempIp.lastIndexOf(":")));
						if ( (list == null) || (list.size() == 0) ) return(null);
						tempIp = (String)list.get(0);
                        			for (int i1 = 1; i1 < list.size(); i1++)
                        			{
                                			String ip = (String)list.get(i1);
                                			tempIp = tempIp + ":" + ip;
                        			}
                                                Element localE = getAgentElementIfExists(trim_1);
                                                idElementMap.remove(trim_1);
                                 		localE.setAttribute("ID",tempIp);
                                                idElementMap.put(tempIp,localE);
						return(tempIp + "#~#" + hostName);
					}
				}

			}

			return(trim + "#~#" + hostName);
		}
	}
	public String getNewIpStrIncludeInternal(String id, boolean merge, boolean isCluster)
	{
		return getNewIpStrIncludeInternal(id,merge,isCluster,(EgAgentInfo)null);
	}
	/**
	 * Variant without alias handling. isCluster is passed on to getValidAgents both for the first
	 * list and for revalidating a merged id.
	 */
	public String getNewIpStrIncludeInternal(String id, boolean merge, boolean isCluster,EgAgentInfo egAgentInfo)
	{
		doTheWrite();

                synchronized(syncVector)
		{
			EgAgentInfo egAgentInfo_ = egAgentInfo;
			if( egAgentInfo_ == null)
			{
				egAgentInfo_ = new EgAgentInfo("manager");
			}

			ArrayList list = egAgentInfo_.getValidAgents(id,isCluster);

                	if ( (list == null) || (list.size() == 0) ) return(null);
                	String trim = (String)list.get(0);
			for (int i = 1; i < list.size(); i++)
			{
				String ip_ = (String)list.get(i);
				trim = trim + ":" + ip_;
			}

			Element e_ = getAgentElementIfExists(trim);
			if (e_ != null) return (trim);

                        Vector data = getAgentsList();

			for (int i = 0; i < list.size(); i++)
			{
				String trim_ = (String)list.get(i);
				Enumeration en = data.elements();
				while(en.hasMoreElements())
				{
					String trim_1 = (String)en.nextElement();
					if (	trim_1.indexOf(trim_) >= 0  &&
						( 	(trim_1.equals(trim_))                            ||
							(trim_1.startsWith(trim_ + ":"))                  ||
							(trim_1.indexOf(":" + trim_ + ":") >= 0 )         ||
							(trim_1.endsWith(":" + trim_))
						)
					)
					{
						if (merge)
						{
							return(trim_1);
						}

						ArrayList l1 = myTokenizer(trim_1, ":");
						ArrayList l2 = myTokenizer(trim, ":");
						for (int i1 = 0; i1 < l2.size(); i1++)
						{
							String ip = (String)l2.get(i1);
							if (l1.contains(ip) == false) l1.add(ip);
						}
						String tempIp = "";
						for (int i1 = 0; i1 < l1.size(); i1++)
						{
							tempIp = tempIp + (String)l1.get(i1)+":";
						}
						list = egAgentInfo_.getValidAgents(tempIp.substring(0, tempIp.lastIndexOf(":")),isCluster);
						if ( (list == null) || (list.size() == 0) ) return(null);
						tempIp = (String)list.get(0);
                        			for (int i1 = 1; i1 < list.size(); i1++)
                        			{
                                			String ip = (String)list.get(i1);
                                			tempIp = tempIp + ":" + ip;
                        			}
                                                Element localE = getAgentElementIfExists(trim_1);
                                                idElementMap.remove(trim_1);
                                 		localE.setAttribute("ID",tempIp);
                                                idElementMap.put(tempIp,localE);
						return(tempIp);
					}
				}

			}

			return(trim);
		}
	}

	/**
	 * Same lookup as getAgentElement, but returns null instead of creating an element.
	 */
	private Element getAgentElementIfExists(String id)
	{
		synchronized(syncVector)
		{
			Element e = null;
                        e = (Element)AgentConfig.idElementMap.get(id);
                        if (e != null) return(e);

                        Enumeration keys = AgentConfig.idElementMap.keys();
                        while(keys.hasMoreElements())
                        {
                                String temp = (String)keys.nextElement();
                                if (temp.equalsIgnoreCase(id))
                                {
                                        e = (Element)AgentConfig.idElementMap.get(temp);
                                        if (e != null) return(e);
                                }
                        }

			return(e);
		}
	}

/**
 * Writes to a temp file and then copies it over AgentConfig.xml with atomicFileCopy. The temp file
 * is deleted only when the copy succeeds, and a failed write leaves the main file as it was.
 */
private void writeFile()
	{
                boolean flag = true;
        	String tempConfigFile = null;
        	String AgentConfigFile = null;
                try
                {
        	        agentInfoDocument.getDocumentElement().normalize();
                  	tempConfigFile = EgConfigInfo.egMgrConfigDir + System.getProperty("file.separator") + "AgentConfig_tmp.xml";
                  	AgentConfigFile = EgConfigInfo.egMgrConfigDir + System.getProperty("file.separator") + "AgentConfig.xml";

			BufferedWriter file = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(tempConfigFile),"UTF-8"));
                	agentInfoDocument.write(file);
                 	file.close();
		}
		catch (Exception io)
		{
                        System.out.println("IOException is thrown while writing the xml");
                        flag = false;
                }
		if ( (flag) && (AgentConfigFile != null) && (tempConfigFile != null) )
                {
                       	boolean flag1= safeCopy(tempConfigFile,AgentConfigFile);
			if (flag1)
                        {
				File f = new File(tempConfigFile);
                                try
                                {
                                        if ( (f != null) && flag1) f.delete();
                                        f = null;
                                }
                                catch (Exception i){i.printStackTrace();}
                        }
		}
        	// Refreshes the agentDetails cache from the document just written.
        	getAllDetails();
	}
/**
 * Builds a fresh document holding one Agent per cache entry, with one child per cached tag except
 * the "Element" entry. A null entry still yields an empty Agent element. The temp file name
 * differs from writeFile()'s temp file.
 */
private void writeFile(Hashtable hashTable)
	{
                boolean flag = true;
        	String tempConfigFile = null;
        	String AgentConfigFile = null;
                try
                {
			XmlDocument doc = new XmlDocument();
			doc.appendChild(doc.createElement("AgentInfo"));
			Enumeration keys = hashTable.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				Element agentElem = doc.createElement("Agent");
				agentElem.setAttribute("ID",key);
				doc.getDocumentElement().appendChild(agentElem);
				Hashtable table = (Hashtable)hashTable.get(key);
				if(table==null)
					continue;

				Enumeration agentKeys = table.keys();
				Element tempElem = null;
				while(agentKeys.hasMoreElements())
				{
					String elem_key = (String)agentKeys.nextElement();
					if(elem_key.equalsIgnoreCase("Element"))
						continue;

					String elem_str = (String)table.get(elem_key);
					tempElem = doc.createElementEx(elem_key);
					tempElem.appendChild(doc.createTextNode(elem_str));
					agentElem.appendChild(tempElem);
				}
			}
			doc.getDocumentElement().normalize();
                  	tempConfigFile = EgConfigInfo.egMgrConfigDir + System.getProperty("file.separator") + "TempAgentConfig.xml";
                  	AgentConfigFile = EgConfigInfo.egMgrConfigDir + System.getProperty("file.separator") + "AgentConfig.xml";
			BufferedWriter file = new BufferedWriter( new OutputStreamWriter(new FileOutputStream(tempConfigFile),"UTF-8"));
                	doc.write(file);
                 	file.close();
		}
		catch (Exception io)
		{
                        System.out.println("IOException is thrown while writing the xml");
                        flag = false;
                }
		if ( (flag) && (AgentConfigFile != null) && (tempConfigFile != null) )
                {
                       	boolean flag1= safeCopy(tempConfigFile,AgentConfigFile);
			if (flag1)
                        {
				File f = new File(tempConfigFile);
                                try
                                {
                                        if ( (f != null) && flag1) f.delete();
                                        f = null;
                                }
                                catch (Exception i){i.printStackTrace();}
                        }
		}
		// Reloads the document from the written file, so idElementMap points at the new nodes.
		// Element references taken earlier belong to the discarded document.
		createDocument();
        	getAllDetails();
	}

 	private static boolean safeCopy( String aTempFile, String aMainFile )
 	{
		return EgInstallInfo.atomicFileCopy( aTempFile, aMainFile );
 	}
 	/**
 	 * Copies line by line in UTF-8. Line endings become the platform separator, and a trailing
 	 * newline is always written. Returns false after closing both streams on any failure.
 	 */
 	private static boolean safeCopy( File aFile, File aFile1 )
 	{
       //----------------------------------------------------
       //  read all the lines of aFile into a Vector
       //  and then write the Vector contents into aFile1
       //----------------------------------------------------
		Vector theDataV = new Vector();

		BufferedReader in = null;
		PrintWriter out = null;

    		long lFileSize = aFile.length();

                synchronized(syncVector)
                {
                        
                        try
                        {
				in = new BufferedReader( new InputStreamReader(new FileInputStream(aFile),"UTF-8"));
				String s = null;
				while ( (s = in.readLine()) != null) theDataV.addElement(s);
				in.close();
				in = null;
        			out = new PrintWriter( new OutputStreamWriter(new FileOutputStream(aFile1),"UTF-8"));
				for (int i = 0; i < theDataV.size(); i++) out.println((String)theDataV.get(i));
				out.close();
				out = null;
				s = null;
				theDataV = null;
			}
			catch ( Exception e)
			{
				if (out != null) {
					try
					{
						out.close();
        			        }
        			        catch ( Exception e1)
        			        {
        			        }
        			        out = null;
        			}
    				if (in != null) {
					try
					{
        		        		in.close();
        				}
        				catch ( Exception e2)
        				{
        				}
        				in = null;
        			}
				return false;
			}

			theDataV = null;
			in = null;
      			return true;
    		}
	}



        /**
         * Polls every 250 ms until the connection thread reports done or the configured timeout is
         * used up. The last sleep is cut to the time left. For example, a 600 ms timeout sleeps
         * 250, 250 and 100. Elapsed time counts sleeps, not clock time. On timeout the thread is
         * interrupted and then stopped, and false is returned.
         */
        private boolean checkForTimeout(com.eg.cli.ConnectionThread connThread)
        {
                EgConfigInfo egConfigInfo = new EgConfigInfo("manager");
                long getResponseCodeTimeout = egConfigInfo.getResponseCodeTimeout;
                long timeElapsedTillNow = 0;
                long sleepPeriod = 250;
                while(true)
                {
                        suspendForPeriod(sleepPeriod);
                        if (connThread.done) return true;
                        timeElapsedTillNow = timeElapsedTillNow + sleepPeriod;
                        if (timeElapsedTillNow >= getResponseCodeTimeout)
                        {
                                connThread.interrupt();
                                Thread.currentThread().yield();
				connThread.stop();
                                return false;
                        }
                        else
                        {
                                long timeLeft = getResponseCodeTimeout - timeElapsedTillNow;
                                sleepPeriod = (timeLeft < sleepPeriod)?timeLeft:sleepPeriod;
                        }
                }
        }

	/**
	 * An exact key removes the whole element. Otherwise, the first key holding id as a
	 * colon-separated token loses that token and the element is renamed. For example, a:b:c
	 * without b becomes a:c. When what remains equals id, as with b:b, the element is removed
	 * instead.
	 */
	public void removeAgentElement(String id)
	{
		synchronized(syncVector)
		{
			try
			{
				Node node = (Node)AgentConfig.idElementMap.get(id);

				if (node != null)
				{
					node.getParentNode().removeChild(node);
                                	idElementMap.remove(id);

					isDirty = true;
                                	doTheWrite();
					return;
				}

                        	Enumeration keys = AgentConfig.idElementMap.keys();
                        	while(keys.hasMoreElements())
				{
					String temp = (String)keys.nextElement();
					if ( (temp.indexOf(id) > -1) && ((temp.startsWith(id + ":") == true) || (temp.endsWith(":" + id) == true) || (temp.indexOf(":" + id + ":") > -1) ))
					{
						String s = "";
						if (temp.startsWith(id + ":")) s = temp.substring(id.length() + 1);
						else if (temp.indexOf(":" + id + ":") >= 0) s = temp.substring(0, temp.indexOf(":" + id + ":")) + temp.substring(temp.indexOf(":" + id + ":") + id.length() + 1);
						else if (temp.endsWith(":" + id)) s = temp.substring(0, temp.length() - id.length() - 1);
						if ( s.length() > 0)
						{
                                               		node = (Node)AgentConfig.idElementMap.get(temp);
							if (node == null) continue;
							if ( (id != null) && (id.equalsIgnoreCase(s)) )
                                                        {
                                                              	node.getParentNode().removeChild(node);
								idElementMap.remove(temp);
							}
							else
							{
								Element ele = (Element)node;
								ele.setAttribute("ID",s);
								idElementMap.remove(temp);
								idElementMap.put(s,ele);
							}
							break;
						}
					}
				}
				// Marked dirty even when no key matched.
				isDirty = true;
                                doTheWrite();
			}
			catch(Exception i){System.out.println("Exception   :" + i);}
		}
	}

 	/**
 	 * Splits on every occurrence of delim and keeps empty tokens: "a::b" gives [a, "", b], and
 	 * "a:" gives [a, ""]. oldPos advances by one, so only single-character delimiters split
 	 * cleanly. Null or empty input returns null, not an empty list.
 	 */
 	private ArrayList myTokenizer( String origStr, String delim )
 	{
  		ArrayList theListNodes = null;

  		if (origStr == null || origStr.length() == 0) return theListNodes;

  		theListNodes = new ArrayList();

  		int oldPos = 0, newPos = 0;
  		newPos = origStr.indexOf( delim );
  		String token = null;
  		while ( newPos >= 0 )
  		{
    			token = origStr.substring( oldPos, newPos );
    			theListNodes.add( token );
    			oldPos = newPos + 1;
    			newPos = origStr.indexOf( delim, oldPos );
  		}

  		// add the string after the last delim

  		token = origStr.substring( oldPos );
  		theListNodes.add( token );
  		return theListNodes;
 	}

        /**
         * An interrupt is ignored, so the caller still counts the full period as elapsed.
         */
        private void suspendForPeriod(long sleepPeriod)
        {
                try {Thread.currentThread().sleep(sleepPeriod);}
                catch(java.lang.InterruptedException ie) {}
        }

    	// Sorted agent ids as a String array.
        public String [] getArrayOfAgentIDs()
    	{
		Vector listVec = getAgentsList();
		// Natural String order, which is case-sensitive.
		Collections.sort( listVec );
		String[] elements = (String[])listVec.toArray(new String[0]);
		return elements;
    	}
    	public String getProcType(String id, boolean resolveIP )
    	{
    		return getProcType(id,resolveIP,(EgAgentInfo)null);
	}
    	public String getProcType(String id, boolean resolveIP,EgAgentInfo egAgentInfo )
	{
		if (resolveIP)
		{
			String id2 = getNewIpStr(id,egAgentInfo);
			if(id2 == null)
				return null;

			return(getTagValue(id2, "ProcType"));
		}
		else
		{
			return(getTagValue(id, "ProcType"));
		}
	}

    	public String getJREVersion(String id, boolean resolveIP)
    	{
    		return getJREVersion(id,resolveIP,(EgAgentInfo)null);
	}
    	public String getJREVersion(String id, boolean resolveIP,EgAgentInfo egAgentInfo)
	{
		if (resolveIP)
		{
			String id2 = getNewIpStr(id,egAgentInfo);
			if(id2 == null)
				return null;

			return(getTagValue(id2, "JREVersion"));
		}
		else
		{
			return(getTagValue(id, "JREVersion"));
		}
	}

	public String getAgentIDForAlias(String id, String aliasIdentifier)
	{
		return getAgentIDForAlias(id,aliasIdentifier,(EgAgentInfo)null);
	}
	/**
	 * With an empty alias this falls back to normal resolution. Otherwise it returns the
	 * agentDetails key that starts with the alias identifier plus "#~#" and whose text after that
	 * marker equals one of id's tokens, ignoring case. The last such key wins, and null is
	 * returned when none matches.
	 */
	public String getAgentIDForAlias(String id, String aliasIdentifier,EgAgentInfo egAgentInfo)
	{
		String agtId = null;
		if(aliasIdentifier == null || aliasIdentifier.length() <= 0)
		{
			return getNewIpStr(id,egAgentInfo);
		}
		if(agentDetails==null)
			getAllDetails();

        	String v6Identifier = EgInstallInfo.ipV6Identifier;
               	String defaultSeparator = ":";
                // The IPv6 identifier is stripped only when it starts id. StringTokenizer treats
                // each character of the separator as a delimiter.
                if (id.indexOf(v6Identifier) ==0) {
                	defaultSeparator = EgInstallInfo.ipV6Sep;
                	id = id.substring(v6Identifier.length());
                } else  {
                	defaultSeparator = EgInstallInfo.ipSep;
                }
		Enumeration agentIter = agentDetails.keys();
		while(agentIter.hasMoreElements())
		{
			String agtIdFrmTable = (String)agentIter.nextElement();
			if(agtIdFrmTable.startsWith(aliasIdentifier+"#~#"))
			{
				String tempAlias = agtIdFrmTable.substring(agtIdFrmTable.indexOf("#~#")+3);
				StringTokenizer tokens = new StringTokenizer(id,defaultSeparator);
				while( tokens.hasMoreTokens())
				{
					String aToken = tokens.nextToken().trim();
					if( aToken != null && aToken.equalsIgnoreCase(tempAlias))
					{
						agtId = agtIdFrmTable;
						break;
					}
				}
			}
		}
		return agtId;
	}

 	/**
 	 * Case-insensitive match on name plus "#~#". The last matching key wins. Returns null when no
 	 * key matches or the OS tag is absent.
 	 */
 	public String getOSForAgntIdStrtsWith( String name )
 	{
	 	String OS = null;
 		synchronized(syncVector)
                {
                	Hashtable temptbl = null;
			doTheWrite();
			if (agentDetails == null)
			{
				getAllDetails();
			}

			Enumeration keys = agentDetails.keys();
			while (keys.hasMoreElements())
 			{
 				String temp = (String)keys.nextElement();
 				if (temp.toLowerCase().startsWith((name.toLowerCase()+"#~#")) )
                                {
                        		temptbl = (Hashtable)agentDetails.get(temp);
					if (temptbl == null) continue;
					else
						OS = (String)temptbl.get("OS");
				}
			}
		}
		return OS;
	}

 }
