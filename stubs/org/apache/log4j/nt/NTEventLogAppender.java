/*
 * Stand-in for log4j's NTEventLogAppender (the Windows event log, whose native library does not
 * load off Windows). It writes each event, with its source, to the file ntevent.log in the
 * working directory. Only the README's -n command puts it before log4j on the class path.
 */
package org.apache.log4j.nt;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class NTEventLogAppender extends AppenderSkeleton {
	private String source;

	public void setSource(String source) {
		this.source = source;
	}

	protected void append(LoggingEvent event) {
		try (PrintWriter out = new PrintWriter(new FileWriter("ntevent.log", true))) {
			out.println(source + " " + event.getLevel() + " " + layout.format(event));
		} catch (IOException e) {
			errorHandler.error("Cannot write ntevent.log", e, 0);
		}
	}

	public boolean requiresLayout() {
		return true;
	}

	public void close() {
	}
}
