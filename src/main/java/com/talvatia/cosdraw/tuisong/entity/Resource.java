/*
 * Describes one file on the cloud server: a stored name and a separate display name, path, suffix,
 * size and image path, each with a getter and setter. It is Serializable, so it can go into an
 * Intent extra or a field of another serialized object.
 */
package com.talvatia.cosdraw.tuisong.entity;

import java.io.Serializable;

/**
 * A file on the cloud server.
 */
public class Resource implements Serializable {
	private String id;
	private String name;
	private String showname;
	private String path;
	private String suffix;
	/**
	 * A long, so sizes above Integer.MAX_VALUE still fit.
	 */
	private long size;
	private String imgpath;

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

	public String getShowname() {
		return showname;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
