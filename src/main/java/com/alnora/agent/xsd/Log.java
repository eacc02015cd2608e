/*
 * One clock-in/out record as a terminal pushes it to the agent: the terminal's fields, the serial
 * number of the terminal that sent it, and an optional photo part. It also travels to log viewers
 * over RMI, so it and its parts are serializable.
 */
package com.alnora.agent.xsd;

import java.util.Calendar;

public class Log implements java.io.Serializable {
	private String terminalSN;
	private long logID;
	private Calendar timestamp;
	private String userID;
	private EventType trigger;
	private String sender;
	private PhotoPart photoPart;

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
	public String getSender() { return sender; }
	public void setSender(String sender) { this.sender = sender; }
	public PhotoPart getPhotoPart() { return photoPart; }
	public void setPhotoPart(PhotoPart photoPart) { this.photoPart = photoPart; }
}
