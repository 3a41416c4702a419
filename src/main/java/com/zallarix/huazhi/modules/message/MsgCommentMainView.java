/*
 * Turns the route it receives into a new list route for either received or sent comments, then
 * hands that route to CommonListFragment.init, which loads, titles and renders the chosen list.
 */
package com.zallarix.huazhi.modules.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.models.MsgItemCommonModel;

import app.api2.ApiEndpoints;
import app.msg.ui.CommonMsgItem;

/**
 * The comments received (page_to MSG_RECEIVE_COMMENT_PAGE) or sent (MSG_SEND_COMMENT_PAGE). The
 * route from the message center is replaced by the list route of that page, whose items know
 * which page they are on from page_from.
 */
public class MsgCommentMainView extends CommonListFragment {

    private static final String PAGE_RECEIVE = "MSG_RECEIVE_COMMENT_PAGE";
    private static final String PAGE_SEND = "MSG_SEND_COMMENT_PAGE";

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> route) {
        Intent source = route.getArgs();
        String pageTo = source == null ? null : source.getStringExtra("page_to");
        // Any other page_to value, including a missing intent or extra, falls back to received
        // comments.
        boolean sent = TextUtils.equals(pageTo, PAGE_SEND);
        String page = sent ? PAGE_SEND : PAGE_RECEIVE;

        // A fresh Intent replaces the incoming args, so the source route's other extras are not
        // passed on.
        Intent args = new Intent();
        args.putExtra("page_from", page);
        // Both extras name the same page, e.g. a page_to of MSG_SEND_COMMENT_PAGE makes page_from
        // and page_to both MSG_SEND_COMMENT_PAGE.
        args.putExtra("page_to", page);
        EmptyModel emptyModel = new EmptyModel();
        emptyModel.setDesc(sent ? "还没有发出评论" : "还没有收到评论");
        // The api is the session token from ApiEndpoints followed by the page's path. Rows parse
        // as MsgItemCommonModel and render through CommonMsgItem, and MsgLinkHandler is registered
        // as the request-data callback.
        RouteConfig<ICommon.IBaseEntity> listRoute = new RouteConfig.Builder<ICommon.IBaseEntity>()
                .setApi(ApiEndpoints.getSessionToken()
                        + (sent ? "api/message/comment/send" : "api/message/comment/receive"))
                .setTitleBarEntity(new TitleBarEntity.Builder<ICommon.IBaseEntity>()
                        .setTitle(sent ? "发出的评论" : "收到的评论").build())
                .setArgs(args)
                .setEmptyData(emptyModel)
                .setItemDataCls(MsgItemCommonModel.class)
                .addItemViewDelegateCls(CommonMsgItem.class)
                .setRequestDataCallback(MsgLinkHandler.class)
                .build();
        super.init(context, listRoute);
    }
}
