/*
 * Static helpers for an Android client, most of which start a new Thread that builds a session
 * from global WebCommonData state through getLocalSession, calls a DAO (TuisongDaoImpl,
 * ClassDaoImpl, DayiDaoImpl or LoginDaoImpl) and reports back by posting an event on the default
 * EventBus, through a ClientCallback, or with a toast run on the UI thread. Callers get no return
 * value from these and must subscribe to the matching event instead. Several writes chain into a
 * follow-up fetch on success, so one call can produce a refreshed list or detail event. The
 * remaining helpers run synchronously: screen metrics, pull-to-refresh modes and labels,
 * suffix-to-player and suffix-to-icon mapping, size formatting, bitmap encoding, media URI
 * resolution, and text file reading and writing under WebCommonData.rootTempPath. Many methods
 * cast the given Context to Activity, so they need an Activity context.
 */
package com.talvatia.cosdraw.tuisong.dlg;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talvatia.cosdraw.MyApplication;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.core.Constants;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.tuisong.WebViewActivity;
import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Page;
import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiAnswer;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiDaoImpl;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiModel;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiResource;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetAnswerPutEvent;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetDayiDetailEvent;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetDayiListEvent;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetImgPathEvent;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MyProgressDialog;
import com.talvatia.cosdraw.tuisong.down.DownloadActivity;
import com.talvatia.cosdraw.tuisong.entity.MySession;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.entity.Tuisong;
import com.talvatia.cosdraw.tuisong.entity.User;
import com.talvatia.cosdraw.tuisong.eventbus.CloseTuiSongDlgEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetClassListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetMyclassPageListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetStudentListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTeacherCourseListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongPageListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongVisitDetailEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetUserListEvent;
import com.talvatia.cosdraw.tuisong.impl.ClassDaoImpl;
import com.talvatia.cosdraw.tuisong.impl.LoginDaoImpl;
import com.talvatia.cosdraw.tuisong.impl.TuisongDaoImpl;
import com.talvatia.cosdraw.tuisong.response.GetTuisongList;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Utils {
	/**
	 * Base address that getImgPath puts in front of relative image paths.
	 */
	public static final String URL = "http://www.cloud-campus.example";
	/**
	 * Computed once when the class loads, so a later change to WebCommonData.rootTempPath does not
	 * reach this value.
	 */
	public static String downPath = WebCommonData.rootTempPath + "/Down/";

	/**
	 * Builds a new MySession on every call from the current global login state, so it reflects
	 * whoever is logged in at that moment. "DoAction.action" is appended to user.url with no
	 * separator added, and the user type is always 1. WebCommonData.user must be set before any
	 * call, since its fields are read directly.
	 */
	public static MySession getLocalSession() {
		MySession session = new MySession();
		session.setUrl(WebCommonData.user.url + "DoAction.action");
		session.setSessionID(WebCommonData.SCH_JSESSIONID);
		session.setToken(WebCommonData.TOKEN);
		session.setUserType(1);
		session.setUserID(WebCommonData.user.username);
		return session;
	}

	/**
	 * 获取老师的课程列表
	 */
	public static void getTeacherCourseList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a new worker thread, and the event is posted from that thread. The
				// thread a subscriber runs on depends on how its EventBus handler is declared. The
				// DAO's list is cast to ArrayList because the event takes that type.
				ArrayList<Id2Name> lists = (ArrayList<Id2Name>) new TuisongDaoImpl()
						.getCourseList(getLocalSession());
				EventBus.getDefault().post(new GetTeacherCourseListEvent(lists));
			}
		}).start();
	}

	/**
	 * 根据课程ID获取课程下的班级列表
	 */
	public static void getClassList(final String courseid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same worker-thread pattern as getTeacherCourseList, with the course id passed to
				// the DAO. The result arrives as a GetClassListEvent.
				ArrayList<Id2Name> lists = (ArrayList<Id2Name>) new TuisongDaoImpl()
						.getClassList(getLocalSession(), courseid);
				EventBus.getDefault().post(new GetClassListEvent(lists));
			}
		}).start();
	}

	/**
	 * 根据课程ID获取课程下的学生列表
	 */
	public static void getStudentList(final String courseid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fetches the students for a course the same way and posts a GetStudentListEvent.
				ArrayList<Id2Name> lists = (ArrayList<Id2Name>) new TuisongDaoImpl()
						.getStudentList(getLocalSession(), courseid);
				EventBus.getDefault().post(new GetStudentListEvent(lists));
			}
		}).start();
	}

	/**
	 * 添加推送
	 * 
	 * @param context
	 * @param tuisong
	 */
	public static void addTuisong(final Context context, final Tuisong tuisong) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A true result posts CloseTuiSongDlgEvent(1) and a false one posts
				// CloseTuiSongDlgEvent(0). Both posts run on the UI thread through the Activity
				// cast of context.
				final boolean result = new TuisongDaoImpl().addTuisong(
						getLocalSession(), tuisong);
				if (result) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							EventBus.getDefault().post(new CloseTuiSongDlgEvent(
									1));
						}
					});

				} else {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							EventBus.getDefault().post(new CloseTuiSongDlgEvent(
									0));
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取推送列表
	 * 
	 * @param pageNum
	 *            页码
	 * @param courseid
	 * @param type
	 * @param show
	 */
	public static void getTeacherTuisongPageList(final int pageNum,
			final String courseid, final int type, final int show) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only pageNum and courseid reach the server. type and show are copied onto the
				// returned event unchanged, so the subscriber can tell which request the page
				// answers.
				GetTuisongPageListEvent event = new TuisongDaoImpl()
						.getTeacherTuisongPageList(getLocalSession(), new Page(
								pageNum), courseid);
				event.type = type;
				event.show = show;
				EventBus.getDefault().post(event);
			}
		}).start();
	}

	/**
	 * 获取班级分页列表
	 * 
	 * @param pageNum
	 *            页码
	 * @param type
	 */
	public static void getMyclassPageList(final int pageNum, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the page number is sent. type is stored on the event for the subscriber.
				GetMyclassPageListEvent event = new ClassDaoImpl()
						.getMyclassPageListEvent(getLocalSession(), new Page(
								pageNum));
				event.type = type;
				EventBus.getDefault().post(event);
			}
		}).start();
	}

	/**
	 * 添加或者修改班级
	 * 
	 * @param myclass
	 */
	public static void saveMyclass(final Context context, final Myclass myclass) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				final boolean result = new ClassDaoImpl().saveMyclass(
						getLocalSession(), myclass);
				// A true result reloads page 1 with type 0 on a further thread. A false result
				// shows a short toast.
				if (result) {
					getMyclassPageList(1, 0);
				} else {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	public static void getMyclass(final String myclassid, final int type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();
	}

	/**
	 * 删除班级
	 * 
	 * @param context
	 * @param myclassid
	 */
	public static void deleteMyclass(final Context context,
			final String myclassid) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Mirrors saveMyclass. On success it reloads page 1 with type 0, which starts
				// another thread. On failure it toasts on the UI thread.
				final boolean result = new ClassDaoImpl().deleteMyclass(
						getLocalSession(), myclassid);
				if (result) {
					getMyclassPageList(1, 0);
				} else {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	public static void getUserList(final String myclassid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The class id is placed on the event so a subscriber can match the member list to
				// the class it asked for.
				ArrayList<User> users = (ArrayList<User>) new ClassDaoImpl()
						.getUserList(getLocalSession(), myclassid);
				EventBus.getDefault().post(new GetUserListEvent(users, myclassid));
			}
		}).start();
	}

	/**
	 * 从班级中删除学生 或删除老师
	 * 
	 * @param context
	 * @param userid
	 * @param myclassid
	 */
	public static void deleteUserMyclass(final Context context,
			final String userid, final String myclassid) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// On success the member list is fetched again on this same worker thread. It is
				// posted with isDelet set to true, which is how subscribers tell it apart from a
				// plain getUserList result.
				final boolean result = new ClassDaoImpl().deleteUserMyclass(
						getLocalSession(), userid, myclassid);
				if (result) {
					ArrayList<User> users = (ArrayList<User>) new ClassDaoImpl()
							.getUserList(getLocalSession(), myclassid);
					GetUserListEvent event = new GetUserListEvent(users, myclassid);
					event.isDelet = true;
					EventBus.getDefault().post(event);
				} else {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取推送访问详情分页列表
	 * 
	 * @param page
	 * @param tuisongid
	 * @param eventType
	 * @param type
	 */
	public static void getTuisongVisitDetailPageList(final int page,
			final String tuisongid, final int eventType, final String type) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// type goes to the DAO and is also stored as event.show, while eventType is only
				// placed on the event as event.type. The DAO's fourth argument is always null
				// here.
				GetTuisongVisitDetailEvent event = new TuisongDaoImpl()
						.getTuisongVisitDetailPageList(getLocalSession(),
								new Page(page), null, tuisongid, type);
				event.type = eventType;
				event.show = type;
				EventBus.getDefault().post(event);
			}
		}).start();

	}

	/**
	 * 上传阅读数
	 * 
	 * @param tsinfo
	 */
	public static void addVisitnum(final GetTuisongList tsinfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Fire-and-forget: the DAO result is ignored and nothing is posted.
				new TuisongDaoImpl().addVisitnum(getLocalSession(), null, tsinfo);
			}
		}).start();
	}

	/**
	 * Reads widthPixels from DisplayMetrics. When the argument's static type is Activity, Java
	 * picks the Activity overload below instead of this one.
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * NEXTPAGE true leaves only pull-from-end (load more) enabled. False shows a toast and
	 * disables pulling in both directions.
	 */
	public static void noMoreItem(Context context, PullToRefreshBase refreshView,
			boolean NEXTPAGE) {
		if (NEXTPAGE) {
			refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			Toast.makeText(context, "没有更多信息。", Toast.LENGTH_SHORT).show();
			refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * Unlike noMoreItem, the no-more-pages case keeps pull-from-start enabled, so the user can
	 * still refresh. The toast text comes from the noMoreItem string resource.
	 */
	public static void setRefreshMode(Context context, PullToRefreshBase refreshView,
			boolean NEXTPAGE) {
		if (NEXTPAGE) {
			refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.noMoreItem), Toast.LENGTH_SHORT).show();
			refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
		// example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5, where plain
		// truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Returns a player page with a query prefix to which a resource id is appended, or "" for any
	 * suffix not listed. openFile uses the "" result to mean "download instead". The suffix is
	 * lower-cased first, so "MP4" matches. A null suffix throws.
	 */
	public static String isVideo(String suffix) {
		suffix = suffix.toLowerCase();

		if ("ecw".equals(suffix)) {
			return "playerecw.html?rsid=";
		}

		if ("ecx".equals(suffix)) {
			return "playerecx.html?rsid=";
		}

		if ("mp4".equals(suffix) || "mpg".equals(suffix) || "wmv".equals(suffix)
				|| "flv".equals(suffix) || "asf".equals(suffix)
				|| "asx".equals(suffix) || "rm".equals(suffix)
				|| "rmvb".equals(suffix))

		{
			return "playermp4.html?rsid=";
		}

		return "";

	}

	public static void openFile(Context context, Resource resource) {
		Utils.openFile(context, resource, "");
	}

	/**
	 * A null suffix does nothing. Non-video suffixes open DownloadActivity with the resource as an
	 * extra. For video, the URL is the base plus "/yunpan/", then type, the player page and the
	 * id. For example, type "" with suffix "mp4" and id 42 ends in
	 * "/yunpan/playermp4.html?rsid=42", which opens in WebViewActivity.
	 */
	public static void openFile(Context context, Resource resource, String type) {
		if (resource.getSuffix() != null) {
			String videoUrl = Utils.isVideo(resource.getSuffix());
			if ("".equals(videoUrl)) {// 非视频文件跳入下载
				Intent intent = new Intent(context, DownloadActivity.class);
				intent.putExtra("resource", resource);
				context.startActivity(intent);
			} else {// 视频文件在线播放
				String url = "http://www.cloud-campus.example/yunpan/" + type + videoUrl
						+ resource.getId();
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		}
	}

	public static int getScreenWidth(Activity activity) {
		// Uses the Display width getter instead of DisplayMetrics. The height overload below does
		// the same.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	/**
	 * Uses binary thresholds: 1024 (2^10), 1048576 (2^20) and 1073741824 (2^30). The "#.00"
	 * pattern always prints two decimals. For example, 512 gives "512.00B", 1536 gives 1.5 and
	 * prints "1.50K", and 1024 gives "1.00K". Zero or negative sizes return "0M".
	 */
	public static String FormetFileSize(long fileSize) {
		String fileSizeString = "";
		if (fileSize <= 0) {
			fileSizeString = "0M";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			if (fileSize < 1024) {
				fileSizeString = df.format((double) fileSize) + "B";
			} else if (fileSize < 1048576) {
				fileSizeString = df.format((double) fileSize / 1024) + "K";
			} else if (fileSize < 1073741824) {
				fileSizeString = df.format((double) fileSize / 1048576) + "M";
			} else {
				fileSizeString = df.format((double) fileSize / 1073741824) + "G";
			}
		}
		return fileSizeString;

	}

	public static String getDownloadUrl(Resource resource) {

		// Builds the download address from the resource id alone.
		String url = "http://www.cloud-campus.example" + "/web/download.action?rsid="
				+ resource.getId();

		return url;
	}

	/**
	 * Maps a lower-cased suffix to a drawable id, and anything unmatched gets the htm icon. The
	 * comparisons are case-insensitive because of the lower-casing, unlike isJPEG. A null suffix
	 * throws.
	 */
	public static int fileType(String suffix) {
		int res_id = R.drawable.icon_filetype_htm;
		suffix = suffix.toLowerCase();
		if (suffix.equals("rar") || suffix.equals("zip")) {
			res_id = R.drawable.icon_filetype_rar;
		} else if (suffix.equals("html") || suffix.equals("htm")) {
			res_id = R.drawable.icon_filetype_htm;
		} else if (suffix.equals("pdf")) {
			res_id = R.drawable.icon_filetype_pdf;
		} else if (suffix.equals("ppt") || suffix.equals("pptx")) {
			res_id = R.drawable.icon_filetype_ppt;
		} else if (suffix.equals("doc") || suffix.equals("docx")) {
			res_id = R.drawable.icon_filetype_doc;
		} else if (suffix.equals("xls") || suffix.equals("xlsx")) {
			res_id = R.drawable.icon_filetype_xls;
		} else if (suffix.equals("fla") || suffix.equals("flv")) {
			res_id = R.drawable.icon_filetype_flv;
		} else if (suffix.equals("psd")) {
			res_id = R.drawable.icon_filetype_psd;
		} else if (suffix.equals("swf")) {
			res_id = R.drawable.icon_filetype_swf;
		} else if (suffix.equals("rm") || suffix.equals("rmvb")) {
			res_id = R.drawable.icon_filetype_rm;
		} else if (suffix.equals("wmv")) {
			res_id = R.drawable.icon_filetype_wmv;
		} else if (suffix.equals("mp3") || suffix.equals("wav")) {
			res_id = R.drawable.icon_filetype_mp3;
		} else if (suffix.equals("ecx")) {
			res_id = R.drawable.icon_filetype_ecx;
		} else if (suffix.equals("ecw")) {
			res_id = R.drawable.icon_filetype_ecw;
		} else if (suffix.equals("mp4") || suffix.equals("avi")) {
			res_id = R.drawable.icon_filetype_avi;
		} else if (suffix.equals("jpg") || suffix.equals("gif")
				|| suffix.equals("png")) {
			res_id = R.drawable.icon_filetype_jpg;
		} else if (suffix.equals("txt")) {
			res_id = R.drawable.icon_filetype_txt;
		} else {
			return res_id;
		}

		return res_id;

	}

	// 解析图片路径
	public static String getImgPath(String path) {
		// Null or empty input returns "". A path starting with "/" is joined to URL directly. Any
		// other path gets "/yunpan/" in between, so "a/b.jpg" becomes URL + "/yunpan/a/b.jpg".
		String imgpath = "";
		if (!TextUtils.isEmpty(path)) {
			String firstChar = (String) path.subSequence(0, 1);
			if (!TextUtils.isEmpty(firstChar)) {
				if (firstChar.equals("/")) {
					imgpath = URL + path;
				} else {
					imgpath = URL + "/yunpan/" + path;
				}
			}
		}
		return imgpath;
	}

	/**
	 * 获取答疑详情
	 */
	public static void getDayiDetail(final String dayiid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The DAO returns a map whose keys "dayi", "dayianswer", "authorname",
				// "authorphoto" and "currentuserid" are unpacked into the event. The progress
				// dialog is closed before the post, so a dialog shown by the caller is dismissed
				// once the fetch returns.
				Map<String, Object> dayi = new DayiDaoImpl().getDayiDetail(
						getLocalSession(), dayiid);
				// 关闭dialog
				MyProgressDialog.close();
				// 把返回的信息通知出去
				EventBus.getDefault().post(
						new GetDayiDetailEvent((Dayi) dayi.get("dayi"),
								(List<DayiAnswer>) dayi.get("dayianswer"),
								(String) dayi.get("authorname"), (String) dayi
										.get("authorphoto"), (String) dayi
										.get("currentuserid")));
			}
		}).start();
	}

	/**
	 * Exact, case-sensitive match against the three lower-case suffixes. "JPG" returns false.
	 */
	public static boolean isJPEG(String suffix) {
		return suffix.equals("jpg") || suffix.equals("gif")
				|| suffix.equals("png");
	}

	/**
	 * Converts each Resource in order through resource2Dayi. An empty input list gives an empty
	 * result.
	 */
	public static List<DayiResource> getImgList(List<Resource> resources) {
		List<DayiResource> imglist = new ArrayList<DayiResource>();
		for (Resource resource : resources) {
			imglist.add(Utils.resource2Dayi(resource));
		}
		return imglist;
	}

	public static DayiResource resource2Dayi(Resource resource) {
		// The DayiResource id is taken from the resource path, not from the resource id, so id and
		// path hold the same value.
		DayiResource dayi = new DayiResource();
		dayi.setId(resource.getPath());
		dayi.setName(resource.getName());
		dayi.setPath(resource.getPath());
		dayi.setSize(resource.getSize());
		dayi.setSuffix(resource.getSuffix());
		return dayi;
	}

	public static ArrayList<String> getPhotoList(List<String> list) {
		ArrayList<String> contenimgs = new ArrayList<String>();
		// Each entry goes through getImgPath, so null or empty entries become "" and the result
		// keeps the input's size and order.
		for (String string : list) {
			contenimgs.add(getImgPath(string));
		}
		return contenimgs;
	}

	/**
	 * 判断是否是当前登陆者
	 * 
	 * @param userId
	 * @return
	 */
	public static boolean isSelf(String userId) {
		// Compares with the logged-in username taken from a fresh session. A null userId throws.
		return userId.equals(getLocalSession().getUserID());
	}

	/**
	 * 关闭键盘
	 * 
	 * @param context
	 */
	public static void closeInput(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard only when the Activity has a focused view. With nothing focused,
		// the call does nothing.
		View focus = ((Activity) context).getCurrentFocus();
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Resolves a picked image URI to a file path. When the query returns no cursor, it falls back
	 * to the URI's own path. Otherwise it reads the DATA column of the first row only.
	 */
	public static String getoriginalString(Uri originalUri, Context context) {
		String[] proj = { MediaStore.Images.Media.DATA };
		@SuppressWarnings("deprecation")
		Cursor cursor = ((Activity) context).managedQuery(originalUri, proj,
				null, null, null);
		String img_path;
		if (cursor == null) {
			img_path = originalUri.getPath();
		} else {
			// 系统会关闭这个cursor
			int actual_image_column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			img_path = cursor.getString(actual_image_column_index);
		}
		return img_path;
	}

	/**
	 * Returns null for a null bitmap or when an IOException is caught. quality is handed to
	 * Bitmap.compress as the JPEG quality. Calling toByteArray after close works because closing a
	 * ByteArrayOutputStream has no effect. Base64.DEFAULT output contains line breaks.
	 */
	public static String bitmapToBase64(Bitmap bitmap, int quality) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

				baos.flush();
				baos.close();

				result = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.flush();
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Bitmap 转换 byte[]
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		// Compresses to JPEG at quality 90 and then recycles the bitmap it was given. The caller
		// must not draw or reuse that bitmap afterwards.
		byte[] file = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
		bitmap.recycle();
		file = byteArrayOutputStream.toByteArray();
		try {
			byteArrayOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 元笔记上传文件
	 * 
	 * @param context
	 * @param bitmap
	 * @param type RequestCode
	 * @param callback
	 */
	public static void getYuanbijiImg(final Context context, final Bitmap bitmap,
			final int type, final ClientCallback callback) {
		// Shows the progress dialog on the calling thread, so it must be called from the UI
		// thread. The caller's bitmap is passed to bitmapToByte directly and is recycled. type is
		// not passed on. The dialog is closed as soon as the DAO call returns, and the result goes
		// to the caller's callback.
		MyProgressDialog.show(context, "图片上传中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取byte字节
				byte[] file = Utils.bitmapToByte(bitmap);
				new DayiDaoImpl().getYuanbijiImg(Utils.getLocalSession(), file,
						callback);
				MyProgressDialog.close();
			}
		}).start();
	}

	/**
	 * 元笔记上传文件
	 * 
	 * @param context
	 * @param bitmap
	 * @param type
	 *            RequestCode
	 */
	public static void getYuanbijiImg(final Context context, final Bitmap bitmap,
			final int type) {
		MyProgressDialog.show(context, "图片上传中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取byte字节. bitmapToByte recycles what it is given, so it gets a copy: the
				// event below still carries the bitmap.
				byte[] file = Utils.bitmapToByte(bitmap.copy(Bitmap.Config.ARGB_8888, false));
				new DayiDaoImpl().getYuanbijiImg(Utils.getLocalSession(), file,
						new ClientCallback() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(Object data) {
								MyProgressDialog.close();
								Utils.showToast(context, "上传成功...");
								Resource rs = (Resource) data;
								EventBus.getDefault().post(
										new GetImgPathEvent(rs, bitmap, type));

							}

							@Override
							public void onFailure() {
								// Failure only closes the dialog and toasts; no event is posted.
								MyProgressDialog.close();
								Utils.showToast(context, "上传失败，请重新上传...");
							}
						});
			}
		}).start();
	}

	/**
	 * 弹出提示
	 * 
	 * @param context
	 * @param content
	 */
	public static void showToast(final Context context, final String content) {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The body runs through runOnUiThread, which is why worker threads in this class
				// can call showToast directly. context must be an Activity.
				Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 采纳答案
	 * 
	 * @param context
	 * @param dayiid
	 * @param dayianswerid
	 */
	public static void caina(final Context context, final String dayiid,
			final String dayianswerid) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The dialog is closed before the result is checked. On success, the one-argument
				// getDayiDetail re-fetches the question on a new thread and posts a
				// GetDayiDetailEvent with the accepted answer applied.
				boolean bool = new DayiDaoImpl().caina(getLocalSession(), dayiid,
						dayianswerid);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(dayiid);
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 答疑分页查询
	 * 
	 * @param model
	 * @param context
	 * @param refreshView
	 * @param currPage
	 * @param pulldown
	 */
	public static void getDayiPageList(final DayiModel model,
			final Activity context, final PullToRefreshBase refreshView,
			final int currPage, final boolean pulldown) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// courseid, type and ordertype come from the model. Both callback branches close
				// the progress dialog and stop the refresh indicator on the UI thread. Only
				// success posts the GetDayiListEvent, with PULLDOWN set to the caller's flag so
				// the subscriber can tell a refresh from a load-more.
				new DayiDaoImpl().getDayiPageList(getLocalSession(), new Page(
						currPage), model.getCourseid(), model.getType(), model
						.getOrdertype(), new ClientCallback() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(Object data) {
						MyProgressDialog.close();
						Utils.onRefreshComplete(context, refreshView);
						GetDayiListEvent event = (GetDayiListEvent) data;
						event.PULLDOWN = pulldown;
						// 把返回的信息通知出去
						EventBus.getDefault().post(event);
					}

					@Override
					public void onFailure() {
						MyProgressDialog.close();
						Utils.onRefreshComplete(context, refreshView);
					}
				});
			}
		}).start();
	}

	/**
	 * 提交新问题
	 * 
	 * @param courseid
	 *            课程id
	 * @param dayi
	 */
	public static void createDayi(final Context context, final String courseid,
			final Dayi dayi) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// On success, GetAnswerPutEvent(true) is posted before the Activity is finished,
				// so subscribers elsewhere see it. On failure the Activity stays open and a toast
				// is shown.
				boolean bool = new DayiDaoImpl().createDayi(getLocalSession(),
						courseid, dayi);
				MyProgressDialog.close();
				if (bool) {// 成功
					EventBus.getDefault().post(new GetAnswerPutEvent(bool));
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "上传失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 回答问题
	 * 
	 * @param context
	 * @param courseid
	 * @param dayianswer
	 */
	public static void createDayiAnswer(final Context context,
			final String courseid, final DayiAnswer dayianswer) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// On success the detail of the answered question is fetched on its own thread, and
				// finish() does not wait for it. The refreshed detail reaches whichever subscriber
				// is still registered.
				boolean bool = new DayiDaoImpl().createDayiAnswer(
						getLocalSession(), courseid, dayianswer);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(context, dayianswer.getDayiid());
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 获取答疑详情
	 * 
	 * @param context
	 * @param dayiid
	 */
	public static void getDayiDetail(final Context context, final String dayiid) {
		// The context argument is not used, so this behaves the same as the one-argument
		// getDayiDetail.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Map<String, Object> dayi = new DayiDaoImpl().getDayiDetail(
						getLocalSession(), dayiid);
				// 关闭dialog
				MyProgressDialog.close();
				// 把返回的信息通知出去
				EventBus.getDefault().post(
						new GetDayiDetailEvent((Dayi) dayi.get("dayi"),
								(List<DayiAnswer>) dayi.get("dayianswer"),
								(String) dayi.get("authorname"), (String) dayi
										.get("authorphoto"), (String) dayi
										.get("currentuserid")));
			}

		}).start();
	}

	/**
	 * 作者补充提问
	 * 
	 * @param context
	 * @param dayiid
	 * @param content
	 * @param imglist
	 * @param ecxlist
	 */
	public static void buchongTiwen(final Context context, final String dayiid,
			final String content, final List<DayiResource> imglist,
			final List<Resource> ecxlist) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same show, submit, close, then refresh-and-finish sequence as createDayiAnswer.
				// The DAO's fifth argument is always null.
				boolean bool = new DayiDaoImpl().buchongTiwen(getLocalSession(),
						dayiid, content, imglist, null, ecxlist);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(context, dayiid);
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 作者补充答案
	 * 
	 * @param context
	 * @param dayiid
	 * @param dayianswerid
	 * @param myorder
	 * @param dayianswer
	 * @param imglist
	 * @param ecxlist
	 */
	public static void buchongAnswer(final Context context, final String dayiid,
			final String dayianswerid,final int myorder, final String dayianswer,
			final List<DayiResource> imglist, final List<Resource> ecxlist) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Like buchongTiwen, but it also sends the answer id and myorder. null again fills
				// the slot between the image list and the ecx list.
				boolean bool = new DayiDaoImpl().buchongAnswer(getLocalSession(),
						dayiid, dayianswerid,myorder, dayianswer, imglist, null,
						ecxlist);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(context, dayiid);
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 追加提问
	 * @param context
	 * @param dayiid
	 * @param dayianswerid
     * @param myorder
     * @param dayianswer
     * @param imglist
     * @param ecxlist
     */
	public static void zhuijiaTiwen(final Context context, final String dayiid,
			final String dayianswerid,final int myorder, final String dayianswer,
			final List<DayiResource> imglist, final List<Resource> ecxlist) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Takes the same arguments as buchongAnswer but calls the DAO's zhuijiaTiwen. The
				// success and failure handling is identical.
				boolean bool = new DayiDaoImpl().zhuijiaTiwen(getLocalSession(),
						dayiid, dayianswerid,myorder, dayianswer, imglist, null,
						ecxlist);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(context, dayiid);
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 作者修改答案
	 * @param context
	 * @param dayiid
	 * @param dayianswerid
     * @param dayianswer
     * @param imglist
     * @param ecxlist
     */
	public static void xiugaiAnswer(final Context context, final String dayiid,
			final String dayianswerid, final String dayianswer,
			final List<DayiResource> imglist, final List<Resource> ecxlist) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Same as buchongAnswer without myorder.
				boolean bool = new DayiDaoImpl().xiugaiAnswer(getLocalSession(),
						dayiid, dayianswerid, dayianswer, imglist, null, ecxlist);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(context, dayiid);
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}

	/**
	 * 作者修改问题
	 * @param context
	 * @param dayiid
	 * @param newcontent
     * @param imglist
     * @param ecxlist
     */
	public static void xiugaiWenti(final Context context, final String dayiid,
			final String newcontent, final List<DayiResource> imglist,
			final List<Resource> ecxlist) {
		MyProgressDialog.show(context, "数据提交中，请稍候...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Edits the question text itself. On success it refreshes that question's detail
				// and finishes.
				boolean bool = new DayiDaoImpl().xiugaiWenti(getLocalSession(),
						dayiid, newcontent, imglist, null, ecxlist);
				MyProgressDialog.close();
				if (bool) {// 成功
					Utils.getDayiDetail(context, dayiid);
					((Activity) context).finish();
				} else {
					Utils.showToast(context, "连接失败，请重试...");
				}
			}
		}).start();
	}


	/**
	 * 注册
	 * @param context
	 * @param username
	 * @param password
	 * @param nickname
	 * @param phonecode
     */
	public static void register(final Activity context,final String username, final String password, final String nickname, final String phonecode) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses the fixed Constants.YUN_URL_PATH instead of the session URL, since no user
				// is logged in yet. Any result other than "success" is shown as the toast text
				// unchanged. A null result would throw at equals.
				String url = Constants.YUN_URL_PATH + "DoAction.action";
				final String result = new LoginDaoImpl().register(url, username, password, nickname, phonecode);
				if (result.equals("success")) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
							context.finish();
						}
					});
					
				}else{
					context.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 获取手机验证码
	 * @param context
	 * @param username
	 * @param password
     * @param nickname
     */
	public static void getPhoneCode(final Activity context, final String username, final String password, final String nickname) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = Constants.YUN_URL_PATH + "DoAction.action";
				// Success is silent; only a non-"success" result is shown, as a toast with the
				// server's text.
				final String result = new LoginDaoImpl().getPhoneCode(url, username, password, nickname);

				if (!result.equals("success")) {
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
						}
					});
				}

			}
		}).start();
	}

	public static boolean isNextPage(Page page, JsonObject content) {
		boolean NEXTPAGE = false;
		// Reads content.page.pageCount. For example, current page 2 with pageCount 3 gives true,
		// and page 3 gives false.
		JsonObject c = content.get("page").getAsJsonObject();
		if (c != null) {
			int pageCount = c.get("pageCount").getAsInt();
			if (page.getCurPage() < pageCount) {
				NEXTPAGE = true;
			} else {
				NEXTPAGE = false;
			}
		}
		return NEXTPAGE;
	}

	/**
	 * 刷新完成
	 * 
	 * @param refreshView
	 */
	public static void onRefreshComplete(Activity context, final PullToRefreshBase refreshView) {
		// Skips a null view. Otherwise it hops to the UI thread, so DAO callbacks running on
		// worker threads can call it.
		if (refreshView != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					refreshView.onRefreshComplete();
				}
			});
		}
	}

	/**
	 * 初始化下拉
	 * 
	 * @param refreshView
	 * @param context
	 */
	public static void initIndicator(PullToRefreshBase refreshView,
			Context context) {

		// The (true, false) proxy addresses the pull-from-start header and (false, true) addresses
		// the pull-from-end footer, so each direction gets its own labels.
		ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel(context.getString(R.string.pull_to_load));
		startLabels.setRefreshingLabel(context.getString(R.string.loading));
		startLabels.setReleaseLabel(context.getString(R.string.release_to_load));

		ILoadingLayout endLabels = refreshView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(context.getString(R.string.push_to_load));
		endLabels.setRefreshingLabel(context.getString(R.string.loadings));
		endLabels.setReleaseLabel(context.getString(R.string.release_to_loads));
	}

	/**
	 * 设置最后更新时间标签
	 * 
	 * @param refreshView
	 */
	public static void setLastUpdataeLabel(PullToRefreshBase refreshView) {

		// Formats the current time with date, time and abbreviations using the application
		// context, so no Activity is needed. Only the header's last-updated label is set.
		String time = DateUtils.formatDateTime(
				MyApplication.applicationContext, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
				MyApplication.applicationContext.getString(R.string.pull_time, time));
	}

	/**
	 * Only intents with a MIME type containing "image/" and a file scheme are rewritten. Other
	 * intents return getData() as is.
	 */
	public static Uri geturi(android.content.Intent intent) {
		Uri uri = intent.getData();
		String type = intent.getType();
		if (type != null && uri.getScheme().equals("file") && type.contains("image/")) {
			String path = uri.getEncodedPath();
			if (path != null) {
				path = Uri.decode(path);
				ContentResolver cr = MyApplication.applicationContext
						.getContentResolver();
				StringBuffer buff = new StringBuffer();
				buff.append("(")
						.append(MediaStore.Images.ImageColumns.DATA)
						.append("=?").append(")");
				// Looks up the MediaStore row whose DATA column equals the decoded path and takes
				// the row _ID. If several rows match, the last one's id is kept.
				Cursor cur = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.ImageColumns._ID },
						buff.toString(), new String[] { path }, null);
				int index = 0;
				for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
					index = cur
							.getColumnIndex(MediaStore.Images.ImageColumns._ID);
					index = cur.getInt(index);
				}
				cur.close();
				if (index != 0) {
					Uri uri_temp = Uri
							.parse("content://media/external/images/media/"
									+ index);
					if (uri_temp != null) {
						uri = uri_temp;
					}
				}
			}
		}
		return uri;
	}

	/**
	 * 回调函数
	 */
	public interface ClientCallback {
		void onStart();

		/**
		 * Callers cast data to what they expect: a Resource for the image upload and a
		 * GetDayiListEvent for the dayi page list.
		 */
		void onSuccess(Object data);

		void onFailure();
	}

	/**
	 * 读取文件
	 * 
	 * @param filePath
	 * @return 文件内容，读取失败时为空字符串
	 */
	public static String getFileRead(String filePath) {
		// filePath is appended directly to rootTempPath. The result is "" when sdCardPath is null
		// or the file does not exist.
		String content = "";
		String path = WebCommonData.rootTempPath;
		FileReader filead = null;
		BufferedReader bufread = null;
		if (WebCommonData.sdCardPath != null) {
			try {
				path = path + filePath;
				File file = new File(path);
				if (!file.exists()) {
					return content;
				}
				filead = new FileReader(file);
				bufread = new BufferedReader(filead);
				String data = "";
				while ((data = bufread.readLine()) != null) {
					// Each line is trimmed and joined with no separator, so line breaks and edge
					// whitespace are lost. For example, lines " a " and "b" give "ab".
					content += data.trim();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bufread != null) {
						bufread.close();
					}
					if (filead != null) {
						filead.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return content;
	}

	// 写入文件
	public static String saveFile(String fileName, String fileContent,
			boolean isAdd) {
		// The result is "" when creatFile refuses the directory or the write throws.
		String filePath = "";
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bufw = null;
		try {
			// creatFile makes sure the root directory exists before the file is opened. fileName
			// is appended to rootTempPath without a separator.
			if (Utils.creatFile(WebCommonData.rootTempPath)) {

				filePath = WebCommonData.rootTempPath;
				filePath = filePath + fileName;
				File file = new File(filePath);
				// Both branches open the stream the same way. The only difference is that
				// appending to an existing file writes "\r\n" before the content.
				if (!file.exists()) {
					if (isAdd) {
						fos = new FileOutputStream(file, true);
					} else {
						fos = new FileOutputStream(file);
					}
					osw = new OutputStreamWriter(fos);
					bufw = new BufferedWriter(osw);
					bufw.write(fileContent);
				} else {
					if (isAdd) {
						fos = new FileOutputStream(file, true);
					} else {
						fos = new FileOutputStream(file);
					}
					osw = new OutputStreamWriter(fos);
					bufw = new BufferedWriter(osw);
					if (isAdd) {
						bufw.write("\r\n" + fileContent);
					} else {
						bufw.write(fileContent);
					}

				}
				// Every write ends with the platform line separator. Appending "x" to an existing
				// file therefore adds "\r\n", then "x", then that separator.
				bufw.newLine();
				bufw.flush();
			}
		} catch (FileNotFoundException e) {
			filePath = "";
			e.printStackTrace();
		} catch (IOException e) {
			filePath = "";
			e.printStackTrace();
		} finally {
			try {
				if (bufw != null) {
					bufw.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return filePath;
	}

	// 创建目录
	public static boolean creatFile(String url) {
		// Returns false only when sdCardPath is null or url is null or empty. Otherwise it creates
		// any missing directories and returns true without checking what mkdirs returned.
		boolean stu = true;
		if (WebCommonData.sdCardPath != null && url != null && url.length() > 0) {
			File file = new File(url);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			stu = false;
		}
		return stu;
	}

}
