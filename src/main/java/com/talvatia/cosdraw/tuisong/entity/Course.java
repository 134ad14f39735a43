/*
 * Holds one course from the course list. Its fields are strings for id, name, image path, label,
 * description and author, and Id2Name values for its subject group, grade, subject classes and
 * version. Value2Name values hold status, openness, verification and course type, with an int tpl
 * and a double rank beside them. The class has setters only, so its fields are filled from outside
 * and read by no method here.
 */
package com.talvatia.cosdraw.tuisong.entity;

import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Value2Name;

/**
 * A course with its author and rank, as the course list gives it.
 */
public class Course {
	private String id;
	private String name;
	private Id2Name subjectgroup;
	private Id2Name grade;
	private Id2Name subjectdalei;
	private Id2Name subject;
	private Id2Name tmversion;
	private int tpl;
	private String imgpath;
	private String label;
	private String des;
	/**
	 * status, open, vertify and coursetype take Value2Name, unlike the Id2Name fields above, so
	 * swapping one kind for the other does not compile.
	 */
	private Value2Name status;
	private Value2Name open;
	private Value2Name vertify;
	private String userid;
	private Value2Name coursetype;
	private String authorname;
	private String authorAcatitle;
	/**
	 * A double keeps fractional ranks such as 4.5 exactly as set.
	 */
	private double rank;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSubjectgroup(Id2Name subjectgroup) {
		this.subjectgroup = subjectgroup;
	}

	public void setGrade(Id2Name grade) {
		this.grade = grade;
	}

	public void setSubjectdalei(Id2Name subjectdalei) {
		this.subjectdalei = subjectdalei;
	}

	public void setSubject(Id2Name subject) {
		this.subject = subject;
	}

	public void setTmversion(Id2Name tmversion) {
		this.tmversion = tmversion;
	}

	public void setTpl(int tpl) {
		this.tpl = tpl;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setStatus(Value2Name status) {
		this.status = status;
	}

	public void setOpen(Value2Name open) {
		this.open = open;
	}

	public void setVertify(Value2Name vertify) {
		this.vertify = vertify;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCoursetype(Value2Name coursetype) {
		this.coursetype = coursetype;
	}

	public void setAuthorname(String authorname) {
		this.authorname = authorname;
	}

	public void setAuthorAcatitle(String authorAcatitle) {
		this.authorAcatitle = authorAcatitle;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}
}
