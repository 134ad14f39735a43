/*
 * Exercises the drawing board, MainActivity, under Robolectric on an 800×480 dp screen, with
 * CanvasSurfaceShadow as the shadow for the board's surface. The tests cover every drawing tool
 * with colour and width, selecting, moving, scaling, deleting and erasing, pages with local save,
 * share, new file and reopen across activity recreation, the shutdown of the board's threads, and
 * how passwords are handled in the preferences. Most tests begin with enter(), which resets state
 * and builds the board from the launch screen's intent. They then act through drag(), which sends
 * touch events in board coordinates and renders a frame, and read results through items(), the
 * objects of the current page.
 */
package com.talvatia.cosdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talvatia.cosdraw.button.ButtonLineWid;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.OpenFileDialog;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.view.CanvasSurfaceShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp", shadows = CanvasSurfaceShadow.class)
public class MainActivityTest {
	/**
	 * The board under test, together with its controller, which is kept so a test can recreate it,
	 * save its state or destroy it.
	 */
	private MainActivity a;
	private ActivityController<MainActivity> board;

	private void enter() throws Exception {
		Host.reset();
		Activity start = AppStart.launch();
		start.findViewById(R.id.start_enter).performClick();
		// The board is built from the intent that start_enter started, so MainActivity receives
		// the same extras it would get on a device.
		board = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup();
		a = board.get();
		// The shadowed surface is created by hand before any drawing; the thread test repeats this
		// after destroying the surface.
		CanvasSurfaceShadow.create(a.mainview);
	}

	private List<EcwDrawObj> items() {
		// Only the current page's objects; changing pages replaces MainFun.curdoc.
		return MainFun.curdoc.data.drawobjs;
	}

