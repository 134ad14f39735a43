/*
 * Runs the drawing board screen by tying its tool, color, line width, page and section buttons to
 * the static state in MainFun. Record, pause, stop and play become MainFun status calls, and
 * recording or playback runs as a RecorderTask or PlayAudioTask on its own thread. Other threads
 * reach the screen through mHandler, whose codes trigger a full reset (toRest), a page or section
 * strip rebuild, a toast or a share. The image flow goes camera or gallery, then crop, then a
 * placement choice, with the bitmap passed along in the static MyImageView.img. EventBus events
 * from other screens open, share or save-and-quit files.
 */
package com.talvatia.cosdraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.button.ButtonDoc;
import com.talvatia.cosdraw.button.ButtonLineWid;
import com.talvatia.cosdraw.button.ButtonSwt;
import com.talvatia.cosdraw.camera.CameraActivity;
import com.talvatia.cosdraw.core.CallbackBundle;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.core.OpenFileDialogFragment;
import com.talvatia.cosdraw.core.PlayAudioTask;
import com.talvatia.cosdraw.core.RecorderTask;
import com.talvatia.cosdraw.data.EcwBean;
import com.talvatia.cosdraw.data.EcwDoc;
import com.talvatia.cosdraw.data.EcwSwt;
import com.talvatia.cosdraw.dlg.ColorSelectOnClick;
import com.talvatia.cosdraw.dlg.CustomDialog;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.EcxSaveQuitEvent;
import com.talvatia.cosdraw.eventbus.OpenFileEvent;
import com.talvatia.cosdraw.eventbus.ShareFileEvent;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.tuisong.down.util.FilesManger;
import com.talvatia.cosdraw.view.MainView;
import com.talvatia.cosdraw.view.MyImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/** The drawing board: tools, pages, sections, record/play, save and open. */
public class MainActivity extends Activity {
	/**
	 * Assigned in onCreate, so it points at the most recently created board.
	 */
	public static MainActivity instance = null;
	/**
	 * A path stored here before the board is created is opened once in onCreate and then reset to
	 * null.
	 */
	public static String openlocalfilepath = null;
	public MainView mainview;
	public View timetipsview;
	public SeekBar barPlayPos;
	/**
	 * True from the start to the end of a drag on barPlayPos.
	 */
	public boolean isPosDraging = false;
	private LinearLayout docbar, swtbar, tools;
	private View busy;
	private TextView busytext;
	private Button btnRecord, btnPause, btnStop, btnPlay;

