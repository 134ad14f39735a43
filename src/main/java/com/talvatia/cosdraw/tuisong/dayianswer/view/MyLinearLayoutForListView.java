/*
 * Turns any LinearLayoutBaseAdapter into direct child views of this layout, each reporting clicks
 * with its item and position.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可放进 ListView 行内的“列表”：每个 adapter 项作为一个直接子 View
 */
public class MyLinearLayoutForListView extends LinearLayout {

	private OnItemClickListener onItemClickListener;

	public interface OnItemClickListener {
		void onItemClicked(View v, Object obj, int position);
	}

	public MyLinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setAdapter(final LinearLayoutBaseAdapter adapter) {
		// Each call clears and rebuilds every child, so a changed adapter needs setAdapter again
		// to show.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it can be set before or after
					// setAdapter.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClicked(v, adapter.getItem(position), position);
					}
				}
			});
			addView(view);
		}
	}
}
