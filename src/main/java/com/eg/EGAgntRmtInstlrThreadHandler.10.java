package com.eg;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class EGAgntRmtInstlrThreadHandler {
    
    public static final SimpleDateFormat dtTmFrmtForLog = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss.SSS");   
    
    IniFile agntPushInstlDltsIniFile = new IniFile(agntPushInstlDetailsIniPath);
    
    /**
     * installLogFolderPath is joined without a separator, so it must end with one. Each folder
     * path ends with a backslash.
     */
    public static final String successInstallFolderPath = installLogFolderPath + "successful_installation" + "\\"; 
    public static final String failedInstallFolderPath = installLogFolderPath + "failed_installation" + "\\"; 
    public static final String alrdyInstallFolderPath = installLogFolderPath + "already_installed" + "\\";    
   
    /**
     * Column order fixes each field's position in every stored "<*>" record, so reordering breaks
     * values already in the ini file. The first five columns are the subset kept for DUPLICATE
     * records.
     */
    public static final String[] installStsDtlsIniCols = {"triggeredUser", "triggeredTime", "triggeredMode", "givenTrgtHst", 
                                        "mappedTrgtHst", "status", "subStatus", "installLogPath", "threadID", "threadName",
                                        "timeTakenInSeconds", "startTime", "endTime"};  
    
    /***
     * This method performs the archival of the installation log files which are greater than the archival period
     * @param now - Date instance which indicates the current date and time
     * @param archvPrdInMillis - indicates the archival period in Milliseconds
     * @param isDebug_methodEntryExit - indicates whether we should write the debug statements which indicates the entry and exit of the method or not.
     * @param isDebug - indicates whether we should write the debug statements or not.
     * @param printEncryptdPwdInLogs - indicates whether we should print the encrypted password in log files
     */
    private void performInstlLogFilesArchival(Date now, final long archvPrdInMillis,
            boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
        
        String methodName = "performInstlLogFilesArchival";
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);
        if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "now: " + now + ", archvPrdInMillis: " + archvPrdInMillis + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit +
                ", isDebug: " + isDebug + ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);        
               
        int maxDepth = Integer.MAX_VALUE;
        Date nowTemp = now;
        // The anonymous visitor can only capture effectively final locals, hence these copies.
        final long archvPrdInMillisTemp = archvPrdInMillis;
        final boolean isDebugTemp = isDebug;
        
        try {            
            String[] filePaths = {failedInstallFolderPath, successInstallFolderPath, alrdyInstallFolderPath};
            for (int i = 0; i < filePaths.length; i++) {
                String filePath = filePaths[i];
                //Remove the older files
                if(new File(filePath).exists()) {
                    // The empty option set means symbolic links are not followed, and maxDepth
                    // reaches every nested level. An exception escaping the walk skips the
                    // remaining folders, since one try surrounds the whole loop.
                    Files.walkFileTree(Paths.get(filePath), Collections.emptySet(), maxDepth,
                        new SimpleFileVisitor<Path>() {
                            
                            @Override
                            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
                                return FileVisitResult.CONTINUE;
                            }   
                            
                            @Override
                            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                                // A file is deleted once its age reaches the period. With a 7-day
                                // period (604800000 ms), a file last modified 8 days before now is
                                // deleted and one modified 6 days before is kept. Directories are
                                // only traversed, never removed.
                                if((nowTemp.getTime() - attrs.lastModifiedTime().toMillis()) >= archvPrdInMillisTemp){
                                    try {
                                        // File.delete reports failure by returning false, not by
                                        // throwing, so an undeletable file stays without a log
                                        // line. The catch only sees exceptions such as
                                        // SecurityException.
                                        new File(file.toString()).delete();
                                    } catch (Exception e) {
                                        if(isDebugTemp) logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Unable to delete the log file " + file.toString(), e);
                                    }
                                }
                                return FileVisitResult.CONTINUE;
                            }   

                            @Override
                            public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
                                 return FileVisitResult.CONTINUE;
                            }
                    });
                }
            }            
        } catch (Exception e) {
            logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Issue while collecting the list of log files to be deleted.", e);
        }        
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);
    }
    

    /**
     * This method is used to tokenize the given string based on the given delimiter
     * @param toToknzStr - String to be tokenized
     * @param delim - delimiter to be used for tokenization
     * @return - returns an ArrayList which contains the tokens
     */
    private ArrayList tokenize(String toToknzStr, String delim) {        
        // Splits on delim and trims each token. One trailing delim is dropped first, so "a<*>b<*>"
        // and "a<*>b" both give [a, b], while "a<*><*>b" keeps an empty middle token. Null or
        // blank input or delim gives an empty list.
        ArrayList elements = new ArrayList();        
        if(toToknzStr != null && !"".equals(toToknzStr.trim()) && delim != null && !"".equals(delim.trim())) {
            toToknzStr = toToknzStr.trim();            
            if(toToknzStr.endsWith(delim)){
                toToknzStr = toToknzStr.substring(0, toToknzStr.lastIndexOf(delim));
             }            
            int fromIndex = 0;
            int tokenIndx = toToknzStr.indexOf(delim);            
            while(tokenIndx > -1){
                String token = toToknzStr.substring(fromIndex, tokenIndx).trim();
                elements.add(token);
                fromIndex = tokenIndx + delim.length();
                tokenIndx = toToknzStr.indexOf(delim, fromIndex);
            }
            String token = toToknzStr.substring(fromIndex).trim();
            elements.add(token);
        }
        return elements;
    }
   
    /***
     * This method generates the list of elements after removing the given 'eleToRemove' from the given 'completeEleStr'
     * @param completeEleStr - completeEleStr indicates the input string consists of all components. 'eleToRemove' will be removed from the completeEleStr to generate the list.
     * eg: aa<*>bb<*>cc<*>dd - this string can be split as {aa, bb, cc, dd} using <*>
     * @param delim - delim indicates the delimiter to be used to split the elements given in the completeEleStr. 
     * @param eleToRemove - eleToRemove indicates the element to be removed from the complete string.
     * @return - returns the list of elements after removing the 'eleToRemove' from the 'completeEleStr'
     */
    private String removeElement(String completeEleStr, String delim, String eleToRemove) {
        // Drops every token equal to eleToRemove and rejoins the rest with a trailing delim:
        // ("aa<*>bb<*>cc", "<*>", "bb") gives "aa<*>cc<*>", and tokenize strips that trailing
        // delim again. Returns "" when nothing is left and null when any argument is null or
        // blank, which is why callers test for both.
        int indexOfEle = 0;
        String foundEle = null;
        StringBuilder eleSB   = null; 
       
        if(completeEleStr != null && !"".equals(completeEleStr.trim()) && delim != null && !"".equals(delim.trim()) && eleToRemove != null && !"".equals(eleToRemove.trim())) {
            ArrayList eleTkns = tokenize(completeEleStr, delim);
            eleSB = new StringBuilder();
            
            for(indexOfEle = 0; indexOfEle < eleTkns.size(); indexOfEle++) {
                foundEle = (String) eleTkns.get(indexOfEle);
                if(!eleToRemove.equals(foundEle)){
                    eleSB.append(foundEle + delim);
                }
            }
        }
        return eleSB != null ? eleSB.toString() : null;
    }
    
    /***
     * This method respresents the list of elements after adding the given 'eleToAdd' from the given 'completeEleStr'
     * @param completeEleStr - completeEleStr indicates the input string consists of all components.
     * @param delim - delim indicates the delimiter to be used to split the elements given in the completeEleStr.
     * @param eleToAdd - eleToAdd indicates the element to be added to the complete string.
     * @return - returns the list of elements after adding the 'eleToAdd' from the 'completeEleStr'
     */
    private String addElement(String completeEleStr, String delim, String eleToAdd) {
        // Duplicates are removed through a HashSet, so element order is not kept. Each element is
        // followed by delim: ("h1<*>", "<*>", "h1") gives "h1<*>". A null completeEleStr, or a
        // null or blank delim or element, returns "" rather than the input.
        StringBuilder eleSB = new StringBuilder();
         if(completeEleStr != null && delim != null && !"".equals(delim.trim()) && eleToAdd != null && !"".equals(eleToAdd.trim())) {        
             ArrayList eleTkns = tokenize(completeEleStr, delim);
             eleTkns.add(eleToAdd);
             HashSet uniqueEles = new HashSet(eleTkns);
             for (Object foundEle : uniqueEles) {
                 eleSB.append(foundEle + delim);               
            }
         }
        return eleSB.toString();
    }
    
    /***
     * This method returns the status for the given subStatus
     * @param subStatus - indicates the substatus for which the status to be found
     * @return - returns the status for the given substatus
     */
    String getStatusForSubStatus(String subStatus) {
        // A null or unknown subStatus maps to "". The restart error maps to FAILED.
        String sts = "";
        if("REQUEST RECEIVED FOR INSTALLATION".equals(subStatus) || "ADDED TO INSTALLATION QUEUE".equals(subStatus) || "INSTALLATION IN PROGRESS".equals(subStatus)) {
            sts = "INSTALLING";
        } else if ("INSTALLED".equals(subStatus)) {
            sts = "INSTALLED";
        } else if ("ALREADY INSTALLED".equals(subStatus)) {
            sts = "ALREADY INSTALLED";
        } else if ("FAILED".equals(subStatus) || "ERROR. INITIATE THE INSTALLATION AGAIN".equals(subStatus) || "ERROR. INSTALLATION PREREQUISITE FAILED".equals(subStatus)
                || "ERROR. UNABLE TO RESOLVE DNS".equals(subStatus) || "ERROR. INSUFFICIENT PREVILEGE TO CONNECT THE TARGET HOST".equals(subStatus)
                || "ERROR. INTERNAL ERROR".equals(subStatus)) {
            sts = "FAILED";
        }
        return sts;
    }
    
    /***
     * This method gets the deep copy of the instl details
     * @param instlDtlsMap - indicates the map which consists of installation details 
     * @return - returns the deep copy of the instlDtlsMap. Returns null if the instlDtlsMap is null.
     */
    private Map getCopyOfInstlDtls(Map instlDtlsMap) {
        Map instlDltsCopy = null;
        if(instlDtlsMap != null){
            String dupMap = convertInstlDtls(instlDtlsMap);
            instlDltsCopy = convertInstlDtls(dupMap);
        }
        return instlDltsCopy;
    }
    
    /**
     * Element-by-element copy. Strings are immutable, so changes to the copy never reach the
     * original. instlDtls must not be null.
     */
    private static String[] getCopyOfInstlDtls(String[] instlDtls) {
        String[] dup = new String[instlDtls.length];        
        for (int i = 0; i < instlDtls.length; i++) {
            dup[i] = instlDtls[i];
        }
        return dup;
    }
    
    /***
     * This method updates the duplicate installation details with the original installation details
     * @param orgInstlDtls - indicates the Map object which consists of the original installation details
     * @param dupInstlDtlsStr - consists of the string representation of duplicate installation details
     * @return - returns the map object which consisting of the duplicate details updated installation details
     */
    private Map updateDupInstlDtlsInOrg(Map orgInstlDtls, String dupInstlDtlsStr) {
        ArrayList dupInsllDtlsTkns = null;
        int index = 0;
        Map dupInstlDtls = orgInstlDtls;
        //Get the map object from the string for duplicate details
        dupInsllDtlsTkns = tokenize(dupInstlDtlsStr, "|comma|");
        for (index = 0; index < dupInsllDtlsTkns.size(); index++) {
            String dupInstlMapStr = (String) dupInsllDtlsTkns.get(index);
            Map dupInstlMap = convertInstlDtls(dupInstlMapStr);
            //If the duplicate installation details is from the same target host from which org installation was triggered we will just update the required details in the org.
            //if its from different host we will report that info in the org object
            if(((String)orgInstlDtls.get("givenTrgtHst")).equals((String)dupInstlMap.get("givenTrgtHst"))) {
                dupInstlDtls.put("triggeredUser", (String)dupInstlDtls.get("triggeredUser") + "|comma|" + (String)dupInstlMap.get("triggeredUser"));
                dupInstlDtls.put("triggeredTime", (String)dupInstlDtls.get("triggeredTime") + "|comma|" + (String)dupInstlMap.get("triggeredTime"));
                dupInstlDtls.put("triggeredMode", (String)dupInstlDtls.get("triggeredMode") + "|comma|" + (String)dupInstlMap.get("triggeredMode"));
            } else {
                dupInstlDtls.put("givenTrgtHst", (String)dupInstlMap.get("givenTrgtHst"));
                dupInstlDtls.put("triggeredUser", (String)dupInstlMap.get("triggeredUser"));
                dupInstlDtls.put("triggeredTime", (String)dupInstlMap.get("triggeredTime"));
                dupInstlDtls.put("triggeredMode", (String)dupInstlMap.get("triggeredMode"));
            }
        }
        return dupInstlDtls;
    }
    
    /***
     * This method converts the string representation of installation details to map object
     * @param instlDtlsStr - indicates the string representation of installation details
     * @return returns the map object of the installation details
     */
    private Map convertInstlDtls(String instlDtlsStr) {
        return convertInstlDtls(instlDtlsStr, installStsDtlsIniCols.length);
    }
    
    /**
     * Parses a "<*>"-terminated record into a map keyed by installStsDtlsIniCols in column order,
     * reading at most numOfInstlDtls fields. Text after the last "<*>" is dropped, so every field
     * needs its terminator. Example: "u1<*>t1<*>m1<*>h1<*>h1<*>" with 5 gives triggeredUser=u1,
     * triggeredTime=t1, triggeredMode=m1, givenTrgtHst=h1, mappedTrgtHst=h1. Null or empty input
     * returns null, not an empty map.
     */
    private Map convertInstlDtls(String instlDtlsStr, int numOfInstlDtls) {
        Map instlDtlsMap = null;
        int fromIndex = 0;
        int onElementIndx = 0;
        int nxtElemntIndx = 0;
        if(instlDtlsStr != null && !"".equals(instlDtlsStr)) {
            instlDtlsMap = new HashMap();
            nxtElemntIndx = instlDtlsStr.indexOf("<*>");
            while(nxtElemntIndx > -1) {
                String element = instlDtlsStr.substring(fromIndex, nxtElemntIndx);
                instlDtlsMap.put(installStsDtlsIniCols[onElementIndx], element);
                fromIndex = nxtElemntIndx + "<*>".length();
                //get the next start index
                nxtElemntIndx = instlDtlsStr.indexOf("<*>", fromIndex);
                // The stop check after this increment keeps onElementIndx inside
                // installStsDtlsIniCols as long as numOfInstlDtls is at most its length, so
                // surplus fields are ignored.
                onElementIndx++;
                //We will process the numOfInstlDtls number of elements
                if(numOfInstlDtls == onElementIndx) break;
            }
        }
        return instlDtlsMap;
    }
    
    /***
     * This method converts the map object of the installation details to the string representation
     * @param instlDtlsMap - indicates the map object of the installation details
     * @return - returns the string representation of the instlDtlsMap
     */
    private String convertInstlDtls(Map instlDtlsMap) {
        return convertInstlDtls(instlDtlsMap, installStsDtlsIniCols.length);
    }
    
    /**
     * Inverse of the parser. It writes the first numOfInstlDtls columns in fixed order, each
     * followed by "<*>". A missing or null value becomes an empty field so that positions stay
     * aligned. With 5, only triggeredUser through mappedTrgtHst are written, which is the shape
     * kept in the DUPLICATE section.
     */
    private String convertInstlDtls(Map instlDtlsMap, int numOfInstlDtls) {
        Object value = null;
        StringBuilder sb = new StringBuilder();
        for(int i=0; i< numOfInstlDtls; i++) {            
            value = instlDtlsMap.get(installStsDtlsIniCols[i]);
            if(value == null) {
                sb.append("<*>");
            } else {
                sb.append(value + "<*>");
            }
        }
        return sb.toString();
    }
    
    /***
     * This method gets the installation details from the DETAILS section of the ini file
     * @param section - indicates the section from which the installation details to be found
     * @param key - indicates the variable name which is used to find the details in the section
     * @return - returns the Map object which consists of the installation details
     */
    private Map getInstlDtlsFrmIni(String section, String key) {
        // Unlike convertInstlDtls, this parses every "<*>"-terminated field, so a stored value
        // must have no more fields than installStsDtlsIniCols. An empty value returns null.
        int onElementIndx = 0;
        int nxtElemntIndx = 0;
        Map instlDetails = null;
        int fromIndex = 0;
        String value = agntPushInstlDltsIniFile.getValue(section, key);
        if(!"".equals(value)) {
            instlDetails = new HashMap();
            nxtElemntIndx = value.indexOf("<*>");
            while(nxtElemntIndx > -1) {             
                String element = value.substring(fromIndex, nxtElemntIndx);
                instlDetails.put(installStsDtlsIniCols[onElementIndx], element);
                fromIndex = nxtElemntIndx + "<*>".length();
                nxtElemntIndx = value.indexOf("<*>", fromIndex);
                onElementIndx++;
            }
        }
        return instlDetails;
    }
    
    private String[] getInstlDtlsFrmIniAsStrArr(String section, String key) {
        // Same parsing into a fixed array pre-filled with "", so fields absent from the stored
        // value read as "" instead of null.
        int onElementIndx = 0;
        int nxtElemntIndx = 0;
        String[] instlDetails = new String[installStsDtlsIniCols.length];
        Arrays.fill(instlDetails, "");
        int fromIndex = 0;
        String value = agntPushInstlDltsIniFile.getValue(section, key);
        if(!"".equals(value)) {
            nxtElemntIndx = value.indexOf("<*>");
            while(nxtElemntIndx > -1) {
                String element = value.substring(fromIndex, nxtElemntIndx);
                instlDetails[onElementIndx] = element;
                fromIndex = nxtElemntIndx + "<*>".length();
                nxtElemntIndx = value.indexOf("<*>", fromIndex);
                onElementIndx++;
            }
        }
        return instlDetails;
    }
    
    /**
     * Only computes changes. Apart from the install logs written in the restart-error branch,
     * nothing is written to the ini file here. The returned map holds "toBeSaved", a list of
     * {section, key, value}, and "toBeRemoved", a list of {section, key}. Because writes are
     * deferred, every ini read in this method still sees the state from before this update. A
     * record lacking givenTrgtHst or subStatus yields two empty lists, unless its subStatus is the
     * restart error.
     */
    private Map getAllDtlsToUpdtInIniBsdOnSts(Map instlDetails) {
        Map allDetailsToUpdateInIni = new HashMap();
        List tobeSaved = new ArrayList();
        List tobeRemoved = new ArrayList();
        
        String givenTrgtHst = (String)instlDetails.get("givenTrgtHst");
        String mappedTrgtHst = (String)instlDetails.get("mappedTrgtHst");
        
        String subStatus = (String)instlDetails.get("subStatus");
        //Process only if givenTrgtHst and subStatus are present, or if givenTrgtHst is null but the substatus is ERROR. INITIATE THE INSTALLATION AGAIN
        if((givenTrgtHst != null && subStatus != null) || (givenTrgtHst == null && "ERROR. INITIATE THE INSTALLATION AGAIN".equals(subStatus))) {
            if("REQUEST RECEIVED FOR INSTALLATION".equals(subStatus)) {
                String mappingVariables = agntPushInstlDltsIniFile.getValue("MAPPING", mappedTrgtHst);
                //When we receive the installation request the mappedTrgtHst will be same as the given target host 
                //so will ad the given target host to that list
                //Add only the required details
                tobeSaved.add(new String[]{"MAPPING", mappedTrgtHst, addElement(mappingVariables, "<*>", (String)instlDetails.get("givenTrgtHst"))});
                String duplctInstlDtls = null;
                // mappingVariables was read before the add above, so a non-empty value means the
                // mapped host already had a request listed.
                if(!"".equals(mappingVariables)) {
                    //if mapping contains same target host means will check whether there are any duplicate installation and update it
                    //Update only the required details
                    duplctInstlDtls = agntPushInstlDltsIniFile.getValue("DUPLICATE", givenTrgtHst);
                    // Only the first five columns are kept for a duplicate. They are appended,
                    // with a "|comma|" terminator, to whatever the DUPLICATE entry already holds;
                    // an empty entry starts the list.
                    tobeSaved.add(new String[]{"DUPLICATE", givenTrgtHst, duplctInstlDtls + convertInstlDtls(instlDetails, 5) + "|comma|"});
                } else {                    
                    //Add the new installation details to details section
                    tobeSaved.add(new String[]{"DETAILS", (String)instlDetails.get("givenTrgtHst"), convertInstlDtls(instlDetails)});
                    // The old DETAILS value is still readable here because the save above is only
                    // queued. HISTORY keys join host, user and time with "|-|", so each earlier
                    // trigger gets its own entry.
                    Map existingInstlDtls = getInstlDtlsFrmIni("DETAILS", givenTrgtHst);
                    if(existingInstlDtls != null) {
                        //If there is already installation details for this target host add that detail to history section
                        String historyKey = existingInstlDtls.get("givenTrgtHst") + "|-|" + existingInstlDtls.get("triggeredUser") + "|-|" + existingInstlDtls.get("triggeredTime"); 
                        tobeSaved.add(new String[]{"HISTORY", historyKey, convertInstlDtls(existingInstlDtls)});
                    }
                }
            } else if ("FAILED".equals(subStatus) || "ALREADY INSTALLED".equals(subStatus) || "INSTALLED".equals(subStatus)) {
                //Get the mapping details from ini file
                String mappingVariables = agntPushInstlDltsIniFile.getValue("MAPPING", mappedTrgtHst);
                if(!"".equals(mappingVariables)) {
                    // The loop walks the original token list while mappingVariables shrinks with
                    // each removeElement. Both branches remove the processed host, so once the
                    // loop completes the MAPPING entry ends up queued for removal.
                    ArrayList mapTblHosts = tokenize(mappingVariables, "<*>");
                    //Process all the hosts mapped in the mapping table
                    for(int i=0;i < mapTblHosts.size();i++) {
                        String mappedTblHost = (String)mapTblHosts.get(i);
                        //get the duplicate installation details from ini        
                        String duplctInstlDtls = agntPushInstlDltsIniFile.getValue("DUPLICATE", mappedTblHost);
                        if(!"".equals(duplctInstlDtls)) {
                            //If there is duplicate installations merge those details                             
                            //Copy the given installation details
                            Map instlStatusDetails = getCopyOfInstlDtls(instlDetails);
                            //Update the duplicate installation details in the existing details instance
                            instlStatusDetails = updateDupInstlDtlsInOrg(instlStatusDetails, duplctInstlDtls);
                            mappingVariables = removeElement(mappingVariables, "<*>", mappedTblHost);
                            //Update the details section with these new details
                            tobeSaved.add(new String[]{"DETAILS", (String)instlStatusDetails.get("givenTrgtHst"), convertInstlDtls(instlStatusDetails)});
                            tobeRemoved.add(new String[]{"DUPLICATE", mappedTblHost});
                        } else {
                            //No duplications. Just update the details section with the given details summary.
                            mappingVariables = removeElement(mappingVariables, "<*>", mappedTblHost);
                            tobeSaved.add(new String[]{"DETAILS", (String)instlDetails.get("givenTrgtHst"), convertInstlDtls(instlDetails)});
                        }
                    }
                } 
                //Unlikely situation where the mappings does not have any entry. Delete the related entry from mappings section
                //Update the mappings section
                if(mappingVariables == null || "".equals(mappingVariables.trim())) {
                    tobeRemoved.add(new String[]{"MAPPING", mappedTrgtHst});
                } else {
                    tobeSaved.add(new String[]{"MAPPING", mappedTrgtHst, mappingVariables});
                }                                  
            } else if ("ERROR. INITIATE THE INSTALLATION AGAIN".equals(subStatus)) {
                //Verify all the available installation
                String[] allMappings = agntPushInstlDltsIniFile.getVariables("MAPPING");
                if(!"".equals(allMappings)) {
                    for(int i=0;i < allMappings.length; i++) {
                        String mappedTblEntry = allMappings[i];
                        String mappedTblHosts =  agntPushInstlDltsIniFile.getValue("MAPPING", mappedTblEntry);
                        if(!"".equals(mappedTblHosts)) {
                            ArrayList hostsOfMapTblEntry = tokenize(mappedTblHosts, "<*>");
                            String mappedEntityToSkip = null;
                            //Find the first mapped host which has installation details
                            for(int j=0;j < hostsOfMapTblEntry.size(); j++) {
                                String mappedEntity = (String)hostsOfMapTblEntry.get(j);
                                String instlDtlsOfMappedEntity = agntPushInstlDltsIniFile.getValue("DETAILS", mappedEntity);
                                if(!"".equals(instlDtlsOfMappedEntity)) {
                                    mappedEntityToSkip = mappedEntity;
                                    break;
                                }
                            }
                            //update all mappeEntity with the substatus ERROR. INITIATE THE INSTALLATION AGAIN
                            for(int x=0;x < hostsOfMapTblEntry.size(); x++) {
                                String mappedEntity = (String)hostsOfMapTblEntry.get(x);
                                //get all the installation details
                                Map instlDetailsOfTrgtEntyToUpdt = getInstlDtlsFrmIni("DETAILS", mappedEntity);
                                if(instlDetailsOfTrgtEntyToUpdt != null) {
                                    instlDetailsOfTrgtEntyToUpdt.put("subStatus", "ERROR. INITIATE THE INSTALLATION AGAIN");
                                    instlDetailsOfTrgtEntyToUpdt.put("status", getStatusForSubStatus("ERROR. INITIATE THE INSTALLATION AGAIN"));
                                    mappedTblHosts = removeElement(mappedTblHosts, "<*>", mappedEntity);                                
                                    HashMap installLogs = (HashMap) writeFailedInstallLog((String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), 
                                            "Unexpected issue occurred. Initiate the installation again for the target host " + (String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), 
                                                              false, false, false);
                                    // installLogPath falls back to "" when the returned map has no
                                    // path.
                                    instlDetailsOfTrgtEntyToUpdt.put("installLogPath", (String)installLogs.get("installLogPath") == null ? "" : (String)installLogs.get("installLogPath"));                        
                                    tobeSaved.add(new String[]{"DETAILS", (String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), convertInstlDtls(instlDetailsOfTrgtEntyToUpdt)});
                                }
                                //update the duplicate details
                                String duplctInstlDtls = agntPushInstlDltsIniFile.getValue("DUPLICATE", mappedEntity);
                                if(!"".equals(duplctInstlDtls)) {
                                    //If there is duplicate installations merge those details
                                    //Get the details from staus details section
                                    Map instlStatusDetails = getInstlDtlsFrmIni("DETAILS", mappedEntityToSkip);    
                                    //Update the duplicate installation details in the existing details instance
                                    instlStatusDetails = updateDupInstlDtlsInOrg(instlStatusDetails, duplctInstlDtls);                        
                                    instlStatusDetails.put("subStatus", "ERROR. INITIATE THE INSTALLATION AGAIN");
                                    instlStatusDetails.put("status", getStatusForSubStatus("ERROR. INITIATE THE INSTALLATION AGAIN"));
                                    mappedTblHosts = removeElement(mappedTblHosts, "<*>", mappedEntity);
                                    HashMap installLogs = (HashMap) writeFailedInstallLog((String)instlStatusDetails.get("givenTrgtHst"), 
                                            "Unexpected issue occurred. Initiate the installation again for the target host " + (String)instlDetailsOfTrgtEntyToUpdt.get("givenTrgtHst"), 
                                                              false, false, false);
                                    instlStatusDetails.put("installLogPath", (String)installLogs.get("installLogPath") == null ? "" : (String)installLogs.get("installLogPath"));                        
                                    //Update the details section with these new details
                                    tobeSaved.add(new String[]{"DETAILS", (String)instlStatusDetails.get("givenTrgtHst"), convertInstlDtls(instlStatusDetails)});      
                                    tobeRemoved.add(new String[]{"DUPLICATE", mappedEntity});
                                }
                            }
                            
                            //Update the mapping entry with removed elements
                            if(mappedTblHosts == null || "".equals(mappedTblHosts.trim())) {
                                tobeRemoved.add(new String[]{"MAPPING", mappedTblEntry});
                            } else {
                                tobeSaved.add(new String[]{"MAPPING", mappedTblEntry, mappedTblHosts});
                            }
                        }
                    }
                }
            } else{
                //It is inprogress. Just update the status and substatus for all other cases.
                tobeSaved.add(new String[]{"DETAILS", (String)instlDetails.get("givenTrgtHst"), convertInstlDtls(instlDetails)});
            }
        } 
        allDetailsToUpdateInIni.put("toBeSaved", tobeSaved);
        allDetailsToUpdateInIni.put("toBeRemoved", tobeRemoved);
        return allDetailsToUpdateInIni;
    }
    
    /***
     * This method is used to determine what password should be printed in log based on the printEncryptdPwdInLogs    
     * @param pwd - original password
     * @param printEncryptdPwdInLogs - indicates whether we should print the encrypted password in log files
     * @return - returns the password after conversions based on the printEncryptdPwdInLogs
     */
    private String pwdToPrintInLog(String pwd, boolean printEncryptdPwdInLogs) {
        String originalEnabledPwd = null;
        if(printEncryptdPwdInLogs) {
            originalEnabledPwd = pwd;
        } else {
            // When printEncryptdPwdInLogs is false, the log shows only whether a password was
            // given.
            originalEnabledPwd = pwd == null ? "***NULL PWD***" : "***NOT NULL PWD***"; 
        }
        return originalEnabledPwd;
    }
    

    
    /***
     * This method is used to log the statement in the standard format for debugging
     * @param type - type of the logging statement. LIke DEBUG. ERROR, etc.,
     * @param className - name of the class which initiate this logging
     * @param methodName - name of the method which initiate this logging
     * @param txt - message to be logged
     * @param exp - exception object to be logged
     */
    static void logForDebug(String type, String className, String methodName, String txt, Throwable exp){        
        // When an exception is given, txt is not printed: only the exception message goes to
        // stdout and the stack trace to stderr. The catch keeps logging failures from reaching the
        // caller.
        try {
            if(exp == null) {
                System.out.println(dtTmFrmtForLog.format(new Date()) + " : " + type + " : " + className + ": " + methodName + " : " + txt);
            }else {
                System.out.println(dtTmFrmtForLog.format(new Date()) + " : " + type + " : " + className + ": " + methodName + " : " + exp.getMessage());
                exp.printStackTrace(System.err);   
            }            
        }catch(Exception e){
            e.printStackTrace(System.err);   
        }
    }
    
    
    /***
     * This method is used ping the target host to check whether this is reachable or not
     * @param givenTrgtHst - indicates the target host which needs to be pinged/reached.
     * @param isDebug_methodEntryExit - indicates whether we should write the debug statements which indicates the entry and exit of the method or not.
     * @param isDebug - indicates whether we should write the debug statements or not.
     * @param printEncryptdPwdInLogs - indicates whether we should print the encrypted password in log files
     * @return - returns true if the target host is reachable else it will return false 
     */
    private boolean isReachable(String givenTrgtHst, boolean isDebug_methodEntryExit, boolean isDebug, boolean printEncryptdPwdInLogs) {
        String methodName = "isReachable";
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);
        if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- givenTrgtHst: " + givenTrgtHst + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug +
                ", printEncryptdPwdInLogs: " + printEncryptdPwdInLogs, null);
        boolean isReable = false;
        //Verify whether we can resolve dns for the given target host or not        
        InetAddress inetAddress = getInetAddrObj(givenTrgtHst, isDebug_methodEntryExit, isDebug);
        // A DNS failure returns false without any ping attempt.
        if(inetAddress != null) {
            //Make sure we are able to ping the target host            
            try {
                // Waits at most 10000 ms (10 seconds). Any exception counts as unreachable.
                isReable = inetAddress.isReachable(10000);               
            } catch (Exception e) {
                logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodName, "Issue in ping/reach the target host '" + inetAddress.getHostName() + "'" , e);
            }
        }
        if(isDebug) logForDebug("INFO", "EGAgntRmtInstlrThreadHandler", methodName, "isReachable: " + isReable, null);
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);
        return isReable;
    }
    
    /**
     * This method resolves the the DNS for the given target host and returns the InetAddress object
     * @param givenTrgtHst givenTrgtHst indicates the target host for which the InetAddress object needs to be returned
     * @param isDebug_methodEntryExit - indicates whether we should write the debug statements which indicates the entry and exit of the method or not.
     * @param isDebug - indicates whether we should write the debug statements or not.
     * @return - returns the InetAddress object for the given target host if the DNS is resolve else it will return null
     */
    private InetAddress getInetAddrObj(String givenTrgtHst, boolean isDebug_methodEntryExit, boolean isDebug) {
        String methodName = "getInetAddrObj";
        if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Entered", null);
        if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Given arguments:- givenTrgtHst: " + givenTrgtHst + ", isDebug_methodEntryExit: " + isDebug_methodEntryExit + ", isDebug: " + isDebug, null);    
        
        
        InetAddress inetAddress = null;
             try {
                 // A null or empty name yields the loopback address rather than an exception. A
                 // resolution failure is logged and null is returned.
                 inetAddress = InetAddress.getByName(givenTrgtHst);
                 
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Able to resolve the DNS.", null);
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "IP address: " + inetAddress.getHostAddress(), null);
                 // getHostName and getCanonicalHostName may do reverse lookups, so debug mode can
                 // add DNS round trips.
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Host name : " + inetAddress.getHostName(), null);
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Canonical host name : " + inetAddress.getCanonicalHostName(), null);
                 if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Host name and IP address: " + inetAddress.toString(), null);
            } catch (UnknownHostException e) {
                 logForDebug("EXCEPTION", "EGAgntRmtInstlrThreadHandler", methodName, "Unable to resolve the DNS.", e);
            }
             
         if(isDebug) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "inetAddress: " + inetAddress, null);    
         if(isDebug_methodEntryExit) logForDebug("DEBUG", "EGAgntRmtInstlrThreadHandler", methodName, "Exited", null);
        return inetAddress;
    }
    
}