	/**
	 * Bound to the main looper, so messages sent from any thread are handled on the UI thread,
	 * where views may be changed.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 resets after a stop, 100 rebuilds the page strip, 101 rebuilds the section
			// strip, 200 and -500 show error toasts, and 500 shares a file.
			switch (msg.what) {
			case 0:
				MainFun.setStopStatus();
				MainFun.isRewrite = false;
				// -1 is the end value play() passes when playback has no section bound.
				PlayAudioTask.playendpos = -1;
				toRest();
				break;
			case 100:
				// A 100 that arrives while stopped does the full reset instead, so the buttons and
				// the time bar are refreshed too.
				if (MainFun.is_stop) toRest();
				else updateDocBar();
				break;
			case 101:
				updateSwtBar();
				break;
			case 200:
				Toast.makeText(MainActivity.this, "不支持的文件格式", Toast.LENGTH_SHORT).show();
				break;
			case 500:
				share(MainFun.shareName, MainFun.shareHtml5 != null ? MainFun.shareHtml5 : MainFun.shareFile);
				break;
			case -500:
				Toast.makeText(MainActivity.this, "保存文件失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// Set before any MainFun call below, since that code may read it.
		MainFun.activity = this;
		MainFun.loadPrefrence(this);
		// The document bean is static, so only the first creation makes an empty one and a
		// recreated screen keeps the existing pages.
		if (MainFun.ecwbean == null) {
			MainFun.ecwbean = new EcwBean();
		}
		setContentView(R.layout.activity_main);
		mainview = (MainView) findViewById(R.id.mainview);
		timetipsview = findViewById(R.id.timetipsview);
		barPlayPos = (SeekBar) findViewById(R.id.barPlayPos);
		docbar = (LinearLayout) findViewById(R.id.docbar);
		swtbar = (LinearLayout) findViewById(R.id.swtbar);
		tools = (LinearLayout) findViewById(R.id.tools);
		busy = findViewById(R.id.busy);
		busytext = (TextView) findViewById(R.id.busytext);
		btnRecord = (Button) findViewById(R.id.btn_record);
		btnPause = (Button) findViewById(R.id.btn_pause);
		btnStop = (Button) findViewById(R.id.btn_stop);
		btnPlay = (Button) findViewById(R.id.btn_play);
		final View colorbtn = findViewById(R.id.btn_color);
		colorbtn.setBackgroundColor(MainFun.g_color);
		// A picked color is stored globally and painted on the button, and each tool button is
		// invalidated so any that draw with MainFun.g_color repaint.
		colorbtn.setOnClickListener(new ColorSelectOnClick(this, new ColorSelectOnClick.CallBack() {
			public void call(int color) {
				MainFun.g_color = color;
				colorbtn.setBackgroundColor(color);
				for (int i = 0; i < tools.getChildCount(); i++) {
					tools.getChildAt(i).invalidate();
				}
			}
		}));
		barPlayPos.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				timetipsview.invalidate();
			}

			public void onStartTrackingTouch(SeekBar bar) {
				isPosDraging = true;
			}

			// Dragging only moves the bar; during playback the new position goes to the player
			// through PlayAudioTask.skiptopos, and otherwise the next play() starts from it.
			public void onStopTrackingTouch(SeekBar bar) {
				isPosDraging = false;
				if (MainFun.is_playing) {
					PlayAudioTask.skiptopos = MainFun.getTimePos(bar.getProgress());
				}
			}
		});
		// Needed for the onEventMainThread subscribers below; onDestroy unregisters.
		EventBus.getDefault().register(this);

		// With no pages, one is made so drawing has a target; its background is MainFun.pubbkimg,
		// else a pending MyImageView.img, resized by getLockSizeBitmap.
		if (MainFun.ecwbean.data.docs.size() == 0) {
			Bitmap bk = MainFun.pubbkimg != null ? MainFun.pubbkimg : MyImageView.img;
			// Cleared so the pending image is used only once.
			MyImageView.img = null;
			MainFun.newDoc(-1, bk == null ? null : MainFun.getLockSizeBitmap(bk), true);
		}
		if (openlocalfilepath != null) {
			MainFun.openFile(openlocalfilepath);
			openlocalfilepath = null;
		}
		// Runs last so the strips, bar and buttons reflect the page and any file just opened.
		toRest();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/** Back to rest: drawing shown up to the end, strips, time and buttons updated. */
	private void toRest() {
		// Moves the record position to the end of the sound, using the same /2048 scale as
		// startPlay: a total of 8192 gives 4.
		MainFun.setTimerecpos(MainFun.getTotalSoundLen() / 2048);
		MainFun.needredrawall = true;
		// Max is set before progress because SeekBar clamps progress to the current max.
		barPlayPos.setMax(MainFun.getTotalTime());
		barPlayPos.setProgress(MainFun.getCurTime());
		timetipsview.invalidate();
		updateDocBar();
		updateSwtBar();
		updateButtons();
		showTool();
		mainview.doRefresh();
	}

	private void updateButtons() {
		// Record and play are enabled only when stopped, pause and stop only when not; the pause
		// label reads 继续 while paused.
		btnRecord.setEnabled(MainFun.is_stop);
		btnPlay.setEnabled(MainFun.is_stop);
		btnPause.setEnabled(!MainFun.is_stop);
		btnStop.setEnabled(!MainFun.is_stop);
		btnPause.setText(MainFun.is_pause ? "继续" : "暂停");
	}

