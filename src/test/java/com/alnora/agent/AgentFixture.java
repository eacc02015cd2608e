package com.alnora.agent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.ProcessBuilder.Redirect;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * Starts the terminal stand-in as its own program and the Agent in this JVM, as the README's
 * commands do, with the shipped settings pointed at H2, the stand-in's port and a poll every second.
 * (Axis keeps one server engine a JVM, so the two servers cannot share one.)
 */
public class AgentFixture {
	public static final String URL = "jdbc:h2:mem:agent;MODE=MySQL;DB_CLOSE_DELAY=-1";
	public static File home;
	static BufferedReader terminalOut;
	static Writer terminalIn;

	public static Process java(String... args) throws Exception {
		List command = new ArrayList(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Duser.home=" + home, "-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		return new ProcessBuilder(command).redirectError(Redirect.INHERIT).start();
	}

	/** Types a command into the terminal stand-in; returns what it printed, then its list of agents. */
	public static String terminal(String line) throws Exception {
		terminalIn.write(line + (line.equals("list") ? "\n" : "\nlist\n"));
		terminalIn.flush();
		StringBuilder out = new StringBuilder();
		for (String l; (l = terminalOut.readLine()) != null;) {
			out.append(l).append('\n');
			if (l.endsWith(" agent(s)"))
				break;
		}
		return out.toString();
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Writes ~/agent.properties from the shipped defaults with the given changes. */
	public static void settings(String... changes) throws Exception {
		home = Files.createTempDirectory("agent").toFile();
		System.setProperty("user.home", home.getPath());
		Properties p = new Properties();
		p.load(AgentFixture.class.getResourceAsStream("/agent_default.properties"));
		p.setProperty(AgentProperties.JDBC_DRIVER, "org.h2.Driver");
		p.setProperty(AgentProperties.JDBC_URL, URL);
		for (int i = 0; i < changes.length; i += 2)
			p.setProperty(changes[i], changes[i + 1]);
		try (FileOutputStream out = new FileOutputStream(new File(home, "agent.properties"))) {
			p.store(out, null);
		}
	}

	/** A terminal holding one log made before the Agent started, and the Agent registered with it. */
	public static AgentProperties start() throws Exception {
		int terminalPort = freePort();
		settings(AgentProperties.IP, "127.0.0.1", AgentProperties.PORT, Integer.toString(freePort()),
				AgentProperties.POLL_INTERVAL, "1", "actatek_1_port", Integer.toString(terminalPort));
		Process p = java("terminal.Terminal", Integer.toString(terminalPort), "admin", "admin", "TERM0001");
		terminalIn = new OutputStreamWriter(p.getOutputStream());
		terminalOut = new BufferedReader(new InputStreamReader(p.getInputStream()));
		terminalOut.readLine();
		terminal("log missed IN");
		Thread agent = new Thread(() -> Agent.main(new String[] { "-s", "-d", "1" }));
		agent.setDaemon(true);
		agent.start();
		await(() -> terminal("list").startsWith("127.0.0.1:"));
		await(() -> Arrays.asList(LocateRegistry.getRegistry().list()).contains("LogHelper"));
		return AgentProperties.getInstance();
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			try {
				if (condition.call())
					return;
			} catch (Exception e) {
			}
		}
		throw new AssertionError("timed out");
	}

	/** Runs a query on the Agent's database and returns the first column of its first row. */
	public static Object query(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "agent", "agent"); Statement s = c.createStatement()) {
			if (!s.execute(sql))
				return null;
			ResultSet rs = s.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	public static long count(String where) throws Exception {
		return ((Number) query("SELECT count(*) FROM actatek_logs WHERE " + where)).longValue();
	}
}
