// Stand-in for com.lzy.okgo.request.GetRequest of OkGo 2.x (com.lzy.net:okgo, not served by any registry).
package com.lzy.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

/** GET; the params are sent in the query string. */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected Request generateRequest(RequestBody requestBody) {
        url = createUrlFromParams(baseUrl, params.urlParamsMap);
        return appendHeaders(new Request.Builder()).get().url(url).build();
    }
}
