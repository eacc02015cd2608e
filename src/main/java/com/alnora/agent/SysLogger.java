/*
 * Gives the agent a shared log4j Logger named after SysLogger and configures log4j from whatever
 * Properties end up in the static prop field. The static block loads three bundled property sets
 * (file, nt, stdout) from the classpath, and setLevel changes the root level at run time. The
 * getLogger overloads share the cached logger and prop, so which overload runs first decides which
 * properties, if any, are applied.
 */
package com.alnora.agent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class SysLogger
{
    private static Logger logger = null;
    public static Properties prop = null;
    public static Properties file;
    public static Properties nt;
    public static Properties stdout;

    static String fileProperties = "/com/alnora/agent/info_file.properties";
    static String ntProperties = "/com/alnora/agent/info_nt.properties";
    static String stdoutProperties = "/com/alnora/agent/info_stdout.properties";

    static
    {
        try
        {
            file = new Properties();
            try (InputStream in = SysLogger.class.getResourceAsStream(fileProperties)) { file.load(in); }
            nt = new Properties();
            try (InputStream in = SysLogger.class.getResourceAsStream(ntProperties)) { nt.load(in); }
            stdout = new Properties();
            try (InputStream in = SysLogger.class.getResourceAsStream(stdoutProperties)) { stdout.load(in); }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Creates the cached logger on first use and configures log4j from prop, which is filled from
     * AgentProperties when it was not set before.
     */
    public synchronized static Logger getLogger()
    {
        if (logger == null)
        {
            logger = LogManager.getLogger(SysLogger.class);
            if (prop == null)
            {
                prop = AgentProperties.getInstance();
            }
            PropertyConfigurator.configure(prop);
        }
        return logger;
    }

    public static void setLevel(int level)
    {
        Category c = Category.getRoot();
        // This message is logged before the change, so it appears only if the old root level
        // allows INFO.
        c.info("Setting Log Level: " + level);
        // Maps 0 to OFF, 2 to INFO and 3 to DEBUG; every other value, including -1 and 1, gives
        // ERROR.
        switch (level)
        {
        case 0:
            c.setLevel(Level.OFF);
            break;
        case 2:
            c.setLevel(Level.INFO);
            break;
        case 3:
            c.setLevel(Level.DEBUG);
            break;
        case -1:
        default:
            c.setLevel(Level.ERROR);
            break;
        }
    }

    /**
     * Returns a logger for cls, configuring log4j from AgentProperties only when no properties
     * were set before.
     */
    public synchronized static Logger getLogger(Class cls)
    {
        if (prop == null)
        {
            prop = AgentProperties.getInstance();
            PropertyConfigurator.configure(prop);
        }
        return LogManager.getLogger(cls);
    }

    /**
     * The argument is used only if this call creates the logger while prop is still null;
     * otherwise p is ignored.
     */
    public synchronized static Logger getLogger(Properties p)
    {
        if (logger == null)
        {
            logger = LogManager.getLogger(SysLogger.class);
            if (prop == null)
            {
                prop = p;
                PropertyConfigurator.configure(prop);
            }
        }
        return logger;
    }

    /**
     * Like getLogger(Class), but the given p is applied when prop is still null.
     */
    public synchronized static Logger getLogger(Class cls, Properties p)
    {
        if (prop == null)
        {
            prop = p;
            PropertyConfigurator.configure(prop);
        }
        return LogManager.getLogger(cls);
    }
}
