/*
 * Shows one grid of file items, chosen by two string arguments, and lets the user open, share,
 * push, upload or delete a selection. The items are either read from local storage or fetched from
 * the server. onCreate registers on the default EventBus and reads the arguments, then
 * onCreateView maps them to a page number in initPage and starts loading in initData. Loading
 * never fills the grid directly: results are posted as GetUrlFileListEvent or ErrFileListEvent,
 * and the matching onEventMainThread handler swaps in a new YunAdapter on the main thread. The
 * page number is the shared key that handlers use to decide whether an event concerns this grid,
 * and uploads also move through events, from process 0 to 1 or -1.
 */
package com.talvatia.cosdraw.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.MyApplication;
import com.talvatia.cosdraw.R;
import com.talvatia.cosdraw.SaveActivity;
import com.talvatia.cosdraw.adapter.YunAdapter;
import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.dlg.CustomDialog;
import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.DeleteFileEvent;
import com.talvatia.cosdraw.eventbus.ErrFileListEvent;
import com.talvatia.cosdraw.eventbus.GetCheckBoxEvent;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;
import com.talvatia.cosdraw.eventbus.GetUrlFileListEvent;
import com.talvatia.cosdraw.eventbus.OpenFileEvent;
import com.talvatia.cosdraw.eventbus.ShareFileEvent;
import com.talvatia.cosdraw.eventbus.ShowMessageEvent;
import com.talvatia.cosdraw.eventbus.UploadFileEvent;
import com.talvatia.cosdraw.model.ItemInfo;
import com.talvatia.cosdraw.response.UrlFilelistResponse;
import com.talvatia.cosdraw.tuisong.PushActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Create instances through newInstance: onCreateView calls methods on both argument strings in
 * initPage, so both must be set before the view is built.
 */
