/*
 * Bridges log delivery over Java RMI to the SWT table of a LogViewer. On construction it binds a
 * remote listener object in the RMI registry, looks up the LogHelper service and registers with
 * it, then starts a 200 ms timer on the display. Logs passed to incomingLog are buffered in a
 * shared pending list under this object's monitor. Each timer tick of updateUI swaps that buffer
 * out, appends its logs to the viewer's LogList and table, and reschedules itself until the table
 * or display is disposed or fini is called.
 */
package com.alnora.logviewer;

import com.alnora.agent.LogListener;
import com.alnora.agent.remote.LogHelperRemote;
import com.alnora.agent.remote.LogListenerRemote;
import com.alnora.agent.remote.LogListenerRemoteImpl;
import com.alnora.agent.xsd.Log;

import java.rmi.Naming;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Receives logs from the agent over RMI and periodically adds them to the viewer's table.
 */
public class LogAgentListener
	implements LogListener {
	public static String REMOTE_NAME = "//localhost/LogAgentListener";
	public LogListenerRemote myremote = null;
	public LogHelperRemote remoteHelper = null;
	public LogViewer viewer = null;
	public List pending = null;
	public Runnable updateUIRunnable = null;
	/**
	 * Cleared by fini so the next scheduled updateUI returns without rescheduling, which ends the
	 * polling loop.
	 */
	private boolean updateUIRequired = true;

	public LogAgentListener(LogViewer viewer) throws Exception {
		super();
		this.viewer = viewer;
		updateUIRunnable = new Runnable() {
			public void run() {
				updateUI();
			}
		};
		init();
	}

	public void init() throws Exception {
		try {
			// Bind my remote listener implementation in the registry.
			try {
				LogListenerRemoteImpl obj = new LogListenerRemoteImpl(this);
				// A bind failure is only printed, and the lookup of the same name below then
				// decides whether init fails.
				Naming.rebind(REMOTE_NAME, obj); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Get a helper remote to add my remote listener implementation.
			remoteHelper =
				(LogHelperRemote) Naming.lookup(LogHelperRemote.REMOTE_NAME);
			// Look up my remote.
			myremote =
				(LogListenerRemote) Naming.lookup(REMOTE_NAME);
			// Add my remote a listener to the logmanager.
			remoteHelper.addLogListener(myremote);
			updateUIRequired = true;
			// timerExec runs updateUIRunnable on the display's UI thread after 200 ms, so the
			// table is touched only from there.
			viewer.getDisplay().timerExec(200, updateUIRunnable);
		} catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
			throw e;
		}
	}
	
	public void fini() {
		try {
			updateUIRequired = false;
			remoteHelper.removeLogListener(myremote);
			Naming.unbind(REMOTE_NAME); 
		} catch (Exception e) {
			System.out.println("Exception: " + e.getMessage());
			e.printStackTrace();
		} 
	}
	
	public Runnable getUpdateRunnable() {
		return updateUIRunnable;
	}

	public synchronized void updateUI() {
		if (! updateUIRequired)
			return;
		TableViewer tv = viewer.getTableViewer();
		Table table = tv.getTable();
		// Make sure table is not disposed.
		// If it's disposed, terminate listen to logs.
		if (table.isDisposed()){
			fini();
			return;
		}
		// Takes the whole buffer in one synchronized swap; null means nothing arrived since the
		// last tick, so only rescheduling happens.
		List pend = flushPendingLogs();
		if (pend != null) {
			LogList logs = (LogList)tv.getInput();
			Iterator i = pend.iterator();
			while (i.hasNext()){
				Log log = (Log)i.next();
				// With a row limit set, the LogList drops its oldest entry to make room and
				// returns it, and removing that entry from the viewer keeps the table matching the
				// list.
				Log removedLog = logs.addLogs(log);
				tv.add(log);
				if (removedLog != null) {
					tv.remove(removedLog);
				}
			}
			
			// Scroll down the view to show the new additions...
			TableItem[] items = table.getItems();
			if (items != null && items.length >0){
				int last = items.length - 1;
				table.showItem(items[last]);
			}
		}
		
		Display display = table.getDisplay();
		if (! display.isDisposed()) {
			// The display is not disposed so run again in another 200milsec
			display.timerExec(200, updateUIRunnable);				
		} else {
			// The display is disposed so terminate listening to logs.
			fini();
		}
	}
	
	public synchronized List flushPendingLogs()  {
		// Handing back the list and nulling the field makes incomingLog start a fresh buffer, so
		// each buffered log is flushed once.
		List mypending = this.pending;
		pending = null;
		return mypending;
	}
	
	public void incomingLog(Log log) throws Exception {
		synchronized (this) {
			if (pending == null) 
				pending = new ArrayList();		
			pending.add(log);
		}
	}
}
