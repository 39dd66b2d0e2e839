package com.fenneza.fw3.irc;

/**
 * IRC message
 *
 */
public class IrcMessage {
	/**
	 * All fields start as "" rather than null, so callers can compare them without null checks.
	 */
	private String prefix = "";
	private String trailing = "";
	private String command = "";
	private String parameters = "";
	private String userNick = "";
	
	/** Get the prefix 
	 * 
	 * @return Returns the prefix as String. (nickname,hostname or servername)
	 */
	public String getPrefix() {
		return prefix;
	}

	/** Set the prefix 
	 * 
	 * @param prefix
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/** Get the trailing part
	 * (text after ':')
	 * 
	 * @return the trailing part as String.
	 */
	public String getTrailing() {
		return trailing;
	}

	/** Set the trailing part
	 * (text after ':')
	 * 
	 * @param trailing the trailing part as String.
	 */
	public void setTrailing(String trailing) {
		this.trailing = trailing;
	}

	/** Get the command
	 * 
	 * @return the command as String.
	 */
	public String getCommand() {
		return command;
	}

	/** Set the command
	 * 
	 * @param command the command as String
	 */
	public void setCommand(String command) {
		this.command = command;
	}

	/** Get the parameters
	 * 
	 * @return the parameters as String.
	 */
	public String getParameters() {
		return parameters;
	}

	/** Set the parameters
	 * 
	 * @param parameters The parameters as String.
	 */
	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/** Get the usernick
	 * 
	 * @return the usernick as String.
	 */
	public String getUserNick() {
		return userNick;
	}
	
	/** Set the user nick
	 * 
	 * @param userNick
	 */
	public void setUserNick(String userNick){
		this.userNick = userNick;
	}

	/**
	 * The label reads "IRCMessage" although the class is IrcMessage.
	 */
	@Override
	public String toString() {
		return "IRCMessage [command=" + command + ", parameters=" + parameters
				+ ", prefix=" + prefix + ", trailing=" + trailing
				+ ", userNick=" + userNick + "]";
	}
}
