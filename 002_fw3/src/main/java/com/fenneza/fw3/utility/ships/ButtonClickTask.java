/*
 * Runnable bound to one menu button. When run, it reads that button's modifier flags and, through
 * the owning panel, either opens the whole group or launches the group's first object.
 */
package com.fenneza.fw3.utility.ships;

import org.newdawn.slick.twl.ImgButton;

class ButtonClickTask implements Runnable 
{
	final ShipMenuPanel owner;
	
	MenuEntry group; 
	int index = 0;
	private int buttonIndex;

	public ButtonClickTask( ShipMenuPanel owner, MenuEntry group, int index, int buttonIndex )
	{
		this.owner = owner;
		this.group = group;
		this.index = index;		
		this.buttonIndex = buttonIndex;
	}

	public void run(  )
	{
		// The button slot may be null, so the modifier stays 0 and the launch branch runs. Only a
		// group with two or more items and a modifier of 4 goes to selectGroup; every other case
		// launches item 0.
		ImgButton imgbtn = owner.setButtons[buttonIndex];
		int modifier = 0;
		if (imgbtn != null)
		{
			modifier = imgbtn.modifiers;			
		}
		if (group.getItems().size() > 1 && modifier == 4)
			owner.selectGroup( group, index, owner.comparator );
		else
		{					
			MenuObject item = group.getFirstObject( );
			owner.launchShip( item );
		}
			
	}

}
