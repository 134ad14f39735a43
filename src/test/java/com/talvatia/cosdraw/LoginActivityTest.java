/*
 * Drives each login route of the app end to end under Robolectric against StandInServer: the cloud
 * form after changing the server address, the school form with a wrong and then a right password,
 * the login_qq button's activity result, registration with an SMS code read from the server log,
 * and an outside start that carries a token, a background picture and a callback. setUp runs
 * Host.reset before every test, so statics, the event bus and the server store start fresh.
 * Screens are chained with Host.started, which waits for the next started activity and builds it.
 * Background work is awaited with Host.until, which idles the main looper between polls.
 */
package com.talvatia.cosdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.InitializeActivity;
import com.talvatia.cosdraw.tuisong.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() throws Exception {
		// Keeps an earlier test's login, event-bus subscribers or stored accounts out of this one;
		// reset also sets Constants.YUN_URL_PATH back to the default address that the first test
		// reads.
		Host.reset();
	}

	private LoginActivity openLogin() throws Exception {
		// Login is reached the way a user reaches it: through the launch screen's start_login
		// button, with Host.started waiting until that screen has asked for LoginActivity.
		Activity start = AppStart.launch();
		start.findViewById(R.id.start_login).performClick();
		return Host.started(start, LoginActivity.class);
	}

	private void cloudLogin(LoginActivity login, String name, String password) {
		// login_bg2 is clicked before the login_* fields are typed, just as the school test clicks
		// login_bg1 before filling the school_* fields.
		login.findViewById(R.id.login_bg2).performClick();
		Host.type(login, R.id.login_name, name);
		Host.type(login, R.id.login_password, password);
		login.findViewById(R.id.login_enter).performClick();
	}

	@Test
	public void setsTheServerAddressThenLogsInToTheCloud() throws Exception {
		LoginActivity login = openLogin();
		// The server-address screen is opened by its button text, which Host.click searches for
		// depth-first from the decor view.
		assertTrue(Host.click(login.getWindow().getDecorView(), "初始化"));
		InitializeActivity init = Host.started(login, InitializeActivity.class);
		// The field starts from Constants.YUN_URL_PATH as Host.reset set it.
		assertEquals("http://www.yunpan.example/newweb/", ((TextView) init.findViewById(R.id.init_url)).getText().toString());
		// Only a bare host is typed; the assertions after login show the saved address with the
		// scheme and the /newweb/ path added.
		Host.type(init, R.id.init_url, "www.cloud-campus.example");
		init.findViewById(R.id.init_save).performClick();
		assertTrue(init.isFinishing());

		cloudLogin(login, "teacher", "123456");
		// The request for MainActivity is the sign that the login round trip has finished.
		Host.started(login, MainActivity.class);
		assertTrue(WebCommonData.isLogin());
		assertEquals("http://www.cloud-campus.example/newweb/", WebCommonData.user.url);
		final SharedPreferences prefs = login.getSharedPreferences("perference", 0);
		assertEquals("http://www.cloud-campus.example/newweb/", prefs.getString("pubUrl", null));
		// The user id reaches the preferences only after the board has started, so it is polled
		// rather than read once; the two password checks below mean something only after this
		// write has happened.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return "teacher".equals(prefs.getString("yunUserId", null));
			}
		});
		assertNull("the cloud password is not kept", prefs.getString("yunPassword", null));
		assertNull("nor under the school key", prefs.getString("schPassWord", null));
	}

	@Test
	public void schoolLoginRefusesAWrongPasswordThenOpensTheBoard() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_bg1).performClick();
		Host.type(login, R.id.school_url, "www.cloud-campus.example");
		Host.type(login, R.id.school_name, "teacher");
		Host.type(login, R.id.school_password, "wrong");
		login.findViewById(R.id.school_enter).performClick();
		final View loading = login.findViewById(R.id.school_loading);
		// The loading view returning to GONE marks the end of the failed request; the toast and
		// the login state are read only after that.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return loading.getVisibility() == View.GONE;
			}
		});
		assertEquals("登陆失败!", ShadowToast.getTextOfLatestToast());
		assertTrue(!WebCommonData.isLogin());

		Host.type(login, R.id.school_password, "123456");
		login.findViewById(R.id.school_enter).performClick();
		Host.started(login, MainActivity.class);
		// The same host typed on the school form ends in /yunpan/, where the cloud form gives
		// /newweb/.
		assertEquals("http://www.cloud-campus.example/yunpan/", WebCommonData.user.url);
		assertEquals(0, MainFun.g_lastlogin_pos);
		// The last login position is kept both in MainFun and in the preferences, where it is
		// stored as the string "0".
		assertEquals("0", login.getSharedPreferences("perference", 0).getString("g_lastlogin_pos", null));
	}

	@Test
	public void qqLoginAnswersThroughTheActivityResult() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_qq).performClick();
		// A cancelled result is delivered first, and the only thing asserted is that the loading
		// view is hidden again before the second attempt.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, login.findViewById(R.id.loading_layout).getVisibility());
		login.findViewById(R.id.login_qq).performClick();
		ShadowActivity.IntentForResult qq = shadowOf(login).getNextStartedActivityForResult();
		// The request code is checked so that the result below answers the same request the
		// activity made.
		assertEquals(11101, qq.requestCode);
		// openid becomes the user id, and, as the last assertion shows, the username of an account
		// that the server store now holds.
		shadowOf(login).receiveResult(qq.intent, Activity.RESULT_OK, new Intent().putExtra("openid", "QQ5A1B")
				.putExtra("access_token", "at-1").putExtra("expires_in", "7776000").putExtra("nickname", "小明"));
		Host.started(login, MainActivity.class);
		assertTrue(WebCommonData.user.isQQUser && WebCommonData.isLogin());
		assertEquals("QQ5A1B", WebCommonData.user.id);
		assertTrue(StandInServer.store.users.toString().contains("\"username\":\"QQ5A1B\""));
	}

	@Test
	public void registersWithTheSmsCodeThenLogsIn() throws Exception {
		LoginActivity login = openLogin();
		login.findViewById(R.id.login_register).performClick();
		final RegisterActivity reg = Host.started(login, RegisterActivity.class);
		Host.type(reg, R.id.edit_name, "13800001111");
		Host.type(reg, R.id.edit_nick, "新老师");
		Host.type(reg, R.id.edit_pwd, "pw1234");
		Host.type(reg, R.id.edit_pwdconfirm, "pw1234");
		reg.findViewById(R.id.btn_phonecode).performClick();
		// The code is taken from StandInServer's log line of the phone number followed by digits;
		// group 1 captures the digits.
		final Pattern sms = Pattern.compile("SMS 13800001111 (\\d+)");
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return sms.matcher(StandInServer.log()).find();
			}
		});
		// The matcher used in the poll is not kept, so the log is matched again to read the code.
		Matcher m = sms.matcher(StandInServer.log());
		m.find();
		Host.type(reg, R.id.edit_phonecode, m.group(1));
		reg.findViewById(R.id.register).performClick();
		// Waiting for RegisterActivity to finish keeps the toast from being read before the server
		// has answered.
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return reg.isFinishing();
			}
		});
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The new account logs in on the cloud form of the login screen, which is still open.
		cloudLogin(login, "13800001111", "pw1234");
		Host.started(login, MainActivity.class);
		assertEquals("13800001111", WebCommonData.user.username);
	}

	@Test
	public void outsideStartLogsInByTokenOnItsBackgroundAndCallsBack() throws Exception {
		final String[] posted = new String[1];
		// The latch holds back appSite's answer to the background-picture GET, which lets the test
		// watch the board wait for it.
		CountDownLatch late = new CountDownLatch(1);
		HttpServer caller = MyInfoActivityTest.appSite(posted, Files.readAllBytes(new File("src/main/res/drawable/hand.png").toPath()), late);
		// appSite binds port 0, so the port actually used is read back to build both URLs.
		String site = "http://www.appsite.example:" + caller.getAddress().getPort();
		// No form is filled in: the sessionid token and the loginurl extra alone must log the user
		// in.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()
				.putExtra("loginurl", "http://www.yunpan.example/newweb").putExtra("sessionid", "tk-teacher")
				.putExtra("background", site + "/bg.png").putExtra("callback", site + "/hook")).setup().get();
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return WebCommonData.isLogin();
			}
		});
		// With the picture still held back, the login screen must not be finishing even after 300
		// ms and an idle of the main looper.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the board waits for the background", !login.isFinishing());
		// Releasing the latch sends the picture, and only then does the board start.
		late.countDown();
		MainActivity main = Host.started(login, MainActivity.class);
		assertEquals("teacher", WebCommonData.user.id);
		// loginurl has no trailing slash, yet the user's address equals the reset default, which
		// ends in /newweb/.
		assertEquals(Constants.YUN_URL_PATH, WebCommonData.user.url);
		assertNotNull(MainFun.ecwbean.data.docs.get(0).data.backImage);

		// A cloud save must send the POST to the callback URL, which appSite keeps in posted[0].
		MyInfoActivityTest.save(main, "作业", true);
		Host.until(new Callable<Boolean>() {
			public Boolean call() {
				return posted[0] != null;
			}
		});
		// The server is stopped before the assertion, so its port is already freed if the
		// assertion fails.
		caller.stop(0);
		// The assertion message is the whole decoded form, so a failure shows what was actually
		// posted.
		assertTrue(posted[0], posted[0].contains("fileid=" + StandInServer.store.files.get(0).get("id").getAsString()));
	}
}
