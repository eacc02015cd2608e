/*
 * Standalone SWT window for editing the agent configuration. main builds the shell, loads the
 * shared AgentProperties, fills the tabs from it and then runs the event loop until the window is
 * closed. The Save button copies the tab contents into the properties and stores them, reporting
 * the outcome in a message box. Cancel closes the window without copying anything back. dump
 * prints every property as name=value in sorted order.
 */
package com.alnora.agent.ui;

import com.alnora.agent.AgentProperties;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class Configurator {

	Shell sShell = null;  //  @jve:decl-index=0:visual-constraint="10,10"
	ConfigTab configTab = null;
	private Composite composite = null;
	private Button button_save = null;
	private Button button_cancel = null;

	/**
	 * Assigned in main only after the shell is built; the Save listener reads this field at click
	 * time, so it sees the loaded object.
	 */
	AgentProperties prop = null;
	
	private void createConfigTab() {
		GridData configTabData = new GridData();
		configTab = new ConfigTab(sShell, SWT.NONE);
		configTabData.horizontalAlignment = GridData.FILL;
		configTabData.verticalAlignment = GridData.FILL;
		configTabData.grabExcessHorizontalSpace = true;
		configTabData.grabExcessVerticalSpace = true;
		configTab.setLayoutData(configTabData);
	}

	private void createComposite() {
		GridData cancelData = new GridData();
		GridData saveData = new GridData();
		GridLayout compositeLayout = new GridLayout();
		GridData compositeData = new GridData();
		composite = new Composite(sShell, SWT.NONE);
		button_save = new Button(composite, SWT.NONE);
		button_cancel = new Button(composite, SWT.NONE);
		compositeData.grabExcessHorizontalSpace = true;
		compositeData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(compositeData);
		// Layout and GridData fields set after attaching still take effect, because SWT reads
		// these same objects when it lays the window out.
		composite.setLayout(compositeLayout);
		compositeLayout.numColumns = 2;
		compositeLayout.makeColumnsEqualWidth = true;
		button_save.setText("Save");
		button_save.setLayoutData(saveData);
		button_cancel.setText("Cancel");
		button_cancel.setLayoutData(cancelData);
		saveData.horizontalAlignment = GridData.CENTER;
		cancelData.horizontalAlignment = GridData.CENTER;
		
		button_cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				sShell.close();
			}
		});

		button_save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				configTab.updateAgentProperties(prop);
				try {
					// Any exception from storing is shown in the message box instead of
					// propagating, and the window stays open either way; values already copied
					// into prop remain there.
					prop.store();
					MessageBox mbox = new MessageBox(sShell);
					mbox.setMessage("Configuration Saved!");
					mbox.open();
				} catch (Exception ex) {
					MessageBox mbox = new MessageBox(sShell);
					mbox.setMessage("Save Error: " + ex.getLocalizedMessage());
					mbox.open();
				}
			}
		});}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		sShell = new Shell();
		createConfigTab();
		createComposite();
		sShell.setText("ACTAtek Agent Configurator");
		sShell.setLayout(new GridLayout());
		sShell.setSize(new Point(400, 460));
	}

	/**
	 * Main method to display this shell.
	 * 
	 * @param args Command-line arguments (Not used).
	 */
	public static void main(String[] args) {
		Display display = Display.getDefault();
		Configurator thisClass = new Configurator();
		thisClass.createSShell();
		thisClass.prop = AgentProperties.getInstance();
		// Must follow createSShell, since configTab exists only after it, and must come before
		// open so the pages show the loaded values.
		thisClass.configTab.setInitProperty(thisClass.prop);
		thisClass.sShell.open();
		// Dispatch pending events and sleep when there are none, until closing the window disposes
		// the shell.
		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
	
	public static void dump(AgentProperties prop) {
		Enumeration e = prop.propertyNames();
		// Names are collected into a list and sorted so the output order is stable, e.g. a.b is
		// printed before a.c.
		List l = Collections.list(e);
		Collections.sort(l);
		Iterator i = l.iterator();
		while (i.hasNext()) {
			String p = (String) i.next();
			String v = prop.getProperty(p);
			System.out.println(p+"="+v);
		}
	}
}
