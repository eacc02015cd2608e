package com.alnora.agent;

import static com.alnora.agent.AgentFixture.await;
import static com.alnora.agent.AgentFixture.count;
import static com.alnora.agent.AgentFixture.terminal;
import static org.junit.Assert.*;

import com.alnora.agent.xsd.Log;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Agent's jobs, run against the terminal stand-in and H2. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AgentTest {
	static AgentProperties prop;

	@BeforeClass
	public static void start() throws Exception {
		prop = AgentFixture.start();
	}

	static ACTAtekInfo actatek() {
		return (ACTAtekInfo) prop.getACTAteks().iterator().next();
	}

	@Test
	public void apiIsKeptPerTerminalLogsInAgainAndAWrongPasswordIsRefused() throws Exception {
		// A second getAPI for the same terminal must hand back the very same wrapper.
		APIWrapper api = APIUtil.getAPI(actatek());
		assertSame(api, APIUtil.getAPI(actatek()));
		long session = api.getSessionID();
		// Logging the session out behind the wrapper's back makes getEnsuredAPI log in again,
		// which yields a different session ID.
		api.getAPI().logout(session);
		api.getEnsuredAPI();
		assertNotEquals(session, api.getSessionID());

		ACTAtekInfo wrong = actatek();
		wrong.ip = "localhost";
		wrong.password = "wrong";
		for (int i = 0; i < 2; i++) {
			try {
				APIUtil.getAPI(wrong);
				fail("logged in with a wrong password");
			} catch (RemoteException e) {
			}
		}
	}

	@Test
	public void aTerminalOnHttpsWhoseCertificateIsNotTrustedIsRefused() throws Exception {
		File store = new File(AgentFixture.home, "terminal.p12");
		// keytool makes a self-signed RSA key pair for CN=localhost, so no default trust store
		// knows it; exit code 0 means the store was written.
		assertEquals(0, new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-storepass", "secret", "-keystore", store.getPath()).start().waitFor());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(store, "secret".toCharArray()), "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are given, because this side just presents the certificate.
		tls.init(keys.getKeyManagers(), null, null);
		try (ServerSocket server = tls.getServerSocketFactory().createServerSocket(0)) {
			new Thread(() -> {
				// Reading one byte makes the server side run the TLS handshake for the Agent's
				// single connection attempt.
				try (Socket s = server.accept()) {
					s.getInputStream().read();
				} catch (Exception e) {
				}
			}).start();
			ACTAtekInfo terminal = actatek();
			terminal.ip = "localhost";
			terminal.protocol = "https";
			terminal.port = server.getLocalPort();
			try {
				APIUtil.getAPI(terminal);
				fail("logged in over https without checking the certificate");
			} catch (RemoteException e) {
				// The failure must come from the certificate not chaining to a trusted root, not
				// from some other connection error.
				assertTrue(Agent.cause(e), Agent.cause(e).contains("certification path"));
			}
		}
	}

	@Test
	public void deregisterAgentThenRegisterAgain() throws Exception {
		// DeregisterAgent runs as its own program with the fixture's home, so it reads the same
		// settings and removes the Agent from the terminal.
		assertEquals(0, AgentFixture.java(DeregisterAgent.class.getName()).waitFor());
		assertTrue(terminal("list").equals("0 agent(s)\n"));

		// Registering again must list the Agent at its configured port with id=1.
		assertTrue(Registration.register(prop.getProperty(AgentProperties.IP), actatek(), true, prop,
				APIUtil.getAPI(actatek())));
		assertTrue(terminal("list").startsWith("127.0.0.1:" + prop.getProperty(AgentProperties.PORT) + " id=1 "));
	}

	@Test
	public void encryptedLogsAreDecryptedAndAWrongMagicIsRefused() throws Exception {
		String magic = prop.getProperty(AgentProperties.MAGIC);
		assertFalse(terminal("encryptLog " + magic + " e1 OUT").contains("fault"));
		assertEquals(1, count("userID='e1' AND eventID='OUT' AND terminalSN='TERM0001'"));
		assertFalse(terminal("encryptLogMultiple " + magic + " e2 IN e3 F1").contains("fault"));
		assertEquals(1, count("userID='e2' AND eventID='IN'"));
		assertEquals(1, count("userID='e3' AND eventID='F1'"));

		// Prefixing "1" gives another magic and so another key. The Agent must answer
		// BadMagicFault, and neither call may store e4.
		assertTrue(terminal("encryptLog 1" + magic + " e4 IN").contains("BadMagicFault"));
		assertTrue(terminal("encryptLogMultiple 1" + magic + " e4 IN").contains("BadMagicFault"));
		assertEquals(0, count("userID='e4'"));
	}

	@Test
	public void logIsStoredOnceAndListenersAreNotified() throws Exception {
		List received = new ArrayList();
		LogHelper.getInstance(prop).addLogListener(received::add);
		// The push is answered with null, and the log reaches both the table and the listener.
		assertTrue(terminal("log u1 IN").contains(": null"));
		assertEquals(1, count("userID='u1' AND eventID='IN'"));
		assertEquals("u1", ((Log) received.get(0)).getUserID());

		// the stored log again, as a sync sends it
		assertTrue(LogHelper.getInstance(prop).log((Log) received.get(0)));
		assertEquals(1, count("userID='u1'"));
		assertEquals(2, received.size());
	}

	@Test
	public void missedLogsArePolled() throws Exception {
		// The "missed" log was made before the Agent registered, so only the Agent's poll (every
		// second) can store it.
		await(() -> count("userID='missed'") == 1);
	}

	@Test
	public void photosArePushedOrFetched() throws Exception {
		// p1 arrives with its photo data, so the row has a photo at once.
		terminal("photo p1 IN");
		assertEquals(1, count("userID='p1' AND jpegPhoto IS NOT NULL"));
		// p2 is pushed without photo data, so its photo appears only once the Agent fetches it,
		// hence the wait.
		terminal("log p2 IN");
		await(() -> count("userID='p2' AND jpegPhoto IS NOT NULL") == 1);
	}

	@Test
	public void syncFetchesTheTerminalsLogsAndRefusesAnUnknownTerminal() throws Exception {
		terminal("log s1 OUT");
		// With the table emptied, sync makes the Agent fetch every log the terminal holds, both
		// the one made before start and s1.
		AgentFixture.query("DELETE FROM actatek_logs");
		assertFalse(terminal("sync").contains("fault"));
		await(() -> count("userID IN ('missed','s1')") == 2);

		// A sync naming the number 2 must be refused with AgentFault.
		assertTrue(terminal("sync 2").contains("AgentFault"));
	}

	@Test
	public void tableIsCreatedOnce() throws Exception {
		terminal("log t1 IN");
		// A second createTable returns true and must leave the rows already stored.
		assertTrue(Agent.createTable(prop));
		assertEquals(1, count("userID='t1'"));
	}
}
