/*
 * Lists comment drafts from DraftCommentListViewModel and keeps the list in step with EventBus
 * events, which are delivered on the main thread after init registers the fragment. An edited
 * draft in an Intent replaces the entry with the same topic id. CommentDraftActionEvent toggles
 * checkboxes, selects all or deletes the selected drafts. Deletion updates the adapter, restores
 * the empty entry when the list runs empty, and reports the state to the route listener. It then
 * removes each topic's CommentDraftTable row and AppCache entry on an IO thread.
 */
package com.zallarix.huazhi.modules.draft;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import app.db.schema.CommentDraftTable;
import app.util.RxSchedulers;
import com.zallarix.util.cache.AppCache;
import com.jallenia.arch.CommonActivity;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.ICommonListener;
import com.jallenia.arch.RouteConfig;
import com.jallenia.business.views.BaseListFragment;
import com.jallenia.models.comment.CommentDraft;
import com.jallenia.utils.LogUtils;
import com.jallenia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Its view model (DraftCommentListViewModel) is found from the type arguments, as in ArticleDraftListFragment.
 */
public class CommentDraftListFragment extends BaseListFragment<DraftCommentListViewModel, List<ICommon.IBaseEntity>> {
    /**
     * Same value as the request code CommentDraftDelegate passes to the editor.
     */
    static final int REQUEST_CODE = 100;
    private ICommonListener listener;

    @Override
    protected String getDataText(List<ICommon.IBaseEntity> data) {
        // Goes through getEmptyDataText, which returns an empty string.
        return getEmptyDataText(data);
    }

    @Override
    protected void handleOnChanged(List<ICommon.IBaseEntity> data) {
        // Routed through onListChanged, which still runs the base handling before logging.
        onListChanged(data);
    }

    @Override
    public void init(Context context, RouteConfig config) {
        super.init(context, config);
        EventBus.getDefault().register(this);
        listener = config.getListener();
    }

    @Override
    protected List<ICommon.IBaseEntity> getItems() {
        // Each call reports the state for the comment category: nothing for an empty list, false
        // when only the "empty" placeholder is left, and true otherwise.
        List<ICommon.IBaseEntity> data = ((DraftCommentListViewModel) getViewModel()).getItems();
        if (listener != null && data.size() > 0){
            if (data.size() == 1 && TextUtils.equals(data.get(0).getItemViewType(), "empty")){
                listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_COMMENT, false));
            }else {
                listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_COMMENT, true));
            }
        }
        return data;
    }

    protected void onListChanged(List<ICommon.IBaseEntity> list) {
        super.handleOnChanged(list);
        LogUtils.log(TAG, "handleOnChanged");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftEdited(Intent data) {
        // This fragment reads the "commentDraft" extra, while ArticleDraftListFragment reads
        // "draft" from the same posted Intent. Only the first entry with a matching topic id is
        // replaced.
        CommentDraft draft = (CommentDraft) data.getSerializableExtra("commentDraft");
        for (int i = 0; i < getItems().size(); i ++) {
            ICommon.IBaseEntity entity = getItems().get(i);
            if (entity instanceof CommentDraft) {
                CommentDraft vo = (CommentDraft) entity;
                if (vo.getTopicId() == draft.getTopicId()) {
                    getItems().set(i, draft);
                    notifyDataChanged();
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionEvent(CommentDraftActionEvent event) {
        // Placeholder entries are skipped, and the adapter is refreshed after every event type.
        if (event.getType() == 0) {
            List<ICommon.IBaseEntity> data = getItems();
            int size = data.size();
            for (int i = 0; i < size; i ++) {
                ICommon.IBaseEntity entity = data.get(i);
                if (entity instanceof CommentDraft) {
                    ((CommentDraft) entity).setShow(event.isShow());
                }
            }
        } else if (event.getType() == 1) {
            List<ICommon.IBaseEntity> data = getItems();
            int size = data.size();
            for (int i = 0; i < size; i ++) {
                ICommon.IBaseEntity entity = data.get(i);
                if (entity instanceof CommentDraft) {
                    ((CommentDraft) entity).setSelected(event.isSelected());
                }
            }
        } else if (event.getType() == 2) {
            confirmDeleteSelected();
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDeleteSelected() {
        // Topic ids of the selected drafts are gathered first. When there are none, a toast
        // replaces the dialog.
        if (getContext() == null) return;
        List list = adapter.getData();
        int size = list.size();
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = size - 1; i >= 0; i --){
            ICommon.IBaseEntity entity = (ICommon.IBaseEntity) list.get(i);
            if (entity instanceof CommentDraft) {
                CommentDraft commentDraft = (CommentDraft) entity;
                if (commentDraft.isSelected()) {
                    ids.add(commentDraft.getTopicId());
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
        // Walking from the end keeps the remaining indices valid after each list.remove(i).
        for (int i = size - 1; i >= 0; i --){
            ICommon.IBaseEntity entity = (ICommon.IBaseEntity) list.get(i);
            if (entity instanceof CommentDraft) {
                CommentDraft commentDraft = (CommentDraft) entity;
                if (commentDraft.isSelected()) {
                    list.remove(i);
                    adapter.notifyItemRemoved(i);
                }
            }
        }
        //	被删完了，显示空白页面内容
		if (mRouteConfig != null) {
			ICommon.IBaseEntity emptyVo = mRouteConfig.getEmptyData();
			// If everything was deleted, the placeholder goes in at position 0 and the listener
			// hears that the comment category is empty.
			if (emptyVo != null && adapter.getData().isEmpty()) {
				adapter.getData().add(emptyVo);
				adapter.notifyItemInserted(0);
                if (listener != null) listener.commentListener(new DraftListState(DraftCategoryProvider.TYPE_COMMENT, false));
			}
		}
        RxSchedulers.runOnIoThread(() -> deleteStoredDrafts(ids));
    }

    private static void deleteStoredDrafts(ArrayList<Integer> ids) {
        // Each topic id clears both its database row and its cache entry.
        for (int i = 0; i < ids.size(); i ++) {
            CommentDraftTable.deleteByTopicId(ids.get(i));
            AppCache.removeCircleAnswerDraft(String.valueOf(ids.get(i)));
        }
    }

    private static void onDeleteCancelled(View v) {}

    protected String getEmptyDataText(List<ICommon.IBaseEntity> data) {
        return "";
    }
}
