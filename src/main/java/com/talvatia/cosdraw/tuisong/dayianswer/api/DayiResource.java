/*
 * Serializable attachment record filled through setters. Only id has a getter, so callers read
 * nothing else back from this class.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

import java.io.Serializable;

/**
 * 答疑附件（图片）：id 存上传后返回的路径
 */
public class DayiResource implements Serializable {
	private String id;
	private String name;
	private String path;
	private long size;
	private String suffix;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
