/*
 * Tests the my-files screen, MyInfoActivity, which lists lectures or lesson plans from the device
 * folder and from the cloud account in a recent tab and an all tab. setUp logs in directly with
 * WebCommonData.doLogin and builds a board. save() goes through SaveActivity and hands its result
 * back to the board, and myFiles() opens the screen from a board button. shows() polls a list's
 * grid until names appear in order or disappear, and select() then opens the actions for one item.
 * The tests cover cloud save, open and overwrite, local upload, delete and share, document upload
 * and sharing, failures after logout, handing the account to another app depending on its
 * signature, logout and login, and the callback POST after an outside start, which appSite
 * records.
 */
package com.talvatia.cosdraw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.network.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {
	/**
	 * The board built in setUp; the outside-start test replaces it with the board its login
	 * starts.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		// Logging in directly skips the login screen; the assertion fails setUp at once if the
		// server refuses the account.
		assertTrue(WebCommonData.doLogin(RuntimeEnvironment.getApplication(), Constants.YUN_URL_PATH, "teacher", "123456"));
		// Built without an intent, the board starts with an empty book for each test to save from.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Saves the board through SaveActivity, to the cloud or the device. */
	static void save(MainActivity main, String name, boolean cloud) throws Exception {
		// Opening SaveActivity from the board's button makes the board start it for a result,
		// which is answered further down.
		main.findViewById(R.id.btn_save).performClick();
		SaveActivity save = Host.started(main, SaveActivity.class);
		// save_school selects the cloud target and save_local the device folder.
		save.findViewById(cloud ? R.id.save_school : R.id.save_local).performClick();
		Host.type(save, R.id.save_edit, name);
		save.findViewById(R.id.save_btn_save).performClick();
		// The board and SaveActivity are built separately, so SaveActivity's result code is handed
		// to the board by hand, together with the intent the board started.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(save).getResultCode(), null);
		// The save runs off the main thread and clears MainFun.isbusy when done; returning earlier
		// would let the caller read the store or the folder too soon.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return !MainFun.isbusy;
			}
		});
	}

	/** The recent (0) or all (1) list of the list fragment shown. */
	private static List<String> names(GridView grid) {
		// Reads showname from each adapter item in grid order; with no adapter yet the list is
		// empty, which simply makes a poll try again.
		List<String> l = new ArrayList<String>();
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			l.add(((ItemInfo) grid.getAdapter().getItem(i)).showname);
		}
		return l;
	}

	/** Waits until the list shows the names in this order (the device folder may hold other lectures), or not the name. */
	private static GridView shows(View list, final boolean shown, final String... names) throws Exception {
		// Each list page has its own grid, with the same id in both tabs.
		final GridView grid = (GridView) list.findViewById(R.id.gridview);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				List<String> l = names(grid);
				// retainAll drops every name not asked about and keeps the grid's order, so other
				// files in the folder do no harm. For a grid of 本地讲评, X, 旧讲评 and the names 本地讲评,
				// 旧讲评, the kept list equals the names, and the wait ends.
				l.retainAll(Arrays.asList(names));
				// When shown is true the order must match exactly, so a name listed twice in the
				// grid keeps the poll waiting until Host.until times out; when shown is false,
				// none of the names may be present.
				return shown ? l.equals(Arrays.asList(names)) : l.isEmpty();
			}
		});
		return grid;
	}

	private static void select(GridView grid, String name) {
		// The cell view is built through the adapter and clicked, as a tap would; callers run
		// shows() first, so indexOf finds the name.
		grid.getAdapter().getView(names(grid).indexOf(name), null, grid).performClick();
	}

	@Test
	public void savesToTheCloudListsOpensAndSavesOverIt() throws Exception {
		// A cloud save adds the file at index 0 of the server store, where the assertions below
		// read it.
		save(main, "云端讲评", true);
		JsonObject saved = StandInServer.store.files.get(0);
		assertEquals("云端讲评", saved.get("name").getAsString());

		MyInfoActivity info = myFiles(R.id.btn_mylectures);
		assertEquals("我的讲评", ((TextView) info.findViewById(R.id.title)).getText().toString());
		// mc_school switches the lists to the cloud account.
		info.findViewById(R.id.mc_school).performClick();
		View recent = Host.list(info, 0);
		select(shows(recent, true, "云端讲评"), "云端讲评");
		// Opening a cloud file closes my files and leaves the download to a service started from
		// the board.
		recent.findViewById(R.id.dlg_info_open).performClick();
		assertTrue(info.isFinishing());
		Intent download = shadowOf(main).getNextStartedService();
		// The started service does not run by itself here, so its intent is handled directly on
		// the IntentService.
		Robolectric.buildIntentService(DownloadService.class, download).handleIntent();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return !MainFun.isbusy;
			}
		});
		// After the download, the board's current file item is the cloud file, which makes the
		// next save write over it.
		assertEquals(saved.get("id").getAsString(), MainFun.fileitem.id);

		save(main, "云端讲评2", true);
		// Saving under a new name keeps the same id and renames the entry; a size of 2 means the
		// store's earlier file plus this one, with no new entry added.
		assertEquals(saved.get("id").getAsString(), StandInServer.store.files.get(0).get("id").getAsString());
		assertEquals("云端讲评2", StandInServer.store.files.get(0).get("name").getAsString());
		assertEquals(2, StandInServer.store.files.size());
	}

	private MyInfoActivity myFiles(int button) throws Exception {
		// Each board button opens MyInfoActivity for its kind of file, which the title assertions
		// check.
		main.findViewById(button).performClick();
		return Host.started(main, MyInfoActivity.class);
	}

	private static void confirm() {
		// Deleting asks first; this clicks the positive button of the newest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
	}

	@Test
	public void uploadsALocalLectureThenDeletesLocalAndCloudFiles() throws Exception {
		// A local save writes both the .ecx and a .png into the work folder.
		save(main, "本地讲评", false);
		File ecx = new File(WebCommonData.getWKPath(), "本地讲评.ecx");
		assertTrue(ecx.isFile() && new File(WebCommonData.getWKPath(), "本地讲评.png").isFile());
		File old = new File(WebCommonData.getWKPath(), "旧讲评.ecx");
		Files.copy(ecx.toPath(), old.toPath());
		// The copy is dated 45 days back; 45L keeps the product in long, since 45 × 24 × 3600 ×
		// 1000 = 3,888,000,000 exceeds the int range.
		old.setLastModified(System.currentTimeMillis() - 45L * 24 * 3600 * 1000);
		MyInfoActivity info = myFiles(R.id.btn_mylectures);
		View local = Host.list(info, 0);
		// The old copy must stay out of the recent tab while the all tab shows both files, recent
		// one first.
		shows(local, false, "旧讲评");
		shows(Host.list(info, 1), true, "本地讲评", "旧讲评");
		select(shows(local, true, "本地讲评"), "本地讲评");
		local.findViewById(R.id.dlg_info_upload).performClick();
		final TextView progress = (TextView) local.findViewById(R.id.view_myinfo_tv);
		// Upload progress is written to the list's text view; the wait ends when it reads 100.0%
		// and the view is hidden again.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return progress.getText().toString().startsWith("已经上传100.0%") && progress.getVisibility() == View.GONE;
			}
		});
		assertEquals("本地讲评", StandInServer.store.files.get(0).get("name").getAsString());

		select(shows(local, true, "本地讲评"), "本地讲评");
		local.findViewById(R.id.dlg_info_del).performClick();
		// Without confirmation nothing is deleted; after it, the item leaves the list and the .ecx
		// leaves the disk.
		confirm();
		shows(local, false, "本地讲评");
		assertTrue(!ecx.exists());

		info.findViewById(R.id.mc_school).performClick();
		View cloud = Host.list(info, 1);
		// The uploaded copy is still in the cloud's all list, even though the local file is gone.
		select(shows(cloud, true, "本地讲评"), "本地讲评");
		cloud.findViewById(R.id.dlg_info_del).performClick();
		confirm();
		shows(cloud, false, "本地讲评");
		// Deleting on the server finishes after the list updates, so the store is polled until
		// only its earlier file is left.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.store.files.size() == 1;
			}
		});

		// mc_local switches back to the device folder, where the 45-day-old copy is still listed
		// under all.
		info.findViewById(R.id.mc_local).performClick();
		local = Host.list(info, 1);
		select(shows(local, true, "旧讲评"), "旧讲评");
		local.findViewById(R.id.dlg_info_share).performClick();
		// Sharing starts a chooser; the stream in its inner share intent must give back the file's
		// exact bytes.
		Intent shared = (Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(Files.readAllBytes(old.toPath()), main.getContentResolver().openInputStream(stream).readAllBytes());
	}

	@Test
	public void uploadsADocumentSharesItAndOpensALessonPlan() throws Exception {
		// Gives the store's existing lesson plan an old publishing time before the screen first
		// loads it.
		StandInServer.store.files.get(0).addProperty("pubtime", "2020-03-01 08:00:00");
		MyInfoActivity info = myFiles(R.id.btn_mylessonplans);
		assertEquals("我的教案", ((TextView) info.findViewById(R.id.title)).getText().toString());
		View recent = Host.list(info, 0);
		shows(Host.list(info, 1), true, "函数讲义");
		// REPLACE_EXISTING lets the copy succeed even if the work folder already holds this name.
		Files.copy(new File("stubs/seed/lesson.pdf").toPath(), new File(WebCommonData.getWKPath(), "第二讲.pdf").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// The document is picked from the folder and uploaded, and then shows in the recent list
		// under its name without the extension.
		upload(info, "第二讲.pdf");
		select(shows(recent, true, "第二讲"), "第二讲");
		// The local copy is deleted before the all-tab check below.
		new File(WebCommonData.getWKPath(), "第二讲.pdf").delete();
		shows(Host.list(info, 1), true, "第二讲", "函数讲义");
		recent.findViewById(R.id.dlg_info_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// Sharing a cloud document sends text rather than a file: the name, then the player
		// address with the id of the store's first file as rsid.
		assertEquals("第二讲 http://www.yunpan.example/newweb/playerecx.html?rsid=" + StandInServer.store.files.get(0).get("id").getAsString(), text);

		info = myFiles(R.id.btn_mylessonplans);
		View all = Host.list(info, 1);
		select(shows(all, true, "第二讲", "函数讲义"), "函数讲义");
		all.findViewById(R.id.dlg_info_open).performClick();
		// Opening the existing lesson plan loads it into the board, which is done once the book
		// holds two pages.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return MainFun.ecwbean.data.docs.size() == 2;
			}
		});
	}

	/** Picks the file of the device folder in my files' document picker. */
	private static void upload(MyInfoActivity info, String name) {
		// The picker is a dialog whose custom view holds the file ListView as its first child;
		// idling the looper first lets it show.
		info.findViewById(R.id.myinfo_upload).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView files = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < files.getCount(); i++) {
			// Rows are maps whose "name" key holds the file name; every matching row is clicked.
			if (name.equals(((Map) files.getItemAtPosition(i)).get("name"))) files.performItemClick(null, i, i);
		}
	}

	private static void showsText(final TextView v, final String text) throws Exception {
		// Both the visibility and the exact text must match, since the same view shows progress as
		// well as errors.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return v.getVisibility() == View.VISIBLE && text.equals(v.getText().toString());
			}
		});
	}

	@Test
	public void unconvertedDocumentsAndALapsedSessionShowInTheLessonPlans() throws Exception {
		// PK followed by 3, 4 is the ZIP signature, which a .docx file starts with; no real
		// content is needed for a document the server does not convert.
		Files.write(new File(WebCommonData.getWKPath(), "讲稿.docx").toPath(), new byte[] { 'P', 'K', 3, 4 });
		MyInfoActivity info = myFiles(R.id.btn_mylessonplans);
		upload(info, "讲稿.docx");
		GridView grid = shows(Host.list(info, 1), true, "讲稿", "函数讲义");
		View cell = grid.getAdapter().getView(names(grid).indexOf("讲稿"), null, grid);
		// The unconverted item's cell is passed as the convert view for the converted one, so the
		// title colour must be reset to text_color and not carry over.
		grid.getAdapter().getView(names(grid).indexOf("函数讲义"), cell, grid);
		assertEquals(info.getResources().getColor(R.color.text_color), ((TextView) cell.findViewById(R.id.title)).getCurrentTextColor());

		Map<String, Object> logout = new HashMap<String, Object>();
		// Ends the session on the server while the app still holds its login.
		logout.put("json", "{action:'myLoginAction',operation:'logout',dest:'YktUser',parameter:{}}");
		WebCommonData.doPost(WebCommonData.user.url + "DoAction.action", logout, false);
		upload(info, "讲稿.docx");
		// With the session ended, the upload must report failure on the recent list.
		showsText((TextView) Host.list(info, 0).findViewById(R.id.view_myinfo_tv), "上传失败！");
		info = myFiles(R.id.btn_mylessonplans);
		// A freshly opened screen must show the operation-error text when it loads its lists.
		showsText((TextView) Host.list(info, 0).findViewById(R.id.view_myinfo_tv), "操作错误！");
	}

	@Test
	public void cloudClassAppGetsTheAccountOnlyWhenSignedWithTheSameKey() throws Exception {
		MyInfoActivity info = myFiles(R.id.btn_mylectures);
		// The other app is installed with a launcher activity, so the button has something to
		// start.
		ComponentName app = new ComponentName("com.dayibao.webclient", "com.dayibao.webclient.Main");
		PackageInfo other = new PackageInfo();
		other.packageName = app.getPackageName();
		// Signature("0a0b0c") takes hex text, giving the other package a signature that differs
		// from this app's.
		other.signatures = new Signature[] { new Signature("0a0b0c") };
		ShadowPackageManager pm = shadowOf(info.getPackageManager());
		pm.installPackage(other);
		pm.addActivityIfNotPresent(app);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(app, launcher);
		info.findViewById(R.id.myinfo_tab_yunclass).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(app, open.getComponent());
		// With different signatures the app is still started, but no password is passed.
		assertEquals(null, open.getStringExtra("password"));

		// Giving this app the same signatures makes the second launch carry the login name and
		// password.
		pm.getInternalMutablePackageInfo(info.getPackageName()).signatures = other.signatures;
		info.findViewById(R.id.myinfo_tab_yunclass).performClick();
		open = shadowOf(info).getNextStartedActivity();
		assertEquals("teacher", open.getStringExtra("name"));
		assertEquals("123456", open.getStringExtra("password"));
	}

	@Test
	public void logsOutAndInFromMyFiles() throws Exception {
		MyInfoActivity info = myFiles(R.id.btn_mylectures);
		info.findViewById(R.id.myinfo_exit).performClick();
		assertTrue(!WebCommonData.isLogin());
		// After logging out, the exit button is hidden on the same screen.
		assertEquals(View.GONE, info.findViewById(R.id.myinfo_exit).getVisibility());
		info.finish();
		info = myFiles(R.id.btn_mylectures);
		// Logging in again starts from my files' own login button.
		info.findViewById(R.id.myinfo_login).performClick();
		LoginActivity login = Host.started(info, LoginActivity.class);
		Host.type(login, R.id.login_name, "teacher");
		Host.type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_enter).performClick();
		Host.started(login, MainActivity.class);
		// The my-files screen opened before the login must now show exit and hide login.
		assertEquals(View.VISIBLE, info.findViewById(R.id.myinfo_exit).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.myinfo_login).getVisibility());
		View upload = Host.list(info, 0).findViewById(R.id.dlg_info_upload);
		assertEquals(View.VISIBLE, upload.getVisibility());
		upload.performClick();
		// Uploading with nothing selected only shows a toast.
		assertEquals("请选择一个文件", ShadowToast.getTextOfLatestToast());
	}

	/** The calling app's site: keeps a POST's form, and answers a GET with the picture once the latch is open. */
	static HttpServer appSite(final String[] posted, final byte[] picture, final CountDownLatch send) throws IOException {
		// Port 0 lets the system choose a free port; callers read it from getAddress().
		HttpServer caller = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.appsite.example"), 0), 0);
		caller.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if ("POST".equals(ex.getRequestMethod())) {
					// The POST body is form-encoded, so it is decoded once, letting tests look for
					// plain key=value pieces.
					posted[0] = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
					// A length of -1 sends 200 with no response body.
					ex.sendResponseHeaders(200, -1);
				} else {
					try {
						// The GET answer waits for the latch, which lets a test hold the
						// background picture back; this test class's own use passes no picture and
						// no latch, so it expects only the POST.
						send.await();
					} catch (InterruptedException e) {
					}
					ex.sendResponseHeaders(200, picture.length);
					ex.getResponseBody().write(picture);
				}
				// Closing the exchange ends the response for both methods.
				ex.close();
			}
		});
		caller.start();
		return caller;
	}

	@Test
	public void outsideStartWithACallbackGetsTheSavedFile() throws Exception {
		final String[] posted = new String[1];
		HttpServer caller = appSite(posted, null, null);
		String cb = "http://www.appsite.example:" + caller.getAddress().getPort() + "/cb";
		// The outside start comes as a VIEW intent whose URI query carries the token and the
		// URL-encoded callback.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("cosdraw://save?token=tk9&callback=" + URLEncoder.encode(cb, "UTF-8")))).setup().get();
		Host.type(login, R.id.login_name, "teacher");
		Host.type(login, R.id.login_password, "123456");
		login.findViewById(R.id.login_enter).performClick();
		main = Host.started(login, MainActivity.class);
		// The cloud save that follows the login must post to the callback.
		save(main, "作业讲评", true);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return posted[0] != null;
			}
		});
		caller.stop(0);
		JsonObject saved = StandInServer.store.files.get(0);
		// The callback must receive the full address: the default base path followed by the path
		// the store gave the file.
		String path = "http://www.yunpan.example/newweb/" + saved.get("path").getAsString();
		assertTrue(posted[0], posted[0].contains("userid=teacher") && posted[0].contains("fileid=" + saved.get("id").getAsString())
				&& posted[0].contains("filepath=" + path) && posted[0].contains("token=tk9"));
		// The board must also finish with result code 1000, carrying the same file path in its
		// result intent.
		assertEquals(1000, shadowOf(main).getResultCode());
		assertEquals(path, shadowOf(main).getResultIntent().getStringExtra("filepath"));
	}
}
