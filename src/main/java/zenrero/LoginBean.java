package zenrero;

import com.eg.EgCrypt;
import com.eg.EgDbAdapterTypeUI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * The check of a manager user's own password (USER_INFO.USER_PASS, kept encrypted with EgCrypt
 * as AddUser writes it), with a UI adapter's connection: setConnection(), validate(), then
 * releaseConnection(getState()).
 */
public class LoginBean
{
	private EgDbAdapterUI db = null;
	private boolean state = false;

	public LoginBean()
	{
	}

	/** Takes a pooled connection. */
	public void setConnection()
	{
		db = EgDbAdapterTypeUI.getObject();
		state = "CONNECTED".equals(db.setConnection());
	}

	/** true while the connection is had and the last check ran; false after a failure. */
	public boolean getState()
	{
		return state;
	}

	/** Gives the connection back (closing it first with close true). */
	public void releaseConnection(boolean close)
	{
		if (db == null)
			return;
		db.releaseConnection(close);
		EgDbAdapterTypeUI.releaseObject(db);
		db = null;
	}

	/**
	 * The user's role (USER_INFO.USER_TYPE) when the password is the user's and the user's
	 * validity (USER_VALID_TILL) has not run out; "" otherwise.
	 */
	public String validate(String userId, String password)
	{
		if (db == null || db.conn == null || userId == null || password == null || password.length() == 0)
			return "";
		try (PreparedStatement ps = db.conn.prepareStatement(
			"SELECT user_pass, user_type, user_valid_till FROM user_info WHERE user_id = ?"))
		{
			ps.setString(1, userId);
			try (ResultSet rs = ps.executeQuery())
			{
				state = true;
				if (!rs.next())
					return "";
				String stored = EgCrypt.decrypt(rs.getString(1));
				String role = rs.getString(2);
				Timestamp validTill = rs.getTimestamp(3);
				if (stored == null || !MessageDigest.isEqual(stored.getBytes(StandardCharsets.UTF_8), password.getBytes(StandardCharsets.UTF_8)))
					return "";
				if (validTill != null && validTill.getTime() < System.currentTimeMillis())
					return "";
				return role == null ? "" : role;
			}
		}
		catch (Exception e)
		{
			state = false;
			e.printStackTrace();
			return "";
		}
	}
}
