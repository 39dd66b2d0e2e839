/*
 * Named category holding an untyped list of MenuEntry groups. getObjects flattens it into a new
 * list containing each group's first MenuObject and skips groups whose first element is null.
 */
package com.fenneza.fw3.utility.ships;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ObjectCategory
{	
	private String name;

	private List entries = new ArrayList( );
	
	public ObjectCategory( String name )
	{
		this.name = name;
	}

	@Override
	public String toString( )
	{
		return name;
	}

	/**
	 * @return the list of objects
	 */	
	public List getObjects( )
	{
		List result = new ArrayList( );
		Iterator iter = entries.iterator( );
		while (iter.hasNext( ))
		{
			MenuEntry group = (MenuEntry) iter.next( );
			// Each entry needs at least one item, because getFirstObject reads index 0 before its
			// null check.
			MenuObject element = group.getFirstObject( );
			if (element != null)
			{
				result.add( element );
			}
		}
		return result;
	}


	/**
	 * @return the items
	 */
	public List getEntries( )
	{
		return entries;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setEntries( List items )
	{
		this.entries = items;
	}

	public String getName( )
	{
		return name;
	}

	
	
}
