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
        Request request = chain.a();
        String cacheControl = request.g().toString();
        Log.d("TAG", "intercept: " + cacheControl);
        // The request's value is read before proceeding so it can override whatever caching the
        // server sent back.
        Response originalResponse = chain.proceed(request);
        Log.d("TAG", "intercept: " + originalResponse.o().toString());
        if (cacheControl.isEmpty()) {//无缓存头的情况下，则根据条件判断是否强制覆盖
            if (!originalResponse.o().b()) {// 没有设置不使用缓存，则去掉缓存
                if (originalResponse.o().a() || originalResponse.o().c() <= 0) {//设置了无缓存或缓存时间不大于0，则去掉缓存
                    originalResponse = originalResponse.i().b("Cache-Control", "no-store").a();
                }
            }
        } else {//有缓存头，则覆盖所有缓存头信息
            originalResponse = originalResponse.i().b("Cache-Control", cacheControl).b("Pragma").a();
        }
        return originalResponse;
    }

}
