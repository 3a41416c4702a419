/*
 * Converts an HTTP response through an H5ResponseConverter that is given the type argument
 * declared by the concrete subclass and the inherited parseConfig, then closes the response and
 * returns the result.
 */
package com.zallarix.ccplayer.servicemodules.html5.callback;

import com.lzy.okcallback.JsonCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 统一H5返回的业务处理
 */

public abstract class H5ResponseCallback<T> extends JsonCallback<T> {

	
	@Override
	public T convertResponse(Response response) throws Exception {
		// This needs a subclass declared with a concrete argument, as in an anonymous new
		// H5ResponseCallback<X>(){}; a raw superclass fails the ParameterizedType cast.
		Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		H5ResponseConverter<T> converter = new H5ResponseConverter<T>();
		converter.setType(type);
		converter.setParseConfig(parseConfig);
		T data = converter.convertResponse(response);
		response.close();
		return data;
	}

	
}
