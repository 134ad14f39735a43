package com.talvatia.cosdraw.tuisong.common;

import java.io.Serializable;

/**
 * An id with its display name; isChecked marks it ticked in a choice list.
 */
public class Id2Name implements Serializable {
	private String id;
	private String name;
	public boolean isChecked = false;

	public Id2Name(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
