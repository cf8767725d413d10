package com.zenrero.monitor;

import com.eg.EgInstallInfo;
import com.eg.EgMappingInfo;
import com.eg.IniFile;
import com.zenrero.User;
import com.zenrero.UserRegistry;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Arrays;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * The monitor's lists for the session's user. Here: the component types whose virtual machines,
 * desktops and users a "vms|desktop|users" widget shows, the hypervisor types that
 * eg_customdashboard.ini [VM_ALARMS_WIDGET_TEST_MAPPING] names (type = the tests of its VMs'
 * alarms, which EgMonRemoteScriptingBean.getVmsForHyperVisor reads).
 */
public class EgMonitorServiceBean {

    private User user = null;

    public EgMonitorServiceBean(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session != null) {
            user = UserRegistry.getInstance().getUser(session.getId(), true);
        }
    }

    /**
     * The hypervisor types as combo options {displayField: the type's description, valueField: the
     * type}, in name order. On the template builder (page "templateBuilder") a template is for
     * every user, so every type counts; elsewhere only the types of the user's components. The
     * profile (the template being edited) does not narrow the types.
     */
    public JSONArray getComponentTypesJsonForVMsDeskTopsUsers(String page, String profileName) {
        JSONArray types = new JSONArray();
        IniFile ini = new IniFile(EgInstallInfo.getInstallDir() + "/manager/config/eg_customdashboard.ini");
        String[] hypervisors = ini.getVariables("VM_ALARMS_WIDGET_TEST_MAPPING");
        if (hypervisors == null) {
            return types;
        }
        Arrays.sort(hypervisors, String.CASE_INSENSITIVE_ORDER);
        boolean everyType = "templateBuilder".equalsIgnoreCase(page);
        List userTypes = user == null ? null : user.getServerTypes();
        EgMappingInfo mappingInfo = new EgMappingInfo(user == null ? null : user.getLanguage());
        for (int i = 0; i < hypervisors.length; i++) {
            String type = hypervisors[i];
            if (!everyType && (userTypes == null || !userTypes.contains(type))) {
                continue;
            }
            JSONObject option = new JSONObject();
            option.put("displayField", mappingInfo.getComponentTypeDescription(type));
            option.put("valueField", type);
            types.add(option);
        }
        return types;
    }
}
