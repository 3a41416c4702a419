// Stand-in for com.lzy.okgo.model.HttpHeaders of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.lzy.okgo.OkGo;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Ordered request headers; a later put of the same name replaces the earlier value.
 */
public class HttpHeaders implements Serializable {
    private static final long serialVersionUID = 8458647755751403873L;

    private static String userAgent;

    public LinkedHashMap<String, String> headersMap;

    public HttpHeaders() {
        headersMap = new LinkedHashMap<>();
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null && headers.headersMap != null && !headers.headersMap.isEmpty()) {
            headersMap.putAll(headers.headersMap);
        }
    }

    /**
     * The device's default user agent: the WebView one when available, else the VM's http.agent.
     */
    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            String agent = null;
            Context context = OkGo.getContext();
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    agent = WebSettings.getDefaultUserAgent(context);
                } catch (Exception ignored) {
                    // no WebView provider on this device
                }
            }
            if (TextUtils.isEmpty(agent)) {
                agent = System.getProperty("http.agent");
            }
            if (agent == null) {
                return "";
            }
            // Header values must be printable ASCII.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < agent.length(); i++) {
                char c = agent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            userAgent = sb.toString();
        }
        return userAgent;
    }
}
