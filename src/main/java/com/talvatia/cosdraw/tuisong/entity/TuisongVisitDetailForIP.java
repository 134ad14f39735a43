package com.talvatia.cosdraw.tuisong.entity;

/**
 * One visit of a student to a push: when and from which address.
 */
public class TuisongVisitDetailForIP {
	private String name;
	private String ip;
	private String time;

	public void setName(String name) {
		this.name = name;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
