/*
 * Base class for the app's repositories. It holds an ApiService and offers shared helpers that
 * subclasses compose onto the service's Flowables. buildMultipartBody turns string params and an
 * optional file into a form-data body. applyErrorHandling subscribes on RxSchedulers.io(),
 * delivers on RxSchedulers.mainThread() and turns any error into an HttpException. extractResult
 * unwraps HttpResult.data. Subclasses reach the service only through getService().
 */
package app.api;

import android.util.ArrayMap;

import app.context.AppContext;

import com.zallarix.huazhi.api.response.HttpException;
import com.jallenia.huazhi.api.models.HttpResult;
import com.jallenia.models.user.Account;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import app.util.RxSchedulers;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.reactivestreams.Publisher;

public class ApiRepository {
    private ApiService service;

    public ApiRepository(ApiService service) {
        this.service = service;
    }

    protected ApiService getService() {
        return service;
    }

    public MultipartBody buildMultipartBody(ArrayMap<String, String> params, String path) {
        // The path is only wrapped in a File here, so a path that does not exist still reaches the
        // overload below, which then skips the file part.
        return buildMultipartBody(params, new File(path));

    }

    public MultipartBody buildMultipartBody(ArrayMap<String, String> params, File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Pairs are added in the ArrayMap's index order. A null or empty map adds no text parts.
        if (params != null && !params.isEmpty()) {
            for (int index = 0; index < params.size(); index++) {
                builder.addFormDataPart(
                        params.keyAt(index),
                        params.valueAt(index)
                );
            }
        }
        // A missing or zero-byte file is skipped without an error, so the body carries only the
        // text parts.
        if (file.exists() && file.length() > 0) {
            builder.addPart(MultipartBody.Part.createFormData(
                    "file",
                    file.getName(),
                    RequestBody.create(MediaType.parse("multipart/form-data"), file)));
        }
        return builder.build();
    }

    /**
     * Turns a stream error into an HttpException and re-emits it through Flowable.error. Connect,
     * timeout and unknown-host failures get the same message with codes 16, 1 and 0. All three are
     * IOException subclasses, so they must be tested before the IOException branch. If nothing
     * matches, the fallback is new HttpException(e, 0).
     */
    private static Publisher toHttpException(Throwable e) throws Exception {
        HttpException httpException = null;
        Account account = AppContext.getInstance2().getAccount();
        if (e instanceof ConnectException) {
            httpException = new HttpException("网络异常，请检查网络连接", 16);
        } else if (e instanceof SocketTimeoutException) {
            httpException = new HttpException("网络异常，请检查网络连接", 1);
        } else if (e instanceof UnknownHostException) {
            httpException = new HttpException("网络异常，请检查网络连接", 0);
        } else if (e instanceof IOException) {
            // This unwraps causes such as those that GsonResponseBodyConverter wraps. An
            // IOException with any other cause leaves httpException null, so it falls to the
            // generic wrap below.
            if (e.getCause() instanceof HttpException) {
                httpException = (HttpException) e.getCause();
                if (httpException.getCode() == 1) {
                    httpException = new HttpException("请登录后进行操作", -1);
                }
            }
        } else if (account != null && account.isVisitor()) {
            httpException = new HttpException("请登录后进行操作", -1);
        }

        if (httpException == null) {
            httpException = new HttpException(e, 0);
        }
        httpException.printStackTrace();
        return Flowable.error(httpException);
    }

    public static <T> FlowableTransformer<T, T> applyErrorHandling() {
        // Use this with compose(). The raw-typed helper returns the rebuilt stream as a Publisher.
        return upstream -> applyErrorHandling(upstream);
    }

    /**
     * RxSchedulers.io() and RxSchedulers.mainThread() are applied in that order, and then
     * errors are mapped through toHttpException.
     */
    private static Publisher applyErrorHandling(Flowable upstream) {
        return upstream.subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.mainThread())
                .onErrorResumeNext((io.reactivex.functions.Function<Throwable, Publisher>) e -> toHttpException(e));
    }

    private static Object extractData(HttpResult result) throws Exception {
        return result.data;
    }

    /**
     * Maps each HttpResult<T> to its data field. RxJava 2 rejects a null mapped value, so a result
     * whose data is null ends the stream with an error.
     */
    public static <T> FlowableTransformer<HttpResult<T>, T> extractResult() {
        return upstream -> applyExtract(upstream);
    }

    private static Publisher applyExtract(Flowable upstream) {
        return upstream.map(result -> extractData((HttpResult) result));
    }

}
