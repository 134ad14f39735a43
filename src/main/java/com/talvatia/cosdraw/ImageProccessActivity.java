/*
 * Hosts an image-editing screen built around a MyImageView. The rotation and maxsize buttons pass
 * straight to that view, and cancel closes the screen without a result. Confirm stores the view's
 * clipped image in the static MyImageView.img and then returns RESULT_OK with no data intent, so
 * the caller must read the bitmap from that static field.
 */
package com.talvatia.cosdraw;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.talvatia.cosdraw.view.MyImageView;

public class ImageProccessActivity extends Activity{

	ImageButton comfirm,cancel,rotation,maxsize;
	MyImageView myImageView=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_layout);
		comfirm=(ImageButton)findViewById(R.id.comfirm);
		cancel=(ImageButton)findViewById(R.id.cancel);
		rotation=(ImageButton)findViewById(R.id.rotation);
		maxsize=(ImageButton)findViewById(R.id.maxsize);
		myImageView=(MyImageView)findViewById(R.id.myimageview);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyImageView.img=MyImageView.createClipImage();
				// setResult has to come before finish() for the caller to receive RESULT_OK. The
				// image itself is handed over only through the static field assigned just above.
				setResult(RESULT_OK, null);
				finish();
			}
		});
		rotation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myImageView.doRatotion();
			}
		});
		maxsize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myImageView.doMaxsize();
			}
		});
	}

}
