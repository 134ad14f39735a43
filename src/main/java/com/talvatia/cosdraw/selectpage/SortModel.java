/*
 * Immutable holder of the letters an entry is sorted by.
 */
package com.talvatia.cosdraw.selectpage;

public class SortModel {
	private String sortLetters;

	public SortModel(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}
}
