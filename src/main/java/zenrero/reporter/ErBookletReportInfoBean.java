package zenrero.reporter;

import com.eg.EgInstallInfo;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reports of a booklet (booklet_report_info) and their PDF files: each report of booklet b is
 * &lt;install&gt;/manager/binder/b/&lt;reportId&gt;.pdf, the booklet made of them
 * &lt;install&gt;/manager/reports/Booklet/b.pdf.
 */
public class ErBookletReportInfoBean
{
	/** The largest report id + 1. */
	public String getMaxRowIDoFBookletReportInfo()
	{
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return "1";
		try
		{
			return String.valueOf(ErScheduleTask.nextId(con, "booklet_report_info", "report_id"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "1";
		}
		finally
		{
			ErScheduleTask.free(con);
		}
	}

	/**
	 * The booklet's report ids as a comma list, in the booklet's order (booklet_group_info
	 * report_order), or by id when it has none.
	 */
	public String getReportIDsByOrder(String bookletId)
	{
		Long id = Long.valueOf(bookletId.trim());
		List rows = ErScheduleBookletBean.select("SELECT report_order FROM booklet_group_info WHERE booklet_id = ?", new Object[] { id }, 1);
		if (!rows.isEmpty() && ((String[]) rows.get(0))[0] != null && ((String[]) rows.get(0))[0].trim().length() > 0)
			return ((String[]) rows.get(0))[0].trim();
		rows = ErScheduleBookletBean.select("SELECT report_id FROM booklet_report_info WHERE booklet_id = ? ORDER BY report_id", new Object[] { id }, 1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < rows.size(); i++)
			sb.append(i == 0 ? "" : ",").append(((String[]) rows.get(i))[0]);
		return sb.toString();
	}

	/** The booklet's report names by report id. */
	public Map getReportName(String bookletId)
	{
		Map names = new HashMap();
		List rows = ErScheduleBookletBean.select("SELECT report_id, report_name FROM booklet_report_info WHERE booklet_id = ?",
				new Object[] { Long.valueOf(bookletId.trim()) }, 2);
		for (int i = 0; i < rows.size(); i++)
			names.put(((String[]) rows.get(i))[0], ((String[]) rows.get(i))[1]);
		return names;
	}

	/** Deletes the booklet's report files and the booklet's PDF. */
	public void deleteBookletFiles(String bookletId)
	{
		File dir = new File(EgInstallInfo.getInstallDir() + "/manager/binder/" + bookletId.trim());
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
		new File(EgInstallInfo.getInstallDir() + "/manager/reports/Booklet/" + bookletId.trim() + ".pdf").delete();
	}

	/** Deletes the files of the booklet's reports given as a comma list of ids. */
	public void deleteReportFiles(String bookletId, String reportIds)
	{
		List ids = ErScheduleBookletBean.ids(reportIds);
		for (int i = 0; i < ids.size(); i++)
			new File(EgInstallInfo.getInstallDir() + "/manager/binder/" + bookletId.trim() + "/" + ids.get(i) + ".pdf").delete();
	}
}
