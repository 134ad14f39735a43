package com.talvatia.cosdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.talvatia.cosdraw.button.ButtonLineWid;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.TimeObj;
import com.talvatia.cosdraw.data.EcwDrawObj;
import com.talvatia.cosdraw.view.CanvasSurfaceShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp", shadows = CanvasSurfaceShadow.class)
public class MainActivityTest {
	private MainActivity a;

	private void enter() throws Exception {
		Activity start = AppStart.launch();
		System.err.println("TT1 "+System.currentTimeMillis());
		start.findViewById(R.id.start_enter).performClick();
		System.err.println("TT2 "+System.currentTimeMillis());
		a = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		System.err.println("TT3 "+System.currentTimeMillis());
		MainFun.newFile();
		System.err.println("TT4 "+System.currentTimeMillis());
		a.findViewById(R.id.btn_newpage).performClick();
		System.err.println("TT5 "+System.currentTimeMillis());
		CanvasSurfaceShadow.create(a.mainview);
		System.err.println("TT6 "+System.currentTimeMillis());
	}

	private List<EcwDrawObj> items() {
		return MainFun.curdoc.data.drawobjs;
		System.err.println("TT7 "+System.currentTimeMillis());
	}

	/** A drag on the board from (x1,y1) to (x2,y2), in board pixels. */
	private void drag(int tool, float x1, float y1, float x2, float y2) throws Exception {
		if (tool != 0) a.findViewById(tool).performClick();
		System.err.println("TT8 "+System.currentTimeMillis());
		Rect c = a.mainview.clientrect;
		System.err.println("TT9 "+System.currentTimeMillis());
		long t = SystemClock.uptimeMillis();
		System.err.println("TT10 "+System.currentTimeMillis());
		int[] act = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		System.err.println("TT11 "+System.currentTimeMillis());
		for (int i = 0; i < 4; i++) {
			float f = Math.min(i / 2f, 1);
			a.mainview.dispatchTouchEvent(MotionEvent.obtain(t, t, act[i], c.left + x1 + (x2 - x1) * f, c.top + y1 + (y2 - y1) * f, 0));
		}
		CanvasSurfaceShadow.frame(a.mainview);
		System.err.println("TT12 "+System.currentTimeMillis());
	}

	@Test
	public void drawsWithEveryToolColourAndWidth() throws Exception {
		enter();
		System.err.println("TT13 "+System.currentTimeMillis());
		int[] tools = { R.id.btn_pen, R.id.btn_ygpen, R.id.btn_line, R.id.btn_dline, R.id.btn_rect, R.id.btn_frect,
				R.id.btn_roundrect, R.id.btn_froundrect, R.id.btn_round, R.id.btn_fround, R.id.btn_right, R.id.btn_fright,
				R.id.btn_error, R.id.btn_ferror };
		String drawn = "";
		System.err.println("TT14 "+System.currentTimeMillis());
		for (int i = 0; i < tools.length; i++) {
			drag(tools[i], 20 + i * 15, 20, 30 + i * 15, 60);
			EcwDrawObj o = items().get(i);
			drawn += MainFun.tooltype + ":" + o.data.type + (o.data.fillcolor != 0 ? "F " : " ");
		}
		assertEquals("9:9 200:200 2:2 500:500 5:5 505:5F 6:6 506:6F 7:7 507:7F 1003:1003 1001:1003F 1004:1004 1002:1004F ", drawn);
		System.err.println("TT15 "+System.currentTimeMillis());

		a.findViewById(R.id.btn_color).performClick();
		System.err.println("TT16 "+System.currentTimeMillis());
		ViewGroup colors = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_color);
		System.err.println("TT17 "+System.currentTimeMillis());
		View blue = ((ViewGroup) colors.getChildAt(1)).getChildAt(1);
		System.err.println("TT18 "+System.currentTimeMillis());
		blue.draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
		System.err.println("TT19 "+System.currentTimeMillis());
		blue.performClick();
		System.err.println("TT20 "+System.currentTimeMillis());
		a.findViewById(R.id.btn_linewidth).performClick();
		System.err.println("TT21 "+System.currentTimeMillis());
		ViewGroup widths = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
		System.err.println("TT22 "+System.currentTimeMillis());
		ButtonLineWid w12 = (ButtonLineWid) ((ViewGroup) widths.getChildAt(0)).getChildAt(4);
		System.err.println("TT23 "+System.currentTimeMillis());
		w12.performClick();
		System.err.println("TT24 "+System.currentTimeMillis());
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		System.err.println("TT25 "+System.currentTimeMillis());
		drag(R.id.btn_pen, 100, 100, 150, 120);
		System.err.println("TT26 "+System.currentTimeMillis());
		EcwDrawObj pen = items().get(tools.length);
		System.err.println("TT27 "+System.currentTimeMillis());
		assertEquals(0xff0033cc + " 12", pen.data.color + " " + pen.data.pensize);
		System.err.println("TT28 "+System.currentTimeMillis());

