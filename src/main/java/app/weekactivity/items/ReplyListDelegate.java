/*
 * Shows a comment's replies as a nested list inside a row of view type "appraise_reply_list". The
 * first bind creates ReplyAdapter over a new list holding the model's replies; later binds on the
 * same holder reuse that adapter and replace its rows in place, so the nested list is never
 * rebuilt.
 */
package app.weekactivity.items;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import recycler.BaseRecyclerAdapter;
import recycler.ViewHolder;
import com.jallenia.huazhi.R;

import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon;
import com.jallenia.models.comment.Comment;
import com.jallenia.weekactivity.models.ReplyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 一周活动回复列表
 */
public class ReplyListDelegate extends BaseRecyclerHolder {
    @Override
    public int getLayoutId() {
        return R.layout.item_view_week_activity_reply_list;
    }

    @Override
    public boolean isForViewType(ICommon.IBaseEntity item, int position) {
        return TextUtils.equals(item.getItemViewType(), "appraise_reply_list");
    }

    @Override
    public void convert(ViewHolder holder, ICommon.IBaseEntity item, int position) {
        ReplyModel model = (ReplyModel) item;

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.replyRecyclerView);
        ReplyAdapter adapter = (ReplyAdapter) recyclerView.getAdapter();

        if (null == adapter) {
            // The replies are passed in a new ArrayList, so the model's own list is not the one
            // handed to the adapter.
            recyclerView.setAdapter(new ReplyAdapter(context, R.layout.item_view_week_activity_reply, new ArrayList<>(model.getReplyLsit())));
        } else {
            adapter.updateReplies(model.getReplyLsit());
        }
    }

    private class ReplyAdapter extends BaseRecyclerAdapter<Comment> {
        ReplyAdapter(Context mContext, int layoutID, List<Comment> dataList) {
            super(mContext, layoutID, dataList);
        }

        @Override
        protected void convert(ViewHolder holder, Comment data, int position) {
            TextView nicknameTextView = (TextView) holder.getView(R.id.contentTextView);
            // The view found under contentTextView receives the reply's spannable content, even
            // though the local is named nicknameTextView.
            nicknameTextView.setText(data.getReply1ContentSpannableStringBuilder(14, true));
        }

        /**
         * Clears and refills the existing rows, then redraws all of them, since no per-item
         * difference is computed.
         */
        public void updateReplies(List<Comment> repliesList) {
            dataList.clear();
            dataList.addAll(repliesList);
            notifyDataSetChanged();
        }
    }
}
