/*
 * Hosts a three-tab pager of AnswerFragment lists (all, waiting, completed) for one course, with a
 * button that opens AnswerPutActivity to ask a new question. It needs a Myclass in the "myclass"
 * extra, takes the course id from it and closes at once when it is missing. The fragments and
 * their tab titles are built in matching order and handed together to ChooseAdapter, and the
 * TabPageIndicator is bound to the ViewPager after the adapter is set.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.ChooseAdapter;
import com.talvatia.cosdraw.tuisong.entity.Myclass;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class DiscussTheAnswerActivity extends FragmentActivity implements View.OnClickListener {

    private TextView title;  //标题
    private TextView text_sure; //确定
    /**
     * fragmentList and titleList are paired by index, so they must always be appended together.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    private ViewPager vpHomework;
    private ChooseAdapter adapter;
    private TabPageIndicator indicator;
    private Fragment waitFragment, completeFragment, allFragment;
    private String courseId;
    private Myclass myclass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_answer);
        title = (TextView) findViewById(R.id.title);
        text_sure = (TextView) findViewById(R.id.text_course_news);
        title.setText(R.string.discussion_answering);
        text_sure.setText("我要提问");
        myclass = (Myclass) getIntent().getSerializableExtra("myclass");
        if (null == myclass) {
            finish();
        } else {
            courseId = myclass.getId();
            initView();
            addTabs();
            adapter = new ChooseAdapter(getSupportFragmentManager(), fragmentList, titleList);
            vpHomework.setAdapter(adapter);
            // The limit of 6 exceeds the three tabs, so every page stays loaded while the user
            // switches between them.
            vpHomework.setOffscreenPageLimit(6);
            indicator.setViewPager(vpHomework);
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
    }

    /**
     * Returns the id read from myclass in onCreate; it is null if the activity finished because
     * myclass was missing.
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * The null checks add each tab at most once and fix its order: all, then waiting, then
     * completed, with each title added next to its fragment.
     */
    private void addTabs() {
        if (allFragment == null) {
            allFragment = AnswerFragment.newInstance(AnswerFragment.EnumType.ALL);
            fragmentList.add(allFragment);
            titleList.add(getString(R.string.discussion_all));
        }
        if (waitFragment == null) {
            waitFragment = AnswerFragment.newInstance(AnswerFragment.EnumType.WAIT);
            fragmentList.add(waitFragment);
            titleList.add(getString(R.string.discussion_solve));
        }
        if (completeFragment == null) {
            completeFragment = AnswerFragment.newInstance(AnswerFragment.EnumType.COMPLETE);
            fragmentList.add(completeFragment);
            titleList.add(getString(R.string.discussion_have));
        }
    }

    private void initView() {
        vpHomework = (ViewPager) findViewById(R.id.vp_homework);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
    }

    @Override
    public void onClick(View v) {

    }

    public void back(View view) {
        finish();
    }

    public void enter(View view) {
        // Reuses the intent that started this screen, so its extras, including "myclass", are
        // passed on along with the new type and course id.
        Intent intent = getIntent();
        intent.setClass(this, AnswerPutActivity.class);
        intent.putExtra("type", AnswerPutActivity.ASKType.NEWANS);
        intent.putExtra("courseid", courseId);
        startActivity(intent);
    }
}
