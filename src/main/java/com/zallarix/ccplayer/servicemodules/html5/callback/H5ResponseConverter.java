/*
 * Reads the response body once and checks its top-level code. Codes other than 200 or 1 yield an
 * H5Response that holds only the code and Desc. On success the whole text is parsed into the
 * target type, and the raw msg.list text is attached to the result.
 */
package com.zallarix.ccplayer.servicemodules.html5.callback;

import com.lzy.okcallback.JsonConverter;
import com.lzy.okcallback.JsonParseHelper;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 统一H5返回的业务处理
 */

public class H5ResponseConverter<T> extends JsonConverter<T> {
	
	@SuppressWarnings("unchecked")
	@Override
	public T convertResponse(Response response) throws Exception {
		if (type == null) {
			Type genType = getClass().getGenericSuperclass();
			type = ((ParameterizedType) genType).getActualTypeArguments()[0]; // 获得泛型的方法
		}

		String result = response.body().string();
		JSONObject jsonObj = new JSONObject(result);
		
        // A missing code reads as 0 and takes the error path; for example, code 500 returns an
        // H5Response with code 500 and the Desc text.
        int code = jsonObj .optInt("code", 0);
        String desc = jsonObj.optString("Desc");
        String alertMsg = jsonObj.optString("AppAlert");
        if (code != 200 && code != 1) {
			H5Response<T> h5Response = new H5Response<T>();
			h5Response.setCode(code);
			h5Response.setDesc(desc);
			return (T) h5Response;
		}
        JSONObject msg = jsonObj.optJSONObject("msg");
        String listJson =msg.optString("list");
		H5Response<T> h5Response = (H5Response<T>) JsonParseHelper.parse(parseConfig, result, type);
		h5Response.setListJson(listJson);
		return (T) h5Response;
	}
}
