/*
 * Opens a window with a LimitedLogViewer on the Agent's settings: the stored logs, and the ones a
 * running Agent receives.
 */
package com.alnora.logviewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class LogViewerExample {
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("Log Viewer");
		shell.setLayout(new FillLayout());
		new LimitedLogViewer(shell, SWT.NONE);
		shell.setSize(600, 400);
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
		System.exit(0);
	}
}
