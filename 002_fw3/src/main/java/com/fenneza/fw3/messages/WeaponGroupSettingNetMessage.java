package com.fenneza.fw3.messages;

public class WeaponGroupSettingNetMessage extends NetMessage {

	private static final long serialVersionUID = 295247547819849417L;

	public WeaponGroupSettingNetMessage() {
		super();
	}

	public WeaponGroupSettingNetMessage(int aReferenceId) {
		// Passes an empty name to the base constructor.
		super("", aReferenceId);
	}

	private int weaponGroupId;

	private int setting;

	private int option;

	@Override
	public String toString() {
		return super.toString() + " weaponGroupId : " + weaponGroupId + " setting : " + setting + " option : " + option;
	}

	/**
	 * @return the weaponGroupId
	 */
	public int getWeaponGroupId() {
		return weaponGroupId;
	}

	/**
	 * @param weaponGroupId the weaponGroupId to set
	 */
	public void setWeaponGroupId(int weaponGroupId) {
		this.weaponGroupId = weaponGroupId;
	}

	/**
	 * @return the setting
	 */
	public int getSetting() {
		return setting;
	}

	/**
	 * @param setting the setting to set
	 */
	public void setSetting(int setting) {
		this.setting = setting;
	}

	/**
	 * @return the option
	 */
	public int getOption() {
		return option;
	}

	/**
	 * @param option the option to set
	 */
	public void setOption(int option) {
		this.option = option;
	}
}
