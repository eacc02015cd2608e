/*
 * Builds an ordered, mutable list of ACTAtek entries by draining the given iterator; the table
 * viewer reads it as its input and the add and delete actions change it in place.
 */
package com.alnora.agent.ui.actatek;

import com.alnora.agent.ACTAtekInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ACTAtekInfoList
{
	private List list = new ArrayList();
	private HashSet changed = new HashSet();
	
	public ACTAtekInfoList(Iterator acs)
	{
		while(acs.hasNext())
		{
			list.add(acs.next());
		}
	}

	public List getACTAteks()
	{
		return list;
	}
	
	public void addACTAtek(ACTAtekInfo existing)
	{
		list.add(existing);
	}
	
	public void removeACTAtek(ACTAtekInfo existing)
	{
		list.remove(existing);		
	}
}
