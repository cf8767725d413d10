package zenrero.reporter;

import com.eg.EgMappingInfo;
import com.zenrero.User;
import com.zenrero.ini.IniUI;

/**
 * The messages about reports made in the background (one-time schedules) in the user's language.
 */
public class ErBackgroundReportGenerator
{
	/**
	 * The message in the language of the user (the default language when the user has none):
	 * the text outside the quote marks is translated as the reporter's common texts
	 * ("reporter.common.&lt;text&gt;"); the quoted parts (report names) and the marks stay as
	 * they are.
	 */
	public String getlangsupportedString(String message, String quote, String userId)
	{
		if (message == null || message.length() == 0)
			return message;
		String language = null;
		try
		{
			User user = new ErUserData(userId, false).getUser(userId);
			if (user != null)
				language = user.getLanguage();
		}
		catch (Exception e)
		{
			language = null;
		}
		if (language == null || language.length() == 0)
			language = IniUI.getInstance().getDefaultLanguage();
		EgMappingInfo mapping = new EgMappingInfo(language);
		String[] parts = quote == null || quote.length() == 0 ? new String[] { message } : message.split(java.util.regex.Pattern.quote(quote), -1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.length; i++)
		{
			if (i > 0)
				sb.append(quote);
			String p = parts[i];
			if (i % 2 == 1 || p.trim().length() == 0)
			{
				sb.append(p);
				continue;
			}
			String lead = p.substring(0, p.indexOf(p.trim()));
			String trail = p.substring(lead.length() + p.trim().length());
			sb.append(lead).append(mapping.getTextDescription("reporter.common." + p.trim())).append(trail);
		}
		return sb.toString();
	}
}
