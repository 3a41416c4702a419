/*
 * Picks the text shown as a message summary, trying the comment content first, then the answer
 * summary, then the article title.
 */
package app.msg.ui;

import com.jallenia.models.MsgItemCommonModel;

/**
 *  功能: 显示消息摘要
 */

public class MsgSummaryProvider extends CommonMsgItem {
    @Override
    protected String getContentText(MsgItemCommonModel item) {
        // The first model that is present wins, even if its text is empty, and an item with none
        // of the three yields an empty string instead of null.
        if (item.getCommentInfoModel() != null) {
            return item.getCommentInfoModel().getContent();
        }

        if (item.getAnswerInfoModel() != null) {
            return item.getAnswerInfoModel().getSummary();
        }
        if (item.getArticleInfoModel() != null) {
            return item.getArticleInfoModel().getTitle();
        }

        return "";
    }
}
