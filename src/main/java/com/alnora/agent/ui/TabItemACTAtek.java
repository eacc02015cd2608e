/*
 * Page showing the registered ACTAtek entries in a full-row-selection table through a JFace
 * TableViewer. setAgentProperties copies the entries from the properties into an ACTAtekInfoList
 * and makes it the viewer's input. updateAgentProperties writes that list's entries back into the
 * properties.
 */
package com.alnora.agent.ui;

import com.alnora.agent.AgentProperties;
import com.alnora.agent.ui.actatek.ACTAtekInfoList;
import com.alnora.agent.ui.actatek.ACTAtekTableViewerFactory;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public class TabItemACTAtek extends Composite {

	private Table table = null;
	private TableViewer tableviewer = null;
	ACTAtekInfoList list = null;
	
	public TabItemACTAtek(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		createTable();
		this.setLayout(new GridLayout());
		this.setSize(new Point(300, 200));
	}

	/**
	 * This method initializes table	
	 *
	 */
	private void createTable() {
		GridData tableData = new GridData();
		table = new Table(this, SWT.FULL_SELECTION);
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
		tableData.horizontalAlignment = GridData.FILL;
		tableData.verticalAlignment = GridData.FILL;
		table.setLayoutData(tableData);
		// list is still null here; the real input arrives later through setAgentProperties.
		tableviewer = ACTAtekTableViewerFactory.getTableViewer(table,list);
	}

	public void setAgentProperties(AgentProperties prop) {
		list = new ACTAtekInfoList(prop.getACTAteks().iterator());
		tableviewer.setInput(list);
		// The list is also stored on the viewer under the key "actateks", so it can be fetched
		// from the viewer with getData.
		tableviewer.setData("actateks",list);
	}

	public void updateAgentProperties(AgentProperties prop) {
		// Requires setAgentProperties first, since list is null until then.
		prop.setACTAteks(list.getACTAteks());
	}
}
