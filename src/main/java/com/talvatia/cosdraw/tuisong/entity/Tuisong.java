/*
 * Carries one push request: teacher, close date, course, push type, target class and student ids,
 * and the pushed Resource. Every field but teacherid can be read back.
 */
package com.talvatia.cosdraw.tuisong.entity;

/**
 * A push request: a resource sent to all, to classes or to students of a course.
 */
public class Tuisong {
	private String teacherid;
	private String closedate;
	private String courseid;
	private String type;
	/**
	 * Class ids and student ids are each held in one String, not a list.
	 */
	private String classids;
	private String studentids;
	private Resource rs;

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getClosedate() {
		return closedate;
	}

	public void setClosedate(String closedate) {
		this.closedate = closedate;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getClassids() {
		return classids;
	}

	public void setClassids(String classids) {
		this.classids = classids;
	}

	public String getStudentids() {
		return studentids;
	}

	public void setStudentids(String studentids) {
		this.studentids = studentids;
	}

	public Resource getRs() {
		return rs;
	}

	/**
	 * Stores the Resource reference itself, so later changes to that object show through getRs.
	 */
	public void setRs(Resource rs) {
		this.rs = rs;
	}
}
