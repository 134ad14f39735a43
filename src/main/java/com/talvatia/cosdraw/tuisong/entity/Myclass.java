/*
 * Holds one class group: ids, name, owner id, url, type and member count, each with a getter and
 * setter. Implementing Serializable lets it be stored as a serialized extra or written to an
 * object stream.
 */
package com.talvatia.cosdraw.tuisong.entity;

import java.io.Serializable;

/**
 * A teacher's class group; usercountlist holds its number of members.
 */
public class Myclass implements Serializable {
	private String id;
	private String name;
	private String userId;
	private String uid;
	private String url;
	private int type;
	/**
	 * Despite the name this is an int count; it reads 0 until set.
	 */
	private int usercountlist;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsercountlist() {
		return usercountlist;
	}

	public void setUsercountlist(int usercountlist) {
		this.usercountlist = usercountlist;
	}
}
