/*
 * Drives the drawing board's image features end to end under Robolectric with native graphics. The
 * tests cover a camera photo that is cropped and rotated, a gallery picture made into a page
 * background, an inserted image that is moved and resized, a saved file that is reopened, and a
 * background passed to LoginActivity. Helpers chain screens by hand, building each started
 * activity from its intent and passing its result back with back. Checks read pixels of the drawn
 * page and compare colours with near; MainFun's static state is shared by all tests.
 */
package com.talvatia.cosdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.talvatia.cosdraw.camera.CameraActivity;
import com.talvatia.cosdraw.camera.CameraSurfaceView;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.TimeObj;
import com.talvatia.cosdraw.data.EcwDoc;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.data.XItemImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Every Camera in these tests is served by JpegCamera, and native graphics mode gives real pixels
 * to read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = BoardImageTest.JpegCamera.class)
public class BoardImageTest {

	/** The device's camera: a 400x300 photo, red left half, blue right half. */
	@Implements(Camera.class)
	public static class JpegCamera extends ShadowCamera {
		/**
		 * volatile so the polling loop in photo sees a write made on another thread.
		 */
		static volatile boolean previewing;

		@Implementation
		protected void startPreview() {
			super.startPreview();
			// Set after the preview starts, so photo waits until the camera runs.
			previewing = true;
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			previewing = false;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 95 shifts colours a little; near tolerates that.
			picture(400, 300, Color.RED, Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 95, out);
			jpeg.onPictureTaken(out.toByteArray(), null);
		}
	}

