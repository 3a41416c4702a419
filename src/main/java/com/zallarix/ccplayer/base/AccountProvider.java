package com.zallarix.ccplayer.base;

/**
 * Source of the signed-in account for the JSON models (Model.getAccountId, Model.clear).
 */
public interface AccountProvider {
    /**
     * Forgets the account's cached data.
     */
    void clear();

    /**
     * The signed-in account's id, 0 when nobody is signed in.
     */
    int getAccountId();
}
