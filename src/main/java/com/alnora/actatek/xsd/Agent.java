/*
 * An agent as the terminal knows it: the address and port it pushes logs to. pollLog takes one to
 * name the agent and hands back the terminal's record of it, or null when it has none.
 */
package com.alnora.actatek.xsd;

public class Agent implements java.io.Serializable {
	private String ip;
	private int port;

	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
}
