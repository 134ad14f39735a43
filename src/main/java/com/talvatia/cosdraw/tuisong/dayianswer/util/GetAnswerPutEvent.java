/*
 * Event object carrying only a boolean success result, set once in the constructor.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.util;

public class GetAnswerPutEvent{
	public boolean success;

	public GetAnswerPutEvent(boolean success) {
		super();
		this.success = success;
	}

}
