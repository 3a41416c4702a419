/*
 * Connects ElectBookDetailView's eleven view fields to views found by id under a source view, and
 * clears them again on unbind. The constructor looks up each id and checks its class, so a layout
 * missing any of these ids fails at bind time instead of leaving a null field. Each binding can be
 * unbound once; a second unbind throws.
 */
package com.jallenia.huazhi.detail.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jallenia.huazhi.R;
import com.jallenia.widget.ScaleImageView;

public class ElectBookDetailView_ViewBinding implements Unbinder {
  /**
   * The bound object. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private ElectBookDetailView target;

  @UiThread
  public ElectBookDetailView_ViewBinding(ElectBookDetailView target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the error if the id is missing or the
    // view has a different class.
    target.mDescCategoryScrollView = Utils.findRequiredViewAsType(source, R.id.descCategoryScrollView, "field 'mDescCategoryScrollView'", HorizontalScrollView.class);
    target.mDescCategoryLayout = Utils.findRequiredViewAsType(source, R.id.descCategoryLayout, "field 'mDescCategoryLayout'", LinearLayout.class);
    target.mDescReadLayout = Utils.findRequiredViewAsType(source, R.id.descReadLayout, "field 'mDescReadLayout'", LinearLayout.class);
    target.mDescSubscribeLayout = Utils.findRequiredViewAsType(source, R.id.descSubscribeLayout, "field 'mDescSubscribeLayout'", LinearLayout.class);
    target.mDescSubscribeTextView = Utils.findRequiredViewAsType(source, R.id.descSubscribeTextView, "field 'mDescSubscribeTextView'", TextView.class);
    target.mDescMenuLayout = Utils.findRequiredViewAsType(source, R.id.descMenuLayout, "field 'mDescMenuLayout'", RelativeLayout.class);
    target.mDescMenuTextView = Utils.findRequiredViewAsType(source, R.id.descMenuTextView, "field 'mDescMenuTextView'", TextView.class);
    target.mDescAuthorTextView = Utils.findRequiredViewAsType(source, R.id.descAuthorTextView, "field 'mDescAuthorTextView'", TextView.class);
    target.mDescTitleTextView = Utils.findRequiredViewAsType(source, R.id.descTitleTextView, "field 'mDescTitleTextView'", TextView.class);
    target.mDescContentTextView = Utils.findRequiredViewAsType(source, R.id.descContentTextView, "field 'mDescContentTextView'", TextView.class);
    target.mDescCoverImageView = Utils.findRequiredViewAsType(source, R.id.descCoverImageView, "field 'mDescCoverImageView'", ScaleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ElectBookDetailView target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the detail view.
    this.target = null;

    // Nulling every bound field drops the detail view's references to the layout's views.
    target.mDescCategoryScrollView = null;
    target.mDescCategoryLayout = null;
    target.mDescReadLayout = null;
    target.mDescSubscribeLayout = null;
    target.mDescSubscribeTextView = null;
    target.mDescMenuLayout = null;
    target.mDescMenuTextView = null;
    target.mDescAuthorTextView = null;
    target.mDescTitleTextView = null;
    target.mDescContentTextView = null;
    target.mDescCoverImageView = null;
  }
}
