/*
 * Connects a CommentListView to its layout's views and releases them in unbind. Only the bottom
 * view is required. The content view and the comment input layout come from plain findViewById, so
 * they stay null when the layout lacks them, which is why the fragment null-checks them.
 */
package com.jallenia.huazhi.detail.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;

public class CommentListView_ViewBinding implements Unbinder {
  private CommentListView target;

  @UiThread
  public CommentListView_ViewBinding(CommentListView target, View source) {
    this.target = target;

    target.mBottomView = Utils.findRequiredView(source, R.id.bottomView, "field 'mBottomView'");
    target.mContentView = source.findViewById(R.id.contentView);
    target.mCommentInputView = source.findViewById(R.id.commentInputLayout);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomView = null;
    target.mContentView = null;
    target.mCommentInputView = null;
  }
}
