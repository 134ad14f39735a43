/*
 * Builds the user's profile screen, with two list tabs and a third tab that launches another
 * installed app. The static isShowDoc flag, set before launch, picks the title, which server-info
 * block is visible and which tab opens first. Every tab change goes through setTabSelection: it
 * adds each list fragment to one container the first time it is chosen, and after that only hides
 * and shows them. Login state lives in WebCommonData.user. The exit button resets it and posts a
 * GetLoginSuccessEvent, which this activity's EventBus subscription turns back into
 * updateLoginStatus so that the login and logout controls swap.
 */
package com.talvatia.cosdraw;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatia.cosdraw.dlg.WebCommonData;
import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;
import com.talvatia.cosdraw.fragment.MyInfoShowEcxListFragment;
import com.talvatia.cosdraw.fragment.ShowItemListFragment;
import com.talvatia.cosdraw.model.LoginUserInfo;
import com.talvatia.cosdraw.tuisong.TuisongListActivity;
import com.talvatia.cosdraw.tuisong.dlg.CommonLog;
import com.talvatia.cosdraw.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoActivity extends FragmentActivity implements View.OnClickListener{
    /**
     * Index of the tab last passed to setTabSelection, or -1 before any tab is chosen. It is the
     * only value written to the saved instance state.
     */
    private int position=-1;
    /**
     * Read only in initView, so it must be set before the activity is created; changing it
     * afterwards has no effect on an open screen.
     */
    public static boolean isShowDoc=false;
    private CircleImageView head;
    private TextView login,yun,chPassword,exit;
    private LinearLayout ecxyunLayout,docyunLayout;
    private TextView ecxyuninfo1,ecxyuninfo2;
    private TextView docyuninfo1,docyuninfo2;
    private LinearLayout frameYunClass;
    private LinearLayout tabMyEcx,tabMyDoc,tabYunClass;
    /**
     * View id of the selected tab, which onClick uses to ignore repeat clicks. Being static, it
     * keeps its value from one instance of this activity to the next.
     */
    private static int currentid=0;
    private Fragment ecxlistFragment,doclistFragment;
    private TextView title;
    private FragmentManager fragmentManager;
    /**
     * Keys match tab indexes 0 and 1, and hideFragments walks exactly those two keys, so a new tab
     * needs a new key and a wider loop.
     */
    private Map<Integer,Fragment> fragmentmap;
    private FragmentTransaction transaction;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps onEventMainThread receiving login
        // events for the whole life of the screen.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_myinfo);
        initView();
        // Must run after initView, because it changes the visibility of the views that initView
        // looks up.
        updateLoginStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CommonLog log=new CommonLog();
        log.e(" onDestroy ");
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, when initView has already selected a default tab, so it
        // switches to the saved tab instead.
        position=savedInstanceState.getInt("position");
        setTabSelection(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("position",position);
    }

    public void back(View view) {
        this.finish();
    }

    public void showTuisong(View view) {
        // Both of these handlers open the same list activity and differ only in the TYPE extra.
        startActivity(new Intent(this, TuisongListActivity.class).putExtra(TuisongListActivity.TYPE, TuisongListActivity.TYPE_TUISONG));
    }

    public void showMyclass(View view) {
        startActivity(new Intent(this, TuisongListActivity.class).putExtra(TuisongListActivity.TYPE, TuisongListActivity.TYPE_MYCLASS));
    }
    private void initView() {
        title=(TextView)findViewById(R.id.title);
        if (!isShowDoc){
            title.setText("我的讲评");
        }else{
            title.setText("我的教案");
        }
        head=(CircleImageView)findViewById(R.id.myinfo_head);
        login=(TextView)findViewById(R.id.myinfo_login);
        yun=(TextView)findViewById(R.id.myinfo_yun);
        chPassword=(TextView)findViewById(R.id.myinfo_chPassword);
        exit=(TextView)findViewById(R.id.myinfo_exit);

        tabMyEcx=(LinearLayout)findViewById(R.id.myinfo_tab_ecx);
        tabMyDoc=(LinearLayout)findViewById(R.id.myinfo_tab_doc);
        tabYunClass=(LinearLayout)findViewById(R.id.myinfo_tab_yunclass);

        docyunLayout=(LinearLayout)findViewById(R.id.myinfo_layout_jiaoaninfo);
        ecxyunLayout=(LinearLayout)findViewById(R.id.myinfo_layout_weikeinfo);
        docyuninfo1=(TextView) findViewById(R.id.myinfo_layout_jiaoanurl1);
        ecxyuninfo1=(TextView)findViewById(R.id.myinfo_layout_weikeurl1);
        docyuninfo2=(TextView)findViewById(R.id.myinfo_layout_jiaoanurl2);
        ecxyuninfo2=(TextView)findViewById(R.id.myinfo_layout_weikeurl2);
        TextView infoView1,infoView2;
        // Only one of the two info blocks is shown, and the server text below is written into
        // whichever pair of views belongs to it.
        if (!MyInfoActivity.isShowDoc){
            ecxyunLayout.setVisibility(View.VISIBLE);
            docyunLayout.setVisibility(View.GONE);
            infoView1=ecxyuninfo1;
            infoView2=ecxyuninfo2;
        }
        else{
            ecxyunLayout.setVisibility(View.GONE);
            docyunLayout.setVisibility(View.VISIBLE);
            infoView1=docyuninfo1;
            infoView2=docyuninfo2;
        }

        // The school server is shown only when the user is logged in and the url contains neither
        // of the two fixed hosts. In every other case a fixed name and host are shown.
        if (WebCommonData.user.islogin &&
                (WebCommonData.user.url.indexOf("www.vendor-one.example")<0 &&
                WebCommonData.user.url.indexOf("www.vendor-two.example")<0
        )) {
            // Show only the host part of the school's server address
            String url = WebCommonData.user.url;
            int urlindex=url.indexOf("://");
            if (urlindex>0)
                url=url.substring(urlindex+3);
            int pos=url.indexOf("/");
            if (pos>0)
                url=url.substring(0,pos);

            infoView1.setText("学校云课堂");
            infoView2.setText(url);
        }else {
            infoView1.setText("示例学习网");
            infoView2.setText("www.vendor-two.example");
        }

        frameYunClass=(LinearLayout)findViewById(R.id.myinfo_layout_yunclass);


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyInfoActivity.this, LoginActivity.class);
                // The login screen is started for a result with request code 1.
                startActivityForResult(intent, 1);
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting type 0 passes the type > -1 check in onEventMainThread, which reruns
                // updateLoginStatus for the replaced user. SaveActivity skips type 0.
                WebCommonData.user = new LoginUserInfo();
                EventBus.getDefault().post(new GetLoginSuccessEvent(0));
            }
        });
        fragmentmap=new HashMap<>();
        fragmentManager=getSupportFragmentManager();
        if (position!=-1) {
            setTabSelection(position);
        }
        else {
            // When no tab is chosen yet, isShowDoc picks the starting tab, and currentid is set to
            // match so that clicking that tab again does nothing.
            if (!MyInfoActivity.isShowDoc){
                currentid=R.id.myinfo_tab_ecx;
                setTabSelection(0);
            }
            else {
                currentid = R.id.myinfo_tab_doc;
                setTabSelection(1);
            }
        }

        tabMyEcx.setOnClickListener(this);
        tabMyDoc.setOnClickListener(this);
        tabYunClass.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==currentid)
            return;
        switch (v.getId()){
            case R.id.myinfo_tab_ecx:
                currentid=R.id.myinfo_tab_ecx;
                setTabSelection(0);
                break;
            case R.id.myinfo_tab_doc:
                currentid=R.id.myinfo_tab_doc;
                setTabSelection(1);
                break;
            // This tab changes neither currentid nor the fragments; it only launches the other
            // app.
            case R.id.myinfo_tab_yunclass:
                openCLD("com.dayibao.webclient", this);
                break;
        }
    }

    /**
     * Looks up the named package and shows a toast if it is missing. Otherwise it starts that
     * package's first launcher activity with the user's url as an extra, and adds the school
     * account only when the two apps' signatures match.
     */
    public static void openCLD(String packageName, Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo pi = null;
        try
        {
            pi = packageManager.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Toast.makeText(context,"您还没有安装该应用",Toast.LENGTH_LONG).show();
            return;
        }
        if(pi==null){
            Toast.makeText(context, "您还没有安装该应用", Toast.LENGTH_LONG).show();
        }else {
            Intent resolveIntent = new Intent(
                    Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            List<ResolveInfo> apps = packageManager.queryIntentActivities(
                    resolveIntent, 0);

            // Only the first matching launcher activity is used. If the package has none, ri stays
            // null and nothing is started or shown.
            ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
            if (ri != null)
            {
                String className = ri.activityInfo.name;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                ComponentName cn = new ComponentName(packageName, className);

                intent.setComponent(cn);
                intent.putExtra("url", WebCommonData.user.url);
                // The account goes only to an app signed with this app's own key.
                if (packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
                    intent.putExtra("name",WebCommonData.schUserId);
                    intent.putExtra("password",WebCommonData.schPassWord);
                }
                context.startActivity(intent);
            }
        }
    }

    private void hideFragments(FragmentTransaction transaction)
    {
        // Hides whichever of the two tab fragments have been created; keys that are not yet in the
        // map are skipped.
        for (int i=0;i<2;i++){
            if (fragmentmap.get(i)!=null)
                transaction.hide(fragmentmap.get(i));
        }
    }
    /**
     * Hides every created tab, then adds the chosen fragment on first use or shows it again, all
     * in one committed transaction. Example: selecting 0, then 1, then 0 gives "add ecx", then
     * "hide ecx, add doc", then "hide both, show ecx". An index other than 0 or 1 only hides.
     */
    private void setTabSelection(int index){
        transaction=fragmentManager.beginTransaction();
        hideFragments(transaction);
        // position is updated before the switch, so it is saved even when the index matches no
        // case.
        this.position=index;
        switch (index){
            case 0:
                if (ecxlistFragment == null) {
                    ecxlistFragment = new MyInfoShowEcxListFragment();
                    fragmentmap.put(0, ecxlistFragment);
                    transaction.add(R.id.myinfo_fragment, ecxlistFragment);
                } else {
                    transaction.show(ecxlistFragment);
                }
                break;

            case 1:
                if(doclistFragment==null){
                    // The lesson-plan list gets its title from a string resource; the review list
                    // fragment takes no arguments.
                    doclistFragment=ShowItemListFragment.newInstance(this.getResources().getString(R.string.myinfo_doctitle));
                    fragmentmap.put(1,doclistFragment);
                    transaction.add(R.id.myinfo_fragment,doclistFragment);
                }else{
                    transaction.show(doclistFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void updateLoginStatus(){//处理退出选项
        // Logged-in users see the cloud and logout entries and never the login one; logged-out
        // users see only login.
        if(WebCommonData.user.islogin)
        {
            yun.setVisibility(View.VISIBLE);
            chPassword.setVisibility(View.VISIBLE);
            // QQ-login accounts never get the change-password entry.
            if (WebCommonData.user.isQQUser){
                chPassword.setVisibility(View.GONE);
            }
            if(WebCommonData.user.location==2)
            {
            }
            exit.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
        }else{
            login.setVisibility(View.VISIBLE);
            yun.setVisibility(View.GONE);
            chPassword.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }

    }
    @SuppressWarnings(value={"unused"})
    public void onEventMainThread(GetLoginSuccessEvent event) {
        if (event != null) {
            // Events with a negative type are ignored; any other type refreshes the login
            // controls.
            if (event.type>-1)
                updateLoginStatus();
        }
    }
}
