/*
 * Remote exception with no message or extra fields; its type alone identifies the fault.
 */
package com.alnora.agent.fault;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Bad Magic Fault
 */

public class BadMagicFault extends RemoteException implements Serializable
{
    public BadMagicFault()
    {
        super();
    }
}
