/*
 * Wraps a LogViewer in a composite that adds a control strip for capping how many log rows are
 * kept. The viewer fills all spare space. Below it, a label, a text field and an Update button sit
 * in a three-column grid. Pressing the button parses the field and passes the number to the
 * viewer's setMaxRows.
 */
package com.alnora.logviewer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A log viewer with a control to limit the number of rows displayed.
 */
public class LimitedLogViewer
	extends Composite {
	LogViewer logViewer = null;
    private Composite composite = null;
    private Label label = null;
    Text text = null;
    private Button button = null;
    public LimitedLogViewer(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        // Margins are zeroed after setLayout, and this still takes effect because GridLayout reads
        // its fields when it lays out, so the embedded viewer sits flush with this composite's
        // edges.
        GridLayout layout = new GridLayout();
        // Creation order sets grid order: the viewer is added first so it lands above the control
        // strip in the single-column layout.
        createLogViewer();
        createComposite();
        setLayout(layout);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
        setSize(new Point(300, 200));
    }

    /**
     * This method initializes logViewer
     */
    private void createLogViewer() {
        GridData logViewerData = new GridData();
        logViewer = new LogViewer(this, SWT.NONE);
        logViewerData.grabExcessHorizontalSpace = true;
        logViewerData.grabExcessVerticalSpace = true;
        logViewerData.horizontalAlignment = GridData.FILL;
        logViewerData.verticalAlignment = GridData.FILL;
        logViewer.setLayoutData(logViewerData);
    }

    /**
     * This method initializes composite
     */
    private void createComposite() {
        GridLayout compositeLayout = new GridLayout();
        GridData compositeData = new GridData();
        GridData textData = new GridData();
        composite = new Composite(this, SWT.NONE);
        compositeData.grabExcessHorizontalSpace = true;
        compositeData.horizontalAlignment = GridData.FILL;
        composite.setLayoutData(compositeData);
        composite.setLayout(compositeLayout);
        // Three columns put the label, text and button on one row, and only the text field grabs
        // extra width.
        compositeLayout.numColumns = 3;
        label = new Label(composite, SWT.NONE);
        text = new Text(composite, SWT.NONE);
        button = new Button(composite, SWT.NONE);
        label.setText("Max Rows to Display (-1 for unlimited):");
        textData.grabExcessHorizontalSpace = true;
        textData.horizontalAlignment = GridData.FILL;
        text.setLayoutData(textData);
        button.setText("Update");
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            	
                try {
                	// Example: "50" calls setMaxRows(50), dropping the oldest rows beyond 50,
                	// while "-1" lifts the limit but does not bring back rows already dropped.
                	int size = Integer.parseInt(text.getText());
                	logViewer.setMaxRows(size);
                } catch (NumberFormatException nfe) {
                	// Non-numeric or empty input only prints the stack trace, and the current
                	// limit is left as it was.
                	nfe.printStackTrace();
                }

            }
        });
    }

}
