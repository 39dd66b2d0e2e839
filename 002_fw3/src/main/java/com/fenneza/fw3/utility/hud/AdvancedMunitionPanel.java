/*
 * Runs a keyboard-driven HUD menu: the player picks a weapon slot and a setting category, then an
 * option, and the choice is sent as a WeaponGroupSettingNetMessage through
 * FW3GameContainer.gameData. The static state field drives both render and handleInput. selectSlot
 * opens the menu, a key from 1 to 4 in the menu moves to a sub-state, and the next key in that
 * sub-state sends a message with setting code 2 to 5 and returns to idle. While not idle, render
 * draws a state header and the labels for the current state; for ammunition it lists the magazines
 * of the selected slot.
 */
package com.fenneza.fw3.utility.hud;

import com.fenneza.fw3.FW3GameContainer;
import com.fenneza.fw3.battle.WeaponState;
import com.fenneza.fw3.battle.WeaponSystem;
import com.fenneza.fw3.entity.SpaceShip;
import com.fenneza.fw3.messages.WeaponGroupSettingNetMessage;

import java.util.HashMap;
import java.util.Set;

import org.newdawn.slick.UnicodeFont;

public class AdvancedMunitionPanel
{
	
	public final static int STATE_IDLE       = 0;		// this panel is not active
	public final static int STATE_MENU       = 1;		// setting start
	public final static int STATE_TARGET     = 2;		// ammunition selection
	public final static int STATE_PROXIMITY  = 3;		// proximity selection
	public final static int STATE_WARHEAD    = 4;		// warhead selection
	public final static int STATE_SPEED      = 5;		// speed selection
	/**
	 * Being static, this state is shared by every instance of the panel, and both render and
	 * handleInput branch on it.
	 */
	public static int       state            = STATE_IDLE;
	
	/**
	 * Used both as the index into playerShip.getActionSlots() in render and as the weapon group id
	 * in every outgoing message.
	 */
	private int selectedSlot = 0;						// the selected weapon slot
	
	// offset
	private int panelX = 300;
	/**
	 * Rows are laid out from displayHeight - bottomMargin, 20 pixels apart; with a 768-pixel
	 * display the header is at y 588 and option 4 at y 668.
	 */
	private int bottomMargin = 180;
	
	private UnicodeFont   font;
	
	public AdvancedMunitionPanel() 
	{
	}

	public AdvancedMunitionPanel(UnicodeFont font) 
	{
		this.font = font;
	}

	public void render(SpaceShip playerShip)
	{
		if(state != STATE_IDLE) this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin, "AdvancedMunitionPanel - state : " + state);
        
