/*
 * Holds a result string and GetTuisongData; parse maps reply text onto them with fastjson,
 * printing any exception and returning null instead.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.alibaba.fastjson.JSON;

/**
 * 阅读推送获取response实体类
 *
 */
public class GetTuisongResponse {
	public String result;
	public GetTuisongData data;

	public static GetTuisongResponse parse(String response) {
		GetTuisongResponse ret = null;
		try {
			ret = JSON.parseObject(response, GetTuisongResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