	static Bitmap picture(int w, int h, int left, int right) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(left);
		Paint p = new Paint();
		p.setColor(right);
		c.drawRect(w / 2, 0, w, h, p);
		return b;
	}

	static boolean near(int color, int want) {
		// Channel differences are summed and alpha is ignored: (250,10,0) against red gives 5 + 10
		// + 0 = 15, which passes.
		return Math.abs(Color.red(color) - Color.red(want)) + Math.abs(Color.green(color) - Color.green(want))
				+ Math.abs(Color.blue(color) - Color.blue(want)) < 90;
	}

	static MainActivity board() {
		// ecwbean is static and outlives each test, so it is nulled before the activity is built.
		MainFun.ecwbean = null;
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Gives the started activity's result back to the board. */
	static void back(MainActivity main, Intent request, Activity done) {
		shadowOf(main).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	static void touch(View v, float x, float y, float dx, float dy) {
		// One MOVE takes the pointer straight from (x,y) to (x+dx,y+dy); all events share one
		// timestamp.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** The render thread's part: draws the current page into the board's cache and returns it. */
	static Bitmap page(MainActivity main) {
		main.mainview.drawDao.update(new Canvas(main.mainview.cacheBitmap), MainFun.getTimerecpos(), true);
		return main.mainview.cacheBitmap;
	}

	/** Image button, camera, crop screen (rotated, then the lower half cut off when edit), inserted on the page. */
	static EcwDrawObj photo(MainActivity main, boolean edit) throws Exception {
		main.findViewById(R.id.btn_image).performClick();
		// Item 0 of the image menu leads to the camera; the gallery test uses item 1.
		choose(0);
		Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, it).setup().get();
		// Waits up to about 2 s, 200 times 10 ms, for startPreview.
		for (int i = 0; i < 200 && !JpegCamera.previewing; i++) Thread.sleep(10);
		CameraSurfaceView preview = (CameraSurfaceView) cam.findViewById(R.id.mysurface);
		preview.surfaceDestroyed(preview.getHolder());
		preview.surfaceCreated(preview.getHolder());
		cam.findViewById(R.id.comfirm).performClick();
		assertTrue(cam.isFinishing());
		back(main, it, cam);
		it = shadowOf(main).getNextStartedActivityForResult().intent;
		ImageProccessActivity crop = Robolectric.buildActivity(ImageProccessActivity.class, it).setup().get();
		if (edit) {
			crop.findViewById(R.id.rotation).performClick();
			View v = crop.findViewById(R.id.myimageview);
			// After rotation the photo is 300x400; s is the fit-inside scale for that size, as
			// MyImageView.fitView computes it.
			float s = Math.min(v.getWidth() / 300f, v.getHeight() / 400f);
			// The drag starts on the image's bottom-right corner and moves up 200 image pixels, so
			// the box bottom goes from 400 to 200 and the lower half is cut.
			touch(v, (v.getWidth() + 300 * s) / 2, (v.getHeight() + 400 * s) / 2, 0, -200 * s);
		}
		crop.findViewById(R.id.comfirm).performClick();
		back(main, it, crop);
		// Item 0 here inserts the picture on the current page; item 1 makes a new page background.
		choose(0);
		return MainFun.getCurDoc().data.drawobjs.get(MainFun.getCurDoc().data.drawobjs.size() - 1);
	}

	@Test
	public void photoCroppedAndRotatedShowsOnThePage() throws Exception {
		MainActivity main = board();
		Bitmap img = photo(main, true).data.bitmap;
		assertEquals(300, img.getWidth());
		// Rotation turns 400x300 into 300x400 and the crop keeps the top 200 rows; the delta
		// covers rounding.
		assertEquals(200, img.getHeight(), 2);
		// The rotation is 90° clockwise, so the red left half becomes the top, and row 190 lies in
		// it.
		assertTrue(near(img.getPixel(150, 190), Color.RED));
		Bitmap page = page(main);
		int cx = page.getWidth() / 2, cy = page.getHeight() / 2;
		assertTrue(near(page.getPixel(cx, cy), Color.RED));
		// The image is expected centred and about 200 units tall, so 110 g_scale-units below the
		// centre is past its edge and shows white page.
		assertTrue(near(page.getPixel(cx, cy + (int) (110 * MainFun.g_scale)), Color.WHITE));
	}

	@Test
	public void galleryPictureBecomesANewPageBackground() throws Exception {
		MainActivity main = board();
		main.findViewById(R.id.btn_image).performClick();
		choose(1);
		Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		File f = new File(main.getCacheDir(), "gallery.png");
		FileOutputStream out = new FileOutputStream(f);
		picture(200, 100, Color.GREEN, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(main).receiveResult(it, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		it = shadowOf(main).getNextStartedActivityForResult().intent;
		ImageProccessActivity crop = Robolectric.buildActivity(ImageProccessActivity.class, it).setup().get();
		crop.findViewById(R.id.comfirm).performClick();
		back(main, it, crop);
		choose(1);
		// The picture becomes a second page, which is now current, scaled to a 1280-wide
		// background.
		assertEquals(2, MainFun.ecwbean.data.docs.size());
		EcwDoc doc = MainFun.getCurDoc();
		assertEquals(doc, MainFun.ecwbean.data.docs.get(1));
		assertEquals(1280, doc.data.backImage.getWidth());
		Bitmap page = page(main);
		assertTrue(near(page.getPixel(page.getWidth() / 2, page.getHeight() / 2), Color.GREEN));
	}

	@Test
	public void insertedImageMovesAndScales() throws Exception {
		MainActivity main = board();
		EcwDrawObj item = photo(main, false);
		page(main);
		main.findViewById(R.id.btn_select).performClick();
		float s = MainFun.g_scale;
		// drawrect is in page pixels; adding clientrect's corner turns it into view coordinates
		// for touches.
		Rect c = MainFun.clientrect, r = new Rect(item.drawrect);
		// A drag from the centre moves the image by (100,50) times g_scale and keeps its size.
		touch(main.mainview, c.left + r.centerX(), c.top + r.centerY(), 100 * s, 50 * s);
		page(main);
		assertEquals(r.left + 100 * s, item.drawrect.left, 2);
		assertEquals(r.top + 50 * s, item.drawrect.top, 2);
		assertEquals(r.width(), item.drawrect.width(), 2);
		r = new Rect(item.drawrect);
		// A drag from the bottom-right corner resizes instead, adding 200 and 150 times g_scale.
		touch(main.mainview, c.left + r.right, c.top + r.bottom, 200 * s, 150 * s);
		page(main);
		assertEquals(r.width() + 200 * s, item.drawrect.width(), 3);
		assertEquals(r.height() + 150 * s, item.drawrect.height(), 3);
	}

	@Test
	public void imageDraggedBackwardsOrFlatAndAPictureThatIsNone() throws Exception {
		MainActivity main = board();
		// Each row is an M point then an L point: the first box is drawn from bottom-right back to
		// top-left, and the second has zero width and a height of 200.
		int[][] boxes = { { 840, 550, 440, 250 }, { 100, 100, 100, 300 } };
		for (int[] b : boxes) {
			EcwDrawObj img = new XItemImage(MainFun.getCurDoc(), 0, picture(400, 300, Color.RED, Color.BLUE));
			img.data.pts.add(new TimeObj(0, 'M', b[0], b[1]));
			img.data.pts.add(new TimeObj(0, 'L', b[2], b[3]));
			img.finishCreate();
		}
		Bitmap page = page(main);
		float s = MainFun.g_scale;
		// The first box spans 440 to 840 across with its centre at 640, so 540 falls in the red
		// half and 740 in the blue half of the picture.
		assertTrue(near(page.getPixel((int) (540 * s), (int) (400 * s)), Color.RED));
		assertTrue(near(page.getPixel((int) (740 * s), (int) (400 * s)), Color.BLUE));

		StandInServer.start();
		File f = new File(main.getCacheDir(), "web.png");
		MainFun.getHttpBitmapAndSave("http://www.yunpan.example/product/web.png", f.getPath());
		// With StandInServer running, this URL must leave no file behind.
		assertFalse(f.exists());
	}

	@Test
	public void savedFileReopensWithItsImages() throws Exception {
		MainActivity main = board();
		photo(main, false);
		// A second page with a green background is added so the save holds both an inserted image
		// and a background.
		MainFun.newDoc(-1, MainFun.getLockSizeBitmap(picture(200, 100, Color.GREEN, Color.GREEN)), false);
		main.findViewById(R.id.btn_save).performClick();
		Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
		SaveActivity save = Robolectric.buildActivity(SaveActivity.class, it).setup().get();
		((EditText) save.findViewById(R.id.save_edit)).setText("图片讲评");
		save.findViewById(R.id.save_btn_save).performClick();
		back(main, it, save);
		for (int i = 0; i < 500 && MainFun.isbusy; i++) Thread.sleep(10);
		main.findViewById(R.id.btn_newfile).performClick();
		// New file empties the document, so the pages checked next come from the saved file.
		assertEquals(0, MainFun.ecwbean.data.docs.size());
		MainFun.openFile(com.talvatia.cosdraw.core.OpenFileDialog.getWKPath() + "/图片讲评.ecx");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EcwDrawObj item = MainFun.getCurDoc().data.drawobjs.get(0);
		assertNotNull(item.data.bitmap);
		assertEquals(400, item.data.bitmap.getWidth());
		Bitmap page = page(main);
		// Ten pixels either side of the centre straddle the red and blue halves of the unrotated
		// photo.
		assertTrue(near(page.getPixel(page.getWidth() / 2 - 10, page.getHeight() / 2), Color.RED));
		assertTrue(near(page.getPixel(page.getWidth() / 2 + 10, page.getHeight() / 2), Color.BLUE));
		Bitmap back = MainFun.ecwbean.data.docs.get(1).data.backImage;
		assertTrue(near(back.getPixel(640, 400), Color.GREEN));
	}

	@Test
	public void backgroundHandedToLoginIsTheFirstPage() throws Exception {
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "bk.png");
		FileOutputStream out = new FileOutputStream(f);
		picture(200, 100, Color.BLUE, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The view intent's background parameter names the PNG; the board built next must show it
		// on page 0.
		Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("cosdraw://open?background=" + f.getPath()))).setup();
		board();
		Bitmap back = MainFun.ecwbean.data.docs.get(0).data.backImage;
		assertTrue(near(back.getPixel(640, 400), Color.BLUE));
	}
}
