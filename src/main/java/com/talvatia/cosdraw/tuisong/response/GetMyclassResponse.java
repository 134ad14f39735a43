/*
 * Holds a result string and GetMyclassData; parse maps reply text onto them with fastjson,
 * returning null on any exception.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.alibaba.fastjson.JSON;

public class GetMyclassResponse {
	public String result;
	public GetMyclassData data;
	
	public static GetMyclassResponse parse(String response){
		GetMyclassResponse ret = null;
		try {
			ret = JSON.parseObject(response, GetMyclassResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
