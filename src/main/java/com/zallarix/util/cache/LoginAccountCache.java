package com.zallarix.util.cache;

import com.zallarix.ccplayer.servicemodules.login.models.LoginAccount;

import java.util.ArrayList;

import app.context.AppContext;

/**
 * The list of accounts that logged in on this device, kept in the shared (uid 0) DataCache.
 */
public class LoginAccountCache {

    private static final String KEY = "LOGIN_ACCOUNT_LIST";

    private static DataCache cache() {
        return DataCache.get(AppContext.getInstance2().getApplication(), 0L);
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<LoginAccount> getAll() {
        return (ArrayList<LoginAccount>) cache().getAsObject(KEY);
    }

    public static void save(ArrayList<LoginAccount> accounts) {
        cache().put(KEY, accounts);
    }
}