	/** A drag on the board from (x1,y1) to (x2,y2), in board pixels. */
	private void drag(int tool, float x1, float y1, float x2, float y2) throws Exception {
		// Tool 0 keeps the current tool, which is how a handle of an already selected object is
		// dragged.
		if (tool != 0) a.findViewById(tool).performClick();
		// Points are offset by clientrect, so callers give coordinates inside the board's drawing
		// area.
		Rect c = a.mainview.clientrect;
		long t = SystemClock.uptimeMillis();
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) {
			// f is 0, 0.5, 1 and 1 for the four events: DOWN at the start, one MOVE halfway, then
			// a MOVE and the UP at the end. For 20,20 to 30,60 the MOVEs land at 25,40 and 30,60,
			// plus the clientrect offset.
			float f = Math.min(i / 2f, 1);
			a.mainview.dispatchTouchEvent(MotionEvent.obtain(t, t, act[i], c.left + x1 + (x2 - x1) * f, c.top + y1 + (y2 - y1) * f, 0));
		}
		// Renders one frame, so each drag leaves the board redrawn before the next step.
		CanvasSurfaceShadow.frame(a.mainview);
	}

	@Test
	public void drawsWithEveryToolColourAndWidth() throws Exception {
		enter();
		// All fourteen drawing tools, each outline tool followed by its filled counterpart.
		int[] tools = { R.id.btn_pen, R.id.btn_ygpen, R.id.btn_line, R.id.btn_dline, R.id.btn_rect, R.id.btn_frect,
				R.id.btn_roundrect, R.id.btn_froundrect, R.id.btn_round, R.id.btn_fround, R.id.btn_right, R.id.btn_fright,
				R.id.btn_error, R.id.btn_ferror };
		String drawn = "";
		for (int i = 0; i < tools.length; i++) {
			// Each stroke spans 10 px and the next one starts 15 px further right, so no two
			// strokes share x positions.
			drag(tools[i], 20 + i * 15, 20, 30 + i * 15, 60);
			EcwDrawObj o = items().get(i);
			// Each entry pairs MainFun.tooltype with the stored object's type and adds F when the
			// fill colour is nonzero.
			drawn += MainFun.tooltype + ":" + o.data.type + (o.data.fillcolor != 0 ? "F " : " ");
		}
		// Filled tools store a type that differs from their tool type: btn_frect gives 505:5F, and
		// btn_fright gives 1001:1003F, the stored type of btn_right.
		assertEquals("9:9 200:200 2:2 500:500 5:5 505:5F 6:6 506:6F 7:7 507:7F 1003:1003 1001:1003F 1004:1004 1002:1004F ", drawn);

		a.findViewById(R.id.btn_color).performClick();
		ViewGroup colors = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_color);
		// The second swatch of the second row of the colour dialog.
		View blue = ((ViewGroup) colors.getChildAt(1)).getChildAt(1);
		blue.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		blue.performClick();
		a.findViewById(R.id.btn_linewidth).performClick();
		ViewGroup widths = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		// The fifth button of the first row of the line-width dialog.
		ButtonLineWid w12 = (ButtonLineWid) ((ViewGroup) widths.getChildAt(0)).getChildAt(4);
		w12.performClick();
		// Picking a width closes its dialog.
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		drag(R.id.btn_pen, 100, 100, 150, 120);
		EcwDrawObj pen = items().get(tools.length);
		// The fifteenth object, drawn after both choices, must carry the picked colour and width
		// 12.
		assertEquals(0xff0033cc + " 12", pen.data.color + " " + pen.data.pensize);

		a.findViewById(R.id.btn_more).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		MoreActivity m = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
		((ViewGroup) m.findViewById(R.id.title).getParent()).getChildAt(0).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void selectsMovesScalesDeletesAndErases() throws Exception {
		enter();
		drag(R.id.btn_pen, 20, 20, 80, 40);
		drag(R.id.btn_rect, 100, 100, 160, 140);
		EcwDrawObj rect = items().get(1);
		// A copy is taken because drawrect changes in place as the object moves.
		Rect r = new Rect(rect.drawrect);
		// Dragging from the centre selects the rectangle and moves it by 30,20; the 2 px delta
		// allows for rounding.
		drag(R.id.btn_select, r.centerX(), r.centerY(), r.centerX() + 30, r.centerY() + 20);
		assertSame(rect, MainFun.g_selitem);
		assertEquals(r.left + 30, rect.drawrect.left, 2);
		assertEquals(r.top + 20, rect.drawrect.top, 2);
		r = new Rect(rect.drawrect);
		// With the rectangle selected, tool 0 keeps the select tool, and dragging the bottom-right
		// corner scales it: the width grows by 40 and the height by 30.
		drag(0, r.right, r.bottom, r.right + 40, r.bottom + 30);
		assertEquals(r.width() + 40, rect.drawrect.width(), 2);
		assertEquals(r.height() + 30, rect.drawrect.height(), 2);
		// Scaling adds a point of type 'T' at the end of the object's point list.
		assertEquals('T', rect.data.pts.get(rect.data.pts.size() - 1).type);

		// r still holds the rectangle from before scaling, and right+60, bottom+50 still covers
		// the scaled one, whose far corner moved by only 40,30; only that rectangle lies inside,
		// so the pen stroke is the one object left.
		drag(R.id.btn_delete, r.left - 10, r.top - 10, r.right + 60, r.bottom + 50);
		assertEquals(1, items().size());
		// A vertical erase at x=50 from y=5 to y=60 crosses the pen stroke from 20,20 to 80,40,
		// which passes near y=30 at x=50.
		drag(R.id.btn_erase, 50, 5, 50, 60);
		assertEquals(0, items().size());
		// Once the board is empty, a new line must still be selectable by a drag that starts on
		// it.
		drag(R.id.btn_line, 20, 60, 80, 60);
		drag(R.id.btn_select, 50, 60, 60, 70);
		assertSame(items().get(0), MainFun.g_selitem);
	}

	@Test
	public void pagesSaveLocallyNewFileAndOpenBack() throws Exception {
		enter();
		ViewGroup docbar = (ViewGroup) a.findViewById(R.id.docbar);
		// The board starts with one page, so two new pages make three tabs in docbar.
		a.findViewById(R.id.btn_newpage).performClick();
		a.findViewById(R.id.btn_newpage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, docbar.getChildCount());
		docbar.getChildAt(0).performClick();
		assertSame(MainFun.ecwbean.data.docs.get(0), MainFun.curdoc);
		drag(R.id.btn_pen, 20, 20, 80, 40);
		// The third page is shown and then deleted, which leaves two tabs.
		docbar.getChildAt(2).performClick();
		a.findViewById(R.id.btn_delpage).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, docbar.getChildCount());
		docbar.getChildAt(1).performClick();
		drag(R.id.btn_round, 60, 60, 120, 100);
		// The circle stays selected while the board is saved.
		drag(R.id.btn_select, 90, 80, 110, 90);

		a.findViewById(R.id.btn_save).performClick();
		// SaveActivity is built from the for-result intent, so its result can be handed back with
		// that same intent.
		Intent save = shadowOf(a).getNextStartedActivityForResult().intent;
		SaveActivity s = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
		s.findViewById(R.id.save_local).performClick();
		EditText title = (EditText) s.findViewById(R.id.save_edit);
		title.setText("草稿");
		// save_delt must clear the title field.
		s.findViewById(R.id.save_delt).performClick();
		assertEquals("", title.getText().toString());
		title.setText("板书");
		// The share button must save and return RESULT_OK; the board then handles that result
		// through receiveResult.
		s.findViewById(R.id.save_btn_share).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		shadowOf(a).receiveResult(save, Activity.RESULT_OK, null);
		// Waits at most 500 × 10 ms = 5 s for the save work to clear isbusy, then runs whatever it
		// posted to the main thread.
		for (int i = 0; i < 500 && MainFun.isbusy; i++) Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(new File(OpenFileDialog.getWKPath(), "板书.png").length() > 0);
		byte[] saved = MainFun.ecwbean.data.getVersionWriteBytes();
		// The .ecx on disk must equal the bytes the current book serialises to, and the shared
		// stream below must carry the same bytes.
		assertArrayEquals(saved, Files.readAllBytes(new File(OpenFileDialog.getWKPath(), "板书.ecx").toPath()));
		// The started intent is a chooser; the share intent sits in its EXTRA_INTENT.
		Intent shared = (Intent) shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(saved, a.getContentResolver().openInputStream(stream).readAllBytes());

		a.findViewById(R.id.btn_newfile).performClick();
		// New file empties the page list.
		assertEquals(0, MainFun.ecwbean.data.docs.size());
		a.findViewById(R.id.btn_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The open dialog is shown and then the activity is recreated, as on a configuration
		// change; the file is picked from the latest dialog afterwards, and docbar is looked up
		// again on the new activity.
		a = board.recreate().get();
		docbar = (ViewGroup) a.findViewById(R.id.docbar);
		shadowOf(Looper.getMainLooper()).idle();
		ListView files = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		for (int i = 0; i < files.getCount(); i++) {
			// Each row is a map whose "name" key holds the file name.
			if ("板书.ecx".equals(((Map<?, ?>) files.getItemAtPosition(i)).get("name"))) {
				files.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Opening the file restores the same bytes and both pages and hides the busy view.
		assertArrayEquals(saved, MainFun.ecwbean.data.getVersionWriteBytes());
		assertEquals(2, docbar.getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.busy).getVisibility());

		a.findViewById(R.id.btn_open).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Bundle state = new Bundle();
		// This time the open dialog is still showing when the activity saves its state and is
		// destroyed; a board restored from that state must not bring the openfile fragment back.
		board.saveInstanceState(state).pause().stop().destroy();
		a = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(a.getFragmentManager().findFragmentByTag("openfile"));
	}

	@Test
	public void boardThreadsEndWithTheirSurfaceAndView() throws Exception {
		enter();
		// The render thread is read by field name before the surface goes away.
		Thread render = ReflectionHelpers.getField(a.mainview, "thread");
		a.mainview.surfaceDestroyed(a.mainview.getHolder());
		// join waits at most 2 s so that a thread that never ends cannot stall the test; isAlive
		// then gives the verdict.
		render.join(2000);
		assertFalse(render.isAlive());
		CanvasSurfaceShadow.create(a.mainview);
		drag(R.id.btn_pen, 20, 20, 80, 40);
		// After a stroke and its frame, redrawstatus is back to false.
		assertFalse((Boolean) ReflectionHelpers.getField(a.mainview, "redrawstatus"));
		Thread checker = ReflectionHelpers.getField(a.mainview, "chekcThread");
		// Destroying the activity must also end the thread read just above.
		board.pause().stop().destroy();
		checker.join(2000);
		assertFalse(checker.isAlive());
	}

	@Test
	public void passwordsAreNotWrittenAndTheSaveChoiceIsKept() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferences p = c.getSharedPreferences("perference", 0);
		// Loading first makes every field this test does not set come from the stored preferences.
		MainFun.loadPrefrence(c);
		WebCommonData.schPassWord = "pw1";
		WebCommonData.yunPassword = "pw2";
		// Saving must skip both password keys while the statics keep their values.
		MainFun.savePrefrence(c);
		assertNull(p.getString("schPassWord", null));
		assertNull(p.getString("yunPassword", null));
		// Reloading leaves pw1 and pw2 in the statics, so a load does not clear a password that is
		// absent from the file.
		MainFun.loadPrefrence(c);
		assertEquals("pw1 pw2", WebCommonData.schPassWord + " " + WebCommonData.yunPassword);
		// The keep-password choices themselves are written and read back, unlike the passwords.
		WebCommonData.saveSchPwd = false;
		WebCommonData.saveYunPwd = false;
		MainFun.savePrefrence(c);
		MainFun.loadPrefrence(c);
		assertFalse(WebCommonData.saveSchPwd || WebCommonData.saveYunPwd);
	}

	private static ListView findList(View v) {
		// Searches depth-first and returns the first ListView found, or null if there is none.
		if (v instanceof ListView) return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
	}
}
