/*
 * Takes each incoming Log and inserts it into the database when a JDBC URL is configured. It hands
 * the log to photo processing when a photo field is mapped, then passes it to every registered
 * LogListener. One shared instance is used, and its synchronized methods keep listener changes
 * from interleaving with delivery.
 */
package com.alnora.agent;

import com.alnora.agent.xsd.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class LogHelper {

	AgentProperties prop = null;
	SQLHelper helper = null;
	Logger logger = null;
	List logListeners=null;

	private LogHelper(AgentProperties prop) {

		this.prop = prop;

		String url = prop.getProperty(AgentProperties.JDBC_URL);
		if (url!=null && url.trim().length()>0){
			helper = SQLHelper.getInstance(prop);
		}
		
		logger = SysLogger.getLogger(LogHelper.class,prop);
		
		logListeners=new LinkedList();
	}

	private static LogHelper singletonHelper = null;

	/**
	 * The prop from the first call wins; later arguments are ignored.
	 */
	public static synchronized LogHelper getInstance(AgentProperties prop) {
		if (singletonHelper == null)
			singletonHelper = new LogHelper(prop);

		return singletonHelper;
	}

	/**
	 * Returns the insert result, or true when there is no database. Photo processing runs only
	 * after a successful insert and may receive a null helper. Listeners are notified whatever the
	 * result.
	 */
	public synchronized boolean log(Log log){
		boolean success=true;
		
		if (helper!=null){
			success=helper.insert(log);
		}
		
		if (success && prop!=null && prop.isLogPhoto()){
			PhotoRetriever.processLog(log,helper);
		}

		Iterator i=logListeners.iterator();
		List removeList=null;
		while(i.hasNext()){
			LogListener listener=(LogListener)i.next();
			try{
				listener.incomingLog(log);
			}catch(Exception e){
				logger.error("LogListener error, removing this listener",e);
				if (removeList==null){
					removeList=new LinkedList();
				}
				removeList.add(listener);
			}
		}
		// Failed listeners are removed after the loop, since removing them while iterating would
		// throw ConcurrentModificationException.
		if (removeList!=null){
			logListeners.removeAll(removeList);
		}

		return success;		
	}
	
	private void dumpDebug(Log log){
		System.err.println("---");
		System.err.println("Terminal: "+log.getTerminalSN());
		System.err.println("Log ID: "+log.getLogID());
		if (log.getTimestamp()!=null){
			System.err.println("Timestamp: "+log.getTimestamp().getTime());
		}
		System.err.println("UserID: "+log.getUserID());
		System.err.println("Trigger: "+log.getTrigger());
	}
	
	public synchronized void addLogListener(LogListener listener){
		logListeners.add(listener);
	}
	public synchronized void removeLogListener(LogListener listener){
		logListeners.remove(listener);
	}
}
