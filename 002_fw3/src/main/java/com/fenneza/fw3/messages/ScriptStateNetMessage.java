package com.fenneza.fw3.messages;

/**
 * Script state update carrying a state and two int parameters.
 */
public class ScriptStateNetMessage extends NetMessage {

	private static final long serialVersionUID = -3546371646404654601L;

	private int scriptState;
	private int paramOne;
	private int paramTwo;

	public ScriptStateNetMessage() {
		super();
		// -1 marks a message with no script state set.
		scriptState = -1;
		paramOne = 0;
		paramTwo = 0;
	}

	public ScriptStateNetMessage(int state, int aReferenceId) {
		super();
		scriptState = state;
		referenceId = aReferenceId;
	}

	/**
	 * @return the scriptState
	 */
	public int getScriptState() {
		return scriptState;
	}

	/**
	 * @param scriptState the scriptState to set
	 */
	public void setScriptState(int scriptState) {
		this.scriptState = scriptState;
	}

	@Override
	public String toString() {
		// Prints the state under the label "scriptType", so log searches must use that label.
		return super.toString() + " scriptType : " + scriptState;
	}

	/**
	 * @return the paramOne
	 */
	public int getParamOne() {
		return paramOne;
	}

	/**
	 * @param paramOne the paramOne to set
	 */
	public void setParamOne(int paramOne) {
		this.paramOne = paramOne;
	}

	/**
	 * @return the paramTwo
	 */
	public int getParamTwo() {
		return paramTwo;
	}

	/**
	 * @param paramTwo the paramTwo to set
	 */
	public void setParamTwo(int paramTwo) {
		this.paramTwo = paramTwo;
	}

}
