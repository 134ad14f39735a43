package com.talvatia.cosdraw.tuisong.common;

import java.io.Serializable;

/**
 * A coded value with its display name.
 */
public class Value2Name implements Serializable {
	private int value;
	private String name;

	public Value2Name(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}
}
