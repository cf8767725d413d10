/*
 * Builds EcChangeConfigurationBean reports over one host's three software snapshots and checks how
 * values are compared between consecutive snapshots. The report helper fills the request map,
 * gives the bean a one-component tree and returns its nested result. That result is keyed by
 * component, then table, then descriptor and column, and each entry holds rows of date, previous
 * value and present value. A flat Change By Date list sits alongside, and EcProcessChangeData
 * summarises the same result.
 */
package zenrero.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zenrero.EgDBConnectUI;

/** Snapshots of a configuration test compared: the values that changed, the descriptors that came and went. */
class EcChangeConfigurationBeanTest {

	/**
	 * The table is recreated once for the whole class, so every test reads the same six rows.
	 */
	@BeforeAll
	static void snapshots() throws Exception {
		EgDBConnectUI db = new EgDBConnectUI();
		try (Statement s = db.getConnection().createStatement()) {
			s.execute("DROP TABLE IF EXISTS ecsoftware_cf");
			// Each row is one snapshot line: host, port, descriptor in info, measurement time, and
			// the version and vendor values that are compared.
			s.execute("CREATE TABLE ecsoftware_cf (trgt_host varchar(255), port_no varchar(32), info varchar(2048), "
					+ "msmt_time datetime, version varchar(255), vendor varchar(255))");
			String ins = "INSERT INTO ecsoftware_cf VALUES ('srv1', 'NULL', ";
			// The second snapshot bumps java and replaces perl with python. The third bumps java
			// again and leaves python unchanged.
			s.execute(ins + "'java', '2026-01-01 10:00:00', '17.0.1', 'Oracle')");
			s.execute(ins + "'perl', '2026-01-01 10:00:00', '5.30', 'CPAN')");
			s.execute(ins + "'java', '2026-01-02 10:00:00', '17.0.2', 'Oracle')");
			s.execute(ins + "'python', '2026-01-02 10:00:00', '3.12', 'PSF')");
			s.execute(ins + "'java', '2026-01-03 10:00:00', '17.0.3', 'Oracle')");
			s.execute(ins + "'python', '2026-01-03 10:00:00', '3.12', 'PSF')");
		}
		db.releaseConnection();
	}

	/**
	 * Every parameter goes in as a String[], the way request parameters arrive. The period runs
	 * from start at 00:00 to the month-first end date at 23:59. The tree's srv1: entry under Linux
	 * comes back keyed srv1:NULL:Linux.
	 */
	private static TreeMap report(String changeType, String timeline, String start) throws Exception {
		Map query = new HashMap();
		query.put("ec_test", new String[] { "ecsoftware_cf" });
		query.put("ec_changetype", new String[] { changeType });
		query.put("ec_timeline", new String[] { timeline });
		query.put("ec_stdate_h", new String[] { start });
		query.put("ec_sthr_h", new String[] { "0" });
		query.put("ec_startmin_h", new String[] { "0" });
		query.put("ec_enddate_h", new String[] { "01/31/2026" });
		query.put("ec_endhr_h", new String[] { "23" });
		query.put("ec_endmin_h", new String[] { "59" });
		EcChangeConfigurationBean bean = new EcChangeConfigurationBean(query, true);
		TreeMap components = new TreeMap();
		components.put("Linux", new ArrayList(List.of("srv1:")));
		bean.setTreeMap(components);
		return bean.getChangeConfigurationData();
	}

	/**
	 * Wraps a single change row of date, previous and present in the list form that a column
	 * holds.
	 */
	private static List change(String date, String previous, String present) {
		return List.of(List.of(date, previous, present));
	}

	@Test
	void eachChangedNewAndRemovedValueIsFoundBetweenTwoSnapshots() throws Exception {
		// Starting at the second snapshot's day still uses the first snapshot as the baseline, so
		// java's change from 17.0.1 is dated at the second snapshot.
		TreeMap data = report("All", "Custom", "01/02/2026");
		TreeMap software = (TreeMap) ((TreeMap) data.get("srv1:NULL:Linux")).get("ecsoftware_cf");

		assertEquals(List.of(List.of("01/02/2026 10:00:00", "17.0.1", "17.0.2"), List.of("01/03/2026 10:00:00", "17.0.2", "17.0.3")),
				((TreeMap) software.get("java")).get("version"));
		// A descriptor missing from the previous snapshot gets a ~NEW-INFO~ key and ##NEW## as its
		// previous value. One missing from the present snapshot keeps its key and gets ##R## as
		// its present value.
		assertEquals(change("01/02/2026 10:00:00", "##NEW##", "3.12"), ((TreeMap) software.get("~NEW-INFO~python")).get("version"));
		assertEquals(change("01/02/2026 10:00:00", "CPAN", "##R##"), ((TreeMap) software.get("perl")).get("vendor"));
		// Only the key sets are compared; the map just lists the three expected descriptor keys.
		assertEquals(Map.of("java", 1, "~NEW-INFO~python", 1, "perl", 1).keySet(), software.keySet());

		// Each row reads date, component, table, descriptor, column, previous and present. The
		// third snapshot's java bump comes first, ahead of the five changes dated earlier.
		ArrayList byDate = (ArrayList) data.get("Change By Date");
		assertEquals(List.of("01/03/2026 10:00:00", "srv1:NULL:Linux", "ecsoftware_cf", "java", "version", "17.0.2", "17.0.3"),
				byDate.get(0));
		// The six changes are two java versions, python's version and vendor as new, and perl's
		// version and vendor as removed.
		assertEquals(6, byDate.size());

		EcProcessChangeData process = new EcProcessChangeData();
		// getSummary maps a change count to the components that have it, here all six changes on
		// one host. Filtered to java, getComponentSummary gives two changes under the table.
		assertEquals(Map.of(6, List.of("srv1:NULL:Linux")), process.getSummary(data, "", ""));
		assertEquals(Map.of(2, List.of("ecsoftware_cf")), process.getComponentSummary("srv1:NULL:Linux", data, "", "java"));
		assertEquals(2, process.getChangeSummaryForDatewiseData(byDate, "srv1", "", "perl", "en_US").size());
	}

	@Test
	void theLatestChangesAfterTheStartAreKeptOnly() throws Exception {
		// Latest keeps only java's bump at the third snapshot. Python is unchanged there, and
		// perl's removal comes before the start, so one descriptor is left.
		TreeMap software = (TreeMap) ((TreeMap) report("Latest", "Custom", "01/03/2026").get("srv1:NULL:Linux")).get("ecsoftware_cf");
		assertEquals(Map.of("version", change("01/03/2026 10:00:00", "17.0.2", "17.0.3")), software.get("java"));
		assertEquals(1, software.size());
	}

	@Test
	void anyTimelineTakesItsDates() throws Exception {
		// Under the Any timeline the start still bounds the list, leaving only java's last bump.
		assertEquals(1, ((ArrayList) report("All", "Any", "01/03/2026").get("Change By Date")).size());
	}
}
