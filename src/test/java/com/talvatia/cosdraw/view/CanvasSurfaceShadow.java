package com.talvatia.cosdraw.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The host's surface for MainView: a holder whose canvas is a bitmap, so the board's render thread draws. */
@Implements(SurfaceView.class)
public class CanvasSurfaceShadow extends ShadowSurfaceView {
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private final Bitmap screen = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** Creates the board's surface, as the host does once the view is shown. */
	public static void create(MainView view) {
		view.surfaceCreated(view.getHolder());
	}

	/** Waits until the board's render thread has drawn the last change. */
	public static void frame(MainView view) throws InterruptedException {
		for (int i = 0; i < 300 && (Boolean) ReflectionHelpers.getField(view, "redrawstatus"); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(30);
		synchronized (com.talvatia.cosdraw.core.MainFun.class) {
		}
	}
}
