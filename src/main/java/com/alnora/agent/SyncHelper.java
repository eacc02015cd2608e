/*
 * Pulls the access logs from an ACTAtek device over its remote API, converts each entry into the
 * agent's own log type and stores it through LogHelper. Each entry's terminal serial, log ID and
 * store result go to the debug log. SyncThread runs one such pass on its own thread. Without an
 * api it connects and logs in by itself; otherwise it reuses the caller's api and session and logs
 * out only if asked, also when the sync fails. Logs are stored through the LogHelper of the
 * properties the thread was given, else the global ones. Failures inside the thread are logged,
 * not rethrown.
 */
package com.alnora.agent;

import com.alnora.actatek.service.ACTAtekLocator;
import com.alnora.actatek.service.ACTAtekPortType;
import com.alnora.actatek.xsd.Log;
import com.alnora.actatek.xsd.LogArray;

import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Log Synchronization Helper
 */
public class SyncHelper
{

    /**
     * Sync Thread Class
     */
    public static class SyncThread extends Thread
    {
        ACTAtekInfo info = null;

        /**
         * When null, run() opens its own connection and session from info instead of using this
         * one.
         */
        ACTAtekPortType api = null;

        long sessionID = -1;

        /**
         * Only read when api is set; false leaves the caller's session open after the sync.
         */
        boolean logoutAfter = true;
        
        AgentProperties prop;
        
        Logger logger;

        public SyncThread(ACTAtekInfo info)
        {
            super();
            this.info = info;
            this.logger = SysLogger.getLogger();
            this.prop = AgentProperties.getInstance();
        }
        
        public SyncThread(ACTAtekInfo info, AgentProperties p)
        {
            super();
            this.info = info;
            this.logger = SysLogger.getLogger(p);
            this.prop = p;
        }
        
        /**
         * Reuses a caller's connection and session; this(info) sets a logger that is then
         * replaced, so the last assignment decides which logger is used.
         */
        public SyncThread(ACTAtekInfo info, ACTAtekPortType api, long sessionID, boolean logoutAfter)
        {
            this(info);
            this.api = api;
            this.sessionID = sessionID;
            this.logoutAfter = logoutAfter;
            this.logger = SysLogger.getLogger();
        }

        public SyncThread(ACTAtekInfo info, ACTAtekPortType api, long sessionID, boolean logoutAfter,
                AgentProperties prop)
        {
            this(info);
            this.api = api;
            this.sessionID = sessionID;
            this.logoutAfter = logoutAfter;
            this.logger = SysLogger.getLogger(prop);
            this.prop = prop;
        }

// Overrides
        public void run()
        {
            logger.debug("SyncThread:run()...");

            try
            {
                if (api == null)
                {
                    syncACTAtek(info, prop);
                }
                else
                {
                    try
                    {
                        syncACTAtek(info, api, sessionID, prop);
                    }
                    finally
                    {
                        if (logoutAfter)
                        {
                            api.logout(sessionID);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure, including login or network errors, ends the thread here with only a
                // log entry.
                logger.error("Sync Error", e);
            }

            logger.debug("SyncThread:stop()...");
        }
    }

    /**
     * Synchronize Logs for ACTAtek device.
     * 
     * @param info
     * @throws Exception
     */
    public static void syncACTAtek(ACTAtekInfo info, AgentProperties p) throws Exception
    {
        ACTAtekLocator locator = new ACTAtekLocator();
        ACTAtekPortType api = locator.getACTAtek(new URL(info.protocol, info.ip, info.port, "/cgi-bin/rpcrouter"));

        long sessionID = api.login(info.admin, info.password);
        try
        {
            syncACTAtek(info, api, sessionID, p);
        }
        finally
        {
            api.logout(sessionID);
        }
    }

    public static void syncACTAtek(ACTAtekInfo info, ACTAtekPortType api, long sessionID) throws Exception
    {
        LogArray logs = api.getLogs(sessionID, null);
        Log[] log = logs.getLog();
        // Uses the global AgentProperties; the four-argument overload takes the properties
        // explicitly.
        LogHelper helper = LogHelper.getInstance(AgentProperties.getInstance());
        // A response with no entries stores nothing; the loop does not stop early when one store
        // returns false.
        if (log != null)
        {
            for (int i = 0; i < log.length; i++)
            {
                // Convert from ACTAtek Log object to Agent Log object
                com.alnora.agent.xsd.Log l = Converter.fromACTAtek(log[i]);
                // Log it to the database
                boolean b = helper.log(l);
                // Logging
                SysLogger.getLogger().debug(l.getTerminalSN() + ":" + l.getLogID());
                SysLogger.getLogger().debug(" => " + b);
            }
        }
    }
    
    public static void syncACTAtek(ACTAtekInfo info, ACTAtekPortType api, long sessionID, AgentProperties p) throws Exception
    {
        LogArray logs = api.getLogs(sessionID, null);
        Log[] log = logs.getLog();
        LogHelper helper = LogHelper.getInstance(p);
        if (log != null)
        {
            for (int i = 0; i < log.length; i++)
            {
                // Convert from ACTAtek Log object to Agent Log object
                com.alnora.agent.xsd.Log l = Converter.fromACTAtek(log[i]);
                // Log it to the database
                boolean b = helper.log(l);
                // Logging
                SysLogger.getLogger(p).debug(l.getTerminalSN() + ":" + l.getLogID());
                SysLogger.getLogger(p).debug(" => " + b);
            }
        }
    }
}
