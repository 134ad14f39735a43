/*
 * Event that hands a list of Id2Name entries to subscribers; the constructor stores the list
 * reference as passed.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

import com.talvatia.cosdraw.tuisong.common.Id2Name;

import java.util.ArrayList;

public class GetClassListEvent {

	public ArrayList<Id2Name> lists;

	public GetClassListEvent(ArrayList<Id2Name> lists) {
		super();
		this.lists = lists;
	}
}
