/*
 * Focusable popup with three buttons. Gallery starts the system image picker and camera starts
 * CameraActivity, each as an activity for result from the host activity. Cancel just closes the
 * popup.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.camera.CameraActivity;

/**
 * 选择图片来源：相册（请求码 2）或拍照（请求码 100），结果交给 activity 的 onActivityResult
 */
public class SelectPictureDialog extends PopupWindow implements View.OnClickListener {

	private Activity activity;

	public SelectPictureDialog(Activity activity) {
		// Full width, content height, and focusable, so the back key closes it.
		super(LayoutInflater.from(activity).inflate(R.layout.dialog_selectpicture, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		// A background drawable lets touches outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getContentView().findViewById(R.id.select_gallery).setOnClickListener(this);
		getContentView().findViewById(R.id.select_camera).setOnClickListener(this);
		getContentView().findViewById(R.id.select_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the popup for every button, including cancel, which has no case
		// below.
		dismiss();
		switch (v.getId()) {
		case R.id.select_gallery:
			activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			break;
		case R.id.select_camera:
			activity.startActivityForResult(new Intent(activity, CameraActivity.class), 100);
			break;
		}
	}
}
