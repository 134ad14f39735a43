/*
 * A tab bar that switches between local, cloud and school file lists inside R.id.mc_fragment. Each
 * tab's ShowItemListFragment is created on first selection and later only hidden or shown, so each
 * list keeps its state. Only one of the cloud and school tabs is visible at a time; which one
 * depends on the login state. That choice is made again whenever a type-1 GetLoginSuccessEvent
 * arrives while the fragment is registered on the EventBus.
 */
package com.talvatia.cosdraw.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;

import de.greenrobot.event.EventBus;

public class MyInfoShowEcxListFragment extends Fragment implements View.OnClickListener{

	public static final String LOCAL="本地";
	public static final String YUN="云端";
	public static final String SCHOOL="云端";

	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	private Fragment localFragment;
	private Fragment yunFragment;
	private Fragment schoolFragment;

	private TextView local;
	private TextView yun;
	private TextView school;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData because initData toggles the tab views found there.
		view = inflater.inflate(R.layout.fragment_myinfo_showecx, null);
		initView();
		initData();
		return view;
	}

	private void initView(){
		local = (TextView) view.findViewById(R.id.mc_local);
		yun = (TextView) view.findViewById(R.id.mc_yun);
		school = (TextView) view.findViewById(R.id.mc_school);

		local.setOnClickListener(this);
		yun.setOnClickListener(this);
		school.setOnClickListener(this);

		// fragmentManager has to be set before setTabSelection(0), which opens a transaction with
		// it; the local tab is selected on every view creation.
		fragmentManager = getChildFragmentManager();
		setTabSelection(0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		EventBus.getDefault().unregister(this);
	}

	/**
	 * Selected tab: white text on green. Other tabs: text_color on darkgrey.
	 */
	private void changeSelection(TextView text,boolean isSelection){
		text.setTextColor(isSelection ? Color.WHITE:getResources().getColor(R.color.text_color));
		text.setBackgroundColor(isSelection ? getResources().getColor(R.color.green):getResources().getColor(R.color.darkgrey));
	}

	private void clearSelection(){
		changeSelection(local,false);
		changeSelection(yun,false);
		changeSelection(school,false);
	}

	/**
	 * Only fragments already created are hidden; null ones were never added to the transaction.
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction fragmentTransaction){
		if(localFragment!=null)
			fragmentTransaction.hide(localFragment);
		if(yunFragment!=null)
			fragmentTransaction.hide(yunFragment);
		if(schoolFragment!=null)
			fragmentTransaction.hide(schoolFragment);
	}
	@SuppressLint("NewApi")
	private void setTabSelection(int index){
		clearSelection();
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index){
			case 0:
				changeSelection(local, true);
				if(localFragment==null){
					localFragment = ShowItemListFragment.newInstance(LOCAL);
					transaction.add(R.id.mc_fragment, localFragment);
				}else
					transaction.show(localFragment);
				break;
			case 1:
				changeSelection(yun, true);
				if(yunFragment==null){
					yunFragment = ShowItemListFragment.newInstance(YUN);
					transaction.add(R.id.mc_fragment, yunFragment);
				}else
					transaction.show(yunFragment);
				break;
			case 2:
				changeSelection(school, true);
				if(schoolFragment==null){
					schoolFragment = ShowItemListFragment.newInstance(YUN);
					transaction.add(R.id.mc_fragment, schoolFragment);
				}
				else
					transaction.show(schoolFragment);
				break;
			default:
				break;
		}
		// commit is asynchronous, so the add or show takes effect later on the main thread.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mc_local:
				setTabSelection(0);
				break;
			case R.id.mc_yun:
				setTabSelection(1);
				break;
			case R.id.mc_school:
				setTabSelection(2);
				break;
			default:
				break;
		}
	}

	/**
	 * Only type 1 refreshes tab visibility; failure events leave the tabs unchanged.
	 */
	public void onEventMainThread(GetLoginSuccessEvent event) {
		if (event != null && event.type == 1) {
			initData();
		}
	}

	private void initData() {
		// Local is always visible. The selected tab is not changed here, so a list already on
		// screen stays shown even when its tab is hidden.
		if (WebCommonData.user.islogin && WebCommonData.user.location == 2) {//学校登录隐藏云端
			school.setVisibility(View.VISIBLE);
			yun.setVisibility(View.GONE);
		}
		else {//否则隐藏学校
			school.setVisibility(View.GONE);
			yun.setVisibility(View.VISIBLE);
		}
	}
}
