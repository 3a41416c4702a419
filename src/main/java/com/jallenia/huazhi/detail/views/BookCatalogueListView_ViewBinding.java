/*
 * Connects a BookCatalogueListView to the child views of its layout and later releases them. The
 * constructor finds each child by resource id in source and stores it on the matching target
 * field. unbind clears the stored target before it nulls those same fields, so a second unbind
 * call finds no target and throws.
 */
package com.jallenia.huazhi.detail.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.widget.ScaleImageView;

public class BookCatalogueListView_ViewBinding implements Unbinder {
  private BookCatalogueListView target;

  @UiThread
  public BookCatalogueListView_ViewBinding(BookCatalogueListView target, View source) {
    this.target = target;

    // A required lookup throws with the quoted field name when the id is missing or the view has
    // another type. The subscribe and head layouts are kept as plain View, so they are not
    // type-checked.
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'mCoverImageView'", ScaleImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mAuthorTextView = Utils.findRequiredViewAsType(source, R.id.authorTextView, "field 'mAuthorTextView'", TextView.class);
    target.mSubscribeLayout = Utils.findRequiredView(source, R.id.subscribeLayout, "field 'mSubscribeLayout'");
    target.mSubscribeTextView = Utils.findRequiredViewAsType(source, R.id.subscribeTextView, "field 'mSubscribeTextView'", TextView.class);
    target.mHeadLayout = Utils.findRequiredView(source, R.id.headLayout, "field 'mHeadLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BookCatalogueListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mTitleTextView = null;
    target.mAuthorTextView = null;
    target.mSubscribeLayout = null;
    target.mSubscribeTextView = null;
    target.mHeadLayout = null;
  }
}
