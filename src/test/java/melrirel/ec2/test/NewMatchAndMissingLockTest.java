/*
 * Runs two checks against the shared test database. One inserts a match by its ids and reads its
 * status back three ways. The other reads a lock that has no row and then registers and grabs that
 * team's locks from stores.
 */
package melrirel.ec2.test;

import com.google.common.collect.Sets;

import java.sql.SQLException;

import org.junit.Assert;
import org.junit.Test;

import melrirel.ec2.LockTableStore;
import melrirel.ec2.Match;
import melrirel.ec2.MatchTableStore;
import melrirel.ec2.MatchTableStore.Status;

/**
 * A match added by its ids alone has not started, and a lock read of a missing row holds no lock.
 */
public class NewMatchAndMissingLockTest extends BasicEC2Test {

	@Test
	public void matchAddedByIdsHasNotStarted() throws SQLException {
		MatchTableStore matchTable = new MatchTableStore(SQLINFO);
		// Clears earlier rows first, so the status set holds only this match.
		matchTable.clearAllMatches();
		Match match = new Match(1111, 2222, 3333, 7);
		matchTable.insertMatch(match);

		Assert.assertEquals(Sets.newHashSet(match), matchTable.getMatchesWithStatus(7, Status.NOT_STARTED));
		Assert.assertEquals(Status.NOT_STARTED, matchTable.getMatchValue(1111, 2222, 3333, 7).status);
		Assert.assertEquals(Status.NOT_STARTED, matchTable.getMatchesByRound(7).get(match).status);
		// Clears again so other tests that read the match table start from empty.
		matchTable.clearAllMatches();
	}

	/**
	 * If the missing-row read left a lock held, the grab could wait, so the timeout fails the test
	 * after ten seconds.
	 */
	@Test(timeout = 10000)
	public void readOfMissingLockLetsAnotherStoreRegisterTheTeam() throws SQLException {
		LockTableStore reader = new LockTableStore(SQLINFO);
		reader.deleteAllRows();
		Assert.assertNull(reader.getInstanceId(6000, 9999, 1));

		// A second store does the insert, so any lock the reader's lookup might still hold would
		// get in its way.
		new LockTableStore(SQLINFO).insertTeam(9999, 6000);
		Assert.assertTrue(reader.grabLocksFor(6000, 9999, 1, 9999, 2, 9999, 3, "instance"));
	}
}