		a.findViewById(R.id.btn_more).performClick();
		System.err.println("TT29 "+System.currentTimeMillis());
		Intent more = shadowOf(a).getNextStartedActivity();
		System.err.println("TT30 "+System.currentTimeMillis());
		assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
		System.err.println("TT31 "+System.currentTimeMillis());
		MoreActivity m = Robolectric.buildActivity(MoreActivity.class, more).setup().get();
		System.err.println("TT32 "+System.currentTimeMillis());
		((ViewGroup) m.findViewById(R.id.title).getParent()).getChildAt(0).performClick();
		System.err.println("TT33 "+System.currentTimeMillis());
		assertTrue(m.isFinishing());
		System.err.println("TT34 "+System.currentTimeMillis());
	}

	@Test
	public void selectsMovesScalesDeletesAndErases() throws Exception {
		enter();
		System.err.println("TT35 "+System.currentTimeMillis());
		drag(R.id.btn_pen, 20, 20, 80, 40);
		System.err.println("TT36 "+System.currentTimeMillis());
		drag(R.id.btn_rect, 100, 100, 160, 140);
		System.err.println("TT37 "+System.currentTimeMillis());
		EcwDrawObj rect = items().get(1);
		System.err.println("TT38 "+System.currentTimeMillis());
		Rect r = new Rect(rect.drawrect);
		System.err.println("TT39 "+System.currentTimeMillis());
		drag(R.id.btn_select, r.centerX(), r.centerY(), r.centerX() + 30, r.centerY() + 20);
		System.err.println("TT40 "+System.currentTimeMillis());
		assertSame(rect, MainFun.g_selitem);
		System.err.println("TT41 "+System.currentTimeMillis());
		assertEquals(r.left + 30, rect.drawrect.left, 2);
		System.err.println("TT42 "+System.currentTimeMillis());
		assertEquals(r.top + 20, rect.drawrect.top, 2);
		System.err.println("TT43 "+System.currentTimeMillis());
		r = new Rect(rect.drawrect);
		System.err.println("TT44 "+System.currentTimeMillis());
		drag(0, r.right, r.bottom, r.right + 40, r.bottom + 30);
		System.err.println("TT45 "+System.currentTimeMillis());
		assertEquals(r.width() + 40, rect.drawrect.width(), 2);
		System.err.println("TT46 "+System.currentTimeMillis());
		assertEquals(r.height() + 30, rect.drawrect.height(), 2);
		System.err.println("TT47 "+System.currentTimeMillis());
		TimeObj t = rect.data.pts.get(rect.data.pts.size() - 1);
		System.err.println("TT48 "+System.currentTimeMillis());
		assertEquals('T', t.type);
		System.err.println("TT49 "+System.currentTimeMillis());

		drag(R.id.btn_delete, r.left - 10, r.top - 10, r.right + 60, r.bottom + 50);
		System.err.println("TT50 "+System.currentTimeMillis());
		assertEquals(1, items().size());
		System.err.println("TT51 "+System.currentTimeMillis());
		drag(R.id.btn_erase, 50, 5, 50, 60);
		System.err.println("TT52 "+System.currentTimeMillis());
		assertEquals(0, items().size());
		System.err.println("TT53 "+System.currentTimeMillis());
	}

	@Test
	public void pagesSaveLocallyNewFileAndOpenBack() throws Exception {
		enter();
		System.err.println("TT54 "+System.currentTimeMillis());
		ViewGroup docbar = (ViewGroup) a.findViewById(R.id.docbar);
		System.err.println("TT55 "+System.currentTimeMillis());
		a.findViewById(R.id.btn_newpage).performClick();
		System.err.println("TT56 "+System.currentTimeMillis());
		a.findViewById(R.id.btn_newpage).performClick();
		System.err.println("TT57 "+System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		System.err.println("TT58 "+System.currentTimeMillis());
		assertEquals(3, docbar.getChildCount());
		System.err.println("TT59 "+System.currentTimeMillis());
		docbar.getChildAt(0).performClick();
		System.err.println("TT60 "+System.currentTimeMillis());
		assertSame(MainFun.ecwbean.data.docs.get(0), MainFun.curdoc);
		System.err.println("TT61 "+System.currentTimeMillis());
		drag(R.id.btn_pen, 20, 20, 80, 40);
		System.err.println("TT62 "+System.currentTimeMillis());
		docbar.getChildAt(2).performClick();
		System.err.println("TT63 "+System.currentTimeMillis());
		a.findViewById(R.id.btn_delpage).performClick();
		System.err.println("TT64 "+System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		System.err.println("TT65 "+System.currentTimeMillis());
		assertEquals(2, docbar.getChildCount());
		System.err.println("TT66 "+System.currentTimeMillis());
		docbar.getChildAt(1).performClick();
		System.err.println("TT67 "+System.currentTimeMillis());
		drag(R.id.btn_round, 60, 60, 120, 100);
		System.err.println("TT68 "+System.currentTimeMillis());
		drag(R.id.btn_select, 90, 80, 110, 90);
		System.err.println("TT69 "+System.currentTimeMillis());

		a.findViewById(R.id.btn_save).performClick();
		System.err.println("TT70 "+System.currentTimeMillis());
		Intent save = shadowOf(a).getNextStartedActivityForResult().intent;
		System.err.println("TT71 "+System.currentTimeMillis());
		SaveActivity s = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
		System.err.println("TT72 "+System.currentTimeMillis());
		((EditText) s.findViewById(R.id.save_edit)).setText("板书");
		System.err.println("TT73 "+System.currentTimeMillis());
		s.findViewById(R.id.save_btn_save).performClick();
		System.err.println("TT74 "+System.currentTimeMillis());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		System.err.println("TT75 "+System.currentTimeMillis());
		shadowOf(a).receiveResult(save, Activity.RESULT_OK, null);
		System.err.println("TT76 "+System.currentTimeMillis());
		for (int i = 0; i < 500 && MainFun.isbusy; i++) Thread.sleep(10);
		System.err.println("TT77 "+System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		System.err.println("TT78 "+System.currentTimeMillis());
		File ecx = new File(com.talvatia.cosdraw.core.OpenFileDialog.getWKPath(), "板书.ecx");
		System.err.println("TT79 "+System.currentTimeMillis());
		assertTrue(new File(ecx.getParent(), "板书.png").length() > 0);
		System.err.println("TT80 "+System.currentTimeMillis());
		byte[] saved = MainFun.ecwbean.data.getVersionWriteBytes();
		System.err.println("TT81 "+System.currentTimeMillis());
		assertEquals(saved.length, ecx.length());
		System.err.println("TT82 "+System.currentTimeMillis());

		a.findViewById(R.id.btn_newfile).performClick();
		System.err.println("TT83 "+System.currentTimeMillis());
		assertEquals(0, MainFun.ecwbean.data.docs.size());
		System.err.println("TT84 "+System.currentTimeMillis());
		a.findViewById(R.id.btn_open).performClick();
		System.err.println("TT85 "+System.currentTimeMillis());
		shadowOf(Looper.getMainLooper()).idle();
		System.err.println("TT86 "+System.currentTimeMillis());
		ListView files = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		System.err.println("TT87 "+System.currentTimeMillis());
		for (int i = 0; i < files.getCount(); i++) {
			if ("板书.ecx".equals(((Map<?, ?>) files.getItemAtPosition(i)).get("name"))) {
				files.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.err.println("TT88 "+System.currentTimeMillis());
		assertArrayEquals(saved, MainFun.ecwbean.data.getVersionWriteBytes());
		System.err.println("TT89 "+System.currentTimeMillis());
		assertEquals(2, docbar.getChildCount());
		System.err.println("TT90 "+System.currentTimeMillis());
		assertEquals(View.GONE, a.findViewById(R.id.busy).getVisibility());
		System.err.println("TT91 "+System.currentTimeMillis());
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) return (ListView) v;
		System.err.println("TT92 "+System.currentTimeMillis());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = findList(((ViewGroup) v).getChildAt(i));
			if (l != null) return l;
		}
		return null;
		System.err.println("TT93 "+System.currentTimeMillis());
	}
}
