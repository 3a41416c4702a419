// Stand-in for com.lzy.okgo.request.PostRequest of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/** POST with a body (see {@link BaseBodyRequest}). */
public class PostRequest extends BaseBodyRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        return appendHeaders(new Request.Builder()).post(requestBody).url(url).build();
    }
}
