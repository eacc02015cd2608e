package com.alnora.agent.service;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/** 
 * ACTAtekAgent.java This interface holds the ports of the actatekAgent
 * service.
 */
public interface ACTAtekAgent extends Service {

    public java.lang.String getACTAtekAgentAddress();

    public ACTAtekAgentPortType getACTAtekAgent() throws ServiceException;

    public ACTAtekAgentPortType getACTAtekAgent(URL portAddress) throws ServiceException;
}
