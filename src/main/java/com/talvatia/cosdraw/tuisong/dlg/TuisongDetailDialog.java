/*
 * An activity styled as a dialog that shows the details of one push in three swipeable pages: all
 * students, visited and not visited. It reads the push id from the TUISONGID intent extra and
 * creates one TuisongDetailFragment per page, using index 0 to 2. Three tab labels with underline
 * views sit above the pager. Both tapping a label and swiping a page update current and recolour
 * the tabs through change, so the two stay in step. Any touch that reaches the activity itself
 * closes it.
 */
package com.talvatia.cosdraw.tuisong.dlg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.adapter.ViewPagerFragmentAdapter;
import com.talvatia.cosdraw.tuisong.fragment.TuisongDetailFragment;

import java.util.ArrayList;

/**
 * 推送详情对话框
 */
public class TuisongDetailDialog extends FragmentActivity implements View.OnClickListener,
ViewPager.OnPageChangeListener{
	private ViewPager viewPager;
	private TextView quanbu,yifangwen,weifangwen;
	private View line1,line2,line3;
	private ArrayList<Fragment> list;
	private ViewPagerFragmentAdapter adapter;
	/**
	 * Index of the selected tab, 0 to 2, matching the page order in list.
	 */
	private int current=0;
	private String id;//推送的id
	public static String TUISONGID="tuisongid";
	private Fragment quanbuFragment,yfwFragment,wfwFrament;//全部，已访问学生，未访问学生
	public static String COURSEID="courseid";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_tuisong_detail);
		initView();
		initData();
	}
	
	private void initView(){
		quanbu=(TextView) findViewById(R.id.haspush_quanbu);
		yifangwen=(TextView) findViewById(R.id.haspush_yifangwen);
		weifangwen=(TextView) findViewById(R.id.haspush_weifangwen);
		line1=findViewById(R.id.haspush_line1);
		line2=findViewById(R.id.haspush_line2);
		line3=findViewById(R.id.haspush_line3);
		viewPager=(ViewPager) findViewById(R.id.haspush_viewPager);
		
		quanbu.setOnClickListener(this);
		yifangwen.setOnClickListener(this);
		weifangwen.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	private void initData(){
		Intent intent=getIntent();
		id=intent.getStringExtra(TUISONGID);
		list=new ArrayList<Fragment>();
		quanbuFragment=TuisongDetailFragment.newInstance(0, id);
		yfwFragment=TuisongDetailFragment.newInstance(1, id);
		wfwFrament=TuisongDetailFragment.newInstance(2, id);
		// The order in which pages are added must match the tab indices used by onClick and
		// change.
		list.add(quanbuFragment);
		list.add(yfwFragment);
		list.add(wfwFrament);
		adapter=new ViewPagerFragmentAdapter(getSupportFragmentManager(), list);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		// setTabSelection(0) would do nothing here because current already equals 0, so the first
		// tab is coloured directly.
		change(0);
	}
	
	public void setTabSelection(int num) {
		// Tapping the tab that is already selected does nothing.
		if(current!=num){
			current=num;
			change( num);
			// Moving the pager to a different page also fires onPageSelected, which recolours the
			// tabs again with the same index.
			viewPager.setCurrentItem(num);
		}
	}
	
	private void change(int num){
		quanbu.setTextColor(getColor(num==0));
		line1.setBackgroundColor(getColor(num==0));
		yifangwen.setTextColor(getColor(num==1));
		line2.setBackgroundColor(getColor(num==1));
		weifangwen.setTextColor(getColor(num==2));
		line3.setBackgroundColor(getColor(num==2));
	}
	
	/**
	 * A selected tab gets app_tcBlue and the others get app_tcGrey. For example, change(1) turns
	 * only yifangwen and line2 blue.
	 */
	private int getColor(boolean bool){
		return bool?getResources().getColor(R.color.app_tcBlue):getResources().getColor(R.color.app_tcGrey);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.haspush_quanbu){
			setTabSelection(0);
		}else if(v.getId()==R.id.haspush_yifangwen){
			setTabSelection(1);
		}else if(v.getId()==R.id.haspush_weifangwen){
			setTabSelection(2);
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
		change( position);
		current=position;
	}

	/**
	 * Activity.onTouchEvent receives only touches that no view consumed, such as taps outside the
	 * content. finish is called on the first such event, the down event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
