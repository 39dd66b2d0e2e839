package com.fenneza.fw3.messages;

import java.io.Serializable;

/**
 * Serializable pair of ints with a boolean flag.
 */
public class FlaggedPair implements Serializable {

	private static final long serialVersionUID = -5821436485933165045L;

	int first;
	int second;
	boolean flag;

	public FlaggedPair() {
		super();
	}

	/**
	 * The two-argument form sets the flag to true; the no-argument form leaves it false.
	 */
	public FlaggedPair(int n1, int n2) {
		super();
		first = n1;
		second = n2;
		flag = true;
	}

	public FlaggedPair(int n1, int n2, boolean aFlag) {
		super();
		first = n1;
		second = n2;
		flag = aFlag;
	}

	/**
	 * @return the first
	 */
	public int getFirst() {
		return first;
	}

	/**
	 * @param first
	 *            the first to set
	 */
	public void setFirst(int first) {
		this.first = first;
	}

	/**
	 * @return the second
	 */
	public int getSecond() {
		return second;
	}

	/**
	 * @param second
	 *            the second to set
	 */
	public void setSecond(int second) {
		this.second = second;
	}

	/**
	 * @return the flag
	 */
	public boolean isFlag() {
		return flag;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
