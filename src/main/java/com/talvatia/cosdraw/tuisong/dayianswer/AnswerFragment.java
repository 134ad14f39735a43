/*
 * Lists one course's question threads for one status type, with spinner ordering and
 * pull-to-refresh paging. newInstance puts the type into the arguments, and onCreate reads it
 * back. initData builds a DayiModel from the host DiscussTheAnswerActivity's course id, requests
 * page 1, and wires the spinner, refresh and item clicks. GetDayiListEvent results are kept only
 * when their type matches this fragment's.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.AnswerAdapter;
import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiModel;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetAnswerPutEvent;
import com.talvatia.cosdraw.tuisong.dayianswer.util.GetDayiListEvent;
import com.talvatia.cosdraw.tuisong.dlg.CommonLog;
import com.talvatia.cosdraw.tuisong.dlg.Utils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AnswerFragment extends Fragment {

	private PullToRefreshListView lv;
	private View view;
	private AnswerAdapter adapter;
	private Spinner spinner;
	/**
	 * False until the first list event, so the spinner's first selection callback does not send a
	 * second page-1 request.
	 */
	private boolean isFirst = false;

	/**
	 * The name string is sent as the list type and compared with event.type: all, 0 for waiting, 1
	 * for complete.
	 */
	enum EnumType {
		ALL("all"), WAIT("0"), COMPLETE("1");
		public String name;

		EnumType(String name) {
			this.name = name;
		}
	}

	EnumType type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_dayianswer, null);
		lv = (PullToRefreshListView) view.findViewById(R.id.dayi_listview);
		spinner = (Spinner) view.findViewById(R.id.dayi_spinner);
		initData();

		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// type must arrive here, since initData reads type.name unguarded.
			type = (EnumType) bundle.getSerializable("answer");
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	int currPage = 1;
	private DayiModel model;
	private String courseid;

	@SuppressLint("NewApi")
	private void initData() {
		// The host must be DiscussTheAnswerActivity, or this cast fails.
		courseid = ((DiscussTheAnswerActivity) getActivity()).getCourseId();
		model = new DayiModel(courseid);
		model.setType(type.name);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item_blue, getResources().getStringArray(
						R.array.dayis));
		spinner.setAdapter(spinnerAdapter);
		spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setDropDownWidth(Utils.getScreenWidth(getActivity()));

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The selected position becomes the order type, and once loaded the list reloads
				// from page 1.
				model.setOrdertype(position);
				if (isFirst) {
					Utils.getDayiPageList(model, getActivity(), lv, 1, true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		adapter = new AnswerAdapter(getActivity());
		lv.setAdapter(adapter);
		Utils.getDayiPageList(model, getActivity(), lv, currPage, true);
		// BOTH allows pull-down refresh and pull-up paging; the refresh mode is adjusted after
		// each result.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		Utils.initIndicator(lv, getActivity());
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Utils.setLastUpdataeLabel(refreshView);
				currPage = 1;
				new CommonLog().e("onPullDownToRefresh");
				Utils.getDayiPageList(model, getActivity(), lv, currPage, true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and appended (false) rather than
				// cleared.
				currPage++;
				Utils.getDayiPageList(model, getActivity(), lv, currPage, false);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position is offset by one for the refresh list's header row.
				startActivity(new Intent(getActivity(),
						AnswerDetailActivity.class)
						.putExtra("dayi", adapter.getItem(position - 1))
						.putExtra("courseid", courseid));
			}
		});

	}

	// type=0 未完成 type=all 全部 type=1 已完成
	// 获取其中某一类型的答疑列表
	public void onEventMainThread(GetDayiListEvent event) {

		// Every instance receives every list event, so the type check keeps each tab's results
		// apart.
		if (event != null && type.name.equals(event.type)) {
			// 第一次加载
			isFirst = true;
			List<Dayi> lists = event.lists;
			// A pull-down result resets paging and clears old rows before the new page is added.
			if (event.PULLDOWN) {// 下拉刷新
				currPage = 1;
				adapter.clearList();
			}

			adapter.updataList(lists);
			// 设置模式
			Utils.setRefreshMode(getActivity(), lv, event.NEXTPAGE);
		}
	}

	public void onEventMainThread(GetAnswerPutEvent event) {
		// After a successful post, every tab except COMPLETE reloads from page 1.
		if (event.success && !EnumType.COMPLETE.equals(type)) {
			currPage = 1;
			Utils.getDayiPageList(model, getActivity(), lv, currPage, true);
		}
	}

	/**
	 * The only path that sets the "answer" argument onCreate depends on.
	 */
	public static AnswerFragment newInstance(EnumType type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("answer", type);
		AnswerFragment fragment = new AnswerFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
}
