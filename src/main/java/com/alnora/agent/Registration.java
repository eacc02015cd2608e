/*
 * Registers this agent's IP and port with a terminal, and removes that registration again.
 * register first probes with pollLog; if the terminal returns an agent record, the agent counts as
 * already registered. Otherwise register calls registerAgent with the agent version, the
 * agent.magic property and the initSync flag. deregister opens its own API wrapper through
 * APIUtil, unregisters, then logs out of that session. Both fall back to myIP when no agent IP is
 * given.
 */
package com.alnora.agent;

import com.alnora.actatek.service.ACTAtekPortType;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

import org.apache.commons.discovery.tools.ManagedProperties;
import org.apache.log4j.Logger;

public class Registration {

	static {
		// HTTPS CERTIFICATES ARE CHECKED AGAINST JAVA'S TRUST STORE
	    ManagedProperties.setProperty("axis.socketSecureFactory", 	"org.apache.axis.components.net.JSSESocketFactory");
	}

	public static String myIP() {
	    InetAddress local;
	    String IP;
	    try {
	        local = InetAddress.getLocalHost();
	        byte[] ip = local.getAddress();
            StringBuffer sb = new StringBuffer();
	        sb.append(ip[0] & 0xFF).append(".");
	        sb.append(ip[1] & 0xFF).append(".");
	        sb.append(ip[2] & 0xFF).append(".");
	        sb.append(ip[3] & 0xFF);
	        IP = sb.toString();
	        if (IP.equals("127.0.0.1") || IP.equals("0.0.0.0")) {
	            return null;
	        }
	        return IP;
	    } catch (UnknownHostException e) {
	        e.printStackTrace();
	        return null;
	    }
	}

	public static boolean register(String agentIP, ACTAtekInfo actatek, boolean initSync, AgentProperties p, APIWrapper apiwrapper) {
		Logger logger = SysLogger.getLogger(Registration.class, p);
		try {
			String id = actatek.id;
			String ip = actatek.ip;
			logger.debug("Registering: " + ip);

			// parseInt throws NumberFormatException when agent.port is missing or not numeric;
			// that is not a RemoteException, so it propagates to the caller.
			int agent_port = Integer.parseInt(p.getProperty("agent.port"));
			// A null, empty or whitespace-only agentIP falls back to myIP, which may itself return
			// null.
			String agent_ip = agentIP == null || agentIP.trim().length() == 0 ? myIP() : agentIP;
			// GETTING SESSION
			ACTAtekPortType api = apiwrapper.getEnsuredAPI(); 
			long sessionID = apiwrapper.getSessionID();
			try {
				com.alnora.actatek.xsd.Agent a = new com.alnora.actatek.xsd.Agent();
				// The probe sends a null IP with the agent port; any non-null reply is taken as
				// proof of an existing registration, and registerAgent is skipped.
				a.setIp(null);
				a.setPort(agent_port);
				com.alnora.actatek.xsd.Agent result = api.pollLog(sessionID, a);
				if(result!=null) {
					return true;
				}
			} catch (RemoteException re) {
				// poll failed; fall through to registration
			}
			api.registerAgent(sessionID, agent_ip, agent_port, Agent.AGENT_VERSION, p.getProperty("agent.magic"), id, initSync);
			return true;
		} catch (RemoteException e) {
			logger.error("Error Registering: " + e.getMessage());
			return false;
		} 
	}
	
	public static boolean deregister(String agentIP, ACTAtekInfo actatek, AgentProperties p) {
		Logger logger = SysLogger.getLogger(Registration.class, p);
		try {
			String id = actatek.id;
			String ip = actatek.ip;
			logger.debug("Registering: " + ip);

			int agent_port = Integer.parseInt(p.getProperty("agent.port"));
			String agent_ip = agentIP == null || agentIP.trim().length() == 0 ? myIP() : agentIP;
			// GETTING SESSION
			APIWrapper apiwrapper = APIUtil.getAPI(actatek);
			ACTAtekPortType api = apiwrapper.getEnsuredAPI(); 
			long sessionID = apiwrapper.getSessionID();
			// Unregistering must come before logout because it needs the live session ID.
			api.unregisterAgent(sessionID, agent_ip, agent_port);
			api.logout(sessionID);
			return true;

		} catch (MalformedURLException e) {
			// Every caught failure ends in false; if unregisterAgent throws, logout is not
			// reached.
			logger.error("Malformed URL: " + e.getMessage());
		} catch (ServiceException e) {
			logger.error("Service Exception: " + e.getMessage());
		} catch (RemoteException e) {
			logger.error("Deregistration Failed: " + e.getMessage());
		}
		return false;
	}
}
