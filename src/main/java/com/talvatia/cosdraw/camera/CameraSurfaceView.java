package com.talvatia.cosdraw.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talvatia.cosdraw.core.CameraInterface;

/**
 * The camera preview surface. The preview is first started by CameraActivity; surfaceCreated starts
 * it again when the surface comes back.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{

	private static final String TAG = "camView";

	Context mContext;
	SurfaceHolder mSurfaceHolder;
	boolean stopped = false;

	/**
	 * Must be called before getSurfaceHolder, which returns null until then. It also keeps the
	 * screen on while the surface is shown.
	 */
	public void init(Context context) {
		this.mContext = context;
		setFocusable(true);
		mSurfaceHolder = this.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		// Push buffers are required for camera preview on older Android versions; newer versions
		// ignore this setting.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setKeepScreenOn(true);
	}

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated...");
		// A surface made again after surfaceDestroyed opens the camera it stopped.
		if (stopped) {
			stopped = false;
			CameraInterface.getInstance().doOpenCamera((CameraInterface.CamOpenOverCallback) mContext);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		Log.i(TAG, "surfaceChanged...");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed...");
		// The camera is stopped whenever the surface is destroyed, and opened again in surfaceCreated.
		CameraInterface.getInstance().doStopCamera();
		stopped = true;
	}

	public SurfaceHolder getSurfaceHolder() {
		return this.mSurfaceHolder;
	}
}
