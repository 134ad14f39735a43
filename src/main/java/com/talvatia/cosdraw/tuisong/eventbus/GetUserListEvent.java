/*
 * Carries the User list of one class together with its myclassid; isDelet starts false and the
 * constructor does not set it.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

import com.talvatia.cosdraw.tuisong.entity.User;

import java.util.ArrayList;

public class GetUserListEvent {

	public boolean isDelet=false;
	public String myclassid;
	public ArrayList<User> lists;

	public GetUserListEvent(ArrayList<User> lists, String myclassid) {
		super();
		this.lists = lists;
		this.myclassid = myclassid;
	}
}
