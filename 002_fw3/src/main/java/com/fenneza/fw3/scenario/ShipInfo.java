/*
 * Common view of a ship's data, implemented by Ship and ShipTemplate, so code can read and set
 * name, stats, team, tag, stamp and comment on either one.
 */
package com.fenneza.fw3.scenario;

public interface ShipInfo {

	public String toString();

	/**
	 * Redeclaring equals adds no duty beyond Object's; both implementers compare hash and team.
	 */
	public boolean equals(Object o);

	public abstract String getName();

	public abstract void setName(String name);

	/**
	 * Only a getter is declared: Ship draws its hash through ensureHash, ShipTemplate through its
	 * own setHash.
	 */
	public abstract int getHash();

	public abstract int getArmor();

	public abstract void setArmor(int armor);

	public abstract int getShield();

	public abstract void setShield(int shield);

	public abstract int getRank();

	public abstract void setRank(int rank);

	public abstract void setModel(String model);

	public abstract String getModel();

	public abstract String getTag();

	public abstract void setTag(String tag);

	public abstract int getHealth();

	public abstract void setHealth(int health);

	public abstract int getTeam();

	public abstract void setTeam(int team);

	public abstract int getCrew();

	public abstract void setCrew(int crew);

	public abstract long getStamp();

	public abstract void setStamp(long stamp);

	public abstract int getAmmo();

	public abstract void setAmmo(int ammo);

	public abstract int getRange();

	public abstract void setRange(int range);

	public abstract int getSpeed();

	public abstract void setSpeed(int speed);

	public abstract int getTurn();

	public abstract void setTurn(int turn);

	public abstract int getFire();

	public abstract void setFire(int fire);

	public abstract int getRepair();

	public abstract void setRepair(int repair);

	public abstract String getComment();

	public abstract void setComment(String comment);
	
	/**
	 * ShipTemplate ignores the setter and always answers false.
	 */
	public abstract boolean isDisabled();
	
	public abstract void setDisabled(boolean disabled);

}
