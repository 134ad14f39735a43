/*
 * Payload of GetTuisongDetaiListResponse: an integer list, TuisongVisitDetail entries and a Page,
 * set by fastjson.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetail;

import java.util.ArrayList;

public class GetTuisongDetaiListData {
	public ArrayList<Integer> visitlist;
	public ArrayList<TuisongVisitDetail> list;
	public Page page;
}
