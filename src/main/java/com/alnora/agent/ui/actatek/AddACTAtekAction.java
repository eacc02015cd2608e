/*
 * Context-menu action that appends an ACTAtek entry with default values to the list stored on the
 * viewer under "actateks".
 */
package com.alnora.agent.ui.actatek;

import com.alnora.agent.ACTAtekInfo;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TableViewer;

public class AddACTAtekAction extends Action
{
	TableViewer viewer = null;
	
	public AddACTAtekAction(TableViewer tv)
	{
		viewer = tv;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getDescription()
	 */
	public String getDescription()
	{
		return "Add ACTAtek Registration";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText()
	{
		return "Add ACTAtek";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		ACTAtekInfoList list = (ACTAtekInfoList)viewer.getData("actateks");
		
		ACTAtekInfo actatek = new ACTAtekInfo();
		list.addACTAtek(actatek);
		
		// The defaults are filled in before viewer.add, so the new row's labels show them at once.
		actatek.ip = "New ACTATEK";
		actatek.port = 443;
		actatek.protocol = "https";
		actatek.admin = "ADMIN";
		actatek.password = "PASSWORD";
				
		viewer.add(actatek);
	}	
}
