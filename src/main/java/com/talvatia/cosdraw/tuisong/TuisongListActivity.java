/*
 * Lists either the teacher's push records or class groups, chosen by the TYPE extra. Pages are
 * requested through Utils and arrive as EventBus events on the main thread. show() replaces or
 * appends rows, tracks pageNum, and allows pull-up only while another page exists. Push rows open
 * the detail dialog, while class rows offer a student manager (fed by another event) and a
 * discussion screen. EventBus registration spans onCreate to onDestroy.
 */
package com.talvatia.cosdraw.tuisong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.DiscussTheAnswerActivity;
import com.talvatia.cosdraw.tuisong.dlg.NewClassDialog;
import com.talvatia.cosdraw.tuisong.dlg.StuManageDialog;
import com.talvatia.cosdraw.tuisong.dlg.TuisongDetailDialog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.talvatia.cosdraw.tuisong.eventbus.GetMyclassPageListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetTuisongPageListEvent;
import com.talvatia.cosdraw.tuisong.eventbus.GetUserListEvent;
import com.talvatia.cosdraw.tuisong.response.GetTuisongList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's pushes (TYPE_TUISONG) or class groups (TYPE_MYCLASS); pulling up loads the next page.
 */
public class TuisongListActivity extends Activity {
	public static final String TYPE = "type";
	public static final int TYPE_TUISONG = 0, TYPE_MYCLASS = 1;
	/**
	 * pageNum is the last page shown; it changes only in show(), when a page has actually arrived.
	 */
	private int type, pageNum = 1;
	private PullToRefreshListView lv;
	/**
	 * Holds GetTuisongList or Myclass objects depending on type, never both, because getView casts
	 * every row by type.
	 */
	private ArrayList<Object> lists = new ArrayList<Object>();
	private RowAdapter adapter = new RowAdapter();
	/**
	 * Created on the first GetUserListEvent and reused for later ones.
	 */
	private StuManageDialog stuDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration happens before the first load, so its reply event cannot arrive unheard.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_tuisong_list);
		type = getIntent().getIntExtra(TYPE, TYPE_TUISONG);
		((TextView) findViewById(R.id.title)).setText(type == TYPE_TUISONG ? "推送记录" : "我的班群");
		View newClass = findViewById(R.id.tuisong_new);
		newClass.setVisibility(type == TYPE_MYCLASS ? View.VISIBLE : View.GONE);
		newClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new NewClassDialog(TuisongListActivity.this);
			}
		});
		lv = (PullToRefreshListView) findViewById(R.id.listview);
		lv.setAdapter(adapter);
		lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the page after the last one shown. For example, with 2 pages shown it
				// asks for page 3, and pageNum becomes 3 only when that page arrives.
				load(pageNum + 1, 1);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// Only push rows open a detail screen; class rows act through their own buttons.
				if (item instanceof GetTuisongList) {
					Intent intent = new Intent(TuisongListActivity.this, TuisongDetailDialog.class);
					intent.putExtra(TuisongDetailDialog.TUISONGID, ((GetTuisongList) item).tuisongid);
					startActivity(intent);
				}
			}
		});
		// The first load uses eventType 0, so it replaces whatever rows exist.
		load(1, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * eventType 0 asks for the first page, which replaces the rows; 1 asks for a page to append.
	 */
	private void load(int page, int eventType) {
		if (type == TYPE_TUISONG) {
			Utils.getTeacherTuisongPageList(page, null, eventType, 0);
		} else {
			Utils.getMyclassPageList(page, eventType);
		}
	}

	private void show(List<?> page, int eventType, boolean hasNextPage) {
		// Stops the refresh indicator for both first and appended pages.
		lv.onRefreshComplete();
		// A first page resets paging, so 3 loaded pages collapse to the fresh page 1.
		if (eventType == 0) {
			pageNum = 1;
			lists.clear();
		} else {
			pageNum++;
		}
		// A null page still updates paging and the pull mode.
		if (page != null) {
			lists.addAll(page);
		}
		adapter.notifyDataSetChanged();
		lv.setMode(hasNextPage ? Mode.PULL_FROM_END : Mode.DISABLED);
	}

	public void onEventMainThread(GetTuisongPageListEvent event) {
		// Both list event kinds reach every registered instance; each screen ignores the kind it
		// does not show.
		if (type == TYPE_TUISONG) {
			show(event.lists, event.type, event.hasNextPage);
		}
	}

	public void onEventMainThread(GetMyclassPageListEvent event) {
		if (type == TYPE_MYCLASS) {
			show(event.lists, event.type, event.hasNextPage);
		}
	}

	public void onEventMainThread(GetUserListEvent event) {
		if (stuDialog == null) {
			stuDialog = new StuManageDialog(this, event.lists, event.myclassid);
		} else {
			stuDialog.update(event.lists, event.myclassid);
		}
		// A removed student changes the class's member count.
		if (event.isDelet) {
			// Reloading page 1 replaces every row, so pages loaded further down are dropped.
			load(1, 0);
		}
	}

	class RowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so button listeners and visibility never
			// carry over from another row.
			convertView = LayoutInflater.from(TuisongListActivity.this).inflate(
					R.layout.list_item_tuisong_list, null);
			TextView name = (TextView) convertView.findViewById(R.id.item_name);
			TextView info = (TextView) convertView.findViewById(R.id.item_info);
			View stu = convertView.findViewById(R.id.item_stu);
			View dayi = convertView.findViewById(R.id.item_dayi);
			if (type == TYPE_TUISONG) {
				GetTuisongList ts = (GetTuisongList) lists.get(position);
				name.setText(ts.name);
				// The info line joins targets, push date, an optional deadline part and visit
				// count with two spaces.
				info.setText(ts.targetlist + "  " + ts.tuisongDate
						+ (ts.closedate != null ? "  截止：" + ts.closedate : "") + "  访问：" + ts.tongjilist);
				stu.setVisibility(View.GONE);
				dayi.setVisibility(View.GONE);
			} else {
				final Myclass myclass = (Myclass) lists.get(position);
				name.setText(myclass.getName());
				info.setText(myclass.getUsercountlist() + "人");
				stu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The student list comes back as a GetUserListEvent, handled in
						// onEventMainThread above.
						Utils.getUserList(myclass.getId());
					}
				});
				dayi.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TuisongListActivity.this, DiscussTheAnswerActivity.class);
						// Myclass travels whole as an extra, so it must be Serializable or
						// Parcelable.
						intent.putExtra("myclass", myclass);
						startActivity(intent);
					}
				});
			}
			return convertView;
		}
	}
}
