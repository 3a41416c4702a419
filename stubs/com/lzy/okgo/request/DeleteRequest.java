// Stand-in for com.lzy.okgo.request.DeleteRequest of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/** DELETE with a body (see {@link BaseBodyRequest}). */
public class DeleteRequest extends BaseBodyRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        return appendHeaders(new Request.Builder()).delete(requestBody).url(url).build();
    }
}
