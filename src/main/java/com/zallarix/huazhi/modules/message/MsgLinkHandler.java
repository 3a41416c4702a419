package com.zallarix.huazhi.modules.message;

import android.content.Intent;
import android.text.TextUtils;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.RouteListener;
import com.jallenia.models.MsgItemCommonModel;
import com.jallenia.models.RedPointCountsModel;
import com.jallenia.push.RedPointCache;
import com.jallenia.push.notification.NotifyPayload;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when a message list (comments, likes, system) has loaded: the server now counts those
 * messages as read, so the new-message counts are fetched again and handed to the message center
 * and the Mine tab.
 */
public class MsgLinkHandler implements RouteListener {

    @Override
    public void onRouteReady(RouteConfig<ICommon.IBaseEntity> config) {
        Intent args = config.getArgs();
        String pageTo = args == null ? null : args.getStringExtra("page_to");
        RedPointCache.refresh(this, counts -> postCount(pageTo, counts));
    }

    private static void postCount(String pageTo, RedPointCountsModel counts) {
        if (counts == null) {
            return;
        }
        if (TextUtils.equals(pageTo, "MSG_RECEIVE_COMMENT_PAGE")) {
            post(MsgItemCommonModel.TYPE_COMMENT_ARTICLE, counts.getReceiveCommentCount());
        } else if (TextUtils.equals(pageTo, "MSG_LIKE_PAGE")) {
            post(MsgItemCommonModel.TYPE_FAVOR_ARTICLE_COMMENT, counts.getReceiveFavorCount());
        } else if (TextUtils.equals(pageTo, "MSG_SYSTEM_PAGE")) {
            post(MsgItemCommonModel.TYPE_SYS_MSG, counts.getSysMsgCount());
        }
    }

    /**
     * Sends the counts of all message categories.
     */
    static void postCounts(RedPointCountsModel counts) {
        if (counts == null) {
            return;
        }
        post(MsgItemCommonModel.TYPE_COMMENT_ARTICLE, counts.getReceiveCommentCount());
        post(MsgItemCommonModel.TYPE_FAVOR_ARTICLE_COMMENT, counts.getReceiveFavorCount());
        post(MsgItemCommonModel.TYPE_SYS_MSG, counts.getSysMsgCount());
    }

    private static void post(String type, int count) {
        EventBus.getDefault().post(new NotifyPayload(true, type, count));
    }
}
