/*
 * Holds logs in arrival order and, when a positive row limit is set, keeps at most that many by
 * dropping from the front, with cursize mirroring the list's size.
 */
package com.alnora.logviewer;

import com.alnora.agent.xsd.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * A list of logs with an optional maximum number of rows.
 */
public class LogList {
    private List list = new ArrayList();
    private HashSet changed = new HashSet();
    /**
     * A value below one means no limit, and it stays -1 until setMaxRows is called.
     */
    private int rowsize = -1;
    private int cursize = 0;

    public LogList(Iterator i) {
        if (i != null) {
            while (i.hasNext()) {
                list.add(i.next());
                cursize++;
            }
        }
    }

    public List getLogs() {
        return list;
    }

    public Log addLogs(Log info) {
        if (rowsize <= 0) {
            list.add(info);
            cursize++;
            return null;
        }
        Log rem = null;
        // Example: with rowsize 3 and three logs held, adding a fourth removes and returns the
        // oldest, so the count stays 3.
        if (cursize >= rowsize) {
            rem = (Log) list.get(0);
            list.remove(rem);
            cursize--;
        }
        list.add(info);
        cursize++;
        return rem;

    }
    
    public void removeLogs(Log info) {
    	if (list.remove(info)) {
    		cursize--;
    	}
    }
    
    public void setMaxRows(int rows) {
    	// Example: rows 2 with five logs held removes the first three.
    	if (rows > 0 && cursize > rows) {
    		int diff = cursize - rows;
    		for (int i = 0; i < diff; i++){
    			list.remove(0);
    			cursize--;
    		}
    	}
    	rowsize = rows;
    }
    
    public int getMaxRows() {
    	return rowsize;
    }

}
