/*
 * Renders a detail page's mixed content in a RecyclerView by registering one item delegate per
 * kind of row. The constructor wires the text, split-line, video, image, gif, list,
 * comment-header, recommendation, title, author-hint, empty and comment delegates, each given the
 * parser's data list that also backs the adapter. addDelegate records every delegate in a local
 * list, so clearDelegates can release them and getDelegates can return them. Taps on text content
 * call back into the host activity's view delegate. Nested BaseRecyclerHolder classes bind answer
 * operator bars, sort bars, answer headers and footers, the comment header and link rows, each
 * chosen by the class of its row model.
 */
package com.jallenia.huazhi.detail.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.util.LinkSpan;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.models.AnswerBottomOperatorModel;
import com.jallenia.huazhi.detail.models.AnswerSortModel;
import com.jallenia.huazhi.detail.models.AnswerUserModel;
import com.jallenia.huazhi.detail.models.CommentTitleModel;
import com.jallenia.huazhi.detail.views.topic.AnswerDetailModel;
import com.jallenia.huazhi.detail.views.topic.AuthorHintItem;
import com.jallenia.huazhi.detail.views.topic.TitleItem;
import com.jallenia.huazhi.detail.views.topic.TopicDetailView;
import com.jallenia.huazhi.detail.views.topic.TopicEmptyItem;
import com.jallenia.huazhi.editor.views.SplitLineDelegate;
import com.jallenia.models.detail.ContentParser;
import com.jallenia.models.detail.LinkModel;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.topic.TopicInfoModel;
import com.jallenia.models.user.User;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ViewBackgroundUtils;

import app.util.ResourceUtils;
import editor.delegate.GifItemViewDelegate;
import editor.delegate.ImageItemViewDelegate;
import editor.delegate.ListItemViewDelegate;
import editor.delegate.TextItemViewDelegate;
import editor.delegate.VideoItemViewDelegate;
import image.ImageLoader;
import adapter.BaseRecyclerAdapter2;
import adapter.ItemViewDelegate;
import recycler.ViewHolder;
import ui.recommend.ArticleRecommendDelegate;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情适配器
 */
public class DetailAdapter extends BaseRecyclerAdapter2<IBaseEntity> {
    private static final String TAG = "DetailAdapter";
    RecyclerView recyclerView;
    /**
     * Pixel margin handed to the text and media delegates and applied below the last link row.
     */
    private int bottomMargin;
    private final TextItemViewDelegate contentDelegate;
    /**
     * Mirrors every delegate passed to addDelegate, in registration order, so they can be released
     * or listed.
     */
    private List<ItemViewDelegate<IBaseEntity>> items = new ArrayList();


    public DetailAdapter(Context context, ContentParser parser, RouteConfig<IBaseEntity> routeConfig, RecyclerView recyclerView, int bottomMargin) {
        // The adapter's items and every delegate below are built from parser.getDataList(), so all
        // of them read the same content source.
        super(context, parser.getDataList());
        this.recyclerView = recyclerView;
        this.bottomMargin = bottomMargin;
        contentDelegate = new TextItemViewDelegate(context, routeConfig, parser.getDataList());
        // Taps on text content go to scrollToBottom.
        contentDelegate.setClickListener(this::scrollToBottom);
        contentDelegate.setPaddingBottom(this.bottomMargin);
        addDelegate(contentDelegate);

        addDelegate(new SplitLineDelegate());
        addDelegate(new VideoItemViewDelegate(context, parser.getDataList(), parser.getPicUrlList(), bottomMargin));
        addDelegate(new ImageItemViewDelegate(context, parser.getDataList(), parser.getPicUrlList(), this.bottomMargin));
        addDelegate(new CommentHeaderItem(context));
        addDelegate(new ArticleRecommendDelegate(context));
        addDelegate(new TitleItem());
        addDelegate(new AuthorHintItem());
        addDelegate(new TopicEmptyItem(context));
        addDelegate(new GifItemViewDelegate(context, parser.getDataList(), parser.getPicUrlList(), this.bottomMargin));
        // CommentItemDelegate gets the superclass's mContext, a null second argument and this
        // adapter.
        addDelegate(new CommentItemDelegate(mContext, null, parser.getDataList(), this));
        addDelegate(new ListItemViewDelegate(context, parser.getDataList()));
    }

