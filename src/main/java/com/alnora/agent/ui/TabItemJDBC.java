/*
 * A settings panel for the JDBC connection, the create-table SQL and the mapping of event fields
 * to table columns. The driver combo lists JDBCProvider's supported databases. Its selection index
 * picks the driver class, the URL template and the SQL, and indexes the customURL, hostnameEnabled
 * and databaseEnabled flag arrays that decide which fields are editable. Editing the hostname or
 * database rebuilds the URL from the template through updateJDBCURL. Loading runs the reverse
 * step, extractHostnameDatabase, which splits a stored URL back into those two fields.
 * setAgentProperties and updateAgentProperties map the widgets to and from AgentProperties keys.
 */
package com.alnora.agent.ui;

import com.alnora.agent.AgentProperties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class TabItemJDBC extends Composite {

	/**
	 * Its selection index is used directly as an index into JDBCProvider's arrays, so the item
	 * order must match that provider's arrays.
	 */
	private Combo combo_JDBCDriver = null;

	private Label label_JDBCDriver = null;

	private Label label_DriverClass = null;
	private Text text_DriverClass = null;
	
	private Label label_JDBCURL = null;

	private Text text_JDBCURL = null;

	private Label label_username = null;

	private Text text_username = null;

	private Label label_password = null;

	private Text text_password = null;

	private Label label_poolsize = null;

	private Text text_poolsize = null;

	private Label label_CreateSQL = null;

	/**
	 * Holds the create-table SQL, filled from the provider on driver selection or from
	 * sql.create.table on load.
	 */
	private Text textArea = null;
	
	private Label label_Table = null;

	private Text text_Table = null;

	private Label label_MapTimestamp = null;

	private Text text_MapTimestamp = null;

	private Label label_MapUserID = null;

	private Text text_MapUserID = null;

	private Label label_MapEvent = null;

	private Text text_MapEvent = null;

	private Label label_MapTerminal = null; 

	private Text text_MapTerminal = null;

	private Label label_dbhost = null;

	private Text text_dbhost = null;
	
	private Label label_dbname = null;

	private Text text_dbname = null;

	private Label label_MapPhoto = null;

	private Text text_MapPhoto = null;

	public TabItemJDBC(Composite parent, int style) {
		super(parent, style);
		initialize();
		// Items are added only after initialize, so the combo starts with no selection (index -1),
		// and updateJDBCURL does nothing until a driver is picked.
		combo_JDBCDriver.setItems(JDBCProvider.getSupportedDatabase());
	}

	private void initialize() {
		GridData dbnameData = new GridData();
		GridData dbhostData = new GridData();
		GridData tableData = new GridData();
		GridData terminalData = new GridData();
		GridData createSqlLabelData = new GridData();
		GridData mapEventData = new GridData();
		GridData mapUserIdData = new GridData();
		GridData mapTimestampData = new GridData();
		GridData textAreaData = new GridData();
		GridData driverClassData = new GridData();
		GridData poolsizeData = new GridData();
		GridData passwordData = new GridData();
		GridData usernameData = new GridData();
		GridData jdbcUrlData = new GridData();
		GridData photoData = new GridData();
		GridLayout layout = new GridLayout();
		// Created before createCombo so that the combo lands in column 2 beside this label.
		label_JDBCDriver = new Label(this, SWT.NONE);

		createCombo();
		
		label_DriverClass = new Label(this, SWT.NONE);
		text_DriverClass = new Text(this, SWT.NONE);
		
		label_JDBCURL = new Label(this, SWT.NONE);
		text_JDBCURL = new Text(this, SWT.NONE);
		
		label_dbhost = new Label(this, SWT.NONE);
		text_dbhost = new Text(this, SWT.NONE);
		
		label_dbname = new Label(this, SWT.NONE);
		text_dbname = new Text(this, SWT.NONE);
		
		label_username = new Label(this, SWT.NONE);
		text_username = new Text(this, SWT.NONE);
		label_password = new Label(this, SWT.NONE);
		text_password = new Text(this, SWT.NONE);
		label_poolsize = new Label(this, SWT.NONE);
		text_poolsize = new Text(this, SWT.NONE);
		label_CreateSQL = new Label(this, SWT.NONE);
		// Multi-line, wrapped and scrollable. Its layout data also grabs spare vertical space, so
		// this field takes the leftover height of the panel.
		textArea = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		label_Table = new Label(this, SWT.NONE);
		text_Table = new Text(this, SWT.NONE);
		label_MapTimestamp = new Label(this, SWT.NONE);
		text_MapTimestamp = new Text(this, SWT.NONE);
		label_MapUserID = new Label(this, SWT.NONE);
		text_MapUserID = new Text(this, SWT.NONE);
		label_MapEvent = new Label(this, SWT.NONE);
		text_MapEvent = new Text(this, SWT.NONE);
		label_MapTerminal = new Label(this, SWT.NONE);
		text_MapTerminal = new Text(this, SWT.NONE);
		label_MapPhoto = new Label(this, SWT.NONE);
		text_MapPhoto = new Text(this, SWT.NONE);
		
		this.setLayout(layout);
		layout.numColumns = 2;
		layout.marginHeight = 10;
		layout.marginWidth = 10;
		label_JDBCDriver.setText("Database Driver");
		label_DriverClass.setText("Driver Class");
		label_JDBCURL.setText("JDBC URL");
		label_username.setText("Database Username");
		label_password.setText("Database Password");
		label_poolsize.setText("Connection Pool Size");
		label_CreateSQL.setText("Create Table SQL");
		label_Table.setText("Target Table Name");
		label_MapTimestamp.setText("Map Timestamp to Field");
		label_MapUserID.setText("Map UserID to Field");
		label_MapEvent.setText("Map Event to Field");
		label_MapTerminal.setText("Map TerminalSN to Field");
		label_MapPhoto.setText("Map Photo (JPEG Binary) to Field");
		
		jdbcUrlData.grabExcessHorizontalSpace = true;
		jdbcUrlData.horizontalAlignment = GridData.FILL;
		text_JDBCURL.setLayoutData(jdbcUrlData);
		usernameData.grabExcessHorizontalSpace = true;
		usernameData.horizontalAlignment = GridData.FILL;
		text_username.setLayoutData(usernameData);
		passwordData.grabExcessHorizontalSpace = true;
		passwordData.horizontalAlignment = GridData.FILL;
		text_password.setLayoutData(passwordData);
		text_password.setEchoChar('*');
		poolsizeData.grabExcessHorizontalSpace = true;
		poolsizeData.horizontalAlignment = GridData.FILL;
		text_poolsize.setLayoutData(poolsizeData);
		driverClassData.grabExcessHorizontalSpace = true;
		driverClassData.horizontalAlignment = GridData.FILL;
		text_DriverClass.setLayoutData(driverClassData);
		label_CreateSQL.setLayoutData(createSqlLabelData);
		textAreaData.grabExcessHorizontalSpace = true;
		textAreaData.horizontalAlignment = GridData.FILL;
		textAreaData.verticalAlignment = GridData.FILL;
		textAreaData.grabExcessVerticalSpace = true;
		textArea.setLayoutData(textAreaData);
		mapTimestampData.grabExcessHorizontalSpace = true;
		mapTimestampData.horizontalAlignment = GridData.FILL;
		text_MapTimestamp.setLayoutData(mapTimestampData);
		mapUserIdData.grabExcessHorizontalSpace = true;
		mapUserIdData.horizontalAlignment = GridData.FILL;
		text_MapUserID.setLayoutData(mapUserIdData);
		mapEventData.grabExcessHorizontalSpace = true;
		mapEventData.horizontalAlignment = GridData.FILL;
		text_MapEvent.setLayoutData(mapEventData);
		createSqlLabelData.verticalAlignment = GridData.BEGINNING;
		terminalData.grabExcessHorizontalSpace = true;
		terminalData.horizontalAlignment = GridData.FILL;
		text_MapTerminal.setLayoutData(terminalData);
		photoData.grabExcessHorizontalSpace = true;
		photoData.horizontalAlignment = GridData.FILL;
		text_MapPhoto.setLayoutData(photoData);
		tableData.horizontalAlignment = GridData.FILL;
		tableData.grabExcessHorizontalSpace = true;
		text_Table.setLayoutData(tableData);
		label_dbhost.setText("Hostname");
		dbhostData.horizontalAlignment = GridData.FILL;
		dbhostData.grabExcessHorizontalSpace = true;
		text_dbhost.setLayoutData(dbhostData);
		label_dbname.setText("Database Name");
		dbnameData.grabExcessHorizontalSpace = true;
		dbnameData.horizontalAlignment = GridData.FILL;
		text_dbname.setLayoutData(dbnameData);
		
		this.setSize(new org.eclipse.swt.graphics.Point(300, 400));
		
		// SWT fires ModifyEvent for typing and for programmatic setText alike. Both listeners
		// therefore also run when extractHostnameDatabase fills these fields.
		text_dbname.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateJDBCURL();
			}
		});
		
		text_dbhost.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateJDBCURL();
			}
		});
		
	}

	private void createCombo() {
		GridData comboData = new GridData();
		combo_JDBCDriver = new Combo(this, SWT.NONE);

		comboData.grabExcessHorizontalSpace = true;
		comboData.horizontalAlignment = GridData.FILL;
		combo_JDBCDriver.setLayoutData(comboData);

		combo_JDBCDriver.addSelectionListener(new SelectionListener() {

			// Loads the provider defaults for the chosen index and overwrites the driver class,
			// URL and SQL already shown.
			public void widgetSelected(SelectionEvent e) {
				// update driver and url
				int idx = combo_JDBCDriver.getSelectionIndex();
				text_DriverClass.setText(JDBCProvider.getDriverName(idx));
				text_JDBCURL.setText(JDBCProvider.getURLTemplate(idx));
				textArea.setText(JDBCProvider.getCreateSQL(idx));
				// When customURL is true, the URL and driver class are typed by the user.
				// Otherwise they come from the template and the driver list and are locked.
				text_JDBCURL.setEnabled(JDBCProvider.customURL[idx]);
				text_DriverClass.setEnabled(JDBCProvider.customURL[idx]);
				text_dbhost.setEnabled(JDBCProvider.hostnameEnabled[idx]);
				text_dbname.setEnabled(JDBCProvider.databaseEnabled[idx]);
				// Substitutes the current hostname and database text into the freshly loaded
				// template.
				updateJDBCURL();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		
		
	}

	/**
	 * Maps null to "" because SWT's Text.setText rejects null, so missing properties show as empty
	 * fields.
	 */
	private void setText(Text field, String value) {
		if (value!=null)
			field.setText(value);
		else
			field.setText("");
	}
	
	public void setAgentProperties(AgentProperties prop) {

		String driver = prop.getProperty("agent.jdbc.driver"); 
		
		// The combo selection must be set before extractHostnameDatabase, which reads the
		// selection index to choose the template.
		int idx = JDBCProvider.findIndexFromDriverName(driver);
		combo_JDBCDriver.select(idx);
		
		// A non-blank stored driver class is shown as is. Otherwise the provider's default for the
		// index is shown.
		String driverClass = prop.getProperty("agent.jdbc.driver");
		if (driverClass!=null && driverClass.trim().length()>0)
			setText(text_DriverClass, driverClass);
		else
			setText(text_DriverClass, JDBCProvider.getDriverName(idx)); //get default driver name
			
		//auto populate hostname and database name etc
		String url = prop.getProperty("agent.jdbc.url");
		// Setting the hostname and database fires the modify listeners, and those regenerate the
		// URL from the template.
		extractHostnameDatabase(url);
			
		// This runs after the extraction, so the exact saved URL replaces the one the listeners
		// just rebuilt.
		setText(text_JDBCURL, prop.getProperty("agent.jdbc.url"));

		setText(text_username, prop.getProperty("agent.jdbc.username"));
		
		setText(text_password, prop.getProperty("agent.jdbc.password"));
		
		setText(text_poolsize, prop.getProperty("agent.jdbc.poolsize"));
		
		setText(textArea, prop.getProperty("sql.create.table"));
		
		setText(text_Table, prop.getProperty("mapping.table"));
		
		setText(text_MapTimestamp, prop.getProperty("mapping.field.timestamp"));
		
		setText(text_MapUserID, prop.getProperty("mapping.field.userID"));
		
		setText(text_MapEvent, prop.getProperty("mapping.field.trigger"));
		
		setText(text_MapTerminal, prop.getProperty("mapping.field.terminalSN"));
		
		setText(text_MapPhoto, prop.getProperty("mapping.field.photo"));
		
		// These mirror the enable rules in widgetSelected, so a loaded driver gets the same
		// editable fields as one picked by hand.
		text_JDBCURL.setEnabled(JDBCProvider.customURL[idx]);
		text_dbhost.setEnabled(JDBCProvider.hostnameEnabled[idx]);
		text_dbname.setEnabled(JDBCProvider.databaseEnabled[idx]);
		text_DriverClass.setEnabled(JDBCProvider.customURL[idx]);
		
	}

	/**
	 * The hostname and database are not saved separately. They persist only inside agent.jdbc.url
	 * and are recovered on load by extractHostnameDatabase.
	 */
	public void updateAgentProperties(AgentProperties prop) {
		prop.setProperty("agent.jdbc.driver",text_DriverClass.getText());
		prop.setProperty("agent.jdbc.url", text_JDBCURL.getText());
		prop.setProperty("agent.jdbc.username", text_username.getText());
		prop.setProperty("agent.jdbc.password", text_password.getText());
		prop.setProperty("agent.jdbc.poolsize", text_poolsize.getText());
		prop.setProperty("sql.create.table", textArea.getText());
		prop.setProperty("mapping.table", text_Table.getText());
		prop.setProperty("mapping.field.timestamp", text_MapTimestamp.getText());
		prop.setProperty("mapping.field.userID", text_MapUserID.getText());
		prop.setProperty("mapping.field.trigger",  text_MapEvent.getText());
		prop.setProperty("mapping.field.terminalSN", text_MapTerminal.getText());
		prop.setProperty("mapping.field.photo", text_MapPhoto.getText());
	}
	
	public void updateJDBCURL() {
		String hostname = text_dbhost.getText();
		String database = text_dbname.getText();
		int idx = combo_JDBCDriver.getSelectionIndex();
		// The URL is left alone when no driver is selected, or when the driver's URL is typed by
		// hand.
		if (idx!=-1 && !JDBCProvider.customURL[idx]) {
			//only update if we know what it is
			String url = JDBCProvider.getURLTemplate(idx);
			if (JDBCProvider.hostnameEnabled[idx])
				url = url.replace("<HOST>",hostname);
			if (JDBCProvider.databaseEnabled[idx])
				url = url.replace("<DATABASE>", database);
			text_JDBCURL.setText(url);
		}
	}
	
	public void extractHostnameDatabase(String url) {
		String hostname = "";
		String database = "";
		int idx = combo_JDBCDriver.getSelectionIndex();
		// A known driver with no stored URL leaves both fields as they are.
		if (idx!=-1 && !JDBCProvider.customURL[idx] && url!=null && url.trim().length()>0) {
			String template = JDBCProvider.getURLTemplate(idx);
			int hoststart = template.indexOf("<HOST>");
			int sepstart = hoststart!=-1? hoststart+"<HOST>".length() : -1;
			int sepstop = template.lastIndexOf("<DATABASE>");
			String remainUrl = url;
			String separator = "";
			if (JDBCProvider.hostnameEnabled[idx]) {
				// The last occurrence of the separator in the rest of the URL marks where the
				// hostname ends; without one, the rest is the hostname and the database is empty.
				remainUrl = url.substring(hoststart);
				separator = template.substring(sepstart, sepstop);
				if (remainUrl.lastIndexOf(separator) == -1)
					remainUrl = remainUrl + separator;
				int hostend = remainUrl.lastIndexOf(separator);
				hostname = remainUrl.substring(0, hostend);
				remainUrl = remainUrl.substring(hostend+(sepstop-sepstart));
			} 
			if (JDBCProvider.databaseEnabled[idx]) {
				// When the template has no <HOST>, the database is read from the URL at the
				// template's <DATABASE> offset.
				if (sepstart == -1)
					database = url.substring(sepstop);
				else
					database = remainUrl;
			}
			// Each setText fires the modify listeners, so the URL field is regenerated from these
			// values.
			text_dbhost.setText(hostname);
			text_dbname.setText(database);
		}
	}

}
