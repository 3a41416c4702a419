package app.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import recycler.ViewHolder;
import app.api2.ApiEndpoints;
import redpoint.RedPointHelper;

import com.zallarix.huazhi.modules.message.MsgCommentMainView;
import com.zallarix.huazhi.modules.message.MsgLinkHandler;
import com.zallarix.huazhi.modules.message.model.MsgCategoryModel;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.TitleBarEntity;
import com.jallenia.business.views.CommonListFragment;
import com.jallenia.business.views.emptyview.EmptyModel;
import com.jallenia.huazhi.R;
import com.jallenia.models.MsgItemCommonModel;
import com.jallenia.push.notification.NotifyPayload;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  功能: 消息类型的Item
 */

public class MsgCategoryDelegate extends BaseRecyclerHolder {
    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<ICommon.IBaseEntity> routeConfig, @Nullable List<ICommon.IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, routeConfig, dataList,  adapter);
        // Paired with the unregister in release. Until release runs, this holder keeps receiving
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void release() {
        // Unregisters before the base release, reversing the order used in init.
        EventBus.getDefault().unregister(this);
        super.release();
    }

    /**
     * Delivered on the main thread because it changes items and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(NotifyPayload notifyPayload) {
        // Events that arrive before init, or without a list or adapter, are ignored.
        if (notifyPayload != null && dataList != null && adapter != null) {

            // Only read for flagged payloads. There, a null text makes the String switch throw
            // NullPointerException.
            String flagType = notifyPayload.getText();
            for (int i = 0; i < dataList.size(); i++) {
                // Every list item is cast, so the list must hold only MsgCategoryModel entries.
                MsgCategoryModel item = (MsgCategoryModel)dataList.get(i);

                String pageType = "";
                // Several numeric codes map to one page type. An unknown code leaves pageType
                // empty.
                if (notifyPayload.isFlag()) {
                    switch (flagType) {
                        case "101": // 作品评论
                        case "1": // 作品评论
                            pageType = "MSG_RECEIVE_COMMENT_PAGE";
                            break;
                        case "30": // 作品赞
                        case "102": // 作品赞
                        case "130": // 作品赞
                        case "2": // 作品赞
                            pageType = "MSG_LIKE_PAGE";
                            break;
                        case "201": // 通知
                            pageType = "MSG_SYSTEM_PAGE";
                            break;
                    }
                } else {
                    // For unflagged payloads each item matches its own type, so the first item
                    // always receives the count.
                    pageType = item.getType();
                }

                // Only the first matching item is updated and redrawn.
                if (TextUtils.equals(item.getType(), pageType)) {
                    item.setNewMsgCount(notifyPayload.getCount());
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "msg_category_model");
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_msg_center_view;
    }

    @Override
    public void convert(ViewHolder viewHolder, ICommon.IBaseEntity item, int position) {
        MsgCategoryModel msgCategoryModel = (MsgCategoryModel)item;
        viewHolder.setImageResource(R.id.icon_iv, msgCategoryModel.getIconId());
        viewHolder.setText(R.id.name_tv, msgCategoryModel.getName());
        // 个数
        RedPointHelper.showCount((TextView) viewHolder.getView(R.id.redPointView), msgCategoryModel.getNewMsgCount());

        // The listener is set again on every bind, so it always captures the model currently
        // bound.
        viewHolder.itemView.setOnClickListener((view) -> {
            onItemClick(msgCategoryModel, view);
        });

    }

    /**
     * Item点击事件
     */
    private void onItemClick(MsgCategoryModel item, View view) {
    	routeToPage(item);
    }

    /**
     * 跳转到下一个页面
     */
    private void routeToPage(MsgCategoryModel model) {
        Intent extraIntent = new Intent();
        extraIntent.putExtra("page_from", "MSG_CENTER_PAGE");
        // Shared by all branches; a description is set only for the like and system pages.
        EmptyModel emptyModel = new EmptyModel();//有无内容弹框

        //路由跳转配置
        RouteConfig.Builder builder = new RouteConfig.Builder<>();
        TitleBarEntity.Builder titleBuilder = new TitleBarEntity.Builder<>();

        // 跳它去哪
        int pageId = -1;
        // Maps the item type to a page id. An unknown type leaves -1, and no route is taken. A
        // null type throws NullPointerException.
        switch (model.getType()) {
            case "MSG_RECEIVE_COMMENT_PAGE":
                pageId = 0;
                break;
            case "MSG_SEND_COMMENT_PAGE":
                pageId = 1;
                break;
            case "MSG_LIKE_PAGE":
                pageId = 2;
                break;
            case "MSG_SYSTEM_PAGE":
                pageId = 3;
                break;
        }

        // Both comment pages open MsgCommentMainView and differ only in the page_to extra.
        switch (pageId) {
            case 0: // 收到的评论
                extraIntent.putExtra("page_to", "MSG_RECEIVE_COMMENT_PAGE");
                builder.setViewDelegateCls(MsgCommentMainView.class)
                        .setArgs(extraIntent).setEmptyData(emptyModel).build().routeTo(getContext());
                break;
            case 1:// 发出去的评论
                extraIntent.putExtra("page_to", "MSG_SEND_COMMENT_PAGE");
                builder.setViewDelegateCls(MsgCommentMainView.class)
                        .setArgs(extraIntent).setEmptyData(emptyModel).build().routeTo(getContext());
                break;
            case 2: // 赞
                emptyModel.setDesc("还没有收到赞");
                extraIntent.putExtra("page_to", "MSG_LIKE_PAGE");
                TitleBarEntity likeTitleEntity = titleBuilder.setTitle("赞我的").build();
                // The like and system pages use a generic list with an API path, a title and an
                // item delegate. They differ only in path, title and delegate.
                builder.setApi(ApiEndpoints.getSessionToken() + "api/message/favor/receive")
                        .setTitleBarEntity(likeTitleEntity)
                        .setArgs(extraIntent)
                        .setEmptyData(emptyModel)
                        .setItemDataCls(MsgItemCommonModel.class)
                        .setViewDelegateCls(CommonListFragment.class)
                        .addItemViewDelegateCls(MsgSummaryProvider.class)
                        .setRequestDataCallback(MsgLinkHandler.class)
                        .build()
                        .routeTo(getContext());
                break;
            case 3: // 通知
                emptyModel.setDesc("暂无消息");
                extraIntent.putExtra("page_to", "MSG_SYSTEM_PAGE");
                TitleBarEntity sysTitleEntity = titleBuilder.setTitle("系统通知").build();
                builder.setApi(ApiEndpoints.getSessionToken() + "api/message/notification")
                        .setItemDataCls(MsgItemCommonModel.class)
                        .setTitleBarEntity(sysTitleEntity)
                        .setArgs(extraIntent)
                        .setEmptyData(emptyModel)
                        .setViewDelegateCls(CommonListFragment.class)
                        .addItemViewDelegateCls(SysMsgItem.class)
                        .setRequestDataCallback(MsgLinkHandler.class)
                        .build()
                        .routeTo(getContext());
                break;
        }
    }
}
