/*
 * Starts the agent fixture, makes logs through the simulated terminal and checks a
 * LimitedLogViewer against them. The viewer must show the stored logs once, add new logs as they
 * arrive, and trim its table to the row limit typed into its text box. dispatch runs the SWT event
 * loop until a condition holds, since arriving rows only appear once the display processes them.
 */
package com.alnora.logviewer;

import static com.alnora.agent.AgentFixture.terminal;
import static org.junit.Assert.*;

import com.alnora.agent.AgentFixture;
import com.alnora.agent.AgentProperties;
import com.alnora.agent.xsd.Log;

import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/** The log viewer on a running Agent: stored rows, live rows over RMI, and its row limit. */
public class LogViewerTest {
	static void dispatch(Display display, Callable<Boolean> done) throws Exception {
		// Polls every 10 ms for up to 20 seconds, draining pending UI events each round so queued
		// rows get added.
		for (long end = System.currentTimeMillis() + 20000; !done.call(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			while (display.readAndDispatch());
		}
	}

	static String user(Table table, int row) {
		// Finds the user column by its header in LogTableFactory.columns rather than by a fixed
		// index.
		return table.getItem(row).getText(java.util.Arrays.asList(LogTableFactory.columns).indexOf("User ID"));
	}

	@Test
	public void showsStoredAndLiveLogsAndKeepsTheRowsAsked() throws Exception {
		AgentFixture.start();
		terminal("log v1 IN");
		// Waits until both stored rows, 'missed' and 'v1', are in the database, so the viewer has
		// exactly two to load.
		AgentFixture.await(() -> AgentFixture.count("userID IN ('missed','v1')") == 2);

		Display display = new Display();
		LimitedLogViewer viewer = new LimitedLogViewer(new Shell(display), 0);
		Table table = viewer.logViewer.getTable();
		// Six initialisations must still leave two rows, so reloading does not append the stored
		// logs again.
		for (int i = 0; i < 6; i++)
			viewer.logViewer.initLogViewer(AgentProperties.getInstance(), -1);
		assertEquals(2, table.getItemCount());

		terminal("log v2 OUT");
		terminal("log v3 IN");
		dispatch(display, () -> table.getItemCount() == 4);
		assertEquals("v3", user(table, 3));

		Composite controls = (Composite) viewer.getChildren()[1];
		viewer.text.setText("2");
		// The third child of the controls composite is taken as the button that applies the typed
		// limit.
		controls.getChildren()[2].notifyListeners(SWT.Selection, new Event());
		assertEquals(2, table.getItemCount());
		// A non-numeric limit is ignored, and the earlier limit of 2 stays.
		viewer.text.setText("abc");
		controls.getChildren()[2].notifyListeners(SWT.Selection, new Event());
		assertEquals(2, viewer.logViewer.getMaxRows());

		terminal("log v4 IN");
		// With a limit of 2, the arrival of v4 drops the oldest row, leaving v3 and then v4.
		dispatch(display, () -> "v4".equals(user(table, table.getItemCount() - 1)));
		assertEquals(2, table.getItemCount());
		assertEquals("v3", user(table, 0));

		viewer.text.setText("0");
		controls.getChildren()[2].notifyListeners(SWT.Selection, new Event());
		terminal("log v5 IN");
		dispatch(display, () -> "v5".equals(user(table, table.getItemCount() - 1)));
		// A limit of 0 stops trimming, so v3, v4 and v5 all remain.
		assertEquals("0 keeps every row", 3, table.getItemCount());

		LogTableFactory.LogLabelProvider labels = new LogTableFactory.LogLabelProvider();
		// An empty Log gives null text for these columns rather than an exception.
		assertNull(labels.getColumnText(new Log(), 0));
		assertNull(labels.getColumnText(new Log(), 3));
	}
}
