package com.fenneza.fw3.entity;

import com.fenneza.fw3.battle.BattleState;
import com.fenneza.fw3.utility.text.LocalizedText;

/**
 * Base of every object placed in a battle; it knows the BattleState it lives in.
 */
public abstract class GameEntity {

	public static final LocalizedText CONTROL_POINT_MESSAGE = new LocalizedText("game.info.controlPoint", "captures control point");

	/**
	 * Set through SpaceShip.setBattleState and null until then; takeHit, setTarget and destroy
	 * then skip the lookups and strength changes that need a battle.
	 */
	protected BattleState owner;

	public BattleState getOwner() {
		return owner;
	}
}
