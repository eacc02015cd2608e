/*
 * Shows logs in a SWT table. Rows are first loaded from a database query built by SQLHelper, then
 * live logs arrive through a LogAgentListener created for this viewer. Construction creates the
 * table and its viewer, fills a fresh unlimited LogList from the database and sets it as input,
 * and only then starts the listener, which appends to that same list from the UI thread.
 * setMaxRows trims the list and refreshes the viewer so dropped rows leave the table.
 */
package com.alnora.logviewer;

import com.alnora.agent.AgentProperties;
import com.alnora.agent.SQLHelper;
import com.alnora.agent.jdbc.JDBCPool;
import com.alnora.agent.xsd.EventType;
import com.alnora.agent.xsd.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Shows the logs stored in the database and the ones received from the agent.
 */
public class LogViewer
	extends Composite {
    private  Table table = null;
    private TableViewer tableviewer = null;
	/**
	 * Replaced on each initLogViewer call, which also resets the viewer's input to the new list.
	 */
	LogList list = null;
	LogAgentListener logListener = null;
    AgentProperties prop;

    public void setMaxRows(int rows) {
    	list.setMaxRows(rows);
    	// Refresh re-reads the list through the content provider so rows trimmed by the LogList
    	// disappear.
    	tableviewer.refresh();
    }
    
    public int getMaxRows() {
    	return list.getMaxRows();
    }
    
    public LogViewer(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    public void setAgentProperties(AgentProperties prop) {
        this.prop = prop;
    }

    /**
     * This method initializes this
     */
    private synchronized void initialize() {
        createTable();
        setLayout(new GridLayout());
        setSize(new Point(300, 200));

        // Only the constructor calls initialize, so no properties have been set yet and the shared
        // AgentProperties instance is used.
        if (prop == null) {
            prop = AgentProperties.getInstance();
        }
        
        // -1 loads every row with no limit.
        initLogViewer(prop, -1);

        try {
	        // Every LogViewer has a local listener to the log manager.
	        logListener = new LogAgentListener(this);
        } catch (Exception e) {
        	e.printStackTrace();
        	System.err.println("Cannot start Listener.  Agent not running?");
        }
    }

    /**
     * This method initializes table
     */
    private void createTable() {
        GridData tableData = new GridData();
        table = new Table(this, SWT.NONE);
        tableData.grabExcessHorizontalSpace = true;
        tableData.grabExcessVerticalSpace = true;
        tableData.horizontalAlignment = GridData.FILL;
        tableData.verticalAlignment = GridData.FILL;
        table.setLayoutData(tableData);

        // At this point list is still null, so the viewer starts without input until initLogViewer
        // sets it.
        tableviewer = LogTableFactory.getTableViewer(table, list);
    }

    public void initLogViewer(AgentProperties prop, int rowsize) {
        list = new LogList(null);
        list.setMaxRows(rowsize);
        SQLHelper sqlhelper = SQLHelper.getInstance(prop);
        String sql = sqlhelper.getSelectSQL();
        String[] fields = sqlhelper.getFieldsAsArray();
        JDBCPool pool = JDBCPool.getInstance(prop);
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            conn = pool.getConnection();
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                Log log = new Log();
				// i indexes fields by position and advances only for enabled columns, so fields
				// must list the enabled columns in the order checked below; for example, with only
				// timestamp and user ID set, fields[0] is the timestamp and fields[1] the user ID.
				int i = 0;
                if (sqlhelper.isTerminalSNSet) {
                    log.setTerminalSN(rs.getString(fields[i]));
                    i++;
                }
                if (sqlhelper.isLogIDSet) {
                    log.setLogID(rs.getLong(fields[i]));
                    i++;
                }
                if (sqlhelper.isTimestampSet) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(rs.getTimestamp(fields[i]).getTime());
                    log.setTimestamp(cal);
                    i++;
                }
                if (sqlhelper.isUserIDSet) {
                    log.setUserID(rs.getString(fields[i]));
                    i++;
                }
                if (sqlhelper.isTriggerSet) {
                    EventType eventType = EventType.fromString(rs.getString(fields[i]));
                    log.setTrigger(eventType);
                    i++;
                }
                // With the -1 limit from initialize, nothing is dropped while loading.
                list.addLogs(log);
            }

        } catch (SQLException e) {
            // A query failure is printed, and the rows read so far are still shown.
            e.printStackTrace();
        } finally {
            try {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (conn != null) pool.freeConnection(conn);
        }
        tableviewer.setInput(list);
        tableviewer.setData("logs", list);

    }
    
    public void updateAgentProperties(AgentProperties prop) {
        
       
    }

    /*
     * Get the raw SWT Table object.
     */
    public Table getTable() {
        return table;
    }
    
    /*
     * Get the Table Viewer object.  The Table Viewer contains
     * logic to synchronize objects between the table and displays.
     */
    public TableViewer getTableViewer() {
    	return tableviewer;
    }

}
