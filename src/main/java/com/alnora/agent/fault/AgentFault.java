/*
 * Remote exception carrying a fault description string, set at construction and read back through
 * getInfo.
 */
package com.alnora.agent.fault;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Fault Exception
 */

public class AgentFault extends RemoteException implements Serializable
{
    private String info;

    public AgentFault(String faultInfo)
    {
        info = faultInfo;
    }

    public String getInfo()
    {
        return info;
    }
}
