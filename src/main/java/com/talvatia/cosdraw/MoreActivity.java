/*
 * Shows the "more" screen: it sets the title text and looks up the option views, and back() closes
 * the screen. No click listeners are registered in this class, and onClick returns at once for
 * every view id.
 */
package com.talvatia.cosdraw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoreActivity extends Activity implements OnClickListener {
	private TextView title;
	private TextView help,share,feedback,aboutus,size;
	private FrameLayout clean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		initView();
		
	}
	public void back(View v){
		finish();
	}
	private void initView() {
		title=(TextView)findViewById(R.id.title);
		title.setText("更多");
		help=(TextView)findViewById(R.id.more_help);
		share=(TextView)findViewById(R.id.more_share);
		size=(TextView)findViewById(R.id.more_size);
		feedback=(TextView)findViewById(R.id.more_feedback);
		aboutus=(TextView)findViewById(R.id.more_aboutus);
		clean=(FrameLayout)findViewById(R.id.more_clean);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			return;
		}		
	}

}
