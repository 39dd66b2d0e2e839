/*
 * Stand-in for TWL's de.matthiasmann.twl.Event: one mouse or keyboard event as the widgets see it.
 * Coordinates are absolute (top-left origin), key codes are LWJGL key codes.
 */
package de.matthiasmann.twl;

public class Event {

	/**
	 * This stub has no MOUSE_ENTERED, MOUSE_EXITED or popup types, which TWL's Event.Type
	 * includes; isMouseEvent treats every type before KEY_PRESSED as a mouse event.
	 */
	public enum Type {
		MOUSE_MOVED, MOUSE_BTNDOWN, MOUSE_BTNUP, MOUSE_CLICKED, MOUSE_DRAGGED, MOUSE_WHEEL, KEY_PRESSED, KEY_RELEASED
	}

	public static final int KEY_NONE = 0;
	public static final int KEY_ESCAPE = 1;
	public static final int KEY_BACK = 14;
	public static final int KEY_TAB = 15;
	public static final int KEY_RETURN = 28;
	public static final int KEY_LCONTROL = 29;
	public static final int KEY_LSHIFT = 42;
	public static final int KEY_RSHIFT = 54;
	public static final int KEY_LMENU = 56;
	public static final int KEY_RCONTROL = 157;
	public static final int KEY_RMENU = 184;
	public static final int KEY_HOME = 199;
	public static final int KEY_LEFT = 203;
	public static final int KEY_RIGHT = 205;
	public static final int KEY_END = 207;
	public static final int KEY_DELETE = 211;

	public static final int MOUSE_LBUTTON = 0;
	public static final int MOUSE_RBUTTON = 1;

	public static final int MODIFIER_LSHIFT = 1;
	public static final int MODIFIER_LCTRL = 4;
	public static final int MODIFIER_RSHIFT = 8;
	public static final int MODIFIER_RCTRL = 32;
	public static final int MODIFIER_LALT = 512;
	public static final int MODIFIER_RALT = 1024;

	final Type type;
	final int mouseX, mouseY, mouseButton, wheelDelta, clickCount, keyCode, modifiers;
	final char keyChar;

	Event(Type type, int mouseX, int mouseY, int mouseButton, int wheelDelta, int clickCount, int keyCode,
			char keyChar, int modifiers) {
		this.type = type;
		this.mouseX = mouseX;
		this.mouseY = mouseY;
		this.mouseButton = mouseButton;
		this.wheelDelta = wheelDelta;
		this.clickCount = clickCount;
		this.keyCode = keyCode;
		this.keyChar = keyChar;
		this.modifiers = modifiers;
	}

	public Type getType() {
		return type;
	}

	public boolean isMouseEvent() {
		return type.ordinal() < Type.KEY_PRESSED.ordinal();
	}

	public boolean isMouseEventNoWheel() {
		return isMouseEvent() && type != Type.MOUSE_WHEEL;
	}

	public int getMouseX() {
		return mouseX;
	}

	public int getMouseY() {
		return mouseY;
	}

	public int getMouseButton() {
		return mouseButton;
	}

	public int getMouseWheelDelta() {
		return wheelDelta;
	}

	public int getMouseClickCount() {
		return clickCount;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public char getKeyChar() {
		return keyChar;
	}

	/** true when the key produced a printable character */
	public boolean hasKeyChar() {
		return keyChar >= ' ' && keyChar != 127;
	}

	public int getModifiers() {
		return modifiers;
	}
}
