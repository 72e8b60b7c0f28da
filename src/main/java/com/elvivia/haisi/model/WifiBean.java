package com.elvivia.haisi.model;

/**
 * A saved network: name (SSID without quotes), password and cipher type as
 * WifiHandle.getCipherType gives it.
 */
public class WifiBean {
	private String name;
	private String password;
	private int type;

	public WifiBean(String name, String password, int type) {
		this.name = name;
		this.password = password;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return "WifiBean [name=" + name + ", type=" + type + "]";
	}
}
