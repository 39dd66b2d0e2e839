/*
 * Holds one dirty bit per subsystem plus an any-damage bit, all used by SubsystemController. The
 * controller raises the any bit and the per-system bits as components are hit. It reads the any
 * bit to decide whether to broadcast, and the per-system bits to choose which categories buildSync
 * scans. It calls reset once the message is built. The setters only move bits from false to true,
 * and reset is the only way back.
 */
package com.fenneza.fw3.entity;

class SubsystemFlags {
	
	private boolean anyDamaged = false;
	private boolean weaponsDamaged = false;
	private boolean enginesDamaged = false;
	private boolean enginesSecondaryDamaged = false;
	private boolean shieldsDamaged = false;
	private boolean sensorsDamaged = false;
	private boolean energyDamaged = false;
	private boolean cloakingDamaged = false;
	private boolean tractorDamaged = false;
	private boolean pointDefenseDamaged = false;
	private boolean hangarsDamaged = false;
	
	final SubsystemController controller;
	
	SubsystemFlags(final SubsystemController controller) {
		this.controller = controller;
	}
	
	/**
	 * Clears every bit at once; called after each broadcast so the next window reports only new
	 * hits.
	 */
	public void reset() {
		anyDamaged = false;
		weaponsDamaged = false;
		enginesDamaged = false;
		enginesSecondaryDamaged = false;
		shieldsDamaged = false;
		sensorsDamaged = false;
		energyDamaged = false;
		cloakingDamaged = false;
		tractorDamaged = false;
		pointDefenseDamaged = false;
		hangarsDamaged = false;
	}
	
	/**
	 * update checks this bit before any per-system bit, so a system bit that is set without it is
	 * never sent.
	 */
	public boolean isAnyDamaged() {
		return anyDamaged;
	}

	public void setAnyDamaged() {
		anyDamaged = true;
	}

	public boolean isWeaponsDamaged() {
		return weaponsDamaged;
	}

	public void setWeaponsDamaged() {
		weaponsDamaged = true;
	}

	public boolean isEnginesDamaged() {
		return enginesDamaged;
	}

	public void setEnginesDamaged() {
		enginesDamaged = true;
	}

	public boolean isEnginesSecondaryDamaged() {
		return enginesSecondaryDamaged;
	}

	public void setEnginesSecondaryDamaged() {
		enginesSecondaryDamaged = true;
	}

	public boolean isShieldsDamaged() {
		return shieldsDamaged;
	}

	public void setShieldsDamaged() {
		shieldsDamaged = true;
	}

	public boolean isSensorsDamaged() {
		return sensorsDamaged;
	}

	public void setSensorsDamaged() {
		sensorsDamaged = true;
	}

	public boolean isEnergyDamaged() {
		return energyDamaged;
	}

	public void setEnergyDamaged() {
		energyDamaged = true;
	}

	public boolean isCloakingDamaged() {
		return cloakingDamaged;
	}

	public void setCloakingDamaged() {
		cloakingDamaged = true;
	}

	public boolean isTractorDamaged() {
		return tractorDamaged;
	}

	public void setTractorDamaged() {
		tractorDamaged = true;
	}

	public boolean isPointDefenseDamaged() {
		return pointDefenseDamaged;
	}

	public void setPointDefenseDamaged() {
		pointDefenseDamaged = true;
	}

	public boolean isHangarsDamaged() {
		return hangarsDamaged;
	}

	public void setHangarsDamaged() {
		hangarsDamaged = true;
	}	
	
}
