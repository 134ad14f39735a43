/*
 * Bundles a question, its answer list, and the author name, author photo and current user id
 * strings into one object, matching the keys documented for DayiDao's detail maps.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.util;

import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiAnswer;

import java.util.List;

public class GetDayiDetailEvent {
	public Dayi dayi;
	public List<DayiAnswer> answers;
	public String authorname,authorphoto,currentuserid;
	
	public GetDayiDetailEvent(Dayi dayi, List<DayiAnswer> answers,
			String authorname, String authorphoto, String currentuserid) {
		super();
		this.dayi = dayi;
		this.answers = answers;
		this.authorname = authorname;
		this.authorphoto = authorphoto;
		this.currentuserid = currentuserid;
	}
	

}
