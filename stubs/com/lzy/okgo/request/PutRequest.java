// Stand-in for com.lzy.okgo.request.PutRequest of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/** PUT with a body (see {@link BaseBodyRequest}). */
public class PutRequest extends BaseBodyRequest<PutRequest> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        return appendHeaders(new Request.Builder()).put(requestBody).url(url).build();
    }
}
