package zenrero;

import com.eg.EgDateInfo;
import com.eg.EgDbAdapterTypeUI;
import com.eg.EgGroupInfo;
import com.eg.EgInstallInfo;
import com.eg.EgMaintenanceInfo;
import com.eg.EgMappingInfo;
import com.eg.EgTopoInfo;
import com.eg.IniFile;
import com.eg.supermanager.EgElementInfo;
import com.eg.supermanager.EgSMDBHelper;
import com.zenrero.ini.IniUI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Walks the topology sections of the topo ini and builds topology strings with component states.
 * The walk state lives in instance vectors and in one shared connection, statement and result set,
 * so one instance serves one walk at a time.
 */
public class EgCrawler {

    EgDbAdapterUI egDb;
    String s_iniFile_dir = EgInstallInfo.getInstallDir()+"/manager/config/";
    private IniFile top_ini;
    private EgGroupInfo groupInfo = null;
    private EgTopoInfo topoinfo;
    private GroupInfoBean gb;

    private EgMaintenanceInfo egM=null;
    private EgDateInfo egdI=null;

    EgDBConnectUI dbconnector = null;

    Connection conn = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    String s_state = null;
    boolean b_state = false;
    String s_statment = "";

    Vector v_all = new Vector();
    Vector v_ass = new Vector();
    Vector v_final = new Vector();
    Vector v_rest = new Vector();
    Vector v_topology = new Vector();
    Vector v_d = new Vector();
    Vector v_start = new Vector();
    String s_subject = "PHYSICAL_TOPOLOGY";
    String s_subject_site = "WEB_SITE_MAPPING";
    String s_subject_lg = "LOGICAL_TOPOLOGY";
    String s_subject_siteSeg = "WEB_SITE_SEGMENTS";

    IniUI ui  = IniUI.getInstance();
    String thisLanguage = ui.getDefaultLanguage();
    EgMappingInfo mappingInfo  =   new EgMappingInfo(thisLanguage); 
    String uiFile = "eg_ui.ini";
    String iniFileDir = EgInstallInfo.getInstallDir()+"/manager/config/";
    IniFile egUI = new IniFile(iniFileDir+uiFile);
	String currentDateFormat = egUI.getValue("CURRENT_DATE_FORMAT","selectedDateFormat");


    public EgCrawler(IniFile iniFile) {
        if(iniFile!=null) {
            this.top_ini = iniFile;
        }
        dbconnector = new EgDBConnectUI();
        topoinfo = new EgTopoInfo("manager");
        groupInfo = new EgGroupInfo();
        egM = new EgMaintenanceInfo("manager");
        egdI = new EgDateInfo();
    }
    public EgCrawler(EgGroupInfo groupInfo,EgTopoInfo topoinfo) {
        this.dbconnector = new EgDBConnectUI();
        this.topoinfo = topoinfo;
        this.groupInfo = groupInfo;
        egM = new EgMaintenanceInfo("manager");
        egdI = new EgDateInfo();
    }

    public EgCrawler(IniFile iniFile,Boolean b) {
        if(iniFile!=null) {
            this.top_ini = iniFile;
        }
        if(b){
            dbconnector = new EgDBConnectUI();
        }
        topoinfo = new EgTopoInfo("manager");
        groupInfo = new EgGroupInfo();
        egM = new EgMaintenanceInfo("manager");
        egdI = new EgDateInfo();
    }

    /**
     * Returns the connector's state string so callers can tell whether the connection was
     * obtained.
     */
    public String setConnection() {
        conn = dbconnector.getConnection();
        s_state = this.dbconnector.getState();
        return s_state;
    }

    /**
     * Closing the previous statement first also closes the result set it produced, so only the
     * most recent result set from this method can be read. b_state reports whether the last query
     * ran without an SQLException.
     */
    public ResultSet dbselect(String query){
        b_state = true;
        try{
            if(ps!=null){
                try {
                    ps.close();
                } catch (Exception e) { 
                }
            }
            ps =  conn.prepareStatement(query);
            rs = ps.executeQuery();
        }catch(SQLException e){
            b_state = false;
        }
        return rs;
    }

