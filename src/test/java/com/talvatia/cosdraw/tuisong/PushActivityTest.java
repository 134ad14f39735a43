/*
 * Drives the push screen against the server's store: log in, provide a lecture, tick a subject and
 * classes or students, optionally pick a close time, send, and read back what the server stored.
 * The helpers walk view trees by text or class and wait through Host.until for lists and results
 * that arrive later. One test sends to two classes and then to a student with a close time. The
 * other shows that switching to student mode with nobody to choose is refused, even with a class
 * ticked.
 */
package com.talvatia.cosdraw.tuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.talvatia.cosdraw.Host;
import com.talvatia.cosdraw.MainActivity;
import com.talvatia.cosdraw.MyInfoActivity;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.impl.ClassDaoImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushActivityTest {

	/** Taps the row of a choice grid whose text ends with the given text, once it shows. */
	static void tick(final View grid, final String text) throws Exception {
		// Waits until the text appears, since the grid may fill after the screen shows.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return find(grid, text) != null;
			}
		});
		((View) find(grid, text).getParent()).performClick();
	}

	static View find(View v, Object textOrClass) {
		// && binds before ||: a TextView matches when its text ends with the given text, and any
		// view matches when its class is exactly the given Class, not a subclass.
		if (v instanceof TextView && ((TextView) v).getText().toString().endsWith("" + textOrClass) || textOrClass == v.getClass()) return v;
		// Searches depth first and returns the first match in child order.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), textOrClass);
			if (f != null) return f;
		}
		return null;
	}

	/** Sends the push and waits for the screen to close. */
	static JsonObject push(final PushActivity push) throws Exception {
		push.findViewById(R.id.tuisong).performClick();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return push.isFinishing();
			}
		});
		// Returns the push stored at index 0 of the server's list.
		return StandInServer.store.pushes.get(0);
	}

	/** Ticks the close time and picks 2030-01-15 08:30 in the chooser. */
	static void closeTime(PushActivity push) {
		push.findViewById(R.id.push_cbTime).performClick();
		push.findViewById(R.id.push_choose).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) find(picker.getWindow().getDecorView(), DatePicker.class)).updateDate(2030, 0, 15);
		TimePicker time = (TimePicker) find(picker.getWindow().getDecorView(), TimePicker.class);
		time.setCurrentHour(8);
		time.setCurrentMinute(30);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the picker's posted work so the three date views show the chosen time.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2030年01月15日08时30分", ((TextView) push.findViewById(R.id.push_day)).getText().toString()
				+ ((TextView) push.findViewById(R.id.push_hour)).getText() + ((TextView) push.findViewById(R.id.push_minute)).getText());
	}

	/** Sends a push that the server refuses; the screen stays. */
	static void refused(PushActivity push) throws Exception {
		push.findViewById(R.id.tuisong).performClick();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return "推送失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A refused send must leave the screen open for another try.
		assertFalse(push.isFinishing());
	}

	@Test
	public void pushesACloudLectureToTwoClassesThenToAStudentWithACloseTime() throws Exception {
		Host.reset();
		assertTrue(WebCommonData.doLogin(RuntimeEnvironment.getApplication(), Constants.YUN_URL_PATH, "teacher", "123456"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// shareName names the upload; the lecture id is then read back from the first stored file.
		MainFun.shareName = "第一讲";// a cloud lecture, as the board's cloud save uploads it
		MainFun.UploadEcxFile("", MainFun.ecwbean.data.getVersionWriteBytes(), -1);
		String lecture = StandInServer.store.files.get(0).get("id").getAsString();
		main.findViewById(R.id.btn_mylectures).performClick();
		MyInfoActivity info = Host.started(main, MyInfoActivity.class);
		info.findViewById(R.id.mc_school).performClick();
		View recent = Host.list(info, 0);
		final GridView files = (GridView) recent.findViewById(R.id.gridview);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return files.getAdapter() != null && files.getAdapter().getCount() == 1;
			}
		});
		// Clicking the grid's only cell picks the uploaded lecture for the row's push button.
		files.getAdapter().getView(0, null, files).performClick();

		recent.findViewById(R.id.dlg_info_push).performClick();
		PushActivity push = Host.started(info, PushActivity.class);
		tick(push.findViewById(R.id.push_gv), "数学");
		closeTime(push);
		push.findViewById(R.id.push_cbClass).performClick();
		// Class mode is on but no class is ticked.
		refused(push);// no class ticked yet
		// Unticking leaves the chosen time unsent, so closedate below prints as null.
		push.findViewById(R.id.push_cbTime).performClick();// the close time is no longer wanted
		tick(push.findViewById(R.id.push_gridview), "一班");
		tick(push.findViewById(R.id.push_gridview), "二班");
		JsonObject sent = push(push);
		// Both ticked classes are sent as one comma-joined list.
		assertEquals(lecture + " course01 class class01,class02 null", sent.get("rsid").getAsString() + " " + sent.get("courseid").getAsString()
				+ " " + sent.get("type").getAsString() + " " + sent.get("classids").getAsString() + " " + sent.get("closedate"));

		recent.findViewById(R.id.dlg_info_push).performClick();
		push = Host.started(info, PushActivity.class);
		tick(push.findViewById(R.id.push_gv), "数学");
		push.findViewById(R.id.push_cbStudent).performClick();
		tick(push.findViewById(R.id.push_gridview), "赵丽");
		closeTime(push);
		sent = push(push);
		// In student mode the type becomes student, and the close time is sent formatted with
		// seconds.
		assertEquals("student student3 2030-01-15 08:30:00", sent.get("type").getAsString() + " " + sent.get("studentids").getAsString()
				+ " " + sent.get("closedate").getAsString());
		// One record per successful send; the refused attempt stored nothing.
		assertEquals(2, StandInServer.store.pushes.size());
	}

	@Test
	public void studentModeWithNoStudentsSendsNoneOfTheTickedClasses() throws Exception {
		Host.reset();
		// A fresh teacher, so the class made below has no students.
		JsonObject teacher = new JsonObject();// a teacher whose new class nobody has joined yet
		teacher.addProperty("username", "teacher2");
		teacher.addProperty("password", "123456");
		teacher.addProperty("type", "teacher");
		StandInServer.store.users.add(teacher);
		assertTrue(WebCommonData.doLogin(RuntimeEnvironment.getApplication(), Constants.YUN_URL_PATH, "teacher2", "123456"));
		Myclass myclass = new Myclass();
		myclass.setName("三班");
		// The class is saved through the DAO with the logged-in session rather than through the
		// board.
		assertTrue(new ClassDaoImpl().saveMyclass(Utils.getLocalSession(), myclass));
		ItemInfo lecture = new ItemInfo();
		lecture.id = "rs0001";
		// The lecture reaches the screen as the PUSH extra, with only its id set.
		final PushActivity push = Robolectric.buildActivity(PushActivity.class, new Intent().putExtra("PUSH", lecture)).setup().get();
		push.findViewById(R.id.push_cbClass).performClick();
		tick(push.findViewById(R.id.push_gridview), "三班");
		push.findViewById(R.id.push_cbStudent).performClick();
		// Waits for the student list to finish loading, so the send sees an empty student choice.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return push.findViewById(R.id.push_loading).getVisibility() == View.GONE;
			}
		});
		refused(push);
		// The ticked class is not sent in student mode.
		assertEquals(0, StandInServer.store.pushes.size());
	}
}
