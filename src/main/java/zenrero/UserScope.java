package zenrero;

import com.eg.EgDiscInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The scope of a user with access to every component: the whole managed estate.
 */
public class UserScope
{
	/** Every managed component, "type:nick:port" (the form of the users' USER_SERV entries, type first). */
	public Collection getServers()
	{
		return new ArrayList(new EgDiscInfo("manager").getAllApps());
	}
}
