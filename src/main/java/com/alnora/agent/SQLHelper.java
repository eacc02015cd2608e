/*
 * Maps log records onto a configured database table, building INSERT, SELECT, UPDATE and
 * duplicate-check SQL from mapping.* properties and binding Log values to the placeholders. Six
 * optional columns are each enabled when their property is non-blank; the flags and the column
 * count are fixed in the constructor. getFields, getFieldsAsArray, getParameterList,
 * getUpdatePhotoSQL and prepareStatement all walk those flags in the same order (terminal SN, log
 * ID, timestamp, user ID, trigger, photo), which keeps column lists and parameter positions
 * aligned. When agent.jdbc.url is blank, JDBC is disabled and insert, updatePhoto, createTable and
 * isTableExist return true without touching a database. One shared instance comes from
 * getInstance, and connections borrowed from JDBCPool are handed back in finally blocks.
 */
package com.alnora.agent;

import com.alnora.agent.jdbc.JDBCPool;
import com.alnora.agent.xsd.Log;
import com.alnora.agent.xsd.PhotoPart;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class SQLHelper {
    
    /**
     * Built once by getInstance from the first properties passed in.
     */
    private static SQLHelper singleton;
    
    /**
     * Null when JDBC is disabled; every database method tests ignoreSQLHelper or pool before using
     * it.
     */
    JDBCPool pool;  // DATABASE CONNECTION POOL
    Logger logger;  // TO LOG TO FILE
    
    /**
     * Number of mapped columns, equal to the INSERT placeholder count and to the length of
     * getFieldsAsArray.
     */
    int size;
    AgentProperties prop;
    
    // Allow Users to specify if they like to use JDBC or not
    public boolean ignoreSQLHelper = true;
    /**
     * These six flags are set once in the constructor and decide which columns every SQL builder
     * includes.
     */
    public boolean isTerminalSNSet;
    public boolean isLogIDSet;
    public boolean isTimestampSet;
    public boolean isUserIDSet;
    public boolean isTriggerSet;
    public boolean isPhotoSet;
    
    /**
     * A property that is absent, empty or only whitespace counts as unset.
     */
    private boolean checkIsSet(String field){
        String p = prop.getProperty(field);
        if(p!=null){
            p = p.trim();
            if(p.length()!=0){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Uses the same test as checkIsSet, so a column whose flag is true always has a non-null name
     * here.
     */
    public String getFieldName(String field){
        String p = prop.getProperty(field);
        if(p!=null){
            p = p.trim();
            if(p.length()!=0){
                return p;
            }
        }
        return null;
    }
    
    /**
     * With terminalSN=SN, timestamp=TS and photo=PIC mapped, this gives "SN,TS,PIC"; with nothing
     * mapped it is an empty string.
     */
    private String getFields(){
        StringBuffer s = new StringBuffer();
        boolean first = true;
        if(isTerminalSNSet){
            s.append(getFieldName("mapping.field.terminalSN"));
            first = false;
        }
        if(isLogIDSet) {
            if(!first) s.append(",");
            s.append(getFieldName("mapping.field.logID"));
            first = false;
        }
        if(isTimestampSet) {
            if(!first) s.append(",");
            s.append(getFieldName("mapping.field.timestamp"));
            first = false;
        }
        if(isUserIDSet) {
            if(!first) s.append(",");
            s.append(getFieldName("mapping.field.userID"));
            first = false;
        }
        if(isTriggerSet) {
            if(!first) s.append(",");
            s.append(getFieldName("mapping.field.trigger"));
            first = false;
        }
        if(isPhotoSet) {
            if(!first) s.append(",");
            s.append(getFieldName("mapping.field.photo"));
            first = false;
        }
        return s.toString();
    }

    public String[] getFieldsAsArray(){
        // Sized by size, which counts the same six flags, so every slot is filled in the same
        // order as getFields.
        String[] result = new String[getParameters()]; 
        int i = 0;
        if(isTerminalSNSet){
            result[i++] = getFieldName("mapping.field.terminalSN");
        }
        if(isLogIDSet) {
            result[i++] = getFieldName("mapping.field.logID");
        }
        if(isTimestampSet) {
            result[i++] = getFieldName("mapping.field.timestamp");
        }
        if(isUserIDSet) {
            result[i++] = getFieldName("mapping.field.userID");
        }
        if(isTriggerSet) {
            result[i++] = getFieldName("mapping.field.trigger");
        }
        if(isPhotoSet) {
            result[i++] = getFieldName("mapping.field.photo");
        }
        return result;        
    }

    /**
     * One "?" per mapped column, so three mapped columns give "?,?,?".
     */
    private String getParameterList(){
        StringBuffer s = new StringBuffer();
        boolean first = true;
        if(isTerminalSNSet){
            s.append("?");
            first = false;
        }
        if(isLogIDSet) {
            if(!first) s.append(",");
            s.append("?");
            first = false;
        }
        if(isTimestampSet) {
            if(!first) s.append(",");
            s.append("?");
            first = false;
        }
        if(isUserIDSet) {
            if(!first) s.append(",");
            s.append("?");
            first = false;
        }
        if(isTriggerSet) {
            if(!first) s.append(",");
            s.append("?");
            first = false;
        }
        if(isPhotoSet) {
            if(!first) s.append(",");
            s.append("?");
            first = false;
        }
        return s.toString();
    }

    private SQLHelper(AgentProperties p) {
        this.prop = p;
        
        // Set fields(columns) whether they are used or not
        isTerminalSNSet = checkIsSet("mapping.field.terminalSN");
        isLogIDSet = checkIsSet("mapping.field.logID");
        isUserIDSet =checkIsSet("mapping.field.userID");
        isTimestampSet = checkIsSet("mapping.field.timestamp");
        isTriggerSet = checkIsSet("mapping.field.trigger");
        isPhotoSet = checkIsSet("mapping.field.photo");
        // A blank JDBC URL switches the whole helper into no-op mode.
        ignoreSQLHelper = !checkIsSet("agent.jdbc.url");
        
        this.size = 0;
        if(isTerminalSNSet)this.size++;
        if(isLogIDSet)this.size++;
        if(isUserIDSet)this.size++;
        if(isTimestampSet)this.size++;
        if(isTriggerSet)this.size++;
        if(isPhotoSet)this.size++;

        // The pool is only created when JDBC is on, so pool stays null otherwise.
        if(!ignoreSQLHelper) {
            pool = JDBCPool.getInstance(prop);
        }

        this.logger = SysLogger.getLogger(SQLHelper.class, p);
    }
    
    /**
     * Synchronized so that concurrent first calls build a single instance; the properties of any
     * later call are ignored.
     */
    public synchronized static SQLHelper getInstance(AgentProperties p) {
        if(singleton == null) singleton = new SQLHelper(p);
        return singleton;
    }
    
    /**
     * With table LOGS and the example columns, this gives "INSERT INTO LOGS (SN,TS,PIC) VALUES
     * (?,?,?)". A blank mapping.table yields null from getFieldName, which StringBuffer appends as
     * the text "null".
     */
    public String getInsertSQL() {
        StringBuffer sql = new StringBuffer("INSERT INTO ");
        sql.append(getFieldName("mapping.table"));
        sql.append(" (");
        sql.append(getFields());
        sql.append(") VALUES (");
        sql.append(getParameterList());
        sql.append(")");
        return sql.toString();
    }

    public String getCreateSQL() {
        if(checkIsSet("sql.create.table")) return getFieldName("sql.create.table");
        return null;
    }

    /**
     * No WHERE clause here; isTableExist appends one.
     */
    public String getSelectSQL() {
        StringBuffer sql = new StringBuffer("SELECT ");
        sql.append(getFields());
        sql.append(" FROM ");
        sql.append(getFieldName("mapping.table"));
        return sql.toString();
    }

    public int getParameters() {
        return size;
    }
    
    public void prepareStatement(PreparedStatement ps, Log log) throws SQLException {
        // JDBC parameter indices start at 1.
        prepareStatement(ps, log, 1);
    }
        
    public void prepareStatement(PreparedStatement ps, Log log, int fromIdx) throws SQLException {
        prepareStatement(ps, log, fromIdx, true);
    }

    // Binds the mapped fields from fromIdx on; the photo column only when includePhoto is set
    private void prepareStatement(PreparedStatement ps, Log log, int fromIdx, boolean includePhoto) throws SQLException {
        // j moves forward once per bound column, so each value lands on the placeholder its column
        // holds in the SQL.
        int j = fromIdx;

        if(isTerminalSNSet) ps.setString(j++, log.getTerminalSN());
        // The log ID is narrowed to int by the cast before binding.
        if(isLogIDSet) ps.setInt(j++, (int)log.getLogID());
        // Converts the log's timestamp to epoch milliseconds for a SQL Timestamp; a null timestamp
        // throws NullPointerException.
        if(isTimestampSet) ps.setTimestamp(j++, new Timestamp(log.getTimestamp().getTime().getTime()));
        if(isUserIDSet) ps.setString(j++, log.getUserID());
        if(isTriggerSet) ps.setString(j++, log.getTrigger().getValue());
        if(isPhotoSet && includePhoto){
            PhotoPart pp = log.getPhotoPart();
            // A missing photo still binds null, so the number of bound parameters matches the
            // placeholders.
            if(pp != null && pp.getPhotoData() != null) ps.setBytes(j++, pp.getPhotoData());
            else ps.setString(j++, null);
        }
    }
    
    public boolean insert(Log log) {
        logger.debug("Entering INSERT");
        if(ignoreSQLHelper) return true;
        Connection conn = null;
        boolean success = true;
        PreparedStatement ps = null;
        try{
            if(pool != null) {
                conn = pool.getConnection();
                // checkExistence returns true when no matching row was found or the check could
                // not run, and only then is the row inserted.
                if(checkExistence(conn, log)){
                    ps = conn.prepareStatement(getInsertSQL());
                    prepareStatement(ps, log);
                    ps.execute();
                    // The statement is closed again in finally through closeStatement, which is
                    // harmless on a closed JDBC statement.
                    ps.close();
                } else {
                    logger.debug("Skipping Duplicates!");
                }
            }
        } catch(SQLException e) {
            // Only SQLException turns the result to false; runtime exceptions propagate after the
            // finally block.
            logger.error("LOG ERROR: " + e.getMessage());
            success = false;
        } finally {
            if (pool != null) {
                closeStatement(ps);
                pool.freeConnection(conn);
            }
        }
        return success;
    }

    /**
     * Returns false only when a row with the same terminal SN, user ID and timestamp already
     * exists. All three columns must be mapped for the query to run; otherwise it returns true.
     * For example, a count of 2 gives false, and a count of 0 gives true.
     */
    private boolean checkExistence(Connection conn, Log log) {
        boolean flag = true;
        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            if(isUserIDSet && isTimestampSet && isTerminalSNSet){
                StringBuffer sql = new StringBuffer();
                sql.append("SELECT count(*) FROM ");
                sql.append(getFieldName("mapping.table"));
                sql.append(" WHERE ");
                sql.append(getFieldName("mapping.field.terminalSN"));
                sql.append("=? AND ");
                sql.append(getFieldName("mapping.field.userID"));
                sql.append("=? AND ");
                sql.append(getFieldName("mapping.field.timestamp"));
                sql.append("=? ");
                logger.debug(sql.toString());
                ps = conn.prepareStatement(sql.toString());
                ps.setString(1, log.getTerminalSN());
                ps.setString(2, log.getUserID());
                ps.setTimestamp(3, new Timestamp(log.getTimestamp().getTime().getTime()));
                rs = ps.executeQuery();
                if(rs.next()) {
                    int x = rs.getInt(1);
                    logger.debug("Result: " + x);
                    flag = x > 0 ? false : true;
                } else {
                    flag = true;
                }
            }
        } catch (Exception e) {
            logger.debug(e.toString());
            flag = true;
        } finally {
            try {
                if(rs != null) rs.close();
            } catch (SQLException e) {
                logger.debug(e.toString());
            }
            try {
                if(ps != null) ps.close();
            } catch (SQLException e) {
                logger.debug(e.toString());
            }
        }
        return flag;
    }
    
    /**
     * Fills the photo column of a row already inserted, finding it by the other mapped columns.
     */
    public boolean updatePhoto(Log log, byte[] photo) {
        logger.debug("Entering updatePhoto...");
        if(ignoreSQLHelper) return true;
        if(!isPhotoSet) return true;
        Connection conn = null;
        boolean success = true;
        PreparedStatement ps = null;
        try{
            if(pool != null) {
                conn = pool.getConnection();
                ps = conn.prepareStatement(getUpdatePhotoSQL());
                // The photo takes index 1 and the WHERE values start at 2, with the photo left
                // out. With SN, TS and PIC mapped, the SQL is "UPDATE LOGS SET PIC = ? WHERE SN =
                // ? AND TS = ?", binding the photo, then SN, then TS.
                ps.setBytes(1, photo);
                prepareStatement(ps, log, 2, false);
                ps.execute();
                ps.close();
            }
        } catch(SQLException e) {
            logger.error("LOG ERROR: " + e.getMessage());
            success = false;
        } finally {
            if (pool != null) {
                closeStatement(ps);
                pool.freeConnection(conn);
            }
        }
        return success;
    }
    
    public String getUpdatePhotoSQL() {
        logger.debug("Entering getUpdatePhotoSQL...");
        // Returns null when no photo column is mapped; updatePhoto returns early in that case
        // before calling this.
        if(!isPhotoSet) return null;
        StringBuffer sql = new StringBuffer("UPDATE ");
        sql.append(getFieldName("mapping.table"));
        sql.append(" SET ");
        sql.append(getFieldName("mapping.field.photo"));
        sql.append(" = ?");
        sql.append(" WHERE ");
        boolean and = false;
        if(isTerminalSNSet) { 
            sql.append(getFieldName("mapping.field.terminalSN"));
            sql.append(" = ?");
            and = true;
        }
        if(isLogIDSet) {
            if(and) sql.append(" AND ");
            sql.append(getFieldName("mapping.field.logID"));
            sql.append(" = ?");
            and = true;
        }
        if(isTimestampSet) {
            if (and) sql.append(" AND ");
            sql.append(getFieldName("mapping.field.timestamp"));
            sql.append(" = ?");
            and = true;
        }
        if(isUserIDSet) {
            if(and) sql.append(" AND ");
            sql.append(getFieldName("mapping.field.userID"));
            sql.append(" = ?");
            and = true;
        }
        if(isTriggerSet) {
            if(and) sql.append(" AND ");
            sql.append(getFieldName("mapping.field.trigger"));
            sql.append(" = ?");
            and = true;
        }
        logger.info("SQL:" + sql.toString());
        return sql.toString();
    }
    
    // Close a statement, logging any error
    private void closeStatement(Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception e) {
                logger.error("LOG ERROR: " + e.getMessage());
            }
        }
    }
    
    /**
     * Returns false when no sql.create.table statement is configured; the configured text is run
     * as it stands.
     */
    public boolean createTable(){
        if(ignoreSQLHelper) return true;
        if (pool == null) return false;
        logger.debug("Creating Table " + getFieldName("mapping.table"));
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = pool.getConnection();
            String createSQL = getCreateSQL();
            // This early return still runs the finally block, so the borrowed connection is handed
            // back.
            if (createSQL == null) return false;
            stmt = conn.prepareStatement(createSQL);
            stmt.execute();
            stmt.close();
            return true;
        } catch (SQLException e) {
            logger.error("Create Table: "+Agent.cause(e));
            return false;
        } finally {
            closeStatement(stmt);
            if (conn != null) pool.freeConnection(conn);
        }
    }
    
    public boolean isTableExist() {
        logger.debug("Entering isTableExist");
        if (ignoreSQLHelper) return true;
        if (pool == null) return false;
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = pool.getConnection();
            // WHERE 0=1 matches no rows, so "SELECT SN,TS,PIC FROM LOGS WHERE 0=1" only tests that
            // the table and mapped columns exist; any SQLException gives false.
            String selectSQL = getSelectSQL().concat(" WHERE 0=1");
            logger.debug("Check Database Table: "+selectSQL);
            if (selectSQL == null) return false;
            stmt = conn.prepareStatement(selectSQL);
            stmt.execute();
            stmt.close();
            return true;
        } catch (SQLException e) {
            logger.warn("Check Database Table: "+Agent.cause(e));
            return false;
        } finally {
            logger.debug("Leaving isTableExist");
            closeStatement(stmt);
            if (conn != null) pool.freeConnection(conn);
        }
    }
}
