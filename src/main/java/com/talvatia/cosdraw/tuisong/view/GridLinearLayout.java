package com.talvatia.cosdraw.tuisong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays out all the rows of an adapter as a grid of COLUMNS columns, without scrolling.
 */
public class GridLinearLayout extends LinearLayout {
	private static final int COLUMNS = 3;

	public GridLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < adapter.getCount(); i++) {
			if (i % COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setWeightSum(COLUMNS);
				addView(row);
			}
			row.addView(adapter.getView(i, null, row), new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
