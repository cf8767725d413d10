package zenrero.reporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Joins the CSV pages of a mailed report into one file: every ".csv" file of the folder (the pages
 * 1.csv, 2.csv, ... in page order; other names after them, alphabetically), one after the other,
 * a blank line between two pages, into the file named (which is itself left out).
 */
public class MergeCSV {

	public MergeCSV(String folder, String mergedName) {
		File dir = new File(folder);
		File[] found = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".csv") && !name.equals(mergedName));
		if (found == null)
			return;
		List pages = new ArrayList(Arrays.asList(found));
		pages.sort(PAGE_ORDER);
		try (OutputStream out = new FileOutputStream(new File(dir, mergedName))) {
			for (int i = 0; i < pages.size(); i++) {
				byte[] content = Files.readAllBytes(((File) pages.get(i)).toPath());
				out.write(content);
				if (i < pages.size() - 1) {
					if (content.length > 0 && content[content.length - 1] != '\n')
						out.write('\n');
					out.write('\n');
				}
			}
		} catch (IOException e) {
			System.out.println("MergeCSV: " + folder + ": " + e);
		}
	}

	/** Page files by their number; files whose name is no number after them, by name. */
	static final Comparator PAGE_ORDER = (a, b) -> {
		Long x = pageNumber(((File) a).getName());
		Long y = pageNumber(((File) b).getName());
		if (x != null && y != null)
			return x.compareTo(y);
		if (x != null || y != null)
			return x != null ? -1 : 1;
		return ((File) a).getName().compareTo(((File) b).getName());
	};

	private static Long pageNumber(String name) {
		try {
			return Long.valueOf(name.substring(0, name.length() - 4));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
