package com.talvatia.cosdraw.tuisong.dayianswer.util;

/**
 * Instance flags for the refresh direction. The default is pull-down.
 */
public class BaseRefreshEvent {
	/** 标识 下拉刷新 **/
	public boolean PULLDOWN = true;
	/** 标识 上拉刷新 **/
	public boolean NEXTPAGE = false;

}