    private void scrollToBottom(View view) {
        // mContext is cast to CommonActivity. On article pages this runs performCurrentPageAction,
        // on topic pages it reloads the current answer, and for any other view delegate it does
        // nothing.
        BaseViewDelegate router = (BaseViewDelegate) ((CommonActivity) mContext).getViewDelegate();
        if (router instanceof ArticleDetailVerticalScrollView) {
            ((ArticleDetailVerticalScrollView) router).performCurrentPageAction();
        } else if (router instanceof TopicDetailView) {
            ((TopicDetailView) router).reloadCurrentAnswer();
        }
    }

    @Override
    public BaseRecyclerAdapter2 addDelegate(ItemViewDelegate<IBaseEntity> delegate) {
        // Recorded before being passed to super, so items keeps the same order as the
        // registrations.
        items.add(delegate);
        return super.addDelegate(delegate);
    }

    public void clearDelegates() {
        // Each delegate is cast to BaseRecyclerHolder and released; only this local list is then
        // emptied, and the superclass registrations are left in place.
        for (int index = 0; index < items.size(); ++index) {
            ((BaseRecyclerHolder) items.get(index)).release();
        }
        items.clear();
    }

    public List<ItemViewDelegate<IBaseEntity>> getDelegates() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so an id identifies a slot rather than a particular item.
        return (long) position;
    }

    /**
     * Html.ImageGetter that treats each img source as a drawable resource name in the TextView's
     * context.
     */
    public static class TextViewImageGetter implements Html.ImageGetter {
        TextView textView;

        public TextViewImageGetter(TextView textView) {
            this.textView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            Context context = this.textView.getContext();
            // The app package is searched first, then the framework "android" package;
            // getIdentifier returns 0 for a name it cannot find.
            int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
            if (id == 0) {
                id = context.getResources().getIdentifier(source, "drawable", "android");
            }

            if (id == 0) {
                // A name found in neither package yields null.
                Log.e(TAG, "source could not be found: " + source);
                return null;
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, id);
                if (drawable != null) {
                    // Every found drawable is bounded to a fixed 22dp square, whatever its
                    // intrinsic size.
                    drawable.setBounds(0, 0, ScreenUtils.dpToPx(22.0F), ScreenUtils.dpToPx(22.0F));
                }
                return drawable;
            }
        }
    }

    /**
     * 回答底部操作栏
     */
    private class AnswerOperatorItem extends BaseRecyclerHolder {
        /**
         * Overwritten on every convert, so these always hold the most recently bound row's models.
         */
        private TopicInfoModel topicInfo;
        private AnswerDetailModel answerDetail;

        public AnswerOperatorItem(Context context) {
            super(context);
        }

        @Override
        public boolean isForViewType(IBaseEntity data, int position) {
            return data instanceof AnswerBottomOperatorModel;
        }

        @Override
        public void convert(ViewHolder holder, IBaseEntity data, int position) {
            AnswerBottomOperatorModel bottomOperatorModel = (AnswerBottomOperatorModel) data;
            topicInfo = bottomOperatorModel.getTopicInfoModel();
            answerDetail = bottomOperatorModel.getAnswerDetailModel();
            bindCounts(holder, answerDetail);
        }

        private void bindCounts(ViewHolder holder, AnswerDetailModel answerDetailModel) {
            // A row without answer details leaves its views untouched, keeping whatever they
            // showed before.
            if (answerDetailModel == null) {
                return;
            }

            // hasFavor 1 selects favor and 2 selects not-favor, so at most one is selected and
            // other values select neither; thanks is selected for any positive hasThank.
            bindFavor(holder, answerDetailModel.getHasFavor() == 1, answerDetailModel.getFavorCountText());
            bindNotFavor(holder, answerDetailModel.getHasFavor() == 2);
            bindThanks(holder, answerDetailModel.getHasThank() > 0, answerDetailModel.getThankCountText());
            holder.setText(R.id.commentCountTextView, answerDetailModel.getCommentCountText());
        }

        private void bindFollow(ViewHolder holder, boolean isFollowed) {
            if (context == null) {
                return;
            }
            TextView textView = (TextView) holder.getView(R.id.discussFollowTextView);
            if (isFollowed) {
                textView.setText("已关注");
                textView.setTextColor(ContextCompat.getColor(context, R.color.cl_disable));
            } else {
                textView.setText("关注");
                textView.setTextColor(ContextCompat.getColor(context, R.color.cl_enable));
            }
        }

        private void bindThanks(ViewHolder holder, boolean isThanks, String countText) {
            TextView textView = (TextView) holder.getView(R.id.thanksCountTextView);
            ImageView imageView = (ImageView) holder.getView(R.id.thanksImageView);

            // The selected state drives selector styling, and the icon is also swapped explicitly
            // between its active and plain drawables.
            textView.setSelected(isThanks);
            imageView.setSelected(isThanks);

            if (isThanks) {
                imageView.setImageResource(R.drawable.icon_tanks_);
            } else {
                imageView.setImageResource(R.drawable.icon_tanks);
            }
            textView.setText(countText);
        }

        private void bindNotFavor(ViewHolder holder, boolean hasNotFavor) {
            View view = holder.getView(R.id.notFavorView);
            ImageView imageView = (ImageView) holder.getView(R.id.discussNotFavorImageView);

            // The same pattern applies to not-favor, which has no count text to set.
            view.setSelected(hasNotFavor);
            imageView.setSelected(hasNotFavor);
            if (hasNotFavor) {
                imageView.setImageResource(R.drawable.icon_not_favor_);
            } else {
                imageView.setImageResource(R.drawable.icon_not_favor);
            }
        }

        private void bindFavor(ViewHolder holder, boolean isFavor, String countText) {
            View view = holder.getView(R.id.favorView);
            TextView textView = (TextView) holder.getView(R.id.discussFavorCountTextView);
            ImageView imageView = (ImageView) holder.getView(R.id.discussFavorImageView);

            // Favor marks the container, the count text and the icon together.
            view.setSelected(isFavor);
            textView.setSelected(isFavor);
            imageView.setSelected(isFavor);
            if (isFavor) {
                imageView.setImageResource(R.drawable.icon_answer_favor_);
            } else {
                imageView.setImageResource(R.drawable.icon_answer_favor);
            }
            textView.setText(countText);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_answer_operator;
        }
    }

    /**
     * 回答数量与排序方式
     */
    private class AnswerSortItem extends BaseRecyclerHolder {

        @Override
        public boolean isForViewType(IBaseEntity data, int position) {
            return data instanceof AnswerSortModel;
        }

        @Override
        public void convert(ViewHolder holder, IBaseEntity data, int position) {
            AnswerSortModel model = (AnswerSortModel) data;
            holder.setText(R.id.discussCountTextView, model.getAnswerCountStr());
            TextView textView = (TextView) holder.getView(R.id.orderTextView);
            if (textView != null) {
                // Sort type 0 shows the newest-first label; any other value shows the 24-hour hot
                // label.
                if (model.getSortType() == 0) {
                    textView.setText(ResourceUtils.getString(R.string.newest_dsc_sort));
                } else {
                    textView.setText(ResourceUtils.getString(R.string.hot_24_sort));
                }
                // The press background is applied only when none is set, so rebinding a recycled
                // view doesn't apply it again.
                if (textView.getBackground() == null) {
                    ViewBackgroundUtils.setPressBackground(textView, R.color.cl_f7, R.color.cl_f7, 0);
                }

            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_answer_sort;
        }
    }

    /**
     * 回答头部
     */
    private class AnswerHeaderItem extends BaseRecyclerHolder {
        public AnswerHeaderItem(Context context) {
            super(context);
        }

        @Override
        public boolean isForViewType(IBaseEntity data, int position) {
            return data instanceof AnswerUserModel;
        }

        @Override
        public void convert(ViewHolder holder, IBaseEntity data, int position) {
            // Without a context nothing is bound, since the follow colours need it.
            if (context == null) {
                return;
            }
            AnswerUserModel answerUserModel = (AnswerUserModel) data;
            User user = answerUserModel.getUser();
            // 40dp converted to pixels both picks the avatar URL variant and sets the load size.
            int avatarSize = ScreenUtils.dpToPx(40);
            PicUrl avatarPicUrl = user.getAvatarPicUrl();
            String avatarUrl = avatarPicUrl.getUrlBySize(avatarSize, PicUrl.PicType.HEADER);

            ImageView imageView = (ImageView) holder.getView(R.id.headImageView);
            ImageLoader.loadImage(imageView, avatarPicUrl, avatarUrl, R.drawable.icon_default_avatar_110, avatarSize, avatarSize);
            holder.setText(R.id.nicknameTextView, user.getNickname());

            if (user.isFollowed()) {
                holder.setText(R.id.followTextView, "已关注");
                holder.setTextColor(R.id.followTextView, ContextCompat.getColor(context, R.color.cl_disable));
            } else {
                holder.setText(R.id.followTextView, "+关注");
                holder.setTextColor(R.id.followTextView, ContextCompat.getColor(context, R.color.cl_enable));
            }
            // The page line is shown only when getPageLineVisible() returns 0.
            holder.setVisible(R.id.pageLineView, answerUserModel.getPageLineVisible() == 0);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_answer_header;
        }
    }

    /**
     * 回答底部
     */
    private class AnswerFooterItem extends BaseRecyclerHolder {
        @Override
        public boolean isForViewType(IBaseEntity data, int position) {
            return data instanceof AnswerDetailModel;
        }

        @Override
        public void convert(ViewHolder holder, IBaseEntity data, int position) {
            AnswerDetailModel model = (AnswerDetailModel) data;
            ImageView imageView = (ImageView) holder.getView(R.id.nextAnswerContentImageView);
            TextView textView = (TextView) holder.getView(R.id.nextAnswerContentTextView);

            // Only the first content item is previewed; with an empty list both views are left
            // unchanged.
            if (!model.getDataList().isEmpty()) {
                EditorItemModel itemModel = (EditorItemModel) model.getDataList().get(0);
                // For an "image" first item, the first PicUrl is loaded at 360 px with the DYNAMIC
                // type, which needs the picture list to be non-empty.
                if (TextUtils.equals(itemModel.getItemViewType(), "image")) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    PicUrl picUrl = (PicUrl) model.getPicUrlList().get(0);
                    int imageSize = 360;
                    String urlBySize = picUrl.getUrlBySize(imageSize, PicUrl.PicType.DYNAMIC);
                    ImageLoader.loadImage(imageView, picUrl, urlBySize, R.drawable.lose_img, imageSize, imageSize);

                } else {
                    imageView.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                }
                // RichText fills the text view from the first item's HTML in both branches, even
                // when that view is hidden.
                RichText.fromHtml(itemModel.getHtmlText().toString()).bind(this).into(textView);
            }
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_answer_footer;
        }
    }

    /**
     * 详情评论头
     */
    private class CommentHeaderItem extends BaseRecyclerHolder {

        CommentHeaderItem(Context context) {
            super(context);
        }

        @Override
        public boolean isForViewType(IBaseEntity data, int position) {
            return data instanceof CommentTitleModel;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_detail_comment_header;
        }

        /**
         * Binds nothing; the header layout is static.
         */
        @Override
        public void convert(ViewHolder holder, IBaseEntity data, int position) {

        }
    }

    /**
     * 链接条目
     */
    private class LinkItem extends BaseRecyclerHolder {
        public LinkItem(Context context, List<IBaseEntity> list) {
            super(context, list);
        }

        @Override
        public boolean isForViewType(IBaseEntity data, int position) {
            return data instanceof LinkModel;
        }

        @Override
        public void convert(ViewHolder holder, IBaseEntity data, int position) {
            View textView = holder.getView(R.id.textView);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            // The last row, by getItemCount, gets the adapter's bottom margin and others 5dp.
            // Only row 0 gets the 16dp top margin.
            if (position == getItemCount() - 1) {
                layoutParams.bottomMargin = DetailAdapter.this.bottomMargin;
            } else {
                layoutParams.bottomMargin = ScreenUtils.dpToPx(5);
            }
            if (position == 0) {
                layoutParams.topMargin = ScreenUtils.dpToPx(16);
            } else {
                layoutParams.topMargin = 0;
            }
            LinkModel linkModel = (LinkModel) data;
            holder.setText(R.id.textView, linkModel.getText());
            // The click passes this row's model to openLink.
            holder.setOnClickListener(R.id.textView, v -> {
                openLink(linkModel, v);
            });
        }

        private void openLink(LinkModel item, View v) {
            String linkUrl = item.getUrl();
            // Route path of the in-app article detail page.
            String uri = "/app/article/detail";//app打开的内链
            // The article id comes from the link's "detail" parameter; links that lack it are
            // ignored.
            String aid = LinkSpan.extractParam(linkUrl, "detail");
            if (TextUtils.isEmpty(aid)) {
                return;
            }

            HashMap<String, String> params = new HashMap<>(1);
            params.put("aid", aid);
            // Routes with aid as the only parameter, using the holder's context.
            new RouteConfig.Builder().setRoute(uri)
                    .setParams(params)
                    .build()
                    .linkTo(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_view_link_text;
        }
    }
}
