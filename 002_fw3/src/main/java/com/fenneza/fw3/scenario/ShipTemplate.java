package com.fenneza.fw3.scenario;

/**
 * Stat holder without selection or player state. Its hash is never generated automatically; it
 * stays -1 until setHash is called.
 */
public class ShipTemplate implements ShipInfo {
	
	private String name;
	private String model;
	private String tag;
	private int hash, armor, shield, health, rank, team, crew;
	private long stamp;
	private int ammo, range, speed, turn, fire, repair;
	private String comment;

	/**
	 * reset runs first so every field gets its default; the given name then replaces the empty
	 * default.
	 */
	public ShipTemplate(String name){
		reset();
		this.name = name;
	}	
	
	/**
	 * For the int stats ammo to repair, and for stamp, -1 is the unset value, while armor, shield,
	 * rank and crew start at 0 and health at 10. model is not reset and stays null until setModel.
	 */
	private void reset(){
		name = "";
		comment = "";
		hash = -1;
		armor = 0;
		shield = 0;
		health = 10;
		tag = "";
		team = 1;
		rank = 0;
		crew = 0;
		stamp = -1;
		ammo = -1;
		range = -1;
		speed = -1;
		turn = -1;
		fire = -1;
		repair = -1;
	}

	@Override
	public String toString(){
		return name;
	}
	
	@Override
	public boolean equals(Object o){
		boolean result = false;
		if (o instanceof ShipTemplate){
			ShipTemplate other = (ShipTemplate)o;
			// Only another ShipTemplate can match; a Ship with the same hash and team is not
			// equal.
			return ((this.hash == other.getHash()) 
					&& (this.team == other.getTeam()));			
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getName()
	 */
	@Override
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setName(java.lang.String)
	 */
	@Override
	public void setName(String name) {
		this.name = name;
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
	public void setStamp(long stamp) {
		this.stamp = stamp;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getModel()
	 */
	@Override
	public String getModel() {
		return model;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setModel(java.lang.String)
	 */
	@Override
	public void setModel(String model) {
		this.model = model;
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
	public void setTag(String tag) {
		this.tag = tag;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getHash()
	 */
	@Override
	public int getHash() {
		return hash;
	}

	/**
	 * Not part of ShipInfo; the only way to give a template a hash.
	 */
	public void setHash(int hash) {
		this.hash = hash;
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

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#getComment()
	 */
	@Override
	public String getComment() {
		return comment;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setComment(java.lang.String)
	 */
	@Override
	public void setComment(String comment) {
		this.comment = comment;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#isDisabled()
	 */
	@Override
	public boolean isDisabled() {
		// Always false, whatever setDisabled received.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.fenneza.fw3.scenario.ShipInfo#setDisabled(boolean)
	 */
	@Override
	public void setDisabled(boolean disabled) {
		// templates do not keep a disabled state
	}
}
