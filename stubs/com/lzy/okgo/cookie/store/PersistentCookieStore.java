// Stand-in for com.lzy.okgo.cookie.store.PersistentCookieStore of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie store kept in memory and, for persistent cookies, in the shared preferences file
 * "okgo_cookie" so that they survive a restart. OkGo must be initialised first.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "okgo_cookie";

    private final SharedPreferences prefs;
    /** cookie key (name@domain@path) to cookie */
    private final Map<String, Cookie> cookies = new HashMap<>();

    public PersistentCookieStore() {
        Context context = OkGo.getContext();
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Cookie cookie = decode(String.valueOf(entry.getValue()));
                if (cookie == null || cookie.expiresAt() < now) {
                    editor.remove(entry.getKey());
                } else {
                    cookies.put(entry.getKey(), cookie);
                }
            }
            editor.apply();
        }
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        if (list == null) {
            return;
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (Cookie cookie : list) {
            String key = cookie.name() + "@" + cookie.domain() + "@" + cookie.path();
            if (cookie.expiresAt() < now) {
                // A cookie set with a past expiry deletes the stored one.
                cookies.remove(key);
                if (editor != null) editor.remove(key);
                continue;
            }
            cookies.put(key, cookie);
            if (editor != null) {
                if (cookie.persistent()) {
                    editor.putString(key, encode(cookie));
                } else {
                    editor.remove(key);
                }
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < now) {
                it.remove();
                if (prefs != null) prefs.edit().remove(entry.getKey()).apply();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /** The domain is kept in front of the Set-Cookie text so that it can be parsed back. */
    private static String encode(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "\n" + cookie.toString();
    }

    private static Cookie decode(String text) {
        int split = text.indexOf('\n');
        if (split < 0) {
            return null;
        }
        HttpUrl url = HttpUrl.parse(text.substring(0, split));
        return url == null ? null : Cookie.parse(url, text.substring(split + 1));
    }
}