public class ItemListComponet extends Fragment implements View.OnClickListener {
    private GridView gridView;
    private YunAdapter adapter;
    /**
     * Backing list for the local pages. initData replaces it with the files read from storage,
     * while the remote pages leave it empty and show their results only through the adapter.
     */
    private ArrayList<ItemInfo> lists;
    private TextView tvLoadingInfo;
    /**
     * Label texts: loading is shown on an empty remote grid, nofiles on an empty result, and
     * nologin on remote pages when the user is logged out.
     */
    public final static String loading="正在加载数据......";
    public final static String nofiles="当前位置下没有文件";
    public final static String nologin="您还没有登录...";
    public final static String typeRecently="recently";
    public final static String typeShowAll="all";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARGUMENT = "argument";
    public static final String ARGUMENT2 = "argument2";
    /**
     * fileTypeAndLocation selects the local or remote source. A showtype equal to typeRecently
     * selects the odd, recent page; any other value selects the even, full page.
     */
    private String fileTypeAndLocation,showtype;
    private RelativeLayout checkbox;
    private Button open,share,del,push,upload;
    /**
     * Page codes: 1, 2 and 5 to 8 are server lists and 3 and 4 are local. Odd codes are
     * recent-only. The value stays 0 until initPage runs.
     */
    private int page=0;
    /**
     * Thirty days in milliseconds: 30×24×3600×1000 = 2,592,000,000, which is above the int maximum
     * of 2,147,483,647. The L suffix keeps the product in long arithmetic. The field is not final,
     * so assigning it changes the window for every later getRecentItems call.
     */
    public static long RECENT_TIME=30L*24*3600*1000;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myinfo_yun, null);
        checkbox=(RelativeLayout)view.findViewById(R.id.checkbox);
        gridView = (GridView) view.findViewById(R.id.gridview);
        open=(Button)view.findViewById(R.id.dlg_info_open);
        share=(Button)view.findViewById(R.id.dlg_info_share);
        del=(Button)view.findViewById(R.id.dlg_info_del);
        push=(Button)view.findViewById(R.id.dlg_info_push);
        upload=(Button)view.findViewById(R.id.dlg_info_upload);
        tvLoadingInfo=(TextView)view.findViewById(R.id.view_myinfo_tv);
        tvLoadingInfo.setText(loading);
        open.setOnClickListener(this);
        share.setOnClickListener(this);
        del.setOnClickListener(this);
        // Starts empty, so a remote page shows an empty grid until its list event arrives.
        lists=new ArrayList<ItemInfo>();
        // initPage must run first because initData switches on page. Both must run before the
        // adapter is built, since they set page and, for local pages, lists.
        initPage();
        initData();
        // For local pages, initData has already replaced lists with the files read from storage;
        // the recent page shows only the recent ones.
        adapter = new YunAdapter(getActivity(), page, page==3 ? getRecentItems(lists) : lists);
        gridView.setAdapter(adapter);
        // An empty local grid shows nofiles at once because its data is already read. An empty
        // remote grid shows loading because its data comes later by event.
        if(page==3||page==4) {
            setdlgTextView(adapter.getLists().size(),nofiles);
        }else{
            setdlgTextView(lists.size(),loading);
        }
        // Same rules as updateLoginStatus. When logged out, remote pages replace the label with
        // nologin because initData fetched nothing for them.
        if(WebCommonData.user.islogin){
            if(page==3||page==4) {
                upload.setVisibility(View.VISIBLE);
            }
        }else{
            if(page==3||page==4) {
                upload.setVisibility(View.INVISIBLE);
            }else{
                tvLoadingInfo.setVisibility(View.VISIBLE);
                tvLoadingInfo.setText(nologin);
            }
        }
        return view;
    }
    /**
     * Assigns the page from the two arguments, testing the substring match first and then the
     * exact match; anything else falls through to the local pages. For example, showtype "all"
     * with a location that matches neither literal gives page 4. Push gets its click listener only
     * in the remote branches and upload only in the local branch, while open, share and delete are
     * wired for every page in onCreateView.
     */
    private void initPage(){
        if(fileTypeAndLocation.indexOf("教案")>=0){
            if(showtype.equals(typeRecently)) {
                page = 1;
            }else{
                page = 2;
            }
            push.setVisibility(View.VISIBLE);
            push.setOnClickListener(this);
            upload.setVisibility(View.GONE);
        }else
        if(fileTypeAndLocation.equals("云端")){
            if(showtype.equals(typeRecently)) {
                page = 5;
            }else{
                page = 6;
            }
            push.setVisibility(View.VISIBLE);
            push.setOnClickListener(this);
            upload.setVisibility(View.GONE);
        }else
        if(fileTypeAndLocation.equals("云端")){
            if(showtype.equals(typeRecently)) {
                page = 7;
            }else{
                page = 8;
            }
            push.setVisibility(View.VISIBLE);
            push.setOnClickListener(this);
            upload.setVisibility(View.GONE);
        }else{
            if(showtype.equals(typeRecently)) {
                page = 3;
            }else{
                page = 4;
            }
            upload.setOnClickListener(this);
            if(WebCommonData.user.islogin) {
                upload.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE keeps the button's layout space, unlike GONE, so the bar does not
                // shift when the login state changes.
                upload.setVisibility(View.INVISIBLE);
            }
            push.setVisibility(View.GONE);
        }
    }

    /**
     * A count of 0 shows info; any other count hides the label and ignores info. This is why a
     * successful upload can pass 1 and null just to hide it.
     */
    private void setdlgTextView(int count,String info){
        if(count==0){
            tvLoadingInfo.setVisibility(View.VISIBLE);
            tvLoadingInfo.setText(info);
        }else{
            tvLoadingInfo.setVisibility(View.GONE);
        }
    }
    /**
     * On remote pages a logged-in state leaves the label alone; setdlgTextView in the login
     * handler and the list events decide what it shows.
     */
    private void updateLoginStatus(){
        if(WebCommonData.user.islogin){
            if(page==3||page==4) {
                upload.setVisibility(View.VISIBLE);
            }
        }else{
            if(page==3||page==4) {
                upload.setVisibility(View.INVISIBLE);
            }else{
                tvLoadingInfo.setVisibility(View.VISIBLE);
                tvLoadingInfo.setText(nologin);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens here, before onCreateView, so events posted by initData for local
        // pages already reach this instance. After onDestroy unregisters, events from background
        // callbacks that finish later no longer reach it.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and initPage would then call indexOf on null.
        if (bundle != null) {
            fileTypeAndLocation = bundle.getString(ARGUMENT);
            showtype=bundle.getString(ARGUMENT2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 按页面类型加载文件列表：1、2、5~8为网络文件，3、4为本地文件；奇数页只取最近的文件
     */
    private void initData(){
        // Remote cases call loadUrlFilelist only when logged in; otherwise nothing is posted and
        // the label keeps nologin. Pages 1 and 2 pass null and pages 5 to 8 pass "ecx". The
        // callbacks post events instead of touching views, because the handlers run on the main
        // thread.
        switch (page) {
            case 1:
                if (WebCommonData.user.islogin) {
                    WebCommonData.loadUrlFilelist(null, new WebCommonData.RemoteFileListCallback() {
                        @Override
                        public void callback(Object obj) {
                            // A null response, data or list becomes an ErrFileListEvent. Recent
                            // pages filter with getRecentItems before posting.
                            UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                            if (rsp != null && rsp.data != null && rsp.data.list != null) {
                                EventBus.getDefault().post(new GetUrlFileListEvent(getRecentItems(rsp.data.list), page));
                            } else {
                                EventBus.getDefault().post(new ErrFileListEvent(page));
                            }
                        }
                    });
                }
                break;
            case 2:
                if (WebCommonData.user.islogin) {
                    WebCommonData.loadUrlFilelist(null, new WebCommonData.RemoteFileListCallback() {
                        @Override
                        public void callback(Object obj) {
                            UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                            if (rsp != null && rsp.data != null && rsp.data.list != null) {
                                EventBus.getDefault().post(new GetUrlFileListEvent(rsp.data.list, page));
                            } else {
                                EventBus.getDefault().post(new ErrFileListEvent(page));
                            }
                        }
                    });
                }
                break;
            case 3:
                // The local read is synchronous. On an empty result the ErrFileListEvent first
                // puts the error text on the label, then onCreateView's setdlgTextView call
                // replaces it with nofiles because the count is 0.
                lists =WebCommonData.getLocalFiles(getActivity());
                if(lists.size()>0){
                    // Only the filtered items are posted; lists keeps every local file. A nonempty
                    // folder with no recent files therefore posts an empty list, and the handler
                    // shows nofiles.
                    EventBus.getDefault().post(new GetUrlFileListEvent(getRecentItems(lists), page));
                }else{
                    EventBus.getDefault().post(new ErrFileListEvent(page));
                }
                break;
            case 4:
                lists =WebCommonData.getLocalFiles(getActivity());
                if(lists.size()>0){
                    EventBus.getDefault().post(new GetUrlFileListEvent(lists, page));
                }else{
                    EventBus.getDefault().post(new ErrFileListEvent(page));
                }
                break;
            case 5://5,ecx_recently
                if (WebCommonData.user.islogin) {
                    WebCommonData.loadUrlFilelist("ecx", new WebCommonData.RemoteFileListCallback() {
                        @Override
                        public void callback(Object obj) {
                            UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                            if (rsp != null && rsp.data != null && rsp.data.list != null) {
                                EventBus.getDefault().post(new GetUrlFileListEvent(getRecentItems(rsp.data.list), page));
                            } else {
                                EventBus.getDefault().post(new ErrFileListEvent(page));
                            }
                        }
                    });
                }
                break;
            case 6://6,ecx_all
                if (WebCommonData.user.islogin) {
                    WebCommonData.loadUrlFilelist("ecx", new WebCommonData.RemoteFileListCallback() {
                        @Override
                        public void callback(Object obj) {
                            UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                            if (rsp != null && rsp.data != null && rsp.data.list != null) {
                                EventBus.getDefault().post(new GetUrlFileListEvent(rsp.data.list, page));
                            } else {
                                EventBus.getDefault().post(new ErrFileListEvent(page));
                            }
                        }
                    });
                }
                break;
            case 7://7,ecx_recently
                if (WebCommonData.user.islogin) {
                    WebCommonData.loadUrlFilelist("ecx", new WebCommonData.RemoteFileListCallback() {
                        @Override
                        public void callback(Object obj) {
                            UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                            if (rsp != null && rsp.data != null && rsp.data.list != null) {
                                EventBus.getDefault().post(new GetUrlFileListEvent(getRecentItems(rsp.data.list), page));
                            } else {
                                EventBus.getDefault().post(new ErrFileListEvent(page));
                            }
                        }
                    });
                }
                break;
            case 8://8,ecx_all
                if (WebCommonData.user.islogin) {
                    WebCommonData.loadUrlFilelist("ecx", new WebCommonData.RemoteFileListCallback() {
                        @Override
                        public void callback(Object obj) {
                            UrlFilelistResponse rsp = (UrlFilelistResponse) obj;
                            if (rsp != null && rsp.data != null && rsp.data.list != null) {
                                EventBus.getDefault().post(new GetUrlFileListEvent(rsp.data.list, page));
                            } else {
                                EventBus.getDefault().post(new ErrFileListEvent(page));
                            }
                        }
                    });
                }
                break;
        }
    }


    /**
     * Collects, in input order, at most 24 items published less than RECENT_TIME before now. Items
     * with a null pubtime, a pubtime of 10 characters or fewer, or an unparseable pubtime are
     * skipped. The first parseable item that is too old, or that arrives after 24 items are taken,
     * ends the scan, so later items are never examined. For example, items aged 2, 40 and 1 days
     * return only the first one.
     */
    public static List<ItemInfo> getRecentItems(List<ItemInfo> inList) {
        List<ItemInfo> list = new ArrayList<ItemInfo>();
        int max=0;
        long cur = new Date().getTime();
        for (ItemInfo info : inList) {
            // parse reads from the start of the text. A pubtime holding only the 10-character date
            // part is rejected earlier by the length check, and the time part is read in the
            // device's default time zone.
            SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if(info.pubtime!=null&& info.pubtime.length()>10) {
                    long pass = cur - formatter.parse(info.pubtime).getTime();
                    if (pass < RECENT_TIME && max< 24 ) {
                        list.add(info);
                        max++;
                    }else{
                        break;
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return list;
    }
    /**
     * 1 shows the multi-select bar, 2 hides it, and other values change nothing.
     */
    private void setCheckBoxState(int state){
        switch (state){
            case 1:
                checkbox.setVisibility(View.VISIBLE);
                break;
            case 2:
                checkbox.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * mode becomes fileTypeAndLocation and mode2 becomes showtype once onCreate reads the bundle.
     */
    public static ItemListComponet newInstance(String mode ,String mode2) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT, mode);
        bundle.putString(ARGUMENT2, mode2);
        ItemListComponet fragment = new ItemListComponet();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Open, share, push and upload need exactly one selected item; delete accepts one or more.
        switch (v.getId()){
            case R.id.dlg_info_open:
                if(adapter.getSelectModel().size()==1) {
                    ItemInfo selitem = adapter.getSelectModel().get(0);
                    // On server pages 1 and 2, a document whose convertstatus is not "2" is
                    // refused with a toast; other pages open any item. After posting, open and
                    // share finish the host activity.
                    if(page==1||page==2){
                        if(MainFun.isDocFile(selitem.suffix) && !"2".equals(selitem.convertstatus)){
                            Toast.makeText(getActivity(),"文件还没有转换完成，请稍后再试。",Toast.LENGTH_SHORT).show();
                        }else{
                            EventBus.getDefault().post(new OpenFileEvent(selitem, page));
                            getActivity().finish();
                        }
                    }else{
                        EventBus.getDefault().post(new OpenFileEvent(selitem, page));
                        getActivity().finish();
                    }
                }else{
                    Toast.makeText(getActivity(),"请选择一个文件",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dlg_info_share:
                if(adapter.getSelectModel().size()==1) {
                    ItemInfo selitem = adapter.getSelectModel().get(0);
                    EventBus.getDefault().post(new ShareFileEvent(selitem,page));
                    getActivity().finish();
                }else{
                    Toast.makeText(getActivity(),"请选择一个文件",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dlg_info_push:
                if(adapter.getSelectModel().size()==1) {
                    ItemInfo selitem = adapter.getSelectModel().get(0);
                    Intent intent=new Intent(getActivity(), PushActivity.class);
                    Bundle bundle=new Bundle();
                    // The whole item travels as a Serializable extra under the key "PUSH".
                    bundle.putSerializable("PUSH",selitem);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"请选择一个文件",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dlg_info_upload:
                if(adapter.getSelectModel().size()==1) {
                    doUpload();
                }else{
                    Toast.makeText(getActivity(),"请选择一个文件",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dlg_info_del:
                doDelete();
                // show does not block, so the bar hides as soon as the dialog appears, whether the
                // user later confirms or cancels.
                setCheckBoxState(2);
                break;
        }
    }
    /**
     * Posts process 0 tagged with this page. This fragment receives the event itself in
     * onEventMainThread(UploadFileEvent) and starts the upload thread there.
     */
    private void doUpload(){
        if(page>=0){
            ItemInfo selitem = adapter.getSelectModel().get(0);
            EventBus.getDefault().post(new UploadFileEvent(selitem,page,0));
        }
    }
    private void doDelete(){
        //判断如果有选中文件
        if(adapter.getSelectModel().size()>0){
            // Collects the selected names, separated by two spaces, for the confirmation message.
            StringBuilder sb=new StringBuilder();
            for(ItemInfo info:adapter.getSelectModel()){
                sb.append(info.name+"  ");
            }
            CustomDialog dialog = new CustomDialog.Builder(getActivity())
                    .setTitle("删除文件")
                    .setMessage("确定要删除选择的文件："+sb.toString())
                    .setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Local pages delete the file and its thumbnail at the path from
                            // getImagePath. Missing paths and directories are skipped, and the
                            // delete results are not checked.
                            if (page == 3 || page == 4) {
                                for (ItemInfo info : adapter.getSelectModel()) {
                                    File f = new File(info.path);
                                    if (f.exists() && !f.isDirectory()) {
                                        f.delete();
                                        //删除缩略图
                                        File imgfile=new File(WebCommonData.getImagePath(f.getPath()));
                                        if (imgfile.exists() && !imgfile.isDirectory()) {
                                            imgfile.delete();
                                        }
                                    }
                                }
                            } else {
                                // The selection is captured before the thread starts. Each id is
                                // wrapped in single quotes and joined by commas, so ids a and b
                                // give ids:['a','b'] in the request body. The response of doPost
                                // is not read.
                                final ArrayList<ItemInfo> list = adapter.getSelectModel();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String ids = "";
                                        for (ItemInfo info : list) {
                                            if (ids.length() > 0) {
                                                ids += ",";
                                            }
                                            ids += "'" + info.id + "'";
                                        }

                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("json", "{action:'doMySysAction',operation:'del',dest:'Resource',type:'',parameter:{ids:[" + ids + "]}}");
                                        WebCommonData.doPost(WebCommonData.user.url + "DoAction.action", map, false);
                                    }
                                }).start();
                            }
                            // Posted right after the deletion starts, so the grid drops the items
                            // without waiting for the server request to finish.
                            EventBus.getDefault().post(new DeleteFileEvent(adapter.getSelectModel(),page));
                        }
                    })
                    .setNegativeButton(" 取 消 ", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create(null);
            dialog.show();
        }else{
            Toast.makeText(getActivity(),"请选择一个文件！",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从列表中移除已删除的文件
     */
    public void onEventMainThread(DeleteFileEvent event){
        // (page+1)/2 pairs the recent and full page of each source: 1 and 2 give 1, 3 and 4 give
        // 2, 5 and 6 give 3, 7 and 8 give 4. Deleting on page 3 therefore also removes the items
        // from page 4. Items are matched by id, and deleted items that are not in this adapter are
        // ignored.
        if(event!=null && (event.page+1)/2==(page+1)/2){
            ArrayList<ItemInfo> removeList=new ArrayList<ItemInfo>();
            for (ItemInfo delinfo:event.list){
                for (ItemInfo info:adapter.getLists()){
                    if(info.id.equals(delinfo.id)){
                        removeList.add(info);
                        break;
                    }
                }
            }
            adapter.remove(removeList);
        }
    }
    /**
     * 设置多选框的显示状态
     * type为1显示，为2隐藏
     */
    public void onEventMainThread(GetCheckBoxEvent event){
        if(event!=null && event.page==page){
            setCheckBoxState(event.type);
        }
    }

    /**
     * 登录成功，更新列表
     */
    public void onEventMainThread(GetLoginSuccessEvent event){
        // Both branches do the same work. The label is set from the current adapter's count before
        // new data arrives, so an empty remote grid shows loading until the list event replaces
        // the adapter.
        if(event!=null){
            if(event.type>0){
                initData();
                setdlgTextView(adapter.getLists().size(),page==3||page==4 ? nofiles : loading);
            }else{
                initData();
                setdlgTextView(adapter.getLists().size(),page==3||page==4 ? nofiles : loading);
            }
            updateLoginStatus();
        }
    }

    public void onEventMainThread(GetUrlFileListEvent event){
        // Each arriving list replaces the adapter, which drops any previous selection. An empty
        // list shows nofiles, and the multi-select bar is hidden.
        if(event!=null && event.list!=null && event.list.size()>=0 && event.page == page) {
            adapter = new YunAdapter(getActivity(), page,event.list);
            gridView.setAdapter(adapter);
            setdlgTextView(event.list.size(), nofiles);
            setCheckBoxState(2);
        }
    }

    public void onEventMainThread(ErrFileListEvent event){
        if(event.page == page){
            // Shows the error text whatever the grid currently holds.
            setdlgTextView(0,"操作错误！");
        }
    }
    public void onEventMainThread(ShowMessageEvent event){
        // idx plays the role of the page number here.
        if(event.idx==page){
            setdlgTextView(0,event.info);
        }
    }
    public void onEventMainThread(UploadFileEvent event){
        if(event.page == page) {
            // process 0 starts an upload, 1 reports success and a negative value reports failure.
            // The thread posts the result back, and this same method receives it on the main
            // thread.
            if (event.process == 0) {
                setdlgTextView(0,"正在准备上传文件......");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String tmppath = MainFun.getTmpFileName();
                        Bitmap bitmap = MyApplication.noimg;
                        MainFun.shareName = event.item.name;
                        SaveActivity.needshare = false;
                        if (event.item.imgpath != null && event.item.imgpath.toLowerCase().indexOf("http:") == 0) {
                            bitmap = WebCommonData.getThubImg(WebCommonData.getUrlBitmap(event.item.imgpath));
                        } else if (event.item.imgpath != null && event.item.imgpath.toLowerCase().indexOf("file:") == 0) {
                            bitmap = WebCommonData.getThubImg(BitmapFactory.decodeFile(event.item.imgpath.substring(7)));
                        }
                        MainFun.saveBitmap2File(bitmap, tmppath);
                        // The shared MainFun.fileitem is cleared for the duration of UploadEcxFile
                        // and restored afterwards, so other code sees the previous item again once
                        // the upload returns.
                        ItemInfo tmpitem = MainFun.fileitem;
                        MainFun.fileitem = null;
                        // Sends the thumbnail as base64 of the temporary file together with the
                        // raw file bytes. A null result counts as a failure.
                        JSONObject jsonObject = MainFun.UploadEcxFile(MainFun.encodeBase64File(tmppath), MainFun.getFileBytes(event.item.path), page);
                        MainFun.fileitem = tmpitem;
                        if (jsonObject != null) {
                            EventBus.getDefault().post(new UploadFileEvent(event.item, page, 1));
                        } else {
                            EventBus.getDefault().post(new UploadFileEvent(event.item, page, -1));
                        }
                    }
                }).start();
            } else if (event.process == 1) {
                // Hides the label and reloads the list so the uploaded file appears.
                setdlgTextView(1,null);
                initData();
            }else if(event.process<0){
                setdlgTextView(0,"上传失败！");
            }
        }else{
            // A success reported by another page makes pages 4 to 7 reload too, so their lists
            // pick up the new file.
            if(page==4||page==5||page==6||page==7){
                if (event.process == 1) {
                    initData();
                }
            }
        }
    }
}
