/*
 * Builds a JFace TableViewer over a SWT table that shows a LogList as four columns: timestamp,
 * terminal serial, user ID and event. The static factory adds the columns and wires a content
 * provider that turns the LogList into its array of logs. It also wires a label provider that
 * renders each column from a Log, then sets the list as the viewer's input.
 */
package com.alnora.logviewer;

import com.alnora.agent.xsd.Log;

import java.text.SimpleDateFormat;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class LogTableFactory {

    /**
     * Column order here must match the column indexes handled in LogLabelProvider.getColumnText.
     */
    public static String columns[] = {
        "Timestamp", "TerminalSN", "User ID", "Event"
    };

    public LogTableFactory() {
        super();
    }

    public static TableViewer getTableViewer(
        Table table,
        LogList logs) {
        TableColumn timestampColumn = new TableColumn(table, SWT.LEFT);
        timestampColumn.setText(columns[0]);
        timestampColumn.setWidth(150);
        TableColumn terminalSnColumn = new TableColumn(table, SWT.LEFT);
        terminalSnColumn.setText(columns[1]);
        terminalSnColumn.setWidth(120);
        TableColumn userIdColumn = new TableColumn(table, SWT.LEFT);
        userIdColumn.setText(columns[2]);
        userIdColumn.setWidth(100);
        TableColumn eventColumn = new TableColumn(table, SWT.LEFT);
        eventColumn.setText(columns[3]);
        eventColumn.setWidth(50);

        table.setHeaderVisible(true);
        TableViewer tv = new TableViewer(table);
        // Hash lookup lets the viewer map a Log to its row quickly, which speeds up the per-log
        // add and remove calls made as logs arrive.
        tv.setUseHashlookup(true);
        tv.setColumnProperties(columns);

        tv.setContentProvider(new LogContentProvider());
        tv.setLabelProvider(new LogLabelProvider());
        tv.setInput(logs);
        // The LogList is also stored on the viewer under the key "logs", alongside being its
        // input.
        tv.setData("logs", logs);

        return tv;
    }

    /**
     * Supplies the table's rows: the input must be a LogList, and getElements copies its logs into
     * a new array each time the viewer asks.
     */
    public static class LogContentProvider
        implements IStructuredContentProvider {

        public LogContentProvider() {
            super();
        }

        public Object[] getElements(Object inputElement) {
            LogList l = (LogList) inputElement;
            return l.getLogs().toArray();
        }

        public void dispose() {
        }

        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

        }

    }

    /**
     * Renders each Log as the four column strings, reusing one date formatter per provider.
     */
    public static class LogLabelProvider implements ITableLabelProvider {
        SimpleDateFormat format = null;
        public LogLabelProvider() {
            super();
        	// The pattern gives year-month-day, 24-hour time to the second, then the time zone
        	// name.
        	format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
         */
        public Image getColumnImage(Object element, int columnIndex) {
            return null;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
         */
        public String getColumnText(Object element, int columnIndex) {
            Log info = (Log) element;
            switch (columnIndex) {
                case 0 :
                    // getTime converts the Log's Calendar to the Date that SimpleDateFormat needs.
                    return info.getTimestamp() == null ? null : format.format(info.getTimestamp().getTime());
                case 1 :
                    return info.getTerminalSN();
                case 2 :
                    return info.getUserID();
                case 3 :
                    // The event column shows the trigger's value string; unset fields show no text.
                    return info.getTrigger() == null ? null : info.getTrigger().getValue();
                default :
                    // No further columns exist, so other indexes get no text.
                    return null;
            }
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void addListener(ILabelProviderListener listener) {
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
         */
        public void dispose() {
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
         */
        public boolean isLabelProperty(Object element, String property) {
            // Returning true tells the viewer that any property change affects labels, so update
            // calls always relabel the row.
            return true;
        }

        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
         */
        public void removeListener(ILabelProviderListener listener) {
        }

    }

}
