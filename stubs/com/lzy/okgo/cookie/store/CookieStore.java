// Stand-in for com.lzy.okgo.cookie.store.CookieStore of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where OkGo keeps the cookies the server sets; see {@code OkGo.setCookieStore}.
 */
public interface CookieStore {

    /** Stores the cookies a response from url set. */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    /** The unexpired cookies that match url. */
    List<Cookie> loadCookie(HttpUrl url);
}
