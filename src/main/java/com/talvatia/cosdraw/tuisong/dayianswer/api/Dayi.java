/*
 * Serializable data holder for one question post: its text, grade, subject and knowledge-point
 * references, poster ids, several Value2Name status fields, three attachment lists, and reward and
 * activity counters. It has no logic. Each field is read and written through a plain accessor pair
 * that stores and returns the value as given, with no validation or copying.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Value2Name;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.io.Serializable;
import java.util.List;

public class Dayi implements Serializable{
	private String id;// 标识
	private String name;// 名称
	private String content;// 内容
	private Id2Name grade;// 年级名称
	private Id2Name subject;// 科目名称
	private Id2Name keypoint;// 知识点名称
	private String label;// 标签
	private String courseid;// 课程标识
	private String userid;// 用户标识
	private String author;// 用户姓名
	private Value2Name answertype;
	private Value2Name answertime;// 答题时间
	private Value2Name type;
	private Value2Name jiezhi;// 结帖状态
	private Value2Name jieda;// 解答状态
	/**
	 * Unlike imglist and ecwlist, this list holds Resource rather than DayiResource, matching the
	 * List<Resource> type that the DayiDao methods take for their ecx arguments.
	 */
	private List<Resource> ecxlist;
	private List<DayiResource> imglist;// 图片
	private List<DayiResource> ecwlist;
	/**
	 * Primitive fields default to 0 on a new instance, so an unset reward or counter reads as
	 * zero, never null.
	 */
	private int xuebi;// 学币
	private long huifu;// 回复数
	/**
	 * Times are kept as raw strings. No format is parsed or enforced here, so whatever the source
	 * supplies passes through unchanged.
	 */
	private String lasthuifu;//最后回复时间
	private long chakan;// 查看数
	private String pubtime;// 发布时间
	
	public List<Resource> getEcxlist() {
		return ecxlist;
	}
	/**
	 * Stores the caller's list reference itself, so later edits to that list show through
	 * getEcxlist. The same holds for the other list setters.
	 */
	public void setEcxlist(List<Resource> ecxlist) {
		this.ecxlist = ecxlist;
	}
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Id2Name getGrade() {
		return grade;
	}
	public void setGrade(Id2Name grade) {
		this.grade = grade;
	}
	public Id2Name getSubject() {
		return subject;
	}
	public void setSubject(Id2Name subject) {
		this.subject = subject;
	}
	public Id2Name getKeypoint() {
		return keypoint;
	}
	public void setKeypoint(Id2Name keypoint) {
		this.keypoint = keypoint;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getCourseid() {
		return courseid;
	}
	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public Value2Name getAnswertype() {
		return answertype;
	}
	public void setAnswertype(Value2Name answertype) {
		this.answertype = answertype;
	}
	public Value2Name getAnswertime() {
		return answertime;
	}
	public void setAnswertime(Value2Name answertime) {
		this.answertime = answertime;
	}
	public Value2Name getType() {
		return type;
	}
	public void setType(Value2Name type) {
		this.type = type;
	}
	public Value2Name getJiezhi() {
		return jiezhi;
	}
	public void setJiezhi(Value2Name jiezhi) {
		this.jiezhi = jiezhi;
	}
	public int getXuebi() {
		return xuebi;
	}
	public void setXuebi(int xuebi) {
		this.xuebi = xuebi;
	}
	public Value2Name getJieda() {
		return jieda;
	}
	public void setJieda(Value2Name jieda) {
		this.jieda = jieda;
	}
	public long getHuifu() {
		return huifu;
	}
	public void setHuifu(long huifu) {
		this.huifu = huifu;
	}
	public String getLasthuifu() {
		return lasthuifu;
	}
	public void setLasthuifu(String lasthuifu) {
		this.lasthuifu = lasthuifu;
	}
	public long getChakan() {
		return chakan;
	}
	public void setChakan(long chakan) {
		this.chakan = chakan;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public List<DayiResource> getImglist() {
		return imglist;
	}
	public void setImglist(List<DayiResource> imglist) {
		this.imglist = imglist;
	}
	public List<DayiResource> getEcwlist() {
		return ecwlist;
	}
	public void setEcwlist(List<DayiResource> ecwlist) {
		this.ecwlist = ecwlist;
	}
	
}
