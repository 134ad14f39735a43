/*
 * Pairs one DayiAnswer with a list of parsed supplementary answers. The list starts empty, so
 * callers can add to it without a null check.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.api;

import com.talvatia.cosdraw.tuisong.dayianswer.util.AskContentUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑详情数据
 */
public class DayiAnswerModel {
	public DayiAnswer answer;
	public List<AskContentUtil> supAnswers = new ArrayList<AskContentUtil>();

	public DayiAnswerModel() {

	}
	
	public DayiAnswerModel(DayiAnswer answer) {
		super();
		this.answer = answer;
	}

}
