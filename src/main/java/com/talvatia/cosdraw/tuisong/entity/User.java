/*
 * Holds one class member: user id and display name, each with a getter and setter.
 */
package com.talvatia.cosdraw.tuisong.entity;

/**
 * A member of a class group.
 */
public class User {
	private String usrId;
	private String name;

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
