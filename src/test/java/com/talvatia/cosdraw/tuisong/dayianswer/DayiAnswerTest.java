/*
 * Robolectric tests of a class's question-and-answer screens against the StandInServer store:
 * asking with pictures and cloud files, answering, adopting an answer, supplementing and editing,
 * sorting and paging the tabs, and a clip that cannot be stored. setUp calls Host.reset before
 * every test, and the tests build on the question the store starts with, titled SEEDED and
 * answered through its id dayi0001 in class01. The public static helpers login, openClass, tab,
 * titles, open and shown are shared with DownloadActivityTest. Most steps wait through Host.until,
 * because the screens load from the server after they open. MediaStoreHost answers the media store
 * queries the picture flow makes.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatia.cosdraw.Host;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.TuisongListActivity;
import com.talvatia.cosdraw.tuisong.WebViewActivity;
import com.talvatia.cosdraw.tuisong.common.Value2Name;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.ChooseAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiAnswer;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiDaoImpl;
import com.talvatia.cosdraw.tuisong.dayianswer.imagepager.ImagePagerActivity;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.view.MyImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DayiAnswerTest {
	private static final String SEEDED = "函数的定义域怎么求？";

	@Before
	public void setUp() {
		Host.reset();
	}

	/**
	 * Public so that other test classes can log in the same way.
	 */
	public static void login(String name) {
		assertTrue(WebCommonData.doLogin(RuntimeEnvironment.getApplication(), Constants.YUN_URL_PATH, name, "123456"));
	}

	/** The seeded class's Q&A screen, as the class list opens it. */
	public static DiscussTheAnswerActivity openClass() {
		// Only the id is set on the class, as the screens opened here use nothing else from it.
		Myclass myclass = new Myclass();
		myclass.setId("class01");
		return Robolectric.buildActivity(DiscussTheAnswerActivity.class, new Intent().putExtra("myclass", myclass)).setup().get();
	}

	/** Tab 0 all, 1 waiting, 2 solved. */
	public static PullToRefreshListView tab(DiscussTheAnswerActivity list, int i) {
		// Each tab is a fragment from the ViewPager's ChooseAdapter, so its view exists only once
		// the activity has been set up.
		ChooseAdapter tabs = (ChooseAdapter) ((ViewPager) list.findViewById(R.id.vp_homework)).getAdapter();
		return (PullToRefreshListView) tabs.getItem(i).getView().findViewById(R.id.dayi_listview);
	}

	public static List<String> titles(PullToRefreshListView lv) {
		List<String> titles = new ArrayList<String>();
		// Only Dayi items count; other items are skipped, and a list with no adapter yet gives an
		// empty list.
		ListAdapter adapter = lv.getRefreshableView().getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Dayi) titles.add(((Dayi) adapter.getItem(i)).getName());
		return titles;
	}

	/** Opens the question with that title from the list. */
	public static AnswerDetailActivity open(final DiscussTheAnswerActivity list, final String title) throws Exception {
		final PullToRefreshListView lv = tab(list, 0);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return titles(lv).contains(title);
			}
		});
		// One row comes before the questions in the list, so the question's index is shifted by
		// one to get its item position.
		lv.getRefreshableView().performItemClick(null, titles(lv).indexOf(title) + 1, 0);
		final AnswerDetailActivity detail = Host.started(list, AnswerDetailActivity.class);
		Host.until(new Callable<Boolean>() {// the question and its answers have come
			public Boolean call() {
				return title.equals(((TextView) detail.findViewById(R.id.answer_title)).getText().toString());
			}
		});
		return detail;
	}

	/** The device's media store, which Robolectric lacks: its one picture, with the DATA path of the file the test gives it. */
	public static class MediaStoreHost extends ContentProvider {
		/**
		 * Must be set before the media store is queried, because query reads its path.
		 */
		static File photo;

		public boolean onCreate() {
			return true;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// Always returns id 1, the same entry the camera test registers an output stream for.
			return ContentUris.withAppendedId(uri, 1);
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever is asked, the answer is one row with one DATA column holding the photo's
			// path.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { photo.getPath() });
			return c;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 1;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	/** Returns the result the screen asked for, as the host does. */
	private static void result(Activity asker, IntentForResult asked, Intent data) {
		// Delivers RESULT_OK with the given data for the intent the screen started, as if the
		// chosen activity had returned.
		shadowOf(asker).receiveResult(asked.intent, Activity.RESULT_OK, data);
	}

	/** Adds a picture from the source chosen in the picture dialog; returns what it asked the host for. */
	private static IntentForResult pick(AnswerPutActivity put, int source) {
		// Opens the picture-source popup, clicks the given source in it and returns the activity
		// the screen then started for a result.
		put.findViewById(R.id.ask_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
		return shadowOf(put).getNextStartedActivityForResult();
	}

	private static void finishes(final Activity a) throws Exception {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Waits until the screen shows a text holding that text; returns that view. */
	public static TextView shown(final Activity a, final String text) throws Exception {
		// A one-element array lets the callback store the view it found so it can be returned
		// after the wait.
		final TextView[] found = new TextView[1];
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return (found[0] = find(a.getWindow().getDecorView(), text)) != null;
			}
		});
		return found[0];
	}

	private static TextView find(View v, String text) {
		// Depth-first search that returns the first match in tree order; isShown also requires
		// every ancestor to be visible, and the text only has to contain the given text.
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	/** The answer row that shows the text. */
	private static View row(AnswerDetailActivity detail, String text) throws Exception {
		View v = shown(detail, text);
		while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
		return v;
	}

	/** Clicks the button, writes the text on the compose screen it opens and sends it. */
	private static void write(Activity from, View button, String title, String text) throws Exception {
		button.performClick();
		AnswerPutActivity put = Host.started(from, AnswerPutActivity.class);
		// Checks the compose title, because each button opens the same compose screen with a
		// different title.
		assertEquals(title, ((TextView) put.findViewById(R.id.title)).getText().toString());
		Host.type(put, R.id.ask_content, text);
		// On the compose screen this view sends the text, while on the question list the same id
		// opens a new question.
		put.findViewById(R.id.text_course_news).performClick();
	}

	/** The user scrolls to an end of the list and drags: down from its top (sign 1) or up from its bottom (-1), slowly, then far. */
	private static void pull(PullToRefreshListView lv, final int sign) throws Exception {
		final ListView rows = lv.getRefreshableView();
		// Skips the row before the questions and the row after them.
		final int end = sign > 0 ? 1 : rows.getCount() - 2;// the first or the last question
		rows.setSelection(end);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));// lets the list lay out its rows
				// For a pull down the first question must be at the top; for a pull up the row
				// after the last question must have come into view.
				return sign > 0 ? rows.getFirstVisiblePosition() <= end : rows.getLastVisiblePosition() > end;
			}
		});
		// Starts 10 pixels inside the top or bottom edge and drags 20, 60 and then 600 pixels in
		// the sign's direction; with sign -1 and a height of 800 the drag runs from 790 through
		// 770 and 730 to 190.
		int y = sign > 0 ? 10 : lv.getHeight() - 10;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int d : new int[] { 20, 60, 600 })
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y + sign * d, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y + sign * 600, 0));
	}

	/**
	 * Waits until the list holds exactly that many questions and the given title comes first.
	 */
	private static void until(final PullToRefreshListView lv, final int rows, final String first) throws Exception {
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return titles(lv).size() == rows && titles(lv).get(0).equals(first);
			}
		});
	}

	/** Lets the screen lay out (its sort spinners then load again) and waits until the server hears no more requests. */
	private static void settle() throws Exception {
		int heard;
		// Reads the server log length, waits 300 ms and runs 20 ms of the main looper; the loop
		// ends only when two reads in a row are the same.
		do {
			heard = StandInServer.log().length();
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		} while (heard != StandInServer.log().length());
	}

	private static void answerSeeded(String text) {
		// Answers the seeded question as whichever account is logged in.
		DayiAnswer answer = new DayiAnswer();
		answer.setDayiid("dayi0001");
		answer.setAnswer(text);
		new DayiDaoImpl().createDayiAnswer(Utils.getLocalSession(), "class01", answer);
	}

	private static void ask(String name) {
		// Creates a question in class01 as the logged-in account; the type and time fields are
		// fixed.
		Dayi dayi = new Dayi();
		dayi.setName(name);
		dayi.setAnswertype(new Value2Name(2, "2"));
		dayi.setAnswertime(new Value2Name(0, "0"));
		dayi.setType(new Value2Name(0, "0"));
		new DayiDaoImpl().createDayi(Utils.getLocalSession(), "class01", dayi);
	}

	@Test
	public void asksWithPictureAndLectureThatOpenFromTheQuestion() throws Exception {
		login("student1");
		// Two cloud files in the student's name; the grid lists them and their ids are checked in
		// the sent content.
		final Resource lecture = new DayiDaoImpl().uploadFile(Utils.getLocalSession(), "复习课", null, new byte[] { 'E', 'C', 'X', 1 }, "ecx", null, null);
		Resource exercises = new DayiDaoImpl().uploadFile(Utils.getLocalSession(), "习题课", null, new byte[] { 'E', 'C', 'X', 2 }, "ecx", null, null);
		DiscussTheAnswerActivity list = openClass();
		list.findViewById(R.id.text_course_news).performClick();
		AnswerPutActivity put = Host.started(list, AnswerPutActivity.class);
		assertEquals("我要提问", ((TextView) put.findViewById(R.id.title)).getText().toString());
		// Types the question text on the compose screen the list's ask button opened.
		Host.type(put, R.id.ask_content, "值域和定义域有什么区别？");// with no view focused

		File jpg = File.createTempFile("photo", ".jpg");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		IntentForResult gallery = pick(put, R.id.select_gallery);
		// The gallery is asked for with request code 2 and the camera with 100.
		assertEquals(2, gallery.requestCode);
		result(put, gallery, new Intent().setData(Uri.fromFile(jpg)));
		IntentForResult camera = pick(put, R.id.select_camera);
		assertEquals(100, camera.requestCode);
		// Registered only now, after the camera was asked for, together with a stream that takes
		// what the screen writes to media entry 1.
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		MediaStoreHost.photo = File.createTempFile("media", ".jpg");
		shadowOf(put.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), new FileOutputStream(MediaStoreHost.photo));
		MyImageView.img = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);// the photo CameraActivity took
		result(put, camera, null);
		// The camera's result makes the screen start the clip screen for a result.
		IntentForResult crop = shadowOf(put).getNextStartedActivityForResult();
		ImageProccessActivity clip = Robolectric.buildActivity(ImageProccessActivity.class, crop.intent).setup().get();
		clip.findViewById(R.id.comfirm).performClick();
		// Confirming the clip must finish the clip screen before its result is passed back.
		finishes(clip);
		result(put, crop, shadowOf(clip).getResultIntent());
		final ViewGroup pictures = (ViewGroup) put.findViewById(R.id.ask_listview);
		// One picture from the gallery and one from the camera.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return pictures.getChildCount() == 2;
			}
		});

		for (int i = 1; i >= 0; i--) {// the grid shows the newest first: 复习课 is picked first, then 习题课
			put.findViewById(R.id.ask_video).performClick();
			IntentForResult cloud = shadowOf(put).getNextStartedActivityForResult();
			// Each pick opens the cloud file screen anew and waits until both uploaded files are
			// listed.
			YunPanFileActivity files = Robolectric.buildActivity(YunPanFileActivity.class, cloud.intent).setup().get();
			final GridView grid = (GridView) files.findViewById(R.id.gridview);
			Host.until(new Callable<Boolean>() {
				public Boolean call() {
					return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
				}
			});
			grid.performItemClick(null, i, 0);
			result(put, cloud, shadowOf(files).getResultIntent());
		}

		put.findViewById(R.id.text_course_news).performClick();
		finishes(put);
		// The sent content lists the two uploaded pictures, an empty ecw part and the two file ids
		// in the order picked.
		String content = StandInServer.store.questions.get(0).get("content").getAsString();
		assertTrue(content, content.matches("\\|\\|--\\|\\|img:upload/f\\d+\\.jpg,upload/f\\d+\\.jpg;ecw:;ecx:" + lecture.getId() + "," + exercises.getId() + ";"));

		AnswerDetailActivity detail = open(list, "值域和定义域有什么区别？");
		final ViewGroup imgs = (ViewGroup) detail.findViewById(R.id.answer_contentimg);
		// The first picture opens ImagePagerActivity, and its pager holds both pictures.
		imgs.getChildAt(0).performClick();
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		ImagePagerActivity full = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		assertEquals(2, ((ViewPager) full.findViewById(R.id.pager)).getAdapter().getCount());

		final ViewGroup lectures = (ViewGroup) detail.findViewById(R.id.answer_contentvideo);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// The files are loaded after the question is shown, so this waits for the first
				// file's name.
				return "复习课".equals(((TextView) lectures.getChildAt(0).findViewById(R.id.tv_add_yunpan_contetn)).getText().toString());
			}
		});
		lectures.getChildAt(0).performClick();
		WebViewActivity player = Host.started(detail, WebViewActivity.class);
		// Opening the lecture plays it in a WebViewActivity whose URL carries the file's id.
		assertEquals("http://www.cloud-campus.example/yunpan/playerecx.html?rsid=" + lecture.getId(), player.getIntent().getStringExtra("url"));
	}

	@Test
	public void clipThatThePicturesCannotStoreSaysSoAndStays() throws Exception {
		Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);// it takes the entry, but no file can be written
		MyImageView.img = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
		ImageProccessActivity clip = Robolectric.buildActivity(ImageProccessActivity.class).setup().get();
		clip.findViewById(R.id.comfirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The failure is shown as the hand_error toast and the screen stays open.
		assertEquals(clip.getString(R.string.hand_error), ShadowToast.getTextOfLatestToast());
		assertFalse(clip.isFinishing());
		// The bitmap is static, so it is cleared to keep it out of later tests.
		MyImageView.img = null;
	}

	@Test
	public void questionSentAsBareTextShowsItsText() throws Exception {
		login("student2");
		// The seeded question's content is replaced by text without the attachment separators.
		StandInServer.store.questions.get(0).addProperty("content", "例题看不懂");// no attachment part
		AnswerDetailActivity detail = open(openClass(), SEEDED);
		assertEquals("例题看不懂", ((TextView) detail.findViewById(R.id.answer_content)).getText().toString());
	}

	@Test
	public void secondAccountAnswersAndTheAskerAdoptsIt() throws Exception {
		login("student2");
		AnswerDetailActivity detail = open(openClass(), SEEDED);
		// The answer_edit button stays gone for an account that did not ask the question.
		assertEquals(View.GONE, detail.findViewById(R.id.answer_edit).getVisibility());
		write(detail, detail.findViewById(R.id.answer_answer), "我来回答", "先看分母不能为零");
		shown(detail, "先看分母不能为零");

		login("student1");
		final AnswerDetailActivity asker = open(openClass(), SEEDED);
		// The asker adopts the other account's answer from its row, and the row then shows as
		// adopted.
		row(asker, "先看分母不能为零").findViewById(R.id.dayianswer_caina).performClick();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return asker.findViewById(R.id.dayianswer_yicaina).isShown();
			}
		});
		final DiscussTheAnswerActivity list = openClass();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				// Once an answer is adopted the question shows in the solved tab (2) and in the
				// all tab (0), and no longer in the waiting tab (1).
				return titles(tab(list, 2)).contains(SEEDED) && titles(tab(list, 0)).contains(SEEDED);
			}
		});
		assertFalse(titles(tab(list, 1)).contains(SEEDED));
	}

	@Test
	public void askerAndAnswererSupplementFollowUpAndEdit() throws Exception {
		login("student2");
		answerSeeded("先看分母");
		AnswerDetailActivity detail = open(openClass(), SEEDED);
		// The answerer supplements its own answer through the row's ask button, then edits the
		// answer, and the row then shows the edit note.
		write(detail, row(detail, "先看分母").findViewById(R.id.dayianswer_ask), "补充回答", "还要看根号");
		shown(detail, "还要看根号");
		write(detail, row(detail, "先看分母").findViewById(R.id.dayianswer_edit), "修改答案", "先看分母是否为零");
		shown(detail, "先看分母是否为零");
		assertTrue(find(row(detail, "先看分母是否为零"), "对内容进行了修改") != null);

		login("student1");
		detail = open(openClass(), SEEDED);
		// The asker supplements the question, asks a follow-up on the answer and then edits the
		// question itself.
		write(detail, detail.findViewById(R.id.answer_ask), "补充提问", "第二题也不会");
		shown(detail, "第二题也不会");
		write(detail, row(detail, "先看分母是否为零").findViewById(R.id.dayianswer_ask), "追加提问", "分母是零怎么办");
		shown(detail, "分母是零怎么办");
		detail.findViewById(R.id.answer_edit).performClick();
		AnswerPutActivity put = Host.started(detail, AnswerPutActivity.class);
		// The edit screen opens with the question's current content already filled in.
		assertEquals("讲义第一页的例题看不懂", ((TextView) put.findViewById(R.id.ask_content)).getText().toString());
		Host.type(put, R.id.ask_content, "讲义第一页的例题二看不懂");
		put.findViewById(R.id.text_course_news).performClick();
		shown(detail, "讲义第一页的例题二看不懂");
		// After the edit, the supplement written before is still shown.
		shown(detail, "第二题也不会");
	}

	@Test
	public void classListOpensTabsThatSortAndPage() throws Exception {
		login("teacher");
		// Ten more questions in class01 make eleven in all, one more than fits on a page.
		for (int i = 1; i <= 10; i++)
			ask("问题" + i);
		answerSeeded("看讲义");

		TuisongListActivity classes = Robolectric.buildActivity(TuisongListActivity.class,
				new Intent().putExtra(TuisongListActivity.TYPE, TuisongListActivity.TYPE_MYCLASS)).setup().get();
		((View) shown(classes, "一班").getParent().getParent()).findViewById(R.id.item_dayi).performClick();
		DiscussTheAnswerActivity list = Host.started(classes, DiscussTheAnswerActivity.class);
		// The sort spinners make the screen load again after layout, so the pages are checked only
		// once the server has heard no more requests.
		settle();
		final PullToRefreshListView all = tab(list, 0);
		// The newest question, 问题10, is first on both the all tab and the waiting tab.
		until(all, 10, "问题10");
		until(tab(list, 1), 10, "问题10");
		// Pulling up from the bottom loads the second page, and the seeded question is the
		// eleventh row.
		pull(all, -1);
		until(all, 11, "问题10");
		assertEquals(SEEDED, titles(all).get(10));

		((Spinner) ((View) all.getParent()).findViewById(R.id.dayi_spinner)).setSelection(2);
		until(all, 10, SEEDED);
		ask("新问题");
		// Pulling down from the top reloads the list, which now includes the question asked after
		// the last load.
		pull(all, 1);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return titles(all).indexOf("新问题") == 1;
			}
		});
	}

}
