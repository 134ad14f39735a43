/*
 * One page of TuisongVisitDetail rows; TuisongDetailFragment matches show against its showtype and
 * treats type 0 as replace.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

import com.talvatia.cosdraw.tuisong.entity.TuisongVisitDetail;

import java.util.ArrayList;

public class GetTuisongVisitDetailEvent {

	public ArrayList<TuisongVisitDetail> lists;
	public boolean hasNextPage = true;
	public int type = 0;
	public String show;
}
