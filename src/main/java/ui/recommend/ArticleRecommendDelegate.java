/*
 * Binds an Article item from the recommend list to a row showing its title, its author's nickname
 * and avatar, and a cover image. Clicking the row opens the article detail route, and clicking the
 * avatar opens the author's profile route. Every Article instance is claimed by this delegate,
 * whatever its view type.
 */
package ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.models.article.Article;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.widget.RoundedImageView;

import image.ImageLoader;

import recycler.ViewHolder;

import java.util.HashMap;

/**
 * 推荐列表中文章的Item委托
 * Item的布局逻辑都写这里
 */


public class ArticleRecommendDelegate extends BaseRecyclerHolder {
    public ArticleRecommendDelegate(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_view_recommend_answer;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return item instanceof Article;
    }

    @Override
    public void convert(final ViewHolder holder, ICommon.IBaseEntity item, int position) {
        final Article articleModel = (Article) item;

        holder.setText(R.id.titleTextView, articleModel.getTitle());

        // When the author is null, the nickname and avatar views are not written at all.
        if (articleModel.getAuthor() != null) {
            holder.setText(R.id.nicknameTextView, articleModel.getAuthor().getNickname());
            RoundedImageView imageView = (RoundedImageView) holder.getView(R.id.avatarImageView);
            // As in the answer rows, the avatar is shown at 20 dp and requested at three times
            // that width.
            int imageWidth = ScreenUtils.dpToPx(20);
            PicUrl imageUrl = articleModel.getAuthor().getAvatarPicUrl();
            ImageLoader.load(imageView, imageUrl, imageUrl.getUrlBySize(
                    imageWidth * 3, PicUrl.PicType.HEADER),
                    R.drawable.icon_default_avatar_110,
                    imageWidth, imageWidth);
        }

        ImageView coverImageView = ((ImageView) holder.getView(R.id.coverImageView));
        PicUrl imageUrl = articleModel.getCoverPicUrl();
        // The cover is requested at a width of 90 dp as a DYNAMIC picture and shown at 90 by 60
        // dp.
        ImageLoader.load(coverImageView, imageUrl, imageUrl.getUrlBySize(ScreenUtils.dpToPx(90), PicUrl.PicType.DYNAMIC), R.drawable.lose_img,
                ScreenUtils.dpToPx(90), ScreenUtils.dpToPx(60), false);


        holder.itemView.setOnClickListener((v) -> openArticleDetail(articleModel, v));
        holder.setOnClickListener(R.id.avatarImageView, (v) -> openAuthorDetail(articleModel, v));

    }


    /**
     * The article travels two ways: the whole object as the "article" intent extra, and its id as
     * the "aid" route parameter in string form.
     */
    private void openArticleDetail(final Article article, View view) {
        Intent intent = new Intent();
        intent.putExtra("article", article);
        HashMap<String, String> params = new HashMap<>(1);
        params.put("aid", String.valueOf(article.getId()));
        new RouteConfig.Builder()
                .setRoute("/app/article/detail")
                .setParams(params)
                .setArgs(intent)
                .build().linkTo(context);
    }

    /**
     * A null author opens nothing. Unlike the answer delegate, a uid of 0 is still sent.
     */
    private void openAuthorDetail(final Article articleModel, View view) {
        if (articleModel.getAuthor() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("uid", articleModel.getAuthor().getUid());
        new RouteConfig.Builder<>().setRoute("/app/user/detail").setArgs(intent).build().linkTo(context);
    }
}
