/*
 * Full-screen camera screen. It opens the camera on a background thread, and when CameraInterface
 * reports back through cameraHasOpened it starts the preview on the holder that
 * CameraSurfaceView.init set up. Three buttons toggle the flash, take a picture or close the
 * screen.
 */
package com.talvatia.cosdraw.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.CameraInterface;
import com.talvatia.cosdraw.core.CameraInterface.CamOpenOverCallback;

public class CameraActivity extends Activity implements CamOpenOverCallback{
	
	private static final String TAG = "camTest";
	CameraSurfaceView surfaceView = null;
	ImageButton shutterBtn,lightBtn,closeBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView, so this order cannot change.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cam_layout);
        
        initUI();
        // Must run before the camera opens, because it creates the holder that cameraHasOpened
        // hands to doStartPreview and registers the surface callbacks.
        surfaceView.init(this);
        Thread openThread = new Thread(){
        	@Override
        	public void run() {
        		try {
					// Short delay before opening; if interrupted, the trace is printed and the
					// camera is opened anyway.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
        		CameraInterface.getInstance().doOpenCamera(CameraActivity.this);
        	}
        };
        openThread.start();
        
        BtnListeners listener = new BtnListeners();
        shutterBtn.setOnClickListener(listener);
        lightBtn.setOnClickListener(listener);
        closeBtn.setOnClickListener(listener);
    }

    private void initUI(){
    	surfaceView = (CameraSurfaceView) findViewById(R.id.mysurface);
    	shutterBtn = (ImageButton) findViewById(R.id.comfirm);
    	lightBtn = (ImageButton) findViewById(R.id.shanguang);
    	closeBtn = (ImageButton) findViewById(R.id.cancel);
    }
    /**
     * 相机打开成功回调
     */
	@Override
	public void cameraHasOpened() {
		SurfaceHolder holder = surfaceView.getSurfaceHolder();
		CameraInterface.getInstance().doStartPreview(this, holder);
	}
	/**
	 * 控件点击监听
	 *
	 */
	private class BtnListeners implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shanguang://闪光灯
				CameraInterface.getInstance().light();
				break;
			case R.id.comfirm://拍照
				CameraInterface.getInstance().doTakePicture();
				// The shutter hides itself after one shot, and nothing on this screen shows it
				// again.
				v.setVisibility(View.INVISIBLE);
				break;
			case R.id.cancel:
				CameraActivity.this.finish();
			    break;
			}
		}
	}
}
