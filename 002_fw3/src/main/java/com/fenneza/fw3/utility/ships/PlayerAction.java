/*
 * Actions that PlayerTable's popup menu offers and PlayerActionTask carries out.
 */
package com.fenneza.fw3.utility.ships;

public enum PlayerAction {
	UNLOCK, LOCK, KICK;
}