    /**
     * Pending work is committed whenever auto-commit is off, before the connection is handed back.
     * With reconnect true the connector is asked to change its connection, which is the path used
     * after a failure; otherwise the connection is released. Errors while closing or committing
     * are ignored and do not change the result.
     */
    public boolean releaseConnection(boolean reconnect){
        try{
            if(ps!=null){
                try {
                    ps.close();
                } catch (Exception e) { 
                }
                ps = null;
            }
            if(rs!=null){
                try {
                    rs.close();
                } catch (Exception e) { 
                }
                ps = null;
            }
            if(conn!=null && !reconnect){
                try {
                    if(!conn.getAutoCommit()) {
                        conn.commit();
                    }
                } catch (Exception e) { 
                }
                
                dbconnector.releaseConnection();
                conn = null;
            }
            else if(conn!=null && reconnect){
                try {
                    if(!conn.getAutoCommit()) {
                        conn.commit();
                    }
                } catch (Exception e) { 
                }                
                dbconnector.changeConn();
                conn = null;
            }
        }catch(Exception e){
            return false;
        }
        return true;
    }

    /**
     * Every crawl appends to these vectors, so they must be replaced before each walk. Replacing
     * them, rather than clearing them, leaves vectors already handed to callers intact.
     */
    public void initialize() {
        v_all = new Vector();
        v_final = new Vector();
        v_rest = new Vector();
        v_topology = new Vector();
        v_d = new Vector();
        v_start = new Vector();
        v_ass = new Vector();
    }

    /**
     * Result format: "Web_site:zenrero.physical.topology=" followed by the root components as
     * "name:N:state" separated by commas, then one "|name=child:L:state,..." entry per visited
     * component.
     */
    public String getPhysicalTopology(String subject) {
        StringBuffer sb = new StringBuffer("Web_site:zenrero.physical.topology=");
        initialize();

        try {
            String[] topo_subTree = null;

            // With no subject, the keys of every segment listed under TOPOLOGY_SEGMENTS are
            // combined. s_subject keeps its previous value in that case.
            if(subject==null || subject.equals("null")) {
                String[] topsegs = this.topoinfo.getVariables("TOPOLOGY_SEGMENTS");
                Vector v_subs = new Vector();
                if(topsegs!=null) {
                    for(String seg:topsegs) {
                        String[] segNames = this.topoinfo.getVariables(seg);
                        if(segNames!=null)
                            v_subs.addAll(Arrays.asList(segNames));
                    } 
                }
                int len = v_subs.size();
                topo_subTree = new String[len];

                for (int i = 0; i < len; i++)
                    topo_subTree[i] = (String) v_subs.get(i);
            }
            else {
                this.s_subject = subject;
                topo_subTree = this.topoinfo.getVariables(s_subject);
            }
            // An empty tree returns "" before any connection is opened.
            if (topo_subTree == null || topo_subTree.length < 1)
                return "";

            setConnection();
            // This local vector holds every component that appears as a child, with the ":L"/":N"
            // suffix stripped. A key missing from it is a root.
            Vector v_all = getAllValues(s_subject, topo_subTree, "NO");

            Vector note = new Vector();
            StringBuffer iev = new StringBuffer();

            for (int i = 0, size = topo_subTree.length; i < size; i++) {
                // Keys starting with "#" are skipped.
                if (!topo_subTree[i].startsWith("#")) {
                    if (!v_all.contains(topo_subTree[i])) {
                        iev.append(topo_subTree[i] + ":N:" + getState(topo_subTree[i], "NULL")+",");
                        note.add(topo_subTree[i]);
                    }
                }
            }

            if(iev.toString().endsWith(",")){
                int len = iev.length();
                iev.delete(len-1, len);
            }
            sb.append(iev.toString());

            // Breadth-first walk: the head of the queue is printed and removed, and each child not
            // already waiting is appended.
            while (note.size() > 0) {
                String tempstr = (String) note.get(0);
                String templine = this.topoinfo.getValue(s_subject, tempstr);
                // An empty value is treated like "null" and printed as "null".
                if(templine !=null && templine.equals("")) {
             		templine = "null";
                }
                sb.append("|" + tempstr + "=");
                if (!templine.equalsIgnoreCase("null")) {
                    if (templine.indexOf(",") > -1) {
                        StringTokenizer stl = new StringTokenizer(templine, ",");
                        String st_Temp;
                        while (stl.hasMoreTokens()) {
                            st_Temp = stl.nextToken().trim();
                            // A child token looks like "Web:host1:80:N"; the component is
                            // everything before the last colon, here "Web:host1:80".
                            String component = st_Temp.substring(0, st_Temp.lastIndexOf(":"));
                            sb.append(st_Temp + ":" + getState(component, "NULL"));
                            if (stl.hasMoreTokens())
                                sb.append(",");
                            if (!note.contains(component)){
                                note.add(component);
							}
                        }
                    }
                    else {
                        String temp = templine.substring(0, templine.lastIndexOf(":"));
                        sb.append(templine + ":" + getState(temp, "NULL"));
                        if (!note.contains(temp)){
                            note.add(temp);
						}
                    }
                }
                else
                    sb.append("null");
                note.removeElementAt(0);
            }
            // On success the connection is released. On failure it is swapped for a new one and ""
            // is returned.
            releaseConnection(false);
        }
        catch (Exception e) {
            e.printStackTrace();
            releaseConnection(true);
            return "";
        }
        return sb.toString();
    }

