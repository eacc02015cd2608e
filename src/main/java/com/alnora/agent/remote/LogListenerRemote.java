/*
 * Remote form of LogListener, so a listener can receive incomingLog calls across the network, with
 * RemoteException as a possible failure.
 */
package com.alnora.agent.remote;

import com.alnora.agent.LogListener;
import com.alnora.agent.xsd.Log;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface LogListenerRemote extends Remote,LogListener {

	public void incomingLog(Log log)throws RemoteException;
}
