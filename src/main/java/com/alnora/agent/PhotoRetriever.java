/*
 * Sends incoming logs that say they have a photo, but carry no photo bytes, to a per-terminal
 * retriever. That retriever fetches the photo from the terminal over the web-service API on a
 * background thread and writes it to the database through SQLHelper. Constructing a PhotoRetriever
 * asks the terminal for its serial number and stores the instance in a static map keyed by that
 * serial. processLog looks up the log's sender in that map, so a terminal's logs are only handled
 * after its PhotoRetriever has been built. Each Retriever thread tries once with the wrapper's
 * current API and session, and on any failure tries once more via getEnsuredAPI.
 */
package com.alnora.agent;

import com.alnora.actatek.service.ACTAtekPortType;
import com.alnora.actatek.xsd.TerminalStatus;
import com.alnora.agent.xsd.Log;
import com.alnora.agent.xsd.PhotoPart;

import java.rmi.RemoteException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class PhotoRetriever {
	
	ACTAtekInfo device;
    /**
     * Keys are serial numbers as reported by getTerminalStatus and are matched against
     * Log.getSender, so both must use the same text; a second retriever for the same serial
     * replaces the first.
     */
    private static HashMap devices = new HashMap(); 
	// serial no -> PhotoRetriever
	private APIWrapper api;
	private static Logger logger = SysLogger.getLogger();

	/**
	 * The constructor makes a remote call, and if that throws, the instance is never put in the
	 * map.
	 */
	public PhotoRetriever(ACTAtekInfo device, APIWrapper api) throws Exception{
		this.device = device;
		this.api = api;
		// GET SERIAL# FROM DEVICE
        TerminalStatus term = api.getEnsuredAPI().getTerminalStatus(api.getSessionID());
        logger.info("Photo Terminal SerialNo: " + term.getSerialNumber());
		devices.put(term.getSerialNumber(), this);
	}
	
	public static void processLog(Log incoming, SQLHelper sqlhelper){
		
		String sender = incoming.getSender();
		PhotoPart pp = incoming.getPhotoPart();
		// A null hasPhoto Boolean is treated the same as false.
		if (pp != null && pp.getHasPhoto() != null && pp.getHasPhoto().booleanValue()) { // have photo
			// Only a log without embedded bytes needs a fetch; a log that already carries the
			// photo is left as it is.
			if (pp.getPhotoData() == null) {
				logger.debug("Sender: " + sender);
				if (sender != null) {
					PhotoRetriever mine = (PhotoRetriever) devices.get(sender);
					if (mine != null) {
						logger.debug("Getting Photo from " + sender);
						// Returns at once; the fetch and database update happen later on another
						// thread, so the caller cannot tell whether the photo was stored.
						mine.beginRetrieve(incoming, sqlhelper);
						return;
					}
				}
				// default quit without doing anything
				logger.debug("Ignore photo as sender not configured: " + sender);
			} else {
				// photo with log
				logger.debug("Photo already embedded");
				logger.debug("Data Size:" + pp.getPhotoData().length);
			} // end of if-else for photo data
		} else { // no photo
			logger.info("Log has No Photo");
		} // end of if-else for has photo
		 
	}
	
	public void beginRetrieve(Log incoming, SQLHelper sqlhelper) {
		// Each call starts a new thread.
		new Retriever(this, api, incoming, sqlhelper).start();
	} 

    
	public static class Retriever extends Thread {
		ACTAtekPortType wsapi;
		APIWrapper wrapper;
		SQLHelper sqlhelper;
		Log log;
		private final PhotoRetriever owner;
		
		public Retriever(PhotoRetriever owner, APIWrapper api, Log log, SQLHelper sqlhelper) {
			this.owner = owner;
			wrapper = api;
			this.sqlhelper = sqlhelper;
			this.log = log;
			logger.debug("Login: " + api.login);
			logger.debug("Password: ********");
			logger.debug("SessionID: " + api.sessionID);
		}
		
		public void retrieve(ACTAtekPortType api, long sessionID) throws Exception {
			logger.debug("Retriving: SessionID: " + sessionID);
            // The photo is identified by the log's terminal serial and timestamp, not by its log
            // ID.
            byte[] photo = api.getLogPhoto(sessionID, log.getTerminalSN(), log.getTimestamp());
            logger.debug("Photo: Size=" + (photo != null ? photo.length : 0));
            // updatePhoto also returns true when JDBC or the photo column is disabled, so this
            // error appears only after a failed SQL update.
            if (!sqlhelper.updatePhoto(log, photo)) {
                logger.error("Cannot Log Photo to Database!  Please check photo field settings.");
            }
        }
		
		public void run() {
            this.wsapi = wrapper.getAPI();
            try {
                retrieve(wsapi, wrapper.getSessionID());
            } catch (Exception e) {
				logger.error("Cannot Get Photo from Terminal: " + Agent.cause(e));
				logger.error("Retrying...");
                try {
                    wsapi = wrapper.getEnsuredAPI();
                    // Second and last attempt; both catch blocks below only log, so the photo is
                    // dropped if this also fails.
                    retrieve(wsapi, wrapper.getSessionID());
                } catch (RemoteException re) {
                    logger.error("Cannot Get Photo from Terminal: " + Agent.cause(re));
                } catch (Exception ex) {
                    logger.error("Cannot Get Photo from Terminal: " + Agent.cause(ex));
                }
            }
		}			
	}

}
