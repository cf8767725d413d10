/*
 * Removes container application entries from eg_containerapps.ini under the install directory when
 * application servers are deleted. Each path builds two lists, tier-qualified application keys for
 * the Container_Applications section and matching IP addresses for Container_Application_Nicks,
 * then opens the file through EgConfigFilesSync, deletes both lists, saves and releases it. The
 * list form maps server names to IPs through the caller's table; the single form looks the IP up
 * in discovery data by component name. doCleanUp forwards to the list form.
 */
package com.eg.apm;

import com.eg.EgConfigFilesSync;
import com.eg.EgDiscInfo;
import com.eg.EgInstallInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class ResourceCleanupController {
   
    
    
    public static void deleteContainerAppsIni(String tierName,ArrayList deletedSrv, Hashtable createdSrvMap )
    {
        
        Vector contAppList = new Vector();
        Vector deleteContAppsIpList = new Vector();
        
        boolean deleteContAppListFlag=false;
        // With either argument null nothing is read or written.
        if(createdSrvMap!=null && deletedSrv!=null)
        {
            try
            {
                for(int count =0 ;count<deletedSrv.size();count++)
                {
                    try
                    {
                        // Each entry is split at its last colon into server and application; for
                        // tierName "web" and "host1:app" the server is "host1" and the stored key
                        // is "web:host1:app". An entry with no colon makes substring throw, which
                        // the inner catch logs before moving to the next entry.
                        String nickname = (String) deletedSrv.get(count);
                        
                        int lastIndex = nickname.lastIndexOf(":");
                        
                        String serverName = nickname.substring(0,lastIndex);
                        String applname = nickname.substring(lastIndex + 1);

                        // A server absent from createdSrvMap adds a null IP to the list.
                        String ipAddress = (String) createdSrvMap.get(serverName);
                        contAppList.add(tierName + ":" + nickname);
                        deleteContAppsIpList.add(ipAddress);
                        
                        // The flag is set only after both adds, so an empty list, or one where
                        // every entry failed, never opens the file.
                        deleteContAppListFlag=true;
                        
                    }
                    catch(Exception e)
                    {
                        APMManagerUtils.apmLogger.error("ResourceCleanupController - Error while iterating deletedSrv ", e);
                    }
                }
            }
            catch(Exception e)
            {
                APMManagerUtils.apmLogger.error("ResourceCleanupController Unable to do Prepare container delete list  process ", e);
            }
            
            APMManagerUtils.apmLogger.trace("ResourceCleanupController - deleteContAppsList {} deleteContAppsIpList {} ",contAppList,deleteContAppsIpList);
            
            IniFile contAppIni = null;
            
            if(deleteContAppListFlag==true)
            {
                try
                {
                    contAppIni= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_containerapps.ini");
                
                    if(contAppList.size()>0)
                        contAppIni.deleteValues("Container_Applications", contAppList);
                    
                    if(deleteContAppsIpList.size()>0)
                        contAppIni.deleteValues("Container_Application_Nicks", deleteContAppsIpList);
                    
                }
                catch(Exception e)
                {
                    APMManagerUtils.apmLogger.error("ResourceCleanupController - Error while iterating deletedSrv ", e);
                }
                finally
                {
                    // Runs even when a deletion threw, so the file is saved with whatever was
                    // removed and then handed back to EgConfigFilesSync.
                    if(contAppIni != null)
                    {
                        contAppIni.saveFile();
                        EgConfigFilesSync.releaseInstance(contAppIni);
                    }
                }
            }
        }
    }
    
    
    public static void deleteContainerAppsIni(String tierName,String componentName,String appName)
    {
        
        Vector contAppList = new Vector();
        Vector deleteContAppsIpList = new Vector();
        
        boolean deleteContAppListFlag=false;
        
        try
        {
            // A null componentName skips everything, the file included.
            if(componentName!=null)
            {
                    EgDiscInfo discInfo = new EgDiscInfo("manager");
                    Hashtable ipmap = discInfo.getNickIpMap(true,"offload");
                    
                    APMManagerUtils.apmLogger.trace("ResourceCleanupController - ipmap "+ipmap);
                    String ipAddress = (String) ipmap.get(componentName);
                    
                    APMManagerUtils.apmLogger.trace("ResourceCleanupController - ip using compname " + ipAddress );
                    // The key has the shape tier:component:app, the same shape the list form
                    // builds from a server:application entry.
                    contAppList.add(tierName + ":" + componentName+":"+appName);
                    deleteContAppsIpList.add(ipAddress);
                        
                    // Set last, so any exception while building the discovery map leaves the file
                    // untouched.
                    deleteContAppListFlag=true;
                
            }
        }
        catch(Exception e)
        {
            APMManagerUtils.apmLogger.error("ResourceCleanupController - Error while iterating deletedSrv ", e);
        }
            
        APMManagerUtils.apmLogger.trace("ResourceCleanupController - deleteContAppsList {} deleteContAppsIpList {} ",contAppList,deleteContAppsIpList);
        
        IniFile contAppIni = null;
            
        if(deleteContAppListFlag==true)
        {
            try
            {
                contAppIni= EgConfigFilesSync.getInstance(EgInstallInfo.getInstallDir() + "/manager/config/eg_containerapps.ini");
                
                if(contAppList.size()>0)
                    contAppIni.deleteValues("Container_Applications", contAppList);
                    
                if(deleteContAppsIpList.size()>0)
                    contAppIni.deleteValues("Container_Application_Nicks", deleteContAppsIpList);
                    
            }
            catch(Exception e)
            {
                APMManagerUtils.apmLogger.error("ResourceCleanupController - Error while iterating deletedSrv ", e);
            }
            finally
            {
                if(contAppIni != null)
                {
                    contAppIni.saveFile();
                    EgConfigFilesSync.releaseInstance(contAppIni);
                }
            }
        }
    }
        
    /**
     * Cleanup consists only of the list-based ini deletion.
     */
    public static void doCleanUp(String tierName,ArrayList deletedSrv, Hashtable createdSrvMap )
    {
        deleteContainerAppsIni(tierName, deletedSrv, createdSrvMap);
    }
    
}
