/*
 * Creates one logged-in APIWrapper per terminal IP and caches it, so the login in the wrapper's
 * constructor runs only on the first lookup for that IP.
 */
package com.alnora.agent;

import com.alnora.actatek.service.ACTAtekLocator;
import com.alnora.actatek.service.ACTAtekPortType;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;

import javax.xml.rpc.ServiceException;

public class APIUtil {
	/**
	 * Keyed by IP alone, so a later lookup with the same IP returns the first wrapper whatever its
	 * port, protocol or credentials.
	 */
	static HashMap cachedAPI=new HashMap();
	
	public static APIWrapper getAPI(ACTAtekInfo actatek) throws MalformedURLException, ServiceException, RemoteException{			
		APIWrapper apiwrapper=(APIWrapper)cachedAPI.get(actatek.ip);
		
		if (apiwrapper==null){
			URL url=new URL(actatek.protocol,actatek.ip,actatek.port,"/cgi-bin/rpcrouter");
			ACTAtekLocator locator=new ACTAtekLocator();
			ACTAtekPortType api=locator.getACTAtek(url);

			apiwrapper=new APIWrapper(api,actatek.admin,actatek.password);
			cachedAPI.put(actatek.ip,apiwrapper);
		}

		return apiwrapper;
	}
}
