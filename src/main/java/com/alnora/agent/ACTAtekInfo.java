/*
 * Connection settings for one terminal, defaulting to HTTP on port 80; it prints as its IP.
 */
package com.alnora.agent;

public class ACTAtekInfo{
	public String protocol="http";
	public int port=80;
	public String id;
	public String ip;
	public String admin;
	public String password;
	
	public String toString(){
		return ip;
	}
}
