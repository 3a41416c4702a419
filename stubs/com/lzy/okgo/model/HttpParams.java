// Stand-in for com.lzy.okgo.model.HttpParams of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Ordered request parameters. A key may hold several values; put replaces them unless
 * isReplace is given as false.
 */
public class HttpParams implements Serializable {
    private static final long serialVersionUID = 7369819159227055048L;

    public LinkedHashMap<String, List<String>> urlParamsMap;

    public HttpParams() {
        urlParamsMap = new LinkedHashMap<>();
    }

    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        if (params.urlParamsMap != null && !params.urlParamsMap.isEmpty()) {
            urlParamsMap.putAll(params.urlParamsMap);
        }
    }

    public void put(Map<String, String> params, boolean... isReplace) {
        if (params == null || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            put(entry.getKey(), entry.getValue(), isReplace);
        }
    }

    public void put(String key, String value, boolean... isReplace) {
        if (key == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        // A null value is sent as an empty one.
        values.add(value == null ? "" : value);
    }

}
