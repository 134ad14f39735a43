/*
 * Payload of GetTuisongResponse: GetTuisongList rows, string and integer lists, TuisongInfo
 * entries and a Page, set by fastjson.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.entity.TuisongInfo;

import java.util.ArrayList;

public class GetTuisongData {
	public ArrayList<GetTuisongList> rslist;
	public ArrayList<String> targetlist;
	public ArrayList<Integer> tongjilist;
	public ArrayList<TuisongInfo> list;
	public Page page;
}
