package com.talvatia.cosdraw.tuisong.entity;

/**
 * One pushed-to student with the number of visits to the push.
 */
public class TuisongVisitDetail {
	private String usrId;
	private String name;
	private int visitnum;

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

	public int getVisitnum() {
		return visitnum;
	}

	public void setVisitnum(int visitnum) {
		this.visitnum = visitnum;
	}
}
