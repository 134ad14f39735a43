/*
 * Shows the user's remote "ecx" files in a grid and returns the one tapped as a Resource under
 * "resource". The activity registers with EventBus in onCreate and unregisters in onDestroy. The
 * load callback does not touch views: it posts a success or error event tagged with the page
 * field, and the main-thread handlers update the grid and the status text only for events carrying
 * that same tag.
 */
package com.talvatia.cosdraw.tuisong.dayianswer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.ErrFileListEvent;
import com.talvatia.cosdraw.eventbus.GetUrlFileListEvent;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.response.UrlFilelistResponse;
import com.talvatia.cosdraw.tuisong.dayianswer.adapter.YunPanAdapter;
import com.talvatia.cosdraw.tuisong.entity.Resource;

import de.greenrobot.event.EventBus;

import java.util.List;

public class YunPanFileActivity extends Activity {

    private GridView gridView;
    private TextView title;// 标题
    /**
     * Set only when a list arrives; the click handler indexes it by grid position, and that
     * position always comes from the adapter built on the same list.
     */
    private List<ItemInfo> lists;
    /**
     * Used as a tag, not a page number: each event posted here carries it, and the handlers ignore
     * events whose page differs.
     */
    private int page = 10;
    private YunPanAdapter adapter;
    private TextView tvLoadingInfo;
    public static final String loading = "正在加载数据......";
    public static final String nofiles = "当前位置下没有文件";
    public static final String nologin = "您还没有登录...";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_yunpanfile);
        initView();
        initData();
        title.setText("课件选择");
    }

    public void back(View view) {
        finish();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        gridView = (GridView) findViewById(R.id.gridview);
    }

    private void initData() {

        tvLoadingInfo = (TextView) findViewById(R.id.view_myinfo_tv);
        // The loading text stays visible until one of the event handlers hides it or replaces it.
        tvLoadingInfo.setText(loading);

        WebCommonData.loadUrlFilelist("ecx", new WebCommonData.RemoteFileListCallback() {
            @Override
            public void callback(Object obj) {
                UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                // A null response, data or list is reported as an error, so the handlers never
                // receive a null list from this callback.
                if (rsp == null || rsp.data == null || rsp.data.list == null) {
                    EventBus.getDefault().post(new ErrFileListEvent(page));
                } else {
                    EventBus.getDefault().post(new GetUrlFileListEvent(rsp.data.list, page));
                }
            }
        });//获取课件

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK,
                        new Intent().putExtra("resource", itemInfo2Resource(lists
                                .get(position))));
                YunPanFileActivity.this.finish();
            }
        });
    }

    private Resource itemInfo2Resource(ItemInfo itemInfo) {
        Resource resource = new Resource();
        resource.setId(itemInfo.id);
        resource.setName(itemInfo.name);
        resource.setPath(itemInfo.path);
        resource.setShowname(itemInfo.showname);
        if (null != itemInfo.size) {
            // Size is parsed only when present; a value that is not a number would throw
            // NumberFormatException here.
            resource.setSize(Long.parseLong(itemInfo.size));
        }
        resource.setSuffix(itemInfo.suffix);
        return resource;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GetUrlFileListEvent event) {
        if (event != null && event.list != null && event.list.size() >= 0) {
            // Replacing lists and the adapter together keeps grid positions matching list indexes
            // for the click handler.
            if (event.page == page) {
                lists = event.list;
                adapter = new YunPanAdapter(this, event.list);
                gridView.setAdapter(adapter);
                // An empty list keeps the status text visible with the "no files" message, and any
                // other size hides it.
                setdlgTextView(event.list.size(), nofiles);
            }
        }
    }

    public void onEventMainThread(ErrFileListEvent event) {
        if (event.page == page) {
            setdlgTextView(0, "操作错误！");
        }
    }

    /**
     * A sum of 0 shows the given message; any other count hides the status text. For example, an
     * error event passes 0, so its message is shown.
     */
    private void setdlgTextView(int sum, String string) {
        if (sum == 0) {
            tvLoadingInfo.setVisibility(View.VISIBLE);
            tvLoadingInfo.setText(string);
        } else {
            tvLoadingInfo.setVisibility(View.GONE);
        }
    }

}
