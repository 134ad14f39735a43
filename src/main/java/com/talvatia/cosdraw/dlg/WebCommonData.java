/*
 * Holds the app's shared network, login and storage state in static fields, with static helpers
 * built on them. Server calls go through doPostTimeout, which posts one form field named json to a
 * cloud URL plus DoAction.action, sends the stored session cookie and records a session id from
 * the reply. The login methods fill user, TOKEN and the saved credentials, and later requests take
 * their base URL from user.url. A thread started when the class loads re-checks the login about
 * every three minutes and clears user.islogin when the check fails. Other helpers scale bitmaps,
 * build an info label, resolve file URLs and list local .ecx files.
 */
package com.talvatia.cosdraw.dlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvatia.cosdraw.MyApplication;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.model.LoginUserInfo;
import com.talvatia.cosdraw.response.LoginResponse;
import com.talvatia.cosdraw.response.UrlFilelistResponse;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebCommonData {
	public static Tencent mTencent = null;

	/**
	 * Scales to 200 by 150 pixels whatever the aspect ratio; a 400x600 image gets scale factors
	 * 0.5 and 0.25. Any exception, including one from a null input, returns MyApplication.noimg
	 * instead.
	 */
	public static Bitmap getThubImg(Bitmap img) {
		Bitmap ret = null;

		try {
			Matrix m = new Matrix();
			m.setScale(200.0f / img.getWidth(), 150.0f / img.getHeight());
			ret = Bitmap.createBitmap(img, 0, 0, img.getWidth(),
					img.getHeight(), m, true);
		} catch (Exception e) {
			ret = MyApplication.noimg;
		}
		return ret;
	}

	public static TextView createInfoText(Activity activity, String info,
			int height) {
		TextView lblInfo = new TextView(activity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		// The margin puts the view's vertical center 300 pixels below its top edge; for example, a
		// height of 100 gives a top margin of 250.
		params.setMargins(0, 300 - height / 2, 0, 0);
		lblInfo.setLayoutParams(params);
		lblInfo.setTextSize(20);
		lblInfo.setGravity(Gravity.CENTER);
		lblInfo.setText(info);
		lblInfo.setTextColor(Color.rgb(0x40, 0x40, 0x40));
		lblInfo.setBackgroundColor(Color.argb(0, 0, 0, 0));
		return lblInfo;
	}

	public static String tencentAppId = "YOUR_TENCENT_APP_ID";

	/**
	 * Set to true by loadUrlFilelist's worker thread and back to false after its callback returns.
	 */
	public static boolean isBusy = false;

	public static String schUrl = null;
	public static String yunUserId = null;
	public static String yunPassword = null;
	public static boolean saveYunPwd = true;

	/**
	 * These are filled by the password and token logins; only the password login also saves them
	 * with MainFun.savePrefrence.
	 */
	public static String schUserId = null;
	public static String schPassWord = null;
	public static boolean saveSchPwd = true;

	/**
	 * doPostTimeout writes this on every request: 0 after a full exchange, 1 after any exception.
	 */
	public static int ERR_Network = 0;// 是否网络异常 1表示异常

	// 会话 Session
	public static String SCH_JSESSIONNAME = null;
	/**
	 * Taken from the first Set-Cookie entry whose name contains sessionid. It is sent back as a
	 * Cookie header by requests that do not ask to update the session.
	 */
	public static String SCH_JSESSIONID = null;

	/**
	 * Computed once when the class loads, so it reflects the storage state at that moment.
	 * rootTempPath and rootPicPath are built from it.
	 */
	public static String sdCardPath = getRootFilePath();
	public static String rootTempPath = sdCardPath + "/微课";

	public static String rootPicPath = sdCardPath + "/微课/image";

	public static String getFileUrlPath(String dHost, String url) {
		String ret = url;
		if (ret != null) {
			if (ret.indexOf("/") == 0) {
				int iDix = dHost.lastIndexOf("/", dHost.length() - 2);
				if (iDix > 0) {
					ret = dHost.substring(0, iDix) + url;
				} else {
					ret = dHost + url;
				}
			} else {
				ret = dHost + url;
			}
		}
		return ret;
	}

	public static String getStringValue(JSONObject data, String key) {
		String ret = null;
		try {
			// A null data object, a missing key or any other exception leaves ret null, which
			// becomes an empty string. The result is never null.
			ret = data.get(key).toString();
		} catch (Exception e) {

		}
		if (ret == null)
			ret = "";

		return ret;
	}

	public static String getNoNullStr(Object obj) {
		if (obj == null)
			return "";
		return obj.toString();
	}

	// 登录状态检查请求
	public static Map ISLoginMap = new HashMap();
	static {
		// This is the request body that the login check posts as the json form field.
		ISLoginMap
				.put("json",
						"{action:'myLoginAction',operation:'islogin',dest:'YktUser',parameter:{}}");

		// 每3分钟检查一次登录状态，失效则标记为未登录
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				// The outer loop only catches an interrupt during sleep and then resumes checking.
				while (true) {
					try {
						while (true) {
							// ret starts false, so the flag is also cleared when the user is not
							// logged in, when user.url is too short, or when the reply is not JSON
							// whose result equals success in any letter case.
							boolean ret = false;
							if (user.islogin && user.url != null
									&& user.url.length() > 1) {
								String strJson = doPost(user.url
										+ "DoAction.action", ISLoginMap, false);
								Log.e("TAG", strJson);
								try {
									String isok = new JSONObject(strJson)
											.getString("result");
									if (isok.toLowerCase().equals("success")) {
										ret = true;
									} else {
										ret = false;
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
							if (!ret) {
								user.islogin = false;
							}
							Thread.sleep(180000L);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		th.start();
	}

	public static Bitmap getUrlBitmap(String url) {
		URL fileUrl = null;
		Bitmap bitmap = null;

		try {
			String furl = URLEncoder.encode(url, "utf-8");
			furl = furl.replaceAll("\\+", "%20");
			furl = furl.replaceAll("%3A", ":").replaceAll("%2F", "/");
			furl = furl.replaceAll("%3F", "?").replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
			fileUrl = new URL(furl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the URL could not be built, fileUrl is still null and the exception lands here. In
		// that case, or on any download or decode failure, the method returns null.
		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static ArrayList<ItemInfo> getLocalFiles(Context context) {
		ArrayList<ItemInfo> ret = new ArrayList<ItemInfo>();

		String path = rootTempPath;
		try {
			File f = new File(path);
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					// Only regular files directly inside rootTempPath with an ecx extension, in
					// any letter case, are listed. A missing folder gives an empty list.
					if (file.isFile()) {
						String sf = getSuffix(file.getName()).toLowerCase();
						if ("ecx".equals(sf)) {

							ItemInfo model = new ItemInfo();
							model.showname = getName(file.getName());
							model.name = getName(file.getName());
							model.path = file.getPath();
							File imgfile = new File(getImagePath(file.getPath()));
							model.imgpath = "file://" + imgfile.getPath();
							model.id = file.getPath();

							Date date = new Date(file.lastModified());
							SimpleDateFormat df = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							model.pubtime = df.format(date);
							ret.add(model);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ret != null)
			Collections.sort(ret);
		return ret;
	}

	public interface RemoteFileListCallback {
		public void callback(Object obj);
	}

	public static void loadUrlFilelist(final String filetype,
			final RemoteFileListCallback callback) {
		// The base URL is read before the thread starts, so a login that changes user.url later
		// does not redirect this request.
		final String yunUrl = user.url;

		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				isBusy = true;
				Map<String, Object> map = new HashMap<String, Object>();
				// An empty or null filetype requests operation getalljiaoan. Otherwise listecx is
				// filtered by suffix. Both ask for up to 1000 items, newest first.
				if (filetype == null || filetype.length() < 1) {
					map.put("json",
							"{action:'resourceAction',operation:'getalljiaoan',dest:'Resource',type:'',parameter:{ order:'xcreate_time desc',"
									+ "page:{pageSize:" + 1000 + "}}}");
				} else {
					map.put("json",
							"{action:'resourceAction',operation:'listecx',dest:'Resource',type:'',parameter:{ suffix:"
									+ JSONObject.quote(filetype)
									+ ",order:'xcreate_time desc',page:{pageSize:"
									+ 1000 + "}}}");
				}

				String strJson = doPost(yunUrl + "DoAction.action", map, false);
				UrlFilelistResponse rsp = null;
				// An empty or one-character reply skips parsing, so the callback gets null.
				// Likewise, a non-success or incomplete parsed reply is turned into null below.
				if (strJson == null || strJson.length() <= 1) {
					// 取失败，回调得到 null
				} else {
					try {
						rsp = UrlFilelistResponse
								.parse(strJson);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (rsp != null && rsp.result != null
							&& "success".equals(rsp.result.toLowerCase())
							&& rsp.data != null && rsp.data.list != null) {// 取成功
						// Server paths are made absolute against the captured base URL, and each
						// item records that URL as its host.
						for (ItemInfo item : rsp.data.list) {
							// 修改成完全路径
							item.imgpath = getFileUrlPath(yunUrl, item.imgpath);
							item.path = getFileUrlPath(yunUrl, item.path);
							item.hostUrl = yunUrl;
						}
					} else {
						rsp = null;
					}
				}
				callback.callback(rsp);
				isBusy = false;
			}
		});
		th.start();
	}

	public static List<String> loadImglist(String id) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("json",
				"{action:'resourceAction',operation:'getjiaoan',dest:'Resource',type:'',parameter:{id:"
						+ JSONObject.quote(id) + "}}");
		// This runs on the caller's thread and blocks for the whole request. It returns each
		// data.list entry as a string, or null when the reply is not success or cannot be parsed.
		String strJson = doPost(user.url + "DoAction.action", map, false);
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			// 取成功
			if (jsonObject.getString("result").toLowerCase()
					.equals("success")) {
				final JSONArray list = jsonObject.getJSONObject("data")
						.getJSONArray("list");
				List<String> listimgs = new ArrayList<String>();
				int len = list.length();
				for (int i = 0; i < len; i++) {
					listimgs.add(list.get(i).toString());
				}
				return listimgs;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String doPost(String url, Map<String, Object> map,
			boolean updateSession) {
		// The 15000 ms limit applies to both connecting and reading.
		return doPostTimeout(url, map, updateSession, 15000);
	}

	public static String doPostTimeout(String strUrl, Map<String, Object> map,
			boolean updateSession, int timeout) {
		// The result is the reply body decoded as UTF-8, or an empty string after any exception.
		// It is never null.
		String retStr = "";

		URL url;
		try {
			url = new URL(strUrl);

			// 将url以open方法返回的urlConnection 连接强转为HttpURlConnection
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("contentType", "utf-8");
			conn.setInstanceFollowRedirects(true);// 跟随重定向
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");// 设置contentType为：application/x-www-form-urlencoded

			// Login calls pass true and so send no cookie; the session id from their reply then
			// replaces the stored one.
			if (updateSession == false) {// 已经取过SESSION的，如果是更新的，就不再加上
				if (SCH_JSESSIONID != null) {
					conn.setRequestProperty("Cookie", SCH_JSESSIONNAME + "="
							+ SCH_JSESSIONID);
				}
			}

			conn.setRequestMethod("POST"); // 设置请求方式
			conn.setConnectTimeout(timeout);// 设置连接超时时间
			conn.setReadTimeout(timeout);// 设置读取超时时间
			conn.setDoOutput(true);// 设置是否向httpUrlConnection输出

			// 拼接POST请求的字符串，使用URLEncoder.encode对特殊和不可见字符进行编码
			StringBuffer params = new StringBuffer();
			// Each entry is sent as key=value with the value URL-encoded as UTF-8 and keys left as
			// given, joined by &. The body bytes use the platform default charset.
			for (String key : map.keySet()) {
				if(params.length() > 0){
					params.append("&");
				}
				params.append(key).append("=")
			.append(URLEncoder.encode(map.get(key).toString(), "UTF-8"));
			}

			// 将要传递的参数写入到连接
			byte[] bytes = params.toString().getBytes();
			conn.getOutputStream().write(bytes);

			InputStream inStream = conn.getInputStream();

			// 一般对于文本信息，会用到内存缓冲区
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray(); // 网页的二进制数据
			outStream.close();
			inStream.close();
			retStr = new String(data, "UTF-8");

			// The cookie is read on the first request or whenever updateSession is true. Entries
			// are split at = and ;, and the first name containing sessionid in any case is kept.
			// For example, JSESSIONID=abc; Path=/ stores name JSESSIONID and value abc.
			if (SCH_JSESSIONID == null || (updateSession == true)) {// 首次访问或要求更新时读取
				// 读取Session值并保存
				String cookies = conn.getHeaderField("Set-Cookie");
				if (cookies != null) {
					while (cookies != null && cookies.length() > 0) {
						int iEdx = cookies.indexOf("=");
						int iMdx = cookies.indexOf(";");
						if (iEdx > 0 && iMdx > 0) {
							String _value = cookies.substring(iEdx + 1, iMdx);
							String _key = cookies.substring(0, iEdx);

							// 保存到全局参数
							if (_key.toLowerCase().indexOf("sessionid") >= 0) {
								SCH_JSESSIONNAME = _key;
								SCH_JSESSIONID = _value;
								break;
							}

							// next cookie
							cookies = cookies.substring(iMdx + 1);
						} else {
							break;
						}
					}
				}
			}

			ERR_Network = 0;
		} catch (Exception e) {
			e.printStackTrace();
			ERR_Network = 1;
		}
		return retStr;
	}

	// 微课云路径
	public static String getYunUrl(String inputurl) {
		String ret = inputurl;
		String lstr = inputurl.toLowerCase();
		if (lstr.indexOf("/") < 0) {
			ret += "/newweb/";
		}
		if (lstr.indexOf("http") != 0) {
			ret = "http://" + ret;
		}
		if (!ret.endsWith("/")) {
			ret += "/";
		}
		return ret;
	}

	// QQ用户登陆
	public static boolean doQQLogin(String userName, String nickName,
			String token, String expires) {
		// 微课平台
		String yunUrl = Constants.YUN_URL_PATH;
		// Blocks on the network and always uses Constants.YUN_URL_PATH as the cloud. It posts
		// qqlogin with updateSession true, so the reply's cookie becomes the stored session.
		if (yunUrl.length() <= 0)
			return false;
		boolean ret = false;
		yunUrl = getYunUrl(yunUrl);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("json", "{action:'myLoginAction',dest:'YktUser',operation:'qqlogin',parameter:{userid:"
				+ JSONObject.quote(userName)
				+ ",name:"
				+ JSONObject.quote(nickName)
				+ ",token:"
				+ JSONObject.quote(token)
				+ ",expires:" + JSONObject.quote(expires) + "}}");
		String strJson = doPost(yunUrl + "DoAction.action", map, true);
		LoginResponse rsp = LoginResponse.parse(strJson);
		// On failure, user and TOKEN keep their earlier values.
		if (rsp == null || rsp.result.toLowerCase().equals("success") == false) {
		} else {
			ret = true;

			// On success, user is replaced by the response data and then marked as a logged-in QQ
			// user at location 2. The username defaults to a fixed label when the response has
			// none.
			user = rsp.data;
			user.id = userName;
			TOKEN = user.token;
			if (user.username == null) {
				user.username = "QQ用户";
			}
			user.islogin = true;
			user.location = 2;
			user.url = yunUrl;
			user.isQQUser = true;
		}
		return ret;
	}

	// 同步登陆
	public static boolean doLogin(Context context, String yunUrl,
			String userName, String password) {
		// 微课平台
		if (yunUrl.length() <= 0)
			return false;
		// Blocks the caller while the sLogin request runs. On success it also stores the
		// credentials and URL and persists them through MainFun.savePrefrence.
		boolean ret = false;
		yunUrl = getYunUrl(yunUrl);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("json",
				"{action:'myLoginAction',operation:'sLogin',dest:'YktUser',parameter:{"
						+ "username:" + JSONObject.quote(userName) + ",password:"
						+ JSONObject.quote(password)
						+ "}}");
		String strJson = doPost(yunUrl + "DoAction.action", map, true);
		LoginResponse rsp = LoginResponse.parse(strJson);
		if (rsp == null || rsp.result.toLowerCase().equals("success") == false) {
		} else {
			ret = true;
			user = rsp.data;
			user.islogin = true;
			user.location = 2;
			user.url = yunUrl;
			user.id = userName;
			TOKEN = user.token;
			WebCommonData.schUserId = userName;
			WebCommonData.schPassWord = password;
			WebCommonData.schUrl = yunUrl;
			MainFun.savePrefrence(context);
		}

		return ret;
	}

	// TOKEN登陆
	public static boolean doLogin(Context context, String yunUrl,
			String sessionid) {
		// 微课平台
		if (yunUrl.length() <= 0)
			return false;
		// Sends the value as token with operation tLogin. On success it stores the value in
		// schUserId, clears schPassWord and does not call savePrefrence; user.id stays as the
		// response gave it.
		boolean ret = false;
		yunUrl = getYunUrl(yunUrl);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("json", "{action:'myLoginAction',operation:'tLogin',dest:'YktUser',parameter:{"
				+ "token:" + JSONObject.quote(sessionid) + "}}");
		String strJson = doPost(yunUrl + "DoAction.action", map, true);
		LoginResponse rsp = LoginResponse.parse(strJson);
		if (rsp == null || rsp.result.toLowerCase().equals("success") == false) {
		} else {
			ret = true;
			user = rsp.data;
			user.islogin = true;
			user.location = 2;
			user.url = yunUrl;
			TOKEN = user.token;
			WebCommonData.schUserId = sessionid;
			WebCommonData.schPassWord = null;
			WebCommonData.schUrl = yunUrl;
		}

		return ret;
	}

	/************************************ 异步登陆 *****************************/
	public static boolean isLogin() {
		// This flag can be cleared at any time by the background login check.
		return user.islogin;
	}

	/**
	 * Copied from user.token by each successful login.
	 */
	public static String TOKEN = null;

	public static MySession mySession = new MySession();

	/**
	 * Replaced by each successful login's response data; its url then serves as the base for the
	 * other requests.
	 */
	public static LoginUserInfo user = new LoginUserInfo();

	public interface LoginCallback {
		public void callback(boolean ret);

		public void qqlogin();

		public void cancel();
	}

	public static void doLogin(final Context context, final String yunUrl,
			final String userName, final String password,
			final LoginCallback callback) {

		// The blocking password login runs on a new thread, and callback(boolean) is invoked on
		// that thread rather than the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ldok = doLogin(context, yunUrl, userName, password);
				callback.callback(ldok);
			}
		}).start();
	}

	public static void doLogin(final Context context, final String yunUrl,
			final String sessionid, final LoginCallback callback) {

		// Same as the password wrapper above, but for the token login.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ldok = doLogin(context, yunUrl, sessionid);
				callback.callback(ldok);
			}
		}).start();
	}

	/*********************** 本地微课存取 ********************************/
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals
				(Environment.MEDIA_MOUNTED);
	}

	/**
	 * When external storage is not mounted, falls back to the data directory path with /data
	 * appended.
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data";
		}
	}

	/**
	 * Creates the directory chain, not a file. It returns true whenever sdCardPath is set and path
	 * is non-empty, whatever mkdirs returns.
	 */
	public static boolean creatFile(String path) {
        boolean bret = false;
		if (sdCardPath != null && path != null && path.length() > 0) {
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
            bret = true;
		}
        return bret;
	}

	public static String getWKPath() {
		return rootTempPath;
	}

	public static String getSuffix(String name) {
		// The split is at the last dot, so a.b.ecx gives ecx; with no dot the result is empty.
		int dix = name.lastIndexOf('.');
		if (dix < 0) {
			return "";
		} else {
			return name.substring(dix + 1);
		}
	}

	public static String getName(String name) {
		// Also splits at the last dot, so a.b.ecx gives a.b; with no dot the name is returned
		// unchanged.
		int dix = name.lastIndexOf('.');
		if (dix >= 0) {
			return name.substring(0, dix);
		} else {
			return name;
		}
	}

	public static String getImagePath(String name) {
		// Swaps the part after the last dot for png, so /x/a.ecx gives /x/a.png; with no dot, .png
		// is appended.
		int dix = name.lastIndexOf('.');
		if (dix < 0) {
			return name + ".png";
		} else {
			return name.substring(0, dix) + ".png";
		}
	}

	// 返回 微课的分享目录
	public static String getShareHost() {
		// 微课平台
		String yunUrl = Constants.YUN_URL_PATH;

		// The user's URL is used only when location is above 1 and the URL is longer than 4
		// characters; every login sets location to 2. Otherwise Constants.YUN_URL_PATH is
		// returned.
		if (user.location > 1 && user.url != null
				&& user.url.length() > 4) {
			yunUrl = user.url;
		}
		return yunUrl;
	}

}
