/*
 * The logs that getLogs returns, wrapped as the schema's array type.
 */
package com.alnora.actatek.xsd;

public class LogArray implements java.io.Serializable {
	private Log[] log;

	public Log[] getLog() { return log; }
	public void setLog(Log[] log) { this.log = log; }
}
