/*
 * Binds one article draft row of a RecyclerView list and handles its clicks. convert fills in the
 * title and cover image and wires three handlers. A content click loads the draft by aid from
 * ArticleDraftTable off the main thread and opens the web editor. A checkbox click flips the
 * draft's selected flag. The delete button asks for confirmation, then removes the draft from the
 * shared dataList, adds the configured empty entry if nothing is left, and deletes the stored row
 * on an IO thread after the list is refreshed.
 */
package com.zallarix.huazhi.modules.draft;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommonListener;
import com.jallenia.arch.entities.PicUrl;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.ScaleImageView;

import app.db.schema.ArticleDraftTable;
import image.ImageLoader;
import io.reactivex.Flowable;
import recycler.ViewHolder;
import app.util.RxSchedulers;
import app.rx.LoggingSubscriber;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class ArticleDraftDelegate extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_article_draft_list;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity iBaseEntity, int type) {
        // Rows are matched only by the entity's view type string, so only entities reporting
        // "article_draft" reach convert, where the cast to ArticleDraft relies on this.
        return TextUtils.equals(iBaseEntity.getItemViewType(), "article_draft");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity iBaseEntity, int position) {
        final ArticleDraft articleDraft = (ArticleDraft) iBaseEntity;
        // The tags attach the draft object to the content and delete views; the click handlers
        // actually used are the lambdas set further down for the same ids.
        holder
                .setOnClickListener(R.id.item_article_draft_content_rl,this)
                .setTag(R.id.item_article_draft_content_rl, articleDraft)
                .setOnClickListener(R.id.item_delete_btn,this)
                .setTag(R.id.item_delete_btn, articleDraft)
                .setText(R.id.titleTv, articleDraft.title);
        ScaleImageView draftIv = (ScaleImageView) holder.getView(R.id.coverIv);
        // Cover choice: use getCoverUrl when it is non-empty; otherwise use the first entry of
        // picUrls and its local image path. For example, an empty cover and two pictures load the
        // first picture from its local path. With no pictures, the PicUrl built from the empty url
        // is kept.
        String url = articleDraft.getCoverUrl();
        PicUrl picUrl = PicUrl.newPicUrl(url);
        String local = url;
        if (TextUtils.isEmpty(url)) {
            List<PicUrl> picUrls = articleDraft.picUrls;
            if (picUrls != null && picUrls.size() > 0) {
                picUrl = picUrls.get(0);
                local = picUrl.getLocalImagePath();
            }
        }
        // Loads into a 78 x 61 dp target converted to pixels, with R.drawable.lose_img as the
        // drawable argument.
        ImageLoader.load(draftIv, picUrl, local, R.drawable.lose_img, ScreenUtils.dpToPx(78.0F), ScreenUtils.dpToPx(61.0F), false);
        holder.setOnClickListener(R.id.item_article_draft_content_rl, view -> onContentClicked(articleDraft, view));
        holder.setOnClickListener(R.id.item_delete_btn, view -> onDeleteClicked(articleDraft, view));
        final AppCompatImageView cbSelect = (AppCompatImageView) holder.getView(R.id.iv_select);
        // The checkbox appears only while the draft is in edit mode (isShow), and its icon mirrors
        // the draft's current selected flag.
        cbSelect.setVisibility(articleDraft.isShow() ? View.VISIBLE : View.GONE);
        cbSelect.setImageResource(articleDraft.isSelected() ? R.drawable.ic_selected : R.drawable.ic_unselect);
        cbSelect.setOnClickListener(v -> toggleSelection(cbSelect, articleDraft, v));
    }

    private void onContentClicked(ArticleDraft articleDraft, View v) {
        openDraftEditor(articleDraft.getAid());
    }

    private void onDeleteClicked(ArticleDraft articleDraft, View v) {
        confirmDelete(v, articleDraft);
    }

    /**
     * The icon is chosen from the old flag before the flag flips, so both end in step: a selected
     * draft gets the unselect icon and then selected becomes false.
     */
    private static void toggleSelection(AppCompatImageView cbSelect, ArticleDraft articleDraft, View v) {
        cbSelect.setImageResource(articleDraft.isSelected() ? R.drawable.ic_unselect : R.drawable.ic_selected);
        articleDraft.setSelected(!articleDraft.isSelected());
    }

    private void confirmDelete(final View v, final ArticleDraft articleDraft) {
        // Without a context no dialog is shown. The context must be a CommonActivity for the cast
        // below.
        if (getContext() == null) return;
        ((CommonActivity) getContext()).showMessageWithCancelAndConfirm(
                "提示",
                "确认删除该草稿吗？",
                clickView -> onDialogCancel(clickView),
                clickView -> removeAndNotify(articleDraft, v, clickView));
    }

    /**
     * Runs only when the dialog is confirmed. The in-memory list and adapter change first, and the
     * stored row is deleted afterwards on an IO thread.
     */
    private void removeAndNotify(ArticleDraft articleDraft, View v, View clickView) {
        if (dataList != null) dataList.remove(articleDraft);
        if (config != null) {
            ICommon.IBaseEntity emptyVo = config.getEmptyData();
            // If the last real draft was removed, the configured empty entry takes its place and
            // the listener is told that the article category now has no content.
            if (emptyVo != null && dataList.isEmpty()) {
                dataList.add(emptyVo);
                ICommonListener listener = config.getListener();
                if (listener != null) listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_ARTICLE, false));
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
        // The clicked view's direct parent must be the SwipeMenuLayout for this cast; closing it
        // hides the swiped-open delete button.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) v.getParent();
        swipeMenuLayout.smoothClose();
        RxSchedulers.runOnIoThread(() -> deleteStoredDraft(articleDraft));
    }

    private static void onDialogCancel(View view) {}

    private static void deleteStoredDraft(ArticleDraft articleDraft) {
        ArticleDraftTable.deleteByAid(articleDraft.getAid());
    }

    /**
     * The query runs through RxSchedulers.flowableTransformer. The result is wrapped in a
     * one-element list because RxJava 2 does not allow fromCallable to emit null, so a missing
     * draft still reaches onNext as a null element.
     */
    private void openDraftEditor(int aid) {
        Flowable.fromCallable((Callable<List<ArticleDraft>>) () -> Collections.singletonList(queryDraft(aid)))
                .compose(RxSchedulers.flowableTransformer())
                .subscribe(new LoggingSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDraft(((List<ArticleDraft>) o).get(0));
                    }
                    public void handleDraft(ArticleDraft draft) {
                        super.onNext(draft);
                        if (draft != null) {
                            // Request code 100 matches ArticleDraftListFragment.REQUEST_CODE.
                            EditorWebActivity.startForDraft(context, "https://m.editor.example/edit", draft, 100);
                        } else {
                            ToastUtils.showToast("草稿箱没有这篇文章");
                        }
                    }
                });
    }

    private static ArticleDraft queryDraft(int aid) throws Exception {
        return ArticleDraftTable.findByAid(aid);
    }
}
