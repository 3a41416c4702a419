/*
 * Binds a profile header's views to a User and handles taps on them: follow, fans, edit, publish,
 * drafts and the action button, which follows another user or opens the plan page on one's own
 * page. Calls must come in order: bind finds the views, sets listeners and sets visibility;
 * bindUser fills them and stores the user; bindMarriageStatus, share and the follow and fans taps
 * then rely on that stored user. Two flags shape the layout: isSelfPage, given by the caller, and
 * isSelf(), which compares uid with the logged-in user id. refreshVisibility is run again from
 * outside when login state changes.
 */
package com.zallarix.huazhi.modules.admin;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.huazhi.modules.draft.DraftMainView;
import com.zallarix.huazhi.modules.me.eventbus.FollowUserEvent;
import com.zallarix.huazhi.modules.me.ui.activity.FollowView;
import com.zallarix.huazhi.modules.me.ui.activity.PersonalInfoActivity;
import com.zallarix.huazhi.modules.user.model.UserStateModel;
import com.lzy.okcallback.SimpleResponse;
import com.jallenia.arch.entities.ShareMsg;
import com.jallenia.dialog.DialogController;
import com.jallenia.dialog.OptionsEntity;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.editor.edit.EditorWebActivity;
import com.jallenia.huazhi.invatation.InvitationWebViewActivity;
import com.jallenia.models.user.User;
import com.jallenia.shares.ShareMenu;
import com.jallenia.utils.BackgroundDrawable;
import com.jallenia.utils.ScreenUtils;
import com.jallenia.utils.LoginGuard;
import com.jallenia.utils.ToastUtils;
import com.jallenia.utils.ViewBackgroundUtils;
import com.jallenia.widget.CircleImageView;

