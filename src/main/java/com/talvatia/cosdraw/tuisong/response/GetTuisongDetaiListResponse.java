/*
 * Holds a result string and GetTuisongDetaiListData; parse maps reply text onto these public
 * fields with fastjson, yielding null if mapping throws.
 */
package com.talvatia.cosdraw.tuisong.response;

import com.alibaba.fastjson.JSON;

/**
 * 阅读推送数据response实体类
 *
 */
public class GetTuisongDetaiListResponse {
	public String result;
	public GetTuisongDetaiListData data;

	public static GetTuisongDetaiListResponse parse(String response) {
		GetTuisongDetaiListResponse ret = null;
		try {
			ret = JSON.parseObject(response, GetTuisongDetaiListResponse.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
