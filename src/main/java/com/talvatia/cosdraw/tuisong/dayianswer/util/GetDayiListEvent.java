/*
 * Event carrying a list of Dayi items with a type string. It inherits the PULLDOWN and NEXTPAGE
 * flags, which default to true and false.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.util;

import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;

import java.util.List;

public class GetDayiListEvent extends BaseRefreshEvent{
	public String type;
	public List<Dayi> lists;

	public GetDayiListEvent(List<Dayi> lists, String type) {
		super();
		this.lists = lists;
		this.type = type;
	}

}
