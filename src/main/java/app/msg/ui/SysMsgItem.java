/*
 * Binds a system message row from the item's system-message model: sender name and avatar,
 * relative time, and a body assembled from ordered text pieces. Pieces whose link has a route
 * become coloured tap spans that open that route through openLinkEntity, and the rest stay plain
 * text. A row whose system model is null is left unbound.
 */
package app.msg.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

import com.zallarix.util.ClickSpanLinkMovement;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.LinkEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.models.MsgItemCommonModel;
import com.jallenia.models.SysMsgInfoModel;
import com.jallenia.models.editor.TextItemModel;
import com.jallenia.models.user.SimpleUser;
import com.jallenia.utils.ClickableTextSpan;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.TimeUtils;
import com.jallenia.widget.RoundedImageView;

import image.ImageLoader;
import recycler.ViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * @desc 系统消息Item
 */
public class SysMsgItem extends BaseRecyclerHolder {

    /**
     * Pixel size for 30dp, computed in init and passed to the image loader as both target
     * dimensions.
     */
    private int avatarSize;

    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<IBaseEntity> routeConfig, @Nullable List<IBaseEntity> indexList, @Nullable RecyclerView.Adapter typesAdapter) {
        super.init(context, routeConfig, indexList, typesAdapter);

        avatarSize = ScreenUtils.dpToPx(30f);
    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        // Matches the same view type tag as CommonMsgItem.
        return TextUtils.equals(entity.getItemViewType(), "msg_item_common_model");
    }

    @Override
    public void convert(@Nullable ViewHolder holder, IBaseEntity entity, int position) {
        MsgItemCommonModel data = (MsgItemCommonModel) entity;
        SysMsgInfoModel sysMsgInfoModel = data.getSysMsgInfoModel();
        // With no system model nothing is bound, so the row keeps whatever an earlier binding set.
        if (null == sysMsgInfoModel) {
            return;
        }

        final SimpleUser userInfo = sysMsgInfoModel.getUserInfo();
        // With no sender, the name and avatar views are left unchanged.
        if (null != userInfo) {
            //用户昵称
            holder.setText(R.id.msg_author_name_tv, userInfo.getNickname());

            //头像
            RoundedImageView userIcon = holder.findView(R.id.msg_author_icon_iv);
            //设置滤镜
            userIcon.setFilterEnabled(true);

            PicUrl avatarUrl = userInfo.getAvatarPicUrl();
            ImageLoader.display(userIcon, avatarUrl, avatarUrl.getUrl(), R.drawable.icon_default_avatar_110, avatarSize, avatarSize, false);
        }

        //时间
        holder.setText(R.id.msg_time_tv, TimeUtils.formatRelativeTime(sysMsgInfoModel.getCreateTime()));

        //内容
        SpannableStringBuilder contentSpanString = new SpannableStringBuilder();

        // The pieces are appended in list order; e.g. pieces "A" and "B" where only B has a routed
        // link give "AB" with just B tappable.
        List<TextItemModel> content = sysMsgInfoModel.getContentList();
        final int contentLength = content.size();

        for (int i = 0; i < contentLength; i++) {
            TextItemModel item = content.get(i);
            SpannableString itemSpanable = new SpannableString(item.getText());

            final LinkEntity linkEntity = item.getLink();
            // A span is added only when there is a context, a link and a non-empty route; links
            // carrying only a URL stay plain text.
            if (null != getContext() && null != linkEntity && !TextUtils.isEmpty(linkEntity.getRoute())) {
                itemSpanable.setSpan(new ClickableTextSpan<SysMsgInfoModel>(ContextCompat.getColor(getContext(), R.color.cl_67), sysMsgInfoModel,
                        info -> openLinkEntity(linkEntity, info)
                        ), 0, itemSpanable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            contentSpanString.append(itemSpanable);
        }

        TextView contentTv = holder.findView(R.id.msg_text_content_tv);
        contentTv.setText(contentSpanString);
        // The link movement method is what lets the spans in the body receive taps.
        contentTv.setMovementMethod(ClickSpanLinkMovement.getInstance());
    }

    /**
     * A missing or empty params map is filled with the link URL under webUrl. This changes the
     * entity in place, so later taps reuse it, and the route then opens with those params.
     */
    private void openLinkEntity(LinkEntity entity, SysMsgInfoModel self) {
        if (null == entity.getParams()) {
            entity.setParams(new HashMap<>(1));
        }

        if (entity.getParams().isEmpty()) {
            entity.getParams().put("webUrl", entity.getUrl());
        }

        new RouteConfig
                .Builder<IBaseEntity>()
                .setRoute(entity.getRoute())
                .setParams(entity.getParams())
                .build()
                .linkTo(getContext());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_msg_system_view;
    }
}
