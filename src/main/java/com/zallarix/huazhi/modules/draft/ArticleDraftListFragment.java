/*
 * Lists article drafts from DraftArticleListViewModel and keeps the list in step with EventBus
 * events, which are delivered on the main thread once init has registered the fragment. An edited
 * draft arrives inside an Intent and replaces the entry with the same aid. A successful
 * PublishResult whose code matches an aid removes that draft. ArticleDraftActionEvent toggles
 * checkboxes, selects all or deletes the selected drafts. Each removal updates the list first,
 * puts the route config's empty entry back when the list runs empty, and then deletes rows from
 * ArticleDraftTable on an IO thread.
 */
package com.zallarix.huazhi.modules.draft;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.db.schema.ArticleDraftTable;
import app.util.RxSchedulers;
import com.zallarix.huazhi.modules.publish.model.PublishResult;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommonListener;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseListFragment;
import com.zallarix.huazhi.modules.me.model.ArticleDraft;
import com.jallenia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleDraftListFragment extends BaseListFragment<DraftArticleListViewModel, List<ICommon.IBaseEntity>> {
    /**
     * Same value as the request code ArticleDraftDelegate passes when it opens the editor.
     */
    static final int REQUEST_CODE = 100;
    /**
     * Taken from the route config in init, so it stays null until init runs.
     */
    private ICommonListener listener;

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> routeConfig) {
        super.init(context, routeConfig);
        // Registration must happen before any of the @Subscribe methods below can receive events.
        EventBus.getDefault().register(this);
        listener = routeConfig.getListener();
    }

    @Override
    protected List<ICommon.IBaseEntity> getItems() {
        List<ICommon.IBaseEntity> data = getViewModel().getItems();
        // Every call reports the list state, including the repeated calls inside the loops below.
        // An empty list reports nothing. A list holding only the "empty" placeholder reports
        // false, and any other non-empty list reports true. For example, [placeholder] gives false
        // and [draft, draft] gives true.
        if (listener != null && data.size() > 0){
            if (data.size() == 1 && TextUtils.equals(data.get(0).getItemViewType(), "empty")){
                listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_ARTICLE, false));
            }else {
                listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_ARTICLE, true));
            }
        }
        return data;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftEdited(Intent data) {
        // Every Intent posted on the bus arrives here and in CommentDraftListFragment. This
        // fragment reads the "draft" extra and replaces only the first entry with the same aid;
        // with no match, nothing changes.
        ArticleDraft draft = (ArticleDraft) data.getSerializableExtra("draft");
        for (int i = 0; i < getItems().size(); i++) {
            ICommon.IBaseEntity entity = getItems().get(i);
            if (entity instanceof ArticleDraft) {
                ArticleDraft vo = (ArticleDraft) entity;
                if (vo.getAid() == draft.getAid()) {
                    getItems().set(i, draft);
                    notifyDataChanged();
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishResult(PublishResult result) {
        // 发布成功，删除草稿
        if (result.isSuccess()) {
            for (int i = 0; i < getItems().size(); i++) {
                ICommon.IBaseEntity entity = getItems().get(i);
                if (entity instanceof ArticleDraft) {
                    ArticleDraft articleDraft = (ArticleDraft) entity;
                    if (articleDraft.getAid() == result.getCode()) {
                        getItems().remove(articleDraft);
                        if (getItems().isEmpty()) {
                            // When the published draft was the last one, the empty entry is
                            // inserted so the list shows its blank page.
                            ICommon.IBaseEntity emptyVo = mRouteConfig.getEmptyData();
                            if (emptyVo != null && getItems().isEmpty()) getItems().add(emptyVo);
                        }
                        notifyDataChanged();
                        RxSchedulers.runOnIoThread(() -> deleteStoredDraft(result));
                        break;
                    }
                }
            }
        }
    }

    private static void deleteStoredDraft(PublishResult result) {
        ArticleDraftTable.deleteByAid(result.getCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(ArticleDraftActionEvent event) {
        // Non-draft entries such as the empty placeholder are skipped. The adapter is refreshed
        // after every event, including an unknown type.
        if (event.getType() == 0) {
            List<ICommon.IBaseEntity> data = getItems();
            int size = data.size();
            for (int i = 0; i < size; i ++) {
                ICommon.IBaseEntity entity = data.get(i);
                if (entity instanceof ArticleDraft) {
                    ((ArticleDraft) entity).setShow(event.isShow());
                }
            }
        } else if (event.getType() == 1) {
            List<ICommon.IBaseEntity> data = getItems();
            int size = data.size();
            for (int i = 0; i < size; i ++) {
                ICommon.IBaseEntity entity = data.get(i);
                if (entity instanceof ArticleDraft) {
                    ((ArticleDraft) entity).setSelected(event.isSelected());
                }
            }
        } else if (event.getType() == 2) {
            confirmDeleteSelected();
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDeleteSelected() {
        // The scan uses adapter.getData() rather than getItems(). Selected aids are collected
        // first so that no dialog appears when nothing is selected.
        if (getContext() == null) return;
        List list = adapter.getData();
        int size = list.size();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = size - 1; i >= 0; i --){
            ICommon.IBaseEntity entity = (ICommon.IBaseEntity) list.get(i);
            if (entity instanceof ArticleDraft) {
                ArticleDraft articleDraft = (ArticleDraft) entity;
                if (articleDraft.isSelected()) {
                    ids.add(articleDraft.getAid());
                }
            }
        }
        if (ids.size() == 0) {
            ToastUtils.showToast("请选择您要删除的草稿");
            return;
        }
        ((CommonActivity) getContext()).showMessageWithCancelAndConfirm("提示", "确认删除该草稿吗？", v -> onDeleteCancelled(v), v -> removeSelected(size, list, ids, v));
    }

    private void removeSelected(int size, List list, ArrayList<Integer> ids, View v) {
        // The walk goes from the end so that removing index i does not shift indices not yet
        // visited. For example, with selected entries at 1 and 3 out of 4, index 3 is removed
        // first and index 1 second, and each removal is reported at its own position.
        for (int i = size - 1; i >= 0; i --){
            ICommon.IBaseEntity entity = (ICommon.IBaseEntity) list.get(i);
            if (entity instanceof ArticleDraft) {
                ArticleDraft articleDraft = (ArticleDraft) entity;
                if (articleDraft.isSelected()) {
                    list.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }
        //	被删完了，显示空白页面内容
		if (mRouteConfig != null) {
			ICommon.IBaseEntity emptyVo = mRouteConfig.getEmptyData();
			// If the last draft was removed, the placeholder is inserted at position 0 and the
			// listener hears that the article category is empty.
			if (emptyVo != null && adapter.getData().isEmpty()) {
				adapter.getData().add(emptyVo);
				adapter.notifyItemInserted(0);
                if (listener != null) listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_ARTICLE, false));
			}
		}
        // Stored rows are deleted only after the list is updated, using the aids collected before
        // the dialog.
        RxSchedulers.runOnIoThread(() -> deleteStoredDrafts(ids));
    }

    private static void deleteStoredDrafts(ArrayList<Integer> ids) {
        for (int i = 0; i < ids.size(); i ++) {
            ArticleDraftTable.deleteByAid(ids.get(i));
        }
    }

    private static void onDeleteCancelled(View v) {}

    @Override
    protected String getDataText(List<ICommon.IBaseEntity> data) {
        // Always returns an empty string.
        return "";
    }
}
