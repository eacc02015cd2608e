/*
 * Copies the terminal serial, log ID, timestamp, user ID and trigger between the agent's and the
 * terminal's generated Log types. The trigger is mapped through its value string, so both
 * EventType types must share values.
 */
package com.alnora.agent;

import com.alnora.actatek.xsd.EventType;
import com.alnora.actatek.xsd.Log;

public class Converter {
	public static Log fromAgent(com.alnora.agent.xsd.Log log){
		Log result=new Log();
	
		result.setTerminalSN(log.getTerminalSN());
		result.setLogID(log.getLogID());
		result.setTimestamp(log.getTimestamp());
		result.setUserID(log.getUserID());		
		// A null trigger throws NullPointerException.
		result.setTrigger(EventType.fromValue(log.getTrigger().getValue()));

		return result;
	}
	
	public static com.alnora.agent.xsd.Log fromACTAtek(Log log){
		com.alnora.agent.xsd.Log result=new com.alnora.agent.xsd.Log();
		
		result.setTerminalSN(log.getTerminalSN());
		result.setLogID(log.getLogID());
		result.setTimestamp(log.getTimestamp());
		result.setUserID(log.getUserID());		
		result.setTrigger(com.alnora.agent.xsd.EventType.fromValue(log.getTrigger().getValue()));
		
		return result;
	}
}
