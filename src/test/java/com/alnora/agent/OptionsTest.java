/*
 * Checks how Agent.main handles its command-line options, by capturing what it prints on standard
 * error.
 */
package com.alnora.agent;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

public class OptionsTest {
	static String usage(String... args) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The real stream is put back in finally, so a throwing main does not leave later tests
		// writing into the buffer.
		System.setErr(new PrintStream(out, true));
		try {
			Agent.main(args);
		} finally {
			System.setErr(err);
		}
		return out.toString();
	}

	@Test
	public void helpOrABadLevelPrintsTheUsageAndLeavesTheTargetAndLevelChosen() {
		assertTrue(usage("-h").startsWith("Agent Usage:"));
		// -h alone must not choose a log target.
		assertNull(Agent.logprop);

		// Options before the bad level x still take effect: -f picks the agent.log file appender,
		// and -d 3 sets DEBUG.
		assertTrue(usage("-f", "-d", "3", "-d", "x").contains("Agent Usage:"));
		assertSame(SysLogger.file, Agent.logprop);
		FileAppender file = (FileAppender) Logger.getRootLogger().getAppender("file");
		assertEquals("agent.log", file.getFile());
		assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
	}
}
