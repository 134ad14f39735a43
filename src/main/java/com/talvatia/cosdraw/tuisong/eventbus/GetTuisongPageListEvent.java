/*
 * One page of GetTuisongList rows with a next-page flag that starts true, plus integer type and
 * show codes.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

import com.talvatia.cosdraw.tuisong.response.GetTuisongList;

import java.util.ArrayList;

public class GetTuisongPageListEvent {

	public ArrayList<GetTuisongList> lists;
	public boolean hasNextPage = true;
	public int type = 0;
	public int show = 0;
}
