/*
 * Opens the discuss detail page through RouteConfig. The shorter overloads fill in an empty pageTo
 * and an answerId of 0, then delegate to the full one, which puts the page markers in intent
 * extras and the ids as string params.
 */
package com.jallenia.business.utils;

import android.content.Context;
import android.content.Intent;

import com.jallenia.arch.RouteConfig;

import java.util.HashMap;

public class DiscussRouter {

    public static void openDiscussPage(Context context, long topicId, long communityId,
                                       String pageFrom) {
        openDiscussPage(context, topicId, communityId, pageFrom, "");

    }

    public static void openDiscussPage(Context context, long topicId, long communityId,
                                       String pageFrom, String pageTo) {
        openDiscussPage(context, topicId, communityId, 0, pageFrom, pageTo);

    }

    public static void openDiscussPage(Context context, long topicId, long communityId,
                                       long answerId, String pageFrom, String pageTo) {
        // page_from and page_to travel as intent extras, while the ids are passed as route params
        // in string form; topicId is stored under both "topicId" and "secretTopicId".
        Intent intent = new Intent();
        intent.putExtra("page_from", pageFrom);
        intent.putExtra("page_to", pageTo);
        HashMap<String, String> params = new HashMap<>(6);
        params.put("topicId", String.valueOf(topicId));
        params.put("secretTopicId", String.valueOf(topicId));
        params.put("communityId", String.valueOf(communityId));
        params.put("answerId", String.valueOf(answerId));
        new RouteConfig.Builder<>()
                .setArgs(intent)
                .setRoute("/app/detail/discuss")
                .setParams(params)
                .build()
                .linkTo(context);
    }
}
