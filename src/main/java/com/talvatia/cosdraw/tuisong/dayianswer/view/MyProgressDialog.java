/*
 * Shows and hides one loading dialog through static methods, with a spinning image and a text
 * message. show builds a new dialog with the translucent theme and keeps it in a static field so
 * that close can cancel it later. A second show replaces that reference, so close cancels only the
 * latest dialog. The message goes through the static thismessage because the constructor sets it
 * before onCreate has found the text view, and onCreate then binds it.
 */
package com.talvatia.cosdraw.tuisong.dayianswer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvatia.cosdraw.R;

public class MyProgressDialog extends ProgressDialog {

    public MyProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    static TextView textView;
    static MyProgressDialog myProgressDialog;
    public static String thismessage;

    @SuppressLint("NewApi")
    public static void show(Context context, String message) {
        // The context must be an Activity for this cast to succeed, and only a null context skips
        // the dialog.
        Activity mActivity = (Activity) context;
        if (mActivity != null) {
            myProgressDialog = new MyProgressDialog(context, message,
                    R.style.Theme_Translucent);
            myProgressDialog.show();
        }
    }

    public static void show(Context context) {
        show(context, "请稍等...");
    }

    public MyProgressDialog(Context context, String message, int theme) {
        super(context, theme);
        setMessages(message);
    }

    public static void close() {
        if (myProgressDialog != null) {
            myProgressDialog.cancel();
            myProgressDialog = null;
        }
    }

    public MyProgressDialog(Context context) {
        super(context);
    }

    /**
     * Stores the message for the next onCreate and rebinds the text view kept from the last
     * created dialog, so a dialog already on screen can change its text.
     */
    public static void setMessages(String message) {
        thismessage = message;
        ViewUtil.bindView(textView, message);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_pro_dialog);
        setScreenBrightness();
        // Kept in a static field so that setMessages can reach it after creation.
        textView = (TextView) findViewById(R.id.loading_text);
        ViewUtil.bindView(textView, thismessage);

        // The animation starts once the dialog is shown and its image view is attached.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ImageView imageView = (ImageView) findViewById(R.id.loading_img);
                // Pivots at 0.5 of the image's own width and height, so it spins about its centre;
                // 1000 ms, infinite repeats and a linear interpolator give one full turn per
                // second at a steady speed.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                imageView.startAnimation(rotateAnimation);
            }
        });
    }

    private void setScreenBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }
}
