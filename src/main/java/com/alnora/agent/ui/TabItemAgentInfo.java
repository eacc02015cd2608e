/*
 * A settings panel for the agent's IP, port, magic and poll interval, laid out as a two-column
 * grid of labels and input fields. The IP field shares its cell with an "Auto Detected" check box,
 * and the field is enabled only while the box is unticked. setAgentProperties copies
 * AgentProperties values into the widgets, and updateAgentProperties writes the widget values
 * back. A blank agent.ip is read as auto-detected and written back as empty. When the poll
 * interval field loses focus, its value is raised to at least MIN_POLL_INTERVAL.
 */
package com.alnora.agent.ui;

import com.alnora.agent.AgentProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TabItemAgentInfo extends Composite {

	/** Minimum poll interval in seconds */
	public static final int MIN_POLL_INTERVAL = 60;

	private Label label_AgentIP = null;
	Text text_AgentIP = null;

	private Label label_AgentPort = null;

	private Text text_AgentPort = null;

	private Label label_AgentMagic = null;

	private Text text_AgentMagic = null;

	private Label label_PollInterval = null;

	private Text text_PollInterval = null;

	private Composite composite = null;

	Button checkBox = null;

	public TabItemAgentInfo(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	private void initialize() {
		GridData ipData = new GridData();
		GridData magicData = new GridData();
		GridData pollData = new GridData();
		GridData portData = new GridData();
		GridLayout layout = new GridLayout();
		// This label must exist before createComposite, because that method sets its text. It is
		// also created first so that it takes column 1 and the nested composite takes column 2 of
		// the same row.
		label_AgentIP = new Label(this, SWT.NONE);

		createComposite();
		label_AgentPort = new Label(this, SWT.NONE);
		text_AgentPort = new Text(this, SWT.BORDER);
		label_AgentMagic = new Label(this, SWT.NONE);
		text_AgentMagic = new Text(this, SWT.BORDER);
		label_PollInterval = new Label(this, SWT.NONE);
		text_PollInterval = new Text(this, SWT.BORDER);
		
		this.setLayout(layout);
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		label_AgentPort.setText("Agent Port");
		portData.grabExcessHorizontalSpace = true;
		portData.horizontalAlignment = GridData.FILL;
		text_AgentPort.setLayoutData(portData);
		label_AgentMagic.setText("Agent Magic");
		label_PollInterval.setText("Poll Interval");
		pollData.grabExcessHorizontalSpace = true;
		pollData.horizontalAlignment = GridData.FILL;
		text_PollInterval.setLayoutData(pollData);
		text_PollInterval.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {				
			}
			
			// Unparsable text leaves sec at 0. For example, "abc" or "" gives 0 < 60, so the field
			// becomes "60". "45" also becomes "60". "120" is kept as typed.
			public void focusLost(FocusEvent e) {
				String txt=text_PollInterval.getText();
				int sec=0;
				try {
					sec=Integer.parseInt(txt);
				} catch (NumberFormatException e1) {
				}
				if (sec<MIN_POLL_INTERVAL)
					text_PollInterval.setText(Integer.toString(MIN_POLL_INTERVAL));
			}
		});
		magicData.grabExcessHorizontalSpace = true;
		magicData.horizontalAlignment = GridData.FILL;
		text_AgentMagic.setLayoutData(magicData);
		// The magic value is masked on screen but is read back unmasked by getText.
		text_AgentMagic.setEchoChar('*');
		ipData.grabExcessHorizontalSpace = true;
		ipData.horizontalAlignment = GridData.FILL;
		text_AgentIP.setLayoutData(ipData);
		this.setSize(new org.eclipse.swt.graphics.Point(300, 200));
	}

	/**
	 * The check box, the IP field and the other three fields are read from here. The port, magic
	 * and poll interval keys should be present, because SWT's Text.setText rejects null.
	 */
	public void setAgentProperties(AgentProperties prop) {
		String ip=prop.getProperty("agent.ip");
		if (ip!=null && ip.trim().length()>0) {
			checkBox.setSelection(false);
			text_AgentIP.setText(ip);
			text_AgentIP.setEnabled(true);
		} else {
			checkBox.setSelection(true);
			text_AgentIP.setText("");
			text_AgentIP.setEnabled(false);
		}
		text_AgentPort.setText(prop.getProperty("agent.port"));
		text_AgentMagic.setText(prop.getProperty("agent.magic"));
		text_PollInterval.setText(prop.getProperty("agent.poll.interval"));
	}

	/**
	 * A ticked box stores an empty agent.ip, which setAgentProperties later reads back as
	 * auto-detected.
	 */
	public void updateAgentProperties(AgentProperties prop) {
		if (checkBox.getSelection())
			// automatically detected
			prop.setProperty("agent.ip","");
		else
			prop.setProperty("agent.ip", text_AgentIP.getText());
		prop.setProperty("agent.port", text_AgentPort.getText());
		prop.setProperty("agent.magic", text_AgentMagic.getText());
		prop.setProperty("agent.poll.interval", text_PollInterval.getText());
	}

	/**
	 * This method initializes composite	
	 *
	 */
	private void createComposite() {
		// The one-column nested composite stacks the check box above the IP text field, and both
		// sit in the outer grid's second column.
		GridData checkBoxData = new GridData();
		GridData compositeData = new GridData();
		GridLayout compositeLayout = new GridLayout();
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(compositeLayout);
		composite.setLayoutData(compositeData);
		compositeLayout.numColumns = 1;
		compositeData.grabExcessHorizontalSpace = true;
		compositeData.horizontalAlignment = GridData.FILL;
		checkBoxData.horizontalSpan = 2;
		checkBoxData.horizontalAlignment = GridData.FILL;
		checkBox = new Button(composite, SWT.CHECK);
		checkBox.setText("Auto Detected");
		checkBox.setLayoutData(checkBoxData);
		text_AgentIP = new Text(composite, SWT.BORDER);
		label_AgentIP.setText("Agent IP");

		// Keeps the IP field enabled only while the box is unticked, so a typed IP is ignored once
		// auto-detect is chosen.
		checkBox.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				text_AgentIP.setEnabled(!checkBox.getSelection());				
			}
		});
		
		
		
	}

}
