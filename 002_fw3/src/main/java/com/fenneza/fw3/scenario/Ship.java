/*
 * Holds one ship of a scenario: its name, model, stats, team and the player assigned to it.
 * Equality and hashCode rest only on the hash and team. The hash comes from FleetManager.nextHash
 * once FW3GameContainer.initialized is true; until then it stays -1. FleetManager's assignment
 * methods write target and playerId, and read them back to decide whether a player may join or
 * leave.
 */
package com.fenneza.fw3.scenario;

import com.fenneza.fw3.FW3GameContainer;

import org.newdawn.slick.util.Log;

public class Ship implements ShipInfo {

	private String name;
	private long stamp;
	private String model;
	/**
	 * Name of the assigned player; an empty string means the ship is free, which
	 * FleetManager.onPlayerJoin tests.
	 */
	private String target;
	private String tag;
	/**
	 * Id of the assigned player, -1 when there is none; FleetManager.onPlayerLeave compares it
	 * with the leaving player's id.
	 */
	private int playerId;
	private boolean selected;
	/**
	 * hash is -1 until assigned and, together with team, makes up the ship's identity.
	 */
	private int hash, armor, shield, health, rank, team, crew;
	private int ammo, range, speed, turn, fire, repair;
	private String comment;
	
	/**
	 * Stored per ship, while ShipTemplate always reports false.
	 */
	private boolean disabled = false;

	/**
	 * Leaves the hash at -1; ensureHash can give the ship one later.
	 */
	public Ship() {
		reset();
	}

	/**
	 * Draws a hash only once the container is initialized; before that the ship keeps -1.
	 */
	public Ship(String name) {
		reset();
		this.name = name;
		if (FW3GameContainer.initialized) {
			hash = FleetManager.nextHash();
		}
	}

	/**
	 * Sets health to 10, team to 1, and armor, shield, rank and crew to 0. Hash, player id, stamp
	 * and the ammo to repair stats get -1. model is not set here and stays null.
	 */
	private void reset() {
		name = "";
		target = "";
		comment = "";
		selected = false;
		hash = -1;
		armor = 0;
		shield = 0;
		health = 10;
		tag = "";
		team = 1;
		rank = 0;
		crew = 0;
		playerId = -1;
		stamp = -1;
		ammo = -1;
		range = -1;
		speed = -1;
		turn = -1;
		fire = -1;
		repair = -1;
	}

	/**
	 * Prints the name, a space, then the target, so a free ship named Scout gives "Scout ".
	 */
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(name).append(" ");
		buffer.append(target);
		return buffer.toString();
	}

	public void setTarget(String t) {
		target = t;
	}

	/**
	 * Clears both player fields, so target and playerId agree that the ship is free.
	 */
	public void clearTarget() {
		target = "";
		playerId = -1;
	}

	/**
	 * Only hash and team count; name and stats are ignored. Two ships that both still have hash -1
	 * and the same team are equal, so List.remove or contains may match either of them.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof Ship) {
			Ship other = (Ship) o;
			return ((this.hash == other.getHash()) && (this.team == other
					.getTeam()));
		}
		return result;
	}

	/**
	 * Uses the same two fields as equals: hash 5 on team 2 gives 31 * 5 + 2 = 157. Changing the
	 * team changes the result, so a ship inside a hashed collection should not change team.
	 */
	@Override
	public int hashCode() {
		return 31 * hash + team;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int p) {
		playerId = p;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getHash()
	 */
	@Override
	public int getHash() {
		return hash;
	}
	
	/**
	 * Assigns a hash only while it is still negative, so an existing hash is never replaced.
	 * Before initialization it logs an error and the hash stays -1.
	 */
	public void ensureHash() {
		if (hash < 0) {
			// a hash is only handed out once the game container is initialized
			if (FW3GameContainer.initialized) {
				hash = FleetManager.nextHash();
			}
			else {
				Log.error("Trying to change hashCode from " + hash + " to " + hash);
			}
		}
	
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getArmor()
	 */
	@Override
	public int getArmor() {
		return armor;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setArmor(int)
	 */
	@Override
	public void setArmor(int armor) {
		this.armor = armor;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getShield()
	 */
	@Override
	public int getShield() {
		return shield;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setShield(int)
	 */
	@Override
	public void setShield(int shield) {
		this.shield = shield;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getHealth()
	 */
	@Override
	public int getHealth() {
		return health;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setHealth(int)
	 */
	@Override
	public void setHealth(int health) {
		this.health = health;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getRank()
	 */
	@Override
	public int getRank() {
		return rank;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setRank(int)
	 */
	@Override
	public void setRank(int rank) {
		this.rank = rank;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getTeam()
	 */
	@Override
	public int getTeam() {
		return team;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setTeam(int)
	 */
	@Override
	public void setTeam(int team) {
		this.team = team;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getCrew()
	 */
	@Override
	public int getCrew() {
		return crew;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setCrew(int)
	 */
	@Override
	public void setCrew(int crew) {
		this.crew = crew;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getAmmo()
	 */
	@Override
	public int getAmmo() {
		return ammo;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setAmmo(int)
	 */
	@Override
	public void setAmmo(int ammo) {
		this.ammo = ammo;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getRange()
	 */
	@Override
	public int getRange() {
		return range;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setRange(int)
	 */
	@Override
	public void setRange(int range) {
		this.range = range;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getSpeed()
	 */
	@Override
	public int getSpeed() {
		return speed;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setSpeed(int)
	 */
	@Override
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getTurn()
	 */
	@Override
	public int getTurn() {
		return turn;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setTurn(int)
	 */
	@Override
	public void setTurn(int turn) {
		this.turn = turn;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getFire()
	 */
	@Override
	public int getFire() {
		return fire;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setFire(int)
	 */
	@Override
	public void setFire(int fire) {
		this.fire = fire;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getRepair()
	 */
	@Override
	public int getRepair() {
		return repair;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setRepair(int)
	 */
	@Override
	public void setRepair(int repair) {
		this.repair = repair;
	}

	/**
	 * Flipped through FleetManager.toggleShipSelected for ships on the active team.
	 */
	public void toggleSelected() {
		selected = !selected;
	}
	
	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setModel(java.lang.String)
	 */
	@Override
	public void setModel(String m) {
		model = m;

	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getModel()
	 */
	@Override
	public String getModel() {
		return model;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getTag()
	 */
	@Override
	public String getTag() {
		return tag;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setTag(java.lang.String)
	 */
	@Override
	public void setTag(String g) {
		tag = g;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getStamp()
	 */
	@Override
	public long getStamp() {
		return stamp;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setStamp(long)
	 */
	@Override
	public void setStamp(long i) {
		stamp = i;

	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setComment(java.lang.String)
	 */
	@Override
	public void setComment(String c) {
		comment = c;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getComment()
	 */
	@Override
	public String getComment() {
		return comment;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#isDisabled()
	 */
	@Override
	public boolean isDisabled() {
		return disabled;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setDisabled(boolean)
	 */
	@Override
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;		
	}

}
