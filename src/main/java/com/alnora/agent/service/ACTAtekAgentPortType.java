/*
 * Remote interface with the four operations the agent service offers, each returning a String and
 * signalling failure through RemoteException.
 */
package com.alnora.agent.service;

import com.alnora.agent.xsd.ELogArray;
import com.alnora.agent.xsd.Log;
import com.alnora.agent.xsd.PhotoPart;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** 
 * ACTAtekAgentPortType.java This interface holds the methods corresponding
 * to the methods of the actatekAgent service.
 */
public interface ACTAtekAgentPortType extends Remote {
    public java.lang.String log(java.lang.String magic, Log log) throws RemoteException;
    /**
     * Takes no magic argument; the encrypted bytes carry the log fields instead.
     */
    public java.lang.String encryptLog(byte[] encryptedLog, PhotoPart photo) throws RemoteException;
    public java.lang.String encryptLogMultiple(ELogArray encryptedLogs) throws RemoteException;
    public java.lang.String sync(java.lang.String magic, java.lang.String registrationID) throws RemoteException;
}
