/*
 * The terminal's answer to getTerminalStatus; the agent reads the serial number, which its logs
 * carry as their sender.
 */
package com.alnora.actatek.xsd;

public class TerminalStatus implements java.io.Serializable {
	private String serialNumber;

	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
}