import app.api2.ApiEndpoints;
import app.core.AppContext;
import app.net.HttpRequestUtils;
import http.HttpClient;
import image.ImageLoader;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class UserProfileView implements View.OnClickListener {

    private CircleImageView avatarView;
    private TextView userNameText;
    private View sexView;
    private ImageView sexIcon;
    private TextView subTitleText;
    private TextView userStateText;
    private TextView introduceText;
    private View actionButtonLayout;
    private ImageView actionIcon;
    private TextView actionText;
    private TextView followText;
    private TextView fansText;
    private View publishView;
    private View articleView;
    private TextView publishArticleText;
    private TextView draftText;
    /**
     * Null until bindUser gets a non-null user; bindMarriageStatus, share and the follow and fans
     * taps return early while it is null.
     */
    private User user;
    /**
     * Set from bind's argument, then replaced by the user's own uid in bindUser; isSelf and follow
     * read it.
     */
    private long uid;
    private Context context;
    private TextView unLoginInfoText;
    /**
     * Set by the caller and not checked against the logged-in id; isSelf() does that check
     * separately.
     */
    private boolean isSelfPage = false;
    /**
     * Kept so that a later share call can release the earlier menu before building a new one.
     */
    private ShareMenu shareDialog;
    private View editView;
    private List<OptionsEntity> options;

    public UserProfileView() {
    }

    /**
     * @param userId     用户uid
     * @param isSelfPage 当前页面是否是自己。true=自己的首页,false=其他用户
     */
    public void bind(Context context, View view, long userId, boolean isSelfPage) {
        this.context = context;
        uid = userId;
        this.isSelfPage = isSelfPage;
        initViews(view);
    }

    private void initViews(View view) {
        avatarView = view.findViewById(R.id.avatarIv);
        userNameText = view.findViewById(R.id.user_name_tv);
        sexView = view.findViewById(R.id.sexView);
        sexIcon = (ImageView) view.findViewById(R.id.sexIv);
        subTitleText = (TextView) view.findViewById(R.id.subTitleTv);
        userStateText = view.findViewById(R.id.userStateText);
        introduceText = (TextView) view.findViewById(R.id.introduceTv);
        unLoginInfoText = (TextView) view.findViewById(R.id.unLoginInfoTextView);

        editView = view.findViewById(R.id.editView);
        editView.setOnClickListener(this);
        actionButtonLayout = view.findViewById(R.id.action_btn_layout);
        // Shown here only when uid is the logged-in user's; bindUser and refreshVisibility may
        // change it later.
        if (isSelf()) {
            actionButtonLayout.setVisibility(View.VISIBLE);
        }
        actionIcon = view.findViewById(R.id.icon_action_iv);
        actionText = (TextView) view.findViewById(R.id.name_action_tv);

        publishView = view.findViewById(R.id.publishView);
        articleView = view.findViewById(R.id.articleView);
        publishArticleText = view.findViewById(R.id.publishArticleTextView);
        publishArticleText.setOnClickListener(this);
        draftText = view.findViewById(R.id.draftTextView);
        draftText.setOnClickListener(this);
        // Both text buttons get an 11dp by 11dp icon on the left with 4dp padding to the text.
        ViewBackgroundUtils.setDrawableLeft(publishArticleText,
                ContextCompat.getDrawable(context, R.drawable.icon_publish),
                ScreenUtils.dpToPx(11),
                ScreenUtils.dpToPx(11),
                ScreenUtils.dpToPx(4));

        ViewBackgroundUtils.setDrawableLeft(draftText,
                ContextCompat.getDrawable(context, R.drawable.icon_draft),
                ScreenUtils.dpToPx(11),
                ScreenUtils.dpToPx(11),
                ScreenUtils.dpToPx(4));

        // Gives articleView a white background with 16dp corners and a 1dp stroke.
        new BackgroundDrawable.Builder()
                .setCornerRadius(ScreenUtils.dpToPx(16))
                .setStartColorRes(R.color.pure_white)
                .setStrokeColorRes(R.color.cl_f96289)
                .setStrokeWidth(ScreenUtils.dpToPx(1))
                .build()
                .applyBackground(articleView);

        followText = view.findViewById(R.id.followTv);
        fansText = view.findViewById(R.id.fansTv);

        actionButtonLayout.setOnClickListener(this);
        view.findViewById(R.id.followView).setOnClickListener(this);
        view.findViewById(R.id.fansView).setOnClickListener(this);

        unLoginInfoText.setOnClickListener(this);

        // Runs last because it touches nearly every view field found above.
        refreshVisibility();
    }

    public void bindUser(User user) {
        // A null avatarView means bind has not run yet; the user is then not stored at all.
        if (avatarView == null || user == null) {
            return;
        }
        this.user = user;
        uid = this.user.getUid();
        ImageLoader.load(avatarView, user.getAvatarPicUrl(), user.getAvatarPicUrl().getUrl(),
                R.drawable.icon_default_avatar_110, ScreenUtils.dpToPx(106), ScreenUtils.dpToPx(106));

        userNameText.setText(this.user.getNickname());

        // Each present part adds a separator and its value: age 25 and city Shanghai give "  ·  25
        // ·  Shanghai"; age 0 with no city leaves it empty.
        StringBuilder subTitleBuilder = new StringBuilder();
        if (user.getAge() > 0) {
            subTitleBuilder.append("  ·  ").append(user.getAge());
        }

        if (!TextUtils.isEmpty(user.getCity())) {
            subTitleBuilder.append("  ·  ").append(user.getCity());
        }

        // On one's own page a filled subtitle has no arrow and no click; an empty one shows a
        // prompt with a right arrow that opens personal info.
        if (isSelfPage) {
            if (subTitleBuilder.length() > 0) {
                subTitleText.setText(subTitleBuilder.toString());
                subTitleText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        null,
                        null);
                subTitleText.setOnClickListener(null);
            } else {
                subTitleText.setText("  ·  完善你的信息 ");
                subTitleText.setCompoundDrawablesWithIntrinsicBounds(null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.card_arrow_right),
                        null);
                subTitleText.setOnClickListener(this::openPersonalInfo);
            }
            // On one's own page the action button is the plan entry, not a follow button.
            actionIcon.setImageResource(R.drawable.icon_plan);
            actionText.setText("种子计划");
        } else {
            if (subTitleBuilder.length() > 0) {
                subTitleText.setText(subTitleBuilder.toString());
            } else {
                subTitleText.setText("年龄是个谜");
            }
            // On another user's page the action button hides if the user is oneself or is already
            // followed; otherwise it shows, styled by updateFollowButton.
            if (isSelf()) {
                actionButtonLayout.setVisibility(View.GONE);
            } else {

                if (user.isFollowed()) {
                    actionButtonLayout.setVisibility(View.GONE);
                } else {
                    actionButtonLayout.setVisibility(View.VISIBLE);
                }

                updateFollowButton();
            }
        }

        // The icon shows only for male or female and is gone otherwise.
        if (user.isMale()) {
            sexIcon.setImageResource(R.drawable.icon_sex_male);
            sexIcon.setVisibility(View.VISIBLE);
        } else if (user.isFemale()) {
            sexIcon.setImageResource(R.drawable.icon_sex_female);
            sexIcon.setVisibility(View.VISIBLE);
        } else {
            sexIcon.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(user.getIntroduce())) {
            introduceText.setVisibility(View.GONE);
        } else {
            introduceText.setText(user.getIntroduce());
            introduceText.setVisibility(View.VISIBLE);
        }
        followText.setText(String.valueOf(user.getFollows()));
        fansText.setText(String.valueOf(user.getFans()));

        // The not-logged-in text can show only on one's own page, and there only while logged out.
        if (isSelfPage) {
            if (LoginGuard.isLoggedIn()) {
                unLoginInfoText.setVisibility(View.GONE);
            } else {
                unLoginInfoText.setVisibility(View.VISIBLE);
            }
        } else {
            unLoginInfoText.setVisibility(View.GONE);
        }

    }

    private void openPersonalInfo(View v) {
        // Stops when requireLogin returns true, so the info screen opens only past the login
        // check.
        if (LoginGuard.requireLogin(context)) {
            return;
        }
        PersonalInfoActivity.launch(context, PersonalInfoActivity.class);
    }

    public void bindMarriageStatus() {
        if (user == null) {
            return;
        }
        // An empty display text hides the state view; a non-empty one sets the text but does not
        // change visibility.
        String stateText = UserStateModel.getStatusDisplayText(user.getMarriageStatus());
        if (!TextUtils.isEmpty(stateText)) {
            userStateText.setText(stateText);
        } else {
            userStateText.setVisibility(View.GONE);
        }
    }

    /**
     * True when uid equals the id from AppContext, whatever isSelfPage says.
     */
    private boolean isSelf() {
        return uid == AppContext.getInstance().getUserId();
    }

    public void release() {
    }

    /**
     * Changes the user's follow count by one and floors it at zero: 0 with isIncrease false gives
     * -1, stored as 0. It runs only after bind has found followText, and it writes to the stored
     * user.
     */
    public void updateFollowCount(boolean isIncrease) {
        if (followText != null) {
            user.setFollows(user.getFollows() + (isIncrease ? 1 : -1));
            if (user.getFollows() < 0) {
                user.setFollows(0);
            }
            followText.setText(String.valueOf(user.getFollows()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publishArticleTextView:
                // Publishing checks login only on one's own page; on another user's page the
                // editor opens straight away.
                if (isSelfPage) {
                    //如果是自己的首页，并且未登录状态
                    if (LoginGuard.requireLogin(context)) {
                        return;
                    }
                }
                EditorWebActivity.start(context, "https://m.app.example/edit");
                break;
            case R.id.draftTextView:
                if (LoginGuard.requireLogin(context)) {
                    return;
                }
                // The 1 passed here, and the 1 and 0 given to FollowView below, choose what the
                // opened screen shows; the fans and follow lists differ only by that number.
                DraftMainView.startToMe(context, 1, user);
                break;
            case R.id.fansView:
                // The list screens need the bound user, so taps before bindUser do nothing.
                if (user == null) {
                    return;
                }
                if (isSelfPage) {
                    if (LoginGuard.requireLogin(context)) {
                        return;
                    }
                }
                FollowView.launch(context, 1, user);
                break;
            case R.id.followView:
                if (user == null) {
                    return;
                }
                if (isSelfPage) {
                    if (LoginGuard.requireLogin(context)) {
                        return;
                    }
                }
                FollowView.launch(context, 0, user);
                break;
            case R.id.editView:
                if (LoginGuard.requireLogin(context)) {
                    return;
                }
                PersonalInfoActivity.launch(context, PersonalInfoActivity.class);
                break;
            case R.id.unLoginInfoTextView:
                // This tap does nothing but the login check.
                if (LoginGuard.requireLogin(context)) {
                    return;
                }
                break;
            case R.id.action_btn_layout:
                if (isSelfPage) {
                    // The plan URL ends with the logged-in user's id, not uid.
                    String url = ApiEndpoints.PLAN_URL + AppContext.getInstance().getUserId();
                    InvitationWebViewActivity.start(context, url);
                } else {
                    follow(uid);
                }
                break;
        }
    }

    public void share() {
        // Login is checked first, then the earlier menu is released, even if user is null and the
        // method returns.
        if (LoginGuard.requireLogin(context)) {
            return;
        }
        if (shareDialog != null) {
            shareDialog.release();
        }
        if (user == null) {
            return;
        }
        // context is cast to DialogController, so the host context must implement it;
        // buildShareMsg is passed as a callback and runs with the share type chosen in the menu.
        shareDialog = new ShareMenu((DialogController) context, null, false, this::buildShareMsg, "分享至");
        shareDialog.show();
    }

    private ShareMsg buildShareMsg(String shareType) {
        // Fills the user's ShareMsg with the user's id, the resource type "user" and the chosen
        // share type, and returns it.
        ShareMsg shareMsg = user.getShareMsg();
        shareMsg.setResourceId(user.getId());
        shareMsg.setResourceType("user");
        shareMsg.setShareType(shareType);
        return shareMsg;
    }

    private void updateFollowButton() {
        // Followed state gets a grey stroke and the "followed" text, unfollowed gets the pink
        // stroke and "follow"; both read the stored user.
        if (user.isFollowed()) {
            actionButtonLayout.setBackgroundResource(R.drawable.selector_bg_stroke_dd_radius_15);
            actionIcon.setImageResource(R.drawable.icon_user_followed);
            actionText.setTextColor(ContextCompat.getColor(context, R.color.cl_88));
            actionText.setText("已关注");
        } else {
            actionButtonLayout.setBackgroundResource(R.drawable.selector_bg_stroke_f9_radius_15);
            actionIcon.setImageResource(R.drawable.icon_user_unfollow);
            actionText.setTextColor(ContextCompat.getColor(context, R.color.cl_f96289));
            actionText.setText("关注");
        }
    }

    private void follow(long userId) {
        // Sends a GET with uid2 set to the target id, tagged with the context; both results show
        // the response's description as a toast.
        HttpClient.get(AppContext.getInstance().getApiHost() + "api/user/follow")
                .tag(context)
                .params("uid2", String.valueOf(userId), new boolean[0])
                .execute(new com.lzy.okcallback.JsonCallback<SimpleResponse>() {
                    @Override
                    public void onError(SimpleResponse response, Call call, Response rawResponse, Exception e) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                    }

                    @Override
                    public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                        ToastUtils.showToast(HttpRequestUtils.getResponseDesc(response));
                        // Sets bit 0 of relation and keeps the other bits, then redraws the button
                        // from user.isFollowed().
                        user.setRelation(user.getRelation() | 0b1);
                        updateFollowButton();
                        // After a follow the button is hidden, as bindUser does for a followed
                        // user, and a FollowUserEvent with the user's uid and false is posted for
                        // other listeners.
                        actionButtonLayout.setVisibility(View.GONE);
                        EventBus.getDefault().post(FollowUserEvent.follow(user.getUid(), false));
                    }
                });
    }

    /**
     * Called from initViews and on login events; it needs the views bound, and it replaces the
     * avatar with the default image only on one's own page while logged out.
     */
    public void refreshVisibility() {
        // 如果是其它用户页面或者是自己页面但是已经登录，隐藏未登录文案、头像不显示默认图标
        if (!isSelfPage || LoginGuard.isLoggedIn()) {
            actionButtonLayout.setVisibility(View.VISIBLE);
            sexView.setVisibility(View.VISIBLE);
            introduceText.setVisibility(View.VISIBLE);
            userNameText.setVisibility(View.VISIBLE);
            unLoginInfoText.setVisibility(View.GONE);
        } else {
            //如果是自己的首页，并且未登录状态，那么展示默认头像，和文案，隐藏昵称、简介、性别
            actionButtonLayout.setVisibility(View.INVISIBLE);
            sexView.setVisibility(View.GONE);
            introduceText.setVisibility(View.GONE);
            userNameText.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.icon_default_avatar_110);
            unLoginInfoText.setVisibility(View.VISIBLE);
        }
        // 如果是其它页面隐藏草稿等数据
        if (isSelf()) {
            // Publish and draft entries show only when uid is the logged-in user's, on either kind
            // of page.
            publishView.setVisibility(View.VISIBLE);
        } else {
            publishView.setVisibility(View.GONE);
        }

        if (isSelfPage) {
            // The edit entry shows only on one's own page while logged in.
            editView.setVisibility(LoginGuard.isLoggedIn() ? View.VISIBLE : View.GONE);
        } else {
            editView.setVisibility(View.GONE);
        }
    }
}
