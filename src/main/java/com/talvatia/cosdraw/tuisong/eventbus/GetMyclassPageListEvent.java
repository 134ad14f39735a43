/*
 * One page of Myclass rows; ClassDaoImpl.getMyclassPageListEvent fills lists and hasNextPage,
 * which starts true.
 */
package com.talvatia.cosdraw.tuisong.eventbus;

import com.talvatia.cosdraw.tuisong.entity.Myclass;

import java.util.ArrayList;

public class GetMyclassPageListEvent {

	public ArrayList<Myclass> lists;
	public boolean hasNextPage = true;
	public int type = 0;
}
