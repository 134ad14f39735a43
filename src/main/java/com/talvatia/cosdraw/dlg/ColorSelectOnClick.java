/*
 * Shows a color-picker dialog when the attached view is clicked. After show(), it looks at two
 * levels of the inflated layout, rows and then buttons in each row. Each color button gets a
 * listener that passes its color to the stored callback and closes the dialog.
 */
package com.talvatia.cosdraw.dlg;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.button.MyColorCircleButton;

public class ColorSelectOnClick implements View.OnClickListener {
	
	Activity activity=null;
	CallBack callback=null;
	
	public ColorSelectOnClick(Activity activity,CallBack callback){
		this.activity=activity;
		this.callback=callback;	
	}

	@Override
	public void onClick(View v) {
		LayoutInflater factory = activity.getLayoutInflater();
		
		// The dlg_color view is passed as the parent for the inflated dlg_color_select layout.
		LinearLayout layout = (LinearLayout) factory.inflate(R.layout.dlg_color_select,(ViewGroup)activity.findViewById(R.id.dlg_color));
		CustomDialog.Builder customBuilder =
				new CustomDialog.Builder(activity);
		final CustomDialog dlg=customBuilder
				.setTitle("选择颜色")
				.setContentView(layout)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();
							}
						})
				.create(null);
		dlg.show();
		for(int i=0;i<layout.getChildCount();i++){
			View vi = layout.getChildAt(i);
			// Only children whose class is LinearLayout itself count as rows. A subclass of
			// LinearLayout fails this check, and all other children are skipped.
			if (vi.getClass().isAssignableFrom(LinearLayout.class)) {
				LinearLayout vrow=(LinearLayout) vi;
				for(int m=0;m<vrow.getChildCount();m++){
					final View col = vrow.getChildAt(m);
					// The same exact-class check applies to buttons, so a subclass of
					// MyColorCircleButton gets no listener.
					if (col.getClass().isAssignableFrom(MyColorCircleButton.class)) {
						col.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With a null callback, tapping a color still closes the dialog
								// but reports nothing.
								if(callback!=null){
									callback.call(((MyColorCircleButton)col).getColor());
								}
								dlg.cancel();
							}
						});
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Receives the int returned by MyColorCircleButton.getColor() for the tapped button.
	 */
	public interface CallBack{
		public void call(int color);			
	}
	
}
