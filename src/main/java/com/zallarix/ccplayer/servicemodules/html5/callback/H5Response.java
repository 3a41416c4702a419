package com.zallarix.ccplayer.servicemodules.html5.callback;

import com.lzy.okcallback.LzyResponse;

/**
 * The reply to a request made for an H5 page: the envelope and its payload, plus the raw JSON of
 * msg.list, which is handed back to the page as it came.
 */
public class H5Response<T> extends LzyResponse<T> {

    private static final long serialVersionUID = 1L;

    private transient String listJson;

    public void setListJson(String listJson) {
        this.listJson = listJson;
    }
}
