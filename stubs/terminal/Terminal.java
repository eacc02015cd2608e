/*
 * Stand-in for the terminal (a fingerprint time-attendance device, which is not rebuilt here).
 * It serves the terminal's SOAP operations that the agent calls at /cgi-bin/rpcrouter, keeps the
 * agents that register with it and the logs it makes, and pushes those logs to each agent at
 * /axis/services/ACTAtekAgent. Start: Terminal <port> <user> <password> [serial]; then type
 * commands on standard input:
 *   log <user> <event>            a log that has a photo the agent must fetch (getLogPhoto)
 *   photo <user> <event>          a log that carries its photo in the photo part
 *   encryptLog <magic> <user> <event>
 *   encryptLogMultiple <magic> <user> <event> [<user> <event> ...]
 *   sync <registration id>        asks each agent to fetch this terminal's logs
 *   list                          the registered agents
 *   quit
 */
package terminal;

import com.alnora.actatek.service.ACTAtekLocator;
import com.alnora.actatek.xsd.Agent;
import com.alnora.actatek.xsd.EventType;
import com.alnora.actatek.xsd.GetLogsCriteria;
import com.alnora.actatek.xsd.Log;
import com.alnora.actatek.xsd.LogArray;
import com.alnora.actatek.xsd.TerminalStatus;
import com.alnora.agent.xsd.ELog;
import com.alnora.agent.xsd.ELogArray;
import com.alnora.agent.xsd.PhotoPart;
import com.alnora.crypto.CipherEngine;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class Terminal {
	public static final String AGENT_NAMESPACE = "http://www.alnora.com/agent.xsd";
	static final Class[] AGENT_BEANS = { com.alnora.agent.xsd.Log.class, PhotoPart.class, ELog.class, ELogArray.class };

	/** What registerAgent was given for one agent. */
	static class Registered {
		String ip, version, magic, id;
		int port;
		Set delivered = new HashSet();
	}

	static String user, password, serial;
	static final Set sessions = new HashSet();
	static final List agents = new ArrayList();
	static final List logs = new ArrayList();
	static final Random random = new SecureRandom();

	// SOAP operations

	public long login(String name, String pw) throws RemoteException {
		if (!user.equals(name) || !password.equals(pw))
			throw new RemoteException("Login refused");
		long id = random.nextLong() & Long.MAX_VALUE;
		synchronized (sessions) { sessions.add(Long.valueOf(id)); }
		return id;
	}

	public String logout(long id) throws RemoteException {
		check(id);
		synchronized (sessions) { sessions.remove(Long.valueOf(id)); }
		return "OK";
	}

	public String nop(long id) throws RemoteException {
		check(id);
		return "OK";
	}

	public TerminalStatus getTerminalStatus(long id) throws RemoteException {
		check(id);
		TerminalStatus status = new TerminalStatus();
		status.setSerialNumber(serial);
		return status;
	}

	public String registerAgent(long id, String agentName, int agentType, String type, String url,
			String description, boolean filterUnknownTerminal) throws RemoteException {
		check(id);
		Registered a = new Registered();
		a.ip = address(agentName);
		a.port = agentType;
		a.version = type;
		a.magic = url;
		a.id = description;
		synchronized (agents) {
			if (find(a.ip, a.port) == null)
				agents.add(a);
		}
		return "OK";
	}

	public String unregisterAgent(long id, String agentName, int agentType) throws RemoteException {
		check(id);
		synchronized (agents) {
			Registered a = find(address(agentName), agentType);
			if (a == null)
				throw new RemoteException("No such agent");
			agents.remove(a);
		}
		return "OK";
	}

	/** Sends the agent named by ip (any when blank) and port the logs it has not had yet. */
	public Agent pollLog(long id, Agent agent) throws RemoteException {
		check(id);
		Registered a;
		synchronized (agents) { a = find(agent.getIp(), agent.getPort()); }
		if (a == null)
			return null;
		List held;
		synchronized (logs) { held = new ArrayList(logs); }
		for (int i = 0; i < held.size(); i++) {
			Log log = (Log) held.get(i);
			if (!a.delivered.contains(Long.valueOf(log.getLogID())))
				push(a, log, false);
		}
		Agent result = new Agent();
		result.setIp(a.ip);
		result.setPort(a.port);
		return result;
	}

	/** All logs held; the agent sends no criteria. */
	public LogArray getLogs(long id, GetLogsCriteria criteria) throws RemoteException {
		check(id);
		LogArray result = new LogArray();
		synchronized (logs) { result.setLog((Log[]) logs.toArray(new Log[logs.size()])); }
		return result;
	}

	/** The photo of the log made at that second. */
	public byte[] getLogPhoto(long id, String username, Calendar time) throws RemoteException {
		check(id);
		synchronized (logs) {
			for (int i = 0; i < logs.size(); i++)
				if (seconds(((Log) logs.get(i)).getTimestamp()) == seconds(time))
					return blankJPEG();
		}
		throw new RemoteException("No photo at " + time.getTime());
	}

	static void check(long id) throws RemoteException {
		synchronized (sessions) {
			if (!sessions.contains(Long.valueOf(id)))
				throw new RemoteException("Invalid session");
		}
	}

	/** The agent's own address; one that found none runs beside this stand-in. */
	static String address(String ip) {
		return ip != null && ip.trim().length() > 0 ? ip.trim() : "localhost";
	}

	static Registered find(String ip, int port) {
		for (int i = 0; i < agents.size(); i++) {
			Registered a = (Registered) agents.get(i);
			if (a.port == port && (ip == null || ip.trim().length() == 0 || ip.trim().equals(a.ip)))
				return a;
		}
		return null;
	}

	static long seconds(Calendar c) {
		return c.getTimeInMillis() / 1000;
	}

	static byte[] blankJPEG() throws RemoteException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new RemoteException("JPEG", e);
		}
	}

	// pushing to the agents

	static Log makeLog(String userID, String event) {
		Log log = new Log();
		Calendar now = Calendar.getInstance();
		synchronized (logs) {
			// one log a second at most, so that a time names one log
			if (!logs.isEmpty())
				now.setTimeInMillis(Math.max(now.getTimeInMillis(),
						((Log) logs.get(logs.size() - 1)).getTimestamp().getTimeInMillis() + 1000));
			now.setTimeInMillis(seconds(now) * 1000);
			log.setLogID(logs.size() + 1);
			log.setTerminalSN(serial);
			log.setTimestamp(now);
			log.setUserID(userID);
			log.setTrigger(EventType.fromValue(event));
			logs.add(log);
		}
		return log;
	}

	static Object call(Registered a, String operation, Object[] args) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(new URL("http", a.ip, a.port, "/axis/services/ACTAtekAgent"));
		ACTAtekLocator.registerTypes(call, AGENT_NAMESPACE, AGENT_BEANS, com.alnora.agent.xsd.EventType.class);
		return call.invoke(AGENT_NAMESPACE, operation, args);
	}

	static String push(Registered a, Log log, boolean withPhoto) {
		com.alnora.agent.xsd.Log out = new com.alnora.agent.xsd.Log();
		out.setLogID(log.getLogID());
		out.setTerminalSN(log.getTerminalSN());
		out.setTimestamp(log.getTimestamp());
		out.setUserID(log.getUserID());
		out.setTrigger(com.alnora.agent.xsd.EventType.fromValue(log.getTrigger().getValue()));
		out.setSender(serial);
		try {
			out.setPhotoPart(photoPart(withPhoto));
			Object result = call(a, "log", new Object[] { a.magic, out });
			a.delivered.add(Long.valueOf(log.getLogID()));
			return "log " + log.getLogID() + " -> " + a.ip + ":" + a.port + ": " + result;
		} catch (Exception e) {
			return "log " + log.getLogID() + " -> " + a.ip + ":" + a.port + ": fault: " + e;
		}
	}

	static PhotoPart photoPart(boolean withPhoto) throws RemoteException {
		PhotoPart part = new PhotoPart();
		part.setHasPhoto(Boolean.TRUE);
		if (withPhoto)
			part.setPhotoData(blankJPEG());
		return part;
	}

	static ELog encrypt(String magic, Log log) throws Exception {
		String line = seconds(log.getTimestamp()) + "\t" + log.getUserID() + "\t" + log.getTrigger() + "\t"
				+ log.getTerminalSN() + "\t" + serial;
		byte[] iv = new byte[CipherEngine.IV_LENGTH];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(CipherEngine.TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, CipherEngine.key(magic), new IvParameterSpec(iv));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(iv);
		out.write(cipher.doFinal(line.getBytes(StandardCharsets.UTF_8)));
		ELog elog = new ELog();
		elog.setEncryptedLog(out.toByteArray());
		elog.setPhoto(photoPart(true));
		return elog;
	}

	/** Runs one typed command and returns what it printed. */
	public static String command(String line) throws Exception {
		String[] w = line.trim().split("\\s+");
		List registered;
		synchronized (agents) { registered = new ArrayList(agents); }
		StringBuilder out = new StringBuilder();
		if (w[0].equals("log") || w[0].equals("photo")) {
			Log log = makeLog(w[1], w[2]);
			for (int i = 0; i < registered.size(); i++)
				out.append(push((Registered) registered.get(i), log, w[0].equals("photo"))).append('\n');
		} else if (w[0].equals("encryptLog") || w[0].equals("encryptLogMultiple")) {
			List elogs = new ArrayList();
			for (int i = 2; i + 1 < w.length; i += 2)
				elogs.add(encrypt(w[1], makeLog(w[i], w[i + 1])));
			Object[] args;
			if (w[0].equals("encryptLog")) {
				ELog elog = (ELog) elogs.get(0);
				args = new Object[] { elog.getEncryptedLog(), elog.getPhoto() };
			} else {
				ELogArray array = new ELogArray();
				array.setElogs((ELog[]) elogs.toArray(new ELog[elogs.size()]));
				args = new Object[] { array };
			}
			for (int i = 0; i < registered.size(); i++)
				out.append(report((Registered) registered.get(i), w[0], args)).append('\n');
		} else if (w[0].equals("sync")) {
			for (int i = 0; i < registered.size(); i++) {
				Registered a = (Registered) registered.get(i);
				out.append(report(a, "sync", new Object[] { a.magic, w.length > 1 ? w[1] : a.id })).append('\n');
			}
		} else if (w[0].equals("list")) {
			for (int i = 0; i < registered.size(); i++) {
				Registered a = (Registered) registered.get(i);
				out.append(a.ip + ":" + a.port + " id=" + a.id + " version=" + a.version).append('\n');
			}
			out.append(registered.size() + " agent(s)\n");
		} else {
			out.append("unknown command: " + line + "\n");
		}
		return out.toString();
	}

	static String report(Registered a, String operation, Object[] args) {
		try {
			return operation + " -> " + a.ip + ":" + a.port + ": " + call(a, operation, args);
		} catch (Exception e) {
			return operation + " -> " + a.ip + ":" + a.port + ": fault: " + e;
		}
	}

	static final String WSDD = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
			+ " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java' xmlns:ns='" + ACTAtekLocator.NAMESPACE + "'>"
			+ "<service name='ACTAtek' provider='java:RPC'><namespace>" + ACTAtekLocator.NAMESPACE + "</namespace>"
			+ "<parameter name='className' value='terminal.Terminal'/>"
			+ "<parameter name='allowedMethods' value='login logout nop getTerminalStatus registerAgent"
			+ " unregisterAgent pollLog getLogs getLogPhoto'/>"
			+ mapping("log", Log.class, "Bean") + mapping("logArray", LogArray.class, "Bean")
			+ mapping("agent", Agent.class, "Bean") + mapping("terminalStatus", TerminalStatus.class, "Bean")
			+ mapping("getLogsCriteria", GetLogsCriteria.class, "Bean") + mapping("eventType", EventType.class, "Enum")
			+ "</service></deployment>";

	static String mapping(String name, Class type, String kind) {
		return "<typeMapping qname='ns:" + name + "' type='java:" + type.getName() + "'"
				+ " serializer='org.apache.axis.encoding.ser." + kind + "SerializerFactory'"
				+ " deserializer='org.apache.axis.encoding.ser." + kind + "DeserializerFactory'"
				+ " encodingStyle='http://schemas.xmlsoap.org/soap/encoding/'/>";
	}

	/** Serves the terminal's operations on the port. */
	public static SimpleAxisServer start(int port, String user, String password, String serial) throws Exception {
		Terminal.user = user;
		Terminal.password = password;
		Terminal.serial = serial;
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new FileProvider(new ByteArrayInputStream(WSDD.getBytes(StandardCharsets.UTF_8))));
		server.setServerSocket(new ServerSocket(port));
		server.start(true);
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], args.length > 3 ? args[3] : "TERM0001");
		System.out.println("Terminal listening on port " + args[0]);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (line.trim().length() > 0)
				System.out.print(command(line));
		}
		System.exit(0);
	}
}
