/*
 * Drives the login screen: a ViewPager holding a school fragment (page 0) and a yun fragment (page
 * 1), switched by two clickable tab bars. Startup parameters come from a launching URI's query or,
 * if that set nothing, from intent extras. A requested background image is downloaded on a worker
 * thread or decoded from a local file. Login can come from a token, QQ, or any
 * GetLoginSuccessEvent on the bus. loadedstatus and loginstatus must both reach 1 before
 * goNextPage opens MainActivity, whichever of the two events arrives first. MainFun statics carry
 * the callback, session and load type forward.
 */
package com.talvatia.cosdraw;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.adapter.ViewPagerFragmentAdapter;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.QQBaseUiListener;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.EcxSaveQuitEvent;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;
import com.talvatia.cosdraw.eventbus.ResourceSuccessLoaded;
import com.talvatia.cosdraw.fragment.LoginSchoolFragment;
import com.talvatia.cosdraw.fragment.LoginYunFragment;
import com.talvatia.cosdraw.permission.PermissionUtil;
import com.talvatia.cosdraw.tuisong.InitializeActivity;
import com.talvatia.cosdraw.tuisong.WebViewActivity;
import com.talvatia.cosdraw.view.MyImageView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends FragmentActivity implements
		OnPageChangeListener, OnClickListener {
	private TextView tab1, tab2;
	private View line1, line2;
	private ViewPager viewPager;
	private ArrayList<Fragment> list;
	private ViewPagerFragmentAdapter adapter;
	/**
	 * Index of the selected page, initially 0. On first run setTabSelection(0) therefore skips
	 * change() and leaves the tabs as the layout drew them.
	 */
	private int current;
	private Fragment yun;
	private Fragment school;
	/**
	 * Becomes 1 once the background is ready or none was requested. goNextPage runs only when this
	 * and loginstatus are both 1.
	 */
	private int loadedstatus = 0;
	/**
	 * Becomes 1 after a GetLoginSuccessEvent of type 1.
	 */
	private int loginstatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishes a still-open StartActivity and clears its static handle so it is not finished a
		// second time.
		if (StartActivity.instance != null) {
			StartActivity.instance.finish();
			StartActivity.instance = null;
		}
		setContentView(R.layout.activity_login);
		// Paired with unregister in onDestroy. While registered, the onEventMainThread methods
		// below receive bus events on the UI thread.
		EventBus.getDefault().register(this);
		MainFun.loadPrefrence(this);

		PermissionUtil.needALLPermission(this);
		initView();
		list = new ArrayList<Fragment>();
		yun = new LoginYunFragment();
		school = new LoginSchoolFragment();
		list.add(school);
		list.add(yun);
		adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(),
				list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// Restores the tab last used for login. Any value other than 1 selects the school tab.
		if (MainFun.g_lastlogin_pos == 1) {
			setTabSelection(1);
		} else {
			setTabSelection(0);
		}

		loadedstatus = 0;
		String bkimg = null;
		Intent it = getIntent();
		String callback = null;
		String callbacktoken = null;
		// loadtype 0 means a plain launch. 1 means a background or callback was supplied. 2 means
		// a token login, set further down.
		MainFun.loadtype = 0;
		Uri uri = it.getData();
		if (uri != null) {
			bkimg = uri.getQueryParameter("background");
			callback = uri.getQueryParameter("callback");
			callbacktoken = uri.getQueryParameter("token");
			// Assigned without a check, so a URI lacking this parameter sets the path to null.
			MainActivity.openlocalfilepath = uri.getQueryParameter("localecxfile");
			if (bkimg != null) {
				// Values shorter than 4 characters count as absent: "abc" is dropped, while
				// "a.png" is kept and sets loadtype to 1.
				if (bkimg.length() < 4) {
					bkimg = null;
				} else {
					MainFun.loadtype = 1;
				}
			}
			if (callback != null) {
				if (callback.length() < 4) {
					callback = null;
				} else {
					MainFun.callbackurl = callback;
					MainFun.callbacktoken = callbacktoken;
					MainFun.loadtype = 1;
				}
			}
		}
		String loginurl = null;
		String sessionid = null;
		// Extras are read only when the URI set neither a background nor a callback. loginurl and
		// sessionid come only from here, so a launch that set loadtype from its URI never starts a
		// token login.
		if (MainFun.loadtype == 0) {

			bkimg = it.getStringExtra("background");
			callback = it.getStringExtra("callback");
			loginurl = it.getStringExtra("loginurl");
			sessionid = it.getStringExtra("sessionid");
			if (bkimg != null) {
				if (bkimg.length() < 4) {
					bkimg = null;
				} else {
					MainFun.loadtype = 1;
				}
			}
			if (callback != null) {
				if (callback.length() < 4) {
					callback = null;
				} else {
					MainFun.callbackurl = callback;
					MainFun.loadtype = 1;
				}
			}
		}

		// Cleared first so an image left from an earlier launch is not reused.
		MainFun.pubbkimg = null;
		if (bkimg != null) {
			loadedstatus = 0;
			final String finalBkimg = bkimg;
			if (finalBkimg.toLowerCase().indexOf("http://") == 0) {
				// The download runs off the UI thread, and loadedstatus stays 0 until the
				// ResourceSuccessLoaded(1) event comes back on the main thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						MainFun.pubbkimg = WebCommonData
								.getUrlBitmap(finalBkimg);
						if (MainActivity.instance != null) {
							MainActivity.instance.finish();
							MainActivity.instance = null;
							MainFun.activity = null;
							MainFun.newFile();
						}
						EventBus.getDefault().post(
								new ResourceSuccessLoaded(1));
					}
				}).start();
			} else {
				// A local file is decoded on the UI thread into MyImageView.img rather than
				// pubbkimg. On an IOException the image is left as it was, but loading still
				// counts as done.
				try {
					FileInputStream input = new FileInputStream(finalBkimg);
					final Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					MyImageView.img = bitmap;
				} catch (IOException e) {
					e.printStackTrace();
				}

				loadedstatus = 1;
			}
		} else {
			loadedstatus = 1;
		}

		// Token login needs both extras and a session id longer than 3 characters. It raises
		// loadtype to 2.
		if (loginurl != null && sessionid != null && sessionid.length() > 3) {
			MainFun.sessionid = sessionid;
			MainFun.loginurl = loginurl;
			MainFun.loadtype = 2;
			tokenlogin(loginurl, sessionid);
		}
	}

	/**
	 * Normalises the address with getYunUrl and strips every space. The outcome is posted as
	 * GetLoginSuccessEvent 1 or -1, so it is handled on the main thread whichever thread the
	 * callback runs on.
	 */
	public void tokenlogin(String url, String token) {
		url = WebCommonData.getYunUrl(url);
		url = url.replaceAll(" ", "");
		WebCommonData.doLogin(this, url, token, new WebCommonData.LoginCallback() {

			@Override
			public void callback(boolean b) {
				if (b) {
					EventBus.getDefault().post(
							new GetLoginSuccessEvent(1));
				}else{
					EventBus.getDefault().post(
							new GetLoginSuccessEvent(-1));
				}
			}

			@Override
			public void qqlogin() {
			}

			@Override
			public void cancel() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		tab1 = (TextView) findViewById(R.id.login_tab1);
		tab2 = (TextView) findViewById(R.id.login_tab2);
		line1 = findViewById(R.id.login_bg1);
		line2 = findViewById(R.id.login_bg2);
		line1.setOnClickListener(this);
		line2.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(this);
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Does nothing if the page is already current. Otherwise it restyles the tabs and moves the
	 * pager, which then also reports the page through onPageSelected.
	 */
	public void setTabSelection(int current) {
		if (this.current != current) {
			this.current = current;
			change(current);
			viewPager.setCurrentItem(current);
		}
	}

	/**
	 * Id 0 highlights the first tab and underline. Any other id highlights the second, so both
	 * values are styled without a range check.
	 */
	public void change(int id) {
		if (id == 0) {
			tab1.setTextColor(Color.parseColor("#3399ff"));
			line1.setBackgroundResource(R.drawable.bg_login_tab_n2);
			tab2.setTextColor(getResources().getColor(R.color.app_tcGrey));
			line2.setBackground(null);
		} else {
			tab2.setTextColor(Color.parseColor("#3399ff"));
			line1.setBackground(null);
			tab1.setTextColor(getResources().getColor(R.color.app_tcGrey));
			line2.setBackgroundResource(R.drawable.bg_login_tab_n2);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps current in step with swipes, so a later click on the tab already shown is skipped.
		change(position);
		current = position;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_bg1) {
			setTabSelection(0);
		} else if (v.getId() == R.id.login_bg2) {
			setTabSelection(1);
		}
	}

	/**
	 * Handed to Tencent.onActivityResultData. It stays null unless assigned from outside this
	 * class.
	 */
	public static IUiListener tencentLoginListener = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// result of the QQ login request
		if (requestCode == 11101) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					tencentLoginListener);
			// A non-null openid shows that the SDK produced an identity. doQQLogin runs on a
			// worker thread and its boolean result is awaited there. On success the activity posts
			// the login event and also finishes itself directly; a failure shows nothing.
			if (QQBaseUiListener.openid != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						String openid = QQBaseUiListener.openid;
						String nickname = QQBaseUiListener.nickname;
						String token = QQBaseUiListener.token;
						String expires = QQBaseUiListener.expires;
						if (WebCommonData.doQQLogin(openid, nickname, token,
								expires)) {
							EventBus.getDefault().post(
									new GetLoginSuccessEvent(1));
							setResult(1);
							finish();
						}
					}
				}).start();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The background has finished. The screen moves on only if login already succeeded; otherwise
	 * the login handler moves on later.
	 */
	public void onEventMainThread(ResourceSuccessLoaded event) {
		if (event.type == 1) {
			loadedstatus = 1;
			if (loginstatus == 1) {
				goNextPage();
			}
		}
	}

	/**
	 * Type 1 records the login, sets result code 2, and moves on only if the background is ready.
	 * Type -1 shows a failure toast; other types are ignored.
	 */
	public void onEventMainThread(GetLoginSuccessEvent event) {
		if (event != null) {
			if (event.type == 1) {
				setResult(2);
				loginstatus = 1;
				if (loadedstatus == 1) {
					goNextPage();
				}
			}else if(event.type==-1){
				Toast.makeText(this, "登陆失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Dialog dialog;
	/**
	 * Titles for the help videos. The item at list position p plays video number p+1.
	 */
	private static final String[] yun_videos = new String[] { "01.登录",
			"02.教案导入", "03.录制、重录", "04.保存、分享", "05.虚拟班级的教学", "06.教案页背景、尺寸设置" };
	private static final String[] school_videos = new String[] { "01.登录",
			"02.教案导入", "03.录制、重录", "04.保存、分享", "05.教案页背景、尺寸设置" };

	/**
	 * Fills one list in the help dialog. Tapping an item opens WebViewActivity on that product
	 * line's video URL.
	 */
	private void setDialogListView(View v, int id, String[] array,
			final boolean isyun) {
		ListView lv = (ListView) v.findViewById(id);
		SimpleAdapter adapter = new SimpleAdapter(this,
				getData(array), R.layout.list_item_login,
				new String[] { "title" }, new int[] { R.id.title });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				startActivity(new Intent(LoginActivity.this,
						WebViewActivity.class).putExtra("url",
						getVideoUrl(isyun, position + 1)));
			}
		});
	}

	/**
	 * Wraps each title in a one-entry map under the key "title", the key the SimpleAdapter reads.
	 */
	private List<Map<String, Object>> getData(String[] array) {
		List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
		for (String a : array) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", a);
			mList.add(map);
		}
		return mList;
	}

	/**
	 * The dialog and both lists are built on the first call only. Later calls just show it again.
	 */
	public void help(View v) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
			View view = LayoutInflater.from(this).inflate(
					R.layout.login_dialog, null);
			dialog.addContentView(view, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			view.findViewById(R.id.login_dialog_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			setDialogListView(view, R.id.dialog_yun, yun_videos, true);
			setDialogListView(view, R.id.dialog_school, school_videos, false);
		}
		dialog.show();
	}

	public void init(View v) {
		Intent it = new Intent(this, InitializeActivity.class);
		startActivity(it);
	}

	private String getVideoUrl(boolean isyun, int num) {
		String flag = isyun ? "yun" : "pt";
		return "http://www.videos.example/product/" + "/yun/"
				+ String.format("%02d", num) + flag + ".mp4";
	}

	/**
	 * With a non-zero loadtype, FLAG_ACTIVITY_FORWARD_RESULT passes this activity's pending result
	 * to MainActivity, which then answers the original caller.
	 */
	private void goNextPage() {
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		if (MainFun.loadtype != 0) intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	/**
	 * Returns result code 1000 to the starting activity, with the saved file's user id, file id
	 * and path as extras.
	 */
	public void onEventMainThread(EcxSaveQuitEvent e) {
		Intent it = new Intent();
		it.putExtra("userid", e.userid);
		it.putExtra("fileid", e.fileid);
		it.putExtra("filepath", e.filepath);
		setResult(1000, it);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		// Back ends the whole process, not just this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();		
			System.exit(0);
			ret=true;
		} else {
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
