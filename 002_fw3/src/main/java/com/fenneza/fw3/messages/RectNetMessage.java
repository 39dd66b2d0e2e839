package com.fenneza.fw3.messages;

/**
 * Rectangle given by its four edges; no check that left is at most right or top at most bottom.
 */
public class RectNetMessage extends NetMessage {

	private static final long serialVersionUID = -45541743440540L;

	private int left;
	private int top;
	private int right;
	private int bottom;

	public RectNetMessage() {
		super();
	}

	/**
	 * The order is left, top, right, bottom, then referenceId.
	 */
	public RectNetMessage(int leftCoord, int topCoord, int rightCoord, int bottomCoord, int aReferenceId) {
		super();

		left = leftCoord;
		top = topCoord;
		right = rightCoord;
		bottom = bottomCoord;
		referenceId = aReferenceId;
	}

	/**
	 * @return the left
	 */
	public int getLeft() {
		return left;
	}

	/**
	 * @param left
	 *            the left to set
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * @return the top
	 */
	public int getTop() {
		return top;
	}

	/**
	 * @param top
	 *            the top to set
	 */
	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * @return the right
	 */
	public int getRight() {
		return right;
	}

	/**
	 * @param right
	 *            the right to set
	 */
	public void setRight(int right) {
		this.right = right;
	}

	/**
	 * @return the bottom
	 */
	public int getBottom() {
		return bottom;
	}

	/**
	 * @param bottom
	 *            the bottom to set
	 */
	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

}
