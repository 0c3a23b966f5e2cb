package com.qihoo360.mobilesafe.businesscard.vcard.model;

/**
 * A contact group of the old phone: its id there and its title.
 */
public class ContactGroup {
	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
