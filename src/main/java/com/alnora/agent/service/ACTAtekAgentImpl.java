/*
 * Receives logs and sync requests from callers through the web service interface and hands them to
 * LogHelper or to a SyncHelper.SyncThread. The plain log and sync calls are checked against the
 * configured agent.magic. Encrypted logs are instead decrypted with that value, and a payload that
 * does not parse is rejected as a bad magic. Every method returns null on success and reports
 * failure by throwing AgentFault or BadMagicFault, and encryptLogMultiple runs each entry through
 * encryptLog in turn.
 */
package com.alnora.agent.service;

import com.alnora.agent.ACTAtekInfo;
import com.alnora.agent.Agent;
import com.alnora.agent.AgentProperties;
import com.alnora.agent.LogHelper;
import com.alnora.agent.SyncHelper;
import com.alnora.agent.SysLogger;
import com.alnora.agent.fault.AgentFault;
import com.alnora.agent.fault.BadMagicFault;
import com.alnora.agent.xsd.ELog;
import com.alnora.agent.xsd.ELogArray;
import com.alnora.agent.xsd.EventType;
import com.alnora.agent.xsd.Log;
import com.alnora.agent.xsd.PhotoPart;
import com.alnora.crypto.CipherEngine;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class ACTAtekAgentImpl implements ACTAtekAgentPortType {
	/**
	 * Read from Agent.properties once, when the instance is created, so a later replacement of
	 * that static field is not seen here.
	 */
	AgentProperties prop = Agent.properties;
	
	public java.lang.String log(java.lang.String magic, Log log) throws RemoteException {
		SysLogger.getLogger(prop).info("Log Received!");
		String mymagic = prop.getProperty("agent.magic");
		// The check applies only when agent.magic is set; with no such property any magic,
		// including null, is accepted.
		if ((mymagic != null) && (!mymagic.equals(magic)))
			throw new BadMagicFault();
		
    	LogHelper loghelper = LogHelper.getInstance(prop);
    	boolean result = loghelper.log(log);
    	if (!result)
    		throw new AgentFault("Agent Log Error");
    	return null;
	}

	public java.lang.String sync(java.lang.String magic, java.lang.String registrationID) throws RemoteException {
		Logger log = SysLogger.getLogger(prop);
		log.info("Sync Request Received!");
		String mymagic = prop.getProperty("agent.magic");
		if ((mymagic != null) && (!mymagic.equals(magic)))
			throw new BadMagicFault();
		
		ACTAtekInfo result = null;
		// Linear search of the registration list for the first entry whose id equals
		// registrationID; entries with a null id are skipped.
		Iterator i = prop.getACTAteks().iterator();
		while (i.hasNext()) {
			ACTAtekInfo info = (ACTAtekInfo)i.next();
			if ((info.id != null) && (info.id.equals(registrationID))) {
				result = info;
				break;
			}
		}
		if (result == null)
			throw new AgentFault("Cannot Find ACTAtek from Registration List");
		
    	// The sync runs on its own thread, so the call returns null as soon as the thread starts,
    	// before the sync has finished or failed.
    	SyncHelper.SyncThread sync = new SyncHelper.SyncThread(result, prop);
    	sync.start();
		return null;
	}

	public java.lang.String encryptLog(byte[] encryptedLog, PhotoPart photo) throws RemoteException {
		Logger logger = SysLogger.getLogger(prop);
		logger.info("Encrypted Log Received!");
		
		String magic = prop.getProperty("agent.magic");
		String logdata;
		try {
			logdata = CipherEngine.decrypt(encryptedLog, magic);
		} catch (Exception e) {
			logger.error(Agent.cause(e));
			throw new AgentFault("JCE Exception: " + e);
		}
		logger.debug("Decrypted: " + logdata);

		// The decrypted text is tab-separated: timestamp in seconds, user ID, event ID, terminal
		// serial and an optional sender. StringTokenizer skips empty fields, so an empty field
		// shifts the later ones down by one position.
		StringTokenizer st = new StringTokenizer(logdata, "\t");
		int i = 0;
		boolean success = false;
		boolean breaking = false;
		long timestamp = 0;
		String userID = null;
		String eventID = null;
		String terminalSN = null;
		String sender = null;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			logger.debug("Token: " + token);
			switch (i) {
			case 0:
				try {
					timestamp = Long.parseLong(token);
				} catch (NumberFormatException e) {
					logger.error("Parsing time error, wrong Magic?");
					// A non-numeric first field stops parsing with success still false, which ends
					// in BadMagicFault below.
					breaking = true;
				}
				break;
			case 1:
				userID = token;
				break;
			case 2:
				eventID = token;
				break;
			case 3:
				terminalSN = token;
				// At least four fields are needed for success; a fifth is read as the sender, and
				// any further fields are ignored.
				success = true;
				break;
			case 4:
				sender = token;
				success = true;
				break;
			}
			if (breaking)
				break;
			i++;
		}
		if (success) {
			Log log = new Log();
			Calendar ts = Calendar.getInstance();
			// Seconds to milliseconds, e.g. 1000000000 becomes 1000000000000.
			ts.setTimeInMillis(timestamp * 1000);
			EventType evt = EventType.fromString(eventID);
			log.setLogID(0);
			log.setTerminalSN(terminalSN);
			log.setTimestamp(ts);
			log.setTrigger(evt);
			log.setUserID(userID);
			log.setSender(sender);
			log.setPhotoPart(photo);
	    	LogHelper loghelper = LogHelper.getInstance(prop);
	    	boolean result = loghelper.log(log);
	    	if (!result)
	    		throw new AgentFault("Agent Log Error");
	    	return null;
		} else {
			throw new BadMagicFault();
		}
	}

	public java.lang.String encryptLogMultiple(ELogArray encryptedLogs) throws RemoteException {
		ELog[] elogs = encryptedLogs.getElogs();
		for (int i = 0; i < elogs.length; i++) {
			// Entries are handled in order and the first failure propagates, so entries before it
			// stay logged and those after it are not processed.
			encryptLog(elogs[i].getEncryptedLog(), elogs[i].getPhoto());
		}
		return null;
	}
}
