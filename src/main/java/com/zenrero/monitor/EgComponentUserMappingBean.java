package com.zenrero.monitor;

import java.util.Hashtable;

/**
 * The component-to-user mapping shown with the alarm history. hashLastComponentUserUpdated holds
 * under "Updated" when the users' component assignments last changed (AddUser sets it), so a
 * page that built the mapping earlier knows to build it again.
 */
public class EgComponentUserMappingBean {

    /** "Updated" -> the time of the last change of any user's components; shared by every page. */
    public static Hashtable hashLastComponentUserUpdated = new Hashtable();

    public EgComponentUserMappingBean() {
    }
}
