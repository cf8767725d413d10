package zenrero.reporter;

import com.eg.EgInstallInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * The reporter's log analysis (EgLogAnalysisC): the lines of the manager's logs (the files of
 * the install directory's manager/logs) that hold a text.
 *
 * The request names the logs in er_log (file names, comma-separated; every file of the folder,
 * rolled ones too, when it is absent or "all") and the text in er_search, where "*" stands for any
 * text and "?" for one character, matched whatever the case; without a text every line is taken.
 */
public class ErLogAnalysis {

	static final String DATE_TIME = "MM/dd/yyyy HH:mm:ss";

	private final Vector data = new Vector();

	public ErLogAnalysis() {
	}

	/**
	 * Reads the logs the request names and keeps the lines that hold its text (fetchData gives
	 * them). Returns a row per log read, in name order: {the log's name, when it was last written
	 * ("MM/dd/yyyy HH:mm:ss"), how many of its lines matched}.
	 */
	public Vector collectData(Hashtable request) {
		data.clear();
		Vector time = new Vector();
		File dir = new File(EgInstallInfo.getInstallDir(), "manager/logs");
		String logs = (String) request.get("er_log");
		String[] names;
		if (logs == null || logs.trim().length() == 0 || logs.trim().equalsIgnoreCase("all")) {
			names = dir.list();
			if (names == null)
				return time;
		} else {
			Vector asked = new Vector();
			StringTokenizer st = new StringTokenizer(logs, ",");
			while (st.hasMoreTokens()) {
				// a name of the folder's files only, never a path out of it
				String name = new File(st.nextToken().trim()).getName();
				if (name.length() > 0 && !asked.contains(name))
					asked.add(name);
			}
			names = (String[]) asked.toArray(new String[0]);
		}
		Arrays.sort(names);
		Pattern pattern = pattern((String) request.get("er_search"));
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME);
		for (int i = 0; i < names.length; i++) {
			File log = new File(dir, names[i]);
			if (!log.isFile())
				continue;
			int matched = 0;
			try (BufferedReader in = new BufferedReader(
					new InputStreamReader(new FileInputStream(log), StandardCharsets.UTF_8))) {
				String line;
				int number = 0;
				while ((line = in.readLine()) != null) {
					number++;
					if (pattern != null && !pattern.matcher(line).find())
						continue;
					Vector row = new Vector();
					row.add(names[i]);
					row.add(String.valueOf(number));
					row.add(line);
					data.add(row);
					matched++;
				}
			} catch (Exception e) {
				System.out.println("[ErLogAnalysis] " + log + " : " + e);
				continue;
			}
			Vector row = new Vector();
			row.add(names[i]);
			row.add(format.format(new Date(log.lastModified())));
			row.add(String.valueOf(matched));
			time.add(row);
		}
		return time;
	}

	/** The lines collectData kept, each {the log's name, the line's number (from 1), the line}, a log's in file order. */
	public Vector fetchData() {
		return data;
	}

	/** The search text as a pattern ("*" any text, "?" one character, any case); null for none. */
	private static Pattern pattern(String search) {
		if (search == null || search.trim().length() == 0 || search.trim().equals("*"))
			return null;
		StringBuffer regex = new StringBuffer();
		String s = search.trim();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '*')
				regex.append(".*");
			else if (c == '?')
				regex.append('.');
			else
				regex.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}
}
