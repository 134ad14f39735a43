/*
 * Wraps a single public list of ItemInfo entries, with no other state.
 */
package com.talvatia.cosdraw.model;

import java.util.List;

public class UrlFilelist2Model {
	public List<ItemInfo> list;
}
