/*
 * Shared integer result codes; CODE_OK and CODE_SUCCESS are both 200, so either one matches a
 * success.
 */
package com.jallenia.utils;

public interface ResultCodes {
    int CODE_OK = 200;
    int CODE_SUCCESS = 200;
    int CODE_NOT_FOUND = 404;
    int CODE_SERVER_ERROR = 500;
    int CODE_NO_NETWORK = -1000000;
    int CODE_LOGIN_EXPIRED = 30001;
    int CODE_ACCOUNT_ERROR = 10001;
}
