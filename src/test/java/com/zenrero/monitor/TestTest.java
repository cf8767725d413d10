package com.zenrero.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenrero.util.TestSorter;

import java.util.Arrays;
import java.util.List;

class TestTest
{
	/** A row as LayerModel builds it: "info &||&host&||&~@~STATE". */
	private static Test test(String name, String info, String host, String state)
	{
		String label = info + (host == null ? "" : " &||&" + host + "&||&");
		return new Test(name, label + "~@~" + state, name + " test");
	}

	/**
	 * LayerModel's rows: the label without the measurement host is the info alone; TestSorter
	 * groups the rows by test and orders them by state, the worst first.
	 */
	@org.junit.jupiter.api.Test
	void rowsGroupByTestAndSortByState()
	{
		Test t = test("Disk", "C:", "h1", "INTERMEDIATE");
		assertEquals("C:", t.getTestLabel(false));
		assertEquals("C: (h1)", t.getTestLabel(true));
		assertEquals("INTERMEDIATE", t.getTestState());

		Test[] tests = { test("Disk", "D:", null, "GOOD"), test("Cpu", "all", null, "LOW"), t,
				test("Cpu", "0", null, "HIGH"), test("Disk", "E:", null, "UNKNOWN") };
		List groups = TestSorter.getTestGroups(tests);
		assertEquals(2, groups.size());
		Object[] disks = (Object[]) groups.get(1);
		Arrays.sort(disks, new TestSorter(TestSorter.STATE));
		assertEquals("INTERMEDIATE UNKNOWN GOOD", ((Test) disks[0]).getTestState() + " "
				+ ((Test) disks[1]).getTestState() + " " + ((Test) disks[2]).getTestState());
		groups.sort(new TestSorter(TestSorter.STATE));
		assertEquals("Cpu", ((Test) ((Object[]) groups.get(0))[0]).getTestName());
		assertEquals("HIGH", ((Test) ((Object[]) groups.get(0))[0]).getTestState());
	}
}