	private void updateDocBar() {
		// The strip is rebuilt on each call so it always matches MainFun.ecwbean.data.docs;
		// numbering starts at 1 and the current page gets status 1.
		docbar.removeAllViews();
		List<EcwDoc> docs = MainFun.ecwbean.data.docs;
		for (int i = 0; i < docs.size(); i++) {
			final ButtonDoc b = (ButtonDoc) getLayoutInflater().inflate(R.layout.item_doc, docbar, false);
			b.setIdx(i + 1);
			b.setDoc(docs.get(i));
			b.setStatus(docs.get(i) == MainFun.curdoc ? 1 : 0);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainFun.setCurDoc(b.getDoc());
					// While recording, switching pages opens a new section with newSwt(-1) before
					// the strip is redrawn.
					if (MainFun.is_recording) {
						MainFun.newSwt(-1);
					}
					updateDocBar();
				}
			});
			docbar.addView(b);
		}
	}

	private void updateSwtBar() {
		swtbar.removeAllViews();
		List<EcwSwt> swts = MainFun.ecwbean.data.swts;
		for (int i = 0; i < swts.size(); i++) {
			final ButtonSwt b = (ButtonSwt) getLayoutInflater().inflate(R.layout.item_swt, swtbar, false);
			b.setIdx(i + 1);
			b.setSwt(swts.get(i));
			b.setStatus(swts.get(i) == MainFun.curswt ? 1 : 0);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Taps during recording or playback are ignored; the menu opens only when
					// stopped.
					if (MainFun.is_stop) {
						swtMenu(b.getSwt());
					}
				}
			});
			swtbar.addView(b);
		}
	}

	/** A section picked: play just it, re-record it or delete it. */
	private void swtMenu(final EcwSwt swt) {
		new AlertDialog.Builder(this).setItems(new String[] { "播放本段", "重录本段", "删除本段" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// Plays from startdatapos to startdatapos + soundlen; a start of 4096
							// and a length of 2048 stop at 6144.
							startPlay(swt.startdatapos, swt.startdatapos + swt.soundlen);
						} else if (which == 1) {
							// The page is switched first and isRewrite is set before
							// prepareRewrite; startRecorder then reads MainFun.curswt, which must
							// be non-null by then.
							MainFun.setCurDoc(swt.getDoc());
							MainFun.setRecordStatus();
							MainFun.isRewrite = true;
							MainFun.prepareRewrite(swt);
							startRecorder();
						} else {
							MainFun.deleteSwt(swt);
							// A full reset follows because the section list and the total sound
							// length have changed.
							toRest();
						}
					}
				}).show();
	}

	public void tool(View v) {
		// Each tool button's tag must be a decimal string; showTool selects the child whose tag
		// equals this number as text, and a non-numeric tag throws NumberFormatException.
		MainFun.tooltype = Integer.parseInt((String) v.getTag());
		showTool();
	}

	private void showTool() {
		for (int i = 0; i < tools.getChildCount(); i++) {
			tools.getChildAt(i).setSelected(String.valueOf(MainFun.tooltype).equals(tools.getChildAt(i).getTag()));
		}
	}

	public void linewidth(final View v) {
		// Every child of this layout is cast to ButtonLineWid; a tap stores its size as the pen
		// size, redraws the button that opened the dialog, and closes the dialog.
		final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dlg_line_width, null);
		final CustomDialog dlg = new CustomDialog.Builder(this).setTitle("选择线宽").setContentView(layout)
				.setNegativeButton("取消", null).create(null);
		for (int i = 0; i < layout.getChildCount(); i++) {
			final ButtonLineWid b = (ButtonLineWid) layout.getChildAt(i);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					MainFun.g_pensize = b.size;
					v.invalidate();
					dlg.cancel();
				}
			});
		}
		dlg.show();
	}

	public void newpage(View v) {
		MainFun.newDoc(-1, null, true);
	}

	public void delpage(View v) {
		MainFun.deleteCurDoc();
	}

	public void newfile(View v) {
		MainFun.newFile();
	}

	public void save(View v) {
		// Saving is refused unless stopped; the chosen name comes back through
		// SaveActivity.filename with request code 1.
		if (MainFun.is_stop) {
			startActivityForResult(new Intent(this, SaveActivity.class), 1);
		}
	}

	public void open(View v) {
		OpenFileDialogFragment.newInstance(this, "打开文件", new CallbackBundle() {
			public void callback(Bundle bundle) {
				// Cleared because a file picked from disk has no list item; OpenFileEvent keeps
				// one only for pages 5 and 6.
				MainFun.fileitem = null;
				MainFun.openFile(bundle.getString("path"));
			}
		}, ".ecx;").show(getFragmentManager(), "openfile");
	}

	public void more(View v) {
		startActivity(new Intent(this, MoreActivity.class));
	}

	public void mylectures(View v) {
		MyInfoActivity.isShowDoc = false;
		startActivity(new Intent(this, MyInfoActivity.class));
	}

	public void mylessonplans(View v) {
		MyInfoActivity.isShowDoc = true;
		startActivity(new Intent(this, MyInfoActivity.class));
	}

	public void record(View v) {
		// Ignored unless stopped; a page is made if none is current, and a new section is opened
		// so startRecorder finds MainFun.curswt.
		if (!MainFun.is_stop) return;
		if (MainFun.getCurDoc() == null) {
			MainFun.newDoc(-1, null, true);
		}
		MainFun.setRecordStatus();
		MainFun.newSwt(-1);
		startRecorder();
	}

	private void startRecorder() {
		// A new task and thread are created on each start, and recording begins at the current
		// section's startdatapos.
		MainFun.recorderTask = new RecorderTask(this);
		MainFun.recorderTask.setPrePos(MainFun.curswt.startdatapos);
		new Thread(MainFun.recorderTask).start();
		updateDocBar();
		updateButtons();
	}

	public void pause(View v) {
		// Clearing is_pause resumes; otherwise it pauses only if something is running, and when
		// stopped only the buttons are refreshed.
		if (MainFun.is_pause) {
			MainFun.is_pause = false;
		} else if (!MainFun.is_stop) {
			MainFun.setPauseStatus();
		}
		updateButtons();
	}

	public void stop(View v) {
		MainFun.setStopStatus();
	}

	public void play(View v) {
		// Needs a stopped state and some sound; it starts from the bar position unless the bar is
		// at its end, so progress 120 of max 120 restarts at 0.
		if (!MainFun.is_stop || MainFun.getTotalSoundLen() == 0) return;
		startPlay(barPlayPos.getProgress() < barPlayPos.getMax() ? MainFun.getTimePos(barPlayPos.getProgress()) : 0, -1);
	}

	private void startPlay(int from, int end) {
		MainFun.setPlayStatus();
		// Both positions go into PlayAudioTask's static fields before the thread starts, so the
		// player has them from its first step; the play time uses the /2048 scale, so 4096 gives
		// 2.
		PlayAudioTask.playendpos = end;
		PlayAudioTask.skiptopos = from;
		MainFun.resetAllDrawItems();
		MainFun.setTimeplaypos(from / 2048);
		MainFun.playAudioTask = new PlayAudioTask(this);
		new Thread(MainFun.playAudioTask).start();
		updateButtons();
	}

	/** The image button: a photo from the camera or a picture from the gallery. */
	public void image(View v) {
		// Request 100 opens the camera screen, and 102 asks any app to return an image through
		// ACTION_GET_CONTENT.
		new AlertDialog.Builder(this).setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					startActivityForResult(new Intent(MainActivity.this, CameraActivity.class), 100);
				} else {
					startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 102);
				}
			}
		}).show();
	}

	/** Results of the image flow (camera 100, crop 101, gallery 102). */
	private void onImageResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled step clears the shared image so a later step cannot pick up an old bitmap.
		if (resultCode != RESULT_OK) {
			MyImageView.img = null;
			return;
		}
		// Only a gallery result is decoded here; a camera result should already be in
		// MyImageView.img, as CameraInterface.doTakePicture leaves it.
		if (requestCode == 102) {
			try {
				MyImageView.img = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (MyImageView.img == null) return;
		// Camera and gallery pictures go to ImageProccessActivity with needAdjust on and lockRate
		// 0, and its result returns as request 101.
		if (requestCode == 100 || requestCode == 102) {
			MyImageView.needAdjust = true;
			MyImageView.lockRate = 0f;
			startActivityForResult(new Intent(this, ImageProccessActivity.class), 101);
		} else if (requestCode == 101) {
			new AlertDialog.Builder(this).setItems(new String[] { "插入到当前页", "作为新页背景" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						if (MainFun.getCurDoc() == null) MainFun.newDoc(-1, null, true);
						// The image is placed on the current page at the current record position,
						// after a page is made if none exists.
						MainFun.createNewImageItem(MainFun.getCurDoc(), MainFun.getTimerecpos(), MyImageView.img);
					} else {
						MainFun.newDoc(-1, MainFun.getLockSizeBitmap(MyImageView.img), true);
					}
					// Cleared after either choice, and also on cancel, so the next image flow
					// starts empty.
					MyImageView.img = null;
					MainFun.needredrawall = true;
					mainview.doRefresh();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					MyImageView.img = null;
				}
			}).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the save screen; every other code belongs to the image flow.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				MainFun.doSaveFile(SaveActivity.filename);
			}
		} else {
			onImageResult(requestCode, resultCode, data);
		}
	}

	/**
	 * These three methods can be called from any thread, because each posts its change to the UI
	 * thread.
	 */
	public void showProcessInfo(final String info) {
		runOnUiThread(new Runnable() {
			public void run() {
				busytext.setText(info);
				busy.setVisibility(View.VISIBLE);
			}
		});
	}

	public void setProcessInfo(final String info) {
		runOnUiThread(new Runnable() {
			public void run() {
				busytext.setText(info);
			}
		});
	}

	public void hideProcessInfo() {
		runOnUiThread(new Runnable() {
			public void run() {
				busy.setVisibility(View.GONE);
			}
		});
	}

	/** A link that names a file on this device (a local lecture) is shared as the file itself. */
	private void share(String name, String link) {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_SUBJECT, name);
		// Only an existing regular file is sent as a FileProvider stream with read permission;
		// anything else is sent as the text name followed by link.
		if (link != null && new File(link).isFile()) {
			it.setType("application/octet-stream");
			it.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, FilesManger.AUTHORITY, new File(link)));
			it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			it.setType("text/plain");
			it.putExtra(Intent.EXTRA_TEXT, name + " " + link);
		}
		startActivity(Intent.createChooser(it, "分享"));
	}

	public void onEventMainThread(OpenFileEvent e) {
		// Pages 1 and 2 load a lesson plan as images; other pages open the item's path, and only
		// pages 5 and 6 keep the item in MainFun.fileitem.
		if (e.page == 1 || e.page == 2) {
			openLessonPlan(e.item);
		} else {
			MainFun.fileitem = (e.page == 5 || e.page == 6) ? e.item : null;
			MainFun.openFile(e.item.path);
		}
	}

	/** A lesson plan opens as pages: an image as it is, a document as its page images. */
	private void openLessonPlan(final ItemInfo item) {
		showProcessInfo("开始下载文件......");
		// Downloads run on a new thread, then pages are added on the UI thread in list order, one
		// for each bitmap that decoded; a failed list load adds none.
		new Thread(new Runnable() {
			public void run() {
				final List<Bitmap> imgs = new ArrayList<Bitmap>();
				if (MainFun.isImgFile(item.suffix)) {
					imgs.add(WebCommonData.getUrlBitmap(item.path));
				} else {
					List<String> list = WebCommonData.loadImglist(item.id);
					for (int i = 0; list != null && i < list.size(); i++) {
						imgs.add(WebCommonData.getUrlBitmap(WebCommonData.getFileUrlPath(item.hostUrl, list.get(i))));
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						for (Bitmap b : imgs) {
							if (b != null) MainFun.newDoc(-1, MainFun.getLockSizeBitmap(b), true);
						}
						hideProcessInfo();
					}
				});
			}
		}).start();
	}

	public void onEventMainThread(ShareFileEvent e) {
		// Pages 3 and 4 share the item's path, which share() sends as a file when one exists;
		// other pages share a link built from the share host and the item id.
		share(e.item.name, e.page == 3 || e.page == 4 ? e.item.path : MainFun.getShareHtml5Url(WebCommonData.getShareHost(), e.item.id, false));
	}

	public void onEventMainThread(EcxSaveQuitEvent e) {
		// Hands the user id, file id and path back to the caller under result code 1000, then
		// closes the board.
		Intent it = new Intent();
		it.putExtra("userid", e.userid);
		it.putExtra("fileid", e.fileid);
		it.putExtra("filepath", e.filepath);
		setResult(1000, it);
		finish();
	}
}
