package zenrero.reporter;

import java.util.ArrayList;
import java.util.List;

public class ErVMRightSizingVO implements Comparable {

	private static String		sortingOption;

	private static int			sortingCount	= 1;

	private String				info;
	private String				host;
	private String				status;

	/**
	 * @return Returns the sortingOption.
	 */
	public String getSortingOption() {
		return sortingOption;
	}

	/**
	 * @param sortingOption
	 *            The sortingOption to set.
	 */
	public void setSortingOption(String sortingOption) {
		this.sortingOption = sortingOption;
	}

	/**
	 * @return Returns the sortingCount.
	 */
	public int getSortingCount() {
		return sortingCount;
	}

	/**
	 * @param sortingCount
	 *            The sortingCount to set.
	 */
	public void setSortingCount(int sortingCount) {
		this.sortingCount = sortingCount - 1;
	}

	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            The status to set.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return Returns the host.
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            The host to set.
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * @return Returns the info.
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            The info to set.
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	private List	valuesList	= new ArrayList();

	public ErVMRightSizingVO(List meausreList, String sortOption, int count) {
		this.sortingCount = count - 1;
		this.valuesList = meausreList;
		this.sortingOption = sortOption;
	}

	public List getMeasureList() {
		return valuesList;
	}

	public int compareTo(Object o) {

		ErVMRightSizingVO c1 = (ErVMRightSizingVO) this;
		ErVMRightSizingVO c2 = (ErVMRightSizingVO) o;

		if (this.sortingOption.equalsIgnoreCase("Host")) {
			return this.host.compareTo(c2.getHost());
		} 

		if (this.sortingOption.equalsIgnoreCase("VM")) {
			return this.info.compareTo(c2.getInfo());
		} 

		if (this.sortingOption.equalsIgnoreCase("Criteria")) {
			return this.status.compareTo(c2.getStatus());
		}

		// Compare the numeric values at the sorting column; "-" counts as -1
		List list_1 = (ArrayList) c2.getMeasureList();
		String s1 = (String) this.valuesList.get(sortingCount);
		double d1 = -1;
		if (!s1.equals("-"))
			d1 = Double.parseDouble(s1);

		String s2 = (String) list_1.get(sortingCount);
		double d2 = -1;
		if (!s2.equals("-"))
			d2 = Double.parseDouble(s2);

		if (d1 > d2)
			return 1;
		else if (d1 < d2)
			return -1;
		else
			return 0;
	}

}
