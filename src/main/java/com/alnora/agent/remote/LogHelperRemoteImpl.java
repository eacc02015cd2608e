/*
 * Server-side remote object that forwards each LogHelperRemote call unchanged to a LogHelper and
 * returns its result. Extending UnicastRemoteObject exports it in the constructor, so creating it
 * can throw RemoteException.
 */
package com.alnora.agent.remote;

import com.alnora.agent.LogHelper;
import com.alnora.agent.LogListener;
import com.alnora.agent.xsd.Log;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class LogHelperRemoteImpl extends UnicastRemoteObject implements
		LogHelperRemote {

	/**
	 * The target of all three calls; only the constructor sets it.
	 */
	LogHelper helper = null;

	public LogHelperRemoteImpl(LogHelper helper) throws RemoteException {
		super();
		this.helper = helper;
	}

	@Override
	public boolean log(Log log) throws RemoteException {
		return helper.log(log);
	}

	@Override
	public void addLogListener(LogListener listener) throws RemoteException {
		helper.addLogListener(listener);
	}

	@Override
	public void removeLogListener(LogListener listener) throws RemoteException {
		helper.removeLogListener(listener);
	}
	
}
