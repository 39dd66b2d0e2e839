package com.fenneza.fw3.messages;

/**
 * Script request carrying a type and up to three int parameters.
 */
public class ScriptNetMessage extends NetMessage {

	private static final long serialVersionUID = 4769662167604658986L;

	private int scriptType;
	private int paramOne;
	private int paramTwo;
	private int paramThree;

	public ScriptNetMessage() {
		super();
		// -1 marks a message with no script type set.
		scriptType = -1;
		paramOne = 0;
		paramTwo = 0;
		paramThree = 0;
	}

	/**
	 * This constructor leaves all three parameters at their default of 0.
	 */
	public ScriptNetMessage(int type, int aReferenceId) {
		super();
		scriptType = type;
		referenceId = aReferenceId;
	}

	/**
	 * @return the scriptType
	 */
	public int getScriptType() {
		return scriptType;
	}

	/**
	 * @param scriptType
	 *            the scriptType to set
	 */
	public void setScriptType(int scriptType) {
		this.scriptType = scriptType;
	}

	@Override
	public String toString() {
		// Only the script type is printed; the parameters are left out.
		return super.toString() + " scriptType : " + scriptType;
	}

	/**
	 * @return the paramOne
	 */
	public int getParamOne() {
		return paramOne;
	}

	/**
	 * @param paramOne
	 *            the paramOne to set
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
	 * @param paramTwo
	 *            the paramTwo to set
	 */
	public void setParamTwo(int paramTwo) {
		this.paramTwo = paramTwo;
	}

	/**
	 * @return the paramThree
	 */
	public int getParamThree() {
		return paramThree;
	}

	/**
	 * @param paramThree
	 *            the paramThree to set
	 */
	public void setParamThree(int paramThree) {
		this.paramThree = paramThree;
	}

}
