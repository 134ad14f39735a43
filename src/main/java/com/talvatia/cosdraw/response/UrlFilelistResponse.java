/*
 * File-list reply whose data is an UrlFilelist2Model, built from JSON with fastjson, with bean
 * accessors.
 */
package com.talvatia.cosdraw.response;

import com.alibaba.fastjson.JSON;
import com.talvatia.cosdraw.model.UrlFilelist2Model;

public class UrlFilelistResponse extends BaseResponse {

    /**
     * This field hides BaseResponse.result; getResult and setResult read and write this one, not
     * the inherited field.
     */
    public String result;
    public UrlFilelist2Model data;


    public static UrlFilelistResponse parse(String result) {

        // Unlike LoginResponse.parse, parse exceptions are not caught and reach the caller.
        UrlFilelistResponse response = JSON.parseObject(result,
                UrlFilelistResponse.class);

        return response;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public UrlFilelist2Model getData() {
        return data;
    }

    public void setData(UrlFilelist2Model data) {
        this.data = data;
    }


}
