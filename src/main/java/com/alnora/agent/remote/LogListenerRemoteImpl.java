/*
 * Exports a LogListener as a remote object and passes each incomingLog call to it. Any exception
 * the listener throws becomes a RemoteException that carries only its message.
 */
package com.alnora.agent.remote;

import com.alnora.agent.LogListener;
import com.alnora.agent.xsd.Log;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class LogListenerRemoteImpl extends UnicastRemoteObject implements
		LogListenerRemote {

	LogListener delegate = null;
	
	public LogListenerRemoteImpl(LogListener delegate) throws RemoteException {
		super();
		this.delegate = delegate;
	}

	@Override
	public void incomingLog(Log log) throws RemoteException {
		try {
			delegate.incomingLog(log);
		}catch (Exception e) {
			throw new RemoteException(e.getMessage());
		}
	}


}
