/*
 * Carries one answer entry of a question thread. It holds ids tying it to its question and
 * original answer, the text, author name, photo and time, adoption and kind as value-name pairs,
 * an order number, a key point, and three attachment lists. It is Serializable so it can travel in
 * intents or bundles, and each accessor just reads or writes its field.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Value2Name;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.io.Serializable;
import java.util.List;

/**
 * 一条回答（原回答、追问、补充）；Util.getList 按字段名调用 setter 填充
 */
public class DayiAnswer implements Serializable {
	/**
	 * For the whole object to serialize, every field type must be Serializable too; the shown
	 * Id2Name, Value2Name and DayiResource all are.
	 */
	private String id;
	private String dayiid;
	private String dayianswerid;// 原回答标识
	private String answer;// 内容
	private String userid;
	/**
	 * Each Value2Name pairs a numeric code with its display label.
	 */
	private Value2Name caina;// 采纳
	private Value2Name type;// 0回答 1追问 2补充
	private int myorder;
	private Id2Name keypoint;
	private String label;
	private String username;
	private String userphoto;
	private String answertime;
	/**
	 * imglist and ecwlist hold DayiResource items, while ecxlist holds Resource items. Each stays
	 * null until its setter runs.
	 */
	private List<DayiResource> imglist;
	private List<DayiResource> ecwlist;
	private List<Resource> ecxlist;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDayiid() {
		return dayiid;
	}
	public void setDayiid(String dayiid) {
		this.dayiid = dayiid;
	}
	public String getDayianswerid() {
		return dayianswerid;
	}
	public void setDayianswerid(String dayianswerid) {
		this.dayianswerid = dayianswerid;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public Value2Name getCaina() {
		return caina;
	}
	public void setCaina(Value2Name caina) {
		this.caina = caina;
	}
	/**
	 * type can be set here, but this class offers no getter for it.
	 */
	public void setType(Value2Name type) {
		this.type = type;
	}
	public int getMyorder() {
		return myorder;
	}
	public void setMyorder(int myorder) {
		this.myorder = myorder;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getAnswertime() {
		return answertime;
	}
	public void setAnswertime(String answertime) {
		this.answertime = answertime;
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
	public List<Resource> getEcxlist() {
		return ecxlist;
	}
	public void setEcxlist(List<Resource> ecxlist) {
		this.ecxlist = ecxlist;
	}
}
