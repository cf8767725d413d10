package com.zenrero.uistruct;

/**
 * The user as the report beans see it: ErUserData.getUser hands out the signed-in user's bean
 * (zenrero.UserBean, a com.zenrero.User), which the reporter reads through this view.
 */
public interface User
{
	String getLanguage();
}
