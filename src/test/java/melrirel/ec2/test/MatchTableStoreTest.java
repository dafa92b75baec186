/*
 * Tests MatchTableStore against the database named by SQLINFO; the store keeps one MatchTableValue
 * per key made of three team numbers and a fourth number. All matches are cleared before and after
 * each test. The tests write values with insertMatch or updateMatch, read them back with
 * getMatchValue and compare them using equals. They also check getMatchesWithStatus, which
 * returns, as a set of Match keys, the matches with a given fourth number and status.
 */
package melrirel.ec2.test;

import com.google.common.collect.Sets;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import melrirel.ec2.Match;
import melrirel.ec2.MatchTableStore;
import melrirel.ec2.MatchTableStore.Status;
import melrirel.ec2.MatchTableValue;

public class MatchTableStoreTest extends BasicEC2Test {

	private MatchTableStore matchTable;
	/**
	 * A fixed timestamp, so the values built in a test and the values read back carry the same
	 * time and can compare equal.
	 */
	private Timestamp DATE = new Timestamp(5000000);

	@Before
	public void initialize() throws SQLException {
		this.matchTable = new MatchTableStore(SQLINFO);
		matchTable.clearAllMatches();
	}

	@After
	public void cleanup() throws SQLException {
		matchTable.clearAllMatches();
	}

	@Test
	public void testClear() throws SQLException {

		matchTable.clearAllMatches();
		
		MatchTableValue value = new MatchTableValue(5, -5, 0, Status.FINISHED, "url", "errorurl", "dump1", "dump2", "dump3",
				DATE, "id1");
		matchTable.insertMatch(1111, 2222, 3333, 1, value);

		Assert.assertEquals(value, matchTable.getMatchValue(1111, 2222, 3333, 1));

		matchTable.clearAllMatches();

		// A key with no stored match reads back as null.
		Assert.assertEquals(null, matchTable.getMatchValue(1111, 2222, 3333, 1));
	}

	@Test
	public void insertMatches() throws SQLException {
		MatchTableValue value = new MatchTableValue(5, -5, 0, Status.FINISHED, "url", "errorurl", "dump1", "dump2", "dump3",
				DATE, "id1");
		MatchTableValue value1 = new MatchTableValue(2, -2, 0, Status.NOT_STARTED, "url", "errorurl", "dump1", "dump2",
				"dump3", DATE, "id2");
		MatchTableValue value2 = new MatchTableValue(-3, 3, 0, Status.FINISHED, "url2", "errorurl", "dump1", "dump2",
				"dump3", DATE, "id3");
		MatchTableValue value3 = new MatchTableValue(2, -2, 0, Status.FINISHED, "url5", "errorurl", "dump1", "dump2",
				"dump3", DATE, "id4");

		matchTable.insertMatch(1111, 2222, 5555, 1, value);
		matchTable.insertMatch(2222, 3333, 5555, 1, value1);
		matchTable.insertMatch(1111, 3333, 5555, 1, value2);
		matchTable.insertMatch(4444, 3333, 5555, 2, value3);

		Assert.assertEquals(value, matchTable.getMatchValue(1111, 2222, 5555, 1));
		Assert.assertEquals(value1, matchTable.getMatchValue(2222, 3333, 5555, 1));
		Assert.assertEquals(value2, matchTable.getMatchValue(1111, 3333, 5555, 1));
		Assert.assertEquals(value3, matchTable.getMatchValue(4444, 3333, 5555, 2));

		// Only two of the four matches qualify: value1 has fourth number 1 but is NOT_STARTED, and
		// value3 is FINISHED but stored under 2.
		Assert.assertEquals(Sets.newHashSet(new Match(1111, 2222, 5555, 1), new Match(1111, 3333, 5555, 1)), matchTable
				.getMatchesWithStatus(1, Status.FINISHED));
	}

	@Test
	public void updateMatches() throws SQLException {
		MatchTableValue value = new MatchTableValue(7, -7, 0, Status.FINISHED, "url2", "errorurl2", "dump1", "dump2", "dump3",
				DATE, "id1");
		MatchTableValue value1 = new MatchTableValue(7, -7, 0, Status.FINISHED, "url2", "errorurl2", "dump1", "dump2",
				"dump3", DATE, "id2");
		MatchTableValue value2 = new MatchTableValue(10, -10, 0, Status.FINISHED, "url3", "errorurl", "dump1", "dump2",
				"dump3", DATE, "id3");
		MatchTableValue value3 = new MatchTableValue(6, -6, 0, Status.FINISHED, "url4", "errorurl", "dump1", "dump2",
				"dump3", DATE, "id2");

		matchTable.insertMatch(1111, 2222, 5555, 1, value);
		// The full-value update replaces the row, so the read below returns value1, which differs
		// from value only in its id.
		matchTable.updateMatch(1111, 2222, 5555, 1, value1);
		matchTable.insertMatch(1111, 2222, 5555, 2, value2);
		matchTable.insertMatch(1111, 3333, 5555, 2, value3);

		Assert.assertEquals(value1, matchTable.getMatchValue(1111, 2222, 5555, 1));
		Assert.assertEquals(value2, matchTable.getMatchValue(1111, 2222, 5555, 2));
		Assert.assertEquals(value3, matchTable.getMatchValue(1111, 3333, 5555, 2));

		// Both other rows are FINISHED but stored under 2, so only the updated row is listed for
		// 1.
		Assert.assertEquals(Sets.newHashSet(new Match(1111, 2222, 5555, 1)), matchTable.getMatchesWithStatus(1,
				Status.FINISHED));
	}

	@Test
	public void updateStatus() throws SQLException {
		MatchTableValue value = new MatchTableValue(7, -7, 0, Status.FINISHED, "url2", "errorurl2", "dump1", "dump2", "dump3",
				DATE, "id1");

		matchTable.insertMatch(1111, 2222, 5555, 1, value);
		// This overload takes only a status and an id; the asserts check that the new status reads
		// back and that the row now appears under NOT_STARTED and no longer under FINISHED.
		matchTable.updateMatch(1111, 2222, 5555, 1, Status.NOT_STARTED, "id4");

		Assert.assertEquals(Status.NOT_STARTED, matchTable.getMatchValue(1111, 2222, 5555, 1).status);
		Assert.assertEquals(Sets.newHashSet(new Match(1111, 2222, 5555, 1)), matchTable.getMatchesWithStatus(1, Status.NOT_STARTED));
		Assert.assertEquals(Sets.newHashSet(), matchTable.getMatchesWithStatus(1, Status.FINISHED));
	}
}
