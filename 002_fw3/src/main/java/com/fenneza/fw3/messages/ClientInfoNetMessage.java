package com.fenneza.fw3.messages;

/**
 * Client login details: name, password, version and selected universe.
 */
public class ClientInfoNetMessage extends NetMessage {

	private static final long serialVersionUID = 1948043701680575314L;

	String name;
	String password;
	String version;
	String selectedUniverse;

	public ClientInfoNetMessage() {
		super();
	}

	@Override
	public String toString() {
		// The password is shown as "****" when set and as null when unset, so it never reaches
		// logs.
		return "ClientInfoNetMessage [name=" + name + ", password="
				+ (password != null ? "****" : null) + ", selectedUniverse=" + selectedUniverse
				+ ", version=" + version + "]";
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the selectedUniverse
	 */
	public String getSelectedUniverse() {
		return selectedUniverse;
	}

	/**
	 * @param selectedUniverse the selectedUniverse to set
	 */
	public void setSelectedUniverse(String selectedUniverse) {
		this.selectedUniverse = selectedUniverse;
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
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		// The password is stored as given, so keep it masked wherever this message is printed.
		this.password = password;
	}
}
