/*
 * ButterKnife Unbinder for TopicDetailView: the constructor looks up the view pager and the
 * next-answer view in source by id and assigns them to the target's fields, throwing if either is
 * missing or of another type. unbind nulls both fields and drops the target, so a second call
 * throws IllegalStateException.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;
import com.jallenia.huazhi.R;

public class TopicDetailView_ViewBinding implements Unbinder {
  private TopicDetailView target;

  @UiThread
  public TopicDetailView_ViewBinding(TopicDetailView target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", VerticalViewPager.class);
    target.mNextAnswerView = Utils.findRequiredViewAsType(source, R.id.nextAnswerView, "field 'mNextAnswerView'", NextPageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mNextAnswerView = null;
  }
}