		if(state == STATE_MENU)
		{
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+20, "1 - Amunition settings" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+40, "2 - Proximity settings" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+60, "3 - Warhead settings" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+80, "4 - Speed settings" );
		}
		
		if(state == STATE_PROXIMITY)
		{
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+20, "1 - Impact" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+40, "2 - 200m" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+60, "3 - 400m" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+80, "4 - 800m" );
		}
		
		if(state == STATE_WARHEAD)
		{
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+20, "1 - Standard" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+40, "2 - 75%" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+60, "3 - 50%" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+80, "4 - 25%" );
		}
		
		if(state == STATE_SPEED)
		{
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+20, "1 - Standard" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+40, "2 - 75%" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+60, "3 - 50%" );
			this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+80, "4 - 25%" );
		}
		
		if(state == STATE_TARGET)
		{
			// selectedSlot must be a valid index into the action slots array; an empty slot just
			// draws no ammunition list.
			WeaponSystem ws = playerShip.getActionSlots()[selectedSlot];
			if(ws != null)
			{
				HashMap<Integer, WeaponState> magazines = ws.getMagazines();
				Set<Integer> mags = magazines.keySet();
				int cpt = 1;
				// Numbers shown are positions in the HashMap's iteration order, not the magazine
				// keys themselves; sendTargetOrder sends only the pressed key.
				for (Integer integer : mags) 
				{
					this.font.drawString(this.panelX, FW3GameContainer.displayHeight-this.bottomMargin+(cpt*20), Integer.toString(cpt)+" - "+magazines.get(integer).getProjectile().getCategory().getName() );
					cpt++;
				}
			}
		}
	}
	
	// Toggle opening/closing of this panel :
	public void selectSlot(int slotId)
	{
		// From idle this opens the menu for slotId; in the menu it closes the panel; from any
		// sub-state it returns to the menu and keeps the earlier selectedSlot, ignoring slotId.
		if(state == STATE_IDLE) // unactive
		{
			state = STATE_MENU;
			selectedSlot = slotId;
		}
		else if(state == STATE_MENU) // toggle
		{
			state = STATE_IDLE;
			selectedSlot = 0;
		}
		else state = STATE_MENU; // reset
	}
	
	public boolean isActive()
	{
		if(state == STATE_IDLE) return false;
		else return true;
	}
	
	/**
	 * Nothing happens while idle; the key is passed on unchanged and is expected to match the 1 to
	 * 4 labels drawn by render.
	 */
	public void handleInput(int key, SpaceShip ship)
	{
		if(state == STATE_MENU) setStateFromKey(key);
		else if(state == STATE_TARGET) sendTargetOrder(key, ship);
		else if(state == STATE_PROXIMITY) sendProximityOrder(key, ship);
		else if(state == STATE_WARHEAD) sendWarheadOrder(key, ship);
		else if(state == STATE_SPEED) sendSpeedOrder(key, ship);
	}

	/**
	 * The four send methods differ only in the setting code, which equals the matching STATE
	 * constant: 2 ammunition, 3 proximity, 4 warhead, 5 speed.
	 */
	private void sendSpeedOrder(int key, SpaceShip ship) 
	{
		WeaponGroupSettingNetMessage oMsg = new WeaponGroupSettingNetMessage(ship.getSpawnIndex());
		oMsg.setWeaponGroupId(selectedSlot);
		oMsg.setSetting(5);
		// Any key reaching a sub-state is sent as the option, even one outside 1 to 4, and the
		// panel closes.
		oMsg.setOption(key);
		FW3GameContainer.gameData.send(oMsg);
		// Returning to idle rather than to the menu means another setting needs selectSlot again;
		// that call from idle overwrites selectedSlot.
		state = STATE_IDLE; // reset
	}

	private void sendWarheadOrder(int key, SpaceShip ship) 
	{
		WeaponGroupSettingNetMessage oMsg = new WeaponGroupSettingNetMessage(ship.getSpawnIndex());
		oMsg.setWeaponGroupId(selectedSlot);
		oMsg.setSetting(4);
		oMsg.setOption(key);
		FW3GameContainer.gameData.send(oMsg);
		state = STATE_IDLE; // reset
	}

	private void sendProximityOrder(int key, SpaceShip ship) 
	{
		// Send proximity setting order :
		WeaponGroupSettingNetMessage oMsg = new WeaponGroupSettingNetMessage(ship.getSpawnIndex());
		oMsg.setWeaponGroupId(selectedSlot);
		oMsg.setSetting(3);
		oMsg.setOption(key);
		FW3GameContainer.gameData.send(oMsg);
		state = STATE_IDLE; // reset
	}

	private void sendTargetOrder(int key, SpaceShip ship) 
	{
		// Send target order :
		WeaponGroupSettingNetMessage oMsg = new WeaponGroupSettingNetMessage(ship.getSpawnIndex());
		oMsg.setWeaponGroupId(selectedSlot);
		oMsg.setSetting(2);
		oMsg.setOption(key);
		FW3GameContainer.gameData.send(oMsg);
		state = STATE_IDLE; // reset
	}

	/**
	 * Keys other than 1 to 4 leave the state at the menu, so stray keys are ignored here, unlike
	 * in the sub-states.
	 */
	private void setStateFromKey(int key) 
	{
		switch(key)
		{
			case 1 :
				state = STATE_TARGET;
				break;
			case 2 :
				state = STATE_PROXIMITY;
				break;
			case 3 :
				state = STATE_WARHEAD;
				break;
			case 4 :
				state = STATE_SPEED;
				break;
			default :
				break;
		}
	}

	public int getPanelX() {
		return panelX;
	}


	public void setPanelX(int panelX) {
		this.panelX = panelX;
	}


	public int getBottomMargin() {
		return bottomMargin;
	}


	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
}
