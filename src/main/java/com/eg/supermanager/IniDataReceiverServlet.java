/*
 * Receives configuration changes pushed by a remote manager as one serialized ArrayList whose
 * first element is a ConcurrentHashMap, and writes them into local per-manager copies of the
 * files. doPost finds the sender's section in eg_supermanager.ini from the ManagerURL entry and
 * matches it to a configured EgManager. It forwards deleted subject names through a
 * ConnectionHelperThread, which waitUntilThreadCompletes polls, then writes AgentConfig.xml as
 * plain lines and rewrites each listed ini file subject by subject. Afterwards checkLastModified
 * rebuilds the shared IniFile.lastModifiedTimeSize cache under IniFile.syncS, and the static
 * managerFilesLMT keeps the timestamp strings received for each manager section.
 */
package com.eg.supermanager;

import com.eg.EgConfigFilesSync;
import com.eg.EgConfigInfo;
import com.eg.EgInstallInfo;
import com.eg.EgManager;
import com.eg.EgManagersInfo;
import com.eg.IniFile;
import com.eg.SmIniFile;
import com.zenrero.util.StringUtils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This servlet class receives the modified info from
 * Real Manager and updates the configuration files
 * So, all zenreRo Super Manager configuration files
 * will be updated in almost near real time.
 *
 */
public class IniDataReceiverServlet extends HttpServlet {

    /**
     * Keeps the list of managers and specific configuration
     * files and their last modified info eg_runtime.ini/e_discover.ini
     */
    public static Hashtable managerFilesLMT = new Hashtable();

    /**
     * Name of the servlet of the remote console managers
     * so that connection with the manger can be made
     */
    private String servletName = "com.eg.supermanager.DownloadIniServlet";

    /**
     * Classes that may appear in the configuration data
     * sent by the remote managers.
     */
    private static final ObjectInputFilter CONFIG_DATA_FILTER = ObjectInputFilter.Config.createFilter(
            "java.util.ArrayList;java.util.Vector;java.util.Hashtable;java.util.Map$Entry;"
            + "java.util.concurrent.ConcurrentHashMap;java.util.concurrent.ConcurrentHashMap$Segment;"
            + "java.util.concurrent.locks.ReentrantLock;java.util.concurrent.locks.ReentrantLock$Sync;"
            + "java.util.concurrent.locks.ReentrantLock$NonfairSync;"
            + "java.util.concurrent.locks.AbstractQueuedSynchronizer;"
            + "java.util.concurrent.locks.AbstractOwnableSynchronizer;"
            + "java.lang.*;!*");

    /**
     * Initialize the HttpServletRequest and
     * HttpServletResponse object to resolve
     * it to {@link doPost} method.
     *
     * @param request
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     */
    public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {
        //no more actions needed
        doPost(request, response);
    }

