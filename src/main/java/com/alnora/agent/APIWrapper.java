/*
 * Wraps a SOAP port with a session. The constructor logs in, and getEnsuredAPI pings with nop and
 * logs in again when the ping fails. The good and correctable flags record whether the last check
 * or relogin worked.
 */
package com.alnora.agent;

import com.alnora.actatek.service.ACTAtekPortType;

import java.rmi.RemoteException;

public class APIWrapper {
	ACTAtekPortType api;
	String login;
	String password;
	long sessionID;
	boolean good;
	boolean correctable;
	
	public APIWrapper(ACTAtekPortType api,String login,String password) throws RemoteException{
		this.api=api;
		sessionID=api.login(login,password);
		this.login=login;
		this.password=password;
		good=true;
		correctable=true;
	}
	public ACTAtekPortType getEnsuredAPI() throws RemoteException{
		//ping api, and relogin if error
		try{
			api.nop(sessionID);
			good=true;
			correctable=true;
		}catch(RemoteException e){
			good=false;
			// After a failed relogin, later ping failures are rethrown without another login
			// attempt until a ping succeeds again.
			if (!correctable) throw e;

			e.printStackTrace();
			
			try{
				sessionID=api.login(login,password);
				good=true;
			}catch(RemoteException e2){
				e2.printStackTrace();
				correctable=false;
				throw e2;
			}
		}
		
		return api;	
	}
	public ACTAtekPortType getAPI(){
		return api;
	}
	public void setUsername(String username){
		login=username;
	}
	public void setPassword(String password){
		this.password=password;
	}
	public long getSessionID(){
		return sessionID;
	}
}
