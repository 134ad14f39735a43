/*
 * Wraps one shared Camera for a capture screen. Calls must come in order: open, start preview,
 * take a picture, stop. doStartPreview records the activity that the picture callback later
 * finishes. doStopCamera resets the preview and torch flags, so the next open and preview start
 * from scratch.
 */
package com.talvatia.cosdraw.core;

import java.io.IOException;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.talvatia.cosdraw.view.MyImageView;

/**
 * 相机操作: the photo goes to MyImageView.img and ends the camera activity with RESULT_OK.
 */
public class CameraInterface {

	private static final String TAG = "CameraInterface";
	private static CameraInterface mCameraInterface;
	private Camera mCamera;
	private Activity activity;
	private boolean isPreviewing = false;
	private boolean isLight = false;

	public interface CamOpenOverCallback {
		public void cameraHasOpened();
	}

	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	public void doOpenCamera(CamOpenOverCallback callback) {
		try {
			if (mCamera == null) mCamera = Camera.open();
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera failed", e);
			return;
		}
		callback.cameraHasOpened();
	}

	public void doStartPreview(Activity activity, SurfaceHolder holder) {
		this.activity = activity;
		// The activity is stored even when preview is skipped; a second call while previewing does
		// nothing.
		if (mCamera == null || isPreviewing) return;
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			isPreviewing = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	//闪光灯开关
	public void light() {
		if (mCamera == null) return;
		Camera.Parameters p = mCamera.getParameters();
		if (p.getSupportedFlashModes() == null) return;
		// The torch state flips only on cameras that report flash modes.
		isLight = !isLight;
		p.setFlashMode(isLight ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(p);
	}

	public void doTakePicture() {
		if (mCamera == null || !isPreviewing) return;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// A null or undecodable JPEG stores null and finishes the activity with
				// RESULT_CANCELED.
				Bitmap bmp = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
				MyImageView.img = bmp;
				doStopCamera();
				activity.setResult(bmp != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
				activity.finish();
			}
		});
	}

	public void doStopCamera() {
		if (mCamera == null) return;
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		isPreviewing = false;
		isLight = false;
	}
}
