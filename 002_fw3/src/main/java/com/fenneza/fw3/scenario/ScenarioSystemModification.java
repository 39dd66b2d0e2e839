package com.fenneza.fw3.scenario;

/**
 * Override for one ship system, with the same UNSET (-1) markers that ScenarioModification uses
 * for group, identifier and state.
 */
public class ScenarioSystemModification {

	private String name;
	private String type;
	private int group;
	private int identifier;
	private int state;
	private boolean disableRepairs;
	
	public ScenarioSystemModification(){
		reset();
	}
	
	/**
	 * state starts at UNSET (-1). Once setState is called, -1 can no longer be stored, because the
	 * value is clamped to 0..100.
	 */
	private void reset(){
		name = "";
		type = "";
		group = ScenarioModification.UNSET;
		identifier = ScenarioModification.UNSET;
		state = ScenarioModification.UNSET;
		disableRepairs = false;
	}

	@Override
	public String toString() {
		return "ScenarioModificationObjectSystem [disableRepairs="
				+ disableRepairs + ", group=" + group + ", id=" + identifier
				+ ", name=" + name + ", state=" + state + ", type=" + type
				+ "]";
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the group
	 */
	public int getGroup() {
		return group;
	}
	/**
	 * @param group the group to set
	 */
	public void setGroup(int group) {
		this.group = group;
	}
	/**
	 * @return the identifier
	 */
	public int getIdentifier() {
		return identifier;
	}
	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(int identifier) {
		this.identifier = identifier;
	}
	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(int state) {
		this.state = state;
		if (this.state > 100) {
			this.state = 100;
		}
		if (this.state < 0) {
			this.state = 0;
		}
	}
	/**
	 * @return the disableRepairs
	 */
	public boolean isDisableRepairs() {
		return disableRepairs;
	}
	/**
	 * @param disableRepairs the disableRepairs to set
	 */
	public void setDisableRepairs(boolean disableRepairs) {
		this.disableRepairs = disableRepairs;
	}
	
	
	
}
