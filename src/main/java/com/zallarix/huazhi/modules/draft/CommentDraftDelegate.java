/*
 * Binds one comment draft row: the title, a plain-text preview built from the draft's JSON editor
 * content, and the last-edited time. A content click opens the answer editor for the draft's
 * topic. The checkbox flips the draft's selected flag. The delete button asks for confirmation,
 * then removes the draft from the shared dataList, adds the configured empty entry if nothing is
 * left, and deletes both the CommentDraftTable row and the AppCache entry for the topic on an IO
 * thread.
 */
package com.zallarix.huazhi.modules.draft;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import app.db.schema.CommentDraftTable;
import app.util.RxSchedulers;
import com.zallarix.util.DateUtils;
import com.zallarix.util.cache.AppCache;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommonListener;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.models.comment.CommentDraft;
import com.jallenia.models.editor.EditorItemModel;
import com.jallenia.models.editor.TextItemModel;
import recycler.ViewHolder;

import java.util.List;

public class CommentDraftDelegate extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_comment_draft_list;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity iBaseEntity, int type) {
        // Only entities whose view type is "comment_draft" reach convert, where the cast to
        // CommentDraft relies on this.
        return TextUtils.equals(iBaseEntity.getItemViewType(), "comment_draft");
    }

    /**
     * Parses the content as a JSON array of EditorItemModel with Gson. Image and video blocks
     * become 【图片】 or 【视频】, text, ol and ul blocks append their text runs, link blocks append their
     * URL, and other block types add nothing. For example, an image followed by the text "hi"
     * gives "【图片】hi". Empty content or an empty array gives "". Malformed JSON makes Gson throw,
     * and nothing here catches it.
     */
    private String extractText(String content) {
        if (TextUtils.isEmpty(content)) return "";
        List<EditorItemModel> list = new Gson().fromJson(content, new TypeToken<List<EditorItemModel>>() {}.getType());
        if (list == null || list.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i ++) {
            EditorItemModel model = list.get(i);
            if ("image".equals(model.getItemViewType()) || "video".equals(model.getItemViewType())) {
                builder.append("【");
                builder.append("image".equals(model.getItemViewType()) ? "图片" : "视频");
                builder.append("】");
            }
            if ("text".equals(model.getItemViewType()) || "ol".equals(model.getItemViewType()) || "ul".equals(model.getItemViewType())){
                List<TextItemModel> data = model.convert(model.getTextList());
                if (data != null) {
                    for (TextItemModel item : data) {
                        builder.append(item.getText());
                    }
                }
            }
            if ("link".equals(model.getItemViewType())) {
                builder.append(model.getLink().getUrl());
            }
        }
        return builder.toString();
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity iBaseEntity, int position) {
        final CommentDraft commentDraft = (CommentDraft) iBaseEntity;
        holder
                .setOnClickListener(R.id.cl_content,this)
                .setOnClickListener(R.id.item_delete_btn,this)
                .setTag(R.id.item_delete_btn, commentDraft)
                .setText(R.id.titleTv, commentDraft.getTitle())
                .setText(R.id.contentTv, extractText(commentDraft.getContent()))
                .setText(R.id.item_time, DateUtils.formatEditedTime(commentDraft.getLatestTime()));
        holder.setOnClickListener(R.id.item_delete_btn, view -> onDeleteClicked(commentDraft, view));
        holder.setOnClickListener(R.id.cl_content, view -> onContentClicked(commentDraft, view));
        final AppCompatImageView cbSelect = (AppCompatImageView) holder.getView(R.id.iv_select);
        final AppCompatTextView tvDelete = (AppCompatTextView) holder.getView(R.id.item_delete_btn);
        // In edit mode the checkbox shows and the per-row delete button hides; outside edit mode
        // it is the other way round.
        cbSelect.setVisibility(commentDraft.isShow() ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(commentDraft.isShow() ? View.GONE : View.VISIBLE);
        cbSelect.setImageResource(commentDraft.isSelected() ? R.drawable.ic_selected : R.drawable.ic_unselect);
        cbSelect.setOnClickListener(v -> toggleSelection(cbSelect, commentDraft, v));
    }

    private void onDeleteClicked(CommentDraft commentDraft, View v) {
        confirmDelete(commentDraft);
    }

    private void onContentClicked(CommentDraft commentDraft, View v) {
        Intent intent = new Intent();
        intent.putExtra("title", commentDraft.getTitle());
        intent.putExtra("topicId", commentDraft.getTopicId());
        intent.putExtra("communityId", "0");
        intent.putExtra("requestCode", 100);
        // Opens the editor from the draft's title and topic id with request code 100, the value of
        // CommentDraftListFragment.REQUEST_CODE.
        EditorWebActivity.startForAnswer(context, "https://m.editor.example/edit", commentDraft.getTitle(), commentDraft.getTopicId(), false, 100);
    }

    /**
     * The icon is chosen from the old flag before the flag flips, so icon and flag end in step.
     */
    private static void toggleSelection(AppCompatImageView cbSelect, CommentDraft commentDraft, View v) {
        cbSelect.setImageResource(commentDraft.isSelected() ? R.drawable.ic_unselect : R.drawable.ic_selected);
        commentDraft.setSelected(!commentDraft.isSelected());
    }

    private void confirmDelete(final CommentDraft commentDraft) {
        // Without a context no dialog is shown. The context must be a CommonActivity for the cast.
        if (getContext() == null) return;
        ((CommonActivity) getContext()).showMessageWithCancelAndConfirm(
                "提示",
                "确认删除该草稿吗？",
                view -> onDialogCancel(view),
                view -> removeAndNotify(commentDraft, view));
    }

    /**
     * Runs on confirmation. Unlike the article row, no swipe menu is closed here; the list and
     * adapter are updated before the stored data is deleted.
     */
    private void removeAndNotify(CommentDraft commentDraft, View view) {
        if (dataList != null) dataList.remove(commentDraft);
        if (config != null) {
            ICommon.IBaseEntity emptyVo = config.getEmptyData();
            // Removing the last draft brings back the empty entry and tells the listener that the
            // comment category has no content.
            if (emptyVo != null && dataList.isEmpty()) {
                dataList.add(emptyVo);
                ICommonListener listener = config.getListener();
                if (listener != null) listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_COMMENT, false));
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        RxSchedulers.runOnIoThread(() -> deleteStoredDraft(commentDraft));
    }

    private static void deleteStoredDraft(CommentDraft commentDraft) {
        // Both the stored row and the cache entry are keyed by topic id, the cache entry by its
        // string form.
        CommentDraftTable.deleteByTopicId(commentDraft.getTopicId());
        AppCache.removeCircleAnswerDraft(String.valueOf(commentDraft.getTopicId()));
    }

    private static void onDialogCancel(View view) {}
}
