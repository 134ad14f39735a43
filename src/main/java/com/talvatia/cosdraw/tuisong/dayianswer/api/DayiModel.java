/*
 * Query holder whose course is fixed at construction. type and ordertype are set afterwards; type
 * is null and ordertype 0 until then.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

/**
 * 答疑列表查询条件：课程、类型（all/0/1）、排序方式
 */
public class DayiModel {
	private String courseid;
	private String type;
	private int ordertype;

	public DayiModel(String courseid) {
		this.courseid = courseid;
	}
	public String getCourseid() {
		return courseid;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
}
