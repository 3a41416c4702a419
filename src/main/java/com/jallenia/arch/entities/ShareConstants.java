/*
 * String codes for share targets and extra actions, two preset action arrays that each hold only
 * ACTION_REPORT, a marker annotation kept only in source, and one method that turns an event
 * message string into a ShareMsg.
 */
package com.jallenia.arch.entities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ShareConstants {
  String SHARE_WX_FRIEND       = "WXF";
  String SHARE_WX_TIMELINE     = "WXT";
  String SHARE_QQ              = "QQ";
  String SHARE_WB              = "WB";
  String SHARE_COPY_LINK       = "COPY_LINK";

  String ACTION_REPORT         = "REPORT";
  String ACTION_MODIFY = "MODIFY";
  String ACTION_DELETE = "delete";

  String[] REPORT_ACTIONS = new String[]{ACTION_REPORT};
  String[] DEFAULT_ACTIONS = new String[]{ACTION_REPORT};

  @Retention(RetentionPolicy.SOURCE)
  @interface SourceOnly {
  }

  ShareMsg createShareMsg(String eventMsg);
}
