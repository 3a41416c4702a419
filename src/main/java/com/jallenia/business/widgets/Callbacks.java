/*
 * Groups two callback contracts: request results, with success flagged as cached or fresh, plus
 * failures and a context, and an index-selection notice.
 */
package com.jallenia.business.widgets;

import android.content.Context;

public interface Callbacks {

    interface RequestCallback<T>{
        void onSuccess(T rspDto, boolean isCacheData);

        void onFailure(T rspDto, String message, Exception e);

        Context getContext();
    }

    interface OnIndexSelectedListener {
        void onIndexSelected(int position);
    }
}
