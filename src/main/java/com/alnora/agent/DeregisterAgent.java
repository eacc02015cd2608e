/*
 * Standalone entry point. It loads the shared configuration, logs at INFO to stdout, asks
 * Registration to deregister this agent's IP from each configured terminal, logs any that fail,
 * and exits; exceptions escape main.
 */
package com.alnora.agent;

import java.util.Iterator;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class DeregisterAgent {
	private static Logger logger = null;

	public static void main(String[] arg) throws Exception {
		AgentProperties prop = AgentProperties.getInstance();

		Properties log4jconf = SysLogger.stdout;
			
		logger = SysLogger.getLogger(DeregisterAgent.class,log4jconf);
		
		logger.setLevel(Level.INFO);

		logger.info("Deregistering Agent...");
		
		// Each terminal is tried even if an earlier one failed.
		Iterator i=prop.getACTAteks().iterator();
		while(i.hasNext()){
			ACTAtekInfo actatek=(ACTAtekInfo)i.next();
			
			logger.info("Deregistering "+actatek.ip);
		
			if (!Registration.deregister(prop.getProperty(AgentProperties.IP), actatek,prop))
				logger.info("Deregistration ("+actatek.ip+") failed, maybe already registered!");
		}
		
		logger.info("Exit Deregistration");
		System.exit(0);
	} 
}
