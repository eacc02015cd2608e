/*
 * Drives the Configurator's SWT window as a user would, reaching its private widgets through
 * reflection and firing selection events on them. It then reads what was saved to agent.properties
 * in a temporary home directory. configure queues the step on the UI thread before calling the
 * blocking main, so the step runs inside the open window. A failing step closes the shell and its
 * error is rethrown once main returns. The second test builds the JDBC tab on its own to check how
 * the host is read from the JDBC URL and written back into it.
 */
package com.alnora.agent.ui;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Properties;

import com.alnora.agent.AgentProperties;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** A new user, with only the shipped settings, edits each tab and saves. */
public class ConfiguratorTest {
	/**
	 * Looks only at fields declared by the object's own class, private or not. A field inherited
	 * from a superclass is not found and gives NoSuchFieldException.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/**
	 * Fires the Selection listeners directly with an empty event, so handlers that read the
	 * event's fields see only its defaults.
	 */
	static void click(Object widget) {
		((org.eclipse.swt.widgets.Widget) widget).notifyListeners(SWT.Selection, new Event());
	}

	interface Step {
		void run(Shell shell, ConfigTab tab, Button save, Button cancel) throws Exception;
	}

	/** Opens the Configurator as its main does, runs the step in its window and waits for it to close. */
	static void configure(Step step) throws Exception {
		Display display = Display.getDefault();
		Exception[] failure = new Exception[1];
		// main blocks in its event loop, so the step is queued as a timer first, giving the window
		// 200 ms to open. The first shell is taken as the Configurator. Its first child is taken
		// as the ConfigTab, and its second as a composite whose first two children are Save and
		// Cancel.
		display.timerExec(200, () -> {
			Shell shell = display.getShells()[0];
			Control[] buttons = ((Composite) shell.getChildren()[1]).getChildren();
			try {
				step.run(shell, (ConfigTab) shell.getChildren()[0], (Button) buttons[0], (Button) buttons[1]);
			} catch (Exception | AssertionError e) {
				failure[0] = new Exception(e);
				shell.close();
			}
		});
		Configurator.main(new String[0]);
		if (failure[0] != null)
			throw failure[0];
	}

	@Test
	public void tabsShowTheShippedSettingsAndSaveWritesThemHome() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		// Points user.home at an empty temporary directory. Only the shipped settings are then
		// loaded, and the saved file must appear in that directory.
		System.setProperty("user.home", home.getPath());
		File saved = new File(home, "agent.properties");

		configure((shell, tab, save, cancel) -> {
			((Text) field(field(tab, "tabItemAgentInfo"), "text_AgentPort")).setText("9090");
			// Cancel must discard the edited port, and the check after this step shows no file was
			// written.
			click(cancel);
		});
		assertFalse(saved.exists());

		configure((shell, tab, save, cancel) -> {
			TabItemAgentInfo info = (TabItemAgentInfo) field(tab, "tabItemAgentInfo");
			assertTrue(info.checkBox.getSelection());
			assertEquals("8080", ((Text) field(info, "text_AgentPort")).getText());
			((Text) field(info, "text_AgentPort")).setText("9090");

			TabItemJDBC jdbc = (TabItemJDBC) field(tab, "tabItemJDBC");
			Combo provider = (Combo) field(jdbc, "combo_JDBCDriver");
			assertEquals("MySQL", provider.getText());
			// The driver asserted at the end shows that index 2 is expected to be PostgreSQL.
			// Selecting by index fires no event, so the click follows to let the tab react.
			provider.select(2);
			click(provider);
			((Text) field(jdbc, "text_dbhost")).setText("db.example");
			((Text) field(jdbc, "text_dbname")).setText("att");

			TabItemACTAtek actateks = (TabItemACTAtek) field(tab, "tabItemACTAtek");
			TableViewer viewer = (TableViewer) field(actateks, "tableviewer");
			Table table = viewer.getTable();
			Menu menu = table.getMenu();
			// Show is fired before an item is clicked, as a real popup would do; item 0 adds a row
			// and item 1 later removes the selected one.
			menu.notifyListeners(SWT.Show, new Event());
			click(menu.getItem(0));
			assertEquals(2, table.getItemCount());
			// The non-numeric port does not stick: after the protocol change that follows, the new
			// row's port column reads 443.
			viewer.getCellModifier().modify(table.getItem(1), "Port", "abc");
			viewer.getCellModifier().modify(table.getItem(1), "ACTAtek IP", "10.0.0.9");
			viewer.getCellModifier().modify(table.getItem(1), "Protocol", 1);
			assertEquals("443", table.getItem(1).getText(1));
			// The table is selected first and the viewer's selection is then set from itself, so
			// the viewer sees row 0. Remove then deletes the shipped row, and the new row is saved
			// as actatek_1.
			table.setSelection(0);
			viewer.setSelection(viewer.getSelection());
			menu.notifyListeners(SWT.Show, new Event());
			click(menu.getItem(1));
			assertEquals(1, table.getItemCount());

			// The key events are posted a second later, after click(save) has started, so Escape
			// reaches whatever Save has on screen at that moment. Cancel then closes the window.
			shell.getDisplay().timerExec(1000, () -> {
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.keyCode = SWT.ESC;
				shell.getDisplay().post(key);
				key.type = SWT.KeyUp;
				shell.getDisplay().post(key);
			});
			click(save);
			click(cancel);
		});
		// The file must exist now and hold the edits. A missing actatek_2 shows that the removed
		// row is not written.
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(saved)) {
			p.load(in);
		}
		assertEquals("9090", p.getProperty("agent.port"));
		assertEquals("org.postgresql.Driver", p.getProperty("agent.jdbc.driver"));
		assertEquals("jdbc:postgresql://db.example/att", p.getProperty("agent.jdbc.url"));
		assertEquals("10.0.0.9", p.getProperty("actatek_1"));
		assertEquals("443", p.getProperty("actatek_1_port"));
		assertEquals("http", p.getProperty("actatek_1_protocol"));
		assertNull(p.getProperty("actatek_2"));
	}

	@Test
	public void databaseHostComesFromAnyStoredUrlAndGoesBackIntoItAsTyped() throws Exception {
		// The tab is built alone on a new shell that is never opened.
		TabItemJDBC jdbc = new TabItemJDBC(new Shell(Display.getDefault()), 0);
		AgentProperties prop = new AgentProperties(new Properties());
		prop.setProperty("agent.jdbc.driver", "org.postgresql.Driver");
		jdbc.setAgentProperties(prop);
		// The driver changes between the two loads, and the URL is set only before the second one.
		// The host must still be parsed out of the stored mysql URL.
		prop.setProperty("agent.jdbc.driver", "com.mysql.jdbc.Driver");
		prop.setProperty("agent.jdbc.url", "jdbc:mysql://dbhost");
		jdbc.setAgentProperties(prop);
		Text host = (Text) field(jdbc, "text_dbhost");
		assertEquals("dbhost", host.getText());
		// Both $ and backslash are special in regex replacement strings. The URL must show them
		// literally, so the host is inserted exactly as typed.
		host.setText("db$1\\x");
		assertEquals("jdbc:mysql://db$1\\x/", ((Text) field(jdbc, "text_JDBCURL")).getText());
	}
}
