/*
 * Lets a teacher push the item passed in the "PUSH" extra to all of a course, to checked classes
 * or to checked students, with an optional close time. Only the item's id goes into a Resource,
 * which is sent with every push. Utils calls fetch the course list and the class or student lists.
 * The onEventMainThread handlers fill the two grids, record the chosen course and react to the
 * push result. The grid models (classes, students), courseid, typeIndex, isChecked and closedate
 * are shared state that tuisong() reads to build the reused Tuisong request.
 */
package com.talvatia.cosdraw.tuisong;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.GetCheckItemIdEvent;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.tuisong.adapter.PushMultipleAdapter;
import com.talvatia.cosdraw.tuisong.adapter.PushRadioAdapter;
import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Resource;
import com.talvatia.cosdraw.tuisong.entity.Tuisong;
import com.talvatia.cosdraw.tuisong.eventbus.CloseTuiSongDlgEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetClassListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetStudentListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTeacherCourseListEvent;
import com.talvatia.cosdraw.tuisong.view.DashedLine;
import com.talvatia.cosdraw.tuisong.view.DateTimePickerDialog;
import com.talvatia.cosdraw.tuisong.view.GridLinearLayout;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PushActivity extends Activity implements View.OnClickListener {
	public static final String nofiles = "当前位置下没有课程";
	/**
	 * Indexed by typeIndex: 0 sends to all, 1 to the checked classes, 2 to the checked students,
	 * and tuisong() uses PUSHTYPE[typeIndex] as the request type.
	 */
	public static String[] PUSHTYPE = { "all", "class", "student" };

	private GridLinearLayout gv, gridView;
	private DashedLine line;
	private LinearLayout choose, cbAll, cbClass, cbStudent;
	private TextView tvDay, tvHour, tvMinute, tvTuisong, loading;
	private CheckBox imgAll, imgClass, imgStudent;
	private TextView title;
	private ImageView cbTime;
	private PushMultipleAdapter mAdapter;
	private PushRadioAdapter rAdapter;
	private Tuisong tuisong;
	/**
	 * classes backs the course grid gv; students backs the multi-select grid, which holds the
	 * class list in class mode and the student list in student mode.
	 */
	private ArrayList<Id2Name> classes, students;
	/**
	 * Holds the picked time as yyyy-MM-dd HH:mm:ss; it stays set when timing is turned off but is
	 * only sent while isChecked is true.
	 */
	private String closedate;
	/**
	 * Null until a GetCheckItemIdEvent arrives; it is passed unchanged to the list requests and
	 * the push.
	 */
	private String courseid;
	private int typeIndex = 0;
	/**
	 * True when a close time is wanted: the time row becomes clickable and tuisong() refuses to
	 * send without closedate.
	 */
	private boolean isChecked = false;
	private Resource rs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before getTeacherCourseList is called at the end of onCreate, so events
		// posted from then on reach this activity's handlers.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_push);
		// A missing extra gives null, which ItemInfo2Resource turns into a Resource with no id
		// set.
		ItemInfo selitem = (ItemInfo) getIntent().getSerializableExtra("PUSH");
		
		rs = ItemInfo2Resource(selitem);
		initView();
		// Must follow initView, since it attaches adapters to the grids found there.
		initdata();
		Utils.getTeacherCourseList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("推送给学生");
		gv = (GridLinearLayout) findViewById(R.id.push_gv);
		gridView = (GridLinearLayout) findViewById(R.id.push_gridview);
		choose = (LinearLayout) findViewById(R.id.push_choose);
		tvDay = (TextView) findViewById(R.id.push_day);
		tvHour = (TextView) findViewById(R.id.push_hour);
		tvMinute = (TextView) findViewById(R.id.push_minute);
		cbAll = (LinearLayout) findViewById(R.id.push_cbAll);
		cbClass = (LinearLayout) findViewById(R.id.push_cbClass);
		cbStudent = (LinearLayout) findViewById(R.id.push_cbStudent);
		imgAll = (CheckBox) findViewById(R.id.push_cbAll_img);
		imgClass = (CheckBox) findViewById(R.id.push_cbClass_img);
		imgStudent = (CheckBox) findViewById(R.id.push_cbStudent_img);
		tvTuisong = (TextView) findViewById(R.id.tuisong);
		loading = (TextView) findViewById(R.id.push_loading);
		cbTime = (ImageView) findViewById(R.id.push_cbTime);
		line = (DashedLine) findViewById(R.id.push_ling);

		// The branch reads isChecked before it is flipped, so tapping while off makes the time row
		// clickable and shows the checked icon.
		cbTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isChecked) {
					choose.setClickable(true);
					cbTime.setImageResource(R.drawable.tuisong_duoxuan_p);
				} else {
					choose.setClickable(false);
					cbTime.setImageResource(R.drawable.tuisong_duoxuan_n);
				}
				isChecked = !isChecked;
			}
		});

		loading.setVisibility(View.GONE);
		cbAll.setOnClickListener(this);
		cbStudent.setOnClickListener(this);
		cbClass.setOnClickListener(this);

		tvTuisong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tuisong();
			}
		});

		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// setOnClickListener makes a view clickable, so this has to come after it to keep the
		// picker closed until timing is switched on.
		choose.setClickable(false);
	}

	private void initdata() {
		tuisong = new Tuisong();
		// WebCommonData.user must already hold the logged-in user when this screen opens.
		tuisong.setTeacherid(WebCommonData.user.id);
		classes = new ArrayList<Id2Name>();
		students = new ArrayList<Id2Name>();
		// Both adapters start on empty lists; the event handlers later replace list and adapter
		// together.
		rAdapter = new PushRadioAdapter(this, classes);
		mAdapter = new PushMultipleAdapter(this, students);
		gv.setAdapter(rAdapter);
		gridView.setAdapter(mAdapter);
	}

	public void showDialog() {
		// The picker starts at the current time; OnDateTimeSet stores the full timestamp for the
		// request, while onDateTimeSet only fills the three display fields.
		DateTimePickerDialog dialog = new DateTimePickerDialog(this,
				System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				closedate = getStringDate(date);
			}

			@Override
			public void onDateTimeSet(AlertDialog dialog, String day,
					String hour, String minute) {
				tvDay.setText(day);
				tvMinute.setText(minute);
				tvHour.setText(hour);
			}
		});
		dialog.show();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Formats epoch milliseconds in the device's default time zone, with a new formatter on each
	 * call.
	 */
	public static String getStringDate(Long date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(date);
		return dateString;
	}

	private void updateList(int index) {
		for (int i = 0; i < classes.size(); i++) {
			if (i == index) {
				classes.get(i).isChecked = true;
			} else {
				classes.get(i).isChecked = false;
			}
		}
	}

	/**
	 * Nothing happens when already in all mode; otherwise the multi-select grid gets a fresh empty
	 * list, so no checked class or student carries over.
	 */
	private void clickAll() {
		if (typeIndex != 0) {
			typeIndex = 0;
			imgAll.setChecked(true);
			imgStudent.setChecked(false);
			imgClass.setChecked(false);

			students = new ArrayList<Id2Name>();
			mAdapter = new PushMultipleAdapter(this, students);
			gridView.setAdapter(mAdapter);
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_cbAll:
			clickAll();
			break;
		case R.id.push_cbClass:
			// Tapping the current mode again is ignored, so no second request goes out; the
			// loading label stays until a list event hides it.
			if (typeIndex != 1) {
				loading.setVisibility(View.VISIBLE);
				typeIndex = 1;
				imgAll.setChecked(false);
				imgStudent.setChecked(false);
				imgClass.setChecked(true);

				Utils.getClassList(courseid);
			}
			break;

		case R.id.push_cbStudent:
			if (typeIndex != 2) {
				loading.setVisibility(View.VISIBLE);
				typeIndex = 2;
				imgAll.setChecked(false);
				imgStudent.setChecked(true);
				imgClass.setChecked(false);
				Utils.getStudentList(courseid);
			}
			break;

		default:
			break;
		}

	}

	// ///////////////EVENT

	public void onEventMainThread(GetCheckItemIdEvent event) {
		if (event != null) {
			courseid = event.id;
			clickAll();
		}
	}


	public void onEventMainThread(GetTeacherCourseListEvent event) {
		// An empty course list leaves the dashed line and course grid as the layout set them.
		if (event != null && event.lists.size() > 0) {
			line.setVisibility(View.VISIBLE);
			gv.setVisibility(View.VISIBLE);
			classes = event.lists;
			rAdapter = new PushRadioAdapter(this, classes);
			gv.setAdapter(rAdapter);
		}
	}

	public void onEventMainThread(GetClassListEvent event) {
		// An empty result empties the list too, so no earlier mode's checks are sent.
		if (event != null) {
			students = event.lists;
			mAdapter = new PushMultipleAdapter(this, students);
			gridView.setAdapter(mAdapter);
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like the class handler; in student mode the checked entries later become studentids.
	 */
	public void onEventMainThread(GetStudentListEvent event) {
		if (event != null) {
			students = event.lists;
			mAdapter = new PushMultipleAdapter(this, students);
			gridView.setAdapter(mAdapter);
			loading.setVisibility(View.GONE);
		}
	}

	public void onEventMainThread(CloseTuiSongDlgEvent event) {
		// Type 1 closes the screen; any other value keeps it open and shows a failure toast.
		if (event.type == 1) {
			finish();
		} else {
			Toast.makeText(this, "推送失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void tuisong() {
		// The request object is reused, so what an earlier push set is cleared first.
		tuisong.setClosedate(null);
		tuisong.setClassids(null);
		tuisong.setStudentids(null);
		// In timed mode the push is blocked until a time is picked, and the fields were already
		// cleared, so nothing stale is left.
		if (isChecked) {
			if (closedate == null) {
				Toast.makeText(this, "请先选择时间", Toast.LENGTH_SHORT).show();
				return;
			}
			tuisong.setClosedate(closedate);
		}
		tuisong.setCourseid(courseid);
		tuisong.setType(PUSHTYPE[typeIndex]);
		// In class mode the checked entries of students are class ids; in all mode neither id list
		// is set.
		if (typeIndex == 1) {
			tuisong.setClassids(list2id(students));
		} else if (typeIndex == 2) {
			tuisong.setStudentids(list2id(students));
		}
		tuisong.setRs(rs);

		Utils.addTuisong(this, tuisong);
	}

	/**
	 * Joins the ids of checked entries with commas: with ids 3 and 7 checked the result is "3,7",
	 * and with none checked "" is returned.
	 */
	private String list2id(ArrayList<Id2Name> list) {
		StringBuilder sb = new StringBuilder();
		for (Id2Name name : list) {
			if (name.isChecked) {
				sb.append(name.getId() + ",");
			}
		}

		return sb.length() > 1 ? sb.substring(0, sb.length() - 1).toString()
				: "";
	}

	/**
	 * Only the id is copied from the item.
	 */
	private Resource ItemInfo2Resource(ItemInfo selitem){
		Resource rs = new Resource();
		if(selitem != null){
			rs.setId(selitem.id);
		}
		
		return rs;
	}
}
