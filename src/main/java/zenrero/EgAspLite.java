package zenrero;

import com.zenrero.User;

import java.util.Vector;

/** The services (sites) given to a user, for the discovery page of a hosted (ASP) manager. */
public class EgAspLite
{
	public EgAspLite()
	{
	}

	/** The names of the user's services (table user_site). */
	public Vector userSiteInfo(String userId)
	{
		return new Vector(new User(userId).getSites());
	}
}
