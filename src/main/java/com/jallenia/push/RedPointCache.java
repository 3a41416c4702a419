package com.jallenia.push;

import android.support.annotation.Nullable;

import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.jallenia.models.RedPointCountsModel;
import com.jallenia.models.RedPointCountsModelWrapper;

import app.api2.ApiRequests;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Latest new-message counts (red points) from api/message/red-dot, kept for the pages that show
 * them.
 */
public class RedPointCache {

    public interface Listener {
        void onCounts(@Nullable RedPointCountsModel counts);
    }

    private static RedPointCountsModel redPointCounts;

    private RedPointCache() {
    }

    /**
     * The counts from the last successful request, null before one.
     */
    @Nullable
    public static RedPointCountsModel getRedPointCounts() {
        return redPointCounts;
    }

    /**
     * Asks the server for the counts; the listener gets them (or the cached ones when the reply
     * holds none). Failures leave the cache as it is and do not call the listener.
     */
    public static void refresh(Object tag, final Listener listener) {
        ApiRequests.getRedDotCounts(tag, new JsonCallback<LzyResponse<RedPointCountsModelWrapper>>() {
            @Override
            public void onSuccess(LzyResponse<RedPointCountsModelWrapper> response, Call call, Response rawResponse) {
                if (response != null && response.getData() != null
                        && response.getData().getRedPointCountsModel() != null) {
                    redPointCounts = response.getData().getRedPointCountsModel();
                }
                if (listener != null) {
                    listener.onCounts(redPointCounts);
                }
            }
        });
    }
}
