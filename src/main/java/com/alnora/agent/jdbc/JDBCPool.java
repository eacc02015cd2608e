/*
 * Keeps one process-wide pool of JDBC connections built from the agent.jdbc.* properties. The
 * constructor loads the driver class from the classpath or, failing that, from files in a jdbc
 * directory, where it registers that driver instance itself. getConnection hands out an idle
 * connection after checking that it still answers metadata calls, or opens a new one while fewer
 * than poolsize are lent. freeConnection moves a connection back to the idle list, optionally
 * committing or rolling back. Connections move between the free and lent lists and are closed only
 * when a check, a commit or a rollback fails. The lending and returning methods are synchronised.
 */
package com.alnora.agent.jdbc;

import com.alnora.agent.AgentProperties;
import com.alnora.agent.SysLogger;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class JDBCPool
{
    /**
     * Singleton set on the first getInstance call; later calls ignore their properties argument.
     */
    static JDBCPool pool = null;
    AgentProperties prop;

    String driver = null;
    String url = null;
    String username = null;
    String password = null;
    
    /**
     * Cap on connections lent at once; idle connections in freeConnections are not counted.
     */
    int poolsize = 5;
    
    List freeConnections = null;
    List lentConnections = null;
    
    /**
     * Set only when the driver was loaded from the jdbc directory; newConnection then connects
     * through it instead of through DriverManager.
     */
    Driver driverInstance = null;
    
    Logger logger;

    private JDBCPool(AgentProperties p)
    {
        this.prop = p;
        this.logger = SysLogger.getLogger(prop);
        
        driver = prop.getProperty("agent.jdbc.driver");
        
        //If Driver Not Found In Classpath
        try
        {
            Class drvcls = Class.forName(this.driver);
            logger.info("Driver: " + drvcls);
        }
        catch (ClassNotFoundException e)
        {
            // Scan Extension Directory
            File f = new File("jdbc");
            // The relative jdbc directory is tried first; the install.dir system property is the
            // fallback base.
            if (!f.exists() || !f.isDirectory())
            {
                f = new File(System.getProperty("install.dir"),"jdbc");
                logger.info("User Dir = " + f.getAbsolutePath());
            }
            if (f.exists() && f.isDirectory())
            {
                // Every file in the directory, jar or not, goes onto the loader's search path.
                File[] jars = f.listFiles();
                URL[] urls = new URL[jars.length];
                logger.info("JDBC Driver Count: " + jars.length);
                for (int i=0; i<jars.length; i++)
                {
                    try
                    {
                        urls[i] = jars[i].toURL();
                    }
                    catch (Exception ex) 
                    {
                        urls[i] = null;
                    }
                    logger.info("URL: " + urls[i]);
                }
                ClassLoader loader = URLClassLoader.newInstance(urls);
                // Failures below are only logged, so construction continues with driverInstance
                // null and connections are attempted through DriverManager.
                try 
                {
                    Class drvcls = Class.forName(this.driver, true, loader);
                    logger.info("Driver: " + drvcls);
                    this.driverInstance = (Driver)drvcls.newInstance();
                    DriverManager.registerDriver(this.driverInstance);
                }
                catch (java.lang.ClassNotFoundException ex)
                {
                    logger.error(ex.getMessage(), ex);
                }
                catch (java.sql.SQLException ex) 
                {
                    logger.error(ex.getMessage(), ex);
                }
                catch (InstantiationException ex) 
                {
                    logger.error(ex.getMessage(), ex);
                }
                catch (IllegalAccessException ex) 
                {
                    logger.error(ex.getMessage(), ex);
                }
                
                
            }
            else
            {
                logger.info("No jdbc drivers directory");
            }
        }
        
        url = prop.getProperty("agent.jdbc.url");
        username = prop.getProperty("agent.jdbc.username");
        password = prop.getProperty("agent.jdbc.password");
        
        String ps = prop.getProperty("agent.jdbc.poolsize");
        // A missing or blank poolsize keeps the default of 5; a non-numeric value makes parseInt
        // throw and construction fail.
        if ((ps != null) && (ps.trim().length()>0))
        {
            poolsize = Integer.parseInt(ps);
        }
        
        freeConnections = new LinkedList();
        lentConnections = new LinkedList();
    }

    /**
     * Synchronised so that concurrent first calls build only one pool.
     */
    public static synchronized JDBCPool getInstance(AgentProperties prop)
    {
        if (pool == null)
        {
            pool = new JDBCPool(prop);
        }
        return pool;
    }

    private Connection newConnection() throws SQLException
    {
        logger.debug("JDBCPool: Creating New Connection");
        Connection c = null;
        Properties p = new Properties();
        // With a non-blank username the credentials go into the connect properties or the
        // DriverManager call; otherwise an empty Properties or the URL alone is used.
        if (this.username != null && this.username.trim().length() !=0)
        {
            if (driverInstance != null)
            {
                p.setProperty("user", this.username);
                if (this.password != null)
                {
                    p.setProperty("password", this.password);
                }
                c = this.driverInstance.connect(this.url, p);
            }
            else
            {
                c = DriverManager.getConnection(url, this.username, this.password);
            }
        }
        else
        {
            if (this.driverInstance != null)
            {
                c = this.driverInstance.connect(this.url,p);
            }
            else
            {
                c = DriverManager.getConnection(url);
            }
        }
        logger.debug("JDBCPool: Connection Obtained");
        return c;
    }

    /**
     * Errors from close are ignored because the connection is being discarded anyway.
     */
    private void forceClose(Connection c)
    {
        try
        {
            c.close();
        }
        catch (Exception e)
        {
        }
        return;
    }

    public synchronized Connection getConnection() throws SQLException
    {
        logger.debug("JDBCPool: Getting Connection");

        // Check for connections in free list
        Connection c = null;

        // Idle connections are tried oldest first. Each one leaves the free list before the check,
        // so a failed one is closed and dropped rather than returned.
        while (!freeConnections.isEmpty())
        {
            // Verify Connection
            c = (Connection)freeConnections.iterator().next();
            freeConnections.remove(c);

            try
            {
                // Two metadata calls serve as a liveness probe; any SQLException marks the
                // connection dead.
                c.getMetaData().getDatabaseProductName();
                c.getMetaData().getDatabaseProductVersion();

                // Move to In-Use list
                lentConnections.add(c);

                // Connection Good to Return
                break;
            }
            catch (SQLException ex)
            {
                logger.debug("JDBCPool: QA Connection: " + ex.getMessage());
                
                // Close & Continue
                forceClose(c);
                c = null;
                continue;
            }
        }

        if (c == null)
        {
            // Create New Connection if not all in use
            if (lentConnections.size() >= poolsize)
            {
                logger.debug("JDBCPool: Connection Pool Empty!");
                return null;
            }
            // An exception from newConnection propagates before the list is touched, so the lent
            // count stays unchanged.
            c = newConnection();
            // Add to In-Use list
            lentConnections.add(c);
        }

        logger.debug("JDBCPool: Obtained Connection from Pool");
        return c;
    }

    /**
     * Returns false when the commit or rollback fails; that connection is then closed, not kept.
     */
    public synchronized boolean freeConnection(Connection c, boolean commit)
    {
        try
        {
            // Connections not handed out by this pool, or already freed, are only logged and left
            // alone.
            if ((c != null) && lentConnections.contains(c))
            {
                lentConnections.remove(c);
                freeConnections.add(c);
                
                if (commit)
                {
                    c.commit();
                }
                else
                {
                    c.rollback();
                }
                return true;
            }
            else
            {
                logger.error("Unknown Connection!");
            }
        }
        catch (SQLException e)
        {
            logger.error(e.getMessage(), e);
            freeConnections.remove(c);
            forceClose(c);
        }
        return false;
    }
    
    /**
     * Returns the connection to the idle list without commit or rollback.
     */
    public synchronized void freeConnection(Connection c)
    {
        if ((c != null) && lentConnections.contains(c))
        {
            lentConnections.remove(c);
            freeConnections.add(c);
        }
        else
        {
            logger.error("Unknown Connection!");
        }
    }

} // end of class JDBCPool
