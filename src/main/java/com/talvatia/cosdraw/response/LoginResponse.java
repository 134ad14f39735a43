/*
 * Login reply whose data holds the user, built from JSON with fastjson.
 */
package com.talvatia.cosdraw.response;

import com.alibaba.fastjson.JSON;
import com.talvatia.cosdraw.model.LoginUserInfo;

public class LoginResponse extends BaseResponse {

    public LoginUserInfo data;

    public static LoginResponse parse(String result) {
        LoginResponse response = null;
        try {
            response = JSON.parseObject(result,LoginResponse.class);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return response;
    }
}
