/*
 * Binds ArticleDetailView's toolbar, author header, article navigation, bottom action and menu
 * views to views found in its layout, after the parent binding has done its part. unbind clears
 * this class's fields first and then calls the parent's unbind, so clearing runs from the subclass
 * down to the base.
 */
package com.jallenia.huazhi.detail.views;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.widget.CircleImageView;
import com.jallenia.widget.RoundedImageView;

public class ArticleDetailView_ViewBinding extends BaseDetailView_ViewBinding {
  /**
   * This typed reference is kept apart from the parent's, and unbind uses it to detect a repeated
   * call.
   */
  private ArticleDetailView target;

  @UiThread
  public ArticleDetailView_ViewBinding(ArticleDetailView target, View source) {
    // The parent constructor runs first and binds the parent's fields, so only ArticleDetailView's
    // own fields are bound below.
    super(target, source);

    this.target = target;

    // findRequiredView returns a plain View for fields typed as View, while findRequiredViewAsType
    // also checks the class; both throw when the id is absent from source.
    target.mRootView = Utils.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'mToolbar'", Toolbar.class);
    target.mBottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'mBottomView'");
    target.mTitleContentView = Utils.findRequiredView(source, R.id.titleContentView, "field 'mTitleContentView'");
    // The beforeImageView and afterImageView ids fill the previous-article and next-article fields
    // respectively.
    target.mPreArticleView = Utils.findRequiredViewAsType(source, R.id.beforeImageView, "field 'mPreArticleView'", RoundedImageView.class);
    target.mNextArticleView = Utils.findRequiredViewAsType(source, R.id.afterImageView, "field 'mNextArticleView'", RoundedImageView.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.backImageView, "field 'mBackImageView'", ImageView.class);
    target.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'mAvatarIv'", CircleImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.nicknameTextView, "field 'mNameTv'", TextView.class);
    target.mFollowImageView = Utils.findRequiredViewAsType(source, R.id.followImageView, "field 'mFollowImageView'", ImageView.class);
    target.mMoreImageView = Utils.findRequiredViewAsType(source, R.id.moreImageView, "field 'mMoreImageView'", ImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.articleTitleTextView, "field 'mTitleTextView'", TextView.class);
    target.mCollectLayout = Utils.findRequiredView(source, R.id.collectLayout, "field 'mCollectLayout'");
    target.mCollectIv = Utils.findRequiredViewAsType(source, R.id.view_comment_collect_iv, "field 'mCollectIv'", ImageView.class);
    target.mCommentLayout = Utils.findRequiredView(source, R.id.view_comment_layout, "field 'mCommentLayout'");
    target.mZanLayout = Utils.findRequiredView(source, R.id.view_comment_zan_layout, "field 'mZanLayout'");
    target.mZanIv = Utils.findRequiredViewAsType(source, R.id.view_comment_zan_iv, "field 'mZanIv'", ImageView.class);
    target.mMenuView = Utils.findRequiredView(source, R.id.menuView, "field 'mMenuView'");
  }

  @Override
  public void unbind() {
    ArticleDetailView target = this.target;
    // Throws on a second call; target is cleared before the fields so that any repeat is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootView = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mBottomView = null;
    target.mTitleContentView = null;
    target.mPreArticleView = null;
    target.mNextArticleView = null;
    target.mBackImageView = null;
    target.mAvatarIv = null;
    target.mNameTv = null;
    target.mFollowImageView = null;
    target.mMoreImageView = null;
    target.mTitleTextView = null;
    target.mCollectLayout = null;
    target.mCollectIv = null;
    target.mCommentLayout = null;
    target.mZanLayout = null;
    target.mZanIv = null;
    target.mMenuView = null;

    super.unbind();
  }
}
