/*
 * Answers a manager's discovery poll with Java-serialized objects on the response. doPost reads
 * ID= and TIME= lines from the body, replies NOTCONNECTED for IDs missing from ht_allowedMans, and
 * compares TIME with the last-modified value of a new EgDiscInfo. On a match it sends NOCHANGE and
 * the services table; otherwise it loads the components, reshapes them with changeToDesiredForm,
 * and sends them with the time and services. The two list fields belong to the servlet instance
 * and are cleared and refilled under a lock on v_lock.
 */
package com.eg;

import zenrero.EgAspLite;
import zenrero.EgCrawler;

import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgDiscServlet extends EgManagerServlet
{
	private String whoami = "manager";

	private EgDiscInfo discInfo;

	/**
	 * Raw component strings from EgDiscInfo, replaced by their reshaped forms once
	 * changeToDesiredForm runs.
	 */
	private ArrayList al_managedComps = new ArrayList();

	private ArrayList al_managedBoxes = new ArrayList();

	/**
	 * Serves only as a monitor, so one request at a time touches the shared lists.
	 */
	private Vector v_lock = new Vector(); 
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException 
		{
		
		if(toDie)
		{
			// System.exit stops the whole JVM, not just this request.
			System.exit(0);
		}
		if(EgInit.done && EgMgrInit.done)
		{
		
			synchronized(v_lock)
			{
				
				// Without clearing, the previous request's entries would be sent again.
				al_managedComps.clear();
				al_managedBoxes.clear();
				response.setContentType("text/html");
				Vector v_temp	= null;
		
				ServletInputStream sis = request.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(sis));

				// The constructor writes the stream header at once, so the client must read with
				// an ObjectInputStream, in the order the objects are written below.
				ObjectOutputStream oos = new ObjectOutputStream(response
						.getOutputStream());

				if (br == null) {
					oos.writeObject(new String("Got No data from U"));

					try
					{
						oos.flush();
						oos.close();
						return;
					} catch (Exception e)
					{
					}
				}

				String s_temp = null;
				String s_manId = null;
				String s_gotTime = null;

				try
				{

					s_temp = br.readLine();
					while (s_temp != null) 
					{

						// Everything after the first '=' is kept, e.g. ID=mgr1 gives mgr1.
						if (s_temp.startsWith("ID")) 
							{
							s_manId = s_temp.substring(s_temp.indexOf("=") + 1);

						}
						if (s_temp.startsWith("TIME")) 
							{
							s_gotTime = s_temp
									.substring(s_temp.indexOf("=") + 1);
							s_gotTime = s_gotTime.trim();
						}
						s_temp = br.readLine();
					}

					br.close();

					br = null;
					s_temp = null;
				} catch (Exception e)
				{
					s_temp = null;
					br = null;
				}

				if (!ht_allowedMans.containsKey(s_manId)) 
					{
					try
					{
						oos.writeObject(new String("NOTCONNECTED"));

						oos.flush();
						oos.close();
					} catch (Exception e)
					{
					}
					return;
				}
				s_temp = null;
				discInfo = new EgDiscInfo(whoami, 0);
				// The comparison is textual, so the client must return exactly the time string
				// from an earlier full reply.
				String s_lastModTime = ("" + discInfo.lastModified()).trim();
				System.out.println("s_gotTime = " + s_gotTime);
				if (s_lastModTime.equals(s_gotTime)) 
					{
					// The unchanged reply is two objects, with an empty table sent in place of a
					// null services table.
					oos.writeObject(new String("NOCHANGE"));
					// Now lets get services
					Hashtable ht_services = getServices();
					if (ht_services != null) {
						oos.writeObject(ht_services);
					} 
					else 
					{
						oos.writeObject(new Hashtable());
					}

					try
					{
						oos.flush();
						oos.close();
					} catch (Exception e)
					{
					}

					discInfo = null;
					return;
				}

				discInfo.initialize();
				v_temp = discInfo.getAllManagedComponents();
				System.out.println("v_temp from Disc Servlet = " + v_temp);
				if (v_temp != null && v_temp.size() > 0) 
					{
					for (int i = 0; i < v_temp.size(); i++)
						al_managedComps.add((String) v_temp.elementAt(i));
				}
				v_temp = null;
				// Now lets change to the desired form
				System.out.println("Gonna change to desired form");
				changeToDesiredForm();
				System.out.println("Changed to the form");

				// The full reply is four objects in this order: time, component list, box list,
				// services table.
				oos.writeObject(new String(s_lastModTime));

				if (al_managedComps != null)
					oos.writeObject(al_managedComps);
				else {
					oos.writeObject(new ArrayList());
				}
				if (al_managedBoxes != null) {
					oos.writeObject(al_managedBoxes);
				} else {
					oos.writeObject(new ArrayList());
				}
				// Now lets get services as well
				Hashtable ht_services = getServices();
				if (ht_services != null) {
					oos.writeObject(ht_services);
				} else {
					oos.writeObject(new Hashtable());
				}

				try
				{
					oos.flush();
					oos.close();
				} catch (Exception e)
				{
				}

				discInfo = null;
				System.out.println("Came till the end successfully");
			}
		}
		else
		{
			response.sendError(510, "Not Ready");
		}
	}

	/**
	 * Turns each entry a,b,c,d[,e] into c:d@a, or c:d:e@a when there are exactly five fields, and
	 * records b/c as a box key. For example, srv,hostA,web,80 gives web:80@srv and the box
	 * hostA/web. Duplicate boxes collapse in the Hashtable, and the box order follows its
	 * enumeration. Entries need at least four fields, or nextToken throws.
	 */
	private void changeToDesiredForm() {
		if (al_managedComps == null || al_managedComps.size() == 0)
			return;
		StringTokenizer st_temp = null;
		int i_noTokens = 0;
		String s_temp = null;
		String s_temp1 = null;
		String s_temp2 = null;
		String s_temp3 = null;
		String s_temp4 = null;
		String s_temp5 = null;
		Hashtable ht_uniqueBoxNames = new Hashtable();
		ArrayList temp = new ArrayList();
		for (int i = 0; i < al_managedComps.size(); i++) {
			s_temp = (String) al_managedComps.get(i);
			System.out.println("Coms = " + s_temp);
			st_temp = new StringTokenizer(s_temp, ",");
			String key = null;
			i_noTokens = st_temp.countTokens();
			s_temp1 = st_temp.nextToken();
			s_temp2 = st_temp.nextToken();
			s_temp3 = st_temp.nextToken();
			key = s_temp2 + "/" + s_temp3;
			ht_uniqueBoxNames.put(key, key);
			s_temp4 = st_temp.nextToken();
			if (i_noTokens == 5) {
				s_temp5 = st_temp.nextToken();
				temp.add(s_temp3 + ":" + s_temp4 + ":" + s_temp5 + "@" + s_temp1);
			} else {
				temp.add(s_temp3 + ":" + s_temp4 + "@" + s_temp1);
			}
		}
		al_managedBoxes = new ArrayList();
		Enumeration e_temp = ht_uniqueBoxNames.keys();
		while (e_temp.hasMoreElements()) {
			al_managedBoxes.add((String) e_temp.nextElement());
		}
		al_managedComps = temp;
		
		for (int i = 0; i < al_managedComps.size(); i++) {
			System.out.println("After Adding Coms = " + (String) this.al_managedComps.get(i));
		}
	}

	/**
	 * Maps each site returned for supermonitor to its associates from eg_topology.ini, each
	 * rewritten from type:nick to nick@type, e.g. web:shop1 becomes shop1@web. Any exception, such
	 * as an entry with no colon, yields an empty table.
	 */
	private Hashtable getServices() {
		String servicesFile = "eg_topology.ini";
		String confDirPath = EgInstallInfo.getInstallDir() + "/manager/config/";
		IniFile iniFile = new IniFile(confDirPath + servicesFile);
		EgAspLite eAsp = new EgAspLite();
		Vector v = eAsp.userSiteInfo("supermonitor");

		EgCrawler eCrawler = new EgCrawler(iniFile);
		Hashtable ht_resultant = new Hashtable();
		try {
			for (int i = 0; i < v.size(); i++) {
				Vector allAssocs = eCrawler.getAssociates((String) v.get(i));
				ArrayList al_temp = new ArrayList();
				for (int k = 0; k < allAssocs.size(); k++) {
					String eachServ = (String) allAssocs.get(k);
					String servType = eachServ.substring(0, eachServ
							.indexOf(":"));
					String servNick = eachServ.substring(eachServ.indexOf(":") + 1);
					allAssocs.setElementAt(servNick + "@" + servType, k);
					al_temp.add(servNick + "@" + servType);
				}
				ht_resultant.put(v.get(i), al_temp);
			}
		} catch (Exception e) {
			return new Hashtable();
		}
		return ht_resultant;
	}
}
