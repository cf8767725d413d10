package zenrero.reporter;

import java.sql.Connection;

/** The booklets of reports (booklet_group_info): the id the next booklet gets. */
public class ErBookletGroupInfoBean
{
	/** The largest booklet id + 1. */
	public String getMaxRowIDoFBookletGroupInfo()
	{
		Connection con = ErScheduleTask.connection();
		if (con == null)
			return "1";
		try
		{
			return String.valueOf(ErScheduleTask.nextId(con, "booklet_group_info", "booklet_id"));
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
}
