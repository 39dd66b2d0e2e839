package com.fenneza.fw3.utility.ships;

import java.util.ArrayList;
import java.util.List;

/**
 * Named list of entries with no behaviour of its own.
 */
public class ObjectGroup
{

	private String name;
	
	private List entries = new ArrayList( );

	/**
	 * @param name
	 */
	public ObjectGroup( String name )
	{
		super( );
		this.name = name;
	}
	
	@Override
	public String toString()
	{
		return name;
	}	

	/**
	 * @return the items
	 */
	public List getEntries( )
	{
		return entries;
	}

	/**
	 * @param items the items to set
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
