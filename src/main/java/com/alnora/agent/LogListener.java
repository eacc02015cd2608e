/*
 * Callback for each log; an exception thrown by it removes the listener.
 */
package com.alnora.agent;

import com.alnora.agent.xsd.Log;

public interface LogListener {
	public void incomingLog(Log log) throws Exception;
}
