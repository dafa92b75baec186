/*
 * Tests LockTableStore against the database named by SQLINFO. Each test starts with all locks
 * cleared and five teams registered for round 5000. grabLocksFor tries to take three (team,
 * number) locks for an instance id, getInstanceId reports who holds a lock or returns null, and
 * releaseLocksFor frees one lock.
 */
package melrirel.ec2.test;

import com.google.common.collect.Lists;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import melrirel.ec2.LockTableStore;

public class LockTableStoreTest extends BasicEC2Test {

	private LockTableStore lockTable;
	private int ROUND = 5000;

	@Before
	public void initialize() throws SQLException {
		this.lockTable = new LockTableStore(SQLINFO);
		lockTable.clearAllLocks();
		
		int[] teams = new int[] { 1111, 2222, 3333, 4444, 5555 };
		for (int i : teams) {
			lockTable.insertTeam(i, ROUND);
		}
	}

	/**
	 * Nothing is removed after a test; the next initialize clears the locks.
	 */
	@After
	public void cleanup() throws SQLException {

	}

	@Test
	public void testClear() throws SQLException {
		lockTable.clearAllLocks();
		boolean success = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, 3333, 1, "blah");
		Assert.assertTrue(success);
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 1111, 1));
		
		lockTable.clearAllLocks();
		Assert.assertEquals(null, lockTable.getInstanceId(ROUND, 1111, 1));
		boolean success2 = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, 3333, 1, "blah");
		Assert.assertTrue(success2);
		
	}
	
	@Test
	public void simpleGrabAndRelease() throws SQLException {
		boolean success = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, 3333, 1, "instance1");
		Assert.assertTrue(success);
		Assert.assertEquals("instance1", lockTable.getInstanceId(ROUND, 1111, 1));
		Assert.assertEquals("instance1", lockTable.getInstanceId(ROUND, 2222, 1));
		Assert.assertEquals("instance1", lockTable.getInstanceId(ROUND, 3333, 1));
		
		success = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, 3333, 1, "diff");
		Assert.assertFalse(success);
		
		// Only (3333, 2) is free here, yet the grab fails: a request that contains any held lock
		// fails as a whole.
		success = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, 3333, 2, "blah");
		Assert.assertFalse(success);
		
		success = lockTable.grabLocksFor(ROUND, 1111, 1, 2222, 1, 4444, 2, "blah2");
		Assert.assertFalse(success);
		
		success = lockTable.grabLocksFor(ROUND, 1111, 2, 2222, 1, 3333, 1, "blah");
		Assert.assertFalse(success);
		
		// This succeeds even though (1111, 2) and (3333, 2) were in the failed requests above, so
		// those failures left no partial locks behind.
		success = lockTable.grabLocksFor(ROUND, 1111, 2, 2222, 2, 3333, 2, "blah");
		Assert.assertTrue(success);
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 1111, 2));
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 2222, 2));
		Assert.assertEquals("blah", lockTable.getInstanceId(ROUND, 3333, 2));
		
		success = lockTable.grabLocksFor(ROUND, 1111, 2, 2222, 1, 3333, 2, "blah");
		Assert.assertFalse(success);
		
		success = lockTable.releaseLocksFor(ROUND, 1111, 2);
		Assert.assertEquals(null, lockTable.getInstanceId(ROUND, 1111, 2));
		Assert.assertTrue(success);

		// Succeeds because the release freed (1111, 2) alone, and (5555, 2) and (4444, 2) were not
		// held; (4444, 2) was only part of a failed request.
		success = lockTable.grabLocksFor(ROUND, 1111, 2, 5555, 2, 4444, 2, "instanceid");
		Assert.assertTrue(success);
		
	}

	@Test
	public void testSerialization() throws InterruptedException {
		final AtomicInteger count = new AtomicInteger(0);
		
		List<Thread> threads = Lists.newArrayList();
		for (int i = 0; i < 100; i++) {
			threads.add( new Thread(new Runnable() {

				@Override
				public void run() {
					LockTableStore store;
					try {
						// Each thread builds its own store instead of sharing the one the test
						// uses.
						store = new LockTableStore(SQLINFO);
					} catch (SQLException e1) {
						e1.printStackTrace();
						Assert.fail();
						return;
					}
					// Every thread asks for the same (1111, 2) and (2222, 2) pair plus a random
					// third team, so the first two locks clash and at most one grab can win; the
					// test expects exactly one.
					boolean b = store.grabLocksFor(ROUND, 1111, 2, 2222, 2, (int) (Math.random() * 10000), 2,
							"blah");
					if (b) {
						count.incrementAndGet();
					}

				}

			}));
		}
		
		for (int i = 0; i < threads.size(); i++) {
			threads.get(i).start();
		}
		
		for (int i = 0; i < threads.size(); i++) {
			threads.get(i).join();
		}
		Assert.assertEquals(1, count.get());
	}
}
