package com.talvatia.cosdraw.tuisong.entity;

/**
 * A chapter of a course; myorder gives its place.
 */
public class Chapter {
	private String id;
	private String name;
	private String course;
	private int myorder;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public void setMyorder(int myorder) {
		this.myorder = myorder;
	}
}
