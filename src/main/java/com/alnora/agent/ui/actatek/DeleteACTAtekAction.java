/*
 * Context-menu action that removes the selected ACTAtek rows, with a selection listener that
 * enables it only while at least one row is selected. Each removal drops the entry from the list
 * stored on the viewer under "actateks" and from the viewer itself.
 */
package com.alnora.agent.ui.actatek;

import com.alnora.agent.ACTAtekInfo;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;

public class DeleteACTAtekAction extends Action implements ISelectionChangedListener
{
	TableViewer view = null;
	
	public DeleteACTAtekAction(TableViewer tv)
	{
		view = tv;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getDescription()
	 */
	public String getDescription()
	{
		return "Deregister and Delete ACTAtek";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText()
	{
		return "Delete ACTAtek";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		// With no selection the array is empty and nothing is removed.
		TableItem [] items = view.getTable().getSelection();
		
		for(int i = 0; i < items.length; i++)
		{
			ACTAtekInfo actatek = (ACTAtekInfo)items[i].getData();
			ACTAtekInfoList list = (ACTAtekInfoList)view.getData("actateks");
			list.removeACTAtek(actatek);
			view.remove(actatek);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		// Any non-empty selection enables delete; an empty one disables it.
		TableItem [] items = view.getTable().getSelection();
		
		if(items != null && items.length > 0)
		{
			setEnabled(true);
		}
		else
		{
			setEnabled(false);
		}
	}	
}