    /**
     * Combines the states of a segment's components. BAD wins over any other state; otherwise the
     * first row's state is kept. No rows or an empty state gives "GOOD".
     */
    public String getSegmentState(String serverName, String seg) {
            String segState = null;
            
            Vector components = getAssociates(serverName,seg);
            
            EgDbAdapterUI dbAdapter = EgDbAdapterTypeUI.getObject();
            dbAdapter.setConnection();
            try {
                ResultSet rs = dbAdapter.getSegmentState(serverName,components);
                if(rs!=null){
                    //loop through the resultset and get the state
                    while(rs.next()) {
                        String tempStr = rs.getString(1);
                        if(segState==null) {
                            segState = tempStr;
                        }
                        else if(!segState.equals("BAD") && tempStr.equals("BAD")) {
                            segState=tempStr;
                        }
                    }
                    rs.close();
                }
                dbAdapter.releaseConnection(false);
            }
            catch(Exception e) {
                e.printStackTrace(); 
                try {
                dbAdapter.releaseConnection(true); 
                }catch(Exception ex) {}
            }
            EgDbAdapterTypeUI.releaseObject(dbAdapter);
            if(segState==null || segState.equals("")) {
                segState = "GOOD";//default state
            }
            return segState;
    }

    /**
     * Resets the walk, crawls without looking up states and expands groups. This sets s_subject to
     * toTest_seg when that is not null or "null", and s_subject keeps that value for later calls.
     */
    public Vector getAssociates(String toTest, String toTest_seg) {
        initialize();
        crawler(toTest, "nostate", toTest_seg);
        removeGroupsWithComponents(v_rest);
        return v_rest;
    }
    /**
     * Replaces each "Group:" entry in place with that group's components and keeps the other
     * entries in their order. A group whose lookup throws contributes nothing.
     */
    public void removeGroupsWithComponents(Vector rest) {
        Vector newSet = new Vector();
        if(rest==null) return;
        GroupInfoBean gb = new GroupInfoBean(this.topoinfo);
        for(int i = 0; i <rest.size(); i++){
        	String item = (String) rest.get(i);
        	if(item.startsWith("Group:")){
        		try {
					newSet.addAll(gb.getAllComponentsUnderGroup(item));
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}
        	else
        		newSet.add(item);
        }
        
        rest.clear();
        rest.addAll(newSet);
        
    }
    
    /**
     * Returns all components associated with the given web site, including
     * those of its segments. Groups are expanded into their components.
     * @param toTest the web site name
     * @return the components without duplicates
     */
    public Vector getAssociates(String toTest) {
        Vector v_rest2 = new Vector();
        if (toTest==null || toTest.length() == 0)
            return v_rest2;

        String v_associates1 = this.topoinfo.getValue(s_subject_site,"Web_site:"+toTest).trim();

        String v_associates2 = this.topoinfo.getValue(s_subject_siteSeg,"Web_site:"+toTest).trim();
        // A "Group:" entry is expanded through groupInfo, and a group with no components adds
        // nothing.
        if(v_associates1!=null && v_associates1.length()>0){
            StringTokenizer st = new StringTokenizer(v_associates1,",");
            while(st.hasMoreTokens()){
            	String component = st.nextToken().trim();
            	if(component != null && !component.startsWith("Group:"))
            		v_rest2.add(component);
            	else{
            		ArrayList comps = this.groupInfo.getAllComponentsUnderGroup(component);
            		if(comps !=null && comps.size()>0){
            			for(int i = 0;i < comps.size(); i++)
                        v_rest2.add(((String)comps.get(i)).trim());
            		}
            	}
            }
        }
        if(v_associates2!=null && v_associates2.length()>0){
            StringTokenizer st2 = new StringTokenizer(v_associates2,",");
            while(st2.hasMoreTokens()){
                 String val = st2.nextToken().trim();
                 // "Independent_servers" in the segment list is not crawled here. Each other
                 // segment is crawled through getAssociates(toTest, val), which resets the walk
                 // and leaves s_subject set to that segment.
                 if(val!=null && !val.equals("Independent_servers")) {
                        Vector vals = getAssociates(toTest,val);
                        if(vals!=null && vals.size()>0){
                            for(int i = 0;i < vals.size(); i++)
                            v_rest2.add(((String)vals.get(i)).trim());
                        }
                 }
            }
        }
        // Duplicates are removed through a HashSet, so the original order is not kept.
        v_rest2 = removeDuplicates(v_rest2);
        return v_rest2;
    }

    /**
     * The site's mapped components are the seeds. The loop then adds every key whose value
     * references an entry already in v_final. Because v_final grows while it is being scanned, the
     * result is the transitive closure.
     */
    public void crawler(String toTest, String paramState) {
        String object = this.topoinfo.getValue(s_subject_site,"Web_site:"+toTest);
        if (object.indexOf(",") > -1) {
            StringTokenizer obs = new StringTokenizer(object, ",");
            while (obs.hasMoreTokens()) {
                String s_temp = obs.nextToken().trim();
                v_final.addElement(s_temp);
                v_ass.addElement(v_final.elementAt(v_final.size() - 1));
                v_topology.addElement(v_final.elementAt(v_final.size() - 1));
            }
        }
        else {
            v_final.addElement(object);
            v_ass.addElement(object);
            v_topology.addElement(object);
        }
        String[] topo_subTree = this.topoinfo.getVariables(s_subject);
        for (int i = 0; i < v_final.size();i++) {
            Vector temp = getVarforVals( (String) v_final.elementAt(i),topo_subTree);
            for (int k = 0; k < temp.size(); k++) {
                if (!v_final.contains( (String) temp.elementAt(k))) {
                    v_final.addElement( (String) temp.elementAt(k));
                    v_topology.addElement( (String) temp.elementAt(k));
                }
            }
        }
        // v_rest and v_final are the same vector from here on, so later changes to one show in the
        // other.
        v_rest = v_final;
        while (v_rest.contains("") || v_rest.contains(" ")) {
            v_rest.remove("");
            v_rest.remove(" ");
        }

        fineCrawler(toTest, paramState);
    }

    /**
     * Result format: "Web_site:site=root:N:state,...|key=child:L:state,...|...". Roots are crawled
     * components that remVal never reported as a child.
     */
    public String getSiteString(String toTest, String toTest_seg) {
        String stateValStr = "";
        String gotVal = "";
        String fvl = toTest_seg;
        try {
            initialize();
            setConnection();
            crawler(toTest, "state", fvl);

            for (int i = 0; i < v_all.size(); i++)
                stateValStr += v_all.elementAt(i)+"|";

            gotVal = "Web_site:"+toTest + "=";
            for (int i = 0; i < v_final.size(); i++) {
                if (!v_start.contains( (String) v_final.elementAt(i)))
                    gotVal += ( (String) v_final.elementAt(i)) + ":N:" + getState( (String) v_final.elementAt(i), toTest) + ",";
            }
            int comma = gotVal.lastIndexOf(",");
            // The last comma is replaced with "|" so the per-key entries can follow. When there
            // are no entries, the trailing "|" is cut again below.
            if (comma > -1)
                gotVal = gotVal.substring(0, comma)+"|";
            releaseConnection(false);
        }
        catch (Exception e) {

            try {
                releaseConnection(true);
            }catch(Exception ex) {}
        }
        if(stateValStr.length()>0) {
            int comma = stateValStr.lastIndexOf("|");
            if(comma>-1) {
                stateValStr = stateValStr.substring(0,comma);
            }
            return gotVal+stateValStr;
        }
        else {
            int comma = gotVal.lastIndexOf("|");
            if(comma>-1) {
                gotVal = gotVal.substring(0,comma);
            }
            return gotVal;
        }
    }
    /**
     * s_subject may list several segments separated by commas. "Independent_servers" stands for
     * the site's own section named toTest+"_INDEPENDENT".
     */
    public void crawler(String toTest, String paramState, String fvl) {
        if (fvl != null && !fvl.equals("null")) {
            this.s_subject = fvl;
        }

        //Collect the components of every segment in the subject, including the site's independent servers
        StringTokenizer stl = new StringTokenizer(this.s_subject,",");
        Vector vIndependent = new Vector();
        while(stl.hasMoreTokens()){
            String sToken = stl.nextToken();
            if(sToken!=null && sToken.equalsIgnoreCase("Independent_servers")){
                String[] topo_subTree = this.topoinfo.getVariables(toTest+"_INDEPENDENT");
                for(int i = 0; i < topo_subTree.length; i++)
                        vIndependent.add(topo_subTree[i]);
            }
            else if(sToken!=null && sToken.trim().length()>0){
                String[] topo_subTree = this.topoinfo.getVariables(sToken);
                for(int i = 0; i < topo_subTree.length; i++)
                        vIndependent.add(topo_subTree[i]);
            }
        }

        
        
        String object = this.topoinfo.getValue(s_subject_site,"Web_site:"+toTest);
        if (object.indexOf(",") > -1) {
            StringTokenizer obs = new StringTokenizer(object, ",");
            while (obs.hasMoreTokens()) {
                String s_temp = obs.nextToken().trim();
                // A mapped component becomes a seed only if it is a key in one of the listed
                // segments, or when the subject is the whole physical topology. A single,
                // comma-free mapping is always seeded.
                if(vIndependent.contains(s_temp)){
                    v_final.addElement(s_temp);
                    v_ass.addElement(s_temp);
                    v_topology.addElement(s_temp);
                }
                else if(this.s_subject.equals("PHYSICAL_TOPOLOGY")) {
                    if(!v_final.contains(s_temp)) {
                        v_final.addElement(s_temp);
                        v_ass.addElement(s_temp);
                        v_topology.addElement(s_temp);
                    }
                }
            }
        }
        else {
            v_final.addElement(object);
            v_ass.addElement(object);
            v_topology.addElement(object);
        }

        String[] topo_subTree = this.topoinfo.getVariables(s_subject);
        for (int i = 0; i < v_final.size(); i++) {
            Vector temp = getVarforVals( (String) v_final.elementAt(i),topo_subTree);
            for (int k = 0; k < temp.size(); k++) {
                if (!v_final.contains( (String) temp.elementAt(k))) {
                    v_final.addElement( (String) temp.elementAt(k));
                    v_topology.addElement( (String) temp.elementAt(k));
                }
            }
        }
        v_rest = v_final;
        fineCrawler(toTest, paramState);
    }
    /**
     * Components named in the site's logical topology are taken out of v_final and recorded in
     * v_d, and remVal then drops them as children. Then one "key=children" entry per crawled key
     * is built, segment by segment, in getInOrder order.
     */
    public void fineCrawler(String toTest, String paramState) {
        String object = this.topoinfo.getValue(s_subject_lg,"Web_site:"+toTest);
        StringTokenizer stl = null;
        if (object.indexOf(",") > -1) {
            stl = new StringTokenizer(object, ",");
            while (stl.hasMoreTokens()) {
                String st_temp = stl.nextToken().trim();
                String temp_pu = st_temp.substring(0, st_temp.lastIndexOf(":"));
                v_d.addElement(temp_pu);
                v_final.removeElement(temp_pu);
            }
        }
        else if (object.length() > 0) {
            String temp_pu = object.substring(0, object.lastIndexOf(":"));
            v_d.addElement(temp_pu);
            v_final.removeElement(temp_pu);
        }
        
        //Build the entries of every segment in the subject, including the site's independent servers
        stl = new StringTokenizer(this.s_subject,",");
        while(stl.hasMoreTokens()){
            String sToken = stl.nextToken();
            if(sToken!=null && sToken.equalsIgnoreCase("Independent_servers")){
            
                String[] topo_subTree = this.topoinfo.getVariables(toTest+"_INDEPENDENT");
                Vector v_order = this.topoinfo.getAllValues(toTest+"_INDEPENDENT");
                
                Hashtable v_ht = new Hashtable();
                // This assumes getVariables and getAllValues return the keys and values of a
                // section in the same order, index for index. Without values the map stays empty
                // and remVal gives "null" for every key.
                if(v_order!=null && v_order.size()>0){
                	for(int i = 0; i < topo_subTree.length;i++){
                        v_ht.put(topo_subTree[i], (String)v_order.get(i));
                    }
                }
                String[] tmpOrder = getInOrder(this.topoinfo,toTest+"_INDEPENDENT",topo_subTree);
                for(int i = 0; i < tmpOrder.length; i++) {
                	if(v_final.contains(tmpOrder[i]))
                    	v_all.addElement( (String) tmpOrder[i] + "=" + remVal( (String) v_ht.get(tmpOrder[i]), tmpOrder[i], toTest, paramState));
                }
            }
            else if(sToken!=null && sToken.trim().length()>0){
                String[] topo_subTree = this.topoinfo.getVariables(sToken);
                Vector v_order = this.topoinfo.getAllValues(sToken);
                
                Hashtable v_ht = new Hashtable();
                if(v_order!=null && v_order.size()>0){
                	for(int i = 0; i < topo_subTree.length;i++){
                        v_ht.put(topo_subTree[i], (String)v_order.get(i));
                    }
                }
                String[] tmpOrder = getInOrder(this.topoinfo,sToken,topo_subTree);
                for(int i = 0; i < tmpOrder.length; i++) {
                	if(v_final.contains(tmpOrder[i]))
                    	v_all.addElement( (String) tmpOrder[i] + "=" + remVal( (String) v_ht.get(tmpOrder[i]), tmpOrder[i], toTest, paramState));
                }
            }
        }
        
       
        while (v_all.contains("") || v_all.contains(" ")) {
            v_all.remove("");
            v_all.remove(" ");
        }
    }
    
    /**
     * Moves every key that appears as a child (with ":L" or ":N" stripped) in any value of the
     * section behind the keys that do not. Example: keys [A, B, C] with A="B:L" and B="null" come
     * back as [A, C, B].
     */
    private String[] getInOrder(EgTopoInfo top_ini, String key, String[] keys){
        
        //This function rearrange the array such a way the secondary servers appears last of the independent server.
        if(keys==null || keys.length==0) return keys;
        List keyList = Arrays.asList(keys);
        Vector vSubset = top_ini.getAllValues(key);
        Vector componentList = new Vector();
        componentList.addAll(keyList);
        HashMap depServerMap = new HashMap();
		for(int i=0;i<keys.length;++i){
			String un1 = (String)vSubset.get(i);
			if(un1!=null && un1.length()>0){
				if(un1.indexOf(",")>-1){
					StringTokenizer temp_token = new StringTokenizer(un1,",");
					while(temp_token.hasMoreTokens()){
						String fivlvalues = temp_token.nextToken();
						if(fivlvalues!=null && fivlvalues.length()>0){
							if(fivlvalues.endsWith(":L"))
								fivlvalues = fivlvalues.substring(0,fivlvalues.lastIndexOf(":L"));
							else if(fivlvalues.endsWith(":N"))
								fivlvalues = fivlvalues.substring(0,fivlvalues.lastIndexOf(":N"));
							int index = componentList.indexOf(fivlvalues);
							if(index>-1){
								String out = String.valueOf(index);
									depServerMap.put(out, out);
							}
						}
					}
				}
				else {
					if(un1.endsWith(":L"))
						un1 = un1.substring(0,un1.lastIndexOf(":L"));
					else if(un1.endsWith(":N"))
						un1 = un1.substring(0,un1.lastIndexOf(":N"));
					int index = componentList.indexOf(un1);
					if(index>-1){
						String out = String.valueOf(index);
							depServerMap.put(out, out);
					}
				}
			}
		}
		List sortedList = new ArrayList();
		for(int i=0; i< keys.length;i++){
			String out = (String)depServerMap.get(String.valueOf(i));
			// depServerMap is keyed by the key's index written as a string, so a hit means the key
			// is someone's child.
			if(out==null || out.length()<=0){
				sortedList.add(keys[i]);
			}
		}
		String sortedKeys[] = new String[keys.length];
		ArrayList arrKeyList = new ArrayList( Arrays.asList(keys) );
		if(sortedList!=null && sortedList.size()>0){
			int out = 0;
			for(int i=0; i< sortedList.size();i++){
				String key1 = (String)sortedList.get(i);
				if(arrKeyList.indexOf(key1)!=-1){
					sortedKeys[out] = key1;
					arrKeyList.remove(arrKeyList.indexOf(key1));
					out++;
				}
			}
			for(int i=0; i< arrKeyList.size();i++){
				String key1 = (String)arrKeyList.get(i);
					sortedKeys[out] = key1;
					out++;
			}
		}
		
		if(sortedKeys!=null && sortedKeys.length>0)
			return sortedKeys;
		else
			return keys;
    }

	public void display(Vector v_display) {
        for (int i = 0; i < v_display.size(); i++) {
            System.out.println( (String) v_display.elementAt(i));
        }
    }

    /**
     * Returns the keys of s_subject whose value contains the variable directly followed by ":L" or
     * ":N". Only the first occurrence in each value is checked, and vars must be parallel to
     * getAllValues(s_subject).
     */
    public Vector getVarforVals(String variable, String[] vars) {
        Vector res = new Vector();
        Vector all_vars = this.topoinfo.getAllValues(s_subject);
        String temp;
        int ind;
        if (vars != null) {
            for (int i = 0; i < vars.length; i++) {
                temp = (String) all_vars.get(i);
                if (!temp.equals("") && temp.indexOf(variable) > -1) {
                    ind = temp.indexOf(variable);
                    ind = ind + variable.length();
                    temp = temp.substring(ind, ind + 2);
                    if (temp.equals(":L") || temp.equals(":N"))
                        res.addElement(vars[i]);
                }
            }
        }
        return res;
    }

    /**
     * Filters a raw value such as "a:L,b:N" down to the children that belong to this crawl. With
     * paramState "state", each surviving child gets its state appended. The result is "null" when
     * nothing survives or the value is "null".
     */
    public String remVal(String res2rem, String key, String appserver, String paramState) {
        String res = "";
        Vector temp_res = new Vector();
        String temp_pu = "";
        if (res2rem == null)
            res2rem = "";
        if (res2rem.indexOf(",") > -1) {
            StringTokenizer stl = new StringTokenizer(res2rem, ",");
            while (stl.hasMoreTokens()) {
                temp_pu = stl.nextToken();
                temp_res.addElement(temp_pu.trim());
            }
        }
        else if (res2rem.equals("null"))
            return "null";
        else if (!res2rem.equals(""))
            temp_res.addElement(res2rem);
        for (int i = 0; i < temp_res.size(); i++) {
            temp_pu = (String) temp_res.elementAt(i);
            String temp_pu2 = temp_pu.substring(0, temp_pu.lastIndexOf(":"));

            if (v_d.contains(temp_pu2)) {
                temp_res.removeElement(temp_pu);
                // Removing shifts the later elements, so the scan restarts from the first element.
                i = -1;
            }
            else if (v_topology.contains(key) && !v_ass.contains(key)) {
                if (!v_topology.contains(temp_pu2)) {
                    temp_res.removeElement(temp_pu);
                    i = -1;
                }
            }
        }
        if (temp_res.size() > 0) {
            for (int j = 0; j < temp_res.size(); j++) {
                temp_pu = (String) temp_res.elementAt(j);
                String tempKey = temp_pu.substring(0, temp_pu.lastIndexOf(":"));
                // Recording the child in v_start keeps it out of the root list in getSiteString.
                if (!v_start.contains(tempKey))
                    v_start.addElement(tempKey);
                if (!v_rest.contains(tempKey))
                    v_rest.addElement(tempKey);
                if (paramState.equals("state")) {
                    temp_pu += ":" + getState(temp_pu.substring(0, temp_pu.lastIndexOf(":")), appserver);
                }
                res += temp_pu + ",";
            }
            int ind = res.lastIndexOf(",");
            return (res.substring(0, ind));
        }
        else
            return "null";
    }

    /**
     * argValue looks like "Type:host:port", and the text after the first colon must hold at least
     * two colon-separated parts, or nextToken below throws. "Group" entries ask groupInfo, using
     * the text between the first and last colon. Everything else is queried for its state, and the
     * state defaults to "GOOD".
     */
    public String getState(String argValue, String s_param) {
        String st_query = "";
        String temp = argValue.substring(0, argValue.indexOf(":"));
        String state = "GOOD";
        String pu_temp = argValue.substring(argValue.indexOf(":") + 1, argValue.length());

        if (temp.equalsIgnoreCase("Group")) {
            String temp2 = argValue.substring(argValue.indexOf(":") + 1, argValue.lastIndexOf(":"));
            try {
             state = this.groupInfo.getgroupstate(temp2,s_param);
            }catch(Exception e) {
            	e.printStackTrace();
            }
        }
        else {
            egDb = EgDbAdapterTypeUI.getObject();
            try {
                String temp2 = argValue.substring(argValue.indexOf(":") + 1, argValue.length());
                // "NULL" means no site or service, and selects the query that is not scoped to
                // one.
                if (!s_param.equals("NULL")) {
                    st_query = egDb.SelectCrawler_1(s_param,temp2, temp);

                }
                else {
                    st_query = egDb.SelectCrawler_2(temp2, temp);
                }
                if(EgInstallInfo.isSuperManager) {
	                Hashtable htqry=new Hashtable();
	                ArrayList<String> mgrIds = null;
	                if(!s_param.equals("NULL")) {
	                    mgrIds = EgElementInfo.getInstance().getManagerIDs("service", s_param);
	                }
	                else if(temp2!=null) {
	                	int index = temp2.indexOf(":");
	                	if(index>-1)
	                		mgrIds = EgElementInfo.getInstance().getManagerIDs("component", temp2.substring(0, index));
	                }
	                
	                if(mgrIds!=null && !mgrIds.isEmpty()) {
	                    htqry.put("special_case_mgr_ids", (ArrayList)mgrIds);
	                } 
	                String otherQry = st_query;
	                // The query string carries both dialects as
	                // "ORACLE~eg#eg~<oracle>~eg$eg~SQL~eg#eg~<sql>", or a single query for both
	                // after "COMMON~eg#eg~". Each dialect is split out for the helper.
	                if(otherQry.startsWith("ORACLE~eg#eg~") && otherQry.indexOf("~eg$eg~SQL~eg#eg~")>0){
	                    otherQry = otherQry.substring("ORACLE~eg#eg~".length());	                    	
	                    int lenPos = otherQry.indexOf("~eg$eg~SQL~eg#eg~");
	                    htqry.put("OracleQuery", otherQry.substring(0,lenPos));
	                    htqry.put("SqlQuery", otherQry.substring(lenPos + "~eg$eg~SQL~eg#eg~".length()));
	
	                }
	                else if(otherQry.startsWith("COMMON~eg#eg~")){
	                    otherQry = otherQry.substring("COMMON~eg#eg~".length());
	                    htqry.put("OracleQuery", otherQry);
	                    htqry.put("SqlQuery", otherQry);
	
	                }
	                rs = (new EgSMDBHelper()).getResultSet(htqry);
                }
                else 
                	rs = dbselect(st_query);
                
                // Only the "state" column of the first row is used.
                if (rs != null && rs.next()) {
                    state = rs.getString("state");	
                }
                egDb.releaseConnection(false);
                EgDbAdapterTypeUI.releaseObject(egDb);
            }catch(Exception e) {
            	e.printStackTrace();
            	egDb.releaseConnection(true);
            	EgDbAdapterTypeUI.releaseObject(egDb);
            }
        }
        String fut_Appserver = "";
        StringTokenizer stl = new StringTokenizer(pu_temp,":");
        String par_comp = stl.nextToken();
        String par_type = stl.nextToken();
        if(stl.countTokens()>0) fut_Appserver = stl.nextToken();
        
        // The component-wide maintenance window is checked first, then the window for this type
        // and server. "_MAINTENANCE" is appended at most once.
        if(egM.isItMaintenanceTime(egdI.egetDate(false),par_comp,"","",true)){
            state = state+"_MAINTENANCE";
        }
        else if(egM.isItMaintenanceTime(egdI.egetDate(false),par_comp,par_type,fut_Appserver,true)){
            state = state+"_MAINTENANCE";
        }
        return state;
    }

    /**
     * Flattens the children of every non-"#" key. With getComp "YES" the ":L"/":N" suffix is kept;
     * otherwise everything from the last colon on is cut. topoKeys must be parallel to
     * getAllValues(subject), and single values equal to "null" are skipped.
     */
    public Vector getAllValues(String subject,String[] topoKeys,String getComp){
        Vector allVals = this.topoinfo.getAllValues(subject);
        Vector arr = new Vector();
        for(int i = 0; i < topoKeys.length; i++){
            if(!topoKeys[i].startsWith("#")){
                String temp = (String)allVals.get(i);
                if(temp.indexOf(",")>0){
                    StringTokenizer stl = new StringTokenizer(temp,",");
                    while(stl.hasMoreTokens()){
                        if(getComp.equals("YES")){
                            arr.addElement(stl.nextToken());
                        }
                        else{
                            String st_temp = stl.nextToken();
                            arr.addElement(st_temp.substring(0,st_temp.lastIndexOf(":")));
                        }
                    }
                }
                else{
                    if(!temp.equals("null")){
                        if(getComp.equals("YES")){
                           arr.addElement(temp);
                        }
                        else{
                            arr.addElement(temp.substring(0,temp.lastIndexOf(":")));
                        }
                    }
                }
            }
        }
        return arr;
    }

    /**
     * A null or empty vector is returned as is. Otherwise the same vector is refilled, in HashSet
     * order.
     */
    private static Vector removeDuplicates(Vector v) {
		if(v==null||v.size()==0)
			return v;
		HashSet tempSet = new HashSet(v);
		v.clear();
		v.addAll(tempSet);
		return v;
	}
}
