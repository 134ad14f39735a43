/*
 * Robolectric tests that drive the teacher's push-record screen and class screen against the
 * StandInServer store. Both tests call Host.reset first, then seed the store or log in, then open
 * TuisongListActivity from MyInfoActivity through open(). The helper shown waits until a list's
 * adapter holds exactly n data rows. It then renders every row into one string of its visible
 * texts, so a whole list is checked with a single equals, startsWith or regex. row and pullUp act
 * on the pull-to-refresh lists the screens use.
 */
package com.talvatia.cosdraw.tuisong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatia.cosdraw.Host;
import com.talvatia.cosdraw.MyInfoActivity;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.dayianswer.DiscussTheAnswerActivity;
import com.talvatia.cosdraw.tuisong.dlg.TuisongDetailDialog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.entity.Tuisong;
import com.talvatia.cosdraw.tuisong.impl.TuisongDaoImpl;
import com.talvatia.cosdraw.tuisong.response.GetTuisongList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TuisongListActivityTest {

	/**
	 * Fails the test at once if the login call returns false; every account in these tests uses
	 * the same password.
	 */
	private static void login(String name) {
		assertTrue(WebCommonData.doLogin(RuntimeEnvironment.getApplication(), Constants.YUN_URL_PATH, name, "123456"));
	}

	/** Opens the teacher's list from my files with the given entry. */
	private static TuisongListActivity open(int entry) throws Exception {
		// Logs in as the teacher on every call, so the screen always shows the teacher's data
		// whatever account was logged in before.
		login("teacher");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(entry).performClick();
		return Host.started(info, TuisongListActivity.class);
	}

	private static ListAdapter adapter(ListView l) {
		// When a ListView has header or footer views it wraps its adapter in a
		// HeaderViewListAdapter, whose count includes those extra views; unwrapping leaves only
		// the data rows.
		return l.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() : l.getAdapter();
	}

	private static String text(View v) {
		// Only a visible TextView adds its text, always followed by one space, so a visible
		// TextView with empty text still adds a lone space.
		String s = v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + " " : "";
		// Children are visited in order whatever the group's own visibility, because visibility is
		// checked only on TextViews.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The rows of the list as shown, once it holds n of them. */
	static String shown(View list, final int n) throws Exception {
		// Accepts a PullToRefreshListView or a plain ListView; any other view fails the cast.
		final ListView l = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		// Checking for a null adapter first keeps the wait from failing before the list's first
		// load.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return l.getAdapter() != null && adapter(l).getCount() == n;
			}
		});
		String s = "";
		// A null convertView makes the adapter build a fresh row for every position, so rows that
		// are not laid out on screen are rendered too; each row ends with "|".
		for (int i = 0; i < n; i++) s += text(adapter(l).getView(i, null, l)) + "|";
		return s;
	}

	private static View row(View list, int i) {
		ListView l = ((PullToRefreshListView) list).getRefreshableView();
		// The returned view is newly built and not the one on screen, but clicks on its buttons
		// still run the adapter's listeners for position i.
		return adapter(l).getView(i, null, l);
	}

	/** The user's pull-up at the end of the list. */
	private static void pullUp(PullToRefreshListView lv) {
		// Scrolls far past the end so the last row is showing, then runs the main looper so the
		// scroll and its layout are applied before the drag.
		lv.getRefreshableView().scrollListBy(5000);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// A press at y 300 that drags upward through 280 and 278 to 0 and is released there: 300
		// pixels upward in all, with every event given the same time t.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 280 },
				{ MotionEvent.ACTION_MOVE, 278 }, { MotionEvent.ACTION_MOVE, 0 }, { MotionEvent.ACTION_UP, 0 } }) {
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void listsThePushAndItsVisitsAllVisitedAndNotVisitedPageByPage() throws Exception {
		// Adds students s0 to s9 to the first seeded class, which gives the all tab twelve
		// students: ten on the first page and two more after pullUp.
		Host.reset();
		for (int i = 0; i < 10; i++) {
			JsonObject u = new JsonObject();
			u.addProperty("username", "s" + i);
			u.addProperty("name", "学生" + i);
			StandInServer.store.users.add(u);
			StandInServer.store.classes.get(0).getAsJsonArray("students").add("s" + i);
		}
		// As the teacher, pushes resource rs0001 to class01, so the store then holds one push.
		login("teacher");
		Tuisong t = new Tuisong();
		t.setType("class");
		t.setClassids("class01");
		t.setRs(new Resource());
		t.getRs().setId("rs0001");
		assertTrue(new TuisongDaoImpl().addTuisong(Utils.getLocalSession(), t));
		// student1 visits the push twice, which gives the push's visit count of 2 and the 2 in
		// student1's row below.
		login("student1");
		GetTuisongList visit = new GetTuisongList();
		visit.id = "rs0001";
		visit.tuisongid = StandInServer.store.pushes.get(0).get("id").getAsString();
		new TuisongDaoImpl().addVisitnum(Utils.getLocalSession(), null, visit);
		new TuisongDaoImpl().addVisitnum(Utils.getLocalSession(), null, visit);

		TuisongListActivity list = open(R.id.myinfo_tuisong);
		assertEquals("推送记录", ((TextView) list.findViewById(R.id.title)).getText());
		View pushes = list.findViewById(R.id.listview);
		// Matched by regex because the row includes the push's date.
		assertTrue(shown(pushes, 1).matches("函数讲义 一班  \\d{4}-.*  访问：2 \\|"));
		ListView l = ((PullToRefreshListView) pushes).getRefreshableView();
		// Item positions include header views, so the header count is the first data row.
		l.performItemClick(null, l.getHeaderViewsCount(), 0);
		TuisongDetailDialog detail = Host.started(list, TuisongDetailDialog.class);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.haspush_viewPager);
		// Pager page 0 lists all students, page 1 those who visited and page 2 those who did not.
		PullToRefreshListView all = (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.listview);
		assertTrue(shown(all, 10).startsWith("李明 student1 2  |张华 student2 0  |学生0 s0 0  |"));
		pullUp(all);
		// The pull-up loads the remaining two students, so the list grows from 10 to 12 rows.
		assertTrue(shown(all, 12).endsWith("学生7 s7 0  |学生8 s8 0  |学生9 s9 0  |"));
		detail.findViewById(R.id.haspush_yifangwen).performClick();
		assertEquals("李明 student1 2  |", shown(((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.listview), 1));
		detail.findViewById(R.id.haspush_weifangwen).performClick();
		// The eleven students without a visit fill the first page of ten.
		assertTrue(shown(((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.listview), 10).startsWith("张华 student2 0  |学生0"));
	}

	@Test
	public void createsAClassListsAClassStudentsRemovesOneAndOpensItsQuestions() throws Exception {
		Host.reset();
		TuisongListActivity list = open(R.id.myinfo_myclass);
		View classes = list.findViewById(R.id.listview);
		// The three classes already in the store, each with its student count.
		assertEquals("一班 2人 学生 答疑 |二班 1人 学生 答疑 |物理兴趣班 2人 学生 答疑 |", shown(classes, 3));

		list.findViewById(R.id.tuisong_new).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.new_name)).setText("三班");
		dialog.findViewById(R.id.dialog_positive).performClick();
		// The new class is listed first, with no students.
		assertTrue(shown(classes, 4).startsWith("三班 0人 学生 答疑 |一班 2人"));
		// Index 0 now holds the new class, so class01 has moved to index 1, as the check on its
		// students below relies on.
		assertEquals("teacher", StandInServer.store.classes.get(0).get("userId").getAsString());

		// Row 1 is 一班, because the new class took row 0.
		row(classes, 1).findViewById(R.id.item_stu).performClick();
		// Waits until the latest dialog is the student dialog and no longer the one that created
		// the class.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.stu_listview) != null;
			}
		});
		Dialog students = ShadowDialog.getLatestDialog();
		assertEquals("新加入：2人", ((TextView) students.findViewById(R.id.stu_num)).getText().toString());
		ListView stu = (ListView) students.findViewById(R.id.stu_listview);
		assertEquals("李明 student1 删除 |张华 student2 删除 |", shown(stu, 2));
		// Deleting student1 updates the list, the count label and the class's students in the
		// store.
		stu.getAdapter().getView(0, null, stu).findViewById(R.id.stu_delet).performClick();
		assertEquals("张华 student2 删除 |", shown(stu, 1));
		assertEquals("新加入：1人", ((TextView) students.findViewById(R.id.stu_num)).getText().toString());
		assertEquals("[\"student2\"]", StandInServer.store.classes.get(1).get("students").toString());

		row(classes, 1).findViewById(R.id.item_dayi).performClick();
		// The 答疑 button starts DiscussTheAnswerActivity, passing the class as a serializable
		// "myclass" extra.
		Intent questions = shadowOf(list).getNextStartedActivity();
		assertEquals(DiscussTheAnswerActivity.class.getName(), questions.getComponent().getClassName());
		assertEquals("class01", ((Myclass) questions.getSerializableExtra("myclass")).getId());
	}
}
