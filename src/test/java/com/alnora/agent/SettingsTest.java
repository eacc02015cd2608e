/*
 * Checks where AgentProperties takes its settings from: agent.properties in the home dir, else
 * agent_default.properties in the install dir, else the built-in defaults. It also checks how
 * terminal entries numbered actatek_N are read and written back. Each read builds a fresh
 * instance, so the system properties set just before it take effect.
 */
package com.alnora.agent;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class SettingsTest {
	/** The settings as the Agent reads them at start, from the given home and install dirs. */
	static AgentProperties read(File home, File install) throws Exception {
		System.setProperty("user.home", home.getPath());
		System.setProperty("install.dir", install.getPath());
		// The constructor is private, so reflection gives a new instance each time instead of the
		// shared one from getInstance.
		Constructor c = AgentProperties.class.getDeclaredConstructor();
		c.setAccessible(true);
		return (AgentProperties) c.newInstance();
	}

	static void write(File file, String text) throws Exception {
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}

	@Test
	public void homeThenInstallDirThenBuiltInDefaults() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		File install = Files.createTempDirectory("install").toFile();
		AgentProperties builtIn = read(home, install);
		assertEquals("8080", builtIn.getProperty(AgentProperties.PORT));
		assertEquals("com.mysql.jdbc.Driver", builtIn.getProperty(AgentProperties.JDBC_DRIVER));
		assertTrue(builtIn.getProperty(AgentProperties.SQL_CREATE_TABLE).startsWith("CREATE TABLE actatek_logs ("));
		ACTAtekInfo terminal = (ACTAtekInfo) builtIn.getACTAteks().iterator().next();
		assertEquals(Arrays.asList("127.0.0.1", 8888, "admin"), Arrays.asList(terminal.ip, terminal.port, terminal.admin));

		write(new File(install, "agent_default.properties"), "agent.port=1\n");
		assertEquals("1", read(home, install).getProperty(AgentProperties.PORT));

		write(new File(home, "agent.properties"), "agent.port=2\n");
		AgentProperties own = read(home, install);
		assertEquals("2", own.getProperty(AgentProperties.PORT));
		// The home file is used alone: a key it lacks, such as the JDBC driver, is not filled in
		// from the defaults.
		assertEquals(null, own.getProperty(AgentProperties.JDBC_DRIVER));
		assertNotNull("a missing magic is made up", own.getProperty(AgentProperties.MAGIC));
	}

	@Test
	public void terminalsTakeTheirProtocolsPortAndAreWrittenBackNumbered() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		write(new File(home, "agent.properties"), "actatek_7=10.1.1.1\nactatek_7_protocol=https\n"
				+ "actatek_8=10.1.1.2\nactatek_8_protocol=https\nactatek_8_port=8443\n"
				+ "actatek_8_admin=a\nactatek_8_password=p\n");
		// Home and install dir are the same folder, so only the written home file is found.
		AgentProperties prop = read(home, home);
		ACTAtekInfo[] t = (ACTAtekInfo[]) prop.getACTAteks().toArray(new ACTAtekInfo[0]);
		// The order getACTAteks returns is not relied on; sorting by IP puts terminal 7 first.
		Arrays.sort(t, (a, b) -> a.ip.compareTo(b.ip));
		// Each ID is the number in its key. Terminal 7 sets https and no port, so it gets 443,
		// while terminal 8 keeps its own 8443.
		assertEquals(Arrays.asList("7", 443, "8", 8443), Arrays.asList(t[0].id, t[0].port, t[1].id, t[1].port));

		// Keeping only terminal 8 writes it back renumbered as actatek_1, with its port carried
		// along.
		prop.setACTAteks(Arrays.asList(t[1]));
		assertEquals(1, prop.getACTAteks().size());
		assertEquals("10.1.1.2", prop.getProperty("actatek_1"));
		assertEquals("8443", prop.getProperty("actatek_1_port"));
	}
}
