package zenrero;

import com.eg.EgFormatInfo;
import com.eg.EgMemInfo;

/** What the reports need to know of a test. */
public class TestBean
{
	public TestBean()
	{
	}

	/**
	 * Whether the measure of the test has detailed diagnosis to show: the licence allows it
	 * (EgMemInfo.ddEnabled) and eg_format.ini names columns for it.
	 */
	public boolean isDdEnabled(String test, String measure)
	{
		return EgMemInfo.ddEnabled && new EgFormatInfo("manager").isDdEnabled(test, measure);
	}
}
