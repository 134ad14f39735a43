/*
 * Common fields of a parsed server reply: result, info and a nested NextoprationModel.
 */
package com.talvatia.cosdraw.response;

import com.talvatia.cosdraw.model.NextoprationModel;

public class BaseResponse {

    public String result;
    public String info;
    public NextoprationModel nextopration;
}
