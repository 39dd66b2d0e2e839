/*
 * Named menu entry holding an untyped item list, expected to contain MenuObject instances, whose
 * first element stands for the whole entry.
 */
package com.fenneza.fw3.utility.ships;

import java.util.ArrayList;
import java.util.List;

public class MenuEntry
{
	private String name;

	private List items = new ArrayList( );
	
	public MenuEntry( String name )
	{
		this.name = name;
	}

	@Override
	public String toString( )
	{
		return name;
	}

	/**
	 * @return the object
	 */
	public MenuObject getFirstObject( )
	{
		// Precondition: the list must be non-empty, because get(0) runs before the null check; a
		// null first element yields null.
		if (items.get( 0 ) != null)
		{
			return (MenuObject) items.get( 0 );
		}
		return null;
	}

	/**
	 * @return the items
	 */
	public List getItems( )
	{
		return items;
	}

	/**
	 * @param items
	 *            the items to set
	 */
	public void setItems( List items )
	{
		this.items = items;
	}

	public String getName( )
	{
		return name;
	}

}
