/*
 * Entry screen with two choices: go straight to MainActivity, or reset the shared recording state
 * in MainFun and open LoginActivity. Both choices finish this screen. The static instance lets
 * other code reach the screen while it is open. Permission requests start in onCreate, before the
 * buttons are wired.
 */
package com.talvatia.cosdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvatia.cosdraw.core.MainFun;
import com.talvatia.cosdraw.permission.PermissionUtil;

public class StartActivity extends Activity {
    private TextView start_enter;
    private TextView start_login;
    /**
     * Set in onCreate and cleared on the login path and the back key. goNextPage leaves it
     * pointing at the finished activity.
     */
    public static Activity instance = null;

    private void goNextPage() {
        Intent intent = new Intent(this, MainActivity.class);//启动mainactiviy
        startActivity(intent);
        this.finish();//销毁此activity
    }

    private void goLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        this.finish();
        instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_start);
        PermissionUtil.needALLPermission(this);
        start_enter=(TextView)findViewById(R.id.start_enter);
        start_login=(TextView)findViewById(R.id.start_login);

        start_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goNextPage();
            }
        });
        start_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before login, the load type is reset to 0 and the background image and callback
                // fields are cleared.
                MainFun.loadtype=0;
                MainFun.pubbkimg = null;
                MainFun.callbackurl = null;
                MainFun.callbacktoken = null;
                // Any open recording screen is finished and both references to it are dropped
                // before MainFun.newFile runs.
                if (MainActivity.instance!=null){//退出正在录制的内容
                    MainActivity.instance.finish();
                    MainActivity.instance=null;
                    MainFun.activity=null;
                    MainFun.newFile();
                }
                goLoginPage();
            }
        });


    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the whole process with System.exit(0) instead of returning to a previous
        // screen.
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
            this.finish();
            instance=null;
            System.exit(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