    /**
     * Receives the modified info of configuration
     * files by the respective remote managers and
     * updates the local configuration files are
     * synced.
     *
     *
     * @param request
     * @param response
     *
     * @throws ServletException
     * @throws IOException
     */
    public void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException {

        // The request encoding only affects parameter and reader access; the body is read below as
        // raw bytes through getInputStream, so it does not change how the object stream is
        // decoded.
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");

        //get the modified info of the configuration files
        //from the respective remote Manager.
        ObjectInputStream ois = new ObjectInputStream(request.getInputStream());
        // The filter must be installed before the first readObject call. It admits only the listed
        // collection and lock classes plus java.lang, and the trailing !* rejects everything else,
        // so any other class makes readObject throw and the request ends in the 601 error from the
        // catch block.
        ois.setObjectInputFilter(CONFIG_DATA_FILTER);

        try {
            // Exactly one object is read. Anything other than a non-null ArrayList skips all
            // processing and falls through to the status 200 reply at the end.
            Object obj = ois.readObject();
            if(obj != null && obj instanceof ArrayList) {
                //name of the files updated
                Set updatedFiles = new TreeSet();

                // An empty list is treated the same way as a non-list payload: nothing is changed
                // and the reply is still status 200.
                ArrayList list = (ArrayList)obj;
                if(list != null && list.size() > 0) {
                    //first object contains the modified info
                    ConcurrentHashMap dataMap = (ConcurrentHashMap)list.get(0);
                    // If the first element is not a ConcurrentHashMap, the cast above throws and
                    // the catch block answers 601. Removing ManagerURL next leaves only file names
                    // and the optional subjectDeleted entry as keys.
                    if(dataMap != null && !dataMap.isEmpty()) {
                        //ManagerURL is sent as a parameter
                        //to track the respective Manager info
                        String mgrUrl = (String)dataMap.remove("ManagerURL");

                        //if no configured Managers are there,
                        //then file can't be updated.
                        Hashtable managerList = EgManagersInfo.getInstance().getConfiguredManagers();
                        // With no configured managers the request stops here, before any file is
                        // touched, even though ManagerURL has already been removed from dataMap.
                        if(managerList.isEmpty()) {
                            //doesn't have configured managers in eg_supermanager.ini
                            //then configuration files won't be updated.
                            response.sendError(601, "Requested operation not completed");
                            return;
                        }

                        String managerSection = null;
                        // The section list is read fresh from eg_supermanager.ini in
                        // egMgrConfigDir on each request.
                        IniFile iniFile = new IniFile(EgConfigInfo.egMgrConfigDir + "eg_supermanager.ini");
                        String[] managers = iniFile.getVariables("CONFIGURED_MANAGER_SECTIONS");
                        if(managers != null) {
                            //iterates over all the managers to find the respective manager
                            for(int cnt = 0; cnt < managers.length; cnt++) {
                                String url = iniFile.getValue(managers[cnt], "MANAGER_DB_URL");
                                if(url != null && (url.equals(mgrUrl)
                                        || url.startsWith(mgrUrl+"|") || url.endsWith("|"+mgrUrl)
                                ) ) {
                                    managerSection = managers[cnt];//find and got the required manager
                                    break;
                                }
                            }
                        }

                        // No matching section means the sender cannot be mapped to a local file
                        // prefix, so the request ends with 601.
                        if(managerSection == null) {
                            //can't find the manager from eg_supermanager.ini
                            response.sendError(601, "Requested operation not completed");
                            return;
                        }

                        EgManager mgrObj = null;
                        String mgrName = ""; String ipsStr = "";
                        // The configured-manager keys may carry a suffix after the marker ~eg#eg~,
                        // which is cut off before comparing with the section name
                        // case-insensitively; for example "MGR1~eg#eg~host" compares as "MGR1". If
                        // no key matches, the loop ends with mgrObj holding the last entry
                        // enumerated.
                        Enumeration managerNames = managerList.keys();
                        while(managerNames.hasMoreElements()) {
                            ipsStr = (String)managerNames.nextElement();
                            mgrObj = (EgManager)managerList.get(ipsStr);

                            mgrName = ipsStr;
                            // The test is > 0, not >= 0, so a key that begins with the marker is
                            // compared unchanged.
                            if(ipsStr.indexOf("~eg#eg~") > 0)
                                mgrName = ipsStr.substring(0, ipsStr.indexOf("~eg#eg~"));
                            if(mgrName.equalsIgnoreCase(managerSection))
                                break;
                        }
                        //eg_runtime.ini/eg_discover.ini file's last modified time info
                        Hashtable runtimeIniLMT = new Hashtable();

                        // Starts empty so the contains check in the file loop below works even
                        // when no subjectDeleted entry is sent.
                        Vector deletedSubjectList = new Vector();
                        // Relative path of the remote manager's download servlet, handed to the
                        // helper thread together with mgrObj.
                        String servletURL = "/final/servlet/"+servletName;
// Set when subjects are deleted or a manager-file pair is received for the first time; at the end
// it raises EgRefreshThread.updateAllLoggedInUsers.
boolean changed = false;
                        //if there is any deleted subject,
                        //then it should be removed
                        if(dataMap.containsKey("subjectDeleted")) {
                            // Removing the entry keeps the file loop below from treating
                            // "subjectDeleted" as a file name.
                            deletedSubjectList = (Vector)dataMap.remove("subjectDeleted");
                            if(deletedSubjectList != null && deletedSubjectList.size() > 0) {
                                for(int m = 0; m < deletedSubjectList.size(); m++) {
                                    String subName = (String)deletedSubjectList.get(m);
                                    // Only names in SmIniFile.specificIniList are kept. After
                                    // remove(m) the later elements shift left, so m-- makes the
                                    // next pass re-check the same index: in [a, b, c] with b not
                                    // listed, b is removed at index 1 and c, now at index 1, is
                                    // checked next.
                                    if(!SmIniFile.specificIniList.contains(subName)) {
                                        deletedSubjectList.remove(m);
                                        m--;
                                    }
                                }

                                if(deletedSubjectList.size() > 0) {
                                    // Deleted names count as updated files, so eg_group.ini or
                                    // eg_topology.ini listed here also reaches modifyIniList
                                    // below.
                                    updatedFiles.addAll(deletedSubjectList);
changed = true;
                                    // The helper gets a copy of the filtered list, so
                                    // deletedSubjectList stays unchanged for the file loop's
                                    // contains check.
                                    ConnectionHelperThread deleteThread = new ConnectionHelperThread(mgrObj, servletURL, 3, null, false, new Vector(deletedSubjectList), EgSmSuperInfo.getInstance().getSmTimeout());
                                    // The boolean result is ignored: after a timeout the file
                                    // updates below still run.
                                    waitUntilThreadCompletes(deleteThread);
                                }
                            }
                        }

                        ConcurrentHashMap configDataMap = null;
                        //iterate over the data.
                        //dataMap contains list of files

                        Iterator iterator = dataMap.keySet().iterator();
                        // The iterator of a ConcurrentHashMap key set is weakly consistent, so the
                        // map may be read during iteration without a
                        // ConcurrentModificationException. Every remaining key is a file name.
                        while (iterator.hasNext()) {
                            String fileName = (String)iterator.next();
                            boolean specialEg_discover = false;
                            Vector addedComponents = null;
                            // Every received name is recorded, even if it is skipped by the checks
                            // below.
                            updatedFiles.add(fileName);

                            // eg_discover.ini gets special handling only when the manager section
                            // already has an entry in EgElementInfo.managerComponentMap;
                            // addedComponents then collects the component names seen in the new
                            // data.
                            if(fileName != null && fileName.equals("eg_discover.ini")) {
                                if(managerSection != null && EgElementInfo.managerComponentMap.containsKey(managerSection)) {
                                    specialEg_discover = true;
                                    addedComponents = new Vector();
                                }
                            }

                            configDataMap = (ConcurrentHashMap)dataMap.get(fileName);

                            // AgentConfig.xml is not an ini file: its "lines" vector is written
                            // out whole and the continue below keeps it away from the ini update
                            // path.
                            if(fileName != null && fileName.equals("AgentConfig.xml")) {
                                ConcurrentHashMap agentDataMap = (ConcurrentHashMap)dataMap.get(fileName);
                                if(agentDataMap != null && agentDataMap.containsKey("lines")) {
                                    Vector txtList = (Vector)agentDataMap.get("lines");
                                    if(txtList != null && !txtList.isEmpty()) {
                                        //complete file content will be overwritten
                                        PrintWriter writer = null;
                                        File file = null; String newPath = null;
                                        // mkdir creates only one level, so smdata is created
                                        // before the per-section directory inside it.
                                        File smdataDir = new File(EgInstallInfo.getInstallDir()+"/manager/smdata");
                                        if(!smdataDir.exists())
                                            smdataDir.mkdir();

                                        //check whether manager specific dir is existing or not.
                                        smdataDir = new File(EgInstallInfo.getInstallDir()+"/manager/smdata/"+managerSection);
                                        if(!smdataDir.exists())
                                            smdataDir.mkdir();

                                        newPath = EgInstallInfo.getInstallDir()+"/manager/smdata/"
                                                +managerSection+"/"+fileName;
                                        try {
                                            file = new File(newPath);
                                            // The old file is deleted before opening the stream in
                                            // append mode, so the append always starts a fresh
                                            // file holding just the received lines.
                                            if(file.exists())
                                                file.delete();

                                            writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(newPath, true), "UTF-8") );
                                            for(int k = 0;k < txtList.size(); k++)
                                                writer.println((String)txtList.get(k));
                                            // Any exception while writing is swallowed, and the
                                            // timestamp below is still recorded.
                                            writer.close();
                                        } catch(Exception e) {}
                                    }

                                    // The timestamp is recorded whenever a "lines" entry exists,
                                    // even if the line list was empty and nothing was written.
                                    runtimeIniLMT.put(fileName, (String)agentDataMap.remove("[lmt_length]"));
                                    agentDataMap = null;
                                }

                                // Skips the ini handling for AgentConfig.xml.
                                continue;
                            }

                            //non specific files need no sync
                            if(configDataMap != null && !configDataMap.isEmpty() && configDataMap.containsKey("[lmt_length]")
                                        && (deletedSubjectList == null || !deletedSubjectList.contains(fileName))
                                        && SmIniFile.specificIniList.contains(fileName)
                            ) {
                                // A file is applied only when it carries [lmt_length], is not in
                                // the deleted list and is listed in specificIniList. The first
                                // time a pair such as "MGR1-eg_discover.ini" appears in
                                // downloadedIniList, the change flag is raised.
                                if(SmIniFile.downloadedIniList != null &&
                                        !SmIniFile.downloadedIniList.contains(managerSection+"-"+fileName)) {
                                    SmIniFile.downloadedIniList.add(managerSection+"-"+fileName);
changed = true;
}

                                //reads the last modified time and length info
                                //sent along with the config file data
                                String fileDataLMT = (String)configDataMap.remove("[lmt_length]");
                                
                                // Counted after [lmt_length] has been removed, so fileLength is
                                // the number of subjects only.
                                int fileLength = configDataMap.size();
                                // The keys are copied to an array so the loop walks a fixed list
                                // by index.
                                String[] keysOrder = (String[])configDataMap.keySet().toArray(new String[fileLength]);
                                if(fileLength > 0) {
                                    // The local copy is named section-file in egMgrConfigDir. It
                                    // is obtained from EgConfigFilesSync and must be handed back
                                    // with releaseInstance after saving, as done below.
                                    IniFile newFile = EgConfigFilesSync.getInstance(EgConfigInfo.egMgrConfigDir + managerSection+"-"+fileName, true);
                                    for(int k = 0; k < fileLength; k++) {
                                        String subName = keysOrder[k];
                                        //fileData contains each subject info with its properties
                                        Hashtable fileData = (Hashtable)configDataMap.get(subName);
                                        
                                        //sort all the keys.
                                        ArrayList keys = new ArrayList(fileData.keySet());
                                        // Case-insensitive sorting fixes the order in which
                                        // properties are written into the subject.
                                        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
                                        
                                        if(specialEg_discover) {
                                            // For eg_discover.ini the subject is cleared first, so
                                            // properties missing from the new data do not survive,
                                            // and Format:name is moved to the front of the key
                                            // order.
                                            newFile.deleteSubject(subName);

                                            //Name property should be the first property
                                            keys.remove("Format:name");
                                            keys.add(0, "Format:name");
                                        }

                                        Iterator keyIterator = keys.iterator();
                                        while(keyIterator.hasNext()) {
                                            String key = (String)keyIterator.next();
                                            newFile.setValue(subName, key, (String)fileData.get(key));
                                            //new discover component
                                            if(specialEg_discover && !key.equals("Format:name")
                                                    && !key.startsWith("#Unmanage|")
                                            ) {
                                                // Every key other than Format:name and those
                                                // starting with #Unmanage| is taken as a component
                                                // name for the manager's component map.
                                                addedComponents.add(key);
                                            }
                                        }
                                    }
                                    //ok, update the IniFile object to the File
                                    newFile.saveFile();  
                                    // Releasing the instance after saveFile pairs with the
                                    // getInstance call above.
                                    EgConfigFilesSync.releaseInstance(newFile);
                                    newFile = null;
                                    
                                    if(specialEg_discover) {
                                        //eg_discover file, then add the new
                                        //components to the manager's component map.
                                        if(addedComponents != null && !addedComponents.isEmpty()) {
                                            Vector componentVect = null;
                                            // The clone is shallow and is only read here, to learn
                                            // which component names the manager already has.
                                            Hashtable comps = (Hashtable)EgElementInfo.managerComponentMap.clone();
                                            if(comps != null && !comps.isEmpty() && comps.containsKey(managerSection)) {
                                                Hashtable compDetails = (Hashtable)comps.get(managerSection);
                                                if(compDetails != null && !compDetails.isEmpty())
                                                    componentVect = new Vector(compDetails.keySet());
                                            }

                                            String key = "";
                                            Hashtable newComps = new Hashtable();
                                            // Only names not yet known are added, each with the
                                            // value "GOOD": with existing {A, B} and added [B, C],
                                            // newComps becomes {C=GOOD}.
                                            for(int compCnt = 0; compCnt < addedComponents.size(); compCnt++) {
                                                key = (String)addedComponents.get(compCnt);
                                                //new compoent
                                                if(componentVect == null || (componentVect != null && !componentVect.contains(key)) )
                                                    newComps.put(key, "GOOD");
                                            }

                                            // putAll writes into the live per-manager table of
                                            // managerComponentMap, not into the clone.
                                            if(!newComps.isEmpty()) {
                                                ((Hashtable)EgElementInfo.managerComponentMap.get(managerSection)).putAll(newComps);
                                            }

                                            // Cleared because the vector was created for this file
                                            // only.
                                            addedComponents.clear();
                                        }
                                    }
                                    
                                    // Recorded only when the file held at least one subject, so a
                                    // payload with just [lmt_length] leaves no timestamp.
                                    runtimeIniLMT.put(fileName, fileDataLMT);
                                }
                                
                                fileDataLMT = null;
                            }

                            configDataMap = null;
                        }

                        // The cache is emptied and then rebuilt from the files on disk by
                        // checkLastModified.
                        if(IniFile.lastModifiedTimeSize != null)
                            IniFile.lastModifiedTimeSize.clear();
                        checkLastModified();
                        // Group and topology changes are queued once each in modifyIniList; the
                        // contains checks prevent duplicates.
                        if(updatedFiles.contains("eg_group.ini")) {
                            if(!SmIniFile.modifyIniList.contains("eg_group.ini"))
                                SmIniFile.modifyIniList.add("eg_group.ini");
                        }
                        if(updatedFiles.contains("eg_topology.ini")) {
                            if(!SmIniFile.modifyIniList.contains("eg_topology.ini"))
                                SmIniFile.modifyIniList.add("eg_topology.ini");
                        }

                        updatedFiles.clear();
// After this flag, the timestamps gathered for AgentConfig.xml and the ini files replace this
// section's entry in managerFilesLMT, but only if at least one was gathered.
if(changed)
EgRefreshThread.updateAllLoggedInUsers = true;

                        //update eg_discover/eg_runtime last modified time.
                        if(!runtimeIniLMT.isEmpty()) managerFilesLMT.put(managerSection, runtimeIniLMT);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a filter rejection or a wrong cast in the payload, is
            // answered with status 601. Files already written before the failure stay written.
            e.printStackTrace();

            //some error occured during operation.
            response.sendError(601, "Requested operation not completed");
            return;
        }

        //operation has completed successfully.
        response.sendError(HttpServletResponse.SC_OK, "Requested operation has been completed");

        return;
    }


    /**
     * Polls the helper's completed flag every 50 ms and returns true as soon as it is set, or
     * false once the elapsed wall-clock milliseconds reach getSmTimeout(). The thread is only
     * observed here, never started or stopped.
     */
    private boolean waitUntilThreadCompletes(ConnectionHelperThread thread) {
        long sleepDur = 50;//50 ms

        //find the timeout details
        long timeout = EgSmSuperInfo.getInstance().getSmTimeout();
        // Holds the current time in milliseconds, whatever its name says.
        long currentTimeInMin  = 0;// temporary store
        //waits until the timeout occurs
        long totalTime = 0;
        long startTime = System.currentTimeMillis();

        while(true) {
            try {
                //connection is completed
                if(thread.completed) return true;

                // An interrupt or any other exception during the sleep is swallowed and polling
                // goes on.
                Thread.currentThread().sleep(sleepDur);
            } catch(Exception e) {}

            currentTimeInMin = System.currentTimeMillis();
            totalTime = currentTimeInMin - startTime;
            // Shortens the final sleep so the wait does not run past the timeout: with timeout
            // 1000 and 980 ms elapsed, the next sleep is 20 ms. An overshoot that would make
            // sleepDur negative is caught by the break below before the next sleep.
            if(timeout - totalTime < sleepDur)
                sleepDur = timeout - totalTime;

            if(totalTime >= timeout) break;
        }

        return false;
    }

    /**
     * Last modified time info for the .ini files
     * of manager/config are over written here.
     */
    private void checkLastModified() {
        // Holding IniFile.syncS while rebuilding lastModifiedTimeSize keeps other code that locks
        // on it from seeing the cache half-filled.
        synchronized(IniFile.syncS) {

            File file = null;

            //get all the files from manager/config directory.
            file = new File(EgInstallInfo.getInstallDir()+"/manager/config/");

            // listFiles returns null when the path is not a directory or cannot be read, and then
            // nothing is added to the cache.
            File[] list = file.listFiles();

            String oldPath = null;
            String newPath = null;

            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isDirectory())
                        continue;

                    oldPath = list[i].getAbsolutePath();

                    // The absolute path must contain "manager" and "config", end with .ini and
                    // contain no "tmp" anywhere, so temporary files are left out of the cache.
                    if(oldPath.indexOf("manager") >= 0 && oldPath.indexOf("config") >= 0 &&
                            oldPath.endsWith(".ini") && oldPath.indexOf("tmp") == -1) {
                        // Backslashes become slashes so Windows paths match the cache key format:
                        // C:\x\manager\config\a.ini becomes C:/x/manager/config/a.ini.
                        newPath = StringUtils.replace(oldPath, "\\", "/");

                        //put the last mod time and file size
                        long[] lmtTfileLength = new long[3];
                        // Each entry holds the last-modified time, the length in bytes and the
                        // time this scan recorded it.
                        lmtTfileLength[0] = list[i].lastModified();
                        lmtTfileLength[1] = list[i].length();
                        lmtTfileLength[2] = System.currentTimeMillis();
                        //put the new path(for winodws, in unix format) and Last Modified Time
                        IniFile.lastModifiedTimeSize.put(newPath, lmtTfileLength);
                    }
                }
            }
        }
    }

}
