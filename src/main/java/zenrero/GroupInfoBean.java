package zenrero;

import com.eg.EgGroupInfo;
import com.eg.EgTopoInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The groups of the topology (eg_topology.ini [GROUP_DETAILS]) for the crawler. The group members
 * are read through EgGroupInfo, which keeps its own EgTopoInfo of the same file; the one given
 * is the caller's view of that file.
 */
public class GroupInfoBean
{
	private final EgTopoInfo topoInfo;

	public GroupInfoBean(EgTopoInfo topoInfo)
	{
		this.topoInfo = topoInfo;
	}

	/** The components of a group ("name" or "Group:name:NULL"), as a list of the caller's own. */
	public Collection getAllComponentsUnderGroup(String group)
	{
		return new ArrayList(new EgGroupInfo().getAllComponentsUnderGroup(group));
	}
}
