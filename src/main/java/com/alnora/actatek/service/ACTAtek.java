/*
 * JAX-RPC service that reports its endpoint address and returns ACTAtekPortType stubs for that
 * address or for a given URL.
 */
package com.alnora.actatek.service;

public interface ACTAtek extends javax.xml.rpc.Service {
    public String getACTAtekAddress();

    public com.alnora.actatek.service.ACTAtekPortType getACTAtek() throws javax.xml.rpc.ServiceException;

    public com.alnora.actatek.service.ACTAtekPortType getACTAtek(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
