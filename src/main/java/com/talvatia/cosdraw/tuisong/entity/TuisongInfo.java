/*
 * Holds one push as the server lists it: id, push date and close date as strings, a count, target,
 * student ids, resource name and Resource. Only id and the two dates can be read back; the other
 * fields have setters only.
 */
package com.talvatia.cosdraw.tuisong.entity;

/**
 * One push as the server lists it.
 */
public class TuisongInfo {
	private String id;
	/**
	 * Dates are kept as strings, with no parsing here.
	 */
	private String tuisongDate;
	private String closedate;
	private int num;
	private String target;
	private String tuisongStudentid;
	private String rsname;
	private Resource rs;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTuisongDate() {
		return tuisongDate;
	}

	public void setTuisongDate(String tuisongDate) {
		this.tuisongDate = tuisongDate;
	}

	public String getClosedate() {
		return closedate;
	}

	public void setClosedate(String closedate) {
		this.closedate = closedate;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setTuisongStudentid(String tuisongStudentid) {
		this.tuisongStudentid = tuisongStudentid;
	}

	public void setRsname(String rsname) {
		this.rsname = rsname;
	}

	public void setRs(Resource rs) {
		this.rs = rs;
	}
}
