package com.talvatia.cosdraw.tuisong.api;

import com.talvatia.cosdraw.tuisong.callback.Callback;
import com.talvatia.cosdraw.tuisong.entity.MySession;

/**
 * Login comes in two forms. The blocking one returns the session, and the other reports through
 * Callback success or fail. The remaining calls take that session back.
 */
public interface LoginDao {

    /**
     * 用户登录接口
     *
     * @param account
     * @param password
     * @return
     */
    public MySession login(String account, String password, String platformCode);

    /**
     * 用户登录接口,异步回调
     *
     * @param account
     * @param password
     */
    public void login(String account, String password, String platformCode, Callback callback);

    /**
     * 退出登录
     *
     * @return
     */
    public void loginout(MySession userSession);


    /**
     * 判断当前用户是否登录
     *
     * @return
     */
    public boolean isLogin(MySession userSession);


}
