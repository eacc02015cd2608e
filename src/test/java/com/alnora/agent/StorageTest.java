/*
 * Checks the storage layer against one database, running the tests in name order. The logs table
 * must be absent until it is created. Inserts must land in the right columns, and a photo update
 * must touch only its matching row. The JDBC pool must lend no more than its configured size and
 * replace dead connections, and a failing log listener must be dropped while the others keep
 * hearing logs. The tests share the static helpers and the database, so b_ relies on the table
 * that a_ creates, and a_ needs a database that starts without it.
 */
package com.alnora.agent;

import static com.alnora.agent.AgentFixture.count;
import static com.alnora.agent.AgentFixture.query;
import static org.junit.Assert.*;

import com.alnora.agent.jdbc.JDBCPool;
import com.alnora.agent.xsd.EventType;
import com.alnora.agent.xsd.Log;
import com.alnora.agent.xsd.PhotoPart;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The rules that storing logs rests on: table check, insert, photo update, pool and listeners. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StorageTest {
	static AgentProperties prop;
	static SQLHelper sql;

	@BeforeClass
	public static void settings() throws Exception {
		// The pool size of 2 is what the c_ tests count on: two loans succeed and a third gives
		// null.
		AgentFixture.settings(AgentProperties.JDBC_POOLSIZE, "2");
		prop = AgentProperties.getInstance();
		sql = SQLHelper.getInstance(prop);
	}

	/**
	 * Builds a log from terminal T1 with its time given in whole seconds since the epoch. For
	 * example, second 1000 becomes 1,000,000 ms, which is the Timestamp(1000000) asserted in b_. A
	 * photo part is attached only when photo bytes are given, so null gives a log with no photo
	 * part at all.
	 */
	static Log log(String user, String event, long second, byte[] photo) {
		Log log = new Log();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(second * 1000);
		log.setTerminalSN("T1");
		log.setTimestamp(time);
		log.setUserID(user);
		log.setTrigger(EventType.fromValue(event));
		if (photo != null) {
			PhotoPart part = new PhotoPart();
			part.setHasPhoto(Boolean.TRUE);
			part.setPhotoData(photo);
			log.setPhotoPart(part);
		}
		return log;
	}

	@Test
	public void a_tableIsFoundOnlyOnceCreatedAndNotCreatedTwice() {
		// Fails if the table is left over from an earlier run.
		assertFalse(sql.isTableExist());
		assertTrue(sql.createTable());
		assertTrue(sql.isTableExist());
		// A second createTable must report false rather than succeed again.
		assertFalse(sql.createTable());
	}

	@Test
	public void b_logsMapToTheirColumnsAndAPhotoGoesToItsOwnLogOnly() throws Exception {
		assertTrue(sql.insert(log("x", "F10", 1000, new byte[] { 1, 2 })));
		assertTrue(sql.insert(log("x", "OUT", 1001, null)));
		assertTrue(sql.insert(log("y", "OUT", 1001, null)));
		// The same log as two lines above is inserted again and still returns true. The total of 3
		// checked below shows it is not stored a second time.
		assertTrue(sql.insert(log("x", "OUT", 1001, null)));
		assertEquals(1, count("userID='x' AND eventID='F10' AND terminalSN='T1' AND jpegPhoto IS NOT NULL"
				+ " AND timeentry=TIMESTAMP '" + new java.sql.Timestamp(1000000) + "'"));
		assertEquals(3, count("1=1"));

		// The update is matched to y's OUT log at second 1001. The single-row checks that follow
		// prove that x's OUT log at the same second got no photo.
		assertTrue(sql.updatePhoto(log("y", "OUT", 1001, null), new byte[] { 3 }));
		assertEquals("y", query("SELECT userID FROM actatek_logs WHERE jpegPhoto IS NOT NULL AND eventID='OUT'"));
		assertEquals(1, count("eventID='OUT' AND jpegPhoto IS NOT NULL"));
	}

	@Test
	public void c_poolLendsUpToItsSizeAndReplacesADeadConnection() throws Exception {
		JDBCPool pool = JDBCPool.getInstance(prop);
		Connection first = pool.getConnection();
		Connection second = pool.getConnection();
		assertNull(pool.getConnection());

		pool.freeConnection(first);
		// Freeing the same connection twice must not put it in the pool twice. Only one later loan
		// returns it, and the loan after that gives null.
		pool.freeConnection(first);
		assertSame(first, pool.getConnection());
		assertNull(pool.getConnection());

		pool.freeConnection(second);
		// The connection is closed while it sits idle in the pool. The next loan must notice this
		// and hand out a fresh, open connection instead.
		second.close();
		Connection third = pool.getConnection();
		assertNotSame(second, third);
		assertFalse(third.isClosed());
		// Both connections go back so the pool is full again for the commit case below.
		pool.freeConnection(first);
		pool.freeConnection(third);

		Connection closed = pool.getConnection();
		closed.close();
		// Passing true asks freeConnection to commit. On a closed connection it returns false, and
		// the next loan is a different connection.
		assertFalse("a failed commit is reported", pool.freeConnection(closed, true));
		Connection next = pool.getConnection();
		assertNotSame(closed, next);
		pool.freeConnection(next);
	}

	@Test
	public void c_poolLendsEachConnectionToOneThreadAtATime() throws Exception {
		JDBCPool pool = JDBCPool.getInstance(prop);
		// A connection sits in this set only while a thread holds it. A failed add therefore means
		// two threads hold it at once, and it is removed before being freed so the set never
		// outlives the loan.
		Set lent = Collections.synchronizedSet(new HashSet());
		List failures = Collections.synchronizedList(new ArrayList());
		Thread[] threads = new Thread[4];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Thread(() -> {
				try {
					for (int i = 0; i < 500; i++) {
						Connection c = pool.getConnection();
						// A null loan only means both connections are out, so the loop skips that
						// round rather than fail.
						if (c == null)
							continue;
						if (!lent.add(c))
							failures.add("lent twice");
						lent.remove(c);
						pool.freeConnection(c);
					}
				} catch (Throwable e) {
					failures.add(e);
				}
			});
			threads[t].start();
		}
		for (Thread t : threads)
			t.join();
		// Comparing the list's text puts any collected failure into the assertion message.
		assertEquals("[]", failures.toString());
	}

	@Test
	public void d_aFailingListenerIsDroppedAndTheOthersStillHear() {
		LogHelper helper = LogHelper.getInstance(prop);
		List heard = new ArrayList();
		// This listener always throws, so it must be removed after its first failure.
		helper.addLogListener(log -> {
			throw new Exception("viewer gone");
		});
		helper.addLogListener(heard::add);
		assertTrue(helper.log(log("z", "IN", 2000, null)));
		assertTrue(helper.log(log("z", "IN", 2001, null)));
		// Both logs still reach the second listener, and only that listener is left registered.
		assertEquals(2, heard.size());
		assertEquals(1, helper.logListeners.size());
	}

	@Test
	public void e_logsConvertBothWaysWithEveryEvent() {
		// Every event name, including UNKNOWN, must survive a conversion out and back. assertSame
		// requires the trigger that comes back to be the very same constant, not just an equal
		// one.
		for (String event : new String[] { "UNKNOWN", "IN", "OUT", "F1", "F2", "F3", "F4", "F5", "F6", "F7", "F8", "F9", "F10" }) {
			Log log = log("u", event, 3000, null);
			log.setLogID(7);
			Log back = Converter.fromACTAtek(Converter.fromAgent(log));
			assertSame(log.getTrigger(), back.getTrigger());
			// Log ID 7 is set as an int but is expected back as the long 7L.
			assertEquals(java.util.Arrays.asList("T1", 7L, log.getTimestamp(), "u"),
					java.util.Arrays.asList(back.getTerminalSN(), back.getLogID(), back.getTimestamp(), back.getUserID()));
		}
	}
}
