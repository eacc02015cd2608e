/*
 * Composite that fills its area with a tab folder holding the Agent Info, Database and ACTAteks
 * pages. It passes one AgentProperties object to all three pages: setInitProperty loads values
 * into them, and updateAgentProperties writes their current values back. The first must run before
 * the second, because the ACTAteks page has no list until it is loaded.
 */
package com.alnora.agent.ui;

import com.alnora.agent.AgentProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ConfigTab extends Composite {

	private TabFolder tabFolder = null;  //  @jve:decl-index=0:visual-constraint="32,29"
	private TabItemAgentInfo tabItemAgentInfo = null;
	private TabItemJDBC tabItemJDBC = null;
	private TabItemACTAtek tabItemACTAtek = null;

	public ConfigTab(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		createTabFolder();
		// FillLayout makes the single tab folder take up the whole composite.
		this.setLayout(new FillLayout());
		this.setSize(new Point(300, 200));
	}

	/**
	 * This method initializes tabFolder	
	 *
	 */
	private void createTabFolder() {
		tabFolder = new TabFolder(this, SWT.NONE);
		createTabItemAgentInfo();
		createTabItemJDBC();
		// Each TabItem's control must be a child of tabFolder, which is why the pages are built on
		// tabFolder before being attached; tabs appear in the order their items are created.
		TabItem agentInfoItem = new TabItem(tabFolder, SWT.NONE);
		TabItem databaseItem = new TabItem(tabFolder, SWT.NONE); 
		agentInfoItem.setControl(tabItemAgentInfo);
		agentInfoItem.setText("Agent Info");
		databaseItem.setControl(tabItemJDBC);
		databaseItem.setText("Database");
		createTabItemACTAtek();
		TabItem actateksItem = new TabItem(tabFolder, SWT.NONE);
		actateksItem.setControl(tabItemACTAtek);
		actateksItem.setText("ACTAteks");
	}

	/**
	 * This method initializes tabItemAgentInfo	
	 *
	 */
	private void createTabItemAgentInfo() {
		tabItemAgentInfo = new TabItemAgentInfo(tabFolder, SWT.NONE);
	}

	/**
	 * This method initializes tabItemJDBC	
	 *
	 */
	private void createTabItemJDBC() {
		tabItemJDBC = new TabItemJDBC(tabFolder, SWT.NONE);
	}

	/**
	 * This method initializes tabItemACTAtek	
	 *
	 */
	private void createTabItemACTAtek() {
		tabItemACTAtek = new TabItemACTAtek(tabFolder, SWT.NONE);
	}
	
	/**
	 * Gives each page the same properties object to read its initial values from.
	 */
	public void setInitProperty(AgentProperties prop) {
		tabItemAgentInfo.setAgentProperties(prop);
		tabItemACTAtek.setAgentProperties(prop);
		tabItemJDBC.setAgentProperties(prop);
	}

	public void updateAgentProperties(AgentProperties prop) {
		tabItemAgentInfo.updateAgentProperties(prop);
		tabItemACTAtek.updateAgentProperties(prop);
		tabItemJDBC.updateAgentProperties(prop);
	}
}
