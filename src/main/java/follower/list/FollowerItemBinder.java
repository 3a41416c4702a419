/*
 * Binds one User entry of a follower list: the avatar, the nickname with the route's "keyword"
 * param highlighted, a follow-state button, and a row click that opens the user's detail route. A
 * follow or unfollow click puts the button into a loading state and sends the request. On success
 * it posts a FollowUserEvent instead of changing the row itself. init registers the binder on the
 * default EventBus and release unregisters it. While registered, onFollowUserEvent finds the
 * matching User in the shared dataList, rewrites its relation and asks the adapter to rebind that
 * position, which runs convert and bindLoveState again.
 */
package follower.list;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import recycler.ViewHolder;
import app.api2.ApiRequests;
import app.context.AppContext;
import com.zallarix.huazhi.modules.me.eventbus.FollowUserEvent;
import com.zallarix.huazhi.modules.user.ui.view.LoveStateView;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.BaseActivity;
import com.jallenia.arch.BaseRecyclerHolder;
import com.jallenia.arch.ICommon.IBaseEntity;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.models.user.User;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.ToastUtils;
import com.jallenia.widget.SearchTextView;
import image.ImageLoader;
import okhttp3.Call;
import okhttp3.Response;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FollowerItemBinder extends BaseRecyclerHolder {

    @Override
    public void init(@Nullable Context context, @Nullable RouteConfig<IBaseEntity> config, @Nullable List<IBaseEntity> dataList, @Nullable RecyclerView.Adapter adapter) {
        super.init(context, config, dataList, adapter);
        // Registration here is undone in release, so events arrive only between init and release.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_follower_list;
    }

    @Override
    public boolean isForViewType(IBaseEntity item, int position) {
        // Only User entries of the mixed dataList are drawn by this binder, which is why convert
        // can cast without a check.
        return item instanceof User;
    }

    @Override
    public void convert(ViewHolder holder, final IBaseEntity entity, int position) {
        final User follower = (User) entity;
        ImageView avatarIv = (ImageView) holder.findViewById(R.id.avatarIv);
        String url = follower.getAvatar();
        ImageLoader.loadImage(avatarIv, follower.getAvatarPicUrl(), url,
                R.drawable.icon_default_avatar_110, ScreenUtils.dpToPx(129), ScreenUtils.dpToPx(93), false);
        final SearchTextView followerNameTv = (SearchTextView) holder.findViewById(R.id.follower_name_tv);
        // keyword stays "" when there is no config or no params map; if the map lacks "keyword",
        // get returns null and that null is passed to setTextAndKey.
        String keyword = "";

        if (config != null) {
            HashMap<String, String> params = config.getParams();
            if (params != null)
                keyword = params.get("keyword");
        }

        followerNameTv.setTextAndKey(follower.getNickname(), keyword);
        final LoveStateView followStateBt = (LoveStateView) holder.findViewById(R.id.follower_lsv);
        // Rows are recycled, so both branches set visibility explicitly. Otherwise a view hidden
        // for the signed-in user's own row could stay hidden when reused for someone else.
        // INVISIBLE keeps the button's layout space.
        if (follower.getUid() == AppContext.getInstance2().getUserId()) {
            followStateBt.setVisibility(View.INVISIBLE);
        } else {
            followStateBt.setVisibility(View.VISIBLE);
            bindLoveState(follower.getRelation(), followStateBt);
            followStateBt.setOnClickListener(view ->
                    onFollowClick(follower, followStateBt, view));
        }

        holder.getItemView().setOnClickListener((view) ->
                openUserDetail(follower, view));
    }

    private void onFollowClick(final User follower, final LoveStateView followStateBt, final View view) {
        // The confirmation only appears when context is a BaseActivity; with any other context
        // this click does nothing.
        if (!follower.isMyFans() && !follower.isStranger()) {//已关注,取消前确认
            if (context instanceof BaseActivity) {
                BaseActivity rxActivity = (BaseActivity) context;
                rxActivity.showMessageWithCancelAndConfirm("提示", "不再关注ta了吗？",  null,
                         (v) -> unfollowUser(followStateBt, follower, v));
            }
        } else {//未关注,关注
            // The button is set to STATE_LOADING before the request. The row's final state comes
            // from the FollowUserEvent posted on success; a failure shows a toast and restores the
            // previous display.
            followStateBt.setState(LoveStateView.STATE_LOADING);
            ApiRequests.followUser(context, follower.getUid(), new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
                @Override
                public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {
                    ToastUtils.showToast(ApiRequests.getResponseDesc(simpleResponse));
                    bindLoveState(follower.getRelation(), followStateBt);
                }

                @Override
                public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                    ToastUtils.showToast(ApiRequests.getResponseDesc(simpleResponse));
                    // Every registered binder receives this event, so each list holding this uid
                    // updates its own row, not just the one clicked.
                    EventBus.getDefault().post(FollowUserEvent.follow(follower.getUid()));
                }
            });
        }
    }

    private void unfollowUser(final LoveStateView followStateBt, final User follower, final View view) {
        // Reached only from the confirm button of the dialog in onFollowClick.
        followStateBt.setState(LoveStateView.STATE_LOADING);
        ApiRequests.unfollowUser(context, follower.getUid(), new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
            @Override
            public void onError(SimpleResponse simpleResponse, Call call, Response response, Exception e) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(simpleResponse));
                // relation has not changed yet, so rebinding from it undoes the loading state.
                bindLoveState(follower.getRelation(), followStateBt);
            }

            @Override
            public void onSuccess(SimpleResponse simpleResponse, Call call, Response response) {
                ToastUtils.showToast(ApiRequests.getResponseDesc(simpleResponse));
                // The row's new relation comes from the FollowUserEvent, as for a follow.
                EventBus.getDefault().post(FollowUserEvent.unFollow(follower.getUid()));
            }
        });
    }

    private void openUserDetail(User follower, View view) {
        // Without a context there is nothing to route from, so the row click is ignored.
        if (context == null) {
            return;
        }
        Intent args = new Intent();
        args.putExtra("uid", follower.getUid());
        new RouteConfig.Builder<>()
                .setRoute("/app/user/detail")
                .setArgs(args)
                .build()
                .linkTo(context);
    }

    /**
     * Maps a relation code to button state, label and color. For example, 3 gives STATE_FOLLOW
     * with the each-follow label, 2 and 0 give STATE_FOLLOW with the to-follow label, and any
     * other value, such as 1, gives STATE_FOLLOWED with the followed label.
     */
    private void bindLoveState(int followType, LoveStateView followStateBt) {
        int textResId;
        switch (followType) {
            case 3:
                textResId = R.string.text_follow_state_each_follow;
                followStateBt.setState(LoveStateView.STATE_FOLLOW);
                break;
            case 2:
            case 0:
                textResId = R.string.text_follow_state_to_follow;
                followStateBt.setState(LoveStateView.STATE_FOLLOW);
                break;
            default:
                followStateBt.setState(LoveStateView.STATE_FOLLOWED);
                textResId = R.string.text_follow_state_followed;
                break;
        }
        followStateBt.setText(textResId);
        // The color test checks only for 2 and 0, so 3 shares cl_87 with the default case even
        // though its state matches 2 and 0; theme_color is used only for 2 and 0.
        if (getContext() != null)
            followStateBt.getTextView().setTextColor(ContextCompat.getColor(getContext(), (followType != 2
                    && followType != 0) ? R.color.cl_87 : R.color.theme_color));
    }

    /**
     * Changes only the state; the text and color keep whatever bindLoveState last set, and
     * follower is not read.
     */
    protected void showFollowedState(User follower, LoveStateView followStateBt) {
        followStateBt.setState(LoveStateView.STATE_FOLLOWED);
    }

    /**
     * Runs on the main thread because it mutates dataList and calls the adapter. Only the first
     * User with the event's uid is updated before returning, and a null dataList or adapter makes
     * it a no-op.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserEvent(FollowUserEvent event) {
        if (dataList == null || adapter == null) return;
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            IBaseEntity entity = dataList.get(i);
            if (entity instanceof User) {
                User user = (User) entity;
                if (user.getUid() == event.getId()) {
                    if (event.isFollow()) {
                        // Example: a follow on a stranger sets relation 1, which bindLoveState
                        // shows as followed. An unfollow on a user where isFriends is false sets
                        // 0, shown as to-follow in theme_color.
                        user.setRelation(user.isStranger() ? 1 : 3);
                    } else {
                        user.setRelation(user.isFriends() ? 2 : 0);
                    }
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void release() {
        super.release();
        // Without this unregister, a released binder would keep receiving events and touching an
        // adapter it no longer serves.
        EventBus.getDefault().unregister(this);
    }
}
