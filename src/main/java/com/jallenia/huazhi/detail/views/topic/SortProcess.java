/*
 * Implements the common process callback with an empty confirm, so confirming here changes neither
 * the view nor the models.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.view.View;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommonProcess;

import java.util.List;

public class SortProcess implements ICommonProcess {
  private static final long serialVersionUID = 5999634968593704233L;

  @Override
  public void confirm(View v, List<ICommon.IBaseEntity> models) {
  }
}
