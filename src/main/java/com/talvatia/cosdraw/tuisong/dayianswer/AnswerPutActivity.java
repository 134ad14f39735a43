/*
 * Collects text plus attached pictures and extra items from the user and submits them as one of
 * seven question or answer actions, chosen by the ASKType passed in the "type" extra. initData
 * reads the launching intent once, fills the editor and, for the two edit types, preloads existing
 * resources into picView. enter then reads the editor and picView again and routes the result to
 * the matching Utils call. Depending on the type, that call needs the "dayi", "dayianswer" or
 * "courseid" extra to have been supplied.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.tuisong.common.Id2Name;
import com.talvatia.cosdraw.tuisong.common.Value2Name;
import com.talvatia.cosdraw.tuisong.dayianswer.api.Dayi;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiAnswer;
import com.talvatia.cosdraw.tuisong.dayianswer.api.DayiResource;
import com.talvatia.cosdraw.tuisong.dayianswer.view.MySelectPictureView;
import com.talvatia.cosdraw.tuisong.dlg.Utils;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import java.util.ArrayList;
import java.util.List;

public class AnswerPutActivity extends Activity {

    private TextView title;//标题
    private TextView text_sure;//确定

    private EditText contentEt;
    private MySelectPictureView picView;

    private String content;

    /**
     * Read from the "imgs" extra; enter builds its picture list from picView instead.
     */
    private List<String> imgs;

    /**
     * Selects both the title shown and the Utils call made in enter; null from the intent becomes
     * NEWANS.
     */
    private ASKType type;

    /**
     * Question passed in; BUCHONGANS, NEWQUE and EDITANS read its id in enter.
     */
    private Dayi dayi;

    /**
     * Answer passed in; EDITQUE, BUCHONGQUE and ZHUIJIAANS read its dayi id and answer id from it,
     * and the last two also read its order.
     */
    private DayiAnswer dayiAnswer;
    private String courseid;

    enum ASKType {
        NEWANS,BUCHONGANS,ZHUIJIAANS,NEWQUE,EDITANS,EDITQUE,BUCHONGQUE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_putanswer);
        initView();
        text_sure.setText("发表");
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        text_sure = (TextView) findViewById(R.id.text_course_news);

        contentEt = (EditText) findViewById(R.id.ask_content);
        picView = (MySelectPictureView) findViewById(R.id.ask_picview);
        // picView is given this activity, and onActivityResult passes results back to it.
        picView.setActivity(this);
    }

    private void initData() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        type = (ASKType) intent.getSerializableExtra("type");
        imgs = intent.getStringArrayListExtra("imgs");
        dayi = (Dayi) intent.getSerializableExtra("dayi");
        dayiAnswer = (DayiAnswer) intent.getSerializableExtra("dayianswer");
        courseid = intent.getStringExtra("courseid");

        // A missing "content" extra leaves content null, and the editor starts empty.
        contentEt.setText(content);
        picView.setVideoVisibility();
        if(type==null){
            type = ASKType.NEWANS;
        }
        switch (type) {
            case NEWANS:
                title.setText("我要提问");
                break;
            case BUCHONGANS:
                title.setText("补充提问");
                break;
            case NEWQUE:
                title.setText("我来回答");
                break;
            // Only the two edit types load existing image and ecx resources, so the user edits the
            // current attachments instead of starting from none.
            case EDITQUE://修改答案
                ArrayList<Resource> imglist = (ArrayList<Resource>) intent.getSerializableExtra("imglist");
                ArrayList<Resource> videolist = (ArrayList<Resource>) intent.getSerializableExtra("videolist");
                picView.setResources(imglist);
                picView.setEcxLists(videolist);
                title.setText("修改答案");
                break;
            case EDITANS:

                imglist = (ArrayList<Resource>) intent.getSerializableExtra("imglist");
                videolist = (ArrayList<Resource>) intent.getSerializableExtra("videolist");

                picView.setResources(imglist);
                picView.setEcxLists(videolist);

                title.setText("修改问题");
                break;
            case BUCHONGQUE:
                title.setText("补充回答");
                break;
            case ZHUIJIAANS:
                title.setText("追加提问");
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new question with fixed zero ids and values and an answertype of 2; only NEWANS
     * uses it, before setting name and lists.
     */
    private Dayi course2Dayi() {
        Dayi dayi = new Dayi();
        dayi.setGrade(new Id2Name("0", "0"));
        dayi.setSubject(new Id2Name("0", "0"));
        dayi.setAnswertime(new Value2Name(0, "0"));
        dayi.setAnswertype(new Value2Name(2, "2"));
        dayi.setType(new Value2Name(0, "0"));
        return dayi;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that results of screens launched for picView reach it; without this, picked
        // items would never appear.
        picView.onActivityResult(requestCode, resultCode, data);
    }

    public void back(View view) {
        finish();
    }

    public void enter(View view) {
        content = contentEt.getText().toString();

        // Read again at submit time, so what is sent reflects the user's edits and not the lists
        // preloaded in initData.
        ArrayList<Resource> lists = picView.getLists();
        List<Resource> ecxlist = picView.getEcxLists();

        List<DayiResource> imglist = Utils.getImgList(lists);

        if (type == ASKType.NEWANS) {//新建提问

            // A new question needs text; pictures alone are not enough, and nothing is sent when
            // the text is empty.
            if(content.length()<1){
                Toast.makeText(this,"请输入问题描述",Toast.LENGTH_SHORT).show();
            }else{
                Dayi dayi = course2Dayi();
                dayi.setName(content);
                // The typed text becomes the question's name, and its content is left as an empty
                // string.
                dayi.setContent("");
                dayi.setImglist(imglist);
                dayi.setEcxlist(ecxlist);
                Utils.createDayi(this, courseid, dayi);
            }
        } else {
            // Every other type accepts any one of text, pictures or ecx items; if all three are
            // empty the tap does nothing and shows no message.
            if (content.length() > 0 || lists.size() > 0 || ecxlist.size() > 0) {
                switch (type) {
                    case BUCHONGANS:
                        Utils.buchongTiwen(this, dayi.getId(), content, imglist, ecxlist);
                        break;
                    case NEWQUE://回答问题
                        DayiAnswer answer = new DayiAnswer();
                        answer.setMyorder(0);
                        answer.setType(new Value2Name(0, "0"));
                        answer.setImglist(imglist);
                        answer.setEcxlist(ecxlist);
                        answer.setDayiid(dayi.getId());
                        answer.setAnswer(content);
                        Utils.createDayiAnswer(this, courseid, answer);
                        break;
                    case EDITQUE:
                        Utils.xiugaiAnswer(this, dayiAnswer.getDayiid(), dayiAnswer.getDayianswerid()
                                , content, imglist, ecxlist);
                        break;
                    case EDITANS:
                        Utils.xiugaiWenti(this, dayi.getId(), content, imglist, ecxlist);
                        break;
                    case BUCHONGQUE:
                        Utils.buchongAnswer(this, dayiAnswer.getDayiid(), dayiAnswer.getDayianswerid(),
                                dayiAnswer.getMyorder(), content, imglist, ecxlist);
                        break;
                    case ZHUIJIAANS:
                        Utils.zhuijiaTiwen(this, dayiAnswer.getDayiid(), dayiAnswer.getDayianswerid(),
                                dayiAnswer.getMyorder(), content, imglist, ecxlist);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
