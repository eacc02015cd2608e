/*
 * One clock-in/out record as the terminal's web service sends it: the terminal's serial number,
 * the log's number there, when it happened, who and which event.
 */
package com.alnora.actatek.xsd;

import java.util.Calendar;

public class Log implements java.io.Serializable {
	private String terminalSN;
	private long logID;
	private Calendar timestamp;
	private String userID;
	private EventType trigger;

	public String getTerminalSN() { return terminalSN; }
	public void setTerminalSN(String terminalSN) { this.terminalSN = terminalSN; }
	public long getLogID() { return logID; }
	public void setLogID(long logID) { this.logID = logID; }
	public Calendar getTimestamp() { return timestamp; }
	public void setTimestamp(Calendar timestamp) { this.timestamp = timestamp; }
	public String getUserID() { return userID; }
	public void setUserID(String userID) { this.userID = userID; }
	public EventType getTrigger() { return trigger; }
	public void setTrigger(EventType trigger) { this.trigger = trigger; }
}
