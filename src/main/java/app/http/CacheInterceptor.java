package app.http;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String cacheControl = request.cacheControl().toString();
        Log.d("TAG", "intercept: " + cacheControl);
        Response originalResponse = chain.proceed(request);
        Log.d("TAG", "intercept: " + originalResponse.cacheControl().toString());
        if (cacheControl.isEmpty()) {//无缓存头的情况下，则根据条件判断是否强制覆盖
            if (!originalResponse.cacheControl().noStore()) {// 没有设置不使用缓存，则去掉缓存
                // maxAgeSeconds is -1 when the response has no max-age, so such responses are also
                // marked no-store.
                if (originalResponse.cacheControl().noCache() || originalResponse.cacheControl().maxAgeSeconds() <= 0) {//设置了无缓存或缓存时间不大于0，则去掉缓存
                    originalResponse = originalResponse.newBuilder().addHeader("Cache-Control", "no-store").build();
                }
            }
        } else {//有缓存头，则覆盖所有缓存头信息
            originalResponse = originalResponse.newBuilder().header("Cache-Control", cacheControl).removeHeader("Pragma").build();
        }
        return originalResponse;
    }

}
