/*
 * Payload holding GetMyclassList entries, an integer list and a Page, set by fastjson.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.talvatia.cosdraw.tuisong.common.Page;

import java.util.ArrayList;

public class GetMyclassData {
	public ArrayList<GetMyclassList> classlist;
	public ArrayList<Integer> usercountlist;
	public Page page;
}
