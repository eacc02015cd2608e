/*
 * Builds an editable SWT table of ACTAtek entries and wires a JFace TableViewer to the nested
 * content, label and cell-modifier classes, plus an add/delete context menu. The viewer's input is
 * an ACTAtekInfoList, also stored under the key "actateks" so the menu actions reach the same
 * list. Header strings double as column properties, so the modifier picks the field by comparing
 * the property with columns entries. Edits are written straight into ACTAtekInfo fields, then the
 * row is refreshed.
 */
package com.alnora.agent.ui.actatek;

import com.alnora.agent.ACTAtekInfo;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class ACTAtekTableViewerFactory
{
	/**
	 * Headers and column property names at once; their order must match the editor array and the
	 * index checks in the label provider.
	 */
	public static String [] columns = 
		new String[]{"ACTAtek IP", "Port", "Protocol", "Admin", "Password"};
	/**
	 * Choices for the protocol combo; the combo works with indexes into this array, so 0 is
	 * "https" and 1 is "http".
	 */
	public static String [] protocols = 
		new String[]{"https", "http"};
	
	public static TableViewer getTableViewer(Table table, ACTAtekInfoList infos)
	{
		TableColumn actatekip = new TableColumn(table, SWT.LEFT);
		actatekip.setText(columns[0]);
		actatekip.setWidth(90);
		TableColumn port = new TableColumn(table, SWT.LEFT);
		port.setText(columns[1]);
		port.setWidth(30);
		TableColumn protocol = new TableColumn(table, SWT.LEFT);
		protocol.setText(columns[2]);
		protocol.setWidth(55);
		TableColumn admin = new TableColumn(table, SWT.LEFT);
		admin.setText(columns[3]);
		admin.setWidth(50);
		TableColumn pass = new TableColumn(table, SWT.LEFT);
		pass.setText(columns[4]);
		pass.setWidth(60);
		
		table.setHeaderVisible(true);
		
		TableViewer tv = new TableViewer(table);
		// Set before setInput, as JFace requires, so element-to-row lookups done by update, add
		// and remove go through a hash table.
		tv.setUseHashlookup(true);
		tv.setColumnProperties(columns);
		tv.setContentProvider(new ACTAtekInfoProvider());
		tv.setLabelProvider(new ACTAtekLabelProvider());
		tv.setCellModifier(new ACTAtekModifier(tv));
		
		// One editor per column, in column order; protocol uses a read-only combo so only listed
		// values can be chosen.
		CellEditor[] editors = new CellEditor[5];
		editors[0] = new TextCellEditor(table);
		editors[1] = new TextCellEditor(table);
		editors[2] = new ComboBoxCellEditor(table, protocols, SWT.READ_ONLY);
		editors[3] = new TextCellEditor(table);
		editors[4] = new TextCellEditor(table);
		// Mask the password
		((Text)editors[4].getControl()).setEchoChar('*');
		
		tv.setCellEditors(editors);
		tv.setInput(infos);
		// The actions fetch the list through this key, so their changes reach the same object the
		// viewer uses as input.
		tv.setData("actateks", infos);

		Action appendACTAtek = new AddACTAtekAction(tv);
		DeleteACTAtekAction deleteACTAtek = new DeleteACTAtekAction(tv);

		MenuManager menuMgr = new MenuManager();
		Menu menu = menuMgr.createContextMenu(table);
		table.setMenu(menu);
		menuMgr.add(appendACTAtek);
		menuMgr.add(deleteACTAtek);
		
		tv.addSelectionChangedListener(deleteACTAtek);
		
		return tv;
	}
	
	public static class ACTAtekInfoProvider implements IStructuredContentProvider
	{

		public void dispose() 
		{			
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
		{
		}

		public Object[] getElements(Object inputElement) 
		{
			ACTAtekInfoList l = (ACTAtekInfoList)inputElement;
			return l.getACTAteks().toArray();
		}
		
	}
	
	public static class ACTAtekLabelProvider implements ITableLabelProvider
	{

		public void addListener(ILabelProviderListener listener) 
		{
		}

		public void dispose()
		{
		}

		public boolean isLabelProperty(Object element, String property) 
		{
			return false;
		}

		public void removeListener(ILabelProviderListener listener) 
		{		
		}

		public Image getColumnImage(Object element, int columnIndex) 
		{
			return null;
		}

		public String getColumnText(Object element, int columnIndex) 
		{
			ACTAtekInfo info = (ACTAtekInfo)element;
			
			// Column index maps to fields in columns order; the password column shows fixed
			// placeholder text rather than the stored value, and any other index gives null.
			if(columnIndex == 0)
			{
				return info.ip;
			}
			
			if(columnIndex == 1)
			{
				return Integer.toString(info.port);
			}
			
			if(columnIndex == 2)
			{
				return info.protocol;
			}
			
			if(columnIndex == 3)
			{
				return info.admin;
			}
			
			if(columnIndex == 4)
			{
				return "* INVISIBLED *";
			}
			return null;
		}
	}
	
	public static class ACTAtekModifier implements ICellModifier
	{
		TableViewer tableviewer = null;
		
		public ACTAtekModifier(TableViewer tv)
		{
			tableviewer = tv;
		}

		public boolean canModify(Object element, String property) 
		{
			return true;
		}

		public Object getValue(Object element, String property) 
		{
			ACTAtekInfo info = (ACTAtekInfo)element;
			
			if(property.equals(columns[0]))
			{
				return info.ip;
			}
			
			if(property.equals(columns[1]))
			{
				return Integer.toString(info.port);
			}
			
			// The combo editor expects an Integer index, e.g. "http" returns 1; a protocol not in
			// the array, or null, returns 0, so the editor shows "https".
			if(property.equals(columns[2]))
			{
				for(int i = 0; i < protocols.length; i++)
				{
					if(protocols[i].equals(info.protocol))
					{
						return new Integer(i);
					}
				}
				return new Integer(0);
			}
			
			if(property.equals(columns[3]))
			{
				return info.admin;
			}
			
			if(property.equals(columns[4]))
			{
				return info.password;
			}
			
			return null;
		}

		public void modify(Object element, String property, Object newvalue) 
		{
			// JFace passes the TableItem here rather than the element, so the ACTAtekInfo is taken
			// from its data.
			TableItem item = (TableItem)element;
			ACTAtekInfo info = (ACTAtekInfo)item.getData();
			
			if(property.equals(columns[0]))
			{
				info.ip = (String)newvalue;
			}
			else
			if(property.equals(columns[1]))
			{
				try
				{
					// A non-numeric entry such as "abc" throws; the trace is printed and the
					// method returns before the refresh, so the old port stays.
					info.port = Integer.parseInt(newvalue.toString());
				}
				catch(NumberFormatException nfe)
				{
					nfe.printStackTrace();
					return;
				}
			}
			else
			if(property.equals(columns[2]))
			{
				info.protocol = protocols[((Integer)newvalue).intValue()];
			}
			else
			if(property.equals(columns[3]))
			{
				info.admin = (String)newvalue;				
			}
			else
			if(property.equals(columns[4]))
			{
				info.password = (String)newvalue;				
			}
			
			// Refreshes the row labels from the changed object; the list needs no change since it
			// holds that same object.
			tableviewer.update(info, null);
		}
		
	}
	
}
