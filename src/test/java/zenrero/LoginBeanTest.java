/*
 * Checks LoginBean.validate against user_info rows whose passwords are stored as EgCrypt.encrypt
 * output. The test's users are deleted and inserted again first. One bean connection then serves
 * every call and is released in finally.
 */
package zenrero;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eg.EgCrypt;
import com.zenrero.ModelTestDb;

import org.junit.jupiter.api.Test;

class LoginBeanTest
{
	/** The right password gives the user's role; a wrong one, an unknown user or a run-out validity gives "". */
	@Test
	void signInWithTheUsersOwnPassword() throws Exception
	{
		ModelTestDb.exec("DELETE FROM user_info WHERE user_id IN ('lee', 'old')",
			"INSERT INTO user_info (user_id, user_pass, user_type) VALUES ('lee', '" + EgCrypt.encrypt("s3cret") + "', 'Admin')",
			"INSERT INTO user_info (user_id, user_pass, user_type, user_valid_till) VALUES ('old', '" + EgCrypt.encrypt("s3cret")
				+ "', 'Admin', '2020-01-01 00:00:00')");
		LoginBean login = new LoginBean();
		login.setConnection();
		try
		{
			assertEquals("Admin", login.validate("lee", "s3cret"));
			// A single trailing space is enough to fail, so the password is compared exactly as
			// given, with no trimming.
			assertEquals("", login.validate("lee", "s3cret "));
			assertEquals("", login.validate("lee", ""));
			assertEquals("", login.validate("nobody", "s3cret"));
			// The password for old is right, but its validity has run out, so validate gives an
			// empty string.
			assertEquals("", login.validate("old", "s3cret"));
		}
		finally
		{
			login.releaseConnection(!login.getState());
		}
	}
}
