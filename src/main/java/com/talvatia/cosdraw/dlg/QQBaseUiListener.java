/*
 * Handles the result of a QQ login request made through the Tencent SDK. On success it stores
 * openid, access token and expiry in static fields and applies them to the shared
 * WebCommonData.mTencent. If the session is then valid, it fetches the user profile and only
 * afterwards calls the supplied callback. Error and cancel show a toast and post a
 * GetLoginSuccessEvent on the default EventBus, with -1 for error and 0 for cancel. The result
 * fields are static, so every instance shares them.
 */
package com.talvatia.cosdraw.dlg;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvatia.cosdraw.eventbus.GetLoginSuccessEvent;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class QQBaseUiListener implements IUiListener {
    private Activity activity;
    private QQLoginCallback callback;

    public QQBaseUiListener(Activity activity, QQLoginCallback callback) {
        // Creating a listener clears the shared login values so an earlier login cannot leak into
        // this one. loginok and mInfo are not reset here.
        openid = null;
        nickname = null;
        token = null;
        expires = null;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onError(UiError e) {
        Toast.makeText(activity.getApplicationContext(), "操作错误", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new GetLoginSuccessEvent(-1));
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity.getApplicationContext(), "取消登陆", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new GetLoginSuccessEvent(0));
    }

    public static String openid = null;
    public static String nickname = null;
    public static boolean loginok = false;
    public static UserInfo mInfo = null;
    public static String token = null;
    public static String expires = null;

    @Override
    public void onComplete(Object response) {
        // A missing key or a response that is not a JSONObject is only printed. The session check
        // below still decides which callback path runs.
        try {
            openid = ((JSONObject) response).getString("openid");
            token = ((JSONObject) response).getString("access_token");
            expires = ((JSONObject) response).getString("expires_in");
            // The token and openid are applied to mTencent only when all three values are
            // non-empty.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openid)) {
                WebCommonData.mTencent.setAccessToken(token, expires);
                WebCommonData.mTencent.setOpenId(openid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If mTencent is null or its session is not valid, the callback gets a null response right
        // away, with no profile request.
        if (WebCommonData.mTencent != null && WebCommonData.mTencent.isSessionValid()) {
            final IUiListener listener = new IUiListener() {

                // Profile errors and cancels do nothing, so in those cases the callback is never
                // called.
                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onComplete(final Object response) {

                    try {
                        // If the profile has no nickname, the field stays null, but the callback
                        // still fires with the raw profile response.
                        nickname = ((JSONObject) response).getString("nickname");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.qqloginback(response, QQBaseUiListener.this);

                }

                @Override
                public void onCancel() {

                }
            };
            mInfo = new UserInfo(activity, WebCommonData.mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        } else {
            callback.qqloginback(null, this);
        }
    }

    /**
     * Receives the profile response, or null, together with this listener. Its static fields then
     * hold openid, token, expires and nickname.
     */
    public interface QQLoginCallback {
        void qqloginback(Object response, QQBaseUiListener qqBaseUiListener);
    }
}
