/*
 * Starts the agent: it parses options and sets up logging, makes sure the log table exists, and
 * starts an embedded Axis SOAP server on a daemon thread. It then logs in to and registers each
 * configured terminal. It starts an optional polling thread and publishes a LogHelper over RMI.
 * The main thread then waits in a heartbeat loop until the server thread ends, stops polling and
 * exits.
 */
package com.alnora.agent;

import com.alnora.agent.remote.LogHelperRemote;
import com.alnora.agent.remote.LogHelperRemoteImpl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.EngineConfigurationFactory;
import org.apache.axis.configuration.EngineConfigurationFactoryFinder;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.commons.discovery.tools.ManagedProperties;
import org.apache.log4j.Logger;

public class Agent {
	public final static String AGENT_VERSION="1.2";
	
	static {
		ManagedProperties.setProperty("axis.socketSecureFactory",
				"org.apache.axis.components.net.JSSESocketFactory");
	}
	
	private static Logger logger = null;
	public static Properties logprop = null;
	private static File tempWSDD;

	public static class ServerThread extends Thread {
		String port;
		SimpleAxisServer server;

		public ServerThread(String port) {
			this.port = port;
			this.server = new SimpleAxisServer();
		}

		/**
		 * Opens the listening socket and starts Axis on it, then parks on the server's monitor
		 * until stopServer notifies it, which keeps the thread alive for main's heartbeat loop and
		 * joinServerThread.
		 */
		public void run() {
			logger.debug("Starting Server Thread...");

			try {
				ServerSocket serversock = new ServerSocket(Integer.parseInt(port));
				this.server.setServerSocket(serversock);
				
				// Set before the server configuration is built, so the configuration is loaded
				// from the deploy.wsdd resource path.
				System.setProperty("axis.ServerConfigFile", "/com/alnora/agent/service/deploy.wsdd");
				EngineConfigurationFactory factory = EngineConfigurationFactoryFinder.newFactory();
				EngineConfiguration config = factory.getServerEngineConfig();
				this.server.setMyConfig(config);
				this.server.start();
			} catch (Exception e) {
				// Any failure here, such as a non-numeric port, a port in use or a configuration
				// error, ends the thread, which makes main's loop exit.
				logger.fatal("Server Thread died unexpectedly!", e);
				return;
			}

			try {
				synchronized (this.server) {
					this.server.wait();
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}

		public void stopServer() {
			this.server.stop();
			synchronized (this.server) {
				this.server.notify();
			}
		}

	}
	
	static ServerThread server;
	public static AgentProperties properties;

	/**
	 * Follows getCause down to the innermost exception and returns its message, which may be null;
	 * a ServiceException wrapping an IOException yields the IOException's message.
	 */
	public static String cause(Throwable e){
		if (e.getCause()==null){
			return e.getMessage();
		}else{
			return cause(e.getCause());
		}
	}
	
	public static void initLogger(Properties p) {
		logger = SysLogger.getLogger(Agent.class, p);
	}

	public static void startWSServer(AgentProperties prop) {
		properties = prop;
		logger.info("Starting Agent...");

		String port = prop.getProperty(AgentProperties.PORT);
		server = new ServerThread(port);
		// Daemon, so the server thread alone does not keep the JVM running.
		server.setDaemon(true);
		server.start();

		if (!server.isAlive())
			logger.fatal("Could not start agent server");

		logger.info("Agent Started");
	}
	
	public static void joinServerThread(){
        try {
			server.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public static void stopServerThread() {		
		server.stopServer();
	}

	/**
	 * Returns false only when the table is missing and creating it fails; an existing table is
	 * left as it is.
	 */
	public static boolean createTable(AgentProperties prop) {

		SQLHelper sql = SQLHelper.getInstance(prop);
		if (!sql.isTableExist()) {
			if (!sql.createTable())
				return false;
		}

		return true;
	}

	public static void main(String[] arg) {
		if (!initArgument(arg)) {
			usage();
			return;
		}

		AgentProperties prop = AgentProperties.getInstance();
		
		if (!createTable(prop)) return;

		startWSServer(prop);

		try{
			Thread.sleep(2000);
		}catch(InterruptedException e){
		}
		
		logger.info("Registering ACTAteks...");
		
		// Each terminal is handled on its own: any exception is logged with its root-cause message
		// and the loop moves on, so one unreachable terminal does not stop the others.
		Iterator i=prop.getACTAteks().iterator();
		while(i.hasNext()) {
			ACTAtekInfo actatek=(ACTAtekInfo)i.next();
			
			logger.info("Registering "+actatek.ip);
			
			APIWrapper	api=null;
			try {
				api=APIUtil.getAPI(actatek);
				
				if (prop.isLogPhoto()){
					new PhotoRetriever(actatek,api);
				}
	
				if (!Registration.register(prop.getProperty(AgentProperties.IP), actatek, true,prop,api)){
					logger.warn("Registration ("+actatek.ip+") failed");
				}
			} catch (MalformedURLException e) {
				logger.error("Register: Malformed URL: " + cause(e));
			} catch (RemoteException e) {
				logger.error("Register: "+actatek.ip+": " + cause(e));
			} catch (ServiceException e) {
				logger.error("Register: Service Error: " + cause(e));
			} catch (Exception e){
				logger.error("Register: Error: " + cause(e));
			}
		}
		
		logger.info("Done Registering ACTAteks");
		
		logger.info("Initializing Polling Thread");
		PollThread poll=null;
		// Polling runs only when an interval is configured; otherwise poll stays null.
		if (prop.getProperty(AgentProperties.POLL_INTERVAL)!=null){
			poll=new PollThread(prop);
			poll.start();
		}

		logger.debug("Binding RMI for Remote Service");		
		bindRMI(LogHelper.getInstance(prop));

		logger.info("Agent Ready. Waiting for Logs...");

		try {
			// join(5000) returns early once the server thread ends, but the extra sleep means exit
			// can lag by up to five more seconds.
			while (server.isAlive()) {
				server.join(5000);
				Thread.sleep(5000);
				if (logger.isDebugEnabled()) logger.debug("Heartbeat...");
			}
		} catch (InterruptedException e) {
		}
		
		if (poll!=null) poll.interrupt();
		
		logger.info("Exit Agent");
		System.exit(0);
	}

	/**
	 * Sleeps for the configured number of seconds, then calls pollLog on every terminal with an
	 * Agent object holding this agent's IP and port. The interval is read again each cycle.
	 */
	public static class PollThread extends Thread {
		AgentProperties prop = null;

		public PollThread(AgentProperties prop) {
			this.prop = prop;
		}

		@SuppressWarnings("unchecked")
		public void run() {
			while (true) {
				long sleep = Long.parseLong(prop
						.getProperty(AgentProperties.POLL_INTERVAL));
				try {
					Thread.sleep(sleep * 1000);
				} catch (InterruptedException e) {
					// Interruption is only seen during the sleep; it is how main stops this
					// thread.
					logger.debug("PollThread interrupted");
					return;
				}

				logger.info("Polling...");
				
				Iterator i=prop.getACTAteks().iterator();
				while(i.hasNext()) {
					ACTAtekInfo actatek=(ACTAtekInfo)i.next();

					try {
						com.alnora.actatek.xsd.Agent agent = new com.alnora.actatek.xsd.Agent();
						agent.setIp(prop.getProperty(AgentProperties.IP).trim());
						agent.setPort(Integer.parseInt(prop.getProperty(AgentProperties.PORT)));
						
						APIWrapper api=APIUtil.getAPI(actatek);
						// getEnsuredAPI may log in again and change the session ID, and it is
						// evaluated before getSessionID, so the fresh ID is passed.
						api.getEnsuredAPI().pollLog(api.getSessionID(),agent);
						
					} catch (MalformedURLException e) {
						logger.error("Poll: Malformed URL: " + cause(e));
					} catch (RemoteException e) {
						logger.error("Poll: "+actatek.ip+": " + cause(e));
					} catch (ServiceException e) {
						logger.error("Poll: Service Error: " + cause(e));
					}
				}
			}
		}
	}

	private static void usage() {
		System.err.println("Agent Usage:");
		System.err.println("  -h         Help Message");
		System.err
				.println("  -d <level> Debug Level, 0=OFF, 1=ERROR(default), 2=INFO, 3=DEBUG");
		System.err
				.println("  -[f|n|s]   Log to (f)ile agent.log, (N)TEvent or (s)tdout(default)");
	}

	private static int level = 1;

	/**
	 * Reads options left to right. -d takes the next argument as the level, and a missing or
	 * non-numeric value makes the result false. The last of -f, -s or -n wins, and unknown options
	 * are ignored. -h returns at once without setting up logging.
	 */
	private static boolean initArgument(String[] arg) {
		boolean ret = true;
		for (int i = 0; i < arg.length; i++) {
			String option = arg[i];

			if (option.equals("-d")) {
				try {
					level = Integer.parseInt(arg[++i]);
				} catch (RuntimeException e) {
					ret = false;
				}
			} else if (option.equals("-f"))
				logprop = SysLogger.file;
			else if (option.equals("-s"))
				logprop = SysLogger.stdout;
			else if (option.equals("-n"))
				logprop = SysLogger.nt;
			else if (option.equals("-h")){
				return false;
			}
		}

		if (logprop == null)
			logprop = SysLogger.stdout;

		initLogger(logprop);
		SysLogger.setLevel(level);
		return ret;
	}

	static void bindRMI(LogHelper helper) {

		try {
			// Creates a registry on the standard RMI port; if that fails, for instance because one
			// already runs there, the error is logged and the bind below is still attempted.
			LocateRegistry.createRegistry(Registry.REGISTRY_PORT);
		} catch (RemoteException e1) {
			logger.error("RMI Registry Failed to Start: " + cause(e1));
		}

		try {
			LogHelperRemoteImpl obj = new LogHelperRemoteImpl(helper);

			Naming.rebind(LogHelperRemote.REMOTE_NAME, obj);
			logger.debug("LogHelper bound in RMI registry");
		} catch (Exception e) {
			logger.error("LogHelper Error: " + cause(e));
		}

	}

}
