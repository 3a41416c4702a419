/*
 * Connects the view fields of PublishCircleQuestionView to the views of an inflated layout. The
 * constructor looks up each one by id in source, and unbind sets them all back to null. The
 * lookups require each id to exist, and the typed ones also cast the view to the field's class.
 */
package com.jallenia.topic;


import com.jallenia.huazhi.R;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * @Description: 发布提问页面绑定view
 */
public class PublishCircleQuestionView_ViewBinding implements Unbinder {
  private PublishCircleQuestionView target;

  @UiThread
  public PublishCircleQuestionView_ViewBinding(PublishCircleQuestionView target, View source) {
    this.target = target;

    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mEditQuestionTitleView = Utils.findRequiredViewAsType(source, R.id.edit_question_title_view, "field 'mEditQuestionTitleView'", EditText.class);
    target.mLineView = Utils.findRequiredView(source, R.id.line_view, "field 'mLineView'");
    target.mTextLengthTv = Utils.findRequiredViewAsType(source, R.id.text_length_tv, "field 'mTextLengthTv'", TextView.class);
    target.mEditQuestionDescView = Utils.findRequiredViewAsType(source, R.id.edit_question_desc_view, "field 'mEditQuestionDescView'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishCircleQuestionView target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared target
    // before nulling the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mEditQuestionTitleView = null;
    target.mLineView = null;
    target.mTextLengthTv = null;
    target.mEditQuestionDescView = null;
  }
}
