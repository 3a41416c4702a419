/*
 * Recycler item delegate for entries of view type "article" in the home recommendation feed. It
 * binds each HomeRecommendModel's article into a row with a cover image under the title. init
 * computes the cover size and registers on EventBus, and release unregisters, so each init needs a
 * matching release. Between them, onFavorChanged edits the shared dataList in place when an
 * AnswerChangeEvent reports an article deleted or its favor state changed, then tells the adapter
 * which row changed. Tapping a row opens the article detail route; tapping the avatar opens the
 * author's page.
 */
package com.zallarix.huazhi.modules.home.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.arch.entities.PicUrl.PicType;
import com.jallenia.huazhi.R;
import com.jallenia.models.article.Article;
import com.jallenia.models.home.HomeRecommendModel;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.RoundedImageView;
import com.jallenia.widget.ScaleImageView;
import com.jallenia.widget.SearchTextView;
import recycler.ViewHolder;
import image.ImageLoader;
import app.model.AnswerChangeEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐文章的Presenter，标题下方显示封面图
 */
public class HomeRecommendBookItem extends BaseRecyclerHolder {
    private String pageTo;
    private int imageWidth;
    private int imageHeight;

    @Override
    public void init(@Nullable Context mContext, @Nullable RouteConfig<IBaseEntity> config, @Nullable List<IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        super.init(mContext, config, dataList, adapter);
        // Falls back to "" when there is no config or no args.
        this.pageTo = (config != null && config.getArgs() != null) ? config.getArgs().getStringExtra("page_to") : "";

        // Cover width is the screen's short side minus a 16dp margin on each side. For example,
        // 1080px at density 3 gives 1080 - 48*2 = 984px, and the height below is (int)(984*0.61) =
        // 600px.
        this.imageWidth = ScreenUtils.getScreenShortSide() - ScreenUtils.dpToPx(16) * 2;
        this.imageHeight = (int) (this.imageWidth * 0.61f);
        // Needed for onFavorChanged to receive events; balanced by the unregister in release.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorChanged(AnswerChangeEvent event){
        if(event == null){
            return;
        }
        if(adapter == null){
            return;
        }

        List<IBaseEntity> list = this.dataList;
        if(list == null){
            return;
        }

        // 10: 文章被删除
        if(event.getType() == 10){
            // Only the first entry whose article id matches is removed; the break ends the scan so
            // the shifted indices are never visited.
            for(int i = 0; i < list.size(); i++){
                IBaseEntity entity = list.get(i);
                if(entity instanceof HomeRecommendModel){
                    Article article = ((HomeRecommendModel) entity).getArticleInfo();
                    if(article != null && article.getId() == event.getId()){
                        list.remove(i);
                        adapter.notifyItemRemoved(i);
                        // If the deleted row was the last one, the config's empty placeholder is
                        // inserted at position 0 so the list shows its empty view instead of
                        // nothing.
                        if(list.isEmpty() && config != null && config.getEmptyData() != null){
                            list.add(config.getEmptyData());
                            adapter.notifyItemInserted(0);
                        }
                        break;
                    }
                }
            }

            return;
        }

        // 6: 点赞，7: 取消点赞
        if(event.getType() == 6 || event.getType() == 7){
            // Updates the first matching article in place: the count comes from the event,
            // isMyFavor becomes 1 for type 6 and 0 for type 7, and then only that row is redrawn.
            for(int i = 0; i < list.size(); i++){
                IBaseEntity entity = list.get(i);
                if(entity instanceof HomeRecommendModel){
                    Article article = ((HomeRecommendModel) entity).getArticleInfo();
                    if(article != null && article.getId() == event.getId()){
                        article.setFavorCount(event.getFavorCount());
                        article.setIsMyFavor(event.getType() == 6 ? 1 : 0);
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
            }

            return;
        }
    }

    @Override
    public boolean isForViewType(IBaseEntity entity, int position) {
        // Claims only entities whose item view type is "article".
        return TextUtils.equals(entity.getItemViewType(), "article");
    }

    @Override
    public void convert(ViewHolder holder, IBaseEntity entity, int position) {
        // Assumes every "article" entity is a HomeRecommendModel; any other type would fail the
        // cast.
        bindArticle(holder, ((HomeRecommendModel)entity).getArticleInfo());
    }

    protected void bindArticle(ViewHolder holder, final Article data) {
        // The keyword comes from the route params so the title can highlight it. It stays ""
        // without config or params, and a map lacking "keyword" gives null.
        String key = "";
        if (config != null) {
            HashMap<String, String> params = config.getParams();
            if (params != null) {
                key = params.get("keyword");
            }
        }

        SearchTextView titleTv = (SearchTextView) holder.getView(R.id.circle_question_title_tv);
        titleTv.setTextAndKey(data.getTitle(), key);

        if (data.getAuthor() != null) {
            holder.setText(R.id.author_name_tv, data.getAuthor().getNickname());

            RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.author_avatar_iv);
            // The avatar URL is requested at three times the 20dp pixel size, e.g. 180 when 20dp
            // is 60px.
            int imageSize = ScreenUtils.dpToPx(20);
            PicUrl picUrl = data.getAuthor().getAvatarPicUrl();
            String url = picUrl.getUrlBySize(imageSize * 3, PicType.HEADER);
            ImageLoader.load(imageView, picUrl, url, R.drawable.icon_default_avatar_110, imageSize, imageSize);
        }

        ScaleImageView imageView = (ScaleImageView) holder.getView(R.id.coverImageView);
        imageView.setCornerRadius(ScreenUtils.dpToPxFloat(5));
        PicUrl picUrl = data.getCoverPicUrl();
        // The cover URL is requested at the computed width, and the image is loaded into an
        // imageWidth x imageHeight box with lose_img as the fallback drawable.
        String url = picUrl.getUrlBySize(this.imageWidth, PicType.DYNAMIC);
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.load(imageView, picUrl, url, R.drawable.lose_img, this.imageWidth, this.imageHeight);

        // Shows counts such as "12赞 · 3评论".
        holder.setText(R.id.circle_question_like_reply_tv, data.getFavorCount() + "赞 · " + data.getCommentCount() + "评论");

        holder.itemView.setOnClickListener(v -> this.openArticleDetail(data, v));
        holder.setOnClickListener(R.id.author_avatar_iv, v -> this.openAuthorDetail(data, v));
    }

    private void openArticleDetail(Article article, View view) {
        Intent args = new Intent();
        // The whole article is passed as an extra, and its id is also sent as the "aid" route
        // param.
        args.putExtra("article", article);

        HashMap<String, String> params = new HashMap<>(1);
        params.put("aid", String.valueOf(article.getId()));
        // 跳转到详情页面
        new RouteConfig.Builder()
                .setRoute("/app/article/detail")
                .setParams(params)
                .setArgs(args)
                .build()
                .linkTo(context);
    }

    /**
     * 打开用户详情
     */
    private void openAuthorDetail(Article data, View view) {
        if (data.getAuthor() == null) {
            return;
        }

        Intent args = new Intent();
        args.putExtra("uid", data.getAuthor().getUid());

        // 跳转到用户详情
        new RouteConfig.Builder()
                .setRoute("/app/user/detail")
                .setArgs(args)
                .build()
                .linkTo(context);
    }

    @Override
    public void release() {
        // Unregisters from EventBus so a released delegate no longer edits the list.
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_recommend_book_view;
    }

}
