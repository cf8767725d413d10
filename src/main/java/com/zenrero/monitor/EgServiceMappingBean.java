package com.zenrero.monitor;

import com.eg.EgTopoInfo;

import java.util.Vector;

/**
 * The services (eg_topology's web sites) a component belongs to.
 */
public class EgServiceMappingBean {

    private EgTopoInfo topoInfo = null;

    public EgServiceMappingBean() {
        topoInfo = new EgTopoInfo("manager");
    }

    /**
     * The services, in their order, that hold the component directly or through a segment. The
     * component may be given as "Type:nick:port" or as "nick:port:Type"; empty when no service
     * holds it.
     */
    public Vector getServiceNamesForComponent(String component) {
        Vector services = new Vector();
        if (component == null || component.length() == 0) {
            return services;
        }
        String[] sites = topoInfo.getWebSites();
        for (int i = 0; sites != null && i < sites.length; i++) {
            if (topoInfo.getAssociatesForSite(sites[i]).contains(component)
                    || topoInfo.getComponentsForSite(sites[i]).contains(component)) {
                services.add(sites[i]);
            }
        }
        return services;
    }
}
