/*
 * Collects a title and a save destination for a finished recording, then either saves it or saves
 * it and shares it. The choices go back to the caller through public static fields rather than the
 * result intent: savetolocal picks local storage or the school server, filename holds the title,
 * and needshare records which button was pressed. doSave finishes with RESULT_OK only when the
 * title is non-empty, so after RESULT_OK filename is set. The preview image and default title come
 * from MainFun, whose activity field must already hold the drawing activity.
 */
package com.talvatia.cosdraw;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;

import de.greenrobot.event.EventBus;

public class SaveActivity extends Activity implements View.OnClickListener {

    private ImageView delt;
    private EditText textFilename;
    private ImageView img;
    private Button save;
    private Button share;
    private TextView title;
    private TextView local;
    private TextView school;
    private TextView info;
    /**
     * Set again in initView from the user's location each time the screen opens, then changed by
     * the two destination buttons.
     */
    public static boolean savetolocal = true;
    /**
     * Stays null until the first successful save. Being static, it keeps the last title across
     * launches.
     */
    public static String filename = null;
    public static boolean needshare =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_save);
        initView();
        islogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void islogin(){
        chageLoginState();
    }
    private void chageLoginState(){
        // The share button and the local option show only when MainFun.loadtype is 0.
        share.setVisibility(MainFun.loadtype==0?View.VISIBLE:View.GONE);
        local.setVisibility(MainFun.loadtype==0?View.VISIBLE:View.GONE);
    }
    private void initView() {
        title=(TextView)findViewById(R.id.title);
        title.setText("保存并分享");
        info = (TextView) findViewById(R.id.top_info);
        info.setText("可将录制完毕的讲评保存到本机或云盘，也可直接分享到QQ、微信");
        local = (TextView) findViewById(R.id.save_local);
        school = (TextView) findViewById(R.id.save_school);
        textFilename = (EditText) findViewById(R.id.save_edit);
        img = (ImageView) findViewById(R.id.save_img);
        delt = (ImageView) findViewById(R.id.save_delt);
        save = (Button) findViewById(R.id.save_btn_save);
        share = (Button) findViewById(R.id.save_btn_share);
        local.setOnClickListener(this);
        school.setOnClickListener(this);
        delt.setOnClickListener(this);
        save.setOnClickListener(this);
        share.setOnClickListener(this);

        // A user with location 2 starts with the school server selected; no user, or any other
        // location, starts with local.
        if (WebCommonData.user != null && WebCommonData.user.location == 2) {
            changeSelection(school, true);
            savetolocal = false;
        }else {
            changeSelection(local, true);
            savetolocal = true;
        }
        // Reads MainFun.activity.mainview, so it needs a live drawing activity to hold the preview
        // bitmap.
        img.setImageBitmap(MainFun.activity.mainview.cacheBitmap);
        if (MainFun.filename != null && MainFun.filename.length() > 0) {
            textFilename.setText(MainFun.filename);
        } else {
            textFilename.setText("");
        }
    }

    public void back(View view){
        this.finish();
    }
    /**
     * 改变选中时背景以及字体颜色
     * @param view
     * @param selected
     */
    private void changeSelection(TextView view, boolean selected) {
        // A selected button gets white text on green; an unselected one gets the theme text colour
        // on light gray.
        view.setTextColor(selected ? Color.WHITE : getResources().getColor(R.color.text_color));
        view.setBackgroundColor(selected ? getResources().getColor(R.color.green) : Color.LTGRAY);
    }

    /**
     * 清空方式按钮选中
     */
    private void cleanSelection() {
        changeSelection(local, false);
        changeSelection(school, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_local:
                // Both destination buttons are cleared before one is highlighted, so only one ever
                // looks selected.
                cleanSelection();
                changeSelection(local, true);
                savetolocal = true;
                break;
            case R.id.save_school:
                cleanSelection();
                changeSelection(school, true);
                savetolocal = false;
                break;
            case R.id.save_delt:
                textFilename.setText("");
                break;
            case R.id.save_btn_save:
                needshare = false;
                doSave();
                break;
            case R.id.save_btn_share:
                needshare = true;
                doSave();
                break;
        }
    }
    @SuppressWarnings(value={"unused"})
    public void onEventMainThread(GetLoginSuccessEvent event) {
        if (event != null) {
            // Every event type except 0 rechecks the load type. The logout event posted by
            // MyInfoActivity uses type 0, so it is skipped here.
            if (event.type!=0)
                islogin();
        }
    }

    private void doSave(){
        String name=textFilename.getText().toString();
        // An empty title shows a toast and keeps the screen open. A non-empty one is stored and
        // returned with RESULT_OK and no data intent.
        if (name.length()>0) {
            filename=name;
            setResult(Activity.RESULT_OK,null);
            finish();
        }
        else{
            Toast.makeText(getApplicationContext(),"请输入标题！",Toast.LENGTH_SHORT).show();
        }

    }

}
