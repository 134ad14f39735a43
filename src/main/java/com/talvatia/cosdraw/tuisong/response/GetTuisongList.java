/*
 * One entry of GetTuisongData.rslist; fastjson fills these public fields from the reply, all
 * strings except tongjilist and totalhit, which are int.
 */
package com.talvatia.cosdraw.tuisong.response;

public class GetTuisongList {
	public String rsid;
	public String id;
	public String userId;
	public String name;
	public String showname;
	public String path;
	public String suffix;
	public String pize;
	public String imgpath;
	public String closedate;
	public String targetlist;
	public String tuisongid;
	public String convertstaus;
	public String isconvert;
	public String tuisongDate;
	public int tongjilist;
	public int totalhit;
}
