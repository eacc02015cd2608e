/*
 * Remote contract for sending a Log record and adding or removing LogListener callbacks; any call
 * can fail with RemoteException across the network.
 */
package com.alnora.agent.remote;

import com.alnora.agent.LogListener;
import com.alnora.agent.xsd.Log;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LogHelperRemote extends Remote {
	public static final String REMOTE_NAME = "LogHelper";

	public boolean log(Log log) throws RemoteException;
	public void addLogListener(LogListener listener) throws RemoteException;
	public void removeLogListener(LogListener listener) throws RemoteException;
}
